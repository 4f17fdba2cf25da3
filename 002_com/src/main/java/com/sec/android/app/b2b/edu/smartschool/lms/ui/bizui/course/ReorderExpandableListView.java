/*
 * ExpandableListView whose rows can be reordered by dragging over it. On each drag-location event
 * it finds the row under the finger and hides it as a placeholder; when the hovered row changes,
 * it reports the old and new positions to the DragCallbackListener. Near the top or bottom edge it
 * scrolls. Reported positions are list positions minus mPosOffset, the header count. On drop or
 * drag end, every child is shown again and the tracked row is reset.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.ExpandableListView;

public class ReorderExpandableListView extends ExpandableListView {
    /**
     * -1 means no row has been hovered yet in the current drag.
     */
    private int mCurLocation = -1;

    private CourseDetailInterfaceManager.DragCallbackListener mCallbackListener = null;
    /**
     * Goes up by one for each header added through addHeaderView.
     */
    private int mPosOffset = 0;

    public ReorderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be set before a drag crosses from one row to another, because doSwapData calls the
     * listener whenever the hovered row changes.
     */
    public void setDragCallbackListener(CourseDetailInterfaceManager.DragCallbackListener callbackListener) {
        mCallbackListener = callbackListener;
    }

    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
        mPosOffset++;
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
        }

        // Returning true for every event keeps this view receiving the rest of the drag.
        return true;
    }

    private void doSwapData(DragEvent event) {
        int location = findView(event);

        // Only positions strictly inside (mPosOffset, count - mPosOffset) are used; with one
        // header and a count of 10, that is 2 through 8. The first accepted position is only
        // recorded. A later move from 3 to 4 calls onDroped(2, 3).
        if (location > mPosOffset && location < getAdapter().getCount() - mPosOffset) {
            if (mCurLocation != -1 && mCurLocation != location) {
                mCallbackListener.onDroped(mCurLocation - mPosOffset, location - mPosOffset);
            }

            mCurLocation = location;
        }
    }

    private int findView(DragEvent event) {
        // If no child is under the finger, the header position is returned, which doSwapData then
        // rejects.
        int position = mPosOffset; // default is header view
        boolean isAlreadyHasView = false;

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);

            if (childView != null) {
                Rect childRect =
                        new Rect(childView.getLeft(), childView.getTop(), childView.getRight(),
                                childView.getBottom());

                // hovering
                if (childRect.contains((int) event.getX(), (int) event.getY()) && !isAlreadyHasView) {
                    position = getFirstVisiblePosition() + i;
                    if (position > mPosOffset) {
                        childView.setVisibility(View.INVISIBLE);
                        isAlreadyHasView = true;
                    }
                } else {
                    if (mCurLocation != getFirstVisiblePosition() + i) {
                        childView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                Log.e("TEST", "View is Null! error!");
            }
        }

        return position;
    }

    private void autoScrollCheck(DragEvent event) {
        Rect visibleRect = new Rect();
        getLocalVisibleRect(visibleRect);
        int top = visibleRect.top;
        // This is the view's height, so the edge test below works in the same local coordinates as
        // event.getY().
        int bottom = this.getBottom() - this.getTop();
        int threshold = 150;
        int y = (int) event.getY();

        // Within 150 px of either edge the list scrolls by an offset of top - 1 or top + 1; when
        // the list's top is fully visible, top is 0, so it moves one item up or down.
        if (y < threshold)
            smoothScrollByOffset(top - 1);
        if (bottom - y < threshold)
            smoothScrollByOffset(top + 1);
    }

    private void init(DragEvent event) {
        for (int i = 0; i < this.getChildCount(); i++) {
            View childView = getChildAt(i);

            if (childView != null) {
                childView.setVisibility(View.VISIBLE);
            }
        }

        // Clearing the tracked row makes the next drag start fresh instead of reporting a move
        // from the last row.
        mCurLocation = -1;
    }
}
