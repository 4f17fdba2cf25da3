/*
 * Shows a list of student categories fetched from the server inside a transparent, dialog-like
 * activity, and returns the user's picks to the calling activity. The "TYPE" extra sets the mode:
 * single choice through radio buttons (add to my category), or multiple choice through checkboxes
 * (create or update a student). onCreate reads the mode, builds the views and sends a GET request.
 * The network callback updateResult posts a Message to mHandler, which rebuilds the shared
 * categoryList, applies any registered marks and switches the visible panel. The click listeners
 * edit the same list and selectedCnt, which enables Done; Done or a created category finishes with
 * the checked categories under "Categories".
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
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
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.StudentCategorys;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.StudentsResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentCategoryIdObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentsCategoriesObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StudentsSelectCategoryDialog extends BaseActivity implements IRequestResult{
    
    /**
     * Tag for the Log calls in this activity.
     */
    public final String TAG = "StudentsDeleteCategoryDialog";
    
    /**
     * Message.what that updateResult uses to hand the category-list response to mHandler;
     * responses for any other command use 10002.
     */
    private final int HANDLER_GET_CATEGORIES = 100;
  
    /**
     * Request code for the create-category activity, matched again in onActivityResult.
     */
    private final int CREATE_CATEGORY = 1;
        
    /**
     * Base context, used to build intents and by the adapter to inflate row layouts.
     */
    private Context mContext;
    
    /**
     * Wraps the error, no-data and data panels; hidden while the progress bar shows and made
     * visible again by the received* methods.
     */
    private RelativeLayout mMiddleLayout;
    private ProgressBar mProgress;    
    private LinearLayout mDataView;
    private LinearLayout mNetworkError;
    private LinearLayout mNoData;

    private Button mCancelBtn;
    private Button mDoneBtn;
    private Button mCreateCategoryBtn;
    private ListView mListView;

    
    /**
     * Backing list for the adapter and the click listeners, indexed by list position. makeList
     * hands this same instance to the adapter, and updateStudentCategories refills it in place, so
     * the adapter sees new rows after notifyDataSetChanged.
     */
    private List<StudentsCategoriesObject> categoryList = null;
    /**
     * Categories the caller already assigned to the student, read from the intent; only filled for
     * TYPE "CreateStudent" and only read when mode is UPDATE_STUDENT.
     */
    private ArrayList<StudentCategorys> registeredCategoryList = null;
    
    private StudentsEditMyCategoryAdapter mAdapter = null;
    
    /**
     * Count of checked rows kept by the click handlers and by checkIsAlreadyRegisterData; Done is
     * enabled when it is above zero, except for the update-mode cases in the radio and row
     * handlers. Reset only by onConfigurationChanged.
     */
    private int selectedCnt = 0;
    
    /**
     * ADD_TO_MY_CATEGORY is single choice with radio buttons; the two student modes allow several
     * choices with checkboxes.
     */
    private enum MODE {ADD_TO_MY_CATEGORY, CREATE_STUDENT, UPDATE_STUDENT};
    
    private MODE mode = MODE.ADD_TO_MY_CATEGORY;
    
    /**
     * Set when the create-category button is tapped and returned as "isCreateCategory" on Done;
     * cleared when the create dialog comes back without RESULT_OK.
     */
    private boolean isCreateCategory = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        // The setup order matters: getParentIntent sets mode before initWidget reads it,
        // findLayout runs before anything touches views, and makeList creates mAdapter before
        // initWidget, initListView and setEventHandler use it. The request goes last, so the
        // response finds the adapter ready.
        super.onCreate(savedInstanceState);
        // A transparent window background lets the activity appear as a dialog over the caller.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.lms_students_select_category);
        mContext = getBaseContext();
        
        getParentIntent();
        findLayout();
        waitResult();
        makeList();
        initWidget();
        initListView();
        setEventHandler();
        
        requestGetMyCategoryList();
    }

    /**
     * Sets mode from the "TYPE" extra, ignoring case. "CreateStudent" with an empty
     * "AlreadyRegisterCategoryList" gives CREATE_STUDENT, the same list with two entries gives
     * UPDATE_STUDENT, and no list gives CREATE_STUDENT. "AddToMyCategory" gives
     * ADD_TO_MY_CATEGORY. A missing intent or bundle, or any other type, leaves mode as it was.
     */
    public void getParentIntent(){
        
        Intent intent = this.getIntent();
        if(intent == null) return;
        
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        
        String type = bundle.getString("TYPE");
        
        if(type.equalsIgnoreCase("CreateStudent")) {
            // The extra is read once here only to test whether it is present;
            // registeredCategoryList is then filled by a second read.
            ArrayList<StudentCategorys> tmpCategoryList = bundle.getParcelableArrayList("AlreadyRegisterCategoryList");
            
            if(tmpCategoryList != null) {
                registeredCategoryList = new ArrayList<StudentCategorys>();
                registeredCategoryList = bundle.getParcelableArrayList("AlreadyRegisterCategoryList");
                if(registeredCategoryList.isEmpty()) {
                    mode = MODE.CREATE_STUDENT;
                }else {
                    mode = MODE.UPDATE_STUDENT;
                }
            }else {
                mode = MODE.CREATE_STUDENT;
            }
        }else if(type.equalsIgnoreCase("AddToMyCategory")){
            mode = MODE.ADD_TO_MY_CATEGORY;
        }
    }
    
    /**
     * Looks up every view this activity touches, so it must run before the other setup methods.
     */
    public void findLayout(){
        
        mMiddleLayout = (RelativeLayout)findViewById(R.id.lms_student_select_category_middle_layout);
        
        mProgress = (ProgressBar)findViewById(R.id.lms_studtnes_select_category_progress);
        
        mDataView = (LinearLayout)findViewById(R.id.lms_students_select_category_main_layout);
        
        mNetworkError = (LinearLayout)findViewById(R.id.lms_studtnes_select_category_network_error);

        mNoData = (LinearLayout)findViewById(R.id.lms_studtnes_select_category_no_data);
        
        mCancelBtn = (Button)findViewById(R.id.lms_students_select_create_category_cancel);
        
        mDoneBtn = (Button)findViewById(R.id.lms_students_select_create_category_ok);
        
        mListView = (ListView)findViewById(R.id.lms_students_delete_category_list_view);
        
        mCreateCategoryBtn = (Button)findViewById(R.id.lms_students_select_create_category);
    }
    
    /**
     * Creates a new empty categoryList and a new adapter bound to it. On a configuration change
     * this replaces the old list, so earlier checks are dropped.
     */
    public void makeList(){
        
        categoryList = new ArrayList<StudentsCategoriesObject>();
        
        mAdapter = new StudentsEditMyCategoryAdapter(mContext);
        
        mAdapter.setData(categoryList);
    }
    
    /**
     * Single-choice mode starts with Done disabled and shows radio buttons. The student modes show
     * checkboxes, and Done keeps its layout state until mHandler sets it after loading.
     */
    public void initWidget(){
        
        if(mode == MODE.ADD_TO_MY_CATEGORY) {
            mDoneBtn.setEnabled(false);
            mAdapter.setCheckBoxVisible(false);
        }else {
            mAdapter.setCheckBoxVisible(true);
        }
    }
    
    /**
     * Selection is kept in each row's checked flag, not in the ListView's choice state;
     * getSelected* methods read those flags.
     */
    public void initListView() {
        
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setCacheColorHint(android.graphics.Color.TRANSPARENT);
        mListView.setAdapter(mAdapter);
    }

    /**
     * The three buttons share btnListener and row taps go to itemClickListener. checkBoxListener
     * is given to the adapter, which attaches it to each row's checkbox and radio button in
     * getView.
     */
    public void setEventHandler() {
        
        mCancelBtn.setOnClickListener(btnListener);
        mDoneBtn.setOnClickListener(btnListener);
        mCreateCategoryBtn.setOnClickListener(btnListener);
        
        mListView.setOnItemClickListener(itemClickListener);
        
        mAdapter.registListener(checkBoxListener);
    }
    
    /**
     * Asks for categories with searchType 1. StudentsResponseHandler is given this activity as its
     * IRequestResult, so the reply comes back through updateResult. If the factory returns no
     * ConnectionManager, no request is sent and the progress bar stays.
     */
    public void requestGetMyCategoryList() {
        
        String messageName = "getCategories";
        RequestParam paramList = new RequestParam();
        paramList.addParam("searchType", String.valueOf(1));
        
        StudentsResponseHandler resultStudentSearch = new StudentsResponseHandler(this, this, messageName);
        ConnectionManager connManager = ConnectionManagerFactory.getInstance();
        
        if (connManager != null) {
            connManager.placeRequest(StudentsSelectCategoryDialog.this,
                    RequestURL.STUDENTS_CATEGORY_GET_CATEGORIES, MethodType.GET, RequestURL
                            .getURL(RequestURL.STUDENTS_CATEGORY_GET_CATEGORIES), paramList,
                            resultStudentSearch, messageName, "application/json");
        }
    }
    
    /**
     * In UPDATE_STUDENT mode, marks each row whose id and type both match a registered category as
     * checked and registered, adding one to selectedCnt per match. Example: registered {id 3, type
     * 1} against rows {3,1} and {3,2} checks only the first and raises selectedCnt by 1. It must
     * run after categoryList is filled.
     */
    public void checkIsAlreadyRegisterData(){
        
        if(mode == MODE.UPDATE_STUDENT) {
            
            for(int i = 0; i < registeredCategoryList.size(); i ++){
                for(int j = 0; j < categoryList.size(); j ++){
                    if(registeredCategoryList.get(i).getCategoryId() == categoryList.get(j).getCategoryId()
                            && registeredCategoryList.get(i).getCategoryType() == categoryList.get(j).getCategoryType()) {
                        categoryList.get(j).setChecked(true);
                        categoryList.get(j).setRegister(true);
                        selectedCnt ++;
                    }
                }
            }
        }
        
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Opens the create-category dialog and passes the current number of categories as "COUNT"; its
     * result comes back to onActivityResult with CREATE_CATEGORY.
     */
    public void startCreateCategory(){

        Intent intent = new Intent(mContext, StudentsSimpleCreateCategoryDialog.class);
        intent.putExtra("TYPE", "CreateCategory");
        intent.putExtra("COUNT", categoryList.size());
        startActivityForResult(intent, CREATE_CATEGORY);
    }
    
    /**
     * Builds new objects holding the id, name, count and type of every checked row, including rows
     * already registered; this list is what the result intents carry under "Categories".
     */
    public ArrayList<StudentsCategoriesObject> getSelectedCategoryData(){
        
        ArrayList<StudentsCategoriesObject> checkedCategoryList = new ArrayList<StudentsCategoriesObject>();
        
        for( StudentsCategoriesObject data : categoryList){
            
            if(data.isChecked()){
                StudentsCategoriesObject categoryData = new StudentsCategoriesObject();
                categoryData.setCategoryId(data.getCategoryId());
                categoryData.setCategoryName(data.getCategoryName());
                categoryData.setCategoryCount(data.getCategoryCount());
                categoryData.setCategoryType(data.getCategoryType());
                checkedCategoryList.add(categoryData);
            }
        }
        
        return checkedCategoryList;
    }
    
    /**
     * Like getSelectedCategoryData, but skips rows flagged registered by
     * checkIsAlreadyRegisterData, so only categories checked beyond those passed in by the caller
     * are returned.
     */
    public ArrayList<StudentsCategoriesObject> getNewSelectedCategoryData(){
        
        ArrayList<StudentsCategoriesObject> checkedCategoryList = new ArrayList<StudentsCategoriesObject>();
        
        for( StudentsCategoriesObject data : categoryList){
            
            if(data.isChecked() && data.isRegister() == false){
                StudentsCategoriesObject categoryData = new StudentsCategoriesObject();
                categoryData.setCategoryId(data.getCategoryId());
                categoryData.setCategoryName(data.getCategoryName());
                categoryData.setCategoryCount(data.getCategoryCount());
                categoryData.setCategoryType(data.getCategoryType());
                checkedCategoryList.add(categoryData);
            }
        }
        
        return checkedCategoryList;
    }

    /**
     * Ends the activity with no result intent, as RESULT_OK or RESULT_CANCELED.
     */
    public void activityFinish(boolean isDone)
    {
        if(isDone)
        {
            setResult(RESULT_OK);
            finish();
        }else
        {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
    
    /**
     * The back key finishes as cancelled; every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK: {
                activityFinish(false);
                handled = true;
                break;
            }
            default: {
                handled = super.onKeyDown(keyCode, event);
                break;
            }
        }
        return handled;
    }

    /**
     * Rebuilds the whole screen in place: resets selectedCnt, inflates the layout again, creates a
     * new list and adapter and fetches the categories again. Checks made before the change are
     * lost; in update mode only the registered ones come back through checkIsAlreadyRegisterData.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        selectedCnt = 0;
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.lms_students_select_category);
        mContext = getBaseContext();
        
        getParentIntent();
        findLayout();
        waitResult();
        makeList();
        initWidget();
        initListView();
        setEventHandler();
        
        requestGetMyCategoryList();
    }
    
    /**
     * Returns only the ids of the checked rows, as the StudentCategoryIdObject list that
     * requestDeleteMyCategory serialises.
     */
    public List<StudentCategoryIdObject> getSelectedCategory() {
        
        List<StudentCategoryIdObject> selectedMemberCategoryIdList = new ArrayList<StudentCategoryIdObject>();
        
        for( StudentsCategoriesObject data : categoryList ){
            
            if(data.isChecked()) {
                StudentCategoryIdObject obj = new StudentCategoryIdObject();
                obj.setCategoryId(data.getCategoryId());
                selectedMemberCategoryIdList.add(obj); 
            }
        }
        return selectedMemberCategoryIdList;
    }
    
    // Sorts by trimmed category name; categories without a name come first
    private static final Comparator<StudentsCategoriesObject> myComparatorCategoryName = new Comparator<StudentsCategoriesObject>() {
        
        // A Collator for the default locale compares names by that locale's rules, not by raw
        // character codes.
        private final Collator collator = Collator.getInstance();
        
        public int compare(StudentsCategoriesObject object1, StudentsCategoriesObject object2) {
            
            if(object1.getCategoryName()== null && object2.getCategoryName() == null)
            {
                return 0;
            }else if(object1.getCategoryName()== null)
            {
                return -1;
            }else if(object2.getCategoryName() == null)
            {
                return 1;
            }
            
            // Trimming affects only the order; the shown names keep their spaces. Example: " Math"
            // sorts as "Math", just before "Music".
            return collator.compare(object1.getCategoryName().trim(), object2.getCategoryName().trim()); 
        }
    };

    /**
     * After the create dialog returns RESULT_OK with data: in single-choice mode the list is
     * fetched again so the new category appears. In the student modes the activity finishes at
     * once, passing on "NewCategoryId" (-1 if absent), "NewCategoryName", isCreateCategory true
     * and the categories checked so far. A result other than RESULT_OK clears isCreateCategory, so
     * a later Done reports false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult( requestCode, resultCode, data );
        
        if( RESULT_OK == resultCode ) {
        
            switch( requestCode ) {
            
                case CREATE_CATEGORY: {
                    
                    if(data != null) {
                        
                        if(mode == MODE.ADD_TO_MY_CATEGORY) {
                            // Showing the progress bar first keeps it up until mHandler swaps in a
                            // panel for the new response.
                            waitResult();
                            requestGetMyCategoryList();
                        }else if (mode == MODE.CREATE_STUDENT) {
                            
                            int newCategoryId = data.getIntExtra("NewCategoryId", -1);
                            String newCategoryName = data.getStringExtra("NewCategoryName");
                            
                            Intent intent = new Intent();
                            intent.putExtra("NewCategoryId", newCategoryId);
                            intent.putExtra("NewCategoryName", newCategoryName);
                            intent.putExtra("isCreateCategory", true);
                            intent.putParcelableArrayListExtra("Categories", getSelectedCategoryData());
                            setResult(RESULT_OK, intent);
                            finish();
                        }else if (mode == MODE.UPDATE_STUDENT) {
                            
                            int newCategoryId = data.getIntExtra("NewCategoryId", -1);
                            String newCategoryName = data.getStringExtra("NewCategoryName");
                            
                            Intent intent = new Intent();
                            intent.putExtra("NewCategoryId", newCategoryId);
                            intent.putExtra("NewCategoryName", newCategoryName);
                            intent.putParcelableArrayListExtra("Categories", getSelectedCategoryData());
                            intent.putExtra("isCreateCategory", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                    break;
                }
            }
                
        } else {
            switch( requestCode ) {
                
                case CREATE_CATEGORY: {
                    
                    if( isCreateCategory == true ) {
                    
                        isCreateCategory = false;
                    
                    }
                    
                    break;
                }
            }
        }
    }
    
    /**
     * Serialises the ids with Gson and wraps them under "categories" with JsonUtil. The text is
     * appended to the delete URL and also sent as the body of a DELETE request. The reply reaches
     * updateResult, where any command id other than 16641 goes to the default case. A null list
     * sends nothing.
     */
    public void requestDeleteMyCategory(List<StudentCategoryIdObject> categoryIdList) 
    {
        if(categoryIdList != null)
        {
            RequestParam paramList = new RequestParam();
            Gson gson2 = new Gson();
            String param2 = gson2.toJson(categoryIdList);
            final String setObjName = "categories";
            String jsonData = JsonUtil.getJsonSetObjText(setObjName, param2);
            Log.e( TAG, "requestDeleteMyCategory jsonData = " + jsonData );
            String api = RequestURL.getURL(RequestURL.STUDENTS_CATEGORY_DELETE_CATEGORY);
            api += jsonData;
            
            String messageName = "deleteMyCategory";
            StudentsResponseHandler resultStudentSearch = new StudentsResponseHandler(this, this, messageName);
            ConnectionManager connManager = ConnectionManagerFactory.getInstance();
            if( connManager != null )
                connManager.placeRequest( 
                        this, 
                        RequestURL.STUDENTS_CATEGORY_DELETE_CATEGORY, 
                        MethodType.DELETE, 
                        api, 
                        paramList,
                        jsonData.getBytes(), 
                        resultStudentSearch, 
                        messageName,
                        "application/json" 
                        );
        }
    }

    /**
     * Turns the network callback into a Message for mHandler, so the views change only in
     * handleMessage. A null result is dropped, and so is a payload that is not a
     * StudentsResponseObject, after its stack trace is printed; in both cases the progress bar
     * stays.
     */
    @Override
    public void updateResult(int commandId, AbstractHandler.ResultObject resultObject, Object obj) {
        if (resultObject == null) {
            return;
            
        } else {
            Message message = null;
            StudentsResponseObject studentsResponseObject = null;
            try{
                studentsResponseObject = (StudentsResponseObject)resultObject.object;
            }catch( ClassCastException e ){
                e.printStackTrace();
                return;
            }
           
            switch (commandId) {
            
                // The list goes as msg.obj, or obj stays null when the response or its list is
                // missing; studentCategoriesValidCheck then treats the null as empty.
                case 16641: {
                    
                    message = mHandler.obtainMessage(HANDLER_GET_CATEGORIES);
                    List<StudentCategorys> arr = null;
                    if(studentsResponseObject != null)
                    {
                        arr = studentsResponseObject.getStudentCategorys();
                        
                        if(arr != null)
                        {
                            message.obj = arr;
                        }
                    }
                    break;
                }
                default:{
                    
                    message = mHandler.obtainMessage(10002);
                    
                    break;
                }
            }
            // The result code travels in arg1, where studentCategoriesValidCheck compares it with
            // 200.
            message.arg1 = resultObject.code;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Chooses the panel for a response. A code other than 200 shows the network error, and a null
     * or empty list shows no-data; both return false. true means the caller should fill the list.
     * Example: code 200 with 0 categories calls receivedEmpty and returns false.
     */
    public boolean studentCategoriesValidCheck(int resultCode, List<StudentCategorys> categories){
        boolean result = false;
        
        if (resultCode != 200){
            receivedError();
        }else if (categories == null || categories.size() == 0){
            receivedEmpty();
        }else{
            result = true;
        }
        return result;
    }
    
    /**
     * Refills the shared categoryList in place, making one "CATEGORY" row per server category,
     * then sorts it by name. categories must be non-null, which studentCategoriesValidCheck
     * ensures before mHandler calls this.
     */
    public void updateStudentCategories(List<StudentCategorys> categories){
     
        if(categoryList != null){
            categoryList.clear();
        }
        
        for (StudentCategorys data : categories) {
            categoryList.add(new StudentsCategoriesObject("CATEGORY", data.getCategoryId(), data.getCategoryType(), data.getName(), data.getCount()));
        }
        Collections.sort(categoryList, myComparatorCategoryName);
    }
    
    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the activity, and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch( msg.what ) {
            
                case HANDLER_GET_CATEGORIES: {
                
                    List<StudentCategorys> studentCategories = (List<StudentCategorys>)msg.obj;
                    // The list is rebuilt before checkIsAlreadyRegisterData marks registered rows,
                    // and Done then follows the resulting selectedCnt.
                    if(studentCategoriesValidCheck(msg.arg1, studentCategories)){
                        updateStudentCategories(studentCategories);
                        checkIsAlreadyRegisterData();
                        receivedData();
                        mAdapter.setData(categoryList);
                        mAdapter.notifyDataSetChanged();
                        if(selectedCnt > 0) {
                            mDoneBtn.setEnabled(true);
                        }else {
                            mDoneBtn.setEnabled(false);
                        }
                        return;
                    }
                    break;
                }
                case 10002:{
                    receivedError();
                    break;
                }
            }
        }
    };
    
    /**
     * On Done every mode returns getSelectedCategoryData under "Categories" with the
     * isCreateCategory flag. Single-choice mode also sets "TYPE" to "Select".
     */
    public View.OnClickListener btnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            
            if( v instanceof Button ) {
                
                switch( v.getId() ) {
                
                    case R.id.lms_students_select_create_category: {
                        
                        isCreateCategory = true;
                        startCreateCategory();
                        break;
                    }
                    case R.id.lms_students_select_create_category_cancel: {
                        
                        activityFinish(false);
                        break;
                    }
                    case R.id.lms_students_select_create_category_ok: {
                        
                        if(mode == MODE.CREATE_STUDENT) {
                            
                            Intent intent = new Intent();
                            intent.putParcelableArrayListExtra("Categories", getSelectedCategoryData());
                            intent.putExtra("isCreateCategory", isCreateCategory);
                            setResult(RESULT_OK, intent);
                            finish();
                        }else if(mode == MODE.UPDATE_STUDENT) {
                            
                            Intent intent = new Intent();
                            intent.putParcelableArrayListExtra("Categories", getSelectedCategoryData());
                            intent.putExtra("isCreateCategory", isCreateCategory);
                            setResult(RESULT_OK, intent);
                            finish();
                        }else {
                            
                            Intent intent = new Intent();
                            intent.putExtra("TYPE", "Select");
                            intent.putParcelableArrayListExtra("Categories", getSelectedCategoryData());
                            intent.putExtra("isCreateCategory", isCreateCategory);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        break;
                    }
                }
            }
        }
        
    };
    
    /**
     * Shows the progress bar and hides the panels. Exceptions are caught, so a call made while the
     * views are still null only prints a stack trace.
     */
    public void waitResult()
    {
        try{
            mProgress.setVisibility(View.VISIBLE);
            mMiddleLayout.setVisibility(View.GONE);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Shows the middle area with only the network-error panel.
     */
    public void receivedError()
    {
        try{
            mProgress.setVisibility(View.GONE);
            mMiddleLayout.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            mDataView.setVisibility(View.GONE);
            mNetworkError.setVisibility(View.VISIBLE);
            
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Shows the middle area with only the no-data panel.
     */
    public void receivedEmpty()
    {
        try{
            mProgress.setVisibility(View.GONE);
            mMiddleLayout.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.VISIBLE);
            mDataView.setVisibility(View.GONE);
            mNetworkError.setVisibility(View.GONE);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Shows the middle area with only the list panel.
     */
    public void receivedData()
    {
        try{
            mProgress.setVisibility(View.GONE);
            mMiddleLayout.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            mDataView.setVisibility(View.VISIBLE);
            mNetworkError.setVisibility(View.GONE);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Draws each row as "name (count)" with a checkbox or a radio button, chosen by
     * isCheckBoxVisible. The widget's checked state always comes from the row's isChecked flag.
     */
    public class StudentsEditMyCategoryAdapter extends BaseAdapter
    {
        private Context mContext;
        private List<StudentsCategoriesObject> data = null;
        /**
         * Holds the holder of the row bound last; it is only used inside getView.
         */
        public ViewHolder viewHolder = null;
        private boolean isCheckBoxVisible = false;
        
        public StudentsEditMyCategoryAdapter() 
        {
            super();
        }
        
        public StudentsEditMyCategoryAdapter(Context context)
        {
            mContext = context;
        }
                
        public void setData(List<StudentsCategoriesObject> list)
        {
            data = list;
        }
        
        private View.OnClickListener checkBoxListener;
        
        public void registListener(View.OnClickListener ckListener){
            checkBoxListener = ckListener;
        }
        
        public class ViewHolder
        {   
            public TextView txtCategoryName = null;
            public CheckBox checkBox = null;
            public RadioButton radioBtn = null;
        }
        
        /**
         * Returns 0 instead of throwing when data has not been set.
         */
        public int getCount()
        {
            int count = 0;
            try
            {
                count = data.size();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return count;
        }
        
        public Object getItem(int arg0)
        {
            return data.get(arg0);
        }
        
        /**
         * The row id is its position.
         */
        public long getItemId(int arg0)
        {
            return arg0;
        }
        
        /**
         * Rows are recycled, with a ViewHolder stored in the view's tag. Each bind stores the
         * position in the widgets' tags for checkBoxListener and sets the checked state in both
         * branches, so a recycled row never keeps the previous row's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup arg2)
        {
            if(null == convertView)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.lms_students_select_category_row, null);
                viewHolder = new ViewHolder();
                viewHolder.txtCategoryName = (TextView)convertView.findViewById(R.id.lms_students_select_category_row_category_name);
                viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.lms_students_select_category_row_check_box);
                viewHolder.radioBtn = (RadioButton)convertView.findViewById(R.id.lms_students_select_category_row_radio_btn);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            
            viewHolder.checkBox.setTag(position);
            viewHolder.checkBox.setOnClickListener(checkBoxListener);
            viewHolder.checkBox.setSelected(false);
            // A focusable widget inside a ListView row keeps the row from receiving item clicks,
            // so the widgets are made non-focusable.
            viewHolder.checkBox.setFocusable(false);
            
            viewHolder.radioBtn.setTag(position);
            viewHolder.radioBtn.setOnClickListener(checkBoxListener);
            viewHolder.radioBtn.setSelected(false);
            viewHolder.radioBtn.setFocusable(false);
            
            if(isCheckBoxVisible){
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.radioBtn.setVisibility(View.GONE);
            }else{
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.radioBtn.setVisibility(View.VISIBLE);
            }
            
            if(data.get(position).isChecked())
            {
                if(isCheckBoxVisible){
                    viewHolder.checkBox.setChecked(true);
                }else{
                    viewHolder.radioBtn.setChecked(true);
                }
            }
            else
            {
                if(isCheckBoxVisible){
                    viewHolder.checkBox.setChecked(false);
                }else{
                    viewHolder.radioBtn.setChecked(false);
                }
            }
            // Builds the label from name and member count, e.g. "Math" with 12 becomes "Math
            // (12)".
            String categoryName = data.get(position).getCategoryName();
            int counnt = data.get(position).getCategoryCount();
            categoryName += " (";
            categoryName += counnt;
            categoryName += ")";
            viewHolder.txtCategoryName.setText(categoryName);
            return convertView;
        }
        
        public void setCheckBoxVisible(boolean visible){
            isCheckBoxVisible = visible;
        }
    }

    /**
     * Finds the row index in the widget's tag set by getView. In single-choice mode, checking a
     * row unchecks all others and sets selectedCnt to 1, and unchecking clears everything and sets
     * it to 0. In the student modes it toggles only that row and moves the count by one. Example:
     * two checked, one unchecked → count 1, Done stays enabled.
     */
    public View.OnClickListener checkBoxListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            
            if(v instanceof CheckBox){
                CheckBox cBox = (CheckBox)v;
                int index = Integer.parseInt(cBox.getTag().toString());
                
                if(mode == MODE.ADD_TO_MY_CATEGORY) {
                    if(cBox.isChecked()){
                        selectedCnt = 1;
                        for(int i = 0; i < categoryList.size(); i ++){
                            if(i == index)
                                categoryList.get(i).setChecked(true);
                            else
                                categoryList.get(i).setChecked(false);
                        }
                    }else{
                        selectedCnt = 0;
                        for(int i = 0; i < categoryList.size(); i ++){
                            categoryList.get(i).setChecked(false);
                        }
                    }
                }else{
                    categoryList.get(index).setChecked(cBox.isChecked());
                    if(cBox.isChecked()){
                        selectedCnt++;
                        categoryList.get(index).setChecked(true);
                    }else{
                        selectedCnt--;
                        categoryList.get(index).setChecked(false);
                    }
                }
                
                if(selectedCnt > 0)
                    mDoneBtn.setEnabled(true);
                else
                    mDoneBtn.setEnabled(false);
                
                mAdapter.notifyDataSetChanged();
                
            }else if( v instanceof RadioButton){
                
                RadioButton radioBtn = (RadioButton)v;
                int index = Integer.parseInt(radioBtn.getTag().toString());
                
                if(mode == MODE.ADD_TO_MY_CATEGORY) {
                
                    if(radioBtn.isChecked()){
                        
                        selectedCnt = 1;
                        
                        for(int i = 0; i < categoryList.size(); i ++){
                            if(i == index)
                                categoryList.get(i).setChecked(true);
                            else
                                categoryList.get(i).setChecked(false);
                        }
                        
                    }else{
                        
                        selectedCnt = 0;
                        for(int i = 0; i < categoryList.size(); i ++){
                            categoryList.get(i).setChecked(false);
                        }
                    }
                    
                }else{
                    
                    categoryList.get(index).setChecked(radioBtn.isChecked());
                    
                    if(radioBtn.isChecked()){
                        selectedCnt++;
                        categoryList.get(index).setChecked(true);
                    }else{
                        selectedCnt--;
                        categoryList.get(index).setChecked(false);
                    }
                }
                
                // In update mode a radio click always enables Done, even if the count has fallen
                // to zero.
                if(mode == MODE.UPDATE_STUDENT) {
                    mDoneBtn.setEnabled(true);
                }else {
                    if(selectedCnt > 0) 
                        mDoneBtn.setEnabled(true);
                    else mDoneBtn.setEnabled(false);
                }
                
                mAdapter.notifyDataSetChanged();
            }
        }        
    };
    
    /**
     * Row taps decide from the row's stored flag, not from a widget, using the same single and
     * multiple rules as checkBoxListener. Example in single-choice mode: tapping the row that is
     * already checked clears the selection, sets selectedCnt to 0 and disables Done.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            
            if(mode == MODE.ADD_TO_MY_CATEGORY) {
                if(!categoryList.get(position).isChecked()){
                    
                    selectedCnt = 1;
                    
                    for(int i = 0; i < categoryList.size(); i ++){
                        if(i == position)
                            categoryList.get(i).setChecked(true);
                        else
                            categoryList.get(i).setChecked(false);
                    }
                }else{
                    
                    selectedCnt = 0;
                    
                    for(int i = 0; i < categoryList.size(); i ++){
                        categoryList.get(i).setChecked(false);
                    }
                }
            }else{
                if(categoryList.get(position).isChecked()){
                    selectedCnt--;
                    categoryList.get(position).setChecked(false);
                }else{
                    selectedCnt++;
                    categoryList.get(position).setChecked(true);
                }
            }
            
            // As with radio clicks, update mode keeps Done enabled whatever the count.
            if(mode == MODE.UPDATE_STUDENT) {
                mDoneBtn.setEnabled(true);
            }else {
                if(selectedCnt > 0) 
                    mDoneBtn.setEnabled(true);
                else mDoneBtn.setEnabled(false);
            }
            
            mAdapter.notifyDataSetChanged();
        }        
    };
}
