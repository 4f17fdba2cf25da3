/*
 * GridView that reports the vertical direction of a finger drag to an IScrollAnimListener, as
 * start (onScrollDown) and end (onScrollIdle) events. The adapter's item count, read at each touch
 * down, chooses the mode: with at most 12 items, each direction change during a move fires an idle
 * event and then a delayed start in the new direction; with more, one start fires per gesture and
 * the idle event waits until the finger is up and the fling has settled. scrollDown, scrollIdle
 * and animApplied are static, so all instances share them.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.common.anim.customgrid;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;

public class ScrollAnimGridView extends GridView {

	static boolean animApplied = false;

	int oldx;
	int oldy = 0;
	static boolean scrollIdle = true;
	static boolean scrollDown = false; // when true it will flip down else will
										// flip up
	private IScrollAnimListener mListener;
	private int mScrollMovement = -1;
	private int mScrollTracker=-1;
	private int mChildCount;
	private final int EXEMPTED_CHILD_COUNT=12;
	private final int THRESH_HOLD_VALUE=5;

	public ScrollAnimGridView(Context context) {
		super(context);
	}

	public ScrollAnimGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollAnimGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Also installs gridScrollListener, which the many-items mode needs to learn when a fling
	 * ends.
	 */
	public void setScrollCallBackListener(IScrollAnimListener listener) {
		mListener = listener;
		setOnScrollListener(gridScrollListener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			oldy = (int) event.getY();
			// The item count captured on down decides the mode for the whole gesture; getAdapter
			// must not be null by the first touch.
			mChildCount=getCurrentChildCount();
			mScrollTracker=-1;
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			oldy = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if(!(mChildCount>EXEMPTED_CHILD_COUNT )){
				// mScrollMovement 1 means the finger moved up (scrollDown true) and 0 means down;
				// an equal y keeps the previous value.
				if (oldy > (int) ev.getY()) {
					mScrollMovement = 1;
				} else if (oldy < (int) ev.getY()) {
					mScrollMovement = 0;
				}
				// Hysteresis of 5 px: after moving up to y 93, oldy becomes 98, so a move back to
				// 97 still counts as up and only 99 flips the direction.
				if (mScrollMovement == 1) {
					oldy = (int) ev.getY() + THRESH_HOLD_VALUE;
				} else if (mScrollMovement == 0) {
					oldy = (int) ev.getY() - THRESH_HOLD_VALUE;
				}
				// On a gesture's first move (tracker -1) only onScrollDown fires; on a reversal
				// onScrollIdle reports the old direction and run is reposted to report the new one
				// 500 ms later, replacing any pending post.
				if (mScrollTracker!=mScrollMovement) {
					if(mScrollTracker!=-1){
						if (mListener != null) {		
							mListener.onScrollIdle(scrollDown);	
							handler.removeCallbacks(run);
							handler.postDelayed(run, 500L);
						}
						mScrollTracker=mScrollMovement;
						if(mScrollTracker==1) scrollDown=true;
						else scrollDown=false;
					} else{
						mScrollTracker=mScrollMovement;
						if(mScrollTracker==1) scrollDown=true;
						else scrollDown=false;
						if (mListener != null) {
							mListener.onScrollDown(scrollDown);
						} 
					}
				}
			} else{
				// animApplied limits this mode to one onScrollDown per gesture until
				// callIdleAnimation clears it.
				if (!animApplied) {
					if (oldy > (int) ev.getY()) {
						scrollDown = true;
					} else if (oldy < (int) ev.getY()) {
						scrollDown = false;
					}

					if (mListener != null) {
						mListener.onScrollDown(scrollDown);
					}
					animApplied = true;
				}
			}
			break;
		}
		
		
		if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
			if(!(mChildCount>EXEMPTED_CHILD_COUNT )){
				// Cancels a pending delayed start so no onScrollDown arrives after the touch ends.
				handler.removeCallbacks(run);
				if (mListener != null) {
					mListener.onScrollIdle(scrollDown);
				}
				
			} else{
				callIdleAnimation();
			}
		}
		return super.onTouchEvent(ev);
	}

	private void callIdleAnimation() {
		// Both flags must hold, so the idle event fires from whichever of touch-up and
		// scroll-state idle comes last; after a fling, touch-up does nothing and the state-0
		// (idle) callback fires it.
		if (animApplied && scrollIdle) {
			if (mListener != null) {
				mListener.onScrollIdle(scrollDown);
			}	

			animApplied = false;
			scrollIdle = true;
		}
	}

	OnScrollListener gridScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Scroll state is tracked only in the many-items mode.
			if(mChildCount>EXEMPTED_CHILD_COUNT){
				if (scrollState == 0) {
					scrollIdle = true;
					callIdleAnimation();
				} else {
					scrollIdle = false;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		
		}
	};
	
	Runnable run = new Runnable() {
		
		@Override
		public void run() {
			if (mListener != null) {
				mListener.onScrollDown(scrollDown);
			}			
		}
	};
	
	
	/**
	 * Handler() binds to the looper of the thread that constructs the view, where run is later
	 * executed.
	 */
	Handler handler = new Handler();
	/**
	 *To get the current Child Count in the GridView
	 * @return the item count of the adapter
	 */
	private int getCurrentChildCount(){
		return getAdapter().getCount();
	}

}
