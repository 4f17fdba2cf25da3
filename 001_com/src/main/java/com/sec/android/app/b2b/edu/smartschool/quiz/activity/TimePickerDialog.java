/*
 * Shows a 24-hour time picker, preset to 00:00, inside a DialogBox window. onCreateDialog inflates
 * the timepick layout, wires its widgets through initWidgetResource, shows the dialog and returns
 * it. Save passes the picked hour and minute to the listener given to settimePickerDialogListener,
 * if one is set, and then dismisses. Cancel only dismisses, so no result is reported.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.sec.android.app.b2b.edu.smartschool.R;

public class TimePickerDialog extends DialogFragment{
	
	private static TimePickerDialog sInstance = null;
	public Button saveButton;
	public Button cancelButton;
	private TimePicker tp;
	/**
	 * Read when save is clicked, not when the dialog is built, so a listener set after showing is
	 * still used.
	 */
	private ITimePickerDialogResultListener dialogResultListener;
	
	public void settimePickerDialogListener(
			ITimePickerDialogResultListener dialogResultListener) {
		this.dialogResultListener = dialogResultListener;
		
	}
	
	public interface ITimePickerDialogResultListener {
		public void timePickerDialogResult(int hour, int min);
	}

	/**
	 * Returns a new instance on each call, with a new empty Bundle as arguments.
	 */
	public static TimePickerDialog newInstance() {
		
		TimePickerDialog dialog = new TimePickerDialog();
		Bundle args = new Bundle();
		dialog.setArguments(args);
		return dialog;
	
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View createPickerView = getActivity().getLayoutInflater().inflate(
				R.layout.timepick, null);
		
		// The view is handed to DialogBox before initWidgetResource runs, so the widgets are wired
		// on the same view instance the dialog displays.
		DialogBox createPollDialog = new DialogBox(getActivity(),
				createPickerView);

		initWidgetResource(createPickerView);
    	createPollDialog.getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Touches outside do not close the dialog, so the buttons are the intended way out.
		createPollDialog.setCanceledOnTouchOutside(false);
		createPollDialog.show();

		return createPollDialog;
	}
	
	public View initWidgetResource(View createPickerView) {
		tp = (TimePicker) createPickerView.findViewById(R.id.mytime);
		// With the 24-hour view, getCurrentHour later yields 0 to 23 with no AM/PM to combine.
		tp.setIs24HourView(true);
		// The picker is reset to 0:00 every time the dialog is created.
		tp.setCurrentHour(0);
		tp.setCurrentMinute(0);

		this.saveButton = (Button) createPickerView.findViewById(R.id.create_poll_save_button);
		this.saveButton
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						
						if (dialogResultListener != null) {
							// The Integer values from the picker are unboxed into the callback's
							// int parameters.
							dialogResultListener.timePickerDialogResult(tp.getCurrentHour(), tp.getCurrentMinute());
						}
						// Dismissal happens whether or not a listener received the result.
						dismiss();
					}
				});

		this.cancelButton = (Button) createPickerView.findViewById(R.id.create_poll_cancel_button);
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
						dismiss();

					}
				
				
			});

			return createPickerView;
		}
	}
