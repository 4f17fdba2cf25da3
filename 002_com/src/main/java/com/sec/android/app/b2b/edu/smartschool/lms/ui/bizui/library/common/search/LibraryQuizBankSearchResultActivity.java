/*
 * Runs a keyword search over a quiz bank and lists the hits as quiz, poll and question rows under
 * section header rows. The intent supplies the search text, a search type and whether to search
 * local files or the server, and initAction resets all result state before starting the search.
 * Server replies arrive on mHandler as category lists, while a local search calls back
 * updateQuizItem. Both paths flatten hits into arrSearchDataList, which the adapter displays, and
 * add to searchResultSize for the action bar count. Tapping a row leads to a preview screen, and a
 * delete or edit reported by a quiz or poll preview reruns the search.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.search;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quiz.LmsQuizPollListItem;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category.LibraryContentCategoryInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuestionList;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalQuizFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalQuizInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.LibraryContentsPath;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank.LibraryQuizBankServerRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the fetched quiz JSON through sendpreviewQuiz and local search hits through
 * updateQuizItem, the two interface callbacks it implements.
 */
public class LibraryQuizBankSearchResultActivity extends BaseActivity implements LibraryInterfaceManager.IQuizBankPreview
																			   , LibraryInterfaceManager.ILocalQuizBankItem{
    private final String TAG = LibraryQuizBankSearchResultActivity.class.getSimpleName();

    /**
     * Message codes handled by mHandler: 4000 carries quiz and poll category lists and 130 carries
     * question category lists, each with the server result code in arg1 and the list in obj. 131
     * is posted internally after each of them to refresh the screen.
     */
    private final int RESULT_QUIZ_SEARCH_LIST = 4000;
    private final int RESULT_QUESTION_SEARCH_LIST = 130;
    private final int RESULT_SEARCH_LIST = 131;
    private final int RESULT_GET_QUIZ = 140;
    private final int RESULT_GET_QUESTION = 141;

    /**
     * Request code used for both quiz and poll previews, so onActivityResult can refresh after
     * either.
     */
    private final int RESULT_QUIZ_POLL_PREVIEW = 18;

    /**
     * Result codes a quiz or poll preview returns when its item was deleted or edited; either one
     * reruns the search.
     */
    private final int RESULT_QUIZ_POLL_PREVIEW_DELETE = 19;
    private final int RESULT_QUIZ_POLL_PREVIEW_EDITED = 20;
    /**
     * Request code for the local question preview; onActivityResult takes no action on it.
     */
    private final int RESULT_QUESTION_PREVIEW_RESULT = 21;

    /**
     * Rows shown by the adapter: section header rows (isSearchTitle) followed by hit rows. The
     * same list object goes to the adapter in makeList and is afterwards only cleared or appended
     * to, so the adapter sees changes once notifyDataSetChanged runs.
     */
    private List<QuizBankFolderListData> arrSearchDataList = null;

    /**
     * Last formatted result count text, kept so onCreateOptionsMenu can show it if the count
     * arrived before the menu existed.
     */
    private String mResultText;

    private MenuItem mResultTextItem;

    private TextView mResultTextView;
    /**
     * Application context, used for resources and as the context for the adapter and the server
     * request.
     */
    private Context mContext;
    private LibraryQuizBankSearchResultListAdapter mAdapter;
    /**
     * Category scope copied from LibraryActivity in initAction; a value above 0 makes the server
     * searches category-scoped.
     */
    private int categoryType = 0;
    private String searchText = null;
    /**
     * Compared in initAction against SEARCH_QUIZ_BANK_ALL, SEARCH_POLL and SEARCH_QUIZ; any other
     * value, including the default 0 when those constants differ from it, runs a question search.
     */
    private int mSearchType = 0;
    private ProgressBar mProgress;
    private LinearLayout mNoData;
    private TextView mNoDataTxt;
    private LinearLayout mNetworkError;
    private LinearLayout mContent;
    private ListView mListView;
    /**
     * Number of hit rows added in the current search, header rows excluded; this is the count
     * shown in the action bar.
     */
    private int searchResultSize = 0;

    private int quizCategoryId = 0;
    private int quizCategoryType = 0;


    /**
     * Set by the valid-check methods once any server reply of this search brings a hit, and read
     * to choose between the list and the empty view.
     */
    private boolean hasQuizData = false;
    private boolean hasQuestionData = false;
    /**
     * Each flag is set once a header row for its section is found in the list, so each header is
     * added at most once per search; initAction clears them.
     */
    private boolean hasQuizTitle = false;
    private boolean hasPollTitle = false;
    private boolean hasQuestionTitle = false;
    /**
     * Counts RESULT_SEARCH_LIST messages handled.
     */
    private int count = 0;
    /**
     * Created only for server searches. It stays null in local mode, so every server call sits
     * behind an isFromStandAlone check.
     */
    private LibraryQuizBankServerRequest mQuizBankServerRequest = null;
    /**
     * Id of the last tapped quiz or poll row, read by previewQuiz to find that row's state and
     * title when the fetched item arrives.
     */
    private int mSelectedQuizId;
    private boolean isFromStandAlone =false; // search the local quiz bank instead of the server

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lms_library_search_result_fragment);
        mContext = getApplicationContext();

        // The intent is read first because isFromStandAlone decides below whether a server request
        // object is made. Views, adapter and server request must all exist before initAction shows
        // the progress view and starts the search.
        getIntentData();
        makeActionBar();
        findLayout();
        makeList();
        initList();
        if ((!isFromStandAlone)) {
            initQuizBankServerRequest();
        }
        setEventHandler();
        initAction();

    }

    /**
     * Missing extras fall back to search type 0 and a server search, and searchText stays null if
     * absent.
     */
    private void getIntentData(){
        searchText = getIntent().getStringExtra("searchText");
        mSearchType = getIntent().getIntExtra("searchType", 0);
        isFromStandAlone = getIntent().getBooleanExtra("isStandAlone", false);
        Log.d(TAG,"getIntentData mSearchType : "+ mSearchType + " isFromStandAlone : "+ isFromStandAlone);
    }

    /**
     * Replaces the action bar title with a custom TextView at 22dip, vertically centered, with
     * 14dp of right padding, in the same color as the result count view. Does nothing if the
     * activity has no action bar.
     */
    private void makeActionBar() {
        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.removeAllTabs();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            TextView searchViewTitle = new TextView(this);
            searchViewTitle.setText(mContext.getResources().getString(R.string.library_search_title));
            searchViewTitle.setTextColor(0xff482618);
            searchViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            searchViewTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            searchViewTitle.setPadding(0, 0,  DisplayUtil.ToPixel.dp(14), 0);
            searchViewTitle.setGravity(Gravity.CENTER_VERTICAL);
            actionBar.setCustomView(searchViewTitle) ;
        }
    }


    /**
     * The four containers found here are toggled by waitResult, receivedEmpty and receivedData.
     * The no-data text is set to the no-quiz string for every search type.
     */
    private void findLayout() {
        mProgress = (ProgressBar) findViewById(R.id.library_search_progress_bar);
        mNoData = (LinearLayout) findViewById(R.id.library_search_linear_no_data);
        mNetworkError = (LinearLayout) findViewById(R.id.library_search_linear_network_error);
        mContent = (LinearLayout) findViewById(R.id.library_search_linear_content);
        mListView = (ListView) findViewById(R.id.library_search_listview);
        mNoDataTxt = (TextView) findViewById(R.id.library_search_linear_no_data_txt);
        mNoDataTxt.setText(  mContext.getResources().getString(R.string.quizbank_no_quiz));

    }

    private void setEventHandler() {

        mListView.setOnItemClickListener(new QuizSearchResultListItemClickListener());
    }

    /**
     * Resets the screen and per-search state, then starts the search. onActivityResult also calls
     * it to refresh after a preview deletes or edits an item. The progress view stays up until the
     * handler or updateQuizItem replaces it.
     */
    private void initAction() {
        Log.d(TAG, "initAction()");

        // The category scope is reread on every run, so a refresh uses LibraryActivity's current
        // value.
        categoryType =  LibraryActivity.Library.mQuizBankLastCategoryType;
        waitResult();
        searchResultSize = 0;
        hasQuizData = false;
        hasQuestionData = false;

        // The list is cleared rather than replaced so the adapter keeps the same backing list.
        if (arrSearchDataList != null && arrSearchDataList.size() > 0) {
            arrSearchDataList.clear();
        }
        hasQuizTitle = false;
        hasPollTitle = false;
        hasQuestionTitle = false;

        // Local mode searches files under LocalLibraryInfo.TOP_PATH and reports back through
        // updateQuizItem.
        if(isFromStandAlone)
        {
            reqeustSeachConentsLocalQuizBank(searchText,mSearchType);
        }
        else {
            // A scoped all-types search sends three requests (quizzes with form 1, polls with form
            // 2, and questions). Unscoped, it sends one quiz-poll request without a form plus one
            // question request. The form argument is 1 for quizzes and 2 for polls throughout.
            if (mSearchType == LibraryActivity.Library.SEARCH_QUIZ_BANK_ALL) {
                if (categoryType > 0) {
                    mQuizBankServerRequest.requestQuizPollSearch(categoryType, 1,searchText);
                    mQuizBankServerRequest.requestQuizPollSearch(categoryType, 2,searchText);
                    mQuizBankServerRequest.requestQuestionSearch(searchText, categoryType);
                } else {
                    mQuizBankServerRequest.requestQuizPollSearch(searchText);
                    mQuizBankServerRequest.requestQuestionSearch(searchText);
                }
            }
            else if (mSearchType == LibraryActivity.Library.SEARCH_POLL) {
                if (categoryType > 0) {
                    mQuizBankServerRequest.requestQuizPollSearch(categoryType, 2,searchText);
                } else {
                    mQuizBankServerRequest.requestQuizPollSearch(2,searchText);
                }
            }
            else if (mSearchType == LibraryActivity.Library.SEARCH_QUIZ) {
                if (categoryType > 0) {
                    mQuizBankServerRequest.requestQuizPollSearch(categoryType, 1,searchText);
                }
                else {
                    mQuizBankServerRequest.requestQuizPollSearch(1,searchText);
                }
            } else {
                if (categoryType > 0) {
                    mQuizBankServerRequest.requestQuestionSearch(searchText, categoryType);
                } else {
                    mQuizBankServerRequest.requestQuestionSearch(searchText);
                }
            }
        }
        mAdapter.setSearchText(searchText);

    }
    /**
     * Converts an absolute file path into the local library path string, which serves as the row's
     * category path in local mode.
     */
    public String setPath(String absolutePath)
    {
        return LibraryContentsPath.getInstance().getLocalLibraryPathString(absolutePath);
    }
    /**
     * Passes this activity as the callback, so results come back through updateQuizItem; the
     * search type is passed through unchanged.
     */
    private void reqeustSeachConentsLocalQuizBank(String searchText ,int searchType) {
        LocalQuizFileManager.getInstance().getSearchFileResult(LocalLibraryInfo.TOP_PATH, searchText, this,searchType);
    }

    /**
     * Creates the adapter and the backing row list it displays. initAction clears that list object
     * and the update methods append to it.
     */
    private void makeList() {
        try {
            mAdapter = new LibraryQuizBankSearchResultListAdapter(mContext);
            arrSearchDataList = new ArrayList<QuizBankFolderListData>();
            mAdapter.setData(arrSearchDataList);
            mAdapter.setCategoryClickListener(mCatClickListener);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after makeList so the adapter exists; a cache color hint of 0 is transparent.
     */
    private void initList() {
        try {

            mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            mListView.setCacheColorHint(0);
            mListView.setAdapter(mAdapter);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mHandler is set as the parent handler, and its switch handles the quiz-poll and question
     * result codes.
     */
    private void initQuizBankServerRequest() {
        mQuizBankServerRequest = new LibraryQuizBankServerRequest(mContext, this);
        mQuizBankServerRequest.setParentHandler(mHandler);
    }

    /**
     * Drops the first character of name and appends type. For example, name "_lesson" with type
     * ".sqt" gives "lesson.sqt". An empty name throws StringIndexOutOfBoundsException.
     */
    public String getFolderNameAddExtenstion(String name, String type) {
        String mFolderName;
        mFolderName = name.substring(1);
        return mFolderName + type;
    }

    /**
     * Opens the question preview for a local file with request code
     * RESULT_QUESTION_PREVIEW_RESULT. The file name sent is fileName without its first character
     * plus ".sqt".
     */
    private void previewQuestionInLocalStorage(String path,String fileName)
    {
        Log.d(TAG, "previewQuestionInLocalStorage path "+ path);
        Log.d(TAG, "previewQuestionInLocalStorage fileName "+ fileName);


        String mFileName  = getFolderNameAddExtenstion(fileName,".sqt");


        // path ends in a separator, as the click listener builds it. The last character is
        // stripped so the final folder becomes the course name; for example, "/lib/Math/" gives
        // "Math".
        String pathName = path.substring(0,path.length()-1);
        String mCourseName = pathName.substring(pathName.lastIndexOf(File.separator)+1);

        // A match on this one folder name, in any letter case, sends an empty course name instead
        // of the folder name.
        if("Samsung School".equalsIgnoreCase(mCourseName))
        {
            mCourseName = "";
        }

        Intent mIntent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_PREVIEW_QUESTION");
        if (mCourseName != null) {
            mIntent.putExtra("coursename", mCourseName);
        }

        mIntent.putExtra("quizFilePath", path);
        mIntent.putExtra("quizFileName", mFileName); // .sqt
        mIntent.putExtra("fromQuizBank", true);
        startActivityForResult(mIntent, RESULT_QUESTION_PREVIEW_RESULT);
    }

    /**
     * Opens a local quiz in the overview screen or a local poll in the preview screen. form must
     * be QUIZ or POLL in any letter case; otherwise the method returns without opening anything.
     * It uses RESULT_QUIZ_POLL_PREVIEW, so a delete or edit in that screen reruns the search.
     */
    private void previewQuizPollInLocalStorage(String form,String path,String fileName)
    {
        Log.d(TAG, "previewQuizPollInLocalStorage path "+ path);
        Log.d(TAG, "previewQuizPollInLocalStorage fileName "+ fileName);
        Log.d(TAG, "previewQuizPollInLocalStorage form "+ form);

        String mFileName  ;
        Intent mIntent;
        String mCourseName;

        // The course name is the last folder of path, found the same way as in
        // previewQuestionInLocalStorage, with the same folder name blanked.
        String pathName = path.substring(0,path.length()-1);
        mCourseName = pathName.substring(pathName.lastIndexOf(File.separator)+1);

        if("Samsung School".equalsIgnoreCase(mCourseName))
        {
            mCourseName = "";
        }

        if(form.equalsIgnoreCase("QUIZ"))
        {
            mFileName = getFolderNameAddExtenstion(fileName,".sqz");
            mIntent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_OVERVIEW_QUIZ");
            mIntent.putExtra("isQuizType", true);
        }
        else if(form.equalsIgnoreCase("POLL"))
        {
            mFileName = getFolderNameAddExtenstion(fileName,".spl");
            mIntent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_PREVIEW_QUIZ");
            mIntent.putExtra("isQuizType", false);
        }
        else
            return;


        if (mCourseName != null) {
            mIntent.putExtra("coursename", mCourseName);
            Log.d(TAG, "intent put extra  courseName : "+ mCourseName);
        }

        mIntent.putExtra("quizFilePath", path);
        mIntent.putExtra("quizFileName", mFileName); // .sqz or .spl

        mIntent.putExtra("addFromQuizBank", true);
        startActivityForResult(mIntent, RESULT_QUIZ_POLL_PREVIEW);
    }




    /**
     * Opens a server question by its id with startActivity, so unlike quiz and poll previews its
     * result never reaches onActivityResult and nothing refreshes on return. The row title is sent
     * only when it is not null.
     */
    private void selectQuestionDetailView(int position){

        Intent mIntent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_PREVIEW_QUESTION");
        mIntent.putExtra("questionId",Integer.valueOf(arrSearchDataList.get(position).getQuestionID()));
        mIntent.putExtra("fromQuizBank",true);
        if(arrSearchDataList.get(position).getTitle() !=null)
            mIntent.putExtra("quizTitle",arrSearchDataList.get(position).getTitle());

        startActivity(mIntent);

    }

    /**
     * Builds the preview intent for the quiz or poll fetched after a row tap. quizForm "1" opens
     * the quiz overview screen. Any other value opens the poll preview, including the empty string
     * left when parsing fails. introductionIsNullOrEmpty is true only when the introduction field
     * is the empty string.
     */
    private void previewQuiz(String jsonData) {
        String mQuizForm="";
        boolean introductionIsNullOrEmpty = false;
        try {
            JSONObject json = new JSONObject(jsonData);
            mQuizForm = json.getString("quizForm"); // QuizForm = 1 : Quiz, QuizForm = 2 : lms Poll
            introductionIsNullOrEmpty = json.getString("introduction").equals("");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int mData_QuizState = 0;
        String mData_Title = null;
        // Takes the state and title from the row whose id equals the selected id. If several rows
        // match, the last one wins; with no match, the state stays 0 and the title null.
        for (QuizBankFolderListData data : arrSearchDataList) {
            Log.d(TAG, "data.getID() : " + data.getID() + ", mSelectedQuizId : " + mSelectedQuizId);
            if (data.getID() == mSelectedQuizId) {
                mData_QuizState = data.getQuizState();
                mData_Title = data.getTitle();
            }
        }
        Log.d(TAG, "quizState : " + mData_QuizState);
        if (mQuizForm.equals("1")) {
            Intent intentpreviewQuiz = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_OVERVIEW_QUIZ");
            intentpreviewQuiz.putExtra("quizId", mSelectedQuizId);
            intentpreviewQuiz.putExtra("introductionIsNull",introductionIsNullOrEmpty);
            // A state of 0 is left out of the intent, and so is a null title.
            if (mData_QuizState != 0) {
                intentpreviewQuiz.putExtra("quizState", mData_QuizState);
            }
            if(mData_Title != null){
                intentpreviewQuiz.putExtra("quizTitle",mData_Title);
            }
            startActivityForResult(intentpreviewQuiz, RESULT_QUIZ_POLL_PREVIEW);
        } else {
            Intent intentpreviewQuiz = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_PREVIEW_QUIZ");
            intentpreviewQuiz.putExtra("form", "POLL");
            intentpreviewQuiz.putExtra("isQuizType", false);
            intentpreviewQuiz.putExtra("quizId", mSelectedQuizId);
            intentpreviewQuiz.putExtra("fromQuizBank", true);
            if(mData_QuizState != 0){
                intentpreviewQuiz.putExtra("quizState",mData_QuizState);
            }
            if(mData_Title != null){
                intentpreviewQuiz.putExtra("quizTitle",mData_Title);
            }
            startActivityForResult(intentpreviewQuiz, RESULT_QUIZ_POLL_PREVIEW);

        }
    }
    /**
     * Both category checks accept only result code 200 together with a non-null, non-empty list.
     */
    public boolean categoriesQuestionDataValidCheck(int resultCode, List<ContentsCategoriesInfo> data) {
        if ((resultCode == 200) && (data != null) && !data.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies the same rule as the question check, to quiz and poll replies.
     */
    public boolean categoriesQuizPollDataValidCheck(int resultCode, List<ContentsCategoriesInfo> data) {
        if ((resultCode == 200) && (data != null) && !data.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Side effect: a list with items sets hasQuizData, which stays set for the rest of the search
     * (initAction clears it), so an empty folder checked later does not hide earlier hits. The
     * RESULT_SEARCH_LIST branch reads this flag.
     */
    public boolean searchDataValidCheck(List<LmsQuizPollListItem> searchquizPollResult) {
        if (searchquizPollResult != null && !searchquizPollResult.isEmpty()) {
            hasQuizData = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Side effect: a list with items sets hasQuestionData for the rest of the search.
     */
    public boolean searchQuestionDataValidCheck(List<QuestionList> searchQuestionResult) {
        if (searchQuestionResult != null && !searchQuestionResult.isEmpty()) {
            hasQuestionData = true;
            return true;
        } else {
            return false;
        }
    }
    /**
     * Collects the quiz and poll hits of all categories into one list and passes them to
     * updateQuizPollSearchList in a single call. Categories with a null or empty list are skipped,
     * and with no hits at all nothing is added.
     */
    public void updateQuizCategories(List<ContentsCategoriesInfo> data) {

        List<LmsQuizPollListItem> allQuizPollResult = new ArrayList<LmsQuizPollListItem>();
        for (ContentsCategoriesInfo categories : data) {
            List<LmsQuizPollListItem> quizPollCategorizedResult = categories.getQuizInfo();
            if (searchDataValidCheck(quizPollCategorizedResult)) {
                allQuizPollResult.addAll(quizPollCategorizedResult);
            }
        }
        if (!allQuizPollResult.isEmpty()) {
            updateQuizPollSearchList(allQuizPollResult);
        }

    }

    /**
     * Unlike the quiz path, each category's questions are appended by their own
     * updateQuestionSearchList call; only the first of those calls adds the QUESTION header.
     */
    public void updateQuestionCategories(List<ContentsCategoriesInfo> data) {
        for (ContentsCategoriesInfo categories : data) {
            List<QuestionList> questionCategorizedResult = categories.getQuestionInfo();
            if (searchQuestionDataValidCheck(questionCategorizedResult)) {
                updateQuestionSearchList(questionCategorizedResult);
            }
        }

    }

    /**
     * Splits hits by form: "POLL" or "2" in any case goes to polls, and every other value goes to
     * quizzes. Within one call, poll rows come before quiz rows, each after its section header.
     * Rows from a later reply go to the end of the list, not under an existing header of the same
     * section.
     */
    public void updateQuizPollSearchList(List<LmsQuizPollListItem> data) {

        List<LmsQuizPollListItem> pollSearchResultlist = new ArrayList<LmsQuizPollListItem>();
        List<LmsQuizPollListItem> quizSearchResultlist = new ArrayList<LmsQuizPollListItem>();

        for(int i=0; i<  data.size();i++ ) {
            if(  data.get(i).getQuizForm().equalsIgnoreCase("POLL") || data.get(i).getQuizForm().equalsIgnoreCase("2")) {
                pollSearchResultlist.add( data.get(i));
            }
            else
                quizSearchResultlist.add( data.get(i));
        }

        // The header scan runs before the add, so a POLL header left by an earlier reply stops a
        // second one.
        if(  pollSearchResultlist != null && pollSearchResultlist.size() >0){
            for(int i=0; i< arrSearchDataList.size();i++ ) {
                if (arrSearchDataList.get(i).isSearchTitle()) {
                    if ( arrSearchDataList.get(i).getQuizForm().equalsIgnoreCase("POLL"))
                        hasPollTitle = true;
                }
            }
            if(!hasPollTitle)
                arrSearchDataList.add(new QuizBankFolderListData(true,mContext.getResources().getString(R.string.quizbank_poll),"POLL"));

            updateSearchList(pollSearchResultlist);
        }

        if( quizSearchResultlist != null && quizSearchResultlist .size() >0){

            for(int i=0; i< arrSearchDataList.size();i++ ) {
                if (arrSearchDataList.get(i).isSearchTitle()) {
                    if ( arrSearchDataList.get(i).getQuizForm().equalsIgnoreCase("QUIZ"))
                        hasQuizTitle = true;
                }
            }
            if(!hasQuizTitle)
                arrSearchDataList.add(new QuizBankFolderListData(true,mContext.getResources().getString(R.string.quizbank_quiz),"QUIZ"));


            updateSearchList( quizSearchResultlist);
        }

    }

    /**
     * Turns each quiz or poll hit into one row and counts it in searchResultSize. Form "2" maps to
     * POLL, "1" to QUIZ, and null or empty to QUIZ. Any other value leaves the type null, and that
     * type then picks the icon and the row type.
     */
    public void updateSearchList(List<LmsQuizPollListItem> data){
        for(LmsQuizPollListItem searchQuizPollItem : data){


            searchResultSize++;
            String quizForm = searchQuizPollItem.getQuizForm();
            String typeTxt = null;
            if(quizForm != null && !quizForm.isEmpty()) {
                if (quizForm.equalsIgnoreCase("2")) {
                    typeTxt = "POLL";
                } else if (quizForm.equalsIgnoreCase("1")) {
                    typeTxt = "QUIZ";
                }
            } else {
                    // If there is no quiz form, mark it as QUIZ by default
                    typeTxt = "QUIZ";
                    searchQuizPollItem.setQuizForm(quizForm);
            }


            int grid_res_id = LibraryThumbnails.getInstance().getFormTypeIcon(typeTxt);
            String categoriesPathInfo;
            // Local rows use their file location as the path. Server rows look up a category path
            // keyed by the cast category type followed by the category id as text; for example, a
            // cast type of 2 and id 15 give the key "215".
            if(isFromStandAlone){
                Log.d(TAG,"data.getFileUrl() :"+ searchQuizPollItem.getFileUrl());
                categoriesPathInfo = setPath(searchQuizPollItem.getFileUrl());
            }
            else {
                categoriesPathInfo = LibraryContentCategoryInfoFactory.getCategoryPath(  String.valueOf( LibraryUtils.getInstnace().castingCategoryType(searchQuizPollItem.getCategoryType()))+searchQuizPollItem.getCategoryId() );
            }

            // A null or empty path falls back to the no-category string.
            if(categoriesPathInfo == null || categoriesPathInfo.isEmpty()) {
                categoriesPathInfo = mContext.getResources().getString(R.string.quizbank_no_category);
            }

            // isDescription is true only for a non-empty introduction.
            boolean isDescription = false;
            String description =searchQuizPollItem.getIntroduction();
            if(description !=null && !description.isEmpty()){
                isDescription = true;
            }

            String title = searchQuizPollItem.getTitle();
            if (title == null || title.isEmpty()) {
                // set a default name if the title is not set
                title =  mContext.getResources().getString(R.string.contents_no_name);
                searchQuizPollItem.setQuizTitle(title);
            }

            // The title is trimmed only for the row; the source item keeps its untrimmed title.
            arrSearchDataList.add(new QuizBankFolderListData(
                    searchQuizPollItem.getID(), title.trim(),
                    typeTxt, description, isDescription,
                    grid_res_id, categoriesPathInfo, searchQuizPollItem.getCategoryId(), searchQuizPollItem.getCategoryType(), false,
                    searchQuizPollItem.getFileUrl(), searchQuizPollItem.getScore(), searchQuizPollItem.getTimeLimit(),
                    searchQuizPollItem.getCreateDatetime(), searchQuizPollItem.getUpdateDateTime(), searchQuizPollItem.getFileSize()));
        }
    }

    /**
     * Adds the QUESTION header once per search when data has items, then one row per question,
     * each counted in searchResultSize. A null list is ignored. Every question row gets the
     * QUESTION type and icon, and its body text serves as the description.
     */
    private void updateQuestionSearchList(List<QuestionList> data) {
        Log.d(TAG, "updateQuestionSearchList");
        if(data != null) {

            if(data.size() >0){
                for(int i=0; i< arrSearchDataList.size();i++ ){
                    if (arrSearchDataList.get(i).isSearchTitle()) {
                        if ( arrSearchDataList.get(i).getQuizForm().equalsIgnoreCase("QUESTION"))
                            hasQuestionTitle = true;
                    }
                }
                if(!hasQuestionTitle)
                    arrSearchDataList.add(new QuizBankFolderListData(true,mContext.getResources().getString(R.string.quizbank_question),"QUESTION"));
            }

            for(QuestionList pushItem : data) {
                searchResultSize++;
                int grid_res_id = LibraryThumbnails.getInstance().getFormTypeIcon("QUESTION");

                String categoriesPathInfo ;
                if(isFromStandAlone){
                    categoriesPathInfo = setPath(pushItem.getFileUrl());
                }
                else {
                    categoriesPathInfo = LibraryContentCategoryInfoFactory.getCategoryPath(  String.valueOf(LibraryUtils.getInstnace().castingCategoryType(pushItem.getCategoryType()))+pushItem.getCategoryId()   );
                }
                if(categoriesPathInfo == null || categoriesPathInfo.isEmpty()) {
                    categoriesPathInfo = mContext.getResources().getString(R.string.quizbank_no_category);
                }

                boolean isDescription = false;
                String description =pushItem.getBodyText();
                if(description !=null && !description.isEmpty()){
                    isDescription = true;
                }

                String title = pushItem.getTitle();
                if (title == null || title.isEmpty()) {
                    // set a default name if the title is not set
                    title =  mContext.getResources().getString(R.string.contents_no_name);
                    pushItem.setTitle(title);
                }

                arrSearchDataList.add(new QuizBankFolderListData(pushItem.getID(), title.trim(), "QUESTION",
                        pushItem.getQuestionForm(), description, isDescription,
                        grid_res_id, categoriesPathInfo, pushItem.getCategoryId(), pushItem.getCategoryType(), false,
                        pushItem.getQuestionType(), pushItem.getComments(), pushItem.getFileUrl(), pushItem.getCreateDatetime(),pushItem.getUpdateDateTime(),pushItem.getFileSize()));
            }
        }
    }

    /**
     * Switches to the list view before notifying the adapter, so the rows appear in place of the
     * progress or empty view.
     */
    private void updateAdapter() {
        receivedData();
        mAdapter.notifyDataSetChanged();
    }

    private void deAllocData() {
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so its
     * view changes run on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case RESULT_QUIZ_SEARCH_LIST:

                    // A failed or empty reply adds nothing but still posts RESULT_SEARCH_LIST, so
                    // the progress view is replaced either way.
                    if(categoriesQuizPollDataValidCheck(msg.arg1, (List<ContentsCategoriesInfo>) msg.obj))
                        updateQuizCategories((List<ContentsCategoriesInfo>) msg.obj);

                    mHandler.sendEmptyMessage(RESULT_SEARCH_LIST);

                    break;
                case RESULT_QUESTION_SEARCH_LIST:

                    if(categoriesQuestionDataValidCheck(msg.arg1, (List<ContentsCategoriesInfo>) msg.obj))
                        updateQuestionCategories((List<ContentsCategoriesInfo>) msg.obj);

                    mHandler.sendEmptyMessage(RESULT_SEARCH_LIST);

                    break;

                // Runs once per reply, so the screen refreshes after each server answer and shows
                // the rows gathered so far. The empty view shows only while no reply of this
                // search has brought a hit.
                case RESULT_SEARCH_LIST:
                    count++;
                    if (count > 0) {
                        if (hasQuizData || hasQuestionData) {
                            // The count covers all hits gathered so far in this search, not just
                            // this reply's.
                            initActionbarMenu(searchResultSize);
                            updateAdapter();
                        } else {
                            initActionbarMenu(0);
                            receivedEmpty();
                        }
                    }
                    break;
            }
        }
    };

    private View.OnClickListener mCatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Shows only the progress bar. receivedEmpty and receivedData each show exactly one other
     * container, and none of the three shows the network error view.
     */
    private void waitResult() {

        deAllocData();
        try {
            mProgress.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.GONE);
            mNoData.setVisibility(View.GONE);
            mNetworkError.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        mResultTextItem = menu.add(mResultText);
        mResultTextItem.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);

        mResultTextItem.setVisible(false);

        addActionbarTextView();
        // A device search can end before the menu exists: its count shows now.
        if (mResultText != null)
            initActionbarMenu(searchResultSize);
        return true;
    }

    /**
     * Must run after mResultTextItem exists. The first size passes DisplayUtil's pixel value for
     * 22dp to setTextSize, whose unit is sp; initActionbarMenu sets 22dip whenever it writes text.
     */
    private void addActionbarTextView() {

        mResultTextView = new TextView(this);
        mResultTextView.setTextColor(0xff482618);
        mResultTextView.setTextSize(DisplayUtil.ToPixel.dp(22));
        mResultTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mResultTextView.setPadding(0, 0, 5, 0);
        mResultTextView.setGravity(Gravity.CENTER_VERTICAL);
        mResultTextView.setVisibility(View.VISIBLE);
        mResultTextItem.setActionView(mResultTextView);
        mResultTextItem.setVisible(true);
    }

    /**
     * Before onCreateOptionsMenu has created mResultTextItem and mResultTextView, it only keeps the
     * text, which the menu shows once made. The resource string is formatted with count, e.g. 5
     * results fills in 5.
     */
    private void initActionbarMenu(int count) {
        String getResultviewText = mContext.getResources().getString(R.string.library_search_result);

        mResultText = String.format(getResultviewText, count);
        if (mResultTextView == null)
            return;
        mResultTextView.setText(mResultText);
        mResultTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        mResultTextItem.setVisible(true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RESULT_QUIZ_POLL_PREVIEW:

                switch (resultCode) {
                    case RESULT_QUIZ_POLL_PREVIEW_DELETE:
                    case RESULT_QUIZ_POLL_PREVIEW_EDITED:

                        initAction();
                        break;
                }

                break;
            default:
                break;

        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);       /* We should throw the un-handled event back. */
        }
    }

    /**
     * Ignores taps on header rows and taps while the list is empty. In local mode it opens a
     * preview from the row's file path. In server mode a question opens at once, while a quiz or
     * poll first fetches its item and opens only when sendpreviewQuiz gets the JSON.
     */
    private class QuizSearchResultListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long index) {

            if (view == null) {
                return;
            }

            if(arrSearchDataList == null||arrSearchDataList.size()==0)
            {
                return;
            }

            if(arrSearchDataList.get(position).isSearchTitle())
                return;

            if(isFromStandAlone){
                String quizPath = arrSearchDataList.get(position).getFileUrl();
                File file = new File(quizPath);
                // path keeps a trailing separator, which the preview helpers strip to find the
                // course name. For example, "/lib/Math/q1.sqz" gives path "/lib/Math/" and name
                // "q1.sqz".
                String path = file.getParent()+ File.separator;
                String mQuizFrom = arrSearchDataList.get(position).getQuizForm();
                // Forms other than QUESTION, QUIZ and POLL open nothing.
                if(mQuizFrom.equalsIgnoreCase("QUESTION")) {
                    previewQuestionInLocalStorage(path, file.getName());
                }
                else if(mQuizFrom.equalsIgnoreCase("QUIZ")||mQuizFrom.equalsIgnoreCase("POLL")) {
                    previewQuizPollInLocalStorage(mQuizFrom,path, file.getName());
                }
            }
            else {
                if (arrSearchDataList.get(position).getQuizForm().equalsIgnoreCase("QUESTION")) {
                    selectQuestionDetailView(position);
                } else {
                    int quizId = arrSearchDataList.get(position).getID();
                    // Remembered for previewQuiz, which runs later when the fetched item arrives.
                    mSelectedQuizId = quizId;
                    quizCategoryId = arrSearchDataList.get(position).getCategoryId();
                    quizCategoryType = arrSearchDataList.get(position).getCategoryType();
                    mQuizBankServerRequest.requestGetQuizItem(quizId);
                }
            }
        }
    }


    @Override
    public void sendpreviewQuiz(String jsonData) {
        previewQuiz(jsonData);
    }

    @Override
    public void updateQuizItem(List<LocalQuizInfo> quizInfoList){

        Log.d(TAG,"quizInfoList :"+ quizInfoList.size());
        if(quizInfoList.size() != 0)
        {
            List<QuestionList> mQuestionItemlist = new ArrayList<QuestionList>();
            List<LmsQuizPollListItem> quizpollItemlist = new ArrayList<LmsQuizPollListItem>();

            for(LocalQuizInfo quizInfo : quizInfoList)
            {
                // quiz form 3 is a question
                if(quizInfo.getQuizForm() == 3)
                {
                    QuestionList questionlist = new QuestionList();
                    questionlist.setBodyText(quizInfo.getQuizInstruction());
                    questionlist.setTitle(quizInfo.getQuizTitle());
                    questionlist.setQuestionForm(2);
                    questionlist.setFileUrl(quizInfo.getCategoryPath());
                    questionlist.setFileSize(quizInfo.getFileSize());
                    mQuestionItemlist.add(questionlist);
                }
                else
                {
                    LmsQuizPollListItem item = new  LmsQuizPollListItem();
                    item.setTitle(quizInfo.getQuizTitle());
                    item.setIntroduction(quizInfo.getQuizInstruction());
                    item.setFileUrl(quizInfo.getCategoryPath());
                    // The numeric form becomes text: 2 becomes "2", which updateQuizPollSearchList
                    // files under polls and updateSearchList types as POLL.
                    item.setQuizForm(quizInfo.getQuizForm()+"");
                    item.setFileSize(quizInfo.getFileSize());
                    quizpollItemlist.add(item);
                }
            }

            // Quiz and poll rows go in before question rows, and the count and adapter update once
            // after both.
            updateQuizPollSearchList(quizpollItemlist);
            updateQuestionSearchList(mQuestionItemlist);
            initActionbarMenu(searchResultSize);
            updateAdapter();


        }
        else{
            // An empty local result shows the no-data view without updating the action bar count.
            receivedEmpty();
        }
    }
}
