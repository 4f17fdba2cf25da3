package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.notice.Attachments;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report.ReportAttachments;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report.ReportInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report.ReportSubmitInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.ResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;

/**
 * The student's view of an evaluated report: the report (instruction, due date, files) and the
 * student's own submission with its date, text, files and score. Extras
 * (CourseDetailAssignmentsManager): "id" (report id), "submit_report_date".
 */
public class CourseDetailAssignmentsStudentReportResultDetailViewActivity extends BaseActivity implements IRequestResult, View.OnClickListener {

    private int mReportId = -1;
    private String mSubmitDate = null;
    private ReportInfo mReportData = null;
    private ReportSubmitInfo mSubmitData = null;

    private View mProgress = null;
    private View mContents = null;
    private View mError = null;
    private View mDescription = null;
    private TextView mDueDateTxt = null;
    private TextView mSubmitDateTxt = null;
    private TextView mSubmitTitleTxt = null;
    private View mSubmitDescription = null;
    private TextView mScoreTxt = null;
    private View mReportAttachRoundBox = null;
    private View mResultAttachRoundBox = null;
    private CourseDetailAssignmentsAttachmentRows mReportAttachmentRows = null;
    private CourseDetailAssignmentsAttachmentRows mResultAttachmentRows = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionbarOption(R.drawable.tw_ic_ab_back, getString(R.string.course_assignment), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lms_course_detail_assignments_report_result_activity);

        mReportId = getIntent().getIntExtra(CourseDetailAssignmentsManager.SELECTED_ID, -1);
        mSubmitDate = getIntent().getStringExtra(CourseDetailAssignmentsManager.SELECTED_SUBMIT_REPORT_DATE);

        mProgress = findViewById(R.id.course_assignments_report_result_progressbar);
        mContents = findViewById(R.id.course_assignments_report_result_contents);
        mError = findViewById(R.id.course_assignments_report_result_err);
        mDescription = findViewById(R.id.course_assignments_report_result_txt_description);
        mDueDateTxt = (TextView) findViewById(R.id.course_assignments_report_result_due_date);
        mSubmitDateTxt = (TextView) findViewById(R.id.course_assignments_report_result_submit_date);
        mSubmitTitleTxt = (TextView) findViewById(R.id.course_assignments_report_result_submit_report_name_txt);
        mSubmitDescription = findViewById(R.id.course_assignments_report_result_txt_submit_description);
        mScoreTxt = (TextView) findViewById(R.id.course_assignments_report_result_txt_score);
        mReportAttachRoundBox = findViewById(R.id.course_assignments_report_attached_layout_round_box);
        mResultAttachRoundBox = findViewById(R.id.course_assignments_report_result_attached_layout_round_box);
        mReportAttachmentRows = new CourseDetailAssignmentsAttachmentRows(this,
                (ViewGroup) findViewById(R.id.course_assignments_report_attachment_layout));
        mResultAttachmentRows = new CourseDetailAssignmentsAttachmentRows(this,
                (ViewGroup) findViewById(R.id.course_assignments_report_result_attachment_layout));
        findViewById(R.id.course_assignments_report_attach_linear_attach_save_all).setOnClickListener(this);
        findViewById(R.id.course_assignments_report_result_attach_save_all).setOnClickListener(this);

