/*
 * Lets a dialog view ask its host to dismiss or update it.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces;

public interface IDialogDismissRequestListener {
	public void requestDismiss();
	public void requestUpdate(String... values);
}
