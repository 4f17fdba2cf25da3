// Stand-in for the vendor platform's extended clipboard (android.sec.clipboard), which no
// registry serves: an HTML item.
package android.sec.clipboard.data.list;

import android.sec.clipboard.data.ClipboardData;

public class ClipboardDataHTMLFragment extends ClipboardData {
	final String mHtml;

	public ClipboardDataHTMLFragment(String html) {
		mHtml = html;
	}
}
