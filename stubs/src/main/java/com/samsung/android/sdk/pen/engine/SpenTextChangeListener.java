// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;

/**
 * Called on changes of the text box being edited: its settings (state 0 when set from the
 * settings, 1 when typed), its selection and its input focus.
 */
public interface SpenTextChangeListener {
	public void onChanged(SpenSettingTextInfo info, int state);

	public boolean onSelectionChanged(int start, int end);

	public void onMoreButtonDown(SpenObjectTextBox textBox);

	public void onFocusChanged(boolean hasFocus);
}
