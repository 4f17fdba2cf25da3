/*
 * Builds the screen for writing one quiz question: a title, a type spinner, description text, an
 * optional question image and a type-specific answer area that QuestionViewBaseFactory creates
 * inside a frame layout. Existing QuestionData, or none for a new question, is shown on resume.
 * Changing the spinner rebuilds the answer area. Image insertion runs from a button or the answer
 * view, through a delayed Handler message, to InsertImagePopup, whose picked file is scaled and
 * copied under the reference folder and then shown or passed back to the answer view. The owning
 * activity calls isQuestionInfoComplete before saveQuestionInfo, and cleanup or onDestroyView to
 * release bitmaps.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.ImageUtil;
import com.sec.android.app.b2b.edu.smartschool.quiz.dialog.InsertImagePopup;
import com.sec.android.app.b2b.edu.smartschool.quiz.view.QuestionViewBase;
import com.sec.android.app.b2b.edu.smartschool.quiz.view.QuestionViewBaseFactory;
import com.sec.android.app.b2b.edu.smartschool.quiz.view.QuizPollSpinnerListAdapter;
import com.sec.android.app.b2b.edu.smartschool.quiz.view.ViewInterfaceMgr;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @ingroup IMS
 * @defgroup ImsCreateQuestionFragment
 * @{
 */

