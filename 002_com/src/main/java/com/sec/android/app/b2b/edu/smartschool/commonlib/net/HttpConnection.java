/*
 * Sends HTTP requests (login, logout, GET, POST, PUT, DELETE) through one connection field
 * inherited from the base class, and keeps a session cookie that each later request sends. GET
 * requests use a database cache through CacheDBAdapter: the stored ETag goes out as If-None-Match,
 * a 304 answer returns the stored body, and a fresh body is stored when the server sends an ETag.
 * doGetInternal reads the response into a String or byte array depending on its content type.
 * setContext must be called before any GET, because every cache access needs the Context. Failures
 * reach callers as NetException built by makeException.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

import android.content.Context;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.database.CacheDBAdapter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * Http Connection. need init before use.
 */
public class HttpConnection extends AbstractHttpConnection {
	private static final String TAG = HttpConnection.class.getSimpleName();
	/**
	 * Read only by login when the mode is DEMO; set and read under this object's lock, so a swap
	 * through setCache is never seen half-done.
	 */
	private CacheManager cacheManager;
    /**
     * Passed to every CacheDBAdapter created here, so GET, login and logout need it set first.
     */
    private Context mContext;

	/**
	 * Response header whose value is stored with the cached body and later sent back as
	 * If-None-Match.
	 */
	private final String HTTP_HEADER_ETAG_RESPONSE = "Etag";
	/**
	 * Request header that carries the stored ETag, letting the server answer 304 instead of
	 * resending the body.
	 */
	private final String HTTP_HEADER_ETAG_REQUEST = "If-None-Match";
	
	private final String CLASS_TAG = "HttpConnection";
	
	/**
	 * HttpConnection. init.
	 * 
	 * @param argMode execution mode
	 */
	public HttpConnection(ExecutionMode argMode) {
		// The mode is held by the base class as executionMode, which login and the write helpers
		// check before touching the network.
		super(argMode);
	}
	
	/**
	 * HttpConnection. init. default - ExecutionMode.REAL.
	 */
	public HttpConnection() {
		this(ExecutionMode.REAL);
	}

	/**
	 * Opens a fresh connection, takes the session cookie from Set-Cookie, and then reads the body
	 * through doGetInternal.
	 */
	public Object login(String strURL) throws NetException {
		// createTestException may return a ready exception for this URL; it is thrown before any
		// network work.
		NetException error = createTestException(strURL);
		if (error != null)
			throw error;
		
		synchronized (this) {
			// In DEMO mode with a cache manager set, the reply comes from the CacheManager and no
			// connection is opened.
			if (cacheManager != null && executionMode == ExecutionMode.DEMO)
				return cacheManager.getItem(
						strURL, null);
		}

		MsgLog.v("[ConnMgr v0.9.1]" + TAG, String.format(
				"#>> login() strURL:%s", strURL));

		int resCode = 0;
		StringBuffer response = new StringBuffer();

		try {
			// Drops any earlier connection so the login starts from a new one.
			disconnect();
			
			URL url = new URL(strURL);

			// openHttpsConnection
			httpConn = openHttpsConnection(url);
			// setFollowRedirects is a static setting for HttpURLConnection instances created after
			// it, not just this connection.
			HttpURLConnection.setFollowRedirects(false);
			connect();

			resCode	= httpConn.getResponseCode();
			
			// Any code other than 200 is handed to the base-class error handler, whose result is
			// returned as is.
			if (resCode != HttpURLConnection.HTTP_OK) { 
				return handleErrorStream(resCode, response);
			}
			// this means that ns login succeeded. 
			cookie = httpConn.getHeaderField("Set-Cookie");
			// A 200 without Set-Cookie counts as a failed login, reported with detail code -8.
			if (cookie == null) {
				throw new NetException(resCode, -8);
			}
			
			// resCode is 200 here, so doGetInternal checks the Location and jsessionid headers and
			// then reads the body; a null ETag means nothing cached is reused.
			return doGetInternal(strURL, null, resCode, response);
			
		}catch (Exception e) { 
			// Every failure, including a NetException thrown above, goes through makeException
			// with the last status code, which is 0 if no response arrived.
			throw makeException(e, resCode);
		}
	}

