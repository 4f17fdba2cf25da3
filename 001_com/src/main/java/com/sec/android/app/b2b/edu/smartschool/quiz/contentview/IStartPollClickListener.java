/*
 * Callback run when the start-poll button of a drawing poll is pressed.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.contentview;

public interface IStartPollClickListener {
    void onStartPollButtonClicked();
}
