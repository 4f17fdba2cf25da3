package com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE.editor;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE.RTEConstants;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * Turns the HTML of a board article or assignment into styled text for the rich text editor. The
 * HTML is read with the given TagSoup parser; every element the editor writes becomes the span the
 * editor itself uses: b/strong, i/em, u, strike, font (color, size 1-7, face), span style (color,
 * background-Color, font-size, text-align), a, img, h1-h6, blockquote, sub, sup, big, small, tt.
 * br is a line break, and p, div and the headings start and end a paragraph. Any other tag goes to
 * the tag handler, if one is given. Runs of white space in the text count as one space, as in a
 * browser.
 */
public class HtmlToSpannedConverter implements ContentHandler {
	private static final String TAG = "HtmlToSpannedConverter";

	/** Heading sizes, h1 to h6. */
	private static final float[] HEADER_SIZES = { 1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f };

	/** Pixel sizes of the HTML font sizes 1 to 7, the sizes the editor offers. */
	private static final int[] HTML_FONT_SIZES = { RTEConstants.fontSize10, RTEConstants.fontSize13,
			RTEConstants.fontSize16, RTEConstants.fontSize18, RTEConstants.fontSize24,
			RTEConstants.fontSize32, RTEConstants.fontSize48 };

	private String mSource;
	private Parser mReader;
	private SpannableStringBuilder mSpannableStringBuilder;
	private Html.ImageGetter mImageGetter;
	private Html.TagHandler mTagHandler;

	/** Open elements, innermost last, with the spans they start. */
	private ArrayList<OpenTag> mOpenTags = new ArrayList<OpenTag>();

	public HtmlToSpannedConverter(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler, Parser parser) {
		mSource = source;
		mSpannableStringBuilder = new SpannableStringBuilder();
		mImageGetter = imageGetter;
		mTagHandler = tagHandler;
		mReader = parser;
	}

	/**
	 * Parses the source and returns the styled text. A parse error is logged and the text read up
	 * to that point is returned.
	 */
	public Spanned convert() {
		mReader.setContentHandler(this);
		try {
			mReader.parse(new InputSource(new StringReader(mSource)));
		} catch (IOException e) {
			Log.e(TAG, "convert : " + e.getMessage());
		} catch (SAXException e) {
			Log.e(TAG, "convert : " + e.getMessage());
		}

		// Trailing paragraph breaks are dropped.
		int len = mSpannableStringBuilder.length();
		while (len > 0 && mSpannableStringBuilder.charAt(len - 1) == '\n') {
			len--;
		}
		mSpannableStringBuilder.delete(len, mSpannableStringBuilder.length());
		return mSpannableStringBuilder;
	}

	private void handleStartTag(String tag, Attributes attributes) {
		OpenTag open = new OpenTag(tag, mSpannableStringBuilder.length());
		if (tag.equalsIgnoreCase("br")) {
			// Written at the end tag, so <br></br> gives one break.
		} else if (tag.equalsIgnoreCase("p") || tag.equalsIgnoreCase("div")) {
			handleParagraph();
			addStyleSpans(open, attributes.getValue("", "style"));
			addAlign(open, attributes.getValue("", "align"));
		} else if (tag.equalsIgnoreCase("strong") || tag.equalsIgnoreCase("b")) {
			open.spans.add(new StyleSpan(Typeface.BOLD));
		} else if (tag.equalsIgnoreCase("em") || tag.equalsIgnoreCase("i") || tag.equalsIgnoreCase("cite")
				|| tag.equalsIgnoreCase("dfn")) {
			open.spans.add(new StyleSpan(Typeface.ITALIC));
		} else if (tag.equalsIgnoreCase("u")) {
			open.spans.add(new UnderlineSpan());
		} else if (tag.equalsIgnoreCase("strike") || tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("del")) {
			open.spans.add(new StrikethroughSpan());
		} else if (tag.equalsIgnoreCase("big")) {
			open.spans.add(new RelativeSizeSpan(1.25f));
		} else if (tag.equalsIgnoreCase("small")) {
			open.spans.add(new RelativeSizeSpan(0.8f));
		} else if (tag.equalsIgnoreCase("tt")) {
			open.spans.add(new TypefaceSpan("monospace"));
		} else if (tag.equalsIgnoreCase("sup")) {
			open.spans.add(new SuperscriptSpan());
		} else if (tag.equalsIgnoreCase("sub")) {
			open.spans.add(new SubscriptSpan());
		} else if (tag.equalsIgnoreCase("blockquote")) {
			handleParagraph();
			open.spans.add(new QuoteSpan());
		} else if (tag.equalsIgnoreCase("font")) {
			addFont(open, attributes);
			addStyleSpans(open, attributes.getValue("", "style"));
		} else if (tag.equalsIgnoreCase("span")) {
			addStyleSpans(open, attributes.getValue("", "style"));
		} else if (tag.equalsIgnoreCase("a")) {
			String href = attributes.getValue("", "href");
			if (href != null) {
				open.spans.add(new URLSpan(href));
			}
		} else if (tag.length() == 2 && Character.toLowerCase(tag.charAt(0)) == 'h'
				&& tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
			handleParagraph();
			open.spans.add(new RelativeSizeSpan(HEADER_SIZES[tag.charAt(1) - '1']));
			open.spans.add(new StyleSpan(Typeface.BOLD));
		} else if (tag.equalsIgnoreCase("img")) {
			handleImage(attributes.getValue("", "src"));
		} else if (mTagHandler != null) {
			mTagHandler.handleTag(true, tag, mSpannableStringBuilder, mReader);
		}
		mOpenTags.add(open);
	}

