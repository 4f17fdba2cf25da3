/*
 * Shows a summary of one quiz: its introduction, time limit, total score and question count. It
 * also lets the user preview, edit or delete the quiz. If the caller passes neither quizFilePath
 * nor quizFileName, onCreate asks QuizServer for the quiz by id, and the answer comes back later
 * through updateResult. Otherwise populateQuizDataForStandalone unpacks and parses a local quiz
 * file right away. Both paths end in getQuizInfo, which fills the views and swaps the progress bar
 * for the root layout. Successful edits return through onActivityResult, which sets isEdited and
 * reloads, so that Back or Close later reports an edited result with the module id.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileRemover;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.Unpackaging;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.Requester;
import com.sec.android.app.b2b.edu.smartschool.quiz.dialog.YesNoQueryDialog;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Requester.IResultHandler so that QuizServer requests can pass this activity and
 * receive their answers in updateResult.
 */
public class CourseScheduleQuizOverviewActivity extends Activity implements Requester.IResultHandler{

	/**
	 * DELETED is the result code for Close without an edit; its value 0 equals
	 * Activity.RESULT_CANCELED.
	 */
	public static final int DELETED = 0;
	public static final int EDITED = 1;
	
	/**
	 * Codes 19 and 20 are returned to the caller as results, while 22 serves as the request code
	 * when launching the quiz editor.
	 */
	public static final int RESULT_QUIZ_POLL_PREVIEW_DELETE  = 19;
	public static final int RESULT_QUIZ_POLL_PREVIEW_EDITED  = 20;
	public static final int RESULT_QUIZ_POLL_CREATE_QUIZ  = 22;
	
	private String TAG = "CourseScheduleQuizOverviewActivity";
	
	private LinearLayout root;
	private TextView mIntroductionTextView;
	private TextView mTotalTextView;
	private TextView mQuizTimeLimitTextView;
	private TextView mTotalQuestionTextView;	
	private Button mViewQuestionsButton;
	private ProgressBar progressBar;
	
	/**
	 * Stays null until updateResult receives GET_QUIZ or populateQuizDataForStandalone parses the
	 * local file.
	 */
	private QuizData mQuizData; 
	
	private String courseName;
	
	private Intent parentintent;
	private int mQuizId;
	private int mModuleId;
	private String mQuizTitle;
	/**
	 * When both this and quizFileName are null, the activity works in server mode; a value in
	 * either one switches preview, edit and delete to local-file mode.
	 */
	private String quizFilePath = null;
	private String quizFileName = null;
	
	private boolean mIsAddFromQuizBank;
	private boolean mCallFromLibrary;
	private boolean mCallFromAssgn;
	
	/**
	 * Set by the caller; when true, the introduction section starts hidden and getQuizInfo never
	 * writes introduction text.
	 */
	private boolean introductionIsNull = false;
	
	/**
	 * Becomes true only after the editor returns RESULT_OK, and it chooses the result code that
	 * Back and Close send.
	 */
	private boolean isEdited = false;
	
