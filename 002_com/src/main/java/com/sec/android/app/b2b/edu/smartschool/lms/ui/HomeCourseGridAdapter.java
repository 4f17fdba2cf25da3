/*
 * Backs a launcher home grid whose first cell shows the signed-in member and whose remaining cells
 * show courses, an add-course button for teachers, or placeholders when there are no courses or no
 * activated ones. getCount and getItemViewType work out the cell layout from mEmptyState, the role
 * from LMSBasicInfo and the course list; getView then inflates or reuses a layout per view type
 * and hands it to one of the set...ToConvertView binders. Member and course pictures come from a
 * local thumbnail cache through setIDPicture; a miss starts a download whose callback, onDownload,
 * calls notifyDataSetChanged so the grid rebinds and finds the cached file. Callers set the list,
 * empty state, screen type, click listener and animation flags before the grid asks for views, and
 * the role callbacks must run before getCount gives meaningful numbers.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileProgressInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.ims.ImsProxy;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.ModuleInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider.LayoutDividerListener;
import com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider.UIDivider;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.common.anim.VERotate3dAnimation;
import com.sec.android.b2b.crm.crashlogger.SSLog;
import com.sec.android.b2b.crm.eventlogger.Event;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter and listener in one: it feeds the grid, receives download progress for the pictures it
 * asks for, and receives the student or teacher layout choice from UIDivider.
 */
public class HomeCourseGridAdapter extends BaseAdapter implements IOnDownloadListener, LayoutDividerListener {

    private final String TAG                                = HomeCourseGridAdapter.class.getSimpleName(); 
    /**
     * Must equal the number of distinct values getItemViewType can return (0 through 4), because
     * the grid sizes its recycling pools by getViewTypeCount.
     */
    private final int VIEW_ITEM_COUNT                       = 5; //number of view types
    private final int VIEW_ITEM_TYPE_TEACHERINFO            = 0;
    private final int VIEW_ITEM_TYPE_COURSEINFO             = 1;
    private final int VIEW_ITEM_TYPE_EMPTY_COURSE           = 2;
    private final int VIEW_ITEM_TYPE_NO_ACTIVATED_COURSE    = 3;
    private final int VIEW_ITEM_TYPE_ADD_COURSE_BTN         = 4;
    /**
     * Module state value that marks a student's module as started, which shows the ongoing-module
     * text and the button frame.
     */
    private final int MODULE_STATE_START                    = 1;
    /**
     * The two IMAGE_TYPE values record in imgType which kind of picture setIDPicture was last
     * asked for, so onDownload knows whether a failed download should reset the member icon.
     */
    private final int IMAGE_TYPE_MEMBER                     = 100;
    private final int IMAGE_TYPE_COURSE                     = 101;
    
    /**
     * Shared across all cells: only the most recent setIDPicture call decides its value, not the
     * download that later finishes.
     */
    private int imgType                                     = 0;
    /**
     * Number of cells shown when the course list is empty or unusable; the role callbacks set it
     * to 2 for students and 3 for teachers, and it stays 0 until one of them runs.
     */
    private int ADDITIONAL_VIEW_COUNT;
    private int mFrameMemberBackgroundId;
    private Context mContext                                = null;
    /**
     * Holds the member picture view of the most recently bound member cell, so onDownload can swap
     * in the default image after that picture's download stops.
     */
    private ImageView imgTeacherIcon                        = null;
    private ImageView imgFromUrl                            = null;
    private List<CourseList> mCourseList                    = null;
    private View.OnClickListener mClickListener             = null;
    /**
     * Selects which of the three layouts getCount and getItemViewType build: normal course cells,
     * no courses at all, or no activated courses.
     */
    private int mEmptyState                                 = HomeInterfaceManager.IHomeContent.EMPTY_NONE;
    private int mScreenType                                 = DisplayUtil.SCREEN_TYPE_NOT_DEF;
    /**
     * Flags driven by clearAnim, holdAnim and setScrollMovement; getView reads them on every bind,
     * so they affect every cell bound while they are set.
     */
    private boolean isClearAnimation;
    private boolean isHoldAnimation;
    private boolean isScrollDown;
    /**
     * Holds course indices (grid position minus one), because setCourseInfoToConvertView compares
     * it against the already shifted index.
     */
    private ArrayList<Integer> mNewCoursePosition           = new ArrayList<Integer>();
    /**
     * Gates the appear animation for the positions in mNewCoursePosition; while false those
     * positions are ignored.
     */
    private boolean mPositionListSet                        = false; 
    
    /**
     * UIDivider.select registers this adapter as the "layout" listener, the source of the
     * setLayoutForStudent or setLayoutForTeacher call that sets ADDITIONAL_VIEW_COUNT and the
     * member background.
     */
    public HomeCourseGridAdapter(Context c) {
        mContext = c;
        UIDivider.select("layout", this);
    }
    
    public void setScreenType (int screenType) {
        mScreenType = screenType;
    }    
    
