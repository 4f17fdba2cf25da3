// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.samsung.android.sdk.pen.SpenSettingViewInterface;

/**
 * What the setting layouts share: a small panel, hidden at first, that holds a settings object,
 * shows controls for it and pushes changes to the canvas view set on it.
 */
abstract class SpenSettingLayout extends LinearLayout {
	static final int[] COLORS = { 0xFF000000, 0xFF808080, 0xFFFFFFFF, 0xFFE53935, 0xFFFF9800, 0xFFFFEB3B,
			0xFF43A047, 0xFF00ACC1, 0xFF1E88E5, 0xFF3949AB, 0xFF8E24AA, 0xFF6D4C41 };

	interface ValueListener {
		void onValue(int value);
	}

	SpenSettingViewInterface mCanvasView;
	final ViewGroup mCanvasLayout;
	private int mViewMode = 0;

	/**
	 * customImagePath is ignored in this stub, which shows plain buttons, while the SDK loads the
	 * panel's images from that path.
	 */
	SpenSettingLayout(Context context, String customImagePath, ViewGroup canvasLayout) {
		super(context);
		mCanvasLayout = canvasLayout;
		setOrientation(VERTICAL);
		setBackgroundColor(0xF0F4F4F4);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		setVisibility(View.GONE);
	}

	public void setCanvasView(SpenSettingViewInterface canvasView) {
		mCanvasView = canvasView;
	}

	/**
	 * The mode is only stored in this stub, so the panel looks the same in every mode, while in
	 * the SDK the mode changes which parts of the panel are shown.
	 */
	public void setViewMode(int viewMode) {
		mViewMode = viewMode;
	}

	public int getViewMode() {
		return mViewMode;
	}

	/**
	 * Places the panel at (x, y) in its parent.
	 */
	public void setPosition(int x, int y) {
		setX(x);
		setY(y);
	}

	public void close() {
		mCanvasView = null;
		removeAllViews();
	}

	LinearLayout addRow() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	Button addButton(ViewGroup row, String label, OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(label);
		button.setOnClickListener(listener);
		row.addView(button);
		return button;
	}

	void addColorRow(final ValueListener listener) {
		LinearLayout row = addRow();
		int side = (int) (28 * getResources().getDisplayMetrics().density);
		for (final int color : COLORS) {
			View swatch = new View(getContext());
			swatch.setBackgroundColor(color);
			swatch.setContentDescription(String.format("#%06X", color & 0xFFFFFF));
			swatch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onValue(color);
				}
			});
			LayoutParams lp = new LayoutParams(side, side);
			lp.setMargins(2, 2, 2, 2);
			row.addView(swatch, lp);
		}
	}

	SeekBar addSeekBar(int max, final ValueListener listener) {
		SeekBar bar = new SeekBar(getContext());
		bar.setMax(max);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					listener.onValue(Math.max(1, progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return bar;
	}

	static void mark(Button button, boolean selected) {
		button.setSelected(selected);
		button.setTextColor(selected ? Color.BLUE : Color.BLACK);
	}
}
