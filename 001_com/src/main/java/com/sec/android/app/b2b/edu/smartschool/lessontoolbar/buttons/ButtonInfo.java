/*
 * Base class for the lesson toolbar buttons: it holds each button's label, icon, selection, enable
 * and order state, and two static structures that every button shares, mActionMap (mode to button)
 * and stackOperation with mcurrentMode (the modes now active). A click runs onClick(View), which
 * toggles the highlight and calls closePreviousOperation; that method uses doStackOperation to
 * decide whether the new mode may start, calls recycleOperation on the button it replaces, and
 * blocks some modes while screen sharing is active. The static helpers load launcher icons, mark
 * the built-in default apps with grid positions, build app buttons for the default apps that
 * resolve on the device, sort buttons, and report the screen-share state.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenH264Mgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Subclasses supply recycleOperation, which is how another button's closePreviousOperation stops
 * this button's running operation.
 */
public abstract class ButtonInfo {
    private final String TAG = ButtonInfo.class.getSimpleName();
    /**
     * ADD pushes a mode only if it is absent and makes it current; REMOVE drops it but leaves
     * mcurrentMode as it was; REMOVE_AND_UPDATE drops it and resets mcurrentMode to the new top,
     * or INVALID if the stack is empty; CHECK_IF_PRESENT is the only one whose return value means
     * anything.
     */
    public enum StackOperation {
        ADD,
        REMOVE,
        REMOVE_AND_UPDATE,
        CHECK_IF_PRESENT
    }
    /**
     * Each value keys at most one button in mActionMap; INVALID marks that no operation is
     * current.
     */
    public enum SControllerMode {
        MONITORING, 
        WHITEBOARD,
        SCREEN_SHARE,
        SEND_CONTENTS,
        AUTORUN,
        LOCK,
        CONTENT_SYNC,
        WHITEBAORD_SAVE_DIALOG,
        REMOTE_SHARING_DIALOG,      /* pop up dialog for showing giving feedback on access remote sharing */
        SETTINGS,
        URL,
        SNOTE,
        APP, 
        ADDAPPURL,
        TEACHER_SETTINGS,
        SAVE,
        MINI_NOTE,
        ALL_SHARE,
        LOCKINTERACTION,
        ALLOWEDAPPLIST,
        OPENURL,
        OPENAPP,
        STARTTIMER,
        AUTO_POWER_OFF,
        STARTGROUPACTIVITY,
        QUIZPOLL,
        SCREENSHARQUALITYSETTING,
        OFFLINESTUDENTINVITE,
        END_LESSON, 
        SIGN_OUT,
        LOCKBUTTON,
        ENDGROUPACTIVITY,
        INVALID,
    }

    /**
     * Shared by all buttons and written only by doStackOperation, cleanUpActionMap and this
     * initializer; it is INVALID while no operation is running.
     */
    protected static SControllerMode mcurrentMode = SControllerMode.INVALID;
    protected Context mContext;
    public String mButtonId;
    public String mtext;
    private int mdrawableTop;
    private Drawable mDrawableImage;
    public SControllerMode mMode;
    public Boolean mIsEnabled = true;
    /**
     * Filled by the constructors, so a later button with the same mode replaces the earlier entry;
     * closePreviousOperation looks buttons up here to recycle them.
     */
    public static Map<SControllerMode, ButtonInfo> mActionMap = new HashMap<SControllerMode, ButtonInfo>();
    /**
     * Holds the active modes in the order they were added; ADD checks contains first, so no mode
     * appears twice.
     */
    public static Stack<SControllerMode> stackOperation = new Stack<SControllerMode>();
    public boolean mIsSelected = false;
    public boolean mIsInPanel = true;
    protected boolean mOpen = false;
    public boolean mIsDefaultApp;
    /**
     * Order key for non-app buttons in sortList; addDefaultAppButtons sets it to
     * DEFAULT_APP_MPOS_INDEX plus the array index.
     */
    public int mPosition = 0;
    /**
     * Set by checkDefaultAppList: APP_START_INDEX plus the matching index for a default app, 1000
     * otherwise; sortList orders default apps by it.
     */
    public int mGridPosition = 0;
    public int mSelectedImage;
    public int mUnSelectedImage;
    public int mEnabledImage;
    public int mDisabledImage;
    
    public SCButton mView;    // when there is a update, this is where to update
    public static final int DEFAULT_APP_MPOS_INDEX = 15;

