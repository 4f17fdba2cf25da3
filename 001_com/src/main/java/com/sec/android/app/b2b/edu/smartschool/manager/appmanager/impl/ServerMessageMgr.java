/*
 * Relays chat-style messages between this server and its peers over TCP, and turns incoming
 * IMS_SEND_MESSAGE payloads into local broadcasts. onStart must run before any message is handled
 * or sent, because it sets mServerMgr, which every other path uses to reach the current course
 * info. onUpdate parses the raw bytes to JSON and passes them to update. update chooses between a
 * multi-device broadcast and the regular one from the course monitoring mode and the sender's IP.
 * sendMessagetoStudent maps LMS ids to the IPs of online students, while sendMessagetoTeacher
 * picks a single teacher IP according to the monitoring mode.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.ITeacherStudentStatusChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsServerNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.ServerCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsServerCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.ImsCommonManagerData.Cmd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerMessageMgr extends ServerCoreApplicationBase implements IServerMessageMgr, ITeacherStudentStatusChangedListener{
    private Context mContext;
    private ImsCoreServerMgr mServerMgr;

    public ServerMessageMgr(Context context) {
        super(context);
        mContext = null;
        mContext = context;
    }

    @Override
    public void onStart() {
        // This is the only assignment of mServerMgr; update and both send methods dereference it,
        // so they depend on onStart having been called first.
        mServerMgr = ImsCoreServerMgr.getInstance(mContext);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onUpdate(int cmd, byte[] data, String ipAddr) {
        // A null JSON result drops the message without any broadcast.
        JSONObject jObj = ImsJsonUtil.getJSONObject(data);
        if (jObj != null) {
            update(cmd, jObj,ipAddr);
        }
    }

    private void update(int cmd, JSONObject data, String ipAddr) {
        Log.d("ServerMessageMgr", "onUpdate3 - message receive / " + data.toString());
        ImsServerCourseInfo courseInfo = mServerMgr.getClassMgr().getServerCourseInfo();
        boolean isForMultiDevice = false;
        // Every other command is ignored by this manager.
        if (cmd == Cmd.IMS_SEND_MESSAGE) {
            Intent intent = new Intent();
            // With mode NONE, control falls straight through to the regular broadcast. With mode
            // FALSE, the sender must match the monitoring teacher's IP. With any other mode, it
            // must match the teacher main IP. A match sends RECEIVE_MESSAGE_MULTI and suppresses
            // the regular broadcast.
            if (courseInfo.getMonitoringMode() != ImsCoreUDM.SETTING.NONE) {
                if (courseInfo.getMonitoringMode() == ImsCoreUDM.SETTING.FALSE) {
                    if (ipAddr != null && courseInfo.getTeacherMonitoringInfo() != null && ipAddr.equals(courseInfo.getTeacherMonitoringInfo().getIPAddr())) {
                        isForMultiDevice = true;
                        intent.setAction("com.sec.android.app.b2b.edu.smartschool.common.message.RECEIVE_MESSAGE_MULTI");
                        intent.putExtra("JSONObject", data.toString());
                        mContext.sendBroadcast(intent);
                    }
                } else if (ipAddr != null && courseInfo.getTeacherMainIP() != null && ipAddr.equals(courseInfo.getTeacherMainIP())) {
                    isForMultiDevice = true;
                    intent.setAction("com.sec.android.app.b2b.edu.smartschool.common.message.RECEIVE_MESSAGE_MULTI");
                    intent.putExtra("JSONObject", data.toString());
                    mContext.sendBroadcast(intent);
                }
            }
            // The same Intent object is reused here, and this branch only runs when no
            // multi-device broadcast was sent. getJSONArray acts purely as a check: a payload like
            // {"messages":[...]} is broadcast as RECEIVE_MESSAGE, while {"text":"hi"} throws
            // JSONException and is only logged.
            if (!isForMultiDevice) {
                try {
                    data.getJSONArray("messages");
                    intent.setAction("com.sec.android.app.b2b.edu.smartschool.common.message.RECEIVE_MESSAGE");
                    intent.putExtra("JSONObject", data.toString());
                    mContext.sendBroadcast(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStudentOnline(String studenId, String studenIp) {
    }

    @Override
    public void onStudentOffline(String StudenId, String studenIp) {
    }

    @Override
    public void onTeacherOnline(String teacherId, String teacherIp, boolean isMonitoring) {
    }

    @Override
    public void onTeacherOffline(String teacherId, String teacherIp, boolean isMonitoring) {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onRemoveStudent(List<ImsStudentInfo> studentList) {
    }

    @Override
    public int sendMessagetoStudent(JSONObject jsonObj , ArrayList<String> ids) {
        Log.d("ServerMessageMgr", "sendMessagetoStudent");
        if(jsonObj != null ){
            ImsServerCourseInfo courseInfo = mServerMgr.getClassMgr().getServerCourseInfo();
            List<String> studentIdList = courseInfo.getOnlineStudentIdList();
            List<String> studentIpList = new ArrayList<String>();
            // This only logs a warning; with no online students, the send below still runs with an
            // empty IP list.
            if (studentIdList == null || (studentIdList != null && studentIdList.size() <= 0)) {
                Log.w("ServerMessageMgr", "sendMessagetoStudent / Online studentId List size is 0 OR null");
            }
            if (studentIdList != null) {
                // Requested ids are compared with each online student's LMS id, not the online id.
                // For example, ids ["s1"] and online student "A" with lmsId "s1" add A's IP.
                // Offline students and a null ids list contribute nothing.
                for (String studentId : studentIdList) {//all students online
                    String lmsId = courseInfo.getStudentInfo(studentId).getLmsId();
                    if (ids != null && ids.contains(lmsId)) {
                        String studentip = courseInfo.getStudentInfo(studentId).getIPAddr();
                        studentIpList.add(studentip);
                    }
                }
            }
            // The send happens even when no IP matched, and the method then returns 0 regardless
            // of delivery; only a null jsonObj yields 100000.
            new ImsServerNetworkUtil(mContext).sendDataTCPToNet(Cmd.IMS_SEND_MESSAGE, jsonObj, studentIpList);
        }else{
            return 100000;// default failure
        }
        return 0;
    }

    @Override
    public int sendMessagetoTeacher(JSONObject jsonObj){
        ImsServerCourseInfo courseInfo = mServerMgr.getClassMgr().getServerCourseInfo();
        List<String> teacherIp = new ArrayList<String>();
        // Mode FALSE targets the monitoring teacher, but only if one exists. Any mode other than
        // NONE targets the teacher main IP. A null course info or mode NONE leaves the list empty.
        if (courseInfo != null && courseInfo.getMonitoringMode() != ImsCoreUDM.SETTING.NONE) {
            if (courseInfo.getMonitoringMode() == ImsCoreUDM.SETTING.FALSE) {
                if (courseInfo.isTeacherMonitoringExist()) {
                    String teacherip = courseInfo.getTeacherMonitoringInfo().getIPAddr();
                    teacherIp.add(teacherip);
                }
            } else {
                String teacherip = courseInfo.getTeacherMainIP();
                teacherIp.add(teacherip);
            }
            // Nothing is sent when no target was found, yet the method still returns 0 in every
            // case.
            if (teacherIp.size() > 0) {
                new ImsServerNetworkUtil(mContext).sendDataTCPToNet(Cmd.IMS_SEND_MESSAGE, jsonObj, teacherIp);
            }
        }

        return 0;
    }
}
