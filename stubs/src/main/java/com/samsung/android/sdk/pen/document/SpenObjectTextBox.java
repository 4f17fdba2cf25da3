// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.document;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A text box: its text laid out in its rectangle, with character spans (size, colour, style,
 * font, direction) and paragraph settings (alignment, indent, line spacing) over ranges of it.
 */
public class SpenObjectTextBox extends SpenObjectBase {
	private static final float DEFAULT_FONT_SIZE = 20f;

	public static class TextSpanInfo {
		public int startPos;
		public int endPos;
	}

	public static class FontSizeSpanInfo extends TextSpanInfo {
		public float fontSize;
	}

	public static class ForegroundColorSpanInfo extends TextSpanInfo {
		public int foregroundColor;
	}

	public static class BoldStyleSpanInfo extends TextSpanInfo {
		public boolean isBold;
	}

	public static class ItalicStyleSpanInfo extends TextSpanInfo {
		public boolean isItalic;
	}

	public static class UnderlineStyleSpanInfo extends TextSpanInfo {
		public boolean isUnderline;
	}

	public static class FontNameSpanInfo extends TextSpanInfo {
		public String fontName;
	}

	public static class TextDirectionSpanInfo extends TextSpanInfo {
		public int textDirection;
	}

	public static class TextParagraphInfo {
		public int startPos;
		public int endPos;
	}

	public static class AlignParagraphInfo extends TextParagraphInfo {
		public int align;
	}

	public static class IndentLevelParagraphInfo extends TextParagraphInfo {
		public int indentLevel;
	}

	public static class LineSpacingParagraphInfo extends TextParagraphInfo {
		public int type;
		public float lineSpacing;
	}

	private String mText = "";
	private ArrayList<TextSpanInfo> mSpans = null;
	private ArrayList<TextParagraphInfo> mParagraphs = null;

	public SpenObjectTextBox() {
		super(TYPE_TEXT_BOX);
	}

	public String getText() {
		return mText;
	}

	/**
	 * Sets the text. Spans and paragraphs that reached the end of the old text reach the end of
	 * the new one.
	 */
	public void setText(String text) {
		int oldLength = mText.length();
		mText = text == null ? "" : text;
		int length = mText.length();
		if (mSpans != null) {
			for (TextSpanInfo s : mSpans) {
				s.endPos = s.endPos >= oldLength ? length : Math.min(s.endPos, length);
				s.startPos = Math.min(s.startPos, s.endPos);
			}
		}
		if (mParagraphs != null) {
			for (TextParagraphInfo p : mParagraphs) {
				p.endPos = p.endPos >= oldLength ? length : Math.min(p.endPos, length);
				p.startPos = Math.min(p.startPos, p.endPos);
			}
		}
	}

	public ArrayList<TextSpanInfo> getSpan() {
		return mSpans == null ? null : new ArrayList<TextSpanInfo>(mSpans);
	}

	public void setSpan(ArrayList<TextSpanInfo> spans) {
		mSpans = spans == null ? null : new ArrayList<TextSpanInfo>(spans);
	}

	public ArrayList<TextParagraphInfo> getParagraph() {
		return mParagraphs == null ? null : new ArrayList<TextParagraphInfo>(mParagraphs);
	}

	public void setParagraph(ArrayList<TextParagraphInfo> paragraphs) {
		mParagraphs = paragraphs == null ? null : new ArrayList<TextParagraphInfo>(paragraphs);
	}

