/*
 * Shows the panel's sc_div_0 divider as soon as the vertical offset changes and schedules a check
 * for one second after the last scroll event. That check walks the panel's button rows and
 * compares each button's screen Y with this view's top. It hides the divider only when no button
 * straddles that edge.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModePanel;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LayoutManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.PanelManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;

/**
 * Scroll view that shows the panel divider while scrolling and hides it again
 * once no button is clipped at the top edge.
 *
 */
public class SCVerticalScrollView extends ScrollView {
	/**
	 * Created on the constructing thread's looper. It holds at most one pending hide check.
	 */
	Handler handler;

	public SCVerticalScrollView(Context context) {
		super(context);
		handler = new Handler();
	}

	public SCVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle); 
		handler = new Handler();

	}

	public SCVerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int hasScrolled = oldt - t;
		if(hasScrolled!=0) {
			MiniModePanel.getInstance(getContext()).getPanel().findViewById(R.id.sc_div_0).setVisibility(View.VISIBLE);
		}
		// Cancelling the earlier check debounces it: scroll events at 0, 300 and 600 ms leave a
		// single check at 1600 ms.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isScButtonClipped()) {					
					MiniModePanel.getInstance(getContext()).getPanel().findViewById(R.id.sc_div_0).setVisibility(View.INVISIBLE);
				}
			}
		}, 1000);
	}

	private boolean isScButtonClipped() {
		int[] locScroll = new int[2];
		getLocationOnScreen(locScroll);
		int[] locImageBtn = new int[2];

		LinearLayout panel = (LinearLayout) MiniModePanel.getInstance(getContext()).getPanel().findViewWithTag("panel_holder");
		if(panel != null) {
			for(int i = 0; i < panel.getChildCount(); i++){
				ViewGroup childContainer = (ViewGroup) panel.getChildAt(i);
				if(childContainer!= null){
					if(childContainer instanceof LinearLayout) {
						if(childContainer.getChildAt(0)!=null && childContainer.getChildAt(0) instanceof SCButton) {					
							SCButton ll = (SCButton) childContainer.getChildAt(0);
							LinearLayout llChild = (LinearLayout) ll.getChildAt(0);
							ImageButton imageButton = (ImageButton) llChild.getChildAt(0);

							imageButton.getLocationOnScreen(locImageBtn);
							// A button counts as clipped when its top lies above this view's top
							// but its top plus getPixel(44) lies below. If getPixel gave 5 and 44
							// and the view's top were 200, a button at 197 counts in editable mode
							// (197 < 200 < 241). It does not count otherwise, because 197 + 5 =
							// 202 is not below 200.
							if(PanelManager.misEditable) {
								if(locImageBtn[1] < locScroll[1] && locImageBtn[1] + LayoutManager.getPixel(44) > locScroll[1]) {
									return true;
								}
							}else {
								if(locImageBtn[1] + LayoutManager.getPixel(5) < locScroll[1] && locImageBtn[1] + LayoutManager.getPixel(44) > locScroll[1]) {
									return true;
								}
							}
						}
					}
				}
			}
		}
		// Also returned when no panel_holder view is found.
		return false;
	}
}
