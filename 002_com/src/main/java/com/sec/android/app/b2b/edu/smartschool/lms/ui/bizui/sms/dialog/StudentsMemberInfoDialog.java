/*
 * Shows one student's profile as a transparent dialog-style activity and lets the user edit,
 * delete, message or reset the password of that student. onCreate reads the member ID from the
 * launching intent, shows a loading panel and requests the member from the server. The response
 * comes back through updateResult, which posts a Message to mHandler; handleMessage then fills the
 * widgets or shows the error panel. Edit and the two confirmations are started for a result, and
 * onActivityResult turns a confirmed choice into a delete, reset or reload request. The profile
 * picture is read from a local cache file, and onDownload redraws it once a download finishes.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileProgressInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.resobject.StudentsResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.StudentCategorys;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.userInfo.Member;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.StudentsResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.LoadingProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentMemberId;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentMemberObject;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the request-result listener for the three member requests and as the download
 * listener for the profile picture.
 */
public class StudentsMemberInfoDialog extends BaseActivity implements IRequestResult, IOnDownloadListener {
    private Context mContext;

    // 결과 메시지 및 요청 코드
    private final int RESULT_EDITED_MY_PROFILE = 110;
    private final int RESULT_DELETE_MEMBER = 111;
    private final int RESULT_GET_MEMBER_INFO = 112;
    private final int RESULT_RESET_PASSWORD = 113;

    /**
     * Request codes for the two CommonDialog confirmations; onActivityResult uses them to tell
     * which confirmation returned.
     */
    private final int DELETE_MEMBER = 0x01;
    private final int RESET_PASSWORD = 0x02;

    /**
     * Stays 0 when the intent carries no "ID" extra, because Bundle.getInt returns 0 for a missing
     * key.
     */
    private int memberId = 0;
    /**
     * Stays null until the first valid member response arrives, so editStudentInfo does nothing
     * before then.
     */
    private Member memberInfo = null;
    /**
     * Cached by updateMemberInfo and reused in the message URI, the reset-password text and the
     * delete toast.
     */
    private String name = null;
    /**
     * Kept so onDownload can redraw the picture after the download without needing the response
     * again.
     */
    private String imageUrl = null;
    /**
     * Reported back to the caller by activityFinish as IsEditInfo, and set after a completed edit.
     */
    private boolean isEdit = false;
    /**
     * Copied from the edit screen's result, including a cancelled one, and passed on to the caller
     * when this screen closes.
     */
    private boolean isCreateCategory = false;

    //Layout init
    private TextView memberLoginId;
    private TextView memberName;
    private TextView memberMyCategory;
    private TextView memberAdminCategory;
    private TextView memberMemo;
    private ImageView memberPic;

    private TextView memberTitleName;

    private TextView editBtn;
    private TextView deleteBtn;
    private TextView closeBtn;
    private ImageButton messageBtn;

    private Button memberResetPwd;
    private Button memberDeleteBtn;

    private View deleteBtnDivider;