    /**
     * Searched by case-insensitive substring in checkDefaultAppList, first match wins; some
     * entries join two activity names into one string, so either name finds the same index, e.g.
     * both file-manager activity names at index 7 get grid position 21 + 7 = 28.
     */
    private static String[] mDefaultAppList = {
        "com.sec.android.app.b2b.edu.smartschool.application.SSMainActivity",
            "com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.shortcut.LocalLibraryShortcutActivity",
            "com.android.browser.BrowserActivitycom.sec.android.app.sbrowser.SBrowserMainActivity",
            "com.privenex.filemanager.FmFileTreeListActivitycom.samsung.android.snote.control.ui.filemanager.MainHomeActivity",
            "com.privenex.splash.SplashActivity",
            "com.google.android.maps.MapsActivity",
            "com.sec.android.app.popupcalculator.Calculator",
            "com.sec.android.app.myfiles.Myfilescom.sec.android.app.myfiles.MainActivity",
            "com.google.android.youtube.app.honeycomb.Shell$HomeActivity",
            "com.android.calendar.AllInOneActivity"
    };

    /**
     * Parallel to mDefaultAppActivityNameList, both with 14 entries: index i pairs a package with
     * its activity, and addDefaultAppButtons walks the two together; a repeated package or
     * activity gives a second candidate for the same app.
     */
    private static String[] mDefaultAppPackageNameList = {
        "com.sec.android.app.b2b.edu.smartschool",
            "com.sec.android.app.b2b.edu.smartschool.lms",
            "com.android.browser",
            "com.sec.android.app.sbrowser",
            "com.sec.android.app.snotebook",
            "com.samsung.android.snote",
            "com.privenex.PolarisOfficeStdForTablet",
            "com.privenex.polarisoffice5tablet",
            "com.google.android.apps.maps",
            "com.sec.android.app.popupcalculator",
            "com.sec.android.app.myfiles",
            "com.sec.android.app.myfiles",
            "com.google.android.youtube",
            "com.android.calendar"
    };

    private static String[] mDefaultAppActivityNameList = {
        "com.sec.android.app.b2b.edu.smartschool.application.SSMainActivity",
            "com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.shortcut.LocalLibraryShortcutActivity",
            "com.android.browser.BrowserActivity",
            "com.sec.android.app.sbrowser.SBrowserMainActivity",
            "com.privenex.filemanager.FmFileTreeListActivity",
            "com.samsung.android.snote.control.ui.filemanager.MainHomeActivity",
            "com.privenex.splash.SplashActivity",
            "com.privenex.splash.SplashActivity",
            "com.google.android.maps.MapsActivity",
            "com.sec.android.app.popupcalculator.Calculator",
            "com.sec.android.app.myfiles.Myfiles",
            "com.sec.android.app.myfiles.MainActivity",
            "com.google.android.youtube.app.honeycomb.Shell$HomeActivity",
            "com.android.calendar.AllInOneActivity"
    };

    public static final int APP_START_INDEX = 21;

    /**
     * mUnSelectedImage still holds 0 when this runs, so both image ids start as 0 until a subclass
     * assigns them; setBackgroundResource(0) then clears the image.
     */
    public ButtonInfo(Context context, String buttonid, String text,
            int drawabletop, Boolean isenabled, SControllerMode mode) {
        mContext = context;
        mButtonId = buttonid;
        mtext = text;
        mdrawableTop = drawabletop;
        mIsEnabled = isenabled;
        mMode = mode;
        mEnabledImage = mUnSelectedImage;
        mDisabledImage = mUnSelectedImage;
        // Registering here exposes this object through the static map before any subclass
        // constructor has run.
        mActionMap.put(mode, this);
     }

     /**
      * Unlike the resource-id constructor, this one leaves mdrawableTop and the enabled or
      * disabled image ids at 0.
      */
     public ButtonInfo(Context context, String buttonid, String text,
             Drawable drawableImage, Boolean isenabled, SControllerMode mode) {
         mContext = context;
         mButtonId = buttonid;
         mtext = text;
         mDrawableImage = drawableImage;
         mIsEnabled = isenabled;
         mMode = mode;
         mActionMap.put(mode, this);
     }


    @Override
     public String toString() {
         // Returns only the mode name; addDefaultAppButtons stores it as the button id.
         String str = "";
         str += mMode;
         return str;
     }

