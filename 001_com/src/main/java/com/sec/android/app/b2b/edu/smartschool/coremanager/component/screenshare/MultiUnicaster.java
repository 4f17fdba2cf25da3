/*
 * Wraps the inherited MultiUnicast calls with a map of client IPs and the encoder settings passed
 * to Init. The three-argument constructor builds a server-mode instance with an empty client map;
 * the four-argument one builds a client-mode instance that targets a server IP and draws onto a
 * Surface. Callers set the device count before init, since init passes the current width, height
 * and bitrate; they then start, manage devices, and finally stop and terminate. The map from IP to
 * the handle that AddDevice returned lets deleteDevice and deleteAllDevices pass the right handle
 * to DeleteDevice.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare;

import android.view.Surface;

import com.samsung.multiunicast.MultiUnicast;
import com.sec.android.app.imsutils.MLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class MultiUnicaster extends MultiUnicast {

    private static final String TAG = "ScreenH264Service";

    /**
     * These defaults equal what setNumberOfDevices picks for fewer than 30 devices, so init works
     * with them if that method is never called.
     */
    private int mBitrate = 512000;
    private int mResolutionWidth = 1280;
    private int mResolutionHeight = 800;
    /**
     * Total bits per second split evenly across devices once there are 30 or more.
     */
    private static final long BAND_WIDTH = 14000000;
    private int mRtpPort;
    private int mRtcpPort;
    /**
     * Server mode unless the Surface constructor switches to client mode; init passes this value
     * to Init.
     */
    private TRANSPORT_MODE mMode = TRANSPORT_MODE.SERVER_MODE;
    /**
     * Maps each added client IP to the handle AddDevice returned; key lookups here are how
     * duplicate IPs are rejected.
     */
    private Map<String, Integer> mClientIpMap;
    private String mServerIp;
    private Surface mSurface;
    /**
     * True only between a successful Start and the next stop; keeps stop and terminate from
     * calling Stop when nothing started.
     */
    private boolean mIsStarted;

    public MultiUnicaster(String serverIp, int rtpPort, int rtcpPort) {
        mRtpPort = rtpPort;
        mRtcpPort = rtcpPort;
        mClientIpMap = new HashMap<String, Integer>();
        mServerIp = serverIp;
    }

    public MultiUnicaster(String serverIp, int rtpPort, int rtcpPort, Surface surface) {
        mMode = TRANSPORT_MODE.CLIENT_MODE;
        mRtpPort = rtpPort;
        mRtcpPort = rtcpPort;
        mServerIp = serverIp;
        mSurface = surface;
    }

    /**
     * Below 30 devices the bitrate stays at 512000; from 30 on it is 14000000 divided by the
     * count, and the resolution tier follows the bitrate. For example, 30 devices gives 466666 and
     * 1024 by 640, and 40 gives 350000, exactly the lower bound, so still 1024 by 640. 50 gives
     * 280000 and 768 by 480. Zero or negative counts take the first branch, so there is no
     * division by zero; the values matter only at the next init.
     */
    public void setNumberOfDevices(int numberofClientDevices)
    {
        MLog.i(TAG,"setNumberOfDevices() Called "+ numberofClientDevices);

        if(numberofClientDevices < 30)
        {
            mBitrate = 512000;
        }
        else
        {
            //max 14Mbps
            mBitrate = (int)(BAND_WIDTH/numberofClientDevices);
        }

        if(mBitrate >= 512000)
        {
            mResolutionWidth = 1280;
            mResolutionHeight = 800;
        }
        else if(mBitrate < 512000 &&  mBitrate >= 350000)
        {
            mResolutionWidth = 1024;
            mResolutionHeight = 640;
        }
        else
        {
            mResolutionWidth = 768;
            mResolutionHeight = 480;
        }

        MLog.i(TAG, "Input Resolution Width -> "+ mResolutionWidth);
        MLog.i(TAG, "Input Resolution Height -> "+ mResolutionHeight);
        MLog.i(TAG, "Input Bitrate-> "+ mBitrate);

    }

    /**
     * Makes the map match clientIpSet. IPs in both are kept and removed from clientIpSet, which
     * the caller must pass as a mutable set. IPs only in the map are deleted, then whatever
     * remains in the set is added. Example: map A, B and set B, C keep B, delete A, add C, and
     * leave the caller's set holding only C. Deletions are collected first because deleteDevice
     * removes keys from the map being iterated.
     */
    public void resetDevice(Set<String> clientIpSet) {
        Set<String> deleteIpSet = new HashSet<String>();
        for(String ip : mClientIpMap.keySet()) {
            if(clientIpSet.contains(ip)) {
                clientIpSet.remove(ip);
            }else {
                deleteIpSet.add(ip);
            }
        }

        for(String ip : deleteIpSet) {
            deleteDevice(ip);
        }

        for(String ip : clientIpSet) {
            addDevice(ip);
        }
    }

    /**
     * Resets any earlier handle before setting the new Surface, and returns the result of
     * SetClientDisplayHandle.
     */
    public boolean setDisplayHandle(Surface surface) {
        ResetClientDisplayHandle();
        return SetClientDisplayHandle(surface);
    }

    public boolean setServerIp(String ip) {
        return SetServerIP(ip);
    }

    /**
     * On Init failure Terminate is called and false returned. SetNetworkPort gets the same RTP and
     * RTCP pair in both positions. In client mode the constructor's server IP and Surface are
     * applied after Init, and their results are ignored.
     */
    public boolean init() {
        if (!super.Init(mMode, TRANSPORT_WHERE.INTERNAL_MODE, mResolutionWidth, mResolutionHeight, mBitrate)) {
            super.Terminate();
            return false;
        }

        SetNetworkPort(mRtpPort, mRtcpPort, mRtpPort, mRtcpPort);
        if(mMode == TRANSPORT_MODE.CLIENT_MODE) {
            setServerIp(mServerIp);
            setDisplayHandle(mSurface);
        }
        return true;
    }

    /**
     * Waits 300 ms before Start, and an interrupt only prints a stack trace before continuing.
     * mIsStarted becomes true only when Start succeeds.
     */
    public boolean start() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!Start()) {
            MLog.e(TAG, "Start Fail ");
            return false;
        }
        mIsStarted = true;
        return true;
    }

    /**
     * Returns -1 without calling AddDevice for an IP already in the map or an empty string.
     * Otherwise it stores and returns whatever AddDevice gives, so any later call for the same IP
     * returns -1 whatever that value was.
     */
    public int addDevice(String ip) {
        int ret = 0;

        if(!mClientIpMap.containsKey(ip) && !ip.equals("")) {
            MLog.i(TAG, "Add Device : "+ip);
            ret = AddDevice(ip);
            mClientIpMap.put(ip, ret);
        }else ret = -1;

        return ret;
    }

    /**
     * Skips IPs already mapped and the server's own IP, then defers to addDevice(String), which
     * repeats the duplicate check and also skips empty strings.
     */
    public void addDevice(Set<String> clientIpSet) {
        for(String ip : clientIpSet) {
            if(!mClientIpMap.containsKey(ip) && !ip.equals(mServerIp)) {
                MLog.i(TAG, "Add Device : "+ip);
                addDevice(ip);
            }
        }
    }

    /**
     * The entry is removed before DeleteDevice runs, so it is gone even if DeleteDevice returns
     * false; an unknown IP returns false.
     */
    public boolean deleteDevice(String ip) {
        if(mClientIpMap.containsKey(ip)) {
            int ret=mClientIpMap.get(ip);

            mClientIpMap.remove(ip);

            MLog.i(TAG, "Delete Device : "+ip);
            return (DeleteDevice(ret));
        }else return false;
    }

    /**
     * Entries with a null handle are skipped, and the map is cleared afterwards regardless of each
     * DeleteDevice result.
     */
    public void deleteAllDevices() {
        for(Map.Entry<String, Integer> entry : mClientIpMap.entrySet()) {
            if(entry.getValue()!=null) DeleteDevice(entry.getValue());
        }
        mClientIpMap.clear();
    }

    /**
     * The flag is cleared before Stop, so a failed Stop is not retried by a later stop or
     * terminate; returns true when nothing was started.
     */
    public boolean stop() {
        MLog.i(TAG, "stop() called state var " + mIsStarted);

        if (mIsStarted) {
            mIsStarted = false;

            if (!Stop()) {
                MLog.e(TAG, "Stop Fail ");
                return false;
            }
        }
        return true;
    }

    /**
     * Waits 300 ms, stops if still started, then calls Terminate; the stop result is ignored, so
     * Terminate runs even when Stop failed.
     */
    public boolean terminate() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        MLog.i(TAG, "terminate() called state var" + mIsStarted);

        if (mIsStarted) {
            stop();
        }

        if (!Terminate()) {
            MLog.e(TAG, "Terminate Fail ");
            return false;
        }

        return true;
    }
}
