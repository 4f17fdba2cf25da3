/*
 * Callback for a change of background type and for a page change finished by a fling.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.interfaces;

public interface IBackGroundChangeListener {

    public void onBackGroundChange(int bgType);
    public void onFlingCompletedPageChange(int bgType);

}
