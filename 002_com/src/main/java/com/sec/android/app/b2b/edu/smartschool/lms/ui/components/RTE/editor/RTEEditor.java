/*
 * Provides a rich-text editor that keeps bold, italic, foreground color, background color and
 * absolute font size as spans, with undo and redo. For each text change, the TextFormatter watcher
 * records the removed text, the inserted text and snapshots of the spans. It applies the current
 * toolbar formatting to new text and hands the change to makeBatch, which adds an EditItem to
 * EditHistory or merges it into the latest one. undo and redo step through EditHistory, swap the
 * text back or forward, rebuild spans from the saved snapshots and update the toolbar views. The
 * toolbar views, dialogs and font map come in through setters, and several paths use them without
 * a null check, so they need to be set before typing, moving the selection or undoing.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.SuggestionSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.ui.NewBoardActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE.ColorPickerDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE.RTEUtils;

import java.util.LinkedList;

public class RTEEditor extends EditText {

	/**
	 * Codes passed to toggleStyle to pick which kind of span it edits; setfontColorValue,
	 * setfontBGColorValue and setfontSize pass the last three.
	 */
	private static final int STYLE_BOLD = 0;
	private static final int STYLE_ITALIC = 1;
	private static final int STYLE_FOREGROUNDCOLOR = 2;
	private static final int STYLE_BACKGROUNDCOLOR = 3;
	private static final int STYLE_FONTSIZE = 4;
	private final int ICSVersion_14 = 14;
	private final int ICSVersion_15 = 15;
	/**
	 * Shared history: the watcher adds to it through makeBatch and toggleStyle adds to it
	 * directly, while undo and redo move its position back and forth.
	 */
	private EditHistory mEditHistory;
	private ImageButton boldToggle;
	private ImageButton italicsToggle;
	private ImageView btn_fgcolor;
	private ImageView btn_bgcolor;
	private ImageButton btn_undo;
	private ImageButton btn_redo;
	/**
	 * True only while undo or redo calls replace, so afterTextChanged does not record that
	 * replacement as a fresh user edit.
	 */
	private boolean mIsUndoOrRedo ;
	private TextFormatter rteTextWatcher;
	/**
	 * Picker dialogs whose selection is moved to match the color found at the caret or restored by
	 * undo/redo.
	 */
	ColorPickerDialog fontColorDialog;
	ColorPickerDialog bgColorDialog;
	AlertDialog fontSizeDialog;
	private Button btn_fontSize;
	/**
	 * Maps a font size to the value written into NewBoardActivity.currentpos whenever a size is
	 * picked up from the text; SparseIntArray.get yields 0 for sizes it lacks.
	 */
	SparseIntArray fontMap;
	/**
	 * Read by the watcher: value 2 together with initEditMode selects the one-time baseline path,
	 * and value 1 lets every recorded edit refresh the undo/redo buttons.
	 */
	private int MODE;
	// variables to maintain values till further user action
	int fgColor = 0;
	int bgColor = 0;
	/**
	 * Font size used for new AbsoluteSizeSpans; spans are built with dip set to true, while the
	 * size button shows the same number followed by "px".
	 */
	int fontSizeValue = 0;
	private Context mcontext;
	/**
	 * Starts true and is flipped to false by the first afterTextChanged in MODE 2, so the
	 * whole-text baseline capture happens once per editor.
	 */
	private boolean initEditMode = true;

	/**
	 * Each constructor clears the undo/redo flag and stores the context before initialize, so the
	 * watcher and history exist before any text reaches the view.
	 */
	public RTEEditor(Context context) {
		super(context);
		mIsUndoOrRedo = false;
		mcontext = context;
		initialize();
	}

	public RTEEditor(Context context, AttributeSet attr) {
		super(context, attr);
		mIsUndoOrRedo = false;
		mcontext = context;
		initialize();
	}

	public RTEEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mIsUndoOrRedo = false;
		mcontext = context;
		initialize();
	}

	public int getMODE() {
		return MODE;
	}

	public void setMODE(int mODE) {
		MODE = mODE;
	}
	/**
	 * Undo is possible while at least one applied item lies before the history position.
	 */
	public boolean getCanUndo() {
		return mEditHistory.mmPosition > 0;
	}

	/**
	 * Redo is possible while items remain past the position; EditHistory.add drops them, so a new
	 * edit after an undo ends redo.
	 */
	public boolean getCanRedo() {
		return mEditHistory.mmPosition < mEditHistory.mmHistory.size();
	}
	/**
	 * Steps back one EditItem, puts mmBefore back where mmAfter now sits, clears every span over
	 * the restored range (keeping the parts outside it), then reapplies mmStylesBefore clipped to
	 * that range. It also updates the toggles, color views, dialogs and size button from the
	 * restored spans, strips underline spans, puts the caret after the restored text and refreshes
	 * both buttons.
	 */
	public void undo() {
		EditItem edit = mEditHistory.getPrevious();
		if (edit == null) {
			return;
		}

		Editable text = getEditableText();
		int start = edit.mmStart;
		// After the recorded edit the document holds mmAfter at mmStart, so that is the range to
		// replace; e.g. an insert of "abc" at 5 with empty mmBefore gives end 8, and replace(5, 8,
		// "") deletes it.
		int end = start
				+ (edit.mmAfter != null ? edit.mmAfter.length() : 0);
		// Set before replace so the watcher's afterTextChanged skips recording; the flag is
		// cleared again only after all spans are restored.
		mIsUndoOrRedo = true;
		text.replace(start, end, edit.mmBefore.toString());
		
		// Undoing a pure insert leaves mmBefore empty, so no spans are restored and the bold and
		// italic toggles keep their state.
		if (!TextUtils.isEmpty(edit.mmBefore)) {
			int insert_end = start + edit.mmBefore.length();
			// Every CharacterStyle touching the restored range is removed, and only its parts
			// outside the range are recreated, so the range is bare before the saved styles go
			// back on; span types other than the four handled here are dropped, as are StyleSpans
			// that are neither plain bold nor plain italic.
			CharacterStyle[] appliedStyles = text.getSpans(start, insert_end,
					CharacterStyle.class);

			for (CharacterStyle span : appliedStyles) {
				int spanStart = text.getSpanStart(span);
				int spanEnd = text.getSpanEnd(span);
				text.removeSpan(span);

				// Example: a bold span 2..10 over a restored range 4..7 becomes bold 2..4 and
				// 7..10; the pieces use EXCLUSIVE_EXCLUSIVE so text typed at their edges does not
				// join them.
				if (spanStart < start) {
					if (span instanceof StyleSpan) {
						StyleSpan ss = ((StyleSpan) span);
						if (ss.getStyle() == Typeface.BOLD) {
							text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
									spanStart, start,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (ss.getStyle() == Typeface.ITALIC) {
							text.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC),
									spanStart, start,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					else if (span instanceof AbsoluteSizeSpan) {
						AbsoluteSizeSpan as = ((AbsoluteSizeSpan)span);
						text.setSpan(new AbsoluteSizeSpan(as.getSize(), true),
								spanStart, start,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else if (span instanceof ForegroundColorSpan) {
						ForegroundColorSpan fg= ((ForegroundColorSpan)span);
						text.setSpan(new ForegroundColorSpan(fg.getForegroundColor()),
								spanStart, start,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else if (span instanceof BackgroundColorSpan) {
						BackgroundColorSpan bg= ((BackgroundColorSpan)span);
						text.setSpan(new BackgroundColorSpan(bg.getBackgroundColor()),
								spanStart, start,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

				if (spanEnd > insert_end) {
					if (span instanceof StyleSpan) {
						StyleSpan ss = ((StyleSpan) span);
						if (ss.getStyle() == Typeface.BOLD) {
							text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
									insert_end, spanEnd,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (ss.getStyle() == Typeface.ITALIC) {
							text.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC),
									insert_end, spanEnd,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}		
					else if (span instanceof AbsoluteSizeSpan) {
						AbsoluteSizeSpan as = ((AbsoluteSizeSpan)span);
						text.setSpan(new AbsoluteSizeSpan(as.getSize(), true),
								insert_end, spanEnd,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else if (span instanceof ForegroundColorSpan) {
						ForegroundColorSpan fg= ((ForegroundColorSpan)span);
						text.setSpan(new ForegroundColorSpan(fg.getForegroundColor()),
								insert_end, spanEnd,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else if (span instanceof BackgroundColorSpan) {
						BackgroundColorSpan bg= ((BackgroundColorSpan)span);
						text.setSpan(new BackgroundColorSpan(bg.getBackgroundColor()),
								insert_end, spanEnd,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
			
			// restore previous styles
			boolean boldExists = false; // required for boldToggle
			boolean italicExists = false; // required for italicToggle
			// Saved spans hold the offsets they had when captured; each is clamped to
			// start..start+mmBefore.length() and set with EXCLUSIVE_INCLUSIVE so text typed right
			// after the restored text inherits it.
			for (int i = 0; i < edit.mmStylesBefore.length; i++) {
				if (edit.mmStylesBefore[i].getCharacterStyle() instanceof StyleSpan) {

					if (((StyleSpan) edit.mmStylesBefore[i]
							.getCharacterStyle()).getStyle() == Typeface.BOLD) {
						int spanStart = edit.mmStylesBefore[i].getSpanStart();
						int spanEnd = edit.mmStylesBefore[i].getSpanEnd();
						StyleSpan bs = new StyleSpan(android.graphics.Typeface.BOLD);
						if (spanStart < start)
							spanStart = start;
						if (spanEnd > start + edit.mmBefore.length())
							spanEnd = start + edit.mmBefore.length();
						text.setSpan(bs, spanStart, spanEnd,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						// The toggle is lit only when a restored bold span reaches the end of the
						// restored text, which is where the caret is placed below.
						if (spanEnd == insert_end)
							boldExists = true;
					} else if (((StyleSpan) edit.mmStylesBefore[i]
							.getCharacterStyle()).getStyle() == Typeface.ITALIC) {
						int spanStart = edit.mmStylesBefore[i].getSpanStart();
						int spanEnd = edit.mmStylesBefore[i].getSpanEnd();
						StyleSpan bs = new StyleSpan(android.graphics.Typeface.ITALIC);
						if (spanStart < start)
							spanStart = start;
						if (spanEnd > start + edit.mmBefore.length())
							spanEnd = start +  edit.mmBefore.length();
						text.setSpan(bs, spanStart, spanEnd,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						if (spanEnd == insert_end)
							italicExists = true;
					}
				}
				else if (edit.mmStylesBefore[i].getCharacterStyle() instanceof AbsoluteSizeSpan) {
					int spanStart = edit.mmStylesBefore[i].getSpanStart();
					int spanEnd = edit.mmStylesBefore[i].getSpanEnd();
					AbsoluteSizeSpan as = ((AbsoluteSizeSpan) edit.mmStylesBefore[i].getCharacterStyle());
					if (spanStart < start)
						spanStart = start;
					if (spanEnd > start + edit.mmBefore.length())
						spanEnd = start + edit.mmBefore.length();
					text.setSpan(new AbsoluteSizeSpan(as.getSize(), true), spanStart, spanEnd,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					// When several size spans are restored, the last one in the array decides
					// fontSizeValue, the button label and currentpos.
					fontSizeValue = as.getSize();
					btn_fontSize.setText(fontSizeValue+"px");
					int pos = fontMap.get(fontSizeValue);
					NewBoardActivity.currentpos = pos;
				}	
				else if (edit.mmStylesBefore[i].getCharacterStyle() instanceof ForegroundColorSpan) {
					int spanStart = edit.mmStylesBefore[i].getSpanStart();
					int spanEnd = edit.mmStylesBefore[i].getSpanEnd();
					ForegroundColorSpan fg = ((ForegroundColorSpan) edit.mmStylesBefore[i].getCharacterStyle());
					if (spanStart < start)
						spanStart = start;
					if (spanEnd > start + edit.mmBefore.length())
						spanEnd = start + edit.mmBefore.length();
					text.setSpan(new ForegroundColorSpan(fg.getForegroundColor()), spanStart, spanEnd,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					fgColor = fg.getForegroundColor();
					btn_fgcolor.setBackgroundColor(fgColor);
					// The alpha byte is masked off to form a six-digit "#RRGGBB" key for the
					// picker; e.g. 0xFFFF0000 gives "#FF0000".
					String val = String.format("#%06X", (0xFFFFFF & fgColor));
					int index = fontColorDialog.getIndexFromColor(val);
					// When the picker returns index 15 for the key it is handed the raw color
					// through SetSelectedColor; any other index goes to SetColor together with the
					// color.
					if(index == 15){
						fontColorDialog.SetSelectedColor(fgColor);
					}else{
						fontColorDialog.SetColor(fgColor, index);
					}
				}else if (edit.mmStylesBefore[i].getCharacterStyle() instanceof BackgroundColorSpan) {
					int spanStart = edit.mmStylesBefore[i].getSpanStart();
					int spanEnd = edit.mmStylesBefore[i].getSpanEnd();
					BackgroundColorSpan bg = ((BackgroundColorSpan) edit.mmStylesBefore[i].getCharacterStyle());
					if (spanStart < start)
						spanStart = start;
					if (spanEnd > start + edit.mmBefore.length())
						spanEnd = start + edit.mmBefore.length();
					text.setSpan(new BackgroundColorSpan(bg.getBackgroundColor()), spanStart, spanEnd,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					bgColor = bg.getBackgroundColor();
					btn_bgcolor.setBackgroundColor(bgColor);
					String val = String.format("#%06X", (0xFFFFFF & bgColor));
					int index = bgColorDialog.getIndexFromColor(val);
					if(index == 15){
						bgColorDialog.SetSelectedColor(bgColor);
					}else{
						bgColorDialog.SetColor(bgColor, index);
					}
				}
			}

			// Both toggles are set from the flags even when no StyleSpan was restored, so toggles
			// are cleared when the restored text carries no bold or italic at its end.
			if (boldToggle != null) {
				if (boldExists)
					boldToggle.setSelected(true);
				else
					boldToggle.setSelected(false);
			}

			if (italicsToggle != null) {
				if (italicExists)
					italicsToggle.setSelected(true);
				else
					italicsToggle.setSelected(false);
			}
		}
		mIsUndoOrRedo = false;

		// to remove underlined span
		for (Object o : text.getSpans(0, text.length(), UnderlineSpan.class)) {
			text.removeSpan(o);
		}

		// The caret lands after the restored text; e.g. undoing typed "abc" at 5 leaves the caret
		// at 5.
		if (edit.mmBefore == null) {
			Selection.setSelection(text, start);
		} else {

			Selection.setSelection(text, start + edit.mmBefore.length());
		}
		// Button states come from the history position after getPrevious moved it.
		if (getCanRedo())
			btn_redo.setEnabled(true);
		else
			btn_redo.setEnabled(false);

		if (getCanUndo())
			btn_undo.setEnabled(true);
		else
			btn_undo.setEnabled(false);
	}

	/**
	 * Mirror of undo: steps forward one EditItem, replaces the range now holding mmBefore with
	 * mmAfter and restores mmStylesAfter. Example: redoing a deletion of "xy" at 3 replaces 3..5
	 * with "", and since mmAfter is empty no styles are restored and the toggles keep their state.
	 */
	public void redo() {

		EditItem edit = mEditHistory.getNext();
		if (edit == null) {
			return;
		}
		Editable text = getEditableText();
		int start = edit.mmStart;
		int end = start
				+ (edit.mmBefore != null ? edit.mmBefore.length() : 0);
		// Keeps the watcher from recording the replacement; cleared once spans are rebuilt.
		mIsUndoOrRedo = true;
		text.replace(start, end, edit.mmAfter.toString());

		if (!TextUtils.isEmpty(edit.mmAfter)) {
			int insert_end = start + edit.mmAfter.length();
			// Clears spans over the re-applied range the same way undo does, keeping only the
			// parts outside start..insert_end.
			CharacterStyle[] appliedStyles = text.getSpans(start, insert_end,
					CharacterStyle.class);

			for (CharacterStyle span : appliedStyles) {

				int spanStart = getEditableText().getSpanStart(span);
				int spanEnd = getEditableText().getSpanEnd(span);
				text.removeSpan(span);

				if (spanStart < start) {
					if (span instanceof StyleSpan) {
						StyleSpan ss = ((StyleSpan) span);
						if (ss.getStyle() == Typeface.BOLD) {
							text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
									spanStart, start,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (ss.getStyle() == Typeface.ITALIC) {
							text.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC),
									spanStart, start,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					else if (span instanceof AbsoluteSizeSpan) {
						AbsoluteSizeSpan as = ((AbsoluteSizeSpan)span);
						text.setSpan(new AbsoluteSizeSpan(as.getSize(), true),
								spanStart, start,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else if (span instanceof ForegroundColorSpan) {
						ForegroundColorSpan fg= ((ForegroundColorSpan)span);
						text.setSpan(new ForegroundColorSpan(fg.getForegroundColor()),
								spanStart, start,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else if (span instanceof BackgroundColorSpan) {
						BackgroundColorSpan bg= ((BackgroundColorSpan)span);
						text.setSpan(new BackgroundColorSpan(bg.getBackgroundColor()),
								spanStart, start,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

				if (spanEnd > insert_end) {
					if (span instanceof StyleSpan) {
						StyleSpan ss = ((StyleSpan) span);
						if (ss.getStyle() == Typeface.BOLD) {
							text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
									insert_end, spanEnd,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (ss.getStyle() == Typeface.ITALIC) {
							text.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC),
									insert_end, spanEnd,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					else if (span instanceof AbsoluteSizeSpan) {
						AbsoluteSizeSpan as = ((AbsoluteSizeSpan)span);
						text.setSpan(new AbsoluteSizeSpan(as.getSize(), true),
								insert_end, spanEnd,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else if (span instanceof ForegroundColorSpan) {
						ForegroundColorSpan fg= ((ForegroundColorSpan)span);
						text.setSpan(new ForegroundColorSpan(fg.getForegroundColor()),
								insert_end, spanEnd,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else if (span instanceof BackgroundColorSpan) {
						BackgroundColorSpan bg= ((BackgroundColorSpan)span);
						text.setSpan(new BackgroundColorSpan(bg.getBackgroundColor()),
								insert_end, spanEnd,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}

			// restore previous styles
			boolean boldExists = false; // required for boldToggle
			boolean italicExists = false; // required for italicToggle
			// mmStylesAfter offsets were captured after the original edit; they are clamped to the
			// re-applied text before being set.
			for (int i = 0; i < edit.mmStylesAfter.length; i++) {
				if (edit.mmStylesAfter[i].getCharacterStyle() instanceof StyleSpan) {

					if (((StyleSpan) edit.mmStylesAfter[i]
							.getCharacterStyle()).getStyle() == Typeface.BOLD) {
						int spanStart = edit.mmStylesAfter[i].getSpanStart();
						int spanEnd = edit.mmStylesAfter[i].getSpanEnd();
						StyleSpan bs = new StyleSpan(android.graphics.Typeface.BOLD);
						if (spanStart < start)
							spanStart = start;
						if (spanEnd > start + edit.mmAfter.length())
							spanEnd = start + edit.mmAfter.length();
						text.setSpan(bs, spanStart, spanEnd,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						// Lights the toggle only for a bold span reaching the end of the
						// re-applied text, where the caret goes.
						if (spanEnd == insert_end)
							boldExists = true;
					} else if (((StyleSpan) edit.mmStylesAfter[i]
							.getCharacterStyle()).getStyle() == Typeface.ITALIC) {
						int spanStart = edit.mmStylesAfter[i].getSpanStart();
						int spanEnd = edit.mmStylesAfter[i].getSpanEnd();
						StyleSpan bs = new StyleSpan(android.graphics.Typeface.ITALIC);
						if (spanStart < start)
							spanStart = start;
						if (spanEnd > start + edit.mmAfter.length())
							spanEnd = start +  edit.mmAfter.length();
						text.setSpan(bs, spanStart, spanEnd,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						if (spanEnd == insert_end)
							italicExists = true;
					}
				}
				else if (edit.mmStylesAfter[i].getCharacterStyle() instanceof AbsoluteSizeSpan) {
					int spanStart = edit.mmStylesAfter[i].getSpanStart();
					int spanEnd = edit.mmStylesAfter[i].getSpanEnd();
					AbsoluteSizeSpan as = ((AbsoluteSizeSpan) edit.mmStylesAfter[i].getCharacterStyle());
					if (spanStart < start)
						spanStart = start;
					if (spanEnd > start + edit.mmAfter.length())
						spanEnd = start + edit.mmAfter.length();
					text.setSpan(new AbsoluteSizeSpan(as.getSize(), true), spanStart, spanEnd,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					// The last size span in the snapshot decides the toolbar size value and
					// currentpos.
					fontSizeValue = as.getSize();
					btn_fontSize.setText(fontSizeValue+"px");
					int pos = fontMap.get(fontSizeValue);
					NewBoardActivity.currentpos = pos;
				}	
				else if (edit.mmStylesAfter[i].getCharacterStyle() instanceof ForegroundColorSpan) {
					int spanStart = edit.mmStylesAfter[i].getSpanStart();
					int spanEnd = edit.mmStylesAfter[i].getSpanEnd();
					ForegroundColorSpan fg = ((ForegroundColorSpan) edit.mmStylesAfter[i].getCharacterStyle());
					if (spanStart < start)
						spanStart = start;
					if (spanEnd > start + edit.mmAfter.length())
						spanEnd = start + edit.mmAfter.length();
					text.setSpan(new ForegroundColorSpan(fg.getForegroundColor()), spanStart, spanEnd,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					fgColor = fg.getForegroundColor();
					btn_fgcolor.setBackgroundColor(fgColor);
					// Same six-digit key lookup as in undo: index 15 goes to SetSelectedColor, any
					// other index to SetColor.
					String val = String.format("#%06X", (0xFFFFFF & fgColor));
					int index = fontColorDialog.getIndexFromColor(val);
					if(index == 15){
						fontColorDialog.SetSelectedColor(fgColor);
					}else{
						fontColorDialog.SetColor(fgColor, index);
					}
				}else if (edit.mmStylesAfter[i].getCharacterStyle() instanceof BackgroundColorSpan) {
					int spanStart = edit.mmStylesAfter[i].getSpanStart();
					int spanEnd = edit.mmStylesAfter[i].getSpanEnd();
					BackgroundColorSpan bg = ((BackgroundColorSpan) edit.mmStylesAfter[i].getCharacterStyle());
					if (spanStart < start)
						spanStart = start;
					if (spanEnd > start + edit.mmAfter.length())
						spanEnd = start + edit.mmAfter.length();
					text.setSpan(new BackgroundColorSpan(bg.getBackgroundColor()), spanStart, spanEnd,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					bgColor = bg.getBackgroundColor();
					btn_bgcolor.setBackgroundColor(bgColor);
					String val = String.format("#%06X", (0xFFFFFF & bgColor));
					int index = bgColorDialog.getIndexFromColor(val);
					if(index == 15){
						bgColorDialog.SetSelectedColor(bgColor);
					}else{
						bgColorDialog.SetColor(bgColor, index);
					}
				}
			}

			if (boldToggle != null) {
				if (boldExists)
					boldToggle.setSelected(true);
				else
					boldToggle.setSelected(false);
			}

			if (italicsToggle != null) {
				if (italicExists)
					italicsToggle.setSelected(true);
				else
					italicsToggle.setSelected(false);
			}
		}
		mIsUndoOrRedo = false;

		// to remove underlined span
		for (Object o : text.getSpans(0, text.length(), UnderlineSpan.class)) {
			text.removeSpan(o);
		}

		// Caret goes after the re-applied text, or stays at start when nothing was inserted.
		if (edit.mmAfter == null) {
			Selection.setSelection(text, start);
		} else {

			Selection.setSelection(text, start + edit.mmAfter.length());
		}
		// Buttons reflect the position after getNext advanced it.
		if (getCanRedo())
			btn_redo.setEnabled(true);
		else
			btn_redo.setEnabled(false);

		if (getCanUndo())
			btn_undo.setEnabled(true);
		else
			btn_undo.setEnabled(false);

	}

	/**
	 * Attaches the watcher before any text is set and creates an empty history. Both color views
	 * start null, so the watcher skips color spans until setForegroundcolor and setBackgroundcolor
	 * run; currentpos starts at 2.
	 */
	private void initialize() {
		btn_fgcolor = null;
		btn_bgcolor = null;
		rteTextWatcher = new TextFormatter();
		addTextChangedListener(rteTextWatcher);
		mEditHistory = new EditHistory();
		NewBoardActivity.currentpos = 2;
		setHint(R.string.board_new_post_des_insert_contents);
	}

	/**
	 * Applies one formatting change to the selection and records it as a history item whose before
	 * and after text are the same selected text. undo and redo then replace that text with itself
	 * and only swap the span snapshots. With an empty selection nothing changes and nothing is
	 * recorded.
	 */
	public void toggleStyle(int style) {
		int selectionStart = getSelectionStart();
		int selectionEnd = getSelectionEnd();
		int start;
		int end;
		// The selection can be reversed when the anchor follows the caret; e.g. a start of 9 and
		// an end of 3 become the range 3..9.
		if (selectionStart > selectionEnd) {
			end = selectionStart;
			start = selectionEnd;
		} else {
			start = selectionStart;
			end = selectionEnd;
		}

		if (end > start) {

			// Snapshot of every span over the selection before the change, stored as the item's
			// before styles.
			CharacterStyle[] cs_before = getEditableText().getSpans(start, end,
					CharacterStyle.class);

			SpanStyles[] appliedStyles_before = new SpanStyles[cs_before.length];
			int i;
			for (i = 0; i < cs_before.length; i++) {

				SpanStyles ss = new SpanStyles();
				ss.setCharacterStyle(cs_before[i]);
				ss.setSpanStart(getEditableText().getSpanStart(cs_before[i]));
				ss.setSpanEnd(getEditableText().getSpanEnd(cs_before[i]));
				ss.setSpanFlag(getEditableText().getSpanFlags(cs_before[i]));
				appliedStyles_before[i] = ss;

			}

			Editable editable = getText();
			boolean exists = false;
			StyleSpan[] styleSpans;
			switch (style) {
			// Bold toggles: any bold span over the selection is cut back to the parts outside it,
			// and bold is added only when none was found. Example: bold 0..10 with selection 3..6
			// leaves bold 0..3 and 6..10.
			case STYLE_BOLD:
				styleSpans = editable.getSpans(start, end, StyleSpan.class);
				for (i = 0; i < styleSpans.length; i++) {
					int spanStart = editable.getSpanStart(styleSpans[i]);
					int spanEnd = editable.getSpanEnd(styleSpans[i]);
					if (styleSpans[i].getStyle() == android.graphics.Typeface.BOLD) {
						exists = true;
						editable.removeSpan(styleSpans[i]);
						if (spanStart < start) {
							editable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
									spanStart, start,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (spanEnd > end) {

							editable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
									end, spanEnd,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}

				if (!exists) {
					editable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}

				// Reselects the range so the user can apply further styles to the same text.
				setSelection(start, end);

				break;
			case STYLE_ITALIC:
				styleSpans = editable.getSpans(start, end, StyleSpan.class);
				for (i = 0; i < styleSpans.length; i++) {
					int spanStart = editable.getSpanStart(styleSpans[i]);
					int spanEnd = editable.getSpanEnd(styleSpans[i]);

					if (styleSpans[i].getStyle() == android.graphics.Typeface.ITALIC) {
						exists = true;
						editable.removeSpan(styleSpans[i]);
						if (spanStart < start) {
							editable.setSpan(new StyleSpan(
									android.graphics.Typeface.ITALIC), spanStart, start,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (spanEnd > end) {

							editable.setSpan(
									new StyleSpan(android.graphics.Typeface.ITALIC), end,
									spanEnd,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}

				if (!exists) {
					editable.setSpan(
							new StyleSpan(android.graphics.Typeface.ITALIC), start,
							end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}

				setSelection(start, end);
				break;

			// Unlike bold and italic, color does not toggle: overlapping color spans are trimmed
			// to outside the selection, and fgColor is then always applied, so both branches end
			// with the same setSpan.
			case STYLE_FOREGROUNDCOLOR:
				ForegroundColorSpan[] fgColorSpans = editable.getSpans(start, end, ForegroundColorSpan.class);

				if (fgColorSpans != null && fgColorSpans.length > 0) {
					for (ForegroundColorSpan fgColorSpan : fgColorSpans) {
						int spanStart = editable.getSpanStart(fgColorSpan);
						int spanEnd = editable.getSpanEnd(fgColorSpan);
						int color = fgColorSpan.getForegroundColor();
						editable.removeSpan(fgColorSpan);
						if (spanStart < start) {
							editable.setSpan(new ForegroundColorSpan(color),
									spanStart, start,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (spanEnd > end) {
							editable.setSpan(new ForegroundColorSpan(color),
									end,
									spanEnd,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}

					editable.setSpan(new ForegroundColorSpan(fgColor), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				else{
					editable.setSpan(new ForegroundColorSpan(fgColor), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				setSelection(start, end);
				break;

			// Background color follows the same trim-then-apply rule with bgColor.
			case STYLE_BACKGROUNDCOLOR:
				BackgroundColorSpan[] bgColorSpans = editable.getSpans(start, end, BackgroundColorSpan.class);
				if (bgColorSpans != null && bgColorSpans.length > 0) {
					for (BackgroundColorSpan bgColorSpan : bgColorSpans) {
						int spanStart = editable.getSpanStart(bgColorSpan);
						int spanEnd = editable.getSpanEnd(bgColorSpan);
						int color = bgColorSpan.getBackgroundColor();
						editable.removeSpan(bgColorSpan);
						if (spanStart < start) {
							editable.setSpan(new BackgroundColorSpan(color),
									spanStart, start,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (spanEnd > end) {
							editable.setSpan(new BackgroundColorSpan(color),
									end,
									spanEnd,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					editable.setSpan(new BackgroundColorSpan(bgColor), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				else{
					editable.setSpan(new BackgroundColorSpan(bgColor), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				setSelection(start, end);
				break;

			// Font size follows the same rule, applying fontSizeValue as a dip size.
			case STYLE_FONTSIZE:
				AbsoluteSizeSpan[] absoluteSizeSpans = editable.getSpans(start, end, AbsoluteSizeSpan.class);
				if (absoluteSizeSpans != null && absoluteSizeSpans.length > 0) {
					for (AbsoluteSizeSpan absoluteSizeSpan : absoluteSizeSpans) {
						int spanStart = editable.getSpanStart(absoluteSizeSpan);
						int spanEnd = editable.getSpanEnd(absoluteSizeSpan);
						int size = absoluteSizeSpan.getSize();
						editable.removeSpan(absoluteSizeSpan);
						if (spanStart < start) {
							editable.setSpan(new AbsoluteSizeSpan(size, true),
									spanStart, start,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (spanEnd > end) {
							editable.setSpan(new AbsoluteSizeSpan(size, true),
									end,
									spanEnd,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					editable.setSpan(new AbsoluteSizeSpan(fontSizeValue, true), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				else{
					editable.setSpan(new AbsoluteSizeSpan(fontSizeValue, true), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				setSelection(start, end);

				break;	

			}
			// Snapshot after the change, so redo can bring back exactly the spans this call left.
			CharacterStyle[] cs_after = getEditableText().getSpans(start, end,
					CharacterStyle.class);

			SpanStyles[] appliedStyles_after = new SpanStyles[cs_after.length];
			for (i = 0; i < cs_after.length; i++) {

				SpanStyles ss = new SpanStyles();
				ss.setCharacterStyle(cs_after[i]);
				ss.setSpanStart(getEditableText().getSpanStart(cs_after[i]));
				ss.setSpanEnd(getEditableText().getSpanEnd(cs_after[i]));
				ss.setSpanFlag(getEditableText().getSpanFlags(cs_after[i]));
				appliedStyles_after[i] = ss;

			}

			// Before and after text are identical because only spans changed; the replace in undo
			// and redo therefore leaves the characters as they are.
			String textBeingReplaced = getEditableText().subSequence(start, end)
					.toString();

			// Adding drops any redoable items beyond the current position.
			mEditHistory.add(new EditItem(start, textBeingReplaced,
					textBeingReplaced, appliedStyles_before,
					appliedStyles_after));

		}
	}

	/**
	 * Brings the toolbar in line with the formatting at the caret or selection. For a caret, a
	 * span counts when it starts before the caret or at index 0, so the character just typed
	 * decides. For a range, any bold or italic span counts, while color and size come only from
	 * spans reaching the selection end. The toggles change only when at least one span is found,
	 * so a style switched on before typing into unformatted text stays on.
	 */
	@Override
	public void onSelectionChanged(int selStart, int selEnd) {

		boolean boldExists = false; // required for boldToggle
		boolean italicsExists = false; // required for italicToggle
		boolean updateBold_and_italicsToggle = false;

		Editable text = getEditableText();
		CharacterStyle[] styleSpans;
		// A negative start means there is no selection, and the toolbar is left untouched.
		if (selStart >= 0 ) {
			if (selStart == selEnd) {

				styleSpans = text.getSpans(selStart, selEnd,
						CharacterStyle.class);
				if (styleSpans.length > 0) {
					updateBold_and_italicsToggle = true;
				}
				for (int i = 0; i < styleSpans.length; i++) {
					int spanStart = text.getSpanStart(styleSpans[i]);

					if (styleSpans[i] instanceof StyleSpan) {
						if (((StyleSpan) styleSpans[i]).getStyle() == Typeface.BOLD) {
							// Example: bold 0..4 with the caret at 4 is returned by the empty
							// query at 4, and since 0 < 4 the bold toggle is lit; a span starting
							// at the caret belongs to the text after it and is ignored unless the
							// caret is at 0.
							if (spanStart < selStart || spanStart == 0) {
								boldExists = true;
							}
						} else if (((StyleSpan) styleSpans[i]).getStyle() == Typeface.ITALIC) {
							if (spanStart < selStart || spanStart == 0) {
								italicsExists = true;
							}
						}
					}
					else if (styleSpans[i] instanceof BackgroundColorSpan) {
						BackgroundColorSpan bg= ((BackgroundColorSpan)styleSpans[i]);
						if (spanStart < selStart || spanStart == 0) {
							bgColor = bg.getBackgroundColor();
							btn_bgcolor.setBackgroundColor(bgColor);
							String val = String.format("#%06X", (0xFFFFFF & bgColor));
							int index = bgColorDialog.getIndexFromColor(val);
							if(index == 15){
								bgColorDialog.SetSelectedColor(bgColor);
							}else{
								bgColorDialog.SetColor(bgColor, index);
							}
						}
					}else if (styleSpans[i] instanceof ForegroundColorSpan) {
						ForegroundColorSpan fg= ((ForegroundColorSpan)styleSpans[i]);
						spanStart = text.getSpanStart(fg);
						if (spanStart < selStart || spanStart == 0) {
							fgColor = fg.getForegroundColor();
							btn_fgcolor.setBackgroundColor(fgColor);
							String val = String.format("#%06X", (0xFFFFFF & fgColor));
							int index = fontColorDialog.getIndexFromColor(val);
							if(index == 15){
								fontColorDialog.SetSelectedColor(fgColor);
							}else{
								fontColorDialog.SetColor(fgColor, index);
							}
						}

					}else if (styleSpans[i] instanceof AbsoluteSizeSpan) {
						AbsoluteSizeSpan as = ((AbsoluteSizeSpan)styleSpans[i]);
						spanStart = text.getSpanStart(as);
						if (spanStart < selStart || spanStart == 0) {
							fontSizeValue = as.getSize();
							btn_fontSize.setText(fontSizeValue+"px");
							// A size missing from fontMap yields 0, which is then written into
							// currentpos.
							int pos = fontMap.get(fontSizeValue);
							NewBoardActivity.currentpos = pos;
						}

					}	

				}
			} else {
				styleSpans = text.getSpans(selStart, selEnd,
						CharacterStyle.class);
				if (styleSpans.length > 0) {
					updateBold_and_italicsToggle = true;
				}
				for (int i = 0; i < styleSpans.length; i++) {
					int spanEnd = text.getSpanEnd(styleSpans[i]);
					if (styleSpans[i] instanceof StyleSpan) {
						if (((StyleSpan) styleSpans[i]).getStyle() == Typeface.BOLD) {

							boldExists = true;
						} else if (((StyleSpan) styleSpans[i]).getStyle() == Typeface.ITALIC) {

							italicsExists = true;
						}
					}
					else if (styleSpans[i] instanceof ForegroundColorSpan) {

						// Only a span reaching the selection end decides the color, so the value
						// shown is the one typing at that end would continue.
						if (spanEnd >= selEnd) {
							ForegroundColorSpan fg= ((ForegroundColorSpan)styleSpans[i]);
							fgColor = fg.getForegroundColor();
							btn_fgcolor.setBackgroundColor(fgColor);
							String val = String.format("#%06X", (0xFFFFFF & fgColor));
							int index = fontColorDialog.getIndexFromColor(val);
							if(index == 15){
								fontColorDialog.SetSelectedColor(fgColor);
							}else{
								fontColorDialog.SetColor(fgColor, index);
							}
						}
					}else if (styleSpans[i] instanceof BackgroundColorSpan) {

						if (spanEnd >= selEnd) {
							BackgroundColorSpan fg= ((BackgroundColorSpan)styleSpans[i]);
							bgColor = fg.getBackgroundColor();
							btn_bgcolor.setBackgroundColor(bgColor);
							String val = String.format("#%06X", (0xFFFFFF & bgColor));
							int index = bgColorDialog.getIndexFromColor(val);
							if(index == 15){
								bgColorDialog.SetSelectedColor(bgColor);
							}else{
								bgColorDialog.SetColor(bgColor, index);
							}
						}
					}else if (styleSpans[i] instanceof AbsoluteSizeSpan) {

						if (spanEnd >= selEnd) {
							AbsoluteSizeSpan as= ((AbsoluteSizeSpan)styleSpans[i]);
							fontSizeValue = as.getSize();
							btn_fontSize.setText(fontSizeValue+"px");
							int pos = fontMap.get(fontSizeValue);
							NewBoardActivity.currentpos = pos;
						}
					}
				}

			}

			// With no spans in range the flag stays false and both toggles keep their previous
			// state.
			if (boldToggle != null && updateBold_and_italicsToggle) {
				if (boldExists)
					boldToggle.setSelected(true);
				else
					boldToggle.setSelected(false);
			}

			if (italicsToggle != null && updateBold_and_italicsToggle) {
				if (italicsExists)
					italicsToggle.setSelected(true);
				else
					italicsToggle.setSelected(false);
			}
		}
	}

	/**
	 * Setters that inject the toolbar views, dialogs and font map this editor reads and updates;
	 * they only store the reference.
	 */
	public void setBoldToggleButton(ImageButton btn) {
		boldToggle = btn;
	}

	public void setItalicsToggleButton(ImageButton btn) {
		italicsToggle = btn;
	}
	public void setForegroundcolor(ImageView btn){
		btn_fgcolor = btn;
	}
	public void setBackgroundcolor(ImageView btn){
		btn_bgcolor = btn;
	}
	public void setFontSize(Button icon){
		btn_fontSize = icon;
	}
	public void setFontSizeDialog(AlertDialog da){
		this.fontSizeDialog = da;
	}public void setFontMap(SparseIntArray map){
		this.fontMap = map;
	}
	public void setColorPickerDialog(ColorPickerDialog d){
		fontColorDialog = d;
	}
	public void setBGColorPickerDialog(ColorPickerDialog d){
		bgColorDialog = d;
	}
	public void setUndoButton(ImageButton btn) {
		btn_undo = btn;
	}

	public void setRedoButton(ImageButton btn) {
		btn_redo = btn;
	}
	/**
	 * Color.parseColor turns the string into a color (it throws IllegalArgumentException on text
	 * it cannot parse); the color is then applied to the current selection and recorded in
	 * history.
	 */
	public void setfontColorValue(String test){
		btn_fgcolor.setSelected(true);
		fgColor = Color.parseColor(test);
		toggleStyle(RTEEditor.STYLE_FOREGROUNDCOLOR);
	}

	/**
	 * The first character of the given color is replaced by an alpha prefix to form an eight-digit
	 * "#AARRGGBB" string; e.g. "#FFFF00" becomes "#A6FFFF00". Devices whose ro.product.device
	 * starts with "p4note" get a different prefix when the color contains six F digits. The input
	 * needs a leading character to drop and six hex digits after it.
	 */
	public void setfontBGColorValue(String test){
		String alphaValue = "#A6";
		String model = RTEUtils.getBuildProduct(mcontext, "ro.product.device");
		if (model != null && model.startsWith("p4note")) {
			if (test.contains("ffffff") || test.contains("FFFFFF")){
				alphaValue = "#59";
			}
		}

		test = test.substring(1);
		String test1 = alphaValue +test;
		btn_bgcolor.setSelected(true);
		bgColor = Color.parseColor(test1);
		btn_bgcolor.setBackgroundColor(bgColor);
		toggleStyle(RTEEditor.STYLE_BACKGROUNDCOLOR);
	}
	/**
	 * Stores the size, then applies it to the selection through toggleStyle, which records it in
	 * history.
	 */
	public void setfontSize(int test){
		fontSizeValue = test;
		toggleStyle(RTEEditor.STYLE_FONTSIZE);
	}
	/**
	 * Kind of change worked out by getActionType; NOT_DEF is only the starting value of
	 * lastActionType, so the very first edit never merges.
	 */
	enum ActionType {
		INSERT, DELETE, REPLACE, NOT_DEF
	}

	/**
	 * Android calls beforeTextChanged, onTextChanged and afterTextChanged in that order for each
	 * change; the fields below carry the removed text, inserted text and span snapshots from one
	 * call to the next.
	 */
	private class TextFormatter implements TextWatcher {

		/**
		 * Type and time of the last edit passed to makeBatch, used to decide whether the next edit
		 * merges into it.
		 */
		private ActionType lastActionType = ActionType.NOT_DEF;

		private long lastActionTime = 0;
		/**
		 * Removed and inserted text of the change in progress, set by beforeTextChanged and
		 * onTextChanged.
		 */
		private CharSequence mBeforeChange;
		private CharSequence mAfterChange;
		/**
		 * Spans over the removed range, captured before the change, and spans over the inserted
		 * range after formatting.
		 */
		private SpanStyles[] appliedStyles_before;
		private SpanStyles[] appliedStyles_after;
		/**
		 * Either records the one-time baseline of existing text (MODE 2 before the first change),
		 * or, for a real user change, formats the new text from the toolbar, snapshots its spans
		 * and passes the change to makeBatch.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			// The first change in MODE 2 is recorded as an item at 0 with the spans of the entire
			// text as its after styles, and no toolbar formatting is applied to it.
			if(getMODE() == 2 && initEditMode){
				initEditMode = !initEditMode;
				Editable text = s;
				CharacterStyle[] cs = text.getSpans(0, text.length(),
						CharacterStyle.class);

				appliedStyles_after = new SpanStyles[cs.length];
				for (int i = 0; i < cs.length; i++) {

					SpanStyles ss = new SpanStyles();
					ss.setCharacterStyle(cs[i]);
					ss.setSpanStart(text.getSpanStart(cs[i]));
					ss.setSpanEnd(text.getSpanEnd(cs[i]));
					ss.setSpanFlag(text.getSpanFlags(cs[i]));
					appliedStyles_after[i] = ss;
				}

				makeBatch(0,
						appliedStyles_before,
						appliedStyles_after);

				//To handle enabling undo option for edit mode
				if(mAfterChange.length() > 0){
					// Undo is enabled when that first change inserted text; redo is disabled,
					// since the new item sits at the end of history.
					btn_undo.setEnabled(true);
					btn_redo.setEnabled(false);
				}
			}else{
				// Skips changes made by undo or redo and changes whose removed and inserted text
				// are equal, such as an input method replacing a word with itself.
				if (!mIsUndoOrRedo && !mBeforeChange.toString().equals(mAfterChange.toString())) {

					// The caret is taken to sit right after the inserted text, so position minus
					// mAfterChange.length() is where the new text begins; e.g. typing "a" at 7
					// leaves the caret at 8 and the new text at 7..8.
					int position = Selection.getSelectionStart(getText());
					int end = Selection.getSelectionEnd(getText());

					Editable text = s;

					CharacterStyle[] appliedStylesBeforeFormatting = text
							.getSpans(position - mAfterChange.length(), end, CharacterStyle.class);

					// Toolbar formatting is applied only when text was inserted or replaced; a
					// deletion has no new text to style.
					if (getActionType() != ActionType.DELETE) {

						StyleSpan currentBoldSpan = null, currentItalicSpan = null;
						ForegroundColorSpan foregroundColorSpan = null;
						BackgroundColorSpan backgroundColorSpan = null;
						AbsoluteSizeSpan absoluteSizeSpan = null;

						boolean changeFgColor = false, changeFontSize = false, changeBgColor = false;
						// Keeps the last span found of each kind; the change flags mark a color or
						// size span that differs from the current toolbar value.
						for (int i = 0; i < appliedStylesBeforeFormatting.length; i++) {

							if (appliedStylesBeforeFormatting[i] instanceof StyleSpan) {

								if (((StyleSpan) appliedStylesBeforeFormatting[i]).getStyle() == Typeface.BOLD) {
									currentBoldSpan = (StyleSpan) appliedStylesBeforeFormatting[i];
								} else if (((StyleSpan) appliedStylesBeforeFormatting[i]).getStyle() == Typeface.ITALIC) {
									currentItalicSpan = (StyleSpan) appliedStylesBeforeFormatting[i];
								}

							} else if (appliedStylesBeforeFormatting[i] instanceof UnderlineSpan) {
								// Underline spans over the new text are removed as they are found;
								// the others are only noted here.
								UnderlineSpan currentUnderlineSpan = (UnderlineSpan) appliedStylesBeforeFormatting[i];
								text.removeSpan(currentUnderlineSpan);
							}

							else if (appliedStylesBeforeFormatting[i] instanceof ForegroundColorSpan) {
								foregroundColorSpan = (ForegroundColorSpan) appliedStylesBeforeFormatting[i];
								if(foregroundColorSpan.getForegroundColor() != fgColor)
									changeFgColor = true;
							}
							else if (appliedStylesBeforeFormatting[i] instanceof BackgroundColorSpan) {
								backgroundColorSpan = (BackgroundColorSpan) appliedStylesBeforeFormatting[i];
								if(backgroundColorSpan.getBackgroundColor() != bgColor)
									changeBgColor = true;
							}else if (appliedStylesBeforeFormatting[i] instanceof AbsoluteSizeSpan) {
								absoluteSizeSpan = (AbsoluteSizeSpan) appliedStylesBeforeFormatting[i];
								if(absoluteSizeSpan.getSize() != fontSizeValue)
									changeFontSize = true;
							}
						}


						// Toggle on with no bold present adds bold over the new text; toggle off
						// with bold present splits the bold around it. Example: bold 0..10 grows
						// to 0..11 when "x" is typed at 5 with the toggle off; with the caret at 6
						// it is rebuilt as 0..5 and 6..11, leaving "x" plain.
						if (boldToggle != null) {
							if (boldToggle.isSelected() == true
									&& currentBoldSpan == null) {
								// only need to append default 'B' if the
								// previous span's style
								// is not 'B'.
								text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), position
										- mAfterChange.length(), position,
										Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

							} else if (boldToggle.isSelected() == false
									&& currentBoldSpan != null) {

								int boldStart = text.getSpanStart(currentBoldSpan);
								int boldEnd = text.getSpanEnd(currentBoldSpan);
								text.removeSpan(currentBoldSpan);
								if (boldStart < position - mAfterChange.length()) {
									text.setSpan(
											new StyleSpan(android.graphics.Typeface.BOLD),
											boldStart, position - mAfterChange.length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
								if (boldEnd > position) {

									text.setSpan(
											new StyleSpan(android.graphics.Typeface.BOLD),
											position, boldEnd,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}

							}

						}

						if (italicsToggle != null) {
							if (italicsToggle.isSelected() == true
									&& currentItalicSpan == null) {

								// only need to append default 'I' if the
								// previous span's style
								// is not 'I' type.

								text.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC),
										position - mAfterChange.length(),
										position,
										Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

							}

							else if (italicsToggle.isSelected() == false
									&& currentItalicSpan != null) {

								int italicStart = text.getSpanStart(currentItalicSpan);
								int italicEnd = text.getSpanEnd(currentItalicSpan);
								text.removeSpan(currentItalicSpan);
								if (italicStart < position - mAfterChange.length()) {
									text.setSpan(
											new StyleSpan(android.graphics.Typeface.ITALIC),
											italicStart,
											position - mAfterChange.length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
								if (italicEnd > position) {

									text.setSpan(
											new StyleSpan(android.graphics.Typeface.ITALIC),
											position, italicEnd,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}

							}

						}
						// The change flag can only be true when a size span was found, so the
						// first branch covers new text with no size span; a span of the same size
						// is left alone and stretches over the new text, while a different size is
						// split around the new text and fontSizeValue is applied to it.
						if(btn_fontSize!=null){
							if(absoluteSizeSpan == null && !changeFontSize){
								text.setSpan(new AbsoluteSizeSpan(fontSizeValue, true), position - mAfterChange.length(),
										position, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}
							else if(absoluteSizeSpan != null && !changeFontSize){
							}
							else if(absoluteSizeSpan != null && changeFontSize){
								int fontStart = text.getSpanStart(absoluteSizeSpan);
								int fontEnd = text.getSpanEnd(absoluteSizeSpan);
								text.removeSpan(absoluteSizeSpan);
								if (fontStart < position - mAfterChange.length()) 
									text.setSpan(new AbsoluteSizeSpan(absoluteSizeSpan.getSize(), true), fontStart,
											position - mAfterChange.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								if (fontEnd > position)
									text.setSpan(new AbsoluteSizeSpan(absoluteSizeSpan.getSize(), true), position,
											fontEnd,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								text.setSpan(new AbsoluteSizeSpan(fontSizeValue, true), position - mAfterChange.length(),
										position, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}

						}
						// Same three cases for foreground color: add fgColor to new text without a
						// color, leave a matching color, or split a differing color around the new
						// text and apply fgColor.
						if(btn_fgcolor!=null){
							if(foregroundColorSpan == null && !changeFgColor){ //new text
								text.setSpan(new ForegroundColorSpan(fgColor), position - mAfterChange.length(),
										position, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}
							else if(foregroundColorSpan != null && !changeFgColor){ //old text got new span - same color
							}
							else if(foregroundColorSpan != null && changeFgColor){ //old text was changed to new span - new color
								int fgColorStart = text.getSpanStart(foregroundColorSpan);
								int fgColorEnd = text.getSpanEnd(foregroundColorSpan);
								text.removeSpan(foregroundColorSpan);
								if (fgColorStart < position - mAfterChange.length()) 
									text.setSpan(new ForegroundColorSpan(foregroundColorSpan.getForegroundColor()), fgColorStart,
											position - mAfterChange.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								if (fgColorEnd > position)
									text.setSpan(new ForegroundColorSpan(foregroundColorSpan.getForegroundColor()), position,
											fgColorEnd,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

								text.setSpan(new ForegroundColorSpan(fgColor), position - mAfterChange.length(),
										position, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}
						}
						// Same three cases for background color, using bgColor.
						if(btn_bgcolor!=null){
							if(backgroundColorSpan == null && !changeBgColor){ //new text
								text.setSpan(new BackgroundColorSpan(bgColor), position - mAfterChange.length(),
										position, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}
							else if(backgroundColorSpan != null && !changeBgColor){ //old text got new span - same color
							}
							else if(backgroundColorSpan != null && changeBgColor){ //old text was changed to new span - new color
								int bgColorStart = text.getSpanStart(backgroundColorSpan);
								int bgColorEnd = text.getSpanEnd(backgroundColorSpan);
								text.removeSpan(backgroundColorSpan);
								if (bgColorStart < position - mAfterChange.length()) 
									text.setSpan(new BackgroundColorSpan(backgroundColorSpan.getBackgroundColor()), bgColorStart,
											position - mAfterChange.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								if (bgColorEnd > position)
									text.setSpan(new BackgroundColorSpan(backgroundColorSpan.getBackgroundColor()), position,
											bgColorEnd,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

								text.setSpan(new BackgroundColorSpan(bgColor), position - mAfterChange.length(),
										position, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}
						}
						// to remove underlined span
						for (Object o : text.getSpans(0, text.length(), UnderlineSpan.class)) {
							text.removeSpan(o);
						}

						// to remove suggestions

						for( Object o : text.getSpans(0, text.length(), SuggestionSpan.class))
							text.removeSpan( o );
								
						// Snapshot of the new text's spans after formatting; this is what redo
						// restores.
						CharacterStyle[] cs_after = getEditableText().getSpans(position - mAfterChange.length(), end,CharacterStyle.class);

						appliedStyles_after = new SpanStyles[cs_after.length];
						for (int i = 0; i < cs_after.length; i++) {

							SpanStyles ss = new SpanStyles();
							ss.setCharacterStyle(cs_after[i]);
							ss.setSpanStart(getEditableText().getSpanStart(cs_after[i]));
							ss.setSpanEnd(getEditableText().getSpanEnd(cs_after[i]));
							ss.setSpanFlag(getEditableText().getSpanFlags(cs_after[i]));
							appliedStyles_after[i] = ss;
						}

					}

					// Inserts pass only after styles, deletes only before styles and replacements
					// both, matching which side of the item undo or redo will rebuild.
					if (getActionType() == ActionType.INSERT) {

						makeBatch(position - mAfterChange.length(),
								null,
								appliedStyles_after);

					} else if (getActionType() == ActionType.DELETE) {

						makeBatch(position - mAfterChange.length(),
								appliedStyles_before, null);

					} else {
						makeBatch(position - mAfterChange.length(),
								appliedStyles_before,
								appliedStyles_after);
					}
					// Button states are refreshed in MODE 1, or after the baseline capture has
					// run; in any other mode while initEditMode is still true they are left as
					// they are.
					if(getMODE() == 1 || !initEditMode){
						if (getCanRedo())
							btn_redo.setEnabled(true);
						else
							btn_redo.setEnabled(false);

						if (getCanUndo())
							btn_undo.setEnabled(true);
						else
							btn_undo.setEnabled(false);
					}
				}
			}
		}

		/**
		 * Saves the text about to be removed and a snapshot of the spans over it; with count 0 the
		 * removed text is empty and the snapshot holds spans touching start.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			mBeforeChange = s.subSequence(start, start + count);


			CharacterStyle[] cs = getEditableText().getSpans(start, start + count, CharacterStyle.class);

			appliedStyles_before = new SpanStyles[cs.length];
			for (int i = 0; i < cs.length; i++) {

				SpanStyles ss = new SpanStyles();
				ss.setCharacterStyle(cs[i]);
				ss.setSpanStart(getEditableText().getSpanStart(cs[i]));
				ss.setSpanEnd(getEditableText().getSpanEnd(cs[i]));
				ss.setSpanFlag(getEditableText().getSpanFlags(cs[i]));
				appliedStyles_before[i] = ss;
			}

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// The inserted text, read from the already changed sequence.
			mAfterChange = s.subSequence(start, start + count);

			Editable ed = getEditableText();
			int editText_end = ed.length();
			// Before the baseline capture in MODE 2, spans touching the end of the text are set
			// again to reach the end with EXCLUSIVE_INCLUSIVE, so text typed at the end takes on
			// their formatting; bold and italic get new span objects, the others are re-set as
			// they are.
			if(getMODE() == 2 && initEditMode){
				CharacterStyle[] cs = ed.getSpans(editText_end, editText_end,
						CharacterStyle.class);
				for (int i = 0; i < cs.length; i++){
					int spanStart = ed.getSpanStart(cs[i]);
					ed.removeSpan(cs[i]);
					if (cs[i] instanceof StyleSpan) {

						if (((StyleSpan) cs[i]).getStyle() == Typeface.BOLD) {
							ed.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
									spanStart,editText_end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						} else if (((StyleSpan) cs[i]).getStyle() == Typeface.ITALIC) {
							ed.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC),
									spanStart,editText_end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}

					}else if (cs[i] instanceof ForegroundColorSpan) {
						ForegroundColorSpan fg = ((ForegroundColorSpan) cs[i]);
						ed.setSpan(fg, spanStart,editText_end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					else if (cs[i] instanceof AbsoluteSizeSpan) {
						AbsoluteSizeSpan as = ((AbsoluteSizeSpan) cs[i]);
						ed.setSpan(as, spanStart,editText_end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					else if (cs[i] instanceof BackgroundColorSpan) {
						BackgroundColorSpan bg = ((BackgroundColorSpan) cs[i]);
						ed.setSpan(bg, spanStart,editText_end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
				}
			}
			// After a deletion, spans from the snapshot that have shrunk to zero length are
			// removed, so an empty span cannot sit at that point and be picked up by later typing.
			if (getActionType() == ActionType.DELETE) {

				for (int i = 0; i < appliedStyles_before.length; i++) {

					if (ed.getSpanStart(appliedStyles_before[i]
							.getCharacterStyle()) == ed
							.getSpanEnd(appliedStyles_before[i]
									.getCharacterStyle())) {

						if (appliedStyles_before[i].getCharacterStyle() instanceof ForegroundColorSpan) {

							ed.removeSpan(appliedStyles_before[i]
									.getCharacterStyle());
						}else if (appliedStyles_before[i].getCharacterStyle() instanceof BackgroundColorSpan) {

							ed.removeSpan(appliedStyles_before[i]
									.getCharacterStyle());
						}


						else if (appliedStyles_before[i]
								.getCharacterStyle() instanceof StyleSpan) {

							ed.removeSpan(appliedStyles_before[i]
									.getCharacterStyle());
						}
						else if (appliedStyles_before[i]
								.getCharacterStyle() instanceof AbsoluteSizeSpan) {

							ed.removeSpan(appliedStyles_before[i]
									.getCharacterStyle());
						}
					}

				}


			}

		}

		/**
		 * Either merges the current change into the latest history item or adds a new item, then
		 * notes the type and time of this change for the next call. Merging lets one undo remove a
		 * fast run of typing or backspacing.
		 */
		private void makeBatch(int start, SpanStyles[] appliedStyles_before,
				SpanStyles[] appliedStyles_after) {

			boolean makeNewBatch = true;

			ActionType at = getActionType();

			EditItem editItem = mEditHistory.getCurrent();

			// Merges this edit into the latest history item only when all five hold: the same
			// action type as the last recorded edit, not a REPLACE, no more than 1000 ms since the
			// last recorded edit, an item to merge into, and no redoable items. Any other case
			// falls through to a fresh item below.
			if (lastActionType == at
					&& ActionType.REPLACE != at
					&& System.currentTimeMillis() - lastActionTime <= 1000L
					&& editItem != null
					&& !getCanRedo()) {

				// merge this edit with the last one if it happened
				// within 1 second; replace items are never batched.
				makeNewBatch = false;

				// A deletion merges only when the span snapshot of the saved item's removed text
				// matches this deletion's snapshot kind by kind, including the start offset, and
				// the two starts differ; a forward delete repeated at the same index therefore
				// always starts a new item.
				if (at == ActionType.DELETE) {

					// comparing span contents of latest saved edit and next
					// edit operation. 
					// makeNewBatch is made true if contents are diff.

					boolean bold_prev = false, bold_cur = false;
					int boldStart_prev = 0, boldStart_cur = 0;

					boolean italic_prev = false, italic_cur = false;
					int italicStart_prev = 0, italicStart_cur = 0;

					int fontSize_prev = 0,fontSize_cur = 0;
					int fontSizeSpanStart_prev = 0,fontSizeSpanStart_cur = 0;

					int fgColor_prev = 0,fgColor_cur = 0;
					int fgColorSpanStart_prev = 0,fgColorSpanStart_cur = 0;

					int bgColor_prev = 0,bgColor_cur = 0;
					int bgColorSpanStart_prev = 0,bgColorSpanStart_cur = 0;

					// Each variable ends up with the values of the last span of its kind; a kind
					// missing from both snapshots compares equal through the zero defaults.
					SpanStyles[] style_saved = editItem.mmStylesBefore;
					int i;
					for (i = 0; i < style_saved.length; i++) {

						if (style_saved[i].getCharacterStyle() instanceof StyleSpan) {
							StyleSpan ss = (StyleSpan) style_saved[i]
									.getCharacterStyle();

							if (ss.getStyle() == Typeface.BOLD) {
								bold_prev = true;
								boldStart_prev = style_saved[i].getSpanStart();
							}
							else if (ss.getStyle() == Typeface.ITALIC) {
								italic_prev = true;
								italicStart_prev = style_saved[i].getSpanStart();
							}
						}else if (style_saved[i].getCharacterStyle() instanceof AbsoluteSizeSpan) {
							AbsoluteSizeSpan as = (AbsoluteSizeSpan) style_saved[i].getCharacterStyle();

							fontSize_prev =  as.getSize();
							fontSizeSpanStart_prev =  style_saved[i].getSpanStart();
						}
						else if (style_saved[i].getCharacterStyle() instanceof ForegroundColorSpan) {
							ForegroundColorSpan fg = (ForegroundColorSpan) style_saved[i].getCharacterStyle();

							fgColor_prev =  fg.getForegroundColor();
							fgColorSpanStart_prev =  style_saved[i].getSpanStart();
						}
						else if (style_saved[i].getCharacterStyle() instanceof BackgroundColorSpan) {
							BackgroundColorSpan bg = (BackgroundColorSpan) style_saved[i].getCharacterStyle();

							bgColor_prev =  bg.getBackgroundColor();
							bgColorSpanStart_prev =  style_saved[i].getSpanStart();
						}
					}

					for (i = 0; i < appliedStyles_before.length; i++) {

						if (appliedStyles_before[i].getCharacterStyle() instanceof StyleSpan) {

							StyleSpan ss = (StyleSpan) appliedStyles_before[i].getCharacterStyle();

							if (ss.getStyle() == Typeface.BOLD) {
								bold_cur = true;
								boldStart_cur = appliedStyles_before[i].getSpanStart();
							}
							else if (ss.getStyle() == Typeface.ITALIC) {
								italic_cur = true;
								italicStart_cur = appliedStyles_before[i].getSpanStart();
							}
						}else if (appliedStyles_before[i].getCharacterStyle() instanceof AbsoluteSizeSpan) {
							AbsoluteSizeSpan as = (AbsoluteSizeSpan) appliedStyles_before[i].getCharacterStyle();

							fontSize_cur =  as.getSize();
							fontSizeSpanStart_cur =  appliedStyles_before[i].getSpanStart();
						}
						else if (appliedStyles_before[i].getCharacterStyle() instanceof ForegroundColorSpan) {
							ForegroundColorSpan fg = (ForegroundColorSpan) appliedStyles_before[i].getCharacterStyle();

							fgColor_cur =  fg.getForegroundColor();
							fgColorSpanStart_cur =  appliedStyles_before[i].getSpanStart();
						}
						else if (appliedStyles_before[i].getCharacterStyle() instanceof BackgroundColorSpan) {
							BackgroundColorSpan bg = (BackgroundColorSpan) appliedStyles_before[i].getCharacterStyle();

							bgColor_cur =  bg.getBackgroundColor();
							bgColorSpanStart_cur =  appliedStyles_before[i].getSpanStart();
						}
					}

					if (!(bold_cur == bold_prev
							&& boldStart_cur == boldStart_prev
							&& italic_cur == italic_prev
							&& italicStart_cur == italicStart_prev
							&& fontSize_cur ==  fontSize_prev
							&& fontSizeSpanStart_cur == fontSizeSpanStart_prev
							&& fgColor_cur ==  fgColor_prev
							&& fgColorSpanStart_cur == fgColorSpanStart_prev
							&& bgColor_cur ==  bgColor_prev
							&& bgColorSpanStart_cur == bgColorSpanStart_prev)
							|| editItem.mmStart == start) {
						makeNewBatch = true;
					}

					// Backspacing extends the item to the left. Example: deleting "c" at 2 and
					// then "b" at 1 within a second gives an item at 1 with mmBefore "bc", and
					// undo reinserts "bc" at 1.
					if (!makeNewBatch) {

						editItem.mmStart = start;
						editItem.mmBefore = TextUtils.concat(
								mBeforeChange, editItem.mmBefore);

					}

					else {
						// The new item keeps the inserted text too, which is empty for a plain
						// deletion.
						mEditHistory.add(new EditItem(start,
								mBeforeChange, mAfterChange,
								appliedStyles_before, null));
					}

				} else {

					// For inserts, the after snapshot of the saved item is compared with that of
					// the current insert, using the same rules as for deletions.
					boolean bold_prev = false, bold_cur = false;
					int boldStart_prev = 0, boldStart_cur = 0;

					boolean italic_prev = false, italic_cur = false;
					int italicStart_prev = 0, italicStart_cur = 0;

					int fontSize_prev = 0,fontSize_cur = 0;
					int fontSizeSpanStart_prev = 0,fontSizeSpanStart_cur = 0;

					int fgColor_prev = 0,fgColor_cur = 0;
					int fgColorSpanStart_prev = 0,fgColorSpanStart_cur = 0;

					int bgColor_prev = 0,bgColor_cur = 0;
					int bgColorSpanStart_prev = 0,bgColorSpanStart_cur = 0;


					int i = 0;
					SpanStyles[] style_saved = editItem.mmStylesAfter;

					for (i = 0; i < style_saved.length; i++) {

						if (style_saved[i].getCharacterStyle() instanceof StyleSpan) {
							StyleSpan ss = (StyleSpan) style_saved[i]
									.getCharacterStyle();

							if (ss.getStyle() == Typeface.BOLD) {
								bold_prev = true;
								boldStart_prev = style_saved[i].getSpanStart();
							}
							else if (ss.getStyle() == Typeface.ITALIC) {
								italic_prev = true;
								italicStart_prev = style_saved[i].getSpanStart();
							}
						}else if (style_saved[i].getCharacterStyle() instanceof AbsoluteSizeSpan) {
							AbsoluteSizeSpan as = (AbsoluteSizeSpan) style_saved[i].getCharacterStyle();

							fontSize_prev =  as.getSize();
							fontSizeSpanStart_prev =  style_saved[i].getSpanStart();
						}
						else if (style_saved[i].getCharacterStyle() instanceof ForegroundColorSpan) {
							ForegroundColorSpan fg = (ForegroundColorSpan) style_saved[i].getCharacterStyle();

							fgColor_prev =  fg.getForegroundColor();
							fgColorSpanStart_prev =  style_saved[i].getSpanStart();
						}
						else if (style_saved[i].getCharacterStyle() instanceof BackgroundColorSpan) {
							BackgroundColorSpan bg = (BackgroundColorSpan) style_saved[i].getCharacterStyle();

							bgColor_prev =  bg.getBackgroundColor();
							bgColorSpanStart_prev =  style_saved[i].getSpanStart();
						}
					}

					for (i = 0; i < appliedStyles_after.length; i++) {

						if (appliedStyles_after[i].getCharacterStyle() instanceof StyleSpan) {

							StyleSpan ss = (StyleSpan) appliedStyles_after[i].getCharacterStyle();

							if (ss.getStyle() == Typeface.BOLD) {
								bold_cur = true;
								boldStart_cur = appliedStyles_after[i].getSpanStart();
							}
							else if (ss.getStyle() == Typeface.ITALIC) {
								italic_cur = true;
								italicStart_cur = appliedStyles_after[i].getSpanStart();
							}
						}else if (appliedStyles_after[i].getCharacterStyle() instanceof AbsoluteSizeSpan) {
							AbsoluteSizeSpan as = (AbsoluteSizeSpan) appliedStyles_after[i].getCharacterStyle();

							fontSize_cur =  as.getSize();
							fontSizeSpanStart_cur =  appliedStyles_after[i].getSpanStart();
						}
						else if (appliedStyles_after[i].getCharacterStyle() instanceof ForegroundColorSpan) {
							ForegroundColorSpan fg = (ForegroundColorSpan) appliedStyles_after[i].getCharacterStyle();

							fgColor_cur =  fg.getForegroundColor();
							fgColorSpanStart_cur =  appliedStyles_after[i].getSpanStart();
						}
						else if (appliedStyles_after[i].getCharacterStyle() instanceof BackgroundColorSpan) {
							BackgroundColorSpan bg = (BackgroundColorSpan) appliedStyles_after[i].getCharacterStyle();

							bgColor_cur =  bg.getBackgroundColor();
							bgColorSpanStart_cur =  appliedStyles_after[i].getSpanStart();
						}
					}

					if (!(bold_cur == bold_prev
							&& boldStart_cur == boldStart_prev
							&& italic_cur == italic_prev
							&& italicStart_cur == italicStart_prev
							&& fontSize_cur ==  fontSize_prev
							&& fontSizeSpanStart_cur == fontSizeSpanStart_prev
							&& fgColor_cur ==  fgColor_prev
							&& fgColorSpanStart_cur == fgColorSpanStart_prev
							&& bgColor_cur ==  bgColor_prev
							&& bgColorSpanStart_cur == bgColorSpanStart_prev)
							|| editItem.mmStart == start) {
						makeNewBatch = true;
					}

					// Typing extends the item to the right: "a" at 5 and then "b" at 6 give
					// mmAfter "ab", and the newer snapshot replaces the saved after styles.
					if (!makeNewBatch) {
						editItem.mmStylesAfter = appliedStyles_after;

						editItem.mmAfter = TextUtils.concat(editItem.mmAfter, mAfterChange);

					} else {
						// No before styles are stored, since an insert removed no text.
						mEditHistory.add(new EditItem(start,
								mBeforeChange, mAfterChange,
								null,
								appliedStyles_after));
					}

				}
			} else {
				// Non-merged changes keep both snapshots exactly as passed, so either may be null
				// depending on the action type.
				mEditHistory.add(new EditItem(start, mBeforeChange,
						mAfterChange, appliedStyles_before,
						appliedStyles_after));

			}


			// The time is updated on every call, so the one-second window runs from the previous
			// edit, not from the start of the merged item.
			lastActionType = at;
			lastActionTime = System.currentTimeMillis();

		}

		/**
		 * Removed text with nothing inserted is DELETE, inserted text with nothing removed is
		 * INSERT, and anything else, including both sides empty, is REPLACE.
		 */
		private ActionType getActionType() {
			return !TextUtils.isEmpty(mBeforeChange)
					&& TextUtils.isEmpty(mAfterChange) ? ActionType.DELETE
							: TextUtils.isEmpty(mBeforeChange)
							&& !TextUtils.isEmpty(mAfterChange) ? ActionType.INSERT
									: ActionType.REPLACE;
		}

	}

	/**
	 * Linear history plus a position counting the applied items: items before the position can be
	 * undone and items from it onward can be redone.
	 */
	private final class EditHistory {
		private final LinkedList<EditItem> mmHistory = new LinkedList<EditItem>();
		private int mmPosition = 0;

		/**
		 * Drops the redoable tail before adding; e.g. with 5 items at position 3, two are removed,
		 * the new item is added, and size and position both become 4.
		 */
		private void add(EditItem item) {
			while (mmHistory.size() > mmPosition) {
				mmHistory.removeLast();
			}
			mmHistory.add(item);
			mmPosition++;

		}

		/**
		 * Latest applied item, which makeBatch may merge into, without moving the position.
		 */
		private EditItem getCurrent() {
			return mmPosition == 0 ? null : mmHistory.get(mmPosition - 1);
		}

		/**
		 * Moves the position back and returns the item now at it, which is the one to undo.
		 */
		private EditItem getPrevious() {
			if (mmPosition == 0) {
				return null;
			}
			mmPosition--;
			return mmHistory.get(mmPosition);
		}

		/**
		 * Returns the item at the position and then advances, which is the one to redo.
		 */
		private EditItem getNext() {
			if (mmPosition >= mmHistory.size()) {
				return null;
			}
			EditItem item = mmHistory.get(mmPosition);
			mmPosition++;
			return item;
		}

	}

	/**
	 * One change: at mmStart, mmBefore was replaced by mmAfter, with span snapshots for each side.
	 * makeBatch updates these fields in place when it merges, and either snapshot may be null
	 * depending on how the item was created.
	 */
	private final class EditItem {

		private int mmStart;
		private CharSequence mmBefore;
		private CharSequence mmAfter;
		private SpanStyles[] mmStylesBefore;
		private SpanStyles[] mmStylesAfter;

		public EditItem(int start, CharSequence before, CharSequence after,
				SpanStyles[] mStylesBefore, SpanStyles[] mStylesAfter) {
			mmStart = start;
			mmBefore = before;
			mmAfter = after;
			mmStylesBefore = mStylesBefore;
			mmStylesAfter = mStylesAfter;
		}

		/**
		 * Text summary of an item; the span snapshots are left out.
		 */
		@Override
		public String toString() {
			return "EditItem{" + "mmStart=" + mmStart + ", mmBefore="
					+ mmBefore + ", mmAfter=" + mmAfter + '}';
		}

	}


}
