/*
 * Lists the lifecycle states TeacherQuizPollManager tracks for one quiz or poll.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl;

public enum TeacherQuizState {
	NOT_STARTED,
	DOWNLOADING,
	PLAYING,
	FINISHED,
	VIEWING_RESULT
}
