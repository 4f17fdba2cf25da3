/*
 * A title-less, full-screen dialog with a transparent window background that shows whatever view
 * the caller passes in.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

public class DialogBox extends Dialog {

	public final static int THUMB_DETAILS = 0;
	public final static int LAUNCH_URL = 1;
	public final static int LOCK_SENTENCE = 2;

	public DialogBox(Context context, View view) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		// The no-title feature must be requested before setContentView on the next line, because
		// Android rejects window features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
	}
}
