/*
 * Wraps one of two content views in a basic dialog, picked by a type code: ADDAPP builds the app
 * view, ADDURL the address view.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.addappurl;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;

public class SCAddAppUrlDialog extends BasicDialog {
	public static final int ADDAPP = 1;
	public static final int ADDURL = 2;
	
	public SCAddAppUrlDialog(Context context, String[] launchedURL,  IDialogDismissRequestListener listener, int type) {
		super(context);
		// The launched addresses go only to the address view; any other type code applies no view.
		switch(type) {
		case ADDAPP :
			applyView(new AddAppDialogView(context, listener));
			break;
		case ADDURL :
			applyView(new AddUrlDialogView(context, launchedURL, listener));
			break;
		default :
			break;
		}
	}
}
