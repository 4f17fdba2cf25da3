/*
 * A progress screen shown while a quiz runs. onCreate registers a receiver for the quiz-finish
 * broadcast and shows a progress dialog with the in-progress message, and the screen finishes
 * itself when that broadcast arrives. A registration flag links the two places that unregister the
 * receiver.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.CustomProgressDialog;

public class ProgressDialogActivity extends Activity {
	
    /**
     * Guards unregisterReceiver, which throws IllegalArgumentException for a receiver that is not
     * registered. Without the flag, onDestroy would fail whenever the broadcast had already
     * unregistered the receiver.
     */
    private boolean finishQuizReceiverRegistered;

    /**
     * Closes this screen when the quiz-finish broadcast arrives. The receiver unregisters itself
     * first; onDestroy unregisters it if it is still registered.
     */
    private BroadcastReceiver finishQuizReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("ProgressDialogActivity", "receive intent!! : com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.teacher.NOTI_QUIZ_FINISH!");
			unregisterFinishQuizByOtherTeacherReceiver();
			finish();
		}
		};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_dialog);
        // Sets the flag that lets either unregister path run only once, whichever comes first.
        registerFinishQuizByOtherTeacherReceiver();
        CustomProgressDialog dialog = new CustomProgressDialog(this, R.style.Theme_IMS);
        dialog.show(R.string.quiz_in_progress);
    }

    @Override
    protected void onDestroy() {
        unregisterFinishQuizByOtherTeacherReceiver();
        super.onDestroy();
    }
    
    private void registerFinishQuizByOtherTeacherReceiver() {
    	final IntentFilter filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.teacher.NOTI_QUIZ_FINISH");
    	registerReceiver(finishQuizReceiver, filter);
    	finishQuizReceiverRegistered = true;
    }
    
    private void unregisterFinishQuizByOtherTeacherReceiver() {
    	if (finishQuizReceiverRegistered) {
    		unregisterReceiver(finishQuizReceiver);
    		finishQuizReceiverRegistered = false;
    	}
    }
}
