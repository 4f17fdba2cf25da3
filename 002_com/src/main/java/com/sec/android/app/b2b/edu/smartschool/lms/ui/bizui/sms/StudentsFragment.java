/*
 * Shows the students of one category (my category, admin category, or all members) as a thumbnail
 * grid and lets the user search, select, remove, delete, add to a category, or pick students for a
 * course. A load starts in initAction, which places a request through ConnectionManager.
 * updateResult turns each reply into a message for mHandler, which validates it and rebuilds
 * arrStudentCategoryMappingData plus the unfiltered copy arrStudentCategoryMappingDataOrigin that
 * search filters against. Selection lives both in each row's checked flag and in the
 * mSelectedData/tempSelectedData maps keyed by member id. The MODE field decides menu items, click
 * behaviour and visible layouts, and the parent handler is told the selection count so it can
 * redraw the action bar.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.resobject.StudentsResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.StudentCategoryMappings;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.userInfo.Member;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.StudentsResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.MemoryUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.SoftInputUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentCategoryMappingObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentMemberId;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentUpdateMembers;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentsCategoriesObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentsUpdateMembersObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.dialog.StudentsCreateStudentDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.dialog.StudentsMemberDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.dialog.StudentsMemberInfoDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.dialog.StudentsSelectCategoryDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.dialog.StudentsSimpleCreateCategoryDialog;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Receives network replies through updateResult and is driven by its parent through mHandler.
 * Dialog activities are started for result and answered in onActivityResult. The selection maps
 * and mContext exist only when the Context constructor is used.
 */
@SuppressLint("UseSparseArrays")
public class StudentsFragment extends Fragment implements IRequestResult, ViewInterfaceManager.IContentView, HandlerBaseCommunication {
	private String TAG = StudentsFragment.class.getSimpleName();
	private Context mContext = null;

	private MenuItem mSearchAddToMyCategoryMenuBtn;
	private MenuItem mSearchResultCancelBtn;
	private MenuItem mCancelMenuBtn;
	private MenuItem mDeleteStudentsMenuBtn;
	private MenuItem mAddToMyCategoryMenuBtn;
	private MenuItem mAddStudentMenuBtn;
	private MenuItem mDoneMenuBtn;
	private MenuItem mEditCategoryBtn;
	private MenuItem mEditCategoryDoneMenuBtn;
	private MenuItem mDeleteMenuBtn;
	private MenuItem mRemoveMenuBtn;
	
	private Button mEditTitleBtn;
	private Button mRemoveMembersBtn;
	private Button mAddMembersBtn;
	private Button mSearchCancelBtn;
	
	private TextView mEditCategoryInfo;
	private TextView mSearchHintView;	
	
	private EditText mSearchEditText;
	
	private VerticalDividerGridView gridView;
	private LinearLayout mNoData;
	private LinearLayout mNoDataNoStudentsLayout;
	private LinearLayout mNetworkError;
	private LinearLayout mContent;
	private LinearLayout searchEmpty;
	private LinearLayout mEditErrorLayout;
	
	private ProgressBar mProgress;
	
	private Handler mParentHandler = null;

	/**
	 * what values of mHandler messages. updateResult posts the RESULT_* codes, and the same switch
	 * also handles ViewInterfaceManager.VIEW_HANDLER_* codes.
	 * PARENT_HANDLER_CONTENTS_ACTION_BAR_STATE is sent to mParentHandler, not to mHandler.
	 */
	private final int RESULT_GET_CATEGORY_MEMBER = 100;
	private final int RESULT_GET_MEMBERS = 102;
	private final int PARENT_HANDLER_CONTENTS_ACTION_BAR_STATE = 103;
	private final int RESULT_REMOVE_MEMBER = 104;

	private final int RESULT_REMOVE_MEMBER_BY_SEARCH = 105;
	private final int RESULT_DELETE_STUDENT_BY_SEARCH = 106;
	private final int RESULT_ADD_TO_MY_CATEGORY_BY_SEARCH = 107;
	private final int RESULT_COMPARE_CATEGORY_MEMBER = 108;

	/**
	 * Request codes for startActivityForResult. onActivityResult dispatches on them, so each
	 * dialog must be started with the code its result branch expects.
	 */
	private final int CREATE_STUDENT = 1;
	private final int DELETE_STUDENTS = 2;
	private final int ADD_TO_MY_CATEGORY = 3;
	private final int ADD_MEMBERS = 4;
	private final int REMOVE_MEMBERS = 5;
	private final int REMOVE_MEMBER = 6;
	private final int RENAME_CATEGORY = 7;
	private final int MEMBER_INFO = 8;
	private final int SEARCH_DELETE_STUDENTS = 10;
	private final int SEARCH_SELECT_CATEGORY = 11;
	private final int SEARCH_REMOVE_CATEGORY = 12;
	
	/**
	 * Values of categoryType. Any other value, including the initial 3, means the all-members list
	 * loaded by requestMemberGetMembers.
	 */
	private final int MY_CATEGORY = 1;
	private final int ADMIN_CATEGORY = 2;
	
	private CheckBox mAllCheckBox;

	private StudentsAdapter mAdapter;
	
	private int mGidThumbSizeHeight;
	private int mGidThumbSizeWidth;
	private ImageFetcher mImageFetcher;
	/**
	 * Both maps are keyed by member id and changed together by selectDataProc/deselectDataProc.
	 * mSelectedData also receives the ids preset from the LIST intent extra and is cleared on many
	 * resets. tempSelectedData only holds rows the user touched in this screen and is never
	 * cleared wholesale, so it decides whether Done is enabled and which checked rows count as
	 * already registered.
	 */
	private Map<Integer, StudentCategoryMappingObject> mSelectedData;
	private Map<Integer, StudentCategoryMappingObject> tempSelectedData;	
	private FrameLayout mSearchFrameLayout;
	private RelativeLayout mSelectLayout;
	private RelativeLayout mEditLayout;
	private LinearLayout mSearchLayout;

	private View mDivider;

	/**
	 * arrStudentCategoryMappingData is what the adapter shows and may be a search subset.
	 * arrStudentCategoryMappingDataOrigin keeps the last full load, and search results are always
	 * drawn from it. Both lists hold the same row objects, so checked flags stay shared between
	 * them.
	 */
	private List<StudentCategoryMappingObject> arrStudentCategoryMappingData;
	private List<StudentCategoryMappingObject> arrStudentCategoryMappingDataOrigin;

	/**
	 * selectedStudentCnt is adjusted step by step on each toggle rather than recounted.
	 * deleteStudentCnt holds the size of the last bulk selection and is set as a side effect of
	 * getSelectedMemberInfo/getSelectedMemberIntegerId; result toasts read it.
	 * removeMemberPosition is the grid index of the single student awaiting remove confirmation.
	 */
	private int selectedStudentCnt=0;
	private int alreadyAddedCnt = 0;
	private int removeMemberPosition = 0;
	private int deleteStudentCnt = 0;
	private int initialStudentCheckedCount = 0;
	private int initialRegisteredStudent = 0;
	
	/**
	 * Records which course mode was entered, so leaving SEARCH_BY_ADD can return to the right one.
	 */
	private boolean isAddByCreateCourse;
	private boolean isCreateCategoryBySearchAddToMyCategory = false;
	
	private int addToMyCategoryId = 0;
	/**
	 * Starts as 3, the all-members value, until initAction(Message) sets it from msg.arg1.
	 */
	private int categoryType = 3;
	private int categoryId = 0;
	private String categoryName = null;
	private int categoryCount = 0;
	private String categoryInfo = null;
	/*Screen modes*/
	public static enum MODE {
		NONE,
		ADD_BY_CREATE_COURSE, 
		ADD_BY_COURSE_DETAIL, 
		EDIT_CATEGORY,
		SEARCH,
		SEARCH_BY_ADD;
	}
	public MODE mode = MODE.NONE;
	
	/**
	 * Subdirectory name passed to ImageCacheParams for the thumbnail disk cache.
	 */
	private final String IMAGE_CACHE_DIR = ".Student/";

	/**
	  * implement IContentView
	  */	
	@Override
	public void sendHandlerMessage(Message viewMsg) {
		// Lets the parent hand in messages. They go through the same switch as network results, so
		// everything runs on mHandler's thread.
		mHandler.sendMessage(viewMsg);
	}
	
	@Override
	public Handler getHandler() {
		return mHandler;
	}	
	
	@Override
	public void setParentHandler(Handler parentHandler) {
		mParentHandler = parentHandler;
	}	
	/**
	  * implement IContentView end
	  */	
	/** 
	  * Fragment Flow Start
	  */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent request = getActivity().getIntent();
		if(request != null){
			Bundle bundle = request.getExtras();
			if(bundle != null){
				String type = bundle.getString("TYPE");
				if(type.equalsIgnoreCase("CourseDetail")){
					mode = MODE.ADD_BY_COURSE_DETAIL;
					isAddByCreateCourse = false;
				}else if(type.equalsIgnoreCase("CreateCourse")){
					mode = MODE.ADD_BY_CREATE_COURSE;
					isAddByCreateCourse = true;
				}
				
				if(request.getIntegerArrayListExtra("LIST") != null){
					ArrayList<Integer> studentIdList = request.getIntegerArrayListExtra("LIST");
					// Starts the counter at the preset count. For example, a LIST of 4 ids gives 4
					// before the user touches anything.
					selectedStudentCnt = studentIdList.size();
					for(int i=0;i<studentIdList.size();i++){
						StudentCategoryMappingObject obj = new StudentCategoryMappingObject();
						obj.setMemberId(studentIdList.get(i));
						mSelectedData.put(studentIdList.get(i), obj);					
					}
				}
			}
		}
		
