// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen;

/**
 * Selection settings: 0 selects by lasso, 1 by rectangle.
 */
public class SpenSettingSelectionInfo {
	public static final int TYPE_LASSO = 0;
	public static final int TYPE_RECTANGLE = 1;

	public int type = TYPE_LASSO;

	public SpenSettingSelectionInfo() {
	}

	public SpenSettingSelectionInfo(SpenSettingSelectionInfo src) {
		type = src.type;
	}
}