	/**
	 * Sends a GET with bLogout set, so the body is not read. The connection is closed on success
	 * and also when a NetException is thrown.
	 */
	public void logout(String strURL) throws NetException {
		try {
			NetException error = createTestException(strURL);
			if (error != null)
				throw error;
			__syncGET(strURL, true);
			disconnect();
		} catch (NetException e) {
			disconnect();
			throw e;
		}
	}
	
	/**
	 * Turns the response on httpConn into a result: 200 reads the body, 302 follows Location with
	 * a new GET, 304 returns the cached body, and any other code throws. strURL is the cache key;
	 * sentETag is only logged.
	 */
	private Object doGetInternal(String strURL, String sentETag, int resCode, StringBuffer response)
			throws NetException, IOException, UnsupportedEncodingException {

		if (resCode == HttpURLConnection.HTTP_OK) {
			// check redirect url and session id headers.
			String Location = httpConn.getHeaderField("Location");

			String jsessionId = httpConn.getHeaderField("jsessionid");
			if (Location != null) {
				MsgLog.i("[ConnMgr v0.9.1]" + TAG, "Redirect url is " + Location );
				// Only an index above 0 counts, so a Location starting with "jsessionid" is
				// ignored. Example: "/app;jsessionid=AB12" gives idx 5 and cookie
				// "jsessionid=AB12".
				int idx = Location.indexOf("jsessionid");
				if (idx > 0) {
					cookie = Location.substring(idx);
					MsgLog.i("[ConnMgr v0.9.1]" + TAG, "jsessionid's idx = " + idx + ", new cookie set");
				}
			}

			// Runs after the Location check, so a jsessionid header wins over a value taken from
			// Location.
			if (jsessionId != null) {
				cookie = jsessionId;
				MsgLog.i("[ConnMgr v0.9.1]" + TAG, "new cookie set");
			}
		} else if (resCode == HttpURLConnection.HTTP_MOVED_TEMP || resCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
			// handle cache entry with ETag header only
			if (resCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
				synchronized (this) { 
					MsgLog.d("[ConnMgr v0.9.1]" + TAG, String.format("#<< doGetInternal() resCode:%d eTAG[%s]", resCode, sentETag));
					CacheDBAdapter dbAdapter = new CacheDBAdapter(mContext);

					if(dbAdapter != null){
					dbAdapter.open();

					// A flag of 1 selects the string accessor and 0 the byte accessor. Any other
					// value leaves value null, so null is returned.
					int isBinary = -1;
					isBinary = dbAdapter.getIsBinaryValue(strURL);
					Object value = null;
					if (isBinary == 1) {
						value = dbAdapter.getResponseStringEntry(strURL);
					} else {
						if (isBinary == 0) {
							value = dbAdapter.getResponseByteEntry(strURL);
						}
					}
					dbAdapter.close();

					MsgLog.d("[ConnMgr v0.9.1]" + TAG, String.format(
						"#<< doGetInternal() resCode:%d eTAG[%s]", resCode, sentETag));
					if (value != null) {
						MsgLog.i("[ConnMgr v0.9.1]" + TAG, "\t\tObject already exist. URL : " + strURL);

						return value;
					} else {
						MsgLog.i("[ConnMgr v0.9.1]" + TAG, "\t\tCache Object is not exist. URL : " + strURL);
						return null;
					}
					}
				}
			}

			// A 302 with a Location is followed with a fresh GET to that URL, after any jsessionid
			// in it has been taken as the cookie.
			String Location = httpConn.getHeaderField("Location");
			if (Location != null) {
				MsgLog.i("[ConnMgr v0.9.1]" + TAG, "Redirect url is " + Location);
				int idx = Location.indexOf("jsessionid");
				if (idx > 0) {
					cookie = Location.substring(idx);
					MsgLog.i("[ConnMgr v0.9.1]" + TAG, "jsessionid's idx = " + idx + ", new cookie set");
				}
				// Cleared before the nested GET, which opens and stores its own connection; its
				// result is returned in place of this one.
				httpConn = null;
				return __syncGET(Location, false);
			}
		} else {
			MsgLog.e("[ConnMgr v0.9.1]" + TAG, "response Code is not ok. ("+ resCode + ")" );
			// Codes other than 200, 302 and 304 throw with detail 0, and the caller's catch passes
			// this through makeException.
			throw new NetException(resCode, 0);
		}

		String contentType = null;
		contentType = httpConn.getContentType();
		// With no Content-Type the body cannot be classified, so it is reported as a failure with
		// detail -7 even though the status was 200.
		if (contentType == null) {
			MsgLog.i("[ConnMgr v0.9.1]" + TAG, "\tresponse package's contentType  is null.");
			throw new NetException(HttpURLConnection.HTTP_OK, -7);
		}

		// getLastModified returns 0 when the header is missing, so the logged time is then the
		// epoch.
		long last_modified = httpConn.getLastModified();
		String last_md = new Date(last_modified).toString();
		MsgLog.i("[ConnMgr v0.9.1]" + TAG, "\tlast modified time from server : " + last_md);

		String eTag = httpConn.getHeaderField(HTTP_HEADER_ETAG_RESPONSE);
		if (eTag != null && eTag.length() > 0) 
			MsgLog.i("[ConnMgr v0.9.1]" + TAG, "\tResponse Data - " + "ETag : " + eTag);

		// JSON data
		if (contentType.compareToIgnoreCase("application/json") == 0) 
		{ 
			// readLine drops line breaks, so a multi-line JSON body comes back joined into one
			// line.
			BufferedReader in = new BufferedReader(new InputStreamReader(
					httpConn.getInputStream()), 10000);
			String strLine = null;

			while ((strLine = in.readLine()) != null) {
				response.append(strLine);
			}
			in.close(); 
			// insert into cachemanager
			if (eTag != null && eTag.length() > 0) {
				synchronized (this) { 
					CacheDBAdapter dbAdapter = new CacheDBAdapter(mContext);

					if(dbAdapter != null){
						dbAdapter.open();
						dbAdapter.insertCacheEntry( strURL, eTag, response, false);
						dbAdapter.close(); 
		
						dbAdapter.closeDBHelper();
					}
				}
			}

			MsgLog.d("[ConnMgr v0.9.1]" + TAG, String.format("#<< doGetInternal() resCode:%d eTAG[%s] type:%s", resCode, sentETag, contentType));
			// JSON bodies are returned as a String, while the two branches below return byte
			// arrays.
			return response.toString();
			
		} else if (contentType.compareToIgnoreCase("application/json;charset=utf-8") == 0) { 
			BufferedReader in = new BufferedReader(new InputStreamReader(
					httpConn.getInputStream()), 10000);
			String strLine = null;

			while ((strLine = in.readLine()) != null) {
				response.append(strLine);
			}
			in.close();

			// insert into cachemanager
			if (eTag != null && eTag.length() > 0) {

				synchronized (this) { 
					CacheDBAdapter dbAdapter = new CacheDBAdapter(mContext);
					if(dbAdapter != null){
					dbAdapter.open();
					dbAdapter.insertCacheEntry( strURL, eTag, response, false);
					dbAdapter.close();

					dbAdapter.closeDBHelper();
					}
				}
			}

			MsgLog.d("[ConnMgr v0.9.1]" + TAG, String.format(
					"#<< doGetInternal() resCode:%d eTAG[%s] type:%s", resCode,
					sentETag, contentType));
			
			return response.toString();
		} else if (contentType.contains("text/plain;")) {
			BufferedInputStream skt_in = new BufferedInputStream(httpConn.getInputStream(), 10000);

			// getContentLength is -1 when the length is unknown, and readBody then reads to end of
			// stream; a declared 0 returns null and caches nothing.
			int len = httpConn.getContentLength();
			if( len == 0 ) return null;
			
			byte[] buf = readBody(skt_in, len);
			skt_in.close();
			// The text copy is decoded with the platform default charset and is what gets cached.
			// The caller still receives the raw bytes.
			response.append(new String(buf));

			// insert into cachemanager
			if (eTag != null && eTag.length() > 0) {

				synchronized (this) { 
					CacheDBAdapter dbAdapter = new CacheDBAdapter(mContext);

					if(dbAdapter != null){
					dbAdapter.open();
					dbAdapter.insertCacheEntry( strURL, eTag, response, false);
					dbAdapter.close();

					dbAdapter.closeDBHelper();
					}
				}
			}

			MsgLog.d("[ConnMgr v0.9.1]" + TAG, String.format(
					"#<< doGetInternal() resCode:%d eTAG[%s] type:%s", resCode,
					sentETag, contentType));
			
			return buf;
		}
		else {	// jpeg, jpg image etc.
			// Any other type (images and the like) is read as bytes, and the bytes themselves are
			// cached with the binary flag true.
			BufferedInputStream skt_in = new BufferedInputStream(httpConn.getInputStream(), 10000);

			int len = httpConn.getContentLength();
			if( len == 0 ) return null;
			
			byte[] buf = readBody(skt_in, len);
			skt_in.close();

			// insert into cachemanager
			if (eTag != null && eTag.length() > 0) {

				synchronized (this) {
					CacheDBAdapter dbAdapter = new CacheDBAdapter(mContext);

					if(dbAdapter != null){
					dbAdapter.open();
					dbAdapter.insertCacheEntry(strURL, eTag, buf, true);
					dbAdapter.close();

					dbAdapter.closeDBHelper();
					}
				}
			}

			MsgLog.d("[ConnMgr v0.9.1]" + TAG, String.format("#<< doGetInternal() resCode:%d eTAG[%s] type:%s", resCode, sentETag, contentType));
			MsgLog.d("[ConnMgr v0.9.1]" + TAG, String.format("#<< data len:%d", (buf != null ? buf.length : 0)));
			
			return buf;
		}
	}
	
