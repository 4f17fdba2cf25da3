/*
 * Runs an LTI launch on a worker thread and reports the outcome to the listener through mHandler.
 * requestToLaunchLtiLink stops any earlier worker and starts a new LtiLauncherThread. That thread
 * builds the launch URL, fetches and parses the post message, POSTs its fields to get the contents
 * URL, and checks that URL's MIME type. For HTML it opens a browser with a second post message;
 * otherwise it passes the URL on. The worker never calls the listener directly: it sends message
 * codes, and handleMessage maps them to listener calls. The server address is read when the worker
 * builds its URL, and the listener is read when each message is handled.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.iface.LtiLauncher;

import java.net.URLEncoder;

/**
 * [LTI Contents 처리를 하는 LTI Launcher 객체 정의]<br>
 */
public class LtiLauncherImpl extends LtiLauncher {
	/** LTI 웹 콘텐츠 오픈 성공 메시지 식별자 */
	private static final int OPEN_WEB_BROWSER = 100;
	/** LTI File 콘텐츠 URL 수신 메시지 식별자 */
	private static final int RECEIVE_DOWNLOAD_URL = 101;
	
	/** LTI 링크 처리 요청 후, 처리 중 오류 발생 메시지 식별자 기준값 (이 값에 1 씩 증가시켜서 각 코드로 사용) */
	private static final int FAILED = 200;
	/** 1) Post 메시지를 받는데 실패했다면 오류 발생 */
	private static final int FAILED_TO_RECEIVE_POST_MESSAGE_FROM_LMS = FAILED + 1;
	/** 4) 최종 Redirection URL을 받는데 실패했다면 오류 발생 */
	private static final int FAILED_TO_RECEIVE_THE_FINAL_REDIRECTED_URL_TO_CONTENTS_SERVER = FAILED + 2;
	/** 5) mimetype을 체크하는데 실패했다면 오류 발생 */
	private static final int FAILED_TO_CHECK_MIME_TYPE_OF_CONTENTS = FAILED + 3;

	/**
	 * Used for package lookups and starting activities, and handed to the REST builder, which
	 * reads preferences with it.
	 */
	private Context mContext = null;
	private OnLtiEventListener mOnLtiEventListener = null;
	/**
	 * Current worker. Each request replaces it, and stopThread sets it to null.
	 */
	private LtiLauncherThread mThread = null;

	/**
	 * Set true by each request and false by stopThread. It is not cleared when a worker finishes,
	 * so the next request still calls stopThread, which then only sets flags on an ended thread.
	 */
	private boolean mRunningFlag = false;
	/**
	 * While this is null the REST builder loads both IP and port from preferences, and mPort is
	 * overwritten there.
	 */
	private String mServerIP = null;
	private int mPort = 0;

	public LtiLauncherImpl(Context context) {
		mContext = context;
	}

	@Override
	public void setOnLtiEventListener(OnLtiEventListener callback) {
		mOnLtiEventListener = callback;
	}

	@Override
	public void setServerAddress(String serverIPAddress, int serverPort) {
		// The worker reads these fields only when its run reaches step 1, so a change made before
		// that point still applies to a launch already started.
		mServerIP = serverIPAddress;
		mPort = serverPort;
	}

	@Override
	public void requestToLaunchLtiLink(String ltiLinkId) {
		LtiLog.i("requestToLaunchLtiLink : " + ltiLinkId);
		
		// Stopping first makes the earlier worker return at its next flag check instead of going
		// on to later steps.
		if (mRunningFlag) {
			LtiLog.i("stop previous thread...");
			stopThread();
			LtiLog.i("stopping previous thread is finished.");
		}

		mRunningFlag = true;
		mThread = new LtiLauncherThread(ltiLinkId);
		mThread.start();
	}

	@Override
	public void cancel() {
		stopThread();
	}


	private void stopThread() {
		// The outer flag is cleared first, then the worker's own flag, then the worker is
		// interrupted. The worker reads its flag only between steps, so stopping takes effect at
		// the next check.
		mRunningFlag = false;
		
		if (mThread != null) {
			mThread.stopThread();
			mThread.interrupt();
		}
		mThread = null;
	}

	/**
	 * Uses the stock browser package when it is installed; otherwise it targets Chrome's main
	 * activity by class name.
	 */
	private void openWebBrowser(String postMessage) {
		if (isInstalledApplication("com.android.browser")) {
			openDefaultWebBrowser(postMessage);
		}
		else {
			openChromeWebBrowser(postMessage);
		}
	}

	/**
	 * getApplicationInfo throws NameNotFoundException for an absent package. That is turned into
	 * false after the stack trace is printed.
	 */
	private boolean isInstalledApplication(String packageName) {
		PackageManager pm = mContext.getPackageManager();
		boolean installed = false;
		try {
			pm.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			installed = false;
		}
		return installed;
	}

