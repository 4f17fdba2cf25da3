/*
 * Drives a student device through one quiz or poll session. Commands arrive through onUpdate and
 * go to one of two update methods, chosen by whether they carry a payload; those methods move the
 * shared state field and then either launch the quiz screen or broadcast to it. The quiz screen
 * reports back through the broadcast receiver, which forwards download, failure and answer events
 * to the teachers over TCP and moves the same state. The receiver only hears these events after
 * onStart registers it, and onStop unregisters it and resets the state. The isSubmitted flag makes
 * a repeated finish command show the result only once.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsClientNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.ClientCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.ImsCommonManagerData.Cmd;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentQuizPollManager extends ClientCoreApplicationBase {

    private static final String TAG = "StudentQuizPollManager";

    /**
     * Actions the quiz screen broadcasts back to this manager; they are only heard between onStart
     * and onStop.
     */
    private static final String QUIZ_ACTION_DOWNLOADED = "com.sec.android.app.b2b.edu.smartschool.quiz.DOWNLOADED";
    private static final String QUIZ_ACTION_DOWNLOAD_FAILED = "com.sec.android.app.b2b.edu.smartschool.quiz.DOWNLOAD_FAILED";
    private static final String QUIZ_ACTION_SUBMIT = "com.sec.android.app.b2b.edu.smartschool.quiz.SUBMIT";
    private static final String QUIZ_ACTION_CLOSE = "com.sec.android.app.b2b.edu.smartschool.quiz.CLOSE";
    /**
     * Actions this manager broadcasts with the received JSON body attached under "jsonObject".
     */
    public static final String INTENT_SEND_SUBMITTED_COUNT = "com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.SEND_SUBMITTED_COUNT";
    public static final String INTENT_FINISH_QUIZ = "com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.FINISH_QUIZ";

    private Context mContext;
    /**
     * A single state shared by the receiver and both update methods; most transitions check it
     * first, so commands that arrive out of order are ignored.
     */
    private StudentQuizState state = StudentQuizState.NOT_STARTED;
    private IClientClassMgr mClassMgr;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("StudentQuizPollManager", "onReceive arg1:" + intent);

            if (intent.getAction().equals(QUIZ_ACTION_DOWNLOADED)) {
                // A download report counts only while DOWNLOADING, so a late or duplicate report
                // after a reset does not send a second finish-download response.
                if (state == StudentQuizState.DOWNLOADING) {
                    sendResponse(Cmd.IMS_QUIZ_POLL_RESPOND_FINISH_DOWNLOAD); // notify teachers
                    state = StudentQuizState.DOWNLOADED;
                    isSubmitted = false;
                }
            } else if (intent.getAction().equals(QUIZ_ACTION_DOWNLOAD_FAILED)) {
                // Failure is reported whatever the state, and NOT_STARTED lets the next start
                // command launch the quiz again.
                sendResponse(Cmd.IMS_QUIZ_POLL_RESPOND_DOWNLOAD_FAIL); // notify teachers
                state = StudentQuizState.NOT_STARTED;
                isSubmitted = false;
            } else if (intent.getAction().equals(QUIZ_ACTION_SUBMIT)) {
                try {
                    // Cleared before sending, so the next finish command will broadcast the result
                    // again.
                    isSubmitted = false;
                    // If the extra is not valid JSON, the JSONException is caught, nothing is sent
                    // and the state is left as it was.
                    sendResponse(Cmd.IMS_QUIZ_POLL_RESPOND, new JSONObject(intent.getStringExtra("answer")));
                    state = StudentQuizState.SUBMITTED;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals(QUIZ_ACTION_CLOSE)) {
                state = StudentQuizState.NOT_STARTED;
                isSubmitted = false;
            }
        }
    };
    /**
     * Guards the finish command: it is set when the result is first broadcast, and cleared by
     * every receiver event, by onStart and by onStop.
     */
    boolean isSubmitted = false;

    public StudentQuizPollManager(Context context) {
        super(context);

        mContext = context;
        state = StudentQuizState.NOT_STARTED;
        mClassMgr = ImsCoreClientMgr.getInstance(mContext.getApplicationContext()).getClassMgr();
    }

    /**
     * Sends a command with no payload to the main teacher address and, when the course has one, to
     * the monitoring teacher address, and returns what the network util returns.
     */
    private int sendResponse(int cmd) {

        List<String> teacherIp = new ArrayList<String>();
        teacherIp.add(mClassMgr.getTeacherMainIpAddr());
        // Any exception along this chain is treated as there being no second teacher, so the list
        // then holds only the main address.
        try {
            teacherIp.add(mClassMgr.getClientCourseInfo().getTeacherMonitoringInfo().getIPAddr());
        } catch (Exception e) {
            Log.d(TAG, "There is no sub teacher!");
        }

        ImsClientNetworkUtil networkUtil = new ImsClientNetworkUtil(mContext);
        return networkUtil.sendDataTCPToNet(cmd, teacherIp);
    }

    /**
     * Uses the same recipient list as the one-argument variant, with the JSON body sent along with
     * the command.
     */
    private int sendResponse(int cmd, JSONObject data) {

        List<String> teacherIp = new ArrayList<String>();
        teacherIp.add(mClassMgr.getTeacherMainIpAddr());
        try {
            teacherIp.add(mClassMgr.getClientCourseInfo().getTeacherMonitoringInfo().getIPAddr());
        } catch (Exception e) {
            Log.d(TAG, "There is no sub teacher!");
        }

        ImsClientNetworkUtil networkUtil = new ImsClientNetworkUtil(mContext);
        return networkUtil.sendDataTCPToNet(cmd, data, teacherIp);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        // Resets before registering, so events from an earlier session cannot meet a stale state.
        state = StudentQuizState.NOT_STARTED;
        isSubmitted = false;
        registerReceiver();
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");

        // Must pair with the registration in onStart; Android throws IllegalArgumentException when
        // unregistering a receiver that was never registered.
        unregisterReceiver();
        state = StudentQuizState.NOT_STARTED;
        isSubmitted = false;
        Intent closeCourseBroadcastIntent = new Intent("com.sec.android.app.b2b.edu.smartschool.ims.ui.course.FINISH");
        mContext.sendBroadcast(closeCourseBroadcastIntent);
    }

    private void update(int cmd, String ipAddr) {
        Log.d(TAG, "update without json cmd: " + cmd + " ipaddr: " + ipAddr + " state : " + state);
        // Stop is honoured in any state.
        if (cmd == Cmd.IMS_QUIZ_POLL_STOP) {

            Log.d(TAG, "IMS_QUIZ_POLL_STOP");

            try {
                // Blocks the calling thread for 100 ms before the finish broadcast; an interrupt
                // cuts the wait short, but the broadcast still goes out.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "broadcast FINSIH after 100ms");

            Intent finishBroadcastIntent = new Intent("com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.FINISH");
            mContext.sendBroadcast(finishBroadcastIntent);

            state = StudentQuizState.NOT_STARTED;

        } else if (cmd == Cmd.IMS_QUIZ_POLL_START_AFTER_FINISH_DOWNLOAD) {
            Log.d(TAG, "IMS_QUIZ_POLL_START_AFTER_FINISH_DOWNLOAD");
            // Only a finished download can start play, so a start command that arrives during
            // DOWNLOADING is logged and dropped.
            if (state == StudentQuizState.DOWNLOADED) {
                state = StudentQuizState.PLAYING;

                Intent startBroadcastIntent = new Intent("com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.START");
                mContext.sendBroadcast(startBroadcastIntent);
            } else {
                Log.d(TAG, "state is not DOWNLOADED!");
            }
        }else if (cmd == Cmd.IMS_QUIZ_POLL_REQUEST_SUBMIT) {
            // Forwarded in any state without changing it; the state only changes when a SUBMIT
            // broadcast comes back.
            Log.d(TAG, "IMS_QUIZ_POLL_REQUEST_SUBMIT");
            Intent requestSubmitBroadcastIntent = new Intent("com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.REQUESTSUBMIT");
            mContext.sendBroadcast(requestSubmitBroadcastIntent);
        } else if (cmd == Cmd.IMS_QUIZ_POLL_VIEW_RESULT_CLOSE) {
            // Closing acts only after an answer was submitted or a result was shown; from
            // FINISHED, a new start command can begin another quiz.
            if (state == StudentQuizState.VIEWING_RESULT || state == StudentQuizState.SUBMITTED) {

                Intent closeCourseBroadcastIntent = new Intent("com.sec.android.app.b2b.edu.smartschool.ims.ui.course.FINISH");
                mContext.sendBroadcast(closeCourseBroadcastIntent);

                state = StudentQuizState.FINISHED;
            }
        }
    }

    @Override
    public void onUpdate(int cmd, byte[] data, String ipAddr) {
        Log.d(TAG, "First onUpdate! cmd : " + cmd);
        // A null payload selects the command-only handler; a payload that ImsJsonUtil cannot turn
        // into a JSON object is dropped, and no handler is called.
        if (data == null) {
            update(cmd, ipAddr);
        } else {
            JSONObject jObj = ImsJsonUtil.getJSONObject(data);

            if (jObj != null) {
                update(cmd, jObj, ipAddr);
            }
        }
    }

    private void update(int cmd, JSONObject data, String ipAddr) {
        Log.e(TAG, "update with Json! cmd : " + cmd + ", ipAddr : " + ipAddr + ", state : " + state);
        Log.e(TAG, "update with Json : " + data.toString());
        if (cmd == Cmd.IMS_QUIZ_POLL_START) {

            // A start is accepted from NOT_STARTED or any end-of-quiz state, but not while
            // downloading, downloaded or playing, so a duplicate start during a quiz is ignored.
            if (state == StudentQuizState.NOT_STARTED || state == StudentQuizState.FINISHED || state == StudentQuizState.SUBMITTED || state == StudentQuizState.VIEWING_RESULT) {

                LessonInfo lessonInfo = LessonManager.getInstance(mContext).getLessonInfo();

                Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_PLAY_QUIZ_STUDENT");
                intent.putExtra("jsonObject", data.toString());
                intent.putExtra("lectureId", lessonInfo.getModuleId());
                intent.putExtra("courseId", lessonInfo.getCourseId());
                intent.putExtra("userId", lessonInfo.getUserId());
                intent.putExtra("studentId", lessonInfo.getId());
                intent.putExtra("studentName", lessonInfo.getUserName());
                // Sent as the inverse of isTempCourse.
                boolean isRegularCourse = true;
                if (lessonInfo.isTempCourse()) {
                    isRegularCourse = false;
                }
                intent.putExtra("isRegularCourse", isRegularCourse);
                intent.putExtra("courseName", lessonInfo.getCourseName());
                // Required when the context is not an activity, because starting an activity from
                // such a context without this flag throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

                Log.e(TAG, "send IMS_QUIZ_POLL_RESPOND_ACK!");
                sendResponse(Cmd.IMS_QUIZ_POLL_RESPOND_ACK); // send ack to teachers

                // Set after the ack is sent; the receiver waits in this state for the quiz
                // screen's download report.
                state = StudentQuizState.DOWNLOADING;
            } else {
                Log.e(TAG, "state is not READY! " + state);
            }
        } else if (cmd == Cmd.IMS_QUIZ_POLL_FINISH) {
            Log.e(TAG, "====> IMS_QUIZ_POLL_FINISH onUpdate3( Sending Response state " + state + " isSubmitted " + isSubmitted);
            // Not state-checked. For example, two finish commands in a row broadcast the result
            // once, but after a SUBMIT broadcast clears the flag, the next finish broadcasts
            // again.
            if (!isSubmitted) {
                isSubmitted = true;
                Intent finishQuizBroadcastIntent = new Intent(INTENT_FINISH_QUIZ);
                finishQuizBroadcastIntent.putExtra("jsonObject", data.toString());
                mContext.sendBroadcast(finishQuizBroadcastIntent);

                state = StudentQuizState.VIEWING_RESULT;
            }
            Log.e(TAG, "===> IMS_QUIZ_POLL_NOTICE onUpdate3( Sending Response state " + state + " isSubmitted " + isSubmitted);

        }else if (cmd == Cmd.IMS_QUIZ_POLL_SEND_SUBMITTED_INFO) {
            // Relays the body unchanged in any state and does not touch the state.
            Intent sendSubmittedCntBroadcastIntent = new Intent(INTENT_SEND_SUBMITTED_COUNT);
            sendSubmittedCntBroadcastIntent.putExtra("jsonObject", data.toString());
            mContext.sendBroadcast(sendSubmittedCntBroadcastIntent);
            Log.e(TAG, "onUpdate3(i IMS_QUIZ_POLL_SEND_SUBMITTED_INFO");
        }else if (cmd == Cmd.IMS_QUIZ_POLL_START_AFTER_FINISH_DOWNLOAD) {
            Log.d(TAG, "IMS_QUIZ_POLL_START_AFTER_FINISH_DOWNLOAD with jsondata");
            if (state == StudentQuizState.DOWNLOADED) {
                Log.i(TAG, "IMS_QUIZ_POLL_START_AFTER_FINISH_DOWNLOADwith jsondata");
                state = StudentQuizState.PLAYING;

                Intent startBroadcastIntent = new Intent("com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.START");
                // The whole JSON body goes under "quizTimeLimit" as a string, not as a parsed
                // number.
                startBroadcastIntent.putExtra("quizTimeLimit", data.toString());
                mContext.sendBroadcast(startBroadcastIntent);
            } else {
                Log.d(TAG, "state is not DOWNLOADED!");
            }
        }
    }

    /**
     * All four actions go to the one receiver, which tells them apart by their action string.
     */
    private void registerReceiver() {
        registerAppReceiver(new IntentFilter(QUIZ_ACTION_DOWNLOADED));
        registerAppReceiver(new IntentFilter(QUIZ_ACTION_DOWNLOAD_FAILED));
        registerAppReceiver(new IntentFilter(QUIZ_ACTION_SUBMIT));
        registerAppReceiver(new IntentFilter(QUIZ_ACTION_CLOSE));

    }

    private void registerAppReceiver(IntentFilter filter) {
        // From API 33 (TIRAMISU), a receiver registered at runtime must declare whether it is
        // exported; RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.getApplicationContext().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.getApplicationContext().registerReceiver(broadcastReceiver, filter);
        }
    }

    private void unregisterReceiver() {
        // One call removes the receiver for all four filters.
        mContext.getApplicationContext().unregisterReceiver(broadcastReceiver);
    }
}
