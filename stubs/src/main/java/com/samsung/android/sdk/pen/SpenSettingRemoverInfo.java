// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen;

/**
 * Stroke remover settings: type 0 removes within a diameter of 20, type 1 within 40 (page units);
 * size is kept for the setting view.
 */
public class SpenSettingRemoverInfo {
	public float size = 20f;
	public int type = 0;

	public SpenSettingRemoverInfo() {
	}

	public SpenSettingRemoverInfo(SpenSettingRemoverInfo src) {
		size = src.size;
		type = src.type;
	}

}
