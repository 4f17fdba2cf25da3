/*
 * Shows a course's students in a grid fragment in delete mode, lets the user check students, and
 * on Done sends one course-update PUT listing their member ids for removal. The constructor builds
 * the grid fragment and a ContentsFileManager that reports back to mHandler. onCreate inflates the
 * dialog-styled layout, attaches the fragment and posts HANDLER_INIT_ACTION, so initAction reads
 * the intent extras only after that setup. Check counts reported through onCheckedChanged enable
 * or disable the Done menu item. When the manager posts RESULT_UPDATE_LIST, a toast shows how many
 * students were removed and the activity finishes with RESULT_OK.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MultiPartContentContainer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.RequestObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseDataForUpdate;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.RequestUpdateCourse;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.RequestAddStudents;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.StudentList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentMemberId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 그룹 -> 학생관리 에서 삭제할 학생 선택시 학생 선택 화면
 * </pre>
 */
@SuppressLint("ValidFragment")
public class GroupStudentsDeleteDialog extends BaseActivity implements IRequestResult, GroupInterfaceManager.IGroupViewViewerStudent, View.OnClickListener {

    /** 그리드 모드 */
    private static final int NAME_MODE = 1;

    
    /**
     * Maps a spinner position to a viewer mode; only position 0 is mapped, to NAME_MODE, matching
     * the single mode setViewerMode handles.
     */
    private static Map<Integer, Integer> mPositionMap = new HashMap<Integer, Integer>();

    static {
        mPositionMap.put(0, NAME_MODE);
    }
    
    private static final String TAG = "GroupStudentsDeleteDialog";
    /**
     * Read from the "courseId" intent extra, defaulting to 0, and sent as the course id of the
     * update request.
     */
    private Integer mCourseId;
    private ProgressBar mProgress;
    private LinearLayout mContent;

    /**
     * Comes from the "myClassStudents" intent extra and is handed unchanged to the grid fragment.
     */
    private List<StudentList> mStudentList;
    /**
     * Size of the last submitted selection, kept so the result toast can report it after the
     * upload finishes.
     */
    private int mDeletedStudentCount=0;
    /**
     * Performs the PUT upload; its results arrive at mHandler because the constructor sets it as
     * the parent handler.
     */
    private ContentsFileManager mContentsFileManager;

    // UI
    private CheckBox mStudentAllSelectCheckBox;
    /**
     * Hidden in findLayout, but still filled in initSortSpinner, and its selection drives
     * setViewerMode.
     */
    private Spinner mSpinneViewerMode;

    private FrameLayout mFrameGridMode;

    private GroupViewViewerGridFragment mGridModeFragment;

    /**
     * Same object as mGridModeFragment, seen through the grid interface used for list, mode and
     * selection calls.
     */
    private GroupInterfaceManager.IGroupViewViewerGrid IGroupViewerGrid;

