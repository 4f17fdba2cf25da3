package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils;

import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.Unpackaging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers of the quiz screens: writing and copying files, packing quiz archives
 * (.sqz/.spl/.sqt zips) and unpacking them into their hidden folders.
 */
public class FileUtil {
	private static final String TAG = "FileUtil";
	private static final int BUFFER_SIZE = 8192;

	/**
	 * Writes data to the file, replacing it, and creates missing parent folders.
	 */
	public static boolean writeFile(String filePath, byte[] data) {
		File file = new File(filePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "writeFile fail : " + filePath + " " + e.getMessage());
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies the content of src to dst, replacing dst. The source stays.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		File parent = dst.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[BUFFER_SIZE];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static boolean removeFile(String filePath) {
		if (filePath == null) {
			return false;
		}
		File file = new File(filePath);
		return file.exists() && file.delete();
	}

	/**
	 * "/a/b/quiz.sqz" gives "quiz.sqz". A path without separator is returned as it is.
	 */
	public static String getFileName(String filePath) {
		if (filePath == null) {
			return null;
		}
		int index = filePath.lastIndexOf('/');
		return index < 0 ? filePath : filePath.substring(index + 1);
	}

	/**
	 * "/a/b/quiz.sqz" gives "quiz".
	 */
	public static String getOnlyFileName(String filePath) {
		String fileName = getFileName(filePath);
		if (fileName == null) {
			return null;
		}
		int index = fileName.lastIndexOf('.');
		return index < 0 ? fileName : fileName.substring(0, index);
	}

	/**
	 * The extension with its dot: "/a/b/quiz.sqz" gives ".sqz"; none gives "".
	 */
	public static String getFileExtention(String filePath) {
		String fileName = getFileName(filePath);
		if (fileName == null) {
			return "";
		}
		int index = fileName.lastIndexOf('.');
		return index < 0 ? "" : fileName.substring(index);
	}

	/**
	 * Packs the files into targetFolder/zipFileName. sourceFiles and entryParents run in
	 * parallel: entry i is stored as entryParents[i] + the name of file i ("" puts it at the
	 * root, "/images/" in the images folder). Missing files are skipped.
	 */
	public static boolean generateZipFile(List<String> sourceFiles, List<String> entryParents,
			String targetFolder, String zipFileName) {
		File folder = new File(targetFolder);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File zipFile = new File(folder, zipFileName);
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(new FileOutputStream(zipFile));
			byte[] buf = new byte[BUFFER_SIZE];
			for (int i = 0; i < sourceFiles.size(); i++) {
				File src = new File(sourceFiles.get(i));
				if (!src.isFile()) {
					Log.e(TAG, "generateZipFile no file : " + src.getPath());
					continue;
				}
				String parent = (entryParents != null && i < entryParents.size() && entryParents.get(i) != null)
						? entryParents.get(i) : "";
				String entryName = (parent + src.getName()).replace('\\', '/');
				while (entryName.startsWith("/")) {
					entryName = entryName.substring(1);
				}
				zos.putNextEntry(new ZipEntry(entryName));
				FileInputStream fis = new FileInputStream(src);
				try {
					int len;
					while ((len = fis.read(buf)) > 0) {
						zos.write(buf, 0, len);
					}
				} finally {
					fis.close();
				}
				zos.closeEntry();
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "generateZipFile fail : " + zipFile.getPath() + " " + e.getMessage());
			return false;
		} finally {
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * True when the folder holds a file of that name.
	 */
	public static boolean checkFileInDirectory(String folderPath, String fileName) {
		return new File(folderPath, fileName).isFile();
	}

	/**
	 * Unpacks every quiz, poll and question archive of the folder that has no unpacked folder
	 * yet. "Math.sqz" unpacks into the hidden folder ".Math" beside it.
	 */
	public static void checkQuizFileIsUnzipped(String folderPath) {
		File folder = new File(folderPath);
		String[] files = folder.list();
		if (files == null) {
			return;
		}
		for (String name : files) {
			String lower = name.toLowerCase();
			if (!(lower.endsWith(QuizFileUtil.QUIZ_EXT) || lower.endsWith(QuizFileUtil.POLL_EXT)
					|| lower.endsWith(QuizFileUtil.QUESTION_EXT))) {
				continue;
			}
			File archive = new File(folder, name);
			if (!archive.isFile() || name.indexOf('.') <= 0) {
				continue;
			}
			String unzipFolder = folderPath + File.separator + QuizFileUtil.HIDE + name.substring(0, name.indexOf('.'));
			if (checkFileInDirectory(unzipFolder, QuizFileUtil.QUIZ_JSON)
					|| checkFileInDirectory(unzipFolder, QuizFileUtil.QUESTION_JSON)) {
				continue;
			}
			try {
				Log.d(TAG, "checkQuizFileIsUnzipped unzip : " + archive.getPath());
				Unpackaging.unZip(archive.getPath(), unzipFolder);
			} catch (IOException e) {
				Log.e(TAG, "checkQuizFileIsUnzipped fail : " + archive.getPath() + " " + e.getMessage());
			}
		}
	}
}
