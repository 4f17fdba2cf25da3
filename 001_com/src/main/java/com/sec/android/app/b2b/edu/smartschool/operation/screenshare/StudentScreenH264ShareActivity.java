/*
 * Shows a full-screen, locked-down student view that receives an H.264 screen share and draws it
 * on a SurfaceView. Other code launches it through imsStartActivity with mode, id and name extras,
 * and setIntentParam turns these into the action bar title. The surface callbacks pass the Surface
 * to the screen H.264 manager to start receiving. onPause stops receiving unless the share has
 * ended or a screen lock is active, and onResume restarts on the saved surface. The lifecycle
 * methods also take over the status bar, the power and home keys and system sound, and give them
 * back on pause and destroy. A stopped share or a stopped lesson goes through imsStopActivity,
 * which finishes the activity on the handler thread.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.screenshare;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientScreenH264Mgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenShotListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonStatusListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.monitor.LockStateManager;
import com.sec.android.app.b2b.edu.smartschool.operation.screenlock.StudentLockInteraction;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;
import com.sec.android.core.deviceif.control.DeviceControllerManager;
import com.sec.android.core.deviceif.control.IStatusBarController;
import com.sec.android.core.deviceif.system.ISystemKeyEventRequester;
import com.sec.android.core.deviceif.system.SystemManager;

/**
 * Acts as its own lesson-status listener and surface-holder callback, so the lesson manager and
 * the SurfaceView call straight into the methods below.
 */
public class StudentScreenH264ShareActivity extends Activity implements ILessonStatusListener, SurfaceHolder.Callback2 {

    private final String TAG = StudentScreenH264ShareActivity.class.getSimpleName();
    
    private static final String PACKAGENAME_SETTINGS = "com.android.settings";
        
    /**
     * Set by setIntentParam from the launch intent. They stay empty if the mode is rejected.
     */
    private String mUserId = "";
    private String mName = "";

    /**
     * Only 1 (teacher) and 2 (student) are accepted by setIntentParam. Any other value, including
     * a missing extra (0), makes onCreate call finish.
     */
    private int mScreenShareMode = 0;
    private Context mContext;
    
    private ImsCoreClientMgr mCoreMgr = null;
    private IClientScreenH264Mgr mScreenH264ShareMgr = null;

    private LinearLayout mMainLayout;
    private SurfaceView mScreenView;
    
    // following are for screencapture
    private LinearLayout mActionbarScreenCaptureLayout = null;
    private ImageView mActionbarScreenCaptureIcon = null;
    private TextView mActionbarScreenCaptureTitle = null;
    
    /**
     * Created with the activity, so it posts to that thread's Looper. imsStopActivity uses it so
     * finish runs there, whichever thread the share or lesson callback comes from.
     */
    private Handler mPostHandler = new Handler();

    // following are for full screen
    private IStatusBarController mStatusBarController = null;
    private ISystemKeyEventRequester mKeyRequester = null;
    private ImsPreferences mImsPreferences ;
    
    /**
     * Both hold View constants read by reflection in onCreate. They are -1 when the field does not
     * exist, and setFullScreenMode then does nothing.
     */
    private int mSystemUiFlagRemoveNavigation;
    private int mSystemUiFlagLayoutHideNavigation;
    private AudioManager mAmanager = null;
    /**
     * System stream volume saved in onResume before muting, and written back in onPause.
     */
    private int mSysVolume = 0;
    /**
     * Last surface from surfaceCreated or surfaceRedrawNeeded. onResume reuses it to restart
     * reception, because surfaceCreated does not run again on every resume.
     */
    Surface mSurface = null;
    /**
     * True until the first onResume ends. On that first resume surfaceCreated starts reception
     * itself, so onResume must not start it a second time.
     */
    private boolean mFirstTime = true;
    /**
     * Standby image drawn on the surface before frames arrive. It is recycled in surfaceDestroyed.
     */
    private Bitmap backgroundBitmap;
    
    // @brief flag for whether the screen share was stopped and the activity is closing
    private boolean isMultiCasterTerminated  = false;
    // @brief flag for screen lock status Changed during onPause, onResume
    private boolean isLock = false;
    /**
     * Latches the input-lock state seen in onPause, the same way isLock does, so onResume can skip
     * its restart.
     */
    private boolean isLockInput = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        // Set before super.onCreate and before setContentView in loadLayout so that the theme
        // applies to the window and action bar.
        setTheme(R.style.Theme_IMS);

