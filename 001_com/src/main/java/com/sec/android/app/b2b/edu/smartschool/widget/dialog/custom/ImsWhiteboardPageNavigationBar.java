/*
 * Shows a whiteboard's pages as a horizontal strip of thumbnails that the user can select, delete
 * or drag to reorder. Bitmaps come from a map keyed by zero-based index. They are wrapped in
 * thumbnail views keyed by one-based page number and laid out with an orange divider before,
 * between and after them, which marks the drop slot during a drag. User actions are posted through
 * mHandler and delivered later, on the handler's thread, to the registered
 * ImsWhiteboardPageNavigationBarInterface. mCurrentPageNum, mDragedPageIndex and mDropedPageIndex
 * are shared between the click, drag and handler code.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.ImsWhiteboardPageNavigationBarInterface;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.ImsWhiteboardPageThumbsViewInterface;
import com.sec.android.app.imsutils.MLog;

import java.util.HashMap;

public class ImsWhiteboardPageNavigationBar extends LinearLayout {
	private final static String TAG = "ImsCanvasView";

	/**
	 * Message codes for mHandler; each carries page numbers in arg1 and arg2 where needed.
	 */
	private final static int NOFITY_WHITEBOARD_PAGENAVIGATION_BASE = 26000;
	private final static int NOFITY_WHITEBOARD_PAGENAVIGATION_SELECTPAGE = NOFITY_WHITEBOARD_PAGENAVIGATION_BASE + 1;
	private final static int NOFITY_WHITEBOARD_PAGENAVIGATION_CHANGEPAGE = NOFITY_WHITEBOARD_PAGENAVIGATION_BASE + 2;
	private final static int NOFITY_WHITEBOARD_PAGENAVIGATION_DELETEPAGE = NOFITY_WHITEBOARD_PAGENAVIGATION_BASE + 3;
	private final static int NOFITY_WHITEBOARD_PAGENAVIGATION_SCROLLCURPAGE = NOFITY_WHITEBOARD_PAGENAVIGATION_BASE + 4;
	/**
	 * Width of the edge zone that triggers auto-scroll during a drag, and also the distance of
	 * each auto-scroll step.
	 */
	private final static int AUTOSCROLL_SCOPE = DisplayUtil.ToPixel.dp(20);

	private Context mContext = null;

	private LinearLayout mRootViewGroup = null;
	private LinearLayout mRootView = null;
	private HorizontalScrollView mHScrollView = null;
	private LinearLayout mPageContainer = null;
	private FrameLayout mBtnCloseNavigationBar = null;

	/**
	 * Thumbnail views keyed 1..N by page number, rebuilt on every configurationPageThumbsList
	 * call.
	 */
	private HashMap<Integer, ImsWhiteboardPageThumbsView> mPageThumbViewsList = null;
	/**
	 * Caller's map, keyed 0..N-1; the reference itself is kept, so a refresh without arguments
	 * re-reads whatever it now holds.
	 */
	private HashMap<Integer, Bitmap> mPageThumbsList = null;

	private boolean mIsEditor = true;
	/**
	 * N+1 dividers: index 0 sits before page 1 and index i sits right after page i, so a divider
	 * index names an insertion slot.
	 */
	private ImageView[] mPageDivider = null;
	/**
	 * One-based number of the page being dragged; the drag's ClipData is empty, so this field is
	 * the only record of it.
	 */
	private int mDragedPageIndex = 0;
	/**
	 * Divider slot under the drag, later shifted to a target page number before onChangePage is
	 * sent.
	 */
	private int mDropedPageIndex = 0;
	private int mCurrentPageNum = 0;

	private ImsWhiteboardPageNavigationBarInterface mPageNavigationBarInterface = null;
	private BasicDialog mDeletePageDialog = null;
	
	/**
	 * Set while a posted auto-scroll step is pending, so location events queue at most one step at
	 * a time.
	 */
	private boolean mScrolling = false; 
	/**
	 * Set by ACTION_DROP so the following ACTION_DRAG_ENDED does not send a second page move.
	 */
	private boolean mDroped = false;

	/**
	 * Starts a reorder drag from a thumbnail; only attached when editing is enabled and there is
	 * more than one page.
	 */
	View.OnLongClickListener mLongClickEventListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			ImsWhiteboardPageThumbsView selectView = null;

			// Finds the thumbnail whose layout is the long-pressed view, to learn its page number.
			for (int i = 1; i <= mPageThumbViewsList.size(); i++) {
				ImsWhiteboardPageThumbsView view = mPageThumbViewsList.get(i);
				if (view.getPageThumbsLayout().equals(v)) {
					selectView = view;
					MLog.d(TAG, "OnLongClickListener- Selected View Page Num : " + selectView.getPageNum());
					break;
				}
			}
			
			if (selectView != null) {
				mDragedPageIndex = selectView.getPageNum();
				ClipData clipData = null;
				// The clip carries no data; the dragged page is tracked in mDragedPageIndex
				// instead.
				clipData = ClipData.newPlainText(null, null);
				v.startDrag(clipData, new View.DragShadowBuilder(v), null, 0);
			}
			
			// Returning false reports the long click as not consumed.
			return false;
		}		
	};	

	/**
	 * Receives select and delete requests from each thumbnail view.
	 */
	ImsWhiteboardPageThumbsViewInterface mWhiteboardPageSelectInterface = new ImsWhiteboardPageThumbsViewInterface() {
		private static final int DELETE_PAGE = 1;
		private static final int CLEAR_WHITEBOARD = DELETE_PAGE +1;
		
		// Chosen when the delete dialog opens and read by its OK button; no second dialog can open
		// meanwhile, so the value still matches.
		private int mThumbnailDeleteMode = DELETE_PAGE;
		
		@Override
		public void onSelectPage(int pageNum) {
			MLog.i("[mWhiteboardPageSelectInterface - onSelectPage] -  pageNum : " + pageNum);

			// Makes the chosen page unclickable and every other page clickable again.
			setEnableThumbView(true, pageNum);
			
			// Deselects the previously current page before the new number is stored.
			ImsWhiteboardPageThumbsView view = mPageThumbViewsList.get(mCurrentPageNum);
			if (view != null) {
				view.setSelected(false);
			}

            mCurrentPageNum = pageNum;
            // Delivered later through mHandler, so the listener runs after this callback has
            // returned.
            mHandler.sendMessage(mHandler.obtainMessage(NOFITY_WHITEBOARD_PAGENAVIGATION_SELECTPAGE, pageNum, 0));
		}

		@Override
		public void onSelectDeletePage(int pageNum) {
			// A non-null dialog means one is already showing, so repeated requests are ignored
			// until it closes.
			if (mDeletePageDialog == null) {
				
				// Deleting the only remaining page clears the whiteboard instead
				if (pageNum == 1 && mPageThumbsList.size() == 1) {
					mThumbnailDeleteMode = CLEAR_WHITEBOARD;
				} else {
					mThumbnailDeleteMode = DELETE_PAGE;
				}
			
				// Final copy of the page number lets the OK listener below use it.
				mDeletePageDialog = new BasicDialog(mContext, R.layout.ims_dialog_whiteboard_notice);
				final int deletePageNum = pageNum;
				TextView title = (TextView) mDeletePageDialog.findViewById(R.id.ims_dialog_whiteboard_tv_title);
				title.setText(R.string.dialog_delete_page);

				TextView notice = (TextView) mDeletePageDialog.findViewById(R.id.ims_dialog_whiteboard_tv_notice);
				String noticeMessage;
				if (mThumbnailDeleteMode == CLEAR_WHITEBOARD) {
					noticeMessage = mContext.getResources().getString(R.string.i_whiteboard_notice_clear_page);
				} else {
					noticeMessage = String.format(mContext.getResources().getString(R.string.i_whiteboard_notice_delete_page), deletePageNum);
				}
				notice.setText(noticeMessage);

				Button ok = (Button) mDeletePageDialog.findViewById(R.id.ims_dialog_whiteboard_bt_ok);
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Clearing closes the bar (onCloseView(true)) or hides it; no delete
						// message is sent in this mode.
						if (mThumbnailDeleteMode == CLEAR_WHITEBOARD) {
							if (mPageNavigationBarInterface != null) {
								mPageNavigationBarInterface.onCloseView(true);
							} else {
								mRootViewGroup.setVisibility(GONE);
							}
							
						} else {
							mHandler.sendMessage(mHandler.obtainMessage(NOFITY_WHITEBOARD_PAGENAVIGATION_DELETEPAGE, deletePageNum, 0));
						}
						// Nulling the field lets the next delete request open a new dialog.
						mDeletePageDialog.dismiss();
						mDeletePageDialog = null;
					}
				});
				Button cancel = (Button) mDeletePageDialog.findViewById(R.id.ims_dialog_whiteboard_bt_cancel);
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDeletePageDialog.dismiss();
						mDeletePageDialog = null;
					}
				});
				
				mDeletePageDialog.applyDimBehind(0.7f);
				mDeletePageDialog.show();
			}
		}
	};

	/**
	 * Each constructor stores the map and current page, then builds the strip through initialize.
	 */
	public ImsWhiteboardPageNavigationBar(Context context, int currentPageNum, HashMap<Integer, Bitmap> thumbsList) {
		super(context);
		mContext = context;
		mPageThumbsList = thumbsList;
		mCurrentPageNum = currentPageNum;
		initialize();
	}

	public ImsWhiteboardPageNavigationBar(Context context, AttributeSet attrs, int defStyle, int currentPageNum, HashMap<Integer, Bitmap> thumbsList) {
		super(context, attrs, defStyle);
		mContext = context;
		mPageThumbsList = thumbsList;
		mCurrentPageNum = currentPageNum;
		initialize();
	}

	public ImsWhiteboardPageNavigationBar(Context context, AttributeSet attrs, int currentPageNum, HashMap<Integer, Bitmap> thumbsList) {
		super(context, attrs);
		mContext = context;
		mPageThumbsList = thumbsList;
		mCurrentPageNum = currentPageNum;
		initialize();
	}

	private void initialize() {
		initializeViews();
		configurationPageThumbsList();

		// Thumbnail positions are only known after a layout pass, so the scroll to the current
		// page is delayed by 100 ms.
		mHandler.sendEmptyMessageDelayed(NOFITY_WHITEBOARD_PAGENAVIGATION_SCROLLCURPAGE, 100);
	}

	private void initializeViews() {
		final LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns the root, so mRootViewGroup is this bar and
		// hiding it hides the whole strip.
		mRootViewGroup = (LinearLayout) layoutInflater.inflate(R.layout.ims_whiteboard_page_navigation_layout, this,
				true);

		mRootView = (LinearLayout) mRootViewGroup.findViewById(R.id.root_navigation);
		mBtnCloseNavigationBar = (FrameLayout) mRootViewGroup.findViewById(R.id.ims_whiteboard_page_navigation_btn_close);
		mBtnCloseNavigationBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Without a listener, the bar simply hides itself.
				if (mPageNavigationBarInterface != null) {
					mPageNavigationBarInterface.onCloseView(false);
				} else {
					mRootViewGroup.setVisibility(GONE);
				}
			}
		});
		mHScrollView = (HorizontalScrollView) mRootViewGroup.findViewById(R.id.ims_whiteboard_page_navigation_scroll_layout);
		mPageContainer = (LinearLayout) mRootViewGroup.findViewById(R.id.ims_whiteboard_page_navigation_page_thumb_layout);

	}

	/**
	 * Each refresh overload returns true when at least one page was built, false for a null or
	 * empty map.
	 */
	public boolean refreshPageThumbsView() {
		return configurationPageThumbsList();
	}

	public boolean refreshPageThumbsView(HashMap<Integer, Bitmap> thumbsList) {
		mPageThumbsList = thumbsList;
		return configurationPageThumbsList();
	}
	
	public boolean refreshPageThumbsView(int currentPage, HashMap<Integer, Bitmap> thumbsList) {
		mPageThumbsList = thumbsList;
		mCurrentPageNum = currentPage;
		return configurationPageThumbsList();
	}
	
	

	/**
	 * Rebuilds every thumbnail and divider from mPageThumbsList, enabling drag-reorder only in
	 * editor mode with two or more pages, and sizes the root to the page count.
	 */
	private boolean configurationPageThumbsList() {

		// Clearing views and the drag listener first keeps a rebuild from duplicating children or
		// keeping reorder enabled.
		mPageContainer.removeAllViews();
		mPageContainer.setOnDragListener(null);

		if (mPageThumbsList != null && mPageThumbsList.size() > 0) {
			final int mTotalPageNum = mPageThumbsList.size();

			boolean isEditor = mIsEditor;
			// A single page cannot be reordered, so editing is turned off locally without changing
			// mIsEditor.
			if(mTotalPageNum <= 1){
				isEditor = false;
			}
			
			if (isEditor) {
				mPageContainer.setOnDragListener(mPageContainerDragListsner);
			}

			mPageThumbViewsList = new HashMap<Integer, ImsWhiteboardPageThumbsView>();
			for (int i = 1; i <= mTotalPageNum; i++) {
				// Page i shows bitmap key i-1; for example, page 1 uses key 0.
				ImsWhiteboardPageThumbsView page = new ImsWhiteboardPageThumbsView(mContext, i, mPageThumbsList.get(i - 1), true);
				page.setPageSelectInterface(mWhiteboardPageSelectInterface);
				mPageThumbViewsList.put(i, page);

				if (isEditor) {
					page.setLongClickEventListener(mLongClickEventListener);
				}				
				
				if (i == mCurrentPageNum) {
					page.setSelected(true);
				} else {
					page.setSelected(false);
				}
			}

			// One more divider than pages, so every gap and both ends get a slot.
			mPageDivider = new ImageView[mTotalPageNum + 1];
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
					DisplayUtil.ToPixel.dp(3), DisplayUtil.ToPixel.dp(86));
			lparams.setMargins(0, 0, 0, 0);
			for (int i = 0; i <= mTotalPageNum; i++) {
				mPageDivider[i] = new ImageView(mContext);
				mPageDivider[i].setBackgroundColor(Color.parseColor("#FF9D00"));
				mPageDivider[i].setLayoutParams(lparams);
				mPageDivider[i].setVisibility(View.INVISIBLE);
			}

			// Resulting order: divider 0, page 1, divider 1, page 2, …, page N, divider N.
			mPageContainer.addView(mPageDivider[0]);
			for (int i = 1; i <= mTotalPageNum; i++) {
				mPageContainer.addView(mPageThumbViewsList.get(i));

				mPageContainer.addView(mPageDivider[i]);
			}
			
			// layout width
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRootView.getLayoutParams();
			// Root width by page count: 1–3 pages 500dp, 4 pages 667dp, 5 pages 833dp, 6 or more
			// 1000dp.
			if( mPageThumbViewsList.size() == 4 ){
				layoutParams.width = DisplayUtil.ToPixel.dp(670-3);
			}else if( mPageThumbViewsList.size() == 5 ){
				layoutParams.width = DisplayUtil.ToPixel.dp(837-4);
			}else if( mPageThumbViewsList.size() >= 6 ){
				layoutParams.width = DisplayUtil.ToPixel.dp(1000);
			}else{
				layoutParams.width = DisplayUtil.ToPixel.dp(500);	
			}
			
			
			mRootView.setLayoutParams(layoutParams);
			
			return true;
			
		} else {
			MLog.e(TAG, "configurationPageThumbsList - Page Thumbs List is null!!");
		}
		return false;
	}	

	public void setWhiteboardPageThumbViewInterface(ImsWhiteboardPageNavigationBarInterface viewInterface) {
		mPageNavigationBarInterface = viewInterface;
	}

	/**
	 * Handles drags over the page container: it highlights the slot under the finger, auto-scrolls
	 * near the edges and sends onChangePage on release.
	 */
	private View.OnDragListener mPageContainerDragListsner = new View.OnDragListener() {
		@Override
		public boolean onDrag(View v, DragEvent event) {
			int action = event.getAction();
			int targetMovePage;
			switch (action) {
				case DragEvent.ACTION_DRAG_ENDED:
					// When no drop landed, the last slot recorded by ACTION_DRAG_LOCATION is used
					// as the target.
					if (!mDroped) {
						refreshPageDivider(-1);

						// Slots left of the dragged page shift by one to become a page number. For
						// example, dragging page 4 to slot 1 gives move 4→2, and dragging page 2
						// to slot 4 stays 2→4.
						if (mDragedPageIndex > mDropedPageIndex) {
							mDropedPageIndex += 1;
						}
						MLog.e(TAG, "[ACTION_DRAG_ENDED] mDragedPageIndex : " + mDragedPageIndex 	+ ", mDropedPageIndex : " + mDropedPageIndex);
						if (mDragedPageIndex != mDropedPageIndex) {
							mHandler.sendMessage(mHandler.obtainMessage(NOFITY_WHITEBOARD_PAGENAVIGATION_CHANGEPAGE,mDragedPageIndex, mDropedPageIndex));
						}
					}
					break;

				case DragEvent.ACTION_DRAG_ENTERED:
					break;

				case DragEvent.ACTION_DRAG_LOCATION:
					targetMovePage = getTargetMovePageNum(event);

					refreshPageDivider(targetMovePage);
					// Remembered so ACTION_DRAG_ENDED can still act if no ACTION_DROP arrives.
					mDropedPageIndex = targetMovePage;
					
					if ( ! mScrolling) {
						actionAutoScroll(event);
					}	
					break;

				case DragEvent.ACTION_DRAG_EXITED:
					break;

				case DragEvent.ACTION_DRAG_STARTED:
					// Resets the drop flag for each new drag.
					mDroped = false;
					break;

				case DragEvent.ACTION_DROP:
					mDropedPageIndex = getTargetMovePageNum(event);
					refreshPageDivider(-1);

					// Same shift as in ACTION_DRAG_ENDED. Dropping page 3 on slot 2 or slot 3,
					// beside itself, yields 3 and sends nothing.
					if (mDragedPageIndex > mDropedPageIndex) {
						mDropedPageIndex += 1;
					}
					
					MLog.e(TAG, "[ACTION_DROP] mDragedPageIndex : " + mDragedPageIndex 	+ ", mDropedPageIndex : " + mDropedPageIndex);
					if (mDragedPageIndex != mDropedPageIndex) {
						mHandler.sendMessage(mHandler.obtainMessage(NOFITY_WHITEBOARD_PAGENAVIGATION_CHANGEPAGE, mDragedPageIndex, mDropedPageIndex));
					}
					
					mDroped = true;
					break;

				default:
					break;
			}

			// Returning true, including for ACTION_DRAG_STARTED, keeps the container receiving the
			// rest of the drag's events.
			return true;
		}
	};
	
	/**
	 * Relays queued user actions to the bar's listener; it is created without a looper argument,
	 * so messages run on the thread that built the bar.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case NOFITY_WHITEBOARD_PAGENAVIGATION_SELECTPAGE : {
						if (mPageNavigationBarInterface != null) {
							mPageNavigationBarInterface.onSelectPage(msg.arg1);
						}
					}
					break;

				case NOFITY_WHITEBOARD_PAGENAVIGATION_CHANGEPAGE:
					if (mPageNavigationBarInterface != null) {
						mPageNavigationBarInterface.onChangePage(msg.arg1, msg.arg2);
					}
					break;

				case NOFITY_WHITEBOARD_PAGENAVIGATION_DELETEPAGE: {
						if (mPageNavigationBarInterface != null) {
							mPageNavigationBarInterface.onDeletePage(msg.arg1);
						}
					}
					break;
				case NOFITY_WHITEBOARD_PAGENAVIGATION_SCROLLCURPAGE:{
					
						// Scrolls only when there are more than 6 pages and the current page is
						// beyond the fifth.
						if (mPageThumbsList != null && mPageThumbsList.size() > 6 && mCurrentPageNum> 5) {
							ImsWhiteboardPageThumbsView moveView = mPageThumbViewsList.get(mCurrentPageNum);
							if (moveView != null) {
								int pageDividerX = mPageDivider[mCurrentPageNum -1].getLeft();
								int pageDividerWidth = mPageDivider[mCurrentPageNum -1].getWidth();
								int halfWidth = (int) (moveView.getWidth() * 0.5f);
								int halfThumbViewWidth = (int) (mHScrollView.getWidth() * 0.5f);
								// Divider left plus its width gives the thumbnail's left edge.
								// Adding half the thumbnail width and subtracting half the
								// viewport centres it: 800 - 500 + 3 + 80 = 383. smoothScrollBy is
								// relative, so this assumes the strip is still unscrolled.
								int scrollX = (pageDividerX - halfThumbViewWidth + pageDividerWidth + halfWidth);
								
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										mHScrollView.smoothScrollBy(scrollX, 0);
									}
								});
							}
						}
					}
					break;

				default:
					break;
			}
		}
	};
	
	/**
	 * Scrolls the strip one AUTOSCROLL_SCOPE step when the drag point is vertically inside the
	 * visible area and within that distance of its left or right edge.
	 */
	private void actionAutoScroll(DragEvent event) {		
		Rect scrollRect = new Rect();		
		// The visible rectangle's left and right move with the scroll offset, so a left above zero
		// means the strip is not at its start.
		mHScrollView.getLocalVisibleRect(scrollRect);
		
		if (event.getY() >= scrollRect.top && event.getY() <= scrollRect.bottom) {

			if (event.getX() <= scrollRect.left + AUTOSCROLL_SCOPE) {
				if (scrollRect.left > 0) {
					mScrolling = true;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mHScrollView.scrollBy(0 - AUTOSCROLL_SCOPE, 0);
							mScrolling = false;
						}
					});
					
				}
			} else if (event.getX() >= scrollRect.right - AUTOSCROLL_SCOPE) {				
				// Right edge of the last divider marks the end of the content; scrolling right
				// stops once the visible edge reaches it.
				int scrollInnerMaxWidth = mPageDivider[mPageThumbsList.size()] .getRight();

				if (scrollRect.right < scrollInnerMaxWidth) {
					mScrolling = true;

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mHScrollView.scrollBy(AUTOSCROLL_SCOPE, 0);
							mScrolling = false;
						}
					});
				}
			}
		}
	}

	/**
	 * Maps the drag x to a divider slot 0..N. Over page p, the left half gives p-1 and the right
	 * half gives p. With page 3 spanning 206–306, x=230 lies before the midpoint 256, giving slot
	 * 2.
	 */
	private int getTargetMovePageNum(DragEvent event) {

		float x = event.getX();
		int retTargetPageNum = 0;
		for (int i = 1; i <= mPageThumbViewsList.size(); i++) {
			ImsWhiteboardPageThumbsView view = mPageThumbViewsList.get(i);
			int left = view.getLeft();
			int right = view.getRight();
			int half = left + (right - left) / 2;

			if (x >= left && x <= right) {
				if (x >= left && x <= half) {
					retTargetPageNum = view.getPageNum() - 1;
				} else {
					retTargetPageNum = view.getPageNum();
				}

				return retTargetPageNum;
			}
		}

		// Between thumbnails, the divider the point lies on gives the slot.
		for (int i = 0; i < mPageDivider.length; i++) {
			int left = mPageDivider[i].getLeft();
			int right = mPageDivider[i].getRight();

			if (x >= left && x <= right) {
				retTargetPageNum = i;
				break;
			}
		}

		// 0 when the point hits neither a thumbnail nor a divider, which is the slot before page
		// 1.
		return retTargetPageNum;
	}
	
	/**
	 * Shows only the divider at selectIndex; -1 hides every divider.
	 */
	private void refreshPageDivider(final int selectIndex) {
		for (int i = 0; i < mPageDivider.length; i++) {
			if (i == selectIndex) {
				mPageDivider[i].setVisibility(View.VISIBLE);
			} else {
				mPageDivider[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	
	/**
	 * The page numbered pageNum is always made unclickable, while every other page gets the given
	 * flag.
	 */
	public void setEnableThumbView(boolean enable, int pageNum) {
		MLog.i("[setEnableThumbView] - enable : " + enable);

		for (int i = 1; i <= mPageThumbViewsList.size(); i++) {
			ImsWhiteboardPageThumbsView view = mPageThumbViewsList.get(i);

			if (view != null) {
				if (pageNum == i) {
					view.setUsableClick(false);
				} else {
					view.setUsableClick(enable);
				}
			}
		}
	}

}
