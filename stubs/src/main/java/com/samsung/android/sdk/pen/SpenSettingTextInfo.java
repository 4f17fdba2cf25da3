// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen;

/**
 * Text settings for new text boxes. style bits: 1 bold, 2 italic, 4 underline. align: 0 left,
 * 1 centre, 2 right. direction: 0 left to right, 1 right to left.
 */
public class SpenSettingTextInfo {
	public int color = 0xFF000000;
	public float size = 20f;
	public int style = 0;
	public String font = "sans-serif";
	public int direction = 0;
	public int align = 0;
	public int lineIndent = 0;
	public int lineSpacingType = 0;
	public float lineSpacing = 0f;

	public SpenSettingTextInfo() {
	}

	public SpenSettingTextInfo(SpenSettingTextInfo src) {
		color = src.color;
		size = src.size;
		style = src.style;
		font = src.font;
		direction = src.direction;
		align = src.align;
		lineIndent = src.lineIndent;
		lineSpacingType = src.lineSpacingType;
		lineSpacing = src.lineSpacing;
	}
}
