/*
 * Shows a full-screen lock layout that holds the system keys and the status bar while it is in the
 * foreground. startScreenLockActivity marks input as locked in LockStateManager and launches the
 * activity in a new task. stopScreenLockActivity clears that flag and broadcasts a stop action
 * carrying a random token held by the class. onResume disables the status bar and requests every
 * key code for this component, and onPause undoes both. The receiver finishes the activity only
 * for a stop broadcast whose token matches.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.screenlock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.monitor.LockStateManager;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.core.deviceif.control.DeviceControllerManager;
import com.sec.android.core.deviceif.control.IStatusBarController;
import com.sec.android.core.deviceif.system.ISystemKeyEventRequester;
import com.sec.android.core.deviceif.system.SystemManager;

import java.security.SecureRandom;

public class StudentLockInteraction extends Activity{
    private static String TAG = "StudentLockInteraction";
    private static final String EXTRA_LOCK_TOKEN = "lock_token";
    /**
     * Generated once when the class loads. The receiver ignores any broadcast without this exact
     * value, so a stop intent not built by stopScreenLockActivity leaves the lock in place.
     */
    private static final String sLockToken = Long.toHexString(new SecureRandom().nextLong());
    private IStatusBarController mStatusBarController = null;
    private ISystemKeyEventRequester mKeyRequester = null;
    Context mContext;
    public static final String ACTION_SCREEN_LOCK_INTERACTION_START = "ACTION_SCREEN_LOCK_INTERACTION_START";
    public static final String ACTION_SCREEN_LOCK_INTERACTION_STOP = "ACTION_SCREEN_LOCK_INTERACTION_STOP";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        // Both controllers are fetched here because onResume and onPause call them without null
        // checks.
        mKeyRequester = SystemManager.getInstance(mContext).getSystemKeyEventRequester(mContext);
        mStatusBarController = DeviceControllerManager.getInstance(mContext).getStatusBarController();
        setContentView(R.layout.activity_lock);
        registerFinishedReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
        	unregisterFinishedReceiver();
        } catch (Exception e) {
            Log.d(TAG, "STUDENT_MONITORING: StudentLockInteraction: onDestroy: "+e);
        }
    }

    private void unregisterFinishedReceiver() {
        // onDestroy wraps this call because unregisterReceiver throws IllegalArgumentException for
        // a receiver that is not registered.
        if (finishedReceiver != null) {
            unregisterReceiver(finishedReceiver);
        }
    }

    private void registerFinishedReceiver() {
        IntentFilter filter = new IntentFilter();
        // START is registered, but the receiver acts only on STOP, so a START broadcast arrives
        // and is ignored.
        filter.addAction(ACTION_SCREEN_LOCK_INTERACTION_START);
        filter.addAction(ACTION_SCREEN_LOCK_INTERACTION_STOP);
        registerReceiver(finishedReceiver, filter);
    }

    private BroadcastReceiver finishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The token is checked before the action: a missing or wrong token leaves the
                // activity running whatever the action says.
                if (intent != null && sLockToken.equals(intent.getStringExtra(EXTRA_LOCK_TOKEN))) {
                    if (intent.getAction().equals(ACTION_SCREEN_LOCK_INTERACTION_STOP)) {
                        finish();
                    }
                }
            } catch (Exception e) {
                MLog.e(TAG, "STUDENT_MONITORING: StudentLockInteraction: BroadcastReceiver: onReceive: "+e);
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is lost when, for example, the notification shade or a system dialog opens over
        // the activity. ACTION_CLOSE_SYSTEM_DIALOGS asks the system to dismiss them.
        if(!hasFocus) {
            Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeIntent);
        }
    }

    public static void startScreenLockActivity(Context context) {
    	// The flag is set before startActivity, so it is already true while the launch is pending.
    	LockStateManager.getInstance().setScreenLockStateInput(true);
        final Intent intent = new Intent(context.getApplicationContext(), StudentLockInteraction.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    public static void stopScreenLockActivity(Context context) {
    	LockStateManager.getInstance().setScreenLockStateInput(false);
    	final Intent intent = new Intent(ACTION_SCREEN_LOCK_INTERACTION_STOP);
        intent.putExtra(EXTRA_LOCK_TOKEN, sLockToken);
        // Limiting the broadcast to this package keeps it away from receivers in other apps.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // Status bar disable flags (0x036F0000)
        mStatusBarController.disableStatusBarParam(57606144);
        // The parameter mask is applied before the status bar is disabled, and onPause undoes the
        // two calls in reverse order.
        mStatusBarController.disableStatusBar(TAG,true);

        ComponentName compName = this.getComponentName();

        // Requests every key code from 0 up to and including getMaxKeyCode for this component,
        // each time the activity resumes.
        for (int i = 0; i <= KeyEvent.getMaxKeyCode(); i++){
            mKeyRequester.requestKeyEvent(i, compName, true);
        }
    }

    @Override
    protected void onPause() {

        // Releasing the status bar in onPause frees it whenever another activity comes to the
        // front, not only when this one finishes.
        mStatusBarController.disableStatusBar(TAG,false);
        mStatusBarController.disableStatusBarParam(0);

        ComponentName compName = this.getComponentName();
        // Every key code requested in onResume is released on pause.
        for (int i = 0; i <= KeyEvent.getMaxKeyCode(); i++){
            mKeyRequester.requestKeyEvent(i, compName, false);
        }
        super.onPause();
    }
}