    	// The memory cache may use 20% of the app's memory budget. Thumbnails are fetched at the
    	// grid dimension size, which is also sent to the server as x_axis/y_axis.
    	ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.20f); 

    	mGidThumbSizeWidth = getResources().getDimensionPixelSize(R.dimen.GidThumbSizeWidth);
    	mGidThumbSizeHeight = getResources().getDimensionPixelSize(R.dimen.GidThumbSizeHeight);
    	mImageFetcher = new ImageFetcher(getActivity(), mGidThumbSizeWidth, mGidThumbSizeHeight);
		mImageFetcher.addImageCache(getActivity().getFragmentManager(), cacheParams);
	}
	
    @Override
    public void onResume() {
        super.onResume();
    	// Lets image tasks run again after onPause told them to exit early. The adapter is redrawn
    	// so rows whose loads were cut short fetch again.
    	mImageFetcher.setExitTasksEarly(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    	// Unpauses first so waiting tasks are not blocked, then makes them exit early and writes
    	// the cache to disk.
    	mImageFetcher.setPauseWork(false);
    	mImageFetcher.setExitTasksEarly(true);
    	mImageFetcher.flushCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    	// The cache stays open until the fragment is destroyed, not merely paused.
    	mImageFetcher.closeCache();
    }	
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
		// Inflated without a parent. Widgets are only looked up here; listeners are attached in
		// onActivityCreated, once the adapter exists.
		View vi = inflater.inflate(R.layout.lms_students_grid_fragment, null);
		vi.setDrawingCacheEnabled(false);
		findLayout(vi);
		return vi;
	}

	/**
	  * findLayout
	  */
	public void findLayout(View vi) {
		mProgress = (ProgressBar)vi.findViewById(R.id.lms_sms_progress_bar);
		mContent = (LinearLayout)vi.findViewById(R.id.lms_sms_linear_main);
		mNoData = (LinearLayout)vi.findViewById(R.id.lms_sms_no_data);
		mNetworkError = (LinearLayout)vi.findViewById(R.id.lms_sms_network_error);
		mNoDataNoStudentsLayout = (LinearLayout)vi.findViewById(R.id.lms_sms_no_data_no_student);	
		
		mSearchFrameLayout = (FrameLayout)vi.findViewById(R.id.lms_sms_search_main_layout);
		
		mSearchLayout = (LinearLayout)vi.findViewById(R.id.lms_sms_search_linear_layout);
		mSearchEditText = (EditText)vi.findViewById(R.id.lms_sms_search_edit);
		mSearchHintView = (TextView)vi.findViewById(R.id.lms_sms_search_hint_text);
		mSearchCancelBtn = (Button)vi.findViewById(R.id.lms_sms_search_cancel_btn);
		mSelectLayout = (RelativeLayout)vi.findViewById(R.id.lms_sms_select_all_layout);
		mAllCheckBox = (CheckBox)vi.findViewById(R.id.lms_sms_check_box);

		mEditErrorLayout = (LinearLayout)vi.findViewById(R.id.lms_sms_category_network_error);
		mEditLayout = (RelativeLayout)vi.findViewById(R.id.lms_sms_edit_mode_layout);
		mEditCategoryInfo = (TextView)vi.findViewById(R.id.lms_sms_edit_mode_category_info);
		mEditTitleBtn = (Button)vi.findViewById(R.id.lms_sms_edit_title);
		mRemoveMembersBtn = (Button)vi.findViewById(R.id.lms_sms_edit_mode_remove_members);
		mAddMembersBtn = (Button)vi.findViewById(R.id.lms_sms_edit_mode_add_members);
		
		gridView = (VerticalDividerGridView)vi.findViewById(R.id.lms_sms_thumnail_gridview);
		searchEmpty = (LinearLayout)vi.findViewById(R.id.lms_sms_search_no_data);
		mDivider = vi.findViewById(R.id.lms_sms_grid_divider);
		
		mAllCheckBox.setChecked(false);
	}

	/**
	 * Needs mAdapter, because row checkboxes and buttons get their listeners through
	 * registListener, so it runs after makeList.
	 */
	private void setEventHandler() {
		setActionbarSearchEventHandler();
		
		mAllCheckBox.setOnClickListener(checkBoxListener);
		mEditTitleBtn.setOnClickListener(btnListener);
		mRemoveMembersBtn.setOnClickListener(btnListener);
		mAddMembersBtn.setOnClickListener(btnListener);
		mNoDataNoStudentsLayout.setOnClickListener(btnListener);
		
		mAdapter.registListener(checkBoxListener, btnListener);
	}
	
	@Override
	public void onActivityCreated(Bundle saveState) {
		super.onActivityCreated(saveState);
		// The order matters: makeList creates the adapter, initGridView attaches it, initWidget
		// sets the starting visibilities, and setEventHandler wires listeners to both views and
		// adapter.
		makeList();
		initGridView();
		initWidget();
		setEventHandler();
	}

	public void makeList() {
		// The adapter is given the same list object that search later clears and refills in place.
		// Loads replace the list, so they call setData again.
		arrStudentCategoryMappingData = new ArrayList<StudentCategoryMappingObject>();
		arrStudentCategoryMappingDataOrigin = new ArrayList<StudentCategoryMappingObject>();
		mAdapter = new StudentsAdapter(mContext);
		mAdapter.setData(arrStudentCategoryMappingData);
	}

	public void initGridView() {
		gridView.setDividerMargin(7,9);
		gridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		gridView.setCacheColorHint(Color.TRANSPARENT);
		gridView.setFastScrollEnabled(false);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
	        @Override
	        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
	            // Pausing image work only while flinging keeps scrolling smooth; loads resume on
	            // any other scroll state.
	            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
	            	mImageFetcher.setPauseWork(true);
	            } else {
	            	mImageFetcher.setPauseWork(false);
	            }
	        }

	        @Override
	        public void onScroll(AbsListView absListView, int firstVisibleItem,
	                int visibleItemCount, int totalItemCount) {
	        }
	    });
		// Runs on every layout pass, so the item height is reapplied after each relayout.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		    	mAdapter.setItemHeight(mGidThumbSizeHeight);
		    }
		});
		gridView.setOnItemClickListener(gridListener);
		mAdapter.setImageFetcher(mImageFetcher);
		gridView.setAdapter(mAdapter);
	}
	
	public void initWidget() {
		// Starts with the optional bars hidden. The divider shows only in NONE and SEARCH, since
		// the course modes show the select-all bar instead.
		searchEmpty.setVisibility(View.GONE);
		mSelectLayout.setVisibility(View.GONE);
		mEditLayout.setVisibility(View.GONE);
		mEditErrorLayout.setVisibility(View.GONE);
		
	    mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	    
		if(mode == MODE.NONE || mode == MODE.SEARCH){
			mDivider.setVisibility(View.VISIBLE);
		}else{
			mDivider.setVisibility(View.GONE);
		}
		
		mNoDataNoStudentsLayout.setClickable(true);
	}
	
	/**
	 * Confirms removal of the single student at removeMemberPosition. The REMOVE_MEMBER result
	 * sends the update request.
	 */
	private void showRemoveDialog() {
		final StringBuilder msg = new StringBuilder();
		String deleteMsg = mContext.getResources().getString(R.string.students_remove_student_body_text);
		msg.append(deleteMsg);
		
		Intent deleteIntent = new Intent(mContext, CommonDialog.class);
		deleteIntent.putExtra("title", R.string.students_set_profile_photo_remove);
		deleteIntent.putExtra("questionString", msg.toString());
		deleteIntent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);
		startActivityForResult(deleteIntent, REMOVE_MEMBER);
		
	}
	
	/**
	 * Reports mSelectedData.size(), not selectedStudentCnt, so preset LIST ids count too. It
	 * requires setParentHandler to have been called.
	 */
	public void setSelectedStudentCount(){
		Message msg = mParentHandler.obtainMessage(PARENT_HANDLER_CONTENTS_ACTION_BAR_STATE);
		msg.arg1 = mSelectedData.size();
		msg.arg2 = 0;
		mParentHandler.sendMessage(msg);
	}
	
	/**
	 * arg1 is 0 (no count). arg2 is 1 for the normal bar and 2 for the search-result bar. obj
	 * tells the parent whether edit mode is on.
	 */
	public void setDefaultActionBar(int selectType, boolean isEditCategory){
		Message msg = mParentHandler.obtainMessage(PARENT_HANDLER_CONTENTS_ACTION_BAR_STATE);
		msg.arg1  = 0;
		msg.arg2 = selectType;
		msg.obj = isEditCategory;
		mParentHandler.sendMessage(msg);
	}
	
	/**
	 * Rows that are both checked and registered (preset and locked in course mode) ignore their
	 * checkbox. Otherwise the row copies the checkbox state and the counter moves by one. In
	 * SEARCH the result action items are enabled only while the counter is above zero.
	 */
	public void selectViewByCheckBox(int position, CheckBox checkBox){

		if((arrStudentCategoryMappingData.get(position).isChecked() != true) || (arrStudentCategoryMappingData.get(position).isRegister() != true)){
			arrStudentCategoryMappingData.get(position).setChecked(checkBox.isChecked());
			if(checkBox.isChecked()){
				selectedStudentCnt++;
				changeSelectedState(arrStudentCategoryMappingData.get(position), true);
			}else{
				selectedStudentCnt--;
				changeSelectedState(arrStudentCategoryMappingData.get(position), false);
			}
			
			if(mode == MODE.SEARCH){
				if(selectedStudentCnt > 0){
					changeSearchActionBarEnabled(true);
				}else{
					changeSearchActionBarEnabled(false);
				}
			}
		}
	}
	
	/**
	 * Toggles the row opposite to its current flag. Locked rows never get here, because
	 * gridListener returns before calling this.
	 */
	public void selectViewByGridView(int position, View view){
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);
		if(arrStudentCategoryMappingData.get(position).isChecked()){
			selectedStudentCnt--;
			arrStudentCategoryMappingData.get(position).setChecked(false);
			changeSelectedState(arrStudentCategoryMappingData.get(position), false);
		}else{
			selectedStudentCnt++;
			arrStudentCategoryMappingData.get(position).setChecked(true);
			changeSelectedState(arrStudentCategoryMappingData.get(position), true);
		}	
		
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Counts checked rows from the start and stops at the first unchecked one, so it equals the
	 * list size only when every row is checked. For example, checked, unchecked, checked gives 1.
	 */
	private int getSelectedStudentCount(){
		int mCount = 0;
		if(arrStudentCategoryMappingData != null){
			for(StudentCategoryMappingObject studentData : arrStudentCategoryMappingData){
				if(!studentData.isChecked()) return mCount;
				mCount++;
			}
		}
		return mCount;
	}
	
	/**
	  * Loads the category given by the message
	  */
	public void initAction(Message msg) {
		if(arrStudentCategoryMappingData != null){
			arrStudentCategoryMappingData.clear();
		}
		if(arrStudentCategoryMappingDataOrigin != null){
			arrStudentCategoryMappingDataOrigin.clear();
		}
		initSearchLayout();
		// The tag stored here is read back by the IME search action and becomes the mode, so
		// searching from a course mode becomes SEARCH_BY_ADD and keeps add semantics.
		if(mode == MODE.ADD_BY_COURSE_DETAIL || mode == MODE.ADD_BY_CREATE_COURSE){
			mSearchEditText.setTag(MODE.SEARCH_BY_ADD);
		}else{
			if(mode == MODE.SEARCH) mode = MODE.NONE;
			mSearchEditText.setTag(MODE.SEARCH);
		}
		try{
			if(msg.arg1 == -1 && msg.arg2 == -1){
				boolean isError = (Boolean)msg.obj;
				if(isError){
					receivedError();
				}else{
					receivedEmpty();
				}
				if(mode == MODE.ADD_BY_COURSE_DETAIL || mode == MODE.ADD_BY_CREATE_COURSE){
					initAddStudentByCourse();
				}else{
					if(mode != MODE.EDIT_CATEGORY){
						initOptionsMenu(false);
					}
				}
				return;
			}
		}catch(Exception e){
		}
		categoryType = msg.arg1;
		categoryId = msg.arg2;
		categoryName = mController.getCategoryName(categoryType, categoryId);
		categoryCount = mController.getCategoryCount(categoryType, categoryId);
		// Builds the edit header, for example name "Math" with count 12 gives "Math (12)". A null
		// name prints as "null".
		categoryInfo = new StringBuilder(String.valueOf(categoryName)).append(" (").append(categoryCount).append(")").toString();
		deleteStudentCnt = 0;
		mAdapter.notifyDataSetInvalidated();
		initOptionsMenu(false);
		// My and admin categories use the same category endpoint, with searchType telling them
		// apart. Every other type loads all members.
		if(categoryType == MY_CATEGORY){
			requestGetMembers(categoryId, categoryType, null);
		}else if(categoryType == ADMIN_CATEGORY){
			requestGetMembers(categoryId, categoryType, null);
		}else{
			requestMemberGetMembers();
		}		
	}
	
	/**
	 * Reloads using the categoryType and categoryId stored by the last initAction(Message).
	 */
	public void initAction() {
		if(categoryType == MY_CATEGORY){
			requestGetMembers(categoryId, categoryType, null);
		}else if(categoryType == ADMIN_CATEGORY){
			requestGetMembers(categoryId, categoryType, null);
		}else{
			requestMemberGetMembers();
		}		
	}	

	/**
	 * Shows the spinner first, because the reply reaches mHandler asynchronously.
	 */
	public void refreshView(){
		waitResult();
		initAction();
	}

	/**
	 * The id goes both into the URL format and into the query parameters. tag is null for a normal
	 * load. "compareMyCategoryMember" makes updateResult route the reply to the add-to-category
	 * comparison instead of the grid. If the factory returns null, no request is placed and
	 * nothing is posted.
	 */
	public void requestGetMembers(int categoryId, int searchType, String tag) {
		RequestParam params = new RequestParam();
		// add Param
		params.addParam("categoryId", String.valueOf(categoryId));
		params.addParam("searchType", String.valueOf(searchType));
		
		params.addParam("x_axis", String.valueOf(getActivity().getResources().getDimensionPixelSize(R.dimen.GidThumbSizeWidth)));
		params.addParam("y_axis", String.valueOf(getActivity().getResources().getDimensionPixelSize(R.dimen.GidThumbSizeHeight)));
		
		StudentsResponseHandler handler = new StudentsResponseHandler(getActivity(), this, "getMembers");

		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		if (connManager != null) {
			connManager.placeRequest(this, RequestURL.STUDENTS_CATEGORY_GET_MEMBERS, MethodType.GET,
					String.format(RequestURL.getURL(RequestURL.STUDENTS_CATEGORY_GET_MEMBERS), categoryId), params, handler, tag,
					"application/json");
		}
	}
	
	/**
	 * Loads every member with memberType 2. The reply goes to RESULT_GET_MEMBERS.
	 */
	public void requestMemberGetMembers() {
		RequestParam params = new RequestParam();
		// add Param
		params.addParam("memberType", String.valueOf(2));
		
		params.addParam("x_axis", String.valueOf(getActivity().getResources().getDimensionPixelSize(R.dimen.GidThumbSizeWidth)));
		params.addParam("y_axis", String.valueOf(getActivity().getResources().getDimensionPixelSize(R.dimen.GidThumbSizeHeight)));
		
		StudentsResponseHandler handler = new StudentsResponseHandler(getActivity(), this, "getMembers");

		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		if (connManager != null) {
			connManager.placeRequest(this, RequestURL.MEMBER_GET_MEMBERS, MethodType.GET,
					RequestURL.getURL(RequestURL.MEMBER_GET_MEMBERS), params, handler, "getMembers",
					"application/json");
		}
	}	
	
	/**
	 * Sends a PUT whose body is the JSON of StudentsUpdateMembersObject; a null list leaves that
	 * field unset. The tag selects the result message in updateResult: "removeMember",
	 * "removeMembers" or "addToMyCategory".
	 */
	public void requestUpdateMember(int categoryId, List<StudentUpdateMembers> addMemeberList, List<StudentUpdateMembers> removeMemberList, String tag) {
		RequestParam params = new RequestParam();
		StudentsUpdateMembersObject updateMembers = new StudentsUpdateMembersObject();
		updateMembers.setCategoryId(categoryId);
		if(addMemeberList != null){
			updateMembers.setAddMembers(addMemeberList);
		}
		if(removeMemberList != null){
			updateMembers.setRemoveMembers(removeMemberList);
		}
		
		Gson gson = new Gson();
		String jsonStr = gson.toJson(updateMembers);
		Log.e(TAG, "jsonStr = " + jsonStr);

		String api = RequestURL.getURL(RequestURL.STUDENTS_CATEGORY_UPDATE_MEMBERS);

		StudentsResponseHandler handler = new StudentsResponseHandler(getActivity(), this, tag);
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		if (connManager != null) {
			connManager.placeRequest(this, RequestURL.STUDENTS_CATEGORY_UPDATE_MEMBERS, MethodType.PUT,
					api, params, jsonStr.getBytes(), handler, tag,
					"application/json");
		}
	}	
	
	/**
	 * The ids are wrapped under "members" by JsonUtil and appended to the URL as the jsonString
	 * query value of a DELETE request, so no body is sent.
	 */
	public void requestDeleteStudents(List<StudentMemberId> members) {
		RequestParam params = new RequestParam();
		String jsonStr = JsonUtil.getJsonSetObjText("members", new Gson().toJson(members));
		String api = RequestURL.getURL(RequestURL.MEMBER_DELETE_MEMBER) + "?jsonString=" + jsonStr;

		StudentsResponseHandler handler = new StudentsResponseHandler(getActivity(), this, "deleteMembers");
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		if (connManager != null) {
			connManager.placeRequest(this, RequestURL.MEMBER_DELETE_MEMBER, MethodType.DELETE,
					api, params, handler, "deleteMembers",
					"application/json");
		}
	}	
	
	/**
	  * Util
	  */	
	public void initSettingData() {
		initSettingMode();
		if(mode == MODE.NONE){
			setDefaultActionBar(1, false);
			initCheckBox();
			mAdapter.setSelectMode(false);
			mAdapter.setSearchMode(false);
			changeViewMode(false);
		}else if(mode == MODE.ADD_BY_COURSE_DETAIL || mode == MODE.ADD_BY_CREATE_COURSE){
			changeViewMode(true);
		}else if(mode == MODE.EDIT_CATEGORY){
			initCheckBox();
			mAdapter.setSelectMode(false);
		}else if(mode == MODE.SEARCH){
			initCheckBox();
			mAdapter.setSelectMode(true);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Picks the menu set. In NONE it depends on category type: edit for my category,
	 * add-to-category for admin, create and delete for all members.
	 */
	public void initSettingMode() {
		if(mode == MODE.NONE){
			if(categoryType == MY_CATEGORY){
				initMyCategoryOptionsMenu();
			}else if(categoryType == ADMIN_CATEGORY){
				initAdminCategoryOptionsMenu();
			}else{
				initAllCategoryOptionsMenu();
			}
		}else if(mode == MODE.ADD_BY_COURSE_DETAIL){
			initAddStudentByCourse();
		}else if(mode == MODE.ADD_BY_CREATE_COURSE){
			initAddStudentByCourse();
		}else if(mode == MODE.EDIT_CATEGORY){
			initMyCategoryEditModeOptionsMenu();
		}else if(mode == MODE.SEARCH){
			initOptionsMenu(false);
		}
	}

	/**
	 * Same as initSettingMode but without the SEARCH branch, so during a search the freshly
	 * inflated items are left as inflated.
	 */
	public void initSettingModeByOnCreateOptionsMenu() {
		if(mode == MODE.NONE){
			if(categoryType == MY_CATEGORY){
				initMyCategoryOptionsMenu();
			}else if(categoryType == ADMIN_CATEGORY){
				initAdminCategoryOptionsMenu();
			}else{
				initAllCategoryOptionsMenu();
			}
		}else if(mode == MODE.ADD_BY_COURSE_DETAIL){
			initAddStudentByCourse();
		}else if(mode == MODE.ADD_BY_CREATE_COURSE){
			initAddStudentByCourse();
		}else if(mode == MODE.EDIT_CATEGORY){
			initMyCategoryEditModeOptionsMenu();
		}
	}
	
	/**
	 * Keeps the select-all bar and the adapter's select mode in step.
	 */
	public void changeViewMode(boolean visibility){
		if(visibility){
			mSelectLayout.setVisibility(View.VISIBLE);
			mAdapter.setSelectMode(true);
		}else{
			mSelectLayout.setVisibility(View.GONE);
			mAdapter.setSelectMode(false);
		}
	}
	
	/**
	 * Clears counters, row flags and mSelectedData. tempSelectedData is not touched here.
	 */
	public void initCheckBox(){
		selectedStudentCnt = 0;
		deleteStudentCnt = 0;
		mAllCheckBox.setChecked(false);
		for(int i=0;i<arrStudentCategoryMappingData.size();i++){
			arrStudentCategoryMappingData.get(i).setChecked(false);
		}
		if(mSelectedData != null){
			mSelectedData.clear();
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns ids from mSelectedData, including preset LIST ids that may not be on screen. The
	 * order follows HashMap iteration, not the grid.
	 */
	public List<Integer> getSelectedStudents(){
		List<Integer> selectedStudentLIst = new ArrayList<Integer>();
		
		Iterator<Integer> it = mSelectedData.keySet().iterator();
		while(it.hasNext()){
			int key = it.next();
			StudentCategoryMappingObject studentListData = mSelectedData.get(key);
			selectedStudentLIst.add(studentListData.getMemberId());
		}
		return selectedStudentLIst;
	}
	
	public List<StudentCategoryMappingObject> getCategoryStudents(){
		return arrStudentCategoryMappingData;
	}

	/**
	  * Adapter Flow
	  */	
	class IdInfo {
		int id;
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
	}

	/**
	 * Handles two kinds of checkbox. The select-all box (lms_sms_check_box) applies its state to
	 * every non-registered row and counts them, then resets the count to 0 if it was unchecked.
	 * Row checkboxes carry their grid position as tag. It uses mDoneMenuBtn, so the options menu
	 * must already be created.
	 */
	private final View.OnClickListener checkBoxListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof CheckBox) {
				CheckBox checkbox = (CheckBox) v;
				if(v.getId() == R.id.lms_sms_check_box){
					selectedStudentCnt = 0;
					initialStudentCheckedCount = 0;
					for(StudentCategoryMappingObject data : arrStudentCategoryMappingData){
						if(data.isRegister() != true){
							changeSelectedState(data, checkbox.isChecked());
							selectedStudentCnt++;
						}
					}

					if(checkbox.isChecked() != true){
						selectedStudentCnt = 0;
						mDoneMenuBtn.setEnabled(false);
					}else{
						mDoneMenuBtn.setEnabled(true);
					}
				}else{
					selectViewByCheckBox(Integer.parseInt(checkbox.getTag().toString()), checkbox);
				}
				
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
				
				// In SEARCH the count decides whether the result actions and Done are enabled and
				// which bar is shown. Elsewhere the parent just gets the new count.
				if(mode == MODE.SEARCH){
					if(selectedStudentCnt > 0){
						changeSearchActionBarEnabled(true);
						setSelectedStudentCount();
						mDoneMenuBtn.setEnabled(true);
					}else{
						changeSearchActionBarEnabled(false);
						setDefaultActionBar(2, false);
						mDoneMenuBtn.setEnabled(false);
					}
				}else{
					setSelectedStudentCount();
				}
			}
		}
	};

	/**
	 * Dispatches row and layout buttons. Row buttons carry their grid position in the tag. The
	 * message button builds an lms message intent whose URI has scheme "msgto", the part "id;name"
	 * (for example "42;Name") and fragment "lmsmsg", plus the sender's details from LMSBasicInfo.
	 */
	private final View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.students_generalinfo_btnMessage) {
				String memberId = Integer.toString(arrStudentCategoryMappingData.get(Integer.parseInt(v.getTag().toString())).getMemberId());
				String memberName = arrStudentCategoryMappingData.get(Integer.parseInt(v.getTag().toString())).getMemberName();
				Intent msgIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("msgto", memberId
						+ ";" + memberName, "lmsmsg"));
				msgIntent.putExtra("usertype", LMSBasicInfo.getUserType());
				msgIntent.putExtra("memberid", LMSBasicInfo.getId());
				msgIntent.putExtra("start_tempclass_teachername",
						LMSBasicInfo.getStartTempClassTeacherName());
				msgIntent.putExtra("start_tempclass_teacherid",
						LMSBasicInfo.getStartTempClassTeacherId());
				startActivity(msgIntent);
			}else if(v.getId() == R.id.lms_sms_no_data_no_student){
				startCreateMemeber("CREATE");
			}else if(v instanceof Button){
				if(v.getId() == R.id.lms_sms_edit_title){
					Intent newDialog = new Intent(mContext,StudentsSimpleCreateCategoryDialog.class);
					newDialog.putExtra("CategoryName", categoryName);
					newDialog.putExtra("CategoryId", categoryId);
					newDialog.putExtra("TYPE", "RenameCategory");
					startActivityForResult(newDialog, RENAME_CATEGORY);
				}else if(v.getId() == R.id.lms_sms_edit_mode_remove_members){
					startMember("RemoveMembers", categoryId, REMOVE_MEMBERS);
				}else if(v.getId() == R.id.lms_sms_edit_mode_add_members){
					startMember("AddMember", categoryId, ADD_MEMBERS);
				}else if(v.getId() == R.id.lms_students_add_members_btn){
					startMember("AddMember", categoryId, ADD_MEMBERS);
				}else if(v.getId() == R.id.students_generalinfo_delete_student_btn){
					removeMemberPosition = Integer.parseInt(String.valueOf(v.getTag()));
					showRemoveDialog();
				}
			}
		}
	};	

	/**
	 * Taps on locked rows are ignored. The condition reads as NONE, or SEARCH without select mode,
	 * since && binds tighter than ||; those cases open member info. In EDIT_CATEGORY only position
	 * 0 reacts, opening add-members. Every other mode toggles selection.
	 */
	public AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	if(view != null){
				if((arrStudentCategoryMappingData.get(position).isChecked() == true) && (arrStudentCategoryMappingData.get(position).isRegister() == true)){
					return;
				}
				
				if(mode == MODE.NONE || mode == MODE.SEARCH && !mAdapter.isSelectMode()){
					startMemberInfo(arrStudentCategoryMappingData.get(position).getMemberId());
				}else{
					if(mode == MODE.EDIT_CATEGORY){
						if(position == 0){
							startMember("AddMember", categoryId, ADD_MEMBERS);
						}
					}else{
						selectViewByGridView(position, view);
						if(mode == MODE.SEARCH || mode == MODE.ADD_BY_COURSE_DETAIL || mode == MODE.ADD_BY_CREATE_COURSE || mode == MODE.SEARCH_BY_ADD){
							if(selectedStudentCnt > 0){
								changeSearchActionBarEnabled(true);
								// Done needs at least one selection made in this screen. Preset
								// LIST ids alone sit in mSelectedData but not in tempSelectedData,
								// so they do not enable it.
								if(tempSelectedData != null && tempSelectedData.size() > 0 ){
									mDoneMenuBtn.setEnabled(true);
								}else{
									mDoneMenuBtn.setEnabled(false);
								}
								setSelectedStudentCount();
							}else{
								changeSearchActionBarEnabled(false);
								mDoneMenuBtn.setEnabled(false);
								setSelectedStudentCount();
							}
						}else{
							setSelectedStudentCount();
						}
						// Checks the all box only when every row is checked; see
						// getSelectedStudentCount.
						if(getSelectedStudentCount() == arrStudentCategoryMappingData.size()){
							mAllCheckBox.setChecked(true);
						}else{
							mAllCheckBox.setChecked(false);
						}
					}
        		}
        	}            
        }
    };

	/**
	 * Cancel first reverts the mode and empties the field, then restores the full list.
	 */
	private final View.OnClickListener searchBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lms_sms_search_cancel_btn:
				//reset Search Edit Text
				pressedSearchCancelBtn();
				setOriginStudentData();
				break;
			}
		}
	};
	
	/**
	 * Typing only changes mode and styling; the actual filtering waits for the IME search action.
	 * Non-empty text turns a course mode into SEARCH_BY_ADD. Empty text turns SEARCH_BY_ADD back
	 * into the course mode recorded by isAddByCreateCourse. NONE stays NONE while typing.
	 */
	private TextWatcher watcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s.toString().trim().length() > 0){
				if(mode == MODE.ADD_BY_COURSE_DETAIL || mode == MODE.ADD_BY_CREATE_COURSE){
					mode = MODE.SEARCH_BY_ADD;
				}else if(mode == MODE.NONE){
					mDivider.setVisibility(View.VISIBLE);
				}
				
				setSearchBackgroundLayout(true);
				mSearchEditText.setCursorVisible(true);
				mSearchCancelBtn.setVisibility(View.VISIBLE);
				mSearchHintView.setVisibility(View.INVISIBLE);
			}else{
				if(mode == MODE.SEARCH_BY_ADD){
					if(isAddByCreateCourse){
						mode = MODE.ADD_BY_CREATE_COURSE;
					}else{
						mode = MODE.ADD_BY_COURSE_DETAIL;
					}
				}else if(mode == MODE.SEARCH){
					mDivider.setVisibility(View.VISIBLE);
				}

				setSearchBackgroundLayout(false);
				mSearchCancelBtn.setVisibility(View.INVISIBLE);
				mSearchHintView.setVisibility(View.VISIBLE);
			}
		}
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * Returns false so the EditText still gets the touch and places the cursor.
	 */
	private View.OnTouchListener searchEditTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				setSearchEditTextFocus(true);
			}
			return false;
		}
	};
	
	/**
	 * On the search key the mode becomes the tag set in initAction (SEARCH or SEARCH_BY_ADD), the
	 * list is filtered, and either results or the empty view is shown. Menu changes apply only to
	 * SEARCH, because course searches keep their Cancel/Done menu. Returning false leaves default
	 * IME handling in place.
	 */
	private TextView.OnEditorActionListener searchEdidtActionListener = new TextView.OnEditorActionListener() {  
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
			switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				Object tag = mSearchEditText.getTag();
				if(tag != null){
					try{
						mode = (MODE)tag;
					}catch (ClassCastException e) {
						e.printStackTrace();
					}
				}else{
					Log.e(TAG, "search mode is null");
				}
				setSearchResultData(v.getText().toString());
				if(arrStudentCategoryMappingData != null && arrStudentCategoryMappingData.size() != 0){
					receivedSearchData();
					if(mode == MODE.SEARCH){
						changeSearchActionBarEnabled(true);
						initSearchResultMode();
						setDefaultActionBar(2, false);
					}
				}else{
					receivedSearchEmpty();
					if(mode == MODE.SEARCH){
						changeSearchActionBarEnabled(false);
						initSearchResultEmptyOptionsMenu();
						setSelectedStudentCount();
					}
				}
				setSearchEditTextFocus(false);
				break;
			}  
			return false;  
		}
	};
	
	/**
	 * Back leaves edit mode first. In SEARCH, back leaves row selection while keeping the results,
	 * and a second back cancels the search. In any other mode it finishes the activity.
	 */
	@Override
	public void sendBackKeyAction(){
		if(mode == MODE.EDIT_CATEGORY){
			startEditMode(false);
		}else if(mode == MODE.SEARCH){
			if(mAdapter != null && mAdapter.isSelectMode()){
				for(StudentCategoryMappingObject data : arrStudentCategoryMappingData){
					changeSelectedState(data, false);
				}
				setDefaultActionBar(2, false);
				mSelectedData.clear();
				changeSearchActionBarEnabled(true);
				initSearchResultMode();
				mAdapter.setSelectMode(false);
				mAdapter.notifyDataSetChanged();
			}else{
				pressedSearchCancelBtn();
				setOriginStudentData();
			}
		}else{
			if(getActivity() != null){
				getActivity().finish();
			}
		}
	}
	
	public void initMode(){
		mode = MODE.NONE;
	}

	/**
	  * Handler Flow
	  */	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Message finishMsg = null;
			switch (msg.what) {
			case RESULT_GET_MEMBERS:{
				if (membersValidCheck(msg.arg1, (List<Member>)msg.obj)) {
					initSettingData();
					updateMembers((List<Member>)msg.obj);
				}
				break;
			}
			case RESULT_GET_CATEGORY_MEMBER:{
				// The edit placeholder row is lost when rows are rebuilt. Edit mode is therefore
				// entered again after each category reload, even when validation failed.
				if (categoryMembersValidCheck(msg.arg1, (List<StudentCategoryMappings>)msg.obj)) {
					initSettingData();
					updateCategoryMembers((List<StudentCategoryMappings>)msg.obj);
				}				
				if(mode == MODE.EDIT_CATEGORY){
					startEditMode(true);
				}
				break;
			}
			// Code 200 returns to NONE and cancels the search. A toast then uses the count from
			// getSelectedMemberIntegerId, and the navigation is refreshed. Any other code shows a
			// failure toast and the current content.
			case RESULT_DELETE_STUDENT_BY_SEARCH:{
				if(msg.arg1 == 200){
					mode = MODE.NONE;
					setDefaultActionBar(1, false);
					initOptionsMenu(false);
					pressedSearchCancelBtn();
					if(deleteStudentCnt > 0){
						String message = String.format(mContext.getResources().getString(R.string.students_delete_student_result_text), deleteStudentCnt);
						deleteStudentCnt = 0;
						ErrorDialog.showGeneralToast(message);
						mController.refreshNavigationView();
					}
				}else{
					String message = mContext.getResources().getString(R.string.students_delete_student_result_fail_text);
					ErrorDialog.showGeneralToast(message);
					receivedData();
				}
				break;
			}
			// The toast depends on how many selected students were already in the target. For
			// example, 5 selected with 2 already present sends 3 and shows "3 added, 2 already
			// added". After a failure the navigation is refreshed only if a category was created
			// in the picker; otherwise the content is shown again.
			case RESULT_ADD_TO_MY_CATEGORY_BY_SEARCH:{
				if(msg.arg1 == 200){
					mode = MODE.NONE;
					setDefaultActionBar(1, false);
					initOptionsMenu(false);
					pressedSearchCancelBtn();
					if(deleteStudentCnt > 0){
						if(alreadyAddedCnt == 0){
							String message = String.format(mContext.getResources().getString(R.string.students_add_member_result_text), deleteStudentCnt);
							deleteStudentCnt = 0;
							ErrorDialog.showGeneralToast(message);
							mController.refreshNavigationView();
						}else{
							if(deleteStudentCnt > 0 && alreadyAddedCnt > 0){
								String message = String.format(mContext.getResources().getString(R.string.students_some_already_added), deleteStudentCnt - alreadyAddedCnt, alreadyAddedCnt);
								deleteStudentCnt = 0;
								alreadyAddedCnt = 0;
								ErrorDialog.showGeneralToast(message);
								mController.refreshNavigationView();
							}
						}
					}
				}else{
					deleteStudentCnt = 0;
					alreadyAddedCnt = 0;
					String message = mContext.getResources().getString(R.string.students_add_member_result_fail_text);
					ErrorDialog.showGeneralToast(message);
					if(isCreateCategoryBySearchAddToMyCategory){
						mController.refreshNavigationView();
					}else{
						receivedData();
					}
				}
				break;
			}
			// msg.obj holds the target category's current members. Only selected students not yet
			// in it are sent. If every one is already there, a toast is shown and no request is
			// made. A non-200 code leaves memberList null and is forwarded to the add result with
			// the same code, which shows the failure.
			case RESULT_COMPARE_CATEGORY_MEMBER:{
				List<StudentUpdateMembers> memberList = null;
				alreadyAddedCnt = 0;
				if(msg.arg1 == 200){
					List<StudentUpdateMembers> selectedMembers = getSelectedMemberInfo();
					memberList = compareCategoryMembers((List<StudentCategoryMappings>)msg.obj, selectedMembers);
					alreadyAddedCnt = selectedMembers.size() - memberList.size();
				}
				
				if(memberList != null){
					if(memberList.size() > 0){
						requestUpdateMember(addToMyCategoryId, memberList, null, "addToMyCategory");
					}else{
						ErrorDialog.showGeneralToast(R.string.students_all_already_added);
					}
				}else{
					finishMsg = mHandler.obtainMessage(RESULT_ADD_TO_MY_CATEGORY_BY_SEARCH);
					finishMsg.arg1 = msg.arg1;
					mHandler.sendMessage(finishMsg);
				}
				break;
			}
			// The name is read by position, so the list must be unchanged between the confirm
			// dialog and the reply.
			case RESULT_REMOVE_MEMBER:{
				if(msg.arg1 == 200){
					String removeMemberName = arrStudentCategoryMappingData.get(removeMemberPosition).getMemberName(); 
					String message = String.format(mContext.getResources().getString(R.string.students_remove_member_result_text), removeMemberName);
					ErrorDialog.showGeneralToast(message);
					mController.refreshNavigationView();
				}else{
					String  message = mContext.getResources().getString(R.string.students_remove_student_result_fail_text);
					ErrorDialog.showGeneralToast(message);
				}
				break;
			}
			case RESULT_REMOVE_MEMBER_BY_SEARCH:{
				if(msg.arg1 == 200){
					mode = MODE.NONE;
					setDefaultActionBar(1, false);
					initOptionsMenu(false);
					pressedSearchCancelBtn();
					if(deleteStudentCnt > 0){
						String message = String.format(mContext.getResources().getString(R.string.students_remove_student_result_text), deleteStudentCnt);
						deleteStudentCnt = 0;
						ErrorDialog.showGeneralToast(message);
						mController.refreshNavigationView();
					}
				}else{
					String message = mContext.getResources().getString(R.string.students_remove_student_result_fail_text);
					ErrorDialog.showGeneralToast(message);
					receivedData();
				}
				break;
			}
			// Parent commands: reload a category, show the spinner, show the error, or show
			// content.
			case ViewInterfaceManager.VIEW_HANDLER_REFRESH:{
				initAction(msg);
				break;
			}
			case ViewInterfaceManager.VIEW_HANDLER_WAIT:{
				waitResult();
				break;
			}
			case ViewInterfaceManager.VIEW_HANDLER_ERROR:{
				receivedError();
				break;
			}
			case ViewInterfaceManager.VIEW_HANDLER_SENDDATA:{
				receivedData();
				break;
			}
			}
		}
	};
	
	/**
	  * Options Menu Flow
	  */	
	public void redrawActionbar(boolean forceRedraw){
		
		// setHasOptionsMenu decides whether onCreateOptionsMenu will run. The items known so far
		// are hidden meanwhile.
		setHasOptionsMenu(forceRedraw);
		initOptionsMenu(false);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if(menu != null){
			menu.clear();
		}
		inflater.inflate(R.menu.lms_students_category_menu, menu);
		mAddStudentMenuBtn = menu.findItem(R.id.menu_students_create_student);
		mDeleteStudentsMenuBtn = menu.findItem(R.id.menu_students_delete_students);
		mAddToMyCategoryMenuBtn = menu.findItem(R.id.menu_students_add_to_my_category);
		mEditCategoryBtn = menu.findItem(R.id.menu_students_edit_category);
		mCancelMenuBtn = menu.findItem(R.id.menu_students_cancel);
		mSearchResultCancelBtn = menu.findItem(R.id.menu_students_search_result_cancel);
		mDoneMenuBtn = menu.findItem(R.id.menu_students_done);
		mEditCategoryDoneMenuBtn =  menu.findItem(R.id.menu_students_edit_category_done);
		mDeleteMenuBtn = menu.findItem(R.id.menu_students_delete_members);	
		mRemoveMenuBtn = menu.findItem(R.id.menu_students_remove_members);	
		mSearchAddToMyCategoryMenuBtn = menu.findItem(R.id.menu_students_search_result_add_to_my_category);
		try{
			if((mode == MODE.ADD_BY_CREATE_COURSE || mode == MODE.ADD_BY_COURSE_DETAIL) && selectedStudentCnt == 0){
				mDoneMenuBtn.setEnabled(false);
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		if(tempSelectedData != null && tempSelectedData.size() > 0 ){
			mDoneMenuBtn.setEnabled(true);
		}else{
			mDoneMenuBtn.setEnabled(false);
		}

		mDeleteMenuBtn.setEnabled(false);
		mRemoveMenuBtn.setEnabled(false);
		mSearchAddToMyCategoryMenuBtn.setEnabled(false);
		initSettingModeByOnCreateOptionsMenu();
	}
	/**
	 * Hides ten items. mSearchResultCancelBtn is not among them and keeps its own visibility. The
	 * catch covers calls made before the menu exists, when the fields are still null.
	 */
	public void initOptionsMenu(boolean visibility) {
		try{
			mAddStudentMenuBtn.setVisible(visibility);
			mDeleteStudentsMenuBtn.setVisible(visibility);
			mAddToMyCategoryMenuBtn.setVisible(visibility);
			mEditCategoryBtn.setVisible(visibility);
			mCancelMenuBtn.setVisible(visibility);
			mDoneMenuBtn.setVisible(visibility);
			mEditCategoryDoneMenuBtn.setVisible(visibility);
			mDeleteMenuBtn.setVisible(visibility);
			mRemoveMenuBtn.setVisible(visibility);
			mSearchAddToMyCategoryMenuBtn.setVisible(visibility);
		}catch(Exception e){
		}
	}

	/**
	 * Each menu preset below first hides everything through initOptionsMenu, then shows only its
	 * own items. The order of calls inside each preset matters.
	 */
	public void initAllCategoryOptionsMenu() {
		try{
			initOptionsMenu(false);
			mAddStudentMenuBtn.setVisible(true);
			mDeleteStudentsMenuBtn.setVisible(true);
		}catch(Exception e){
		}
	}
	
	public void initMyCategoryOptionsMenu() {
		try{
			initOptionsMenu(false);
			mEditCategoryBtn.setVisible(true);
		}catch(Exception e){
		}
	}
	
	public void initAdminCategoryOptionsMenu() {
		try{
			initOptionsMenu(false);
			mAddToMyCategoryMenuBtn.setVisible(true);
		}catch(Exception e){
		}
	}
	
	public void initAddStudentByCourse() {
		try{
			initOptionsMenu(false);
			mCancelMenuBtn.setVisible(true);
			mDoneMenuBtn.setVisible(true);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void initMyCategoryEditModeOptionsMenu() {
		try{
			initOptionsMenu(false);
			mEditCategoryDoneMenuBtn.setVisible(true);
		}catch(Exception e){
		}
	}
	
	public void initAllCategoryNoDataOptionsMenu() {
		try{
			initOptionsMenu(false);
			mAddStudentMenuBtn.setVisible(true);
		}catch(Exception e){
		}
	}	
	
	public void initNoDataOptionsMenu() {
		try{
			initOptionsMenu(false);
		}catch(Exception e){
		}
	}	
	
	/**
	 * After a search shows results, one action item appears per category type: remove for my
	 * category, add-to-category plus cancel for admin, delete for all members.
	 */
	private void initSearchResultMode(){	
		try{
			initOptionsMenu(false);
			if(categoryType == MY_CATEGORY){
				mRemoveMenuBtn.setVisible(true);
			}else if(categoryType == ADMIN_CATEGORY){
				mSearchAddToMyCategoryMenuBtn.setVisible(true);
				mSearchResultCancelBtn.setVisible(true);
			}else{
				mSearchResultCancelBtn.setVisible(false);
				mDeleteMenuBtn.setVisible(true);
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * Switches to the row-selection step of a search. Done stays disabled until a row is picked,
	 * and Cancel replaces the result-cancel item.
	 */
	public void initSearchResultOptionsMenu(){
		try{		
			initOptionsMenu(false);
			mDoneMenuBtn.setEnabled(false);
			mDoneMenuBtn.setVisible(true);
			mSearchResultCancelBtn.setVisible(false);
			mCancelMenuBtn.setVisible(true);
		}catch(Exception e){
		}
	}
	
	public void initSearchResultEmptyOptionsMenu(){
		try{		
			initOptionsMenu(false);
			mCancelMenuBtn.setVisible(true);
			mSearchResultCancelBtn.setVisible(false);
		}catch(Exception e){
		}
	}
	
	/**
	 * Cancel in a course mode drops the selection and lets the controller close with a cancel
	 * result. In SEARCH, Cancel first leaves row selection and only clears the search when there
	 * are no results.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_students_cancel :
			if(mode == MODE.ADD_BY_COURSE_DETAIL || mode == MODE.ADD_BY_CREATE_COURSE || mode == MODE.SEARCH_BY_ADD){
				mSelectedData.clear();
				mController.setResultCancel();
			}else if(mode == MODE.SEARCH){
				if(arrStudentCategoryMappingData != null && arrStudentCategoryMappingData.size() > 0){
					for(StudentCategoryMappingObject data : arrStudentCategoryMappingData){
						changeSelectedState(data, false);
					}
					setDefaultActionBar(2, false);
					mSelectedData.clear();
					changeSearchActionBarEnabled(true);
					initSearchResultMode();
					mAdapter.setSelectMode(false);
					mAdapter.notifyDataSetChanged();
				}else{
					//reset Search Edit Text
					pressedSearchCancelBtn();
					setOriginStudentData();
				}
			}
			break;
		case R.id.menu_students_search_result_cancel:
			//reset Search Edit Text
			pressedSearchCancelBtn();
			setOriginStudentData();
			mSearchResultCancelBtn.setVisible(false);
			break;
		case R.id.menu_students_create_student :
			startCreateMemeber("CREATE");
			break;
		case R.id.menu_students_delete_students :
			startMember("DeleteStudents", categoryId, DELETE_STUDENTS);
			break;
		case R.id.menu_students_add_to_my_category :
			startMember("AddToMyCategory", categoryId, ADD_TO_MY_CATEGORY);
			break;
		case R.id.menu_students_edit_category :
			initMyCategoryEditModeOptionsMenu();
			startEditMode(true);
			break;
		case R.id.menu_students_done:
			// Done in a course mode returns the selected ids to the controller. In SEARCH, Done
			// acts by category type: remove confirm for my category, category picker for admin,
			// delete confirm otherwise. Each acts only if some row is checked. The getSelected*
			// calls also set deleteStudentCnt.
			if(mode == MODE.ADD_BY_COURSE_DETAIL || mode == MODE.ADD_BY_CREATE_COURSE || mode == MODE.SEARCH_BY_ADD){
				mController.setResultOk(getSelectedStudents());
				mSelectedData.clear();
			}else if(mode == MODE.SEARCH){
				if(categoryType == MY_CATEGORY){
					List<StudentUpdateMembers> list = getSelectedMemberInfo();
					if(list != null && list.size() > 0 ){
						showSearchRemoveDialog();
					}
				}else if(categoryType == ADMIN_CATEGORY){
					List<StudentUpdateMembers> list = getSelectedMemberInfo();
					if(list != null && list.size() > 0 ){
						startSelectMyCategory();
					}
				}else{
					List<StudentMemberId> list = getSelectedMemberIntegerId();
					if(list != null && list.size() > 0 ){
						showDeleteDialog();
					}
				}
			}
			break;
		case R.id.menu_students_edit_category_done:
			if(mode == MODE.EDIT_CATEGORY){
				startEditMode(false);
			}
			break;
		// All three result actions enter selection mode on the search results. They clear
		// mSelectedData but leave the rows' checked flags as they are.
		case R.id.menu_students_remove_members :
		case R.id.menu_students_delete_members :
		case R.id.menu_students_search_result_add_to_my_category :	
			if(mode == MODE.SEARCH){
				initSearchResultOptionsMenu();
				mSelectedData.clear();
				mAdapter.setSelectMode(true);
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Null checks are needed because selection events can arrive before onCreateOptionsMenu has
	 * fetched the items.
	 */
	public void changeSearchActionBarEnabled(boolean isEnabled){
		if(mDeleteMenuBtn != null){
			mDeleteMenuBtn.setEnabled(isEnabled);
		}
		if(mRemoveMenuBtn != null){
			mRemoveMenuBtn.setEnabled(isEnabled);
		}
		if(mSearchAddToMyCategoryMenuBtn != null){
			mSearchAddToMyCategoryMenuBtn.setEnabled(isEnabled);
		}
	}	

	/**
	 * The count comes from mSelectedData.size() and is passed as the format argument to getString.
	 */
	private void showDeleteDialog() {
		final StringBuilder msg = new StringBuilder();
		String deleteMsg = String.format(mContext.getResources().getString(R.string.students_delete_students_body_text, mSelectedData.size()));
		msg.append(deleteMsg);
		
		Intent deleteIntent = new Intent(mContext, CommonDialog.class);
		deleteIntent.putExtra("title", R.string.library_delete_title);
		deleteIntent.putExtra("questionString", msg.toString());
		deleteIntent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);
		startActivityForResult(deleteIntent, SEARCH_DELETE_STUDENTS);
	}
	
	/**
	 * The SEARCH_SELECT_CATEGORY result starts the comparison flow using only the first category
	 * returned.
	 */
	public void startSelectMyCategory(){
		Intent intent = new Intent(mContext, StudentsSelectCategoryDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("TYPE", "AddToMyCategory");
		startActivityForResult(intent, SEARCH_SELECT_CATEGORY);
	}
	
	private void showSearchRemoveDialog() {
		final StringBuilder msg = new StringBuilder();
		String deleteMsg = String.format(mContext.getResources().getString(R.string.students_remove_student_body_text, selectedStudentCnt));
		msg.append(deleteMsg);
		
		Intent deleteIntent = new Intent(mContext, CommonDialog.class);
		deleteIntent.putExtra("title", R.string.students_set_profile_photo_remove);
		deleteIntent.putExtra("questionString", msg.toString());
		deleteIntent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);
		startActivityForResult(deleteIntent, SEARCH_REMOVE_CATEGORY);
	}
	
	/**
	 * Tells the controller about the edit state, then updates this view.
	 */
	public void startEditMode(boolean isEditMode){
		mController.setEditMode(isEditMode);
		changeEditModeView(isEditMode);
	}
	
	/**
	 * Entering edit mode appends a placeholder row, StudentCategoryMappingObject(true, true), at
	 * the end of the list. Remove is enabled only if real rows remain besides it: 3 members give 4
	 * rows and Remove enabled, 0 members give 1 row and Remove disabled. Leaving edit mode drops
	 * the last row, assuming it is that placeholder.
	 */
	public void changeEditModeView(boolean isEditMode){
		mAdapter.setEditMode(isEditMode);
		if(isEditMode){
			receivedEditModeData();
			mode = MODE.EDIT_CATEGORY;
			
			int lastPosition = arrStudentCategoryMappingData.size();
			arrStudentCategoryMappingData.add(lastPosition, new StudentCategoryMappingObject(true, true));
			mDivider.setVisibility(View.GONE);
			mSearchFrameLayout.setVisibility(View.GONE);
			mEditLayout.setVisibility(View.VISIBLE);
			mEditCategoryInfo.setText(categoryInfo);
			if(arrStudentCategoryMappingData != null && arrStudentCategoryMappingData.size() > 1){
				mRemoveMembersBtn.setEnabled(true);
			}else{
				mRemoveMembersBtn.setEnabled(false);
			}
			setDefaultActionBar(1, true);
		}else{
			mode = MODE.NONE;
			if(arrStudentCategoryMappingData != null && arrStudentCategoryMappingData.size() > 0){
				arrStudentCategoryMappingData.remove(arrStudentCategoryMappingData.size() - 1);
			}
			if(arrStudentCategoryMappingData != null && arrStudentCategoryMappingData.size() > 0){
				initMyCategoryOptionsMenu();
			}else{
				initMyCategoryOptionsMenu();
				receivedEmpty();
			}
			mDivider.setVisibility(View.VISIBLE);
			mSearchFrameLayout.setVisibility(View.VISIBLE);
			mEditLayout.setVisibility(View.GONE);
			setDefaultActionBar(1, false);
		}
		mAdapter.notifyDataSetChanged();		
	}	
	
	/**
	 * Leaves edit mode like changeEditModeView(false) but without notifying the controller. An
	 * empty list hides every item instead of showing the edit item.
	 */
	public void endEditMode(){
		mAdapter.setEditMode(false);
		mode = MODE.NONE;
		mDivider.setVisibility(View.VISIBLE);
		if(arrStudentCategoryMappingData != null && arrStudentCategoryMappingData.size() > 0){
			arrStudentCategoryMappingData.remove(arrStudentCategoryMappingData.size() - 1);
		}
		if(arrStudentCategoryMappingData != null && arrStudentCategoryMappingData.size() > 0){
			initMyCategoryOptionsMenu();
		}else{
			initOptionsMenu(false);
			receivedEmpty();
		}
		mSearchFrameLayout.setVisibility(View.VISIBLE);
		mEditLayout.setVisibility(View.GONE);
		setDefaultActionBar(1, false);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens the member picker with the current rows. For REMOVE_MEMBERS the last row is dropped,
	 * since that button exists only in edit mode, where the placeholder is last. The other cases
	 * cast the list, which requires it to be an ArrayList.
	 */
	public void startMember(String type, int categoryId, int requestCode) {
		Intent intent = new Intent(mContext, StudentsMemberDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("TYPE", type);
		intent.putExtra("CATEGORY_ID", categoryId);
		intent.putExtra("CATEGORY_NAME", categoryName);
		if(requestCode == ADD_TO_MY_CATEGORY){
			intent.putParcelableArrayListExtra("LIST", (ArrayList<StudentCategoryMappingObject>) arrStudentCategoryMappingData);
		}else if(requestCode == REMOVE_MEMBERS){
			ArrayList<StudentCategoryMappingObject> membersList = new ArrayList<StudentCategoryMappingObject>();
			membersList.addAll(arrStudentCategoryMappingData);
			membersList.remove(arrStudentCategoryMappingData.size() - 1);
			intent.putParcelableArrayListExtra("LIST", membersList);
		}else if(requestCode == ADD_MEMBERS || requestCode == DELETE_STUDENTS){
			intent.putParcelableArrayListExtra("LIST", (ArrayList<StudentCategoryMappingObject>) arrStudentCategoryMappingData);
		}
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Also records a create-students event in the event log.
	 */
	public void startCreateMemeber(String type){
		Intent intent = new Intent(mContext, StudentsCreateStudentDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("TYPE", type);
		startActivityForResult(intent, CREATE_STUDENT);
		
		EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_CREATE_STUDENTS);
	}
	
	public void startMemberInfo(int memberId){
		Intent intent = new Intent(mContext, StudentsMemberInfoDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("ID", memberId);
		startActivityForResult(intent, MEMBER_INFO);
		
		EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_STUDENTS_GENERAL_INFO_READ);
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case CREATE_STUDENT:
			if(resultCode == Activity.RESULT_OK){
				if(data != null){
					boolean isCreateCategory = data.getBooleanExtra("isCreateCategory", false);
					String createStudentName = data.getStringExtra("CreateStudentName");
					if(createStudentName != null){
						String message = String.format(mContext.getResources().getString(R.string.students_add_student_result_text), createStudentName);
						ErrorDialog.showGeneralToast(message);
						mController.refreshNavigationView();						
					}else if(isCreateCategory){
						mController.refreshNavigationView();
					}
				}
			}else if(resultCode == Activity.RESULT_CANCELED){
				if(data != null){
					if(data.hasExtra("isCreateCategory")){
						boolean isCreateCategory = data.getBooleanExtra("isCreateCategory", false);
						if(isCreateCategory){
							mController.refreshNavigationView();
						}
					}
				}
			}
			break;
		case DELETE_STUDENTS:
			if(resultCode == Activity.RESULT_OK){
				if(data != null){
					int deleteCount = data.getIntExtra("Count", 0);
					if(deleteCount > 0){
						String message = String.format(mContext.getResources().getString(R.string.students_delete_student_result_text), deleteCount);
						ErrorDialog.showGeneralToast(message);
						mController.refreshNavigationView();
					}
				}
			}
			break;
		// Count is how many were chosen and AlreadyAddedCount how many were already members. For
		// example, 5 and 2 give "3 added, 2 already added". Zero added with only a new category
		// created refreshes silently.
		case ADD_TO_MY_CATEGORY:
			if(resultCode == Activity.RESULT_OK){
				if(data != null){
					int addCount = data.getIntExtra("Count", 0);
					int alreadyAddedCount = data.getIntExtra("AlreadyAddedCount", 0);
					boolean isCreateCategory = data.getBooleanExtra("isCreateCategory", false);
					if(addCount > 0 && alreadyAddedCount == 0){
						String message = String.format(mContext.getResources().getString(R.string.students_add_member_result_text), addCount);
						ErrorDialog.showGeneralToast(message);
						mController.refreshNavigationView();
					}else if(addCount > 0 && alreadyAddedCount > 0){
						String message = String.format(mContext.getResources().getString(R.string.students_some_already_added), addCount - alreadyAddedCount, alreadyAddedCount);
						ErrorDialog.showGeneralToast(message);
						mController.refreshNavigationView();
					}else if(isCreateCategory){
						mController.refreshNavigationView();
					}
				}
			}else if(resultCode == Activity.RESULT_CANCELED){
				if(data != null){
					if(data.hasExtra("isCreateCategory")){
						boolean isCreateCategory = data.getBooleanExtra("isCreateCategory", false);
						if(isCreateCategory){
							mController.refreshNavigationView();
						}
					}
				}
			}
			break;
		// Only the first returned category is used. Its members are fetched under the compare tag,
		// so RESULT_COMPARE_CATEGORY_MEMBER continues the flow.
		case SEARCH_SELECT_CATEGORY:
			if(resultCode == Activity.RESULT_OK){
				if(data != null){
					ArrayList<StudentsCategoriesObject> categories = data.getParcelableArrayListExtra("Categories");
					isCreateCategoryBySearchAddToMyCategory = data.getBooleanExtra("isCreateCategory", false);
					if(categories != null && categories.size() > 0){
						addToMyCategoryId = categories.get(0).getCategoryId();
						requestGetMembers(addToMyCategoryId, MY_CATEGORY, "compareMyCategoryMember");
					}
				}
			}
			break;
		case ADD_MEMBERS:
			if(resultCode == Activity.RESULT_OK){
				if(data != null){
					int addCount = data.getIntExtra("Count", 0);
					if(addCount > 0){
						String message = String.format(mContext.getResources().getString(R.string.students_add_member_result_text), addCount);
						ErrorDialog.showGeneralToast(message);
						mController.refreshNavigationView();
					}
				}
			}
			break;
		// More than one removal shows a count toast, exactly one shows the member's name when it
		// is supplied, and zero does nothing.
		case REMOVE_MEMBERS:
			if(resultCode == Activity.RESULT_OK){
				if(data != null){
					int removeCount = data.getIntExtra("Count", 0);
					if(removeCount > 1){
						String message = String.format(mContext.getResources().getString(R.string.students_remove_student_result_text), removeCount);
						ErrorDialog.showGeneralToast(message);
						mController.refreshNavigationView();
					}else if(removeCount == 1){
						String removeMemberName = data.getStringExtra("memberName"); 
						if(removeMemberName != null){
							String message = String.format(mContext.getResources().getString(R.string.students_remove_member_result_text), removeMemberName);
							ErrorDialog.showGeneralToast(message);
						}
						mController.refreshNavigationView();
					}
				}
			}
			break;
		// Uses the row stored by the delete button before the confirm dialog opened.
		case REMOVE_MEMBER:
			if(resultCode == Activity.RESULT_OK){
				int removeMemberId = arrStudentCategoryMappingData.get(removeMemberPosition).getMemberId(); 
				String removeMemberName = arrStudentCategoryMappingData.get(removeMemberPosition).getMemberName(); 
				List<StudentUpdateMembers> removeList = new ArrayList<StudentUpdateMembers>();
				StudentUpdateMembers member = new StudentUpdateMembers();
				member.setMemberId(removeMemberId);
				member.setName(removeMemberName);
				removeList.add(member);
				requestUpdateMember(categoryId, null, removeList, "removeMember");
			}
			break;
		case RENAME_CATEGORY:
			if(resultCode == Activity.RESULT_OK){
				mController.refreshNavigationView();
			}
			break;
		// An OK result carrying TYPE resets search and selection and refreshes navigation. A
		// cancel with IsEditInfo also resets them; unless a category was created, it reloads the
		// current list directly by categoryType (3, 1 or 2). Navigation is refreshed in both
		// cases.
		case MEMBER_INFO:
			if(resultCode == Activity.RESULT_OK){
				if(data != null){
					String value = data.getStringExtra("TYPE");
					if(value != null){
						waitResult();
						pressedSearchCancelBtn();
						if(mode == MODE.SEARCH) mode = MODE.NONE;
						mAdapter.setSelectMode(false);
						deleteStudentCnt = 0;
						mController.refreshNavigationView();
					}
				}
			}else if(resultCode == Activity.RESULT_CANCELED){
				if(data != null){
					boolean value = data.getBooleanExtra("IsEditInfo", false);
					boolean isCreateCategory = data.getBooleanExtra("isCreateCategory", false);
					if(value){
						//reset Search Edit Text
						pressedSearchCancelBtn();
						
						if(mode == MODE.SEARCH) mode = MODE.NONE;
						mAdapter.setSelectMode(false);
						deleteStudentCnt = 0;
						if(isCreateCategory){
							mController.refreshNavigationView();
						}else if(value){
							waitResult();
							if(categoryType == 3){
								//reload all category
								requestMemberGetMembers();
							}else if(categoryType == MY_CATEGORY || categoryType == ADMIN_CATEGORY){
								//reload selected category
								requestGetMembers(categoryId, categoryType, null);
							}
						}
						mController.refreshNavigationView();
					}
				}
			}
			break;
		// Confirmed bulk actions show the spinner, then send the request built from the rows
		// currently checked.
		case SEARCH_DELETE_STUDENTS:
			if(resultCode == Activity.RESULT_OK){
				waitResult();
				requestDeleteStudents(getSelectedMemberIntegerId());
			}
			break;
		case SEARCH_REMOVE_CATEGORY:
			if(resultCode == Activity.RESULT_OK){
				waitResult();
				requestUpdateMember(categoryId, null, getSelectedMemberInfo(), "removeMembers");
			}
			break;
		}
	}
	
	/**
	 * Reads the checked flags of the shown list, not mSelectedData, and stores the count in
	 * deleteStudentCnt for the result toast.
	 */
	public List<StudentMemberId> getSelectedMemberIntegerId(){
		List<StudentMemberId> selectedMemerIntegerId = new ArrayList<StudentMemberId>();
		
		for(int i=0;i<arrStudentCategoryMappingData.size();i++){
			if(arrStudentCategoryMappingData.get(i).isChecked()){
				StudentMemberId idObj = new StudentMemberId();
				idObj.setMemberId(arrStudentCategoryMappingData.get(i).getMemberId());
				selectedMemerIntegerId.add(idObj);
			}
		}
		if(selectedMemerIntegerId != null){
			deleteStudentCnt = selectedMemerIntegerId.size();
		}
		return selectedMemerIntegerId;
	}	
	
	/**
	 * Same selection source as getSelectedMemberIntegerId, but also carries names.
	 * deleteStudentCnt again becomes the count.
	 */
	public List<StudentUpdateMembers> getSelectedMemberInfo(){
		List<StudentUpdateMembers> info = new ArrayList<StudentUpdateMembers>();
		
		for(int i=0;i<arrStudentCategoryMappingData.size();i++){
			if(arrStudentCategoryMappingData.get(i).isChecked()){
				StudentUpdateMembers obj = new StudentUpdateMembers();
				obj.setMemberId(arrStudentCategoryMappingData.get(i).getMemberId());
				obj.setName(arrStudentCategoryMappingData.get(i).getMemberName());
				info.add(obj);
			}
		}
		if(info != null){
			deleteStudentCnt = info.size();
		}
		return info;
	}
	
	/**
	 * Flattens the member ids of every mapping and returns the selected members whose id is not
	 * among them. A null mapping list or member list counts as empty. For example, existing {1, 2}
	 * and selected {2, 3} give [3].
	 */
	public List<StudentUpdateMembers> compareCategoryMembers(List<StudentCategoryMappings> studentCategoryMappings, List<StudentUpdateMembers> selectedMembers){
		List<StudentUpdateMembers> compareList = new ArrayList<StudentUpdateMembers>();
		List<StudentUpdateMembers> filteredMember = new ArrayList<StudentUpdateMembers>();
		for(StudentCategoryMappings category : studentCategoryMappings != null ? studentCategoryMappings : new ArrayList<StudentCategoryMappings>()){
			for(Member member : category.getMembers() != null ? category.getMembers() : new ArrayList<Member>()){
				StudentUpdateMembers memberData = new StudentUpdateMembers();
				memberData.setMemberId(member.getId());
				compareList.add(memberData);
			}
		}
		
		for(int i=0;i<selectedMembers.size();i++){
			boolean isExist = false;
			for(int j=0;j<compareList.size();j++){
				if(compareList.get(j).getMemberId().intValue() == selectedMembers.get(i).getMemberId().intValue()){
					isExist = true;
					break;
				}
			}
			if(isExist != true){
				filteredMember.add(selectedMembers.get(i));
			}
		}
		
		return filteredMember;
	}
	
	@Override
	public void updateResult(int command, AbstractHandler.ResultObject resultObject, Object tag) {
		if(resultObject != null){
			StudentsResponseObject resp = null;
			Message msg = null;
			try{
				resp = (StudentsResponseObject) resultObject.object;
			}catch(ClassCastException e){
				e.printStackTrace();
				return;
			}
			switch(command){
			case RequestURL.STUDENTS_CATEGORY_GET_MEMBERS:
				if(tag != null && ((String)tag).equals("compareMyCategoryMember")){
					msg = mHandler.obtainMessage(RESULT_COMPARE_CATEGORY_MEMBER);
				}else{
					msg = mHandler.obtainMessage(RESULT_GET_CATEGORY_MEMBER);
				}
				if(resp != null){
					msg.obj = resp.getStudentCategoryMappings();
				}
				break;
			case RequestURL.MEMBER_GET_MEMBERS:
				msg = mHandler.obtainMessage(RESULT_GET_MEMBERS);
				if(resp != null){
					msg.obj = resp.getMembers();
				}
				break;
			case RequestURL.MEMBER_DELETE_MEMBER:
				msg = mHandler.obtainMessage(RESULT_DELETE_STUDENT_BY_SEARCH);
				break;
			case RequestURL.STUDENTS_CATEGORY_UPDATE_MEMBERS:
				if(tag.equals("removeMember")){
					msg = mHandler.obtainMessage(RESULT_REMOVE_MEMBER);
				}else if(tag.equals("removeMembers")){
					msg = mHandler.obtainMessage(RESULT_REMOVE_MEMBER_BY_SEARCH);
				}else if(tag.equals("addToMyCategory")){
					msg = mHandler.obtainMessage(RESULT_ADD_TO_MY_CATEGORY_BY_SEARCH);
				}else{
					msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_ERROR);
				}
				break;
			default:
				msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_ERROR);
				break;
			}
			msg.arg1 = resultObject.code;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * A non-200 code shows error in course modes and the empty view elsewhere. Any mapping without
	 * members makes the whole reply count as empty, so true means every mapping has members. In
	 * EDIT_CATEGORY an empty reply still shows the content view so the edit layout can work.
	 */
	public boolean categoryMembersValidCheck(int resultCode, List<StudentCategoryMappings> studentCategoryMapping) {
		mNoDataNoStudentsLayout.setVisibility(View.GONE);
		if (resultCode != 200) {
			if (mode == MODE.ADD_BY_COURSE_DETAIL || mode == MODE.ADD_BY_CREATE_COURSE) {
				initAddStudentByCourse();
				receivedError();
			} else {
				initOptionsMenu(false);
				receivedEmpty();
			}
			return false;
		} else {
			if (studentCategoryMapping != null && studentCategoryMapping.size() != 0) {
				boolean isMemberEmpty = false;
				for (int depth_one = 0; depth_one < studentCategoryMapping.size(); depth_one++) {
					if (studentCategoryMapping.get(depth_one).getMembers() == null || studentCategoryMapping.get(depth_one).getMembers().size() == 0) {
						isMemberEmpty = true;
					}
					if (isMemberEmpty) {
						if (mode == MODE.ADD_BY_COURSE_DETAIL || mode == MODE.ADD_BY_CREATE_COURSE) {
							initAddStudentByCourse();
							receivedEmpty();
						} else {
							initOptionsMenu(false);
							if (mode == MODE.EDIT_CATEGORY) {
								initMyCategoryEditModeOptionsMenu();
								receivedData();
							} else if (mode == MODE.NONE) {
								setDefaultActionBar(1, false);
								initSettingMode();
								receivedEmpty();
							} else {
								setDefaultActionBar(1, false);
								receivedEmpty();
							}
						}
						return false;
					}
				}
			} else {
				if (mode == MODE.ADD_BY_COURSE_DETAIL || mode == MODE.ADD_BY_CREATE_COURSE) {
					initAddStudentByCourse();
					receivedEmpty();
				} else {
					initOptionsMenu(false);
					if (mode == MODE.EDIT_CATEGORY) {
						initMyCategoryEditModeOptionsMenu();
						receivedData();
					} else if (mode == MODE.NONE) {
						setDefaultActionBar(1, false);
						initSettingMode();
						receivedEmpty();
					} else {
						setDefaultActionBar(1, false);
						receivedEmpty();
					}
				}
				return false;
			}
		}
		return true;
	}
	/**
	 * An empty member list also shows the no-students layout, which opens create-student when
	 * tapped. The all-members case keeps the create item in the menu.
	 */
	public boolean membersValidCheck(int resultCode, List<Member> members) {
		if (resultCode != 200) {
			if (mode == MODE.ADD_BY_COURSE_DETAIL || mode == MODE.ADD_BY_CREATE_COURSE) {
				initAddStudentByCourse();
			} else {
				initOptionsMenu(false);
			}
			receivedError();
			return false;
		} else {
			if (members != null && members.size() != 0) {
				return true;
			} else {
				if (mode == MODE.ADD_BY_COURSE_DETAIL || mode == MODE.ADD_BY_CREATE_COURSE) {
					initAddStudentByCourse();
				} else {
					setDefaultActionBar(1, false);
					if(categoryType == MY_CATEGORY || categoryType == ADMIN_CATEGORY){
						initNoDataOptionsMenu();
					}else{
						initAllCategoryNoDataOptionsMenu();
					}
				}
				receivedEmpty();
				mNoDataNoStudentsLayout.setVisibility(View.VISIBLE);
				return false;
			}
		}
	}
	
	/**
	 * Rows are rebuilt by StudentsListDataFactory, which is passed mSelectedData. The origin copy
	 * holds the same row objects. In course-detail mode, rows checked but never touched here (not
	 * in tempSelectedData) are marked registered and locked. If every row is locked, the all box
	 * is checked and disabled.
	 */
	public void updateCategoryMembers(List<StudentCategoryMappings> studentList) {
		arrStudentCategoryMappingData = StudentsListDataFactory.getStudentDataInfo(studentList, mSelectedData);
		arrStudentCategoryMappingDataOrigin.clear();
		arrStudentCategoryMappingDataOrigin.addAll(arrStudentCategoryMappingData);
		if(mode == MODE.ADD_BY_COURSE_DETAIL || mode == MODE.ADD_BY_CREATE_COURSE){
			checkIsAllSelected();
			setSelectedStudentCount();
			initialStudentCheckedCount = selectedStudentCnt;
			if(mode == MODE.ADD_BY_COURSE_DETAIL){
				initialRegisteredStudent = 0;
				for(int i=0;i<arrStudentCategoryMappingData.size();i++){
					if(arrStudentCategoryMappingData.get(i).isChecked() && !tempSelectedData.containsKey(arrStudentCategoryMappingData.get(i).getMemberId())){
						arrStudentCategoryMappingData.get(i).setRegister(true);
						initialRegisteredStudent++;
					}
				}
				if(initialRegisteredStudent == arrStudentCategoryMappingData.size()){
					mAllCheckBox.setChecked(true);
					mAllCheckBox.setEnabled(false);
				}else{
					mAllCheckBox.setChecked(false);
					mAllCheckBox.setEnabled(true);
				}
			}
		}
		mAdapter.setData(arrStudentCategoryMappingData);		
		mAdapter.notifyDataSetChanged();
		receivedData();
	}
	
	/**
	 * Wraps the flat member list in a single mapping of type 3 named after the current category,
	 * so the same factory and the same course-mode locking apply. It does not report the count to
	 * the parent.
	 */
	public void updateMembers(List<Member> studentList) {
		List<StudentCategoryMappings> list = new ArrayList<StudentCategoryMappings>();
		StudentCategoryMappings data = new StudentCategoryMappings();
		data.setMembers(studentList);
		data.setCategoryType(3);
		data.setName(categoryName);
		list.add(data);
		arrStudentCategoryMappingData = StudentsListDataFactory.getStudentDataInfo(list, mSelectedData);
		// The origin list is cleared here, since reloads can arrive without initAction(Message).
		arrStudentCategoryMappingDataOrigin.clear();
		arrStudentCategoryMappingDataOrigin.addAll(arrStudentCategoryMappingData);
		if(mode == MODE.ADD_BY_COURSE_DETAIL || mode == MODE.ADD_BY_CREATE_COURSE){
			checkIsAllSelected();
			if(mode == MODE.ADD_BY_COURSE_DETAIL){
				initialRegisteredStudent = 0;
				for(int i=0;i<arrStudentCategoryMappingData.size();i++){
					if(arrStudentCategoryMappingData.get(i).isChecked() && !tempSelectedData.containsKey(arrStudentCategoryMappingData.get(i).getMemberId())){
						arrStudentCategoryMappingData.get(i).setRegister(true);
						initialRegisteredStudent++;
					}
				}
				if(initialRegisteredStudent == arrStudentCategoryMappingData.size()){
					mAllCheckBox.setChecked(true);
					mAllCheckBox.setEnabled(false);
				}else{
					mAllCheckBox.setChecked(false);
					mAllCheckBox.setEnabled(true);
				}
			}
		}
		mAdapter.setData(arrStudentCategoryMappingData);		
		mAdapter.notifyDataSetChanged();
		receivedData();
	}
	
	/**
	 * Clears the all box, then counts checked rows from the start into initialStudentCheckedCount,
	 * stopping at the first unchecked row.
	 */
	private void checkIsAllSelected(){
		initialStudentCheckedCount = 0;
		mAllCheckBox.setChecked(false);
		if(arrStudentCategoryMappingData != null && arrStudentCategoryMappingData.size() > 0){
			for (StudentCategoryMappingObject studentData : arrStudentCategoryMappingData) {
				if(studentData.isChecked()){
					initialStudentCheckedCount++;
				}else{
					mAllCheckBox.setChecked(false);
					return;
				}			
			}
		}
	}
	

	/**
	 * Every selection change should go through here so the row flag and both maps stay consistent.
	 */
	private void changeSelectedState(StudentCategoryMappingObject studentData, boolean select){
		if (select) {
			selectDataProc(studentData);
		} else {
			deselectDataProc(studentData);
		}
	}
	
	private void selectDataProc(StudentCategoryMappingObject studentData){
		studentData.setChecked(true);
		mSelectedData.put(studentData.getMemberId(), studentData);
		tempSelectedData.put(studentData.getMemberId(), studentData);
	}

	private void deselectDataProc(StudentCategoryMappingObject studentData){
		studentData.setChecked(false);
		mSelectedData.remove(studentData.getMemberId());
		tempSelectedData.remove(studentData.getMemberId());
	}	

	/**
	 * waitResult, receivedEmpty, receivedData and receivedError each show exactly one of progress,
	 * no-data, content and network-error. The catch covers calls made before findLayout.
	 */
	public void waitResult() {
		try{
			mProgress.setVisibility(View.VISIBLE);
			mContent.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.GONE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void receivedEmpty() {
		try{
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
			mContent.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.GONE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void receivedData() {
		try{
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mContent.setVisibility(View.VISIBLE);
			mNetworkError.setVisibility(View.GONE);
			mSearchFrameLayout.setVisibility(View.VISIBLE);
			// The select-all bar belongs only to the course-add modes.
			if(mode == MODE.ADD_BY_COURSE_DETAIL || mode == MODE.ADD_BY_CREATE_COURSE){
				mSelectLayout.setVisibility(View.VISIBLE);
			}else{
				mSelectLayout.setVisibility(View.GONE);
			}
			gridView.setVisibility(View.VISIBLE);
			mEditLayout.setVisibility(View.GONE);
			searchEmpty.setVisibility(View.GONE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void receivedEditModeData(){
		try{
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mContent.setVisibility(View.VISIBLE);
			mNetworkError.setVisibility(View.GONE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void receivedError() {
		try{
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mContent.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.VISIBLE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * These switch between the empty-result view and the grid inside the content area, leaving the
	 * outer state alone.
	 */
	public void receivedSearchEmpty() {
		try{
			searchEmpty.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}catch(Exception e){
		}
	}
	
	public void receivedSearchData() {
		try{
			searchEmpty.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}catch(Exception e){
		}
	}

	/**
	 * Shows the edit header and hides the grid and search bar. The empty variant shows the
	 * search-empty view and the error variant shows the edit error layout.
	 */
	public void receivedCategoryMemeberEmpty(){
		mEditCategoryInfo.setText(categoryInfo);
		mProgress.setVisibility(View.GONE);
		mNoData.setVisibility(View.GONE);
		mNetworkError.setVisibility(View.GONE);
		mContent.setVisibility(View.VISIBLE);
		mSearchFrameLayout.setVisibility(View.GONE);
		mSelectLayout.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
		mEditLayout.setVisibility(View.VISIBLE);
		searchEmpty.setVisibility(View.VISIBLE);
	}
	
	
	public void receivedCategoryMemeberError(){
		mEditCategoryInfo.setText(categoryInfo);
		mProgress.setVisibility(View.GONE);
		mNoData.setVisibility(View.GONE);
		mNetworkError.setVisibility(View.GONE);
		mContent.setVisibility(View.VISIBLE);
		mSearchFrameLayout.setVisibility(View.GONE);
		mSelectLayout.setVisibility(View.GONE);
		searchEmpty.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
		mEditLayout.setVisibility(View.VISIBLE);
		mEditErrorLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		// Views are recycled before the superclass detaches them.
		MemoryUtil.recycleView(getView());
		super.onDestroyView();
	}
	
	/**
	 * Leaves mContext and both selection maps null; only the Context constructor sets them.
	 */
	public StudentsFragment() {
	}
	
	@SuppressLint("UseSparseArrays")
	public StudentsFragment(Context context) {
		super();
		mContext = context;
		mSelectedData = new HashMap<Integer, StudentCategoryMappingObject>();
		tempSelectedData = new HashMap<Integer, StudentCategoryMappingObject>();
	}

	/**
	 * Sorts only the shown list. The origin copy keeps server order, so clearing a search restores
	 * that order.
	 */
	public void updateStudentsSort() {
		Collections.sort(arrStudentCategoryMappingData, myComparatorStudentName);
	}
	
	/**
	 * Compares trimmed names with the default-locale Collator, captured once when the class loads.
	 */
	private static final Comparator<StudentCategoryMappingObject> myComparatorStudentName = new Comparator<StudentCategoryMappingObject>() {
		private final Collator collator = Collator.getInstance();
		public int compare(StudentCategoryMappingObject object1, StudentCategoryMappingObject object2) {
			return collator.compare(object1.getMemberName().trim(), object2.getMemberName().trim());
		}
	};	
	
	/**  
	 * Widget setting	
	 */ 
	private void setActionbarSearchEventHandler() {
		mSearchEditText.requestFocus();
		mSearchCancelBtn.setOnClickListener(searchBtnListener);
		
		initApplyTouchDelegate();
		mSearchEditText.addTextChangedListener(watcher);
		mSearchEditText.setOnEditorActionListener(searchEdidtActionListener);
		mSearchEditText.setOnTouchListener(searchEditTouchListener);
		setSearchEditTextFocus(true);		
	}	

	private void initApplyTouchDelegate() {		
		final View parent = (View) mSearchCancelBtn.getParent();
		parent.post(new Runnable() {			
			@Override
			public void run() {
				// Post in the parent's message queue to make sure the parent lays out its children before we call getHitRect()
				Rect delegateArea = new Rect();
				parent.getHitRect(delegateArea);
				
				// Instead of cancel button position, set the position of cancel button touch delegate with the main layout.
				delegateArea.right -= delegateArea.left;
				// Together with the line above, this turns the parent's hit rect into its own
				// coordinates, for example (100,20,900,80) becomes (0,0,800,60). Right and bottom
				// must be adjusted before left and top are zeroed.
				delegateArea.bottom -= delegateArea.top;
				delegateArea.top = 0;
				delegateArea.left = 0;
				
				TouchDelegate touchDelegate = new TouchDelegate(delegateArea, mSearchCancelBtn);
				// Sets the TouchDelegate on the parent view, such that touches within the touch delegate bounds are routed to the child.
				parent.setTouchDelegate(touchDelegate);
			}
		});		
	}	
	
	/**
	 * Setting focusable false first drops the current focus. setFocusableInTouchMode(true) then
	 * makes the field focusable again, so a later tap can refocus it.
	 */
	public void setSearchEditTextFocus(boolean focus) {
		if (focus) {
			mSearchEditText.setFocusable(true);
			mSearchEditText.requestFocus();
			mSearchEditText.setCursorVisible(true);
			showKeyboard(true);			
		}else {
			mSearchEditText.setFocusable(false);
			mSearchEditText.setFocusableInTouchMode(true);
			mSearchEditText.setCursorVisible(false);
			showKeyboard(false);
		}		 
	}	
	
	/**
	 * Acts on whatever view currently holds focus in the activity.
	 */
	public void showKeyboard(boolean show) {
		if (getActivity() != null && mContext != null) {
			if (show) {
				SoftInputUtil.showKeyboard(mContext, getActivity().getCurrentFocus());
			}else {
				SoftInputUtil.hideKeyboard(mContext, getActivity().getCurrentFocus());
			}
		}
	}
	
	/**
	 * Clearing the text fires the watcher with empty text, which restores the course mode from
	 * SEARCH_BY_ADD and resets the field's background.
	 */
	private void initSearchLayout(){
		mSearchEditText.setText("");
		setSearchEditTextFocus(false);
		receivedSearchData();
	}
	
	/**
	 * Reverts the mode only. Callers restore the full list themselves with setOriginStudentData.
	 */
	public void pressedSearchCancelBtn(){
		if(mode == MODE.SEARCH_BY_ADD){
			if(isAddByCreateCourse){
				mode = MODE.ADD_BY_CREATE_COURSE;
			}else{
				mode = MODE.ADD_BY_COURSE_DETAIL;
			}
		}else if(mode == MODE.SEARCH){
			mode = MODE.NONE;
		}
		initSearchLayout();
	}
	
	/**
	 * The field width is 820dp in both states. The active background adds 4dp of right padding.
	 */
	private void setSearchBackgroundLayout(boolean value){
		if(value){
			mSearchEditText.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.ToPixel.dp(820), LinearLayout.LayoutParams.MATCH_PARENT));
			mSearchLayout.setBackgroundResource(R.drawable.textfield_ab_search_selected);
			mSearchLayout.setPadding(DisplayUtil.ToPixel.dp(10), 0, DisplayUtil.ToPixel.dp(4), 0);
		}else{
			mSearchEditText.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.ToPixel.dp(820), LinearLayout.LayoutParams.MATCH_PARENT));
			mSearchLayout.setBackgroundResource(R.drawable.textfield_ab_search_default);
			mSearchLayout.setPadding(DisplayUtil.ToPixel.dp(10), 0, 0, 0);
		}
	}
	
	/**
	 * Matches case-insensitively (default-locale upper case) on name or login id against the full
	 * origin list. The keyword is not trimmed, and an empty keyword matches every row.
	 */
	public List<StudentCategoryMappingObject> getStudentBySearch(String keyword){
		List<StudentCategoryMappingObject> searchResultData = new ArrayList<StudentCategoryMappingObject>();
		keyword = keyword.toUpperCase();
		for(StudentCategoryMappingObject obj : arrStudentCategoryMappingDataOrigin){
			String upperMemberName = obj.getMemberName().toUpperCase();
			String upperLoginId = obj.getMemberLoginId().toUpperCase();
			if(upperMemberName.contains(keyword) || upperLoginId.contains(keyword)){
				searchResultData.add(obj);
			}
		}
		return searchResultData;
	}
	
	/**
	 * Refills the shown list in place, so the origin copy is untouched and a later cancel can
	 * restore it.
	 */
	public void setSearchResultData(String keyword){
		List<StudentCategoryMappingObject> searchResultData = getStudentBySearch(keyword);
		if(arrStudentCategoryMappingData != null){
			arrStudentCategoryMappingData.clear();
		}
		arrStudentCategoryMappingData.addAll(searchResultData);
		mAdapter.setSearchMode(true);
		mAdapter.setData(arrStudentCategoryMappingData);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Restores the full list. In NONE and SEARCH the selection is cleared too, because course
	 * modes keep their picks across searches. The menu is rebuilt for the mode only when rows
	 * exist.
	 */
	public void setOriginStudentData() {
		if(arrStudentCategoryMappingData != null){
			arrStudentCategoryMappingData.clear();
		}
		arrStudentCategoryMappingData.addAll(arrStudentCategoryMappingDataOrigin);
		mAdapter.setData(arrStudentCategoryMappingData);	
		mAdapter.notifyDataSetChanged();
		
		if(mode == MODE.NONE || mode == MODE.SEARCH){
			setDefaultActionBar(1, false);
			mAdapter.setSelectMode(false);
			mAdapter.setSearchMode(false);			
			initCheckBox();
		}	
		
		if(arrStudentCategoryMappingData != null && arrStudentCategoryMappingData.size() > 0){
			initSettingMode();
		}else{
			initOptionsMenu(false);
		}
	}

	/**
	 * Must be set before loads or results arrive, since category names, counts, refreshes and
	 * result returns all go through it.
	 */
	private StudentsInterfaceManager.IStudentsController mController = null;

	public void setStudentsController(StudentsInterfaceManager.IStudentsController controller) {
		mController = controller;
	}	
}
