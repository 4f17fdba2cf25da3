// Stand-in for the vendor platform's extended clipboard (android.sec.clipboard), which no
// registry serves: an image item, kept as a file path.
package android.sec.clipboard.data.list;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.sec.clipboard.data.ClipboardData;

public class ClipboardDataBitmap extends ClipboardData {
	private final String mPath;

	public ClipboardDataBitmap(String path) {
		mPath = path;
	}

	public String GetBitmapPath() {
		return mPath;
	}

	/**
	 * Decodes the file on each call; null if it can't be decoded.
	 */
	public Bitmap GetBitmap() {
		return mPath == null ? null : BitmapFactory.decodeFile(mPath);
	}
}
