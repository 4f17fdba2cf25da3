/*
 * Shows the student list of the currently selected course by hosting a GroupViewViewerFragment in
 * a frame, with an action bar title made of the course name and a localized label. The fragment is
 * built in the constructor and given this activity's Handler. onCreate attaches the fragment and
 * then posts message 10000, so initAction runs on a later pass of the main loop and sends the
 * fragment the current course id. A HANDLER_UPDATE_STUDENT_COUNT message carries a count in arg1,
 * which is stored and shown in the title. Back and home are passed to the fragment, and a
 * configuration change tears the fragment and layout down and rebuilds them the same way onCreate
 * does.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.students;

import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseDetailSearchActionbarView;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupViewViewerFragment;

public class CourseStudentsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message code handled by mHandler; arg1 holds the student count that setActionbarText puts
     * into the title.
     */
    public static final int HANDLER_UPDATE_STUDENT_COUNT = 1010;
    
    private TextView mActionbarTitle = null;
    private GroupViewViewerFragment mGroupViewViewerFragment = null;
    /**
     * -1 means no count has arrived yet. makeActionBar shows the count only when it is above zero,
     * so a count of 0 also shows none.
     */
    private int mCurStudentCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrix = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrix);
        int density = metrix.densityDpi;

        // Only medium and extra-high densities change the window: FULLSCREEN is set, and because
        // the mask also holds FLAG_LAYOUT_IN_SCREEN while the value does not, that flag is
        // cleared. Other densities keep the default flags.
        switch (density) {
        case DisplayMetrics.DENSITY_MEDIUM:
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            break;
        case DisplayMetrics.DENSITY_XHIGH:
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            break;
        }
        
        // String.valueOf turns a null course name into the text "null" instead of throwing.
        String actionbartitle = String.valueOf(LMSBasicInfo.getCurSelectedCourseName()) + " "
                                + getResources().getString(R.string.course_students);

        setTitle(actionbartitle);
        setContentView(R.layout.lms_course_students_activity);
        attachFragment();
        // Posted rather than called, so initAction is queued behind the asynchronous commit made
        // in attachFragment.
        mHandler.sendEmptyMessage(10000);
    }

    /**
     * Redraws the fragment's action bar, then tells the fragment which course to load with a
     * message of code 10000 whose arg1 is the selected course id.
     */
    private void initAction() {
        resetActionbar();
        
        Message msg = new Message();
        msg.what = 10000;
        msg.arg1 = LMSBasicInfo.getCurSelectedCourseId();
        mGroupViewViewerFragment.sendHandlerMessage(msg);
    }
    
    private void resetActionbar() {
        mGroupViewViewerFragment.redrawActionbar(false);
        mGroupViewViewerFragment.redrawActionbar(true);
    }
    
    /**
     * Field initializers run before a constructor body, so mHandler is already set when
     * createFragment passes it on, and the fragment exists before any lifecycle method uses it.
     */
    public CourseStudentsActivity() {
        createFragment();
    }
    
    private void createFragment() {
        mGroupViewViewerFragment = new GroupViewViewerFragment(this);
        mGroupViewViewerFragment.setParentHandler(mHandler);
    }
    
    /**
     * Removes the fragment if it is already added, then adds it to course_students_frame_viewer
     * and pushes the transaction onto the back stack. Any exception is caught and dropped, which
     * leaves the frame empty.
     */
    private void attachFragment() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
       
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        try {
            if (mGroupViewViewerFragment.isAdded()) {
                ft.remove(mGroupViewViewerFragment);
            }
           
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.add(R.id.course_students_frame_viewer, mGroupViewViewerFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();

        } catch (Exception e) {
        }
    }

    /**
     * Builds the title with no space before the count. For example, a count of 25 gives "<course>
     * <label>(25)".
     */
    protected void makeActionBar() {
        String actionbartitle = String.valueOf(LMSBasicInfo.getCurSelectedCourseName()) + " "
                                + getResources().getString(R.string.course_students);

        if (mCurStudentCount > 0) {
            actionbartitle += "(" + mCurStudentCount + ")";
        }

        setActionBarButton(R.drawable.tw_ic_ab_back, actionbartitle, this);
        setTitle(actionbartitle);
    }
    
    /**
     * Runs on the thread that created the activity. Code 10003 rebuilds the title, 10000 runs
     * initAction, and HANDLER_UPDATE_STUDENT_COUNT stores arg1 and rebuilds the title. Other codes
     * are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 10003:
                makeActionBar();
                break;
            case 10000:
                initAction();
                break;
            case HANDLER_UPDATE_STUDENT_COUNT:
                setActionbarText(msg.arg1);
                break;
            default:
                break;
            }
        }
    };

    private void setActionbarText(int studentCount) {
        mCurStudentCount = studentCount;
        makeActionBar();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case android.R.id.home:
            // Routes home through onKeyDown, so it takes the same path as the hardware back key.
            onKeyDown(KeyEvent.KEYCODE_BACK, null);
            break;
        default:
            break;

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The back key always returns true and is handed to the fragment, so the activity does not
     * finish here. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mGroupViewViewerFragment.sendBackKeyAction();
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }

        return retValue;
    }

    /**
     * Removes the old fragment and replaces the reference with a new one. It then re-inflates the
     * layout, rebuilds the title, attaches the fragment and posts 10000, as onCreate does.
     * mCurStudentCount is not reset, so the last count stays in the title.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        
        if (mGroupViewViewerFragment != null) {
            mGroupViewViewerFragment.redrawActionbar(false);
            if (mGroupViewViewerFragment.isAdded()) {
                getFragmentManager().beginTransaction().remove(mGroupViewViewerFragment).commitAllowingStateLoss();
            }
        }
        invalidateOptionsMenu();
        createFragment();
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.lms_course_students_activity);
        
        makeActionBar();
        attachFragment();
        mHandler.sendEmptyMessage(10000);
        
    }

    @Override
    public void onClick(View v) {
        // 10000 is the id of the action bar back button
        if (v.getId() == 10000) {
            finish();
            return;
        }
        
    }
    
    /**
     * Returns a row, centered vertically, that holds the back-icon home layout at index 0 and the
     * given search view at index 1.
     */
    public LinearLayout redrawSearchActionBar(CourseDetailSearchActionbarView view) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        View homeLayout = setCustomViewActionbarLayout(R.drawable.tw_ic_ab_back, null, this);
        homeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        linearLayout.addView(homeLayout, 0);
        linearLayout.addView(view.getSearchView(), 1);
        return linearLayout;
    }
    
    /**
     * Codes for which field a student search matches: 0 for name, 1 for login id.
     */
    public static class CourseStudent {
        public static final int SEARCH_CATEGORY_NAME = 0;
        public static final int SEARCH_CATEGORY_LOGIN_ID = 1;
        
    }
}
