/*
 * Holds one quiz with its metadata: title, introduction, level, time limit, form, states, teacher,
 * score and category. It also keeps two views of the questions. mList holds full QuestionData
 * objects, and questions holds QuestionsInfo id and order pairs. Questions are appended with
 * addQuestion and read by index with getQuestion or getExampleCount. Nothing in this class fills
 * the questions list, quizState, or the teacher fields.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quizresult;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class QuizData {

	private static final String TAG = "QuizData";

	private int id;
	private String quizForm;
	/**
	 * Package-private and created empty, so it stays non-null unless code in this package replaces
	 * it; the null checks below cover that case.
	 */
	List<QuestionData> mList = new ArrayList<QuestionData>();
	private String title = "";
	private String introduction = "";
	private int level;
	private int timeLimit;
	private String quizState;
	private String lectureQuizState;

	private int teacherId; // 교수자 ID

	private String teacherName; // 교수자 Name

	/**
	 * Stays null unless it is set from outside this class, in which case getQuestionsInfoCount
	 * returns 0.
	 */
	private List<QuestionsInfo> questions;
	private int score;
	private String categoryType;
	private int categoryId;

	// 생성자
	public QuizData(int id, String title, String introduction,
			Integer level, int timeLimit, String quizForm) {
		this.id = id;
		this.title = title;
		this.introduction = introduction;
		// level must not be null, because it is unboxed into the int field.
		this.level = level;

		this.timeLimit = timeLimit;
		this.quizForm = quizForm;
	}

	public String toString() {
		String s = "QuizData[";
		s += " (id:" + id + ")";
		s += " (quizForm:" + quizForm + ")";
		s += " (title:" + title + ")";
		s += " (introduction:" + introduction + ")";
		s += " (timeLimit:" + timeLimit + ")";
		s += " (score:" + score + ")";
		s += " (List<QuestionsInfo>:" + questions + ")";
		s += " (List<QuestionData>:" + mList + ")";
		s += " (quizState:" + quizState + ")";
		s += " (lectureQuizState:" + lectureQuizState + ")";
		s += " (teacherId:" + teacherId + ")";
		s += " (teacherName:" + teacherName + ")";
		s += "]";
		return s;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getIntroduction() {
		return introduction;
	}

	public Integer getLevel() {
		return level;
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public List<QuestionData> getQuestionList() {
		return mList;
	}

	public int getQuestionCount() {
		return (mList == null) ? 0 : mList.size();
	}

	/**
	 * Unlike getQuestion, this needs a valid index and a non-null mList; a null entry counts as 0
	 * examples.
	 */
	public int getExampleCount(int index) {
		return (mList.get(index) != null) ? mList.get(index).getExampleCount()
				: 0;
	}

	/**
	 * Recreates the list if it was set to null, then appends, so questions keep insertion order
	 * and duplicates are kept.
	 */
	public void addQuestion(QuestionData data) {
		// mList가 생성되지 않은 경우 새로 생성.
		if (mList == null) {
			Log.e(TAG, "mList is null!!");
			this.mList = new ArrayList<QuestionData>();
		}
		this.mList.add(data);
	}

	/**
	 * Returns null for a missing list or for an index outside 0..size-1.
	 */
	public QuestionData getQuestion(int index) {
		if (mList == null || index < 0 || index >= mList.size()) {
			return null;
		}
		return mList.get(index);
	}

	public List<QuestionsInfo> getQuestionsInfo() {
		return questions;
	}

	/**
	 * Logs an error and returns 0 when questions is null.
	 */
	public int getQuestionsInfoCount() {
		int r = 0;

		if (questions != null) {
			r = questions.size();
		} else {
			Log.e(TAG, "getQuestionsInfoCount! questions is null!! so return 0! ");
		}
		return r;
	}

	/**
	 * A non-static inner class, so each instance holds a reference to its QuizData.
	 */
	public class QuestionsInfo {
		private int id;
		private int orderNo;

		public int getId() {
			return this.id;
		}

		public int getOrderNo() {
			return this.orderNo;
		}

		public String toString() {
			String s = "QuestionsInfo[";
			s += " (id:" + id + ")";
			s += " (orderNo:" + orderNo + ")";
			s += "]";
			return s;
		}
	}

	public String getQuizForm() {
		return quizForm;
	}

	public void setQuizForm(String quizForm) {
		this.quizForm = quizForm;
	}

	public int getScore() {
		return this.score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getLectureQuizState() {
		return this.lectureQuizState;
	}

	public void setLectureQuizState(String lecQuizState) {
		this.lectureQuizState = lecQuizState;
	}

	public String getCategoryType() {
		return this.categoryType;
	}

	public void setCategoryType(String cat_type) {
		this.categoryType = cat_type;
	}

	public int getCategoryId() {
		return this.categoryId;
	}

	public void setCategoryId(int cat_id) {
		this.categoryId = cat_id;
	}
}
