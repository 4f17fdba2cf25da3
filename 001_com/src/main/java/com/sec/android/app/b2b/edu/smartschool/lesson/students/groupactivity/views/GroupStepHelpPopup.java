/*
 * Shows a help popup that lists numbered steps in a scroll view, one row per message, each with a
 * circular number tag and a text tagged "help_step_N". showPopup shows every row and highlights
 * the current step when stepIdx is non-zero, while showStep shows a single row with step padding.
 * Steps are numbered from 1 and row index is step minus 1, with stepIdx 0 meaning no highlight.
 * reserveShowStep queues steps that onDismiss then shows one at a time through dismissHandler.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;

import java.util.ArrayList;

public class GroupStepHelpPopup extends GroupActivityHelpPopup {
	
	private static final String TAG = GroupStepHelpPopup.class.getSimpleName();
	
	/**
	 * FULL margins are used when all steps are listed, STEP margins when one step is shown;
	 * reArrangePadding picks between them.
	 */
	private static final int MARGIN_LEFT_FULL_MSG = DisplayUtil.ToPixel.dp(62);
	private static final int MARGIN_LEFT_STEP_MSG = DisplayUtil.ToPixel.dp(64);
	private static final int MARGIN_TOP_FULL_MSG = DisplayUtil.ToPixel.dp(62);
	private static final int MARGIN_RIGHT_FULL_MSG = DisplayUtil.ToPixel.dp(26);
	private static final int MARGIN_RIGHT_STEP_MSG = DisplayUtil.ToPixel.dp(64);
	private static final int MARGIN_CONTENTS_FULL_MSG = DisplayUtil.ToPixel.dp(27);
	private static final int MARGIN_CONTENTS_STEP_MSG = DisplayUtil.ToPixel.dp(30);
	private static final int MARGIN_CONTENTS_TOP_FULL_MSG = DisplayUtil.ToPixel.dp(27);
	private static final int MARGIN_BOTTOM_FULL_MSG = DisplayUtil.ToPixel.dp(52);
	private static final int MARGIN_BOTTOM_STEP_MSG = DisplayUtil.ToPixel.dp(54);
	
	private static final int STEP_MSG_WIDTH = DisplayUtil.ToPixel.dp(450);
	
	/**
	 * ARGB color of the highlighted step's text; unselected text is opaque black.
	 */
	private static final int SELECT_STEP_COLOR = 0xFFDE7202;
	
	private ArrayList<String> msgArr;
	
	private int stepIdx;
	
	/**
	 * One queued request: anchor view, step number, display time passed to showPopup, and delay
	 * before showing.
	 */
	private class ReservePopupDto {
		public View anchor;
		public int idx;
		public int dpTime;
		public int delayTime;
		
		public ReservePopupDto(View anchor, int idx, int dpTime, int delayTime) {
			this.anchor = anchor;
			this.idx = idx;
			this.dpTime = dpTime;
			this.delayTime = delayTime;
		}
	}
	
	/**
	 * First-in first-out queue, created on the first reserveShowStep call.
	 */
	private ArrayList<ReservePopupDto> reserveStepMsgArr;

	public GroupStepHelpPopup(Context context) {
		super(context);
	}

	public GroupStepHelpPopup(Context context, ArrayList<String> msgArr) {
		super(context);
		this.msgArr = msgArr;
		createContentsView();
	}
	
	/**
	 * Copies the varargs into a new list before building the rows.
	 */
	public GroupStepHelpPopup(Context context, String... msgArr) {
		super(context);
		this.msgArr = new ArrayList<String>();
		for(String str : msgArr) {
			this.msgArr.add(str);
		}
		createContentsView();
	}
	
	@Override
	protected void initialize() {
		super.initialize();
		if(msgArr == null) {
			msgArr = new ArrayList<String>();
		}
		stepIdx = 0;
	}
	
	/**
	 * Three messages give rows 0 to 2 tagged "help_step_1" to "help_step_3"; every row after the
	 * first gets top padding to space the list.
	 */
	private void createContentsView() {
		ScrollView HelpScrollView = new ScrollView(getContext());
		HelpScrollView.setPadding(MARGIN_LEFT_FULL_MSG, MARGIN_TOP_FULL_MSG, MARGIN_RIGHT_FULL_MSG, MARGIN_BOTTOM_FULL_MSG);
		HelpScrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		for(int idx=0; idx < msgArr.size(); idx++) {
			LinearLayout childll = new LinearLayout(getContext());
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			childll.setOrientation(LinearLayout.HORIZONTAL);
			childll.setGravity(Gravity.CENTER_VERTICAL);
			childll.setLayoutParams(lp);
			if(idx != 0)
				childll.setPadding(0, MARGIN_CONTENTS_TOP_FULL_MSG, 0, 0);
			FrameLayout idxImg = createStepTag(idx+1);
			childll.addView(idxImg);
			TextView tv = createStepMsg(idx, true);
			childll.addView(tv);
			ll.addView(childll);
		}
		HelpScrollView.addView(ll);
		setContentsView(HelpScrollView);
	}
	
	public int getStepIdx() {
		return stepIdx;
	}

	public void setStepIdx(int stepIdx) {
		this.stepIdx = stepIdx;
	}
	
	/**
	 * Stacks the ellipse image under white centered number text in a 56dp square.
	 */
	private FrameLayout createStepTag(int stepIdx) {
		FrameLayout fl = new FrameLayout(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtil.ToPixel.dp(56), DisplayUtil.ToPixel.dp(56));
		fl.setLayoutParams(lp);
		TextView tv = new TextView(getContext());
		tv.setText(Integer.toString(stepIdx));
		tv.setTextColor(0xFFFFFFFF);
		tv.setTextSize(20);
		tv.setLayoutParams(lp);
		tv.setGravity(Gravity.CENTER);
		ImageView iv = new ImageView(getContext());
		iv.setImageResource(R.drawable.contents_sync_ellipse);
		iv.setLayoutParams(lp);
		fl.addView(iv);
		fl.addView(tv);
		
		return fl;
	}
	
	/**
	 * The index here is zero-based into msgArr; the tag adds 1 so it matches the step number.
	 */
	private TextView createStepMsg(int stepIdx, boolean isFullMsg) {
		TextView tv = new TextView(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(STEP_MSG_WIDTH, FrameLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lp);

		tv.setPadding(isFullMsg ? MARGIN_CONTENTS_FULL_MSG : MARGIN_CONTENTS_STEP_MSG, 0, 0, 0);
		tv.setText(msgArr.get(stepIdx));
		tv.setTextColor(0xFF000000);
		tv.setTextSize(20);
		tv.setTag("help_step_" + (stepIdx + 1));
		return tv;
	}
	
	/**
	 * A step of 2 shows only row 1 (tag "help_step_2") with step padding; nothing is highlighted
	 * because setConentsVisilbe clears the highlight, and a null view shows nothing.
	 */
	public void showStep(View view, int step, int time) {
		if(view != null) {
			setStepIdx(step);
			setConentsVisilbe(step-1);
			reArrangePadding(true);
			super.showPopup(view, time);
		}
	}
	
	@Override
	public void showPopup(View view, int time) {
		if(view != null) {
			setConentsVisilbe(-1);
			clearSelectText();
			if(stepIdx != 0) {
				selectText(stepIdx, true);
			}
			reArrangePadding(false);
			super.showPopup(view, time);
		} else {
			Log.d(TAG, "@showPopup: View is NULL");
		}
	}
	
	// idx -1 shows every step, otherwise only the given one
	private void setConentsVisilbe(int idx) {
		// idx must be -1 or a valid row index, since getChildAt returns null past the last row.
		ScrollView contentScrollView = (ScrollView) getContentsView();
		LinearLayout contentView = (LinearLayout) contentScrollView.getChildAt(0);
		int visible = idx != -1 ? View.GONE : View.VISIBLE;
		
		for(int i =0; i < contentView.getChildCount(); i++) {
			contentView.getChildAt(i).setVisibility(visible);
		}
		
		if(idx != -1)
			contentView.getChildAt(idx).setVisibility(View.VISIBLE);
		
		clearSelectText();
	}
	
	private void clearSelectText() {
		ScrollView contentScrollView = (ScrollView) getContentsView();
		LinearLayout contentView = (LinearLayout) contentScrollView.getChildAt(0);
		for(int i =0; i < contentView.getChildCount(); i++) {
			selectText(i+1, false);
		}
	}
	
	/**
	 * idx is the 1-based step number, matched through the text's tag.
	 */
	private void selectText(int idx, boolean isSelect) {
		TextView tv = (TextView) getContentsView().findViewWithTag("help_step_" + idx);
		tv.setTextColor(isSelect ? SELECT_STEP_COLOR : 0xFF000000);
	}
	
	private void reArrangePadding(boolean isStepShow) {
		View v = getContentsView();
		
		v.setPadding(isStepShow ? MARGIN_LEFT_STEP_MSG : MARGIN_LEFT_FULL_MSG,
				MARGIN_TOP_FULL_MSG,
				isStepShow ? MARGIN_RIGHT_STEP_MSG : MARGIN_RIGHT_FULL_MSG,
				isStepShow ? MARGIN_BOTTOM_STEP_MSG : MARGIN_BOTTOM_FULL_MSG);
		
	}

	/**
	 * step is 1-based; the stored message and the shown text are both replaced.
	 */
	public void changeMessage(int step, String msg) {
		msgArr.remove(step - 1);
		msgArr.add(step -1, msg);
		
		TextView tv = (TextView) findViewWithTag("help_step_"+step);
		tv.setText(msg);
	}

	/**
	 * Appends to the queue; nothing appears until the popup is next dismissed.
	 */
	public void reserveShowStep(View view, int step, int dpTime, int delayTime) {
		if(reserveStepMsgArr == null)
			reserveStepMsgArr = new ArrayList<GroupStepHelpPopup.ReservePopupDto>();
		
		ReservePopupDto dto = new ReservePopupDto(view, step, dpTime, delayTime);
		reserveStepMsgArr.add(dto);
	}
	
	@Override
	public void onDismiss() {
		super.onDismiss();
		
		if(reserveStepMsgArr != null && reserveStepMsgArr.size() != 0) {
			final ReservePopupDto dto = reserveStepMsgArr.remove(0);
			
			dismissHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					showStep(dto.anchor, dto.idx, dto.dpTime);
				}
			}, dto.delayTime);
		}
		
	}



}
