/*
 * For one quiz or poll assignment, shows each student's submission state and score as a sortable
 * list, plus a bar chart of the scores. onCreate reads the assignment's type, status, id and title
 * from the launching Intent, builds the views and the chart fragment, then sends a GET request for
 * the results. updateResult gets the parsed response and passes its outcome to the Handler as
 * message codes; the Handler fills the adapter and chart, or switches to the error or empty panel.
 * The sort buttons reorder mSubmittedListData in place and then refresh the adapter. Menu items
 * switch between list and chart and open the quiz or poll result screens; which items show depends
 * on the assignment's status and type.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quizresult.QuizResultsList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.ResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CourseDetailAssignmentsSubmittedQuizListActivity extends BaseActivity implements IRequestResult, View.OnClickListener
{
    public final static String QUIZ_LIST_STUDEUT_NAME_ARRAY = "arr_student_name";
    public final static String QUIZ_LIST_STUDEUT_SCORE_ARRAY = "arr_student_score";
    public final static String QUIZ_LIST_STUDEUT_DATA_PARCELABLE = "arr_parcelable";

    /**
     * Handler message code that pushes freshly loaded results into the adapter and the chart.
     */
    private static final int UPDATE_SUMMITTED_LIST = 16;

    /**
     * Codes passed to onSortbyType to pick the column to sort by.
     */
    private static final int SORT_BY_NAME = 33;
    private static final int SORT_BY_IS_SUBMIT = 34;
    private static final int SORT_BY_SCORE = 35;

    /**
     * Handler message codes sent from updateResult; the Handler's switch picks the screen state
     * from msg.what.
     */
    private static final int ERROR_RECEIVED_DATA = 35;
    private static final int NO_RECEIVED_DATA = 36;

    private Context mContext;

    private ImageFetcher imageFetcher;

    private ListView mSubmittedList;
    private CourseDetailAssignmentsSubmittedQuizListAdapter mSubmittedListAdapter;

    private ImageButton mSortName;
    private ImageButton mSortIsSubmit;
    private ImageButton mSortScore;
    private FrameLayout mFrameScore;

    private LinearLayout mNoData;
    private LinearLayout mNetworkError;
    private LinearLayout mProgressbar;

    /**
     * Results from the last successful response. They stay in server order until a sort button
     * reorders them in place. Null before the first response arrives.
     */
    private ArrayList<QuizResultsList> mSubmittedListData;

    /**
     * One toggle per column. Each press of that column's sort button flips it. True means the list
     * was reversed after the ascending sort and the arrow points down.
     */
    private boolean isNameReverse;
    private boolean isSubmitReverse;
    private boolean isScoreReverse;

    /**
     * Assignment details copied from the launching Intent. selectedId goes into the request URL
     * and the result intents. selectedData supplies the submit count shown in the action bar
     * title.
     */
    private CourseModuleAssignmentsData.AssignmentForm selectedType;
    private CourseModuleAssignmentsData.AssignmentState selectedStatus;
    private int selectedId;
    private int selectedLectrueId;
    private String selectedInstruction;
    private String selectedQuizTitle;
    private ArrayList<String> selectedData;

    /**
     * Class average from the response, passed to the chart along with the scores.
     */
    private int average;

    /**
     * Containers swapped by the list and graph menu items so that only one of them is visible.
     */
    private LinearLayout mLinearList;
    private FrameLayout mFrameChart;

    /**
     * Created as a field initializer on the activity's thread, so it handles messages on that
     * thread's looper. updateResult only sends codes here, and all view changes happen inside
     * handleMessage.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Order matters: the adapter and the chart get the data before receivedData hides the
            // progress panel and shows the list.
            case UPDATE_SUMMITTED_LIST:
                mSubmittedListAdapter.setData(mSubmittedListData);
                mSubmittedListAdapter.notifyDataSetChanged();
                // The chart gets a new list built from the current results, with missing scores
                // counted as 0, together with the average from the response.
                mChartFragment.setData(getSubmitedScoreGraphDataList(), average);
                mChartFragment.initGraphData();

                receivedData();

                break;

            case ERROR_RECEIVED_DATA:
                errorData();
                break;

            case NO_RECEIVED_DATA:
                noData();
                break;

            default:
                break;
            }
        }
    };

    /**
     * Created and attached in intChart, then fed with data when UPDATE_SUMMITTED_LIST arrives.
     */
    private CourseDetailAssignmentsSubmittedQuizBarChartFragment mChartFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Fullscreen is set only on medium and extra-high density displays. On medium density the
        // mask also covers FLAG_LAYOUT_IN_SCREEN, so that flag is cleared while fullscreen is set.
        // Other densities keep their window flags.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        switch (displayMetrics.densityDpi)
        {
        case DisplayMetrics.DENSITY_MEDIUM:
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            break;

        case DisplayMetrics.DENSITY_XHIGH:
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            break;
        }

        setContentView(R.layout.lms_course_detail_assignments_submitted_quiz_list_activity);

        // The base context is used for the date-format observer and the response handler.
        mContext = getBaseContext();

        // The date-format observer is registered before any views exist; onDestroy unregisters it.
        registerReceiver();

        // valueOf throws IllegalArgumentException unless the extra exactly matches a constant
        // name. A missing extra leaves the field null, which matches none of the status or type
        // branches below.
        String tempType = getIntent().getStringExtra("type");
        if (tempType != null)
        {
            selectedType = CourseModuleAssignmentsData.AssignmentForm.valueOf(tempType);
        }

        String tempStatus = getIntent().getStringExtra("status");
        if (tempStatus != null)
        {
            selectedStatus = CourseModuleAssignmentsData.AssignmentState.valueOf(tempStatus);
        }
        // Missing ids default to -1.
        selectedLectrueId = getIntent().getIntExtra("module_id", -1);
        selectedId = getIntent().getIntExtra("id", -1);
        selectedData = getIntent().getStringArrayListExtra("data_array");
        selectedQuizTitle = getIntent().getStringExtra("quiz_title");
        selectedInstruction = getIntent().getStringExtra("instruction");

        // Must run after the extras are read, because the title uses selectedQuizTitle and indexes
        // selectedData, so the data_array extra has to be present.
        this.makeActionBar();
        // The image fetcher must exist before findLayout gives it to the adapter. findLayout must
        // come before InitLayoutForType and setEventHandler, which use the views it finds. The
        // request goes last, after the progress panel is showing.
        initImageFetcher();
        findLayout();
        InitLayoutForType();
        setEventHandler();
        requestAssignmentSummitForType();

    }

    private void initImageFetcher()
    {
        // Student photos use a cache directory named .Student/ and a memory cache sized with a
        // 0.20 fraction. The placeholder drawable shows until each photo loads.
        imageFetcher = new ImageFetcher(this, 84, 84);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, ".Student/");
        cacheParams.setMemCacheSizePercent(0.20f);
        imageFetcher.setLoadingImage(R.drawable.no_photo_student_list);
        imageFetcher.addImageCache(getFragmentManager(), cacheParams);
    }

    private void findLayout()
    {
        mProgressbar = (LinearLayout) findViewById(R.id.course_detail_assignments_submitted_quiz_list_progressbar);
        mNoData = (LinearLayout) findViewById(R.id.course_detail_assignments_submitted_quiz_list_no_data);
        mNetworkError = (LinearLayout) findViewById(R.id.course_detail_assignments_submitted_quiz_list_network_error);

        mSubmittedList = (ListView) findViewById(R.id.course_detail_assignments_submitted_quiz_list);
        // The list adapter is built here, so every call that configures it must come after
        // findLayout.
        mSubmittedListAdapter = new CourseDetailAssignmentsSubmittedQuizListAdapter(getBaseContext());
        mSubmittedListAdapter.setImageFetcher(imageFetcher);
        mSubmittedList.setAdapter(mSubmittedListAdapter);

        mFrameScore = (FrameLayout) findViewById(R.id.course_detail_assignments_submitted_quiz_list_row_linear_score);

        TextView mTitleTxt = (TextView) findViewById(R.id.course_detail_assignments_submitted_quiz_list_title_txt);
        mTitleTxt.setSelected(true);
        TextView mReportDescriptionTxt = (TextView) findViewById(R.id.course_detail_assignments_submitted_quiz_list_description);

        // The description stays hidden unless the instruction is non-null and non-empty.
        mReportDescriptionTxt.setVisibility(View.GONE);
        if (selectedInstruction != null && !selectedInstruction.equals(""))
        {
            mReportDescriptionTxt.setVisibility(View.VISIBLE);
            mReportDescriptionTxt.setText(selectedInstruction);
        }

        // All three arrows start pointing up, which matches all three reverse flags starting
        // false.
        mSortName = (ImageButton) findViewById(R.id.course_detail_assignments_submitted_quiz_list_btn_student);
        mSortName.setImageResource(R.drawable.lms_btn_quiz_list_contents_menu_arrow_up);
        mSortIsSubmit = (ImageButton) findViewById(R.id.course_detail_assignments_submitted_quiz_list_btn_submitted);
        mSortIsSubmit.setImageResource(R.drawable.lms_btn_quiz_list_contents_menu_arrow_up);
        mSortScore = (ImageButton) findViewById(R.id.course_detail_assignments_submitted_quiz_list_btn_score);
        mSortScore.setImageResource(R.drawable.lms_btn_quiz_list_contents_menu_arrow_up);
        mLinearList = (LinearLayout) findViewById(R.id.course_detail_assignments_submitted_quiz_list_linear_list);
        mFrameChart = (FrameLayout) findViewById(R.id.course_detail_assignments_submitted_quiz_list_frame_chart);

        intChart();

    }

    /**
     * Adds a new chart fragment to the chart frame with an open transition and a back-stack entry.
     * commitAllowingStateLoss does not throw if state has already been saved. Any exception from
     * the transaction is caught and ignored.
     */
    private void intChart()
    {
        mChartFragment = new CourseDetailAssignmentsSubmittedQuizBarChartFragment();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

        try
        {
            if (mChartFragment.isAdded())
                ft.remove(mChartFragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.add(R.id.course_detail_assignments_submitted_quiz_list_frame_chart, mChartFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Open assignments hide scores. Closed or evaluated ones show the score column, except for
     * polls, which also lose the score frame and its sort button. In every case the progress panel
     * shows and the list stays hidden until the response arrives. A null status skips both
     * branches and leaves the adapter's defaults.
     */
    private void InitLayoutForType()
    {
        if (selectedStatus == CourseModuleAssignmentsData.AssignmentState.OPENED)
        {
            mSubmittedListAdapter.setScoreVisible(false);
            mSubmittedListAdapter.setQuizTypeIsPoll(false);
        }
        else if (selectedStatus == CourseModuleAssignmentsData.AssignmentState.CLOSED || selectedStatus == CourseModuleAssignmentsData.AssignmentState.EVALUATED)
        {
            mFrameScore.setVisibility(selectedType == CourseModuleAssignmentsData.AssignmentForm.POLL ? View.GONE : View.VISIBLE);
            mSortScore.setVisibility(selectedType == CourseModuleAssignmentsData.AssignmentForm.POLL ? View.GONE : View.VISIBLE);
            mSubmittedListAdapter.setScoreVisible(true);
            mSubmittedListAdapter.setQuizTypeIsPoll(selectedType == CourseModuleAssignmentsData.AssignmentForm.POLL);
        }
        mProgressbar.setVisibility(View.VISIBLE);
        mSubmittedList.setVisibility(View.GONE);
    }

    /**
     * Called from onCreateOptionsMenu once the items exist. Open assignments hide all three items.
     * Closed or evaluated ones show the result item and hide the list item, since the list is
     * showing. The graph item shows unless the type is POLL.
     */
    private void initActionMenuForType()
    {
        if (selectedStatus == CourseModuleAssignmentsData.AssignmentState.OPENED)
        {
            mMenuViewResult.setVisible(false);
            mMenuViewGraph.setVisible(false);
            mMenuViewList.setVisible(false);
        }
        else if (selectedStatus == CourseModuleAssignmentsData.AssignmentState.CLOSED || selectedStatus == CourseModuleAssignmentsData.AssignmentState.EVALUATED)
        {
            mMenuViewResult.setVisible(true);
            mMenuViewList.setVisible(false);
            mMenuViewGraph.setVisible(selectedType == CourseModuleAssignmentsData.AssignmentForm.POLL ? false : true);
        }
    }

    /**
     * Only quizzes get row clicks, which open one student's result. Polls and a null type get only
     * the sort buttons.
     */
    private void setEventHandler()
    {
        if (selectedType == CourseModuleAssignmentsData.AssignmentForm.QUIZ)
        {
            mSubmittedList.setOnItemClickListener(listItemClickListener);
        }

        mSortName.setOnClickListener(btnClickListener);
        mSortIsSubmit.setOnClickListener(btnClickListener);
        mSortScore.setOnClickListener(btnClickListener);
    }

    /**
     * Builds one chart entry per result from its student id, name and score, with a null score
     * becoming 0. For example, results scored 8 and null give entries of 8 and 0.
     */
    private ArrayList<CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable> getSubmitedScoreGraphDataList()
    {
        CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable data;
        ArrayList<CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable> arr = new ArrayList<CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable>();
        for (QuizResultsList info : mSubmittedListData)
        {
            data = new CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable();
            data.setId(info.getStudentId());
            data.setName(info.getStudentName());
            data.setScore(info.getScore() == null ? 0 : info.getScore());
            arr.add(data);
        }
        return arr;
    }

    /**
     * Exactly one of the four panels (progress, no data, error, list) is visible at a time. Each
     * of these four helpers shows one panel and hides the other three.
     */
    private void waitResult()
    {
        mProgressbar.setVisibility(View.VISIBLE);
        mNoData.setVisibility(View.GONE);
        mNetworkError.setVisibility(View.GONE);
        mSubmittedList.setVisibility(View.GONE);
    }

    private void receivedData()
    {
        mProgressbar.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        mNetworkError.setVisibility(View.GONE);
        mSubmittedList.setVisibility(View.VISIBLE);
    }

    private void errorData()
    {
        mProgressbar.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        mNetworkError.setVisibility(View.VISIBLE);
        mSubmittedList.setVisibility(View.GONE);
    }

    private void noData()
    {
        mProgressbar.setVisibility(View.GONE);
        mNoData.setVisibility(View.VISIBLE);
        mNetworkError.setVisibility(View.GONE);
        mSubmittedList.setVisibility(View.GONE);
    }

    /**
     * QUIZ and POLL send the same request. For any other type, waitResult still shows the progress
     * panel but no request is sent.
     */
    private void requestAssignmentSummitForType()
    {
        waitResult();

        if (selectedType == CourseModuleAssignmentsData.AssignmentForm.QUIZ)
        {
            requestAssignmentSummitedListToQuizPoll();
        }
        else if (selectedType == CourseModuleAssignmentsData.AssignmentForm.POLL)
        {
            requestAssignmentSummitedListToQuizPoll();
        }
    }

    private void requestAssignmentSummitedListToQuizPoll()
    {
        RequestParam params = new RequestParam();
        params.addParam("x_axis", "84");
        params.addParam("y_axis", "84");

        // Given this activity as its IRequestResult, through which updateResult receives the
        // parsed result tagged quizeResults.
        ResponseHandler handler = new ResponseHandler(mContext, this, "quizeResults");
        ConnectionManager connManager = ConnectionManagerFactory.getInstance();
        if (connManager != null)
        {
            // The URL template is filled with selectedId via String.format. If the factory returns
            // null, nothing is sent and the progress panel stays up.
            connManager.placeRequest(this, RequestURL.COURSE_QUIZ_SUBMIT_LIST, MethodType.GET, String.format(RequestURL.getURL(RequestURL.COURSE_QUIZ_SUBMIT_LIST), selectedId), params, handler,
                    "quizeResults", "application/x-www-form-urlencoded");
        }
    }

    @Override
    public void updateResult(int command, AbstractHandler.ResultObject resultObject, Object tag)
    {
        // A null result returns without sending a message, so the progress panel stays visible.
        if (resultObject == null)
        {
            return;
        }

        // Any status other than 200 switches to the network error panel.
        if (resultObject.code != 200)
        {
            handler.sendEmptyMessage(ERROR_RECEIVED_DATA);
            return;
        }

        ResponseObject resp = (ResponseObject) resultObject.object;
        switch (command)
        {
        case RequestURL.COURSE_QUIZ_SUBMIT_LIST:
            // A missing or empty list shows the no-data panel and hides the graph and result
            // items. The menu change is posted to the same Handler, so it runs after the
            // NO_RECEIVED_DATA message already queued.
            mSubmittedListData = (ArrayList<QuizResultsList>) resp.getQuizResultsList();
            average = resp.getAverage();
            if (mSubmittedListData == null || mSubmittedListData.size() < 1)
            {
                handler.sendEmptyMessage(NO_RECEIVED_DATA);
                try
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mMenuViewGraph.setVisible(false);
                            mMenuViewResult.setVisible(false);
                        }
                    });
                    return;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }
            }

            // Rows are numbered from 1 in server order, so three results become 1, 2 and 3. Each
            // row keeps its number when sorting reorders the list. A row counts as submitted
            // exactly when it has a submit time.
            int count = 0;
            for (QuizResultsList data : mSubmittedListData)
            {
                count++;
                data.setNo(count);
                data.setSubmitted(data.getSubmitDatetime() != null);
            }
            break;

        default:
            break;
        }
        // Reached both after a filled list and for any other command code; either way the update
        // message is sent.
        handler.sendEmptyMessage(UPDATE_SUMMITTED_LIST);
    }

    /* sort to (student name/is submitted/score) */
    private void onSortbyType(int type)
    {
        // Each call flips the chosen column's flag before sorting, so presses alternate between
        // directions. The first press of the name button sets isNameReverse to true, giving Z to A
        // with a down arrow; a second press gives A to Z. The other columns keep their flags, so
        // each column continues from its own last direction.
        if (type == SORT_BY_NAME)
        {
            Comparator<QuizResultsList> comperator = new Comparator<QuizResultsList>()
            {
                @Override
                public int compare(QuizResultsList object1, QuizResultsList object2)
                {
                    // Names are trimmed and compared ignoring case, so " alice" and "Alice" tie.
                    return object1.getStudentName().trim().compareToIgnoreCase(object2.getStudentName().trim());
                }
            };
            isNameReverse = isNameReverse ? false : true;
            onCollectionSort(isNameReverse, comperator);
        }
        else if (type == SORT_BY_IS_SUBMIT)
        {
            Comparator<QuizResultsList> comperator = new Comparator<QuizResultsList>()
            {
                @Override
                public int compare(QuizResultsList object1, QuizResultsList object2)
                {
                    // In ascending order a submitted entry lands after an unsubmitted one.
                    // Example: A submitted and B not gives 1, so A follows B.
                    if (object1.isSubmitted() == object2.isSubmitted())
                    {
                        return 0;
                    }
                    return object1.isSubmitted() ? 1 : -1;
                }
            };
            // Ascending puts unsubmitted rows first, so the first press, which reverses, puts
            // submitted rows at the top.
            isSubmitReverse = isSubmitReverse ? false : true;
            onCollectionSort(isSubmitReverse, comperator);
        }
        else if (type == SORT_BY_SCORE)
        {
            Comparator<QuizResultsList> comperator = new Comparator<QuizResultsList>()
            {
                @Override
                public int compare(QuizResultsList object1, QuizResultsList object2)
                {
                    // a missing score counts as 0
                    int score1 = object1.getScore() == null ? 0 : object1.getScore();
                    int score2 = object2.getScore() == null ? 0 : object2.getScore();
                    // Ascending by score, with a missing score counting as 0. Equal scores return
                    // 0.
                    return score1 > score2 ? 1 : (score1 < score2 ? -1 : 0);
                }
            };
            // The first press reverses the ascending order, so the highest score comes first; for
            // example, scores 3, null and 9 become 9, 3, null.
            isScoreReverse = isScoreReverse ? false : true;
            onCollectionSort(isScoreReverse, comperator);
        }
    }

    /**
     * Sorts the shared list in place in ascending order, then reverses it when asked.
     * Collections.sort is stable, but the reverse also flips tied rows: two unsubmitted rows A
     * then B become B then A. With a null list nothing is sorted, so a press before data arrives
     * only flips the flag and the arrow.
     */
    private void onCollectionSort(boolean isReverse, Comparator<QuizResultsList> comperator)
    {
        if (mSubmittedListData == null)
        {
            return;
        }
        Collections.sort(mSubmittedListData, comperator);
        if (isReverse)
        {
            Collections.reverse(mSubmittedListData);
        }
    }

    /**
     * Rebuilds the screen when the activity handles a configuration change itself. It reloads the
     * layout, rereads the extras, creates a new fetcher, adapter and chart fragment, and requests
     * the list again, so rows come back in server order.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // setContentView replaces every view, so all view references and the adapter must be found
        // and set up again below.
        setContentView(R.layout.lms_course_detail_assignments_submitted_quiz_list_activity);

        mContext = getBaseContext();

        String tempType = getIntent().getStringExtra("type");
        if (tempType != null)
        {
            selectedType = CourseModuleAssignmentsData.AssignmentForm.valueOf(tempType);
        }

        String tempStatus = getIntent().getStringExtra("status");
        if (tempStatus != null)
        {
            selectedStatus = CourseModuleAssignmentsData.AssignmentState.valueOf(tempStatus);
        }
        selectedId = getIntent().getIntExtra("id", -1);
        selectedData = getIntent().getStringArrayListExtra("data_array");
        selectedQuizTitle = getIntent().getStringExtra("quiz_title");
        selectedInstruction = getIntent().getStringExtra("instruction");

        this.makeActionBar();
        initImageFetcher();
        findLayout();
        InitLayoutForType();
        setEventHandler();
        requestAssignmentSummitForType();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Redraws the rows once on resume if the system date format changed while away. Clearing
        // the flag makes later resumes skip the redraw.
        if (isChangedFormat)
        {
            isChangedFormat = false;
            mSubmittedListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy()
    {
        // Pairs with registerReceiver in onCreate and uses the same mContext content resolver.
        unRegisterReceiver();
        super.onDestroy();
    }

    private void registerReceiver()
    {
        // Watches only the system date format setting; false means changes under descendant URIs
        // are not reported.
        Uri mUri_DATE_FORMAT = Settings.System.getUriFor(Settings.System.DATE_FORMAT);
        mContext.getContentResolver().registerContentObserver(mUri_DATE_FORMAT, false, mContentObserver);
    }

    private void unRegisterReceiver()
    {
        mContext.getContentResolver().unregisterContentObserver(mContentObserver);
    }

    /**
     * Set by the observer; onResume reads it and clears it.
     */
    boolean isChangedFormat = false;
    /**
     * Its Handler is created on the activity's thread, so onChange runs there alongside onResume.
     */
    private ContentObserver mContentObserver = new ContentObserver(new Handler())
    {
        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);
            isChangedFormat = true;
        }
    };

    /**
     * These items are null until onCreateOptionsMenu runs; the code that shows or hides them
     * relies on the menu already existing.
     */
    private MenuItem mMenuViewResult = null;
    private MenuItem mMenuViewGraph = null;
    private MenuItem mMenuViewList = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Items are looked up after inflation so initActionMenuForType can show or hide them by
        // status and type.
        getMenuInflater().inflate(R.menu.lms_course_detail_assignments_quiz_submitted_list_menu, menu);

        mMenuViewResult = menu.findItem(R.id.course_detail_assignments_quiz_submitted_list_menu_viewResult);
        mMenuViewGraph = menu.findItem(R.id.course_detail_assignments_quiz_submitted_list_menu_graph);
        mMenuViewList = menu.findItem(R.id.course_detail_assignments_quiz_submitted_list_menu_list);

        initActionMenuForType();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case android.R.id.home:
            // Home acts like the back key: RESULT_OK is set and the activity finishes. A null
            // event is passed here.
            onKeyDown(KeyEvent.KEYCODE_BACK, null);
            break;

        case R.id.course_detail_assignments_quiz_submitted_list_menu_viewResult:
            // Quiz and poll results open separate screens through implicit actions. They are
            // started from the base context rather than the activity, which needs
            // FLAG_ACTIVITY_NEW_TASK. The poll intent leaves out the title when it is null.
            if (selectedType == CourseModuleAssignmentsData.AssignmentForm.QUIZ)
            {
                Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_QUIZ_RESULT");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("QuizID", selectedId);
                intent.putExtra("quizTitle", selectedQuizTitle);
                intent.putExtra("instruction", selectedInstruction);
                intent.putExtra("LectureID", selectedLectrueId);
                mContext.startActivity(intent);
            }
            else if (selectedType == CourseModuleAssignmentsData.AssignmentForm.POLL)
            {
                Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_POLL_RESULT");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("QuizID", selectedId);
                if (selectedQuizTitle != null)
                    intent.putExtra("quizTitle", selectedQuizTitle);
                intent.putExtra("instruction", selectedInstruction);
                intent.putExtra("LectureID", selectedLectrueId);
                mContext.startActivity(intent);
            }
            break;

        case R.id.course_detail_assignments_quiz_submitted_list_menu_list:

            // The list and graph items swap: only the item for the view that is currently hidden
            // is shown.
            mMenuViewList.setVisible(false);
            mMenuViewGraph.setVisible(true);
            mLinearList.setVisibility(View.VISIBLE);
            mFrameChart.setVisibility(View.GONE);
            break;

        case R.id.course_detail_assignments_quiz_submitted_list_menu_graph:

            mMenuViewList.setVisible(true);
            mMenuViewGraph.setVisible(false);
            mLinearList.setVisibility(View.GONE);
            mFrameChart.setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back always sets RESULT_OK, finishes and consumes the key. Other keys go to the default
        // handling.
        boolean returned = false;
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            setResult(RESULT_OK);
            finish();
            returned = true;
            break;

        default:
            break;
        }
        return returned ? true : super.onKeyDown(keyCode, event);
    }

    protected void makeActionBar()
    {
        // The title is the quiz title followed by the submit count in parentheses. For example,
        // "Quiz 1" with "12" at SELECTED_DATA_ARRAY_SUBMITCOUNT shows "Quiz 1(12)".
        setActionBarButton(R.drawable.tw_ic_ab_back, selectedQuizTitle + "(" + selectedData.get(CourseDetailAssignmentsManager.SELECTED_DATA_ARRAY_SUBMITCOUNT) + ")", this);
    }

    @Override
    public void onClick(View v)
    {
        // 10000 is the id of the action bar back button
        switch (v.getId())
        {
        case 10000:
            finish();
            break;
        }
    }

    private View.OnClickListener btnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Each button sorts, then notifies the adapter so the rows redraw in the new order,
            // then sets the arrow: down when reversed, up when ascending.
            switch (view.getId())
            {
            case R.id.course_detail_assignments_submitted_quiz_list_btn_student:
                onSortbyType(SORT_BY_NAME);
                mSubmittedListAdapter.notifyDataSetChanged();
                if (isNameReverse)
                {
                    mSortName.setImageResource(R.drawable.lms_btn_quiz_list_contents_menu_arrow_down);
                }
                else
                {
                    mSortName.setImageResource(R.drawable.lms_btn_quiz_list_contents_menu_arrow_up);
                }
                break;

            case R.id.course_detail_assignments_submitted_quiz_list_btn_submitted:
                onSortbyType(SORT_BY_IS_SUBMIT);
                mSubmittedListAdapter.notifyDataSetChanged();
                if (isSubmitReverse)
                {
                    mSortIsSubmit.setImageResource(R.drawable.lms_btn_quiz_list_contents_menu_arrow_down);
                }
                else
                {
                    mSortIsSubmit.setImageResource(R.drawable.lms_btn_quiz_list_contents_menu_arrow_up);
                }
                break;

            case R.id.course_detail_assignments_submitted_quiz_list_btn_score:
                onSortbyType(SORT_BY_SCORE);
                mSubmittedListAdapter.notifyDataSetChanged();
                if (isScoreReverse)
                {
                    mSortScore.setImageResource(R.drawable.lms_btn_quiz_list_contents_menu_arrow_down);
                }
                else
                {
                    mSortScore.setImageResource(R.drawable.lms_btn_quiz_list_contents_menu_arrow_up);
                }
                break;

            default:
                break;
            }
        }
    };

    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Rows without a tag are ignored. The tag is read as the row's QuizResultsList.
            if (view.getTag() == null)
                return;

            QuizResultsList data = (QuizResultsList) view.getTag();
            // Only submitted rows open the student's brief result, started from the activity
            // itself; clicks on unsubmitted rows do nothing.
            if (data.isSubmitted())
            {
                Log.d("CourseDetailAssignmentsSubmittedQuizListActivity", "Quiz id : " + selectedId + ", student Id : " + data.getStudentId());
                Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_QUIZ_BRIEF_RESULT_STUDENT");
                intent.putExtra("quizId", selectedId);
                intent.putExtra("studentId", data.getStudentId());
                intent.putExtra("studentName", data.getStudentName());
                if (selectedQuizTitle != null)
                {
                    intent.putExtra("quizTitle", selectedQuizTitle);

                }
                startActivity(intent);
            }
        }
    };
}
