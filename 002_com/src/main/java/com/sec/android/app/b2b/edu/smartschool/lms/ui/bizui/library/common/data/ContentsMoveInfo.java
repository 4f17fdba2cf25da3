/*
 * Bundles what a contents move needs: an int mode, three lists of ContentsCommonData (general,
 * quiz and question items) and flags saying whether quiz or question items are present. Setters
 * keep the caller's list objects, not copies.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data;

import java.util.List;

public class ContentsMoveInfo {
    private int mode;
    private List<ContentsCommonData> data;
    private List<ContentsCommonData> quizData;
    private List<ContentsCommonData> questionData;
    /**
     * The flags are set separately from the lists; nothing here ties hasQuizData or
     * hasQuestionData to whether the matching list is empty.
     */
    private boolean hasQuizData;
    private boolean hasQuestionData;
    
    /**
     * Empties each non-null list in place, so anyone else holding the same list sees it empty too.
     * Null lists are skipped, and mode and both flags keep their values.
     */
    public void clearAllData(){
        if(data!=null) data.clear();
        if(quizData!=null) quizData.clear();
        if(questionData!=null) questionData.clear();
    }
    
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public List<ContentsCommonData> getData() {
        return data;
    }

    public void setData(List<ContentsCommonData> data) {
        this.data = data;
    }

    public List<ContentsCommonData> getQuizData() {
        return quizData;
    }

    public void setQuizData(List<ContentsCommonData> data) {
        this.quizData = data;
    }
    
    public List<ContentsCommonData> getQuestionData() {
        return questionData;
    }
    
    public void setQuestionData(List<ContentsCommonData> data) {
        this.questionData = data;
    }

	public boolean isHasQuizData() {
		return hasQuizData;
	}

	public void setHasQuizData(boolean hasQuizData) {
		this.hasQuizData = hasQuizData;
	}

	public boolean isHasQuestionData() {
		return hasQuestionData;
	}

	public void setHasQuestionData(boolean hasQuestionData) {
		this.hasQuestionData = hasQuestionData;
	}
}
