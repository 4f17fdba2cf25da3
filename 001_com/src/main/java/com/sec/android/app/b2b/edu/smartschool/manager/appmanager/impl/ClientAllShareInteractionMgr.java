/*
 * Tracks this student device's screen-mirroring (WFD) connection and reports it to the teacher
 * over TCP. onStarted asks each known teacher for the casting state and builds a polling thread,
 * and the first IMS_ALLSHARE_CASTING_STATE_RES records the teacher IP and starts that thread.
 * Teacher start and stop requests launch casting activities, shorten the poll period to 200 ms and
 * arm a countdown. The thread reads the platform state on each period, sends changes back through
 * notifyWfdStateChange, and kills the settings process when a transitional state outlasts its
 * countdown. mMyWfdState, mWfdCheckPeriod and mTimeoutCounter are written both by onUpdate and by
 * the checker thread.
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
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsClientNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.ClientCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.ImsCommonManagerData.Cmd;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.core.deviceif.application.ApplicationControllerManager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientAllShareInteractionMgr extends ClientCoreApplicationBase implements IClientAllShareInteractionMgr, ITeacherStudentStatusChangedListener{

    private static final String PACKAGENAME_SETTINGS = "com.android.settings";

    /**
     * API level threshold: below it the code reads the "wlan.wfd.status" system property and uses
     * the older intents, and at or above it the code queries DisplayManager by reflection.
     */
    private static final int KITKAT = 19;
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;
    private static final String DISPLAY_SERVICE = "display";
    /**
     * Filled asynchronously by the group-info callback in getMacAddress, and set back to null by
     * the checker before each lookup.
     */
    private String mMyMacAddr;
    private String mTeacherMacAddr;
    WifiDisplayStatus mWifiDisplayStatus;
    private static DisplayManager mDisplayManager;
    private String mTeacherIp;
    /**
     * Last state sent to the teacher, one of the WFD_* constants; the checker compares fresh
     * readings against it.
     */
    private int mMyWfdState;
    /**
     * Milliseconds left before a connecting or disconnecting state counts as timed out;
     * Long.MIN_VALUE marks a timeout that has already been handled.
     */
    private long mTimeoutCounter = 0;

    /**
     * Gates whether a casting-state response may start the checker thread.
     */
    private boolean mIsUpgraded;

    //Please Refer to SystemProperties of WFD "wlan.wfd.status"
    public static final int WFD_DISABLE = 0;
    public static final int WFD_DISCONNECTING = 1;
    public static final int WFD_DISCONNECTED = 2;
    public static final int WFD_CONNECTING = 3;
    public static final int WFD_CONNECTED = 4;
    /**
     * Translates values of the "wlan.wfd.status" property into WFD_* states for older devices; a
     * value not in the map leaves the checker's state unchanged.
     */
    public static final HashMap<String, Integer> WFD_MAP = new HashMap<String, Integer>();
    
	private Context mContext;
    static{
    	WFD_MAP.put("", WFD_DISABLE);
    	WFD_MAP.put("disconnected", WFD_DISCONNECTED);
    	WFD_MAP.put("connected", WFD_CONNECTED);
    }

    private IClientClassMgr mClassMgr;

    private long mWfdCheckPeriod;
    private WfdStateChecker mWfdStateChecker;

    private final String TAG = getClass().getSimpleName();
    public ClientAllShareInteractionMgr(Context _context) {
		super(_context);
		mContext = _context;
        MLog.d(TAG, "AllShare : ClientAllShareInteractionMgr Called");
        // On older API levels, support is probed by reflection. A missing class means no WFD. A
        // class without the extra field counts as upgraded only on "eng" builds.
        if(SDK_VERSION < KITKAT) {
	        try{
	    		final String WFD_CLASS_NAME = "com.samsung.wfd.WfdManager";
	    		final String WFD_EXTRA_NAME = "EXTRA_DEVICE_ADDRESS";
	
	    		Class<?> mWfdClass = Class.forName(WFD_CLASS_NAME);
	    		mWfdClass.getField(WFD_EXTRA_NAME);
	    		mIsUpgraded = true;
	    		MLog.i(TAG, "This device is upgraded!");
	        }catch(ClassNotFoundException e){
	        	MLog.i(TAG, "This device doesn't support WFD!");
	    		mIsUpgraded = false;
	        }catch (NoSuchFieldException e) {
	        	MLog.i(TAG, "This devcie is not upgraded!");
	    		mIsUpgraded = Build.TYPE.equals("eng");
	    	}
        }else{
        	// mDisplayManager is static, so the instance built last supplies the manager used by
        	// every reflective status query.
        	mDisplayManager = (DisplayManager)mContext.getSystemService(DISPLAY_SERVICE);
        	mIsUpgraded = true;
        }

	}

	@Override
    public void onStart() {}

    @Override
    public void onStarted() {

		// The checker thread is created further down in this method, so this method must run
		// before onUpdate handles a casting-state response.
		mClassMgr = ImsCoreClientMgr.getInstance(mContext).getClassMgr();

        MLog.i(TAG, "AllShare : OnStart() Called");

		// The main and monitoring teachers are asked separately, and each reply comes back through
		// onUpdate as IMS_ALLSHARE_CASTING_STATE_RES.
		if(mClassMgr.getClientCourseInfo().isTeacherMainExist()) {
			String teacherIp = mClassMgr.getClientCourseInfo().getTeacherMainIP();
			ArrayList<String> ipAddrList = new ArrayList<String>();
			ipAddrList.add(teacherIp);

			ImsClientNetworkUtil networkUtil = new ImsClientNetworkUtil(mContext);
			networkUtil.sendDataTCPToNet(Cmd.IMS_ALLSHARE_CASTING_STATE_REQ, ipAddrList);
		}

		if(mClassMgr.getClientCourseInfo().isTeacherMonitoringExist()) {
	
			String teacherIp = mClassMgr.getClientCourseInfo().getTeacherMonitoringInfo().getIPAddr();
	    	
			ArrayList<String> ipAddrList = new ArrayList<String>();
			ipAddrList.add(teacherIp);
	
			ImsClientNetworkUtil networkUtil = new ImsClientNetworkUtil(mContext);
			networkUtil.sendDataTCPToNet(Cmd.IMS_ALLSHARE_CASTING_STATE_REQ, ipAddrList);
		}


        mMyWfdState = WFD_DISABLE;
        mTeacherIp = null;
        mMyMacAddr = null;
        // 2000 ms is the idle poll period; the start and stop requests drop it to 200 ms while a
        // transition is pending.
        mWfdCheckPeriod = 2000;
        mWfdStateChecker = new WfdStateChecker();

	}

    @Override
    public void onStop() {
		// Interrupting the checker ends it, because the InterruptedException thrown from its sleep
		// exits the loop.
		stopCasting();
		mWfdStateChecker.interrupt();
	}

    @Override
    public void onUpdate(int cmd, byte[] data, String ipAddr) {
    	JSONObject jObj = ImsJsonUtil.getJSONObject(data);
    	
    	switch(cmd){
    	
    	case Cmd.IMS_ALLSHARE_CASTING_START_REQ:
            try {
            	// If the payload lacks "macAddr", the previous teacher address is kept.
            	mTeacherMacAddr = jObj.getString("macAddr");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        	MLog.d(TAG, "AllShare : IMS_ALLSHARE_CASTING_START_REQ received : macAddr : " + mTeacherMacAddr );
        	// Casting starts only from DISCONNECTED. A countdown of 20000 ms at a 200 ms period
        	// allows 100 polls before the timeout path runs.
        	if(mMyWfdState == WFD_DISCONNECTED){
        		mWfdCheckPeriod = 200;
        		mMyWfdState = WFD_CONNECTING;
        		notifyWfdStateChange(mMyWfdState, mTeacherMacAddr);
        		mTimeoutCounter = 20000;
        		startCasting( mTeacherMacAddr );
        	}
    		break;
    	
    	case Cmd.IMS_ALLSHARE_CASTING_STOP_REQ:
        	MLog.d(TAG, "AllShare : IMS_ALLSHARE_CASTING_STOP_REQ received");

        	// From CONNECTED, a 5000 ms countdown at 200 ms gives 25 polls. In any other state the
        	// current state is simply re-sent so the teacher stays in sync.
        	if(mMyWfdState == WFD_CONNECTED){
        		mWfdCheckPeriod = 200;
        		mMyWfdState = WFD_DISCONNECTING;
        		notifyWfdStateChange(mMyWfdState, mTeacherMacAddr);
        		mTimeoutCounter = 5000;
        		stopCasting();
        	}else{
        		notifyWfdStateChange(mMyWfdState, mTeacherMacAddr);
        	}
    		break;

    	case Cmd.IMS_ALLSHARE_CASTING_STATE_RES:
        	MLog.d(TAG, "AllShare : IMS_ALLSHARE_CASTING_STATE_RES received");
    		// Thread.start may be called only once per thread object, and the null check limits it
    		// to the first response after onStarted. Later responses from other teachers are
    		// ignored.
    		if(mTeacherIp == null && mIsUpgraded ){
    			mTeacherIp = ipAddr;
    			mWfdStateChecker.start();
    		}
    		break;

    	default:
    		break;
    	}
	}

	@Override
	public void onTeacherOnline(String teacherId, String teacherIp, boolean isSlave) {
    	MLog.d(TAG, "AllShare : onTeacherOnline called");
		ArrayList<String> ipAddrList = new ArrayList<String>();
		ipAddrList.add(teacherIp);
		ImsClientNetworkUtil networkUtil = new ImsClientNetworkUtil(mContext);
		// A teacher coming online gets the same casting-state request that onStarted sends.
		networkUtil.sendDataTCPToNet(Cmd.IMS_ALLSHARE_CASTING_STATE_REQ, ipAddrList);
	}

	@Override public void onTeacherOffline(String teacherId, String teacherIp, boolean isSlave){}
	@Override public void onStudentOnline(String stdId, String stdIp){}
    @Override public void onStudentOffline(String stdId, String stdIp){}

    /**
     * Older devices open a WFD network picker with the teacher's device address. Newer devices use
     * a generic cast-start action, and macAddr is not used.
     */
    private void startCasting(String macAddr) {
        MLog.i("ClientAllShare startCasting start ");

    		Intent intent = new Intent();
        if( SDK_VERSION < KITKAT ){
    		intent.setAction("com.samsung.wfd.PICK_WFD_NETWORK");
    		if(macAddr!=null){
    			intent.putExtra("device_address", macAddr);
    		}
    	} else {
    		intent.setAction("com.sec.android.allshare.intent.action.CAST_START");
    	}

		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

    private void returnToSamsungSchool(){
    	// Kills the settings package process; the checker calls this when a transition times out.
    	ApplicationControllerManager.getInstance(mContext).getApplicationLockManager("AppLockController").killProcess(PACKAGENAME_SETTINGS);
    }

    /**
     * Decides whether mirroring is connected, then asks Wi-Fi P2P for group info. Its callback
     * stores the address of the last client in the group, so mMyMacAddr is set some time after
     * this method returns.
     */
    private void getMacAddress(){
    	boolean isConnected;
    	if( SDK_VERSION < KITKAT ) {
    		isConnected = SystemProperties.get("wlan.wfd.status").equals("connected");
    	} else {
            try {
    			mWifiDisplayStatus = (WifiDisplayStatus)(DisplayManager.class.getMethod("getWifiDisplayStatus").invoke(mDisplayManager));
    		} catch (IllegalArgumentException e) {
    			e.printStackTrace();
    		} catch (IllegalAccessException e) {
    			e.printStackTrace();
    		} catch (InvocationTargetException e) {
    			e.printStackTrace();
    		} catch (NoSuchMethodException e) {
    			e.printStackTrace();
    		}
            // This reads mWifiDisplayStatus even when the reflective call above failed, in which
            // case it holds the last successful result.
            isConnected = mWifiDisplayStatus.getActiveDisplayState() == WifiDisplayStatus.DISPLAY_STATE_CONNECTED;
    	}

        //To get MAC Address
		if(isConnected) {
	    	WifiP2pManager mWifiP2pManager;
	    	WifiP2pManager.Channel channel;
			mWifiP2pManager = (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);
			channel = mWifiP2pManager.initialize(mContext, mContext.getMainLooper(), null);
			
			mWifiP2pManager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
	            @Override
	            public void onGroupInfoAvailable(WifiP2pGroup group) {
	            	Collection<WifiP2pDevice> con = group.getClientList();
	            	for (WifiP2pDevice c : con) {
	            		mMyMacAddr = c.deviceAddress;
	            		MLog.i(TAG, "Device Name - " + c.deviceName + " Address - " + c.deviceAddress + " Status " + c.status
	    						+ " Primary - " + c.primaryDeviceType + " Secondary - " + c.secondaryDeviceType);
	            	}
	            }
	        });
		}
    }
	/**
	 * Older devices always send the stop intent. Newer ones send it only if the last status read
	 * shows a connected display, so no intent goes out while mWifiDisplayStatus is still null.
	 */
	private void stopCasting(){
		if( SDK_VERSION < KITKAT ) {
	        Intent intent = new Intent();
	    	intent.setAction("com.sec.android.allshare.intent.action.CAST_STOP");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    mContext.startActivity(intent);
		}else {
        	boolean isConnected = false;
        	
            if(mWifiDisplayStatus!=null){
		    	isConnected = mWifiDisplayStatus.getActiveDisplayState() == WifiDisplayStatus.DISPLAY_STATE_CONNECTED;
            }
            
            if(isConnected){
		        Intent intent = new Intent();
		    	intent.setAction("com.sec.android.allshare.intent.action.CAST_STOP");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    mContext.startActivity(intent);
            }

	    }
	}

	/**
	 * Sends the state as an integer to mTeacherIp alone, and adds "macAddr" only when it is
	 * non-null.
	 */
	private void notifyWfdStateChange(int state, String macAddr){
        JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("state", state);
			if(macAddr!=null){
				jsonObj.put("macAddr", macAddr);
			}
	    	ArrayList<String> list = new ArrayList<String>();
	    	list.add(mTeacherIp);
			new ImsClientNetworkUtil(mContext).sendDataTCPToNet(Cmd.IMS_ALLSHARE_CASTING_STATE_RES, jsonObj, list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
    
    /**
     * A reading differs from mMyWfdState, yet a pending transition still holds it back. For
     * example, with mMyWfdState CONNECTING and a reading of DISCONNECTED, this returns false, so
     * the teacher keeps seeing CONNECTING until the connection is made or the countdown expires.
     */
    private boolean isChangedState(int state){
        return (state != mMyWfdState &&
        		!(state == WFD_DISCONNECTED && mMyWfdState == WFD_CONNECTING) &&
        		!(state == WFD_CONNECTED && mMyWfdState == WFD_DISCONNECTING));
    }

    // Maps the active wifi display state (0..3) to the WFD_* states
    int getWFDStatus(int activeDisplayState){
    	// Indexes a fixed table; for example, 2 maps to WFD_CONNECTED. Values outside 0..3 give
    	// -1, which never equals a WFD_* state and is therefore reported as a change.
    	if(activeDisplayState>=0 &&
    			activeDisplayState<=3){
    		int[] arr = {WFD_DISCONNECTED, WFD_CONNECTING, WFD_CONNECTED, WFD_DISCONNECTING};
    		return arr[activeDisplayState];
    	}
    	return -1;
    }
    
    /**
     * Polling loop that runs until interrupted, and reads the platform state only once a teacher
     * IP has been recorded.
     */
    class WfdStateChecker extends Thread{
    	@Override
    	public void run(){
    		try {
    	    	while(true){
    	    		if(mTeacherIp != null){
                        MLog.d(TAG, "AllShare : WfdStateChecker started");
                        int state;

        	        	//To check WFD connection
                    	if( SDK_VERSION < KITKAT ) {
                    		Integer mapped = WFD_MAP.get(SystemProperties.get("wlan.wfd.status", ""));
                    		state = (mapped != null) ? mapped : mMyWfdState;
                    	} else {
                            try {
                    			mWifiDisplayStatus = (WifiDisplayStatus)(DisplayManager.class.getMethod("getWifiDisplayStatus").invoke(mDisplayManager));
                    		} catch (IllegalArgumentException e) {
                    			e.printStackTrace();
                    		} catch (IllegalAccessException e) {
                    			e.printStackTrace();
                    		} catch (InvocationTargetException e) {
                    			e.printStackTrace();
                    		} catch (NoSuchMethodException e) {
                    			e.printStackTrace();
                    		}
                    		state = getWFDStatus(mWifiDisplayStatus.getActiveDisplayState());
                    	}
                    	
                    	MLog.d(TAG, "WFD State : " + state);
        	        	// get Mac address when wfd is connected. 
        	        	if( (state == WFD_CONNECTED)  && (mMyWfdState != WFD_CONNECTED) ){
        	        		// To get MAC address
        	        		mMyMacAddr = null;
        	        		getMacAddress();
        	        		
    		                if( SDK_VERSION >= 19 ){
    		                	Thread.sleep(1000);
    		                	//to prevent opening wfd dialog due to auto disconnection after setting screen mirroring.
    		                	Intent intent = new Intent("android.intent.action.DETACH_WIFIDISPLAY_SETTINGS");
    		                	mContext.sendBroadcast(intent);
    		                }
        	        	}

                        //To check validation of MAC address
                        if(mMyMacAddr != null && mTeacherMacAddr != null && !mTeacherMacAddr.equals(mMyMacAddr)){
	                    	MLog.e("Mac Address doesn't match!");
	                    }

        	        	//Broadcast current state
    	        		if(isChangedState(state)){
    	        			mTimeoutCounter = 0;
    	        			notifyWfdStateChange(state, mMyMacAddr);
    	        			mMyWfdState = state;
    	        			mWfdCheckPeriod = 2000;
    	        		}
    	        		
    	        		// Each poll subtracts the period, so 20000 ms at 200 ms reaches 0 after
    	        		// 100 polls. The next poll then reports the fresh reading, adopts it and
    	        		// stores Long.MIN_VALUE. If that reading is still transitional and
    	        		// unchanged, the condition stays false and the timeout is not repeated.
    	        		if(mMyWfdState == WFD_CONNECTING || mMyWfdState == WFD_DISCONNECTING){
    	        			if(mTimeoutCounter>0){
    	    	        		mTimeoutCounter -= mWfdCheckPeriod;
    	        			}else if(mTimeoutCounter != Long.MIN_VALUE || state != mMyWfdState){
    	        				//TimeOut Case
    	        				returnToSamsungSchool();
	    	        			notifyWfdStateChange(state,mMyMacAddr);
        	        			mMyWfdState = state;
        	        			mTimeoutCounter = Long.MIN_VALUE;
        	        			mWfdCheckPeriod = 2000;
    	        			}
    	        			
    	        		}

    	        		// Sleeps for whatever period the last branch chose, either 200 ms or 2000
    	        		// ms.
    	        		Thread.sleep(mWfdCheckPeriod);
    	    		}
    	    	}
    		} catch (InterruptedException e) {
    			// interruption ends the checker thread
    		}
    	}
    }

	@Override
	public void onRemoveStudent(List<ImsStudentInfo> studentList) {
	}
}
