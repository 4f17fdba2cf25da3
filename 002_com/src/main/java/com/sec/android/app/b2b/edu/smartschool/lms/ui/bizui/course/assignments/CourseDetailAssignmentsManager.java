/*
 * Routes taps on course assignment rows and their action buttons to the right screen or server
 * call. The choice depends on the assignment's form (report, quiz or poll), its state, and whether
 * a teacher or a student is acting. Report screens and the confirm dialog are started for a result
 * with the request codes held here, and the host activity passes those results back through
 * onDialogResult. Quiz and poll taps first fetch data from the server; the ConnectionManager
 * replies into updateResult, which dispatches on the command to open a preview, open a result
 * screen or refresh. mSelectedQuizId, mSelectedModuleId, mSelectedQuizPollId and quizState are set
 * before each request and read when its reply arrives, so they describe the most recent tap. After
 * a change, the controller given to setController is told to reload the list.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments;

import android.app.Activity;
import android.content.Intent;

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
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quizresult.QuizData;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quizresult.QuizResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.ContentsResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.ResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseDetailInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData.AssignmentForm;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData.AssignmentState;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailAssignmentsManager implements IRequestResult{
	public static final String SELECTED_ID = "id";
	public static final String SELECTED_MODULE_ID = "module_id";
	/**
	 * Request codes for screens and dialogs started for a result; onDialogResult compares the
	 * returned request code with these to decide whether to send a status update or only refresh.
	 */
	private static final int RESULT_ASSIGNMENT_LIST = 33;
	private static final int RESULT_ASSIGNMENT_DETAIL = 34;

	private static final int RESULT_ASSIGNMENT_READY_START = 35;
	private static final int RESULT_ASSIGNMENT_OPENED_FINISH = 36;
	private static final int RESULT_ASSIGNMENT_CLOSED_COMPLETE = 37;
	private static final int RESULT_ASSIGNMENT_SUBMIT = 39;
	
	/**
	 * Codes shared with the quiz and poll preview screens: 18 is used as the request code, while
	 * 19 and 20 come back as result codes meaning the item was deleted or edited.
	 */
	private final int RESULT_QUIZ_POLL_PREVIEW = 18;
	private final int RESULT_QUIZ_POLL_PREVIEW_DELETE = 19;
	private final int RESULT_QUIZ_POLL_PREVIEW_EDITED = 20;
	/**
	 * Positions in the list the confirm dialog hands back; requestUpdateStatus reads position 0
	 * for the id and position 3 for the target state.
	 */
	private final int RETURNING_ID = 0;
	private final int RETURNING_MODULEID = 1;
	private final int RETURNING_TYPE = 2;
	private final int RETURNING_STATUS = 3;
	/**
	 * Flag passed to showCommonDialog that makes it append the next state to the returned list.
	 */
	private final int CHANGED_STATUS =  5;
	public static final String SELECTED_STATUS = "status";
	public static final String SELECTED_TYPE = "type";
	public static final String SELECTED_QUIZ_TITLE = "quiz_title";
	public static final String SELECTED_INSTRUCTION = "instruction";
	public static final String SELECTED_LIST_POSITION = "list_pos";
	public static final String SELECTED_ID_ARRAY = "id_array";
	public static final String SELECTED_ID_POSITION = "id_pos";
	public static final String SELECTED_STUDENT_ID = "student_id";
	public static final String SELECTED_MEMBER_ID_ARRAY = "member_id_array";
	public static final String SELECTED_DATA_ARRAY = "data_array";
	/**
	 * Positions in the string list handed to the submitted-list screens;
	 * onClickListViewTeacherForType adds items in exactly this order, so each index lands where
	 * its constant says.
	 */
	public static final int SELECTED_DATA_ARRAY_TITLE = 0;
	public static final int SELECTED_DATA_ARRAY_INTRODUCTION = 1;
	public static final int SELECTED_DATA_ARRAY_SUBMITCOUNT = 2;
	public static final int SELECTED_DATA_ARRAY_DUEDATE = 3;
	public static final int SELECTED_DATA_ARRAY_STARTDATE = 4;
    public static final String SELECTED_SUBMIT_REPORT_ID = "submit_report_id";
	public static final String SELECTED_SUBMIT_REPORT_DATE = "submit_report_date";	
	
	/**
	 * Activity that starts every screen and dialog and supplies string resources; results go back
	 * to it, not to this class.
	 */
	private Activity mContext = null;
    /**
     * Receives OnAssignmentsDataChanged after updates; it is used without a null check, so it must
     * be set before any result or server reply arrives.
     */
    private CourseDetailInterfaceManager.CourseDetailAssignments mController;
    /**
     * Quiz id and module id of the last READY quiz or poll tapped by a teacher, kept until the
     * quiz fetch returns and previewQuiz puts them in its intent.
     */
    private int mSelectedQuizId;
    private int mSelectedModuleId;
    /**
     * 0 for reports and 1 to 4 for quiz or poll states, as set by getQuizstate on each tap;
     * previewQuiz forwards it only when it is non-zero.
     */
    private int quizState = 0;
    /**
     * Quiz or poll id used to build the student result URL in getQuizResultsByStudent.
     */
    private int mSelectedQuizPollId;
    
    public CourseDetailAssignmentsManager(Activity context) {
        this.mContext = context;
	}

    public void setController(CourseDetailInterfaceManager.CourseDetailAssignments controller) {
    	mController = controller;
    }
    
	/**
	 * Teacher tap on a row. READY reports open the detail view; READY quizzes and polls are
	 * fetched from the server first and previewed when the reply arrives; OPENED, CLOSED and
	 * EVALUATED items open a submitted list that also receives the summary list built below. Any
	 * other form or state only updates quizState.
	 */
	public void onClickListViewTeacherForType(CourseModuleAssignmentsData data){
		String type = data.getForm().name();
		String status = data.getState().name();
		int moduleId = data.getModuleId();
		int selectedId = data.getId();
		
		// Summary strings inserted by index; because the adds run from 0 to 4 in order, each
		// insert appends. The submit count reads like "3 / 25" for 3 submitted out of 25.
		ArrayList<String> arrData = new ArrayList<String>();
		arrData.add(SELECTED_DATA_ARRAY_TITLE, data.getTitle());
		arrData.add(SELECTED_DATA_ARRAY_INTRODUCTION, data.getIntroduction());
		arrData.add(SELECTED_DATA_ARRAY_SUBMITCOUNT, data.getSubmitedCount()+ " / "+ data.getTotalCount());
		arrData.add(SELECTED_DATA_ARRAY_DUEDATE,  DateUtil.getStringForCurrentDate(data.getDueDate()));
		arrData.add(SELECTED_DATA_ARRAY_STARTDATE, DateUtil.getStringForCurrentDate(data.getStartDate()) + "");
		this.quizState = getQuizstate(data);
    	if(data.getForm() == AssignmentForm.REPORT){
    		if(data.getState() == AssignmentState.READY){
    			Intent i = new Intent(mContext, CourseDetailAssignmentsReportDetailViewActivity.class);
    			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			i.putExtra(SELECTED_TYPE, type);
    			i.putExtra(SELECTED_STATUS, status);
    			i.putExtra(SELECTED_MODULE_ID, moduleId);
    			i.putExtra(SELECTED_ID, selectedId);
    			mContext.startActivityForResult(i, RESULT_ASSIGNMENT_DETAIL);
    		}else if(data.getState() == AssignmentState.OPENED || data.getState() == AssignmentState.CLOSED || data.getState() == AssignmentState.EVALUATED){
    			Intent i = new Intent(mContext, CourseDetailAssignmentsSubmittedReportListActivity.class);
    			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			i.putExtra(SELECTED_TYPE, type);
    			i.putExtra(SELECTED_STATUS, status);
    			i.putExtra(SELECTED_MODULE_ID, moduleId);
    			i.putExtra(SELECTED_ID, selectedId);
    			i.putStringArrayListExtra(SELECTED_DATA_ARRAY, arrData);
    			mContext.startActivityForResult(i, RESULT_ASSIGNMENT_LIST);
    		}
    	}else if(data.getForm() == AssignmentForm.QUIZ){
    		if(data.getState() == AssignmentState.READY){
				// Remember the ids for previewQuiz, which runs later from updateResult; the state
				// name travels as the request tag.
				int quizId = data.getId();
				mSelectedQuizId = quizId;
				mSelectedModuleId = moduleId;
				requestGetQuizItem(quizId,status);
    		}else if(data.getState() == AssignmentState.OPENED || data.getState() == AssignmentState.CLOSED || data.getState() == AssignmentState.EVALUATED){
    			Intent i = new Intent(mContext, CourseDetailAssignmentsSubmittedQuizListActivity.class);
    			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			i.putExtra(SELECTED_TYPE, type);
    			i.putExtra(SELECTED_STATUS, status);
    			i.putExtra(SELECTED_MODULE_ID, moduleId);
    			i.putExtra(SELECTED_ID, selectedId);
    			i.putStringArrayListExtra(SELECTED_DATA_ARRAY, arrData);
    			i.putExtra(SELECTED_QUIZ_TITLE, data.getTitle());
    			i.putExtra(SELECTED_INSTRUCTION, data.getIntroduction());
    			mContext.startActivityForResult(i, RESULT_ASSIGNMENT_LIST);
    		}
    	}else if(data.getForm() == AssignmentForm.POLL){

    		if(data.getState() == AssignmentState.READY){
    			// Same path as quizzes: the ids are stored for previewQuiz and the state name goes
    			// out as the tag.
    			int quizId = data.getId();
				mSelectedQuizId = quizId;
				mSelectedModuleId = moduleId;
				requestGetQuizItem(quizId,status);
    		}else if(data.getState() == AssignmentState.OPENED || data.getState() == AssignmentState.CLOSED || data.getState() == AssignmentState.EVALUATED){
    			Intent i = new Intent(mContext, CourseDetailAssignmentsSubmittedQuizListActivity.class);
    			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			i.putExtra(SELECTED_TYPE, type);
    			i.putExtra(SELECTED_STATUS, status);
    			i.putExtra(SELECTED_MODULE_ID, moduleId);
    			i.putExtra(SELECTED_ID, selectedId);
    			i.putStringArrayListExtra(SELECTED_DATA_ARRAY, arrData);
    			i.putExtra(SELECTED_QUIZ_TITLE, data.getTitle());
    			i.putExtra(SELECTED_INSTRUCTION, data.getIntroduction());
    			mContext.startActivityForResult(i, RESULT_ASSIGNMENT_LIST);
    		}
    	}
	}

	
	/**
	 * Student tap on a row. Open reports go to the submit screen. For closed or evaluated reports,
	 * a submission is taken to exist when the id is present, not -1, and a submit time is set;
	 * then the submitted or result screen opens, otherwise the read-only detail view. Closed or
	 * evaluated quizzes and polls fetch this student's result from the server. READY items, and
	 * open quizzes or polls, do nothing.
	 */
	public void onClickListViewStudentForType(CourseModuleAssignmentsData data){
		quizState = getQuizstate(data);
    	if(data.getForm() == AssignmentForm.REPORT){
    		if(data.getState() == AssignmentState.OPENED){
    			Intent i = new Intent(mContext, CourseDetailAssignmentsStudentSubmitActivity.class);
    			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			i.putExtra(SELECTED_ID, data.getId());
    			i.putExtra(SELECTED_SUBMIT_REPORT_DATE, data.getSubmitDatetime());
    			i.putExtra(SELECTED_STATUS, data.getState().name());
    			mContext.startActivityForResult(i, RESULT_ASSIGNMENT_SUBMIT);
    		}else if(data.getState() == AssignmentState.CLOSED){
    			
    			if(data.getId() != null &&  data.getId() != -1 && data.getSubmitDatetime() != null){
        			Intent i = new Intent(mContext, CourseDetailAssignmentsStudentSubmitedActivity.class);
        			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        			i.putExtra(SELECTED_ID, data.getId());
        			i.putExtra(SELECTED_SUBMIT_REPORT_DATE, data.getSubmitDatetime());
            		i.putExtra(SELECTED_STATUS, data.getState().name());
        			mContext.startActivityForResult(i, RESULT_ASSIGNMENT_SUBMIT);
    			}else{    				
	    			Intent i = new Intent(mContext, CourseDetailAssignmentsReportDetailViewActivity.class);
	    			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    			i.putExtra(SELECTED_STATUS, data.getState().name());
	    			i.putExtra(SELECTED_MODULE_ID, data.getModuleId());
	    			i.putExtra(SELECTED_ID, data.getId());
	    			mContext.startActivityForResult(i, RESULT_ASSIGNMENT_DETAIL);
    			}
    		}else if(data.getState() == AssignmentState.EVALUATED){
    			if(data.getId() != null &&  data.getId() != -1 && data.getSubmitDatetime() != null){
	    			Intent i = new Intent(mContext, CourseDetailAssignmentsStudentReportResultDetailViewActivity.class);
	    			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    			i.putExtra(SELECTED_ID, data.getId());
	    			i.putExtra(SELECTED_SUBMIT_REPORT_DATE, data.getSubmitDatetime());
	    			// Started without a request code, so returning from this screen does not
	    			// trigger a refresh in onDialogResult.
	    			mContext.startActivity(i);
    			}else{    				
	    			Intent i = new Intent(mContext, CourseDetailAssignmentsReportDetailViewActivity.class);
	    			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    			i.putExtra(SELECTED_STATUS, data.getState().name());
	    			i.putExtra(SELECTED_MODULE_ID, data.getModuleId());
	    			i.putExtra(SELECTED_ID, data.getId());
	    			mContext.startActivityForResult(i, RESULT_ASSIGNMENT_DETAIL);
    			}
    		}
    	}else if(data.getForm() == AssignmentForm.QUIZ){
    		if(data.getState() == AssignmentState.CLOSED || data.getState() == AssignmentState.EVALUATED){
    	    	// Stored for the URL; the row itself goes as the tag so that updateResult can read
    	    	// its form, title and module.
    	    	mSelectedQuizPollId = data.getId();
    			getQuizResultsByStudent(LMSBasicInfo.getId(), data);
    		}
    	}else if(data.getForm() == AssignmentForm.POLL){
    		if(data.getState() == AssignmentState.CLOSED || data.getState() == AssignmentState.EVALUATED){
    	    	mSelectedQuizPollId = data.getId();
    			getQuizResultsByStudent(LMSBasicInfo.getId(), data);
    		}
    	}
		
	}

	/**
	 * Action button handler. Ready and open reports ask for confirmation to move to the next
	 * state, while closed reports skip the dialog and update at once. Closed quizzes ask for
	 * confirmation to complete, and evaluated quizzes and polls show their result.
	 */
	public void onClickActionBtnForType(CourseModuleAssignmentsData data){
		this.quizState = getQuizstate(data);
		if(data.getForm() == AssignmentForm.REPORT) {
			if (data.getState() == AssignmentState.READY) {
					showCommonDialog(R.string.course_detail_assignments_report_start,
							String.format(mContext.getResources().getString(R.string.assignment_dialog_description_start), data.getTitle()),
							RESULT_ASSIGNMENT_READY_START, data, CHANGED_STATUS);
			} else if (data.getState() == AssignmentState.OPENED){
					showCommonDialog(R.string.course_detail_assignments_report_close,
							String.format(mContext.getResources().getString(R.string.assignment_dialog_description_finish), data.getTitle())
							, RESULT_ASSIGNMENT_OPENED_FINISH, data, CHANGED_STATUS);
			}else if(data.getState() == AssignmentState.CLOSED){
					// A request code of -1 makes showCommonDialog send the update directly with a
					// completion toast string as the tag; the title and text are not used on that
					// path.
					showCommonDialog(-1, null, -1, data, CHANGED_STATUS);
			}
		} else if(data.getForm() == AssignmentForm.QUIZ){
			if(data.getState() == AssignmentState.CLOSED){
				showCommonDialog(R.string.dialog_complete,
						mContext.getResources().getString(R.string.assignment_dialog_description_complete_quiz),
						RESULT_ASSIGNMENT_CLOSED_COMPLETE, data, CHANGED_STATUS);
			}
			// A separate if rather than else-if; the state can match only one of the two checks,
			// so the effect is the same.
			if(data.getState() == AssignmentState.EVALUATED){
				showQuizPollResult(data);
			}
		}else if(data.getForm() == AssignmentForm.POLL){
			if(data.getState() == AssignmentState.EVALUATED){
				showQuizPollResult(data);
			}
		}
	}

	/**
	 * Builds the list the dialog returns, then either shows the OK/Cancel dialog or, with request
	 * code -1, sends the status update right away. After the inserts below, the list holds the id
	 * at index 0 and, when checkFalg is CHANGED_STATUS, the next state's name at index 3, which is
	 * what requestUpdateStatus reads.
	 */
	private void showCommonDialog(int title, String des, int requestCode, CourseModuleAssignmentsData data, int checkFalg) {
		this.quizState = getQuizstate(data);
		ArrayList<String> returningData = new ArrayList<>();
		// Inserting at an index shifts later items right; for id 7 and module 12 the list ends up
		// as 7, -1, form, next state, 12.
		returningData.add(RETURNING_ID, String.valueOf(data.getId()));
		returningData.add(RETURNING_MODULEID, String.valueOf(data.getModuleId()));
		returningData.add(RETURNING_MODULEID, String.valueOf(-1));
		returningData.add(RETURNING_TYPE, data.getForm().name());
		if(checkFalg == CHANGED_STATUS){
			// The next state is the constant one ordinal after the current one; a state with no
			// successor would make the lookup throw ArrayIndexOutOfBoundsException.
			int prev = data.getState().ordinal();
			returningData.add(RETURNING_STATUS, AssignmentState.values()[prev+1].name());
		}
		if(requestCode == -1){
			// On this path the update goes out with request code 0, and the toast string id
			// travels as the tag for updateResult to show.
			requestUpdateStatus(returningData, 0, R.string.assignment_dialog_description_complete);
		}else {
			Intent i = new Intent(mContext, CommonDialog.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtra("title", title);
			i.putExtra("questionString", des);
			i.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL_RETURN_INTENT_ARRAYLIST);
			i.putStringArrayListExtra("return_intent_arraylist", returningData);
			// The dialog returns the list under "return_intent_arraylist", and the host passes it
			// to onDialogResult together with this request code.
			mContext.startActivityForResult(i, requestCode);
		}
		
	}

	/**
	 * Opens the student's result screen for a quiz or poll after the result fetch; the average
	 * comes from the same response. Ids are sent under both capitalised and lower-case keys.
	 */
	private void resultQuizPollView(int average, QuizResult quizResult, CourseModuleAssignmentsData selectedData){
		Intent i;
		if(selectedData.getForm() == AssignmentForm.POLL){
			i = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_POLL_RESULT");
		}else{
			i = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_QUIZ_BRIEF_RESULT_STUDENT");
		}
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		if(selectedData.getTitle() != null){
			i.putExtra("quizTitle", selectedData.getTitle());
		}
		
		i.putExtra("StudentID", LMSBasicInfo.getId());
		i.putExtra("studentName", LMSBasicInfo.getUserName());
		i.putExtra("courseName", LMSBasicInfo.getCurSelectedCourseName());
		
		i.putExtra("ModuleID", selectedData.getModuleId());
		i.putExtra("QuizID", quizResult.getQuizId());
		i.putExtra("Score", quizResult.getScore());
		i.putExtra("Average", average);
		
		i.putExtra("quizId", quizResult.getQuizId());
		i.putExtra("studentId", LMSBasicInfo.getId());
		i.putExtra("studentName", LMSBasicInfo.getUserName());
		mContext.startActivity(i);
	}
	
	/**
	 * Turns the quiz JSON, produced by Gson in updateResult, into a preview intent. A quizForm of
	 * "1" opens the quiz overview with ids only; "2" opens the poll preview with the full JSON. If
	 * parsing fails before quizForm is read, it stays empty and no screen opens.
	 */
	private void previewQuiz(String quiz,String status) {
		Intent intent;
		String quizForm = "";
		boolean introductionIsNull = false;
		String quizTitle= null;
		try {
			// A missing key throws JSONException and ends the parse, so fields after it keep their
			// defaults; quizForm is read first, so a quiz with a form but no title still opens,
			// just without a title extra.
			JSONObject quizJsonObject = new JSONObject(quiz);
			quizForm = quizJsonObject.getString("quizForm");
			introductionIsNull = quizJsonObject.getString("introduction").equals("") ? true : false;
			quizTitle = quizJsonObject.getString("title");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (quizForm.equals("1")) {
			intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_OVERVIEW_QUIZ");
			intent.putExtra("moduleId", mSelectedModuleId);
			intent.putExtra("quizId", mSelectedQuizId);
			intent.putExtra("introductionIsNull", introductionIsNull);
			intent.putExtra("CallFromAssignment", true);
			if(status != null){
				intent.putExtra("status", status);
			}
			if(this.quizState != 0){
				intent.putExtra("quizState", this.quizState);
			}
			if(quizTitle != null){
				intent.putExtra("quizTitle", quizTitle);
			}
			mContext.startActivityForResult(intent, RESULT_QUIZ_POLL_PREVIEW);
		} else if (quizForm.equalsIgnoreCase("2")) {
			intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_PREVIEW_QUIZ");
			intent.putExtra("quiz", quiz);
			intent.putExtra("moduleId", mSelectedModuleId);
			intent.putExtra("form", "POLL");
			intent.putExtra("CallFromAssignment", true);
			intent.putExtra("quizId", mSelectedQuizId);
			if(quizTitle != null){
				intent.putExtra("quizTitle", quizTitle);
			}
			intent.putExtra("isQuizType", false);
			if(status != null){
				intent.putExtra("status", status);
			}
			if(this.quizState != 0){
				intent.putExtra("quizState", this.quizState);
			}
			mContext.startActivityForResult(intent, RESULT_QUIZ_POLL_PREVIEW);

		}
	}
	
	
	/**
	 * Opens the quiz or poll result screen straight from the row's data, with no server call;
	 * LectureID carries the module id. The unconditional quizTitle put replaces the one set for
	 * polls.
	 */
	private void showQuizPollResult(CourseModuleAssignmentsData data) {
		Intent i;
		if(data.getForm() == AssignmentForm.POLL){
			i = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_POLL_RESULT");
			if(data.getTitle() != null){
				i.putExtra("quizTitle", data.getTitle());
			}
		}else{
			i = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_QUIZ_BRIEF_RESULT_STUDENT");
		}
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("QuizID", data.getId());
		i.putExtra("quizTitle", data.getTitle());
		i.putExtra("instruction", data.getIntroduction());
		i.putExtra("LectureID", data.getModuleId());
		mContext.startActivity(i);
	}

	/**
	 * Called by the host with each activity result. Confirmed status dialogs send the update
	 * carried in the returned list, and OK from the detail, list or submit screens refreshes.
	 * Preview screens report a deletion or an edit through result codes 19 and 20 rather than
	 * RESULT_OK.
	 */
	public void onDialogResult(int resultCode, int requestCode, Intent data){
		
		if(resultCode == Activity.RESULT_OK){
			if (requestCode == RESULT_ASSIGNMENT_READY_START || requestCode == RESULT_ASSIGNMENT_OPENED_FINISH || requestCode == RESULT_ASSIGNMENT_CLOSED_COMPLETE) {
				// The list built by showCommonDialog; the null tag here means no toast after the
				// update.
				ArrayList<String> arr = data.getStringArrayListExtra("return_intent_arraylist");
				requestUpdateStatus(arr,requestCode, null);
			}else if(requestCode == RESULT_ASSIGNMENT_DETAIL || requestCode == RESULT_ASSIGNMENT_LIST || requestCode == RESULT_ASSIGNMENT_SUBMIT){
				mController.OnAssignmentsDataChanged();
			}
		}
		
		if (requestCode == RESULT_QUIZ_POLL_PREVIEW || requestCode == RESULT_QUIZ_POLL_PREVIEW_DELETE) {
			if(resultCode == RESULT_QUIZ_POLL_PREVIEW_DELETE){
				ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.contents_delete_ok));
				mController.OnAssignmentsDataChanged();
			}
		}
		// Checked for any request code, so an edit reported by any screen refreshes the list.
		if(resultCode == RESULT_QUIZ_POLL_PREVIEW_EDITED){
			mController.OnAssignmentsDataChanged();
		}
	}

	/**
	 * Fetches one quiz or poll, with its id appended to the GET_QUIZ URL; the state name is the
	 * tag handed back to updateResult. If no ConnectionManager is available, nothing is sent and
	 * no preview follows.
	 */
	private void requestGetQuizItem(int quizId,String status) {
		RequestParam params = new RequestParam();
		ContentsResponseHandler handler = new ContentsResponseHandler(mContext, this, null);
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		if(connManager != null)
			connManager.placeRequest(this, RequestURL.GET_QUIZ, MethodType.GET,
					RequestURL.getURL(RequestURL.GET_QUIZ) + Integer.toString(quizId), params, handler, status, "application/x-www-form-urlencoded");
	}
	
    /**
     * Sends a PUT with the report id and a numeric state. The number is the ordinal of the named
     * state plus one, so a list carrying the state at ordinal 2 sends "3". The tag, a string
     * resource id or null, comes back to updateResult for the toast.
     */
    private void requestUpdateStatus(ArrayList<String> arr, int requestCode, Integer tag) {
		RequestParam params = new RequestParam();
		// Integer.valueOf rejects a non-numeric id with NumberFormatException before any request
		// is made.
		params.addParam("reportId", String.valueOf(Integer.valueOf(arr.get(0))));
		params.addParam("state", String.valueOf(AssignmentState.valueOf(arr.get(3)).ordinal() + 1));
    	ResponseHandler handler = new ResponseHandler(mContext, this, null);
    	ConnectionManager connManager = ConnectionManagerFactory.getInstance();
    	if(connManager != null)
    		connManager.placeRequest(this, RequestURL.COURSE_REPORT_UPDATE_STATUS, MethodType.PUT,
    				RequestURL.getURL(RequestURL.COURSE_REPORT_UPDATE_STATUS), params, handler, tag, "application/json");
	}
    
	/**
	 * The URL is the format string filled first with mSelectedQuizPollId and then with the student
	 * id; the row goes as the tag.
	 */
	private void getQuizResultsByStudent(int studentId, CourseModuleAssignmentsData data) {
		RequestParam params = new RequestParam();
		ResponseHandler handler = new ResponseHandler(mContext, this, "getQuizResultsByStudentId");
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		
		if(connManager != null)
			connManager.placeRequest(this, RequestURL.QUIZ_RESULT_BY_STUDENT_ID, MethodType.GET, String.format(RequestURL.getURL(RequestURL.QUIZ_RESULT_BY_STUDENT_ID), String.valueOf(mSelectedQuizPollId), String.valueOf(studentId)), params, handler, data, "application/json");
	}
	
    /**
     * Single callback for all three requests, dispatched on the command. Only HTTP 200 replies are
     * acted on; other codes and null results are dropped without notice.
     */
    @Override
	public void updateResult(int command, AbstractHandler.ResultObject resultObject, Object tag) {
		if(resultObject == null)
			return;
		
		if(resultObject != null && resultObject.code == HttpURLConnection.HTTP_OK){
			ResponseObject resp = (ResponseObject) resultObject.object;
			if (command == RequestURL.GET_QUIZ) {
				 if(resp != null){
					 Gson gson = new Gson();
					 QuizData quiz = resp.getQuiz();
					 // The quiz object is serialised back to JSON because previewQuiz works from a
					 // JSON string.
					 previewQuiz(gson.toJson(quiz),(String) tag);
				 }
			 } else if(command == RequestURL.COURSE_REPORT_UPDATE_STATUS) {
					// The tag is present only on the direct update from showCommonDialog.
					if(tag != null) {
						ErrorDialog.showGeneralToast((int) tag);
					}
					mController.OnAssignmentsDataChanged();
			}else if(command == RequestURL.QUIZ_RESULT_BY_STUDENT_ID){
				QuizResult quizResult = resp.getQuizResult();
				CourseModuleAssignmentsData selectedData = (CourseModuleAssignmentsData)tag;
				// When the reply holds no result for this student, a toast is shown instead of a
				// result screen.
				if(quizResult == null){
					ErrorDialog.showGeneralToast(R.string.assignment_result_student_quiz_result);
				}else{					
					resultQuizPollView(resp.getAverage(), quizResult, selectedData);
				}
			}
		}
	}

		/**
		 * Maps quiz and poll states to 1 for READY, 2 for OPENED, 3 for CLOSED and 4 for
		 * EVALUATED; reports and any other state give 0.
		 */
		private int getQuizstate(CourseModuleAssignmentsData data) {
			int res = 0;
			if(data.getForm() == AssignmentForm.QUIZ ||
					data.getForm() == AssignmentForm.POLL){
				if(data.getState() == AssignmentState.READY)
					res = 1;
				else if(data.getState() == AssignmentState.OPENED)
					res = 2;
				else if(data.getState() == AssignmentState.CLOSED)
					res = 3;
				else if(data.getState() == AssignmentState.EVALUATED)
					res = 4;
			}
			return res;
		}
}
