/*
 * Turns message broadcasts into calls on one shared IMessageChangeListener. onReceive picks a
 * branch by intent action, parses the JSON or plain extras, and forwards the data to the listener
 * registered through setMessageChangeListener. With no listener set, the parsed data is dropped.
 * beginStartingService and finishStartingService share one partial wake lock, guarded by a lock
 * object. It keeps the device awake from the moment a service is started until that service stops.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.net;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageEventReceiver extends BroadcastReceiver {
	public static final String INTENT_ACTION_LMS_REFRESH_MESSAGE = "com.sec.android.app.b2b.edu.smartschool.common.message.PUSH_REFRESH_MESSAGE";
	public static final String INTENT_ACTION_RECEIVE_MESSAGE = "com.sec.android.app.b2b.edu.smartschool.common.message.RECEIVE_MESSAGE";
	public static final String INTENT_ACTION_RECEIVE_MESSAGE_MULTI = "com.sec.android.app.b2b.edu.smartschool.common.message.RECEIVE_MESSAGE_MULTI";
	public static final String INTENT_ACTION_READ_MESSAGE = "com.sec.android.app.b2b.edu.smartschool.common.message.READ_MESSAGE";
	public static final String INTENT_EXTRA_CMD = "command";
	public static final String INTENT_EXTRA_ISDELETED = "isdeleted";
	public static final String INTENT_EXTRA_JSONOBJECT = "JSONObject";
	public static final String INTENT_EXTRA_RECEIVER = "receiver";
	public static final String INTENT_EXTRA_SENDER = "sender";
	public static final String INTENT_EXTRA_BODY = "body";
	
	public interface OnMessageReceiveListener {
		public void onMessageReceive();
	}
	/**
	 * Static, so the last listener set on any instance receives the events from every instance.
	 */
	private static IMessageChangeListener mListener;
	private static MessageEventReceiver sInstance;
	/**
	 * Creates the shared instance lazily on the first call and returns that same instance
	 * afterwards.
	 */
	public static MessageEventReceiver getInstance() {
		if (sInstance == null) {
			sInstance = new MessageEventReceiver();
		}
		return sInstance;
	}
	
    /**
     * A {@link PowerManager.WakeLock} that we hold while starting the service.
     */
    static PowerManager.WakeLock mStartingService;
    
    /**
     * The object that we synchronize on to access the
     * {@link #mStartingService} variable.
     */
    static final Object mStartingServiceSync = new Object();
    
	@Override
	public void onReceive(Context context, final Intent intent) {
		String tag = "common/MessageEventReceiver";
		Log.d(tag, "onReceive-"+intent.getAction());
		
		// Each entry in the messages array becomes one onMessageReceived call, with the receiver
		// and sender ints turned into strings plus the body text. A missing key or a non-object
		// entry throws, which ends the loop and skips the remaining entries.
		if (INTENT_ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
			String jsonString = intent.getStringExtra(INTENT_EXTRA_JSONOBJECT);
			if (jsonString != null) {
				JSONObject jo;
				try {
					jo = new JSONObject(jsonString);
					if(jo.has("messages")) {
						JSONArray jaSend = jo.getJSONArray("messages");
						for (int i = 0; i < jaSend.length(); i++) {
							if (mListener != null) {
								JSONObject tempJson = (JSONObject) jaSend.get(i);
								// The receiver goes into the listener's first parameter and the
								// sender into its second.
								String _recipient = String.valueOf(tempJson.getInt(INTENT_EXTRA_RECEIVER));
								String _sender = String.valueOf(tempJson.getInt(INTENT_EXTRA_SENDER));
								String _info = tempJson.getString(INTENT_EXTRA_BODY);
								mListener.onMessageReceived(_recipient, _sender, _info);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (INTENT_ACTION_RECEIVE_MESSAGE_MULTI.equals(intent.getAction())) {
			String jsonString = intent.getStringExtra(INTENT_EXTRA_JSONOBJECT);
			if (jsonString != null) {
				JSONObject jo;
				try {
					jo = new JSONObject(jsonString);
					// Deletions and sends are parsed in separate try blocks, so a malformed
					// deleteMessages array does not stop the messages array from being handled.
					try{
						if(jo.has("deleteMessages")){
							JSONArray jaDelete = jo.getJSONArray("deleteMessages");
							if (jaDelete.length() > 0) {
								if (mListener != null) {
									mListener.onMessageDeletedForMultiDevice(jaDelete);
								}
							}	
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
					try{
						if(jo.has("messages")){
							JSONArray jaSend = jo.getJSONArray("messages");
							// With two or more messages, the whole object goes to the group
							// callback. With exactly one, it is unpacked into sender, receiver and
							// body. An empty array triggers no callback.
							if(jaSend.length()>1){
								if(mListener != null){
									mListener.onMessageReceivedGroupForMultiDevice(jo);
								}
							}else{					
								for (int i = 0; i < jaSend.length(); i++) {
									if (mListener != null) {
										JSONObject tempJson = (JSONObject) jaSend.get(i);
										int _sender = tempJson.getInt(INTENT_EXTRA_SENDER);
										int _receiver = tempJson.getInt(INTENT_EXTRA_RECEIVER);
										String _message = tempJson.getString(INTENT_EXTRA_BODY);
										mListener.onMessageReceivedForMultiDevice(_sender, _receiver, _message);
									}
								}
							}
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (INTENT_ACTION_READ_MESSAGE.equals(intent.getAction())) {
			// A missing count extra reads as 0.
			int unreadCount = intent.getIntExtra("count", 0);
			if (mListener != null) {
				mListener.onReadMessage(unreadCount);
			}
		} else if (INTENT_ACTION_LMS_REFRESH_MESSAGE.equals(intent.getAction())) {
			// The receiver may arrive as a string extra or an int extra. If neither is present, it
			// becomes "0".
			String receiver = intent.getStringExtra(INTENT_EXTRA_RECEIVER);
			if(receiver == null) {
				receiver = String.valueOf(intent.getIntExtra(INTENT_EXTRA_RECEIVER, 0));
			}
			// Only refreshes addressed to the current user's id are forwarded. A receiver string
			// that is not an integer makes parseInt throw NumberFormatException, and that
			// exception is not caught here.
			if(LMSBasicInfo.getId() == Integer.parseInt(receiver)) {
				String sender = intent.getStringExtra(INTENT_EXTRA_SENDER);
				if(sender == null) {
					sender = String.valueOf(intent.getIntExtra(INTENT_EXTRA_SENDER, 0));
				}
				if (mListener != null) {
					mListener.onMessageReceived(receiver, sender, intent.getStringExtra(INTENT_EXTRA_BODY));
				}
			}
		}
	}
	
    /**
     * Acquires the wake lock and starts the given service.
     */
	public static void beginStartingService(Context context, Intent intent) {
        // The wake lock is created once and marked non-reference-counted, so any number of
        // acquires is undone by a single release.
        synchronized (mStartingServiceSync) {
            if (mStartingService == null) {
                PowerManager pm =
                    (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                mStartingService = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "StartingAlertService");
                mStartingService.setReferenceCounted(false);
            }
            // Acquiring the lock before startService keeps the CPU awake until the service calls
            // finishStartingService.
            mStartingService.acquire();
            context.startService(intent);
        }
    }

    /**
     * Releases the wake lock if the service is now stopping.
     */
    public static void finishStartingService(Service service, int startId) {
        synchronized (mStartingServiceSync) {
            if (mStartingService != null) {
                // stopSelfResult returns true only when startId is the service's most recent
                // start. Until then the lock stays held, because newer start requests are still
                // pending.
                if (service.stopSelfResult(startId)) {
                    mStartingService.release();
                }
            }
        }
    }
	
	/**
	 * Static like mListener, so it is shared by every instance.
	 */
	protected static OnMessageReceiveListener mOnMessageReceiveListener = null;
	public void setOnMessageReceiveListener(OnMessageReceiveListener onMessageReceiveListener) {
		mOnMessageReceiveListener = onMessageReceiveListener;
	}
	
	public void setMessageChangeListener(IMessageChangeListener listener) {
		mListener =  listener;
	}
}
