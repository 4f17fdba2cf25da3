/*
 * Coordinates a teacher's quiz or poll over the classroom network and keeps a TeacherQuizState
 * that the send methods, the receive paths and the handler all read and write. The outgoing
 * methods send TCP commands, either broadcast or to a given IP list, and return the network
 * utility's int result unchanged. Incoming packets enter through onUpdate and are split by whether
 * they carry a JSON payload into the two update overloads. Those overloads either start activities
 * and send broadcasts at once, or post Messages to mHandler, which forwards student replies to the
 * registered IQuizPollSubmitObserver. onTeacherOnline uses the state to tell a newly joined
 * monitoring teacher that a quiz is running.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.ITeacherStudentStatusChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsServerNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.ServerCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.ImsCommonManagerData.Cmd;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherQuizPollManager extends ServerCoreApplicationBase implements
		IServerQuizPollManager, ITeacherStudentStatusChangedListener {

	final String TAG = "TeacherQuizPollManager";
	
	private Context context;
	

	/**
	 * These "what" codes are posted by the update overloads and dispatched in
	 * mHandler.handleMessage.
	 */
	public final int MSG_STUDENT_RESPONDED_TO_POLL = 1;
	public final int MSG_STUDENT_RESPONDED_FINISHING_DOWNLOAD = 2;
	public final int MSG_STUDENT_RESPONDED_ACK = 3;
	public final int MSG_STUDENT_RESPONDED_DOWNLOAD_FAIL = 4;
	public final int MSG_TEACHER_FINISH = 5;
	
	/**
	 * Set to DOWNLOADING, PLAYING, FINISHED or NOT_STARTED by the send methods, the incoming stop
	 * and start commands, and the MSG_TEACHER_FINISH handler; read by onTeacherOnline and by the
	 * incoming stop and finish branches.
	 */
	private TeacherQuizState state = TeacherQuizState.NOT_STARTED;
	/**
	 * Set when another teacher reports a quiz in progress and the progress view is launched; only
	 * an incoming IMS_QUIZ_POLL_STOP clears it.
	 */
	private boolean isQuizInProgressDialogDisplayed = false;

	private IQuizPollSubmitObserver mIQuizPollSubmitObserver;
	@Override
	public void setQuizPollSubmitObserver(IQuizPollSubmitObserver iQuizPollSubmitObserver) {
		mIQuizPollSubmitObserver = iQuizPollSubmitObserver;
	}
	
	public TeacherQuizPollManager(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int startPoll(Context context, JSONObject jsonObj, IQuizPollSubmitObserver iQuizPollSubmitObserver) {
		Log.e(TAG, "startPoll()");
		// Overwrites any observer set through setQuizPollSubmitObserver, so student replies go to
		// the caller of the latest startPoll.
		mIQuizPollSubmitObserver = iQuizPollSubmitObserver;
		state = TeacherQuizState.DOWNLOADING;
		Log.d(TAG, "state is downloading");
		ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
		return networkUtil.sendDataTCPBroadcast(Cmd.IMS_QUIZ_POLL_START, jsonObj);
	}

	@Override
	public int stopPoll() {
		Log.e(TAG, "stopPoll()");
		state = TeacherQuizState.NOT_STARTED;
		Log.d(TAG, "state is not started");
		ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
		return networkUtil.sendDataTCPBroadcast(Cmd.IMS_QUIZ_POLL_STOP);
	}

	@Override
	public int sendSubmittedCountToStudents(JSONObject jsonObj) {
		Log.e(TAG, "sendSubmittedCountToStudents() " + jsonObj);
		ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
		return networkUtil.sendDataTCPBroadcast(Cmd.IMS_QUIZ_POLL_SEND_SUBMITTED_INFO, jsonObj);
	}
	
	@Override
	public int notiFinishPoll(JSONObject jsonObj) {
		Log.e(TAG, "notiFinishPoll()");
		state = TeacherQuizState.FINISHED;
		Log.d(TAG, "state is finished");
		ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
		return networkUtil.sendDataTCPBroadcast(Cmd.IMS_QUIZ_POLL_FINISH, jsonObj);
	}
	
	@Override
	public int startPollAfterFinishingDownload() {
		Log.e(TAG, "startPollAfterFinishingDownload()");
		state = TeacherQuizState.PLAYING;
		Log.d(TAG, "state is playing");
		ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
		return networkUtil.sendDataTCPBroadcast(Cmd.IMS_QUIZ_POLL_START_AFTER_FINISH_DOWNLOAD);
	}

	@Override
	public int startPollByStudentId(JSONObject jsonObj,
			List<String> studentIpList) {
		// A null payload returns -1 without sending anything; the IP list is passed through
		// without checks.
		if(jsonObj == null) {
			return -1;
		} else {
			ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
			return networkUtil.sendDataTCPToNet(Cmd.IMS_QUIZ_POLL_START, jsonObj, studentIpList);
		}
	}

	@Override
	public int startPollAfterFinishingDownload(JSONObject jsonObj,
			List<String> studentIpList) {
		if(jsonObj == null) {
			return -1;
		} else {
			// The state moves to PLAYING before the send, so it changes even if the send fails.
			state = TeacherQuizState.PLAYING;
			ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
			return networkUtil.sendDataTCPToNet(Cmd.IMS_QUIZ_POLL_START_AFTER_FINISH_DOWNLOAD, jsonObj, studentIpList);
		}
	}
	
	@Override
	public int requestSubmitBeforeFinishingQuiz() {
		Log.d(TAG, "requestSubmitBeforeFinishingQuiz()");
		ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
		return networkUtil.sendDataTCPBroadcast(Cmd.IMS_QUIZ_POLL_REQUEST_SUBMIT);
	}

	@Override
    public int notiCloseQuizPollViewResult() {
		Log.d(TAG, "notiFinishQuizPoll()");
		state = TeacherQuizState.FINISHED;
		ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
		return networkUtil.sendDataTCPBroadcast(Cmd.IMS_QUIZ_POLL_VIEW_RESULT_CLOSE);
    }
	
	@Override
	public void onStart() {
		Log.d(TAG, "onStart()");
		// Resetting the state and dropping the observer here and in onStop means handler messages
		// that arrive later reach no observer, because of the null checks in handleMessage.
		state = TeacherQuizState.NOT_STARTED;
		mIQuizPollSubmitObserver = null;
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStop()");
		state = TeacherQuizState.NOT_STARTED;
		mIQuizPollSubmitObserver = null;
		// Tells the monitoring teacher's device to stop as well; sendToSubTeacher sends to an
		// empty list when there is no monitoring teacher.
		sendToSubTeacher(Cmd.IMS_QUIZ_POLL_STOP);
	}

	/**
	 * Handles commands that arrive without a payload, and passes the sender's IP to the handler as
	 * the Message object.
	 */
	private void update(int cmd, String ipAddr) {
		Log.d(TAG, "update without json cmd: " + cmd + " ipaddr: " + ipAddr
				+ " state : " + state);
		Message msg = null;
		if (cmd == Cmd.IMS_QUIZ_POLL_RESPOND_FINISH_DOWNLOAD) {
			msg = Message.obtain(mHandler,
					MSG_STUDENT_RESPONDED_FINISHING_DOWNLOAD, ipAddr);
		} else if (cmd == Cmd.IMS_QUIZ_POLL_RESPOND_ACK) {
			msg = Message
					.obtain(mHandler, MSG_STUDENT_RESPONDED_ACK, ipAddr);
		} else if (cmd == Cmd.IMS_QUIZ_POLL_RESPOND_DOWNLOAD_FAIL) {
			msg = Message.obtain(mHandler,
					MSG_STUDENT_RESPONDED_DOWNLOAD_FAIL, ipAddr);
		} else if (cmd == Cmd.IMS_QUIZ_POLL_STOP) {
			Log.d(TAG, "IMS_QUIZ_POLL_STOP! state : " + state);
			if (isQuizInProgressDialogDisplayed) {
				state = TeacherQuizState.NOT_STARTED;
				Log.d(TAG, "ProgressDialog displayed! remove it. state is not started");
				Intent notiQuizFinishBroadcastIntent = new Intent(
						"com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.teacher.NOTI_QUIZ_FINISH");
				context.sendBroadcast(notiQuizFinishBroadcastIntent);
				isQuizInProgressDialogDisplayed = false;
				return;
			} else {
				if(state == TeacherQuizState.PLAYING) {
					Intent finishBroadcastIntent = new Intent(
							"com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.teacher.FINISH");
					context.sendBroadcast(finishBroadcastIntent);
				} else {
					Intent cancelQuizBroadcastIntent = new Intent(
							"com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.teacher.CANCEL");
					context.sendBroadcast(cancelQuizBroadcastIntent);
				}
				state = TeacherQuizState.NOT_STARTED;
				Log.d(TAG, "state is not started");
				Intent notiQuizFinishBroadcastIntent = new Intent(
						"com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.teacher.NOTI_QUIZ_FINISH");
				context.sendBroadcast(notiQuizFinishBroadcastIntent);
				return;
			}
		} else if (cmd == Cmd.IMS_QUIZ_POLL_NOTIFY_QUIZ_IN_PROGRESS) {
			Log.d(TAG, "IMS_QUIZ_POLL_NOTIFY_QUIZ_IN_PROGRESS");
			// The flag lets a later incoming stop or finish act even when the local state is
			// NOT_STARTED.
			isQuizInProgressDialogDisplayed = true;
			Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_PROGRESS_DIALOG");
			// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
			// that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			context.startActivity(intent);
			return;
		} else if (cmd == Cmd.IMS_QUIZ_POLL_START_AFTER_FINISH_DOWNLOAD) {
			state = TeacherQuizState.PLAYING;
			Log.d(TAG, "IMS_QUIZ_POLL_START_AFTER_FINISH_DOWNLOAD! state : " + state);
			
			Intent startForSubteacherBroadcastIntent = new Intent("com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.SUB_TEACHER_START");
			mContext.sendBroadcast(startForSubteacherBroadcastIntent);
		}

		// msg is non-null only for the three student-response commands.
		if (msg != null)
			mHandler.sendMessage(msg);
	}

	@Override
	public void onUpdate(int cmd, byte[] buff, String ipAddr) {
		Log.d(TAG, "First onUpdate! cmd : " + cmd);
		// A payload that ImsJsonUtil cannot turn into a JSONObject is dropped, and only the "First
		// onUpdate" log line remains.
		if (buff == null) {
			update(cmd, ipAddr);
		} else {
			JSONObject jObj = ImsJsonUtil.getJSONObject(buff);
			if (jObj == null)
				return;
			update(cmd, jObj, ipAddr);
		}

	}

	/**
	 * Handles commands that carry a JSON body; the body is logged in full before dispatch.
	 */
	private void update(int cmd, JSONObject obj, String ipAddr) {
		Log.e(TAG, "update with Json! cmd : " + cmd + ", ipAddr : " + ipAddr
				+ ", state : " + state);
		Log.e(TAG, "update with Json : " + obj.toString());
		
		if (cmd == Cmd.IMS_QUIZ_POLL_START) {
			Log.d(TAG, "IMS_QUIZ_POLL_START! state : " + state);
			
			Intent receiveIntent = new Intent(
					"com.sec.android.b2b.edu.smartschool.ACTION_VIEW_QUIZ_POLL_PLAYING");
			// Marks the playing view as opened on behalf of another teacher and hands it the raw
			// JSON plus the current course name.
			receiveIntent.putExtra("isCalledFromOtherTeacher", true);
			receiveIntent.putExtra("jsonObject", obj.toString());
			receiveIntent.putExtra("courseName", LessonManager.getInstance(mContext).getLessonInfo().getCourseName());
			try {
				// The TimeLimit extra is left out when the JSON has no integer "timeLimit".
				receiveIntent.putExtra("TimeLimit", obj.getInt("timeLimit"));
			} catch (JSONException e) {
				Log.d(TAG, "There is no timeLimit");
			}
			receiveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			context.startActivity(receiveIntent);
		} else if (cmd == Cmd.IMS_QUIZ_POLL_RESPOND) {
			// The answer travels in the Bundle under "answer" as a JSON string, and the Message
			// object is null.
			Message msg = Message.obtain(mHandler,
					MSG_STUDENT_RESPONDED_TO_POLL, null);
			Bundle bundle = new Bundle();
			bundle.putString("answer", obj.toString());
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		} else if (cmd == Cmd.IMS_QUIZ_POLL_FINISH) {
			// A finish is ignored only when the state is idle and no progress dialog is up. For
			// example, after onStop the state is NOT_STARTED and the flag is false, so the command
			// is only logged.
			if(state == TeacherQuizState.NOT_STARTED && !isQuizInProgressDialogDisplayed) {
				Log.e(TAG, "quiz was already finished! so can't notice");
			} else {
				Message msg = Message.obtain(mHandler, MSG_TEACHER_FINISH, null);
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onStudentOnline(String studenId, String studenIp) {
		Log.e(TAG, "onStudentOnline()" + studenId);
		// Online and offline send the same action with the same extras, so the intent does not say
		// which event happened.
		Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.quiz.STUDENT_STATUS_CHANGED");
		intent.putExtra("studenId", studenId);
		intent.putExtra("studenIp", studenIp);
		
		context.sendBroadcast(intent);
	}

	@Override
	public void onStudentOffline(String StudenId, String studenIp) {
		Log.e(TAG, "onStudentOffline()" + StudenId);
		Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.quiz.STUDENT_STATUS_CHANGED");
		intent.putExtra("studenId", StudenId);
		intent.putExtra("studenIp", studenIp);
		
		context.sendBroadcast(intent);
	}

	@Override
	public void onTeacherOnline(String teacherId, String teacherIp,
			boolean isMonitoring) {
		Log.e(TAG, "onTeacherOnline()" + teacherId);
		
		Log.d(TAG, "quiz state : " + state);
		
		// A joining teacher is notified only during DOWNLOADING or PLAYING, not in FINISHED or any
		// other state.
		if(state == TeacherQuizState.DOWNLOADING || state == TeacherQuizState.PLAYING) {
			sendToSubTeacher(Cmd.IMS_QUIZ_POLL_NOTIFY_QUIZ_IN_PROGRESS);
		}
	}

	@Override
	public void onTeacherOffline(String teacherId, String teacherIp,
			boolean isMonitoring) {
		Log.e(TAG, "onTeacherOffline()" + teacherId);
	}
	
	@Override
	public void onStarted() {
		Log.e(TAG, "onStarted()");
		
	}

	@Override
	public void onRemoveStudent(List<ImsStudentInfo> studentInfos) {
		Log.e(TAG, "onRemoveStudent()");
	}

	/**
	 * Built without an explicit Looper, so it is bound to the thread that constructs the manager.
	 * The update overloads post to it, so every observer callback and the MSG_TEACHER_FINISH reset
	 * run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_STUDENT_RESPONDED_TO_POLL) {
				Log.e(TAG,
						"mHandler.handleMessage(MSG_STUDENT_RESPONDED_TO_POLL)");
				Log.i(TAG, msg.getData().getString("answer"));
				if (mIQuizPollSubmitObserver != null) {
					mIQuizPollSubmitObserver.update(msg.getData().getString(
							"answer"));
				}
			} else if (msg.what == MSG_STUDENT_RESPONDED_FINISHING_DOWNLOAD) {
				Log.e(TAG,
						"mHandler.handleMessage(MSG_STUDENT_RESPONDED_FINISHING_DOWNLOAD)");
				// Falls back to an empty string when the Message carries no String, so the
				// observer always receives a non-null IP.
				String ipAddr = "";
				if (msg.obj != null && msg.obj instanceof String) {
					ipAddr = (String) msg.obj;
				}
				if (mIQuizPollSubmitObserver != null) {
					mIQuizPollSubmitObserver
							.updateFinishingDownload(ipAddr);
				}
			} else if (msg.what == MSG_STUDENT_RESPONDED_ACK) {
				Log.e(TAG,
						"mHandler.handleMessage(MSG_STUDENT_RESPONDED_ACK) mIQuizPollSubmitObserver " + mIQuizPollSubmitObserver);
				String ipAddr = "";
				if (msg.obj != null && msg.obj instanceof String) {
					ipAddr = (String) msg.obj;
				}
				if (mIQuizPollSubmitObserver != null) {
					mIQuizPollSubmitObserver.updateAckFromStudent(ipAddr);
				}
			} else if (msg.what == MSG_STUDENT_RESPONDED_DOWNLOAD_FAIL) {
				Log.e(TAG,
						"mHandler.handleMessage(MSG_STUDENT_RESPONDED_DOWNLOAD_FAIL)");
				String ipAddr = "";
				if (msg.obj != null && msg.obj instanceof String) {
					ipAddr = (String) msg.obj;
				}
				if (mIQuizPollSubmitObserver != null) {
					mIQuizPollSubmitObserver.receivedStudentDownloadFail(ipAddr);
				}
			} else if (msg.what == MSG_TEACHER_FINISH) {
				Log.e(TAG, "mHandler.handleMessage(MSG_TEACHER_FINISH)");
				// The state is reset before the observer and the broadcast are notified, so both
				// see NOT_STARTED.
				state = TeacherQuizState.NOT_STARTED;
				Log.d(TAG, "state is not started");
				if (mIQuizPollSubmitObserver != null) {
					mIQuizPollSubmitObserver.receivedOtherTeacherNotiFinishQuizPoll();
				}
				Intent notiQuizFinishBroadcastIntent = new Intent(
						"com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.teacher.NOTI_QUIZ_FINISH");
				context.sendBroadcast(notiQuizFinishBroadcastIntent);
			} 
		}
	};
	
	/**
	 * Sends a payload-less command to the monitoring teacher's IP, and returns the utility's
	 * result.
	 */
	private int sendToSubTeacher(int cmd) {
		Log.d(TAG, "sendToSubTeacher! cmd : " + cmd);
		List<String> teacherIp = new ArrayList<String>();
		// Any exception along the lookup chain, such as missing monitoring info, leaves the list
		// empty, and the send is still attempted with no targets.
		try {
			teacherIp.add(ImsCoreServerMgr.getInstance(context.getApplicationContext())
				.getClassMgr().getServerCourseInfo().getTeacherMonitoringInfo().getIPAddr());
		} catch (Exception e) {
			Log.d(TAG, "There is no sub teacher!");
		}
		ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
		return networkUtil.sendDataTCPToNet(cmd, teacherIp);
	}
}
