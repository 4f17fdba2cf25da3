/*
 * Reports the grid's vertical drag direction to an IScrollAnimListener. The adapter's item count,
 * read at touch-down, chooses one of two modes. With 12 items or fewer, every move is compared to
 * a reference y with 5 pixels of slack, and each reversal is reported. With more, only the first
 * move of a gesture is reported, and the idle callback waits until the finger has lifted and the
 * fling has settled.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.scrollanimgridview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;

public class ScrollAnimGridView extends GridView {
	private IScrollAnimListener mListener;
	/**
	 * These flags are static, so their state is shared by every instance of this view.
	 */
	static boolean animApplied= false;
	static boolean scrollIdle = true;
	static boolean scrollDown = false;
	private int mChildCount;
	int oldy=0;
	int oldx;
	private int mScrollMovement=-1;
	private int mScrollTracker=-1;
	private final int EXEMPTED_CHILD_COUNT = 12;
	private final int THRESH_HOLD_VALUE=5;

	/**
	 * This also installs gridScrollListener, which the larger-list mode relies on to learn when
	 * scrolling has stopped.
	 */
	public void setScrollCallBackListener(IScrollAnimListener listener) {
		mListener=listener;
		this.setOnScrollListener(gridScrollListener);
	}

	public ScrollAnimGridView(Context context) {
		super(context);
	}

	public ScrollAnimGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollAnimGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touch-down starts a gesture. The item count read here picks the mode until the next
		// touch-down, and a tracker of -1 means no direction has been reported yet.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			oldy = (int) ev.getY();
			mChildCount = getCurrentChildCount();
			mScrollTracker =-1;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			oldy = (int) ev.getY();
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
					if(mChildCount <=EXEMPTED_CHILD_COUNT) {
						if(oldy >  (int) ev.getY() ) {
							mScrollMovement = 1;			//scroll down
						} else if(oldy < (int) ev.getY() ) {
							mScrollMovement = 0;			//scroll up
						}
				        // A falling y counts as scroll down. The reference is then pushed 5 pixels
				        // past the finger, so a reversal needs more than 5 pixels of travel back:
				        // moving down at y=100 sets oldy=105, y=103 stays down, and y=110 flips to
				        // up.
				        if(mScrollMovement ==  1) {
				        	oldy = ((int) ev.getY()) + THRESH_HOLD_VALUE;
						} else if(mScrollMovement == 0)	{
							oldy = ((int) ev.getY()) - THRESH_HOLD_VALUE;
						}

					if (mScrollTracker != mScrollMovement){
					  // On a reversal, the old direction is closed with onScrollIdle, and the new
					  // one is announced 500 ms later by run, which reads scrollDown after it is
					  // updated below. Reposting drops any announcement still pending.
					  if(mScrollTracker !=-1){
						        if(mListener !=null) {
							        mListener.onScrollIdle(scrollDown);
								      handler.removeCallbacks(run);
									  handler.postDelayed(run,500);
									}
						        mScrollTracker = mScrollMovement;
						        if(mScrollTracker == 1) {
						        	scrollDown = true;
								}else {
									scrollDown = false;
								}
							} else {
								mScrollTracker = mScrollMovement;
								if(mScrollTracker == 1) {
									scrollDown = true;
								}else {
									scrollDown = false;
								}
								if(mListener !=null) {
									mListener.onScrollDown(scrollDown);
								}
							}
					}

					} else {
						// In this mode oldy keeps the touch-down y, and only the gesture's first
						// move is reported until callIdleAnimation clears animApplied.
						if (!animApplied) {
							if(oldy > (int)ev.getY()) {
								scrollDown = true;
							}else if(oldy < (int)ev.getY()){
								scrollDown = false;
							}
							  if(mListener !=null){
									mListener.onScrollDown(scrollDown);
								}
							animApplied = true;
						}
			        }
		}

		if ((ev.getAction() == MotionEvent.ACTION_CANCEL) || (ev.getAction() == MotionEvent.ACTION_UP)) {
			if(mChildCount <=EXEMPTED_CHILD_COUNT) {
			      handler.removeCallbacks(run);
				  if(mListener !=null){
					  mListener.onScrollIdle(scrollDown);
					}
			} else {
				callIdleAnimation();
		  }
		}
		return super.onTouchEvent(ev);
	}


	private void callIdleAnimation() {
		// This fires only once both the finger has lifted and the scroll state is idle, whichever
		// happens last. Clearing animApplied lets the next gesture report again.
		if (animApplied && scrollIdle) {
			if(mListener !=null){
				mListener.onScrollIdle(scrollDown);
			}
               animApplied = false;
               scrollIdle = true;
		   }
	}

	private int getCurrentChildCount() {
		// An adapter must be set before the first touch reaches this view.
		return getAdapter().getCount();
	}

	AbsListView.OnScrollListener gridScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(mChildCount > EXEMPTED_CHILD_COUNT) {
				 if (scrollState == SCROLL_STATE_IDLE) {
		                   scrollIdle = true;
		                callIdleAnimation();
		        } else {
		        	  scrollIdle = false;
		        }
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		}

	};

	Handler handler = new Handler();
	Runnable run = new Runnable() {

		@Override
		public void run() {
			    if(mListener !=null){
					mListener.onScrollDown(scrollDown);
				}
		}
	};
}
