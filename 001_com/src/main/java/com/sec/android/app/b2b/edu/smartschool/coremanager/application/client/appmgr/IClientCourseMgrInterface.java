/*
 * Course callbacks for a client: extends the shared course interface with group-info changes and
 * removal of a content by ID.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.ICourseMgrInterface;

public interface IClientCourseMgrInterface extends ICourseMgrInterface {
	void onChangeMyGroupInfo();
	void onRemoveContent(String contentID);
}