    /** 멤버 핸들러 */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // HANDLER_INIT_ACTION is posted by onCreate and onConfigurationChanged;
            // RESULT_UPDATE_LIST comes from ContentsFileManager after the PUT upload.
            switch (msg.what) {
                case HANDLER_INIT_ACTION: {
                    initAction();
                    break;
                }
                case ContentsFileManager.RESULT_UPDATE_LIST: {
                    // The count fills the format string, so removing 3 students formats it with 3,
                    // before the activity closes with RESULT_OK.
                    ErrorDialog.showGeneralToast(String.format(getResources().getString(R.string.students_remove_student_result_text), mDeletedStudentCount));
                    setResult(RESULT_OK);
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /** 핸들러 이니셜 액션 */
    public static final int HANDLER_INIT_ACTION = 0;
    /** 선택된 학생 수 */
    private int mCheckedCount = 0;
    private MenuItem mMenuDone;

    /** 다이얼로그 생성 */
    public GroupStudentsDeleteDialog() {
        // Runs before onCreate, so the fragment and upload manager already exist when
        // attachFragment and requestDeleteStudents use them.
        createFragment();
        mContentsFileManager = new ContentsFileManager(getBaseContext());
        mContentsFileManager.setParentHandler(mHandler);
    }

    /**
     * 액티비티가 처음 시작 됐을때 실행 됨
     * 
     * @param savedIenstanceState
     */
    @Override
    protected void onCreate(Bundle savedIenstanceState) {
        super.onCreate(savedIenstanceState);

        // check screen density
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        
        // Only medium and extra-high densities change the window flags; other densities keep the
        // defaults.
        switch(displaymetrics.densityDpi){
        case DisplayMetrics.DENSITY_MEDIUM :
            // The mask covers both flags while the value holds only FLAG_FULLSCREEN, so fullscreen
            // is set and FLAG_LAYOUT_IN_SCREEN is cleared.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                    WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            break;
        case DisplayMetrics.DENSITY_XHIGH :
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            break;
        }


        //이하 다이얼로그 스타일로 수정.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Must come before findLayout, which looks up views in this layout.
        setContentView(R.layout.common_group_students_delete_dialog);

        // 바깥 영역 터치 시 종료하지 않음
        this.setFinishOnTouchOutside(false);

        makeActionBar();
        
        findLayout();
        
        // The listener is registered before initAction sets the adapter, so the spinner's initial
        // selection of position 0 reaches setViewerMode(NAME_MODE) and shows the grid frame.
        setEventHandler();

        // 프레그먼트 연결
        attachFragment();

        // 핸들러에 액션 이벤트 큐에 넣기
        mHandler.sendEmptyMessage(HANDLER_INIT_ACTION);

    }

    /**
     * Called again after each setContentView in onConfigurationChanged, because the re-inflated
     * layout holds new view instances.
     */
    private void findLayout() {
        mProgress               = (ProgressBar) findViewById(R.id.group_students_delete_dialog_progressContent);
        mContent                = (LinearLayout) findViewById(R.id.group_students_delete_dialog_linear_main);
        mStudentAllSelectCheckBox     = (CheckBox) findViewById(R.id.group_students_delete_dialog_checkBox_selectAll);
        mSpinneViewerMode       = (Spinner) findViewById(R.id.group_students_delete_dialog_spinner_viewer_mode);
        mSpinneViewerMode.setVisibility(View.GONE);
        mFrameGridMode          = (FrameLayout) findViewById(R.id.group_students_delete_dialog_frame_content_grid);
    }

    /** 로딩 중 레이아웃 보여줌 */
    private void waitResult() {
        try {
            mProgress.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** fragment 생성 */
    private void createFragment() {
        
        // Registers this activity as the fragment's student controller; the same instance is
        // reused across configuration changes.
        mGridModeFragment       = new GroupViewViewerGridFragment(this);
        
        mGridModeFragment.setGroupViewViewerStudentController(this);
        IGroupViewerGrid = mGridModeFragment;
    }

    /** 프레그먼트 연결 */
    private void attachFragment() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        try {
            // On a re-attach after a configuration change the fragment is already added, so it is
            // removed and re-added in the same transaction into the newly inflated frame.
            if (mGridModeFragment.isAdded()) {
                ft.remove(mGridModeFragment);
            }
            // 그리드로 씬
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.add(R.id.group_students_delete_dialog_frame_content_grid, mGridModeFragment);
            ft.addToBackStack(null);
            // Commits even after the activity state is saved, at the cost of that transaction
            // possibly being lost on restore.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 첫 실행 동작 */
    private void initAction() {
        // Reads the intent on every init, so a configuration change reloads the list and course id
        // from the original extras.
        mCourseId = getIntent().getIntExtra("courseId", 0);
        mStudentList = getIntent().getParcelableArrayListExtra("myClassStudents");
        IGroupViewerGrid.setStudentList(mStudentList);
        // Puts the grid into delete mode and hands it the select-all checkbox.
        IGroupViewerGrid.changeDeleteMode(true, mStudentAllSelectCheckBox);
        
        
        // SPINNER
        initSortSpinner();
        
        // Syncs the Done item with the current count; before onCreateOptionsMenu runs, mMenuDone
        // is null and nothing changes.
        checkSelectedStudent();
    }
    


    /** 스피너 초기화 */
    private void initSortSpinner() {
        // Entries come from a resource array, but only position 0 has a mode in mPositionMap.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.group_students_delete_mode));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinneViewerMode.setAdapter(adapter);
        mSpinneViewerMode.setSelection(0);
    }

    private void setEventHandler() {

        mSpinneViewerMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            synchronized public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Looks the position up in mPositionMap; position 0 gives NAME_MODE.
                setViewerMode(mPositionMap.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

    }

    /** 보기 방식 변경 이벤트 */
    private void setViewerMode(int position) {

        // The frame is hidden first and shown only for a known mode, so any other value leaves it
        // hidden.
        mFrameGridMode.setVisibility(View.GONE);

        switch (position) {
            case NAME_MODE: // 그리드 모드
                mFrameGridMode.setVisibility(View.VISIBLE);
                IGroupViewerGrid.refreshGridViewerMode(2);
                break;
        }
    }
    
    /**
     * Builds a RequestUpdateCourse carrying the course id and the member ids to remove, then
     * uploads it with PUT; the outcome comes back as a RESULT_UPDATE_LIST message on mHandler.
     */
    private void requestDeleteStudents(List<RequestAddStudents> selectedStudentList) {
        
        // Stored before the upload so the handler's toast can report it; for example 4 selected
        // students gives 4.
        mDeletedStudentCount = selectedStudentList.size();
        RequestObject requestAddStudent = new RequestObject();
        requestAddStudent.setAddStudents(selectedStudentList);
        
        List<StudentMemberId> deleteMemberIds = new ArrayList<StudentMemberId>();
        for(RequestAddStudents i : selectedStudentList){
            StudentMemberId item = new StudentMemberId();
            // Each selected student's id becomes the member id of one removal entry, so the
            // removal list has the same size as the selection.
            item.setMemberId(i.getId());
            deleteMemberIds.add(item);
        }
        
        CourseDataForUpdate course = new CourseDataForUpdate();
        course.setCourseId( mCourseId );
        
        RequestUpdateCourse data = new RequestUpdateCourse();
        data.setCourse( course );
        data.setRemoveStudent( deleteMemberIds );
        
        Gson gson = new Gson();
        
        // The URL is the COURSE_UPDATE address followed by the request JSON, and the same JSON is
        // also sent as the "jsonString" form-data part.
        String uploadUrl = RequestURL.getURL(RequestURL.COURSE_UPDATE) + gson.toJson(data);
        MultiPartContentContainer container = new MultiPartContentContainer();
        container.AddMultiPartContent("jsonString", "application/json", "form-data", gson.toJson(data));
        // The upload count is registered from the container's parts before the upload starts.
        mContentsFileManager.addUploadCountForMultipart(container.getInfos());
        mContentsFileManager.startUploadWithPUT(RequestURL.COURSE_UPDATE, uploadUrl, container);
        
    }

    /**
     * 학생 삭제 요청에 대한 응답
     */

    @Override
    public void updateResult(int command, AbstractHandler.ResultObject resultObject, Object tag) {
        // Sets RESULT_OK only for a response code of 200; the activity finishes in every case,
        // including a null result.
        if (resultObject != null ) {
            if(resultObject.code == 200)
                setResult( RESULT_OK );
        }
        finish();
    }


    /**
     * 키다운
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_CANCELED, finishes and returns true to consume the key; other keys go
        // to the superclass. The event is not read on the back path, so the menu handler can pass
        // null.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                setResult( RESULT_CANCELED );
                finish();
                break;
            }
            default : {
                return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    /**
     * 화면 방향 변경시
     * 
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Repeats the onCreate setup except the density flags and makeActionBar, then re-posts
        // HANDLER_INIT_ACTION so the fragment gets the list and delete mode again.
        super.onConfigurationChanged(newConfig);
        
        //이하 다이얼로그로 수정.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.common_group_students_delete_dialog);

        // 바깥 영역 터치 시 종료하지 않음
        this.setFinishOnTouchOutside(false);

        findLayout();
        
        setEventHandler();

        // 프레그먼트 연결
        attachFragment();

        // 핸들러에 액션 이벤트 큐에 넣기
        mHandler.sendEmptyMessage(HANDLER_INIT_ACTION);

    }



    @Override
    public void onCheckedChanged(int checkCount) {
        mCheckedCount = checkCount;
        checkSelectedStudent();
    }
    
    private void checkSelectedStudent() {
        
        // Logs at error level on every call.
        Log.e(TAG, "checked count : " + mCheckedCount);
        if(mMenuDone != null){
            // For example, a count of 0 disables Done and a count of 1 or more enables it.
            if(mCheckedCount > 0){
                mMenuDone.setEnabled(true);
            }else{
                mMenuDone.setEnabled(false);
            }
        }
    }
    
    
    protected void makeActionBar() {

        ActionBar bar = getActionBar();
        bar.setDisplayShowTitleEnabled(false); // 타이틀 보여주지 않는, 시스템이 제공하는
                                               // 타이블
        bar.setDisplayShowCustomEnabled(true); // 커스텀 액션 바 보여주기
        bar.setDisplayHomeAsUpEnabled(true); // 액션 바에서 홈 아이콘을 업 네비게이션
                                             // 형태로 표시

        TextView mActionbarTitle = new TextView(this);
        mActionbarTitle.setTextColor(0xff482618);
        mActionbarTitle.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 22 );
        mActionbarTitle.setText( R.string.group_remove_student );
        mActionbarTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mActionbarTitle.setGravity(Gravity.CENTER_VERTICAL);
		
        // Passes this activity as the click listener, so presses on that button reach onClick.
        setActionBarButton(R.drawable.tw_ic_ab_back, getResources().getString(R.string.group_remove_student),  this);
        setTitle(getResources().getString(R.string.group_remove_student));
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        mMenuDone = menu.findItem(R.id.menu_done);
        // Done starts disabled and is enabled only once checkSelectedStudent sees a positive
        // count.
        mMenuDone.setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Home and cancel both go through the back-key path, giving RESULT_CANCELED.
            case android.R.id.home:
            case R.id.menu_cancel:
                this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
            case R.id.menu_done:
                
                List<RequestAddStudents> selectedStudentList = IGroupViewerGrid.getSelectedStudents();
                // A null or empty selection closes the dialog as cancelled without sending any
                // request.
                if (selectedStudentList == null || selectedStudentList.size() == 0) {
                    setResult( RESULT_CANCELED );
                    finish();
                } else {
                    // The activity stays open until the upload result message finishes it.
                    requestDeleteStudents( selectedStudentList);
                }
                break;

            default:
                break;
        }

        // The superclass is called for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("InlinedApi") 
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        
        // A view whose id is 10000 closes the activity without setting a result here.
        if(vId == 10000){
        	this.finish();
        }
    }
}
