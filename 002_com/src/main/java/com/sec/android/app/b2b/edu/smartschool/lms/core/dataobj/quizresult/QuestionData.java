/*
 * Holds one quiz question: its title, template, form, point value, body text, image URL, category
 * and a list of ExampleData answer choices. Most example accessors take a list index and read the
 * ExampleData at that position. getExampleLabel combines these accessors to turn an example id
 * into a display label chosen by the template. A separate BooleanExample holds a correct flag and
 * exists only after addBooleanExample has been called.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quizresult;

import android.util.Log;

import java.util.ArrayList;

public class QuestionData {

    private int id ;
    private String title= "";   // 문제타이틀
    private String template= "";// 타입
    private String questionForm= "";
    private String imageUrl = "";       //문제의 이미지 Url
    
    /**
     * The constructor does not set the category, so it stays the "MYBOX" type with id 0 until the
     * setters change it.
     */
    private String categoryType = "MYBOX";
    private int categoryId      = 0;

    private int point = 0;          //문제배점
    private String bodyText = "";   //문제내용
    private ArrayList<ExampleData> examples = null; //답안예시


    private BooleanExample example;


    private String comment = ""; //작성한 comment
    
    //생성자
    public QuestionData(int id, int point, String title, String bodyText, String imageUrl, ArrayList<ExampleData> exampleList, String qForm, String template){
        this.id             = id        ;
        this.point          = point     ;
        this.title          = title     ;
        this.bodyText       = bodyText  ;
        this.imageUrl       = imageUrl  ;
        this.questionForm   = qForm     ;
        this.template       = template  ;

        Log.d("QuestionData - ", bodyText);
        // The caller's list is kept as the same object, not copied, so later changes the caller
        // makes to it are seen by this question.
        this.examples = exampleList;
    }

    public String toString() {
        String s = "QuestionData[";
        s += " (id:" + id + ")";
        s += " (title:" + title + ")";
        s += " (template:" + template + ")";
        s += " (questionForm:" + questionForm + ")";
        s += " (point:" + point + ")";
        s += " (imageUrl:" + imageUrl + ")";
        s += " (bodyText:" + bodyText + ")";
    	s += " (ArrayList<ExampleData>:" + examples + ")";
        s += "]";
        return s;
    }

    public String getQuestionTitle(){
        return this.title;
    }

    public String getQuestionText(){
        return this.bodyText;
    }

    public int getQuestionId(){
        return this.id;
    }

    public int getQuestionPoint(){
        return this.point;
    }

    public String getQuestionForm(){
        return this.questionForm;
    }

    public String getQuestionTemplate(){
        return this.template;
    }

    public String getImageUrl(){
        return this.imageUrl;
    }
    
    public void setImageUrl(String url){
		this.imageUrl = url;
	}
    
    /**
     * Returns 0 when there is no list or the slot holds null; the index must lie between 0 and
     * getExampleCount() - 1.
     */
    public int getExampleId(int index){
        if(examples==null || examples.get(index) == null){
            return 0;
        }else{
            return examples.get(index).getId();
        }
    }

    /**
     * Returns null, instead of failing, when the list is missing, the index is out of range or the
     * slot is null.
     */
    public String getExampleText(int index){
        if ( examples==null || index < 0 || index >= examples.size() ||  examples.get(index) == null){
            return null;
        }else{
            return examples.get(index).getDescription();
        }
    }
    
    /**
     * Does nothing when there is no list; otherwise the index must point at a non-null example,
     * whose description is replaced.
     */
    public void setExampleText(int index, String example){
        if ( examples!=null) {
            examples.get(index).setDescription(example);
        }
    }
    
    public String getExampleImageUrl(int index){
        if ( examples==null || index < 0 || index >= examples.size() ||  examples.get(index) == null){
            return null;
        }else{
            return examples.get(index).getImageUrl();
        }
    }
    
    public int getExampleOrder(int index){
        if(examples==null || examples.get(index) == null){
            return 0;
        }else{
            return examples.get(index).getOrderNo();
        }
    }

    /**
     * For the six choice templates, scans the examples for the one whose id equals id and returns
     * its order number as text. For example, examples with ids 11, 12, 13 and orders 1, 2, 3 give
     * "2" for id 12. For TRUE_FALSE, id is ignored and bAnswer alone gives "O" or "X". Any other
     * template, or an id that is not found, returns null. The template must not be null, since
     * equals is called on it.
     */
    public String getExampleLabel(int id, boolean bAnswer) {
    	String answer = null;
    	
    	if (this.getQuestionTemplate().equals("SINGLE_CHOICE_1")
    			|| this.getQuestionTemplate().equals("SINGLE_CHOICE_2")
    			|| this.getQuestionTemplate().equals("SINGLE_CHOICE_3")
    			|| this.getQuestionTemplate().equals("MULTIPLE_CHOICE_1")
    			|| this.getQuestionTemplate().equals("MULTIPLE_CHOICE_2")
    			|| this.getQuestionTemplate().equals("MULTIPLE_CHOICE_3")){
    		// id가 같은 답안예시를 찾아서 order no를 리턴.
    		for(int i = 0; i < this.getExampleCount(); i++){
    			if(this.getExampleId(i) == id){
    				answer = Integer.toString(this.getExampleOrder(i));
    				break;
    			}
    		}
    	} else if (this.getQuestionTemplate().equals("TRUE_FALSE")){
    		if(bAnswer){
    			answer = "O";
    		} else {
    			answer = "X";
    		}
    	}
    	
    	return answer;
    }

    public int getExampleCount(){
        if(examples==null){
            return 0;
        }else{
            return examples.size();
        }

    }

    /**
     * Returns false for a missing list or a null slot; the index must be in range.
     */
    public boolean isExampleCorrect(int index){
        if(examples==null || examples.get(index) == null){
            return false;
        }else{
            return examples.get(index).getIsCorrect();
        }
    }

    public void addBooleanExample(){
        this.example = new BooleanExample();
    }

    public BooleanExample getBooleanExample(){
        return example;
    }

    /**
     * addBooleanExample must be called first, since example starts out null; a null Boolean fails
     * when it is unboxed into the inner boolean field.
     */
    public void setBooleanExample(Boolean correct){
        example.setIsCorrect(correct);
    }

    public String getComment(){
        return this.comment;
    }

    public void setComment(String comment){
        this.comment = comment;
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
    
    /**
     * A non-static inner class, so each instance is tied to the QuestionData that created it.
     */
    public class BooleanExample{
          private boolean isCorrect;

        public boolean isCorrect(){
            return this.isCorrect;
        }

        public void setIsCorrect(Boolean correct){
            this.isCorrect = correct;
        }
    }


}
