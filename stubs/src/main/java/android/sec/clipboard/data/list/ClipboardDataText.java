// Stand-in for the vendor platform's extended clipboard (android.sec.clipboard), which no
// registry serves: a plain text item.
package android.sec.clipboard.data.list;

import android.sec.clipboard.data.ClipboardData;

public class ClipboardDataText extends ClipboardData {
	final CharSequence mText;

	public ClipboardDataText(CharSequence text) {
		mText = text;
	}
}
