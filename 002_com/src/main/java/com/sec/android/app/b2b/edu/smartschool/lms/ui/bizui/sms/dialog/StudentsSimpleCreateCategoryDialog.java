/*
 * Runs as a dialog-styled activity that creates a new student category or renames an existing one,
 * picking its mode from the "TYPE" intent extra. onCreate reads the extras, binds the views, sets
 * their initial state and attaches listeners, in that order. Pressing Done sends a JSON POST
 * (create) or PUT (rename) through ConnectionManager, with this activity as the result callback.
 * updateResult turns the reply into a Handler message, and the handler hides the wait dialog and
 * either finishes with RESULT_OK or shows a failure toast.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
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
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.SoftInputUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.LoadingProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentCategory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentCreateCategoryObj;

/**
 * Listens to its own Done and Cancel buttons and receives network replies through IRequestResult.
 */
public class StudentsSimpleCreateCategoryDialog extends BaseActivity implements View.OnClickListener, IRequestResult{
    
    private final String TAG = "StudentsSimpleCreateCategoryDialog";
    
    /**
     * Decides which extras getIntentData reads, how the edit field is prepared and which request
     * Done sends.
     */
    private enum MODE{
        CREATE,
        RENAME
    }

    private Context mContext = null;
    
    private Button txtDone;
    private Button txtCancel;
    private TextView txtTitle;
    private EditText editCategoryName = null;
    private ProgressBar progressBar = null;
    /**
     * Set only in rename mode, from the "CategoryId" extra; it becomes -1 when that extra is
     * absent.
     */
    private int categoryId = 0;
    private String categoryName = null;
    private String dialogTitle = null;
    private String newCategoryName = null;
    /**
     * Built only in create mode, and also used as the category name when the field is left empty.
     */
    private String hint = null;
    private int alreadyCategoryCount = 0;
    /**
     * Enforced on the edit field through a LengthFilter, so typed or pasted text is cut at 50
     * characters.
     */
    private final int mNameMaxLength = 50;
    private MODE mode = MODE.CREATE;
    
    /**
     * Handler message codes; unknown commands go out as 10002 instead.
     */
    private final int HANDLER_RESULT_CREATE_CATEGORY = 100;
    private final int HANDLER_RESULT_UPDATE_CATEGORY = 101;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the layout's own frame look like a floating dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.lms_students_simple_create_category);
        // Taps outside the window do not dismiss it, so only Cancel, Back or a successful reply
        // close it.
        setFinishOnTouchOutside(false);
        // mContext must be set before getIntentData, which reads string resources through it.
        mContext = this;
        
