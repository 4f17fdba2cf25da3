package com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client of the board article view. Links in an article open inside the same view
 * instead of handing over to a browser, and page loads and load errors are logged.
 */
public class CustomWebviewClient extends WebViewClient {
	private static final String TAG = "CustomWebviewClient";

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d(TAG, "shouldOverrideUrlLoading : " + url);
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.d(TAG, "onPageFinished : " + url);
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Log.e(TAG, "onReceivedError : " + errorCode + ", " + description + ", " + failingUrl);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
