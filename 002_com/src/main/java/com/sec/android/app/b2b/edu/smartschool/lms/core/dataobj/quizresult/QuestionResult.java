/*
 * Holds one graded answer to a question: a result id, the question id, correctness, the score
 * after grading, the template, and either a single Answer or a list of them. The class has only
 * getters, so nothing here assigns the fields.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quizresult;

import java.util.List;

public class QuestionResult {
        private int id;
        private int questionId;
        private boolean isCorrect;
        private int resultScore;                //채점후 받을 점수
        private String template;
        private Answer answer;                  //답안
        private List<Answer> answers;

        public int getQuestionResultId() {
            return this.id;
        }
        public int getQuestionId() {
            return this.questionId;
        }
        public boolean getIsCorrect() {
            return this.isCorrect;
        }
        public int getResultScore() {
            return this.resultScore;
        }
        public String getTemplate() {
            return this.template;
        }

        public Answer getAnswer() {
            return this.answer;
        }

        public List<Answer> getAnswers() {
            return this.answers;
        }

        /**
         * Inner rather than static, so each Answer is tied to a QuestionResult instance; it pairs
         * an example id with its isAnswer flag.
         */
        public class Answer{
            private int exampleId;
            private boolean isAnswer;

            public boolean getIsAnswer(){
                return this.isAnswer;
            }

            public int getExampleId(){
                return this.exampleId;
            }
        }
}
