/*
 * An activity shown as a dialog asks what to do with a file whose name arrives in the "fileName"
 * extra: overwrite it, save it under another name, or cancel. The answer goes back to the starting
 * activity through setResult. onCreate and onConfigurationChanged run the same steps: inflate the
 * layout, bind the views, read the intent extras, then attach the listener. The "id" extra is sent
 * back unchanged in every result, so the caller can match the answer to its request.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog;

import android.app.Activity;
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

public class FileCheckDialog extends BaseActivity implements View.OnClickListener
{
	Context mContext = null;

	private TextView txtTitle = null;
	private Button btnOverWrite = null;
	private Button btnSaveAs = null;
	private Button btnCancel = null;
	
	/**
	 * Stays -1 when the intent has no "id" extra, and that -1 is then returned in every result.
	 */
	private int id = -1;
	
	private String fileName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Colour 0 is fully transparent, so only the shape drawn by the dialog layout shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.lms_file_check_dialog);

		// 다른 화면 터치시에도 activity가 죽지 않도록 설정함
		setFinishOnTouchOutside(false);
		
		mContext = this;

		// Must run before setData, which writes into txtTitle.
		findLayout();

		setData();

		setEventHandler();
	}

	private void findLayout()
	{
		txtTitle = (TextView) findViewById(R.id.lms_file_check_dialog_title);
		btnOverWrite = (Button) findViewById(R.id.lms_file_check_dialog_overwrite);
		btnSaveAs = (Button) findViewById(R.id.lms_file_check_dialog_saveas);
		btnCancel = (Button) findViewById(R.id.lms_file_check_dialog_cancel);
	}

	private void setData()
	{
		Intent intent = this.getIntent();
		
		fileName = intent.getStringExtra("fileName");
		id = intent.getIntExtra("id", -1);
		
		txtTitle.setText(fileName);
		setTitle(fileName);
	}

	private void setEventHandler()
	{
		btnOverWrite.setOnClickListener(this);
		btnSaveAs.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.lms_file_check_dialog_overwrite:
				{
					Intent i = new Intent();
					// Both choices return RESULT_OK; the caller tells them apart by the "result"
					// string, "overwrite" or "saveas".
					i.putExtra("result", "overwrite");
					i.putExtra("id", id);								
					setResult(Activity.RESULT_OK, i);
					finish();
				}
				break;
				
			case R.id.lms_file_check_dialog_saveas:
				{
					Intent i = new Intent();
					i.putExtra("result", "saveas");
					i.putExtra("id", id);								
					setResult(Activity.RESULT_OK, i);
					finish();
				}
				break;

			case R.id.lms_file_check_dialog_cancel:
				// Cancel returns RESULT_CANCELED with the id but no "result" extra.
				Intent i = new Intent();					
				i.putExtra("id", id);								
				setResult(Activity.RESULT_CANCELED, i);
				finish();
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Re-inflating creates new views, so the title and the listeners must be bound again;
		// setData re-reads the same intent.
		setContentView(R.layout.lms_file_check_dialog);

		// 다른 화면 터치시에도 activity가 죽지 않도록 설정함
		setFinishOnTouchOutside(false);
		
		mContext = this;

		findLayout();

		setData();

		setEventHandler();
	}
}
