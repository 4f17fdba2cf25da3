/*
 * The stages a student quiz moves through, tracked by the poll manager.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl;

public enum StudentQuizState {
    NOT_STARTED, DOWNLOADING, DOWNLOADED, PLAYING, SUBMITTED, FINISHED, VIEWING_RESULT
}
