// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.pen.SpenPenInfo;
import com.samsung.android.sdk.pen.pen.SpenPenManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pen settings panel: a button for each pen, colours and a size bar. The pen chosen goes to the
 * canvas view; savePreferences keeps it for the next panel.
 */
public class SpenSettingPenLayout extends SpenSettingLayout {
	private static final String PREFS = "spen_setting_pen";

	private SpenSettingPenInfo mInfo = new SpenSettingPenInfo();
	private final List<SpenPenInfo> mPens;
	private final ArrayList<SpenSettingPenInfo> mPenInfoList = new ArrayList<SpenSettingPenInfo>();
	private final LinearLayout mPenRow;
	private final SeekBar mSizeBar;
	private int mColorPickerX, mColorPickerY;

	public SpenSettingPenLayout(Context context, String customImagePath, ViewGroup canvasLayout) {
		this(context, customImagePath, canvasLayout, 1f);
	}

	public SpenSettingPenLayout(Context context, String customImagePath, ViewGroup canvasLayout, float ratio) {
		super(context, customImagePath, canvasLayout);
		mPens = new SpenPenManager(context).getPenInfoList();
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.contains("name")) {
			mInfo.name = prefs.getString("name", mInfo.name);
			mInfo.color = prefs.getInt("color", mInfo.color);
			mInfo.size = prefs.getFloat("size", mInfo.size);
		}
		mPenRow = addRow();
		addColorRow(new ValueListener() {
			@Override
			public void onValue(int value) {
				mInfo.color = value;
				apply();
			}
		});
		mSizeBar = addSeekBar(72, new ValueListener() {
			@Override
			public void onValue(int value) {
				mInfo.size = value;
				apply();
			}
		});
		showPens();
	}

	private void showPens() {
		mPenRow.removeAllViews();
		for (final SpenPenInfo pen : mPens) {
			Button button = addButton(mPenRow, pen.name, new OnClickListener() {
				@Override
				public void onClick(View v) {
					SpenSettingPenInfo chosen = null;
					for (SpenSettingPenInfo info : mPenInfoList) {
						if (pen.className.equals(info.name)) {
							chosen = new SpenSettingPenInfo(info);
						}
					}
					if (chosen == null) {
						chosen = new SpenSettingPenInfo(mInfo);
						chosen.name = pen.className;
					}
					mInfo = chosen;
					apply();
				}
			});
			mark(button, pen.className.equals(mInfo.name));
		}
		mSizeBar.setProgress((int) mInfo.size);
	}

	private void apply() {
		showPens();
		if (mCanvasView != null) {
			mCanvasView.setPenSettingInfo(mInfo);
		}
	}

	/**
	 * Sets the pen shown; a canvas view set on the panel takes it too.
	 */
	public void setInfo(SpenSettingPenInfo info) {
		if (info != null) {
			mInfo = info;
			apply();
		}
	}

	public SpenSettingPenInfo getInfo() {
		return mInfo;
	}

	/**
	 * Takes the pen at index off the panel.
	 */
	public void removePen(int index) {
		if (index >= 0 && index < mPens.size()) {
			mPens.remove(index);
			showPens();
		}
	}

	/**
	 * Sets the last settings of each pen, taken up when that pen is chosen.
	 */
	public void setPenInfoList(ArrayList<SpenSettingPenInfo> list) {
		mPenInfoList.clear();
		if (list != null) {
			mPenInfoList.addAll(list);
		}
	}

	public void setColorPickerPosition(int x, int y) {
		mColorPickerX = x;
		mColorPickerY = y;
	}

	public void savePreferences() {
		getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("name", mInfo.name)
				.putInt("color", mInfo.color).putFloat("size", mInfo.size).apply();
	}
}
