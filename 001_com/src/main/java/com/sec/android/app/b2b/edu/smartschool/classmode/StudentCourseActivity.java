/*
 * Lets a student pick a lesson: it merges the stored course history with classes found on the
 * network into one grid, and can join a class (asking for a password when needed) or delete
 * history entries in delete mode. Data flows from the shared ImsStandAloneData sets into three
 * lists: my courses, online courses, and the merged display list that the adapter reads. Discovery
 * callbacks, resume, mode changes and the close button all rebuild these lists in the same order
 * (mine, online, display), then post an adapter refresh. Scroll callbacks from the grid drive
 * rotate animations on the visible cells. A Wi-Fi shutdown closes the screen.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.classmode.animation.VERotate3dAnimation;
import com.sec.android.app.b2b.edu.smartschool.classmode.autojoin.AutoJoinCourseMainService;
import com.sec.android.app.b2b.edu.smartschool.classmode.scrollanimgridview.IScrollAnimListener;
import com.sec.android.app.b2b.edu.smartschool.classmode.scrollanimgridview.ScrollAnimGridView;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.CourseIcon;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.discovery.ImsStandAloneDiscoverer;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.wifi.IWifiStateChangeCallback;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.AutoResizeTextView;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class StudentCourseActivity extends Activity implements ImsStandAloneDiscoveryListener, IScrollAnimListener, IWifiStateChangeCallback
{
    /**
     * Log tag, taken from the class name so messages from this screen can be filtered together.
     */
    private static String TAG = StudentCourseActivity.class.getSimpleName();

    /**
     * Normal join mode: the delete-mode menu item is shown and online classes not in the history
     * are listed.
     */
    public static final int ACTIVITY_MODE_DEFAULT_MODE = 0;

    /**
     * Declared alongside the other modes, but setActivityMode and onCreateOptionsMenu only branch
     * on the default and delete modes.
     */
    public static final int ACTIVITY_MODE_EDIT_MODE = 1;
    /**
     * when the delete mode button is clicked
     */
    public static final int ACTIVITY_MODE_DELETE_MODE = 2;

    /**
     * Current screen mode. It is read by getView, getDisplayCourseList and the menu code, so
     * change it only through setActivityMode, which rebuilds the lists and the menu to match.
     */
    private int mCourseActivityMode = ACTIVITY_MODE_DEFAULT_MODE;

    /**
     * Request code for the password popup started from the join button; a RESULT_OK reply joins
     * the chosen class after a short delay.
     */
    private static final int RESULT_START_JOIN_LESSON = 0x101;

    /**
     * Request code for the delete confirmation popup; a RESULT_OK reply removes every selected
     * course from the history.
     */
    private static final int RESULT_DELETE_COURSE = 0x102;

    private ActionBar bar = null;

    /**
     * Custom action bar title; setActivityMode swaps its text between the join and delete
     * captions.
     */
    TextView appTitle = null;

    /**
     * Set in onCreateOptionsMenu, so it stays null until the menu exists; the delayed check in
     * getDisplayCourseList tests it for null before use.
     */
    MenuItem menuItemDeleteMode = null;

    /**
     * Enabled only while at least one course is selected in delete mode; the select-all and
     * per-item checkboxes toggle it.
     */
    MenuItem menuItemDone = null;

    private RelativeLayout selectAllLayout = null;

    /**
     * Checking it selects every history course (online or offline) and deselects the rest;
     * unchecking clears all selections.
     */
    private CheckBox selectAllCheckbox = null;

    /**
     * whenever a course is added or refreshed, this will be updated
     */
    private int maxSelectableCount = 0;

    /**
     * Grid that reports scroll direction changes back to this activity through IScrollAnimListener
     * once setAnim has registered the callback.
     */
    private ScrollAnimGridView courseListGridView = null;

    /**
     * Shown by the delayed check in getDisplayCourseList when the merged list is empty.
     */
    private RelativeLayout noCoursesLayout = null;

    private CourseListViewAdapter courseListViewAdapter;

    /**
     * Merged list handed to the adapter. It is created once and then only cleared and refilled, so
     * the adapter keeps pointing at the same list object.
     */
    List<CourseListItem> arDisplayCourseListItems = null;

    /**
     * Courses from the stored class history, newest first, rebuilt by getMyCourseList.
     */
    List<CourseListItem> arMyCourseListItems = null;

    /**
     * Courses currently discovered on the network that pass isOnlinable. Discovery updates edit
     * this list in place between full rebuilds.
     */
    List<CourseListItem> arOnlineCourseListItems = null;

    /**
     * Handler used only to schedule and cancel delayedRun, the scrollbar re-enable after scrolling
     * stops.
     */
    Handler hand = new Handler();

    private ImsStandAloneData mData;

    /**
     * Discovery entry of the course the student is joining. It is set by the join and continue
     * buttons and read later by startTempStudentClass, possibly after the password popup returns.
     */
    private ImsStandAloneDiscoveryInfo mCandidateCourseInfo;

    /**
     * Category stored for mName. When it is non-empty, isOnlinable hides online classes whose
     * category differs.
     */
    private String mCategory;

    private String mName;

    /**
     * Integer extra from the launching intent, 0 when absent; it is sent as both "id" and "lmsId"
     * when a lesson starts.
     */
    private int mId;

    /**
     * Screen size used by the hover popup to decide above or below and left or right placement.
     */
    private DisplayMetrics mMetrics;

    private RelativeLayout mVEParentLayout;

    /**
     * Pixel offsets computed once when the class loads, from dp values, and used to place the
     * hover popup relative to the hovered text.
     */
    private static final int BUTTON_Y_OFFSET = DisplayUtil.ToPixel.dp(33);

    private static final int BUTTON_X_OFFSET = DisplayUtil.ToPixel.dp(55);

    private static final int BUTTON_CONTAINER_HEIGHT = DisplayUtil.ToPixel.dp(62);

    /**
     * Sorts newest first: it compares object2 to object1, so items started at 200 and 100 come out
     * as 200 then 100.
     */
    private static final Comparator<CourseListItem> courseListItemsComparator = new Comparator<StudentCourseActivity.CourseListItem>() {
        @Override
        public int compare(CourseListItem object1, CourseListItem object2)
        {
            return object2.getStartedTime().compareTo(object1.getStartedTime());
        }

    };

    /**
     * Turns the grid scrollbar back on. onScrollIdle posts it 300 ms after scrolling stops,
     * matching the idle animation length, and onScrollDown cancels it if scrolling resumes first.
     */
    Runnable delayedRun = new Runnable() {

        @Override
        public void run()
        {
            courseListGridView.setVerticalScrollBarEnabled(true);

        }
    };

    /**
     * Created in onCreate, so its runnables run on the UI thread; notifyDataSetChanged and the
     * Wi-Fi handler post through it.
     */
    Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ims_standalone_student_course_activity_layout);

        Intent intent = getIntent();

        // The "name" extra is both the key for the stored category and the value passed on as
        // "name" when a lesson starts.
        mName = intent.getStringExtra("name");

        mData = ImsStandAloneData.getInstance(getApplicationContext());

        // Registers for Wi-Fi state changes so onWifiChanged can close the screen when Wi-Fi goes
        // down.
        mData.setWifiStateChangeListener(this);

        mCategory = mData.getCategoryPref(mName);

        mId = intent.getIntExtra("mId", 0);

        mHandler = new Handler();

        // The action bar title must exist before initialize_ui, because the menu and mode code
        // later change its text.
        initializeActionBar();

        initialize_ui();

        // Zero animation IDs suppress the window transition, so only the fade-in-with-scale on the
        // content layout is visible.
        overridePendingTransition(0, 0);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ims_standalone_fade_in_with_scale_anim);
        mVEParentLayout.startAnimation(animation);

        mMetrics = new DisplayMetrics();
        // Fills mMetrics with the current display size for the hover popup position checks.
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

        // One popup window is reused for every hover, so entering a new item replaces the previous
        // content.
        mPopupWindow = new android.widget.PopupWindow();
    }

    @Override
    protected void onDestroy()
    {
        // Undoes the discovery listener registration that getOnlineCourseList makes on each
        // rebuild.
        mData.unregisterDiscoveryListener(this);
        super.onDestroy();
    }

    private void initialize_ui()
    {
        mVEParentLayout = (RelativeLayout) findViewById(R.id.ims_standalone_student_course_activity_content_layout);

        courseListGridView = (ScrollAnimGridView) findViewById(R.id.ims_standalone_student_course_activity_gridview);

        noCoursesLayout = (RelativeLayout) findViewById(R.id.ims_standalone_student_course_activity_content_no_courses_layout);

        // The order matters: the display list is merged from the two source lists, and
        // isOnlinable, called while building the online list, checks the just-built history list.
        getMyCourseList();
        getOnlineCourseList();
        getDisplayCourseList();
        // The adapter is created only once and shares arDisplayCourseListItems, so later rebuilds
        // show up after a notify without a new adapter.
        if (courseListViewAdapter == null)
        {
            courseListViewAdapter = new CourseListViewAdapter(this, arDisplayCourseListItems);
        }
        courseListGridView.setAdapter(courseListViewAdapter);

        // Registers the scroll callback and keeps the scrollbar always visible.
        setAnim();
        selectAllLayout = (RelativeLayout) findViewById(R.id.ims_standalone_student_course_activity_select_all_layout);

        selectAllCheckbox = (CheckBox) findViewById(R.id.ims_standalone_student_course_activity_select_all_checkbox);

        selectAllCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                int n = courseListViewAdapter.getCount();
                for (int i = 0; i < n; i++)
                {
                    if (selectAllCheckbox.isChecked())
                    {
                        // Only history courses (types 1 and 2) can be deleted, so discovered
                        // classes that are not in the history are forced to unselected.
                        if ((courseListViewAdapter.getItem(i).type == TYPE_OFFLINED_MY_CLASS_ROOM)
                                || (courseListViewAdapter.getItem(i).type == TYPE_ONLINED_MY_CLASS_ROOM))
                        {
                            courseListViewAdapter.getItem(i).isSelected = true;
                        }
                        else
                        {
                            courseListViewAdapter.getItem(i).isSelected = false;
                        }

                    }
                    else
                    {
                        courseListViewAdapter.getItem(i).isSelected = false;
                    }
                }

                courseListViewAdapter.notifyDataSetChanged();

                // Done follows the real selection count, so select-all on a grid with no history
                // items leaves Done disabled.
                if (courseListViewAdapter.getSelectedItemCount() > 0)
                {
                    menuItemDone.setEnabled(true);
                }
                else
                {
                    menuItemDone.setEnabled(false);
                }

            }

        });

    }

    /**
     * Builds a custom title view in place of the default action bar title, showing the join
     * caption at start.
     */
    private void initializeActionBar()
    {
        bar = getActionBar();

        bar.setDisplayHomeAsUpEnabled(true);

        bar.setDisplayShowTitleEnabled(false);

        bar.setDisplayShowCustomEnabled(true);

        bar.setDisplayUseLogoEnabled(true);

        bar.setDisplayShowHomeEnabled(true);

        appTitle = new TextView(this);
        appTitle.setText(getResources().getString(R.string.ims_standalone_course_list_item_layout_join_course));
        // Black text with a faint light shadow one pixel above it.
        appTitle.setTextColor(Color.parseColor("#000000"));
        appTitle.setShadowLayer(1, 0, -1, Color.parseColor("#bfffffff"));
        appTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        appTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        appTitle.setGravity(Gravity.CENTER_VERTICAL);
        bar.setCustomView(appTitle);

    }

    /**
     * Applies mCourseActivityMode to the title, select-all bar and menu, then rebuilds all lists.
     * Rebuilding recreates every CourseListItem, which clears any old isSelected flags, and it
     * includes or drops discovered non-history classes depending on the mode.
     */
    private void setActivityMode()
    {
        if (mCourseActivityMode == ACTIVITY_MODE_DEFAULT_MODE)
        {
            appTitle.setText(getResources().getString(R.string.ims_standalone_course_list_item_layout_join_course));

            selectAllLayout.setVisibility(View.GONE);
            selectAllCheckbox.setChecked(false);
        }
        else if (mCourseActivityMode == ACTIVITY_MODE_DELETE_MODE)
        {
            appTitle.setText(getResources().getString(R.string.ims_standalone_course_list_item_layout_delete_course));

            selectAllLayout.setVisibility(View.VISIBLE);
            selectAllCheckbox.setChecked(false);
        }

        // Rebuilds the options menu through onCreateOptionsMenu, which also disables Done again.
        invalidateOptionsMenu();

        getMyCourseList();
        getOnlineCourseList();
        getDisplayCourseList();
        notifyDataSetChanged();
        // Scrolls back to the first cell so the new mode starts at the top of the grid.
        courseListGridView.setSelection(0);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.ims_standalone_course_activity_menu, menu);

        // Items are fetched by index, so the menu resource must keep the order cancel, done,
        // delete-mode.
        MenuItem menuItemCancel = menu.getItem(0);

        menuItemDone = menu.getItem(1);

        menuItemDeleteMode = menu.getItem(2);

        if (mCourseActivityMode == ACTIVITY_MODE_DEFAULT_MODE)
        {
            menuItemCancel.setVisible(false);
            menuItemDone.setVisible(false);
            menuItemDeleteMode.setVisible(true);
        }
        else if (mCourseActivityMode == ACTIVITY_MODE_DELETE_MODE)
        {
            menuItemCancel.setVisible(true);
            menuItemDone.setVisible(true);
            menuItemDeleteMode.setVisible(false);
        }
        // Done starts disabled every time the menu is built and is enabled only by a selection.
        menuItemDone.setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume()
    {
        // Records whether the auto-join service was already started in this call, so the
        // lesson-state check below does not start it a second time.
        boolean state = false;

        super.onResume();

        if ((mData == null) || (mData.getPerson() == null))
        {
            this.finish();
        }

        // Turned back off in onPause, so Wi-Fi is watched only while the screen is in front.
        mData.setWifiMonitor(true);

        if (mCourseActivityMode == ACTIVITY_MODE_DEFAULT_MODE)
        {

            // Passes false to pauseDiscovery, which by its name resumes network discovery while
            // the list shows the join view.
            ImsStandAloneDiscoverer.getInstance().pauseDiscovery(false);

            Runnable displayer = new Runnable() {

                @Override
                public void run()
                {
                    getMyCourseList();
                    getOnlineCourseList();
                    getDisplayCourseList();
                    notifyDataSetChanged();
                }
            };

            // The same refresh runs twice, at 0.5 s and at 3 s, so classes found in the first
            // seconds after resume appear without waiting for a discovery callback.
            new Handler().postDelayed(displayer, 500);
            new Handler().postDelayed(displayer, 3000);

        }

        Log.d(TAG, "[onResume] onResume ()---->>>" + mData.getIsDuringClass());
        if (mData != null)
        {
            if ((mData.getAutoClassInfoSet() != null) && (mData.getAutoClassInfoSet().size() > 0))
            {
                Log.d(TAG, "[onResume]  mData.getAutoClassInfoSet()---->>>" + mData.getAutoClassInfoSet().toString());
            }
            else
            {
                Log.d(TAG, "[onResume]  mData.getAutoClassInfoSet() Empty ()---->>>");
            }

        }
        // Starts the auto-join service when no class is running and auto-class entries exist.
        if ((mData != null) && (!mData.getIsDuringClass()))
        {
            if ((mData.getAutoClassInfoSet() != null) && (mData.getAutoClassInfoSet().size() > 0))
            {
                startService();
                state = true;
            }
        }

        if (mData != null)
        {
            // A set lesson-state flag also starts the service unless the block above already did;
            // the flag is then cleared so the next resume does not start it again.
            if (mData.isLessonState())
            {
                if (!state)
                {

                    Log.d(TAG, "[onResume] isLessonState ()---->>>" + mData.isLessonState());
                    startService();
                    mData.setLessonState(false);
                }
            }

        }

    }

    /**
     * Starts AutoJoinCourseMainService; startTempStudentClass stops the same service before
     * joining a class.
     */
    private void startService()
    {
        Intent startIntent = new Intent(this, AutoJoinCourseMainService.class);
        startService(startIntent);
    }

    @Override
    protected void onPause()
    {
        mData.setWifiMonitor(false);
        super.onPause();
    }

    /**
     * Home closes the screen, cancel returns to default mode, delete-mode enters delete mode, and
     * done asks for confirmation. Each case falls through to the superclass return value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Intent intent;
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;

            case R.id.ims_standalone_course_activity_menu_cancel:
                mCourseActivityMode = ACTIVITY_MODE_DEFAULT_MODE;
                setActivityMode();
                break;

            case R.id.ims_standalone_course_activity_menu_done:
                // Counts the selected cells and keeps the name of the last one. The name is sent
                // only when exactly one course is selected, so the popup can name it; otherwise it
                // receives only the count.
                int n = courseListViewAdapter.getCount();
                int count = 0;
                String courseName = "";
                for (int i = 0; i < n; i++)
                {

                    if (courseListViewAdapter.getItem(i).isSelected)
                    {
                        count++;
                        courseName = courseListViewAdapter.getItem(i).getCourseName();
                    }
                }

                intent = new Intent(this, DeleteCourseAskPopupActivity.class);
                intent.putExtra("item_count", count);

                if (count == 1)
                {
                    intent.putExtra("course_name", courseName);
                }

                startActivityForResult(intent, RESULT_DELETE_COURSE);

                break;

            case R.id.ims_standalone_course_activity_menu_delete_mode:
                mCourseActivityMode = ACTIVITY_MODE_DELETE_MODE;
                setActivityMode();
                break;

            default:
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the history list from the stored class history set, creating fresh items (so type
     * and flags reset) and sorting them newest first. A null set leaves the list empty.
     */
    public void getMyCourseList()
    {
        // Created once as a synchronized list and then only cleared, so code holding a reference
        // keeps a valid one.
        if (arMyCourseListItems == null)
            arMyCourseListItems = Collections.synchronizedList(new ArrayList<CourseListItem>());
        else
            arMyCourseListItems.clear();

        CourseListItem courseListItem;
        Set<ImsStandAloneDiscoveryInfo> nodeInfoSet = mData.getClassHistorySet();
        if (nodeInfoSet != null)
        {
            for (ImsStandAloneDiscoveryInfo nodeInfo : nodeInfoSet)
            {
                courseListItem = new CourseListItem(nodeInfo);

                arMyCourseListItems.add(courseListItem);

            }
        }

        Collections.sort(arMyCourseListItems, courseListItemsComparator);
    }

    /**
     * Rebuilds the discovered-class list from the discovery set, keeping only entries that pass
     * isOnlinable, and sorts them newest first. Because isOnlinable checks arMyCourseListItems,
     * getMyCourseList must run first.
     */
    public void getOnlineCourseList()
    {

        Set<ImsStandAloneDiscoveryInfo> nodeInfoSet = mData.getClassHistorySet();

        if (arOnlineCourseListItems == null)
            arOnlineCourseListItems = Collections.synchronizedList(new ArrayList<CourseListItem>());
        else
            arOnlineCourseListItems.clear();

        CourseListItem courseListItem;

        nodeInfoSet = mData.getDiscoveryInfoSet();
        if (nodeInfoSet != null)
        {
            // Iterates while holding the set's own lock, so other code that locks the same set
            // cannot change it mid-loop.
            synchronized (nodeInfoSet)
            {
                for (ImsStandAloneDiscoveryInfo nodeInfo : nodeInfoSet)
                {
                    if (isOnlinable(nodeInfo))
                    {
                        courseListItem = new CourseListItem(nodeInfo);

                        arOnlineCourseListItems.add(courseListItem);
                    }
                }
            }
        }

        Collections.sort(arOnlineCourseListItems, courseListItemsComparator);

        // Registers this activity for discovery callbacks; onDestroy removes it.
        mData.registerDiscoveryListener(this);
    }

    /**
     * Merges the two source lists into the display list and recounts maxSelectableCount. Example:
     * history {A, B} and online {A, C} give A as online-mine, then C as online-only, then B as
     * offline-mine, so the list is [A, C, B] with a count of 2. In delete mode C is skipped,
     * leaving [A, B].
     */
    public void getDisplayCourseList()
    {
        Log.d(TAG, "------------------[getDisplayCourseList]-----------------------------:");
        if (arDisplayCourseListItems == null)
            arDisplayCourseListItems = Collections.synchronizedList(new ArrayList<CourseListItem>());
        else
            arDisplayCourseListItems.clear();

        // Counts only history items, the ones select-all and delete can act on; the per-item
        // checkbox compares the selection count against it.
        maxSelectableCount = 0;

        // A Collections.synchronizedList locks on itself, so holding its monitor keeps discovery
        // updates from adding or removing online items during these nested loops.
        synchronized (arOnlineCourseListItems)
        {
            Log.d(TAG, "----arOnlineCourseListItems size ------:" + arOnlineCourseListItems.size());
            for (int i = 0; i < arMyCourseListItems.size(); i++)
            {
                Log.d(TAG, "----arMyCourseListItems------:" + arMyCourseListItems.toString());
                boolean isOnlineState = false;

                for (int j = 0; j < arOnlineCourseListItems.size(); j++)
                {

                    // Matching uses the inherited equals of ImsStandAloneDiscoveryInfo, the same
                    // test isOnlinable and onDiscoveryUpdate rely on.
                    if (arMyCourseListItems.get(i).equals(arOnlineCourseListItems.get(j)))
                    {
                        isOnlineState = true;
                        // Marks the online copy so the second loop does not list the same class
                        // twice.
                        arOnlineCourseListItems.get(j).isExistInMyCourse = true;
                    }
                }

                if (isOnlineState)
                {
                    arMyCourseListItems.get(i).isOnlineState = true;
                    CourseListItem courseListItem = arMyCourseListItems.get(i);
                    // The history item, not the online copy, is the one displayed, so its stored
                    // started time is what the cell shows.
                    courseListItem.type = TYPE_ONLINED_MY_CLASS_ROOM;
                    arDisplayCourseListItems.add(courseListItem);
                    ++maxSelectableCount;
                }

                else
                {
                    arMyCourseListItems.get(i).isOnlineState = false;
                }
            }

            for (int i = 0; i < arOnlineCourseListItems.size(); i++)
            {
                if (!arOnlineCourseListItems.get(i).isExistInMyCourse)
                {
                    // In delete mode, only history courses can be chosen, so discovered classes
                    // that are not in the history are left out of the grid.
                    if (mCourseActivityMode != ACTIVITY_MODE_DELETE_MODE)
                    {
                        CourseListItem courseListItem = arOnlineCourseListItems.get(i);
                        courseListItem.type = TYPE_ONLINED_CLASS_ROOM;
                        arDisplayCourseListItems.add(courseListItem);
                    }
                }
            }

            Log.d(TAG, "----arOnlineCourseListItems size end ------:" + arOnlineCourseListItems.size());
        }

        // Offline history courses are appended after every online entry, so they always show last.
        for (int i = 0; i < arMyCourseListItems.size(); i++)
        {
            if (!arMyCourseListItems.get(i).isOnlineState)
            {
                CourseListItem courseListItem = arMyCourseListItems.get(i);
                courseListItem.type = TYPE_OFFLINED_MY_CLASS_ROOM;
                arDisplayCourseListItems.add(arMyCourseListItems.get(i));
                ++maxSelectableCount;
            }
        }

        Log.d(TAG, "----Final list for display ------:" + arDisplayCourseListItems.toString());

        // Runs 100 ms later on the main looper to toggle the empty-state layout and the
        // delete-mode item. It reads the list and counter as they are at that time, and it skips
        // the menu item if the menu is not built yet.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run()
            {
                if (arDisplayCourseListItems.size() <= 0)
                {
                    noCoursesLayout.setVisibility(View.VISIBLE);
                    if (menuItemDeleteMode != null)
                    {
                        menuItemDeleteMode.setEnabled(false);
                    }
                }
                else
                {
                    noCoursesLayout.setVisibility(View.GONE);
                    if (menuItemDeleteMode != null)
                    {
                        // Delete mode can only be entered when at least one history course is
                        // listed, not when only discovered classes are shown.
                        if (maxSelectableCount > 0)
                        {
                            menuItemDeleteMode.setEnabled(true);
                        }
                        else
                        {
                            menuItemDeleteMode.setEnabled(false);
                        }
                    }
                }
            }
        }, 100);

        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        int i;

        // Any result other than RESULT_OK, such as a cancelled popup, changes nothing here.
        if (resultCode == Activity.RESULT_OK)
        {

            switch (requestCode)
            {

                case RESULT_START_JOIN_LESSON:
                    // Waits 300 ms after the password popup returns before joining, using
                    // mCandidateCourseInfo set by the join button.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            startTempStudentClass();
                        }
                    }, 300);

                    break;

                case RESULT_DELETE_COURSE:

                    int count = 0;

                    int n = courseListViewAdapter.getCount();

                    for (i = 0; i < n; i++)
                    {
                        if (courseListViewAdapter.getItem(i).isSelected)
                        {
                            count++;
                            // Removes each selected cell's item from the stored history;
                            // setActivityMode below rebuilds the lists from that history.
                            mData.removeClassHistory(courseListViewAdapter.getItem(i));

                        }
                    }

                    mCourseActivityMode = ACTIVITY_MODE_DEFAULT_MODE;
                    setActivityMode();

                    // Shows a result popup for two seconds. With one course it uses the
                    // single-course text; otherwise the count is formatted in, e.g. 3 for three
                    // deleted courses.
                    AutoClosePopup popup = new AutoClosePopup(this);
                    popup.setPopupMode(0);
                    if (count == 1)
                    {
                        popup.setPopupContentText(getString(R.string.ims_standalone_delete_course_result_popup_single_content));
                    }
                    else
                    {
                        popup.setPopupContentText(String
                                .format(getString(R.string.ims_standalone_delete_course_result_popup_multiple_content), count));
                    }
                    popup.setDisappearTime(2 * 1000L);
                    popup.showPopup();
                    break;

                default:
                    break;
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stops the auto-join service, records the join with mData, then broadcasts
     * ACTION_START_LESSON with the lesson settings for the chosen class. It needs
     * mCandidateCourseInfo to be non-null; callers set it from the discovery set first.
     */
    private void startTempStudentClass()
    {
        Intent intent;

        Intent stopIntent = new Intent(this, AutoJoinCourseMainService.class);
        stopService(stopIntent);

        intent = new Intent();
        intent.setAction(LessonUDM.COMMAND.ACTION_START_LESSON);
        intent.putExtra("extRootDirPath", mData.getExtRootDirPath());
        intent.putExtra("isStandAlone", true);
        intent.putExtra("isTeacher", false);
        intent.putExtra("isStudent", true);
        intent.putExtra("courseName", mCandidateCourseInfo.getCourseCategoryName());
        intent.putExtra("userId", mData.getUserId(mCandidateCourseInfo));
        intent.putExtra("id", String.valueOf(mId));
        // The course ID is always "-1" here, while "id" and "lmsId" both carry mId as text.
        intent.putExtra("courseId", "-1");
        intent.putExtra("lmsId", String.valueOf(mId));
        intent.putExtra("name", mName);
        intent.putExtra("moduleId", mCandidateCourseInfo.getLectureId());
        intent.putExtra("tempPassword", mCandidateCourseInfo.getTempPassword());
        intent.putExtra("courseIconIdx", mCandidateCourseInfo.getCourseIconIdx());
        intent.putExtra("courseIconPath", mCandidateCourseInfo.getIconFile().getAbsolutePath());

        // The join is recorded before the start-lesson broadcast is sent.
        mData.joinClass(mCandidateCourseInfo);
        sendBroadcast(intent);

    }

    /**
     * Cell types set by getDisplayCourseList; getView picks buttons, texts and checkbox visibility
     * from them. Type 0 is the default for a new item and gets no type-specific setup.
     */
    public static final int TYPE_CREATE_CLASS_ROOM = 0;

    public static final int TYPE_ONLINED_MY_CLASS_ROOM = 1;

    public static final int TYPE_OFFLINED_MY_CLASS_ROOM = 2;

    public static final int TYPE_ONLINED_CLASS_ROOM = 3;

    /**
     * Returns the entry in the current discovery set that equals the item, or null if the class is
     * no longer discovered. The live entry carries current data such as the password and lecture
     * ID, not the copy held by the cell.
     */
    private ImsStandAloneDiscoveryInfo getLatestDiscvoeryInfo(CourseListItem item)
    {
        Set<ImsStandAloneDiscoveryInfo> infoSet = mData.getDiscoveryInfoSet();
        Iterator<ImsStandAloneDiscoveryInfo> iterator = infoSet.iterator();
        while (iterator.hasNext())
        {
            ImsStandAloneDiscoveryInfo ret;
            if ((ret = iterator.next()).equals(item))
            {
                return ret;
            }
        }
        return null;
    }

    /**
     * Top margin in dp applied in delete mode, where the teacher name row is hidden.
     */
    public static final int TOP_MARGIN = 12;

    /**
     * Grid adapter over the shared display list. Three flags set by the scroll callbacks decide
     * whether each new cell view has its animation cleared or gets a rotate animation for the
     * current scroll direction.
     */
    class CourseListViewAdapter extends BaseAdapter
    {

        List<CourseListItem> arCourseListItems;

        Context mContext;

        android.view.LayoutInflater Inflater;

        private boolean isClearAnimation;

        private boolean isHoldAnimation;

        private boolean isScrollDown;

        /**
         * Set to true when scrolling stops, so cells built afterwards drop any leftover animation.
         */
        public void clearAnim(boolean value)
        {
            isClearAnimation = value;
        }

        /**
         * Set to true while scrolling, so cells built during a scroll get the same rotated pose as
         * the visible ones.
         */
        public void holdAnim(boolean value)
        {
            isHoldAnimation = value;
        }

        public void setScrollMovement(boolean value)
        {
            isScrollDown = value;
        }

        public CourseListViewAdapter(Context context, List<CourseListItem> arCourseListItems)
        {
            this.arCourseListItems = arCourseListItems;
            this.mContext = context;
            Inflater = (android.view.LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Applies a 1 ms rotate that holds its end state, giving a newly built cell the rotated
         * pose at once instead of animating into it.
         */
        private void setAnim(View v, int position)
        {
            VERotate3dAnimation mVERot = new VERotate3dAnimation(v, position, true, isScrollDown);
            mVERot.setDuration(1);
            mVERot.setFillAfter(true);
            v.startAnimation(mVERot);
        }

        /**
         * Counts selected items across the whole list, including cells scrolled out of view.
         */
        public int getSelectedItemCount()
        {
            int count = 0;
            for (int i = 0; i < arCourseListItems.size(); i++)
            {
                if (arCourseListItems.get(i).isSelected)
                {
                    count++;
                }
            }

            return count;
        }

        public int getCount()
        {
            return arCourseListItems.size();
        }

        public CourseListItem getItem(int position)
        {
            return arCourseListItems.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Inflates a new cell for every call rather than reusing convertView, then sets its texts,
         * icons, buttons and listeners from the item at position. A position past the end returns
         * convertView as given.
         */
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            if (arCourseListItems.size() <= position)
            {
                if (arCourseListItems.size() == 0)
                {
                    Log.d(TAG, "[getView] getView --->>Empty");
                }
                return convertView;
            }

            final CourseListItem item = arCourseListItems.get(position);

            convertView = Inflater
                    .inflate(R.layout.ims_standalone_course_list_item_layout, parent, false);

            TextView courseNameTextView = (TextView) convertView
                    .findViewById(R.id.ims_standalone_course_list_item_course_name_textview);

            TextView categoryNameTextView = (TextView) convertView
                    .findViewById(R.id.ims_standalone_course_list_item_category_name_textview);

            TextView teacherNameTextView = (TextView) convertView
                    .findViewById(R.id.ims_standalone_course_list_item_teacher_name_textview);

            TextView lastLessonTextView = (TextView) convertView
                    .findViewById(R.id.ims_standalone_course_list_item_last_lesson_textview);

            TextView lastlessonTimeTextView = (TextView) convertView
                    .findViewById(R.id.ims_standalone_course_list_item_last_lesson_time_textview);

            LinearLayout lessonTimeLayout = (LinearLayout) convertView
                    .findViewById(R.id.ims_standalone_course_list_item_last_lesson_layout);

            RelativeLayout startCourseBtnLayout = (RelativeLayout) convertView
                    .findViewById(R.id.ims_standalone_course_list_item_button_layout_start_course_layout);

            RelativeLayout joinCourseBtnLayout = (RelativeLayout) convertView
                    .findViewById(R.id.ims_standalone_course_list_item_button_layout_join_course_layout);

            LinearLayout continueCloseBtnLayout = (LinearLayout) convertView
                    .findViewById(R.id.ims_standalone_course_list_item_button_layout_continue_close_layout);

            final RelativeLayout continueCourseBtnLayout = (RelativeLayout) convertView
                    .findViewById(R.id.ims_standalone_course_list_item_button_layout_continue_layout);

            final RelativeLayout closeCourseBtnLayout = (RelativeLayout) convertView
                    .findViewById(R.id.ims_standalone_course_list_item_button_layout_close_layout);

            // isDuringCourse returns false for every input, so the continue and close buttons stay
            // hidden and the else branch always runs.
            if ((item != null) && (isDuringCourse(item)))
            {

                startCourseBtnLayout.setVisibility(View.GONE);
                joinCourseBtnLayout.setVisibility(View.GONE);
                continueCloseBtnLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.ims_standalone_continue_button_blinking_anim);
                continueCourseBtnLayout.startAnimation(animation);

                continueCourseBtnLayout.setOnTouchListener(new View.OnTouchListener() {

                    public boolean onTouch(View v, MotionEvent event)
                    {
                        if (event.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            continueCourseBtnLayout.clearAnimation();
                        }
                        else if (event.getAction() == MotionEvent.ACTION_MOVE)
                        {
                            if (v.isPressed());
                        }
                        else if (event.getAction() == MotionEvent.ACTION_UP)
                        {

                        }
                        return false;
                    }
                });
            }

            else
            {

                // Delete mode hides the teacher name and all action buttons, leaving only the
                // selection checkbox set up below.
                if (mCourseActivityMode == ACTIVITY_MODE_DELETE_MODE)
                {
                    startCourseBtnLayout.setVisibility(View.GONE);
                    teacherNameTextView.setVisibility(View.GONE);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lastlessonTimeTextView.getLayoutParams();
                    params.topMargin = AutoResizeTextView.DpToPixel(mContext, TOP_MARGIN);
                    lastLessonTextView.setLayoutParams(params);
                    joinCourseBtnLayout.setVisibility(View.GONE);
                    continueCloseBtnLayout.setVisibility(View.GONE);
                }
                else
                {
                    startCourseBtnLayout.setVisibility(View.GONE);
                    teacherNameTextView.setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lastlessonTimeTextView.getLayoutParams();
                    params.topMargin = AutoResizeTextView.DpToPixel(mContext, 0);
                    lastLessonTextView.setLayoutParams(params);
                    joinCourseBtnLayout.setVisibility(View.VISIBLE);
                    continueCloseBtnLayout.setVisibility(View.GONE);
                }

            }

            ImageView lockIconImageView = (ImageView) convertView
                    .findViewById(R.id.ims_standalone_course_list_item_lock_icon_imageview);

            ImageView cardIconImageView = (ImageView) convertView
                    .findViewById(R.id.ims_standalone_course_list_item_layout_card_icon_imageview);

            FrameLayout courseIconDefaultLayout = (FrameLayout) convertView
                    .findViewById(R.id.ims_standalone_course_list_item_layout_course_icon_layout_default_layout);

            FrameLayout courseIconCustomLayout = (FrameLayout) convertView
                    .findViewById(R.id.ims_standalone_course_list_item_layout_course_icon_layout_custom_layout);

            ImageView courseIconBackgroundImageView = (ImageView) convertView
                    .findViewById(R.id.ims_standalone_course_list_item_course_icon_background_imageview);

            ImageView courseIconImageView = (ImageView) convertView
                    .findViewById(R.id.ims_standalone_course_list_item_course_icon_imageview);

            ImageView courseIconCustomImageView = (ImageView) convertView
                    .findViewById(R.id.ims_standalone_course_list_item_layout_course_icon_layout_custom_layout_icon_imageview);

            if (item != null)
            {
                courseNameTextView.setText(item.getCourseName());
                courseNameTextView.setOnHoverListener(hoverListener);

                // Empty category or password strings hide the category label or the lock icon.
                if (item.getCategory().equalsIgnoreCase(""))
                {
                    categoryNameTextView.setVisibility(View.GONE);
                }
                else
                {
                    categoryNameTextView.setVisibility(View.VISIBLE);
                    categoryNameTextView.setText(item.getCategory());
                }

                teacherNameTextView.setText(item.getName());
                teacherNameTextView.setOnHoverListener(hoverListener);

                if (item.getTempPassword().equalsIgnoreCase(""))
                {
                    lockIconImageView.setVisibility(View.GONE);
                }
                else
                {
                    lockIconImageView.setVisibility(View.VISIBLE);
                }

                CourseIcon courseIcon = item.getCouresIcon();
                // With no preset course icon, the cell decodes the item's icon file as a custom
                // image; with a preset icon, it uses the icon's square background, foreground and
                // text color.
                if (courseIcon == null)
                {
                    courseIconDefaultLayout.setVisibility(View.GONE);
                    courseIconCustomLayout.setVisibility(View.VISIBLE);

                    Bitmap bitmap = BitmapFactory.decodeFile(item.getIconFile().getAbsolutePath());
                    courseIconCustomImageView.setImageBitmap(bitmap);
                }
                else
                {
                    courseIconDefaultLayout.setVisibility(View.VISIBLE);
                    courseIconCustomLayout.setVisibility(View.GONE);

                    courseIconBackgroundImageView.setImageResource(courseIcon.getSquareBgResId());

                    courseIconImageView.setImageResource(courseIcon.getSquareIconResId());

                    courseNameTextView.setTextColor(courseIcon.getTextColor());
                    categoryNameTextView.setTextColor(courseIcon.getTextColor());
                    teacherNameTextView.setTextColor(courseIcon.getTextColor());
                }

            }

            final CheckBox courseSelectCheckBox = (CheckBox) convertView
                    .findViewById(R.id.ims_standalone_course_list_item_layout_select_checkbox);

            // Writes the selection into the list item, not into the view, so it survives the next
            // rebuild of this cell. Select-all is checked once every history item is selected, and
            // Done is enabled or disabled to match.
            courseSelectCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    if (courseSelectCheckBox.isChecked())
                    {
                        arCourseListItems.get(position).isSelected = true;
                        // Example: with maxSelectableCount 3, checking the third box makes the
                        // count 3, so select-all becomes checked.
                        if ( getSelectedItemCount() == maxSelectableCount)
                            selectAllCheckbox.setChecked(true);

                        menuItemDone.setEnabled(true);
                    }
                    else
                    {
                        arCourseListItems.get(position).isSelected = false;
                        selectAllCheckbox.setChecked(false);
                        if (getSelectedItemCount() == 0)
                            menuItemDone.setEnabled(false);
                    }

                }

            });

            switch (item.type)
            {
                case TYPE_CREATE_CLASS_ROOM:

                    break;

                case TYPE_ONLINED_MY_CLASS_ROOM:
                    joinCourseBtnLayout.setEnabled(true);

                    // A started time of 0 means there is no last lesson to show, so the time row
                    // is hidden.
                    if (item.getStartedTime() == 0)
                    {
                        lessonTimeLayout.setVisibility(View.GONE);
                    }

                    else
                    {
                        lessonTimeLayout.setVisibility(View.VISIBLE);
                        lastLessonTextView.setText(getResources().getString(
                                R.string.ims_standalone_course_list_item_layout_last_course)
                                + ":");
                        lastlessonTimeTextView.setText(getDateStr(item.getStartedTime()));
                    }

                    cardIconImageView.setVisibility(View.VISIBLE);
                    if (mCourseActivityMode == ACTIVITY_MODE_DELETE_MODE)
                    {
                        courseSelectCheckBox.setVisibility(View.VISIBLE);
                        if (item.isSelected)
                        {
                            courseSelectCheckBox.setChecked(true);
                        }
                        else
                        {
                            courseSelectCheckBox.setChecked(false);
                        }
                        // In delete mode the action buttons are disabled so a tap on the cell
                        // cannot start a lesson.
                        joinCourseBtnLayout.setEnabled(false);
                        continueCourseBtnLayout.setEnabled(false);
                        closeCourseBtnLayout.setEnabled(false);
                    }

                    break;

                case TYPE_OFFLINED_MY_CLASS_ROOM:
                    // Offline history courses cannot be joined. The button reads as offline, its
                    // icon is hidden, and an overlay dims the cell.
                    joinCourseBtnLayout.setEnabled(false);

                    TextView joinCourseBtnTextView = (TextView) convertView
                            .findViewById(R.id.ims_standalone_course_list_item_button_layout_join_course_textview);
                    joinCourseBtnTextView.setText(getResources().getString(
                            R.string.ims_standalone_course_list_item_layout_offline));
                    joinCourseBtnTextView.setTextColor(Color.parseColor("#66352404"));
                    ImageView joinCourseBtnImageView = (ImageView) convertView
                            .findViewById(R.id.ims_standalone_course_list_item_button_layout_join_course_imageview);
                    joinCourseBtnImageView.setVisibility(View.GONE);

                    FrameLayout alphaFrameLayout = (FrameLayout) convertView
                            .findViewById(R.id.ims_standalone_course_list_item_layout_content_alpha_layout);

                    alphaFrameLayout.setVisibility(View.VISIBLE);

                    /*
                     * setting default image
                     */
                    CourseIcon courseIcon = item.getCouresIcon();
                    // A preset icon background is swapped for a fixed greyed background while the
                    // course is offline; custom icon files are left as they are.
                    if (courseIcon != null)
                    {
                        courseIconBackgroundImageView
                                .setImageResource(R.drawable.set_course_bg_11);
                    }

                    if (item.getStartedTime() == 0)
                    {
                        lessonTimeLayout.setVisibility(View.GONE);
                    }

                    else
                    {
                        lessonTimeLayout.setVisibility(View.VISIBLE);
                        lastLessonTextView.setText(getResources().getString(
                                R.string.ims_standalone_course_list_item_layout_last_course)
                                + ":");
                        lastlessonTimeTextView.setText(getDateStr(item.getStartedTime()));
                    }

                    cardIconImageView.setVisibility(View.VISIBLE);
                    if (mCourseActivityMode == ACTIVITY_MODE_DELETE_MODE)
                    {
                        courseSelectCheckBox.setVisibility(View.VISIBLE);
                        if (item.isSelected)
                            courseSelectCheckBox.setChecked(true);
                        else
                            courseSelectCheckBox.setChecked(false);
                    }

                    break;

                case TYPE_ONLINED_CLASS_ROOM:
                    joinCourseBtnLayout.setEnabled(true);
                    // Discovered classes that are not in the history show no last-lesson time, no
                    // card icon and no checkbox.
                    lessonTimeLayout.setVisibility(View.GONE);
                    cardIconImageView.setVisibility(View.GONE);
                    courseSelectCheckBox.setVisibility(View.GONE);
                    break;

            }

            joinCourseBtnLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    // Looks up the live discovery entry first; if the class has dropped off the
                    // network, the tap does nothing.
                    mCandidateCourseInfo = getLatestDiscvoeryInfo(item);
                    if (mCandidateCourseInfo == null)
                    {
                        return;
                    }

                    if (LessonManager.getInstance(mContext).isDuringLesson())
                    {
                        closeCourse();
                    }
                    try
                    {
                        // Pauses the UI thread for 300 ms after any close and before joining.
                        Thread.sleep(300);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    // History courses and courses without a password join at once. A discovered
                    // non-history course with a password first opens the password popup, and its
                    // RESULT_OK reply joins through onActivityResult.
                    if ((item.type == TYPE_ONLINED_MY_CLASS_ROOM)
                            || (item.getTempPassword().equalsIgnoreCase("")))
                    {
                        startTempStudentClass();
                    }
                    else
                    {
                        if (item.type == TYPE_ONLINED_CLASS_ROOM)
                        {
                            Intent intent = new Intent(StudentCourseActivity.this,
                                    StudentJoinlessonPasswordPopupActivity.class);

                            intent.putExtra("lectureId", item.getLectureId());

                            intent.putExtra("courseName", item.getCourseName());

                            intent.putExtra("tempPassword", item.getTempPassword());

                            startActivityForResult(intent, RESULT_START_JOIN_LESSON);
                        }
                    }

                }
            });

            continueCourseBtnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    mCandidateCourseInfo = getLatestDiscvoeryInfo(item);
                    continueCourse(item);
                }
            });

            closeCourseBtnLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    // After closing, runs the full rebuild in the same order as initialize_ui so
                    // the cell's buttons reflect the new state.
                    closeCourse();
                    getMyCourseList();
                    getOnlineCourseList();
                    getDisplayCourseList();
                    notifyDataSetChanged();
                }
            });

            // Resets padding, then adds 10 px on the left for positions 0, 4, 8… and on the right
            // for positions 3, 7, 11…; position 5 (5 % 4 = 1) gets none.
            convertView.setPadding(0, 0, 0, 0);

            if (position % 4 == 0)
            {
                convertView.setPadding(10, 0, 0, 0);
            }
            else if (position % 4 == 3)
            {
                convertView.setPadding(0, 0, 10, 0);
            }

            if (isClearAnimation)
            {
                convertView.clearAnimation();
            }

            // While the grid is scrolling, a newly built cell gets the rotated pose for its
            // position and direction so it matches its neighbours.
            if (convertView != null && isHoldAnimation)
            {
                convertView.clearAnimation();
                setAnim(convertView, position);
            }

            return convertView;

        }

    }

    private boolean isDuringCourse(ImsStandAloneDiscoveryInfo info)
    {
        return false;
    }

    private void closeCourse()
    {
    }

    /**
     * Joins the class again with mCandidateCourseInfo, which the continue button sets just before
     * calling this.
     */
    private void continueCourse(ImsStandAloneDiscoveryInfo info)
    {
        startTempStudentClass();
    }

    /**
     * Grid item: a copy of a discovery entry, built from its string form, plus display state.
     */
    class CourseListItem extends ImsStandAloneDiscoveryInfo
    {

        /*
         * see if my course is already there in the online
         */
        boolean isOnlineState = false;

        /*
         * see if one of the online course is already there
         */
        boolean isExistInMyCourse = false;

        /**
         * Set by the checkboxes in delete mode and read by the Done and delete-result handlers. A
         * list rebuild recreates items, so it resets to false.
         */
        boolean isSelected = false;

        /**
         * Defaults to 0, the create type, until getDisplayCourseList assigns a real cell type.
         */
        int type = TYPE_CREATE_CLASS_ROOM;

        CourseListItem(String info)
        {
            super(info);

        }

        /**
         * Copies the info by passing its string form to the string constructor, so the item only
         * holds what that string carries.
         */
        CourseListItem(ImsStandAloneDiscoveryInfo info)
        {
            this(info.toString());
        }

    }

    /**
     * Handles one discovery change. A class that is in session and passes the category filter is
     * added or replaced in the online list; anything else is removed by equals. The display list
     * is then rebuilt from the current lists without re-reading history.
     */
    @Override
    public void onDiscoveryUpdate(final ImsStandAloneDiscoveryInfo courseInfo)
    {
        Log.d(TAG, "[onDiscoveryUpdate] courseInfo:" + courseInfo);
        final CourseListItem item = new CourseListItem(courseInfo);

        if (item.isOnClass() && isOnlinable(item))
        {
            Log.d(TAG, "[onDiscoveryUpdate] arOnlineCourseListItems: b4 add " + arOnlineCourseListItems.toString());

            updateCourseitem(item);
            Log.d(TAG, "[onDiscoveryUpdate] arOnlineCourseListItems: after add " + arOnlineCourseListItems.toString());
        }
        else
        {

            Log.d(TAG, "[onDiscoveryUpdate] arOnlineCourseListItems: b4 rem " + arOnlineCourseListItems.toString());
            arOnlineCourseListItems.remove(item);
            Log.d(TAG, "[onDiscoveryUpdate] arOnlineCourseListItems: after rem " + arOnlineCourseListItems.toString());
        }

        getDisplayCourseList();
        notifyDataSetChanged();
    }

    /**
     * Replaces the online item with the same course name at the same index, keeping the
     * newest-first order from the last full sort, or appends it if none match. It returns whether
     * an item was replaced.
     */
    private boolean updateCourseitem(CourseListItem item)
    {
        boolean isCourseExists = false;

        String discoveryCourseName = item.getCourseName();
        for (CourseListItem courseItem : arOnlineCourseListItems)
        {
            String courseName = courseItem.getCourseName();
            if (discoveryCourseName.equals(courseName))
            {
                int index = arOnlineCourseListItems.indexOf(courseItem);
                // The loop breaks straight after changing the list, so the for-each iterator is
                // never advanced over the modified list.
                arOnlineCourseListItems.remove(courseItem);
                arOnlineCourseListItems.add(index, item);
                isCourseExists = true;
                break;
            }

        }

        if (!isCourseExists)
        {

            arOnlineCourseListItems.add(item);

        }
        return isCourseExists;

    }

    /**
     * Formats a millisecond time with the device's locale date format and time format, joined by a
     * single space.
     */
    String getDateStr(Long time)
    {
        Date now = new Date(time);

        java.text.DateFormat dateFormat = DateFormat.getDateFormat(this);

        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(this);

        String date = dateFormat.format(now).toString();

        String time_str = timeFormat.format(now).toString();

        return date + " " + time_str;
    }

    /**
     * Posts the adapter refresh through mHandler so it runs on the UI thread, even when the list
     * change came from a discovery callback.
     */
    void notifyDataSetChanged()
    {
        mHandler.post(new Runnable() {
            @Override
            public void run()
            {
                courseListViewAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns false only when all of these hold: mName has a non-empty category, the course is not
     * in the history, the course category is non-empty, and it differs. For example, a preferred
     * "Math" and an unknown course marked "Art" give false, while an "Art" course already in the
     * history gives true.
     */
    private boolean isOnlinable(ImsStandAloneDiscoveryInfo info)
    {
        boolean state = true;
        if ((mCategory == null) || (mCategory.equals("")))
        {
            state = true;
        }
        else if (arMyCourseListItems.contains(new CourseListItem(info)))
        {
            state = true;
        }
        else if (info.getCategory().equals(""))
        {
            state = true;
        }
        else if (info.getCategory().equals(mCategory))
        {
            state = true;
        }
        else
        {
            state = false;
        }
        return state;
    }

    /**
     * Scrolling started: the adapter rotates newly built cells, any pending scrollbar re-enable is
     * cancelled, the scrollbar is hidden, and the visible cells rotate over 300 ms in the scroll
     * direction.
     */
    @Override
    public void onScrollDown(boolean scrollDown)
    {
        courseListViewAdapter.clearAnim(false);
        courseListViewAdapter.holdAnim(true);
        courseListViewAdapter.setScrollMovement(scrollDown);
        hand.removeCallbacks(delayedRun);
        courseListGridView.setVerticalScrollBarEnabled(false);
        scrollUpAnimation(scrollDown);
    }

    /**
     * Scrolling stopped: the visible cells rotate back over 300 ms, newly built cells clear their
     * animation, and the scrollbar returns after 300 ms.
     */
    @Override
    public void onScrollIdle(boolean scrollDown)
    {
        courseListViewAdapter.setScrollMovement(scrollDown);
        scrollIdleAnimation(scrollDown);
        courseListViewAdapter.holdAnim(false);
        courseListViewAdapter.clearAnim(true);
        hand.postDelayed(delayedRun, 300);
    }

    private void scrollUpAnimation(boolean scrollDown)
    {
        View v;
        // Each visible child is rotated with its child index as position; null children are
        // skipped.
        for (int i = 0; i <= courseListGridView.getChildCount(); i++)
        {
            v = courseListGridView.getChildAt(i);

            if (v != null)
            {
                VERotate3dAnimation mVERot = new VERotate3dAnimation(v, i, true, scrollDown);
                mVERot.setDuration(300);
                mVERot.setFillAfter(true);
                v.startAnimation(mVERot);
            }
        }

    }

    private void scrollIdleAnimation(boolean scrollDown)
    {
        View v;
        for (int i = 0; i < courseListGridView.getChildCount(); i++)
        {
            v = courseListGridView.getChildAt(i);
            if (v != null)
            {
                VERotate3dAnimation mVERot = new VERotate3dAnimation(v, i, false, scrollDown);
                mVERot.setDuration(300);
                mVERot.setFillAfter(true);
                v.startAnimation(mVERot);

            }
        }
    }

    public void setAnim()
    {
        courseListGridView.setScrollCallBackListener(this);
        courseListGridView.setScrollbarFadingEnabled(false);
    }

    /**
     * This is to Show the Popup Window When there is Hover over the Course Item
     */
    private PopupWindow mPopupWindow;

    /**
     * On hover enter, shows the hovered text in a popup placed by screen quadrant. Views in the
     * top quarter get it below, others get it raised; views on the right half have it shifted left
     * by half its width, others shifted right by a quarter. On hover exit, the popup is dismissed.
     */
    private View.OnHoverListener hoverListener = new View.OnHoverListener() {

        @Override
        public boolean onHover(View v, MotionEvent event)
        {
            boolean result = false;
            switch (event.getAction())
            {
                case MotionEvent.ACTION_HOVER_ENTER:
                    TextView tv = (TextView) v;
                    mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                    mPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                    TextView textview = (TextView) LayoutInflater.from(StudentCourseActivity.this.getApplicationContext()).inflate(
                            R.layout.sc_hover_pop_up, null);
                    textview.setText(tv.getText().toString());
                    mPopupWindow.setContentView(textview);
                    mPopupWindow.setClippingEnabled(false);

                    int location[] = new int[2];
                    int y = 0;
                    v.getLocationOnScreen(location);
                    // Measures with unspecified size so getMeasuredWidth gives the text's natural
                    // width before the popup is shown.
                    textview.measure(0, 0);
                    // For example, on a 1600 px tall screen a view whose top is above 400 px gets
                    // the popup placed below it.
                    if (location[1] < (mMetrics.heightPixels / 4))
                    {
                        y = BUTTON_Y_OFFSET;
                    }
                    else
                    {
                        // Moves the popup up by the container height plus twice the offset so it
                        // sits above the hovered text.
                        y = -BUTTON_CONTAINER_HEIGHT - BUTTON_Y_OFFSET - BUTTON_Y_OFFSET;
                    }

                    if (location[0] > (mMetrics.widthPixels / 2))
                    {
                        mPopupWindow.showAsDropDown(v, -textview.getMeasuredWidth() / 2, y);
                    }
                    else
                    {
                        mPopupWindow.showAsDropDown(v, (textview.getMeasuredWidth() / 4), y);
                    }
                    result = true;
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    mPopupWindow.dismiss();
                    result = true;
                    break;
            }

            return result;
        }

    };

    /**
     * When Wi-Fi is disabled or disabling, a toast is shown and the screen closes on the UI
     * thread; other Wi-Fi states are ignored.
     */
    @Override
    public void onWifiChanged(int state)
    {
        switch (state)
        {
            case WifiManager.WIFI_STATE_DISABLED:
            case WifiManager.WIFI_STATE_DISABLING:
            {
                mHandler.post(new Runnable() {

                    @Override
                    public void run()
                    {
                        ImsToast.show(getApplicationContext(), R.string.i_startclass_error_net_wifi_disabled, Toast.LENGTH_SHORT);
                        finish();
                    }
                });
            }
            break;
        }
    }
}
