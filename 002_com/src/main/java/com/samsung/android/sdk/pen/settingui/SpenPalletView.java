/*
 * A LinearLayout that, on each layout pass, lets the base class place its children first and then
 * hands the same bounds to one optional listener, so the callback sees final child positions.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.widget.LinearLayout;

class SpenPalletView extends LinearLayout {

    interface onLayoutListner {
        public void onLayout(boolean changed, int l, int t, int r, int b);
    }

    private onLayoutListner mPalletViewOnLayoutListner = null;

    public SpenPalletView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (mPalletViewOnLayoutListner != null) {
            mPalletViewOnLayoutListner.onLayout(changed, l, t, r, b);
        }
    }

    public void setOnLayoutListener(onLayoutListner listner) {
        // Replaces any earlier listener; null turns the callback off.
        mPalletViewOnLayoutListner = listner;
    }
}
