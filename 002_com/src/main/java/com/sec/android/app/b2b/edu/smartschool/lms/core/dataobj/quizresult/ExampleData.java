/*
 * Holds one answer choice of a quiz question: its id, the owning question id, an order number,
 * text, an image URL and whether it is the correct answer. Each setter returns this, so calls can
 * be chained, as in new ExampleData().setId(3).setOrderNo(1). QuestionData keeps a list of these
 * objects and reads them by index.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quizresult;

public class ExampleData {
    private int    id          ;  // 답안예시 ID
    private int    questionId  ;  // 질문 ID
    private int    orderNo     ;  // 순서 번호
    /**
     * Text and image URL start as empty strings, so toString and the getters give empty text
     * rather than null unless a setter stores null.
     */
    private String description = "";  //답안예시 텍스트
    private String imageUrl    = "";  //답안예시 이미지의 Url
    private boolean isCorrect  ;  //문제의 정답여부

    /**
     * The isCorrect flag is left out of this text.
     */
    public String toString() {
        String s = "ExampleData[";
        s += " (id:" + id + ")";
        s += " (questionId:" + questionId + ")";
        s += " (orderNo:" + orderNo + ")";
        s += " (description:" + description + ")";
        s += " (imageUrl:" + imageUrl + ")";
        s += "]";
        return s;
    }

    public ExampleData setId(int id) {
        this.id = id;
        return this;
    }

    public ExampleData setQuestionId(int questionId) {
        this.questionId = questionId;
        return this;
    }
    public ExampleData setOrderNo(int orderNo) {
        this.orderNo = orderNo;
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
    public ExampleData setIsCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
        return this;
    }

    public int getId() {
        return id;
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
    public boolean getIsCorrect() {
        return isCorrect;
    }
}
