/*
 * Sends a multipart/form-data request over a chunked streaming connection. startUpload must come
 * first: it opens the connection and builds the chain bos, uploadDataOutputStream, connection
 * stream that every write goes through. Parts are written with uploadBodyData or
 * uploadBinaryStream, each of which writes its own header first, or in pieces with continueUpload
 * and flushUpload. finishUpload writes the closing delimiter, closeUploadStream releases the
 * chain, and receiveResponse reads the server's JSON reply. stopUpload sets a flag that
 * continueUpload and flushUpload check.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUploadConnection extends AbstractHttpConnection {

	private static final String TAG = HttpUploadConnection.class.getSimpleName();

	private OutputStream connUploadDataOutputStream;
	private DataOutputStream uploadDataOutputStream;
	/**
	 * All part data is written here; it is null before startUpload and after closeUploadStream.
	 */
	private BufferedOutputStream bos;

	private boolean uploadStopped;

	private final String lineEnd = "\r\n";
	private final String twoHyphens = "--";
	/**
	 * The same boundary must appear in the Content-Type header set by startUpload, or the server
	 * cannot split the parts.
	 */
	private final String boundary = "------WebKitFormBoundaryAIx19EDPzAE5xKsM";

	public HttpUploadConnection() {
		super(ExecutionMode.REAL);
	}

	/**
	 * Writes a delimiter and the part headers; null fields are left out. For disposition
	 * form-data, name file, filename a.jpg and type image/jpeg it writes CRLF--boundary CRLF, then
	 * Content-Disposition: form-data; name="file"; filename="a.jpg" CRLF, then Content-Type:
	 * image/jpeg CRLF, then a blank line. The leading CRLF also ends the previous part's data.
	 */
	public void writeMultiPartHeader(UploadContentInfo infos) throws NetException {
		int res = 0;
		try {

			bos.write(lineEnd.getBytes());
			bos.write(twoHyphens.getBytes());
			bos.write(boundary.getBytes());
			bos.write(lineEnd.getBytes());

			String httpHeader = "";
			if (infos.getContentDisposition() != null) {
				httpHeader += "Content-Disposition: " + infos.getContentDisposition() + "; ";
			}
			if (infos.getContentName() != null) {
				httpHeader += "name=\"" + infos.getContentName() + "\"; ";
			}

			if (infos.getContentFileName() != null) {
				httpHeader += "filename=\"" + infos.getContentFileName() + "\" ";
			}

			httpHeader += lineEnd;
			MsgLog.d(TAG, "HTTP Header : " + httpHeader);

			bos.write(httpHeader.getBytes());
			if (infos.getContentType() != null) {
				String value = "Content-Type: " + infos.getContentType() + lineEnd;
				bos.write(value.getBytes());
			}

			bos.write(lineEnd.getBytes());

		} catch (Exception e) {
			throw makeException(e, res);
		}
	}

	public void uploadBodyData(UploadContentInfo infos) throws NetException {
		int res = 0;

		try {
			writeMultiPartHeader(infos);
			
			// getBytes() encodes with the platform default charset. Body parts get no trailing
			// CRLF, like binary parts.
			bos.write(infos.getBodyData().getBytes());
			bos.flush();

		} catch (IOException e) {
			// Write failures on the connection become NetException(200, -4) with the cause
			// attached.
			throw new NetException(200, -4, null, null, e);
		} catch (Exception e) {
			throw makeException(e, res);
		}
	}

	public void uploadBinaryStream(UploadContentInfo infos) throws NetException {
		int res = 0;
		try {

			writeMultiPartHeader(infos);
			// No CRLF after the data: the next delimiter starts with the one that ends the part.
			bos.write(infos.getBinaryStream());

			bos.flush();
			
		} catch (IOException e) {
			throw new NetException(200, -4, null, null, e);
		} catch (Exception e) {
			throw makeException(e, res);
		}

	}

	/**
	 * chunkSize is passed to setChunkedStreamingMode, so the body is sent without a known total
	 * length. Every header has to be set before connect, because the headers are fixed once the
	 * connection opens.
	 */
	public void startUpload(MethodType reqType, String pUrl, int chunkSize) throws NetException {
		int res = 0;
		try {
			URL url = new URL(pUrl);

			httpConn = openHttpsConnection(url);
		
			if (reqType == MethodType.PUT) {
				httpConn.setRequestMethod("PUT");
			} else {
				httpConn.setRequestMethod("POST");
			}

			httpConn.setConnectTimeout(connectionTimeout);
			httpConn.setReadTimeout(readTimeout);

			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);

			httpConn.setRequestProperty("Connection", "close");
			
			httpConn.setChunkedStreamingMode(chunkSize);
			try {
				httpConn.setDoOutput(true);
			} catch ( IllegalStateException ex ) {}
			
			try {
				httpConn.setRequestProperty("Cookie", cookie);
				MsgLog.i("[ConnMgr v0.9.1]" + TAG, "cookie is [hidden] for upload");
			} catch ( IllegalStateException ex ) {}
						
			httpConn.setRequestProperty("RequestId", UUID.randomUUID().toString());
						
		 	httpConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
		 	
		 	
		 	httpConn.connect();
		 	
		 	connUploadDataOutputStream = httpConn.getOutputStream();
			uploadDataOutputStream = new DataOutputStream(connUploadDataOutputStream);
			bos = new BufferedOutputStream(uploadDataOutputStream);
				
		} catch (Exception e) {
			throw makeException(e, res);
		}
	}

	/**
	 * The stop check comes after the write, so the bytes passed in are still written before the
	 * streams are closed.
	 */
	public void continueUpload(byte[] pData, int dataLen) throws IOException, NetException {
		try {

			bos.write(pData, 0, dataLen);
			if (uploadStopped) {
				closeUploadStream();
				return;
			}

		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw makeException(e, 200);
		}
	}

	public void flushUpload() throws NetException {
		try {
			// Skipped after a stop because continueUpload may already have closed and nulled the
			// streams.
			if (!uploadStopped) {
				bos.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw makeException(e, 200);
		}
	}

	/**
	 * 
	 * 업로드를 마치기 위해서 boundary 를 씌운다.
	 * 
	 * @throws NetException
	 */
	public void finishUpload() throws NetException {
		try {

			MsgLog.i(TAG, "finish Upload () ...........");
			// Writes CRLF--boundary-- CRLF, which must follow the last part.
			bos.write(lineEnd.getBytes());
			bos.write(twoHyphens.getBytes());
			bos.write(boundary.getBytes());
			bos.write(twoHyphens.getBytes());
			bos.write(lineEnd.getBytes());

			bos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			throw makeException(e, 200);
		}

	}

	/**
	 * Fields are set to null, so a second call does nothing.
	 */
	public void closeUploadStream() throws NetException {
		try {
			MsgLog.i(TAG, "closeUploadStream....................................");

			if (bos != null) {
				bos.close();
				bos = null;
			}

			if (uploadDataOutputStream != null) {
				uploadDataOutputStream.close();
				uploadDataOutputStream = null;
			}

			if (connUploadDataOutputStream != null) {
				connUploadDataOutputStream.close();
				connUploadDataOutputStream = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw makeException(e, 200);
		}
	}

	/**
	 * Reads the whole reply and parses it as JSON. A resultCode other than 0 or 200 throws a
	 * NetException that carries the server's message. Otherwise the method returns the first
	 * non-null value among id, imageUrl, contentId and courseId, or the raw body if none is
	 * present; invalid JSON returns null. For example,
	 * {"resultCode":"0","resultMessage":"ok","contentId":"c1"} returns c1.
	 */
	public String receiveResponse() throws NetException, IOException {
		String msgBody = "";
		InputStream is = null;

		// Local buffer that shadows the field bos; the upload stream is not touched here.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[2048];
		int readlen = 0;

		try {
			is = httpConn.getInputStream();
			while (true) {
				readlen = is.read(buf);
				if (readlen < 1) {
					break;
				}
				bos.write(buf, 0, readlen);
			}

			// Decoded with the platform default charset.
			msgBody = new String(bos.toByteArray());
			MsgLog.i(TAG, "response Body :" + msgBody);

			try {
				JSONObject obj = new JSONObject(msgBody);

				// A non-numeric resultCode throws NumberFormatException, which the outer catch
				// turns into a NetException through makeException.
				int resultCode = Integer.valueOf(obj.getString("resultCode"));
				String resultMsg = obj.getString("resultMessage");
				if (resultCode != 0 && resultCode != 200) {
					String responseId = obj.getString("responseId");
					MsgLog.e(TAG, "upload error (response Id : " + responseId + ", resultCode : " + resultCode + ", resultMessage : " + resultMsg + ")" );
					NetException serverEx = new NetException(200, resultCode, resultMsg, null);
					throw serverEx;
				}

				if (!obj.isNull("id")) {
					msgBody = obj.getString("id");
				} else if (!obj.isNull("imageUrl")) {
					msgBody = obj.getString("imageUrl");
				} else if (!obj.isNull("contentId")) {
					msgBody = obj.getString("contentId");
				} else if (!obj.isNull("courseId")) {
					msgBody = obj.getString("courseId");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				msgBody = null;
			} catch (NetException ne) {
				throw ne;
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw makeException(e, 200);
		} catch (Exception e) {
			throw makeException(e, 200);
		} finally {
			bos.close();
			if (is != null) {
				is.close();
			}
		}

		return msgBody;
	}

	/**
	 * Only sets the flag; the effect shows on the next continueUpload or flushUpload call.
	 */
	public void stopUpload() {
		MsgLog.i(TAG, "stopUpload() ....");
		uploadStopped = true;

	}

	public boolean isStopUpload() {
		return uploadStopped;
	}
}
