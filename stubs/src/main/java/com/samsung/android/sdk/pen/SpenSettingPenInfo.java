// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen;

/**
 * Pen settings: pen class name, colour (ARGB), size in page units, curve smoothing and the pen's
 * advanced setting string.
 */
public class SpenSettingPenInfo {
	public String name = "com.samsung.android.sdk.pen.pen.preload.InkPen";
	public int color = 0xFF000000;
	public float size = 10f;
	public boolean isCurvable = true;
	public String advancedSetting = "";

	public SpenSettingPenInfo() {
	}

	public SpenSettingPenInfo(SpenSettingPenInfo src) {
		name = src.name;
		color = src.color;
		size = src.size;
		isCurvable = src.isCurvable;
		advancedSetting = src.advancedSetting;
	}

}
