/*
 * Base dialog that removes the title, sets fullscreen flags and holds all content in one vertical
 * LinearLayout. It exposes its WindowManager.LayoutParams so subclasses can move the window. Every
 * constructor runs initDialog before any content is applied. Subclasses then call applyView,
 * change mLayoutParams, apply it with setAttributes and pick a dim amount.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class BasicDialog extends Dialog {

    /*
     * Basic view & layout configure
     */
    protected LinearLayout mDialogView = null;
    /**
     * Read from the window in initDialog with x and y set to 0. Subclasses here change it and then
     * call setAttributes.
     */
    protected WindowManager.LayoutParams mLayoutParams = null;

    public BasicDialog(Context context) {
        super(context);
        initDialog(context);
    }

    public BasicDialog(Context context, int viewId) {
        super(context);
        initDialog(context);
        applyView(View.inflate(context, viewId, null));
    }

    public BasicDialog(Context context, View view) {
        super(context);
        initDialog(context);
        applyView(view);
    }

    /**
     * Adds view as another child of the vertical container, so repeated calls stack views top to
     * bottom. The container is set as content again on each call.
     */
    public void applyView(View view) {
        if (mDialogView != null) {
            mDialogView.addView(view);
            setContentView(mDialogView);
        }
    }

    public void applyDimBehind() {
        applyDimBehind((float) 0.6);
    }

    public void applyDimBehind(float dimAmount) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = dimAmount;
        // flags is assigned, not combined, so FLAG_DIM_BEHIND becomes the only flag in these
        // attributes. A ColorDrawable of 0 is transparent, which leaves only the dim visible
        // around the content.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setAttributes(lp);
    }
    
    public DisplayMetrics getDisplaySize(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        return displayMetrics;
    }

    private void initDialog(Context context) {
        mDialogView = new LinearLayout(context);
        mDialogView.setOrientation(LinearLayout.VERTICAL);
        mDialogView.setLayoutParams(new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

        mLayoutParams = getWindow().getAttributes();
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        
        getWindow().setAttributes(mLayoutParams);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Requested before any applyView reaches setContentView, because Android accepts window
        // features only before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }
}
