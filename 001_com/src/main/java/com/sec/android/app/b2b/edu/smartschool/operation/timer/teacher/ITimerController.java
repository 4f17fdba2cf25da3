/*
 * Callback contract that the teacher timer dialogs call when the user acts. Times are passed as
 * separate hour, minute and second strings, and the views shown here call only startLocalTimer,
 * closeLocalTimer and chosenRingtone.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.timer.teacher;

interface ITimerController {
	public void startTimer(String hour, String minute, String second);
	public void pauseTimer(String hour, String minute, String second);
	public void resumeTimer(String hour, String minute, String second);
	public void stopTimer();
	public void resetTimer();
	public void timerExpired();
	public void closeTimer();
	public void requestMove();
	public void startLocalTimer();
	public void closeLocalTimer();
	public void setRingtone();
	public void chosenRingtone();
}
