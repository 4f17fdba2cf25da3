/*
 * Turns teacher lock, touch, timer, shutdown and screen quality actions into JSON commands and
 * routes each one by role. isMonitoringDevice is checked at every call, through the class manager
 * fetched from the mediator each time, and decides whether the command is forwarded to the main
 * device or sent from here. On the main device the lock methods work in a fixed order: set each
 * student's lock flags, send the packet to the resolved student addresses, mirror the change to
 * the monitoring teacher as command 11, then refresh the UI. Forwarded commands come in through
 * onUpdate and go back through the same public methods, which now take the main-device path. The
 * timer's running state is kept under mTimerSync, and one registered listener is told of each real
 * change.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.BaseLockParam;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ControlDataMaker;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.InputLockParam;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ScreenLockParam;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsServerNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.IServerCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.ServerCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Teacher side of the device control commands (100-149): application, screen and input locks,
 * remote touch, the class timer, shutdown and the screen share quality.
 * <p>
 * On the main teacher device the commands go to the students; screen and input lock changes are
 * also mirrored to the monitoring teacher device as command 11. On a monitoring device every
 * command is sent to the main teacher, with the target student IDs under "students", and the
 * main device carries it out (onUpdate).
 * <p>
 * Targets are student IDs; an entry that is no known student ID is taken as an IP address
 * (the monitoring teacher device).
 * Lock flags kept on ImsStudentInfo: 1 input lock, 2 screen lock.
 */
public class ServerDevControlMgr extends ServerCoreApplicationBase implements IServerDevControlMgr {

	private static final String TAG = ServerDevControlMgr.class.getSimpleName();

	/**
	 * Bits in ImsStudentInfo's lock flag. Both can be set at once, and setLockFlag picks screen
	 * lock as the mode when both are set.
	 */
	private static final int INPUT_LOCK_FLAG = 1;
	private static final int SCREEN_LOCK_FLAG = 2;

	private static final int RESULT_SUCCESS = ImsCoreUDM.Code.SUCCESS;
	private static final int RESULT_FAIL = ImsCoreUDM.Code.FAIL;

	/**
	 * Guards mTimerRunning and mTimerListener. setTimerRunning calls the listener only after this
	 * lock is released.
	 */
	private final Object mTimerSync = new Object();
	private boolean mTimerRunning = false;
	private ITimerRuningStatusChangedListener mTimerListener = null;