	/**
	 * Reads up to len bytes, or until end of stream when len is 0 or less, and stops early if the
	 * stream ends first. Example: len 25000 reads chunks of at most 10000, 10000 and 5000, and
	 * then remaining reaches 0.
	 */
	private static byte[] readBody(InputStream in, int len) throws IOException {
		// Initial capacity is capped at 10000, so a large declared length does not allocate its
		// full size up front.
		ByteArrayOutputStream out = new ByteArrayOutputStream(len > 0 ? Math.min(len, 10000) : 10000);
		byte[] chunk = new byte[10000];
		long remaining = len > 0 ? len : Long.MAX_VALUE;
		while (remaining > 0) {
			// Each read is capped at what is left, so no bytes past the declared length are taken;
			// the cast cannot overflow because the value is at most 10000.
			int readcnt = in.read(chunk, 0, (int) Math.min(chunk.length, remaining));
			if (readcnt == -1) {
				break;
			}
			out.write(chunk, 0, readcnt);
			remaining -= readcnt;
		}
		return out.toByteArray();
	}
	
	/**
	 * In this overload POST and PUT send nothing and return null, and DELETE uses the variant
	 * without a body. Being synchronized keeps concurrent calls from sharing httpConn.
	 */
	public synchronized Object doRequest(MethodType type, String URL) throws NetException{
		MsgLog.i("[ConnMgr v0.9.1]" + TAG, "doRequest (type : " + type.name() + ",URL : " + URL );
		
		NetException error = createTestException(URL);
		if (error != null)
			throw error;
		
		Object data = null;
	
		try {
			switch (type) {
			case GET:
				data = __syncGET(URL, false);
				break;
			case POST:
				break;
			case PUT:
				break;
			case DELETE:
				data = __syncDelete(URL);
				break;
			}
		} catch (NetException e) {
			throw e; // rethrow NetException.
		}
		return data;
	}
	
