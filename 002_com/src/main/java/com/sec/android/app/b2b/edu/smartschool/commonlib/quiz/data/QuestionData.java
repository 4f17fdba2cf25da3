/*
 * Holds one quiz question: its title, text, image and file URLs, a form code from QuestionForm, a
 * template code from QuestionType, a point value, and an ordered list of ExampleData options, plus
 * an optional BooleanExample. Index-based accessors reach into the example at a list position and
 * read one of its fields. They return 0 or null when the list is null, and some of them also do so
 * when the index is out of range. getExampleLabel uses the template code and those accessors
 * together to turn an example id into a display label.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import java.util.ArrayList;

/**
 * POJO - QuestionData entity
 */
public class QuestionData {
    private String title = "";
    private int questionId;
    private int questionForm; // QuestionForm
    private int questionType; // QuestionType
    /**
     * Unless a setter runs, every constructor leaves categoryType at 1 and categoryId at 0.
     */
    private int categoryType = 1;
    private int categoryId = 0;
    private int point;
    private int orderNo;
    private String bodyText = ""; // questions's text
    private String imageUrl = "";
    /**
     * Stays null until a constructor or setExampleList supplies a list. addExampleItem and
     * removeExampleItem use it directly, so one of those must run before them.
     */
    private ArrayList<ExampleData> examples = null;
    private String comments = "";
    /**
     * Stays null until addBooleanExample creates it, and removeBooleanExample sets it back to
     * null.
     */
    private BooleanExample example;
    private String fileUrl;

	public QuestionData() {
		super();
		point = 0; // Default point value is 0.
	}

	/**
	 * Fields not passed here keep their defaults (point 0, comments "", categoryType 1). The list
	 * is stored by reference, so later changes to the caller's list show up in this question.
	 */
	public QuestionData(int id, String title, String questionText, String imageUrl,
	 ArrayList<ExampleData> exampleList, int questionForm, int questionType) {
		super();
		this.questionId = id;
		this.title = title;
		this.bodyText = questionText;
		this.imageUrl = imageUrl;
		this.questionForm = questionForm;
		this.questionType = questionType;
		this.examples = exampleList;
	}

	/**
	 * Leaves title, bodyText and imageUrl at "" and questionId at 0.
	 */
	public QuestionData(ArrayList<ExampleData> exampleList, int questionForm, int questionType) {
		super();
		this.examples = exampleList;
		this.questionForm = questionForm;
		this.questionType = questionType;
	}

    @Override
    public String toString() {
    	String str = "QuestionData[";
    	str += " (questionId:" + questionId + ")";
    	str += " (title:" + title + ")";
    	str += " (questionType:" + questionType + ")";
    	str += " (questionForm:" + questionForm + ")";
    	str += " (point:" + point + ")";
    	str += " (imageUrl:" + imageUrl + ")";
    	str += " (bodyText:" + bodyText + ")";
    	// The example list is printed through ArrayList.toString, or as "null" when no list is
    	// set.
    	str += " (ArrayList<ExampleData>:" + examples + ")";
    	str += "]";
    	return str;
    }


	/**
	 * @return String, title
	 */
    public String getQuestionTitle() {
    	return title;
    }
    
    /**
     * @return String, question text
     */
    public String getQuestionText() {
    	return bodyText;
    }
    
    /**
     * @return int, question id
     */
    public int getQuestionId() {
    	return questionId;
    }

    /**
     * @param id int
     */
    public void setQuestionId(int id) {
    	this.questionId = id;
    }

    /**
     * @return int, question point
     */
    public int getQuestionPoint() {
    	return point;
    }
    
    /**
     * @return int, question form
     */
    public int getQuestionForm() {
    	return questionForm;
    }
    
    /**
     * @return int, question template type (refer to QuestionType)
     */
    public int getQuestionTemplate() {
    	return questionType;
    }

    /**
     * @return String, image url (QuestionData)
     */
    public String getImageUrl() {
    	return imageUrl;
    }

    /**
     * @param imageUrl String, image url (QuestionData)
     */
    public void setImageUrl(String imageUrl) {
    	this.imageUrl = imageUrl;
    }

    /**
     * @return int, id of an example
     */ 
    public int getExampleId(int index) {
    	// Returns 0 for a null list or a null element. The index goes straight to ArrayList.get,
    	// so it must be in range.
    	if(examples == null)
    		return 0;
    	return ((examples.get(index) != null) ? examples.get(index).getId() : 0);
    }

    /**
     * @param index int, 0 <= index <= (getExampleCount() -1)
     * @return String, text of an example
     */ 
    public String getExampleText(int index) {
    	// Returns null for a null list, an out-of-range index or a null element, so the caller
    	// cannot tell these cases apart.
    	if(examples == null || index < 0 || index >= examples.size())
    		return null;
    	return ((examples.get(index) != null) ? examples.get(index).getDescription() : null);
    }
    
