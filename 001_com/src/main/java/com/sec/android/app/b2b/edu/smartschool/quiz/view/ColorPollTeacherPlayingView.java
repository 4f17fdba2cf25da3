/*
 * Shows a teacher's read-only view of a colour poll. The constructor reads the first question's
 * example list, inflates a root layout and calls loadLayout. loadLayout picks a two-, three- or
 * four-item stub by the number of examples and fills two parallel lists of colour views and
 * selector views. setImageForItem paints each colour view with its example's colour, cut to a
 * box-shaped mask, and disables its selector. showStudentAnswerToTeacher highlights the selector
 * for a student's answer, and close recycles the bitmaps and nulls the lists, so no other method
 * of the view may run after it.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizAnswerData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBase;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewMode;

import java.util.ArrayList;
import java.util.List;

public class ColorPollTeacherPlayingView extends QuizViewBase {
	private static final String TAG = "ColorPollTeacherPlayingView";

	/**
	 * Examples of the first question only; it stays null when quizData is null, and then nothing
	 * is inflated.
	 */
	private ArrayList<ExampleData> mExampleList;
	/**
	 * Parallel to mColorChangeableViews: index i in either list belongs to example i.
	 */
	private List<ImageView> mColorSelectorViews = new ArrayList<ImageView>();
	private List<ImageView> mColorChangeableViews = new ArrayList<ImageView>();
	private View mRootView;
	private ViewStub mStub;

	public ColorPollTeacherPlayingView(Context ctx, QuizData quizData, QuizViewMode quizViewMode) {
		super(ctx, quizData, quizViewMode);
		// Only question 0 is read, so the question list must not be empty or get(0) throws.
		if (quizData != null) {
			mExampleList = quizData.getQuestionList().get(0).getExampleList();
		}
		
		// loadLayout dereferences mExampleList, so it is only reached when a list exists;
		// otherwise the view stays empty.
		if (mExampleList != null) {
			setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			final LayoutInflater inflater = LayoutInflater.from(ctx);
			mRootView = inflater.inflate(R.layout.color_poll_playing_teacher_view, null);
			addView(mRootView);
			loadLayout();
		}
	}
	
	/**
	 * Must run only once per view: once a ViewStub is inflated it is replaced in the hierarchy, so
	 * a second call would find no stub to inflate.
	 */
	public void loadLayout() {
		switch (mExampleList.size()) {

		case 2:
			mStub = (ViewStub) mRootView.findViewById(R.id.stub_import_2l);
			mStub.setLayoutResource(R.layout.color_poll_playing_two_item);
			mStub.inflate();

			mColorChangeableViews.add  ((ImageView) mRootView.findViewById(R.id.color_changable_view_one)); 
			mColorChangeableViews.add  ((ImageView) mRootView.findViewById(R.id.color_changable_view_two)); 

			mColorSelectorViews.add  ((ImageView) mRootView.findViewById(R.id.color_selector_view_one)); 
			mColorSelectorViews.add  ((ImageView) mRootView.findViewById(R.id.color_selector_view_two)); 

			Log.d(TAG, " stub LAYOUT_2_VIEW init done.");
			break;

		case 3:
			mStub = (ViewStub) mRootView.findViewById(R.id.stub_import_3l);
			mStub.setLayoutResource(R.layout.color_poll_playing_three_item);
			mStub.inflate();

			mColorChangeableViews.add  ((ImageView) mRootView.findViewById(R.id.color_changable_view_one)); 
			mColorChangeableViews.add  ((ImageView) mRootView.findViewById(R.id.color_changable_view_two));
			mColorChangeableViews.add  ((ImageView) mRootView.findViewById(R.id.color_changable_view_three));

			mColorSelectorViews.add  ((ImageView) mRootView.findViewById(R.id.color_selector_view_one)); 
			mColorSelectorViews.add  ((ImageView) mRootView.findViewById(R.id.color_selector_view_two)); 
			mColorSelectorViews.add  ((ImageView) mRootView.findViewById(R.id.color_selector_view_three)); 

			// With three or more items the extra poll cells are made non-clickable, so the
			// teacher's view cannot take a selection there.
			mRootView.findViewById(R.id.color_poll_view_3).setClickable(false);
			Log.d(TAG, " stub LAYOUT_3_VIEW init done.");
			break;

		case 4:
			mStub = (ViewStub) mRootView.findViewById(R.id.stub_import_4l);
			mStub.setLayoutResource(R.layout.color_poll_playing_teacher_four_item);
			mStub.inflate();
			
			mColorChangeableViews.add  ((ImageView) mRootView.findViewById(R.id.color_changable_view_one)); 
			mColorChangeableViews.add  ((ImageView) mRootView.findViewById(R.id.color_changable_view_two));
			mColorChangeableViews.add  ((ImageView) mRootView.findViewById(R.id.color_changable_view_three));
			mColorChangeableViews.add  ((ImageView) mRootView.findViewById(R.id.color_changable_view_four));

			mColorSelectorViews.add  ((ImageView) mRootView.findViewById(R.id.color_selector_view_one)); 
			mColorSelectorViews.add  ((ImageView) mRootView.findViewById(R.id.color_selector_view_two)); 
			mColorSelectorViews.add  ((ImageView) mRootView.findViewById(R.id.color_selector_view_three)); 
			mColorSelectorViews.add  ((ImageView) mRootView.findViewById(R.id.color_selector_view_four));

			mRootView.findViewById(R.id.color_poll_view_3).setClickable(false);
			mRootView.findViewById(R.id.color_poll_view_4).setClickable(false);

			Log.d(TAG, " stub LAYOUT_4_VIEW init done.");
			break;

		// Any other count (0, 1 or more than 4) falls back to the four-item layout with four
		// views, so setImageForItem then reads an example for each of the four indexes.
		default:
			mStub = (ViewStub) mRootView.findViewById(R.id.stub_import_4l);
			mStub.setLayoutResource(R.layout.color_poll_playing_teacher_four_item);
			mStub.inflate();

			mColorChangeableViews.add  ((ImageView) mRootView.findViewById(R.id.color_changable_view_one)); 
			mColorChangeableViews.add  ((ImageView) mRootView.findViewById(R.id.color_changable_view_two));
			mColorChangeableViews.add  ((ImageView) mRootView.findViewById(R.id.color_changable_view_three));
			mColorChangeableViews.add  ((ImageView) mRootView.findViewById(R.id.color_changable_view_four));

			mColorSelectorViews.add  ((ImageView) mRootView.findViewById(R.id.color_selector_view_one)); 
			mColorSelectorViews.add  ((ImageView) mRootView.findViewById(R.id.color_selector_view_two)); 
			mColorSelectorViews.add  ((ImageView) mRootView.findViewById(R.id.color_selector_view_three)); 
			mColorSelectorViews.add  ((ImageView) mRootView.findViewById(R.id.color_selector_view_four));

			Log.d(TAG, " stub LAYOUT_4_VIEW init is done for Default.");
			break;
		}	
		
		// Runs after both lists are filled, because it walks them by the same index.
		setImageForItem();
	}	

	/**
	 * Builds a coloured image for each item: a solid bitmap of the example's colour is drawn, then
	 * the mask is drawn over it with DST_IN, keeping the colour only where the mask is opaque.
	 */
	private void setImageForItem(){
		for (int i = 0; i < mColorChangeableViews.size(); i++) {
			Bitmap mask ;
			Paint paint;

			ImageView colorChangableEachView = mColorChangeableViews.get(i);

			// Masks alternate by index: items 0 and 2 use box_01, items 1 and 3 use box_02.
			if ( i%2 == 0 ) {
				mask = BitmapFactory.decodeResource(getResources(), R.drawable.quiz_color_poll_box_01);
			} else {
				mask = BitmapFactory.decodeResource(getResources(), R.drawable.quiz_color_poll_box_02);
			}

			Bitmap original = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(original);
			canvas.drawColor(mExampleList.get(i).getColorCode());

			Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas mCanvas = new Canvas(result);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// DST_IN keeps the pixels already on the canvas (the colour) and scales them by the
			// mask's alpha, so transparent mask areas become transparent in the result.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			mCanvas.drawBitmap(original,0,0,null);
			mCanvas.drawBitmap(mask,0,0,paint);
			paint.setXfermode(null);               
			colorChangableEachView.setImageBitmap(result);

			// Selectors start unpressed, unselected and non-clickable; only
			// showStudentAnswerToTeacher changes their selected state later.
			ImageView iv = mColorSelectorViews.get(i);
			iv.setPressed(false);
			iv.setSelected(false);
			iv.setClickable(false);
		}
	}

	/**
	 * Reads only the first entry of answer number list 1 and treats it as one-based: answer 2
	 * selects index 1 and clears every other selector. An answer of 0 gives -1, which matches no
	 * index, so all selectors end up cleared.
	 */
	@Override
	public void showStudentAnswerToTeacher(final QuizAnswerData quizAnswerData) {
		if (quizAnswerData != null) {
			List<Integer> answers = quizAnswerData.getAnswerNumber(1);
			if (answers != null && answers.size() > 0) {
				int studentSelectedAnswer = answers.get(0) - 1;

				for ( int i = 0; i < mColorChangeableViews.size(); ++i) {

					if ( i == studentSelectedAnswer) {
						ImageView iv = mColorSelectorViews.get(i);
						iv.setSelected(true);
					} else {
						ImageView iv = mColorSelectorViews.get(i);
						iv.setSelected(false);
					}			
				}
			}
		}
	}

	/**
	 * Recycles the bitmap of every BitmapDrawable in both lists, including the masked results made
	 * in setImageForItem, then clears and nulls the fields.
	 */
	@Override
	public void close() {
		super.close();

		Drawable drawable;
		BitmapDrawable bitmapDrawable;
		Bitmap bitmap;

		for(int i = 0; i < mColorSelectorViews.size(); i++) {
			drawable = (mColorSelectorViews.get(i)).getDrawable();
			if (drawable != null && drawable instanceof BitmapDrawable) {
				Log.d(TAG, "ExampleImage recyleImageBitmap..");
				bitmapDrawable = (BitmapDrawable) drawable;
				bitmap = bitmapDrawable.getBitmap();
				if (bitmap != null)
					bitmap.recycle();
			}
		}

		for(int i = 0; i < mColorChangeableViews.size(); i++) {
			drawable = (mColorChangeableViews.get(i)).getDrawable();
			if (drawable != null && drawable instanceof BitmapDrawable) {
				Log.d(TAG, "ExampleImage recyleImageBitmap..");
				bitmapDrawable = (BitmapDrawable) drawable;
				bitmap = bitmapDrawable.getBitmap();
				if (bitmap != null)
					bitmap.recycle();
			}
		}

		mColorSelectorViews.clear();
		mColorChangeableViews.clear();
		if (mExampleList != null)
			mExampleList.clear();
		mExampleList = null;
		mColorSelectorViews = null;
		mColorChangeableViews = null;
		mStub = null;
		mRootView = null;
	}
}
