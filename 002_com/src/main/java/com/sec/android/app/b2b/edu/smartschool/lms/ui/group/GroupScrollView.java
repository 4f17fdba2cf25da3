/*
 * Scrolls its content automatically when a drag hovers near the top or bottom edge, then passes
 * the drag event on as usual.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.widget.ScrollView;

public class GroupScrollView extends ScrollView {

	public GroupScrollView(Context context) {
		super(context);
	}
	
	public GroupScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GroupScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean dispatchDragEvent(DragEvent event) {
		switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_LOCATION:
				moveScroll(Math.round(event.getX()), Math.round(event.getY()));
				break;
		}
        return super.dispatchDragEvent(event);
    }
	
	// Scrolls while a drag is near the top or bottom edge
	private void moveScroll(int x, int y) {
		Rect r = new Rect();
		getLocalVisibleRect(r);
		
		int visibleY1 = r.top;
		int visibleY2 = getBottom() - getTop();
		
		// The edge zone is 150 pixels and the scroll is two thirds of the depth into it, measured
		// from r.top. For example, y = 30 gives moveY = 120 and a scroll 80 above r.top. In an
		// 800-pixel-high view, y = 760 gives moveY = 110 and 220 / 3 = 73 below.
		int scrollUnit = 150;
		int moveY;
		if(y < scrollUnit) {
			moveY = scrollUnit - y;
			scrollTo(x, visibleY1 - moveY * 2 / 3);
		}
		if((visibleY2 - y) < scrollUnit) {
			moveY = scrollUnit - (visibleY2 - y);
			scrollTo(x, visibleY1 + moveY * 2 / 3);
		}
	}
}
