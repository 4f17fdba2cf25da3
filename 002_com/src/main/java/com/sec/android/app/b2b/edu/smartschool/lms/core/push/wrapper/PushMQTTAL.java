/*
 * A process-wide singleton that links the app to MqttService and routes pushed messages to the
 * rest of the app. setContextObject and setActivity must be called before startMQTTService.
 * startMQTTService registers a broadcast receiver, starts the service and binds to it; once bound,
 * the singleton registers itself as the service's message listener. When the service broadcasts a
 * Connected status, subscribeTopics sends the user's LMS id back to the service as the topic.
 * Incoming maps reach onMessageArrived: notification messages either refresh an open message
 * screen or go to the notification listener, and courseStart messages are rebroadcast as an
 * auto-join intent.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.push.wrapper;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.ims.ImsProxy;
import com.sec.android.app.b2b.edu.smartschool.lms.core.push.MqttService;
import com.sec.android.app.b2b.edu.smartschool.lms.core.push.receiver.PushMessageEventReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseImsLauncher;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushMQTTAL implements IPushMessageListener {
	private static final String TAG = "PushMQTTAL";

	private Context mContext = null;
	/**
	 * Created lazily by getInstance and held in a static field, so it lasts for the process and
	 * keeps its context, activity and listener between uses.
	 */
	public static PushMQTTAL pushMQTTALObj = null;

	/**
	 * Stays non-null once registered, so repeated startMQTTService calls register the receiver
	 * only once.
	 */
	private MQTTMessageDisplayReceiver mMQTTMessageDisplayReceiver = null;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; disconnect and isOnline call
	 * it directly, so they need a live binding.
	 */
	private MqttService mMQTTobject = null;
	private PushMessageEventReceiver mPushMessageEventReceiverObject = null;
	private PushMessageNotificationInterface mPushMessageNotificationInterfaceListener = null;
	/**
	 * Builds the bind Intent in dobindSevice, so it must be set before startMQTTService.
	 */
	HomeActivity activity = null;

	public void setActivity(HomeActivity activity) {
		this.activity = activity;
	}

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			Log.i(TAG, " service connected");
			// The binder is the service's in-process LocalBinder, so the service object is reached
			// directly. Registering this singleton with it is what routes pushed messages into
			// onMessageArrived.
			mMQTTobject = (MqttService) ((MqttService.LocalBinder) binder).getService();
			if (mMQTTobject != null) mMQTTobject.setPushMessageEventReceiver(PushMQTTAL.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Android calls this when the service connection is lost unexpectedly, not after
			// unbindService.
			mMQTTobject = null;
			Log.i(TAG, " service Disconnected-------------->>> ");
		}
	};

	/**
	 * Holds the most recent pushed map; onMessageArrived replaces the reference each time and does
	 * not copy it.
	 */
	HashMap<String, String> mhashmap = new HashMap<String, String>();
	/**
	 * Keeps the last courseStart message so notifyCourseStart can rebroadcast it. It starts empty,
	 * so calling notifyCourseStart before any courseStart message sends an intent with no extras.
	 */
	HashMap<String, String> mStartClassHashmap = new HashMap<String, String>();

	private PushMQTTAL() {

	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized PushMQTTAL getInstance() {
		if (pushMQTTALObj == null) {
			pushMQTTALObj = new PushMQTTAL();
		}
		return pushMQTTALObj;
	}

	/**
	 * BIND_AUTO_CREATE creates the service if it is not running. The service object arrives later
	 * in mConnection.onServiceConnected, not when bindService returns.
	 */
	private void dobindSevice() {
		// Bind the service here
		mContext.bindService(new Intent(activity, com.sec.android.app.b2b.edu.smartschool.lms.core.push.MqttService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	/** *********************** Start MQTT Broker Service ********************************* */

	public void startMQTTService() {
		// Registering before the service starts means no STATUS broadcast the service sends,
		// including Connected, can be missed.
		registerMQTTMessageDisplayReceiver();
		Intent svc = new Intent(mContext, com.sec.android.app.b2b.edu.smartschool.lms.core.push.MqttService.class);
		// Starting the service as well as binding to it keeps it running after an unbind until
		// stopService is called.
		mContext.startService(svc);
		dobindSevice();
	}

	/** *********************** Stop MQTT Broker Service ********************************** */
	public void stopMQTTService() {
		Log.i(TAG, "stopMQTTService()");
		boolean status = false;
		if (mContext != null) {
			ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
			if (services != null) {
				for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {

					// Matches the exact fully qualified class name, so moving or renaming
					// MqttService makes this check fail and leaves the service running.
					if (runningServiceInfo.service.getClassName().equals("com.sec.android.app.b2b.edu.smartschool.lms.core.push.MqttService")) {
						status = true;
						Log.i(TAG, " Service is running ----------------->>>>");
					}
				}
			}

			if (status) {

				// Unbinding first lets stopService end the service, because a started service that
				// is still bound keeps running.
				if (mContext != null && mConnection != null) mContext.unbindService(mConnection);

				if (mContext != null) {
					Intent svc = new Intent(mContext, com.sec.android.app.b2b.edu.smartschool.lms.core.push.MqttService.class);
					mContext.stopService(svc);
				}
			}
		}
	}

	/**
	 * ------------------------------------------------------------------------------------------------------------
	 * <p/>
	 * disconnect()
	 * <p/>
	 * This will take care of disconnection of MQTT broker
	 * <p/>
	 * -----------------------------------------------------------------------------------------------------------
	 */
	public void disconnect() {
		Log.d(TAG, "disconnect()");
		// Needs mMQTTobject, which is set only after the binding has connected.
		mMQTTobject.disconnectFromBroker();
	}

	/**
	 * ----------------------Register for receiving MQTT message display---------------------------
	 */
	private void registerMQTTMessageDisplayReceiver() {
		if (null == mMQTTMessageDisplayReceiver) {
			// Intent filer to receive the message broadcast to activity
			IntentFilter intentFilter = new IntentFilter();
			// The receiver listens for both actions, but onReceive acts only on STATUS.
			intentFilter.addAction("com.example.activemqclient.push.MSGRECVD");
			intentFilter.addAction("com.example.activemqclient.push.STATUS");
			mMQTTMessageDisplayReceiver = new MQTTMessageDisplayReceiver();
			mContext.registerReceiver(mMQTTMessageDisplayReceiver, intentFilter);
		}
	}

	/**
	 * --------------------------------------------------------------------------------
	 * MQTTMessageDisplayReceiver
	 * <p/>
	 * This is broadcast receiver class. It receives the connection status from the MQTT service and subscribes the topics once connected.
	 * --------------------------------------------------------------------------------
	 */
	public class MQTTMessageDisplayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {

			if (null == intent) {
				return;
			}

			String action = intent.getAction();
			// Only a status extra equal to Connected, ignoring case, triggers a subscription. A
			// missing bundle, a missing status or any other value is ignored, and each Connected
			// broadcast subscribes again.
			if ("com.example.activemqclient.push.STATUS".equals(action)) {
				Bundle data = intent.getExtras();

				if (null == data) {
					return;
				}

				// retrieve the status message and subscribe when connected.
				String connectionStatus = data.getString("com.example.activemqclient.push.STATUS_MSG");
				if (null != connectionStatus) {
					if (connectionStatus.equalsIgnoreCase("Connected")) {
						subscribeTopics();
					}
				}
			}

		}

	}

	/**
	 * ---------------------------------------------------------------------------------------
	 * subscribeTopics()
	 * <p/>
	 * This will send the user's LMS id as the topic to the mqtt service class to subscribe topics.
	 * <p/>
	 * ---------------------------------------------------------------------------------------
	 */
	public void subscribeTopics() {

		// The user's LMS id, converted to a string, is the topic name the service subscribes to.
		String lmsID = String.valueOf(LMSBasicInfo.getId());
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.example.activemqclient.push.MSGRECVD_SETMESSAGE");
		broadcastIntent.putExtra("com.example.activemqclient.push.extra_topicid", lmsID);
		// setPackage limits the broadcast to this app, where the service picks it up.
		broadcastIntent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(broadcastIntent);
	}

	@Override
	public void onMessageArrived(HashMap<String, String> extra) {
		Log.d(TAG, "onMessageArrived. " + extra);
		mhashmap = extra;
		// A null or empty map is ignored entirely.
		if (mhashmap != null && mhashmap.size() > 0) {

			Log.d(TAG, "onMessageArrived size of mhashmap----->> " + mhashmap.size());
			Log.d(TAG, "Contents in Hash Map----- " + "messageType> " + mhashmap.get("messageType"));
			Log.d(TAG, "Contents in Hash Map----- " + "courseId> " + mhashmap.get("courseId"));
			Log.d(TAG, "Contents in Hash Map----- " + "courseName> " + mhashmap.get("courseName"));
			Log.d(TAG, "Contents in Hash Map----- " + "senderName> " + mhashmap.get("senderName"));
			Log.d(TAG, "Contents in Hash Map----- " + "moduleId> " + mhashmap.get("moduleId"));
			Log.d(TAG, "Contents in Hash Map----- " + "moduleName> " + mhashmap.get("moduleName"));

			String messageType = null;
			String receiver = null;
			String body = null;

			// Missing keys leave these null, and the nulls are still put into the outgoing intents
			// as extras.
			if (mhashmap.containsKey("messageType")) {
				messageType = mhashmap.get("messageType");
			}
			if (mhashmap.containsKey("receiver")) {
				receiver = mhashmap.get("receiver");
			}
			if (mhashmap.containsKey("body")) {
				body = mhashmap.get("body");
			}
			if (messageType != null) {

				if (messageType.equals("notification")) {

					String sender = mhashmap.get("sender");
					String senderName = mhashmap.get("senderName");
					String date = mhashmap.get("date");
					String time = mhashmap.get("time");
					final String identifyMessageMainActivity = "inMessageMainActivity";
					// The flag decides between refreshing an open message screen and showing a
					// notification.
					SharedPreferences refPrefs = mContext.getSharedPreferences("PushConstants", Context.MODE_MULTI_PROCESS);
					// The flag is read from the PushConstants preferences in multi-process mode
					// and defaults to false. If no screen has written it, the message goes to the
					// notification path.
					boolean isMessageMainActivity = refPrefs.getBoolean(identifyMessageMainActivity, false);
					if (isMessageMainActivity) {
						boolean needToUpdate = false;
						Log.i(TAG, "in message main activity");
						// Outside any course, the open screen is always refreshed. During a
						// course, a student refreshes only when the sender is not the current
						// teacher, and is never refreshed if the teacher id is null. Any other
						// user refreshes when the student list is null or does not contain the
						// sender. Example: a student in class with teacher "t1" gets no refresh
						// for sender "t1" and a refresh for sender "s2".
						if (!BaseImsLauncher.isDuringImsiCourse() && !BaseImsLauncher.isDuringRegularCourse()) {
							needToUpdate = true;
						} else {
							if (LMSBasicInfo.isStudent()) {
								String teacherId = ImsProxy.getTeacherInfo().getLmsId();
								if (teacherId != null && !teacherId.equals(sender)) {
									needToUpdate = true;
								}
							} else {
								ArrayList<String> ArrayList_StudentId = ImsProxy.getStudentIdList(mContext);
								if (ArrayList_StudentId == null || (ArrayList_StudentId != null && !ArrayList_StudentId.contains(sender))) {
									needToUpdate = true;
								}
							}
						}

						if (needToUpdate) {
							Intent networkIntent = new Intent("com.sec.android.app.b2b.edu.smartschool.common.message.PUSH_REFRESH_MESSAGE");
							networkIntent.putExtra("receiver", receiver);
							networkIntent.putExtra("sender", sender);
							networkIntent.putExtra("body", body);
							networkIntent.setPackage(mContext.getPackageName());
							mContext.sendBroadcast(networkIntent);
						}
					} else {
						// This intent is not broadcast; it is handed to the notification listener.
						// If no listener has been set, the message is dropped.
						Intent networkIntent = new Intent("com.sec.android.app.b2b.edu.smartschool.common.message.PUSH_RECEIVE_MESSAGE");
						networkIntent.putExtra("senderName", senderName);
						networkIntent.putExtra("sender", sender);
						networkIntent.putExtra("body", body);
						networkIntent.putExtra("time", time);
						networkIntent.putExtra("date", date);
						if (mPushMessageNotificationInterfaceListener != null) {
							mPushMessageNotificationInterfaceListener.pushNotificationDisplay(mContext, networkIntent);
						}
					}
				} else if (messageType.equals("courseStart"))
				{
					// Stored so that notifyCourseStart can read it from the field, since that
					// method takes no arguments.
					mStartClassHashmap = extra;
					notifyCourseStart();
				}
			}
		}
	}

	public void setMessageNotificationChangeListener(PushMessageNotificationInterface listener) {
		mPushMessageNotificationInterfaceListener = listener;
	}

	/**
	 * Must be called before startMQTTService, because every registration, preference read and
	 * broadcast here uses this context.
	 */
	public void setContextObject(Context context) {
		mContext = context;

	}

	public void notifyCourseStart() {

		Log.i(TAG, "Course is active as per the server response, Push will start the class now!");
		// Only keys present in the stored map are copied, so absent fields are left out rather
		// than sent as null. senderName is renamed to the teacherName extra.
		Intent networkIntent = new Intent("com.sec.android.app.b2b.edu.smartschool.lms.ui.common.autojoin.AUTOJOIN_MESSAGE");

		if (mStartClassHashmap.containsKey("receiver"))
			networkIntent.putExtra("receiver", mStartClassHashmap.get("receiver"));
		if (mStartClassHashmap.containsKey("sender"))
			networkIntent.putExtra("sender", mStartClassHashmap.get("sender"));
		if (mStartClassHashmap.containsKey("messageType"))
			networkIntent.putExtra("messageType", mStartClassHashmap.get("messageType"));
		if (mStartClassHashmap.containsKey("courseId"))
			networkIntent.putExtra("courseId", mStartClassHashmap.get("courseId"));
		if (mStartClassHashmap.containsKey("courseName"))
			networkIntent.putExtra("courseName", mStartClassHashmap.get("courseName"));
		if (mStartClassHashmap.containsKey("senderName"))
			networkIntent.putExtra("teacherName", mStartClassHashmap.get("senderName"));
		if (mStartClassHashmap.containsKey("moduleId"))
			networkIntent.putExtra("moduleId", mStartClassHashmap.get("moduleId"));
		if (mStartClassHashmap.containsKey("moduleName"))
			networkIntent.putExtra("moduleName", mStartClassHashmap.get("moduleName"));

		networkIntent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(networkIntent);
	}

	/**
	 * Delegates to the bound service, so it needs a live binding.
	 */
	public boolean isOnline() {
		return mMQTTobject.isOnline();
	}
}
