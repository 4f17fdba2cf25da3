/*
 * Builds a confirm screen from the shared dialog layout and decides in the Yes handler how to stop
 * the settings screen: directly through its live instance, or by broadcast when none is held. Two
 * receivers are registered in onCreate and unregistered in onDestroy, so other parts of the app
 * and the system can close this screen while it is open.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.component;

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
import com.sec.android.app.imsutils.MLog;

/**
 * Confirmation shown by the Cancel button of the toolbar settings screen when buttons were moved,
 * added or deleted. Yes leaves the settings screen without saving: SettingsActivity is stopped with
 * reset, so the panel is rebuilt from the saved button info. No returns to the settings screen.
 * SettingsActivity's STOP_INTERMEDIATE_SETTINGS_ACTIVITY broadcast and the home key close it.
 */
public class CancelSettingsActivity extends Activity {

    private static final String TAG = CancelSettingsActivity.class.getSimpleName();

    /**
     * Sent only when SettingsActivity.getInstance() returns null, as the other path for stopping
     * the settings screen.
     */
    private static final String ACTION_STOP_SETTINGS_ACTIVITY = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SETTINGS_ACTIVITY";
    /**
     * The one action CloseActivityReceiver is registered for.
     */
    private static final String ACTION_STOP_INTERMEDIATE_SETTINGS_ACTIVITY = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_INTERMEDIATE_SETTINGS_ACTIVITY";

    private Context mContext;
    /**
     * Both receivers stay null until onCreate registers them; onDestroy unregisters only the
     * non-null ones and clears them.
     */
    private BroadcastReceiver mCloseActivityReceiver = null;
    private BroadcastReceiver mCloseSystemDialogsReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d("Activity " + TAG + " Lifecycle onCreate()");

        mContext = this;

        // Must come before setContentView, because Android rejects a window feature request once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sc_dialog_view);

        TextView titleText = (TextView) findViewById(R.id.sc_title);
        titleText.setText(mContext.getResources().getString(R.string.sc_cancel));

        TextView msgConfirmText = (TextView) findViewById(R.id.sc_confirm_message);
        msgConfirmText.setText(mContext.getResources().getString(R.string.dialog_discard));

        Button buttonYes = (Button) findViewById(R.id.dlg_button_ok);
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before the settings screen is stopped, so later reads of this static
                // flag see no pending changes.
                SettingsLayout.mIsButtonStateChanged = false;
                SettingsActivity settingsActivity = SettingsActivity.getInstance();
                if (settingsActivity != null) {
                    // The argument true is the reset request that makes the panel rebuild from the
                    // saved button info.
                    settingsActivity.stopActivity(true);
                } else {
                    Intent stopSettingIntent = new Intent();
                    stopSettingIntent.setAction(ACTION_STOP_SETTINGS_ACTIVITY);
                    mContext.sendBroadcast(stopSettingIntent);
                }
                // Runs in both branches, so this dialog closes whichever way the settings screen
                // was stopped.
                finish();
            }
        });

        Button buttonNo = (Button) findViewById(R.id.dlg_button_cancel);
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No closes only this dialog; the changed flag and the settings screen are left as
                // they are.
                finish();
            }
        });

        mCloseActivityReceiver = new CloseActivityReceiver();
        registerReceiver(mCloseActivityReceiver, new IntentFilter(ACTION_STOP_INTERMEDIATE_SETTINGS_ACTIVITY));

        mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();
        // The system sends ACTION_CLOSE_SYSTEM_DIALOGS with a "reason" extra, and the receiver
        // below acts on the home key reason alone.
        registerReceiver(mCloseSystemDialogsReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MLog.d("Activity " + TAG + " Lifecycle onDestroy()");

        // The null checks keep a repeated onDestroy from unregistering a receiver twice, which
        // would throw IllegalArgumentException.
        if (mCloseActivityReceiver != null) {
            unregisterReceiver(mCloseActivityReceiver);
            mCloseActivityReceiver = null;
        }
        if (mCloseSystemDialogsReceiver != null) {
            unregisterReceiver(mCloseSystemDialogsReceiver);
            mCloseSystemDialogsReceiver = null;
        }
    }

    private class CloseActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again although the filter already limits it, so a stray intent
            // delivered here is ignored.
            if (intent != null && ACTION_STOP_INTERMEDIATE_SETTINGS_ACTIVITY.equals(intent.getAction())) {
                Log.d(TAG, "Received intent to close cancel settings activity.");
                finish();
            }
        }
    }

    private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String reason = intent.getStringExtra("reason");
                // Any other reason, such as opening recent apps, leaves the dialog open.
                if ("homekey".equals(reason)) {
                    finish();
                }
            }
        }
    }
}
