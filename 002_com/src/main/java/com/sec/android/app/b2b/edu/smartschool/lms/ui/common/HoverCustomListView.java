/*
 * Scrolls the list on its own while a hovering pointer stays near its top or bottom edge, and
 * shows a direction icon in an overlay window at the pointer. On Jelly Bean or later, each hover
 * enter or move goes through checkScrollArea, which classifies the raw screen position and shows
 * the matching icon. The first event in a zone posts a delayed SCROLL_MOVE. Once the handler sets
 * isScroll, later events in that zone call actionScroll with a growing offset. Leaving the zones
 * or exiting hover calls resetAction. setWindow must be called first, because the icon is added
 * through that window's WindowManager.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.common;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selberia.testlistview4_0.ListView;
import com.sec.android.app.b2b.edu.smartschool.lms.R;

public class HoverCustomListView extends ListView{
	/** HoverCustom에 사용되는 멤버변수 **/
	private ViewGroup hoverItem;
	private WindowManager.LayoutParams lp;
	private ListView list;
	// 일정 시간 hover 유지 시 스크롤 시작
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only SCROLL_MOVE does anything here. Setting isScroll is what lets the next hover
			// event in a zone scroll. Removing queued copies drops the extra messages posted by
			// repeated hover moves during the wait.
			switch (msg.what) {
			case SCROLL_MOVE:
				isScroll = true;
				removeMessages(SCROLL_MOVE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * offset is the signed scroll step, which grows with each scroll call until reset. The other
	 * four fields are cached from the last checkScrollArea call.
	 */
	private int offset, list_x, list_y, width, height;
	private Window mWindow;
	private Context mContext;
	private boolean isScroll;
	private final int JELLYBEAN = android.os.Build.VERSION_CODES.JELLY_BEAN; 
	private final int HOVER_NONE = 0;
	private final int HOVER_TOP = 1;
	private final int HOVER_BOTTOM = 2;
	private final int SCROLL_MOVE = 3;

	public HoverCustomListView (Context context) {
		super(context);
		mContext = context;
		// Scrolling and measuring calls made through list act on this view itself.
		list = this;
	}

	public HoverCustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		list = this;
	}
	
	public HoverCustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		list = this;
	}

	@Override
	public boolean onHoverEvent(MotionEvent event){
		boolean result;
		int motionType;
		
		// Below Jelly Bean, hover is left to the default ListView handling, with no zones or icon.
		if(android.os.Build.VERSION.SDK_INT < JELLYBEAN){ 
			result = super.onHoverEvent(event);
		}else { 
			if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
				Log.d("rido", "MotionEvent_ENTER9_MOVE7 : " + event.getAction());
				motionType = checkScrollArea(event);
				if(motionType != HOVER_NONE) {
					if(isScroll) {
						actionScroll(motionType);
					} else {
						// Scrolling starts only after the pointer has stayed in a zone for 250 ms.
						mHandler.sendEmptyMessageDelayed(SCROLL_MOVE, 250);
					}
				} else {
					resetAction();
				}
			} else if(event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
				Log.d("rido", "MotionEvent_ENTER9_MOVE7 : " + event.getAction());
				motionType = checkScrollArea(event);
				if(motionType != HOVER_NONE) {
					if(isScroll) {
						actionScroll(motionType);
					} else {
						mHandler.sendEmptyMessageDelayed(SCROLL_MOVE, 250);
					}
				} else {
					resetAction();
				}
			} else if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
				hideTooltip();
				resetAction();
			}
			// Hover handling ends in the superclass, so default hover behaviour and the return
			// value still come from ListView.
			result = super.onHoverEvent(event); 
		}
		return result;
	}

	private void actionScroll(int type) {
		if(isScroll) {
			if(type == HOVER_TOP) { 
				// The offset keeps growing in size, so scrolling speeds up: the first top step
				// passes -1, the next -2, and so on. The bottom zone does the same with +1, +2.
				list.smoothScrollByOffset(--offset);
			} else if(type == HOVER_BOTTOM) {
				list.smoothScrollByOffset(++offset);
			}
		}
	}

	/**
	 * Returns the view to its idle state: the next zone entry must wait the full delay again
	 * before scrolling.
	 */
	private void resetAction() {
		offset = 0;
		isScroll = false;
		mHandler.removeMessages(SCROLL_MOVE);
	}			


	public void setWindow(Window window) {
		mWindow = window;
	}
	
	/**
	 * The zones are 150 px bands inside the list's top and bottom edges. For example, with the
	 * list at screen y=100 and height 800, rawY 200 gives 100 < 150, which is top, and rawY 820
	 * gives 80 < 150, which is bottom. The top zone is tested first, so it wins where the two
	 * bands overlap on a short list.
	 */
	private int checkScrollArea(MotionEvent event) {
		int[] location = new int[2];
		int result = HOVER_NONE;
		int ACTION_ZONE = 150;
		list.getLocationOnScreen(location);
		list_x = location[0];
		list_y = location[1];
		width = list.getWidth();
		height = list.getHeight();

		if(event.getRawX() < list_x || event.getRawX() > list_x + width) {
			hideTooltip();
			result = HOVER_NONE;
		} else if(event.getRawY() - list_y < ACTION_ZONE) {
			showTooltip(R.drawable.pointer01, (int)event.getRawX(), (int)event.getRawY());
			result = HOVER_TOP;
		} else if(list_y + height - event.getRawY() < ACTION_ZONE) {
			showTooltip(R.drawable.pointer05, (int)event.getRawX(), (int)event.getRawY());
			result = HOVER_BOTTOM;
		}
		return result;
	}
	
	private void showTooltip(int rcsId, int x, int y) {
		if(hoverItem == null) {
			hoverItem = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.lms_list_scroll_hover_item, null);
		}

		ImageView iv = (ImageView)hoverItem.findViewById(R.id.lms_list_scroll_hover_img);
		iv.setImageResource(rcsId);		// 아이콘 바꿀경우 수행
		hoverItem.measure(0, 0);			// 뷰의 크기를 얻기위해 강제 measure() 호출
		// The overlay is not touchable, so it never takes input away from the list beneath it.
		lp = new WindowManager.LayoutParams(hoverItem.getMeasuredWidth(), hoverItem.getMeasuredHeight(), 
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		// The icon's bottom-right corner is placed at the pointer.
		lp.x = x - hoverItem.getMeasuredWidth();
		lp.y = y - hoverItem.getMeasuredHeight();

		if(mWindow != null) {
			// If the view is already attached, addView throws IllegalStateException, and the catch
			// then moves the icon with updateViewLayout instead.
			try {
				mWindow.getWindowManager().addView(hoverItem, lp);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mWindow.getWindowManager().updateViewLayout(hoverItem, lp);
			}
		}
	}

	private void hideTooltip() {    	
		// Any exception is caught and printed. Hiding when the icon is not attached, or before
		// setWindow, therefore only logs a stack trace.
		try {
			mWindow.getWindowManager().removeViewImmediate(hoverItem);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
