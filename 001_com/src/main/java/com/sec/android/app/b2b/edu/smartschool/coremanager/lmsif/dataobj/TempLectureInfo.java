package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj;

import java.io.Serializable;

/**
 * One entry of the "tempModules" list of an LMS response; getTempModuleId reads tempModuleId,
 * which stays 0 when the JSON lacks it.
 */
public class TempLectureInfo implements Serializable {

	private int tempModuleId;

	public int getTempModuleId() {
		return this.tempModuleId;
	}

}
