/*
 * Builds a small popup in code where the user picks a screen share quality on a three-step seek
 * bar. The constructor parses and clamps the stored value into mQuality, and the seek bar listener
 * keeps mQuality in step with the bar. OK passes mQuality back as a decimal string through
 * clearViewWithNewValue, while Cancel closes without a value.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.imsutils.MLog;

/**
 * Screen share quality popup. initValue[0] is the stored quality as a decimal string; OK hands the
 * chosen quality back as {"n"} through clearViewWithNewValue, and Cancel just closes.
 */
class ScreenQualityDialogView extends CustomPopup {

	/** Qualities run from 0 (lowest) to MAX_QUALITY (highest). */
	static final int MAX_QUALITY = 2;

	private Context mContext;
	private SeekBar mSeekBar;
	private TextView mValueText;
	/**
	 * Current choice, always within 0..MAX_QUALITY once the constructor has run; read by OK and by
	 * the value label.
	 */
	private int mQuality = 0;

	public ScreenQualityDialogView(Context context, String[] initValue, IDialogDismissRequestListener listener) {
		super(context, listener);
		mContext = context;
		// A null or empty array leaves the default 0, and an unparsable string is logged and also
		// leaves 0.
		if (initValue != null && initValue.length > 0) {
			try {
				mQuality = Integer.parseInt(initValue[0]);
			} catch (NumberFormatException e) {
				MLog.e("ScreenQualityDialogView", e);
			}
		}
		// Clamps into the seek bar's range, e.g. "5" becomes 2 and "-1" becomes 0.
		if (mQuality < 0) {
			mQuality = 0;
		} else if (mQuality > MAX_QUALITY) {
			mQuality = MAX_QUALITY;
		}
		makeDialog();
	}

	private void makeDialog() {
		int padding = DisplayUtil.ToPixel.dp(20);

		LinearLayout main = new LinearLayout(mContext);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setBackgroundColor(Color.WHITE);
		main.setPadding(padding, padding, padding, padding);
		main.setMinimumWidth(DisplayUtil.ToPixel.dp(400));

		TextView title = new TextView(mContext);
		title.setText(R.string.i_dialog_screen_setting_title);
		title.setTextColor(Color.BLACK);
		title.setTextSize(20);
		main.addView(title);

		TextView guide = new TextView(mContext);
		guide.setText(R.string.i_dialog_screen_quality_setting_guide_text);
		guide.setTextColor(Color.DKGRAY);
		guide.setPadding(0, padding / 2, 0, padding / 2);
		main.addView(guide);

		mValueText = new TextView(mContext);
		mValueText.setGravity(Gravity.CENTER_HORIZONTAL);
		mValueText.setTextColor(Color.BLACK);
		main.addView(mValueText);

		mSeekBar = new SeekBar(mContext);
		mSeekBar.setMax(MAX_QUALITY);
		// Set before the listener is attached, so this does not reach onProgressChanged; the label
		// is filled by the explicit updateValueText call after the bar is added.
		mSeekBar.setProgress(mQuality);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs for user drags and programmatic changes alike, so mQuality always matches
				// what the bar shows.
				mQuality = progress;
				updateValueText();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		main.addView(mSeekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		updateValueText();

		LinearLayout buttons = new LinearLayout(mContext);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.END);

		mCancel = new Button(mContext);
		mCancel.setText(android.R.string.cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearDialogView();
			}
		});
		buttons.addView(mCancel);

		mOK = new Button(mContext);
		mOK.setText(android.R.string.ok);
		mOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the 0-based value, not the 1-based label, e.g. the label "2 / 3" sends
				// "1".
				clearViewWithNewValue(String.valueOf(mQuality));
			}
		});
		buttons.addView(mOK);
		main.addView(buttons);

		mMain = main;
		addView();
	}

	private void updateValueText() {
		// Shows the value 1-based out of MAX_QUALITY + 1, e.g. quality 0 reads "1 / 3".
		mValueText.setText((mQuality + 1) + " / " + (MAX_QUALITY + 1));
	}

	@Override
	protected void clearDialogView() {
		clearView();
	}
}
