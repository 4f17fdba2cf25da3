// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.document;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A note: pages of one size, extra data set by the caller, and the index of the page edited
 * last. It is saved as a data block followed by a 16 byte trailer (block length, then a magic
 * word), so the block can also follow other bytes in the same file, such as a PNG picture of the
 * page, and still be found when the file is opened.
 */
public class SpenNoteDoc {
	private static final String TAG = "SpenNoteDoc";
	private static final long MAGIC = 0x53504E4F54453031L; // "SPNOTE01"
	private static final long LIST_MAGIC = 0x53504F424A4C3031L; // "SPOBJL01"
	private static final int VERSION = 1;

	public static final int MODE_WRITABLE = 0;
	public static final int MODE_READ_ONLY = 1;

	private int mWidth;
	private int mHeight;
	private final ArrayList<SpenPageDoc> mPages = new ArrayList<SpenPageDoc>();
	private final HashMap<String, Integer> mExtraInt = new HashMap<String, Integer>();
	private final HashMap<String, String> mExtraString = new HashMap<String, String>();
	private int mLastEditedPageIndex = 0;
	private boolean mClosed = false;

	public SpenNoteDoc(Context context, int width, int height) throws IOException {
		if (width <= 0 || height <= 0) {
			throw new IOException("Invalid note size " + width + "x" + height);
		}
		mWidth = width;
		mHeight = height;
	}

	/**
	 * Opens a saved note. When width differs from the saved width, the pages and their objects are
	 * scaled to it.
	 */
	public SpenNoteDoc(Context context, String path, int width, int mode) throws IOException,
			SpenUnsupportedTypeException, SpenInvalidPasswordException, SpenUnsupportedVersionException {
		RandomAccessFile file = new RandomAccessFile(path, "r");
		byte[] block;
		try {
			long length = file.length();
			if (length < 16) {
				throw new SpenUnsupportedTypeException("Not a note file: " + path);
			}
			file.seek(length - 16);
			long blockLength = file.readLong();
			if (file.readLong() != MAGIC || blockLength <= 0 || blockLength > length - 16) {
				throw new SpenUnsupportedTypeException("Not a note file: " + path);
			}
			block = new byte[(int) blockLength];
			file.seek(length - 16 - blockLength);
			file.readFully(block);
		} finally {
			file.close();
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(block));
		int version = in.readInt();
		if (version > VERSION) {
			throw new SpenUnsupportedVersionException("Note version " + version + " is newer than " + VERSION);
		}
		mWidth = in.readInt();
		mHeight = in.readInt();
		mLastEditedPageIndex = in.readInt();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			mExtraInt.put(in.readUTF(), in.readInt());
		}
		n = in.readInt();
		for (int i = 0; i < n; i++) {
			mExtraString.put(in.readUTF(), in.readUTF());
		}
		n = in.readInt();
		for (int i = 0; i < n; i++) {
			mPages.add(SpenPageDoc.readFrom(this, in));
		}
		if (width > 0 && width != mWidth) {
			float factor = (float) width / mWidth;
			mWidth = width;
			mHeight = Math.round(mHeight * factor);
			for (SpenPageDoc page : mPages) {
				page.scale(factor);
			}
		}
		Log.d(TAG, "opened " + path + ": " + mPages.size() + " pages, mode " + mode);
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public SpenPageDoc appendPage() {
		return insertPage(mPages.size());
	}

	/**
	 * Appends a page with a background colour and a background image read from a file.
	 */
	public SpenPageDoc appendPage(int backgroundColor, String backgroundImagePath, int backgroundImageMode) {
		SpenPageDoc page = appendPage();
		page.setBackgroundColor(backgroundColor);
		page.setBackgroundImageMode(backgroundImageMode);
		page.setBackgroundImage(backgroundImagePath);
		return page;
	}

	public SpenPageDoc insertPage(int index) {
		SpenPageDoc page = new SpenPageDoc(this, mWidth, mHeight);
		index = Math.max(0, Math.min(index, mPages.size()));
		mPages.add(index, page);
		mLastEditedPageIndex = index;
		return page;
	}

	public SpenPageDoc getPage(int index) {
		if (index < 0 || index >= mPages.size()) {
			throw new IndexOutOfBoundsException("page " + index + " of " + mPages.size());
		}
		return mPages.get(index);
	}

