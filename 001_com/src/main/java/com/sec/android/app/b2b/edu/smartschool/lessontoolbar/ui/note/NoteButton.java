/*
 * Base view type for the note toolbars: one static WhiteboardView shared by every subclass, plus
 * the hooks each toolbar must provide for selection, undo and redo enabling, pen and text colour,
 * pen style and the clicked button's screen position.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.note;

import android.content.Context;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.WhiteboardView;

public abstract class NoteButton extends LinearLayout {
   /**
    * Static, so whichever WhiteboardView is stored here is seen by every NoteButton instance at
    * once; code such as StudentFloatingToolBar.onClick skips the whiteboard steps while it is
    * null.
    */
   public static WhiteboardView mWhiteboard=null;

   public NoteButton(final Context context) {
      super(context);
   }

   public abstract boolean OnNoteButtonClicked(int id);
   public abstract void setOrientation(boolean isVertical);
   public abstract void setSelected(int curMode);   
   public abstract void setBtnUndoEnabled(boolean enable);
   public abstract void setBtnRedoEnabled(boolean enable);
   public abstract int[] getlocationOfClickedBtn();
   public abstract void changeViewPenSettingColor(int color);
   public abstract void changeViewPenSettingStyle(int style);
   public abstract void changeTextColor(int color);
}
