/*
 * Drag shadow that draws the dragged view at its own size and places the finger at a point the
 * caller supplies. Without a view or a point, it falls back to the default metrics of
 * View.DragShadowBuilder.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.graphics.Point;
import android.view.View;

public class CustomDragShadowBuilder extends View.DragShadowBuilder
{
    private Point mTouchPoint = null;

    public CustomDragShadowBuilder(View childview, Point touchPoint) {
        super(childview);
        mTouchPoint = touchPoint;
    }

    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
        View v = getView();

        if (v != null) {
            if (mTouchPoint != null) {
                shadowSize.set(v.getWidth(), v.getHeight());
                // The point is in the view's own coordinates, e.g. (20, 10) keeps the finger 20 px
                // from the shadow's left edge and 10 px from its top.
                shadowTouchPoint.set(mTouchPoint.x, mTouchPoint.y);
            } else {
                super.onProvideShadowMetrics(shadowSize, shadowTouchPoint);
            }
        } else {
            super.onProvideShadowMetrics(shadowSize, shadowTouchPoint);
        }
    }

}
