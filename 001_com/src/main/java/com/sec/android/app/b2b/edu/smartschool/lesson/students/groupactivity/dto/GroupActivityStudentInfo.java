/*
 * Mutable record for one group member's work: member ID, image ID, file path, background type and
 * thumbnail, plus flags for whether the member is the teacher and whether its result was sent.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.dto;

public class GroupActivityStudentInfo {
	private String memberId;

	private String imageId;
	private String filePath;
	private boolean sendResult;
	private boolean teacher;
	private int bgType;
	private String thumbnail;
	/**
	 * Leaves bgType at 0, thumbnail null and both flags false.
	 */
	public GroupActivityStudentInfo(String memberId, String imageId, String filePath){
		this.memberId = memberId;
		this.imageId = imageId;
		this.filePath = filePath;




	}
	public GroupActivityStudentInfo(String memberId, String imageId, String filePath, int bgType, String thumbnail){
		this.memberId = memberId;
		this.imageId = imageId;
		this.filePath = filePath;
		this.bgType = bgType;
		this.thumbnail = thumbnail;


	}



	/**
	 * Both flags are set to false, which matches Java's field defaults; the strings stay null and
	 * bgType stays 0.
	 */
	public GroupActivityStudentInfo() {

		teacher = false;
		sendResult = false;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getImageId() {
		return imageId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public int getBgType() {
		return bgType;
	}

	public void setBgType(int bgType) {
		this.bgType = bgType;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public boolean isTeacher() {
		return teacher;
	}
	public void setTeacher(boolean teacher) {
		this.teacher = teacher;
	}

	/**
	 * The sent flag is read through getSendResult rather than an is-prefixed getter.
	 */
	public boolean getSendResult(){
		return sendResult;
	}
	public void setSendResult(boolean sendResult){
		this.sendResult = sendResult;
	}
}
