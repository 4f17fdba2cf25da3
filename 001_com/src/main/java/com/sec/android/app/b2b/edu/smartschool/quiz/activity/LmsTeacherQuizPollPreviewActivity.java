/*
 * Shows a teacher a read-only preview of one quiz or poll, loaded either from the server by quiz
 * id or from a local packaged quiz file named by the launching intent. onCreate shows a spinner,
 * then either asks QuizServer for the quiz, whose answer in updateResult starts a QuizReceiver
 * download ending in quizReceiveFinished, or unzips and parses the local package and calls
 * quizReceiveFinished directly; that method builds the action bar and swaps in the question view.
 * Menu actions edit through another activity, delete on the server or on disk, toggle correct
 * answers, or copy the selected question to a quiz bank. Fields such as quizData, quizId,
 * quizFilePath and quizFileName are shared by these handlers, and results go back to the caller
 * through setResult on the launching intent.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CourseMode;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileRemover;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.Unpackaging;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.Requester;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBase;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBaseFactory;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewMode;
import com.sec.android.app.b2b.edu.smartschool.quiz.dialog.YesNoQueryDialog;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.QuestionView;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callbacks: server request results arrive in updateResult, download completion
 * arrives in quizReceiveFinished or quizReceiveFailed, and the view reports the question on screen
 * through updateCurrentQuestionIndex.
 */
public class LmsTeacherQuizPollPreviewActivity extends Activity implements Requester.IResultHandler,QuizReceiver.IQuizReceiveObserver,QuizViewBase.IQuizCurrentQuestionChangedListener
{
	private static final String TAG = "LmsTeacherQuizPollPreviewActivity";

	/**
	 * Chosen in quizReceiveFinished from the quiz form: form 2 gives POLL, form 1 gives QUIZ, and
	 * any other value falls back to POLL.
	 */
	enum PreviewType{
		POLL,
		QUIZ
	}
	
	private Menu 			menu;
	/**
	 * Question currently previewed; it is set only on some view paths, and the correct-answer
	 * toggle does nothing while it is null.
	 */
	private QuestionData	questionData; 
	private int				moduleId;
	/**
	 * The launching intent, reused as the result intent, so the caller gets back its own extras
	 * plus moduleId when an edit was saved.
	 */
	private Intent			parentintent;
	private CourseMode		courseMode;
	private QuizData 		quizData;
	private String 			filePathForPreview;
	private QuizViewBase 	baseView;
	/**
	 * Read from the "isQuizType" extra; it picks which menu items onCreateOptionsMenu shows.
	 */
	private boolean 		isQuizType;
	private PreviewType 	previewType;
	private LinearLayout 	mRootView,mRootViewLL;
	/**
	 * Part of the local package name before its first dot; in standalone mode it is parsed as the
	 * quiz id.
	 */
	private String 			standAloneQuizID;
	public static final int RESULT_QUIZ_POLL_DELETE = 17;
	/**
	 * Returned once a delete has succeeded, either on the server or on disk.
	 */
	public static final int RESULT_QUIZ_POLL_PREVIEW_DELETE = 19;
	/**
	 * Returned on back or close after the editor saved a new version, with moduleId added to the
	 * result intent.
	 */
	public static final int RESULT_QUIZ_POLL_PREVIEW_EDITED = 20;
	/**
	 * Request code for the editor activity; onActivityResult acts only on this code with
	 * RESULT_OK.
	 */
	public static final int RESULT_QUIZ_POLL_CREATE_POLL = 21;
	private int 			quizId;
	/**
	 * mIsFullVersion is true when no local file extras were given, and then question copies go
	 * through the server instead of the local quiz bank.
	 */
	private boolean 		mIsFullVersion, 
							fromCreateDialog = false,
							correctAnswerVisible = false;
	private String mQuizTitle, 
				   mCourseName;
	private boolean mIsAddFromQuizBank;
	private boolean mCallFromLibrary;
	private boolean mCallFromAssgn;
	private boolean isEdited = false;
	/**
	 * When either this or quizFileName is set, the quiz is a local package. Paths are built by
	 * plain concatenation, so path "/q/" and name "12.sqt" give package "/q/12.sqt" and unzipped
	 * folder "/q/.12".
	 */
	private String     quizFilePath = null;
	private String     quizFileName = null;
	/**
	 * Index of the question on screen, reported by the view; it starts at 0 and chooses the
	 * question to copy and to name in the copy toast.
	 */
	private int mSelectedQuestionIndex;
	/**
	 * Shown as the whole content until a quiz view replaces it, and hidden when a network error
	 * arrives.
	 */
	ProgressBar progressBar = null;

	private LinearLayout mTimeleftLayout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The logo instance must exist before makeActionBar reads it, which can already happen a
		// few lines below.
		QuizManager.createSchoolLogoImageInstance(this);
		setTheme(R.style.Theme_IMS);
		// Static flag shared with QuestionView; onDestroy clears it again.
		QuestionView.isActvityWindowAlive = true;
		Log.d(TAG,"================================");
		Log.d(TAG,"================================");
		Log.d(TAG,"=========onCreate()=============");
		Log.d(TAG,"================================");
		Log.d(TAG,"================================");
		Log.d(TAG,"================================");
		
