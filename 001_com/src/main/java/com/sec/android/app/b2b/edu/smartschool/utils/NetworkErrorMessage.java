/*
 * Builds a user-facing error string from a NetException. When the HTTP response code is 0 or 200,
 * getErrorMessage chooses the text from the exception's own error code. Any other HTTP code picks
 * one of two HTTP templates, each formatted with that code. The result can be null, because
 * several error codes assign no text.
 */
package com.sec.android.app.b2b.edu.smartschool.utils;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;

public class NetworkErrorMessage {
    public static String getNetworkErrorMessage(Context context, NetException netException) {
        String message;

        // 0 and 200 are handled alike. For example, a 200 response with error code -1 yields the
        // client data parsing message.
        if ((0 == netException.getHttpResCode()) || (200 == netException.getHttpResCode())) {
            message = getErrorMessage(context, netException.getCode(), netException.getMessage());
        }
        else {
            // 500 and 505 use the not_allow_user_info template. Every other status, such as 404,
            // uses network_error_network. Both templates receive the HTTP code as their format
            // argument.
            switch (netException.getHttpResCode()) {
                case 500:
                case 505:
                    message = context.getResources().getString(R.string.lms_sh_error_not_allow_user_info, netException.getHttpResCode());
                    break;
                default:
                    message = context.getResources().getString(R.string.network_error_network, netException.getHttpResCode());
                    break;
            }
        }

        return message;
    }


    private static String getErrorMessage(final Context context, final int code, final String message) {
        // msg starts as null, and cases that assign nothing, such as -5, 400 and 403, return it
        // unchanged. Callers of getNetworkErrorMessage may therefore receive null.
        String msg = null;
        switch(code) {
            // The resource text is followed by a dot and, when message is non-null, by the message
            // in double quotes. A message of timeout gives the text, then ."timeout". A null
            // message leaves only the text and the dot.
            case -20:
                msg = new StringBuilder(context.getResources().getString(R.string.contents_download_network_error)).append(".").
                        append((message != null) ? "\"" + message + "\"" : "").toString();
                break;
                
            // These six codes share one temporary content transfer message and ignore the
            // exception message.
            case -17:
            case -15:
            case -13:
            case -12:
            case -11:
            case -7:
                msg = context.getResources().getString(R.string.lms_sh_error_temporary_content_transfer);
                break;
                
            // Passes the code as the template's format argument, then appends a dot and the quoted
            // message, just as the -20 case does.
            case -14:
                msg = new StringBuilder(context.getResources().getString(R.string.lms_sh_error_not_availiable_network, code)).append(".").
                        append((message != null) ? "\"" + message + "\"" : "").toString();
                break;
                        
            case -10:
            case -9:
            case -8:
            case -6:
            case -4:
            case 0:
            case 701:
            case 702:
            case 709:
            {
                switch (code/100) {
                    case 4:
                        msg = context.getResources().getString(R.string.lms_ns_error_server_response_4xx);
                        break;
                    case 5:
                        msg = context.getResources().getString(R.string.lms_ns_error_server_response_5xx);
                        break;
                    default:
                        break;
                }
            }
            break;
            
            case -5:
            case 400:
            case 403:
                // no message for these codes
            	break;
                
            // Builds exactly the same string format as -14 from the same template.
            case -3:
                msg = new StringBuilder(context.getResources().getString(R.string.lms_sh_error_not_availiable_network, code)).append(".").
                        append((message != null) ? "\"" + message + "\"" : "").toString();
                break;
            
            case -1:
                msg = context.getResources().getString(R.string.lms_ns_error_client_data_parsing);
                break;
            case 300:
                msg = context.getResources().getString(R.string.lms_ns_error_server_internal_database);
                break;
            case 301:
                msg = context.getResources().getString(R.string.lms_ns_error_server_not_connect_database);
                break;
            case 605:
            case 606:
                // 605 and 606 give the same incorrect password text.
                msg = context.getResources().getString(R.string.lms_sh_error_incorrect_password);
                break;
            case 650:
                msg = context.getResources().getString(R.string.lms_ns_error_exceed_client_count);
                break;
            case 651:
                msg = context.getResources().getString(R.string.lms_ns_error_expired_client_license);
                break;
            // 700, 707 and 721 all map to the same not_found_content text.
            case 700:
                msg = context.getResources().getString(R.string.lms_ns_error_not_found_content);
            break;
            case 704:
                msg = context.getResources().getString(R.string.lms_ns_error_not_support_type);
            break;
            case 707:
                msg = context.getResources().getString(R.string.lms_ns_error_not_found_content);
            break;
            case 708:
                msg = context.getResources().getString(R.string.quizbank_can_not_delete_quiz);
            break;
            case 710:
                msg = context.getResources().getString(R.string.lms_ns_error_not_found_semester_info);
            break;
            case 711:
                msg = context.getResources().getString(R.string.lms_ns_error_not_found_data);
                break;
            case 712:
                msg = context.getResources().getString(R.string.lms_ns_error_server_response_712);
            break;
            case 714:
                msg = context.getResources().getString(R.string.lms_ns_warning_not_assign_content);
            break;
            case 721:
                msg = context.getResources().getString(R.string.lms_ns_error_not_found_content);
                break;
            default:
                // Any code not listed, such as 999, lands here. It formats the server template
                // with the code, then appends a dot and the quoted message when one exists.
                msg = new StringBuilder(context.getResources().getString(R.string.network_error_server, code)).append(".").
                        append((message != null) ? "\"" + message + "\"" : "").toString();
                break;
        }
        return msg;
    }


}
