/*
 * Shows an assignment together with the current user's submission for it, and lets the user open
 * or save the attached files of both. Loading is a two-step chain: onCreate requests the
 * assignment detail, updateResult stores the reply and posts it to the main-thread handler, which
 * fills the assignment section, while updateResult requests the submission, whose reply fills the
 * second section the same way. Each section has its own row models, download manager, manager
 * listener and progress flag. downloadType, mDownloadRunInfo and fileWorkThread are shared and
 * record which section the latest save or open belongs to. A save hands the chosen attachments to
 * a CourseDetailFileWorkThread, whose messages either start the download through
 * ContentsFileManagerInfoFactory or open an overwrite/save-as prompt whose answer returns through
 * onActivityResult.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.FileUtil;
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
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileDownloadUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileWorkThread;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FileCheckDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FileRenameDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FiledownloadDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseDetailDownloadManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseDetailFileWorkThread;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAttachmentData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the back button and both section save buttons, as the
 * IRequestResult that ResponseHandler calls back with the two server replies, and as the
 * IOnDownloadListener for the author thumbnail download started in setThumnaulForId.
 */
public class CourseDetailAssignmentsStudentSubmitedActivity extends BaseActivity implements View.OnClickListener, IRequestResult, IOnDownloadListener
{
    private final String TAG = "CourseAssignmentsStudentSubmitedDialog";
    
    /**
     * Section selectors: 0 means the assignment's own attachments in mReportData (Attachments,
     * matched by getId), 1 means the attachments of the submission in mSubmittedReportData
     * (ReportAttachments, matched by getAttachmentId). The value is stored in downloadType and
     * given to the worker thread as its item type.
     */
    private final int ATTACHMENT_REPORT = 0;
    private final int ATTACHMENT_REPORT_SUBMIT = 1;
    
    /* INTENT ACTION */
    public static final String SELECTED_TYPE = "selected_type";
    public static final String SELECTED_COURSE_ID = "selected_course_id";
    public static final String SELECTED_ATTACHLIST = "selected_attachmentList";
    
    /* DIALOG RESULT VALUE */
    private static final int DIALOG_RESULT_ATTACH_SELETECD_ITEM = 16;
    
    // Background
    private ReportInfo mReportData;
    /**
     * mReportData and this field are null until their replies reach updateResult; the submission
     * reply is requested only after the assignment reply has been stored.
     */
    private ReportSubmitInfo mSubmittedReportData;
    
    /**
     * Base context captured in onCreate and again in onConfigurationChanged; it inflates the
     * attachment rows, builds the dialog intents and reaches the content resolver for the
     * date-format observer.
     */
    private Context mContext;

    /**
     * Id of the assignment taken from the launching intent's "id" extra, or -1 when the extra is
     * absent; it is appended to the detail URL and substituted into the submission URL.
     */
    private int mReportId;

    // Layout
    private LinearLayout mAttachmentRoundBox;
    private LinearLayout mAttachmentCheckAllLayout;
    private ImageView mAttachmentExpandBtn;
    private LinearLayout mAttachedReportLayout;
    private TextView mReportTitleTxt;
    private WebView mReportDescriptionTxt;
    private TextView mDueDateTxt;

    private LinearLayout mAttachmentSubmitRoundBox;
    private LinearLayout mAttachmentSubmitCheckAllLayout;
    private ImageView mAttachmentResultExpandBtn;
    private LinearLayout mAttachedReportSubmitLayout;
    private LinearLayout mSelectAllLayout;
    private LinearLayout mResultSelectAllLayout;
    
    private View mAttachmentDivider;
    
    private TextView mAttachmentSaveBtn;
    private View mAttachmentSubmitDivider;
    private TextView mAttachmentSubmitSaveBtn;

    // Layout for Result
    private TextView mSubmitTitle;
    private TextView mSubmitDescription;
    
    //ActionBar
    private TextView mReportActionbarTitle;

    // ProgressBar
    private LinearLayout mProgressBarLayout;
    /**
     * Row models for the assignment section, rebuilt from mReportData in setInitData. Position i
     * in this list matches the row at child index i of mAttachedReportLayout, which
     * updateDownloadProgressBarStatus depends on, and each model keeps a reference to its row's
     * determinate ProgressBar.
     */
    private List<CourseModuleAttachmentData> mOriginFileList;
    /**
     * Same role for the submission section, built from mSubmittedReportData in setInitSubmitData
     * and matched to the children of mAttachedReportSubmitLayout.
     */
    private List<CourseModuleAttachmentData> mOriginResultFileList;
    private LinearLayout mContentLayout;
    
    private ImageView mAuthorImage;
    private TextView mAuthorName;
    /**
     * Pending save lists for the two sections, filled by downloadCheckedFiles and handed by
     * reference to the worker thread; an entry is removed once its overwrite or rename prompt has
     * been answered.
     */
    private ArrayList<Attachments> mDownloadList;
    private ArrayList<ReportAttachments> mDownloadSubmitList;
    /**
     * Section of the most recent save request, ATTACHMENT_REPORT or ATTACHMENT_REPORT_SUBMIT.
     * Handler cases and dialog results read it to decide which pending list, which id getter and
     * which lookup to use, so it has to match the section the prompt on screen belongs to.
     */
    private int downloadType;

    /**
     * Worker for the latest save request; created in startFileWorkThread, cleared by
     * stopWorkThread, and it must be non-null before an overwrite answer does anything.
     */
    private CourseDetailFileWorkThread fileWorkThread = null;
    /**
     * Request codes for the prompts opened with startActivityForResult; onActivityResult switches
     * on them. The _SUBMIT variant lets a direct open from the submission section raise the
     * submission progress flag instead of the assignment one.
     */
    private final int DIALOG_FILE_CHECK = 49;
    private final int DIALOG_FILE_RENAME = 50;
    private final int DIALOG_FILE_DIRECT_SELECTION = 51;
    private final int DIALOG_FILE_DIRECT_SELECTION_SUBMIT =52 ;
    private int downloadfileIndex;
    
    /**
     * Latest file name returned by the rename prompt, used as the copy target in onActivityResult.
     */
    private String fileRename = null;
    /**
     * Paths queued for deletion; checkDeleteDownloadFiles deletes each one under the current
     * course folder and then sets this back to null.
     */
    private ArrayList<String> mDeleteFileList = null;
    /**
     * Descriptor of the file the user last tapped to open, built by executeMakeDownloadList and
     * passed to downloadRunContent when the download prompt answers OK. Only one exists at a time,
     * so each tap replaces the previous one.
     */
    private ContentsSelectedData mDownloadRunInfo = null;
    
    /**
     * 첨부파일 다운로드 관리 클래스
     */
    private CourseDetailDownloadManager mDownloadManager = null;
    /**
     * One download manager per section, each given its own IDownLoadManagerInterface so that state
     * changes redraw only that section's rows. Both are created in onCreate and
     * onConfigurationChanged and release their broadcast receivers in onDestroy.
     */
    private CourseDetailDownloadManager mResultDownloadManager = null;
    
    /**
     * 다운로드 클릭시 해당 첨부파일 ID값
     */
    private int downloadAttchmentId = 0;
    
    /**
     * 프로그레스바 상태를 나타내는값
     */
    public final int PROGRESS_BAR_INTERMINATE_VISIBLE = 0;
    /**
     * Values accepted by setProgressBarInterminate: 0 shows the spinning bar with cancel, 1 the
     * determinate bar with cancel, 2 hides all four controls, 3 shows the bar with the done image.
     */
    public final int PROGRESS_BAR_ONGOING_VISIBLE = 1;
    public final int PROGRESS_BAR_ALL_GONE = 2;
    public final int PROGRESS_BAR_COMPLETE_VISIBLE = 3;
    
    /**
     * ContentsDownload ProgressBar msc
     */
    private boolean isDownloadProgressVisible = false;
    /**
     * Per-section flags that gate updateDownloadProgressBarStatus: while a flag is false every row
     * of that section is drawn in the cleared state. The managers set them through
     * setDownloadProgressVisible, and onActivityResult sets one to true before starting a direct
     * open.
     */
    private boolean isResultDownloadProgressVisible = false;
    
    /**
     * Max and current value given to a row's determinate bar for download states 2 and 3; both
     * start at 0.
     */
    private int mProgressPercent = 0;
    private int mProgressMaxSize = 0;
    
    /**
     * 컨텐츠 파일(첨부파일) 다운로드시 각 파일에 대한 실행(다운로드) Handler 처리
     * @param id
     */
    private void startDownloadContentsItem(int id)
    {
        // Builds a one-item descriptor list for the attachment id, choosing the assignment or
        // submission list by downloadType, and hands it to the shared contents file manager.
        // Nothing starts when the manager instance is null, or when the builder returns an empty
        // list because the attachment is marked canceled or the id matches no attachment.
        if (ContentsFileManagerInfoFactory.getInstance() != null)
        {
            ArrayList<ContentsSelectedData> downloadList;
            
            if (downloadType == ATTACHMENT_REPORT) {
                // An id that matches no attachment leaves the builder's lookup at null; the
                // resulting exception is caught inside the builder, which then returns the empty
                // list.
                downloadList = getDowloadListData(id);
            } else {
                downloadList = getResultDowloadListData(id);
            }
            
            if (downloadList != null && downloadList.size() > 0)
                ContentsFileManagerInfoFactory.getInstance().startDownloadContents(downloadList);
        }
    }
    
