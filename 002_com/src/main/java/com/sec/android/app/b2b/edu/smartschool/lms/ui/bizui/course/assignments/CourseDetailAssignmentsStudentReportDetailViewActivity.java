package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report.ReportAttachments;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report.ReportSubmitInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.ResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData.AssignmentState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The teacher's view of one student's submission of a report, with previous and next buttons over
 * the submissions of the list it came from. While the report is opened or closed the teacher can
 * give a score (0 to 100) and a comment, sent with PUT reports/submits/score; an evaluated report
 * shows the score read-only. Extras (CourseDetailAssignmentsSubmittedReportListActivity): "status"
 * (AssignmentState name), "id_array" (submission ids), "member_id_array" (the students, same
 * order), "id_pos" (the submission to show first), "reportId". Ends with RESULT_OK when a score
 * was saved.
 */
public class CourseDetailAssignmentsStudentReportDetailViewActivity extends BaseActivity implements IRequestResult, View.OnClickListener {
    private static final String TAG = "CourseDetailAssignmentsStudentReportDetailViewActivity";
    private static final int MAX_SCORE = 100;

    private AssignmentState mStatus = AssignmentState.OPENED;
    private ArrayList<Integer> mIdArray = null;
    private ArrayList<Integer> mMemberIdArray = null;
    private int mPos = 0;
    private int mReportId = -1;
    private ReportSubmitInfo mSubmitData = null;
    private boolean mScoreSaved = false;

    private View mProgress = null;
    private View mContentLayout = null;
    private ImageView mAuthorImg = null;
    private TextView mAuthorName = null;
    private TextView mSubmitTitle = null;
    private TextView mSubmitDate = null;
    private View mContents = null;
    private View mBtnPrev = null;
    private View mBtnNext = null;
    private View mEvaluationLayout = null;
    private EditText mEvaluationScore = null;
    private EditText mEvaluationComment = null;
    private View mCompleteScoreLayout = null;
    private TextView mCompleteScore = null;
    private View mAttachRoundBox = null;
    private CourseDetailAssignmentsAttachmentRows mAttachmentRows = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionbarOption(R.drawable.tw_ic_ab_back, getString(R.string.course_assignment), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lms_course_detail_assignments_student_report_detail_activity);

