/*
 * Keeps one shared ProgressDialog behind a singleton created on first use. showProgressDlg builds
 * the dialog only when none exists, then shows it and can swap in an inflated layout.
 * hideProgressDlg dismisses the dialog and drops it, so the next show builds a fresh one.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ProgressDialogUtil {

	private static ProgressDialogUtil mInstance = null;
	private ProgressDialog dlg = null;

	public static ProgressDialogUtil getInstnace() {
		if (mInstance == null) {
			mInstance = new ProgressDialogUtil();
		}
		return mInstance;
	}

	public void showProgressDlg(Context con, boolean iscancelable, String msg,
			int id, int txtid) {
		try {
			// An existing dialog is reused as is, so later calls change neither its cancelable
			// flag nor its message until hideProgressDlg has run.
			if (dlg == null) {
				dlg = new ProgressDialog(con, 3);
				dlg.setCancelable(iscancelable);
				dlg.setIndeterminate(true);
				if (msg != null)
					dlg.setMessage(msg);
			}
			dlg.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Optional custom layout whose title view shows the message
		if (id != 0) {
			LayoutInflater inflate = LayoutInflater.from(con);
			View v = inflate.inflate(id, null);
			TextView txt = (TextView) v.findViewById(txtid);
			// txt must exist in the inflated layout under txtid, or setText fails.
			if (msg != null)
				txt.setText(msg);

			dlg.setContentView(v);
		}
	}

	public void hideProgressDlg() {
		try {
			if (dlg != null) {
				dlg.dismiss();
				// Cleared so that the next showProgressDlg call creates a new dialog with fresh
				// settings.
				dlg = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
