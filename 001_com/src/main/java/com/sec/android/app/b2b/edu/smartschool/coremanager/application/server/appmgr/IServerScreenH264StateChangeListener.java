/*
 * Listener receiving H264 screen state changes as a JSON object.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import org.json.JSONObject;

public interface IServerScreenH264StateChangeListener {
    void onServerScreenH264StateChanged(JSONObject stateObjectInfo);
}