    /**
     * A null list is accepted and only logged; getCount then falls back to ADDITIONAL_VIEW_COUNT
     * when the size lookup throws, and setCourseInfoToConvertView skips binding.
     */
    public void setCourseList(List<CourseList> courselist) {      
        if (courselist == null) {
            Log.d(TAG, "courselist is null !!!");
        }
        mCourseList = courselist;
    }
    
    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }
    
    public void setEmptyState(int state) {
        mEmptyState = state;
    }

    @Override
    public void setLayoutForStudent() {
        // Student grid with no usable courses: member cell plus one placeholder cell.
        ADDITIONAL_VIEW_COUNT = 2;
        mFrameMemberBackgroundId = R.drawable.launcher_student_bg;
    }

    @Override
    public void setLayoutForTeacher() {
        // Teacher grid with no usable courses: member cell, add-course button and, for inactive
        // courses, the edit-courses cell.
        ADDITIONAL_VIEW_COUNT = 3;
        mFrameMemberBackgroundId = R.drawable.launcher_teacher_bg;
    }
    
    @Override
    public int getCount() {
        // Count is one member cell plus one cell per course plus, for teachers only, a trailing
        // add button. Example: a teacher with 5 courses gets 5 + 1 + 1 = 7 cells; a student with 5
        // gets 6.
        int count = 0;
        try {
            if ((mContext != null)) {
                // With no courses, students get 2 + 0 = 2 cells (member and no-course notice) and
                // teachers 3 - 1 = 2 (member and add button).
                if (mEmptyState == HomeInterfaceManager.IHomeContent.EMPTY_COURSE_LIST) {
                    count = ADDITIONAL_VIEW_COUNT + (LMSBasicInfo.isStudent() ? 0 : -1) ;
                } else if (mEmptyState == HomeInterfaceManager.IHomeContent.EMPTY_ACTIVATE_COURSE_LIST) {
                    // With no activated courses, students get 2 (member and notice) and teachers 3
                    // (member, add button, edit-courses cell).
                    count = ADDITIONAL_VIEW_COUNT;   
                } else {
                    count = mCourseList.size() + 1 + (LMSBasicInfo.isStudent() ? 0 : 1);
                }
            } 
        } catch (Exception e) {
            count = ADDITIONAL_VIEW_COUNT;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        
        try {
            item = mCourseList.get(position);
        } catch (Exception e) {
            
        }
        
        return item;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getItemViewType(int position) {       
        int viewType = -1;
        
        if (position == 0) {
            viewType = VIEW_ITEM_TYPE_TEACHERINFO;
        } else if (mEmptyState == HomeInterfaceManager.IHomeContent.EMPTY_COURSE_LIST
            && position == 1) {
            viewType = VIEW_ITEM_TYPE_EMPTY_COURSE;
        } else if (mEmptyState == HomeInterfaceManager.IHomeContent.EMPTY_ACTIVATE_COURSE_LIST) {
            // Example for a teacher with no activated courses (count 3): position 1 is the add
            // button and position 2 the edit-courses cell; for a student (count 2) position 1 is
            // the no-activated-course cell.
            viewType = (position == 1
                && !LMSBasicInfo.isStudent()) ?
                    VIEW_ITEM_TYPE_ADD_COURSE_BTN : VIEW_ITEM_TYPE_NO_ACTIVATED_COURSE;
        } else {
            // Example for a teacher with 5 courses: getCount is 7, so position 6 is the add button
            // and positions 1 to 5 are courses.
            viewType = (position == getCount() - 1 && !LMSBasicInfo.isStudent()) ? 
                    VIEW_ITEM_TYPE_ADD_COURSE_BTN : VIEW_ITEM_TYPE_COURSEINFO;
        }
        
        return viewType;
    }
    
    @Override
    public int getViewTypeCount() {
        return VIEW_ITEM_COUNT;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = null;
        int viewItemType = getItemViewType(position);
		
		// The tag is unboxed for the comparison, so every view passed back here has to be one this
		// method tagged.
		if (convertView == null 
		        || viewItemType != (Integer) convertView.getTag()) {
            mInflater = LayoutInflater.from(mContext);
            
            switch (viewItemType) {
                case VIEW_ITEM_TYPE_TEACHERINFO:
                    // Each view type has a separate layout for the SCREEN_TYPE_MDPI_800 screen
                    // type; any other screen type uses the default layout.
                    if (mScreenType == DisplayUtil.SCREEN_TYPE_MDPI_800) {
                        convertView = mInflater.inflate(R.layout.lms_home_course_grid_cell_member_info_h800dp, null);
                    } else {
                        convertView = mInflater.inflate(R.layout.lms_home_course_grid_cell_member_info, null);   
                    }
                    break;
                  
                case VIEW_ITEM_TYPE_COURSEINFO:
                    if (mScreenType == DisplayUtil.SCREEN_TYPE_MDPI_800) {
                        convertView = mInflater.inflate(R.layout.lms_home_course_grid_cell_course_info_h800dp, null);
                    } else {
                        convertView = mInflater.inflate(R.layout.lms_home_course_grid_cell_course_info, null);
                    }
                    break;
                    
                // The empty-course cell is a no-course notice for students but the same add layout
                // that VIEW_ITEM_TYPE_ADD_COURSE_BTN uses for teachers, which is why both types
                // share setAddBtnToConvertView below.
                case VIEW_ITEM_TYPE_EMPTY_COURSE: {
                    if (LMSBasicInfo.isStudent()) {
                        if (mScreenType == DisplayUtil.SCREEN_TYPE_MDPI_800) {
                            convertView = mInflater.inflate(R.layout.lms_home_course_grid_cell_no_course_student_h800dp, null);
                        } else {
                            convertView = mInflater.inflate(R.layout.lms_home_course_grid_cell_no_course_student, null);
                        }
                    } else {
                        if (mScreenType == DisplayUtil.SCREEN_TYPE_MDPI_800) {
                            convertView = mInflater.inflate(R.layout.lms_home_course_grid_cell_add_h800dp, null);
                        } else {
                            convertView = mInflater.inflate(R.layout.lms_home_course_grid_cell_add, null);
                        }
                    }
                    break;
                }
                    
                case VIEW_ITEM_TYPE_ADD_COURSE_BTN:
                    if (mScreenType == DisplayUtil.SCREEN_TYPE_MDPI_800) {
                        convertView = mInflater.inflate(R.layout.lms_home_course_grid_cell_add_h800dp, null);
                    } else {
                        convertView = mInflater.inflate(R.layout.lms_home_course_grid_cell_add, null);
                    }
                    break;
                    
                // For teachers this cell is the edit-courses layout whose button
                // setEditCourseBtnToConvertView wires; for students it is the no-course notice
                // with no listener.
                case VIEW_ITEM_TYPE_NO_ACTIVATED_COURSE:
                    if (LMSBasicInfo.isStudent()) {
                        if (mScreenType == DisplayUtil.SCREEN_TYPE_MDPI_800) {
                            convertView = mInflater.inflate(R.layout.lms_home_course_grid_cell_no_course_student_h800dp, null);
                        } else {
                            convertView = mInflater.inflate(R.layout.lms_home_course_grid_cell_no_course_student, null);
                        }
                    } else {
                        if (mScreenType == DisplayUtil.SCREEN_TYPE_MDPI_800) {
                            convertView = mInflater.inflate(R.layout.lms_home_course_grid_cell_edit_courses_h800dp, null);
                        } else {
                            convertView = mInflater.inflate(R.layout.lms_home_course_grid_cell_edit_courses, null);
                        }
                    }
                    break;
                    
                default:
                    break;
            }
		}
		
		switch (viewItemType) {
            case VIEW_ITEM_TYPE_TEACHERINFO:
                setMemberInfoToConvertView(convertView);                
                break;
                
            case VIEW_ITEM_TYPE_COURSEINFO:
                // Subtracts one because grid position 0 is the member cell, so grid position 1
                // binds course index 0.
                setCourseInfoToConvertView(convertView, position - 1);
                break;
                
            case VIEW_ITEM_TYPE_EMPTY_COURSE:
            case VIEW_ITEM_TYPE_ADD_COURSE_BTN:
                setAddBtnToConvertView(convertView);
                break;
                
            case VIEW_ITEM_TYPE_NO_ACTIVATED_COURSE:
                setEditCourseBtnToConvertView(convertView);
                break;
                
            default:
                break;
		}
		
        // Padding is reset first because recycled views may carry padding from another column.
        convertView.setPadding(0, 0, 0, 0);
        //First item in row
        switch (position % 4) {
            case 0:
                convertView.setPadding(10, 0, 0, 0);
                break;         
                
            case 1:
                break;
                
            case 2:
                break;
                
            case 3:
                convertView.setPadding(0, 0, 10, 0);
                break;
        } 
  
        // Stops any animation still running on a recycled view, such as the new-course appear
        // effect, while clearAnim(true) is in force.
        if (isClearAnimation) {
            convertView.clearAnimation();
        } 
        
        if ((convertView != null)&&(isHoldAnimation == true)) {
            convertView.clearAnimation();
            // With holdAnim(true) each bound cell gets the 3D rotate animation from setAnim, using
            // the current scroll direction.
            setAnim(convertView, position);
        }
        
        // The tag written here is what the reuse check at the top compares on the next bind.
        convertView.setTag(viewItemType);
        return convertView;
    }
    
    /**
     * Binds the member cell: name, background for the role, picture and, depending on whether a
     * course is running, either a temporary-course start frame or a flickering continue button for
     * students or teachers.
     */
    private void setMemberInfoToConvertView(View convertView) {
        /*  UI DEF */
        //View
        LinearLayout mFrameMain                         = (LinearLayout)convertView.findViewById(
                R.id.home_course_grid_cell_memberInfo_main);
        LinearLayout duringCourseTeacherLinear          = (LinearLayout)convertView.findViewById(
                R.id.home_course_memberinfo_linear_during_course_teacher);
        //FrameLayout
        FrameLayout imgFrame                            = (FrameLayout)convertView.findViewById(
                R.id.home_course_grid_cell_memberinfo_frame);
        FrameLayout startTempCourseFrame                = (FrameLayout)convertView.findViewById(
                R.id.home_course_memberinfo_frame_temp_course);   
        FrameLayout duringCourseStudentFrame            = (FrameLayout)convertView.findViewById(
                R.id.home_course_memberinfo_frame_during_course_student);   
        //TextView
        TextView memberName                             = (TextView)convertView.findViewById(
                R.id.home_course_grid_cell_memberInfo_name);
        TextView txtTempCourse                          = (TextView)convertView.findViewById(
                R.id.home_course_grid_cell_memberinfo_btn_temp_course);
        //Button
        FrameLayout teacherContinueBtn                  = (FrameLayout)convertView.findViewById(
                R.id.home_course_memberinfo_btn_continue_teacher);
        ImageButton teacherCloseBtn                     = (ImageButton)convertView.findViewById(
                R.id.home_course_memberinfo_btn_close_teacher);
        FrameLayout studentContinueBtn                  = (FrameLayout)convertView.findViewById(
                R.id.home_course_memberinfo_btn_continue_student);
        //ImageView
        ImageView tempCoursePlayImg                     = (ImageView)convertView.findViewById(
                R.id.home_course_memberinfo_temp_course_play_img);
        //Member Picture 
        imgTeacherIcon                                  = (ImageView)convertView.findViewById(
                R.id.home_course_grid_cell_memberInfo_pic);
      
        /* SET DEF */
        //View Visible
        startTempCourseFrame.setVisibility(View.VISIBLE);
        duringCourseTeacherLinear.setVisibility(View.GONE);
        duringCourseStudentFrame.setVisibility(View.GONE);
        
        mFrameMain.setBackgroundResource(mFrameMemberBackgroundId);
        memberName.setText(LMSBasicInfo.getUserName());
        String imageURL =  LMSBasicInfo.getImageURL();
        // Without a picture URL the default frame image is shown; with one, setIDPicture either
        // shows the cached file or starts a download, and the cell is rebound when it finishes.
        if (imageURL != null) {
            setIDPicture(imgTeacherIcon, RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + imageURL);
            imgType = IMAGE_TYPE_MEMBER;
        } else {
            imgTeacherIcon.setImageResource(R.drawable.launcher_frame_bg_no_img);
        }
        
        // The continue controls appear only while a course is running that is not a regular
        // course; during a regular course or with no course, the temporary-course start frame is
        // shown.
        if (BaseImsLauncher.isDuringCourse() 
            && !BaseImsLauncher.isRegularCourse()) {
            if (LMSBasicInfo.isStudent()) {
                startTempCourseFrame.setVisibility(View.GONE);
                duringCourseTeacherLinear.setVisibility(View.GONE);
                duringCourseStudentFrame.setVisibility(View.VISIBLE);
                
                // The flick animation draws attention to the continue button matching the user's
                // role; the other role's frame stays hidden.
                Animation aniBtnFlick = AnimationUtils.loadAnimation(mContext, R.anim.btn_flick);
                studentContinueBtn.startAnimation(aniBtnFlick);
            } else {
                startTempCourseFrame.setVisibility(View.GONE);
                duringCourseTeacherLinear.setVisibility(View.VISIBLE);
                duringCourseStudentFrame.setVisibility(View.GONE);

                Animation aniBtnFlick = AnimationUtils.loadAnimation(mContext, R.anim.btn_flick);
                teacherContinueBtn.startAnimation(aniBtnFlick);
            }
        } else {
            startTempCourseFrame.setVisibility(View.VISIBLE);
            duringCourseTeacherLinear.setVisibility(View.GONE);
            duringCourseStudentFrame.setVisibility(View.GONE);
            // Students see the find-quick-course text without the play icon; teachers keep the
            // layout's default text and icon.
            if (LMSBasicInfo.isStudent()) {
                txtTempCourse.setText(R.string.launcher_student_find_quick_course);
                tempCoursePlayImg.setVisibility(View.GONE);
            }
        }
        
        /* SET CLICK LISTENER */
        imgFrame.setOnClickListener(mClickListener);
        startTempCourseFrame.setOnClickListener(mClickListener);
        teacherContinueBtn.setOnClickListener(mClickListener);
        teacherCloseBtn.setOnClickListener(mClickListener);
        studentContinueBtn.setOnClickListener(mClickListener);
    }
    
    /**
     * position is a course index, already reduced by one in getView. Binds one course cell: icon
     * or picture, text colours, role-specific names and module line, tags, the start, join or
     * continue controls for the running-course state, the new badge and the optional appear
     * animation.
     */
    private void setCourseInfoToConvertView(View convertView, int position) {
        Log.d(TAG, "[+] setCourseInfoToConvertView ");
        
        /*  UI DEF */
        //View
        LinearLayout linearMain                     = (LinearLayout)convertView.findViewById(
                R.id.home_course_grid_cell_courseinfo_linear_contents);    
        LinearLayout teacherDuringCourseLinear      = (LinearLayout)convertView.findViewById(
                R.id.home_course_pager_courseinfo_teacher_linear);
        LinearLayout frameStudent                   = (LinearLayout)convertView.findViewById(
                R.id.home_course_grid_cell_courseinfo_student_frame);
        LinearLayout frameTeacher                   = (LinearLayout)convertView.findViewById(
                R.id.home_course_grid_cell_courseinfo_teacher_frame);
        //FrameLayout
        FrameLayout studentDuringCourseFrame        = (FrameLayout)convertView.findViewById(
                R.id.home_course_pager_courseinfo_student_frame);
        FrameLayout framePreset                     = (FrameLayout)convertView.findViewById(
                R.id.home_course_grid_cell_courseinfo_icon_frame);
        FrameLayout frameImage                      = (FrameLayout)convertView.findViewById(
                R.id.home_course_grid_cell_courseinfo_img_frame);
        FrameLayout frameBtn                        = (FrameLayout)convertView.findViewById(
                R.id.home_course_grid_cell_btn_frame);
        FrameLayout frameStartCourse                = (FrameLayout)convertView.findViewById(
                R.id.home_course_pager_courseinfo_frame_start_course);
        //TexView
        TextView txtName                            = (TextView)convertView.findViewById(
                R.id.home_course_grid_cell_courseinfo_txt_name);
        TextView txtModule                          = (TextView)convertView.findViewById(
                R.id.home_course_grid_cell_courseinfo_txt_module);
        TextView txtCourseNameForStudent            = (TextView)convertView.findViewById(
                R.id.home_course_grid_cell_courseinfo_txt_for_student_course_name);
        TextView txtTeacherNameForStudent           = (TextView)convertView.findViewById(
                R.id.home_course_grid_cell_courseinfo_txt_for_student_teacher_name);
        TextView txtModuleNameForOngoing            = (TextView)convertView.findViewById(
                R.id.home_course_grid_cell_courseinfo_txt_for_student_module_name);
        TextView txtModuleNameForStudent = (TextView)convertView.findViewById(
                R.id.home_course_grid_cell_courseinfo_module_name);
        TextView txtStartCourse                     = (TextView)convertView.findViewById(
                R.id.home_course_pager_courseinfo_btn_start_course);  
        //Button
        FrameLayout frameContinueCourseTeacher      = (FrameLayout)convertView.findViewById(
                R.id.home_course_pager_courseinfo_teacher_continue_frame);    
        FrameLayout frameContinueCourseStudent      = (FrameLayout)convertView.findViewById(
                R.id.home_course_pager_courseinfo_student_continue_frame); 
        ImageButton btnFinishCourse                 = (ImageButton)convertView.findViewById(
                R.id.home_course_pager_courseinfo_btn_finish_course);
        //ImageView
        ImageView imgNew                            = (ImageView)convertView.findViewById(
                R.id.home_course_grid_cell_courseinfo_img_new);   
        ImageView imgIcon                           = (ImageView)convertView.findViewById(
                R.id.home_course_grid_cell_courseinfo_img_icon); 
        imgFromUrl                                  = (ImageView)convertView.findViewById(
                        R.id.home_course_grid_cell_courseinfo_img); 
        
        /*  SET DEF */ 
        if (mCourseList != null &&
                 mCourseList.get(position) != null) {
            // Three icon cases: an icon with an image URL shows the downloaded picture, an icon
            // without one shows a preset icon chosen by icon id, and a missing icon hides both
            // frames and logs monitoring event 211.
            if (mCourseList.get(position).getCourseIcon() != null) {
                if (mCourseList.get(position).getCourseIcon().getIconImageUrl() != null) {
                    framePreset.setVisibility(View.GONE);
                    frameImage.setVisibility(View.VISIBLE);
                    setIDPicture(imgFromUrl, RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) +
                            mCourseList.get(position).getCourseIcon().getIconImageUrl());
                    // Recorded so a stopped download in onDownload is not treated as a member
                    // picture failure.
                    imgType = IMAGE_TYPE_COURSE;
                } else {
                    frameImage.setVisibility(View.GONE);
                    framePreset.setVisibility(View.VISIBLE);
                    imgIcon.setImageResource(ColorMapper.getPresetIcon(
                            mCourseList.get(position).getCourseIcon().getIconId()));
                }
            } else {
                SSLog.e(Event.Module.LMS, 211, 
                        "lms_launcher_incorrect_course_image_url"); //log monitor 211
                frameImage.setVisibility(View.GONE);
                framePreset.setVisibility(View.GONE);
            }
            
            try {
                // Text colour comes from the icon's colour string; a missing icon or icon id falls
                // back to black, and a colour string Color.parseColor rejects leaves the colour
                // unchanged because the exception is swallowed.
                if (mCourseList.get(position).getCourseIcon() == null ||
                        mCourseList.get(position).getCourseIcon().getIconId() == null) {
                    txtName.setTextColor(Color.BLACK);
                } else {
                    txtName.setTextColor(Color.parseColor(
                            mCourseList.get(position).getCourseIcon().getColor()));
                }
            }catch(Exception e) {
                e.getStackTrace();
            }
            
            //Student
            if (LMSBasicInfo.isStudent()) {
                frameStudent.setVisibility(View.VISIBLE);
                frameTeacher.setVisibility(View.GONE);
                
                txtCourseNameForStudent.setText(
                        mCourseList.get(position).getCourseName());
                txtTeacherNameForStudent.setText(
                        mCourseList.get(position).getTeacherName());
                if (mCourseList.get(position).getCourseIcon() == null) {
                    txtCourseNameForStudent.setTextColor(Color.BLACK);
                    txtTeacherNameForStudent.setTextColor(Color.BLACK);
                } else {
                    try {
                        txtCourseNameForStudent.setTextColor(Color.parseColor(
                                mCourseList.get(position).getCourseIcon().getColor()));
                        txtTeacherNameForStudent.setTextColor(Color.parseColor(
                                mCourseList.get(position).getCourseIcon().getColor()));
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }

                // A started module shows the button frame and the ongoing module text; otherwise
                // the plain module text is shown and the button frame hidden.
                if (mCourseList.get(position).getModule().getState() 
                    == MODULE_STATE_START) {
                    frameBtn.setVisibility(View.VISIBLE);
                    txtModuleNameForOngoing.setVisibility(View.VISIBLE);
                    txtModuleNameForStudent.setVisibility(View.GONE);
                    
                    ModuleInfo moduleInfo = mCourseList.get(position).getModule();
                    // Order number 0 marks the overview, so the line reads the course name
                    // followed by the overview string instead of a module name; a null module gets
                    // the same text.
                    if (moduleInfo != null && moduleInfo.getOrderNo() != 0) {
                        txtModuleNameForOngoing.setText(moduleInfo.getModuleName());
                    } else {
                        txtModuleNameForOngoing.setText(
                                mCourseList.get(position).getCourseName() + " " + String.format(mContext.getResources().getString(R.string.launcher_overview)));
                    }   
                } else {
                    frameBtn.setVisibility(View.GONE);
                    txtModuleNameForOngoing.setVisibility(View.GONE);
                    txtModuleNameForStudent.setVisibility(View.VISIBLE);
                    
                    ModuleInfo moduleInfo = mCourseList.get(position).getModule();
                    if (moduleInfo != null && moduleInfo.getOrderNo() != 0) {
                        txtModuleNameForStudent.setText(moduleInfo.getModuleName());
                    } else {
                        txtModuleNameForStudent.setText(
                                mCourseList.get(position).getCourseName() + " " + String.format(mContext.getResources().getString(R.string.launcher_overview)));
                    }  
                }
            //Teacher
            } else {
                Log.d(TAG, "position = " +position);
                Log.d(TAG, "ImsProxy.isDuringCourse() = " + ImsProxy.isDuringCourse());
                Log.d(TAG, "mCourseList.get(position).getCourseId() = " + mCourseList.get(position).getCourseId());
                Log.d(TAG, "LMSBasicInfo.getCurRunningStartClassId() = " + LMSBasicInfo.getCurRunningStartClassId());
                Log.d(TAG, "BaseImsLauncher.isRegularCourse() = " + BaseImsLauncher.isRegularCourse());
                frameStudent.setVisibility(View.GONE);
                frameTeacher.setVisibility(View.VISIBLE);
                
                txtName.setText(mCourseList.get(position).getCourseName());
                ModuleInfo moduleInfo = mCourseList.get(position).getModule();   
                // For the course the teacher is currently running, the running module's id and
                // name are written into the ModuleInfo returned by getModule, so the module line
                // below shows the running module and not the stored one.
                if(moduleInfo != null && ImsProxy.isDuringCourse() &&
                		mCourseList.get(position).getCourseId() == LMSBasicInfo.getCurRunningStartClassId()){
                	moduleInfo.setModuleId(LMSBasicInfo.getCurRunningModuleId());
                    moduleInfo.setModuleName(LMSBasicInfo.getCurRunningModuleName());
                	if(LMSBasicInfo.getCurRunningModuleName() != null) {
                		//order no is -1 when the running module has a name, otherwise 0 (overview).
                		moduleInfo.setOrderNo((LMSBasicInfo.getCurRunningModuleName().length() == 0) ? 0 : -1);
                	} else {
                		moduleInfo.setOrderNo(0);
                	}
                }
                
                if (moduleInfo != null && moduleInfo.getOrderNo() != 0) {
                    txtModule.setText(moduleInfo.getModuleName());
                } else {
                    txtModule.setText(
                            mCourseList.get(position).getCourseName() + " " +
                            String.format(mContext.getResources().getString(R.string.launcher_overview)));
                }
            }
            
            // Every clickable part carries its CourseList as the tag, so the view itself
            // identifies which course a click belongs to.
            frameStartCourse.setTag(mCourseList.get(position));
            frameContinueCourseTeacher.setTag(mCourseList.get(position));
            frameContinueCourseStudent.setTag(mCourseList.get(position));
            btnFinishCourse.setTag(mCourseList.get(position));
            linearMain.setTag(mCourseList.get(position));
            
            //Course on going
            if (BaseImsLauncher.isDuringCourse()) {
                int StartClassCourseId = ImsProxy.getCourseId();

                // when user is in the course.
                if (mCourseList.get(position).getCourseId() == StartClassCourseId &&
                    mCourseList.get(position).isActivate() == true) {
                    frameStartCourse.setVisibility(View.GONE);
                    frameBtn.setVisibility(View.VISIBLE);
                    
                    if (LMSBasicInfo.isStudent()) {
                        frameContinueCourseStudent.setVisibility(View.VISIBLE);
                        teacherDuringCourseLinear.setVisibility(View.GONE);
                        studentDuringCourseFrame.setVisibility(View.VISIBLE);
                        txtModuleNameForStudent.setVisibility(View.GONE);
                                    
                        Animation aniBtnFlickFrame = AnimationUtils.loadAnimation(mContext, R.anim.btn_flick);
                        frameContinueCourseStudent.startAnimation(aniBtnFlickFrame);
                    } else {
                        teacherDuringCourseLinear.setVisibility(View.VISIBLE);
                        
                        Animation aniBtnFlickFrame = AnimationUtils.loadAnimation(mContext, R.anim.btn_flick);
                        frameContinueCourseTeacher.startAnimation(aniBtnFlickFrame);
                        // The finish button takes the continue-close background only in the
                        // running course's teacher cell.
                        btnFinishCourse.setBackgroundResource(R.drawable.btn_selector_continue_close_sub);
                        
                        studentDuringCourseFrame.setVisibility(View.GONE);
                        frameContinueCourseStudent.setVisibility(View.GONE);
                        txtModuleNameForStudent.setVisibility(View.GONE);
                    }
                    
                // when user didn't participate in the course running.
                } else if(!BaseImsLauncher.isRegularCourse()) {
                    teacherDuringCourseLinear.setVisibility(View.GONE);
                    studentDuringCourseFrame.setVisibility(View.GONE);
                    frameContinueCourseStudent.setVisibility(View.GONE);
                    frameStartCourse.setVisibility(View.VISIBLE);
                                  
                    if (LMSBasicInfo.isStudent()) {
                        txtStartCourse.setText(
                                R.string.launcher_joincourse);
                    }
                } else {
                    teacherDuringCourseLinear.setVisibility(View.GONE);
                    studentDuringCourseFrame.setVisibility(View.GONE);
                    frameContinueCourseStudent.setVisibility(View.GONE);
                    frameStartCourse.setVisibility(View.VISIBLE);
                                  
                    if (LMSBasicInfo.isStudent()) {
                        txtStartCourse.setText(
                                R.string.launcher_joincourse);
                    } 
                }
            // Course not running
            } else {
                teacherDuringCourseLinear.setVisibility(View.GONE);
                studentDuringCourseFrame.setVisibility(View.GONE);
                frameContinueCourseStudent.setVisibility(View.GONE);
                frameStartCourse.setVisibility(View.VISIBLE);
                
                if (LMSBasicInfo.isStudent()) {
                    txtStartCourse.setText(
                            R.string.launcher_joincourse);
                }
            }
                    
            // The new badge follows isNew on every bind so recycled cells do not keep a badge from
            // another course.
            if (mCourseList.get(position).isNew()) {
                imgNew.setVisibility(View.VISIBLE);
            } else {
                imgNew.setVisibility(View.GONE);
            }
            
            /* SET CLICK LISTENER */
            linearMain.setOnClickListener(mClickListener);
            frameStartCourse.setOnClickListener(mClickListener);
            frameContinueCourseTeacher.setOnClickListener(mClickListener);
            btnFinishCourse.setOnClickListener(mClickListener);
            frameContinueCourseStudent.setOnClickListener(mClickListener);
            
            // Plays an 800 ms fade in from 0 to 1 alpha together with a scale from 80 % to full
            // size around the cell centre for course indices listed as new.
            if (mPositionListSet == true &&
                mNewCoursePosition.contains(position)) {
                AnimationSet animation = new AnimationSet(false);
                AlphaAnimation animation1 = new AlphaAnimation(0 ,1);
                ScaleAnimation animation2 = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, 
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
               
                animation.addAnimation(animation2);
                animation.addAnimation(animation1); 
                animation.setDuration(800); 
                animation.setInterpolator(new DecelerateInterpolator());
                convertView.startAnimation(animation);
                
                // Resets the clear flag so getView does not immediately cancel the appear
                // animation just started.
                clearAnim(false);
            }
            
            Log.d(TAG, "[-] setCourseInfoToConvertView ");
        } else {
            Log.d(TAG, "mCourseList.get(position) = is null! ");
            Log.d(TAG, "[-] setCourseInfoToConvertView ");
        }
    }
    
    /**
     * The add cell has a clickable frame only in the teacher layouts, so students get no listener.
     */
    private void setAddBtnToConvertView(View convertView){
        if (!LMSBasicInfo.isStudent()) {
            FrameLayout btnAdd                  = (FrameLayout)convertView.findViewById(
                    R.id.home_course_grid_cell_btn_add);
            
            btnAdd.setOnClickListener(mClickListener);
        }
    }
    
    /**
     * Same rule as the add cell: only the teacher's edit-courses layout has this frame.
     */
    private void setEditCourseBtnToConvertView(View convertView){
        if (!LMSBasicInfo.isStudent()) {
            FrameLayout btnEditCourse                  = (FrameLayout)convertView.findViewById(
                    R.id.home_course_grid_cell_no_activated_course);
            
            btnEditCourse.setOnClickListener(mClickListener);
        }
    }
    
    /**
     * Looks for the picture in the ".thumbnail/" cache keyed by its URL; a present, non-empty file
     * is shown at once, while a missing or zero-length one triggers a download into that file with
     * this adapter as listener. Any exception is logged as monitoring event 212.
     */
    private void setIDPicture(ImageView thumb, String imageURL) {
        try {
            File file = FileManager.getLocalFileLocation(".thumbnail/", imageURL);
            if (file.exists()&&(file.length() > 0)) {
                // The background is cleared so only the loaded picture shows, not the placeholder
                // frame behind it.
                thumb.setBackgroundDrawable(null);
                thumb.setImageDrawable(FileManager.getImageFromLocal(file));
            } else {
                FileProgressInfo progressInfo = new FileProgressInfo(6409,
                        imageURL, file.length(), file.getTotalSpace());
                progressInfo.setCurrentSize(0);
                
                FileManager.startDownloadContents(HomeCourseGridAdapter.this,
                        imageURL, file, progressInfo);
            }
        } catch (Exception e) {
            SSLog.e(Event.Module.LMS, 212,
                    "lms_launcher_incorrect_member_image_url"); //log monitor 212
            e.printStackTrace();
        }
    }

    @Override
    public void onDownload(long serviceId, int viewId,
            Status status, int length, NetException exception, Object data) {
        final FileProgressInfo info = (FileProgressInfo) data;
        
        if (status == Status.STARTED) {
            Log.i(TAG, "download started.");
        } else if (status == Status.DONE) {            
            notifyDataSetChanged();
            Log.i(TAG, "Download Status : DONE");
        } else if (status == Status.STOPPED) {
            Log.i(TAG, "Download Status : STOPPED");
            // A stopped download may leave a partial file; deleting it makes the next bind
            // download again instead of showing a broken image.
            deletefile(info.getFileName());
            // Only the member picture gets a fallback image, and only when the last picture
            // requested was a member one, since imgType and imgTeacherIcon hold the most recent
            // request only.
            if (imgType == IMAGE_TYPE_MEMBER) {
                Log.i(TAG, "Member image download failed. replaced default image.");
                imgTeacherIcon.setImageResource(R.drawable.launcher_frame_bg_no_img);
            }
        } else if (status == Status.IDLE) {
            Log.i(TAG, "Download Status : IDLE");
        } else if (status == Status.ONGOING) {
            Log.i(TAG, "Download Status : ONGOING");
        }
    }
    
    /**
     * Resolves the name in the same ".thumbnail/" folder setIDPicture uses and deletes the file if
     * it exists.
     */
    private void deletefile(String fileName) {
        File file = FileManager.getLocalFileLocation(".thumbnail/", fileName);
        
        if (file.exists()) {
            file.delete();
        }
    }
    
    /**
     * true makes getView stop animations on each cell it binds; setCourseInfoToConvertView sets it
     * back to false after starting an appear animation.
     */
    public void clearAnim(boolean value){
        isClearAnimation = value;
    }

    /**
     * true makes getView restart the rotate animation on each cell it binds; it stays on until set
     * back to false.
     */
    public void holdAnim(boolean value) {
        isHoldAnimation = value;
    }
    
    /**
     * Direction passed to VERotate3dAnimation for cells bound while holdAnim is on.
     */
    public void setScrollMovement (boolean value) {
        isScrollDown = value;
    } 
    
    private void setAnim(View v, int position) {
        // With a 1 ms duration and fill-after, the cell jumps to the animation's end state and
        // stays there instead of visibly animating.
        VERotate3dAnimation rotateAnimation = new VERotate3dAnimation(v, position, true, isScrollDown);

        rotateAnimation.setDuration(1);
        rotateAnimation.setFillAfter(true);
        v.startAnimation(rotateAnimation);
    }
    /**
     * Replaces the list rather than copying it; its values are course indices and only matter
     * while setCourseMangeFlag(true) is in force.
     */
    public void setNewCoursePosition(ArrayList<Integer> list) {
        mNewCoursePosition = list;
    }
    
    public void setCourseMangeFlag(boolean flag) {
        mPositionListSet = flag;
    }
}
