/*
 * Callback fired when the erase-all button is clicked.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.view;

public interface IEraseAllListener {
    public void eraseButtonClicked();
}
