/*
 * Callback for a note-button press, given the pressed button's id.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.note;

public interface INoteButtonListener {
   public boolean OnNoteButtonClicked(int id);
}
