/*
 * Bundles a result code and message with many optional payloads: a question, a quiz, quiz lists,
 * public and personal categories, per-student and per-question results, statistics, counts, an
 * average, and member and student lists. Most fields have only getters. They therefore keep their
 * defaults (0 or null) unless something other than the methods shown fills them. MemberInfo and
 * its nested StudentCategorysInfo describe a member and the categories attached to that member.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuizResponseObject implements Serializable {

    /**
     * Java serialization compares this value, so changing it makes instances serialized before the
     * change fail to deserialize.
     */
    private static final long serialVersionUID = 1007L;

    private int resultCode;
    private String id;
    private QuestionData question;
    private QuizData quiz;
    private List<QuizPollListItemData> quizzes;
    private List<CategoryInfo> quizPublicCategories;
    private List<CategoryInfo> quizMyboxCategories;
    private QuestionResult questionResult;
    private QuizResultByStudentId quizResult;
    private List<QuizResultsList> quizResults;
    private List<QuizResultStatisticsQuestionResults> questionResults;
    private List<QuizResultsStatistics> answers;
    /**
     * Plain counts held as given; nothing here checks that the submit count stays within the
     * total.
     */
    private int totalStudentCount;
    private int totalSubmitStudentCount;
    private int average;
    private MemberInfo member;
    private String resultMessage;
    /**
     * students has a setter and an ArrayList type, while members, declared further down, is a
     * separate List that has only a getter.
     */
    private ArrayList<MemberInfo> students;

    public int getResultCode() {
        return resultCode;
    }

    public String getId() { return id; }

    public QuestionData getQuestion() { return question; }

    public QuizData getQuiz() { return quiz; }

    /**
     * Exposes the quizzes field under the name getQuizPollList.
     */
    public List<QuizPollListItemData> getQuizPollList() { return quizzes; }

    public QuestionResult getQuestionResult() { return questionResult; }

    /**
     * getQuizResult and getQuizResultByStudentId both return the same quizResult field.
     */
    public QuizResultByStudentId getQuizResult() { return quizResult; }

    public List<QuizResultsList> getQuizResultsList() { return quizResults; }

    public List<QuizResultsStatistics> getAnswers() { return answers; }

    public void setAnswers(List<QuizResultsStatistics> answers) { this.answers = answers; }

    public List<CategoryInfo> getQuizMyboxCategories() { return quizMyboxCategories; }

    public List<CategoryInfo> getQuizPublicCategories() { return quizPublicCategories; }

    public int getTotalStudentCount() { return totalStudentCount; }

    public MemberInfo getMember() { return member; }

    public List<QuizResultStatisticsQuestionResults> getQuizResultStatisticsQuestionResults() { return questionResults; }

    public QuizResultByStudentId getQuizResultByStudentId() { return quizResult; }

    public int getTotalSubmitStudentCount() { return totalSubmitStudentCount; }

    public int getAverage() {
        return average;
    }

    public String getResultMessage() { return resultMessage; }

    public QuizResponseObject() {
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) { this.resultMessage = resultMessage; }

    public ArrayList<MemberInfo> getStudents() {
        return students;
    }

    public List<MemberInfo> getMembers() { return members; }

    public void setStudents(ArrayList<MemberInfo> students) {
        this.students = students;
    }

    private List<MemberInfo> members;

    /**
     * A non-static inner class, so every MemberInfo holds a reference to an enclosing
     * QuizResponseObject and needs one to be created with new. Only name, imageUrl and memberId
     * have setters.
     */
    public class MemberInfo{
        private String loginId;
        private String name;
        private String imageUrl;
        private int memberId;
        private int memberType;
        private boolean hasAdminRole;
        private String memo;
        private List<StudentCategorysInfo> studentCategorys;

        public String getName() { return name; }

        public void setName(String name) { this.name = name; }

        public List<StudentCategorysInfo> getStudentCategorys() { return studentCategorys; }

        public String getImageUrl() { return imageUrl; }

        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

        public int getMemberId() { return memberId; }

        public void setMemberId(int memberId) { this.memberId = memberId; }

        /**
         * Also a non-static inner class, bound to a MemberInfo. Only the category id and name can
         * be read, and categoryType has no accessor.
         */
        public class StudentCategorysInfo {
            private int categoryId;
            private int categoryType;
            private String name;

            public int getCategoryId() { return categoryId; }

            public String getName() { return name; }
        }
    }
}
