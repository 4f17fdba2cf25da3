/*
 * An activity shown as a dialog displays the name of a file, taken from the "fileName" extra. It
 * offers to run the file, save and run it, or cancel. The choice goes back to the caller as the
 * "result" string. The layout is built the same way at creation and after a configuration change.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;

public class FiledownloadDialog  extends BaseActivity implements View.OnClickListener
{
	Context mContext = null;

	private TextView txtFileName = null;
	private Button btnRun = null;
	private Button btnSaveRun = null;
	private Button btnCancel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.lms_file_download_dialog);

		// 다른 화면 터치시에도 activity가 죽지 않도록 설정함
		setFinishOnTouchOutside(false);

		// Views must be found before setData and setEventHandler use them.
		findLayout();

		setData();

		setEventHandler();
	}

	private void findLayout()
	{
		txtFileName = (TextView) findViewById(R.id.lms_file_download_dialog_name);
		btnRun = (Button) findViewById(R.id.lms_file_download_dialog_run);
		btnSaveRun = (Button) findViewById(R.id.lms_file_download_dialog_saverun);
		btnCancel = (Button) findViewById(R.id.lms_file_download_dialog_cancel);
	}

	private void setData()
	{
		String strFileName = getIntent().getStringExtra("fileName");
		// Without the extra, the text view keeps whatever text the layout gives it.
		if (strFileName != null)
		{
			txtFileName.setText(strFileName);
		}
	}

	private void setEventHandler()
	{
		btnRun.setOnClickListener(this);
		btnSaveRun.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.lms_file_download_dialog_run:
				{
					Intent i = new Intent();					
					// Both non-cancel buttons return RESULT_OK; the "result" string, "run" or
					// "saverun", tells them apart.
					i.putExtra("result", "run");
					setResult(RESULT_OK, i);
					finish();
				}
				break;
				
			case R.id.lms_file_download_dialog_saverun:
				{
					Intent i = new Intent();					
					i.putExtra("result", "saverun");
					setResult(RESULT_OK, i);
					finish();
				}
				break;

			case R.id.lms_file_download_dialog_cancel:
				// Cancel returns RESULT_CANCELED with no data intent.
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// After re-inflation, the name and the listeners are set again on the new views.
		setContentView(R.layout.lms_file_download_dialog);

		// 다른 화면 터치시에도 activity가 죽지 않도록 설정함
		setFinishOnTouchOutside(false);

		findLayout();

		setData();

		setEventHandler();
	}
}
