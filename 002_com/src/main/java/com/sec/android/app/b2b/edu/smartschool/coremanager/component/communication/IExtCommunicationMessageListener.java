package com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication;

import org.json.JSONObject;

/**
 * Interface for callback handling
 *
 *
 */
public interface IExtCommunicationMessageListener {

    /**
     * Callback message from service.
     *
     * @param command message command to pass to clients
     * @param data message to pass to clients
     *
     */
    void onReceiveMessage(int command, JSONObject data);
}
