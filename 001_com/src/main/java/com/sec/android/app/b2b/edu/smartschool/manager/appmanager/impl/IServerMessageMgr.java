/*
 * Server messaging: sends a JSON message either to listed student addresses or to the teacher, and
 * each call returns an int.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl;

import java.util.ArrayList;

import org.json.JSONObject;

public interface IServerMessageMgr {
    int sendMessagetoStudent(JSONObject messageData, ArrayList<String> studentIpList);
    int sendMessagetoTeacher(JSONObject messageData);

}
