/*
 * Relays JSON messages between this student client and the teacher. Incoming IMS_SEND_MESSAGE
 * payloads arrive through onUpdate and are rebroadcast as an intent whose "JSONObject" extra
 * carries the JSON text. Outgoing messages go by TCP to the main and monitoring teacher addresses
 * in one call. onStart must run before sendMessageToTeacher, because it fetches the core client
 * manager that supplies those addresses.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.ITeacherStudentStatusChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsClientNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.ClientCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.ImsCommonManagerData.Cmd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClientMessageMgr extends ClientCoreApplicationBase implements
        IClientMessageMgr, ITeacherStudentStatusChangedListener {

    // =============================================================================================
    // Variables
    // =============================================================================================

    // Context
    private Context mContext;
    private ImsCoreClientMgr mCoreClientMgr;
    private final String TAG = "MessageMgr";

    // =============================================================================================
    // Constructor
    // =============================================================================================

    public ClientMessageMgr(Context context) {
        super(context);
        mContext = context;
    }

    // =============================================================================================
    // Override from ClientCoreApplicationBase
    // =============================================================================================

    @Override
    public void onStart() {
        // The application context is used so the core manager holds no reference to a
        // shorter-lived context.
        mCoreClientMgr = ImsCoreClientMgr.getInstance(mContext.getApplicationContext());
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onUpdate(int cmd, byte[] data, String ipAddr) {
        JSONObject jObj = ImsJsonUtil.getJSONObject(data);
        // Payloads that do not parse as JSON are dropped without any broadcast.
        if (jObj != null)
            update(cmd, jObj, ipAddr);
    }

    private void update(int cmd, JSONObject data, String ipAddr) {

        Log.d("ClientMessageMgr", "onUpdate3 - message receive /" + cmd + "/ " + data.toString());

        // Every other command is ignored.
        if (cmd == Cmd.IMS_SEND_MESSAGE) {

            Intent intent = new Intent(
                    "com.sec.android.app.b2b.edu.smartschool.common.message.RECEIVE_MESSAGE");
            // The JSON travels as text because an intent extra cannot carry a JSONObject directly.
            intent.putExtra("JSONObject", data.toString());
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void onStarted() {
    }

    // =============================================================================================
    // Override from IClientMessageMgr
    // =============================================================================================

    @Override
    public String getMessageString() {
        // Always returns the same fixed string.
        return "IMS client test string";
    }

    @Override
    public int sendMessageToTeacher(JSONObject jsonObj) {
        Log.d("ClientMessageMgr", "sendMessageToTeacher");

        // Both teacher addresses are added without any check, so a single send targets the main
        // and the monitoring teacher.
        List<String> teacherIp = new ArrayList<String>();
        teacherIp.add(mCoreClientMgr.getTeacherMainIPAddr());
        teacherIp.add(mCoreClientMgr.getTeacherMonitoringIPAddr());

        ImsClientNetworkUtil ntUtil = new ImsClientNetworkUtil(mContext);

        ntUtil.sendDataTCPToNet(Cmd.IMS_SEND_MESSAGE, jsonObj, teacherIp);

        // Returns 0 on every call, whatever happens in the send.
        return 0;
    }

    // =========================================================================================
    // Override from ITeacherStudentStatusChangedListener
    // =========================================================================================

    @Override
    public void onStudentOnline(String studentId, String studentIp) {
    }

    @Override
    public void onStudentOffline(String studentId, String studentIp) {
    }

    @Override
    public void onTeacherOnline(String teacherId, String teacherIp, boolean isSlave) {
    }

    @Override
    public void onTeacherOffline(String teacherId, String teacherIp, boolean isSlave) {
    }

    @Override
    public void onRemoveStudent(List<ImsStudentInfo> studentList) {
    }
}
