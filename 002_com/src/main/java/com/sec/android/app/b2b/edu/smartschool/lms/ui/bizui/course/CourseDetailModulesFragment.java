/*
 * Displays a course's modules in a reorderable expandable list and turns taps, long presses, drags
 * and child-screen results into calls on a controller that does the actual loading and server
 * updates. onCreate builds the image fetcher, onCreateView builds the list and drag builder, and
 * onActivityCreated creates the adapter that most other methods then call, so those three must
 * have run first. The controller supplies data through updateModuleInfo and drives layout through
 * setViewType and setMode. The current mode and view type gate what a click does. Module selection
 * is kept twice, as each module's selected flag and as mSelectedModuleList, and the helpers below
 * change both together. Every child screen is started with startActivityForResult, and
 * onActivityResult dispatches on the request code to build RequestUpdateModule requests or to
 * refresh the expanded module.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizIdInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.RequestUpdateContents;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.RequestUploadFile;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.ModuleInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.RequestModuleIdInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.RequestUpdateModule;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quiz.QuizInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report.ReportInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider.LayoutDividerListener;
import com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider.UIDivider;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments.CourseDetailAssignmentsConfirmPasswordDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments.CourseDetailAssignmentsControllerActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments.CourseDetailAssignmentsReportAddActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments.CourseDetailAssignmentsReportEditActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.coursefiles.CourseDetailCoursefilesControllerActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseDataInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleContentsData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModulesElistData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadQuizData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadSendData;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the module view the controller talks to, as the click, item-click, long-click and touch
 * handler for the adapter's rows, and as the drop callback of the reorderable list, so one
 * instance receives every user action on the list.
 */
public class CourseDetailModulesFragment extends Fragment implements CourseDetailInterfaceManager.CourseDetailModules, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CourseDetailInterfaceManager.DragCallbackListener, LayoutDividerListener {
    
    /**
     * Request codes for startActivityForResult, read back in onActivityResult. The contextual
     * dialogs use the literal codes 10 to 60, so new codes must avoid those values. This code is
     * also used for the quiz-bank send and assignment delete screens, so returning from any of
     * them refreshes the expanded module.
     */
    private static final int RESULT_REORDER_COURSEFILES = 265;
    
    private static final int RESULT_UPLOAD_CONTENTS = 264;
    
    private static final int REPORT_ITEM_EDIT_REQUEST = 263;
    
    private static final int RESULT_CREATE_REPORT = 262;
    
    private static final int RESULT_CREATE_QUIZ_POLL = 261;
    
    /**
     * Download returns a list of chosen files to hand to the controller, which is why it has its
     * own code instead of the shared refresh group.
     */
    private static final int RESULT_DOWNLOAD_COURSEFILES = 272;
    
    private static final int RESULT_DELETE_COURSEFILES = 273;
    
    private static final int RESULT_UPLOAD_QUIZBANK = 274;
    
    /**
     * Shared by the password confirm dialog and the plain OK/cancel dialog, so the handler must
     * cope with a result that carries no password.
     */
    private static final int RESULT_DELETE_QUIZ_CONFIRM = 275;
    
    private static final int RESULT_DELETE_REPORT_CONFIRM = 276;
    
    /**
     * Result of the drawing poll naming dialog. Its handler opens the drawing poll editor, which
     * then reports back under RESULT_CREATE_QUIZ_POLL.
     */
    private static final int RESULT_CREATE_QUIZ_POLL_DIALOG = 277;
    
    /**
     * Header and footer views are added to this list in onActivityCreated. List position 0 is
     * therefore the header, and group i sits at position i + 1.
     */
    private ReorderExpandableListView       mEListView              = null;
    private CheckBox                        mCbSelectAll            = null;
    private FrameLayout                     mBtnAadModule           = null;
    private FrameLayout                     mFrameSelectAll         = null;
    private View                            mBtnAddModuleRingTL     = null;
    private View                            mBtnAddModuleRingTR     = null;
    private View                            mheaderMaiin            = null;
    private View                            mheaderSpace            = null;
    private LinearLayout                    mContentsMain           = null;
    /**
     * Created in onActivityCreated. Every public method that delegates to it fails if it is called
     * before then.
     */
    private CourseDetailModulesElistAdapter mAdapter                = null;
    /**
     * Last mode passed to setMode. onClick only expands groups or starts a module in mode 301, and
     * only toggles selection from a group tap in mode 302.
     */
    private int                             mcurMode;
    private Context                         mContext                = null;
    /**
     * Data for the whole course, replaced on each updateModuleInfo. Its module list is the same
     * object the adapter shows and that onDroped reorders in place.
     */
    private CourseDetailModuleDataInfo      mModuleInfo             = null;
    private CourseDetailInterfaceManager.CourseDetailController mController = null;
    /**
     * Module id of the group this fragment last expanded, or -1 once collapseModule closes it.
     * Uploads, downloads, deletes and new quizzes, polls and reports all target this id.
     */
    private int                             mCurExpandedModuleId    = -1;
    /**
     * Position reported by updateLatestCourse. Only the value -1 lets updateModuleInfo(info, id)
     * re-expand a module in view type 55.
     */
    private int                             mLatestCourse;
    /**
     * Set by getDeleteModuleList so the next updateModuleInfo(info, id) collapses every group
     * instead of expanding, then cleared there.
     */
    private boolean                         mModuleDeleted          = false;
    /**
     * Modules currently selected. It is kept in step with each module's selected flag by
     * selectDataProc and deselectDataProc, and its size is what the controller is told as the
     * selection count.
     */
    private List<CourseModuleData>          mSelectedModuleList     = null;
    /**
     * Last value given to setViewType. Only 50 and 55 change layout, and updateModuleInfo and
     * onClick branch on it.
     */
    private int                             mCurViewType;
    /**
     * Last parcels returned by the content upload screen and the quiz-bank screen, kept only while
     * their requests are being built.
     */
    private UploadSendData                  mUploadSendData;
    private UploadQuizData                  mUploadSendQuizData;
    /**
     * Created in onCreateView from the root view and reused by every startDrag to draw the drag
     * shadow.
     */
    private CourseDragDropViewLayoutBuilder builder                 = null;
    
    /**
     * Shared with the adapter so list rows load thumbnails through it. The scroll listener pauses
     * it during flings.
     */
    public ImageFetcher                     mImageFetcher;
    
    
    /**
     * Content ids the expanded module held just before the upload screen was opened.
     * updateModuleInfo hands them to the adapter so it can tell old files from newly added ones.
     */
    ArrayList<Integer> contentList = new ArrayList<>();
    /**
     * True when an upload was started on a module that had no files. updateModuleInfo then still
     * calls setNewContent even though contentList is empty.
     */
    private boolean                         mCourseContentAdded;

    /**
     * This constructor sets mContext, and otherwise onCreate takes it from the activity. The
     * adapter, drag builder, dialogs and intents depend on it.
     */
    public CourseDetailModulesFragment(Context context) {
        mContext = context;
        mSelectedModuleList = new ArrayList<>();
        mCourseContentAdded = false;
    }
    
    /**
     * The no-argument form leaves mContext null; onCreate fills it from the host activity.
     */
    public CourseDetailModulesFragment() {
        mSelectedModuleList = new ArrayList<>();
        mCourseContentAdded = false;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            mContext = getActivity();
        }

        // Thumbnail cache parameters for a ".thumbnail/" cache. They are attached to the fetcher
        // below through the activity's fragment manager.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), ".thumbnail/");
        cacheParams.setMemCacheSizePercent(0.2f); // Set memory cache to 20% of app memory

