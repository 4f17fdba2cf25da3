/*
 * Sends an HTTP GET for the given URL through the connection manager's shared HTTP connection and
 * returns the string under the "postMessage" key of the JSON reply, or null when the request or
 * the parsing fails.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.impl;

import android.net.Uri;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.HttpConnection;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;

import org.json.JSONException;
import org.json.JSONObject;

class PostMessageReceiver {
    public PostMessageReceiver() {
    }

    /**
     * Synchronized, so calls on one receiver send their requests one at a time.
     */
    public synchronized String getLaunchLTI(String url) {
        return doRequestGet(url);
    }

    private String doRequestGet(String uri) {
        String message = null;

        ConnectionManager cm = ConnectionManagerFactory.getInstance();
        HttpConnection hc = cm.getHttpConnection();
        try {

            Uri rawurl = Uri.parse(uri);

            String retVal = (String) hc.doRequest(MethodType.GET, rawurl.toString());

            LtiLog.w(retVal);
            JSONObject jsonObject = new JSONObject(retVal);
            // getString throws JSONException when "postMessage" is absent or null, so the method
            // then returns null.
            message = jsonObject.getString("postMessage");
        } catch (JSONException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

}