    /**
     * @param index int, 0 <= index <= (getExampleCount() -1)
     * @param text String
     */
    public void setExampleText(int index, String text) {
    	// Does nothing when there is no list. Otherwise the index must be in range and the element
    	// must be non-null.
    	if(examples != null)
    		examples.get(index).setDescription(text);
    }
    
    /**
     * @param index int, 0 <= index <= (getExampleCount() -1)
     * @return String, short answer of an example
     */
    public String getExampleShortAnswer(int index) {
    	if(examples == null || index < 0 || index >= examples.size())
    		return null;
    	return ((examples.get(index) != null) ? examples.get(index).getAnswer() : null);
    }
    
    /**
     * @param index int, 0 <= index <= (getExampleCount() -1)
     * @param answer String
     */
    public void setExampleShortAnswer(int index, String answer) {
    	if(examples != null)
    		examples.get(index).setAnswer(answer);
    }
    
    /**
     * @param index int, 0 <= index <= (getExampleCount() -1)
     * @return String, image url (example)
     */
    public String getExampleImageUrl(int index) {
    	if(examples == null || index < 0 || index >= examples.size())
    		return null;
    	return ((examples.get(index) != null) ? examples.get(index).getImageUrl() : null);
    }
    
    /**
     * @param index int, 0 <= index <= (getExampleCount() -1)
     * @return int, order no
     */
    public int getExampleOrder(int index) {
    	// Like getExampleId, this checks only the list for null, not the index.
    	if(examples == null)
    		return 0;
    	return ((examples.get(index) != null) ? examples.get(index).getOrderNo() : 0);
    }
    
    /**
     * For choice and drawing-poll templates, returns the order number of the example whose id
     * matches, as a string. For example, examples with ids 7 and 9 and orders 1 and 2 give "2" for
     * exampleId 9.
     */
    public String getExampleLabel(int exampleId,boolean isAnswer){
        if(getQuestionTemplate()==QuestionType.MULTIPLE_CHOICE || getQuestionTemplate()==QuestionType.SINGLE_CHOICE || getQuestionTemplate()==QuestionType.DRAWING_POLL){
            // A linear scan that returns on the first match, so if two examples share an id, the
            // earlier one's order is used.
            for(int i = 0; i<getExampleCount();i++)
                if(getExampleId(i)==exampleId)
                    return Integer.toString(getExampleOrder(i));
        }else if(getQuestionTemplate()==QuestionType.TRUE_FALSE){
            // For O/X questions exampleId is ignored: isAnswer alone picks "O" or "X".
            return isAnswer?"O":"X";
        }
        // Reached for any other template, and for a choice template when no example has the given
        // id.
        return null;
    }

    /**
     * @return int, example count
     */
    public int getExampleCount() {
    	return ((examples == null) ? 0 : examples.size());
    }

    public boolean isExampleCorrect(int pos) {
        // Returns false when the list or the element is null. The position must be in range.
        return (examples == null || examples.get(pos) == null) ? false : examples.get(pos).getIsCorrect();
    }

    public void addBooleanExample(){
        example = new BooleanExample();
    }
    public BooleanExample getBooleanExample(){
        return example;
    }
    public void setBooleanExample(Boolean value){
        // addBooleanExample must run first, or example is null. A null Boolean argument also
        // throws when it is unboxed.
        example.setIsCorrect(value);
    }
    public String getComment(){
        return comments;
    }
    public void setComment(String value){
        comments = value;
    }
    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public void setQuestionPoint(int value){
    	this.point = value;
    }

    public void setQuestionTitle(String quesTitle){
        title = quesTitle;
    }
    
    public void setQuestionText(String text){
        bodyText = text;
    }
    
    
    public void setQuestionType(int type) {
        questionType = type;
    }

    public void setExampleList(ArrayList<ExampleData> list) {
        examples = list;
    }

    public ArrayList<ExampleData> getExampleList() {
        return examples;
    }

    public void addExampleItem(ExampleData object){

        examples.add(object);
    }
    public void removeExampleItem(ExampleData object){

        // ArrayList.remove(Object) drops only the first element that equals the argument, and
        // leaves the list unchanged if there is none.
        examples.remove(object);
    }
    public void removeBooleanExample(){
        example = null;
    }
    public int getColorCode(int pos) {
        // The bounds are checked here, so a bad position gives 0 rather than an exception.
        if(examples == null || pos < 0 || pos >= examples.size())
            return 0;
        return ((examples.get(pos) != null) ? examples.get(pos).getColorCode() : 0);
    }

    public String getFileUrl () { 
      return this.fileUrl; 
    } 

    public void setFileUrl (String fileUrl) { 
        this.fileUrl = fileUrl;
      }

    
    /**
     * isCorrect is false until setIsCorrect is called.
     */
    public static class BooleanExample{
        private boolean isCorrect;
        public boolean isCorrect (){ return isCorrect; }
        public void setIsCorrect (Boolean isCorrect) { this.isCorrect = isCorrect; }
        
    }
}
