/*
 * Runs the toolbar button-editing screen as an activity. onCreate locks the screen to the
 * orientation the display had at launch, pushes TEACHER_SETTINGS onto ButtonInfo's mode stack and
 * registers receivers for a stop broadcast and the home key. The first onResume records the
 * toolbar position from LayoutManager, starts SCAnimator, shows the shared SettingsLayout and,
 * after a delay, highlights the panel's editable buttons. onDestroy undoes this: it reloads button
 * info and panel state, animates the toolbar back, pops the mode, unregisters everything and
 * broadcasts a stop for the intermediate settings activity.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModePanel;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.model.SCButtonInfoManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LayoutManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.PanelManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCAnimator;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButtonManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCSettingsButtonDragListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;
import com.sec.android.core.deviceif.rotation.IOnRotationListener;
import com.sec.android.core.deviceif.rotation.RotationManager;

public class SettingsActivity extends Activity implements IOnRotationListener {
    /**
     * Set near the end of onCreate and cleared by stopActivity and onDestroy, so getInstance
     * returns null when no settings screen is alive or onCreate returned early.
     */
    private static SettingsActivity mSettingsActivity = null;

    static public SettingsActivity getInstance() {
        return mSettingsActivity;
    }

    private Context mContext;
    private IntentFilter mFilter;
    private LinearLayout mSettingsHolder;
    private WindowManager mWindowManager;
    /**
     * Toolbar position captured on the first onResume; returnAnimation animates back to these
     * values in onDestroy.
     */
    private int mOriginalX;
    private int mOriginalY;
    /**
     * Passed to showButtons in onDestroy. stopActivity sets it, and onBackPressed forces it to
     * false.
     */
    private boolean mIsReset = false;
    private BroadcastReceiver mCloseSettingsActivityReceiver = null;
    private BroadcastReceiver mCloseSystemDialogsReceiver = null;
    /**
     * Stays true after the first onResume, so later resumes don't re-record the position, restart
     * the animation or rebuild the holder.
     */
    private boolean mFromBackground = false;

    private static final String TAG = "SettingsActivity";
    public static final long ANIMATION_DURATION = 1000L;
    /**
     * A new rotation is applied only when mRotateCount exceeds this. The count reaches 2 on the
     * third report of the same rotation, so that report is the one that takes effect.
     */
    private static final int mDelayCount = 1;

    /**
     * mRotate is the rotation last applied, mRotateTemp is the candidate being counted, and
     * isLandscape is fixed in onCreate. Only the other orientation of the same family can be
     * adopted later.
     */
    private int mRotate = 0;
    private int mRotateTemp = 0;
    private int mRotateCount = 0;
    private boolean isLandscape = true;
    Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d("Activity " + TAG + " Lifecycle onCreate()");
        mContext = this;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // ROTATION_90 requests REVERSE_PORTRAIT and stores ROTATION_270, and ROTATION_270 does the
        // reverse. This matches onRotation, where ROTATION_90 requests PORTRAIT and ROTATION_270
        // requests REVERSE_PORTRAIT.
        int rotaion = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        switch (rotaion) {
        case Surface.ROTATION_0:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mRotate = Surface.ROTATION_0;
            mRotateTemp = Surface.ROTATION_0;
            isLandscape = true;
            break;
        case Surface.ROTATION_180:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            mRotate = Surface.ROTATION_180;
            mRotateTemp = Surface.ROTATION_180;
            isLandscape = true;
            break;
        case Surface.ROTATION_90:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            mRotate = Surface.ROTATION_270;
            mRotateTemp = Surface.ROTATION_270;
            isLandscape = false;
            break;
        case Surface.ROTATION_270:
        default:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mRotate = Surface.ROTATION_90;
            mRotateTemp = Surface.ROTATION_90;
            isLandscape = false;
            break;
        }

        setContentView(R.layout.sc_class_settings_activity);
        // onDestroy removes this entry only if it is still present on the stack.
        ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.TEACHER_SETTINGS, ButtonInfo.StackOperation.ADD);

        // Paired with the unregister-and-null in onDestroy. If onCreate returned early the field
        // is still null, so onDestroy skips the unregister.
        if (mCloseSettingsActivityReceiver == null) {
            mCloseSettingsActivityReceiver = new CloseSettingsActivityReceiver();
            mFilter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SETTINGS_ACTIVITY");
            registerReceiver(mCloseSettingsActivityReceiver, mFilter);
        }
        registerHomeKeyPress();

        mSettingsHolder = (LinearLayout) findViewById(R.id.sc_layout_holder);
        // Touches outside the window are ignored. The screen closes through back, the stop
        // broadcast, the home key or stopActivity.
        setFinishOnTouchOutside(false);
        mSettingsActivity = this;

        // Registered under TAG; onDestroy unregisters by the same key.
        RotationManager.getInstance(mContext).getRotationChangedMonitor()
                .registerIOnRotationListener(TAG, (IOnRotationListener) this);
    }

    @Override
    protected void onStart() {
        // Set on every start and cleared only in onDestroy.
        PanelManager.misEditable = true;
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {

        if (!mFromBackground) {
            mFromBackground = true;
            mOriginalX = LayoutManager.mcurrentLayoutX;
            mOriginalY = LayoutManager.mcurrentLayoutY;
            SCAnimator.getInstance(mContext).startAnimation(mContext, ANIMATION_DURATION);

            // Fires ANIMATION_DURATION (1000 ms) later, the same length given to startAnimation.
            // It finds the button holder by its "panel_holder" tag on the mini mode panel.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    LinearLayout buttonHolder = (LinearLayout)MiniModePanel.getInstance(mContext).getPanel().findViewWithTag("panel_holder");
                    SCButtonManager.getInstance(mContext).highilightEditableButtons(buttonHolder);
                }
            }, ANIMATION_DURATION);

            if (mSettingsHolder != null) {
                // Clears the holder before adding SettingsLayout.getInstance, so the shared view
                // appears once in it.
                mSettingsHolder.removeAllViews();
                mSettingsHolder.addView(SettingsLayout.getInstance(mContext));
                mSettingsHolder.requestFocus();
            }
        }
        // Runs on every resume, not only the first.
        SettingsLayout.getInstance(mContext).setOnDragListener(SCSettingsButtonDragListener.getInstance(mContext));
        super.onResume();
        // Logged on each resume, so returning to the screen logs another edit-mode event.
        EventLog.addEvent(Event.Module.IMS, Event.Events.LT_EDIT_MODE);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The edit flag is cleared first. The holder is then emptied so SettingsLayout is detached
        // before destroyInstance runs further down.
        PanelManager.misEditable = false;

        if (mSettingsHolder != null) {
            mSettingsHolder.removeAllViews();
        }
        mSettingsHolder = null;
        // Button info is refreshed before loadStates and refreshLayout touch MiniModePanel.panel.
        // showButtons then receives the mIsReset value set by stopActivity or onBackPressed.
        SCButtonInfoManager.getInstance(mContext).refreshButtonInfoArray();
        SCButtonManager.getInstance(mContext).loadStates(MiniModePanel.panel, true);
        PanelManager.getInstance(mContext).refreshLayout(MiniModePanel.panel);
        SCButtonManager.getInstance(mContext).panelSizeIncreasing = true;
        SCButtonManager.getInstance(mContext).showButtons(false, mIsReset);
        SettingsLayout.getInstance(mContext).destroyInstance();
        // Animates from the current LayoutManager position back to mOriginalX/mOriginalY, each
        // axis over ANIMATION_DURATION.
        returnAnimation();
        // The CHECK_IF_PRESENT query guards REMOVE_AND_UPDATE, so the mode is removed only when
        // the stack still holds it.
        if (ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.TEACHER_SETTINGS,
                ButtonInfo.StackOperation.CHECK_IF_PRESENT)) {
            ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.TEACHER_SETTINGS,
                    ButtonInfo.StackOperation.REMOVE_AND_UPDATE);
        }
        MLog.d("Activity " + TAG + " Lifecycle onDestroy()");
        if (mCloseSettingsActivityReceiver != null) {
            unregisterReceiver(mCloseSettingsActivityReceiver);
            mCloseSettingsActivityReceiver = null;
        }

        // Closing this screen also asks the intermediate settings activity to stop.
        final Intent intent = new Intent();
        intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_INTERMEDIATE_SETTINGS_ACTIVITY");
        mContext.sendBroadcast(intent);

        unRegisterHomeKeyPress();
        RotationManager.getInstance(mContext).getRotationChangedMonitor()
                .unregisterIOnRotationListener(TAG);
        mSettingsActivity = null;
    }

    /**
     * Finishes the activity on STOP_SETTINGS_ACTIVITY. The action is checked again even though the
     * filter only matches that action.
     */
    private class CloseSettingsActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();

                if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SETTINGS_ACTIVITY".equals(action)) {
                    Log.d(TAG, "Received intent to close settings activity.");
                    SettingsActivity.this.finish();
                }
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context. FLAG_ACTIVITY_SINGLE_TOP
     * reuses an instance already on top instead of stacking a second one.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, SettingsActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Stores the reset flag for onDestroy to use and clears the static handle at once, before
     * onDestroy runs.
     */
    public void stopActivity(boolean isReset) {
        mIsReset = isReset;
        finish();
        mSettingsActivity = null;
    }

    private void returnAnimation() {
        // The boolean selects the axis: true animates X, false animates Y.
        SCAnimator.getInstance(mContext).startAnimator(mContext, true, LayoutManager.mcurrentLayoutX,
                mOriginalX, ANIMATION_DURATION);
        SCAnimator.getInstance(mContext).startAnimator(mContext, false, LayoutManager.mcurrentLayoutY,
                mOriginalY, ANIMATION_DURATION);
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS. mFilter is overwritten here, but the earlier
     * registration is already made.
     */
    private void registerHomeKeyPress() {
        mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mCloseSystemDialogsReceiver, mFilter);
    }

    private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    Log.d(TAG, "DialogView onReceive() " + reason);
                    // Only the "homekey" reason closes the screen; other reasons are logged and
                    // ignored.
                    if ("homekey".equals(reason)) {
                        finish();
                    }
                }
            }
        }
    }

    private void unRegisterHomeKeyPress() {
        if (mCloseSystemDialogsReceiver != null) {
            unregisterReceiver(mCloseSystemDialogsReceiver);
            mCloseSystemDialogsReceiver = null;
        }
    }

    /**
     * Saves the layout as the new button info and shows a toast, then finishes. mIsReset is false,
     * so onDestroy calls showButtons without a reset.
     */
    @Override
    public void onBackPressed() {
        mIsReset = false;
        SCButtonInfoManager.getInstance(mContext).updateAllButtonInfoFromLayout();
        SCButtonInfoManager.getInstance(mContext).saveButtonInfoArray();
        ImsToast.show(mContext, R.string.sc_buttons_changed, Toast.LENGTH_SHORT);
        super.onBackPressed();
    }

    /**
     * Debounces rotation reports. Example: mRotate=0 in landscape, reports 180, 180, 180. The
     * first sets mRotateTemp=180 and count 0→1, the second makes count 2, and the third (2>1)
     * requests REVERSE_LANDSCAPE and resets the count. A report of 0 in between is skipped by the
     * mRotate check and leaves the count alone.
     */
    @Override
    public void onRotation(int rotation) {
        switch (rotation) {
        case Surface.ROTATION_0:
            // Reports equal to the applied rotation, or from the other orientation family, never
            // change the counter.
            if (mRotate != rotation) {
                if (isLandscape) {
                    // A different candidate restarts the count from zero.
                    if (mRotateTemp != rotation) {
                        mRotateCount = 0;
                        mRotateTemp = rotation;
                    }

                    if (mRotateCount > mDelayCount) {
                        mRotate = rotation;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        mRotateCount = 0;
                    } else {
                        mRotateCount++;
                    }
                }
            }
            break;
        case Surface.ROTATION_90:
            if (mRotate != rotation) {
                if (!isLandscape) {
                    if (mRotateTemp != rotation) {
                        mRotateCount = 0;
                        mRotateTemp = rotation;
                    }

                    if (mRotateCount > mDelayCount) {
                        mRotate = rotation;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mRotateCount = 0;
                    } else {
                        mRotateCount++;
                    }
                }
            }
            break;
        case Surface.ROTATION_180:
            if (mRotate != rotation) {
                if (isLandscape) {
                    if (mRotateTemp != rotation) {
                        mRotateCount = 0;
                        mRotateTemp = rotation;
                    }

                    if (mRotateCount > mDelayCount) {
                        mRotate = rotation;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        mRotateCount = 0;
                    } else {
                        mRotateCount++;
                    }
                }
            }
            break;
        case Surface.ROTATION_270:
            if (mRotate != rotation) {
                if (!isLandscape) {
                    if (mRotateTemp != rotation) {
                        mRotateCount = 0;
                        mRotateTemp = rotation;
                    }

                    if (mRotateCount > mDelayCount) {
                        mRotate = rotation;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        mRotateCount = 0;
                    } else {
                        mRotateCount++;
                    }
                }
            }
            break;
        }
    }
}
