/*
 * Callback that receives the index of a chosen answer as a boxed Integer.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.contentview;

public interface IAnswerSelectedListener {
	public void onAnswerSelected(Integer index);
}
