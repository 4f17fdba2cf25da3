/*
 * Callback for the report view's bottom bar: progress, adding a page, navigator visibility, and
 * from/to page moves and reorders.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.interfaces;

/**
 * Report View Bottom Action Listener
 */
public interface IReportUnderBarListener {

    void onShowProgress();
    void onClickAddPage();
    void onChangePageNavigatorVisible(boolean bPageNavigatorVisible);
    void onMovePage(int from, int to);
    void onPageReorder(int from, int to);

}
