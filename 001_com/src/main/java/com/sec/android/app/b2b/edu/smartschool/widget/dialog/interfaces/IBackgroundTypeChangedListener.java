/*
 * Callback carrying an integer code when the background type changes.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces;

public interface IBackgroundTypeChangedListener {
	public void onBackgroundTypeChanged(int type);
}
