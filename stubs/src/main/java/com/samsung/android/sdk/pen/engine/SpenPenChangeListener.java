// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;

/**
 * Called when the pen settings of a canvas view change.
 */
public interface SpenPenChangeListener {
	public void onChanged(SpenSettingPenInfo info);
}
