/*
 * Runs a drawing poll editor in which the teacher draws on one canvas split into two to four
 * side-by-side regions, then saves each region as a PNG answer choice. onCreate sets up paths and
 * the action bar, then hands off to onNewIntent and loadDrawingPoll, which pick the layout, colour
 * list, canvas, output names and region rectangles. Canvas clicks arrive in onDrawingAreaClicked,
 * which sets per-area colours and static "area clicked" flags that isSaveable checks. Save and
 * start go through SaveQuizDialog into saveDrawingPoll, which writes images, Quiz.json and a zip
 * and records the quiz in QuizModel. In full modes it then uploads the zip, and the upload
 * callback ends in copyQuizToQuizBank or quizUploadFinished, which set the result and finish.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.classmode.sketch.DrawingArea;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnUploadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ColorPoolMgr;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CourseMode;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CreateQuestionExampleDrawing;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CreateQuestionsGsonModel;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CreateQuizGsonConstants;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CreateQuizGsonModel;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CreateQuizModel;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileRemover;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizModel;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.Requester;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.ProgressDialogUtil;
import com.sec.android.app.b2b.edu.smartschool.quiz.dialog.SaveQuizDialog;
import com.sec.android.app.b2b.edu.smartschool.quiz.dialog.YesNoQueryDialog;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Implements the canvas callbacks so DrawingArea can report clicks, history changes, pen changes
 * and initialisation, and the toolbar callback so NoteButton can report pen, eraser, undo and redo
 * presses.
 */
