/*
 * Holds statistics for one question: counts of correct, incorrect and unanswered responses, plus a
 * list of answer entries that each carry a selection count. The question template inherited from
 * QuestionData decides how an answer is labelled and indexed. Templates 2, 3, 5 and 6 use the
 * example order, 1 uses the true/false value and 4 uses the short answer. The answer list is
 * created on first add, so the accessors guard against a null list.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import java.util.ArrayList;
import java.util.List;

public class QuizResultStatisticsQuestionResults extends QuestionData {
    private int correctAnsweredCount;
    /**
     * getIncorrectAnswerCount and setIncorrectAnswerCount read and write wrongtAnsweredCount.
     */
    private int wrongtAnsweredCount;
    private int notAnsweredCount;

    private List<QuizResultStatisticsAnswers> answers;

    public int getCorrectAnswerCount() {
        return correctAnsweredCount;
    }

    public void setCorrectAnswerCount(int correctAnswerCount) {
        this.correctAnsweredCount = correctAnswerCount;
    }

    public int getIncorrectAnswerCount() {
        return wrongtAnsweredCount;
    }

    public void setIncorrectAnswerCount(int incorrectAnswerCount) {
        this.wrongtAnsweredCount = incorrectAnswerCount;
    }

    public int getNotAnsweredCount() {
        return notAnsweredCount;
    }

    public void setNotAnsweredCount(int notAnsweredCount) {
        this.notAnsweredCount = notAnsweredCount;
    }

    public QuizResultStatisticsQuestionResults() {

    }

    public QuizResultStatisticsQuestionResults(ArrayList<ExampleData> examples,
            int questionForm, int questionTemplate) {
        // Passes examples, form and template straight to the QuestionData constructor; the answer
        // list stays null.
        super(examples, questionForm, questionTemplate);
    }

    public void addQuizResultStatisticsAnswers(QuizResultStatisticsAnswers answers) {
        // The list is created lazily, so an instance built by either constructor has a null list
        // until the first add.
        if (this.answers == null) {
            this.answers = new ArrayList<>();
        }
        this.answers.add(answers);
    }

    public QuizResultStatisticsAnswers getAnswer(int answerIndex) {
        // Returns null when the list is null; an index outside the list still throws
        // IndexOutOfBoundsException.
        return answers != null ? answers.get(answerIndex) : null;
    }

    public int getTotalNumberOfAnswers() {
        return answers != null ? answers.size() : 0;
    }

    public int getSelectedCountPerAnswer(int answerIndex) {
        // Reads the nested class's private count directly, which an enclosing class may do. It
        // returns 0 when the list is null.
        return answers != null ? answers.get(answerIndex).count : 0;
    }

    public void setSelectedCountPerAnswer(int answerIndex, int count) {
        // The call is ignored when the list is null; otherwise the entry must already exist at
        // answerIndex.
        if (answers != null) {
            answers.get(answerIndex).count = count;
        }
    }

    /**
     * Templates 1 and 4 read the answers list without a null check, so they need it filled.
     * Template 1 gives "TRUE", "FALSE" or null when the value is unset. Template 4 gives the text,
     * or "N/A" when it is null. Other unlisted templates give null.
     */
    public String getExampleLabel(int answerIndex) {
        String typeString;

        // template 1 is true/false, 4 is short answer, the others use the example order
        switch (getQuestionTemplate()) {
            case 2:
            case 3:
            case 5:
            case 6:
                typeString = String.valueOf(getExampleOrder(answerIndex));
                break;
            case 1:
                if (answers.get(answerIndex).trueOrFalse != null) {
                    typeString = answers.get(answerIndex).trueOrFalse ? "TRUE" : "FALSE";
                } else {
                    typeString = null;
                }
                break;
            case 4:
                typeString = answers.get(answerIndex).shortAnswer != null
                        ? answers.get(answerIndex).shortAnswer : "N/A";
                break;
            default:
                typeString = null;
                break;
        }

        return typeString;
    }

    /**
     * The parameter indexes the answers list. Template 1 maps true to 1, false to 2 and null to
     * -1. Template 4 gives questionIndex + 1 when a short answer exists, so index 2 yields 3, and
     * 0 otherwise. Templates 2, 3, 5 and 6 use getExampleOrder, and any other template keeps -1.
     */
    public int getAnswerIndex(int questionIndex) {
        int answerIndex = -1;
        int questionTemplate = getQuestionTemplate();
        switch (questionTemplate) {
            case 2:
            case 3:
            case 5:
            case 6:
                answerIndex = getExampleOrder(questionIndex);
                break;
            case 1:
                if (answers.get(questionIndex).trueOrFalse != null) {
                    answerIndex = answers.get(questionIndex).trueOrFalse ? 1 : 2;
                } else {
                    answerIndex = -1;
                }
                break;
            case 4:
                if (answers.get(questionIndex).shortAnswer != null) {
                    answerIndex = questionIndex + 1;
                } else {
                    answerIndex = 0;
                }
                break;
        }
        return answerIndex;
    }

    /**
     * A static nested entry. count is the number of selections for this answer, and the boxed
     * fields let an unused answer kind be null.
     */
    public static class QuizResultStatisticsAnswers {
        private Boolean trueOrFalse;
        private Integer exampleId;
        private String shortAnswer;
        private int count;

        public String getShortAnswer() {
            return shortAnswer;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public Boolean getTrueOrFalse() {
            return trueOrFalse;
        }

        public Integer getExampleId() {
            return exampleId;
        }

        public void setShortAnswer(String shortAnswer_) {
            this.shortAnswer = shortAnswer_;
        }

        public void setTrueOrFalse(Boolean trueOrFalse_) {
            this.trueOrFalse = trueOrFalse_;
        }

        public void setExampleId(Integer exampleId_) {
            exampleId = exampleId_;
        }
    }

}
