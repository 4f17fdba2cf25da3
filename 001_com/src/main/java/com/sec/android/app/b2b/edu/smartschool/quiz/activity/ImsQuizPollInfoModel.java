/*
 * Row model for the quiz list: the state codes used as group keys, plus a quiz's index in
 * QuizModel, its form, title and check flag.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

class ImsQuizPollInfoModel {
    public static final int QUIZ_STATE_READY = 1;
    public static final int QUIZ_STATE_OPENED = 2;
    public static final int QUIZ_STATE_CLOSED = 3;
    public static final int QUIZ_STATE_EVALUATED = 4;

    public boolean isChecked;
    public int mQuizModelPosition;
    public int mQuizForm;
    public String mQuizName;

}
