package com.sec.android.app.b2b.edu.smartschool.coremanager.core.util;

import android.graphics.Bitmap;

import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Path and file helpers for content, group and cache files. Paths are plain strings; a file name
 * is the text after the last '/', and an extension keeps its leading dot (".pdf").
 */
public class FileUtil {
	private static final String TAG = "FileUtil";

	// Characters that no file name may hold (names typed by the user are used as file names).
	private static final String INVALID_FILE_NAME_CHARS = "\\/:*?\"<>|";

	public static boolean isExistFile(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		return new File(path).exists();
	}

	/** True when path names an existing regular file. */
	public static boolean checkFile(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		return new File(path).isFile();
	}

	/** True when path names an existing folder. */
	public static boolean checkFolder(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		return new File(path).isDirectory();
	}

	/** Creates the folder and any missing parents. True if the folder exists afterwards. */
	public static boolean mkFolder(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File dir = new File(path);
		if (dir.isDirectory()) {
			return true;
		}
		return dir.mkdirs();
	}

	/** Size in bytes, 0 when the file does not exist. */
	public static long getFileSize(String path) {
		if (path == null || path.length() == 0) {
			return 0;
		}
		return new File(path).length();
	}

	/** The last path element: "/a/b/c.jpg" gives "c.jpg". A null path gives "". */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		int idx = path.lastIndexOf('/');
		return (idx >= 0) ? path.substring(idx + 1) : path;
	}

	/** The file name without its extension: "/a/b/c.jpg" gives "c". */
	public static String getOnlyFileName(String path) {
		String name = getFileName(path);
		int idx = name.lastIndexOf('.');
		return (idx > 0) ? name.substring(0, idx) : name;
	}

	/** The extension with its dot: "/a/b/c.JPG" gives ".JPG"; no extension gives "". */
	public static String getExtension(String path) {
		String name = getFileName(path);
		int idx = name.lastIndexOf('.');
		return (idx >= 0) ? name.substring(idx) : "";
	}

	/** Same as getExtension. */
	public static String getFileExtention(String path) {
		return getExtension(path);
	}

	/** The whole path without the file's extension: "/a/b/c.jpg" gives "/a/b/c". */
	public static String removeExtentionByPath(String path) {
		if (path == null) {
			return null;
		}
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		return (dot > slash + 1) ? path.substring(0, dot) : path;
	}

	/** True for S Note documents (.snb, .spd). */
	public static boolean isSNoteFile(String path) {
		String ext = getExtension(path);
		return ext.equalsIgnoreCase(".snb") || ext.equalsIgnoreCase(".spd");
	}

	/** False when the name holds a character that a file name cannot hold. */
	public static boolean isValidFileName(String name) {
		if (name == null) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < 0x20 || INVALID_FILE_NAME_CHARS.indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Deletes the file, or the folder with everything in it. True when something was there and
	 * is gone now.
	 */
	public static boolean removeFile(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		return deleteRecursive(file);
	}

	/** Deletes the folder with everything in it (or a plain file at that path). */
	public static boolean removeFolder(String path) {
		return removeFile(path);
	}

	private static boolean deleteRecursive(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursive(child);
				}
			}
		}
		boolean deleted = file.delete();
		if (!deleted) {
			MLog.w(TAG, "delete failed : " + file.getAbsolutePath());
		}
		return deleted;
	}

	/** Copies src over dst. The folder of dst must exist. */
	public static void copyFile(File src, File dst) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					MLog.e(e);
				}
			}
			if (out != null) {
				out.close();
			}
		}
	}

	/** Writes the bitmap to file as a JPEG of the given quality (0-100). */
	public static boolean writeBitmapToJpeg(Bitmap bitmap, File file, int quality) {
		if (bitmap == null || file == null) {
			return false;
		}
		FileOutputStream out = null;
		boolean result = false;
		try {
			out = new FileOutputStream(file);
			result = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (IOException e) {
			MLog.e(TAG, "writeBitmapToJpeg failed : " + file.getAbsolutePath() + ", " + e);
			result = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					MLog.e(e);
				}
			}
		}
		return result;
	}
}
