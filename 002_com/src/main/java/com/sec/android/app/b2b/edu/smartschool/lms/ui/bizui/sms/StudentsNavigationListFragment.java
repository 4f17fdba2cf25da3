/*
 * Shows the navigation list of student categories: an all-students row first, then a my-category
 * section and an admin-category section, each under a title row, and tells the view controller
 * which category is selected. A refresh command, refreshView or a dialog result calls
 * requestGetCategories. The network callback updateResult turns each response into a message on
 * mHandler, which rebuilds the row lists, picks a focus row and sends the chosen type and id
 * through switchView. A successful category fetch also chains a member-count request whose result
 * sets the adapter's total. Creating or deleting a my category goes through a dialog activity
 * started for a result, and success ends in a fresh fetch; the last selection is kept in static
 * fields of StudentsActivity.Students.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.resobject.StudentsResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.StudentCategorys;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.StudentsResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.MemoryUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentCategoryIdObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentsCategoriesObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.dialog.StudentsCreateCategoryDialog;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the navigation-view contract, so a view controller can push commands through
 * sendCMDMessage and receive selections, and IRequestResult, so the connection manager can report
 * back through updateResult.
 */
public class StudentsNavigationListFragment extends Fragment implements ViewInterfaceManager.INavigationView, HandlerBaseCommunication, IRequestResult {
	
	private final String TAG ="StudentsNavigationListFragment";
	
	/**
	 * Chosen once in onCreate from the launching intent's TYPE extra; only NAVIGATION_NONE
	 * restores the saved last category, honours edit mode and focuses newly created categories on
	 * reload.
	 */
	private enum MODE {
		NAVIGATION_NONE,
		ADD_BY_COURSE_DETAIL,
		ADD_BY_CREATE_COURSE
	}
	
	/**
	 * Private what-codes posted by updateResult to mHandler; they share one switch with the
	 * ViewInterfaceManager codes, so their values must differ from those.
	 */
	private final int HANDLER_GET_CATEGORIES = 100;
	private final int HANDLER_DELETE_CATEGORY = 101;
	private final int HANDLER_GET_COUNT = 102;
	
	/**
	 * Category type value for my categories; type 2 marks admin categories and 3 the synthetic all
	 * row, written as literals below.
	 */
	private final int MY_CATEGORY = 1;
	/**
	 * Request codes for startActivityForResult; CREATE_MY_CATEGORY has the same value 1 as
	 * MY_CATEGORY, so passing it as the type to refreshView matches my-category rows.
	 */
	private final int CREATE_MY_CATEGORY = 1;
	private final int DELETE_MY_CATEGORY = 2;		

	/**
	 * The current selection, mirrored into the adapter and sent by switchView; studentCount holds
	 * the last member count received.
	 */
	private int categoryId = 0, categoryType = 0, studentCount = 0;
	private Handler mParentHandler = null;

	private LinearLayout mNoData = null;
	private ProgressBar mProgress = null;
	private LinearLayout mNetworkError = null;
	private RelativeLayout mDataView = null;

	private ListView mStudentsNavListView = null;
	private Button mNoCategoryCreateCategoryBtn = null;
	private FrameLayout mCreateCategoryFrame = null;

	private StudentsNavigationListAdapter mAdapter = null;
	private ViewInterfaceManager.IViewController mViewController = null;

	/**
	 * Rows shown by the list, handed to the adapter in makeList; in edit mode it holds only
	 * my-category rows.
	 */
	private List<StudentsCategoriesObject> arrStudentCateogires = null;
	/**
	 * Full row list from the last fetch, kept so changeViewByEditMode can restore every row when
	 * edit mode ends.
	 */
	private List<StudentsCategoriesObject> arrStudentCateogiresOrigin = null;
	/**
	 * My-category and admin-category rows, refilled and sorted on each fetch before being merged
	 * into the shown list.
	 */
	private List<StudentsCategoriesObject> myCategoryList = null;
	private List<StudentsCategoriesObject> adminCategoryList = null;
	private List<StudentsCategoriesObject> editCategoryList = null;

	private Context mContext = null;
	
	/**
	 * Sum of the counts of all admin categories, the not-assigned one included, shown on the all
	 * row.
	 */
	private int allCategoryMemberCount = 0;
	/**
	 * Set by refreshView(type, id) so the next categories response focuses the row given by
	 * newCategoryType and newCategoryId; cleared after that response.
	 */
	private boolean isAddedNewCategory = false;
	private int newCategoryType = 0, newCategoryId = 0;
	/**
	 * Index of the row to select and scroll to after a fetch.
	 */
	private int focusPosition = 0;
	private boolean hasMyCategory = false, hasAdminCategory = false, isEditMode = false;
	
