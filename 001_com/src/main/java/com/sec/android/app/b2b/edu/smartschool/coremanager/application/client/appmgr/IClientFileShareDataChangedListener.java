/*
 * Single-method listener receiving changed file-share data as a JSON object.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import org.json.JSONObject;

public interface IClientFileShareDataChangedListener {
    void onClientFileShareDataChanged(JSONObject jsonObject);
}
