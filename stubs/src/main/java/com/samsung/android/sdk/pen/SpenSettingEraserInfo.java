// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen;

/**
 * Eraser settings: diameter in page units and eraser type (0 erases strokes, 1 also text boxes
 * and images).
 */
public class SpenSettingEraserInfo {
	public static final int TYPE_STROKE = 0;
	public static final int TYPE_ALL = 1;

	public float size = 20f;
	public int type = TYPE_STROKE;

	public SpenSettingEraserInfo() {
	}

	public SpenSettingEraserInfo(SpenSettingEraserInfo src) {
		size = src.size;
		type = src.type;
	}
}
