// Stand-in for the vendor platform's multi-window manager (android.sec.multiwindow), which no
// registry serves. It builds an intent for the platform's own adjacent/free-form launch.
package android.sec.multiwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

public class MultiWindowManager {
	/** A free-floating window of the given bounds. */
	public static final int FLAG_STYLE_FREE = 0x00000800;

	public static final String EXTRA_WINDOW_STYLE = "android.sec.multiwindow.extra.WINDOW_STYLE";
	public static final String EXTRA_WINDOW_BOUNDS = "android.sec.multiwindow.extra.WINDOW_BOUNDS";

	public MultiWindowManager(Context context) {
	}

	/**
	 * The intent asks for a window next to the current one and carries the style and bounds; the
	 * caller sets the component.
	 */
	public Intent makeIntent(int style, Rect bounds) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.putExtra(EXTRA_WINDOW_STYLE, style);
		intent.putExtra(EXTRA_WINDOW_BOUNDS, new Rect(bounds));
		return intent;
	}
}
