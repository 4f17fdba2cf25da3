/*
 * Horizontal scroll view for the mini mode panel that shows the sc_div_0 divider whenever the
 * horizontal position changes. It hides the divider again one second after the last scroll event
 * unless a button is left cut off at the left edge. Each scroll event cancels the pending hide and
 * posts a new one, so only the last event's timer runs.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModePanel;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LayoutManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;

public class SCHorizontalScrollView extends HorizontalScrollView{

	public SCHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public SCHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SCHorizontalScrollView(Context context) {
		super(context);
	}
	/**
	 * Shared by all scroll events; removeCallbacksAndMessages(null) clears every pending hide
	 * before a new one is posted.
	 */
	Handler h = new Handler();
	@Override
	protected void onScrollChanged(int l, int t, int oldl,int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only a horizontal change shows the divider, but any scroll event restarts the hide
		// timer.
		if (oldl - l != 0) {
			MiniModePanel.getInstance(getContext()).getPanel().findViewById(com.sec.android.app.b2b.edu.smartschool.R.id.sc_div_0).setVisibility(View.VISIBLE);
		}
		h.removeCallbacksAndMessages(null);
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs 1000 ms after the last scroll event, and the divider stays visible while a
				// button is clipped.
				if (!isScButtonClipped())  {
					MiniModePanel.getInstance(getContext()).getPanel().findViewById(com.sec.android.app.b2b.edu.smartschool.R.id.sc_div_0).setVisibility(View.INVISIBLE);
								}
			}
		}, 1000l);
	}
	
	/**
	 * Checks whether an SCButton in the mini mode panel is partly hidden
	 * beyond the left edge of this scroll view.
	 * 
	 * @return true if clipped, false if not.
	 */
	private boolean isScButtonClipped() {
		// Walks the children of panel_holder and checks only LinearLayout containers whose first
		// child is an SCButton. Inside each, the image button is taken as the first child of the
		// button's first child.
		boolean isClipped = false;
		int[] scrollViewCoord = new int[2];
		getLocationOnScreen(scrollViewCoord);
		int[] imageButtonCoord = new int[2];
		LinearLayout panel = (LinearLayout) MiniModePanel.getInstance(getContext()).getPanel().findViewWithTag("panel_holder");
		if (panel != null) {
			for (int i = 0; i < panel.getChildCount(); i++) {
				ViewGroup contButton = ((ViewGroup) panel.getChildAt(i));
				if ((contButton != null) && (contButton instanceof LinearLayout) && (contButton.getChildAt(0)!=null) && contButton.getChildAt(0) instanceof SCButton) {
					SCButton scButton = (SCButton) contButton.getChildAt(0);
						LinearLayout whole_item = (LinearLayout) scButton.getChildAt(0);
						ImageButton imageButton = (ImageButton) whole_item.getChildAt(0); 
						imageButton.getLocationOnScreen(imageButtonCoord);
						// A button counts as clipped when it starts left of the scroll view's left
						// edge but its right side, at start plus getPixel(44), still lies past
						// that edge. For example, with getPixel(44) equal to 44 and the scroll
						// view at x=100: a button at 80 ends at 124 and is clipped, while one at
						// 50 ends at 94 and is not.
						if ((imageButtonCoord[0] < scrollViewCoord[0]) && ((imageButtonCoord[0] + LayoutManager.getPixel(44)) > scrollViewCoord[0])) {
							return true;
						}
				}
			}
		}
		// Reached only when panel_holder is missing or no button is clipped.
		return isClipped;
	}
}
