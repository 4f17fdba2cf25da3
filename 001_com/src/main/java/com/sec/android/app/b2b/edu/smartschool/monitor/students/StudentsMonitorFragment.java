/*
 * Shows the teacher's grid of student screen thumbnails and turns that grid into a multi-select
 * picker for screen, input and application locks. The lesson manager pushes student and list
 * changes in through the ILessonInfoChangedListener callbacks, which refresh the ThumbnailAdapter.
 * ThumbUpdateHelper is paused and resumed around scrolling, pinch zoom and the fragment lifecycle.
 * mActionBarView holds the shared mode: 0 is plain monitoring with the full menu, and any other
 * value shows the lock menu with the select bar. Picking a lock item enters multiple-choice mode,
 * and the done item sends the checked student IDs to ImsLockManager before returning to mode 0.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerThumbnailShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ImsLockManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsServerCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.AssignAsPresenterListenerImpl;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.IAssignAsPresenterListener;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.StudentDetailViewDialog;
import com.sec.android.app.b2b.edu.smartschool.operation.screenlock.LockAniconSelectDialogActivity;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.ThumbnailAdapter;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.ThumbnailLayoutSettingFactory;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.IZoomable;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.widget.view.SchoolLogoImage;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ZoomableGridView;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class StudentsMonitorFragment extends Fragment implements AdapterView.OnItemClickListener, ILessonInfoChangedListener
{
    /**
     * Simple class name used as the log tag in onDestroy.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Delay in milliseconds before the select-bar runnables fire, so they start after the show or
     * hide animation has had time to play.
     */
    private final int    ANIM_DELAY_TIME = 200;
    protected View                   mRootView;
    protected LinearLayout           mNoStudentsLayout;
    protected LinearLayout           mStudentsLayout;
    private LinearLayout             mSelectLayout;
    private Button                   mSelectAllBtn;
    private Button                   mSelectNoneBtn;
    private ImageView                mLockAniconBtn;
    protected LinearLayout           mStudentThumbnailLayout;

    /**
     * Core server manager, filled in by init; the student list, screen-share managers and
     * locked-student lists all come from it.
     */
    protected ImsCoreServerMgr       mCoreMgr          = null;
    private ImsServerCourseInfo      mCourseInfo       = null;
    private IServerThumbnailShareMgr mThumbShareMgr    = null;
    private LinearLayout             mLockLayout       = null;
    protected ZoomableGridView       mStudentGridView  = null;
    private StudentDetailViewDialog  mStudentDetailDialog = null;

    /**
     * Created in onCreateView; onPause, the scroll listener and the zoom interface call it to
     * pause and resume thumbnail refresh.
     */
    protected ThumbUpdateHelper        mThumbUpdateHelper              = null;
    protected ThumbnailAdapter         mThumbnailAdapter               = null;
    private IAssignAsPresenterListener mAssignAsPresenterListener       = null;
    /**
     * Current thumbnail zoom level, always kept in the range 0 to 3 by the zoom interface, and
     * changed only when a pinch gesture ends.
     */
    private int                        mCurrentLayoutLevel      = 0;
    /**
     * Read by isShowNoStudentsLayout so the student-change callbacks know whether to swap the
     * empty-course layout back out.
     */
    private boolean                    mNoStudentsScreen            = false;  

    /**
     * Posts the delayed select-bar runnables on the thread that creates the fragment; onDestroy
     * removes all three so they cannot touch views afterwards.
     */
    private Handler                  mInternalHandler          = new Handler();
    /**
     * Runs 200 ms after screen-lock mode starts. It shows both the lock-sentence area and the
     * select bar. If nothing is checked yet, it checks every student. Because checkStudentById
     * runs synchronously right after this is posted, students who are already screen-locked are
     * checked first, and in that case the select-all step is skipped.
     */
    private Runnable                 mScreenLockRunnable       = new Runnable() {
                                                                   public void run() {
                                                                        try {
                                                                            // The student count from the core manager sets how
                                                                            // many grid positions are checked, from 0 up to size
                                                                            // minus one.
                                                                            List<ImsStudentInfo> allStudentsList = mCoreMgr.getCourseStudentsList();
                                                                            if (allStudentsList != null && !allStudentsList.isEmpty()) {
                                                                                mLockLayout.setVisibility(View.VISIBLE);
                                                                                mSelectLayout.setVisibility(View.VISIBLE);

                                                                                long [] checkedIds = mStudentGridView.getCheckedItemIds();
                                                                                if (checkedIds.length == 0) {
                                                                                  for (int i = 0; i<allStudentsList.size();i++) {
                                                                                      mStudentGridView.setItemChecked(i, true);
                                                                                  }
                                                                                }
                                                                            }
                                                                        } catch (Exception e) { 
                                                                            // Any failure, such as views that are not yet
                                                                            // created, is only logged so that the handler
                                                                            // callback never throws.
                                                                            MLog.e(e);

                                                                        }
                                                                   }
                                                              }; 

    /**
     * Same as the screen-lock runnable, but for input-lock mode. It shows the select bar and keeps
     * the lock-sentence area hidden, because input locking sends no message.
     */
    private Runnable                 mInputLockRunnable        = new Runnable() {
                                                                   public void run() {
                                                                        try {
                                                                            List<ImsStudentInfo> allStudentsList = mCoreMgr.getCourseStudentsList();
                                                                            if (allStudentsList != null && !allStudentsList.isEmpty()) {
                                                                                mSelectLayout.setVisibility(View.VISIBLE);
                                                                                mLockLayout.setVisibility(View.GONE);

                                                                                long [] checkedIds = mStudentGridView.getCheckedItemIds();
                                                                                if (checkedIds.length == 0) {
                                                                                  for (int i = 0; i<allStudentsList.size();i++) {
                                                                                      mStudentGridView.setItemChecked(i, true);
                                                                                  }
                                                                                }
                                                                            }
                                                                        } catch (Exception e) { 
                                                                            MLog.e(e);
                                                                        }
                                                                   }
                                                              };

    /**
     * Posted 200 ms after cancel or done so that the hide animation can play before the select bar
     * and lock-sentence area disappear.
     */
    private Runnable                 mLockCancelRunnable       = new Runnable() {
                                                                 @Override
                                                                 public void run() {
                                                                      mLockLayout.setVisibility(View.GONE);
                                                                      mSelectLayout.setVisibility(View.GONE);
                                                                 }
                                                              };
    private Animation                mShowAnimation;
    private Animation                mHideAnimation;

    /**
     * Shared click handler for the three select-bar controls. It tells them apart by comparing the
     * clicked view with each field.
     */
    private View.OnClickListener     mOnControlSelectClickListener = new View.OnClickListener() {
                                                                 public void onClick(View v) {
                                                                        try {
                                                                            List<ImsStudentInfo> allStudentsList = mCoreMgr.getCourseStudentsList();

                                                                            // Select all and select none both walk positions 0
                                                                            // to list size minus one. An empty or null list
                                                                            // leaves the current checks as they are.
                                                                            if (v.equals(mSelectAllBtn)) {
        
                                                                                if (allStudentsList != null && !allStudentsList.isEmpty()) {
                                                                                    for (int i = 0; i<allStudentsList.size();i++) {
                                                                                        mStudentGridView.setItemChecked(i, true);
                                                                                    }
                                                                                }
                                                                            } else if (v.equals(mSelectNoneBtn)) {
                                                                                if (allStudentsList != null && !allStudentsList.isEmpty()) {
                                                                                    for (int i = 0; i<allStudentsList.size();i++) {
                                                                                        mStudentGridView.setItemChecked(i, false);
                                                                                    }
                                                                                }
                                                                            } else if (v.equals(mLockAniconBtn)) {
                                                                                  action_LockAniconBtn(); 
                                                                            }

                                                                        } catch (Exception e) {  
                                                                            MLog.e(e);
                                                                        }
                                                                   }
                                                              };

    /**
     * Optional host activity, set through setParent. Every title change checks it for null, so the
     * fragment also works without it.
     */
    private MonitorMainActivity      mParent                   = null;
    private Context                  mContext;
    private LessonManager            mLessonManager;
    private ImsPreferences           mImsPreferences;
    private ImsLockManager           mLockMgr;  


    /**
     * No-argument constructor used when the framework recreates the fragment; init then runs from
     * onCreate instead.
     */
    public StudentsMonitorFragment() { }

    /**
     * Action bar mode: 0 is normal monitoring, 1 is screen lock and 2 is input lock. The done
     * handler also treats 3 as an application lock.
     */
    private int mActionBarView = 0; 
    /**
     * Four items from the normal monitoring menu: manage app list, lock screen, lock input and
     * view group. It stays null until that menu has been inflated once.
     */
    private MenuItem menuItem[];

    /**
     * True when the hosting context's class comes from the lesson toolbar package. It selects the
     * lesson toolbar thumbnail layout settings and skips grid padding.
     */
    private boolean isLessonToolbarMonitoring;

    /**
     * Constructor used when a context is already at hand; init runs at once so onCreate does not
     * run it again.
     */
    public StudentsMonitorFragment(Context context)
    {
        init(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // mContext is null only when the no-argument constructor was used, so init runs exactly
        // once whichever constructor built the fragment.
        if (mContext == null) {
            init(getActivity());
        }
    }

    /**
     * Gets the singleton managers and preferences, loads the show and hide animations for the
     * select bar and creates a default presenter-assignment listener. It also enables the options
     * menu. It must run before onCreateView, which uses mCoreMgr and mThumbnailAdapter's data.
     */
    private void init(Context context)
    {
        mContext = context;
        mCoreMgr = ImsCoreServerMgr.getInstance(mContext);
        mCourseInfo = mCoreMgr.getServerCourseInfo();
        mLessonManager = LessonManager.getInstance(context);
        mImsPreferences = ImsPreferences.getInstance(mContext);
        mThumbShareMgr = mCoreMgr.getThumbnailShareMgr();
        mShowAnimation = AnimationUtils.loadAnimation(context, R.anim.appear_from_top);
        mHideAnimation = AnimationUtils.loadAnimation(context, R.anim.disappear_to_top);
        mLockMgr  = ImsLockManager.getInstance(mContext);
        mAssignAsPresenterListener  = new AssignAsPresenterListenerImpl(mContext);
        // Compares the context's class name with the lesson toolbar package to tell the two
        // hosting screens apart.
        if (context.getClass().getName().contains("com.sec.android.app.b2b.edu.smartschool.lessontoolbar")) {   
            isLessonToolbarMonitoring = true;
        }

        setHasOptionsMenu(true);

    }

    /**
     * Stores the activity whose action bar title changes as lock modes are entered and left.
     */
    public void setParent(MonitorMainActivity parent)
    {
       mParent = parent;
    }


    @Override
    public void onPause()
    {
        // Stops thumbnail refresh and lesson callbacks while the fragment is not visible; onResume
        // restarts both.
        mThumbUpdateHelper.notifyPause(); 
        mLessonManager.unregisterILessonInfoChangedListener(this);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        // Builds the drawable name of the saved lock icon. IDs below 10 get a leading zero, so 7
        // becomes ims_anicon_btn_selector_07 and 12 becomes ims_anicon_btn_selector_12. The name
        // is then resolved to a resource ID by getIdentifier.
        int lockAniconId = mImsPreferences.getLockAnicon();
        String imageName;
        if (lockAniconId < 10) {
             imageName = "ims_anicon_btn_selector_0" + lockAniconId;
        } else {
             imageName = "ims_anicon_btn_selector_" + lockAniconId;
        }
        // Resetting the icon on every resume picks up a choice made in the icon-selection activity
        // started from the select bar.
        if (mLockAniconBtn != null) {
            mLockAniconBtn.setImageResource(getActivity().getBaseContext().getResources().getIdentifier(imageName, "drawable", getActivity().getBaseContext().getPackageName()));
        }
        if (mThumbUpdateHelper != null) {
           
           mThumbUpdateHelper.notifyResume();
        }
        if (mLessonManager != null) {  
           
            // Registers again for lesson changes so that the student callbacks below run only
            // while the fragment is resumed.
            mLessonManager.registerILessonInfoChangedListener(this); 
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        MLog.i("Creating students monitoring view ... ");

        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.ims_t_tab_students, container, false);

        // All select-bar controls are looked up inside mSelectLayout, and the grid inside the
        // thumbnail layout, so these lookups depend on that nesting in the layout file.
        mNoStudentsLayout      = (LinearLayout)mRootView.findViewById(R.id.i_t_no_students_layout);
        mStudentsLayout        = (LinearLayout)mRootView.findViewById(R.id.i_t_students_layout);
        mSelectLayout          = (LinearLayout)mRootView.findViewById(R.id.i_t_select_layout);
        mSelectAllBtn          = (Button)mSelectLayout.findViewById(R.id.i_t_select_all_btn);
        mSelectNoneBtn         = (Button)mSelectLayout.findViewById(R.id.i_t_select_none_btn);
        mLockAniconBtn         = (ImageView)mSelectLayout.findViewById(R.id.i_t_lock_anicon_btn);
        
        mLockLayout            = (LinearLayout)mSelectLayout.findViewById(R.id.i_t_lock_layout);
        mStudentThumbnailLayout = (LinearLayout)mRootView.findViewById(R.id.i_t_grid_layout);
        mStudentGridView       = (ZoomableGridView) mStudentThumbnailLayout.findViewById(R.id.i_t_grid);
        // Pinch gestures on the grid are passed to mZoomableInterface, which changes the thumbnail
        // layout level.
        mStudentGridView.setZoomableInterface(mZoomableInterface);
        mStudentGridView.setFastScrollEnabled(true);
        mStudentGridView.setSmoothScrollbarEnabled(true);

        mSelectAllBtn.setOnClickListener(mOnControlSelectClickListener);
        mSelectNoneBtn.setOnClickListener(mOnControlSelectClickListener);
        mLockAniconBtn.setOnClickListener(mOnControlSelectClickListener);

        // The adapter is built from the core manager's current course students; later changes
        // arrive through the lesson-change callbacks.
        ArrayList<ImsStudentInfo> studentList = mCoreMgr.getCourseStudentsList(); 
        mThumbnailAdapter = new ThumbnailAdapter(getActivity(), R.layout.ims_thumbnail_item_flexible, studentList, mStudentGridView, false);
        mStudentGridView.setAdapter(mThumbnailAdapter);
        mStudentGridView.setOnItemClickListener(this);
        // The select bar and lock-sentence area start hidden and appear only in a lock mode.
        mSelectLayout.setVisibility(View.GONE);
        mLockLayout.setVisibility(View.GONE);

        // The updater gets this fragment, and notifyCreate starts the helper before the scroll
        // listener can pause or resume it.
        mThumbUpdateHelper = new ThumbUpdateHelper(new StudentsThumbUpdater(this)); 
        mThumbUpdateHelper.notifyCreate();
        mStudentGridView.setOnScrollListener(mGridViewOnScrollListener);
        // The lock-sentence editor is used only in screen-lock mode, where it is filled from
        // preferences.
        mLockSentence = (EditText)mSelectLayout.findViewById(R.id.i_t_lock_sentence_edit);

        // Shows the empty-course layout when the core manager reports no students;
        // setNoStudentsLayout also records that state.
        if (mCoreMgr.isNoStudents()) {
            setNoStudentsLayout(true);
        }
        return mRootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Mode 0 inflates the full monitoring menu, and any lock mode inflates the short lock
        // menu. makeActionbar rebuilds the menu after the mode changes.
        if (mActionBarView == 0) {

            inflater.inflate(R.menu.ims_teacher_monitoring, menu);

            // Keeps the lock sub-menu entries and the group-view item so the host can reach them
            // through getMenuItemArray.
            menuItem = new MenuItem[4];

            menuItem[0] = menu.findItem(R.id.i_action_lock).getSubMenu().findItem(R.id.i_action_sub_manage_app_list);
            menuItem[1] = menu.findItem(R.id.i_action_lock).getSubMenu().findItem(R.id.i_action_sub_lock_screen);
            menuItem[2] = menu.findItem(R.id.i_action_lock).getSubMenu().findItem(R.id.i_action_sub_lock_input);

            menuItem[3] = menu.findItem(R.id.i_action_view_group);

            // The list view item and the lock cancel and done items are not used in normal
            // monitoring, so they are dropped from this menu.
            menu.removeItem(R.id.i_action_view_list);
            menu.removeItem(R.id.students_screen_lock_cancel);
            menu.removeItem(R.id.students_screen_lock_done);

            // Disables the sort option that is already active, so only the other sort can be
            // chosen.
            if (mImsPreferences.getThumbViewSortType() == ImsCommonUDM.SHARED_KEY.SORT_BY_STATUS) {
                MenuItem item = menu.findItem(R.id.i_action_sort_by_status);
                item.setEnabled(false);
            } else {
                MenuItem item = menu.findItem(R.id.i_action_sort_by_name);
                item.setEnabled(false);
            }

        } else {

            inflater.inflate(R.menu.ims_teacher_monitoring_lock, menu);
        }

        // Sets the school logo on every menu rebuild, because the menu is inflated again on each
        // mode change.
        getActivity().getActionBar().setLogo(SchoolLogoImage.getLogoImage());

        super.onCreateOptionsMenu(menu, inflater);
    }

    public MenuItem[] getMenuItemArray()
    {
        return menuItem;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Each case returns through super.onOptionsItemSelected, so the return value does not mark
        // the item as handled.
        switch (item.getItemId()) {

        case R.id.i_action_sub_lock_screen:
            // Screen-lock mode: the mode is set before makeActionbar so the rebuilt menu is the
            // lock menu.
            mActionBarView = 1;
            makeActionbar();
			if (mParent != null) {
				mParent.setActionBarTitle(getResources().getString(R.string.i_action_sub_lock_screen));
			}
            // Entry steps run only if the grid is not already in a choice mode. This avoids
            // restarting the animation and reloading the checks on a second tap.
            if (mStudentGridView.getChoiceMode() == AbsListView.CHOICE_MODE_NONE) {
                mLockLayout.setVisibility(View.VISIBLE);
                mSelectLayout.startAnimation(mShowAnimation);
                mInternalHandler.postDelayed(mScreenLockRunnable, (long)ANIM_DELAY_TIME);

                // An empty or blank saved sentence is replaced by the default lock message in the
                // editor.
                String lockSentence = mImsPreferences.getLockSentence();
                if (lockSentence == null || lockSentence.trim().equals("")) {
                    lockSentence = getResources().getString(R.string.ims_client_control_screen_lock_default);
                }
                mLockSentence.setOnEditorActionListener(new TextView.OnEditorActionListener(){

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // Pressing done on the keyboard only shows a toast. Returning false
                            // lets the default IME action, such as closing the keyboard, still
                            // run.
                            ImsToast.show(mContext, R.string.i_lock_screen_edit_sentence, 0);
                        }
                        return false;
                    }

                });
                mLockSentence.setText(lockSentence);                
                mLockSentence.setSelection(lockSentence.length());
                // Multiple-choice mode must be set before checkStudentById, because setItemChecked
                // has no effect while the choice mode is none.
                mStudentGridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                updateGridViews(false);
                // Checks the students who are already screen-locked, so the teacher edits the
                // current lock set.
                checkStudentById(ImsCoreServerMgr.getInstance(mContext).getScreenLockedStudentsId());
            }
            break;

        case R.id.i_action_sub_lock_input:
            // Input-lock mode follows the same steps as screen lock but without the sentence area,
            // and it loads the students who are already input-locked.
            mActionBarView = 2;
            makeActionbar();

            if (mParent != null) {
				mParent.setActionBarTitle(getResources().getString(R.string.i_action_sub_lock_input));
			}
            if (mStudentGridView.getChoiceMode() == AbsListView.CHOICE_MODE_NONE) {
                mSelectLayout.startAnimation(mShowAnimation);
                mInternalHandler.postDelayed(mInputLockRunnable, (long)ANIM_DELAY_TIME);
                mStudentGridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                updateGridViews(false);
                checkStudentById(ImsCoreServerMgr.getInstance(mContext).getInputLockedStudentsId());
            }
            break;

        case R.id.i_action_sort_by_status:
            // Saves the sort type, rebuilds the menu so the enabled sort option swaps, then
            // re-sorts the thumbnails.
            mImsPreferences.setThumbViewSortType(ImsCommonUDM.SHARED_KEY.SORT_BY_STATUS);
            makeActionbar();
            mThumbnailAdapter.updateViewList(true);
            break;

        case R.id.i_action_sort_by_name:
            mImsPreferences.setThumbViewSortType(ImsCommonUDM.SHARED_KEY.SORT_BY_NAME);
            makeActionbar();
            mThumbnailAdapter.updateViewList(true);
            break;

        // Cancel leaves the lock mode without sending anything: the menu, title and select bar go
        // back to normal and all checks are cleared.
        case R.id.students_screen_lock_cancel:
            {
                MLog.d("ACTION_ID_SCR_LOCK_CANCEL  +++++++++");
                mActionBarView = 0;
                makeActionbar();

                if (mParent != null) {
                    mParent.setActionBarTitle(getResources().getString(R.string.i_student_monitoring));
                }

                mSelectLayout.startAnimation(mHideAnimation);
                // Hides the soft keyboard only if the lock sentence was the focused input, which
                // can only happen in screen-lock mode.
                if (mLockLayout.getVisibility() == View.VISIBLE && mLockSentence.isInputMethodTarget()) {
                    InputMethodManager imm  = (InputMethodManager) getActivity().getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mLockSentence.getWindowToken(), 0);
                }
                mInternalHandler.postDelayed(mLockCancelRunnable, (long)ANIM_DELAY_TIME);

                // Checks are cleared before the choice mode is set back to none, so no old
                // selection stays on the grid.
                if (mStudentGridView.getChoiceMode() == AbsListView.CHOICE_MODE_SINGLE || mStudentGridView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
                    mStudentGridView.clearChoices();
                    mStudentGridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                    updateGridViews(false);
                }
                
            }
            break;

        case R.id.students_screen_lock_done:
            {
                // The mode is copied before it is reset to 0, because the lock request below
                // depends on which mode was active.
                int viewStatusId = mActionBarView;
                mActionBarView = 0;
                makeActionbar();

                if (mParent != null) {
                    mParent.setActionBarTitle(getResources().getString(R.string.i_student_monitoring));
                }

                mSelectLayout.startAnimation(mHideAnimation);
                if (mLockLayout.getVisibility() == View.VISIBLE && mLockSentence.isInputMethodTarget()) {
                    InputMethodManager imm  = (InputMethodManager) getActivity().getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mLockSentence.getWindowToken(), 0);
                }

                mInternalHandler.postDelayed(mLockCancelRunnable, (long)ANIM_DELAY_TIME);

                List<String> studentIds = new ArrayList<String>();
                // Worked out before clearChoices empties the selection; for example, 5 students
                // with 5 checked gives true, and 5 with 4 checked gives false.
                boolean allChecked = isAllStudentChecked();

                if (mStudentGridView.getChoiceMode() == AbsListView.CHOICE_MODE_SINGLE || mStudentGridView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
                    // Each checked ID is used as an adapter position to find the student. Null
                    // items are skipped, so studentIds can be shorter than checkedIds.
                    long [] checkedIds = mStudentGridView.getCheckedItemIds();
                    List<ImsStudentInfo> checkedStudents = new ArrayList<ImsStudentInfo>();
                    if (checkedIds != null) {
                        for (int i = 0 ; i < checkedIds.length; i++) {
                             ImsStudentInfo studentItem = mThumbnailAdapter.getItem((int) checkedIds[i]);
                             if (studentItem != null) {
                                 checkedStudents.add(studentItem);
                                 studentIds.add(studentItem.getID());
                             }
                        }
                    }
                    mStudentGridView.clearChoices();
                    mStudentGridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                    updateGridViews(false);
                }

                if (viewStatusId == 1) {
                    // The trimmed sentence is saved even when it is empty. The default message
                    // replaces it only in the request, so the editor falls back to the default
                    // again next time.
                    String lockSentence = mLockSentence.getText().toString().trim();
                    int lockAnicon = mImsPreferences.getLockAnicon();
                    mImsPreferences.setLockSentence(lockSentence);

                    if (lockSentence == null || lockSentence.trim().equals("")) {
                        lockSentence = getString(R.string.ims_client_control_screen_lock_default);
                    }

                    // The lock request gets the chosen student IDs, the sentence, the saved icon
                    // and whether the whole class was selected. If no student was checked, the ID
                    // list is empty.
                    mLockMgr.lockStudentScreen(studentIds, lockSentence, lockAnicon, allChecked);

                } else if (viewStatusId == 2) {

                    mLockMgr.lockStudentInput(studentIds, allChecked);
                    
                } else if (viewStatusId == 3) {

                    mLockMgr.lockStudentApplication(studentIds, mImsPreferences.getAllowedPackage(), allChecked );

                }
            
                MLog.d("ACTION_ID_SCR_LOCK_DONE  ==========");

            }
            break;

        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Setting the options-menu flag to the given value; going from false to true triggers a menu
     * rebuild.
     */
    public void redrawActionbar(boolean visible)
    {
        setHasOptionsMenu(visible);
        return;

    }

    /**
     * Switches the flag off and on so the framework rebuilds the options menu, which runs
     * onCreateOptionsMenu again with the current mActionBarView.
     */
    public void makeActionbar()
    {
        redrawActionbar(false);
        redrawActionbar(true);
        return;
    }

    @Override
    public void onDestroy()
    {
        MLog.d("Fragment Lifecycle onDestroy()");
        // Stops pending thumbnail view updates before the views are released.
        if(mThumbnailAdapter !=null) {
            mThumbnailAdapter.cancelUpdateView();
        }
        try {
              if (mRootView != null) {
                  try {
                      // Frees resources in the view tree; a failure is logged so the handler
                      // callbacks below are still removed.
                      RecycleUtils.recursiveRecycle(mRootView);
                  } catch (Exception e) {
                      MLog.e(TAG, e);
                  }
              }
              mRootView = null;
              Log.d(TAG,"Removed the callbacks for mInternalHandler ");
              // Removes any select-bar runnable still waiting its 200 ms delay, so none runs after
              // the views are gone.
              mInternalHandler.removeCallbacks(mScreenLockRunnable);
              mInternalHandler.removeCallbacks(mInputLockRunnable);
              mInternalHandler.removeCallbacks(mLockCancelRunnable);
          } catch(Exception e) {
              MLog.e(e);
          }
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        // Stops the thumbnail helper and empties the adapter together with the view, then stops
        // lesson callbacks that would use the adapter.
        if (mThumbUpdateHelper != null) {
             mThumbUpdateHelper.notifyDestory();
        }

        if(mThumbnailAdapter !=null) {
            mThumbnailAdapter.cancelUpdateView();
            mThumbnailAdapter.removeAllStudents();
        }
        mLessonManager.unregisterILessonInfoChangedListener(this);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        try {
            MLog.d(TAG,"Hidden state changed "+ hidden);
            // Re-sorts the thumbnails when the fragment is shown again, since updates may have
            // been missed while it was hidden.
            if (!hidden) {
                updateGridViews(true);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        super.onHiddenChanged(hidden);
    }
    
    /**
     * Stops thumbnail refresh while the grid is dragged or flung, and restarts it with a re-sort
     * once scrolling stops.
     */
    protected AbsListView.OnScrollListener mGridViewOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView arg0, int scrollState) {
             try {
                 switch (scrollState) {
                 case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                       mThumbUpdateHelper.notifyPause();
                       mThumbnailAdapter.cancelUpdateView();
                    break;
                 case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                     mThumbUpdateHelper.notifyResume();
                     mThumbnailAdapter.updateSortedViewList();
                     break;
                 case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                         mThumbUpdateHelper.notifyPause();
                         mThumbnailAdapter.cancelUpdateView();
                     break;
                 }
             } catch (Exception e) {
                 MLog.e(e);
             }
         }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Maps pinch gestures to layout levels. Start pauses refresh. Each zoom step applies a
     * temporary level. End applies the level, stores it and resumes refresh.
     */
    protected IZoomable mZoomableInterface = new IZoomable() {
        @Override
        public void onZoomStatusChanged(int status, int type, int value){

            int newLayoutLevel = mCurrentLayoutLevel;

            switch(status){
            case IZoomable.GESTURE_PINCHZOOMING:
                // The new level is the stored level minus the gesture value, held to 0 to 3. For
                // example, level 1 with value 2 gives 0, and level 2 with value -3 gives 3.
                // Intermediate steps do not store the level, so each one is measured from the
                // level at the start of the gesture.
                newLayoutLevel = Math.min(3, Math.max(0, mCurrentLayoutLevel-value));
                changeThumbnailLayout(newLayoutLevel, false);
                break;

            case IZoomable.GESTURE_PINCHZOOMEND:
                newLayoutLevel = Math.min(3, Math.max(0, mCurrentLayoutLevel-value));
                changeThumbnailLayout(newLayoutLevel, false);

                if(mThumbUpdateHelper != null){
                    mThumbUpdateHelper.notifyResume();
                }
                mCurrentLayoutLevel = newLayoutLevel;
                break;

            case IZoomable.GESTURE_PINCHZOOMSTART:
                if(mThumbUpdateHelper != null){
                    mThumbUpdateHelper.notifyPause();
                }
                break;

            default:
                break;
            }
        }

    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opening the student detail dialog works only in normal monitoring. In a lock mode a tap
        // just toggles the check.
        if (mActionBarView == 0) {
            // The dialog is not opened while the teacher's screen is shared through either share
            // manager; a toast explains why.
            if (mCoreMgr.getScreenShareMgr().isTeacherScreenShare() || mCoreMgr.getScreenH264Mgr().isTeacherScreenShare()){
                MLog.w("Already teacher screen share");
                ImsToast.show(mContext, R.string.i_precondition_assing_presenter, 0);
                return;
            }
            ImsStudentInfo imsStudentInfo = (ImsStudentInfo) adapterView.getItemAtPosition(position);
            showStudentDetailDialog(imsStudentInfo);
        }
        // Redraws the cells on every tap, which also shows check changes made in a lock mode.
        mStudentGridView.invalidateViews();
    }

    public GridView getStudentsGridView() {
        return mStudentGridView;
    }
    
    public void setAssignAsPresenterListener(IAssignAsPresenterListener listener)
    {
        mAssignAsPresenterListener = listener;
    }

    /**
     * The isFirstCall argument is not used; every call just re-sorts the adapter's view list and
     * logs any failure.
     */
    private void updateGridViews(boolean isFirstCall)
    {
        try {
            if(mThumbnailAdapter != null){
                mThumbnailAdapter.updateSortedViewList();
            } 
            
        } catch(Exception e) {
            MLog.e(e);
        }
    }
    
    private boolean isShowNoStudentsLayout(){
        return mNoStudentsScreen;
    }
    
    /**
     * Swaps between the empty-course layout and the student layout only when the current
     * visibility differs. It then sets mNoStudentsScreen to true on every call.
     */
    protected synchronized void setNoStudentsLayout(boolean isShow){
        if(isShow){
            if(mNoStudentsLayout.getVisibility() == View.GONE){
                mNoStudentsLayout.setVisibility(View.VISIBLE);
                mStudentsLayout.setVisibility(View.GONE);
            }
        }else{
            if(mNoStudentsLayout.getVisibility() == View.VISIBLE){
                mNoStudentsLayout.setVisibility(View.GONE);
                mStudentsLayout.setVisibility(View.VISIBLE);
            }
        }
        mNoStudentsScreen = true;
    }
    
    /**
     * Applies the grid settings for a layout level only when the adapter accepts the level change.
     * In lesson toolbar mode it sets the grid's existing layout params again instead of setting
     * padding.
     */
    protected void changeThumbnailLayout(int level, boolean isForcedChange){

        MLog.i("[changeThumbnailLayout] layoutLevel : "+level);

        // The settings factory returns column width, column count, spacing and padding for each
        // level, with separate values for the lesson toolbar.
        ThumbnailLayoutSettingFactory settingInfo = ThumbnailLayoutSettingFactory.getInstance(mContext.getApplicationContext(), isLessonToolbarMonitoring);

        if(mThumbnailAdapter.setLayoutLevel(level, isForcedChange)){

            final LinearLayout.LayoutParams mGridViewLayout = (LinearLayout.LayoutParams)mStudentGridView.getLayoutParams();

            //Setting Layout Paddings
            if (isLessonToolbarMonitoring) {
                 mStudentGridView.setLayoutParams(mGridViewLayout); 
            } else {
                mStudentGridView.setPadding(
                    settingInfo.getGridLeftPadding(level), 0,
                    settingInfo.getGridRightPadding(level), 0);
            }

            //Setting Grid Setting
            mStudentGridView.setColumnWidth(settingInfo.getWidth(level));
            mStudentGridView.setNumColumns(settingInfo.getColumnsNum(level));
            mStudentGridView.setHorizontalSpacing(settingInfo.getHSpace(level));
            mStudentGridView.setVerticalSpacing(settingInfo.getVSpace(level));
            mStudentGridView.invalidateViews();

        }
    }

    /**
     * Opens the detail dialog for a student with a usable ID, but only if no dialog is already
     * showing, so taps while one is open do nothing.
     */
    private void showStudentDetailDialog(final ImsStudentInfo student) {
        if (student != null && !StringUtil.isNull(student.getID())) {
          if (mStudentDetailDialog == null || !mStudentDetailDialog.isShowing()) {
              mStudentDetailDialog = new StudentDetailViewDialog(getActivity(), student.getID(),  new IDialogDismissRequestListener(){
          
                  @Override
                  public void requestDismiss() {
                     // Both the dismiss and update requests just close the dialog; the dismiss
                     // listener then does the rest.
                     mStudentDetailDialog.dismiss();
                     
                  }
          
                  @Override
                  public void requestUpdate(String... value) {
                    mStudentDetailDialog.dismiss();
          
                  }
                }, mAssignAsPresenterListener);
              
             mStudentDetailDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

                @Override
                public void onDismiss(DialogInterface dialog) {
                        // Restarts thumbnail sharing whenever the dialog closes, however it was
                        // closed.
                        mThumbShareMgr.startThumbnail();   
                }

             });
              mStudentDetailDialog.show();
         }
       }
    }

    @Override
    public void onChangeModule(String moduleId, String moduleName) {
    }

    /**
     * Called for one student's change: it leaves the empty-course layout if it was shown, updates
     * that student's thumbnail with the new status and re-sorts.
     */
    @Override
    public void onChangeStudent(String studentId, ImsStudentInfo studentInfo, ImsStudentInfo.STATUS status) {
        if(isShowNoStudentsLayout()){ 
            setNoStudentsLayout(false);                
        }
        mThumbnailAdapter.updateView(studentInfo, status);
        updateGridViews(true);
    }

    /**
     * A change to the whole list only re-sorts, after leaving the empty-course layout if needed.
     */
    @Override
    public void onChangeStudentList(ImsStudentInfo.STATUS status) {
        if(isShowNoStudentsLayout()){ 
            setNoStudentsLayout(false);                
        }
        updateGridViews(true);
    }

    @Override
    public void onChangeContent(String moduleId, ImsContentInfo imsContentInfo) {
    }

    @Override
    public void onChangeContentList() {

    }

    @Override
    public void onChangeContentList(String moduleId, String moduleName,List<ImsContentInfo> moduleContentList) {

    }

    @Override
    public void onChangeGroupList() {

    }

    /**
     * Removes the students from the adapter and tells the grid to redraw.
     */
    @Override
    public void onRemoveStudents(List<ImsStudentInfo> removedStudents) {
        mThumbnailAdapter.removeStudents(removedStudents);
        mThumbnailAdapter.notifyDataSetChanged();
    }

    /**
     * Lock sentence editor, found inside the select bar in onCreateView.
     */
    private EditText mLockSentence;
    /**
     * Checks grid cells for the given student IDs. It looks up each ID in the course info, skips
     * unknown IDs, and uses the adapter to find each student's grid position. A null or empty list
     * changes nothing.
     */
    private void checkStudentById(List<String> studentList)
    {
        if( studentList != null && (!studentList.isEmpty()) ) {

            int studentCount = studentList.size();
            List<ImsStudentInfo> studentItemList = new ArrayList<ImsStudentInfo>();

            for (int i = 0; i < studentCount; i++) {

                String studentId = studentList.get(i);
                ImsStudentInfo studentItem = mCourseInfo.getStudentInfo(studentId);
                if (studentItem != null) {
                    studentItemList.add(studentItem);
                }
            }
            int[] array = new int[studentCount];
            ThumbnailAdapter adapter = ((ThumbnailAdapter)mStudentGridView.getAdapter());
            for(int i = 0;i < studentItemList.size();i++){
                array[i] = adapter.getPosition(studentItemList.get(i));
            }
            // Only the positions filled above are valid
            for(int i =0; i<studentItemList.size();i++){
                mStudentGridView.setItemChecked(array[i], true);
            }
        }
    }

    private boolean isAllStudentChecked()
    {
        // Compares the grid's item count with the number of checked IDs, so a partly checked grid
        // gives false.
        int count = mStudentGridView.getCount();
        long[] param = mStudentGridView.getCheckedItemIds();
        return ( count == param.length);
    }

    /**
     * Starts the activity for choosing the lock icon; onResume shows the new choice when the
     * fragment comes back.
     */
    private void action_LockAniconBtn()
    {
         LockAniconSelectDialogActivity.imsStartActivity(mContext);
    }

}
