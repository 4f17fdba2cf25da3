/*
 * Holds one serializable result row: quiz id, total score, average, submission flag, student id
 * and name, and a creation time string, all with plain getters and setters.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import java.io.Serializable;

public class QuizResultsList implements Serializable {
    /**
     * Java serialization compares this value, so instances serialized under a different value will
     * not deserialize.
     */
    private static final long serialVersionUID = -2632440280544593434L;

    private int quizId;
    /**
     * Reads -1 until setTotalResultScore is called, unlike the other int fields, which start at 0.
     */
    private int totalResultScore = -1;
    private int average;
    private boolean isSubmitted;
    /**
     * Boxed, so a row can carry no student id (null).
     */
    private Integer studentId;
    private String studentName;
    /**
     * Kept as a plain string; nothing here parses or validates it.
     */
    private String createDatetime;

    public int getQuizId() {
        return quizId;
    }

    public void setQuizId(int quizId) {
        this.quizId = quizId;
    }

    public int getTotalResultScore() {
        return totalResultScore;
    }

    public void setTotalResultScore(int totalResultScore) {
        this.totalResultScore = totalResultScore;
    }

    public int getAverage() {
        return average;
    }

    public void setAverage(int average) {
        this.average = average;
    }

    public boolean isSubmitted() {
        return isSubmitted;
    }

    public void setSubmitted(boolean isSubmitted) {
        this.isSubmitted = isSubmitted;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }
}
