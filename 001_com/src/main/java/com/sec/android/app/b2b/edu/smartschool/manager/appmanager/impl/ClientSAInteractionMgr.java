/*
 * Handles a stand-alone client's exchanges with a teacher device. It answers picture requests with
 * the local profile image, stores a course icon sent by the teacher, and passes a received license
 * key to a popup activity. onTeacherOnline records the teacher address and asks a non-monitoring
 * teacher for the course icon. onStarted sends a license-key request to that recorded address when
 * the local license is not valid. Incoming traffic enters through onUpdate, which routes
 * payload-free commands to update and handles payload-carrying responses itself.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl;

import android.content.Context;
import android.content.Intent;

import com.sec.android.app.b2b.edu.smartschool.classmode.license.LicenseManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.ITeacherStudentStatusChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsClientNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.ClientCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.ImsCommonManagerData.Cmd;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientSAInteractionMgr extends ClientCoreApplicationBase implements IClientSAInteractionMgr, ITeacherStudentStatusChangedListener {
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;
    /**
     * Set only in onTeacherOnline, so it stays null until a teacher has come online. onStarted
     * passes whatever it holds at that moment to requestLicenseKey.
     */
    private String mTeacherIP;
    private IClientClassMgr mClassMgr;
    private LicenseManager mLicenseMgr;

    public ClientSAInteractionMgr(Context context) {
        super(context);
        mContext = context;
        mClassMgr = ImsCoreClientMgr.getInstance(context).getClassMgr();
        mLicenseMgr = new LicenseManager(context);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStarted() {
        // A key is requested from the teacher only when the locally held license is not valid; a
        // valid license means nothing is sent.
        if (!mLicenseMgr.isValidLicense()) {
            requestLicenseKey(mTeacherIP);
        }
    }

    @Override
    public void onStop() {

    }

    /**
     * Handles commands that arrived without data; only IMS_SA_PICTURE_REQ is acted on and any
     * other command is ignored. It reads the profile image into memory and sends it as
     * IMS_SA_PICTURE_RES to the requesting address alone.
     */
    private void update(int cmd, String ipAddr) {
        switch (cmd) {
            case Cmd.IMS_SA_PICTURE_REQ:
                MLog.i(TAG, "onUpdate received IMS_SA_PICTURE_REQ");
                FileInputStream inputStream = null;
                String picFileName = ImsStandAloneData.getInstance(mContext).getProfileImageFilePath();
                File myFile = new File(picFileName);
                // When no profile image file exists, the requester gets no reply at all.
                if (myFile.exists()) {
                    // The buffer is sized to the whole file, so the entire image travels as one
                    // payload.
                    byte[] bytes = new byte[(int) myFile.length()];
                    try {
                        inputStream = new FileInputStream(myFile);
                        inputStream.read(bytes);
                        List<String> iplist = new ArrayList<>();
                        iplist.add(ipAddr);
                        ImsClientNetworkUtil netUtil = new ImsClientNetworkUtil(mContext);
                        netUtil.sendDataTCPToNet(Cmd.IMS_SA_PICTURE_RES, bytes, iplist);

                    } catch (Exception e) {
                        // Read or send failures are only logged, so the requester again receives
                        // nothing.
                        MLog.e(e);
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception e) {
                                MLog.e(e);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onUpdate(int cmd, byte[] data, String ipAddr) {

        MLog.i(TAG, "onUpdate cmd = " + cmd + " idAddr " + ipAddr);

        // A null payload marks a request rather than a response, so it goes to update; only
        // payload-carrying responses are handled below.
        if (data == null) {
            update(cmd, ipAddr);
            return;
        }
        switch (cmd) {
            case Cmd.IMS_SA_COURSE_ICON_RES:
                MLog.i(TAG, "onUpdate received IMS_SA_COURSE_ICON_RES size = " + data.length);
                // The icon is saved at the icon path of the last opened class, which replaces any
                // icon stored there before.
                String courseImageName = ImsStandAloneData.getInstance(mContext).getLastOpenedClassInfo().getIconFile().getAbsolutePath().toString();
                File f = new File(courseImageName);
                if (f.exists()) {
                    MLog.i(TAG, "deleted old file");
                    // The old file is removed first so the stored icon consists only of the newly
                    // received bytes.
                    f.delete();
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f);
                    fos.write(data);
                    MLog.i(TAG, "Icon receive success");
                } catch (Exception e) {
                    MLog.e(e);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                    }
                }
                break;
            case Cmd.IMS_SA_LICENSE_KEY_RES:
                MLog.i(TAG, "onUpdate received IMS_SA_LICENSE_KEY_RES");
                // launch licenseKey checker popup in the Activity
                JSONObject jobj = ImsJsonUtil.getJSONObject(data);
                // When the payload does not yield a JSON object, no popup is launched.
                if (jobj != null) {
                    // A missing or unreadable licenseKey field leaves an empty string, and the
                    // popup is still launched with it.
                    String licenseKey = "";
                    if (jobj.has("licenseKey")) {
                        try {
                            licenseKey = jobj.getString("licenseKey");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LICENSE_CHECK_POPUP");
                    // NEW_TASK is required to start an activity from a non-activity Context.
                    // SINGLE_TOP reuses an instance already on top instead of stacking another
                    // popup.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("licenseKey", licenseKey);
                    mContext.startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onStudentOnline(String studentId, String ipAddr) {

    }

    @Override
    public void onStudentOffline(String studentId, String ipAddr) {

    }

    @Override
    public void onTeacherOnline(String teacherId, String ipAddr, boolean isAD) {
        MLog.i(TAG, "onTeacherOnline teacherId = " + teacherId + " teacherIp = " + ipAddr + " isMonitoring = " + isAD);
        // The address is stored for both main and monitoring teachers, so a later license request
        // goes to whichever teacher came online last.
        mTeacherIP = ipAddr;
        // isAD true marks a monitoring teacher; only a main teacher is asked for the course icon.
        if (!isAD) {
            // get course icon if this is from main teacher
            MLog.i(TAG, "requestCourseIcon from Teacher - Main");
            requestCourseIcon(ipAddr);
        }
    }

    @Override
    public void onTeacherOffline(String teacherId, String ipAddr, boolean isAD) {

    }

    @Override
    public void onRemoveStudent(List<ImsStudentInfo> list) {

    }

    @Override
    public void requestCourseIcon(String ipAddr) {
        // Sends a payload-free IMS_SA_COURSE_ICON_REQ; the icon returns later as
        // IMS_SA_COURSE_ICON_RES through onUpdate.
        ImsClientNetworkUtil netUtil = new ImsClientNetworkUtil(mContext);
        netUtil.sendDataTCPToNet(Cmd.IMS_SA_COURSE_ICON_REQ, ipAddr);
    }

    @Override
    public void requestLicenseKey(String teacherIp) {
        // The reply arrives asynchronously as IMS_SA_LICENSE_KEY_RES through onUpdate, which then
        // opens the license popup.
        ImsClientNetworkUtil netUtil = new ImsClientNetworkUtil(mContext);
        netUtil.sendDataTCPToNet(Cmd.IMS_SA_LICENSE_KEY_REQ, teacherIp);
    }
}
