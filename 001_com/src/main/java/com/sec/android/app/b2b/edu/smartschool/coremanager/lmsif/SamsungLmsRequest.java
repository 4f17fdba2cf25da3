/*
 * Routes LMS network work to a shared connection manager and to FileManager. executeRequest maps a
 * MethodType onto one of four Requester objects, which place the call through mConMgr and record
 * the returned ids so removeRequest can cancel them later. Responses come back through a
 * per-request ImsResponseListener, which turns the body into an ImsResponseObject and passes it to
 * the caller's IImsRequestResult. mConMgr stays null until initConnectionManager runs, so a
 * request placed before that throws inside the requester, is logged and yields 0.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif;

import android.content.Context;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnResponseListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnUploadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MultiPartContentContainer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class SamsungLmsRequest implements ILmsRequest {
	private final String TAG = SamsungLmsRequest.class.getSimpleName();
	/**
	 * Private keys for mRequester, separate from MethodType, which is why executeRequest
	 * translates one into the other.
	 */
	private final int GET_METHOD = 0;
	private final int POST_METHOD = 1;
	private final int PUT_METHOD = 2;
	private final int DELETE_METHOD = 3;

	private Context mContext;
	private ConnectionManager mConMgr = null;

	/**
	 * Filled once in the constructor with all four keys, so lookups by these keys never return
	 * null.
	 */
	private Map<Integer, Requester> mRequester;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            A Context of the application package implementing this class.
	 */
	public SamsungLmsRequest(Context context) {
		mContext = context;

		mRequester = new HashMap<Integer, Requester>();
		// GET and DELETE share one requester class because neither sends a body, while POST and
		// PUT each pick a content type from the optional data.
		mRequester.put(GET_METHOD, new BasicRequester(MethodType.GET));
		mRequester.put(POST_METHOD, new PostRequester());
		mRequester.put(PUT_METHOD, new PutRequester());
		mRequester.put(DELETE_METHOD, new BasicRequester(MethodType.DELETE));
	}

	@Override
	public int executeRequest(MethodType mType, int reqId, String requestUrl, RequestParam param,
			IImsRequestResult callback, String tag, String... data) {
		int type;
		if (mType == MethodType.GET) {
			type = GET_METHOD;
		} else if (mType == MethodType.POST) {
			type = POST_METHOD;
		} else if (mType == MethodType.PUT) {
			type = PUT_METHOD;
		} else if (mType == MethodType.DELETE) {
			type = DELETE_METHOD;
		} else {
			// Unsupported method types place no request and return 0, the same value a failed
			// request returns.
			return 0;
		}

		return mRequester.get(type).executeRequest(reqId, requestUrl, param, callback, tag, data);
	}

	@Override
	public int executeDownload(int reqId, String requestUrl, String savedFileName, IOnDownloadListener callback,
			String tag) {
		// Only these two request ids are served; any other id logs a warning and returns 0.
		if (reqId == 6409) {
			// With a target file name the bytes stream through the connection manager; without one
			// the image is served from, or fetched into, the local ".Student/" location.
			if (StringUtil.isNotNull(savedFileName)) {
				try {
					File dstFile = new File(savedFileName);
					FileOutputStream dstStream;
					// Append to an existing file
					if (dstFile.exists()) {
						// Append mode means a second download to the same path adds bytes after
						// the existing content instead of replacing it.
						dstStream = new FileOutputStream(dstFile, true);
					} else {
						dstStream = new FileOutputStream(dstFile);
					}

					// The id handed to the connection manager is this object's hash code, not
					// reqId, and the long result is cast down to int.
					return (int) ConnectionManagerFactory.getInstance().download(hashCode(), callback, requestUrl,
							dstStream, tag, null);
				} catch (Exception e) {
					// Any failure, such as the stream not opening, is logged and falls through to
					// return 0.
					MLog.w(TAG, e.toString());
				}
			} else {
				String downloadType = ".Student/";

				File f = FileManager.getLocalFileLocation(downloadType, requestUrl);
				if (f != null) {
					// A local hit fires the callback at once with DONE and the file length, with
					// no network use; an empty file is still reported as done, with size 0.
					if (f.exists()) {
						// Read image from local for storing it in cache
						if (f.length() != 0) {
							FileManager.getImageFromLocal(f);
						}
						int resourceSize = (int) f.length();
						callback.onDownload(reqId, 0, IOnDownloadListener.Status.DONE, resourceSize, null, requestUrl);
					} else {
						MLog.d(TAG, "Start Download, " + savedFileName);
						// The fetch runs through FileManager, and the method still returns 0, so
						// the caller gets no id from this path.
						FileManager.startDownloadImage(callback, requestUrl, f, requestUrl);
					}
				}
			}
		} else if (reqId == 6416) {
			// Same local-first logic as the other id, but under the ".thumbnail/" location.
			String downloadType = ".thumbnail/";
			File f = FileManager.getLocalFileLocation(downloadType, requestUrl);

			if (f != null) {
				if (f.exists()) {

					// Read image from local for storing it in cache
					if (f.length() != 0) {
						FileManager.getImageFromLocal(f);
					}
					int resourceSize = (int) f.length();
					callback.onDownload(reqId, 0, IOnDownloadListener.Status.DONE, resourceSize, null, requestUrl);
				} else {
					MLog.d(TAG, "Start Download, " + savedFileName);
					FileManager.startDownloadImage(callback, requestUrl, f, requestUrl);
				}
			}
		} else {
			MLog.w(TAG, "executeDownload invalid status");
		}
		return 0;
	}

	@Override
	public int executeDownload(int reqId, String requestUrl, String savedFileName, RequestParam param,
			IOnDownloadListener callback, String tag, MethodType type, byte[] data) {
		if (param == null) {
			// Without params the simpler overload runs, which only serves the two special request
			// ids.
			return executeDownload(reqId, requestUrl, savedFileName, callback, tag);
		}

		try {
			File dstFile = new File(savedFileName);
			FileOutputStream dstStream;
			if (dstFile.exists()) {
				dstStream = new FileOutputStream(dstFile, true);
			} else {
				dstStream = new FileOutputStream(dstFile);
			}
			MLog.d(TAG, "Start Download, " + savedFileName);
			// Unlike the simpler overloads, this call also passes the HTTP method and a raw body
			// to the connection manager.
			return (int) ConnectionManagerFactory.getInstance().download(hashCode(), callback, requestUrl, param,
					dstStream, tag, type, data);
		} catch (Exception e) {
			MLog.w(TAG, e.toString());
			return 0;
		}
	}

	@Override
	public int executeDownload(int reqId, String requestUrl, String savedFileName, RequestParam param,
			IOnDownloadListener callback, String tag) {
		if (param == null) {
			return executeDownload(reqId, requestUrl, savedFileName, callback, tag);
		}

		try {
			File dstFile = new File(savedFileName);
			FileOutputStream dstStream;
			if (dstFile.exists()) {
				dstStream = new FileOutputStream(dstFile, true);
			} else {
				dstStream = new FileOutputStream(dstFile);
			}
			MLog.d(TAG, "Start Download, " + savedFileName);
			// Same as the overload above but without a method type or body.
			return (int) ConnectionManagerFactory.getInstance().download(hashCode(), callback, requestUrl, param,
					dstStream, tag);
		} catch (Exception e) {
			MLog.w(TAG, e.toString());
			return 0;
		}
	}

	@Override
	public int executeUpload(int reqId, IOnUploadListener callback, String... data) {
		try {
			MultiPartContentContainer container = new MultiPartContentContainer();
			// data must hold at least three entries, in this order: URL, local file path and JSON;
			// fewer entries throw, are logged and give 0.
			String Url = data[0];
			String filePath = data[1];
			String jsonString = data[2];
			// The file name is the text after the last slash: for "/sdcard/a/b.png" lastIndexOf
			// gives 9 and substring(10) gives "b.png"; with no slash, -1 + 1 = 0 keeps the whole
			// path.
			int firstIndex = filePath.lastIndexOf("/");
			String fileName = filePath.substring(firstIndex + 1);
			container.AddMultiPartContent("jsonString", null, "form-data", jsonString);
			container.AddMultiPartContent("attachment", "application/octet-stream", "form-data", fileName, filePath);
			int requestId;
			if (callback != null) {
				// The id comes from the callback's hash, so reusing one listener gives the same id
				// each time; with no callback, every such upload shares the class hash.
				requestId = callback.hashCode();
			} else {
				requestId = SamsungLmsRequest.class.hashCode();
			}
			MLog.d(TAG, "Start upload, " + filePath);
			FileManager.startUploadImage(requestId, callback, Url, container);
			return requestId;
		} catch (Exception e) {
			MLog.w(TAG, e.toString());
		}
		return 0;
	}

	@Override
	public void removeRequest(int privateReqId) {
		// Each requester cancels only ids it tracked itself, so calling all four is harmless for
		// ids they never placed.
		mRequester.get(GET_METHOD).cancelReqeust(privateReqId);
		mRequester.get(POST_METHOD).cancelReqeust(privateReqId);
		mRequester.get(PUT_METHOD).cancelReqeust(privateReqId);
		mRequester.get(DELETE_METHOD).cancelReqeust(privateReqId);

		// Sets FileManager's static isAllStop flag, shared by all its users, before stopping the
		// upload and download tied to this id.
		FileManager.isAllStop = true;
		FileManager.stopUploadImage(privateReqId);
		FileManager.stopDownloadContentByRequestId(privateReqId);
	}

	@Override
	public void initConnectionManager(String remoteAddress, int remotePort, boolean isHttps, String sessionCookie) {
		// The same singleton serves the download methods and cleanUpSession, so these settings
		// apply to them too.
		mConMgr = ConnectionManagerFactory.getInstance();

		mConMgr.setSessionCookie(sessionCookie);
		mConMgr.setAddress(remoteAddress, remotePort);
		mConMgr.setHTTPSEnabled(isHttps);
		mConMgr.setCache(mContext, true, null);
		mConMgr.setContext(mContext);
	}

	@Override
	public void cleanUpSession() {
		ConnectionManagerFactory.getInstance().cleanupSession();
	}

	/**
	 * Zero means the request was not placed, so only nonzero ids are recorded for later
	 * cancellation; the long id is cast to int for storage and return.
	 */
	private int trackRequest(Requester requester, long id) {
		if (id != 0) {
			requester.mRequestList.add((int) id);
		}
		return (int) id;
	}

	private abstract class Requester {
		protected ArrayList<Integer> mRequestList = new ArrayList<Integer>();

		public Requester() {
		}

		public abstract int executeRequest(int reqId, String requestUrl, RequestParam param,
				IImsRequestResult callback, String tag, String... data);

		/**
		 * Guarding by the list keeps one requester from cancelling another's request through the
		 * shared manager.
		 */
		public void cancelReqeust(int privateReqId) {
			if (mRequestList.contains(privateReqId)) {
				mConMgr.cancelRequest(privateReqId);
			}
		}
	}

	private class BasicRequester extends Requester {
		private MethodType methodType;

		/**
		 * Constructor
		 * 
		 * @param method
		 *            A type of the method for the request.
		 */
		public BasicRequester(MethodType method) {
			methodType = method;
		}

		@Override
		public int executeRequest(int reqId, String requestUrl, RequestParam param, IImsRequestResult callback,
				String tag, String... data) {
			try {
				MLog.d(TAG, "Request start, " + methodType);
				// A new ImsResponseListener wraps the caller's callback for each request; the body
				// is form-urlencoded.
				return trackRequest(this, mConMgr.placeRequest(this, reqId, methodType, requestUrl, param, new ImsResponseListener(
						callback), tag, "application/x-www-form-urlencoded"));

			} catch (Exception e) {
				MLog.w(TAG, e.toString());
				return 0;
			}
		}
	}

	private class PostRequester extends Requester {
		public PostRequester() {
		}

		@Override
		public int executeRequest(int reqId, String requestUrl, RequestParam param, IImsRequestResult callback,
				String tag, String... data) {
			String content = null;
			try {
				// Only the first data entry is used as the body; any further entries are ignored.
				if (data != null && data.length > 0) {
					content = data[0];
				}

				MLog.d(TAG, "Request start, POST");
				if (content == null) {
					return trackRequest(this, mConMgr.placeRequest(this, reqId, MethodType.POST, requestUrl, param,
							new ImsResponseListener(callback), tag, "application/x-www-form-urlencoded"));
				} else {
					// The body is sent as JSON, using the string's bytes in the platform default
					// charset.
					return trackRequest(this, mConMgr.placeRequest(this, reqId, MethodType.POST, requestUrl, param,
							content.getBytes(), new ImsResponseListener(callback), tag, "application/json"));
				}
			} catch (Exception e) {
				MLog.w(TAG, e.toString());
				return 0;
			}
		}
	}

	private class PutRequester extends Requester {
		public PutRequester() {
		}

		@Override
		public int executeRequest(int reqId, String requestUrl, RequestParam param, IImsRequestResult callback,
				String tag, String... data) {
			String content = null;
			try {
				if (data != null && data.length > 0) {
					content = data[0];
				}
				MLog.d(TAG, "Request start, PUT");
				if (content == null) {
					// Without a body, PUT is sent with a multipart/form-data content type rather
					// than the form-urlencoded type POST uses.
					return trackRequest(this, mConMgr.placeRequest(this, reqId, MethodType.PUT, requestUrl, param,
							new ImsResponseListener(callback), tag, "multipart/form-data;"));
				} else {
					return trackRequest(this, mConMgr.placeRequest(this, reqId, MethodType.PUT, requestUrl, param,
							content.getBytes(), new ImsResponseListener(callback), tag, "application/json"));
				}
			} catch (Exception e) {
				MLog.w(TAG, e.toString());
				return 0;
			}
		}
	}

	private class ImsResponseListener implements IOnResponseListener {
		private IImsRequestResult resultCallback;

		/**
		 * Constructor
		 * 
		 * @param callback
		 *            A interface to deliver the result of the specified request
		 */
		public ImsResponseListener(IImsRequestResult callback) {
			resultCallback = callback;
		}

		/**
		 * Code 405 with "Null Response" stands in for an empty body, so callers always receive an
		 * object.
		 */
		private ImsResponseObject getNullObject() {
			ImsResponseObject obj = new ImsResponseObject();
			obj.setResultCode(405);
			obj.setResultMessage("Null Response");

			return obj;
		}

		@Override
		public void onResponseReceived(long result, int reqId, Object response, Object tag) {
			MLog.d(TAG, "Response received, " + tag);
			if (response == null) {
				resultCallback.updateResult(reqId, getNullObject(), tag);
			} else {
				// The response's toString must be JSON that fits ImsResponseObject; a parse
				// exception from Gson is not caught in this method.
				ImsResponseObject obj = new Gson().fromJson(response.toString(), ImsResponseObject.class);
				resultCallback.updateResult(reqId, obj, tag);
			}
		}

		@Override
		public void onExceptionReceived(long result, int reqId, NetException exp, Object tag) {
			MLog.e(TAG, "Exception received, " + tag);
			ImsResponseObject obj = new ImsResponseObject();
			// The network exception's code and message are copied into the result object that the
			// caller receives.
			obj.setResultCode(exp.getCode());
			obj.setResultMessage(exp.getMessage());
			resultCallback.updateResult(reqId, obj, tag);
		}

		@Override
		public void onExceptionReceived(long result, int reqId, NetException exp, Object tag, Object response) {
			MLog.e(TAG, "Exception received, " + tag);
			// When the server sends a body with the error, it is parsed just like a success, so
			// the caller tells the cases apart by the result code inside the object.
			if (response == null) {
				resultCallback.updateResult(reqId, getNullObject(), tag);
			} else {
				ImsResponseObject obj = new Gson().fromJson(response.toString(), ImsResponseObject.class);
				resultCallback.updateResult(reqId, obj, tag);
			}
		}

		@Override
		public void onRequestCancelled(long result, int reqId, Object tag) {
			// Cancellation is only logged; the caller's callback is never notified.
			MLog.d(TAG, "Request canceled, " + reqId + " " + tag);
		}
	}
}
