/*
 * Builds the editor for single- or multiple-choice questions. Each answer option is a
 * SingleMultiChoiceExampleView placed in a two-column table, and mExampleListView, the table rows
 * and the QuestionData example list are kept in step as options are added or removed. Option views
 * report clicks back through the IExampleItemClickListener methods. Image insertion goes out as a
 * handler message to the view controller, and sendMessageToView applies a chosen image to the
 * option at the index it names. Before saving, isQuestionInfoComplete has to run first, because it
 * sets each option's mIsValidExample flag, which getQuestionDetails then uses to number the kept
 * options and drop the blank ones.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.ImageUtil;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsCreateQuizActivity;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.util.ArrayList;
import java.util.List;

public class SingleMultiChoiceQuestionView extends QuestionViewBase
		implements SingleMultiChoiceExampleView.IExampleItemClickListener {

	/**
	 * Option limit that setGroupPollMaxCount installs in place of the default of six.
	 */
	private static final int MAX_GROUP_POLL_ANSWER_COUNT = 20;

	private static final String TAG = "QuestionTypeSingleChoice";
	private static final int EXAMPLE_GRID_NO_OF_COLUMNS = 2;
	private static final int DEFAULT_EXAMPLE_COUNT = 4;
	private static final int MIN_ANSWER_COUNT = 2;
	/**
	 * Static and mutable, so a value raised by setGroupPollMaxCount on one instance also holds for
	 * every instance created later in the same process.
	 */
	public static int MAX_ANSWER_COUNT = 6;

	/**
	 * Rows of the option grid. Index 0 is the row from the layout, and later rows are appended by
	 * addTableRow whenever a row's second column gets filled, so the next option already has a row
	 * to go into.
	 */
	private List<TableRow> mEditTableRows = new ArrayList<TableRow>();
	private ScrollView mParentScrollView;
	private Context mContext;
	private View mRootView;
	private ImageView mAddMoreExampleBtn;
	private ViewInterfaceMgr.IViewController mViewController;
	private EditText mCorrectAnswerTextView;
	private TableLayout mExampleTable;

	/**
	 * Option views in display order. A view's index here is its grid position (row = index / 2,
	 * column = index % 2), its number label minus one, and the ExampleIndex used in image
	 * messages.
	 */
	private List<SingleMultiChoiceExampleView> mExampleListView = new ArrayList<SingleMultiChoiceExampleView>();
	private boolean mIsSingleChoice;

	private boolean mIsDrawingPollEdited;

	private String mReferenceFolderPath;

	private FrameLayout mTableFrameLayout;

	private QuestionData mQuestionData;

	private TextView mAnswerText;
	/**
	 * True when existing question data was passed in, so loadLayout restores the saved comment.
	 */
	private boolean isEditMode;

	public SingleMultiChoiceQuestionView(Context context, ViewGroup rootView, ScrollView parentScrollView,
			QuestionData questionData, boolean isSingleChoice, boolean isDrawingPollEdited, String referenceFolderPath) {

		super(context);
		this.mContext = context;
		mRootView = LayoutInflater.from(context).inflate(R.layout.create_question_single_multi_choice_view, rootView);
		mParentScrollView = parentScrollView;
		mIsSingleChoice = isSingleChoice;
		mIsDrawingPollEdited = isDrawingPollEdited;
		this.mReferenceFolderPath = referenceFolderPath;
		mQuestionData = questionData;
		
		// A null question means a new one, and it starts with four blank options. Saved data
		// without an option list also gets four blanks, so the table is never built from a null
		// list.
		if (mQuestionData == null) {
			createDefaultQuestionData();
		} else {

			isEditMode = true;
			Log.d(TAG, "mQuestionData.getExampleList()  " + mQuestionData.getExampleList());

			if (mQuestionData.getExampleList() == null) {
				mQuestionData.setExampleList(createDefaultExampleList());
			}
		}

		loadLayout(context);
	}

	@Override
	public void setGroupPollMaxCount() {
		super.setGroupPollMaxCount();
		// The add button's click handler compares the option count against this raised cap of 20.
		MAX_ANSWER_COUNT = MAX_GROUP_POLL_ANSWER_COUNT;
	}

	@Override
	public void addAnswerOption() {
		// The data item is added before its view, so the question's example list and
		// mExampleListView grow together. After renumbering, the scroll is posted so it runs once
		// the new row is laid out and the frame height includes it.
		ExampleData example = new ExampleData();
		mQuestionData.addExampleItem(example);
		addExampleItemView(makeExampleItemView(example));
		setRadioButtonPosition();
		mParentScrollView.post(new Runnable() {
			@Override
			public void run() {
				mParentScrollView.smoothScrollTo(0, mTableFrameLayout.getHeight());
			}
		});
	}

	@Override
	public QUESTION_TYPE getType() {
		return mIsSingleChoice ? QUESTION_TYPE.QUESTION_TYPE_SINGLE_CHOICE
				: QUESTION_TYPE.QUESTION_TYPE_MULTI_CHOICE;
	}

	@Override
	public QuestionData getQuestionDetails() {
		int orderNo = 1;

		// Only options flagged valid by the last isQuestionInfoComplete call are kept. They are
		// numbered consecutively from 1, with the same number used as order and id. Other options
		// have their data removed from the question, but their views stay in mExampleListView. For
		// example, options A, blank, C become A with order 1 and C with order 2.
		for (SingleMultiChoiceExampleView exampleView : mExampleListView) {
			if (exampleView.mIsValidExample) {
				exampleView.mExampleData.setDescription(exampleView.mLabel.getText().toString());
				exampleView.mExampleData.setOrderNo(orderNo);
				exampleView.mExampleData.setId(orderNo);
				exampleView.mExampleData.setQuestionId(mQuestionData.getQuestionId());

				orderNo++;
			} else {
				Log.d(TAG, "Deleting  Blank example");
				mQuestionData.getExampleList().remove(exampleView.mExampleData);
			}
		}

		// Single choice is stored as question type 2 and multiple choice as type 3.
		if (mIsSingleChoice) {
			mQuestionData.setQuestionType(2);
		} else {
			mQuestionData.setQuestionType(3);
		}
		mQuestionData.setComment(mCorrectAnswerTextView.getText().toString());
		return mQuestionData;
	}

	@Override
	public ImsCreateQuizActivity.SAVE_STATUS isQuestionInfoComplete() {
		boolean isQuestionFilled = false;

		// Form 3 needs at least one option marked correct that has text or an image. Form 2 only
		// needs any option with text or an image. Any other form leaves isQuestionFilled false and
		// ends in the no-answer status.
		if (mQuestionData.getQuestionForm() == 3) {
			for (SingleMultiChoiceExampleView exampleView : mExampleListView) {
				if (exampleView.mExampleData.getIsCorrect()) {
					if ((exampleView.mLabel.getText().toString().isEmpty()) && (exampleView.mExampleImage.getDrawable() == null)) {
						continue;
					} else {
						isQuestionFilled = true;
						break;
					}
				}
			}
		} else if (mQuestionData.getQuestionForm() == 2) {
			for (SingleMultiChoiceExampleView exampleView : mExampleListView) {
				if ((!exampleView.mLabel.getText().toString().isEmpty()) || (exampleView.mExampleImage.getDrawable() != null)) {
					isQuestionFilled = true;
					break;
				}
			}
		}

		if (isQuestionFilled) {
			boolean isProperlyFilled = false;
			int emptyCount = 0;
			int filedCount = 0;

			// Every option is classified and flagged here for getQuestionDetails. Saving needs at
			// least two filled options and no empty one. Three filled plus one empty, or a single
			// filled option, both give STATUS_CODE_CANNOT_SAVE_NO_ANSWER, while two filled and
			// none empty gives STATUS_CODE_SAVE.
			for (SingleMultiChoiceExampleView exampleView : mExampleListView) {
				boolean isLabel = !exampleView.mLabel.getText().toString().isEmpty();
				boolean isImage = exampleView.mExampleImage.getDrawable() != null;

				if (isLabel || isImage) {
					filedCount = filedCount + 1;
					exampleView.mIsValidExample = true;
				} else {
					emptyCount = emptyCount + 1;
					exampleView.mIsValidExample = false;
				}
			}

			if ((filedCount >= 2) && (emptyCount == 0)) {
				isProperlyFilled = true;
			} else if ((filedCount >= 2) && (emptyCount > 0)) {
				return ImsCreateQuizActivity.SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_ANSWER;
			}

			if (isProperlyFilled) {
				return ImsCreateQuizActivity.SAVE_STATUS.STATUS_CODE_SAVE;
			}
		}
		return ImsCreateQuizActivity.SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_ANSWER;
	}

	@Override
	public void setViewController(ViewInterfaceMgr.IViewController viewController) {
		this.mViewController = viewController;
	}

	@Override
	public void sendMessageToView(Bundle bundleData) {

		// Both the relative image path and the option index are required; if either is missing,
		// the option is left unchanged.
		if (bundleData != null) {
			String imgURI = bundleData.getString("ImagePath", "");
			int exampleIndex = bundleData.getInt("ExampleIndex", -1);

			if ((imgURI.isEmpty()) || (exampleIndex == -1)) {
				return;
			}

			// The option's previous image file, resolved under mReferenceFolderPath, is deleted
			// and its bitmap recycled before the new image is loaded.
			String prevImgPath = mExampleListView.get(exampleIndex).mExampleData.getImageUrl();

			if ((prevImgPath != null) && !prevImgPath.isEmpty()) {
				String filePath = mReferenceFolderPath + prevImgPath;
				FileUtil.removeFile(filePath);
				mExampleListView.get(exampleIndex).recyleImageBitmap();
			}

			imgURI = mReferenceFolderPath + imgURI;

			// Two-pass decode: the first pass reads only the image bounds, from which ImageUtil
			// picks a sample size for a 432 by 184 target, and the second pass decodes the
			// downsampled bitmap.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgURI, options);

			options.inSampleSize = ImageUtil.calculateInSampleSize(options, 432, 184);

			Log.d(TAG, "options.inSampleSize  " + options.inSampleSize);

			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(imgURI, options);

			Log.d(TAG, "bitmap is  " + bitmap);

			// Only a successful decode updates the option, and the data keeps the path relative to
			// the reference folder rather than the joined path.
			if (bitmap != null) {
				mExampleListView.get(exampleIndex).mExampleImage.setImageBitmap(bitmap);
				mExampleListView.get(exampleIndex).mExampleRemoveImage.setVisibility(View.VISIBLE);
				mExampleListView.get(exampleIndex).mExampleData.setImageUrl(bundleData.getString("ImagePath", ""));
			}
		}

	}

	@Override
	public void onInsertImageClicked(SingleMultiChoiceExampleView exampleView, View view) {
		// Without a controller the click does nothing. The message carries the clicked view and
		// the option's current position under "ExampleIndex", the same key sendMessageToView reads
		// to pick the option.
		if (mViewController != null) {
			Message msg = Message.obtain();
			msg.what = ViewInterfaceMgr.MESSAGE_INSERT_EXAMPLE_IMAGE;
			msg.obj = view;

			Bundle msgData = new Bundle();

			msgData.putInt("ExampleIndex", mExampleListView.indexOf(exampleView));
			msg.setData(msgData);
			mViewController.sendHandlerMessage(msg);
		}
	}

	@Override
	public void onImageRemovedClicked(SingleMultiChoiceExampleView exampleView) {
	}

	@Override
	public void onRemoveItemClicked(SingleMultiChoiceExampleView exampleView) {
		// Removal is refused once only two options remain, so the count never drops below the
		// minimum.
		if (mExampleListView.size() > 2) {
			final int height = exampleView.getHeight();
			final int deleteGroupIndex = mExampleListView.indexOf(exampleView);
			final int insertGroupButtonIndex = mExampleListView.size();

			if (deleteGroupIndex != -1) {
				final int iRow = deleteGroupIndex / EXAMPLE_GRID_NO_OF_COLUMNS;
				int endRow = insertGroupButtonIndex / EXAMPLE_GRID_NO_OF_COLUMNS;

				mEditTableRows.get(iRow).removeView(exampleView);

				// After the option leaves its row, each following row hands its first child to the
				// end of the row before it, closing the gap; endRow uses the count before removal.
				// With five options in rows [0,1],[2,3],[4], removing option 1 leaves [0,2],[3,4]
				// and an empty third row.
				for (int i = iRow; i < endRow; i++) {
					View moveView = mEditTableRows.get(i + 1).getChildAt(0);
					if (moveView != null) {
						mEditTableRows.get(i + 1).removeView(moveView);
						mEditTableRows.get(i).addView(moveView);
					}
				}

				mQuestionData.getExampleList().remove(exampleView.mExampleData);
				mExampleListView.remove(deleteGroupIndex);

				// Posted so the scroll runs after the table lays itself out again. The target is
				// estimated from the removed option's row index times that option's height.
				mParentScrollView.post(new Runnable() {
					@Override
					public void run() {
						int h = (int) (mTableFrameLayout.getX() + (iRow * height));
						mParentScrollView.smoothScrollTo(0, h);
					}
				});

				// With one option gone the cap is no longer reached, so the add button returns.
				// Numbers are rewritten to stay contiguous, and at two options the remove buttons
				// are hidden.
				mAddMoreExampleBtn.setVisibility(View.VISIBLE);
				setRadioButtonPosition();

				if (mExampleListView.size() == MIN_ANSWER_COUNT) {
					for (int i = 0; i < MIN_ANSWER_COUNT; i++) {
						mExampleListView.get(i).mRemoveItemBtn.setVisibility(View.GONE);
					}
				}
			}

		}
	}

	/**
	 * Returns the internal list itself, so changes made by callers alter this view's state.
	 */
	public List<SingleMultiChoiceExampleView> getExampleViews() {
		return mExampleListView;
	}

	private ArrayList<ExampleData> createDefaultExampleList() {
		ArrayList<ExampleData> exampleList = new ArrayList<ExampleData>();
		for (int i = 0; i < DEFAULT_EXAMPLE_COUNT; i++) {
			exampleList.add(new ExampleData());
		}
		return exampleList;
	}

	private void createDefaultQuestionData() {
		Log.d(TAG, "createDefaultQuestionData");
		ArrayList<ExampleData> tempExampleList = createDefaultExampleList();
		// New question data holding four blank options; the other constructor arguments are fixed
		// values.
		mQuestionData = new QuestionData(
				-1,
				"",
				"",
				"",
				tempExampleList,
				3,
				2);
	}

	private void loadLayout(Context context) {
		mAddMoreExampleBtn = (ImageView) mRootView.findViewById(R.id.ims_question_add_more_example_btn);
		mExampleTable = (TableLayout) mRootView.findViewById(R.id.tablelayout_edittable);
		// The layout's own row becomes row 0 of the grid.
		mEditTableRows.add((TableRow) mRootView.findViewById(R.id.tablerow_initrow));
		mCorrectAnswerTextView = (EditText) mRootView.findViewById(R.id.ims_question_correct_answer_description);
		mTableFrameLayout = (FrameLayout) mRootView.findViewById(R.id.tablelayout_frame_content);
		mAnswerText = (TextView) mRootView.findViewById(R.id.answer_text);

		// Form 2 shows the answer label in normal style and, further down, hides the comment
		// section.
		if (mQuestionData.getQuestionForm() == 2) {
			mAnswerText.setTypeface(null, Typeface.NORMAL);
		}

		initExampleItemTable();

		if (isEditMode)
			mCorrectAnswerTextView.setText(mQuestionData.getComment());

		mAddMoreExampleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "mAddMoreExampleBtn Click to addAnswerOption " + mExampleListView.size());
				// At exactly two options the remove buttons come back before adding, since the
				// count is about to exceed the minimum. Adding stops at MAX_ANSWER_COUNT.
				if (mExampleListView.size() == MIN_ANSWER_COUNT) {
					for (int i = 0; i < MIN_ANSWER_COUNT; i++) {
						mExampleListView.get(i).mRemoveItemBtn.setVisibility(View.VISIBLE);
					}
				}
				if (mExampleListView.size() < MAX_ANSWER_COUNT) {
					addAnswerOption();
				}
			}
		});
		if (mQuestionData.getQuestionForm() == 2) {
			mRootView.findViewById(R.id.quiz_comment).setVisibility(View.GONE);
		}
	}

	private void initExampleItemTable() {
		if (mQuestionData.getExampleList() != null) {
			for (ExampleData example : mQuestionData.getExampleList()) {
				addExampleItemView(makeExampleItemView(example));
			}
		}

		// The example list is non-null here because the constructor always fills it. With exactly
		// two options the remove buttons start hidden; with the maximum, the add button is hidden.
		if (mQuestionData.getExampleList().size() == MIN_ANSWER_COUNT) {
			for (int i = 0; i < MIN_ANSWER_COUNT; i++) {
				mExampleListView.get(i).mRemoveItemBtn.setVisibility(View.GONE);
			}
		} else if (mQuestionData.getExampleList().size() == MAX_ANSWER_COUNT) {
			mAddMoreExampleBtn.setVisibility(View.GONE);
		}
		setRadioButtonPosition();
		mExampleTable.invalidate();
	}

	private void addExampleItemView(SingleMultiChoiceExampleView exampleView) {
		// Placement comes from the current count. Index 0 goes to row 0 column 0. Index 1 goes to
		// row 0 column 1 and first creates row 1. Index 2 then lands in row 1 column 0. Reaching
		// MAX_ANSWER_COUNT hides the add button.
		int insertGroupButtonIndex = mExampleListView.size();
		int iRow = insertGroupButtonIndex / EXAMPLE_GRID_NO_OF_COLUMNS;
		int iCol = insertGroupButtonIndex % EXAMPLE_GRID_NO_OF_COLUMNS;

		if (iCol == EXAMPLE_GRID_NO_OF_COLUMNS - 1) {
			addTableRow();
			mEditTableRows.get(iRow).addView(exampleView, iCol);
		} else {
			mEditTableRows.get(iRow).addView(exampleView, iCol);
		}

		mExampleListView.add(exampleView);

		if (mExampleListView.size() >= MAX_ANSWER_COUNT) {
			mAddMoreExampleBtn.setVisibility(View.GONE);
		}
	}

	private void addTableRow() {
		TableRow iTableRow = new TableRow(mContext);
		mEditTableRows.add(iTableRow);
		mExampleTable.addView(iTableRow);
	}

	private SingleMultiChoiceExampleView makeExampleItemView(ExampleData info) {
		Log.d(TAG, "createDefaultQuestionData mQuestionData.getQuestionForm() " + mQuestionData.getQuestionForm());
		SingleMultiChoiceExampleView exampleItemView = new SingleMultiChoiceExampleView(mContext, info, mIsSingleChoice, mIsDrawingPollEdited, this,
				mReferenceFolderPath, mQuestionData.getQuestionForm());
		// The view is tagged with the option's stored order number.
		exampleItemView.setTag(info.getOrderNo());
		return exampleItemView;
	}

	private void setRadioButtonPosition() {
		// Labels each option's radio button (single choice) or check box (multiple choice) with
		// its 1-based position, so the numbers stay contiguous after adds and removes.
		for (SingleMultiChoiceExampleView parent : mExampleListView) {

			if (mIsSingleChoice) {
				parent.mRadioButton.setText(String.valueOf((mExampleListView.indexOf(parent) + 1)));
			} else {
				parent.mCheckBox.setText(String.valueOf((mExampleListView.indexOf(parent) + 1)));
			}
		}
	}

	@Override
	public void onCorrectAnswerSelected(SingleMultiChoiceExampleView exampleView) {
		// Keeps one correct answer: every other option's radio button is unchecked and its data
		// marked not correct, with one event logged per other option. With four options, selecting
		// the third clears three and logs three events.
		int checkedAnswerIdx = mExampleListView.indexOf(exampleView);

		for (SingleMultiChoiceExampleView parent : mExampleListView) {
			if (checkedAnswerIdx != mExampleListView.indexOf(parent)) {
				EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.ASSESSMENT_SET_ANSWER_OPTION);
				parent.mRadioButton.setChecked(false);
				parent.mExampleData.setIsCorrect(false);
			}
		}
	}

	@Override
	public void recycleImageView() {
		// Releases the bitmap held by every option view.
		for (SingleMultiChoiceExampleView exampleView : mExampleListView) {
			exampleView.recyleImageBitmap();
		}
	}
}
