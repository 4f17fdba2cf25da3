/*
 * An activity shown as a dialog proposes a name for a copy of a file and refuses any name that
 * already exists as a local file. It returns the chosen name together with the original name and
 * the "moduleId" and "fragmentId" extras it was started with. The edit box holds only the base
 * name; the extension passed in is added back when the user confirms.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;

import java.io.File;

public class FileRenameDialog extends BaseActivity implements View.OnClickListener
{
	Context mContext = null;

	private Button txtDone, txtCancel = null;
	private EditText editFileRename = null;
	private String fileExtension = null;
	private String fullFileName = null;
	private String fragmentId = null;
	private String moduleId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.lms_file_rename_daialog);

		// 다른 화면 터치시에도 activity가 죽지 않도록 설정함
		setFinishOnTouchOutside(false);

		mContext = this;

		findLayout();

		setData();

		setEventHandler();
	}

	private void findLayout()
	{
		txtDone = (Button) findViewById(R.id.lms_file_rename_txt_done);
		txtCancel = (Button) findViewById(R.id.lms_file_rename_txt_cancel);

		editFileRename = (EditText) findViewById(R.id.lms_file_rename_edit);
	}

	private void setData()
	{
		Intent intent = this.getIntent();

		fileExtension = intent.getStringExtra("extension");
		fullFileName = intent.getStringExtra("fileName");
		fragmentId = intent.getStringExtra("fragmentId");
		moduleId = intent.getStringExtra("moduleId");
		
		if(fullFileName != null)
		{
			// Splits only at the last dot that has at least one non-dot character after it. For
			// example "report.v2.pdf" becomes ["report.v2", "pdf"], while "notes" or "notes."
			// stays whole in element 0.
			String[] splitFileName = fullFileName.split("\\.(?=[^\\.]+$)");
			
			// For example, "report.v2.pdf" gives "report.v2_" followed by the localized copy word;
			// the extension is left out of the edit box.
			String suggestedNewName = splitFileName[0] + "_" + getResources().getString(R.string.contents_edit_mode_copy);
			
			editFileRename.setText(suggestedNewName);
		}
		
		editFileRename.setFocusable(true);
		editFileRename.requestFocus();
	}

	private void setEventHandler()
	{
		txtDone.setOnClickListener(this);
		txtCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.lms_file_rename_txt_done:
			{
				// An empty extension adds nothing. Otherwise, for example, "report_copy" plus
				// "pdf" gives "report_copy.pdf".
				String fileNameToRename = editFileRename.getText().toString()
								+ (fileExtension.isEmpty() ? "" : "." + fileExtension);

				//Check whether the file already exists locally
				if(checkLocalExistFile(fileNameToRename))
				{
					String errorCode = fileNameToRename + " " + getResources().getString(R.string.dialog_error_file_is_exist);
					ErrorDialog.showErrorDlg(mContext, errorCode);
					
				} else {

					// The original full name and the two ids travel back with the new name so the
					// caller can tell which item to rename.
					Intent i = new Intent();
					i.putExtra("result", fileNameToRename);
					i.putExtra("currentFileName", fullFileName);
					i.putExtra("moduleId", moduleId);
					i.putExtra("fragmentId", fragmentId);
					setResult(RESULT_OK, i);
					finish();
					
				}
			}
			break;
			
			case R.id.lms_file_rename_txt_cancel:
				// Cancel returns no data intent.
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}
	
	private boolean checkLocalExistFile(String fileName) {

		File file = FileManager.getLocalFileLocation("", fileName);
		
		// Only this local path is checked.
		return file.exists();

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// The new EditText is filled again by setData, so a rotation replaces any typed name with
		// the suggested one.
		setContentView(R.layout.lms_file_rename_daialog);

		// 다른 화면 터치시에도 activity가 죽지 않도록 설정함
		setFinishOnTouchOutside(false);

		mContext = this;

		findLayout();

		setData();

		setEventHandler();
	}
}