        // getIntentData and findLayout must both run before initWidget, which reads the mode, the
        // title, the count and the views.
        getIntentData();
        findLayout();
        initWidget();
        setEventHandler();
    }
    
    private void findLayout(){
        txtTitle = (TextView) findViewById(R.id.lms_students_simple_create_txt_title);
        txtDone = (Button) findViewById(R.id.lms_students_simple_create_done);
        txtCancel = (Button) findViewById(R.id.lms_students_simple_create_cancel);
        editCategoryName = (EditText) findViewById(R.id.lms_students_simple_create_edit);
        progressBar = (ProgressBar) findViewById(R.id.lms_students_simple_create_edit_progress_bar);
    }
    
    private void getIntentData(){
        Intent intent = getIntent();
        String type = intent.getStringExtra("TYPE");
        // The caller must supply a TYPE extra. Any value other than the two handled ones keeps the
        // current mode and count, so a fresh dialog acts as create with a hint ending in 1.
        if(type.equalsIgnoreCase("CreateCategory")){
            mode = MODE.CREATE;
            dialogTitle = mContext.getResources().getString(R.string.students_create_category);
            alreadyCategoryCount = intent.getIntExtra("COUNT", 0);
        }
        else if(type.equalsIgnoreCase("RenameCategory")){
            mode = MODE.RENAME;
            dialogTitle = mContext.getResources().getString(R.string.students_edit_category_name);
            categoryName = intent.getStringExtra("CategoryName");
            categoryId = intent.getIntExtra("CategoryId", -1);
        }
        else{
            dialogTitle = mContext.getResources().getString(R.string.students_create_category);
        }
    }
    
    public void initWidget(){
        txtTitle.setText(dialogTitle);
        setTitle(dialogTitle);
        // Done starts disabled here, but changeViewMode(true) below enables it again, so Done is
        // usable before any typing.
        txtDone.setEnabled(false);
        editCategoryName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mNameMaxLength)});
        // Rename pre-fills the current name and focuses the field so it can be edited in place.
        if(mode == MODE.RENAME){
            editCategoryName.setText(categoryName);
            editCategoryName.setFocusable(true);
            editCategoryName.requestFocus();
        }
        else if(mode == MODE.CREATE){
            // The hint is the resource text plus the next ordinal; for COUNT 3 it ends in " 4".
            hint = String.format(mContext.getResources().getString(R.string.students_new_category_hint) + " " + String.valueOf(alreadyCategoryCount+1));
            editCategoryName.setHint(hint);
        }
        changeViewMode(true);
    }
    
    private void setEventHandler(){
        txtDone.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
        editCategoryName.addTextChangedListener(textWatcher);
    }
    
    /**
     * true shows the editor and enables Done; false hides it behind the progress bar and disables
     * Done.
     */
    public void changeViewMode(boolean visibility) {
        if(visibility){
            progressBar.setVisibility(View.GONE);
            editCategoryName.setVisibility(View.VISIBLE);
            txtDone.setEnabled(true);
        }
        else{
            progressBar.setVisibility(View.VISIBLE);
            editCategoryName.setVisibility(View.GONE);
            txtDone.setEnabled(false);
        }
    }
    
    /**
     * Enables Done only while the field has text. It fires only on edits, so the starting state
     * comes from initWidget.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s.toString().length()>0){
                txtDone.setEnabled(true);
            }
            else{
                txtDone.setEnabled(false);
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.lms_students_simple_create_cancel:
            activityFinish(false, null);
            break;
        case R.id.lms_students_simple_create_done:
            // The blocking wait dialog stays up until a Handler branch hides it.
            LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, true);
            if(mode == MODE.CREATE){
                // An empty field in create mode submits the hint. The field newCategoryName keeps
                // the value so the Handler can return it.
                if(editCategoryName.getText().toString().length() != 0){
                    newCategoryName = editCategoryName.getText().toString();
                }
                else{
                    newCategoryName = hint;
                }
                requestCreateCategory(newCategoryName);
            }
            else{
                // This local shadows the field, so the field stays unset in rename mode and the
                // rename result carries no name.
                String newCategoryName = editCategoryName.getText().toString();
                requestUpdateCategory(categoryId, newCategoryName);
            }
            break;
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The layout is inflated again and the whole setup is repeated. The new views start from
        // the intent extras, so text typed before the change is not kept.
        setContentView(R.layout.lms_students_simple_create_category);
        setFinishOnTouchOutside(false);
        mContext = this;
        findLayout();
        getIntentData();
        initWidget();
        setEventHandler();
    }
    
    public void requestCreateCategory(String name){
        RequestParam params = new RequestParam();
        StudentCreateCategoryObj object = new StudentCreateCategoryObj();
        // The member id comes from LMSBasicInfo. Gson serializes the object and JsonUtil wraps it
        // under the key "studentCategory".
        object.setMemberId(String.valueOf(LMSBasicInfo.getId()));
        object.setName(name);
        String jsonData = JsonUtil.getJsonSetObjText("studentCategory", new Gson().toJson(object));
        Log.e(TAG, "requestCreateCategory jsonData = " + jsonData);
        StudentsResponseHandler handler = new StudentsResponseHandler(this, this, "createCategory");

        // When no ConnectionManager instance is available, nothing is sent and updateResult is
        // never called.
        ConnectionManager connManager = ConnectionManagerFactory.getInstance();
        if (connManager != null) {
            // The command constant passed here is the value updateResult switches on to route the
            // reply.
            connManager.placeRequest(this, RequestURL.STUDENTS_CATEGORY_CREATE_CATEGORY,
                    MethodType.POST, RequestURL.getURL(RequestURL.STUDENTS_CATEGORY_CREATE_CATEGORY),
                    params, jsonData.getBytes(), handler, "createCategory", "application/json");
        }
    }
    
    public void requestUpdateCategory(int categoryId, String name){
        RequestParam params = new RequestParam();
        // The rename request sends the category id and the new name, using the PUT method.
        StudentCategory object = new StudentCategory();
        object.setName(name);
        object.setCategoryId(categoryId);
        String jsonData = JsonUtil.getJsonSetObjText("studentCategory", new Gson().toJson(object));
        Log.e(TAG, "requestUpdateCategory jsonData = " + jsonData);
        StudentsResponseHandler handler = new StudentsResponseHandler(this, this, "updateCategory");

        ConnectionManager connManager = ConnectionManagerFactory.getInstance();
        if (connManager != null) {
            connManager.placeRequest(this, RequestURL.STUDENTS_CATEGORY_UPDATE_CATEGORY,
                    MethodType.PUT, RequestURL.getURL(RequestURL.STUDENTS_CATEGORY_UPDATE_CATEGORY),
                    params, jsonData.getBytes(), handler, "updateCategory", "application/json");
        }
    }
    
    @Override
    public void updateResult(int command, AbstractHandler.ResultObject resultObject, Object tag) {
        // A null result or a reply object of the wrong type is dropped without sending any
        // message.
        if (resultObject == null) {
            return;
        }
        StudentsResponseObject resp = null;
        try {
            // A null reply object casts to a null resp without an exception. Create then leaves
            // msg.obj null, which resultDataValid rejects.
            resp = (StudentsResponseObject) resultObject.object;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return;
        }
        Message msg = null;
        switch (command) {
        case RequestURL.STUDENTS_CATEGORY_CREATE_CATEGORY:
            msg = mHandler.obtainMessage(HANDLER_RESULT_CREATE_CATEGORY);
            if (resp != null) {
                // Only the create reply carries the new category id. For every command the
                // HTTP-style code travels in arg1.
                msg.obj = resp.getCategoryId();
            }
            break;
        case RequestURL.STUDENTS_CATEGORY_UPDATE_CATEGORY:
            msg = mHandler.obtainMessage(HANDLER_RESULT_UPDATE_CATEGORY);
            break;
        default:
            msg = mHandler.obtainMessage(10002);
            break;
        }
        msg.arg1 = resultObject.code;
        mHandler.sendMessage(msg);
    }
    
    /**
     * Accepts only code 200 with a non-negative id; for example 200 with id 7 passes, while 200
     * with -1 or 500 with 7 fails.
     */
    public boolean resultDataValid(int resultCode, Integer categoryId){
        if(resultCode != 200){
            return false;
        }
        if(categoryId == null || categoryId < 0){
            return false;
        }
        return true;
    }
    
    /**
     * Handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = null;
            switch (msg.what) {
            case HANDLER_RESULT_CREATE_CATEGORY:
                LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
                if(resultDataValid(msg.arg1, (Integer)msg.obj)){
                    intent = new Intent();
                    intent.putExtra("TYPE", "Create");
                    // The boxed id is turned into a plain int extra of the same value.
                    intent.putExtra("NewCategoryId", Integer.parseInt(String.valueOf((Integer)msg.obj)));
                    // The name submitted from onClick, which may be the hint, is returned to the
                    // caller with the new id.
                    intent.putExtra("NewCategoryName", newCategoryName);
                    activityFinish(true, intent);
                }
                else{
                    ErrorDialog.showGeneralToast("Create failed");
                }
                break;
            case HANDLER_RESULT_UPDATE_CATEGORY:
                LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
                // Rename success depends only on code 200; no reply body is checked.
                if(msg.arg1 == 200){
                    activityFinish(true, null);
                }
                else{
                    ErrorDialog.showGeneralToast("Rename failed");
                }
                break;
            case 10002:
                LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
                ErrorDialog.showGeneralToast("failed");
                break;
            }
        }
    };
    
    /**
     * Hides the keyboard first in both paths. Success returns RESULT_OK with the given data, or
     * without data when intent is null; otherwise it returns RESULT_CANCELED.
     */
    public void activityFinish(boolean isOk, Intent intent) {
        if (isOk) {
            showKeyboard(false);
            if (intent != null) {
                setResult(RESULT_OK, intent);
            }else{
                setResult(RESULT_OK);
            }
            finish();            
        } else {
            showKeyboard(false);
            setResult(RESULT_CANCELED);
            finish();
        }
    }
    
    /**
     * Acts on whichever view currently holds focus, as reported by getCurrentFocus.
     */
    public void showKeyboard(boolean show){
        if(show){
            SoftInputUtil.showKeyboard(mContext, getCurrentFocus());
        }
        else{
            SoftInputUtil.hideKeyboard(mContext, getCurrentFocus());
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back is handled like Cancel and consumed, so the caller always receives RESULT_CANCELED
        // for it.
        case KeyEvent.KEYCODE_BACK:
            activityFinish(false, null);
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }
}