	/**
	 * Read only in findLayout, so setCreateCategoryVisiblity must run before onCreateView to hide
	 * the create-button frame.
	 */
	private boolean isFromLMS =false;
	/**
	 * Row index taken from the tapped delete button's tag; read again when the confirm dialog
	 * returns and when the delete result arrives.
	 */
	private int deletePosition = 0; 

	/**
	 * Orders categories by trimmed name with the default-locale Collator; a null name sorts before
	 * any named category and two nulls compare equal.
	 */
	private static final Comparator<StudentsCategoriesObject> myComparatorCategoryName = new Comparator<StudentsCategoriesObject>() {
		private final Collator collator = Collator.getInstance();

		public int compare(StudentsCategoriesObject object1, StudentsCategoriesObject object2) {
			if (object1.getCategoryName() == null && object2.getCategoryName() == null) {
				return 0;
			} else if (object1.getCategoryName() == null) {
				return -1;
			} else if (object2.getCategoryName() == null) {
				return 1;
			}

			return collator.compare(object1.getCategoryName().trim(), object2.getCategoryName().trim());
		}
	};
	
	private MODE mode = MODE.NAVIGATION_NONE;

	/**
	 * Returns true only for code 200 with at least one category. A non-200 code shows the error
	 * panel and reports no data with isError true; a null or empty list builds just the all row
	 * with count 0, selects it and saves it as the last category, and the caller then skips the
	 * normal rebuild.
	 */
	public boolean studentCategoriesValidCheck(int code, List<StudentCategorys> studentCategories) {
		boolean isValidData = false;
		if (code != 200) {
			receivedError();
			sendNoData(true);
		} else if (studentCategories == null || studentCategories.size() == 0) {
			updateEmptyCategory();
			focusPosition = 0;
			refreshSelectView(focusPosition);
			setLastCategory();
		} else {
			isValidData = true;
		}
		return isValidData;
	}

	/**
	 * Sends a refresh whose type and id are both -1, so it names no category, with isError boxed
	 * as a Boolean in obj; nothing is sent before setViewController has run.
	 */
	public void sendNoData(boolean isError) {
		if (mViewController != null) {
			Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
			msg.arg1 = -1;
			msg.arg2 = -1;
			msg.obj = isError;
			mViewController.sendMessageToView(0, msg);
		}
	}

	/**
	 * Rebuilds the row lists from the response. My and admin categories are split and sorted
	 * first; the not-assigned admin entry (id -1) is appended after the sort so it stays last.
	 * Rows are then emitted as the all row, the my title plus my rows, then the admin title plus
	 * admin rows. Example: admin counts 4 and 6 plus 2 not assigned give the all row 12;
	 * my-category counts are not added.
	 */
	public void updateStudentCategories(List<StudentCategorys> studentCategories) {
		clearListData();

		for (StudentCategorys data : studentCategories) {
			if (data.getCategoryType() == MY_CATEGORY) {
				myCategoryList.add(new StudentsCategoriesObject("CATEGORY", data.getCategoryId(),
						data.getCategoryType(), data.getName(), data.getCount()));
			} else if (data.getCategoryType() == 2 && data.getCategoryId() != -1) {
				adminCategoryList.add(new StudentsCategoriesObject("CATEGORY", data.getCategoryId(),
						data.getCategoryType(), data.getName(), data.getCount()));
				allCategoryMemberCount += data.getCount();
			}
		}

		Collections.sort(myCategoryList, myComparatorCategoryName);
		Collections.sort(adminCategoryList, myComparatorCategoryName);
		for (StudentCategorys data : studentCategories) {
			if (data.getCategoryType() == 2 && data.getCategoryId() == -1) {
				// The server name is replaced with the localized not-assigned label on the
				// response object itself before the row is built.
				data.setName(mContext.getResources().getString(R.string.students_not_assigned_category));
				adminCategoryList.add(new StudentsCategoriesObject("CATEGORY", data.getCategoryId(),
						data.getCategoryType(), data.getName(), data.getCount()));
				allCategoryMemberCount += data.getCount();
			}
		}

		// The all row is added first, right after the clear, so it sits at index 0; its initial
		// count of list sizes is replaced below by the member total.
		addCategoryTitle(3);
		for (StudentsCategoriesObject obj : arrStudentCateogires) {
			if (obj.getCategoryType() == 3
					&& obj.getCategoryName().equalsIgnoreCase(
							mContext.getResources().getString(R.string.students_all_category))) {
				obj.setCategoryCount(allCategoryMemberCount);
			}
		}

		// Index 0 is the all row just added, so this sets the total even if the localized name
		// match above finds nothing.
		arrStudentCateogires.get(0).setCategoryCount(allCategoryMemberCount);

		addCategoryTitle(1);
		if (hasMyCategory) {
			arrStudentCateogires.addAll(myCategoryList);
		}

		addCategoryTitle(2);
		if (hasAdminCategory) {
			arrStudentCateogires.addAll(adminCategoryList);
		}
		// Snapshot of the full list for leaving edit mode; clearListData emptied it first, so
		// entries do not pile up across fetches.
		arrStudentCateogiresOrigin.addAll(arrStudentCateogires);
	}