	public ServerDevControlMgr(Context context, IServerCoreAppMediator mediator) {
		super(context, mediator);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onStop() {
		// Only the running state is cleared, so a listener hears the stop. Nothing is sent to
		// other devices.
		setTimerRunning(false);
	}

	/**
	 * On the main device: a command forwarded by the monitoring teacher, carried out here. On a
	 * monitoring device: the settings and timer state sent by the main device.
	 */
	@Override
	public void onUpdate(int cmd, byte[] data, String senderIP) {
		// Data that is empty or can't be parsed becomes an empty object, so every branch can rely
		// on the defaults of the opt* lookups.
		JSONObject json = ImsJsonUtil.getJSONObject(data);
		if (json == null) {
			json = new JSONObject();
		}
		MLog.i(TAG + " onUpdate - cmd:" + cmd + ", IP:" + senderIP + ", json:" + json.toString());

		try {
			// The role gives the same cmd number a different meaning. On a monitoring device 101,
			// 108, 110 and 112 are state sent by the main device; on the main device they are
			// commands to carry out.
			if (isMonitoringDevice()) {
				updateFromMainDevice(cmd, json);
			} else {
				executeForwardedCommand(cmd, json);
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/*****************************************************************************************/
	/*                                            < IServerDevControlMgr implements - Start */
	/*****************************************************************************************/

	@Override
	public void updateScreenLockStatus(ScreenLockParam screenLockParam) {
		if (screenLockParam == null) {
			return;
		}
		// Local bookkeeping only: flags are set and the UI is told, but no packet is sent.
		setLockFlag(getTargetIds(screenLockParam), SCREEN_LOCK_FLAG, screenLockParam.isStart());
		notifyStatusToUI();
	}

	@Override
	public void updateInputLockStatus(InputLockParam inputLockParam) {
		if (inputLockParam == null) {
			return;
		}
		setLockFlag(getTargetIds(inputLockParam), INPUT_LOCK_FLAG, inputLockParam.isStart());
		notifyStatusToUI();
	}

	@Override
	public int updateScreenShareQuality(int quality) {
		// A null target list makes sendCommand broadcast to every joined device.
		return updateScreenShareQuality(quality, null);
	}

	@Override
	public int updateScreenShareQuality(int quality, List<String> taragetIps) {
		try {
			JSONObject json = new JSONObject();
			json.put("quality", quality);
			// On a monitoring device this is forwarded. The main device reads "quality" back and
			// falls back to its stored preference if the key is missing.
			return sendCommand(112, json, taragetIps);
		} catch (Exception e) {
			MLog.e(e);
		}
		return RESULT_FAIL;
	}

	@Override
	public int startInputLock(List<String> targetIps) {
		return changeInputLock(targetIps, true);
	}

	@Override
	public int stopInputLock(List<String> targetIps) {
		return changeInputLock(targetIps, false);
	}

	@Override
	public int startScreenLock(String lockMessage, int startAlarmType, List<String> targetIps) {
		// Unlike sendCommand, an empty list is a failure here, not a broadcast. Callers that mean
		// every student must pass the online IDs, as executeForwardedCommand does with
		// targetsOrOnline.
		if (isEmpty(targetIps)) {
			MLog.w(TAG + " startScreenLock - no target");
			return RESULT_FAIL;
		}
		try {
			ControlDataMaker maker = getControlDataMaker();
			// The monitoring device changes no local flags. The main device sets them when it
			// carries out the forwarded command.
			if (isMonitoringDevice()) {
				JSONObject json = maker.makeScreenLockPacket(lockMessage, startAlarmType);
				return forwardToMainDevice(103, json, targetIps);
			}

			// Flags are set before the send and are kept whatever ret reports.
			setLockFlag(targetIps, SCREEN_LOCK_FLAG, true);
			int ret = sendToTargets(103, maker.makeScreenLockPacket(lockMessage, startAlarmType), targetIps);
			// The mirror to the monitoring teacher has no effect on ret; only the students' send
			// does.
			sendToMonitoringDevice(11, maker.makeStartScreenLockInfo(lockMessage, startAlarmType, targetIps, false));
			notifyStatusToUI();
			return ret;
		} catch (Exception e) {
			MLog.e(e);
		}
		return RESULT_FAIL;
	}

	@Override
	public int stopScreenLock(List<String> targetIps) {
		if (isEmpty(targetIps)) {
			MLog.w(TAG + " stopScreenLock - no target");
			return RESULT_FAIL;
		}
		try {
			ControlDataMaker maker = getControlDataMaker();
			if (isMonitoringDevice()) {
				// A stop has no payload, so only the target list goes to the main device.
				return forwardToMainDevice(104, new JSONObject(), targetIps);
			}

			setLockFlag(targetIps, SCREEN_LOCK_FLAG, false);
			int ret = sendToTargets(104, new JSONObject(), targetIps);
			sendToMonitoringDevice(11, maker.makeStopScreenLockInfo(targetIps, false));
			notifyStatusToUI();
			return ret;
		} catch (Exception e) {
			MLog.e(e);
		}
		return RESULT_FAIL;
	}

	/**
	 * Remote touch on one student device: the student holds its own input while the teacher's
	 * touch is down (see ClientDevControlMgr, command 107).
	 */
	@Override
	public int dispatchTouchEvent(int action, int previousActivityOrderFromTop, int ordinalNumberOfEvent, String ip) {
		try {
			JSONObject json = new JSONObject();
			json.put("action", action);
			json.put("previousActivityOrderFromTop", previousActivityOrderFromTop);
			json.put("ordinalNumberOfEvent", ordinalNumberOfEvent);
			List<String> target = new ArrayList<String>();
			// A single target. sendToTargets keeps an entry that matches no student ID as an
			// address, so either an ID or an IP works here.
			target.add(ip);
			return sendCommand(107, json, target);
		} catch (Exception e) {
			MLog.e(e);
		}
		return RESULT_FAIL;
	}

	@Override
	public int startApplicationLock(Set<String> excludePkgList) {
		return startApplicationLock(excludePkgList, null);
	}

	/**
	 * excludePkgList are the packages the students may still use; this app and its LMS app are
	 * always added to the packet.
	 */
	@Override
	public int startApplicationLock(Set<String> excludePkgList, List<String> targetIps) {
		try {
			// The maker gets a copy, so whatever it does to the set leaves the caller's set as it
			// was.
			Set<String> allowed = (excludePkgList == null) ? new HashSet<String>() : new HashSet<String>(excludePkgList);
			JSONObject json = getControlDataMaker().makeStartAppLockPacket(allowed);
			// A null packet from the maker counts as a failure and nothing is sent.
			if (json == null) {
				return RESULT_FAIL;
			}
			return sendCommand(101, json, targetIps);
		} catch (Exception e) {
			MLog.e(e);
		}
		return RESULT_FAIL;
	}

	/**
	 * A null or empty target list powers off every online student (the monitor's and the
	 * toolbar's power off pass null).
	 */
	@Override
	public int sysdownDevice(List<String> targetIps) {
		try {
			JSONObject json = new JSONObject();
			json.put("shutdown", true);
			// An empty list is replaced by the online student IDs, so on the main device the
			// shutdown goes to those students rather than being broadcast. If no student is
			// online, or there is no class manager, the list stays empty and sendCommand
			// broadcasts it.
			return sendCommand(111, json, isEmpty(targetIps) ? targetsOrOnline(new ArrayList<String>()) : targetIps);
		} catch (Exception e) {
			MLog.e(e);
		}
		return RESULT_FAIL;
	}

	@Override
	public int startTimer(String strHour, String strMinute, String strSecond) {
		// Running is set only after a successful send. sendTimer reports success whenever no
		// exception was thrown.
		int ret = sendTimer(108, strHour, strMinute, strSecond);
		if (ret == RESULT_SUCCESS) {
			setTimerRunning(true);
		}
		return ret;
	}

	@Override
	public int pauseTimer(String strHour, String strMinute, String strSecond) {
		// Pausing leaves the running state unchanged.
		return sendTimer(109, strHour, strMinute, strSecond);
	}

	@Override
	public int stopTimer() {
		// Stop clears the running state even if the send failed.
		int ret = sendTimer(110, null, null, null);
		setTimerRunning(false);
		return ret;
	}

	@Override
	public boolean isTimerRunning() {
		synchronized (mTimerSync) {
			return mTimerRunning;
		}
	}

	/**
	 * The timer was started on the other teacher device: it counts as running here, so no second
	 * timer is started.
	 */
	@Override
	public void preventTimerStart() {
		// Goes through the same path as a start, so the listener is told the timer is running.
		setTimerRunning(true);
	}

	@Override
	public void registerITimerRuningStatusChangedListener(ITimerRuningStatusChangedListener listener) {
		synchronized (mTimerSync) {
			mTimerListener = listener;
		}
	}

	/*****************************************************************************************/
	/*                                            < IServerDevControlMgr implements - End */
	/*****************************************************************************************/

	private int changeInputLock(List<String> targetIds, boolean isStart) {
		if (isEmpty(targetIds)) {
			MLog.w(TAG + " changeInputLock - no target, start:" + isStart);
			return RESULT_FAIL;
		}
		try {
			ControlDataMaker maker = getControlDataMaker();
			// 105 locks and 106 unlocks; both use the same packet shape.
			int cmd = isStart ? 105 : 106;
			// "enable" is the student's input state, so a lock sends false
			JSONObject packet = maker.makeInputLockPacket(!isStart);
			if (isMonitoringDevice()) {
				return forwardToMainDevice(cmd, packet, targetIds);
			}

			setLockFlag(targetIds, INPUT_LOCK_FLAG, isStart);
			int ret = sendToTargets(cmd, packet, targetIds);
			// The monitoring teacher gets the matching start or stop info as command 11.
			sendToMonitoringDevice(11, isStart ? maker.makeStartInputLockInfo(targetIds, false)
					: maker.makeStopInputLockInfo(targetIds, false));
			notifyStatusToUI();
			return ret;
		} catch (Exception e) {
			MLog.e(e);
		}
		return RESULT_FAIL;
	}

	private int sendTimer(int cmd, String hour, String minute, String second) {
		try {
			JSONObject json = new JSONObject();
			// A field is written only when it is given. stopTimer passes nulls, so its packet is
			// an empty object.
			if (hour != null) json.put("hour", hour);
			if (minute != null) json.put("minute", minute);
			if (second != null) json.put("second", second);

			ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
			if (isMonitoringDevice()) {
				// From a monitoring device the timer command goes only to the main device. The
				// main device carries it out in executeForwardedCommand and broadcasts it from
				// there.
				networkUtil.sendDataTCPToNet(cmd, json, networkUtil.getTeacherMainIpAddr());
			} else {
				// every joined device: the students and the monitoring teacher
				networkUtil.sendDataTCPBroadcast(cmd, json);
			}
			// Success means only that no exception was thrown; the network util's return value is
			// not read.
			return RESULT_SUCCESS;
		} catch (Exception e) {
			MLog.e(e);
		}
		return RESULT_FAIL;
	}

	/**
	 * Commands carried out on the main device for the monitoring teacher.
	 */
	private void executeForwardedCommand(int cmd, JSONObject json) throws Exception {
		// Targets come from the "students" array written by forwardToMainDevice. An empty list
		// means the monitoring teacher chose no one.
		List<String> targets = getControlDataMaker().getStudentIdList(json);
		// For 101 and 112 an empty list becomes null, which means a broadcast. The lock and
		// shutdown cases use targetsOrOnline instead, because the lock methods fail on an empty
		// list.
		List<String> targetOrAll = targets.isEmpty() ? null : targets;

		switch (cmd) {
		case 101:
			startApplicationLock(getControlDataMaker().getAppLockListSet(json), targetOrAll);
			break;
		case 103:
			// Missing keys fall back to an empty message and alarm type 0.
			startScreenLock(json.optString("msgText", ""), json.optInt("aniconId", 0), targetsOrOnline(targets));
			break;
		case 104:
			stopScreenLock(targetsOrOnline(targets));
			break;
		case 105:
			startInputLock(targetsOrOnline(targets));
			break;
		case 106:
			stopInputLock(targetsOrOnline(targets));
			break;
		case 107:
			// Touch needs exactly one device. Only the first ID is used, and an empty list drops
			// the event.
			if (!targets.isEmpty()) {
				dispatchTouchEvent(json.optInt("action"), json.optInt("previousActivityOrderFromTop"),
						json.optInt("ordinalNumberOfEvent"), targets.get(0));
			}
			break;
		case 108:
			// Missing time fields stay null and are then left out of the broadcast packet.
			startTimer(json.optString("hour", null), json.optString("minute", null), json.optString("second", null));
			break;
		case 109:
			pauseTimer(json.optString("hour", null), json.optString("minute", null), json.optString("second", null));
			break;
		case 110:
			stopTimer();
			break;
		case 111:
			sysdownDevice(targetsOrOnline(targets));
			break;
		case 112:
			// If the forwarded packet has no quality, the main device's stored screen quality is
			// sent.
			updateScreenShareQuality(json.optInt("quality", ImsPreferences.getInstance(mContext).getScreenQuality()), targetOrAll);
			break;
		default:
			MLog.w(TAG + " executeForwardedCommand - unknown cmd:" + cmd);
			break;
		}
	}

	/**
	 * Settings and timer state sent by the main device to this monitoring device.
	 */
	private void updateFromMainDevice(int cmd, JSONObject json) {
		// Only state is stored on this side. Any cmd other than 101, 108, 110 and 112 that reaches
		// a monitoring device is ignored.
		switch (cmd) {
		case 101:
			Set<String> allowed = getControlDataMaker().getAppLockListSet(json);
			// The allowed packages of an application lock are kept in this device's preferences.
			ImsPreferences.getInstance(mContext).setAllowedPackage(allowed);
			break;
		case 108:
			// These go through setTimerRunning, so the listener hears the main device's timer
			// start and stop.
			setTimerRunning(true);
			break;
		case 110:
			setTimerRunning(false);
			break;
		case 112:
			if (json.has("quality")) {
				ImsPreferences.getInstance(mContext).setScreenQuality(json.optInt("quality"));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only a real change is reported: setting the same value again returns early, so the listener
	 * never hears a repeat. The listener is read inside the lock and called outside it, so a slow
	 * listener doesn't hold mTimerSync.
	 */
	private void setTimerRunning(boolean running) {
		ITimerRuningStatusChangedListener listener = null;
		synchronized (mTimerSync) {
			if (mTimerRunning == running) {
				return;
			}
			mTimerRunning = running;
			listener = mTimerListener;
		}
		if (listener != null) {
			try {
				listener.onTimerRunningStatusChanged(running);
			} catch (Exception e) {
				MLog.e(e);
			}
		}
	}

	/**
	 * A null or empty target list means every joined device.
	 */
	private int sendCommand(int cmd, JSONObject json, List<String> targets) {
		// The role is checked before the list. A monitoring device forwards even an empty list,
		// and the main device then reads it as no targets.
		if (isMonitoringDevice()) {
			return forwardToMainDevice(cmd, json, targets);
		}
		if (isEmpty(targets)) {
			return new ImsServerNetworkUtil(mContext).sendDataTCPBroadcast(cmd, json);
		}
		return sendToTargets(cmd, json, targets);
	}

	private int sendToTargets(int cmd, JSONObject json, List<String> targets) {
		List<String> addresses = resolveAddresses(targets);
		// If no target resolves to an address, nothing is sent and the call fails.
		if (addresses.isEmpty()) {
			MLog.w(TAG + " sendToTargets - no address found, cmd:" + cmd + ", targets:" + targets);
			return RESULT_FAIL;
		}
		return new ImsServerNetworkUtil(mContext).sendDataTCPToNet(cmd, json, addresses);
	}

	private int forwardToMainDevice(int cmd, JSONObject json, List<String> targets) {
		try {
			// The copy is made through toString, so adding "students" leaves the caller's object
			// unchanged.
			JSONObject packet = (json == null) ? new JSONObject() : new JSONObject(json.toString());
			// With no targets, no "students" key is written.
			if (!isEmpty(targets)) {
				JSONArray students = new JSONArray();
				for (String id : targets) {
					JSONObject student = new JSONObject();
					student.put("id", id);
					students.put(student);
				}
				packet.put("students", students);
			}
			ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
			String mainIp = networkUtil.getTeacherMainIpAddr();
			// The main teacher address is required; without it the command fails before anything
			// is sent.
			if (!StringUtil.isNotNull(mainIp)) {
				MLog.e(TAG + " forwardToMainDevice - main teacher IP not found, cmd:" + cmd);
				return RESULT_FAIL;
			}
			return networkUtil.sendDataTCPToNet(cmd, packet, mainIp);
		} catch (Exception e) {
			MLog.e(e);
		}
		return RESULT_FAIL;
	}

	private void sendToMonitoringDevice(int cmd, JSONObject json) {
		// A null info packet from the maker is skipped without a log entry.
		if (json == null) {
			return;
		}
		try {
			ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
			String monitoringIp = networkUtil.getTeacherMonitoringIpAddr();
			// Without a monitoring teacher address the mirror is skipped. Send errors are only
			// logged.
			if (StringUtil.isNotNull(monitoringIp)) {
				networkUtil.sendDataTCPToNet(cmd, json, monitoringIp);
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * Student IDs become their IP addresses; an entry that is no known student is kept as an
	 * address. Empty results are dropped.
	 */
	private List<String> resolveAddresses(List<String> targets) {
		List<String> addresses = new ArrayList<String>();
		if (targets == null) {
			return addresses;
		}
		ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
		for (String target : targets) {
			if (!StringUtil.isNotNull(target)) {
				continue;
			}
			String ip = networkUtil.getStudentIp(target);
			if (!StringUtil.isNotNull(ip)) {
				ip = target;
			}
			if (!addresses.contains(ip)) {
				addresses.add(ip);
			}
		}
		return addresses;
	}

	private void setLockFlag(List<String> studentIds, int flag, boolean isStart) {
		IServerClassMgr classMgr = getClassMgr();
		// A null list is ignored. IDs that aren't in the course are skipped one at a time.
		if (classMgr == null || studentIds == null) {
			return;
		}
		for (String id : studentIds) {
			try {
				ImsStudentInfo student = classMgr.getServerCourseInfo().getStudentInfo(id);
				if (student == null) {
					continue;
				}
				// Example: starting flag 1 (input) on a student at 2 (screen) gives 3. Stopping
				// flag 2 on 3 gives 1, and the mode falls back to input lock.
				int lockFlag = isStart ? (student.getLockFlag() | flag) : (student.getLockFlag() & ~flag);
				student.setLockFlag(lockFlag);
				// Screen lock is tested first, so a student with both bits is in screen mode.
				if ((lockFlag & SCREEN_LOCK_FLAG) != 0) {
					student.setLockMode(ImsStudentInfo.LOCKMODE.LOCKMODE_SCREEN);
				} else if ((lockFlag & INPUT_LOCK_FLAG) != 0) {
					student.setLockMode(ImsStudentInfo.LOCKMODE.LOCKMODE_INPUT);
				} else {
					student.setLockMode(ImsStudentInfo.LOCKMODE.LOCKMODE_NONE);
				}
			} catch (Exception e) {
				MLog.e(e);
			}
		}
	}

	private List<String> getTargetIds(BaseLockParam param) {
		// For a lock to all, the targets are the students online right now. With no class manager
		// the list is empty.
		if (param.toAll()) {
			IServerClassMgr classMgr = getClassMgr();
			return classMgr == null ? new ArrayList<String>() : classMgr.getServerCourseInfo().getOnlineStudentIdList();
		}
		return param.getStudentIdList();
	}

	private List<String> targetsOrOnline(List<String> targets) {
		// targets must not be null. A non-empty list is used as given. An empty one is replaced by
		// the online students, or returned unchanged when there is no class manager.
		if (!targets.isEmpty()) {
			return targets;
		}
		IServerClassMgr classMgr = getClassMgr();
		return classMgr == null ? targets : classMgr.getServerCourseInfo().getOnlineStudentIdList();
	}

	private void notifyStatusToUI() {
		IServerClassMgr classMgr = getClassMgr();
		if (classMgr != null) {
			classMgr.notifyStudentStatus();
		}
	}

	private boolean isMonitoringDevice() {
		IServerClassMgr classMgr = getClassMgr();
		// With no class manager, this device counts as the main device.
		return classMgr != null && classMgr.getMonitoringMode() == ImsCoreUDM.SETTING.TRUE;
	}

	private ControlDataMaker getControlDataMaker() {
		// Needs a class manager. Without one this throws, and the callers' catch blocks turn that
		// into RESULT_FAIL or a log entry.
		return getClassMgr().getControlDataMaker();
	}

	private IServerClassMgr getClassMgr() {
		// The class manager is the core app at index 0 of the mediator, looked up again on every
		// call.
		return (IServerClassMgr) mCoreMediator.getCoreApplicationMgr(0);
	}

	private static boolean isEmpty(List<String> list) {
		return list == null || list.isEmpty();
	}
}
