/*
 * Shows the two to four example images of a poll question as selectable image buttons, and in
 * student mode a submission progress bar. The constructor picks a root layout by view mode and
 * calls configureImageView. That method inflates the ViewStub matching the example count, loads
 * each image from mQuizDir plus the example's image URL, and tags each button with its index. The
 * first click runs configureImageView again with isSubmitted true, which swaps in the submitted
 * layout variant. It then marks the clicked button as selected and reports its index to the
 * listener. setStatus and setProgress update the progress views that updateProgressBar looked up.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizAnswerData;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.IAnswerSelectedListener;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.IStartPollClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * View which displays the images of a drawing poll question.
 */
public class DrawingPollView extends FrameLayout implements View.OnClickListener {
	/**
	 * Example count handled by the layout which displays 2 images.
	 */
	private static final int LAYOUT_2_VIEW = 2;
	/**
	 * Example count handled by the layout which displays 3 images.
	 */
	private static final int LAYOUT_3_VIEW = 3;
	/**
	 * Example count handled by the layout which displays 4 images.
	 */
	private static final int LAYOUT_4_VIEW = 4;
	
	/**
	 * Tag attribute for logging.
	 */
	private static final String TAG = "DrawingPollView";

	/**
	 * View modes passed to the constructor. Any mode other than TEACHER_LMS_VIEW, TEACHER_PREVIEW
	 * or TEACHER_PLAYING_VIEW, including TEACHER_PREVIEW_FULLVIEW, gets the student layout.
	 */
	public static final int TEACHER_PREVIEW = 0;
	public static final int TEACHER_PLAYING_VIEW = 1;
	public static final int STUDENT_PLAYING_VIEW = 2;
	public static final int TEACHER_PREVIEW_FULLVIEW = 3;
	public static final int TEACHER_LMS_VIEW = 7;
	/**
	 * Total number of students, set by setStatus and used as the progress bar maximum and in the
	 * "submitted/total" text.
	 */
	private int mMaxStudent;
	/**
	 * Number of students who have submitted; updateProgressBar resets it to 0 and setStatus
	 * overwrites it.
	 */
	private int mProgress;
	private ProgressBar mProgressbar;
	private TextView mProgressbarText;
	private TextView mProgressbarStudentSubmitted;

	private int mViewMode = 0;
	/**
	 * Listener to notify the activity on answer selected.
	 */
	private IAnswerSelectedListener mListener;

	/**
	 * Instance of layout for the current screen.
	 */
	private View mRootView;

	/**
	 * Becomes true after the first successful configureImageView; from then on every call rebuilds
	 * the root layout before inflating a stub.
	 */
	private boolean isInitialised = false;

	/**
	 * Stays -1 until a button is clicked; after that it holds the clicked button's tag, an index
	 * from 0 to mCountOfImageButton - 1.
	 */
	private int mCurrentSelected = -1;

	/**
	 * Rebuilt by every configureImageView, so a button's position in this list always equals its
	 * tag.
	 */
	ArrayList<ImageButton> mImageButtons;

	/**
	 * Define the image id for up to maximum of 4 images.
	 */
	int[] imageButtonResId;

	/**
	 * Number of buttons the inflated stub provides: 2, 3 or 4.
	 */
	private int mCountOfImageButton = 0;
	private QuestionData mQuestionData;
	private ArrayList<ExampleData> mExampleList;
	/**
	 * Joined directly to each image URL with no separator added, so any path separator has to be
	 * part of one of the two strings.
	 */
	private String mQuizDir = "";
	/**
	 * Decides both whether the buttons are clickable and whether this view listens to their
	 * clicks.
	 */
	private boolean isClickable;
	/**
	 * True until the first click switches the layout to its submitted variant, so that switch
	 * happens only once.
	 */
	private boolean isFirstClicked = true;
	private TextView mSelectOne;
	private LinearLayout mDemo;
	private RelativeLayout mProgressbarLayout;
	private Button mStartPollButton;
	private IStartPollClickListener mStartPollClickLislistener;
	private Context mContext;

	/**
	 * When not null, layouts are inflated straight into this group instead of being added as
	 * children of this view.
	 */
	private ViewGroup mContainer;

	/**
	 * Layout attached to mContainer by the last inflate, when mContainer is not null.
	 */
	private View mAttachedLayout;