	/**
	 * Empties the lists in place rather than replacing them, keeping the same list objects created
	 * in makeList.
	 */
	public void clearListData() {
		allCategoryMemberCount = 0;
		if (arrStudentCateogires != null)
			arrStudentCateogires.clear();
		if (arrStudentCateogiresOrigin != null)
			arrStudentCateogiresOrigin.clear();
		if (myCategoryList != null)
			myCategoryList.clear();
		if (adminCategoryList != null)
			adminCategoryList.clear();
	}

	/**
	 * Adds a header or the all row by type: 1 and 2 add a CATEGORY_TITLE row only when that
	 * section has entries, setting its has-flag, with the section size as count; 3 adds the all
	 * row as a selectable CATEGORY row; other values add nothing.
	 */
	public void addCategoryTitle(int type) {
		switch (type) {
		case 1:
			if (myCategoryList != null && myCategoryList.size() > 0) {
				hasMyCategory = true;
				arrStudentCateogires.add(new StudentsCategoriesObject("CATEGORY_TITLE",
						0, MY_CATEGORY, mContext.getResources().getString(R.string.students_my_category), myCategoryList
								.size()));
			}
			break;

		case 2:
			if (adminCategoryList != null && adminCategoryList.size() > 0) {
				hasAdminCategory = true;
				arrStudentCateogires.add(new StudentsCategoriesObject("CATEGORY_TITLE",0, 
						2, mContext.getResources().getString(
								R.string.students_admin_category), adminCategoryList.size()));
			}
			break;

		case 3:
			arrStudentCateogires.add(new StudentsCategoriesObject("CATEGORY",0, 3, mContext
					.getResources().getString(R.string.students_all_category), myCategoryList.size()
					+ adminCategoryList.size()));
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the shown list for a response with no categories: only the all row, with a count of
	 * 0.
	 */
	public void updateEmptyCategory() {
		allCategoryMemberCount = 0;
		if (arrStudentCateogires != null)
			arrStudentCateogires.clear();
		if (myCategoryList != null)
			myCategoryList.clear();
		if (adminCategoryList != null)
			adminCategoryList.clear();

		addCategoryTitle(3);
		for (StudentsCategoriesObject obj : arrStudentCateogires) {
			if (obj.getCategoryType() == 3
					&& obj.getCategoryName().equalsIgnoreCase(
							mContext.getResources().getString(R.string.students_all_category))) {
				obj.setCategoryCount(allCategoryMemberCount);
			}
		}

		arrStudentCateogires.get(0).setCategoryCount(allCategoryMemberCount);

		addCategoryTitle(4);
	}
	
	/**
	 * Selects the row at position directly, without consulting the saved last category, so a newly
	 * created category is shown even when another one was saved.
	 */
	public void refreshNewCategoryView(int position) {
		if (isEditMode == false) {
			receivedData();
		}
		categoryId = arrStudentCateogires.get(position).getCategoryId();
		categoryType = arrStudentCateogires.get(position).getCategoryType();
		mAdapter.setCategoryId(categoryId);
		mAdapter.setCategoryType(categoryType);
		mAdapter.notifyDataSetChanged();
		switchView(categoryId, categoryType);
	}

	/**
	 * Chooses the category to show after a fetch and sends it to the view. In edit mode under
	 * NAVIGATION_NONE, if the saved category is gone it falls back to the first my category when
	 * any remain; otherwise it leaves edit mode, ends it on the controller and starts a new fetch.
	 * In NAVIGATION_NONE after first entry, the saved category wins when still listed; otherwise
	 * the row at position is used.
	 */
	public void refreshSelectView(int position) {
		boolean hasLastCategoryInfo = false;
		
		if (isEditMode == false) {
			receivedData();
		}
	
		if (isEditMode == true && mode == MODE.NAVIGATION_NONE) {
			for (int i = 0; i < arrStudentCateogires.size(); i++) {
				if (arrStudentCateogires.get(i).getCategoryId() == StudentsActivity.Students.lastCategoryId
						&& arrStudentCateogires.get(i).getCategoryType() == StudentsActivity.Students.lastCategoryType) {
					hasLastCategoryInfo = true;
				}
			}

			if (hasLastCategoryInfo == false) {
				// Counts type-1 rows including the title row, so more than 1 means a real my
				// category remains; e.g. [my title, A] gives 2 and index 1 is A.
				int myCategorySize = 0;
				for (int i = 0; i < arrStudentCateogires.size(); i++) {
					if (arrStudentCateogires.get(i).getCategoryType() == MY_CATEGORY) {
						myCategorySize++;
					}
				}
				
				if (myCategorySize > 1) {
					categoryId = arrStudentCateogires.get(1).getCategoryId();
					categoryType = arrStudentCateogires.get(1).getCategoryType();
					
				} else if (myCategorySize <= 1) {
					changeViewByEditMode(false);
					mController.endEditMode();
					refreshView();
					if (arrStudentCateogires.size() > 0) {
						categoryId = arrStudentCateogires.get(0).getCategoryId();
						categoryType = arrStudentCateogires.get(0).getCategoryType();
					} else {
						receivedEmpty();
						sendNoData(false);
					}
				}
			}
		}

		if (mode == MODE.NAVIGATION_NONE) {
			if (StudentsActivity.Students.isFirstEntry == true) {
				categoryId = arrStudentCateogires.get(position).getCategoryId();
				categoryType = arrStudentCateogires.get(position).getCategoryType();
			} else {
				boolean hasCategory = hasStaticCategoryData(StudentsActivity.Students.lastCategoryType, StudentsActivity.Students.lastCategoryId);
				if (hasCategory == true) {
					categoryId = StudentsActivity.Students.lastCategoryId;
					categoryType = StudentsActivity.Students.lastCategoryType;
				} else {
					categoryId = arrStudentCateogires.get(position).getCategoryId();
					categoryType = arrStudentCateogires.get(position).getCategoryType();
				}
			}
		} else {
			categoryId = arrStudentCateogires.get(position).getCategoryId();
			categoryType = arrStudentCateogires.get(position).getCategoryType();
		}
		
		mAdapter.setCategoryId(categoryId);
		mAdapter.setCategoryType(categoryType);
		mAdapter.notifyDataSetChanged();
		
		switchView(categoryId,categoryType);
	}

	/**
	 * Saves the current selection in the static StudentsActivity.Students fields and clears
	 * isFirstEntry, so later fetches restore this category instead of the default row.
	 */
	public void setLastCategory() {
		StudentsActivity.Students.isFirstEntry = false;
		StudentsActivity.Students.lastCategoryId = categoryId;
		StudentsActivity.Students.lastCategoryType = categoryType;
	}

	/**
	 * Passes a refresh message to the view controller with 0 as the first argument; does nothing
	 * until setViewController has run.
	 */
	public void switchView(int categoryId,int categoryType) {
		if (mViewController != null) {
			Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
			//send argument1 category type to student fragment.
			msg.arg1 = categoryType;
			//send argument2 category id to student fragment.
			msg.arg2 = categoryId;
			mViewController.sendMessageToView(0, msg);
		}
	}

	@Override
	public void setViewController(ViewInterfaceManager.IViewController viewController) {
		mViewController = viewController;
	}

	/**
	 * Commands from the controller run on mHandler, so a VIEW_HANDLER_REFRESH here shows the
	 * progress panel and starts a fetch.
	 */
	@Override
	public void sendCMDMessage(Message cmdMsg) {
		mHandler.sendMessage(cmdMsg);
	}

	/**
	 * The four panels are mutually exclusive; each state method shows one and hides the rest. The
	 * try/catch absorbs the NullPointerException thrown when called before onCreateView has found
	 * the views.
	 */
	public void waitResult() {
		try{
			mProgress.setVisibility(View.VISIBLE);
			mDataView.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.GONE);
		}catch(Exception e) {
			e.printStackTrace();
		}		
	}

	public void receivedError() {
		
		try{
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mDataView.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.VISIBLE);
		}catch(Exception e) {
			e.printStackTrace();
		}		
	}

