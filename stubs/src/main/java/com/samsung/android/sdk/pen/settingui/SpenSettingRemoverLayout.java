// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;

/**
 * Stroke remover settings panel: the remover sizes and a button that clears the page through the
 * event listener.
 */
public class SpenSettingRemoverLayout extends SpenSettingLayout {
	public interface EventListener {
		public void onClearAll();
	}

	private SpenSettingRemoverInfo mInfo = new SpenSettingRemoverInfo();
	private SpenSettingRemoverInfo[] mInfoList = new SpenSettingRemoverInfo[0];
	private EventListener mListener;
	private final LinearLayout mTypeRow;

	public SpenSettingRemoverLayout(Context context, String customImagePath, ViewGroup canvasLayout) {
		super(context, customImagePath, canvasLayout);
		mTypeRow = addRow();
		addButton(addRow(), "Clear all", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClearAll();
				}
			}
		});
	}

	private void show() {
		mTypeRow.removeAllViews();
		for (final SpenSettingRemoverInfo info : mInfoList) {
			if (info == null) {
				continue;
			}
			Button button = addButton(mTypeRow, info.type == 1 ? "Large" : "Small", new OnClickListener() {
				@Override
				public void onClick(View v) {
					setInfo(info);
				}
			});
			mark(button, info.type == mInfo.type);
		}
	}

	public void setInfo(SpenSettingRemoverInfo info) {
		if (info != null) {
			mInfo = info;
			show();
			if (mCanvasView != null) {
				mCanvasView.setRemoverSettingInfo(mInfo);
			}
		}
	}

	public SpenSettingRemoverInfo getInfo() {
		return mInfo;
	}

	public void setRemoverInfoList(SpenSettingRemoverInfo[] list) {
		mInfoList = list == null ? new SpenSettingRemoverInfo[0] : list;
		show();
	}

	public void setRemoverListener(EventListener listener) {
		mListener = listener;
	}

	@Override
	public void close() {
		mListener = null;
		super.close();
	}
}
