/*
 * Keeps one shared instance that owns a full-screen S Pen drawing view and a floating toolbar.
 * initiallizeSPenSDK adds both to the WindowManager once, and they must exist before show, hide,
 * screenshot or drag code runs. showWritingBoard and hideWritingBoard only toggle their
 * visibility, and removeWritingBoard or onDestroy takes them out of the window. The static flags
 * isWhiteBoardAttached and isWhiteBoardVisible record that state and gate each step. While the
 * board is shown, the system rotation settings are overwritten to pin the screen and are put back
 * on hide or remove. The class also follows keyboard-visibility broadcasts, lets the toolbar be
 * dragged, and draws the board over a screen capture.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.writingboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModePanel;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.SmartController;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.note.FloatingToolBar;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.ISoftKeyboardListener;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.SCCustomSpenView;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LayoutManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.PanelManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCAnimator;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.Screenshot;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.widget.view.IObjDimChangedListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

/**
 * This class is used for attaching and removing of whiteboard layouts, and create its
 * instances used for all other classes
 */
public  class Whiteboard implements ISoftKeyboardListener, IObjDimChangedListener {
    /**
     * Action of the keyboard-info broadcast the receiver listens for; IS_VISIBLE_WINDOW below is
     * the boolean extra it reads from it.
     */
    private static final String RESPONSE_AXT9INFO = "ResponseAxT9Info";
    /**
     * Set once the views have been added to the window manager and cleared when they are removed;
     * it keeps addView and removeViewImmediate from running twice.
     */
    public static boolean isWhiteBoardAttached = false;
    /**
     * Decides whether toggleWrittingBoard stops or attaches the board, whether show and hide act,
     * and whether a screenshot is composed.
     */
    public static boolean isWhiteBoardVisible = false;
    private static final String TAG = Whiteboard.class.getSimpleName();
    //singleton instance
    private static Whiteboard mWhiteboard = null;
    // floating toolbar that controls the spen view
    public FloatingToolBar mNoteButton;

    /**
     * Orientation of the floating toolbar of the whiteboard
     */
    public static Boolean mIsVertical = false;
    /**
     * Location of the saved teacher screenshot
     */
    static public final String mStaticPath = "///mnt/sdcard/";
    static public final String mStaticFileName = "teacherscreenshot.jpg";
    /**
     * Spen drawing view of the whiteboard
     */
    public SCCustomSpenView mWhiteboardView;

    private static final String IS_VISIBLE_WINDOW = "AxT9IME.isVisibleWindow";
    /**
     * Last keyboard state from the broadcast; it is read as shown when the extra is absent.
     */
    private boolean mIsKeypadShown;
    /**
     * The toolbar layout setup in attachWritingBoard runs only on the first attach of this
     * instance.
     */
    private boolean firstTimeAttach = true;

    /**
     * Cached by toggleWrittingBoard, takeCanvasScreenshot and removeWritingBoard, whichever runs
     * first.
     */
    WindowManager mwindowManager;

    //Broadcast receiver for AXT9 Status
    private BroadcastReceiver mSipReceiver = null;
    //Intent filter for to register AXT9 Broadcast
    private IntentFilter mSipIntentFilter;
    //True once mSipReceiver has been registered with the mini mode service
    private boolean mSipReceiverRegistered = false;

    /**
     * Runs the delayed toolbar hide in hideWritingBoard on the thread that built this instance.
     */
    Handler postHandler = new Handler();

    /**
     * This destructor removes the spen views and unregisters the keyboard receiver
     */
    public void onDestroy(Context ctx) {
        // Runs while isWhiteBoardAttached is still true, because removeWritingBoard does nothing
        // once that flag is false.
        removeWritingBoard(ctx);

        // Unregisters only what the constructor registered; clearing both fields makes a second
        // onDestroy skip this step.
        if (mSipReceiver != null && mSipReceiverRegistered) {
            MiniModeService.getInstance().unregisterReceiver(mSipReceiver);
            mSipReceiverRegistered = false;
            mSipReceiver = null;
        }

        // Forced false even when removeWritingBoard left the views in place because one of them
        // was null.
        isWhiteBoardAttached = false;

        // Drops the shared instance, so the next getInstance builds a new one with a new receiver.
        mWhiteboard = null;
    }

