/*
 * Shows a session-finished dialog for session-ending error codes and sends app-wide broadcasts to
 * log out or to finish. setContext must be called first, because logout and finishApplication send
 * their broadcasts only through that stored static context and do nothing while it is null. The
 * dialog is shown with the caller's context, but its button calls logout, so the stored context
 * sends the broadcast. NetworkErrorManager reaches the popup through sessionDisconnected.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;

public class SessionManager {
    private static final String TAG = "SessionManager";
    public static final String BROADCAST_LOGOUT = "com.sec.android.app.b2b.edu.smartschool.net.logout";
    public static final String BROADCAST_FINISH = "com.sec.android.app.b2b.edu.smartschool.net.finish";
    /**
     * Static, so one context is shared by all callers and kept until setContext replaces it.
     */
    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static void dispatchErrorCode(Context context, NetException e, String title, String message, String btnMessage) {
        Log.e(TAG, "dispatch error!" + e.getCode());
        // This overload treats both -3 and 400 as a finished session; the int overload below
        // reacts only to 400.
        switch (e.getCode()) {
            case -3:
            case 400:
                Log.e(TAG, "session finished!");
                showSessionFinishedPopup(context, title, message, btnMessage);
                break;
            default:
                break;
        }
    }

    public static void dispatchErrorCode(Context context, int responseCode, String title, String message, String btnMessage) {
        Log.e(TAG, "dispatch response code!" + responseCode);
        switch (responseCode) {
            case 400:
                Log.e(TAG, "session finished!");
                showSessionFinishedPopup(context, title, message, btnMessage);
                break;
            default:
                break;
        }
    }

    public static void sessionDisconnected(Context context, String title, String message, String btnMessage) {
        showSessionFinishedPopup(context, title, message, btnMessage);
    }

    private static void showSessionFinishedPopup(Context context, String title, String message, String btnMessage) {
        // With a null context no dialog is built, so no logout broadcast can come from this path.
        if (context != null) {
            AlertDialog alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(btnMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            logout();
                        }
                    })
                    .create();
            alert.show();
        }
    }

    public static void logout() {
        if (mContext != null) {
            mContext.sendBroadcast(new Intent(BROADCAST_LOGOUT));
        }
    }

    public static void finishApplication() {
        if (mContext != null) {
            mContext.sendBroadcast(new Intent(BROADCAST_FINISH));
        }
    }

}