        // The fetcher must exist before onActivityCreated gives it to the adapter. The platform
        // always runs onCreate first, which keeps that order.
        mImageFetcher = new ImageFetcher(getActivity(), 174, 128);
        // Rows show this drawable until their thumbnail arrives.
        mImageFetcher.setLoadingImage(R.drawable.file_type_bg);
        mImageFetcher.addImageCache(getActivity().getFragmentManager(), cacheParams);

    }

    /**
     * Returns the id of the first group narrowed from long to int. It relies on the adapter
     * already being created.
     */
    public int Adaptermodule()
    {
        return (int) mAdapter.getGroupId(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View vi;
        // Inflated without a parent, so the layout's own root is returned as the fragment view.
        vi = inflater.inflate(R.layout.lms_course_detail_modules_fragment, null);

        mEListView = (ReorderExpandableListView) vi.findViewById(R.id.coures_detail_modules_elist);
        // Drawing cache is turned off on the list itself. Drags draw their shadow from the
        // builder's separate view instead.
        mEListView.setDrawingCacheEnabled(false);
        // Routes finished drags to onDroped with the source and destination indexes.
        mEListView.setDragCallbackListener(this);

        mContentsMain = (LinearLayout) vi.findViewById(R.id.coures_detail_modules_main);

        // The builder receives the root of the whole view tree so the shadow view it inflates has
        // a parent to measure against.
        builder = new CourseDragDropViewLayoutBuilder(mContext, (ViewGroup) mContentsMain.getRootView());

        return vi;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Screen type picks the footer layout and is also passed to the adapter for its row
        // layouts.
        int screenType = DisplayUtil.getScreenType(getActivity());

        View headerView = LayoutInflater.from(mContext).inflate(R.layout.lms_course_detail_modules_elist_header, null);
        View footerView = null;
        // The 800 screen type gets its own footer layout; every other type shares the default
        // footer.
        if (screenType == DisplayUtil.SCREEN_TYPE_MDPI_800) {
            footerView = LayoutInflater.from(mContext).inflate(R.layout.lms_course_detail_modules_elist_footer_h800dp, null);
        }
        else {
            footerView = LayoutInflater.from(mContext).inflate(R.layout.lms_course_detail_modules_elist_footer, null);
        }

        // Header and footer are added before setAdapter, as older ListView versions require.
        mEListView.addHeaderView(headerView);
        mEListView.addFooterView(footerView);

        mAdapter = new CourseDetailModulesElistAdapter(mContext);
        mAdapter.setImageFetcher(mImageFetcher);
        // The adapter forwards row clicks, item clicks, long presses and touches back to this
        // fragment, so onClick and the listeners below handle events from inside the rows.
        mAdapter.setClickListener(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mAdapter.setTouchListener(mTouchListener);
        mEListView.setAdapter(mAdapter);
        mAdapter.setScreenType(screenType);

        // The footer holds the add-module button and its two ring decorations. The header holds
        // the select-all frame, its checkbox and a top spacer that setMode swaps with it.
        mBtnAadModule = (FrameLayout) footerView.findViewById(R.id.course_detail_modules_elist_footer_frame_contents);
        mBtnAddModuleRingTL = footerView.findViewById(R.id.course_detail_modules_elist_footer_ring_top_left);
        mBtnAddModuleRingTR = footerView.findViewById(R.id.course_detail_modules_elist_footer_ring_top_right);
        mFrameSelectAll = (FrameLayout) headerView.findViewById(R.id.course_detail_modules_elist_header_frame_selectall);
        mheaderMaiin = headerView.findViewById(R.id.course_detail_modules_elist_header_contents_main);
        mheaderSpace = headerView.findViewById(R.id.course_detail_modules_elist_header_contents_top_space);
        mCbSelectAll = (CheckBox) headerView.findViewById(R.id.course_detail_modules_elist_header_cb_selectall);

        mBtnAadModule.setOnClickListener(this);
        // The checkbox is driven from its frame's touches. Returning true consumes every event, so
        // the checkbox never toggles on its own click.
        mFrameSelectAll.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // On press, every selectable module is flipped to the opposite of the current
                // check state. The pressed drawable shown is the one for the old state. For
                // example, an unchecked box gets tw_btn_check_off_pressed while
                // changeAllSelection(true) checks it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	if (mCbSelectAll.isChecked() == false) {
                        changeAllSelection(true);
                        mCbSelectAll.setButtonDrawable(R.drawable.tw_btn_check_off_pressed);
                     } else {
                        changeAllSelection(false);
                        mCbSelectAll.setButtonDrawable(R.drawable.tw_btn_check_on_pressed);
                    }
                    // The controller is told the new count. After select all over two modules plus
                    // the order-0 entry, that count is 2.
                    checkCheckedCount(mSelectedModuleList.size());
                    mAdapter.notifyDataSetChanged();
                } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if ( mCbSelectAll.isChecked() == false) {
                        mCbSelectAll.setButtonDrawable(R.drawable.tw_btn_check_off);
                      } else { 
                          mCbSelectAll.setButtonDrawable(R.drawable.tw_btn_check_on);
                    }
                    mCbSelectAll.invalidate();
                }
                
                return true;
            }
            
        });
        mEListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses during a fling and resumes on any other scroll state, so
                // fast scrolling does not queue decodes for rows that fly past.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    mImageFetcher.setPauseWork(true);
                } else {
                    mImageFetcher.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
       });
    }
    
    @Override
    public void setLayoutForStudent() {
        // Students cannot add modules, so the add button and both ring views are hidden.
        mBtnAadModule.setVisibility(View.GONE);
        mBtnAddModuleRingTL.setVisibility(View.GONE);
        mBtnAddModuleRingTR.setVisibility(View.GONE);
    }

    @Override
    public void setLayoutForTeacher() {
        mBtnAadModule.setVisibility(View.VISIBLE);
        mBtnAddModuleRingTL.setVisibility(View.VISIBLE);
        mBtnAddModuleRingTR.setVisibility(View.VISIBLE);
    }

    /**
     * Brings every module except the order-0 entry to the same selected state. The edit button
     * treats that entry as the course overview, so it is never part of the selection. Only modules
     * whose flag differs are changed, which keeps mSelectedModuleList free of duplicates. For
     * example, with order numbers 0, 1 and 2 and only module 1 selected, select all adds module 2
     * and the list ends with two entries. A null or empty list returns without touching the
     * checkbox.
     */
    private void changeAllSelection(boolean isAllSelect) {
        List<CourseModuleData> moduleList = mModuleInfo.getCourseModuleDataList();
        if(moduleList == null || moduleList.size() == 0) {
            return;
        }

        for(CourseModuleData iData : moduleList) {
            if (iData.getOrderNo() != 0) {
                if (iData.isSelected() != isAllSelect) {
                    changeSelectedState(iData, isAllSelect);
                }
            }
        }
        mCbSelectAll.setChecked(isAllSelect);
    }

    /**
     * Single point for changing selection, so the module flag and mSelectedModuleList never
     * disagree.
     */
    private void changeSelectedState(CourseModuleData moduleData, boolean select) {
        if(select) {
            selectDataProc(moduleData);
        } else {
            deselectDataProc(moduleData);
        }

    }

    private void selectDataProc(CourseModuleData moduleData) {
        moduleData.setSelected(true);
        mSelectedModuleList.add(moduleData);
    }

    private void deselectDataProc(CourseModuleData moduleData) {
        moduleData.setSelected(false);
        // remove(Object) drops the first element equal to moduleData. A module that was never
        // added leaves the list unchanged.
        mSelectedModuleList.remove(moduleData);
    }

    /**
     * Sets the select-all box from the modules. It starts false, turns true as selected modules
     * are found, and returns false at the first unselected module with an order number other than
     * 0. When the order-0 entry is the only module, the box stays false.
     */
    private void checkIsAllSelected() {
        mCbSelectAll.setChecked(false);

        List<CourseModuleData> moduleList = mModuleInfo.getCourseModuleDataList();
        if(moduleList != null) {
            for(CourseModuleData iData : moduleList) {
                if(iData.getOrderNo() != 0) {
                    if(iData.isSelected() == false) {
                        Log.d("CourseDetailModulesFragment", iData.getModuleName() + " is not selected!");
                        mCbSelectAll.setChecked(false);
                        return;
                    } else {
                        mCbSelectAll.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Reports the selection count to the controller. Nothing happens when no controller has been
     * set.
     */
    private void checkCheckedCount(int count) {
        if (mController != null) {
            mController.OnModuleSelectionChanged(count);
        }
    }

    @Override
    public void updateLatestCourse(int latestCoursePosition) {
        mLatestCourse = latestCoursePosition;
        mAdapter.setNewModulePosition(latestCoursePosition);
    }

    @Override
    public List<RequestModuleIdInfo> getDeleteModuleList() {
        List<RequestModuleIdInfo> deleteModuleList = new ArrayList<>();
        for(CourseModuleData data : mSelectedModuleList) {
            if(data.isSelected()) {
                RequestModuleIdInfo info = new RequestModuleIdInfo(data.getModuleId());
                deleteModuleList.add(info);
            }
        }

        mModuleDeleted = true;
        return deleteModuleList;
    }

    @Override
    public List<ModuleInfo> getModuleOrderList() {
        List<ModuleInfo> moduleOrderList = new ArrayList<>();
        int i;
        List<CourseModuleData> moduleList = mModuleInfo.getCourseModuleDataList();
        for(i = 0; i < moduleList.size(); i++) {
            ModuleInfo info = new ModuleInfo();
            info.setOrderNo(i);
            info.setModuleId(moduleList.get(i).getModuleId());

            moduleOrderList.add(info);
        }
        return moduleOrderList;
    }

    @Override
    public void setCourseDetailController(CourseDetailInterfaceManager.CourseDetailController controller) {
        mController = controller;
    }

    @Override
    public void updateModuleInfo(CourseDetailModuleDataInfo moduleInfo, int initModuleId) {
        mCurExpandedModuleId = initModuleId;
        updateModuleInfo(moduleInfo);

        if(mCurViewType == 50) {
            expandModule(mCurExpandedModuleId);
        } else if(mLatestCourse == -1 && !mModuleDeleted) {
            expandModule(mCurExpandedModuleId);
        } else {
            collapseAll();
        }
        mModuleDeleted = false;
    }

    @Override
    public void updateModuleInfo(CourseDetailModuleDataInfo moduleInfo) {
        mModuleInfo = moduleInfo;
        mAdapter.setModuleInfo(mModuleInfo);
        mAdapter.setState(401);
        mAdapter.setViewType(mCurViewType);
        mAdapter.notifyDataSetChanged();
        if( ( contentList != null && contentList.size() > 0 ) || ( mCourseContentAdded) ) {
            mAdapter.setNewContent( contentList , true );
        }
    }

    @Override
    public void activateChangeFinished() {
        try {
            mModuleInfo.getCourseDataInfo().setActivate(!mModuleInfo.getCourseDataInfo().isActivate());
            mAdapter.notifyDataSetChanged();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collapses every group index the adapter reports. Calling it before the adapter exists does
     * nothing.
     */
    private void collapseAll() {
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                mEListView.collapseGroup(i);
            }
        }
    }

    /**
     * Collapses everything, then expands the first group whose module id matches, so at most one
     * group is open through this path. It walks group indexes against the module list, which
     * assumes both have the same length. On a match it resets the module's paging, puts the
     * adapter in state 402, and scrolls to position i + 1, past the header, 10 pixels from the
     * top. Only then does it ask the controller to load that module. With no match everything
     * stays collapsed and mCurExpandedModuleId is left as it was.
     */
    private void expandModule(int moduleId) {
        if(mModuleInfo == null) {
            return;
        }

        collapseAll();
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            if(mModuleInfo.getCourseModuleDataList().get(i).getModuleId() == moduleId) {
                mCurExpandedModuleId = moduleId;
                mModuleInfo.initPageInfo(moduleId);
                mAdapter.setState(402);
                mEListView.expandGroup(i);
                mEListView.setSelectionFromTop(i + 1, 10);
                mController.OnModuleExpand(mCurExpandedModuleId);
                break;
            }
        }
    }

    /**
     * Collapses the matching group and clears the expanded id to -1 only when a match is found, so
     * the upload and delete actions that read it no longer have a target module.
     */
    private void collapseModule(int moduleId) {
        if(mModuleInfo == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            if(mModuleInfo.getCourseModuleDataList().get(i).getModuleId() == moduleId) {
                mCurExpandedModuleId = -1;
                mEListView.collapseGroup(i);
            }
        }

    }

    /**
     * Reset to true from the timer's own background thread one second after a play click.
     */
    private boolean isButtonClickEnable = true;

    // Blocks repeated button clicks for one second
    private void doButtonTimer() {
        try {
            Timer toastTimer = new Timer();
            toastTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isButtonClickEnable = true;
                }
            }, 1000L);

           // Cleared only after the timer is scheduled. If scheduling throws, the catch turns it
           // back on so the play button never stays blocked.
           isButtonClickEnable = false;
        } catch(Exception e) {
            e.printStackTrace();
            isButtonClickEnable = true;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch(v.getId()) {
                case R.id.course_detail_modules_elist_footer_frame_contents: {
                    mController.startAddCourseModule();
                    break;
                }

                // The group body and the child placeholder share one handler, and the row's
                // CourseModulesElistData travels as the view tag.
                case R.id.course_detail_modules_elist_child_dummy_bg:
                case R.id.course_detail_modules_elist_group_frame_contents: {
                    Object tag = v.getTag();

                    // In view type 55 and mode 301 a tap toggles that module's group. The adapter
                    // is then set back to mode 301 so its rows redraw for that mode.
                    if(tag != null && mCurViewType == 55) {
                        if(mcurMode == 301) {
                            CourseModulesElistData data = (CourseModulesElistData) tag;
                            int moduleId = data.getModuleData().getModuleId();
                            if(data.isExpand()){
                                collapseModule(moduleId);
                            }else{
                                expandModule(moduleId);
                            }
                            mAdapter.setMode(301);

                        }
                    }

                    // In mode 302 a tap toggles selection. Membership in mSelectedModuleList
                    // decides the new state, so a tap on a selected module deselects it.
                    if(tag != null && mcurMode == 302) {
                        CourseModulesElistData data = (CourseModulesElistData) tag;
                        changeSelectedState(data.getModuleData(), !mSelectedModuleList.contains(data.getModuleData()));
                        // Posting to the main looper runs the count report and the select-all
                        // check after this click finishes, once the selection change is complete.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {

                                checkCheckedCount(mSelectedModuleList.size());
                                checkIsAllSelected();
                            }
                        });

                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }

                // The one-second debounce runs before anything else, so a second tap inside that
                // window is dropped even if the first one did not start a module.
                case R.id.course_detail_modules_elist_group_btn_play: {
                    if(isButtonClickEnable) {
                        doButtonTimer();

                        Object tag = v.getTag();
                        if(tag != null && mcurMode == 301) {
                            CourseModulesElistData data = (CourseModulesElistData) tag;

                            // Students may start only a module whose state is 1; any other state
                            // shows a toast instead. Teachers start any module. In both cases the
                            // chosen id and name are stored in LMSBasicInfo before the controller
                            // starts the course.
                            if(LMSBasicInfo.isStudent()) {
                                if(data.getModuleData().getState() == 1) {
                                    LMSBasicInfo.setCurSelectedModuleId(data.getModuleData().getModuleId());
                                    LMSBasicInfo.setCurSelectedModuleName(data.getModuleData().getModuleName());
                                    mController.startCourse(data.getModuleData().getModuleId(), data.getModuleData().getModuleName());
                                } else {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.ims_standalone_lesson_qr_not_opened), Toast.LENGTH_SHORT).show();
                                }

                            } else {
                            
                                LMSBasicInfo.setCurSelectedModuleId(data.getModuleData().getModuleId());
                                LMSBasicInfo.setCurSelectedModuleName(data.getModuleData().getModuleName());
                                mController.startCourse(data.getModuleData().getModuleId(), data.getModuleData().getModuleName());
                            }
                        }
                    }
                    break;
                }

                // Only asks the controller to change activation. The local flag is flipped later
                // by activateChangeFinished.
                case R.id.course_detail_modules_elist_group_cb_activiate: {
                    CourseDataInfo data = mModuleInfo.getCourseDataInfo();
                    if(data != null) {
                        mController.OnCourseActivateChanged(data);
                    }
                    break;
                }

                // The order-0 entry opens the course overview editor; every other module opens the
                // module editor with its data.
                case R.id.course_detail_modules_elist_group_btn_edit: {
                    Object tag = v.getTag();

                    if(tag != null && mcurMode == 301) {
                        CourseModuleData curData = ((CourseModulesElistData) tag).getModuleData();
                        if(curData != null) {
                            switch(curData.getOrderNo()) {
                                case 0: mController.startEditCourseOverView(); break;
                                default: mController.startEditCourseModule(curData); break;
                            }
                        }
                    }
                    break;
                }

                // Unlike the group tap, the row checkbox toggles selection in any mode. The count
                // and select-all state are updated the same deferred way.
                case R.id.course_detail_modules_eslit_group_checkbox: {
                    Object tag = v.getTag();

                    if(tag != null) {
                        CourseModulesElistData data = (CourseModulesElistData) tag;
                        changeSelectedState(data.getModuleData(), !mSelectedModuleList.contains(data.getModuleData()));
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                checkCheckedCount(mSelectedModuleList.size());
                                checkIsAllSelected();
                            }
                        });

                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }

                // Switches the controller to mode 301 and opens the upload screen for the expanded
                // module. The result arrives later in onActivityResult, so the code below runs
                // first and records the module's existing content ids. For example, a module
                // holding files 5 and 7 gives contentList [5, 7] and a false flag. A module with
                // no files, or whose file list is null, leaves the list empty and the flag true.
                case R.id.course_detail_overview_row_coursefiles_upload: {
                    mController.switchMode(301);

                    //[CONTENTS UPLOAD] : UPLOAD CONTENTS TO COURSEFILES
                    Intent intent = new Intent(mContext, CourseContentsUploadActivity.class);
                    
                    intent.putExtra("IsFromFragment", "course");
                    intent.putExtra("course_module_send_data",mModuleInfo.getCourseModuleSendData(mCurExpandedModuleId));
                    
                    startActivityForResult(intent, RESULT_UPLOAD_CONTENTS);
                    mCourseContentAdded = true ;                
                        
                    // The adapter's flag is cleared before the new content list is built.
                    mAdapter.setFlag( false );
                        
                    contentList.clear();
                            
                    if(mModuleInfo != null){
                              
                        List<CourseModuleContentsData> existinglist = mModuleInfo.getCourseFilesDataList(mCurExpandedModuleId);
                            
                        if(existinglist != null){  
                            if(existinglist.size() > 0){
                                if( contentList != null ){
                                    contentList.clear();
                                            
                                    for(CourseModuleContentsData contentData : existinglist){
                                            
                                        int id = contentData.getContentId();
                                            
                                        contentList.add(id);
                                    }
                                    
                                    if(contentList.size() > 0){
                                        mCourseContentAdded = false ;                
                                    }else{
                                        mCourseContentAdded = true ;
                                    }
                                }
                            }
                        }
                            
                    }
                            
                    // Replaces the default exit transition with a slide that matches the upload
                    // screen.
                    getActivity().overridePendingTransition(0, R.anim.disappear_from_left_courseupload);
                    break;
                }
                
                // Reorder, download and delete open the same course-files screen with form 0, 1 or
                // 2 and differ only in request code. The cast needs the module's file list to be
                // an ArrayList at run time; any other list type throws and is swallowed by the
                // outer catch.
                case R.id.course_detail_overview_row_coursefiles_reorder: {
                    Intent intent = new Intent(mContext, CourseDetailCoursefilesControllerActivity.class);
                    intent.putExtra("moduleId", mCurExpandedModuleId);
                    intent.putExtra("courseId", mModuleInfo.getCourseModuleData(mCurExpandedModuleId).getCourseId());
                    intent.putExtra("form", 0);
                    intent.putExtra("sendData", (ArrayList) mModuleInfo.getCourseFilesDataList(mCurExpandedModuleId));
                    startActivityForResult(intent, RESULT_REORDER_COURSEFILES);
                    getActivity().overridePendingTransition(0, R.anim.disappear_from_left_courseupload);
                    break;
                }
                
                case R.id.course_detail_overview_row_coursefiles_download: {
                    Intent intent = new Intent(mContext, CourseDetailCoursefilesControllerActivity.class);
                    intent.putExtra("moduleId", mCurExpandedModuleId);
                    intent.putExtra("courseId", mModuleInfo.getCourseModuleData(mCurExpandedModuleId).getCourseId());
                    intent.putExtra("form", 1);
                    intent.putExtra("sendData", (ArrayList) mModuleInfo.getCourseFilesDataList(mCurExpandedModuleId));
                    startActivityForResult(intent, RESULT_DOWNLOAD_COURSEFILES);
                    getActivity().overridePendingTransition(0, R.anim.disappear_from_left_courseupload);
                    break;
                }
                
                case R.id.course_detail_overview_row_coursefiles_delete: {
                    Intent intent = new Intent(mContext, CourseDetailCoursefilesControllerActivity.class);
                    intent.putExtra("moduleId", mCurExpandedModuleId);
                    intent.putExtra("courseId", mModuleInfo.getCourseModuleData(mCurExpandedModuleId).getCourseId());
                    intent.putExtra("form", 2);
                    intent.putExtra("sendData", (ArrayList) mModuleInfo.getCourseFilesDataList(mCurExpandedModuleId));
                    startActivityForResult(intent, RESULT_DELETE_COURSEFILES);
                    getActivity().overridePendingTransition(0, R.anim.disappear_from_left_courseupload);
                    break;
                }
                
                // Both assignment screens return under the reorder code, so onActivityResult only
                // refreshes the module when they finish.
                case R.id.course_detail_overview_row_assignment_send_quizbank: {
                    Intent intent = new Intent(mContext, CourseDetailAssignmentsControllerActivity.class);
                    intent.putExtra("moduleId", mCurExpandedModuleId);
                    intent.putExtra("courseId", mModuleInfo.getCourseModuleData(mCurExpandedModuleId).getCourseId());
                    intent.putExtra("form", 0);
                    
                    intent.putExtra("sendData", (ArrayList) mModuleInfo.getAssignemtnsDataList(mCurExpandedModuleId));
                    startActivityForResult(intent, RESULT_REORDER_COURSEFILES);
                    getActivity().overridePendingTransition(0, R.anim.disappear_from_left_courseupload);
                    break;
                }
                
                case R.id.course_detail_overview_row_assignment_delete: {
                    Intent intent = new Intent(mContext, CourseDetailAssignmentsControllerActivity.class);
                    intent.putExtra("moduleId", mCurExpandedModuleId);
                    intent.putExtra("courseId", mModuleInfo.getCourseModuleData(mCurExpandedModuleId).getCourseId());
                    intent.putExtra("form", 1);
                    intent.putExtra("sendData", (ArrayList) mModuleInfo.getAssignemtnsDataList(mCurExpandedModuleId));
                    startActivityForResult(intent, RESULT_REORDER_COURSEFILES);
                    getActivity().overridePendingTransition(0, R.anim.disappear_from_left_courseupload);
                    break;
                }
                
                // Shows the add-assignment menu. Its choice returns under request code 50.
                case R.id.course_detail_overview_row_assignment_add: {
                    mController.switchMode(301);
                    
                    showAssignmentsAddMenu();
                    break;
                }
                
                // The report state button carries its assignment as the tag and passes it straight
                // to the controller.
                case R.id.course_detail_modules_assignments_grid_cell_btn_report_state: {
                    Object tag = v.getTag();
                    if(tag != null) {
                        CourseModuleAssignmentsData data = (CourseModuleAssignmentsData) tag;
                        
                        mController.OnStateChangeBtnClicked(data);
                    }
                    break;
                }

                default:
                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();

        if(tag != null) {
            if(tag instanceof CourseDetailModulesAssignmentsAdapter.ModuleAssignmentViewHolder) {
                CourseDetailModulesAssignmentsAdapter.ModuleAssignmentViewHolder holder = (CourseDetailModulesAssignmentsAdapter.ModuleAssignmentViewHolder) tag;
                mController.OnExcuteAssignmentsItem(holder.data);
            } else if(tag instanceof CourseDetailModulesCoursefilesAdapter.CourseModuleContentsViewHolder) {
                CourseDetailModulesCoursefilesAdapter.CourseModuleContentsViewHolder holder = (CourseDetailModulesCoursefilesAdapter.CourseModuleContentsViewHolder) tag;
                mController.OnExcuteContentsItem(holder.info);
                EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_COURSE_VIEW_FILES);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();

        try {
            if (tag != null) {
                if (tag instanceof CourseDetailModulesAssignmentsAdapter.ModuleAssignmentViewHolder) {
                    if (!LMSBasicInfo.isStudent()) {
                        CourseDetailModulesAssignmentsAdapter.ModuleAssignmentViewHolder data = (CourseDetailModulesAssignmentsAdapter.ModuleAssignmentViewHolder) tag;
                        if (data != null) {
                            CourseModuleAssignmentsData.AssignmentForm form = data.data.getForm();
                            if (form == CourseModuleAssignmentsData.AssignmentForm.QUIZ || form == CourseModuleAssignmentsData.AssignmentForm.POLL) {
                                if (data.data.getState() == CourseModuleAssignmentsData.AssignmentState.READY) {
                                    //quiz
                                    Intent intent = new Intent(mContext, CourseDetailContextualDialog.class);
                                    intent.putExtra("name", data.data.getTitle());
                                    intent.putExtra("type", CourseDetailContextualDialog.TYPE_QUIZ_NOT_STARTED);
                                    intent.putExtra("data", data.data);
                                    startActivityForResult(intent, 20);
                                } else if (data.data.getState() == CourseModuleAssignmentsData.AssignmentState.CLOSED || data.data.getState() == CourseModuleAssignmentsData.AssignmentState.EVALUATED) {
                                    //quiz
                                    Intent intent = new Intent(mContext, CourseDetailContextualDialog.class);
                                    intent.putExtra("name", data.data.getTitle());
                                    intent.putExtra("type", CourseDetailContextualDialog.TYPE_QUIZ_COMPLETED);
                                    intent.putExtra("data", data.data);
                                    startActivityForResult(intent, 60);
                                }
                            } else {
                                if (data.data.getState() == CourseModuleAssignmentsData.AssignmentState.READY) {
                                    //report
                                    Intent intent = new Intent(mContext, CourseDetailContextualDialog.class);
                                    intent.putExtra("name", data.data.getTitle());
                                    intent.putExtra("type", CourseDetailContextualDialog.TYPE_REPORT_NOT_STARTED);
                                    intent.putExtra("data", data.data);
                                    startActivityForResult(intent, 30);
                                } else if (data.data.getState() == CourseModuleAssignmentsData.AssignmentState.EVALUATED) {
                                    //report memo
                                    Intent intent = new Intent(mContext, CourseDetailContextualDialog.class);
                                    intent.putExtra("name", data.data.getTitle());
                                    intent.putExtra("type", CourseDetailContextualDialog.TYPE_REPORT_COMPLETED);
                                    intent.putExtra("data", data.data);
                                    startActivityForResult(intent, 40);
                                }
                            }
                        }
                    }
                } else if(tag instanceof CourseDetailModulesCoursefilesAdapter.CourseModuleContentsViewHolder) {
                    CourseDetailModulesCoursefilesAdapter.CourseModuleContentsViewHolder data = (CourseDetailModulesCoursefilesAdapter.CourseModuleContentsViewHolder) tag;
                    Intent intent = new Intent(mContext, CourseDetailContextualDialog.class);
                    
                    String name = null;
                    // Bookmarks show their bookmark name as the menu title; other files show their
                    // file name.
                    if (data.info.isBookmark()) {
                        name = data.info.getBookmarkName();
                    } else {
                        name = data.info.getFileName();
                    }
                    
                    intent.putExtra("name", name);
                    intent.putExtra("type", CourseDetailContextualDialog.TYPE_COUSRE_FILES);
                    intent.putExtra("data", data.info);
                    startActivityForResult(intent, 10);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        return true;
    }

    /**
     * The dialog's choice returns under request code 50 with a "select" extra that
     * onActivityResult switches on.
     */
    private void showAssignmentsAddMenu() {
        Intent intent = new Intent(mContext, CourseDetailContextualDialog.class);
        intent.putExtra("name", mContext.getString(R.string.course_detail_add_assignemtns));
        intent.putExtra("type", CourseDetailContextualDialog.TYPE_ASSIGNMENTS_ADD);

        startActivityForResult(intent, 50);
    }
    
    @Override
    public void setViewType(int viewType) {
        float scale = 1.0f;
        if(getActivity() != null && getActivity().getResources() != null && getActivity().getResources().getDisplayMetrics() != null) {
            scale  = getActivity().getResources().getDisplayMetrics().density;    
        }

        switch(viewType) {
            // Type 50 hides the header and all add-module controls and uses a background drawable.
            // Type 55 shows the header with a transparent background and asks UIDivider to
            // re-select the layout. Other values only get stored.
            case 50: {
                mEListView.getLayoutParams().width = (int) (1280.0f * scale + 0.5f);
                mheaderMaiin.setVisibility(View.GONE);
                mBtnAadModule.setVisibility(View.GONE);
                mBtnAddModuleRingTL.setVisibility(View.GONE);
                mBtnAddModuleRingTR.setVisibility(View.GONE);
                mContentsMain.setBackgroundResource(R.drawable.contents_close_bg_normal_02);
                break;
            }

            case 55: {
                mEListView.getLayoutParams().width = (int) (1269.0f * scale + 0.5f);
                mheaderMaiin.setVisibility(View.VISIBLE);
                mContentsMain.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                UIDivider.select("layout", this);
                break;
            }

            default:
                break;
        }

        // Stored after the layout changes, so updateModuleInfo and onClick see the new type on the
        // next event.
        mCurViewType = viewType;
    }

    @Override
    public void setMode(int mode) {
        if(mCurViewType == 55) {
            switch(mode) {
                case 301: {
                    // Mode 301 hides select-all and shows the spacer in its place.
                    mFrameSelectAll.setVisibility(View.GONE);
                    mheaderSpace.setVisibility(View.VISIBLE);
                    UIDivider.select("layout", this);
                    break;
                }

                // Mode 302 collapses all groups, hides the add-module controls and shows
                // select-all unchecked. Select-all fades in over 600 ms after a 300 ms delay while
                // the list slides 10 pixels down.
                case 302: {
                    collapseAll();
                    mAdapter.setDeleteModeVisitedflag(true);
                    mBtnAadModule.setVisibility(View.GONE);
                    mBtnAddModuleRingTL.setVisibility(View.GONE);
                    mBtnAddModuleRingTR.setVisibility(View.GONE);
                    mFrameSelectAll.setVisibility(View.VISIBLE);
                    mheaderSpace.setVisibility(View.GONE);
                    mCbSelectAll.setChecked(false);
                    mAdapter.setDeleteModeVisitedflag(true);

                    AlphaAnimation fadeAnimation = new AlphaAnimation(0f, 1.0f);
                    fadeAnimation.setDuration(600L);
                    fadeAnimation.setStartOffset(300L);
                    fadeAnimation.setInterpolator(new DecelerateInterpolator());
                    mFrameSelectAll.startAnimation(fadeAnimation);

                    TranslateAnimation transAnimation = new TranslateAnimation(0f, 0f, 0f, 10f);
                    transAnimation.setDuration(600L);
                    mEListView.startAnimation(transAnimation);

                    // The adapter's flag is cleared after 600 ms, the same length as the list
                    // animation, so it stays set only while rows are entering this mode.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            mAdapter.setDeleteModeVisitedflag(false);
                        }
                    }, 600L);
                    break;
                }

                // Mode 303 collapses all groups and hides the rings at once. The add button fades
                // out over 500 ms and is only set GONE when the fade ends, so it stays visible for
                // the whole fade.
                case 303: {
                    collapseAll();
                    mBtnAddModuleRingTL.setVisibility(View.GONE);
                    mBtnAddModuleRingTR.setVisibility(View.GONE);

                    AlphaAnimation fadeAnimation = new AlphaAnimation(1f, 0.0f);
                    fadeAnimation.setDuration(500L);
                    fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mBtnAadModule.setVisibility(View.GONE);
                        }
                    });
                    mBtnAadModule.startAnimation(fadeAnimation);
                    break;
                }

                default:
                    break;
            }
        }

        // Clearing the selection before storing the new mode means no module stays selected across
        // a mode change.
        slectionDataClear();
        mAdapter.setMode(mode);
        mAdapter.notifyDataSetChanged();

        mcurMode = mode;
    }

    /**
     * Clears the module info's selection for the expanded module id and empties the local list, so
     * both copies of the selection start empty.
     */
    private void slectionDataClear() {
        if(mModuleInfo != null) {
            mModuleInfo.allSelectionClear(mCurExpandedModuleId);
        }

        mSelectedModuleList.clear();
    }

    @Override
    public void onDroped(int source, int dest) {
        if(mModuleInfo == null) {
            return;
        }

        List<CourseModuleData> modules = mModuleInfo.getCourseModuleDataList();
        mController.OnModuleOrderChanged(true);

        CourseModuleData item = modules.remove(source);
        modules.add(dest, item);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Starts a drag on every press of a row this listener is attached to. It returns false so the
     * same press still reaches click and long-click handling. The row's tag must be its
     * CourseModulesElistData.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    CourseModulesElistData data = (CourseModulesElistData) v.getTag();

                    startDrag(v, data, event);
                    break;
                }
                default:
                    break;
            }
            return false; 
        }
    };

    /**
     * The clip data is empty because the list tracks the move itself and reports positions through
     * onDroped. The dragged view is passed as local state.
     */
    private void startDrag(View v, CourseModulesElistData data, MotionEvent event) {
        ClipData phoneShape = ClipData.newPlainText("",  "");

        // Appending an empty string turns a null module name into the text "null" instead of
        // failing.
        builder.withModuleName(data.getModuleData().getModuleName() + "");
        builder.withEndTime(data.getModuleData().getEndTime());
        builder.build();
        View shadowView = builder.getDragDropView();
        // The touch point becomes the shadow's anchor, so the shadow stays under the finger where
        // the press started.
        CustomDragShadowBuilder shadow = new CustomDragShadowBuilder(shadowView, new Point((int) event.getX(), (int) event.getY()));

        v.startDrag(phoneShape, shadow, v, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int select;

        if (resultCode == Activity.RESULT_OK){
        switch(requestCode) {
            // Request 50 carries the add-assignment menu choice. Quiz and poll editors are opened
            // through implicit actions, with the module id and the next free number from
            // getNewQuizPollNumber.
            case 50: {
                select = data.getIntExtra("select", -1);

                switch(select) {
                    case CourseDetailContextualDialog.ContextualMenu.CREATE_POLL: {
                        Bundle kBundle = new Bundle();
                        Intent kIntent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_POLL");

                        kBundle.putInt("moduleId", mCurExpandedModuleId);
                        kBundle.putInt("newPollNumber", getNewQuizPollNumber("POLL"));
                        kBundle.putBoolean("CallFromLibraryAssgn", true);
                        kBundle.putBoolean("CallFromAssignment", true);
                        kIntent.putExtras(kBundle);

                        startActivityForResult(kIntent, RESULT_CREATE_QUIZ_POLL);
                        break;
                    }

                    // Drawing polls take two steps. A naming dialog returns under
                    // RESULT_CREATE_QUIZ_POLL_DIALOG, and its handler then opens the editor. The
                    // default name is the drawing poll label, a space and the next free number.
                    case CourseDetailContextualDialog.ContextualMenu.CREATE_DRAWING_POLL: {
                        Bundle bundle = new Bundle();
                        bundle.putString("newDrawingPollNumber", getString(R.string.quizbank_drawing_poll) + " " + getNewQuizPollNumber("Drawing poll"));

                        Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_DRAWING_POLL_DIALOG");
                        intent.putExtras(bundle);
                        startActivityForResult(intent, RESULT_CREATE_QUIZ_POLL_DIALOG);
                        break;
                    }

                    case CourseDetailContextualDialog.ContextualMenu.CREATE_QUIZ: {
                        Bundle kBundle = new Bundle();
                        Intent kIntent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_QUIZ");

                        kBundle.putInt("moduleId", mCurExpandedModuleId);
                        kBundle.putInt("newQuizNumber", getNewQuizPollNumber("QUIZ"));
                        kBundle.putBoolean("CallFromLibraryAssgn", true);
                        kBundle.putBoolean("CallFromAssignment", true);
                        kIntent.putExtras(kBundle);

                        startActivityForResult(kIntent, RESULT_CREATE_QUIZ_POLL);
                        break;
                    }

                    case CourseDetailContextualDialog.ContextualMenu.CREATE_REPORT: {
                        Intent kIntent = new Intent(mContext, CourseDetailAssignmentsReportAddActivity.class);
                        kIntent.putExtra("moduleId", mCurExpandedModuleId);
                        // The report screen is told to create through the intent type.
                        kIntent.setType("CREATE");
                        startActivityForResult(kIntent, RESULT_CREATE_REPORT);
                        break;
                    }

                    // The quiz-bank picker reuses the upload screen in assignment form. Its result
                    // arrives under RESULT_UPLOAD_QUIZBANK.
                    case CourseDetailContextualDialog.ContextualMenu.ADD_FROM_QUIZ_BANK: {
                        Intent kIntent = new Intent(mContext, CourseContentsUploadActivity.class);
                        kIntent.putExtra("IsFromFragment", "assignment");
                        kIntent.putExtra("course_module_send_data", mModuleInfo.getCourseModuleSendData(mCurExpandedModuleId));
                        
                        startActivityForResult(kIntent, RESULT_UPLOAD_QUIZBANK);
                        break;
                    }

                    default:
                        break;
                }
                break;
            }

            // Request 10 carries a file menu choice plus the file itself as "returnData".
            case 10: {
                select = data.getIntExtra("select", -1);
                CourseModuleContentsData returnData = (CourseModuleContentsData) data.getParcelableExtra("returnData");

                switch(select) {
                    case CourseDetailContextualDialog.ContextualMenu.DOWNLOAD: {
                        // download
                        List<CourseModuleContentsData> downList = new ArrayList<>();

                        // A single file is wrapped in a list, since the module info's download
                        // list and the controller work on lists.
                        downList.add(returnData);
                        mController.requestDownload(mModuleInfo.getDownLoadList(downList));
                        break;
                    }

                    case CourseDetailContextualDialog.ContextualMenu.DELETE: {
                        // Deleting one file sends a module update for the expanded module whose
                        // remove list holds that content id. The count passed as text is "1".
                        RequestUpdateModule requestData = new RequestUpdateModule();
                        requestData.setCourseId(mModuleInfo.getCourseDataInfo().getCourseId());
                        requestData.setModuleId(mCurExpandedModuleId);

                        RequestUpdateContents removeContents = new RequestUpdateContents();
                        removeContents.setContentId(returnData.getContentId());

                        List<RequestUpdateContents> removeContentsList = new ArrayList<>();
                        removeContentsList.add(removeContents);

                        requestData.setRemoveContents(removeContentsList);

                        mController.requestUpdateCourseModule(requestData, null, CourseDetailContentsFileManager.ID_UPDATE_REMOVE_COURSEFILES, String.valueOf(removeContentsList.size()));
                        break;
                    }

                    case CourseDetailContextualDialog.ContextualMenu.OPEN: {
                        mController.OnExcuteContentsItem(returnData);
                        break;
                    }

                    default:
                        break;
                }
                break;
            }

            // Requests 20 and 60 come from quiz and poll menus, so both share copy, delete and
            // edit handling.
            case 20:
            case 60: {
                select = data.getIntExtra("select", -1);
                CourseModuleAssignmentsData returnData = (CourseModuleAssignmentsData) data.getParcelableExtra("returnData");

                switch(select) {
                    case CourseDetailContextualDialog.ContextualMenu.COPY_TO_QUIZBANK: {
                        mController.requestCopyToQuizbank(returnData);
                        break;
                    }

                    case CourseDetailContextualDialog.ContextualMenu.DELETE: {
                        // Deleting a CLOSED or OPENED quiz asks for a password; other states get a
                        // plain confirm. Both return under RESULT_DELETE_QUIZ_CONFIRM with the
                        // assignment echoed back.
                        if(returnData.getState() == CourseModuleAssignmentsData.AssignmentState.CLOSED || returnData.getState() == CourseModuleAssignmentsData.AssignmentState.OPENED) {
                            Intent intent = new Intent(mContext, CourseDetailAssignmentsConfirmPasswordDialog.class);
                            intent.putExtra("returnData", returnData);
                            startActivityForResult(intent, RESULT_DELETE_QUIZ_CONFIRM);
                        } else {
                            Intent intent = new Intent(mContext, CommonDialog.class);
                            intent.putExtra("returnData", returnData);
                            intent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL_RETURN_INTENT);
                            intent.putExtra("title", R.string.dialog_delete);
                            intent.putExtra("question", R.string.course_detail_assignments_delete);

                            startActivityForResult(intent, RESULT_DELETE_QUIZ_CONFIRM);
                        }
                        break;
                    }

                    case CourseDetailContextualDialog.ContextualMenu.EDIT: {

                        // Quizzes and polls reopen their own editor in edit mode with the
                        // assignment id. Any other form does nothing here.
                        if(returnData.getForm() == CourseModuleAssignmentsData.AssignmentForm.QUIZ) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isEditMode", true);
                            bundle.putInt("QuizPollID", returnData.getId());
                            bundle.putInt("categoryType", 3);
                            bundle.putInt("moduleId", mCurExpandedModuleId);
                            bundle.putBoolean("CallFromLibraryAssgn", true);
                            bundle.putBoolean("CallFromAssignment", true);
                            Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_QUIZ");
                            intent.putExtras(bundle);
                            startActivityForResult(intent, RESULT_CREATE_QUIZ_POLL);
                        }
                        else if (returnData.getForm() == CourseModuleAssignmentsData.AssignmentForm.POLL) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("moduleId", mCurExpandedModuleId);
                            bundle.putBoolean("isEditMode", true);
                            bundle.putInt("QuizPollID", returnData.getId());
                            bundle.putInt("categoryType", 3);
                            bundle.putBoolean("CallFromLibraryAssgn", true);
                            bundle.putBoolean("CallFromAssignment", true);
                            Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_POLL");
                            intent.putExtras(bundle);
                            startActivityForResult(intent, RESULT_CREATE_QUIZ_POLL);
                        }
                        break;
                    }

                    default:
                        break;
                }
                break;
            }

            // Requests 30 and 40 come from report menus. Delete goes through a plain confirm under
            // RESULT_DELETE_REPORT_CONFIRM, and edit opens the report editor with the report id.
            case 30:
            case 40: {
                select = data.getIntExtra("select", -1);
                CourseModuleAssignmentsData returnData = (CourseModuleAssignmentsData) data.getParcelableExtra("returnData");

                switch(select) {
                    case CourseDetailContextualDialog.ContextualMenu.DELETE: {
                        Intent intent = new Intent(mContext, CommonDialog.class);
                        intent.putExtra("returnData", returnData);
                        intent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL_RETURN_INTENT);
                        intent.putExtra("title", R.string.dialog_delete);
                        intent.putExtra("question", R.string.course_detail_assignments_delete);

                        startActivityForResult(intent, RESULT_DELETE_REPORT_CONFIRM);
                        break;
                    }

                    case CourseDetailContextualDialog.ContextualMenu.EDIT: {
                        Intent intent = new Intent(mContext, CourseDetailAssignmentsReportEditActivity.class);
                        intent.putExtra("reportId", returnData.getId().intValue());
                        intent.setType("CREATE");
                        startActivityForResult(intent, REPORT_ITEM_EDIT_REQUEST);
                        break;
                    }

                    default:
                        break;
                }
                break;
            }

            // Builds one module update from the upload screen's choices. Box contents and
            // bookmarks go into one add-from-box list, and bookmarks always get category 1. Local
            // files are sent by name only, while their full paths go to the controller separately
            // for the transfer. numFiles counts all three kinds, so 2 box items, 1 bookmark and 3
            // local files are reported as "6".
            case RESULT_UPLOAD_CONTENTS: {
                EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_COURSE_UPLOAD_FILES);
                if (data != null) {
                    mUploadSendData = (UploadSendData) data.getExtras().getParcelable("upload_send_data");
                    if (mUploadSendData != null) {
                        RequestUpdateModule updateModule = new RequestUpdateModule();
                        updateModule.setCourseId(mModuleInfo.getCourseDataInfo().getCourseId());
                        updateModule.setModuleId(mCurExpandedModuleId);
                        ArrayList<String> uploadfilelist = new ArrayList<>();
                        int numFiles = 0;

                        // contents chosen from the box
                        List<RequestUpdateContents> uploadBoxContentsList = new ArrayList<>();
                        if (mUploadSendData.getBoxContentsInfo() != null && mUploadSendData.getBoxContentsInfo().size() > 0) {
                            for (int i = 0; i < mUploadSendData.getBoxContentsInfo().size(); i++) {
                                RequestUpdateContents uploadBoxContents = new RequestUpdateContents();
                                int categoryType = mUploadSendData.getBoxContentsInfo().get(i).getCategoryType();
                                int contentId = mUploadSendData.getBoxContentsInfo().get(i).getContentId();
                                int orderNo = mUploadSendData.getBoxContentsInfo().get(i).getOrderNo();
                                uploadBoxContents.setContentId(contentId);
                                uploadBoxContents.setCategoryType(categoryType);
                                uploadBoxContents.setOrderNo(orderNo);
                                uploadBoxContentsList.add(uploadBoxContents);
                            }
                            updateModule.setAddContentsFromBox(uploadBoxContentsList);
                            numFiles = mUploadSendData.getBoxContentsInfo().size();
                        }

                        // bookmarks
                        if (mUploadSendData.getBookMarkInfo() != null && mUploadSendData.getBookMarkInfo().size() > 0) {
                            for (int i = 0; i < mUploadSendData.getBookMarkInfo().size(); i++) {
                                RequestUpdateContents uploadBoxBookmark = new RequestUpdateContents();
                                int categoryType = 1;
                                int contentId = mUploadSendData.getBookMarkInfo().get(i).getContentId();
                                int orderNo = mUploadSendData.getBookMarkInfo().get(i).getOrderNo();
                                uploadBoxBookmark.setContentId(contentId);
                                uploadBoxBookmark.setCategoryType(categoryType);
                                uploadBoxBookmark.setOrderNo(orderNo);
                                uploadBoxContentsList.add(uploadBoxBookmark);
                            }
                            // Set again with the same list object, which now also holds the
                            // bookmarks, so bookmarks are sent even when no box contents were
                            // chosen.
                            updateModule.setAddContentsFromBox(uploadBoxContentsList);
                            numFiles += mUploadSendData.getBookMarkInfo().size();
                        }

                        // local files to upload
                        if (mUploadSendData.getUploadContentsInfo() != null && mUploadSendData.getUploadContentsInfo().size() > 0) {
                            List<RequestUploadFile> uploadLocalFilesList = new ArrayList<>();
                            for (int i = 0; i < mUploadSendData.getUploadContentsInfo().size(); i++) {
                                RequestUploadFile uploadLocalFile = new RequestUploadFile();
                                String fullPath = mUploadSendData.getUploadContentsInfo().get(i).getFileName();
                                String fileName = "";
                                try {
                                    // Only the part after the last '/' is kept and then
                                    // URL-encoded as UTF-8. A path with no '/' gives index -1 + 1
                                    // = 0 and keeps the whole string. A space in the name becomes
                                    // '+'.
                                    fileName = URLEncoder.encode(fullPath.substring(fullPath.lastIndexOf("/") + 1), "utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                int orderNo = mUploadSendData.getUploadContentsInfo().get(i).getOrderNo();
                                uploadfilelist.add(fullPath);
                                uploadLocalFile.setFileName(fileName);
                                uploadLocalFile.setOrderNo(orderNo);
                                uploadLocalFilesList.add(uploadLocalFile);
                            }
                            updateModule.setAddContentsFromUpload(uploadLocalFilesList);
                            numFiles += mUploadSendData.getUploadContentsInfo().size();
                        }
                        mController.requestUpdateCourseModule(updateModule, uploadfilelist, CourseDetailContentsFileManager.ID_UPDATE_UPLOAD_COURSEFILES, String.valueOf(numFiles));
                    }
                }
                break;
            }

            // Only the quiz ids are copied into fresh QuizIdInfo objects. The update is sent even
            // when the list is empty, with file id 0 and no count.
            case RESULT_UPLOAD_QUIZBANK: {
                if (data != null) {
                    mUploadSendQuizData = (UploadQuizData) data.getExtras().getParcelable("upload_send_data");
                    if (mUploadSendQuizData != null) {
                        RequestUpdateModule updateModule = new RequestUpdateModule();
                        updateModule.setCourseId(mModuleInfo.getCourseDataInfo().getCourseId());
                        updateModule.setModuleId(mCurExpandedModuleId);
                        List<QuizIdInfo> addQuizList = new ArrayList<>();
                        ArrayList<QuizIdInfo> quizList = mUploadSendQuizData.getAddQuizzesFromBox();
                        if (quizList != null && quizList.size() > 0) {
                            for (int i = 0; i < quizList.size(); i++) {
                                Log.w("ReceivedData", "quiz = " + quizList.get(i).getQuizId());
                                QuizIdInfo addQuiz = new QuizIdInfo();
                                addQuiz.setQuizId(quizList.get(i).getQuizId());
                                addQuizList.add(addQuiz);
                            }
                            updateModule.setAddQuizzesFromBox(addQuizList);
                        }
                        mController.requestUpdateCourseModule(updateModule, null, 0, null);
                    }
                }
                break;
            }

            // Reached from both delete dialogs. The password comes from the password dialog only;
            // after the plain confirm getStringExtra gives null, and that null is set on the
            // request.
            case RESULT_DELETE_QUIZ_CONFIRM: {
                CourseModuleAssignmentsData returnData = (CourseModuleAssignmentsData) data.getParcelableExtra("returnData");
                String password = data.getStringExtra("password");
                RequestUpdateModule updateModule = new RequestUpdateModule();
                updateModule.setCourseId(mModuleInfo.getCourseDataInfo().getCourseId());
                updateModule.setModuleId(mCurExpandedModuleId);
                QuizInfo removeQuiz = new QuizInfo();
                removeQuiz.setQuizId(returnData.getId());
                List<QuizInfo> removeQuizzes = new ArrayList<>();
                removeQuizzes.add(removeQuiz);
                updateModule.setRemoveQuizzes(removeQuizzes);
                updateModule.setPassword(password);
                mController.requestUpdateCourseModule(updateModule, null, CourseDetailContentsFileManager.ID_UPDATE_REMOVE_ASSIGNENTS, String.valueOf(removeQuizzes.size()));
                break;
            }

            case RESULT_DELETE_REPORT_CONFIRM: {
                CourseModuleAssignmentsData returnData = (CourseModuleAssignmentsData) data.getParcelableExtra("returnData");
                RequestUpdateModule updateModule = new RequestUpdateModule();
                updateModule.setCourseId(mModuleInfo.getCourseDataInfo().getCourseId());
                updateModule.setModuleId(mCurExpandedModuleId);
                ReportInfo removeReport = new ReportInfo();
                removeReport.setId(returnData.getId());
                List<ReportInfo> removeReports = new ArrayList<>();
                removeReports.add(removeReport);
                updateModule.setRemoveRports(removeReports);
                mController.requestUpdateCourseModule(updateModule, null, CourseDetailContentsFileManager.ID_UPDATE_REMOVE_ASSIGNENTS, String.valueOf(removeReports.size()));
                break;
            }

            // These screens change the module themselves, so the fragment only reloads the
            // expanded module.
            case RESULT_REORDER_COURSEFILES:
            case RESULT_DELETE_COURSEFILES:
            case RESULT_CREATE_REPORT:
            case REPORT_ITEM_EDIT_REQUEST:
            case RESULT_CREATE_QUIZ_POLL: {
                refreshCurrentModule();
                break;
            }

            // The download screen returns the chosen files, which are turned into a download list
            // by the module info.
            case RESULT_DOWNLOAD_COURSEFILES: {
                EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_COURSE_DOWNLOAD_FILES);
                List<CourseModuleContentsData> selectedList = data.getParcelableArrayListExtra("returnData");
                mController.requestDownload(mModuleInfo.getDownLoadList(selectedList));
                break;
            }

            // Forwards the naming dialog's title and drawing-area count (0 if absent) to the
            // drawing poll editor, together with the host activity's "savePath" extra. SINGLE_TOP
            // reuses the editor if it is already at the top of the stack.
            case RESULT_CREATE_QUIZ_POLL_DIALOG: {
                Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_DRAWING_POLL");
                intent.putExtra("CallFromLibraryAssgn", true);
                intent.putExtra("CallFromAssignment", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("num_of_drawing_area", data.getIntExtra("numDrawingArea", 0));
                intent.putExtra("title", data.getStringExtra("title"));
                intent.putExtra("moduleId", mCurExpandedModuleId);
                intent.putExtra("categoryType", 3);
                intent.putExtra("savePath", getActivity().getIntent().getExtras().getString("savePath"));
                startActivityForResult(intent, RESULT_CREATE_QUIZ_POLL);
                break;
            }

            default:
                break;
        }
        }
    }

    /**
     * Finds the smallest number n, starting at 1, for which no assignment of the expanded module
     * has the title label, space, n. For example, with titles "L 1" and "L 3" it returns 2. Trying
     * up to size + 1 always finds a free number, since n titles can use at most n numbers. An
     * empty list returns 1. Unknown types use the quiz label.
     */
    private int getNewQuizPollNumber(String type) {
        int newQuizPollNumber = 1;
        String numberCheck;

        if ( type.equals("POLL") ) {
            numberCheck = getString(R.string.quizbank_poll);
        } else if ( type.equals("Drawing poll") ) {
            numberCheck = getString(R.string.quizbank_drawing_poll);
        } else {
            numberCheck = getString(R.string.quizbank_quiz);
        }

        ArrayList<CourseModuleAssignmentsData> existModuleList = (ArrayList<CourseModuleAssignmentsData>) mModuleInfo.getAssignemtnsDataList(mCurExpandedModuleId);
        if (existModuleList.size() > 0) {
            for (int i = 1; i < existModuleList.size() + 2; i++) {
                boolean isPollNumberExist = false;
                for (int j = 0; j < existModuleList.size(); j++)
                    if ( existModuleList.get(j).getTitle().matches( numberCheck + " " + i ) ) {
                        isPollNumberExist = true;
                        break;
                    }
                if (isPollNumberExist == false) {
                    newQuizPollNumber = i;
                    break;
                }
            }
        }
        return newQuizPollNumber;
    }

    @Override
    public void refreshCurrentModule() {
        try {
        mAdapter.setState(402);
        mAdapter.notifyDataSetChanged();
        mController.OnModuleExpand(mCurExpandedModuleId);
        } catch (NullPointerException e) {
            Log.e("CourseDetailModulesFragment", "can't refresh current module. adapter is null. It can be caused by changing locale.");
            e.printStackTrace();
        }
      
    }

    /**
     * These delegates forward download progress to the adapter and need onActivityCreated to have
     * run.
     */
    public void setDownloadMode(boolean mode) {
        mAdapter.setDownloadMode(mode);
    }

    public void setDownloadProgressVisible(boolean visible) {
       mAdapter.setDownloadProgressVisible(visible);
    }

    public void setProgressMaxSize(int size) {
       mAdapter.setProgressMaxSize(size);
    }

    public void setDownloadOnGoingPercent(int size) {
       mAdapter.setDownloadOnGoingPercent(size);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Returns -1 once collapseModule has closed the expanded module.
     */
    public int getCurModuleId() {
        return mCurExpandedModuleId;
    }
    
    /**
     * Reads module names in their current order from the adapter's own module info. The loop has
     * no braces, so only the add repeats. Missing info or a null list gives an empty list.
     */
    public List<String> getUpdatedModuleList() {
        ArrayList<String> moduleNames = new ArrayList<>();
        
        CourseDetailModuleDataInfo mInfo = mAdapter.getModuleInfo();
        if(mInfo != null)
        {
        
            List<CourseModuleData> moduleDataList = mInfo.getCourseModuleDataList();
            if(moduleDataList != null)
            {
                for(int i = 0; i < moduleDataList.size(); i++)
             
                  moduleNames.add(moduleDataList.get(i).getModuleName());
             
               
                return  moduleNames;
            }
        
        }
        
        return moduleNames;
    }

    /**
     * Maps each selected module to its group index, then animates the visible rows at those
     * indexes. A row is matched by first visible position plus i, and the view taken is child i +
     * 1, one past, because the header sits before the groups. Rows that are off screen are not
     * animated.
     */
    public void showRowtDeletionAnimation(long delay) {
        ArrayList<Integer> selectedItemModules = new ArrayList<>();

        // extract modules to erase them with the animation
        for(CourseModuleData m : mSelectedModuleList) {
            for(int i = 0; i < mAdapter.getGroupCount(); i++) {
                if(mModuleInfo.getCourseModuleDataList().get(i).getModuleId() == m.getModuleId()) {
                    selectedItemModules.add(i);
                }
            }
        }

        for(int i = 0; i < mEListView.getChildCount(); i++) {
            if(selectedItemModules.contains(mEListView.getFirstVisiblePosition()+i)) {
                View v = mEListView.getChildAt(i + 1) ;
                if(v != null)
                {

                    int initialHeight = v.getHeight();
                    new Animation() {
                            @Override
                            protected void applyTransformation(float interpolatedTime, Transformation t) {
                                if ( interpolatedTime == 1.0f ) {
                                    v.getLayoutParams().height = initialHeight;
                                    v.requestLayout();        
                                } else {
                                    v.getLayoutParams().height =  initialHeight - (int) (initialHeight * interpolatedTime);

                                    v.requestLayout();
                                }
                            }

                            @Override
                            public boolean willChangeBounds() {
                                return true;
                            }
                    };

                    // Each chosen row shrinks to 80% around its centre while fading out. Both run
                    // for the given delay, and passing false keeps each child's own interpolator.
                    AnimationSet animation = new AnimationSet(false);
                    AlphaAnimation fadeAnimation = new AlphaAnimation(1f, 0.0f);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.addAnimation(scaleAnimation);
                    animation.addAnimation(fadeAnimation);
                    animation.setDuration(delay);
                    v.startAnimation(animation);
                }
                
             }
            
        }
    }
}