		// Course mode decides, in quizReceiveFinished, how the received quiz gets its id and file
		// path.
		courseMode = QuizManager.getInstance().getCourseMode(getApplicationContext());
		
		parentintent = getIntent();
		// Extras are read only when present, so a missing quizId or moduleId leaves the field at 0
		// rather than -1.
		if(parentintent.hasExtra("moduleId"))
		{
			this.moduleId = parentintent.getIntExtra("moduleId", -1);
		}
		
		if(parentintent.hasExtra("quizId"))
		{
			this.quizId = parentintent.getIntExtra("quizId",-1);
		}
		
		if (parentintent.hasExtra("quizTitle")) {
			mQuizTitle = parentintent.getStringExtra("quizTitle");
			// Built early with the intent's title; quizData is still null here, so no time-left
			// area is added until the quiz arrives and the bar is rebuilt.
			makeActionBar(mQuizTitle);
		}
		
		mIsAddFromQuizBank = parentintent.getBooleanExtra("mIsAddFromQuizBank", false);
		mCallFromLibrary = parentintent.getBooleanExtra("CallFromLibrary", false);
		mCallFromAssgn = parentintent.getBooleanExtra("CallFromAssignment", false);

		if(parentintent.hasExtra("coursename")) {
			mCourseName = parentintent.getStringExtra("coursename");
		}
		
		Log.d(TAG, "courseMode " + courseMode);
		Log.d(TAG, "mCourseName " + mCourseName);
		
		isQuizType = parentintent.getBooleanExtra("isQuizType", false);
		Log.d(TAG, "isQuizType : " + isQuizType);
		
		if(parentintent.hasExtra("quizFilePath"))
        {
			quizFilePath = parentintent.getStringExtra("quizFilePath");
        }

        if(parentintent.hasExtra("quizFileName"))
        {
			quizFileName = parentintent.getStringExtra("quizFileName");
        }
		
		Log.d(TAG, "quizFilePath " + quizFilePath);
		Log.d(TAG, "quizFileName " + quizFileName);
		
