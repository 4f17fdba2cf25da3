/*
 * Button and back-key actions from the auto-join views, sent to their manager.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.autojoin;

interface IAutoJoinCourseViewCallback {
	void cancelAutoJoin();
	void goAutoJoin();
}
