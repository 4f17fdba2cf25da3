/*
 * Holds one student's quiz outcome: id, name, submission flag, total score, a state string and a
 * list of per-question results. sort reorders that list in place by ascending result id.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * QuizResult class
 **/
public class QuizResult {
    private int studentId;
    private String studentName;
    private boolean isSubmitted;
    private int totalResultScore;
    private String quizState;
    private List<QuestionResults> questionResults;

    public int getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public boolean getIsSubmitted() {
        return isSubmitted;
    }

    public int getTotalResultScore() {
        return totalResultScore;
    }

    public String getQuizState() {
        return quizState;
    }

    public List<QuestionResults> getQuestionResults() {
        return questionResults;
    }

    /**
     * Throws a NullPointerException when questionResults was never set.
     */
    public int getQuestionResultsCount() {
        return questionResults.size();
    }

    public void sort() {
        Comparator<QuestionResults> questionsOrderComparator = new Comparator<QuestionResults>() {
            public int compare(QuestionResults question1, QuestionResults question2) {
                // Orders by ascending getQuestionResultId. For example, ids 7, 3, 5 become 3, 5,
                // 7. Equal ids compare as 0, and Collections.sort is stable, so they keep their
                // relative order.
                return question1.getQuestionResultId() > question2.getQuestionResultId() ? 1 : (question1.getQuestionResultId() < question2.getQuestionResultId() ? -1 : 0);
            }
        };
        Collections.sort(questionResults, questionsOrderComparator);
    }

    /**
     * A non-static inner class, so each entry is tied to an enclosing QuizResult. It carries the
     * result id, the question id and the score for that question.
     */
    public class QuestionResults {
        private int id;
        private int questionId;
        private int resultScore;

        public int getQuestionResultId() {
            return id;
        }

        public int getQuestionId() {
            return questionId;
        }

        public int getResultScore() {
            return resultScore;
        }
    }
}
