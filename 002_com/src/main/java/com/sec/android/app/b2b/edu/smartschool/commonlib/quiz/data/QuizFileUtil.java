/*
 * Shared names for quiz storage: a folder constant, file extensions, JSON file names, and methods
 * that build relative folder paths under one fixed top-level folder with File.separator.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import java.io.File;

/**
 * Support class for Quiz, Question, Result to get file paths and file name.
 */
public class QuizFileUtil{



	/**
	 * Begins with a separator, so it is meant to follow a path that does not end in one.
	 */
	public static final String IMAGES_FOLDER                      = File.separator + "images";
    public static final String HIDE = ".";
	public static final String QUIZ_FOLDER_PREFIX                 = "";
	/**
	 * The "." prefix makes the Quiz and Question folders dot-named, and Unix-like file systems
	 * such as Android's hide these by convention.
	 */
	public static final String QUIZ_FOLDER_PREFIX_HIDDEN		  = HIDE;
	public static final String QUESTION_FOLDER_PREFIX			  = "question";
	public static final String QUIZ_EXT = ".sqz";
	public static final String ZIP_EXT = ".zip";
	public static final String RESULT_EXT = ".srt";
	public static final String POLL_EXT = ".spl";
	public static final String QUESTION_EXT = ".sqt";

	public static final String QUIZ_JSON 					   	  = "Quiz.json";
	public static final String QUESTION_JSON 					  = "Question.json";
	public static final String EDIT_QUIZ_JSON 					  = "update_Quiz.json";
	public static final String QUIZ_RESULT_STUDENT_ANSWERS_JSON   = "Quiz_Result_Student_Answers.json";
	public static final String QUIZ_RESULT_STATICSTICS_JSON       = "Quiz_Result_Staticstics.json";
	/**
	 * @return relative folder path of the given course
	 */
	public static String getQuizFolderPathStandAlone(String courseName) {
		// Begins and ends with a separator. With "/" as the separator and course "Math", it gives
		// "/<top folder>/Math/".
		return File.separator + "Samsung School" + File.separator + courseName +File.separator;
	}

	/**
	 * @return relative Quiz folder path
	 */
	public static String getQuizFolderPath() {
		return File.separator + "Samsung School" + File.separator + QUIZ_FOLDER_PREFIX_HIDDEN + "Quiz" + File.separator;
	}

	/**
	 * @return relative Question folder path
	 */
	public static String getQuestionFolderPath() {
		// Nests a hidden Question folder inside the hidden Quiz folder, giving "/<top
		// folder>/.Quiz/.Question/".
		return File.separator + "Samsung School" + File.separator + QUIZ_FOLDER_PREFIX_HIDDEN + "Quiz" + File.separator + QUIZ_FOLDER_PREFIX_HIDDEN + "Question" + File.separator;
	}
}