	/**
	 * Lays the text out at the width of the rectangle with its spans and paragraph settings.
	 */
	public StaticLayout makeLayout() {
		SpannableStringBuilder text = new SpannableStringBuilder(mText);
		int len = text.length();
		TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		paint.setTextSize(DEFAULT_FONT_SIZE);
		paint.setColor(0xFF000000);
		if (mSpans != null) {
			for (TextSpanInfo span : mSpans) {
				int start = Math.max(0, Math.min(len, span.startPos));
				int end = span.endPos >= span.startPos ? Math.max(start, Math.min(len, span.endPos)) : start;
				if (span instanceof FontSizeSpanInfo && ((FontSizeSpanInfo) span).fontSize > 0) {
					paint.setTextSize(((FontSizeSpanInfo) span).fontSize);
					setSpan(text, new AbsoluteSizeSpan((int) ((FontSizeSpanInfo) span).fontSize), start, end);
				} else if (span instanceof ForegroundColorSpanInfo) {
					paint.setColor(((ForegroundColorSpanInfo) span).foregroundColor);
					setSpan(text, new ForegroundColorSpan(((ForegroundColorSpanInfo) span).foregroundColor), start, end);
				} else if (span instanceof BoldStyleSpanInfo && ((BoldStyleSpanInfo) span).isBold) {
					setSpan(text, new StyleSpan(Typeface.BOLD), start, end);
				} else if (span instanceof ItalicStyleSpanInfo && ((ItalicStyleSpanInfo) span).isItalic) {
					setSpan(text, new StyleSpan(Typeface.ITALIC), start, end);
				} else if (span instanceof UnderlineStyleSpanInfo && ((UnderlineStyleSpanInfo) span).isUnderline) {
					setSpan(text, new UnderlineSpan(), start, end);
				} else if (span instanceof FontNameSpanInfo && ((FontNameSpanInfo) span).fontName != null) {
					setSpan(text, new TypefaceSpan(((FontNameSpanInfo) span).fontName), start, end);
				}
			}
		}
		Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
		float spacingAdd = 0f;
		if (mParagraphs != null) {
			// Paragraph settings act on the whole layout here and ignore their ranges; a later
			// setting of the same kind replaces an earlier one, and indent levels have no effect.
			// The SDK applies each setting only over its own range.
			for (TextParagraphInfo p : mParagraphs) {
				if (p instanceof AlignParagraphInfo) {
					int a = ((AlignParagraphInfo) p).align;
					align = a == 1 ? Layout.Alignment.ALIGN_CENTER : a == 2 ? Layout.Alignment.ALIGN_OPPOSITE
							: Layout.Alignment.ALIGN_NORMAL;
				} else if (p instanceof LineSpacingParagraphInfo) {
					// The spacing type is ignored here, and lineSpacing is always added as extra
					// pixels between lines. The SDK reads the value as either a percentage or a
					// pixel amount, according to type.
					spacingAdd = ((LineSpacingParagraphInfo) p).lineSpacing;
				}
			}
		}
		int width = Math.max(1, (int) mRect.width());
		return new StaticLayout(text, paint, width, align, 1f, spacingAdd, false);
	}