	/**
	 * Constructor with list of params.
	 * 
	 * @param container
	 *            for the main view to host the current view.
	 */
	public DrawingPollView(Context context, ViewGroup container,
			QuestionData qdata, boolean clickable, int viewmode) {
		super(context);
		Log.d(TAG, "[+] DrawingPollView ");
		isFirstClicked = true;
		mViewMode = viewmode;
		mContext = context;
		mContainer = container;
		isClickable = clickable;
		// Index i of this array is the button id used for example i, which caps the view at four
		// buttons.
		imageButtonResId = new int[4];
		imageButtonResId[0] = R.id.imageButton1;
		imageButtonResId[1] = R.id.imageButton2;
		imageButtonResId[2] = R.id.imageButton3;
		imageButtonResId[3] = R.id.imageButton4;

		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		LayoutInflater inflater = LayoutInflater.from(context);

		if (mViewMode == TEACHER_LMS_VIEW) {
			mRootView = inflater.inflate(
					R.layout.drawingpoll_library_view_stub, container);
		} else if (mViewMode == TEACHER_PLAYING_VIEW
				|| mViewMode == TEACHER_PREVIEW) {
			mRootView = inflater.inflate(R.layout.drawingpoll_teacher_view_stub,
					container);
		} else {
			mRootView = inflater.inflate(R.layout.drawingpoll_student_view_stub,
					container);
		}
		// With a non-null root, LayoutInflater.inflate attaches the layout and returns the root
		// itself. In that case mRootView is the container, and the new layout is its last child,
		// which is remembered so it can be removed on the next rebuild.
		if (container == null)
			this.addView(mRootView);
		else
			mAttachedLayout = container.getChildAt(container.getChildCount() - 1);
		mQuestionData = qdata;
		// Runs with isSubmitted false, so the plain stub variants are used. At this point mQuizDir
		// is still empty, because setQuizDir cannot have been called yet.
		configureImageView(qdata, false);
		requestLayout();
		Log.d(TAG, "[-] DrawingPollView ");
	}

	/**
	 * Looks up the progress and prompt views under the root and resets the display to 0%.
	 * configureImageView calls it only in STUDENT_PLAYING_VIEW, so in other modes these fields
	 * stay null.
	 */
	private void updateProgressBar() {
		Log.d(TAG, "[+] updateProgressBar ");
		if (mRootView == null) {
			Log.d(TAG, "[-] updateProgressBar ");
			Log.d(TAG, "[-] updateProgressBar ");
		} else {
			mProgressbarLayout = (RelativeLayout) mRootView
					.findViewById(R.id.progressbar_layout);
			mSelectOne = (TextView) mRootView.findViewById(R.id.tv_select_one);
			mDemo = (LinearLayout) mRootView.findViewById(R.id.LL_demo);
			mProgressbar = (ProgressBar) mRootView
					.findViewById(R.id.progressbar);
			mProgressbarText = (TextView) mRootView
					.findViewById(R.id.progressbar_text);
			if (mProgressbarText != null) {
				mProgressbarText.setText("0%");
			}
			mProgressbarStudentSubmitted = (TextView) mRootView
					.findViewById(R.id.progressbar_student);
			mProgress = 0;
		}
	}

	/**
	 * Requires the progress views found by updateProgressBar, which happens only in student
	 * playing mode.
	 */
	public void setStatus(int totalcount, int count) {
		mProgress = count;

		mMaxStudent = totalcount;

		mProgressbar.setMax(mMaxStudent);
		setProgress();
	}

