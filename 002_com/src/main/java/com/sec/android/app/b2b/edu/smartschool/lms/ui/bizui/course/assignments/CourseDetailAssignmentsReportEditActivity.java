/*
 * Lets a user edit an existing course report: its title, rich-text instruction, start and due
 * dates, and attachments. It sends the changes as a multipart PUT upload. The report comes either
 * as the "data" parcelable in the intent or, when that is absent, from a COURSE_REPORT_DETAIL
 * request whose reply arrives in updateResult and then fills the same views. The attachment list
 * mixes files already on the server (marked prevUploaded) with new local files. Removing a server
 * file queues its id for deletion. Every list change goes through a REDRAW message to the handler,
 * which rebuilds the rows, the size summary and the done button. A rotation hands the loaded
 * report and unsent edits to the new screen.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MultiPartContentContainer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.notice.Attachments;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.notice.AttachmentsOnlyId;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report.ReportInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report.UpdateReport;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.ResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.SoftInputUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.DatePickerWidget;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.data.ReceivedFileInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.ui.NewBoardActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments.CourseDetailAssignmentsReportEditDataParcelable.AttachFileInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE.RTEUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE.editor.ConvertHtmlToNativeFormat;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE.editor.RTEEditor;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE.editor.RTEToolBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Registered as the click listener for its own buttons and as the IRequestResult target for the
 * report-detail response. The editor, toolbar, progress and done fields it writes are inherited,
 * since none are declared here.
 */
public class CourseDetailAssignmentsReportEditActivity extends NewBoardActivity implements View.OnClickListener, IRequestResult{

    private final String TAG = "CourseAssignmentsReportEditDialog";
   
    private Context mContext;
    
    private EditText mTitleEdit;
    private TextView mTitleTextSize;
    private Button mDateFromBtn;
    private Button mDateToBtn;
    private Button mAttachmentBtn;
    private TextView mAttachmentSummary;

    private ScrollView mScrollMain;
    private LinearLayout mAttachmentLayout;
    
    private LinearLayout mAttachlistDeleteAllBtn;
    private ImageButton mAttachlistFoldlBtn;
    private TextView mDeleteAlltxt;
    
    private LinearLayout mAttachlistItemLayout;
    
    /**
     * Message codes for the handler below; only REDRAW_ATTACHMENT_ITEM_LIST has a case there, so
     * the autoscroll code reaches the default branch.
     */
    private final int REDRAW_ATTACHMENT_ITEM_LIST = 48;
    private final int REDRAW_ATTACHMENT_ITEM_LIST_AUTOSCROLL = 49;
    
    private final int ICSVersion_14 = Build.VERSION_CODES.ICE_CREAM_SANDWICH;    //14
    private final int ICSVersion_15 = ICSVersion_14+1;    //15

    /**
     * Request codes for the date picker; onActivityResult uses them to tell which button's date
     * came back.
     */
    private static final int DIALOG_REQUEST_TO_DATE = 32;
    private static final int DIALOG_REQUEST_FROM_DATE = 33;
    
    /**
     * Request code for the attachment chooser, whose result holds the chosen file paths.
     */
    private static final int DIALOG_RESULT_ATTACH_SELETECD_ITEM = 64;

    private Button mDeleteAllBtn;

    /**
     * Stays null until the report is known, from the intent or from the detail reply; setInitData
     * uses null to decide to fetch instead of fill.
     */
    private CourseDetailAssignmentsReportEditDataParcelable mReceivedEditData;
    /**
     * Server attachment ids the user removed; they are sent as deleteAttachments with the update
     * and never cleared on this screen.
     */
    private ArrayList<AttachmentsOnlyId> mDeleteAttachmentsIdArray;
    
    /**
     * Rows in display order; an entry with isPrevUploaded set has a file id, name and size but no
     * File, while a new entry has a File and is uploaded.
     */
    private ArrayList<ReceivedFileInfo> mSelectedAttachlist;
    /**
     * Byte total of the listed attachments, recomputed only in switchAttachListView and used as
     * the starting point of the 50 MB check.
     */
    private long mTotalSumFileSize;

    private ContentsFileManager mContentsFileManager;
    
    /**
     * True while the attachment rows are hidden; toggled by the fold button and set indirectly
     * when the keypad broadcast hides the rows.
     */
    private boolean mIsAttachlistFold=false;
    
    /**
     * Broadcast action the soft-keyboard receiver listens for, and the boolean extra it reads from
     * that broadcast.
     */
    private static final String RESPONSE_AXT9INFO = "ResponseAxT9Info";
    private static final String IS_VISIBLE_WINDOW = "AxT9IME.isVisibleWindow";
    private BroadcastReceiver mSipReceiver;
    private IntentFilter mSipIntentFilter;
    /**
     * Keypad state from the latest broadcast, defaulting to true when the extra is missing.
     */
    boolean mIsKeypadShown=false;
    boolean mIsKyepadShownBeforeFocusLost=false;

    public static final String SELECTED_TYPE = "selected_type";
    /**
     * Result extra key under which the attachment chooser returns a String array of file paths.
     */
    public static final String SELECTED_ATTACHLIST = "selected_attachmentList";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The application context is used for resources and the content resolver, so the
        // date-format observer is registered and unregistered on the same object.
        mContext = getApplicationContext();
        setContentView(R.layout.lms_course_detail_assignments_report_add_activity);
             
        // Starts watching the system date format before the views exist; the observer only sets a
        // flag, so the order is harmless.
        registerReceiver();
        
