/*
 * Carries seven public transfer counters and writes them into one JSONObject under fixed tag keys.
 * The no-argument constructor leaves every counter at 0.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare;

import org.json.JSONObject;

public class FSObjCountInfo {

    public int mTotal = 0;
    public int mSuccess = 0;
    public int mDoing = 0;
    public int mFail = 0;
    public int mOffline = 0;
    public int mCancel = 0;
    public int mRemain = 0;

    public FSObjCountInfo() {

    }
    public FSObjCountInfo(int tot, int success, int doing, int fail, int off, int cancel, int remain) {
        mTotal = tot;
        mSuccess = success;
        mDoing = doing;
        mFail = fail;
        mOffline = off;
        mCancel = cancel;
        mRemain = remain;
    }
    public JSONObject getJsonCountInfo() {
        JSONObject oJson = new JSONObject();

        try {
            oJson.put(FSConstants.JSON_TAG_TCINFO_TOT, mTotal);
            oJson.put(FSConstants.JSON_TAG_TCINFO_SUCCESS, mSuccess);
            oJson.put(FSConstants.JSON_TAG_TCINFO_DOING, mDoing);
            oJson.put(FSConstants.JSON_TAG_TCINFO_FAIL, mFail);
            oJson.put(FSConstants.JSON_TAG_TCINFO_OFFLINE, mOffline);
            oJson.put(FSConstants.JSON_TAG_TCINFO_CANCEL, mCancel);
            oJson.put(FSConstants.JSON_TAG_TCINFO_REMAIN, mRemain);

        } catch (Exception e) {
            // Unlike the other converters in this package, a failed put does not null the result,
            // so callers may receive an object missing the later keys.
            e.printStackTrace();
        }
        return oJson;
    }
}
