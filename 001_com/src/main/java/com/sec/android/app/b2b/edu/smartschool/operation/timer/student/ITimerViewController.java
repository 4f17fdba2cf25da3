/*
 * Package-private interface whose single method requests a move.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.timer.student;

interface ITimerViewController {
    public void requestMove();
}
