package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.fragment;

import android.app.Fragment;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quiz.LmsQuizPollListItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter.CourseContentsUploadOtherListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter.CourseContentsUploadServerListAdpater;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter.CourseQuizUploadServerListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Upload tab that shows server, local and other content lists plus a quiz bank tree. In the tree,
 * arrGroupList holds the group rows and arrChildList holds their children, and both are matched by
 * index.
 */
public class CourseContentsUploadTabFragment extends Fragment
        implements CourseContentsUploadInterfaceManager.IUploadTabView, LibraryInterfaceManager.ILocalQuizBankItem,
        LibraryInterfaceManager.IQuizBank {

    private Context mContext;

    private FrameLayout mFrameContent;
    private LinearLayout mLinearNetworkError;
    private LinearLayout mLinearServerUploadLayout;
    private LinearLayout mLinearLocalUploadLayout;
    private LinearLayout mLinearOtherUploadLayout;

    private LinearLayout mLinearServerUploadProgressLayout;
    private LinearLayout mLinearServerUploadNoDataLayout;

    private LinearLayout mLinearLocalUploadProgressLayout;
    private LinearLayout mLinearLocalUploadNoDataLayout;
    private FrameLayout mDragListViewFrame;
    private ImageView mDragListImageView;
    private TextView mDragListTextView;
    private View mContentDivider;
    private CheckBox mChkboxLocalAll;
    private CheckBox mChkboxServerAll;

    private ListView mCourseContentsUploadServerList;
    private CourseContentsUploadServerListAdpater mCourseContentsUploadServerListAdpater;

    private ListView mCourseContentsUploadLocalList;
    private CourseContentsUploadServerListAdpater mCourseContentsUploadLocalListAdpater;

    private CourseContentsUploadOtherListAdapter mCourseContentsOtherListAdapter;
    private ListView mCourseContentsUploadOtherList;
    
    private ImageButton mImageButtonPath;
    private ImageButton mImageButtonServerPath;
    
    private LinearLayout mLocalContensCategoryLayout;
    private LinearLayout mServerContensCategoryLayout;

    private View mServerQuizEListLayout;
    private ProgressBar mServerQuizEListProgress;
    private FrameLayout mMnultiDragListViewFrame;
    private LinearLayout mServerQuizEListContent;
    private ExpandableListView mServerQuizEListView;
    private LinearLayout mServerQuizEListNoData;
    private LinearLayout mServerQuizEListNetworkError;
    private ImageButton mServerQuizEListCategoryUpperBtn;
    private HorizontalScrollView mServerQuizHorizontalScrollView;
    private CourseQuizUploadServerListAdapter mCourseQuizUploadServerEListAdapter;
    private FrameLayout mServerQuizEListDragViewFrame;
    private ImageView mServerQuizEListDragItemImageView;
    private FrameLayout mServerQuizEListMultiDragViewFrame;
    private TextView mServerQuizEListDragItemName;
    private CheckBox mServerQuizEListAllCheckBox;    
       
    private LinearLayout mServerQuizCategoryLayout;
    private ArrayList<QuizBankFolderListData> arrChildListData;
    private ArrayList<QuizBankFolderListData> arrGroupList;
    private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList;
    private ArrayList<QuizBankFolderListData> mQuizList;
    private ArrayList<QuizBankFolderListData> mPollList;
    private ArrayList<QuizBankFolderListData> mQuestionList;
    private ConcurrentHashMap<QuizBankFolderListData, ArrayList<QuizBankFolderListData>> mapAllList;
    private Map<String, QuizBankFolderListData> mSelectedQuizMapData;
    
    private int mIsFromFragment;
    private boolean isQuizEmpty;
    
    /**
     * The lists are emptied in place, so adapters holding the same list objects see the change.
     * mapAllList and mSelectedQuizMapData are left as they are.
     */
    public void clearQuizList(){
        if(arrGroupList != null){
            arrGroupList.clear();
        }
        if(arrChildList != null){
            arrChildList.clear();
        }
        if(arrChildListData != null){
            arrChildListData.clear();
        }
        if(mQuizList != null){
            mQuizList.clear();
        }
        if(mPollList != null){
            mPollList.clear();
        }
        if(mQuestionList != null){
            mQuestionList.clear();
        }
    }
    
    public void makeGroupList(){
        // Groups are added in the fixed order poll, quiz, question. This order must stay the same
        // as the order of the child lists in setChildListData.
        if(hasQuizFormData("POLL")){
            arrGroupList.add(new QuizBankFolderListData(mContext.getResources().getString(R.string.quizbank_poll), false, "POLL", R.drawable.quiz_subtitle_icon_02));
        }
        if(hasQuizFormData("QUIZ")){
            arrGroupList.add(new QuizBankFolderListData(mContext.getResources().getString(R.string.quizbank_quiz), false, "QUIZ", R.drawable.quiz_subtitle_icon_01));
        }
        if(hasQuizFormData("QUESTION")){
            arrGroupList.add(new QuizBankFolderListData(mContext.getResources().getString(R.string.quizbank_question), false, "QUESTION", R.drawable.quiz_subtitle_icon_01));
        }
    }
    
    /**
     * Matching ignores case and stops at the first item of that form. Every item in
     * arrChildListData needs a non-null form.
     */
    public boolean hasQuizFormData(String quizForm){
        boolean isQuizForm = false;
        for(int i = 0; i < arrChildListData.size(); i++){
            if(arrChildListData.get(i).getQuizForm().equalsIgnoreCase(quizForm)){
                return isQuizForm = true;
            }
        }
        
        return isQuizForm;
    }
    
    /**
     * Splits arrChildListData into one list per form. It then appends only the non-empty lists to
     * arrChildList, in the same order makeGroupList uses.
     */
    public void setChildListData(ArrayList<QuizBankFolderListData> dataList){
        mQuizList = new ArrayList<QuizBankFolderListData>();
        mPollList = new ArrayList<QuizBankFolderListData>();
        mQuestionList = new ArrayList<QuizBankFolderListData>();
        
        // An item whose form is none of the three is left out of every child list.
        for(QuizBankFolderListData object : arrChildListData){
            if(object.getQuizForm().equalsIgnoreCase("QUIZ")){
                mQuizList.add(object);
            }else if(object.getQuizForm().equalsIgnoreCase("POLL")){
                mPollList.add(object);
            }else if(object.getQuizForm().equalsIgnoreCase("QUESTION")){
                mQuestionList.add(object);
            }
        }
        
        if(mPollList != null && mPollList.size() > 0){
            arrChildList.add(mPollList);
        }
        if(mQuizList != null && mQuizList.size() > 0){
            arrChildList.add(mQuizList);
        }
        if(mQuestionList != null && mQuestionList.size() > 0){
            arrChildList.add(mQuestionList);
        }
    }
    
    public void makeMap(){
        // The map is cleared in place so that groups from an earlier load do not remain as keys.
        if(mapAllList != null){
            mapAllList.clear();
        }
        for(int i=0; i<arrGroupList.size(); i++){
            if(arrGroupList.get(i).getIsFolder()){
                // Folder groups are mapped to a new empty list, so their children never come from
                // arrChildList.
                mapAllList.put(arrGroupList.get(i), new ArrayList<QuizBankFolderListData>());
            }else{
                // Index i of arrChildList must belong to index i of arrGroupList. This holds
                // because makeGroupList and setChildListData both use the order poll, quiz,
                // question and both skip forms that have no items. For example, with no polls the
                // groups are quiz then question, and so are the child lists.
                mapAllList.put(arrGroupList.get(i), arrChildList.get(i));
            }
        }
    }
    
    public void expandGroup(){
        // Uses the adapter's group count and expands only the groups that are collapsed, leaving
        // expanded ones as they are.
        for(int i = 0; i < mCourseQuizUploadServerEListAdapter.getGroupCount(); i++){
            if(!mServerQuizEListView.isGroupExpanded(i)){
                mServerQuizEListView.expandGroup(i);
            }
        }
    }

    /**
     * Recomputes the checks bottom-up. A group is checked when every one of its children is
     * checked, and the select-all box then follows the non-folder groups.
     */
    public void initCheck(){
        for(int i=0; i<arrChildList.size(); i++){
            int childCheckCnt = 0;
            for(int j=0; j<arrChildList.get(i).size(); j++){
                if(arrChildList.get(i).get(j).isCheck()){
                    childCheckCnt++;
                }
                
                // This test runs after each child, so only the result after the last child counts.
                // A group with no children keeps whatever check state it already had.
                if(arrChildList.get(i).size() == childCheckCnt){
                    arrGroupList.get(i).setCheck(true);
                }else{
                    arrGroupList.get(i).setCheck(false);
                }
            }
        }
        int groupFolderCnt = 0;
        int groupCheckCnt = 0;
        for(int i=0; i<arrGroupList.size(); i++){
            if(arrGroupList.get(i).getIsFolder()){
                groupFolderCnt++;
            }else{
                if(arrGroupList.get(i).isCheck()){
                    groupCheckCnt++;
                }
            }
        }
        // Folder groups are left out of the count. For example, with 3 groups of which 1 is a
        // folder and 2 are checked, 3 - 1 == 2, so select-all is checked and disabled. With no
        // non-folder groups, 0 == 0 and select-all is also checked and disabled.
        if((arrGroupList.size() - groupFolderCnt) == groupCheckCnt){
            mServerQuizEListAllCheckBox.setChecked(true);
            mServerQuizEListAllCheckBox.setEnabled(false);
        }else{
            mServerQuizEListAllCheckBox.setChecked(false);
            mServerQuizEListAllCheckBox.setEnabled(true);
        }
    }
    
    /**
     * Converts server quiz items into tree children. It adds to arrChildListData and never clears
     * it; clearing is the caller's job.
     */
    private void updateQuizPollList(List<LmsQuizPollListItem> quizpollInfo) {
        
        if(quizpollInfo != null && quizpollInfo.size() > 0){
            isQuizEmpty = false;
        }
        for (int i=0; i<quizpollInfo.size(); i++) {
            
            LmsQuizPollListItem data = quizpollInfo.get(i);
            QuizBankFolderListData quizData;
            
            // isContents is true only when the item has a non-empty introduction.
            boolean isContents =false;
            
            String temp = data.getIntroduction();
            if (temp == null || temp.isEmpty()) {
                temp = "";
            } else {
                isContents = true;
            }
            
            temp = data.getQuizTitle();
            if (temp == null || temp.isEmpty()) {
                // An empty title is replaced on the source item itself with the localized "no
                // name" text.
                data.setQuizTitle(mContext.getResources().getString(R.string.contents_no_name));
            }
            
            // quiz form codes from the server: "1" quiz, "2" poll, "3" question
            String quizForm = null;
            temp = data.getQuizForm();
            if (temp == null || temp.isEmpty()) {
                quizForm = "QUIZ";
                data.setQuizForm(temp);
            } else {
                if (temp.equalsIgnoreCase("2")) {
                    quizForm = "POLL";
                } else if (temp.equalsIgnoreCase("1")) {
                    quizForm = "QUIZ";
                } else if (temp.equalsIgnoreCase("3")){
                    quizForm = "QUESTION";
                }
            }
            
            // Quiz and question items share one list icon, and polls use another.
            int grid_res_id = R.drawable.quiz_bank_icon_quiz;
            if (quizForm.equalsIgnoreCase("QUIZ") || quizForm.equalsIgnoreCase("QUESTION")) {
                grid_res_id = R.drawable.quiz_list_icon_01;
            } else if (quizForm.equalsIgnoreCase("POLL")) {
                grid_res_id = R.drawable.quiz_list_icon_02;
            }
            
            if(mIsFromFragment == 3){
                quizData = new QuizBankFolderListData(data.getID(), data.getTitle(), quizForm, data.getIntroduction(), data.getFileUrl(),
                        data.getScore(), data.getTimeLimit(), data.getCreateDatetime(), data.getUpdateDateTime(), 
                        data.getCategoryType(), data.getCategoryId(), isContents, grid_res_id);
                
                // Selection is restored by file URL. An item whose URL is already a key in
                // mSelectedQuizMapData starts out checked.
                if (mSelectedQuizMapData.containsKey(data.getFileUrl())) {
                    quizData.setCheck(true);
                }
                arrChildListData.add(quizData);
            }else{
                quizData = new QuizBankFolderListData(data.getID(), data.getTitle(), quizForm, data.getIntroduction(), data.getFileUrl(),
                        data.getScore(), data.getTimeLimit(), data.getCreateDatetime(), data.getUpdateDateTime(),
                        data.getCategoryType(), data.getCategoryId(), isContents, grid_res_id);
                
                if (mSelectedQuizMapData.containsKey(data.getFileUrl())) {
                    quizData.setCheck(true);
                }
                arrChildListData.add(quizData);
            }
        }
    }


    public void updateQuizCategories(List<ContentsCategoriesInfo> view) {
        
        // Clearing first stops repeated calls from appending a second copy of every item.
        clearQuizList();
        
        // With no categories, select-all is left enabled and unchecked before the empty state is
        // reported.
        if (view == null || view.size() == 0) {
            mServerQuizEListAllCheckBox.setEnabled(true);
            mServerQuizEListAllCheckBox.setChecked(false);
            receivedQuizEmpty();
            return;
        }
        for (ContentsCategoriesInfo data : view) {
            // Sub folders are built before the quizzes of the same category are added.
            makeQuizSubFolderList(data.getChildCategoriesInfo(), data.getCategoryType());
            
            List<LmsQuizPollListItem> quizpollInfo = data.getQuizInfo();
            // updateQuizPollList is only reached with a non-null, non-empty list, because it reads
            // size() without a null check.
            if (quizpollInfo != null && quizpollInfo.size() > 0) {
                updateQuizPollList(quizpollInfo);
            }
            
            // a category with neither sub folders nor quizzes ends the update as empty
            if ((data.getChildCategoriesInfo() == null || data.getChildCategoriesInfo().size() == 0) && (quizpollInfo == null || quizpollInfo.size() == 0)) {
                receivedQuizEmpty();
                return;
            }
        }
        // This is reached only when every category had sub folders or quizzes.
        receivedQuizData();
    }

    private void updateServerContentsList() {
        if (mCourseContentsUploadServerListAdpater != null) {
            mCourseContentsUploadServerListAdpater.notifyDataSetChanged();
        }
        // After the server list is refreshed, the received-data state is updated as well.
        receivedData();

    }

    private void updateLocalContentsList() {

        if (mCourseContentsUploadLocalListAdpater != null) {
            mCourseContentsUploadLocalListAdpater.notifyDataSetChanged();
        }
        receivedData();
        
    }

    /**
     * Unlike the server and local lists, this refresh only notifies the adapter and does not call
     * receivedData.
     */
    private void updateOtherContentsList() {
        if (mCourseContentsOtherListAdapter != null) {
            mCourseContentsOtherListAdapter.notifyDataSetChanged();
        }

    }
    
    private void updateQuizEList(){
        if(mCourseQuizUploadServerEListAdapter != null){
            mCourseQuizUploadServerEListAdapter.notifyDataSetChanged();
        }
        // The adapter is notified before receivedQuizData runs.
        receivedQuizData();
    }

    private void initLayout(View v) {
        mFrameContent = (FrameLayout) v.findViewById(R.id.lms_course_contents_upload_module_frame_content);
        mLinearNetworkError = (LinearLayout) v.findViewById(R.id.lms_course_contents_upload_module_linear_network_error);

        mLinearServerUploadLayout = (LinearLayout) v.findViewById(R.id.course_upload_server_tab);
        mLinearLocalUploadLayout = (LinearLayout) v.findViewById(R.id.course_upload_local_tab);
        mLinearOtherUploadLayout = (LinearLayout) v.findViewById(R.id.course_upload_etc_tab);

        mLinearServerUploadProgressLayout = (LinearLayout) v.findViewById(R.id.course_upload_server_tab_progress);
        mLinearServerUploadNoDataLayout = (LinearLayout) v.findViewById(R.id.course_upload_server_tab_linear_no_data);

        mLinearLocalUploadProgressLayout = (LinearLayout) v.findViewById(R.id.course_upload_local_tab_progress);
        mLinearLocalUploadNoDataLayout = (LinearLayout) v.findViewById(R.id.course_upload_local_tab_linear_no_data);

        mContentDivider = v.findViewById(R.id.course_upload_server_line);
        mDragListViewFrame = (FrameLayout) v.findViewById(R.id.course_contents_upload_drag_list_frame_single);
        
        mMnultiDragListViewFrame = (FrameLayout) v.findViewById(R.id.course_contents_upload_drag_list_frame_multiple);

        mDragListImageView = (ImageView) v.findViewById(R.id.course_contents_upload_drag_list_image);
        mDragListTextView = (TextView) v.findViewById(R.id.course_contents_upload_drag_list_text);

        mCourseContentsUploadServerList = (ListView) v.findViewById(R.id.course_contents_upload_server_listview);
        mCourseContentsUploadLocalList = (ListView) v.findViewById(R.id.course_contents_upload_local_listview);
        mCourseContentsUploadOtherList = (ListView) v.findViewById(R.id.course_contents_upload_other_listview);
        
        mImageButtonPath = (ImageButton) v.findViewById(R.id.course_upload_local_contents_select_category_icon);
        mImageButtonServerPath = (ImageButton) v.findViewById(R.id.course_upload_server_contents_select_category_icon);

        mLocalContensCategoryLayout = (LinearLayout) v.findViewById(R.id.course_upload_local_contents_select_category_layout);
        mServerContensCategoryLayout = (LinearLayout) v.findViewById(R.id.course_upload_server_contents_select_category_layout);

        mChkboxLocalAll = (CheckBox) v.findViewById(R.id.course_upload_local_contents_select_all_check);
        mChkboxServerAll = (CheckBox) v.findViewById(R.id.course_upload_server_contents_select_all_check);
        
        mServerQuizEListLayout = v.findViewById(R.id.lms_course_contents_upload_module_quiz_elist_layout);
        mServerQuizEListProgress = (ProgressBar)v.findViewById(R.id.lms_library_quizbank_in_progress_bar);
        mServerQuizEListContent = (LinearLayout)v.findViewById(R.id.lms_library_quizbank_in_list_layout);
        mServerQuizEListNoData = (LinearLayout)v.findViewById(R.id.lms_library_quizbank_in_linear_no_data_1);
        mServerQuizEListNetworkError = (LinearLayout)v.findViewById(R.id.lms_library_quizbank_in_linear_network_error);
        mServerQuizEListView = (ExpandableListView)v.findViewById(R.id.lms_library_quizbank_listview);
        
        mServerQuizEListAllCheckBox = (CheckBox)v.findViewById(R.id.lms_library_quizbank_select_all_check);
        
        mServerQuizEListCategoryUpperBtn = (ImageButton)v.findViewById(R.id.library_quizbank_upper_select_category_icon);
        mServerQuizCategoryLayout = (LinearLayout)v.findViewById(R.id.library_contens_upper_select_category_layout);
        mServerQuizHorizontalScrollView = (HorizontalScrollView)v.findViewById(R.id.library_quizbank_upper_scrollview);
        
        mServerQuizEListDragViewFrame = (FrameLayout)v.findViewById(R.id.lms_library_quizbank_drag_list_frame_single);
        mServerQuizEListDragItemImageView = (ImageView)v.findViewById(R.id.lms_library_quizbank_drag_list_image);
        mServerQuizEListDragItemName = (TextView)v.findViewById(R.id.lms_library_quizbank_drag_list_text);        
        mServerQuizEListMultiDragViewFrame = (FrameLayout)v.findViewById(R.id.lms_library_quizbank_drag_list_frame_multiple);
    }
    
    private void setPathScrollView(){
        Log.d("CourseContentsUploadTabFragment", "[SetPathScrollView]");
        mServerQuizHorizontalScrollView.invalidate();
        // The scroll is posted so it runs after the next layout pass. Scrolling to the right edge
        // before layout could use an old width, which would leave the deepest path segment out of
        // view.
        mServerQuizHorizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                mServerQuizHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });

    }

    private void initWidget() {
        // INVISIBLE hides these controls but keeps their space, so the header layout does not
        // shift when they are shown later.
        mChkboxLocalAll.setVisibility(View.INVISIBLE);
        mChkboxServerAll.setVisibility(View.INVISIBLE);
        mContentDivider.setVisibility(View.INVISIBLE);
        mImageButtonPath.setVisibility(View.INVISIBLE);
        mImageButtonServerPath.setVisibility(View.INVISIBLE);
    }
    
    private void initQuizLayout(){
        mServerQuizEListLayout.setVisibility(View.VISIBLE); //리스트뷰로 전환
        mServerQuizEListNoData.setVisibility(View.GONE);
        mServerQuizEListDragViewFrame.setVisibility(View.INVISIBLE); //엘리스트 드래그 뷰 frame
        mServerQuizEListMultiDragViewFrame.setVisibility(View.INVISIBLE);  //멀티 드래그시
        mServerQuizEListAllCheckBox.setVisibility(View.VISIBLE);
        // The adapter's select mode is reset each time the quiz layout is initialized.
        mCourseQuizUploadServerEListAdapter.setContentSelectMode(0);
    }
    
    /**
     * All three tabs are hidden first and then one is shown. A tabId that matches none of the
     * three leaves every tab hidden. tabId must not be null.
     */
    private void setRefreshLayout(String tabId){
        mLinearServerUploadLayout.setVisibility(View.GONE);
        mLinearLocalUploadLayout.setVisibility(View.GONE);
        mLinearOtherUploadLayout.setVisibility(View.GONE);
        
        if(tabId.equals("server_tab")){
            mLinearServerUploadLayout.setVisibility(View.VISIBLE);
        }else if(tabId.equals("local_tab")){
            mLinearLocalUploadLayout.setVisibility(View.VISIBLE);
        }else if(tabId.equals("other_tab")){
            mLinearOtherUploadLayout.setVisibility(View.VISIBLE);
        }
        
    }
    
}
