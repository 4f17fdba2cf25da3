/*
 * Wraps a caller-supplied view in a title-less, full-screen dialog whose window background is
 * transparent, so only the view's own drawing shows.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class LMSDialog extends Dialog{
	
	
	//initialisation of the widgets
	public LMSDialog(Context context, View view) {
		super(context);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Requested before setContentView because Android refuses window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
	}
	

}
