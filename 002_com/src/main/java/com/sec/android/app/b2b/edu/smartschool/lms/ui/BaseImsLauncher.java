/*
 * Launches live IMS class sessions from the home screen, for both regular courses and temporary
 * lessons, by sending an ACTION_LAUNCH_IMS_CLASS broadcast that carries user, course and module
 * details. The IMSClassDividerListener callbacks are the launch entry points; startClass and
 * startTempClass() first pass "ims_class" or "ims_temp_class" to UIDivider. For temporary lessons
 * the activity fetches the lesson list from the server, receives it in updateResult, and posts it
 * through mHandler to updateTempClass. That opens a role-specific dialog, and onActivityResult
 * turns the dialog's answer into a launch. Shared state lives in the static LMSBasicInfo and
 * ImsProxy, plus the mTempClass fields and arrLessonData kept between those steps.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.common.SessionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.ims.ImsProxy;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.tempLecture.templectureInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.push.wrapper.PushMQTTAL;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.ResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider.IMSClassDividerListener;
import com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider.UIDivider;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.LoadingProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.util.ArrayList;
import java.util.List;

public class BaseImsLauncher extends BaseDrawerActivity implements IRequestResult, IMSClassDividerListener{
	private static final String TAG = "CommonImsLauncher";
	
	/**
	 * Extra keys for the launch intent; startRegularClass and startTempClass set exactly one of
	 * them to true to mark the user's role.
	 */
	private static final String PARAM_USER_STUDENT = "isStudent";
	private static final String PARAM_USER_TEACHER = "isTeacher";
	
	/**
	 * Message codes that updateResult posts to mHandler; RESULT_FINISH_COURSE_OK is instead a
	 * request code for the finish dialog.
	 */
	private static final int RESULT_TEMP_LECTURE_LIST = 200001;
	private static final int RESULT_TEMP_LECTURE_LIST_ERROR = 200002;
	private static final int RESULT_TEMP_LECTURE_DELETE = 200003;
	private static final int RESULT_FINISH_COURSE_OK = 300001;
	
	public static final int COURSE_TYPE_REGULAR = 1111;
	public static final int COURSE_TYPE_TEMP = 2222;
	private Context mContext;
	
	/**
	 * Temporary lessons from the last list request. It stays null until joinLesson or
	 * startNewLesson creates it, and updateResult clears and refills it.
	 */
	private ArrayList<LessonData> arrLessonData = null;
	
	protected static final int RESULT_DIALOG_ATTENTION_BTN = 100001;
	protected static final int RESULT_DIALOG_COURSE_CLOSE = 100002;
	private static final int RESULT_DIALOG_NEW_OR_JOIN_LESSON_BTN = 100003;
	private static final int RESULT_DIALOG_TEMP_CLASS_BTN = 100004;
	
	
	/**
	 * Temporary-lesson details taken from dialog results in onActivityResult. When a temporary
	 * lesson is already running, the start callbacks relaunch it from these fields.
	 */
	private String mTempClassModuleId = null;
	private String mTempClassModuleName = null;
	private String mTempClassModulePw = null;
	private String mTempClassNetInfo =null; 
	
	/**
	 * Set to true only in the finish-app path of onActivityResult, just before logging out of a
	 * running course.
	 */
	protected boolean stopForFinish = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Base context used to build dialog intents and to read resource strings for toasts.
		mContext = this.getBaseContext();		
	}

	@Override
	public void startClassForStudent() {
		// Broadcasts the launch first, then records the selected course and module as the running
		// class.
		startRegularClass(PARAM_USER_STUDENT);
		LMSBasicInfo.setCurRunningStartClassId(LMSBasicInfo.getCurSelectedCourseId());
		LMSBasicInfo.setCurRunningStartClassName(LMSBasicInfo.getCurSelectedCourseName());
		LMSBasicInfo.setCurRunningStartModuleId(LMSBasicInfo.getCurSelectedModuleId());
		LMSBasicInfo.setCurRunningStartModuleName(LMSBasicInfo.getCurSelectedModuleName());
		
		EventLog.addEvent(Event.Module.LMS,	Event.Events.LMS_JOIN_LESSON);

	}

	@Override
	public void startClassForTeacher() {
		startRegularClass(PARAM_USER_TEACHER);
		LMSBasicInfo.setCurRunningStartClassId(LMSBasicInfo.getCurSelectedCourseId());
		LMSBasicInfo.setCurRunningStartClassName(LMSBasicInfo.getCurSelectedCourseName());
		LMSBasicInfo.setCurRunningStartModuleId(LMSBasicInfo.getCurSelectedModuleId());
		LMSBasicInfo.setCurRunningStartModuleName(LMSBasicInfo.getCurSelectedModuleName());
		
		EventLog.addEvent(Event.Module.LMS,	Event.Events.LMS_START_LESSON);
	}
	
	@Override
	public void startTempClassForStudent() {
		// A temporary lesson already in progress is relaunched from the stored module; a student
		// passes no password. Otherwise the lesson list is fetched, and the launch happens later
		// through the dialog result.
		if(isDuringImsiCourse()) {
			startTempClass(mTempClassModuleId, mTempClassModuleName, null);
		}
		else {
			joinLesson();
		}

		EventLog.addEvent(Event.Module.LMS,	Event.Events.LMS_JOIN_NEWLESSON);
	}
	
	@Override
	public void startTempClassForTeacher() {
		// Same as the student path, except the teacher relaunch also sends the stored password,
		// and the fallback may skip the list fetch (see startNewLesson).
		if(isDuringImsiCourse()) {
			startTempClass(mTempClassModuleId, mTempClassModuleName, mTempClassModulePw);
		}
		else {
			startNewLesson();
		}
		EventLog.addEvent(Event.Module.LMS,	Event.Events.LMS_START_NEWLESSON);
	}
	
	private void startRegularClass(String intentParamUserType) {
		Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.ACTION_LAUNCH_IMS_CLASS");
		
		// Builds the regular-class launch from the currently selected course and module; numeric
		// ids are sent as strings.
		Log.i(TAG, "startClassForStudent === StartClassId : " + LMSBasicInfo.getCurSelectedCourseId() + " / StartClassModuleId : " + LMSBasicInfo.getCurSelectedModuleId()
				+ " / StartClassName : " + LMSBasicInfo.getCurSelectedCourseName());
		
		intent.putExtra(intentParamUserType, true); 
		intent.putExtra("userId", LMSBasicInfo.getUserId());
		intent.putExtra("id", (String.valueOf(LMSBasicInfo.getId())));
		intent.putExtra("courseId", String.valueOf(LMSBasicInfo.getCurSelectedCourseId()));
		intent.putExtra("moduleId", String.valueOf(LMSBasicInfo.getCurSelectedModuleId()));
		
		intent.putExtra("moduleName", LMSBasicInfo.getCurSelectedModuleName());
		intent.putExtra("courseName", LMSBasicInfo.getCurSelectedCourseName());
		intent.putExtra("name", LMSBasicInfo.getUserName());
		
		// A non-empty custom icon path is sent with index -1; otherwise the icon id is sent with
		// an empty path. For example, a null or "" path sends getStartClassIconId() and "".
		if(LMSBasicInfo.getStartClassIconPath() != null && 
				LMSBasicInfo.getStartClassIconPath().length() > 0) {
			intent.putExtra("courseIconIdx", -1);
			intent.putExtra("courseIconPath", LMSBasicInfo.getStartClassIconPath());
		} else {
			intent.putExtra("courseIconIdx", LMSBasicInfo.getStartClassIconId());
			intent.putExtra("courseIconPath", "");
		}
		
		Log.e("CommonImsLauncher", "start class for " + intentParamUserType);
		
		// Marks the session as regular so that isRegularCourse and isDuringRegularCourse classify
		// it.
		ImsProxy.setIsRegularCourse(true);
		LMSBasicInfo.setCurRunningStartClassId(LMSBasicInfo.getCurSelectedCourseId());
		LMSBasicInfo.setCurRunningStartModuleId(LMSBasicInfo.getCurSelectedModuleId());
		LMSBasicInfo.setCurRunningStartClassName(LMSBasicInfo.getCurSelectedCourseName());
		LMSBasicInfo.setCurRunningStartModuleName(LMSBasicInfo.getCurSelectedModuleName());	
		
		// commit writes the flag synchronously, so "inHomeActivity" is already false in storage
		// when the broadcast is sent.
		SharedPreferences pref = getSharedPreferences("PushConstants", Context.MODE_PRIVATE);
		SharedPreferences.Editor Ed = pref.edit();
		Ed.putBoolean("inHomeActivity", false);
		Ed.commit();	
		
		sendBroadcast(intent);
	}
	
	private void startTempClass(String moduleId, String moduleName, String tempClassLecturePW) {
		String intentParamUserType;
		// The role comes from LMSBasicInfo rather than from the caller, so the password argument
		// is ignored for students.
		if(LMSBasicInfo.isStudent()){
			intentParamUserType=PARAM_USER_STUDENT;
		}else{
			intentParamUserType=PARAM_USER_TEACHER;
		}
		
		String moduleID;
		// A null id or the literal text "null" (after trimming) becomes "-1". For example, " null
		// " sends "-1", while "42" is sent unchanged.
		if(moduleId == null) moduleID = "-1";
		else {
			if(moduleId.trim().equals("null")) moduleID = "-1";
			else moduleID = moduleId; 
		}
		
		Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.ACTION_LAUNCH_IMS_CLASS");
		intent.putExtra(intentParamUserType, true);
		intent.putExtra("userId", LMSBasicInfo.getUserId());
		intent.putExtra("id", String.valueOf(LMSBasicInfo.getId()));
		intent.putExtra("lmsId", String.valueOf(LMSBasicInfo.getId()));
		// Temporary lessons have no course, so courseId is always "-1". The course name is the
		// temporary lesson name that onActivityResult stored before calling here.
		intent.putExtra("courseId", "-1");
		intent.putExtra("moduleId", moduleID);
		intent.putExtra("moduleName", moduleName);
		intent.putExtra("courseName", LMSBasicInfo.getCurRunningTempStartClassName());
		intent.putExtra("name",LMSBasicInfo.getUserName());
		intent.putExtra("teacherName", LMSBasicInfo.getStartTempClassTeacherName());
		intent.putExtra("teacherId", String.valueOf(LMSBasicInfo.getStartTempClassTeacherId()));
		intent.putExtra("netInfo", mTempClassNetInfo);
		//////////////////// 선생님 :: 비밀번호
		if(!LMSBasicInfo.isStudent()) {
			intent.putExtra("tempPassword", tempClassLecturePW);
		}
		intent.putExtra("courseIconIdx", 1);
		intent.putExtra("courseIconPath", "");	
		
		// Marks the session as non-regular so that isDuringImsiCourse reports true while it runs.
		ImsProxy.setIsRegularCourse(false);
		
		SharedPreferences pref = getSharedPreferences("PushConstants", Context.MODE_PRIVATE);
		SharedPreferences.Editor Ed = pref.edit();
		Ed.putBoolean("inHomeActivity", false);
		Ed.commit();	
		
		// Clears the running regular-class record, because the temporary lesson replaces it.
		LMSBasicInfo.setCurRunningStartClassId(-1);
		LMSBasicInfo.setCurRunningStartModuleId(-1);
		LMSBasicInfo.setCurRunningStartClassName(null);
		LMSBasicInfo.setCurRunningStartModuleName(null);								
		
		sendBroadcast(intent);
	}
	
	/**
	 * Asks the user to confirm replacing the running class. The message names the selected course
	 * and the running class, using the regular or the temporary name as the flag chooses. The
	 * answer returns to onActivityResult as RESULT_DIALOG_ATTENTION_BTN.
	 */
	private void showStartClassDialog(boolean isRegularCourse) {
		Intent intent = new Intent(mContext, CommonDialog.class);
		intent.putExtra("title", R.string.launcher_tooltip_attention);
		String msg;
		
		if(isRegularCourse) {
			msg = String.format(getResources().getString(R.string.launcher_tooltip_attention_body), 
					LMSBasicInfo.getCurSelectedCourseName(), LMSBasicInfo.getCurRunningStartClassName());
		}
		else {
			msg = String.format(getResources().getString(R.string.launcher_tooltip_attention_body), 
					LMSBasicInfo.getCurSelectedCourseName(), LMSBasicInfo.getCurRunningTempStartClassName());
		}
		
		intent.putExtra("questionString", msg);
		intent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);
		startActivityForResult(intent, RESULT_DIALOG_ATTENTION_BTN);
	}

	
	protected void startClass(boolean isSelectModule) {
		// Ensures a library folder named after the selected course exists and sets its icon before
		// any launch decision.
		LibraryUtils.getInstnace().makeFolder(LMSBasicInfo.getCurSelectedCourseName());
		LibraryThumbnails.getInstance().setLibraryClassFolderIcon(LocalLibraryInfo.TOP_PATH+"/"+LMSBasicInfo.getCurSelectedCourseName(), LMSBasicInfo.getStartClassIconId());
		
		
		// With no running course it proceeds directly. A running regular course with the same id
		// also proceeds directly; for example, selected 12 and running 12. A different id, such as
		// selected 12 and running 7, or any running temporary lesson, asks for confirmation first.
		if(isDuringCourse()) {
			if (isRegularCourse()) {
				int currselectedCourseId = LMSBasicInfo.getCurSelectedCourseId();
				int currstartCourseId = ImsProxy.getCourseId();
								
				if(currselectedCourseId == currstartCourseId) {
					UIDivider.select("ims_class", this);
				}
				else {
					showStartClassDialog(true);
				}
			}
			else {
				showStartClassDialog(false);
			}
		}
		else {
			UIDivider.select("ims_class", this);
		}

	}	

	protected void startTempClass() {
	    UIDivider.select("ims_temp_class", this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK answers are acted on; every result still reaches the superclass.
		if(resultCode == RESULT_OK) {
			
			if(requestCode == RESULT_DIALOG_ATTENTION_BTN) {
				// Confirmation accepted: ends the running course before selecting the new class.
				if(ImsProxy.isDuringCourse()) {
					//기존에 진행중인 강의를 종료하고, 새로 시작한다.
					imsLogout(this);
				}
				
				UIDivider.select("ims_class", this);
				
			}
			else if(requestCode == RESULT_DIALOG_COURSE_CLOSE) {
				imsLogout(BaseImsLauncher.this);
			}
			else if(requestCode == RESULT_DIALOG_NEW_OR_JOIN_LESSON_BTN) {
				// The new-lesson or join dialog returns the chosen lesson. Its name is stored in
				// LMSBasicInfo before startTempClass runs, because that method reads it back as
				// the course name.
				mTempClassModuleId = data.getStringExtra("moduleID");
				mTempClassModuleName = data.getStringExtra("moduleName");
				mTempClassNetInfo = data.getStringExtra("netInfo"); 
				LMSBasicInfo.setCurRunningTempStartClassName(mTempClassModuleName);
				if(LMSBasicInfo.isStudent()) {
					startTempClass(mTempClassModuleId, mTempClassModuleName, null);
				}
				else {
					mTempClassModulePw = data.getStringExtra("modulePassword");
					startTempClass(mTempClassModuleId, mTempClassModuleName, mTempClassModulePw);
				}
			}
			else if(requestCode == RESULT_DIALOG_TEMP_CLASS_BTN) {
				// Only a "monitoring" answer from the existing-lesson dialog relaunches that
				// lesson, with its password; any other answer does nothing.
				String retStr = data.getStringExtra("result");
				if(retStr.equalsIgnoreCase("monitoring")) {
					mTempClassModuleId = data.getStringExtra("moduleID");
					mTempClassModuleName = data.getStringExtra("moduleName");
					mTempClassModulePw = data.getStringExtra("modulePassword");
					mTempClassNetInfo = data.getStringExtra("netInfo"); 
					LMSBasicInfo.setCurRunningTempStartClassName(mTempClassModuleName);
					startTempClass(mTempClassModuleId, mTempClassModuleName, mTempClassModulePw);
				}
			}
			else if(requestCode == RESULT_FINISH_COURSE_OK) {
				// Finishing the app stops the MQTT push service first. With a running course it
				// sets stopForFinish and logs out; otherwise it finishes the application right
				// away.
				PushMQTTAL wrapper = PushMQTTAL.getInstance();
				if(wrapper != null) {
					wrapper.stopMQTTService();
				}
				
				if(ImsProxy.isDuringCourse()) {
					stopForFinish = true;
					imsLogout(this);
				}
				else {
					SessionManager.finishApplication();
				}
				
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	/**
	 * Shows the wait dialog and requests the lesson list; updateJoinlesson or updateQuicklesson
	 * later dismisses it with the same call using false.
	 */
	private void joinLesson() {
		if(arrLessonData == null) {
			arrLessonData = new ArrayList<LessonData>();
		}
		
		LoadingProgressDialog.showProgressDlg(this, LoadingProgressDialog.PROGRESS_DLG_WAIT, true);
		requestTempModuleList();
	}
	
	private void startNewLesson() {
		// With a regular course running, the teacher goes straight to the new-lesson dialog
		// without fetching the list. Otherwise the list is fetched so the teacher's own existing
		// lesson can be offered.
		if(isDuringRegularCourse()) { // 진행중인게 정규 수업일 때는 해당 type의 dialog 표시한다.
			Intent intent = new Intent(mContext, HomeTeacherStartNewlessonDialog.class);
			startActivityForResult(intent, RESULT_DIALOG_NEW_OR_JOIN_LESSON_BTN);
		}
		else { // 진행중인게 즉석수업이 아닐 때는 즉석수업 정보를 뿌려줘야 한다.
			if(arrLessonData == null) {
				arrLessonData = new ArrayList<LessonData>();
			}
			
			LoadingProgressDialog.showProgressDlg(this, LoadingProgressDialog.PROGRESS_DLG_WAIT, true);
			requestTempModuleList();
		}
	}

	private void requestTempModuleList() {
		// GET request with no parameters; updateResult handles the MODULE_TEMP_LIST command.
		ResponseHandler handler = new ResponseHandler(this, this, "getTempModules");

		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		connManager.setContext(getBaseContext());
		RequestParam params = new RequestParam();

		connManager.placeRequest(this, RequestURL.MODULE_TEMP_LIST, MethodType.GET,
				RequestURL.getURL(RequestURL.MODULE_TEMP_LIST), params, handler, "getTempModules",
				"application/x-www-form-urlencoded");
	}

	@Override
	public void updateResult(int command, AbstractHandler.ResultObject resultObject, Object tag) {
		if(resultObject != null)
		{
	        ResponseObject resp = null ;
	        try{ 
	        	resp = (ResponseObject) resultObject.object ;
	        }catch(ClassCastException e){
	        	e.printStackTrace();
	        }
			if(command == RequestURL.MODULE_TEMP_LIST)
			{
				try { 
					// HTTP 200 with no response object, or with an empty list, posts a count of 0.
					// A non-200 code or any exception posts the error message, which mHandler also
					// treats as 0 lessons.
					if(resultObject != null && resultObject.code == 200) {
						if(resp == null){
							Message msg= new Message();
							msg.what=RESULT_TEMP_LECTURE_LIST;
							msg.arg1=0;
							mHandler.sendMessage(msg);
						}else{
							arrLessonData.clear();
							List<templectureInfo> list = resp.gettemplecuters();
							if(list == null || list.size() == 0){
								Message msg= new Message();
								msg.what=RESULT_TEMP_LECTURE_LIST;
								msg.arg1=0;
								mHandler.sendMessage(msg);
							}else{
								templectureInfo data;
								// Rebuilds arrLessonData from every entry and posts the count in
								// arg1. For example, 3 entries give arg1 = 3.
								for (int i = 0; i < list.size(); i++) {
									data = list.get(i);
									arrLessonData.add(new LessonData(data.getID(),
											data.getModuleName(),
											data.getPassword(), 
											data.getTeacherIp(),
											data.getTeacherId(),
											data.getTeacherName()));
								}
								
								Message msg= new Message();
								msg.what=RESULT_TEMP_LECTURE_LIST;
								msg.arg1=list.size();
								mHandler.sendMessage(msg);
							}						
						}
					}
					else {
						mHandler.sendEmptyMessage(RESULT_TEMP_LECTURE_LIST_ERROR);
					}
				}catch(Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(RESULT_TEMP_LECTURE_LIST_ERROR);
				}
			
			}
			else
			{
				try {
					// A delete succeeds only with HTTP 200 and result code 0. Other 200 responses
					// show a network-error toast containing the result code, and non-200 responses
					// are ignored.
					if(command == RequestURL.LECTURE_TEMP_DELETE) 
					{
						if(resultObject != null && resultObject.code == 200) 
						{
							if(resp != null && resp.getResultCode() == 0) 
							{
								//해당 강의 정보 list에서 삭제처리 완료.
								mHandler.sendEmptyMessage(RESULT_TEMP_LECTURE_DELETE);
							}
							else {
								ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.network_error_network, resp.getResultCode()));
							}
						}
					}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	}

	/**
	 * The handler is created with the activity, so the dialogs open on the activity's thread. Both
	 * the error and the delete messages refresh with a count of 0.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			switch(msg.what)
			{
			case RESULT_TEMP_LECTURE_LIST:
				updateTempClass(msg.arg1);
				break;
			case RESULT_TEMP_LECTURE_LIST_ERROR:
			case RESULT_TEMP_LECTURE_DELETE:
				updateTempClass(0);
			default:
				break;
			}
		}
	};
	
	public static boolean isDuringCourse() {
		return ImsProxy.isDuringCourse();
	}
	
	public static boolean isRegularCourse() {
		return ImsProxy.isRegularCourse();
	}
	
	/**
	 * True only while a course is running and it is not regular, that is, a temporary lesson.
	 */
	public static boolean isDuringImsiCourse() {
		return (isDuringCourse()) && (!isRegularCourse());
	}
	
	public static boolean isDuringRegularCourse() {
		return isDuringCourse() && isRegularCourse();
	}
	
	/**
	 * Requires a running course whose module id is not -1 and whose course id matches. A moduleId
	 * of -1 matches any module. For example, with course 5 and module 3 running: (5,-1) and (5,3)
	 * give true, while (5,4) and (6,-1) give false.
	 */
	public static boolean isDuringIMSCourseById(int courseId, int moduleId) {
		if(isDuringCourse()==true && ImsProxy.getModuleId()!=-1) //강의중
		{
			int CurRunningStartClassId = ImsProxy.getCourseId(); 
			int StartClassModuleId = ImsProxy.getModuleId();
			
			if(courseId == CurRunningStartClassId) {
				if(moduleId == -1) {
					return true;
				}
				else if(StartClassModuleId == moduleId) { // 모듈 정보가 동일할 경우만 해당 런처를 켜준다.
					return true;
				}
			}
		}
		return false;
	}

	public static void imsLogout(Context context) {
		ImsProxy.notifyLogout(context);
	}
	
	/**
	 * Teacher path, run after the list arrives: it dismisses the wait dialog. With no lessons it
	 * offers a new lesson; otherwise it looks for a lesson the teacher created.
	 */
	private void updateQuicklesson(int tempClassCount) {
		LoadingProgressDialog.showProgressDlg(this, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
		if(tempClassCount <= 0) {
			Intent intent = new Intent(this, HomeTeacherStartNewlessonDialog.class);
			startActivityForResult(intent, RESULT_DIALOG_NEW_OR_JOIN_LESSON_BTN);
		}
		else {
			boolean IsStartTempClass = false;
			String lectureName = null;
			String password = null;
			String teacherIp = null;
			int lecutureID = 0; 
			if(arrLessonData != null && arrLessonData.size()>0 ) {
				// The first lesson whose teacher id equals the user's LMS id is offered for
				// reopening, with its name, id, password and network info. The answer returns as
				// RESULT_DIALOG_TEMP_CLASS_BTN.
				for(LessonData ld : arrLessonData) {
					if(LMSBasicInfo.getId() == ld.getTeacherId()) {
						IsStartTempClass = true;
						lectureName = ld.getlessonName();
						lecutureID = ld.getId();
						password = ld.getPassword();
						teacherIp = ld.getTeacherIp();
						break;
					}
				}
				if(IsStartTempClass) {
					Intent intent = new Intent(this, HomeStartTempClassDialog.class);
					intent.putExtra("moduleName"
							, lectureName);
					intent.putExtra("moduleID"
							, lecutureID);
					intent.putExtra("modulePassword"
							, password);
					intent.putExtra("netInfo"
							, teacherIp);
					startActivityForResult(intent, RESULT_DIALOG_TEMP_CLASS_BTN);
				}
				else {
					Intent intent = new Intent(this, HomeTeacherStartNewlessonDialog.class);
					startActivityForResult(intent, RESULT_DIALOG_NEW_OR_JOIN_LESSON_BTN);
				}
			}
			else {
				Intent intent = new Intent(this, HomeTeacherStartNewlessonDialog.class);
				startActivityForResult(intent, RESULT_DIALOG_NEW_OR_JOIN_LESSON_BTN);
			}
		}
	}
	
	/**
	 * Student path: it dismisses the wait dialog. With no lessons it shows a toast; otherwise it
	 * passes the whole list to the join dialog, whose choice returns as
	 * RESULT_DIALOG_NEW_OR_JOIN_LESSON_BTN.
	 */
	private void updateJoinlesson(int tempClassCount) {
		LoadingProgressDialog.showProgressDlg(this, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
		if(tempClassCount <= 0) {
			ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.launcher_imsi_class_empty));
		} else {
			Intent intent = new Intent(this, HomeStudentsJoinlessonListDialog.class);
			HomeJoinClassDataParcelable data = new HomeJoinClassDataParcelable();	
			data.setTempClass(getTempClassToParcelData());
			intent.putExtra("data", data);
			startActivityForResult(intent, RESULT_DIALOG_NEW_OR_JOIN_LESSON_BTN);
		}
	}	
	
	/**
	 * Copies each lesson field by field into parcelable entries for the join dialog; returns null
	 * if no list request has run.
	 */
	private ArrayList<HomeJoinClassDataParcelable.TempClassInfo> getTempClassToParcelData() {
		if(arrLessonData != null) {
			ArrayList<HomeJoinClassDataParcelable.TempClassInfo> list = new ArrayList<HomeJoinClassDataParcelable.TempClassInfo>();
			for(LessonData lesson : arrLessonData) {
				HomeJoinClassDataParcelable.TempClassInfo tempClassData = new HomeJoinClassDataParcelable.TempClassInfo();
				tempClassData.setId(lesson.getId());
				tempClassData.setlessonName(lesson.getlessonName());
				tempClassData.setPassword(lesson.getPassword());
				tempClassData.setTeacherIp(lesson.getTeacherIp());
				tempClassData.setTeacherId(lesson.getTeacherId());
				tempClassData.setTeacherName(lesson.getTeacherName());
				list.add(tempClassData);
			}
			return list;
		}
		return null;
	}
	
	/**
	 * Chooses the student or teacher follow-up from the role stored in LMSBasicInfo.
	 */
	private void updateTempClass(int tempClassCount) {
		if(LMSBasicInfo.isStudent()) {
			updateJoinlesson(tempClassCount);
		}
		else {
			updateQuicklesson(tempClassCount);
		}
	}
	
	/**
	 * Asks whether to close the course; OK logs out of IMS in onActivityResult.
	 */
	protected void finishCourse() {
		Intent intent = new Intent(this, CommonDialog.class);
		intent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);
		intent.putExtra("title", R.string.actionbar_sub_close_course);
		intent.putExtra("question", R.string.dialog_close_course_ask_save_txt);
		startActivityForResult(intent, RESULT_DIALOG_COURSE_CLOSE);
	}
	
	/**
	 * Asks whether to finish the class; OK goes to the RESULT_FINISH_COURSE_OK branch of
	 * onActivityResult, which stops push and then logs out or finishes the app.
	 */
	protected void finishCoursePopup() {
		Intent intent = new Intent(this, CommonDialog.class);
		intent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);
		intent.putExtra("title", R.string.common_attention);
		intent.putExtra("question", R.string.launcher_finish_class_question);
		startActivityForResult(intent, RESULT_FINISH_COURSE_OK);
	}	
}