	public void receivedEmpty() {
		try{
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
			mDataView.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.GONE);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the list panel; the refresh paths call it only outside edit mode, and
	 * changeViewByEditMode always calls it.
	 */
	public void receivedData() {
		try{
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mDataView.setVisibility(View.VISIBLE);
			mNetworkError.setVisibility(View.GONE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroyView() {

		// Releases the view tree through MemoryUtil before the base class tears the view down.
		MemoryUtil.recycleView(getView());
		super.onDestroyView();
	}

	@Override
	public Handler getHandler() {
		// Returns null; commands reach this fragment through sendCMDMessage instead.
		return null;
	}

	@Override
	public void setParentHandler(Handler parentHandler) {
		mParentHandler = parentHandler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext may already come from the Context constructor; otherwise the host activity is
		// used.
		if (mContext == null) {
			mContext = getActivity();
		}
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The TYPE extra picks the mode; any other value leaves NAVIGATION_NONE.
				String value = bundle.getString("TYPE");
				if (value.equalsIgnoreCase("CourseDetail"))
					mode = MODE.ADD_BY_COURSE_DETAIL;
				else if (value.equalsIgnoreCase("CreateCourse")) {
					mode = MODE.ADD_BY_CREATE_COURSE;
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
		// Inflated without a parent; findLayout caches the child views before onActivityCreated
		// builds the list.
		View vi = inflater.inflate(R.layout.lms_students_navigation_list_fragment, null);
		vi.setDrawingCacheEnabled(false);
		findLayout(vi);
		return vi;
	}

	public void findLayout(View vi) {
		mStudentsNavListView = (ListView) vi.findViewById(R.id.students_navigation_list);
		mNoData = (LinearLayout) vi.findViewById(R.id.students_navigation_list_linear_no_data);
		mProgress = (ProgressBar) vi.findViewById(R.id.studtnes_navigation_progress);
		mNetworkError = (LinearLayout) vi.findViewById(R.id.students_navigation_list_linear_network_error);
		mDataView = (RelativeLayout) vi.findViewById(R.id.students_navigation_list_main_layout);
		mNoCategoryCreateCategoryBtn = (Button) vi.findViewById(R.id.students_navigation_no_category_create_category_btn);
		mCreateCategoryFrame = (FrameLayout) vi.findViewById(R.id.students_navigation_no_category_bottom_btn_layout);

		if (isFromLMS) {
			mCreateCategoryFrame.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shared by the no-category create button and the adapter's delete buttons; a delete button's
	 * tag holds its row position, parsed through its string form into deletePosition before
	 * confirmation is asked.
	 */
	public class StudentsNavigationBtnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v instanceof Button) {

				if (v.getId() == R.id.students_navigation_no_category_create_category_btn) {
					startAddMyCategory();
				}
			} else if (v instanceof ImageView) {

				if (v.getId() == R.id.lms_students_category_delete_btn) {
					
					deletePosition = Integer.parseInt(String.valueOf(v.getTag()));
					showDeleteCategoryConfirmDialog();
					
				}
			}
		}
	}
	
	/**
	 * Uses mAdapter, so it must run after makeList.
	 */
	public void setEventHandler() {
		mNoCategoryCreateCategoryBtn.setOnClickListener(new StudentsNavigationBtnClickListener());
		mAdapter.setListener(new StudentsNavigationBtnClickListener());
	}

	@Override
	public void onActivityCreated(Bundle saveState) {
		// Order matters: makeList creates the lists and adapter that initList attaches and
		// setEventHandler wires, and the views they use were found in onCreateView.
		super.onActivityCreated(saveState);
		makeList();
		initList();
		setEventHandler();
	}

	private void makeList() {
		arrStudentCateogires = new ArrayList<StudentsCategoriesObject>();
		arrStudentCateogiresOrigin = new ArrayList<StudentsCategoriesObject>();
		myCategoryList = new ArrayList<StudentsCategoriesObject>();
		adminCategoryList = new ArrayList<StudentsCategoriesObject>();

		mAdapter = new StudentsNavigationListAdapter(getActivity().getApplicationContext());
		mAdapter.setData(arrStudentCateogires);

	}

	private void initList() {
		// Single choice with no divider and a transparent cache hint; the adapter is set last.
		mStudentsNavListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mStudentsNavListView.setCacheColorHint(Color.TRANSPARENT);
		mStudentsNavListView.setDivider(null);
		mStudentsNavListView.setOnItemClickListener(new StudentsNavListItemClickListener());
		mStudentsNavListView.setAdapter(mAdapter);
	}
	
	/**
	 * Title rows only log; a category row becomes the selection, the view is told to wait and then
	 * to switch, and the choice is saved as the last category. No fetch is made.
	 */
	public class StudentsNavListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if (arrStudentCateogires != null && arrStudentCateogires.size() > 0) {
				if (arrStudentCateogires.get(position).getCategoryRowType().equalsIgnoreCase("CATEGORY_TITLE")) {
					Log.d(TAG, "category title!!!!!");
				} else {
					categoryId = arrStudentCateogires.get(position).getCategoryId();
					categoryType = arrStudentCateogires.get(position).getCategoryType();
					mAdapter.setCategoryId(categoryId);
					mAdapter.setCategoryType(categoryType);
					// send message to view[viewController]
					waitView();
					switchView(categoryId,categoryType);
					mAdapter.notifyDataSetChanged();
					setLastCategory();
				}
			}
		}
	}
	
	/**
	 * Opens CommonDialog as an OK/Cancel confirmation; only RESULT_OK reaches the delete request
	 * in onActivityResult.
	 */
	private void showDeleteCategoryConfirmDialog() {
		
		final String msg = mContext.getResources().getString(R.string.students_delete_category_body_text);
		
		Intent deleteIntent = new Intent(mContext, CommonDialog.class);
		deleteIntent.putExtra("title", R.string.library_delete_title);
		deleteIntent.putExtra("questionString", msg.toString());
		deleteIntent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);
		startActivityForResult(deleteIntent, DELETE_MY_CATEGORY);
	}

	/**
	 * Opens the create dialog with the current number of my categories; SINGLE_TOP keeps a second
	 * copy from stacking when it is already on top.
	 */
	public void startAddMyCategory() {
		final Intent intent = new Intent(mContext, StudentsCreateCategoryDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("TYPE", "AddMyCategory");
		if (myCategoryList != null) {
			intent.putExtra("categoryCount", myCategoryList.size());
		}
		startActivityForResult(intent, CREATE_MY_CATEGORY);
	}
	
	/**
	 * Only RESULT_OK is handled. A created category with an id of 0 or more triggers a reload that
	 * focuses it; a confirmed delete shows progress and sends a one-element id list for the row at
	 * deletePosition.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case CREATE_MY_CATEGORY:
					if (data != null) {
						int newCategoryId = data.getIntExtra("NewCategoryId", -1);
						if (newCategoryId > -1) {
							refreshView(CREATE_MY_CATEGORY, newCategoryId);
						}
					}
					break;
				case DELETE_MY_CATEGORY:
					waitResult();
					int deleteCategoryId = arrStudentCateogires.get(deletePosition).getCategoryId();
					List<StudentCategoryIdObject> list = new ArrayList<StudentCategoryIdObject>();
					StudentCategoryIdObject obj = new StudentCategoryIdObject();
					obj.setCategoryId(deleteCategoryId);
					list.add(obj);
					requestDeleteMyCategory(list);
					break;

				default:
					break;
			}
		}
	}
	
	/**
	 * Asks the view controller to put its view into the waiting state.
	 */
	public void waitView() {
		if (mViewController != null) {
			Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_WAIT);
			mViewController.sendMessageToView(0, msg);
		}
	}

	/**
	 * Every reload goes through here, always with search type 3.
	 */
	public void initAction() {
		requestGetCategories(3);
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructs the fragment; response results are applied in handleMessage on that looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case ViewInterfaceManager.VIEW_HANDLER_REFRESH:
				waitResult();
				initAction();
				break;
			case ViewInterfaceManager.VIEW_HANDLER_WAIT:
				waitView();
				break;
		
			case ViewInterfaceManager.VIEW_HANDLER_ERROR:
				receivedError();
				break;
			case HANDLER_GET_CATEGORIES:

				// arg1 holds the result code and obj the category list, both set by updateResult.
				if (studentCategoriesValidCheck(msg.arg1, (List<StudentCategorys>) msg.obj)) {
					updateStudentCategories((List<StudentCategorys>) msg.obj);
					if (mode == MODE.NAVIGATION_NONE) {
						if (isEditMode)
							changeViewByEditMode(true);
						
						// The new category is found by type and id; if no row matches,
						// focusPosition keeps its previous value.
						if (isAddedNewCategory) {
							for (int i = 0; i < arrStudentCateogires.size(); i++) {
								if (arrStudentCateogires.get(i).getCategoryType() == newCategoryType && arrStudentCateogires.get(i).getCategoryId() == newCategoryId) {
									focusPosition = i;
									break;
								}
							}
							scrollListView();
							refreshNewCategoryView(focusPosition);
						} else {
							
							// findFocusPosition gives the default row; refreshSelectView may still
							// replace it with the saved category.
							focusPosition = findFocusPosition();
							scrollListView();
							refreshSelectView(focusPosition);
						}	
							
						// Saves the shown selection and clears the new-category flag so later
						// reloads use the default focus.
						setLastCategory();
						isAddedNewCategory = false;
						
					} else {	
						focusPosition = findFocusPosition();
						scrollListView();
						refreshSelectView(focusPosition);
					}
				}
				
				break;
				
			case HANDLER_GET_COUNT:
				// arg2 carries the member count set in updateResult.
				mAdapter.setTotalCount(msg.arg2);
				mAdapter.notifyDataSetChanged();
				break;
			
			case HANDLER_DELETE_CATEGORY:
				// The name is read before refreshView starts a reload, while deletePosition still
				// points at the deleted row; it is formatted into the localized result text.
				String deleteCategoryName = arrStudentCateogires.get(deletePosition).getCategoryName();
				if (msg.arg1 == 200) {
					String result = String.format(mContext.getResources().getString(R.string.students_delete_category_result_text), deleteCategoryName);
					ErrorDialog.showGeneralToast(result);
					refreshView();
				} else {
					ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.students_delete_category_result_fail_text));
				}
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds a GET with the searchType parameter; the StudentsResponseHandler reports back through
	 * updateResult with this tag. Without a ConnectionManager no request is placed and the
	 * progress panel stays up.
	 */
	public void requestGetCategories(int searchType) {

		String tag = "getCategories";
		RequestParam params = new RequestParam();
		params.addParam("searchType", String.valueOf(searchType));

		StudentsResponseHandler handler = new StudentsResponseHandler(getActivity(), this, tag);

		ConnectionManager connManager = ConnectionManagerFactory.getInstance();

		if (connManager != null) {
			connManager.placeRequest(this, RequestURL.STUDENTS_CATEGORY_GET_CATEGORIES,
					MethodType.GET, RequestURL.getURL(RequestURL.STUDENTS_CATEGORY_GET_CATEGORIES), params,
					handler, tag, "application/json");
		}
	}	
	
