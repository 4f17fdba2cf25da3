/*
 * Lets the user rename, re-describe or delete one course module passed in the "module" intent
 * extra, shown as a dialog-style activity. Both onCreate and onConfigurationChanged inflate the
 * layout, then run findLayout, setEventHandler and setInitAction in that order, because each step
 * uses views or listeners set up by the one before. Save sends the edited fields as a PUT through
 * ContentsFileManager, and its RESULT_UPDATE_LIST message to mHandler closes the screen with
 * RESULT_OK. Delete first asks for confirmation in CommonDialog, then sends a DELETE through
 * ConnectionManager, and updateResult closes the screen when command 1573 comes back with result
 * code 200.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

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
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.RequestModuleIdInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.RequestUpdateModule;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.ResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseImsLauncher;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonPreference;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CourseDetailEditModuleDialog extends BaseActivity implements IRequestResult, View.OnClickListener{
	
	private final String TAG = "CourseDetailEditModuleDialog";
	/**
	 * Request code for the delete confirmation dialog; onActivityResult matches on it before
	 * deleting.
	 */
	private final int  RESULT_DELETE_COURSE_MODULE = 100;
	
	private ImageButton mBtnPre;
	private ImageButton mBtnHome;
	private Button mBtnSave;
	private Button mBtnCancel;
	private Button mBtnDelete;
	
	/**
	 * Read from the intent in setInitAction; requestDeleteModule takes the module id from here
	 * rather than from mModuleId.
	 */
	private CourseModuleData mModuleData;
	
	private ContentsFileManager mContentsFileManager;
	
	private EditText mEtxtModuleName;
	private EditText mEtxtDescription;
	
	private int mCourseId;
	private int mModuleId;
	/**
	 * Original name and description from the intent, kept as the baseline that the watcher
	 * compares the edit fields against.
	 */
	private String mModuleName;
	private String mDescription;
	private CommonPreference pref;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lms_course_detail_module_edit_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		findLayout();
		setEventHandler();
		setInitAction();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Read before setContentView, because inflating the layout again replaces both EditText
		// views and their text.
		String typedName = mEtxtModuleName.getText().toString();
		String typedOverview = mEtxtDescription.getText().toString();
		setContentView(R.layout.lms_course_detail_module_edit_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		findLayout();
		setEventHandler();
		setInitAction();
		
		// Runs after setInitAction because that resets both fields to the intent values; the text
		// typed before the change is then put back from the values read before the layout was inflated again.
		try {
			mEtxtModuleName.setText(typedName);
			mEtxtDescription.setText(typedOverview);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Saves the typed text under keys prefixed with TAG in "LMS_PREFERENCE".
		pref = new CommonPreference(getBaseContext(), "LMS_PREFERENCE");
		pref.setStringPreference(TAG + ".moduleName", mEtxtModuleName.getText().toString());
		pref.setStringPreference(TAG + ".overview", mEtxtDescription.getText().toString());
	}
	
	private void findLayout() {
		mBtnPre = (ImageButton) findViewById(R.id.module_edit_dialog_pre_btn);
		mBtnHome = (ImageButton) findViewById(R.id.module_edit_dialog_home_btn);
		mBtnSave = (Button) findViewById(R.id.module_edit_dialog_save);
		mBtnCancel = (Button) findViewById(R.id.module_edit_dialog_cancel);
		mBtnDelete = (Button) findViewById(R.id.module_edit_dialog_delete);
		
		mEtxtModuleName = (EditText) findViewById(R.id.course_detail_edit_module_name_etxt);
		mEtxtDescription = (EditText) findViewById(R.id.course_detail_edit_module_desc_etxt);
	}
	
	private void setEventHandler() {
		mBtnPre.setOnClickListener(this);
		mBtnHome.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mBtnDelete.setOnClickListener(this);
		
		// Both fields share one watcher, so an edit in either one re-evaluates the Save button.
		mEtxtDescription.addTextChangedListener(watcher);
		mEtxtModuleName.addTextChangedListener(watcher);
	}
	
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Save is enabled only when the name holds a non-whitespace character and at least one
			// field differs from the intent values. For example, with original name "Unit 1" and
			// description "Intro", typing "Unit 2" enables Save, while changing the name to "   "
			// disables it even though the text changed.
			boolean isNotTextChanged = mModuleName.equals(mEtxtModuleName.getText().toString());
			boolean isNotDescriptionChanged = mDescription.equals(mEtxtDescription.getText().toString());
			isNotTextChanged = isNotTextChanged & isNotDescriptionChanged;
			if (mEtxtModuleName.getText().toString().trim().length() == 0 | isNotTextChanged) {
				mBtnSave.setEnabled(false);
				// Same dimmed colour and icon that setInitAction uses for the disabled state.
				mBtnSave.setTextColor(1073741824);
				mBtnSave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actionbar_save_dim, 0, 0, 0);
			} else {
				mBtnSave.setEnabled(true);
				mBtnSave.setTextColor(Color.BLACK);
				mBtnSave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actionbar_save, 0, 0, 0);
			}
		}
	};
	
	private void setInitAction() {
		// Reread from the intent on every call, so a configuration change would reset both fields
		// to the original values without the restore in onConfigurationChanged.
		mModuleData = (CourseModuleData) getIntent().getSerializableExtra("module");
		if(mModuleData != null) {
			mCourseId    = mModuleData.getCourseId();
			mModuleId    = mModuleData.getModuleId();
			mModuleName  = mModuleData.getModuleName();
			mDescription = mModuleData.getModuleDescription();
			Log.d(TAG, "course id : " + mCourseId + ", module id : " + mModuleId + ", module name : " + mModuleName + ", description : "+mDescription);
			mEtxtModuleName.setText(mModuleName);
			mEtxtDescription.setText(mDescription);
		}
		// The setText calls above already fired the watcher, and after only the name is set it can
		// see the description as changed and enable Save. This resets Save to disabled so the
		// screen always opens with nothing to save.
		mBtnSave.setEnabled(false);
		mBtnSave.setTextColor(1073741824);
		mBtnSave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actionbar_save_dim, 0, 0, 0);
		// A new manager is created on each call and reports back to mHandler, which is how an
		// upload's completion reaches this activity.
		mContentsFileManager = new ContentsFileManager(this);
		mContentsFileManager.setParentHandler(mHandler);
		
		// Delete is disabled when BaseImsLauncher.isDuringIMSCourseById returns true for this
		// course and module.
		if(BaseImsLauncher.isDuringIMSCourseById(mCourseId, mModuleId)) {
			mBtnDelete.setEnabled(false);
		} else {
			mBtnDelete.setEnabled(true);
		}
		
		String msg = getResources().getString(R.string.course_detail_edit_module_dialog_title);
		setTitle(msg);
	}
	
	/**
	 * Closes the screen with RESULT_OK once ContentsFileManager reports RESULT_UPDATE_LIST; other
	 * message codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ContentsFileManager.RESULT_UPDATE_LIST:
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Builds the request from the ids and the current field text, serialises it with Gson,
	 * URL-encodes it, and wraps it under "moduleUpdate" with JsonUtil. The wrapped string is both
	 * appended to the MODULE_UPDATE URL and sent as the "jsonString" multipart part. The upload
	 * count is registered before startUploadWithPUT starts the upload under command 1574.
	 */
	private void requestUpdateModule() {
		RequestUpdateModule moduleUpdate = new RequestUpdateModule();
		moduleUpdate.setModuleId(mModuleId);
		moduleUpdate.setCourseId(mCourseId);
		moduleUpdate.setModuleName(mEtxtModuleName.getText().toString());
		moduleUpdate.setDescription(mEtxtDescription.getText().toString());
		
		Gson gson = new Gson();
		String tempJson = gson.toJson(moduleUpdate);
		String strJson = "";
		try {
			// Encoded before wrapping so the JSON can sit in a URL; a space becomes "+" and a
			// double quote becomes "%22". Java always supports UTF-8, so the catch leaves strJson
			// empty only in theory.
			strJson = URLEncoder.encode(tempJson, "UTF-8");
			strJson = JsonUtil.getJsonSetObjText("moduleUpdate", strJson);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = RequestURL.getURL(RequestURL.MODULE_UPDATE) + strJson;
		MultiPartContentContainer multiPartContentContainer = new MultiPartContentContainer();
		multiPartContentContainer.AddMultiPartContent("jsonString", "multipart/form-data", "form-data", strJson);
		
		mContentsFileManager.addUploadCountForMultipart(multiPartContentContainer.getInfos());
		mContentsFileManager.startUploadWithPUT(1574, url, multiPartContentContainer);
	}
	
	/**
	 * Sends a DELETE for a list holding just this module's id, wrapped under "modules" and
	 * appended to the MODULE_DELETE URL without URL encoding. The ResponseHandler is built with
	 * this activity as the result receiver, so the reply arrives in updateResult.
	 */
	private void requestDeleteModule() {
		RequestParam requestParam;
		ResponseHandler response;
		try {
			RequestModuleIdInfo moduleId = new RequestModuleIdInfo();
			moduleId.setModuleId(mModuleData.getModuleId());
			
			List<RequestModuleIdInfo> li = new ArrayList<RequestModuleIdInfo>();
			li.add(moduleId);

			Gson gson = new Gson();
			String tempJson = gson.toJson(li);
			String strJson = JsonUtil.getJsonSetObjText("modules", tempJson);

			requestParam = new RequestParam();
			response = new ResponseHandler(this, this, null);

			ConnectionManager manager = ConnectionManagerFactory.getInstance();
			manager.placeRequest(this, RequestURL.MODULE_DELETE, MethodType.DELETE, RequestURL.getURL(RequestURL.MODULE_DELETE) + strJson, requestParam, response, "deleteModules", "application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Back, home and cancel finish without setting a result, so the caller receives
		// RESULT_CANCELED.
		switch (v.getId()) {
		case R.id.module_edit_dialog_pre_btn:
			finish();
			break;

		case R.id.module_edit_dialog_home_btn:
			finish();
			break;
			
		case R.id.module_edit_dialog_save:
			requestUpdateModule();
			break;
			
		case R.id.module_edit_dialog_cancel:
			finish();
			break;
			
		case R.id.module_edit_dialog_delete:
			// Deleting is not sent from here; the confirmation dialog's result decides it in
			// onActivityResult.
			Intent intent =  new Intent(this, CommonDialog.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);
			intent.putExtra("title", R.string.course_detail_dialog_title_delete_module);
			intent.putExtra("question", R.string.course_detail_dialog_body_confirm_delete_single_module);
			startActivityForResult(intent, RESULT_DELETE_COURSE_MODULE);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK from the confirmation dialog starts the delete; cancelling it leaves the
		// module and the screen as they are.
		if(resultCode == RESULT_OK && requestCode == RESULT_DELETE_COURSE_MODULE) {
			requestDeleteModule();
		}
	}
	
	
	/**
	 * 결과 받는 부분
	 */
	@Override
	public void updateResult(final int command, AbstractHandler.ResultObject abstractTask, Object tag) {
		// A null result is ignored, and a result object that is not a ResponseObject leaves resp
		// null, which falls into the error log.
		if (abstractTask != null) {
			ResponseObject resp = null;
			try {
				resp = (ResponseObject) abstractTask.object;
			} catch (ClassCastException cce) {
				cce.printStackTrace();
			}
			if (resp != null && resp.getResultCode() == 200) {
				// A code-200 reply for any other command falls through here without closing the
				// screen.
				if (command == 1573) {
					ErrorDialog.showGeneralToast(String.format(getResources().getString(R.string.course_detail_dialog_body_complete_delete_single_module)));
					setResult(RESULT_OK);
					finish();
				}
			} else {
				Log.e(TAG, "courseList is null. (resp is null)");
			}
		}
	}
}