    /**
     * @return the mbuttonId
     */
    public String getMbuttonId() {
        return mButtonId;
    }

    /**
     * @param mbuttonId the mbuttonId to set
     */
    public void setMbuttonId(String mbuttonId) {
        this.mButtonId = mbuttonId;
    }

    /**
     * @return the mtext
     */
    public String getMtext() {
        return mtext;
    }

    /**
     * @param mtext the mtext to set
     */

    public void setMtext(String mtext) {
        this.mtext = mtext;
        // Keeps the hover text of the bound view in step with the label; with no view bound, only
        // the field changes.
        if(mView != null){
            mView.setHoverText(mtext);
        }
    }

    /**
     * @return the mdrawableTop
     */
    public int getMdrawableTop() {
        return mdrawableTop;
    }

    /**
     * @param mdrawableTop the mdrawableTop to set
     */
    public void setMdrawableTop(int mdrawableTop) {
        this.mdrawableTop = mdrawableTop;
    }
    
    /**
     * @return the mDrawableImage
     */
    public Drawable getMdrawableImage() {
        return mDrawableImage;
    }
    
    /**
     * @param mdrawableImage the mDrawableImage to set
     */
    public void setMdrawableImage(Drawable mdrawableImage) {
        this.mDrawableImage = mdrawableImage;
    }

    /**
     * @return the misenabled
     */
    public Boolean getMisEnabled() {
        return mIsEnabled;
    }

    /**
     * @param misenabled the misenabled to set
     */
    public void setMisEnabled(Boolean misenabled) {
        this.mIsEnabled = misenabled;
    }

    /**
     * Works as a toggle: if this mode is already on the stack the highlight goes off, otherwise it
     * goes on, except that SCREEN_SHARE is not highlighted here. The return value comes from
     * closePreviousOperation, and false means the new mode was refused.
     */
    protected boolean onClick(View v){
        if(doStackOperation(mMode, StackOperation.CHECK_IF_PRESENT)){
            setButtonSelected(v, false);
        } else {
           if (mMode != SControllerMode.SCREEN_SHARE) {
                setButtonSelected(v, true);
           }
        }
        return closePreviousOperation();
    }

    /**
     * Empty hook that subclasses may override; the toolbar click path above does not call it.
     */
    public void onClick(Context context, View v){

    }

