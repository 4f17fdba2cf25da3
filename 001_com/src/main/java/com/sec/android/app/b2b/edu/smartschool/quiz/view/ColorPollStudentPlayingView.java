/*
 * Shows a color poll to a student: a colored tile for each answer choice, a tappable selector
 * beside each tile, and a bar counting how many students have submitted. The constructor takes the
 * first question's examples, inflates the root layout and calls loadLayout. loadLayout inflates a
 * two, three or four item stub, collects the tile and selector views in matching order, and paints
 * the tiles. A tap records the choice in the shared example data and reports its index to the
 * listener, and setStatus later updates the submission count. close recycles the selector bitmaps
 * and drops the references.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.IAnswerSelectedListener;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBase;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewMode;

import java.util.ArrayList;
import java.util.List;

public class ColorPollStudentPlayingView extends QuizViewBase 
{
	private final static String TAG = "ColorPollStudentPlayingView";

	private ViewStub mStub;
	private ProgressBar mProgressbar;
	private TextView mProgressbarText;

	private IAnswerSelectedListener mListener;
	private RelativeLayout mProgressBarLayout;
	/**
	 * Answer choices of the first question. Index i matches tile i and selector i.
	 */
	private ArrayList<ExampleData> mExampleList;

	/**
	 * Filled in the same order as mColorChangeableViews, so both lists share indexes.
	 */
	private List<ImageView> mColorSelectorViews = new ArrayList<ImageView>();
	private List<View> mColorChangeableViews = new ArrayList<View>();

	private TextView mProgressbarStudentSubmitted;
	private View mRootView;
	private int mProgress;
	private int mMaxStudent;

	public ColorPollStudentPlayingView(Context ctx, QuizData data, QuizViewMode mode) {
		super(ctx, data, mode);
		
		if ( data != null ) {
			mExampleList = data.getQuestionList().get(0).getExampleList();
		}
		

		// With no data or no examples the view stays empty: loadLayout never runs and the progress
		// views stay null.
		if (mExampleList != null ) {
			mRootView = LayoutInflater.from(ctx).inflate(R.layout.color_poll_playing_student_view, null);
			
			addView(mRootView);
			
			loadLayout();
		}
	}

	@Override
	public void close() {
		super.close();

		// remove progress bar views
		if (mProgressBarLayout != null) {
			mProgressBarLayout.removeAllViewsInLayout();
			mProgressBarLayout.removeAllViews();
		}

		// Only BitmapDrawable images are recycled. Other drawable types are left as they are.
		for (int i = 0; i < mColorSelectorViews.size(); i++) {

			Drawable drawable = mColorSelectorViews.get(i).getDrawable();
			
			if (drawable != null && drawable instanceof BitmapDrawable) {

				Log.d(TAG, "ExampleImage recyleImageBitmap..");
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				Bitmap bitmap = bitmapDrawable.getBitmap();
				
				if (bitmap != null) {	
					bitmap.recycle();
				}
			}
		}
		
		if (mExampleList != null)
			mExampleList.clear();
		mExampleList = null;
		
		mColorChangeableViews.clear();
		mColorChangeableViews = null;
		
		mListener = null;
		mStub = null;
		mRootView = null;
	}

	@Override
	public void setIAnswerSelectedListener(IAnswerSelectedListener listener) {
		mListener = listener;
	}

	public void loadLayout() {

		mProgressBarLayout = (RelativeLayout) mRootView.findViewById(R.id.progressbar_layout);
		mProgressbar = (ProgressBar) mRootView.findViewById(R.id.progressbar);
		mProgressbarText = (TextView) mRootView.findViewById(R.id.progressbar_text);
		// Shows 0% until setStatus reports a count.
		mProgressbarText.setText("0%");
		mProgressbarStudentSubmitted = (TextView) mRootView.findViewById(R.id.progressbar_student);

		// The stub is chosen by example count. With more than four examples only the first four
		// get tiles, because the later loops run over the collected views and not over the example
		// list.
		switch (mExampleList.size()) {
		case 2:
			mStub = (ViewStub) mRootView.findViewById(R.id.stub_import_2l);
			mStub.setLayoutResource(R.layout.color_poll_playing_two_item);
			mStub.inflate();

			mColorChangeableViews.add((ImageView) mRootView.findViewById(R.id.color_changable_view_one));
			mColorChangeableViews.add((ImageView) mRootView.findViewById(R.id.color_changable_view_two));

			mColorSelectorViews.add((ImageView) mRootView.findViewById(R.id.color_selector_view_one));
			mColorSelectorViews.add((ImageView) mRootView.findViewById(R.id.color_selector_view_two));


			Log.d(TAG, " stub LAYOUT_2_VIEW init done.");
			break;
		case 3:
			mStub = (ViewStub) mRootView.findViewById(R.id.stub_import_3l);
			mStub.setLayoutResource(R.layout.color_poll_playing_three_item);
			mStub.inflate();

			mColorChangeableViews.add((ImageView) mRootView.findViewById(R.id.color_changable_view_one));
			mColorChangeableViews.add((ImageView) mRootView.findViewById(R.id.color_changable_view_two));
			mColorChangeableViews.add((ImageView) mRootView.findViewById(R.id.color_changable_view_three));

			mColorSelectorViews.add((ImageView) mRootView.findViewById(R.id.color_selector_view_one));
			mColorSelectorViews.add((ImageView) mRootView.findViewById(R.id.color_selector_view_two));
			mColorSelectorViews.add((ImageView) mRootView.findViewById(R.id.color_selector_view_three));

			Log.d(TAG, " stub LAYOUT_3_VIEW init done.");
			break;
		case 4:
			mStub = (ViewStub) mRootView.findViewById(R.id.stub_import_4l);
			mStub.setLayoutResource(R.layout.color_poll_playing_student_four_item);
			mStub.inflate();

			mColorChangeableViews.add((ImageView) mRootView.findViewById(R.id.color_changable_view_one));
			mColorChangeableViews.add((ImageView) mRootView.findViewById(R.id.color_changable_view_two));
			mColorChangeableViews.add((ImageView) mRootView.findViewById(R.id.color_changable_view_three));
			mColorChangeableViews.add((ImageView) mRootView.findViewById(R.id.color_changable_view_four));

			mColorSelectorViews.add((ImageView) mRootView.findViewById(R.id.color_selector_view_one));
			mColorSelectorViews.add((ImageView) mRootView.findViewById(R.id.color_selector_view_two));
			mColorSelectorViews.add((ImageView) mRootView.findViewById(R.id.color_selector_view_three));
			mColorSelectorViews.add((ImageView) mRootView.findViewById(R.id.color_selector_view_four));

			Log.d(TAG, " stub LAYOUT_4_VIEW init done.");

			break;
		default:
			// any other count falls back to the four item layout
			mStub = (ViewStub) mRootView.findViewById(R.id.stub_import_4l);
			mStub.setLayoutResource(R.layout.color_poll_playing_student_four_item);
			mStub.inflate();

			mColorChangeableViews.add((ImageView) mRootView.findViewById(R.id.color_changable_view_one));
			mColorChangeableViews.add((ImageView) mRootView.findViewById(R.id.color_changable_view_two));
			mColorChangeableViews.add((ImageView) mRootView.findViewById(R.id.color_changable_view_three));
			mColorChangeableViews.add((ImageView) mRootView.findViewById(R.id.color_changable_view_four));

			mColorSelectorViews.add((ImageView) mRootView.findViewById(R.id.color_selector_view_one));
			mColorSelectorViews.add((ImageView) mRootView.findViewById(R.id.color_selector_view_two));
			mColorSelectorViews.add((ImageView) mRootView.findViewById(R.id.color_selector_view_three));
			mColorSelectorViews.add((ImageView) mRootView.findViewById(R.id.color_selector_view_four));

			Log.d(TAG, " stub LAYOUT_4_VIEW init is done for Default.");
			break;
		}
		// Runs after the stub is inflated, since it needs the tile and selector views found above.
		setImageForItem();

	}

	/**
	 * Paints each tile by clipping a solid color to a mask shape, then wires the selector at the
	 * same index.
	 */
	private void setImageForItem() {

		for (int i = 0; i < mColorChangeableViews.size(); ++i) {
			ImageView colorChangableEachView = (ImageView) mColorChangeableViews.get(i);

			Bitmap mask;
			
			// Even indexes use box_01 and odd ones use box_02, so tiles 0 and 2 share one shape
			// and tiles 1 and 3 share the other.
			if ( i % 2 == 0 ) { 
				mask = BitmapFactory.decodeResource(getResources(), R.drawable.quiz_color_poll_box_01);
			} else {
				mask = BitmapFactory.decodeResource(getResources(), R.drawable.quiz_color_poll_box_02);
			}
			
			Bitmap original = Bitmap.createBitmap(mask.getWidth(),
					mask.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(original);

			// A bitmap the size of the mask is filled entirely with the example's color.
			canvas.drawColor(mExampleList.get(i).getColorCode());

			Bitmap result = Bitmap.createBitmap(mask.getWidth(),
					mask.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas mCanvas = new Canvas(result);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// DST_IN keeps the already drawn color only where the mask is opaque, which cuts the
			// colored square to the mask's outline.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

			mCanvas.drawBitmap(original, 0, 0, null);
			mCanvas.drawBitmap(mask, 0, 0, paint);

			paint.setXfermode(null);

			colorChangableEachView.setImageBitmap(result);

			ImageView ivSelected = mColorSelectorViews.get(i);
			setItemSelected(ivSelected);
		}
	}

	/**
	 * Installs a click handler that makes the tapped selector the only selected one.
	 */
	private void setItemSelected(final ImageView ivSelected) {
		ivSelected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The progress area appears on the first tap.
				mProgressBarLayout.setVisibility(View.VISIBLE);
				// The tile list bounds the loop and has the same size as the selector list. The
				// example's correct flag records the choice. For example, tapping selector 1 of 3
				// leaves the flags false, true, false and calls onAnswerSelected(1).
				for (int i = 0; i < mColorChangeableViews.size(); ++i) {
					ImageView ivItem = mColorSelectorViews.get(i);
					if (ivSelected != ivItem) {
						ivItem.setSelected(false);
						Log.d(TAG, "Color Poll not Selected Item is -------> " + i);
						mExampleList.get(i).setIsCorrect(false);
					} else {
						ivItem.setSelected(true);
						Log.d(TAG, "Color Poll Selected Item is -------> " + i);
						mExampleList.get(i).setIsCorrect(true);
						if (mListener != null) {
							mListener.onAnswerSelected(i);
						}
					}
				}
				Log.d(TAG, "Color Poll not Selected Item is -------> ");
			}
		});
	}

	@Override
	public void setStatus(int totalcount, int count) {
		// count is the number of students who have submitted and totalcount is the class size. The
		// max is set before setProgress so that the percentage uses the new total.
		mProgress = count;
		mMaxStudent = totalcount;
		mProgressbar.setMax(mMaxStudent);
		setProgress();
	}

	@Override
	public void setProgress() {
		mProgressbar.setProgress(mProgress);
		// A zero max skips the percentage so nothing is divided by zero. Integer division rounds
		// down: 7 of 30 gives 700 / 30 = 23, shown as (23%) with 7/30 below.
		if(mProgressbar.getMax() != 0)
			mProgressbarText.setText("(" + mProgress * 100 / mProgressbar.getMax() + "%)");
		mProgressbarStudentSubmitted.setText(mProgress + "/" + mMaxStudent);
	}

}
