/*
 * Dialog-styled activity where a teacher names a temporary lesson, optionally sets a password, and
 * returns the name, the password and a module id to its caller through setResult. onCreate builds
 * the layout, reads an optional module id to delete, then waits for Done or Cancel. During a
 * regular course, Done first asks for confirmation through CommonDialog and logs out of the
 * current session. Otherwise it may first delete an earlier temporary module on the server. Server
 * replies arrive in updateResult and, like the local steps, become messages for mHandler, which
 * finishes the activity.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.tempLecture.templectureInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.ResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeTeacherStartNewlessonDialog extends BaseActivity implements View.OnClickListener, IRequestResult{
	Context mContext = null;
	/**
	 * Request code for the confirmation CommonDialog; onActivityResult matches it before starting
	 * the lesson.
	 */
	private static final int RESULT_DIALOG_ATTENTION_BTN = 16 ;
	
	/**
	 * Codes 17 to 20 are Message.what values for mHandler: success or error for creating a
	 * temporary class and for deleting the previous temporary module.
	 */
	private static final int RESULT_CREATE_TEMP_CLASS = 17;
	private static final int RESULT_CREATE_TEMP_CLASS_ERROR = 18;
	
	private static final int RESULT_TEMP_LECTURE_DELETE = 19;
	private static final int RESULT_TEMP_LECTURE_DELETE_ERROR = 20;
	
	private Button txtDone = null;
	private Button txtCancel = null;
	private EditText editlesson = null;
	private EditText editPwd = null;
	
	/**
	 * A value of -1 means there is nothing to delete; initData sets it and setData may replace it
	 * from the launching Intent.
	 */
	private int mdeletemoduleId; //임시강좌 삭제 id 
	
	/**
	 * Set by setTempClassInfo before any request and copied into the result Intent on success.
	 */
	private String mModuleName;
	private String mPassword;
	private LinearLayout mProgress;
	private LinearLayout mContent;
	
	private CommonPreference pref;
	
    /**
     * Plain bean for name, password, open time and teacher IP; Gson would use its field names as
     * JSON keys.
     */
    public class CreateTempClassObject{
    	String moduleName;
    	String password;
    	Integer openTime;
    	String teacherIp;
    	public String getModuleName() {
			return moduleName;
		}
    	public void setModuleName(String lectureName) {
			this.moduleName = lectureName;
		}
    	public String getPassword() {
			return password;
		}
    	public void setPassword(String password) {
			this.password = password;
		}
    	public Integer getOpenTime() {
			return openTime;
		}
    	public void setOpenTime(Integer opentime) {
			this.openTime = opentime;
		}
    	public String getTeacherIp() {
			return teacherIp;
		}
    	public void setTeacherIp(String teacherIp) {
    		this.teacherIp = teacherIp;
		}
    }
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so local
	 * steps and network callbacks both reach setResult and finish through this one switch.
	 */
	private Handler mHandler = new Handler()
	{
		@SuppressWarnings("rawtypes")
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch(msg.what)
			{				
			case RESULT_CREATE_TEMP_CLASS://임시 강좌 생성 완료  
				// moduleID is String.valueOf(msg.obj), which holds the temp module id when the
				// message comes from a createTempModule reply; name and password come from the
				// stored fields.
				Intent i = new Intent();
				i.putExtra("moduleID", String.valueOf(msg.obj));
				i.putExtra("moduleName", mModuleName);
				i.putExtra("modulePassword", mPassword);
				setResult(RESULT_OK, i);				
				finish();
				break;
				
			case RESULT_CREATE_TEMP_CLASS_ERROR://임시 강좌 생성 오류 
				
				// Finishing without setResult leaves the caller with RESULT_CANCELED, Android's
				// default.
				finish();
				break;
			
			case RESULT_TEMP_LECTURE_DELETE://임시강좌 삭제 완료  
				// A successful deletion chains straight into creating the new class.
				requestStartTempClass();
				break;
				
			case RESULT_TEMP_LECTURE_DELETE_ERROR://임시강좌 삭제 오류 	
				finish();
				break;
				
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setContentView(R.layout.lms_home_teacher_start_new_lesson);
		this.setFinishOnTouchOutside(false);
		
		// Set before findLayout, which reads resources through mContext.
		mContext = this;
		findLayout();
		// initData must run before setData, so -1 survives only when the Intent has no extras.
		initData();
		setData();
		setEventHandler();
		// Shows the form and hides the progress panel, which is the idle state.
		receivedData();		
	}
	
	
	private void findLayout(){
		mProgress = (LinearLayout) findViewById(R.id.lms_teacher_start_new_linear_progress);
		mContent = (LinearLayout) findViewById(R.id.lms_teacher_start_new_linear_main);
		
		txtDone = (Button) findViewById(R.id.lms_teacher_start_new_lesson_done);
		txtCancel = (Button) findViewById(R.id.lms_teacher_start_new_lesson_cancel);
		 
		editlesson = (EditText) findViewById(R.id.lms_teacher_start_new_lesson_edit);

		String lesson = mContext.getResources().getString(R.string.launcher_imsi_lesson);
		// The default name is the user name, an underscore and the localized temp-lesson word;
		// onConfigurationChanged overwrites it with saved text.
		editlesson.setText(LMSBasicInfo.getUserName()+"_"+lesson);
		
		editPwd = (EditText) findViewById(R.id.lms_teacher_start_new_lesson_edit_pwd);
		
	}
	
	private void initData(){
		mdeletemoduleId = -1;
	}
	
	private void setEventHandler(){
		txtDone.setOnClickListener(this);		
		txtCancel.setOnClickListener(this);
		editPwd.addTextChangedListener(watcher);
	}
	/**
	 * Shows the progress panel and hides the form while a server request is pending; receivedData
	 * does the reverse.
	 */
	private void waitResult(){
		try{
			mProgress.setVisibility(View.VISIBLE);
			mContent.setVisibility(View.GONE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void receivedData(){
		try{
			mProgress.setVisibility(View.GONE);
			mContent.setVisibility(View.VISIBLE);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void setData() 
	{			
		Bundle bundle = this.getIntent().getExtras();
		
		if(bundle != null){
			// Bundle.getInt returns 0 when the key is absent, so only a missing bundle keeps -1.
			mdeletemoduleId = bundle.getInt("deletemoduleId");
		}
	}
	
	/**
	 * Only the name and password are stored, for the result Intent.
	 */
	private void setTempClassInfo(String lectureName, String password , int openTime){
		mModuleName = lectureName;
		mPassword = password;
	}
	private void requestStartTempClass() //임시 강좌 생성  
	{
		// Creation is reported as done at once: the success message goes straight to mHandler,
		// with no server call and no obj set.
		Message msg = new Message();
		msg.what = RESULT_CREATE_TEMP_CLASS;
		mHandler.sendMessage(msg);		
	}
	
	private void requestTempLectureDelete(int tempModuleId) //임시 강좌 삭제 
	{
		// Hiding the form removes the Done button while the deletion is pending.
		waitResult();

		ResponseHandler handler = new ResponseHandler(this, this, "deleteTempModules");
		RequestParam params = new RequestParam();
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		// The request carries a list with one entry that has only its id set; the list is wrapped
		// under the key tempModules.
		List<templectureInfo> deleteTempModules = new ArrayList<templectureInfo>();
		templectureInfo tempModuleInfo = new templectureInfo();
		tempModuleInfo.setID(tempModuleId);
		deleteTempModules.add(tempModuleInfo);
		String jsonData = JsonUtil.getJsonSetObjText("tempModules", new Gson().toJson(deleteTempModules));
		// The JSON is appended to the DELETE URL, and the tag deleteTempModules is what
		// updateResult matches to route the reply.
		connManager.placeRequest(this, RequestURL.MODULE_TEMP_DELETE, MethodType.DELETE, RequestURL.getURL(RequestURL.MODULE_TEMP_DELETE) + jsonData, params, handler, "deleteTempModules","application/x-www-form-urlencoded");
	}
	
	
	@Override
	public void onClick(View view)
	{
        String lesson_name;
		switch(view.getId()){			
		case R.id.lms_teacher_start_new_lesson_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
			
		case R.id.lms_teacher_start_new_lesson_done:
			// The confirmation path needs both checks: a course is in progress and it is a regular
			// one, so the teacher is asked before that course is left.
			if(checkDuringClass() && checkReqularClass() ){ //정규강좌면 
				if(editlesson.getText().length() > 0 ){
					lesson_name = editlesson.getText().toString();
				}else{
					// An empty field falls back to the same default that findLayout builds.
					String lesson = mContext.getResources().getString(R.string.launcher_imsi_lesson);
					lesson_name = LMSBasicInfo.getUserName()+"_"+lesson;
				}
				setTempClassInfo(lesson_name, editPwd.getText().toString(), 60);
				
				showStartClassDialog(lesson_name);
				
			}else{
				if(editlesson.getText().length() > 0 ){
					lesson_name = editlesson.getText().toString();
				}else{
					// Outside a running regular course, the fallback name uses a different string
					// resource.
					String lesson = mContext.getResources().getString(R.string.launcher_temp_course_lesson);
					lesson_name = LMSBasicInfo.getUserName()+"_"+lesson;
				}
				setTempClassInfo(lesson_name, editPwd.getText().toString(), 60);
				// With a module id from the Intent, the old temp module is deleted first, and its
				// success message then starts the new one.
				if(mdeletemoduleId != -1)
				{
					requestTempLectureDelete(mdeletemoduleId);
				}
				else
				{
					requestStartTempClass();		
				}
			}
			break;
		}
	}
	private boolean checkDuringClass(){
		return BaseImsLauncher.isDuringCourse();
	}
	private boolean checkReqularClass(){
		return BaseImsLauncher.isRegularCourse();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK from the confirmation dialog goes on: log out of the running session, then
		// report the new class as created.
		if(resultCode == RESULT_OK && requestCode == RESULT_DIALOG_ATTENTION_BTN) {
			startClassAction();
			requestStartTempClass();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private TextWatcher watcher = new TextWatcher() {			
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			s.toString().trim().length();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	private void showStartClassDialog(String lesson){
		Intent intent = new Intent(mContext, CommonDialog.class);
		intent.putExtra("title", R.string.launcher_tooltip_attention);
		// The body is formatted with the new lesson name, then the name of the class now running.
		String msg = String.format(getResources().getString(R.string.launcher_tooltip_attention_body),lesson,LMSBasicInfo.getCurRunningStartClassName());
		intent.putExtra("questionString",msg);
		intent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);		
		startActivityForResult(intent, RESULT_DIALOG_ATTENTION_BTN);
	}
	private void startClassAction(){		
		BaseImsLauncher.imsLogout(this);	
	}
	
	@Override
	public void updateResult(int command,
			AbstractHandler.ResultObject resultObject, Object tag) 
	{
		// A null result is dropped, and the screen stays as it is.
		if(resultObject == null)
			return;
		
		// The tag is the string given to ResponseHandler and placeRequest; tags other than the two
		// below are ignored.
		String tagName = (String) tag;		
		
		if (tagName.equals("createTempModule")){	
			try{
				if(resultObject != null){
					// Success needs both a 200 code on the result object and a 200 result code in
					// the ResponseObject; anything else, including a failed cast, posts the error
					// message.
					if(resultObject.code == 200) {
						ResponseObject resp = (ResponseObject) resultObject.object;
						if(resp != null && resp.getResultCode() == 200) 
						{							
							Message msg = new Message();
							msg.what = RESULT_CREATE_TEMP_CLASS;//임시 강좌 생성 완료  
							// The temp module id travels as msg.obj and becomes the moduleID
							// extra.
							msg.obj = resp.getTempModuleId(); 
							mHandler.sendMessage(msg);
									
						} else {
							mHandler.sendEmptyMessage(RESULT_CREATE_TEMP_CLASS_ERROR);
						}
					}else{
						mHandler.sendEmptyMessage(RESULT_CREATE_TEMP_CLASS_ERROR);
					}
				}
				
			}catch(Exception e){
				e.printStackTrace();
				mHandler.sendEmptyMessage(RESULT_CREATE_TEMP_CLASS_ERROR);
			}
		}else if(tagName.equals("deleteTempModules") )// 임시 강좌 삭제 
		{
			if(resultObject != null){
				try{
					// The same two-level 200 check as for creation; success posts the message that
					// chains into requestStartTempClass.
					if(resultObject.code == 200) {
						ResponseObject resp = (ResponseObject) resultObject.object;
						if(resp != null && resp.getResultCode() == 200) 
						{							
							mHandler.sendEmptyMessage(RESULT_TEMP_LECTURE_DELETE);
									
						} else {
							mHandler.sendEmptyMessage(RESULT_TEMP_LECTURE_DELETE_ERROR);
						}
					}else{
						mHandler.sendEmptyMessage(RESULT_TEMP_LECTURE_DELETE_ERROR);
					}
				}catch(Exception e){
					e.printStackTrace();
					mHandler.sendEmptyMessage(RESULT_TEMP_LECTURE_DELETE_ERROR);
				}
			}		
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Stores the typed name and password in LMS_PREFERENCE so they can be restored later.
		pref = new CommonPreference(mContext, "LMS_PREFERENCE");
		pref.setStringPreference("HomeTeacherStartNewlessonDialog.courseName", editlesson.getText().toString());
		pref.setStringPreference("HomeTeacherStartNewlessonDialog.password", editPwd.getText().toString());
		 
	}
	 
	 

	 @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The text is saved first because findLayout below resets editlesson to the default name.
		pref = new CommonPreference(mContext, "LMS_PREFERENCE");
		pref.setStringPreference("HomeTeacherStartNewlessonDialog.courseName", editlesson.getText().toString());
		pref.setStringPreference("HomeTeacherStartNewlessonDialog.password", editPwd.getText().toString());
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Because this activity receives the configuration change itself, the layout is inflated
		// again and every view reference is rebuilt in onCreate's order.
		this.setContentView(R.layout.lms_home_teacher_start_new_lesson);
		this.setFinishOnTouchOutside(false);
		
		mContext = this;
		findLayout();
		initData();
		setData();
		setEventHandler();
		receivedData();
		try{
			// pref holds the text stored above, before the layout was rebuilt; any exception here
			// leaves the fields at their defaults.
			editlesson.setText(pref.getStringPreference("HomeTeacherStartNewlessonDialog.courseName"));
			editPwd.setText(pref.getStringPreference("HomeTeacherStartNewlessonDialog.password"));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