    /**
     * Called on the button whose operation is being replaced, found through mActionMap.
     */
    public abstract void recycleOperation();
    /**
     * Returns true when the clicked mode may go ahead and false after a toast refuses it. If the
     * current mode already equals this button's mode, neither branch runs and the result is true
     * with no change.
     */
    public boolean closePreviousOperation(){
        Log.d(TAG, "ButtonInfo - closePreviousOperation");
        boolean result = true;
        // mMode can be swapped for a substitute mode below, so the original is kept to restore it
        // on the refusal paths and at the end.
        SControllerMode savedMode = mMode;
        // First operation of the lesson. SCREEN_SHARE is recorded as CONTENT_SYNC while whiteboard
        // sharing is on, or as REMOTE_SHARING_DIALOG while a remote screen is shared or broadcast,
        // and pushes nothing otherwise; any other mode pushes itself.
        if(mcurrentMode == SControllerMode.INVALID && stackOperation.isEmpty()){
            if (mMode == SControllerMode.SCREEN_SHARE) {
                if (ImsCoreServerMgr.getInstance(mContext).isWhiteboardShareEnabled()) {
                    doStackOperation(SControllerMode.CONTENT_SYNC, StackOperation.ADD);
                } else if (ImsCoreServerMgr.getInstance(mContext).getScreenShareMgr().isRemoteScreenShared()
                        || ((SharingButton)this).mScreenH264Mgr.isRemoteScreenBroadcasting()) {
                    // The cast means only a SharingButton may reach this branch with SCREEN_SHARE.
                    doStackOperation(SControllerMode.REMOTE_SHARING_DIALOG, StackOperation.ADD);
                }
            } else {
                doStackOperation(mMode, StackOperation.ADD);
            }
            
        }else if(mcurrentMode != mMode){

            // This rewrites the button's own mMode field for the rest of this call; it is restored
            // before returning. Every later check in this method sees CONTENT_SYNC or
            // REMOTE_SHARING_DIALOG instead of SCREEN_SHARE.
            if (mMode == SControllerMode.SCREEN_SHARE && ImsCoreServerMgr.getInstance(mContext).isWhiteboardShareEnabled()) {
                mMode = SControllerMode.CONTENT_SYNC;
            } else if (mMode == SControllerMode.SCREEN_SHARE
                    && (ImsCoreServerMgr.getInstance(mContext).getScreenShareMgr().isRemoteScreenShared()
                            || ((SharingButton)this).mScreenH264Mgr.isRemoteScreenBroadcasting())) {
                mMode = SControllerMode.REMOTE_SHARING_DIALOG;
            }

            // If screen share is on either side, the current operation is not recycled here; a
            // second SCREEN_SHARE click returns true at once when screen share is already on the
            // stack.
            if (mMode == SControllerMode.SCREEN_SHARE || mcurrentMode == SControllerMode.SCREEN_SHARE ) {
                if (mMode == SControllerMode.SCREEN_SHARE 
                        && doStackOperation(SControllerMode.SCREEN_SHARE, StackOperation.CHECK_IF_PRESENT)){
                    return true;
                }
            }else {
                // A mode that is already running but not on top is taken back up without changes.
                if(mMode != mcurrentMode
                        && doStackOperation(mMode, StackOperation.CHECK_IF_PRESENT)) {
                    mMode = savedMode;
                    return true;
                }
                // this will be fallowup for closing previous operation
                if (!doStackOperation(SControllerMode.SCREEN_SHARE, 
                                            StackOperation.CHECK_IF_PRESENT) && mActionMap != null) {
                    if (mcurrentMode == SControllerMode.CONTENT_SYNC || 
                                mcurrentMode == SControllerMode.REMOTE_SHARING_DIALOG) {
                        mActionMap.get(SControllerMode.SCREEN_SHARE).recycleOperation();
                    } else if(!((mcurrentMode == SControllerMode.LOCKBUTTON && mMode == SControllerMode.ALLOWEDAPPLIST)
                            || (mcurrentMode == SControllerMode.AUTORUN && mMode == SControllerMode.OPENAPP)
                            || (mcurrentMode == SControllerMode.AUTORUN && mMode == SControllerMode.OPENURL)))
                    {
                        mActionMap.get(mcurrentMode).recycleOperation();
                    }
                }
            }

            // While screen share runs, MONITORING may only resume if it is already on the stack; a
            // new start is refused with a toast.
            if (doStackOperation(SControllerMode.SCREEN_SHARE, StackOperation.CHECK_IF_PRESENT)
                     && mMode == SControllerMode.MONITORING) {
                if (doStackOperation(SControllerMode.MONITORING, StackOperation.CHECK_IF_PRESENT)) {
                    return true;
                }
                ImsToast.show(mContext, R.string.i_precondition_assing_presenter,
                        Toast.LENGTH_SHORT);
                return false;
            }

            // Starting screen share stops monitoring. Under screen share, LOCKBUTTON follows the
            // same rule as MONITORING, and STARTGROUPACTIVITY is always refused.
            if (mMode == SControllerMode.SCREEN_SHARE
                    && doStackOperation(SControllerMode.MONITORING, StackOperation.CHECK_IF_PRESENT)) {
                mActionMap.get(SControllerMode.MONITORING).recycleOperation();
            } else if (doStackOperation(SControllerMode.SCREEN_SHARE, StackOperation.CHECK_IF_PRESENT)
                     && mMode == SControllerMode.LOCKBUTTON) {
                if (doStackOperation(SControllerMode.LOCKBUTTON, StackOperation.CHECK_IF_PRESENT)) {
                    return true;
                }
                ImsToast.show(mContext, R.string.i_precondition_assing_presenter,
                        Toast.LENGTH_SHORT);
                return false;
            } else if(doStackOperation(SControllerMode.SCREEN_SHARE, StackOperation.CHECK_IF_PRESENT)&& (mMode == SControllerMode.STARTGROUPACTIVITY)){
                ImsToast.show(mContext, R.string.i_precondition_assing_presenter,
                        Toast.LENGTH_SHORT);
                return false;
            }

            // Closing of main panel if Autorun button is clicked in main panel
            if (mcurrentMode == SControllerMode.AUTORUN) {
                   AutorunButton autorunBtn = null;
                   if (mActionMap != null) {
                       autorunBtn = (AutorunButton) mActionMap.get(mcurrentMode);
                   }
                   // The broadcast goes out only when the autorun menu layout exists, that is,
                   // when the menu has been built.
                   if (autorunBtn != null
                           && autorunBtn.getAutoRunLayout() != null) {
                       Intent closeMainPanelIntent = new Intent(
                               "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_AUTORUN_MENU");
                       mContext.sendBroadcast(closeMainPanelIntent);
                   }
            }

            // Closing of main panel if App escape menu is clicked in main panel
            if(mcurrentMode == SControllerMode.LOCKBUTTON){
                Lock lockBtn=null;
                if(mActionMap!= null){
                lockBtn = (Lock) mActionMap.get(mcurrentMode);}
                // Same pattern as the autorun case, for the lock submenu.
                if(lockBtn != null && lockBtn.getLockSubMenuLayout() != null){
                    Intent closeMainPanelIntent = new Intent(
                            "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_LOCKBUTTON_MENU");
                    mContext.sendBroadcast(closeMainPanelIntent);
                }
            }

            // Additional code starts from here to handle white board
            if (mMode == SControllerMode.SCREEN_SHARE
                    &&
                    doStackOperation(SControllerMode.WHITEBOARD,
                            StackOperation.CHECK_IF_PRESENT)) {
                // Screen share over an active whiteboard is accepted without pushing anything.
                result = true;
            } else {
                if (mMode == SControllerMode.WHITEBOARD
                        &&
                        doStackOperation(SControllerMode.SCREEN_SHARE,
                                StackOperation.CHECK_IF_PRESENT)) {
                    // Whiteboard over screen share stops screen share first; if the whiteboard is
                    // already on the stack nothing more is pushed.
                    if (mActionMap != null) {
                        mActionMap.get(SControllerMode.SCREEN_SHARE).recycleOperation();
                    }
                    if (doStackOperation(SControllerMode.WHITEBOARD,
                            StackOperation.CHECK_IF_PRESENT)) {
                        return true;
                    }
                } else if (mMode == SControllerMode.SCREEN_SHARE) {
                    // SCREEN_SHARE is not pushed by this branch; it only returns true.
                    return true;
                } else if (doStackOperation(SControllerMode.WHITEBOARD,
                                StackOperation.CHECK_IF_PRESENT) &&
                        doStackOperation(SControllerMode.SCREEN_SHARE,
                                StackOperation.CHECK_IF_PRESENT)) {
                    // Both whiteboard and screen share are active and a different mode was
                    // clicked, so it is refused.
                    ImsToast.show(mContext, R.string.i_cannot_whiteboardhare, Toast.LENGTH_SHORT);
                    mMode = savedMode;
                    return false;
                }
                // Pushes the effective mode and makes it current; after a substitution this is
                // CONTENT_SYNC or REMOTE_SHARING_DIALOG, not SCREEN_SHARE.
                doStackOperation(mMode, StackOperation.ADD);
                result = true;
            }
        }

        mMode = savedMode;
        return result;
   }

