/*
 * Server-side sender that maps student IDs to IP addresses, and back, through the course info of
 * the IServerClassMgr, then sends TCP messages through the ImsNetworkUtil methods it inherits. An
 * exception during a single lookup yields an empty string. List lookups skip entries whose result
 * fails StringUtil.isNotNull. It also reports the IP addresses of the main and monitoring teachers
 * and of the online students in a group.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.util;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsTeacherInfo;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImsServerNetworkUtil extends ImsNetworkUtil {
    /**
     * Fetched once from the ImsCoreServerMgr singleton; course info is read from it afresh on each
     * lookup.
     */
    private IServerClassMgr mClassMgr = null;

    public ImsServerNetworkUtil(Context context) {
        super(context);
        mClassMgr = ImsCoreServerMgr.getInstance(context).getClassMgr();
    }

    public String getStudentIp(String targetID) {
        String ipAddr = "";
        // Any exception along this chain is logged and turns into "", so callers get a string, not
        // an exception.
        try {
            ipAddr = StringUtil
                    .replaceNull(mClassMgr.getServerCourseInfo().getStudentInfo(targetID).getIPAddr());
        } catch(Exception e) {
            MLog.e(e);
            ipAddr = "";
        }

        return ipAddr;
    }

    public List<String> getStudentIpList(List<String> studentIDList) {
        List<String> ipAddrList = new ArrayList<String>();
        try {
            // A null list throws here and is caught, giving an empty list. IDs whose address fails
            // isNotNull are dropped, so the result can be shorter than the input and need not line
            // up with it by index.
            for(String studentID : studentIDList) {
                String address = getStudentIp(studentID);
                if(StringUtil.isNotNull(address)) {
                    ipAddrList.add(address);
                }
            }

        } catch(Exception e) {
           MLog.e("",e);
        }

        return ipAddrList;
    }

    public String getStudentId(String ip) {
        String studentId = "";
        try{
            // Unlike getStudentIp, the value is returned as getStudentID gives it, without
            // replaceNull; only an exception leaves the "" default.
            studentId = mClassMgr.getServerCourseInfo().getStudentID(ip) ;
        } catch(Exception e){
            MLog.e("",e);
        }
        return studentId;
    }

    public List<String> getStudentIdList(List<String> ipList) {
        List<String> studentIdList = new ArrayList<String>();
        try{
            // Same filtering as getStudentIpList in the other direction: addresses without a
            // usable ID are dropped.
            for(String ipAddr:ipList){
                String studentId = getStudentId(ipAddr);
                if(StringUtil.isNotNull(studentId )){
                    studentIdList.add(studentId);
                }
            }

        } catch(Exception e){
            MLog.e("",e);
        }
        return studentIdList;
    }


    public List<String> getGroupStudentIpList(String groupID) {
        List<String> ipAddrList = new ArrayList<String>();
        try {
            List<ImsStudentInfo> studentList = mClassMgr.getServerCourseInfo().getGroupInfo(groupID)
                    .getGroupStudentList(true);
            for(ImsStudentInfo studentInfo : studentList) {
                // Only non-null, online students with an address passing isNotNull are kept; an
                // exception part-way returns the addresses collected before it.
                if(studentInfo != null && studentInfo.isOnline() && StringUtil.isNotNull(studentInfo.getIPAddr())) {
                    ipAddrList.add(studentInfo.getIPAddr());
                }
            }
        } catch(Exception e) {
            MLog.e(e);
        }

        return ipAddrList;
    }


    public String getTeacherMainIpAddr() {
        String mainTeacherIPAddr = "";
        try {
            ImsTeacherInfo teacherInfo = mClassMgr.getServerCourseInfo().getTeacherMainInfo();
            // With no main teacher recorded the result stays "".
            if(teacherInfo != null) {
                mainTeacherIPAddr = StringUtil.replaceNull(teacherInfo.getIPAddr());
            }
        } catch(Exception e) {
            MLog.e(e);
        }

        return mainTeacherIPAddr;
    }

    public String getTeacherMonitoringIpAddr() {
        String monitoringIPAddr = "";
        try {
            ImsTeacherInfo teacherInfo = mClassMgr.getServerCourseInfo().getTeacherMonitoringInfo();
            if(teacherInfo != null) {
                monitoringIPAddr = StringUtil.replaceNull(teacherInfo.getIPAddr());
            }
        } catch(Exception e) {
            MLog.e(e);
        }

        return monitoringIPAddr;
    }

    /**
     * If the address lookup fails, getStudentIp gives "" and the send proceeds with that address
     * instead of throwing here.
     */
    public int sendDataTCPToStudent(int cmdID, String targetID) {
        return sendDataTCPToNet(cmdID, getStudentIp(targetID));
    }

    public int sendDataTCPToStudent(int cmdID, byte[] data, String targetID) {
        return sendDataTCPToNet(cmdID, data, getStudentIp(targetID));
    }

    public int sendDataTCPToStudent(int cmdID, JSONObject obj, String targetID) {
        return sendDataTCPToNet(cmdID, obj, getStudentIp(targetID));
    }

    /**
     * Multi-student sends resolve the whole list first, then use the base List overloads, which
     * log exceptions and return 1.
     */
    public int sendDataTCPToStudents(int cmdID, byte[] data, List<String> studentID) {
        return sendDataTCPToNet(cmdID, data, getStudentIpList(studentID));
    }

    public int sendDataTCPToStudents(int cmdID, List<String> studentID) {
        return sendDataTCPToNet(cmdID, getStudentIpList(studentID));
    }

    public int sendDataTCPToStudents(int cmdID, JSONObject obj, List<String> studentID) {
        return sendDataTCPToNet(cmdID, obj, getStudentIpList(studentID));
    }


}
