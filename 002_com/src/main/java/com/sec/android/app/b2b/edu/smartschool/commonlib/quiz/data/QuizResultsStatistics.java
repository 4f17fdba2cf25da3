/*
 * Holds, for one example id, a selection count and a flag saying whether that example is the
 * answer, with getters and setters and defaults of 0 and false.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

public class QuizResultsStatistics {
    private int exampleId;
    private int count;
    private boolean isAnswer;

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
