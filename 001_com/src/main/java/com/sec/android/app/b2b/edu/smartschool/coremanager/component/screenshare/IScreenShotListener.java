/*
 * Callback for a screenshot request: a file path on success, nothing on failure.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare;

public interface IScreenShotListener {
	void onSuccess(String filePath);
	void onFailure();
}
