/*
 * Shows an end-lesson confirmation as a dialog-styled activity. Yes checks the teacher lesson
 * fragment from LifecycleHandler for new objects and opens full lesson mode with that result; when
 * there are none, it also tells the fragment to close end lesson. No, the STOP_END_LESSON_ACTIVITY
 * broadcast and the home key each broadcast CLOSE_END_LESSON_DONE and finish. Yes does the same
 * after its fragment work. Both receivers registered in onCreate are unregistered in onDestroy.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.endlesson;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.SmartController;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LifecycleHandler;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SCDialog;
import com.sec.android.app.imsutils.MLog;

public class EndLessonActivity extends Activity {
    private final String TAG = EndLessonActivity.class.getSimpleName();

    private Context mContext;
    private BroadcastReceiver mCloseActivityReceiver = null;

    private BroadcastReceiver mCloseSystemDialogsReceiver = null;
    private SCDialog mDetailDlg = null;

    /**
     * Mode argument passed to isNewSObject when Yes is pressed.
     */
    public static final int SAVABLE_CHECK_VIEWMODE_ALL = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d("Activity " + TAG + " Lifecycle onCreate()");
        mContext = this;

        final Intent intent = getIntent();
        // Returning here leaves both receiver fields null, so onDestroy's null checks skip
        // unregistering.
        if (intent == null) {
            finish();
            return;
        }

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.sc_dialog_view);

        TextView titleText = (TextView) findViewById(R.id.sc_title);
        titleText.setText(mContext.getResources().getString(R.string.sc_end_lesson));

        TextView msgConfirmText = (TextView) findViewById(R.id.sc_confirm_message);
        msgConfirmText.setText(mContext.getResources().getString(R.string.sc_lesson_will_be_ended));

        // Yes button click event
        Button buttonYes = (Button) findViewById(R.id.dlg_button_ok);
        buttonYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null == LifecycleHandler.getTeacherLessonFragment()) {
                    Log.e(TAG, "getTeacherLessonFragment() RETURNED NULL");
                    closeEndLessonDone(mContext);
                    finish();
                } else {
                    // When isNewSObject reports new objects, only openFullLessonMode(true) runs.
                    // Otherwise full lesson mode opens with false and the fragment is asked to
                    // close end lesson from the toolbar.
                    if (LifecycleHandler.getTeacherLessonFragment().isNewSObject(SAVABLE_CHECK_VIEWMODE_ALL)) {
                        SmartController.getInstance(mContext).openFullLessonMode(mContext, true);
                    } else {
                        SmartController.getInstance(mContext).openFullLessonMode(mContext, false);
                        LifecycleHandler.getTeacherLessonFragment().closeEndLessonFromLessonToolbar();
                    }
                }
                closeEndLessonDone(mContext);
                finish();
            }
        });

        // No button click event
        Button buttonNo = (Button) findViewById(R.id.dlg_button_cancel);
        buttonNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeEndLessonDone(mContext);
                finish();
            }
        });

        // Paired with the unregister in onDestroy, which clears the field afterwards.
        mCloseActivityReceiver = new CloseActivityReceiver();
        IntentFilter filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_END_LESSON_ACTIVITY");
        registerReceiver(mCloseActivityReceiver, filter);
        registerHomeKeyPress();
    }

    /**
     * NEW_TASK lets a non-activity context start this screen, and SINGLE_TOP reuses an instance
     * already on top.
     */
    public static void startEndLessonActivity(Context context) {
        final Intent smartSchoolIntent = new Intent(context, EndLessonActivity.class);
        smartSchoolIntent.setClassName(context, EndLessonActivity.class.getName());
        smartSchoolIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(smartSchoolIntent);
    }

    /**
     * On STOP_END_LESSON_ACTIVITY, dismisses any detail dialog, broadcasts the done action and
     * finishes.
     */
    private class CloseActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();

                if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_END_LESSON_ACTIVITY".equals(action)) {
                    if (mDetailDlg != null) {
                        mDetailDlg.dismiss();
                        mDetailDlg = null;
                    }
                    closeEndLessonDone(context);
                    finish();
                }
            }
        }
    }

    /**
     * Only the "homekey" reason closes the screen; other reasons are just logged.
     */
    private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    Log.e("CloseSystemDialogIntentReceiver onReceive", reason);
                    if ("homekey".equals(reason)) {
                        if (mDetailDlg != null) {
                            mDetailDlg.dismiss();
                            mDetailDlg = null;
                        }
                        closeEndLessonDone(context);
                        finish();
                    }
                }
            }
        }
    }

    private void registerHomeKeyPress() {
        mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mCloseSystemDialogsReceiver, filter);
    }

    private void unRegisterHomeKeyPress() {
        if (mCloseSystemDialogsReceiver != null) {
            unregisterReceiver(mCloseSystemDialogsReceiver);
            mCloseSystemDialogsReceiver = null;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        MLog.d("Activity " + TAG + " Lifecycle onPostCreate()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MLog.d("Activity " + TAG + " Lifecycle onDestroy()");
        if (mCloseActivityReceiver != null) {
            unregisterReceiver(mCloseActivityReceiver);
            mCloseActivityReceiver = null;
        }
        unRegisterHomeKeyPress();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MLog.d("Activity " + TAG + " Lifecycle onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MLog.d("Activity " + TAG + " Lifecycle onResume()");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        MLog.d("Activity " + TAG + " Lifecycle onPostResume()");
    }

    /**
     * Sends CLOSE_END_LESSON_DONE through the given context, either the activity or a receiver's
     * context.
     */
    private void closeEndLessonDone(Context ctx) {
        final Intent closeAutoRunIntent = new Intent();
        closeAutoRunIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_END_LESSON_DONE");
        ctx.sendBroadcast(closeAutoRunIntent);
    }
}
