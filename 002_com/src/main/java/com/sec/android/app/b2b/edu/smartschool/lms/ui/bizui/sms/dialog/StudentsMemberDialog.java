/*
 * Runs a full-screen student picker that lets the user check students in a thumbnail grid and then
 * acts on the selection in one of five modes. The mode comes from the launching intent's "TYPE"
 * extra. In the add modes the students are fetched from the server; in the other modes they are
 * passed in with the intent. A Done or Delete tap either sends an update or delete request, or
 * returns the picked members to the caller. Server replies reach updateResult, are turned into
 * Messages and are handled on mHandler, which updates the lists, the views and the activity
 * result. A search box filters the grid against a saved full copy of the list.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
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
import android.widget.GridView;
import android.widget.LinearLayout;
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
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.SoftInputUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.StudentsListDataFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentCategoryMappingObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentMemberId;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentUpdateMembers;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentsCategoriesObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentsUpdateMembersObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StudentsMemberDialog extends BaseActivity implements IRequestResult {
	/**
	 * Orders entries by display name: entries with null names sort first, and two nulls count as
	 * equal. Other names are trimmed and compared with the default-locale Collator, so " Bob" and
	 * "Bob" compare as equal.
	 */
	private final static Comparator<StudentCategoryMappingObject> myComparatorStudentName = new Comparator<StudentCategoryMappingObject>() {
		private final Collator collator = Collator.getInstance();
		@Override
		public int compare(StudentCategoryMappingObject object1,
				StudentCategoryMappingObject object2) {
			if (object1.getMemberName() == null && object2.getMemberName() == null) {
				return 0;
			} else if (object1.getMemberName() == null) {
				return -1;
			} else if (object2.getMemberName() == null) {
				return 1;
			}
			return collator.compare(object1.getMemberName().trim(), object2.getMemberName().trim());
		}
	};

	/**
	 * Log tag used for the request body dump in requestUpdateMember.
	 */
	private String TAG = "StudentsMemberDialog";

	/**
	 * Message codes posted to mHandler by updateResult. 10002 is used directly for any other
	 * command.
	 */
	private final int RESULT_GET_CATEGORY_MEMBER = 100;
	private final int RESULT_UPDATE_MEMBER = 101;
	private final int RESULT_GET_MEMBERS = 102;
	private final int RESULT_COMPARE_CATEGORY_MEMBER = 103;
	/**
	 * Request codes for startActivityForResult, checked in onActivityResult. Their values only
	 * need to differ from each other.
	 */
	private final int RESULT_DELETE_MEMBER = 0;
	private final int RESULT_ADD_MEMBER = 1;
	private final int RESULT_REMOVE_MEMBERS = 2;
	private final int SELECT_CATEGORY = 3;
	private final int RESULT_DELETE_STUDENTS = 4;

	private LinearLayout mProgress, mContent, mSearchLayout, mNoData,
			mNetworkError, mBackLayout;
	private RelativeLayout mSelectLayout;
	private TextView mTitle, mCancel, mDone, mDelete, mMemberCount;
	private GridView gridView;
	private CheckBox mAllCheckBox;
	private LinearLayout searchEmpty;

	private Context mContext = null;
	private EditText mSearchEditText;
	private TextView mSearchHintView;
	private Button mSearchCancelBtn;
	private StudentsMemberAdapter mAdapter;
	private ImageFetcher mImageFetcher;

	private String mTitleTxt = null;
	private String mMenuItemTitle = null;
	private String categoryName = null;
	private int categoryId = 0;
	/**
	 * Running count of checked students, kept up to date by the selection handlers. It enables the
	 * Done and Delete buttons, fills the delete prompt and is returned as the "Count" result
	 * extra.
	 */
	private int selectedStudentCnt = 0;
	/**
	 * Name of the first checked student in list order, captured whenever the count reaches 1. It
	 * is returned as "memberName" only when exactly one student was processed.
	 */
	private String selectedSingleStudentName = "";
	/**
	 * Number of checked students that already belonged to the target category in
	 * ADD_TO_MY_CATEGORY mode. It is computed in the compare step and returned as
	 * "AlreadyAddedCount".
	 */
	private int alreadyAddedStudentCnt = 0;
	/**
	 * Copied from the category picker's result and passed back to the caller after a successful
	 * update.
	 */
	private boolean isCreateCategory = false;

	/**
	 * Stays REMOVE_MEMBERS when the intent carries no extras or an unknown TYPE.
	 */
	private MODE mode = MODE.REMOVE_MEMBERS;

	/**
	 * list holds the members handed in by the intent. arrStudentList is the list the adapter
	 * shows, and it is replaced in place by search results.
	 */
	private List<StudentCategoryMappingObject> list, arrStudentList;
	/**
	 * Full, sorted copy of the loaded students. Search filters from it and search cancel restores
	 * from it. Entries are the same objects as in arrStudentList, so checked flags survive a
	 * search.
	 */
	private List<StudentCategoryMappingObject> arrStudentListOrigin;
	/**
	 * Reused output list of getSelectedMemberIntegerId, refilled on each call.
	 */
	private List<StudentMemberId> selectedMemberIntegerId;
	/**
	 * Members already chosen before this screen opened, read in ADD_MEMBER_BY_CREATE_CATEGORY mode
	 * and pre-checked once the roster loads.
	 */
	private List<StudentUpdateMembers> arrCreateCategoryStudtentList;

	/**
	 * First category picked in ADD_TO_MY_CATEGORY mode. It is the target of the compare-and-add
	 * update.
	 */
	private int addToMyCategoryId = 0;
	private List<StudentCategoryMappingObject> arrCompareStudentList;

	/**
	 * Cache directory name and requested thumbnail size in pixels. The same width and height go to
	 * the server as x_axis and y_axis.
	 */
	private final String IMAGE_CACHE_DIR = ".Student/";
	private final int mGidThumbSizeWidth = 164;
	private final int mGidThumbSizeHeight = 164;

	private enum MODE {
		REMOVE_MEMBERS, ADD_TO_MY_CATEGORY, DELETE_STUDENTS, ADD_MEMBER, ADD_MEMBER_BY_CREATE_CATEGORY
	}

	/**
	 * No-argument constructor the platform uses to create the activity.
	 */
	public StudentsMemberDialog() {

	}

	/**
	 * mContext is replaced by the base context in onCreate anyway.
	 */
	public StudentsMemberDialog(Context context) {
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lms_students_member);

		// Transparent window background lets the layout decide what shows behind the content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mContext = getBaseContext();

		// The image cache can use up to 20% of app memory and is attached through the fragment
		// manager. This should keep it across configuration-driven recreation.
		final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.2f); // Set memory cache
													// to 20% of app
													// memory
		mImageFetcher = new ImageFetcher(this, mGidThumbSizeWidth,
				mGidThumbSizeHeight);
		mImageFetcher.addImageCache(getFragmentManager(), cacheParams);

		// Order matters: views must be found first. initParentIntent sets mode, titles and list,
		// and initWidget, initAction and setCategoryInfo all read those values. makeList must
		// create mAdapter before initGridView and setEventHandler use it.
		findLayout();
		waitResult();
		makeList();
		initParentIntent();
		initGridView();
		initWidget();
		setEventHandler();
		initAction();
		setCategoryInfo();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Undoes onPause, letting image loads finish again. The redraw picks up thumbnails that
		// were skipped while paused.
		mImageFetcher.setExitTasksEarly(false);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Clears any fling pause so pending loads are not blocked. In-flight tasks exit early, and
		// the cache is written out while the activity is in the background.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the image cache once the activity is gone.
		mImageFetcher.closeCache();
	}

	/**
	 * Looks up every view the rest of the class touches. It must run again after each
	 * setContentView, as onConfigurationChanged does.
	 */
	public void findLayout() {
		mBackLayout = (LinearLayout) findViewById(R.id.lms_students_member_home_btn_layout);
		mTitle = (TextView) findViewById(R.id.lms_students_member_txt_title);
		mCancel = (TextView) findViewById(R.id.lms_students_member_txt_cancel);
		mDone = (TextView) findViewById(R.id.lms_students_member_txt_done);
		mDelete = (TextView) findViewById(R.id.lms_students_member_txt_delete_students);

		mProgress = (LinearLayout) findViewById(R.id.lms_sms_progress_layout);
		mContent = (LinearLayout) findViewById(R.id.lms_sms_linear_main);
		mNoData = (LinearLayout) findViewById(R.id.lms_sms_no_data);
		mNetworkError = (LinearLayout) findViewById(R.id.lms_sms_network_error);

		mSearchLayout  = (LinearLayout) findViewById(R.id.lms_sms_search_linear_layout);
		mSearchEditText = (EditText) findViewById(R.id.lms_sms_search_edit);
		mSearchHintView = (TextView) findViewById(R.id.lms_sms_search_hint_text);
		mSearchCancelBtn = (Button) findViewById(R.id.lms_sms_search_cancel_btn);
		mSelectLayout = (RelativeLayout) findViewById(R.id.lms_sms_select_all_layout);

		mAllCheckBox = (CheckBox) findViewById(R.id.lms_sms_check_box);
		mMemberCount = (TextView) findViewById(R.id.lms_sms_member_count);

		gridView = (GridView) findViewById(R.id.lms_sms_thumnail_gridview);
		searchEmpty = (LinearLayout) findViewById(R.id.lms_sms_search_no_data);
	}

	/**
	 * Wires the search box, select-all box, Cancel, Done, Delete and back area. The adapter also
	 * gets checkBoxListener so the per-cell checkboxes share the select-all logic.
	 */
	private void setEventHandler() {
		setActionbarSearchEventHandler();

		mAllCheckBox.setOnClickListener(checkBoxListener);

		mCancel.setOnClickListener(textViewListener);
		mDone.setOnClickListener(textViewListener);
		mDelete.setOnClickListener(textViewListener);

		mAdapter.registListener(checkBoxListener);

		mBackLayout.setOnClickListener(textViewListener);
	}

	/**
	 * Creates fresh lists and the adapter. Calling it again, as onConfigurationChanged does, drops
	 * the earlier lists and any selection they held.
	 */
	public void makeList() {
		arrStudentList = new ArrayList<StudentCategoryMappingObject>();
		arrStudentListOrigin = new ArrayList<StudentCategoryMappingObject>();
		list = new ArrayList<StudentCategoryMappingObject>();
		selectedMemberIntegerId = new ArrayList<StudentMemberId>();
		arrCompareStudentList = new ArrayList<StudentCategoryMappingObject>();

		mAdapter = new StudentsMemberAdapter(mContext);
		mAdapter.setData(arrStudentList);
	}

	public void initGridView() {
		// Selection is tracked by each entry's checked flag, not by the GridView choice state.
		gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		gridView.setCacheColorHint(Color.TRANSPARENT);
		gridView.setOnItemClickListener(gridListener);

		mAdapter.setImageFetcher(mImageFetcher);

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				// Thumbnail decoding is paused during a fling and resumed as soon as scrolling
				// slows or stops.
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

		// Runs on every layout pass and keeps the cell height at the fixed thumbnail height.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mAdapter.setItemHeight(mGidThumbSizeHeight);
					}
				});

		gridView.setAdapter(mAdapter);
	}

	/**
	 * DELETE_STUDENTS shows the Delete button; every other mode shows Done with the mode's label.
	 * Both start disabled. Done's text is 0x40000000, black at about 25% alpha, so it looks greyed
	 * until something is selected.
	 */
	public void initWidget() {
		mSelectLayout.setVisibility(View.VISIBLE);

		if (mode == MODE.DELETE_STUDENTS) {
			mDone.setVisibility(View.GONE);
			mDelete.setVisibility(View.VISIBLE);
			mDelete.setText(mMenuItemTitle);
			mDelete.setEnabled(false);
		} else {
			mDone.setVisibility(View.VISIBLE);
			mDelete.setVisibility(View.GONE);
			mDone.setText(mMenuItemTitle);
			if (mode == MODE.ADD_MEMBER_BY_CREATE_CATEGORY) {
				mDone.setEnabled(false);
				mDone.setTextColor(0x40000000);
			} else {
				mDone.setEnabled(false);
				mDone.setTextColor(0x40000000);
			}
		}

		mTitle.setText(mTitleTxt);
		setTitle(mTitleTxt);
		mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * Shows the number of entries currently in arrStudentList, so after a search it counts only
	 * the matches. Category modes prefix the category name: categoryName "A" with 12 entries gives
	 * "A(12)", while the add and delete modes give "(12)".
	 */
	public void setCategoryInfo() {
		if (mode == MODE.ADD_MEMBER || mode == MODE.DELETE_STUDENTS || mode == MODE.ADD_MEMBER_BY_CREATE_CATEGORY) {
			mMemberCount.setText("(" + arrStudentList.size() + ")");
		} else if (mode == MODE.REMOVE_MEMBERS || mode == MODE.ADD_TO_MY_CATEGORY) {
			mMemberCount.setText(categoryName + "(" + arrStudentList.size() + ")");
		}
	}

	/**
	 * Reads TYPE (matched ignoring case), CATEGORY_ID and CATEGORY_NAME. It sets mode, the title
	 * and the button label. For every mode except AddMemberByCreateCategory it takes the student
	 * list from "LIST". That last mode reads "AddMemberList" instead and leaves list as the empty
	 * list made by makeList.
	 */
	public void initParentIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String value = bundle.getString("TYPE");
				categoryId = bundle.getInt("CATEGORY_ID");
				categoryName = bundle.getString("CATEGORY_NAME");
				if (value.equalsIgnoreCase("RemoveMembers")) {
					mode = MODE.REMOVE_MEMBERS;
					mTitleTxt = mContext.getResources().getString(R.string.students_remove_member);
					mMenuItemTitle = mContext.getResources().getString(R.string.common_profile_remove);
					list = intent.getParcelableArrayListExtra("LIST");
					for (StudentCategoryMappingObject studentCategoryMapping : list) {
						studentCategoryMapping.setEditMember(false);
					}
				} else if (value.equalsIgnoreCase("AddToMyCategory")) {
					mode = MODE.ADD_TO_MY_CATEGORY;
					mTitleTxt = mContext.getResources().getString(R.string.students_add_to_my_category);
					mMenuItemTitle = mContext.getResources().getString(R.string.common_add);
					list = intent.getParcelableArrayListExtra("LIST");
				} else if (value.equalsIgnoreCase("DeleteStudents")) {
					mode = MODE.DELETE_STUDENTS;
					list = intent.getParcelableArrayListExtra("LIST");
					mTitleTxt = mContext.getResources().getString(R.string.students_delete_students);
					mMenuItemTitle = mContext.getResources().getString(R.string.dialog_delete);
				} else if (value.equalsIgnoreCase("AddMember")) {
					mode = MODE.ADD_MEMBER;
					mTitleTxt = mContext.getResources().getString(R.string.students_add_members);
					mMenuItemTitle = mContext.getResources().getString(R.string.common_add);
					list = intent.getParcelableArrayListExtra("LIST");
				} else if (value.equalsIgnoreCase("AddMemberByCreateCategory")) {
					mode = MODE.ADD_MEMBER_BY_CREATE_CATEGORY;
					mTitleTxt = mContext.getResources().getString(R.string.students_add_members);
					mMenuItemTitle = mContext.getResources().getString(R.string.common_add);
					arrCreateCategoryStudtentList = intent.getParcelableArrayListExtra("AddMemberList");
				}
			}
		}
	}

	/**
	 * Collects member ids of checked entries in arrStudentList for the delete request. Only the
	 * visible, possibly filtered list is scanned.
	 */
	public List<StudentMemberId> getSelectedMemberIntegerId() {
		if (selectedMemberIntegerId != null) {
			selectedMemberIntegerId.clear();
		}

		for (int i = 0; i < arrStudentList.size(); i++) {
			if (arrStudentList.get(i).isChecked()) {
				StudentMemberId idObj = new StudentMemberId();
				idObj.setMemberId(arrStudentList.get(i).getMemberId());
				selectedMemberIntegerId.add(idObj);
			}
		}
		return selectedMemberIntegerId;
	}

	/**
	 * Builds id-and-name records for every checked visible entry, whether or not it is registered.
	 * It is used for removals, the single-name capture and setResultAddMember.
	 */
	public List<StudentUpdateMembers> getSelectedMemberInfo() {
		List<StudentUpdateMembers> info = new ArrayList<StudentUpdateMembers>();
		for (int i = 0; i < arrStudentList.size(); i++) {
			if (arrStudentList.get(i).isChecked()) {
				StudentUpdateMembers obj = new StudentUpdateMembers();
				obj.setMemberId(arrStudentList.get(i).getMemberId());
				obj.setName(arrStudentList.get(i).getMemberName());
				info.add(obj);
			}
		}

		return info;
	}

	/**
	 * Like getSelectedMemberInfo, but it skips entries flagged as registered. After
	 * compareCategoryMembers these are the checked students not yet in the target category.
	 */
	public List<StudentUpdateMembers> getCompareMemberInfo() {
		List<StudentUpdateMembers> info = new ArrayList<StudentUpdateMembers>();
		for (int i = 0; i < arrStudentList.size(); i++) {
			if (!arrStudentList.get(i).isRegister()
					&& arrStudentList.get(i).isChecked()) {
				StudentUpdateMembers obj = new StudentUpdateMembers();
				obj.setMemberId(arrStudentList.get(i).getMemberId());
				obj.setName(arrStudentList.get(i).getMemberName());
				info.add(obj);
			}
		}

		return info;
	}

	/**
	 * Checked entries that are not already members. ADD_MEMBER sends only these, so students
	 * flagged by checkAlreadyRegisterStudent are never re-added.
	 */
	public List<StudentUpdateMembers> getNewSelectedMemberInfo() {
		List<StudentUpdateMembers> info = new ArrayList<StudentUpdateMembers>();
		for (int i = 0; i < arrStudentList.size(); i++) {
			if (arrStudentList.get(i).isChecked()
					&& !arrStudentList.get(i).isRegister()) {
				StudentUpdateMembers obj = new StudentUpdateMembers();
				obj.setMemberId(arrStudentList.get(i).getMemberId());
				obj.setName(arrStudentList.get(i).getMemberName());
				info.add(obj);
			}
		}

		return info;
	}

	/**
	 * Opens the category picker. Its result comes back to onActivityResult under SELECT_CATEGORY.
	 */
	public void startSelectMyCategory() {
		Intent intent = new Intent(mContext, StudentsSelectCategoryDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("TYPE", "AddToMyCategory");
		startActivityForResult(intent, SELECT_CATEGORY);
	}

	/**
	 * Returns the checked members to the caller under "Add" without any server call. The copy goes
	 * into an ArrayList because putParcelableArrayListExtra requires one.
	 */
	public void setResultAddMember() {
		ArrayList<StudentUpdateMembers> addMembers = new ArrayList<StudentUpdateMembers>();
		List<StudentUpdateMembers> memberList = getSelectedMemberInfo();
		for (int i = 0; i < memberList.size(); i++) {
			StudentUpdateMembers member = new StudentUpdateMembers();
			member.setMemberId(memberList.get(i).getMemberId());
			member.setName(memberList.get(i).getName());
			addMembers.add(member);
		}

		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("Add", addMembers);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Called after the cell checkbox has already toggled, so its new state is copied into the
	 * entry. The count moves by one, and the select-all box is ticked only when the count equals
	 * the visible list size.
	 */
	public void selectViewByCheckBox(int position, CheckBox checkBox) {
		arrStudentList.get(position).setChecked(checkBox.isChecked());
		if(checkBox.isChecked()) {
			selectedStudentCnt++;
		} else {
			selectedStudentCnt--;
		}

		if(selectedStudentCnt == 1 && !getSelectedMemberInfo().isEmpty() && getSelectedMemberInfo().get(0) != null && getSelectedMemberInfo().get(0).getName() != null) {
			selectedSingleStudentName = getSelectedMemberInfo().get(0).getName();
		}

		if (arrStudentList.size() == selectedStudentCnt) {
			mAllCheckBox.setChecked(true);
		} else {
			mAllCheckBox.setChecked(false);
		}
	}

	/**
	 * Grid-cell tap path: toggles the entry's flag itself, then keeps the count, select-all box
	 * and action buttons in step. In ADD_MEMBER_BY_CREATE_CATEGORY mode Done stays enabled even at
	 * zero, so the caller can receive an empty selection.
	 */
	public void selectViewByGridView(int position, View view) {
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);
		if (arrStudentList.get(position).isChecked()) {
			selectedStudentCnt--;
			arrStudentList.get(position).setChecked(false);
		} else {
			selectedStudentCnt++;
			arrStudentList.get(position).setChecked(true);
		}

		if(selectedStudentCnt == 1 && !getSelectedMemberInfo().isEmpty() && getSelectedMemberInfo().get(0) != null && getSelectedMemberInfo().get(0).getName() != null) {
			selectedSingleStudentName = getSelectedMemberInfo().get(0).getName();
		}

		if (arrStudentList.size() == selectedStudentCnt) {
			mAllCheckBox.setChecked(true);
		} else {
			mAllCheckBox.setChecked(false);
		}

		// Redraws the cells so the checkbox reflects the toggled flag.
		mAdapter.notifyDataSetChanged();

		if (mode == MODE.DELETE_STUDENTS) {
			if (selectedStudentCnt > 0) {
				mDelete.setEnabled(true);
			} else {
				mDelete.setEnabled(false);
			}
		} else {
			if (selectedStudentCnt > 0 || mode == MODE.ADD_MEMBER_BY_CREATE_CATEGORY) {
				mDone.setEnabled(true);
				mDone.setTextColor(0xff000000);
			} else {
				mDone.setEnabled(false);
				mDone.setTextColor(0x40000000);
			}
		}
	}

	/**
	 * Add modes load the full student roster from the server, and the grid is filled later in
	 * mHandler. Other modes sort the intent's list, clear its edit and add flags, and show it
	 * right away; an empty or missing list shows the no-data view.
	 */
	public void initAction() {
		if (mode == MODE.ADD_MEMBER || mode == MODE.ADD_MEMBER_BY_CREATE_CATEGORY) {
			requestMemberGetMembers();
		} else {
			if(list != null && list.size() > 0) {
				Collections.sort(list, myComparatorStudentName);
				for (StudentCategoryMappingObject data : list) {
					data.setEditMember(false);
					data.setAddMember(false);
					arrStudentList.add(data);
				}
				// The origin copy is taken after sorting so search results keep the sorted order.
				arrStudentListOrigin.addAll(arrStudentList);
				mAdapter.setData(arrStudentList);
				mAdapter.notifyDataSetChanged();
				receivedData();

				// Keeps a snapshot of the category's students for ADD_TO_MY_CATEGORY mode.
				if (mode == MODE.ADD_TO_MY_CATEGORY) {
					if (arrCompareStudentList != null) {
						arrCompareStudentList.clear();
					}
					arrCompareStudentList.addAll(arrStudentList);
				}
			} else {
				receivedEmpty();
			}
		}
	}

	/**
	 * Fetches one category's members. categoryId is both formatted into the URL and sent as a
	 * parameter. The tag decides in updateResult whether the reply fills the grid or feeds the
	 * compare step.
	 */
	public void requestGetMembers(int categoryId, int searchType, String tag) {
		RequestParam params = new RequestParam();
		params.addParam("categoryId", String.valueOf(categoryId));
		params.addParam("searchType", String.valueOf(searchType));
		params.addParam("x_axis", String.valueOf(mGidThumbSizeWidth));
		params.addParam("y_axis", String.valueOf(mGidThumbSizeHeight));

		StudentsResponseHandler handler = new StudentsResponseHandler(mContext, this, tag);

		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		if (connManager != null) {
			connManager.placeRequest(this, RequestURL.STUDENTS_CATEGORY_GET_MEMBERS, MethodType.GET,
					String.format(RequestURL.getURL(RequestURL.STUDENTS_CATEGORY_GET_MEMBERS), categoryId),
					params, handler, tag, "application/json");
		}
	}

	/**
	 * Fetches the student roster for the add modes, filtered by memberType 2. The reply arrives
	 * with the tag "getMembers".
	 */
	public void requestMemberGetMembers() {
		RequestParam params = new RequestParam();
		params.addParam("memberType", String.valueOf(2));
		params.addParam("x_axis", String.valueOf(mGidThumbSizeWidth));
		params.addParam("y_axis", String.valueOf(mGidThumbSizeHeight));

		StudentsResponseHandler handler = new StudentsResponseHandler(mContext, this, "getMembers");

		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		if (connManager != null) {
			connManager.placeRequest(this, RequestURL.MEMBER_GET_MEMBERS, MethodType.GET,
					RequestURL.getURL(RequestURL.MEMBER_GET_MEMBERS), params, handler,
					"getMembers", "application/json");
		}
	}

	/**
	 * Sends a PUT whose JSON body, made by Gson, names the category and the members to add and/or
	 * remove. A null list is simply left unset on the request object. The reply is handled under
	 * RESULT_UPDATE_MEMBER.
	 */
	public void requestUpdateMember(int categoryId, List<StudentUpdateMembers> addMemeberList, List<StudentUpdateMembers> removeMemberList) {
		RequestParam params = new RequestParam();
		StudentsUpdateMembersObject updateMembers = new StudentsUpdateMembersObject();
		updateMembers.setCategoryId(categoryId);

		if (addMemeberList != null) {
			updateMembers.setAddMembers(addMemeberList);
		}
		if (removeMemberList != null) {
			updateMembers.setRemoveMembers(removeMemberList);
		}

		Gson gson = new Gson();
		String jsonStr = gson.toJson(updateMembers);

		Log.e(TAG, "updateMembers = " + jsonStr);

		String api = RequestURL.getURL(RequestURL.STUDENTS_CATEGORY_UPDATE_MEMBERS);

		StudentsResponseHandler handler = new StudentsResponseHandler(mContext, this, "updateMembers");

		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		if (connManager != null) {
			connManager.placeRequest(this, RequestURL.STUDENTS_CATEGORY_UPDATE_MEMBERS, MethodType.PUT, api,
					params, jsonStr.getBytes(), handler, "updateMembers",
					"application/json");
		}
	}

	/**
	 * Sends the selected ids as a JSON text under "members", appended to the delete URL as the
	 * jsonString query parameter with a DELETE request. The reply is routed to
	 * RESULT_UPDATE_MEMBER as well.
	 */
	public void requestDeleteStudents(List<StudentMemberId> members) {
		RequestParam params = new RequestParam();

		String jsonStr = JsonUtil.getJsonSetObjText("members", new Gson().toJson(members));
		String api = RequestURL.getURL(RequestURL.MEMBER_DELETE_MEMBER) + "?jsonString=" + jsonStr;

		StudentsResponseHandler handler = new StudentsResponseHandler(this, this, "deleteMembers");

		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		if (connManager != null) {
			connManager.placeRequest(this, RequestURL.MEMBER_DELETE_MEMBER, MethodType.DELETE,
					api, params, handler, "deleteMembers", "application/json");
		}
	}

	/**
	 * Clears the select-all box after a fresh category load.
	 */
	public void initCheckBox() {
		mAllCheckBox.setChecked(false);
	}

	/**
	 * Shared exit for Cancel, the back area and the Back key. It hides the keyboard and reports
	 * RESULT_CANCELED with isCreateCategory false.
	 */
	public void activityFinish() {
		showKeyboard(false);
		Intent intent = new Intent();
		intent.putExtra("isCreateCategory", false);
		this.setResult(RESULT_CANCELED, intent);
		this.finish();
	}

	/**
	 * Back is consumed here so it always goes through activityFinish; other keys use the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			activityFinish();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Rebuilds the whole screen with the new layout and re-runs the onCreate sequence. Lists are
	 * rebuilt from the intent or re-fetched from the server, so checked state and search text are
	 * not kept. Unlike onCreate, this path also sets a placeholder image for loading thumbnails.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		setContentView(R.layout.lms_students_member);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mContext = getBaseContext();

		final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.2f); // Set memory cache
													// to 20% of app
													// memory
		mImageFetcher = new ImageFetcher(this, mGidThumbSizeWidth,
				mGidThumbSizeHeight);
		mImageFetcher.setLoadingImage(R.drawable.no_photo_student);
		mImageFetcher.addImageCache(getFragmentManager(), cacheParams);

		findLayout();
		waitResult();
		makeList();
		initParentIntent();
		initGridView();
		initWidget();
		setEventHandler();
		initAction();
		setCategoryInfo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only confirmed results are acted on; a cancelled sub-dialog leaves the screen as it is.
		if (resultCode == RESULT_OK) {
			if (requestCode == RESULT_DELETE_MEMBER) {
				requestUpdateMember(categoryId, null, getSelectedMemberInfo());
			} else if (requestCode == RESULT_REMOVE_MEMBERS || requestCode == RESULT_ADD_MEMBER) {
				// nothing to do for these results
			} else if (requestCode == SELECT_CATEGORY) {
				if (data != null) {
					ArrayList<StudentsCategoriesObject> categories = data
							.getParcelableArrayListExtra("Categories");

					// REMOVE_MEMBERS sends one removal request per picked category, each with the
					// same selected members.
					if (mode == MODE.REMOVE_MEMBERS) {
						for (int i = 0; i < categories.size(); i++) {
							requestUpdateMember(categories.get(i).getCategoryId(), null, getSelectedMemberInfo());
						}
					} else if (mode == MODE.ADD_TO_MY_CATEGORY) {
						isCreateCategory = data.getBooleanExtra("isCreateCategory", false);
						if (categories != null && categories.size() > 0) {
							addToMyCategoryId = categories.get(0).getCategoryId();
							requestGetMembers(addToMyCategoryId, 1, "compareMyCategoryMember");
						}
					}
				}
			} else if (requestCode == RESULT_DELETE_STUDENTS) {
				waitResult();
				requestDeleteStudents(getSelectedMemberIntegerId());
			}
		}
	}

	/**
	 * Turns a network callback into a Message for mHandler. mHandler is created with the activity
	 * on the main thread, so list and view changes happen there. A result whose object is not a
	 * StudentsResponseObject is dropped. arg1 always carries the result code, which the handlers
	 * compare with 200.
	 */
	@Override
	public void updateResult(final int command, final AbstractHandler.ResultObject resultObject, final Object tag) {
		if (resultObject != null) {
			StudentsResponseObject resp;
			try {
				resp = (StudentsResponseObject) resultObject.object;
			} catch (ClassCastException e) {
				e.printStackTrace();
				return ;
			}

			Message msg;
			switch (command) {
				// Category-member replies go to either the compare step or the grid load,
				// depending on the tag passed to requestGetMembers. The tag must be a String.
				case 16644:
					if (((String) tag).equals("compareMyCategoryMember")) {
						msg = mHandler.obtainMessage(RESULT_COMPARE_CATEGORY_MEMBER);
					} else {
						msg = mHandler.obtainMessage(RESULT_GET_CATEGORY_MEMBER);
					}

					if (resp != null) {
						msg.obj = resp.getStudentCategoryMappings();
					}
					break;

				// Both update and delete replies share the RESULT_UPDATE_MEMBER handling and keep
				// the raw result object.
				case 16645:
				case 12292:
					msg = mHandler.obtainMessage(RESULT_UPDATE_MEMBER);
					msg.obj = resultObject.object;
					break;

				case 12289:
					msg = mHandler.obtainMessage(RESULT_GET_MEMBERS);

					if (resp != null) {
						msg.obj = resp.getMembers();
					}
					break;

				// Any other command ends in the network-error view.
				default:
					msg = mHandler.obtainMessage(10002);
					break;
			}
			msg.arg1 = resultObject.code;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Returns true only for code 200 with at least one member. A 200 with no members shows the
	 * no-data view, and any other code shows the error view.
	 */
	public boolean membersValidCheck(int resultCode, List<Member> members) {
		boolean ret = false;

		if (resultCode == 200) {
			if (members == null || members.size() == 0) {
				receivedEmpty();
			} else {
				ret = true;
			}
		} else {
			receivedError();
		}
		return ret;
	}

	/**
	 * Replaces both lists with the fetched roster, converted to grid entries. It sorts with the
	 * shared StudentsListDataFactory comparator, not the local one, before taking the origin copy.
	 */
	public void updateMembers(List<Member> studentList) {
		if (arrStudentList != null) {
			arrStudentList.clear();
		}
		if (arrStudentListOrigin != null) {
			arrStudentListOrigin.clear();
		}

		List<StudentCategoryMappings> list = new ArrayList<StudentCategoryMappings>();
		StudentCategoryMappings data = new StudentCategoryMappings();
		data.setMembers(studentList);
		data.setCategoryType(3);
		data.setName(categoryName);
		list.add(data);

		for (Member member : studentList) {
			StudentCategoryMappingObject categoryData = new StudentCategoryMappingObject(
					member.getMemberId(), member.getLoginId(), member.getName(), member.getLanguage(), member.getImageUrl());
			arrStudentList.add(categoryData);
		}

		updateStudentsSort();

		arrStudentListOrigin.addAll(arrStudentList);
	}

	/**
	 * Clears every registered flag, so after a compare with nothing to add the grid accepts taps
	 * again.
	 */
	public void initRegisterStudent() {
		for(StudentCategoryMappingObject object : arrStudentList) {
			object.setRegister(false);
		}
	}
	/**
	 * ADD_MEMBER mode: marks students already in the category (the intent list) as registered and
	 * unchecked, so they cannot be tapped or re-added. It resets the count because the roster has
	 * just been rebuilt unchecked. Matching compares ids pairwise, n times m.
	 */
	public void checkAlreadyRegisterStudent() {
		selectedStudentCnt = 0;
		if(list != null && list.size() > 0) {
			for (int i = 0; i < arrStudentList.size(); i++) {
				for (int j = 0; j < list.size(); j++) {
					if (arrStudentList.get(i).getMemberId() == list.get(j).getMemberId()) {
						arrStudentList.get(i).setRegister(true);
						arrStudentList.get(i).setChecked(false);
					}
				}
			}
		}
	}
	/**
	 * ADD_MEMBER_BY_CREATE_CATEGORY mode: pre-checks students the caller had already chosen,
	 * matched by id, and leaves them selectable so they can be unchecked.
	 */
	public void checkAlreadyRegisterStudentByCreateCategory() {
		if(arrCreateCategoryStudtentList != null && arrCreateCategoryStudtentList.size() > 0) {

			for (int i = 0; i < arrStudentList.size(); i++) {
				for (int j = 0; j < arrCreateCategoryStudtentList.size(); j++) {
					if (arrStudentList.get(i).getMemberId() == arrCreateCategoryStudtentList.get(j).getMemberId().intValue()) {
						arrStudentList.get(i).setRegister(false);
						arrStudentList.get(i).setChecked(true);
					}
				}
			}
		}
	}

	/**
	 * Same status rules as membersValidCheck, for category mapping lists.
	 */
	public boolean categoryMembersValidCheck(int resultCode, List<StudentCategoryMappings> studentCategoryMapping) {
		boolean ret = false;

		if (resultCode == 200) {
			if (studentCategoryMapping == null || studentCategoryMapping.size() == 0) {
				receivedEmpty();
			} else {
				ret = true;
			}
		} else {
			receivedError();
		}
		return ret;
	}

	/**
	 * Flattens every member of every category into grid entries, each carrying its category's id,
	 * type, name and member list. A member found in two categories appears twice. The entries are
	 * sorted and copied into the origin list.
	 */
	public void updateCategoryMembers(List<StudentCategoryMappings> studentCategoryMappings) {
		if (arrStudentList != null) {
			arrStudentList.clear();
		}

		if (arrStudentListOrigin != null) {
			arrStudentListOrigin.clear();
		}

		for (StudentCategoryMappings category : studentCategoryMappings) {
			for (Member member : category.getMembers()) {
				StudentCategoryMappingObject categoryData = new StudentCategoryMappingObject(
						category.getCategoryId(),
						category.getCategoryType(), category.getName(),
						category.getMembers(), member.getMemberId(),
						member.getLoginId(), member.getName(), member.getLanguage(),
						member.getImageUrl());
				arrStudentList.add(categoryData);
			}
		}

		updateStudentsSort();

		arrStudentListOrigin.addAll(arrStudentList);
	}

	/**
	 * Flags as registered every visible student whose id appears in the target category's members.
	 * The later getCompareMemberInfo then leaves them out of the add request.
	 */
	public void compareCategoryMembers(List<StudentCategoryMappings> studentCategoryMappings) {
		List<StudentCategoryMappingObject> compareList = new ArrayList<StudentCategoryMappingObject>();

		for (StudentCategoryMappings category : studentCategoryMappings) {
			for (Member member : category.getMembers()) {
				StudentCategoryMappingObject categoryData = new StudentCategoryMappingObject(
						category.getCategoryId(),
						category.getCategoryType(), category.getName(),
						category.getMembers(), member.getMemberId(),
						member.getLoginId(), member.getName(), member.getLanguage(),
						member.getImageUrl());
				compareList.add(categoryData);
			}
		}

		for (int i = 0; i < arrStudentList.size(); i++) {
			for (int j = 0; j < compareList.size(); j++) {
				if (compareList.get(j).getMemberId() == arrStudentList.get(i).getMemberId()) {
					arrStudentList.get(i).setRegister(true);
				}
			}
		}
	}

	/**
	 * The four state methods each show one of progress, content, no-data or error and hide the
	 * other three.
	 */
	public void waitResult() {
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
	 * Also disables both action buttons, since there is nothing to act on.
	 */
	public void receivedEmpty() {
		try {
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
			mContent.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.GONE);

			if (mDelete != null) {
				mDelete.setEnabled(false);
			}

			if (mDone != null) {
				mDone.setEnabled(false);
				mDone.setTextColor(0x40000000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void receivedData() {
		try {
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mContent.setVisibility(View.VISIBLE);
			mNetworkError.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void receivedError() {
		try {
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mContent.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.VISIBLE);

			if (mDelete != null) {
				mDelete.setEnabled(false);
			}
			if (mDone != null) {
				mDone.setEnabled(false);
				mDone.setTextColor(0x40000000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the grid behind the search no-data view and disables the action buttons while nothing
	 * matches.
	 */
	public void receivedSearchEmpty(){
		try {
			searchEmpty.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			if(mDelete != null){
				mDelete.setEnabled(false);
			}
			if(mDone != null){
				mDone.setEnabled(false);
				mDone.setTextColor(0x40000000);
			}
		} catch (Exception e){

		}
	}

	/**
	 * Shows the grid again and re-enables both action buttons.
	 */
	public void receivedSearchData(){
		try {
			searchEmpty.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			if(mDelete != null){
				mDelete.setEnabled(true);
			}
			if(mDone != null){
				mDone.setEnabled(true);
				mDone.setTextColor(0xff000000);
			}
		} catch (Exception e){
		}
	}

	/**
	 * Uses the shared comparator from StudentsListDataFactory, not the class's own
	 * myComparatorStudentName.
	 */
	public void updateStudentsSort() {
		Collections.sort(arrStudentList, StudentsListDataFactory.myComparatorStudentName);
	}

	/**
	 * Handles both the select-all box and the per-cell checkboxes, then refreshes the action
	 * buttons from the count.
	 */
	private final View.OnClickListener checkBoxListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) v;

				// Select-all applies the box state to every non-registered visible entry and
				// counts them. With 10 entries, 3 registered and the box ticked, 7 are checked and
				// the count is 7. Unticking unchecks the same 7 and forces the count back to 0.
				if (v.getId() == R.id.lms_sms_check_box) {
					selectedStudentCnt = 0;
					for (StudentCategoryMappingObject data : arrStudentList) {
						if (!data.isRegister()) {
							data.setChecked(checkBox.isChecked());
							selectedStudentCnt++;

							if(selectedStudentCnt == 1 && !getSelectedMemberInfo().isEmpty() && getSelectedMemberInfo().get(0) != null && getSelectedMemberInfo().get(0).getName() != null) {
								selectedSingleStudentName = getSelectedMemberInfo().get(0).getName();
							}
						}
					}

					if (!checkBox.isChecked()) {
						selectedStudentCnt = 0;
					}
					mAdapter.notifyDataSetChanged();
				} else {
					// Cell checkboxes carry their grid position as a text tag. A tap on an entry
					// that is both checked and registered is ignored.
					if (arrStudentList.get(Integer.parseInt(checkBox.getTag().toString())).isChecked()
							&& arrStudentList.get(Integer.parseInt(checkBox.getTag().toString())).isRegister()) {
						return;
					} else {
						selectViewByCheckBox(Integer.parseInt(checkBox.getTag().toString()), checkBox);
						mAdapter.notifyDataSetChanged();
					}
				}

				// Delete (in DELETE_STUDENTS mode) or Done (in other modes) is enabled when at
				// least one student is checked. Done is always enabled in
				// ADD_MEMBER_BY_CREATE_CATEGORY mode.
				if (mode == MODE.DELETE_STUDENTS) {
					if (selectedStudentCnt > 0) {
						mDelete.setEnabled(true);
					} else {
						mDelete.setEnabled(false);
					}
				} else {
					if (selectedStudentCnt > 0 || mode == MODE.ADD_MEMBER_BY_CREATE_CATEGORY) {
						mDone.setEnabled(true);
						mDone.setTextColor(0xff000000);
					} else {
						mDone.setEnabled(false);
						mDone.setTextColor(0x40000000);
					}
				}
			}
		}
	};

	private final View.OnClickListener textViewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof TextView) {
				if (v.getId() == R.id.lms_students_member_txt_cancel) {
					activityFinish();
				} else if ((v.getId() == R.id.lms_students_member_txt_done)) {
					// Done depends on mode: pick a category first, hand the selection straight
					// back, send an add or removal request, or ask for delete confirmation.
					// DELETE_STUDENTS is the only mode left for the last branch.
					if (mode == MODE.ADD_TO_MY_CATEGORY) {
						startSelectMyCategory();
					} else if (mode == MODE.ADD_MEMBER_BY_CREATE_CATEGORY) {
						setResultAddMember();
					} else if (mode == MODE.ADD_MEMBER) {
						waitResult();
						requestUpdateMember(categoryId, getNewSelectedMemberInfo(), null);
					} else if (mode == MODE.REMOVE_MEMBERS) {
						waitResult();
						requestUpdateMember(categoryId, null, getSelectedMemberInfo());
					} else {
						showDeleteDialog();
					}
				} else if((v.getId() == R.id.lms_students_member_txt_delete_students)) {
					if (mode == MODE.DELETE_STUDENTS) {
						showDeleteDialog();
					}
				}
			} else {
				// The back area is a LinearLayout, not a TextView, so it is matched here by id.
				if(v.getId() == R.id.lms_students_member_home_btn_layout) {
					activityFinish();
				}
			}
		}
	};

	/**
	 * In ADD_MEMBER and ADD_TO_MY_CATEGORY modes, taps on registered students do nothing; other
	 * taps toggle the cell.
	 */
	public AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (view != null) {
				if (!((mode == MODE.ADD_MEMBER || mode == MODE.ADD_TO_MY_CATEGORY)
						&& arrStudentList.get(position).isRegister())) {
					selectViewByGridView(position, view);
				}
			}
		}
	};

	/**
	 * Builds the confirmation text from the current count and opens a confirmation dialog. Its OK
	 * result arrives in onActivityResult as RESULT_DELETE_STUDENTS.
	 */
	private void showDeleteDialog() {
		String msg = String.format(
				mContext.getResources()
						.getString(R.string.students_delete_students_body_text,
								selectedStudentCnt));

		Intent deleteIntent = new Intent(mContext, CommonDialog.class);
		deleteIntent.putExtra("title", R.string.library_delete_title);
		deleteIntent.putExtra("questionString", msg.toString());
		deleteIntent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);
		startActivityForResult(deleteIntent, RESULT_DELETE_STUDENTS);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// A valid category load fills the grid and clears select-all. The count label is
			// refreshed even when the load failed or came back empty.
			case RESULT_GET_CATEGORY_MEMBER:
				if (categoryMembersValidCheck(msg.arg1,(List<StudentCategoryMappings>) msg.obj)) {
					updateCategoryMembers((List<StudentCategoryMappings>) msg.obj);
					initCheckBox();
					receivedData();
					mAdapter.notifyDataSetChanged();
				}
				setCategoryInfo();
				break;
			// On 200 the activity returns the count, the single name when exactly one student was
			// processed, the already-added count and isCreateCategory, then closes. On any other
			// code the buttons are re-enabled and the grid shown again so the user can retry.
			case RESULT_UPDATE_MEMBER:
				if (msg.arg1 == 200) {
					Intent intent = new Intent();
					intent.putExtra("Count", selectedStudentCnt);
					if(selectedStudentCnt == 1) {
						intent.putExtra("memberName", selectedSingleStudentName);
					}
					intent.putExtra("AlreadyAddedCount", alreadyAddedStudentCnt);
					intent.putExtra("isCreateCategory", isCreateCategory);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					if (mDelete != null) {
						mDelete.setEnabled(true);
					}
					if (mDone != null) {
						mDone.setEnabled(true);
						mDone.setTextColor(0xff000000);
					}
					receivedData();
				}
				break;
			// After the roster loads, each add mode applies its own pre-marking before the adapter
			// gets the list.
			case RESULT_GET_MEMBERS:
				if(membersValidCheck(msg.arg1, (List<Member>)msg.obj)) {
					updateMembers((List<Member>) msg.obj);
					if (mode == MODE.ADD_MEMBER) {
						checkAlreadyRegisterStudent();
					}
					if (mode == MODE.ADD_MEMBER_BY_CREATE_CATEGORY) {
						checkAlreadyRegisterStudentByCreateCategory();
					}
					mAdapter.setData(arrStudentList);
					mAdapter.notifyDataSetChanged();
					receivedData();
				}
				setCategoryInfo();
				break;
			// Runs even if the compare fetch failed; then no one is flagged and every checked
			// student is sent. With 5 checked and 2 already in the category, 3 are added and
			// AlreadyAddedCount is 2. If all 5 are already there, nothing is sent, the flags are
			// cleared and a toast explains why.
			case RESULT_COMPARE_CATEGORY_MEMBER:
				if (msg.arg1 == 200) {
					compareCategoryMembers((List<StudentCategoryMappings>) msg.obj);
				}

				List<StudentUpdateMembers> addMembers = getCompareMemberInfo();
				alreadyAddedStudentCnt = selectedStudentCnt - addMembers.size();

				if (addMembers.size() > 0) {
					requestUpdateMember(addToMyCategoryId, addMembers, null);
				}else{
					initRegisterStudent();
					ErrorDialog.showGeneralToast(R.string.students_all_already_added);
				}
				break;
			case 10002:
				receivedError();
				break;
			}

		}
	};

	/**
	 * Wires the search box's cancel button, text watcher, search action and touch handling. It
	 * starts with the box unfocused and the keyboard hidden.
	 */
	private void setActionbarSearchEventHandler(){
		mSearchCancelBtn.setOnClickListener(searchBtnListener);

		initApplyTouchDelegate();
		mSearchEditText.addTextChangedListener(watcher);
		mSearchEditText.setOnEditorActionListener(searchEdidtActionListener);
		mSearchEditText.setOnTouchListener(searchEditTouchListener);

		setSearchEditTextFocus(false);
	}

	/**
	 * Runs after layout, once the parent has a size. The parent's hit rectangle is moved to its
	 * own origin; for example (100,20,400,80) becomes (0,0,300,60). Any touch inside the parent is
	 * then forwarded to the cancel button.
	 */
	private void initApplyTouchDelegate() {
		final View parent = (View) mSearchCancelBtn.getParent();
		parent.post(new Runnable() {
			@Override
			public void run() {
				final Rect r = new Rect();
				parent.getHitRect(r);
				r.right = r.right - r.left;
				r.bottom = r.bottom - r.top;
				r.top = 0;
				r.left = 0;
				parent.setTouchDelegate(new TouchDelegate(r, mSearchCancelBtn));
			}
		});
	}

	private final View.OnClickListener searchBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Cancel empties the box, restores the full list and visible grid, and updates the
				// count label.
				case R.id.lms_sms_search_cancel_btn:
					mSearchEditText.setText("");
					setSearchEditTextFocus(false);
					receivedSearchData();
					setOriginStudentData();
					setCategoryInfo();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Only switches the search chrome; filtering waits for the keyboard's search action. Blank or
	 * whitespace-only text shows the hint and hides the cancel button.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.toString().trim().length() > 0) {
				setSearchBackgroundLayout(true);
				mSearchEditText.setCursorVisible(true);
				mSearchCancelBtn.setVisibility(View.VISIBLE);
				mSearchHintView.setVisibility(View.INVISIBLE);
			} else {
				setSearchBackgroundLayout(false);
				mSearchCancelBtn.setVisibility(View.INVISIBLE);
				mSearchHintView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private View.OnTouchListener searchEditTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Touching the box focuses it and opens the keyboard. Returning false lets the
			// EditText handle the touch as usual.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				setSearchEditTextFocus(true);
				showKeyboard(true);
			}
			return false;
		}
	};

	/**
	 * Unfocusing keeps the box focusable and hides only the cursor and keyboard, so a later touch
	 * can focus it again.
	 */
	public void setSearchEditTextFocus(boolean focus) {
		if (focus) {
			mSearchEditText.setFocusable(true);
			mSearchEditText.requestFocus();
			mSearchEditText.setCursorVisible(true);
			showKeyboard(true);
		} else {
			mSearchEditText.setFocusable(true);
			mSearchEditText.setFocusableInTouchMode(true);
			mSearchEditText.setCursorVisible(false);
			showKeyboard(false);
		}
	}

	/**
	 * Acts on whichever view currently has focus.
	 */
	public void showKeyboard(boolean show) {
		if (show) {
			SoftInputUtil.showKeyboard(mContext, getCurrentFocus());
		} else {
			SoftInputUtil.hideKeyboard(mContext, getCurrentFocus());
		}
	}

	private TextView.OnEditorActionListener searchEdidtActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
				// Filters on the search key, shows the matches or the search no-data view, closes
				// the keyboard and unticks select-all. Returning false lets the default editor
				// action run as well.
				case EditorInfo.IME_ACTION_SEARCH:
					setSearchResultData(v.getText().toString());
					if(arrStudentList == null || arrStudentList.size() == 0){
						receivedSearchEmpty();
					}else{
						receivedSearchData();
					}
					setSearchEditTextFocus(false);
					if (mAllCheckBox.isChecked()) {
						mAllCheckBox.setChecked(false);
					}
					break;
				default:
					break;
			}
			return false;
		}
	};

	/**
	 * The box keeps a fixed 690dp width in both states. Only the background and the right padding
	 * change with whether text is present.
	 */
	private void setSearchBackgroundLayout(boolean value) {
		if (value) {
			mSearchEditText.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.ToPixel.dp(690), ViewGroup.LayoutParams.MATCH_PARENT));
			mSearchLayout.setBackgroundResource(R.drawable.textfield_ab_search_selected);
			mSearchLayout.setPadding(DisplayUtil.ToPixel.dp(10), 0, DisplayUtil.ToPixel.dp(4), 0);
		} else {
			mSearchEditText.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.ToPixel.dp(690), ViewGroup.LayoutParams.MATCH_PARENT));
			mSearchLayout.setBackgroundResource(R.drawable.textfield_ab_search_default);
			mSearchLayout.setPadding(DisplayUtil.ToPixel.dp(10), 0, 0, 0);
		}
	}

	/**
	 * Matches case-insensitively on name or login id against the full origin list, so each search
	 * starts from all students. The keyword "an" matches a name "Dana" and a login id "AN01".
	 * Every entry needs a non-null name and login id, since both are upper-cased.
	 */
	public List<StudentCategoryMappingObject> getStudentBySearch(String keyword) {
		List<StudentCategoryMappingObject> searchResultData = new ArrayList<StudentCategoryMappingObject>();

		String upperKeyword = keyword.toUpperCase();
		String upperMemberName = "";
		String upperLoginId = "";
		for (StudentCategoryMappingObject obj : arrStudentListOrigin) {
			upperMemberName = obj.getMemberName().toUpperCase();
			upperLoginId = obj.getMemberLoginId().toUpperCase();
			if (upperMemberName.contains(upperKeyword) || upperLoginId.contains(upperKeyword)) {
				searchResultData.add(obj);
			}
		}
		return searchResultData;
	}

	/**
	 * Refills the shown list in place with the matches and puts the adapter in search mode. The
	 * entries are shared with the origin list, so their checked flags are kept.
	 */
	public void setSearchResultData(String keyword) {
		List<StudentCategoryMappingObject> searchResultData = getStudentBySearch(keyword);

		if (arrStudentList != null) {
			arrStudentList.clear();
		}
		arrStudentList.addAll(searchResultData);
		mAdapter.setData(arrStudentList);
		mAdapter.setIsSearchMode(true);
		mAdapter.notifyDataSetChanged();

		setCategoryInfo();
	}

	/**
	 * Puts every origin entry back in the shown list and leaves search mode. Selections made
	 * during the search remain on the entries.
	 */
	public void setOriginStudentData() {
		if (arrStudentList != null) {
			arrStudentList.clear();
		}
		arrStudentList.addAll(arrStudentListOrigin);
		mAdapter.setData(arrStudentList);
		mAdapter.setIsSearchMode(false);
		mAdapter.notifyDataSetChanged();
	}
}