        showState(0);
        requestReportDetail();
    }

    /** 0 loading, 1 content, 2 error. */
    private void showState(int state) {
        mProgress.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        mContents.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        mError.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
    }

    private void requestReportDetail() {
        ConnectionManager connManager = ConnectionManagerFactory.getInstance();
        if (connManager != null) {
            connManager.placeRequest(this, RequestURL.COURSE_REPORT_DETAIL, MethodType.GET, RequestURL.getURL(RequestURL.COURSE_REPORT_DETAIL) + mReportId, new RequestParam(),
                    new ResponseHandler(this, this, null), null, "application/x-www-form-urlencoded");
        }
    }

    private void requestSubmittedReport() {
        RequestParam params = new RequestParam();
        params.addParam("memberId", String.valueOf(LMSBasicInfo.getId()));
        ConnectionManager connManager = ConnectionManagerFactory.getInstance();
        if (connManager != null) {
            connManager.placeRequest(this, RequestURL.COURSE_REPORT_SUBMIT_DETAIL, MethodType.GET, String.format(RequestURL.getURL(RequestURL.COURSE_REPORT_SUBMIT_DETAIL), mReportId), params,
                    new ResponseHandler(this, this, null), null, "application/x-www-form-urlencoded");
        }
    }

    @Override
    public void updateResult(int command, AbstractHandler.ResultObject resultObject, Object tag) {
        if (resultObject == null || resultObject.code != 200) {
            mHandler.sendEmptyMessage(-1);
            return;
        }
        ResponseObject resp = (ResponseObject) resultObject.object;
        if (command == RequestURL.COURSE_REPORT_DETAIL) {
            mReportData = resp != null ? resp.getReport() : null;
        } else if (command == RequestURL.COURSE_REPORT_SUBMIT_DETAIL) {
            mSubmitData = resp != null ? resp.getReportSubmit() : null;
        }
        mHandler.sendEmptyMessage(command);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 5890:
                if (mReportData == null) {
                    showState(2);
                    return;
                }
                setReportData();
                requestSubmittedReport();
                break;
            case 5892:
                setSubmitData();
                showState(1);
                break;
            case -1:
                showState(mReportData != null ? 1 : 2);
                break;
            default:
                break;
            }
        }
    };

    static void setHtml(View view, String html) {
        if (html == null) {
            html = "";
        }
        if (view instanceof WebView) {
            ((WebView) view).loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(Html.fromHtml(html));
        }
    }

    private void setReportData() {
        setActionBarTitle(mReportData.getTitle());
        setHtml(mDescription, mReportData.getInstruction());
        mDueDateTxt.setText(DateUtil.getStringForCurrentDate(mReportData.getDueDate()));
        mReportAttachmentRows.clear();
        if (mReportData.getAttachments() != null) {
            for (Attachments item : mReportData.getAttachments()) {
                if (item.getIsCanceled() != null && item.getIsCanceled()) {
                    continue;
                }
                mReportAttachmentRows.addRow(item.getId(), item.getFileName(), item.getFileUrl(), item.getFileSize());
            }
        }
        mReportAttachRoundBox.setVisibility(mReportAttachmentRows.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void setSubmitData() {
        mResultAttachmentRows.clear();
        if (mSubmitData == null) {
            mSubmitDateTxt.setText(mSubmitDate != null ? DateUtil.getStringForCurrentDate(mSubmitDate) : "");
            mSubmitTitleTxt.setText(R.string.assignment_result_submit_not_result);
            mScoreTxt.setText("-");
            mResultAttachRoundBox.setVisibility(View.GONE);
            return;
        }
        mSubmitDateTxt.setText(DateUtil.getStringForCurrentDate(mSubmitData.getReportDatetime()));
        mSubmitTitleTxt.setText(mSubmitData.getTitle());
        setHtml(mSubmitDescription, mSubmitData.getBodyText());
        mScoreTxt.setText(mSubmitData.getScore() == null ? "-" : String.valueOf(mSubmitData.getScore()));
        if (mSubmitData.getAttachments() != null) {
            for (ReportAttachments item : mSubmitData.getAttachments()) {
                if (item.getIsCanceled() != null && item.getIsCanceled()) {
                    continue;
                }
                mResultAttachmentRows.addRow(item.getAttachmentId(), item.getAttachmentName(), item.getFileUrl(), item.getFileSize());
            }
        }
        mResultAttachRoundBox.setVisibility(mResultAttachmentRows.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case 10000:
            finish();
            break;
        case R.id.course_assignments_report_attach_linear_attach_save_all:
            mReportAttachmentRows.saveAll();
            break;
        case R.id.course_assignments_report_result_attach_save_all:
            mResultAttachmentRows.saveAll();
            break;
        default:
            break;
        }
    }
}
