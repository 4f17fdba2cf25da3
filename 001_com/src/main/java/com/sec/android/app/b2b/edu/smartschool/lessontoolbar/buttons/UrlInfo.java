package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.model.SCDataManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;

public class UrlInfo extends ButtonInfo {
public String mUrl;
public String mName;
/**
 * Uses SCDataManager's simple name, so this class logs under that tag.
 */
private final static String TAG = SCDataManager.class.getSimpleName();
	public UrlInfo(Context context, String ButtonId, String ButtonName, int topDrawableId, String Url) {
		super(context, ButtonId, ButtonName, topDrawableId, Boolean.valueOf(true), SControllerMode.URL);
		mContext = context;
		mUrl = Url;
		mName = ButtonName;
	}

	@Override
	public void recycleOperation() {

	}

	@Override
	public String toString() {
        // Appends the URL, so buttons with the same base string but different URLs give different
        // strings.
        return super.toString() + mUrl;
    }

	@Override
	public void onClick(Context context, View view) {
		Log.d(TAG, "URLButton - onClick");
		if (view != null && view instanceof SCButton) {

			mView = (SCButton) view;

			if (mContext != null && context != null) {
				if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://")) {
					mUrl = "http://" + mUrl;
				}
				Uri uriUrl = Uri.parse(mUrl);
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				// NEW_TASK is needed when starting an activity from a non-Activity context;
				// SINGLE_TOP reuses the activity if it is already on top.
				launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mContext.startActivity(launchBrowser);
			} else {
				Log.e(TAG, "context should not be null of URLButton");
			}
		} else {
			Log.e(TAG, "onClickView is null or not instance of URLButton");
		}
	}
}
