/*
 * Holds one student's result for a quiz. It records the student's identity, the submission flag,
 * total and overall scores, quiz state, submit time and a list of per-question QuestionResults
 * entries. The fields have only getters here. sort reorders that list in place by each entry's
 * result id, which changes the order that getQuestionResults returns afterwards.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quizresult;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuizResult {
    private int studentId;
    private String studentName;

    private boolean isSubmitted;
    private int totalResultScore;
    private Integer quizState;
    private List<QuestionResults> questionResults;
    private Integer score;
    private Integer quizId;
    private String submitDatetime;


    /**
     * Inner rather than static, so each entry is tied to a QuizResult instance.
     */
    public class QuestionResults{
        private int id;
        private int questionId;
        private int resultScore;

        public int getQuestionResultId() {
            return this.id;
        }
        public int getQuestionId() {
            return this.questionId;
        }
        public int getResultScore() {
            return this.resultScore;
        }
    }

    public int getStudentId() {
        return this.studentId;
    }

    public String getStudentName() {
        return this.studentName;
    }

    public boolean getIsSubmitted() {
        return this.isSubmitted;
    }

    public int getTotalResultScore() {
        return this.totalResultScore;
    }

    public Integer getQuizState() {
        return this.quizState;
    }

    public List<QuestionResults> getQuestionResults() {
        return this.questionResults;
    }

    /**
     * questionResults must not be null here.
     */
    public int getQuestionResultsCount() {
        return this.questionResults.size();
    }

    public Integer getScore() {
        return this.score;
    }

    public Integer getQuizId() {
        return this.quizId;
    }

    public String getSubmitDatetime() {
        return this.submitDatetime;
    }
    
    /**
     * Sorts in ascending order by question result id, not by question id; ids 7, 3, 5 end up as 3,
     * 5, 7. Comparing with > and < instead of subtracting keeps the order right even where a
     * difference of two ids would overflow int. The list must be non-null and modifiable.
     */
    public void sort() {
    	Comparator<QuestionResults> nameComparator = new Comparator<QuestionResults>() {
		   public int compare(QuestionResults obejct1, QuestionResults object2) {
		    	if(obejct1.getQuestionResultId() > object2.getQuestionResultId())
					 return 1;
				else if(obejct1.getQuestionResultId() < object2.getQuestionResultId())
					return -1;
				else
					return 0;
		   }
    	};
    		
    	Collections.sort(this.questionResults, nameComparator);
    }
}