    /**
     * Synchronized on the class, so each call reads or changes the stack and mcurrentMode as one
     * step; the calls in closePreviousOperation are separate steps. Example: with stack
     * [WHITEBOARD, LOCK], REMOVE_AND_UPDATE(LOCK) leaves [WHITEBOARD] with WHITEBOARD current,
     * while plain REMOVE would leave LOCK as current.
     */
    public synchronized static boolean doStackOperation(SControllerMode mode, StackOperation operation) {

        Log.d("ButtonInfo", "ButtonInfo - doStackOperation. Mode --" + mode.name() + "operation -- " + operation.name());
        switch (operation) {
            case ADD:
                // ADD of a mode already present does not move it or change the current mode.
                if (!stackOperation.contains(mode)) {
                    mcurrentMode = mode;
                    stackOperation.addElement(mcurrentMode);
                }
                break;

            case REMOVE:
                if (stackOperation.contains(mode)) {
                    // Stack.remove(Object) drops the first match, which is the only one because
                    // ADD blocks duplicates.
                    stackOperation.remove(mode);
                }
                break;

            case REMOVE_AND_UPDATE:
                if (stackOperation.contains(mode)) {
                    stackOperation.remove(mode);
                }

                if (stackOperation.isEmpty()) {
                    mcurrentMode = SControllerMode.INVALID;
                } else {
                    // peek gives the most recently added mode still present.
                    mcurrentMode = stackOperation.peek();
                }

                break;
            case CHECK_IF_PRESENT:
                return stackOperation.contains(mode);
            default:
                return false;
        }
        return false;
    }

