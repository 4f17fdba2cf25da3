package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quizresult;

/**
 * One tally per exampleId. count is the number recorded for that example, and isAnswer is a flag
 * carried with it.
 */
public class QuizResultsStatistics {

    private boolean isAnswer;
    private int exampleId;
    private int count;
    
    public boolean getIsAnswer() {
        return isAnswer;
    }
    public void setIsAnswer(boolean isAnswer) {
        this.isAnswer = isAnswer;
    }
    public int getExampleId() {
        return exampleId;
    }
    public void setExampleId(int exampleId) {
        this.exampleId = exampleId;
    }
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }
    
}
