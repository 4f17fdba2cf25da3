package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import java.util.ArrayList;

/**
 * The "quiz" object of a Quiz.json (CreateQuizModel). Field names are the JSON keys written by
 * QuizJsonParser.jsonStringForCreateQuizStandAlone. id and score are objects so that a file
 * without them reads back as null.
 */
public class CreateQuizGsonModel {
	private Integer id;
	private String title;
	private String introduction;
	private int quizForm;
	private Integer score;
	private int timeLimit;
	private ArrayList<CreateQuestionsGsonModel> questions;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getQuizForm() {
		return quizForm;
	}

	public void setQuizForm(int quizForm) {
		this.quizForm = quizForm;
	}

	public Integer getScore() {
		return score;
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public ArrayList<CreateQuestionsGsonModel> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<CreateQuestionsGsonModel> questions) {
		this.questions = questions;
	}
}
