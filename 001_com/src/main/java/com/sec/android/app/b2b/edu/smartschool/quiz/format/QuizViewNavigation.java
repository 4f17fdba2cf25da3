/*
 * A numbered question strip for a quiz screen, with left and right arrow buttons around a
 * horizontally scrolling row of question cells and a progress spinner laid over it.
 * createQuestionNavigationItems must run first; it fills questionList and the inner LinearLayout
 * with one QuestionListItem per question. Arrow taps, cell taps and setFlingDirection all change
 * the selection through setSelectedQuestion, then tell the listener and post a scroll change.
 * Selection is stored twice, as each cell's isSelected flag and as mCurrentQuestionIndex. onLayout
 * places every child by hand from dimension resources, centring the scroll area between the two
 * arrows.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.format;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizPollBase;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;

import java.util.ArrayList;

public class QuizViewNavigation extends FrameLayout {
	private static final String TAG = "QuizViewQuestionNaviBarDecorator";

	Context context;
	QuizPollBase.IQuestionListItemListener listener;
	View line;

	LinearLayout leftArrowLinearLayout;
	LinearLayout rightArrowLinearLayout;
	HorizontalScrollView horScrollView;
	LinearLayout linearLayout;
	/**
	 * Holds the same cell views that are children of linearLayout, in display order, so list index
	 * i is also the cell's view id and shows the number i + 1.
	 */
	ArrayList<QuestionListItem> questionList = new ArrayList<QuestionListItem>();
	ImageView leftArrow;
	ImageView rightArrow;
	ProgressBar naviProgressBar;
	/**
	 * Written by setSelectedQuestion and read by the cell click handler to ignore taps on the
	 * current cell; getSelectedQuestion reads the isSelected flags instead.
	 */
	private int mCurrentQuestionIndex;

	/**
	 * One cell stacks a selection box, the number text, an underline and two result marks; they
	 * are added in that order, so later children draw over earlier ones.
	 */
	private class QuestionListItem extends FrameLayout {
		private static final String TAG = "QuestionListItem";

		View box;
		TextView text;
		View underline;
		ImageView right; // imageView_right_answer
		ImageView wrong; // imageView_wrong_answer
		/**
		 * textWidth is captured on the first layout pass only, and isLayoutSet records that this
		 * has happened.
		 */
		int textWidth;
		boolean isSelected = false;
		boolean isLayoutSet = false;

		public QuestionListItem(Context context) {
			super(context);
			box = new View(context);
			addView(box);
			text = new TextView(context);
			text.setTextSize(24);
			text.setTextColor(Color.BLACK);
			text.setGravity(Gravity.CENTER);
			addView(text);
			underline = new View(context);
			underline.setBackgroundColor(Color.parseColor("#ff9d00"));
			underline.setVisibility(INVISIBLE);
			addView(underline);
			right = new ImageView(context);
			right.setImageResource(R.drawable.quiz_number_ellipse_02);
			right.setVisibility(INVISIBLE);
			addView(right);
			wrong = new ImageView(context);
			wrong.setImageResource(R.drawable.quiz_number_ellipse_01);
			wrong.setVisibility(INVISIBLE);
			addView(wrong);
		}

		/**
		 * Pads numbers below 10 to two digits, e.g. 7 becomes "07" while 12 stays "12"; it returns
		 * the cell so creation code can chain the call.
		 */
		public QuestionListItem withText(int number) {
			Log.d(TAG, "withText number " +number);
			if(number <10)
				text.setText("0"+String.valueOf(number));
			else
				text.setText(String.valueOf(number));
			return this;
		}

		@Override
		public void setSelected(boolean selected) {
			if (selected) {
				box.setBackgroundResource(R.drawable.quiz_number_selection);
			} else {
				box.setBackgroundDrawable(null);
			}
			isSelected = selected;
		}

		/**
		 * Shows exactly one of the two marks; nothing in this class hides both again once a result
		 * has been set.
		 */
		public void setQuestionResult(boolean isRight) {

			if (isRight) {
				right.setVisibility(View.VISIBLE);
				wrong.setVisibility(View.INVISIBLE);

			} else {
				right.setVisibility(View.INVISIBLE);
				wrong.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Checked state is separate from selection: a checked cell shows the orange underline and
		 * green text, and an unchecked one goes back to black text.
		 */
		public void setChecked(boolean checked) {
			if (checked) {
				underline.setVisibility(View.VISIBLE);
				text.setTextColor(Color.parseColor("#007236"));
			} else {
				underline.setVisibility(View.INVISIBLE);
				text.setTextColor(Color.BLACK);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int wspec = MeasureSpec.makeMeasureSpec(context.getResources()
					.getDimensionPixelSize(R.dimen.Value32),
					MeasureSpec.EXACTLY);
			int hspec = MeasureSpec.makeMeasureSpec(context.getResources()
					.getDimensionPixelSize(R.dimen.Value32),
					MeasureSpec.EXACTLY);
			for (int i = 0; i < getChildCount(); i++) {
				View v = getChildAt(i);
				v.measure(wspec, hspec);
			}
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);
			int width = r - l;
			int height = b - t;
			int rightTopMargin = -12;

			box.layout(0, 0, width,
					AutoResizeTextView.DpToPixel(context, 56));

			int marginRight=3;
			right.layout(marginRight, rightTopMargin-DisplayUtil.ToPixel.dp(1), width + marginRight,
					height + rightTopMargin-DisplayUtil.ToPixel.dp(1));
			
			wrong.layout(-2, -1-DisplayUtil.ToPixel.dp(6), width - 2, height - 1-DisplayUtil.ToPixel.dp(6));

			// These assignments write shared static fields, so every cell of every instance
			// reloads them from resources on each layout pass.
			TEXT_LEFT = context.getResources().getDimensionPixelSize(
					R.dimen.TextLeft);
			TEXT_TOP = context.getResources().getDimensionPixelSize(
					R.dimen.TextTop);
			TEXT_BOTTOM = context.getResources().getDimensionPixelSize(
					R.dimen.TextBottom);
			// Center the number text once, based on its first measured width
			if (!isLayoutSet) {
				isLayoutSet = true;
				textWidth = text.getMeasuredWidth();

				// The 56 is raw pixels. For example, textWidth 30 gives (56 - 30) / 2 = 13. On
				// later passes TEXT_LEFT keeps the resource value loaded above, while textWidth
				// stays cached.
				TEXT_LEFT = (56 - textWidth) / 2;
			}

			Log.d(TAG, "textWidth  " + textWidth + " isLayoutSet " + isLayoutSet + " TEXT_LEFT " + TEXT_LEFT);

			// The text box is raised by 7dp, and its right edge is pulled in 5dp from TEXT_LEFT +
			// textWidth.
			text.layout(TEXT_LEFT, TEXT_TOP - AutoResizeTextView.DpToPixel(context, 7), TEXT_LEFT + textWidth - AutoResizeTextView.DpToPixel(context, 5),
					TEXT_BOTTOM);
			// The underline lies in the band from 54dp to 56dp, at the bottom of the 56dp box
			// drawn above.
			underline.layout(AutoResizeTextView.DpToPixel(context, 2),
					AutoResizeTextView.DpToPixel(context, 54),
					AutoResizeTextView.DpToPixel(context, width - 4),
					AutoResizeTextView.DpToPixel(context, 56));
		}

	}

	/**
	 * Starting values only; the first cell layout overwrites them from resources, and the values
	 * are then shared by all cells.
	 */
	private static int TEXT_LEFT = 13;
	private static int TEXT_TOP = 27;
	private static int TEXT_BOTTOM = 73;

	/**
	 * Children are added in drawing order: line, scroll view, left arrow container, right arrow
	 * container, progress bar. The spinner is last, so it draws over the strip. listener stays
	 * null until setQuestionListItemListener is called.
	 */
	public QuizViewNavigation(Context context) {
		super(context);
		this.context = context;

		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#f8f7f4"));
		addView(line);

		leftArrowLinearLayout = new LinearLayout(context);
		// Steps back one cell, clamped at 0, so tapping on the first cell selects 0 again and
		// still notifies. For example, with cell 3 selected, cell 2 is selected and reported, and
		// the strip scrolls left by 74dp. Scrolling happens only when a listener is set.
		leftArrowLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				int index = getSelectedQuestion() - 1;
				if (index < 0) {
					index = 0;
				}

				setSelectedQuestion(index);
				if (listener != null) {
					listener.selectedItemChanged(index);

					if (index < 0) {
						setNavigationScrollX(getNavigationScrollX() - 30);
					} else {
						setNavigationScrollX(getNavigationScrollX()
								- DisplayUtil.ToPixel.dp(74));
					}
				}
			}
		});

		rightArrowLinearLayout = new LinearLayout(context);
		// Steps forward, clamped at size - 1. With no cells the index becomes -1:
		// setSelectedQuestion ignores it, but a set listener still receives -1 and the strip is
		// asked to scroll 30 px.
		rightArrowLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = getSelectedQuestion() + 1;
				if (index >= questionList.size()) {
					index = questionList.size() - 1;
				}
				setSelectedQuestion(index);
				if (listener != null) {
					listener.selectedItemChanged(index);

					if (index < 0) {
						setNavigationScrollX(getNavigationScrollX() + 30);
					} else {
						setNavigationScrollX(getNavigationScrollX()
								+ DisplayUtil.ToPixel.dp(74));
					}
				}
			}
		});

		horScrollView = new HorizontalScrollView(context);
		horScrollView.computeScroll();
		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setScrollContainer(true);
		// The over-scroll effect appears only when the row is wider than the scroll view.
		horScrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
		horScrollView.addView(linearLayout);
		addView(horScrollView);

		leftArrow = new ImageView(context);
		leftArrow.setImageResource(R.drawable.quiz_arrow_left_selector);
		// Lets the selector drawable follow the container's pressed state; the container is the
		// click target and is laid out 20dp larger than the image on each side.
		leftArrow.setDuplicateParentStateEnabled(true);
		leftArrow.setVisibility(VISIBLE);
		leftArrowLinearLayout.addView(leftArrow);
		addView(leftArrowLinearLayout);

		rightArrow = new ImageView(context);
		rightArrow.setImageResource(R.drawable.quiz_arrow_right_selector);
		rightArrow.setDuplicateParentStateEnabled(true);
		rightArrow.setVisibility(VISIBLE);
		rightArrowLinearLayout.addView(rightArrow);
		addView(rightArrowLinearLayout);

		naviProgressBar = new ProgressBar(context);
		naviProgressBar.setVisibility(View.INVISIBLE);
		addView(naviProgressBar);
	}

	/**
	 * Rebuilds the cells from scratch. Each view id is set to its index so the shared click
	 * handler can find it. The first cell is selected without notifying the listener; a count of 0
	 * leaves the strip empty.
	 */
	public void createQuestionNavigationItems(int count) {
		questionList.clear();
		linearLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			QuestionListItem question = new QuestionListItem(context);
			question.setId(i);
			question.setClickable(true);
			question.withText(i + 1);
			question.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = v.getId();
					Log.d(TAG, "befoe question item click index " +  index + " mCurrentQuestionIndex " + mCurrentQuestionIndex);
					// A tap on the current cell does nothing. A tap on another cell selects it,
					// notifies a set listener, and posts a scroll to the current position.
					if (index != mCurrentQuestionIndex) {
						setSelectedQuestion(index);
						if (listener != null) {
							listener.selectedItemChanged(index);
							setNavigationScrollX(getNavigationScrollX());
						}
					}
					Log.d(TAG, "after question item click index " + index + " mCurrentQuestionIndex " + mCurrentQuestionIndex);

				}

			});
			linearLayout.addView(question);
			questionList.add(question);
		}

		if (count > 0) {
			setSelectedQuestion(0);
		}

	}

	/**
	 * An index out of range is ignored and no flags change. Otherwise all cells are cleared before
	 * one is set, so exactly one cell is selected. The listener is not called from here.
	 */
	public void setSelectedQuestion(int index) {
		if (index < 0 || index >= questionList.size()) {
			return;
		}
		for (int i = 0; i < questionList.size(); i++) {
			questionList.get(i).setSelected(false);
		}
		mCurrentQuestionIndex = index;
		questionList.get(index).setSelected(true);
	}

	public void setQuestionResult(int index, boolean isRight) {
		if (index < 0 || index >= questionList.size()) {
			return;
		}
		questionList.get(index).setQuestionResult(isRight);
	}

	/**
	 * A linear scan that returns 0 both when cell 0 is selected and when no cell is selected or
	 * the list is empty.
	 */
	public int getSelectedQuestion() {
		for (int i = 0; i < questionList.size(); i++) {
			if (questionList.get(i).isSelected) {
				return i;
			}
		}
		return 0;
	}

	public void setNaviBarRightMargin(int margin) {

	}

	public int getNavigationScrollX() {
		return horScrollView.getScrollX();
	}

	/**
	 * Posting delays the scroll until queued layout work has run, so getNavigationScrollX right
	 * after this call still returns the old position. HorizontalScrollView.scrollTo clamps x to
	 * the scrollable range.
	 */
	public void setNavigationScrollX(final int x) {
		horScrollView.post(new Runnable() {
			@Override
			public void run() {
				horScrollView.scrollTo(x, horScrollView.getScrollY());
			}
		});
	}

	/**
	 * index must be within questionList; unlike its sibling setters there is no range check, so
	 * ArrayList throws on a bad index.
	 */
	public void setQuestionChecked(int index, boolean check) {
		questionList.get(index).setChecked(check);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		final int ARROW_SIDE_MARGIN;
		final int ARROW_BOTTOM_MARGIN;
		final int ARROW_WIDTH_HEIGHT;
		final int QUESTION_ITEM_HEIGHT;
		final int QUESTION_ITEM_WIDTH;
		final int QUESTION_ITEM_MARGIN;

		int width = r - l;
		int height = b - t;
		context.getResources().getDimensionPixelSize(R.dimen.LeftArrowX);
		ARROW_WIDTH_HEIGHT =
		context.getResources().getDimensionPixelSize(R.dimen.ArrowWidthHeight);
		ARROW_BOTTOM_MARGIN =
		context.getResources().getDimensionPixelSize(R.dimen.ArrowBottomMargin);
		final int ARROW_Y = height - ARROW_BOTTOM_MARGIN - ARROW_WIDTH_HEIGHT;
		ARROW_SIDE_MARGIN = context.getResources().getDimensionPixelSize(
				R.dimen.ArrowSideMargin);
		
		QUESTION_ITEM_HEIGHT = context.getResources().getDimensionPixelSize(
				R.dimen.QuestionItemHeight);
		QUESTION_ITEM_WIDTH = context.getResources().getDimensionPixelSize(
				R.dimen.QuestionItemWidth);
		QUESTION_ITEM_MARGIN = context.getResources().getDimensionPixelSize(
				R.dimen.QuestionItemMargin) - 2;
		final int QUESTION_ITEM_Y = height - QUESTION_ITEM_HEIGHT;
		int questItemMax = 10;
		int linearLayoutWidth = ((QUESTION_ITEM_WIDTH
				+ QUESTION_ITEM_MARGIN) * (questionList.size() - 1))
				+ QUESTION_ITEM_WIDTH;
		int horScrollWidth = linearLayoutWidth;

		// At most ten items are visible at once; the rest scroll
		if (questionList.size() > questItemMax) {
			horScrollWidth = ((QUESTION_ITEM_WIDTH
					+ QUESTION_ITEM_MARGIN) * (10 - 1)) + QUESTION_ITEM_WIDTH;
		}

		// Puts the left arrow just left of the centred scroll area. For example, width 1000,
		// scroll width 204, arrow 40 and side margin 20 give 500 - 102 - 40 - 10 = 348.
		int leftArrowX = (width / 2) - (horScrollWidth / 2) - ARROW_WIDTH_HEIGHT - (ARROW_SIDE_MARGIN/2);

		// The container is 20dp larger than the arrow on every side and is moved down by 7dp +
		// 17dp, the same offset the scroll view uses.
		leftArrowLinearLayout.layout(leftArrowX-AutoResizeTextView.DpToPixel(context, 20), ARROW_Y-AutoResizeTextView.DpToPixel(context, 20)+DisplayUtil.ToPixel.dp(7)+AutoResizeTextView.DpToPixel(context, 17),
				leftArrowX+ARROW_WIDTH_HEIGHT+AutoResizeTextView.DpToPixel(context, 20), ARROW_Y+ARROW_WIDTH_HEIGHT+AutoResizeTextView.DpToPixel(context, 20)+DisplayUtil.ToPixel.dp(7)+AutoResizeTextView.DpToPixel(context, 17));
		leftArrow.layout(AutoResizeTextView.DpToPixel(context, 40), AutoResizeTextView.DpToPixel(context, 10),
				AutoResizeTextView.DpToPixel(context, 40)+ARROW_WIDTH_HEIGHT, AutoResizeTextView.DpToPixel(context, 10)+ARROW_WIDTH_HEIGHT);
		horScrollView.layout((width / 2) - ((horScrollWidth) / 2), QUESTION_ITEM_Y+DisplayUtil.ToPixel.dp(7)+AutoResizeTextView.DpToPixel(context, 17),
				(width / 2) + (horScrollWidth / 2), QUESTION_ITEM_Y+QUESTION_ITEM_HEIGHT+AutoResizeTextView.DpToPixel(context, 17));
		linearLayout.layout(0, 0, linearLayoutWidth, QUESTION_ITEM_HEIGHT);

		for (int i = 0; i < questionList.size(); i++) {
			QuestionListItem child = questionList.get(i);
			// Cell i starts at i * (W + M), matching the row width computed above.
			final int left = i * (QUESTION_ITEM_WIDTH + QUESTION_ITEM_MARGIN);
			final int top = 0;
			final int right = left + QUESTION_ITEM_WIDTH;
			final int bottom = QUESTION_ITEM_HEIGHT;
			child.layout(left, top, right, bottom);
		}

		// With the example numbers, 348 + 40 + 20 + 204 = 612, which is half a side margin past
		// the scroll area's right edge at 602.
		int rightArrowX = leftArrowX+ARROW_WIDTH_HEIGHT+ARROW_SIDE_MARGIN+horScrollWidth;

		rightArrowLinearLayout.layout(rightArrowX-AutoResizeTextView.DpToPixel(context, 20), ARROW_Y-AutoResizeTextView.DpToPixel(context, 20)+DisplayUtil.ToPixel.dp(7)+AutoResizeTextView.DpToPixel(context, 17),
				rightArrowX+ARROW_WIDTH_HEIGHT+AutoResizeTextView.DpToPixel(context, 20), ARROW_Y+ARROW_WIDTH_HEIGHT+AutoResizeTextView.DpToPixel(context, 20)+DisplayUtil.ToPixel.dp(7)+AutoResizeTextView.DpToPixel(context, 17));
		rightArrow.layout(0, AutoResizeTextView.DpToPixel(context, 10),
				ARROW_WIDTH_HEIGHT, AutoResizeTextView.DpToPixel(context, 10)+ARROW_WIDTH_HEIGHT);

		// The line view is hidden on every layout pass.
		line.setVisibility(View.INVISIBLE);
		// The spinner is a 50 px square, centred horizontally and in the band from QUESTION_ITEM_Y
		// down to the bottom.
		naviProgressBar.layout(width / 2 - 25, height
				- (height - QUESTION_ITEM_Y) / 2 - 25,
				width / 2 + 25,
				height - (height - QUESTION_ITEM_Y) / 2 + 25);

	}

	public void setQuestionListItemListener(
			QuizPollBase.IQuestionListItemListener listener) {
		this.listener = listener;
	}

	public QuizPollBase.IQuestionListItemListener getQuestionListItemListener() {
		return this.listener;
	}

	public void setNaviProgressBarVisibility(int visibility) {
		Log.d(TAG, "setNaviProgressBarVisibility");
		naviProgressBar.setVisibility(visibility);
		Log.d(TAG, "visibility = " + visibility);
	}

	/**
	 * Only the arrow images change visibility; their containers keep their click listeners.
	 */
	public void setArrowVisibility(int visibility) {
		leftArrow.setVisibility(visibility);
		rightArrow.setVisibility(visibility);
	}

	/**
	 * Disabling swaps in the disabled image and makes the container non-clickable, so taps no
	 * longer reach its listener; enabling restores both.
	 */
	public void setLeftArrowDisable(boolean isDisabled) {
		if (isDisabled) {
			leftArrow.setImageResource(R.drawable.quiz_btn_back_disable);
			leftArrowLinearLayout.setClickable(false);
		} else {
			leftArrow.setImageResource(R.drawable.quiz_arrow_left_selector);
			leftArrowLinearLayout.setClickable(true);
		}
	}

	public void setRightArrowDisable(boolean isDisabled) {
		if (isDisabled) {
			rightArrow.setImageResource(R.drawable.quiz_btn_next_disable);
			rightArrowLinearLayout.setClickable(false);
		} else {
			rightArrow.setImageResource(R.drawable.quiz_arrow_right_selector);
			rightArrowLinearLayout.setClickable(true);
		}
	}

	/**
	 * Direction 0 moves forward and 1 moves back, each clamped like the arrows; other values and
	 * strips with fewer than two cells do nothing. Here the scroll step is a raw 52 px, not 74dp.
	 */
	public void setFlingDirection(int direction) {
		if (questionList.size() > 1) {
			if (direction == 0) {
				int index = getSelectedQuestion() + 1;
				if (index >= questionList.size()) {
					index = questionList.size() - 1;
				}
				setSelectedQuestion(index);
				mCurrentQuestionIndex = index;
				if (listener != null) {
					listener.selectedItemChanged(index);
					if (index < 0) {
						setNavigationScrollX(getNavigationScrollX() + 30);
					} else {
						setNavigationScrollX(getNavigationScrollX() + 52);
					}
				}
			} else if (direction == 1) {
				int index = getSelectedQuestion() - 1;
				if (index < 0) {
					index = 0;
				}
				setSelectedQuestion(index);
				mCurrentQuestionIndex = index;
				if (listener != null) {
					listener.selectedItemChanged(index);
					if (index < 0) {
						setNavigationScrollX(getNavigationScrollX() - 30);
					} else {
						setNavigationScrollX(getNavigationScrollX() - 52);
					}
				}
			}
		}
	}
}
