/*
 * An activity shown as a dialog that collects a name and description for a new module of a course
 * and posts it to the server. On creation it reads the course id, course name, existing module
 * names and next order number from the launching intent. It fills in a default name
 * "<course>_<label> N" using the lowest N not in the name list, and enables Save only while the
 * name is not blank. Save sends a JSON POST, and updateResult closes the activity with RESULT_OK
 * on a 200 response, retries on a 500, and otherwise cancels. Back, home and cancel ask for
 * confirmation first.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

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
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.ModuleList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.RequestCreateModule;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.CourseResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonPreference;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.LoadingProgressDialog;

import java.util.List;

public class CourseDetailAddModuleDialog extends BaseActivity implements View.OnClickListener, IRequestResult{

	private ImageView mImgLogo;
    private ImageButton mBtnPre;
    private EditText mModuleName;
    private EditText mDescription;
    private Button mBtnCancel;
    private Button mBtnSave;
    private Context mContext;
    
    private int mCourseId;
    private String mCourseName = null;
    /**
     * Order number sent with the new module; -1 when the intent has no "curModuleSize", in which
     * case requestCreateModule sends nothing. Each retry after a 500 response increases it by one.
     */
    private int mNextModuleorder;
    /**
     * Existing module names from the caller. Entry 0 is never compared against candidate names.
     */
    private List<String> mModuleNameList = null;
    
    private CommonPreference pref;
    
    /**
     * Request code for the discard confirmation dialog, matched again in onActivityResult.
     */
    private final int RESULT_DISCARD_MODULE = 1;
    
    /**
     * Set once a request has been started, so further Save taps send nothing.
     */
    boolean isOnSaving = false;
    
    /** retry count **/
	private int retryCount = 2;

	
	private static final String MODULE_OBJECT = "module";
	private static final String TAG = "AddCourseModuleDialog";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.lms_course_detail_add_course_module_dialog);
        // A transparent window background lets only the dialog layout show over the previous
        // screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mContext = getApplicationContext();
        
        // The order matters: setInitState needs the intent data from setData and the views from
        // findLayout. Registering listeners last means the default name does not trigger the text
        // watcher.
        setData();
        findLayout();
        setInitState();
        setEventHandler();
    }
    

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// Rebuilds the layout and views, and setInitState writes the default name again. The
    	// current text is taken before that and restored only after it, so it is not overwritten.
    	String moduleNameText = mModuleName.getText().toString();
    	String overviewText = mDescription.getText().toString();
    	setContentView(R.layout.lms_course_detail_add_course_module_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mContext = getApplicationContext();
        
        setData();
        findLayout();
        setInitState();
        setEventHandler();
        try
        {
        	mModuleName.setText(moduleNameText);
        	mDescription.setText(overviewText);
        } 
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
    
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// The text is kept in the "LMS_PREFERENCE" preferences rather than in outState.
    	pref = new CommonPreference(mContext, "LMS_PREFERENCE");
    	pref.setStringPreference("CourseDetailAddModuleDialog.moduleName", mModuleName.getText().toString());
    	pref.setStringPreference("CourseDetailAddModuleDialog.overview", mDescription.getText().toString());
    	
    }
    
    /**
     * set data from Activity that call this dialog
     */
    private void setData() {
    	Intent intent = getIntent();
    	// Unchecked cast of the extra. If the list is absent, checkModuleNameCount throws,
    	// setInitState catches the exception, and the default name ends in 1.
    	mModuleNameList = (List<String>) intent.getExtras().get("moduleNameList");
    	mCourseId = intent.getIntExtra("courseId", 0);
    	mCourseName = intent.getStringExtra("courseName");
    	// The current module count serves as the next order number, defaulting to -1.
    	mNextModuleorder = intent.getIntExtra("curModuleSize", -1);
    }
    
    private void findLayout() {
    	mImgLogo = (ImageView)this.findViewById(R.id.home_add_course_module_btn_home);
        mBtnPre = (ImageButton)this.findViewById(R.id.home_add_course_module_btn_pre);
        mBtnCancel = (Button)this.findViewById(R.id.home_add_course_module_cancel);
        mBtnSave = (Button)this.findViewById(R.id.home_add_course_module_save);
        mModuleName = (EditText)this.findViewById(R.id.home_add_course_module_etxt_name);
        mDescription = (EditText)this.findViewById(R.id.home_add_course_module_etxt_description);
    }
    
    
    private void setInitState() {
    	/** set Default Courselesson Name **/
    	String moduleName = String.valueOf(mCourseName) + "_" + mContext.getResources().getString(R.string.launcher_temp_course_lesson) + " ";
    	String cantext;
    	int nCount=1;
    	
    	try
    	{
    		cantext = moduleName + String.valueOf(nCount);
    		while(checkModuleNameCount(cantext))
    		{
    			nCount = nCount+1;
    			cantext = moduleName + String.valueOf(nCount);
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	// nCount is the first suffix that was not found, or the value reached when an exception
    	// stopped the loop.
    	mModuleName.setText(moduleName + String.valueOf(nCount));
    	
    }
    
    /**
     * Returns true if any entry from index 1 onward equals canText exactly. Index 0 is
     * not checked, and a list of size 1 or less returns false. Because this is exact matching,
     * an entry "X 10" does not count as a match for "X 1".
     */
    private boolean checkModuleNameCount(String canText)
    {
    	boolean isContain = false;
    	int size = mModuleNameList.size();
    	for(int i=1; i<size; i++)
    	{
    		if(mModuleNameList.get(i).equals(canText))
    		{
    			isContain = true;
    			break;
    		} 
    		else
    		{
    			isContain= false;
    		}
    	}
    	
    	
    	return isContain;
    }
    
    private void setEventHandler() {
        mImgLogo.setOnClickListener(this);
        mBtnPre.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        
        mModuleName.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            public void afterTextChanged(Editable s) {
            	// Whitespace-only names also disable Save. The watcher fires only on later edits,
            	// including the text restored after a configuration change.
            	if (mModuleName.getText().toString().trim().isEmpty())
            		mBtnSave.setEnabled(false);
            	else
            		mBtnSave.setEnabled(true);
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.home_add_course_module_btn_pre:
        case R.id.home_add_course_module_btn_home:
        case R.id.home_add_course_module_cancel:
              // All three buttons go through the back-key path; the null event is never read in
              // the KEYCODE_BACK case.
              onKeyDown(KeyEvent.KEYCODE_BACK, null);
              break;
              
        case R.id.home_add_course_module_save:
        	if(!isOnSaving) {
        	      /** If same name exists -> show toast instead of creating the module **/
        	    if(mModuleNameList != null && mModuleNameList.size() > 1)
        	    {
        	          if(checkModuleNameCount(mModuleName.getText().toString()))
        	          {
        	                // A duplicate leaves isOnSaving false, so the user can edit the name
        	                // and save again.
        	                ErrorDialog.showGeneralToast(R.string.common_toast_message_duplicated_course_name);
        	          }
        	          else
        	          {
        	                requestCreateModule();
        	                isOnSaving = true;
        	          }
        	    }
        	    else
        	    {
        	          requestCreateModule();
        	          isOnSaving = true;
        	    }
        	}
              
              break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
        case KeyEvent.KEYCODE_BACK :
              // Opens the OK/Cancel confirmation; only an OK result ends this activity, in
              // onActivityResult.
              Intent intent = new Intent(mContext, CommonDialog.class);
              intent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);
              intent.putExtra("title", R.string.dialog_discard);
              intent.putExtra("question", R.string.course_add_course_module_discard);
              startActivityForResult(intent, RESULT_DISCARD_MODULE);
              break;
              
        default :
              return super.onKeyDown(keyCode, event);
        }
        
        // Returning true consumes the back key, so the activity is not finished directly.
        return true;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any other result leaves the dialog open with its input intact.
    	if(resultCode == RESULT_OK) {
    		switch(requestCode) {
    		case RESULT_DISCARD_MODULE : 
    			setResult(Activity.RESULT_CANCELED);
    			finish();
    			break;
    		}
    	}
    }
    
    /**
     *  call function for send a Request to create module.
     */
    private void requestCreateModule() {
    	try
		{
    		// The progress dialog is hidden again in updateResult, or in the catch below if
    		// building or sending the request throws.
    		LoadingProgressDialog.showProgressDlg(this, LoadingProgressDialog.PROGRESS_DLG_WAIT, true);
    		
    		if(mNextModuleorder != -1){
    			/** set json data.
    			 * 
    			 */
    			RequestCreateModule req = new RequestCreateModule();
    			req.setCourseId(mCourseId);
    			req.setModuleName(mModuleName.getText().toString());
    			req.setDescription(mDescription.getText().toString());
    			req.setOrderNo(mNextModuleorder);
    			
    			Gson gson = new Gson();
    			// JsonUtil combines the Gson JSON of req with the key MODULE_OBJECT to form the
    			// request body.
    			String jsonData = JsonUtil.getJsonSetObjText(MODULE_OBJECT, gson.toJson(req));
    			Log.e(TAG, jsonData);
    			
    			// This activity is passed to the handler as the IRequestResult, so the server
    			// response arrives in updateResult.
    			CourseResponseHandler resHandler = new CourseResponseHandler(mContext, this, null);
    			RequestParam params = new RequestParam();
    			ConnectionManager connMgr = ConnectionManagerFactory.getInstance();
    			if(connMgr != null){
    				// The request goes to MODULE_CREATE's URL with empty params and the JSON bytes
    				// as body; command MODULE_CREATE is what updateResult checks.
    				connMgr.placeRequest(this, RequestURL.MODULE_CREATE, MethodType.POST, RequestURL.getURL(RequestURL.MODULE_CREATE), params, jsonData.getBytes(), resHandler, "getCoursesByMemberId", "application/json");
    			}
    		}
		}
		catch(Exception e)
		{
			LoadingProgressDialog.showProgressDlg(this, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
			e.printStackTrace();
		}
    }

    
	@Override
	public void updateResult(int command, AbstractHandler.ResultObject resultObject, Object tag) {
		// The progress dialog is hidden first, for every response, including a retry that shows it
		// again.
		LoadingProgressDialog.showProgressDlg(this, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
		
		if (resultObject != null){
			ResponseObject resp = null;
			try
			{
				// A cast failure leaves resp null, which the next block treats as a failed
				// request.
				resp = (ResponseObject)resultObject.object;
			}
			catch(ClassCastException e)
			{
				e.printStackTrace();
			}

			try
			{
				if(resp == null || resp.getResultCode()!=200){
					Log.e(TAG, "courseList is null. (resp is null)");
					
					// Example: order 3 gets a 500, so order 4 is sent and retryCount goes from 2
					// to 1. Another 500 sends order 5 and retryCount goes to 0. A third 500
					// cancels. Failures with any other code cancel at once.
					if (command == RequestURL.MODULE_CREATE && resultObject.code == 500 && retryCount > 0) {
						mNextModuleorder = mNextModuleorder + 1;
						requestCreateModule();
						retryCount--;
						return;
					} else {
						Log.e(TAG, "add course module failed!!!! it is need to try again");
						setResult(Activity.RESULT_CANCELED);
						finish();
						return;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// Reached with a 200 response, or after an exception in the block above was caught.
			if(command == RequestURL.MODULE_CREATE)
			{
				// The new module id is only logged; the caller receives just RESULT_OK.
				ModuleList module = resp.getModule();
				int createdModuleId = module.getModuleId();
				Log.e(TAG, "created module id : " + createdModuleId);
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}
}
