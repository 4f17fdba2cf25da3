// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;

/**
 * Eraser settings panel: the eraser types, a size bar and a button that clears the page through
 * the event listener.
 */
public class SpenSettingEraserLayout extends SpenSettingLayout {
	public interface EventListener {
		public void onClearAll();
	}

	private SpenSettingEraserInfo mInfo = new SpenSettingEraserInfo();
	private SpenSettingEraserInfo[] mInfoList = new SpenSettingEraserInfo[0];
	private EventListener mListener;
	private final LinearLayout mTypeRow;
	private final SeekBar mSizeBar;

	public SpenSettingEraserLayout(Context context, String customImagePath, ViewGroup canvasLayout) {
		this(context, customImagePath, canvasLayout, 1f);
	}

	/**
	 * The ratio argument is ignored in this stub, so the panel keeps one size, while the SDK
	 * scales the panel by it.
	 */
	public SpenSettingEraserLayout(Context context, String customImagePath, ViewGroup canvasLayout, float ratio) {
		super(context, customImagePath, canvasLayout);
		mTypeRow = addRow();
		mSizeBar = addSeekBar(100, new ValueListener() {
			@Override
			public void onValue(int value) {
				mInfo.size = value;
				apply();
			}
		});
		addButton(addRow(), "Clear all", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClearAll();
				}
			}
		});
		show();
	}

	private void show() {
		mTypeRow.removeAllViews();
		for (final SpenSettingEraserInfo info : mInfoList) {
			if (info == null) {
				continue;
			}
			Button button = addButton(mTypeRow, info.type == SpenSettingEraserInfo.TYPE_ALL ? "Erase all" : "Erase strokes",
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							mInfo = info;
							apply();
						}
					});
			mark(button, info.type == mInfo.type);
		}
		mSizeBar.setProgress((int) mInfo.size);
	}

	private void apply() {
		show();
		if (mCanvasView != null) {
			mCanvasView.setEraserSettingInfo(mInfo);
		}
	}

	public void setInfo(SpenSettingEraserInfo info) {
		if (info != null) {
			mInfo = info;
			apply();
		}
	}

	public SpenSettingEraserInfo getInfo() {
		return mInfo;
	}

	/**
	 * Sets the erasers offered, one for each type.
	 */
	public void setEraserInfoList(SpenSettingEraserInfo[] list) {
		mInfoList = list == null ? new SpenSettingEraserInfo[0] : list;
		show();
	}

	public void setEraserListener(EventListener listener) {
		mListener = listener;
	}

	@Override
	public void close() {
		mListener = null;
		super.close();
	}
}