	/**
	 * Delegates with a null file name, so POST and PUT fall back to the time-based default name;
	 * the lock is reentrant, so the nested synchronized call does not block.
	 */
	public synchronized Object doRequest(MethodType type, String URL, byte[] data, String contentType) throws NetException{
		try {
			return doRequest(type, URL, null, data, contentType);
		} catch (NetException e) {
			throw e; // rethrow NetException.
		}
	}
	
	/**
	 * Sends the request by method type; each helper opens its own connection and stores it in
	 * httpConn.
	 */
	public synchronized Object doRequest(MethodType type, String URL, String fileName, byte[] data, String contentType) throws NetException{
		MsgLog.i("[ConnMgr v0.9.1]" + TAG, "doRequest (type : " + type.name() + ",URL : " + URL );
		
		NetException error = createTestException(URL);
		if (error != null)
			throw error;
		
		Object returnData = null;

		try {
			switch (type) {
			case GET:
				returnData = __syncGET(URL, false);
				break;
			case POST:
				returnData = __syncPost(URL, fileName, data, contentType);
				break;
			case PUT:
				returnData = __syncPut(URL, fileName, data, contentType);
				break;
			case DELETE:
				returnData = __syncDelete(URL, data, contentType);
				break;
			}
		} catch (NetException e) {
			throw e; // rethrow NetException.
		}
		return returnData;
	}

