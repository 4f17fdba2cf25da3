/*
 * Hosts the running quiz or poll screen. On first creation it adds the playing fragment for the
 * QuizPollNum extra (0 if absent) to the ims_quiz_poll container. On recreation it looks the
 * restored fragment up in that container. The Back key opens the fragment's end dialog instead of
 * closing the activity.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;

public class ImsTeacherQuizPollPlayingActivity extends Activity{
	
	
	
	private String TAG = "ImsTeacherQuizPollPlayingActivity";
	ImsTeacherQuizPollPlayingFragment mImsQuizPollStartFragment;
	boolean introductionIsNull =false;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setTheme(R.style.Theme_IMS);
		Log.d(TAG, "onCreate");
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
		View view = inflater.inflate(R.layout.ims_quiz_poll, null);
		setContentView(view);
		
		// Only a fresh start adds the fragment; after a restart the fragment manager restores it,
		// and adding it again would put a second copy in the container.
		if (savedInstanceState == null) {
		int quizPollNum = getIntent().getIntExtra("QuizPollNum", 0);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		mImsQuizPollStartFragment = ImsTeacherQuizPollPlayingFragment.newInstance(quizPollNum);
		
		ft.add(R.id.ims_quiz_poll, mImsQuizPollStartFragment);
		ft.addToBackStack(null);
		ft.commit();
		}
		
		super.onCreate(savedInstanceState);
		// The lookup follows super.onCreate, which is where saved fragments are restored.
		if (mImsQuizPollStartFragment == null) {
			mImsQuizPollStartFragment = (ImsTeacherQuizPollPlayingFragment) getFragmentManager().findFragmentById(R.id.ims_quiz_poll);
		}


	}
	@Override
	protected void onResume() {
		// Passing zero for both animations turns off the transition each time the screen resumes.
		overridePendingTransition(0, 0);
		super.onResume();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		boolean onKeyReturnValue = true;
		
		switch (keyCode)
		{
		// Back is consumed and handed to the fragment, so mImsQuizPollStartFragment must already
		// be set when the key is released.
		case KeyEvent.KEYCODE_BACK:
			mImsQuizPollStartFragment.createEndDialog();
			break;
		default:
			onKeyReturnValue = super.onKeyUp(keyCode, event);
		}
		return onKeyReturnValue;
	}
	
	@Override
	public void finish() {
		super.finish();

	}
}
