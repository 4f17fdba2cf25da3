package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadPath;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter.CourseContentsUploadServerListAdpater;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter.CourseQuizUploadServerListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.CategoryPathItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tab fragment for choosing course contents or quiz items to upload.
 */
public class CourseContentsUploadTabFragment extends Fragment implements CourseContentsUploadInterfaceManager.IUploadTabView,
        LibraryInterfaceManager.ILocalQuizBankItem, LibraryInterfaceManager.IQuizBank {

    private Context mContext;
    private TabHost     mTabHost;

    /* contents list*/
    private CourseContentsUploadServerListAdpater mCourseContentsUploadServerListAdpater;
    private CourseContentsUploadServerListAdpater mCourseContentsUploadLocalListAdpater;
    private ListView mCourseContentsUploadServerList;
    private ListView mCourseContentsUploadLocalList;
    private ImageFetcher mImageFetcher;
    private Map<String, CategoryPathItem> mCategoryServerPathMap;
    private ArrayList<ContentsFolderListData> mContentsListData;
    private CourseContentsUploadInterfaceManager.IUploadListContentView mIUploadListContentView;

    private CourseQuizUploadServerListAdapter mCourseQuizUploadServerEListAdapter;
    private Map<String, QuizBankFolderListData> mSelectedQuizMapData;

    private ArrayList<QuizBankFolderListData> arrGroupList;
    private ArrayList<QuizBankFolderListData> arrChildListData;
    private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList;
    private ConcurrentHashMap<QuizBankFolderListData, ArrayList<QuizBankFolderListData>> mapAllList;
    private int childChecked;
    private int selectedCnt;

    private int mTabID;
    private int mIsFromFragment;
    private int mListThumbSizeWidth;
    private int mListThumbSizeHeight;
    private int mCheckTotalCount;
    private MODE mode;
    /**
     * course and library open in CONTENTS mode; quizbank and assignment open in QUIZBANK mode.
     */
    private enum MODE {
        CONTENTS,
        QUIZBANK,
    }

    private ImageButton mServerQuizEListCategoryUpperBtn;
    private ImageButton mImageButtonPath;
    private ImageButton mImageButtonServerPath;
    private LinearLayout mLocalContensCategoryLayout;
    private LinearLayout mServerContensCategoryLayout;
    private LinearLayout mServerQuizCategoryLayout;
    private View mContentDivider;

    private CourseContentsUploadPath mUploadServerPath;

    private CheckBox mChkboxLocalAll;
    private CheckBox mChkboxServerAll;
    private CheckBox mServerQuizEListAllCheckBox;

    /** quiz list */
    private ExpandableListView mServerQuizEListView;

    private AdapterView.OnItemClickListener               mCourseContentsServerOnItemClickListener;
    private View.OnClickListener                          mCourseContentsServerOnClickListener;
    private AdapterView.OnItemLongClickListener           mCourseContentsListOnItemLongClickListener;
    private View.OnClickListener                          mCourseContentsLocalOnClickListener;
    private AdapterView.OnItemClickListener               mCourseContentsLocalOnItemClickListener;
    private TabHost.OnTabChangeListener mCourseContentsUploadTabChangeListener;
    private final View.OnClickListener checkboxListener;
    private final View.OnClickListener quizCheckBoxListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            Intent intent = getActivity().getIntent();
            if( intent != null ){
                final Bundle bundle = intent.getExtras();
                if( bundle != null ){
                    // A missing "IsFromFragment" extra makes getString return null and equals
                    // throw, which the catch logs. That value, or any unrecognised one, leaves
                    // mode null and mIsFromFragment 0, so onCreateView sets up neither branch.
                    if( bundle.getString("IsFromFragment").equals("course")) {
                        mIsFromFragment = 1;
                        mode = MODE.CONTENTS;
                    } else if( bundle.getString("IsFromFragment").equals("library")) {
                        mIsFromFragment = 2;
                        mode = MODE.CONTENTS;
                    } else if( bundle.getString("IsFromFragment").equals("quizbank")) {
                        mIsFromFragment = 3;
                        mode = MODE.QUIZBANK;
                    } else if( bundle.getString("IsFromFragment").equals("assignment")) {
                        mIsFromFragment = 4;
                        mode = MODE.QUIZBANK;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root parameters are not applied here; the
        // fragment manager attaches the view.
        View vi = inflater.inflate(R.layout.lms_course_upload_contents_module, null);
        vi.setDrawingCacheEnabled(false);

        // Order matters: the adapters, image fetcher and path object must exist before the list
        // and path setup below uses them.
        initLayout(vi);
        initWidget();
        initImageFetcher();
        initDataList();
        initSetPathLayout();
        initPathButtonEventHandler();
        initCategoryPathLayout();

        if( mode == MODE.CONTENTS ){
            initTabHost(vi, inflater);
            initListLocalAdapter();
            if( mIsFromFragment == 1 ){
                // CurrentUploadMode is a static field shared with LibraryThumbnails: 1 for the
                // course and assignment paths, 3 for the library and quiz bank paths.
                LibraryThumbnails.CurrentUploadMode = 1;
                mTabID = 1;
                updateUpperButton(false);
                initContentsServerRequest();
                initListServerAdapter();
                initCategoryPathMapData();
                setRefreshLayout("server_tab");
                waitResult();
                requestBoxCategoryList(1,1);
            }else{
                LibraryThumbnails.CurrentUploadMode = 3;
                mTabID = 2;
                updateUpperButton(true);
                waitResult();
                mImageButtonPath.setVisibility(View.VISIBLE);
                mContentDivider.setVisibility(View.VISIBLE);
                refreshLocalContentsList();
                setRefreshLayout("local_tab");
            }
        }else if( mode == MODE.QUIZBANK ){
            initQuizLayout();
            initQuizListView();
            waitQuizResult();
            // Only the assignment path loads quiz categories from the server, and its upper
            // category button starts disabled; the quiz bank path reads the local quiz list with
            // the button enabled.
            if( mIsFromFragment == 4 ){
                LibraryThumbnails.CurrentUploadMode = 1;
                mServerQuizEListCategoryUpperBtn.setEnabled(false);
                initContentsServerRequest();
                initQuizServerRequest();
                initCategoryPathMapData();
                requestQuizBoxCategoryList(1,2);
            }else{
                mServerQuizEListCategoryUpperBtn.setEnabled(true);
                LibraryThumbnails.CurrentUploadMode = 3;
                refreshLocalQuizList();
            }
        }
        return vi;

    }


    private void initTabHost(View vi, LayoutInflater inflater) {
        mTabHost = (TabHost) vi.findViewById(R.id.lms_course_contents_upload_module_tabhost);
        mTabHost.setup();

        TabHost.TabSpec serverTabSpec = null;

        // display server tab
        if( mIsFromFragment == 1 ){
            FrameLayout tab_widget_server_layout = (FrameLayout) inflater.inflate(R.layout.lms_course_upload_contents_server_tab_name, null);
            serverTabSpec = mTabHost.newTabSpec("server_tab");
            serverTabSpec.setIndicator(tab_widget_server_layout);
            serverTabSpec.setContent(R.id.course_upload_server_tab);
        }

        FrameLayout tab_widget_local_layout = (FrameLayout) inflater.inflate(R.layout.lms_course_upload_contents_local_tab_name, null);
        FrameLayout tab_widget_etc_layout = (FrameLayout) inflater.inflate(R.layout.lms_course_upload_contents_etc_tab_name, null);

        TabHost.TabSpec localTabSpec =  mTabHost.newTabSpec("local_tab");
        localTabSpec.setIndicator(tab_widget_local_layout);
        localTabSpec.setContent(R.id.course_upload_local_tab);

        TabHost.TabSpec etcTabSpec =  mTabHost.newTabSpec("other_tab");
        etcTabSpec.setIndicator(tab_widget_etc_layout);
        etcTabSpec.setContent(R.id.course_upload_etc_tab);

        if( mIsFromFragment == 1 ){
            mTabHost.addTab(serverTabSpec);
        }

        mTabHost.addTab(localTabSpec);
        mTabHost.addTab(etcTabSpec);
        mTabHost.getTabWidget().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // With a server tab present, index 0 is the server tab; otherwise it is the local tab.
        // This matches mTabID 1 or 2 chosen in onCreateView.
        mTabHost.setCurrentTab(0);
        // The listener is attached after the first tab is selected, so that initial selection does
        // not reach it.
        mTabHost.setOnTabChangedListener(mCourseContentsUploadTabChangeListener);
        mTabHost.setVisibility(View.VISIBLE);
    }

    private void initSetPathLayout(){
        mUploadServerPath = new CourseContentsUploadPath(mContext);
    }

    private void initImageFetcher() {
        // initialize loader param
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), ".thumbnail/");
        // Up to 20% of the app's memory may hold cached thumbnails.
        cacheParams.setMemCacheSizePercent(0.20f);

        mImageFetcher = new ImageFetcher(getActivity(), mListThumbSizeWidth, mListThumbSizeHeight);
        mImageFetcher.setLoadingImage(R.drawable.file_type_image);
        mImageFetcher.addImageCache(getActivity().getFragmentManager(), cacheParams);
    }

    private void initListServerAdapter() {
        mCourseContentsUploadServerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A transparent cache color hint keeps rows from flashing a solid background while
        // scrolling.
        mCourseContentsUploadServerList.setCacheColorHint(0);
        mCourseContentsUploadServerList.setOnItemClickListener(mCourseContentsServerOnItemClickListener);
        mCourseContentsUploadServerList.setOnItemLongClickListener(mCourseContentsListOnItemLongClickListener);
        mCourseContentsUploadServerList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Thumbnail loading pauses only while a fling is under way and resumes once
                // scrolling is idle or driven by touch.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
                    mImageFetcher.setPauseWork(true);
                }else{
                    mImageFetcher.setPauseWork(false);
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // This listener is never removed, so the row height is pushed to the adapter after every
        // layout pass.
        mCourseContentsUploadServerList.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mCourseContentsUploadServerListAdpater.setItemHeight(mListThumbSizeHeight);
                    }
                });

        mCourseContentsUploadServerListAdpater.setImageFetcher(mImageFetcher);
        mCourseContentsUploadServerList.setAdapter(mCourseContentsUploadServerListAdpater);

        mCourseContentsUploadServerListAdpater.registerListener(checkboxListener);
        mChkboxServerAll.setOnClickListener(checkboxListener);
    }

    private void initListLocalAdapter() {
        mCourseContentsUploadLocalList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mCourseContentsUploadLocalList.setCacheColorHint(0);
        mCourseContentsUploadLocalList.setOnItemClickListener(mCourseContentsLocalOnItemClickListener);
        mCourseContentsUploadLocalList.setOnItemLongClickListener(mCourseContentsListOnItemLongClickListener);
        mCourseContentsUploadLocalList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
                    mImageFetcher.setPauseWork(true);
                }else{
                    mImageFetcher.setPauseWork(false);
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mCourseContentsUploadLocalList.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mCourseContentsUploadLocalListAdpater.setItemHeight(mListThumbSizeHeight);
                    }
                });

        mCourseContentsUploadLocalListAdpater.setImageFetcher(mImageFetcher);
        mCourseContentsUploadLocalList.setAdapter(mCourseContentsUploadLocalListAdpater);

        mCourseContentsUploadLocalListAdpater.registerListener(checkboxListener);
        mChkboxLocalAll.setOnClickListener(checkboxListener);
    }
    
    private void initQuizListView(){
        mServerQuizEListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mServerQuizEListView.setCacheColorHint(0);
        mServerQuizEListView.setOnChildClickListener(new CourseQuizUploadChildClickListener());
        mServerQuizEListView.setOnGroupClickListener(new CourseQuizUploadGroupClickListener());
        mServerQuizEListView.setOnItemLongClickListener(new CourseQuizUploadLongClickEvent());
        mServerQuizEListView.setAdapter(mCourseQuizUploadServerEListAdapter);

        mCourseQuizUploadServerEListAdapter.registerListener(quizCheckBoxListener);
        mServerQuizEListAllCheckBox.setOnClickListener(quizCheckBoxListener);
    }

    private void initCategoryPathMapData(){
        mCategoryServerPathMap = new HashMap<String, CategoryPathItem>();
    }

    /**
     * Picks the category layout that matches the source: server contents for a course, local
     * contents otherwise, and the quiz category layout in quiz mode.
     */
    private void initCategoryPathLayout(){
        if (mode == MODE.CONTENTS) {
            if( mIsFromFragment == 1 ){
                mUploadServerPath.setCategoryLayout(mServerContensCategoryLayout);
                mUploadServerPath.setFragmentType(3);
            }else{
                mUploadServerPath.setCategoryLayout(mLocalContensCategoryLayout);
                mUploadServerPath.setFragmentType(4);
            }
        } else {
            mUploadServerPath.setCategoryLayout(mServerQuizCategoryLayout);
            mUploadServerPath.setFragmentType(2);
        }

        setPathScrollView();
    }

    private void initPathButtonEventHandler(){
        mImageButtonPath.setOnClickListener(mCourseContentsLocalOnClickListener);
        mImageButtonServerPath.setOnClickListener(mCourseContentsServerOnClickListener);
        mServerQuizEListCategoryUpperBtn.setOnClickListener(mCourseContentsServerOnClickListener);
    }

    /**
     * Only the collections for the current mode are created; the other mode's adapters and lists
     * stay null, so contents-only and quiz-only methods must not run in the wrong mode.
     */
    private void initDataList(){
        try{
            if( mode == MODE.CONTENTS ){
                mCourseContentsUploadServerListAdpater = new CourseContentsUploadServerListAdpater(mContext);
                mCourseContentsUploadLocalListAdpater = new CourseContentsUploadServerListAdpater(mContext);
                mContentsListData = new ArrayList<ContentsFolderListData>();
                mCourseContentsUploadServerListAdpater.setData(mContentsListData);
                // Both adapters are given the same list instance, so a change to mContentsListData
                // shows in the server list and the local list alike.
                mCourseContentsUploadLocalListAdpater.setData(mContentsListData);
            }else{
                mCourseQuizUploadServerEListAdapter = new CourseQuizUploadServerListAdapter(mContext);
                arrChildListData = new ArrayList<QuizBankFolderListData>();
                mapAllList = new ConcurrentHashMap<QuizBankFolderListData, ArrayList<QuizBankFolderListData>>();
                mSelectedQuizMapData = new HashMap<String, QuizBankFolderListData>();
                arrGroupList = new ArrayList<QuizBankFolderListData>();
                arrChildList = new ArrayList<ArrayList<QuizBankFolderListData>>();
                mCourseQuizUploadServerEListAdapter.setChildData(arrChildList);
                mCourseQuizUploadServerEListAdapter.setGroupData(arrGroupList);
            }
        }catch(Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * Only the select-all box of the active tab is cleared (mTabID 2 is local, 1 is server), but
     * the total count is reset either way.
     */
    private void initchkbox() {
        if (mChkboxLocalAll != null && mTabID == 2) {
            if (mChkboxLocalAll.isChecked()) {
                mChkboxLocalAll.setChecked(false);
            }
        }
        if (mChkboxServerAll != null && mTabID == 1) {
            if (mChkboxServerAll.isChecked()) {
                mChkboxServerAll.setChecked(false);
            }
        }
        mCheckTotalCount = 0;
    }

    /**
     * Call only in QUIZBANK mode, because arrGroupList and arrChildList are null otherwise. It
     * clears every group and child check and resets both counters.
     */
    private void initQuizCheckBox() {
        if (mServerQuizEListAllCheckBox != null) {
            if (mServerQuizEListAllCheckBox.isChecked()) {
                mServerQuizEListAllCheckBox.setChecked(false);
                mServerQuizEListAllCheckBox.setEnabled(true);
            }
        }
        // Group flags are cleared separately, because selectChildView never sets the check on a
        // folder group.
        for (int i = 0; i < arrGroupList.size(); i++) {
            arrGroupList.get(i).setCheck(false);
        }

        for (int i = 0; i < arrChildList.size(); i++) {
            for (int j = 0; j < arrChildList.get(i).size(); j++) {
                arrChildList.get(i).get(j).setCheck(false);
            }
        }
        
        selectedCnt = 0;
        childChecked = 0;
    }

    public class CourseQuizUploadChildClickListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, final View v, int groupPosition, int childPosition, long id) {
            // Returning true consumes the click when there is nothing to select. Returning false
            // below lets the list go on with its default handling.
            if (v == null || arrChildList == null || (arrChildList.size() == 0)) {
                return true;
            }

            selectChildView(v,groupPosition,childPosition);
            mCourseQuizUploadServerEListAdapter.notifyDataSetChanged();

            return false;
        }
    }
    
    /**
     * Adds at most one quiz per click to the upload view, then recomputes the group check from its
     * children and refreshes the selected count.
     */
    public void selectChildView(View v, int groupPosition, int childPosition){
        v.setFocusable(false);
        v.setFocusableInTouchMode(false);
        
        childChecked = 0;
        ArrayList<QuizBankFolderListData> quiz = new ArrayList<QuizBankFolderListData>();
        if (arrChildList.get(groupPosition) != null && arrChildList.get(groupPosition).size() > 0) {
            // A folder child is re-sent on every click, but a non-folder child is sent only on its
            // first check, so repeat clicks never add the same quiz twice and never uncheck it.
            if (arrChildList.get(groupPosition).get(childPosition) != null && (arrChildList.get(groupPosition).get(childPosition).getIsFolder() || !arrChildList.get(groupPosition).get(childPosition).getCheck())) {
                arrChildList.get(groupPosition).get(childPosition).setCheck(true);
                quiz.add(arrChildList.get(groupPosition).get(childPosition));
                
              if (quiz != null && quiz.size() > 0) {
                  mIUploadListContentView.updateAddAllQuizList(quiz);
              }
           }
        }

        // the group is checked only when all of its children are checked
        for (int i = 0; i < arrChildList.get(groupPosition).size(); i++) {
            if (arrChildList.get(groupPosition).get(i).getCheck()) {
                childChecked++;
            }

            // This test runs on every pass, so the last pass decides. With 3 children of which 2
            // are checked, childChecked ends at 2 and the group is unchecked; once the third is
            // checked it ends at 3 and the group is checked. An empty group leaves the group
            // untouched, and a folder group is never changed.
            if (childChecked == arrChildList.get(groupPosition).size()) {
                if (!arrGroupList.get(groupPosition).getIsFolder()) {
                    arrGroupList.get(groupPosition).setCheck(true);
                }
            } else {
                if (!arrGroupList.get(groupPosition).getIsFolder()) {
                    arrGroupList.get(groupPosition).setCheck(false);
                }
            }
        }
        setCheckedCnt();
    }
}
