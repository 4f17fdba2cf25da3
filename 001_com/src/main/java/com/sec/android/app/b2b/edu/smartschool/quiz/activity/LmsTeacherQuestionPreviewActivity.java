/*
 * Shows a teacher a preview of one quiz question, fetched either from the server by question id or
 * from a zipped question file on local storage. onCreate shows a spinner and then takes one of two
 * paths. The server path asks QuizServer for the question with this activity as result handler;
 * updateResult stores it and starts a file download that ends in questionReceiveFinished. The
 * local path unzips and parses the file in populateQuestionDataForStandalone. Both paths end in
 * updateQuestion, which builds the question view. Menu items edit, delete or toggle the correct
 * answer, using menu fields set in onCreateOptionsMenu.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CourseMode;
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
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBase;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBaseFactory;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewMode;
import com.sec.android.app.b2b.edu.smartschool.quiz.dialog.YesNoQueryDialog;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.QuestionView;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server replies arrive through updateResult, and the outcome of the question file download
 * arrives through questionReceiveFinished or questionReceiveFailed.
 */
public class LmsTeacherQuestionPreviewActivity extends Activity implements QuizReceiver.IQuestionReceiveObserver, Requester.IResultHandler {

	private static final String TAG = "LmsTeacherQuestionPreviewActivity";

	/**
	 * The single question on screen; null until the server reply or the local parse fills it.
	 */
	private QuestionData questionData;
	private QuizViewBase baseView;
	/**
	 * When true, onCreateOptionsMenu hides delete and edit and leaves only the correct-answer
	 * toggle.
	 */
	private boolean mIsAddFromQuizBank;
	/**
	 * Defaults to 0 when the launching intent has no "questionId" extra; used for server requests
	 * and as the quiz id in FULL_VER_REGULAR mode.
	 */
	private int questionId;
	private LinearLayout mRootView;
	private LinearLayout mRootViewLL;
	private String mQuizTitle;
	private CourseMode courseMode;
	/**
	 * Request code for the question editor; onActivityResult reacts only to this code.
	 */
	public static final int RESULT_QUIZ_POLL_CREATE_QUESTION = 1;
	/**
	 * The local file name up to its first dot, parsed as an int into the quiz id in standalone
	 * mode.
	 */
	private String standAloneQuizID;
	private String quizFilePath;
	/**
	 * Folder holding the unzipped files, e.g. quizFilePath "/q/" and quizFileName "12.zip" give
	 * "/q/.12/".
	 */
	private String filePathForPreview;
	private String quizFileName;
	private String mCourseName;

	private MenuItem mShowCorrectButton;

	/**
	 * Kept across view rebuilds, since updateQuestion reapplies it to every new view.
	 */
	private boolean correctAnswerVisible = false;

	private Menu mMenu;
	private MenuItem mDeleteBtn;
	private MenuItem mEditBtn;

	/**
	 * Fills the whole screen until updateQuestion replaces the content view; it is hidden
	 * explicitly only on a network error.
	 */
	ProgressBar progressBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before makeActionBar, which reads the logo this creates.
		QuizManager.createSchoolLogoImageInstance(this);
		Log.e(TAG, "onCreate");
		setTheme(R.style.Theme_IMS);
		// Static flag shared with QuestionView; onDestroy clears it.
		QuestionView.isActvityWindowAlive = true;
		Intent intent = getIntent();
		questionId = intent.getIntExtra("questionId", 0);
		quizFilePath = intent.getStringExtra("quizFilePath");
		quizFileName = intent.getStringExtra("quizFileName");
		//intends calling from Qz bank while quiz adding process is on running
		mIsAddFromQuizBank = intent.getBooleanExtra("mIsAddFromQuizBank", false);
		// Provisional title; updateQuestion later sets the question's own title.
		if(intent.hasExtra("quizTitle")) {
			mQuizTitle = intent.getStringExtra("quizTitle");
			makeActionBar(mQuizTitle);
		}

