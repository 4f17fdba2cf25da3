/*
 * Read-only holder for one question's graded result: ids, correctness, score, a template string,
 * and either one Answer or a list of them. No member assigns the fields, so they keep Java
 * defaults (0, false, null) unless filled by reflection.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import java.util.List;

public class QuestionResult {
    private int id;
    private int questionId;
    private boolean isCorrect;
    private int resultScore;
    private String template;
    private Answer answer;
    private List<Answer> answers;

    public int getQuestionResultId() {
        return id;
    }


    public int getQuestionId() {
        return questionId;
    }


    public boolean getIsCorrect() {
        return isCorrect;
    }


    public int getResultScore() {
        return resultScore;
    }


    public String getTemplate() {
        return template;
    }

    public Answer getAnswer() {
        return answer;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    /**
     * A non-static inner class, so each Answer needs an enclosing QuestionResult instance to be
     * created.
     */
    public class Answer{
        private boolean isAnswer;
        private int exampleId;
        public boolean getIsAnswer(){return isAnswer;}
        public int getExampleId(){return exampleId;}
    }
}
