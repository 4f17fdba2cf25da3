/*
 * Integer codes for a question's form, question or poll, stored in QuestionData's questionForm.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

/**
 * Enum QuestionForm: [Question,Poll]
 */
public class QuestionForm {
    public static final int QUESTION = 3;
    public static final int POLL = 2;
}
