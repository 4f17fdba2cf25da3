/*
 * Relays LessonManager events to ExtCommunicationManager, packing each relayed event into a
 * JSONObject sent to the communication service under a fixed numeric code. The constructor
 * registers the object as both info and status listener on the LessonManager singleton and can
 * report a STOPPED status straight away. Only lesson status, student list, single student and
 * module changes are relayed; the other callbacks do nothing. On ERROR or STOPPED the object
 * unregisters itself, then reports the status from a background thread once the lesson manager has
 * finished stopping.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.imsutils.MLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class LessonExtMessanger implements ILessonStatusListener,
        ILessonInfoChangedListener {

    private Context mContext = null;
    private LessonManager mLessonManager = null;

    public LessonExtMessanger(Context context) {
        this(context, false);
    }

    /**
     * When stopNofy is true, a STOPPED status with extra 0 is sent right after registering, before
     * any real status event arrives.
     */
    public LessonExtMessanger(Context context, boolean stopNofy) {
        mContext = context;
        mLessonManager = LessonManager.getInstance(mContext);
        mLessonManager.registerILessonInfoChangedListener(this);
        mLessonManager.registerILessonStatusListener(this);
        if (stopNofy) {
            notifyLessonStatus(LessonUDM.LESSON_STATUS.STOPPED, 0);
        }
    }

    /**
     * Only the status is written, under COURSE_STATUS, and extra is not included; if put fails,
     * nothing is sent.
     */
    private void notifyLessonStatus(LessonUDM.LESSON_STATUS status, int extra) {
        ExtCommunicationManager eCommuMgr = ExtCommunicationManager.getExtCommunicationManager(mContext);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("COURSE_STATUS", status);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        eCommuMgr.sendMessageToCommunicationService(24579, jsonObject);
    }

    @Override
    public void onLessonStatusChanged(final LessonUDM.LESSON_STATUS status, final int extra) {
        // Terminal statuses unregister first so no further events arrive, then move the report to
        // a thread because it has to wait for the stop to finish.
        if (status == LessonUDM.LESSON_STATUS.ERROR || status == LessonUDM.LESSON_STATUS.STOPPED) {
            mLessonManager.unregisterILessonInfoChangedListener(this);
            mLessonManager.unregisterILessonStatusListener(this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Background priority keeps the polling loop from competing with foreground
                    // work.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    // Polls every 200 ms with no upper limit, so the report goes out only after
                    // isLessonStopProgress() returns false.
                    final int SLEEP = 200;
                    // Wait until the lesson has finished stopping before reporting the status
                    while (mLessonManager.isLessonStopProgress()) {
                        try {
                            Thread.sleep(SLEEP);
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                    }
                    try {
                        notifyLessonStatus(status, extra);

                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }
            }).start();
        } else {
            // Non-terminal statuses are sent at once on the calling thread.
            notifyLessonStatus(status, extra);
        }

    }

    @Override
    public void onChangeStudentList(ImsStudentInfo.STATUS status) {
        ExtCommunicationManager eCommuMgr = ExtCommunicationManager.getExtCommunicationManager(mContext);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("STATUS", status);
        } catch (JSONException e) {
            // On a JSON error the message is still sent with a null payload, whereas
            // notifyLessonStatus skips sending.
            jsonObject = null;
            e.printStackTrace();
        }
        eCommuMgr.sendMessageToCommunicationService(24577, jsonObject);
    }

    @Override
    public void onChangeStudent(String studentId, ImsStudentInfo studentInfo, ImsStudentInfo.STATUS status) {
        ExtCommunicationManager eCommuMgr = ExtCommunicationManager.getExtCommunicationManager(mContext);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("STUDENT_ID", studentId);
            // The student's own JSON is nested, and the status goes out as its numeric id; a null
            // studentInfo or status throws NullPointerException, which the JSONException catch
            // does not cover.
            jsonObject.put("STUDENT_INFO", studentInfo.getStudentJSONObj());
            jsonObject.put("STUDENT_STATUS", status.getId());
        } catch (JSONException e) {
            jsonObject = null;
            e.printStackTrace();
        }
        eCommuMgr.sendMessageToCommunicationService(24576, jsonObject);
    }

    /**
     * Content, group and removal changes are not relayed.
     */
    @Override
    public void onChangeContentList() {
    }

    @Override
    public void onChangeContent(String contentId, ImsContentInfo info) {
    }

    @Override
    public void onChangeGroupList() {
    }

    @Override
    public void onChangeModule(String moduleId, String moduleName) {
        ExtCommunicationManager eCommuMgr = ExtCommunicationManager.getExtCommunicationManager(mContext);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MODULE_ID", moduleId);
            jsonObject.put("MODULE_NAME", moduleName);
        } catch (JSONException e) {
            jsonObject = null;
            e.printStackTrace();
        }
        // Sent under code 24580 with MODULE_ID and MODULE_NAME, or with a null payload if either
        // put failed.
        eCommuMgr.sendMessageToCommunicationService(24580, jsonObject);
    }

    @Override
    public void onChangeContentList(String moduleId, String moduleName, List<ImsContentInfo> moduleContentList) {
    }

    @Override
    public void onRemoveStudents(List<ImsStudentInfo> studentList) {
    }
}
