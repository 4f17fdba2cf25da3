/*
 * Callback carrying an integer code when the pointer type changes.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces;

public interface IPointerTypeChangedListener {
	public void onPointerTypeChanged(int pointerType);
}