	private void handleEndTag(String tag) {
		OpenTag open = null;
		for (int i = mOpenTags.size() - 1; i >= 0; i--) {
			if (mOpenTags.get(i).tag.equalsIgnoreCase(tag)) {
				open = mOpenTags.remove(i);
				break;
			}
		}

		if (tag.equalsIgnoreCase("br")) {
			mSpannableStringBuilder.append('\n');
		} else if (tag.equalsIgnoreCase("p") || tag.equalsIgnoreCase("div") || tag.equalsIgnoreCase("blockquote")
				|| (tag.length() == 2 && Character.toLowerCase(tag.charAt(0)) == 'h'
						&& tag.charAt(1) >= '1' && tag.charAt(1) <= '6')) {
			handleParagraph();
		} else if (open != null && open.spans.isEmpty() && mTagHandler != null && !isKnownTag(tag)) {
			mTagHandler.handleTag(false, tag, mSpannableStringBuilder, mReader);
		}

		if (open != null) {
			int end = mSpannableStringBuilder.length();
			// A paragraph's own break stays outside its spans.
			int spanEnd = end;
			while (spanEnd > open.start && mSpannableStringBuilder.charAt(spanEnd - 1) == '\n') {
				spanEnd--;
			}
			if (spanEnd > open.start) {
				for (Object span : open.spans) {
					mSpannableStringBuilder.setSpan(span, open.start, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
	}

	private boolean isKnownTag(String tag) {
		String t = tag.toLowerCase();
		return t.equals("strong") || t.equals("b") || t.equals("em") || t.equals("i") || t.equals("cite")
				|| t.equals("dfn") || t.equals("u") || t.equals("strike") || t.equals("s") || t.equals("del")
				|| t.equals("big") || t.equals("small") || t.equals("tt") || t.equals("sup") || t.equals("sub")
				|| t.equals("font") || t.equals("span") || t.equals("a") || t.equals("img");
	}

	/**
	 * Starts a new paragraph: the text so far ends with one blank line, unless it is empty.
	 */
	private void handleParagraph() {
		int len = mSpannableStringBuilder.length();
		if (len == 0) {
			return;
		}
		if (mSpannableStringBuilder.charAt(len - 1) != '\n') {
			mSpannableStringBuilder.append('\n');
		}
	}

	private void handleImage(String src) {
		Drawable d = null;
		if (mImageGetter != null && src != null) {
			d = mImageGetter.getDrawable(src);
		}
		if (d == null) {
			Log.d(TAG, "handleImage : no image for " + src);
			return;
		}
		int len = mSpannableStringBuilder.length();
		mSpannableStringBuilder.append("\uFFFC");
		mSpannableStringBuilder.setSpan(new ImageSpan(d, src), len, mSpannableStringBuilder.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private void addFont(OpenTag open, Attributes attributes) {
		String color = attributes.getValue("", "color");
		String size = attributes.getValue("", "size");
		String face = attributes.getValue("", "face");

		if (color != null) {
			int c = parseColor(color);
			if (c != -1) {
				open.spans.add(new ForegroundColorSpan(c | 0xFF000000));
			}
		}
		if (size != null) {
			try {
				int index = Integer.parseInt(size.trim());
				if (index >= RTEConstants.htmlFontSize1 && index <= RTEConstants.htmlFontSize7) {
					open.spans.add(new AbsoluteSizeSpan(HTML_FONT_SIZES[index - 1], true));
				}
			} catch (NumberFormatException e) {
				Log.d(TAG, "addFont : size " + size);
			}
		}
		if (face != null && face.length() > 0) {
			open.spans.add(new TypefaceSpan(face));
		}
	}

	/**
	 * Reads the declarations of a style attribute, e.g. "color:#ff0000; background-Color:#00ff00;
	 * font-size:24px". A named font size has already been replaced by its pixel size.
	 */
	private void addStyleSpans(OpenTag open, String style) {
		if (style == null) {
			return;
		}
		String[] declarations = style.split(";");
		for (String declaration : declarations) {
			int colon = declaration.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String name = declaration.substring(0, colon).trim() + ":";
			String value = declaration.substring(colon + 1).trim();
			if (name.equalsIgnoreCase(RTEConstants.STYLE_BGCOLOR)) {
				int c = parseColor(value);
				if (c != -1) {
					open.spans.add(new BackgroundColorSpan(c | 0xFF000000));
				}
			} else if (name.equalsIgnoreCase(RTEConstants.STYLE_COLOR)) {
				int c = parseColor(value);
				if (c != -1) {
					open.spans.add(new ForegroundColorSpan(c | 0xFF000000));
				}
			} else if (name.equalsIgnoreCase(RTEConstants.STYLE_FONTSIZE)) {
				int size = parseSize(value);
				if (size > 0) {
					open.spans.add(new AbsoluteSizeSpan(size, true));
				}
			} else if (name.equalsIgnoreCase("text-align:")) {
				addAlign(open, value);
			}
		}
	}

	private void addAlign(OpenTag open, String align) {
		if (align == null) {
			return;
		}
		Layout.Alignment alignment = null;
		if (align.equalsIgnoreCase("center")) {
			alignment = Layout.Alignment.ALIGN_CENTER;
		} else if (align.equalsIgnoreCase("right")) {
			alignment = Layout.Alignment.ALIGN_OPPOSITE;
		} else if (align.equalsIgnoreCase("left")) {
			alignment = Layout.Alignment.ALIGN_NORMAL;
		}
		if (alignment != null) {
			open.spans.add(new AlignmentSpan.Standard(alignment));
		}
	}

	/**
	 * The leading number of a size such as "24", "24px" or "18pt"; 0 when there is none.
	 */
	private static int parseSize(String value) {
		int i = 0;
		while (i < value.length() && Character.isDigit(value.charAt(i))) {
			i++;
		}
		if (i == 0) {
			return 0;
		}
		return Integer.parseInt(value.substring(0, i));
	}

	/**
	 * Reads "#rrggbb", "#rgb", "rgb(r, g, b)" or a colour name; -1 when it is none of them.
	 */
	private static int parseColor(String value) {
		String v = value.trim();
		try {
			if (v.startsWith("#") && v.length() == 4) {
				char r = v.charAt(1), g = v.charAt(2), b = v.charAt(3);
				return Color.parseColor("#" + r + r + g + g + b + b) & 0xFFFFFF;
			}
			if (v.toLowerCase().startsWith("rgb(") && v.endsWith(")")) {
				String[] parts = v.substring(4, v.length() - 1).split(",");
				if (parts.length == 3) {
					return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
							Integer.parseInt(parts[2].trim())) & 0xFFFFFF;
				}
				return -1;
			}
			return Color.parseColor(v) & 0xFFFFFF;
		} catch (IllegalArgumentException e) {
			Log.d(TAG, "parseColor : " + value);
			return -1;
		}
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		handleStartTag(localName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		handleEndTag(localName);
	}

	/**
	 * White space runs become one space, and a space right after a line break, or at the start, is
	 * dropped.
	 */
	@Override
	public void characters(char ch[], int start, int length) throws SAXException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			char c = ch[i + start];
			if (c == ' ' || c == '\n' || c == '\t' || c == '\r') {
				char pred;
				int len = sb.length();
				if (len == 0) {
					len = mSpannableStringBuilder.length();
					pred = len == 0 ? '\n' : mSpannableStringBuilder.charAt(len - 1);
				} else {
					pred = sb.charAt(len - 1);
				}
				if (pred != ' ' && pred != '\n') {
					sb.append(' ');
				}
			} else {
				sb.append(c);
			}
		}
		mSpannableStringBuilder.append(sb);
	}

	@Override
	public void ignorableWhitespace(char ch[], int start, int length) throws SAXException {
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
	}

	/** An open element and the spans it applies from its start to its end. */
	private static class OpenTag {
		final String tag;
		final int start;
		final ArrayList<Object> spans = new ArrayList<Object>();

		OpenTag(String tag, int start) {
			this.tag = tag;
			this.start = start;
		}
	}
}
