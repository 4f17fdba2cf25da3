/*
 * Client messaging: send a JSON message to the teacher, getting an int, and read a message string.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl;

import org.json.JSONObject;

public interface IClientMessageMgr {
    int sendMessageToTeacher(JSONObject messageData);
    String getMessageString();

}
