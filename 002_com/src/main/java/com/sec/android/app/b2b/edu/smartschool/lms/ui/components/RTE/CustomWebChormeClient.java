/*
 * A WebChromeClient that logs page load progress and JavaScript console messages, and confirms
 * script alerts at once without showing a dialog.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CustomWebChormeClient extends WebChromeClient{
	@Override
	 public void onProgressChanged(WebView view, int newProgress){
		
		Log.d("WebView", "Progress: " + String.valueOf(newProgress));
		
		super.onProgressChanged(view, newProgress);
	}
	
	@Override
	 public boolean onConsoleMessage(ConsoleMessage cm) {
	 Log.d("RichEditor", cm.message() + " -- From line "
	                         + cm.lineNumber() + " of "
	                         + cm.sourceId());
	     // Returning true marks the message as handled, so WebView does not log it again itself.
	     return true;
	  }

@Override
	    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
	        Log.d("RichEditor", "onJsAlert(" + view + ", " + url + ", " + message + ", " + result + ")");
	        // confirm() releases the script waiting on alert(), and returning true tells WebView
	        // not to show its own dialog.
	        result.confirm();
	        return true;
	    }
	
}
