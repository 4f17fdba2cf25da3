/*
 * Screen lock parameters: the base lock fields plus the message text and animation icon shown
 * while the screen is locked.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param;

public class ScreenLockParam extends BaseLockParam{

    /**
     * Defaults to 0 until a value is set.
     */
    private int                     mAniconId   ;
    /**
     * Starts as an empty string rather than null.
     */
    private String                  mMsgText    = "";

    public int getAniconId() {
        return mAniconId;
    }

    public void setAniconId(int mAniconId) {
        this.mAniconId = mAniconId;
    }

    public String getMsgText() {
        return mMsgText;
    }

    public void setMsgText(String mMsgText) {
        this.mMsgText = mMsgText;
    }

}
