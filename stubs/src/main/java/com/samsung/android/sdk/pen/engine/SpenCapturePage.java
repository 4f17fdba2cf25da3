// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Renders a page without a view, to a JPEG file (by a .jpg or .jpeg name) or else a PNG file.
 */
public class SpenCapturePage {
	private SpenPageDoc mPage;

	public SpenCapturePage(Context context) {
	}

	public void setPageDoc(SpenPageDoc page) {
		mPage = page;
	}

	/**
	 * Writes the page at ratio times its size; on failure the partial file is removed.
	 */
	public boolean compressPage(String path, float ratio) {
		if (mPage == null) {
			throw new IllegalStateException("No page is set");
		}
		Bitmap bitmap = SpenCanvasView.renderPage(mPage, ratio);
		String lower = path.toLowerCase();
		boolean jpeg = lower.endsWith(".jpg") || lower.endsWith(".jpeg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 95, out);
			out.close();
			return true;
		} catch (IOException e) {
			Log.e("SpenCapturePage", "compressPage " + path + ": " + e);
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
					// the stream is dropped either way
				}
			}
			new File(path).delete();
			return false;
		} finally {
			bitmap.recycle();
		}
	}

	public void close() {
		mPage = null;
	}
}