        String status = getIntent().getStringExtra("status");
        if (status != null) {
            try {
                mStatus = AssignmentState.valueOf(status);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "unknown status " + status);
            }
        }
        mIdArray = getIntent().getIntegerArrayListExtra("id_array");
        mMemberIdArray = getIntent().getIntegerArrayListExtra("member_id_array");
        mPos = getIntent().getIntExtra("id_pos", 0);
        mReportId = getIntent().getIntExtra("reportId", -1);
        if (mIdArray == null) {
            mIdArray = new ArrayList<Integer>();
        }
        if (mMemberIdArray == null) {
            mMemberIdArray = new ArrayList<Integer>();
        }

        mProgress = findViewById(R.id.course_detail_assignments_student_report_detail_content_progressbar);
        mContentLayout = findViewById(R.id.course_detail_assignments_student_report_detail_content_layout);
        mAuthorImg = (ImageView) findViewById(R.id.course_detail_assignments_student_report_detail_authorImg);
        mAuthorName = (TextView) findViewById(R.id.course_detail_assignments_student_report_detail_authorName);
        mSubmitTitle = (TextView) findViewById(R.id.course_detail_assignments_student_report_detail_submited_title);
        mSubmitDate = (TextView) findViewById(R.id.course_detail_assignments_student_report_detail_submited_date);
        mContents = findViewById(R.id.course_detail_assignments_student_report_detail_contents);
        mBtnPrev = findViewById(R.id.course_detail_assignments_student_report_detail_btn_prev);
        mBtnNext = findViewById(R.id.course_detail_assignments_student_report_detail_btn_next);
        mEvaluationLayout = findViewById(R.id.course_detail_assignments_student_report_detail_evaluation_layout);
        mEvaluationScore = (EditText) findViewById(R.id.course_detail_assignments_student_report_detail_evaluation_edit_score);
        mEvaluationComment = (EditText) findViewById(R.id.course_detail_assignments_student_report_detail_evaluation_edit_comment);
        mCompleteScoreLayout = findViewById(R.id.course_detail_assignments_student_report_detail_linear_complete_score);
        mCompleteScore = (TextView) findViewById(R.id.course_detail_assignments_student_report_detail_complete_txt_score);
        mAttachRoundBox = findViewById(R.id.course_detail_assignments_student_report_detail_attached_layout_round_box);
        mAttachmentRows = new CourseDetailAssignmentsAttachmentRows(this,
                (ViewGroup) findViewById(R.id.course_detail_assignments_student_report_detail_attached_layout));

        mBtnPrev.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        findViewById(R.id.course_detail_assignments_student_report_detail_linear_attach_save_all).setOnClickListener(this);
        mAuthorImg.setImageResource(R.drawable.file_type_bg);

        boolean evaluated = mStatus == AssignmentState.EVALUATED;
        mEvaluationLayout.setVisibility(evaluated ? View.GONE : View.VISIBLE);
        mCompleteScoreLayout.setVisibility(evaluated ? View.VISIBLE : View.GONE);

        requestSubmission();
    }

    private void showProgress(boolean show) {
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        mContentLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void updateNavigation() {
        mBtnPrev.setEnabled(mPos > 0);
        mBtnNext.setEnabled(mPos < mMemberIdArray.size() - 1);
    }

    private void requestSubmission() {
        updateNavigation();
        if (mPos < 0 || mPos >= mMemberIdArray.size()) {
            return;
        }
        showProgress(true);
        mSubmitData = null;
        RequestParam params = new RequestParam();
        params.addParam("memberId", String.valueOf(mMemberIdArray.get(mPos)));
        ConnectionManager connManager = ConnectionManagerFactory.getInstance();
        if (connManager != null) {
            connManager.placeRequest(this, RequestURL.COURSE_REPORT_SUBMIT_DETAIL, MethodType.GET, String.format(RequestURL.getURL(RequestURL.COURSE_REPORT_SUBMIT_DETAIL), mReportId), params,
                    new ResponseHandler(this, this, null), null, "application/x-www-form-urlencoded");
        }
    }

    /**
     * Sends {"reportSubmit":{"id":submission id,"score":n,"comment":text}}.
     */
    private void requestSetScore(int score, String comment) {
        Map<String, Object> submit = new LinkedHashMap<String, Object>();
        submit.put("id", mSubmitData != null ? mSubmitData.getId() : mIdArray.get(mPos));
        submit.put("score", score);
        submit.put("comment", comment);
        String jsonData = JsonUtil.getJsonSetObjText("reportSubmit", new Gson().toJson(submit));
        ConnectionManager connManager = ConnectionManagerFactory.getInstance();
        if (connManager != null) {
            connManager.placeRequest(this, RequestURL.COURSE_REPORT_SET_SCORE, MethodType.PUT, RequestURL.getURL(RequestURL.COURSE_REPORT_SET_SCORE), jsonData.getBytes(),
                    new ResponseHandler(this, this, null), null, "application/json");
        }
    }

    @Override
    public void updateResult(int command, AbstractHandler.ResultObject resultObject, Object tag) {
        if (resultObject == null || resultObject.code != 200) {
            mHandler.sendEmptyMessage(-1);
            return;
        }
        ResponseObject resp = (ResponseObject) resultObject.object;
        if (command == RequestURL.COURSE_REPORT_SUBMIT_DETAIL) {
            mSubmitData = resp != null ? resp.getReportSubmit() : null;
        }
        mHandler.sendEmptyMessage(command);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 5892:
                setSubmitData();
                break;
            case 5897:
                mScoreSaved = true;
                setResult(RESULT_OK);
                if (mPos < mMemberIdArray.size() - 1) {
                    mPos++;
                    requestSubmission();
                } else {
                    finish();
                }
                break;
            case -1:
                showProgress(false);
                break;
            default:
                break;
            }
        }
    };

    private void setSubmitData() {
        showProgress(false);
        mAttachmentRows.clear();
        mEvaluationScore.setText("");
        mEvaluationComment.setText("");
        if (mSubmitData == null) {
            mAuthorName.setText("");
            mSubmitTitle.setText(R.string.assignment_result_submit_not_result);
            mSubmitDate.setText("");
            CourseDetailAssignmentsStudentReportResultDetailViewActivity.setHtml(mContents, "");
            mAttachRoundBox.setVisibility(View.GONE);
            return;
        }
        setActionBarTitle(mSubmitData.getStudentName());
        mAuthorName.setText(mSubmitData.getStudentName());
        mSubmitTitle.setText(mSubmitData.getTitle());
        mSubmitDate.setText(DateUtil.getStringForCurrentDate(mSubmitData.getReportDatetime()));
        CourseDetailAssignmentsStudentReportResultDetailViewActivity.setHtml(mContents, mSubmitData.getBodyText());
        if (mSubmitData.getScore() != null) {
            mEvaluationScore.setText(String.valueOf(mSubmitData.getScore()));
            mCompleteScore.setText(String.valueOf(mSubmitData.getScore()));
        } else {
            mCompleteScore.setText("-");
        }
        if (mSubmitData.getAttachments() != null) {
            for (ReportAttachments item : mSubmitData.getAttachments()) {
                if (item.getIsCanceled() != null && item.getIsCanceled()) {
                    continue;
                }
                mAttachmentRows.addRow(item.getAttachmentId(), item.getAttachmentName(), item.getFileUrl(), item.getFileSize());
            }
        }
        mAttachRoundBox.setVisibility(mAttachmentRows.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void saveScore() {
        String text = mEvaluationScore.getText().toString().trim();
        int score;
        try {
            score = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            ErrorDialog.showGeneralToast(getString(R.string.assignment_score_hint));
            return;
        }
        if (score < 0 || score > MAX_SCORE) {
            ErrorDialog.showGeneralToast(getString(R.string.assignment_evaluate_score_max_limit));
            return;
        }
        requestSetScore(score, mEvaluationComment.getText().toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mStatus != AssignmentState.EVALUATED) {
            getMenuInflater().inflate(R.menu.activity_main, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_done:
            saveScore();
            return true;
        case android.R.id.home:
        case R.id.menu_cancel:
            closeScreen();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    private void closeScreen() {
        setResult(mScoreSaved ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case 10000:
            closeScreen();
            break;
        case R.id.course_detail_assignments_student_report_detail_btn_prev:
            if (mPos > 0) {
                mPos--;
                requestSubmission();
            }
            break;
        case R.id.course_detail_assignments_student_report_detail_btn_next:
            if (mPos < mMemberIdArray.size() - 1) {
                mPos++;
                requestSubmission();
            }
            break;
        case R.id.course_detail_assignments_student_report_detail_linear_attach_save_all:
            mAttachmentRows.saveAll();
            break;
        default:
            break;
        }
    }
}
