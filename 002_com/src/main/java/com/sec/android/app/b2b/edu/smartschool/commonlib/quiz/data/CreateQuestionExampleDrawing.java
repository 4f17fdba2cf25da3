package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

/**
 * One drawing area of a drawing poll question: its order and the image cut from the canvas.
 */
public class CreateQuestionExampleDrawing {
	private int orderNo;
	private String imageUrl;
	private String description;

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDescription() {
		return description;
	}
}
