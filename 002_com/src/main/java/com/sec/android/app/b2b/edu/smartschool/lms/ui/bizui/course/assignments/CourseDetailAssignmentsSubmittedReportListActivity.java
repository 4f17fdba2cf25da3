/*
 * Shows one report assignment to a teacher: a header with its title, period, HTML description and
 * attachments, above a sortable list of student submissions. onCreate reads the assignment from
 * Intent extras, builds the header and requests the report detail and, for report assignments, the
 * submission list. updateResult stores each reply and forwards the command id to the main-thread
 * handler, which fills the list, shows the empty or error panel, or builds attachment rows. Menu
 * items close or complete the assignment through a status request. Attachment downloads pass
 * through a file work thread, check and rename dialogs, and the contents file manager, with
 * per-row progress redrawn through the download manager callback.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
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
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileDownloadUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileWorkThread;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FileCheckDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FileRenameDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FiledownloadDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseDetailDownloadManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseDetailFileWorkThread;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData.AssignmentForm;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData.AssignmentState;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAttachmentData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as the network callback for every request it places and as the click listener handed to
 * the action bar button; the fields below hold view references, sort directions and download
 * bookkeeping shared by the handler and the listeners.
 */
public class CourseDetailAssignmentsSubmittedReportListActivity extends BaseActivity implements IRequestResult, OnClickListener
{
	/**
	 * Header view shown and hidden together with the save-all button in attachedFileLayout.
	 */
	private View mView; 
	private TextView mAttachmentSaveBtn;
	/**
	 * mProgressbar, mNoData, mNetworkError and the submission list act as four display states;
	 * waitResult, receivedData, errorData and noData each make exactly one of them visible.
	 */
	private LinearLayout mProgressbar, mNoData, mNetworkError,  mAttachmentlayout, mAttachmentOverViewlayout;
	private View mAttachmentEndView;
	private ImageButton mSortIsSubmit, mSortName, mSortScore, mSortDate;
	private ImageView mAttachmentExpandBtn;
	private FrameLayout mSortNameLayout, mSortIsSubmitLayout, mSortScoreLayout, mSortDateLayout;
	private ListView mSubmittedList;
	/**
	 * One direction flag per sort column, flipped on every click of that column; true means the
	 * last sort was reversed into descending order. They start false, so the first click on a
	 * column gives a descending sort and a down arrow.
	 */
	private boolean isNameReverse, isSubmitReverse, isScoreReverse, isDateReverse;
	/**
	 * Assignment id from the "id" extra, -1 when absent; it goes into every request URL and is
	 * passed to the student detail screen as reportId.
	 */
	private int selectedId;
	private CourseModuleAssignmentsData.AssignmentForm selectedType;
	private CourseModuleAssignmentsData.AssignmentState selectedStatus;
	
	/**
	 * String extras read by index through CourseDetailAssignmentsManager constants for title,
	 * start date, due date and introduction; they must be loaded before makeActionBar and
	 * findLayout run, since both index into this list.
	 */
	private ArrayList<String> selectedData;
	/**
	 * Submission rows from the latest list reply, sorted in place by the column handlers; the item
	 * click listener maps list positions against this current order.
	 */
	private ArrayList<ReportSubmitInfo> mSubmittedListData;
	private CourseDetailAssignmentsSubmittedReportListAdapter mSubmittedListAdapter;
	private Context mContext;
	/**
	 * Sort codes are only compared inside onSortbyType, while the error and empty codes are
	 * handler message ids and must differ from the other cases in handleMessage.
	 */
	private static final int SORT_BY_NAME = 32;
	private static final int SORT_BY_IS_SUBMIT = 33;
	private static final int SORT_BY_SCORE = 34;
	private static final int SORT_BY_DATE = 37;
	private static final int ERROR_RECEIVED_DATA = 35;
	private static final int NO_RECEIVED_DATA = 36;
	/**
	 * Request code for the student detail screen; a RESULT_OK from it reloads the submission list.
	 */
	private static final int UPDATE_SET_SCORE = 17;
	/**
	 * Request codes dispatched in onActivityResult: the close confirmation, then the file check,
	 * rename and the two direct-open download dialogs.
	 */
	private final int CALL_ACTIVITY_FINISH = 48;
	private final int DIALOG_FILE_CHECK = 49;
	private final int DIALOG_FILE_RENAME = 50;
	private final int DIALOG_FILE_DIRECT_SELECTION = 51;
	private final int DIALOG_FILE_DIRECT_SELECTION_SUBMIT = 52;

	
	/**
	 * Loads student thumbnails for the adapter; recreated each time onCreate or
	 * onConfigurationChanged runs initImageFetcher.
	 */
	private ImageFetcher imageFetcher;
	private boolean bChangedScore = false;
	
	/**
	 * Introduction HTML shown in the header WebView; appending "" turns a null entry into the text
	 * "null" rather than throwing.
	 */
	private String bodyText = null;
	
	/**
	 * Report detail from the detail reply; setAttachmentList, the row name and save buttons,
	 * save-all and getDowloadListData all read its attachment list, so it must be set before any
	 * of them run.
	 */
	private ReportInfo mReportData;
	
	private TextView mReportActionbarTitle = null, mTxtTitle = null, mTxtDate = null;
	private WebView mWebReportDescription = null;
	
	private TextView mDownloadAllLayout;
	/**
	 * Starts true because the attachment layout starts visible; the expander click flips it.
	 */
	private boolean isExpand = true;
	/**
	 * Filled by executeMakeDownloadList when a tapped file is not found locally, then handed to
	 * downloadRunContent when the download dialog returns.
	 */
	private ContentsSelectedData mDownloadRunInfo = null;
	
	/**
	 * Attachments queued for the file work thread; dialog results remove entries by id once each
	 * is handled.
	 */
	private ArrayList<Attachments> mDownloadList;
	/**
	 * Row models rebuilt from mReportData by setAttachmentList in the same order as the attachment
	 * row views, which is what lets updateDownloadProgressBarStatus address both with one index.
	 */
	private ArrayList<CourseModuleAttachmentData> mAttachmentFileList;
	
	/**
	 * Created once in onCreate and kept through onConfigurationChanged; it reports download state
	 * through mReportDownloadListener.
	 */
	private CourseDetailDownloadManager mDownloadManager = null;
	private boolean isDownloadProgressVisible = false;

	/**
	 * Modes for setProgressBarInterminate, choosing which of the determinate bar, indeterminate
	 * bar, cancel icon and done icon are visible.
	 */
	public final int PROGRESS_BAR_INTERMINATE_VISIBLE = 0;
	public final int PROGRESS_BAR_ONGOING_VISIBLE = 1;
	public final int PROGRESS_BAR_ALL_GONE = 2;
	public final int PROGRESS_BAR_COMPLETE_VISIBLE = 3;

	/**
	 * Passed as the attachment id when attachedFileLayout forces a redraw of every row.
	 */
	private final int ATTACHMENT_REPORT = 0;
	
	//progress parameters
	private int mProgressPercent = 0;
	/**
	 * Max and current values applied to a row's determinate bar for download states 2 and 3.
	 */
	private int mProgressMaxSize = 0;
	/**
	 * downloadfileIndex and downloadAttchmentId are both set from arg1 of a local-file-exists
	 * message; startFileCheckDialog matches downloadAttchmentId against attachment ids.
	 */
	private int downloadfileIndex = 0;
	/**
	 * New name returned by the rename dialog; the existing local file is copied to this name
	 * inside the course folder.
	 */
	private String fileRename = null;
	/**
	 * Current file work thread, or null after stopWorkThread; ContentsFileCheckDialog only deletes
	 * and re-downloads on overwrite while this is non-null.
	 */
	private CourseDetailFileWorkThread fileWorkThread = null;
	/**
	 * File names deleted by checkDeleteDownloadFiles before a download starts, after which the
	 * field is reset to null.
	 */
	private ArrayList<String> 		mDeleteFileList = null;
	private int downloadAttchmentId = 0;
	