	public void setProgress() {
		mProgressbar.setProgress(mProgress);
		// With a maximum of 0 the percentage text is left unchanged, which avoids a division by
		// zero. Example: 7 of 28 gives 7*100/28 = 25, shown as "(25%)". Integer division
		// truncates, so 1 of 3 shows "(33%)".
		if (mProgressbar.getMax() != 0) {
			mProgressbarText.setText("(" + mProgress * 100
					/ mProgressbar.getMax() + "%)");
		}
		// Example: 7 submitted of 28 is shown as "7/28".
		mProgressbarStudentSubmitted.setText(mProgress + "/" + mMaxStudent);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Lays the root layout out over the same bounds this view received.
		mRootView.layout(left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Configures the image views for the given question.
	 * 
	 * @param questionData
	 *            QuestionData for the image configuration.
	 */
	public boolean configureImageView(QuestionData questionData,
			boolean isSubmitted) {

		// Returns false and leaves every field unchanged when there is no question to show.
		if (questionData == null) {
			Log.d(TAG, " QuestionData is null");
			Log.d(TAG, "[-] configureImageView");
			return false;
		}

		mQuestionData = questionData;
		mExampleList = questionData.getExampleList();
		// Returns false with mQuestionData already replaced but the layout untouched.
		if (mExampleList == null) {
			Log.d(TAG, " QuestionData->ExampleList is null");
			Log.d(TAG, "[-] configureImageView");
			return false;
		}

		if (isInitialised) {
			/***
			 * A ViewStub can only be inflated once, so the root layout is
			 * removed and inflated again to get fresh view stubs.
			 */
			Log.d(TAG,
					" View is initialised already. So reinit so we can make use of view stub.");
			removeView(mRootView);
			if (mContainer != null)
				mContainer.removeView(mAttachedLayout);
			
			final LayoutInflater inflater = LayoutInflater.from(mContext);
			if (mViewMode == TEACHER_LMS_VIEW) {
				mRootView = inflater.inflate(
						R.layout.drawingpoll_library_view_stub, mContainer);
			} else if (mViewMode == TEACHER_PLAYING_VIEW
					|| mViewMode == TEACHER_PREVIEW) {
				mRootView = inflater.inflate(
						R.layout.drawingpoll_teacher_view_stub, mContainer);
			} else {
				mRootView = inflater.inflate(
						R.layout.drawingpoll_student_view_stub, mContainer);
			}
			if (mContainer == null)
				this.addView(mRootView);
			else
				mAttachedLayout = mContainer.getChildAt(mContainer.getChildCount() - 1);
		}

		View importView;

		// The layout is chosen by getExampleCount, not by the size of the example list.
		int exampleCount = questionData.getExampleCount();
		ViewStub stub;

		switch (exampleCount) {

		// Each case inflates the submitted variant of its stub when the call comes from the first
		// click, otherwise the plain one.
		case LAYOUT_2_VIEW:
			if (isSubmitted)
				stub = (ViewStub) mRootView
						.findViewById(R.id.stub_import_2l_submitted);
			else
				stub = (ViewStub) mRootView.findViewById(R.id.stub_import_2l);
			importView = stub.inflate();
			mCountOfImageButton = 2;
			Log.d(TAG, " stub LAYOUT_2_VIEW init done.");
			break;

		case LAYOUT_3_VIEW:
			if (isSubmitted)
				stub = (ViewStub) mRootView
						.findViewById(R.id.stub_import_3l_submitted);
			else
				stub = (ViewStub) mRootView.findViewById(R.id.stub_import_3l);
			importView = stub.inflate();
			mCountOfImageButton = 3;
			Log.d(TAG, " stub LAYOUT_3_VIEW init done.");
			break;

		case LAYOUT_4_VIEW:
			if (isSubmitted)
				stub = (ViewStub) mRootView
						.findViewById(R.id.stub_import_4l_submitted);
			else
				stub = (ViewStub) mRootView.findViewById(R.id.stub_import_4l);
			importView = stub.inflate();
			mCountOfImageButton = 4;
			Log.d(TAG, " stub LAYOUT_4_VIEW init done.");
			break;

		// Any other count, such as 1 or 5, gets the plain four-image layout even when isSubmitted
		// is true. With 5 examples only the first four are shown; with 1 example three buttons are
		// left without a loaded image.
		default:
			stub = (ViewStub) mRootView.findViewById(R.id.stub_import_4l);
			importView = stub.inflate();
			mCountOfImageButton = 4;
			Log.d(TAG, " By default stub LAYOUT_4_VIEW init done.");
			break;
		}

		// The start-poll button is hidden on every rebuild and becomes visible only through
		// setStartPollClickListener. It forwards clicks only in TEACHER_PREVIEW mode.
		mStartPollButton = (Button) importView
				.findViewById(R.id.i_action_start_drawng_poll);
		if (mStartPollButton != null)
			mStartPollButton.setVisibility(View.GONE);
		if (mStartPollButton != null && mViewMode == TEACHER_PREVIEW) {
			mStartPollButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (mStartPollClickLislistener != null)
						mStartPollClickLislistener.onStartPollButtonClicked();
				}
			});
		}
		mImageButtons = new ArrayList<ImageButton>();
		for (int ii = 0; ii < mCountOfImageButton; ii++) {

			// The lookup searches the whole root, which is the container when one was given.
			ImageButton temp = (ImageButton) mRootView
					.findViewById(imageButtonResId[ii]);

			// A button with no matching example, or whose example is null, keeps whatever image
			// its layout defines.
			if (mExampleList.size() > ii) {
				ExampleData exData = mExampleList.get(ii);
				if (exData != null) {
					String imageUrl = exData.getImageUrl();
					Log.d(TAG, " Setting the image " + mQuizDir + imageUrl
							+ "for image at position " + ii);
					// also check if file is present
					File f = new File(mQuizDir+imageUrl);
					Log.d(TAG, " is file available " + f.exists());
					// decodeFile returns null when the file is missing or cannot be decoded, and
					// that null is passed on to the button.
					Bitmap bmap = BitmapFactory.decodeFile(mQuizDir+imageUrl);
					temp.setImageBitmap(bmap);
				}
			}

			// The tag equals the loop index ii; onClick reads it back as the selected answer
			// index.
			temp.setTag(mImageButtons.size());

			temp.setClickable(isClickable);
			mImageButtons.add(temp);

			if (isClickable) {
				temp.setOnClickListener(this);
			}
		}

