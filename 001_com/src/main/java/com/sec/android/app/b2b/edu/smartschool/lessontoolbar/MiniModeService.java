/*
 * Runs as a started Android service that keeps the lesson toolbar's mini-mode panel on screen
 * while the app's own activities are in the background. onCreate adds a tiny transparent overlay
 * window, builds the popup panel and animator, registers one receiver for configuration changes
 * and the SPEN_INITIALIZATION_DONE broadcast, and follows the pen hovering setting through a
 * listener. onStartCommand either copies the panel's position and orientation from LayoutManager
 * and PanelManager into static fields, writes them back and shows the panel, or hides it.
 * onDestroy tears all of this down and, when a locale restart was flagged, broadcasts a request to
 * start the service again; because the saved fields are static, the next instance can put the
 * panel back where it was.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenH264Mgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.AutorunButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.Lock;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.component.PanelLayout;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.note.FloatingToolBar;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.IntroInfoActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LayoutManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LifecycleHandler;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.PanelManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCAnimator;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.writingboard.Whiteboard;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.systemmanager.ISystemSettings;
import com.sec.android.app.b2b.edu.smartschool.manager.systemmanager.SystemManager;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

public class MiniModeService extends Service 
{
    /**
     * Set true by the locale-change start and false by the showPanel start; onDestroy reads it to
     * choose between broadcasting a restart and resetting the saved position.
     */
    public static boolean restartService = false;
    /**
     * Cached in onCreate and read by placePanel, the configuration receiver and
     * resetParamsAccordingtoVisibility to get the screen size in pixels.
     */
    public static DisplayMetrics mDisplayMetrics;
    /**
     * Equals 0.625 and scales panel coordinates between orientations: going to landscape, X is
     * divided by it and Y multiplied, so X=400, Y=400 becomes X=640, Y=250; going to portrait does
     * the reverse.
     */
    private float mlayoutRatio = 625f/1000;
    private boolean misLandscape = true;
    /**
     * Kept current by SettingsChangedListener so other code can read the hovering setting without
     * querying the system settings each time.
     */
    public static boolean mHoverEnabled = false;
    private SystemManager mSystemManager = null;
    /**
     * Saved copy of PanelManager.misExpanded that outlives the service instance; set to true on a
     * normal destroy.
     */
    public static boolean isExpanded;
    private WindowManager mWindowManager;
    /**
     * Refreshed from the class manager on every onStartCommand.
     */
    public static boolean isStandAloneMode=false;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance() returns null before creation and
     * after destruction.
     */
    private static MiniModeService mMiniModeService = null;
    private static final String TAG = "MiniModeService";
    private LinearLayout oView;
    /**
     * Null means no receiver is registered; the register and unregister helpers both test it so
     * neither runs twice.
     */
    private BroadcastReceiver mCloseSystemDialogsReceiver = null;

    int portraitPositionX = 0;
    int portraitPositionY = 0;
    int landscapePositionX = 0;
    int landscapePositionY = 0;
    
    /**
     * Static snapshot of the panel position taken on a locale restart and written back by
     * restoreThePanelState; a normal destroy zeroes it.
     */
    private static int mcurrentLayoutX = 0;
    private static int mcurrentLayoutY = 0;
    /**
     * Saved copy of PanelManager.misVertical, handled the same way as isExpanded.
     */
    public static boolean isVertical;
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        mDisplayMetrics = getResources().getDisplayMetrics(); 
        Log.d(TAG, "MiniModeService - onCreate()");
        // Stored before the panel is built, so getInstance() already returns this service during
        // the rest of the setup.
        mMiniModeService = this;
        // The overlay must exist before isFullScreen can report anything other than false.
        addOverlay();
        MiniModePanel.getInstance(this).createPopUpPanel();
        SCAnimator.getInstance(this);
        registerHomeKeyPress(this);
        mHoverEnabled = false;
        mSystemManager =LessonManager.getInstance(this).getSystemManager();
        // The false set just above is only a default; the system setting read here replaces it at
        // once.
        mHoverEnabled = mSystemManager.getSystemSettings().isPenHoveringEnabled();
        // From now on each settings change reruns isPenHoveringEnabled through the listener.
        mSystemManager.getSystemSettings().registerISettingsChangedListener(new SettingsChangedListener());
       
    }
    
    public static MiniModeService getInstance()
    {
        return mMiniModeService;
    }
    
    @Override
    public void onDestroy() 
    {
        Log.e(TAG, "onDestroy()");
        EventLog.setMiniMode(false);
        Whiteboard.getInstance().onDestroy(this);
        MiniModePanel.getInstance(this).destroyPopupPanel();
        SCAnimator.destroyInstance();
        unRegisterHomeKeyPress(this);
        mMiniModeService = null;
        // True only when the last start carried the locale-change extra, as
        // SmartController.destroyInstance sends right before stopping the service.
        if(restartService == true)
        {
            // The saved position fields are left as they are, so the restarted service can restore
            // the panel to the same place.
            Intent intent = new Intent();
            intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.START_SERVICE_LANGUAGE_CHANGED");
            sendBroadcast(intent);
        }
        else
        {
            // A normal stop forgets the position, so the next start places the panel at the
            // origin, vertical and expanded.
            mcurrentLayoutX = 0;
            mcurrentLayoutY = 0;
            isVertical = true;
            isExpanded = true;
        }
            
        // The stack is emptied entry by entry, which also puts the current mode back to INVALID, so
        // the next start of the service begins with no operation running.
        if(ButtonInfo.stackOperation != null)
        {
            while(!ButtonInfo.stackOperation.isEmpty())
            {
                ButtonInfo.doStackOperation(ButtonInfo.stackOperation.peek(), ButtonInfo.StackOperation.REMOVE_AND_UPDATE);
            }
        }
        
        // Removing the overlay and nulling oView keeps the window from leaking and makes
        // isFullScreen return false from now on.
        if (oView != null) {
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            wm.removeViewImmediate(oView);
            oView = null;
        }
        
        super.onDestroy();
    }

   

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
        Log.d(TAG, "onStartCommand()");
        // Read on every start, so a change of class mode is picked up whenever the service is
        // started again.
        isStandAloneMode = ImsCoreServerMgr.getInstance(this).getClassMgr().isStandAlone();
        if(intent != null)
        {
            // Locale restart: only takes a snapshot of the current panel layout and does not show
            // or hide the panel, since a stop follows right away.
            if(intent.hasExtra("restartdueToLocaleChange"))
            {
                Log.d(TAG, "onStartCommand() - intent has extra restartdueToLocaleChange ");
                restartService = true;
                mcurrentLayoutX = LayoutManager.mcurrentLayoutX;
                mcurrentLayoutY = LayoutManager.mcurrentLayoutY;
                isVertical =  PanelManager.misVertical;
                isExpanded = PanelManager.misExpanded;
            }
            else if(intent.hasExtra("showPanel"))
            {
                Log.d(TAG, "onStartCommand() - intent has extra showPanel ");
                restartService = false;
                restoreThePanelState();
                PanelManager.getInstance(MiniModeService.getInstance()).refreshLayout(MiniModePanel.panel);
                MiniModePanel.getInstance(this).showPanel();
                PanelLayout.getInstance(this).handleMoveShadow(PanelManager.misVertical, PanelManager.misExpanded, false);
            }
            else
            {
                // Any other start intent, including a plain start with no extras, hides the panel.
                MiniModePanel.getInstance(this).hidePanel();
            }
        }
        else if(MiniModePanel.panel != null && MiniModePanel.panel.getVisibility() == View.GONE)
        {
            MiniModePanel.getInstance(this).hidePanel();
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // unless start requests are still pending.
        return START_NOT_STICKY;        
    }
    
    private void restoreThePanelState()
    {
        ImsCoreServerMgr mCoreServerMgr = ImsCoreServerMgr.getInstance(MiniModeService.this);
        IServerScreenShareMgr mScreenshareMgr = mCoreServerMgr.getScreenShareMgr();
        IServerScreenH264Mgr mScreenH264Mgr = mCoreServerMgr.getScreenH264Mgr();
        // If the teacher's screen is being shared through either manager, SHARING_START is
        // broadcast again with mode 1 so the shown toolbar matches the sharing state.
        if(mScreenshareMgr.isTeacherScreenShare() || mScreenH264Mgr.isTeacherScreenShare())
        {
            Intent teacherStartShareIntent = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SHARING_START");
            teacherStartShareIntent.putExtra("mode", 1);
            teacherStartShareIntent.putExtra("isStarted", true);
            sendBroadcast(teacherStartShareIntent);
        }
        // The reverse of the locale-change branch in onStartCommand: the static snapshot is copied
        // back into the layout and panel managers.
        LayoutManager.mcurrentLayoutX = mcurrentLayoutX;
        LayoutManager.mcurrentLayoutY = mcurrentLayoutY;
        PanelManager.misVertical = isVertical;
        PanelManager.misExpanded = isExpanded;
    }
    

    @Override
    public IBinder onBind(Intent arg0) {
        Log.e(TAG,"onBind()");
        // Returning null means the service can only be started, never bound.
        return null;
    }
    
    private void registerHomeKeyPress(Context context)
    {
        if(mCloseSystemDialogsReceiver == null)
        {
            mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();
            // One receiver handles both actions; CloseSystemDialogsIntentReceiver tells them apart
            // by their action string.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            filter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SPEN_INITIALIZATION_DONE");
            context.registerReceiver(mCloseSystemDialogsReceiver ,filter);
        }
    }
    
    private void unRegisterHomeKeyPress(Context context)
    {
        if(mCloseSystemDialogsReceiver != null)
        {
            context.unregisterReceiver(mCloseSystemDialogsReceiver);
            mCloseSystemDialogsReceiver = null;
        }
    }
    
    /**
     * Called only while the intro screen is visible. In portrait, a panel still at the landscape
     * intro spot (Y equal to getPixel(89)) moves to (getPixel(723), getPixel(329)); in landscape,
     * a panel at Y equal to getPixel(329) moves to (getPixel(1202), getPixel(89)). It returns true
     * only when such a move happened, and the receiver then skips the general rescaling.
     */
    private boolean placePanel(Context context){
        boolean positionSet_flag = false;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            LayoutManager.DEVICE_WIDTH =  mDisplayMetrics.widthPixels; //Screen Width
            LayoutManager.DEVICE_HEIGHT = mDisplayMetrics.heightPixels - LayoutManager.getPixel(48); //StatusBarHeight
            misLandscape =  false;
            if(LayoutManager.mcurrentLayoutY == LayoutManager.getPixel(89))
            {
                LayoutManager.mcurrentLayoutY = LayoutManager.getPixel(329);
                LayoutManager.mcurrentLayoutX = LayoutManager.getPixel(723);
                PanelManager.getInstance(context).refreshLayout(MiniModePanel.panel);
                positionSet_flag = true;
            }
            else
                positionSet_flag = false;
        }
        else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            LayoutManager.DEVICE_WIDTH =  mDisplayMetrics.widthPixels; //Screen Width
            LayoutManager.DEVICE_HEIGHT = mDisplayMetrics.heightPixels - LayoutManager.getPixel(48); //StatusBarHeight
            misLandscape =  true;
            if(LayoutManager.mcurrentLayoutY == LayoutManager.getPixel(329))
            {
                LayoutManager.mcurrentLayoutX = LayoutManager.getPixel(1202);
                LayoutManager.mcurrentLayoutY = LayoutManager.getPixel(89);
                PanelManager.getInstance(context).refreshLayout(MiniModePanel.panel);
                positionSet_flag = true;
            }
            else
                positionSet_flag = false;
        }
        
        return positionSet_flag;
        
    }

    private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null)
            {
                // A width that differs from the stored DEVICE_WIDTH is treated as a rotation;
                // configuration changes that keep the width do nothing here.
                if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction()))
                {
                    if(mWindowManager == null)
                    {
                        mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                    }
                    if(LayoutManager.DEVICE_WIDTH != mWindowManager.getDefaultDisplay().getWidth())
                    {
                        EventLog.addEvent(Event.Module.IMS, Event.Events.LT_CHANGE_ORIENTATION);
                        if(IntroInfoActivity.isIntroVisible){
                            // When placePanel has already moved the panel to its fixed intro spot,
                            // rescaling it again would shift it off that spot, so the handler
                            // stops here.
                            boolean flag = placePanel(context);
                            if(flag)
                                return;  
                        }
                        
                        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        {
                            LayoutManager.DEVICE_WIDTH =  mDisplayMetrics.widthPixels;
                            LayoutManager.DEVICE_HEIGHT = mDisplayMetrics.heightPixels - LayoutManager.getPixel(48); //StatusBarHeight
                            misLandscape =  false;
                            if(!misLandscape)
                            {
                                 // Rescales the position for portrait before DEVICE_WIDTH-based
                                 // clamping, then keeps X below getPixel(720).
                                 adjustLayoutParamsCfgChange(misLandscape);
                                 
                                 if(LayoutManager.mcurrentLayoutX >= LayoutManager.getPixel(720))
                                    LayoutManager.mcurrentLayoutX = LayoutManager.getPixel(719);
                            }
                            Whiteboard.getInstance().rotateCanvas(misLandscape);
                        }
                        else
                        {
                            LayoutManager.DEVICE_WIDTH =  mDisplayMetrics.widthPixels;
                            LayoutManager.DEVICE_HEIGHT = mDisplayMetrics.heightPixels - LayoutManager.getPixel(48); //StatusBarHeight
                            misLandscape =  true;
                            if(misLandscape)
                            {
                                 adjustLayoutParamsCfgChange(misLandscape);
                            }
                            // The whiteboard canvas is rotated in both branches, whatever happened
                            // to the panel.
                            Whiteboard.getInstance().rotateCanvas(misLandscape);
                        }
                        // A single refresh after either branch applies the new coordinates to the
                        // panel.
                        PanelManager.getInstance(context).refreshLayout(MiniModePanel.panel);
                        
                    }
                }
                else if("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SPEN_INITIALIZATION_DONE".equals(intent.getAction()))
                {
                    // Acts only after a move to the background through recents; the flag is
                    // cleared first so a later broadcast does nothing, and the panel is shown only
                    // if full mode is not on screen.
                    if(LifecycleHandler.goingToBkGrndDueToRecent)
                    {
                        LifecycleHandler.goingToBkGrndDueToRecent = false;
                        if(!LifecycleHandler.getInstance(mMiniModeService).getFullModeShown())
                        {
                            MiniModePanel.getInstance(mMiniModeService).showPanel();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Rescales the panel, resets the floating toolbar, then closes one open submenu: autorun is
     * checked first, and the lock menu is checked only when autorun is not on the operation stack.
     */
    private void adjustLayoutParamsCfgChange(boolean isLandScape){
        resetParamsAccordingtoVisibility(isLandScape);
        resetFloatingToolBar(isLandScape);
        
        // The close broadcast goes out only when the button's submenu layout exists, so a button
        // on the stack with no open menu gets nothing.
        if(ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.AUTORUN, ButtonInfo.StackOperation.CHECK_IF_PRESENT))
        {
            AutorunButton autoRunButton = (AutorunButton)ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.AUTORUN);
            
            if(autoRunButton!=null){
             if(autoRunButton.getAutoRunLayout()!=null)
                {
               Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_AUTORUN_MENU");
               sendBroadcast(intent);
                }
            }
        }
        else if(ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.LOCKBUTTON, ButtonInfo.StackOperation.CHECK_IF_PRESENT))
        {
            Lock lockButton = (Lock)ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.LOCKBUTTON);
            
            if(lockButton!=null){
             if(lockButton.getLockSubMenuLayout()!=null)
                {
               Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_LOCKBUTTON_MENU");
               sendBroadcast(intent);
                }
            }
        }
    }
    
    /**
     * Puts the floating toolbar back at (0, 0) after a rotation, but only when a toolbar instance
     * exists.
     */
    private void resetFloatingToolBar(boolean isLandScape){
        if(FloatingToolBar.getInstance() != null){
            LayoutManager.mcurrentToolbarLayoutX = 0;
            LayoutManager.mcurrentToolbarLayoutY = 0;
            FloatingToolBar.getInstance().refreshLayout();
        }
    }
    
    /**
     * Works out how much space is left past the open panel before the coordinates are rescaled by
     * mlayoutRatio; a negative value means the panel would run off the screen, and it is moved
     * back inside.
     */
    public void resetParamsAccordingtoVisibility(boolean isLandscape){
        int visiblelength = 0;
        int width   = mDisplayMetrics.widthPixels;
        int height = mDisplayMetrics.heightPixels;
        if(PanelManager.misVertical){
            // Vertical panel: the leftover space runs along the width, measured from its Y offset
            // plus the open vertical height.
            visiblelength = width - (LayoutManager.mcurrentLayoutY + LayoutManager.PANELHEIGHT_VERTICAL_OPEN);
            width -=  LayoutManager.mcurrentLayoutY;
        }
        else{
            visiblelength = height - (LayoutManager.mcurrentLayoutX + LayoutManager.PANELWIDTH_HORIZONTAL_OPEN);
            height -=  LayoutManager.mcurrentLayoutX;
        }
        if(isLandscape){
            LayoutManager.mcurrentLayoutX = (int)(LayoutManager.mcurrentLayoutX/mlayoutRatio);
            LayoutManager.mcurrentLayoutY = (int)(LayoutManager.mcurrentLayoutY * mlayoutRatio);
        }else{
            LayoutManager.mcurrentLayoutX = (int)(LayoutManager.mcurrentLayoutX * mlayoutRatio);
            LayoutManager.mcurrentLayoutY = (int)((LayoutManager.mcurrentLayoutY /mlayoutRatio));
        }
        
        if(visiblelength < 0){
            if(PanelManager.misVertical)
                LayoutManager.mcurrentLayoutY = LayoutManager.DEVICE_HEIGHT - (width) + LayoutManager.getPixel(48);
            else
                LayoutManager.mcurrentLayoutX = LayoutManager.DEVICE_WIDTH - (height);
        }
        
        PanelManager.getInstance(this).refreshLayout(MiniModePanel.panel);
    }
    
    public void hidePanel()
    {
        MiniModePanel.getInstance(this).hidePanel();
    }
    
    public void showPanel()
    {
        MiniModePanel.getInstance(this).showPanel();
    }
    
    public boolean isFullScreen()
    {
        boolean fullScreen;
        // The overlay is a top-gravity window, so an on-screen y of 0 means nothing above it
        // pushes it down, which is reported as full screen; without an overlay the answer is
        // false.
        if(oView != null)
        {
            int[] loc = new int[2];
            oView.getLocationOnScreen(loc);
            if(loc[1] == 0)
                fullScreen = true;
            else
                fullScreen = false;
        }
        else
        {
            fullScreen = false;
        }
        return fullScreen;
    }
    
    public class SettingsChangedListener implements ISystemSettings.ISettingsChangedListener
    {

        @Override
        public void onChanged() {
            // Rereads the setting on every change notification, whichever setting changed.
            mHoverEnabled = mSystemManager.getSystemSettings().isPenHoveringEnabled();
        }
    }
    
    private void addOverlay() {
        // A transparent, non-focusable overlay sized getPixel(10) square at the top of the screen;
        // in this class it serves only as the probe that isFullScreen reads.
        oView = new LinearLayout(this);
        oView.setBackgroundColor(Color.TRANSPARENT);
        {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.width = LayoutManager.getPixel(10);
            params.height = LayoutManager.getPixel(10);
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        wm.addView(oView, params);
        }
    }


}