	/**
	 * Main-thread dispatcher for server replies and file work thread results. updateResult sends
	 * each successful command id here and the work thread posts its local-file checks and download
	 * requests here, so the view changes below run on the thread that created this handler.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Hands the current rows to the adapter, redraws, and switches to the list state,
			// which also posts the Complete menu update.
			case 5891:
				mSubmittedListAdapter.setData(mSubmittedListData);
				mSubmittedListAdapter.notifyDataSetChanged();
				receivedData();
				break;
			// Returns RESULT_OK to the caller and closes this screen.
			case 5895:
				setResult(RESULT_OK);
				finish();
				break;
			// Builds the attachment rows from mReportData.
			case 5890:
				setAttachmentList();
				break;
			case ERROR_RECEIVED_DATA:
				errorData();
				break;
			case NO_RECEIVED_DATA:
				noData();
				break;
			// The work thread found a local file with the same name; arg1 is the attachment id,
			// and the dialog lets the user overwrite it or save under another name.
			case FileWorkThread.RESULT_CHECK_LOCAL_FILE_EXIST:
				downloadfileIndex = msg.arg1;
				downloadAttchmentId = msg.arg1;
				startFileCheckDialog();
				break;
			// The thread is stopped first, then any names in mDeleteFileList are deleted, and only
			// then is the download queued for the attachment id in arg1.
			case FileWorkThread.RESULT_CONTENTS_DOWNLOAD_REQUEST:
				stopWorkThread();
				checkDeleteDownloadFiles();
				startDownloadContentsItem(msg.arg1);
				break;
			// Handled exactly like the plain download request above.
			case FileWorkThread.RESULT_CONTENTS_DOWNLOAD_REQUEST_SUBMIT:
				stopWorkThread();
				checkDeleteDownloadFiles();
				startDownloadContentsItem(msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Opens the student detail screen for a submitted row; the screen receives only submitted
	 * rows, so the clicked position is remapped. With one header and rows [not submitted, A, B], a
	 * tap at list position 3 gives data index 2, and idPos becomes 1 because A is the only
	 * submitted row before B. Taps on unsubmitted rows do nothing.
	 */
	private OnItemClickListener listItemClickListener = new OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3)
		{
			// the header view is not a list entry
			if (arg2 < mSubmittedList.getHeaderViewsCount())
				return;
			// Open and closed assignments wait for a result so a score change in the detail screen
			// reloads this list; evaluated assignments open the same screen without expecting a
			// result.
			if (selectedStatus == AssignmentState.CLOSED || selectedStatus == AssignmentState.OPENED)
			{
				if (mSubmittedListData.get(arg2 - mSubmittedList.getHeaderViewsCount()).getReportDatetime() != null)
				{
					ArrayList<Integer> arrId = new ArrayList<Integer>();
					ArrayList<Integer> arrMemberId = new ArrayList<Integer>();
					int idPos = 0;
					// Collects ids and student ids of submitted rows only, recording where the
					// clicked row lands in that filtered list.
					for (int i = 0; i < mSubmittedListData.size(); i++)
					{
						if (mSubmittedListData.get(i).getReportDatetime() != null)
						{
							if (i == (arg2 - mSubmittedList.getHeaderViewsCount()))
							{
								idPos = arrId.size();
							}
							arrId.add(mSubmittedListData.get(i).getId());
							arrMemberId.add(mSubmittedListData.get(i).getStudentId());
						}
					}
					Intent intent = new Intent(mContext, CourseDetailAssignmentsStudentReportDetailViewActivity.class);
					intent.putExtra("status", selectedStatus.name());
					intent.putIntegerArrayListExtra("id_array", arrId);
					intent.putIntegerArrayListExtra("member_id_array", arrMemberId);
					intent.putExtra("id_pos", idPos);
					intent.putExtra("reportId", selectedId);
					
					startActivityForResult(intent, UPDATE_SET_SCORE);
				}
			}else if (selectedStatus == AssignmentState.EVALUATED)
			{
				if (mSubmittedListData.get(arg2 - mSubmittedList.getHeaderViewsCount()).getReportDatetime() != null)
				{
					ArrayList<Integer> arrId = new ArrayList<Integer>();
					ArrayList<Integer> arrMemberId = new ArrayList<Integer>();
					int idPos = 0;
					for (int i = 0; i < mSubmittedListData.size(); i++)
					{
						if (mSubmittedListData.get(i).getReportDatetime() != null)
						{
							if (i == (arg2 - mSubmittedList.getHeaderViewsCount()))
							{
								idPos = arrId.size();
							}
							arrId.add(mSubmittedListData.get(i).getId());
							arrMemberId.add(mSubmittedListData.get(i).getStudentId());
						}
					}
					Intent intent = new Intent(mContext, CourseDetailAssignmentsStudentReportDetailViewActivity.class);
					intent.putExtra("status", selectedStatus.name());
					intent.putIntegerArrayListExtra("id_array", arrId);
					intent.putIntegerArrayListExtra("member_id_array", arrMemberId);
					intent.putExtra("id_pos", idPos);
					intent.putExtra("reportId", selectedId);
					
					startActivity(intent);
				}
			}
			
		}

	};
	
	/**
	 * Each header column sorts the data, redraws the list and shows a down arrow after a
	 * descending sort or an up arrow after an ascending one.
	 */
	private OnClickListener btnClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.course_detail_assignments_report_list_linear_student:
				onSortbyType(SORT_BY_NAME);
				mSubmittedListAdapter.notifyDataSetChanged();
				
				if (isNameReverse)
				{
					mSortName.setImageResource(R.drawable.lms_btn_list_contents_menu_arrow_down);
				}else
				{
					mSortName.setImageResource(R.drawable.lms_btn_list_contents_menu_arrow_up);
				}
				
				break;
			case R.id.course_detail_assignments_report_list_linear_submitted:
				onSortbyType(SORT_BY_IS_SUBMIT);
				mSubmittedListAdapter.notifyDataSetChanged();
				if (isSubmitReverse)
				{
					mSortIsSubmit.setImageResource(R.drawable.lms_btn_list_contents_menu_arrow_down);
				}else
				{
					mSortIsSubmit.setImageResource(R.drawable.lms_btn_list_contents_menu_arrow_up);
				}
				break;
			case R.id.course_detail_assignments_report_list_linear_score:
				onSortbyType(SORT_BY_SCORE);
				mSubmittedListAdapter.notifyDataSetChanged();
				if (isScoreReverse)
				{
					mSortScore.setImageResource(R.drawable.lms_btn_list_contents_menu_arrow_down);
				}else
				{
					mSortScore.setImageResource(R.drawable.lms_btn_list_contents_menu_arrow_up);
				}
				break;
			case R.id.course_detail_assignments_report_list_linear_date:
				onSortbyType(SORT_BY_DATE);
				mSubmittedListAdapter.notifyDataSetChanged();
				if (isDateReverse)
				{
					mSortDate.setImageResource(R.drawable.lms_btn_list_contents_menu_arrow_down);
				}else
				{
					mSortDate.setImageResource(R.drawable.lms_btn_list_contents_menu_arrow_up);
				}
				break;
			default:
				break;
			}
		}
	
	};

	
	/**
	 * Reads the extras, builds the action bar and header, places the detail and submission
	 * requests and prepares the download manager. mContext is assigned before registerReceiver
	 * because the observer is registered through it, and findLayout must precede setEventHandler
	 * and InitLayoutForType because both use the views it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Only medium and extra-high density screens go fullscreen. For medium density the mask
		// also covers FLAG_LAYOUT_IN_SCREEN while the value does not, so that flag is cleared;
		// extra-high density changes the fullscreen bit alone.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		default:
			break;
		}
		
		setContentView(R.layout.lms_course_detail_assignments_submitted_report_list_activity);
		mContext = getBaseContext();
		registerReceiver();
		
		// A missing type or status extra leaves the field null; a name that is not an enum
		// constant makes valueOf throw.
		String type = getIntent().getStringExtra("type");
		if (null != type)
		{
			selectedType = AssignmentForm.valueOf(type);	
		}
		
		String status = getIntent().getStringExtra("status");
		if (null != status)
		{
			selectedStatus = AssignmentState.valueOf(status);	
		}
		selectedId = getIntent().getIntExtra("id", -1);
		selectedData = getIntent().getStringArrayListExtra("data_array");
		
    	makeActionBar();
		initImageFetcher();
		findLayout();
		requestAssignmenttData();
		setEventHandler();
		// Only report assignments get a submission list request.
		requestAssignmentSummitForType();
		InitLayoutForType();
		
		// The download manager is built once here; onConfigurationChanged does not recreate it.
		mDownloadList = new ArrayList<Attachments>();
		mDownloadManager = new CourseDetailDownloadManager(this);
		mDownloadManager.setDownLoadManagerInterface(mReportDownloadListener);
		
	}
	
	/**
	 * Thumbnails are loaded at 84 by 84, the same size sent as x_axis and y_axis with the
	 * submission list request, cached under the ".Student/" subfolder with a 0.2 memory cache
	 * setting, and a placeholder image is shown while loading.
	 */
	private void initImageFetcher()
	{
		imageFetcher = new ImageFetcher(this, 84, 84);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, ".Student/");
		cacheParams.setMemCacheSizePercent(0.2f);
		imageFetcher.setLoadingImage(com.sec.android.app.b2b.edu.smartschool.lms.R.drawable.course_attend_thum_img);
		imageFetcher.addImageCache(getFragmentManager(), cacheParams);
	}
	
	/**
	 * Inflates the header holding assignment details, attachments and sort columns, wires its
	 * listeners, fills it from selectedData and attaches it to the list with the adapter. The
	 * header is added before setAdapter, which older ListView versions require.
	 */
	private void findLayout()
	{
		
		mProgressbar = (LinearLayout) findViewById(R.id.course_detail_assignments_report_list_progressbar);
		mNoData = (LinearLayout) findViewById(R.id.course_detail_assignments_report_list_linear_no_data);
		mNetworkError = (LinearLayout) findViewById(R.id.course_detail_assignments_report_list_linear_network_error);
		mSubmittedList = (ListView) findViewById(R.id.course_detail_assignments_report_list_submitted_list);
		
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.lms_course_detail_assignments_submitted_report_list_header, null);
		mTxtTitle = (TextView)headerView.findViewById(R.id.course_detail_assignments_report_list_txt_title);
		mTxtDate = (TextView)headerView.findViewById(R.id.course_detail_assignments_report_list_txt_duration);
		
		mWebReportDescription = (WebView) headerView.findViewById(R.id.course_detail_assignments_report_list_webView_description);
		mView = headerView.findViewById(R.id.view1);
		mAttachmentSaveBtn = (TextView)headerView.findViewById(R.id.course_assignments_attach_save_btn);
		mAttachmentOverViewlayout = (LinearLayout)headerView.findViewById(R.id.course_assignments_attached_layout_header);
		mAttachmentEndView = headerView.findViewById(R.id.course_assignments_report_attached_end_layout_divider);
		mAttachmentExpandBtn = (ImageView) headerView.findViewById(R.id.course_assignments_attach_expand_image);
		// Same view id as mAttachmentSaveBtn, so both fields hold one view, the save-all button.
		mDownloadAllLayout = (TextView)headerView.findViewById(R.id.course_assignments_attach_save_btn);
		mAttachmentlayout = (LinearLayout) headerView.findViewById(R.id.course_assignments_attachment_layout);
	
		mDownloadAllLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
			
				// Queues every attachment of the report for the file work thread; mReportData must
				// already be loaded.
				downloadCheckedFiles(mReportData.getAttachments(), null);
			}

			
		});
		
		
		// Consumes every touch so the description WebView neither scrolls nor takes taps inside
		// the list header.
		mWebReportDescription.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				   return true;
			}
		});
		
		mAttachmentExpandBtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (isExpand)
				{
					mAttachmentlayout.setVisibility(View.GONE);
					mAttachmentExpandBtn.setImageResource(R.drawable.tw_btn_expander_max);					
				}
				else
				{
					mAttachmentlayout.setVisibility(View.VISIBLE);
					mAttachmentExpandBtn.setImageResource(R.drawable.tw_btn_expander_min);	
				}
				
				// Flipped after the views are updated, so the next click does the opposite.
				isExpand = (!isExpand) ? true : false;
			}
		});

		mSortNameLayout = (FrameLayout)headerView.findViewById(R.id.course_detail_assignments_report_list_linear_student);
		mSortIsSubmitLayout = (FrameLayout)headerView.findViewById(R.id.course_detail_assignments_report_list_linear_submitted);
		mSortScoreLayout = (FrameLayout)headerView.findViewById(R.id.course_detail_assignments_report_list_linear_score);
		mSortDateLayout = (FrameLayout)headerView.findViewById(R.id.course_detail_assignments_report_list_linear_date);
		
		mSortName = (ImageButton)headerView.findViewById(R.id.course_detail_assignments_report_list_btn_sort_student);
		mSortIsSubmit = (ImageButton)headerView.findViewById(R.id.course_detail_assignments_report_list_btn_sort_submitted);
		mSortScore = (ImageButton)headerView.findViewById(R.id.course_detail_assignments_report_list_btn_sort_score);
		mSortDate = (ImageButton)headerView.findViewById(R.id.course_detail_assignments_report_list_btn_sort_date);
		mSortDate.setImageResource(R.drawable.lms_btn_list_contents_menu_arrow_up);
		mSortName.setImageResource(R.drawable.lms_btn_list_contents_menu_arrow_up);
		mSortIsSubmit.setImageResource(R.drawable.lms_btn_list_contents_menu_arrow_up);
		mSortScore.setImageResource(R.drawable.lms_btn_list_contents_menu_arrow_up);
		
		// Appending "" shows a null title as "null"; the period line joins start and due dates
		// with a tilde.
		mTxtTitle.setText(selectedData.get(CourseDetailAssignmentsManager.SELECTED_DATA_ARRAY_TITLE) + "");
		mTxtDate.setText(selectedData.get(CourseDetailAssignmentsManager.SELECTED_DATA_ARRAY_STARTDATE) + "~" + selectedData.get(CourseDetailAssignmentsManager.SELECTED_DATA_ARRAY_DUEDATE));
		
		bodyText = selectedData.get(CourseDetailAssignmentsManager.SELECTED_DATA_ARRAY_INTRODUCTION) + "";
		
		// With a null base URL the page is loaded as about:blank, so relative links in the HTML
		// have nothing to resolve against.
		mWebReportDescription.loadDataWithBaseURL(null, bodyText, "text/html", "utf-8", null);
		
		mSubmittedList.addHeaderView(headerView);
		mSubmittedListAdapter = new CourseDetailAssignmentsSubmittedReportListAdapter(getBaseContext());
		mSubmittedListAdapter.setImageFetcher(imageFetcher);
		mSubmittedListAdapter.setAssignmentStatus(selectedStatus);
		mSubmittedList.setAdapter(mSubmittedListAdapter);
	}
	
	/**
	 * Hides the score column for open assignments and shows it for closed and evaluated ones, then
	 * puts the screen into the loading state until a reply switches it.
	 */
	private void InitLayoutForType()
	{
		if (selectedStatus == AssignmentState.OPENED)
		{
			mSortScoreLayout.setVisibility(View.GONE);
			mSortScore.setVisibility(View.GONE);
		}else if (selectedStatus == AssignmentState.CLOSED)
		{
			mSortScoreLayout.setVisibility(View.VISIBLE);
			mSortScore.setVisibility(View.VISIBLE);
		}else if (selectedStatus == AssignmentState.EVALUATED)
		{
			mSortScoreLayout.setVisibility(View.VISIBLE);
			mSortScore.setVisibility(View.VISIBLE);
		}
		
		mProgressbar.setVisibility(View.VISIBLE);
		mSubmittedList.setVisibility(View.GONE);
	}
	
	private void setEventHandler()
	{
		mSubmittedList.setOnItemClickListener(listItemClickListener);
		mSortNameLayout.setOnClickListener(btnClickListener);
		mSortIsSubmitLayout.setOnClickListener(btnClickListener);
		mSortScoreLayout.setOnClickListener(btnClickListener);
		mSortDateLayout.setOnClickListener(btnClickListener);
	}
	
	/**
	 * Starts CommonDialog with the given title, text and dialog type; returnData comes back as
	 * return_intent_int, which onActivityResult uses as the assignment id to close.
	 */
	private void showCommonDialog(int title,String des, int type, int returnData, int requestCode)
	{
		Intent i = new Intent(getBaseContext(), CommonDialog.class);
		i.putExtra("title", title);
		i.putExtra("questionString", des);
		i.putExtra("type", type);
		i.putExtra("return_intent_int", returnData);
		startActivityForResult(i, requestCode);
	}
	
	/**
	 * Ignores any result but RESULT_OK. A confirmed close sends the CLOSED state, a returning
	 * student detail screen reloads the list, and the file dialogs continue the download flow.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			if (requestCode == CALL_ACTIVITY_FINISH)
			{
				int id = data.getIntExtra("return_intent_int", -1);
				// States are sent one-based: the value is the enum constant's position plus one.
				requestUpdateReportStatus(id, AssignmentState.CLOSED.ordinal() + 1);
			}else if(requestCode == UPDATE_SET_SCORE){
				
				// Shows the spinner while the list is fetched again, since scores may have changed
				// in the detail screen.
				bChangedScore = true;
				waitResult();
				requestAssignmentSummitedListToReport();
			}else if (resultCode == RESULT_OK){
				switch(requestCode)
				{
					case DIALOG_FILE_CHECK:
						String result = data.getStringExtra("result");
						int id = data.getIntExtra("id", -1);
						ContentsFileCheckDialog(result, id);
						break;
					case DIALOG_FILE_RENAME:	
						fileRename = data.getStringExtra("result");
						String currentFileName = data.getStringExtra("currentFileName");
						int fileId = data.getIntExtra("id", -1);
							
						// Both paths are resolved against the current course folder and the copy
						// runs only when both stay inside it; a name that resolves elsewhere, for
						// example through .. parts, skips the copy. A failed copy is printed, and
						// the entry is still removed from mDownloadList.
						File courseFolder = new File(LocalLibraryInfo.TOP_PATH + "/" + LMSBasicInfo.getCurSelectedCourseName() + "/");
						File currentFile = new File(courseFolder, currentFileName);
						File renameToFile = new File(courseFolder, fileRename);
						
						if (isInsideFolder(courseFolder, currentFile) && isInsideFolder(courseFolder, renameToFile)) {
							try {
								FileUtil.copyFile(currentFile, renameToFile);
							}
							catch(IOException e) {
								e.printStackTrace();
							}
						}
						
						for(int i = 0; i < mDownloadList.size(); i++)
						{
							if(mDownloadList.get(i).getId() == fileId)
							{
								mDownloadList.remove(i);
								break;
							}
						}
						break;	
						
					// The progress flag is set before the download starts so the next redraw shows
					// the row's bar; the dialog's result string and the data prepared by
					// executeMakeDownloadList go to the contents file manager.
					case DIALOG_FILE_DIRECT_SELECTION:
						String _result = data.getStringExtra("result");
						isDownloadProgressVisible = true;
						ContentsFileManagerInfoFactory.getInstance().downloadRunContent(_result, mDownloadRunInfo);
						break;			
												
					case DIALOG_FILE_DIRECT_SELECTION_SUBMIT:
						String __result = data.getStringExtra("result");
						isDownloadProgressVisible = true;
						ContentsFileManagerInfoFactory.getInstance().downloadRunContent(__result, mDownloadRunInfo);
						break;		
						
					default:	
						break;				
						
				}
			}
		}
	}
	
	/**
	 * Sends a PUT with the report id and numeric state as JSON; a successful reply shows a
	 * completion toast in updateResult. Nothing is sent when no ConnectionManager is available.
	 */
	private void requestUpdateReportStatus(Integer pos, int ordinal)
	{
		RequestParam params = new RequestParam();
		params.addParam("reportId", String.valueOf(pos));		
		params.addParam("state", String.valueOf(ordinal));
		
		ResponseHandler handler = new ResponseHandler(mContext, this, null);	
		
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		if(connManager != null) {
			connManager.placeRequest(this, RequestURL.COURSE_REPORT_UPDATE_STATUS, MethodType.PUT, RequestURL.getURL(RequestURL.COURSE_REPORT_UPDATE_STATUS), params, handler, null, "application/json");
		}
		
	}
	
	/**
	 * Other assignment types leave the submission list unrequested.
	 */
	private void requestAssignmentSummitForType()
	{
		
		if (selectedType == AssignmentForm.REPORT)
		{
			requestAssignmentSummitedListToReport();
		}
	}
	
	/**
	 * Loading state with only the spinner visible; the three methods below each show exactly one
	 * of the other panels instead.
	 */
	private void waitResult()
	{
		mProgressbar.setVisibility(View.VISIBLE);
		mNoData.setVisibility(View.GONE);
		mNetworkError.setVisibility(View.GONE);
		mSubmittedList.setVisibility(View.GONE);
	}
	
	private boolean isAllEvaluated = false;
	
	private void receivedData()
	{
		mProgressbar.setVisibility(View.GONE);
		mNoData.setVisibility(View.GONE);
		mNetworkError.setVisibility(View.GONE);
		mSubmittedList.setVisibility(View.VISIBLE);
		// The enable change is posted to the handler, so it runs after the current message
		// finishes; mMenuComplete must already have been set by onCreateOptionsMenu.
		try {
			handler.post(new Runnable(){
				public void run() {
					mMenuComplete.setEnabled(isAllEvaluated);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void errorData()
	{
		mProgressbar.setVisibility(View.GONE);
		mNoData.setVisibility(View.GONE);
		mNetworkError.setVisibility(View.VISIBLE);
		mSubmittedList.setVisibility(View.GONE);
	}
	
	private void noData()
	{
		mProgressbar.setVisibility(View.GONE);
		mNoData.setVisibility(View.VISIBLE);
		mNetworkError.setVisibility(View.GONE);
		mSubmittedList.setVisibility(View.GONE);
	}
	
	/**
	 * GET with the assignment id formatted into the URL and a thumbnail size of 84 by 84; the
	 * reply comes back through updateResult as COURSE_REPORT_SUBMIT_LIST.
	 */
	private void requestAssignmentSummitedListToReport()
	{
		RequestParam params = new RequestParam();
		params.addParam("x_axis", "84");
		params.addParam("y_axis", "84");
		ResponseHandler handler = new ResponseHandler(mContext, this, null);	
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		if(connManager != null) {
			connManager.placeRequest(this, RequestURL.COURSE_REPORT_SUBMIT_LIST, MethodType.GET, String.format(RequestURL.getURL(RequestURL.COURSE_REPORT_SUBMIT_LIST), selectedId), params, handler, null, "application/x-www-form-urlencoded");
		}
		
	}

	/**
	 * Network callback shared by all three requests. A null result is ignored and leaves the
	 * current panel, a non-200 code switches to the error panel, and on success the command's data
	 * is stored before the command id itself is sent to the handler for the matching UI step.
	 */
	@Override
	public void updateResult(int command, AbstractHandler.ResultObject resultObject, Object tag)
	{
		if (resultObject != null )
		{
			if (resultObject != null && resultObject.code == 200)
			{
				ResponseObject resp = (ResponseObject)resultObject.object;
				if (command == RequestURL.COURSE_REPORT_SUBMIT_LIST)
				{
					// A missing or empty list shows the no-data panel and returns before the
					// command reaches the handler, so the list is not refreshed.
					mSubmittedListData = (ArrayList<ReportSubmitInfo>) resp.getReportSubmits();
					
					if (mSubmittedListData == null || mSubmittedListData.size() < 1)
					{
						handler.sendEmptyMessage(NO_RECEIVED_DATA);
						return;
					}
					
					// Numbers the rows 1 to n in server order; the numbers stay with their rows
					// through later sorts. A row counts as submitted when its state is COMPLETE or
					// it has a report time, and any submitted row without a score leaves
					// isAllEvaluated false. Example: one submitted row scored 90 and one submitted
					// without a score give false, so Complete stays disabled.
					int count = 0;
					isAllEvaluated = true;
					for (ReportSubmitInfo data : mSubmittedListData) {
						count++;
						data.setNo(count);
						if((data.getSubmitState() != null && ReportSubmitInfo.ReportSubmitState.valueOf(data.getSubmitState()) == ReportSubmitInfo.ReportSubmitState.COMPLETE
								|| data.getReportDatetime() != null) && data.getScore() == null) {
							isAllEvaluated = false;
						}
					}
				}else if (command == RequestURL.COURSE_REPORT_UPDATE_STATUS){
					ErrorDialog.showGeneralToast(R.string.assignment_dialog_description_complete);
				}
				else if(command == RequestURL.COURSE_REPORT_DETAIL) {
					mReportData = resp.getReport();
					Message msg = new Message();
					msg.what = command;
					handler.sendMessage(msg);
				}
				
				handler.sendEmptyMessage(command);
			}else
			{
				handler.sendEmptyMessage(ERROR_RECEIVED_DATA);
			}
			
		}
	}
	
	/**
	 * Flips the column's direction flag, sorts ascending with that column's comparator and
	 * reverses when the flag is now true. Each column keeps its own flag, so switching columns
	 * continues that column's own alternation.
	 */
	private void onSortbyType(int type)
	{
		if (type == SORT_BY_NAME)
		{
			Comparator<ReportSubmitInfo> comperator = new Comparator<ReportSubmitInfo>() {
			    @Override
			    public int compare(ReportSubmitInfo object1, ReportSubmitInfo object2) {
			    	// Names are trimmed and compared ignoring case, so " alice" and "Alice"
			    	// compare equal.
			    	return object1.getStudentName().trim().compareToIgnoreCase(object2.getStudentName().trim());
			    }
			};
			
			isNameReverse = (!isNameReverse) ? true : false;
			onCollectionSort(isNameReverse,comperator);
			
		}else if (type == SORT_BY_IS_SUBMIT)
		{
			Comparator<ReportSubmitInfo> comperator = new Comparator<ReportSubmitInfo>() {
			    @Override
			    public int compare(ReportSubmitInfo object1, ReportSubmitInfo object2) {
			        // Rows without a report time sort before rows with one, two rows with times
			        // are ordered by DateUtil.compareDate in yyyy-MM-dd HH:mm:ss format, and two
			        // without are equal. Ascending order therefore puts every unsubmitted row
			        // first; the reversed order puts them last.
			        int result =1;
			        if(object1.getReportDatetime()!=null)
			        {
			            if(object2.getReportDatetime()!=null)
			            	result = DateUtil.compareDate(object1.getReportDatetime(), object2.getReportDatetime(), "yyyy-MM-dd HH:mm:ss");
			        }else if(object2.getReportDatetime()!=null){
			            result=-1;
			        }else
			            result=0;
			        return result;
			    }
			};
			
			isSubmitReverse = (!isSubmitReverse) ? true : false;
			onCollectionSort(isSubmitReverse,comperator);
		}else if (type == SORT_BY_SCORE)
		{
			Comparator<ReportSubmitInfo> comperator = new Comparator<ReportSubmitInfo>() {
			    @Override
			    public int compare(ReportSubmitInfo object1, ReportSubmitInfo object2) {
			        // Scores are compared numerically, so 9 sorts before 10; rows with no score
			        // come first in ascending order and two unscored rows compare equal.
			        int result =1;
			        if(object1.getScore()!=null)
			        {
			            if(object2.getScore()!=null)
			            {
			            	result = Integer.valueOf(object1.getScore()).compareTo(Integer.valueOf(object2.getScore())); 
			            }
			        }else if(object2.getScore()!=null){
			            result=-1;
			        }else
			            result=0;
			        return result;
			    }
			};
			
			isScoreReverse = (!isScoreReverse) ? true : false;
			onCollectionSort(isScoreReverse,comperator);
		}else if (type == SORT_BY_DATE){
			
			// Uses the same ordering as the submitted column: rows without a report time first,
			// then by report time.
			Comparator<ReportSubmitInfo> comperator = new Comparator<ReportSubmitInfo>() {
			    @Override
			    public int compare(ReportSubmitInfo object1, ReportSubmitInfo object2) {
			        int result =1;
			        if(object1.getReportDatetime()!=null)
			        {
			            if(object2.getReportDatetime()!=null)
			            	result = DateUtil.compareDate(object1.getReportDatetime(), object2.getReportDatetime(), "yyyy-MM-dd HH:mm:ss");
			        }else if(object2.getReportDatetime()!=null){
			            result=-1;
			        }else
			            result=0;
			        return result;
			    }
			};
			
			isDateReverse = (!isDateReverse) ? true : false;
			onCollectionSort(isDateReverse,comperator);
		}
		
	}
	
	/**
	 * Sorts mSubmittedListData in place; Collections.sort is stable, so equal rows keep their
	 * previous relative order until the reverse flips everything, ties included.
	 */
	private void onCollectionSort(boolean isReverse, Comparator<ReportSubmitInfo> comperator)
	{
		Collections.sort(mSubmittedListData, comperator);
		
		if (isReverse)
		{
			Collections.reverse(mSubmittedListData);
		}
	}
	
	/**
	 * Rebuilds the screen for the new configuration: layout, action bar, image fetcher and header
	 * are created again and both requests are sent again, while the download manager, the content
	 * observer and mDownloadList carry over. invalidateOptionsMenu makes onCreateOptionsMenu run
	 * again so menu visibility follows the status.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		invalidateOptionsMenu();
		setContentView(R.layout.lms_course_detail_assignments_submitted_report_list_activity);
		mContext = getBaseContext();
		String type = getIntent().getStringExtra("type");
		if (null != type)
		{
			selectedType = AssignmentForm.valueOf(type);	
		}
		
		String status = getIntent().getStringExtra("status");
		if (null != status)
		{
			selectedStatus = AssignmentState.valueOf(status);	
		}
		selectedId = getIntent().getIntExtra("id", -1);
		selectedData = getIntent().getStringArrayListExtra("data_array");
		
    	makeActionBar();
		initImageFetcher();
		findLayout();
		requestAssignmenttData();
		setEventHandler();
		requestAssignmentSummitForType();
		InitLayoutForType();
	}
	
	/**
	 * Redraws the rows only if the system date format changed since the last check, as flagged by
	 * mContentObserver.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if (isChangedFormat)
		{
			isChangedFormat = false;
			mSubmittedListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Unregisters the date-format observer registered in onCreate before the base teardown.
	 */
	@Override
	public void onDestroy() {
		unRegisterReceiver();
		super.onDestroy();
	}
	
	/**
	 * Watches the system date format setting through a content observer, without descendant URIs.
	 */
	private void registerReceiver(){
	
		Uri uri = Settings.System.getUriFor(Settings.System.DATE_FORMAT);
		mContext.getContentResolver().registerContentObserver(uri, false, mContentObserver);
	}
	
	private void unRegisterReceiver(){
		mContext.getContentResolver().unregisterContentObserver(mContentObserver);
	}
	
	boolean isChangedFormat = false;
	
	/**
	 * Only records the change, and onResume redraws later; the Handler makes onChange run on the
	 * thread that created this field.
	 */
	private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			isChangedFormat = true;
		}
	};
	
	private MenuItem mMenuFinish = null;
	private MenuItem mMenuComplete = null;

	/**
	 * Both items are looked up before initMenuForType, which needs them; Complete's enabled state
	 * is later driven by isAllEvaluated in receivedData.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		//action bar
		getMenuInflater().inflate(R.menu.lms_course_detail_assignments_report_ongoing_menu, menu);
		mMenuFinish = menu.findItem(R.id.course_detail_assignments_report_ongoing_menu_finish);
		mMenuComplete = menu.findItem(R.id.course_detail_assignments_report_ongoing_menu_complete);
		
		initMenuForType();
		
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Open assignments offer Finish, closed ones offer Complete, and evaluated ones offer neither,
	 * with Complete also disabled. Any other status leaves the menu as inflated.
	 */
	private void initMenuForType()
	{
		if (selectedStatus == AssignmentState.OPENED)
		{
			mMenuFinish.setVisible(true);
			mMenuComplete.setVisible(false);
		}else if (selectedStatus == AssignmentState.CLOSED)
		{
			mMenuFinish.setVisible(false);
			mMenuComplete.setVisible(true);
		}else if (selectedStatus == AssignmentState.EVALUATED)
		{
			mMenuFinish.setVisible(false);
			mMenuComplete.setVisible(false);
			mMenuComplete.setEnabled(false);
			
		}
		
	}
	
	/**
	 * Home acts like Back. Finish asks for confirmation first, passing selectedId so the dialog
	 * result can close the assignment; Complete sends the EVALUATED state at once without
	 * confirmation.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;
		case R.id.course_detail_assignments_report_ongoing_menu_finish:
			showCommonDialog(R.string.course_detail_assignments_report_close, String.format(getResources().getString(R.string.assignment_dialog_description_finish), selectedData.get(CourseDetailAssignmentsManager.SELECTED_DATA_ARRAY_TITLE)+""),
					6, selectedId, CALL_ACTIVITY_FINISH);
			break;
		case R.id.course_detail_assignments_report_ongoing_menu_complete:
			requestUpdateReportStatus(selectedId, AssignmentState.EVALUATED.ordinal() + 1);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Back finishes with RESULT_OK and reports the key as handled without reading the event, so
	 * the null event passed by the home item is not touched; other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bProcessDone = false;
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_OK);
			finish();
			bProcessDone = true;
			break;
		}
		
		if(!bProcessDone)
			bProcessDone = super.onKeyDown(keyCode, event);
		
		return bProcessDone;
	}
	
    /**
     * Hides the default title, enables a custom view and the up arrow, then sets the back button,
     * title text and window title from the assignment title in selectedData.
     */
    protected void makeActionBar()
    {
		final ActionBar bar = getActionBar();
		
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		
		mReportActionbarTitle = new TextView(this);
		mReportActionbarTitle.setText(selectedData.get(CourseDetailAssignmentsManager.SELECTED_DATA_ARRAY_TITLE)+"");
		mReportActionbarTitle.setTextColor(0xFF482618);
		mReportActionbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		mReportActionbarTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mReportActionbarTitle.setGravity(Gravity.CENTER_VERTICAL);
		setActionBarButton(R.drawable.tw_ic_ab_back, selectedData.get(CourseDetailAssignmentsManager.SELECTED_DATA_ARRAY_TITLE)+"", this);
		setTitle(selectedData.get(CourseDetailAssignmentsManager.SELECTED_DATA_ARRAY_TITLE)+"");
    }

	/**
	 * Passed as the listener to setActionBarButton; a view with id 10000 finishes the activity
	 * without setting a result.
	 */
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case 10000:
			finish();
			break;
		}
	}

	/**
	 * Converts each report attachment into a row model, passing each to the download manager's
	 * updateDownloadProgressStatusItem, then rebuilds the attachment rows; mReportData must be
	 * set.
	 */
	private void setAttachmentList() {
		mDownloadManager.getProgressDownloadContentsItemsStatus();

		mAttachmentFileList = new ArrayList<CourseModuleAttachmentData>();
    	
		if(mReportData.getAttachments() != null && mReportData.getAttachments().size() > 0) {
			for (int i = 0; i < mReportData.getAttachments().size(); i++) {
				CourseModuleAttachmentData item = new CourseModuleAttachmentData();
				item.setFileName(mReportData.getAttachments().get(i).getFileName());
				item.setFileSize(mReportData.getAttachments().get(i).getFileSize());
				item.setFileUrl(mReportData.getAttachments().get(i).getFileUrl());
				item.setId(mReportData.getAttachments().get(i).getId());
				mAttachmentFileList.add(item);
				mDownloadManager.updateDownloadProgressStatusItem(item);
			}
		}
		
		attachedFileLayout(mAttachmentlayout, mAttachmentFileList);
	}

	/**
	 * Rebuilds the rows from scratch, and a null list leaves the current rows untouched. With no
	 * files the attachment section is hidden, with one it is shown without the save-all button,
	 * and with two or more the save-all button and mView appear too.
	 */
	private void attachedFileLayout(ViewGroup parent, List<CourseModuleAttachmentData> files) {
		if(null == files)
			return;
		parent.removeAllViews();

		if (files.size() > 0)
		{
			mAttachmentlayout.setVisibility(View.VISIBLE);
			mAttachmentOverViewlayout.setVisibility(View.VISIBLE);
			mAttachmentEndView.setVisibility(View.VISIBLE);
		}
		else
		{
			mAttachmentOverViewlayout.setVisibility(View.GONE);
			mAttachmentEndView.setVisibility(View.GONE);
			mAttachmentlayout.setVisibility(View.GONE);
		}

		if (files.size() > 1)
		{
			mAttachmentSaveBtn.setVisibility(View.VISIBLE);
			mView.setVisibility(View.VISIBLE);
		}else {
			mAttachmentSaveBtn.setVisibility(View.GONE);
			mView.setVisibility(View.GONE);
		}

		for(int i = 0; i < files.size(); i++) {
			ViewGroup rowParent = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.lms_course_board_read_attached_filelist_row, null);
			ImageView img = (ImageView) rowParent.findViewById(R.id.course_board_read_attached_filelist_row_image);
			TextView txt = (TextView) rowParent.findViewById(R.id.course_board__read_attached_filelist_row_txt);
			ImageButton saveBtn = (ImageButton) rowParent.findViewById(R.id.course_board__read_attached_filelist_row_save_item_btn);
			ProgressBar pbDownload = (ProgressBar) rowParent.findViewById(R.id.course_board__read_attached_filelist_row_progressbar);
			ImageView btnCancel = (ImageView) rowParent.findViewById(R.id.course_board__read_attached_filelist_row_progressbar_cancel);
			ImageView btnDone = (ImageView) rowParent.findViewById(R.id.course_board__read_attached_filelist_row_download_completed);
			
			// Tapping the done icon hides it along with the matching row's progress bar, found by
			// attachment id through the bar stored in the row model.
			btnDone.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) {
					int id = (Integer) v.getTag();
					
					for (int i = 0; i < mAttachmentFileList.size();i++)
					{
						if (mAttachmentFileList.get(i).getId() == id)
						{
							ProgressBar pb = mAttachmentFileList.get(i).getProgressbar();
							pb.setVisibility(View.GONE);
							v.setVisibility(View.GONE);
							break;
						}
					}
				}
			});
			
			
			// The row model keeps its progress bar so the done handler can hide it later.
			files.get(i).setProgressbar(pbDownload);

			// Tags tie each view back to its attachment: the id on the done icon, progress bar and
			// save button, the row model on the cancel icon, and the list index on the name text.
			// updateDownloadProgressBarStatus matches rows through the progress bar tag.
			btnDone.setTag(files.get(i).getId());
			pbDownload.setTag(files.get(i).getId());
			btnCancel.setTag(files.get(i));
			saveBtn.setTag(files.get(i).getId());
			btnCancel.setOnClickListener(progressCancelBtnListener);
			img.setImageResource(DisplayUtil.getFileAttachedIconbyExtension(files.get(i).getFileName()));
			txt.setText(files.get(i).getFileName() + "  (" + DisplayUtil.setFormattingDecimal(files.get(i).getFileSize(), 1024) + "KB)");
			txt.setSelected(true);
			// The index is later used against mReportData's attachments, which works because
			// setAttachmentList builds the models in that same order.
			txt.setTag(i);
			saveBtn.setTag(files.get(i).getId());

			parent.addView(rowParent);
			// Opens an already downloaded file with an app chosen by the extension of its URL;
			// otherwise shows the download prompt and prepares mDownloadRunInfo. The prompt's
			// result arrives through onActivityResult, after executeMakeDownloadList has run.
			txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					Integer index = (Integer) view.getTag();
					Attachments fileData = mReportData.getAttachments().get(index);
					String fileName = fileData.getFileName();
					String ext = FileDownloadUtil.getExtension(fileData.getFileUrl());

					File file = LibraryUtils.getInstnace().getStrLocalFileLocation(fileName, "course", LMSBasicInfo.getCurSelectedCourseName());
					if (file.exists()) {
						LibraryUtils.getInstnace().NativeAppExecute(mContext, file, ext);
					} else {
						startFileDownloadDialog(fileName, DIALOG_FILE_DIRECT_SELECTION);
						executeMakeDownloadList(fileData);
					}
				}
			});

			// Downloads just this attachment through the same path as save-all, so an existing
			// local file still triggers the overwrite or rename choice.
			saveBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					
					int id = (Integer) view.getTag();
					List<Attachments> downList = new ArrayList<Attachments>();
					
					for(int i = 0; i < mReportData.getAttachments().size(); i++) {
						if(mReportData.getAttachments().get(i).getId() == id) {
							downList.add(mReportData.getAttachments().get(i));
							break;
						}
					}
					
					downloadCheckedFiles(downList, null);
				}
			});
		}

		// Redraws every row with 0 as the attachment id; unless an attachment has id 0 while
		// progress is visible, every row ends with its progress views hidden.
		mReportDownloadListener.onDownloadStateChanged(ATTACHMENT_REPORT);
	}

	/**
	 * GET for the report detail with selectedId appended to the URL; updateResult stores the reply
	 * in mReportData.
	 */
	private void requestAssignmenttData()
	{
		RequestParam params = new RequestParam();
		ResponseHandler handler = new ResponseHandler(mContext, this, null);
		
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		if(connManager != null) {
			connManager.placeRequest(this, RequestURL.COURSE_REPORT_DETAIL, MethodType.GET, RequestURL.getURL(RequestURL.COURSE_REPORT_DETAIL)+selectedId, params, handler, null, "application/x-www-form-urlencoded");
		}
	}

	/**
	 * Shows the download prompt for one file name; the chosen result comes back under requestCode.
	 */
	private void startFileDownloadDialog(String fileName, int requestCode)
	{
		Intent intent = new Intent(mContext, FiledownloadDialog.class);
		intent.putExtra("fileName", fileName);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Describes one attachment for the contents file manager: course fragment, current course id
	 * and name, app id -1, and the extension taken from the file URL. Any exception is printed and
	 * may leave a partly filled object.
	 */
	private void executeMakeDownloadList(Attachments data)
	{
		try {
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bridge the download manager uses to look up row models by attachment id, count them, store
	 * the progress visibility flag and ask for a redraw.
	 */
	CourseDetailDownloadManager.IDownLoadManagerInterface mReportDownloadListener = new CourseDetailDownloadManager.IDownLoadManagerInterface() {

		@Override
		public Object getDownloadContentsFile(int id) {
			for (int i = 0; i < mAttachmentFileList.size(); i++) {
				if (mAttachmentFileList.get(i).getId() == (Integer) id) {
					return (Object) mAttachmentFileList.get(i);
				}
			}
			return null;
		}

		@Override
		public int getContentsCount() {
			return mAttachmentFileList.size();
		}

		@Override
		public void setDownloadMode(boolean downMode) {

		}

		@Override
		public void onDownloadStateChanged(int pos) {
			// Redraws with the flag last stored by setDownloadProgressVisible; pos is treated as
			// an attachment id, not a row index.
			updateDownloadProgressBarStatus(mAttachmentlayout, mAttachmentFileList, isDownloadProgressVisible, pos);
		}

		@Override
		public void setDownloadProgressVisible(boolean visible) {
			isDownloadProgressVisible = visible;
		}
	};

	/**
	 * Stops the download of the row's attachment, identified by course id, attachment id, course
	 * name and file name; a view without a model tag is ignored.
	 */
	private final OnClickListener progressCancelBtnListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			CourseModuleAttachmentData data = (CourseModuleAttachmentData) v.getTag();
			if (data != null)
			{
				int contentId = data.getId();
				String fileName = data.getFileName();
				String courseName = LMSBasicInfo.getCurSelectedCourseName();
				if (ContentsFileManagerInfoFactory.getInstance() != null)
				{
					ContentsFileManagerInfoFactory.getInstance().stopDownload("course", LMSBasicInfo.getCurSelectedCourseId(), contentId, courseName, fileName);
				}
			}
		}
	};

	/**
	 * Resets every row to hidden progress, then shows the state stored in the row model only for
	 * the row whose progress bar tag equals attachmentId, and only while progress is visible. Rows
	 * and files are matched by index i, so the layout must hold exactly the rows built from files,
	 * in order.
	 */
	private void updateDownloadProgressBarStatus(ViewGroup parent, List<CourseModuleAttachmentData> files, boolean isDownloadProgressVisible, int attachmentId) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			LinearLayout linearSaveItem = (LinearLayout) parent.getChildAt(i).findViewById(R.id.course_board__read_attached_filelist_row_save_item_linear);
			ProgressBar pbDownload = (ProgressBar) parent.getChildAt(i).findViewById(R.id.course_board__read_attached_filelist_row_progressbar);
			ProgressBar pbInterminate = (ProgressBar) parent.getChildAt(i).findViewById(R.id.course_board__read_attached_filelist_row_Interminate_progressbar);
			ImageView btnCancel = (ImageView) parent.getChildAt(i).findViewById(R.id.course_board__read_attached_filelist_row_progressbar_cancel);
			ImageView imgDlCompleted = (ImageView) parent.getChildAt(i).findViewById(R.id.course_board__read_attached_filelist_row_download_completed);
	
			setProgressBarInterminate(pbDownload, pbInterminate, btnCancel, imgDlCompleted, PROGRESS_BAR_ALL_GONE);
			imgDlCompleted.setVisibility(View.GONE);
			
			// The tag holds the attachment id set in attachedFileLayout.
			int id = (Integer)pbDownload.getTag();
			if ((isDownloadProgressVisible == true) && (id == attachmentId)) {
				int downloadstatus = files.get(i).getDownloadStatus();
				// Status 1 shows the indeterminate bar, 2 a determinate bar at 0 of
				// mProgressMaxSize, 3 that bar at mProgressPercent, and 4 a full bar with the done
				// icon, after which the status resets to 0 so the next redraw hides it; 5 or any
				// other value hides the progress views. The save item is hidden while 1 to 3 show.
				switch (downloadstatus) {
					case 1:
						setProgressBarInterminate(pbDownload, pbInterminate, btnCancel, imgDlCompleted, PROGRESS_BAR_INTERMINATE_VISIBLE);
						linearSaveItem.setVisibility(View.INVISIBLE);
						break;
			
					case 2:
						setProgressBarInterminate(pbDownload, pbInterminate, btnCancel, imgDlCompleted, PROGRESS_BAR_ONGOING_VISIBLE);
						linearSaveItem.setVisibility(View.INVISIBLE);
						pbDownload.setMax(mProgressMaxSize);
						pbDownload.setProgress(0);
						break;
			
					case 3:
						setProgressBarInterminate(pbDownload, pbInterminate, btnCancel, imgDlCompleted, PROGRESS_BAR_ONGOING_VISIBLE);
						linearSaveItem.setVisibility(View.INVISIBLE);
						pbDownload.setMax(mProgressMaxSize);
						pbDownload.setProgress(mProgressPercent);
						break;
			
					case 4:
						setProgressBarInterminate(pbDownload, pbInterminate, btnCancel, imgDlCompleted, PROGRESS_BAR_COMPLETE_VISIBLE);
						pbDownload.setMax(100);
						pbDownload.setProgress(100);
						linearSaveItem.setVisibility(View.VISIBLE);
						files.get(i).setDownloadStatus(0);
						break;
			
					case 5:
						setProgressBarInterminate(pbDownload, pbInterminate, btnCancel, imgDlCompleted, PROGRESS_BAR_ALL_GONE);
						linearSaveItem.setVisibility(View.VISIBLE);
						break;
			
					default:
						setProgressBarInterminate(pbDownload, pbInterminate, btnCancel, imgDlCompleted, PROGRESS_BAR_ALL_GONE);
						linearSaveItem.setVisibility(View.VISIBLE);
						break;
				}
			}
			else {
				setProgressBarInterminate(pbDownload, pbInterminate, btnCancel, imgDlCompleted, PROGRESS_BAR_ALL_GONE);
			}
		}
	}
	
	/**
	 * Maps a mode to visibilities: indeterminate shows the spinner and cancel, ongoing shows the
	 * bar and cancel, complete shows the bar and done icon with cancel invisible so it keeps its
	 * space, and all-gone hides all four. An unknown mode changes nothing.
	 */
	public void setProgressBarInterminate(ProgressBar pb, ProgressBar interminate, ImageView cancel, ImageView complete, int ProgressBarStatus)
	{
		if (ProgressBarStatus == PROGRESS_BAR_INTERMINATE_VISIBLE)
		{
			pb.setVisibility(View.GONE);
			interminate.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			complete.setVisibility(View.GONE);
		}
		else if (ProgressBarStatus == PROGRESS_BAR_ONGOING_VISIBLE)
		{
			pb.setVisibility(View.VISIBLE);
			interminate.setVisibility(View.GONE);
			cancel.setVisibility(View.VISIBLE);
			complete.setVisibility(View.GONE);
		}
		else if (ProgressBarStatus == PROGRESS_BAR_ALL_GONE)
		{
			pb.setVisibility(View.GONE);
			interminate.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			complete.setVisibility(View.GONE);
		}
		else if (ProgressBarStatus == PROGRESS_BAR_COMPLETE_VISIBLE)
		{
			pb.setVisibility(View.VISIBLE);
			interminate.setVisibility(View.GONE);
			cancel.setVisibility(View.INVISIBLE);
			complete.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Replaces the queue with the given attachments and starts a work thread for them. A null list
	 * keeps the old queue and starts nothing; an empty list clears it and starts nothing.
	 */
	private void downloadCheckedFiles(List<Attachments> downList, List<ReportAttachments> resultDownList) {
		if (downList != null) {
			mDownloadList.clear();
			
			for (Attachments fileData : downList) {
				mDownloadList.add(fileData);
			}
			if (mDownloadList.size() > 0)
				startFileWorkThread();
		}
	}
	
	/**
	 * Starts a new thread over mDownloadList in the current course subfolder; it reports back
	 * through handler. A failure to start is printed and otherwise ignored.
	 */
	public void startFileWorkThread()
	{
		fileWorkThread = new CourseDetailFileWorkThread();
		fileWorkThread.setHandelr(handler);
		fileWorkThread.setSubFolder(LMSBasicInfo.getCurSelectedCourseName());
		fileWorkThread.setmDownloadList(mDownloadList);
		try
		{
			fileWorkThread.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the queued file name for downloadAttchmentId, sending an empty name when no entry
	 * matches, and asks the user how to handle the existing file.
	 */
	private void startFileCheckDialog() {
		Intent intent = new Intent(mContext, FileCheckDialog.class);
		
		String fileName = "";
		for(int i = 0; i < mDownloadList.size(); i++)
		{
			if(mDownloadList.get(i).getId() == downloadAttchmentId)
			{
				fileName = mDownloadList.get(i).getFileName() ;
				break;
			}
		}
		intent.putExtra("fileName", fileName);
		intent.putExtra("id", downloadAttchmentId);
		startActivityForResult(intent, DIALOG_FILE_CHECK);
	}
	
	/**
	 * Asks the thread to end its work, then stops it; the finally block clears the field even when
	 * an exception ends the method early.
	 */
	private void stopWorkThread() {
		if(fileWorkThread != null) {
			try
			{
				fileWorkThread.stopFileWork();
				fileWorkThread.stop();
			}catch(Exception e){
				return;
			}finally{
				fileWorkThread = null;
			}
		}
	}

	/**
	 * On overwrite, with a live thread, the local copy is deleted only if it resolves inside the
	 * course folder, then the download starts and the thread's work is marked done; the entry
	 * leaves the queue either way. saveas opens the rename dialog, and any other result does
	 * nothing.
	 */
	private void ContentsFileCheckDialog(String result, int id)
	{
		if (result.equalsIgnoreCase("overwrite")) {
			if(fileWorkThread != null) {
				for(int i = 0; i < mDownloadList.size(); i++) {
					if(mDownloadList.get(i).getId() == id) {
						String fileName = mDownloadList.get(i).getFileName();
						File courseFolder = new File(LocalLibraryInfo.TOP_PATH + "/" + LMSBasicInfo.getCurSelectedCourseName() + "/");
						File file = new File(courseFolder, fileName);
						if(isInsideFolder(courseFolder, file) && file.exists())
							file.delete();
						break;
					}
				}
				
				startDownloadContentsItem(id);
				fileWorkThread.setWorkCompleted(true);
			}
			
			for(int i = 0; i < mDownloadList.size(); i++)
			{
				if(mDownloadList.get(i).getId() == id)
				{
					mDownloadList.remove(i);
					break;
				}
			}		
		}else if (result.equalsIgnoreCase("saveas"))
		{
			startFileRenameDialog(id);
		}
	}

	/**
	 * Compares canonical paths, which resolves .. parts and symbolic links, and appends the
	 * separator so a sibling folder such as Math2 is not taken as inside Math. The folder itself
	 * does not count as inside, and any IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Deletes each listed file from the current course's local library, then sets the list to null
	 * so the same names are not deleted again.
	 */
	private void checkDeleteDownloadFiles() {
		if(mDeleteFileList != null && mDeleteFileList.size() > 0) {
			for(int i = 0; i < mDeleteFileList.size(); i++) {
				LibraryUtils.getInstnace().deletefile("course", mDeleteFileList.get(i), LMSBasicInfo.getCurSelectedCourseName());
			}
		}
		mDeleteFileList = null;
	}

	/**
	 * Passes the queued file's name, its extension and its id to the rename dialog; with no
	 * matching id the name sent is empty.
	 */
	private void startFileRenameDialog(int id)
	{
		Intent intent = new Intent(mContext, FileRenameDialog.class);
		String fileName = "";
		for(int i = 0; i < mDownloadList.size(); i++) {
			if(mDownloadList.get(i).getId() == id) {
				fileName = mDownloadList.get(i).getFileName();
				break;
			}
		}
		
		String extension = FileDownloadUtil.getExtension(fileName);
		intent.putExtra("fileName", fileName);
		intent.putExtra("extension", extension);
		intent.putExtra("id", id);
		startActivityForResult(intent, DIALOG_FILE_RENAME);	
	}

	/**
	 * Builds the request for one attachment and hands it to the contents file manager; nothing
	 * happens when the manager is missing or the list comes back empty.
	 */
	private void startDownloadContentsItem(int id)
	{
		if (ContentsFileManagerInfoFactory.getInstance() != null)
		{
			ArrayList<ContentsSelectedData> downloadList = getDowloadListData(id);
			
			if (downloadList != null && downloadList.size() > 0)
				ContentsFileManagerInfoFactory.getInstance().startDownloadContents(downloadList);
		}	
	}
	
	/**
	 * Returns a one-element list describing the attachment with this id, or an empty list when it
	 * was canceled. Any exception, including an id with no matching attachment, is printed and
	 * also yields the empty list.
	 */
	private ArrayList<ContentsSelectedData> getDowloadListData(int id)
	{
		ArrayList<ContentsSelectedData> selectedData = new ArrayList<ContentsSelectedData>();
		
		Attachments attachment = null;
		
		try {
			for(int i = 0; i < mReportData.getAttachments().size(); i++) {
				if(mReportData.getAttachments().get(i).getId() == id) {
					attachment = mReportData.getAttachments().get(i);
					break;
				}
			}
			
			// A null flag counts as not canceled.
			if (attachment.getIsCanceled() != null && attachment.getIsCanceled() == true)
			{
				return selectedData;
			}	
		
			ContentsSelectedData contentsInfo = new ContentsSelectedData();
			contentsInfo.setfileName(attachment.getFileName());
			contentsInfo.setfileSize(attachment.getFileSize());
			contentsInfo.setId(attachment.getId());
			contentsInfo.setAppId(-1);
			contentsInfo.setfileExtension(FileDownloadUtil.getExtension(attachment.getFileUrl()));
			contentsInfo.setfragementID("course");
			contentsInfo.setCategoryID(LMSBasicInfo.getCurSelectedCourseId());
			contentsInfo.setmoduleId(LMSBasicInfo.getCurSelectedCourseName());
			contentsInfo.setFileURL(attachment.getFileUrl());
			selectedData.add(contentsInfo);
			return selectedData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return selectedData;
	}

}
