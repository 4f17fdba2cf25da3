/*
 * Drives an expandable list of course modules where group 0 is always the course overview and
 * every later group is one module, each group expanding into rows for course files, assignments
 * and a closing decorative row. getChildrenCount works out how many file rows and assignment rows
 * a group needs and caches those counts in fields, which getChildType and the item binders then
 * use to map a child position to a row kind and a row index. Group rows are drawn from an expanded
 * or a collapsed layout, and each view is re-inflated when its stored expanded flag no longer
 * matches. The owner pushes mode, state, listeners and download progress in through setters, and
 * those values take effect on the next bind. The adapter also downloads missing course icon
 * thumbnails as their download listener and refreshes the list when a download finishes.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileProgressInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseImsLauncher;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ColorMapper;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseDataInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModulesElistData;

import java.io.File;
import java.util.ArrayList;

public class CourseDetailModulesElistAdapter extends BaseExpandableListAdapter implements IOnDownloadListener {

    /**
     * Returned by getGroupTypeCount and must stay equal to the number of distinct group types,
     * here overview (0) and default (1), because the list recycles views per type index.
     */
    private final int GROUP_TYPE_COUNT = 2;
    private final int TYPE_GROUP_OVERVIEW_MODULE = 0;
    private final int TYPE_GROUP_DEFAULT_MODULE = 1;

    /**
     * The list view needs every value from getChildType to lie in 0 to CHILD_TYPE_COUNT - 1, so
     * the seven child constants 0 to 6 below must all stay under this count.
     */
    private final int CHILD_TYPE_COUNT = 7;
    private final int TYPE_CHILD_COURSEFILES_CONTROLLER = 0;
    private final int TYPE_CHILD_COURSEFILES_ITEMS = 1;
    private final int TYPE_CHILD_ASSIGNMENTS_CONTROLLER = 2;
    private final int TYPE_CHILD_ASSIGNMENTS_ITEMS = 3;
    private final int TYPE_CHILD_EMPTY_COURSEFILES = 4;
    private final int TYPE_CHILD_EMPTY_ASSIGNMENTS = 5;
    private final int TYPE_CHILD_DUMMY = 6;

    /**
     * Fixed rows added to each group's child count by getChildrenCount: two controller rows (files
     * and assignments) and one trailing dummy row.
     */
    private final int CONTROLLER_COUNT = 2;
    private final int DUMMY_COUNT = 1;

    /**
     * Mode, state and view type are compared against the literal codes 302/303, 402 and 50 in the
     * bind methods. Setting them only stores the value, so the list shows the change after its
     * next rebind.
     */
    private int mCurMode;
    private int mCurState;
    private int mCurType;
    /**
     * Group position that plays a one-time fade-and-scale entrance; getGroupView resets it to -1
     * once the animation starts, so later rebinds do not replay it.
     */
    int mNewModulePosition = -1;
    /**
     * Filled in by getViewForCollapseGroup on every collapsed bind, so it always points at the
     * reorder button of the most recently bound collapsed group; applyReorderAnimation animates
     * that view.
     */
    private ImageButton mBtnReorder;
    private int mScreenType;
    private CourseDetailModuleDataInfo mModuleInfo;
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * Together with mDeletePosition this drives a two-pass redraw of a deleted group: the first
     * bind of that position only sets the flag, and the second swaps in a fresh collapsed layout
     * and clears both.
     */
    private boolean mDeleteFlag;
    private boolean mDeleteModeVisited;
    /**
     * Shared click listener attached to buttons, frames, checkboxes and grid adapters; each
     * clicked view carries a CourseModulesElistData tag that identifies its module.
     */
    private View.OnClickListener mClickListener = null;
    private AdapterView.OnItemClickListener mItemClickListener = null;
    private View.OnTouchListener mReorderTouchListener = null;
    private AdapterView.OnItemLongClickListener mLongclickListner = null;
    /**
     * Overwritten on every bind of a course-files row, so it refers to the grid of the last bound
     * files row and not to any particular module.
     */
    public GridView courseContentsGridView;
    public GridView courseAssignmentsGridView;
    private int mDeletePosition = -1;
    private TextView mEndTimeTextView;
    /**
     * Like the grid fields, these hold the adapter of whichever grid row was bound last, taken
     * from or stored in that grid's tag.
     */
    public CourseDetailModulesCoursefilesAdapter mContentsAdapter;
    public CourseDetailModulesAssignmentsAdapter mAssignmentsAdapter;
    public ImageFetcher mImageFetcher;
    /**
     * Highlight flag and list of new content ids, handed to each course-files grid adapter through
     * setNewContent whenever a files row is bound.
     */
    boolean animate;
    ArrayList<Integer> mNewContentList;
    /**
     * Set true when the overview group is bound expanded and false when it is bound collapsed; the
     * dummy row reads it to hide its bottom rings under an expanded overview.
     */
    private boolean mOverviewExpanded;
    /**
     * Row counts for the group last passed to getChildrenCount, always at least 1 because an empty
     * section still takes one placeholder row.
     */
    private int mCoursefilesCount;
    private int mAssignmentCount;
    /**
     * Download display values forwarded to the course-files grid adapter on each files-row bind.
     * The setters below do not notify, so a change appears only when those rows are rebound.
     */
    boolean isDownloadMode;
    boolean isDownloadProgressVisible;
    int progressMaxSize;
    int progressSize;

    /**
     * LayoutInflater.from is called on the given context, so it must be a usable, non-null
     * Context. The screen type starts at SCREEN_TYPE_NOT_DEF, which selects the regular layouts
     * until setScreenType picks the 800dp variants.
     */
    public CourseDetailModulesElistAdapter(Context context) {
        mContext = null;
        mInflater = null;
        mOverviewExpanded = false;
        mDeleteFlag = false;
        mDeleteModeVisited = false;
        mClickListener = null;
        mItemClickListener = null;
        mReorderTouchListener = null;
        mLongclickListner = null;
        mModuleInfo = null;
        mContext = context;
        animate = false;
        mScreenType = DisplayUtil.SCREEN_TYPE_NOT_DEF;
        mInflater = LayoutInflater.from(context);
        mNewContentList = new ArrayList<Integer>();
        isDownloadMode = false;
        isDownloadProgressVisible = false;
        progressMaxSize = 0;
        progressSize = 0;
    }

    /**
     * Only SCREEN_TYPE_MDPI_800 switches to the h800dp group and dummy layouts. Recycled group
     * views are reused while their expanded flag still matches, so a later change only reaches
     * newly inflated views.
     */
    public void setScreenType(int ScreenType) {
        this.mScreenType = ScreenType;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.mClickListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.mLongclickListner = listener;
    }

    public void setTouchListener(View.OnTouchListener mTouchListener) {
        this.mReorderTouchListener = mTouchListener;
    }

    /**
     * Stores the data source without notifying the list; the caller must call notifyDataSetChanged
     * afterwards. Most bind methods dereference it without a null check once getGroupCount is
     * above zero.
     */
    public void setModuleInfo(CourseDetailModuleDataInfo moduleInfo) {
        this.mModuleInfo = moduleInfo;
    }

    public CourseDetailModuleDataInfo getModuleInfo() {
        return mModuleInfo;
    }

    /*
     * Common Method
     */
    public void setMode(int mode) {
        // Mode 302 shows selection checkboxes on module groups, and 303 shows reorder handles and
        // attaches the reorder touch listener to the group frame; any other value gives the plain
        // layout with rings.
        this.mCurMode = mode;
    }

    public void setState(int state) {
        this.mCurState = state;
    }

    public void setViewType(int type) {
        this.mCurType = type;
    }

    /**
     * Marks the group that animates in on its next bind; pass -1 for none.
     */
    public void setNewModulePosition(int pos) {
        this.mNewModulePosition = pos;
    }

    public void setImageFetcher(ImageFetcher imgfetcher) {
        this.mImageFetcher = imgfetcher;
    }

    /*
     * Group Method
     */
    @Override
    public int getGroupCount() {
        // A null module info gives 0 groups, and any exception while reading the module list is
        // swallowed and also reported as 0 groups.
        int count = 0;
        try {
            count = mModuleInfo == null ? 0 : mModuleInfo.getCourseModuleDataList().size();
        } catch (Exception e) {
        }
        return count;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Position 0 is treated as the course overview, whatever module it holds.
        if (groupPosition == 0) {
            return TYPE_GROUP_OVERVIEW_MODULE;
        }
        return TYPE_GROUP_DEFAULT_MODULE;
    }

    @Override
    public int getGroupTypeCount() {
        return GROUP_TYPE_COUNT;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int coureFilesCount = 0;
        int assignmentsCount = 0;
        // Module id taken from getGroupId, which reads the module at this position from the list,
        // so the position must be in range.
        int moduleId = (int) getGroupId(groupPosition);

        // The same unit sizes, 6 for files and 2 for assignments, are passed to getContentsByUnit
        // and getAssignmentsByUnit in the item binders, so a row index here selects the same slice
        // of items there.
        coureFilesCount = mModuleInfo.getCourseFilesRowCount(moduleId, 6);
        assignmentsCount = mModuleInfo.getAssignmentsRowCount(moduleId, 2);

        // An empty section still gets one row for its "no data" placeholder. Example: 0 file rows
        // and 3 assignment rows give 1 + 3 + 2 + 1 = 7 children: files controller 0, empty files
        // row 1, assignments controller 2, assignment rows 3 to 5 and dummy 6.
        coureFilesCount = coureFilesCount == 0 ? 1 : coureFilesCount;
        assignmentsCount = assignmentsCount == 0 ? 1 : assignmentsCount;

        // Cached for getChildType and getViewForAssignmentsItems. They describe only the group
        // most recently counted, which is why getChildType calls this method before reading them.
        mCoursefilesCount = coureFilesCount;
        mAssignmentCount = assignmentsCount;

        return coureFilesCount + assignmentsCount + CONTROLLER_COUNT + DUMMY_COUNT;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Group and child objects are not provided; views identify their module through the
        // CourseModulesElistData tags set in the bind methods.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The module id itself serves as the group id, and it is cast to int wherever it is passed
        // back to the module info.
        return mModuleInfo == null ? 0 : (long) mModuleInfo.getCourseModuleDataList().get(groupPosition).getModuleId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are not declared stable, so after a data change the list does not rely on them to
        // keep expansion or positions.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The tag holds the Boolean expanded flag from the last bind. Expanded and collapsed
        // groups use different layouts, so a recycled view whose flag differs from isExpanded is
        // replaced by a fresh inflation.
        if (convertView == null || (Boolean) convertView.getTag() != isExpanded) {
        	// 800dp screens use their own layouts
            if (isExpanded) {
            	if (mScreenType == DisplayUtil.SCREEN_TYPE_MDPI_800)
                    convertView = mInflater.inflate(R.layout.lms_course_detail_modules_elist_group_h800dp, null);
                else
                    convertView = mInflater.inflate(R.layout.lms_course_detail_modules_elist_group, null);
            } else {
            	if (mScreenType == DisplayUtil.SCREEN_TYPE_MDPI_800)
                    convertView = mInflater.inflate(R.layout.lms_course_detail_modules_elist_group_collapse_h800dp, null);
                else
                    convertView = mInflater.inflate(R.layout.lms_course_detail_modules_elist_group_collapse, null);
            }
        }
        // visible
        if (mCurMode != 303) {
            convertView.setVisibility(View.VISIBLE);
        }

        // The expanded and collapsed binders fill different view ids, so each must only run on the
        // layout inflated for its state.
        if (isExpanded) {
            getViewForExpandGroup(convertView, groupPosition);
        } else {
            getViewForCollapseGroup(convertView, groupPosition);
        }
        // Entrance animation: scale 0.8 to 1.0 around the parent's center combined with a fade
        // from 0 to 1 over 700 ms, decelerating.
        if (groupPosition == mNewModulePosition) {
            AnimationSet mSet = new AnimationSet(false);
            AlphaAnimation alphaAni = new AlphaAnimation(0.0f, 1.0f);
            ScaleAnimation scaleAni = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_PARENT, 0.5f,
                    Animation.RELATIVE_TO_PARENT, 0.5f);
            mSet.addAnimation(scaleAni);
            mSet.addAnimation(alphaAni);

            mSet.setDuration(700);
            mSet.setInterpolator(new DecelerateInterpolator());
            convertView.startAnimation(mSet);
            mNewModulePosition = -1;
        }

        /*
         * 2 times frame layout refresh for module delete animation
         */
        if (groupPosition == mDeletePosition) {
            if (!mDeleteFlag) {
                mDeleteFlag = true;
            } else {
                convertView = mInflater.inflate(R.layout.lms_course_detail_modules_elist_group_collapse, null);
                getViewForCollapseGroup(convertView, groupPosition);
                mDeletePosition = -1;
                mDeleteFlag = false;
            }
        }

        // Tagged after any replacement above so the next reuse check compares against this bind's
        // expanded state.
        convertView.setTag(isExpanded);

        // More than one module gets 11 px of right padding; a single module gets none. Child rows
        // use the same rule so groups and children line up.
        if (mModuleInfo.getCourseModuleDataList().size() > 1) {
            convertView.setPadding(0, 0, 11, 0);
        }
        else {
            convertView.setPadding(0, 0, 0, 0);
        }


        // Start Button
        ImageView imgSmallPlay = (isExpanded) ?
                (ImageView) convertView.findViewById(R.id.course_detail_modules_elist_group_btn_play_very_small) : (ImageView) convertView.findViewById(R.id.course_detail_modules_elist_group_btn_play_small);
        ImageView btnPlay = (ImageView) convertView.findViewById(R.id.course_detail_modules_elist_group_btn_play);
        // For students this block runs after the group binder and overrides its play-button
        // backgrounds. An active course with module state 1 gives a live button, and anything else
        // gives a dimmed one.
        boolean isCourseActive = mModuleInfo.getCourseDataInfo().isActivate();
        int moduleState = mModuleInfo.getCourseModuleDataList().get(groupPosition).getState();
        int startClassCourseId = LMSBasicInfo.getCurRunningModuleId();

        if (isCourseActive && (moduleState == 1)) {
            if (LMSBasicInfo.isStudent()) {

                // The module the student's running class belongs to gets the pressed image and a
                // flicker animation. Group 0 uses the small icon because its large button shows
                // the course picture.
                if (mModuleInfo.getCourseModuleDataList().get(groupPosition).getModuleId() == startClassCourseId) {

                    if (groupPosition != 0) {
                        btnPlay.setImageBitmap(null);
                        btnPlay.setBackgroundResource(R.drawable.small_play_btn_press);
                        btnPlay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.btn_flick));
                    }
                    else {
                        imgSmallPlay.setImageBitmap(null);
                        imgSmallPlay.setBackgroundResource(R.drawable.small_play_press);
                        imgSmallPlay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.btn_flick));
                    }
                }
                else {
                    if (groupPosition != 0) {
                        btnPlay.setImageBitmap(null);
                        btnPlay.setBackgroundResource(R.drawable.lms_btn_selector_course_detail_start_course_big);
                    }
                    else {
                        imgSmallPlay.setImageBitmap(null);
                        imgSmallPlay.setBackgroundResource(R.drawable.lms_btn_selector_course_detail_start_course_small);
                    }
                }
            }
        }
        else {
            // Inactive course or module state other than 1: students see the dimmed play image on
            // the large button, or on the small icon for group 0.
            if (LMSBasicInfo.isStudent()) {
                if (groupPosition != 0) {
                    btnPlay.setImageBitmap(null);
                    btnPlay.setBackgroundResource(R.drawable.small_play_btn_dim);
                }
                else {
                    imgSmallPlay.setImageBitmap(null);
                    imgSmallPlay.setBackgroundResource(R.drawable.small_play_dim);
                }
            }
        }
        return convertView;
    }

    /**
     * Picks the image shown on btnPlay. A course icon URL is used unless isClassRoom is set, and
     * the result is true only when a cached thumbnail was shown. Otherwise a preset icon from
     * ColorMapper is used and the result is true if one exists. With neither source the result is
     * false. Both callers pass isClassRoom as false.
     */
    private boolean setCourseImg(ImageView btnPlay, CourseDataInfo courseinfo, boolean isClassRoom, int thumbnailPadding) {

        Integer courseIconId = courseinfo.getCourseIconId();
        String courseIconUrl = courseinfo.getCourseIconUrl();
        boolean status = false;

        if (courseIconUrl != null && !isClassRoom) {

            btnPlay.setBackgroundResource(R.drawable.lms_course_detail_image_border);
            // The border drawable sits behind the downloaded picture, with 12 px of padding on
            // every side to leave room for it.
            btnPlay.setPadding(12, 12, 12, 12);

            // The icon URL is relative and is appended to the content download base URL; the full
            // string is also the key for the local thumbnail file.
            String fullURL = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + courseIconUrl;
            status = setIDPicture(btnPlay, fullURL);
        } else if (courseIconId != null) {
            status = false;
            Integer presetIcon = ColorMapper.getPresetIcon(courseIconId);
            // An icon id with no preset mapping leaves the view untouched and returns false.
            if (presetIcon != null) {
                btnPlay.setPadding(thumbnailPadding, thumbnailPadding, thumbnailPadding, thumbnailPadding);
                btnPlay.setImageBitmap(null);
                btnPlay.setImageResource(presetIcon);
                status = true;
            }
        }
        return status;
    }

    /**
     * Binds an expanded group: name, description, activation checkbox, course image and play
     * button state. Each clickable view is tagged with the module data so the shared click
     * listener knows which module was hit.
     */
    private void getViewForExpandGroup(View convertView, int groupPosition) {
        FrameLayout mFrameMain = (FrameLayout) convertView.findViewById(R.id.course_detail_modules_elist_group_frame_contents);
        ImageView btnPlay = (ImageView) convertView.findViewById(R.id.course_detail_modules_elist_group_btn_play);
        ImageView imgSmallPlay = (ImageView) convertView.findViewById(R.id.course_detail_modules_elist_group_btn_play_very_small);
        CheckBox cbActivate = (CheckBox) convertView.findViewById(R.id.course_detail_modules_elist_group_cb_activiate);
        Button btnEdit = (Button) convertView.findViewById(R.id.course_detail_modules_elist_group_btn_edit);
        TextView txtName = (TextView) convertView.findViewById(R.id.course_detail_modules_elist_group_txt_module_name);
        TextView txtDescription = (TextView) convertView
                .findViewById(R.id.course_detail_modules_elist_group_txt_module_description);
        View ringTL = convertView.findViewById(R.id.course_detail_modules_elist_group_ring_top_left);
        View ringTR = convertView.findViewById(R.id.course_detail_modules_elist_group_ring_top_right);
        View ringML = convertView.findViewById(R.id.course_detail_modules_elist_group_ring_top_left_middle);
        View ringMR = convertView.findViewById(R.id.course_detail_modules_elist_group_ring_top_right_middle);

        // for Edit Module: previous module informations.
        CourseModulesElistData data = new CourseModulesElistData();
        data.setExpand(true);
        data.setModuleData(mModuleInfo.getCourseModuleDataList().get(groupPosition));
        switch (getGroupType(groupPosition)) {
            case TYPE_GROUP_OVERVIEW_MODULE:
                txtName.setText(mModuleInfo.getCourseDataInfo().getCourseName() + " "
                        + mContext.getResources().getString(R.string.course_detail_overview_title));
                txtDescription.setText(mModuleInfo.getCourseDataInfo().getCourseDescription());
                cbActivate.setChecked(mModuleInfo.getCourseDataInfo().isActivate());
                // Recorded so the dummy row at the end of this group can hide its bottom rings.
                mOverviewExpanded = true;

                // Converts 7 dp to pixels with rounding: at density 2.0, 7 × 2.0 + 0.5 = 14.5,
                // which truncates to 14.
                float scale = mContext.getResources().getDisplayMetrics().density;
                int padding = (int) (7 * scale + 0.5f);

                // The small play icon appears only when a course picture or preset icon actually
                // filled the large button.
                if (setCourseImg(btnPlay, mModuleInfo.getCourseDataInfo(), false, padding)) {
                    imgSmallPlay.setVisibility(View.VISIBLE);
                }
                else {
                    imgSmallPlay.setVisibility(View.GONE);
                }

                // A course with only the overview uses the middle background piece; with more
                // modules the top piece is used, so the overview reads as the top of a stack.
                if (mModuleInfo.getCourseModuleDataList().size() == 1) {
                    mFrameMain.setBackgroundResource(R.drawable.lms_module_bg_normal_m);
                } else {
                    mFrameMain.setBackgroundResource(R.drawable.lms_module_bg_normal_t);
                }

                ringTL.setVisibility(View.GONE);
                ringTR.setVisibility(View.GONE);
                ringML.setVisibility(View.GONE);
                ringMR.setVisibility(View.GONE);
                // students don't see the activate checkbox
                if (LMSBasicInfo.isStudent()) {
                	cbActivate.setVisibility(View.GONE);
                } else {
                    cbActivate.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_GROUP_DEFAULT_MODULE:
                imgSmallPlay.setVisibility(View.GONE);
                cbActivate.setVisibility(View.GONE);
                mFrameMain.setBackgroundResource(R.drawable.lms_module_bg_normal_t);
                txtName.setText(mModuleInfo.getCourseModuleDataList().get(groupPosition).getModuleName());
                txtDescription.setText(mModuleInfo.getCourseModuleDataList().get(groupPosition)
                        .getModuleDescription());
                break;
        }
        // Group 1 sits directly under the overview and shows no top binder rings when expanded.
        if (groupPosition == 1) {
            ringTL.setVisibility(View.GONE);
            ringTR.setVisibility(View.GONE);
            ringML.setVisibility(View.GONE);
            ringMR.setVisibility(View.GONE);
        }
        // An empty description is removed from the layout instead of leaving a blank line.
        if (txtDescription.getText().toString().length() > 0) {
            txtDescription.setVisibility(View.VISIBLE);
        } else {
            txtDescription.setVisibility(View.GONE);
        }
        if (LMSBasicInfo.isStudent()) {
            btnEdit.setVisibility(View.GONE);
        } else {
            btnEdit.setVisibility(View.VISIBLE);
        }

        // The course color string is parsed with Color.parseColor. A string it cannot parse
        // throws, and the exception is caught, leaving the name color unchanged. A null color
        // gives black text.
        String courseTxtColor = mModuleInfo.getCourseDataInfo().getCourseColor();

        if (courseTxtColor != null) {
            try {
                txtName.setTextColor(Color.parseColor(courseTxtColor));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            txtName.setTextColor(Color.BLACK);
        }

        btnPlay.setTag(data);
        btnEdit.setTag(data);
        mFrameMain.setTag(data);

        // Play backgrounds and animations are reset before the during-course check because a
        // recycled view may still carry the pressed image or flicker of another module.
        btnPlay.setBackgroundResource(R.drawable.lms_btn_selector_course_detail_start_course_big);
        imgSmallPlay.setBackgroundResource(R.drawable.lms_btn_selector_course_detail_start_course_small);

        btnPlay.clearAnimation();
        imgSmallPlay.clearAnimation();

        // During a running course, a non-student viewing the running module gets the pressed,
        // flickering play image; every other module shows the normal start selector.
        if (BaseImsLauncher.isDuringCourse()) {

            int StartClassCourseId = LMSBasicInfo.getCurRunningModuleId();

            if (mModuleInfo.getCourseModuleDataList().get(groupPosition).getModuleId() == StartClassCourseId) {

                if (!LMSBasicInfo.isStudent()) {
                    if (groupPosition != 0) {
                        btnPlay.setImageBitmap(null);
                        btnPlay.setBackgroundResource(R.drawable.small_play_btn_press);
                        btnPlay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.btn_flick));
                    }
                    else {
                        imgSmallPlay.setImageBitmap(null);
                        imgSmallPlay.setBackgroundResource(R.drawable.small_play_press);
                        imgSmallPlay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.btn_flick));
                    }
                }
            }
            else {
                if (groupPosition == 0) {
                    imgSmallPlay.setBackgroundResource(R.drawable.lms_btn_selector_course_detail_start_course_small);
                }
                else {
                    btnPlay.setBackgroundResource(R.drawable.lms_btn_selector_course_detail_start_course_big);
                }
            }
        }

        // Every interactive view shares one click listener, which tells them apart by view id and
        // tag.
        cbActivate.setOnClickListener(mClickListener);
        btnPlay.setOnClickListener(mClickListener);
        btnEdit.setOnClickListener(mClickListener);
        mFrameMain.setOnClickListener(mClickListener);

    }

    /**
     * Binds a collapsed group. It also overwrites mBtnReorder and mEndTimeTextView, so after any
     * collapsed bind those fields refer to this group's views. Layout varies by mode (302
     * selection, 303 reorder, otherwise normal), by position and by whether the user is a student.
     */
    private void getViewForCollapseGroup(View convertView, int groupPosition) {
        FrameLayout mFrameMain = (FrameLayout) convertView.findViewById(R.id.course_detail_modules_elist_group_frame_contents);
        ImageView mFrameBackgroungTopImage = (ImageView) convertView.findViewById(R.id.course_detail_modules_elist_group_collapse_t_image);
        ImageView mFrameBackgroungMiddleImage = (ImageView) convertView.findViewById(R.id.course_detail_modules_elist_group_collapse_m_image);
        ImageView mFrameBackgroungBottomImage = (ImageView) convertView.findViewById(R.id.course_detail_modules_elist_group_collapse_b_image);
        ImageView btnPlay = (ImageView) convertView.findViewById(R.id.course_detail_modules_elist_group_btn_play);
        ImageView imgSmallPlay = (ImageView) convertView.findViewById(R.id.course_detail_modules_elist_group_btn_play_small);
        mBtnReorder = (ImageButton) convertView.findViewById(R.id.course_detail_modules_elist_group_btn_reorder);
        TextView txtName = (TextView) convertView.findViewById(R.id.course_detail_modules_elist_group_txt_module_name);
        mEndTimeTextView = (TextView) convertView
                .findViewById(R.id.course_detail_modules_elist_group_txt_module_endTime);
        CheckBox cbSelection = (CheckBox) convertView.findViewById(R.id.course_detail_modules_eslit_group_checkbox);
        View ringTL = convertView.findViewById(R.id.course_detail_modules_elist_group_ring_top_left);
        View ringTR = convertView.findViewById(R.id.course_detail_modules_elist_group_ring_top_right);
        View ringBL = convertView.findViewById(R.id.course_detail_modules_elist_group_ring_bottom_left);
        View ringBR = convertView.findViewById(R.id.course_detail_modules_elist_group_ring_bottom_right);
        View ringML = convertView.findViewById(R.id.course_detail_modules_elist_group_collapse_ring_top_left_middle);
        View ringMR = convertView.findViewById(R.id.course_detail_modules_elist_group_collapse_ring_top_right_middle);

        // for Module extend.
        CourseModulesElistData data = new CourseModulesElistData();
        data.setExpand(false);
        data.setModuleData(mModuleInfo.getCourseModuleDataList().get(groupPosition));
        switch (getGroupType(groupPosition)) {
            case TYPE_GROUP_OVERVIEW_MODULE:
                txtName.setText(mModuleInfo.getCourseDataInfo().getCourseName() + " "
                        + mContext.getResources().getString(R.string.course_detail_overview_title));
                mBtnReorder.setVisibility(View.INVISIBLE);
                ringTL.setVisibility(View.GONE);
                ringTR.setVisibility(View.GONE);
                ringML.setVisibility(View.GONE);
                ringMR.setVisibility(View.GONE);

                mOverviewExpanded = false;
                // In mode 302 the overview keeps the checkbox's space but hides it, because the
                // overview cannot be selected. Mode 303 removes it, and other modes remove the
                // bottom rings as well.
                if (mCurMode == 302) {
                    cbSelection.setVisibility(View.INVISIBLE);
                    ringBL.setVisibility(View.INVISIBLE);
                    ringBR.setVisibility(View.INVISIBLE);
                } else if (mCurMode == 303) {
                    cbSelection.setVisibility(View.GONE);
                    ringBL.setVisibility(View.INVISIBLE);
                    ringBR.setVisibility(View.INVISIBLE);
                } else {
                    cbSelection.setVisibility(View.GONE);
                    ringBL.setVisibility(View.GONE);
                    ringBR.setVisibility(View.GONE);
                }

                // The collapsed overview uses its own top, middle and bottom background images,
                // set on every bind because recycled views may come from other groups.
                mFrameBackgroungTopImage.setBackgroundResource(R.drawable.lms_module_bg_overview_t);
                mFrameBackgroungMiddleImage.setBackgroundResource(R.drawable.lms_module_bg_overview_m);
                mFrameBackgroungBottomImage.setBackgroundResource(R.drawable.lms_module_bg_overview_b_02);

                float scale = mContext.getResources().getDisplayMetrics().density;
                int padding = (int) (7 * scale + 0.5f);

                if (setCourseImg(btnPlay, mModuleInfo.getCourseDataInfo(), false, padding)) {
                    imgSmallPlay.setVisibility(View.VISIBLE);
                }
                else {
                    imgSmallPlay.setVisibility(View.GONE);
                }

                int moduleId = (int) getGroupId(groupPosition);
                int countFiles = mModuleInfo.getCountForCourseFiles(moduleId);
                int countAssignments = mModuleInfo.getCountForAssignments(moduleId);

                // The subtitle summarises the overview's content counts: files only use the
                // formatted files string, assignments only print the count before the assignments
                // label, and both join the two with " / ". When both counts are zero no branch
                // sets the text.
                if (countFiles > 0 && countAssignments == 0) {
                    mEndTimeTextView.setText(String.format(
                            mContext.getString(R.string.course_detail_overview_coursefiles_count), countFiles));
                }
                else if (countFiles == 0 && countAssignments > 0) {
                    mEndTimeTextView.setText(String.format(countAssignments + " "
                            + mContext.getString(R.string.course_detail_overview_assignments_count)));
                }
                else if (countFiles > 0 && countAssignments > 0) {
                    mEndTimeTextView.setText(String.format(
                            mContext.getString(R.string.course_detail_overview_coursefiles_count), countFiles) + " / "
                            + String.format(countAssignments + " "
                                            + mContext.getString(R.string.course_detail_overview_assignments_count)));
                }
                break;
            case TYPE_GROUP_DEFAULT_MODULE:
                imgSmallPlay.setVisibility(View.GONE);

                txtName.setText(mModuleInfo.getCourseModuleDataList().get(groupPosition).getModuleName());
                // checkBox
                if (mCurMode == 302) {
                    if (data.getModuleData() != null) {
                        if (BaseImsLauncher.isDuringIMSCourseById(mModuleInfo.getCourseDataInfo().getCourseId(),
                                (int) getGroupId(groupPosition))) {
                            cbSelection.setVisibility(View.INVISIBLE);
                        } else {
                            cbSelection.setVisibility(View.VISIBLE);
                        }
                    }
                    // After the delete mode has been entered, checkboxes fade in over 600 ms,
                    // starting 300 ms after the bind.
                    if (mDeleteModeVisited) {
                        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                        fadeIn.setDuration(600);
                        fadeIn.setInterpolator(new DecelerateInterpolator());
                        fadeIn.setStartOffset(300);
                        cbSelection.startAnimation(fadeIn);
                    }
                    mBtnReorder.setVisibility(View.INVISIBLE);
                    ringTL.setVisibility(View.GONE);
                    ringTR.setVisibility(View.GONE);
                    ringBL.setVisibility(View.INVISIBLE);
                    ringBR.setVisibility(View.INVISIBLE);
                    ringML.setVisibility(View.GONE);
                    ringMR.setVisibility(View.GONE);
                    // The frame only receives the reorder touch listener in mode 303; other modes
                    // clear it so a recycled view does not keep dragging behaviour.
                    mFrameMain.setOnTouchListener(null);
                } else if (mCurMode == 303) {
                    cbSelection.setVisibility(View.GONE);
                    mBtnReorder.setVisibility(View.VISIBLE);
                    ringTL.setVisibility(View.GONE);
                    ringTR.setVisibility(View.GONE);
                    ringML.setVisibility(View.GONE);
                    ringMR.setVisibility(View.GONE);
                    ringBL.setVisibility(View.INVISIBLE);
                    ringBR.setVisibility(View.INVISIBLE);
                    mFrameMain.setOnTouchListener(mReorderTouchListener);
                } else {
                    cbSelection.setVisibility(View.GONE);
                    mBtnReorder.setVisibility(View.INVISIBLE);

                    ringTL.setVisibility(View.VISIBLE);
                    ringTR.setVisibility(View.VISIBLE);
                    ringML.setVisibility(View.VISIBLE);
                    ringMR.setVisibility(View.VISIBLE);
                    // Normal mode rings: for a student's last group the bottom rings are removed
                    // and the top rings stay only if it is not group 1. Otherwise group 1 shows
                    // only bottom rings and every other group shows all rings.
                    if (groupPosition == getGroupCount() - 1 && LMSBasicInfo.isStudent()) {
                        ringBL.setVisibility(View.GONE);
                        ringBR.setVisibility(View.GONE);

                        ringTL.setVisibility(View.GONE);
                        ringTR.setVisibility(View.GONE);
                        ringML.setVisibility(View.GONE);
                        ringMR.setVisibility(View.GONE);
                        if (groupPosition != 1) {
                            ringTL.setVisibility(View.VISIBLE);
                            ringTR.setVisibility(View.VISIBLE);
                            ringML.setVisibility(View.VISIBLE);
                            ringMR.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (groupPosition == 1) {
                            ringTL.setVisibility(View.GONE);
                            ringTR.setVisibility(View.GONE);
                            ringML.setVisibility(View.GONE);
                            ringMR.setVisibility(View.GONE);
                            ringBL.setVisibility(View.VISIBLE);
                            ringBR.setVisibility(View.VISIBLE);
                        } else {
                            ringBL.setVisibility(View.VISIBLE);
                            ringBR.setVisibility(View.VISIBLE);
                        }
                    }
                    mFrameMain.setOnTouchListener(null);
                }
                // Module groups show their formatted end date and time in the subtitle.
                mEndTimeTextView.setText(DateUtil.getDateAndTimeWithName(mModuleInfo.getCourseModuleDataList()
                        .get(groupPosition).getEndTime()));
                break;
        }
        // Checked state comes from the module data so it survives view recycling.
        cbSelection.setChecked(mModuleInfo.getCourseModuleDataList().get(groupPosition).isSelected());
        cbSelection.setTag(data);
        btnPlay.setTag(data);
        mFrameMain.setTag(data);
        mBtnReorder.setTag(data);

        btnPlay.setBackgroundResource(R.drawable.lms_btn_selector_course_detail_start_course_big);
        imgSmallPlay.setBackgroundResource(R.drawable.lms_btn_selector_course_detail_start_course_small);

        btnPlay.clearAnimation();
        imgSmallPlay.clearAnimation();

        if (BaseImsLauncher.isDuringCourse()) {

            int StartClassCourseId = LMSBasicInfo.getCurRunningModuleId();

            if (mModuleInfo.getCourseModuleDataList().get(groupPosition).getModuleId() == StartClassCourseId) {

                if (!LMSBasicInfo.isStudent()) {
                    if (groupPosition != 0) {
                        btnPlay.setImageBitmap(null);
                        btnPlay.setBackgroundResource(R.drawable.small_play_btn_press);
                        btnPlay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.btn_flick));
                    }
                    else {
                        imgSmallPlay.setImageBitmap(null);
                        imgSmallPlay.setBackgroundResource(R.drawable.small_play_press);
                        imgSmallPlay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.btn_flick));
                    }
                }
            }
            else {
                if (groupPosition == 0) {
                    imgSmallPlay.setBackgroundResource(R.drawable.lms_btn_selector_course_detail_start_course_small);
                }
                else {
                    btnPlay.setBackgroundResource(R.drawable.lms_btn_selector_course_detail_start_course_big);
                }
            }
        }

        // The reorder button gets the touch listener, not the click listener, so dragging starts
        // on touch.
        cbSelection.setOnClickListener(mClickListener);
        btnPlay.setOnClickListener(mClickListener);
        mFrameMain.setOnClickListener(mClickListener);
        mBtnReorder.setOnTouchListener(mReorderTouchListener);
    }

    /*
     * Child Method
     */
    public class ViewHolder {

        int viewType;
        // Course Files Controller
        LinearLayout cfLinearToggle;
        ImageButton cfBtnToggle;
        LinearLayout cfBtnUpload;
        LinearLayout cfBtnDownload;
        LinearLayout cfBtnReorder;
        LinearLayout cfBtnDelete;
        TextView cfTxtTitleName;
        ProgressBar cfProgress;
        // Course Files Items
        LinearLayout cfLinearMain;
        GridView cfGrid;

        // Assignments Controller
        LinearLayout amLinearToggle;
        ImageButton amBtnToggle;
        LinearLayout amBtnAdd;
        LinearLayout amBtnSendQuizbank;
        LinearLayout amBtnDelete;
        TextView amTxtTitleName;
        ProgressBar amProgress;
        // Assignments Items
        LinearLayout asLinearMain;
        GridView asGrid;

        // No Data
        TextView txtNoDataDiscription;
        View imageNoDataAdd;
        LinearLayout frameBG;

        // Dummy
        View dummyBG;
        View dummyRingBL;
        View dummyRingBR;

    }

    @Override
    public int getChildTypeCount() {
        return CHILD_TYPE_COUNT;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Checks run in a fixed order: the last index is always the dummy, 0 is the files
        // controller, 1 to mCoursefilesCount are file rows, the next index is the assignments
        // controller, and the rest are assignment rows. Example: 2 file rows and 1 assignment row
        // give 6 children, typed 0, 1, 1, 2, 3 and 6.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return TYPE_CHILD_DUMMY;
        }
        if (childPosition == 0) {
            return TYPE_CHILD_COURSEFILES_CONTROLLER;
        }
        if (childPosition > 0 && childPosition <= mCoursefilesCount) {
            // With no course files the count was forced to 1, so only position 1 reaches here and
            // it becomes the empty placeholder.
            if (mModuleInfo.isCourseFilesEmpty((int) getGroupId(groupPosition))) {
                return TYPE_CHILD_EMPTY_COURSEFILES;
            }
            return TYPE_CHILD_COURSEFILES_ITEMS;
        }
        // mCoursefilesCount was refreshed by the getChildrenCount call at the top of this method,
        // so this index belongs to the same group.
        if (childPosition == mCoursefilesCount + 1) {
            return TYPE_CHILD_ASSIGNMENTS_CONTROLLER;
        }
        if (mModuleInfo.isAssignmentsEmpty((int) getGroupId(groupPosition))) {
            return TYPE_CHILD_EMPTY_ASSIGNMENTS;
        }
        return TYPE_CHILD_ASSIGNMENTS_ITEMS;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        int childType = getChildType(groupPosition, childPosition);
        ViewHolder holder = null;

        // Inflate a new row when nothing can be reused or the recycled row was built for a
        // different child type; its holder would lack the needed views.
        if (convertView == null || ((ViewHolder) convertView.getTag()).viewType != childType) {

            holder = new ViewHolder();

            switch (childType) {
                case TYPE_CHILD_COURSEFILES_CONTROLLER:
                    convertView = mInflater.inflate(R.layout.lms_course_detail_overview_group_coursefiles, null);
                    // Controller Buttons
                    holder.cfBtnUpload = (LinearLayout) convertView
                            .findViewById(R.id.course_detail_overview_row_coursefiles_upload);
                    holder.cfBtnDownload = (LinearLayout) convertView
                            .findViewById(R.id.course_detail_overview_row_coursefiles_download);
                    holder.cfBtnReorder = (LinearLayout) convertView
                            .findViewById(R.id.course_detail_overview_row_coursefiles_reorder);
                    holder.cfBtnDelete = (LinearLayout) convertView
                            .findViewById(R.id.course_detail_overview_row_coursefiles_delete);
                    holder.cfProgress = (ProgressBar) convertView
                            .findViewById(R.id.course_detail_overview_row_coursefiles_progress);

                    holder.cfTxtTitleName = (TextView) convertView
                            .findViewById(R.id.course_detail_overview_row_coursefiles_title);
                    break;
                case TYPE_CHILD_COURSEFILES_ITEMS:
                    convertView = mInflater.inflate(R.layout.lms_course_detail_modules_elist_child_coursefiles_contents,
                            null);
                    // Grid View
                    holder.cfGrid = (GridView) convertView
                            .findViewById(R.id.course_detail_modules_elist_child_coursefiles_contents_grid);
                    // Linear Main
                    holder.cfLinearMain = (LinearLayout) convertView
                            .findViewById(R.id.course_detail_modules_elist_child_coursefiles_contents_main);
                    break;
                case TYPE_CHILD_ASSIGNMENTS_CONTROLLER:
                    convertView = mInflater.inflate(R.layout.lms_course_detail_overview_group_assignments, null);
                    holder.amBtnAdd = (LinearLayout) convertView
                            .findViewById(R.id.course_detail_overview_row_assignment_add);
                    holder.amBtnSendQuizbank = (LinearLayout) convertView
                            .findViewById(R.id.course_detail_overview_row_assignment_send_quizbank);
                    holder.amBtnDelete = (LinearLayout) convertView
                            .findViewById(R.id.course_detail_overview_row_assignment_delete);
                    holder.amProgress = (ProgressBar) convertView
                            .findViewById(R.id.course_detail_overview_row_assignment_progress);

                    holder.amTxtTitleName = (TextView) convertView
                            .findViewById(R.id.course_detail_overview_row_assignment_title);
                    break;
                case TYPE_CHILD_ASSIGNMENTS_ITEMS:
                    convertView = mInflater.inflate(
                            R.layout.lms_course_detail_modules_elist_child_assignments_contents, null);
                    // Grid View
                    holder.asGrid = (GridView) convertView
                            .findViewById(R.id.course_detail_modules_elist_child_assignments_contents_grid);

                    // Linear Main
                    holder.asLinearMain = (LinearLayout) convertView
                            .findViewById(R.id.course_detail_modules_elist_child_assignments_contents_main);
                    break;
                case TYPE_CHILD_EMPTY_COURSEFILES:
                case TYPE_CHILD_EMPTY_ASSIGNMENTS:
                    convertView = mInflater.inflate(R.layout.lms_course_detail_modules_elist_child_empty, null);
                    // Screen No Data
                    holder.imageNoDataAdd = convertView.findViewById(R.id.course_detail_modules_elist_child_add_image);
                    holder.txtNoDataDiscription = (TextView) convertView
                            .findViewById(R.id.course_detail_modules_elist_child_txt_description);
                    holder.frameBG = (LinearLayout) convertView
                            .findViewById(R.id.course_detail_modules_elist_child_frame_bg);
                    break;
                case TYPE_CHILD_DUMMY:
                	if (mScreenType == DisplayUtil.SCREEN_TYPE_MDPI_800)
                		convertView = mInflater.inflate(R.layout.lms_course_detail_modules_elist_child_dummy_h800dp, null);
                	else		
                		convertView = mInflater.inflate(R.layout.lms_course_detail_modules_elist_child_dummy, null);
                	
                    holder.dummyRingBL = convertView
                            .findViewById(R.id.course_detail_modules_elist_child_dummy_ring_bottom_left);
                    holder.dummyRingBR = convertView
                            .findViewById(R.id.course_detail_modules_elist_child_dummy_ring_bottom_right);
                    holder.dummyBG = convertView.findViewById(R.id.course_detail_modules_elist_child_dummy_bg);

                    // Set when the dummy row is created; getViewForDummy reapplies ring visibility
                    // on every bind anyway.
                    if (mOverviewExpanded && getGroupType(groupPosition) == TYPE_GROUP_OVERVIEW_MODULE) {
                        holder.dummyRingBL.setVisibility(View.GONE);
                        holder.dummyRingBR.setVisibility(View.GONE);
                    }

                    break;
            }

            holder.viewType = childType;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The per-type binders run on both new and recycled rows, so each one must fully reset
        // anything that varies between groups.
        switch (childType) {
            case TYPE_CHILD_COURSEFILES_CONTROLLER:
                getViewForCoursefilesController(holder, groupPosition);
                break;
            case TYPE_CHILD_COURSEFILES_ITEMS:
                getViewForCoursefilesItems(holder, groupPosition, childPosition);
                break;
            case TYPE_CHILD_ASSIGNMENTS_CONTROLLER:
                getViewForAssignmentsController(holder, groupPosition);
                break;
            case TYPE_CHILD_ASSIGNMENTS_ITEMS:
                getViewForAssignmentsItems(holder, groupPosition, childPosition);
                break;
            case TYPE_CHILD_EMPTY_COURSEFILES:
                getViewForEmpty(holder, TYPE_CHILD_EMPTY_COURSEFILES, R.drawable.lms_module_bg_normal_m);
                break;
            case TYPE_CHILD_EMPTY_ASSIGNMENTS:
                getViewForEmpty(holder, TYPE_CHILD_EMPTY_ASSIGNMENTS, R.drawable.lms_module_bg_normal_m);
                break;
            case TYPE_CHILD_DUMMY:
                getViewForDummy(holder, groupPosition);
                break;
        }

        // Same padding rule as the group rows, so child rows line up with their group.
        if (mModuleInfo.getCourseModuleDataList().size() > 1) {
            convertView.setPadding(0, 0, 11, 0);
        }
        else {
            convertView.setPadding(0, 0, 0, 0);
        }

        return convertView;
    }

    /**
     * Shows the files toolbar. Students see only Download, and only when the module has files.
     * Teachers see nothing but Upload when files are empty, nothing when control entry 0 is
     * toggled, and otherwise Upload plus Download, Delete and Reorder when files exist. Reorder is
     * hidden while the module runs.
     */
    private void getViewForCoursefilesController(ViewHolder holder, int groupPosition) {
        holder.cfBtnUpload.setOnClickListener(mClickListener);
        holder.cfBtnDownload.setOnClickListener(mClickListener);
        holder.cfBtnReorder.setOnClickListener(mClickListener);
        holder.cfBtnDelete.setOnClickListener(mClickListener);

        switch (getGroupType(groupPosition)) {
            case TYPE_GROUP_OVERVIEW_MODULE:
                holder.cfTxtTitleName.setText(mContext.getResources().getString(
                        R.string.course_detail_overview_coursefiles));
                break;
            case TYPE_GROUP_DEFAULT_MODULE:
                // Module groups clear the compound drawables that the layout puts on the title.
                holder.cfTxtTitleName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.cfTxtTitleName.setText(mContext.getResources().getString(R.string.course_detail_contents));
                break;
        }

        // State 402 shows the progress spinner in the controller row; other states hide it.
        if (mCurState == 402) {
            holder.cfProgress.setVisibility(View.VISIBLE);
        } else {
            holder.cfProgress.setVisibility(View.GONE);
        }

        if (LMSBasicInfo.isStudent()) {
            holder.cfBtnUpload.setVisibility(View.GONE);
            holder.cfBtnReorder.setVisibility(View.GONE);
            holder.cfBtnDelete.setVisibility(View.GONE);
            if (mModuleInfo.getCountForCourseFiles((int) getGroupId(groupPosition)) > 0) {
                holder.cfBtnDownload.setVisibility(View.VISIBLE);
            }
            else {
                holder.cfBtnDownload.setVisibility(View.GONE);
            }
        }
        else {
            // The Upload button's visibility is not changed in this branch.
            if (mModuleInfo.isCourseFilesEmpty((int) getGroupId(groupPosition))) {
                holder.cfBtnDownload.setVisibility(View.GONE);
                holder.cfBtnDelete.setVisibility(View.GONE);
                holder.cfBtnReorder.setVisibility(View.GONE);
            }
            else {
                if (mModuleInfo.getCourseModuleControlData(0).isToggled()) {
                    holder.cfBtnUpload.setVisibility(View.GONE);
                    holder.cfBtnDownload.setVisibility(View.GONE);
                    holder.cfBtnDelete.setVisibility(View.GONE);
                    holder.cfBtnReorder.setVisibility(View.GONE);
                }
                else {
                    holder.cfBtnUpload.setVisibility(View.VISIBLE);
                    if (mModuleInfo.getCountForCourseFiles((int) getGroupId(groupPosition)) > 0) {
                        holder.cfBtnDownload.setVisibility(View.VISIBLE);
                        holder.cfBtnDelete.setVisibility(View.VISIBLE);
                        if (BaseImsLauncher.isDuringIMSCourseById(mModuleInfo.getCourseDataInfo().getCourseId(),
                                (int) getGroupId(groupPosition))) {
                            holder.cfBtnReorder.setVisibility(View.GONE);
                        }
                        else {
                            holder.cfBtnReorder.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        holder.cfBtnDownload.setVisibility(View.GONE);
                        holder.cfBtnDelete.setVisibility(View.GONE);
                        holder.cfBtnReorder.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Assignments toolbar, following the same pattern as the files toolbar but using control entry
     * 1. Students see no buttons; for teachers the toggle hides everything, and Send and Delete
     * appear only when assignments exist.
     */
    private void getViewForAssignmentsController(ViewHolder holder, int groupPosition) {
        switch (getGroupType(groupPosition)) {
            case TYPE_GROUP_OVERVIEW_MODULE:
                holder.amTxtTitleName.setText(mContext.getResources().getString(
                        R.string.course_detail_overview_assignments));
                break;
            case TYPE_GROUP_DEFAULT_MODULE:
                holder.amTxtTitleName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.amTxtTitleName.setText(mContext.getResources().getString(R.string.course_assignments));
                break;
        }

        if (mCurState == 402) {
            holder.amProgress.setVisibility(View.VISIBLE);
        } else {
            holder.amProgress.setVisibility(View.GONE);
        }

        if (LMSBasicInfo.isStudent()) {
            holder.amBtnAdd.setVisibility(View.GONE);
            holder.amBtnSendQuizbank.setVisibility(View.GONE);
            holder.amBtnDelete.setVisibility(View.GONE);
        }
        else {
            // The Add button's visibility is not changed in this branch.
            if (mModuleInfo.isAssignmentsEmpty((int) getGroupId(groupPosition))) {
                holder.amBtnSendQuizbank.setVisibility(View.GONE);
                holder.amBtnDelete.setVisibility(View.GONE);
            }
            else {
                if (mModuleInfo.getCourseModuleControlData(1).isToggled()) {
                    holder.amBtnAdd.setVisibility(View.GONE);
                    holder.amBtnSendQuizbank.setVisibility(View.GONE);
                    holder.amBtnDelete.setVisibility(View.GONE);
                }
                else {
                    holder.amBtnAdd.setVisibility(View.VISIBLE);
                    if (mModuleInfo.getCountForAssignments((int) getGroupId(groupPosition)) > 0) {
                        holder.amBtnSendQuizbank.setVisibility(View.VISIBLE);
                        holder.amBtnDelete.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.amBtnSendQuizbank.setVisibility(View.GONE);
                        holder.amBtnDelete.setVisibility(View.GONE);
                    }
                }
            }
        }

        holder.amBtnAdd.setOnClickListener(mClickListener);
        holder.amBtnSendQuizbank.setOnClickListener(mClickListener);
        holder.amBtnDelete.setOnClickListener(mClickListener);
    }

    /**
     * Each grid row keeps its own adapter in the grid's tag: the first bind creates it and sets it
     * on the grid, and later binds reuse it. The row index is childPosition - 1, so child 1 shows
     * slice 0 of the module's files, cut in units of 6.
     */
    private void getViewForCoursefilesItems(ViewHolder holder, int groupPosition, int childPosition) {
        GridView grid = holder.cfGrid;
        courseContentsGridView = holder.cfGrid;

        grid.setDrawingCacheEnabled(false);
        if (grid.getTag() == null) {
            mContentsAdapter = new CourseDetailModulesCoursefilesAdapter(mContext);
            // The image fetcher is handed over only when the adapter is created; a later
            // setImageFetcher does not reach adapters that already exist.
            mContentsAdapter.setImageFetcher(mImageFetcher);
            grid.setAdapter(mContentsAdapter);
        } else {
            mContentsAdapter = (CourseDetailModulesCoursefilesAdapter) grid.getTag();

        }

        int moduleId = (int) getGroupId(groupPosition);
        mContentsAdapter.setCourseModuleContentsList(mModuleInfo.getContentsByUnit(moduleId,
                6, childPosition - 1));
        // Download mode, progress and highlight settings are pushed before notifyDataSetChanged so
        // the grid redraws with all of them at once.
        mContentsAdapter.setDownloadMode(isDownloadMode);
        mContentsAdapter.setDownloadProgressVisible(isDownloadProgressVisible);
        mContentsAdapter.setDownloadOnGoingPercent(progressSize);
        mContentsAdapter.setProgressMaxSize(progressMaxSize);
        mContentsAdapter.setNewContent(mNewContentList, animate);

        mContentsAdapter.notifyDataSetChanged();

        grid.setOnItemLongClickListener(mLongclickListner);
        grid.setOnItemClickListener(mItemClickListener);

        grid.setTag(mContentsAdapter);
    }

    /**
     * Assignment grid binder with the same per-grid adapter caching. The slice index is
     * childPosition minus (mCoursefilesCount + 2), for example child 4 with 2 file rows gives
     * slice 0. The full assignment count is passed alongside the slice.
     */
    private void getViewForAssignmentsItems(ViewHolder holder, int groupPosition, int childPosition) {
        GridView grid = holder.asGrid;

        grid.setDrawingCacheEnabled(false);
        if (grid.getTag() == null) {
            mAssignmentsAdapter = new CourseDetailModulesAssignmentsAdapter(mContext);
            grid.setAdapter(mAssignmentsAdapter);
        } else {
            mAssignmentsAdapter = (CourseDetailModulesAssignmentsAdapter) grid.getTag();
        }

        int moduleId = (int) getGroupId(groupPosition);
        mAssignmentsAdapter.setCourseModuleAssignmentList(mModuleInfo.getAssignmentsByUnit(moduleId,
                2, (childPosition - (mCoursefilesCount + 2))));
        mAssignmentsAdapter.setCourseModuleAssignmentSize(mModuleInfo.getAssignemtnsDataList(moduleId).size());

        mAssignmentsAdapter.notifyDataSetChanged();

        // The assignment adapter also gets the shared click listener, for clicks on views inside
        // its cells.
        mAssignmentsAdapter.setClickListener(mClickListener);
        grid.setOnItemLongClickListener(mLongclickListner);
        grid.setOnItemClickListener(mItemClickListener);

        grid.setTag(mAssignmentsAdapter);

    }

    /**
     * Fills the placeholder row for an empty section. Students get a plain "none" message and the
     * add image is hidden; teachers get the longer description text. The background comes from the
     * caller.
     */
    private void getViewForEmpty(ViewHolder holder, int type, int backgroundResourceId) {
        TextView txtDiscription = holder.txtNoDataDiscription;
        View imageAdd = holder.imageNoDataAdd;

        holder.frameBG.setBackgroundResource(backgroundResourceId);
        switch (type) {
            case TYPE_CHILD_EMPTY_COURSEFILES:
                if (LMSBasicInfo.isStudent()) {
                    imageAdd.setVisibility(View.GONE);
                    txtDiscription.setText(R.string.course_detail_no_course_files);
                } else {
                    txtDiscription.setText(mContext.getString(R.string.course_detail_no_files_description));
                }
                break;
            case TYPE_CHILD_EMPTY_ASSIGNMENTS:
                if (LMSBasicInfo.isStudent()) {
                    imageAdd.setVisibility(View.GONE);
                    txtDiscription.setText(R.string.course_detail_no_assignment);
                } else {
                    txtDiscription.setText(mContext.getString(R.string.course_detail_no_assignment_description));
                }
                break;
        }
    }

    /**
     * Binds the closing row of a group. With one module only, rings and background are removed.
     * Otherwise rings are invisible for view type 50 or a student's last group, gone under an
     * expanded overview and visible elsewhere. The background is tagged as an expanded group and
     * receives clicks.
     */
    private void getViewForDummy(ViewHolder holder, int groupPosition) {
        View ringBL = holder.dummyRingBL;
        View ringBR = holder.dummyRingBR;
        View bg = holder.dummyBG;

        if (mModuleInfo.getCourseModuleDataList().size() > 1) {
            if (mCurType != 50) {
                if (getGroupCount() - 1 != groupPosition || !LMSBasicInfo.isStudent()) {
                    if (mOverviewExpanded && getGroupType(groupPosition) == TYPE_GROUP_OVERVIEW_MODULE) {
                        ringBL.setVisibility(View.GONE);
                        ringBR.setVisibility(View.GONE);
                    } else {
                        ringBL.setVisibility(View.VISIBLE);
                        ringBR.setVisibility(View.VISIBLE);
                    }
                } else {
                    ringBL.setVisibility(View.INVISIBLE);
                    ringBR.setVisibility(View.INVISIBLE);
                }
            } else {
                ringBL.setVisibility(View.INVISIBLE);
                ringBR.setVisibility(View.INVISIBLE);
            }

            CourseModulesElistData data = new CourseModulesElistData();
            data.setExpand(true);
            data.setModuleData(mModuleInfo.getCourseModuleDataList().get(groupPosition));
            bg.setVisibility(View.VISIBLE);
            bg.setTag(data);
            bg.setOnClickListener(mClickListener);
        } else {
            ringBL.setVisibility(View.GONE);
            ringBR.setVisibility(View.GONE);
            bg.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable as list items; interaction goes through the listeners on their
        // inner widgets and grids.
        return false;
    }

    /**
     * Shows the locally cached image, or starts downloading it.
     * 
     * @param thumb view that shows the image
     * @param imageURL image address
     * @return true if the cached image was shown
     */
    private boolean setIDPicture(ImageView thumb, String imageURL) {
        // The thumbnail is cached under ".thumbnail/", keyed by the full URL. An existing
        // non-empty file is shown at once and the result is true. Otherwise a download starts with
        // this adapter as its listener and the result is false, so the caller falls back to the
        // border look until onDownload refreshes the list.
        File file = FileManager.getLocalFileLocation(".thumbnail/", imageURL);

        if (file.exists() && file.length() > 0) {
            thumb.setBackgroundDrawable(null);
            thumb.setImageDrawable(FileManager.getImageFromLocal(file));
            return true;
        } else {
            // The progress info records the current local file length and the total space reported
            // by the file, and starts its current size at 0.
            FileProgressInfo fInfo = new FileProgressInfo(6409, imageURL, file.length(),
                    file.getTotalSpace());
            fInfo.setCurrentSize(0);

            try {
                FileManager.startDownloadContents(this, imageURL, file, fInfo);
            } catch (NetException e) {
                e.printStackTrace();
            }

            return false;
        }
    }

    /**
     * userData must be the FileProgressInfo passed to the download, since it is cast without
     * checking. DONE rebinds all views so setIDPicture finds the new file; STOPPED deletes the
     * partial file so it is not mistaken for a finished thumbnail. Other states are ignored.
     */
    @Override
    public void onDownload(long code, int status, IOnDownloadListener.Status state, int totalSize, NetException e,
			Object userData) {
        FileProgressInfo fInfo = (FileProgressInfo) userData;

        if (state == IOnDownloadListener.Status.DONE) {
            notifyDataSetChanged();
        } else if (state == IOnDownloadListener.Status.STOPPED) {
            File stoppedFile = FileManager.getLocalFileLocation(".thumbnail/", fInfo.getFileName());
            if (stoppedFile.exists())
                stoppedFile.delete();
        }
    }

    /**
     * When true, checkboxes in selection mode fade in on their next bind.
     */
    public void setDeleteModeVisitedflag(boolean b) {
        mDeleteModeVisited = b;
    }

    /**
     * The group at this position needs two binds before it is redrawn with a fresh collapsed
     * layout; see getGroupView.
     */
    public void setDeletePosition(int groupPosition) {
        mDeletePosition = groupPosition;
    }

    /**
     * Slides the last bound end-time text 48 px to the left and fades the reorder button in, or
     * slides it back and fades the button out. setFillAfter keeps the text at its end offset. It
     * needs a collapsed group to have been bound, since both views come from fields set there.
     */
    private void applyReorderAnimation(boolean setReorder) {
        if (setReorder) {
            TranslateAnimation an = new TranslateAnimation(mEndTimeTextView.getX(), mEndTimeTextView.getX() - 48,
                    mEndTimeTextView.getY(), mEndTimeTextView.getY());
            an.setDuration(500);
            an.setFillAfter(true);
            mEndTimeTextView.startAnimation(an);

            AlphaAnimation alAni = new AlphaAnimation(0.0f, 1.0f);
            alAni.setDuration(500);
            mBtnReorder.startAnimation(alAni);
        } else {
            TranslateAnimation an = new TranslateAnimation(mEndTimeTextView.getX() - 48, mEndTimeTextView.getX(),
                    mEndTimeTextView.getY(), mEndTimeTextView.getY());
            an.setDuration(300);
            an.setFillAfter(true);
            mEndTimeTextView.startAnimation(an);

            AlphaAnimation alAni = new AlphaAnimation(1.0f, 0.0f);
            alAni.setDuration(500);
            mBtnReorder.startAnimation(alAni);

        }
    }

    /**
     * Stored only; each course-files grid adapter receives the list and flag on its next bind.
     */
    public void setNewContent(ArrayList<Integer> contentlist, boolean bEmphasized) {
        this.mNewContentList = contentlist;
        this.animate = bEmphasized;
    }

    /**
     * Changes only the highlight flag and keeps the current list of new content ids.
     */
    public void setFlag(boolean flag) {
        this.animate = flag;
    }

    /**
     * Stored only; applied to the course-files grid adapter on its next bind.
     */
    public void setDownloadMode(boolean setDownloadMode) {
        isDownloadMode = setDownloadMode;
    }

    public void setDownloadProgressVisible(boolean setDownloadProgress) {
        isDownloadProgressVisible = setDownloadProgress;
    }

    /**
     * Like the other download setters, the value reaches the grids only when files rows are bound
     * again.
     */
    public void setProgressMaxSize(int totalCount) {
        progressMaxSize = totalCount;

    }

    public void setDownloadOnGoingPercent(int progressCoutn) {
        progressSize = progressCoutn;
    }

}
