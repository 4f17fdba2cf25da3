/*
 * Contract of the SRM transfer service: set it up with init and user info, register a result
 * listener, then send or cancel transactions, using reinit or deinit to restart or stop it.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare;

import java.util.HashMap;

import org.json.JSONArray;

interface ISrmService
{
    void init();
    void deinit();
    void reinit();
    void setUserInfo(boolean isManager, String appUUID);
    void setISrmResultListener(ISrmResultListener listener);
    void setSendFileList(JSONArray fileList, HashMap<String, Boolean> vctMembers);
    int sendFileBySRM(FSObjTran transaction);
    boolean cancelSRMSend(FSObjTran tran);
    String getCurrentMulticastIp();
    void removeSRMAckingReceivers(String ip);
}
