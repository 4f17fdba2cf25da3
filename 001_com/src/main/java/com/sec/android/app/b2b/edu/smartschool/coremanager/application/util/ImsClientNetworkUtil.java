/*
 * Client-side sender that resolves its targets (the main teacher, a student, the group leader or
 * the logged-in members of its own group) through the IClientClassMgr. It then hands the message
 * to the TCP or UDP send methods inherited from ImsNetworkUtil. Each overload looks up the address
 * at call time, so it follows changes in the class manager's data, while the manager itself is
 * fetched once in the constructor.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.util;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;

import org.json.JSONObject;

public class ImsClientNetworkUtil extends ImsNetworkUtil {
    /**
     * Fetched from the ImsCoreClientMgr singleton for the given context when this object is built.
     */
    private IClientClassMgr classMgr = null;

    public ImsClientNetworkUtil(Context context) {
        super(context);
        classMgr = ImsCoreClientMgr.getInstance(context).getClassMgr();
    }

    public int sendDataTCPToTeacher(int cmd) {
        return sendDataTCPToNet(cmd, classMgr.getTeacherMainIpAddr());
    }

    public int sendDataTCPToTeacher(int cmd, byte[] data) {
        return sendDataTCPToNet(cmd, data, classMgr.getTeacherMainIpAddr());
    }

    /**
     * The JSON is turned into bytes with ImsJsonUtil.convertJsonCharterset and sent through the
     * byte[] overload, so the result code is the one the byte path returns.
     */
    public int dataSendTCPToTeacher(int cmd, JSONObject obj) {
        return sendDataTCPToTeacher(cmd, ImsJsonUtil.convertJsonCharterset(obj));
    }

    /**
     * The student address comes from the class manager by target ID; no lookup error is caught
     * here.
     */
    public int sendDataTCPToStudent(int cmd, String targetID) {
        return sendDataTCPToNet(cmd, classMgr.getStudentIpAddr(targetID));
    }

    public int sendDataTCPToStudent(int cmd, byte[] data, String targetID) {
        return sendDataTCPToNet(cmd, data, classMgr.getStudentIpAddr(targetID));
    }

    public int sendDataTCPToStudent(int cmd, JSONObject obj, String targetID) {
        return sendDataTCPToNet(cmd, obj, classMgr.getStudentIpAddr(targetID));
    }


    public int sendDataTCPToGroupLeader(int cmd) {
        return sendDataTCPToNet(cmd, classMgr.getGroupLeaderIpAddr());
    }

    public int sendDataTCPToGroupLeader(int cmd, byte[] data) {
        return sendDataTCPToNet(cmd, data, classMgr.getGroupLeaderIpAddr());
    }

    public int sendDataTCPToGroupLeader(int cmd, JSONObject obj) {
        return sendDataTCPToNet(cmd, obj, classMgr.getGroupLeaderIpAddr());
    }


    /**
     * These go through the List overloads of the base class, which log any exception and return 1
     * instead of throwing.
     */
    public int sendDataTCPToGroupMembers(int cmd) {
        return sendDataTCPToNet(cmd, classMgr.getMyGroupLoginMemberIpAddrList());
    }

    public int sendDataTCPToGroupMembers(int cmd, byte[] data) {
        return sendDataTCPToNet(cmd, data, classMgr.getMyGroupLoginMemberIpAddrList());
    }

    public int sendDataTCPToGroupMembers(int cmd, JSONObject obj) {
        return sendDataTCPToNet(cmd, obj, classMgr.getMyGroupLoginMemberIpAddrList());
    }

    /**
     * UDP counterparts of the TCP senders above. Their JSON overloads convert to bytes in this
     * class, while the TCP JSON overloads for student, leader and members leave that conversion to
     * the base class.
     */
    public int sendDataUDPToGroupLeader(int cmd) {
        return sendDataUDPToNet(cmd, classMgr.getGroupLeaderIpAddr());
    }

    public int sendDataUDPToGroupLeader(int cmd, byte[] data) {
        return sendDataUDPToNet(cmd, data, classMgr.getGroupLeaderIpAddr());
    }

    public int sendDataUDPToGroupLeader(int cmd, JSONObject obj) {
        return sendDataUDPToGroupLeader(cmd, ImsJsonUtil.convertJsonCharterset(obj));
    }

    public int sendDataUDPToGroupMembers(int cmd) {
        return sendDataUDPToNet(cmd, classMgr.getMyGroupLoginMemberIpAddrList());
    }

    public int sendDataUDPToGroupMembers(int cmd, byte[] data) {
        return sendDataUDPToNet(cmd, data, classMgr.getMyGroupLoginMemberIpAddrList());
    }

    public int sendDataUDPToGroupMembers(int cmd, JSONObject obj) {
        return sendDataUDPToGroupMembers(cmd, ImsJsonUtil.convertJsonCharterset(obj));
    }

    public int sendDataUDPToTeacher(int cmd) {
        return sendDataUDPToNet(cmd, classMgr.getTeacherMainIpAddr());
    }

    public int sendDataUDPToTeacher(int cmd, byte[] data) {
        return sendDataUDPToNet(cmd, data, classMgr.getTeacherMainIpAddr());
    }

    public int sendDataUDPToTeacher(int cmd, JSONObject obj) {
        return sendDataUDPToTeacher(cmd, ImsJsonUtil.convertJsonCharterset(obj));
    }

}
