/*
 * Drives the lesson toolbar's mini-mode panel through one lazily created instance.
 * createPopUpPanel builds the panel view and stores it in the static panel field, which showPanel,
 * hidePanel, setEnablePanel and getPanel then read. showPanel starts whiteboard loading when
 * needed, hides the end-share button after a delay, rechecks the cast state, and for teachers runs
 * LockTask before making the panel visible. destroyPopupPanel clears PanelManager, the panel and
 * the singleton together. LockTask reads the lock state on a pool thread and updates the lock
 * buttons in onPostExecute.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ImsLockManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.AllShareButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.Lock;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.SCSPenLoadingActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LayoutManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LifecycleHandler;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.PanelManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCAnimator;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.writingboard.Whiteboard;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.util.List;

public class MiniModePanel {
    private final static String TAG = "MiniModePanel";
    /**
     * Set by the first getInstance call and reset to null by destroyPopupPanel.
     */
    private static MiniModePanel miniModePanel = null;
    private ImsLockManager mLockMgr;
    private Context mContext = null;
    /**
     * Null until createPopUpPanel runs and again after destroyPopupPanel, so callers must check it
     * before use.
     */
    public static ViewGroup panel;

    private MiniModePanel(Context context) {
        mContext = context;
        mLockMgr = ImsLockManager.getInstance(mContext);
    }

    /**
     * Only the context from the first call is kept; contexts passed later are ignored until
     * destroyPopupPanel clears the instance.
     */
    public static MiniModePanel getInstance(Context context) {
        if (miniModePanel == null) {
            miniModePanel = new MiniModePanel(context);
        }
        return miniModePanel;
    }

    public void destroyPopupPanel() {
        // Destroy to clear PanelManager instance
        PanelManager.getInstance(mContext).destroyInstance();
        // Clearing both statics means the next getInstance builds a fresh object with the caller's
        // current context.
        panel = null;
        miniModePanel = null;
    }

    public void createPopUpPanel() {
        Log.d(TAG, "createPopUpPanel()");
        // Order matters: the view is built first, then sized to its buttons along the current
        // orientation, then added.
        panel = PanelManager.getInstance(mContext).setPanel(false);
        LayoutManager.editSizeAsPerButtons(PanelManager.misVertical, mContext, ViewGroup.LayoutParams.WRAP_CONTENT);
        PanelManager.getInstance(mContext).addLayout(panel);
    }

    public void hidePanel() {
        if (panel != null) {
            // Only a visible panel is hidden, so the mini-mode event flag changes once per
            // transition and not on repeated calls.
            if (panel.getVisibility() == View.VISIBLE) {
                panel.setVisibility(View.GONE);
                panel.invalidate();
                EventLog.setMiniMode(false);
            }
        }

    }

    public void showPanel() {
        if (panel != null) {
            Whiteboard.getInstance();
            // The static attachment flag is read only after getInstance has run.
            if (!Whiteboard.isWhiteBoardAttached) {
                if(isTopActivityRecentsActivity()){
                    // Coming from Recents: only initialise the S Pen SDK, the panel is not shown yet
                    Whiteboard.getInstance().initiallizeSPenSDK(mContext);
                    return;
                }else{
                    // Without an attached whiteboard, an animation starts and a loading screen
                    // opens. The method still goes on, but the panel is not made visible below.
                    SCAnimator.getInstance(mContext).startAnimation(mContext, 0);
                    SCSPenLoadingActivity.startSCSPenLoadingActivity(mContext, R.string.loading);
                }
            }

            // The end-share button is hidden 200 ms later on the calling thread's looper, not
            // right away.
            Handler endSahare = new Handler();
            endSahare.postDelayed(new Runnable() {

                @Override
                public void run() {
                    LifecycleHandler.getInstance(mContext).hideEndShareButton();

                }
            }, 200);

            // Only teachers refresh the lock buttons; students skip the background lookup.
            if (LessonManager.getInstance(mContext).isTeacher()) {
                new LockTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
            }

            AllShareButton.getInstance(mContext).checkForAllShareCastState();

            // This will check if whiteboard is attached or not
            Whiteboard.getInstance();
            // The flag is checked again because the branch above may have only started loading. In
            // that case the panel stays hidden.
            if(Whiteboard.isWhiteBoardAttached) {
                LifecycleHandler.sFullModeShown = false;
                panel.setVisibility(View.VISIBLE);
                PanelManager.getInstance(mContext).showFadeInAnimation();
                EventLog.setMiniMode(true);
            }
        } else {
            Log.e(TAG, "Panel is null because it might be that its still not created");
        }
    }

    public void setEnablePanel(boolean tobeEnabled) {
        // Only an expanded panel has its buttons toggled. The buttons are the children of the
        // second child of the buttonholder layout.
        if (PanelManager.misExpanded) {
            // Guards against a missing holder, or a holder with fewer than two children, before
            // casting.
            if( ((LinearLayout) panel.findViewById(R.id.buttonholder)) != null && (((LinearLayout)panel.findViewById(R.id.buttonholder))).getChildAt(1) != null ) {
                LinearLayout buttonHolder = (LinearLayout)((LinearLayout) panel.findViewById(R.id.buttonholder)).getChildAt(1);
                for (int i = 0; i < buttonHolder.getChildCount(); i++) {
                    View child = buttonHolder.getChildAt(i);
                    child.setEnabled(tobeEnabled);
                }
            }
        }
    }

    public LinearLayout getPanel(){
        if(panel == null)
            return null;

        // PanelManager.misVertical selects the vertical or the horizontal holder layout.
        if(PanelManager.misVertical) {
                return (LinearLayout) panel.findViewById(R.id.sc_panel_holder_v);
        } else
            return (LinearLayout) panel.findViewById(R.id.sc_panel_holder_h);
    }

    private boolean isTopActivityRecentsActivity() {
        String RECENTS_ACTIVITY = "com.android.systemui.recent.RecentsActivity";
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for one task returns at most the top task, and its class name must match the
        // Recents activity exactly.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {

            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity != null) {
                if(topActivity.getClassName().equals(RECENTS_ACTIVITY))
                    return true;
            }
        }
        return false;
    }

    /**
     * Runs the same teacher-only lock refresh as showPanel, without touching the panel's
     * visibility.
     */
    public void executelockLockinteraction() {
        if (LessonManager.getInstance(mContext).isTeacher()) {
            new LockTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        }
    }

    /**
     * Slot 0 of each array holds the screen-lock button and slot 1 the input-lock button. A slot
     * stays null when that lock is not fully applied.
     */
    private class LockTask extends AsyncTask<Void, Void, ButtonInfo[]> {
        SCButton[] buttonView = new SCButton[2];
        ButtonInfo[] lockBtnInfo = new ButtonInfo[2];

        @Override
        protected ButtonInfo[] doInBackground(Void... params) {
            // The screen-lock slot is filled only when every student is locked.
            if (mLockMgr != null && mLockMgr.isAllStudentLocked()) {
                buttonView[0] = ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.LOCK).mView;
                if (buttonView[0] != null) {
                    lockBtnInfo[0] = buttonView[0].mButtonInfo;
                }
            }
            // The input-lock slot is filled only when all student input is locked, independently
            // of the screen lock.
            if (Lock.getInstance(mContext).isAllStudentInputLocked()) {
                buttonView[1] = ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.LOCKINTERACTION).mView;
                if (buttonView[1] != null) {
                    lockBtnInfo[1] = buttonView[1].mButtonInfo;
                }
            }
            return lockBtnInfo;
        }

        @Override
        protected void onPostExecute(ButtonInfo[] result) {
            super.onPostExecute(result);
            if (result != null) {
                SCButton lockButton = ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.LOCK).mView;
                SCButton lockInteractionButton = ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.LOCKINTERACTION).mView;
                // A filled slot selects the button and shows the unlock text; an empty slot
                // deselects it and shows the lock text. Example: screens all locked but input not
                // gives result[0] set and result[1] null. LOCK then shows as selected with "unlock
                // screen", and LOCKINTERACTION shows as deselected with "lock input".
                if (result[0] != null) {
                    result[0].setButtonSelected(buttonView[0], true);
                    lockButton.mButtonInfo.setMtext(mContext.getResources().getString(R.string.i_action_sub_unlock_screen));
                } else if(lockButton != null) {
                    lockButton.mButtonInfo.setButtonSelected(lockButton, false);
                    lockButton.mButtonInfo.setMtext(mContext.getResources().getString(R.string.i_action_sub_lock_screen));
                }

                if (result[1] != null) {
                    result[1].setButtonSelected(buttonView[1], true);
                    lockInteractionButton.mButtonInfo.setMtext(mContext.getResources().getString(R.string.i_action_sub_unlock_input));
                } else if(lockInteractionButton != null) {
                    lockInteractionButton.mButtonInfo.setButtonSelected(lockInteractionButton, false);
                    lockInteractionButton.mButtonInfo.setMtext(mContext.getResources().getString(R.string.i_action_sub_lock_input));
                }
            }
        }
    }
}
