/*
 * Builds and drives the teacher's collapsible left panel for a lesson. It has two tabs: an
 * expandable list of course contents, grouped by an Integer group type, and a list of students.
 * Button and row clicks come in through one onClick switch and the list callbacks, which either
 * act locally (select modes, dialogs, toasts) or pass the event to the ICustomActionListener and
 * IStudentSelectListener that the owner sets. Each select mode swaps the normal button bar for a
 * select bar, changes the list's choice mode and replaces the tab strip with a title.
 * mContentOpenInfo remembers the opened content so its row can be checked again after the list
 * changes, and animationFadeInOut slides the panel open or closed while its listener swaps the
 * closed and opened layouts.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.leftview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImageUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonFragment;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.ICustomActionListener;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.IStudentSelectListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.utils.ActivityUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.ContentOpenInfo;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.ContentsExpandableListAdapter;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.StudentsSectionListAdapter;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SCDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsMiniView;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Listens to its own tab host, buttons and both lists. Several handlers cast the lists' adapters
 * or call mCustomActionListener without a null check, so the owner sets the listeners and the list
 * data before user input arrives.
 */
public class CourseTeacherLeftView extends LinearLayout implements
        TabHost.OnTabChangeListener, View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener {

    /**
     * Tab tags reach the owner unchanged through onCATabChanged; TAB_0 shows the contents page
     * (R.id.tab1) and TAB_1 the students page (R.id.tab2).
     */
    private static final String TAB_0 = "tab_0";
    private static final String TAB_1 = "tab_1";
    private Context mContext;

    private View mRootView;
    private TabHost mTabHost;
    private TextView mTabTitle;
    private ListView mStudentsList;
    private ExpandableListView mContentsList;

    private LinearLayout mSelectLayout = null;
    private LinearLayout mCourseFilesBtnLayout = null;
    private LinearLayout mCourseFilesBtnSelectLayout = null;
    private LinearLayout mStudentBtnLayout = null;
    private LinearLayout mStudentBtnSelectLayout = null;
    private TextView mNoContentsList, mNoStudentList;
    /**
     * Only animation id 2 sets this flag, and onAnimationEnd consumes it once to make the whole
     * view INVISIBLE after the hide slide.
     */
    private boolean mInvisibleAfterAnimation = false;
    /**
     * Looked up only outside regular lectures, by initRemoveStudentLayout; in a regular lecture it
     * stays null, so the remove-student paths that touch it belong to that other mode.
     */
    private CheckBox mSelectAll = null;
    /**
     * Shared instance from ImsCoreServerMgr.getInstance, queried for the lecture type, whiteboard,
     * screen-share and group state, and for student data, and also used to request content
     * deletion.
     */
    private ImsCoreServerMgr mCoreMgr = null;

    private IStudentSelectListener mStudentSelectListener;
    private ICustomActionListener mCustomActionListener;
    private Animation mHideAnimation;
    private Animation mShowAnimation;
    private BaseLessonFragment.CourseLeftViewAnimationListener mAnimationCallbackListener = null;
    /**
     * Opened content plus its group and child positions, so its row can be checked again after
     * choices are cleared. It is reset when that content is deleted or when a module's contents
     * are replaced while a module is open.
     */
    private ContentOpenInfo mContentOpenInfo = null;
    private ImsMiniView mMiniView = null;
    /**
     * Last contextual menu shown; kept so that a new menu or any dismiss request closes it first.
     */
    private SCDialog mContextualMenuDlg = null;

    /**
     * Inflates the panel into this layout, builds both tabs from the same tab layout, wires the
     * static buttons to onClick and the lists to their item callbacks, then adapts the student
     * buttons to the lecture type.
     */
    public CourseTeacherLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mMiniView = new ImsMiniView();
        mCoreMgr = ImsCoreServerMgr.getInstance(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(
                R.layout.ims_t_course_leftview_layout, this, true);
        mTabHost = (TabHost) mRootView.findViewById(android.R.id.tabhost);
        // A TabHost found in a layout, rather than hosted by a TabActivity, needs setup() before
        // tabs can be added.
        mTabHost.setup();

        // Tab1 - Contents
        LayoutInflater inflater2 = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout tab_widget_01 = (FrameLayout) inflater2.inflate(
                R.layout.ims_t_course_leftview_tab_layout, null);
        TextView tabTitle_01 = (TextView) tab_widget_01
                .findViewById(R.id.i_title);
        tabTitle_01.setText(R.string.i_teacher_tab_contents);

        // Tab2 - Students
        FrameLayout tab_widget_02 = (FrameLayout) inflater2.inflate(
                R.layout.ims_t_course_leftview_tab_layout, null);
        TextView tabTitle_02 = (TextView) tab_widget_02
                .findViewById(R.id.i_title);
        tabTitle_02.setText(R.string.i_teacher_tab_students);

        // Each tab's indicator is its inflated title view, and its content is a page already
        // present in the inflated layout.
        TabHost.TabSpec contents = mTabHost.newTabSpec(TAB_0);
        contents.setIndicator(tab_widget_01);
        contents.setContent(R.id.tab1);
        TabHost.TabSpec students = mTabHost.newTabSpec(TAB_1);
        students.setIndicator(tab_widget_02);
        students.setContent(R.id.tab2);

        mTabHost.addTab(contents);
        mTabHost.addTab(students);

        mTabHost.getTabWidget().setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);
        // The change listener is attached after the first tab is chosen, so building the tabs
        // never reports a tab change to the owner.
        mTabHost.setCurrentTab(0);
        mTabHost.setOnTabChangedListener(this);
        mTabTitle = (TextView) mRootView.findViewById(R.id.i_t_tv_tab_title);
        mCourseFilesBtnLayout = (LinearLayout) mRootView.findViewById(R.id.i_t_coursefiles_btn_layout);
        mCourseFilesBtnSelectLayout = (LinearLayout) mRootView.findViewById(R.id.i_t_coursefiles_btn_select_layout);
        mStudentBtnLayout = (LinearLayout) mRootView.findViewById(R.id.i_t_student_tab_btn_layout);
        mStudentBtnSelectLayout = (LinearLayout) mRootView.findViewById(R.id.i_t_student_tab_btn_select_layout);

        // find views & set
        mRootView.findViewById(R.id.i_t_bt_attendance_check).setOnClickListener(this);
        mRootView.findViewById(R.id.i_t_bt_assign_presenter).setOnClickListener(this);
        mRootView.findViewById(R.id.i_t_bt_open_file).setOnClickListener(this);
        mRootView.findViewById(R.id.i_t_bt_delete_file).setOnClickListener(this);
        // Taps on the closed bar and on the opened bar go to onClick, which reports them to the
        // owner as separate codes.
        mRootView.findViewById(R.id.i_t_closed_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.i_t_opened_bar_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.i_t_coursefiles_btn_select_cancel).setOnClickListener(this);
        mRootView.findViewById(R.id.i_t_coursefiles_btn_select_done).setOnClickListener(this);
        mRootView.findViewById(R.id.i_t_student_btn_select_cancel).setOnClickListener(this);
        mRootView.findViewById(R.id.i_t_student_btn_select_done).setOnClickListener(this);

        mStudentsList = (ListView) mRootView.findViewById(R.id.i_t_lv_course_students);
        // Students start with no choice mode. isStudentChoiceMode depends on this to treat a tap
        // as a plain student selection until a select mode switches the list to multiple choice.
        mStudentsList.setChoiceMode(ListView.CHOICE_MODE_NONE);
        mStudentsList.setOnItemClickListener(this);
        mStudentsList.setOnItemLongClickListener(this);

        mContentsList = (ExpandableListView) mRootView.findViewById(R.id.i_t_lv_course_contents);
        // Single choice keeps the opened file's row highlighted; delete mode switches to multiple
        // choice for a while.
        mContentsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mContentsList.setOnGroupClickListener(this);
        mContentsList.setOnChildClickListener(this);
        mContentsList.setOnItemLongClickListener(this);

        mNoContentsList  = (TextView) mRootView.findViewById(R.id.i_t_tv_no_course_contents);
        mNoStudentList  = (TextView) mRootView.findViewById(R.id.i_t_tv_no_students);

        // Has to run after mRootView is inflated, because it looks up the remove-student button
        // and the select-all row.
        initRemoveStudentLayout();
        mContentOpenInfo = new ContentOpenInfo();
        mContentOpenInfo.reset();
    }

    public void setAnimationCallbackListener(BaseLessonFragment.CourseLeftViewAnimationListener listener) {
        // The callback is told when a slide starts and ends, with true for show and false for
        // hide.
        mAnimationCallbackListener = listener;
    }

    public CourseTeacherLeftView(Context context) {
        this(context, null);
    }

    /**
     * Dispatches every click by view id. The cancel and done buttons of the student select bar
     * read the bar's tag to learn which mode is active, remove-student or assign-presenter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // contents button layout
        case R.id.i_t_bt_open_file:
            // The open-file request goes to the owner as code 101; with no listener set, the click
            // does nothing.
            if (mCustomActionListener != null) {
                mCustomActionListener
                        .onCASInfoNotify(101);
            }
            break;
        case R.id.i_t_bt_delete_file:
            // Delete mode is entered only when at least one child can be deleted. Otherwise a
            // toast tells apart a list that has files none of which can be deleted from a list
            // with no files at all.
            ContentsExpandableListAdapter clistAdapter = (ContentsExpandableListAdapter) mContentsList.getExpandableListAdapter();
            if (clistAdapter != null && clistAdapter.getChildDeletableItemCount() != 0) {
                setCourseFilesSelectLayout(true);
                break;
            }
            if (clistAdapter != null && clistAdapter.getChildItemCount() != 0) {
                ImsToast.show(mContext, R.string.no_course_files_available_to_delete, Toast.LENGTH_SHORT);
            } else {
                ImsToast.show(mContext, R.string.i_not_delete_coursefiles, Toast.LENGTH_SHORT);
            }
            break;
            // contents button select layout
        case R.id.i_t_coursefiles_btn_select_cancel:
            setCourseFilesSelectLayout(false);
            break;
        case R.id.i_t_coursefiles_btn_select_done:
            // Done in delete mode asks for confirmation first; the dialog's buttons carry out the
            // deletion and leave delete mode.
            deleteConfirmDialog();
            break;

            // student button layout
        case R.id.i_t_select_check:
            // Select-all exists only in remove-student mode and copies the checkbox state to every
            // row; with 6 students, all 6 become checked or all 6 unchecked.
            for(int i=0; i<mStudentsList.getCount(); i++) {
                mStudentsList.setItemChecked(i, mSelectAll.isChecked());
            }
            break;
        case R.id.i_t_bt_attendance_check:
            if (mCustomActionListener != null) {
                mCustomActionListener
                        .onCASInfoNotify(100);
            }
            break;
        // Only when checkRemoveStudent passes does the owner get code 113 and the tab title change
        // to the remove label; a failed check has already shown its own toast.
        case R.id.i_t_bt_remove_student:
            if (mCustomActionListener != null) {
                if (checkRemoveStudent()) {
                    mCustomActionListener.onCASInfoNotify(113);
                    showTabTitle(mContext.getResources().getString(R.string.i_remove));
                }
            }
            break;

        case R.id.i_t_bt_assign_presenter:
            // Assigning presenters needs whiteboard sharing on; otherwise only a toast appears and
            // no mode changes.
            if(mCoreMgr.isWhiteboardShareEnabled()) {
                setAssignPresenterLayout(true);
            } else {
                ImsToast.show(mContext, R.string.i_info_invalid_assign_presenter, Toast.LENGTH_SHORT);
            }
            break;
            // student button select layout
        case R.id.i_t_student_btn_select_cancel:
            // The tag holds the button id that setAssignPresenterLayout or setRemoveStudentLayout
            // stored on entering the mode. Remove mode is ended by the owner through code 115,
            // while presenter mode is left right here.
            Integer cancelTag = (Integer) mStudentBtnSelectLayout.getTag();
            switch (cancelTag) {
            case R.id.i_t_bt_remove_student:
                if (mCustomActionListener != null) {
                    mCustomActionListener.onCASInfoNotify(115);
                }
                break;

            case R.id.i_t_bt_assign_presenter:
                setAssignPresenterLayout(false);
                break;
            }
            // Choices are cleared in both modes, so no checked row carries over into the next
            // mode.
            setStudentClearChoices();
            break;

        case R.id.i_t_student_btn_select_done:
            Integer doneTag = (Integer) mStudentBtnSelectLayout.getTag();
            switch (doneTag) {
            // The same preconditions are checked again before code 116 is reported, so a state
            // change after the mode began, such as sharing being started, still blocks the
            // removal.
            case R.id.i_t_bt_remove_student:
                if (mCustomActionListener != null) {
                    if (checkRemoveStudent()) {
                        mCustomActionListener.onCASInfoNotify(116);
                    }
                }
                return;

            case R.id.i_t_bt_assign_presenter:
                // Each checked id is passed to getItem as a position to collect the chosen
                // students in checked order.
                StudentsSectionListAdapter studentAdapter = (StudentsSectionListAdapter) mStudentsList.getAdapter();
                long[] array = mStudentsList.getCheckedItemIds();
                List<ImsStudentInfo> list = new ArrayList<ImsStudentInfo>();
                if (array != null) {
                    for (int i = 0; i < array.length; i++) {
                        MLog.d("SparseBooleanArray<" + i + ">" + array[i]);
                        ImsStudentInfo info = (ImsStudentInfo) studentAdapter.getItem((int) array[i]);
                        list.add(info);
                    }
                }
                // More than five presenters shows the over-limit dialog and keeps the mode open,
                // so some rows can be unchecked; five or fewer go to the student select listener
                // and the mode ends.
                if (list.size() > 5) {
                    showOverMaxAssignPresenterDialog();
                    return;
                }
                // A failure in the listener, including it being unset, is only logged, and the
                // mode is still left afterwards.
                try {
                    MLog.d("ImsStudentInfo:" + list.size());
                    mStudentSelectListener.onStudentSelect(list);
                } catch (Exception e) {
                    MLog.e(e);
                }
                setAssignPresenterLayout(false);
                break;
            default:
                MLog.d("====> student tab selected unknown tag id");
                break;
            }
            break;
            // student button layout - end

        case R.id.i_t_opened_bar_layout:
        // The opened bar and its icon share this case and report code 104; the closed bar and its
        // icon below report 103.
        case R.id.i_t_bt_opened_bar_icon:
            if (mCustomActionListener != null) {
                mCustomActionListener
                        .onCASInfoNotify(104);
            }
            break;
        case R.id.i_t_closed_layout:
        case R.id.i_t_bt_closed_bar_icon:
            if (mCustomActionListener != null) {
                mCustomActionListener
                        .onCASInfoNotify(103);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Shows a plain Dialog with the delete layout. OK deletes the checked files, and both OK and
     * Cancel return the list to normal mode before dismissing.
     */
    private void deleteConfirmDialog() {
        final Dialog dialog = new Dialog(mContext);
        Window mdWindow = dialog.getWindow();
        // A transparent window background lets the layout's own background show in place of the
        // default dialog frame.
        mdWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Android accepts window features only before content is set, so the no-title request
        // comes before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_course_files_dialog);
        Button okDeleteButton = (Button) dialog.findViewById(R.id.delete_ok_btn);
        Button cancelDeleteButton = (Button) dialog.findViewById(R.id.delete_cancel_btn);
        TextView dialogDeleteMessage = (TextView) dialog.findViewById(R.id.delete_dialog_message);
        TextView td = (TextView) dialog.findViewById(R.id.delete_dialog_title);
        td.setText(R.string.delete);
        dialogDeleteMessage.setText(R.string.i_dialog_delete_course_files);
        okDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Deletion reads the checked rows, so it has to run before
                // setCourseFilesSelectLayout(false) clears the choices.
                setCourseFilesRemoveCheckedItems();
                setCourseFilesSelectLayout(false);
                dialog.dismiss();
            }
        });
        cancelDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setCourseFilesSelectLayout(false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Checks in order the preconditions for changing students and stops at the first failure,
     * showing its toast. There must be students, whiteboard sharing must be off, the teacher must
     * not be screen sharing through either manager, and no group activity may be running. Any
     * exception counts as a failure and returns false.
     */
    private boolean checkRemoveStudent() {
        boolean bRtn = false;
        try {
            if (mCoreMgr.getStudentCount() == 0) {
                ImsToast.show(mContext, R.string.group_no_student,
                        Toast.LENGTH_SHORT);
            } else if (mCoreMgr.isWhiteboardShareEnabled()) {
                ImsToast.show(mContext,
                        R.string.i_precondition_assing_presenter,
                        Toast.LENGTH_SHORT);
            }else if (mCoreMgr.getScreenShareMgr().isTeacherScreenShare()
                    || mCoreMgr.getScreenH264Mgr().isTeacherScreenShare()) {
                ImsToast.show(mContext,
                        R.string.i_precondition_assing_presenter,
                        Toast.LENGTH_SHORT);
            } else if (mCoreMgr.isGroupActive()) {
                ImsToast.show(mContext, R.string.i_cannot_group_activity,
                        Toast.LENGTH_SHORT);
            } else {
                bRtn = true;
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return bRtn;
    }
    /**
     * Shows the over-limit notice for assigning presenters over a dimmed background; its only
     * button dismisses it.
     */
    private void showOverMaxAssignPresenterDialog() {
        final BasicDialog over5_assignPresenterDlg = new BasicDialog(mContext,
                R.layout.ims_assign_presenter_set_over_dialog);
        Button bt = (Button) over5_assignPresenterDlg
                .findViewById(R.id.over_max_dialog_ok);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                over5_assignPresenterDlg.dismiss();
            }
        });
        over5_assignPresenterDlg.applyDimBehind(0.7f);
        over5_assignPresenterDlg.show();
    }


    @Override
    public void onTabChanged(String tabId) {
        try {
            mCustomActionListener.onCATabChanged(tabId);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        MLog.d("[CourseTeacherLeftView] StudentList onItemClick - position : " + position);
        try {
            if (parent.equals(mStudentsList)) {
                if (!isStudentChoiceMode()) {
                    ImsStudentInfo info = (ImsStudentInfo) parent.getAdapter().getItem(position);
                    mCustomActionListener.onCAStudentSelected(info);
                } else if (mCoreMgr.isRegularLecture()) {
                    presenterItemClicked(position);
                } else if (mCoreMgr.isWhiteboardShareEnabled()) {
                    presenterItemClicked(position);
                } else {
                    removeStudentItemClicked(position);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v,
            int position, long id) {

        if (parent.equals(mContentsList)) {
            // Flat positions in the contents list cover both group rows and child rows. Group
            // objects are Integers (see onGroupClick), so only content children get past this
            // check.
            Object child = parent.getAdapter().getItem(position);
            if (!(child instanceof Integer)) {
                ImsContentInfo contentInfo = (ImsContentInfo) parent.getAdapter().getItem(position);
                // Only files already on local disk are opened, by passing their full path to
                // ActivityUtils.executeExternalActivity; any other case leaves the press
                // unconsumed.
                if (contentInfo != null && contentInfo.isExistContentInLocalDisk()) {
                    ActivityUtils.executeExternalActivity(mContext, contentInfo.getFileFullName());
                    return true;
                }
            }
        } else if (parent.equals(mStudentsList)) {
            // In a select mode a long press on a student is left unconsumed and opens no menu
            // while rows are being picked.
            if (isStudentChoiceMode()) {
                return false;
            }
            ImsStudentInfo studentInfo = (ImsStudentInfo) parent.getAdapter().getItem(position);
            // Online students get the contextual menu; offline students get a toast that carries
            // their id.
            if (studentInfo != null && studentInfo.isOnline()) {
                showContextualMenuDialog(studentInfo.getID());
            } else {
                ImsToast.show(mContext, R.string.i_notification_student_offline_info, Toast.LENGTH_SHORT, studentInfo.getID());
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (parent.equals(mContentsList)) {
            ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter) parent.getExpandableListAdapter();
            int groupType = (Integer) adapter.getGroup(groupPosition);
            MLog.d("@@ ExpandableListView.OnGroupClickListener - groupType:" + groupType + ", isRegularLecture:" +  mCoreMgr.isRegularLecture());
            if (mCoreMgr.isRegularLecture() && groupType == 0) {
                ImsSelectModuleActivity.imsStartActivity(mContext);
                if (mContext instanceof Activity) {
                    Activity activity = (Activity)mContext;
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        }
        return true;
    }

    //mContentList child click event
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        MLog.i("[CourseTeacherLeftView] onChildClick - groupPosition : " + groupPosition + ", childPos : " + childPosition + ", id:" + id);
        if (parent.equals(mContentsList)) {
            ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter) parent.getExpandableListAdapter();
            int choiceMode = parent.getChoiceMode();

            if (choiceMode == ExpandableListView.CHOICE_MODE_MULTIPLE) {
                // Checked state is stored by flat position, so the group and child indices are
                // converted first.
                int position = contentListFlatPosition(groupPosition, childPosition);
                boolean checked = parent.isItemChecked(position);

                MLog.i("@@ ExpandableListView checkbox mode groupPos:" + groupPosition + ", childPos:" + childPosition + ", flatPos:" + position + ", isItemChecked:" + checked);
                mContentsList.setItemChecked(position, !checked);
            } else {
                // A null child is skipped, so the owner is never asked to open nothing.
                ImsContentInfo cInfo = (ImsContentInfo) adapter.getChild(groupPosition, childPosition);
                MLog.i("[CourseTeacherLeftView] Selected Content Info - cInfo : " + cInfo);
                if (cInfo != null) {
                    mCustomActionListener.onCAContentSelected(cInfo);
                }
            }
        }

        return false;
    }

    /**
     * Reports opened whenever the closed bar is not VISIBLE, so both GONE and INVISIBLE count as
     * opened.
     */
    public boolean isLeftViewOpened() {
        View v = mRootView.findViewById(R.id.i_t_closed_layout);
        return v.getVisibility() != View.VISIBLE;
    }

    /**
     * Replaces the contents adapter with a new one built on the given list, expands every group
     * and refreshes the empty label. Choices made on the old adapter do not carry over.
     */
    public void setContentListData(ArrayList<ImsContentInfo> data) {
        ContentsExpandableListAdapter adapter = new ContentsExpandableListAdapter(mContext, data);
        mContentsList.setAdapter(adapter);
        contentListExpandAll();
        updateNoContent();
    }

    /**
     * Finds the content at an index that counts only children, group by group, and skips header
     * rows. With 2 children in group 0 and 3 in group 1, index 3 gives group 1, child 1. An index
     * past the end, or a failure such as a missing adapter, returns null.
     */
    public ImsContentInfo getContentInfo(int index) {
        try {
            ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter) mContentsList.getExpandableListAdapter();
            int order = 0;
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                    if (index == order++) {
                        return (ImsContentInfo) adapter.getChild(i, j);
                    }
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return null;
    }

    /**
     * Searches every child for a matching id. An id that StringUtil.isNotNull rejects, no match,
     * or a failure all return null.
     */
    public ImsContentInfo getContentInfo(String sContentId) {
        try {
            if (StringUtil.isNotNull(sContentId)) {
                ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter) mContentsList.getExpandableListAdapter();

                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                        ImsContentInfo item = (ImsContentInfo) adapter.getChild(i, j);
                        if (sContentId.equals(item.getID())) {
                            return item;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return null;
    }

    /**
     * Applies a single content change. Deleted items are removed; any other item gets the
     * left-view animation flag and is added, the groups are expanded again so a new group is open,
     * and the list scrolls to the item. Scrolling failures are ignored, and a null info does
     * nothing.
     */
    public void setUpdateContentInfo(ImsContentInfo contentInfo) {
        if (contentInfo != null) {
            ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter) mContentsList.getExpandableListAdapter();

            if (contentInfo.isDeleted()) {
                adapter.removeChildItem(contentInfo);
            }else {
                contentInfo.setLeftViewAnimation(true);
                adapter.addChildItem(contentInfo);
                contentListExpandAll();
                try {
                    adapter.scrollToReceivedPosition(mContentsList, contentInfo);
                } catch (Exception e) {
                }
            }

            updateNoContent();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the children of one module. When the opened content is itself a course module, its
     * saved position can stop matching the new children, so the open state is dropped before the
     * swap, and the choices are cleared afterwards.
     */
    public void setUpdateModuleContent(String parentId, String parentName, List<ImsContentInfo> subContents) {

        if (mContentOpenInfo.isOpened
                && mContentOpenInfo.contentInfo != null
                && mContentOpenInfo.contentInfo.getCategoryType() == ImsContentInfo.COURSE_MODULE) {
            mContentOpenInfo.reset();
        }

        ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter) mContentsList.getExpandableListAdapter();
        adapter.changeModuleContentList(parentId, parentName, subContents);
        adapter.notifyDataSetChanged();
        updateNoContent();
        setUpdatedContents(true);
    }

    /**
     * Redraws the visible rows without rebinding the adapter; passing true also drops every
     * checked row.
     */
    public void setUpdatedContents(boolean isClearChoices) {
        if (isClearChoices) {
            mContentsList.clearChoices();
        }
        mContentsList.invalidateViews();
    }

    public void setCustomActionListener(ICustomActionListener listener) {
        mCustomActionListener = listener;
    }

    /**
     * Drops every checked content row and redraws, as after a deletion or a mode change.
     */
    public void setContentClearChoices() {
        mContentsList.clearChoices();
        mContentsList.invalidateViews();
    }

    /**
     * Checks the row of the given content and records it as the opened one, clearing earlier
     * choices first. The break leaves only the inner loop, so later groups are scanned too, and in
     * single choice mode the last equal item found stays checked and recorded. With no match, no
     * row is checked and the open state stays as it was.
     */
    public void selectContentInfo(ImsContentInfo info) {
        try {
            mContentsList.clearChoices();
            ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter) mContentsList.getExpandableListAdapter();

            for (int i = 0; i < adapter.getGroupCount(); i++) {
                for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                    ImsContentInfo item = (ImsContentInfo) adapter.getChild(i, j);
                    if (item.equals(info)) {
                        int flatPos = contentListFlatPosition(i, j);
                        mContentsList.setItemChecked(flatPos, true);
                        MLog.d("@@ selectContentInfo - Item Selected!, name:" + item.getName() + ", i:" + i + ", j:" + j + ", flatPos:" + flatPos);
                        mContentOpenInfo.isOpened = true;
                        mContentOpenInfo.contentInfo = item;
                        mContentOpenInfo.groupPosition = i;
                        mContentOpenInfo.childPosition = j;
                        break;
                    }
                }
            }
            mContentsList.invalidateViews();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Switches the contents list between delete mode (multiple choice, select bar, title) and
     * normal mode (single choice, button bar, tabs). Choices are cleared on every switch, and on
     * return to normal the opened content's saved group and child are turned back into a flat
     * position and checked again.
     */
    private void setCourseFilesSelectLayout(boolean isSelectMode) {
        try {
            mContentsList.clearChoices();

            if (isSelectMode) {
                mCourseFilesBtnLayout.setVisibility(View.GONE);
                mCourseFilesBtnSelectLayout.setVisibility(View.VISIBLE);
                mContentsList.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
                showTabTitle(mContext.getResources().getString(R.string.delete));
            } else {
                mCourseFilesBtnLayout.setVisibility(View.VISIBLE);
                mCourseFilesBtnSelectLayout.setVisibility(View.GONE);
                mContentsList.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
                // This uses the positions saved when the content was selected, so it checks
                // whichever row now sits at that group and child.
                if (mContentOpenInfo != null && mContentOpenInfo.isOpened) {
                    int flatPos = contentListFlatPosition(mContentOpenInfo.groupPosition, mContentOpenInfo.childPosition);
                    mContentsList.setItemChecked(flatPos, true);
                }
                hideTabTitle();
            }
            mContentsList.invalidateViews();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Collects every checked child before the adapter changes, because removing items shifts the
     * flat positions the checks are stored under. Each item is flagged deleted, and the open state
     * is reset when the item is the opened file; then the adapter drops the whole batch, the core
     * manager is asked to sync the deletion, and the opened file is selected again at its new
     * position.
     */
    private void setCourseFilesRemoveCheckedItems() {
        try {
            ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter) mContentsList.getExpandableListAdapter();
            List<ImsContentInfo> tmpList = new ArrayList<ImsContentInfo>();

            for (int group = 0; group < adapter.getGroupCount(); group++) {
                for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                    int flatPos = contentListFlatPosition(group, child);
                    boolean checked = mContentsList.isItemChecked(flatPos);

                    if (checked) {
                        ImsContentInfo item = (ImsContentInfo) adapter.getChild(group, child);

                        try {
                            if ((mContentOpenInfo != null || mContentOpenInfo.isOpened)
                                    && mContentOpenInfo.contentInfo != null
                                    && mContentOpenInfo.contentInfo.getID().equals(item.getID())) {
                                mContentOpenInfo.reset();
                            }
                        } catch (Exception e) {
                            MLog.e(e);
                        }

                        item.setDelete(true);
                        tmpList.add(item);
                        MLog.d("@@ Delete content name:" + item.getName() + ", category:" + item.getCategoryType() + ", groupPos:" + group + ", childPos:" + child);
                    }
                }
            }

            // With nothing checked there is no toast, no adapter change and no sync request; only
            // the empty label is refreshed. With 3 checked files, the toast shows the count 3 and
            // one sync request carries all 3.
            if (tmpList.size() > 0) {
                String msg = mContext.getResources().getString(R.string.i_item_deleted, tmpList.size());
                ImsToast.show(mContext, msg, Toast.LENGTH_SHORT);

                // One batch removal and one sync request cover every checked file, not one call
                // per file.
                adapter.removeChildItem(tmpList);
                adapter.notifyDataChanged();
                mCoreMgr.requestDeleteContentsSync(tmpList);
                setContentClearChoices();

                if (mContentOpenInfo != null && mContentOpenInfo.contentInfo != null && mContentOpenInfo.isOpened) {
                    selectContentInfo(mContentOpenInfo.contentInfo);
                }
            }
            updateNoContent();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Expands each group that is not yet open, so children have flat positions and the flat
     * position arithmetic elsewhere sees every group opened.
     */
    private void contentListExpandAll() {
        ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter) mContentsList.getExpandableListAdapter();

        for (int groupPos = 0; groupPos < adapter.getGroupCount(); groupPos++) {
            if (!mContentsList.isGroupExpanded(groupPos) && adapter.getChildrenCount(groupPos) >= 0) {
                mContentsList.expandGroup(groupPos);
            }
        }
    }

    /**
     * Converts a group and child index into a row of the flattened list, which also counts group
     * header rows. With every group open and 3 children in group 0, child (0,0) is 1, (0,2) is 3,
     * group 1's header is 4 and (1,0) is 5.
     */
    private int contentListFlatPosition(int groupPosition, int childPosition) {
        return mContentsList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
    }

    /**
     * The empty label shows only when an adapter exists and holds no child items; before any
     * adapter is set, the label stays hidden.
     */
    public void updateNoContent() {
        if (mContentsList != null) {
            ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter) mContentsList.getExpandableListAdapter();
            if (adapter != null && adapter.getChildItemCount() == 0) {
                mNoContentsList.setVisibility(View.VISIBLE);
            } else {
                mNoContentsList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redraws the visible student rows in place; the adapter data is not reloaded.
     */
    public void updateStudentList() {
        mStudentsList.invalidateViews();
    }

    /**
     * The empty label shows only when an adapter exists and has no rows; with no adapter it stays
     * hidden.
     */
    public void updateNoStudent() {
        StudentsSectionListAdapter adapter = (StudentsSectionListAdapter) mStudentsList.getAdapter();
        if (adapter != null && adapter.getCount() == 0) {
            mNoStudentList.setVisibility(View.VISIBLE);
        } else {
            mNoStudentList.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a new student adapter and returns it typed as the lesson info listener, so the caller
     * can feed lesson changes to the same adapter that draws the list. Null data changes nothing
     * and returns null.
     */
    public ILessonInfoChangedListener setStudentListData(ArrayList<ImsStudentInfo> data) {
        StudentsSectionListAdapter adapter = null;
        if (data != null) {
            adapter = new StudentsSectionListAdapter(mContext, data);
            mStudentsList.setAdapter(adapter);
            updateNoStudent();
        }
        return adapter;
    }

    public void setStudentSelectListener(IStudentSelectListener listener) {
        mStudentSelectListener = listener;
    }

    /**
     * Leaves any student choice mode: the adapter drops presenter mode and the list returns to no
     * choice. Checked rows are not cleared here, and the tab title is not restored.
     */
    public void setEndNoteShare() {
        if (isStudentChoiceMode()) {
            StudentsSectionListAdapter adapter = (StudentsSectionListAdapter) mStudentsList.getAdapter();
            adapter.setPresenterSelectionMode(false);
            mStudentsList.setChoiceMode(ListView.CHOICE_MODE_NONE);
            mStudentsList.invalidateViews();
        }
    }

    /**
     * Asks the current student adapter to apply a changed sort type. With no list or no adapter
     * nothing happens, and failures are only logged.
     */
    public void studentViewSortTypeChanged() {
        try {
            if (mStudentsList != null) {
                StudentsSectionListAdapter adapter = (StudentsSectionListAdapter) mStudentsList.getAdapter();
                if (adapter != null) {
                    adapter.viewSortTypeChanged();
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public void setStudentClearChoices() {
        mStudentsList.clearChoices();
        mStudentsList.invalidateViews();
    }

    /**
     * In multiple choice the list has already flipped the row before calling onItemClick, so this
     * reads that checked value, turns the adapter's presenter selection mode off and sets the same
     * value again.
     */
    private void presenterItemClicked(int position) {
        SparseBooleanArray array = mStudentsList.getCheckedItemPositions();
        boolean isSet = array.get(position);
        StudentsSectionListAdapter adapter = (StudentsSectionListAdapter) mStudentsList.getAdapter();
        adapter.setPresenterSelectionMode(false);
        mStudentsList.setItemChecked(position, isSet);
    }

    /**
     * Keeps select-all in step with the rows: it is checked only when every row is checked, so 4
     * of 4 checks it and 3 of 4 clears it.
     */
    private void removeStudentItemClicked(int position) {
        SparseBooleanArray array = mStudentsList.getCheckedItemPositions();
        boolean isSet = array.get(position);
        mStudentsList.setItemChecked(position, isSet);

        if (mStudentsList.getCheckedItemCount() == mStudentsList.getCount()) {
            mSelectAll.setChecked(true);
        } else {
            mSelectAll.setChecked(false);
        }
    }

    /**
     * Enters or leaves assign-presenter mode by changing, together, the adapter flag, the select
     * bar and its tag, the done label, the choice mode and the title. The adapter is refreshed
     * last so the rows redraw in the new mode.
     */
    private void setAssignPresenterLayout(boolean isAssignPresenterSelectionMode) {
        try {
            StudentsSectionListAdapter adapter = (StudentsSectionListAdapter) mStudentsList.getAdapter();
            adapter.setPresenterSelectionMode(isAssignPresenterSelectionMode);

            if (isAssignPresenterSelectionMode) {
                // The tag is read by the cancel and done cases in onClick to route them to
                // presenter handling.
                mStudentBtnSelectLayout.setTag(R.id.i_t_bt_assign_presenter);
                mStudentBtnLayout.setVisibility(View.GONE);
                mStudentBtnSelectLayout.setVisibility(View.VISIBLE);
                TextView td = (TextView) mStudentBtnSelectLayout.findViewById(R.id.i_t_student_btn_select_done);
                td.setText(R.string.i_assign);
                mStudentsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                showTabTitle(mContext.getResources().getString(R.string.i_button_assign_presenter));
            } else {
                mStudentBtnSelectLayout.setTag(null);
                mStudentBtnLayout.setVisibility(View.VISIBLE);
                mStudentBtnSelectLayout.setVisibility(View.GONE);
                TextView td = (TextView) mStudentBtnSelectLayout.findViewById(R.id.i_t_student_btn_select_done);
                td.setText(R.string.done);
                mStudentsList.setChoiceMode(ListView.CHOICE_MODE_NONE);
                hideTabTitle();
            }
            mStudentsList.invalidateViews();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Single and multiple choice both count as a select mode; only CHOICE_MODE_NONE is normal.
     */
    private boolean isStudentChoiceMode() {
        boolean result = false;
        try {
            switch (mStudentsList.getChoiceMode()) {
            case ListView.CHOICE_MODE_SINGLE:
            case ListView.CHOICE_MODE_MULTIPLE:
                result = true;
                break;
            default:
                break;
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return result;
    }

    /**
     * Outside regular lectures the attendance button gives way to the remove-student button, and
     * the select-all row and checkbox are looked up for that mode.
     */
    private void initRemoveStudentLayout() {
        if (!mCoreMgr.isRegularLecture()) {
            mRootView.findViewById(R.id.i_t_bt_attendance_check).setVisibility(View.GONE);
            mRootView.findViewById(R.id.i_t_bt_remove_student).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.i_t_bt_remove_student).setOnClickListener(this);
            mSelectLayout = (LinearLayout) mRootView.findViewById(R.id.i_t_select_layout);
            mSelectAll = (CheckBox) mRootView.findViewById(R.id.i_t_select_check);
        }
    }

    /**
     * Enters or leaves remove-student mode and returns true when it did. In a regular lecture, or
     * when anything fails, it returns false. Both directions clear the choices and reset
     * select-all to unchecked.
     */
    public boolean setRemoveStudentLayout(boolean isSelectMode) {
        if (!mCoreMgr.isRegularLecture()) {
            try {
                StudentsSectionListAdapter adapter = (StudentsSectionListAdapter) mStudentsList.getAdapter();
                adapter.setRemoveStudentSelectionMode(isSelectMode);

                if (isSelectMode) {
                    mStudentBtnSelectLayout.setTag(R.id.i_t_bt_remove_student);
                    mStudentBtnLayout.setVisibility(View.GONE);
                    mStudentBtnSelectLayout.setVisibility(View.VISIBLE);
                    TextView td = (TextView) mStudentBtnSelectLayout.findViewById(R.id.i_t_student_btn_select_done);
                    td.setText(R.string.done);
                    mSelectLayout.setVisibility(View.VISIBLE);
                    mSelectAll.setChecked(false);
                    // Select-all reaches onClick only through this registration, since the
                    // constructor does not register it.
                    mSelectAll.setOnClickListener(this);
                    mStudentsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    setStudentClearChoices();
                    showTabTitle(mContext.getResources().getString(R.string.i_remove_student));
                    return true;
                } else {
                    mStudentBtnSelectLayout.setTag(null);
                    mStudentBtnLayout.setVisibility(View.VISIBLE);
                    mStudentBtnSelectLayout.setVisibility(View.GONE);
                    TextView td = (TextView) mStudentBtnSelectLayout.findViewById(R.id.i_t_student_btn_select_done);
                    td.setText(R.string.done);
                    mSelectLayout.setVisibility(View.GONE);
                    mSelectAll.setChecked(false);
                    mStudentsList.setChoiceMode(ListView.CHOICE_MODE_NONE);
                    setStudentClearChoices();
                    hideTabTitle();
                    return true;
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }
        return false;
    }

    /**
     * Returns the ids of the checked students as a set, which also drops repeated ids. The set is
     * empty in a regular lecture or when nothing is checked, and it keeps the ids found before a
     * lookup failure.
     */
    public Set<String> getRemoveStudentCheckedItems() {
        StudentsSectionListAdapter adapter = null;
        Set<String> idSet = new HashSet<String>();

        if (!mCoreMgr.isRegularLecture()) {
            try {
                adapter = (StudentsSectionListAdapter) mStudentsList.getAdapter();
                long[] checkedIds = mStudentsList.getCheckedItemIds();

                if (checkedIds != null) {
                    // The single-id and multi-id branches do the same lookup; either way each
                    // checked id is used as an adapter position.
                    if(checkedIds.length == 1) {
                        ImsStudentInfo studentInfo = (ImsStudentInfo) adapter.getItem((int) checkedIds[0]);
                        idSet.add(studentInfo.getID());
                    } else if (checkedIds.length > 1) {
                        for (int i = 0; i < checkedIds.length; i++) {
                            ImsStudentInfo studentInfo = (ImsStudentInfo) adapter.getItem((int) checkedIds[i]);
                            idSet.add(studentInfo.getID());
                        }
                    }
                } else {
                    MLog.e("getSelectedRemoveStudent() - No selected item");
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }
        return idSet;
    }

    /**
     * Announces a file sent by a student, with a message naming the sender and the file. Image
     * files, judged by extension, get a preview in the mini view and other files get a toast. A
     * null info or an unknown sender shows nothing.
     */
    public void showMiniView(ImsContentInfo info) {
        if (null != info) {
            try {
                ImsStudentInfo studentInfo = mCoreMgr.getStudentInfo(info.getSenderId());
                if (null != studentInfo) {
                    String msg = String.format(mContext.getResources().getString(R.string.i_send_contents_toast_notice_submit_file,
                            studentInfo.getName(), info.getFileName()));
                    if (ImageUtil.isImageFile(FileUtil.getExtension(info.getFileFullName()))) {
                        mMiniView.show(mContext, msg, info.getFileFullName());
                    } else {
                        ImsToast.show(mContext, msg, Toast.LENGTH_SHORT);
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }

    /**
     * Only one contextual menu is kept: an open one is closed first, and update, dismiss and
     * cancel all close through dismissContextualMenuDialog. The student id is the first of the two
     * values passed to the menu view.
     */
    private void showContextualMenuDialog(final String studentId) {
        dismissContextualMenuDialog();
        final String[] initValue = {
                studentId,
                "2"
        };
        ContextualMenuDialogView contextualMenuDialogView = new ContextualMenuDialogView(
                mContext, initValue, new IDialogDismissRequestListener() {
                    @Override
                    public void requestUpdate(String... value) {
                        dismissContextualMenuDialog();
                    }
                    @Override
                    public void requestDismiss() {
                        dismissContextualMenuDialog();
                    }
                });
        mContextualMenuDlg = new SCDialog(mContext, contextualMenuDialogView);
        mContextualMenuDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissContextualMenuDialog();
            }
        });
        // Dims the screen behind the menu at 0.7 before it is shown.
        mContextualMenuDlg.applyDimBehind(0.7f);
        mContextualMenuDlg.show();
    }

    /**
     * Does nothing when no menu was created or when it is already closed.
     */
    private void dismissContextualMenuDialog() {
        if (mContextualMenuDlg != null && mContextualMenuDlg.isShowing()) {
            mContextualMenuDlg.dismiss();
        }
    }

    /**
     * While a select mode is active, the tab strip is hidden and replaced by a title that names
     * the mode; hideTabTitle brings the tabs back.
     */
    private void showTabTitle(String title) {
        mTabHost.getTabWidget().setVisibility(View.GONE);
        mTabTitle.setText(title);
        mTabTitle.setVisibility(View.VISIBLE);
    }

    private void hideTabTitle() {
        mTabHost.getTabWidget().setVisibility(View.VISIBLE);
        mTabTitle.setVisibility(View.GONE);
    }

    /**
     * Removes one content by id and reports whether it was found. Returns false when
     * StringUtil.isNull reports the id, when no child matches, or on failure.
     */
    public boolean removeContentInfo(String sContentId) {
        try {
            if (!StringUtil.isNull(sContentId) == false) {
                MLog.d(" removeContentInfo - sContentId is null or empty");
                return false;
            }

            ContentsExpandableListAdapter adapter = (ContentsExpandableListAdapter) mContentsList.getExpandableListAdapter();
            ImsContentInfo item = null;

            // Both loops stop at the first match. item keeps the last child visited, so it is
            // tested again after the loops to tell a match from running off the end.
            for (int group = 0; group < adapter.getGroupCount(); group++) {
                for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                    item = (ImsContentInfo) adapter.getChild(group, child);
                    if (item != null && sContentId.equals(item.getID())) {

                        MLog.d("@@ Delete content name:" + item.getName() + ", category:" + item.getCategoryType() + ", groupPos:" + group + ", childPos:" + child);
                        break;
                    }
                }
                if (item != null && sContentId.equals(item.getID())) {
                    break;
                }
            }

            // the id was not found, so nothing is removed
            if (item == null || !sContentId.equals(item.getID())) {
                return false;
            }

            try {
                if ((mContentOpenInfo != null || mContentOpenInfo.isOpened)
                        && mContentOpenInfo.contentInfo != null
                        && mContentOpenInfo.contentInfo.getID().equals(item.getID())) {
                    mContentOpenInfo.reset();
                }
            } catch (Exception e) {
                MLog.e(e);
            }
            // Only this item is removed. Unlike setCourseFilesRemoveCheckedItems, no deletion sync
            // is requested from the core manager.
            adapter.removeChildItem(item);
            adapter.notifyDataSetChanged();
            updateNoContent();

            return true;
        } catch (Exception e) {
            MLog.e(e);
        }
        return false;
    }

    /**
     * Shared by both slides, which are told apart by identity with mShowAnimation. A show swaps to
     * the opened layout at its start, so the panel is visible while it slides in. A hide swaps
     * back to the closed bar only at its end, so the panel stays visible while it slides out.
     */
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            MLog.e("[AnimationListener] onAnimationEnd : " + animation);
            if (mShowAnimation != animation) {
                mRootView.findViewById(R.id.i_t_closed_layout).setVisibility(VISIBLE);
                mRootView.findViewById(R.id.i_t_opened_layout).setVisibility(GONE);
                // The flag is cleared before use, so a later plain hide keeps the view visible.
                if (mInvisibleAfterAnimation) {
                    mInvisibleAfterAnimation = false;
                    setVisibility(INVISIBLE);
                }
                if (mAnimationCallbackListener != null) {
                    mAnimationCallbackListener.onAnimationEnd(false);
                }
            } else {
                if (mAnimationCallbackListener != null) {
                    mAnimationCallbackListener.onAnimationEnd(true);
                }
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
            MLog.e("[AnimationListener] onAnimationRepeat : " + animation);
        }
        @Override
        public void onAnimationStart(Animation animation) {
            MLog.e("[AnimationListener] onAnimationStart : " + animation);
            if (mShowAnimation == animation) {
                mRootView.findViewById(R.id.i_t_closed_layout).setVisibility(GONE);
                mRootView.findViewById(R.id.i_t_opened_layout).setVisibility(VISIBLE);
                if (mAnimationCallbackListener != null) {
                    mAnimationCallbackListener.onAnimationStart(true);
                }
            } else {
                if (mAnimationCallbackListener != null) {
                    mAnimationCallbackListener.onAnimationStart(false);
                }
            }
        }
    };

    // value : 0 = hide (slide to left)
    //         1 = show (slide to right)
    //         2 = hide, then set this view invisible
    private int mtAnimationCurrentId = -1;
    /**
     * Ignores a request equal to the last one. For example, 1 then 1 runs once, while 0 then 2
     * runs the hide again and then hides the whole view. The id is recorded even when it is not 0,
     * 1 or 2, and in that case nothing runs.
     */
    public void animationFadeInOut(int id) {
        MLog.e("[animationFadeInOut] id : " + id + ", AnimationCurrentId:" + mtAnimationCurrentId);

        if (mtAnimationCurrentId == id) {
            MLog.e("[animationFadeInOut] Can't animation execute -- id : " + id + ", AnimationCurrentId:" + mtAnimationCurrentId);
            return;
        }
        mtAnimationCurrentId = id;

        // Each animation is loaded once and reused, which keeps the identity check in the listener
        // valid.
        if (mShowAnimation == null) {
            mShowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.ims_slide_to_right);
        }
        if (mHideAnimation == null) {
            mHideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.ims_slide_to_left);
        }
        switch (id) {
        case 0:
            // Fill-after holds the opened layout at the end of the slide once the animation
            // finishes.
            mHideAnimation.setFillAfter(true);
            mHideAnimation.setAnimationListener(mAnimationListener);
            mRootView.findViewById(R.id.i_t_opened_layout).startAnimation(mHideAnimation);
            break;
        case 1:
            mShowAnimation.setFillAfter(true);
            mShowAnimation.setAnimationListener(mAnimationListener);
            mRootView.findViewById(R.id.i_t_opened_layout).startAnimation(mShowAnimation);
            break;
        // Same hide slide as id 0, but the flag makes onAnimationEnd also set this whole view
        // INVISIBLE.
        case 2:
            mInvisibleAfterAnimation = true;
            mHideAnimation.setFillAfter(true);
            mHideAnimation.setAnimationListener(mAnimationListener);
            mRootView.findViewById(R.id.i_t_opened_layout).startAnimation(mHideAnimation);
            break;
        }
    }
}
