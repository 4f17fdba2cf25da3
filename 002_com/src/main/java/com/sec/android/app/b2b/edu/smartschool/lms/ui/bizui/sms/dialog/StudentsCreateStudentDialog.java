/*
 * Runs a dialog-styled screen that either creates a new student or edits the one passed in the
 * intent. onCreate reads the intent, binds the views, creates the working lists and the upload
 * manager, fills the widgets and then attaches listeners. Text watchers decide when Save is
 * enabled. In create mode Save first checks the login id with the server; updateResult and
 * mHandler then trigger requestMember, which builds the JSON and hands a multipart upload to
 * ContentsFileManager. In edit mode Save goes straight to requestMember. The photo and category
 * pickers report back through onActivityResult, which updates cropImagePath, mImageUri and
 * categories, and every exit path returns isCreateCategory to the caller.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileProgressInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MultiPartContentContainer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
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
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.SoftInputUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonPreference;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.createcourse.CourseChangeIconDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.CreateStudent;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentCategoryIdObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentMemberObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentsCategoriesObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.UpdateStudent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Implements IRequestResult to receive the login-id check in updateResult, and IOnDownloadListener
 * to learn in onDownload how the stored profile photo download ended.
 */
public class StudentsCreateStudentDialog extends BaseActivity implements IRequestResult, IOnDownloadListener {
    private final String TAG = "StudentsCreateStudentDialog";
    /**
     * Set from getBaseContext in onCreate and again in onConfigurationChanged; used for resources,
     * intents and the file manager.
     */
    private Context mContext;
    
    //////////////////////////////////////////////////// 
    // Find Layout
    ////////////////////////////////////////////////////
    private LinearLayout mBackLayout;
    /**
     * changeLayout swaps this progress view with mDataLayout while a request is running.
     */
    private LinearLayout mProgressLayout;
    private ScrollView mDataLayout;
    private TextView mTitle;
    private TextView mCancel;
    private TextView mSave;
    
    private ImageView mStudentImage;
    private EditText mStudentId;
    /**
     * Read-only id shown in edit mode in place of the editable mStudentId.
     */
    private TextView mStudentUpdateId;
    /**
     * Shows the id hint text; the id watcher turns it red when the id has a character outside the
     * allowed set.
     */
    private TextView mStudentCheckId;
    private EditText mStudentName;
    private EditText mStudentMemo;
    /**
     * Shows the chosen category names joined by commas, or the not-assigned text when there are
     * none.
     */
    private TextView mCategory;
    private ImageButton mCategorySelect;
    
    //////////////////////////////////////////////////// 
    // UI java object
    ////////////////////////////////////////////////////
    private ContentsFileManager mContentsFileManager;
    
    //////////////////////////////////////////////////// 
    // Global variables
    ////////////////////////////////////////////////////
    private enum MODE {CREATE, UPATE};
    /**
     * Set only by getIntentData, and stays CREATE unless the TYPE extra is EDIT; it selects the
     * visible id field, the save path, the request body and the HTTP method.
     */
    private MODE mode = MODE.CREATE;
    private CommonPreference pref;
    
    /**
     * The student being edited, read from the INFO parcelable; it is only set in edit mode, and
     * only the update-mode paths read it.
     */
    private StudentMemberObject receivedMemberObj;
    
    /**
     * Request codes for startActivityForResult; onActivityResult matches them to tell the photo
     * result from the category result.
     */
    private final int DIALOG_RESULT_SET_PHOTO = 1;
    private final int DIALOG_RESULT_SET_CATEGORY = 2;
    
    /**
     * Message codes that updateResult posts to mHandler for the login-id check and for the member
     * create or update.
     */
    private final int RESULT_CHECK_BY_LOGIN_ID = 100;
    private final int RESULT_UPDATE_MEMBER = 300;
    
    // Contents
    private final String CONTENTS_TYPE = "contents_type";

    // UI Resource
    private final int mIDMaxLength = 15;
    /**
     * Together with mIDMaxLength (15) this bounds the login id length. The minimum is checked only
     * when Save is pressed in create mode; the maximum is also enforced while typing.
     */
    private final int mIDMinLength = 5;
    /**
     * The name watcher cuts any longer name back to this many characters.
     */
    private final int mNameMaxLength = 30;
    
    /**
     * Title chosen from the TYPE extra; it stays null when TYPE is neither CREATE nor EDIT.
     */
    private String mTitleStr = null;
    /**
     * Local path of the picture to upload. When it is null, requestMultipartType adds no imageFile
     * part. It is set from a picker crop result or from a cached photo in setIDPicture, and
     * cleared by the delete-image click.
     */
    private String mImageUri = null;
    
    /**
     * Holds the placeholder drawable id while no picture is known, and -1 once a picture exists or
     * has been chosen.
     */
    private int mProfileResourceId = R.drawable.add_img_student_selector;
    
    /**
     * Working list of chosen categories whose ids go into the request. In edit mode it is seeded
     * from the member's categories, and later picker results are merged in by
     * checkIsAlreadyRegisterData.
     */
    private ArrayList<StudentsCategoriesObject> categories = null;
    private List<StudentCategorys> receivedMemberCategoryObj = null;
    
