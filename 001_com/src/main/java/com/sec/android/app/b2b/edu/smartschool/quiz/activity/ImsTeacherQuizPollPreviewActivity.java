/*
 * Hosts the teacher preview screen. It prepares the school logo image through QuizManager,
 * inflates the ims_quiz_poll container, and adds the preview fragment on first creation. After a
 * restart it takes the fragment reference from the fragment manager. It keeps the options menu so
 * the Menu key can open the more-actions item, and it routes Back to the fragment's check before
 * finishing.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;

public class ImsTeacherQuizPollPreviewActivity extends Activity{
	
	
	
	private String TAG = "ImsTeacherQuizPollPreviewActivity";
	private View mQuizPollView;
	ImsTeacherQuizPollPreviewFragment mImsQuizPollFragment;
	private Menu menu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setTheme(R.style.Theme_IMS);
		QuizManager.createSchoolLogoImageInstance(this);
		Log.i(TAG, "[+] onCreate");
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		mQuizPollView = inflater.inflate(R.layout.ims_quiz_poll, null);
		
		setContentView(mQuizPollView);
		

		if (savedInstanceState == null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			mImsQuizPollFragment= new ImsTeacherQuizPollPreviewFragment();
			ft.add(R.id.ims_quiz_poll, mImsQuizPollFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Hardware acceleration is requested only when the display reports 320 dpi; other
        // densities keep the default window flags.
        if(metrics.densityDpi == 320)
        		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED  , WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		
		super.onCreate(savedInstanceState);
		// Restored fragments exist only after super.onCreate, so on restart the reference is
		// looked up after that call.
		if (savedInstanceState != null)
			mImsQuizPollFragment = (ImsTeacherQuizPollPreviewFragment) getFragmentManager().findFragmentById(R.id.ims_quiz_poll);
		Log.i(TAG, "[-] onCreate");

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept for onKeyUp; it stays null until the system builds the options menu, and the Menu
		// key handler reads it directly.
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);


	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean onKeyReturnValue = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			menu.performIdentifierAction(R.id.i_action_more_quiz_poll_preview, 0);
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed here and left to the fragment, so the activity does not close
			// through super.
			mImsQuizPollFragment.checkCorrectAnswerVisibleBeforeFinishing();
			break;
		default:
			onKeyReturnValue = super.onKeyUp(keyCode, event);
		}

		return onKeyReturnValue;
	}
}
