/*
 * Describes one quiz as a Serializable bean. It holds the quiz id, title, introduction text, form
 * and state codes, submitted and total counts, result score, and creation and submit times as
 * strings. The numeric fields are Integer rather than int, so each one is null until it is set,
 * and callers that unbox them into int must check for null first. Accessors copy values in and out
 * without checks or conversion.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quiz;

import java.io.Serializable;

public class QuizInfo implements Serializable {
    private Integer quizId;
    private Integer submittedCount;
    private Integer quizForm;
    private Integer quizState;
    private Integer totalCount;
    private String title;
    private String introduction;
    private Integer resultScore;
    private String createDatetime;
    private String submitDatetime;

    public Integer getQuizId() {
        return quizId;
    }

    public void setQuizId(Integer quizId) {
        this.quizId = quizId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The instruction accessors read and write the introduction field.
     */
    public String getInstruction() {
        return introduction;
    }

    public void setInstruction(String instruction) {
        this.introduction = instruction;
    }

    public Integer getSubmittedCount() {
        return submittedCount;
    }

    public void setSubmittedCount(Integer submittedCount) {
        this.submittedCount = submittedCount;
    }

    public Integer getQuizForm() {
        return quizForm;
    }

    public void setQuizForm(Integer quizForm) {
        this.quizForm = quizForm;
    }

    public Integer getQuizState() {
        return quizState;
    }

    public void setQuizState(Integer quizState) {
        this.quizState = quizState;
    }

    /**
     * The start-time accessors read and write the createDatetime field, so the start time and the
     * creation time are the same stored value.
     */
    public String getStartTime() {
        return createDatetime;
    }

    public void setStartTime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public String getSubmitDatetime() {
        return submitDatetime;
    }

    public void setSubmitDatetime(String submitDatetime) {
        this.submitDatetime = submitDatetime;
    }

    public Integer getResultScore() {
        return resultScore;
    }

    public void setResultScore(Integer resultScore) {
        this.resultScore = resultScore;
    }
}