	private void openDefaultWebBrowser(String postMessage) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
		intent.setAction(Intent.ACTION_VIEW);
		// NEW_TASK lets startActivity work when mContext is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_FROM_BACKGROUND);
		intent.putExtra("com.android.browser.application_id",
				"com.android.browser");
		// Sends the post message as an inline HTML data URI. URLEncoder turns spaces into '+', so
		// each '+' is replaced with %20; a literal '+' was already encoded as %2B and is
		// unaffected. For example, "<form action" becomes "%3Cform%20action".
		String data = "data:text/html,"
				+ URLEncoder.encode(postMessage).replaceAll("\\+", "%20");
		intent.setData(Uri.parse(data));
		mContext.startActivity(intent);
	}

	private void openChromeWebBrowser(String postMessage) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_FROM_BACKGROUND);
		intent.setClassName("com.android.chrome",
				"com.google.android.apps.chrome.Main");

		// Uses the same data URI encoding as openDefaultWebBrowser. Only the target component
		// differs, and no application_id extra is set.
		String data = "data:text/html,"
				+ URLEncoder.encode(postMessage).replaceAll("\\+", "%20");
		intent.setData(Uri.parse(data));
		mContext.startActivity(intent);
	}

	/**
	 * Sends a code-only message, used for OPEN_WEB_BROWSER and the three failure codes (201, 202
	 * and 203, that is FAILED plus 1 to 3).
	 */
	private void sendEventMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}

	/**
	 * Carries the contents URL in obj; handleMessage casts it back to String for
	 * RECEIVE_DOWNLOAD_URL.
	 */
	private void sendEventMessage(int what, String obj) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	/**
	 * LTI 링크 처리 thread
	 */
	private final class LtiLauncherThread extends Thread {
		/**
		 * Starts true so run proceeds. Only stopThread and finalize clear it.
		 */
		private boolean mIsRunningFlag = true;
		private String mPostMessage = null;
		private final String mLtiLinkId;
		
		public LtiLauncherThread(String ltiLinkId) {
			mLtiLinkId = ltiLinkId;
		}

		/** 스레드를 중지 */
		public final void stopThread() {
			mIsRunningFlag = false;
		}
		
		/** 스레드 시작 */
		public void run() {
			// Returns at once if the thread was stopped before run began.
			if (!mIsRunningFlag) return;
			
			// Clearing the buffer here means the file log holds only this launch. The buffer is
			// flushed only on the two success paths, so after a failure its lines stay in memory
			// until the next run clears them.
			LtiLog.clearBuffer();  // log buffer 초기화

			// [step 1] build a Rest API for requesting Post Message
			LtiLog.i("1) build a Rest API for requesting Post Message");
			// A null mServerIP makes the builder take the address from preferences.
			LtiRestApiBuilder urlBuilder = new LtiRestApiBuilder(mContext, mServerIP, mPort);
			String urlForRequestingPostMessage = urlBuilder.getLtiLaunchUrl(mLtiLinkId);
			LtiLog.d("- urlForRequestingPostMessage : " + urlForRequestingPostMessage);

			// [step 2] request the POST data to LMS Server
			LtiLog.i("\n\n2) request Post Message from LMS");
			PostMessageReceiver postMessageReceiver = new PostMessageReceiver();
			mPostMessage = postMessageReceiver.getLaunchLTI(urlForRequestingPostMessage.toString());
			
			// A null post message ends the run with code 201. A stop during this step does not
			// suppress that report.
			if (mPostMessage == null) {
				// 1) Post 메시지를 받는데 실패했다면 오류 발생
				LtiLog.e("- postMessage is null");
				sendEventMessage(FAILED_TO_RECEIVE_POST_MESSAGE_FROM_LMS);
				return;
			}
			LtiLog.d("- 1st postMessage : " + mPostMessage);	
			
			// After a stop, each of these checks makes the run return silently, with no listener
			// call.
			if (!mIsRunningFlag) return;
			
			
			// [step 3] parsing the POST data
			LtiLog.i("\n\n3) parse Post Message");
			PostMessageParser parser = new PostMessageParser();
			// Fills the form action URL and the input name/value pairs that step 4 posts.
			parser.parseHtmlData(mPostMessage);	// step 3)
			
			if (!mIsRunningFlag) return;

			
			// [step 4] access to the Contents Server and get the contents URL address
			LtiLog.i("\n\n4) access to the Contents Server and get the contents URL address");
			// Returns null only when an exception occurred during the POST, which is reported as
			// code 202.
			final String contentsUrl = parser.getFinalRedirectedUrl();  // step 4)
			
			if (contentsUrl == null) {
				// 4) 최종 Redirection URL을 받는데 실패했다면 오류 발생
				LtiLog.e("- contentsUrl is null");
				sendEventMessage(FAILED_TO_RECEIVE_THE_FINAL_REDIRECTED_URL_TO_CONTENTS_SERVER);
				return;
			}
			LtiLog.d("- contentsUrl : " + contentsUrl);
			
			if (!mIsRunningFlag) return;

			
			// [step 5] checking the MIME Type of the contents
			LtiLog.i("\n\n5) checking Mimetype of contents");
			MimetypeChecker mimetypeChecker = new MimetypeChecker();
			String mimetype = mimetypeChecker.getMimetype(contentsUrl);
			
			// A null MIME type is reported as code 203.
			if (mimetype == null) {
				// 5) Mimetype 체크시 실패했다면 예외 처리
				LtiLog.e("- mimetype is null");
				sendEventMessage(FAILED_TO_CHECK_MIME_TYPE_OF_CONTENTS);
				return;
			}
			LtiLog.d("- mimetype : " + mimetype);

			if (!mIsRunningFlag) return;

			
			// [step 6] processing the result
			LtiLog.i("\n\n6) processing the result");
			// Uses contains so that, for example, "text/html; charset=UTF-8" matches. Any other
			// type goes to the file branch.
			if (mimetype.contains("text/html")) {
				LtiLog.i("\n\n7) request Post Message from LMS (2nd time)");
				
				// The first message's fields were already submitted in step 4, so the browser gets
				// this freshly fetched one from the same URL.
				final String postMessage_2 = postMessageReceiver.getLaunchLTI(urlForRequestingPostMessage.toString());
				if (postMessage_2 == null) {
					// 1) Post 메시지를 받는데 실패했다면 오류 발생
					LtiLog.e("- postMessage is null");
					sendEventMessage(FAILED_TO_RECEIVE_POST_MESSAGE_FROM_LMS);
					return;
				}
				LtiLog.d("- 2st postMessage : " + postMessage_2);
				
				// finish
				LtiLog.i("\n\n8) finish");
				LtiLog.flushToFile();
				
				// Open Web Browser
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Runs on the handler's thread after 10 ms and rechecks the flag, so a
						// cancel during the delay stops both the callback and the browser launch.
						// onWebContentsOpened is only queued here, so it runs after openWebBrowser
						// returns.
						if (mIsRunningFlag) {
							sendEventMessage(OPEN_WEB_BROWSER);
							openWebBrowser(postMessage_2);
						}
					}
				}, 10);
			}
			else {
				// File contents: pass the contents URL to the listener
				LtiLog.i("\n\n7) finish");
				LtiLog.flushToFile();
				
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// There is no flag check here, so a cancel during the 10 ms delay still
						// delivers the URL.
						sendEventMessage(RECEIVE_DOWNLOAD_URL, contentsUrl);
					}
				}, 10);
			}
		}
		
		@Override
		protected void finalize() throws Throwable {
			mIsRunningFlag = false;
			super.finalize();
		}
	}

	/**
	 * Handler() binds to the Looper of the thread that constructs LtiLauncherImpl. Listener
	 * callbacks and browser launches run on that thread, and construction on a thread without a
	 * Looper throws.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With no listener set, every message is dropped, so set the listener before
			// requesting.
			if (mOnLtiEventListener == null)
				return;

			// Codes 100, 101 and 201 to 203 map to listener calls. Other codes are ignored, and
			// this handler never reports UNKNOWN_ERROR.
			switch (msg.what) {
			case OPEN_WEB_BROWSER:
				mOnLtiEventListener.onWebContentsOpened();
				break;
				
			case RECEIVE_DOWNLOAD_URL:
				String path = (String) msg.obj;
				mOnLtiEventListener.onFileContentsFound(path);
				break;

			case FAILED_TO_RECEIVE_POST_MESSAGE_FROM_LMS:
				mOnLtiEventListener.onFailed(ENUM_LTI_ERROR_TYPE.FAILED_TO_RECEIVE_POST_MESSAGE_FROM_LMS);
				break;
				
			case FAILED_TO_RECEIVE_THE_FINAL_REDIRECTED_URL_TO_CONTENTS_SERVER:
				mOnLtiEventListener.onFailed(ENUM_LTI_ERROR_TYPE.FAILED_TO_RECEIVE_THE_FINAL_REDIRECTED_URL_TO_CONTENTS_SERVER);
				break;
			
			case FAILED_TO_CHECK_MIME_TYPE_OF_CONTENTS:
				mOnLtiEventListener.onFailed(ENUM_LTI_ERROR_TYPE.FAILED_TO_CHECK_MIME_TYPE_OF_CONTENTS);
				break;
				
			default:
				break;
			}
		}
	};
}
