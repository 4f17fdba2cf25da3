/*
 * Shows a confirmation dialog that names a file about to be overwritten, and reports the user's
 * choice to a listener. A caller takes the shared instance from getInstance and passes the
 * listener and file name through setInit before the dialog is shown, because onCreateDialog reads
 * those fields to build its view inside an LMSDialog. Each button dismisses the dialog and then
 * reports a status code, 0 for cancel and 1 for OK.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;

public class OverwriteDialog extends DialogFragment {

	private static OverwriteDialog mInstance = null;
	private Button mCancel = null;
	private Button mDone = null;
	private TextView mBodyText = null;
	private String mFileName = "";

	LibraryContentsInterfaceManager.IContentsOverWriteEdit mIOverWriteDialog = null;

	/**
	 * Creates one instance on the first call and returns it on every later call, so each setInit
	 * overwrites the listener and name from the previous use.
	 */
	public static OverwriteDialog getInstance() {
		if (mInstance == null) {
			mInstance = new OverwriteDialog();
		}
		return mInstance;
	}

	/**
	 * Package-private, so only classes in this package configure the dialog; a null listener is
	 * allowed and leaves both buttons reporting nothing.
	 */
	void setInit(
			LibraryContentsInterfaceManager.IContentsOverWriteEdit iOverWriteDialog,
			String fileName) {
		this.mIOverWriteDialog = iOverWriteDialog;
		Log.d("TAG", "setInit ");
		this.mFileName = fileName;
	}

	public void dismissDialog() {
		dismiss();
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View dialogview = getActivity().getLayoutInflater().inflate(
				R.layout.library_contents_overwrite_warning, null);
		LMSDialog dialog = new LMSDialog(getActivity(), dialogview);
		mBodyText = (TextView) dialogview
				.findViewById(R.id.dialog_body_title);
		mBodyText.setText(mFileName);
		mCancel = (Button) dialogview.findViewById(R.id.btnCancel);
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// The listener is checked at click time, so a dialog built without setInit still
				// closes quietly.
				if (mIOverWriteDialog != null) {
					mIOverWriteDialog.statusOverWriteDialog(0);
				}
			}
		});

		mDone = (Button) dialogview.findViewById(R.id.btnOk);
		mDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dismiss();
				if (mIOverWriteDialog != null) {
					mIOverWriteDialog.statusOverWriteDialog(1);
				}

			}
		});
		Log.d("TAG", "onCreateDialog  END");
		return dialog;
	}
}
