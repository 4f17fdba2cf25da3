/*
 * An activity shown as a dialog over a transparent window that creates a student category, or
 * renames an existing one, and can attach members chosen in StudentsMemberDialog. Its mode comes
 * from the launching intent's TYPE extra. Saving sends a create (POST) or update (PUT) request.
 * The network callback updateResult turns each reply into a Message for mHandler, which decides
 * the next step. After a successful create that has picked members, the handler chains a member
 * update before finishing with RESULT_OK. The mode, the picked member list and the new category id
 * are shared between the click handler, the picker result and the handler.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.StudentsResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.SoftInputUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonPreference;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentCategory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentCreateCategoryObj;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentUpdateMembers;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentsCategoriesObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentsUpdateMembersObject;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class StudentsCreateCategoryDialog extends BaseActivity implements IRequestResult {
	
	public final String TAG = "StudentsAddMyCategory";	
	
	/**
	 * Request code for the member picker; onActivityResult only reacts to this code.
	 */
	private final int ADD_MEMBER_FROM_CREATE_CATEGORY = 1;

	/**
	 * Message codes that updateResult posts to mHandler, one per request kind; 10002 is posted for
	 * any other command and restores the form.
	 */
	private final int HANDLER_RESULT_CREATE_CATEGORY = 100;
	private final int HANDLER_RESULT_UPDATE_MEMBERS = 101;
	private final int HANDLER_RESULT_UPDATE_CATEGORY = 102;
	
	private Context mContext;
	private CommonPreference pref;
	private LinearLayout mBackLayout;	
	private LinearLayout mLayout;
	private LinearLayout mProgressLayout; 
	private TextView mTitle;
	private TextView mCancelBtn;
	private TextView mSaveBtn;
	private RelativeLayout mAddMemberLayout;
	private EditText mNewCategoryName;
	private TextView mAssignedMemberCount;
	
	
	/**
	 * Default name built in initWidget for ADD mode; it is sent as the name when the field is left
	 * empty.
	 */
	private String hint = null;
	private int categoryCount = 0;
	/**
	 * Stays -1 until a create reply passes resultDataValid; it is then returned to the caller as
	 * "NewCategoryId".
	 */
	private int newCategoryId = -1;
	/**
	 * Null until the member picker returns; it is then replaced by the list under the "Add" extra,
	 * and sent only after a create.
	 */
	private List<StudentUpdateMembers> addMembers = null;
	/**
	 * Category being renamed, read from the "CATEGORY_INFO" parcelable in both edit modes.
	 */
	private StudentsCategoriesObject editCategoryInfo = null; 
	/**
	 * Upper bound of the name field, applied as an InputFilter.LengthFilter in initWidget.
	 */
	private final int mNameMaxLength = 50;
	
	private enum MODE{
		ADD,		//TYPE:AddMyCategory
		EDIT,		//TYPE:EditMyCategory
		EDIT_TITLE	//TYPE:EditTitle
	}
	/**
	 * Stays ADD when the intent has no extras or the TYPE value matches none of the three known
	 * strings.
	 */
	private MODE mode = MODE.ADD;
	
	public StudentsCreateCategoryDialog() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
		setContentView(R.layout.lms_students_my_category);
		
		// Base context used for resources, the keyboard helper, preferences and the member-update
		// handler.
		mContext = this.getBaseContext();
		
		findLayout();
		setEventHandler();
		// getParentIntent must run before initWidget, because initWidget reads the mode,
		// categoryCount and editCategoryInfo that it sets.
		getParentIntent();
		initWidget();
	}
	
	public void findLayout() {
		mBackLayout = (LinearLayout)findViewById(R.id.lms_students_create_category_home_btn_layout);		
		mLayout = (LinearLayout)findViewById(R.id.lms_students_my_category_main_layout);
		mProgressLayout = (LinearLayout)findViewById(R.id.lms_students_category_progress_layout);
		mTitle = (TextView)findViewById(R.id.lms_students_add_my_category_txt_title);
		mCancelBtn = (TextView)findViewById(R.id.lms_students_add_my_category_cancel);
		mSaveBtn = (TextView)findViewById(R.id.lms_students_add_my_category_save);
		mAddMemberLayout = (RelativeLayout)findViewById(R.id.lms_students_add_my_category_add_member_layout);
		mNewCategoryName = (EditText)findViewById(R.id.lms_students_add_my_category_new_category_name);
		mAssignedMemberCount = (TextView)findViewById(R.id.lms_students_add_my_category_students_count);
	}
	
	public void setEventHandler() {
		mCancelBtn.setOnClickListener(btnListener);
		mSaveBtn.setOnClickListener(btnListener);
		mAddMemberLayout.setOnClickListener(btnListener);
		mBackLayout.setOnClickListener(btnListener);
	}
	
	/**
	 * Reads TYPE case-insensitively and sets the mode, the header text and the window title to
	 * match. ADD also reads categoryCount, defaulting to 0. Both edit modes take the category from
	 * "CATEGORY_INFO".
	 */
	public void getParentIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String value = bundle.getString("TYPE");
				
				if(value.equalsIgnoreCase("AddMyCategory")) {
					mode = MODE.ADD;
					mTitle.setText(mContext.getResources().getString(R.string.students_add_my_category));
					setTitle(mContext.getResources().getString(R.string.students_add_my_category));
					categoryCount = intent.getIntExtra("categoryCount", 0);
				} else if (value.equalsIgnoreCase("EditMyCategory")) {
					mode = MODE.EDIT;
					mTitle.setText(mContext.getResources().getString(R.string.students_edit_my_category));
					setTitle(mContext.getResources().getString(R.string.students_edit_my_category));
					if (editCategoryInfo == null) {
						editCategoryInfo = new StudentsCategoriesObject();
					}
					editCategoryInfo = (StudentsCategoriesObject) bundle.getParcelable("CATEGORY_INFO");						
				} else if (value.equalsIgnoreCase("EditTitle")) {
					mode = MODE.EDIT_TITLE;
					mTitle.setText(mContext.getResources().getString(R.string.students_edit_title));
					setTitle(mContext.getResources().getString(R.string.students_edit_title));
					editCategoryInfo = (StudentsCategoriesObject) bundle.getParcelable("CATEGORY_INFO");
				}				
			}
		}
	}
	
	/**
	 * Resets the form to its visible, non-progress state and then adjusts it per mode. EDIT
	 * pre-fills the name and the stored member count. EDIT_TITLE hides the member row, so only the
	 * name can change. ADD builds the hint from the existing category count.
	 */
	public void initWidget() {
		mProgressLayout.setVisibility(View.GONE);
		mLayout.setVisibility(View.VISIBLE);
		mAddMemberLayout.setVisibility(View.VISIBLE);
		mNewCategoryName.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mNameMaxLength)});
		if (mode == MODE.EDIT)  {
			if (editCategoryInfo != null) {
				mAssignedMemberCount.setVisibility(View.VISIBLE);
				mNewCategoryName.setText(editCategoryInfo.getCategoryName());
				mAssignedMemberCount.setText( String.valueOf(editCategoryInfo.getCategoryCount()) );
			}
		} else if (mode == MODE.EDIT_TITLE){
			mAddMemberLayout.setVisibility(View.GONE);
		
		} else if (mode == MODE.ADD) {
			// The number is one past the existing count: with categoryCount 3 the hint is the hint
			// string followed by " 4".
			hint = String.format(mContext.getResources().getString(R.string.students_new_category_hint) + " " + String.valueOf((categoryCount + 1)));
			mNewCategoryName.setHint(hint);
		}
	}
	
	/**
	 * Opens the member picker with the current selection, which is null before any pick.
	 * SINGLE_TOP and CLEAR_TOP reuse an existing picker instance in the task instead of stacking
	 * another. The selection comes back through onActivityResult.
	 */
	public void startAddMember() {
		Intent intent = new Intent(mContext, StudentsMemberDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("TYPE", "AddMemberByCreateCategory");
		intent.putParcelableArrayListExtra("AddMemberList", (ArrayList) addMembers);
		startActivityForResult(intent, ADD_MEMBER_FROM_CREATE_CATEGORY);		
		EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_STUDENTS_CATEGORY_ADD_MEMBERS);
	}
	
	public View.OnClickListener btnListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch(view.getId()) {
				case R.id.lms_students_add_my_category_save: {
					
					// Hiding the keyboard and swapping in the progress layout leaves the form out
					// of reach until mHandler restores it or the activity finishes.
					showKeyboard(false);
					mLayout.setVisibility(View.GONE);
					mProgressLayout.setVisibility(View.VISIBLE);
					// The edit modes rename the category they were given; an empty name keeps its
					// name. Otherwise an empty name falls back to the hint text.
					if (mode != MODE.ADD && editCategoryInfo != null) {
						// In edit mode with an empty field, the current name is sent again, so the
						// request still carries a name.
						requestUpdateCategory(editCategoryInfo.getCategoryId(), mNewCategoryName.getText().toString().length() > 0 ? mNewCategoryName.getText().toString() : editCategoryInfo.getCategoryName());
					} else if (mNewCategoryName.getText().toString().length() > 0) {
						requestCreateCategory(mNewCategoryName.getText().toString());
					} else {
						requestCreateCategory(hint);
					}
					// Logged on every save, including renames.
					EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_STUDENTS_CATEGORY_CREATE);
				}	break;		
				case R.id.lms_students_add_my_category_cancel:
				case R.id.lms_students_create_category_home_btn_layout: {
					activityFinish(false, null);
				}	break;	
				case R.id.lms_students_add_my_category_add_member_layout: {
					startAddMember();
				}	break;
			}			
		}
	};
	
	/**
	 * Hides the keyboard and then finishes. On success the given intent, which may be null, is
	 * returned with RESULT_OK; otherwise RESULT_CANCELED is returned with no data.
	 */
	public void activityFinish(boolean isOk, Intent intent) {		
		if (isOk) {
			showKeyboard(false);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			showKeyboard(false);
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}
	
	/**
	 * Uses the currently focused view as the target.
	 */
	public void showKeyboard(boolean show) {
		if (show) {
			SoftInputUtil.showKeyboard(mContext, this.getCurrentFocus());
		} else {
			SoftInputUtil.hideKeyboard(mContext, this.getCurrentFocus());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode,  KeyEvent event ) {
		boolean returnVal = false;
		switch(keyCode) {
		// Back is consumed and treated like cancel, so the activity finishes with RESULT_CANCELED.
		case KeyEvent.KEYCODE_BACK: {
			activityFinish(false, null);
			returnVal = true;
		}	break;
		default:
			returnVal = super.onKeyDown(keyCode, event);
		}
		return returnVal;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the previous selection and count unchanged.
		if (resultCode == Activity.RESULT_OK)  {
			switch (requestCode) {
				
				case ADD_MEMBER_FROM_CREATE_CATEGORY: {					
					if (data != null) {
						addMembers = new ArrayList<StudentUpdateMembers>();
						addMembers = data.getParcelableArrayListExtra("Add");
						// Shows the picked count in parentheses, e.g. "( 3 )" for three members.
						mAssignedMemberCount.setText("( " + addMembers.size() + " )");
						mAssignedMemberCount.setVisibility(View.VISIBLE);
					}					
				}	break;
			}
		}
	}
	
	@Override 
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
		setContentView(R.layout.lms_students_my_category);
		
		mContext = this.getBaseContext();
		
		findLayout();
		setEventHandler();
		getParentIntent();
		initWidget();
		
		try {					
			mNewCategoryName.setText( pref.getStringPreference("StudentsCreateCategoryDialog.categoryName"));
		} catch (Exception e) {
			e.printStackTrace();
		}				
	}
	
	@Override 
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		pref = new CommonPreference(mContext, "LMS_PREFERENCE");
		pref.setStringPreference("StudentsCreateCategoryDialog.categoryName", mNewCategoryName.getText().toString() );
	}
		
	
	/******************************************************************************************************************************************************
	 * Network
	 ******************************************************************************************************************************************************/
	
	public boolean resultDataValid(int resultCode, Integer categoryId) {
		if (resultCode == HttpURLConnection.HTTP_OK &&
				categoryId != null && categoryId >= 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Sends a POST whose body is built by JsonUtil.getJsonSetObjText from the key
	 * "studentCategory" and the Gson text of a StudentCreateCategoryObj holding the current member
	 * id and the name. The reply reaches updateResult under the STUDENTS_CATEGORY_CREATE_CATEGORY
	 * command. If ConnectionManagerFactory returns null, no request is placed.
	 */
	public void requestCreateCategory(String name) {
		
		RequestParam params = new RequestParam();
		StudentCreateCategoryObj object = null;
		String jsonData = null;
		
		object = new StudentCreateCategoryObj();
		object.setMemberId( String.valueOf( LMSBasicInfo.getId() ) );
		object.setName(name);		
		jsonData = JsonUtil.getJsonSetObjText("studentCategory", new Gson().toJson(object));
		Log.e("StudentsAddMyCategory", "requestCreateCategory jsonData = " + jsonData);
		
		StudentsResponseHandler handler = new StudentsResponseHandler(this, this, "createCategory");		
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		
		if (connManager != null) {			
			connManager.placeRequest(this, RequestURL.STUDENTS_CATEGORY_CREATE_CATEGORY, MethodType.POST, RequestURL.getURL(RequestURL.STUDENTS_CATEGORY_CREATE_CATEGORY), params, jsonData.getBytes(), handler, "createCategory", "application/json");
		}
	}
	
	/**
	 * Sends a PUT carrying the category id and the new name, wrapped the same way as a create. The
	 * reply arrives as STUDENTS_CATEGORY_UPDATE_CATEGORY.
	 */
	public void requestUpdateCategory(int categoryId, String name) {		
		RequestParam params = new RequestParam();			
		StudentCategory object = new StudentCategory();
		String jsonData = null;
		
		object.setName(name);
		object.setCategoryId(categoryId);
		
		jsonData = JsonUtil.getJsonSetObjText("studentCategory", new Gson().toJson(object));
		Log.e("StudentsAddMyCategory", "requestUpdateCategory jsonData = " + jsonData);
				
		StudentsResponseHandler handler = new StudentsResponseHandler(this, this, "updateCategory");
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		
		if (connManager != null) {			
			connManager.placeRequest(this, RequestURL.STUDENTS_CATEGORY_UPDATE_CATEGORY, MethodType.PUT, RequestURL.getURL(RequestURL.STUDENTS_CATEGORY_UPDATE_CATEGORY), params, jsonData.getBytes(), handler, "updateCategory", "application/json");
		}		
	}
	
	/**
	 * Sends a PUT with the raw Gson text of StudentsUpdateMembersObject, not wrapped by JsonUtil.
	 * It is called only from the create branch of mHandler, once the new id is known. A null list
	 * leaves the add-members field unset.
	 */
	public void requestUpdateMember(int categoryId, List<StudentUpdateMembers> addMemeberList) {		
		RequestParam params = new RequestParam();
		StudentsUpdateMembersObject updateMembers = new StudentsUpdateMembersObject();
		String api;
		String jsonStr;
		Gson gson = new Gson();
		updateMembers.setCategoryId(categoryId);
		if (addMemeberList != null) {				
			updateMembers.setAddMembers(addMemeberList);
		}
		jsonStr = gson.toJson(updateMembers);
		Log.e("StudentsAddMyCategory", "jsonStr = " + jsonStr);

		api = RequestURL.getURL(RequestURL.STUDENTS_CATEGORY_UPDATE_MEMBERS);
		StudentsResponseHandler handler = new StudentsResponseHandler(mContext , this, "updateMembers");
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		if (connManager != null) {			
			connManager.placeRequest(this, RequestURL.STUDENTS_CATEGORY_UPDATE_MEMBERS, MethodType.PUT, api, params, jsonStr.getBytes(), handler, "updateMembers", "application/json");
		}
	}

	/**
	 * Created as a field, so it binds to the looper of the thread that builds the activity; the UI
	 * changes and finish calls below run there, not in the network callback.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			
			switch(msg.what) {					
				
				/**
				 * create category
				 */
				case HANDLER_RESULT_CREATE_CATEGORY: {
										
					// msg.obj holds the category id taken from the reply, or null when the reply
					// had no body object, which fails the check.
					if (resultDataValid(msg.arg1, (Integer)msg.obj) ) {
						
						newCategoryId = (Integer) msg.obj;
						
						// With picked members, finishing waits for the member-update reply.
						// Without them, the activity finishes now with the new id and the list,
						// which is null when nothing was picked.
						if (addMembers != null && addMembers.size() > 0) {
							requestUpdateMember(newCategoryId, addMembers);
						} else {
							Intent intent = new Intent();
    						intent.putExtra("NewCategoryId", newCategoryId);
    						intent.putExtra("AddMemberList", (ArrayList)addMembers);
    						showKeyboard(false);
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					} else {						
						// An invalid create reply puts the form back so the user can save again;
						// the activity stays open.
						mProgressLayout.setVisibility(View.GONE);
						mLayout.setVisibility(View.VISIBLE);
						if (mSaveBtn != null) {
							mSaveBtn.setEnabled(true);
						}
					}					
				}	break;
				/**
				 * update members
				 */
				case HANDLER_RESULT_UPDATE_MEMBERS: {
					
					// Any non-200 code finishes with RESULT_CANCELED, even though the category
					// itself was already created.
					if (msg.arg1 == HttpURLConnection.HTTP_OK) {
						Intent intent = new Intent();
						intent.putExtra("NewCategoryId", newCategoryId);						
						activityFinish(true, intent);
					} else {
						activityFinish(false, null);
					}
				}	break;
				/**
				 * update category
				 */
				case HANDLER_RESULT_UPDATE_CATEGORY: {
					// A successful rename returns RESULT_OK with no data.
					if (msg.arg1 == HttpURLConnection.HTTP_OK) {
						activityFinish(true, null);
					} else {
						activityFinish(false, null);
					}							
				}	break;

				/**
				 * Error
				 */
				case 10002: {					
					mProgressLayout.setVisibility(View.GONE);
					mLayout.setVisibility(View.VISIBLE);
					if (mSaveBtn != null) {
						mSaveBtn.setEnabled(true);
					}

				}	break;
			
			default:
			}
		}
	};
	
	@Override
	public void updateResult(int command, AbstractHandler.ResultObject resultObject, Object tag) {
				
		if (resultObject != null) {
			
			StudentsResponseObject resp;
			try {
				resp = (StudentsResponseObject) resultObject.object; 
			} catch (ClassCastException e) {
				e.printStackTrace();
				return;
			}					
			Message msg;
			switch (command) {
				case RequestURL.STUDENTS_CATEGORY_CREATE_CATEGORY:
				{					
					msg = mHandler.obtainMessage(HANDLER_RESULT_CREATE_CATEGORY);
					if (resp != null) {
						// Only the create reply carries a payload; the other two message kinds are
						// decided by arg1 alone.
						msg.obj = resp.getCategoryId();
					}
				}	break;
				
				case RequestURL.STUDENTS_CATEGORY_UPDATE_CATEGORY:
				{
					msg = mHandler.obtainMessage(HANDLER_RESULT_UPDATE_CATEGORY);
				}	break;
				
				case RequestURL.STUDENTS_CATEGORY_UPDATE_MEMBERS:
				{
					msg = mHandler.obtainMessage(HANDLER_RESULT_UPDATE_MEMBERS);					
				}	break;

				default:
					msg = mHandler.obtainMessage(10002);					
				break;
			}
			
			msg.arg1 = resultObject.code;
			mHandler.sendMessage(msg);	
		}				
	}
}
