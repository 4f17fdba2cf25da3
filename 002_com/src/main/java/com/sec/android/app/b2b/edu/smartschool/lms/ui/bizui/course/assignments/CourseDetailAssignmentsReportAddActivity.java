/*
 * Runs a screen for creating a report assignment, with a title, start and due dates, a rich-text
 * instruction body and optional file attachments, all sent as one multipart upload. onCreate
 * inflates the layout, wires the editor toolbar and listeners, and registers a keypad broadcast
 * receiver. Date and attachment choices come back from other activities through onActivityResult.
 * The attachment list lives in mSelectedAttachlist and is redrawn through the handler. Done stays
 * enabled only while the title is non-blank and mDateSetOk holds. A non-empty body handed to
 * htmlSrc is uploaded by requestCreateReport, and updateResult closes the screen with RESULT_OK
 * when it sees command 200.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MultiPartContentContainer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report.CreateReport;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.SoftInputUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.DatePickerWidget;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.data.ReceivedFileInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.ui.NewBoardActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.LoadingProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE.editor.RTEEditor;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE.editor.RTEToolBarView;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CourseDetailAssignmentsReportAddActivity extends
		NewBoardActivity implements View.OnClickListener, IRequestResult,
		IOnDownloadListener {
	private final String TAG = "CourseAssignmentsReportAddDialog";

	/**
	 * Message codes this activity posts to its own handler. They are kept apart from
	 * ContentsFileManager.RESULT_UPDATE_LIST, which arrives on the same handler.
	 */
	private final int REDRAW_ATTACHMENT_ITEM_LIST = 48;
	private final int REDRAW_ATTACHMENT_ITEM_LIST_AUTOSCROLL = 49;

	private Context mContext;
	private IntentFilter mSipIntentFilter;
	private BroadcastReceiver mSipReceiver;

	private Resources resources;

	public static final String SELECTED_ATTACHLIST = "selected_attachmentList";
	public static final String SELECTED_TYPE = "selected_type";

	private boolean mIsAttachlistFold = false;
	/**
	 * Request codes for startActivityForResult. onActivityResult uses them to tell the two date
	 * pickers and the attachment chooser apart.
	 */
	private static final int DIALOG_REQUEST_TO_START_DATE = 32;
	private static final int DIALOG_REQUEST_TO_DUE_DATE = 33;
	/**
	 * Broadcast action and extra key read by the receiver built in setSipBroadcastReceiver.
	 */
	private static final String RESPONSE_AXT9INFO = "ResponseAxT9Info";
	private static final String IS_VISIBLE_WINDOW = "AxT9IME.isVisibleWindow";

	private static final int DIALOG_RESULT_ATTACH_SELETECD_ITEM = 64;
	private boolean donePressed;
	private EditText mTitleEdit;
	private Button mDateFromBtn, mDateToBtn;
	private LinearLayout mAttachmentLayout, mAttachlistItemLayout,
			mAttachlistDeleteAllBtn;
	private TextView mAttachmentSummary, mDeleteAlltxt, mTitleTextSize;
	private Button mAttachmentBtn, mDeleteAllBtn;
	private ImageButton mAttachlistFoldlBtn;
	/**
	 * Attachments chosen so far. The delete buttons, the size check, the summary line and the
	 * upload all read this one list, and onConfigurationChanged carries the same list object
	 * across a layout rebuild.
	 */
	private ArrayList<ReceivedFileInfo> mSelectedAttachlist;
	private ContentsFileManager mContentsFileManager;

	/**
	 * Sum of on-disk lengths of the listed files. switchAttachListView recomputes it, and
	 * calIsOverflowFileSize uses it as the starting total.
	 */
	private long mTotalSumFileSize;
	private int moduleId, moduleName;

	/**
	 * True once a start date is set and, when a due date was picked, the start is not after it.
	 * Done is enabled only when this holds and the title is non-blank.
	 */
	private boolean mDateSetOk = false;

	boolean mIsKeypadShown = false;
	boolean mIsKyepadShownBeforeFocusLost = false;

	private final int ICSVersion_14 = 14;
	private final int ICSVersion_15 = 15;

	/**
	 * Receives list-update results from ContentsFileManager and the activity's own redraw
	 * requests. A redraw first rebuilds the attachment rows and then refreshes the summary and
	 * visibility.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Log.e(TAG, "CourseAssignmentsReportAddDialoghandler");
			switch (msg.what) {
			case ContentsFileManager.RESULT_UPDATE_LIST:
				updateResult(msg.what, null, null);
				break;
			case REDRAW_ATTACHMENT_ITEM_LIST:
				addAttachedFileLayout(mAttachlistItemLayout);
				switchAttachListView();
				break;
			case REDRAW_ATTACHMENT_ITEM_LIST_AUTOSCROLL:
				break;
			}
		}
	};

	/**
	 * Selected start and due days. They also seed the date pickers. Picking a start date
	 * overwrites due with the following day through calFromDateToString.
	 */
	private Calendar from = null;
	private Calendar due = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = this.getResources();
		mContext = getBaseContext();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Only medium and extra-high density screens get the fullscreen flags. Any other density
		// keeps the default window.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			break;
		}

		setContentView(R.layout.lms_course_detail_assignments_report_add_activity);

		// enable the title button to take the users back to the parent screen
		makeActionBar();

		setInitLayout();

		setEditTextWatcher();

		setData();

		setEventHandler();

		setSipBroadcastReceiver();

	}

	/**
	 * Binds the views, creates an empty attachment list and a file manager that reports to this
	 * handler, then sets up the rich-text editor. With the list empty, switchAttachListView hides
	 * the attachment area. onConfigurationChanged calls this again and restores the list
	 * afterwards.
	 */
	private void setInitLayout() {
		wait = (ProgressBar) findViewById(R.id.wait_progress_bar);

		mTitleEdit = (EditText) findViewById(R.id.course_detail_assignments_create_report_title);
		mTitleEdit.setHorizontallyScrolling(false);
		mTitleEdit.setSingleLine(false);

		mTitleTextSize = (TextView) findViewById(R.id.course_detail_assignments_create_report_title_length);
		// The counter starts with the raw length. Later updates come from the text watcher, which
		// counts trimmed text.
		mTitleTextSize.setText(mTitleEdit.length()
				+ "/"
				+ mContext.getResources().getInteger(
						R.integer.lms_course_board_write_title_max_length));

		mDateFromBtn = (Button) findViewById(R.id.course_detail_assignments_create_report_btn_date_from);
		mDateToBtn = (Button) findViewById(R.id.course_detail_assignments_create_report_btn_date_to);

		mAttachmentLayout = (LinearLayout) findViewById(R.id.course_detail_assignments_create_report_add_attachment_layout);
		mAttachmentSummary = (TextView) findViewById(R.id.course_detail_assignments_create_add_attachment_file_summary);
		mAttachmentBtn = (Button) findViewById(R.id.course_detail_assignments_create_report_add_attachment_btn);
		mAttachlistDeleteAllBtn = (LinearLayout) findViewById(R.id.course_detail_assignments_create_report_add_attachment_list_linear_deleteall);
		mAttachlistFoldlBtn = (ImageButton) findViewById(R.id.course_detail_assignments_create_report_add_attachment_fold_btn);
		mAttachlistItemLayout = (LinearLayout) findViewById(R.id.course_detail_assignments_create_report_add_attachment_item_layout);
		mDeleteAllBtn = (Button) findViewById(R.id.course_detail_assignments_create_report_add_attachment_list_deleteall_btn);
		mDeleteAlltxt = (TextView) findViewById(R.id.course_detail_assignments_create_report_add_attachment_list_deleteall_tv);

		mSelectedAttachlist = new ArrayList<ReceivedFileInfo>();

		mContentsFileManager = new ContentsFileManager(this);
		mContentsFileManager.setParentHandler(handler);

		doRteTask();

		switchAttachListView();
	}

	/**
	 * Assigns the editor fields inherited from the parent activity and links each toolbar button
	 * to the editor so its toggle and undo state track the text. The defaults are size 16, white
	 * background and black text. The font-size dialog, font map and colour pickers are passed only
	 * after initUserInterface() runs, so the editor receives whatever values that call leaves in
	 * those fields.
	 */
	private void doRteTask() {

		activity = this;
		context = getApplicationContext();
		builder = new AlertDialog.Builder(this);

		toolBarView = (RTEToolBarView) findViewById(R.id.course_detail_assignments_create_report_composer_edit_tool_bar);
		toolBarView.setActivity(this);

		undo = (ImageButton) toolBarView.findViewById(R.id.text_edit_icon_undo);
		undo.setEnabled(false);
		redo = (ImageButton) toolBarView.findViewById(R.id.text_edit_icon_do);
		redo.setEnabled(false);

		editor = (RTEEditor) findViewById(R.id.course_detail_assignments_create_report_instruction);
		editor.setVerticalScrollBarEnabled(true);
		editor.setHorizontalScrollBarEnabled(true);
		editor.requestFocus(View.FOCUS_DOWN);

		editor.setBoldToggleButton(toolBarView.mBtnBold);
		editor.setItalicsToggleButton(toolBarView.mBtnItalic);
		editor.setForegroundcolor(toolBarView.mFontColorPreview);
		editor.setBackgroundcolor(toolBarView.mFontBGColorPreview);
		editor.setFontSize(toolBarView.text_edit_icon_fontsize);
		editor.setUndoButton(toolBarView.mBtnUndo);
		editor.setRedoButton(toolBarView.mBtnRedo);

		editor.setfontSize(16);
		editor.setfontBGColorValue("#FFFFFF");
		editor.setfontColorValue("#000000");

		initUserInterface();

		editor.setMODE(1);
		editor.setFontSizeDialog(FontSizeDialog);
		editor.setFontMap(fontMap);
		editor.setColorPickerDialog(mColorPickerDialog);
		editor.setBGColorPickerDialog(mColorBgPickerDialog);
	}

	/**
	 * Shows the attachment area only when at least one file is listed, and rebuilds the summary
	 * from the files' current lengths. An empty list hides the area and zeroes the running total.
	 */
	private void switchAttachListView() {

		if (mSelectedAttachlist.size() >= 1) {
			mAttachmentLayout.setVisibility(View.VISIBLE);
			mTotalSumFileSize = 0;

			for (ReceivedFileInfo f : mSelectedAttachlist)
				mTotalSumFileSize += f.getFile().length();

			// 1 files (100KB / 50.0 MB)

			mAttachmentSummary.setText(mSelectedAttachlist.size()
					+ " "
					+ mContext.getResources().getString(
							R.string.board_files)
					+ " ("
					+ DisplayUtil.setFormattingDecimal(mTotalSumFileSize, 1024)
					+ "KB / 50.0 MB)");

		} else {
			mAttachmentLayout.setVisibility(View.GONE);
			mTotalSumFileSize = 0;
		}
	}

	private void setEditTextWatcher() {
		TextWatcher mTitleEditWatcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}

			// The counter shows the trimmed length, so "  Lab " counts as 3. Each keystroke also
			// re-evaluates whether Done may be enabled.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String temp = s.toString();
				mTitleTextSize.setText(temp.trim().length()
						+ "/"
						+ mContext.getResources().getInteger(
								R.integer.lms_course_board_write_title_max_length));

				setEnableDoneBtn();
			}
		};

		mTitleEdit.addTextChangedListener(mTitleEditWatcher);
	}

	/**
	 * Done is enabled only for a title with non-whitespace text together with mDateSetOk. The done
	 * item belongs to the parent's menu. If touching it throws, the exception is logged and the
	 * button keeps its current state.
	 */
	private void setEnableDoneBtn() {
		try {

			if (mTitleEdit.getText().toString().trim().length() > 0
					&& mDateSetOk) {
				done.setEnabled(true);
			} else {
				done.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Missing extras fall back to the field's current value, which is 0 on first creation.
	 */
	private void setData() {
		Intent intent = getIntent();
		moduleId = intent.getIntExtra("moduleId", moduleId);
		moduleName = intent.getIntExtra("moduleName", moduleName);
	}

	private void setEventHandler() {

		mDateFromBtn.setOnClickListener(this);
		mDateToBtn.setOnClickListener(this);
		mAttachmentBtn.setOnClickListener(this);
		mAttachlistDeleteAllBtn.setOnClickListener(this);
		mAttachlistFoldlBtn.setOnClickListener(this);
		mDeleteAllBtn.setOnClickListener(this);
		mDeleteAlltxt.setOnClickListener(this);
	}

	/**
	 * Results other than RESULT_OK are ignored, so cancelling a picker or the attachment chooser
	 * leaves every field as it was.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == DIALOG_RESULT_ATTACH_SELETECD_ITEM) {
			String[] files = data
					.getStringArrayExtra(CourseDetailAssignmentsReportAddActivity.SELECTED_ATTACHLIST);

			// The whole batch is accepted or rejected together. If the combined size would pass
			// the limit, no file from the batch is added and only a toast is shown.
			if (!calIsOverflowFileSize(files)) {
				for (int i = 0; i < files.length; i++) {
					Log.e(TAG, files[i]);
					File f = new File(files[i]);
					ReceivedFileInfo rf = new ReceivedFileInfo(f);
					// Files already in the list are skipped, so choosing the same file twice
					// leaves one entry.
					if (!mSelectedAttachlist.contains(rf)) {
						mSelectedAttachlist.add(rf);
					}

				}
				handler.sendEmptyMessage(REDRAW_ATTACHMENT_ITEM_LIST);
			} else {
				ErrorDialog
						.showGeneralToast(mContext
								.getResources()
								.getString(
										R.string.board_files_attach_exceed));
			}
		} else if (requestCode == DIALOG_REQUEST_TO_START_DATE) {
			if (data != null) {
				// The picker's year, month and day are passed straight to Calendar.set, so the
				// month keeps the zero-based form calendarWidget sent out. The time of day stays
				// at the current time.
				from = Calendar.getInstance();
				int selectedYear = data.getIntExtra(DatePickerWidget.EXTRA_YEAR,
						0);
				int selectedMonth = data.getIntExtra(
						DatePickerWidget.EXTRA_MONTH, 0);
				int selectedDate = data.getIntExtra(DatePickerWidget.EXTRA_DATE,
						0);
				from.set(selectedYear, selectedMonth, selectedDate);
				mDateFromBtn.setText(calFromDateToString(from.getTime(), 0));
				// Filling the due button with the next day also sets due to that day as a side
				// effect of calFromDateToString. The pair is then valid, so mDateSetOk is set
				// without calling periodValidCheck.
				mDateToBtn.setText(calFromDateToString(from.getTime(), 1));
				
				mDateSetOk = true;
				setEnableDoneBtn();
			}
		} else if (requestCode == DIALOG_REQUEST_TO_DUE_DATE) {
			// Set date and due time
			if (data != null) {
				due = Calendar.getInstance();
				int selectedYear = data.getIntExtra(DatePickerWidget.EXTRA_YEAR,
						0);
				int selectedMonth = data.getIntExtra(
						DatePickerWidget.EXTRA_MONTH, 0);
				int selectedDate = data.getIntExtra(DatePickerWidget.EXTRA_DATE,
						0);
				due.set(selectedYear, selectedMonth, selectedDate);
				// The due button shows the pick before the check. If the pick falls before the
				// start, periodValidCheck replaces the text with the prompt string.
				mDateToBtn.setText(calFromDateToString(due.getTime(), 0));
				periodValidCheck();
			}
		}
	}

	/**
	 * Runs only when both days exist. A result of 1 from DateUtil.compareDate is treated as the
	 * start falling after the due day. In that case the due label is reset and Done is disabled.
	 * Any other result accepts the period.
	 */
	private void periodValidCheck() {
		// if from > due => assignment period error
		if (from != null && due != null) {
			if (DateUtil.compareDate(from, due) == 1) {
				ErrorDialog.showGeneralToast(R.string.assignment_period_error);
				mDateToBtn.setText(R.string.assignment_create_due_date);
				mDateSetOk = false;
			} else {
				mDateSetOk = true;
			}
			setEnableDoneBtn();
		}
	}

	/**
	 * A nextCount of 0 formats the date in the device's short date format. Any other value formats
	 * the following day and stores that calendar in due. For example, a start on the last day of a
	 * month yields the first of the next month, because DAY_OF_YEAR rolls over. A formatting
	 * failure returns an empty string.
	 */
	private String calFromDateToString(Date date, int nextCount) {

		try {
			if (nextCount == 0) {
				return DateFormat.getDateFormat(
						mContext.getApplicationContext()).format(date)
						.toString();
			} else {
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				c.add(Calendar.DAY_OF_YEAR, 1); // number of days to add
				due = c;
				
				Date resultdate = c.getTime();
				return DateFormat.getDateFormat(mContext
						.getApplicationContext()).format(resultdate).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Adds each incoming file's length to the current total, skipping files already listed, and
	 * compares the result with 52428800 bytes, which is 50 x 1024 x 1024. For example, 40 MB
	 * already attached plus 12 MB of new files gives 52 MB, so the method returns true. Duplicates
	 * inside the incoming array are each counted.
	 */
	private boolean calIsOverflowFileSize(String[] files) {
		long tempTotalSize = 0;
		tempTotalSize += mTotalSumFileSize;

		for (int i = 0; i < files.length; i++) {

			File f = new File(files[i]);

			ReceivedFileInfo rf = new ReceivedFileInfo(f);
			if (!mSelectedAttachlist.contains(rf)) {
				tempTotalSize += rf.getFile().length();
			}
		}

		// 50 MB
		if (tempTotalSize > 52428800L) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Writes the given string as report.html in the app's private files directory. Any existing
	 * copy is truncated first. Errors are only logged.
	 */
	public void print(String data) {
		Log.d("dev", data);
		File file = new File(this.getFilesDir().getAbsolutePath()
				+ File.separator + "report.html");

		try {
			FileOutputStream fos;
			if (file.exists()) {
				fos = new FileOutputStream(file, false);
			} else {
				fos = new FileOutputStream(file);
			}
			fos.write(data.getBytes());
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the create request from the current fields. The dates are re-parsed from the button
	 * labels, so the labels are what gets sent. The request is serialised with Gson under a
	 * "report" key and sent as the first part, Report.json, followed by one part per new file.
	 */
	private void requestCreateReport(String htmlbody) {

		mContentsFileManager.initProgressInfo();
		mContentsFileManager.initUploadCount(0);
		MultiPartContentContainer container = new MultiPartContentContainer();
		CreateReport req = new CreateReport();
		req.setModuleId(moduleId);
		req.setTitle(mTitleEdit.getText().toString());

		req.setStartDate(DateUtil.getStringFromCalendarDataToSendFormat(mDateFromBtn
				.getText().toString()));
		req.setDueDate(DateUtil.getStringFromCalendarDataToSendFormat(mDateToBtn
				.getText().toString()));
		req.setInstruction(htmlbody);

		String jsonData = JsonUtil.getJsonSetObjText("report",
				new Gson().toJson(req));
		Log.e(TAG, " UPLOAD : jsonData = " + jsonData);
		String uploadUrl = RequestURL.getURL(RequestURL.REPORT_CREATE);

		container.AddMultiPartContentWithFileName("jsonString",
				"application/octet-stream", "form-data", jsonData,
				"Report.json");

		if (mSelectedAttachlist != null && mSelectedAttachlist.size() > 0) {
			int attachIndex = 0;
			for (ReceivedFileInfo data : mSelectedAttachlist) {
				// Files marked as already uploaded are skipped and do not use an index. Three new
				// files get the fields attachments, attachments1 and attachments2.
				if (!data.isPrevUploaded()) {
					String fileName = data.getFile().getName();
					String fileAbsolutePath = data.getFile().getAbsolutePath();
					String fieldName = "attachments";
					if (attachIndex != 0)
						fieldName += attachIndex;
					attachIndex++;
					container.AddMultiPartContent(fieldName,
							"application/octet-stream", "form-data", fileName,
							fileAbsolutePath);
				}

			}
		}
		// The file manager is told how many parts to expect before the upload starts, since its
		// counters were reset at the top of this method.
		mContentsFileManager.addUploadCountForMultipart(container.getInfos());

		mContentsFileManager.startUpload(2305, uploadUrl, container);
	}

	/**
	 * Opens the date picker with the button caption. When a date is already chosen, it also passes
	 * year, month and day so the picker opens on that date. A null initDate sends no date extras.
	 */
	private void calendarWidget(Calendar initDate, int requestType,
			String btnStr) {
		Intent intent = new Intent(mContext, DatePickerWidget.class);
		intent.putExtra("btnStr", btnStr);
		if (initDate != null) {
			try {
				intent.putExtra(DatePickerWidget.EXTRA_YEAR, initDate.get(Calendar.YEAR));
				intent.putExtra(DatePickerWidget.EXTRA_MONTH, initDate
						.get(Calendar.MONTH));
				intent.putExtra(DatePickerWidget.EXTRA_DATE, initDate
						.get(Calendar.DATE));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		startActivityForResult(intent, requestType);
	}

	@Override
	public void onDownload(long requestId, int privateId,
			IOnDownloadListener.Status status, int size, NetException e,
			Object tag) {
	}

	@Override
	public void updateResult(int command,
			AbstractHandler.ResultObject resultObject, Object tag) {
		Log.e(TAG, "UpdateResult");

		// Only command 200 closes the screen. It returns RESULT_OK to the caller and dismisses the
		// wait dialog first. Any other command, including the forwarded list-update code, is
		// logged and otherwise ignored.
		if (command == 200) {
			setResult(RESULT_OK);
			LoadingProgressDialog.showProgressDlg(this, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		// A view with id 10000 closes the activity without setting a result.
		case 10000:
			finish();
			break;
		case R.id.course_detail_assignments_create_report_btn_date_from:
			calendarWidget(from,
					DIALOG_REQUEST_TO_START_DATE,
					getResources().getString(
							R.string.assignment_create_set_start_date));
			break;
		case R.id.course_detail_assignments_create_report_btn_date_to:
			// The due picker opens on the current due day. After a start date is chosen, that is
			// the day after the start.
			calendarWidget(due, 
					DIALOG_REQUEST_TO_DUE_DATE,
					getResources().getString(
							R.string.assignment_create_set_due_date));
			break;
		case R.id.course_detail_assignments_create_report_add_attachment_btn:
			i = new Intent(CourseDetailAssignmentsReportAddActivity.this,
					CourseDetailAssignmentsAttachListDialog.class);
			startActivityForResult(i, DIALOG_RESULT_ATTACH_SELETECD_ITEM);
			break;
		case R.id.course_detail_assignments_create_report_add_attachment_list_deleteall_btn:
		// The delete-all button and its label share one action. switchAttachListView runs at once,
		// so the summary hides without waiting for the queued redraw to rebuild the rows.
		case R.id.course_detail_assignments_create_report_add_attachment_list_deleteall_tv:
			mSelectedAttachlist.clear();
			handler.sendEmptyMessage(REDRAW_ATTACHMENT_ITEM_LIST);
			switchAttachListView();
			break;
		case R.id.course_detail_assignments_create_report_add_attachment_fold_btn:
			// Each tap flips the fold state. Unfolding also hides the soft keyboard, leaving the
			// list room on screen.
			mIsAttachlistFold = !mIsAttachlistFold;
			if (mIsAttachlistFold) {
				mAttachlistItemLayout.setVisibility(View.GONE);
				mAttachlistFoldlBtn
						.setImageResource(R.drawable.lms_btn_selector_contents_arrow_down);
			} else {
				mAttachlistItemLayout.setVisibility(View.VISIBLE);
				mAttachlistFoldlBtn
						.setImageResource(R.drawable.lms_btn_selector_contents_arrow_up);
				SoftInputUtil.hideKeyboard(this, getCurrentFocus());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds every attachment row from scratch. Rows for already-uploaded files show the stored
	 * name and size. Rows for new files show the last path segment and the file's current length.
	 * Each delete button carries its row view and its list position as tags.
	 */
	private void addAttachedFileLayout(ViewGroup parent) {
		parent.removeAllViews();
		for (int i = 0; i < mSelectedAttachlist.size(); i++) {

			ViewGroup rowParent = (ViewGroup) LayoutInflater.from(mContext)
					.inflate(R.layout.lms_course_board_add_attachmentlist_row,
							null);

			ImageView img = (ImageView) rowParent
					.findViewById(R.id.notice_list_icon);
			TextView txt = (TextView) rowParent
					.findViewById(R.id.course_board_add_attachment_filename_row);
			Button btn = (Button) rowParent
					.findViewById(R.id.course_board_add_attachment_delete_row);
			boolean isExistServer = mSelectedAttachlist.get(i).isPrevUploaded();
				// The icon is chosen by file extension, taken from the stored file name when there
				// is no local File and from the File's own name otherwise.
				if (mSelectedAttachlist.get(i).getFile() == null) {
					img.setImageResource(DisplayUtil
							.getFileAttachedIconbyExtension(mSelectedAttachlist
									.get(i).getFilename()));
				} else {
					img.setImageResource(DisplayUtil
							.getFileAttachedIconbyExtension(mSelectedAttachlist
									.get(i).getFile().getName()));
				}

			if (isExistServer) {
				txt.setText(mSelectedAttachlist.get(i).getFilename()
						+ " ("
						+ DisplayUtil.setFormattingDecimal(
								mSelectedAttachlist.get(i).getFileSize(), 1024)
						+ "KB)");
			} else {

				String[] name = mSelectedAttachlist.get(i)
						.getFile().getAbsolutePath()
						.split("/");
				txt.setText(name[name.length - 1]
						+ " ("
						+ DisplayUtil.setFormattingDecimal((int) mSelectedAttachlist
								.get(i).getFile().length(), 1024) + "KB)");
			}

			btn.setTag(R.integer.lms_course_board_attachment_resourseid_obj_used_tag,
					rowParent);
			btn.setTag(
					R.integer.lms_course_board_attachment_resourseid_pos_used_tag,
					Integer.valueOf(i));
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Button deleteBtn = (Button) v;

					Log.e(TAG,
							"deleteBtn : "
									+ deleteBtn
											.getTag(R.integer.lms_course_board_attachment_resourseid_pos_used_tag));
					// Removes by the position captured when the row was built. This stays correct
					// because every removal queues a redraw that rebuilds all rows with fresh
					// positions.
					mSelectedAttachlist.remove(Integer.parseInt(deleteBtn
							.getTag(R.integer.lms_course_board_attachment_resourseid_pos_used_tag)
							.toString()));
					ViewGroup rowParent = (ViewGroup) deleteBtn
							.getTag(R.integer.lms_course_board_attachment_resourseid_obj_used_tag);
					rowParent.removeAllViews();
					handler.sendEmptyMessage(REDRAW_ATTACHMENT_ITEM_LIST);
				}
			});
			parent.addView(rowParent);

			if (i == mSelectedAttachlist.size() - 1) {
				handler.sendEmptyMessage(REDRAW_ATTACHMENT_ITEM_LIST_AUTOSCROLL);
			}
		}
		// Any non-empty rebuild leaves the list expanded with the up-arrow icon, whatever the fold
		// state was before.
		if (mSelectedAttachlist.size() >= 1) {
			mIsAttachlistFold = !mIsAttachlistFold;
			mAttachlistItemLayout.setVisibility(View.VISIBLE);
			mAttachlistFoldlBtn
					.setImageResource(R.drawable.lms_btn_selector_contents_arrow_up);
		}
	}

	/**
	 * Rebuilds the layout for the new configuration while keeping the user's input. The title,
	 * date labels and attachment list are captured first, because setInitLayout replaces them with
	 * empty ones. Setting the title text fires the new watcher, and the queued redraw restores the
	 * attachment rows and summary. The from and due calendars and mDateSetOk are fields, so they
	 * carry over untouched.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		invalidateOptionsMenu();

		mContext = getBaseContext();
		String titleText = mTitleEdit.getText().toString();
		CharSequence fromText = mDateFromBtn.getText();
		CharSequence dueText = mDateToBtn.getText();
		ArrayList<ReceivedFileInfo> attachlist = mSelectedAttachlist;
		setContentView(R.layout.lms_course_detail_assignments_report_add_activity);

		makeActionBar();

		setInitLayout();
		mSelectedAttachlist = attachlist;
		setEditTextWatcher();
		mTitleEdit.setText(titleText);
		mDateFromBtn.setText(fromText);
		mDateToBtn.setText(dueText);
		handler.sendEmptyMessage(REDRAW_ATTACHMENT_ITEM_LIST);
		setData();
		setEventHandler();
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard();
	}

	/**
	 * The keyboard is hidden only when some view has focus. Failures are logged and ignored.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		try {
			if (getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void htmlSrc(String bodyContentOFHTML) {

		// A non-empty body is uploaded. An empty one dismisses the wait dialog, clears donePressed
		// so Done can be used again, and shows a toast.
		if (bodyContentOFHTML.length() > 0) {
			requestCreateReport(bodyContentOFHTML);
		} else {
			LoadingProgressDialog.showProgressDlg(this, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
			donePressed = false;
			ErrorDialog
					.showGeneralToast(R.string.assignment_quiz_create_instruction_empty);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// Done starts disabled each time the menu is created. It becomes enabled only through
		// setEnableDoneBtn.
		done.setEnabled(false);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
		// Both the home button and cancel return RESULT_CANCELED. The method returns true for
		// every item, so the parent's menu handling is never reached.
		case R.id.cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.done:
			// Guards against a second submission. Nothing here resets the flag, so Done works once
			// for this activity instance unless htmlSrc finds the body empty.
			if (!donePressed) {
				donePressed = true;
				LoadingProgressDialog.showProgressDlg(this, LoadingProgressDialog.PROGRESS_DLG_WAIT, true);
				EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_COURSE_REPORT_CREATE);
				viewHTML();
			}
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Sets up a custom action bar with up navigation, the parent's back button and the report
	 * title. The same title is also used as the activity title.
	 */
	protected void makeActionBar() {
		// show the Title divider button as a way to get back to the parent
		// screen
		ActionBar bar = getActionBar();
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);

		TextView createCourseTitle = new TextView(this);
		createCourseTitle.setText(getResources().getString(
				R.string.assignment_create_report_title));
		createCourseTitle.setTextColor(0xFF482618);

		createCourseTitle
				.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0f);
		createCourseTitle.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		createCourseTitle.setGravity(Gravity.CENTER_VERTICAL);

		setActionBarButton(
				R.drawable.tw_ic_ab_back,
				getResources().getString(
						R.string.assignment_create_report_title), this);

		setTitle(getResources().getString(
				R.string.assignment_create_report_title));
	}

	@Override
	protected void onDestroy() {
		try {
			// Unregisters the keypad receiver if it was created. Any exception from unregistering
			// is logged so super.onDestroy still runs.
			if (mSipReceiver != null)
				this.unregisterReceiver(mSipReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * The filter and receiver are created once and then reused. Each received broadcast records
	 * whether the keypad window is visible, defaulting to true when the extra is missing. If the
	 * attachment list is expanded, the broadcast also folds it.
	 */
	private void setSipBroadcastReceiver() {
		if (mSipIntentFilter == null) {
			mSipIntentFilter = new IntentFilter();
			mSipIntentFilter.addAction(RESPONSE_AXT9INFO);
		}

		if (mSipReceiver == null) {
			mSipReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					mIsKeypadShown = intent.getBooleanExtra(IS_VISIBLE_WINDOW,
							true);

					if (mAttachlistItemLayout.getVisibility() == View.VISIBLE) {
						mAttachlistFoldlBtn
								.setImageResource(R.drawable.lms_btn_selector_contents_arrow_down);
						mAttachlistItemLayout.setVisibility(View.GONE);
					}
				}
			};
		}

		this.registerReceiver(mSipReceiver, mSipIntentFilter);
	}

}
