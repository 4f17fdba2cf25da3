/*
 * Plain holder of one quiz-bank question. Of its fields, only questionForm, title, bodyText,
 * fileUrl, fileSize and imageUrl have setters. The rest (questionId, categoryId, categoryType,
 * questionType, comments and the two date strings) only have getters, so they stay 0 or null
 * unless something fills the fields directly.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data;

/**
 * One question of the quiz bank as the server lists it ("questions"), or as built from a local
 * question file.
 */
public class QuestionList {

	private int questionId;
	private int categoryId;
	private int categoryType;
	private int questionForm;
	private int questionType;
	private String title;
	private String bodyText;
	private String comments;
	private String fileUrl;
	private int fileSize;
	private String imageUrl;
	/**
	 * createDatetime and updateDateTime are spelled differently; each getter follows its own
	 * field's spelling.
	 */
	private String createDatetime;
	private String updateDateTime;

	/**
	 * Returns questionId, even though the getter is named getID.
	 */
	public int getID() {
		return questionId;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public int getCategoryType() {
		return categoryType;
	}
	public int getQuestionForm() {
		return questionForm;
	}
	public void setQuestionForm(int questionForm) {
		this.questionForm = questionForm;
	}
	public int getQuestionType() {
		return questionType;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBodyText() {
		return bodyText;
	}
	public void setBodyText(String bodyText) {
		this.bodyText = bodyText;
	}
	public String getComments() {
		return comments;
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
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getCreateDatetime() {
		return createDatetime;
	}
	public String getUpdateDateTime() {
		return updateDateTime;
	}
}
