/*
 * Callbacks for a server quiz or poll run, keyed by student address: start acknowledgement,
 * finished download, download failure and a generic update, plus another teacher's finish notice.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl;

/**
 * Server-side Quiz Poll Submit Observer
 */
public interface IQuizPollSubmitObserver {
    void updateAckFromStudent(String ip);
    void updateFinishingDownload(String ip);
    void receivedStudentDownloadFail(String ip);
    void update(String ip);
    void receivedOtherTeacherNotiFinishQuizPoll();
}
