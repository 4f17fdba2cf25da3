/*
 * Gives a ListView a split-handle hover icon: while the pointer hovers within 15 pixels of the
 * list's right edge, an icon is drawn in an overlay window next to it. It is removed when the
 * pointer moves elsewhere or hover exits. Only Jelly Bean or later gets this. Enter and move both
 * run showSplitHoverImg, which reads the list's screen position each time. setWindow must be
 * called before the overlay can appear.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.common;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

public class HoverCustomSplitListView extends ListView{
	/** HoverCustom에 사용되는 멤버변수 **/
	private ViewGroup hoverItem;
	/**
	 * lp is rebuilt on every show. list_x and width hold the last measured screen left edge and
	 * width.
	 */
	private WindowManager.LayoutParams lp;
	private int  list_x, width;
	private Window mWindow;
	private Context mContext;
	private final int JELLYBEAN = android.os.Build.VERSION_CODES.JELLY_BEAN; 

	public HoverCustomSplitListView (Context context) {
		super(context);
		mContext = context;
	}

	public HoverCustomSplitListView (Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public HoverCustomSplitListView (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	public boolean onHoverEvent(MotionEvent event){
		boolean result;
		if(android.os.Build.VERSION.SDK_INT < JELLYBEAN){ /** 젤리빈 SDK 미만 버전에서는 기존 방식대로 작동*/
			result = super.onHoverEvent(event);
		}else { /** 젤리빈 SDK ‘16’ 이상 유저를 위한 배려. hover관련 이벤트를 붙임*/
			if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
				showSplitHoverImg(event);
			} else if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
				hideTooltip();
			}
			// The superclass still receives every hover event and supplies the return value.
			result = super.onHoverEvent(event); 
		}
		return result;
	}

	public void setWindow(Window window) {
		mWindow = window;
	}

	private void showSplitHoverImg(MotionEvent event) {
		int[] location = new int[2];
		int ACTION_ZONE = 15;
		getLocationOnScreen(location);
		list_x = location[0];
		width = getWidth();

		// The checks run in sequence rather than as else-if. For example, with left 100 and width
		// 400: x ≤ 485 hides the icon; 485 < x ≤ 500 shows it; x > 500 shows it and then
		// immediately hides it.
		if(event.getRawX() <= list_x + width - ACTION_ZONE) {
			hideTooltip();
		} 
		if(event.getRawX() > list_x + width - ACTION_ZONE) {
			showTooltip(R.drawable.pointer_ic_split02, (int)event.getRawX(), (int)event.getRawY());
		}		
		if(event.getRawX() > list_x + width) {
			hideTooltip();
		}
	}

	private void showTooltip(int rcsId, int x, int y) {
		// The layout is inflated only once, and the same view is reused for every later show.
		if(hoverItem == null) {
			hoverItem = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.lms_list_scroll_hover_item, null);
		}
		ImageView iv = (ImageView)hoverItem.findViewById(R.id.lms_list_scroll_hover_img);
		iv.setImageResource(rcsId);	// 아이콘 바꿀경우 수행

		hoverItem.measure(0, 0);				// 뷰의 크기를 얻기위해 강제 measure() 호출
		// The window is translucent and not touchable, so it only decorates and never receives
		// input.
		lp = new WindowManager.LayoutParams(hoverItem.getMeasuredWidth(), hoverItem.getMeasuredHeight(), 
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		// Offsets of a third of the width and a sixth of the height place the icon just left of
		// and above the pointer.
		lp.x = x - hoverItem.getMeasuredWidth() / 3;
		lp.y = y - hoverItem.getMeasuredHeight() / 6;

		if(mWindow != null) {					// 지정된 윈도우에 View 추가
			try {
				// A second addView for an attached view throws IllegalStateException, and the
				// catch repositions it with updateViewLayout.
				mWindow.getWindowManager().addView(hoverItem, lp);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mWindow.getWindowManager().updateViewLayout(hoverItem, lp);
			}
		}
	}

	private void hideTooltip() {    	
		try {
			// Failures such as removing a detached icon, or removing with no window set, are
			// caught and printed.
			mWindow.getWindowManager().removeViewImmediate(hoverItem);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
