/*
 * Drives the toolbar save button, which forwards a save to the note whiteboard when the whiteboard
 * is visible and otherwise shows a cannot-save toast. It keeps no open state or receiver, so
 * destroyInstance only clears the cached instance and recycleOperation does nothing.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.note.NoteButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.writingboard.Whiteboard;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;

public class SaveButton extends ButtonInfo {
    private final String TAG = SaveButton.class.getSimpleName();
    private static SaveButton mSaveButton = null;

    public SaveButton(Context context) {
        super(context, "7", context.getResources().getString(R.string.sc_save),
                R.drawable.mini_mode_icon_08, Boolean.valueOf(true), SControllerMode.SAVE);
        mUnSelectedImage = R.drawable.mini_mode_icon_08;
        // Unlike the other buttons in this package it sets a pressed image and no grid position.
        mSelectedImage = R.drawable.mini_mode_icon_08_press;
        mPosition = 7;
        mButtonId = super.toString();
    }

    public static SaveButton getInstance(Context context) {
        if (mSaveButton == null) {
            mSaveButton = new SaveButton(context);
        }
        return mSaveButton;
    }

    public void destroyInstance() {
        mSaveButton = null;
    }

    public void onClick(Context context, View view) {
        Log.d(TAG, "SaveButton - onClick");
        if ((view != null) && ( view instanceof SCButton )) {
            mView = (SCButton) view;
        }
        // isWhiteBoardVisible is a static flag; when it is false the click only shows the toast
        // keyed "sc_cannot_save" and changes no selection.
        if (Whiteboard.isWhiteBoardVisible) {
            // Acts as if the note toolbar's own save control was pressed, passing its resource id.
            NoteButton.mWhiteboard.OnNoteButtonClicked(R.id.i_ib_note_save_sc);
            setButtonSelected(mView, true);
        }else  ImsToast.show(mContext, "sc_cannot_save", 0);
    }

    public void recycleOperation() {

    }
}
