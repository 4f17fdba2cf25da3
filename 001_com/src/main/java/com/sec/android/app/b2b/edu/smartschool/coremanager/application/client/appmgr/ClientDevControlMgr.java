/*
 * Carries out device control commands on a student device. onUpdate turns the payload into JSON,
 * using an empty object when none can be read so that every default applies. It stores the screen
 * share quality itself and passes each other known command to the single registered
 * IDevControlListener, with values read from the JSON. Commands that arrive before a listener is
 * registered are logged and dropped. An exception thrown while handling one command is logged and
 * does not affect later commands.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import android.content.Context;
import android.view.MotionEvent;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.ClientCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.IClientCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.imsutils.MLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Student side of the device control commands (100-149) sent by ServerDevControlMgr:
 * 101 application lock {appList}, 103/104 screen lock {msgText, aniconId} / unlock,
 * 105/106 input lock {enable}, 107 remote touch {action}, 108/109/110 timer start/pause/stop
 * {hour, minute, second}, 111 shutdown {shutdown}, 112 screen share quality {quality}.
 * Each command is handed to the registered listener; the quality is stored in the preferences.
 */
public class ClientDevControlMgr extends ClientCoreApplicationBase implements IClientDevControlMgr {

	private final String TAG = ClientDevControlMgr.class.getSimpleName();
	private IDevControlListener mListener = null;

	public ClientDevControlMgr(Context context, IClientCoreAppMediator mediatorCallback) {
		super(context, mediatorCallback);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onUpdate(int cmd, byte[] data, String teacherIp) {
		JSONObject json = ImsJsonUtil.getJSONObject(data);
		if (json == null) {
			// With an empty object, each opt call below falls back to its default, so commands
			// without a payload still run.
			json = new JSONObject();
		}
		MLog.i(TAG + " onUpdate - cmd:" + cmd + ", teacher IP:" + teacherIp + ", json:" + json.toString());

		// Quality is handled before the listener check, so it is stored even when no listener is
		// registered; without a "quality" key the stored value stays as it was.
		if (cmd == 112) {
			if (json.has("quality")) {
				ImsPreferences.getInstance(mContext).setScreenQuality(json.optInt("quality"));
			}
			return;
		}

		// Read once into a local so that the whole command goes to the same listener even if
		// registerIDevControlListener replaces it meanwhile.
		IDevControlListener listener = mListener;
		if (listener == null) {
			MLog.w(TAG + " onUpdate - no listener, cmd:" + cmd);
			return;
		}

		try {
			switch (cmd) {
			case 101: // application lock: the packages still allowed
				JSONArray appList = json.optJSONArray("appList");
				// A missing appList gives an empty array, which is still passed on.
				String[] packages = new String[appList == null ? 0 : appList.length()];
				for (int i = 0; i < packages.length; i++) {
					// getString declares JSONException; if it throws, the catch below logs it and
					// the listener is not called.
					packages[i] = appList.getString(i);
				}
				listener.onApplicationLocked(packages);
				break;
			case 103:
				listener.onStartScreenLock(json.optString("msgText", ""), json.optInt("aniconId", 0));
				break;
			case 104:
				listener.onStopScreenLock();
				break;
			case 105:
			case 106:
				// "enable" is the input state to take; without it the command decides
				listener.onInputLock(!json.optBoolean("enable", cmd == 106));
				break;
			case 107:
				// A missing action counts as ACTION_CANCEL and so stops the interaction lock; any
				// other action, such as ACTION_MOVE, changes nothing.
				int action = json.optInt("action", MotionEvent.ACTION_CANCEL);
				if (action == MotionEvent.ACTION_DOWN) {
					listener.onStartInteractionLock();
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					listener.onStopInteractionLock();
				}
				break;
			case 108:
				// Time parts are passed on as strings, each "0" when absent.
				listener.onStartTimer(json.optString("hour", "0"), json.optString("minute", "0"), json.optString("second", "0"));
				break;
			case 109:
				listener.onPauseTimer(json.optString("hour", "0"), json.optString("minute", "0"), json.optString("second", "0"));
				break;
			case 110:
				listener.onStopTimer();
				break;
			case 111:
				// A missing "shutdown" key defaults to true.
				listener.onShutdown(json.optBoolean("shutdown", true));
				break;
			default:
				MLog.w(TAG + " onUpdate - unknown cmd:" + cmd);
				break;
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	@Override
	public void registerIDevControlListener(IDevControlListener listener) {
		// One listener is kept; a later call replaces it.
		mListener = listener;
	}
}