public class CreateQuestionFragment extends Fragment implements
		ViewInterfaceMgr.IViewController {

	private static final String TAG = "ImsCreateQuestionFragment";

	/**
	 * Pixel bound applied by doCopy to the copied question image; answer option images use the
	 * smaller bound below.
	 */
	private static final int QUESTION_IMAGE_MAX_SIZE = 550;
	private static final int ANSWER_OPTION_IMAGE_MAX_SIZE = 388;

	private Context mContext;
	/**
	 * Base folder prepended to every stored relative image path, both when files are copied and
	 * when they are read back or deleted.
	 */
	private String mReferenceFolderPath = "";

	private View mRootView;
	private ScrollView mRootScrollView;
	private EditText mQuestionTitle;
	private Spinner mQuestionType;
	private RelativeLayout mQuestionDescriptionLayout;
	private EditText mQuestionDescription;
	private ImageView mAddQuestionImageBtn;
	private ImageView mQuestionImage;
	private ImageView mRemoveQuestionImageBtn;
	private FrameLayout mQuestionExampleLayout;
	private RelativeLayout mQuestionImageLayout;
	private QuestionViewBase mQuestionBase;
	/**
	 * Path of the question image relative to mReferenceFolderPath; an empty string means no image
	 * is attached.
	 */
	private String mQuestionImageUri = "";

	/**
	 * Set on each onCreateView and cleared by onResume, so the fields are refilled from
	 * mQuestionData once per created view rather than on every resume.
	 */
	private boolean mRefreshQuestionView;
	private QuestionViewBase.QUESTION_TYPE mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SINGLE_CHOICE;

	private InsertImagePopup mInserImagePopup;
	/**
	 * Question being edited; null means a new question, so the default view is built and no
	 * example data is cleared on type change.
	 */
	private QuestionData mQuestionData;

	public CreateQuestionFragment(QuestionData questionData,
			String referenceFolderPath) {
		mQuestionData = questionData;
		mReferenceFolderPath = referenceFolderPath;
	}

	public CreateQuestionFragment(String referenceFolderPath) {
		mQuestionData = null;
		mReferenceFolderPath = referenceFolderPath;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Context handed to QuestionViewBaseFactory when the answer area is built.
		mContext = getActivity().getBaseContext();

		mInserImagePopup = new InsertImagePopup(this, insertImageListener);

		Log.d(TAG, "onCreate");

		EventLog.addEvent(Event.Module.IMS_Assessment,
				Event.Events.ASSESSMENT_ADD_QUESTION_QUIZ, Event.EventValues.QUIZ);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// The inflated view is kept across calls and only rebuilt after onDestroyView sets
		// mRootView back to null, so the layout and listeners are set up once per view.
		if (null == mRootView) {
			mRootView = inflater.inflate(R.layout.create_question_fragment,
					container, false);

			loadLayout(mRootView);

			initSortSpinner();

			setEventHandler();
		}

		mRefreshQuestionView = true;

		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume mRefreshQuestionView " + mRefreshQuestionView);

		// Refreshing here rather than in onCreateView means mQuestionData given by
		// setQuestionFragmentData before resume is the one shown.
		if (mRefreshQuestionView) {
			updateQuestionView();
			mRefreshQuestionView = false;
		}
	}

	/**
	 * Looks up every widget the rest of the fragment uses; it must run before initSortSpinner and
	 * setEventHandler, which use these fields.
	 */
	private void loadLayout(View parent) {

		mQuestionExampleLayout = (FrameLayout) parent
				.findViewById(R.id.ims_create_question_example_layout);

		mQuestionTitle = (EditText) parent
				.findViewById(R.id.ims_create_question_title);

		mQuestionType = (Spinner) parent
				.findViewById(R.id.ims_create_question_type_spinner);

		mQuestionDescriptionLayout = (RelativeLayout) parent
				.findViewById(R.id.ims_create_question_description_layout);

		mQuestionDescription = (EditText) parent
				.findViewById(R.id.ims_create_question_description);

		mAddQuestionImageBtn = (ImageView) parent
				.findViewById(R.id.ims_create_question_add_question_image_icon);

		mQuestionImageLayout = (RelativeLayout) parent
				.findViewById(R.id.ims_create_question_image_layout);

		mQuestionImage = (ImageView) parent
				.findViewById(R.id.ims_create_question_description_image);

		mRemoveQuestionImageBtn = (ImageView) parent
				.findViewById(R.id.ims_create_question_remove_question_image_icon);

		mRootScrollView = (ScrollView) mRootView
				.findViewById(R.id.root_scroll_layout);
	}

	private void initSortSpinner() {

		QuizPollSpinnerListAdapter questionTypeAdapter = new QuizPollSpinnerListAdapter(
				getActivity().getApplicationContext());

		questionTypeAdapter.setContents(getResources().getStringArray(
				R.array.create_question_spinner_question_type));

		mQuestionType.setAdapter(questionTypeAdapter);
		// Spinner positions match the QUESTION_TYPE ordinals, so the string array must list the
		// types in enum order for the position checks in onItemSelected to work.
		mQuestionType.setSelection(QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SINGLE_CHOICE
				.ordinal());
		// A non-null tag marks the next selection callback as made by code, so the first callback
		// after layout does not wipe the example data of an existing question.
		mQuestionType.setTag(false);
	}

	private void setEventHandler() {
		mQuestionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				Log.d(TAG, "onItemSelected");

				boolean userEvent = true;

				// The tag is consumed here: one programmatic setSelection paired with
				// setTag(false) skips the data reset exactly once, and later user picks find a
				// null tag.
				if (null != parent.getTag()) {
					userEvent = false;
					parent.setTag(null);
				}

				// Only a user's change of type drops the existing answer options and true/false
				// example, since they belong to the old type.
				if (null != mQuestionData && userEvent) {
					Log.d(TAG, "DEleting Example Data...");
					mQuestionData.setExampleList(null);
					mQuestionData.removeBooleanExample();
				}

				if (position == QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SINGLE_CHOICE
						.ordinal()) {
					mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SINGLE_CHOICE;
				} else if (position == QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SHORT_ANSWER
						.ordinal()) {
					mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SHORT_ANSWER;
				} else if (position == QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_MULTI_CHOICE
						.ordinal()) {
					mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_MULTI_CHOICE;
				} else if (position == QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_TRUE_AND_FALSE
						.ordinal()) {
					mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_TRUE_AND_FALSE;
				}

				// The answer area is rebuilt on every selection, including programmatic ones, so
				// this is how updateQuestionView's setSelection leads to the new layout.
				loadExampleLayout();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// Do Nothing
			}
		});

		mQuestionDescriptionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Tapping anywhere in the description box focuses the text field and asks for the
				// soft keyboard, so the whole area acts as the input.
				mQuestionDescription.requestFocus();
				final InputMethodManager mgr = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(mQuestionDescription,
						InputMethodManager.SHOW_IMPLICIT);
			}
		});

		mAddQuestionImageBtn
				.setOnClickListener(new AddQuestionImageBtnOnClickListener());

		mRemoveQuestionImageBtn
				.setOnClickListener(new RemoveQuestionImageBtnOnClickListener());
	}

	private class AddQuestionImageBtnOnClickListener implements
			View.OnClickListener {
		@Override
		public void onClick(final View v) {

			final InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden first and the popup shown 150 ms later through the handler
			// instead of at once.
			imm.hideSoftInputFromWindow(mRootView.getApplicationWindowToken(), 0);

			final Message insertImageMsg = mHandler.obtainMessage(
					MESSAGE_INSERT_IMAGE, v);

			mHandler.sendMessageDelayed(insertImageMsg, 150);
		}
	}

	private class RemoveQuestionImageBtnOnClickListener implements
			View.OnClickListener {
		@Override
		public void onClick(final View v) {

			// The image file is deleted and its bitmap recycled before the drawable is cleared,
			// since recycling needs the drawable still set; the path is reset even when no image
			// was stored.
			mQuestionImageLayout.setVisibility(View.GONE);
			if (!mQuestionImageUri.isEmpty()) {
				FileUtil.removeFile(mReferenceFolderPath + mQuestionImageUri);
				recyleImageBitmap(mQuestionImage);
				mQuestionImage.setImageDrawable(null);
			}
			mQuestionImageUri = "";
		}
	}

	/**
	 * Replaces the answer area with a fresh view for mQuestType built from mQuestionData, and
	 * registers this fragment as its controller so the view can ask for images through
	 * sendHandlerMessage.
	 */
	private void loadExampleLayout() {
		final String method_name = "loadExampleLayout";
		Log.d(TAG, method_name);
		mQuestionExampleLayout.removeAllViews();
		mQuestionBase = QuestionViewBaseFactory.createView(mContext,
				mQuestType, mQuestionExampleLayout, mRootScrollView,
				mQuestionData, mReferenceFolderPath);
		if (null != mQuestionBase) {
			mQuestionBase.setViewController(this);
			mQuestionExampleLayout.addView(mQuestionBase);
		}
	}

	protected static final int MESSAGE_INSERT_IMAGE = 100;
	protected static final int MESSAGE_SHOW_EXAMPLE_INSERT_IMAGE = 101;

	/**
	 * Both messages carry the anchor View in obj; they differ in whether isExampleImage is true,
	 * which later decides where the picked image goes.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MESSAGE_INSERT_IMAGE:
				Bundle extras = new Bundle();
				extras.putBoolean("isExampleImage", false);
				doInsertImage(extras, (View) msg.obj);
				break;

			case MESSAGE_SHOW_EXAMPLE_INSERT_IMAGE:
				// For answer images the bundle comes from the answer view and may hold keys such
				// as ExampleIndex, which are carried through the popup and back to onImagePicked.
				Bundle imageData = msg.getData();
				if (null != imageData) {
					imageData.putBoolean("isExampleImage", true);
					doInsertImage(imageData, (View) msg.obj);
				}
				break;
			}

		}
	};

	@Override
	public void sendHandlerMessage(Message msg) {
		// Messages from the answer view wait 450 ms before the popup is shown.
		mHandler.sendMessageDelayed(msg, 450);
	}

	private void doInsertImage(Bundle data, View v) {
		Log.v(TAG, "Showing the option to insert image");

		// The bundle is stored on the popup and returned as the obj argument of onImagePicked,
		// which is how the result is routed.
		mInserImagePopup.setBundle(data);

		if (null != v) {
			// showAsDropDown anchors at the view's bottom-left; shifting left by WIDTH minus half
			// the anchor width and up by half its height puts the popup's right edge and top at
			// the anchor's centre.
			mInserImagePopup.showAsDropDown(v,
					-(InsertImagePopup.WIDTH - v.getWidth() / 2),
					-(v.getHeight() / 2));

		}

	}

	private InsertImagePopup.IInsertImageListener insertImageListener = new InsertImagePopup.IInsertImageListener() {

		@Override
		public void onImagePicked(Bitmap bitmap, String absoluteImagePath,
				Object obj) {

			if (obj instanceof Bundle) {
				Bundle extra = (Bundle) obj;
				boolean isExampleImage = extra.getBoolean("isExampleImage",
						false);

				// The passed bitmap is recycled straight away; the image is read again from
				// absoluteImagePath, scaled and copied, so only the stored copy is used.
				Bitmap previousBM = bitmap;

				if (previousBM != null) {
					previousBM.recycle();
				}

				// Bundle.getInt yields 0 when the key is absent, as for question images, where the
				// index only feeds the log and the copy call.
				int mExampleIndex = extra.getInt("ExampleIndex");
				Log.d(TAG, "doInsertImage ExampleIndex " + mExampleIndex);

				String imagePath = copyImageSelected(absoluteImagePath,
						mExampleIndex, isExampleImage);

				// An empty path means the copy failed, in which case nothing on screen or in the
				// answer view changes.
				if (!imagePath.isEmpty()) {
					if (isExampleImage) {
						extra.putString("ImagePath", imagePath);
						// Answer images are handed to the answer view with their relative path
						// under ImagePath; the view decides which option gets it.
						mQuestionBase.sendMessageToView(extra);
					} else {

						// Remove previous image
						if (!mQuestionImageUri.isEmpty()) {
							FileUtil.removeFile(mReferenceFolderPath
									+ mQuestionImageUri);
							recyleImageBitmap(mQuestionImage);
						}

						String fullImagePath = mReferenceFolderPath + imagePath;
						Log.d(TAG, "imagePath is  " + fullImagePath);

						Bitmap imageBmp = null;

						if (null != fullImagePath) {
							// Two-pass decode: the first pass with inJustDecodeBounds only reads
							// the size, then ImageUtil picks a sample factor for a 432 x 184
							// target before the real decode.
							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(fullImagePath, opts);

							opts.inSampleSize = ImageUtil.calculateInSampleSize(
									opts, 432, 184);
							Log.d(TAG, "options.inSampleSize  "
									+ opts.inSampleSize);

							opts.inJustDecodeBounds = false; // this would tell
																// the decoder
																// to allocate
																// the memory
																// and return
																// the decoded
																// image for us

							imageBmp = BitmapFactory.decodeFile(fullImagePath,
									opts);
						}

						Log.d(TAG, "imageBmp AFTER is  " + imageBmp);

						if (null != imageBmp) {
							mQuestionImage.setImageBitmap(imageBmp);
							mQuestionImageLayout.setVisibility(View.VISIBLE);
							// The new path is kept only when decoding worked, so saveQuestionInfo
							// never records an image that is not shown.
							mQuestionImageUri = imagePath;
						}
					}
				}
			}

		}
	};

	/**
	 * Fills the fields from mQuestionData, or resets them to defaults when it is null; run from
	 * onResume after a view is created.
	 */
	public void updateQuestionView() {

		final String method = "updateQuestionView";

		Log.d(TAG, method + " mQuestionData " + mQuestionData);

		if (null != mQuestionData) {
			mQuestionDescription.setText(mQuestionData.getQuestionText());

			Log.d(TAG, "mQuestionData.getImageUrl()"
					+ mQuestionData.getImageUrl());
			// A null or empty image URL both leave the image area hidden; only a non-empty one is
			// decoded from the reference folder.
			if (mQuestionData.getImageUrl() == null)
				mQuestionImageLayout.setVisibility(View.GONE);
			else if (!mQuestionData.getImageUrl().isEmpty()) {
				mQuestionImageLayout.setVisibility(View.VISIBLE);

				Log.d(TAG, method + " mReferenceFolderPath "
						+ mReferenceFolderPath);
				Log.d(TAG, method + " mQuestionData.getImageUrl() "
						+ mQuestionData.getImageUrl());
				String imagePath = mReferenceFolderPath
						+ mQuestionData.getImageUrl();

				Bitmap imageBmp = null;

				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;

				BitmapFactory.decodeFile(imagePath, opts);

				opts.inSampleSize = ImageUtil.calculateInSampleSize(opts, 432,
						184);
				Log.d(TAG, "options.inSampleSize  "
						+ opts.inSampleSize);

				opts.inJustDecodeBounds = false; // this would tell the decoder
													// to allocate the memory
													// and return the decoded
													// image for us

				imageBmp = BitmapFactory.decodeFile(imagePath, opts);

				mQuestionImage.setImageBitmap(imageBmp);
				mQuestionImageUri = mQuestionData.getImageUrl();

			} else {
				mQuestionImageLayout.setVisibility(View.GONE);
			}

			// Maps stored template numbers to spinner types: 3 is multiple choice, 4 short answer,
			// 1 true/false, and any other value single choice; each case also logs the matching
			// event.
			if (3 == mQuestionData.getQuestionTemplate()) {

				mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_MULTI_CHOICE;
				EventLog.addEvent(Event.Module.IMS_Assessment,
						Event.Events.ASSESSMENT_ADD_QUESTION_QUIZ,
						Event.EventValues.CHOICE_MULTIPLE);

			} else if (4 == mQuestionData.getQuestionTemplate()) {

				mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SHORT_ANSWER;
				EventLog.addEvent(Event.Module.IMS_Assessment,
						Event.Events.ASSESSMENT_ADD_QUESTION_QUIZ,
						Event.EventValues.SHORTANSWER);
			} else if (1 == mQuestionData.getQuestionTemplate()) {

				mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_TRUE_AND_FALSE;
				EventLog.addEvent(Event.Module.IMS_Assessment,
						Event.Events.ASSESSMENT_ADD_QUESTION_QUIZ,
						Event.EventValues.TRUEFALSE);
			} else {

				mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SINGLE_CHOICE;

				EventLog.addEvent(Event.Module.IMS_Assessment,
						Event.Events.ASSESSMENT_ADD_QUESTION_QUIZ,
						Event.EventValues.CHOICE_SIGNLE);

			}

			// When the type differs, setSelection fires onItemSelected, which rebuilds the answer
			// area; the tag makes it keep the stored examples. When it already matches, the layout
			// is loaded here directly.
			if ((mQuestionType.getSelectedItemPosition() != mQuestType.ordinal())) {
				mQuestionType.setSelection(mQuestType.ordinal());
				mQuestionType.setTag(false);
			} else {
				loadExampleLayout();
			}

			mQuestionTitle.setText(mQuestionData.getQuestionTitle());

			mQuestionTitle.requestFocus();

		} else {

			makeDefaultQuestionView();
		}
	}

	public void setQuestionFragmentData(QuestionData mQuestionData) {
		this.mQuestionData = mQuestionData;
	}

	/**
	 * Checks run in order and the first failure wins: a title is required, then text or an image,
	 * then the answer view's own check; e.g. a title and image with no text still passes to the
	 * answer view.
	 */
	public ImsCreateQuizActivity.SAVE_STATUS isQuestionInfoComplete() {
		ImsCreateQuizActivity.SAVE_STATUS saveReturn = ImsCreateQuizActivity.SAVE_STATUS.STATUS_CODE_SAVE;

		boolean ValidQuestionTitle = true;
		if (mQuestionTitle.getText().toString().isEmpty()) {
			ValidQuestionTitle = false;
		}

		boolean ValidQuestionText = true;
		if (mQuestionDescription.getText().toString().isEmpty()) {
			ValidQuestionText = false;
		}
		boolean ValidQuestionImage = true;
		if (mQuestionImage.getDrawable() == null) {
			ValidQuestionImage = false;
		}

		if (!ValidQuestionTitle) {
			saveReturn = ImsCreateQuizActivity.SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_TITLE;
		} else if (!ValidQuestionText && !ValidQuestionImage) {
			saveReturn = ImsCreateQuizActivity.SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_QUESTION;
		}

		if (saveReturn == ImsCreateQuizActivity.SAVE_STATUS.STATUS_CODE_SAVE) {
			// Requires mQuestionBase, which exists only after loadExampleLayout has run.
			saveReturn = mQuestionBase.isQuestionInfoComplete();
		}

		return saveReturn;
	}

	public QuestionData saveQuestionInfo() {

		// The answer view supplies the QuestionData with type and options; title, text and image
		// path from this fragment are then written onto it.
		QuestionData questionData = mQuestionBase.getQuestionDetails();

		questionData.setQuestionTitle(mQuestionTitle.getText().toString());

		questionData.setQuestionText(mQuestionDescription.getText().toString());

		questionData.setImageUrl(mQuestionImageUri.toString());

		Log.i(TAG, "QuestionData == " + questionData.toString());

		return questionData;
	}

	/**
	 * Releases bitmaps and resets state for reuse; mRefreshQuestionView is cleared so the next
	 * onResume does not rebuild until a new view is created. It calls into mQuestionBase, so an
	 * answer view must exist.
	 */
	public void cleanup() {
		final String method_name = "cleanup";
		Log.v(TAG, " " + method_name + " !!!!!");
		recyleImageBitmap(mQuestionImage);
		mQuestionImage.setImageDrawable(null);
		mQuestionBase.recycleImageView();
		mQuestionExampleLayout.removeAllViews();
		mQuestionBase = null;
		mQuestionImageUri = "";
		mQuestionData = null;
		mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SINGLE_CHOICE;
		mRefreshQuestionView = false;
		Log.v(TAG, "-- " + method_name + " !!!!!");
	}

	private void makeDefaultQuestionView() {

		mQuestionDescription.setText("");
		mQuestionDescription.setHint(R.string.poll_question_edit_hint);

		mQuestionImageLayout.setVisibility(View.GONE);

		mQuestType = QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SINGLE_CHOICE;

		// Like updateQuestionView, a position change triggers the rebuild through onItemSelected;
		// with no tag set that callback would clear example data, but mQuestionData is null on
		// this path.
		if (mQuestionType.getSelectedItemPosition() != QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SINGLE_CHOICE
				.ordinal()) {
			mQuestionType
					.setSelection(QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SINGLE_CHOICE
							.ordinal());
		} else {
			loadExampleLayout();
		}

		mQuestionTitle.setText("");
		mQuestionTitle.setHint(R.string.quiz_title_hint_text);

		mQuestionTitle.requestFocus();
	}

	/**
	 * Returns the stored image path relative to mReferenceFolderPath, or an empty string when
	 * copying fails; callers test for empty to tell.
	 */
	private String copyImageSelected(String filePath, int exampleIndex,
			boolean isExampleImage) {

		// The target name is the source file name prefixed by the current time cut to an int, e.g.
		// /sdcard/pic.png becomes IMAGES_FOLDER + "/" + id + "pic.png".
		String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
		int id = (int) System.currentTimeMillis();
		String imagePath = QuizFileUtil.IMAGES_FOLDER + File.separator + id
				+ fileName;
		Log.d(TAG, "imagePath " + imagePath);
		File srcFile = new File(filePath);

		// Check if source file exists or not
		if (srcFile.exists()) {
			File trgtFile = new File(mReferenceFolderPath + imagePath);
			boolean isSuccess = true;
			// if target file directory not exists the create it
			File fParent = new File(trgtFile.getParent());
			if (!fParent.exists()) {
				fParent.mkdirs();
			}
			try {
				// copy file to target directory
				int MAX_IMAGE_SIZE = QUESTION_IMAGE_MAX_SIZE;
				if (isExampleImage) {
					MAX_IMAGE_SIZE = ANSWER_OPTION_IMAGE_MAX_SIZE;
				}

				isSuccess = doCopy(filePath, srcFile, trgtFile, MAX_IMAGE_SIZE);

				Log.d(TAG, "==============> Copied Image isSuccess "
						+ isSuccess);

				if (!isSuccess) {
					imagePath = "";
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				imagePath = "";
			}
		}

		return imagePath;
	}

	/**
	 * Copies the file unchanged when both sides fit within MAX_IMAGE_SIZE, otherwise decodes it,
	 * scales it by keeping the aspect ratio and writes it as JPEG at quality 100; returns false on
	 * an undecodable source or a write error.
	 */
	private boolean doCopy(String sourceFile, File srcFile, File trgtFile,
			int MAX_IMAGE_SIZE) {

		boolean isCopied = true;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;

		Log.d(TAG, "doCopy sourceFile " + sourceFile);
		// With inJustDecodeBounds set, only outWidth and outHeight are filled; a non-image file
		// leaves them below 1 and is rejected below.
		Bitmap b = BitmapFactory.decodeFile(sourceFile, opts);
		Log.d(TAG, "doCopy b " + b);

		int height = opts.outHeight;
		int width = opts.outWidth;

		Log.d(TAG, "doCopy height " + height + " width " + width);

		if ((width < 1) || (height < 1)) {

			isCopied = false;

		} else {

			int newWidth = 0;
			int newHeight = 0;

			// Width is tested first: 1100 x 800 with limit 550 gives 550 x round(550 * 0.727) =
			// 550 x 400; 300 x 1000 gives round(550 * 0.3) = 165 x 550.
			if (width > MAX_IMAGE_SIZE) {

				newWidth = MAX_IMAGE_SIZE;
				float ratio = ((float) height / (float) width);
				newHeight = Math.round(newWidth * ratio);

			} else if (height > MAX_IMAGE_SIZE) {

				newHeight = MAX_IMAGE_SIZE;
				float ratio = ((float) width / (float) height);
				newWidth = Math.round(newHeight * ratio);

			} else {
				// New Size not required
				try {
					FileUtil.copyFile(srcFile, trgtFile);
				} catch (IOException e) {
					isCopied = false;
					e.printStackTrace();
				}

				Log.d(TAG, "doCopy isCopied " + isCopied);

				return isCopied;
			}

			Log.d(TAG, "doCopy newWidth " + newWidth + " newHeight "
					+ newHeight);

			// Rounding a very thin image can give a zero side, which createScaledBitmap cannot
			// use, so that case counts as a failed copy.
			if ((newHeight < 1) || (newWidth < 1)) {
				isCopied = false;

			} else {

				Log.d(TAG, "doCopy inSampleSize " + opts.inSampleSize);

				opts.inJustDecodeBounds = false;
				// The same options object is reused with bounds-only decoding turned off, so this
				// pass loads the full bitmap before it is scaled.
				b = BitmapFactory.decodeFile(sourceFile, opts);

				Log.d(TAG, "doCopy after sampling b " + b);

				Bitmap out = Bitmap.createScaledBitmap(b, newWidth, newHeight,
						false);

				isCopied = true;

				try {
					FileOutputStream fOut = new FileOutputStream(trgtFile);
					// The output is always JPEG even when the file name keeps another extension.
					out.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

					fOut.flush();
					fOut.close();

					// Both the decoded and the scaled bitmaps are recycled once the file is
					// written.
					if (b != null) {
						b.recycle();
					}

					out.recycle();

				} catch (IOException e) {
					isCopied = false;
					e.printStackTrace();
				}
			}

		}

		return isCopied;
	}

	public QuestionViewBase getQuestionBase() {
		return mQuestionBase;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final String method_name = "onActivityResult";
		Log.d(TAG, method_name + " called.");

		if (null != mInserImagePopup) {

			Message message;
			if (data == null) {
				message = mInserImagePopup.getResponseHandler()
						.obtainMessage(requestCode, resultCode, 0, new Intent());
			} else {
				message = mInserImagePopup.getResponseHandler()
						.obtainMessage(requestCode, resultCode, 0, data);
			}

			mInserImagePopup.getResponseHandler().dispatchMessage(message);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		final String method = "onDestroy";
		Log.d(TAG, method);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		final String method = "OnDestroyView";

		Log.d(TAG, method);

		// The question bitmap is recycled before the view tree is walked; clearing mRootView makes
		// the next onCreateView inflate and wire a new layout.
		recyleImageBitmap(mQuestionImage);

		if (null != mRootView) {

			try {
				RecycleUtils.recursiveRecycle(mRootView);
			} catch (Exception ignored) {
			}

		}

		mRootView = null;
	}

	/**
	 * Recycles the bitmap behind an ImageView's drawable when it is a BitmapDrawable; other
	 * drawables and empty views are left alone. Callers that keep the view on screen clear the
	 * drawable afterwards.
	 */
	private void recyleImageBitmap(ImageView imageView) {
		Drawable d = imageView.getDrawable();

		if (null != d && d instanceof BitmapDrawable) {

			Log.d(TAG, "QuestionImage " + "recyleImageBitmap..");

			BitmapDrawable bitmapDrawable = (BitmapDrawable) d;

			Bitmap bmp = bitmapDrawable.getBitmap();

			if (null != bmp) {
				bmp.recycle();
			}

		}
	}
}

/**@}*/
