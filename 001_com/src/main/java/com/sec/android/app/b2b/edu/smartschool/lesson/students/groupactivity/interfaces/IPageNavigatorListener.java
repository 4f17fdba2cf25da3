/*
 * Callback for page navigator events: page click, close, and a from/to move in the student info
 * list.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.interfaces;

/**
 * Listen Page Navigation Event
 * 
 */
public interface IPageNavigatorListener {
    void onClickPage(int index);
    void onClickCloseNavigator();
    void onChangeStudentInfoList(int from, int to);

}