public class DrawingPollActivity extends Activity implements
		DrawingArea.IDrawingAreaCallBack, INoteButtonListener {

	private final static String TAG = "DrawingPollActivity";

	/**
	 * Loaded from string resources in onCreate; saveDrawingPoll names each region's image prefix +
	 * zero-based index + extension.
	 */
	private String DRAWING_POLL_SAVE_PREFIX;
	private String DRAWING_POLL_IMAGE_EXT;
	private static final int ACTION_ID_NOTE = R.id.i_action_note;

	/**
	 * Request code only compared in onActivityResult; RESULT_CREATE_QUIZ_POLL_DIALOG is the one
	 * this class passes to startActivityForResult.
	 */
	private static final int RESULT_CLOSE_QUIZ_POLL = 16;
	private static final int RESULT_CREATE_QUIZ_POLL_DIALOG = 18;
	/**
	 * Set true by handleStart in FULL_VER_REGULAR so quizUploadFinished returns a "startQuizPoll"
	 * result; loadDrawingPoll and quizUploadFinished clear it.
	 */
	private boolean isWaitingForStart = false;
	/**
	 * Both flags come from intent extras in onNewIntent; the path choice in onCreate runs before
	 * that, while mCallFromLibrary still has its default false.
	 */
	private boolean mCallFromLibrary; 
	private boolean mCallFromAssgn;

	/**
	 * Extra keys read in onCreate and onNewIntent and written again when onActivityResult
	 * relaunches this activity.
	 */
	public static final String SAVE_PATH = "savePath";
	public static final String NUM_DRAWING_AREA = "num_of_drawing_area";
	public static final String TITLE = "title";

	/**
	 * Area counts switched on in onNewIntent and isSaveable; any other count gets the four-area
	 * layout.
	 */
	public static final int ITEM_LAYOUT_TYPE_2 = 2; // item layout type for 2
	public static final int ITEM_LAYOUT_TYPE_3 = 3; // item layout type for 3
	public static final int ITEM_LAYOUT_TYPE_4 = 4; // item layout type for 4

	/**
	 * Static flags, one per region index 0 to 3, set in onDrawingAreaClicked and cleared in
	 * loadDrawingPoll; isSaveable needs the first N of them set for an N-area poll.
	 */
	protected static boolean mArea1Clicked = false;
	protected static boolean mArea2Clicked = false;
	protected static boolean mArea3Clicked = false; 
	protected static boolean mArea4Clicked = false; 

	/**
	 * Static and indexed like the drawing areas: entry i is the default pen colour of area i.
	 * onDestroy clears it and sets it to null when this instance was the last to set it.
	 */
	public static ArrayList<Integer> drawingPollColorList = new ArrayList<Integer>();
	/**
	 * The list this instance put into the static drawingPollColorList, so onDestroy clears the
	 * static list only if no later instance replaced it.
	 */
	private ArrayList<Integer> mOwnColorList;

	private DrawingArea mCanvas;

	private NoteButton mNoteButton;
	private int mNumOfDrawingArea = 4;
	private String mTitle = " ";
	private Menu mMenu;
	/**
	 * Sent as "categoryType" in the upload request; onNewIntent overwrites it from the extras, and
	 * saveDrawingPoll forces 1 in FULL_VER_TEMP.
	 */
	private Integer mCategoryType = CreateQuizGsonConstants.Value.COURSE_QUIZ; // var assign to distinguish the calling type
	/**
	 * Both default to -1 when the extra is absent; the upload sends moduleId when the category
	 * type is 3 and categoryId otherwise.
	 */
	private Integer mCategoryId;
	private Integer mModuleId;
	private Context mContext;

	private TextView mTitleView;
	/**
	 * Region rectangles in canvas pixels, used both to crop the captured bitmap in saveDrawingPoll
	 * and to hit-test clicks in onDrawingAreaClicked.
	 */
	private RegionInfo vitrualDrawingAreaBounds;

	/**
	 * Rebuilt on every saveDrawingPoll call; updateQuizModel and quizUploadFinished read them
	 * afterwards, so they are only valid after a save.
	 */
	private CreateQuizModel mCreateQuiz;
	private CreateQuizGsonModel mQuiz;
	private ArrayList<CreateQuestionsGsonModel> mQuestion;
	private ArrayList<CreateQuestionExampleDrawing> mQuestionExample;

	/**
	 * Time-derived id set in loadDrawingPoll and used as the quiz id only in standalone mode or
	 * temp mode not launched from the library.
	 */
	private int mUniqueId;
	/**
	 * Quiz id parsed from the server's upload response; stays at its last value until a successful
	 * upload replaces it.
	 */
	protected int mNewQuizId;

	private ColorPoolMgr mColorPoolMgr = new ColorPoolMgr();

	/**
	 * Zip name inside mQuizDir: the unique quiz name plus ".spl" in standalone or non-library temp
	 * mode with a save path, otherwise "quiz.zip".
	 */
	private String QUIZ_ZIP_NAME;
	private String ZIP_EXT;
	/**
	 * mQuizDir is the base folder and ends up joined to the other two by plain concatenation, so
	 * it must end with a separator; mQuizUniqueDir is the title with a possible "(n)" suffix;
	 * mQuizUniqueImageDir is relative to mQuizDir.
	 */
	private String mQuizDir;
	private String mQuizUniqueDir;
	private String mQuizUniqueImageDir;

	private String mSavePath;

	/**
	 * Passed to every SaveQuizDialog; loadDrawingPoll sets it false in standalone mode or when
	 * launched from the library and true otherwise.
	 */
	private boolean mIsMoveToCheckShownWhenSave = false;
	/**
	 * Holds the dialog checkbox value; after a successful upload it chooses copyQuizToQuizBank
	 * over a direct quizUploadFinished.
	 */
	protected boolean mIsCopyToQuiz = false;
	/**
	 * Set before a SaveQuizDialog is shown and cleared in its callback, so repeated taps cannot
	 * open a second dialog.
	 */
	protected boolean mIsSaveQuizDialogShown = false; 
	private CourseMode courseMode ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[+] onCreate");
		super.onCreate(savedInstanceState);
		QuizManager.createSchoolLogoImageInstance(this);
		
		courseMode=QuizManager.getInstance().getCourseMode(getApplicationContext());
		Log.d(TAG, "courseMode : "+courseMode);
		// getExtras() is dereferenced directly, so the launching intent must carry an extras
		// bundle.
		mSavePath = getIntent().getExtras().getString(SAVE_PATH);

		DRAWING_POLL_SAVE_PREFIX = getResources().getString(R.string.quiz_drawing_poll_save_prefix);
		DRAWING_POLL_IMAGE_EXT = getResources().getString( R.string.quiz_drawing_poll_image_ext);
		ZIP_EXT = ".spl";
		// Only standalone mode, or temp mode not launched from the library, with a save path uses
		// the caller's path; every other case falls back to the quiz folder on external storage.
		if ((courseMode == CourseMode.STANDALONE_VER || (courseMode == CourseMode.FULL_VER_TEMP && !mCallFromLibrary)) && mSavePath != null) {
			mQuizDir = mSavePath;
		} else {
			mQuizDir = Environment.getExternalStorageDirectory()
					+ QuizFileUtil.getQuizFolderPath();
		}
		Log.d(TAG, "mQuizDir : " + mQuizDir);

		// The action bar title view must exist before onNewIntent runs, because loadDrawingPoll
		// overwrites its text with the poll title.
		makeActionBarTitle();
		
		QuizManager.getInstance().initSpen(mContext);

		
		// Calling onNewIntent here lets the first launch take the same setup path as later
		// single-top relaunches from onActivityResult.
		onNewIntent(getIntent());
		
		// Built after onNewIntent, so loadDrawingPoll skips its note-button reset on the first
		// pass; pointer and text tools are hidden, leaving pen, eraser, undo and redo.
		mNoteButton = new NoteButton(mContext);
		mNoteButton.setNoteButtonListener(this);
		mNoteButton.setInvisible(R.id.i_ib_note_pointer);
		mNoteButton.setInvisible(R.id.i_ib_note_text);
		mNoteButton.setToolbarLeftSelector(R.id.i_ib_note_pen);
		// Entry 0 of the colour list is the first region's default pen colour, filled in by
		// onNewIntent just above.
		mNoteButton.changeViewPenSettingColor(drawingPollColorList.get(0)); 
		mNoteButton.changeViewMode(true);
		Log.d(TAG, "[-] onCreate");
	}

	/**
	 * Replaces the system title with a custom TextView in the action bar; loadDrawingPoll later
	 * puts the poll title into it.
	 */
	private void makeActionBarTitle() {
		Log.d(TAG, "[+] makeActionBarTitle");
		ActionBar bar = getActionBar();
		bar.setLogo(QuizManager.getSchoolLogoImage());
		bar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_bg));
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayUseLogoEnabled(true);

		FrameLayout actionBarLayout = new FrameLayout(this);
		actionBarLayout.setLayoutParams(new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		mTitleView = new TextView(this);
		mTitleView.setText(R.string.quizbank_drawing_poll);
		// Sets home title
		setTitle(R.string.quizbank_drawing_poll);
		mTitleView.setTextColor(0xFF482618);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		mTitleView.setLayoutParams(new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		mTitleView.setGravity(Gravity.CENTER_VERTICAL);

		actionBarLayout.addView(mTitleView);
		bar.setCustomView(actionBarLayout);
		Log.d(TAG, "[-] makeActionBarTitle");
	}

	/**
	 * Re-entry point for single-top relaunches: each call swaps the content view, rereads the
	 * extras, replaces the static colour list and rebuilds the canvas through loadDrawingPoll.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(TAG, "[+] onNewIntent");
		if(intent == null) {
			Log.d(TAG, "Intent is null");
			Log.d(TAG, "[-] onNewIntent");
			return;
		}

		mNumOfDrawingArea = intent.getIntExtra(NUM_DRAWING_AREA, 4);

		switch (mNumOfDrawingArea) {
		case ITEM_LAYOUT_TYPE_2:
			setContentView(R.layout.activity_drawing_poll_2l);
			break;
		case ITEM_LAYOUT_TYPE_3:
			setContentView(R.layout.activity_drawing_poll_3l);
			break;

		case ITEM_LAYOUT_TYPE_4:
		default:
			setContentView(R.layout.activity_drawing_poll_4l);
			break;
		}
		// Uses getExtras() without a null check, so every intent delivered here needs an extras
		// bundle.
		mTitle = intent.getExtras().getString(TITLE, " ");
		mCategoryType = intent
				.getExtras()
				.getInt("categoryType",
						CreateQuizGsonConstants.Value.COURSE_QUIZ);
		mCategoryId = intent
				.getExtras()
				.getInt("categoryId", -1);
		mModuleId = intent
				.getExtras()
				.getInt("moduleId", -1);
		mCallFromAssgn = intent.getExtras().getBoolean("CallFromAssignment");
		mCallFromLibrary = intent.getExtras().getBoolean("CallFromLibrary");
		// A fresh colour list for this area count replaces the shared static one; keeping the same
		// reference in mOwnColorList lets onDestroy recognise it.
		drawingPollColorList = mColorPoolMgr .getDrawingPollColorList(mNumOfDrawingArea);	
		mOwnColorList = drawingPollColorList;
		loadDrawingPoll();
		Log.d(TAG, "[-] onNewIntent");
	}

	/**
	 * Must run after setContentView, since every view lookup here depends on the chosen layout; it
	 * also resets click flags and output names, so each call starts a new poll.
	 */
	private void loadDrawingPoll() {
		RelativeLayout canvasContainer = (RelativeLayout) findViewById(R.id.create_drawing_container);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.canvas_container);
        RelativeLayout drawingAreaFrame = (RelativeLayout) findViewById(R.id.canvas_container_frame);
        RelativeLayout container_setting = (RelativeLayout) findViewById(R.id.canvas_container_setting);
		
		
		// onActivityResult hides this frame and the note button before relaunching, so both are
		// made visible again here.
		drawingAreaFrame.setVisibility(View.VISIBLE);
		if(mNoteButton != null){
			mNoteButton.resetPenType();
			mNoteButton.setVisibility(View.VISIBLE);
		}
		
		// Closes the previous canvas before building a new one over the freshly inflated
		// containers.
		if( mCanvas != null){
			mCanvas.close();
			mCanvas = null;
		}
	
		mCanvas = new DrawingArea(this, this, container_setting, this, container , canvasContainer ,mNumOfDrawingArea);
		// mContext is first assigned here; the dialogs and toasts below rely on it.
		mContext = DrawingPollActivity.this;
		isWaitingForStart = false;	
		// Clears the static flags so the new poll needs every region drawn again before isSaveable
		// passes.
		mArea1Clicked = false;
		mArea2Clicked = false;
		mArea3Clicked = false;
		mArea4Clicked = false;

		// Takes the time-based int as a decimal string, drops its first five characters and parses
		// the rest. Example: 1234567890 gives "67890", so the id is 67890.
		mUniqueId = Integer.parseInt(Integer.toString(getUniqueString()).substring(5, Integer.toString(getUniqueString()).length()));
		// In standalone or non-library temp mode the name is checked against files in mQuizDir +
		// "." and a dot is put before the image folder. Example: mQuizDir "/q/" and title "Poll"
		// give images under "/q/.Poll" + IMAGES_FOLDER + separator.
		if(courseMode == CourseMode.STANDALONE_VER || (courseMode == CourseMode.FULL_VER_TEMP && !mCallFromLibrary)){
			mQuizUniqueDir = verifyAndGetTitle(mQuizDir + ".", mTitle);
			mQuizUniqueImageDir = "." + mQuizUniqueDir + QuizFileUtil.IMAGES_FOLDER + File.separator;
		} else {
			mQuizUniqueDir = verifyAndGetTitle(mQuizDir, mTitle);
			mQuizUniqueImageDir = mQuizUniqueDir + QuizFileUtil.IMAGES_FOLDER + File.separator;
		}
		Log.d(TAG, "mQuizUniqueDir : " + mQuizUniqueDir);
		
		if ((courseMode == CourseMode.STANDALONE_VER || (courseMode == CourseMode.FULL_VER_TEMP && !mCallFromLibrary)) && mSavePath != null) {
			QUIZ_ZIP_NAME =  mQuizUniqueDir+ ZIP_EXT;
		} else {
			QUIZ_ZIP_NAME = "quiz.zip";
		}

		// Rectangles depend only on the area count and dimension resources, so they must be
		// rebuilt whenever the count changes.
		vitrualDrawingAreaBounds = new RegionInfo(mNumOfDrawingArea);

		if (mTitle != null && mTitleView != null){
			mTitleView.setText(mTitle);
			setTitle(mTitle);
		}

		// The start button requires isSaveable, then confirms through SaveQuizDialog; a dialog
		// result of 1 runs handleStart.
		Button startButton = (Button)findViewById(R.id.i_action_start_drawng_poll);
        startButton.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				 if (isSaveable()) {
					 if (!mIsSaveQuizDialogShown) {

						// Cleared before the dialog opens; the callback below then stores the
						// checkbox value whatever the dialog result.
						mIsCopyToQuiz = false;
                        String string = getString(R.string.dialog_start_msg_create_quiz_poll);
                        CharSequence bodyText = Html.fromHtml(String.format(string, mTitle));
                        mIsSaveQuizDialogShown = true;
						SaveQuizDialog saveDialog = new SaveQuizDialog(mContext,
                                getResources().getString(R.string.dialog_save_quiz_title), bodyText.toString(), mIsMoveToCheckShownWhenSave, 22,
								new SaveQuizDialog.IDialogResult() {
									@Override
									public void handleDialogResult(int result, boolean checkValue) {
										mIsSaveQuizDialogShown = false;
										mIsCopyToQuiz = checkValue; 
										Log.i(TAG, result + " " + checkValue);
										if (result == 1) {
											if (!handleStart()) {
												Log.d(TAG, "no content for saving.");
												Toast.makeText(getApplicationContext(), R.string.please_draw_for_save_before_start, Toast.LENGTH_SHORT).show();
											}
										}
									}
								});
						saveDialog.show();
					 }
				 } else {
                     Toast.makeText(mContext, R.string.please_draw_for_save_before_start, Toast.LENGTH_SHORT).show();
                 }
				
			}
		});
         // Callers from an assignment or the library get no start button and can only save.
         if (mCallFromAssgn || mCallFromLibrary )
        	 startButton.setVisibility(View.INVISIBLE);
        
		if (courseMode == CourseMode.STANDALONE_VER || mCallFromLibrary){
			mIsMoveToCheckShownWhenSave = false;
		} else {
			mIsMoveToCheckShownWhenSave = true;
		}
	}

	
	/**
	 * Keeps the menu so the save callback can later disable the save item, and installs the note
	 * toolbar as the action view of the note item.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d(TAG, "[+] onCreateOptionsMenu");
		getMenuInflater().inflate(R.menu.quiz_drawing_poll_action_menu, menu);
		mMenu = menu;
		if(mNoteButton != null) {
			mMenu.findItem(ACTION_ID_NOTE).setActionView(mNoteButton);
		}
		Log.d(TAG, "[-] onCreateOptionsMenu");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(TAG, "[+] onOptionsItemSelected");
		boolean retFlag = false;
		
		// The saved-message body is formatted with the title once and shared by every
		// SaveQuizDialog opened from this menu.
		String string = getString(R.string.quiz_saved);
        CharSequence bodyText = Html.fromHtml(String.format(string, mTitle));
        
		switch (item.getItemId()) {

		// Finishes without setting a result, so the caller gets the default result code.
		case android.R.id.home:
			finish();
			break;

		// Unlike the start button, this branch opens the dialog without calling isSaveable, and
		// the copy flag only takes the checkbox value when the result is 1.
		case R.id.i_action_start_drawng_poll:
			retFlag =  true;
			Log.d(TAG, "Action poll start");
			mIsCopyToQuiz = false;
			if (!mIsSaveQuizDialogShown) {
				mIsSaveQuizDialogShown = true;
				SaveQuizDialog saveDialog = new SaveQuizDialog(mContext,
						getResources().getString(R.string.dialog_save_quiz_title), bodyText.toString(), mIsMoveToCheckShownWhenSave, 22,
						new SaveQuizDialog.IDialogResult() {
							@Override
							public void handleDialogResult(int result, boolean checkValue) {
								Log.i("MainActivity", result + " " +  checkValue);
								mIsSaveQuizDialogShown = false;
								if (result == 1) {
									mIsCopyToQuiz = checkValue; 
									if (!handleStart()) {
										Log.d(TAG, "no content for saving.");
										Toast.makeText(getApplicationContext(), R.string.please_draw_for_save_before_start, Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
				saveDialog.show();
			}
			break;

		// Switches the toolbar view mode and installs it again as the note item's action view.
		case R.id.i_action_note:
			retFlag =  true;
			Log.d(TAG, "Action spen note ");
			mNoteButton.changeViewMode(true);
			if(mNoteButton != null) {
				mMenu.findItem(ACTION_ID_NOTE).setActionView(mNoteButton);
			}
			break;

		case R.id.i_action_quiz_poll_cancel:
			retFlag =  true;
			Log.d(TAG, "Action poll cancel");
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			break;

		// Asks for confirmation, then clears undo and redo, closes the pen settings and opens the
		// create-poll dialog activity with the current title; its answer comes back to
		// onActivityResult.
		case R.id.i_action_quiz_poll_reset:
			retFlag =  true;
			Log.d(TAG, "Action poll new");

			new YesNoQueryDialog(
					mContext,
					getResources().getString(
							R.string.drawing_poll_notification),
					getResources().getString(
							R.string.drawing_poll_notification_body),
					new YesNoQueryDialog.IDialogResult() {

						@Override
						public void handleDialogResult(int result) {
							if (1 == result) {
								mNoteButton.setBtnUndoEnabled(false);
								mNoteButton.setBtnRedoEnabled(false);
								mCanvas.closeSettingView();
						        Bundle bundle = new Bundle();
						        bundle.putString("newDrawingPollNumber", mTitle);
								Intent intent = new Intent(
										"com.sec.android.b2b.edu.smartschool.ACTION_CREATE_DRAWING_POLL_DIALOG");
								intent.putExtras(bundle);
								startActivityForResult(intent,
										RESULT_CREATE_QUIZ_POLL_DIALOG);
							}
						}
					}).show();
			break;

			// Save needs isSaveable; a result of 1 disables the save item before saving, so a
			// second tap cannot save the quiz twice.
			case R.id.i_action_quiz_poll_save:
				retFlag = true;
				Log.d(TAG, "Action poll save");

				mIsCopyToQuiz = false;

				if (isSaveable()) {
					if (!mIsSaveQuizDialogShown) {
                        mIsSaveQuizDialogShown = true;
						SaveQuizDialog saveDialog = new SaveQuizDialog(mContext,
								getResources().getString(R.string.dialog_save_quiz_title), bodyText.toString(), mIsMoveToCheckShownWhenSave, 22,
								new SaveQuizDialog.IDialogResult() {
									@Override
									public void handleDialogResult(int result, boolean checkValue) {
										Log.i("MainActivity", result + " " + checkValue);
                                        mIsSaveQuizDialogShown = false;
										if (result == 1) {
											// Disable the save item so the quiz is not saved twice
											MenuItem mSaveMenuItem = mMenu.findItem(R.id.i_action_quiz_poll_save);
											mSaveMenuItem.setEnabled(false);
											mIsCopyToQuiz = checkValue;
											if (!saveDrawingPoll()) {
												Log.d(TAG, "no content for saving.");
												//In case there is no content on canvas, this toast is displayed
												Toast.makeText(getApplicationContext(), R.string.please_draw_for_save,
														Toast.LENGTH_SHORT).show();
											}
                                            // In these modes the activity finishes at once; quizId
                                            // is the last index in QuizModel's list, which
                                            // updateQuizModel has just appended to. Example: three
                                            // quizzes after the append give quizId 2. In
                                            // FULL_VER_REGULAR the upload callback sets the result
                                            // instead.
                                            if (courseMode == CourseMode.STANDALONE_VER ||
                                               ( (courseMode == CourseMode.FULL_VER_TEMP ) && !mCallFromLibrary)){

                                               ProgressDialogUtil.getInstnace().hideProgressDlg();

												Intent intent = new Intent();
												int drawingPollNumber = QuizModel.getInstance().getQuizListSize() - 1;
												intent.putExtra("quizId", drawingPollNumber);
												intent.putExtra("quizName", mTitle);
												setResult(Activity.RESULT_OK, intent);
												finish();
                                            }
										}
									}
								});
						saveDialog.show();
					}

				} else {
					// Returning false reports the item as unhandled when nothing can be saved.
					retFlag = false;
					Toast.makeText(mContext, R.string.please_draw_for_save,
							Toast.LENGTH_SHORT).show();
				}

			break;
		}
		
		Log.d(TAG, "[-] onOptionsItemSelected");
		return retFlag;
	}

	/**
	 * Saves the poll and, in standalone or non-library temp mode, finishes at once with
	 * "startQuizPoll" true. In FULL_VER_REGULAR it only sets isWaitingForStart, which
	 * quizUploadFinished reads once the upload callback finishes. Returns false only when
	 * saveDrawingPoll does.
	 */
	private boolean handleStart() {
		Log.d(TAG, "[+] handleStart");
		boolean bRet = true;
		Log.d(TAG, "Action poll start");
			if (!saveDrawingPoll()) {
				Log.d(TAG, "no content for saving.");
				Log.d(TAG, "[-] handleStart");
				bRet = false;
			} else {
                if (courseMode == CourseMode.STANDALONE_VER ||
                        (courseMode == CourseMode.FULL_VER_TEMP
                        && !mCallFromLibrary)){
                    ProgressDialogUtil.getInstnace().hideProgressDlg();

                    Intent intent = new Intent();
                    intent.putExtra("startQuizPoll", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else if ( courseMode == CourseMode.FULL_VER_REGULAR)
                        isWaitingForStart = true;
				Log.d(TAG, "[-] handleStart");
			}
			return bRet;
	}

	@Override
	public void onDrawingAreaInitialized(DrawingArea drawingAreaRef, int id) {
		Log.d(TAG, "[+] onDrawingAreaInitialized");
		Log.d(TAG, "[+] mNumOfDrawingArea : "+mNumOfDrawingArea);
		mCanvas.cleanUp();
		mCanvas.setBackgroundColor(Color.WHITE);
		Log.d(TAG, "[-] onDrawingAreaInitialized");
	}

	/**
	 * The cast keeps the low 32 bits of the millisecond clock, so the value wraps and can be
	 * negative.
	 */
	private int getUniqueString() {
		Log.d(TAG, "[+] getUniqueString");
		/* To get unique string we will use system current time in milliseconds */
		long time = System.currentTimeMillis();
		Log.d(TAG, "[-] getUniqueString time : ");
		return (int)time;
	}

	/**
	 * True only when a canvas capture exists, the undo history is not empty and every region of
	 * the current layout has been clicked. Example: a three-area poll with only areas 1 and 3
	 * drawn fails because mArea2Clicked is false.
	 */
	private boolean isSaveable() {
		Bitmap photo = mCanvas.captureCurrentView();
		boolean canBeSaved = true;
		if (photo == null) {
			Log.d(TAG,
					"Unable to save drawing poll. getCanvasBitmap API returned null. ");
			canBeSaved = false;
		}

		if (!mCanvas.isUndoable()) {
			canBeSaved = false;
		}
		if (mNumOfDrawingArea == ITEM_LAYOUT_TYPE_2) {
			if (mArea1Clicked && mArea2Clicked) {
				// Ok, can save.
			} else {
				canBeSaved = false;
				Log.d(TAG, "------> Area 1 clicked " + mArea1Clicked + "Area 2 clicked " +mArea2Clicked);
			}
		} else if (mNumOfDrawingArea == ITEM_LAYOUT_TYPE_3) {
			if (mArea1Clicked && mArea2Clicked && mArea3Clicked) {
				// Ok, can save.
			} else {
				canBeSaved = false;
				Log.d(TAG, "------> Area 1 clicked " + mArea1Clicked + "Area 2 clicked " +mArea2Clicked + "Area 3 clicked " +mArea3Clicked);
			}
		} else if (mNumOfDrawingArea == ITEM_LAYOUT_TYPE_4) {
			if (mArea1Clicked && mArea2Clicked && mArea3Clicked &&mArea4Clicked) {
				// Ok, can save.
			} else {
				canBeSaved = false;
				Log.d(TAG, "------> Area 1 clicked " + mArea1Clicked + "Area 2 clicked " +mArea2Clicked + "Area 3 clicked " +mArea3Clicked + "Area 4 clicked " +mArea4Clicked);
			}
		}

		return canBeSaved;
	}

	/**
	 * Crops each region from one canvas capture into a PNG, builds the quiz JSON, zips images and
	 * JSON, records the quiz in QuizModel and, in full modes, starts the upload. It returns true
	 * once the files are written, whatever the upload later reports, and false only when the
	 * region rectangles are missing.
	 */
	public boolean saveDrawingPoll() {

		Log.d(TAG, "[+] saveDrawingPoll");
		Bitmap photo = mCanvas.captureCurrentView();
		File dir = new File(mQuizDir + mQuizUniqueImageDir);
		// Parallel lists: entry k is a file to zip and the folder it gets inside the zip, so both
		// must grow together.
		ArrayList<String> sourcesFilenames = new ArrayList<String>();
		ArrayList<String> sourcesFilenamesNewParent = new ArrayList<String>();
		dir.mkdirs();

		mCreateQuiz = new CreateQuizModel();
		mQuiz = new CreateQuizGsonModel();
		// Only the local modes give the Gson quiz a fixed id; in other modes the id comes back
		// from the server.
		if(courseMode == CourseMode.STANDALONE_VER || (courseMode == CourseMode.FULL_VER_TEMP && !mCallFromLibrary))
		mQuiz.setId(mUniqueId);

		mQuestion = new ArrayList<CreateQuestionsGsonModel>();
		mQuestionExample = new ArrayList<CreateQuestionExampleDrawing>();
		if (vitrualDrawingAreaBounds != null) {
			Toast.makeText(mContext, R.string.saving_drawing_poll,
					Toast.LENGTH_SHORT).show();

			for (int i = 0; i < vitrualDrawingAreaBounds.getCount(); i++) {
				Rect rec = vitrualDrawingAreaBounds.getRectAt(i);
                    // Each crop must lie inside the captured bitmap; Bitmap.createBitmap throws if
                    // the rectangle runs past its edges.
                    Bitmap bmp = Bitmap.createBitmap(photo, rec.left, rec.top, rec.width(), rec.height());
					String imageName = DRAWING_POLL_SAVE_PREFIX+ i+ DRAWING_POLL_IMAGE_EXT;
					String imagePath = QuizFileUtil.IMAGES_FOLDER + File.separator + imageName;
					String filePath = dir + File.separator + imageName;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */,bos);
					byte[] bitmapdata = bos.toByteArray();
					FileUtil.writeFile(filePath, bitmapdata);
					sourcesFilenames.add(filePath);
					// Every image is placed under the images folder in the zip, while Quiz.json,
					// added below with an empty folder, sits at the zip root.
					sourcesFilenamesNewParent.add(QuizFileUtil.IMAGES_FOLDER+ File.separator);
					CreateQuestionExampleDrawing exampleObj = new CreateQuestionExampleDrawing();
					// Order numbers start at 1 while the file names use the zero-based index;
					// updateQuizModel reuses these order numbers as example ids.
					exampleObj.setOrderNo(i + 1);
					exampleObj.setImageUrl(imagePath);
					mQuestionExample.add(exampleObj);
			}

			// Build model for Quiz
			CreateQuestionsGsonModel ques1 = new CreateQuestionsGsonModel();
			ques1.setOrderNo(0);
			ques1.setQuestionForm(2);
			ques1.setTitle(mTitle);
			ques1.setBodyText(getResources().getString(
					R.string.drawing_poll_select_drawing));
			ques1.setQuestionType(5);
			// The examples are stored as a JSON string inside the question, so the quiz JSON nests
			// a second JSON document.
			ques1.setExamples(new Gson().toJson(mQuestionExample));
			mQuestion.add(ques1);

			mQuiz.setTitle(mTitle);
			mQuiz.setQuizForm(2);
			mQuiz.setQuestions(mQuestion);
			mCreateQuiz.setQuiz(mQuiz);

			Gson gson = new Gson();
			String jsonData = gson.toJson(mCreateQuiz);
			Log.d(TAG, "Quiz jsonData : " + jsonData);
			
			// Quiz.json goes into the same folder as the images: the dot-prefixed one in local
			// modes, the plain one otherwise.
			if (courseMode == CourseMode.STANDALONE_VER ||
					(courseMode == CourseMode.FULL_VER_TEMP && !mCallFromLibrary)) {
				FileUtil.writeFile(mQuizDir  +"."+ mQuizUniqueDir + File.separator + "Quiz.json",
						jsonData.getBytes(Charset.forName("UTF-8")));   // Prefixed with dot for inside quiz
                sourcesFilenamesNewParent.add("");
                sourcesFilenames.add(mQuizDir + "."+ mQuizUniqueDir+ File.separator + "Quiz.json");
				FileUtil.generateZipFile(sourcesFilenames,
						sourcesFilenamesNewParent, mQuizDir, QUIZ_ZIP_NAME);
			} else {
				FileUtil.writeFile(mQuizDir  + mQuizUniqueDir + File.separator + "Quiz.json",
						jsonData.getBytes(Charset.forName("UTF-8")));
                sourcesFilenamesNewParent.add("");
                sourcesFilenames.add(mQuizDir + mQuizUniqueDir+ File.separator + "Quiz.json");

				FileUtil.generateZipFile(sourcesFilenames,
						sourcesFilenamesNewParent, mQuizDir, QUIZ_ZIP_NAME);
			}
			// The quiz is added to the local model before any upload, so quizId indexes taken from
			// QuizModel include it.
			updateQuizModel();
			if (courseMode == CourseMode.FULL_VER_REGULAR
					||  courseMode == CourseMode.FULL_VER_TEMP ) {

				String quizZipFile = mQuizDir + QUIZ_ZIP_NAME;

				// Reads the course mode again from QuizManager instead of the field, and sends
				// category type 1 in temp mode.
				if(getCourseMode() == CourseMode.FULL_VER_TEMP){
					mCategoryType = 1;
				}
				RequestParam req = new RequestParam();
				req.addParam("categoryType",
						mCategoryType + "");
				if (mCategoryType.intValue() == 3)
					req.addParam("moduleId",
							mModuleId + "");
				else
					req.addParam("categoryId",
							mCategoryId + "");

                // Upload callback: on DONE it hides the progress dialog and, in FULL_VER_REGULAR,
                // deletes the working folder and zip before parsing the response in tag.
                QuizServer.getInstance(getApplicationContext()).requestCreateQuizPoll(quizZipFile,
						new IOnUploadListener() {

                        @Override
							public void onUpload(long requestId, int privateId,
									Status status, int size, NetException e,
									Object tag) {
	
								Log.d(TAG, "[+] requestCreateQuizPoll->onUpload");
								Log.i("TAG", " requestId : " + requestId
										+ ", privateId : " + privateId
										+ ", status : " + status + ", size : "
										+ size);
	
								try {
									if (status == IOnUploadListener.Status.DONE) {
	                                    ProgressDialogUtil.getInstnace().hideProgressDlg();
										/* Clean up */
										if (getCourseMode() == CourseMode.FULL_VER_REGULAR)
											cleanUpAfterUpload(mQuizDir
													+ mQuizUniqueDir);
	
										if (tag != null) {
											mNewQuizId = 0;
											String response = (String) tag;
											QuizResponseObject res = new Gson()
													.fromJson(response.toString(),
															QuizResponseObject.class);
											Log.d(TAG,
													"Upload Quiz Response ="
															+ res.getResultCode()
															+ "QuizId = " + res.getQuiz().getId());
											// With an HTTP_OK result code the new id is kept and
											// the flow continues to the copy or to
											// quizUploadFinished; the return skips addEvent on
											// this path.
											if (res.getResultCode() == HttpURLConnection.HTTP_OK) {
												mNewQuizId = res.getQuiz().getId();
												if(mIsCopyToQuiz){
													copyQuizToQuizBank(mNewQuizId);
												} else {
													quizUploadFinished(mNewQuizId);
												}
												Log.d(TAG, "New Quiz Id ==" + mNewQuizId);
												Log.d(TAG, "[-] requestCreateQuizPoll->onUpload");
												return;

											}
										} else {
											// A null response cancels and finishes, then falls
											// through to addEvent; a non-OK result code also
											// reaches addEvent without finishing.
											Log.d(TAG,"Upload Quiz Response Invalid");
											setResult(Activity.RESULT_CANCELED);
											finish();
										}
                                        addEvent();
									} else if (status == IOnUploadListener.Status.STOPPED) {
										ProgressDialogUtil.getInstnace().hideProgressDlg();
									}
									Log.d(TAG, "[-] requestCreateQuizPoll->onUpload");
								} catch (Exception e1) {
									e1.printStackTrace();
                                    ProgressDialogUtil.getInstnace().hideProgressDlg();
								}
							}
						}, req);
			}else{
                // Without an upload the creation event is logged at once.
                addEvent();
            }
            Log.d(TAG, "[-] saveDrawingPoll");
			return true;
		} else {
			Log.e(TAG, "Save failed");
			Log.d(TAG, "vitrualDrawingAreaBounds not initialized");
			Log.d(TAG, "[-] saveDrawingPoll");
			return false;
		}

	}

	private CourseMode getCourseMode() {
		return QuizManager.getInstance().getCourseMode(getApplicationContext());
	}


	/**
	 * Logs a creation event whose kind depends on the caller; the library flag is tested first, so
	 * it wins when both flags are set.
	 */
	private void addEvent() {

        Event.Events event = Event.Events.ASSESSMENT_CREATE_EDIT_ASSESSMENT_IN_IMS;

		if(mCallFromLibrary) {
			event = Event.Events.ASSESSMENT_CREATE_EDIT_ASSESSMENT_IN_QUIZBANK;
		} else if(mCallFromAssgn) {
			event = Event.Events.ASSESSMENT_CREATE_EDIT_ASSESSMENT_IN_COURSE;
		} else {
            event = Event.Events.ASSESSMENT_CREATE_EDIT_ASSESSMENT_IN_IMS;
        }

		EventLog.addEvent(Event.Module.IMS_Assessment, event, Event.EventValues.DRAWINGPOLL);
	}
	
	/**
	 * Asks the server to copy the uploaded quiz into the category given by mCategoryId. The
	 * callback shows the copied toast and calls quizUploadFinished before it looks at the result,
	 * so the activity finishes even when a NetException comes back.
	 */
	protected void copyQuizToQuizBank(Integer quizId) {
		Log.d(TAG, "[+] copyQuizToQuizBank");
		QuizServer.getInstance(getApplicationContext()).requestCopyQuiz(-1, mCategoryId, quizId,new Requester.IResultHandler() {
					@Override
					public void updateResult(int command, Object resultObject,
							Object tag) {
						Log.d(TAG, "[+] copyQuizToQuizBank->updateResult ");
						Log.d(TAG, "Command : "+ command + "tag == " + (String) tag);
						Toast.makeText(mContext,
								getResources().getString(R.string.copy_to_myBox),
								Toast.LENGTH_LONG).show();
						quizUploadFinished(mNewQuizId);
						
						
						if (resultObject == null) {
							Log.d(TAG, "resultObject is null ");
							Log.d(TAG, "[-] copyQuizToQuizBank->updateResult ");
						} else if (resultObject instanceof NetException) {
							NetException ne = (NetException) resultObject;
							Log.e(TAG, "NetException\n"
									+ "HttpResCode : "
									+ ne.getHttpResCode() + "\n"
									+ "ErrorCode : " + ne.getCode()
									+ "\n" + "Message : " + ne.getMessage()
									+ "\n" + "Option : " + ne.getOp());
                            ProgressDialogUtil.getInstnace().hideProgressDlg();
                        } else {
							final QuizResponseObject resp = (QuizResponseObject) resultObject;
							if (command == RequestURL.QUIZ_COPY){
								if (resp != null) {
									final QuizData mQuizData = resp.getQuiz();
									if (mQuizData != null) {
										Log.d(TAG, "Quiz copy completed.");
									}
								} 
							}
							Log.d(TAG, "[-] copyQuizToQuizBank->updateResult ");
						}
					}
	
				});
		Log.d(TAG, "[-] copyQuizToQuizBank");
	}

	/**
	 * Deletes the path it is given, the per-quiz working folder at its one call site, and then the
	 * zip in mQuizDir.
	 */
	private void cleanUpAfterUpload(String zipFileAbsPath) {
		QuizFileRemover.deleteAllWithSubThings(new File(zipFileAbsPath)); 
		QuizFileRemover.deleteAllWithSubThings(new File(mQuizDir + QUIZ_ZIP_NAME));
	}

	/**
	 * Mirrors the Gson question and examples into QuizData and adds it to the shared QuizModel.
	 * Must run after saveDrawingPoll has filled mQuiz, mQuestion and mQuestionExample;
	 * mQuestion.get(0) needs at least one question.
	 */
	private void updateQuizModel() {
		Log.d(TAG, "[+] updateQuizModel");

		int id = 0;
		int quizid = 0;  // adding for uniqueness in id
		// The quiz id is mUniqueId in local modes and 0 otherwise.
		if( courseMode == CourseMode.STANDALONE_VER || (courseMode == CourseMode.FULL_VER_TEMP && !mCallFromLibrary) )
		quizid = mUniqueId;
		int questionID = 0;
		int quizForm = mQuiz.getQuizForm();
		int questionForm = 2;
		int timeLimit = 0;
		int quizType = 5; // drawing poll

		QuizData data = new QuizData(quizid, mTitle, " ", quizType, timeLimit,
				quizForm);
		// The recorded folder always carries the dot prefix, whatever the course mode.
		data.setFilePath(mQuizDir  + "." + mQuizUniqueDir + File.separator);
		data.setZipFilePath(mQuizDir +QUIZ_ZIP_NAME);
		ArrayList<ExampleData> tempExampleData = new ArrayList<ExampleData>();

		for (int i = 0; i < mQuestionExample.size(); i++) {
			ExampleData exampleObj = new ExampleData();
			CreateQuestionExampleDrawing exampleObjFrom = mQuestionExample
					.get(i);
			exampleObj.setOrderNo(exampleObjFrom.getOrderNo());
			// Example ids repeat the order numbers, so an N-area poll gets ids 1 to N.
			id = exampleObjFrom.getOrderNo();
			exampleObj.setId(id);
			exampleObj.setImageUrl(exampleObjFrom.getImageUrl());
			exampleObj.setDescription(exampleObjFrom.getDescription());
			tempExampleData.add(exampleObj);
		}

		CreateQuestionsGsonModel currQuestion = mQuestion.get(0);
		QuestionData mQuestionData = new QuestionData(questionID,
				currQuestion.getTitle(), currQuestion.getBodyText(),
				currQuestion.getImageUrl(), tempExampleData, questionForm,
				5);
		data.addQuestion(mQuestionData);

		QuizModel.getInstance().addQuizData(data);

		Log.d(TAG, "[-] updateQuizModel");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "[+] onActivityResult requestCode " + requestCode
				+ "resultCode " + resultCode + "data " + data);
		Log.d(TAG, "resultCode" + resultCode);
		// Both outcomes of the close request finish this activity; a cancel first shows a toast
		// saying the poll could not start.
		if (requestCode == RESULT_CLOSE_QUIZ_POLL) {// Quiz POll dialog
			if( resultCode == Activity.RESULT_CANCELED ){
				String toastMsg = String.format(getResources().getString(R.string.toast_cannot_start_quiz_poll), mTitle);
				Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT).show();
			}
			finish();
		} else if (requestCode == RESULT_CREATE_QUIZ_POLL_DIALOG) {//create new Drawing POll
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					RelativeLayout drawingAreaFrame = (RelativeLayout) findViewById(R.id.canvas_container_frame);
					if( drawingAreaFrame != null)
						drawingAreaFrame.setVisibility(View.GONE);
					if(mNoteButton != null)
						mNoteButton.setVisibility(View.GONE);
					Intent i = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_DRAWING_POLL");
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.putExtra(NUM_DRAWING_AREA, data.getIntExtra("numDrawingArea", 0));
					i.putExtra(TITLE, data.getStringExtra("title"));
					i.putExtra("moduleId", mModuleId);
					i.putExtra("categoryId", mCategoryId);
					i.putExtra("categoryType", mCategoryType);
                    if (mCallFromAssgn)
                    	 i.putExtra("CallFromAssignment", true);
                    if (mCallFromLibrary)
                    	i.putExtra("CallFromLibrary", true);
					if (mSavePath != null)
						 i.putExtra(SAVE_PATH, mSavePath);

                    startActivity(i);
                    // The static list is swapped for the new count's colours here too, so the
                    // toolbar shows the first region's colour straight away.
                    drawingPollColorList = mColorPoolMgr.getDrawingPollColorList(data.getIntExtra("numDrawingArea", 0));
                    mOwnColorList = drawingPollColorList;
                    mNoteButton.changeViewPenSettingColor(drawingPollColorList.get(0));
				}
			}
		}
		Log.d(TAG, "[-] onActivityResult");
	}

	@Override
	public boolean OnNoteButtonClicked(int id) {
		Log.d(TAG, "[+] OnNoteButtonClicked");
		boolean handleNoteMenuSelected = false;
		Log.d(TAG, "id " + id);
		try {
			Log.d(TAG, "[-] OnNoteButtonClicked");
			handleNoteMenuSelected = handleNoteMenuSelected(id);
		} catch (Exception e) {
			e.printStackTrace();
			handleNoteMenuSelected = false;
		}
		return handleNoteMenuSelected;
	}

	/**
	 * Sends toolbar presses to the canvas and updates the buttons; it returns true for every id,
	 * unknown ones included.
	 */
	private boolean handleNoteMenuSelected(int id) {
		Log.d(TAG, "[+] handleNoteMenuSelected");
		Log.d(TAG, "id " + id);
		switch (id) {

		case R.id.i_ib_note_pen:
			Log.d(TAG, "pen mode");
			mCanvas.onPenClicked(); 
			// 10 and 11 are the same codes that onInputModeChanged turns back into pen and eraser
			// presses.
			mNoteButton.setSelected(10);
			break;
		case R.id.i_ib_note_eraser:
			Log.d(TAG, "eraser mode");
			mCanvas.onEraserClicked();
			mNoteButton.setSelected(11);
			break;
		case R.id.i_ib_note_undo:
			Log.d(TAG, "undo mode");
			mCanvas.onUndoClicked();
			// Both buttons are read back from the canvas after each undo or redo, so they always
			// match its history.
			mNoteButton.setBtnUndoEnabled(mCanvas.isUndoable());
			mNoteButton.setBtnRedoEnabled(mCanvas.isRedoable());
			break;
		case R.id.i_ib_note_redo:
			Log.d(TAG, "redo mode");
			mCanvas.onRedoClicked();
			mNoteButton.setBtnRedoEnabled(mCanvas.isRedoable());
			mNoteButton.setBtnUndoEnabled(mCanvas.isUndoable());
			break;
		default:
			Log.d(TAG, "default unhandled");
			break;
		}
		Log.d(TAG, "[-] handleNoteMenuSelected");
		return true;
	}

	@Override
	public void onDrawingAreaHistoryUpdate(boolean undoable, boolean redoable) {
		if(mNoteButton != null) {
			mNoteButton.setBtnUndoEnabled(undoable);
			mNoteButton.setBtnRedoEnabled(redoable);
		}
	}

	/**
	 * Sets the result and finishes. When a start is pending the result carries the title and
	 * "startQuizPoll"; otherwise it carries quizId, the last QuizModel index, plus the title and
	 * copy flag. "newQuizPollNumber" is only added when the id is not -1.
	 */
	private void quizUploadFinished(int newQuizId) {
		Log.d(TAG, "[+] quizUploadFinished ");
		if (isWaitingForStart) {
			Intent intent = new Intent();
			intent.putExtra("newQuizNumber", mQuiz.getTitle());

			if (newQuizId != -1)
				intent.putExtra("newQuizPollNumber", newQuizId);

			intent.putExtra("startQuizPoll", true);
			setResult(Activity.RESULT_OK, intent);
			finish();

			// finish() does not stop execution, so the flag is still cleared afterwards.
			isWaitingForStart = false;

		} else {

			int drawingPollNumber = QuizModel.getInstance().getQuizListSize() - 1;
			Intent intent = new Intent();
			intent.putExtra("quizId", drawingPollNumber);
			intent.putExtra("quizName", mQuiz.getTitle());
			intent.putExtra("copyToQuizBank", mIsCopyToQuiz);
			
			if (newQuizId != -1)
				intent.putExtra("newQuizPollNumber", newQuizId);

			Log.d(TAG, "send copy to quiz bank : " + mIsCopyToQuiz);

			setResult(Activity.RESULT_OK, intent);
			finish();

		}
		Log.d(TAG, "[-] quizUploadFinished ");
	}

	@Override
	public void onDrawingAreaPenSettingColorChanged(int penColor) {
		Log.d(TAG, "[+] onDrawingAreaPenSettingColorChanged ");
		mNoteButton.changeViewPenSettingColor(penColor);
		Log.d(TAG, "[-] onDrawingAreaPenSettingColorChanged ");
	}

	@Override
	public void onDrawingAreaTextSettingColorChanged(int textColor) {
	}

	@Override
	public void onDrawingAreaPenSettingStrokeChanged(String penType) {
		Log.d(TAG, "[+] onDrawingAreaPenSettingStrokeChanged ");
		mNoteButton.changeViewPenSettingStyle(penType);
		Log.d(TAG, "[-] onDrawingAreaPenSettingStrokeChanged ");
	}


	@Override
	public void onInputModeChanged(int actionIdNotePen) {
		Log.d(TAG, "[+] onInputModeChanged ");
		switch (actionIdNotePen) {
		case 11:
			handleNoteMenuSelected(R.id.i_ib_note_eraser);
			break;

		case 10:
			handleNoteMenuSelected(R.id.i_ib_note_pen);
			break;

		default:
			break;
		}
		Log.d(TAG, "[-] onInputModeChanged ");
	}

	@Override
	public void finish() {
		super.finish();
		if(mCanvas != null) {
			mCanvas.cleanUp();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if( mCanvas != null){
			mCanvas.close();
			mCanvas = null;
		}
		if(mNoteButton != null){
			mNoteButton.setNoteButtonListener(null);
			mNoteButton.close();
			mNoteButton = null;
		}
		// The shared colour list is cleared only if it is still the one this instance installed,
		// so a newer instance keeps its colours.
		if(drawingPollColorList != null && drawingPollColorList == mOwnColorList){
			drawingPollColorList.clear();
			drawingPollColorList = null;
		}
	}

	@Override
	public void onDrawingAreaClicked(float clickedX, float clickedY,
			boolean colorSelected, int selectedColor, boolean penRelease, boolean lastPenRelease)  {

		if (!mNoteButton.isUndoable()) {
			mNoteButton.setBtnUndoEnabled(true);
			mNoteButton.setBtnRedoEnabled(false);
		}

        int i = 0;

		while (i < vitrualDrawingAreaBounds.getCount()) {
			// getPenInfo is fetched each iteration, and the changed copy is written back through
			// setPenInfo only for the matching region.
			SpenSettingPenInfo penInfo = mCanvas.getPenInfo();

			if (vitrualDrawingAreaBounds.getRectAt(i).contains(Math.round(clickedX), Math.round(clickedY))) {

				// A colour picked in the settings wins; after a pen release the region's default
				// colour from drawingPollColorList is restored and mLastPenRelease is set; on the
				// next lastPenRelease the default is restored only if the picked colour differs.
				if (colorSelected) {
					penInfo.color = selectedColor;
					mNoteButton.changeViewPenSettingColor(selectedColor);

				} else if (penRelease) {
					mCanvas.mPenRelease = false;
					int currColor = drawingPollColorList.get(i);
					Log.e("MYON", "MYON - currColor : " + currColor + "   i :  " + i);
					penInfo.color = currColor;
					mNoteButton.changeViewPenSettingColor(currColor);
					mCanvas.mLastPenRelease = true;

				} else if (lastPenRelease) {
					mCanvas.mLastPenRelease = false;
					if (selectedColor != drawingPollColorList.get(i)) {
						int currColor = drawingPollColorList.get(i);
						penInfo.color = currColor;
						mNoteButton.changeViewPenSettingColor(currColor);
					}
				}
				// Marks the region as drawn for isSaveable. Example: with four regions 400 px wide
				// and 20 px apart, x = 450 inside the second rectangle sets mArea2Clicked.
				if (i == 0) {
					mArea1Clicked = true;
					Log.d(TAG, "------> Area 1 clicked");
				} else if (i == 1) {
					mArea2Clicked = true;
					Log.d(TAG, "------> Area 2 clicked");
				} else if (i == 2) {
					mArea3Clicked = true;
					Log.d(TAG, "------> Area 3 clicked");
				} else if (i == 3) {
					mArea4Clicked = true;
					Log.d(TAG, "------> Area 4 clicked");
				}
				mCanvas.setPenInfo(penInfo);
				return;
			}
            i++;
		}
	}

	// TODO relocate this in utils
	private class RegionInfo {
		private int mItemWidth = 0;
		private int mItemHeight = 0;
		private int mItemPadding = 0;
		private int mRow = 1;
		private int mColumn = 1;
		private ArrayList<Rect> drawingRegion = new ArrayList<Rect>();

		RegionInfo(int reagionCount) {
			// Counts other than 2 and 3 get the four-column dimensions.
			switch (reagionCount) {
			case 2:
				mItemWidth = getResources().getDimensionPixelSize(R.dimen.item_width_2_item_layout);
				mItemHeight = getResources().getDimensionPixelSize( R.dimen.item_height_2_item_layout);
				mItemPadding = getResources().getDimensionPixelSize(R.dimen.item_padding_2_item_layout);
				mColumn = 2;
				break;
			case 3:
				mItemWidth = getResources().getDimensionPixelSize( R.dimen.item_width_3_item_layout);
				mItemHeight = getResources().getDimensionPixelSize(R.dimen.item_height_3_item_layout);
				mItemPadding = getResources().getDimensionPixelSize( R.dimen.item_padding_3_item_layout);
				mColumn = 3;
				break;
			default:
				mItemWidth = getResources().getDimensionPixelSize(R.dimen.item_width_4_item_layout);
				mItemHeight = getResources().getDimensionPixelSize(R.dimen.item_height_4_item_layout);
				mItemPadding = getResources().getDimensionPixelSize(R.dimen.item_padding_4_item_layout);
				mColumn = 4;
				break;
			}

			for (int row = 0; row < mRow; row++) {
				for (int col = 0; col < mColumn; col++) {
					int startX = (mItemWidth + mItemPadding) * col;
					int startY = (mItemHeight + mItemPadding) * row;
					// Right and bottom are computed before the top offset is added, so each
					// rectangle's height ends up as item height minus that offset.
					int width = startX + mItemWidth;
					int height = startY + mItemHeight;

					if(reagionCount == 2){
						startY += getResources().getDimensionPixelSize(R.dimen.drawing_2l_padding_top);		// Repositioning the drawing poll as its not exact widget size
					} else if(reagionCount == 3){
						startY += getResources().getDimensionPixelSize(R.dimen.drawing_3l_padding_top);		// Repositioning the drawing poll as its not exact widget size
					} else if(reagionCount == 4){
						startY += getResources().getDimensionPixelSize(R.dimen.drawing_4l_padding_top);		// Repositioning the drawing poll as its not exact widget size
					}
					Rect rec = new Rect(startX, startY, width, height);
					drawingRegion.add(rec);
				}
			}
		}

		int getCount() {
			return drawingRegion.size();
		}

		Rect getRectAt(int i) {
			return drawingRegion.get(i);
		}
	}

	/**
	 * Picks a file name based on the title that no existing quiz file in path already uses. It
	 * returns the title unchanged when the folder cannot be listed or nothing matches, and
	 * otherwise adds "(n)", starting at the match count.
	 */
	private String verifyAndGetTitle(String path, String quizTitle) {
		File fileList = new File(path);
		String newFileName = quizTitle;

		if (fileList == null) {
			return newFileName;
		}

		// Matches files named with the title and ending in ".spl", plus any ".sqz" file whatever
		// its name, and all of them count toward the starting suffix.
		String[] quizFiles = fileList.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if ((filename.startsWith(quizTitle) && filename.endsWith(".spl"))
					|| filename.endsWith(".sqz"))
					return true;
				return false;
			}
		});

		if (quizFiles == null) {
			Log.e(TAG, "quizFiles is null!");
			return newFileName;
		}

		ArrayList<String> listOfFileName = new ArrayList<String>();
		for (int i = 0; i < quizFiles.length; i++)
			listOfFileName.add(quizFiles[i].substring(0, quizFiles[i].lastIndexOf('.')));

		int num = quizFiles.length;
		if (num < 1) {
			return newFileName;
		}
		
		// The suffix starts at the match count. Example: "Poll.spl" and "Poll(1).spl" present give
		// "Poll(2)". The loop compares against file names with the extension removed.
		newFileName = quizTitle + "(" + num + ")";
		while (listOfFileName.contains(newFileName)) {
			num++;
			newFileName = quizTitle + "(" + num + ")";
		}
		
		return newFileName;
	}

}
