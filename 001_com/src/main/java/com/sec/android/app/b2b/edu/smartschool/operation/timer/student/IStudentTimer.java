/*
 * Controls a student-side timer. Start and pause take the end time, total time and time unit, all
 * as strings.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.timer.student;

public interface IStudentTimer {
    public void startTimer(String endTime, String totalTime, String timeUnit);

    public void pauseTimer(String endTime, String totalTime, String timeUnit);

    public void stopTimer();
}
