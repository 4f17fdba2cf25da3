/*
 * Common send layer for the client and server helpers. Each send method builds an
 * ImsSendingNetworkMessage with ImsNetworkMessageFactory, choosing TCP or UDP and unicast to one
 * address, unicast to a list, or broadcast. It then hands the message to the IImsNetBase from
 * ImsNetMgr and returns that call's int result. JSONObject overloads first turn the object into
 * bytes with ImsJsonUtil.convertJsonCharterset and reuse the byte[] path, so both forms produce
 * the same message. Subclasses supply the addresses, and this class keeps no state besides the
 * manager reference.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.util;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsNetMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsNetworkMessageFactory;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsSendingNetworkMessage;
import com.sec.android.app.imsutils.MLog;

import java.util.List;

import org.json.JSONObject;

public class ImsNetworkUtil {
    /**
     * Obtained once from the ImsNetMgr singleton for the context; all sends and lookups go through
     * it.
     */
    private IImsNetBase mImsNetMgr = null;

    /**
     * Protected, so instances come only from subclasses or from this package.
     */
    protected ImsNetworkUtil(Context context) {
        mImsNetMgr = ImsNetMgr.getInstance(context);
    }

    /**
     * Single-address sends do not catch exceptions, so anything thrown by the factory or by
     * sendData reaches the caller.
     */
    public int sendDataTCPToNet(int cmdID, String address) {
        ImsSendingNetworkMessage sendMsg = ImsNetworkMessageFactory.getSendingNetworkMessageTCPUnicast(cmdID,
                address);
        return mImsNetMgr.sendData(sendMsg);
    }

    public int sendDataTCPToNet(int cmdID, byte[] data, String address) {
        ImsSendingNetworkMessage sendMsg = ImsNetworkMessageFactory.getSendingNetworkMessageTCPUnicast(cmdID, data,
                address);
        return mImsNetMgr.sendData(sendMsg);
    }

    public int sendDataTCPToNet(int cmdID, JSONObject obj, String address) {
        return sendDataTCPToNet(cmdID, ImsJsonUtil.convertJsonCharterset(obj), address);
    }

    public int sendDataTCPToNet(int cmdID, List<String> addressList) {
        // Starts at 1 so that, if building or sending the message throws, the exception is logged
        // and 1 is returned instead of propagating; the other List overloads follow the same rule.
        int result = 1;
        try {
            ImsSendingNetworkMessage sendMsg = ImsNetworkMessageFactory.getSendingNetworkMessageTCPUnicast(cmdID,
                    addressList);
            result =  mImsNetMgr.sendData(sendMsg);
        } catch(Exception e) {
            MLog.e(e);
        }

        return result;
    }

    public int sendDataTCPToNet(int cmdID, byte[] data, List<String> addressList) {
        int result = 1;

        try {
            ImsSendingNetworkMessage sendMsg = ImsNetworkMessageFactory.getSendingNetworkMessageTCPUnicast(cmdID, data, addressList);
            result = mImsNetMgr.sendData(sendMsg);
        } catch(Exception e) {
            MLog.e(e);
        }

        return result;
    }

    public int sendDataTCPToNet(int cmdID, JSONObject obj, List<String> addressList) {
        return sendDataTCPToNet(cmdID, ImsJsonUtil.convertJsonCharterset(obj), addressList);
    }

    /**
     * UDP single-address sends mirror the TCP ones, including letting exceptions reach the caller.
     */
    public int sendDataUDPToNet(int cmdID, String address) {
        ImsSendingNetworkMessage sendMsg = ImsNetworkMessageFactory.getSendingNetworkMessageUDPUnicast(cmdID, address);
        return mImsNetMgr.sendData(sendMsg);
    }

    public int sendDataUDPToNet(int cmdID, byte[] data, String address) {
        ImsSendingNetworkMessage sendMsg = ImsNetworkMessageFactory.getSendingNetworkMessageUDPUnicast(cmdID, data,
                address);
        return mImsNetMgr.sendData(sendMsg);
    }

    public int sendDataUDPToNet(int cmdID, JSONObject obj, String address) {
        return sendDataUDPToNet(cmdID, ImsJsonUtil.convertJsonCharterset(obj), address);
    }

    public int sendDataUDPToNet(int cmdID, byte[] data, List<String> addressList) {
        int result = 1;

        try {
            ImsSendingNetworkMessage sendMsg = ImsNetworkMessageFactory
                    .getSendingNetworkMessageUDPUnicast(cmdID, data, addressList);
            result = mImsNetMgr.sendData(sendMsg);
        } catch(Exception e) {
            MLog.e(e);
        }

        return result;
    }

    public int sendDataUDPToNet(int cmdID, List<String> addressList) {
        int result = 1;

        try {
            ImsSendingNetworkMessage sendMsg = ImsNetworkMessageFactory.getSendingNetworkMessageUDPUnicast(cmdID,
                    addressList);
            result = mImsNetMgr.sendData(sendMsg);
        } catch(Exception e) {
            MLog.e(e);
        }

        return result;
    }


    /**
     * Broadcast sends take no address; the factory builds the message without one.
     */
    public int sendDataUDPBroadcast(int cmdID, JSONObject obj) {
        ImsSendingNetworkMessage sendMsg = ImsNetworkMessageFactory
                .getSendingNetworkMessageUDPBroadcast(cmdID, ImsJsonUtil.convertJsonCharterset(obj));
        return mImsNetMgr.sendData(sendMsg);
    }

    public int sendDataUDPBroadcast(int cmdID) {
        ImsSendingNetworkMessage sendMsg = ImsNetworkMessageFactory.getSendingNetworkMessageUDPBroadcast(cmdID);
        return mImsNetMgr.sendData(sendMsg);
    }

    public int sendDataUDPBroadcast(int cmdID, byte[] data) {
        ImsSendingNetworkMessage sendMsg = ImsNetworkMessageFactory.getSendingNetworkMessageUDPBroadcast(cmdID, data);
        return mImsNetMgr.sendData(sendMsg);
    }

    public int sendDataTCPBroadcast(int cmdID, byte[] data) {
        ImsSendingNetworkMessage sendMsg = ImsNetworkMessageFactory.getSendingNetworkMessageTCPBroadcast(cmdID, data);
        return mImsNetMgr.sendData(sendMsg);
    }

    public int sendDataTCPBroadcast(int cmdID, JSONObject obj) {
        ImsSendingNetworkMessage sendMsg = ImsNetworkMessageFactory.getSendingNetworkMessageTCPBroadcast(cmdID,
                ImsJsonUtil.convertJsonCharterset(obj));
        return mImsNetMgr.sendData(sendMsg);
    }

    public int sendDataTCPBroadcast(int cmdID) {
        ImsSendingNetworkMessage sendMsg = ImsNetworkMessageFactory.getSendingNetworkMessageTCPBroadcast(cmdID);
        return mImsNetMgr.sendData(sendMsg);
    }

    /**
     * The lookup is passed to the network manager unchanged.
     */
    public String getRemoteMacAddress(String targetIP) {
        return mImsNetMgr.getRemoteMacAddress(targetIP);
    }

    /**
     * Multicast skips the message factory and passes the command and bytes straight to the
     * manager.
     */
    public int sendMcastData(int cmdID, byte[] data) {
        return mImsNetMgr.sendMcastData(cmdID, data);
    }
}
