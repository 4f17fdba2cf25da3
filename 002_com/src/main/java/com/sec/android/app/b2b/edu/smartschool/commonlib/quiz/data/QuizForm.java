/*
 * Integer codes for a quiz's form, stored in QuizData's quizForm. POLL has the same value, 2, as
 * QuestionForm.POLL.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

/**
 * Enum QuizForm: [Quiz,Poll,Group Activity Poll]
 */
public class QuizForm {

    public static final int QUIZ = 1;
	public static final int POLL = 2;
	public static final int GROUP_ACTIVITY_POLL = 3;
}
