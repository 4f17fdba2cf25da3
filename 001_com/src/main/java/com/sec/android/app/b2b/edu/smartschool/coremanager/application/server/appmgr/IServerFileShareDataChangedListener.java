/*
 * Listener told of file-share data changes, with the change described as a JSON object.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import org.json.JSONObject;

public interface IServerFileShareDataChangedListener {
    void onServerFileShareDataChanged(JSONObject changedInfo);
}
