/*
 * Server-side mediator that hands registration, lookup, event dispatch and start/stop calls to an
 * ImsServerApplicationMap, which it creates with itself as the callback. Address questions go to
 * the IImsNetServer passed to the constructor. It also builds per-instance sync ids from the local
 * MAC and a counter, and turns a colon-separated MAC into a fixed-length node-name prefix.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.core.server;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.IImsCoreApplication;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.ImsCoreApplicationMap;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetServer;
import com.sec.android.app.imsutils.MLog;

import java.util.List;
import java.util.StringTokenizer;

public class CoreAppMediator implements IServerCoreAppMediator {

	private Context mContext = null;
	private ImsCoreApplicationMap mManager = null;
	
	private IImsNetServer mImsNetServer = null;
	
	/**
	 * Counter behind createMultiDeviceContentSyncId; pre-incremented, so the first id ends in
	 * "_1", and reset to 0 if it overflows.
	 */
	private long mMultiDeviceContentSyncNo = 0;
	
	/**
	 * Two characters per MAC byte, one for each nibble, so six bytes give twelve characters.
	 */
	public static final int NODE_LEN = 12;
    /**
     * Number of colon-separated hex groups a MAC must have to be accepted.
     */
    public static final int MAC_TOKEN_LEN = 6; 
	
	public CoreAppMediator(Context context, IImsNetServer imsNetServer) {
		mContext = context;
		mImsNetServer = imsNetServer;
		mManager = new ImsServerApplicationMap(context, this);
	}
	
	@Override
    public int addCoreApplicationMgr(List<Integer> cmdList, IImsCoreApplication appMgr) {
		return mManager.addCoreApplicationMgr(cmdList, appMgr);
	}

	@Override
    public int addCoreApplicationMgr(int cmdBase, int cmdMax, IImsCoreApplication appMgr) {
		return mManager.addCoreApplicationMgr(cmdBase, cmdMax, appMgr);
	}

	@Override
    public boolean removeCoreApplicationMgr(IImsCoreApplication coreMgr) {
		return mManager.removeCoreApplicationMgr(coreMgr);
	}

	@Override
    public IImsCoreApplication getCoreApplicationMgr(int appId) {
		return mManager.getCoreApplicationMgr(appId);
	}

	@Override
    public List<IImsCoreApplication> getApplicationMgrList() {
		return mManager.getApplicationMgrList();
	}

	@Override
    public List<Integer> getAddedCoreApplicationMgrCommandList() {
		return mManager.getApplicationMgrCommandList();
	}

	@Override
    public void dispatchControlEvent(int cmd, byte[] data, String nameInfo) {
		mManager.handleEvent(cmd, data, nameInfo);
	}

	@Override
    public void startAllCoreApplications() {
		mManager.startAllCoreApplications();
	}
	
	@Override
    public void startedAllCoreApplications() {
		mManager.startedAllCoreApplications();
	}
	
	@Override
    public void stopAllCoreApplications() {
		mManager.stopAllCoreApplications();
	}

	@Override
	public String getLocalIPAddr() {
		return mImsNetServer.getLocalIpAddress();
	}
	
	@Override
	public IImsNetServer getImsNetServer() {
		return mImsNetServer;
	}
	
	/**
	 * Same scheme as on the client: "<local MAC>_<n>" with n counting up from 1. A failing MAC
	 * lookup is logged and returns null.
	 */
	@Override
	public String createMultiDeviceContentSyncId() {
		String syncId = null;

		try {
			String mac = mImsNetServer.getLocalMacAddress();
			mMultiDeviceContentSyncNo++;
			if(mMultiDeviceContentSyncNo < 0) {
				mMultiDeviceContentSyncNo = 0;
			}
			syncId = mac + "_" + String.valueOf(mMultiDeviceContentSyncNo);
		} catch(Exception ex) {
			MLog.e(ex);
		}
		
		return syncId;
	}
	
	@Override
    public String makePrefixNodeName(String mac) {
		String nodeName = null;
        try {
            if(mac != null && mac.length() != 0) {
                // StringTokenizer skips empty tokens, so "a::b" yields two tokens, not three. Such
                // input fails the six-token check rather than parsing a blank group.
                StringTokenizer st = new StringTokenizer(mac, ":");
                if(st.countTokens() == MAC_TOKEN_LEN) {
                    int[] intMac = new int[MAC_TOKEN_LEN];
                    int index = 0;
                    while(st.hasMoreTokens()) {
                        // Each group is parsed as hex. A non-hex group throws
                        // NumberFormatException, which is caught below and gives null.
                        intMac[index] = Integer.parseInt(st.nextToken(),16);
                        index++;
                    }
                    
                    // Character tables: high nibble maps into the first, low nibble into the second
                    String[] table = {"PLACEHOLDER_SEED","PLACEHOLDER_SALT"};
                    char[] node = new char[NODE_LEN];
                    index = 0;
                    for(int i = 0; i < intMac.length; i++) {
                        // The high nibble indexes table[0] and the low nibble table[1]. For a
                        // group "3f" (63) the characters are table[0].charAt(3) and
                        // table[1].charAt(15). Both indexes are masked to 0-15, so only the low
                        // eight bits of a parsed value are used.
                        node[index++] = table[0].charAt((intMac[i] >> 4) & 0x0f);
                        node[index++] = table[1].charAt(intMac[i] & 0x0f);
                    }
                    
                    if(node.length == NODE_LEN) {
                        nodeName = new String(node);
                    }
                } else {
                	MLog.e("makeNodeName - invalid mac address:" + mac);
                }
            } else {
            	MLog.e("makeNodeName - parameter mac address is null or empty");
            }
        } catch (Exception ex) {
            MLog.e(ex);
        }
		
		return nodeName;
	}
}
