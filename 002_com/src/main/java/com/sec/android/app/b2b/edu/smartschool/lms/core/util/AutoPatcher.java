/*
 * Checks a server for the next app version, downloads that APK into the app's files directory and,
 * when its signers match the installed app, opens the system installer on it. runningAutoPatch
 * works out the current version and starts a thread running updateMe. updateMe builds the file
 * names, gets the bytes from downloadAPK and vets the file with hasSameSigner. mContext and the
 * static updateURL are set before that thread starts and are read by it.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.LoginActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class AutoPatcher
{
	private Context mContext = null;
	private static String updateURL = "";
	
	public void runningAutoPatch(Context context, String serverIP, int nServerPortNo){
		this.mContext = context;
		
		// Host and port only; downloadAPK adds the scheme later. For example, host "server" and
		// port 8080 give "server:8080".
		updateURL = serverIP + ":" + nServerPortNo; 
		
		String curVersionFull = getVersionName(context, LoginActivity.class);
		String tempCurVersion = "";
		if (curVersionFull != null) {
			// Keeps only the text before the first space, so "2.1.7 beta" becomes "2.1.7"; a null
			// version name leaves an empty string.
			int nIndex = curVersionFull.indexOf(" ");
			if (nIndex == -1) {
				tempCurVersion = curVersionFull;
			} else {
				tempCurVersion = curVersionFull.substring(0, nIndex);
			}
		}

		final String curVersion = tempCurVersion;
		Runnable ar = new Runnable() {
			@Override
			public void run() {
				updateMe(updateURL + "/patches/", "Samsung School", curVersion);
			}
		};

		(new Thread(ar)).start();
	}
	
	/**
	 * Reads versionName of the package that owns cls, or returns null when that package is not
	 * found.
	 */
	public String getVersionName(Context context, Class<?> cls) {
		String versionName = null;
		try {
			ComponentName comp = new ComponentName(context, cls);
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					comp.getPackageName(), 0);
			versionName = pinfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	private void updateMe(String url, String prefix, String curVersion) {
		// Increments the last dot-separated component, so "2.1.7" gives "2.1.8". That component
		// must parse as an int, otherwise Integer.parseInt throws on the background thread.
		int nIndex = curVersion.lastIndexOf(".");
		String minor = curVersion.substring(nIndex + 1);
		String nextVersion = curVersion.substring(0, nIndex + 1)
				+ (Integer.parseInt(minor) + 1);

		// The path where we expect the file to be downloaded
		String dir = mContext.getFilesDir().getAbsolutePath();

		String path = dir + "/" + prefix + "_" + nextVersion + ".apk"; // 다음 버전
		String curVersionPath = dir + "/" + prefix + "_" + curVersion + ".apk"; // 현재 버전
		// The URL that will get the file
		String nextVersionUrl = url + prefix + "_" + nextVersion + ".apk";

		File curApkFile = new File(curVersionPath);
		if (curApkFile.exists()) {
			curApkFile.delete();
		}

		// The request path is url + prefix + "_" + nextVersion + ".apk". A missing file, an error
		// status or an empty body ends the update here.
		byte[] data = downloadAPK(nextVersionUrl);
		if (data == null) {
			return; // If we didn't get the file, there's nothing to update to
		}

		File apkFile = new File(path);

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(apkFile);

			fos.write(data);
			fos.close();
		} catch (FileNotFoundException e) {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return;
		} catch (IOException e) {
			// fos is non-null here, because a failed open surfaces as FileNotFoundException in the
			// branch above.
			try {
				fos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return;
		}

		if (apkFile.exists()) {
			// An APK whose package name or signer set differs from the installed app is deleted
			// and not offered for install.
			if (!hasSameSigner(apkFile)) {
				apkFile.delete();
				return;
			}
			// The file lives in the app's private directory, so it is made world-readable for the
			// installer, which runs in another process. It is then opened with the APK MIME type.
			apkFile.setReadable(true, false);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Returns true only when the archive declares this app's package name and exactly the same set
	 * of signatures, with order ignored through HashSet equality. A missing signature list on
	 * either side, or an empty archive list, yields false.
	 */
	private boolean hasSameSigner(File apkFile) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null
					|| !installed.packageName.equals(archive.packageName)) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	public byte[] downloadAPK(String strURL) {
		byte[] body = null;

		String url = strURL;

		if (!url.startsWith("http://")) {
			url = "http://" + strURL;
		}

		try {
			URL tempURL = new URL(url);
			HttpURLConnection httpConn = (HttpURLConnection) tempURL
					.openConnection();
			httpConn.setRequestMethod("GET");

			int resCode = httpConn.getResponseCode();
			if (resCode != HttpURLConnection.HTTP_OK) {
				return null;
			}

			BufferedInputStream bis = new BufferedInputStream(
					httpConn.getInputStream(), 2048);

			int nByteSize = httpConn.getContentLength();

			// Content-Length is -1 when the server does not send it, so the stream is read to its
			// end into a growable buffer.
			if (nByteSize < 0) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[2048];
				int reads;
				while ((reads = bis.read(buf)) != -1) {
					bos.write(buf, 0, reads);
				}
				body = bos.toByteArray();
			} else if (nByteSize != 0) {
				// Fills an array of the declared length; if the stream ends early, the loop stops
				// and the unread tail stays zero.
				body = new byte[nByteSize];
				int byteRead = 0;

				while (byteRead < nByteSize) {
					int reads = bis.read(body, byteRead, body.length - byteRead);
					if (reads == -1) {
						break;
					}
					byteRead += reads;
				}

			} else {
				return null;
			}

			bis.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
			body = null;
		} catch (ProtocolException e) {
			e.printStackTrace();
			body = null;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			body = null;
		} catch (IOException e) {
			e.printStackTrace();
			body = null;
		}

		return body;
	}
}
