/*
 * Holds one student's score together with per-question results, and looks those results up by
 * question id. Each result extends QuestionData with the student's single answer, an answer list
 * and a nullable correctness flag. Answers store a true/false value, an example id or a
 * short-answer text in boxed fields, so an unset value reads as null. Both lookup methods scan
 * questionResults and need it to be non-null.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import java.util.List;

public class QuizResultByStudentId {
    private int score;
    private List<QuizResultByStudentQuestionResults> questionResults;

    public int getScore() {
        return score;
    }

    public List<QuizResultByStudentQuestionResults> getQuestionResults() {
        return questionResults;
    }

    public void setQuestionResults(List<QuizResultByStudentQuestionResults> results) {
        questionResults = results;
    }

    /**
     * Throws a NullPointerException when questionResults is null.
     */
    public int getQuestionResultsCount() {
        return questionResults.size();
    }

    /**
     * Returns the first entry whose question id matches, or null when none does.
     */
    public QuizResultByStudentQuestionResults getQuestionResultById(int questionId) {
        QuizResultByStudentQuestionResults questionResult = null;
        for (QuizResultByStudentQuestionResults result : questionResults) {
            if (result.getQuestionId() == questionId) {
                questionResult = result;
                break;
            }
        }
        return questionResult;
    }

    public boolean getQuestionIsCorrect(int questionId) {
        boolean isCorrect = false;

        for (QuizResultByStudentQuestionResults result : questionResults) {
            // An entry with a matching id but a null flag is skipped, and the scan continues. The
            // null check also comes before unboxing at the next line, where a null Boolean would
            // throw. The method returns false when no entry qualifies.
            if (result.getQuestionId() == questionId && result.getIsCorrect() != null) {
                isCorrect = result.getIsCorrect();
                break;
            }
        }

        return isCorrect;
    }

    /**
     * A static nested class, so it can be created without an enclosing instance. answer and
     * answers are separate fields that are each set on their own.
     */
    public static class QuizResultByStudentQuestionResults extends QuestionData {
        private QuizResultByStudentAnswer answer;
        private List<QuizResultByStudentAnswer> answers;
        private Boolean isCorrect;

        public QuizResultByStudentQuestionResults() {
        } // Default Constructor

        public Boolean getIsCorrect() {
            return isCorrect;
        }

        public void setIsCorrect(Boolean isCorrectByParam) {
            isCorrect = isCorrectByParam;
        }

        public List<QuizResultByStudentAnswer> getAnswers() {
            return answers;
        }

        public void setAnswers(List<QuizResultByStudentAnswer> answersByParam) {
            answers = answersByParam;
        }

        public QuizResultByStudentAnswer getAnswer() {
            return answer;
        }

        public void setAnswer(QuizResultByStudentAnswer answerByParam) {
            answer = answerByParam;
        }
    }

    /**
     * Boxed fields allow each kind of answer to be absent (null), so an unused kind stays null.
     */
    public static class QuizResultByStudentAnswer {
        private Boolean trueOrFalse;
        private Integer exampleId;
        private String shortAnswer;

        public Boolean getTrueOrFalse() {
            return trueOrFalse;
        }

        public void setTrueOrFalse(Boolean trueOrFalseByParam) {
            trueOrFalse = trueOrFalseByParam;
        }

        public Integer getExampleId() {
            return exampleId;
        }

        public void setExampleId(Integer exampleIdByParam) {
            exampleId = exampleIdByParam;
        }

        public String getShortAnswer() {
            return shortAnswer;
        }

        public void setShortAnswer(String shortAnswerByParam) {
            shortAnswer = shortAnswerByParam;
        }
    }

}
