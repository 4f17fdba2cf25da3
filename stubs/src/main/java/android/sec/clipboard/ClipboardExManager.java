// Stand-in for the vendor platform's extended clipboard manager (android.sec.clipboard.
// ClipboardExManager, the "clipboardEx" service), which no registry serves. It reads the
// standard clipboard instead of showing the vendor's clipboard panel.
package android.sec.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.sec.clipboard.data.ClipboardData;
import android.sec.clipboard.data.list.ClipboardDataBitmap;
import android.sec.clipboard.data.list.ClipboardDataHTMLFragment;
import android.sec.clipboard.data.list.ClipboardDataText;
import android.util.Log;

public class ClipboardExManager {
	private static final String TAG = "ClipboardExManager";

	/** Format asked by getData: bitmaps only. */
	public static final int FORMAT_BITMAP = 4;

	private IClipboardDataPasteEvent mPendingEvent;

	public ClipboardExManager(Context context) {
	}

	/**
	 * Hands the first item of the standard clipboard to the callback, at once. With format 4 only
	 * an image (a file or content uri) is handed over; otherwise text and HTML are handed over too.
	 */
	public void getData(Context context, int format, IClipboardDataPasteEvent event) {
		mPendingEvent = event;
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = cm == null ? null : cm.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) {
			Log.d(TAG, "getData : clipboard is empty");
			return;
		}
		ClipData.Item item = clip.getItemAt(0);
		ClipboardData data = null;
		String path = item.getUri() == null ? null : toPath(context, item.getUri());
		if (path != null) {
			data = new ClipboardDataBitmap(path);
		} else if (format != FORMAT_BITMAP && item.getHtmlText() != null) {
			data = new ClipboardDataHTMLFragment(item.getHtmlText());
		} else if (format != FORMAT_BITMAP && item.getText() != null) {
			data = new ClipboardDataText(item.getText());
		}
		if (data == null || mPendingEvent == null) {
			return;
		}
		try {
			mPendingEvent.onClipboardDataPaste(data);
		} catch (RemoteException e) {
			Log.e(TAG, "getData : " + e);
		}
	}

	/**
	 * Forgets the callback of the last getData.
	 */
	public void dismissUIDataDialog() {
		mPendingEvent = null;
	}

	private static String toPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor c = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		if (c == null) {
			return null;
		}
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