        // finish only schedules closing, so the rest of onCreate still runs after a rejected mode.
        if(!setIntentParam()) {
            finish();
            MLog.e(TAG+" Set intent info. error - activity finished");
        }
        mContext = this.getApplicationContext();
        
        // A window feature must be requested before setContentView, which loadLayout calls. The
        // overlay lets the action bar float over the video instead of resizing it.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        MLog.i(TAG+" onCreate() - Mode:"+mScreenShareMode+", ID:"+mUserId+", Name:"+mName);
        
        // Must come after setIntentParam, because the action bar title is built from mName.
        loadLayout();
        
        mCoreMgr = ImsCoreClientMgr.getInstance(mContext);
        mScreenH264ShareMgr = mCoreMgr.getScreenH264Mgr();
        // The matching removal is in onDestroy. Until then a screenShareStopped from the manager
        // closes this activity.
        mScreenH264ShareMgr.addIScreenShareInfoCallback(mScreenShareInfoCallback);
        
        // Returns -1 when the constant is missing. setFullScreenMode checks for that before using
        // either flag.
        mSystemUiFlagRemoveNavigation = getDeclaredIntField(View.class, "SYSTEM_UI_FLAG_REMOVE_NAVIGATION");
        mSystemUiFlagLayoutHideNavigation = getDeclaredIntField(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
        mImsPreferences = ImsPreferences.getInstance(mContext);
        mStatusBarController = DeviceControllerManager.getInstance(this).getStatusBarController();
        mKeyRequester = SystemManager.getInstance(mContext).getSystemKeyEventRequester(this);
        // Lets a lesson stop close this screen. The listener is unregistered in onDestroy.
        LessonManager.getInstance(mContext).registerILessonStatusListener(this);
        mAmanager =  (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Clear any lock latch before the first onPause/onResume pair.
        isLock      = false;
        isLockInput  = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {

        MLog.i(TAG+" onDestroy() - Mode:"+mScreenShareMode+", ID:"+mUserId+", Name:"+mName);
        
        // Switches the main layout to the non-full-screen navigation flag, if both flags were
        // found.
        setFullScreenMode(false);

        // Gives the status bar back. The parameter passed afterwards depends on whether the
        // allowed-package preference contains "SystemPopup".
        mStatusBarController.disableStatusBar(TAG, false);
        if(mImsPreferences.getAllowedPackage().contains("SystemPopup"))
        {
        	mStatusBarController.disableStatusBarParam(524288);
        }
        else
        {
        	mStatusBarController.disableStatusBarParam(0);
        }

        // Wrapped so a failing removal does not skip the unregister and lock handling that follow.
        try {
            mScreenH264ShareMgr.removeIScreenShareInfoCallback(mScreenShareInfoCallback);
        } catch (Exception e) {
            MLog.e(e);
        }
        LessonManager.getInstance(mContext).unregisterILessonStatusListener(this);
        try {
            System.gc();
        } catch (Exception e) {
            MLog.e(e);
        }
        isMultiCasterTerminated = false;
        // While the input lock is active, the lock activity is stopped now and started again 500
        // ms later, after this activity has gone.
        if(LockStateManager.getInstance().getScreenLockStateInput()) {
            StudentLockInteraction.stopScreenLockActivity(getApplicationContext());
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StudentLockInteraction.startScreenLockActivity(getApplicationContext());
                }
            }, 500);
           
        }
        super.onDestroy();
        
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MLog.i(TAG + " onNewIntent()");
        super.onNewIntent(intent);
        // Only getIntent changes. setIntentParam runs only in onCreate, so new extras do not
        // change the mode or title of a running instance.
        setIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MLog.i(TAG + " onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void
    onPause()
    {
        MLog.i(TAG+" onPause()--->>"+isMultiCasterTerminated);
        
        // These flags only ever become true here. onResume clears them after using them.
        if(LockStateManager.getInstance().getScreenLockState())
           isLock = true;
        if(LockStateManager.getInstance().getScreenLockStateInput())
           isLockInput = true;
        // Reception keeps running when a screen lock covers this activity or the share already
        // ended. Example: if a lock appears, isLock becomes true, nothing is stopped, and the next
        // onResume also skips its restart.
        if(! isMultiCasterTerminated && !isLock && !isLockInput) {
            mScreenH264ShareMgr.stopScreenReceive();
        }
        // Gives the status bar and the power and home keys back while another window is in front.
        mStatusBarController.disableStatusBar(TAG, false);
        mStatusBarController.disableStatusBarParam(53411840);
        mKeyRequester.requestKeyEvent(KeyEvent.KEYCODE_POWER, getComponentName(),
                false);
        mKeyRequester.requestKeyEvent(KeyEvent.KEYCODE_HOME, getComponentName(),
                false);
        
        if(mAmanager != null)
        {
            // Unmutes and restores the volume that onResume saved.
            mAmanager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
            mAmanager.setStreamVolume(AudioManager.STREAM_SYSTEM, mSysVolume,0);
        }
      
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        MLog.i(TAG + " onResume()");
        
        super.onResume();
        
        // Mirrors the condition in onPause. It restarts only on a later resume, with a known
        // surface, after a pause that actually stopped reception.
        if(mSurface !=null && !mFirstTime && !isLock && !isLockInput) {
            mScreenH264ShareMgr.startScreenReceive(mSurface);
        }
        // Cleared only after the check above, so the lock latch covers exactly one pause/resume
        // pair.
        isLock = false;
        isLockInput = false;
        // Takes over the status bar and captures the power and home keys for as long as this
        // activity is in front.
        mStatusBarController.disableStatusBarParam(0);
        mStatusBarController.disableStatusBar(TAG, true);
        mKeyRequester.requestKeyEvent(KeyEvent.KEYCODE_POWER, getComponentName(),
                true);
        mKeyRequester.requestKeyEvent(KeyEvent.KEYCODE_HOME, getComponentName(),
                true);
        if(mAmanager != null)
        {
            // Read before muting, so onPause can restore the value the user had.
            mSysVolume = mAmanager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            mAmanager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
        }     
        // If hiding the bars throws, the activity closes instead of staying half set up.
        try {
            showActionBar(false);
            setFullScreenMode(true);
            MLog.i(TAG + " onResume() - Mode:" + mScreenShareMode + ", ID:" + mUserId + ", Name:" + mName + ", task id:" + getTaskId());

        } catch (Exception e) {
            MLog.e(e);
            finish();
        }
        // From now on, resumes may restart reception on mSurface.
        mFirstTime = false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed, so only a share stop or lesson stop closes this screen.
        return;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret = true;
        switch (item.getItemId()) {
            // Home is consumed with true but does nothing.
            case android.R.id.home:
                break;
            case R.id.i_action_screenshare_screencapture:
                try {
                    // Capture is disabled until the screenshot finishes. Each path (success,
                    // failure or a thrown exception) enables it again.
                    setActionbarScreenCaptureEnabled(false);
                    mCoreMgr.screenshot(new IScreenShotListener() {
                        @Override
                        public void onSuccess(String pathName) {
                            ImsToast.showRunnable(mContext, mContext.getResources().getString(com.sec.android.app.b2b.edu.smartschool.R.string.i_screenshot_success, pathName), Toast.LENGTH_LONG);
                            setActionbarScreenCaptureEnabled(true);
                        }

                        @Override
                        public void onFailure() {
                            ImsToast.showRunnable(mContext, mContext.getResources().getString(com.sec.android.app.b2b.edu.smartschool.R.string.i_screenshot_failure), Toast.LENGTH_LONG);
                            setActionbarScreenCaptureEnabled(true);
                        }
                    });
                } catch (Exception e) {
                    MLog.e(e);
                    setActionbarScreenCaptureEnabled(true);
                }

                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Adds the menu that holds the screen-capture item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.ims_student_screenshare_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void
    onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // On losing focus, ACTION_CLOSE_SYSTEM_DIALOGS is broadcast so system windows such as the
        // notification shade are dismissed.
        if(!hasFocus)
        {
            Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeIntent);
        }
    }
    
    /**
     * Entry point used by other code. NEW_TASK lets a non-Activity context start it. Any failure
     * is only logged.
     */
    public static void imsStartActivity(Context context, int mode, String id, String name) {
        try {
            Intent intent = new Intent(context, StudentScreenH264ShareActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mode", mode);
            intent.putExtra("id", id);
            intent.putExtra("name", name);
            context.startActivity(intent);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Returns true only for mode 1 or 2, and any exception leaves it false. Mode 1 uses the fixed
     * id "teacher" and a localized label. Mode 2 takes the id and name extras and, if the name is
     * null per StringUtil, asks getStudentName.
     */
    private boolean setIntentParam() {
        boolean ret = false;

        try {
            Intent intent = getIntent();
            if (intent != null) {
                mScreenShareMode = intent.getIntExtra("mode", 0);
                switch (mScreenShareMode) {
                    case 1:
                        mUserId = "teacher";
                        mName = getResources().getString(R.string.i_tab_list_select_teacher);
                        MLog.e(TAG, "STUDENT_MONITORING: StudentScreenH264ShareActivity: setIntentParam ()  mUserId" + mUserId);
                        MLog.e(TAG, "STUDENT_MONITORING: StudentScreenH264ShareActivity: setIntentParam ()  mName" + mName);
                        ret = true;
                        break;

                    case 2:
                        mUserId = intent.getStringExtra("id");
                        mName = intent.getStringExtra("name");
                        if (StringUtil.isNull(mName)) {
                            mName = getStudentName(mUserId);
                        }
                        ret = true;
                        break;

                    default:
                        MLog.e(TAG + " Unknown screenshare mode finished");
                        break;
                }
            } else {
                MLog.e(TAG + " Set intent param is null");
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return ret;
    }

    private void loadLayout() {
        // Keeps the display awake for the whole time the share is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.ims_student_screen_h264_share);

        makeActionBar(mScreenShareMode, mName);
        mMainLayout = (LinearLayout) findViewById(R.id.ims_student_screen_share);
        mScreenView = (SurfaceView) findViewById(R.id.ims_student_screen_share_view);
        // Tapping the video toggles the action bar. Example: if the bar is hidden, isShowing is
        // false and showActionBar(true) shows it.
        mScreenView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                boolean isVisible = getActionBar().isShowing();
                mScreenView.forceLayout();
                showActionBar(!isVisible);
            }});
        // Makes surfaceCreated, surfaceDestroyed and surfaceRedrawNeeded below receive this view's
        // surface events.
        mScreenView.getHolder().addCallback(this);
        // actionbar layout
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);           
        // Inflated with no parent. These three views are the ones that
        // setActionbarScreenCaptureEnabled enables and disables.
        mActionbarScreenCaptureLayout = (LinearLayout) inflater.inflate(R.layout.ims_actionbar_screencapture_layout, null);
        mActionbarScreenCaptureIcon = (ImageView) mActionbarScreenCaptureLayout.findViewById(R.id.i_actionbar_capture_screen_image);
        mActionbarScreenCaptureTitle = (TextView) mActionbarScreenCaptureLayout.findViewById(R.id.i_actionbar_capture_screen_text);     
    }

    /**
     * Replaces the title with a custom centred text "<share label> / <userName>". For mode 1 this
     * is the share label followed by the localized teacher label.
     */
    private void makeActionBar(int mode, String userName) {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);

        TextView actionBarTextView = new TextView(this);
        actionBarTextView.setText(getResources().getString(R.string.i_action_screen_share) + " / "
                + userName);
        actionBarTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        int gravity = Gravity.CENTER_VERTICAL;
        actionBarTextView.setGravity(gravity);
        actionBarTextView.setTextAppearance(mContext, R.style.ImsActionBarTitleStyle);
        actionBar.setCustomView(actionBarTextView);
    }

    private void showActionBar(boolean isNeeded) {
        if(isNeeded)
            getActionBar().show();
        else
            getActionBar().hide();
    }

    /**
     * Any exception during the lookup, such as a null student info, gives an empty name instead of
     * failing.
     */
    private String getStudentName(String id) {
        String ret = "";
        try {
            ImsStudentInfo studentInfo = mCoreMgr.getStudentInfo(id);
            ret = studentInfo.getName();
        } catch (Exception e) {
            MLog.e(TAG, "STUDENT_MONITORING: StudentScreenH264ShareActivity: getStudentName ( , )" + e);
            ret = "";
        }
        return ret;
    }

    /**
     * Only the stop event is acted on. It closes the activity through imsStopActivity.
     */
    private IClientScreenH264Mgr.IScreenShareInfoCallback mScreenShareInfoCallback = new IClientScreenH264Mgr.IScreenShareInfoCallback() {

        @Override
        public void screenShareStarted(int mode, String userId, String userName) {
        }

        @Override
        public void screenShareStopped() {
            MLog.i(TAG+"screenShareStopped ---  >>>()");
            imsStopActivity();
        }
    };
    
    /**
     * Does nothing up to API 15, or when either reflected flag is -1. Otherwise it applies the
     * remove-navigation flag for full screen and the layout-hide-navigation flag when leaving it.
     */
    private void setFullScreenMode(boolean isFullScreen) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Log.d(TAG, "Cannot support hide mode");
        } else if (mSystemUiFlagRemoveNavigation == -1 || mSystemUiFlagLayoutHideNavigation == -1) {
            Log.d(TAG, "Cannot support hide mode - 1");
        } else if (isFullScreen)
            mMainLayout.setSystemUiVisibility(mSystemUiFlagRemoveNavigation);
        else
            mMainLayout.setSystemUiVisibility(mSystemUiFlagLayoutHideNavigation);
    }

    /**
     * Reads a static int field through reflection, since the constants are looked up by name. A
     * missing or inaccessible field gives -1.
     */
    private int getDeclaredIntField(Class<?> targetClass, String name) {
        int ret = -1;
        try {
            Field f = targetClass.getDeclaredField(name);
            ret = (Integer) f.get(null);
        } catch (NoSuchFieldException e) {
            ret = -1;
        } catch (IllegalArgumentException e) {
            ret = -1;
        } catch (IllegalAccessException e) {
            ret = -1;
        }
        return ret;
    }
    
    /**
     * Errors are only logged, so a failed toggle never breaks the screenshot flow.
     */
    private void setActionbarScreenCaptureEnabled(boolean enableFlag) {
        try {
            mActionbarScreenCaptureLayout.setEnabled(enableFlag);
            mActionbarScreenCaptureIcon.setEnabled(enableFlag);
            mActionbarScreenCaptureTitle.setEnabled(enableFlag);
        } catch (Exception e) {
            MLog.e(e);
        } 
    }
    /**
     * The flag is set before finish is posted, so the onPause that finishing triggers does not
     * call stopScreenReceive again.
     */
    private void imsStopActivity() {
        isMultiCasterTerminated  = true;
        MLog.i(TAG+" imsStopActivity----isMultiCasterTerminated >>>()"+isMultiCasterTerminated );
        try {
            if( mPostHandler != null)
            {
                mPostHandler.post (new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            finish();
                        } catch (Exception e)
                        {
                            MLog.e(TAG,"StudentScreenH264ShareActivity: imsStopActivity ()"+e);
                        }
                    }
                });
            }
		} catch (Exception e)
        {
            MLog.e(TAG,"StudentScreenH264ShareActivity: imsStopActivity ()"+e);
		}
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {        
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        MLog.i("surfaceCreated called : surface = " + holder.getSurface());
        // The standby image is drawn first so the surface shows something until decoded frames
        // arrive. Reception then starts on the same surface.
        backgroundBitmap = DisplayUtil.drawStandByImage(holder);
        mScreenH264ShareMgr.startScreenReceive(holder.getSurface());
        // Saved for onResume, which restarts reception here after a pause that stopped it.
        mSurface = holder.getSurface();
    }

    /**
     * Only the standby bitmap is released here. Reception is stopped by onPause, not by surface
     * loss.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MLog.i("surfaceDestroyed called : surface = " + holder.getSurface());
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        backgroundBitmap = null;
    }
    
    @Override
    public void onLessonStatusChanged(LessonUDM.LESSON_STATUS status, int mode) {
        // Other lesson states are ignored. Only a stopped lesson closes the share view.
        if (status == LessonUDM.LESSON_STATUS.STOPPED) {
            imsStopActivity();
        }
    }
    
    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder){
        MLog.i("surfaceRedrawNeeded called : surface = " + holder.getSurface());
        // Unlike surfaceCreated, this only points the manager at the surface and does not restart
        // reception.
        mScreenH264ShareMgr.setDisplayHandle(holder.getSurface());
        mSurface = holder.getSurface();        
    }
}
