/*
 * Shows a course's students and their groups, hosting a table-style list fragment and a grid
 * fragment and switching between them. A refresh message carrying the course id starts a GET
 * through ConnectionManager; updateResult posts the groups to mHandler, where dataValidCheck picks
 * the empty, error or content panel and updateGroupViewViewerTable passes the data to both
 * children. mGroupDataInfo is the shared data that the menu actions, search and editor launches
 * all read, and it is nulled while each reload is pending. Menu items exist only after
 * onCreateOptionsMenu, so actionBarSwitcher remembers the last state and reapplies it once the
 * menu is created.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MultiPartContentContainer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseDataForUpdate;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.RequestUpdateCourse;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.group.RequestGroups;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.StudentList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.ResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider.ActionBarDividerListener;
import com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider.UIDivider;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.MemoryUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseDetailSearchActionbarView;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.students.CourseStudentsActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.StudentsActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentMemberId;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.dialog.StudentsMemberInfoDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.list.GroupViewViewerListFragment;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.util.ArrayList;
import java.util.List;

public class GroupViewViewerFragment extends Fragment implements ViewInterfaceManager.IContentView, IRequestResult,
		GroupInterfaceManager.IGroupViewViewerController, HandlerBaseCommunication, ActionBarDividerListener,
		LibraryInterfaceManager.ISearchController {
	
	private String TAG = GroupViewViewerFragment.class.getSimpleName();
	
	/**
	 * Both children are built in createFragment and added to their frames in attachFragment, and
	 * they exist for as long as this fragment does.
	 */
	private GroupViewViewerGridFragment mGridModeFragment;
	private GroupViewViewerListFragment mListModeFragment;

	/**
	 * These are the same two child objects as above, held through their controller interfaces, and
	 * they are used for data updates and deallocation.
	 */
	private GroupInterfaceManager.IGroupViewViewerTable IGroupViewerTable;
	private GroupInterfaceManager.IGroupViewViewerGrid IGroupViewerGrid;
	
	private ProgressBar mProgress;
	private FrameLayout mContents;
	private LinearLayout mNoData, mNetworkError;
	private TextView mNoDatatxtView;
	private TextView mNoDataDescription;
	
	private FrameLayout mFrameTableMode, mFrameGridMode;
	
	private MenuItem mSearchBtn, mAddStudentBtn, mNewGroupBtn;
	private MenuItem mEditGroupBtn,	mDeleteStudentbtn;
	private MenuItem mViewGroupMenuBtn, mViewThumbnailMenuBtn;

	/**
	 * Message code that updateResult posts when the group list arrives, and the code the handler
	 * answers by validating the data and rebuilding the table.
	 */
	private static final int GROUP_VEIW_VIEWER_CREATE_TABLE = 0;

	/**
	 * Action bar states for actionBarSwitcher, kept in mCurActionBarState so onCreateOptionsMenu
	 * can reapply the last one.
	 */
	private final int NO_STUDENT = 0;
	private final int NO_GROUP = 1;
	private final int EDIT_GROUP = 2;
	
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 * DIALOG_RESULT_NEW_GROUP also serves as a message code in mHandler.
	 */
	private final int DIALOG_RESULT_NEW_GROUP = 200;
	private final int DIALOG_RESULT_ADD_STUDENT = 300;
	private final int DIALOG_RESULT_DELETE_STUDENT = 400;
	private final int ACTIVTY_RESULT_EDIT_GROUP = 500;
	private final int ACTIVTY_RESULT_MYINFO = 600;
	
	/* Current Table Mode */
	private static final int TABLE_MODE = 0;
	/* Current Name Mode */
	private static final int NAME_MODE = 2;
	/* Current Viewer Mode */
	private int mCurViewerMode;
	
	/**
	 * Intent extra keys. COURSE_ID and MY_CLASS_STUDENTS are the ones this class puts on the
	 * delete, edit and new-group intents.
	 */
	public static final String INIT_LECTURE_LIST = "initLectureList";
	public static final String MY_CLASS_STUDENTS = "myClassStudents";
	public static final String COURSE_GRADE = "courseGrade";
	public static final String COURSE_ID = "courseId";
	public static final String IS_COURSE= "is_course";
	public static final String SEMESTER_ID = "semesterId";

	/** Temporary storage for LMS */
	private GroupDataInfo mGroupDataInfo;
	
	/**
	 * Layout settings built by groupSetting for the grouped table and for the ungrouped members,
	 * rebuilt on every data update.
	 */
	private GroupSettingData mGroupSettingData;
	private GroupSettingData mUnGroupSettingData;

	private Context mContext = null;
	/**
	 * Set through setParentHandler and dereferenced without a null check when counts, the
	 * new-group result or a search exit are reported, so it must be set before data arrives.
	 */
	private Handler mParentHandler = null;
	
	/* Search */
	private CourseDetailSearchActionbarView mSearchView = null;
	/**
	 * isSearchMode is true while the search action bar is shown. isSearchedView is true once a
	 * search has filtered the grid, so leaving search reloads the full list.
	 */
	private boolean isSearchMode = false;
	private boolean isSearchedView = false;
	
	/**
	 * Course id taken from the refresh message's arg1 and reused for every later request and
	 * editor intent.
	 */
	private int mCourseId = 0;
	/**
	 * mCurStudentSize is the student total from the last valid response. mAddedStudentSize is the
	 * difference computed when students are added.
	 */
	private int mAddedStudentSize = 0;
	private int mCurStudentSize = 0;
	
	/* Current ActionbarState */
	private int mCurActionBarState = 0;
	
	private ContentsFileManager mContentsFileManager;
	
	/**
	 * Starting layout counts copied into the mInit fields below and used to build the viewer's
	 * GroupSettingData.
	 */
	private static class Default {
	    public static final int INIT_VIEWER_TABLE_WIDTH_COUNT = 2;
	    public static final int INIT_VIEWER_GROUP_VIEW_WIDTH_COUNT = 2;
	    public static final int INIT_VIEWER_BACKGROUND_MEMBER_COUNT = 2;
	    public static final int INIT_VIEWER_MEMBER_MAXIMUM_COUNT = 100;
	}
	
	private int mInitViewerTableWidthCount = Default.INIT_VIEWER_TABLE_WIDTH_COUNT;
	private int mInitViewerGroupViewWidthCount = Default.INIT_VIEWER_GROUP_VIEW_WIDTH_COUNT;
	private int mInitViewerBackgroundMemberCount = Default.INIT_VIEWER_BACKGROUND_MEMBER_COUNT;
	private int mInitViewerMemberMaximumCount = Default.INIT_VIEWER_MEMBER_MAXIMUM_COUNT;

	/**
	 * Public message code. It is posted with a 2 second delay after opening the group editor to
	 * free the table, and removed again if the editor returns OK.
	 */
	public static final int HANDLER_DEALLOC_GROUP_TABLE = 10;

	/**
	 * Java runs field initializers before this constructor body, so mHandler already exists when
	 * createFragment wires the children. mContext is still null here, and the children receive
	 * that value.
	 */
	public GroupViewViewerFragment(){
		createFragment();
	}
	/**
	 * The given context is stored before createFragment, so both children are built with it.
	 */
	public GroupViewViewerFragment(Context context) {
		mContentsFileManager = new ContentsFileManager(context);
		mContext = context;
		createFragment();
	}
	
	/** 전달받은 Message 를 GroupViewViewerFragment 내부 핸들러로 보내줌 */
	@Override
	public void sendHandlerMessage(Message viewMsg){
		// Forwards to mHandler, so the message is handled on that handler's looper and not on the
		// caller's thread.
		mHandler.sendMessage(viewMsg);
	}
	
	@Override
	public Handler getHandler() {
		return mHandler;
	}
	
	/** ContentsFileManager 등에서 보낸 Message 처리 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every branch runs on the handler's thread. Network results arrive here as
			// GROUP_VEIW_VIEWER_CREATE_TABLE, and refresh, wait and error requests come from other
			// components through ViewInterfaceManager codes.
			switch (msg.what) {
			case GROUP_VEIW_VIEWER_CREATE_TABLE:
				try {
					// dataValidCheck has already shown the empty or error panel when it returns
					// false. A wrong payload type only logs the ClassCastException.
					if(dataValidCheck(msg.arg1, (List<RequestGroups>) msg.obj)) {
						updateGroupViewViewerTable((List<RequestGroups>) msg.obj);
					}
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
				break;
			case HANDLER_DEALLOC_GROUP_TABLE:
				// Delayed release of the table's data after an editor is opened. onActivityResult
				// cancels it when the editor returns OK first.
				IGroupViewerTable.deAllocData();
				break;
			case DIALOG_RESULT_NEW_GROUP:
				// Formats the added-member count into the toast string, then sends message 10000
				// to the parent handler.
				ErrorDialog.showGeneralToast(String.format(mContext.getResources().getString(R.string.students_add_member_result_text),
						mAddedStudentSize));
				mParentHandler.sendEmptyMessage(10000);
				break;
			case ViewInterfaceManager.VIEW_HANDLER_REFRESH:
				Log.e(TAG, "Viewer is refreshed");
				
				// arg1 carries the course id, which initAction stores before it requests data.
				initAction(msg.arg1);
				break;
			case ViewInterfaceManager.VIEW_HANDLER_WAIT:
				waitResult();
				break;
			case ViewInterfaceManager.VIEW_HANDLER_ERROR:
				receivedError();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void setParentHandler(Handler handler) {
		mParentHandler = handler;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With the no-arg constructor mContext is still null here, so the hosting activity is
		// used, and the file manager is created from that context.
		if (mContext == null) {
			mContext = getActivity();
		}
		if (mContentsFileManager == null) {
			mContentsFileManager = new ContentsFileManager(mContext);
		}
		GroupCacheManager.init(mContext, getActivity().getFragmentManager());
		
		// ContentsFileManager reports back through mHandler.
		mContentsFileManager.setParentHandler(mHandler);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle _saved) {
		// The view is inflated with no parent. The fragment manager attaches the returned view
		// itself.
		View vi = inflater.inflate(R.layout.common_group_view_viewer_fragment,
				null);
		vi.setDrawingCacheEnabled(false);		
		// findLayout must run before attachFragment and before any panel switching, because the
		// visibility helpers use these views.
		findLayout(vi);
		attachFragment();
		return vi;
	}

	public void findLayout(View vi) {
		mProgress = (ProgressBar) vi.findViewById(R.id.common_group_view_viewer_fragment_progressContent);
		mContents = (FrameLayout) vi.findViewById(R.id.group_view_viewer_frame_content);
		mNoData = (LinearLayout) vi.findViewById(R.id.group_view_viewer_linear_no_data);
		mNoDatatxtView = (TextView) vi.findViewById(R.id.nostudentText);
		mNoDataDescription = (TextView) vi.findViewById(R.id.group_view_viewer_txt_no_students_description);
		mNetworkError = (LinearLayout) vi.findViewById(R.id.group_view_viewer_linear_network_error);

		mFrameTableMode = (FrameLayout) vi.findViewById(R.id.group_view_viewer_frame_content_table);
		mFrameGridMode = (FrameLayout) vi.findViewById(R.id.group_view_viewer_frame_content_grid);		
	}
	
	private void createFragment() {
		mListModeFragment = new GroupViewViewerListFragment(mContext);
		IGroupViewerTable = mListModeFragment;
		mListModeFragment.setGroupViewViewerController(this);
		
		mGridModeFragment = new GroupViewViewerGridFragment(mContext);
		
		IGroupViewerGrid = mGridModeFragment;
		IGroupViewerGrid.setGroupViewViewerController(this);
	}

	/**
	 * Any earlier copies of the two children are removed in the same transaction before they are
	 * added again, which keeps a recreated view from adding them twice. The transaction goes on
	 * the back stack and is committed even after state saving, and any failure only logs the
	 * exception.
	 */
	private void attachFragment() {
		FragmentTransaction ft = getActivity().getFragmentManager()
				.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		try {
			if (mListModeFragment.isAdded()) {
				ft.remove(mListModeFragment);
			}

			if (mGridModeFragment.isAdded()) {
				ft.remove(mGridModeFragment);
			}
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

			ft.add(R.id.group_view_viewer_frame_content_table, mListModeFragment);
			ft.add(R.id.group_view_viewer_frame_content_grid, mGridModeFragment);

			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle saveState) {
		super.onActivityCreated(saveState);
		// Shows the progress panel and clears data. Nothing is fetched until a
		// VIEW_HANDLER_REFRESH message supplies the course id.
		waitResult();		
	}

	/**
	 * Viewer 모드 화면 표시
	 * @param mode
	 */
	private void setViewerMode(int mode) {
		// Both frames are hidden first so that exactly one becomes visible. When TABLE_MODE is
		// asked for but the data has no groups, the grid is shown in name mode, yet mCurViewerMode
		// still records TABLE_MODE.
		mFrameTableMode.setVisibility(View.GONE);
		mFrameGridMode.setVisibility(View.GONE);
		switch (mode) {
		case TABLE_MODE:
			mFrameTableMode.setVisibility(View.VISIBLE);
			if(mGroupDataInfo != null && !mGroupDataInfo.hasGroup()) {
				mFrameTableMode.setVisibility(View.GONE);
				mFrameGridMode.setVisibility(View.VISIBLE);
				IGroupViewerGrid.refreshGridViewerMode(NAME_MODE);
			}
			break;
		case NAME_MODE:
			mFrameGridMode.setVisibility(View.VISIBLE);
			
			IGroupViewerGrid.refreshGridViewerMode(NAME_MODE);
			break;
		default:
			break;
		}
		
		mCurViewerMode = mode;
	}

	/**
	 * Stores the id so that later adds, deletes and edits target the same course.
	 */
	private void initAction(int courseId) {
		mCourseId = courseId;
		requestData(mCourseId);
	}

	private void requestData(int courseId) {
		// waitResult shows the progress panel and releases the children's data. cancelRequest with
		// -1 drops any pending request from this fragment, so a stale list cannot arrive after a
		// newer request.
		waitResult();
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		if (connManager != null) {
			connManager.cancelRequest(this, -1);
			ResponseHandler studentsListHandler = new ResponseHandler(
					getActivity(), this);
			RequestParam params = new RequestParam();
			params.addParam("x_axis", "212");
			params.addParam("y_axis", "212");

			// The course id fills the URL template and also travels as the request tag. The
			// response reaches updateResult through ResponseHandler, with the command
			// GROUP_GET_LIST.
			connManager.placeRequest(this,
					RequestURL.GROUP_GET_LIST, MethodType.GET,
					String.format(
							RequestURL.getURL(RequestURL.GROUP_GET_LIST),
							courseId), params, null, studentsListHandler,
					courseId, "application/json");
		}
	}
	
	/**
	 * StudentsActivity was seeded with the current member ids, so the returned list holds old and
	 * new members. For example, with 10 current students and 13 returned ids, mAddedStudentSize
	 * becomes 3.
	 */
	private void requestAddStudents(Intent data) {
		List<Integer> selectedIdList  = data.getIntegerArrayListExtra("LIST");
		if(selectedIdList != null) {
			mAddedStudentSize = selectedIdList.size() - mCurStudentSize;
			
			// Every returned id, old ones included, is wrapped as a member to add to the course.
			List<StudentMemberId> addMemberIds = new ArrayList<StudentMemberId>();
			for(Integer i: selectedIdList){
				StudentMemberId item = new StudentMemberId();
				item.setMemberId(i);
				addMemberIds.add(item);
			}

			CourseDataForUpdate course = new CourseDataForUpdate();
			course.setCourseId(mCourseId);
			
			RequestUpdateCourse data2 =new RequestUpdateCourse();
			data2.setCourse(course);
			data2.setAddStudent(addMemberIds);
			
			Gson gson = new Gson(); 
			// The same JSON is appended to the URL and sent as the multipart "jsonString" part.
			// The upload count is registered before the PUT starts.
			String uploadUrl =  RequestURL.getURL(RequestURL.COURSE_UPDATE) + gson.toJson(data2);
			MultiPartContentContainer container = new MultiPartContentContainer(); 
			container.AddMultiPartContent("jsonString", "application/json", "form-data", gson.toJson(data2));
			mContentsFileManager.addUploadCountForMultipart(container.getInfos());
			mContentsFileManager.startUploadWithPUT(RequestURL.COURSE_UPDATE, uploadUrl, container);
		}
	}

	/** Destroy All Data of Current Screen */
	private void deAllocData() {
		// Cancels requests and nulls mGroupDataInfo only when a ConnectionManager instance exists,
		// and otherwise leaves the data in place.
		try {
			ConnectionManager connManager = ConnectionManagerFactory.getInstance();
			if (connManager != null) {
				connManager.cancelRequest(this, -1);
				mGroupDataInfo = null;
				IGroupViewerTable.deAllocData();
				IGroupViewerGrid.deAllocData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Wait Response Result */
	private void waitResult() {
		// Because every reload goes through here, the children are emptied before new data is
		// requested.
		deAllocData();
		try {
			mNoData.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mContents.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The panels are switched before the menu items are touched, so if the menu is not created
	 * yet, the exception from the null items is caught after the visible state is already right.
	 */
	private void receivedEmpty() {
		try {
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
			mContents.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.GONE);
			mAddStudentBtn.setVisible(true);
			mNoDataDescription.setText(mContext.getString(R.string.course_detail_no_files_students));
			// In search mode the message says no member matched, and adding students is hidden.
			if (isSearchMode) {
				mNoDatatxtView.setText(mContext.getString(R.string.students_no_member));
				mNoDataDescription.setVisibility(View.INVISIBLE);
				mAddStudentBtn.setVisible(false);
			}
			mNewGroupBtn.setVisible(false);
			mDeleteStudentbtn.setVisible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 데이터 정상적으로 받은 경우, 화면 표시
	 */
	private void receivedData() {
		// Reached through notifyReceivedData once the data is valid.
		try {
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);

			mProgress.setVisibility(View.GONE);
			mContents.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void receivedError() {
		try {
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mContents.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void notifyReceivedData() {
		// Requires mGroupDataInfo to be set. Grouped data gives EDIT_GROUP menu actions, and
		// ungrouped data gives NO_GROUP.
		if(mGroupDataInfo.hasGroup()) {
			actionBarSwitcher(EDIT_GROUP);
		} else {
			actionBarSwitcher(NO_GROUP);			
		}
		receivedData();
	}

	@Override
	public void updateResult(int command,
			AbstractHandler.ResultObject resultObject, Object tag) {
		// Only results with code 200 are handled, and all others are ignored here. If the cast
		// fails, resp stays null and msg.obj stays null, and dataValidCheck then treats the list
		// as empty.
		if (resultObject != null && resultObject.code == 200) {
			ResponseObject resp =null;
			try{
				resp = (ResponseObject) resultObject.object;
			} catch (ClassCastException ex) {
				ex.printStackTrace();
				Toast.makeText(mContext, TAG+" ClassCastException",Toast.LENGTH_SHORT).show();
			}
			switch (command) {
			case RequestURL.GROUP_GET_LIST:
				Message msg = mHandler
						.obtainMessage(GROUP_VEIW_VIEWER_CREATE_TABLE);
				if (resp != null) {
					msg.obj = resp.getGroups();							
				}
				// arg1 is always 200 on this path, because only 200 results get this far.
				msg.arg1 = resultObject.code;
				mHandler.sendMessage(msg);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * There are three outcomes. Code 200 with no groups gives the empty panel. Groups that
	 * together hold 0 students also give the empty panel, after the parent has been sent the
	 * count. Any other code gives the error panel. Only a positive student count returns true.
	 */
	private boolean dataValidCheck(int resultCode, List<RequestGroups> groupInfos) {
				boolean result = false;
				
				if(resultCode == 200) {
					if(groupInfos == null || groupInfos.isEmpty()) {
						actionBarSwitcher(NO_STUDENT);
						receivedEmpty();
					} else {
						mCurStudentSize = checkStudentList(groupInfos);
						mParentHandler.sendMessage(mParentHandler.obtainMessage(CourseStudentsActivity.HANDLER_UPDATE_STUDENT_COUNT, mCurStudentSize, 0));
							
						if(mCurStudentSize == 0) {
							actionBarSwitcher(NO_STUDENT);
							receivedEmpty();
						}else{
							result = true;
						}
					}
				} else {
					actionBarSwitcher(NO_STUDENT);
					receivedError();
				}
				
				return result;
	}
	
	/**
	 * Sums each group's student list and skips groups whose list is null. For example, groups of
	 * 4, null and 3 students give 7.
	 */
	private int checkStudentList(List<RequestGroups> groupInfos) {
		int studentCount = 0;
		
		for(RequestGroups groups: groupInfos) {
			if(groups.getStudents() != null) {
				studentCount += groups.getStudents().size();
			}
		}
		
		return studentCount;
	}

	private void updateGroupViewViewerTable(List<RequestGroups> groupInfoList) {		
		// The factory builds the shared data object that the menu actions and search read later.
		mGroupDataInfo = GroupDataInfoFactory.getGroupDataInfo(groupInfoList);
		groupSetting();
		IGroupViewerTable.updateGroupViewViewerTable(mGroupDataInfo, mGroupSettingData, mUnGroupSettingData);
		
		IGroupViewerGrid.setStudentList(mGroupDataInfo.getStudentInfoList());
		
		// Reapplies the current mode so the visible frame matches the new data, including the
		// fallback to the grid when there are no groups.
		setViewerMode(mCurViewerMode);
	}

	/**
	 * Grouped members use the viewer defaults. Ungrouped members use a fixed width count of 5 and
	 * no table width.
	 */
	private void groupSetting() {
		mGroupSettingData = new GroupSettingData()
		.withisGroupViewEditable(false)
		.withInitGroupTableWidthCount(mInitViewerTableWidthCount)
		.withInitGroupViewWidthCount(mInitViewerGroupViewWidthCount)
		.withInitBackgroundMemberCount(mInitViewerBackgroundMemberCount)
		.withInitGroupMaxStudentCount(mInitViewerMemberMaximumCount)
		;

		mUnGroupSettingData = new GroupSettingData()
		.withisGroupViewEditable(false)
		.withInitGroupViewWidthCount(5)
		.withInitBackgroundMemberCount(mInitViewerBackgroundMemberCount)
		.withInitGroupMaxStudentCount(mInitViewerMemberMaximumCount)
		;
	}

	@Override
	public void stduentClicked(int clickedItem, int studentId, String studentName) {
		// Item 0 opens member info, but only when the user is not a student. Item 1 composes a
		// message to the student.
		switch (clickedItem) {
		case 0:
			if(!LMSBasicInfo.isStudent()){
				startMyInfo(studentId);
			}
			break;
		case 1:
			sendToMessage(studentId, studentName);
			break;
		default:
			break;
		}
	}

	private void startMyInfo(int id) {
		Intent intent = new Intent(mContext, StudentsMemberInfoDialog.class);
		intent.putExtra("ID", id);
		startActivityForResult(intent, ACTIVTY_RESULT_MYINFO);
	}
	
	private void sendToMessage(int id, String studentName) {
		Log.d(TAG, "Send Message! id = " + id);
		// Builds a URI with the scheme "msgto", the body "id;name" and the fragment "lmsmsg". For
		// example, id 7 gives "7;" followed by the name.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("msgto", new StringBuilder()
																											.append(String.valueOf(id))
																											.append(";")
																											.append(studentName)
																											.toString(), "lmsmsg"));
		// The sender's identity and the temporary-class teacher details travel as extras for the
		// receiving activity.
		intent.putExtra("usertype", LMSBasicInfo.getUserType());
		intent.putExtra("memberid", LMSBasicInfo.getId());
		intent.putExtra("start_tempclass_teachername", LMSBasicInfo.getStartTempClassTeacherName());
		intent.putExtra("start_tempclass_teacherid", LMSBasicInfo.getStartTempClassTeacherId());
		startActivity(intent);
	}

	@Override
	public void onDestroyView() {
		MemoryUtil.recycleView(getView());
		super.onDestroyView();
	}
	
	public void redrawActionbar(boolean isEnable) {
		// Turning this off removes the fragment's items from the options menu. Turning it on makes
		// the menu rebuild through onCreateOptionsMenu.
		setHasOptionsMenu(isEnable);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared first so that items from other fragments or earlier inflations are
		// not shown twice.
		if(menu != null) {
			menu.clear();
		}
		
		inflater.inflate(R.menu.common_group_viewer_menu, menu);

		mSearchBtn = menu.findItem(R.id.menu_common_group_students_search);
		mAddStudentBtn = menu.findItem(R.id.menu_common_group_students_add);
		mNewGroupBtn = menu.findItem(R.id.menu_common_group_new_group);
		mEditGroupBtn = menu.findItem(R.id.menu_common_group_edit_group);
		mDeleteStudentbtn = menu.findItem(R.id.menu_common_group_students_delete);
		mViewGroupMenuBtn = menu.findItem(R.id.menu_common_group_students_view_mode_group);
		mViewThumbnailMenuBtn = menu.findItem(R.id.menu_common_group_students_view_mode_thumbnail);
		
		// Applies the state saved while the menu items were still null.
		actionBarSwitcher(mCurActionBarState);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * The state is saved even when the menu is absent. The method then sets a base visibility,
	 * applies the per-state overrides and finally hides every editing action in search mode, so
	 * search always wins.
	 */
	private void actionBarSwitcher(int state) {
		mCurActionBarState = state;
		if (mAddStudentBtn != null) {
			mSearchBtn.setVisible(isSearchMode ? false : true);
			mAddStudentBtn.setVisible(true);
			mNewGroupBtn.setVisible(true);

			mEditGroupBtn.setVisible(false);
			mDeleteStudentbtn.setVisible(false);
			
			mViewGroupMenuBtn.setVisible(false);
			mViewThumbnailMenuBtn.setVisible(false);
			switch (state) {
			case NO_STUDENT:
				mNewGroupBtn.setVisible(false);
				mSearchBtn.setVisible(false);
				break;
			case NO_GROUP:
				mNewGroupBtn.setVisible(true);
				mEditGroupBtn.setVisible(false);
				mDeleteStudentbtn.setVisible(true);
				break;
			case EDIT_GROUP:
				mNewGroupBtn.setVisible(false);
				mDeleteStudentbtn.setVisible(true);

				// In EDIT_GROUP the edit action and the toggle to the thumbnail grid appear only
				// in table mode. In grid mode only the toggle back to the group view appears.
				if(mCurViewerMode == TABLE_MODE) {
					mEditGroupBtn.setVisible(true);
					mViewGroupMenuBtn.setVisible(false);
					mViewThumbnailMenuBtn.setVisible(true);
				} else {
					mEditGroupBtn.setVisible(false);
					mViewGroupMenuBtn.setVisible(true);
					mViewThumbnailMenuBtn.setVisible(false);					
				}
				break;
			default:
				break;
			}

			if (isSearchMode) {
				mAddStudentBtn.setVisible(false);
				mNewGroupBtn.setVisible(false);
				mDeleteStudentbtn.setVisible(false);
				mEditGroupBtn.setVisible(false);
				mViewGroupMenuBtn.setVisible(false);
				mViewThumbnailMenuBtn.setVisible(false);
			}
			// Lets UIDivider apply role-specific changes, such as setActionBarForStudent, after
			// the state is set.
			UIDivider.select("action_bar", this);
		}
	}

	@Override
	public void setActionBarForStudent() {
		// Dereferences the menu items directly, so it needs the menu to exist.
		mAddStudentBtn.setVisible(false);
		mNewGroupBtn.setVisible(false);
		mEditGroupBtn.setVisible(false);
		mDeleteStudentbtn.setVisible(false);
	}

	@Override
	public void setActionBarForTeacher() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Search builds the search bar first, then focuses its text field.
		case R.id.menu_common_group_students_search:
			setSearchLayout();
			mSearchView.setSearchEditTextFocus(true);
			break;
		case R.id.menu_common_group_students_add:
			addStudent();
			break;
		case R.id.menu_common_group_new_group:
			newGroup();
			break;
		case R.id.menu_common_group_edit_group:
			editGroup();
			break;
		case R.id.menu_common_group_students_delete:
			deleteStudent();
			break;
		// Each mode switch is followed by a menu refresh, because which view-mode toggle shows
		// depends on mCurViewerMode.
		case R.id.menu_common_group_students_view_mode_thumbnail:
			setViewerMode(NAME_MODE);
			actionBarSwitcher(mCurActionBarState);
			break;
		case R.id.menu_common_group_students_view_mode_group:
			setViewerMode(TABLE_MODE);
			actionBarSwitcher(mCurActionBarState);
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * New Add Students Start
	 */
	private void addStudent() {
		// The picker starts with the current member ids, which is why requestAddStudents subtracts
		// the current count.
		Intent intent = new Intent(getActivity(), StudentsActivity.class);
		intent.putExtra("TYPE", "CourseDetail");
		ArrayList<Integer> idList = new ArrayList<Integer>();
		
		if(mGroupDataInfo != null){
			List<StudentList> studentList = mGroupDataInfo.getStudentInfoList();
			for(StudentList student : studentList) {
				idList.add(student.getId());
			}
		}

		intent.putIntegerArrayListExtra("LIST", idList);
		startActivityForResult(intent, DIALOG_RESULT_ADD_STUDENT);
	}
	
	/**
	 * Delete Student Start
	 */
	private void deleteStudent() {
		// Does nothing until data has loaded. The student list is cast to ArrayList to pass it as
		// a parcelable list.
		if (mGroupDataInfo != null) {
			Intent intent = new Intent(getActivity(), GroupStudentsDeleteDialog.class);
			intent.putExtra(COURSE_ID, mCourseId);
			intent.putParcelableArrayListExtra(MY_CLASS_STUDENTS, (ArrayList<StudentList>)mGroupDataInfo.getStudentInfoList());
			startActivityForResult(intent, DIALOG_RESULT_DELETE_STUDENT);
		}	
	}
	
	private void editGroup() {
		// The editor's maximum is the total student count, and the background count is the first
		// group's student count.
		EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_COURSE_GROUP_EDIT);
		if (mGroupDataInfo != null) {
			GroupSettingData setting = new GroupSettingData();

			setting.withisGroupViewEditable(true)
			.withGroupEditMode(1)
			.withInitGroupTableWidthCount(2)
				.withInitGroupViewWidthCount(2)
				.withInitGroupMaxStudentCount(
						mGroupDataInfo.getStudentInfoList().size())
				.withInitBackgroundMemberCount(mGroupDataInfo.getGroupDataList().get(0).getStudentCount());
			Log.d(TAG, "editGroup() students list size : "+mGroupDataInfo.getStudentInfoList().size());
			
			Intent intent = new Intent(getActivity(), GroupEditorActivity.class);
			intent.putExtra("group_setting_data", setting);
			intent.putExtra(COURSE_ID, mCourseId);
			if(mGroupDataInfo != null) {
			intent.putParcelableArrayListExtra(
					"group_data_info",
					(ArrayList<RequestGroups>)mGroupDataInfo.getGroupInfoList());
			
			startActivityForResult(intent, ACTIVTY_RESULT_EDIT_GROUP);
			
			// The table's data is freed 2 seconds after launch unless an OK result cancels the
			// message.
			mHandler.sendEmptyMessageDelayed(HANDLER_DEALLOC_GROUP_TABLE, 2000);
			}
		}
	}

	/**
	 * Forwards every extra from the new-group dialog, adds the current groups and the course id,
	 * and then opens the editor with the same delayed table release as editGroup.
	 */
	private void newGroup(Intent data) {
		Intent intent = new Intent(getActivity(), GroupEditorActivity.class);
		intent.putExtras(data);
		
		if (mGroupDataInfo != null) {
				intent.putParcelableArrayListExtra(
						"group_data_info",
						(ArrayList<RequestGroups>) mGroupDataInfo.getGroupInfoList());
				intent.putExtra(COURSE_ID, mCourseId);
				startActivityForResult(intent, ACTIVTY_RESULT_EDIT_GROUP);
				mHandler.sendEmptyMessageDelayed(
						HANDLER_DEALLOC_GROUP_TABLE, 2000);
		}
	}
	
	/**
	 * The dialog gets viewer-style settings whose maximum is the current student count. Its OK
	 * result goes to newGroup(Intent).
	 */
	private void newGroup() {
		if (mGroupDataInfo != null) {
			GroupSettingData defaultGroupSettingData = new GroupSettingData()
					.withisGroupViewEditable(false)
					.withInitGroupTableWidthCount(mInitViewerTableWidthCount)
					.withInitGroupViewWidthCount(
							mInitViewerGroupViewWidthCount)
					.withInitBackgroundMemberCount(
							mInitViewerBackgroundMemberCount)
					.withInitGroupMaxStudentCount(
							mGroupDataInfo.getStudentInfoList().size());

			Intent intent = new Intent(getActivity(),
					GroupStudentNewGroupDialog.class);
			intent.putExtra("group_setting_data",
					defaultGroupSettingData);
			startActivityForResult(intent, DIALOG_RESULT_NEW_GROUP);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored. msg is a refresh for the current course and
		// is sent only by the info, delete and edit cases.
		if (resultCode == Activity.RESULT_OK) {
			Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
			msg.arg1 = mCourseId;
			
			switch (requestCode) {
			case DIALOG_RESULT_NEW_GROUP:
				newGroup(data);
				break;
			case DIALOG_RESULT_ADD_STUDENT:
				requestAddStudents(data);
				break;
			case ACTIVTY_RESULT_MYINFO:
			case DIALOG_RESULT_DELETE_STUDENT:
				mHandler.sendMessage(msg);
				break;
			case ACTIVTY_RESULT_EDIT_GROUP:
				// The pending deallocation is dropped before the refresh, because the reload
				// releases the data anyway.
				mHandler.removeMessages(HANDLER_DEALLOC_GROUP_TABLE);
				mHandler.sendMessage(msg);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void sendBackKeyAction() {
		// Back first leaves search mode, tells the parent with message 10003 and reloads only if a
		// search filtered the view. Outside search mode, back finishes the hosting activity.
		if(isSearchMode) {
			mParentHandler.sendEmptyMessage(10003);
			isSearchMode = false;
			mSearchBtn.setVisible(true);
			if (isSearchedView) {
				initAction(mCourseId);
				isSearchedView = false;
			}
			hideSoftKeyboard();
		} else {
			if(getActivity() != null){
				getActivity().finish();
			}
		}
	}
	
	@Override
	public void setSearchLayout() {
		ActionBar bar = getActivity().getActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowCustomEnabled(true);
		mSearchView = new CourseDetailSearchActionbarView(mContext, this, 2);
		isSearchMode = true;
		mSearchBtn.setVisible(false);
		LinearLayout actionBarLayout = ((CourseStudentsActivity) getActivity()).redrawSearchActionBar(mSearchView);
		bar.setCustomView(actionBarLayout);
	}
	
	@Override
	public void sendSearchData(String data, int type) {
		setViewerMode(NAME_MODE);
		actionBarSwitcher(mCurActionBarState);

		isSearchedView = true;
		
		List<StudentList> searchedStudentList = new ArrayList<StudentList>();
		try {
		// type 0: search by name, type 1: search by login id
		if (type == 0) {
				for (int i = 0; i < mGroupDataInfo.getStudentInfoList().size(); i++) {
					if (mGroupDataInfo.getStudentInfoList().get(i).getName().toUpperCase().contains(data.toUpperCase())) {
						searchedStudentList.add(mGroupDataInfo.getStudentInfoList().get(i));
					}
				}
		} else if (type == 1) {
				for (int i = 0; i < mGroupDataInfo.getStudentInfoList().size(); i++) {
					if (mGroupDataInfo.getStudentInfoList().get(i).getLoginId().toUpperCase().contains(data.toUpperCase())) {
						searchedStudentList.add(mGroupDataInfo.getStudentInfoList().get(i));
					}
				}
		}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// With no match the empty panel is shown and the grid is given the full list back. With
		// matches, only those are shown, with the content panel and menu state restored.
		if (searchedStudentList.isEmpty()) {
			receivedEmpty();
			IGroupViewerGrid.setStudentList(mGroupDataInfo.getStudentInfoList());
		} else {
			IGroupViewerGrid.setStudentList(searchedStudentList);
			notifyReceivedData();
			mGridModeFragment.mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void hideSoftKeyboard() {
		// Drops the search field's focus only when that field currently holds focus.
		if (getActivity().getCurrentFocus() != null
				&& getActivity().getCurrentFocus().getId() == R.id.library_search_edit) {
			if (mSearchView != null) {
				mSearchView.setSearchEditTextFocus(false);
			}
		}
	}

	@Override
	public View getFocus() {
		return getActivity().getCurrentFocus();
	}
	
}
