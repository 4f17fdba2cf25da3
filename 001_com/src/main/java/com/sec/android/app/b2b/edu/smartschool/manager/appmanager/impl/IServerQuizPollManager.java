/*
 * Server-side quiz and poll lifecycle: register a submit observer and start a run directly, after
 * students finish downloading, or for chosen student IDs. It can also stop or announce the finish,
 * ask for early submission, close the result view and share submitted counts, each returning an
 * int.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

/**
 * Server-side Quiz Poll Manager
 */
public interface IServerQuizPollManager {

    void setQuizPollSubmitObserver(IQuizPollSubmitObserver observer);

    int startPoll(Context context, JSONObject questionsData, IQuizPollSubmitObserver observer);
    int startPollAfterFinishingDownload();
    int startPollAfterFinishingDownload(JSONObject questionsData, List<String> studentIDList);
    int startPollByStudentId(JSONObject questionsData, List<String> studentIDList);

    int stopPoll();

    int notiFinishPoll(final JSONObject file);

    int requestSubmitBeforeFinishingQuiz();

    int notiCloseQuizPollViewResult();

    int sendSubmittedCountToStudents(final JSONObject data);
}
