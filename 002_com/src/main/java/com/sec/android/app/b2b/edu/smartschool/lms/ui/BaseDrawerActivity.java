/*
 * Base activity that attaches a navigation drawer to a subclass screen and sends drawer menu picks
 * to other screens. A subclass calls setDrawerToActivity, which builds the drawer manager, adapter
 * and gesture manager together; later methods check the manager for null, so drawer handling stays
 * off until that call succeeds. Touches go to the gesture manager first, Back closes an open
 * drawer, and the action bar home item toggles it. A menu click records its type in LMSBasicInfo,
 * lets checkActivity decide whether this screen should finish, then launches the target.
 * Confirming sign-out broadcasts a logout action and finishes.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.SoftInputUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.ui.BoardListActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseDetailActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.LMSDrawerAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.LMSDrawerGestureManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.LMSDrawerInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.LMSDrawerMenuData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.common.CommonDrawerManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.LibraryTabListener;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.StudentsActivity;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

public class BaseDrawerActivity extends BaseActivity implements
        LMSDrawerInterfaceManager.LMSDrawer, View.OnClickListener {

    public static class Drawer {
        public static final String INTENT_DRAWER_SHOW = "isShowDrawer";
    }
    /**
     * Extra key under which moveToHomeActivity passes mIsNeedRefresh to HomeActivity.
     */
    protected final String DRAWER_INTENT_DATA_NEED_REFRESH = "is_need_to_refresh";
    private CommonDrawerManager mDrawerManager = null;
    private LMSDrawerAdapter mLMSDrawerAdapter = null;
    /**
     * Class name of the activity given to setDrawerToActivity; checkActivity and getCurDrawerType
     * compare against it.
     */
    private String mActivityClassName = null;
    /**
     * Set by checkActivity; when true, startActivityForResult finishes this activity after
     * starting the next one.
     */
    private boolean mIsNeedFinish = false;
    private boolean mIsNeedRefresh = false;
    private LMSDrawerGestureManager mLMSDrawerGestureManager = null;

    private CommonPreference mPreference = null;
    public final String DRAWER_PREFERENCE_IS_LAUNCHED = "is_launched";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String actonbarTitle = null;

        // Without a school name the title falls back to the app name resource.
        if (LMSBasicInfo.getSchoolName() == null) {
            actonbarTitle = getApplicationContext().getResources().getString(R.string.app_name);
        } else {
            actonbarTitle = LMSBasicInfo.getSchoolName();
        }
        setActionbarOption(R.drawable.tw_ic_ab_drawer, actonbarTitle, this);
        super.onCreate(savedInstanceState);
    }

    protected void setDrawerToActivity(Activity requestedActivity) {

        ActionBar actionbar = getActionBar();
        // With no action bar or no activity, all drawer fields stay null, which the null checks
        // elsewhere rely on.
        if (actionbar == null || requestedActivity == null)
            return;

        mActivityClassName = requestedActivity.getClass().getName();

        mDrawerManager = new CommonDrawerManager(requestedActivity);

        mLMSDrawerAdapter = new LMSDrawerAdapter(getBaseContext());
        mLMSDrawerAdapter.setLMSDrawerInterface(this);
        mDrawerManager.setAdapter(mLMSDrawerAdapter);

        mLMSDrawerGestureManager = new LMSDrawerGestureManager(getBaseContext(), mDrawerManager);

        // Highlights the menu entry for the current screen; see getCurDrawerType.
        mLMSDrawerAdapter.setSelectedMenuType(getCurDrawerType());

        if (LMSBasicInfo.isDrawerCoursesOpen()) {
            mLMSDrawerAdapter.expandGroups(0);
        }

        // Hide Drawer
        mDrawerManager.setVisible(false);

        // Drawer preference handling
        mPreference = new CommonPreference(getBaseContext(), "LMS_PREFERENCE");
        // The flag is stored before toggling, so the drawer opens automatically only on the first
        // setup ever, not on each activity.
        if (!mPreference.getBooleanPreference(DRAWER_PREFERENCE_IS_LAUNCHED)) {
            // open drawer menu first time only
            mPreference.setBooleanPreference(DRAWER_PREFERENCE_IS_LAUNCHED, true);
            toggleDrawer();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter is null until setDrawerToActivity runs; otherwise its texts are refreshed
        // for the new configuration.
        if (mLMSDrawerAdapter != null) {
            mLMSDrawerAdapter.onLocaleChanged();
            mLMSDrawerAdapter.notifyDataSetChanged();
        }
    }

    private int getCurDrawerType() {
        // Course detail always reports 10, the same type onMenuClicked uses to open it; other
        // screens use the type last stored in LMSBasicInfo.
        return (CourseDetailActivity.class.getName().equals(mActivityClassName)) ? 10
                : LMSBasicInfo.getCurDrawerType();
    }

    protected void toggleDrawer() {
        if (mDrawerManager != null) {
            if (mDrawerManager.isOpen()) {
                mDrawerManager.closeDrawer(true);
            } else {
                mDrawerManager.openDrawer(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home hides the soft keyboard and toggles the drawer, but the item is still passed to the
        // superclass.
        switch (item.getItemId()) {
        case android.R.id.home:
            SoftInputUtil.hideKeyboard(getBaseContext(), getCurrentFocus());
            toggleDrawer();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Closes an open drawer so it is not left showing over the screen being left behind.
        if (mDrawerManager != null && mDrawerManager.isOpen()) {
            toggleDrawer();
        }
        if (mIsNeedFinish) {
            finish();
        }
    }

    @Override
    public void onTitleClicked() {
        // A title click always asks HomeActivity to refresh, whatever setResultToDrawer stored.
        mIsNeedRefresh = true;
        moveToHomeActivity();
    }

    protected void moveToHomeActivity() {
        // Resets the stored drawer type to 0 and clears the stack above HomeActivity.
        LMSBasicInfo.setCurDrawerType(0);
        checkActivity(HomeActivity.class.getName());
        Intent intent = new Intent(getBaseContext(), HomeActivity.class);
        intent.putExtra(DRAWER_INTENT_DATA_NEED_REFRESH, mIsNeedRefresh);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onMenuClicked(LMSDrawerMenuData menuData) {
        // The type is stored before the switch, so getCurDrawerType reflects it even for types no
        // case handles, which launch nothing.
        LMSBasicInfo.setCurDrawerType(menuData.getType());
        switch (menuData.getType()) {
        case 10: {
            checkActivity(CourseDetailActivity.class.getName());
            Intent intent = new Intent(getBaseContext(), CourseDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Precondition: for this type the menu data must be an Integer course id, or the cast
            // throws ClassCastException.
            intent.putExtra("courseId", ((Integer) menuData.getData()).intValue());
            LMSBasicInfo.setCurSelectedCourseId((Integer) menuData.getData());
            LMSBasicInfo.setCurSelectedCourseName(menuData.getMenuName() + "");
            startActivity(intent);
            // activity animation (course object list)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
            break;
        case 11:
            // Resets shared static library state (background flag on, previous tab -1, search mode
            // off) so the library opens fresh.
            if(LibraryTabListener.isBackgroundActivity == false)
            {
                LibraryTabListener.isBackgroundActivity = true;
            }
            if(LibraryTabListener.prevTabPostion != -1)
                LibraryTabListener.prevTabPostion =-1;

            if (LibraryActivity.Library.isSearchMode == true) {
                LibraryActivity.Library.isSearchMode = false;
            }
            checkActivity(LibraryActivity.class.getName());

            // The library is started by action string rather than by class, in a new task with the
            // stack above it cleared.
            Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY");

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("Library", "Content");
            intent.putExtra("fullPath", "SmartSchool");
            startActivity(intent);

            break;
        case 12: {


            if(LibraryActivity.Library.isSearchMode)
            {
                LibraryActivity.Library.isSearchMode = false;
            }
            checkActivity(LibraryActivity.class.getName());
            intent = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY");

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("Library", "QuizBank");
            startActivity(intent);

            break;

        }
        case 13:
            checkActivity(StudentsActivity.class.getName());
            intent = new Intent(getBaseContext(), StudentsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        case 15:
            // log notice read event
            EventLog.addEvent(
                    Event.Module.LMS,
                    Event.Events.LMS_LAUNCHER_NOTICE_READ);

            checkActivity(BoardListActivity.class.getName());
            intent = new Intent(getBaseContext(), BoardListActivity.class);
            intent.putExtra("isNotice", true);
            startActivity(intent);
            break;
        case 16:
            checkActivity(HomeHelpDialog.class.getName());
            intent = new Intent(getBaseContext(), HomeHelpDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        case 17:
            // Opens a messaging screen through a lmsmsg URI, passing the user type, member id and
            // temporary class teacher details as extras.
            intent = new Intent(
                    "android.intent.action.VIEW",
                    Uri.fromParts("lmsmsg", "0", "lmsmsg"));
            intent.putExtra("usertype", LMSBasicInfo.getUserType());
            intent.putExtra("memberid", LMSBasicInfo.getId());
            intent.putExtra("start_tempclass_teachername",
                    LMSBasicInfo.getStartTempClassTeacherName());
            intent.putExtra("start_tempclass_teacherid",
                    LMSBasicInfo.getStartTempClassTeacherId());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        case 18:
            // Sign-out is asked through an OK/Cancel dialog; its result arrives in
            // onActivityResult with request code 20200.
            Intent i = new Intent(this, CommonDialog.class);
            i.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);
            i.putExtra("title",
                    R.string.actionbar_sub_sign_out);
            i.putExtra("question",
                    R.string.dialog_do_you_want_to_sign_out);
            startActivityForResult(i, 20200);
            break;
        }
    }

    /**
     * Decides mIsNeedFinish from the current and next class names. Example: from
     * CourseDetailActivity to StudentsActivity gives true; CourseDetailActivity to itself gives
     * false; from HomeActivity always false, so home stays on the stack. A null name leaves the
     * flag unchanged.
     */
    private void checkActivity(String nextActivityClassName) {
        if (nextActivityClassName != null) {
            if (!HomeActivity.class.getName().equals(mActivityClassName)) {
                if (nextActivityClassName.equals(mActivityClassName)) {
                    mIsNeedFinish = false;
                } else {
                    mIsNeedFinish = true;
                }
            } else {
                mIsNeedFinish = false;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;

        // The gesture manager is created together with the drawer manager, so checking one guards
        // both; an event it consumes never reaches the views.
        if (mDrawerManager != null) {
            ret = mLMSDrawerGestureManager.onTouchEvent(ev);
        }
        if (!ret) {
            ret = super.dispatchTouchEvent(ev);
        }
        return ret;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean ret = false;
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            // Only the key-down of Back closes an open drawer and is consumed; the matching key-up
            // then finds the drawer closed and goes to the superclass.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mDrawerManager != null && mDrawerManager.isOpen()) {
                    toggleDrawer();
                    ret = true;
                }
            }
            // not consumed by the drawer: default handling
            if (!ret) {
                ret = super.dispatchKeyEvent(event);
            }
            break;
        default:
            ret = super.dispatchKeyEvent(event);
            break;
        }

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only an OK result for the sign-out dialog's request code logs out; cancel or other
            // requests do nothing here.
            if (requestCode == 20200) {
                Intent logoutIntent = new Intent("action.lms.logout");
                sendBroadcast(logoutIntent);
                finish();
            }
        }
    }

    /**
     * Reports false before setDrawerToActivity has built the drawer.
     */
    protected boolean isDrawerOpened() {
        if (mDrawerManager != null) {
            return mDrawerManager.isOpen();
        }
        return false;
    }

    /**
     * Stores the refresh flag that the next moveToHomeActivity call sends to HomeActivity.
     */
    protected void setResultToDrawer(boolean isNeedRefresh) {
        mIsNeedRefresh = isNeedRefresh;
    }

    @Override
    public void onClick(View v) {
        // Any click delivered to this listener toggles the drawer, regardless of which view was
        // clicked.
        toggleDrawer();
    }
}