		// progressbar
		LinearLayout emptyLL = new LinearLayout(this);
		progressBar = new ProgressBar(this);
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		emptyLL.addView(progressBar);
		emptyLL.setGravity(Gravity.CENTER);
		// The spinner fills the screen until a quiz view is set as content.
		setContentView(emptyLL);
		
		
		// Inflated now but only attached when updateQuestion places the quiz view inside it.
		mRootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ims_quiz_poll_qvr, null);
		mRootViewLL = (LinearLayout) mRootView.findViewById(R.id.rootView);
		
		// No file extras means the quiz lives on the server, so it is fetched by id; otherwise the
		// local package is unzipped and parsed at once.
		if(quizFilePath == null && quizFileName == null) {
			mIsFullVersion = true;
			
			Log.d(TAG, "fromCreateDialog " + fromCreateDialog);
			if(!fromCreateDialog)	QuizServer.getInstance(getApplicationContext()).requestGetQuiz(quizId, this);				
		} else {
			populateQuizDataForStandalone();
		}
	}
	
	/**
	 * Reduces a quiz JSON string to its question ids: {"questions":[{"id":3,"text":"a"},{"id":7}]}
	 * becomes {"questions":[{"id":3},{"id":7}]}. If parsing fails the loop sees an empty array and
	 * the result is {"questions":[]}; an element without an id adds an empty object.
	 */
	public String makeJsonQuestions(String fromJasonString){
		JSONArray questions = new JSONArray();
		try {
			JSONObject obj = new JSONObject(fromJasonString);
			questions = obj.getJSONArray("questions");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JSONObject newString = new JSONObject();		
		JSONArray questionArray = new JSONArray();
		
		for(int i =0 ;i < questions.length(); i++){
			JSONObject question = new JSONObject();
			try {
				question.put("id", questions.getJSONObject(i).getInt("id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			questionArray.put(question);			
		}// end of outer for	
		
		try {
			newString.put("questions", questionArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return newString.toString();
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		this.menu = menu;
		getMenuInflater().inflate(R.menu.quiz_poll_quiz_preview_menu, menu);

		Log.d(TAG, "onCreateOptionsMenu! isQuizType : " + isQuizType);
		
		if (!isQuizType && !fromCreateDialog) {

			if (mIsAddFromQuizBank) {
				menu.findItem(R.id.quiz_poll_quiz_preview_delete).setVisible(
						false);
				menu.findItem(R.id.quiz_poll_quiz_preview_edit).setVisible(
						false);
			} else {
				menu.findItem(R.id.quiz_poll_quiz_preview_delete).setVisible(
						true);
				menu.findItem(R.id.quiz_poll_quiz_preview_edit).setVisible(
						true);
			}

			menu.findItem(R.id.quiz_poll_quiz_preview_show_correct_answer)
					.setVisible(false);
			menu.findItem(R.id.quiz_poll_quiz_copy_quizbank).setVisible(false);
			menu.findItem(R.id.quiz_poll_quiz_preview_close).setVisible(false);
		} else {
			menu.findItem(R.id.quiz_poll_quiz_preview_delete).setVisible(false);
			menu.findItem(R.id.quiz_poll_quiz_preview_edit).setVisible(false);
			menu.findItem(R.id.quiz_poll_quiz_preview_show_correct_answer)
					.setVisible(true);
			menu.findItem(R.id.quiz_poll_quiz_copy_quizbank).setVisible(true);
			menu.findItem(R.id.quiz_poll_quiz_preview_close).setVisible(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home :
			{
				// The Up button is turned into a back key-up so that onKeyUp sets the result and
				// finishes.
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			}
	
			case R.id.quiz_poll_quiz_preview_show_correct_answer :
			{
				// The toggle only works once a question is loaded; the menu icon and title are
				// updated before the view so both show the new state.
				if(questionData != null)
	    		{
					if(correctAnswerVisible == false)
					{
						correctAnswerVisible = true;
					}
					else
					{
						correctAnswerVisible = false;
					}
	
					setCorrectAnswerVisible();
					if(baseView != null)
						baseView.showCorrectAnswer(correctAnswerVisible);				
	    		}
				break;
			}
			
			case R.id.quiz_poll_quiz_preview_close :
			{			
				// Same result rule as the back key: an edited quiz returns its moduleId with
				// RESULT_QUIZ_POLL_PREVIEW_EDITED.
				if(isEdited) {
					parentintent.putExtra("moduleId", moduleId);
					setResult(RESULT_QUIZ_POLL_PREVIEW_EDITED, parentintent);
				}else {
					setResult(RESULT_CANCELED, parentintent);
				}
				
				finish();
				break;
			}
			case R.id.quiz_poll_quiz_preview_edit :
			{
				// Editing needs the loaded quiz for its category type and id, so the item does
				// nothing before the quiz arrives.
				if(quizData == null)
					break;
				Bundle args = new Bundle();
				args.putInt("moduleId", moduleId);
				args.putBoolean("isEditMode", true);
				args.putInt("QuizPollID", quizId);
				if(mCallFromLibrary){
					args.putBoolean("CallFromLibrary", true);
				}
				else if(mCallFromAssgn){
					args.putBoolean("CallFromAssignment", true);
				}
				args.putInt("categoryType", quizData.getCategoryType());
				args.putInt("categoryId", quizData.getCategoryId());
				args.putBoolean("CallFromLibraryAssgn", true);
				
				// For a local package the editor gets the folder and file name instead, and
				// QuizPollID is overwritten with -1.
				if(quizFilePath != null || quizFileName != null) {
					args.putBoolean("fromQuizBank", true);
					args.putString("quizBaseFolderPath", quizFilePath);
					args.putString("quizFileName", quizFileName);
					args.putInt("QuizPollID", -1);
				}
				
				EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.ASSESSMENT_CREATE_EDIT_ASSESSMENT_IN_QUIZBANK);
				// The editor is started by action string; its answer comes back to
				// onActivityResult under RESULT_QUIZ_POLL_CREATE_POLL.
				Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_POLL");
	
				intent.putExtras(args);
	
				startActivityForResult(intent, RESULT_QUIZ_POLL_CREATE_POLL);
	
				break;
			}
			
			case R.id.quiz_poll_quiz_preview_delete :
			{
				new YesNoQueryDialog(this, getResources().getString(R.string.delete),
						getResources().getString(R.string.course_poll_delete_description),
						new YesNoQueryDialog.IDialogResult()
						{
							@Override
							public void handleDialogResult(int result)
							{
								Log.e(TAG, "handleDialogResult result : " + result);
								// 1 means the user confirmed the deletion
								if (result == 1)
								{
									// Server quizzes are removed with a body like
									// {"quizzes":[{"quizId":5}]}, and the screen closes only when
									// updateResult sees an OK code; local quizzes are removed from
									// disk and the screen closes at once.
									if(quizFilePath == null && quizFileName == null) {
										try {
											JSONObject quizDeletionObj = new JSONObject();
											JSONArray elementsArrayObj = new JSONArray();
											JSONObject id = new JSONObject();
											id.put("quizId", quizId);
											elementsArrayObj.put(id);
											quizDeletionObj.put("quizzes", elementsArrayObj);
											
											QuizServer.getInstance(getApplicationContext()).requestRemoveQuizzes(quizDeletionObj.toString(), LmsTeacherQuizPollPreviewActivity.this);
										} catch (JSONException e) {
											e.printStackTrace();
										}										
									} else {
										// The package name must contain a dot; the unzipped folder
										// and the package file are both removed recursively.
										String unzippedFolderName = quizFileName.substring(0, quizFileName.indexOf("."));			
										File dirUnzipFile = new File(quizFilePath + "." + unzippedFolderName);
										QuizFileRemover.deleteAllWithSubThings(dirUnzipFile);
										QuizFileRemover.deleteAllWithSubThings(new File(quizFilePath + quizFileName));
										setResult(RESULT_QUIZ_POLL_PREVIEW_DELETE, parentintent);
										finish();
									}
								}
							}
						}).show();
	
				break;
	
			}
			
			case R.id.quiz_poll_quiz_preview_cancel :
			{
				setResult(RESULT_CANCELED, parentintent);
				finish();
				break;
			}
			
			case R.id.quiz_poll_quiz_preview_select :
			{
				// Select returns RESULT_OK with the launching intent's extras unchanged.
				setResult(RESULT_OK, parentintent);
				finish();
				break;
			}
			case R.id.quiz_poll_quiz_copy_quizbank :
			{
				// Server quizzes copy by question id through the server; local ones are repackaged
				// into the local quiz bank.
				if(mIsFullVersion) {
					copyQuestionToQuizBank();
				} else {
					copyQuestionToLocalQuizBank();
				}
				break;
			}		
		}
		// Every case falls through to the superclass, whose return value is passed on.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		switch (keyCode)
		{
			// Back sets the result as close does and reports the key as handled, so the default
			// back handling does not also run.
			case KeyEvent.KEYCODE_BACK :
			{
				if(isEdited) {
					parentintent.putExtra("moduleId", moduleId);
					setResult(RESULT_QUIZ_POLL_PREVIEW_EDITED, parentintent);
				} else {
					setResult(RESULT_CANCELED, parentintent);
				}
				
				finish();
				
				handled = true;
				break;
			}
			default :
			{
				handled = super.onKeyUp(keyCode, event);
						
				break;
			}
		}
		return handled;
	}

	/**
	 * Requires the menu saved in onCreateOptionsMenu; it is reached only from a menu click, after
	 * the menu exists.
	 */
	private void setCorrectAnswerVisible()
	{
		if (correctAnswerVisible)
		{
			menu.findItem(R.id.quiz_poll_quiz_preview_show_correct_answer).setIcon(R.drawable.quiz_actionbar_icon_hidecorrectanswer);
			menu.findItem(R.id.quiz_poll_quiz_preview_show_correct_answer).setTitle(getResources().getString(R.string.quiz_poll_hide_correct_answer));
		}
		else
		{
			menu.findItem(R.id.quiz_poll_quiz_preview_show_correct_answer).setIcon(R.drawable.quiz_actionbar_icon_showcorrectanswer);
			menu.findItem(R.id.quiz_poll_quiz_preview_show_correct_answer).setTitle(getResources().getString(R.string.quiz_poll_show_correct_answer));
		}
	}

	/**
	 * May run twice, once with the intent's title and again with the loaded quiz's title; each
	 * call sets a fresh custom view, replacing the previous one.
	 */
	private void makeActionBar(String actionBarTitle)
	{
		ActionBar bar = getActionBar();
		bar.setLogo(QuizManager.getSchoolLogoImage());
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));

		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);

		FrameLayout actionBarLayout = new FrameLayout(this);
		actionBarLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		if (actionBarTitle != null)
		{
			setTitle(actionBarTitle);

			TextView appTitle = new TextView(this);
			// The ids are local to this small layout and only need to be distinct within it.
			appTitle.setId(1);
			appTitle.setText(actionBarTitle);
			appTitle.setSingleLine(true);
			appTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			appTitle.setSelected(true);
			appTitle.setTextColor(0xFF482618);
			appTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			appTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			appTitle.setGravity(Gravity.CENTER_VERTICAL);
			actionBarLayout.addView(appTitle);
		}
		
		// the time limit is shown for every form except quiz form 1
		if(quizData != null)
			if (1 != quizData.getQuizForm()){
				// A negative time limit shows nothing, zero shows the unlimited text, and a
				// positive value shows a formatted limit.
				if(quizData.getTimeLimit() >= 0 ){
					mTimeleftLayout = makeTimeLeftLayout();
					if(mTimeleftLayout != null) actionBarLayout.addView(mTimeleftLayout);
				}			
			}
		
		bar.setCustomView(actionBarLayout);
	}
	
	/**
	 * Needs quizData to be set. The limit is treated as minutes: 90 gives 90 / 60 = 1 and 90 % 60
	 * = 30, shown as "01:30:00".
	 */
	private LinearLayout makeTimeLeftLayout(){
		LinearLayout timeLeftLayout = new LinearLayout(this);
		timeLeftLayout.setId(2);
		
		ImageView timeLeftImage = new ImageView(this);
		timeLeftImage.setImageDrawable(getResources().getDrawable(R.drawable.quiz_icon_timelimit));
		
		timeLeftLayout.addView(timeLeftImage);
		
		TextView timeLeftText = new TextView(this);
		timeLeftText.setId(1);
		timeLeftText.setTextColor(0xFFD26D00);
		timeLeftText.setTextSize(22.0f);
		
		if(0 == quizData.getTimeLimit())
			timeLeftText.setText(" " + getString(R.string.quiz_poll_time_left) + " " + getString(R.string.ims_poll_time_unlimited));
		else{
			int hrs = quizData.getTimeLimit() / 60;
			int mins = quizData.getTimeLimit() % 60;
			timeLeftText.setText(" " + getString(R.string.quiz_poll_time_left) + " " + String.format("%02d", hrs) + ":" + String.format("%02d", mins) + ":00");
		}
		
				
		timeLeftLayout.addView(timeLeftText);
		timeLeftLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));

		FrameLayout.LayoutParams plControl = (FrameLayout.LayoutParams)timeLeftLayout.getLayoutParams();
		// The fixed left margin places the time-left area to the right of the title text in the
		// frame.
		plControl.leftMargin = DisplayUtil.ToPixel.dp(430);
		timeLeftLayout.setLayoutParams(plControl);
		
		timeLeftLayout.setGravity(Gravity.CENTER_VERTICAL);

		return timeLeftLayout;
	}
	
	

	/**
	 * Builds a view over the whole quiz in teacher-preview mode; currentIndex only chooses
	 * questionData, and a null question leaves the screen unchanged.
	 */
	protected void updateQuestion(int currentIndex)
	{
		Log.e(TAG, "updateQuestion()");
		questionData = quizData.getQuestion(currentIndex);
		if(questionData == null)
		{
			Log.e(TAG, "updateQuestion() - questionData is null!!");
		}
		else
		{
			baseView = QuizViewBaseFactory.createView(this, quizData,QuizViewMode.TEACHER_PREVIEW);
			baseView.setCreateQuizPreviewMode(true);
			baseView.setCurrentQuestionChangedListener(this);
			baseView.setQuestioUpdateListener(new QuestionUpdateListener());
			// Question form 2 gets the list-style preview.
			if(questionData.getQuestionForm() == 2){
				baseView.setListQuizPreviewMode(true);
			}

			// The view is placed inside the inflated root layout, so both are shown, and a layout
			// pass is requested.
			if(mRootView != null) {
				mRootViewLL.addView(baseView);
				setContentView(mRootView);
				mRootView.forceLayout();
			} else {
				setContentView(baseView);
				baseView.forceLayout();
			}
		}
	}
	
	@Override
	public void updateResult(int command, Object resultObject, Object tag)
	{
		Log.e(TAG, "updateResult!!");
		if(resultObject == null) {
			Log.d(TAG, "LmsTeacherQuizPollPreviewActivity resultObject == null");
		} else if(resultObject instanceof NetException) {	
	        NetException ne = (NetException)resultObject;
			Log.e(TAG, "NetException\nHttpResCode : " + ne.getHttpResCode() + "\nErrorCode : " + ne.getCode() + "\nMessage : " + ne.getMessage() + "\nOption : " + ne.getOp());

			if(progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			
			if(command == RequestURL.QUIZ_DELETE) {
				Log.e(TAG, "Quiz delete failed!");
				// A wrong-password failure gets its own message; every other delete failure shares
				// one generic message.
				if(ne.getCode() == NetException.RESPONSECODE_INCORRECT_PASSWORD) {
	            	Toast.makeText(this, R.string.quiz_delete_failed_incorrect_password, Toast.LENGTH_LONG).show(); 
	            } else {
	            	Toast.makeText(this, R.string.quiz_delete_failed, Toast.LENGTH_LONG).show();
	            } 
			}
		}
        else if(resultObject != null)
        {
        	QuizResponseObject resp = (QuizResponseObject) resultObject;

        	// The result code of a lecture removal is only copied into a local message and logged.
        	if(command == RequestURL.LECTURE_REMOVE_QUIZ) {
                   	Message msg = new Message();
                   	if(resp != null) {
                   		msg.arg2 = resp.getResultCode();
                   		Log.e(TAG, "resultObject.code = " + msg.arg2);
                   	}
        	} else if(command == RequestURL.GET_QUIZ && resp.getQuiz() != null) {
        		quizData = resp.getQuiz();
        		String requestUrl = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD,
						  resp.getQuiz().getFileUrl());
				
				QuizReceiver quizReceiver = new QuizReceiver(getApplicationContext());
				quizReceiver.downloadQuiz(quizId, requestUrl, this);
        	} else if(command == RequestURL.QUIZ_DELETE) {
        		// The screen closes with the delete result only on an OK code; any other code
        		// leaves it open.
        		if (resp.getResultCode() == NetException.RESPONSECODE_OK) {
        			setResult(RESULT_QUIZ_POLL_PREVIEW_DELETE, parentintent);
					finish();
        		}
        	} else if(command == RequestURL.QUESTION_COPY) {
				// Names the copied question by the index currently selected, which is the one
				// copyQuestionToQuizBank sent.
				String msgStr = String.format(this.getResources().getString(R.string.question_copied), quizData.getQuestion(mSelectedQuestionIndex).getQuestionTitle());
				Toast.makeText(this, msgStr, Toast.LENGTH_LONG).show();
        	}
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult()" + requestCode + " "+ resultCode);

		if ((resultCode == RESULT_OK) && (requestCode == RESULT_QUIZ_POLL_CREATE_POLL))
		{
			if (data != null)
			{
				if(data.hasExtra("newQuizPollNumber")) {
					String success = getResources().getString(R.string.quiz_poll_save_successfull);
					Toast.makeText(this, success, Toast.LENGTH_LONG).show();

					quizId = data.getIntExtra("newQuizPollNumber", -1);
					QuizServer.getInstance(getApplicationContext()).requestGetQuiz(quizId, this);
					isEdited = true;
				} else if(data.hasExtra("quizFileName")) {
					quizFileName = data.getStringExtra("quizFileName");
					populateQuizDataForStandalone();
				}
			}
		}
	}

	@Override
	public void quizReceiveFinished(QuizData quizData)
	{
		Log.d(TAG, "quizReceiveFinished");
		if (quizData == null)
		{
			Log.d(TAG, "quizData is null. so return!");
		}
		else
		{
			Log.d(TAG, "quizReceiveFinished quizId " + quizId + " standAloneQuizID " + standAloneQuizID);
			
			// Standalone quizzes take their id from the package name, so "12.sqt" gives 12; a
			// non-numeric name keeps the parsed id. The file path points into the unzipped folder
			// with a trailing separator.
			if(courseMode == CourseMode.STANDALONE_VER) {
				try {
					if(standAloneQuizID != null) {
						quizData.setId(Integer.parseInt(standAloneQuizID));
					}
				} catch(NumberFormatException e) {
					Log.d(TAG, "quizReceiveFinished " + e);
				}
				
				quizData.setFilePath(quizFilePath + "." + quizFileName.substring(0, quizFileName.indexOf(".")) + File.separator);
			} else if(courseMode == CourseMode.FULL_VER_REGULAR) {
				quizData.setId(quizId);
			} else if(courseMode == CourseMode.FULL_VER_TEMP){
				quizData.setId(quizId);
				// Temporary full-version quizzes live under external storage in the quiz folder,
				// in a subfolder named by the id.
				quizData.setFilePath(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPath() + quizData.getId() + File.separator);
				this.quizData.setFilePath(quizData.getFilePath());
			}
			
		    Log.d(TAG, "quizData ID " + quizData.getId());
			
			// quiz form 2 is a poll, 1 is a quiz
			if(2 == quizData.getQuizForm()){
				previewType = PreviewType.POLL;
			} else if (1 == quizData.getQuizForm()) {
				previewType = PreviewType.QUIZ;
			} else {
				Log.e(TAG, "invalid preview type!");
				previewType = PreviewType.POLL;
			}

			Log.e(TAG, "intent.getStringExtra(quizTitle) is not null!! quizTitle : " + quizData.getTitle());
			makeActionBar(quizData.getTitle());
			
			// A poll whose first question uses template 5 gets the LMS view and leaves
			// questionData unset, so the answer toggle then does nothing.
			if(previewType == PreviewType.POLL) {
				if(quizData.getQuestionCount() > 0 && 
						quizData.getQuestion(0).getQuestionTemplate() == 5 ) {
					baseView = QuizViewBaseFactory.createView(this, quizData, QuizViewMode.TEACHER_LMS_VIEW);
					setContentView(baseView);
				} else {
					// Form 2 polls get the list preview; the else branch is reached only by forms
					// other than 1 and 2, which were mapped to POLL above.
					if(quizData.getQuizForm() == 2){
							questionData = quizData.getQuestion(0);
							baseView = QuizViewBaseFactory.createView(this, quizData, QuizViewMode.TEACHER_PREVIEW);
							baseView.setListQuizPreviewMode(true);
							setContentView(baseView);
					}else{
							questionData = quizData.getQuestion(0);
							baseView = QuizViewBaseFactory.createView(this, quizData, QuizViewMode.TEACHER_PREVIEW);
							baseView.setCreateQuizPreviewMode(true);
							setContentView(baseView);
					}
				}
			} else if(previewType == PreviewType.QUIZ) {
				// Quizzes go through updateQuestion, which also adds listeners and the inflated
				// root layout.
				updateQuestion(0);
			}
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clears the flag set in onCreate and tears down the popup handler shared by QuestionView.
		QuestionView.isActvityWindowAlive = false;
		QuestionView.destroyPopUpHandler();
	}
	
	@Override
	public void quizReceiveFailed()
	{
		Log.e(TAG, "quizReceiveFailed! ");
		finish();
	}
	
	/**
	 * Each question update puts the view back into create-preview mode.
	 */
	class QuestionUpdateListener implements QuizViewBase.IQuestionUpdateListener
	{
		@Override
		public void onQuestionUpdated(int questionIndex)
		{
			baseView.setCreateQuizPreviewMode(true);
		}
		
	}

	@Override
	public void updateCurrentQuestionIndex(int currentIndex) {
		mSelectedQuestionIndex = currentIndex;
	}
	
	/**
	 * Unpacks "12.sqt" in folder "/q/" to "/q/.12/" unless "/q/.12/Quiz.json" already exists, then
	 * parses that file. An unzip error is only printed, and a null parse result leaves the spinner
	 * on screen.
	 */
	private void populateQuizDataForStandalone() {
		String unzippedFolderName = quizFileName.substring(0, quizFileName.indexOf("."));
		Log.d(TAG, "unzippedFolderName " + unzippedFolderName);
		
		// Kept as text and parsed into the quiz id in quizReceiveFinished.
		standAloneQuizID = unzippedFolderName;
		
		String filePath = quizFilePath + "." + unzippedFolderName + "/Quiz.json"; 
		filePathForPreview = quizFilePath + "." + unzippedFolderName + "/";
		Log.d(TAG, "filePath " + filePath);
		Log.d(TAG, "filePathForPreview " + filePathForPreview);
		
		File dirUnzipFile = new File(quizFilePath + "." + unzippedFolderName + "/Quiz.json");
		
		if(dirUnzipFile.exists()) {
			Log.d(TAG, "quiz file was already unzipped!!");
		} else {
    		try {
				Unpackaging.unZip(quizFilePath + quizFileName, quizFilePath + "." + unzippedFolderName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		QuizData q = QuizJsonParser.parseQuizDataFromQuizFile(quizFilePath + "." + unzippedFolderName + "/Quiz.json");
		
		if(q != null) {
			quizData = q;
			quizReceiveFinished(q);
		}
		
	}
	
	/**
	 * Sends a body like {"questions":[{"questionId":42}]} for the selected question; the success
	 * toast is shown from updateResult under QUESTION_COPY.
	 */
	private void copyQuestionToQuizBank() {
		if(quizData != null) {
			int questionId = quizData.getQuestion(mSelectedQuestionIndex).getQuestionId();
			
			try {
				JSONObject copyQuestion = new JSONObject();
				JSONArray questionsArray = new JSONArray();
				JSONObject quest = new JSONObject();
				quest.put("questionId", questionId);
				
				questionsArray.put(quest);
				copyQuestion.put("questions", questionsArray);
				
				QuizServer.getInstance(getApplicationContext()).requestCopyQuestion(copyQuestion.toString(), this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes the selected question's JSON into a staging folder named after its title under the
	 * local quiz bank, copies its images, zips everything into a new package in the bank, and
	 * removes the staging folder once the zip exists.
	 */
	private void copyQuestionToLocalQuizBank() {
		QuestionData questionData = quizData.getQuestion(mSelectedQuestionIndex);
		String quizJsonString = QuizJsonParser.jsonStringForCreateQuestion(questionData);

		if (quizJsonString != null) {
			Log.d(TAG, "Copying quiz - Json string " + quizJsonString.toString());
			String mQuestionFolderPath = Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPathStandAlone("Quiz and poll")  + questionData.getQuestionTitle();
			File quizBankFolder = new File(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPathStandAlone("Quiz and poll"));
			// Both the title folder and the nested title folder must resolve inside the bank
			// folder, so a title containing ".." that leads elsewhere stops the copy before
			// anything is written.
			if (!isInsideFolder(quizBankFolder, new File(mQuestionFolderPath))
					|| !isInsideFolder(quizBankFolder, new File(mQuestionFolderPath + File.separator + questionData.getQuestionTitle() + File.separator))) {
				Log.e(TAG, "invalid question title : " + questionData.getQuestionTitle());
				return;
			}
			String jsonFileName = mQuestionFolderPath + File.separator + "Question.json";
			Log.d(TAG, "Saving quiz jsonFileName " + jsonFileName);
	
			File jsonFile = new File(jsonFileName);
			// An old Question.json is deleted; otherwise creating the nested title folder also
			// creates the staging folder above it, so writeFile has a directory to write into.
			if (jsonFile.exists()) {
				jsonFile.delete();
			} else {
				File baseFolder = new File(mQuestionFolderPath + File.separator + questionData.getQuestionTitle() + File.separator);
				if (!baseFolder.exists()) {
					baseFolder.mkdirs();
				}
			}
	
			FileUtil.writeFile(jsonFileName, quizJsonString.getBytes(Charset.forName("UTF-8")));
	
			// Two parallel lists: each source file and the folder it gets inside the zip, where ""
			// means the zip root. Entries must be added in pairs to stay aligned.
			ArrayList<String> sourcesFilenames = new ArrayList<String>();
			ArrayList<String> sourcesFilenamesNewParent = new ArrayList<String>();
			
			sourcesFilenamesNewParent.add("");
			sourcesFilenames.add(jsonFileName);
			
			if(questionData.getImageUrl() != null && !questionData.getImageUrl().isEmpty()) {
				// The question's image is listed for the zip under the images folder and first
				// copied there from the unzipped quiz.
				sourcesFilenames.add(mQuestionFolderPath + questionData.getImageUrl());
				sourcesFilenamesNewParent.add(QuizFileUtil.IMAGES_FOLDER + File.separator);
				if(copyImageFromQuizFolderToQuestionFolder(questionData.getImageUrl(), mQuestionFolderPath + QuizFileUtil.IMAGES_FOLDER + File.separator)) {
					Log.d(TAG, "copy image succeeded");
				} else {
					Log.d(TAG, "copy image failed");
				}
			}
			
			if(questionData.getExampleList() != null) {
				// Each answer choice with an image is handled the same way as the question image.
				for(ExampleData example : questionData.getExampleList()) {
					if(example.getImageUrl() != null && !example.getImageUrl().isEmpty()) {
						sourcesFilenames.add(mQuestionFolderPath + example.getImageUrl());
						sourcesFilenamesNewParent.add(QuizFileUtil.IMAGES_FOLDER + File.separator);
						if(copyImageFromQuizFolderToQuestionFolder(example.getImageUrl(), mQuestionFolderPath + QuizFileUtil.IMAGES_FOLDER + File.separator)) {
							Log.d(TAG, "copy image succeeded");
						} else {
							Log.d(TAG, "copy image failed");
						}
					}
				}
			}
			
			// The int cast keeps only the low 32 bits of the millisecond time, so the name can be
			// negative.
			String zipFileName = (int) System.currentTimeMillis() + ".sqt";
			String zipFileFullPath = Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPathStandAlone("Quiz and poll") + zipFileName;
	
			Log.d(TAG, "zipFileName " + zipFileName);
			Log.d(TAG, "zipFileFullPath " + zipFileFullPath);
		    
			File zipFile = new File(zipFileFullPath);
			// An older package with the same name is removed before the zip is generated.
			if(zipFile.exists())	zipFile.delete();
			
			boolean result = FileUtil.generateZipFile(sourcesFilenames, sourcesFilenamesNewParent, Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPathStandAlone("Quiz and poll"), zipFileName);
		    
		    // Only a generated zip lets the staging folder be deleted and the success toast be
		    // shown.
		    if(result) {
		    	Log.d(TAG, "zip file was generated, so delete Question.json");
		    	File baseFolder = new File(mQuestionFolderPath);
		    	QuizFileRemover.deleteAllWithSubThings(baseFolder);
		    	
		    	String msgStr = String.format(this.getResources().getString(R.string.question_copied), questionData.getQuestionTitle());
				Toast.makeText(this, msgStr, Toast.LENGTH_LONG).show();
		    } else {
		    	Log.d(TAG, "zip file was not generated!");
		    }
		}
	}
	
	
	/**
	 * Canonical paths resolve ".." and links before comparing. Adding the separator keeps "/bank2"
	 * from counting as inside "/bank", and the base folder itself does not count as inside. An
	 * IOException counts as outside.
	 */
	private static boolean isInsideFolder(File baseFolder, File target) {
		try {
			String basePath = baseFolder.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Searches the unzipped quiz's images folder for a file whose name ends the image URL, so
	 * "images/a.png" matches "a.png", and copies the first match. A missing folder or no match
	 * returns false.
	 */
	private boolean copyImageFromQuizFolderToQuestionFolder(String imageUrl, String targetFolder)
	{
		Log.d(TAG, "copyImageFromQuizFolderToQuestionFolder! imageUrl : " + imageUrl + ", targetFolder + " + targetFolder);
		String quizUnzippedFolderName = quizFileName.substring(0, quizFileName.indexOf("."));
		String imageFolderPath = quizFilePath + "." + quizUnzippedFolderName + File.separator + "images" + File.separator;
		File quizImageFolder = new File(imageFolderPath);
		File[] files = quizImageFolder.listFiles();
		
		if(files != null) {
			for(File file : files) {
				Log.d(TAG, "file.getName() : " + file.getName());
				if(imageUrl.endsWith(file.getName())) {
					File f = new File(targetFolder);
					if(!f.exists()) {
						f.mkdirs();
					}
					
					boolean result = fileCopy(new File(imageFolderPath+file.getName()), targetFolder);
					
					if(result) {
						Log.d(TAG, "return true!");
						return true;
					} else {
						Log.d(TAG, "copying fail! return false!");
						return false;
					}
				}
			}
		}
		
		Log.d(TAG, "return false!");
		return false;
	}

	/**
	 * Copies the file into moveDirPath under the same name with one channel transfer. Any
	 * exception makes it return false; channels and streams are closed in the finally block, and
	 * errors while closing are only printed.
	 */
	private boolean fileCopy(File file, String moveDirPath) {
        boolean isTrue = true;
        FileChannel fcin = null;
        FileChannel fcout = null;
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        
        try {
			inStream = new FileInputStream(file);
			outStream = new FileOutputStream(moveDirPath + File.separator + file.getName());
			
			fcin  = inStream.getChannel();
        	fcout = outStream.getChannel();
        	
        	long size=fcin.size();
			fcin.transferTo(0, size,fcout);
			isTrue = true;
		} catch (Exception e) {
			e.printStackTrace();
			isTrue = false;
		} finally {
        	 try{
        		 if(fcout != null) fcout.close();
                 if(fcin != null) fcin.close();
                 if(outStream != null) outStream.close();
                 if(inStream != null) inStream.close();
        	 } catch(Exception e) {
        		 e.printStackTrace();
        	 }
         }
        return isTrue;
    }
}