	/**
	 * Requests the member count with userType 2; the result arrives as HANDLER_GET_COUNT.
	 */
	public void requestMemberCount() {

		String tag = "getMemberCount";
		RequestParam params = new RequestParam();
		params.addParam("userType", String.valueOf(2));

		StudentsResponseHandler handler = new StudentsResponseHandler(getActivity(), this, tag);

		ConnectionManager connManager = ConnectionManagerFactory.getInstance();

		if (connManager != null) {
			connManager.placeRequest(this, RequestURL.MEMBER_GET_MEMBER_COUNT,
					MethodType.GET, RequestURL.getURL(RequestURL.MEMBER_GET_MEMBER_COUNT), params,
					handler, tag, "application/json");
		}
	}
	
	/**
	 * Wraps the id list as JSON under a categories key, appends it to the delete URL and also
	 * sends it as the DELETE body; a null list sends nothing.
	 */
	public void requestDeleteMyCategory(List<StudentCategoryIdObject> categories) {
		if (categories != null) {
			RequestParam params = new RequestParam();
			String jsonData = JsonUtil.getJsonSetObjText("categories", new Gson().toJson(categories));
			Log.e(TAG, "requestDeleteMyCategory jsonData = " + jsonData);
			String api = RequestURL.getURL(RequestURL.STUDENTS_CATEGORY_DELETE_CATEGORY) + jsonData;
			StudentsResponseHandler handler = new StudentsResponseHandler(getActivity(), this, "deleteMyCategory");
			ConnectionManager connManager = ConnectionManagerFactory.getInstance();
			if (connManager != null) {
				connManager.placeRequest(this, RequestURL.STUDENTS_CATEGORY_DELETE_CATEGORY, MethodType.DELETE, api,
						params, jsonData.getBytes(), handler, "deleteMyCategory", "application/json");
			}
		}
	}

