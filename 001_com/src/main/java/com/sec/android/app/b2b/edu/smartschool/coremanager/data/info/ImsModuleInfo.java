/*
 * Holds a lecture's ID, name, order number, overview flag and string-keyed content map as public
 * fields.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.info;

import java.util.HashMap;

public class ImsModuleInfo {
	public boolean isOverview = false;
	public String lectureId = "";
	public String lectureName = "";
	public int orderNo = 0;
	public HashMap<String, ImsContentInfo> contentModuleList = new HashMap<String, ImsContentInfo>();
}
