/*
 * Rebroadcasts each incoming JSON message as a permission-protected intent with the JSON text as
 * the "JSONObject" extra. On a student device it always uses the plain receive action. On a
 * teacher device it compares SENDER_IP with the IP of the device being monitored; a match sends
 * the multi-device action instead. Which IP it checks depends on ImsProxy's monitoring mode.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.controller.ims;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.IExtCommunicationMessageListener;
import com.sec.android.app.b2b.edu.smartschool.lms.Manifest;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;

import org.json.JSONObject;

public class ImsExtMessageListener implements IExtCommunicationMessageListener{
    Context mContext = null;

    public ImsExtMessageListener(Context context) {
        mContext = context;
    }

    @Override
    public void onReceiveMessage(int mode, JSONObject data) {

        Log.d("ImsExtMessageListener", "message received");

        // 학생용일 경우
        if (LMSBasicInfo.isStudent()) {
            Intent messageIntent = new Intent("com.sec.android.app.b2b.edu.smartschool.common.message.RECEIVE_MESSAGE");
            messageIntent.putExtra("JSONObject", data.toString());
            mContext.sendBroadcast(messageIntent, Manifest.permission.SAMSUNGSCHOOL);
        } else {    // 교사용

            // SENDER_IP 를 획득
            String senderIp = data.optString("SENDER_IP");

            // 모니터링 중인 교사 기기에서 온 메시지인지 판단
            boolean isMultiDevice = false;
            // Mode 1 checks against the monitor teacher's IP and mode 2 against the teacher's IP;
            // mode 0 or any other value always gives the plain action.
            if (ImsProxy.getMonitoringMode() != 0) {
                if (ImsProxy.getMonitoringMode() == 1 &&
                        senderIp != null && ImsProxy.getMonitorTeacherInfo() != null &&
                        ImsProxy.getMonitorTeacherInfo().getIp() != null &&
                        senderIp.equals(ImsProxy.getMonitorTeacherInfo().getIp())) {
                    isMultiDevice = true;
                } else if (ImsProxy.getMonitoringMode() == 2 &&
                        senderIp != null && ImsProxy.getTeacherInfo() != null &&
                        ImsProxy.getTeacherInfo().getIp() != null &&
                        senderIp.equals(ImsProxy.getTeacherInfo().getIp())) {
                    isMultiDevice = true;
                }
            }

            Intent messageIntent = new Intent();

            if (isMultiDevice) {
                messageIntent.setAction("com.sec.android.app.b2b.edu.smartschool.common.message.RECEIVE_MESSAGE_MULTI");
            } else {
                messageIntent.setAction("com.sec.android.app.b2b.edu.smartschool.common.message.RECEIVE_MESSAGE");
            }

            messageIntent.putExtra("JSONObject", data.toString());
            mContext.sendBroadcast(messageIntent, Manifest.permission.SAMSUNGSCHOOL);
        }
    }
}
