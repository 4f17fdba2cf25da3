/*
 * Lets a teacher copy the currently selected course. setInitAction fills the screen from the
 * course list passed in the intent, and a GET request then loads that course's students; the Done
 * menu item posts the copy request. Both network replies come back through updateResult, which
 * tells them apart by command. A student-list reply replaces mStudents, and a copy reply hands the
 * new course id back to the caller and closes the screen. mStudents is shared state: the student
 * picker result also replaces it, and the copy request body sends it.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseCopyData;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.RequestCopyCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.StudentData;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.ResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ColorMapper;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.createcourse.CourseChangeIconDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.StudentsActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentMemberId;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseDuplicateCourseActivity extends BaseActivity implements
        IRequestResult, View.OnClickListener {
    private final String TAG = "CourseDuplicateCourseActivity";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell the icon
     * dialog result from the student picker result.
     */
    private final int RESULT_CHANGE_COURSE_ICON = 100;
    private final int RESULT_ADD_STUDENTS = 101;
    private Button mBtnAddStudent = null;
    private ImageView mPresetIcon = null;
    private ImageView mImageIcon = null;
    private EditText mEtxtCourseName = null;
    private EditText mEtxtDescription = null;
    private TextView mAddedStudent = null;
    private CheckBox mCBoxCoursefiles = null;
    private CheckBox mCBoxAssignments = null;

    private int mCourseId;
    private int mIconId;
    private String mCourseName;
    private String mCourseDesc;
    private String mIconUrl;
    private CourseList mCourseData;
    /**
     * Only used to format the course-name hint; nothing in this class changes it from 1.
     */
    private int mCourseNo = 1;
    /**
     * Keeps the course fetch to one per activity instance, even though setInitAction runs again on
     * every configuration change.
     */
    private boolean mCourseRequested = false;
    /**
     * Member ids of the students to enrol in the copy; sent in the copy request and passed to the
     * student picker.
     */
    private ArrayList<StudentMemberId> mStudents = new ArrayList<StudentMemberId>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setActionbarOption(
                R.drawable.tw_ic_ab_back,
                getApplicationContext().getResources()
                        .getString(R.string.actionbar_popup_title_duplicate_course),
                this);

        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Only medium and extra-high densities switch to full screen; other densities keep the
        // default window flags.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                break;
        }

        // The views must exist before findLayout runs, and findLayout must run before
        // setInitAction writes into the fields it fills.
        setContentView(R.layout.lms_duplicate_course_activity);
        findLayout();
        setEventListener();
        setInitAction();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setActionBarButton(
                R.drawable.tw_ic_ab_back,
                getApplicationContext().getResources()
                        .getString(R.string.actionbar_popup_title_duplicate_course),
                this);

        // The layout is inflated again here, so the views, listener and prefill must all be set up
        // again. The typed name and description and the chosen students are put back afterwards.
        super.onConfigurationChanged(newConfig);
        String typedName = mEtxtCourseName.getText().toString();
        String typedDesc = mEtxtDescription.getText().toString();
        setContentView(R.layout.lms_duplicate_course_activity);
        findLayout();
        setEventListener();
        setInitAction();
        mEtxtCourseName.setText(typedName);
        mEtxtDescription.setText(typedDesc);
        if (mStudents.size() > 0) {
            mAddedStudent.setVisibility(View.VISIBLE);
            mAddedStudent.setText(getApplicationContext().getResources().getString(
                    R.string.course_selected_students, mStudents.size()));
        }
    }

    private void findLayout() {
        mPresetIcon = (ImageView) findViewById(R.id.lms_duplicate_course_icon_preset);
        mImageIcon = (ImageView) findViewById(R.id.lms_duplicate_course_icon_image);
        mEtxtCourseName = (EditText) findViewById(R.id.lms_duplicate_course_etxt_course_name);
        // The hint is formatted with mCourseNo, so it always shows the example for 1.
        mEtxtCourseName.setHint(getString(R.string.course_create_course_hint_example, mCourseNo));
        mBtnAddStudent = (Button) findViewById(R.id.lms_duplicate_course_btn_add_student);
        mEtxtDescription = (EditText) findViewById(R.id.duplicate_course_desc);
        mAddedStudent = (TextView) findViewById(R.id.lms_duplicate_course_added_student_number);
        mCBoxCoursefiles = (CheckBox) findViewById(R.id.duplicate_course_coursefiles_checkbox);
        mCBoxAssignments = (CheckBox) findViewById(R.id.duplicate_course_assignments_checkbox);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.duplicate_course, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
            case R.id.menu_duplicate_course_cancel:
                finish();
                break;

            case R.id.menu_duplicate_course_done:
                // The copy is only requested when LMSBasicInfo does not already hold the typed
                // name; otherwise nothing happens and the screen stays open.
                if (!LMSBasicInfo.hasCourseName(mEtxtCourseName.getText().toString())) {
                    requestDuplicateCourse();

                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setEventListener() {
        mBtnAddStudent.setOnClickListener(this);
    }

    /**
     * Prefills the form from the course whose id matches the current selection, then starts the
     * student fetch the first time it runs. A NullPointerException, such as from a missing
     * "courseList" extra, is caught so the form is simply left unfilled.
     */
    private void setInitAction() {
        try {
            Serializable courseList =
                    getIntent().getSerializableExtra("courseList");
            // Returns null when no entry matches; the fields then keep their defaults, so
            // mCourseId stays 0 for the requests below.
            mCourseData = CourseNameListFactory.getCourseData((List<CourseList>) courseList);
            if (mCourseData != null) {
                mCourseId = mCourseData.getCourseId();
                // -1 stands for "no icon object" and is passed on to ColorMapper.getPresetIcon
                // when there is no image URL.
                mIconId = mCourseData.getCourseIcon() == null ? -1 : mCourseData.getCourseIcon()
                        .getIconId();
                mIconUrl = mCourseData.getCourseIcon() == null ? null : mCourseData.getCourseIcon()
                        .getIconImageUrl();
                mCourseName = mCourseData.getCourseName();
                mCourseDesc = mCourseData.getDescription();
                // An uploaded image takes precedence over a preset icon; its path is the download
                // URL plus mIconUrl, looked up in the local thumbnail cache.
                if (mIconUrl != null) {
                    setMemberPic(mImageIcon, RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)
                            + mIconUrl);
                } else {
                    mPresetIcon.setImageResource(ColorMapper.getPresetIcon(mIconId));
                }
                // The suggested name is the source name with "(1)" appended, e.g. "Math" becomes
                // "Math(1)".
                mEtxtCourseName.setText(mCourseName + "(1)");
                mEtxtDescription.setText(mCourseDesc);
                // The student count stays hidden until students are known, from the fetch or the
                // picker.
                mAddedStudent.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (!mCourseRequested) {
            mCourseRequested = true;
            requestGetCourse();
        }
    }

    /**
     * Sends a GET for the source course with its id appended and a trailing "?", e.g. id 42 gives
     * the base URL followed by "42?", with x_axis and y_axis both "0". The reply is tagged
     * "getCourse" and reaches updateResult through the ResponseHandler, because this activity is
     * the IRequestResult. If the factory returns no ConnectionManager, no request is made and
     * mStudents stays as it is.
     */
    private void requestGetCourse() {
        ResponseHandler resHandler = new ResponseHandler(getBaseContext(), this, null);
        RequestParam params = new RequestParam();
        params.addParam("x_axis", String.valueOf(0));
        params.addParam("y_axis", String.valueOf(0));

        ConnectionManager connMgr = ConnectionManagerFactory.getInstance();
        if (connMgr != null) {
            connMgr.placeRequest(this, RequestURL.COURSE_GET_COURSE, MethodType.GET,
                    RequestURL.getURL(RequestURL.COURSE_GET_COURSE) + mCourseId + "?",
                    params, resHandler, "getCourse",
                    "application/json");
        }
    }

    /**
     * Only reads an already cached file under ".thumbnail/"; it does not download. If the file is
     * missing or empty, it logs and leaves the view unchanged. The background is cleared so it
     * does not show behind the image.
     */
    private void setMemberPic(ImageView thumb, String ImageURL) {
        File file = FileManager.getLocalFileLocation(".thumbnail/", ImageURL);

        if (file.exists() && file.length() > 0) {
            thumb.setBackgroundDrawable(null);
            thumb.setImageDrawable(FileManager.getImageFromLocal(file));
        } else {
            Log.e(TAG, "Not found image file.");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A view id of 10000 closes the screen.
            case 10000:
                finish();
                break;
            case R.id.lms_duplicate_course_icon_preset:
                Intent i = new Intent(getBaseContext(), CourseChangeIconDialog.class);
                i.putExtra("TYPE", "CourseDuplicateCourseActivity");
                startActivityForResult(i, RESULT_CHANGE_COURSE_ICON);
                break;
            // The picker gets the current ids under "LIST" and returns its choice under the same
            // key, which onActivityResult reads.
            case R.id.lms_duplicate_course_btn_add_student:
                Intent intent = new Intent(getBaseContext(), StudentsActivity.class);
                intent.putExtra("TYPE", "CreateCourse");
                intent.putIntegerArrayListExtra("LIST", getIdArrayList(mStudents));
                startActivityForResult(intent, RESULT_ADD_STUDENTS);
                break;
        }
    }

    /**
     * Copies the member ids in list order, one Integer per entry; an empty list gives an empty
     * list.
     */
    private ArrayList<Integer> getIdArrayList(ArrayList<StudentMemberId> studentsIds) {
        ArrayList<Integer> returnArr = new ArrayList<Integer>();

        for (StudentMemberId data : studentsIds) {
            returnArr.add(data.getMemberId());
            Log.d(TAG, "getIdArrayList student id : " + data.getMemberId());
        }

        return returnArr;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored and leave the icon and students as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_CHANGE_COURSE_ICON:
                    // The icon result is routed by "contents_type", compared case-insensitively. A
                    // preset index is shifted by one before lookup: index 2 becomes
                    // getPresetIcon(3), and a missing extra (-1) becomes 0.
                    if (data.getStringExtra("contents_type").equalsIgnoreCase("Preset")) {
                        mImageIcon.setVisibility(View.GONE);
                        mPresetIcon.setVisibility(View.VISIBLE);
                        mPresetIcon.setImageResource(ColorMapper.getPresetIcon(data
                                .getIntExtra("selected_icon_name", -1) + 1));
                    } else if (data.getStringExtra("contents_type").equalsIgnoreCase("Gallery")) {
                        mPresetIcon.setVisibility(View.GONE);
                        mImageIcon.setVisibility(View.VISIBLE);
                        mImageIcon.setImageURI(data.getData());
                    } else if (data.getStringExtra("contents_type").equalsIgnoreCase("Camera")) {
                        mPresetIcon.setVisibility(View.GONE);
                        mImageIcon.setVisibility(View.VISIBLE);
                        mImageIcon.setImageURI(data.getData());
                    } else if (data.getStringExtra("contents_type").equalsIgnoreCase("Snote")) {
                        // Converts every shared URI to a path, but only the first file is drawn as
                        // the icon.
                        ArrayList<Uri> receivedFiles =
                                (ArrayList<Uri>) data.getExtras().get(Intent.EXTRA_STREAM);
                        String[] files = new String[receivedFiles.size()];
                        for (int i = 0; i < receivedFiles.size(); i++) {
                            files[i] = receivedFiles.get(i).getPath();
                        }
                        Drawable d = Drawable.createFromPath(files[0]);
                        mPresetIcon.setVisibility(View.GONE);
                        mImageIcon.setVisibility(View.VISIBLE);
                        mImageIcon.setImageDrawable(d);
                    }
                    break;
                case RESULT_ADD_STUDENTS:
                    // The picker's list replaces mStudents completely and keeps its order.
                    ArrayList<Integer> studentList = data.getIntegerArrayListExtra("LIST");
                    mStudents.clear();

                    for (int i = 0; i < studentList.size(); i++) {
                        StudentMemberId id = new StudentMemberId();
                        id.setMemberId(studentList.get(i));
                        mStudents.add(id);
                        Log.e("studentList", "studentList.get(" + i + ") = "
                                + String.valueOf(studentList.get(i)));
                    }

                    // An empty result leaves the count label and the description size as they
                    // were.
                    if (studentList.size() > 0) {
                        mAddedStudent.setVisibility(View.VISIBLE);
                        mAddedStudent.setText(getApplicationContext().getResources().getString(
                                R.string.course_selected_students, studentList.size()));
                        final float scale = getResources().getDisplayMetrics().density;
                        // Converts 947 x 275 dp to pixels, rounding by adding 0.5 before
                        // truncating; at density 2.0 this gives 1894 x 550 px.
                        LinearLayout.LayoutParams params =
                                new LinearLayout.LayoutParams((int) ((947.0f * scale) + 0.5f),
                                        (int) ((275 * scale) + 0.5f));
                        params.setMargins(0, DisplayUtil.ToPixel.dp(13), 0, 0);
                        mEtxtDescription.setLayoutParams(params);
                    }
                    break;
            }
        }
    }

    /**
     * Builds the copy request body from the teacher id, mStudents and the typed name and
     * description. The body is wrapped with the two checkbox flags that choose whether files and
     * assignments are copied. Gson serialises it to JSON, and it is POSTed as bytes in the
     * platform default charset. mCourseId is substituted into the URL template with String.format,
     * and the reply is tagged "copyCourse".
     */
    private void requestDuplicateCourse() {
        EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_COURSE_DUPLICATE);
        CourseCopyData course = new CourseCopyData();
        course.setTeacherId(LMSBasicInfo.getId());
        course.setStudents(mStudents);
        course.setCourseName(mEtxtCourseName.getText().toString());
        course.setDescription(mEtxtDescription.getText().toString());

        RequestCopyCourseInfo courseInfo = new RequestCopyCourseInfo();
        courseInfo.setCourse(course);
        courseInfo.setCopyContents(mCBoxCoursefiles.isChecked());
        courseInfo.setCopyAssignment(mCBoxAssignments.isChecked());

        Gson gson = new Gson();
        String jsonData = gson.toJson(courseInfo);

        ResponseHandler resHandler = new ResponseHandler(getBaseContext(), this, null);
        RequestParam params = new RequestParam();

        ConnectionManager connMgr = ConnectionManagerFactory.getInstance();
        if (connMgr != null) {
            connMgr.placeRequest(this, RequestURL.COURSE_DUPLICATE, MethodType.POST,
                    String.format(RequestURL.getURL(RequestURL.COURSE_DUPLICATE), mCourseId),
                    params, jsonData.getBytes(), resHandler, "copyCourse",
                    "application/json");
        }
    }

    /**
     * Handles both replies. A null result, or a payload that is not a ResponseObject (the cast
     * failure leaves resp null), is logged and dropped.
     */
    @Override
    public void updateResult(int command, AbstractHandler.ResultObject resultObject, Object tag) {
        if (resultObject == null) {
            Log.e(TAG, "resultObject is null");
            return;
        }
        ResponseObject resp = null;
        try {
            resp = (ResponseObject) resultObject.object;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        if (resp == null) {
            Log.e(TAG, "resp is null");
            return;
        }

        if (command == RequestURL.COURSE_DUPLICATE) {
            Log.i(TAG, "course duplicated.");
            // Records the new name so a later Done with the same name is blocked by the
            // hasCourseName check. The caller then gets RESULT_OK with the new course id under
            // "duplicatedCourseId".
            LMSBasicInfo.addCourseName(mEtxtCourseName.getText().toString());
            ErrorDialog.showGeneralToast(R.string.course_detail_toast_duplicated);

            Intent data = new Intent();
            data.putExtra("duplicatedCourseId",
                    resp.getCourseId());
            setResult(RESULT_OK, data);
            finish();
        } else if (command == RequestURL.COURSE_GET_COURSE) {
            // Member ids arrive as strings and are parsed to int. This replaces mStudents,
            // including any picker choice made before the reply arrived.
            List<StudentData> student = resp.getCourse().getStudents();

            if (student != null) {
                mStudents.clear();
                for (int i = 0; i < student.size(); i++) {
                    StudentMemberId id = new StudentMemberId();
                    id.setMemberId(Integer.parseInt(student.get(i).getMemberId()));
                    mStudents.add(id);
                }

                // With zero students the count label stays hidden.
                if (mStudents.size() > 0) {
                    mAddedStudent.setVisibility(View.VISIBLE);
                    mAddedStudent.setText(getApplicationContext().getResources().getString(
                            R.string.course_selected_students, mStudents.size()));
                }
            } else {
                Log.d(TAG, "student info is null, but resp is not null");
            }
        }
    }
}
