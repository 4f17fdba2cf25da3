// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The control that edits a text box: a cursor, a selection, and text put in or taken out at them.
 */
public class SpenControlTextBox extends SpenControlBase {
	private final SpenObjectTextBox mTextBox;
	private int mCursor;
	private int mSelectionStart;
	private int mSelectionEnd;

	SpenControlTextBox(SpenCanvasView view, SpenObjectTextBox textBox) {
		super(view, new ArrayList<SpenObjectBase>(Collections.singletonList(textBox)));
		mTextBox = textBox;
		mCursor = mSelectionStart = mSelectionEnd = textBox.getText().length();
	}

	SpenObjectTextBox getTextBox() {
		return mTextBox;
	}

	/**
	 * Returns the selected text with onlySelected, else the whole text.
	 */
	public String getText(boolean onlySelected) {
		String text = mTextBox.getText();
		return onlySelected ? text.substring(mSelectionStart, mSelectionEnd) : text;
	}

	public int getTextCursorPosition() {
		return mCursor;
	}

	public void setTextCursorPosition(int position) {
		mCursor = mSelectionStart = mSelectionEnd = Math.max(0, Math.min(position, mTextBox.getText().length()));
		mView.invalidate();
	}

	public void selectAllText() {
		mSelectionStart = 0;
		mCursor = mSelectionEnd = mTextBox.getText().length();
		mView.textSelectionChanged(mSelectionStart, mSelectionEnd);
	}

	/**
	 * Removes the selected text.
	 */
	public void removeText() {
		replace("");
	}

	/**
	 * Puts text in at the cursor, in place of the selection.
	 */
	public void appendText(String text) {
		replace(text == null ? "" : text);
	}

	/** Removes the selection, or else the character before the cursor. */
	void deleteBackward() {
		if (mSelectionStart == mSelectionEnd && mSelectionStart > 0) {
			mSelectionStart--;
		}
		replace("");
	}

	private void replace(String insert) {
		String text = mTextBox.getText();
		mSelectionStart = Math.min(mSelectionStart, text.length());
		mSelectionEnd = Math.min(mSelectionEnd, text.length());
		if (insert.length() == 0 && mSelectionStart == mSelectionEnd) {
			return;
		}
		mTextBox.setText(text.substring(0, mSelectionStart) + insert + text.substring(mSelectionEnd));
		mCursor = mSelectionStart = mSelectionEnd = mSelectionStart + insert.length();
		mView.textChanged();
	}
}