    public void setButtonSelected(View v, Boolean select) {
        // The flag is stored even when the view is null or not an SCButton, so the model and the
        // view can differ.
        mIsSelected = select;

        if (v != null) {
            if (null == v || !(v instanceof SCButton)) {
                Log.e(TAG, "view is null or not instance of SCButton");
                return;
            }
            SCButton c = (SCButton)v;
            if(select){
                c.findViewById(R.id.sc_button_container).setBackgroundResource(R.drawable.lesson_toolbar_bg_active);
            } else {
                // Resource id 0 clears the container background.
                c.findViewById(R.id.sc_button_container).setBackgroundResource(0);
            }

            v.setSelected(select);
        }
    }

    public void setButtonEnabled(View v, Boolean select) {
        // Only the image background changes; the view's own enabled state is not touched.
        mIsEnabled = select;

        if (v != null) {
            if (null == v || !(v instanceof SCButton)) {
                Log.e(TAG, "view is null or not instance of SCButton");
                return;
            }
            SCButton c = (SCButton)v;
            if(select){
                c.findViewById(R.id.sc_button_image).setBackgroundResource(mEnabledImage);
            } else {
                c.findViewById(R.id.sc_button_image).setBackgroundResource(mDisabledImage);
            }

        }
    }
    
    /**
     * Clears the stack before dropping it, so any other reference to the same Stack object also
     * sees it empty; afterwards both static references are null and mcurrentMode is INVALID.
     */
    public static void cleanUpActionMap(){
        stackOperation.clear();
        mcurrentMode = SControllerMode.INVALID;
        stackOperation = null;
        mActionMap = null;
    }
    
    /**
     * Returns null if the package can no longer be found or the activity gives an icon id of 0.
     */
    public static Drawable getFullResIcon(ActivityInfo activityInfo, Context context) {
        Resources resources;
        PackageManager packageManager = context.getPackageManager();
        try {
            resources = packageManager.getResourcesForApplication(activityInfo.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            resources = null;
        }
        if (resources != null) {
            int iconId = activityInfo.getIconResource();
            if (iconId != 0) {
                return getFullResIcon(resources, iconId, context);
            }
        }
        return null;
    }

    /**
     * Loads the icon at the launcher's large-icon density for sharper icons; a missing resource
     * gives null instead of an exception.
     */
    private static Drawable getFullResIcon(Resources resources, int iconId, Context context) {
        Drawable d = null;
        try {
            ActivityManager am = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            int iconDpi = am.getLauncherLargeIconDensity();
            d = resources.getDrawableForDensity(iconId, iconDpi);
        } catch (Resources.NotFoundException e) {}

        return d;
    }

    /**
     * Case-insensitive substring match against each entry, first hit wins; a miss marks the app as
     * not default with grid position 1000. A null name throws.
     */
    public static void checkDefaultAppList(String name, AppInfo appInfo) {
        for(int appCount = 0; appCount < mDefaultAppList.length; appCount++) {
            if (mDefaultAppList[appCount].toLowerCase().contains(name.toLowerCase())) {
                appInfo.mIsDefaultApp = true;
                appInfo.mGridPosition = APP_START_INDEX + appCount;
                return;
            }
        }
        appInfo.mIsDefaultApp = false;
        appInfo.mGridPosition = 1000;
    }

    /**
     * Non-app buttons come before app buttons and are ordered by mPosition, e.g. 3 before 5 (3 - 5
     * = -2). Among apps, default ones come first, ordered by grid position (21 before 28); the
     * other apps follow, ordered by label with String.compareTo, which is case-sensitive.
     */
    public static void sortList(List buttonInfoList) {
        Collections.sort(buttonInfoList, new Comparator<ButtonInfo>() {
            public int compare(ButtonInfo arg0, ButtonInfo arg1) {
                int retval = 0;
                if(arg0.mMode == SControllerMode.APP || arg1.mMode == SControllerMode.APP ) {
                    if(arg0.mMode == SControllerMode.APP && arg1.mMode != SControllerMode.APP) {
                        retval = 1;
                    } else if(arg0.mMode == SControllerMode.APP && arg1.mMode == SControllerMode.APP) {
                        if(arg0.mIsDefaultApp &&  arg1.mIsDefaultApp) {
                            retval = arg0.mGridPosition - arg1.mGridPosition;
                        } else if(!arg0.mIsDefaultApp && !arg1.mIsDefaultApp) {
                            retval = arg0.mtext.compareTo(arg1.mtext);
                        } else if(arg0.mIsDefaultApp && !arg1.mIsDefaultApp) {
                            retval = -1;
                        } else if(!arg0.mIsDefaultApp && arg1.mIsDefaultApp) {
                            retval = 1;
                        } else {
                            retval = arg0.mPosition - arg1.mPosition;
                        }
                    } else if(arg0.mMode != SControllerMode.APP && arg1.mMode == SControllerMode.APP){
                        retval = -1;
                    }
                } else {
                    retval = arg0.mPosition - arg1.mPosition;
                }
                return retval;
            }
        });
    }

    /**
     * For each package and activity pair, resolves the explicit component and skips pairs not
     * installed on the device. It uses the MiniModeService instance as the Context, so that
     * service must be running.
     */
    public static void addDefaultAppButtons(ArrayList<ButtonInfo> mButtonsList) {

        PackageManager pm = MiniModeService.getInstance().getPackageManager();
        for(int count=0; count < mDefaultAppPackageNameList.length; count++) {

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(mDefaultAppPackageNameList[count],
                    mDefaultAppActivityNameList[count]));
            ResolveInfo resoleInfo = pm.resolveActivity(intent, 0);
            if(resoleInfo != null) {
                String appName = resoleInfo.loadLabel(pm).toString();
                Drawable appIcon = getFullResIcon(resoleInfo.activityInfo, MiniModeService.getInstance());

                ButtonInfo  button;

                // Each new AppInfo also registers itself in mActionMap under its mode, replacing
                // any earlier entry for that mode; the placeholder id is overwritten below.
                button = new AppInfo(MiniModeService.getInstance(), "22",
                        appName,
                        appIcon,
                        mDefaultAppPackageNameList[count],
                        mDefaultAppActivityNameList[count]) {
                    @Override
                    public void recycleOperation() {
                        // nothing
                    }
                };

                ButtonInfo.checkDefaultAppList(mDefaultAppActivityNameList[count], (AppInfo)button);

                button.mButtonId = button.toString();
                // Index 10 gives mPosition 10 + 15 = 25; these buttons start outside the panel.
                button.mPosition = count + DEFAULT_APP_MPOS_INDEX;
                button.mIsInPanel = false;
                mButtonsList.add(button);
            }
        }
    }
    
