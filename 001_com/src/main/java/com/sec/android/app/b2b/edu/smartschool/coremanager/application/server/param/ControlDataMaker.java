package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds and parses the JSON packets for app, input and screen locks, using "students", "isStart",
 * "statusId", "screenLock" and "appList" keys.
 */
public class ControlDataMaker {

	private IServerClassMgr mIClassMgr = null;
	private Context mContext = null;

	public ControlDataMaker(Context context, IServerClassMgr iClassMgr) {
		mIClassMgr = iClassMgr;
		mContext = context;
	}

	/**
	 * Get student ID list
	 *
	 * @param jsonObj
	 * @return List<String> : return list of student ID
	 * */
	public List<String> getStudentIdList(JSONObject jsonObj) {
		List<String> studentList = new ArrayList<String>();

		JSONArray studentArray = null;
		JSONObject studentObj = null;

		int numOfList = 0;

		try {
			// A missing "students" key gives an empty list. To BaseLockParam.toAll() that means
			// all students.
			if (jsonObj.has("students")) {
				studentArray = jsonObj.getJSONArray("students");
			}
			
			if (studentArray != null) {
				numOfList = studentArray.length();
				for (int i = 0; i < numOfList; i++) {
					// A non-object entry throws and ends the loop. Ids read before it are still
					// returned.
					studentObj = studentArray.getJSONObject(i);
					// Entries without an "id" are skipped silently.
					if ((studentObj != null) && (studentObj.has("id"))) {
						studentList.add(studentObj.getString("id"));
					}
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}

		return studentList;
	}

	/**
	 * Make start packet list for application lock
	 *
	 * @return JSONObject
	 * */
	public JSONObject makeStartAppLockPacket(Set<String> appLockSet) {
		JSONObject jsonObj = new JSONObject();
		Set<String> appLockList;
		// A non-null set is changed in place, so the caller's set also gains the two package
		// names.
		if( appLockSet == null )
		    appLockList = new HashSet<String>();
		else
		    appLockList = appLockSet;

		// add this app and its ".lms" package to the allowed list
		appLockList.add(mContext.getPackageName());
		// Both names are added every time, so the lock list always allows this app and its ".lms"
		// package. A set keeps them from appearing twice.
		appLockList.add(mContext.getPackageName()+".lms");

		try {
			JSONArray jsonArray = new JSONArray(appLockList);
			jsonObj.put("appList", jsonArray);
		} catch (Exception e) {
			MLog.e("", e);
			// Callers get null rather than a packet without "appList".
			jsonObj = null;
		}
		return jsonObj;
	}

	/**
	 * Get application lock list set
	 *
	 * @param jsonObj
	 * @return Set<String> : return set of application lock list
	 * */
	public Set<String> getAppLockListSet(JSONObject jsonObj) {
		Set<String> appLockListSet = new HashSet<String>();
		try {
			// A missing "appList" or a null jsonObj throws and is caught, giving an empty set.
			JSONArray appLockList = jsonObj.getJSONArray("appList");
			int listLength = appLockList.length();
			for (int i = 0; i < listLength; i++) {
				appLockListSet.add(appLockList.getString(i));
			}
		} catch (Exception e) {
			MLog.e("", e);
		}
		return appLockListSet;
	}

	/**
	 * Get input lock information
	 *
	 * @param jsonObj
	 * @param isStudentInfo
	 * @return InputLockParam : Set input lock information
	 */
	public InputLockParam getInputLockInfo(JSONObject jsonObj,
			boolean isStudentInfo) {

		// Fields absent from the packet keep the defaults: not started, empty list.
		InputLockParam inputLock = new InputLockParam();

		try {
			if (isStudentInfo) {
				inputLock.setStudentIdList(getStudentIdList(jsonObj));
			}

			if (jsonObj.has("isStart")) {
				inputLock.setStart(jsonObj.getBoolean("isStart"));
			}
		} catch (Exception e) {
			MLog.e(e);
		}

		return inputLock;

	}

	/**
	 * Make input lock packet
	 *
	 * @param inputEnable : input enable or disable
	 * @return JSONObject
	 * */
	public JSONObject makeInputLockPacket(boolean inputEnable) {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("enable", inputEnable);
		} catch (Exception e) {
			// Failure gives null and is not logged.
			jsonObj = null;
		}
		return jsonObj;
	}

	/**
	 * Make start input lock packet for selected students or all students
	 *
	 * @param studentIdList
	 * @param toAll
	 * */
	public JSONObject makeStartInputLockInfo(List<String> studentIdList, boolean toAll) {

		return makeInputLockInfo(studentIdList, toAll, true);
	}

	/**
	 * Make stop input lock packet for selected students or all students
	 *
	 * @param studentIdList
	 * @param toAll
	 * */
	public JSONObject makeStopInputLockInfo(List<String> studentIdList, boolean toAll) {

		return makeInputLockInfo(studentIdList, toAll, false);
	}

	/**
	 * Make input lock packet
	 *
	 * @param studentIdList
	 * @param toAll
	 * @param isStart
	 *
	 * @return JSONObject for making input lock packet
	 * */
	private JSONObject makeInputLockInfo(List<String> studentIdList, boolean toAll, boolean isStart) {

		JSONObject jsonObj = new JSONObject();
		JSONArray studentIdArray = null;

		try {
			jsonObj.put("statusId", ImsStudentInfo.STATUS.STATUS_INPUT_LOCKING.getId());
			jsonObj.put("isStart", isStart);

			// With toAll the "students" key is left out entirely.
			if (!toAll){
				studentIdArray = mIClassMgr.getServerCourseInfo().getStudentInfoToJSON(studentIdList);
				// A null array also leaves the key out. The packet then has the same shape as a
				// toAll packet.
				if (studentIdArray != null) {
					jsonObj.put("students", studentIdArray);
				}
			}
		} catch (Exception e) {
			MLog.e(e);
			jsonObj = null;
		}

		return jsonObj;
	}

	/**
	 * Get startup information for screen lock
	 *
	 * @param jsonObj
	 * @param isStudentInfo
	 * @return ScreenLockParam
	 * */
	public ScreenLockParam getScreenLockInfo(JSONObject jsonObj, boolean isStudentInfo) {
		ScreenLockParam screenLock = new ScreenLockParam();

		JSONObject screenObj = null;
		JSONObject dataObj = null;

		try {
			if (isStudentInfo) {
				screenLock.setStudentIdList(getStudentIdList(jsonObj));
			}

			// Read after the student list, so an exception here still leaves the list set.
			if (jsonObj.has("isStart")) {
				screenLock.setStart(jsonObj.getBoolean("isStart"));
			}

			if (jsonObj.has("screenLock")) {
				screenObj = jsonObj.getJSONObject("screenLock");
			}

			if (screenObj != null) {
				MLog.d("getScreenLockInfo() - json:" + screenObj.toString());
				if (screenObj.has("data")) {
					dataObj = screenObj.getJSONObject("data");
				}

				// Only msgText and aniconId inside "data" are read. A missing key keeps the
				// ScreenLockParam default.
				if (dataObj != null) {

					if (dataObj.has("msgText")) {
						screenLock.setMsgText(dataObj.getString("msgText"));
					}
					if (dataObj.has("aniconId")) {
						screenLock.setAniconId(dataObj.getInt("aniconId"));
					}
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}

		return screenLock;
	}

	/**
	 * Make screen lock packet
	 *
	 * @param msg
	 *            : screen lock message
	 * @param aniconId
	 *            : screen lock animation icon ID
	 * @return msg and aniconId to JSONObject
	 */
	public JSONObject makeScreenLockPacket(String msg, int aniconId) {

		JSONObject object = null;

		try {
			object = new JSONObject();

			object.put("msgText", msg);
			object.put("aniconId", aniconId);
		} catch (Exception e) {
			MLog.e("", e);

			object = null;
		}

		return object;
	}

	/**
	 * Get msg and aniconId to JSON as data
	 *
	 * @param msg
	 * @param aniconId
	 * @return JSONObject holding the screen lock packet as "data" when msg is set
	 */
	public JSONObject makeScreenLockDataInfo(String msg, int aniconId) {
		JSONObject object = null;

		try {
			object = new JSONObject();

			// The packet is put under "data" only when StringUtil.isNotNull(msg) holds. Otherwise
			// an empty object is returned, not null.
			if (StringUtil.isNotNull(msg)) {
				object.put("data", makeScreenLockPacket(msg, aniconId));
			}
		} catch (Exception e) {
			MLog.e(e);

			object = null;
		}

		return object;
	}

	/**
	 * Make start screen lock packet for selected students or all students
	 *
	 * @param lockMessage
	 * @param aniconId
	 * @param studentIdList
	 * @param toAll
	 * */
	public JSONObject makeStartScreenLockInfo(String lockMessage, int aniconId, List<String> studentIdList,
			boolean toAll) {

		return makeScreenLockInfo(lockMessage, aniconId, studentIdList, toAll, true);
	}

	/**
	 * Make stop screen lock packet for selected students or all students
	 *
	 * @param studentIdList
	 * @param toAll
	 * */
	public JSONObject makeStopScreenLockInfo(List<String> studentIdList, boolean toAll) {

		// The message is null, so whether the 7 is sent depends on StringUtil.isNotNull(null).
		return makeScreenLockInfo(null, 7, studentIdList, toAll, false);
	}

	/**
	 * Make screen lock packet
	 *
	 * @param lockMessage
	 * @param aniconId
	 * @param studentIdList
	 * @param toAll
	 * @param isStart
	 *
	 * @return JSONObject for making screen lock packet
	 * */
	private JSONObject makeScreenLockInfo(String lockMessage, int aniconId, List<String> studentIdList, boolean toAll,
			boolean isStart) {

		JSONObject jsonObj = new JSONObject();
		JSONArray studentIdArray = null;

		try {
			jsonObj.put("statusId", ImsStudentInfo.STATUS.STATUS_SCREEN_LOCKING.getId());
			jsonObj.put("isStart", isStart);

			// The object is non-null unless creation failed. It can still be empty when there is
			// no message.
			JSONObject screenLockObj = makeScreenLockDataInfo(lockMessage, aniconId);
			if (screenLockObj != null) {
				jsonObj.put("screenLock", screenLockObj);
			}

			if (!toAll){
				studentIdArray = mIClassMgr.getServerCourseInfo().getStudentInfoToJSON(studentIdList);
				if (studentIdArray != null) {
					jsonObj.put("students", studentIdArray);
				}
			}

		} catch (Exception e) {
			MLog.e(e);
			jsonObj = null;
		}

		return jsonObj;
	}
}