	/**
	 * Looks up the stored ETag under the lock before opening the connection, so a cached URL is
	 * sent as a conditional request.
	 */
	private Object __syncGET(final String strURL, final boolean bLogout)
			throws NetException {
		String eTag = null;
		synchronized (this) {
			CacheDBAdapter dbAdapter = new CacheDBAdapter(mContext);
			
			if(dbAdapter != null){
	        dbAdapter.open();
			eTag = dbAdapter.getEtagEntry(strURL);
			
			dbAdapter.close();

			dbAdapter.closeDBHelper();
			}
		}

		MsgLog.v("[ConnMgr v0.9.1]" + TAG, String.format(
				"#>> %s GET bLogout:%s", strURL, Boolean.valueOf(bLogout)));
		int resCode = 0; // http response code
		StringBuffer response = new StringBuffer();

		try {
			URL url = new URL(strURL);

			// openHttpsConnection
			httpConn = openHttpsConnection(url);
			// Redirects are enabled for connections created after this call; a 302 that is not
			// followed is handled by doGetInternal.
			HttpURLConnection.setFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.setConnectTimeout(connectionTimeout);
			httpConn.setReadTimeout(readTimeout);

			// set cookie, if-none-match and request id headers.
			try {
				// The cookie comes from an earlier login or redirect and is sent unchanged.
				httpConn.setRequestProperty("Cookie", cookie );
				MsgLog.i("[ConnMgr v0.9.1]" + TAG, "set cookie");
				
				if( eTag != null && eTag.length() > 0 ) {
					httpConn.setRequestProperty(HTTP_HEADER_ETAG_REQUEST, eTag);
					MsgLog.i("[ConnMgr v0.9.1]" + TAG, "\t[Request Get Method] Set " + HTTP_HEADER_ETAG_REQUEST + " " + eTag );
				}

				// A new random UUID is sent for every request.
				httpConn.setRequestProperty("RequestId",UUID.randomUUID().toString());
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			
			resCode = httpConn.getResponseCode();
			
			// A logout returns the marker "logout" without reading the body or touching the cache.
			return bLogout ? "logout" : doGetInternal(strURL, eTag, resCode, response);
			
		} catch (Exception e) {
			throw makeException(e, resCode);
		}
	}

	/**
	 * POST method and Http call. make connection between handset and NS and
	 * sends cmd.
	 * 
	 * @param strURL
	 *            url to connect.
	 * @param data
	 *            cmd to send
	 * @return response string if success.
	 * @throws NetException
	 */
	private Object __syncPost(String strURL, String filename, byte[] data, String contentType)
			throws NetException {
		// DEMO mode does no network work and returns null.
		if (executionMode == ExecutionMode.DEMO) {
				return null;
		}

		MsgLog.i("[ConnMgr v0.9.1]" + TAG, "URL = " + strURL + " filename = " + filename + " Data = " + data);
		int resCode = 0; // http response code
		StringBuffer response = new StringBuffer();
		String destUrl = strURL;			
		// With no name given, one is built from the current time as 14 digits (year down to
		// second) plus ".bin".
		if(filename == null || filename.length() == 0) {
			// default file name from current time
			Date date = Calendar.getInstance().getTime();
			filename = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
			
			filename = filename + ".bin";
		}
		MsgLog.v("[ConnMgr v0.9.1]" + TAG, String.format("#>> %s POST type:%s file:%s", strURL, contentType, filename));
		try {
			URL url = new URL(destUrl);

			// openHttpsConnection
			httpConn = openHttpsConnection(url);
			HttpURLConnection.setFollowRedirects(false);
			httpConn.setRequestMethod("POST");
			httpConn.setConnectTimeout(connectionTimeout);
			httpConn.setReadTimeout(readTimeout);

			try {
				httpConn.setDoOutput(true);
			} catch (IllegalStateException e) {
			}

			// set ns context info
			try {
				httpConn.setRequestProperty("Cookie", cookie );
				Log.e("HttpConntection", "cookie set");
			} catch (IllegalStateException e) {
			}
			httpConn.setRequestProperty("RequestId", UUID.randomUUID().toString());

			// Only the exact value "multipart/form-data;" gets the fixed boundary added; every
			// other type is sent unchanged.
			if( contentType.equals("multipart/form-data;") ) {
				httpConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "------WebKitFormBoundaryAIx19EDPzAE5xKsM");
			}
			else {
				httpConn.setRequestProperty("Content-Type", contentType);
			}

			if (data != null) {
				DataOutputStream dos = new DataOutputStream(httpConn.getOutputStream());

				dos.write(data);
				
				dos.flush();
				dos.close();
			}
			else {
				// A null body with the JSON type sends "{}"; a null body with any other type sends
				// no body at all.
				if (contentType.equals("application/json")) {
					String sEmptyJsonData = "{}";
					DataOutputStream dos = new DataOutputStream(httpConn.getOutputStream());
		
					dos.write(sEmptyJsonData.getBytes());
					dos.flush();
					dos.close();
				}
			}
			resCode = httpConn.getResponseCode();
			// A 302 or 304 is followed by a GET to Location, which first updates the cookie from
			// any jsessionid in it.
			if ( (resCode == HttpURLConnection.HTTP_MOVED_TEMP) || (resCode == HttpURLConnection.HTTP_NOT_MODIFIED)) {
				destUrl = httpConn.getHeaderField("Location");
				// If the Location header is missing, destUrl is null and this call throws
				// NullPointerException, which the catch below turns into a NetException.
				int idx = destUrl.indexOf("jsessionid");
				if (idx > 0) {
					cookie = destUrl.substring(idx);
					MsgLog.i("[ConnMgr v0.9.1]" + TAG, "jsessionid's idx = " + idx + ", new cookie set");
				}
				MsgLog.i("[ConnMgr v0.9.1]" + TAG, "new URL is " + destUrl);
				httpConn = null;
				return __syncGET(destUrl, false);
			}

			if (resCode != HttpURLConnection.HTTP_OK) {
				MsgLog.e("[ConnMgr v0.9.1]" + TAG, "response Code is not ok. (" + resCode + ")" );
				// A non-200 answer after redirect handling throws with detail -7.
				throw new NetException(resCode, -7);
			}
			
			if (httpConn.getInputStream() == null) {
				Log.e("HttpConnection", "receive buffer is null"); 
			}
		
			// The body lines are joined without line breaks and returned as a String.
			BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()), 10000);
		