		mCourseName = intent.getStringExtra("coursename");
		Log.d(TAG, "mCourseName " + mCourseName);

		LinearLayout emptyLL = new LinearLayout(this);
		progressBar = new ProgressBar(this);
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		emptyLL.addView(progressBar);
		emptyLL.setGravity(Gravity.CENTER);

		setContentView(emptyLL);

		// Inflated now but shown only by updateQuestion, which places the question view inside
		// mRootViewLL.
		mRootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ims_quiz_poll_qvr, null);
		mRootViewLL = (LinearLayout)mRootView.findViewById(R.id.rootView);

		courseMode = QuizManager.getInstance().getCourseMode(getApplicationContext());

		// Both extras null selects the server path; otherwise the local file path runs, which
		// expects quizFileName to contain a dot.
		if (quizFilePath == null && quizFileName == null) {
			QuizServer.getInstance(getApplicationContext()).requestGetQuestion(questionId, this);
		} else {
			//Standalone
			populateQuestionDataForStandalone();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		QuestionView.isActvityWindowAlive = true;
		mMenu = menu;
		getMenuInflater().inflate(R.menu.quiz_poll_question_preview_menu, menu);

		mShowCorrectButton = menu.findItem(R.id.quiz_poll_quiz_preview_show_correct_answer);
		mDeleteBtn = menu.findItem(R.id.course_schedule_quiz_poll_result_delete);
		mEditBtn = menu.findItem(R.id.course_schedule_quiz_poll_result_edit);

		if (mIsAddFromQuizBank) {
			mShowCorrectButton.setVisible(true);
			mDeleteBtn.setVisible(false);
			mEditBtn.setVisible(false); //Activate in case edit is enabled
		} else {
			mShowCorrectButton.setVisible(true);
			mDeleteBtn.setVisible(true);
			mEditBtn.setVisible(true);
		}

		// In FULL_VER_REGULAR mode the items stay disabled here even when a question is present,
		// until questionReceiveFinished enables them.
		if (courseMode == CourseMode.FULL_VER_REGULAR || questionData == null) {
			mShowCorrectButton.setEnabled(false);
			mDeleteBtn.setEnabled(false);
			mEditBtn.setEnabled(false);
		}
		return true;
	}


	//actionbar setting
	private void makeActionBar(String actionBarTitle){
		ActionBar bar = getActionBar();
		bar.setLogo(QuizManager.getSchoolLogoImage());
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		if(actionBarTitle != null){
			TextView appTitle = new TextView(this);
			appTitle.setId(1);
			appTitle.setText(actionBarTitle);
			appTitle.setSingleLine(true);
			appTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			appTitle.setSelected(true);
			appTitle.setTextColor(0xFF482618);
			appTitle.setTextSize(22);
			appTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.MATCH_PARENT));
			appTitle.setGravity(Gravity.CENTER_VERTICAL);
			bar.setCustomView(appTitle);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Launches the editor on the existing question. Standalone mode passes the file
			// locations, and other modes pass the server id and the launching intent's "fileUrl".
			case R.id.course_schedule_quiz_poll_result_edit:
				Bundle args = new Bundle();
				args.putBoolean("isEditMode", true);
				args.putInt("categoryType", questionData.getCategoryType());
				args.putInt("categoryId", questionData.getCategoryId());
				args.putBoolean("CallFromLibraryAssgn", true);
				if (courseMode == CourseMode.STANDALONE_VER) {
					args.putString("quizBaseFolderPath", quizFilePath);
					args.putString("quizFileName", quizFileName);
					args.putString("filePathForPreview", filePathForPreview);
				} else {
					args.putInt("questionId", questionData.getQuestionId());
					args.putString("fileUrl", getIntent().getStringExtra("fileUrl"));
				}
				// The editor is started by implicit action; its result returns to onActivityResult
				// under RESULT_QUIZ_POLL_CREATE_QUESTION.
				Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_QUESTION");
				intent.putExtras(args);
				startActivityForResult(intent, RESULT_QUIZ_POLL_CREATE_QUESTION);
				break;
			case R.id.course_schedule_quiz_poll_result_delete:

				new YesNoQueryDialog(this, getResources().getString(R.string.delete), getResources().getString(R.string.course_question_delete_description), new YesNoQueryDialog.IDialogResult() {
					@Override
					public void handleDialogResult(int result) {
						Log.e(TAG, "handleDialogResult result : " + result);
						// 1 means the user confirmed
						if (result == 1) {
							// Local modes delete both the hidden unzipped folder and the archive,
							// e.g. "/q/.12" and "/q/12.zip", then return RESULT_OK with the
							// original intent. Otherwise the server is asked to delete, and
							// updateResult handles the reply.
							if(quizFileName != null && (courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP)){
								String unzippedFolderName = quizFileName.substring(0 ,quizFileName.indexOf("."));
								File dirUnzipFile = new File(quizFilePath + "." + unzippedFolderName);
								QuizFileRemover.deleteAllWithSubThings(dirUnzipFile);
								QuizFileRemover.deleteAllWithSubThings(new File(quizFilePath + quizFileName));
								setResult(RESULT_OK, getIntent());
								finish();
							}else{
								try {
									// Request body has the form {"questions":[{"questionId":N}]}.
									JSONObject quizDeletionObj = new JSONObject();
									JSONArray elementsArrayObj = new JSONArray();
									JSONObject id = new JSONObject();
									id.put("questionId", questionData.getQuestionId());
									elementsArrayObj.put(id);
									quizDeletionObj.put("questions", elementsArrayObj);
									QuizServer.getInstance(getApplicationContext()).requestRemoveQuestions(quizDeletionObj.toString(), LmsTeacherQuestionPreviewActivity.this);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}).show();

				break;

			case R.id.quiz_poll_quiz_preview_show_correct_answer:
				if (questionData != null) {
					// Flips the flag, then updates the menu icon and title, and the view only if
					// it has been built.
					correctAnswerVisible = (correctAnswerVisible) ? false : true;
					setCorrectAnswerVisible();
					if (baseView != null) {
						baseView.showCorrectAnswer(correctAnswerVisible);
					}
				}
				break;

			case android.R.id.home:
				finish();
				break;
		}
		// Every branch falls through to the superclass call.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void questionReceiveFinished(List<QuestionData> questionsData)  {
		Log.d(TAG, "questionDataReceived()");

		if(questionData != null)
			updateQuestion();

		mShowCorrectButton.setEnabled(true);
		mDeleteBtn.setEnabled(true);
		mEditBtn.setEnabled(true);
	}

	@Override
	public void onDestroy() {
		// Clears the static window flag and QuestionView's popup handler so they do not outlive
		// this screen.
		super.onDestroy();
		QuestionView.isActvityWindowAlive = false;
		QuestionView.destroyPopUpHandler();
	}

	@Override
	public void questionReceiveFailed() {
		Log.e(TAG, "questionReceiveFailed! ");
		finish();
	}

	/**
	 * Wraps the question in a one-question QuizData with the question's id and title, then picks
	 * the view mode and file location by course mode. For any other course mode baseView keeps its
	 * earlier value, which is null on the first call, so nothing is shown.
	 */
	private void updateQuestion () {
		if(questionData != null) {
			makeActionBar(questionData.getQuestionTitle());
			QuizData quizData = new QuizData(questionData.getQuestionId(),questionData.getQuestionTitle(),"", 1 , 0 , 1 );
			quizData.addQuestion(questionData);
			if(courseMode == CourseMode.STANDALONE_VER) {
				try {
					if (standAloneQuizID != null) {
						// A non-numeric file name keeps the question id as the quiz id.
						quizData.setId(Integer.parseInt(standAloneQuizID));
					}
				} catch (NumberFormatException e) {
					Log.d(TAG, "quizReceiveFinished standAloneQuizID exception " + e);
				}
				quizData.setFilePath(filePathForPreview);
				baseView = QuizViewBaseFactory.createView(LmsTeacherQuestionPreviewActivity.this, quizData,
						QuizViewMode.TEACHER_PREVIEW);
			} else if (courseMode == CourseMode.FULL_VER_TEMP) {
				// Files are looked up under external storage, the question folder and the quiz id,
				// e.g. id 7 ends in "7/".
				quizData.setFilePath(Environment.getExternalStorageDirectory()
						+ QuizFileUtil
						.getQuestionFolderPath() + quizData.getId() + File.separator);
				baseView = QuizViewBaseFactory.createView(LmsTeacherQuestionPreviewActivity.this, quizData,
						QuizViewMode.TEACHER_QUESTION_PREVIEW_FULL_VERSION);
			} else if (courseMode == CourseMode.FULL_VER_REGULAR) {
				// Replaces the question's own id with the id this screen was opened with.
				quizData.setId(questionId);
				baseView = QuizViewBaseFactory.createView(LmsTeacherQuestionPreviewActivity.this, quizData,
						QuizViewMode.TEACHER_QUESTION_PREVIEW_FULL_VERSION);
			}
			if(baseView != null) {
				baseView.setCreateQuizPreviewMode(true);
				baseView.showCorrectAnswer(correctAnswerVisible);
				// Keeps preview mode switched on after each question update inside the view.
				baseView.setQuestioUpdateListener(new QuizViewBase.IQuestionUpdateListener() {
					@Override
					public void onQuestionUpdated(int questionIndex) {
						baseView.setCreateQuizPreviewMode(true);
					}
				});

				if (mRootView != null) {
					// Clearing first keeps a rebuild after an edit from stacking a second question
					// view.
					mRootViewLL.removeAllViews();
					mRootViewLL.addView(baseView);
					setContentView(mRootView);
					mRootView.forceLayout();
				} else {
					setContentView(baseView);
					baseView.forceLayout();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,  Intent data) {

		// Only a successful return from the editor triggers a refresh; other results leave the
		// current view unchanged.
		if(resultCode == RESULT_OK){
			switch(requestCode){
				case RESULT_QUIZ_POLL_CREATE_QUESTION:
					Toast.makeText(this, getResources().getString(R.string.quiz_poll_save_successfull), Toast.LENGTH_LONG).show();
					//if Standalone Mode, Found newly Created quiz and call populateQuestionDataForStandalone()
					if (courseMode == CourseMode.STANDALONE_VER) {
						// The editor may return a different file name, which is then unzipped and
						// parsed again.
						if ( data != null && data.hasExtra("quizFileName") == true) {
							quizFileName = data.getStringExtra("quizFileName");
							populateQuestionDataForStandalone();
						}
					} else {
						//Update both name and contents
						QuizServer.getInstance(getApplicationContext()).requestGetQuestion(questionId, this);
					}
					break;
			}
		}
	}

	/**
	 * Derives the folder name from the file name, unzips only when Question.json is missing, and
	 * shows the first parsed question. An IOException while unzipping is only logged and parsing
	 * still runs. get(0) needs the file to hold at least one question.
	 */
	private void populateQuestionDataForStandalone() {
		String unzippedFolderName = quizFileName.substring(0, quizFileName.indexOf("."));
		standAloneQuizID = unzippedFolderName;

		Log.d(TAG, "quizFileName " + quizFileName);
		Log.d(TAG, "quizFilePath " + quizFilePath);
		Log.d(TAG, "unzippedFolderName " + unzippedFolderName);
		Log.d(TAG, "standAloneQuizID " + standAloneQuizID);

		filePathForPreview = quizFilePath + "." + unzippedFolderName + "/";
		Log.d(TAG, "filePathForPreview " + filePathForPreview);

		File dirUnzipFile = new File(quizFilePath + "." + unzippedFolderName + "/Question.json");
		// The object is never null after construction, so the existence check alone decides
		// whether to unzip.
		if (dirUnzipFile != null) {
			if (dirUnzipFile.exists()) {
				Log.d(TAG, "quiz file was already unzipped!!");
			} else {
				try {
					Unpackaging.unZip(quizFilePath + quizFileName, quizFilePath + "." + unzippedFolderName);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		String jsonFilePath = quizFilePath + "." + unzippedFolderName + "/Question.json";
		questionData = QuizJsonParser.parseQuestionDataFromQuestionFile(jsonFilePath).get(0);

		updateQuestion();
	}

	@Override
	public void updateResult(int command, Object resultObject, Object tag) {
		Log.e(TAG, "updateResult!!");
		if (resultObject == null) {
			Log.d(TAG, "LmsTeacherQuestionPreviewActivity resultObject == null");
		} else if (resultObject instanceof NetException) {
			// Handle network error
			NetException ne = (NetException) resultObject;
			Log.e(TAG, "NetException\n" + "HttpResCode : " + ne.getHttpResCode()
					+ "\nErrorCode : " + ne.getCode() + "\nMessage : " + ne.getMessage()
					+ "\nOption : " + ne.getOp());

			if(progressBar != null)
				progressBar.setVisibility(View.GONE);

			switch (command) {
				case RequestURL.QUIZ_DELETE :
					Log.e(TAG, "Quiz delete failed!");
					// An incorrect-password code gets its own message; every other error code gets
					// the generic delete failure message.
					if (ne.getCode() == NetException.RESPONSECODE_INCORRECT_PASSWORD) {
						Toast.makeText(this, R.string.quiz_delete_failed_incorrect_password, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, R.string.quiz_delete_failed, Toast.LENGTH_LONG).show();
					}
					break;
			}
		} else if (resultObject != null) {
			// Get response object
			QuizResponseObject resp = (QuizResponseObject) resultObject;
			switch (command) {
				case RequestURL.QUESTION_DELETE :
					// Success closes the screen with RESULT_OK; any other result code keeps it
					// open with a toast.
					if (resp.getResultCode() == NetException.RESPONSECODE_OK) {
						setResult(RESULT_OK, getIntent());
						finish();
					} else {
						Toast.makeText(this, R.string.question_delete_failed, Toast.LENGTH_LONG).show();
					}
					break;
				case RequestURL.GET_QUESTION:
					// A null question leaves the spinner showing with nothing more requested.
					QuestionData question = resp.getQuestion();
					if (question != null) {
						questionData = question;

						QuizReceiver quizReceiver = new QuizReceiver(getApplicationContext());
						String fileURL = question.getFileUrl();
						Log.d(TAG, "fileURL " + fileURL);
						// The question's files are downloaded by questionId and URL; completion
						// calls questionReceiveFinished, which renders the stored questionData.
						quizReceiver.downloadQuestions(getApplicationContext(), questionId, fileURL, true, this);
					}

					break;
				default :
					break;
			}
		}
	}


	/**
	 * Swaps the toggle's icon and title to match correctAnswerVisible; this relies on mMenu having
	 * been set in onCreateOptionsMenu.
	 */
	private void setCorrectAnswerVisible() {

		if (correctAnswerVisible) {
			mMenu.findItem(R.id.quiz_poll_quiz_preview_show_correct_answer).setIcon(R.drawable.quiz_actionbar_icon_hidecorrectanswer);
			mMenu.findItem(R.id.quiz_poll_quiz_preview_show_correct_answer).setTitle(getResources().getString(R.string.quiz_poll_hide_correct_answer));
		} else {
			mMenu.findItem(R.id.quiz_poll_quiz_preview_show_correct_answer).setIcon(R.drawable.quiz_actionbar_icon_showcorrectanswer);
			mMenu.findItem(R.id.quiz_poll_quiz_preview_show_correct_answer).setTitle(getResources().getString(R.string.quiz_poll_show_correct_answer));
		}
	}

}
