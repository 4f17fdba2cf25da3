/*
 * ScrollView that scrolls by itself while a drag moves within 150 pixels of its top or bottom
 * edge. Each constructor also loads two width and height pairs from resources into static fields
 * shared by every instance. The row-count constants are not read in this class.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.group;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.widget.ScrollView;

import com.sec.android.app.b2b.edu.smartschool.R;

public class GroupScrollView extends ScrollView {

	public final static int GROUPSTUDENTS_ROWCOUNT = 2;
	public final static int GROUPROWCOUNT_LAYOUTLEVEL1 = 2;
	public final static int GROUPROWCOUNT_LAYOUTLEVEL2 = 3;
	public final static int UNGROUPROWCOUNT_LAYOUTLEVEL1 = 4;
	public final static int UNGROUPROWCOUNT_LAYOUTLEVEL2 = 6;

	public final static int VIEW_LAYOUTLEVEL1 = 0;
	public final static int VIEW_LAYOUTLEVEL2 = 1;
	/**
	 * These are static and overwritten by every constructor, so all code sees the values last
	 * loaded; they stay 0 until a GroupScrollView is created.
	 */
	public static int HEIGHT_LAYOUTLEVEL1 = 0;
	public static int WIDTH_LAYOUTLEVEL1 = 0;
	public static int HEIGHT_LAYOUTLEVEL2 = 0;
	public static int WIDTH_LAYOUTLEVEL2 = 0;
	
	public Context mContext = null;

	public GroupScrollView(Context context) {
		super(context);
		mContext = context;
		initializeLayoutDimensions();
	}

	public GroupScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initializeLayoutDimensions();
	}

	public GroupScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initializeLayoutDimensions();
	}

	@Override
	public boolean dispatchDragEvent(DragEvent event) {
		switch (event.getAction()) {
		case DragEvent.ACTION_DRAG_LOCATION:
			// Only drag location events trigger scrolling, and every event still goes to super so
			// child views receive it.
			moveScroll(Math.round(event.getX()), Math.round(event.getY()));
			break;
		}
		return super.dispatchDragEvent(event);
	}

	// Scrolls while a drag is held near the top or bottom edge
	private void moveScroll(int x, int y) {
		Rect scrollBounds = new Rect();
		getLocalVisibleRect(scrollBounds);

		int visibleTop = scrollBounds.top;
		// Bottom minus top is the view's own height, so y is compared against its edges in
		// view-local coordinates.
		int visibleBottom = getBottom() - getTop();

		int margin = 150;
		int speed = 150;

		// Margin and speed are both 150, so the step runs from 0 at the margin up to 100 pixels at
		// the very edge; for y=60 the target is visibleTop - (150-60)*2/3 = visibleTop - 60.
		if (y < margin) {
			scrollTo(x, visibleTop - (speed - y) * 2 / 3);
		}
		// For a height of 1000 and y=940 the distance is 60, so the target is visibleTop + 60.
		// Both checks run, so in a view shorter than 300 pixels both can fire and the second
		// scrollTo wins.
		if (visibleBottom - y < margin) {
			scrollTo(x, visibleTop + (speed - (visibleBottom - y)) * 2 / 3);
		}
	}

	private void initializeLayoutDimensions() {
		WIDTH_LAYOUTLEVEL1 = mContext.getResources().getDimensionPixelSize(R.dimen.width_layout_level1);
		HEIGHT_LAYOUTLEVEL1 = mContext.getResources().getDimensionPixelSize(R.dimen.height_layout_level1);
		WIDTH_LAYOUTLEVEL2 = mContext.getResources().getDimensionPixelSize(R.dimen.width_layout_level2);
		HEIGHT_LAYOUTLEVEL2 = mContext.getResources().getDimensionPixelSize(R.dimen.height_layout_level2);
	}

}
