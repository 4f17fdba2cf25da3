package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quiz;

import java.io.Serializable;

/**
 * One quiz or poll of the quiz bank or of a lesson. quizTitle is the title as shown in a list,
 * which the list code may shorten; title is the quiz's own title. lectureQuizState stays null for a
 * quiz that is not in a running lesson.
 */
public class LmsQuizPollListItem implements Serializable {

	private int id;
	private String title;
	private String quizTitle;
	private String quizForm;
	private String introduction;
	private String fileUrl;
	private int fileSize;
	private int score;
	private int timeLimit;
	private String createDatetime;
	private String updateDatetime;
	private int categoryType;
	private int categoryId;
	private Integer lectureQuizState;

	public int getID() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getQuizTitle() {
		return quizTitle;
	}

	public void setQuizTitle(String quizTitle) {
		this.quizTitle = quizTitle;
	}

	public String getQuizForm() {
		return quizForm;
	}

	public void setQuizForm(String quizForm) {
		this.quizForm = quizForm;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getScore() {
		return score;
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public String getCreateDatetime() {
		return createDatetime;
	}

	public String getUpdateDateTime() {
		return updateDatetime;
	}

	public int getCategoryType() {
		return categoryType;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public Integer getLectureQuizState() {
		return lectureQuizState;
	}

}
