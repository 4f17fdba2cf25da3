/*
 * Takes the "userType" int extra from a received broadcast, or 0 when it is absent, and hands it
 * to the shared QuizManager to record whether the user is a teacher.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class QuizBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("QuizBroadcastReceiver", "onReceive!");
		QuizManager.getInstance().setIsTeacher(intent.getIntExtra("userType", 0));
	}
}
