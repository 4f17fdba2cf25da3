/*
 * Controls student devices from the server: screen and input locks, application lock, shutdown,
 * screen-share quality, touch forwarding and a class timer. Most calls return an int status.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.InputLockParam;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ScreenLockParam;

import java.util.List;
import java.util.Set;

public interface IServerDevControlMgr {
    /**
     * Told when the timer's running state changes; registered with
     * registerITimerRuningStatusChangedListener.
     */
    public interface ITimerRuningStatusChangedListener {
        void onTimerRunningStatusChanged(boolean isRuning);
    }

    void updateScreenLockStatus(final ScreenLockParam screenLockParam);
    void updateInputLockStatus(final InputLockParam inputLockParam);

    /**
     * The one-argument overload takes no target list; the other limits the change to the given
     * IPs.
     */
    int updateScreenShareQuality(int quality);
    int updateScreenShareQuality(int quality, List<String> taragetIps);
    int startInputLock(List<String> targetIps);
    int stopInputLock(List<String> targetIps);
    int startScreenLock(String lockMessage, int startAlarmType, List<String> targetIps);
    int stopScreenLock(List<String> targetIps);
    int dispatchTouchEvent(final int action, final int previousActivityOrderFromTop, final int ordinalNumberOfEvent, final String ip);
    int startApplicationLock(Set<String> excludePkgList);
    int startApplicationLock(Set<String> excludePkgList, List<String> targetIps);
    int sysdownDevice(List<String> targetIps);
    /**
     * Timer values are passed as separate hour, minute and second strings.
     */
    int startTimer(String strHour, String strMinute, String strSecond);
    int pauseTimer(String strHour, String strMinute, String strSecond);
    int stopTimer();
    boolean isTimerRunning();
    void preventTimerStart();
    void registerITimerRuningStatusChangedListener(ITimerRuningStatusChangedListener iTimerRuningStatusChangedListener);
}
