/*
 * Lets the user pick contents or quizzes and returns them to the caller as the activity result.
 * The "IsFromFragment" string extra picks one of four modes, and the mode sets the title, the
 * drag-drop hint and how the Done action packs the result. CreateFragment links a tab fragment to
 * a selected-contents fragment, and links that fragment back to this activity through IUpload so
 * it can turn Done on or off. On Done, the selected fragment's list is turned into UploadSendData
 * for the two contents modes or UploadQuizData for the two quiz modes, put under
 * "upload_send_data" with RESULT_OK. Home and cancel return RESULT_CANCELED, and onDestroy and
 * each menu action set LibraryThumbnails.CurrentUploadMode back to 0.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizIdInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadInterfaceManager.IUpload;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadQuizData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadSendData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadSendData.BookMarkInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadSendData.BoxContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.fragment.CourseContentsUploadTabFragment;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.fragment.CourseSelectedContentsFragment;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.util.ArrayList;

public class CourseContentsUploadActivity extends BaseActivity implements IUpload,
       View.OnClickListener{

    /**
     * Accepted values of the "IsFromFragment" extra. initIntent maps them to the int modes below.
     */
    public static final String IS_FROM_COURSE_FRAGMENT = "course";
    public static final String IS_FROM_LIBRARY_FRAGMENT = "library";
    public static final String IS_FROM_QUIZBANK_FRAGMENT = "quizbank";
    public static final String IS_FROM_ASSIGNMENT_FRAGMENT = "assignment";
    
    /**
     * Modes 1 and 2 pack file, box and bookmark entries on Done, while modes 3 and 4 pack quizzes.
     */
    public static final int COURSE_FRAGMENT = 1;
    public static final int LIBRARY_FRAGMENT = 2;
    public static final int QUIZBANK_FRAGMENT = 3;
    public static final int ASSIGNMENT_FRAGMENT = 4;
    private CourseContentsUploadTabFragment mCourseContentsUploadTabFragment = null;
    private CourseSelectedContentsFragment mCourseSelectedContentsFragment = null;
    private FrameLayout mCourseContentsUploadTabFrame;
    private FrameLayout mCourseSelectedContentsFrame;
    /**
     * Null until onCreateOptionsMenu runs. Until then setDoneMenuEnabled does nothing and
     * isDoneMenuEnabled returns false.
     */
    private MenuItem doneMenuItem;
    ActionBar mActionBar; 
    private Context mContext;
    /**
     * Stays COURSE_FRAGMENT when there are no extras, the value is not recognized, or initIntent
     * throws.
     */
    private int mIsFromFragment = COURSE_FRAGMENT;
    
    /**
     * Scratch lists that the setUpload* helpers fill on Done and that are then attached to the
     * result. initSendDataList must run first, or the helpers throw NullPointerException.
     */
    ArrayList<UploadContentsInfo> sendUploadFromFilelist;
    ArrayList<BoxContentsInfo> sendUploadFromBoxlist;
    ArrayList<BookMarkInfo> sendUploadFromBookMarklist;
    ArrayList<QuizIdInfo> sendQuizzesFromBox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrix = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrix);
        int density = metrix.densityDpi;
        
        // Medium density sets FULLSCREEN and clears FLAG_LAYOUT_IN_SCREEN. Extra-high density only
        // sets FULLSCREEN and leaves FLAG_LAYOUT_IN_SCREEN as it was.
        switch (density) {
        case DisplayMetrics.DENSITY_MEDIUM:
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            break;
        case DisplayMetrics.DENSITY_XHIGH:
            getWindow().setFlags( 
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN
                                 , WindowManager.LayoutParams.FLAG_FULLSCREEN);
            break;
        }
        setContentView(R.layout.course_contents_upload);
        FrameLayout message = (FrameLayout)findViewById(R.id.i_fl_send_contents_drag_drop_message);
        // Hides the drag-drop hint frame 3000 ms after creation.
        removePopupMessageAfterTimeout(3000, message);
        initAction();
    }
    
    /**
     * The Handler binds to the calling thread's looper, so this must be called on a looper thread
     * such as the UI thread. After time ms the view is set to GONE.
     */
    private void removePopupMessageAfterTimeout(long time, final View v) {
        Handler handler = new Handler(); 
        Log.d("TAG","post a delayed message after which the view will be");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setVisibility(View.GONE);
            }
        }, time);
    }
    
    /**
     * The order matters: initIntent sets the mode before makeActionBar reads it, and mContext is
     * set before CreateFragment builds the fragments with it.
     */
    private void initAction(){
        mContext = getApplicationContext();
        initIntent();
        initSendDataList();
        makeActionBar();
        CreateFragment();
        mCourseSelectedContentsFrame = (FrameLayout) findViewById(R.id.course_selected_contents);
        mCourseContentsUploadTabFrame = (FrameLayout)findViewById(R.id.course_contents_upload_tab);
        // The tab frame slides in from one full width of itself to the right over 200 ms. The
        // selected frame slides in from 0.8 of its width over 300 ms. Both start after a 200 ms
        // delay.
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.ABSOLUTE,0.0f,Animation.ABSOLUTE,0.0f);
        translate.setDuration(200);
        translate.setStartOffset(200);
        mCourseContentsUploadTabFrame.startAnimation(translate);
        TranslateAnimation translate2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.8f,Animation.RELATIVE_TO_SELF,0.0f,Animation.ABSOLUTE,0.0f,Animation.ABSOLUTE,0.0f);
        translate2.setDuration(300);
        translate2.setStartOffset(200);
        mCourseSelectedContentsFrame.startAnimation(translate2);
    }
    
    private void initIntent(){
        try{
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // A missing "IsFromFragment" key gives null, and the equals call then throws
                    // NullPointerException. The catch below handles it and the mode stays
                    // COURSE_FRAGMENT.
                    if(bundle.getString("IsFromFragment").equals(IS_FROM_COURSE_FRAGMENT)){
                        mIsFromFragment = COURSE_FRAGMENT;
                    }else if(bundle.getString("IsFromFragment").equals(IS_FROM_LIBRARY_FRAGMENT)){
                        mIsFromFragment = LIBRARY_FRAGMENT; 
                    }else if(bundle.getString("IsFromFragment").equals(IS_FROM_QUIZBANK_FRAGMENT)){
                        mIsFromFragment = QUIZBANK_FRAGMENT;
                        
                        // Works only because onCreate has already called setContentView before
                        // initAction.
                        TextView drag_drop_message = (TextView) findViewById(R.id.i_tv_send_contents_drag_drop_message);
                        drag_drop_message.setText(R.string.quizbank_upload_drag_drop_message);
                    }else if(bundle.getString("IsFromFragment").equals(IS_FROM_ASSIGNMENT_FRAGMENT)){
                        mIsFromFragment = ASSIGNMENT_FRAGMENT;
                    }
                }
            }
        }catch(Exception e){
             e.printStackTrace();
        }
    }
    
    private void initSendDataList() {
        sendUploadFromFilelist = new ArrayList<UploadContentsInfo>();
        sendUploadFromBoxlist = new ArrayList<BoxContentsInfo>();
        sendUploadFromBookMarklist = new ArrayList<BookMarkInfo>();
        sendQuizzesFromBox = new ArrayList<QuizIdInfo>();
    }
    
    /**
     * Clears only the three contents lists. The quiz-id list is cleared separately by
     * clearQuizDataList.
     */
    private void clearSendDataList() {
        if(sendUploadFromFilelist != null)
            sendUploadFromFilelist.clear();
        if(sendUploadFromBoxlist != null)
            sendUploadFromBoxlist.clear();
        if(sendUploadFromBookMarklist != null)
            sendUploadFromBookMarklist.clear();
    }
    
    private void clearQuizDataList() {
        if(sendQuizzesFromBox != null)
            sendQuizzesFromBox.clear();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.course_contents_upload_menu, menu);      
        doneMenuItem = menu.findItem(R.id.menu_done);
        // In the contents modes Done starts disabled, and in the quiz modes it is enabled only
        // when the selected fragment already holds quiz data. If the fragment is null, the item
        // keeps its state from the menu resource.
        if(mCourseSelectedContentsFragment != null){
            if(mIsFromFragment == QUIZBANK_FRAGMENT || mIsFromFragment == ASSIGNMENT_FRAGMENT){
                if(mCourseSelectedContentsFragment.hasQuizData()) {
                    doneMenuItem.setEnabled(true);
                } else { 
                    doneMenuItem.setEnabled(false);
                }
            }else{
                doneMenuItem.setEnabled(false);
            }
        }
        return true;
    }
    
    /**
     * IUpload callback through which the selected-contents fragment turns the Done item on or off.
     */
    @Override
    public void setDoneMenuEnabled(boolean isEnabled){
        if(doneMenuItem != null){
            if(isEnabled)
                doneMenuItem.setEnabled(true);
            else
                doneMenuItem.setEnabled(false);
        }
    }
    
    @Override
    public boolean isDoneMenuEnabled(){
        if(doneMenuItem != null){
            return doneMenuItem.isEnabled();
        }
        return false;
    }
    
    @Override
    protected void onDestroy() {
        // Resets the shared static upload mode however the activity ends, including through
        // onClick, which sets no mode itself.
        LibraryThumbnails.CurrentUploadMode = 0;
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {       
        switch(item.getItemId()) {
            case android.R.id.home:
                LibraryThumbnails.CurrentUploadMode = 0;
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
           
            case R.id.menu_cancel:
                LibraryThumbnails.CurrentUploadMode = 0;
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
                
            // Contents modes: folder rows are skipped. Local search rows become bookmark entries
            // or file-path entries, and the other rows become box entries built from id, the
            // getfileSize value and order number.
            case R.id.menu_done:
                EventLog.addEvent(Event.Module.LMS,Event.Events.LMS_LOCAL_CONTENT_READ);
                LibraryThumbnails.CurrentUploadMode = 0;
                if(mIsFromFragment == LIBRARY_FRAGMENT || mIsFromFragment == COURSE_FRAGMENT){
                    ArrayList<ContentsFolderListData> uploadContentsData = mCourseSelectedContentsFragment.getContentsFolderListData();
                    // With a null list nothing is returned and the activity stays open, although
                    // the upload mode has already been reset to 0.
                    if (uploadContentsData != null) {
                        clearSendDataList();
                        UploadSendData sendData = new UploadSendData();
                        for(ContentsFolderListData data : uploadContentsData){
                            if(!data.getIsFolder()){
                                if(data.isSearchLocalFile()){
                                    if(data.isBookmark()){
                                        setUploadBookMarkInfo(data.getId(),
                                                data.getBookmarkName(),
                                                data.getBookmarkUrl(),
                                                data.getOrderNo());
                                    }else{
                                        setUploadContentsInfo(data.getCategoryPath(),null,data.getOrderNo());
                                    }
                                }else{
                                    setUploadBoxContentsInfo(data.getId(),data.getfileSize(),data.getOrderNo());
                                }
                            }
                        }
                        
                        Intent intent = new Intent();
                        // Only library mode adds the current categoryId to the result.
                        if(mIsFromFragment == LIBRARY_FRAGMENT){
                            int currCategoryId = mCourseSelectedContentsFragment.getCurrentCategoryId();
                            intent.putExtra("categoryId", currCategoryId);
                        }
                        
                        // Empty lists are not attached. For example, one folder, one local file
                        // and one box file give a file list of 1 and a box list of 1, and no
                        // bookmarks are set.
                        if(sendUploadFromBoxlist != null && sendUploadFromBoxlist.size() > 0){
                            sendData.setBoxContentsInfo(sendUploadFromBoxlist);
                        }
                        if(sendUploadFromFilelist != null && sendUploadFromFilelist.size() > 0){
                            sendData.setUploadContentsInfo(sendUploadFromFilelist);
                        }
                        if(sendUploadFromBookMarklist != null && sendUploadFromBookMarklist.size() > 0){
                            sendData.setBookMarkInfo(sendUploadFromBookMarklist);
                        }
                        intent.putExtra("upload_send_data",sendData);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.appear_from_left_courseupload, R.anim.fade_out_courseupload);
                    }
                }else{
                    ArrayList<QuizBankFolderListData> uploadQuizList = mCourseSelectedContentsFragment.getQuizListData();
                    if(uploadQuizList != null){
                        clearQuizDataList();
                        UploadQuizData sendData = new UploadQuizData();
                        QuizBankFolderListData data; 
                        Intent intent = new Intent();
                        // Quiz-bank mode adds categoryId and categoryType, and turns each row that
                        // is neither a search title nor a folder into a file entry from its URL
                        // and quiz form, with no order number.
                        if(mIsFromFragment == QUIZBANK_FRAGMENT){
                            int currCategoryId = mCourseSelectedContentsFragment.getCurrentCategoryId();
                            int currCategoryType = mCourseSelectedContentsFragment.getCurrentCategoryType();
                            intent.putExtra("categoryId", currCategoryId);
                            intent.putExtra("categoryType", currCategoryType);
                            for(int i=0;i<uploadQuizList.size();i++){
                                data = uploadQuizList.get(i);
                                if(!data.isSearchTitle() && !data.getIsFolder())
                                    setUploadContentsInfo(data.getFileUrl(),data.getQuizForm(),null);
                            }
                            
                            if(sendUploadFromFilelist != null && sendUploadFromFilelist.size() > 0)
                                sendData.setAddQuizzesFromLocal(sendUploadFromFilelist);
                        }else{
                            // Assignment mode adds every row's ID as a box quiz, with no folder or
                            // search-title filter.
                            for(int i=0;i<uploadQuizList.size();i++){
                                data = uploadQuizList.get(i);
                                setUploadQuizzesFromBox(data.getID());
                            }
                            if(sendQuizzesFromBox != null && sendQuizzesFromBox.size() > 0)
                                sendData.setAddQuizzesFromBox(sendQuizzesFromBox);
                        }
                        intent.putExtra("upload_send_data",sendData);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.appear_from_left_courseupload, R.anim.fade_out_courseupload);
                    
                    }
                }
                break;
        }
        // Every item, including the ones handled above, also goes to the base class.
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Appends one box entry. The second argument arrives as the row's file size and is stored as
     * the category type.
     */
    private void setUploadBoxContentsInfo(int contentId, int categoryType, Integer orderNo) {
        BoxContentsInfo sendUploadBoxFile = new BoxContentsInfo();
        sendUploadBoxFile.setContentId(contentId);
        sendUploadBoxFile.setCategoryType(categoryType);
        sendUploadBoxFile.setOrderNo(orderNo);
        sendUploadFromBoxlist.add(sendUploadBoxFile);
    }
    
    /**
     * Appends one file entry. Quiz-bank Done reuses this with a quiz form and a null order, and
     * contents Done reuses it with a null form.
     */
    private void setUploadContentsInfo(String fullPath, String form, Integer orderNo) {
        UploadContentsInfo sendUploadFile = new UploadContentsInfo();
        sendUploadFile.setFileName(fullPath);
        sendUploadFile.setForm(form);
        sendUploadFile.setOrderNo(orderNo);
        sendUploadFromFilelist.add(sendUploadFile);
    }
    
    private void setUploadBookMarkInfo(Integer contentId,
            String bookmarkName, String bookmarkURL, Integer orderNo) {
        BookMarkInfo sendUploadBookMark = new BookMarkInfo();
        sendUploadBookMark.setContentId(contentId);
        sendUploadBookMark.setBookmarkName(bookmarkName);
        sendUploadBookMark.setBookmarkUrl(bookmarkURL);
        sendUploadBookMark.setOrderNo(orderNo);
        sendUploadFromBookMarklist.add(sendUploadBookMark);
    }
    
    private void setUploadQuizzesFromBox(int quizId) {
        QuizIdInfo quizInfo = new QuizIdInfo();
        quizInfo.setQuizId(quizId);
        sendQuizzesFromBox.add(quizInfo);
    } 

    /**
     * Sets the title by mode. Any mode other than 1 to 3, including assignment, uses the
     * add-from-quiz-bank string.
     */
    public void makeActionBar() {
        SpannableStringBuilder buf = new SpannableStringBuilder();
        if(mIsFromFragment == COURSE_FRAGMENT)
            buf.append(getResources().getText(R.string.contents_upload_course_files));
        else if(mIsFromFragment == LIBRARY_FRAGMENT)
            buf.append(getResources().getText(R.string.contents_upload_course_files_to_server));
        else if(mIsFromFragment == QUIZBANK_FRAGMENT)
            buf.append(getResources().getText(R.string.quizbank_upload_quiz_poll));
        else
            buf.append(getResources().getText(R.string.course_overview_create_add_from_quiz_bank));

        setActionBarButton(R.drawable.tw_ic_ab_back, buf.toString(),this);
        setTitle(buf.toString());
    }
    
    /**
     * Wires the tab fragment to the selected-contents fragment, and that one back to this activity
     * through IUpload. It then puts each fragment into its frame, in place of one the system
     * recreated there, at once so that the recreated one never makes its view.
     */
    public void CreateFragment(){
        mCourseContentsUploadTabFragment = new CourseContentsUploadTabFragment(mContext);
        mCourseSelectedContentsFragment = new CourseSelectedContentsFragment(mContext);
        mCourseContentsUploadTabFragment.setInterface(mCourseSelectedContentsFragment);
        mCourseSelectedContentsFragment.setInterface(this,mCourseContentsUploadTabFragment);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
         try {
            if (mCourseContentsUploadTabFragment.isAdded()) {
                ft.remove(mCourseContentsUploadTabFragment);
            }else if(mCourseSelectedContentsFragment.isAdded()){
                ft.remove(mCourseSelectedContentsFragment);
            } 
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.replace(R.id.course_selected_contents, mCourseSelectedContentsFragment);
            ft.replace(R.id.course_contents_upload_tab, mCourseContentsUploadTabFragment);
            ft.commitAllowingStateLoss();
            getFragmentManager().executePendingTransactions();
        } catch (Exception  e) {
            e.printStackTrace();
        }
    }

    /**
     * Any click finishes without calling setResult, so the caller gets the default
     * RESULT_CANCELED.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
