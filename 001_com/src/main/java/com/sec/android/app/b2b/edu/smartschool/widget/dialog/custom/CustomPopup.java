package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;

/**
 * Base view for popups. A subclass inflates its layout into mMain, attaches it with one of the
 * addView variants, and reports the outcome through clearView (dismiss) or clearViewWithNewValue
 * (update). If the listener is null, both reporting calls do nothing.
 */
public abstract class CustomPopup extends LinearLayout {

	private Context mContext;
	protected String mEditString;
	protected EditText mEdit;
	protected View mMain;
	protected Button mCancel;
	protected Button mOK;

	private IDialogDismissRequestListener mListener;
	
	/**
	 * Holds the display read by the most recent addViewAsMatchParent or changeLayout call.
	 */
	Display display;
	
	public CustomPopup(Context context, IDialogDismissRequestListener listener) {
		super(context);
		mContext = context;
		mListener = listener;
	}

	/**
	 * Call this before addView, addViewAsMatchParent or changeLayout, since all three use mMain.
	 */
	protected void inflateDialogView(int layoutId) {
		mMain = View.inflate(mContext, layoutId, null);
	}

	/**
	 * mMain can be attached only once. A second call throws IllegalStateException because the view
	 * already has a parent.
	 */
	protected void addView() {
		addView(mMain);
	}

	protected abstract void clearDialogView();

	protected void clearView() {
		if (mListener != null) {
			mListener.requestDismiss();
		}
	}
	
	/**
	 * Because this takes varargs, callers can pass an existing String array unchanged, as
	 * AddFavoritesURL does, or list separate strings.
	 */
	protected void clearViewWithNewValue(String... newValue) {
		if (mListener != null) {
			mListener.requestUpdate(newValue);
		}
	}
	
	/**
	 * Sizes mMain to the full default display, in pixels, as measured at call time.
	 */
	protected void addViewAsMatchParent() {
		display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		LinearLayout.LayoutParams params = new LayoutParams(w, h);
		addView(mMain, params);
	}
	
	/**
	 * Repeats that measurement for an mMain that is already attached, so it takes on the display's
	 * current width and height.
	 */
	protected void changeLayout() {
		display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		LinearLayout.LayoutParams params = new LayoutParams(w, h);
		mMain.setLayoutParams(params);
	}
}
