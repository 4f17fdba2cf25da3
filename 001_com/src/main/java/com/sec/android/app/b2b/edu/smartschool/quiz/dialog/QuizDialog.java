/*
 * Wraps a caller-built view in a dialog whose window is full-screen, untitled and transparent, so
 * only the view's own drawing shows.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class QuizDialog extends Dialog  {

	public static final int THUMB_DETAILS   = 0x00;
	public static final int LAUNCH_URL      = 0x01;
	public static final int LOCK_SENTENCE	= 0x02;
	 
	public QuizDialog(Context context,View createquizview) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before content is set, so this call has to stay ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(createquizview);
		
	}
 

}
