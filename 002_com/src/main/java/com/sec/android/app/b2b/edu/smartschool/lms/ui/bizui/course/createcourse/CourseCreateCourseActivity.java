/*
 * Builds the screen where a teacher creates a course. The course name is prefilled with a unique
 * default, and the teacher adds an overview, an icon (a random preset, a chosen preset, or a
 * cropped image) and students picked in StudentsActivity. Done and save-and-start both serialize
 * the form to JSON and upload it as multipart content through ContentsFileManager. mHandler
 * receives the upload result and either returns the new course id to the caller or opens
 * CourseDetailActivity. The methods share the students list, curIconType, presetIconId,
 * iconFilePath and isSaveAndStart, so the icon and student results must arrive before an upload is
 * started.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.createcourse;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MultiPartContentContainer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.RequestCreateCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ColorMapper;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonPreference;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseDetailActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.LoadingProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.StudentsActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentMemberId;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CourseCreateCourseActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "CourseCreateCourseActivity";

    /**
     * Icon modes held in curIconType: with PRESET the request carries presetIconId as iconId, and
     * with OTHERS the image at iconFilePath is uploaded as an "imageFile" part.
     */
    private final int CURRENT_ICON_TYPE_PRESET = 100;
    private final int CURRENT_ICON_TYPE_OTHERS = 101;
    /**
     * Request codes given to startActivityForResult; onActivityResult switches on them to tell the
     * icon dialog, the student picker and the course detail screen apart.
     */
    private final int DIALOG_RESULT_SET_CHANGE_COURSE_ICON = 104;
    private final int DIALOG_RESULT_ADD_STUDENTS = 105;
    private final int RESULT_FROM_COURSE_DETAIL_TO_REFRESH_LAUNCHER = 106;

    private ImageButton mImageIcon = null;
    private ImageView mPresetIcon = null;
    private EditText mCourseName = null;
    private Button mAddStudent = null;
    private EditText mOverview = null;
    private TextView mAddedStudent = null;
    private ContentsFileManager mContentsFileManager;
    private Context mContext;
    private LinearLayout mMovedLinear = null;
    /**
     * Chooses the vertical offset of mMovedLinear when students are added: 180dp the first time
     * and 230dp on every later result.
     */
    private boolean firstAdded = true;

    private MenuItem mActionDone;
    private MenuItem mActionSaveAndStart;
    /**
     * Set only on the save-and-start path and read by mHandler on success, where it decides
     * between returning the course id and opening the detail screen.
     */
    private boolean isSaveAndStart = false;
    /**
     * True while the icon is a randomly chosen preset; once the user picks an icon, the icon
     * dialog is opened with isRandomIcon=false.
     */
    private boolean isRandomIcon = true;

    private int presetIconId;
    private int courseId;
    private int curIconType;
    /**
     * Path of the cropped image, used only while curIconType is OTHERS; a preset upload resets it
     * to null.
     */
    private String iconFilePath = null;
    private CommonPreference pref;
    /**
     * Only used as the format argument for the course-name hint.
     */
    private int mCourseId = 1;
    /**
     * The launching intent, reused as the result intent so the extras put on it reach the caller.
     */
    private Intent mIntent = null;
    boolean mIsFullScreen = true;

    /**
     * Extra key carrying the chosen preset icon id back from the icon dialog; a missing value is
     * read as -1.
     */
    public static final String SELECTED_ICON_POSITION   = "selected_icon_name";
    public static final String CONTENTS                 = "contents";
    public static final String CONTENTS_TYPE            = "contents_type";




    @Override
    public void onCreate(Bundle savedInstanceState) {

        setActionbarOption(R.drawable.tw_ic_ab_back, getApplicationContext()
                .getResources().getString(
                        R.string.actionbar_popup_title_create_course), this);
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Only medium and xhigh densities go fullscreen. setFlags sets FLAG_FULLSCREEN and,
        // because FLAG_LAYOUT_IN_SCREEN is in the mask but not in the flags, clears that flag.
        switch (dm.densityDpi) {
        case DisplayMetrics.DENSITY_MEDIUM:
            getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            break;

        case DisplayMetrics.DENSITY_XHIGH:
            getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            break;
        }



        // Views must exist before findLayout, and the later setup calls read the fields that
        // findLayout fills. setCourseName runs after the watcher is attached, so its setText fires
        // the watcher before the menu items exist.
        setContentView(R.layout.lms_create_course_activity);
        mContext = this;
        mIntent = getIntent();
        findLayout();
        setDefaultIcon();
        setEventListener();
        setCourseName();
        setTitle(getApplicationContext().getResources().getString(
                R.string.actionbar_popup_title_create_course));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Besides the normal bundle state, copies the current name and description text into the
        // "LMS_PREFERENCE" store under class-prefixed keys.
        pref = new CommonPreference(mContext, "LMS_PREFERENCE");
        pref.setStringPreference("CourseCreateCourseActivity.courseName", mCourseName.getText().toString());
        pref.setStringPreference("CourseCreateCourseActivity.description", mOverview.getText().toString());

    }



    @Override
    protected void onResume() {
        super.onResume();
    }


    private void findLayout() {
        mImageIcon = (ImageButton) findViewById(R.id.create_course_icon_image);
        mPresetIcon = (ImageView) findViewById(R.id.create_course_icon_preset);
        mCourseName = (EditText) findViewById(R.id.create_course_etxt_course_name);
        mCourseName.setHint(getString(R.string.course_create_course_hint_example, mCourseId));
        mAddStudent = (Button) findViewById(R.id.create_course_btn_add_student);
        mOverview = (EditText) findViewById(R.id.create_course_etxt_overview);
        mAddedStudent = (TextView) findViewById(R.id.create_course_added_student_number);
        mMovedLinear = (LinearLayout)  findViewById(R.id.create_course_student_added_linear);
        mContentsFileManager = new ContentsFileManager(this);
        // Upload results come back to mHandler as message codes 200 (success) and 1803 (failure).
        mContentsFileManager.setParentHandler(mHandler);
    }

    private void setDefaultIcon() {
        // Requires at least two default icons, since nextInt(0) throws. With a length of 10,
        // nextInt(9)+1 yields 1 to 9.
        Random random = new Random();

        // Index 0 is never picked as the random icon
        int randomId = random.nextInt(ColorMapper.getDefaultIconLength() - 1) + 1;

        mImageIcon.setVisibility(View.GONE);
        mPresetIcon.setVisibility(View.VISIBLE);
        // The shown image comes from the selection index, while the id stored for the request is
        // mapped separately through getPresetIconId.
        mPresetIcon.setImageResource(ColorMapper.getPresetIconForSelectIcon(randomId));

        presetIconId = ColorMapper.getPresetIconId(randomId);
        curIconType = CURRENT_ICON_TYPE_PRESET;
    }

    private void setCourseName() {

        // Uses the user name, "_" and the localized course word plus a space as the prefix, then
        // appends the first two-digit counter whose full name is not already taken, ignoring case.
        // If "T_Course 01" and "t_course 02" exist, count goes 1, 2, 3 and the field gets
        // "T_Course 03"; past 99 the counter simply grows to three digits.
        String courseName = LMSBasicInfo.getUserName() + "_"
                + mContext.getResources().getString(
                        R.string.course_course_txt)
                + " ";
        int count = 1;

        while (containsIgnoreCase(LMSBasicInfo.getCourseNameList(),
                courseName + String.format("%02d", count)))
            count++;

        mCourseName.setText(courseName + String.format("%02d", count));
    }

    /**
     * A null list, or a null element reached before any match, throws NullPointerException inside
     * the loop; it is caught and the method returns false, so later elements are not checked.
     */
    private boolean containsIgnoreCase(List<String> stringList, String string) {

        boolean found = false;

        try {
            for (String element : stringList)
                if (element.equalsIgnoreCase(string))
                    return true;


        } catch (NullPointerException e) {

        }

        return found;
    }

    private void setEventListener() {
        mImageIcon.setOnClickListener(this);
        mPresetIcon.setOnClickListener(this);
        mAddStudent.setOnClickListener(this);
        mCourseName.addTextChangedListener(watcher);
        // The character filter runs first, then the 50-character length limit.
        mCourseName.setFilters(new InputFilter[] {filters, filters_textLength});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_course, menu);
        mActionDone = menu.findItem(R.id.menu_create_course_done);
        mActionSaveAndStart = menu.findItem(R.id.menu_create_course_save_and_start);
        // Save-and-start starts disabled; the watcher and the student result enable it only when
        // students are selected and the name is not empty.
        mActionSaveAndStart.setEnabled(false);

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case R.id.menu_create_course_cancel:
        case android.R.id.home:
            finish();
            break;
        case R.id.menu_create_course_done:
            // When LMSBasicInfo already knows this name, no request is sent and the item does
            // nothing more here.
            if (!LMSBasicInfo.hasCourseName(mCourseName.getText().toString()))
                requestCreateCourseData();
            break;
        case R.id.menu_create_course_save_and_start:
            if (!LMSBasicInfo.hasCourseName(mCourseName.getText().toString()))
                requestSaveAndStartCourse();
            break;
        default:
            break;
        }

        // Every item, handled or not, is also passed to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Member ids of the selected students, replaced as a whole on each picker result. They are
     * sent in the course JSON and passed back to the picker as the current selection.
     */
    private ArrayList<StudentMemberId> students = new ArrayList<StudentMemberId>();

    private void requestCreateCourseData() {
        // Wraps the serialized course under a "course" key before it is sent.
        String jsonData = JsonUtil.getJsonSetObjText("course", getJsonData());

        requestCreateCourse(jsonData);
    }

    private String getJsonData() {

        RequestCreateCourseInfo course = new RequestCreateCourseInfo();

        String courseName = mCourseName.getText().toString();
        String overview = mOverview.getText().toString();
        try {

            course.setTeacherId(LMSBasicInfo.getId());

            course.setCourseName(URLEncoder.encode(escape(courseName), "UTF-8"));
            course.setDescription(URLEncoder.encode(escape(overview), "UTF-8"));


            course.setStudents(students);
            if (curIconType == CURRENT_ICON_TYPE_PRESET) {
                course.setIconId(presetIconId);
            }

            Gson gson = new Gson();
             return gson.toJson(course);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }


    private void requestCreateCourse(String jsonData) {
        try {
            // The progress dialog stays up until mHandler reports success or failure, or an
            // exception here hides it.
            LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, true);

            String url = RequestURL.getURL(RequestURL.COURSE_CREATE);
            // The JSON is sent twice: appended to the COURSE_CREATE URL and as the "jsonString"
            // form part.
            url = url + jsonData;

            MultiPartContentContainer files = new MultiPartContentContainer();
            files.AddMultiPartContent("jsonString", "application/json", "form-data", jsonData);

            if (curIconType == CURRENT_ICON_TYPE_OTHERS) {

                // The upload file name is the last path segment: "/a/b/icon.png" gives "icon.png".
                // A path without "/" gives lastIndexOf -1, so substring(0) keeps the whole path.
                int length = iconFilePath.lastIndexOf("/");
                String iconfileName = iconFilePath.substring(length + 1);

                files.AddMultiPartContent("imageFile", "multipart/form-data", "form-data", iconfileName, iconFilePath);

            } else {
                // Dropping the path here means a gallery image chosen earlier and then replaced by
                // a preset is not uploaded later.
                iconFilePath = null;
            }

            // The upload count is registered from the part list before the transfer starts.
            mContentsFileManager.addUploadCountForMultipart(files.getInfos());
            mContentsFileManager.startUpload(1281, url, files);
        } catch (Exception e) {
            LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
            e.printStackTrace();
        }
    }


    private void requestSaveAndStartCourse() {

        // The flag must be set before the shared create path starts, because mHandler reads it
        // when the upload result arrives.
        isSaveAndStart = true;


        requestCreateCourseData();
    }


    private void addStudent() {
        Intent intent = new Intent(getBaseContext(), StudentsActivity.class);
        intent.putExtra("TYPE", "CreateCourse");
        // The current ids go out under "LIST", the same key the result is read from, so the picker
        // can show what is already selected.
        intent.putIntegerArrayListExtra("LIST", getIdArrayList(students));
        startActivityForResult(intent, DIALOG_RESULT_ADD_STUDENTS);
    }

    /**
     * Keeps the order of the selection.
     */
    private ArrayList<Integer> getIdArrayList(ArrayList<StudentMemberId> studentsIds) {
        ArrayList<Integer> returnArr = new ArrayList<Integer>();
        for (StudentMemberId data : studentsIds) {
            returnArr.add(data.getMemberId());
        }
        return returnArr;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancel, leaves the form state untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case DIALOG_RESULT_ADD_STUDENTS:
                ArrayList<Integer> studentList = data.getIntegerArrayListExtra("LIST");
                // Clearing first makes the result replace the old selection. If the list comes
                // back empty, students is emptied but the label, button text and layout offset
                // keep their previous state, because the block below is skipped.
                students.clear();
                for (int i = 0; i < studentList.size(); i++) {
                    StudentMemberId id = new StudentMemberId();
                    id.setMemberId(studentList.get(i));
                    students.add(id);
                    Log.e("studentList", "studentList.get(" + i + ") = " + studentList.get(i));
                }
                if (studentList.size() > 0) {
                    mAddedStudent.setVisibility(View.VISIBLE);
                    mAddedStudent.setText(getApplicationContext().getResources().getString(
                            R.string.course_selected_students,
                            studentList.size()));
                    // This check uses the raw length, while the watcher trims first, so a name of
                    // only spaces still enables save-and-start here.
                    if (mCourseName.getText().length() > 0)
                        mActionSaveAndStart.setEnabled(true);

                    mAddStudent.setText(R.string.course_edit_student_hint);
                    if (firstAdded) {
                        mMovedLinear.setY(DisplayUtil.ToPixel.dp(180));
                        firstAdded = false;
                    } else
                        mMovedLinear.setY(DisplayUtil.ToPixel.dp(230));
                }
                break;

            case DIALOG_RESULT_SET_CHANGE_COURSE_ICON:
                // A random choice rolls a new preset. Otherwise contents_type is matched ignoring
                // case: "Preset" stores the returned icon id, and "Gallery", "Camera" and "Snote"
                // are all handled alike by showing the cropped image path and marking it for
                // upload.
                boolean isRandom = data.getBooleanExtra("isRandomIcon", false);

                if (isRandom) {
                    setDefaultIcon();
                    isRandomIcon = true;
                }  else if( data.getStringExtra("contents_type").equalsIgnoreCase("Preset") ){
                    presetIconId = data.getIntExtra(SELECTED_ICON_POSITION, -1);
                    curIconType = CURRENT_ICON_TYPE_PRESET;
                    mPresetIcon.setVisibility(View.VISIBLE);
                    mImageIcon.setVisibility(View.GONE);
                    // The preset id is passed straight to getPresetIcon, unlike setDefaultIcon,
                    // which maps a selection index.
                    mPresetIcon.setImageResource(ColorMapper.getPresetIcon(presetIconId));
                    isRandomIcon = false;
                } else if( data.getStringExtra("contents_type").equalsIgnoreCase("Gallery") ){
                    curIconType = CURRENT_ICON_TYPE_OTHERS;
                    iconFilePath = data.getStringExtra("CropImage");
                    mPresetIcon.setVisibility(View.GONE);
                    mImageIcon.setVisibility(View.VISIBLE);
                    mImageIcon.setImageURI(Uri.parse(iconFilePath));
                    isRandomIcon = false;
                } else if( data.getStringExtra("contents_type").equalsIgnoreCase("Camera") ){
                    curIconType = CURRENT_ICON_TYPE_OTHERS;
                    iconFilePath = data.getStringExtra("CropImage");
                    mPresetIcon.setVisibility(View.GONE);
                    mImageIcon.setVisibility(View.VISIBLE);
                    mImageIcon.setImageURI(Uri.parse(iconFilePath));
                    isRandomIcon = false;
                } else if( data.getStringExtra("contents_type").equalsIgnoreCase("Snote") ){
                    curIconType = CURRENT_ICON_TYPE_OTHERS;
                    iconFilePath = data.getStringExtra("CropImage");
                    mPresetIcon.setVisibility(View.GONE);
                    mImageIcon.setVisibility(View.VISIBLE);
                    mImageIcon.setImageURI(Uri.parse(iconFilePath));
                    isRandomIcon = false;
                }
                break;

            case RESULT_FROM_COURSE_DETAIL_TO_REFRESH_LAUNCHER:
                // After the detail screen returns OK, the caller is told this was not a
                // save-and-start creation.
                mIntent.putExtra("isSaveAndStart", false);

                setResult(RESULT_OK, mIntent);
                finish();
                break;
            }

        }

    }


    private InputFilter filters_textLength = new InputFilter.LengthFilter(50);

    /**
     * Drops any inserted chunk that contains a backslash, or that equals exactly one of : / " * ?
     * < > |, and shows a toast; returning "" discards the input and null keeps it. A longer chunk
     * such as "a:b" equals none of the single characters, so only the backslash test catches
     * characters inside it.
     */
    private InputFilter filters = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {

            if (source.toString().contains("\\")) {
                  ErrorDialog.showGeneralToast(R.string.common_invalid_character);
                return "";
            } else if (source.equals(":")) {
                  ErrorDialog.showGeneralToast(R.string.common_invalid_character);
                return "";
            } else if (source.equals("/")) {
                  ErrorDialog.showGeneralToast(R.string.common_invalid_character);
                return "";
            } else if (source.equals("\"")) {
                ErrorDialog.showGeneralToast(R.string.common_invalid_character);
                return "";
            } else if (source.equals("*")) {
                ErrorDialog.showGeneralToast(R.string.common_invalid_character);
                return "";
            } else if (source.equals("?")) {
                ErrorDialog.showGeneralToast(R.string.common_invalid_character);
                return "";
            } else if (source.equals("<")) {
                ErrorDialog.showGeneralToast(R.string.common_invalid_character);
                return "";
            } else if (source.equals(">")) {
                ErrorDialog.showGeneralToast(R.string.common_invalid_character);
                return "";
            } else if (source.equals("|")) {
                ErrorDialog.showGeneralToast(R.string.common_invalid_character);
                return "";
            }

            return null;
        }
    };

    /**
     * Done is enabled when the trimmed name is not empty, and save-and-start also needs at least
     * one selected student. The null checks matter because the watcher fires during onCreate,
     * before onCreateOptionsMenu has created the items.
     */
    private TextWatcher watcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean isValidName = s.toString().trim().length() > 0;



            if (mActionDone != null) mActionDone.setEnabled(isValidName);

            if (mActionSaveAndStart != null) {
                if ( students != null && students.size() > 0 )

                    mActionSaveAndStart.setEnabled(isValidName);
                else
                    mActionSaveAndStart.setEnabled(false);
            }

        }
    };


    /**
     * Codes that ContentsFileManager posts to mHandler, which is registered in findLayout.
     */
    private static final int REPORT_UPLOAD_FILE_SUCCESS      = 200;
    private static final int REPORT_UPLOAD_FILE_FAIL         = 1803;


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {
            case REPORT_UPLOAD_FILE_SUCCESS:

                // On success msg.obj is treated as a list of strings whose first entry is the new
                // course id; a non-numeric entry makes parseInt throw.
                LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);

                ArrayList<String> contentId = new ArrayList<String>();
                contentId = (ArrayList<String>) msg.obj;

                courseId  = Integer.parseInt(contentId.get(0));

                // On save-and-start, the id goes back to the caller through mIntent. Otherwise the
                // course becomes the current selection, the detail screen opens, and this activity
                // finishes with RESULT_OK.
                if (isSaveAndStart) {
                        mIntent.putExtra("isSaveAndStart", true);
                        mIntent.putExtra("courseId", courseId);
                        setResult(RESULT_OK, mIntent);
                        finish();
                } else {
                    LMSBasicInfo.setCurSelectedCourseId(courseId);
                    LMSBasicInfo.setCurSelectedCourseName(mCourseName.getText().toString());

                    Intent i = new Intent(mContext, CourseDetailActivity.class);
                    i.putExtra("courseId", courseId);
                    i.putExtra("isCreated", true);

                    startActivityForResult(i, RESULT_FROM_COURSE_DETAIL_TO_REFRESH_LAUNCHER);
                    CourseCreateCourseActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    setResult(RESULT_OK);
                    finish();
                }
                break;

            // On failure only the dialog is hidden, so the form stays filled and the user can
            // submit again.
            case REPORT_UPLOAD_FILE_FAIL:
                Log.e(TAG, "upload failed.");
                LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);

                break;

            default:
                break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case 10000:
            finish();
            break;

        case R.id.create_course_icon_preset:
        case R.id.create_course_icon_image:
            // Both icon views open the same dialog, and its result is handled under
            // DIALOG_RESULT_SET_CHANGE_COURSE_ICON.
            Intent intent = new Intent(this, CourseChangeIconDialog.class);
            intent.putExtra("TYPE", "CourseCreateCourseActivity");

            if(!isRandomIcon){
                intent.putExtra("isRandomIcon", false);
            }

            startActivityForResult(intent, DIALOG_RESULT_SET_CHANGE_COURSE_ICON);
            break;

        case R.id.create_course_btn_add_student:
            addStudent();
            break;
        }
    }

    // Escapes backslashes and line breaks, and turns special characters into \\uXXXX sequences
    private String escape(String jsonString) {

        if( jsonString.contains("\\"))
            jsonString = jsonString.replace("\\", "\\\\");

        if( jsonString.contains("\n"))
            jsonString = jsonString.replace("\n", "\\n");

        if( jsonString.contains("\r") )
            jsonString = jsonString.replace("\r", "\\r");

        if( jsonString.contains(":"))
            jsonString = jsonString.replace(":", escapeSpecialChar(":"));

        if( jsonString.contains(";"))
            jsonString = jsonString.replace(";", escapeSpecialChar(";"));

        if( jsonString.contains("!"))
            jsonString = jsonString.replace("!", escapeSpecialChar("!"));

        if( jsonString.contains("?"))
            jsonString = jsonString.replace("?", escapeSpecialChar("?"));

        if( jsonString.contains("."))
            jsonString = jsonString.replace(".", escapeSpecialChar("."));

        if( jsonString.contains(","))
            jsonString = jsonString.replace(",", escapeSpecialChar(","));

        if( jsonString.contains("\""))
            jsonString = jsonString.replace("\"", escapeSpecialChar("\""));

        if( jsonString.contains("|"))
            jsonString = jsonString.replace("|", escapeSpecialChar("|"));

        if( jsonString.contains("<"))
            jsonString = jsonString.replace("<", escapeSpecialChar("<"));

        if( jsonString.contains(">"))
            jsonString = jsonString.replace(">", escapeSpecialChar(">"));

        if( jsonString.contains("{"))
            jsonString = jsonString.replace("{", escapeSpecialChar("{"));

        if( jsonString.contains("}"))
            jsonString = jsonString.replace("}", escapeSpecialChar("}"));

        if( jsonString.contains("["))
            jsonString = jsonString.replace("[", escapeSpecialChar("["));

        if( jsonString.contains("]"))
            jsonString = jsonString.replace("]", escapeSpecialChar("]"));

        return jsonString;
    }
    private String escapeSpecialChar(String specialChar){
        char[] specialcharArr = specialChar.toCharArray();

        String asciiString = "000" + Integer.toHexString(specialcharArr[0]);

        return "\\u" + asciiString.substring(asciiString.length() - 4);
    }

}