	@Override
	public void updateResult(int command, AbstractHandler.ResultObject resultObject, Object tag) {

		if (resultObject != null) {
			StudentsResponseObject resp = null;
			try {
				resp = (StudentsResponseObject) resultObject.object;
			} catch (ClassCastException e) {
				e.printStackTrace();
				return;
			}

			Message msg = null;

			switch (command) {
				case RequestURL.STUDENTS_CATEGORY_GET_CATEGORIES:
					msg = mHandler.obtainMessage(HANDLER_GET_CATEGORIES);
					// A categories response starts the member-count request; with a null resp obj
					// stays null, which the handler treats as an empty list when the code is 200.
					if (resp != null) {
						msg.obj = resp.getStudentCategorys();
						requestMemberCount();
					} 
					break;
					
				case RequestURL.MEMBER_GET_MEMBER_COUNT:
					// With a null resp no count message is sent.
					if (resp != null) {
						studentCount = resp.getCount();
						msg = mHandler.obtainMessage(HANDLER_GET_COUNT, 0, studentCount);
						Log.i(TAG, "Student total count : " + studentCount);
					}
					break;
				case RequestURL.STUDENTS_CATEGORY_DELETE_CATEGORY:
					msg = mHandler.obtainMessage(HANDLER_DELETE_CATEGORY);
					break;
				default:
					msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_ERROR);
					break;
			}
			if (msg != null) {
				msg.arg1 = resultObject.code;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Returns new objects for the my-category rows currently listed, skipping the title row; empty
	 * when there are none.
	 */
	public List<StudentsCategoriesObject> getMyCategoryList() {
		List<StudentsCategoriesObject> categoryList = new ArrayList<StudentsCategoriesObject>();

		for (StudentsCategoriesObject category : arrStudentCateogires) {
			if (category.getCategoryType() == MY_CATEGORY
					&& category.getCategoryRowType().equalsIgnoreCase("CATEGORY")) {
				categoryList.add(new StudentsCategoriesObject(category.getCategoryId(),category.getCategoryName(), category.getCategoryCount()));
			}
		}
		return categoryList;
	}

	/**
	 * Reloads categories and keeps the normal focus rules.
	 */
	public void refreshView() {
		
		waitResult();
		waitView();	
		initAction();
	}
	
	/**
	 * categoryType and categoryId name the row to focus once the reload arrives.
	 */
	public void refreshView(int categoryType, int categoryId) {
		isAddedNewCategory = true;
		newCategoryType = categoryType;
		newCategoryId = categoryId;
		
		waitResult();
		waitView();	
		initAction();
	}

	/**
	 * Puts both this list and the controlled view into waiting, without fetching.
	 */
	public void waitAllView() {
		waitResult();
		waitView();
	}

	/**
	 * Linear search on type and id; returns null when no row matches.
	 */
	public String getCategoryName(int categoryType, int categoryId) {
		String categoryName = null;
		
		for (StudentsCategoriesObject data : arrStudentCateogires) {
			if (data.getCategoryId() == categoryId && data.getCategoryType() == categoryType) {
				categoryName = data.getCategoryName();
				break;
			}
		}
		
		return categoryName;
	}
	
	/**
	 * Returns 0 when no row matches.
	 */
	public int getCategoryCount(int categoryType, int categoryId) {
		int categoryCount = 0;
		
		for (StudentsCategoriesObject data : arrStudentCateogires) {
			if (data.getCategoryId() == categoryId && data.getCategoryType() == categoryType) {
				categoryCount = data.getCategoryCount();
				break;
			}		
		}
		
		return categoryCount;
	}
	
	public void scrollListView() {
		// Scrolls to focusPosition, which must already be set by the caller.
		mStudentsNavListView.smoothScrollToPosition(focusPosition);
		mAdapter.notifyDataSetChanged();
	}
	
	public int findFocusPosition() {
		// 0 is the "all" row; otherwise the first row below a category title
		int position = 2;
		int allCategoryPosition = 0;
		// With my categories the result is 2 (all, my title, first my row), or 1 in edit mode (my
		// title, first my row); with only admin categories it stays 2 (all, admin title, first
		// admin row); with neither it is 0, the all row.
		if (myCategoryList != null && myCategoryList.size() > 0) {
			if (isEditMode)
				position = 1;
			else
				position = 2;
		} else if (myCategoryList != null && myCategoryList.size() > 0 || adminCategoryList == null || adminCategoryList.size() <= 0) {
			position = allCategoryPosition;
		}
		
		return position;
	}
	
	/**
	 * Switches the list between every row and the my-category subset. Entering copies type-1 rows
	 * from arrStudentCateogiresOrigin, the my title included, e.g. [my title, A, B]; leaving adds
	 * back every original row. Both paths call mAdapter.clearData before adding rows to
	 * arrStudentCateogires and passing it back with setData.
	 */
	public void changeViewByEditMode(boolean isEditMode) {
		receivedData();
		mAdapter.setEditMode(isEditMode);
		this.isEditMode = isEditMode;
		if (isEditMode) {
			if (editCategoryList == null) {
				editCategoryList = new ArrayList<StudentsCategoriesObject>();
			} else {
				editCategoryList.clear();
			}

			for (StudentsCategoriesObject obj : arrStudentCateogiresOrigin) {
				if (obj.getCategoryType() == MY_CATEGORY) {
					editCategoryList.add(obj);
				}
			}
			mAdapter.clearData();
			arrStudentCateogires.addAll(editCategoryList);
			mAdapter.setData(arrStudentCateogires);

		} else {
			mAdapter.clearData();
			arrStudentCateogires.addAll(arrStudentCateogiresOrigin);
			mAdapter.setData(arrStudentCateogires);
		}
		mAdapter.notifyDataSetChanged();
	}

	
	/**
	 * Set through setStudentsNavigationController; refreshSelectView calls it to end edit mode
	 * when no my categories remain.
	 */
	private StudentsInterfaceManager.IStudentsNavigationController mController = null;

	public void setStudentsNavigationController(
			StudentsInterfaceManager.IStudentsNavigationController controller) {
		mController = controller;
	}
	
	public void setCreateCategoryVisiblity(boolean isFromLMS) {
		this.isFromLMS = isFromLMS;
	}
	
	/**
	 * No-argument constructor, as used when the system recreates a fragment; mContext then comes
	 * from the activity in onCreate.
	 */
	public StudentsNavigationListFragment() {
		super();
	}
	
	/**
	 * mContext is set here, or from the activity in onCreate when the no-argument constructor
	 * was used.
	 */
	public StudentsNavigationListFragment(Context context) {
		super();
		mContext = context;
	}
	
	/**
	 * Checks whether a row with this type and id is in the shown list, deciding whether the saved
	 * last category can be restored.
	 */
	private boolean hasStaticCategoryData(int categoryType, int categoryId) {
		boolean result = false;
		for (int i = 0; i < arrStudentCateogires.size(); i++) {
			if (arrStudentCateogires.get(i).getCategoryType() == categoryType && 
					arrStudentCateogires.get(i).getCategoryId() == categoryId) {
				result = true;
				break;
			}
		}
		
		return result;
	}
}