		// Marks the view as initialised even when no stub existed before, so the next call
		// rebuilds the root first.
		isInitialised = true;
		if (mViewMode == STUDENT_PLAYING_VIEW) {
			updateProgressBar();
		}
		Log.d(TAG, "[-] configureImageView");
		return true;
	}

	/**
	 * Set the listener which will be called once an answer is selected.
	 * 
	 * @param listener
	 */
	public void setIAnswerSelectedListener(IAnswerSelectedListener listener) {
		this.mListener = listener;
	}

	/**
	 * Shows the start-poll button whenever it exists, whatever listener is passed, including null.
	 * A later configureImageView hides it again.
	 */
	public void setStartPollClickListener(IStartPollClickListener listener) {
		this.mStartPollClickLislistener = listener;
		if (mStartPollButton != null)
			mStartPollButton.setVisibility(View.VISIBLE);
	}

	public int getSelectedIndex() {
		return mCurrentSelected;
	}

	@Override
	public void onClick(View v) {

		// The rebuild replaces every button, but the tag of the clicked old button still maps to
		// the same index in the new list, because both are built in the same order.
		if (isFirstClicked) {
			configureImageView(mQuestionData, true);
			requestLayout();
			isFirstClicked = false;
		}
		// The tag is read after the rebuild, so the index refers to the freshly built buttons.
		mCurrentSelected = ((Integer) v.getTag()).intValue();

		if (mListener != null) {
			mListener.onAnswerSelected(mCurrentSelected);
		}
		// Exactly one button ends up selected: the one at mCurrentSelected.
		for (int nn = 0; nn < mImageButtons.size(); nn++) {
			if (nn == mCurrentSelected) {
				mImageButtons.get(nn).setSelected(true);
			} else {
				mImageButtons.get(nn).setSelected(false);
			}
		}
		// These three views are non-null only after updateProgressBar ran in student mode. The
		// click hides the "select one" prompt and reveals the demo and progress areas.
		if (mSelectOne != null) {
			mSelectOne.setVisibility(View.GONE);
		}
		if (mDemo != null) {
			mDemo.setVisibility(View.VISIBLE);
		}
		if (mProgressbarLayout != null) {
			mProgressbarLayout.setVisibility(View.VISIBLE);
		}
	}

	public void showStudentAnswerToTeacher(QuizAnswerData quizAnswerData) {
		if (quizAnswerData != null) {
			// Only the first answer number is used, and it is 1-based. Example: an answer of 3
			// selects the button at index 2.
			List<Integer> answerList = quizAnswerData.getAnswerNumber(1);
			if (answerList != null && answerList.size() > 0) {
				int answer = answerList.get(0) - 1;
				if (mImageButtons != null) {
					for (int nn = 0; nn < mImageButtons.size(); nn++) {
						if (mImageButtons.get(nn) != null) {
							mImageButtons.get(nn).setSelected(false);
						}
					}

					if (mImageButtons.get(answer) != null) {
						mImageButtons.get(answer).setSelected(true);
					}
				}
			}
		}
	}

	/**
	 * Takes effect at the next configureImageView, for example the rebuild on the first click.
	 */
	public void setQuizDir(final String aQuizDir) {
		mQuizDir = aQuizDir;
	}
}
