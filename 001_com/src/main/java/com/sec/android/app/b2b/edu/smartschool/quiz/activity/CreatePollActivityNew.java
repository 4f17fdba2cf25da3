/*
 * Creates or edits a single-question poll, keeps its files in an unpacked working folder
 * (Quiz.json plus an images folder), and packs that folder into a .spl archive. onCreate reads
 * intent extras and loads the poll from QuizModel, a quiz-bank archive or the server; server
 * replies arrive in updateResult and quizReceiveFinished. The type spinner rebuilds the answer
 * editor, and image picks travel from the Handler to InsertImagePopup and back into the folder.
 * Save and Start both validate, confirm in SaveQuizDialog, then run savePoll and savePollJson.
 * Depending on course mode and caller flags, the result either updates QuizModel or is uploaded to
 * the server.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnUploadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CourseMode;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileRemover;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizModel;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.Unpackaging;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.Requester;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.ImageUtil;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsCreateQuizActivity.SAVE_STATUS;
import com.sec.android.app.b2b.edu.smartschool.quiz.dialog.InsertImagePopup;
import com.sec.android.app.b2b.edu.smartschool.quiz.dialog.SaveQuizDialog;
import com.sec.android.app.b2b.edu.smartschool.quiz.dialog.SaveQuizDialog.IDialogResult;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.AutoResizeTextView;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;
import com.sec.android.app.b2b.edu.smartschool.quiz.view.QuestionViewBase;
import com.sec.android.app.b2b.edu.smartschool.quiz.view.QuestionViewBaseFactory;
import com.sec.android.app.b2b.edu.smartschool.quiz.view.QuizPollSpinnerListAdapter;
import com.sec.android.app.b2b.edu.smartschool.quiz.view.SingleMultiChoiceQuestionView;
import com.sec.android.app.b2b.edu.smartschool.quiz.view.ViewInterfaceMgr;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// InstantPoll  Create and Edit Dialog Layout Class

public class CreatePollActivityNew extends Activity implements
															OnClickListener,
															ViewInterfaceMgr.IViewController,
															TimePickerDialog.ITimePickerDialogResultListener,
															Requester.IResultHandler,
														 	QuizReceiver.IQuizReceiveObserver {

    private static final String TAG = "CreatePollActivity";


	/**
	 * Pixel cap for answer-option images, chosen in copyImageSelected when the pick is an example
	 * image. doCopy checks the width against it first, then the height, and scales down while
	 * keeping the aspect ratio.
	 */
	private static final int ANSWER_OPTION_IMAGE_MAX_SIZE = 388;
	/**
	 * Pixel cap for the question image, used by doCopy in the same width-then-height way as the
	 * answer-option cap.
	 */
	private static final int QUESTION_IMAGE_MAX_SIZE = 550;

	/**
	 * Root view inflated in onCreate; initTypeSpinner finds the type spinner in it, and the
	 * add-image click takes the window token from it to hide the keyboard.
	 */
	private View mCreatePollView;

	/**
	 * Base context used to build the answer editor through QuestionViewBaseFactory and the intent
	 * for the playing activity.
	 */
	private Context mContext;

	// Bar Item
	private Button mLogoButton;
	private Button mStartButton;
	private Button mCancelButton;
	private Button mSaveButton;
	private TextView dialogTitle;	//instant poll dialog title

	private ProgressBar mProgressbar;

	// Poll Qustion Bar
	public static final String CALL_FROM_ASSIGNMENT = "CallFromAssignment";
	public static final String CALL_FROM_LIBRARY = "CallFromLibrary";
	/**
	 * Absolute path of the unpacked working folder, ending in a separator; relative image URLs and
	 * Quiz.json are appended to it. It stays empty until onCreate picks a folder, and cancelling
	 * deletes whatever it points at.
	 */
	private String mPollFolderPath = "";
	/**
	 * Storage-relative folder that holds the .spl archives. It is set as a side effect of
	 * getPollDirectoryPath or populateQuizDataForQuizBank, and the external storage directory is
	 * put in front of it when zipping, renaming or unzipping.
	 */
	private String mPollBaseFolderPath;
	/**
	 * Title the working folder was named after. savePollJson compares it with the chosen archive
	 * name to decide whether to rename the folder and delete the old archive.
	 */
	private String mPollTitleString;
	private EditText mPollTitle;

	// MainBody
	private FrameLayout mQuestionExampleLayout;
	private ScrollView rootScrollView;
	private RelativeLayout mQuestionExampleQuestionLayout;

	// Question Image
	private RelativeLayout mQuestionImageLayout;
	private ImageView mQuestionImage;
	private ImageView mQuestionRemoveImage;

	private Handler mHandler;

	private InsertImagePopup mInserImagePopup;
	private QuestionViewBase mQuestionBase;

	// Question Main Body
	private EditText mQuestionDescription;

	private ImageView mAddImageButton;
	
	/**
	 * Path of the question image relative to mPollFolderPath, for example the images folder plus a
	 * numbered file name. The empty string means there is no question image.
	 */
	private String mQuestionImageUri = "";

	private Spinner typeSpinner;
	private QuizPollSpinnerListAdapter typeAdapter;
	
	private Spinner pollTimeLimitSpinner;
	private QuizPollSpinnerListAdapter pollTimeLimitAdapter;
	
	/**
	 * Group names for a group poll. Each index pairs with the same index in groupThumbnailInfo,
	 * and updateGroupPoll turns each pair into one answer option.
	 */
	private ArrayList<String> groupInfo;
	private ArrayList<String> groupThumbnailInfo;
	
	/**
	 * Labels for the time-limit spinner. Entry 9 is the custom slot, and timePickerDialogResult
	 * overwrites that label with the chosen minutes.
	 */
	private String[] timeArray;

	TimePickerDialog mTimePickerDialog;

	private boolean mIsEditMode;
	private boolean mCallFromAssgn;
	private boolean mCallFromLibrary;

	/**
	 * Set to true only by startPoll after Start is confirmed, and cleared by both confirmation
	 * dialogs. savePollJson and the server callbacks read it to choose between returning to the
	 * caller and launching playback.
	 */
	private boolean mIsStartPoll = false;
	
	private int mEditQuestionTemplate;

	/**
	 * Copy of the playQuiz flag from the last upload. The copy-to-quiz-bank reply reads it, and
	 * that reply arrives after uploadQuizIntoServer has returned.
	 */
	private boolean mIsPayingMode = false;

	/**
	 * Positions handed in by the caller (1 when absent) and passed back unchanged in the result of
	 * a local save.
	 */
	private int mSelectedGroupPosition;
	private int mSelectedChildPosition;
	
	/**
	 * Id of the quiz fetched in updateResult. quizReceiveFinished stamps it onto the downloaded
	 * data before a group poll is played.
	 */
	private int mNewPollId;

	private boolean isGroupPoll;

	/**
	 * Boolean state reported by SaveQuizDialog. After a successful upload, a value of true makes
	 * the callback run copyQuizToQuizBank before finishing or fetching.
	 */
	protected boolean mIsCopyToQuiz;

	private QuestionViewBase.QUESTION_TYPE mQuestType;
	private QuestionData mQuestionData;
	private QuizData mPollData;
	
	/**
	 * Time limit in minutes, 0 for the first spinner entry. The spinner listener, setTimePosition,
	 * customTimeSave and the time picker keep it current, and savePoll writes it into the poll.
	 */
	private int mTimeLimit = 0;

	/**
	 * -1 means the server has not assigned an id yet. In local modes onCreate replaces it with a
	 * timestamp-derived id, and a server upload may replace the poll's id with the returned one.
	 */
	private int mPollId = -1;

	/**
	 * Index of this poll in QuizModel, or -1 when it is not stored there. A local save in edit
	 * mode writes back at this index.
	 */
	private int mPollIndex = -1;

	/**
	 * Defaults to 3. uploadQuizIntoServer sends moduleId when the value is 3 and categoryId
	 * otherwise, and it forces the value to 1 in FULL_VER_TEMP mode.
	 */
	private int mCategoryType = 3;

	private int mCategoryId = -1;

	/**
	 * Course mode read once in onCreate. Some later checks call getCourseMode again instead of
	 * reading this field.
	 */
	private CourseMode courseMode;

	/**
	 * Container of the custom-minutes box. It is visible only while spinner position 9 is
	 * selected, and customTimeSave reads the box only then.
	 */
	private RelativeLayout customTimeLayout;

	private EditText customTime;

	private int mModuleId = -1;

	/**
	 * Course name from the intent. It selects the standalone quiz folder, and when it is empty
	 * getPollDirectoryPath drops the last character of that folder's path for the base path.
	 */
	private String mCourseName ="";
	
	/**
	 * Set when an edited question has template 5. It makes loadExampleLayout build the
	 * edited-drawing view and makes fillWidgetResource lock the type, time, text and image
	 * controls.
	 */
	private boolean isDrawingPollEdited = false;

	/**
	 * Builds an empty poll with id -1 and a time limit of 0. It also moves the time spinner back
	 * to its first entry so the widget matches the data, and tags the poll with the intent's
	 * category.
	 */
	private QuizData createDefaultPollData() {
		pollTimeLimitSpinner.setSelection(0);
		mTimeLimit = 0;
		QuizData quiz = new QuizData(-1, "", "", 0, mTimeLimit, 2);
		quiz.setCategoryId(mCategoryId);
		quiz.setCategoryType(mCategoryType);
		return quiz;
	}

	/**
	 * Builds an empty question with id -1 and a null example list, tagged with the intent's
	 * category type and id.
	 */
	private QuestionData createDefaultQuestionData() {
		Log.d(TAG, "[+]  createDefaultQuestionData");
		QuestionData question = new QuestionData(-1, "", "", "", null, 2, 1);
		question.setCategoryId(mCategoryId);
		question.setCategoryType(mCategoryType);
		Log.d(TAG, "[-]  createDefaultQuestionData");
		return question;
	}

	/**
	 * Copies intent extras into fields and falls back to defaults for missing keys: -1 for ids and
	 * index, 3 for category type, 1 for positions, false for edit mode. With no extras at all
	 * nothing is assigned, so the field initialisers stay and the title string stays null.
	 */
	private void initDataFromIntent(){
		//Get the QuizPollID from intent. If its -1 then its a new poll else its a edit poll
		Intent intent = getIntent();
		Log.d(TAG, "[+] initDataFromIntent");
		Bundle bundle = intent.getExtras();
		if(bundle != null) {
			if(bundle.containsKey("moduleId")){
				mModuleId = bundle.getInt("moduleId",-1);
			}
			if(bundle.containsKey("QuizPollID")){
				mPollId = bundle.getInt("QuizPollID");
			}
			else {
				mPollId = -1;
			}

			if(bundle.containsKey("QuizPollIndex")){
				mPollIndex = bundle.getInt("QuizPollIndex");
			}
			else {
				mPollIndex = -1;
			}
			if(bundle.containsKey("categoryType")) {
				mCategoryType = bundle.getInt("categoryType");
			}
			else {
				mCategoryType = 3;
			}
			if(bundle.containsKey("categoryId")) {
				mCategoryId = bundle.getInt("categoryId");
			}
			else {
				mCategoryId = -1;
			}

			Log.d(TAG, "mModuleId : " + mModuleId);
			Log.d(TAG, "mCategoryType : " + mCategoryType);
			Log.d(TAG, "mCategoryId : " + mCategoryId);

			if (bundle.containsKey("isEditMode")) {
				mIsEditMode = bundle.getBoolean("isEditMode");
			}else{
				mIsEditMode = false;
			}

			if (bundle.containsKey("courseName")){
				mCourseName = bundle.getString("courseName");
			}
			
			if (bundle.containsKey("groupPosition")){
				mSelectedGroupPosition = bundle.getInt("groupPosition");
			} else {
				mSelectedGroupPosition = 1;
			}
			
			if (bundle.containsKey("childPosition")){
				mSelectedChildPosition = bundle.getInt("childPosition");
			} else {
				mSelectedChildPosition = 1;
			}
			
			if(bundle.containsKey("newPollNumber")){
				int pollNumber = bundle.getInt("newPollNumber");
				// The default title is the localized create-poll string. For example,
				// newPollNumber 3 gives that string followed by " 3".
				mPollTitleString = getString(R.string.course_overview_create_poll)+" "+pollNumber;
			}else{
				mPollTitleString = getString(R.string.course_overview_create_poll);
			}

			if(bundle.containsKey("isGroupPoll")) {
				isGroupPoll = bundle.getBoolean("isGroupPoll");
				Log.d(TAG, "isGroupPoll : " +isGroupPoll);
				
				// A group poll replaces the default title with pollTitle and loads the group name
				// and thumbnail lists used later by updateGroupPoll.
				if(isGroupPoll) {
					String title = bundle.getString("pollTitle");
					mPollTitleString = title;
					Log.d(TAG, "title : " +title);

					groupInfo = bundle.getStringArrayList("groupNameInfo");
					groupThumbnailInfo =bundle.getStringArrayList("groupThumbnailInfo");
				}
			}

			if(bundle.containsKey(CALL_FROM_ASSIGNMENT)){
				mCallFromAssgn = bundle.getBoolean(CALL_FROM_ASSIGNMENT);
			}
			if(bundle.containsKey(CALL_FROM_LIBRARY)){
				mCallFromLibrary = bundle.getBoolean(CALL_FROM_LIBRARY);
			}

			Log.d(TAG, "mCallFromLibrary : " + mCallFromLibrary + ", mCallFromAssgn : " + mCallFromAssgn);

			Log.d(TAG, "isGroupPoll : " + isGroupPoll);
			Log.d(TAG, "groupInfo : " + groupInfo);
			Log.d(TAG, "groupThumbnailInfo : " + groupThumbnailInfo);
			Log.d(TAG, "[-] initDataFromIntent");
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature is called before setContentView, because window features cannot be
		// requested once content is set.
		super.onCreate(savedInstanceState);

		Log.d(TAG, "[+]  onCreate");

		// The logo image must exist before initWidgetResource puts it on the logo button;
		// onDestroy releases it.
		QuizManager.createSchoolLogoImageInstance(this);

		mContext = getBaseContext();
		mEditQuestionTemplate = 1;
		
		courseMode=getCourseMode();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setFinishOnTouchOutside(false);
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCreatePollView = inflater.inflate(R.layout.ims_poll_create_fragment, null);
		setContentView(mCreatePollView);

		mHandler = createHandler();
		
		// The single-pass do/while lets a missing intent break out before any data or widget
		// setup.
		do {

			if(getIntent() == null) {
				Log.e(TAG, "intent is null!!");
				break;
			}

			initDataFromIntent();

			initWidgetResource(mCreatePollView);

			// Creating/Editing of Instant Poll
			Log.d(TAG, "ONCREATE mIsEditMode " + mIsEditMode + " mPollId " + mPollId);



			EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.ASSESSMENT_CREATE_EDIT_ASSESSMENT_IN_IMS);

			// Edit mode hides the form behind the progress bar until data is ready;
			// updatePollLayout shows the form again.
			if (mIsEditMode) {
				Log.d(TAG, "[+] mIsEditMode");
				mProgressbar.setVisibility(View.VISIBLE);
				rootScrollView.setVisibility(View.INVISIBLE);
				// Local modes (standalone, or temp mode not opened from the library) take the poll
				// from QuizModel by index, or from a quiz-bank archive. The folder name is the
				// part of the saved file path between the last dot and the last separator.
				if (courseMode == CourseMode.STANDALONE_VER|| (courseMode == CourseMode.FULL_VER_TEMP && !mCallFromLibrary)) {
					Log.d(TAG, "[+] StandAlone");
					if (mPollIndex != -1) {
						Log.d(TAG, "[+] mPollIndex != -1");
						mPollData = QuizModel.getInstance().getQuizData(mPollIndex);
						String quizFolderPath = getQuizFolderNameFromPath(mPollData.getFilePath());
						mPollFolderPath = getPollDirectoryPath(quizFolderPath);
						updatePollLayout();
						fillWidgetResource();
					}else if(getIntent().getBooleanExtra("fromQuizBank", false) ){
						Log.d(TAG, "[+]  ");
						mCallFromLibrary = true;
						populateQuizDataForQuizBank();
						updatePollLayout();
						fillWidgetResource();
					}
					mPollTitleString = mPollData.getTitle();
					Log.d(TAG, "[-] StandAlone");
				} else { // else regular, temp in library
					Log.d(TAG, "[+] FULL VERSION");
					// Server-backed modes look the poll up by id. If the cached poll has no first
					// question, or no poll is cached, requestGetQuiz fetches it, and the form is
					// filled later in quizReceiveFinished.
					mPollIndex = QuizModel.getInstance().findIndexById(mPollId);
		            
		            if(mPollIndex != -1)
		            	mPollData = QuizModel.getInstance().getQuizData(mPollIndex);

		            Log.d(TAG, "mPollData " + mPollData);
		            if(mPollData != null){
		            	
						if (mPollData.getQuestion(0) != null) {
							mPollFolderPath = getPollDirectoryPath(String.valueOf(mPollData.getId()));
							updatePollLayout();
							fillWidgetResource();
							mPollTitleString = mPollData.getTitle();
						}else{
							QuizServer.getInstance(getApplicationContext()).requestGetQuiz(mPollId, this);
						}
						
		            }else{
		            	QuizServer.getInstance(getApplicationContext()).requestGetQuiz(mPollId, this);
		            }
					Log.d(TAG, "[-] FULL VERSION");
				}
				Log.d(TAG, "[-] mIsEditMode");
			} else {
				Log.d(TAG, "[+] CreateMode");
				// Create mode. Local modes use the current time cast to int (its low 32 bits) as
				// the poll id, while server modes keep -1 until the upload reply supplies an id.
				int pollId = (int) System.currentTimeMillis();
				if (getCourseMode() == CourseMode.STANDALONE_VER || (courseMode == CourseMode.FULL_VER_TEMP && !mCallFromLibrary)) {
					mPollId = pollId;
				} else {
					mPollId = -1;
				}

				// Any existing folder named after the default title is deleted with its contents
				// before the empty working folder is created.
				mPollFolderPath = makePollDirectory();
				mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_TRUE_AND_FALSE;
				updatePollLayout();
				initTypeSpinner();
				// The tag marks the following selection as programmatic, so the type listener
				// keeps the example list instead of clearing it.
				typeSpinner.setTag(Boolean.valueOf(false));
				typeSpinner.setSelection(mQuestType.ordinal());
				// Group polls switch to single choice with one option per group. The tag is set
				// again so the listener keeps those options when the selection lands.
				if (isGroupPoll) {
					updateGroupPoll();
					mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SINGLE_CHOICE;
					typeSpinner.setTag(Boolean.valueOf(false));
					typeSpinner.setSelection(mQuestType.ordinal());
				} 
				Log.d(TAG, "[-] CreateMode");
			}

			// Passed into both confirmation dialogs. It is false in standalone mode or when opened
			// from the library, and true otherwise.
			if (courseMode == CourseMode.STANDALONE_VER || mCallFromLibrary){
				mIsMoveToCheckShownWhenSave = false;
			}else{
				mIsMoveToCheckShownWhenSave = true;
			}

			// The image popup reports picks to insertImageListener. onActivityResult forwards
			// gallery or camera results to the popup's handler.
			mInserImagePopup = new InsertImagePopup(this, insertImageListener);

			Log.d(TAG, "ONCREATE mReferenceFolderPath " + mPollFolderPath);

			Log.d(TAG, "[-]  onCreate");
		} while (false);
	}

	/**
	 * Builds one answer option per group: order number and id equal the list index, the
	 * description is the group name, and a non-null thumbnail is copied into the images folder at
	 * answer size. groupThumbnailInfo must be at least as long as groupInfo. The poll's quiz form
	 * is then set to 2, and the question gets the fixed group-poll prompt.
	 */
	private void updateGroupPoll() {
		Log.d(TAG, "[+]  updateGroupPoll");

		if(mQuestionData != null) {
			ArrayList<ExampleData> exampleList = new ArrayList<ExampleData>();
			for	(int i = 0; i < groupInfo.size(); i++) {
				String groupName = groupInfo.get(i);
				String thumbNailPath = groupThumbnailInfo.get(i);
				Log.d(TAG, "updateGroupPoll groupName " + groupName +
						" thumbNailPath " + thumbNailPath);

				ExampleData exampleData = new ExampleData();
				exampleData.setOrderNo(i);
				exampleData.setId(i);
				if (thumbNailPath != null) {
					String path = copyImageSelected(thumbNailPath, true);
					Log.d(TAG, "updateGroupPoll path " + path);
					exampleData.setImageUrl(path);
				}
				exampleData.setDescription(groupName);
				exampleList.add(exampleData);
			}
			mPollData.setQuizForm(2);
			mQuestionData.setQuestionText(getResources().getString(R.string.group_poll_question));
			mQuestionData.setExampleList(exampleList);
			mQuestionDescription.setText(getResources().getString(R.string.group_poll_question));
		}
		Log.d(TAG, "[-]  updateGroupPoll");
	}

	/**
	 * Asks QuizManager on every call instead of reading the cached courseMode field.
	 */
	private CourseMode getCourseMode() {
		Log.d(TAG, "[+]  getCourseMode");
		return QuizManager.getInstance().getCourseMode(getApplicationContext());
	}

	/**
	 * Shows the form and points mQuestionData at the poll's first question. A loaded poll must
	 * have that question, because its template is read at once; with no poll, empty poll and
	 * question objects are created and the poll takes mPollId.
	 */
	private void updatePollLayout() {

		Log.d(TAG, "[+]  updatePollLayout");
		mProgressbar.setVisibility(View.GONE);
		rootScrollView.setVisibility(View.VISIBLE);

		Log.d(TAG, "updatePollLayout mPollData " + mPollData);
		if (mPollData != null) {
			mQuestionData = mPollData.getQuestion(0);
			mEditQuestionTemplate = mQuestionData.getQuestionTemplate();
		} else {
			mPollData = createDefaultPollData();
			mQuestionData = createDefaultQuestionData();
			mPollData.setId(mPollId);
		}
		Log.d(TAG, "[-]  updatePollLayout");
	}


	/**
	 * Creates the working folder for a new poll, named after mPollTitleString. Any existing folder
	 * of that name is deleted first, and the method returns the folder's absolute path.
	 */
	private String makePollDirectory() {
		Log.d(TAG, "[+]  makePollDirectory");
		
		String quizFolderPath=getPollDirectoryPath(mPollTitleString);
		File quizFolder = new File(quizFolderPath);
		if(quizFolder.exists()) {
			QuizFileRemover.deleteAllWithSubThings(quizFolder);
		}
		quizFolder.mkdirs();
		Log.d(TAG, "[-]  makePollDirectory");
		Log.d(TAG, "makePollDirectory " + quizFolderPath);
		return quizFolderPath;
	}
	
	/**
	 * Returns the external storage path, then the base folder, then the poll folder, ending in a
	 * separator, and sets mPollBaseFolderPath as a side effect. Local modes put a dot before the
	 * folder name, which hides it under the Unix convention, so "Poll 3" becomes ".Poll 3/";
	 * server modes use the name as given.
	 */
	private String getPollDirectoryPath(String pollTitle){
		if ((courseMode == CourseMode.STANDALONE_VER)
				|| (courseMode == CourseMode.FULL_VER_TEMP && !mCallFromLibrary)) {
			Log.d(TAG, "[+]  getPollDirectoryPath  STANDALONE");
			String tempStr = QuizFileUtil.getQuizFolderPathStandAlone(mCourseName);
			if("".equals(mCourseName)){
				mPollBaseFolderPath = tempStr.substring(0,tempStr.length()-1);
			}else{
				mPollBaseFolderPath = tempStr;
			}
			Log.d(TAG, "QUIZ_FOLDER_PATH : " + mPollBaseFolderPath );
			Log.d(TAG, "[-]  getPollDirectoryPath  STANDALONE");
			return Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPathStandAlone(mCourseName) + "." + pollTitle + File.separator;
		} else {
			mPollBaseFolderPath = QuizFileUtil.getQuizFolderPath();
			return Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPath() + pollTitle + File.separator;
		}
	}

	@Override
	public void onPause() {
		Log.d(TAG, "[+]  onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "[+]  onResume");
		super.onResume();
	}

	/**
	 * Back is handled on key release by cancelling. Cancelling discards the working folder (and
	 * re-unpacks it in edit mode) before finishing; other keys get default handling.
	 */
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Log.d(TAG, "[+]  onKeyUp KeyEvent.KEYCODE_BACK");
				cancelCreatePollAndFinish();
				handled = true;
				break;
			default:
				handled = super.onKeyUp(keyCode, event);
				break;
		}
		return handled;
	}

	/**
	 * Pushes the loaded poll into the widgets: time spinner, type spinner, question text, title
	 * and question image. Templates 1 to 4 map to true/false, single, multi and short answer.
	 * Template 5 is shown as single choice and sets isDrawingPollEdited, and any other value falls
	 * back to true/false.
	 */
	private void fillWidgetResource() {
		Log.d(TAG, "[+]  fillWidgetResource");

		setTimePosition();

		Log.d(TAG, "fillWidgetResource mQuestionData.getQuestionTemplate() " +  mQuestionData.getQuestionTemplate());
		if (1 == mQuestionData.getQuestionTemplate()) {
			mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_TRUE_AND_FALSE;
		} else if (2 == mQuestionData.getQuestionTemplate()) {
			mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SINGLE_CHOICE;
		} else if (3 == mQuestionData.getQuestionTemplate()) {
			mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_MULTI_CHOICE;
		} else if (4 == mQuestionData.getQuestionTemplate()) {
			mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SHORT_ANSWER;
		} else if (5 == mQuestionData.getQuestionTemplate()) {
			mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SINGLE_CHOICE;
			isDrawingPollEdited = true;
		} else {
			mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_TRUE_AND_FALSE;
		}
		initTypeSpinner();
		final int value = mQuestType.ordinal();

		// Marks the selection as programmatic so the listener keeps the options loaded from the
		// file.
		typeSpinner.setTag(Boolean.valueOf(false));
		typeSpinner.setSelection(mQuestType.ordinal());

		Log.d(TAG, "fillWidgetResource value " + value + " mQuestionDat mQuestType " + mQuestType);
		mQuestionDescription.setText(mQuestionData.getQuestionText());
		mPollTitle.setText(mPollData.getTitle());

		Log.d(TAG, "fillWidgetResource mQuestionData.getImageUrl() " +mQuestionData.getImageUrl());
		// The image URL is relative to the working folder. The first decode reads only the bounds
		// to get a sample size for roughly 432 by 184; the second decode loads the reduced bitmap,
		// so a large photo is never held at full size.
		if(mQuestionData.getImageUrl() != null)
		{
			if(!mQuestionData.getImageUrl().isEmpty()) {
				Log.d(TAG, "[+]  fillWidgetResource IMAGE FILL");
				String imagePath = mPollFolderPath + mQuestionData.getImageUrl();
				Log.d(TAG, "fillWidgetResource imagePath " +imagePath);

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				BitmapFactory.decodeFile(imagePath, options);
				options.inSampleSize = ImageUtil.calculateInSampleSize(options, 432, 184);
				Log.d(TAG, "options.inSampleSize  " + options.inSampleSize);
				options.inJustDecodeBounds = false;

				Bitmap imageBmp = BitmapFactory.decodeFile(imagePath, options);
				mQuestionImage.setImageBitmap(imageBmp);
				mQuestionImageUri = mQuestionData.getImageUrl();
				mQuestionImageLayout.setVisibility(View.VISIBLE);
				Log.d(TAG, "[-]  fillWidgetResource IMAGE FILL");
			}else{
				mQuestionImageLayout.setVisibility(View.GONE);
			}
		}

		// Library and course callers only save, so Start stays hidden after a reload as well.
		if(mCallFromLibrary || mCallFromAssgn){
			mStartButton.setVisibility(View.GONE);
		}

		// An edited drawing poll cannot change its type, time, text or question image.
		if(mIsEditMode && isDrawingPollEdited){
			typeSpinner.setEnabled(false);
			pollTimeLimitSpinner.setEnabled(false);
			mQuestionDescription.setEnabled(false);
			mAddImageButton.setClickable(false);
			mQuestionExampleQuestionLayout.setEnabled(false);
		}

		Log.d(TAG, "[-]  fillWidgetResource");
	}

	/**
	 * Maps the stored minutes to a spinner position: 0, 5, 10 up to 40 go to positions 0 to 8, and
	 * any other value goes to 9, the custom entry. For example, 45 selects position 9 and writes
	 * 45 into the custom box. The spinner listener later reacts to this selection and sets
	 * mTimeLimit again.
	 */
	private void setTimePosition() {
		mTimeLimit = mPollData.getTimeLimit();
		Log.d(TAG, "[+]  setTimePosition");
		int timeLimitPosition= 9;
		switch(mTimeLimit){
		case 0:
			timeLimitPosition= 0;
			break;
		case 5:
			timeLimitPosition= 1;
			break;
		case 10:
			timeLimitPosition= 2;
			break;
		case 15:
			timeLimitPosition= 3;
			break;
		case 20:
			timeLimitPosition= 4;
			break;
		case 25:
			timeLimitPosition= 5;
			break;
		case 30:
			timeLimitPosition= 6;
			break;
		case 35:
			timeLimitPosition= 7;
			break;
		case 40: 
			timeLimitPosition = 8;
			break;
		}
		pollTimeLimitSpinner.setSelection(timeLimitPosition);
		if (timeLimitPosition == 9) {
			customTime.setVisibility(View.VISIBLE);
			if(mTimeLimit == 0) {
				mTimeLimit = 1;
			}
			customTime.setText(Integer.toString(mTimeLimit));// Minimum should be 1
		}
		Log.d(TAG, "[-]  setTimePosition");
	}

	/**
	 * Looks up the fixed widgets and attaches their listeners; the type spinner is set up
	 * separately by initTypeSpinner once the question type is known. It must run after
	 * initDataFromIntent, because the dialog title, poll title and Start visibility depend on
	 * intent values.
	 */
	private void initWidgetResource(View createPollView) {
		Log.d(TAG, "[+]  initWidgetResource");


		dialogTitle = (TextView) createPollView.findViewById(R.id.question_listview_list_view_title_text);
		if (mIsEditMode) {
			dialogTitle.setText(R.string.ims_poll_edit_instant_poll);
			this.setTitle(R.string.ims_poll_edit_instant_poll);
		} else {

			dialogTitle.setText(R.string.ims_poll_create_instant_poll);
			this.setTitle(R.string.ims_poll_create_instant_poll);
		}


		rootScrollView =(ScrollView) createPollView.findViewById(R.id.root_layout);

		mQuestionExampleLayout = (FrameLayout) createPollView.findViewById(R.id.customlayout);

		mQuestionExampleQuestionLayout = (RelativeLayout) createPollView.findViewById(R.id.ims_poll_Create_fragment_question_layout);

		// Tapping anywhere in the question area focuses the description and opens the keyboard.
		mQuestionExampleQuestionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "[+]  mQuestionExampleQuestionLayout CLICK");
				mQuestionDescription.requestFocus();
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(mQuestionDescription, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		mProgressbar = (ProgressBar) createPollView.findViewById(R.id.create_poll_progressbar);

		mLogoButton = (Button) createPollView.findViewById(R.id.create_poll_logo);
		mLogoButton.setCompoundDrawables(QuizManager.getArrowSchoolLogoImage(), null, null, null);
		mLogoButton.setOnClickListener(this);

		mStartButton = (Button) createPollView.findViewById(R.id.create_poll_start_button);
		mStartButton.setOnClickListener(this);

		if (mCallFromLibrary || mCallFromAssgn) {
			mStartButton.setVisibility(View.GONE);
		}

		mCancelButton = (Button) createPollView.findViewById(R.id.create_poll_cancel_button);
		mCancelButton.setOnClickListener(this);

		mSaveButton = (Button) createPollView.findViewById(R.id.create_poll_save_button);
		mSaveButton.setOnClickListener(this);

		mPollTitle = (EditText) createPollView.findViewById(R.id.poll_title);
		mPollTitle.setText(mPollTitleString);

		mQuestionDescription =(EditText) createPollView.findViewById(R.id.question_edittext);

		mAddImageButton =(ImageView) createPollView.findViewById(R.id.poll_add_question_image_icon);
		// Hides the keyboard, then asks mHandler to show the image popup 150 ms later, anchored to
		// the tapped icon.
		mAddImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(TAG, "[+]  mAddImageButton CLICK");

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mCreatePollView.getApplicationWindowToken(), 0);

				Message msg = mHandler.obtainMessage(MESSAGE_INSERT_QUESTION_IMAGE, view);
				mHandler.sendMessageDelayed(msg, 150);
			}
		});

		mQuestionImageLayout = (RelativeLayout)createPollView.findViewById(R.id.create_question_image_layout);
		mQuestionImage= (ImageView)createPollView.findViewById(R.id.create_question_description_image);
		mQuestionRemoveImage = (ImageView) createPollView.findViewById(R.id.create_question_remove_question_image_icon);

		// Deletes the question image file from the working folder, recycles its bitmap, clears the
		// view and the URL, then resets the question box size.
		mQuestionRemoveImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(TAG, "[+]  mQuestionRemoveImage CLICK");

				mQuestionImageLayout.setVisibility(View.GONE);
				if(mQuestionImageUri != null && !mQuestionImageUri.isEmpty()) {
					FileUtil.removeFile(mPollFolderPath + mQuestionImageUri);
					recyleImageBitmap(mQuestionImage);      // recycle bitmap of mQuestionImage
					mQuestionImage.setBackgroundDrawable(null);
					mQuestionImage.setImageBitmap(null);
					mQuestionImage.setImageDrawable(null);
					mQuestionData.setImageUrl("");
				}
				mQuestionImageUri = "";

				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mQuestionExampleQuestionLayout
						.getLayoutParams();

				// Both branches use 12 dp top and bottom margins and wrap-content height; short
				// answer gets a 401 dp minimum height and the other types 70 dp.
				if (mQuestType == QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SHORT_ANSWER) {
					params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					mQuestionExampleQuestionLayout.setMinimumHeight(toPXfromDP(401));
					params.setMargins(0, toPXfromDP(12), 0, toPXfromDP(12));
				} else {
					params.setMargins(0, toPXfromDP(12), 0, toPXfromDP(12));
					mQuestionExampleQuestionLayout.setMinimumHeight(toPXfromDP(70));
					params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
			}
		});

		mTimePickerDialog = TimePickerDialog.newInstance();
		mTimePickerDialog.settimePickerDialogListener(this);

		pollTimeLimitSpinner = (Spinner) createPollView.findViewById(R.id.timelimit_spinner); // Spinner
		customTimeLayout = (RelativeLayout) createPollView.findViewById(R.id.custom_text_layout);
		customTime = (EditText) createPollView.findViewById(R.id.custom_time_text);
		// Limits the custom minutes to 1 through 999 while typing.
		customTime.setFilters(new InputFilter[]{new InputFilterMinMax("1", "999")});
		customTimeLayout.setVisibility(View.GONE);
		pollTimeLimitAdapter= new QuizPollSpinnerListAdapter(getApplicationContext());
		timeArray = getResources().getStringArray(R.array.polltimelimit);

		// Shared layout params: the spinner is 360 dp wide normally and shrinks to 220 dp while
		// the custom box is shown next to it.
		final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pollTimeLimitSpinner.getLayoutParams();

		pollTimeLimitAdapter.setContents(timeArray);

		pollTimeLimitSpinner.setAdapter(pollTimeLimitAdapter);
		pollTimeLimitSpinner.setOnItemSelectedListener( new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
									   View view, int position, long id) {

				Log.d(TAG, String.valueOf(position));
				Log.d(TAG, "[+]  pollTimeLimitSpinner CLICK");

				// When leaving the custom entry, its typed minutes are read (0 if empty) and the
				// box is hidden. A fixed position picked in the switch then overwrites that value.
				if (customTimeLayout.getVisibility() == View.VISIBLE) {
					lp.width = toPXfromDP(360);
					pollTimeLimitSpinner.setLayoutParams(lp);
					if(customTime.getText() != null && !customTime.getText().toString().isEmpty()) {
						mTimeLimit = Integer.parseInt(customTime.getText().toString());
					}
					else
						mTimeLimit=0;
					customTimeLayout.setVisibility(View.GONE);

				}

				switch (position) {
					case 0:
						mTimeLimit = 0;
						break;
					case 1:
						mTimeLimit = 5;
						break;
					case 2:
						mTimeLimit = 10;
						break;
					case 3:
						mTimeLimit = 15;
						break;
					case 4:
						mTimeLimit = 20;
						break;
					case 5:
						mTimeLimit = 25;
						break;
					case 6:
						mTimeLimit = 30;
						break;
					case 7:
						mTimeLimit = 35;
						break;
					case 8:
						mTimeLimit = 40;
						break;
					// The custom entry is seeded with the current minutes, at least 1. For
					// example, switching from 15 minutes shows 15, and switching from "no limit"
					// (0) shows 1.
					case 9:
						lp.width = toPXfromDP(220);
						pollTimeLimitSpinner.setLayoutParams(lp);
						customTimeLayout.setVisibility(View.VISIBLE);

						if(mTimeLimit == 0) {
							mTimeLimit = 1;
						}
						customTime.setText(""+mTimeLimit);
						// Reads back the text just written, so mTimeLimit matches the box exactly.
						mTimeLimit = Integer.parseInt(customTime.getText().toString());
						break;
					default:
						mTimeLimit = 0;
						break;
				}
				// The adapter highlights the chosen row; notifyDataSetChanged redraws the list.
				pollTimeLimitAdapter.setSelectedItem(position);
				pollTimeLimitAdapter.notifyDataSetChanged();
				Log.d(TAG, "[-]  pollTimeLimitSpinner CLICK");
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		Log.d(TAG, "[-]  initWidgetResource");
	}

	private int toPXfromDP(int i) {
		return AutoResizeTextView.DpToPixel(this, i);
	}


	/**
	 * Maps the spinner position to a question type by enum ordinal, so the adapter arrays must
	 * list types in QUESTION_TYPE order. A non-null tag marks a programmatic selection: the tag is
	 * consumed by resetting it to null, and the example data is kept. On a user change, normal
	 * polls drop every option and the true/false example, while group polls keep what the editor
	 * currently holds.
	 */
	private Spinner.OnItemSelectedListener mTypeSpinnerOnItemSelectedListener =  new Spinner.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Log.d(TAG, "[+]  typeSpinner CLICK");
			Log.d(TAG, "onItemSelected!" + String.valueOf(position));

			if (position == QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SINGLE_CHOICE.ordinal()) {
				mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SINGLE_CHOICE;
			} else if (position == QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SHORT_ANSWER.ordinal()) {
				mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SHORT_ANSWER;

			} else if (position == QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_MULTI_CHOICE.ordinal()) {
				mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_MULTI_CHOICE;
			} else if (position == QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_TRUE_AND_FALSE.ordinal()) {
				mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_TRUE_AND_FALSE;
			}

			boolean isUserEvent = true;
			if(parent.getTag() != null) {
				isUserEvent = false;
				parent.setTag(null);
			}
			if(mQuestionData != null && isUserEvent)//exampleList should be deleted only if the event is user generated
			{
				MLog.d(TAG, "DEleting Example Data...");
				if(!isGroupPoll){
					mQuestionData.setExampleList(null);
					mQuestionData.removeBooleanExample();
				}
				else {
					mQuestionData = mQuestionBase.getQuestionDetails();
				}
			}
			// The answer editor is rebuilt on every selection, user-made or programmatic.
			loadExampleLayout();


			Log.d(TAG, "[-]  typeSpinner CLICK");
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Group polls get their own label array. The initial tag makes the first selection count as
	 * programmatic.
	 */
	private void initTypeSpinner() {
		Log.d(TAG, "[+]  initTypeSpinner");

		typeSpinner = (Spinner) mCreatePollView.findViewById(R.id.type_spinner);
		typeAdapter = new QuizPollSpinnerListAdapter(getApplicationContext());
		if(isGroupPoll){
			typeAdapter.setContents(getResources().getStringArray(R.array.create_question_spinner_question_type_group_poll));
		} else {
			typeAdapter.setContents(getResources().getStringArray(R.array.create_question_spinner_question_type));
		}

		typeSpinner.setAdapter(typeAdapter);
		typeSpinner.setTag(Boolean.valueOf(false));
		typeSpinner.setOnItemSelectedListener(mTypeSpinnerOnItemSelectedListener);

		Log.d(TAG, "[-]  initTypeSpinner");
	}
	
	/**
	 * Replaces the answer editor with a fresh view for the current type, or the edited-drawing
	 * type, built over mQuestionData so existing options are shown. Short answer hides the options
	 * frame and gives the question box a 401 dp minimum height; the other types show the frame
	 * with a 70 dp minimum.
	 */
	private void loadExampleLayout(){
		Log.d(TAG, "[+]  loadExampleLayout");
		mQuestionExampleLayout.removeAllViews();
		mQuestionExampleLayout.removeView(mQuestionBase);

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mQuestionExampleQuestionLayout
				.getLayoutParams();

		if (mQuestType == QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SHORT_ANSWER) {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mQuestionExampleQuestionLayout.setMinimumHeight(toPXfromDP(401));
			params.setMargins(0, toPXfromDP(12), 0, toPXfromDP(12));
			mQuestionExampleLayout.setVisibility(View.GONE);
		} else {
			params.setMargins(0, toPXfromDP(12), 0, toPXfromDP(12));
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mQuestionExampleQuestionLayout.setMinimumHeight(toPXfromDP(70));
			mQuestionExampleLayout.setVisibility(View.VISIBLE);
		}

		Log.d(TAG, "QuestionViewBaseFactory.createView mQuestionData." + mQuestionData);

		if(isDrawingPollEdited){
			Log.d(TAG, "[+]  isDrawingPollEdited");
			mQuestionBase = QuestionViewBaseFactory.createView(mContext, QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_EDITED_DRAWING_POLL,
					mQuestionExampleLayout, rootScrollView, mQuestionData, mPollFolderPath);
		}else {
			mQuestionBase = QuestionViewBaseFactory.createView(mContext, mQuestType,
					mQuestionExampleLayout, rootScrollView, mQuestionData, mPollFolderPath);
		}

		if(mQuestionBase != null){

			// Group polls, and edited polls holding more than MAX_ANSWER_COUNT options, raise the
			// editor's option limit so loaded options fit.
			if(isGroupPoll) {
				mQuestionBase.setGroupPollMaxCount();
			}else if (mIsEditMode  && mQuestionData != null) {	// Add condition to set GroupPollMaxCount
				Log.d(TAG, "mQuestionData.getExampleCount() " + mQuestionData.getExampleCount());
				if (mQuestionData.getExampleCount() > SingleMultiChoiceQuestionView.MAX_ANSWER_COUNT) {
					mQuestionBase.setGroupPollMaxCount();
				}
			}

			mQuestionExampleLayout.addView(mQuestionBase);
			// The editor reaches back through this controller, for example to request images via
			// sendHandlerMessage.
			mQuestionBase.setViewController(this);
			mProgressbar.setVisibility(View.GONE);

			Log.d(TAG, "[-]  loadExampleLayout");
		}
	}

	/**
	 * Flag passed into both SaveQuizDialogs; onCreate sets it from the course mode and the library
	 * flag.
	 */
	private boolean mIsMoveToCheckShownWhenSave = false;

	/**
	 * Confirms a save. Only result 1 continues, after storing the dialog state in mIsCopyToQuiz;
	 * mIsStartPoll is cleared so a plain save never starts the poll.
	 */
	private void showSavePopup() {
		Log.d(TAG, "[+]  showSavePopup");
		String title = getString(R.string.dialog_save_poll_title);
		mIsStartPoll = false;
		String resultMsg = getString(R.string.quiz_saved);
		// The current title fills the localized message template, and the HTML is rendered to
		// plain text for the dialog body.
		CharSequence successMsg = Html.fromHtml(String.format(resultMsg, mPollTitle.getText().toString()));
		String bodyText = successMsg.toString();
		SaveQuizDialog saveDialog = new SaveQuizDialog(this, title, bodyText.toString(), mIsMoveToCheckShownWhenSave, 22, new IDialogResult() {
			@Override
			public void handleDialogResult(int returnValue, boolean state) {
				Log.i("MainActivity", returnValue + " " + state);
				if(returnValue == 1){
					mIsCopyToQuiz = state;
					savePoll();
				}
			}
		});
		Log.d(TAG, "[-]  showSavePopup");
		saveDialog.show();
	}

	/**
	 * Same confirmation as saving, but a confirmed result runs startPoll, which sets mIsStartPoll
	 * before saving.
	 */
	private void showStartPopup() {
		Log.d(TAG, "[+]  showStartPopup");
		String title = getString(R.string.dialog_start);
		mIsStartPoll = false;
		String bodyText = getString(R.string.dialog_start_msg_create_quiz_poll);
		CharSequence causeMsg = Html.fromHtml(String.format(bodyText, mPollTitle.getText().toString()));
		Log.d(TAG, "showStartPopup bodyText " + bodyText);
		SaveQuizDialog saveDialog =  new SaveQuizDialog(this, title, causeMsg.toString(),mIsMoveToCheckShownWhenSave, 22, new IDialogResult() {
			@Override
			public void handleDialogResult(int returnValue, boolean state) {
				Log.i("MainActivity", returnValue + " " + state);
				if(returnValue == 1){
					mIsCopyToQuiz = state;
					startPoll();
				}
			}
		});
		Log.d(TAG, "[-]  showStartPopup");
		saveDialog.show();
	}

	/**
	 * Reads the custom minutes only while the box is visible. checkQuestionForSaving has already
	 * refused an empty box, and the input filter allows only 1 to 999, so the parse sees digits.
	 */
	private void customTimeSave(){
		Log.d(TAG, "[+]  customTimeSave");
		if (customTimeLayout.getVisibility() == View.VISIBLE) {
			String time = customTime.getText().toString();
			mTimeLimit = Integer.parseInt(time);
		}
	}

	/**
	 * Logo and Cancel both cancel. Save and Start share their checks: title and question here,
	 * then the editor's own completeness status, and only STATUS_CODE_SAVE opens the confirmation
	 * dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.create_poll_logo:
			case R.id.create_poll_cancel_button:
				{
					cancelCreatePollAndFinish();
					Log.d(TAG, "[+]  CANCEL OR LOGO CLICK");
				}
				break;

			case R.id.create_poll_save_button:
				{
					Log.d(TAG, "Save Poll");
					Log.d(TAG, "[+]  create_poll_save_button CLICK");

					if(checkQuestionForSaving() == true)
					{
						customTimeSave();
						SAVE_STATUS statusCode = mQuestionBase.isQuestionInfoComplete();
						Log.d(TAG, "Save Poll statusCode " + statusCode);
						if(statusCode == SAVE_STATUS.STATUS_CODE_SAVE)
						{
							showSavePopup();
						}else
						{
							displayQuestionCannotSaveToast(statusCode);
						}
					}
					Log.d(TAG, "[-]  create_poll_save_button CLICK");
				}
				break;

			case R.id.create_poll_start_button:
				{
					Log.d(TAG, "Start Poll");
					Log.d(TAG, "[+]  create_poll_start_button CLICK");
					if(checkQuestionForSaving() == true)
					{
						customTimeSave();
						SAVE_STATUS statusCode = mQuestionBase.isQuestionInfoComplete();
						if(statusCode == SAVE_STATUS.STATUS_CODE_SAVE)
						{
							showStartPopup();
						}else
						{
							displayQuestionCannotSaveToast(statusCode);
						}
					}
					Log.d(TAG, "[-]  create_poll_start_button CLICK");
				}
				break;

			default:
				break;
		}
	}

	/**
	 * The flag must be set before savePoll, because savePollJson and the upload callback read it
	 * to decide whether to start playback.
	 */
	private void startPoll() {
		mIsStartPoll = true;
		Log.d(TAG, "[+]  startPoll");
		savePoll();
	}

	/**
	 * Deletes the working folder. In edit mode the archive is unzipped again into the base folder,
	 * so the folder comes back without the edits. Server modes name the archive by poll id; local
	 * modes take the name and path from the poll data and unzip into a hidden folder.
	 */
	private void cancelCreatePollAndFinish() {
		Log.d(TAG, "cancelCreatePollAndFinish mReferenceFolderPath " + mPollFolderPath);
		Log.d(TAG, "[+]  cancelCreatePollAndFinish");
		if (mPollFolderPath != null && !mPollFolderPath.isEmpty()) {
			QuizFileRemover.deleteAllWithSubThings(new File(mPollFolderPath));
			
			if(mIsEditMode)
			{
				String zipFileName = "";
				String zipFileFullPath = "";
				
				if(courseMode == CourseMode.FULL_VER_REGULAR || (courseMode == CourseMode.FULL_VER_TEMP && mCallFromLibrary)) {
					zipFileName = mPollId + ".spl";
					zipFileFullPath = Environment.getExternalStorageDirectory() + mPollBaseFolderPath + zipFileName;
				}
				else
				{
					zipFileName = getQuizFolderNameFromPath(mPollData.getFilePath()) + ".spl";
					zipFileFullPath = mPollData.getZipFilePath();
				}
				
				Log.d(TAG, "cancelCreatePollAndFinish zipFileFullPath " + zipFileFullPath);
				File unzipFile = new File(zipFileFullPath);
				Unpackaging unpackaging = new Unpackaging(zipFileName);
				if(courseMode == CourseMode.STANDALONE_VER||(courseMode == CourseMode.FULL_VER_TEMP && !mCallFromLibrary)) {
					unpackaging.setHideUnzippedDir(true);
				}
				try {
					unpackaging.unZip(unzipFile, mPollBaseFolderPath, null, ".spl");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// RESULT_CANCELED tells the caller that nothing was saved.
		setResult(RESULT_CANCELED);
		hideSoftKeyBoard();
		finish();
		Log.d(TAG, "[-]  cancelCreatePollAndFinish");
	}

	/**
	 * With no focused view, a new View stands in so hideSoftInputFromWindow still gets a token
	 * argument.
	 */
	private void hideSoftKeyBoard() {
		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view == null)
			view = new View(this);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Checks, in order: a non-empty title; then question text or a question image, where either
	 * one is enough; then a non-empty custom time box. The first failure shows a toast and the
	 * method returns false.
	 */
	private boolean checkQuestionForSaving() {
		Log.d(TAG, "[+]  checkQuestionForSaving");
		String pollTitle = mPollTitle.getText().toString();
		String questionDescription = mQuestionDescription.getText().toString();
		boolean isQuestionImageAdded = false;
		boolean isProceed = true;

		if (pollTitle == null || pollTitle.isEmpty() == true) {
			Toast.makeText(this, R.string.quiz_create_title_empty, Toast.LENGTH_LONG).show();
			isProceed = false;
		} else {
			if(mQuestionImage.getDrawable() != null)  // Check whether Question Image added or not
				isQuestionImageAdded = true;
			if ((questionDescription == null || questionDescription.isEmpty() == true) && !isQuestionImageAdded){
				Toast.makeText(this, R.string.quiz_poll_question_empty, Toast.LENGTH_LONG).show();
				isProceed = false;
			}else if(customTime.getText() == null || customTime.getText().toString().isEmpty()) {
				Toast.makeText(this, getResources().getString(R.string.ims_time_value_not_set), Toast.LENGTH_SHORT).show();
				isProceed = false;
			} else {
				Log.d(TAG, "[-]  checkQuestionForSaving");
			}
		}
		return isProceed;
	}

	/**
	 * Reads the question back from the editor, disables Save, and logs an analytics event for
	 * templates 1 to 4 (template 5 logs none). It then copies title, text and image into the data
	 * and writes the files. A null question from the editor stops here, with Save left disabled.
	 */
	private void savePoll() {
		Log.d(TAG, "[+]  savePoll");

		Log.d(TAG, "SavePoll mTimeLimit " + mTimeLimit);
		mQuestionData = mQuestionBase.getQuestionDetails();
		mSaveButton.setClickable(false);
		if(mQuestionData != null){
			int questionType = mQuestionData.getQuestionTemplate();
			Event.Events event;

			if(mCallFromLibrary){
				event = Event.Events.ASSESSMENT_CREATE_EDIT_ASSESSMENT_IN_QUIZBANK;
			}else if(mCallFromAssgn){
				event = Event.Events.ASSESSMENT_CREATE_EDIT_ASSESSMENT_IN_COURSE;
			}else{
				event = Event.Events.ASSESSMENT_CREATE_EDIT_ASSESSMENT_IN_IMS;
			}

			if(questionType == 1){
				EventLog.addEvent(Event.Module.IMS_Assessment,event, Event.EventValues.TRUEFALSEPOLL);
			}else if(questionType == 2){
				EventLog.addEvent(Event.Module.IMS_Assessment,event, Event.EventValues.MULTIPLECHOICEPOLL);
			}else if(questionType == 3){
				EventLog.addEvent(Event.Module.IMS_Assessment,event, Event.EventValues.MULTIPLERESPONSEPOLL);
			}else if(questionType == 4){
				EventLog.addEvent(Event.Module.IMS_Assessment,event, Event.EventValues.FILLINBLANKSPOLL);
			}

			Log.d(TAG, "SavePoll info " + mQuestionData);
			Log.d(TAG, "SavePoll info mQuestionTitle " + mQuestionDescription.getText());
			mQuestionData.setQuestionTitle(mPollTitle.getText().toString());
			mQuestionData.setQuestionText(mQuestionDescription.getText().toString());
			if (mQuestionImageUri != null) {
				if (!mQuestionImageUri.isEmpty()) {
					mQuestionData.setImageUrl(mQuestionImageUri.toString());
				}

				Log.d(TAG, "SavePoll mQuestionImageUri " + mQuestionImageUri.length() + " mQuestionImageUri.isEmpty() "  + mQuestionImageUri.isEmpty());
			}

			Log.d(TAG, "SavePoll mIsEditMode " + mIsEditMode + " mEditQuestionTemplate " + mEditQuestionTemplate);


			mPollData.setTitle(mPollTitle.getText().toString());
			mPollData.setIntroduction("");
			mPollData.setTimeLimit(mTimeLimit);

			Log.d(TAG, "savePoll mPollData  " + mPollData);

			// Edit replaces the poll's only question; create appends it to the empty poll made by
			// updatePollLayout.
			if(mIsEditMode)
				mPollData.setQuestion(0,mQuestionData);
			else
				mPollData.addQuestion(mQuestionData);
			Log.d(TAG, "savePoll mQuestionData " + mQuestionData);

			mPollData.setModuleId(mModuleId);

			savePollJson();
			Log.d(TAG, "[-]  savePoll");
		}
	}

	/**
	 * Chooses the archive name, writes Quiz.json into the working folder and zips it with the
	 * question and option images into name.spl under the base folder. Server modes then upload;
	 * local modes update QuizModel and finish, or start playback for a started group poll.
	 */
	private void savePollJson() {

		String jsonString_quiz = null;
		Log.d(TAG, "[+]  savePollJson");
		String pollTitleToSave = null;

		// Server modes name the archive after the title the folder was created with.
		if(getCourseMode() == CourseMode.FULL_VER_REGULAR || (getCourseMode() == CourseMode.FULL_VER_TEMP && mCallFromLibrary)) {
			Log.d(TAG, "[+]  FULL_VER_REGULAR");
			pollTitleToSave= mPollTitleString;
		} else {
			// Local modes pick a free name when creating or when the title changed; for example,
			// "Quiz" with Quiz.spl present becomes "Quiz(1)". If the name differs from the
			// folder's, the old archive is deleted and the folder is renamed to the dotted new
			// name; a failed rename is only logged.
			if((mIsEditMode && !mPollTitleString.equals(mPollData.getTitle()))||(!mIsEditMode))
			{
				pollTitleToSave = verifyAndGetQuizTitle(Environment.getExternalStorageDirectory() + mPollBaseFolderPath, mPollData.getTitle());
				if(!mPollTitleString.equals(pollTitleToSave)){
					File oldfile;
					if(mIsEditMode){
						oldfile = new File(mPollData.getFilePath());
						String zipFileName = getQuizFolderNameFromPath(mPollData.getFilePath());	// Get the quizTitle
						File zipfile = new File(Environment.getExternalStorageDirectory() + mPollBaseFolderPath + zipFileName + ".spl");
						zipfile.delete();
					}else{
						oldfile = new File(mPollFolderPath);
						File zipfile = new File(Environment.getExternalStorageDirectory() + mPollBaseFolderPath + mPollTitleString + ".spl");
						zipfile.delete();
					}
					if(getIntent().getBooleanExtra("fromQuizBank", false)){
						String baseFolderAbsPath = getIntent().getStringExtra("quizBaseFolderPath");
						mPollFolderPath = baseFolderAbsPath + "." + pollTitleToSave + File.separator;
					}else{
						mPollFolderPath = getPollDirectoryPath(pollTitleToSave);
					}
					File newfile = new File(mPollFolderPath);
					if(oldfile.renameTo(newfile)) {
						Log.d(TAG,"Quiz folder Rename from "+mPollTitleString + " to "+ pollTitleToSave);
					}else {
						Log.e(TAG,"Quiz folder Rename failed");
					}
				}
			}else{
				// An unchanged title in edit mode keeps the existing folder name.
				pollTitleToSave = getQuizFolderNameFromPath(mPollData.getFilePath());
			}
		}

		if(courseMode == CourseMode.STANDALONE_VER || (courseMode == CourseMode.FULL_VER_TEMP && !mCallFromLibrary)) {
			mPollData.setId(mPollId);
			// The file path stores the folder path, and getQuizFolderNameFromPath later takes the
			// title back out of it.
			mPollData.setFilePath(mPollFolderPath);			// mPollData.getFilePath() => path + title
			jsonString_quiz = QuizJsonParser.jsonStringForCreateQuizStandAlone(mPollData);

		} else {

			jsonString_quiz = QuizJsonParser.jsonStringForCreateQuiz(mPollData, null);

		}

		if (jsonString_quiz != null) {
			Log.d(TAG, "Saving quiz - Json string " + jsonString_quiz.toString());
			// The JSON file is deleted and written again as UTF-8 bytes, so no content from an
			// older save remains.
			String jsonFileName = mPollFolderPath + "Quiz.json";
			Log.d(TAG, "Saving quiz - Json jsonFileName " + jsonFileName);
			File jsonFile = new File(jsonFileName);
			if (jsonFile.exists())
				jsonFile.delete();

			FileUtil.writeFile(jsonFileName, jsonString_quiz.getBytes(Charset.forName("UTF-8")));

			// Parallel lists: each source file and the folder it goes under inside the archive.
			// Quiz.json sits at the root and every image under the images folder.
			ArrayList<String> sourcesFilenames = new ArrayList<String>();
			ArrayList<String> sourcesFilenamesNewParent = new ArrayList<String>();
			sourcesFilenamesNewParent.add("");
			sourcesFilenames.add(jsonFileName);

			Log.d(TAG, "Saving quiz -mQuestionData.getImageUrl() " + mQuestionData.getImageUrl());
			if (mQuestionData.getImageUrl() != null && !mQuestionData.getImageUrl().isEmpty()) {
				sourcesFilenames.add(mPollFolderPath + mQuestionData.getImageUrl());
				String parentDir = QuizFileUtil.IMAGES_FOLDER+File.separator;
				sourcesFilenamesNewParent.add(parentDir);
			}

			Log.d(TAG, "Saving quiz mQuestionData.getExampleList() " + mQuestionData.getExampleList());
			// Each option with an image adds that file, so thumbnails copied for group polls are
			// packed as well.
			if(mQuestionData.getExampleList() != null){
				for(ExampleData example : mQuestionData.getExampleList()){
					if (example.getImageUrl() != null && !example.getImageUrl().isEmpty()) {		// answer example image & thumbnail image
						sourcesFilenames.add(mPollFolderPath + example.getImageUrl());
						String parentDir = QuizFileUtil.IMAGES_FOLDER+File.separator;
						sourcesFilenamesNewParent.add(parentDir);
					}
				}
			}

			String zipFileName = pollTitleToSave + ".spl";
			String zipFileFullPath = Environment.getExternalStorageDirectory() + mPollBaseFolderPath + zipFileName;

			File zipFile = new File(zipFileFullPath);
			// An older archive of the same name is removed before zipping.
			if(zipFile.exists())
				zipFile.delete();
			FileUtil.generateZipFile(sourcesFilenames,sourcesFilenamesNewParent, Environment.getExternalStorageDirectory() + mPollBaseFolderPath, zipFileName);

			Log.d(TAG, "Quiz Saved under... =  " + zipFileFullPath);

			if(getCourseMode() == CourseMode.FULL_VER_REGULAR || (getCourseMode() == CourseMode.FULL_VER_TEMP && mCallFromLibrary)) {
				uploadQuizIntoServer(zipFileFullPath, mIsStartPoll);
			}
			if(getCourseMode() == CourseMode.STANDALONE_VER || (getCourseMode() == CourseMode.FULL_VER_TEMP && !mCallFromLibrary)) {
				EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.ASSESSMENT_SAVE_TO_LOCAL);
				mPollData.setZipFilePath(zipFileFullPath);
				// A normal local save stores the poll in QuizModel: it replaces the entry at
				// mPollIndex when editing, or appends it when creating, in which case the index
				// becomes the last one.
				if(!getIntent().getBooleanExtra("fromQuizBank", false)){
					if(mIsEditMode)
					{
						QuizModel.getInstance().setQuizData(mPollIndex, mPollData);
					}else
					{
						mPollData.setId(mPollId);
						QuizModel.getInstance().addQuizData(mPollData);
						mPollIndex=QuizModel.getInstance().getQuizListSize()-1;

					}
					Log.d(TAG, "mIsStartPoll " + mIsStartPoll + " isGroupPoll " + isGroupPoll);
					// A started group poll replaces the whole model with this one poll, because
					// the playing activity reads quiz 0.
					if(mIsStartPoll && isGroupPoll){
						EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.ASSESSMENT_START_POLL_GROUP_ACTIVITY);
						QuizModel.getInstance().clear();
						QuizModel.getInstance().addQuizData(mPollData);
						startQuizPollPlayingActivity();
					}else{
						// Otherwise the caller gets index, id, name, start flag and list
						// positions, and decides itself whether to start.
						Intent intent = new Intent();
						intent.putExtra("pollIndex", mPollIndex);
						intent.putExtra("quizId", mPollId);
						intent.putExtra("quizName", mPollData.getTitle());
						intent.putExtra("startQuizPoll", mIsStartPoll);
						intent.putExtra("groupPosition", mSelectedGroupPosition);
						intent.putExtra("childPosition", mSelectedChildPosition); 
						setResult(RESULT_OK, intent);
						finish();
					}
				}else{
					// A quiz-bank caller gets only the archive file name.
					Intent intent = new Intent();
					intent.putExtra("quizFileName", pollTitleToSave + ".spl");
					setResult(RESULT_OK, intent);
					finish();
				}
			}



			Log.d(TAG, "[+]  savePollJson");
		}
	}

	/**
	 * Uploads the archive. An edit outside FULL_VER_TEMP uses the edit request; everything else
	 * uses the create request with the category parameters. The listener handles the server reply
	 * after this method has returned.
	 */
	private void uploadQuizIntoServer(String zipFileAbsPath, boolean playQuiz) {
		Log.d(TAG, "[+]  uploadQuizIntoServer");

		mIsPayingMode = playQuiz;
		RequestParam req = new RequestParam();
		if (getCourseMode() == CourseMode.FULL_VER_TEMP) {
			mCategoryType = 1;
		}
		req.addParam("categoryType", String.valueOf(mCategoryType));
		if (mCategoryType == 3) {
			req.addParam("moduleId", String.valueOf(mModuleId));
		} else {
			req.addParam("categoryId", String.valueOf(mCategoryId));
		}

		IOnUploadListener quizUploadListener = new IOnUploadListener() {
			@Override
			public void onUpload(long requestId, int privateId, Status status, int size, NetException e, Object tag) {
				Log.d(TAG, "[+]  quizUploadListener");
				Log.i(TAG, " requestId : " + requestId + ", privateId : " + privateId + ", status : " + status + ", size : " + size);

				try {

					// On DONE, regular mode first removes the local archive and folder, then
					// parses the JSON reply with Gson. A result of RESPONSECODE_OK gives the new
					// id, which only a newly created poll takes over.
					if (status == Status.DONE) {
						Log.d(TAG, "Upload Quiz Response zipFileAbsPath " + zipFileAbsPath);
						if(getCourseMode() == CourseMode.FULL_VER_REGULAR) {
							cleanUpAfterUpload(zipFileAbsPath);
						}

						if (tag != null) {
							String response = (String) tag;
							QuizResponseObject res = new Gson().fromJson(response.toString(), QuizResponseObject.class);
							Log.d(TAG, "Upload Quiz Response =" + res.getResultCode() + "QuizId = " + (res.getQuiz() != null ? res.getQuiz().getId() : -1));
							if (res.getResultCode() == NetException.RESPONSECODE_OK) {
								int newPollId = res.getQuiz().getId();
								if ((newPollId > 0) && !mIsEditMode) {
									mPollData.setId(newPollId);
								}
								Log.d(TAG, "isGroupPoll ==" + isGroupPoll + " playQuiz " + playQuiz + " mIsCopyToQuiz " + mIsCopyToQuiz);
								// A started group poll needs the quiz fetched back (after an
								// optional copy) so it can be downloaded and played. Other cases
								// finish with the result, or copy first.
								if(isGroupPoll && playQuiz) { // Group poll
									if (mIsCopyToQuiz) {
										copyQuizToQuizBank(newPollId);
									} else {
										QuizServer.getInstance(getApplicationContext()).requestGetQuiz(newPollId, CreatePollActivityNew.this);
									}
								} else { // Paying and Poll Only mode
									if(mIsCopyToQuiz) {
										copyQuizToQuizBank(newPollId);
									} else {
										finishActivity(playQuiz);
									}
								}
								Log.d(TAG, "New Poll Id ==" + newPollId);
								return;
							} else {
								Log.d(TAG, "Upload Quiz Response Invalid");
								Toast.makeText(CreatePollActivityNew.this, R.string.poll_saving_server_failed, Toast.LENGTH_LONG).show();
								setResult(RESULT_CANCELED);
								finish();
							}
						}  else {
							Log.d(TAG, "Upload Quiz Response Invalid");
							Toast.makeText(CreatePollActivityNew.this, R.string.poll_saving_server_failed, Toast.LENGTH_LONG).show();
							setResult(RESULT_CANCELED);
							finish();
						}
					} else if (status == Status.STOPPED) {
						if(getCourseMode() == CourseMode.FULL_VER_REGULAR) {
							cleanUpAfterUpload(zipFileAbsPath);
						}
						Toast.makeText(CreatePollActivityNew.this, R.string.poll_saving_server_failed, Toast.LENGTH_LONG).show();
						setResult(RESULT_CANCELED);
						finish();
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}

				Log.d(TAG, "[-]  quizUploadListener");
			}
		};
		if(mIsEditMode && (getCourseMode() != CourseMode.FULL_VER_TEMP)) {
			QuizServer.getInstance(getApplicationContext()).requestEditQuizPoll(zipFileAbsPath,quizUploadListener);
		} else {
			QuizServer.getInstance(getApplicationContext()).requestCreateQuizPoll(zipFileAbsPath,quizUploadListener, req);
		}
		Log.d(TAG, "[-]  uploadQuizIntoServer");
	}

	/**
	 * Deletes the archive, the folder named by the archive path without ".spl", and a ".zip" with
	 * the same stem if one exists. For example, /base/Poll.spl also removes /base/Poll and
	 * /base/Poll.zip. The path must contain ".spl".
	 */
	private void cleanUpAfterUpload(String zipFileAbsPath) {
		Log.d(TAG, "[+]  cleanUpAfterUpload");
		QuizFileRemover.deleteAllWithSubThings(new File(zipFileAbsPath));
		int posExt = zipFileAbsPath.indexOf(".spl");
		String quizfolder = zipFileAbsPath.substring(0, posExt);
		QuizFileRemover.deleteAllWithSubThings(new File(quizfolder));
		File zipFile = new File(quizfolder + ".zip");
		if(zipFile.exists())	 {
			QuizFileRemover.deleteAllWithSubThings(zipFile);
		}
		Log.d(TAG, "[-]  cleanUpAfterUpload");
	}

	/**
	 * Returns RESULT_OK with the poll name and the copy flag. The new id is added only when it is
	 * not -1, and startQuizPoll only when playback was requested.
	 */
	private void finishActivity(boolean playQuiz) {
		Log.d(TAG, "[+]  finishActivity");
		Intent intent = new Intent();
		intent.putExtra("quizName", mPollData.getTitle());
		intent.putExtra("copyToQuizBank", mIsCopyToQuiz);
		Log.e("ImsTeacherQuizPollPreviewFragment","send copy to quiz bank : "+mIsCopyToQuiz);
		if (mPollData.getId() != -1)
			intent.putExtra("newQuizPollNumber", mPollData.getId());
		if (playQuiz) {
			intent.putExtra("startQuizPoll", true);
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
		Log.d(TAG, "[-]  finishActivity");
	}

	/**
	 * Message codes for mHandler. The question image comes from the add-image icon with the icon
	 * as obj; example images come from the editor through sendHandlerMessage.
	 */
	private static final int MESSAGE_INSERT_QUESTION_IMAGE = 100;
	private static final int MESSAGE_INSERT_EXAMPLE_IMAGE = 101;

	/**
	 * Both message types end in doInsertImage with an isExampleImage flag in the bundle.
	 * insertImageListener reads that flag back from the same bundle to decide where the picked
	 * image goes.
	 */
	private Handler createHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle extras;
				Log.d(TAG, "[+]  mHandler");
				switch (msg.what) {
					case MESSAGE_INSERT_QUESTION_IMAGE:
						extras = new Bundle();
						Log.d(TAG, "[+]  mHandler  MESSAGE_INSERT_QUESTION_IMAGE");
						extras.putBoolean("isExampleImage", false);
						doInsertImage(extras, (View)msg.obj);
						break;

					case MESSAGE_INSERT_EXAMPLE_IMAGE:		// Set From QuestionBase
						// Example requests carry their own data bundle from the editor; the flag
						// is added to it so the reply goes back to that option.
						extras = msg.getData();

						if(extras != null) {
							Log.d(TAG, "[+]  mHandler  MESSAGE_INSERT_EXAMPLE_IMAGE");
							extras.putBoolean("isExampleImage", true);
							doInsertImage(extras, (View)msg.obj);
						}

						break;
				}
				Log.d(TAG, "[-]  mHandler");
			}
		};
	}

	/**
	 * The bundle rides along with the popup and comes back as extraData. The offsets place the
	 * popup's right edge at the anchor's horizontal centre and lift it by half the anchor's
	 * height; for a 40 px anchor, the lift is 20 px.
	 */
	private void doInsertImage(Bundle extras, View view) {
		Log.v(TAG, "Showing the option to insert image");
		Log.d(TAG, "[+]  doInsertImage");
		mInserImagePopup.setBundle(extras);
		if(view != null) {
			mInserImagePopup.showAsDropDown(view, -(InsertImagePopup.WIDTH - view.getWidth()/2), -(view.getHeight()/2));
		}
		Log.d(TAG, "[-]  doInsertImage");
	}

	/**
	 * The popup's own bitmap is recycled at once, because the file is copied and decoded again at
	 * a limited size. Example picks go back to the editor as ImagePath in the same bundle. A
	 * question pick replaces any previous question image file, shows a sampled preview, and
	 * records the relative path only if that preview decodes.
	 */
	private InsertImagePopup.IInsertImageListener insertImageListener = new InsertImagePopup.IInsertImageListener() {
		@Override
		public void onImagePicked(Bitmap imageBmpSrc, String absoluteImagePath, Object extraData) {
			Log.d(TAG, "[+]  IInsertImageListener");
			Bitmap imageBmp = null;
			String imagePath = null;
			if (extraData instanceof Bundle) {
				Bundle extras;
				extras = (Bundle)extraData;
				boolean isExample = extras.getBoolean("isExampleImage", false);
				if (imageBmpSrc != null) {
					imageBmpSrc.recycle();
				}

				String imageName = copyImageSelected(absoluteImagePath, isExample);

				if(imageName == null){
					return;
				}

				if(isExample) {
					extras.putString("ImagePath", imageName);
					mQuestionBase.sendMessageToView(extras);	// Update PollView from InsertImagePopup IInsertImageListener
				} else {
					// The previous question image is deleted and its bitmap freed before the new
					// one is shown.
					if(mQuestionImageUri != null && mPollFolderPath != null && !mQuestionImageUri.isEmpty()) {	    //if image already exists delete it and add a new one.
						FileUtil.removeFile(mPollFolderPath + mQuestionImageUri);
						recyleImageBitmap(mQuestionImage);      // recycle bitmap of mQuestionImage
					}
					imagePath = mPollFolderPath + imageName;
					Log.d(TAG, "imagePath is  " + imagePath);

					if (imagePath != null) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(imagePath, options);
						options.inSampleSize = ImageUtil.calculateInSampleSize(options, 432, 184);
						Log.d(TAG, "options.inSampleSize  " + options.inSampleSize);
						options.inJustDecodeBounds = false;
						imageBmp = BitmapFactory.decodeFile(imagePath, options);
					}

					if (imageBmp != null) {
						mQuestionImageLayout.setVisibility(View.VISIBLE);
						mQuestionImage.setImageBitmap(imageBmp);
						mQuestionImageUri = imageName;

						//adjusting example and question layout, if question has image
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mQuestionExampleQuestionLayout.getLayoutParams();
						// Same sizing rule as the remove-image click: 401 dp minimum for short
						// answer and 70 dp otherwise, each with 12 dp margins.
						if (mQuestType == QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SHORT_ANSWER) {
							params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							mQuestionExampleQuestionLayout.setMinimumHeight(toPXfromDP(401));
							params.setMargins(0, toPXfromDP(12), 0, toPXfromDP(12));

						} else {
							params.setMargins(0, toPXfromDP(12), 0, toPXfromDP(12));
							mQuestionExampleQuestionLayout.setMinimumHeight(toPXfromDP(70));
							params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						}

					}
				}
			}
			Log.d(TAG, "[-]  IInsertImageListener");
		}
	};


	/**
	 * Copies a picked image into the images folder of the working folder, creating it when needed,
	 * and returns the path relative to that folder. The name gets a timestamp prefix, so
	 * /sdcard/DCIM/a.jpg with id 123456 becomes images folder/123456a.jpg and repeated picks of
	 * one file do not collide. A failed copy returns the empty string. The source path must not be
	 * null.
	 */
	private String copyImageSelected(String absoluteImagePath, boolean isExample) {
		Log.d(TAG, "[+]  copyImageSelected");
		Log.d(TAG, "copyImageSelected absoluteFilePath " + absoluteImagePath);
		String imageName = absoluteImagePath.substring(absoluteImagePath.lastIndexOf("/") + 1);//filename.jpg
		Log.d(TAG, "copyImageSelected imageName " + imageName);
		int uniqueId = (int) System.currentTimeMillis();
		imageName = QuizFileUtil.IMAGES_FOLDER + File.separator + uniqueId +	imageName;	// Images/nnnnnnnnfilename.jpg
		Log.d(TAG, "copyImageSelected imagePath " + imageName);
		File fileSource = new File(absoluteImagePath);

		if(fileSource.exists())
		{
			String test = mPollFolderPath + imageName;
			Log.d(TAG, "mReferenceFolderPath path " + mPollFolderPath);
			Log.d(TAG, "targetFile path " + test);
			File targetFile= new File(mPollFolderPath + imageName);
			Log.d(TAG, "targetFile " + targetFile);
			File fParent = new File(targetFile.getParent());
			if (!fParent.exists()) {
				fParent.mkdirs();
			}

			int maxSize;
			if(isExample){
				maxSize = ANSWER_OPTION_IMAGE_MAX_SIZE;
			} else {
				maxSize = QUESTION_IMAGE_MAX_SIZE;
			}

			try
			{
				boolean isSuccess = doCopy(absoluteImagePath, fileSource, targetFile, maxSize);
				Log.d(TAG, "==============> Copied Image isSuccess " + isSuccess);

				if(!isSuccess)
				{
					imageName = "";
				}

			}catch(Exception ex)
			{
				ex.printStackTrace();
				imageName = "";
			}

		}

		Log.d(TAG, "[-]  copyImageSelected");
		return imageName;
	}


	/**
	 * Reads only the bounds first, and a zero width or height (undecodable) fails. A width over
	 * maxSize scales to that width; otherwise a height over it scales to that height, both keeping
	 * the aspect ratio. With max 550, 1000x500 becomes 550x275 and 300x800 becomes 206x550.
	 * Smaller images are copied byte for byte, while scaled ones are re-encoded as JPEG at quality
	 * 100.
	 */
	private boolean doCopy(String absoluteImagePath, File fileSource, File targetFile, int maxSize) {
		Log.d(TAG, "[+]  doCopy");
		boolean isCopied = true;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = null;
		int height = 0;
		int width = 0;

		Log.d(TAG, "doCopy sourceFile " + absoluteImagePath);
		bitmap = BitmapFactory.decodeFile(absoluteImagePath, options);
		Log.d(TAG, "doCopy b " + bitmap);

		if(options != null)
		{
			height = options.outHeight;
			width = options.outWidth;
			Log.d(TAG, "doCopy height " + height +  " width " + width);
			if(width < 1 || height < 1)
			{
				isCopied = false;
			}
		}


		if(isCopied)
		{
			int desWidth = 0;
			int desHeight = 0;

			if(width > maxSize)
			{
				desWidth = maxSize;
				desHeight = java.lang.Math.round(desWidth * ((float)height / (float)width));
			}else if(height > maxSize)
			{
				desHeight = maxSize;
				desWidth = java.lang.Math.round(maxSize * ((float)width / (float)height));

				if(desHeight > height)
				{
					desHeight = height;
				}
			}else	// input image is small, we don't need to resize it
			{
				try
				{
					FileUtil.copyFile(fileSource, targetFile);

				}catch(IOException ex)
				{
					isCopied = false;
					ex.printStackTrace();
				}

				Log.d(TAG, "doCopy isCopied " + isCopied);
				return isCopied;
			}

			Log.d(TAG, "doCopy newWidth " + desWidth + " newHeight " + desHeight);
			// Extreme aspect ratios can round a side to zero: 10000x5 with max 550 gives a height
			// of round(0.275) = 0, so the copy fails.
			if(desHeight < 1 || desWidth < 1)
			{
				isCopied = false;
			}else
			{

				Log.d(TAG, "doCopy inSampleSize " + options.inSampleSize);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(absoluteImagePath, options);
				Log.d(TAG, "doCopy after sampling b " + bitmap);
				Bitmap desBitmap = Bitmap.createScaledBitmap(bitmap, desWidth, desHeight, false);

				try
				{
					FileOutputStream out = new FileOutputStream(targetFile);
					desBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();
					if(bitmap != null)
					{
					bitmap.recycle();
					}
					desBitmap.recycle();
				}catch(IOException ex)
				{
					isCopied = false;
					ex.printStackTrace();
				}

				Log.d(TAG, "[-]  doCopy");
			}
		}

		return isCopied;
	}

	/**
	 * Messages from the editor go through the same 150 ms delay as the add-image icon.
	 */
	@Override
	public void sendHandlerMessage(Message msg) {
		mHandler.sendMessageDelayed(msg, 150);
	}

	/**
	 * Converts the picked time to minutes; for example, 1 hour 15 gives 75. The custom entry's
	 * label shows "75 mins", and that entry is selected.
	 */
	@Override
	public void timePickerDialogResult(int hour, int mins) {
		mTimeLimit = (hour * 60) + mins;
		timeArray[9] = String.valueOf(mTimeLimit) + " mins";
		pollTimeLimitAdapter.setContents(timeArray);
		pollTimeLimitAdapter.notifyDataSetChanged();
		pollTimeLimitSpinner.setSelection(9);
	}

	protected int getTimeLimit() {
		return mTimeLimit;
	}

	/**
	 * Handles server replies, comparing command codes as plain numbers. For 8196, a quiz response
	 * loads the poll and its first question and starts downloading the archive, with this activity
	 * as observer. A NetException, a null result or missing data for 8196 ends with the not-found
	 * toast. Code 8215 starts group-poll playback. The tag must be a String or null, because it is
	 * cast for logging.
	 */
	@Override
	public void updateResult(int what, Object resultObject, Object tag) {
		Log.d(TAG, "[+] updateResult ");
		Log.d(TAG, "Command : " + what + "tag == " + (String) tag);

		if (resultObject != null) {
			if(resultObject instanceof NetException) {
				NetException ne = (NetException)resultObject;
				Log.e(TAG, "NetException\nHttpResCode : " + ne.getHttpResCode() + 
						"\nErrorCode : " + ne.getCode() + 
						"\nMessage : " + ne.getMessage() + 
						"\nOption : " + ne.getOp());
				if(mProgressbar != null) {
					mProgressbar.setVisibility(View.GONE);
				}
				if (what == 8196){
					finishActivity();
				}
			} else {
				QuizResponseObject resp = (QuizResponseObject)resultObject;
				Log.d(TAG, "[+] updateResult resp " + resp);
				if(what == 8196){
					if(resp != null){
						mPollData = resp.getQuiz();//   QIUZ DATA
						Log.d(TAG, "quizDataReceived() mPollData " + mPollData);
						if(mPollData != null){

							if(mPollData.getQuestionCount() > 0){
								mQuestionData = mPollData.getQuestion(0);
							}

						}
						if(mPollData != null && mQuestionData != null){
							Log.d(TAG, "quizDataReceived() mPollData.getId() " + mPollData.getId());
							mPollTitleString = mPollData.getTitle();
							// The download URL is built from the quiz's file URL.
							String requestUrl = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD,mPollData.getFileUrl());
							QuizReceiver quizReceiver = new QuizReceiver(getApplicationContext());
							mNewPollId = mPollData.getId(); // stored new quiz id
							quizReceiver.downloadQuiz(mPollData.getId(), requestUrl,this);
						}else{
							finishActivity();
						}
					}
				}else if(what == 8215){
					Log.d(TAG, "updatedQuizStatus! quiz status is changed to opened successfully! Start Group Poll Now ");
					startQuizPollPlayingActivity();
				}
				Log.d(TAG, "[-] updateResult ");
			}
	    } else {
	    	if(what == 8196)
	    		finishActivity();
	    }
	}

	/**
	 * Runs when the downloaded quiz is ready. For a group poll being started, the model is reset
	 * to this quiz carrying mNewPollId. Regular mode then sends requestUpdateQuizStatus with
	 * quizState 2 and this activity as handler; other modes play at once. Otherwise the download
	 * served editing: the folder path comes from the poll id, and the form is filled.
	 */
	@Override
	public void quizReceiveFinished(QuizData quizData) {
		Log.d(TAG, "[+] quizReceiveFinished ");
		if (quizData != null) {
			Log.d(TAG, "quizReceiveFinished isGroupPoll " + isGroupPoll + " mIsStartPoll " + mIsStartPoll + " mCourseName " +  mCourseName);
			Log.d(TAG, "quizReceiveFinished quizData.getId " + quizData.getId());
			Log.d(TAG, "quizReceiveFinished quizData " + quizData);

			if (isGroupPoll) {
				if(mIsStartPoll) {
					QuizModel.getInstance().clear();	// Quiz array clear
					quizData.setId(mNewPollId);			// Update new QuizId
					QuizModel.getInstance().addQuizData(quizData);		// Update new Quiz Data

					Log.d(TAG, "quizReceiveFinished courseMode " + courseMode);

					if(courseMode == CourseMode.FULL_VER_REGULAR) {		// Start Group Poll for FullVer.
						EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.IMS_ASSESSMENT_START);
						Log.d(TAG, "quizReceiveFinished quizData.getId " + quizData.getId());
						try {							/* Set Quiz Status 'OPENED' */
							JSONObject quiz = new JSONObject();
							JSONObject object = new JSONObject();
							object.put("quizId", quizData.getId());
							object.put("quizState", 2);
							quiz.put("quiz",object);

							Log.d(TAG, "quizReceiveFinished requestUpdateQuizStatus " + quiz.toString());
							QuizServer.getInstance(getApplicationContext()).requestUpdateQuizStatus(quiz.toString(), this);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						startQuizPollPlayingActivity();		// Start Group Poll for Temp Ver. and StandAlone Ver.
					}

					// Cleared after handling, so a further receive callback does not start
					// playback again.
					mIsStartPoll = false;
				}
			} else {	// Receiver finished for Edit Quiz

				mPollFolderPath = getPollDirectoryPath(String.valueOf(mPollData.getId()));
				Log.d(TAG, "quizReceiveFinished mReferenceFolderPath " + mPollFolderPath);

				updatePollLayout();
				Log.d(TAG, "quizReceiveFinished mQuestionData " + mQuestionData);
				Log.d(TAG, "quizReceiveFinished mQuestType " + mQuestType);

				fillWidgetResource();
			}

		} else {
			Log.d(TAG, "quizData is null!");
			finishActivity();		// Finish This Activity
		}
		Log.d(TAG, "[-] quizReceiveFinished ");
	}

	/**
	 * Reads quiz 0 from QuizModel, so the poll must have been placed there first. Local modes also
	 * pass the archive path, its size and the course name. RESULT_OK is set before this activity
	 * finishes behind the new one.
	 */
	private void startQuizPollPlayingActivity() {
		Log.d(TAG, "[+] startQuizPollPlayingActivity ");
		Intent intent = new Intent(mContext, ImsTeacherQuizPollPlayingActivity.class);
		intent.putExtra("QuizPollNum", 0);
		intent.putExtra("TimeLimit", QuizModel.getInstance().getQuizData(0).getTimeLimit());

		if(courseMode == CourseMode.STANDALONE_VER || (courseMode == CourseMode.FULL_VER_TEMP && !mCallFromLibrary)) {
			String quizFilePathForStandAlone = QuizModel.getInstance().getQuizData(0).getZipFilePath();	// zipFile Full Path
			Log.i(TAG, "startQuizPollPlayingActivity for GroupPoll"+quizFilePathForStandAlone);
			intent.putExtra("filePath", quizFilePathForStandAlone);
			intent.putExtra("fileSize", new File(quizFilePathForStandAlone).length());
			intent.putExtra("courseName", mCourseName);
		}
		setResult(Activity.RESULT_OK);
		startActivity(intent);
		finish();
		Log.d(TAG, "[-] startQuizPollPlayingActivity ");
	}

	@Override
	public void quizReceiveFailed() {
		Log.e(TAG," quizReceiveFailed !!");
		finishActivity();
	}
	
	/**
	 * Shared failure exit: the not-found toast and RESULT_CANCELED.
	 */
	private void finishActivity() {
		Log.e(TAG," finishActivity !!");
		Toast.makeText(CreatePollActivityNew.this, R.string.quiz_not_found, Toast.LENGTH_SHORT).show();
		Log.d(TAG, "[+]  finishActivity");
		setResult(RESULT_CANCELED);
		finish();
	}
	
	/**
	 * Forwards gallery or camera results to the popup's handler synchronously through
	 * dispatchMessage. A null result is replaced with an empty Intent, so the handler always
	 * receives one.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult called."); 
		Message msg;
		if(mInserImagePopup != null) {
			if(data == null) {
				msg = mInserImagePopup.getResponseHandler().obtainMessage(requestCode, resultCode, 0, new Intent());
			} else {
				msg = mInserImagePopup.getResponseHandler().obtainMessage(requestCode, resultCode, 0, data);
			}
			mInserImagePopup.getResponseHandler().dispatchMessage(msg);
		}
	}

	/**
	 * Opens a quiz-bank archive. The title is the file name up to its first dot, so "Poll.spl"
	 * gives "Poll" and the folder base.Poll/. The base path is cut at the separator before the
	 * app-name folder. The archive is unzipped only if that folder is missing, and Quiz.json, when
	 * present, supplies the poll data and id.
	 */
	private void populateQuizDataForQuizBank() {
		Log.d(TAG, "[+] startQuizPollPlayingActivity ");
		// Format => "quizTitle.spl"
		if (getIntent().hasExtra("quizBaseFolderPath") && getIntent().hasExtra("quizFileName")) {
			String quizFileName = getIntent().getStringExtra("quizFileName");
			mPollTitleString = quizFileName.substring(0, quizFileName.indexOf("."));	// quizTitle

			String baseFolderAbsPath = getIntent().getStringExtra("quizBaseFolderPath");
			mPollBaseFolderPath = baseFolderAbsPath.substring(baseFolderAbsPath.indexOf(File.separator + mContext.getResources().getString(R.string.app_name)));
			mPollFolderPath = baseFolderAbsPath + "." + mPollTitleString + File.separator;

			// If mPollFolderPath is available => file was already unzipped
			if (new File(mPollFolderPath).exists()) {
				Log.d(TAG, "quiz file was already unzipped!!");
			} else {
				try {
					Unpackaging.unZip(baseFolderAbsPath + quizFileName, mPollFolderPath);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			String jsonFile = mPollFolderPath + "Quiz.json";
			if (new File(jsonFile).exists()) {
				mPollData = QuizJsonParser.parseQuizDataFromQuizFile(jsonFile);	// Parsing for fetching mPollData => MODEL
				if (mPollData != null) {
					mPollId = mPollData.getId();
					mPollData.setFilePath(mPollFolderPath);
					mPollData.setZipFilePath(baseFolderAbsPath + quizFileName);
				}
			}
		} 
		Log.d(TAG, "[-] populateQuizDataForQuizBank ");
	}
	
	/**
	 * Asks the server to copy the quiz into category mCategoryId. The reply shows the copy toast,
	 * then either fetches the quiz again for a started group poll or finishes with the result; the
	 * response content itself is only logged.
	 */
	protected void copyQuizToQuizBank(Integer quizId) {
		Log.d(TAG, "[+] copyQuizToQuizBank ");
		Requester.IResultHandler mResultHandler = new Requester.IResultHandler() {
			@Override
			public void updateResult(int what, Object resultObject, Object tag) {
				Log.d(TAG, "copyQuizToQuizBank [+] updateResult ");
				Log.d(TAG, "copyQuizToQuizBank Command : " + what + "tag == " + (String) tag);
				Toast.makeText(mContext, getResources().getString(R.string.copy_to_myBox), Toast.LENGTH_LONG).show();

				Log.d(TAG, "[+] copyQuizToQuizBank updateResult isGroupPoll " + isGroupPoll + " mIsPayingMode " + mIsPayingMode + " quizId " + String.valueOf(quizId));
				if(isGroupPoll && mIsPayingMode) {
					QuizServer.getInstance(getApplicationContext()).requestGetQuiz(quizId, CreatePollActivityNew.this);
				} else {
					finishActivity(mIsPayingMode);
				}

				if (resultObject != null) {
					if(resultObject instanceof NetException) {
						NetException ne = (NetException)resultObject;
						Log.e(TAG, "NetException\nHttpResCode : " + ne.getHttpResCode() +
								"\nErrorCode : " + ne.getCode() +
								"\nMessage : " + ne.getMessage() +
								"\nOption : " + ne.getOp());
						if(mProgressbar != null) {
							mProgressbar.setVisibility(View.GONE);
						}
					} else {
						QuizResponseObject resp = (QuizResponseObject)resultObject;
						if (what == 8211){
							if(resp != null){
								QuizData mQuizData = resp.getQuiz();
								if(mQuizData != null){
									Log.d(TAG, "Quiz copy completed.");
								}
							}
						}
						Log.d(TAG, "[-] updateResult ");
					}
				}
			}
		};
		QuizServer.getInstance(getApplicationContext()).requestCopyQuiz(-1,mCategoryId, quizId, mResultHandler);
		Log.d(TAG, "[-] copyQuizToQuizBank ");
	}

	/**
	 * Fills the localized template with the missing part: title, question or answer. Any other
	 * status code shows nothing.
	 */
	private void displayQuestionCannotSaveToast(SAVE_STATUS statusCode){
		String msg = getString(R.string.question_cannot_save_toast);
		CharSequence causeMsg = Html.fromHtml(String.format(msg, statusCode));
		String causeStr;

		if(statusCode == SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_TITLE){
			causeMsg = Html.fromHtml(String.format(msg, getString(R.string.quiz_create_title)));
		}else if(statusCode == SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_QUESTION){
			causeMsg = Html.fromHtml(String.format(msg, getString(R.string.ims_poll_question)));
		}else if(statusCode == SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_ANSWER){
			causeMsg = Html.fromHtml(String.format(msg, getString(R.string.quiz_poll_answer)));
		}else{
			return;
		}

		causeStr = causeMsg.toString();

		Toast.makeText(this, causeStr, Toast.LENGTH_LONG).show();
	}

	/**
	 * Frees the editor's and the preview's bitmaps, releases the shared logo, and detaches this
	 * activity from the time picker.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mQuestionBase != null)
			mQuestionBase.recycleImageView();
		recyleImageBitmap(mQuestionImage);		// Recycle ImageView Bitmap that is used in ImagePreview
		Log.d(TAG, "[+] onDestroy ");
		QuizManager.removeSchoolLogoBitmapDrawable();

		mQuestionBase = null;
		mTimePickerDialog.settimePickerDialogListener(null);
	}

	/**
	 * Recycles the bitmap only when the view holds a BitmapDrawable. The view still references the
	 * drawable afterwards, which is why the remove-image click clears it right after.
	 */
	private void recyleImageBitmap(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		BitmapDrawable bitmapDrawable;
		Bitmap bitmap;
		Log.d(TAG, "[+] recyleImageBitmap ");
		if(drawable != null && drawable instanceof BitmapDrawable){
			Log.d(TAG, "Poll QuestionImage recyleImageBitmap..");
			bitmapDrawable = (BitmapDrawable) drawable;
			bitmap = bitmapDrawable.getBitmap();
			if(bitmap != null){
				bitmap.recycle();
				bitmap = null;
			}
		}
		Log.d(TAG, "[-] recyleImageBitmap ");
	}
	
	/**
	 * Returns the text between the last dot and the last separator, matching the ".title/" folder
	 * form; "/x/.Poll 3/" gives "Poll 3". Only text after the last dot counts, so "/x/.a.b/" gives
	 * "b".
	 */
	private String getQuizFolderNameFromPath(String quizFilePath) {
		int firstIdx = quizFilePath.lastIndexOf(".");
		int lastIdx = quizFilePath.lastIndexOf(File.separator);
		return quizFilePath.substring(firstIdx + 1, lastIdx);		//to skip '.' before title name
	}

	/**
	 * Builds the candidate by appending the new characters to the current text, not inserting them
	 * at the cursor, and keeps the edit only if the result parses within range; returning "" drops
	 * the input. With 1 to 999, typing 9 after "99" gives 999 and is kept, while a leading "0" or
	 * a fourth digit is refused.
	 */
	public static class InputFilterMinMax implements InputFilter {
		   
		 private int min, max;
		 public InputFilterMinMax(int min, int max) {
		     this.min = min;
		     this.max = max;
		 }
		 public InputFilterMinMax(String min, String max) {
		     this.min = Integer.parseInt(min);
		     this.max = Integer.parseInt(max);
		 }
		 @Override
		 public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		     try {
		         int input = Integer.parseInt(dest.toString() + source.toString());
		         if (isInRange(min, max, input))
		         	return null;
		     } catch (NumberFormatException nfe) {}
		     return "";
		 }
		 /**
		  * Accepts the bounds in either order; both ends are inclusive.
		  */
		 private boolean isInRange(int a, int b, int c) {
		     return b > a ? c >= a && c <= b : c >= b && c <= a;
		 }
	}

	/**
	 * Lists the .spl and .sqz files in the folder whose names start with the title. With k matches
	 * it tries title(k), then title(k+1) and so on until no file stem equals it; Quiz.spl plus
	 * Quiz(1).spl gives "Quiz(2)". Names that merely start with the title also count, so
	 * "Quiz2.spl" alone turns "Quiz" into "Quiz(1)". A missing folder or no match returns the
	 * title unchanged.
	 */
	private String verifyAndGetQuizTitle(String path, final String quizTitle) {
		File fileList = new File(path);
		String newFileName = quizTitle ;
		if(fileList != null){
			String[] quizFiles = fileList.list(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					return filename.startsWith(quizTitle) && (filename.endsWith(".spl") || filename.endsWith(".sqz") );
				}
			});

			if(quizFiles != null){

				ArrayList<String> listOfFileName = new ArrayList<String>();
				for(int i = 0 ; i < quizFiles.length ; i++){
					listOfFileName.add(quizFiles[i].substring(0, quizFiles[i].lastIndexOf(".")));
				}
				int num =  quizFiles.length;
				if(num >= 1){
					newFileName = quizTitle + "(" + num + ")";
					while(listOfFileName.contains(newFileName)){
						newFileName = quizTitle + "(" + (++num) + ")";
					}
				}
			}
		}
		return newFileName;
	}
}
