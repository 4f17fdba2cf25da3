/*
 * Downloads an HTTP resource in one of two ways. The first startDownload copies a whole GET
 * response into a caller's stream in one call. The second opens the connection through the
 * inherited openHttpsConnection, checks the status and content type, and keeps the response stream
 * in fields. The caller then calls continueDownload repeatedly to pull chunks into its own buffer.
 * stopDownload raises a flag that the next read loop sees.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class HttpDownloadConnection extends AbstractHttpConnection {
	private static final String TAG = HttpDownloadConnection.class.getSimpleName();

	/**
	 * Opened by the chunked startDownload and read by continueDownload, which closes it when the
	 * download finishes, is stopped or fails.
	 */
	private BufferedInputStream downloadBufferedInputStream;

	private boolean downloadStopped;
	/**
	 * Taken from getContentLength; -1 means the server sent no length, so continueDownload reads
	 * until the stream ends.
	 */
	private int downloadContentLength;
	private int downloadChunkSize;
	/**
	 * Running total compared with downloadContentLength to detect completion; reset to 0 on each
	 * successful start.
	 */
	private int downloadedByte;

	/**
	 * Caller-owned array filled by continueDownload; it must hold at least downloadChunkSize
	 * bytes.
	 */
	private byte[] buffer;

	public HttpDownloadConnection() {
		super(ExecutionMode.REAL);
	}

	/**
	 * Copies the response byte by byte through buffers of size bytes and returns false on any
	 * IOException. Closing bout flushes its last bytes into pOut and closes pOut too.
	 */
	public boolean startDownload(String strURL, OutputStream pOut, int size) {
		BufferedInputStream bin = null;
		BufferedOutputStream bout = null;

		HttpURLConnection conn = null;

		try {
			URL url = new URL(strURL);

			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Connection", "Keep-Alive");
			// Setting a header after the connection is open throws IllegalStateException; it is
			// swallowed, so the request goes on without the cookie.
			try {
				conn.setRequestProperty("Cookie", cookie);
				MsgLog.i("[ConnMgr v0.9.1]" + TAG, "cookie is [hidden] for download");
			} catch (IllegalStateException ex) {
			}
			conn.setRequestProperty("RequestId", UUID.randomUUID().toString());
			
			bin = new BufferedInputStream(conn.getInputStream(), size);
			bout = new BufferedOutputStream(pOut, size);

			int count = -1;
			while ((count = bin.read()) != -1) {
				bout.write(count);
			}

			MsgLog.e("HttpDownloadConnection[ConnMgr v0.9.1]" + TAG, "output file" + bout);
		} catch (IOException e) {
			MsgLog.e("[ConnMgr v0.9.1]" + TAG, String.format("#>> Error in downloadBitmap "));
			return false;

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			try {
				if (bout != null) {
					bout.close();
				}
				if (bin != null) {
					bin.close();
				}
			} catch (IOException e) {
			}
		}

		return true;
	}

	/**
	 * Returns the content length. A non-200 status or a JSON body ends in a NetException,
	 * IOExceptions pass through unchanged, and other exceptions go through makeException with the
	 * status code.
	 */
	public int startDownload(String strURL, MethodType reqType, byte[] pData, int pChunkSize, byte[] pBuffer,
			long currentFilePos) throws NetException, IOException {
		this.downloadChunkSize = pChunkSize;
		this.buffer = pBuffer;
		int res = 0;

		MsgLog.i("[ConnMgr v0.9.1]" + TAG, String.format("#>> start download (url : %s)", strURL));

		StringBuffer response = new StringBuffer();

		try {
			URL url = new URL(strURL);
			
			httpConn = openHttpsConnection(url);
			// setFollowRedirects is static, so it changes the default for every HttpURLConnection
			// created later in the process.
			HttpURLConnection.setFollowRedirects(false);
		
			if (reqType == MethodType.GET) {
				httpConn.setRequestMethod("GET");
			} else {
				// post
				httpConn.setRequestMethod("POST");
				httpConn.setRequestProperty("Content-Type", "application/json");
			}

			httpConn.setConnectTimeout(connectionTimeout);
			httpConn.setReadTimeout(readTimeout);

			httpConn.setRequestProperty("Connection", "Keep-Alive");
			
			try {
				httpConn.setRequestProperty("Cookie", cookie);
				MsgLog.i("[ConnMgr v0.9.1]" + TAG, "cookie is [hidden] for download");
			} catch (IllegalStateException ex) {
			}
			httpConn.setRequestProperty("RequestId", UUID.randomUUID().toString());
					
			if (pData != null) {
				MsgLog.i("[ConnMgr v0.9.1]" + TAG, String.format("#>> Post Data (%s)", pData.toString()));

				// Send POST output.
				DataOutputStream printout = new DataOutputStream(httpConn.getOutputStream());
				printout.write(pData);
				printout.flush();
				printout.close();
			}

			MsgLog.i("[ConnMgr v0.9.1]" + TAG, String.format("#>> current File Pos(%d)", currentFilePos));

			res = httpConn.getResponseCode();

			if (res != HttpURLConnection.HTTP_OK) {
				MsgLog.e("[ConnMgr v0.9.1]" + TAG, String.format("#>> response Code (%d)", res));

				NetException excep = null;

				try {
					handleErrorStream(res, response);
				} catch (NetException ne) {
					excep = ne;
				} catch (Exception e) {
					throw new NetException(res, -20);
				}

				// A 500 is reported as NetException(200, -20); any other status rethrows what
				// handleErrorStream raised.
				if (res == 500) {
					throw new NetException(200, -20);
				} else {
					throw excep;
				}

			} else {

				// A 200 carrying JSON is read as a server error report instead of file data.
				if (httpConn.getContentType() != null && httpConn.getContentType().indexOf("application/json") != -1) {
					try {
						handleJsonErrorStream(res, response);
					} catch (NetException ne) {
						throw ne;
					}
				} else {
					downloadBufferedInputStream = new BufferedInputStream(httpConn.getInputStream(), pChunkSize);
					downloadContentLength = httpConn.getContentLength();
					// An empty body is rejected with code -7; an unknown length (-1) is accepted.
					if (downloadContentLength == 0) {
						throw new NetException(res, -7);
					}
				}
			}

			downloadedByte = 0;
			downloadStopped = false;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw makeException(e, res);
		}

		return downloadContentLength;
	}

	/**
	 * Returns the bytes placed in buffer, or 0 when finished or stopped. For example, with chunk
	 * 4096 and length 10000 the calls return 4096, 4096, 1808 and then 0.
	 */
	public int continueDownload() throws Exception {
		int readCount = 0;
		int byteRead = 0;

		try {
			if (downloadedByte != downloadContentLength) {
				if (!downloadStopped) {
					while (readCount < downloadChunkSize
							&& (downloadContentLength < 0 || downloadedByte < downloadContentLength)
							&& !downloadStopped) {
						// read may return fewer bytes than asked for, so the loop repeats until
						// the chunk is full, the length is reached or the stream ends.
						byteRead = downloadBufferedInputStream.read(buffer, readCount, downloadChunkSize - readCount);

						if (byteRead == -1)
							break;

						readCount += byteRead;
						downloadedByte += byteRead;

					}

					// A stop during the loop drops the partly filled chunk by returning 0.
					if (downloadStopped) {
						downloadBufferedInputStream.close();
						readCount = 0;
					}
				} else {
					downloadBufferedInputStream.close();
					return 0;
				}
			} else {
				downloadBufferedInputStream.close();
				return 0;
			}
		} catch (Exception e) {
			// The stream is closed before rethrowing, so the caller does not have to close it
			// after an error.
			downloadBufferedInputStream.close();
			throw e;
		}

		return readCount;
	}

	public void stopDownload() {
		downloadStopped = true;
	}
}
