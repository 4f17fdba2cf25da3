// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen;

/**
 * A canvas view that the setting layouts push their settings to.
 */
public interface SpenSettingViewInterface {
	public SpenSettingPenInfo getPenSettingInfo();

	public void setPenSettingInfo(SpenSettingPenInfo info);

	public SpenSettingEraserInfo getEraserSettingInfo();

	public void setEraserSettingInfo(SpenSettingEraserInfo info);

	public void setRemoverSettingInfo(SpenSettingRemoverInfo info);

	public SpenSettingTextInfo getTextSettingInfo();

	public void setTextSettingInfo(SpenSettingTextInfo info);

	public SpenSettingSelectionInfo getSelectionSettingInfo();

	public void setSelectionSettingInfo(SpenSettingSelectionInfo info);
}
