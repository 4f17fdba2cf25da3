/*
 * Callback interface that reports how a content transfer ended.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown;

public interface IContentsRequestListener {
    public void onCompleted();
    public void onFailed(boolean userCancel);
}
