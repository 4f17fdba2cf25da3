/*
 * Reacts to course messages from the external communication service and keeps the current running
 * module in LMSBasicInfo up to date. Each message is checked for one key group in a fixed order:
 * IS_DURING_COURSE, then COURSE_STATUS, then MODULE_ID with MODULE_NAME. Only the first group
 * found is handled. The result is passed on as empty messages to the instance handler and, when it
 * is set, to a static course handler that every instance shares.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.controller.ims;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.IExtCommunicationMessageListener;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ImsCourseInfoListener implements IExtCommunicationMessageListener {
    private         Context mContext    = null;
    private Handler mHandler;
    /**
     * Static, so setCourseHandler on any instance replaces the handler for all instances.
     */
    private static  Handler  mCourseHandler    = null;

    public  ImsCourseInfoListener() {
    }

    /**
     * mHandler must be set through this constructor before a STOPPED or module message arrives,
     * because those branches use it without a null check.
     */
    public  ImsCourseInfoListener(Context context, Handler handler) {
        mContext    = context;
        mHandler = handler;
    }

    public  void    setCourseHandler(Handler handler) {
        mCourseHandler    = handler;
    }

    @Override
    public void onReceiveMessage(int mode, JSONObject imsResp) {
        try {
            if (imsResp == null) {
                Log.e("MYMY","onReceiveMessage imsResp == null");
                Log.d("ImsCourseInfoListener", "imsResp == null");
            } else {
                Log.e("MYMY", "onReceiveMessage imsResp = " + imsResp.toString());
                // This key wins even when the same message also carries COURSE_STATUS or module
                // fields.
                if (imsResp.has("IS_DURING_COURSE")) {
                    Log.d("ImsCourseInfoListener", "imsResp == IS_DURING_COURSE");
                    ExtCommunicationManager.getExtCommunicationManager(mContext).sendMessageToCommunicationService(ExtCommunicationUDM.CMD.REQUEST_MEMBER_LIST);
                } else if (imsResp.has("COURSE_STATUS")) {
                    String courseStatus = imsResp.getString("COURSE_STATUS");
                    // Any status other than STOPPED or STARTED is ignored.
                    if ("STOPPED".equals(courseStatus)) {
                        Log.d("ImsCourseInfoListener", "imsResp == COURSE_STATUS/STOPPED");
                        mHandler.sendEmptyMessage(ImsProxy.COURSE_NOTIFY_STOP);
                        // The current module id and name are cleared only when a course handler
                        // exists; the proxy reset below always runs.
                        if (mCourseHandler != null) {
                            mCourseHandler.sendEmptyMessage(ImsProxy.COURSE_NOTIFY_STOP);
                            LMSBasicInfo.setCurRunningModuleId(-1);
                            LMSBasicInfo.setCurRunningModuleName("");
                        }
                        ImsProxy.imsInfoReset();
                    } else if ("STARTED".equals(courseStatus)) {
                        Log.d("ImsCourseInfoListener", "imsResp == COURSE_STATUS/STARTED");
                        ImsProxy.setIsDuringCourse(true);
                        // Copies the start module saved by an earlier module message into the
                        // current module, so STARTED relies on that message having come first.
                        LMSBasicInfo.setCurRunningModuleId(LMSBasicInfo.getCurRunningStartModuleId());
                        LMSBasicInfo.setCurRunningModuleName(LMSBasicInfo.getCurRunningStartModuleName());
                        ExtCommunicationManager.getExtCommunicationManager(mContext).sendMessageToCommunicationService(ExtCommunicationUDM.CMD.REQUEST_MEMBER_LIST);
                    }
                } else if (imsResp.has("MODULE_ID") && imsResp.has("MODULE_NAME")) {
                    Log.d("ImsCourseInfoListener", "imsResp == MODULE_ID && MODULE_NAME");
                    // Update MODULE Info
                    LMSBasicInfo.setCurRunningStartModuleId(imsResp.getInt("MODULE_ID"));
                    LMSBasicInfo.setCurRunningStartModuleName(imsResp.getString("MODULE_NAME"));
                    LMSBasicInfo.setCurRunningModuleId(imsResp.getInt("MODULE_ID"));
                    LMSBasicInfo.setCurRunningModuleName(imsResp.getString("MODULE_NAME"));
                    mHandler.sendEmptyMessage(ImsProxy.COURSE_UPDATE_MODULE_INFO);
                    if (mCourseHandler != null) {
                        mCourseHandler.sendEmptyMessage(ImsProxy.COURSE_UPDATE_MODULE_INFO);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
