package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * POJO - QuizData entity
 */
public class QuizData {
    private static final String TAG = "QuizData";
    public static final String EVALUATED_STATE = "EVALUATED";
    public static final String READY_STATE = "READY";
    private int quizId;
    private String title = "";
    private String introduction = "";
    private int quizForm;
    private int timeLimit;
    private int score;
    private int categoryType;
    private int categoryId;
    private int level;
    private int quizState;
    private int lectureQuizState;
    private int moduleId;
    /**
     * Package-private and starts non-null, but setQuestionList may set null; accessors handle null
     * differently.
     */
    List<QuestionData> questions = new ArrayList<QuestionData>();
    private String filePath = "";
    private String zipFilePath = "";
    private String fileUrl;
    
    
    /**
     * level is unboxed, so a null Integer throws here.
     */
    public QuizData(int id, String title, String introduction,
			        Integer level, int timeLimit, int type) {
		super();
		this.quizId = id;
		this.title = title;
		this.introduction = introduction;
		this.level = level;
		this.timeLimit = timeLimit;
		this.quizForm = type;
	}
    
    @Override
    public String toString() {
    	String str = "QuizData[";
    	str += " (id:" + quizId + ")";
    	str += " (quizForm:" + quizForm + ")";
    	str += " (title:" + title + ")";
    	str += " (introduction:" + introduction + ")";
    	str += " (timeLimit:" + timeLimit + ")";
    	str += " (score:" + score + ")";
    	str += " (List<QuestionData>:" + questions + ")";
        str += " (quizState:" + quizState + ")";
        str += " (lectureQuizState:" + lectureQuizState + ")";
    	str += "]";
    	return str;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * @return int, id of quiz
     */
    public int getId() {
    	return quizId;
    }

    /**
     * @param id int
     */
    public void setId(int id) {
    	this.quizId = id;
    }
    
    /**
     * @return String, title of quiz
     */
    public String getTitle() {
    	return title;
    }
    
    /**
     * @return String, introduction of quiz
     */
    public String getIntroduction() {
    	return introduction;
    }
   
    /**
     * @return Integer, quiz level
     */
    public Integer getLevel() {
    	return level;
    }
    
    /**
     * @return int, time limit
     */
    public int getTimeLimit() {
    	return timeLimit;
    }
    
    /**
     * @return List<QuestionData>, questions of the quiz
     */
    public List<QuestionData> getQuestionList() {
    	// Returns the live list, not a copy.
    	return questions;
    }
    
    /**
     * @return int, question count in the quiz
     */    
    public int getQuestionCount() {
    	// A null list counts as zero questions.
    	return ((questions == null) ? 0 : questions.size());
    }
    
    /**
     * @param index int, 0 <= index <= (getQuestionCount() - 1)
     * @return int, example count in the question
     */
    public int getExampleCount(int index) {
    	// Needs a non-null list and an in-range index; only a null entry gives 0.
    	return ((questions.get(index) != null) ? 
    			questions.get(index).getExampleCount() : 0);
    }
    
    /**
     * @param question
     * @note This method generates a new List instance if the property is null. Otherwise, it just adds a question to the list.
     */
    public void addQuestion(QuestionData question) {
    	// Recreates the list if null instead of failing.
    	if(questions == null) {
			Log.e(TAG, "mList is null!!");
			questions = new ArrayList<QuestionData>();
    	}
    	questions.add(question);
    }

    /**
     * @param index int, 0 <= index <= (getQuestionCount() - 1)
     * @return QuestionData at the given position, or null if index is invalid
     * @note Gets a question object at the given position.
     */
    public QuestionData getQuestion(int index) {
    	// An out-of-range index or null list gives null.
    	if(questions != null && index >= 0 && index < questions.size())
    		return questions.get(index);
    	return null;
    }

    /**
     * @param index int, 0 <= index <= (getQuestionCount() - 1)
     * @param question QuestionData to put at the given position
     * @note Sets the given index in the list of questions.
     */
    public void setQuestion(int index, QuestionData question) {
    	// Out-of-range indexes are ignored; this never appends.
    	if(questions != null && index >= 0 && index < questions.size())
    		questions.set(index, question);
    }

	/**
	 * @return int - refer to QuizForm.java
	 */
	public int getQuizForm() {
		return quizForm;
	}
    
	/**
	 * @param quizForm int - refer to QuizForm.java
	 */
	public void setQuizForm(int quizForm) {
		this.quizForm = quizForm;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

    public int getLectureQuizState() {
        return lectureQuizState;
    }

    public void setLectureQuizState(int lectureQuizState) {
        this.lectureQuizState = lectureQuizState;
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

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setTitle(String title){
        this.title = title;
    }
    public void setIntroduction(String introduction){
        this.introduction = introduction;
    }

    public void setTimeLimit(int value){
        this.timeLimit = value;
    }

    /**
     * Stored by reference; null is accepted.
     */
    public void setQuestionList (List<QuestionData> value) {
        this.questions = value;
    }

    public String getFileUrl () { 
      return this.fileUrl; 
    } 

    public void setFileUrl (String fileUrl) { 
        this.fileUrl = fileUrl;
      }

    public String getZipFilePath() {
        return zipFilePath;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }
}
