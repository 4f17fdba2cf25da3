/*
 * Runs the lesson toolbar's auto-run button, which shows a floating overlay submenu with three
 * choices: URL, app and mini timer. Choosing URL or APP closes the menu, starts the AutoRun
 * activity with that choice as its "DialogType" extra and sets mOpen. The next click then
 * broadcasts a stop request and disables the button until an AUTORUN_STOPPED broadcast re-enables
 * it. Choosing mini timer starts the teacher timer service unless it is already running or screen
 * sharing blocks it. The button, its two receivers and the submenu share autoRunLayout, mView,
 * mOpen, mDialgItem and the toolbar stack kept through doStackOperation.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.autorun.AutoRun;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LayoutManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.PanelManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.app.b2b.edu.smartschool.operation.timer.teacher.ImsTeacherTimerService;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.util.List;

public class AutorunButton extends ButtonInfo
{
    private final String TAG = AutorunButton.class.getSimpleName();
    /**
     * Single shared instance, created on the first getInstance call and cleared again by
     * destroyInstance.
     */
    private static AutorunButton mAutorunButton = null;
    /**
     * Pixel sizes are computed once, when the class loads, and getSubMenuLayoutParams uses them to
     * place the submenu beside the button.
     */
    private static final int BUTTON_WIDTH = LayoutManager.getPixel(67);
    private static final int AUTORUN_SUBMENU_WIDTH = LayoutManager.getPixel(214);
    private static final int AUTORUN_SUBMENU_HEIGHT = LayoutManager.getPixel(202);
    private AutoRunMenu dialogAutoRun = null;
    /**
     * Each receiver field is null whenever its receiver is unregistered, and every register or
     * unregister call checks it first so a receiver is never registered or unregistered twice.
     */
    private BroadcastReceiver mCloseAutoRunReceiver = null;
    private BroadcastReceiver mCloseAutoRunMenuReceiver = null;
    /**
     * Set in showSubMenu and kept so that later calls can remove the overlay from the same window
     * manager.
     */
    private WindowManager windowManager;
    /**
     * Non-null only while the submenu overlay is attached to the window manager.
     */
    private LinearLayout autoRunLayout;
    /**
     * Holds "URL", "APP" or "MINI_TIMER" after a submenu choice and goes back to "" when
     * AUTORUN_STOPPED arrives; it is sent as the "DialogType" extra in both the start and the stop
     * intents.
     */
    String mDialgItem = "";
    private IntentFilter filter;
    /**
     * Full class name, compared exactly with the class of each running service.
     */
    private static final String TIMER_SERVICE = "com.sec.android.app.b2b.edu.smartschool.operation.timer.teacher.ImsTeacherTimerService";
    private ImsCoreServerMgr mCoreMgr = null;
    private ImsPreferences mDataMgr = null;
    private IServerScreenShareMgr mScreenShareMgr = null;
    public static AutorunButton getInstance(Context context)
    {
        if (mAutorunButton == null)
        {
            mAutorunButton = new AutorunButton(context);
        }
        return mAutorunButton;
    }

    /**
     * Unregisters only the menu receiver, so CloseAutoRunReceiver stays registered until its own
     * AUTORUN_STOPPED handling removes it.
     */
    public void destroyInstance()
    {
        if (mCloseAutoRunMenuReceiver != null)
        {
            mContext.unregisterReceiver(mCloseAutoRunMenuReceiver);
            mCloseAutoRunMenuReceiver = null;
        }
        mAutorunButton = null;
    }

    public LinearLayout getAutoRunLayout()
    {
        return autoRunLayout;
    }

    public AutorunButton(Context context)
    {
        // The string id "4" matches mPosition 4; the managers fetched below are kept for the
        // screen-share checks in AutoRunMenu.
        super(context, "4", context.getResources().getString(R.string.sc_intro_6),
              R.drawable.mini_mode_icon_05, true,SControllerMode.AUTORUN);
        mUnSelectedImage = R.drawable.mini_mode_icon_05;
        mSelectedImage = R.drawable.mini_mode_icon_05_active;
        mPosition = 4;
        mGridPosition = 3;
        mButtonId = this.toString();
        mCoreMgr = ImsCoreServerMgr.getInstance(mContext);
        mScreenShareMgr = mCoreMgr.getScreenShareMgr();
        mDataMgr = ImsPreferences.getInstance(mContext);
    }

    /**
     * Cleanup of Auto Run lesson tool bar button
     */
    @Override
    public void recycleOperation()
    {
        Log.d(TAG,"AutoRun Button - recycleoperation.stop auto run intent sent");

        // While the submenu is showing, cleanup only closes the menu; otherwise it asks a running
        // AutoRun activity to stop and disables the button.
        if (autoRunLayout != null && autoRunLayout.getVisibility() == View.VISIBLE)
        {
            windowManager.removeViewImmediate(autoRunLayout);
            autoRunLayout = null;
            if (mCloseAutoRunMenuReceiver != null)
            {
                mContext.unregisterReceiver(mCloseAutoRunMenuReceiver);
                mCloseAutoRunMenuReceiver = null;
            }
            doStackOperation(SControllerMode.AUTORUN, StackOperation.REMOVE_AND_UPDATE);
            setButtonSelected(mView, false);
        }
        else
        {
            Intent intent = new Intent();
            intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_AUTORUN_ACTIVITY");
            intent.putExtra("DialogType",mDialgItem);
            mContext.sendBroadcast(intent);
            // mView is set only by onClick, so it can still be null if the button was never
            // clicked.
            if(mView != null)
                mView.setEnabled(false);
        }
    }
    /* Check whether Timer service is running or not
  *
  * */
    private boolean isTimerServiceRunning(String serviceName)
    {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so the search is not cut short.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if(services != null){
            for (ActivityManager.RunningServiceInfo service : services) {
                if (service.service.getClassName().equals(serviceName)) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onClick(Context context,View v)
    {
        Log.d(TAG,"AutoRun Button - onClick");

        if (MiniModeService.getInstance().isFullScreen())
        {
            // The status bar height is a shared static that getSubMenuLayoutParams subtracts, so
            // it has to be set here before the submenu is placed.
            LayoutManager.STATUS_BAR_HEIGHT = LayoutManager.getPixel(0);
        }
        else
        {
            LayoutManager.STATUS_BAR_HEIGHT = LayoutManager.getPixel(24);
        }
        // Only an SCButton is accepted; it is stored in mView because the receivers and the
        // submenu later select, deselect and enable that view.
        if(v !=null && v instanceof SCButton)
        {
            mView =(SCButton) v;
        }
        else
        {
            Log.e(TAG, "onClickView is null or not instance of SCButton");
            return;
        }
        // When the base class turns the click down, the button is deselected and nothing else
        // happens.
        if (!onClick(mView))
        {
            setButtonSelected(mView, false);
            return;
        }
        // Registered on the first click; CloseAutoRunReceiver unregisters itself after a stop, and
        // the next click registers it again.
        if (mCloseAutoRunReceiver == null)
        {
            mCloseAutoRunReceiver = new CloseAutoRunReceiver();
            filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.AUTORUN_STOPPED");
            mContext.registerReceiver(mCloseAutoRunReceiver, filter);
        }
        // Registered again on each click after the menu was closed, because closing the menu
        // unregisters this receiver.
        if (mCloseAutoRunMenuReceiver == null)
        {
            mCloseAutoRunMenuReceiver = new CloseAutoRunMenuReceiver();
            filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_AUTORUN_MENU");
            mContext.registerReceiver(mCloseAutoRunMenuReceiver, filter);
        }

        // mOpen means a submenu choice launched the AutoRun activity, so this click stops it
        // instead of opening the menu.
        if (mOpen == true)
        {
            mOpen = false;
            Log.d(TAG, "Sent intent to Auto Run activity to stop. Disable AutoRun button");
            Intent intent = new Intent();
            intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_AUTORUN_ACTIVITY");
            intent.putExtra("DialogType", mDialgItem);
            // The button stays disabled until CloseAutoRunReceiver sees AUTORUN_STOPPED, so
            // repeated clicks cannot send more stop requests.
            mView.setEnabled(false);
            mContext.sendBroadcast(intent);
        }
        else
        {
            /*
            * Close the AutoRun menu if it is already shown, otherwise show it
            * */
            if(!isAutoRunMenuToBeRemoved())
            {
                dialogAutoRun = new AutoRunMenu();
                dialogAutoRun.showSubMenu(mContext, v);
            }
        }
    }
    /**
     * Returns true only when a visible menu was removed; in that case it also unregisters the menu
     * receiver and takes AUTORUN off the toolbar stack.
     */
    private boolean isAutoRunMenuToBeRemoved()
    {
        boolean isRemoved = false;
        if (autoRunLayout != null && autoRunLayout.getVisibility() == View.VISIBLE)
        {
            windowManager.removeViewImmediate(autoRunLayout);
            autoRunLayout = null;
            if (mCloseAutoRunMenuReceiver != null)
            {
                mContext.unregisterReceiver(mCloseAutoRunMenuReceiver);
                mCloseAutoRunMenuReceiver = null;
            }
            doStackOperation(SControllerMode.AUTORUN, StackOperation.REMOVE_AND_UPDATE);
            isRemoved =  true;
        }
        return isRemoved;
    }
    /**
     * Positions the submenu next to the button using its on-screen coordinates; NO_LIMITS lets the
     * window extend past the screen edges, so these offsets are what keep it in view.
     */
    private WindowManager.LayoutParams getSubMenuLayoutParams(WindowManager wm, int[] cordinates)
    {
        final WindowManager.LayoutParams layoutParam;
        layoutParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                                                     WindowManager.LayoutParams.WRAP_CONTENT);
        layoutParam.alpha = 1.0f;
        // NOT_FOCUSABLE leaves key input with the window below, and WATCH_OUTSIDE_TOUCH still
        // reports touches outside the menu.
        layoutParam.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // TYPE_SYSTEM_ALERT draws above other apps and needs the overlay permission.
        layoutParam.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParam.gravity = Gravity.TOP | Gravity.AXIS_PULL_BEFORE;
        layoutParam.format = PixelFormat.TRANSLUCENT;
        layoutParam.width = AUTORUN_SUBMENU_WIDTH;
        layoutParam.height = AUTORUN_SUBMENU_HEIGHT;
        if(PanelManager.misVertical)
        {
            // On a vertical panel the menu goes left of the button when there is room for its
            // whole width; otherwise it starts at the button's right edge, x plus BUTTON_WIDTH.
            if (cordinates[0] > AUTORUN_SUBMENU_WIDTH)
            {
                layoutParam.x = cordinates[0] - AUTORUN_SUBMENU_WIDTH;
                // Buttons more than getPixel(550) below the status bar get the menu raised by
                // getPixel(150), so a button low on the screen does not push the menu off the
                // bottom.
                if((cordinates[1] - LayoutManager.STATUS_BAR_HEIGHT) > (LayoutManager.getPixel(550)))
                {
                    layoutParam.y = cordinates[1] - LayoutManager.STATUS_BAR_HEIGHT - LayoutManager.getPixel(150);
                }
                else
                {
                    layoutParam.y = cordinates[1] - LayoutManager.STATUS_BAR_HEIGHT ;
                }
            }
            else
            {
                layoutParam.x = cordinates[0]+ BUTTON_WIDTH;
                if((cordinates[1] - LayoutManager.STATUS_BAR_HEIGHT) > (LayoutManager.getPixel(550)))
                {
                    layoutParam.y = cordinates[1] - LayoutManager.STATUS_BAR_HEIGHT - LayoutManager.getPixel(150);
                }
                else
                {
                    layoutParam.y = cordinates[1] - LayoutManager.STATUS_BAR_HEIGHT ;
                }
            }
        }
        else
        {
            // On a horizontal panel the menu opens above the button when its full height fits.
            // Then y = button y − AUTORUN_SUBMENU_HEIGHT − status bar, so the menu's bottom edge
            // meets the button's top edge.
            if (cordinates[1] > AUTORUN_SUBMENU_HEIGHT)
            {
                // Buttons right of getPixel(1000) shift the menu left by getPixel(210), close to
                // its full width, so it stays inside the right edge.
                if( cordinates[0] > LayoutManager.getPixel(1000))
                {
                    layoutParam.x = cordinates[0] - LayoutManager.getPixel(210);
                }
                else
                {
                    layoutParam.x = cordinates[0] ;
                }
                layoutParam.y = cordinates[1] - AUTORUN_SUBMENU_HEIGHT - LayoutManager.STATUS_BAR_HEIGHT;
            }
            else
            {
                if(cordinates[0] > LayoutManager.getPixel(1000))
                {
                    layoutParam.x = cordinates[0] - LayoutManager.getPixel(210);
                }
                else
                {
                    layoutParam.x = cordinates[0] ;
                }
                // Otherwise the menu opens below the button; BUTTON_WIDTH also serves as the
                // button's height here.
                layoutParam.y = cordinates[1] + BUTTON_WIDTH- LayoutManager.STATUS_BAR_HEIGHT ;
            }

        }
        return layoutParam;
    }

    class AutoRunMenu implements View.OnClickListener
    {
        void showSubMenu(Context context, View v)
        {
            Log.d(TAG,"AutoRun Button - showSubMenu");
            int []location = new int[2];
            // Uses mView rather than v; onClick has already assigned mView from the same view.
            mView.getLocationOnScreen(location);
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            autoRunLayout = (LinearLayout)inflater.inflate(R.layout.auto_run, null);
            // The overlay stays attached until removeViewImmediate is called on this same window
            // manager, and autoRunLayout keeps the reference needed for that call.
            windowManager.addView(autoRunLayout, getSubMenuLayoutParams(windowManager, location));
            TextView url = (TextView)autoRunLayout.findViewById(R.id.url);
            TextView app = (TextView)autoRunLayout.findViewById(R.id.app);
            TextView minitimer = (TextView)autoRunLayout.findViewById(R.id.mini_timer);
            url.setOnClickListener(this);
            app.setOnClickListener(this);
            minitimer.setOnClickListener(this);
        }
        private boolean isScreenShareMode()
        {
            // True for any sharing state, including whiteboard share alone; the mini-timer check
            // excludes that case separately.
            return (mCoreMgr.isWhiteboardShareEnabled() ||
                    mScreenShareMgr.isPrivateTeaching() ||
                    mScreenShareMgr.isStudentScreenShare() ||
                    mScreenShareMgr.isTeacherScreenShare());
        }
        @Override
        public void onClick(View v)
        {
            Log.d(TAG,"AutoRun Submenu - onClick");
            // URL and APP fall through to the launch code below; mini timer and unknown ids return
            // early.
            switch (v.getId())
            {
                case R.id.url:
                    mDialgItem = "URL";
                    break;
                case R.id.app:
                    mDialgItem = "APP";
                    break;
                case R.id.mini_timer:
                    mDialgItem = "MINI_TIMER";
                    if(isTimerServiceRunning(TIMER_SERVICE))
                    {
                        ImsToast.show(mContext,R.string.sc_timer_open,Toast.LENGTH_SHORT);
                    }
                    else
                    {
                        // The timer is refused only during private teaching or student or teacher
                        // screen share with whiteboard share off. Whiteboard share on its own lets
                        // it start.
                        if (isScreenShareMode() && !mCoreMgr.isWhiteboardShareEnabled()) {
                            ImsToast.show(mContext, R.string.i_precondition_assing_presenter, Toast.LENGTH_SHORT);
                        }
                        else
                        {
                            Intent intent = new Intent(mContext, ImsTeacherTimerService.class);
                            mContext.startService(intent);
                            // Starting the timer also stops any screen share begun from the lesson
                            // toolbar.
                            SharingButton.getInstance(mContext).stopScreenShareinLessontoolbar();
                        }
                    }
                    // Whatever the mini-timer outcome, the button is deselected and the menu is
                    // closed.
                    setButtonSelected(mView, false);
                    isAutoRunMenuToBeRemoved();
                    return;
                default:
                    return;
            }
            if (autoRunLayout != null && autoRunLayout.getVisibility() == View.VISIBLE)
            {
                windowManager.removeViewImmediate(autoRunLayout);
                autoRunLayout = null;
            }
            // Done here because isAutoRunMenuToBeRemoved is not called on this path. AUTORUN stays
            // on the toolbar stack while the activity runs, and CloseAutoRunReceiver removes it
            // later.
            if (mCloseAutoRunMenuReceiver != null)
            {
                mContext.unregisterReceiver(mCloseAutoRunMenuReceiver);
                mCloseAutoRunMenuReceiver = null;
            }
            mOpen = true;
            Log.d(TAG,"send intent to start AutoRun activity");
            Intent intent = new Intent(mContext, AutoRun.class);
            intent.putExtra("DialogType", mDialgItem);
            // NEW_TASK is needed to start an activity from a non-activity context; SINGLE_TOP
            // delivers the intent to an AutoRun already on top rather than stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            EventLog.addEvent(Event.Module.IMS, Event.Events.LT_AUTO_RUN);
        }
    }

    private class CloseAutoRunMenuReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null)
            {
                return;
            }
            String intentAction = intent.getAction();

            if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_AUTORUN_MENU".equals(intentAction))
            {
                Log.d(TAG, "Intent received to close AutoRun menu");
                setButtonSelected(mView, false);
                isAutoRunMenuToBeRemoved();
            }
        }
    }

    private class CloseAutoRunReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null)
            {
                return;
            }
            String intentAction = intent.getAction();

            if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.AUTORUN_STOPPED"
                    .equals(intentAction))
            {
                // Stops whose "startAutoRunFromSCButton" extra is true are ignored; an extra that
                // is absent or false resets the button.
                if (intent.getBooleanExtra("startAutoRunFromSCButton", false) == false)
                {
                    Log.d(TAG, "Received intent from AutoRun activity that its closed. Enable AutoRun button");
                    if (mCloseAutoRunReceiver != null)
                    {
                        // Unregisters itself, so the onClick that follows registers a fresh
                        // receiver.
                        context.unregisterReceiver(mCloseAutoRunReceiver);
                        mCloseAutoRunReceiver = null;
                    }
                    mView.setEnabled(true);
                    mOpen = false;
                    // The stack entry is removed only if AUTORUN is still on it, which avoids a
                    // second removal after the menu path already took it off.
                    if (doStackOperation(SControllerMode.AUTORUN, StackOperation.CHECK_IF_PRESENT))
                    {
                        setButtonSelected(mView, false);
                        dialogAutoRun = null;
                        doStackOperation(SControllerMode.AUTORUN, StackOperation.REMOVE_AND_UPDATE);
                    }
                    mDialgItem = "";
                }
            }
        }
    }
}
