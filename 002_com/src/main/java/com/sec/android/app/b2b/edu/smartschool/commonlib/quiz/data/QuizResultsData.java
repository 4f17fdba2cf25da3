/*
 * Keeps a lazily created singleton cache of per-quiz result summaries, plus per-quiz lists of
 * student answer strings. A SparseArray maps each quiz id to its answer list, and the summaries
 * sit in a list searched linearly by quiz id. The five-argument addQuizResultData replaces entries
 * with the same id or appends a new one. The one-argument form always appends. clear empties both
 * stores at once.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class QuizResultsData {

    private SparseArray<ArrayList<String>> mQuizAnswersDataCollection;
    /**
     * The field is static but is assigned in the constructor, which getInstance runs only once.
     */
    private static ArrayList<QuizResultData> mQuizResultDatas;
    private static QuizResultsData sInstance;

    private QuizResultsData() {
        mQuizResultDatas = new ArrayList<QuizResultData>();
        mQuizAnswersDataCollection = new SparseArray<>();
    }

    public static QuizResultsData getInstance() {
        if (sInstance == null) {
            sInstance = new QuizResultsData();
        }
        return sInstance;

    }

    public void clear() {
        mQuizResultDatas.clear();
        mQuizAnswersDataCollection.clear();
    }

    public void addQuizStudentAnswerDataCollection(int quizId, ArrayList<String> answerDataList) {
        // SparseArray.put replaces any list already stored for the same quiz id.
        mQuizAnswersDataCollection.put(quizId, answerDataList);
    }

    public ArrayList<String> getQuizStudentAnswerDataCollection(int quizId) {
        // Returns null when nothing was stored for the quiz id.
        return mQuizAnswersDataCollection.get(quizId);
    }

    public void addQuizResultData(int quizId, int noOfStudentsAttended, int noOfStudentsSubmitted,
            List<QuizResultStatisticsQuestionResults> quizResults,
            ArrayList<ArrayList<QuizResponseObject.MemberInfo>> quizResultStatisticsCorrectStudentsList) {

        boolean bIsQuizIdExists = false;
        // QuizResultData is an inner class, so the new object is bound to this singleton as its
        // enclosing instance.
        QuizResultData quizResultData = new QuizResultData();
        quizResultData.setNoOfStudentsAttended(noOfStudentsAttended);
        quizResultData.setNoOfStudentsSubmitted(noOfStudentsSubmitted);
        quizResultData.setQuizId(quizId);
        // The argument is a List of statistics results, which selects the List overload of
        // setQuizPollResults rather than the ArrayList one.
        quizResultData.setQuizPollResults(quizResults);
        quizResultData.addCorrectAnsweredMemberInfoList(quizResultStatisticsCorrectStudentsList);

        // The loop does not break, so every entry with this id is replaced by the same new object.
        // For example, with ids [4, 7], adding 7 replaces index 1, while adding 9 appends a third
        // entry.
        for (int i = 0; i < mQuizResultDatas.size(); i++) {
            if (mQuizResultDatas.get(i).getQuizId() == quizId) {
                mQuizResultDatas.set(i, quizResultData);
                bIsQuizIdExists = true;
            }
        }

        if (!bIsQuizIdExists) {
            mQuizResultDatas.add(quizResultData);
        }
    }

    /**
     * Appends without checking the id, so the list can hold two entries for one quiz. Lookup then
     * returns the earlier one.
     */
    public void addQuizResultData(QuizResultData quizResultData) {
        mQuizResultDatas.add(quizResultData);
    }

    public QuizResultData getQuizResultDataByQuizId(int quizId) {
        QuizResultData quizResultData = null;
        // Returns the first entry whose id matches, or null when none does.
        for (int i = 0; i < mQuizResultDatas.size(); i++) {
            if (mQuizResultDatas.get(i).getQuizId() == quizId) {
                quizResultData = mQuizResultDatas.get(i);
                break;
            }
        }

        return quizResultData;
    }

    /**
     * A non-static inner class holding one quiz's attendance and submission counts, per-question
     * statistics, per-example results and lists of correct students. The counts and id start at 0.
     */
    public class QuizResultData {
        private int mQuizId = 0;
        private int mNoOfStudentsAttended = 0;
        private int mNoOfStudentsSubmitted = 0;
        private List<QuizResultStatisticsQuestionResults> mQuizResultStatisticsQuestionResults;
        private ArrayList<List<QuizResultsStatistics>> mQuizResults;
        /**
         * Stored by reference as passed in; one inner list of members per position.
         */
        private ArrayList<ArrayList<QuizResponseObject.MemberInfo>> correctStudentsList;

        public ArrayList<ArrayList<QuizResponseObject.MemberInfo>> getCorrectStudentsList() {
            return correctStudentsList;
        }

        public void addCorrectAnsweredMemberInfoList(
                ArrayList<ArrayList<QuizResponseObject.MemberInfo>> quizResultStatisticsCorrectStudentsList) {
            this.correctStudentsList = quizResultStatisticsCorrectStudentsList;
        }

        public int getQuizId() {
            return mQuizId;
        }

        public void setQuizId(int quizId) {
            mQuizId = quizId;
        }

        public ArrayList<List<QuizResultsStatistics>> getQuizResults() {
            return mQuizResults;
        }

        /**
         * This overload and the one below differ by parameter type. This one, taking an ArrayList
         * of lists, sets mQuizResults; the other sets the per-question statistics.
         */
        public void setQuizPollResults(ArrayList<List<QuizResultsStatistics>> quizResults) {
            mQuizResults = quizResults;
        }

        public List<QuizResultStatisticsQuestionResults> getQuizResultStatisticsQuestionResults() {
            return mQuizResultStatisticsQuestionResults;
        }

        public void setQuizPollResults(List<QuizResultStatisticsQuestionResults> quizResults) {
            mQuizResultStatisticsQuestionResults = quizResults;
        }

        public int getNoOfStudentsAttended() {
            return mNoOfStudentsAttended;
        }

        public void setNoOfStudentsAttended(int noOfStudentsAttended) {
            mNoOfStudentsAttended = noOfStudentsAttended;
        }

        public int getNoOfStudentsSubmitted() {
            return mNoOfStudentsSubmitted;
        }

        public void setNoOfStudentsSubmitted(int noOfStudentsSubmitted) {
            mNoOfStudentsSubmitted = noOfStudentsSubmitted;
        }
    }
}