	public int getPageCount() {
		return mPages.size();
	}

	public int getPageIndexById(String id) {
		for (int i = 0; i < mPages.size(); i++) {
			if (mPages.get(i).getId().equals(id)) {
				return i;
			}
		}
		return -1;
	}

	public void removePage(int index) {
		SpenPageDoc page = getPage(index);
		mPages.remove(index);
		page.release();
		mLastEditedPageIndex = Math.max(0, Math.min(mLastEditedPageIndex, mPages.size() - 1));
	}

	/**
	 * Moves the page step places (negative towards the first page).
	 */
	public void movePageIndex(SpenPageDoc page, int step) {
		int from = mPages.indexOf(page);
		if (from < 0) {
			return;
		}
		int to = Math.max(0, Math.min(mPages.size() - 1, from + step));
		mPages.remove(from);
		mPages.add(to, page);
	}

	public int getLastEditedPageIndex() {
		return mLastEditedPageIndex;
	}

	void pageEdited(SpenPageDoc page) {
		int index = mPages.indexOf(page);
		if (index >= 0) {
			mLastEditedPageIndex = index;
		}
	}

	public void setExtraDataInt(String key, int value) {
		mExtraInt.put(key, value);
	}

	public int getExtraDataInt(String key) {
		Integer value = mExtraInt.get(key);
		return value == null ? 0 : value;
	}

	public void setExtraDataString(String key, String value) {
		if (value == null) {
			mExtraString.remove(key);
		} else {
			mExtraString.put(key, value);
		}
	}

	public String getExtraDataString(String key) {
		return mExtraString.get(key);
	}

	public void save(String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try {
			save(out);
		} finally {
			out.close();
		}
	}

	/**
	 * Writes the note at the present position of the stream; the stream is flushed, not closed.
	 */
	public void save(OutputStream stream) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(VERSION);
		out.writeInt(mWidth);
		out.writeInt(mHeight);
		out.writeInt(mLastEditedPageIndex);
		out.writeInt(mExtraInt.size());
		for (Map.Entry<String, Integer> e : mExtraInt.entrySet()) {
			out.writeUTF(e.getKey());
			out.writeInt(e.getValue());
		}
		out.writeInt(mExtraString.size());
		for (Map.Entry<String, String> e : mExtraString.entrySet()) {
			out.writeUTF(e.getKey());
			out.writeUTF(e.getValue());
		}
		out.writeInt(mPages.size());
		for (SpenPageDoc page : mPages) {
			page.writeTo(out);
		}
		out.flush();
		DataOutputStream target = new DataOutputStream(stream);
		bytes.writeTo(target);
		target.writeLong(bytes.size());
		target.writeLong(MAGIC);
		target.flush();
		for (SpenPageDoc page : mPages) {
			page.saved();
		}
	}

	/**
	 * Writes a list of objects to a file, to be read back by restoreObjectList.
	 */
	public void backupObjectList(ArrayList<SpenObjectBase> list, String path) throws IOException {
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
		try {
			out.writeLong(LIST_MAGIC);
			out.writeInt(list.size());
			for (SpenObjectBase o : list) {
				o.writeTo(out);
			}
		} finally {
			out.close();
		}
	}

	/**
	 * Reads a list of objects written by backupObjectList; null when the file cannot be read.
	 */
	public ArrayList<SpenObjectBase> restoreObjectList(String path) {
		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
			if (in.readLong() != LIST_MAGIC) {
				throw new IOException("Not an object list: " + path);
			}
			int n = in.readInt();
			ArrayList<SpenObjectBase> list = new ArrayList<SpenObjectBase>(n);
			for (int i = 0; i < n; i++) {
				list.add(SpenObjectBase.readFrom(in));
			}
			return list;
		} catch (IOException e) {
			Log.e(TAG, "restoreObjectList " + path + ": " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(TAG, "restoreObjectList close: " + e);
				}
			}
		}
	}

	/**
	 * Releases the pages. Changes not saved are lost.
	 */
	public void close() throws IOException {
		if (mClosed) {
			return;
		}
		mClosed = true;
		for (SpenPageDoc page : mPages) {
			page.release();
		}
		mPages.clear();
	}

	/**
	 * Drops the note without saving it.
	 */
	public void discard() throws IOException {
		close();
	}
}
