/*
 * Who sees a quiz view and in what stage. The drawing-poll views pass ordinal(), so constant order
 * matters.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.contentview;

public enum QuizViewMode {
	TEACHER_PREVIEW, 
	TEACHER_PLAYING_VIEW, 
	STUDENT_PLAYING_VIEW, 
	TEACHER_PREVIEW_FULLSCREEN, 
	TEACHER_RESULT_VIEW, 
	TEACHER_QUESTION_PREVIEW_FULL_VERSION, 
	STUDENT_RESULT_VIEW,
	TEACHER_LMS_VIEW,
}
