/*
 * Shows a horizontal strip of page tiles, one per group member, each with a numbered name label
 * and a thumbnail bitmap looked up by the member's ID. setMember stores the member list and the
 * thumbnail map and calls update, which builds the tiles and dividers when the container is empty
 * and otherwise only refreshes labels, images and the focus border. Clicks, the close button and
 * drag reordering report through an IPageNavigatorListener using 1-based page numbers, while the
 * tiles keep 0-based indexes. Reordering needs setEanbledPageOrdering(true): a long click starts a
 * drag, a divider marks the insertion point, and a drop reports the move.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.interfaces.IPageNavigatorListener;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PageNavigator extends FrameLayout {

	/**
	 * Width in dp added to the navigator for each member beyond MIN_MEMBER_SIZE; see resize.
	 */
	static public final int ADD_PAGE_LENTGH = 180;
	private static final int MIN_MEMBER_SIZE = 3;

	private IPageNavigatorListener mPageNavigatorListener = null;

	private FrameLayout mRootViewGroup = null;

	private LinearLayout mPageContainer = null;

	private LinearLayout mCloseNavigatorButton = null;

	private ArrayList<PageView> mPages = null;

	/**
	 * Holds one more divider than there are members: divider i sits just before tile i and the
	 * last one after the final tile.
	 */
	private ImageView[] mPageDividers = null;

	private boolean mEanbledPageOrdering = false;
	private boolean mIsResized = false;

	private ArrayList<ImsStudentInfo> mMember = null;
	private HashMap<String, Bitmap> thumbnailMap = null;

	private int mDefaultPage = 0;

	/**
	 * 0-based indexes of the dragged tile and of the tile the drag last hovered; -1 until a drag
	 * happens.
	 */
	private int mStartIndex = -1;
	private int mEndIndex = -1;

	/**
	 * 0-based index of the focused tile; -1 means unset, and update then replaces it with
	 * mDefaultPage - 1.
	 */
	private int mCurrentIndex = -1;

	public PageNavigator(Context context) {
		super(context);
		initialize();
	}

	public PageNavigator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public PageNavigator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	/**
	 * Needs setMember to have run first, since both branches read mMember and thumbnailMap.
	 */
	public void update(){
		MLog.d("update # mDefaultPage :"+mDefaultPage);
		// With mDefaultPage left at 0 this stays -1, so no tile gets the focus border.
		if( mCurrentIndex == -1 ){
			mCurrentIndex = mDefaultPage-1;
		}

		if( mPageContainer.getChildCount() == 0 ){
			createPages();
		} else {
			refreshPageView();
		}
	}

	public void createPages() {
		mPages = new ArrayList<PageView>();

		PageView page = null;
		for (int i = 0; i < mMember.size(); i++) {
			if( mCurrentIndex == i ){
				page = createPageView(i, mMember.get(i), true);
			} else {
				page = createPageView(i, mMember.get(i), false);
			}
			mPages.add(page);
			
		}
		// For 3 members the container ends up with 7 children in the order d0, p0, d1, p1, d2, p2,
		// d3, so a divider can mark any insertion point.
		mPageDividers = createPageDividers();
		mPageContainer.removeAllViews();
		mPageContainer.addView(mPageDividers[0]);
		for (int i = 0; i < mMember.size(); i++) {
			mPageContainer.addView(mPages.get(i));
			mPageContainer.addView(mPageDividers[i + 1]);
		}

		// resize adds to the current layout width on each call, so it runs only once to keep the
		// width from growing on every rebuild.
		if( !mIsResized ){
			resize();
			mIsResized = true;
		}
	}
	
	private void refreshPageView(){
		if( mMember != null ){
			for( int i=0; i< mMember.size(); i++ ){
				int idx;
				ImsStudentInfo isi = mMember.get(i);
				// An assign index of 0 falls back to position i + 1; tiles are tagged by position
				// + 1, so a tile is found only when the assigned index matches one of those tags.
				if( isi.getAssignIdx() == 0)
					idx = i + 1;
				else
					idx = isi.getAssignIdx();
				PageView pv = (PageView)mPageContainer.findViewWithTag(PageView.TAG_PREF + idx);
				Log.d("GroupReportView","PageNavigator class  # refreshPageView : thumbnailMap"+thumbnailMap);
				Log.d("GroupReportView","PageNavigator class  # refreshPageView : thumbnailMap.get(isi.getID())"+thumbnailMap.get(isi.getID()));
				// A member with no entry in the map gets null, which PageView shows as a white
				// background.
				pv.setContent( getInfoString(i), thumbnailMap.get( isi.getID() ) );
				if( i == mCurrentIndex ){
					pv.setFocused(true);
				} else {
					pv.setFocused(false);
				}
			}
		}
	}
	
	/**
	 * Recycles each tile's thumbnail drawable, looked up by position tag, and then recycles and
	 * removes the bitmaps in the map.
	 */
	public void destoryPage(){
		for( int i=0; i< mMember.size(); i++ ){
			ImsStudentInfo isi = mMember.get(i);
			PageView pv = (PageView)mPageContainer.findViewWithTag(PageView.TAG_PREF + (i+1));
			pv.clearThumbnailBitmap();
		}
		thumbnailClear();
	}
	
	/**
	 * setMember keeps the caller's map itself, so clearing it here also empties the caller's map;
	 * already recycled bitmaps are skipped.
	 */
	public void thumbnailClear() {

		Iterator<Map.Entry<String, Bitmap>> iter = thumbnailMap.entrySet().iterator();

		while (iter.hasNext()) {

			Map.Entry<String, Bitmap> pair = iter.next();
			Bitmap image = pair.getValue();

			if (image != null && image.isRecycled() == false) {// 이미지가 있고 재생된적이 없다면
				image.recycle();
			}

		}
		thumbnailMap.clear();

	}

	private void invisibleDividers() {
		// Loop bound matches the divider array length of members + 1.
		for (int j = 0; j < mMember.size() + 1; j++) {
			mPageDividers[j].setVisibility(View.INVISIBLE);
		}

	}

	private void visibleDivider(int index) {
		mPageDividers[index].setVisibility(View.VISIBLE);
	}

	/**
	 * Inflates the navigator layout into this view and installs a do-nothing listener, so events
	 * before setOnPageNavigatorListener are simply dropped.
	 */
	private void initialize() {
		mRootViewGroup = (FrameLayout) ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ims_s_tab_group_group_report_page_navigator,
				this, true);

		// Page Container
		mPageContainer = (LinearLayout) mRootViewGroup
				.findViewById(R.id.ims_s_group_report_page_navigator_linearlayout_page_container);
		mPageContainer.setOnDragListener(mPageContainerDragListener);
		// Close Button
		mCloseNavigatorButton = (LinearLayout) mRootViewGroup
				.findViewById(R.id.ims_s_group_report_page_navigator_button_close_page_navigator);
		mCloseNavigatorButton.setOnClickListener(mCloseNavigatorButtonClickListener);

		mPageNavigatorListener = new IPageNavigatorListener() {

			@Override
			public void onClickPage(int page) {
			}

			@Override
			public void onClickCloseNavigator() {
			}

			@Override
			public void onChangeStudentInfoList(int to, int from) {
			}

		};
	}

	private OnClickListener mPageClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (mPageNavigatorListener != null) {
				// Tile indexes are 0-based, so page 1 is reported for the first tile.
				int index = ((PageView) view).getIndex();
				mCurrentIndex = index;
				mPageNavigatorListener.onClickPage(index + 1);
			}
		}
	};

	private OnDragListener mPageDragListener = new OnDragListener() {
		public boolean onDrag(View v, DragEvent event) {
			int action = event.getAction();
			// Drags whose local state is not a tile are accepted but otherwise ignored.
			if (event.getLocalState() instanceof PageView == false) {
				return true;
			}
			PageView touchedView = (PageView) event.getLocalState();
			switch (action) {
			case DragEvent.ACTION_DRAG_STARTED:
				break;
			case DragEvent.ACTION_DRAG_LOCATION:

				mEndIndex = ((PageView) v).getIndex();

				if (mEndIndex != mStartIndex) {
					// Right half of the hovered tile marks divider mEndIndex + 1 (after it); left
					// half marks divider mEndIndex (before it). A divider right beside the dragged
					// tile is skipped: dragging tile 2 over tile 1's right half would mark divider
					// 2, directly left of tile 2, so nothing is shown.
					if (event.getX() > v.getWidth() / 2) {

						if (mStartIndex - mEndIndex == 1) {
							return false;
						}
						dragSuccess(mEndIndex + 1);
					} else if (event.getX() < v.getWidth() / 2) {
						if (mEndIndex - mStartIndex == 1) {
							return false;
						}
						dragSuccess(mEndIndex);
					}
				} else if (mEndIndex == mStartIndex) {
					// Hovering over the dragged tile itself hides every divider.
					invisibleDividers();
				}
				break;

			case DragEvent.ACTION_DROP:

				// Uses mEndIndex from the last location event. Example: start 1, drop on the right
				// half of tile 3 gives target 3; start 3 on the right half of tile 1 gives 2; on
				// left halves, start 1 over tile 3 gives 2 and start 3 over tile 1 gives 1.
				if (event.getX() > v.getWidth() / 2) {

					if (mEndIndex + 1 == mStartIndex) {
						return false;
					}

					if (mEndIndex > mStartIndex) {
						dropSuccess(mStartIndex, mEndIndex);
					} else if (mStartIndex > mEndIndex) {
						dropSuccess(mStartIndex, mEndIndex + 1);
					}
				} else if (event.getX() < v.getWidth() / 2) {

					// Dropping on the left half of the dragged tile or of its right neighbour
					// would leave the order unchanged.
					if (mEndIndex == mStartIndex || mEndIndex == mStartIndex + 1) {
						return false;
					}

					if (mEndIndex > mStartIndex) {
						dropSuccess(mStartIndex, mEndIndex - 1);
					} else if (mStartIndex > mEndIndex) {
						dropSuccess(mStartIndex, mEndIndex);
					}

				}
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				// Hides dividers at the end of every drag, whether or not a drop was reported.
				invisibleDividers();
				break;
			default:
				return false;
			}
			return true;
		}
	};

	private OnLongClickListener mPageLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {
			// Returning false when ordering is off leaves the long click unconsumed.
			if (mEanbledPageOrdering) {
				mStartIndex = ((PageView) view).getIndex();

				((PageView) view).getIndexTextView().setVisibility(View.INVISIBLE);

				// The index label is hidden while startDrag builds the shadow from the view, so
				// the shadow omits the number; the view itself is passed as local state for
				// mPageDragListener to read.
				ClipData data = ClipData.newPlainText((CharSequence) view.getTag(), Integer.toString(mStartIndex));
				DragShadowBuilder dsb = new DragShadowBuilder(view);
				view.startDrag(data, dsb, // the drag shadow builder
						view, // local state
						0 // flags
						);

				((PageView) view).getIndexTextView().setVisibility(View.VISIBLE);
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * Handles drops that land on the container rather than on a tile: left of the first tile moves
	 * the page to the front, right of the last tile's left edge moves it to the end.
	 */
	private OnDragListener mPageContainerDragListener = new OnDragListener() {

		@Override
		public boolean onDrag(View v, DragEvent event) {
			int action = event.getAction();
			switch (action) {
			case DragEvent.ACTION_DROP:

				if (event.getX() < mPages.get(0).getX()) {
					dropSuccess(mStartIndex, 0);
				} else if (event.getX() > mPages.get(mPages.size() - 1).getX()) {
					dropSuccess(mStartIndex, mPages.size() - 1);
				}

				break;
			default:
				return false;
			}
			return true;
		}
	};

	/**
	 * Focus follows the moved page; indexes become 1-based and reach the listener in (to, from)
	 * order.
	 */
	private void dropSuccess(int from, int to) {
		mCurrentIndex = to;
		from++;
		to++;
		if (mPageNavigatorListener != null) {
			mPageNavigatorListener.onChangeStudentInfoList(to, from);
		}
	}

	/**
	 * Leaves exactly one divider visible, the one at index.
	 */
	private void dragSuccess(int index) {
		invisibleDividers();
		visibleDivider(index);
	}

	private OnClickListener mCloseNavigatorButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mPageNavigatorListener != null) {
				mPageNavigatorListener.onClickCloseNavigator();
			}
			// Hides the inflated content after notifying, not the navigator view itself.
			mRootViewGroup.setVisibility(View.GONE);
		}
	};

	public void resize() {
		// The cast needs a FrameLayout.LayoutParams on this view. Example: 5 members add (5 - 3) *
		// 180 = 360 dp; 3 or fewer leave the width unchanged.
		FrameLayout.LayoutParams fl = (LayoutParams) getLayoutParams();

		if (mMember.size() > MIN_MEMBER_SIZE) {
			fl.width += DisplayUtil.ToPixel.dp((mMember.size() - MIN_MEMBER_SIZE) * ADD_PAGE_LENTGH);
		}

		setLayoutParams(fl);
	}

	public void setPageFocused(int nPage) {
		// Takes a 1-based page number and stores it 0-based.
		int index = nPage - 1;
		mCurrentIndex = index;
		update();
	}
	private PageView createPageView(int index, ImsStudentInfo student, boolean focused) {
		PageView page = new PageView(getContext());
		page.setFocused(focused);
		page.setIndex(index);
		page.setBackgroundResource(R.drawable.ims_bt_group_report_page_navigator_page_selector);
		// The 1-based tag is what refreshPageView, destoryPage and updatePage search for.
		page.setTag(PageView.TAG_PREF+(index+1));

		Log.d("GroupReportView","PageNavigator class  # createPageView : thumbnailMap "+thumbnailMap);
		Log.d("GroupReportView","PageNavigator class  # createPageView : thumbnailMap.get(student.getID())"+thumbnailMap.get(student.getID()));
		page.setContent(  getInfoString(index), thumbnailMap.get(student.getID()));
		page.setOnClickListener(mPageClickListener);
		page.setOnLongClickListener(mPageLongClickListener);
		page.setOnDragListener(mPageDragListener);
		return page;
	}

	private String getInfoString(int index){
		// Index 0 with name Ann gives "1:Ann", plus the "me" string in parentheses when it is the
		// default page.
		String str = (index + 1) + ":" + mMember.get(index).getName();
		if (index == (mDefaultPage - 1)) {
			str += "(" + getContext().getResources().getString(R.string.ims_group_me) + ")";
		}
		return str;
	}

	private ImageView[] createPageDividers() {
		ImageView[] pageDividers = new ImageView[mMember.size() + 1];

		// All dividers share one params object: 5 dp by 86 dp with a 26 dp top margin.
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(DisplayUtil.ToPixel.dp(5),
				DisplayUtil.ToPixel.dp(86));
		lparams.setMargins(0, DisplayUtil.ToPixel.dp(26), 0, 0);
		for (int i = 0; i < mMember.size() + 1; i++) {
			pageDividers[i] = new ImageView(getContext());
			pageDividers[i].setScaleType(ImageView.ScaleType.FIT_XY);
			pageDividers[i].setImageResource(R.drawable.group_report_leader_edit_mode_splite);
			pageDividers[i].setLayoutParams(lparams);
			pageDividers[i].setVisibility(View.INVISIBLE);
		}

		return pageDividers;
	}

	public void setDefaultPage(int defaultPage) {
		mDefaultPage = defaultPage;
	}

	public void setOnPageNavigatorListener(IPageNavigatorListener listener) {
		mPageNavigatorListener = listener;
	}

	public void setMember(ArrayList<ImsStudentInfo> member, HashMap<String, Bitmap> thumbnailBitmap) {
		mMember = member;
		thumbnailMap = thumbnailBitmap;
		Log.d("GroupReportView","PageNavigator class  # setMember : thumbnailMap "+thumbnailMap);
		update();
	}

	public boolean isEanbledPageOrdering() {
		return mEanbledPageOrdering;
	}

	public void setEanbledPageOrdering(boolean eanbledPageOrdering) {
		mEanbledPageOrdering = eanbledPageOrdering;
	}
	/**
	 * page is 1-based; only members whose assign index equals page update the tile, so members
	 * left at index 0 are never matched, and with several matches the last one's thumbnail stays.
	 */
	public void updatePage(int page){
		// the container also holds dividers, so look the page up by its tag
		PageView pv = (PageView) mPageContainer.findViewWithTag(PageView.TAG_PREF + page);
		Iterator<ImsStudentInfo> iter = mMember.iterator();

		while (iter.hasNext()) {

			ImsStudentInfo isi = iter.next();
			if (isi.getAssignIdx() == page) {
				Log.d("GroupReportView","PageNavigator class  # setMember : thumbnailMap "+thumbnailMap);
				Log.d("GroupReportView","PageNavigator class  # setMember : thumbnailMap.get(isi.getID()) "+thumbnailMap.get(isi.getID()));
				pv.setImage(thumbnailMap.get(isi.getID()));
			}
		}
	}

}
