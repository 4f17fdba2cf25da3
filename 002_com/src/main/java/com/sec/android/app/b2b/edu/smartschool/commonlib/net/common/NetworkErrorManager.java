/*
 * Turns failed network results into toasts, event logs and, for session errors, a logout popup.
 * dispatchNetworkErrorCode(NetException) checks the HTTP status first. A status of 0 or 200 hands
 * the exception's own result code to dispatchErrorCode, which maps negative client codes and
 * positive server codes to a toast, an SSLog event, a plain log line or SessionManager's
 * session-finished popup. dispatchLicenseErrorCode handles license service codes on their own, and
 * the int overload of dispatchNetworkErrorCode reacts only to a parsing failure. Every method is
 * static and no state is kept between calls.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.b2b.crm.crashlogger.SSLog;
import com.sec.android.b2b.crm.eventlogger.Event;

public class NetworkErrorManager {
    private static final String TAG = "NetworkErrorManager";

    /**
     * NetException의 Code: 서버로부터 받은 HttpResCode값을 확인하여 그 값에 따라 처리함
     */
    public static void dispatchNetworkErrorCode(Context context, NetException exception, String message, String tilte, String contentMessage, String btnText) {
        // A NullPointerException thrown anywhere in the dispatch is printed and swallowed by the
        // catch below, so callers never receive it.
        try {
            // Status 0 or 200 passes the exception's own code on, so status 200 with code 606 ends
            // in the 606 branch there. The caller's message is passed as networkError, which is
            // the text that dispatchErrorCode's toasts show.
            if (exception.getHttpResCode() == 0 || exception.getHttpResCode() == 200) {

                dispatchErrorCode(context, exception.getCode(), exception.getMessage(), message, tilte, contentMessage, btnText);

            } else {
                Log.e(TAG, "dispatch network error code!(HTTP Response Code : " + exception.getHttpResCode() + ")");
                // Every other status toasts the caller's message exactly once. 500 logs event 403
                // and 505 logs nothing before the shared toast after the switch, while any other
                // status toasts, logs event 236 and returns early so that shared toast is skipped.
                switch (exception.getHttpResCode()) {
                    case 500:
                        SSLog.e(Event.Module.LMS, 403, TAG + " : SERVER_ACCESS_DENIED");
                        break;
                    case 505:
                        break;
                    default:
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        SSLog.e(Event.Module.LMS, 236, "network_error_network");
                        return;
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only response code -1 is acted on: it logs the code and the message and records parsing
     * event 100, and every other code is ignored.
     */
    public static void dispatchNetworkErrorCode(Context context, int responseCode, Object message) {
        switch (responseCode) {
            case -1:
                try {
                    Log.e(TAG, "dispatch response code!" + responseCode);
                    // Concatenating with an empty string turns a null message into the text null
                    // instead of throwing.
                    Log.e(TAG, message + "");
                    SSLog.e(Event.Module.LMS, 100, "ERR_CLIENT_DATA_PARSING");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Works in two passes. The first switch picks a toast, an SSLog event, a log line or the
     * session popup. The second logs networkError again for codes 400 to 499 and 500 to 599, since
     * integer division by 100 gives 4 or 5. Negative codes divide to 0 or below (-20 / 100 is 0),
     * so they get no second log.
     */
    public static void dispatchErrorCode(Context context, int resultCode, String message, String networkError, String title, String contentMessage, String btnText) {
        Log.e(TAG, "dispatch response code (resultCode : " + resultCode + ")");
        try {

            switch (resultCode) {
                case -20:
                    SSLog.e(Event.Module.LMS, 115, TAG + " : ERR_CONTENT_DOWNLOAD_TEMPORARY");
                    Toast.makeText(context, networkError, Toast.LENGTH_SHORT).show();
                    break;
                // the client errors below log each code and fall through to the next one
                case -7:
                    // Trace for -7: events 105, 109, 110, 111, 114 and 113 are logged in that
                    // order, then one toast is shown. -15 enters last and logs only 113 before the
                    // toast.
                    SSLog.e(Event.Module.LMS, 105, TAG + " : ERR_CLIENT_PROTOCOL");
                case -11:
                    SSLog.e(Event.Module.LMS, 109, TAG + " : ERR_CLIENT_SOCKET");
                case -12:
                    SSLog.e(Event.Module.LMS, 110, TAG + " : ERR_CLIENT_NETWORKIO");
                case -13:
                    SSLog.e(Event.Module.LMS, 111, TAG + " : ERR_CLIENT_RETRY");
                case -17:
                    SSLog.e(Event.Module.LMS, 114, TAG + " : ERR_CLIENT_HTTP");
                case -15:
                    SSLog.e(Event.Module.LMS, 113, TAG + " : ERR_CLIENT_BIND");
                    Toast.makeText(context, networkError, Toast.LENGTH_SHORT).show();
                    break;
                case -14:
                    Toast.makeText(context, networkError, Toast.LENGTH_SHORT).show();
                    SSLog.e(Event.Module.LMS, 112, TAG + " : ERR_CLIENT_HOST_NOT_FOUND");
                    break;
                case -4:
                    // This chain ends in a break with no toast: -4 logs events 102, 104, 107, 108
                    // and 106, while -8 logs only 106.
                    SSLog.e(Event.Module.LMS, 102, TAG + " : ERR_CLIENT_FILEIO");
                case -6:
                    SSLog.e(Event.Module.LMS, 104, TAG + " : ERR_CLIENT_UNEXPECTED");
                case -9:
                    SSLog.e(Event.Module.LMS, 107, TAG + " : ERR_CLIENT_MALFORMEDURL");
                case -10:
                    SSLog.e(Event.Module.LMS, 108, TAG + " : ERR_CLIENT_INTERNAL");
                case -8:
                    SSLog.e(Event.Module.LMS, 106, TAG + " : ERR_CLIENT_UNAUTHORIZED");
                    break;
                case 403:
                    // 403 falls through -5 into 400, so it logs events 403, 103 and 117 and opens
                    // SessionManager's session-finished popup, whose button sends the logout
                    // broadcast. The second switch then logs a 403 or a 400 once more.
                    SSLog.e(Event.Module.LMS, 403, TAG + " : ERR_SERVER_ACCESS_DENIED");
                case -5:
                    SSLog.e(Event.Module.LMS, 103, TAG + " : ERR_CLIENT_RESPONSE_TIMEOUT");
                case 400:
                    SessionManager.sessionDisconnected(context, title, contentMessage, btnText);
                    SSLog.e(Event.Module.LMS, 117, TAG + " : SERVER_SESSION_EXPIRED");
                    break;
                case -3:
                    //Client network error
                    Toast.makeText(context, networkError, Toast.LENGTH_SHORT).show();
                    SSLog.e(Event.Module.LMS, 101, TAG + " : ERR_CLIENT_NETWORK_CONN");
                    break;
                case -1:
                    SSLog.e(Event.Module.LMS, 100, TAG + " : ERR_CLIENT_DATA_PARSING");
                    Log.e(TAG, networkError);
                    break;
                case 0:
                    break;
                case 300:
                    Log.e(TAG, networkError);
                    break;
                case 301:
                    Log.e(TAG, networkError);
                    break;
                case 605:
                    // 605 falls through into 606: it logs event 605, then shows the toast and logs
                    // event 606.
                    SSLog.e(Event.Module.LMS, 605, TAG + " : SERVER_INCORRECT_ID");
                case 606:
                    Toast.makeText(context, networkError, Toast.LENGTH_SHORT).show();
                    SSLog.e(Event.Module.LMS, 606, TAG + " : SERVER_INCORRECT_PASSWORD");
                    break;
                case 650:
                    Toast.makeText(context, networkError, Toast.LENGTH_SHORT).show();
                    SSLog.e(Event.Module.LMS, 650, TAG + " : SERVER_OVER_MAX_ALLOWED_DEVICES");
                    break;
                case 651:
                    Toast.makeText(context, networkError, Toast.LENGTH_SHORT).show();
                    Log.e(TAG, networkError);
                    break;
                case 700:
                    SSLog.e(Event.Module.LMS, 701, TAG + " : SERVER_QUESTION_ID_DOES_NOT_EXIST");
                    Log.e(TAG, networkError);
                    break;
                case 701:
                    SSLog.e(Event.Module.LMS, 702, TAG + " : SERVER_QUIZ_ID_DOES_NOT_EXIST");
                    break;
                case 702:
                case 709:
                    Log.e(TAG, "Student id already exist");
                    break;
                case 704:
                    Log.e(TAG, networkError);
                    break;
                case 707:
                    Toast.makeText(context, networkError, Toast.LENGTH_SHORT).show();
                    break;
                case 708:
                    Log.e(TAG, networkError);
                    break;
                case 710:
                    Log.e(TAG, networkError);
                    break;
                case 711:
                    Log.e(TAG, networkError);
                    break;
                case 712:
                    Log.e(TAG, networkError);
                    break;
                case 714:
                    Log.e(TAG, networkError);
                    break;
                case 721:
                    SSLog.e(Event.Module.LMS, 810, TAG + " : SERVER_FILE_NOT_FOUND");
                    Log.e(TAG, networkError);
                    break;

                default:
                    // Any code not listed here, such as a 500 passed in directly, shows the
                    // networkError toast and is then logged again by the second switch.
                    Toast.makeText(context, networkError, Toast.LENGTH_SHORT).show();
                    break;
            }
            switch (resultCode / 100) {
                case 4:
                    Log.e(TAG, networkError);
                    break;
                case 5:
                    Log.e(TAG, networkError);
                    break;
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }


    /**
     * License 결과 코드: 서버로부터 받은 ServiceCode값을 확인하여 그 값에 따라 처리함
     */
    public static void dispatchLicenseErrorCode(Context context, int serviceCode, String title, String message) {
        // Only service codes 719, 750 and 751 toast the message, and 750 and 751 also log events
        // 650 and 651; any other code does nothing. Each branch catches every Exception, so a
        // failing toast or log call is printed rather than thrown.
        switch (serviceCode) {
            case 719:
                try {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 750:
                try {
                    SSLog.e(Event.Module.LMS, 650, TAG + " : SERVER_OVER_MAX_ALLOWED_DEVICES");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 751:
                try {
                    SSLog.e(Event.Module.LMS, 651, TAG + " : SERVER_THE_END_OF_THE_LICENSE_PERIOD");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
