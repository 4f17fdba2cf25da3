// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;

/**
 * Selection settings panel: lasso or rectangle.
 */
public class SpenSettingSelectionLayout extends SpenSettingLayout {
	private SpenSettingSelectionInfo mInfo = new SpenSettingSelectionInfo();
	private final Button mLasso;
	private final Button mRectangle;

	public SpenSettingSelectionLayout(Context context, String customImagePath, ViewGroup canvasLayout) {
		super(context, customImagePath, canvasLayout);
		android.widget.LinearLayout row = addRow();
		mLasso = addButton(row, "Lasso", new OnClickListener() {
			@Override
			public void onClick(View v) {
				mInfo.type = SpenSettingSelectionInfo.TYPE_LASSO;
				setInfo(mInfo);
			}
		});
		mRectangle = addButton(row, "Rectangle", new OnClickListener() {
			@Override
			public void onClick(View v) {
				mInfo.type = SpenSettingSelectionInfo.TYPE_RECTANGLE;
				setInfo(mInfo);
			}
		});
		mark(mLasso, true);
	}

	public void setInfo(SpenSettingSelectionInfo info) {
		if (info == null) {
			return;
		}
		mInfo = info;
		mark(mLasso, info.type == SpenSettingSelectionInfo.TYPE_LASSO);
		mark(mRectangle, info.type == SpenSettingSelectionInfo.TYPE_RECTANGLE);
		if (mCanvasView != null) {
			mCanvasView.setSelectionSettingInfo(mInfo);
		}
	}

	public SpenSettingSelectionInfo getInfo() {
		return mInfo;
	}
}