    /**
     * Returns the single shared instance, creating it on first use
     *
     * @return Whiteboard - It's class reference that controls who will attach and remove its
     *                      views
     */
    public static  Whiteboard getInstance() {
        // Created on the first call; later calls get the same object until onDestroy clears it.
        if (mWhiteboard == null) {
            mWhiteboard = new Whiteboard();
        }
        return mWhiteboard;
    }

    /**
     * Default constructor
     */
    public Whiteboard() {
        if (mSipIntentFilter == null) {
            mSipIntentFilter = new IntentFilter();
            mSipIntentFilter.addAction(RESPONSE_AXT9INFO);
        }

        // The receiver always stores the keyboard state but realigns the view only while the board
        // is visible and exists, so broadcasts that arrive while it is hidden only update the
        // flag.
        mSipReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                mIsKeypadShown = intent.getBooleanExtra(IS_VISIBLE_WINDOW, true);
                if (isWhiteBoardVisible && mWhiteboardView != null) {
                    mWhiteboardView.allignAccordingToKeyboard(mIsKeypadShown);
                }
            }
        };

        // With no running service nothing is registered and mSipReceiverRegistered stays false, so
        // onDestroy skips the unregister.
        if (MiniModeService.getInstance() != null) {
            MiniModeService.getInstance().registerReceiver(mSipReceiver, mSipIntentFilter);
            mSipReceiverRegistered = true;
        }
    }

    /**
     * Asks for the whiteboard to stop when it is visible, otherwise attaches it.
     */
    public void toggleWrittingBoard(Context ctx) {
        mwindowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if (isWhiteBoardVisible) {
            // A visible board is closed by sending a broadcast with the stop action, not by
            // calling hideWritingBoard directly.
            Intent intent = new Intent();
            intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SPEN_WHITEBOARD");
            ctx.sendBroadcast(intent);
        } else {
            attachWritingBoard(ctx, mwindowManager);
        }
    }

    public void refreshSCanvas() {
        // Needs mWhiteboardView, so it only works after initiallizeSPenSDK and before
        // removeWritingBoard.
        mWhiteboardView.clearAll();
    }

    /**
     * Returns null unless the board is visible.
     */
    public Bitmap takeCanvasScreenshot(Context mContext) {

        if (mwindowManager == null) {
            mwindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }

        Bitmap mImage = null;

        if(isWhiteBoardVisible){

            // The panel layout, controller panel and toolbar are taken off the screen before the
            // capture, and the layout and toolbar are put back after it.
            PanelManager.getInstance(mContext).removeLayout();
            SmartController.getInstance(mContext).hidePanel();
            if(mNoteButton != null){
                // The toolbar is detached at once and marked GONE; after it is re-added it stays
                // GONE until showBackToolBarandPanel makes it visible again.
                mwindowManager.removeViewImmediate(mNoteButton);
                mNoteButton.setVisibility(View.GONE);
                mNoteButton.invalidate();
            }
            // With both flags false the capture is only returned, not written to a file;
            // Screenshot cuts 48 pixels off its bottom or returns null, and drawBoardOver handles
            // the null case.
            mImage = drawBoardOver(Screenshot.getScreenShot(mContext, false, false));
            // Re-added with layout params for the current mIsVertical orientation.
            mwindowManager.addView(mNoteButton, LayoutManager.getToolBarPanelLayoutParams(mwindowManager, mIsVertical));
            PanelManager.getInstance(mContext).addLayout();
        }
        return mImage;
    }

    /**
     * The screen capture draws the app's own activity only, not the board's overlay window: the
     * board is drawn over it where it lies on the screen, over white when no screen of the app is
     * in front.
     */
    private Bitmap drawBoardOver(Bitmap screen) {
        // If the board view is missing or not laid out yet, the capture is returned unchanged,
        // even when it is null.
        if (mWhiteboardView == null || mWhiteboardView.getWidth() == 0 || mWhiteboardView.getHeight() == 0) {
            return screen;
        }
        if (screen == null) {
            // With no capture, a blank board-sized bitmap is used; for example, a 1280x800 view
            // gives a white 1280x800 image.
            screen = Bitmap.createBitmap(mWhiteboardView.getWidth(), mWhiteboardView.getHeight(), Bitmap.Config.ARGB_8888);
            screen.eraseColor(Color.WHITE);
        } else if (!screen.isMutable()) {
            // A Canvas can only draw into a mutable bitmap, so an immutable capture is copied
            // first.
            screen = screen.copy(Bitmap.Config.ARGB_8888, true);
        }
        int[] at = new int[2];
        // at receives the view's on-screen x and y; translating the canvas by them places the
        // board where it appears, so a view at (0, 25) is drawn 25 pixels down.
        mWhiteboardView.getLocationOnScreen(at);
        Canvas canvas = new Canvas(screen);
        canvas.translate(at[0], at[1]);
        mWhiteboardView.draw(canvas);
        return screen;
    }

    /**
     * The body is empty, so calling this has no effect.
     */
    public void rotateCanvas(boolean isLandscape) {
    }

    /**
     * Undoes what takeCanvasScreenshot leaves hidden: the toolbar becomes visible, the controller
     * panel is shown and the view's default selection is reset.
     */
    public void showBackToolBarandPanel(Context mContext) {
        if(mNoteButton != null){
            mNoteButton.setVisibility(View.VISIBLE);
            mNoteButton.invalidate();
        }

        SmartController.getInstance(mContext).showPanel();
        mWhiteboardView.setDefaultSelected();

    }

    /**
     * This functions attaches the spen layouts and displays  whiteboard.
     * @param ctx  - current context
     * @param wm - windows manager
     */
    public void attachWritingBoard(Context ctx, WindowManager wm) {

        // When the board is already visible nothing is attached and only the flag below is set.
        if(!isWhiteBoardVisible) {
            // The toolbar orientation and positions are set up only once per instance.
            if(firstTimeAttach) {
                if (mNoteButton != null) {
                    mNoteButton.setOrientation(!PanelManager.misVertical);
                }
                LayoutManager.setToolbarPositions();
                FloatingToolBar.getInstance().refreshLayout();
                firstTimeAttach = false;
            }

            // showWritingBoard is called while isWhiteBoardVisible is still false, which its guard
            // requires; it sets the flag itself.
            showWritingBoard(ctx);
        }

        isWhiteBoardVisible = true;
    }

    /**
     * This function only displays the view
     */
    public void showWritingBoard(Context mContext) {

        // Acts only when hidden and needs both views from initiallizeSPenSDK, since they are
        // dereferenced without checks.
        if (!isWhiteBoardVisible) {

            // The view adjusts to the current orientation before forceRotatetoLandscape locks the
            // rotation.
            mWhiteboardView.handleOrientation(mContext);

            // Do not rotate while the whiteboard is open
            forceRotatetoLandscape(mContext);

            mWhiteboardView.setVisibility(View.VISIBLE);
            mNoteButton.setVisibility(View.VISIBLE);

            //animation panel
            View animpanel = MiniModePanel.getInstance(mContext).getPanel();

            // The panel fades out over 200 ms, and the delayed task removes and re-adds the panel
            // layout after the same 200 ms, once the fade has finished.
            SCAnimator.getInstance(mContext).doAnimation(animpanel.findViewById(R.id.sc_panel), SCAnimator.AnimationType.FADE_OUT, 200);
            Handler m = new Handler();
            m.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PanelManager.getInstance(mContext).removeLayout();
                    PanelManager.getInstance(mContext).addLayout();

                }
            }, 200);

            SCAnimator.getInstance(mContext).doAnimation(mNoteButton.findViewById(R.id.sc_animationwrapper), SCAnimator.AnimationType.FADE_IN, 200);

            // Set only here and in attachWritingBoard, after both views have been made visible.
            isWhiteBoardVisible = true;

            /** for logging spen drawing event */
            EventLog.addEvent(Event.Module.IMS, Event.Events.LT_SPEN_DRAWING);
        }
    }

    /**
     * This function only hides the views of the whiteboard
     */
    public void hideWritingBoard(final Context mcontext) {


        // Acts only when the board is visible and both views exist; in any other case the flag
        // stays as it was.
        if (isWhiteBoardVisible) {
            if (mWhiteboardView != null && mNoteButton != null) {

                mWhiteboardView.closeSpenView();


                // A non-null observer means forceRotatetoLandscape ran, so the saved rotation
                // settings are written back.
                if (mRotationObserver != null) {
                    restoreAccelerometerSetting(mcontext);
                }


                mWhiteboardView.hideAllSettingViews();

                if (mWhiteboardView.mPointerImageView != null) {
                    mWhiteboardView.mPointerImageView.setVisibility(View.GONE);
                }

                mWhiteboardView.removeSaveDialog();
                mWhiteboardView.setVisibility(View.GONE);

                // The toolbar fades out over 300 ms, and the delayed task sets it GONE after the
                // same 300 ms; the null check covers removeWritingBoard clearing mNoteButton in
                // between.
                SCAnimator.getInstance(mcontext).doAnimation(mNoteButton.findViewById(R.id.sc_animationwrapper),
                        SCAnimator.AnimationType.FADE_OUT, 300);

                postHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mNoteButton != null) {

                            mNoteButton.setVisibility(View.GONE);

                        }
                    }
                }, 300);

                // Cleared immediately, before the delayed toolbar hide runs.
                isWhiteBoardVisible = false;
            }
        }
    }

    /**
     * Locks the screen to its current rotation while the whiteboard is shown and
     * keeps auto-rotation switched off until the settings are restored.
     */
    private int mAutorotationFlag;
    private int mUserrotationFlag;
    /**
     * The two ints above keep the auto-rotate and user-rotation values from before the lock; a
     * non-null observer marks the lock as active.
     */
    private ContentObserver mRotationObserver;

    /**
     * Locks whatever rotation the display has now, not only landscape.
     */
    private void forceRotatetoLandscape(Context ctx) {

        try {
            // If a setting is missing the exception skips the rest of this block, so the fields
            // keep their previous values (0 before first use).
            mAutorotationFlag = Settings.System.getInt(ctx.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            mUserrotationFlag = Settings.System.getInt(ctx.getContentResolver(), "user_rotation");
            Log.d(TAG, "mAutorotationFlag " + mAutorotationFlag);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "SettingNotFoundException");
            e.printStackTrace();
        }

        final Context tempCtx = ctx;
        // Auto-rotate is switched off first, and the current rotation is then written as the user
        // rotation so the display stays where it is. Surface.ROTATION_0, 90 and 180 map to 0, 1
        // and 2, and any other value maps to 3; a device held at 90 degrees writes 1.
        Settings.System.putInt(ctx.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        Display display = ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int orientation = display.getRotation();
        switch (orientation)
        {
            case Surface.ROTATION_0:
                Settings.System.putInt(ctx.getContentResolver(), "user_rotation", 0);
                break;
            case Surface.ROTATION_90:
                Settings.System.putInt(ctx.getContentResolver(), "user_rotation", 1);
                break;
            case Surface.ROTATION_180 :
                Settings.System.putInt(ctx.getContentResolver(), "user_rotation", 2);
                break;
            default:
                Settings.System.putInt(ctx.getContentResolver(), "user_rotation", 3);
                break;
        }

        // Registered once; it watches the auto-rotate setting, writes 0 back on every change and
        // shows a toast.
        if (mRotationObserver == null) {
            mRotationObserver = new ContentObserver(new Handler()){
                @Override
                public void onChange(boolean selfChange) {
                    Settings.System.putInt(ctx.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

                    ImsToast.show(tempCtx, R.string.sc_stop_autorotation, Toast.LENGTH_SHORT);
                }
            };
            ctx.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION)
                    , true, mRotationObserver);
        }
    }

    /**
     * The observer is unregistered before the writes below, so its onChange does not switch
     * auto-rotate back off.
     */
    private void restoreAccelerometerSetting(Context ctx) {
        Log.d(TAG, "enter - restoreAccelerometerSetting");
        // Remove RotationObserver
        if (mRotationObserver != null) {
            Log.d(TAG, "unregisterContentObserver");
            ctx.getContentResolver().unregisterContentObserver(mRotationObserver);
            mRotationObserver = null;
        }

        Settings.System.putInt(ctx.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
                mAutorotationFlag);
        Settings.System.putInt(ctx.getContentResolver(),
                "user_rotation", mUserrotationFlag);
    }

    /**
     *
     * This function removes all the spenview and its layout forever, only gets recreated again
     * by pres ing on the white board button.
     *
     * @param ctx - current context
     *
     *
     */
    public void removeWritingBoard(Context ctx) {
        if(mwindowManager == null){
            mwindowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        }
        // Only an attached board is torn down; otherwise this does nothing beyond caching the
        // window manager.
        if (isWhiteBoardAttached) {

            if (mWhiteboardView != null) {
                mWhiteboardView.hideAllSettingViews();
                // The view's setting views are hidden and the view is closed before it leaves the
                // window.
                mWhiteboardView.close();


            }


            // Views are removed and the fields cleared only when both views and the window manager
            // exist; if not, isWhiteBoardAttached stays true.
            if (mWhiteboardView != null && mNoteButton != null && mwindowManager != null) {

                mwindowManager.removeViewImmediate(mWhiteboardView);
                mwindowManager.removeViewImmediate(mNoteButton);

                if (mRotationObserver != null) {
                    restoreAccelerometerSetting(ctx);
                }

                // With the fields cleared, initiallizeSPenSDK must run again before the board can
                // be shown or hidden.
                isWhiteBoardAttached = false;

                mWhiteboardView = null;

                mNoteButton = null;

                isWhiteBoardVisible = false;

            }
        }
    }

    /***
     * this function creates the spen view and the floating toolbar, which are attached once
     * and then only shown or hidden.
     * @param ctx   - current context
     */
    public void initiallizeSPenSDK(Context ctx) {
        // The toolbar and its drag handling are built once; for a non-teacher this returns here
        // and nothing is created.
        if (mNoteButton == null) {
            if(! LessonManager.getInstance(ctx).isTeacher()) {
                return;
            }
            mNoteButton = new FloatingToolBar(ctx, null, mIsVertical);

            handleDrag(ctx, mIsVertical);
        }

        // A new drawing view is built on every call, even when the toolbar already exists.
        mWhiteboardView = new SCCustomSpenView(ctx, mNoteButton, this, this);

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        // Views are added only when not yet attached: the full-screen board, and the toolbar for
        // teachers.
        if (!isWhiteBoardAttached) {
            wm.addView(mWhiteboardView, LayoutManager.getFullScreenLayoutParams(wm));
            if(LessonManager.getInstance(ctx).isTeacher()) {
                wm.addView(mNoteButton, LayoutManager.getToolBarPanelLayoutParams(wm, mIsVertical));
            }
            isWhiteBoardAttached = true;

        }

        // Both start hidden; showWritingBoard reveals them.
        mWhiteboardView.setVisibility(View.GONE);
        mNoteButton.setVisibility(View.GONE);
    }

    // offset between the touch point and the toolbar position while dragging
    private float mSmoothX = 0.0F;
    /**
     * The offset is the toolbar position minus the touch position at ACTION_DOWN. For example, a
     * toolbar at x 100 touched at raw x 130 gives -30, and dragging to 200 moves the toolbar to
     * 170.
     */
    private float mSmoothY = 0.0F;

    View.OnTouchListener floatBarDragListenerClass = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {


            // On release the offsets are reset and both toolbar shadows return to the normal
            // drawable.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mSmoothX = 0;
                mSmoothY = 0;

                View view = FloatingToolBar.getInstance().mRootView.findViewById(R.id.wbrelativeidhorizontalshadow);
                view.setBackgroundResource(R.drawable.mini_mode_bg_02_shadow);

                view = FloatingToolBar.getInstance().mRootView.findViewById(R.id.wbrelativeidverticalshadow);
                view.setBackgroundResource(R.drawable.mini_mode_bg_02_shadow);

            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // If the drawing view takes the press, the event is consumed and no offset is
                // recorded.
                if(mWhiteboardView.onStartMoveToolbar(event)){
                    return  true;
                }

               mSmoothX = LayoutManager.mcurrentToolbarLayoutX - event.getRawX();
                mSmoothY = LayoutManager.mcurrentToolbarLayoutY - event.getRawY();
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {


                {
                    View view = FloatingToolBar.getInstance().mRootView.findViewById(R.id.wbrelativeidhorizontalshadow);
                    view.setBackgroundResource(R.drawable.mini_mode_bg_02_deep_shadow);

                    view = FloatingToolBar.getInstance().mRootView.findViewById(R.id.wbrelativeidverticalshadow);
                    view.setBackgroundResource(R.drawable.mini_mode_bg_02_deep_shadow);


                    // The orientation is worked out again for the new position; if it changes, the
                    // toolbar flips, both static flags follow, and the open setting views are
                    // hidden.
                    Boolean isToolbarVertical = LayoutManager.getToolBarLayoutOrientation(FloatingToolBar.misVertical);

                    LayoutManager.mcurrentToolbarLayoutX = (int) ((int) event.getRawX() + mSmoothX);
                    LayoutManager.mcurrentToolbarLayoutY = (int) ((int) event.getRawY() + mSmoothY);


                    if (isToolbarVertical.booleanValue() != FloatingToolBar.misVertical) {
                        FloatingToolBar.misVertical = isToolbarVertical;
                        mIsVertical = FloatingToolBar.misVertical;
                        FloatingToolBar.getInstance().setOrientation(FloatingToolBar.misVertical);
                        mWhiteboardView.hideAllSettingViews();
                    }
                    mWhiteboardView.onMoveToolbar(event);
                    FloatingToolBar.getInstance().refreshLayout();
                }
            }

            // Every event except a press taken by the drawing view returns false, so other
            // handlers still receive it.
            return false;
        }
    };

    Handler mAnimationHandler = new Handler();
    /**
     *
     * This method handles drags for both v and h
     *
     * @param ctx
     * @param isVertical - flag which holds as orientation
     */
    private void handleDrag(Context ctx, Boolean isVertical) {

        View v;
        // The horizontal and vertical move handles share one listener, so both orientations drag
        // the same way.
        v = mNoteButton.mMove.findViewById(R.id.i_toolbar_move_sc);
        v.setEnabled(true);
        v.setOnTouchListener(floatBarDragListenerClass);

        v = mNoteButton.mMove_v.findViewById(R.id.i_toolbar_move_sc_v);
        v.setEnabled(true);
        v.setOnTouchListener(floatBarDragListenerClass);
    }

    @Override
    public void softKeyboardShown() {
    }

    @Override
    public void softKeyboardHidden() {
        // The view is realigned for a closed keyboard; softKeyboardShown above has no body.
        mWhiteboardView.allignAccordingToKeyboard(false);
    }

    @Override
    public void onControlNotFocused(boolean hide) {

        // Only on non-XHDPI layouts, timed from the same post: at 100 ms the board is hidden and
        // flagged invisible, at 300 ms it is shown again, and at 500 ms the soft keyboard is
        // forced onto the pen view.
        if (!LayoutManager.isXHDPI()) {
            Handler h;

            h = new Handler();
            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mWhiteboardView.hideAllSettingViews();
                    if (mWhiteboardView.mPointerImageView != null) {
                        mWhiteboardView.mPointerImageView.setVisibility(View.GONE);
                    }
                    mWhiteboardView.removeSaveDialog();
                    mWhiteboardView.setVisibility(View.GONE);

                    isWhiteBoardVisible = false;



                }
            }, 100);
            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mWhiteboardView.setVisibility(View.VISIBLE);
                    isWhiteBoardVisible = true;

                }
            }, 300);
            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The input method manager comes from MiniModeService, so this needs that
                    // service to be running.
                    InputMethodManager imm = (InputMethodManager) MiniModeService.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mWhiteboardView.mSpenSingleView, InputMethodManager.SHOW_FORCED);
                }
            }, 500);
        }
    }
}
