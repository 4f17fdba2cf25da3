/*
 * String keys and integer values for quiz creation parameters. Value repeats the category codes 1,
 * 2 and 3 from CategoryType as boxed Integers.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

public class CreateQuizGsonConstants {

	/**
	 * Keys of the quiz creation request parameters.
	 */

	public static class Key {
		public final static String CATEGORY_TYPE = "categoryType";
		/**
		 * The key is "moduleID", not the "moduleId" used in IntentConstants, and the two strings
		 * do not match.
		 */
		public final static String MODULE_ID = "moduleID";
		public final static String CATEGORY_ID = "categoryId";
		public final static String TITLE = "title";
		public final static String DESCRIPTION = "description";
		public final static String SCORE = "score";
		public final static String TIME_LIMIT = "timeLimit";
		public final static String QUESTION_ID = "questionId";
		public final static String BODY_TEXT = "bodyText";
		public final static String COMMENTS = "comments";
		public final static String IMAGE_URL = "imageUrl";
		public final static String INTRODUCTION = "introduction";
		public final static String QUIZ_FORM = "quizForm";
		public final static String EXISTING_QUESTIONS = "existingQuestions";
		public final static String QUESTION_TYPE = "questionType";
		public final static String ORDER_NO = "orderNo";
		public final static String EXAMPLE_ID = "exampleId";
		public final static String EXAMPLES = "examples";
		public final static String CREATE_QUESTIONS = "createQuestions";
	}

	/**
	 * Boxed Integer constants can be put straight into collections or maps of objects without
	 * autoboxing at each use.
	 */
	public static class Value {
		public final static Integer MYBOX = 1;
		public final static Integer PUBLICBOX = 2;
		public final static Integer COURSE_QUIZ = 3;
	}

}
