/*
 * A ScrollView whose scrolling can be switched off and which reports each change of vertical
 * offset to one optional listener. While mScrollable is false, the view neither takes a new
 * gesture nor intercepts touches from its children, so content inside stays interactive.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

class SpenScrollView extends ScrollView {

    interface scrollChangedListener {
        public void scrollChanged(int y);
    }

    private scrollChangedListener onScrollChangedListener;
    private boolean mScrollable = true;

    public SpenScrollView(Context context) {
        super(context);
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            // Only the new vertical offset is passed on; the horizontal and old offsets are
            // dropped.
            onScrollChangedListener.scrollChanged(t);
        }
    }

    public void setOnScrollChangedListener(scrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    public void setScrollingEnabled(boolean enabled) {
        // Takes effect at the next touch; a gesture already being scrolled keeps getting its move
        // and up events through the default branch.
        mScrollable = enabled;
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isTouch = false;

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A touch only starts scrolling while scrolling is enabled
            if (mScrollable) {
                isTouch = super.onTouchEvent(ev);
            }

            // When disabled, false is returned for the down event, so under Android's touch
            // dispatch the rest of that gesture is not delivered to this view.
            break;
        case MotionEvent.ACTION_UP:
            isTouch = super.onTouchEvent(ev);
            break;
        default:
            isTouch = super.onTouchEvent(ev);
            break;
        }

        return isTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mScrollable)
            return false;

        return super.onInterceptTouchEvent(ev);
    }
}
