/*
 * Integer template codes for a question, held in QuestionData's questionType and checked by
 * getExampleLabel and QuizAnswerJsonParser.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

/**
 * Enum QuestionType: [O/X,Choice,Multiple Choice,Short Answer,Drawing Poll,Color Poll]
 */
public class QuestionType {

    public static final int TRUE_FALSE = 1;
    public static final int SINGLE_CHOICE = 2;
    public static final int MULTIPLE_CHOICE = 3;
    public static final int SHORT_ANSWER = 4;
    public static final int DRAWING_POLL = 5;
    public static final int COLOR_POLL = 6;
}
