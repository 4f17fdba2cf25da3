/*
 * Shows the signed-in member's courses in a single-choice list, loads the modules of the chosen
 * course and records which modules are checked in each course. onCreateView shows the waiting
 * state and requests the course list. Network results come back through updateResult, which posts
 * messages to mHandler. The handler fills the adapter and then requests the modules of the course
 * at mListViewPositionIndex. Checked module ids are kept per course in mModuleMap, which update
 * changes and requestAddContents flattens. initInterface must run before results arrive, because
 * the handler and click listener call the stored views without null checks.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.selectcourse;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.ModuleList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.ResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeCourseManageData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeCourseManageDataFactory;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CourseListFragment extends Fragment implements IRequestResult, SelectCourseManager.ILecturecheck {

	/**
	 * Posts a message that carries only its what code, so the panel change runs on the handler's
	 * thread; for example 10001 switches to the waiting state.
	 */
	public void sendMessage(int message) {
		Message msg = new Message();
		msg.what = message;
		mHandler.sendMessage(msg);
	}

	private Context mContext = null;
	/**
	 * Selected row; it starts at 0, so once the course list loads, the first course's modules are
	 * requested without a click.
	 */
	private int mListViewPositionIndex = 0;

	private ListView mCourseListView = null;
	private CourseListViewAdapter mAdapter = null;

	private List<CourseList> mCourseList = null;
	private List<HomeCourseManageData> mCourseManageDataList = null;
	private List<ModuleList> mModuleList;
	/**
	 * Maps course id to the ids checked in that course; entries survive course switches, so checks
	 * from several courses accumulate.
	 */
	private HashMap<Integer, ArrayList<Integer>> mModuleMap;
	/**
	 * Course whose modules were last requested; requestAddContents puts it first in its result.
	 */
	private int courseId = 0;

	private LinearLayout mData, mError, mNoData;
	private ProgressBar mProgressBar;
	
	private	SelectCourseManager.ILecutreFragmentView mILecutreFragmentView;
	private SelectCourseManager.IActonbarUpdate mIActonbarUpdate;
	
	/**
	 * mModuleMap is created by both constructors, and update and requestAddContents rely on it
	 * existing.
	 */
	@SuppressLint("UseSparseArrays")
	public	CourseListFragment(Context context) {
		mContext = context;
		mModuleMap = new HashMap<Integer, ArrayList<Integer>>();
	}

	@SuppressLint("UseSparseArrays")
	public	CourseListFragment(){
		mModuleMap = new HashMap<Integer, ArrayList<Integer>>();
		
	}
	
	public void initInterface(SelectCourseManager.ILecutreFragmentView ilecutreviewer, SelectCourseManager.IActonbarUpdate iactonbarupdate){
		mILecutreFragmentView = ilecutreviewer;
		mIActonbarUpdate = iactonbarupdate;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vi = inflater.inflate(R.layout.lms_course_add_list_fragment, null);
		vi.setDrawingCacheEnabled(false);
		// Under the no-argument constructor the context comes from the hosting activity; it must
		// be set before initWidget because the adapter is built with it.
		if (mContext == null)
			mContext = getActivity();
		initWidget(vi);
		// The waiting panel is shown before the request is placed, so a slow reply leaves the
		// progress bar visible.
		sendMessage(10001);
		requestCourseList();
		return vi;
	}

	private void initWidget(View vi) {
		mCourseListView = (ListView) vi.findViewById(R.id.apps_navigation_list);
		mAdapter = new CourseListViewAdapter(mContext);
		mCourseListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		mCourseListView.setCacheColorHint(0);
		mCourseListView.setDrawSelectorOnTop(false);
		mCourseListView.setDivider(null);
		mCourseListView.setAdapter(mAdapter);
		mData = (LinearLayout) vi.findViewById(R.id.apps_navigation_list_linear_main);
		mProgressBar = (ProgressBar) vi.findViewById(R.id.course_progressbar);
		mNoData = (LinearLayout) vi.findViewById(R.id.lms_set_course_navigation_list_linear_no_data);
		mError = (LinearLayout) vi.findViewById(R.id.lms_set_course_navigation_list_linear_network_error);
		
		// The position is stored before the request because the 10006 result reads
		// mListViewPositionIndex to find the course name and its checked ids.
		mCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mListViewPositionIndex = position;
				mILecutreFragmentView.showProgressBar();
				courseId = mCourseList.get(mListViewPositionIndex).getCourseId();
				requestModulesByCourse(courseId);
				mAdapter.setItemClickIndex(mListViewPositionIndex);
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Each of these four methods makes exactly one of the four panels visible and hides the rest.
	 */
	public void receivedData() {
		mData.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mNoData.setVisibility(View.GONE);
		mError.setVisibility(View.GONE);
	}

	public void waitResult() {
		mData.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mNoData.setVisibility(View.GONE);
		mError.setVisibility(View.GONE);
	}

	public void receivedError() {
		mData.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		mNoData.setVisibility(View.GONE);
		mError.setVisibility(View.VISIBLE);
	}

	public void receivedEmpty() {
		mData.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		mNoData.setVisibility(View.VISIBLE);
		mError.setVisibility(View.GONE);
	}

	/**
	 * Codes: 10000 data panel, 10001 waiting, 10002 error, 10005 course list with its result code
	 * in arg1, 10006 module list; any other code is ignored.
	 */
	private Handler	mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				receivedData();
				break;
			case 10001:
				waitResult();
				mILecutreFragmentView.showProgressBar();
				break;
			case 10002:
				receivedError();
				break;
			case 10005:
				// mCourseList is replaced only by a non-empty list that came with HTTP 200;
				// otherwise the error or no-data panel stays and the previous list is kept.
				if (dataValidCheckForCourseList(msg.arg1, (List<CourseList>) msg.obj)) {

					mCourseList = (List<CourseList>) msg.obj;
					mCourseManageDataList = HomeCourseManageDataFactory.getCourseManageDataInfo(mCourseList);
					updateCourseList(mCourseManageDataList);
				}
				break;
			case 10006:
				mModuleList = (List<ModuleList>) msg.obj;
				// Passes the modules, the ids already checked for the selected course (null if
				// none are recorded yet) and that course's name.
				mILecutreFragmentView.update(mModuleList, mModuleMap.get(mCourseList.get(mListViewPositionIndex).getCourseId()), mCourseList.get(mListViewPositionIndex).getCourseName());
				break;
				default:
				break;
			}
		}
	};

	/**
	 * Returns true only for code 200 with a non-empty list; for example code 500 gives the error
	 * panel and 200 with an empty list gives the no-data panel, and both hide the lecture view's
	 * progress.
	 */
	private boolean dataValidCheckForCourseList(int resultCode, List<CourseList> courseList) {
		boolean valid = false;
		if (resultCode != HttpURLConnection.HTTP_OK) {
			receivedError();
			mILecutreFragmentView.hideProgressBar();
		} else if (courseList == null || courseList.isEmpty()) {
			receivedEmpty();
			mILecutreFragmentView.hideProgressBar();
		} else {
			valid = true;
		}
		return valid;
	}
	
	/**
	 * The adapter is fed mCourseList; the modules of the row at mListViewPositionIndex (0 unless a
	 * row was clicked) are then requested at once.
	 */
	private void updateCourseList(List<HomeCourseManageData> courseDataList){
		mAdapter.setCourseData(mCourseList);
		mAdapter.notifyDataSetChanged();
		mCourseListView.invalidate();
		
		receivedData();
		mILecutreFragmentView.showProgressBar();
		courseId = mCourseList.get(mListViewPositionIndex).getCourseId();
		requestModulesByCourse(courseId);
	}

	/**
	 * The member id from LMSBasicInfo fills the URL template, and fixed x_axis and y_axis values
	 * of 108 are sent. If no ConnectionManager exists, nothing is sent and the waiting panel
	 * stays.
	 */
	private void requestCourseList() {
		ResponseHandler resHandler = new ResponseHandler(mContext, this, null);
		RequestParam params = new RequestParam();

		params.addParam("x_axis", String.valueOf(108));
		params.addParam("y_axis", String.valueOf(108));
		
		ConnectionManager connMgr = ConnectionManagerFactory.getInstance();

		if (connMgr != null) {
			connMgr.placeRequest(this, RequestURL.COURSE_LIST_BY_MEMBER_ID, MethodType.GET, String.format(RequestURL.getURL(RequestURL.COURSE_LIST_BY_MEMBER_ID), LMSBasicInfo.getId()), params, resHandler, "getCoursesByMemberId", "application/json");
		}
	}

	/**
	 * The course id fills the MODULE_LIST URL template; the reply is routed back through
	 * updateResult by that command id.
	 */
	private	void	requestModulesByCourse(int	mCurCourseId)
	{
		ResponseHandler	resHandler = new ResponseHandler(mContext, this,	null);
		RequestParam	params = new RequestParam();
		ConnectionManager connMgr = ConnectionManagerFactory.getInstance();
		
		if	(connMgr != null) {
			connMgr.placeRequest(this, RequestURL.MODULE_LIST, MethodType.GET, String.format(RequestURL.getURL(RequestURL.MODULE_LIST), mCurCourseId), params, resHandler, "getModules", "application/json");
		}
	}

	@Override
	public void updateResult(int command, AbstractHandler.ResultObject resultObject, Object tag) {
		if (resultObject != null) {
			ResponseObject	resp = (ResponseObject) resultObject.object;
			if	(resp == null) {
				mHandler.sendEmptyMessage(10002);
			}
			Message	msg = new Message();
			if (command == RequestURL.LECTURE_ADD_CONTENT) {
				// The result of adding content closes the hosting activity.
				getActivity().finish();
			}
			if (command == RequestURL.COURSE_LIST_BY_MEMBER_ID) {
				msg = mHandler.obtainMessage(10005);
				if (resp != null) 
					msg.obj = resp.getCourses();
			}
			else if (command == RequestURL.MODULE_LIST) {
				msg = mHandler.obtainMessage(10006);
				if (resp != null) 
					msg.obj = resp.getModules();
			}
			msg.arg1 = resultObject.code;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void update(boolean check, int lectureid) {
		int courseId = mCourseList.get(mListViewPositionIndex).getCourseId();
		
		if(!check){
			if(mModuleMap.containsKey(courseId)){
				ArrayList<Integer> lectureArrayList = mModuleMap.get(courseId);
				int size = lectureArrayList.size();
				int removeindex = -1;
				for(int i=0; i<size; i++){
					if(lectureid == lectureArrayList.get(i))
						removeindex = i;
				}
				if(removeindex != -1)
					lectureArrayList.remove(lectureArrayList.get(removeindex));
				
			}

		}else{
			if(mModuleMap.containsKey(courseId)){
				ArrayList<Integer> lectureArrayList = mModuleMap.get(courseId);
				int con = 0;
				int size = lectureArrayList.size();
				for(int i=0; i<size; i++){
					if(lectureArrayList.get(i) == lectureid)
						con = 1;
				}
				if(con == 0)
					lectureArrayList.add(lectureid);
			}else{
				ArrayList<Integer> lectureArrayList = new ArrayList<Integer>();
				lectureArrayList.add(lectureid);
				mModuleMap.put(courseId, lectureArrayList);
			}
		
		}
		
		// The count covers every course in the map, not just the selected one.
		Iterator<Integer> iteratorforMapSize = mModuleMap.keySet().iterator();
		int count=0;
		while(iteratorforMapSize.hasNext()){
			Integer key = iteratorforMapSize.next();
			count = count + mModuleMap.get(key).size();
		}
		
		if(count==0)
			mIActonbarUpdate.updateActionBar(false);
		else
			mIActonbarUpdate.updateActionBar(true);
	}

	@Override
	public int[] requestAddContents() {
		Iterator<Integer> iteratorforMapSize = mModuleMap.keySet().iterator();
		int size=0;
		while(iteratorforMapSize.hasNext()){
			Integer key = iteratorforMapSize.next();
			size = size + mModuleMap.get(key).size();
		}
		
		// first entry is the current course id, followed by all checked module ids
		int[] IdList = new int[size +1];
		Iterator<Integer> iterator = mModuleMap.keySet().iterator();
		int count=1;
		
		IdList[0] = courseId;
		while(iterator.hasNext()){
			Integer key = iterator.next();
			int lectureMapSize = mModuleMap.get(key).size();
			for(int i=0; i<lectureMapSize; i++){
				IdList[count] = mModuleMap.get(key).get(i);
				count ++;
			}
		}
		
		return IdList;
	}

	@Override
	public String requestModuleName() {
		return mILecutreFragmentView.checkedModuleName();
	}

	@Override
	public int requestModuleCount() {
		return mILecutreFragmentView.checkedModuleCount();
	}
	
}