    /**
     * 삭제 대상으로 등록된 파일 삭제
     */
    private void checkDeleteDownloadFiles()
    {
        // Deletes each queued path through LibraryUtils under the "course" area and the current
        // course name, in list order.
        if(mDeleteFileList != null && mDeleteFileList.size() > 0)
        {
            for(int i = 0; i < mDeleteFileList.size(); i++)
            {
                LibraryUtils.getInstnace().deletefile("course",
                        mDeleteFileList.get(i), LMSBasicInfo.getCurSelectedCourseName());
            }
        }
        
        // The reset happens on every call, even when the list was null or empty, so a later call
        // deletes nothing until paths are queued again.
        mDeleteFileList = null;
    }
    
    /**
     * file 이 folder 하위 경로인지 확인
     * @param folder
     * @param file
     */
    private static boolean isInsideFolder(File folder, File file)
    {
        // Both paths are made canonical first, so "..", "." and symbolic links are resolved before
        // the prefix test, and a trailing separator is added to the base so a sibling folder with
        // a longer name does not match. For example, with base /sd/Math the prefix is /sd/Math/:
        // /sd/Math/a.pdf passes, while /sd/Math2/a.pdf and /sd/Math/../a.pdf (canonical /sd/a.pdf)
        // fail, and the folder itself fails because it lacks the trailing separator.
        try
        {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
        catch (IOException e)
        {
            // A failure to resolve either path counts as outside, so callers skip the copy or
            // delete.
            return false;
        }
    }
    
    /**
     * 컨텐츠 파일(첨부파일) 다운로드시 각 파일에 대한 정보 빌드
     * @param id
     */
    private ArrayList<ContentsSelectedData> getDowloadListData(int id)
    {
        // Returns at most one descriptor: the assignment attachment whose getId equals id. The
        // list is empty when that attachment is marked canceled, or when any step throws, since
        // the exception is caught and the list returned as it stands.
        ArrayList<ContentsSelectedData> selectedData = new ArrayList<ContentsSelectedData>();
        ContentsSelectedData contentsInfo;
        Attachments attachment = null;
        
        try
        {
            // Linear search; with duplicate ids the first attachment in server order is used.
            for(int i = 0; i < mReportData.getAttachments().size(); i++)
            {
                if(mReportData.getAttachments().get(i).getId() == id)
                {
                    attachment= mReportData.getAttachments().get(i);
                    break;
                }
            }
            
            // getIsCanceled returns a Boolean; null is treated as not canceled, and only an
            // explicit true skips the download.
            if(attachment.getIsCanceled() != null && attachment.getIsCanceled() == true)
                return selectedData;
            
            contentsInfo = new ContentsSelectedData();
            contentsInfo.setfileName(attachment.getFileName());
            contentsInfo.setfileSize(attachment.getFileSize());
            contentsInfo.setId(attachment.getId());
            // The fixed fields written here (app id -1, area "course", course id as category,
            // course name as module) are the same ones executeMakeDownloadList writes, so a save
            // and a direct open describe a file alike.
            contentsInfo.setAppId(-1);
            // The extension is read from the file URL, not from the file name.
            contentsInfo.setfileExtension(FileDownloadUtil.getExtension(attachment.getFileUrl()));
            contentsInfo.setfragementID("course");
            contentsInfo.setCategoryID(LMSBasicInfo.getCurSelectedCourseId());
            contentsInfo.setmoduleId(LMSBasicInfo.getCurSelectedCourseName());
            contentsInfo.setFileURL(attachment.getFileUrl());
            
            selectedData.add(contentsInfo);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return selectedData;
    }
    
    /**
     * 컨텐츠 파일(첨부파일) 다운로드시 각 파일에 대한 정보 빌드
     * @param id
     */
    private ArrayList<ContentsSelectedData> getResultDowloadListData(int id)
    {
        // Submission counterpart of getDowloadListData: it matches on getAttachmentId, names the
        // file with getAttachmentName and follows the same canceled, not-found and exception
        // rules.
        ArrayList<ContentsSelectedData> selectedData = new ArrayList<ContentsSelectedData>();
        ContentsSelectedData contentsInfo;
        ReportAttachments attachment = null;
        
        try
        {
            for(int i = 0; i < mSubmittedReportData.getAttachments().size(); i++)
            {
                if(mSubmittedReportData.getAttachments().get(i).getAttachmentId() == id)
                {
                    attachment= mSubmittedReportData.getAttachments().get(i);
                    break;
                }
            }
            
            if(attachment.getIsCanceled() != null && attachment.getIsCanceled() == true)
                return selectedData;
            
            contentsInfo = new ContentsSelectedData();
            contentsInfo.setfileName(attachment.getAttachmentName());
            contentsInfo.setfileSize(attachment.getFileSize());
            contentsInfo.setId(attachment.getAttachmentId());
            contentsInfo.setAppId(-1);
            contentsInfo.setfileExtension(FileDownloadUtil.getExtension(attachment.getFileUrl()));
            contentsInfo.setfragementID("course");
            contentsInfo.setCategoryID(LMSBasicInfo.getCurSelectedCourseId());
            contentsInfo.setmoduleId(LMSBasicInfo.getCurSelectedCourseName());
            contentsInfo.setFileURL(attachment.getFileUrl());
            
            selectedData.add(contentsInfo);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return selectedData;
    }
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Setup order matters: mContext must be set before registerReceiver uses its content
        // resolver, setContentView must precede findLayout, the sections must be hidden and the
        // spinner shown before the request is placed, and both download managers must exist before
        // the handler runs setInitData or setInitSubmitData, which call them.
        super.onCreate(savedInstanceState);
        
        mContext = getBaseContext();
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // Window.setFlags replaces only the bits in the mask: on medium density it sets
        // FLAG_FULLSCREEN and clears FLAG_LAYOUT_IN_SCREEN, because that bit is in the mask but
        // not in the flags; on extra-high density only fullscreen is set; other densities leave
        // the window flags unchanged.
        switch (dm.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN); 
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                 break;
        }
        
        setContentView(R.layout.lms_course_detail_assignments_submited_activity);
        
        // Watches the system date-format setting so the due date can be reformatted in onResume.
        registerReceiver();
        
        mReportId = getIntent().getIntExtra("id", -1);

        makeActionBar();
        
        findLayout();
        
        setInitLayout();
        
        waitResult();
        
        setEventHandler();
        
        // Starts the load chain; the submission request is placed later from updateResult once
        // this reply has been stored.
        requestReportDetail();
        
        mDownloadManager = new CourseDetailDownloadManager(this);
        mDownloadManager.setDownLoadManagerInterface(mReportDownloadListener);
        
        mResultDownloadManager = new CourseDetailDownloadManager(this);
        mResultDownloadManager.setDownLoadManagerInterface(mReportResultDownloadListener);
    }

    /**
     * Binds every view of the freshly set content view, so it has to run again after each
     * setContentView. It also starts loading the author thumbnail and replaces both pending save
     * lists with new empty lists.
     */
    private void findLayout()
    {
        mProgressBarLayout = (LinearLayout) findViewById(R.id.course_detail_assignments_submit_progressbar_layout);

        mReportTitleTxt = (TextView) findViewById(R.id.course_detail_assignments_submit_dialog_title_txt);
        // A marquee-ellipsized TextView scrolls only while selected, so selecting it lets a long
        // title scroll.
        mReportTitleTxt.setSelected(true);
        mContentLayout = (LinearLayout) findViewById(R.id.course_detail_assignments_submit_content_layout);
        mDueDateTxt = (TextView) findViewById(R.id.course_detail_assignments_submit_dialog_date_txt);
        mReportDescriptionTxt = (WebView) findViewById(R.id.course_detail_assignments_submit_dialog_report_description_txt);        
        mAuthorImage = (ImageView) findViewById(R.id.course_detail_assignments_submit_dialog_img);        
        mAuthorName = (TextView) findViewById(R.id.course_detail_assignments_submit_dialog_name);

        mSubmitTitle = (TextView) findViewById(R.id.course_detail_assignments_submit_dialog_title);
        mSubmitDescription = (TextView) findViewById(R.id.course_detail_assignments_submit_dialog_description);

        mAttachmentRoundBox = (LinearLayout) findViewById(R.id.course_detail_assignments_submit_dialog_attached_layout_round_box);
        mAttachmentCheckAllLayout = (LinearLayout) findViewById(R.id.course_detail_assignments_submit_dialog_attached_layout_header);
        mAttachmentSaveBtn = (TextView) findViewById(R.id.course_detail_assignments_submit_dialog_attach_save_btn);
        mAttachmentDivider = findViewById(R.id.course_detail_assignments_submit_dialog_attached_layout_divider);
        mAttachedReportLayout = (LinearLayout) findViewById(R.id.course_detail_assignments_submit_dialog_attached_layout);
        mAttachmentExpandBtn = (ImageView) findViewById(R.id.course_detail_assignments_submit_dialog_attach_expand_image);
        mSelectAllLayout = (LinearLayout) findViewById(R.id.course_detail_assignments_submit_dialog_attach_linear_attach_save_all);

        mAttachmentSubmitRoundBox = (LinearLayout) findViewById(R.id.course_detail_assignments_submit_dialog_attached_layout_round_box_submitted);
        mAttachmentSubmitCheckAllLayout = (LinearLayout) findViewById(R.id.course_detail_assignments_submit_dialog_attached_layout_header_submitted);
        mAttachmentSubmitSaveBtn = (TextView) findViewById(R.id.course_detail_assignments_submit_dialog_attach_save_btn_submitted);
        mAttachmentSubmitDivider = findViewById(R.id.course_detail_assignments_submit_dialog_attached_layout_divider_submitted);
        mAttachedReportSubmitLayout = (LinearLayout) findViewById(R.id.course_detail_assignments_submit_dialog_attached_layout_submitted);
        mAttachmentResultExpandBtn = (ImageView) findViewById(R.id.course_detail_assignments_submit_dialog_attached_expand_image);
        mResultSelectAllLayout = (LinearLayout) findViewById(R.id.course_detail_assignments_submit_dialog_linear_attach_save_all);

        // May start a background image download; its completion comes back through onDownload,
        // which calls this method again.
        setThumnaulForId(mAuthorImage);
        
        mDownloadList = new ArrayList<Attachments>();
        mDownloadSubmitList = new ArrayList<ReportAttachments>();
    }

    /**
     * Hides the header, box, divider and save button of both attachment sections;
     * addAttachedFileLayout and addAttachedSubmitFileLayout show them again only when their list
     * has at least one file.
     */
    private void setInitLayout()
    {
        // Att Layout
        mAttachmentCheckAllLayout.setVisibility(View.GONE);
        mAttachmentRoundBox.setVisibility(View.GONE);
        mAttachmentDivider.setVisibility(View.GONE);        
        mAttachmentSaveBtn.setVisibility(View.GONE);
        
        // Submit Layout
        mAttachmentSubmitCheckAllLayout.setVisibility(View.GONE);
        mAttachmentSubmitRoundBox.setVisibility(View.GONE);
        mAttachmentSubmitDivider.setVisibility(View.GONE);
        mAttachmentSubmitSaveBtn.setVisibility(View.GONE);
    }

    /**
     * Shows the spinner and makes the content INVISIBLE rather than GONE, so the content keeps its
     * layout space while hidden.
     */
    private void waitResult()
    {
        // Progress bar Visible
        mProgressBarLayout.setVisibility(View.VISIBLE);
        mContentLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverse of waitResult: the spinner is removed from layout and the content is shown.
     */
    private void receivedResult()
    {
        // Progress bar Invisible
        mProgressBarLayout.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the assignment section from mReportData: builds a row model per attachment, registers
     * each with the assignment download manager, sets the title in the action bar, the window and
     * the header, renders the instruction HTML, the due date and the author name, then inflates
     * the rows. It runs on the main thread from the handler.
     */
    private void setInitData()
    {
        mDownloadManager.getProgressDownloadContentsItemsStatus();
        
        mOriginFileList = new ArrayList<CourseModuleAttachmentData>();
        // A null or empty attachment list leaves mOriginFileList empty, and addAttachedFileLayout
        // then hides the section.
        if(mReportData.getAttachments() != null && mReportData.getAttachments().size() > 0)
        {
            for(int i =0; i < mReportData.getAttachments().size(); i++)
            {
                CourseModuleAttachmentData item = new CourseModuleAttachmentData();
                item.setFileName(mReportData.getAttachments().get(i).getFileName());
                item.setFileSize(mReportData.getAttachments().get(i).getFileSize());
                item.setFileUrl(mReportData.getAttachments().get(i).getFileUrl());
                item.setId(mReportData.getAttachments().get(i).getId());
                
                mOriginFileList.add(item);

                // Each model is passed to the manager as soon as it is built, before its row and
                // ProgressBar exist.
                mDownloadManager.updateDownloadProgressStatusItem(item);
            }
        }
        
        // ActionBar Title
        setActionBarTitle(mReportData.getTitle());
        setTitle(mReportData.getTitle());
        
        mReportTitleTxt.setText(mReportData.getTitle());
        // The instruction is rendered as HTML in UTF-8; with a null base URL, relative links in it
        // resolve against about:blank.
        mReportDescriptionTxt.loadDataWithBaseURL(null, mReportData.getInstruction(), "text/html", "UTF-8", null);
        mDueDateTxt.setText(DateUtil.getStringForCurrentDate(mReportData.getDueDate()));
        // The author shown is the signed-in user from LMSBasicInfo, not a field of the report.
        mAuthorName.setText(LMSBasicInfo.getUserName());

        // Rows are inflated last, after the models are in mOriginFileList, because the row
        // handlers and the progress redraw at the end of the build read that list.
        addAttachedFileLayout(mAttachedReportLayout, mOriginFileList);
    }

    /**
     * Submission counterpart of setInitData: builds row models from mSubmittedReportData,
     * registers them with the submission manager, shows the submission title and body, and
     * inflates the submission rows.
     */
    private void setInitSubmitData()
    {
        mResultDownloadManager.getProgressDownloadContentsItemsStatus();
        
        mOriginResultFileList = new ArrayList<CourseModuleAttachmentData>();
        // With no attachments the model list stays empty and the section is hidden when the rows
        // are built.
        if(mSubmittedReportData.getAttachments().size() > 0)
        {
            for(int i =0; i < mSubmittedReportData.getAttachments().size(); i++)
            {
                CourseModuleAttachmentData item = new CourseModuleAttachmentData();
                item.setFileName(mSubmittedReportData.getAttachments().get(i).getAttachmentName());
                item.setFileSize(mSubmittedReportData.getAttachments().get(i).getFileSize());
                item.setFileUrl(mSubmittedReportData.getAttachments().get(i).getFileUrl());
                item.setId(mSubmittedReportData.getAttachments().get(i).getAttachmentId());
                
                mOriginResultFileList.add(item);

                mResultDownloadManager.updateDownloadProgressStatusItem(item);
            }
        }
       
        mSubmitTitle.setText(mSubmittedReportData.getTitle());
        // The body is plain text in a TextView, unlike the assignment instruction, which goes
        // through the WebView.
        mSubmitDescription.setText(mSubmittedReportData.getBodyText());

        addAttachedSubmitFileLayout(mAttachedReportSubmitLayout, mOriginResultFileList);
    }

    /**
     * Wires both section save buttons to this activity's onClick and gives each expand button its
     * own toggle. Because new listeners are created on every call, the toggles start expanded
     * again after onConfigurationChanged rebuilds the screen.
     */
    private void setEventHandler()
    {
        mAttachmentSaveBtn.setOnClickListener(this);
        mAttachmentSubmitSaveBtn.setOnClickListener(this);
        
        mAttachmentExpandBtn.setOnClickListener(new View.OnClickListener()
        {
            // Toggle state lives in the anonymous listener, one per button; the first tap
            // collapses the list and switches to the expand icon, the next tap restores both.
            boolean isExpand = true;

            @Override
            public void onClick(View arg0)
            {
                if (isExpand)
                {
                    mAttachedReportLayout.setVisibility(View.GONE);
                    mAttachmentExpandBtn.setImageResource(R.drawable.tw_btn_expander_max);
                }
                else
                {
                    mAttachedReportLayout.setVisibility(View.VISIBLE);
                    mAttachmentExpandBtn.setImageResource(R.drawable.tw_btn_expander_min);
                }
                isExpand = !isExpand;
            }
        });

        mAttachmentResultExpandBtn.setOnClickListener(new View.OnClickListener()
        {
            boolean isExpand = true;

            @Override
            public void onClick(View arg0)
            {
                if (isExpand)
                {
                    mAttachedReportSubmitLayout.setVisibility(View.GONE);
                    mAttachmentResultExpandBtn.setImageResource(R.drawable.tw_btn_expander_max);
                }
                else
                {
                    mAttachedReportSubmitLayout.setVisibility(View.VISIBLE);
                    mAttachmentResultExpandBtn.setImageResource(R.drawable.tw_btn_expander_min);
                }
                isExpand = !isExpand;
            }
        });
    }

    /**
     * Both section save buttons pass their whole attachment list, so every attachment of that
     * section is queued for the worker; the per-row save buttons use their own listeners and pass
     * one file.
     */
    @Override
    public void onClick(View view)
    {
        switch( view.getId() )
        {
            case 10000:   
                finish();
                break;
                
            case R.id.course_detail_assignments_submit_dialog_attach_save_btn:
                downloadCheckedFiles(mReportData.getAttachments(), null, ATTACHMENT_REPORT);
                break;
            case R.id.course_detail_assignments_submit_dialog_attach_save_btn_submitted:
                downloadCheckedFiles(null, mSubmittedReportData.getAttachments(), ATTACHMENT_REPORT_SUBMIT);
                break;
                
            default:
            break;
        }        
    }
    
    /**
     * Only RESULT_OK answers are acted on; a cancelled prompt changes nothing, so its entry stays
     * in the pending list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        if ( resultCode == RESULT_OK )
        {
            String result;
            
            switch( requestCode )
            {                
                case DIALOG_FILE_CHECK:
                    // The answer string is handled in ContentsFileCheckDialog; the id falls back
                    // to -1 when the extra is missing.
                    result = data.getStringExtra("result");
                    int id = data.getIntExtra("id", -1);
                    ContentsFileCheckDialog(result, id);
                    break;
                // Rename answer: the existing local file is copied to the new name, leaving the
                // original in place, and the file's entry is dropped from the section's pending
                // list.
                case DIALOG_FILE_RENAME:
                    fileRename = data.getStringExtra("result");
                    if (downloadType == ATTACHMENT_REPORT) {
                        String currentFileName = data.getStringExtra("currentFileName");
                        int id1 = data.getIntExtra("id", -1);
    
                        // Assignment files live in TOP_PATH/<course name>/; both the source and
                        // the new name must resolve inside that folder, otherwise the copy is
                        // skipped, so a new name such as ../x.pdf copies nothing.
                        File folder = new File(LocalLibraryInfo.TOP_PATH + "/" + LMSBasicInfo.getCurSelectedCourseName() + "/");
                        File currentFile = new File(folder, currentFileName);
                        File renameToFile = new File(folder,  fileRename);
    
                        try {
                            if (isInsideFolder(folder, currentFile) && isInsideFolder(folder, renameToFile))
                                FileUtil.copyFile(currentFile, renameToFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
    
                        // The pending entry is removed whether or not the copy ran; only the first
                        // entry with that id is removed.
                        for(int i = 0; i < mDownloadList.size(); i++)
                        {
                            if(mDownloadList.get(i).getId() == id1)
                            {
                                mDownloadList.remove(i);
                                break;
                            }
                        }
                    } else {
                        String currentFileName = data.getStringExtra("currentFileName");
                        int id1 = data.getIntExtra("id", -1);
    
                        // Submission files are located through FileManager.getLocalFileLocation
                        // with an empty sub-path instead of the course folder.
                        File currentFile = FileManager.getLocalFileLocation("",currentFileName);
                        File renameToFile = FileManager.getLocalFileLocation("",fileRename);
                        
                        try {
                            FileUtil.copyFile(currentFile, renameToFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
    
                        for(int i = 0; i < mDownloadSubmitList.size(); i++)
                        {
                            if(mDownloadSubmitList.get(i).getAttachmentId() == id1)
                            {
                                mDownloadSubmitList.remove(i);
                                break;
                            }
                        }
                    }
                    break;
                    
                // Direct open from the assignment section: the progress flag is raised before the
                // manager starts, so state changes it reports are drawn on the tapped row.
                // mDownloadRunInfo was built when the row was tapped, before this answer could
                // arrive.
                case DIALOG_FILE_DIRECT_SELECTION:
                    result = data.getStringExtra("result");
                    isDownloadProgressVisible = true;
                    ContentsFileManagerInfoFactory.getInstance().downloadRunContent(result, mDownloadRunInfo);
                    break;
                // Same as above for the submission section, raising the submission flag instead.
                case DIALOG_FILE_DIRECT_SELECTION_SUBMIT:
                    result = data.getStringExtra("result");
                    isResultDownloadProgressVisible = true;
                    ContentsFileManagerInfoFactory.getInstance().downloadRunContent(result, mDownloadRunInfo);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Opens the overwrite/save-as prompt for downloadAttchmentId, looking its name up in the
     * pending list of the current section. If the id is no longer pending, the prompt gets an
     * empty name; the id is sent either way and comes back in the result.
     */
    private void startFileCheckDialog()
    {
        Intent intent = new Intent(mContext, FileCheckDialog.class);
        String fileName = "";
        int i;
        
        if (downloadType == ATTACHMENT_REPORT) {
            for(i = 0; i < mDownloadList.size(); i++)
            {
                if (mDownloadList.get(i).getId() == downloadAttchmentId)
                {
                    fileName = mDownloadList.get(i).getFileName();
                    break;
                }
            }
        } else {
            for(i = 0; i < mDownloadSubmitList.size(); i++)
            {
                if (mDownloadSubmitList.get(i).getAttachmentId() == downloadAttchmentId)
                {
                    fileName = mDownloadSubmitList.get(i).getAttachmentName();
                    break;
                }
            }
        }
        
        intent.putExtra("fileName", fileName);
        intent.putExtra("id", downloadAttchmentId);
        startActivityForResult(intent, DIALOG_FILE_CHECK);
    }
    
    /**
     * 기존 파일 존재시 다운로드(저장) 선택 값에 대한 결과 처리
     * @param result
     * @param id
     */
    private void ContentsFileCheckDialog(String result, int id)
    {
        // Handles the prompt answer without regard to case: "overwrite" deletes the existing local
        // copy, starts a fresh download and removes the entry from the pending list; "saveas"
        // opens the rename prompt; any other answer does nothing. Overwrite does nothing at all
        // when no worker thread is held.
        int i;
        
        if(result.equalsIgnoreCase("overwrite"))
        {
            if(fileWorkThread != null)
            {
                if (downloadType == ATTACHMENT_REPORT) {
                    String fileName = "";
                    if(fileWorkThread != null)
                    {
                        for(i = 0; i < mDownloadList.size(); i++)
                        {
                            if(mDownloadList.get(i).getId() == id)
                            {
                                fileName = mDownloadList.get(i).getFileName();
                                // The existing copy is deleted only when it resolves inside the
                                // course folder and exists; otherwise the download still starts.
                                File folder = new File(LocalLibraryInfo.TOP_PATH + "/" + LMSBasicInfo.getCurSelectedCourseName() + "/");
                                File file = new File(folder, fileName);
                                
                                if(isInsideFolder(folder, file) && file.exists())
                                    file.delete();
                                
                                break;
                            }
                        }
                        
                        // The download starts even if no pending entry matched the id, in which
                        // case no file was deleted first.
                        startDownloadContentsItem(id);
                        
                        // Work Complete
                        fileWorkThread.setWorkCompleted(true);
                    }
    
                    // Removal runs after the download is handed off; only the first entry with the
                    // id goes.
                    for(i = 0; i < mDownloadList.size(); i++)
                    {
                        if(mDownloadList.get(i).getId() == id)
                        {
                            mDownloadList.remove(i);
                            break;
                        }
                    }
                } else {
                    String fileName = "";
                    if(fileWorkThread != null)
                    {
                        for(i = 0; i < mDownloadSubmitList.size(); i++)
                        {
                            if(mDownloadSubmitList.get(i).getAttachmentId() == id)
                            {
                                fileName = mDownloadSubmitList.get(i).getAttachmentName();
                                // Submission files are deleted from the same TOP_PATH course
                                // folder as assignment files.
                                File folder = new File(LocalLibraryInfo.TOP_PATH + "/" + LMSBasicInfo.getCurSelectedCourseName() + "/");
                                File file = new File(folder, fileName);
                                
                                if(isInsideFolder(folder, file) && file.exists())
                                    file.delete();
                                
                                break;
                            }
                        }
                        
                        startDownloadContentsItem(id);
                        
                        // Work Complete
                        fileWorkThread.setWorkCompleted(true);
                    }
    
                    for(i = 0; i < mDownloadSubmitList.size(); i++)
                    {
                        if(mDownloadSubmitList.get(i).getAttachmentId() == id)
                        {
                            mDownloadSubmitList.remove(i);
                            break;
                        }
                    }
                }
                
            }
        }
        else if(result.equalsIgnoreCase("saveas"))
        {
            // Save-as defers to the rename prompt; its answer arrives as DIALOG_FILE_RENAME.
            startFileRenameDialog(id);
        }
    }
    
    /**
     * Sends the current name, its extension from FileDownloadUtil.getExtension on the name, and
     * the id to the rename prompt. An id not in the current section's pending list gives an empty
     * name and whatever extension that empty name yields.
     */
    private void startFileRenameDialog(int id)
    {
        Intent intent = new Intent(mContext, FileRenameDialog.class);
        String fileName = "";
        
        if (downloadType == ATTACHMENT_REPORT) {
            for(int i = 0; i < mDownloadList.size(); i++)
            {
                if (mDownloadList.get(i).getId() == id)
                {
                    fileName = mDownloadList.get(i).getFileName();
                    break;
                }
            }
        } else {
            for(int i = 0; i < mDownloadSubmitList.size(); i++)
            {
                if (mDownloadSubmitList.get(i).getAttachmentId() == id)
                {
                    fileName = mDownloadSubmitList.get(i).getAttachmentName();
                    break;
                }
            }
        }
        
        String extension = FileDownloadUtil.getExtension(fileName);
        
        intent.putExtra("fileName", fileName);
        intent.putExtra("extension", extension);
        intent.putExtra("id", id);
        startActivityForResult(intent, DIALOG_FILE_RENAME);
    }

    /**
     * Places a GET for the assignment detail; the URL is the detail base with the report id
     * appended directly, so id 42 gives base followed by 42. ResponseHandler routes the reply to
     * updateResult. If no connection manager exists nothing is sent and the spinner stays up.
     */
    private void requestReportDetail()
    {
        RequestParam params = new RequestParam();
        ResponseHandler handler = new ResponseHandler(mContext, this, null);
        ConnectionManager connManager = ConnectionManagerFactory.getInstance();

        if (connManager != null)
        {
            connManager.placeRequest(this, RequestURL.COURSE_REPORT_DETAIL, MethodType.GET, RequestURL.getURL(RequestURL.COURSE_REPORT_DETAIL) + mReportId, params, handler, null, "application/x-www-form-urlencoded");
        }
    }

    /**
     * Places a GET for the current user's submission: the submission URL is a format pattern into
     * which the report id is substituted, and the signed-in member id is sent as a parameter
     * together with the fixed x_axis and y_axis values.
     */
    private void requestSubmitedReportData()
    {
        RequestParam params = new RequestParam();
        params.addParam("memberId", String.valueOf(LMSBasicInfo.getId()));
        params.addParam("x_axis", "84");
        params.addParam("y_axis", "84");

        ResponseHandler handler = new ResponseHandler(mContext, this, null);
        ConnectionManager connManager = ConnectionManagerFactory.getInstance();

        if (connManager != null)
        {
            connManager.placeRequest(this, RequestURL.COURSE_REPORT_SUBMIT_DETAIL, MethodType.GET, String.format(RequestURL.getURL(RequestURL.COURSE_REPORT_SUBMIT_DETAIL), mReportId), params, handler, null, "application/x-www-form-urlencoded");
        }
    }

    /**
     * Called with each server reply. Command 200 sets RESULT_OK and finishes, which is also how
     * the handler's case 200 closes the screen. Otherwise only replies with result code 200 are
     * used: the detail reply stores mReportData, posts it and requests the submission; the
     * submission reply stores mSubmittedReportData and posts it. Other replies are dropped, so the
     * spinner stays visible.
     */
    @Override
    public void updateResult(int command, AbstractHandler.ResultObject resultObject, Object tag)
    {
        Log.e(TAG, "UpdateResult");
        if(command == 200)
        {
            setResult(RESULT_OK);
            finish();
        }
        else if (resultObject != null && resultObject != null && resultObject.code == 200)
        {
            ResponseObject resp = (ResponseObject) resultObject.object;

            if (command == RequestURL.COURSE_REPORT_DETAIL)
            {
                mReportData = resp.getReport();
                // View work is posted to the handler instead of done here, so it runs on the
                // handler's thread whichever thread delivers the reply.
                Message msg = new Message();
                msg.what = command;
                // The submit date travels as msg.obj so the handler can test it for null.
                msg.obj=mReportData.getSubmitDate();
                handler.sendMessage(msg);
                // The submission request is placed only here, after mReportData is stored, which
                // orders the two replies.
                requestSubmitedReportData();
            }
            else if (command == RequestURL.COURSE_REPORT_SUBMIT_DETAIL)
            {
                mSubmittedReportData = resp.getReportSubmit();
                Message msg = new Message();
                msg.what = command;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main thread's looper; it receives the load messages posted by updateResult and the messages
     * of the CourseDetailFileWorkThread it is given in startFileWorkThread.
     */
    Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            
            Log.e(TAG, "CourseAssignmentsStudentSubmitedDialoghandler");
            
            switch (msg.what) {
            
                case 5890:
                    // With no object in the message the spinner is hidden here; with one it stays
                    // until the case that calls setInitSubmitData also calls receivedResult.
                    if(msg.obj == null){
                        receivedResult();
                    }
                    // setInitData runs whether or not the spinner was hidden.
                    setInitData();
                    break;
                    
                case 5892:
                    // The content is shown before the submission section is filled.
                    receivedResult();
                    setInitSubmitData();
                    break;
                
                case FileWorkThread.RESULT_CONTENTS_DOWNLOAD_REQUEST:
                    // The worker asks for a download: it is stopped first, any queued deletions
                    // are carried out, then the attachment whose id is in arg1 is downloaded from
                    // the section named by downloadType.
                    stopWorkThread();
                    checkDeleteDownloadFiles();
                    startDownloadContentsItem(msg.arg1);
                    break;
                    
                case FileWorkThread.RESULT_CONTENTS_DOWNLOAD_REQUEST_SUBMIT:
                    // Handled exactly as the case above; the section still comes from
                    // downloadType, not from which message arrived.
                    stopWorkThread();
                    checkDeleteDownloadFiles();
                    startDownloadContentsItem(msg.arg1);
                    break;
                    
                case FileWorkThread.RESULT_CHECK_LOCAL_FILE_EXIST:
                    // The worker found the file already present locally; arg1 carries the
                    // attachment id, which is stored in downloadAttchmentId for the prompt and
                    // likewise in downloadfileIndex.
                    downloadfileIndex = msg.arg1;
                    downloadAttchmentId = msg.arg1;
                    
                    startFileCheckDialog();
                    break;
                    
                // Routes to updateResult with command 200, which sets RESULT_OK and finishes.
                case 200:
                    updateResult(msg.what, null, null);
                    break;
                    
            }
        }
    };

    /**
     * Only DONE triggers work: the author thumbnail is reloaded, so the file can now be read from
     * the cache location. Other statuses are only logged.
     */
    @Override
    public void onDownload(long requestId, int contentId, Status status, int errorCode, NetException exception, Object tag)
    {
        Log.d(TAG, "================================= status : " + status.name());
        
        if ( status == Status.DONE)
        {
            setThumnaulForId(mAuthorImage);
        }
    }
    
    /**
     * Shows the current user's picture from a local cache file under .Student/ keyed by its full
     * download URL, or starts downloading it with this activity as listener. A missing or
     * zero-length file counts as not cached, and nothing happens when the user has no image URL.
     */
    private void setThumnaulForId(ImageView thumbnail) 
    {
        if (LMSBasicInfo.getImageURL() != null) 
        {
            // The full URL is the contents download base plus the user's image path; it also names
            // the cache file.
            String imageURL = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + LMSBasicInfo.getImageURL();
            File file = FileManager.getLocalFileLocation(".Student/", imageURL);
            if (file.exists() && file.length() > 0)
            {
                thumbnail.setImageDrawable(FileManager.getImageFromLocal(file));
            }
            else 
            {
                FileProgressInfo info;
                info = new FileProgressInfo(6409, imageURL, file.length(), file.getTotalSpace());
                info.setCurrentSize(0);
                try 
                {
                    FileManager.startDownloadContents(this, imageURL, file, info);
                } 
                catch (NetException e) 
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds the assignment rows: clears the container, shows or hides the section header by
     * list size, then inflates one row per model with its icon, name and size, and wires the text,
     * save, cancel and done controls. A null list leaves the container and section as they were.
     */
    private void addAttachedFileLayout(ViewGroup parent, List<CourseModuleAttachmentData> files)
    {
        if(files != null)
        {
            parent.removeAllViews();
            
            if (files.size() > 0)
            {
                mAttachmentCheckAllLayout.setVisibility(View.VISIBLE);
                mAttachmentRoundBox.setVisibility(View.VISIBLE);
                mAttachmentDivider.setVisibility(View.VISIBLE);
                mAttachmentSaveBtn.setVisibility(View.VISIBLE);
            }
            else
            {
                mAttachmentCheckAllLayout.setVisibility(View.GONE);
                mAttachmentRoundBox.setVisibility(View.GONE);
                mAttachmentDivider.setVisibility(View.GONE);
                mAttachmentSaveBtn.setVisibility(View.GONE);

                mSelectAllLayout.setVisibility(View.GONE);
            }
            
            for (int i = 0; i < files.size(); i++)
            {
                // With a null root the row's own root layout parameters from XML are ignored, and
                // addView below gives it the container's defaults.
                ViewGroup rowParent = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.lms_course_board_read_attached_filelist_row, null);

                ImageView img = ((ImageView)rowParent.findViewById(R.id.course_board_read_attached_filelist_row_image));
                TextView txt = ((TextView)rowParent.findViewById(R.id.course_board__read_attached_filelist_row_txt));        
                ImageButton saveBtn = ((ImageButton) rowParent.findViewById(R.id.course_board__read_attached_filelist_row_save_item_btn));
                
                ProgressBar pbDownload = ((ProgressBar) rowParent.findViewById(R.id.course_board__read_attached_filelist_row_progressbar));
                ImageView btnCancel = ((ImageView) rowParent.findViewById(R.id.course_board__read_attached_filelist_row_progressbar_cancel));
                ImageView btnDone = ((ImageView) rowParent.findViewById(R.id.course_board__read_attached_filelist_row_download_completed));

                // Tapping the done image hides the model's determinate bar and the image itself;
                // the model is found by the id tag set below.
                btnDone.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        int id = (Integer) v.getTag();
                        
                        for(int i = 0; i < mOriginFileList.size(); i++)
                        {
                            if(mOriginFileList.get(i).getId() == id)
                            {
                                ProgressBar pb = mOriginFileList.get(i).getProgressbar();

                                pb.setVisibility(View.GONE);

                                v.setVisibility(View.GONE);
                                
                                break;
                            }
                        }
                    }
                });
                
                // Tags tie controls to data: the bar, done image and save button carry the
                // attachment id, the cancel image carries the model itself, and the text carries
                // the row position. updateDownloadProgressBarStatus reads the bar's id tag.
                pbDownload.setTag(Integer.valueOf(files.get(i).getId()));
                btnDone.setTag(Integer.valueOf(files.get(i).getId()));
                // The model keeps this row's bar so the done handler can reach it without
                // searching the views.
                files.get(i).setProgressbar(pbDownload);
                
                saveBtn.setTag(Integer.valueOf(files.get(i).getId()));
                btnCancel.setTag(files.get(i));
                
                btnCancel.setOnClickListener(progressCancelBtnListener);
                
                img.setImageResource(DisplayUtil.getFileAttachedIconbyExtension(files.get(i).getFileName()));
                // Name followed by the size formatted by DisplayUtil.setFormattingDecimal with
                // 1024 and labelled KB.
                txt.setText(files.get(i).getFileName() + "  (" + DisplayUtil.setFormattingDecimal(files.get(i).getFileSize(), 1024) + "KB)");

                txt.setSelected(true);
                // The text's tag is the position i, not the id; its handler indexes mReportData's
                // attachment list with it, which lines up because mOriginFileList was built in
                // that list's order.
                txt.setTag(Integer.valueOf(i));
                parent.addView(rowParent);
                
                txt.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View view) {
                        // If the file is already in the course folder it is opened in a native app
                        // chosen by the URL's extension; otherwise the download prompt is opened
                        // and the descriptor built.
                        Integer index = (Integer) view.getTag();
                        Attachments fileData = mReportData.getAttachments().get(index);
                        String fileName = fileData.getFileName();
                        String ext = FileDownloadUtil.getExtension(fileData.getFileUrl());
                        
                        File file = LibraryUtils.getInstnace().getStrLocalFileLocation(fileName, "course", LMSBasicInfo.getCurSelectedCourseName());
                        
                        if ( file.exists() ) {
                            LibraryUtils.getInstnace().NativeAppExecute(mContext, file, ext);
                        } else {
                            // The prompt opens before mDownloadRunInfo is built, which works
                            // because its answer only reaches onActivityResult after this click
                            // handler has returned.
                            startFileDownloadDialog(fileName, DIALOG_FILE_DIRECT_SELECTION);
                            executeMakeDownloadList(fileData);
                        }
                    }
                });
                
                // Per-row save: the matching attachment is wrapped in a one-element list and sent
                // down the same path as the section save button. An id with no match gives an
                // empty list, and downloadCheckedFiles returns without starting a worker.
                saveBtn.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View view) 
                    {
                        List<Attachments> downList = new ArrayList<Attachments>();
                        int id = (Integer) view.getTag();
                        
                        for(int i = 0; i < mReportData.getAttachments().size(); i++)
                        {
                            if(mReportData.getAttachments().get(i).getId() == id)
                            {
                                downList.add(mReportData.getAttachments().get(i));
                                break;
                            }
                        }
                         
                        downloadCheckedFiles(downList, null, ATTACHMENT_REPORT);
                    }
                });
            }

            // Redraws all rows once after building; with id 0 every row is cleared unless an
            // attachment has id 0 and the flag is set.
            mReportDownloadListener.onDownloadStateChanged(0);
        }
    }
    
    /**
     * Shared by the cancel image of every row in both sections. The row's model, stored as the
     * tag, supplies the id and file name passed to stopDownload along with the "course" area, the
     * course id and the course name; a missing tag or missing manager instance does nothing.
     */
    private final View.OnClickListener progressCancelBtnListener = new View.OnClickListener() {
    
        @Override
        public void onClick(View view) {
        
            int contentId = 0;
            CourseModuleAttachmentData data = (CourseModuleAttachmentData)view.getTag();
            
            if(data != null)
            {     
                contentId = data.getId();
                
                String fileName = data.getFileName();
                String categoryId = LMSBasicInfo.getCurSelectedCourseName();
                
                if ( ContentsFileManagerInfoFactory.getInstance() != null ) 
                {
                    ContentsFileManagerInfoFactory.getInstance().stopDownload("course", LMSBasicInfo.getCurSelectedCourseId(), contentId, categoryId, fileName);
                }
            }
        }
    };

    /**
     * Callbacks through which the assignment manager reads and redraws this section: it sets
     * isDownloadProgressVisible, asks for a redraw of the row with a given id, looks models up by
     * id (null when absent) and reads the model count. setDownloadMode does nothing here.
     */
    CourseDetailDownloadManager.IDownLoadManagerInterface mReportDownloadListener = new CourseDetailDownloadManager.IDownLoadManagerInterface()
    {        
        @Override
        public void setDownloadProgressVisible(boolean visible)
        {
            isDownloadProgressVisible = visible;
        }
        
        @Override
        public void setDownloadMode(boolean fullsceenMode)
        {
        }
        
        @Override
        public void onDownloadStateChanged(int contentsId)
        {
            updateDownloadProgressBarStatus(mAttachedReportLayout, mOriginFileList, isDownloadProgressVisible, contentsId);
        }
        
        @Override
        public Object getDownloadContentsFile(int id)
        {
            Object obj = null;
            
            for(int i = 0; i < mOriginFileList.size(); i++)
            {
                if(mOriginFileList.get(i).getId() == id)
                {
                    obj = mOriginFileList.get(i);
                    break;
                }
            }
            
            return obj;
        }
        
        @Override
        public int getContentsCount()
        {
            return mOriginFileList.size();
        }
    };
    
    /**
     * Same callbacks for the submission manager, bound to isResultDownloadProgressVisible,
     * mOriginResultFileList and the submission container.
     */
    CourseDetailDownloadManager.IDownLoadManagerInterface mReportResultDownloadListener = new CourseDetailDownloadManager.IDownLoadManagerInterface()
    {        
        @Override
        public void setDownloadProgressVisible(boolean visible)
        {
            isResultDownloadProgressVisible = visible;
        }
        
        @Override
        public void setDownloadMode(boolean fullsceenMode)
        {
        }
        
        @Override
        public void onDownloadStateChanged(int contentsId)
        {
            updateDownloadProgressBarStatus(mAttachedReportSubmitLayout, mOriginResultFileList, isResultDownloadProgressVisible, contentsId);
        }
        
        @Override
        public Object getDownloadContentsFile(int id)
        {
            Object obj = null;
            
            for(int i = 0; i < mOriginResultFileList.size(); i++)
            {
                if(mOriginResultFileList.get(i).getId() == id)
                {
                    obj = mOriginResultFileList.get(i);
                    break;
                }
            }
            
            return obj;
        }
        
        @Override
        public int getContentsCount()
        {
            return mOriginResultFileList.size();
        }
    };
    
    /**
     * 각 Download Item에 대한 ProgressBar가 visible 여부 처리
     * @param parent
     * @param files
     * @param isDownloadProgressVisible
     * @param attachmentid
     */
    private void updateDownloadProgressBarStatus(ViewGroup parent, List<CourseModuleAttachmentData> files, boolean isDownloadProgressVisible, int attachmentid)
    {
        // Walks every row and first clears its progress controls; then, only if the flag is true
        // and the row's bar is tagged with attachmentid, draws the state stored in the model at
        // the same position. For example, with the flag true and attachmentid 12, a row tagged 12
        // whose status is 4 gets a bar at 100 of 100 plus the done image, while all other rows
        // stay cleared. Rows other than the matching one keep whatever visibility their save area
        // already had.
        for(int i = 0; i < parent.getChildCount(); i++)
        {
            LinearLayout linearSaveItem = (LinearLayout)parent.getChildAt(i).findViewById(R.id.course_board__read_attached_filelist_row_save_item_linear);
            
            ProgressBar pbDownload = ((ProgressBar) parent.getChildAt(i).findViewById(R.id.course_board__read_attached_filelist_row_progressbar));
            ProgressBar pbInterminate = ((ProgressBar) parent.getChildAt(i).findViewById(R.id.course_board__read_attached_filelist_row_Interminate_progressbar));
            
            ImageView btnCancel = ((ImageView) parent.getChildAt(i).findViewById(R.id.course_board__read_attached_filelist_row_progressbar_cancel));
            ImageView imgDlCompleted = ((ImageView) parent.getChildAt(i).findViewById(R.id.course_board__read_attached_filelist_row_download_completed));
            
            // Download item default status
            setProgressBarInterminate(pbDownload, pbInterminate, btnCancel, imgDlCompleted, PROGRESS_BAR_ALL_GONE);
            imgDlCompleted.setVisibility(View.GONE);
            
            int id = (Integer) (pbDownload.getTag());
            
            if(isDownloadProgressVisible && id == attachmentid)
            {
                // files.get(i) assumes child i was built from model i, which holds because both
                // come from one loop over the same list.
                int downloadstatus = files.get(i).getDownloadStatus();
                
                switch(downloadstatus)
                {
                    // Status 1 shows the spinning bar with cancel, and the save area is hidden
                    // while keeping its space.
                    case 1:
                    {
                        // Status Progress Interminate Bar
                        setProgressBarInterminate(pbDownload, pbInterminate, btnCancel, imgDlCompleted, PROGRESS_BAR_INTERMINATE_VISIBLE);
                        linearSaveItem.setVisibility(View.INVISIBLE);
                        break;
                    }
                    
                    // Status 2 shows the determinate bar reset to 0 of mProgressMaxSize.
                    case 2:
                    {
                        // Status Progress Bar
                        setProgressBarInterminate(pbDownload, pbInterminate, btnCancel, imgDlCompleted, PROGRESS_BAR_ONGOING_VISIBLE);
                        linearSaveItem.setVisibility(View.INVISIBLE);
                        
                        pbDownload.setMax(mProgressMaxSize);
                        pbDownload.setProgress(0);
                        break;
                    }
                    
                    // Status 3 shows the determinate bar at mProgressPercent of mProgressMaxSize.
                    case 3:
                    {
                        // Status Progress Bar
                        setProgressBarInterminate(pbDownload, pbInterminate, btnCancel, imgDlCompleted, PROGRESS_BAR_ONGOING_VISIBLE);
                        linearSaveItem.setVisibility(View.INVISIBLE);
                        
                        pbDownload.setMax(mProgressMaxSize);
                        pbDownload.setProgress(mProgressPercent);
                        break;
                    }
                    
                    // Status 4 shows the full bar with the done image and brings the save area
                    // back.
                    case 4:
                    {
                        // Status Progress Complete Bar (Complete Image)
                        setProgressBarInterminate(pbDownload, pbInterminate, btnCancel, imgDlCompleted, PROGRESS_BAR_COMPLETE_VISIBLE);
                        
                        pbDownload.setMax(100);
                        pbDownload.setProgress(100);
                        
                        linearSaveItem.setVisibility(View.VISIBLE);
                        break;
                    }
                    
                    // Status 5, like any unlisted status below, clears the row's progress controls
                    // and shows the save area.
                    case 5:
                    {
                        // Status Progress All Clear Bar ( Gone)
                        setProgressBarInterminate(pbDownload, pbInterminate, btnCancel, imgDlCompleted, PROGRESS_BAR_ALL_GONE);
                        linearSaveItem.setVisibility(View.VISIBLE);
                        break;
                    }
                    
                    default:
                    {
                        setProgressBarInterminate(pbDownload, pbInterminate, btnCancel, imgDlCompleted, PROGRESS_BAR_ALL_GONE);
                        linearSaveItem.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
            else
            {
                // Downloading 아닌경우 default 처리
                setProgressBarInterminate(pbDownload, pbInterminate, btnCancel, imgDlCompleted, PROGRESS_BAR_ALL_GONE);
            }
        }
    }

    /**
     * Download centent data를 DOWNLOAD Handler data로 변환
     * @param data
     */
    private void executeMakeDownloadList(Attachments data)
    {
        // Builds mDownloadRunInfo for a direct open of an assignment attachment with the same
        // fields as getDowloadListData. A new object is assigned first, so if a getter throws, the
        // exception is printed and the partly filled descriptor replaces the previous one.
        try
        {
            mDownloadRunInfo = new ContentsSelectedData();
            mDownloadRunInfo.setfileName(data.getFileName());
            mDownloadRunInfo.setfileSize(data.getFileSize());
            mDownloadRunInfo.setId(data.getId());
            mDownloadRunInfo.setAppId(-1);
            mDownloadRunInfo.setfileExtension(FileDownloadUtil.getExtension(data.getFileUrl()));
            mDownloadRunInfo.setfragementID("course");
            mDownloadRunInfo.setCategoryID(LMSBasicInfo.getCurSelectedCourseId());
            mDownloadRunInfo.setmoduleId(LMSBasicInfo.getCurSelectedCourseName());
            mDownloadRunInfo.setFileURL(data.getFileUrl());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Submission version: the name and id come from getAttachmentName and getAttachmentId, the
     * extension still from the URL.
     */
    private void executeMakeDownloadList(ReportAttachments data)
    {
        try
        {
            mDownloadRunInfo = new ContentsSelectedData();
            mDownloadRunInfo.setfileName(data.getAttachmentName());
            mDownloadRunInfo.setfileSize(data.getFileSize());
            mDownloadRunInfo.setId(data.getAttachmentId());
            mDownloadRunInfo.setAppId(-1);
            mDownloadRunInfo.setfileExtension(FileDownloadUtil.getExtension(data.getFileUrl()));
            mDownloadRunInfo.setfragementID("course");
            mDownloadRunInfo.setCategoryID(LMSBasicInfo.getCurSelectedCourseId());
            mDownloadRunInfo.setmoduleId(LMSBasicInfo.getCurSelectedCourseName());
            mDownloadRunInfo.setFileURL(data.getFileUrl());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 파일 Download 상태값(Progress 표시)<br>
     * @param pb
     * @param interminate
     * @param cancel
     * @param complete
     * @param ProgressBarStatus
     */
    public void setProgressBarInterminate(ProgressBar pb, ProgressBar interminate, ImageView cancel, ImageView complete, int ProgressBarStatus)
    {
        // Sets the visibility of the four row controls per state; a value outside 0 to 3 leaves
        // them untouched. In the complete state the cancel image is INVISIBLE rather than GONE, so
        // it keeps its space in the row.
        if(ProgressBarStatus == PROGRESS_BAR_INTERMINATE_VISIBLE)
        {
            pb.setVisibility(View.GONE);

            interminate.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
            complete.setVisibility(View.GONE);
        }
        else if(ProgressBarStatus == PROGRESS_BAR_ONGOING_VISIBLE)
        {
            pb.setVisibility(View.VISIBLE);

            interminate.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);
            complete.setVisibility(View.GONE);
        }
        else if(ProgressBarStatus == PROGRESS_BAR_ALL_GONE)
        {
            pb.setVisibility(View.GONE);

            interminate.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            complete.setVisibility(View.GONE);
        }
        else if(ProgressBarStatus == PROGRESS_BAR_COMPLETE_VISIBLE)
        {
            pb.setVisibility(View.VISIBLE);

            interminate.setVisibility(View.GONE);
            cancel.setVisibility(View.INVISIBLE);
            complete.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The request code decides which onActivityResult case handles the answer and so which
     * section's progress flag is raised.
     */
    private void startFileDownloadDialog(String fileName, int requestCode)
    {
        Intent intent = new Intent(mContext, FiledownloadDialog.class);
        intent.putExtra("fileName", fileName);
        
        startActivityForResult(intent, requestCode);
    }
    
    /**
     * Submission counterpart of addAttachedFileLayout, using the submission section views and
     * mOriginResultFileList; the text handler indexes mSubmittedReportData's attachments by row
     * position, and the per-row save sends ATTACHMENT_REPORT_SUBMIT.
     */
    private void addAttachedSubmitFileLayout(ViewGroup parent, List<CourseModuleAttachmentData> files)
    {
        parent.removeAllViews();
        
        if (files.size() > 0)
        {
            mAttachmentSubmitCheckAllLayout.setVisibility(View.VISIBLE);
            mAttachmentSubmitRoundBox.setVisibility(View.VISIBLE);
            mAttachmentSubmitDivider.setVisibility(View.VISIBLE);
            mAttachmentSubmitSaveBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            mAttachmentSubmitCheckAllLayout.setVisibility(View.GONE);
            mAttachmentSubmitRoundBox.setVisibility(View.GONE);
            mAttachmentSubmitDivider.setVisibility(View.GONE);
            mAttachmentSubmitSaveBtn.setVisibility(View.GONE);

            mResultSelectAllLayout.setVisibility(View.GONE);
        }
        
        for (int i = 0; i < files.size(); i++)
        {
            ViewGroup rowParent = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.lms_course_board_read_attached_filelist_row, null);

            ImageView img = ((ImageView)rowParent.findViewById(R.id.course_board_read_attached_filelist_row_image));
            TextView txt = ((TextView)rowParent.findViewById(R.id.course_board__read_attached_filelist_row_txt));        
            ImageButton saveBtn = ((ImageButton) rowParent.findViewById(R.id.course_board__read_attached_filelist_row_save_item_btn));
            
            ProgressBar pbDownload = ((ProgressBar) rowParent.findViewById(R.id.course_board__read_attached_filelist_row_progressbar));
            ImageView btnCancel = ((ImageView) rowParent.findViewById(R.id.course_board__read_attached_filelist_row_progressbar_cancel));
            ImageView btnDone = ((ImageView) rowParent.findViewById(R.id.course_board__read_attached_filelist_row_download_completed));

            btnDone.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) 
                {
                    int id = (Integer) v.getTag();
                    
                    for(int i = 0; i < mOriginResultFileList.size(); i++)
                    {
                        if(mOriginResultFileList.get(i).getId() == id)
                        {
                            ProgressBar pb = mOriginResultFileList.get(i).getProgressbar();

                            pb.setVisibility(View.GONE);

                            v.setVisibility(View.GONE);
                            
                            break;
                        }
                    }
                }
            });
            
            pbDownload.setTag(Integer.valueOf(files.get(i).getId()));
            btnDone.setTag(Integer.valueOf(files.get(i).getId()));
            files.get(i).setProgressbar(pbDownload);
            
            saveBtn.setTag(Integer.valueOf(files.get(i).getId()));
            btnCancel.setTag(files.get(i));

            btnCancel.setOnClickListener(progressCancelBtnListener);
            
            img.setImageResource(DisplayUtil.getFileAttachedIconbyExtension(files.get(i).getFileName()));
            txt.setText(files.get(i).getFileName() + "  (" + DisplayUtil.setFormattingDecimal(files.get(i).getFileSize(), 1024) + "KB)");

            txt.setSelected(true);
            txt.setTag(Integer.valueOf(i));
            parent.addView(rowParent);

            
            txt.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    Integer index = (Integer) view.getTag();
                    ReportAttachments fileData = mSubmittedReportData.getAttachments().get(index);
                    String fileName = fileData.getAttachmentName();
                    // Here the extension used for opening is taken from the file name, while the
                    // download descriptor takes it from the URL.
                    String ext = FileDownloadUtil.getExtension(fileName);
                    
                    File file = LibraryUtils.getInstnace().getStrLocalFileLocation(fileName, "course", LMSBasicInfo.getCurSelectedCourseName());
                    
                    if ( file.exists() ) {
                        LibraryUtils.getInstnace().NativeAppExecute(mContext, file, ext);
                    } else {
                        startFileDownloadDialog(fileName, DIALOG_FILE_DIRECT_SELECTION_SUBMIT);
                        executeMakeDownloadList(fileData);
                    }
                }
            });

            saveBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) 
                {
                    List<ReportAttachments> downList = new ArrayList<ReportAttachments>();
                    int id = (Integer) view.getTag();
                    
                    for(int i = 0; i < mSubmittedReportData.getAttachments().size(); i++)
                    {
                        if(mSubmittedReportData.getAttachments().get(i).getAttachmentId() == id)
                        {
                            downList.add(mSubmittedReportData.getAttachments().get(i));
                            break;
                        }
                    }
                    
                    downloadCheckedFiles(null, downList, ATTACHMENT_REPORT_SUBMIT);
                }
            });
        }

        // Initial redraw of the submission rows, as for the assignment section.
        mReportResultDownloadListener.onDownloadStateChanged(0);
    }
    
    /**
     * 저장 클릭시
     */
    private void downloadCheckedFiles(List<Attachments> downList, List<ReportAttachments> resultDownList, int reportType)
    {
        // Copies the chosen attachments into the section's pending list, cleared first, starts a
        // worker over it, then records the section in downloadType. A null or empty input returns
        // before downloadType is touched, so the previous section stays current. For example, a
        // per-row save of a submission file with id 7 fills mDownloadSubmitList with that one
        // entry, starts the worker with type 1 and sets downloadType to 1.
        if ( reportType == ATTACHMENT_REPORT )
        {
            if (downList == null ) return;
            
            mDownloadList.clear();
            
            for(Attachments fileData : downList)
            {
                mDownloadList.add(fileData);
            }
            
            if(mDownloadList.size() <= 0)
                return;
            
            startFileWorkThread(reportType);
        } else if (reportType == ATTACHMENT_REPORT_SUBMIT) {
            if (resultDownList == null ) return;
            
            mDownloadSubmitList.clear();
            
            for(ReportAttachments fileData : resultDownList)
            {
                mDownloadSubmitList.add(fileData);
            }
            
            if(mDownloadSubmitList.size() <= 0)
                return;
            
            startFileWorkThread(reportType);
        }
        
        // Assigned after the worker starts, yet before any of its messages is handled: this runs
        // on the main thread from a click, and the handler cannot process the queue until it
        // returns.
        downloadType = reportType;
    }
    
    /**
     * Start file download thread
     */
    public void startFileWorkThread(int reportType)
    {
        // Creates a new CourseDetailFileWorkThread for each save, giving it the handler for its
        // replies, the course name as sub-folder, the section type and that section's pending list
        // by reference, so removals made in onActivityResult act on the same list the worker
        // holds.
        fileWorkThread = new CourseDetailFileWorkThread();
        fileWorkThread.setHandelr(handler);
        fileWorkThread.setSubFolder(LMSBasicInfo.getCurSelectedCourseName());
        fileWorkThread.setDownloadItemType(reportType);
        
        if (reportType == ATTACHMENT_REPORT) {
            fileWorkThread.setmDownloadList(mDownloadList);
        } else {
            fileWorkThread.setmReportDownloadList(mDownloadSubmitList);
        }
            
        try
        {
            fileWorkThread.start();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Stop file download thread
     * 다운로드 받아야할 컨텐츠들에 대한 Stop
     */
    private void stopWorkThread()
    {
        // Asks the worker to stop its file work and then stops the thread. The finally block runs
        // even when the catch returns, so the reference is always cleared and a later overwrite
        // answer finds no worker.
        if(fileWorkThread != null)
        {
            try
            {
                fileWorkThread.stopFileWork();
                fileWorkThread.stop();
            }
            catch(Exception e)
            {
                return;
            }
            finally
            {
                fileWorkThread = null;
            }
        }
    }
    
    /**
     * Rebuilds the whole screen in place: sets the layout again, rebinds every view and listener,
     * shows the spinner, requests the assignment detail again and creates new download managers,
     * so rows are rebuilt when the fresh replies arrive. The date-format observer from onCreate is
     * not registered again.
     */
    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        super.onConfigurationChanged(newConfig);

        // Lets the options menu be recreated for the new configuration.
        invalidateOptionsMenu();
        
        mContext = getBaseContext();
        
        setContentView(R.layout.lms_course_detail_assignments_submited_activity);

        mReportId = getIntent().getIntExtra("id", -1);

        makeActionBar();
        
        findLayout();
                
        setInitLayout();        
        
        waitResult();
                
        setEventHandler();
        
        requestReportDetail();
        
        mDownloadManager = new CourseDetailDownloadManager(this);
        mDownloadManager.setDownLoadManagerInterface(mReportDownloadListener);
        
        mResultDownloadManager = new CourseDetailDownloadManager(this);
        mResultDownloadManager.setDownLoadManagerInterface(mReportResultDownloadListener);
    }

    /**
     * Reformats the due date if the system date format changed while the screen was away; the flag
     * is cleared first, so one change causes one refresh.
     */
    @Override
    public void onResume()
    {        
        super.onResume();
        
        if (isChangedFormat) {
            isChangedFormat = false;
            mDueDateTxt.setText(DateUtil.getStringForCurrentDate(mReportData.getDueDate()));
        }
    }
    
    /**
     * Releases the date-format observer and both managers' broadcast receivers before the base
     * class tears down.
     */
    @Override
    public void onDestroy()
    {
        unRegisterReceiver();
        mDownloadManager.unregisterBroadcastReceiver();
        mResultDownloadManager.unregisterBroadcastReceiver();
        super.onDestroy();
    }
    
    /**
     * Set by mContentObserver when the date-format setting changes and consumed in onResume.
     */
    boolean isChangedFormat = false;
    /**
     * Observer for the date-format setting; the Handler built during activity construction
     * delivers onChange on the main thread. It only raises the flag, so the visible date changes
     * on the next resume.
     */
    private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange( boolean selfChange )
        {
            super.onChange(selfChange);
            isChangedFormat = true;
        }
    }; 
    
    private void registerReceiver()
    {
        // notifyForDescendants is false, so only changes to this exact setting URI are reported.
        Uri uri = Settings.System.getUriFor(Settings.System.DATE_FORMAT);
        mContext.getContentResolver().registerContentObserver(uri, false, mContentObserver);
    }
    
    private void unRegisterReceiver()
    {
        mContext.getContentResolver().unregisterContentObserver(mContentObserver);
    }

    /**
     * Switches the action bar to a custom view with the up affordance, creates a styled TextView
     * for the title, installs the back button with this activity as its click listener, and clears
     * the window title until setInitData sets the report title.
     */
    protected void makeActionBar(){
        final ActionBar bar = getActionBar();
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        
        mReportActionbarTitle = new TextView(this);
        mReportActionbarTitle.setTextColor(0xff482618);
        mReportActionbarTitle.setTextSize(DisplayUtil.ToPixel.dp(22));
        mReportActionbarTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mReportActionbarTitle.setGravity(Gravity.CENTER_VERTICAL);

        setActionBarButton(R.drawable.tw_ic_ab_back, "", this);
        setTitle("");
    }
    
    /**
     * Uses the shared menu and hides its done item, since this screen has nothing to save.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        MenuItem save = menu.findItem(R.id.menu_done);
        save.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Up and cancel both close the screen with RESULT_CANCELED; the base implementation is still
     * called afterwards for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.menu_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
