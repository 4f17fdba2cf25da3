/*
 * Holds one answer option of a question: its ids, order number, text, image URL, correctness flag,
 * color code and answer text. Most setters return this so calls can be chained.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

public class ExampleData {
    private int exampleId;
    private int questionId;
    private int orderNo;
    /**
     * description and imageUrl start as empty strings, while answer starts as null.
     */
    private String description = "";
    private String imageUrl = "";
    private boolean isCorrect;
    private int mColorCode;
    private String answer;
    
    /**
     * The output leaves out isCorrect and answer.
     */
    @Override
    public String toString() {
    	String text = "ExampleData[";
    	text += " (exampleId:" + exampleId + ")";
    	text += " (questionId:" + questionId + ")";
    	text += " (orderNo:" + orderNo + ")";
    	text += " (description:" + description + ")";
    	text += " (imageUrl:" + imageUrl + ")";
    	text += " (mColorCode:" + mColorCode + ")";
    	text += "]";
    	
    	return text;
    }
    
    public ExampleData setId(int id) {
    	exampleId = id;
    	return this;
    }

    public ExampleData setQuestionId(int id) {
    	questionId = id;
    	return this;
    }

    public ExampleData setOrderNo(int order) {
    	orderNo = order;
    	return this;
    }

    public ExampleData setDescription(String description) {
    	this.description = description;
    	return this;
    }

    public ExampleData setImageUrl(String imageUrl) {
    	this.imageUrl = imageUrl;
    	return this;
    }

	public ExampleData setColorCode(int colorCode) {
		mColorCode = colorCode;
    	return this;
	}   
	public ExampleData setIsCorrect(boolean isCorrect) {
		this.isCorrect = isCorrect;
    	return this;
	}
	
	/**
	 * Returns void, unlike the other setters, so it has to come last in a chain.
	 */
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	
    public int getId() {
		return exampleId;
	}

	public int getQuestionId() {
		return questionId;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getColorCode() {
		return mColorCode;
	}
	
	public boolean getIsCorrect() {
		return isCorrect;
	}
	
	public String getAnswer() {
		return answer;
	}
}
