/*
 * Represents a toolbar button for one application, identified by package and activity name, that
 * launches that application when clicked. Before launching, it stops an active screen share.
 * Unless the package is already allowed or is this application itself, it adds the package to the
 * stored allowed set and passes that set to ImsLockManager.lockStudentApplication. Launching the
 * main lesson activity also switches the controller to full mode.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ImsLockManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.SmartController;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.model.SCDataManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;

import java.util.HashSet;
import java.util.Set;

public class AppInfo extends ButtonInfo {
	private static final String TAG = SCDataManager.class.getSimpleName();

	public String mPackageName;
	public String mActivityName;

	public AppInfo(Context mContext, String ButtonId, String ButtonName, Drawable topDrawable, String PackageName, String ActivityName) {
		super(mContext, ButtonId, ButtonName, topDrawable, true, SControllerMode.APP);
		this.mContext = mContext;
		this.mPackageName = PackageName;
		this.mActivityName = ActivityName;
	}

	@Override
	public String toString() {
		// Appends the package and activity names to the base string, so buttons for different
		// activities of one package get distinct strings.
		return super.toString() + this.mPackageName + this.mActivityName;
	}

	@Override
	public void onClick(Context context, View v) {
		Log.d(TAG, "AppButton - onClick");
		if (v != null && v instanceof SCButton) {
			mView = (SCButton) v;
			// Both the stored and the passed context must be present; otherwise the click only
			// logs an error.
			if (mContext == null || context == null) {
				Log.e(TAG, "context should not be null of AppButton");
				return;
			}
			if (doStackOperation(SControllerMode.SCREEN_SHARE, StackOperation.CHECK_IF_PRESENT)) {
				SharingButton.getInstance(mContext).stopScreenShareinLessontoolbar();
			}

			/** Add the package to the allowed list unless it is already there or is this application. */
			ImsPreferences mImsPreferences = ImsPreferences.getInstance(mContext);
			Set<String> allowedPackageSet = mImsPreferences.getAllowedPackage();
			// A missing stored set is treated as empty, so the first application opened this way
			// creates it.
			if (allowedPackageSet == null) {
				allowedPackageSet = new HashSet<String>();
			}
			if (!allowedPackageSet.contains(mPackageName) && !mPackageName.equals(mContext.getPackageName())) {
				allowedPackageSet.add(mPackageName);
				mImsPreferences.setAllowedPackage(allowedPackageSet);
				// Passes the set read back from preferences after saving. The toast and the 500 ms
				// pause run only when the package was newly added, and an interrupted sleep is
				// just printed before the launch continues.
				ImsLockManager.getInstance(mContext).lockStudentApplication(null, mImsPreferences.getAllowedPackage(), true);
				ImsToast.show(mContext, R.string.i_info_app_opened, Toast.LENGTH_SHORT);
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			ImsCoreServerMgr.getInstance(mContext).launchApplication(mPackageName, mActivityName);

			// Launching the main activity switches the toolbar to full mode
			if (mActivityName.equals("com.sec.android.app.b2b.edu.smartschool.application.SSMainActivity")) {
				SmartController.getInstance(mContext).openFullMode(mContext);
			}

		} else {
			Log.e(TAG, "onClickView is null or not instance of AppButton");
		}
	}

	@Override
	public void recycleOperation() {
	}
}
