/*
 * Shows the items picked for upload in a grid of file contents or in a list of quiz, poll and
 * question items. onCreate reads the launching intent's "IsFromFragment" extra to choose one of
 * four sources (course, library, quizbank, assignment) and a MODE. onCreateView then either seeds
 * the list from CourseModuleSendData or sends a server request whose reply returns through
 * mHandler. After that, the upload screen calls the IUploadListContentView methods, and drops onto
 * the grid or list add items too. Each change notifies the adapter, scrolls to the end, switches
 * the Done menu through mUpload and toggles the progress, no-data, content and error panels.
 * mQuizBankListData is the shown list; mQuizBankListDataOrigin is kept beside it as the source
 * sortingQuizData rebuilds from.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ChildCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quiz.LmsQuizPollListItem;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleSendData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadPath;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter.CourseSelecedContentsGridAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter.CourseSelectedQuizListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category.LibraryContentCategoryInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuestionList;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.DeleteObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.IdInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank.LibraryQuizBankServerRequest;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsServerRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseSelectedContentsFragment extends Fragment implements CourseContentsUploadInterfaceManager.IUploadListContentView {
	/**
	 * Subdirectory name handed to ImageCache.ImageCacheParams, under which grid thumbnails are
	 * cached.
	 */
	private static final String IMAGE_CACHE_DIR = ".thumbnail/";
	// contents
	private static final int HANDLER_EVENT_RESULT_CONTENTS_GET = 100;
	
	// quiz
	private static final int HANDLER_EVENT_RESULT_QUIZ_POLL_GET = 4000;
	// question
	private static final int HANDLER_EVENT_RESULT_QUESTION_GET = 130;

	/**
	 * Log tag used by the drag listener's debug lines.
	 */
	private static final String TAG = "CourseSelectedContentsFragment";		
	

	private View mDivider;	
	private RelativeLayout mPathRelativeLayout;
	private LinearLayout mCategoryLayout;
	private GridView mGridView;
	private ListView mListView;
	
	/**
	 * mContent, mNoData, mNetworkError and mProgress are the four state panels. Only waitResult,
	 * receivedData, receivedEmpty and receivedError set their visibility.
	 */
	private LinearLayout mContent;
	private LinearLayout mNoData;
	private LinearLayout mNetworkError;
	private ProgressBar mProgress;
	private Context mContext;
	/**
	 * Set only by setInterface. mUpload enables or disables the Done menu, and mUploadTabView is
	 * told of added and deleted items and of load errors.
	 */
	private CourseContentsUploadInterfaceManager.IUpload mUpload;
	private CourseContentsUploadInterfaceManager.IUploadTabView mUploadTabView;

	/**
	 * 1 course, 2 library, 3 quizbank, 4 assignment, taken from the "IsFromFragment" extra in
	 * onCreate. The default of 1 stays if the extra is missing or unmatched.
	 */
	private int mIsFromFragment = 1;


	/**
	 * Grid adapter, created only in contents mode by initDataList, so it stays null in quiz mode;
	 * updateAdpaterList guards for that.
	 */
	private CourseSelecedContentsGridAdapter mCourseSelectedContentsAdapter = null;
	private ImageFetcher mImageFetcher;
	private LibraryContentsServerRequest mLibContentsSeverRequest = null;  
	/**
	 * Handed by reference to the grid adapter. Adding to or removing from it changes what the grid
	 * shows once notifyDataSetChanged runs.
	 */
	private ArrayList<ContentsFolderListData> mContentsListData = null;
	
	private CourseSelectedQuizListAdapter mCourseSelectedQuizAdapter = null;
	private LibraryQuizBankServerRequest mQuizBankServerRequest = null;

	/**
	 * Shown list of the quiz list adapter. Each add or remove here is paired with the same change
	 * on mQuizBankListDataOrigin, and positional deletes rely on both keeping one order.
	 */
	private ArrayList<QuizBankFolderListData> mQuizBankListData = null;
	private ArrayList<QuizBankFolderListData> mQuizBankListDataOrigin = null;
	
	/**
	 * Section header rows for quizzes, polls and questions, built by makeTitle only for source 3.
	 * sortingQuizData puts them ahead of their items.
	 */
	private QuizBankFolderListData mQuizTitleData = null;
	private QuizBankFolderListData mPollTitleData = null;
	private QuizBankFolderListData mQuestionTitleData = null;
	
	
	/**
	 * Present for the course and assignment sources. It seeds the initial list and filters the
	 * lists returned by getContentsFolderListData and getQuizListData.
	 */
	private CourseModuleSendData mCourseModuleSendData = null;
	
	/**
	 * Writes the category path text into mCategoryLayout for the library and quizbank sources.
	 */
	private CourseContentsUploadPath mUploadServerPath = null;
	private TextView mNoDataTxt;

	private ImageView mNoDataImage;
	/**
	 * Category type, id and parent id come from the intent extras for the library and quizbank
	 * sources. They stay 0 for course and assignment.
	 */
	private int mCategoryType;
	private int mCategoryId;
	private int mParentCategoryId;
	
	/**
	 * Read from dimension resources in the context constructor and used as thumbnail decode size
	 * and grid item height. They stay 0 when the no-argument constructor is used.
	 */
	private int mGridThumbSizeWidth;
	private int mGridThumbSizeHeight;
	
	private enum MODE {
		CONTENTS, QUIZBANK
	};
	/**
	 * CONTENTS uses the grid and the contents list; QUIZBANK uses the list view and the two quiz
	 * lists.
	 */
	private MODE mode = MODE.CONTENTS;
	
	/**
	 * Used when the system recreates the fragment. CourseContentsUploadActivity then replaces it
	 * with a new one before its view is made.
	 */
	public CourseSelectedContentsFragment() {
	}

	/**
	 * Needs a non-null context, because the thumbnail dimensions are read from its resources right
	 * away.
	 */
	public CourseSelectedContentsFragment(Context context) {
		mContext = context;
		mGridThumbSizeWidth = mContext.getResources().getDimensionPixelSize(R.dimen.ContentsGridWidth);
		mGridThumbSizeHeight = mContext.getResources().getDimensionPixelSize(R.dimen.ContentsGridHeight);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// If the extras lack "IsFromFragment", getString returns null and the equals call throws.
		// The catch then leaves the defaults (source 1, contents mode).
		try {
			Intent intent = getActivity().getIntent();
			if(null != intent) {
				Bundle bundle = intent.getExtras();
				if(null != bundle) {
					if(bundle.getString("IsFromFragment").equals("course")) {	
						mIsFromFragment = 1;	
						mode = MODE.CONTENTS;
						// Course and assignment read the module data object; library and quizbank
						// read category type, id and parent id instead.
						mCourseModuleSendData = (CourseModuleSendData) bundle.get("course_module_send_data");
					} else if(bundle.getString("IsFromFragment").equals("library")) {
						mIsFromFragment = 2;
						mode = MODE.CONTENTS;
						mCategoryType = bundle.getInt("categoryType");
						mCategoryId = bundle.getInt("categoryId");
						mParentCategoryId = bundle.getInt("parentCategoryId");
					} else if(bundle.getString("IsFromFragment").equals("quizbank")) {
						mIsFromFragment = 3;	
						mode = MODE.QUIZBANK;
						mCategoryType = bundle.getInt("categoryType");
						mCategoryId = bundle.getInt("categoryId");	
						mParentCategoryId = bundle.getInt("parentCategoryId");
					} else if(bundle.getString("IsFromFragment").equals("assignment")) {
						mIsFromFragment = 4;	
						mode = MODE.QUIZBANK;	
						mCourseModuleSendData = (CourseModuleSendData) bundle.get("course_module_send_data");
					}					
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}				
	}
	
	/**
	 * Created while the fragment is constructed, so it is bound to the looper of that thread. The
	 * request objects get it through setParentHandler. arg1 carries a status where 200 is treated
	 * as success, and obj carries the parsed category list.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				case HANDLER_EVENT_RESULT_CONTENTS_GET: 
				{
					int result = msg.arg1;
					if(result == 200)  //success
					{
						List<ContentsCategoriesInfo> contentsInfo = (List<ContentsCategoriesInfo>)msg.obj;
						updateServerContentsFolderList(contentsInfo);
						// Scrolls to the last index once the grid is refilled; with an empty list
						// this passes -1.
						scrollBottom(MODE.CONTENTS, mContentsListData.size()-1);
					}
					else  //error	
					{
						receivedError();
					}
				}
				break;
				
				case HANDLER_EVENT_RESULT_QUIZ_POLL_GET:
				{
					int result = msg.arg1;
					if(result == 200) //success
					{
						List<ContentsCategoriesInfo> quizpollInfo = (List<ContentsCategoriesInfo>)msg.obj;
						
						// Loading the quiz bank takes two requests. The quiz/poll reply clears and
						// fills the lists, then asks for questions, and waitResult keeps the
						// progress panel up until the question reply arrives.
						updateQuizCategories(quizpollInfo);
						requestQuestionList(mCategoryType, mCategoryId);			
					}
					else  //error	
					{
						receivedError();
					}
				}
				break;
				
				case HANDLER_EVENT_RESULT_QUESTION_GET:
				{
					int result = msg.arg1;
					if(result == 200) //success
					{
						List<ContentsCategoriesInfo> questionInfo = (List<ContentsCategoriesInfo>)msg.obj;
						// updateQuestionCategories does not clear, so the questions are appended
						// after the quiz and poll rows stored by the first reply.
						updateQuestionCategories(questionInfo);
						
						scrollBottom(MODE.QUIZBANK, mQuizBankListData.size()-1);
					}					
					else  //error	
					{
						receivedError();
					}
				}
				break;
				
				default:{}
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The steps must run in this order: findLayout binds the views that initWidget and the
		// rest touch, and mUpload must already be set through setInterface, since every branch
		// below calls it.
		View vi = inflater.inflate(R.layout.lms_course_contents_upload_view_fragment, null);
		vi.setDrawingCacheEnabled(false);
		findLayout(vi);
		initWidget();
		initSetPathLayout();
		if(mode == MODE.CONTENTS) {
			// The request object, data list and image fetcher must exist before initGridViewList,
			// which hands the fetcher and the delete listener to the adapter.
			initServerRequest();
			initDataList();
			initImageFetcher();
			initGridViewList();

			if(mIsFromFragment == 2) {
				// Library source: shows the category path, then loads that category from the
				// server. Done stays disabled because server-listed rows are not uploadable.
				String path = getCategoryPath(mCategoryId, LibraryUtils.getInstnace().castingCategoryType(mCategoryType));				
				if(null != path) {
					mUploadServerPath.setServerPathLayout(path);
				}
				requestContentsList(mCategoryId, mCategoryType);
				mUpload.setDoneMenuEnabled(false);
			} else if(mIsFromFragment == 1) {
				if(null != mCourseModuleSendData) {
					// Course source: fills the grid from the module data and enables Done at once.
					// The same list then decides between content and no-data panels.
					mCourseModuleSendData.getInitContentsFolderListData(mContentsListData, null, true, true);
					mCourseSelectedContentsAdapter.notifyDataSetChanged();							
					mUpload.setDoneMenuEnabled(true);
				} else {
					mUpload.setDoneMenuEnabled(false);
				}				
				
				if((null != mContentsListData) && (mContentsListData.size() > 0)) {
					receivedData();
					scrollBottom(MODE.CONTENTS, mContentsListData.size()-1);
				} else {
					receivedEmpty();
				}
			}				
		} else {					
			initQuizServerRequest();
			initQuizDataList();
			initListView();
			if(mIsFromFragment == 4) {
				if(null != mCourseModuleSendData) {
					// Fills both quiz lists with separate calls, so each holds its own entries
					// built from the module data.
					mCourseModuleSendData.getInitContentsFolderListData(null, mQuizBankListData, false, true);
					mCourseModuleSendData.getInitContentsFolderListData(null, mQuizBankListDataOrigin, false, true);		
					mCourseSelectedQuizAdapter.notifyDataSetChanged();							
					mUpload.setDoneMenuEnabled(true);
				} else {
					mUpload.setDoneMenuEnabled(false);
				}
				
				if((null != mQuizBankListData) && (mQuizBankListData.size() > 0)) {
					receivedData();
					scrollBottom(MODE.QUIZBANK, mQuizBankListData.size()-1);
				} else {
					receivedEmpty();
				}
			} else if(mIsFromFragment == 3) {
				// Title rows must exist before any sortingQuizData call, which runs once the
				// question reply arrives.
				makeTitle();
				mUpload.setDoneMenuEnabled(false);
				String path = getCategoryPath(mCategoryId, LibraryUtils.getInstnace().castingCategoryType(mCategoryType));		
				if(null != path) {
					mUploadServerPath.setServerPathLayout(path);
				}
				requestQuizPollList(mCategoryId, mCategoryType);
			}
		}						
		return vi;
	}
		
	/**
	 * Smooth-scrolls the view that matches the given mode, not the fragment's current mode.
	 * Callers pass the last index of the matching list.
	 */
	public void scrollBottom(MODE mode, int position) {
		if(mode == MODE.CONTENTS) {			
			mGridView.smoothScrollToPosition(position);
		} else if(mode == MODE.QUIZBANK) {
			mListView.smoothScrollToPosition(position);
		}		
	}
	
	/**
	 * Binds every widget of the inflated layout. Both the grid and the list view are bound, and
	 * initWidget hides the one the mode does not use.
	 */
	private void findLayout(View vi)
	{
		mProgress = (ProgressBar) vi.findViewById(R.id.course_selected_contents_upload_progress_bar);
		mContent = (LinearLayout) vi.findViewById(R.id.course_selected_contents_upload);
		mNoData = (LinearLayout) vi.findViewById(R.id.course_selected_contents_upload_linear_no_data);
		mNetworkError = (LinearLayout) vi.findViewById(R.id.course_selected_contents_upload_linear_network_error);
		mCategoryLayout = (LinearLayout) vi.findViewById(R.id.course_selected_contents_upload_select_category_layout);
		mGridView = (GridView) vi.findViewById(R.id.course_selected_contents_upload_thumnail_gridview);
		mListView = (ListView) vi.findViewById(R.id.course_selected_contents_upload_listview);
		mPathRelativeLayout = (RelativeLayout) vi.findViewById(R.id.course_selected_contents_upload_path_layout);
		mNoDataImage = (ImageView) vi.findViewById(R.id.course_selected_contents_upload_no_data_image);
		mNoDataTxt = (TextView) vi.findViewById(R.id.course_selected_contents_upload_no_data_txt);
		mDivider = vi.findViewById(R.id.course_selected_contents_upload_frame_divider);		
	}
	
	private void initServerRequest() {
		// The handler link is what routes server replies into mHandler's switch.
		mLibContentsSeverRequest = new LibraryContentsServerRequest(mContext);
		mLibContentsSeverRequest.setParentHandler(mHandler);
	}
	
	private void initQuizServerRequest() {
		mQuizBankServerRequest = new LibraryQuizBankServerRequest(mContext);
		mQuizBankServerRequest.setParentHandler(mHandler);
	}
	
	private void initGridViewList()
	{
		mGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		mGridView.setCacheColorHint(Color.TRANSPARENT);		
		mGridView.setOnDragListener(mDragListener);	
		mGridView.setOnItemClickListener(mCourseSelectedContentsOnItemClickListener);
		
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Pauses thumbnail loading during a fling and resumes it on any other scroll
				// state, so decoding does not compete with fast scrolling.
				if (scrollState == SCROLL_STATE_FLING) {
					mImageFetcher.setPauseWork(true);
				} else {
					mImageFetcher.setPauseWork(false);
				}
			}
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});

		// Applies the fixed thumbnail height to the grid items once the layout is done.
		mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mCourseSelectedContentsAdapter.setItemHeight(mGridThumbSizeHeight);
			}
		});

		// Shares the single fetcher with the adapter and routes delete-button clicks to
		// btnDeleteListener, which reads the row position from the button tag.
		mCourseSelectedContentsAdapter.setImageFetcher(mImageFetcher);
		mCourseSelectedContentsAdapter.registerOnDeleteBtnListener(btnDeleteListener);
		mGridView.setAdapter(mCourseSelectedContentsAdapter);			
	}
	
	private void initListView() {
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setCacheColorHint(Color.TRANSPARENT);	
		mListView.setOnDragListener(mDragListener);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(mCourseSelectedContentsOnItemClickListener);
		// Quiz rows report deletes through the same listener as the grid; its QUIZBANK branch
		// handles them.
		mCourseSelectedQuizAdapter.registerOnClickListener(btnDeleteListener);	
		mListView.setAdapter(mCourseSelectedQuizAdapter);
	}
	
	private void initWidget() {
		// Contents mode shows the grid with no divider. The path bar shows only for the library
		// source. Quiz mode shows the list, with divider and path bar only for the quizbank
		// source.
		if(mode == MODE.CONTENTS) {
			mDivider.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			if(mIsFromFragment == 1) {
				mPathRelativeLayout.setVisibility(View.GONE);
			} else if(mIsFromFragment == 2) {
				mPathRelativeLayout.setVisibility(View.VISIBLE);
			}
		} else {
			mListView.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
			if(mIsFromFragment == 4) {
				mDivider.setVisibility(View.GONE);
				mPathRelativeLayout.setVisibility(View.GONE);
			} else if(mIsFromFragment == 3) {
				mDivider.setVisibility(View.VISIBLE);
				mPathRelativeLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void initDataList() {
		mCourseSelectedContentsAdapter = new CourseSelecedContentsGridAdapter(mContext);		
		mContentsListData = new ArrayList<ContentsFolderListData>();
		// The adapter keeps this same list object, so later changes need only a notify.
		mCourseSelectedContentsAdapter.setData(mContentsListData);
	}
	
	private void initQuizDataList() {
		mCourseSelectedQuizAdapter = new CourseSelectedQuizListAdapter(mContext);
		mQuizBankListData = new ArrayList<QuizBankFolderListData>();
		mQuizBankListDataOrigin = new ArrayList<QuizBankFolderListData>();
		// Only the shown list goes to the adapter; mQuizBankListDataOrigin is never displayed.
		mCourseSelectedQuizAdapter.setQuizData(mQuizBankListData);	
	}

	private void initImageFetcher()
	{
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), IMAGE_CACHE_DIR);

		// Set memory cache to 20% of app memory
		cacheParams.setMemCacheSizePercent(0.2f);
		
		// The fetcher decodes thumbnails at the grid size read in the constructor and shows the
		// file_type_image drawable while loading.
		mImageFetcher = new ImageFetcher(getActivity(), mGridThumbSizeWidth, mGridThumbSizeHeight);
		mImageFetcher.setLoadingImage(R.drawable.file_type_image);
		mImageFetcher.addImageCache(getActivity().getFragmentManager(), cacheParams);
	}
		
	private void initSetPathLayout() {
		// Path helper used for the library and quizbank sources to show the current category path.
		mUploadServerPath = new CourseContentsUploadPath(mContext);
		mUploadServerPath.setCategoryLayout(mCategoryLayout);
		mUploadServerPath.setFragmentType(CourseContentsUploadPath.COURSE_SELECTED_TYPE);
	}
	
	/**
	 * Clears in place so the adapter keeps pointing at the same list object.
	 */
	private void clearContentsListData() {
		if(null != mContentsListData) {
			mContentsListData.clear();
		}
	}
	
	private void clearQuizBankListData() {
		if(null != mQuizBankListData) {
			mQuizBankListData.clear();
		}
		if(null != mQuizBankListDataOrigin) {
			mQuizBankListDataOrigin.clear();
		}
	}
	
	/**
	 * The lookup key is the type string followed by the decimal id; a type string s with id 12
	 * gives s then "12".
	 */
	public String getCategoryPath(int categoryId, String categoryType)
	{
		return LibraryContentCategoryInfoFactory.getCategoryPath(categoryType + categoryId);
	}
	
	/**
	 * Drops a QUIZ or POLL header row from the shown list when no non-header row of that form
	 * remains. QUESTION headers are not checked here.
	 */
	private void removeQuizTitle() {
		for(int i=0; i<mQuizBankListData.size(); i++) {
			if(mQuizBankListData.get(i).isSearchTitle() && mQuizBankListData.get(i).getQuizForm().equalsIgnoreCase("QUIZ")) {
				if(!hasQuizFormData("QUIZ")) {
					mQuizBankListData.remove(i);
				}
			} else if(mQuizBankListData.get(i).isSearchTitle() && mQuizBankListData.get(i).getQuizForm().equalsIgnoreCase("POLL")) {
				if(!hasQuizFormData("POLL")) {
					mQuizBankListData.remove(i);
				}
			}
		}
	}
	
	private void updateServerContentsFolderList(List<ContentsCategoriesInfo> contentsInfo)		
	{
		// Replaces the list with the server reply. An empty reply shows the no-data panel and
		// refreshes the now empty grid.
		clearContentsListData();

		if(contentsInfo.isEmpty())  {
			receivedEmpty();
			updateAdpaterList();
			return;
		}
		for(ContentsCategoriesInfo data : contentsInfo)
		{
			// Child folders are added before the files of each category, so folders come first in
			// the grid.
			makeSubFolderList(data.getChildCategoriesInfo());
			
			List<ContentsInfo> contents = data.getContentsInfo();
			// A category with no files ends the whole fill. The panel shows data if it had child
			// folders and no-data if not.
			if(contents.size() == 0 || contents.isEmpty()) {				
				if(data.getChildCategoriesInfo().size() <= 0) {
					receivedEmpty();
				} else {
					receivedData();
				}
				updateAdpaterList();
				return;
			}
			for(ContentsInfo content : contents) {
				// Parses the server time stamp with date and time joined without a separator and a
				// zone suffix.
				Date date = DateUtil.stringToDate(content.getCreateDatetime(), "yyyy-MM-ddHH:mm:ssZ");				
				int grid_res_id = LibraryThumbnails.getInstance().getFileExtensionIconGrid(content.getExtension(), content.getType());
				boolean isBookmark = setBookMarkData(content);				
				String title = content.getFileName();
				// A file with no name gets the "no name" string. The name is written back so
				// makeContentListData can trim it without a null.
				if(null == title || title.isEmpty()) {
					title = mContext.getResources().getString(R.string.contents_no_name);
					content.setFileName(title);
				}				
				// -1 means no list thumbnail; only the grid icon is used here.
				makeContentListData(-1, grid_res_id, content, date, isBookmark, data.getCategoryType());
			}	
		}
		receivedData();
		updateAdpaterList();
	}

	/**
	 * Cycles folder art by category id modulo 4. An id of 6 gives 2, so bg_08 with the pdf icon; 9
	 * gives 1, so bg_10 with the txt icon. A negative id has a negative remainder in Java and
	 * falls to the last branch.
	 */
	private void makeSubFolderList(List<ChildCategoriesInfo> childCategories) {
		if((null != childCategories) && (childCategories.size() > 0)) {
			int gridFolderBackgroundId;
			int gridFolderCabinetBackId;
			
			for(int i = 0 ; i < childCategories.size() ; i++) {
				if((childCategories.get(i).getCategoryID() % 4) == 0) {
					gridFolderBackgroundId = R.drawable.file_type_document_bg_04;
					gridFolderCabinetBackId = R.drawable.file_type_hwp;
				} else if((childCategories.get(i).getCategoryID() % 4) == 1)    {
					gridFolderBackgroundId = R.drawable.file_type_document_bg_10;
					gridFolderCabinetBackId = R.drawable.file_type_txt;
				} else if((childCategories.get(i).getCategoryID() % 4) == 2) {
					gridFolderBackgroundId = R.drawable.file_type_document_bg_08;
					gridFolderCabinetBackId = R.drawable.file_type_pdf;
				} else {
					gridFolderBackgroundId = R.drawable.file_type_document_bg_06;
					gridFolderCabinetBackId = R.drawable.file_type_snote;
				}
				
				mContentsListData.add(new ContentsFolderListData(childCategories.get(i).getCategoryID(),
						childCategories.get(i).getCategoryName(),
						4,
						-1,
						null,
						null,
						R.drawable.file_type_folder_cabinet_s,
						gridFolderBackgroundId,
						gridFolderCabinetBackId,
						true));
			}
		}
	}
	
	/**
	 * Rows built here get id -100, which getUploadContentList and getCurrExistContentsCount treat
	 * as already on the server and not uploadable.
	 */
	private void makeContentListData(int list_res_id, int grid_res_id, ContentsInfo content, Date date, boolean isBookMark, int categoryType) {
		if (mContentsListData != null) {
			mContentsListData.add(new ContentsFolderListData(
					-100, 						    //checkbox id(position)
					content.getType(),				//file type
					content.getFileName().trim(),	//file name
					content.getExtension(),			//file extension
					content.getFilePath(),			//file path
					categoryType,					//file category type
					date,							//file create date
					content.getFilePath(),			//file url
					list_res_id,					//list thumbnail id
					grid_res_id,					//grid thumbnail id
					content.getBookmarkName(),		//book mark name
					content.getBookmarkUrl(),		//book mark url
					content.getAppsInfo(),			//apps info
					content.getIconType(),			//icon type
					isBookMark,
					content.getImageUrl(),
					false)); 			//isfolder
		}
	}
	
	/**
	 * Besides reporting whether the row is a bookmark, this rewrites names. A bookmark name, when
	 * present, becomes the file name. Otherwise the default bookmark string becomes the bookmark
	 * name, and also the file name if that was null.
	 */
	private boolean setBookMarkData(ContentsInfo content) {
		boolean isBookmarkExist = false;
		// type 2 is a bookmark link
		if (content.getType() == 2) {
			isBookmarkExist = true;									
			if(null != content.getBookmarkName() && !content.getBookmarkName().isEmpty()) {
				content.setFileName(content.getBookmarkName());
			} else {
				String bookmark = mContext.getResources().getString(R.string.contents_sub_Bookmark_action_bar);
				content.setBookmarkName(bookmark);
				if(null == content.getFileName()) {
					content.setFileName(content.getBookmarkName());
				}
			}
		} 	
		return isBookmarkExist;
	}
	
	/**
	 * First step of the quiz bank load: empties both lists, then adds each category's child
	 * folders and its quiz/poll items. Panels and adapter are left for updateQuestionCategories,
	 * except when the reply is empty.
	 */
	public void updateQuizCategories(List<ContentsCategoriesInfo> categories) {		
		clearQuizBankListData();
		if(categories.isEmpty()) {
			receivedEmpty();
		} else {
			for(ContentsCategoriesInfo data : categories)
			{
				makeQuizSubFolderList(data.getChildCategoriesInfo(), data.getCategoryType());							
				List<LmsQuizPollListItem> quizInfo = data.getQuizInfo();				
				if(quizDataValidCheck(quizInfo)) {
					updateQuizPollList(quizInfo);
				}									
			}
		}           
	}
	
	/**
	 * Second step: appends questions without clearing. If anything is present, the list is
	 * re-sorted into sections and the content panel shown, and the adapter is notified either way.
	 */
	public void updateQuestionCategories(List<ContentsCategoriesInfo> categories) 
	{		
		if(categories.isEmpty()) {
			receivedEmpty();
		} else {
			for(ContentsCategoriesInfo data : categories) {	
				List<QuestionList> questionInfo = data.getQuestionInfo();
				if(questionsDataValidCheck(questionInfo)) {
					updateQuestionList(questionInfo);
				}						
			}
			
			if((null != mQuizBankListData) && (mQuizBankListData.size() > 0)) {
				sortingQuizData();
				receivedData();
			} else {
				receivedEmpty();
			}
			updateQuizAdapter(); 		
		}				
	}
	
	/**
	 * True only for a non-null, non-empty list; the list checker below follows the same rule.
	 */
	private boolean quizDataValidCheck(List<LmsQuizPollListItem> quizInfo) {
		return (null != quizInfo && !quizInfo.isEmpty());
	}
	
	private boolean questionsDataValidCheck(List<QuestionList> questionInfo) {
		return (null != questionInfo && !questionInfo.isEmpty());
	}

	/**
	 * Folder rows use the form "FOLDER". Each list gets its own object built from the same values.
	 */
	private void makeQuizSubFolderList(List<ChildCategoriesInfo> childCategories, int categoryType) {
		try {
			if((childCategories != null) && (childCategories.size() > 0)) {
				for(int i = 0 ; i < childCategories.size() ; i++) {
					mQuizBankListData
					.add(new QuizBankFolderListData(childCategories.get(i).getCategoryID(),
							childCategories.get(i).getCategoryName(), 
							"FOLDER", 
							R.drawable.file_type_folder_cabinet_s, 
							false, true, categoryType));
					mQuizBankListDataOrigin
					.add(new QuizBankFolderListData(childCategories.get(i).getCategoryID(),
							childCategories.get(i).getCategoryName(), 
							"FOLDER", 
							R.drawable.file_type_folder_cabinet_s, 
							false, true, categoryType));				
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}        
	}
	
	private void updateQuizPollList(List<LmsQuizPollListItem> quizpollInfo) {
		for(LmsQuizPollListItem data : quizpollInfo) {
			
			String description = data.getIntroduction();
			boolean isDescription;				
			// The description flag is false for a null or empty introduction.
			if(null == description || description.isEmpty()) {
				isDescription = false;
			} else {
				isDescription = true;
			}
			
			String title = data.getQuizTitle();
			if(null == title || title.isEmpty()) {
				title = mContext.getResources().getString(R.string.contents_no_name);
				data.setQuizTitle(title);
			}
			
			String quizForm = data.getQuizForm();
			String form = null;
			String extension =".zip";
			// A missing form counts as a quiz and is written back as "1" so the id below can be
			// parsed. "1" maps to QUIZ and "2" to POLL.
			if(null == quizForm || quizForm.isEmpty()) {
				form = "QUIZ";
				data.setQuizForm("1");
			} else if(quizForm.equalsIgnoreCase("1")) {
				form = "QUIZ";
			} else if(quizForm.equalsIgnoreCase("2")) {
				form = "POLL";
			}									
						
			int grid_res_id = LibraryThumbnails.getInstance().getFormTypeIcon(form);				
			// The row id joins the form code and the item id: form "2" with id 37 gives "237",
			// parsed to 237, and the file name "POLL37.zip". A join beyond int range, or a
			// non-digit form code, makes parseInt throw.
			mQuizBankListData.add(new QuizBankFolderListData(
					-100,
					data.getTitle(), 
					form, 
					data.getIntroduction(), 
					data.getFileUrl(), 
					data.getFileSize(), 
					form + String.valueOf(data.getID()) + extension, 
					Integer.parseInt(data.getQuizForm() + String.valueOf(data.getID())), 
					data.getScore(), 
					data.getTimeLimit(), 
					data.getCreateDatetime(), 
					data.getUpdateDateTime(), 
					data.getCategoryType(), 
					data.getCategoryId(),
					isDescription,
					grid_res_id));
			// Same values as the shown row but a separate object, so removals depend on
			// QuizBankFolderListData.equals.
			mQuizBankListDataOrigin.add(new QuizBankFolderListData(
					-100,
					data.getTitle(), 
					form, 
					data.getIntroduction(), 
					data.getFileUrl(), 
					data.getFileSize(), 
					form + String.valueOf(data.getID()) + extension, 
					Integer.parseInt(data.getQuizForm() + String.valueOf(data.getID())), 
					data.getScore(), 
					data.getTimeLimit(), 
					data.getCreateDatetime(), 
					data.getUpdateDateTime(), 
					data.getCategoryType(), 
					data.getCategoryId(),
					isDescription,
					grid_res_id));
		}
	}
	
	/**
	 * Question rows use form "QUESTION" and code "3". Id 5 gives row id 35 and file name
	 * "QUESTION5.sqt". Score and time limit are 0.
	 */
	private void updateQuestionList(List<QuestionList> questionInfo) {		
		for(QuestionList data : questionInfo) {
			int grid_res_id = LibraryThumbnails.getInstance().getFormTypeIcon("QUESTION");	
			
			String description = data.getBodyText();
			boolean isDescription;				
			if(null == description || description.isEmpty()) {
				isDescription = false;
			} else {
				isDescription = true;
			}
			
			String title = data.getTitle();
			if(null == title || title.isEmpty()) {
				title = mContext.getResources().getString(R.string.contents_no_name);
				data.setTitle(title);
			}
			
			String extension = ".sqt";
			String form = "QUESTION";
			String quizForm = "3"; 
			QuizBankFolderListData questionData = new QuizBankFolderListData(-100,
					data.getTitle(),
					form,
					description,
					data.getFileUrl(),
					data.getFileSize(),
					form + String.valueOf(data.getID()) + extension,
					Integer.parseInt(quizForm + String.valueOf(data.getID())), 
					0,								//score
					0,								//time_limit
					data.getCreateDatetime(), 
					data.getUpdateDateTime(), 
					data.getCategoryType(), 
					data.getCategoryId(),			
					isDescription,
					grid_res_id);
			// Unlike quiz rows, the same question object goes into both lists.
			mQuizBankListData.add(questionData);
			mQuizBankListDataOrigin.add(questionData);
		}
	}
	
	/**
	 * Builds the three header rows from localized strings; sortingQuizData adds them only when
	 * their form has items.
	 */
	private void makeTitle() {
		mQuizTitleData = new QuizBankFolderListData(true, mContext.getResources().getString(R.string.quizbank_quiz), "QUIZ");
		mPollTitleData = new QuizBankFolderListData(true, mContext.getResources().getString(R.string.quizbank_poll), "POLL");
		mQuestionTitleData = new QuizBankFolderListData(true, mContext.getResources().getString(R.string.quizbank_question), "QUESTION");
	}
	
	/**
	 * Searches the shown list, not mQuizBankListDataOrigin, and skips header rows, so a section
	 * with only its header counts as empty.
	 */
	public boolean hasQuizFormData(String quizForm) {
		boolean bfound = false;		
		for(int i=0; i<mQuizBankListData.size(); i++) {
			if((mQuizBankListData.get(i).getQuizForm().equalsIgnoreCase(quizForm))
					&& (!mQuizBankListData.get(i).isSearchTitle())) {
				bfound = true;
				break;
			}
		}
		return bfound;
	}
	
	/**
	 * Compares the row's form with the given form, ignoring case.
	 */
	public boolean isQuizFormData(QuizBankFolderListData data, String quizForm) {		
		return data.getQuizForm().equalsIgnoreCase(quizForm);
	}
	
	/**
	 * Rebuilds both lists from mQuizBankListDataOrigin in the order folders, then POLL, QUIZ and
	 * QUESTION, each as header followed by its items. Origin [quizA, folder F, pollB, q1] becomes
	 * [F, poll header, pollB, quiz header, quizA, question header, q1]. Rows that are not folders
	 * and have none of those three forms are left out of the result.
	 */
	public void sortingQuizData() {
		ArrayList<QuizBankFolderListData> tempList = new ArrayList<QuizBankFolderListData>();
		if((null != mQuizBankListDataOrigin) && (mQuizBankListDataOrigin.size() > 0)) {
			for(int i=0; i<mQuizBankListDataOrigin.size(); i++) {
				QuizBankFolderListData data = mQuizBankListDataOrigin.get(i);
				if(data.getIsFolder()) {
					tempList.add(data);
				}
			}
			
			// Presence is checked on the shown list, but a missing header is added to Origin so
			// the scans below pick it up.
			if(hasQuizFormData("POLL")) {
				boolean hasPollTitle = false;
				for(int i=0; i<mQuizBankListDataOrigin.size(); i++) {
					if( (mQuizBankListDataOrigin.get(i).isSearchTitle()) && 
						(mQuizBankListDataOrigin.get(i).getQuizForm().equalsIgnoreCase("POLL")) ) {
						hasPollTitle = true;
					}				
				}
				if(!hasPollTitle) {
					mQuizBankListDataOrigin.add(mPollTitleData);
				}
				
				for(int i=0; i<mQuizBankListDataOrigin.size(); i++) {
					QuizBankFolderListData data = mQuizBankListDataOrigin.get(i);
					if( (data.getQuizForm().equalsIgnoreCase("POLL")) && 
						(data.isSearchTitle()) ) {
						tempList.add(data);
					}
				}
				
				for(int i=0; i<mQuizBankListDataOrigin.size(); i++) {
					QuizBankFolderListData data = mQuizBankListDataOrigin.get(i);
					if( (data.getQuizForm().equalsIgnoreCase("POLL")) && 
						(!data.isSearchTitle()) ) {
						tempList.add(data);
					}
				}			
			}
			
			if(hasQuizFormData("QUIZ")) {
				boolean hasQuizTitle = false;
				for(int i=0; i<mQuizBankListDataOrigin.size(); i++) {
					if( (mQuizBankListDataOrigin.get(i).isSearchTitle() &&
						(mQuizBankListDataOrigin.get(i).getQuizForm().equalsIgnoreCase("QUIZ"))) ) {
						hasQuizTitle = true;
					}
				}
				if(!hasQuizTitle) {
					mQuizBankListDataOrigin.add(mQuizTitleData);
				}
								
				for(int i=0; i<mQuizBankListDataOrigin.size(); i++) {
					QuizBankFolderListData data = mQuizBankListDataOrigin.get(i);
					if( (data.getQuizForm().equalsIgnoreCase("QUIZ")) && 
						(data.isSearchTitle()) ) {
						tempList.add(data);
					}
				}
				
				for(int i=0; i<mQuizBankListDataOrigin.size(); i++) {
					QuizBankFolderListData data = mQuizBankListDataOrigin.get(i);
					if( (data.getQuizForm().equalsIgnoreCase("QUIZ")) && 
						(!data.isSearchTitle()) ) {
						tempList.add(data);
					}
				}
			}
			
			if(hasQuizFormData("QUESTION")) {
				boolean hasQuestionTitle = false;
				for(int i=0; i<mQuizBankListDataOrigin.size(); i++) {
					if( (mQuizBankListDataOrigin.get(i).isSearchTitle()) && 
						(mQuizBankListDataOrigin.get(i).getQuizForm().equalsIgnoreCase("QUESTION")) ) {
						hasQuestionTitle = true;
					}
				}
				if(!hasQuestionTitle) {
					mQuizBankListDataOrigin.add(mQuestionTitleData);
				}
								
				for(int i=0; i<mQuizBankListDataOrigin.size(); i++) {
					QuizBankFolderListData data = mQuizBankListDataOrigin.get(i);
					if( (data.getQuizForm().equalsIgnoreCase("QUESTION")) && 
						(data.isSearchTitle()) ) {
						tempList.add(data);
					}
				}
				
				for(int i=0; i<mQuizBankListDataOrigin.size(); i++) {
					QuizBankFolderListData data = mQuizBankListDataOrigin.get(i);
					if( (data.getQuizForm().equalsIgnoreCase("QUESTION")) && 
						(!data.isSearchTitle()) ) {
						tempList.add(data);
					}
				}
			}
			
			// Both lists are refilled with the same objects in the same order, which the
			// positional delete in btnDeleteListener needs. Nothing changes when Origin is empty.
			mQuizBankListData.clear();			
			for(int i=0; i<tempList.size(); i++) {
				mQuizBankListData.add(tempList.get(i));
			}
			
			mQuizBankListDataOrigin.clear();
			for(int i=0; i<mQuizBankListData.size(); i++) {
				mQuizBankListDataOrigin.add(mQuizBankListData.get(i));
			}
		}
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		// Only contents mode makes the image fetcher, in onCreateView; a recreated fragment that was
		// replaced before then has none.
		if(mImageFetcher != null) {
			mImageFetcher.closeCache();	
		}		
	}
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
	}
	
	/**
	 * Contents mode only, since just that mode makes the fetcher: stops pending thumbnail work and
	 * writes the cache out. onResume lets work start again.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		if(mode == MODE.CONTENTS) {
			mImageFetcher.setPauseWork(false);
			mImageFetcher.setExitTasksEarly(true);
			mImageFetcher.flushCache();	
		}			
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		if(mode == MODE.CONTENTS) {
			mImageFetcher.setExitTasksEarly(false);
		}				
	}	
	
	/**
	 * Null-guarded because quiz mode never creates the grid adapter.
	 */
	private void updateAdpaterList()
	{
		if(mCourseSelectedContentsAdapter != null)
		{
			mCourseSelectedContentsAdapter.notifyDataSetChanged(); 
		}

	}
	
	private void updateQuizAdapter() {
		if(null != mCourseSelectedQuizAdapter) {
			mCourseSelectedQuizAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Shows only the progress bar while a server request is pending; a reply then switches panels.
	 */
	private void waitResult()
	{
		try
		{			
			mProgress.setVisibility(View.VISIBLE);
			mContent.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.GONE);
		}catch(Exception e){e.printStackTrace();}
	}

	private void requestContentsList(int categoryId, int categoryType)
	{
		waitResult();
		// The reply arrives in mHandler as HANDLER_EVENT_RESULT_CONTENTS_GET.
		mLibContentsSeverRequest.requestGetContentsList(categoryId, categoryType);
	}
	
	/**
	 * Sends a delete for one content id, wrapped in a DeleteObject with category id 0 and type 1
	 * and serialized to JSON with Gson.
	 */
	private void requestDeleteBookmark(ContentsFolderListData data) {
		DeleteObject info = new DeleteObject();
		ArrayList<IdInfo> list = new ArrayList<IdInfo>();
		IdInfo id = new IdInfo();
		id.setId(data.getId());		
		list.add(id);
		info.setContents(list);
		info.setCategoryId(0);
		info.setCategoryType(1);
		Gson gson = new Gson();
		String jsonString = gson.toJson(info);		
		mLibContentsSeverRequest.requestDeleteContents(jsonString, 0);
	}
	
	private void requestQuizPollList(int categoryId, int categoryType) {
		waitResult();
		// The request object takes type before id; the trailing 0 is passed as given.
		mQuizBankServerRequest.requestQuizPollList(categoryType, categoryId, 0);
	}
	
	private void requestQuestionList(int categoryId, int categoryType) {
		waitResult();
		mQuizBankServerRequest.requestGetQuestionList(categoryType, categoryId, 0);
	}
	
	
	
	/**
	 * Course source returns the module data's filtered view of the list. The others return the
	 * live list itself. Quiz mode returns null, since the list is never created there.
	 */
	public ArrayList<ContentsFolderListData> getContentsFolderListData() {
		return (null != mContentsListData) ? ((mIsFromFragment == 1) ? mCourseModuleSendData.getFilteredContentsFolderListData(mContentsListData) : mContentsListData) : null;		
	}
	
	/**
	 * Quizbank source returns a new list without headers, folders and -100 rows. Other sources let
	 * the module data filter. Null when the quiz lists were never created.
	 */
	public ArrayList<QuizBankFolderListData> getQuizListData() {
		ArrayList<QuizBankFolderListData> list = null;		
		if(null != mQuizBankListData) {
			if(mIsFromFragment == 3) {
				list = new ArrayList<QuizBankFolderListData>();
				for(QuizBankFolderListData data : mQuizBankListData) {
					if((!data.isSearchTitle()) && (!data.getIsFolder()) && (data.getID() != -100)) {
						list.add(data);
					}
				}
			} else {
				list = mCourseModuleSendData.getFilteredQuizListData(mQuizBankListData);	
			}			
		}
		return list;		
	}
	
	public int getCurrentCategoryId() {
		return mCategoryId;
	}
	
	public int getCurrentCategoryType() {
		return mCategoryType;
	}
	
	/**
	 * Shows the no-data panel inside the content area, with image and help text for files or for
	 * quizzes and polls by mode.
	 */
	private void receivedEmpty()
	{
		try
		{
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
			mContent.setVisibility(View.VISIBLE);			
			mNetworkError.setVisibility(View.GONE);			
			
			if(mode == MODE.CONTENTS) {
				mNoDataImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_item_contents));
				mNoDataTxt.setText(mContext.getResources().getString(R.string.course_detail_add_files_help_text));
			} else {
				mNoDataImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_item_quiz));
				mNoDataTxt.setText(mContext.getResources().getString(R.string.course_detail_add_quiz_and_poll_help_text));
			}
		}catch(Exception e){e.printStackTrace();}
	}

	private void receivedData()
	{
		try
		{
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mContent.setVisibility(View.VISIBLE);			
			mNetworkError.setVisibility(View.GONE);			
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Hides everything but the error panel and tells the tab view with a message code 10002
	 * obtained from mHandler, whose switch has no case for that code.
	 */
	private void receivedError()
	{
		try
		{
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mContent.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.VISIBLE);		
			if(null != mUploadTabView) {
				mUploadTabView.updateStateMessage(mHandler.obtainMessage(10002));
			}
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Adds local files by path. The name is the part after the last slash of the text before the
	 * first dot, and the extension is the text after the last dot, so "/dir/notes.txt" gives
	 * "notes" and "txt". These rows get id 1 rather than -100, so getUploadContentList keeps them.
	 */
	@Override
	public void updateOthersContentView(ArrayList<String> uploadList, int FileType) 
	{
		String fullPath;
		String fileName;
		String extension;
		for(int i = 0 ; i < uploadList.size() ; i++) {
			fullPath = uploadList.get(i);
			String[] filenameArray = fullPath.split("\\.");
			fileName = filenameArray[0].substring(filenameArray[0].lastIndexOf("/")+1, filenameArray[0].length());
			extension = filenameArray[filenameArray.length-1];			
			int grid_res_id = LibraryThumbnails.getInstance().getFileExtensionIconGrid(extension, FileType);
			mContentsListData.add(new ContentsFolderListData(1, FileType, fileName, extension, fullPath, -1, null, null, -1, grid_res_id, "", "", 1, 1, false, true));
		}
		
		// Any added file makes the selection non-empty, so Done is turned on before the grid
		// refreshes.
		if(!mUpload.isDoneMenuEnabled()) {
			mUpload.setDoneMenuEnabled(true);
		}
		
		updateAdpaterList();
		
		scrollBottom(MODE.CONTENTS, mContentsListData.size()-1);
		
		if(null != mContentsListData && mContentsListData.size() != 0) {
			receivedData();
		} else {
			receivedEmpty();
		}
	}
	
	@Override
	public void updateBookMarkContentView(int contentId, String url, String name, int FileType, boolean isCreatedBookmark) {
		// Bookmarks have no extension, so the icon comes from the file type alone. Name and url
		// fill both the title and the bookmark fields.
		int grid_res_id = LibraryThumbnails.getInstance().getFileExtensionIconGrid(null, FileType);
		mContentsListData.add(new ContentsFolderListData(
				contentId, 
				FileType, 
				name, 
				null, 
				null, 
				-1, 
				null, 
				null, 
				-1, 
				grid_res_id, 
				name, 
				url, 
				1, 
				1, 
				true, 
				true,
				isCreatedBookmark)); 
		
		if(!mUpload.isDoneMenuEnabled()) {
			mUpload.setDoneMenuEnabled(true);
		}
		
		updateAdpaterList();
		scrollBottom(MODE.CONTENTS, mContentsListData.size()-1);
		
		if(null != mContentsListData && mContentsListData.size() != 0) {
			receivedData();
		} else {
			receivedEmpty();
		}
	}
	
	/**
	 * Must be called before onCreateView and before any add or delete callback, since those use
	 * both interfaces without null checks (receivedError is the one exception).
	 */
	public void setInterface(CourseContentsUploadInterfaceManager.IUpload iUpload, CourseContentsUploadInterfaceManager.IUploadTabView iUploadTabView)
	{
		mUpload = iUpload;
		mUploadTabView = iUploadTabView;
	}	

	/**
	 * Counts every row, folders and headers included, so it is true even when nothing is
	 * uploadable.
	 */
	public boolean hasQuizData() {
		return (null != mQuizBankListData && mQuizBankListData.size() > 0);
	}
	
	/**
	 * Done stays on only if some row is not a folder, header or -100 row. For [folder, header, row
	 * 212] the count is 2 of 3, leaving 1, so Done is enabled.
	 */
	private void checkQuizDoneMenu() {
		int currExistQuiz = getCurrExistQuizCount();	
		if( (mQuizBankListData.size() - currExistQuiz) == 0 ) {
			mUpload.setDoneMenuEnabled(false);
		} else {
			mUpload.setDoneMenuEnabled(true);
		}
	}	
	
	/**
	 * Counts the rows that can't be uploaded: folders, headers and id -100.
	 */
	private int getCurrExistQuizCount() {
		int count = 0;
		for(int i=0; i<mQuizBankListData.size(); i++) {
			if( (mQuizBankListData.get(i).getIsFolder() || mQuizBankListData.get(i).isSearchTitle()) 
					|| (mQuizBankListData.get(i).getID() == -100) ) {
				count++;
			}
		}	
		return count;
	}

	public boolean hasContentsData() {
		return (null != mContentsListData && mContentsListData.size() > 0);
	}
			
	/**
	 * Counts folders and -100 rows, the grid rows that getUploadContentList leaves out.
	 */
	private int getCurrExistContentsCount() {
		int Count = 0;
		for(int i=0; i<mContentsListData.size(); i++) {
			if((mContentsListData.get(i).getIsFolder()) || (mContentsListData.get(i).getId() == -100)) {
				Count++;
			}
		}
		return Count;
	}
	
	/**
	 * Enables Done exactly when getUploadContentList would return a non-empty list.
	 */
	private void checkDoneMenu() {
		int currExistContent = getCurrExistContentsCount();	
		if( (mContentsListData.size() - currExistContent) == 0 ) {
			mUpload.setDoneMenuEnabled(false);
		} else {
			mUpload.setDoneMenuEnabled(true);
		}
	}
	
	/**
	 * Matching uses ContentsFolderListData.equals and stops at the first hit.
	 */
	private boolean hasContentItem(ContentsFolderListData data) {
		boolean bfound = false;
		for(int i=0; i<mContentsListData.size(); i++) {
			if(data.equals(mContentsListData.get(i))) {				
				bfound = true;
				break;
			}
		}
		return bfound;
	}
	
	/**
	 * Linear search using QuizBankFolderListData.equals, used to skip duplicates in
	 * updateAddAllQuizList.
	 */
	public boolean hasQuizData(QuizBankFolderListData quiz) {
		boolean bfound = false;		
		for(int i=0; i<mQuizBankListData.size(); i++) {
			if(quiz.equals(mQuizBankListData.get(i))) {
				bfound = true;
				break;
			}
		}
		return bfound;
	}

	@Override
	public void updateaddContentsList(ContentsFolderListData content) {
		if(mode == MODE.CONTENTS) {
			// Shows the content panel even when content is null, in which case nothing is added.
			receivedData();
			if(null != content) {
				if(!mUpload.isDoneMenuEnabled()) {
					mUpload.setDoneMenuEnabled(true);
				}
				mContentsListData.add(content);
				updateAdpaterList();
				// Besides the notify, the adapter gets its own change callback for single adds.
				mCourseSelectedContentsAdapter.dataListChanged();
				scrollBottom(MODE.CONTENTS, mContentsListData.size()-1);
			}			
		}		
	}
		
	@Override
	public void updateaddAllContentsList(ArrayList<ContentsFolderListData> content) {
		if(mode == MODE.CONTENTS) {
			receivedData();
			if(null != content) {
				if(!mUpload.isDoneMenuEnabled()) {
					mUpload.setDoneMenuEnabled(true);
				}
			
				// Bulk add skips folders and anything already present, unlike the single add
				// above.
				for(ContentsFolderListData data : content) {
					if( (!data.getIsFolder()) && (!hasContentItem(data)) ) {
						mContentsListData.add(data);
					}
				}			
				updateAdpaterList();
				scrollBottom(MODE.CONTENTS, mContentsListData.size()-1);
			}											
		}		
	}

	@Override
	public void updatedelContentsList(ContentsFolderListData content) {
		if(mode == MODE.CONTENTS) {
			if(null != content) {
				// Removes the first equal row; the Done state is then re-checked against the rows
				// that remain.
				mContentsListData.remove(content);	
				updateAdpaterList();
				scrollBottom(MODE.CONTENTS, mContentsListData.size()-1);
				checkDoneMenu();
			}
			
			if((null == mContentsListData) || (mContentsListData.size() == 0)) {
				receivedEmpty();
			}			
		}		
	}
	
	@Override
	public void updatedelAllContentsList(ArrayList<ContentsFolderListData> content) {
		if(mode == MODE.CONTENTS) {
			if(null != content) {
				// Folders are never removed by a bulk delete.
				for(ContentsFolderListData data : content) {
					if(!data.getIsFolder()) {
						mContentsListData.remove(data);
					}
				}
				updateAdpaterList();
				scrollBottom(MODE.CONTENTS, mContentsListData.size()-1);
				checkDoneMenu();
			}			
			
			if( (null == mContentsListData) || (mContentsListData.size() == 0)) {
				receivedEmpty();
			}			
		}		
	}
	
	@Override
	public ArrayList<ContentsFolderListData> getUploadContentList() {
		// A new list holding only rows added during this session: folders and server-listed -100
		// rows are excluded.
		ArrayList<ContentsFolderListData> list = new ArrayList<ContentsFolderListData>();
				
		for(int i=0; i<mContentsListData.size(); i++) {
			if( (!mContentsListData.get(i).getIsFolder()) && (mContentsListData.get(i).getId() != -100) ) {
				list.add(mContentsListData.get(i));
			}
		}		
		return list;		
	}
	
	@Override
	public void updateAddQuizList(QuizBankFolderListData quiz) {
		if(mode == MODE.QUIZBANK) {
			receivedData();
			if(null != quiz) {
				if(!mUpload.isDoneMenuEnabled()) {
					mUpload.setDoneMenuEnabled(true);
				}
				// Appended to both lists. In the quizbank source the lists are then regrouped
				// under headers, so the new row may not stay last.
				mQuizBankListData.add(quiz);
				mQuizBankListDataOrigin.add(quiz);
				if(mIsFromFragment == 3) {
					sortingQuizData();
				}			
				updateQuizAdapter();
			}			
		}		
	}

	@Override
	public void updateDeleteQuizList(QuizBankFolderListData quiz) {
		if(mode == MODE.QUIZBANK)  {
			if(null != quiz) {
				// Both lists drop the first equal row. Then the quizbank source removes any header
				// left without items.
				mQuizBankListData.remove(quiz);				
				mQuizBankListDataOrigin.remove(quiz);
				updateQuizAdapter();		
				checkQuizDoneMenu();
			}	
			
			if(mIsFromFragment == 3) {
				removeQuizTitle();
			}
			
			if((null == mQuizBankListData) || (mQuizBankListData.size() == 0)) {
				receivedEmpty();
			}			
		}		
	}

	@Override
	public void updateAddAllQuizList(ArrayList<QuizBankFolderListData> quiz) {		
		if(mode == MODE.QUIZBANK)  {
			receivedData();
			if(null != quiz) {
				if(!mUpload.isDoneMenuEnabled()) {
					mUpload.setDoneMenuEnabled(true);
				}
				
				// Skips folders and rows already in the shown list; each new row goes to both
				// lists.
				for(QuizBankFolderListData data : quiz) {
					if( (!data.getIsFolder()) && (!hasQuizData(data)) ) {
						mQuizBankListData.add(data);
						mQuizBankListDataOrigin.add(data);
					}
				}				
				
				if(mIsFromFragment == 3) {
					sortingQuizData();
				}
				updateQuizAdapter();				
			}			
		}		
	}

	@Override
	public void updateDeleteAllQuizList(ArrayList<QuizBankFolderListData> quiz) {
		if(mode == MODE.QUIZBANK)  {
			if(null != quiz) {
				// Folders are kept. Every other listed row is removed from both lists before the
				// Done state is re-checked.
				for(QuizBankFolderListData data : quiz) {
					if(!data.getIsFolder()) {
						mQuizBankListData.remove(data);
						mQuizBankListDataOrigin.remove(data);
					}
				}				
				updateQuizAdapter();	
				checkQuizDoneMenu();
			}	
			
			if(mIsFromFragment == 3) {
				removeQuizTitle();
			}
			
			if((null == mQuizBankListData) || (mQuizBankListData.size() == 0)) {
				receivedEmpty();
			}			
		}		
	}
	
	private AdapterView.OnItemClickListener mCourseSelectedContentsOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// position indexes mContentsListData in contents mode and mQuizBankListData otherwise,
			// the lists the two adapters show.
			if(mode == MODE.CONTENTS) {
				mContentsListData.get(position).getIsFolder();
			} else {
				mQuizBankListData.get(position).getIsFolder();
			}
		}
	};
	
	
	private final View.OnClickListener btnDeleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The button tag holds the row position as text. The quiz branch is the else of the
			// Button test, so it runs for views that are not Buttons.
			if(v instanceof Button) {
				if(mode == MODE.CONTENTS) {
					int pos = Integer.parseInt(String.valueOf(v.getTag()));
					if(null != mContentsListData && mContentsListData.size() > 0) {
						// In the course source, a bookmark created in this session is also deleted
						// on the server before the row goes.
						if((mIsFromFragment == 1) && 
							(mContentsListData.get(pos).isBookmark()) && 
							(mContentsListData.get(pos).isCreatedBookmark())) {
							requestDeleteBookmark(mContentsListData.get(pos));
						}
						
						// The tab view is told before removal, while the row at pos still exists.
						mUploadTabView.updateDeleteContent(mContentsListData.get(pos));
						try {
							mContentsListData.remove(pos);
						} catch (IndexOutOfBoundsException e) {
							e.printStackTrace();
						}

						if(null == mContentsListData || mContentsListData.size() == 0 ) {							
							receivedEmpty();
						}
						updateAdpaterList();
						
						scrollBottom(MODE.CONTENTS, mContentsListData.size()-1);						
					}
					checkDoneMenu();	
				}				
			} 			
			else if(mode == MODE.QUIZBANK) {
				int position = Integer.parseInt(String.valueOf(v.getTag()));
				if(mQuizBankListData != null && mQuizBankListData.size() > 0) {
					mUploadTabView.updateDeleteQuiz(mQuizBankListData.get(position));
					try {
						// Removal by index from both lists relies on them sharing one order, which
						// paired adds and sortingQuizData keep.
						mQuizBankListData.remove(position);
						mQuizBankListDataOrigin.remove(position);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if(mIsFromFragment == 3) {
						removeQuizTitle();
					}
					
					if(mQuizBankListData == null || mQuizBankListData.size() == 0) {
						receivedEmpty();
					}

					updateQuizAdapter();
				}
				checkQuizDoneMenu();
			}
		}
	};
	
	/**
	 * Returns true for every action so the views keep getting drag events. Only a drop changes
	 * data.
	 */
	private View.OnDragListener mDragListener = new View.OnDragListener(){
		@Override
		public boolean onDrag(View v, DragEvent event) {
		    boolean result = false;
		          
		    if(v == null) {
		        return result;
		    }
		    
		    switch (event.getAction()) {
		    	case DragEvent.ACTION_DRAG_STARTED:  {
		    		result = true;
		    		Log.d(TAG, "*" + TAG + "* ACTION_DRAG_STARTED");
		        }
		    		break;
		                
		        case DragEvent.ACTION_DRAG_ENTERED: {
		        	Log.d(TAG, "*" + TAG + "* ACTION_DRAG_ENTERED");
		        	result = true;		                    
		        }
		        	break;
		                
		        case DragEvent.ACTION_DRAG_EXITED: {
		        	Log.d(TAG, "*" + TAG + "* ACTION_DRAG_EXITED");
		        	result = true;
		        	v.setAlpha(1.0f);
		        }	
		        	break;
		                
		        case DragEvent.ACTION_DRAG_LOCATION: {
		        	Log.d(TAG, "*" + TAG + "* ACTION_DRAG_LOCATION");
		        	result = true;
		        }
		        	break;
		                
		        case DragEvent.ACTION_DRAG_ENDED: {
		            Log.d(TAG, "*" + TAG + "* ACTION_DRAG_ENDED");
		            result = true;
		        }
		        	break;
		                
		        case DragEvent.ACTION_DROP: {
		            Log.d(TAG, "*" + TAG + "* ACTION_DROP");
		            result = true;
		            
		            if(mode == MODE.CONTENTS) {
		            	ArrayList<Integer> newFilesPositions = new ArrayList<Integer>();
			            // Starts one below the current size so the positions recorded are the
			            // indexes of the appended rows: with 3 rows, dropping 2 records 3 and 4.
			            int count = mContentsListData.size()-1;
			            ArrayList<ContentsFolderListData> mDropContentsData;
			            
		            	try {
			            	// The unchecked cast fails only when the local state is not an
			            	// ArrayList; a null local state passes and is skipped below.
			            	mDropContentsData = (ArrayList<ContentsFolderListData>) event.getLocalState();
		            	} catch(ClassCastException e) {
		            		break;
		            	}
			            
			            if(null != mDropContentsData && mDropContentsData.size() > 0) {
			                if(!mUpload.isDoneMenuEnabled()) {
								mUpload.setDoneMenuEnabled(true);
							}
			                
			                for (ContentsFolderListData data : mDropContentsData) {
			                	mContentsListData.add(data);
			                	count++;
			                	newFilesPositions.add(count);			                	
			                }
			                
			                receivedData();			                
			                updateAdpaterList();
			                scrollBottom(MODE.CONTENTS, mContentsListData.size()-1);			                
			                // The adapter gets the indexes of the rows just dropped.
			                mCourseSelectedContentsAdapter.updateLatestFilesPositions(newFilesPositions);			                
			                // Only the first dropped item is reported to the tab view.
			                mUploadTabView.updateAddContent(mDropContentsData.get(0));					            
			            }
		            } else {
		            	ArrayList<Integer> newFilesPositions = new ArrayList<Integer>();
		            	int count = mQuizBankListData.size()-1;
		            	ArrayList<QuizBankFolderListData> mDropQuizData;
		            	try {
		            		mDropQuizData = (ArrayList<QuizBankFolderListData>) event.getLocalState();
						} catch (ClassCastException e) {
							break;
						}
		                
		                if(null != mDropQuizData && mDropQuizData.size() > 0) {
		                	if(!mUpload.isDoneMenuEnabled()) {
								mUpload.setDoneMenuEnabled(true);
							}
		                	
		                	for(QuizBankFolderListData data : mDropQuizData) {
		                		mQuizBankListData.add(data);
		                		mQuizBankListDataOrigin.add(data);
		                		count++;
			                	newFilesPositions.add(count);
		                	}			                
			                
		                    // The quizbank source regroups the lists after the drop, before the
		                    // panel and adapter refresh.
		                    if(mIsFromFragment == 3) {
		                    	sortingQuizData();
		                    }	
			                
			                receivedData();
			                updateQuizAdapter();
			                mUploadTabView.updateAddQuiz(mDropQuizData.get(0));
			                mCourseSelectedQuizAdapter.updateLatestFilesPositions(newFilesPositions);		                
		                }
		            }
		        }
		        break;
		        default:
		        	result = true;
		        	break;
		        }
		        return result;
		    }
	};
}
