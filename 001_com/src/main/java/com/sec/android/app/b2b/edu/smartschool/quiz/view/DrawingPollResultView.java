/*
 * Shows a drawing poll's examples as two to four image buttons and can let the user pick one. The
 * constructor inflates the result layout, into the given container or else into this frame, and
 * calls configureImageView. configureImageView picks a stub by example count, loads each example's
 * image from mQuizDir plus its image URL, tags each button with its index and, when clickable,
 * sends clicks to onClick. onClick keeps a single selection and reports its index to the listener.
 * mQuizDir is empty during the constructor, so setQuizDir only takes effect on a later
 * configureImageView call.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.IAnswerSelectedListener;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;

import java.io.File;
import java.util.ArrayList;

public class DrawingPollResultView extends FrameLayout implements
View.OnClickListener {

	private static final String TAG = "DrawingPollResultView";

	private Context mContext;
	private ViewGroup mContainer;
	private boolean isInitialised = false;
	private boolean isClickable;
	private IAnswerSelectedListener mListener;
	private View mRootView;
	/**
	 * Stays -1 until a button is clicked.
	 */
	private int mCurrentSelected = -1;
	private int[] imageButtonResId;
	private ArrayList<ImageButton> mImageButtons;
	private ArrayList<ExampleData> mExampleList;
	private int mCountOfImageButton = 0;
	/**
	 * Prefixed to the image URL with no separator added: "/q/" and "a.png" give "/q/a.png".
	 */
	private String mQuizDir = "";
	private static final int LAYOUT_2_VIEW = 2;
	private static final int LAYOUT_3_VIEW = 3;
	private static final int LAYOUT_4_VIEW = 4;
	private int[] imageCheckButtonResId;
	/**
	 * While true, setAnswerMarkVisible does nothing.
	 */
	private boolean mIsDontShowTick = true;

	public DrawingPollResultView(Context ctx, ViewGroup container,
			QuestionData mQuestionData, boolean isClickable) {
		super(ctx);
		Log.d(TAG, "[+] DrawingPollResultView ");
		mContext = ctx;
		mContainer = container;
		this.isClickable = isClickable;

		imageButtonResId = new int[LAYOUT_4_VIEW];
		imageButtonResId[0] = R.id.imageButton1;
		imageButtonResId[1] = R.id.imageButton2;
		imageButtonResId[2] = R.id.imageButton3;
		imageButtonResId[3] = R.id.imageButton4;

		imageCheckButtonResId = new int[LAYOUT_4_VIEW];
		imageCheckButtonResId[0] = R.id.checkBox1;
		imageCheckButtonResId[1] = R.id.checkBox2;
		imageCheckButtonResId[2] = R.id.checkBox3;
		imageCheckButtonResId[3] = R.id.checkBox4;

		setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		final LayoutInflater inflater = LayoutInflater.from(ctx);
		// With a non-null container the layout is attached to it and the container itself is
		// returned; only with no container is the inflated view added to this frame.
		mRootView = inflater.inflate(
				R.layout.drawingpoll_student_view_result, container);
		if (container == null) {
			addView(mRootView);
		}

		// mQuizDir is still "" here, so images load from the bare image URLs.
		configureImageView(mQuestionData);

		requestLayout();
		Log.d(TAG, "[-] DrawingPollResultView ");
	}

	public boolean configureImageView(QuestionData questionData) {
		Log.d(TAG, "[+] configureImageView");
		if (questionData == null) {
			Log.d(TAG, " QuestionData is null");
			Log.d(TAG, "[-] configureImageView");
			return false;
		}

		mExampleList = questionData.getExampleList();

		if (mExampleList == null) {
			Log.d(TAG, " QuestionData->ExampleList is null");
			Log.d(TAG, "[-] configureImageView");
			return false;
		}

		// Stubs from an earlier call are already inflated, so later calls replace the root with
		// the stub layout to get fresh stubs.
		if (isInitialised) {
			Log.d(TAG,
					" View is initialised already. So reinit so we can make use of view stub.");
			removeView(mRootView);

			final LayoutInflater inflater = LayoutInflater.from(mContext);
			mRootView = inflater.inflate(R.layout.drawingpoll_student_view_stub,
					mContainer);
			if (mContainer == null) {
				addView(mRootView);
			}
		}

		ViewStub stub;
		// Counts other than 2, 3 or 4 use the four-button layout.
		switch (questionData.getExampleCount()) {
		default:
			stub = (ViewStub) mRootView.findViewById(R.id.stub_import_4l);
			stub.inflate();
			mCountOfImageButton = LAYOUT_4_VIEW;
			Log.d(TAG, " By default stub LAYOUT_4_VIEW init done.");
			break;

		case LAYOUT_2_VIEW:
			stub = (ViewStub) mRootView.findViewById(R.id.stub_import_2l);
			stub.inflate();
			mCountOfImageButton = LAYOUT_2_VIEW;
			Log.d(TAG, " stub LAYOUT_2_VIEW init done.");
			break;

		case LAYOUT_3_VIEW:
			stub = (ViewStub) mRootView.findViewById(R.id.stub_import_3l);
			stub.inflate();
			mCountOfImageButton = LAYOUT_3_VIEW;
			Log.d(TAG, " stub LAYOUT_3_VIEW init done.");
			break;

		case LAYOUT_4_VIEW:
			stub = (ViewStub) mRootView.findViewById(R.id.stub_import_4l);
			stub.inflate();
			mCountOfImageButton = LAYOUT_4_VIEW;
			Log.d(TAG, " stub LAYOUT_4_VIEW init done.");
			break;
		}

		mImageButtons = new ArrayList<ImageButton>();
		for (int i = 0; i < mCountOfImageButton; i++) {
			String image;
			ImageButton imageButton = (ImageButton) mRootView
					.findViewById(imageButtonResId[i]);
			// Buttons past the end of the example list keep their layout image; a file that cannot
			// be decoded makes decodeFile return null, which clears the button image.
			if (mExampleList.size() > i) {
				ExampleData exampleData = mExampleList.get(i);
				if (exampleData != null) {
					image = exampleData.getImageUrl();
					Log.d(TAG, " Setting the image " + mQuizDir + image + "for image at position " + i);
					File file = new File(mQuizDir + image);
					Log.d(TAG, " is file available " + file.exists());
					imageButton.setImageBitmap(BitmapFactory.decodeFile(mQuizDir + image));
				}
			}

			// The tag equals the loop index i, which onClick reads back as the selected index.
			imageButton.setTag(mImageButtons.size());

			imageButton.setClickable(isClickable);

			mImageButtons.add(imageButton);
			if (isClickable) {
				imageButton.setOnClickListener(this);
			}
		}

		requestLayout();
		isInitialised = true;

		Log.d(TAG, "[-] configureImageView");
		return true;
	}

	public void setIAnswerSelectedListener(IAnswerSelectedListener listener) {
		mListener = listener;
	}

	public int getSelectedIndex() {
		return mCurrentSelected;
	}

	@Override
	public void onClick(View v) {
		// The listener is told about the new index before the other buttons are cleared, so at
		// most one button stays selected afterwards.
		v.setSelected(true);

		mCurrentSelected = (Integer) v.getTag();

		if (mListener != null) {
			mListener.onAnswerSelected(mCurrentSelected);
		}

		for (int i = 0; i < mImageButtons.size(); i++) {
			if (i != mCurrentSelected) {
				mImageButtons.get(i).setSelected(false);
			}
		}
	}

	/**
	 * Affects only images loaded by a later configureImageView call.
	 */
	public void setQuizDir(String aQuizDir) {
		Log.d(TAG, "setting quiz dir path to " + aQuizDir);
		mQuizDir = aQuizDir;
	}

	/**
	 * Shows the tick for a student only, and only for an index from 0 to mCountOfImageButton - 1;
	 * passing false never hides a tick that is already shown.
	 */
	public void setAnswerMarkVisible(int answerSelected, boolean answerMarkVisible) {

		if(mIsDontShowTick == false) {
			boolean isTeacher = QuizManager.getInstance().isTeacher(mContext);
			if(isTeacher == false) {
				if(answerSelected >= 0 && answerSelected < mCountOfImageButton) {
					CheckBox checkBox = (CheckBox)(mRootView.findViewById(imageCheckButtonResId[answerSelected]));
					if(checkBox != null) {
						if(answerMarkVisible) {
							checkBox.setVisibility(View.VISIBLE);
							checkBox.setChecked(answerMarkVisible);
							checkBox.setClickable(false);
						}
					}
				}
			}
		}		
	}

}