        // getExtras() must be non-null here or this line throws; the "data" parcelable itself may
        // be absent, in which case setInitData asks the server for the report.
        mReceivedEditData = ((CourseDetailAssignmentsReportEditDataParcelable) getIntent().getExtras().getParcelable("data"));
        // A rotation recreates the screen: the loaded report and the edits not yet sent are taken
        // over from the screen it replaces (see onRetainNonConfigurationInstance). The title and
        // instruction come back with the views' own saved state.
        Object[] kept = (Object[]) getLastNonConfigurationInstance();
        if (kept != null)
            mReceivedEditData = (CourseDetailAssignmentsReportEditDataParcelable) kept[0];

        makeActionBar();
        setInitView();
        // Restored after setInitView because setInitView builds a fresh attachment list and
        // deletion list and setInitData resets the dates; restoring earlier would be overwritten.
        if (kept != null) {
            mSelectedAttachlist = (ArrayList<ReceivedFileInfo>) kept[1];
            mDeleteAttachmentsIdArray = (ArrayList<AttachmentsOnlyId>) kept[2];
            from = (Calendar) kept[3];
            due = (Calendar) kept[4];
            mDateFromBtn.setText((CharSequence) kept[5]);
            mDateToBtn.setText((CharSequence) kept[6]);
            // The rows were drawn from the fresh list inside setInitView, so a redraw shows the
            // restored list and its size total.
            handler.sendEmptyMessage( REDRAW_ATTACHMENT_ITEM_LIST );
        }
        setEditTextWatcher();
        setEventHandler();
        setSipBroadcastReceiver();
    }
    
    /**
     * Order matters: the attachment list must exist before addPrevUploadedAttachments appends to
     * it, and doRteTask must set up the editor before setInitData writes the instruction into it.
     */
    private void setInitView() {
        
        wait = (ProgressBar)findViewById(R.id.wait_progress_bar);
        
        mTitleEdit = (EditText)findViewById(R.id.course_detail_assignments_create_report_title);
        mTitleEdit.setHorizontallyScrolling(false);
        mTitleEdit.setSingleLine(false);
        
        mTitleTextSize = (TextView)findViewById(R.id.course_detail_assignments_create_report_title_length);
        // Counts the untrimmed length here, while the watcher counts trimmed text, so a title of "
        // ab " shows 4 here and 2 after the first edit.
        mTitleTextSize.setText(mTitleEdit.length()+"/"+mContext.getResources().getInteger(R.integer.lms_course_board_write_title_max_length));
        
        
        mDateFromBtn = (Button)findViewById(R.id.course_detail_assignments_create_report_btn_date_from);
        
        mDateToBtn = (Button)findViewById(R.id.course_detail_assignments_create_report_btn_date_to);
      

        mAttachmentLayout = (LinearLayout)findViewById(R.id.course_detail_assignments_create_report_add_attachment_layout);
        mAttachmentSummary = (TextView)findViewById(R.id.course_detail_assignments_create_add_attachment_file_summary);
        mAttachmentBtn = (Button) findViewById(R.id.course_detail_assignments_create_report_add_attachment_btn);
        
        mAttachlistDeleteAllBtn = (LinearLayout) findViewById(R.id.course_detail_assignments_create_report_add_attachment_list_linear_deleteall);
        
        mAttachlistFoldlBtn = (ImageButton) findViewById(R.id.course_detail_assignments_create_report_add_attachment_fold_btn);
        mAttachlistItemLayout = (LinearLayout) findViewById(R.id.course_detail_assignments_create_report_add_attachment_item_layout);
        
        mDeleteAllBtn = (Button) findViewById(R.id.course_detail_assignments_create_report_add_attachment_list_deleteall_btn);
        mDeleteAlltxt = (TextView) findViewById(R.id.course_detail_assignments_create_report_add_attachment_list_deleteall_tv);
        
        
        mSelectedAttachlist = new ArrayList<ReceivedFileInfo>();
        // The file manager reports upload progress and completion to this handler;
        // RESULT_UPDATE_LIST closes the screen.
        mContentsFileManager = new ContentsFileManager(this);
        mContentsFileManager.setParentHandler(handler);
        
        addPrevUploadedAttachments();
        mDeleteAttachmentsIdArray = new ArrayList<AttachmentsOnlyId>();
        
        doRteTask();
        
        setInitData();
        
        addAttachedFileLayout(mAttachlistItemLayout);
        switchAttachListView();
        
        
    }
    
    /**
     * Turns the report's server attachments into list entries marked prevUploaded; these are later
     * sized from their stored size, skipped in the upload and queued for deletion when removed.
     * When the report is fetched, this runs again from updateResult after the data arrives.
     */
    private void addPrevUploadedAttachments() {
        if(mReceivedEditData!=null && mReceivedEditData.getFileInfos().size()>0){
            for(int i=0; i<mReceivedEditData.getFileInfos().size(); i++){
                AttachFileInfo afInfo = mReceivedEditData.getFileInfos().get(i);
                ReceivedFileInfo rf = new ReceivedFileInfo();
                rf.setPrevUploaded(true);
                rf.setFileId(afInfo.getFileId());
                rf.setFilename(afInfo.getFilename());
                rf.setFileSize(afInfo.getFileSize());
                mSelectedAttachlist.add(rf);
            }
        }
    }

    /**
     * Wires the rich-text editor to the toolbar's bold, italic, colour, size, undo and redo
     * controls and sets its defaults: size 16, black text on white.
     */
    private void doRteTask() {
        
        activity = this;
        context = getApplicationContext();
        builder = new AlertDialog.Builder(this);
        
        toolBarView = (RTEToolBarView)findViewById(R.id.course_detail_assignments_create_report_composer_edit_tool_bar);
        toolBarView.setActivity( activity );
        
        // Undo and redo start disabled; the editor receives both buttons below and controls their
        // state from then on.
        undo = (ImageButton)toolBarView.findViewById(R.id.text_edit_icon_undo);
        undo.setEnabled(false);
        redo = (ImageButton)toolBarView.findViewById(R.id.text_edit_icon_do);
        redo.setEnabled(false);
        editor = (RTEEditor)findViewById(R.id.course_detail_assignments_create_report_instruction);
        
        editor.setVerticalScrollBarEnabled(true);
        editor.setHorizontalScrollBarEnabled(true);
        
        editor.setBoldToggleButton(toolBarView.mBtnBold);
        editor.setItalicsToggleButton(toolBarView.mBtnItalic);
        editor.setForegroundcolor(toolBarView.mFontColorPreview); 
        editor.setBackgroundcolor(toolBarView.mFontBGColorPreview); 
        editor.setFontSize(toolBarView.text_edit_icon_fontsize); 
        
        editor.setUndoButton( toolBarView.mBtnUndo ) ;
        editor.setRedoButton( toolBarView.mBtnRedo ) ;
        
        editor.setfontSize(16);
        editor.setfontBGColorValue("#FFFFFF");
        editor.setfontColorValue("#000000");
        /* init user interface */
        initUserInterface();

        editor.setMODE(2);
        editor.setFontSizeDialog(FontSizeDialog);
        editor.setFontMap(fontMap);
        editor.setColorPickerDialog(mColorPickerDialog);
        editor.setBGColorPickerDialog(mColorBgPickerDialog);
        
            
    }
    
    private void setInitData() {
        
        if(mReceivedEditData==null) // no data in the intent: load the report from the server
        {
            // Falls back to -1 when no reportId extra is given; the same id is appended to the URL
            // and passed as the request tag, which updateResult stores as the report id.
            int selectedId = getIntent().getIntExtra("reportId", -1);
            
            RequestParam params = new RequestParam();
            ResponseHandler resHandler = new ResponseHandler(mContext, this, null);
            ConnectionManager connManager = ConnectionManagerFactory.getInstance();
            // Without a connection manager no request is made and the views stay empty.
            if (connManager != null)
            {
                connManager.placeRequest(this, RequestURL.COURSE_REPORT_DETAIL, MethodType.GET, RequestURL.getURL(RequestURL.COURSE_REPORT_DETAIL)+selectedId, params, resHandler, selectedId , "application/x-www-form-urlencoded");
            }
        }
        else 
        {
            mTitleEdit.setText(mReceivedEditData.getTitle().toString());
            
            mTitleTextSize.setText(mTitleEdit.length()+"/"+mContext.getResources().getInteger(R.integer.lms_course_board_write_title_max_length));
            
            // The device product name is handed to the converter before fromHtml runs, so the
            // conversion of the stored instruction HTML sees it.
            String model = RTEUtils.getBuildProduct(mContext, "ro.product.device");
            ConvertHtmlToNativeFormat.setBuildProduct(model);
            final Spanned htmlContent = ConvertHtmlToNativeFormat.fromHtml(mReceivedEditData.getInstruction());
            editor.setText(htmlContent);
            
            // The server dates have the form yyyy-MM-dd'T'HH:mm:ssZ; from and due hold them as
            // Calendars for the period check when a new date is picked.
            from = DateUtil.stringToCalendar(mReceivedEditData.getStartDate(), "yyyy-MM-dd'T'HH:mm:ssZ");
            due = DateUtil.stringToCalendar(mReceivedEditData.getDueDate(), "yyyy-MM-dd'T'HH:mm:ssZ");
        
            // The buttons show the same dates as display strings; the update later reads its dates
            // back from this button text.
            String startDate = DateUtil.getStringForCurrentDate(mReceivedEditData.getStartDate());
            String dueDate = DateUtil.getStringForCurrentDate(mReceivedEditData.getDueDate());
            
            mDateFromBtn.setText(startDate);
            mDateToBtn.setText(dueDate);
        }
        
    }

    /**
     * With at least one entry, the section is shown and the total recomputed; with none it is
     * hidden and the total reset to 0, so the next size check starts from zero.
     */
    private void switchAttachListView(){
        
        if(mSelectedAttachlist.size()>=1){
            mAttachmentLayout.setVisibility(View.VISIBLE);
            
            mTotalSumFileSize = 0;
            for(ReceivedFileInfo f : mSelectedAttachlist){
                // New files are measured on disk each time, server files by their stored size; for
                // example a 2048-byte server file and a 1024-byte new file give 3072 bytes.
                if(!f.isPrevUploaded())
                    mTotalSumFileSize = mTotalSumFileSize + f.getFile().length() ;
                else
                    mTotalSumFileSize = mTotalSumFileSize + f.getFileSize() ;
            }
            // The total is passed with 1024 to DisplayUtil.setFormattingDecimal for the KB figure,
            // shown beside the file count against the fixed 50.0 MB limit.
            mAttachmentSummary.setText(mSelectedAttachlist.size()+" "+mContext.getResources().getString(R.string.board_files)+" ("+DisplayUtil.setFormattingDecimal(mTotalSumFileSize, 1024)+"KB / 50.0 MB)");
            
        }else{
            mAttachmentLayout.setVisibility(View.GONE);
            mTotalSumFileSize = 0;
        }
    }
    private void setEditTextWatcher(){
        
        TextWatcher mTitleEditWatcher = new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
                String temp=s.toString();
                
                // Counts the trimmed title, so "  ab " shows 2, and re-evaluates the done button
                // on every keystroke.
                mTitleTextSize.setText(temp.trim().length()+"/"+mContext.getResources().getInteger(R.integer.lms_course_board_write_title_max_length));
                setEnableDoneBtn();
            }
        };
        
        mTitleEdit.addTextChangedListener(mTitleEditWatcher);
        
    }
    
    
    private void setEnableDoneBtn(){
        
        // The report can load before the action bar has built the menu.
        if (done == null) {
            return;
        }
        // Done depends only on a title with non-blank text; dates and attachments do not affect
        // it.
        if ( (mTitleEdit.getText().toString()).trim().length() > 0
                
            ){
            
            done.setEnabled(true);
        
        } else  {
            
            done.setEnabled(false);
        }
        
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
     * Opens the date picker prefilled with the chosen button's date, with the matching confirm
     * label and request code.
     */
    private void calendarWidget(boolean fromOrTo){  // from : true , to : false
        Intent intent = new Intent(mContext,DatePickerWidget.class);
        
        try{
            
            Calendar cal = null;
            if (fromOrTo == true){
                
                // The start date is read back from the button text rather than from the from
                // field, so the picker opens on what the user sees.
                cal = DateUtil.DateWithSysFormatToCalendar(mDateFromBtn.getText().toString());
                intent.putExtra("btnStr", getResources().getString(R.string.assignment_create_set_start_date));
                
            } else {
                cal = DateUtil.DateWithSysFormatToCalendar(mDateToBtn.getText().toString());
                intent.putExtra("btnStr", getResources().getString(R.string.assignment_create_set_due_date));
            }
            
            // Calendar.MONTH is zero-based, so March goes out as 2; the reply is fed straight back
            // into Calendar.set, so the convention round-trips.
            intent.putExtra(DatePickerWidget.EXTRA_YEAR, cal.get(Calendar.YEAR));
            intent.putExtra(DatePickerWidget.EXTRA_MONTH, cal.get(Calendar.MONTH));
            intent.putExtra(DatePickerWidget.EXTRA_DATE, cal.get(Calendar.DATE));
            
        }catch(Exception e){
            e.printStackTrace();
        }
        
        if(fromOrTo){
            startActivityForResult(intent, DIALOG_REQUEST_FROM_DATE);
        }else{
            startActivityForResult(intent, DIALOG_REQUEST_TO_DATE);
        }
    }
    
 
    @Override
    public void onClick(View v) {
        
        // All the screen's buttons share this switch, keyed by view id.
        switch (v.getId()) {
            
         // ---- ACTION BAR BUTTON
            case 10000:
                finish();
                break;

         // ---- ADD MENU LIST
            case R.id.course_detail_assignments_create_report_add_attachment_list_deleteall_btn:
            case R.id.course_detail_assignments_create_report_add_attachment_list_deleteall_tv:
                // The ids must be queued before the list is cleared, since the queueing walks the
                // list.
                setDeleteAllAttachmentListData();
                mSelectedAttachlist.clear();
                handler.sendEmptyMessage( REDRAW_ATTACHMENT_ITEM_LIST );
                
                break;

            case R.id.course_detail_assignments_create_report_add_attachment_fold_btn:
                // Flips the fold state; folding hides the rows with a down arrow, unfolding shows
                // them with an up arrow.
                mIsAttachlistFold = mIsAttachlistFold ? false:true;
                if(mIsAttachlistFold){
                    mAttachlistItemLayout.setVisibility(View.GONE);
                    
                    mAttachlistFoldlBtn.setImageResource(R.drawable.lms_btn_selector_contents_arrow_down);
                    
                }else{
                    mAttachlistItemLayout.setVisibility(View.VISIBLE);
                    mAttachlistFoldlBtn.setImageResource(R.drawable.lms_btn_selector_contents_arrow_up);
                    // Only unfolding hides the keyboard, giving the shown rows room.
                    SoftInputUtil.hideKeyboard(this, getCurrentFocus());
                }
                        
                break;
                
         // ---- DATE Time
            case R.id.course_detail_assignments_create_report_btn_date_from:

                calendarWidget(true);
                
            break;

            case R.id.course_detail_assignments_create_report_btn_date_to:
                
                calendarWidget(false);
            
            break;
            
    // ---- ATTACHMENT FIILE Time
            case R.id.course_detail_assignments_create_report_add_attachment_btn:
                
                // The chooser's paths come back in onActivityResult under
                // DIALOG_RESULT_ATTACH_SELETECD_ITEM.
                Intent intent = new Intent(this,CourseDetailAssignmentsAttachListDialog.class);
                startActivityForResult(intent,DIALOG_RESULT_ATTACH_SELETECD_ITEM);
                
            break;
        }
    }
    
    /**
     * Adds an AttachmentsOnlyId for each entry's file id to the deletion list; onClick clears the
     * list right after.
     */
    private void setDeleteAllAttachmentListData(){
        
        for(ReceivedFileInfo data : mSelectedAttachlist){
         
            int removeId = data.getFileId();
            
            AttachmentsOnlyId attach = new AttachmentsOnlyId();
            
            attach.setId(removeId);
            
            mDeleteAttachmentsIdArray.add(attach) ;
        }
    }

    // ----- ---- html src 
    private void requestUpdateReport(String htmlBody){
        
        // Builds the update from the loaded report's id and state and the current title, dates,
        // instruction and deletions. It then uploads it with any new files as one multipart PUT.
        // mReceivedEditData must be set by now.
        UpdateReport req = new UpdateReport();
        
        req.setId(mReceivedEditData.getId());
        req.setTitle(mTitleEdit.getText().toString());
        // The enum name stored on the report is sent as ordinal plus one; a state at ordinal 0
        // goes out as 1, the inverse of updateResult's status-1 lookup.
        req.setAssignmentState(CourseModuleAssignmentsData.AssignmentState.valueOf(mReceivedEditData.getAssignmentState()).ordinal()+1);
        // Dates are taken from the button text, not from the from/due Calendars, so whatever the
        // buttons show is what is sent.
        req.setStartDate(DateUtil.getStringFromCalendarDataToSendFormat( mDateFromBtn.getText().toString() ));
        req.setDueDate(DateUtil.getStringFromCalendarDataToSendFormat(mDateToBtn.getText().toString()));
        
        req.setInstruction(htmlBody);
        // The deleteAttachments field is set only when something was removed, so an update without
        // removals leaves it unset.
        if(mDeleteAttachmentsIdArray.size() > 0) 
            req.setDeleteAttachments(mDeleteAttachmentsIdArray);
        
        // The request is serialised with Gson and wrapped under a "report" key, then sent as the
        // "jsonString" part named Report.json.
        String jsonData = JsonUtil.getJsonSetObjText("report",(new Gson()).toJson(req));
        // Progress and the upload count are reset before this upload's parts are counted below.
        mContentsFileManager.initProgressInfo();
        mContentsFileManager.initUploadCount(0);
        
        MultiPartContentContainer container = new MultiPartContentContainer();
        
        String uploadUrl = RequestURL.getURL(RequestURL.REPORT_UPDATE);
        container.AddMultiPartContentWithFileName("jsonString", "application/octet-stream", "form-data", jsonData, "Report.json");
        
        Log.e(TAG, " UPLOAD : jsonData = " +jsonData );
        if(mSelectedAttachlist!=null && mSelectedAttachlist.size()>0){
            int attachIndex=0;
            for(ReceivedFileInfo data : mSelectedAttachlist){
                // Only new files become parts, numbered without gaps: a list of server, new, new
                // yields attachment0 and attachment1.
                if(!data.isPrevUploaded()){
                    String fileName = data.getFile().getName();
                    String fileAbsolutePath = data.getFile().getAbsolutePath();
                    container.AddMultiPartContent("attachment"+attachIndex++, "application/octet-stream", "form-data", fileName, fileAbsolutePath);
                }
            }
        }
        
        // The file manager is told how many parts to expect from the container's infos before the
        // PUT starts; completion arrives at the handler as RESULT_UPDATE_LIST.
        mContentsFileManager.addUploadCountForMultipart(container.getInfos());
        
        mContentsFileManager.startUploadWithPUT(2308, uploadUrl, container);
    }
 
    @Override
    public void htmlSrc(String bodyContentOFHTML) { //body html src
        
        // An empty HTML body shows a toast and sends nothing; any other body becomes the report
        // instruction.
        if(bodyContentOFHTML.length() > 0)
            requestUpdateReport(bodyContentOFHTML);
        else
            ErrorDialog.showGeneralToast(R.string.assignment_quiz_create_instruction_empty);
        
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult( requestCode, resultCode, data);
        
        if(resultCode == RESULT_OK){
            if (requestCode == DIALOG_RESULT_ATTACH_SELETECD_ITEM){
                // Only results with RESULT_OK are handled; a cancelled picker or chooser changes
                // nothing.
                String[] files = data.getStringArrayExtra(SELECTED_ATTACHLIST);
                
                // The whole batch is rejected if it would pass 50 MB, so none of its files are
                // added even if some would fit.
                if(!calIsOverflowFileSize(files)){
                    
                    for(int i=0; i<files.length; i++){
                        
                        Log.e(TAG, files[i]);
                        File f = new File(files[i]);
                        ReceivedFileInfo rf = new ReceivedFileInfo(f);
                        
                        // Duplicates are detected with ReceivedFileInfo's equality; a file already
                        // listed is skipped.
                        if(!mSelectedAttachlist.contains(rf))
                            mSelectedAttachlist.add(rf);
                    }
                    
                    handler.sendEmptyMessage( REDRAW_ATTACHMENT_ITEM_LIST );
                    
                }else{
                    //sorry not upload
                   String maxSize = mContext.getResources().getString(R.string.board_files_attach_exceed);
                   ErrorDialog.showGeneralToast(maxSize);
                   
                }
            } else if (requestCode == DIALOG_REQUEST_TO_DATE){
                
                if(data != null){
                    // The new Calendar keeps the current time of day, and only year, month and day
                    // come from the picker; missing extras default to 0.
                    Calendar selectedTo = Calendar.getInstance();
                    
                    int selectedYear =  data.getIntExtra(DatePickerWidget.EXTRA_YEAR, 0);
                    int selectedMonth =  data.getIntExtra(DatePickerWidget.EXTRA_MONTH, 0);
                    int selectedDate =  data.getIntExtra(DatePickerWidget.EXTRA_DATE,0);
                    
                    selectedTo.set(selectedYear,  selectedMonth, selectedDate);
                    
                    // A due date before the start date is refused with a toast; if from is still
                    // null the pick is dropped without a message.
                    if (periodValidCheck(from, selectedTo)){
                        due = selectedTo;
                        mDateToBtn.setText(calFromDateToString(due.getTime(),0 ));
                    } 
                    
                    // Called whether or not the date was accepted; the result depends only on the
                    // title.
                    setEnableDoneBtn();       
                }
                
            } else if (requestCode == DIALOG_REQUEST_FROM_DATE){
                
                if(data != null){
                    Calendar selectedFrom = Calendar.getInstance();
                    
                    int selectedYear =  data.getIntExtra(DatePickerWidget.EXTRA_YEAR, 0);
                    int selectedMonth =  data.getIntExtra(DatePickerWidget.EXTRA_MONTH, 0);
                    int selectedDate =  data.getIntExtra(DatePickerWidget.EXTRA_DATE,0);
                    selectedFrom.set(selectedYear,  selectedMonth, selectedDate);
                    
                    // The mirror of the due-date case: a start after the current due date is
                    // refused, and a null due drops the pick.
                    if (periodValidCheck(selectedFrom, due)){
                        from = selectedFrom;
                        mDateFromBtn.setText(calFromDateToString(from.getTime(),0 ));
                    }
                    setEnableDoneBtn();
                }
            }
        }
        
    }
    
    /**
     * Returns false when either date is null, silently, and false with a toast when
     * DateUtil.compareDate returns 1; any other comparison result counts as a valid period.
     */
    private boolean periodValidCheck(Calendar fromDate, Calendar dueDate){
        
        if (fromDate != null && dueDate != null){
            if(DateUtil.compareDate(fromDate, dueDate) == 1){
                ErrorDialog.showGeneralToast(R.string.assignment_period_error);
                return false;
            }
            return true;
        } else  {
            return false;
        }
    }

    private String calFromDateToString(Date date, int nextCount){
        
        String dateString;
        try{
            // With nextCount 0, as both callers pass, the date is formatted with the system date
            // format from android.text.format.DateFormat; any exception yields an empty string.
            if ( nextCount == 0 )
                {
            java.text.DateFormat fmt = DateFormat.getDateFormat(mContext.getApplicationContext());
            dateString = fmt.format(date).toString();

                }
            else
                {

                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.add(Calendar.DAY_OF_YEAR, 1);
                    due = c;

                    date = c.getTime();
                    
                    java.text.DateFormat fmt = DateFormat.getDateFormat(mContext.getApplicationContext());

                    dateString = fmt.format(date).toString();
                    
                }
            
            return dateString;
            
        }catch(Exception e){
            e.printStackTrace();
                return "";
        }
        
        
    }
    /**
     * Projects the total after adding the given paths: the current total plus the on-disk length
     * of each path not already listed.
     */
    private boolean calIsOverflowFileSize(String[] files){
        
        long tempTotalSize=0;
        tempTotalSize = tempTotalSize + mTotalSumFileSize;
        
        for(int i=0; i<files.length; i++){
            
            File f = new File(files[i]);
            ReceivedFileInfo rf = new ReceivedFileInfo(f);
            
            if(!mSelectedAttachlist.contains(rf))
                tempTotalSize = tempTotalSize + rf.getFile().length();
            
        }
        
        // The limit is 50 * 1024 * 1024 = 52,428,800 bytes and the test is strict, so exactly 50
        // MB is allowed; 40 MB listed plus a 12 MB file is refused.
        if(tempTotalSize > (50)*1024*1024){
            return true;
        }else{
            return false;
        }
        
    }
    /**
     * 
     *  HANDLER
     */
   
    @Override
    public void updateResult(int command, AbstractHandler.ResultObject resultObject,
            Object tag) {
        
        Log.e(TAG, "UpdateResult");
        
        // A null result is ignored and the screen stays open.
        if(resultObject == null)
            return;
        
        // Any non-200 reply, to the detail fetch or to an update, closes the screen without
        // setting a result.
        if ( resultObject == null || resultObject.code != 200){
            finish();
            return;
        }
        
        ResponseObject resp = (ResponseObject)(resultObject.object);
        
        // The detail reply is converted into the same parcelable the intent would carry, so the
        // rest of the screen treats both sources alike.
        if(command == RequestURL.COURSE_REPORT_DETAIL){
            
            ReportInfo reportData = resp.getReport();
            mReceivedEditData = new CourseDetailAssignmentsReportEditDataParcelable();
            // The tag is the boxed report id given as the request tag in setInitData.
            mReceivedEditData.setId((Integer)tag);
            // Server status n maps to enum value n-1, so status 1 is the first AssignmentState;
            // requestUpdateReport reverses this with ordinal+1.
            mReceivedEditData.setAssignmentState(CourseModuleAssignmentsData.AssignmentState.values()[reportData.getStatus()-1].name());
            mReceivedEditData.setDueDate(reportData.getDueDate());
            mReceivedEditData.setInstruction(reportData.getInstruction());
            mReceivedEditData.setScoreType(mReceivedEditData.getScoreType());
            mReceivedEditData.setStartDate(reportData.getStartDate());
            mReceivedEditData.setTitle(reportData.getTitle());
            
            ArrayList<AttachFileInfo> fileInfos = new ArrayList<AttachFileInfo>();
            // A report with no attachments array gets an empty list, so addPrevUploadedAttachments
            // adds nothing.
            if(reportData.getAttachments()!=null){
                for(Attachments attach : reportData.getAttachments()){
                    AttachFileInfo attachInfo = new AttachFileInfo();
                    attachInfo.setFileId(attach.getId());
                    attachInfo.setFilename(attach.getFileName());
                    attachInfo.setFileSize(attach.getFileSize());
                    fileInfos.add(attachInfo);
                }
            }
            mReceivedEditData.setFileInfos(fileInfos);
            // mReceivedEditData is now set, so setInitData fills the views instead of requesting
            // again, and the report's attachments are listed so that they can be removed.
            setInitData();
            addPrevUploadedAttachments();
            addAttachedFileLayout(mAttachlistItemLayout);
            switchAttachListView();
        }else{
            
            // Any other command reaching here with code 200 is treated as a finished update and
            // closes with RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
        
    }
  
    /**
     * Rebuilds every row from mSelectedAttachlist, clearing the old rows first, so the rows always
     * match the list.
     */
    private void addAttachedFileLayout(ViewGroup parent){
        
        parent.removeAllViews();
        
        for(int i=0; i<mSelectedAttachlist.size(); i++){
            
            // Rows are inflated without a parent and attached with addView below.
            ViewGroup rowParent = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.lms_course_board_add_attachmentlist_row, null);
            ImageView img = (ImageView) rowParent.findViewById(R.id.notice_list_icon);
            TextView txt = (TextView) rowParent.findViewById(R.id.course_board_add_attachment_filename_row);
            
            Button btn = (Button) rowParent.findViewById(R.id.course_board_add_attachment_delete_row);
            
            final boolean isExistServer = mSelectedAttachlist.get(i).isPrevUploaded();
            
            // The icon comes from the File's name for new files and from the stored filename for
            // server files, which have no File.
            if(mSelectedAttachlist.get(i).getFile() == null)
                img.setImageResource(DisplayUtil.getFileAttachedIconbyExtension(mSelectedAttachlist.get(i).getFilename()));
            else
                img.setImageResource(DisplayUtil.getFileAttachedIconbyExtension(mSelectedAttachlist.get(i).getFile().getName()));
            
            if(isExistServer){
                
                txt.setText(mSelectedAttachlist.get(i).getFilename() +" ("+DisplayUtil.setFormattingDecimal(mSelectedAttachlist.get(i).getFileSize(), 1024) +"KB)");
            }else{
                
                // A new file's row shows the last path segment and its current on-disk length; a
                // server file's row shows its stored name and size.
                String[] name = mSelectedAttachlist.get(i).getFile().getAbsolutePath().split("/");
                txt.setText(name[name.length-1] +" ("+DisplayUtil.setFormattingDecimal((int)(mSelectedAttachlist.get(i).getFile().length()), 1024) +"KB)");
            }
            
            // View.setTag with a key needs a resource id, which the R.integer ids supply; the row
            // and its index are stored so the shared listener can find them.
            btn.setTag(R.integer.lms_course_board_attachment_resourseid_obj_used_tag, rowParent );
            btn.setTag(R.integer.lms_course_board_attachment_resourseid_pos_used_tag, i );
            
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    
                    Button deleteBtn = (Button) v;
                    
                    // The index is valid only until the list changes; the redraw below rebuilds
                    // all rows with fresh indices, so later clicks stay in step.
                    int pos = Integer.parseInt(deleteBtn.getTag(R.integer.lms_course_board_attachment_resourseid_pos_used_tag).toString()) ;
                    
                    // A new file is just dropped; a server file also has its id queued so the
                    // update deletes it on the server.
                    if(!mSelectedAttachlist.get(pos).isPrevUploaded()){
                        mSelectedAttachlist.remove(pos);
                    }else{
                        
                        int removeId = mSelectedAttachlist.get(pos).getFileId();
                        
                        AttachmentsOnlyId attach = new AttachmentsOnlyId();
                        
                        attach.setId(removeId);
                        
                        mDeleteAttachmentsIdArray.add(attach) ;
                        mSelectedAttachlist.remove(pos);
                    }
                    
                    ViewGroup rowParent = (ViewGroup) deleteBtn.getTag(R.integer.lms_course_board_attachment_resourseid_obj_used_tag);
                    
                    // The row is emptied at once, and the full rebuild is posted to the handler
                    // rather than run inside this click listener.
                    rowParent.removeAllViews();
                    handler.sendEmptyMessage( REDRAW_ATTACHMENT_ITEM_LIST );

                }
            });
            
            parent.addView(rowParent);
            
            
            
            if(i==mSelectedAttachlist.size()-1){
                
                handler.sendEmptyMessage( REDRAW_ATTACHMENT_ITEM_LIST_AUTOSCROLL );
            }
            
            
        }
       
    }
    
    /**
     * Hands the loaded report, the attachment list, the queued deletions and the dates to the
     * screen that a rotation creates.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        // The array order here must match the indices onCreate reads: 0 report, 1 list, 2
        // deletions, 3 and 4 dates, 5 and 6 button texts.
        return new Object[] { mReceivedEditData, mSelectedAttachlist, mDeleteAttachmentsIdArray, from, due,
                mDateFromBtn.getText(), mDateToBtn.getText() };
    }

    /**
     * Rebuilds the screen after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The options menu is recreated along with the new layout.
        invalidateOptionsMenu();
        
        mContext = getApplicationContext();
        setContentView(R.layout.lms_course_detail_assignments_report_add_activity);
        
        mReceivedEditData = ((CourseDetailAssignmentsReportEditDataParcelable) getIntent().getExtras().getParcelable("data"));
        
        makeActionBar();
        setInitView();
        setEditTextWatcher();
        setEventHandler();
        
    }
    
    @Override
    protected void onPause(){
        super.onPause();
        
        // Closes the keyboard whenever the screen leaves the foreground.
        hideKeyboard();
   
    }
    
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        try{
            
            // With no focused view there is no window token to use, so nothing is hidden.
            if(getCurrentFocus()!=null)
            {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
           

        }catch (Exception e) {
            e.printStackTrace();
        }
       
    }
    
    boolean isChangedFormat = false;
    
 /**
  * Built during field initialisation with a Handler on the thread that creates the activity, so
  * onChange posts there; it only sets a flag for onResume.
  */
 private ContentObserver mContentObserver = new ContentObserver(new Handler()) {

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        isChangedFormat = true;
        // date format has changed; the dates are redrawn in onResume
    }

};
    
    @Override
    public void onResume(){
        super.onResume();

        // Redraws the dates in the new format from the report's stored start and due strings, not
        // from the from/due fields.
        if ( isChangedFormat ) {
            
            isChangedFormat = false;
            String startDate = DateUtil.getStringForCurrentDate(mReceivedEditData.getStartDate());
            String dueDate = DateUtil.getStringForCurrentDate(mReceivedEditData.getDueDate());
            
            mDateFromBtn.setText(startDate);
            mDateToBtn.setText(dueDate);
        }
        
    }
    
    @Override
    public void onDestroy() {

        // Pairs with registerReceiver in onCreate, on the same application context.
        unRegisterReceiver();

        super.onDestroy();
    }
    
    private void registerReceiver() {
            
       
        // Observes the system date-format setting, the one the date buttons follow.
        Uri uri = Settings.System
                .getUriFor(Settings.System.DATE_FORMAT);

        mContext.getContentResolver().registerContentObserver(uri, false,
                mContentObserver);
    }
    
    private void unRegisterReceiver() {
        mContext.getContentResolver().unregisterContentObserver(mContentObserver);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item is reported as handled; home and cancel close with RESULT_CANCELED.
        switch (item.getItemId()) {
        case android.R.id.home:
        case R.id.cancel:
            
            setResult(RESULT_CANCELED);
            finish();
            break;
        
        case R.id.done:
            // Done leads to htmlSrc, which receives the instruction HTML and builds the update.
            viewHTML();
            
            break;

        default:
            break;
        }
        return true;
    }
    
    
    protected  void makeActionBar(){
        ActionBar mActionBar=getActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        TextView createCourseTitle = new TextView(this);
        createCourseTitle.setText(getResources().getString(R.string.assignment_edit_report_title));
        createCourseTitle.setTextColor(0xFF482618);
        createCourseTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
        createCourseTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        createCourseTitle.setGravity(Gravity.CENTER_VERTICAL);
        // The back-icon button reports its clicks to this activity's onClick.
        setActionBarButton(R.drawable.tw_ic_ab_back, getResources().getString(R.string.assignment_edit_report_title), this);
        setTitle(getResources().getString(R.string.assignment_edit_report_title));
        
    }
    
    private void setSipBroadcastReceiver()
    {
        // The filter and receiver are created once and reused if this runs again.
        if(mSipIntentFilter == null)
        {
            mSipIntentFilter = new IntentFilter();
            mSipIntentFilter.addAction(RESPONSE_AXT9INFO);
        }

        if(mSipReceiver == null) {
            mSipReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing extra counts as a shown keypad.
                    mIsKeypadShown = intent.getBooleanExtra(IS_VISIBLE_WINDOW, true);
                    
                    // Any keypad broadcast folds visible attachment rows with a down arrow, giving
                    // the keyboard room.
                    if(mAttachlistItemLayout.getVisibility()==View.VISIBLE){
                        mAttachlistFoldlBtn.setImageResource(R.drawable.lms_btn_selector_contents_arrow_down);
                        mAttachlistItemLayout.setVisibility(View.GONE);
                    }
                }
            };
        }


        // This is Context.registerReceiver with a receiver and filter, not the private no-argument
        // registerReceiver above, which registers the date-format observer.
        registerReceiver(mSipReceiver, mSipIntentFilter);
    }
    private Calendar from = null;
    private Calendar due = null;
    
    /**
     * Runs on the thread that builds the activity; posting REDRAW here defers rebuilding the rows
     * until the current click or result handling has returned.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG,"CourseAssignmentsReportEditDialog"+"handler");
            switch(msg.what){
   
            case REDRAW_ATTACHMENT_ITEM_LIST:
                
                // The done button is refreshed first, then the rows are rebuilt and the size total
                // recomputed, which keeps the next 50 MB check current.
                setEnableDoneBtn();
                addAttachedFileLayout(mAttachlistItemLayout);
                
                switchAttachListView();
                
                break;

            // Sent by the file manager set up in setInitView; the screen closes with RESULT_OK.
            case ContentsFileManager.RESULT_UPDATE_LIST: // message from the file manager: update finished
                setResult(RESULT_OK);
                finish();
                break;
                
            default: break;
            }
        }
    };

}
