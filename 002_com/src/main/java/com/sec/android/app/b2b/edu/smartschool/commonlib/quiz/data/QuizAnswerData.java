/*
 * Holds one student's answers to a quiz. For each question it keeps a list of integer answer
 * orders, a parallel list of short-answer strings, and a running total score. Lookups take 1-based
 * question numbers and subtract 1 to get the list index. Numbers out of range give null.
 * QuizAnswerJsonParser builds the object and then calls setShortList.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class QuizAnswerData {

    private String TAG = "QuizAnswerData";

    private String studentLoginId;
    private int studentId;

    /**
     * The constructor replaces this list, and getAnswerNumber calls size() on it, so the list
     * passed in must not be null.
     */
    private ArrayList<ArrayList<Integer>> mAnswerList = new ArrayList<ArrayList<Integer>>();
    /**
     * Starts empty, so getShortAnswer returns null rather than throwing if setShortList is never
     * called.
     */
    private ArrayList<String> mShortList = new ArrayList<String>();
    private int mTotalScore;

    /**
     * Wraps a list of checked answers that is read with 0-based indexes. getAnswer returns null
     * when the list is unset or the index is too large. A negative index still reaches
     * ArrayList.get, so callers must not pass one.
     */
    public static class AnswerList
    {
        private ArrayList<ArrayList<Integer>> mCheckedAnswerList;

        public ArrayList<ArrayList<Integer>> getAnswerList() {
            return mCheckedAnswerList;
        }
        public void setAnswerList(ArrayList<ArrayList<Integer>> answerList) {
            this.mCheckedAnswerList = answerList;
        }
        public ArrayList<Integer> getAnswer (int questionIndex) {
            return (mCheckedAnswerList != null && questionIndex < mCheckedAnswerList.size()) ? mCheckedAnswerList.get(questionIndex) : null;
        }
    }

    public QuizAnswerData (String studentLoginId, int studentId, ArrayList<ArrayList<Integer>> answerList) {
        this.studentLoginId = studentLoginId;
        this.studentId = studentId;
        mAnswerList = answerList;
    }

    public String getStudentLoginId() {
        return studentLoginId;
    }


    public int getStudentId() {
        return studentId;
    }


    public String getShortAnswer(int questionNumber)
    {
        Log.d(TAG,"getShortAnswer "+questionNumber+" mShortList.size() "+mShortList.size());
        // For example, with three entries, 1 reads element 0 and 3 reads element 2, while 0 or 4
        // return null. Entries for questions that are not short-answer can themselves be null.
        if(questionNumber >= 1 && questionNumber <= mShortList.size())
        {

            Log.d(TAG,"getShortAnswer mShortList.get(questionNumber - 1) "+mShortList.get(questionNumber - 1));

            return mShortList.get(questionNumber - 1);
        }
        return null;
    }
    
    /**
     * @param questionNumber int, index of a question (from 1 - n)
     * @return List<Integer>, answer list if questionNumber is valid, otherwise return null
     */
    public List<Integer> getAnswerNumber(int questionNumber)
    {
        Log.d(TAG,"questionNumber "+questionNumber+" mAnswerList.size() "+mAnswerList.size());

        // Same 1-based mapping as getShortAnswer. The returned list is the stored one, not a copy.
        if(questionNumber >= 1 && questionNumber <= mAnswerList.size())
        {
            Log.d(TAG,"questionNumber mAnswerList.get(questionNumber - 1)"+String.valueOf(mAnswerList.get(questionNumber - 1)));
            return mAnswerList.get(questionNumber - 1);
        }
        return null;
    }

    /**
     * @return int, total score of the quiz
     */
    public int getTotalScore() {
        return mTotalScore;
    }


    /**
     * @param totalScore int, total score of the quiz
     */
    public void setTotalScore(int totalScore) {
        this.mTotalScore = totalScore;
    }
    
    /**
     * @param score int, score to be added
     */
    public void appendTotalScore(int score) {
        // Adds onto mTotalScore, which starts at 0, so per-question scores can be summed without
        // calling setTotalScore first.
        this.mTotalScore += score;
    }

    /**
     * @param shortList ArrayList<String>, list of short answers
     */
    public void setShortList(ArrayList<String> shortList) {
        this.mShortList = shortList;
    }
    @Override
    public String toString() {
        return " Answers "+mAnswerList+" mShortList "+mShortList;
    }
}