    /**
     * Id of a category created inside the picker, or -1 if none. requestMember falls back to it
     * only when categories is empty.
     */
    private int newCategoryId = -1;
    /**
     * Becomes true after the first category picker result. From then on, startSelectCategories and
     * onConfigurationChanged use categories instead of the member's original list.
     */
    private boolean isNewCategoryChecked = false;
    /**
     * Records whether the last picker result reported a newly created category; it is returned to
     * the caller in every result intent.
     */
    private boolean isCreateCategory = false;
    
    /**
     * Path of the current cropped image file. The old file is deleted when a new one replaces it,
     * and again on cancel or when saving ends.
     */
    private String cropImagePath = null;
    
    //////////////////////////////////////////////////// 
    // Validation
    ////////////////////////////////////////////////////
    private boolean isValidId = true;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The next calls run in order. getIntentData sets mode, title and member before initWidget
        // reads them, and makeList creates categories before initWidget fills it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lms_students_create_student);
        // A transparent window background lets the activity appear as a dialog over the caller.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        mContext = getBaseContext();
        
        getIntentData();
        findLayout();
        makeList();
        initWidget();
        // Listeners are attached last, so the setText calls in initWidget do not run the watchers.
        // The initial Save state therefore comes from changeLayout and the create-mode branch.
        setEventHandler();
        
    }
    
    /**
     * Reads the TYPE extra, matched case-insensitively. CREATE keeps create mode, EDIT switches to
     * update and loads INFO, and any other value leaves mode CREATE with a null title.
     */
    public void getIntentData() {        
        Intent intent = getIntent();
        
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            
            if(bundle != null) {
                String extraType = bundle.getString("TYPE");
                
                if(extraType.equalsIgnoreCase("CREATE")) {
                    mTitleStr = mContext.getResources().getString(R.string.students_add_student);
                    mode = MODE.CREATE;
                } else if(extraType.equalsIgnoreCase("EDIT")) {
                    mTitleStr = mContext.getResources().getString(R.string.students_edit_student);
                    mode = MODE.UPATE;
                    // The member parcel supplies the id, name, memo, image URL and categories that
                    // initWidget shows.
                    receivedMemberObj = bundle.getParcelable("INFO");
                }
            }
        }
    }
    
    public void findLayout() {
        // Layout
        mBackLayout = (LinearLayout) findViewById(R.id.lms_students_create_student_home_btn_layout);
        mProgressLayout = (LinearLayout) findViewById(R.id.lms_students_progress_layout);
        mDataLayout = (ScrollView) findViewById(R.id.lms_students_create_layout);
        
        // Title
        mTitle = (TextView) findViewById(R.id.lms_students_create_student_txt_title);
        
        // Top Button
        mCancel = (TextView) findViewById(R.id.lms_students_create_student_cancel);
        mSave = (TextView) findViewById(R.id.lms_students_create_student_save);
        
        // Middle - Student Information
        // Icon
        mStudentImage = (ImageView) findViewById(R.id.lms_students_create_student_image);
        
        // ID
        mStudentId = (EditText) findViewById(R.id.lms_students_create_student_new_id);
        mStudentUpdateId = (TextView) findViewById(R.id.lms_students_create_student_update_id);
        mStudentCheckId = (TextView) findViewById(R.id.lms_students_create_student_check_id);
        
        // Name
        mStudentName = (EditText) findViewById(R.id.lms_students_create_student_new_name);
        
        // Memo
        mStudentMemo = (EditText) findViewById(R.id.lms_students_create_student_new_memo);
        
        // Category
        mCategory = (TextView) findViewById(R.id.lms_students_create_student_category_name);
        mCategorySelect = (ImageButton) findViewById(R.id.lms_students_craete_students_select_category_btn);
    }
    
    /**
     * Wires the file manager to mHandler so that upload results arrive as handler messages. It
     * also assigns fresh empty category lists, which is why onConfigurationChanged saves
     * categories before calling it.
     */
    public void makeList() {
        mContentsFileManager = new ContentsFileManager(mContext);
        mContentsFileManager.setParentHandler(mHandler);
        
        // Category
        receivedMemberCategoryObj = new ArrayList<StudentCategorys>();
        categories = new ArrayList<StudentsCategoriesObject>();
    }
    
    /**
     * Fills the form for the current mode. Edit mode shows the member's data and categories;
     * create mode shows an empty editable id with Save disabled.
     */
    public void initWidget() {
        mTitle.setText(mTitleStr);
        this.setTitle(mTitleStr);
        
        // Shows the form and enables Save; create mode disables Save again further down.
        changeLayout(false);
        
        // Category
        mCategory.setSelected(true);
        
        mStudentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        
        // ID
        if(mode == MODE.UPATE) {
            mStudentId.setVisibility(View.GONE);
            mStudentUpdateId.setVisibility(View.VISIBLE);
            
            // A non-null image URL marks the picture as present, so the placeholder state is left.
            if(receivedMemberObj.getImageUrl() != null) {
                mProfileResourceId = -1;
            }
            
            mStudentUpdateId.setText(receivedMemberObj.getLoginId());
            mStudentName.setText(receivedMemberObj.getName());
            mStudentMemo.setText(receivedMemberObj.getMemo());

            // This replaces the empty list from makeList with the member's own list, which may be
            // null.
            receivedMemberCategoryObj = receivedMemberObj.getStudentCategorys();
            
            StringBuilder categoryInfoSB = new StringBuilder();
            
            // Each member category is copied into categories and its name appended. For example,
            // categories A and B give the text "A, B", while no categories give the not-assigned
            // string.
            if(receivedMemberCategoryObj != null && receivedMemberCategoryObj.size() > 0) {
                for(int i = 0; i < receivedMemberCategoryObj.size(); i++) {
                    StudentsCategoriesObject obj = new StudentsCategoriesObject();
                    
                    obj.setCategoryId(receivedMemberCategoryObj.get(i).getCategoryId());
                    obj.setCategoryName(receivedMemberCategoryObj.get(i).getName());
                    obj.setCategoryType(receivedMemberCategoryObj.get(i).getCategoryType());
                    
                    categories.add(obj);
                    
                    String categoryInfo = receivedMemberCategoryObj.get(i).getName();
                    categoryInfoSB.append(categoryInfo);
                    
                    // Adds the separator after every name but the last.
                    if(i != (receivedMemberCategoryObj.size() - 1)) {
                        categoryInfoSB.append(", ");
                    }
                }
            } else {
                categoryInfoSB.append(mContext.getResources().getString(R.string.students_not_assigned_category));
            }
            
            mCategory.setText(categoryInfoSB.toString());
            
            // Disabled as well as hidden, because the login id cannot change when editing.
            mStudentId.setEnabled(false);
            mStudentName.requestFocus();
            
            // Shows the cached photo or starts downloading it.
            setIDPicture(mStudentImage, receivedMemberObj.getImageUrl());
        } else {
            mStudentId.setVisibility(View.VISIBLE);
            mStudentUpdateId.setVisibility(View.GONE);
            
            // Create mode starts with Save disabled until the watchers see both a valid id and a
            // name.
            mSave.setEnabled(false);
        }
    }
    
    public void setEventHandler() {
        mBackLayout.setOnClickListener(btnListener);
        
        mCancel.setOnClickListener(btnListener);
        mSave.setOnClickListener(btnListener);
        
        mStudentImage.setOnClickListener(btnListener);
        
        mCategorySelect.setOnClickListener(btnListener);
        
        mStudentId.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Allows only lowercase letters, digits, dots and underscores, and an empty string
                // also matches. For example, "kim_01" passes, but "Kim" fails because of the
                // capital letter.
                Pattern pattern = Pattern.compile("^[a-z0-9\\.\\_]*$");
                
                if(!pattern.matcher(s).matches()) {
                    mStudentCheckId.setText(mContext.getResources().getString(R.string.students_create_student_id_hint));
                    mStudentCheckId.setTextColor(Color.RED);
                    
                    isValidId = false;
                    
                    // An invalid id blocks saving in both modes; isValidId also makes the name
                    // watcher keep Save disabled.
                    mSave.setEnabled(false);
                } else {
                    isValidId = true;
                    
                    mStudentCheckId.setTextColor(Color.BLACK);
                    
                    int idLength = s.toString().length();
                    
                    // Only create mode recomputes Save here, since the id field is hidden when
                    // editing. Save needs a non-empty id and a non-empty name.
                    if(mode == MODE.CREATE) {
                        if(idLength > 0) {
                            if(mStudentName.getText().length() > 0) {
                                mSave.setEnabled(true);
                            } else {
                                mSave.setEnabled(false);
                            }
                        } else {
                            mSave.setEnabled(false);
                        }
                    }
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                
            }
            
            @Override
            public void afterTextChanged(Editable arg0) {
                // If 16 characters are pasted, a toast appears, the text is cut to its first 15
                // characters and the cursor moves to the end. The setText call runs the watcher
                // again with 15 characters, which passes this check, so the truncation does not
                // repeat.
                int IdLength = arg0.toString().length();
                
                if(IdLength > mIDMaxLength) {
                    String errorString = mContext.getResources().getString(R.string.students_create_student_long_name, mIDMaxLength);
                    Log.d(TAG, "errorString" + errorString);
                    ErrorDialog.showGeneralToast(errorString);
                    
                    mStudentId.setText(arg0.toString().substring(0, mIDMaxLength));
                    mStudentId.setSelection(mStudentId.getText().length());
                }
            }
        });
        
        mStudentName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Save is enabled only for a non-empty name with a valid id. Create mode also
                // needs a non-empty id, while edit mode needs only the name.
                int nameLength = s.toString().length();
                
                if(nameLength > 0) {
                    if(!isValidId) {
                        mSave.setEnabled(false);
                    } else if(mode == MODE.CREATE) {
                        if(mStudentId.getText().length() > 0) {
                            mSave.setEnabled(true);
                        } else {
                            mSave.setEnabled(false);
                        }
                    } else if(mode == MODE.UPATE) {
                        mSave.setEnabled(true);
                    }
                } else {
                    mSave.setEnabled(false);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                
            }
            
            @Override
            public void afterTextChanged(Editable arg0) {
                // The same truncation as for the id, at 30 characters: a toast, the cut text, and
                // the cursor at the end.
                int nameLength = arg0.toString().length();
                
                if(nameLength > mNameMaxLength) {
                    String errorString = mContext.getResources().getString(R.string.students_create_student_long_name, mNameMaxLength);
                    Log.d(TAG, "errorString" + errorString);
                    ErrorDialog.showGeneralToast(errorString);
                    
                    mStudentName.setText(arg0.toString().substring(0, mNameMaxLength));
                    mStudentName.setSelection(mStudentName.getText().length());
                }
            }
        });
    }
    
    /**
     * A single listener shared by all clickable views, dispatching on the view id.
     */
    public View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel and the back area both leave through activityFinish, which cleans up and
            // returns RESULT_CANCELED.
            if(v.getId() == R.id.lms_students_create_student_cancel || v.getId() == R.id.lms_students_create_student_home_btn_layout) {
                activityFinish();
            } else if(v.getId() == R.id.lms_students_create_student_save) {
                    // The keyboard is hidden before the form is swapped for the progress view.
                    showKeyboard(false);
                    
                    if(mode == MODE.CREATE) {
                        int idLength = mStudentId.getText().toString().length();
                        
                        // A 4-character id gets a toast and sends no request; ids of 5 to 15
                        // characters go on to the server check.
                        if(idLength < mIDMinLength) {
                            String errorString = mContext.getResources().getString(R.string.students_create_student_short_id, mIDMinLength);
                            Log.d(TAG, "errorString" + errorString);
                            ErrorDialog.showGeneralToast(errorString);
                            
                            return;
                        }
                        
                        if(idLength > mIDMaxLength) {
                            String errorString = mContext.getResources().getString(R.string.students_create_student_short_id, mIDMinLength, mIDMaxLength);
                            Log.d(TAG, "errorString" + errorString);
                            ErrorDialog.showGeneralToast(errorString);
                            
                            return;
                        }
                    }
                
                    if(mode == MODE.CREATE) {
                        // Create mode checks the login id first. requestMember is called later
                        // from mHandler, and only when that check returns code 200.
                        changeLayout(true);
                        
                        requestCheckByLoginId(mStudentId.getText().toString());
                    } else {
                        changeLayout(true);
                        
                        // Edit mode skips the id check. The update branch of requestMember does
                        // not use the login id passed here, so the hidden field's text does not
                        // matter.
                        requestMember(mStudentId.getText().toString(), mStudentName.getText().toString(), mStudentMemo.getText().toString(), mImageUri, receivedMemberObj.getId());
                    }
            } else if(v.getId() == R.id.lms_students_create_student_image) {
                // Either branch opens the photo picker through changeProfileImage.
                if(mProfileResourceId == R.drawable.add_img_student_selector) {
                    changeProfileImage(true);
                } else {
                    changeProfileImage(false);
                }
            } else if(v.getId() == R.id.lms_students_create_student_delete_image) {
                mStudentImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lms_popup_no_picture));
                mProfileResourceId = R.drawable.add_img_student_selector;
                mImageUri = null;
            } else if(v.getId() == R.id.lms_students_craete_students_select_category_btn) {
                startSelectCategories();
            }
        }
    };
    
    /**
     * Passes the currently chosen categories to the picker as AlreadyRegisterCategoryList,
     * converted to StudentCategorys with id, type, count and name.
     */
    public void startSelectCategories() {
        Intent intent = new Intent(mContext, StudentsSelectCategoryDialog.class);
        intent.putExtra("TYPE", "CreateStudent");
        
        // Create Student
        if(mode != MODE.UPATE) {
            ArrayList<StudentCategorys> studentCategorys = new ArrayList<StudentCategorys>();
            
            for(int i = 0; i < categories.size(); i++) {
                StudentCategorys obj = new StudentCategorys();
                
                obj.setCategoryId(categories.get(i).getCategoryId());
                obj.setCategoryType(categories.get(i).getCategoryType());
                obj.setCount(categories.get(i).getCategoryCount());
                obj.setName(categories.get(i).getCategoryName());
                
                studentCategorys.add(obj);
            }
            
            intent.putParcelableArrayListExtra("AlreadyRegisterCategoryList", studentCategorys);
        } else {
            ArrayList<StudentCategorys> studentCategorys = new ArrayList<StudentCategorys>();
            
            // In edit mode before any picker result, the member's original categories are passed.
            // After a picker result, the merged working list is passed instead.
            if(!isNewCategoryChecked) {
                if(receivedMemberObj.getStudentCategorys() != null) {
                    studentCategorys.addAll(receivedMemberObj.getStudentCategorys());
                }
            } else {
                if(categories != null) {
                    for(int i = 0; i < categories.size(); i++) {
                        StudentCategorys obj = new StudentCategorys();
                        
                        obj.setCategoryId(categories.get(i).getCategoryId());
                        obj.setCategoryType(categories.get(i).getCategoryType());
                        obj.setCount(categories.get(i).getCategoryCount());
                        obj.setName(categories.get(i).getCategoryName());
                        
                        studentCategorys.add(obj);
                    }
                }
            }
            
            intent.putParcelableArrayListExtra("AlreadyRegisterCategoryList", studentCategorys);
        }
        
        startActivityForResult(intent, DIALOG_RESULT_SET_CATEGORY);
    }
    
    /**
     * Launches the icon picker. Its RESULT_OK intent carries CONTENTS_TYPE and a CropImage path
     * that onActivityResult reads.
     */
    public void changeProfileImage(boolean isNoImage) {
        Intent intent = new Intent(mContext, CourseChangeIconDialog.class);
        intent.putExtra("TYPE", "StudentsCreateStudentDialog");
        startActivityForResult(intent, DIALOG_RESULT_SET_PHOTO);
    }
    
    /**
     * Deletes the temporary crop file, hides the keyboard and returns RESULT_CANCELED.
     * isCreateCategory is included so the caller learns a category was created even when no
     * student was saved.
     */
    public void activityFinish() {
        
        if(cropImagePath != null) {
            File file = new File(cropImagePath);
            
            if(file.exists()) {
                file.delete();
            }
        }
        
        showKeyboard(false);
        
        Intent intent = new Intent();
        
        intent.putExtra("isCreateCategory", isCreateCategory);
        
        setResult(RESULT_CANCELED, intent);
        finish();
    }
    
    public void showKeyboard(boolean show) {
        if(show) {
            SoftInputUtil.showKeyboard(mContext, getCurrentFocus());
        } else {
            SoftInputUtil.hideKeyboard(mContext, getCurrentFocus());
        }
    }
    
    /**
     * Routes Back through activityFinish so that the cleanup and the result intent also happen
     * there; returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {        
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            activityFinish();
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled picker leaves all state as it was.
        super.onActivityResult(requestCode, resultCode, data);
        
        if(resultCode == RESULT_OK) {
            switch(requestCode) {
            case DIALOG_RESULT_SET_PHOTO:
                // Any successful photo result leaves the placeholder state, even if the type
                // matches none of the branches below.
                mProfileResourceId = -1;
                
                // The Gallery, Camera and Snote branches do the same work. Each deletes the
                // previous crop file, adopts the new CropImage path as both cropImagePath and
                // mImageUri, and displays it.
                if(data.getStringExtra(CONTENTS_TYPE).equalsIgnoreCase("Gallery")) {
                    // Deleting the old file first keeps at most one crop file on disk for this
                    // screen.
                    if(cropImagePath != null) {
                        File file = new File(cropImagePath);
                        
                        if(file.exists()) {
                            file.delete();
                        }
                    }
                    
                    if(data.getStringExtra("CropImage") != null) {                        
                        cropImagePath = data.getStringExtra("CropImage");
                        mImageUri = cropImagePath;
                        
                        if(cropImagePath != null) {
                            Uri galleryUri = Uri.parse(cropImagePath);
                            
                            if(galleryUri != null) {
                                mStudentImage.setImageURI(galleryUri);
                            }
                        }
                    }
                } else if(data.getStringExtra(CONTENTS_TYPE).equalsIgnoreCase("Camera")) {
                    if(cropImagePath != null) {
                        File file = new File(cropImagePath);
                        
                        if(file.exists()) {
                            file.delete();
                        }
                    }
                    
                    if(data.getStringExtra("CropImage") != null) {                        
                        cropImagePath = data.getStringExtra("CropImage");
                        mImageUri = cropImagePath;
                        
                        if(cropImagePath != null) {
                            Uri galleryUri = Uri.parse(cropImagePath);
                            
                            if(galleryUri != null) {
                                mStudentImage.setImageURI(galleryUri);
                            }
                        }
                    }
                } else if(data.getStringExtra(CONTENTS_TYPE).equalsIgnoreCase("Snote")) {
                    if(cropImagePath != null) {
                        File file = new File(cropImagePath);
                        
                        if(file.exists()) {
                            file.delete();
                        }
                    }
                    
                    if(data.getStringExtra("CropImage") != null) {                        
                        cropImagePath = data.getStringExtra("CropImage");
                        mImageUri = cropImagePath;
                        
                        if(cropImagePath != null) {
                            Uri galleryUri = Uri.parse(cropImagePath);
                            
                            if(galleryUri != null) {
                                mStudentImage.setImageURI(galleryUri);
                            }
                        }
                    }
                }

                break;
            case DIALOG_RESULT_SET_CATEGORY:
                if(data != null) {
                    List<StudentsCategoriesObject> resultCategories = new ArrayList<StudentsCategoriesObject>();
                    // Once set, this makes later category actions use categories rather than the
                    // member's original list.
                    isNewCategoryChecked = true;
                    
                    // When the picker created a category, its returned list is extended with an
                    // entry for the new category, built from the NewCategoryId and NewCategoryName
                    // extras.
                    if(data.getBooleanExtra("isCreateCategory", false)) {
                        isCreateCategory = true;
                        
                        if(resultCategories != null) {
                            resultCategories.clear();
                        }
                        
                        // Replaces the empty list created above with the picker's list.
                        resultCategories = data.getParcelableArrayListExtra("Categories");
                        newCategoryId = data.getIntExtra("NewCategoryId", -1);
                        String newCategoryName = data.getStringExtra("NewCategoryName");
                        StudentsCategoriesObject newCategoryObj = new StudentsCategoriesObject();
                        newCategoryObj.setCategoryId(newCategoryId);
                        newCategoryObj.setCategoryName(newCategoryName);
                        // Type 1 is the type that checkIsAlreadyRegisterData strips, so this entry
                        // is replaced rather than duplicated when the picker returns again.
                        newCategoryObj.setCategoryType(1);
                        
                        resultCategories.add(newCategoryObj);
                        
                        checkIsAlreadyRegisterData(resultCategories);
                        
                        // Each category is shown with its count. For example, Math with count 3
                        // and Art with count 0 give "Math(3), Art(0)"; if both lists are empty,
                        // the not-assigned text is shown.
                        if(categories.size() == 0 && (resultCategories == null || resultCategories.size() == 0)) {
                            mCategory.setText(mContext.getResources().getString(R.string.students_not_assigned_category));
                        } else {
                            StringBuilder categoryInfoSB = new StringBuilder();
                            
                            if(categories != null && categories.size() > 0) {
                                for(int i = 0; i < categories.size(); i++) {
                                    String categoryInfo = categories.get(i).getCategoryName() + "(" + categories.get(i).getCategoryCount() + ")";
                                    categoryInfoSB.append(categoryInfo);
                                    
                                    if(i != (categories.size() - 1)) {
                                        categoryInfoSB.append(", ");
                                    }
                                }
                            }
                            
                            mCategory.setText(categoryInfoSB.toString());
                        }
                    } else {
                        if(resultCategories != null) {
                            resultCategories.clear();
                        }
                        
                        // A result without a created category clears the flag left by any earlier
                        // result.
                        isCreateCategory = false;
                        resultCategories = data.getParcelableArrayListExtra("Categories");
                        
                        checkIsAlreadyRegisterData(resultCategories);
                        
                        if(categories.size() == 0 && (resultCategories == null || resultCategories.size() == 0)) {
                            mCategory.setText(mContext.getResources().getString(R.string.students_not_assigned_category));
                        } else {
                            StringBuilder categoryInfoSB = new StringBuilder();
                            
                            if(categories != null && categories.size() > 0) {
                                for(int i = 0; i < categories.size(); i++) {
                                    String categoryInfo = categories.get(i).getCategoryName() + "(" + categories.get(i).getCategoryCount() + ")";
                                    categoryInfoSB.append(categoryInfo);
                                    
                                    if(i != (categories.size() - 1)) {
                                        categoryInfoSB.append(", ");
                                    }
                                }
                            }
                            
                            mCategory.setText(categoryInfoSB.toString());
                        }
                    }
                }
                
                break;
            }
        }
    }
    
    /**
     * Removes every type-1 entry from categories and then appends all picker results, so entries
     * of other types survive the merge. For example, [X type 1, Y type 2] merged with [Z] gives
     * [Y, Z]. The removal loop runs backwards so that removing an item does not shift indexes
     * still to be visited.
     */
    public void checkIsAlreadyRegisterData(List<StudentsCategoriesObject> resultCategories) {   
        for(int i = categories.size() - 1; i >= 0; i--) {
            if(categories.get(i).getCategoryType() == 1) {
                categories.remove(i);
            }
        }
        
        for(int i = 0; i < resultCategories.size(); i++) {
            categories.add(resultCategories.get(i));
        }
    }
    
    /**
     * Keeps id, name and memo in the shared "LMS_PREFERENCE" store.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        pref = new CommonPreference(mContext, "LMS_PREFERENCE");
        
        pref.setStringPreference("StudentsCreateStudentDialog.id", mStudentId.getText().toString());
        pref.setStringPreference("StudentsCreateStudentDialog.name", mStudentName.getText().toString());
        pref.setStringPreference("StudentsCreateStudentDialog.memo", mStudentMemo.getText().toString());
    }
    
    /**
     * Rebuilds the layout in place and restores what the user had entered: the three texts, the
     * category text and the categories list object.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        String keptId = mStudentId.getText().toString();
        String keptName = mStudentName.getText().toString();
        String keptMemo = mStudentMemo.getText().toString();
        CharSequence keptCategoryText = mCategory.getText();
        // Keeps the current list object, so the new list that makeList assigns does not touch it.
        ArrayList<StudentsCategoriesObject> keptCategories = categories;
        
        setContentView(R.layout.lms_students_create_student);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        mContext = getBaseContext();
        
        findLayout();
        // makeList replaces categories with an empty list; in update mode initWidget refills it
        // from receivedMemberObj. Picker results are put back afterwards.
        makeList();
        initWidget();
        // Without a picker result, the state that initWidget rebuilt is already right, so the kept
        // values are only restored once the picker has been used.
        if(isNewCategoryChecked) {
            categories = keptCategories;
            mCategory.setText(keptCategoryText);
        }
        setEventHandler();
        
        // Focus goes to the first editable field of the current mode, since the id field is hidden
        // in edit mode.
        if(mode == MODE.CREATE) {
            mStudentId.requestFocus();
        } else {
            mStudentName.requestFocus();
        }
        
        showKeyboard(true);
        
        // The texts typed before the change are restored after setEventHandler, so the watchers
        // run and recompute the save button state.
        try {
            mStudentId.setText(keptId);
            mStudentName.setText(keptName);
            mStudentMemo.setText(keptMemo);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * true shows the progress view and disables Save while a request runs. false shows the form
     * and enables Save whatever the field contents are.
     */
    public void changeLayout(boolean isLoading) {
        if(isLoading) {
            mProgressLayout.setVisibility(View.VISIBLE);
            mDataLayout.setVisibility(View.GONE);
            
            if(mSave != null) {
                mSave.setEnabled(false);
            }
        } else {
            mProgressLayout.setVisibility(View.GONE);
            mDataLayout.setVisibility(View.VISIBLE);
            
            if(mSave != null) {
                mSave.setEnabled(true);
            }
        }
    }
    
    /**
     * Sends a GET with loginId as a form parameter. The reply comes back to updateResult under
     * MEMBER_CHECK_LOGIN_ID. If the factory returns no connection manager, nothing is sent.
     */
    public void requestCheckByLoginId(String loginId) {
        RequestParam params = new RequestParam();
        params.addParam("loginId", loginId);
        
        StudentsResponseHandler handler = new StudentsResponseHandler(this, this, "checkByLoginId");
        ConnectionManager connManager = ConnectionManagerFactory.getInstance();
        
        if (null != connManager)
            connManager.placeRequest(this, RequestURL.MEMBER_CHECK_LOGIN_ID, MethodType.GET,
                    RequestURL.getURL(RequestURL.MEMBER_CHECK_LOGIN_ID), params, handler, 
                    "checkByLoginId", "application/x-www-form-urlencoded");
    }
    
    /**
     * Builds a CreateStudent in create mode or an UpdateStudent in edit mode, serialises it with
     * Gson, URL-encodes it as UTF-8 and wraps it under the key "member" through JsonUtil. The
     * result goes to requestMultipartType together with the image path.
     */
    public void requestMember(String loginId, String name, String memo, String fileUri, int memberId) {
        String jsonData = "";
        Gson gson = new Gson();

        if(mode == MODE.CREATE) {
            CreateStudent member = new CreateStudent();
            member.setLoginId(loginId);
            member.setName(name);
            member.setMemo(memo);
            member.setMemberType(2);
            member.setHasAdminRole(false);
            
            // Every chosen category is sent by id; for example, ids 4 and 7 become two
            // StudentCategoryIdObject entries. Only when the list is empty is a newly created
            // category id sent alone.
            if(categories != null && categories.size() > 0) {
                List<StudentCategoryIdObject> studentCategorys = new ArrayList<StudentCategoryIdObject>();
                
                for(int i = 0; i < categories.size(); i++) {
                    StudentCategoryIdObject obj = new StudentCategoryIdObject();
                    obj.setCategoryId(categories.get(i).getCategoryId());
                    
                    studentCategorys.add(obj);
                }
                
                member.setStudentCategorys(studentCategorys);
            } else if(newCategoryId > -1) {
                List<StudentCategoryIdObject> studentCategorys = new ArrayList<StudentCategoryIdObject>();
                StudentCategoryIdObject obj = new StudentCategoryIdObject();
                obj.setCategoryId(newCategoryId);
                
                studentCategorys.add(obj);
                
                member.setStudentCategorys(studentCategorys);
            }
            
            try {
                // UTF-8 is always supported by the JVM, so this catch is not reached in practice;
                // if it were, jsonData would stay empty and would still be sent.
                jsonData = JsonUtil.getJsonSetObjText("member", URLEncoder.encode(gson.toJson(member), "UTF-8"));
            } catch(UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            UpdateStudent member = new UpdateStudent();
            member.setMemberId(memberId);
            member.setName(name);
            member.setMemo(memo);
            member.setHasAdminRole(false);
            
            if(categories != null && categories.size() > 0) {
                List<StudentCategoryIdObject> studentCategorys = new ArrayList<StudentCategoryIdObject>();
                
                for(int i = 0; i < categories.size(); i++) {
                    StudentCategoryIdObject obj = new StudentCategoryIdObject();
                    obj.setCategoryId(categories.get(i).getCategoryId());
                    
                    studentCategorys.add(obj);
                }
                
                member.setStudentCategorys(studentCategorys);
            } else if(newCategoryId > -1) {
                List<StudentCategoryIdObject> studentCategorys = new ArrayList<StudentCategoryIdObject>();
                StudentCategoryIdObject obj = new StudentCategoryIdObject();
                obj.setCategoryId(newCategoryId);
                
                studentCategorys.add(obj);
                
                member.setStudentCategorys(studentCategorys);
            }
            
            try {
                jsonData = JsonUtil.getJsonSetObjText("member", URLEncoder.encode(gson.toJson(member), "UTF-8"));
            } catch(UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        
        Log.e(TAG, "jsonData = " + jsonData);
        
        requestMultipartType(jsonData, fileUri);
    }
    
    /**
     * Chooses the command by mode, appends the encoded JSON to that command's URL, and sends the
     * JSON again as the jsonString part. The image is added as the imageFile part when a path
     * exists.
     */
    public void requestMultipartType(String jsonData, String uri) {
        int command;
        
        if(mode == MODE.CREATE) {
            command = 12288;
        } else {
            command = 12291;
        }
        
        String uploadUrl = RequestURL.getURL(command) + jsonData;        
        MultiPartContentContainer container = new MultiPartContentContainer();
        String fileName;
        
        container.AddMultiPartContent("jsonString", null, "form-data", jsonData);
        
        if(uri != null) {
            // The part's file name is the text after the last slash, so "a/b/photo.jpg" gives
            // "photo.jpg". A path with no slash gives index -1, so the whole string is used.
            int index = uri.lastIndexOf("/");        
            fileName = uri.substring(index + 1);
    
            container.AddMultiPartContent("imageFile", "application/octet-stream", "form-data", fileName, uri);
        }
        
        // The upload count is registered before the upload starts, using the same part list.
        mContentsFileManager.addUploadCountForMultipart(container.getInfos());
        
        // Edit mode uploads with PUT. Completion or failure comes back to mHandler as
        // RESULT_UPDATE_LIST or RESULT_UPLOAD_FAIL.
        if(mode == MODE.UPATE) {
            mContentsFileManager.startUploadWithPUT(command, uploadUrl, container);
        } else {
            mContentsFileManager.startUpload(command, uploadUrl, container);
        }
    }

    /**
     * Turns a network result into a handler message so that the follow-up work runs in mHandler. A
     * null result is ignored, and a response of another type is logged and dropped. arg1 always
     * carries the result code; for create and update, arg2 carries the member id and obj the
     * result message.
     */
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
            case RequestURL.MEMBER_CHECK_LOGIN_ID:
                msg = mHandler.obtainMessage(RESULT_CHECK_BY_LOGIN_ID);
                
                if (resp != null) {
                    msg.obj = resp.getResultMessage();
                }
                break;
            case RequestURL.MEMBER_CREATE_MEMBER:
                msg = mHandler.obtainMessage(RESULT_UPDATE_MEMBER);
                
                if (resp != null) {
                    Log.e(TAG, "msg.obj  = " + msg.obj);
                    msg.arg2 = resp.getMemberId();
                    msg.obj = resp.getResultMessage();
                }
                break;
            case RequestURL.MEMBER_UPDATE_MEMBER:
                msg = mHandler.obtainMessage(RESULT_UPDATE_MEMBER);
                
                if (resp != null) {
                    msg.arg2 = resp.getMemberId();
                    msg.obj = resp.getResultMessage();
                }
                break;
            default:
                // Any other command is posted as 10002, which mHandler handles only by restoring
                // the form.
                msg = mHandler.obtainMessage(10002);
                break;
            }

            msg.arg1 = resultObject.code;
            
            mHandler.sendMessage(msg);
        }
    }
    
    /**
     * Receives both the messages from updateResult and the upload messages from
     * ContentsFileManager, whose parent handler was set in makeList.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch(msg.what){
            case RESULT_CHECK_BY_LOGIN_ID:
                // Only code 200 from the id check goes on to send the member. Create mode passes
                // member id 0, and any other code restores the form so the user can change the id.
                if(msg.arg1 == 200) {
                    if(mode == MODE.CREATE) {
                        requestMember(mStudentId.getText().toString(), mStudentName.getText().toString(), mStudentMemo.getText().toString(), mImageUri, 0);
                    } else {
                        requestMember(mStudentId.getText().toString(), mStudentName.getText().toString(), mStudentMemo.getText().toString(), mImageUri, receivedMemberObj.getId());
                    }

                } else {
                    changeLayout(false);
                }
                
                break;
            // When the upload completes, the crop file is deleted and RESULT_OK is returned with
            // isCreateCategory and the student's name.
            case ContentsFileManager.RESULT_UPDATE_LIST: {
                if(cropImagePath != null) {
                    File file = new File(cropImagePath);
                    
                    if(file.exists()) {
                        file.delete();
                    }
                }
                
                Intent intent = new Intent();
                
                intent.putExtra("isCreateCategory", isCreateCategory);
                intent.putExtra("CreateStudentName", mStudentName.getText().toString());
                
                setResult(RESULT_OK, intent);
                finish();
                
                break;
            }
            // The crop file is deleted whatever the code is. Code 200 returns RESULT_OK; any other
            // code restores the form so the user can try again.
            case RESULT_UPDATE_MEMBER:
                if(cropImagePath != null) {
                    File file = new File(cropImagePath);
                    
                    if(file.exists()) {
                        file.delete();
                    }
                } 
                
                if(msg.arg1 == 200) {
                    Intent intent = new Intent();
                    
                    intent.putExtra("isCreateCategory", isCreateCategory);
                    
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    changeLayout(false);
                }
                
                break;
            // A failed upload only brings back the form and re-enables Save.
            case ContentsFileManager.RESULT_UPLOAD_FAIL:
                changeLayout(false);
                break;
            case 10002:
                changeLayout(false);
                break;
            }
        }
    };
    
    /**
     * Looks for a cached copy of the member photo under ".Student/". A non-empty cached file is
     * shown, and its path becomes mImageUri, so saving sends it again. Otherwise a download starts
     * with this activity as listener, and onDownload only updates mProfileResourceId.
     */
    private void setIDPicture(ImageView stduentThumb, String imageURL) {
    	if(imageURL != null) {
    		File file = FileManager.getLocalFileLocation(".Student/", imageURL);

            if (file.exists() && file.length() > 0) {
            	mImageUri = file.getAbsolutePath();
            	stduentThumb.setImageDrawable(FileManager.getImageFromLocal(file));
            } else {
            	FileProgressInfo info = new FileProgressInfo(6409, imageURL, file.length(), file.getTotalSpace());
            	info.setCurrentSize(0);
            	
            	try {
    				FileManager.startDownloadContents(this, imageURL, file, info);
    			} catch (NetException e) {
    				e.printStackTrace();
    			}
            }
    	}
	}
    
    /**
     * DONE marks a picture as present; a STOPPED status or any other status puts back the
     * placeholder state.
     */
    @Override
    public void onDownload(long requestId, int privateId, IOnDownloadListener.Status status, int downloadedSize, NetException exception, Object tag) {
        if(status == IOnDownloadListener.Status.DONE){
            mProfileResourceId = -1;
        } else if(status == IOnDownloadListener.Status.STOPPED){
            mProfileResourceId = R.drawable.add_img_student_selector;
        } else {
            mProfileResourceId = R.drawable.add_img_student_selector;
        }
    }
}
