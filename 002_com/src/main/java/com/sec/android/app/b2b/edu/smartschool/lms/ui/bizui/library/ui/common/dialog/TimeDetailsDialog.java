/*
 * Shows the name, extension, size and last-modified time of the file at the path given to setInit,
 * and reports which button closed the dialog. A caller takes the shared instance from getInstance
 * and hands it a listener and a full path through setInit. onCreateDialog reads the file from disk
 * at that moment, formats each value through string resources, and places the results in an
 * LMSDialog. The path survives recreation through onSaveInstanceState, but the listener does not.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class TimeDetailsDialog extends DialogFragment {

	private static TimeDetailsDialog mInstance = null;
	private Button mCancel = null;
	private Button mDone = null;
	private TextView mFileNameText = null;
	private TextView mFileFormatText = null;
	private TextView mFileSizeText = null;
	private TextView mFileTimeText = null;
	private String mSelectedFileFullPath = "";

	LibraryContentsInterfaceManager.ITimeDetailsViewDialog mITimeDetailsViewDialog = null;

	/**
	 * Returns one lazily created instance, so the listener and path from setInit persist until the
	 * next setInit call replaces them.
	 */
	public static TimeDetailsDialog getInstance() {
		if (mInstance == null) {
			mInstance = new TimeDetailsDialog();
		}
		return mInstance;
	}

	/**
	 * Package-private. The path must be set before the dialog is created, since onCreateDialog
	 * reads it only once, when it builds the view.
	 */
	void setInit(
			LibraryContentsInterfaceManager.ITimeDetailsViewDialog iTimeDetailsViewDialog,
			String fullPath) {
		this.mITimeDetailsViewDialog = iTimeDetailsViewDialog;
		mSelectedFileFullPath = fullPath;
	}

	public void dismissDialog() {
		dismiss();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read back in onCreateDialog, or a recreated dialog keeps the
		// field's current value.
		outState.putString("selectedFileFullPath", mSelectedFileFullPath);
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A dialog the system recreates has not had setInit: the path comes back from the saved
		// state, and no callback is set.
		if (savedInstanceState != null) {
			mSelectedFileFullPath = savedInstanceState.getString("selectedFileFullPath", mSelectedFileFullPath);
		}
		View dialogview = getActivity().getLayoutInflater().inflate(
				R.layout.library_contents_time_details_view, null);
		LMSDialog dialog = new LMSDialog(getActivity(), dialogview);

		mFileNameText = (TextView) dialogview.findViewById(R.id.dialog_file_name);
		mFileFormatText = (TextView) dialogview.findViewById(R.id.dialog_format);
		mFileSizeText = (TextView) dialogview.findViewById(R.id.dialog_dialog_size);
		mFileTimeText = (TextView) dialogview.findViewById(R.id.dialog_modified_time);
		// The file is read at creation time, so the values shown are not refreshed while the
		// dialog stays open.
		File file = new File(mSelectedFileFullPath);
		Context context = getActivity().getApplicationContext();
		String fileName = context.getResources().getString(R.string.library_file_view_details_file_name, LocalContentsFileManager.getInstance().getFileName(file.getName()));
		mFileNameText.setText(fileName);
		String fileFormat = context.getResources().getString(R.string.library_file_view_details_file_format, LocalContentsFileManager.getInstance().getExtension(file.getName()));
		mFileFormatText.setText(fileFormat);
		// The byte count is narrowed to int before setFilezie turns it into whole kilobytes.
		String fileSize = context.getResources().getString(R.string.library_file_view_details_file_size, setFilezie((int) file.length()));
		mFileSizeText.setText(fileSize);
		String fileTime = context.getResources().getString(R.string.library_file_view_details_file_modified_time, setContentsTime(mSelectedFileFullPath));
		mFileTimeText.setText(fileTime);

		mCancel = (Button) dialogview.findViewById(R.id.btnCancel);
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// Cancel reports 0 and OK reports 1, each with the same path, after dismissing, to the
				// callback set by setInit.
				if (mITimeDetailsViewDialog != null) {
					mITimeDetailsViewDialog.statusTimeDetailsView(mSelectedFileFullPath, 0);
				}
			}
		});

		mDone = (Button) dialogview.findViewById(R.id.btnOk);
		mDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (mITimeDetailsViewDialog != null) {
					mITimeDetailsViewDialog.statusTimeDetailsView(mSelectedFileFullPath, 1);
				}
			}
		});

		return dialog;
	}

	/**
	 * Converts the file's lastModified milliseconds, 0 when the file is missing, to text using the
	 * device's default time zone. The pattern gives a two-digit year and an hour on a 12-hour
	 * clock (hh).
	 */
	private String setContentsTime(String Contentspath) {
		File contents = new File(Contentspath);
		java.sql.Date date = new java.sql.Date(contents.lastModified());

		SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd hh:mm:ss");
		return dateFormat.format(date);
	}

	/**
	 * Divides the byte count by 1024 using integer division, so any remainder is dropped. Results
	 * up to and including 1024 KB print as whole kilobytes: 5000 bytes gives 4, shown as "4KB",
	 * and anything under 1024 bytes shows "0KB". Larger results go to
	 * DisplayUtil.setFormattingDecimal with 1024 and get an "MB" suffix. For example, 3,000,000
	 * bytes gives 2929 KB, which takes the MB branch.
	 */
	private String setFilezie(int size) {
		String fileSize = "";
		int dataSize = size / 1024;
		if (dataSize > 1024) {

			if (dataSize == 0) {
				fileSize = String.format("%dByte", dataSize);
			} else {
				fileSize = String.valueOf(DisplayUtil.setFormattingDecimal(dataSize, 1024));
				fileSize+="MB";
			}

		} else {
			fileSize = String.format("%dKB", dataSize);
		}
		return fileSize;

	}

}
