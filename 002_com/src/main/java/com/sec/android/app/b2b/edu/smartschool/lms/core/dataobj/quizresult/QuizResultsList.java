package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quizresult;

import java.io.Serializable;

/**
 * Serializable row for one quiz result of one student. Renaming or retyping fields changes the
 * serialized form. Boxed Integer fields may be null, while the int fields default to 0.
 */
public class QuizResultsList implements Serializable{

    private String loginId;
    private int quizResultId; 
	private String quizTitle;
	private int average;
	private int rank;
	private String createDatetime;
	private Integer studentId;
	private String studentName;
    private String studentImageUrl;
	private boolean isSubmitted;
	private String quizState;
	private Integer no;
	private Integer moduleId;
	private String quizForm;
	private Integer score;
	private String submitDatetime;
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}	
	
	/**
	 * Reads and writes quizResultId; there is no separate quiz id field.
	 */
	public int getQuizId() {
		return quizResultId;
	}
	public void setQuizId(int quizId) {
		this.quizResultId = quizId;
	}
	public String getQuizTitle() {
		return quizTitle;
	}
	public void setQuizTitle(String quizTitle) {
		this.quizTitle = quizTitle;
	}
	public int getAverage() {
		return average;
	}
	public void setAverage(int average) {
		this.average = average;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public String getCreateDatetime() {
		return createDatetime;
	}
	public void setCreateDatetime(String createDatetime) {
		this.createDatetime = createDatetime;
	}
	public Integer getStudentId() {
		return studentId;
	}
	public void setStudentId(Integer studentId) {
		this.studentId = studentId;
	}
	public String getStudentName() {
		return studentName;
	}
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	public boolean isSubmitted() {
		return isSubmitted;
	}
	public void setSubmitted(boolean isSubmitted) {
		this.isSubmitted = isSubmitted;
	}
	public String getQuizState() {
		return quizState;
	}
	public void setQuizState(String quizState) {
		this.quizState = quizState;
	}
	public Integer getNo() {
		return no;
	}
	public void setNo(Integer no) {
		this.no = no;
	}
	/**
	 * moduleId and quizForm have no setters, so they stay null unless filled through
	 * deserialization.
	 */
	public Integer getModuleId() {
		return moduleId;
	}
	public String getQuizForm() {
		return quizForm;
	}
	public Integer getScore() {
		return score;
	}
	public void setScore(Integer score) {
		this.score = score;
	}
	public String getSubmitDatetime() {
		return submitDatetime;
	}
	public void setSubmitDatetime(String submitDatetime) {
		this.submitDatetime = submitDatetime;
	}
	/**
	 * Backed by studentImageUrl.
	 */
	public String getImageUrl() {
		return studentImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.studentImageUrl = imageUrl;
	}



}
