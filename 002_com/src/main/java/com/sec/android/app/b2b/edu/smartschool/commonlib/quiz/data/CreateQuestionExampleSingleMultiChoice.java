package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

/**
 * One example of a single or multiple choice question. isCorrect is an object so a missing key
 * reads as null.
 */
public class CreateQuestionExampleSingleMultiChoice {
	private int orderNo;
	private String description;
	private String imageUrl;
	private Boolean isCorrect;

	public int getOrderNo() {
		return orderNo;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Boolean getIsCorrect() {
		return isCorrect;
	}
}