	/**
	 * Reads the launch extras, starts loading the quiz and wires the view-questions button;
	 * super.onCreate runs last, after the layout is set.
	 */
	public void onCreate(Bundle savedInstanceState) {
		QuizManager.createSchoolLogoImageInstance(this);
		
		setTheme(R.style.Theme_IMS);
		setContentView(R.layout.course_schedule_quiz_poll_result);
		
		root = (LinearLayout)findViewById(R.id.quiz_overview_root_layout);
		// Stays hidden while the progress bar shows, until getQuizInfo has real data to display.
		root.setVisibility(View.GONE);
		
		mIntroductionTextView = (TextView)findViewById(R.id.course_schedule_quiz_poll_result_introduction);
		mQuizTimeLimitTextView = (TextView)findViewById(R.id.course_schedule_quiz_poll_result_quiz_time_limit);  
		mTotalTextView = (TextView)findViewById(R.id.course_schedule_quiz_poll_result_total);
		mTotalQuestionTextView = (TextView)findViewById(R.id.course_schedule_quiz_poll_total_of_questions);
		progressBar = (ProgressBar)findViewById(R.id.quiz_overview_progressbar);
		progressBar.setVisibility(View.VISIBLE);
		parentintent = getIntent();
		// Both ids default to -1 when the caller does not supply them.
		mModuleId = parentintent.getIntExtra("moduleId", -1);
		mQuizId = parentintent.getIntExtra("quizId", -1);
		mIsAddFromQuizBank = parentintent.getBooleanExtra("mIsAddFromQuizBank", false);
		introductionIsNull = parentintent.getBooleanExtra("introductionIsNull", false);
		

		if(introductionIsNull){
			findViewById(R.id.course_schedule_quiz_poll_result_introduction_title).setVisibility(View.GONE);
			mIntroductionTextView.setVisibility(View.GONE);
		}
		
		mCallFromLibrary = parentintent.getBooleanExtra("CallFromLibrary",false);
		mCallFromAssgn = parentintent.getBooleanExtra("CallFromAssignment", false);
	 	
		if(parentintent.hasExtra("quizTitle")) {
			mQuizTitle = parentintent.getStringExtra("quizTitle");
			makeActionBar(mQuizTitle);
		}
		
		if(parentintent.hasExtra("coursename")){
			courseName = parentintent.getStringExtra("coursename");
		}
		Log.d(TAG,"courseName "+courseName);
		if(parentintent.hasExtra("quizFilePath")) {
			quizFilePath = parentintent.getStringExtra("quizFilePath");
		}			
		
		if(parentintent.hasExtra("quizFileName")) {
			quizFileName = parentintent.getStringExtra("quizFileName");
		}
		
		// Without a local quiz file the quiz is loaded from the server
		if(quizFilePath == null && quizFileName == null){
			// The quiz arrives asynchronously in updateResult under command GET_QUIZ.
			QuizServer.getInstance(getApplicationContext()).requestGetQuiz(mQuizId, this);
		}else{
			// Local-file mode loads synchronously inside onCreate, before the button is wired.
			populateQuizDataForStandalone();
		}
				
		mViewQuestionsButton = (Button)findViewById(R.id.quiz_id_btn); 

		if(mViewQuestionsButton!=null) {
			mViewQuestionsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In server mode the preview receives the quiz id and an introduction flag; in
					// file mode it receives the file location and the course name.
					Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_PREVIEW_QUIZ");
					if(mQuizTitle != null) {
						intent.putExtra("quizTitle", mQuizTitle);
					}
					if(quizFilePath == null && quizFileName == null){
						intent.putExtra("quizId", mQuizId);
						intent.putExtra("quizForm", "QUIZ");				
						intent.putExtra("isQuizType", true);
						// Unlike the incoming extra, this flag is derived from the loaded quiz, so
						// it reads mQuizData.
						if(mQuizData.getIntroduction() == null || mQuizData.getIntroduction().equals("")){
							intent.putExtra("introductionIsNull",true);
						}else{
							intent.putExtra("introductionIsNull",false);
						}
						
						// When both flags are set, only CallFromLibrary is forwarded.
						if(mCallFromLibrary)
						{
							intent.putExtra("CallFromLibrary",true);
						}
						else if(mCallFromAssgn){
							intent.putExtra("CallFromAssignment", true);
						}

					}else{
						intent.putExtra("quizFilePath", quizFilePath);
						intent.putExtra("quizFileName", quizFileName);
						intent.putExtra("isQuizType", true);
						intent.putExtra("coursename", courseName);
					}
										
					startActivity(intent);			
				}
			});		
		}		
		
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Copies mQuizData into the views, then reveals the content and hides the progress bar.
	 */
	private void getQuizInfo() {
		// Whether the introduction shows depends on the loaded text, so this can show the section
		// again after onCreate hid it.
		if((mQuizData.getIntroduction() != null)&&(mQuizData.getIntroduction().length() >0)){
			findViewById(R.id.course_schedule_quiz_poll_result_introduction_title).setVisibility(View.VISIBLE);
			mIntroductionTextView.setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.course_schedule_quiz_poll_result_introduction_title).setVisibility(View.GONE);
			mIntroductionTextView.setVisibility(View.GONE);
		}
		// Even when the section is visible, the text is set only if the caller did not flag the
		// introduction as null.
		if(!introductionIsNull)
		{
			mIntroductionTextView.setText(mQuizData.getIntroduction());
		}

		int timeLimit = mQuizData.getTimeLimit();
		// A limit of 0 shows the unlimited label, while 30 shows "30" followed by the minutes
		// suffix string.
		if(timeLimit == 0){
			mQuizTimeLimitTextView.setText(getResources().getString(R.string.ims_poll_time_unlimited));
		}else{
			mQuizTimeLimitTextView.setText(Integer.toString(timeLimit)+getString(R.string.quiz_timelimit_minutes));
		}

		mTotalTextView.setText(Integer.toString(mQuizData.getScore()));
		Log.d(TAG, "question count : "+mQuizData.getQuestionCount());
	    String formatString = getResources().getString(R.string.course_schedule_quiz_total_of_questions);    
	    // The count is formatted into the resource string and parsed as HTML; toString then drops
	    // any styling and keeps plain text.
	    CharSequence successMsg = Html.fromHtml(String.format(formatString, mQuizData.getQuestionCount()));        
		String totalOfQuestions = successMsg.toString();
		mTotalQuestionTextView.setText(totalOfQuestions);
		
		// The loaded title replaces any title taken earlier from the quizTitle extra.
		makeActionBar(mQuizData.getTitle());

		root.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);


	}	

	/**
	 * Called once from onCreate with the extra title and again after loading; a null title leaves
	 * the custom title view untouched.
	 */
	private void makeActionBar(String title) {
		ActionBar bar = getActionBar();		
		bar.setLogo(QuizManager.getSchoolLogoImage());
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		
		if(title != null) {
			TextView appTitle = new TextView(this);
			setTitle(title);
			appTitle.setText(title);
			appTitle.setSingleLine(true);
			appTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			appTitle.setSelected(true);
			// Sets an opaque ARGB text colour.
			appTitle.setTextColor(0xFF482618);
			appTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			appTitle.setLayoutParams(l);
			appTitle.setGravity(Gravity.CENTER_VERTICAL);
			
			bar.setCustomView(appTitle);
		}		
	}

	/**
	 * Close, Select and Cancel are always hidden here; Edit and Delete are hidden only when the
	 * quiz was added from the quiz bank.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		super.onCreateOptionsMenu(menu);		
		getMenuInflater().inflate(R.menu.course_schedule_quizpoll_result_menu,menu);		
		MenuItem mDeleteBtn = menu.findItem(R.id.course_schedule_quiz_poll_result_delete);
		MenuItem mEditBtn = menu.findItem(R.id.course_schedule_quiz_poll_result_edit);
		MenuItem mCloseBtn = menu.findItem(R.id.course_schedule_quiz_poll_result_close);
		MenuItem mSelectBtn = menu.findItem(R.id.course_schedule_quiz_poll_result_select);	
		MenuItem mCancelBtn = menu.findItem(R.id.course_schedule_quiz_poll_result_cancel);
		
		mCloseBtn.setVisible(false);
		mSelectBtn.setVisible(false);
		mCancelBtn.setVisible(false);
		
		if(mIsAddFromQuizBank){
			mEditBtn.setVisible(false);
			mDeleteBtn.setVisible(false);
		}
		else{
			mEditBtn.setVisible(true);	
			mDeleteBtn.setVisible(true);
		}
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		// Sends a synthetic Back key-up, so that Up runs the same result logic as the hardware
		// Back key in onKeyUp.
		case android.R.id.home:
			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BACK));				
			break;		
		case R.id.course_schedule_quiz_poll_result_close:
			// An edited quiz returns code 20 with moduleId attached; otherwise the code is DELETED
			// (0).
			if(isEdited){
				parentintent.putExtra("moduleId", mModuleId);
				setResult(RESULT_QUIZ_POLL_PREVIEW_EDITED,parentintent);
	        }else{
	        	setResult(DELETED,parentintent);
	        }
			finish();
		break;
		case R.id.course_schedule_quiz_poll_result_edit:
			
			// Builds the editor arguments; QuizPollID is reset to -1 further down in file mode.
			Bundle args = new Bundle();
			
			args.putBoolean("isEditMode", true);
			args.putBoolean("CallFromLibraryAssgn", true);
			args.putInt("QuizPollID", mQuizId);
			args.putBoolean("CallFromLibraryAssgn", true);
			
			if(mQuizData!=null)    {
				args.putInt("categoryType", mQuizData.getCategoryType());
				// Category type 3 passes moduleId, while every other type passes categoryId.
				if(mQuizData.getCategoryType() == 3){
					args.putInt("moduleId", mModuleId);
				}
				
				else {
					args.putInt("categoryId", mQuizData.getCategoryId());
				}								
			}
			
			if(mCallFromLibrary)
			{
				args.putBoolean("CallFromLibrary",true);
			}
			else if(mCallFromAssgn){
				args.putBoolean("CallFromAssignment", true);
			}
			
			// In file mode the editor opens the quiz from the folder and file name instead of a
			// server id.
			if(quizFilePath != null || quizFileName != null){
				args.putBoolean("fromQuizBank", true);
				args.putString("quizBaseFolderPath", quizFilePath);
				args.putString("quizFileName", quizFileName);
				args.putInt("QuizPollID", -1);
			}
			
			Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_QUIZ");
			intent.putExtras(args);			

			// The editor's answer returns to onActivityResult with request code 22.
			startActivityForResult(intent,RESULT_QUIZ_POLL_CREATE_QUIZ);
			break;
		case R.id.course_schedule_quiz_poll_result_delete:

			YesNoQueryDialog  dialogDeleteOrNot = new YesNoQueryDialog(this, getResources()
					.getString(R.string.delete), getResources().getString(R.string.course_quiz_delete_description), new YesNoQueryDialog.IDialogResult() {
						
						@Override
						public void handleDialogResult(int result) {
							
							Log.e(TAG,"handleDialogResult result : "+result);
							// Only a dialog result of 1 starts the deletion; any other value does
							// nothing.
							if (result == 1) {
								try {
									if(quizFilePath == null && quizFileName == null){
										// For quiz id 42 the request body becomes
										// {"quizzes":[{"quizId":42}]}.
										JSONObject quizDeletionObj = new JSONObject();
										JSONArray elementsArrayObj = new JSONArray();
										JSONObject id;

										id = new JSONObject();
										id.put("quizId", mQuizId);
										elementsArrayObj.put(id);
										
										quizDeletionObj.put("quizzes", elementsArrayObj);
										
										
										// Success or failure is handled later in updateResult
										// under QUIZ_DELETE.
										QuizServer.getInstance(getApplicationContext()).requestRemoveQuizzes(quizDeletionObj.toString(),CourseScheduleQuizOverviewActivity.this);
						
									}else{
										// Remove both the unzipped folder and the quiz file itself
										String unzippedFolderName = quizFileName.substring(0, quizFileName.indexOf("."));
										// With path "/q/" and file "math.zip", this deletes
										// "/q/.math" and then "/q/math.zip".
										File dirUnzipFile = new File(quizFilePath+"."+unzippedFolderName);
										QuizFileRemover.deleteAllWithSubThings(dirUnzipFile);
										QuizFileRemover.deleteAllWithSubThings(new File(quizFilePath+quizFileName));									
										// File-mode deletion finishes at once, with no server
										// round trip.
										setResult(RESULT_QUIZ_POLL_PREVIEW_DELETE,parentintent);
										finish();									
									}
								} catch (JSONException e) {									
									e.printStackTrace();
								}   
							}
						}					
						
					});
			dialogDeleteOrNot.show();
		break;
			
		case R.id.course_schedule_quiz_poll_result_cancel:
				
				// Cancel and Select are never visible in the menu built above, but their handlers
				// still set a result and finish.
				setResult(Activity.RESULT_CANCELED);
				finish();
			
			break;
		case R.id.course_schedule_quiz_poll_result_select:
			setResult(Activity.RESULT_OK, this.getIntent());
			finish();
			break;
		}			
		// Every case, including the handled ones, returns the superclass result.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Back finishes the activity; a result is set only after an edit, so otherwise the caller gets
	 * Android's default RESULT_CANCELED.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:	
			if(isEdited){
				parentintent.putExtra("moduleId", mModuleId);
				setResult(RESULT_QUIZ_POLL_PREVIEW_EDITED,parentintent);
	        }
			finish();
			result = true;
			break;
		default:
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		// Disable the transition animation when entering this activity.
		overridePendingTransition(0, 0);
		super.onResume();
	}

	/**
	 * Handles every QuizServer answer: a null result is only logged, a NetException reports the
	 * failure, and anything else is cast to QuizResponseObject and dispatched by command.
	 */
	@Override
	public void updateResult(int command, Object resultObject, Object tag) {
		
		Log.e(TAG,"updateResult!!");
		
		if(resultObject == null) {
			Log.d(TAG,TAG+" resultObject == null");
		} else if(resultObject instanceof NetException) {
			NetException ne = (NetException) resultObject;
			Log.e(TAG,"NetException\nHttpResCode : "+ne.getHttpResCode()+"\nErrorCode : "+ne.getCode()+"\nMessage : "+ne.getMessage()+"\nOption : "+ne.getOp());
			// Any network failure hides the spinner; on a failed GET_QUIZ the root layout stays
			// hidden.
			if(progressBar!= null){
				progressBar.setVisibility(View.GONE);
			}
			if(command == RequestURL.QUIZ_DELETE ) {
				Log.e(TAG,"Quiz delete failed!");
				// An incorrect-password response code gets its own message; every other delete
				// failure gets the generic one.
				if(ne.getCode() == NetException.RESPONSECODE_INCORRECT_PASSWORD ) {
					Toast.makeText(this, R.string.quiz_delete_failed_incorrect_password, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, R.string.quiz_delete_failed, Toast.LENGTH_LONG).show();
				}
			}
		} else {

			if(resultObject != null) {
				QuizResponseObject resp = (QuizResponseObject) resultObject;
				// Removing a quiz from a lecture needs no action here.
				if(command == RequestURL.LECTURE_REMOVE_QUIZ){
				}
				else if(command == RequestURL.GET_QUIZ){
					Log.e(TAG,"quizDataReceived!!");
					// Stores the quiz before getQuizInfo reads it.
					mQuizData = resp.getQuiz();
					getQuizInfo();
				}
				else if(command == RequestURL.QUIZ_DELETE ) {
					// Deletion counts as done only when the server's result code is
					// RESPONSECODE_OK; any other code shows a failure toast and keeps the activity
					// open.
					if(resp.getResultCode() == NetException.RESPONSECODE_OK) {						
						setResult(RESULT_QUIZ_POLL_PREVIEW_DELETE,parentintent);
						finish();
					} else {
						Toast.makeText(this, R.string.quiz_delete_failed, Toast.LENGTH_LONG).show();
					}
				}

			}
		}		
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
		Log.d(TAG,"onActivityResult()"+requestCode+" "+resultCode);
    	// Only a RESULT_OK from the editor launched with code 22 counts as a saved edit.
    	if(resultCode == RESULT_OK && requestCode == RESULT_QUIZ_POLL_CREATE_QUIZ) {
    		Toast.makeText(this, getResources().getString(R.string.quiz_poll_save_successfull), Toast.LENGTH_LONG).show();
    		isEdited = true;
    		if(data != null && data.hasExtra("newQuizPollNumber")) {    			    			
    			// In server mode the editor returns a quiz number, and the summary is fetched
    			// again by that number.
    			QuizServer.getInstance(getApplicationContext()).requestGetQuiz(data.getIntExtra("newQuizPollNumber", -1), this);    			
    		}else if(data != null && data.hasExtra("quizFileName")) {    			
    			// In file mode the editor may return a new file name; quizFilePath is kept and the
    			// new file is parsed.
    			quizFileName = data.getStringExtra("quizFileName");
    			populateQuizDataForStandalone();
    		}
    		
        }    	
    }
	
	/**
	 * Unpacks the quiz archive once into a hidden sibling folder named after the file up to its
	 * first dot, then parses Quiz.json from it. A file name without a dot makes substring throw.
	 * If the unzip throws IOException, it is only printed and parsing is still attempted.
	 */
	private void populateQuizDataForStandalone(){
		String unzippedFolderName = quizFileName.substring(0, quizFileName.indexOf("."));
		File dirUnzipFile = new File(quizFilePath+"."+unzippedFolderName+"/Quiz.json");

		// An existing Quiz.json means the archive was unpacked before, so the unzip is skipped.
		if(dirUnzipFile.exists()){
			Log.d(TAG,"quiz file was already unzipped!!");
		} else {
			try {
				Unpackaging.unZip(quizFilePath+quizFileName, quizFilePath+"."+unzippedFolderName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		mQuizData = QuizJsonParser.parseQuizDataFromQuizFile(quizFilePath+"."+unzippedFolderName+"/Quiz.json");
		getQuizInfo();
	}

}
