/*
 * Keeps an in-memory list of QuizData behind a lazily created singleton, and provides ways to fill
 * it and to look up entries by position, title or id. Callers get the instance through
 * getInstance, then use addQuizData, setQuizData and addQuestionData to fill it. Reads go through
 * getQuizData, getQuizNameList, findQuizId and findIndexById. The list is a static field shared by
 * every caller, and clear swaps in a fresh empty list. Most methods log their call and return a
 * neutral value such as null, 0 or -1 instead of throwing on bad input, but not all of them do.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import android.util.Log;

import java.util.ArrayList;

/**
 * Model on keep QuizData and provide it
 */
public class QuizModel {

    private static String TAG = "QuizModel";

    /**
     * QuizModel Instance
     */
    private static QuizModel sInstance;

    /**
     * QuizDataList
     */
    private static ArrayList<QuizData> mQuizDataList;

    /**
     * The private constructor runs only from getInstance, so the shared list exists from the first
     * getInstance call onward.
     */
    private QuizModel() {
        mQuizDataList = new ArrayList<>();
    }

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static QuizModel getInstance() {
        if (sInstance == null) {
            sInstance = new QuizModel();
        }
        return sInstance;
    }

    public void clear() {
        Log.d(TAG, "clear()");
        // Replaces the list with a new empty one rather than emptying the current one.
        mQuizDataList = new ArrayList<>();
    }

    /**
     * To get QuizData from Model
     * @param index
     * @return
     */
    public QuizData getQuizData(int index) {
        // Returns null when the list is null or the index is out of range. For example, with 3
        // entries, index 3 or -1 logs an error and yields null.
        QuizData retQuizData = null;

        if (mQuizDataList == null) {
            Log.e(TAG, "getQuizData - mQuizDataList is null!");
        } else if (index < 0 || mQuizDataList.size() <= index) {
            Log.e(TAG, "getQuizData - invalid index: " + index);
        } else {
            retQuizData = mQuizDataList.get(index);
        }
        return retQuizData;
    }

    /**
     * to add QuizData
     * @param quizData
     */
    public void addQuizData(QuizData quizData) {
        // quizData.getId() runs before any check, so a null argument throws a NullPointerException
        // here.
        Log.d(TAG, "addQuizData() " + quizData.getId());
        if (mQuizDataList != null) {
            mQuizDataList.add(quizData);
        }

    }

    /**
     * to set QuizData at specific position
     * @param index
     * @param quizData
     */
    public void setQuizData(int index, QuizData quizData) {
        Log.d(TAG, "addQuizData() index:" + index);
        if (quizData == null) {
            Log.e(TAG, "quizData is null!");
        } else {
            Log.d(TAG, quizData.toString());
        }
        // Only negative indices are filtered. ArrayList.set replaces an existing slot, so an index
        // equal to or above size throws IndexOutOfBoundsException.
        if (mQuizDataList != null && index >= 0) {
            mQuizDataList.set(index, quizData);
        }
    }

    /**
     * to add QuestionData to the QuizData at index
     * @param index
     * @param questionData
     */
    public void addQuestionData(int index, QuestionData questionData) {
        Log.d(TAG, "addQuizData()" + index + " id:" + questionData.getQuestionId());
        // Out-of-range indices are logged and ignored. A valid index appends the question to that
        // quiz.
        if (index < 0 || index >= mQuizDataList.size()) {
            Log.e(TAG, "invalid index!");
        } else {
            mQuizDataList.get(index).addQuestion(questionData);
        }
    }

    /**
     * to get list of QuizName
     * @return list of quiz names
     */
    public ArrayList<String> getQuizNameList() {
        Log.d(TAG, "getQuizNameList()");
        ArrayList<String> quizNameList;
        int quizForm;
        if (mQuizDataList == null) {
            Log.e(TAG, "mQuizDataList is null!");
            quizNameList = null;
        } else {
            quizNameList = new ArrayList<>();
            // Null entries are skipped, and only quiz forms 1 and 2 contribute a title. For
            // example, forms [1, 3, 2] give the titles of the first and third quizzes, in list
            // order.
            for (QuizData quizData : mQuizDataList) {
                if (quizData == null) {
                    Log.e(TAG, "quizData is null!");
                    continue;
                } else {
                    Log.d(TAG, "getTitle: " + quizData.getTitle());
                }
                quizForm = quizData.getQuizForm();
                // only quiz forms 1 and 2 are listed
                if (1 == quizForm) {
                    quizNameList.add(quizData.getTitle());
                } else if (2 == quizForm) {
                    quizNameList.add(quizData.getTitle());
                }
            }
        }
        return quizNameList;
    }

    /**
     * find quiz id from QuizName
     * @param quizName
     * @return quiz Id
     */
    public int findQuizId(String quizName) {

        Log.d(TAG, "findQuizId()" + quizName);
        // Returns 0 when the name or list is null, or when no title matches. Titles are compared
        // with equals, and the first match wins, so duplicate titles resolve to the earliest
        // entry.
        int quizId = 0;

        if (quizName != null && mQuizDataList != null) {
            for (QuizData quizData : mQuizDataList) {
                if (quizData == null) {
                    continue;
                } else if (quizName.equals(quizData.getTitle())) {
                    Log.d(TAG, "QuizId:" + quizData.getId());
                    return quizData.getId();
                }
            }
            Log.e(TAG, "can't find quizId!");
        }

        return quizId;
    }

    /** find Index by using quizId **/
    public int findIndexById(int id) {
        int i;
        // Linear scan that returns the first position whose id matches, or -1 when none does.
        for (i = 0; i < mQuizDataList.size(); i++) {
            if (mQuizDataList.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * get quiz list size
     * @return
     */
    public int getQuizListSize() {
        // Reports 0 when the list is null.
        return (mQuizDataList == null) ? 0 : mQuizDataList.size();
    }

    /**
     * to remove QuizData at index
     * @param index
     */
    public void removeQuizData(int index) {
        if (mQuizDataList != null) {
            // ArrayList.remove(int) throws IndexOutOfBoundsException for an index outside 0 to
            // size - 1.
            mQuizDataList.remove(index);
        }
    }
}
