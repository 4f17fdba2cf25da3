/*
 * Coordinates Wi-Fi Display screen casting between the teacher device and the students of a
 * lesson. After onStart, a background thread polls the local display state every two seconds. It
 * records which id is casting and learns the sink's MAC address from the Wi-Fi P2P group. Students
 * report their own casting state through onUpdate, which updates their stored info and notifies
 * the class manager, while requestCastingStart and requestCastingStop send TCP commands carrying
 * that MAC address to a student's IP, stopping any current caster first. The casting id, the MAC
 * address, the processing flag and mWillConnect are shared by callers, short worker threads and
 * the checker. onStart must run first because it sets mMyId and the empty casting id that the
 * other methods compare against.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.WifiDisplayStatus;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.SystemProperties;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.ITeacherStudentStatusChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ImsLockManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsServerNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.ServerCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.ImsCommonManagerData.Cmd;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.imsutils.MLog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerAllShareInteractionMgr extends ServerCoreApplicationBase implements IServerAllShareInteractionMgr, ITeacherStudentStatusChangedListener {

    private final String TAG = this.getClass().getSimpleName().trim();

    private Context mContext;

    /**
     * Class manager that holds the course info; used to look up students by id or IP and to push
     * status updates.
     */
    private IServerClassMgr mClassMgr;
    /**
     * Teacher's own user id; a casting id equal to it means the teacher device itself is casting.
     */
    private String mMyId;
    /**
     * MAC address of the connected display sink, taken from the P2P group; null means no sink is
     * known, which isCastingEnabled reports as casting unavailable.
     */
    private String mMacAddr = null;

    public static final int SDK_VERSION = Build.VERSION.SDK_INT;
    /**
     * Set once in the constructor from the platform probe; nothing in this class reads it
     * afterwards.
     */
    private boolean mIsUpgraded;
    /**
     * Casting states sent by students in the "state" JSON field, stored per student and used for
     * the teacher's own state; the checker uses -1 for a status it cannot map.
     */
    public static final int WFD_DISABLE = 0;
    public static final int WFD_DISCONNECTING = 1;
    public static final int WFD_DISCONNECTED = 2;
    public static final int WFD_CONNECTING = 3;
    public static final int WFD_CONNECTED = 4;
    /**
     * Maps the pre-KitKat "wlan.wfd.status" property to a state; only the three strings below are
     * mapped, so any other value makes the checker use -1.
     */
    public static final HashMap<String, Integer> WFD_MAP = new HashMap<String, Integer>();
    private static final int KITKAT = 19;
    private static final String DISPLAY_SERVICE = "display";
    /**
     * Static, and assigned only on API 19 and above, where the checker and getMacAddress read the
     * display status through it.
     */
    private static DisplayManager mDisplayManager;

    /**
     * Id of whoever is casting now, either mMyId or a student id; the empty string means nobody,
     * and it is only null before onStart.
     */
    private String mCurrCastingId;
    private WfdStateChecker mWfdStateChecker;
    /**
     * Polling interval of WfdStateChecker in milliseconds.
     */
    private long mWfdCheckPeriod = 2000;
    /**
     * True while a connect or disconnect is in progress or no sink is known; every change is
     * pushed to online students by setIsProcessing.
     */
    private boolean mIsProcessing;
    private int mMyWfdState;

    /**
     * Latest platform display status, refreshed by the checker and getMacAddress on API 19 and
     * above; stopCasting reads the cached value.
     */
    WifiDisplayStatus mWifiDisplayStatus;

    /**
     * Set while switching casting to another student, so that the teacher's own disconnect does
     * not clear mMacAddr, which the next start request still needs.
     */
    public boolean mWillConnect;

    private ImsPreferences mImsPreferences = null;
    private ImsLockManager mLockMgr = null;

    private static final String PACKAGENAME_SETTINGS = "com.android.settings";
    /**
     * Records whether the settings package was already in the allowed list before activateSettings
     * ran.
     */
    private boolean mExistSettingsInAllowedPackageList = false;

    static {
        WFD_MAP.put("", WFD_DISABLE);
        WFD_MAP.put("disconnected", WFD_DISCONNECTED);
        WFD_MAP.put("connected", WFD_CONNECTED);
    }

    public ServerAllShareInteractionMgr(Context context) {
        super(context);
        mContext = context;
        mClassMgr = ImsCoreServerMgr.getInstance(mContext).getClassMgr();
        mImsPreferences = ImsPreferences.getInstance(mContext);
        mLockMgr = ImsLockManager.getInstance(mContext);

        // Before KitKat, reflection decides support: a missing WfdManager class means no WFD, and
        // a missing EXTRA_DEVICE_ADDRESS field means an older build, which is still accepted on
        // "eng" builds.
        if (this.SDK_VERSION < 19) {
            try {
                Class cls = Class.forName("com.samsung.wfd.WfdManager");
                cls.getField("EXTRA_DEVICE_ADDRESS");
                mIsUpgraded = true;
                MLog.d(TAG, "This device is upgraded!");
            } catch (ClassNotFoundException notFound) {
                MLog.d(TAG, "This device doesn't support WFD!");
                mIsUpgraded = false;
            } catch (NoSuchFieldException e) {
                MLog.d(TAG, "This devcie is not upgraded!");
                mIsUpgraded = (Build.TYPE.equals("eng")) ? true : false;
            }
        } else {
            mDisplayManager = (DisplayManager) mContext.getSystemService(DISPLAY_SERVICE);
            mIsUpgraded = true;
        }

    }

    @Override
    public void onStart() {
        // Resets all casting state for a new lesson and starts a fresh checker thread; the
        // processing flag starts as true and the state as disabled until the first poll.
        mMyId = LessonManager.getInstance(mContext).getLessonInfo().getUserId();
        this.setCurrCastingId("");
        mMacAddr = null;
        mIsProcessing = true;
        mMyWfdState = WFD_DISABLE;
        mWfdStateChecker = new WfdStateChecker();
        mWfdStateChecker.start();
    }

    @Override
    public void onStarted() {}

    @Override
    public void onStop() {
        // Interrupting ends the checker through its InterruptedException handler, whether it is
        // sleeping or about to sleep.
        if (mWfdStateChecker != null) {
            mWfdStateChecker.interrupt();
        }
    }

    @Override
    public void onUpdate(int cmd, byte[] data, String ipaddr) {
        // Every command is first rebroadcast locally with its CMD extra; only the two
        // casting-state commands are handled here, and jObj is read only for the state response.
        JSONObject jObj = ImsJsonUtil.getJSONObject(data);
        Intent allShareCastIntent = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.ALL_SHARE_CAST");
        allShareCastIntent.putExtra("CMD", cmd);
        mContext.sendBroadcast(allShareCastIntent);
        switch (cmd) {
            // casting state request
            case Cmd.IMS_ALLSHARE_CASTING_STATE_REQ:
                MLog.i("IMS_ALLSHARE_CASTING_STATE_REQ");
                // A state request is answered with a bare state-response command, sent only to the
                // IP that asked.
                ArrayList<String> ipAddrList = new ArrayList<String>();
                ipAddrList.add(ipaddr);
                new ImsServerNetworkUtil(mContext).sendDataTCPToNet(Cmd.IMS_ALLSHARE_CASTING_STATE_RES, ipAddrList);
                break;

            // casting state response
            case Cmd.IMS_ALLSHARE_CASTING_STATE_RES:
                MLog.i("IMS_ALLSHARE_CASTING_STATE_RES");
                try {
                    int state = jObj.getInt("state");
                    // The reporting student is found by sender IP; nothing happens unless the
                    // reported state differs from the stored one.
                    ImsStudentInfo info =  mClassMgr.getServerCourseInfo().getStudentInfoByIpAddr(ipaddr);
                    String id = info.getID();
                    int oldState = info.getWfdState();

                    if (state != oldState) {
                        switch (state) {
                            case WFD_DISABLE:
                                break;

                            case WFD_DISCONNECTING:
                                setIsProcessing(true);
                                break;

                            case WFD_DISCONNECTED:
                                // Only the student currently casting can end the session; its id
                                // is cleared so startCasting below opens the picker instead of
                                // stopping someone.
                                if (mCurrCastingId.equals(id)) {
                                    deActivateSettings();
                                    this.setCurrCastingId("");
                                    // If the previous report was not DISCONNECTING, the disconnect
                                    // was not a stop that went through the disconnecting state, so
                                    // the cast picker is reopened after 100 ms on a separate
                                    // thread.
                                    if (oldState != WFD_DISCONNECTING) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {

                                                try {
                                                    Thread.sleep(100);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    startCasting();
                                                } catch (Exception e) {
                                                    MLog.e(e);
                                                }
                                            }
                                        }).start();
                                    }
                                }
                                break;

                            // Connecting and connected both make this student the current caster;
                            // only a connected report clears the processing flag.
                            case WFD_CONNECTING:
                                setIsProcessing(true);
                                this.setCurrCastingId(id);
                                break;

                            case WFD_CONNECTED:
                                setIsProcessing(false);
                                this.setCurrCastingId(id);
                                break;
                        }
                        // The new state is stored before notifying, so listeners see the updated
                        // value.
                        info.setWfdState(state);
                        ImsCoreServerMgr.getInstance(mContext).getClassMgr().notifyStudentStatus(info);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onStudentOnline(String id, String ipaddr) {}

    @Override
    public void onStudentOffline(String id, String ipaddr) {
        if (mCurrCastingId.equals(id)) {
            this.setCurrCastingId("");
        }
    }

    @Override
    public void onTeacherOnline(String id, String ipaddr, boolean needRestart) {}

    @Override
    public void onTeacherOffline(String id, String ipaddr, boolean needRestart) {}

    @Override
    public void onRemoveStudent(List<ImsStudentInfo> list) {}

    @Override
    public void requestCastingStart(final String id) {
        // A stop is needed only when someone else, teacher or student, is already casting; asking
        // again for the current caster skips it.
        boolean needStop = false;
        if ((!mCurrCastingId.equals("")) && (!id.equals(mCurrCastingId))) {
            needStop = true;
        }

        if (needStop) {
            // Keeps mMacAddr if the checker sees the teacher's own display disconnect during the
            // switch.
            mWillConnect = true;
            stopCasting(mCurrCastingId);
        }

        final String fId = id;
        final boolean stopNeeded = needStop;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // After a stop, waits 2 s so the previous session can end before the new request
                // is sent.
                if (stopNeeded) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                mWillConnect = false;
                try {
                    // Adds the settings package to the students' allowed list before asking the
                    // student to start casting.
                    activateSettings();
                    ArrayList<String> ipAddrList = new ArrayList<String>();
                    JSONObject jsonObj = new JSONObject();
                    // Sends the start request with the known sink MAC to the student's IP; any
                    // failure, such as an unknown id, is only logged.
                    ipAddrList.add(mClassMgr.getServerCourseInfo().getStudentInfo(fId).getIPAddr());
                    jsonObj.put("macAddr", mMacAddr);
                    // casting start request to the student
                    new ImsServerNetworkUtil(mContext).sendDataTCPToNet(Cmd.IMS_ALLSHARE_CASTING_START_REQ, jsonObj, ipAddrList);

                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        }).start();
    }

    @Override
    public void requestCastingStop(String id) {
        // Stops the given caster, then after 1.4 s calls startCasting. If the casting id has been
        // cleared by then, startCasting opens the picker; otherwise it sends this stop request
        // again.
        stopCasting(id);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    startCasting();
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        }).start();
    }

    @Override
    public boolean isCastingEnabled() {
        return (this.mMacAddr != null);
    }

    @Override
    public void startCasting() {
        // When someone is casting, this only triggers requestCastingStop for that caster. When
        // nobody is, it marks processing and opens the system picker, using the older action below
        // KitKat.
        if (!mCurrCastingId.equals("")) {
            requestCastingStop(mCurrCastingId);
        } else {
            this.setIsProcessing(true);
            Intent intent = new Intent();
            if (this.SDK_VERSION < KITKAT) {
                intent.setAction("com.samsung.wfd.PICK_WFD_NETWORK");
            } else {
                intent.setAction("com.sec.android.allshare.intent.action.CAST_START");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // setFlags replaces the flags added just above, so the intent carries only
            // FLAG_ACTIVITY_NEW_TASK, which startActivity needs when called from a non-activity
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void stopCasting() {
        // Acts only when the teacher device itself is casting. From KitKat on, the stop intent is
        // sent only if the cached display status is connected, but the casting id is cleared
        // either way.
        if (mCurrCastingId.equals(mMyId)) {
            if (this.SDK_VERSION < KITKAT) {
                Intent intent = new Intent("com.sec.android.allshare.intent.action.CAST_STOP");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                boolean isConnected = (mWifiDisplayStatus.getActiveDisplayState() == WifiDisplayStatus.DISPLAY_STATE_CONNECTED) ? true : false;
                if (isConnected) {
                    Intent intent = new Intent("com.sec.android.allshare.intent.action.CAST_STOP");
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
            this.setCurrCastingId("");
        }
    }

    private void stopCasting(String id) {
        MLog.d(TAG, "stopCasting (ID : " + id + " called");
        // A stop for anyone but the current caster is logged and ignored. The teacher's own id is
        // stopped locally, and a student gets a stop request carrying the sink MAC.
        if (!id.equals(mCurrCastingId)) {
            MLog.e("Try to stop AllSahre to the invalid peer!");
        } else {
            setIsProcessing(true);
            if (id.equals(mMyId)) {
                stopCasting();
            } else {
                try {
                    ArrayList<String> ipAddrList = new ArrayList<String>();
                    JSONObject jsonObj = new JSONObject();
                    ipAddrList.add(mClassMgr.getServerCourseInfo().getStudentInfo(id).getIPAddr());
                    jsonObj.put("macAddr", mMacAddr);
                    // casting stop request to the student
                    new ImsServerNetworkUtil(mContext).sendDataTCPToNet(Cmd.IMS_ALLSHARE_CASTING_STOP_REQ, jsonObj, ipAddrList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decides whether the local display is connected: the system property below KitKat, otherwise
     * the display status fetched by reflection. Only then does it ask the P2P framework for the
     * group's clients.
     */
    private void getMacAddress() {
        String oldMacAddr = mMacAddr;
        boolean isConnected;
        if (this.SDK_VERSION < KITKAT) {
            String status = SystemProperties.get("wlan.wfd.status");
            isConnected = status.equals("connected");
        } else {
            try {
                mWifiDisplayStatus = (WifiDisplayStatus) DisplayManager.class.getMethod("getWifiDisplayStatus")
                        .invoke(mDisplayManager);
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
            }
            isConnected = (mWifiDisplayStatus.getActiveDisplayState() == WifiDisplayStatus.DISPLAY_STATE_CONNECTED) ? true
                    : false;
        }

        if (isConnected) {
            WifiP2pManager mWifiP2pManager = (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);
            WifiP2pManager.Channel channel = mWifiP2pManager.initialize(mContext, mContext.getMainLooper(), null);

            // The group info arrives through this listener; each client's address overwrites
            // mMacAddr in turn, so the last client in the list is kept.
            mWifiP2pManager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {

                @Override
                public void onGroupInfoAvailable(WifiP2pGroup group) {
                    Collection<WifiP2pDevice> wifiP2pDeviceList = group.getClientList();
                    Iterator<WifiP2pDevice> iterator = wifiP2pDeviceList.iterator();
                    while (iterator.hasNext()) {
                        WifiP2pDevice c = iterator.next();
                        mMacAddr = c.deviceAddress;
                        MLog.d(TAG, "Device Name - " + c.deviceName + " Address - " + c.deviceAddress + " Status "
                                + c.status + " Primary - " + c.primaryDeviceType + " Secondary - " + c.secondaryDeviceType);
                    }

                }
            });

        }

        // Processing ends only on a change from no address to a known one; a repeated lookup that
        // keeps the address changes nothing here.
        if ((oldMacAddr == null) && (mMacAddr != null)) {
            setIsProcessing(false);
        }
    }

    private void setCurrCastingId(String id) {
        MLog.d(TAG, "Current Casting Id :" + id);
        mCurrCastingId = id;
    }

    @Override
    public boolean isProcessing() {
        return mIsProcessing;
    }

    @Override
    public int getWfdState(String id) {
        // The teacher's id returns the state polled locally; any other id returns the state stored
        // for that student.
        return (id.equals(mMyId)) ? mMyWfdState : mClassMgr.getServerCourseInfo().getStudentInfo(id).getWfdState();
    }

    @Override
    public int getMyWfdState() {
        return mMyWfdState;
    }

    /**
     * Polling loop that turns the local display status into a WFD_* state each period and applies
     * the casting rules below until interrupted.
     */
    class WfdStateChecker extends Thread {

        @Override
        public void run() {
            int state;

            try {
                while (true) {

                    if (ServerAllShareInteractionMgr.this.SDK_VERSION < KITKAT) {
                        String status = SystemProperties.get("wlan.wfd.status", "");
                        Integer mapped = WFD_MAP.get(status);
                        // An unmapped property value gives -1, which matches none of the branches
                        // below but is still stored as the current state.
                        state = (mapped != null) ? mapped : -1;
                    } else {
                        try {
                            mWifiDisplayStatus = (WifiDisplayStatus) DisplayManager.class.getMethod("getWifiDisplayStatus")
                                    .invoke(mDisplayManager);
                        } catch (IllegalArgumentException e1) {
                            e1.printStackTrace();
                        } catch (IllegalAccessException e1) {
                            e1.printStackTrace();
                        } catch (InvocationTargetException e1) {
                            e1.printStackTrace();
                        } catch (NoSuchMethodException e1) {
                            e1.printStackTrace();
                        }

                        state = getWFDStatus(mWifiDisplayStatus.getActiveDisplayState());
                    }

                    // Connected always marks the teacher as caster. Only on the first connected
                    // poll does it fetch the sink MAC, broadcast the settings detach on KitKat and
                    // above after 1 s, and wait 4 s more before clearing processing.
                    if (state == WFD_CONNECTED) {
                        setCurrCastingId(mMyId);

                        if (ServerAllShareInteractionMgr.this.mMyWfdState != WFD_CONNECTED) {
                            getMacAddress();
                            ServerAllShareInteractionMgr.this.mMyWfdState = state;

                            if (ServerAllShareInteractionMgr.this.SDK_VERSION >= KITKAT) {
                                Thread.sleep(1000);
                                Intent intent = new Intent("android.intent.action.DETACH_WIFIDISPLAY_SETTINGS");
                                mContext.sendBroadcast(intent);
                            }

                            Thread.sleep(4000);
                        }
                        setIsProcessing(false);
                    }

                    // Disconnected while the teacher was casting ends that session. The MAC is
                    // dropped unless a switch to a student is pending, in which case the flag is
                    // consumed instead.
                    if ((state == WFD_DISCONNECTED) && mCurrCastingId.equals(mMyId)) {
                        deActivateSettings();
                        setCurrCastingId("");
                        if (!mWillConnect) {
                            mMacAddr = null;
                        } else {
                            mWillConnect = false;
                        }
                    }

                    // Disconnected with nobody casting keeps the processing flag on, so the UI
                    // treats casting as not ready.
                    if ((state == WFD_DISCONNECTED) && (mCurrCastingId.equals(""))) {
                        setIsProcessing(true);
                    }

                    MLog.d(TAG, "WFD State : " + state + ", Casting Id : " + mCurrCastingId + ", Is Processing : " + mIsProcessing);
                    // The polled state is stored before sleeping, so the next pass can detect the
                    // first connected poll.
                    mMyWfdState = state;
                    Thread.sleep(mWfdCheckPeriod);
                }
            } catch (InterruptedException e) {
                // interrupted by onStop(): end the checker
            }
        };

    }

    public void activateSettings() {
        MLog.i("[ServerAllShareInteractionMgr] activateSettings");

        // A null stored set is treated as empty, so the settings package is added to a fresh set.
        Set<String> allowedPackageSet = mImsPreferences.getAllowedPackage();
        if (allowedPackageSet == null) {
            allowedPackageSet = new HashSet<String>();
        }

        if (allowedPackageSet.contains(PACKAGENAME_SETTINGS)) {
            MLog.d("[activateSettings] PACKAGENAME_SETTINGS exist allowed Package Set!!");
            mExistSettingsInAllowedPackageList = true;
        } else {
            MLog.e("[activateSettings] PACKAGENAME_SETTINGS not exist allowed Package Set!!");
            mExistSettingsInAllowedPackageList = false;
            // Only when the settings package is missing is the list saved and the student lock
            // re-applied with the updated allowed packages.
            allowedPackageSet.add(PACKAGENAME_SETTINGS);
            mImsPreferences.setAllowedPackage(allowedPackageSet);
            mLockMgr.lockStudentApplication(null, mImsPreferences.getAllowedPackage(), true);
        }
    }

    public void deActivateSettings() {

    }

    /**
     * Does nothing when the value is unchanged. Otherwise it stores the value and re-sends status
     * for each online student so clients see the new flag, and any failure is only printed.
     */
    void setIsProcessing(boolean value) {
        try {
            if (mIsProcessing != value) {
                MLog.d(TAG, "mIsProcessing : " + mIsProcessing + " -> " + value);
                mIsProcessing = value;
                ArrayList<ImsStudentInfo> studnets = mClassMgr.getServerCourseInfo().getStudentInfoList(false);
                if (studnets != null) {
                    for (ImsStudentInfo info : studnets) {
                        if (info.isOnline()) {
                            ImsCoreServerMgr.getInstance(mContext).getClassMgr().notifyStudentStatus(info);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Maps the platform Wi-Fi display state to the WFD_* states
    int getWFDStatus(int statusOfKitkat) {
        // Platform states 0 to 3 are used as indexes into the array below: for example, 2 gives
        // WFD_CONNECTED (4), 3 gives WFD_DISCONNECTING (1), and 5 or a negative value gives -1.
        if (0 <= statusOfKitkat && statusOfKitkat <= 3) {
            int[] mStatus2 = {WFD_DISCONNECTED, WFD_CONNECTING, WFD_CONNECTED,
                    WFD_DISCONNECTING};
            return mStatus2[statusOfKitkat];

        } else {
            return -1;
        }
    }

}
