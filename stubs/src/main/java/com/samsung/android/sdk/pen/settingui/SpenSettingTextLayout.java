// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;

import java.util.HashMap;

/**
 * Text settings panel: colours, a size bar and bold, italic and underline toggles.
 */
public class SpenSettingTextLayout extends SpenSettingLayout {
	private static final String[] STYLES = { "B", "I", "U" };

	private SpenSettingTextInfo mInfo = new SpenSettingTextInfo();
	private final HashMap<String, String> mFontNames;
	private final Button[] mStyleButtons = new Button[STYLES.length];
	private final SeekBar mSizeBar;
	private int mColorPickerX, mColorPickerY;

	public SpenSettingTextLayout(Context context, String customImagePath, HashMap<String, String> fontNames,
			ViewGroup canvasLayout) {
		this(context, customImagePath, fontNames, canvasLayout, 1f);
	}

	/**
	 * The ratio argument is ignored in this stub, while the SDK scales the panel by it.
	 */
	public SpenSettingTextLayout(Context context, String customImagePath, HashMap<String, String> fontNames,
			ViewGroup canvasLayout, float ratio) {
		super(context, customImagePath, canvasLayout);
		mFontNames = fontNames == null ? new HashMap<String, String>() : fontNames;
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
		LinearLayout row = addRow();
		for (int i = 0; i < STYLES.length; i++) {
			final int bit = 1 << i;
			mStyleButtons[i] = addButton(row, STYLES[i], new OnClickListener() {
				@Override
				public void onClick(View v) {
					mInfo.style ^= bit;
					apply();
				}
			});
		}
		show();
	}

	private void show() {
		for (int i = 0; i < STYLES.length; i++) {
			mark(mStyleButtons[i], (mInfo.style & (1 << i)) != 0);
		}
		mSizeBar.setProgress((int) mInfo.size);
	}

	private void apply() {
		show();
		if (mCanvasView != null) {
			mCanvasView.setTextSettingInfo(mInfo);
		}
	}

	public void setInfo(SpenSettingTextInfo info) {
		if (info != null) {
			mInfo = info;
			apply();
		}
	}

	public SpenSettingTextInfo getInfo() {
		return mInfo;
	}

	/**
	 * The position is only stored in this stub, which has no colour picker window, while the SDK
	 * places its colour picker there.
	 */
	public void setColorPickerPosition(int x, int y) {
		mColorPickerX = x;
		mColorPickerY = y;
	}
}
