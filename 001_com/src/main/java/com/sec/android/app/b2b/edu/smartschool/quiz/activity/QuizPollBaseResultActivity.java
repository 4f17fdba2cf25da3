/*
 * A base screen for quiz and poll results that closes itself when the course-finish broadcast
 * arrives. It registers the receiver in onCreate and unregisters it in onDestroy. It also holds
 * quiz data and a selected question index, and provides updateQuestion, which here only logs.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;

public class QuizPollBaseResultActivity extends Activity {
	protected QuizData quizData;
	protected int selectedQuestionIndex = 0;

	private BroadcastReceiver closeCourseBroadcastIntent = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("QuizPollBaseResultActivity", "onReceive closeCourseBroadcastIntent");
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		registerFinishedReceiver();

		super.onCreate(savedInstanceState);
	}

	private void registerFinishedReceiver() {
		final IntentFilter filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.ims.ui.course.FINISH");
		this.registerReceiver(closeCourseBroadcastIntent, filter);
	}

	/**
	 * Runs unconditionally, so it depends on the registration made in onCreate; each registration
	 * is paired with this one unregistration in onDestroy.
	 */
	private void unregisterFinishedReceiver() {
		this.unregisterReceiver(closeCourseBroadcastIntent);
	}

	protected void updateQuestion(int index) {
		Log.d("QuizBaseViewActivity", "updateQuestion!");
	}

	@Override
	protected void onDestroy() {
		unregisterFinishedReceiver();

		super.onDestroy();
	}
}