	private static void setSpan(SpannableStringBuilder text, Object span, int start, int end) {
		text.setSpan(span, start, end, start == end ? Spanned.SPAN_INCLUSIVE_INCLUSIVE
				: Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	}

	@Override
	protected void drawContent(Canvas canvas) {
		if (mText.length() == 0) {
			return;
		}
		canvas.save();
		canvas.clipRect(mRect.left, mRect.top, mRect.right, Math.max(mRect.bottom, mRect.top + 1));
		canvas.translate(mRect.left, mRect.top);
		makeLayout().draw(canvas);
		canvas.restore();
	}

	@Override
	protected void copyContent(SpenObjectBase src) {
		SpenObjectTextBox t = (SpenObjectTextBox) src;
		mText = t.mText;
		setSpan(t.mSpans);
		setParagraph(t.mParagraphs);
	}

	@Override
	protected void writeContent(DataOutputStream out) throws IOException {
		out.writeUTF(mText);
		out.writeInt(mSpans == null ? -1 : mSpans.size());
		if (mSpans != null) {
			for (TextSpanInfo s : mSpans) {
				int kind = s instanceof FontSizeSpanInfo ? 1 : s instanceof ForegroundColorSpanInfo ? 2
						: s instanceof BoldStyleSpanInfo ? 3 : s instanceof ItalicStyleSpanInfo ? 4
						: s instanceof UnderlineStyleSpanInfo ? 5 : s instanceof FontNameSpanInfo ? 6
						: s instanceof TextDirectionSpanInfo ? 7 : 0;
				out.writeInt(kind);
				out.writeInt(s.startPos);
				out.writeInt(s.endPos);
				switch (kind) {
				case 1: out.writeFloat(((FontSizeSpanInfo) s).fontSize); break;
				case 2: out.writeInt(((ForegroundColorSpanInfo) s).foregroundColor); break;
				case 3: out.writeBoolean(((BoldStyleSpanInfo) s).isBold); break;
				case 4: out.writeBoolean(((ItalicStyleSpanInfo) s).isItalic); break;
				case 5: out.writeBoolean(((UnderlineStyleSpanInfo) s).isUnderline); break;
				case 6: writeNullableUTF(out, ((FontNameSpanInfo) s).fontName); break;
				case 7: out.writeInt(((TextDirectionSpanInfo) s).textDirection); break;
				default: break;
				}
			}
		}
		out.writeInt(mParagraphs == null ? -1 : mParagraphs.size());
		if (mParagraphs != null) {
			for (TextParagraphInfo p : mParagraphs) {
				int kind = p instanceof AlignParagraphInfo ? 1 : p instanceof IndentLevelParagraphInfo ? 2
						: p instanceof LineSpacingParagraphInfo ? 3 : 0;
				out.writeInt(kind);
				out.writeInt(p.startPos);
				out.writeInt(p.endPos);
				if (kind == 1) {
					out.writeInt(((AlignParagraphInfo) p).align);
				} else if (kind == 2) {
					out.writeInt(((IndentLevelParagraphInfo) p).indentLevel);
				} else if (kind == 3) {
					out.writeInt(((LineSpacingParagraphInfo) p).type);
					out.writeFloat(((LineSpacingParagraphInfo) p).lineSpacing);
				}
			}
		}
	}

	@Override
	protected void readContent(DataInputStream in) throws IOException {
		mText = in.readUTF();
		int n = in.readInt();
		mSpans = n < 0 ? null : new ArrayList<TextSpanInfo>();
		for (int i = 0; i < n; i++) {
			int kind = in.readInt();
			TextSpanInfo s;
			switch (kind) {
			case 1: s = new FontSizeSpanInfo(); break;
			case 2: s = new ForegroundColorSpanInfo(); break;
			case 3: s = new BoldStyleSpanInfo(); break;
			case 4: s = new ItalicStyleSpanInfo(); break;
			case 5: s = new UnderlineStyleSpanInfo(); break;
			case 6: s = new FontNameSpanInfo(); break;
			case 7: s = new TextDirectionSpanInfo(); break;
			default: s = new TextSpanInfo(); break;
			}
			s.startPos = in.readInt();
			s.endPos = in.readInt();
			switch (kind) {
			case 1: ((FontSizeSpanInfo) s).fontSize = in.readFloat(); break;
			case 2: ((ForegroundColorSpanInfo) s).foregroundColor = in.readInt(); break;
			case 3: ((BoldStyleSpanInfo) s).isBold = in.readBoolean(); break;
			case 4: ((ItalicStyleSpanInfo) s).isItalic = in.readBoolean(); break;
			case 5: ((UnderlineStyleSpanInfo) s).isUnderline = in.readBoolean(); break;
			case 6: ((FontNameSpanInfo) s).fontName = readNullableUTF(in); break;
			case 7: ((TextDirectionSpanInfo) s).textDirection = in.readInt(); break;
			default: break;
			}
			mSpans.add(s);
		}
		n = in.readInt();
		mParagraphs = n < 0 ? null : new ArrayList<TextParagraphInfo>();
		for (int i = 0; i < n; i++) {
			int kind = in.readInt();
			TextParagraphInfo p = kind == 1 ? new AlignParagraphInfo() : kind == 2 ? new IndentLevelParagraphInfo()
					: kind == 3 ? new LineSpacingParagraphInfo() : new TextParagraphInfo();
			p.startPos = in.readInt();
			p.endPos = in.readInt();
			if (kind == 1) {
				((AlignParagraphInfo) p).align = in.readInt();
			} else if (kind == 2) {
				((IndentLevelParagraphInfo) p).indentLevel = in.readInt();
			} else if (kind == 3) {
				((LineSpacingParagraphInfo) p).type = in.readInt();
				((LineSpacingParagraphInfo) p).lineSpacing = in.readFloat();
			}
			mParagraphs.add(p);
		}
	}
}
