package com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare;

import org.json.JSONObject;

interface ISrmResultListener
{
    /**
     * Codes passed as iProgressType to onSrmProgress. The meaning of the value argument depends on
     * which code is sent.
     */
    final int FILE_INFO     = 0x0100;
    final int FILE_PROGRESS = 0x0200;
    final int FILE_COMPLETE = 0x0300;
    final int FILE_RETRY    = 0x0400;
    
    void onSrmDataNotify(JSONObject sJson);
    /**
     * Reports the progress of an SRM file transfer.
     * @param iProgressType
     *          FILE_INFO, FILE_PROGRESS, FILE_COMPLETE, FILE_RETRY
     * @param sessionId
     *          SRM session identification of transfer files
     * @param percent
     *          transfer progress in percent
     * @param value
     *          value belonging to the progress type
     */
    void onSrmProgress(int iProgressType, int sessionId, int percent, Object value);
}
