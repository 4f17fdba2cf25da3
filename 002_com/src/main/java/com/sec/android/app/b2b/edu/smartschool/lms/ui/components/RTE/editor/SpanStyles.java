package com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE.editor;

import android.text.style.CharacterStyle;

/**
 * One style span of the editor's text as it stood before or after an edit: the span itself, the
 * range it covered and its Spannable flags. The editor keeps these to put the spans back on undo
 * and redo.
 */
public class SpanStyles {

	private CharacterStyle characterStyle;
	private int spanStart;
	private int spanEnd;
	private int spanFlag;

	public CharacterStyle getCharacterStyle() {
		return characterStyle;
	}

	public void setCharacterStyle(CharacterStyle characterStyle) {
		this.characterStyle = characterStyle;
	}

	public int getSpanStart() {
		return spanStart;
	}

	public void setSpanStart(int spanStart) {
		this.spanStart = spanStart;
	}

	public int getSpanEnd() {
		return spanEnd;
	}

	public void setSpanEnd(int spanEnd) {
		this.spanEnd = spanEnd;
	}

	public int getSpanFlag() {
		return spanFlag;
	}

	public void setSpanFlag(int spanFlag) {
		this.spanFlag = spanFlag;
	}
}
