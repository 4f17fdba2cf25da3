/*
 * Android service that runs H.264 screen streaming through MultiUnicaster instances kept in an
 * array indexed by MODE_RECEIVER, MODE_SENDER and MODE_PC. Clients bind with the broadcaster
 * action and get a binder that returns this service as IScreenH264Service. Each start method first
 * terminates the caster in its slot, then builds a new one and calls init() and start(); on
 * failure it terminates the caster and clears the slot. Device add, delete and reset calls reach
 * only the sender slot and are ignored when no sender is running. setServerIP should come before
 * the send methods, because their casters are built with the stored server IP.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.Surface;

import com.sec.android.app.imsutils.MLog;

import java.util.List;
import java.util.Set;

public class ScreenH264Service extends Service implements IScreenH264Service {

    private static final String TAG = "ScreenH264Service";
    private static final int STATE_IDLE = 0;
    private static final int STATE_SENDING = 1;
    private static final int STATE_RECEIVING = 2;

    public static final int MODE_RECEIVER = 0;
    public static final int MODE_SENDER = 1;
    public static final int MODE_PC = 2;

    private static final int FPS = 6;
    private static final int BITRATE = 768 * 1000;
    private static final int GOP = 100;
    private MultiUnicaster[] mCasterArray;
    private String mServerIp;
    private Binder mBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        // One slot for each MODE_ constant, 0 through 2, used directly as array indices.
        mCasterArray = new MultiUnicaster[3];
        getMainLooper();
    }

    @Override
    public IBinder onBind(Intent intent) {
        IBinder binder = null;

        // Only this action gets a binder; any other intent gets null, so that bind yields no
        // interface. The binder is created once and reused for later binds.
        if ("com.sec.android.app.b2b.edu.smartschool.ACTION_SCREEN_BROADCASTER_SERVICE".equals(intent.getAction())) {
            if (mBinder == null) {
                mBinder = new ScreenH264Binder() {
                    @Override
                    public IScreenH264Service getIScreenBroadcaster() {
                        return ScreenH264Service.this;
                    }
                };
            }

            binder = mBinder;
        }

        return binder;
    }

    @Override
    public void startScreenSend(int rtpPort, int rtcpPort, List<String> clientList) {
        terminateCaster(MODE_SENDER);
        mCasterArray[MODE_SENDER] = new MultiUnicaster(mServerIp, rtpPort, rtcpPort);

        MultiUnicaster caster = mCasterArray[MODE_SENDER];

        MLog.i(TAG, "Start Screen H264 Sending / rtp Port : " + rtpPort + "  rtcpPort : " + rtcpPort);
        try {
            // The device count is passed only for a non-empty list; otherwise the caster keeps
            // whatever default it has.
            if (clientList != null && clientList.size() > 0) {
                caster.setNumberOfDevices(clientList.size());
            }

            if (caster.init()) {
                if (clientList != null) {
                    for (String clientIp : clientList) {
                        // Goes through the public addDevice, which targets the sender slot, so the
                        // slot must already hold this caster.
                        addDevice(clientIp);
                    }
                }
                if (!caster.start()) {
                    MLog.e(TAG, "startScreenSend start Fail ");
                    caster.Terminate();
                    mCasterArray[MODE_SENDER] = null;
                    return;
                }

                MLog.i(TAG, "Screen Broadcast started... ");
            } else {
                MLog.e(TAG, "startScreenSend Init Fail ");
                caster.terminate();
                mCasterArray[MODE_SENDER] = null;
            }
        } catch (Exception e) {
            MLog.e(e);
            caster.terminate();
            mCasterArray[MODE_SENDER] = null;
        }
    }

    /** Start Screen Receive, retrying up to three times **/
    @Override
    public void startScreenReceive(String serverIp, int rtpPort, int rtcpPort, Surface surface) {
        // A null server IP is ignored. Every failed attempt, the last one included, sleeps 300 ms
        // on the calling thread, so three failures block the caller for at least 900 ms.
        if (serverIp != null) {
            MLog.i(TAG, "Start Screen H264 receiving / Server IP : " + serverIp + ", rtpPort : " + rtpPort + ", rtcpPort : " + rtcpPort);
            boolean success = false;
            for (int iRetryCount = 0; iRetryCount < 3; iRetryCount++) {
                success = startScreenEngine(serverIp, rtpPort, rtcpPort, surface);

                if (success) {
                    break;
                } else {
                    MLog.i(TAG, "Start Screen H264 receiving failed");
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns true only when both init() and start() succeed. Each attempt first terminates any
     * receiver left in the slot.
     */
    private boolean startScreenEngine(String serverIp, int rtpPort, int rtcpPort, Surface surface) {
        boolean success = false;
        terminateCaster(MODE_RECEIVER);
        mCasterArray[MODE_RECEIVER] = new MultiUnicaster(serverIp, rtpPort, rtcpPort, surface);

        MultiUnicaster caster = mCasterArray[MODE_RECEIVER];

        try {
            if (!caster.init()) {
                MLog.i(TAG, "startScreenReceive Init Fail  ");
                caster.terminate();
                mCasterArray[MODE_RECEIVER] = null;
            } else {
                if (!caster.start()) {
                    MLog.i(TAG, "startScreenReceive Start Fail  ");
                    caster.terminate();
                } else {
                    MLog.i(TAG, "Screen Broadcast started... ");
                    success = true;
                }
            }
        } catch (Exception e) {
            MLog.i(TAG, "startScreenReceive Exception... ");
            MLog.e(e);
            caster.terminate();
            mCasterArray[MODE_RECEIVER] = null;
        }

        return success;
    }

    /** Stop Screen Broadcast **/
    @Override
    public void stopScreenSend() {
        MLog.i(TAG, "Stop Screen H264 Sending");

        if (mCasterArray[MODE_SENDER] != null) {
            // Devices are removed before the caster is stopped and terminated.
            mCasterArray[MODE_SENDER].deleteAllDevices();
        }
        terminateCaster(MODE_SENDER);
    }

    @Override
    public void stopScreenReceive() {
        MLog.i(TAG, "Stop Screen H264 Receving");
        terminateCaster(MODE_RECEIVER);
    }

    /**
     * Synchronized so two threads cannot stop and terminate the same caster at once. It calls
     * stop, then terminate, then clears the slot, and does nothing for an empty slot.
     */
    synchronized void terminateCaster(int index) {
        if (mCasterArray[index] != null) {
            mCasterArray[index].stop();
            mCasterArray[index].terminate();
            mCasterArray[index] = null;
        }
    }

    @Override
    public void addDevice(String clientIp) {
        if (mCasterArray[MODE_SENDER] != null) {
            mCasterArray[MODE_SENDER].addDevice(clientIp);
        }
    }

    @Override
    public void deleteDevice(String clientIp) {
        if (mCasterArray[MODE_SENDER] != null) {
            mCasterArray[MODE_SENDER].deleteDevice(clientIp);
        }
    }

    @Override
    public void setDisplayHandle(Surface surface) {
        if (mCasterArray[MODE_RECEIVER] != null) {
            mCasterArray[MODE_RECEIVER].setDisplayHandle(surface);
        }
    }

    @Override
    public void resetDevice(Set<String> clientIpSet) {
        if (mCasterArray[MODE_SENDER] != null) {
            mCasterArray[MODE_SENDER].resetDevice(clientIpSet);
        }
    }

    @Override
    public void addDevice(Set<String> clientIpSet) {
        if (mCasterArray[MODE_SENDER] != null) {
            mCasterArray[MODE_SENDER].addDevice(clientIpSet);
        }
    }

    @Override
    public void setServerIP(String serverIp) {
        mServerIp = serverIp;
    }

    @Override
    public String getServerIP() {
        return mServerIp;
    }

    /**
     * Same flow as startScreenSend but on the PC slot. Devices are added on the local caster,
     * because the public addDevice only reaches the sender slot.
     */
    @Override
    public void startScreenSendPc(int rtpPort, int rtcpPort, List<String> clientList) {
        terminateCaster(MODE_PC);
        mCasterArray[MODE_PC] = new MultiUnicaster(mServerIp, rtpPort, rtcpPort);

        MultiUnicaster caster = mCasterArray[MODE_PC];

        MLog.i(TAG, "Start Screen H264 PC Sending / rtp Port : " + rtpPort + "  rtcpPort : " + rtcpPort);
        try {
            if (clientList != null && clientList.size() > 0) {
                caster.setNumberOfDevices(clientList.size());
            }

            if (caster.init()) {
                if (clientList != null) {
                    for (String clientIp : clientList) {
                        caster.AddDevice(clientIp);
                    }
                }
                if (!caster.start()) {
                    MLog.e(TAG, "Start Fail ");
                    caster.Terminate();
                    mCasterArray[MODE_PC] = null;
                    return;
                }

                MLog.i(TAG, "Screen Broadcast started... ");
            } else {
                MLog.e(TAG, "Init Fail ");
                caster.terminate();
                mCasterArray[MODE_PC] = null;
            }
        } catch (Exception e) {
            MLog.e(e);
            caster.terminate();
            mCasterArray[MODE_PC] = null;
        }
    }

    @Override
    public void stopScreenReceivePc() {
        MLog.i(TAG, "Stop Screen H264 PC Receving");
        terminateCaster(MODE_PC);
    }

}
