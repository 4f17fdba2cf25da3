/*
 * Shows the results of a text search within one course. It fetches the course's module list from
 * the server, keeps the contents, quizzes and reports whose names contain the search text in any
 * letter case, and lists the matches in an expandable list grouped by module. initAction sends the
 * request and the response arrives in updateResult. updateResult posts it to mHandler, and the
 * handler validates it and calls loadingSearchResult to fill the adapter. Four panels (progress,
 * no data, network error, content) are switched so that exactly one is visible. Tapping a content
 * item opens a web link, launches an LTI link, opens a local copy or starts a download; tapping a
 * quiz or report passes it to the assignments manager according to the user's role.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.iface.LtiLauncher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.iface.LtiLauncherFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.ModuleList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quiz.QuizInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report.ReportInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.ResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.basic.LmsToast;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FiledownloadDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments.CourseDetailAssignmentsManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleContentsData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleSendData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.LoadingProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.b2b.crm.crashlogger.SSLog;
import com.sec.android.b2b.crm.eventlogger.Event;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseDetailSearchResultActivity extends BaseActivity implements IRequestResult,
        CourseDetailInterfaceManager.CourseDetailAssignments, View.OnClickListener {
    /**
     * Log tag for every Log call in this activity.
     */
    private final String TAG = CourseDetailSearchResultActivity.class.getSimpleName();

    private Context mContext;

    /**
     * Message code that updateResult uses to post the module list to mHandler; the handler
     * switches on the same value.
     */
    private final int HANDLER_GET_MODULELIST = 100;
    /**
     * Request code for the download dialog activity; onActivityResult matches it to start the
     * actual download.
     */
    private final int DIALOG_FILE_DOWNLOAD_DONE = 103;

    private TextView mResultTextView;
    private MenuItem mResultTextItem;
    /**
     * Result-count text shown in the action bar. It is still null when onCreateOptionsMenu first
     * adds the item, and initActionbarMenu sets it once results are counted.
     */
    private String mResultText;

    private ProgressBar mProgress;
    private LinearLayout mNoData;
    private LinearLayout mNetworkError;
    private LinearLayout mContent;

    private ExpandableListView mListView;
    /**
     * Adapter that groups matched items under module names; it is built in initList and refilled
     * by loadingSearchResult.
     */
    private CourseDetailSearchResultEListAdapter mAdapter;

    /**
     * Created in the constructor, so it exists before any LTI item can be tapped; it is reused for
     * every LTI launch, and each launch replaces its listener.
     */
    private LtiLauncher mLtiLauncher = null;
    private CourseDetailSearchDownloadManager mDownloadManager = null;
    private CourseDetailAssignmentsManager mAssignmentsManager = null;

    /**
     * Search filter values read from the launching intent; both ints default to 0 when the extra
     * is missing.
     */
    private String mSearchText = null;
    /**
     * Selects what loadingSearchResult searches: 0 searches contents, quizzes and reports, 1
     * searches contents only, and 2 searches quizzes and reports only. Any other value matches
     * nothing, so the no-data panel is shown.
     */
    private int mSearchType = 0;
    private int mCourseId = 0;
    private String mCourseName = null;
    
    /**
     * Cache directory name passed to ImageCache.ImageCacheParams for the list thumbnails.
     */
    private final static String IMAGE_CACHE_DIR = ".thumbnail/";
    /**
     * Thumbnails are requested at 200 by 200 pixels from the ImageFetcher.
     */
    private final int mContentThumbWidth = 200;
    private final int mContentThumbHeight = 200;
    private ImageFetcher mImageFetcher = null;

    public CourseDetailSearchResultActivity() {
        // The launcher is bound to this activity instance at construction, before onCreate runs.
        mLtiLauncher = LtiLauncherFactory.createLtiLauncher(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setActionBarButton and makeActionBar both read resources through mContext, so it must be
        // set first.
        mContext = getBaseContext();

        // The back button and title are configured before super.onCreate, so the base activity can
        // use them while it builds its own frame.
        setActionBarButton(R.drawable.tw_ic_ab_back,
                mContext.getResources().getString(R.string.library_search_title), this);

        super.onCreate(savedInstanceState);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Window flags depend on screen density. Window.setFlags(flags, mask) only changes the
        // bits in the mask. At medium density it sets FULLSCREEN and clears LAYOUT_IN_SCREEN, at
        // extra-high density it only sets FULLSCREEN, and other densities keep the default window
        // flags.
        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                );
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
                break;
            default:
                break;
        }
        setContentView(R.layout.lms_course_detail_search_result_activity);
        makeActionBar();

        // Order matters here: getIntentData also creates the ImageFetcher that initList hands to
        // the adapter, findLayout must fill the view fields before initList and setEventHandler
        // use them, and initAction must run last because it shows the progress panel and sends the
        // request.
        getIntentData();
        findLayout();
        initList();
        setEventHandler();

        initAction();
    }

    /**
     * Replaces the action bar title with a custom TextView, so the title's colour, size and
     * padding can be set directly.
     */
    private void makeActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.removeAllTabs();
        }
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        TextView homeTitle = new TextView(this);
        homeTitle.setText(mContext.getResources().getString(R.string.library_search_title));
        homeTitle.setTextColor(0xff482618);
        homeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) 22.0);
        android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        homeTitle.setLayoutParams(layoutParams);
        float marginScale = this.getResources().getDisplayMetrics().density;

        // Converts 14 dp to pixels and rounds to the nearest pixel; at density 2.0 this gives 14 *
        // 2.0 + 0.5 = 28.5, which truncates to 28.
        int padding = (int)(14 * marginScale + (float)0.5);

        homeTitle.setPadding(0, 0, padding, 0);
        homeTitle.setGravity(Gravity.CENTER_VERTICAL);
        actionBar.setCustomView(homeTitle);
    }

    @Override
    public void onClick(View v) {
        // A click on the view whose id is 10000 closes the activity; any other id is ignored.
        switch (v.getId()) {
            case 10000:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Reads the search text, search type, course id and course name from the intent. Exceptions
     * are only printed, so the fields keep their defaults if reading fails.
     */
    private void getIntentData() {
        try {
            mSearchText = getIntent().getStringExtra("searchText");
            mSearchType = getIntent().getIntExtra("searchType", 0);
            mCourseId = getIntent().getIntExtra("courseId", 0);
            mCourseName = getIntent().getStringExtra("courseName");
            Log.d(TAG, "Search text : " + mSearchText);
            Log.d(TAG, "Search type : " + mSearchType);
            Log.d(TAG, "Course id : " + mCourseId);
            Log.d(TAG, "Course name : " + mCourseName);
        } catch (Exception e) {
            e.printStackTrace();
        }   
        // Called here rather than from onCreate, so the fetcher is also rebuilt each time
        // onConfigurationChanged calls getIntentData.
        initImageFetcher();
    }
    
    private void initImageFetcher() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mContext,IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.2f); // Set memory cache to 20% of
                                                  // app memory
        mImageFetcher = new ImageFetcher(mContext, mContentThumbWidth, mContentThumbHeight);
        mImageFetcher.setLoadingImage(R.drawable.course_contents_thum);
        // Attaches the cache through the fragment manager, so the cache is tied to this activity's
        // fragment manager.
        mImageFetcher.addImageCache(getFragmentManager(), cacheParams);

    }

    private void findLayout() {
        mProgress = (ProgressBar) findViewById(R.id.course_detail_search_progress_bar);
        mNoData = (LinearLayout) findViewById(R.id.course_detail_search_linear_no_data);
        mNetworkError = (LinearLayout) findViewById(R.id.course_detail_search_linear_network_error);
        mContent = (LinearLayout) findViewById(R.id.course_detail_search_linear_content);
        mListView = (ExpandableListView) findViewById(R.id.course_detail_search_listview);
    }

    private void setEventHandler() {
        // Each row's tag is the adapter's ViewHolder, whose data field decides the action. Content
        // rows go to executeContentsItem, and quiz or report rows go to the assignments manager's
        // student or teacher handler. Returning true marks every child click as handled, including
        // rows without a ViewHolder tag.
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                Object itemTag = view.getTag();
                if (itemTag != null && itemTag instanceof CourseDetailSearchResultEListAdapter.ViewHolder) {
                    CourseDetailSearchResultEListAdapter.ViewHolder viewHolder = (CourseDetailSearchResultEListAdapter.ViewHolder) itemTag;
                    if (viewHolder.data instanceof CourseModuleContentsData) {
                        executeContentsItem((CourseModuleContentsData) viewHolder.data);
                    } else if (viewHolder.data instanceof CourseModuleAssignmentsData) {
                        if (LMSBasicInfo.isStudent()){
                            mAssignmentsManager.onClickListViewStudentForType(((CourseModuleAssignmentsData) viewHolder.data));
                            
                        } else {
                            mAssignmentsManager.onClickListViewTeacherForType(((CourseModuleAssignmentsData) viewHolder.data));
                        }
                    }
                }
                return true;
            }
        });

    }

    /**
     * Shows the progress panel before the request, so it stays up until mHandler switches to data,
     * empty or error.
     */
    private void initAction() {
        waitResult();
        requestModulesByCourse();
    }

    /**
     * Requests the course's module list with detail=1; the reply comes back through the
     * ResponseHandler to updateResult under the MODULE_LIST command.
     */
    private void requestModulesByCourse() {
        ResponseHandler resHandler = null;

        resHandler = new ResponseHandler(this, this, null);

        RequestParam params = new RequestParam();
        params.addParam("detail", "1");

        ConnectionManager connMgr = ConnectionManagerFactory.getInstance();
        // If no connection manager is available, nothing is sent, and the progress panel stays
        // visible because no result arrives.
        if (connMgr == null)
            return;

        // The module-list URL template is filled with mCourseId through String.format; the
        // "getModules" tag and JSON content type go with the request.
        connMgr.placeRequest(this, RequestURL.MODULE_LIST, MethodType.GET, String.format(RequestURL.getURL(RequestURL.MODULE_LIST), mCourseId), params,
                resHandler, "getModules", "application/json");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the thumbnail cache after the base class has torn down the activity.
        mImageFetcher.closeCache();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, fetch tasks are told to exit early and the cache is flushed. Pause-work is
        // cleared, so a fling that was in progress cannot leave loading blocked.
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets fetch tasks run again and redraws the rows, so thumbnails skipped while paused are
        // loaded.
        mImageFetcher.setExitTasksEarly(false);
        mAdapter.notifyDataSetChanged();
    }
    
    private void initList() {
        try {
            mListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
            mListView.setCacheColorHint(Color.TRANSPARENT);
            
            // Image loading pauses only while the list is flinging and resumes in the idle and
            // touch-scroll states, so fast scrolling does not queue thumbnail decodes.
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {                
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        mImageFetcher.setPauseWork(true);
                    } else {
                        mImageFetcher.setPauseWork(false);
                    }
                }
                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
            });
            
            mAdapter = new CourseDetailSearchResultEListAdapter(mContext);
            // The adapter shares the activity's ImageFetcher, so the scroll listener and lifecycle
            // methods above control its thumbnail loading.
            mAdapter.setImageFetcher(mImageFetcher);
            mListView.setAdapter(mAdapter);

            mDownloadManager = new CourseDetailSearchDownloadManager(this);
            // Download completion is reported back to mHandler, which shows the
            // RESULT_DOWNLOAD_COMPLETED toast.
            mDownloadManager.setParentHandler(mHandler);

            mAssignmentsManager = new CourseDetailAssignmentsManager(this);
            // Registers this activity as the assignments manager's controller through the
            // CourseDetailAssignments interface.
            mAssignmentsManager.setController(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
        
    /**
     * Shows only the progress bar. This method and the three below each make exactly one of the
     * four panels visible and hide the rest.
     */
    private void waitResult() {
        try {
            mProgress.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.GONE);
            mNoData.setVisibility(View.GONE);
            mNetworkError.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only the no-data panel; it is used when the server returns 200 with no modules or when
     * no item matches.
     */
    private void receivedEmpty() {
        try {
            mProgress.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.GONE);
            mNetworkError.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only the content panel with the result list.
     */
    private void receivedData() {
        try {
            mProgress.setVisibility(View.GONE);
            mNoData.setVisibility(View.GONE);
            mContent.setVisibility(View.VISIBLE);
            mNetworkError.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only the network-error panel; it is used for any result code other than 200.
     */
    private void receivedError() {
        try {
            mProgress.setVisibility(View.GONE);
            mNoData.setVisibility(View.GONE);
            mContent.setVisibility(View.GONE);
            mNetworkError.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 액션바 메뉴 생성
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a hidden text item for the result count. addActionbarTextView later gives it a
        // TextView and shows it, so it relies on this method having run first.
        super.onCreateOptionsMenu(menu);
        mResultTextItem = menu.add(mResultText);
        mResultTextItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mResultTextItem.setVisible(false);

        return true;
    }

    /**
     * Builds the TextView for the result-count item and counts the matches by adding up the
     * children of every adapter group. For example, groups with 2 and 3 children give a count of
     * 5.
     */
    private void addActionbarTextView() {
        mResultTextView = new TextView(this);
        mResultTextView.setTextColor(0xff482618);
        mResultTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 22.0);

        android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        mResultTextView.setLayoutParams(layoutParams);
        // The right padding of 5 is in raw pixels, unlike the density-scaled padding in
        // makeActionBar.
        mResultTextView.setPadding(0, 0, 5, 0);
        mResultTextView.setGravity(Gravity.CENTER_VERTICAL);
        mResultTextView.setVisibility(View.VISIBLE);

        mResultTextItem.setActionView(mResultTextView);
        mResultTextItem.setVisible(true);
        int count = 0;
        for(int i=0 ; i<mAdapter.getGroupCount() ; i++)
            count += mAdapter.getChildrenCount(i);
        initActionbarMenu(count);
    }

    /**
     * Picks the singular string when the count is exactly 1; otherwise the count is formatted into
     * the plural string, so 0 and 5 both use it. The item is hidden while the text changes and
     * then shown again.
     */
    private void initActionbarMenu(int resultCount) {
        mResultTextItem.setVisible(false);
        if (resultCount == 1) {
            mResultText = mContext.getResources().getString(R.string.library_search_result_single_file);

        } else {
            mResultText = mContext.getResources().getString(R.string.library_search_result, resultCount);
        }
        mResultTextView.setText(mResultText);
        mResultTextItem.setVisible(true);
    }

    /**
     * The back key finishes the activity and reports the key as consumed; every other key goes to
     * the base class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;

        }
        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = true;
        switch (item.getItemId()) {

            // The home (up) button closes the screen, like the back key.
            case android.R.id.home:
                finish();
                break;

            default:
                isConsumed = super.onOptionsItemSelected(item);
                break;
        }
        return isConsumed;
    }

    @Override
    public void updateResult(int cmd, AbstractHandler.ResultObject resultObject, Object tag) {
        if (resultObject != null) {
            ResponseObject response = null;
            try {
                response = (ResponseObject) resultObject.object;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

            // A null or wrong-typed response is posted with the result's own code and no modules,
            // so the handler ends the progress bar on the error panel (or the empty one for 200).
            if (response == null) {
                Log.e(TAG, "courseList is null. (resp is null)");
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_GET_MODULELIST, resultObject.code, 0, null));
                return;
            }

            // Only MODULE_LIST is handled; results for any other command are dropped.
            switch (cmd) {
                case RequestURL.MODULE_LIST:
                    List<ModuleList> modules = response.getModules();
                    if (modules == null) {
                        Log.e(TAG, "Module is null. (but resp is not null");
                        // A response without a module list is posted with the response's own code
                        // and no data: code 200 then shows the empty panel, and other codes show
                        // the error panel.
                        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_GET_MODULELIST, response.getResultCode(), 0, null));
                        return;
                    }

                    // arg1 carries the result code, arg2 the module count and obj the list. The
                    // handler only reads arg1 and obj.
                    Message msg = mHandler.obtainMessage(HANDLER_GET_MODULELIST);
                    msg.arg1 = response.getResultCode();
                    msg.arg2 = modules.size();
                    msg.obj = modules;
                    mHandler.sendMessage(msg);
                    break;
            }
        }
    }

    /**
     * Returns true only for code 200 with non-null data. For 200 with null data it shows the empty
     * panel, for any other code the error panel, and in both cases it returns false.
     */
    private boolean dataValidCheckForModuleList(int errorCode, Object data) {
        if (errorCode == 200) {
            if (data == null) {
                receivedEmpty();
            } else
                return true;
        } else {
            receivedError();
        }
        return false;
    }

    private void executeContentsItem(CourseModuleContentsData baseData) {
        // Course contents data type
        // 2: weblink
        // 4: video
        // 51: LTI

        int id = baseData.getContentId();
        // Values are read once from the tapped row; the content type decides which branch below
        // runs.
        String bookmark_url = baseData.getBookmarkUrl();
        String fileName = baseData.getFileName();
        String Extension = baseData.getExtension();
        String fileUrl = baseData.getFilePath();
        int contentType = baseData.getType();

        // A missing file name falls back to a fixed placeholder, so the local-file lookup and
        // download dialog always get a non-null name.
        if (fileName == null)
            fileName = "No name";

        // A web link without a URL, or a video item, does nothing when tapped.
        if (contentType == 2 && bookmark_url == null) {
            return;
        } else if (contentType == 4) {
            return;
        } else if (contentType == 2 && bookmark_url != null) {

            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);

            // URLs with this custom scheme are sent as a browsable VIEW intent, but only if
            // LibraryUtils.checkPackage reports the handling app present; otherwise a toast says
            // it is not installed.
            if (bookmark_url.startsWith("learninghub://")) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(bookmark_url));
                if (LibraryUtils.getInstnace().checkPackage(mContext)) {
                    try {
                        // If no activity accepts the link, the exception is caught, an invalid-URL
                        // toast is shown and the error is also logged through SSLog.
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorDialog.showGeneralToast(
                                mContext.getResources().getString(R.string.dialog_error_not_valid_url));
                        
                        SSLog.e(Event.Module.LMS, 
                                         295, 
                                         mContext.getResources().getString(R.string.dialog_error_not_valid_url));
                    }
                } else {
                    ErrorDialog.showGeneralToast(
                            mContext.getResources().getString(R.string.dialog_error_not_install_learninghub));
                }
            } else {
                if (!bookmark_url.startsWith("http://") && !bookmark_url.startsWith("https://")) {
                    bookmark_url = "http://" + bookmark_url;
                }
                intent.setData(Uri.parse(bookmark_url));
                startActivity(intent);
            }
        } else if (contentType == 51) {
            // Copied into final locals so that the anonymous listener below can capture the
            // content id; for LTI items the bookmark URL is the link to launch.
            final int contentId = id;
            final String ltiLinkUrl = bookmark_url;

            // LTI Contents
            mLtiLauncher.setServerAddress(ConnectionManagerFactory.getInstance().getAddress(),
                    ConnectionManagerFactory.getInstance().getPort());
            mLtiLauncher.setOnLtiEventListener(new LtiLauncher.OnLtiEventListener() {

                @Override
                public void onWebContentsOpened() {
                    // Each callback below calls showProgressDlg with false, the reverse of the
                    // true call made right after the launch request.
                    LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
                }

                @Override
                public void onFileContentsFound(String fileUrl) {
                    LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
                    String fileSaveName = fileUrl;
                    // Keeps only the part after the last slash as the local file name; for example
                    // ".../files/notes.pdf" becomes "notes.pdf", and a URL without a slash is kept
                    // whole.
                    fileSaveName = fileSaveName.substring(fileUrl.lastIndexOf('/') + 1, fileUrl.length());
                    String fileName = fileSaveName;
                    String fileExtension = LocalContentsFileManager.getInstance().getExtension(fileName);

                    // check file location (device/exsd)
                    File file = LibraryUtils.getInstnace()
                            .getStrLocalFileLocation(fileSaveName, "library", null);
                    if (file.exists()) {
                        LibraryUtils.getInstnace().NativeAppExecute(mContext, file,
                                LocalContentsFileManager.getInstance().getExtension(fileSaveName));
                    } else {
                        mDownloadManager.setDownloadExcuteObject(contentId, fileName, fileExtension,
                                fileUrl
                                , 51);
                        startFileDownloadDialog(fileName);
                    }
                }

                @Override
                public void onFailed(LtiLauncher.ENUM_LTI_ERROR_TYPE enumErrorType) {
                    LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
                    LmsToast.show(mContext, R.string.info_error_internal_server, Toast.LENGTH_LONG);
                }
            });
            
            // The wait dialog is shown after the request is handed off, and one of the listener
            // callbacks closes it.
            mLtiLauncher.requestToLaunchLtiLink(ltiLinkUrl);
            LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, true);


        } else {
            // Other content types are looked up by file name under the course's folder; an
            // existing file opens in a native app by its extension, and a missing one is queued
            // for download and confirmed through the dialog.
            File file = LibraryUtils.getInstnace().getStrLocalFileLocation(fileName, "course",
                    mCourseName);

            // check file location (device/exsd)
            if (file.exists()) {
                LibraryUtils.getInstnace().NativeAppExecute(mContext, file, Extension);
            } else {
                mDownloadManager.setDownloadExcuteObject(id, fileName, Extension, fileUrl, contentType);
                startFileDownloadDialog(fileName);
            }
        }

    }
    
    /**
     * Starts the download confirmation dialog for a result. The download itself starts only in
     * onActivityResult, using the object that setDownloadExcuteObject stored just before.
     */
    private void startFileDownloadDialog(String fileName) {
        Intent intent = new Intent(mContext, FiledownloadDialog.class);
        intent.putExtra("fileName", fileName);
        startActivityForResult(intent, DIALOG_FILE_DOWNLOAD_DONE);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only a RESULT_OK reply with an intent starts the download. The dialog's "result" string
        // and the course name go to the download manager; a cancelled dialog or a null intent does
        // nothing.
        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                case DIALOG_FILE_DOWNLOAD_DONE : 
                    if (null != data) {
                        String result = data.getStringExtra("result");
                        mDownloadManager.downloadexcuteContensts(result, mCourseName);
                    }
                    break;
            }
        }
    }
    

    /**
     * Runs response handling on the thread that created the activity. It serves both the
     * module-list message from updateResult and completion messages from the download manager.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case HANDLER_GET_MODULELIST:
                    // Fills the list only after the result code and data pass the check; the check
                    // itself switches to the empty or error panel.
                    if (dataValidCheckForModuleList(msg.arg1, msg.obj)) {
                        loadingSearchResult((List<ModuleList>) msg.obj);
                    }
                    break;

                case ContentsFileManager.RESULT_DOWNLOAD_COMPLETED:
                    // The download manager's completion message carries its toast value in arg2.
                    mDownloadManager.showDownloadToastMsg(msg.arg2);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Walks every module once and collects matching contents and assignments into two flat lists,
     * plus a map from module id to module name for the group headers. Matching is a substring test
     * after upper-casing both sides, so searching "quiz" matches "Weekly QUIZ 3".
     */
    private void loadingSearchResult(List<ModuleList> modules) {
        List<CourseModuleContentsData> courseFileList = new ArrayList<CourseModuleContentsData>();
        List<CourseModuleAssignmentsData> assignmentsList = new ArrayList<CourseModuleAssignmentsData>();
        HashMap<Integer, String> moduleNameMap = new HashMap<Integer, String>();

        for(int i=0 ; i<modules.size() ; i++) {
            if ((mSearchType == 0 ||
                 mSearchType == 1) &&
                modules.get(i).getContents() != null &&
                modules.get(i).getContents().size() > 0) {
                for(ContentsInfo data : modules.get(i).getContents()) {
                    // A content item matches on its file name or its bookmark name; a null name is
                    // skipped rather than compared.
                    if ((data.getFileName() != null &&
                         data.getFileName().toUpperCase().contains(mSearchText.toUpperCase())) ||
                        (data.getBookmarkName() != null &&
                         data.getBookmarkName().toUpperCase().contains(mSearchText.toUpperCase()))) {
                        CourseModuleContentsData item = new CourseModuleContentsData();

                        item.setModuleId(modules.get(i).getModuleId());
                        item.setCourseId(mCourseId);
                        item.setBookmarkName(data.getBookmarkName());
                        item.setBookmarkUrl(data.getBookmarkUrl());
                        item.setContentId(data.getID());
                        item.setExtension(data.getExtension());
                        item.setFileName(data.getFileName());
                        item.setFilePath(data.getFilePath());
                        item.setFileSize(data.getFileSize());
                        item.setIconType(data.getIconType());
                        item.setImageUtl(data.getImageUrl());
                        item.setType(data.getType());
                        item.setSelect(false);
                        item.setNew(false);
                        // The bookmark flag is true exactly when the item has a bookmark URL.
                        item.setBookmark(data.getBookmarkUrl() != null);
                        // The grid icon comes from the extension together with the content type.
                        item.setGridIcon(LibraryThumbnails.getInstance().getFileExtensionIconList(data.getExtension(), data.getType()));
                        courseFileList.add(item);
                    }
                }
            }

            if ((mSearchType == 0 ||
                 mSearchType == 2) &&
                modules.get(i).getQuizs() != null &&
                modules.get(i).getQuizs().size() > 0) {
                for(QuizInfo item : modules.get(i).getQuizs()) {
                    // Only quizzes whose title contains the search text are converted.
                    if (item.getTitle().toUpperCase().contains(mSearchText.toUpperCase())) {
                        CourseModuleAssignmentsData data = new CourseModuleAssignmentsData();

                        // Server states count from 1 while the enum's ordinals count from 0, so
                        // READY's ordinal + 1 is compared here. Students never see quizzes in that
                        // state.
                        if (LMSBasicInfo.isStudent() &&
                            item.getQuizState() == CourseModuleAssignmentsData.AssignmentState.READY.ordinal() + 1) {
                            continue;
                        }

                        data.setModuleId(modules.get(i).getModuleId());
                        data.setCourseId(mCourseId);
                        data.setId(item.getQuizId());
                        data.setTitle(item.getTitle());
                        data.setIntroduction(item.getInstruction());
                        // Quiz form 1 maps to QUIZ and 2 to POLL; any other value leaves the form
                        // unset.
                        if (item.getQuizForm() == 1) {
                            data.setForm(CourseModuleAssignmentsData.AssignmentForm.QUIZ);
                        } else if (item.getQuizForm() == 2) {
                            data.setForm(CourseModuleAssignmentsData.AssignmentForm.POLL);
                        }
                        // State N maps to AssignmentState.values()[N - 1]; for example, state 1
                        // gives the enum's first constant.
                        data.setState(CourseModuleAssignmentsData.AssignmentState.values()[item.getQuizState() - 1]);
                        data.setStartDate(item.getStartTime());
                        data.setSelect(false);
                        data.setNew(false);
                        // Students get their submit time and score, and teachers get total and
                        // submitted counts. Null counts and scores become 0.
                        if (LMSBasicInfo.isStudent()) {
                            data.setSubmitDatetime(item.getSubmitDatetime());
                            data.setScore(item.getResultScore() == null ? 0 : item.getResultScore());
                        } else {
                            data.setTotalCount(item.getTotalCount() == null ? 0 : item.getTotalCount());
                            data.setSubmitedCount(item.getSubmittedCount() == null ? 0 : item.getSubmittedCount());
                        }

                        assignmentsList.add(data);
                    }
                }
            }

            if ((mSearchType == 0 ||
                 mSearchType == 2) &&
                    modules.get(i).getReports() != null &&
                    modules.get(i).getReports().size() > 0) {
                for(ReportInfo item : modules.get(i).getReports()) {
                    if (item.getTitle().toUpperCase().contains(mSearchText.toUpperCase())) {
                        CourseModuleAssignmentsData data = new CourseModuleAssignmentsData();

                        // The same 1-based state rule as for quizzes: students do not see reports
                        // in the READY state.
                        if (LMSBasicInfo.isStudent() &&
                                item.getStatus() == CourseModuleAssignmentsData.AssignmentState.READY.ordinal() + 1) {
                            continue;
                        }
                        data.setModuleId(modules.get(i).getModuleId());
                        data.setCourseId(mCourseId);
                        data.setId(item.getId());
                        data.setTitle(item.getTitle());
                        data.setIntroduction(item.getInstruction());
                        data.setState(CourseModuleAssignmentsData.AssignmentState.values()[item.getStatus() - 1]);
                        data.setStartDate(item.getStartDate());
                        data.setDueDate(item.getDueDate());
                        data.setAttachments(item.getAttachments());
                        // Reports always get the REPORT form, unlike quizzes, whose form comes
                        // from the server.
                        data.setForm(CourseModuleAssignmentsData.AssignmentForm.REPORT);
                        data.setSelect(false);
                        data.setNew(false);
                        if (LMSBasicInfo.isStudent()) {
                            data.setSubmitDatetime(item.getSubmitDate());
                            data.setScore(item.getScore() == null ? 0 : item.getScore());
                        } else {
                            data.setEvaluatedCount(item.getEvaluatedCount());
                            data.setEvaluationCompleted(item.getSubmittedCount() == item.getEvaluatedCount());
                            data.setSubmitedCount(item.getSubmittedCount() == null ? 0 : item.getSubmittedCount());
                            data.setTotalCount(item.getTotalCount() == null ? 0 : item.getTotalCount());
                        }

                        assignmentsList.add(data);
                    }
                }
            }

            // Every module's name is recorded, including modules without matches. A repeated
            // module id keeps the last name.
            moduleNameMap.put(modules.get(i).getModuleId(), modules.get(i).getModuleName());
        }

        // With at least one match the adapter is filled, every group is expanded and the count is
        // put in the action bar. With no matches at all the empty panel is shown.
        if (courseFileList.size() + assignmentsList.size() != 0) {
            CourseModuleSendData data = new CourseModuleSendData();
            data.setCourseFiles(courseFileList);
            data.setQuizzes(assignmentsList);
            mAdapter.setData(moduleNameMap, data, mCourseName, mSearchText);
            mAdapter.notifyDataSetChanged();

            // Groups are expanded after notifyDataSetChanged, so getGroupCount already reflects
            // the new data.
            for(int i=0 ; i<mAdapter.getGroupCount() ; i++) {
                mListView.expandGroup(i);
            }

            // Counts the visible results, so it must run after the adapter has the new data.
            addActionbarTextView();
            receivedData();
        } else {
            receivedEmpty();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the whole screen as in onCreate. This re-reads the intent, creates a new
        // adapter, managers and ImageFetcher, and sends the module request again, so a
        // configuration change fetches the results anew.
        setActionBarButton(R.drawable.tw_ic_ab_back,
                mContext.getResources().getString(R.string.library_search_title), this);
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.lms_course_detail_search_result_activity);

        mContext = getBaseContext();
        getIntentData();
        findLayout();
        initList();
        setEventHandler();

        initAction();
    }

    @Override
    public void OnAssignmentsDataChanged() {
    }

}