    /**
     * True when whiteboard sharing is on or either the screen-share manager or the H264 manager
     * reports private teaching, student screen share or teacher screen share.
     */
    public static boolean isScreenShareMode() {
        ImsCoreServerMgr mServerMgr = ImsCoreServerMgr.getInstance(MiniModeService.getInstance());
        IServerScreenShareMgr mServerSSMgr = mServerMgr.getScreenShareMgr();
        IServerScreenH264Mgr mServerSSMgrH264 = mServerMgr.getScreenH264Mgr();

        return (mServerMgr.isWhiteboardShareEnabled() || mServerSSMgr.isPrivateTeaching() || mServerSSMgr.isStudentScreenShare() ||
	                mServerSSMgr.isTeacherScreenShare() || mServerSSMgrH264.isPrivateTeaching() || mServerSSMgrH264.isStudentScreenShare() ||
	                mServerSSMgrH264.isTeacherScreenShare()) ? true: false;
	}
    
   /**
    * Same checks as isScreenShareMode without whiteboard sharing, so whiteboard sharing alone
    * gives false.
    */
   public static boolean isH264ScreenShareMode() {
        ImsCoreServerMgr mServerMgr = ImsCoreServerMgr.getInstance(MiniModeService.getInstance());
        IServerScreenShareMgr mServerSSMgr = mServerMgr.getScreenShareMgr();
        IServerScreenH264Mgr mServerSSMgrH264 = mServerMgr.getScreenH264Mgr();

        return (mServerSSMgr.isPrivateTeaching() || mServerSSMgr.isStudentScreenShare() ||
                mServerSSMgr.isTeacherScreenShare()|| mServerSSMgrH264.isPrivateTeaching() || mServerSSMgrH264.isStudentScreenShare() ||
                mServerSSMgrH264.isTeacherScreenShare()) ? true: false;
    }
}
