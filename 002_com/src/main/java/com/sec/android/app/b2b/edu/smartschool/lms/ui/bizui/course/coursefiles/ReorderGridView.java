/*
 * Grid view that lets the user reorder cells by dragging. Each drag-location event finds the cell
 * under the pointer, hides it, and tells the drag callback listener to move data from the
 * previously recorded position to the new one, then scrolls when the pointer nears the top or
 * bottom. A drop or the end of the drag shows every cell again and clears the recorded position. A
 * listener must be set before a drag crosses from one cell to another.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.coursefiles;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridView;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseDetailInterfaceManager;

public class ReorderGridView extends GridView {

	private int mCurLocation = -1;
	private CourseDetailInterfaceManager.DragCallbackListener mCallbackListener = null;

	public void setDragCallbackListener(CourseDetailInterfaceManager.DragCallbackListener listener) {
		mCallbackListener = listener;
	}

	public ReorderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onDragEvent(DragEvent event) {
		switch (event.getAction()) {
		case DragEvent.ACTION_DRAG_LOCATION:
			doSwapData(event);
			autoScrollCheck(event);
			break;

		case DragEvent.ACTION_DROP:
		case DragEvent.ACTION_DRAG_ENDED:
			init(event);
			break;
		default:
			break;
		}

		// Returning true for every event, including the drag start, keeps this view receiving the
		// rest of the drag.
		return true;
	}

	private void doSwapData(DragEvent event) {
		int location = -1;
		location = findView(event);

		if (location != -1) {
			if (mCurLocation != -1 && mCurLocation != location) {
				// Example: a pointer moving from position 3 to 4 gives onDroped(3, 4), then 4
				// becomes current. The first hit of a drag only records a position.
				mCallbackListener.onDroped(mCurLocation, location);
			}
			mCurLocation = location;
		}
	}

	private int findView(DragEvent event) {
		Rect rect;
		int location = -1;
		boolean already = false;

		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view == null) {
				Log.e("TEST", "View is Null! error!");
			} else {
				rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
				if (rect.contains((int) event.getX(), (int) event.getY()) && !already) {
					// Adapter position is first visible position plus child index; e.g. 8 + 2 =
					// 10. Only the first child containing the point counts.
					location = this.getFirstVisiblePosition() + i;
					view.setVisibility(View.INVISIBLE);

					already = true;
				} else if (mCurLocation != this.getFirstVisiblePosition() + i) {
					view.setVisibility(View.VISIBLE);
				}
			}
		}
		return location;
	}

	private void autoScrollCheck(DragEvent event) {
		Rect rt = new Rect();
		this.getLocalVisibleRect(rt);
		int pos1 = rt.top;
		int pos2 = this.getBottom() - this.getTop();

		// Within 150 pixels of either edge the grid scrolls; e.g. with height 800 a pointer at y =
		// 700 is 100 from the bottom and scrolls forward.
		int threshold = 150;
		int y = (int) event.getY();

		if (y < threshold)
			this.smoothScrollByOffset(pos1 - 1);
		if ((pos2 - y) < threshold)
			this.smoothScrollByOffset(pos1 + 1);
	}

	private void init(DragEvent event) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}
		mCurLocation = -1;
	}
}