    private LinearLayout mProgressLayout;
    private LinearLayout mNetworkError;
    private LinearLayout mDataLayout;
    private LinearLayout mBackkeyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before any view lookup, and getParentIntent runs before
        // initAction so that the request uses the real memberId.
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.lms_students_member_info_profile);

        mContext = this.getBaseContext();

         //설정값 init.
         findLayout();
         setEventHandler();

         //Intent로부터 ID(memberId)를 받아옴
         getParentIntent();

         //Layout 설정값 변경
         initWidget();

         //멤버 정보 요청 생성
         initAction();

    }

    /**
     * Looks up every view once after setContentView, and has to run before setEventHandler,
     * initWidget or any response handling touches these fields.
     */
    public void findLayout()
    {
        mProgressLayout = (LinearLayout) findViewById(R.id.lms_students_member_info_progress_layout);
        mNetworkError = (LinearLayout) findViewById(R.id.home_common_teacherinfo_network_error);
        mDataLayout = (LinearLayout) findViewById(R.id.home_common_member_info_layout);
        mBackkeyLayout = (LinearLayout) findViewById(R.id.lms_students_info_backkey_layout);

        memberPic = (ImageView) findViewById(R.id.home_common_teacherinfo_img);
        memberTitleName = (TextView) findViewById(R.id.home_common_teacherinfo_title);
        memberLoginId = (TextView) findViewById(R.id.home_common_teacherinfo_id);
        memberName = (TextView) findViewById(R.id.home_common_teacherinfo_name);
        memberMyCategory = (TextView) findViewById(R.id.home_common_teacherinfo_my_category);
        memberAdminCategory = (TextView) findViewById(R.id.home_common_teacherinfo_admin_category);
        memberMemo = (TextView) findViewById(R.id.home_common_teacherinfo_memo);

        editBtn = (TextView) findViewById(R.id.home_common_studentinfo_edit);
        deleteBtn = (TextView) findViewById(R.id.home_common_studentinfo_delete);
        closeBtn = (TextView) findViewById(R.id.home_common_studentinfo_close);
        messageBtn = (ImageButton) findViewById(R.id.home_common_studentinfo_message);

        memberResetPwd = (Button) findViewById(R.id.lms_student_info_reset_pwd);
        memberDeleteBtn = (Button) findViewById(R.id.lms_student_info_delete);

        deleteBtnDivider = findViewById(R.id.lms_students_delete_category_divider);

    }

    /**
     * All buttons share menuClickListener, which dispatches on the view ID.
     */
    public void setEventHandler() {
        //버튼별 클릭 리스너 추가.
        editBtn.setOnClickListener(menuClickListener);
        deleteBtn.setOnClickListener(menuClickListener);
        messageBtn.setOnClickListener(menuClickListener);

        memberResetPwd.setOnClickListener(menuClickListener);

        closeBtn.setOnClickListener(menuClickListener);
        memberDeleteBtn.setOnClickListener(menuClickListener);
        mBackkeyLayout.setOnClickListener(menuClickListener);
    }

    /**
     * Only the integer extra "ID" is read; a missing intent or missing extras leaves memberId
     * unchanged.
     */
    public void getParentIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                memberId = bundle.getInt("ID");
            }
        }
    }

    /**
     * Resets the screen to its loading state: only the progress panel is visible, the delete entry
     * and its divider are hidden, and Edit stays disabled until receivedData enables it.
     */
    public void initWidget() {
        mProgressLayout.setVisibility(View.VISIBLE);
        mNetworkError.setVisibility(View.GONE);
        mDataLayout.setVisibility(View.GONE);

        memberMyCategory.setSelected(true);
        memberAdminCategory.setSelected(true);

        deleteBtn.setVisibility(View.GONE);
        deleteBtnDivider.setVisibility(View.GONE);

        if (mProgressLayout.getVisibility() == View.VISIBLE) {
            editBtn.setEnabled(false);
        }

        memberTitleName.setSelected(true);
    }

    /**
     * Category names are split by type: type 1 goes to the "my" list and every other type to the
     * admin list. Each list is then joined with ", ", and an empty list shows the "not assigned"
     * text. For example, A (type 1), B (type 2) and C (type 1) give "A, C" and "B".
     */
    public void setWidget(String title, String id, String name, String memo, List<StudentCategorys> categories) {
        memberTitleName.setText(title);
        setTitle(title);

        memberLoginId.setText(id);
        memberName.setText(name);
        memberMemo.setText(memo);

        StringBuilder memberMyCategorySB = new StringBuilder();
        StringBuilder adminMyCategorySB = new StringBuilder();

        List<StudentCategorys> myCategory = new ArrayList<StudentCategorys>();
        List<StudentCategorys> adminCategory = new ArrayList<StudentCategorys>();

        String noCategory = mContext.getResources().getString(R.string.students_not_assigned_category);
        // A null or empty category list skips the split and puts the "not assigned" text in both
        // fields.
        if (categories != null && categories.size() > 0) {

            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getCategoryType() == 1) {
                    myCategory.add(categories.get(i));
                } else {
                    adminCategory.add(categories.get(i));
                }
            }

            for (int i = 0; i < myCategory.size(); i++) {
                memberMyCategorySB.append(myCategory.get(i).getName());
                // The separator goes after every name except the last one, so a single name gets
                // no trailing comma.
                if (i != (myCategory.size() - 1)) {
                    memberMyCategorySB.append(", ");
                }
            }

            if (memberMyCategorySB.length() > 0) {
                memberMyCategory.setText(memberMyCategorySB.toString());
            } else {
                memberMyCategory.setText(noCategory);
            }

            for (int i = 0; i < adminCategory.size(); i++) {
                adminMyCategorySB.append(adminCategory.get(i).getName());
                if (i != (adminCategory.size() - 1)) {
                    adminMyCategorySB.append(", ");
                }
            }

            if (adminMyCategorySB.length() > 0) {
                memberAdminCategory.setText(adminMyCategorySB.toString());
            } else {
                memberAdminCategory.setText(noCategory);
            }

        } else {
            memberMyCategory.setText(noCategory);
            memberAdminCategory.setText(noCategory);
        }
    }

    public void initAction() {
        requestGetMemberInfo(memberId);
    }

    /**
     * The member ID and a trailing "?" are appended to the base URL, so ID 42 gives base + "42?".
     * The x_axis and y_axis parameters are both sent as "166".
     */
    public void requestGetMemberInfo(int memberId) {
        String url = RequestURL.getURL(RequestURL.MEMBER_GET_MEMBER);
        RequestParam param = new RequestParam();

        param.addParam("x_axis", "166");
        param.addParam("y_axis", "166");

        String requestcmd = url + memberId + "?";
        // The tag "getMember" is also passed to placeRequest, and this activity is the result
        // listener, so the answer is expected through updateResult.
        StudentsResponseHandler handler = new StudentsResponseHandler(this, this, "getMember");
        ConnectionManager connManager = ConnectionManagerFactory.getInstance();
        // Without a connection manager no request is placed, and the screen stays on its loading
        // panel.
        if (connManager != null) {
            connManager.placeRequest(this, RequestURL.MEMBER_GET_MEMBER, MethodType.GET, requestcmd, param, handler, "getMember", "application/json");
        }
    }

    /**
     * The list of IDs is serialised with Gson, wrapped under the key "members" by JsonUtil, and
     * sent as the jsonString query parameter of a DELETE request.
     */
    public void requestDeleteStudents(List<StudentMemberId> members) {
        RequestParam param = new RequestParam();
        String jsonID = JsonUtil.getJsonSetObjText("members",new Gson().toJson(members));
        String url = RequestURL.getURL(RequestURL.MEMBER_DELETE_MEMBER);
        String requestUrl = url + "?jsonString="+jsonID;
        StudentsResponseHandler handler = new StudentsResponseHandler(this, this, "deleteMembers");
        ConnectionManager connManager = ConnectionManagerFactory.getInstance();
        if (connManager != null) {
            connManager.placeRequest(this, RequestURL.MEMBER_DELETE_MEMBER, MethodType.DELETE, requestUrl, param, handler, "deleteMembers", "application/json");
        }
    }

    /**
     * The member ID is formatted into the reset-password URL template with String.format and sent
     * as a PUT request with no body parameters.
     */
    public void requestResetPassword() {
        RequestParam param = new RequestParam();

        StudentsResponseHandler handler = new StudentsResponseHandler(mContext, this, "resetPassword");
        ConnectionManager connManager = ConnectionManagerFactory.getInstance();
        if (connManager != null) {
            connManager.placeRequest(this, RequestURL.MEMBER_RESET_PASSWORD, MethodType.PUT, String.format(RequestURL.getURL(RequestURL.MEMBER_RESET_PASSWORD), memberId), param, handler,
                    "resetPassword", "application/json");
        }
    }

    /**
     * Returns true only when the code is 200 and a member object is present. Otherwise it switches
     * to the error panel, so the caller just skips the update.
     */
    public boolean membersValidCheck(int resultCode, Member receivedMemberInfo) {
        boolean isvalid = false;
        if (resultCode != 200) {
            receivedError();
        } else {
            if (receivedMemberInfo == null) {
                receivedError();
            } else {
                isvalid = true;
            }
        }
        return isvalid;
    }

    /**
     * Copies the received fields into the kept Member, which is created on first use, and caches
     * the name and image URL for later actions.
     */
    public void updateMemberInfo(Member receivedMemberInfo) {
        if (memberInfo == null) {
            memberInfo = new Member();
        }
        memberInfo.setMemberId(receivedMemberInfo.getMemberId());
        memberInfo.setLoginId(receivedMemberInfo.getLoginId());
        memberInfo.setName(receivedMemberInfo.getName());
        memberInfo.setImageUrl(receivedMemberInfo.getImageUrl());

        memberInfo.setMemberType(receivedMemberInfo.getMemberType());
        memberInfo.setMemo(receivedMemberInfo.getMemo());
        memberInfo.setHasAdminRole(receivedMemberInfo.getHasAdminRole());
        memberInfo.setStudentCategorys(receivedMemberInfo.getStudentCategorys());

        name = receivedMemberInfo.getName();
        imageUrl = receivedMemberInfo.getImageUrl();
    }

    /**
     * Passes the loaded data to StudentsCreateStudentDialog in EDIT mode and waits for
     * RESULT_EDITED_MY_PROFILE. The ID comes from the memberId field, not from the response.
     */
    public void editStudentInfo() {
        if (memberInfo != null) {
            StudentMemberObject obj = new StudentMemberObject();
            obj.setId(memberId);
            obj.setLoginId(memberInfo.getLoginId());
            obj.setName(memberInfo.getName());
            obj.setMemo(memberInfo.getMemo());
            obj.setImageUrl(memberInfo.getImageUrl());
            obj.setStudentCategorys(memberInfo.getStudentCategorys());

            Intent i = new Intent(mContext, StudentsCreateStudentDialog.class);
            i.putExtra("TYPE", "EDIT");
            i.putExtra("INFO", obj);

            startActivityForResult(i, RESULT_EDITED_MY_PROFILE);
            EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_STUDENTS_GENERAL_INFO_UPDATE);
        }
    }

    /**
     * Only asks for confirmation here; the delete request is sent from onActivityResult once the
     * dialog returns RESULT_OK with DELETE_MEMBER.
     */
    public void deleteStudent() {
        String msg = mContext.getResources().getString(R.string.students_delete_student_body_text);

        Intent deleteIntent = new Intent(mContext, CommonDialog.class);
        deleteIntent.putExtra("title", R.string.library_delete_title);
        deleteIntent.putExtra("questionString", msg);
        deleteIntent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);
        startActivityForResult(deleteIntent, DELETE_MEMBER);
    }

    public void sendMessage() {
        // The URI has the scheme "msgto", the scheme-specific part "<id>;<name>" and the fragment
        // "lmsmsg". For ID 42 and the name "Student" this gives "42;Student". The extras carry the
        // signed-in user's details from LMSBasicInfo.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("msgto", String.valueOf(memberId) + ";" + name, "lmsmsg"));
        intent.putExtra("usertype", LMSBasicInfo.getUserType());
        intent.putExtra("memberid", LMSBasicInfo.getId());
        intent.putExtra("start_tempclass_teachername", LMSBasicInfo.getStartTempClassTeacherName());
        intent.putExtra("start_tempclass_teacherid", LMSBasicInfo.getStartTempClassTeacherId());

        startActivity(intent);
    }

    /**
     * Like deleteStudent, this only opens a confirmation; the member's name fills both
     * placeholders of the body string.
     */
    public void resetPassword() {
        Intent deleteIntent = new Intent(mContext, CommonDialog.class);
        deleteIntent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);
        deleteIntent.putExtra("title", R.string.common_profile_reset_pw);
        deleteIntent.putExtra("btnOK", R.string.common_reset);
        deleteIntent.putExtra("questionString", mContext.getResources().getString(R.string.students_reset_password_body, name, name));
        startActivityForResult(deleteIntent, RESET_PASSWORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only confirmed results start work, and the one cancel-side case just keeps the category
        // flag.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case DELETE_MEMBER: {
                    // The progress dialog is closed again in handleMessage when
                    // RESULT_DELETE_MEMBER arrives.
                    LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, true);

                    isEdit = false;
                    // The delete request takes a list, so this single member is wrapped in a
                    // one-element list.
                    List<StudentMemberId> members = new ArrayList<StudentMemberId>();
                    StudentMemberId obj = new StudentMemberId();
                    obj.setMemberId(memberId);
                    members.add(obj);
                    requestDeleteStudents(members);
                    break;
                }
                case RESET_PASSWORD:
                    LoadingProgressDialog.showProgressDlg(this, LoadingProgressDialog.PROGRESS_DLG_WAIT, true);
                    requestResetPassword();
                    break;
                // A completed edit marks the screen as edited and resets it to loading. It then
                // fetches the member again so the shown data matches the server.
                case RESULT_EDITED_MY_PROFILE:
                    if (data != null) {
                        isCreateCategory = data.getBooleanExtra("isCreateCategory", false);
                        isEdit = true;

                        LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, true);

                        initWidget();
                        initAction();
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (requestCode) {
                // Even a cancelled edit may have created categories, so the flag is still copied
                // and later sent to the caller.
                case RESULT_EDITED_MY_PROFILE:
                    if (data != null) {
                        isCreateCategory = data.getBooleanExtra("isCreateCategory", false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Repeats the whole onCreate sequence, including a new member request. Fields such as
        // isEdit and memberInfo keep their values because the activity instance stays the same.
        super.onConfigurationChanged(newConfig);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.lms_students_member_info_profile);

        mContext = this.getBaseContext();

         //설정값 init.
         findLayout();
         setEventHandler();

         //Intent로부터 ID(memberId)를 받아옴
         getParentIntent();

         //Layout 설정값 변경
         initWidget();

         //멤버 정보 요청 생성
         initAction();

    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // Back goes through activityFinish so that the edit and category flags are still
            // returned.
            case KeyEvent.KEYCODE_BACK:
                activityFinish();
                result = true;
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Always finishes with RESULT_CANCELED plus the two flags. Only a successful delete returns
     * RESULT_OK, so the caller can tell the cases apart by the result code.
     */
    public void activityFinish() {
        Intent intent = new Intent();
        intent.putExtra("IsEditInfo", isEdit);
        intent.putExtra("isCreateCategory", isCreateCategory);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Shows the network-error panel and keeps Edit disabled. Any exception from the view calls is
     * swallowed.
     */
    public void receivedError() {
        try {
            mProgressLayout.setVisibility(View.GONE);
            mNetworkError.setVisibility(View.VISIBLE);
            mDataLayout.setVisibility(View.GONE);
            if (editBtn != null) {
                editBtn.setEnabled(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the data panel and enables Edit. This is the only place where Edit becomes enabled
     * again after initWidget.
     */
    public void receivedData() {
        try {
            mProgressLayout.setVisibility(View.GONE);
            mNetworkError.setVisibility(View.GONE);
            mDataLayout.setVisibility(View.VISIBLE);
            if (editBtn != null) {
                editBtn.setEnabled(true);
            }
        } catch (Exception e) {
        }
    }

    //----------------- MENU CLICK LISTENER -----------------//
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The back-key area and Close act the same way, so both report the flags through
                // activityFinish.
                case R.id.lms_students_info_backkey_layout:
                case R.id.home_common_studentinfo_close:
                    activityFinish();
                    break;
                case R.id.home_common_studentinfo_edit:
                    editStudentInfo(); //편집하기
                    break;
                case R.id.lms_student_info_delete:
                    deleteStudent();
                    break;
                case R.id.home_common_studentinfo_message:
                    sendMessage(); //메시지 하기
                    break;
                case R.id.lms_student_info_reset_pwd:
                    resetPassword();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void updateResult(int command, AbstractHandler.ResultObject msgObject, Object tag) {
        // A null result object is ignored. A payload of another type is logged and dropped, and no
        // Message is posted for it.
        if (msgObject != null) {
            StudentsResponseObject resp = null;
            try {
                resp = (StudentsResponseObject) msgObject.object;
            } catch (ClassCastException e) {
                e.printStackTrace();
                return;
            }
            Message msg = null;
            switch (command) {
                // If the response object is null, msg.obj stays null, and membersValidCheck then
                // shows the error panel.
                case RequestURL.MEMBER_GET_MEMBER:
                    msg = mHandler.obtainMessage(RESULT_GET_MEMBER_INFO);
                    if(resp != null) {
                    msg.obj = resp.getMember();
                }
                    break;
                case RequestURL.MEMBER_DELETE_MEMBER:
                    msg = mHandler.obtainMessage(RESULT_DELETE_MEMBER);
                    break;
                case RequestURL.MEMBER_RESET_PASSWORD:
                    msg = mHandler.obtainMessage(RESULT_RESET_PASSWORD);
                    break;
                // Any other command is posted as 10002, which handleMessage treats as an error.
                default:
                    msg = mHandler.obtainMessage(10002);
                    break;
            }
            // The status code travels in arg1, and each handler case compares it with 200.
            msg.arg1 = msgObject.code;

            mHandler.sendMessage(msg);
        }
    }

    //Handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case RESULT_DELETE_MEMBER:
                    // The delete progress dialog is closed first, on success and on failure alike.
                    LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);

                    if (msg.arg1 == 200) {
                        // On success the screen closes with RESULT_OK and TYPE "Delete", after a
                        // toast naming the deleted student. On failure it stays open and only
                        // shows a toast.
                        isEdit = true;
                        Intent intent = new Intent();
                        intent.putExtra("TYPE", "Delete");
                        String result = String.format(mContext.getResources().getString(R.string.students_delete_member_result_text), name);
                        ErrorDialog.showGeneralToast(result);

                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        isEdit = false;
                        String result = mContext.getResources().getString(R.string.students_delete_student_result_fail_text);
                        ErrorDialog.showGeneralToast(result);
                    }
                    break;
                case RESULT_GET_MEMBER_INFO:
                    // Here the activity itself is passed, not mContext, to close the progress
                    // dialog that was shown with it.
                    LoadingProgressDialog.showProgressDlg(StudentsMemberInfoDialog.this, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);

                    // The picture is set only after the widgets are filled; without an image URL
                    // the default student drawable is shown.
                    if (membersValidCheck(msg.arg1, (Member) msg.obj)) {
                        updateMemberInfo((Member) msg.obj);

                        setWidget(memberInfo.getName(), memberInfo.getLoginId(), memberInfo.getName(), memberInfo.getMemo(), memberInfo.getStudentCategorys());

                        if (memberInfo.getImageUrl() != null) {
                            setIDPicture(memberPic,memberInfo.getImageUrl());
                        } else {
                            memberPic.setImageResource(R.drawable.no_photo_student);
                        }
                        receivedData();
                    }
                    break;
                case RESULT_RESET_PASSWORD:
                    LoadingProgressDialog.showProgressDlg(StudentsMemberInfoDialog.this, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);

                    // A failed reset shows no message; only the progress dialog is closed.
                    if (msg.arg1 == 200) {
                        ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.students_reset_password_result));
                    }
                    break;
                case 10002:
                    receivedError();
                    break;
            }

        }
    };

    /**
     * A missing or empty cache file under ".Student/" starts a download, and nothing is drawn yet.
     * An existing, non-empty file is drawn at once, with a 1-pixel margin inside a MATCH_PARENT
     * frame.
     */
    private void setIDPicture(ImageView stduentThumb, String imageURL) {
        if (imageURL != null) {
            File f = FileManager.getLocalFileLocation(".Student/", imageURL);
            if (!f.exists() || 0 >= f.length()) {
                String url = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + imageURL;

                // The progress info starts at size 0 and is handed to the download, and onDownload
                // later reads it back from the tag.
                FileProgressInfo fileProgressInfo = new FileProgressInfo(6409, url, f.length(), f.getTotalSpace());
                fileProgressInfo.setCurrentSize(0);
                try {
                    FileManager.startDownloadContents(this, url, f, fileProgressInfo);
                } catch (NetException e) {
                    e.printStackTrace();
                }

            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(1, 1, 1, 1);
                stduentThumb.setLayoutParams(params);
                stduentThumb.setImageDrawable(FileManager.getImageFromLocal(f));
            }
        }
    }

    @Override
    public void onDownload(long requestId, int privateId, Status status, int size, NetException e, Object tag) {
        FileProgressInfo fileProgressInfo = (FileProgressInfo) tag;
        if (status.equals(Status.STOPPED)) {
            deletefile(fileProgressInfo.getFileName());
        } else if (status.equals(Status.DONE)) {
            setIDPicture(memberPic, imageUrl);
        }
    }

    /**
     * The name is resolved under the same ".Student/" folder that setIDPicture uses, and a missing
     * file is simply left alone.
     */
    private void deletefile(String url) {
        File f = FileManager.getLocalFileLocation(".Student/", url);
        if (f.exists()) {
            f.delete();
        }
    }
}