			String strLine = null;
			while ((strLine = in.readLine()) != null) {
				response.append(strLine);
			}
			in.close();
			MsgLog.d( "[ConnMgr v0.9.1]" + TAG, String.format("#<< resCode:%d type:%s", resCode, contentType) );
			return response.toString();							
		} catch (Exception e) {
			e.printStackTrace();
			throw makeException(e, resCode);
		}
	}

	/**
	 * Sends data as a single multipart form part named "file" with boundary "*****". The body is
	 * "--*****", CRLF, the disposition line, a blank line, the data, then CRLF and "--*****--"
	 * CRLF.
	 */
	private Object __syncPut(String strURL, String filename, byte[] data)
			throws NetException {
		if (executionMode == ExecutionMode.DEMO) {
			return null;
		}

		int resCode = 0; // http response code
		StringBuffer response = new StringBuffer();
		String destUrl = strURL;			
		if(filename == null || filename.length() == 0) {
			// default file name from current time
			Date date = Calendar.getInstance().getTime();
			filename = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
			
			filename = filename + ".bin";
		}
		
		try {
			URL url = new URL(destUrl);

			// openHttpsConnection
			httpConn = openHttpsConnection(url);
			// Redirects are enabled here, unlike in the other PUT overload.
			HttpURLConnection.setFollowRedirects(true);
			httpConn.setRequestMethod("PUT");
			httpConn.setConnectTimeout(connectionTimeout);
			httpConn.setReadTimeout(readTimeout);

			try {
				httpConn.setDoOutput(true); 		
			} catch (IllegalStateException e) {
			}

			// set ns context info
			try {
				httpConn.setRequestProperty("Cookie", cookie );
			} catch (IllegalStateException e) {
			}
			httpConn.setRequestProperty("RequestId", UUID.randomUUID().toString());
			httpConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");

			// With null data no body is written and the request carries only headers.
			if (data != null) {
				DataOutputStream dos = new DataOutputStream(httpConn.getOutputStream());


				dos.writeBytes("--");
		        dos.writeBytes("*****");
		        dos.writeBytes("\r\n");
		        dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + filename + "\"" + "\r\n");
		        dos.writeBytes("\r\n");

				dos.write(data);
				
		        dos.writeBytes("\r\n");
		        dos.writeBytes("--");
		        dos.writeBytes("*****");
		        dos.writeBytes("--");
		        dos.writeBytes("\r\n");
				
				dos.flush();
				dos.close();
			}
				
			// The status code is not checked; getInputStream throws IOException for error codes,
			// and makeException then gets resCode 0 because it was never set.
			BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()), 10000);

			String strLine = null;
			while ((strLine = in.readLine()) != null) {
				response.append(strLine);
			}
			in.close();
			return response.toString();							
		} catch (Exception e) {
			throw makeException(e, resCode);
		}
	}

	/**
	 * DEMO mode returns the string "false" without any network work.
	 */
	private Object __syncDelete(final String strURL)
			throws NetException {
		if (executionMode == ExecutionMode.DEMO)
			return "false";
		else {
			int resCode = 0; // http response code
			StringBuffer response = new StringBuffer();

			try {
				URL url = new URL(strURL);

				// openHttpsConnection
				httpConn = openHttpsConnection(url);
				HttpURLConnection.setFollowRedirects(false);
				httpConn.setRequestMethod("DELETE");
				httpConn.setConnectTimeout(connectionTimeout);
				httpConn.setReadTimeout(readTimeout);

				try {
					// set ns context info
					httpConn.setRequestProperty("Cookie", cookie );
				} catch (IllegalStateException e) {

				}
			
				httpConn.setRequestProperty("RequestId",UUID.randomUUID().toString());
				
				resCode = httpConn.getResponseCode();

				// Only 200 returns the body; every other code goes to the base-class error
				// handler.
				if (resCode == HttpURLConnection.HTTP_OK) {
					BufferedReader in = new BufferedReader(
							new InputStreamReader(httpConn.getInputStream()),
							10000);

					String strLine = null;
					while ((strLine = in.readLine()) != null) {
						response.append(strLine);
					}
					in.close();
					return response.toString();
				}

				return handleErrorStream(resCode, response);
				
			} catch (Exception e) {
				throw makeException(e, resCode);
			}
		}
	}

	/**
	 * Request and response handling match the one-argument DELETE.
	 */
	private Object __syncDelete(final String strURL, byte[] data, String contentType)
			throws NetException {
		if (executionMode == ExecutionMode.DEMO)
			return "false";
		else {
			int resCode = 0; // http response code
			StringBuffer response = new StringBuffer();

			try {
				URL url = new URL(strURL);

				// openHttpsConnection
				httpConn = openHttpsConnection(url);
				HttpURLConnection.setFollowRedirects(false);
				httpConn.setRequestMethod("DELETE");
				httpConn.setConnectTimeout(connectionTimeout);
				httpConn.setReadTimeout(readTimeout);

				try {
					// set ns context info
					httpConn.setRequestProperty("Cookie", cookie );
				} catch (IllegalStateException e) {

				}
			
				httpConn.setRequestProperty("RequestId",UUID.randomUUID().toString());
				
				resCode = httpConn.getResponseCode();

				if (resCode == HttpURLConnection.HTTP_OK) {
					BufferedReader in = new BufferedReader(
							new InputStreamReader(httpConn.getInputStream()),
							10000);

					String strLine = null;
					while ((strLine = in.readLine()) != null) {
						response.append(strLine);
					}
					in.close();
					return response.toString();
				}

				return handleErrorStream(resCode, response);
				
			} catch (Exception e) {
				throw makeException(e, resCode);
			}
		}
	}

	/**
	 * Locked so that login's DEMO check, which reads the field under the same lock, never sees a
	 * change halfway through.
	 */
	public void setCache(CacheManager cacheManager) {
		synchronized (this) {
			this.cacheManager = cacheManager;
		}
	}

	/**
	 * to retrieve Application Context.
	 * set context - because of app context.
	 */
	public void setContext(Context context) {
		// Not synchronized, so it should be set before requests start on other threads.
		this.mContext = context;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	/**
	 * changeExecutionMode.
	 * 
	 * @param newMode, new ExecutionMode.
	 */
	public void changeExecutionMode(ExecutionMode newMode) {
		// Locked to match the lock under which login reads the mode.
		synchronized (this) {
			executionMode = newMode; // change execution mode
		}
	}
	
	/**
	 * Writes data as the raw body with the caller's content type and no multipart wrapping;
	 * redirects are not followed.
	 */
	private Object __syncPut(String strURL, String filename, byte[] data, String contentType)
			throws NetException {
		if (executionMode == ExecutionMode.DEMO) {
			return null;
		}

		int resCode = 0; // http response code
		StringBuffer response = new StringBuffer();
		String destUrl = strURL;			
		if(filename == null || filename.length() == 0) {
			// default file name from current time
			Date date = Calendar.getInstance().getTime();
			filename = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
			
			filename = filename + ".bin";
		}
		
		try {
			URL url = new URL(destUrl);

			// openHttpsConnection
			httpConn = openHttpsConnection(url);
			HttpURLConnection.setFollowRedirects(false);
			httpConn.setRequestMethod("PUT");
			httpConn.setConnectTimeout(connectionTimeout);
			httpConn.setReadTimeout(readTimeout);

			try {
				httpConn.setDoOutput(true); 		
			} catch (IllegalStateException e) {
			}

			// set ns context info
			try {
				httpConn.setRequestProperty("Cookie", cookie );
			} catch (IllegalStateException e) {
			}
			httpConn.setRequestProperty("RequestId", UUID.randomUUID().toString());
			httpConn.setRequestProperty("Content-Type", contentType);

			if (data != null) {
				DataOutputStream dos = new DataOutputStream(httpConn.getOutputStream());

				dos.write(data);
				
				dos.flush();
				dos.close();
			}
			else {
				// As in POST, a null body with the JSON type becomes "{}".
				if (contentType.equals("application/json")) {
					String sEmptyJsonData = "{}";
					DataOutputStream dos = new DataOutputStream(httpConn.getOutputStream());

					dos.write(sEmptyJsonData.getBytes());
					dos.flush();
					dos.close();
				}
			}
				
			// The status code is not checked here either, so error codes surface as IOException
			// from getInputStream, with resCode still 0.
			BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()), 10000);

			String strLine = null;
			while ((strLine = in.readLine()) != null) {
				response.append(strLine);
			}
			in.close();
			return response.toString();							
		} catch (Exception e) {
			throw makeException(e, resCode);
		}
	}

}
