/*
 * Mutable student record with public id, name, online, submitted and clicked fields.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

public class QuizStudentInfo {

    public String mId;
    public String mName;
    public boolean mStatus_isOnline;
    public boolean mSubmitQuiz;
    public boolean isClicked;



}
