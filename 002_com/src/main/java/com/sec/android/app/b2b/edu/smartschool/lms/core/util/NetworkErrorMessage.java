/*
 * Turns NetException and license error codes into user-facing messages built from string
 * resources. The HTTP status decides first: 0 or 200 means the app-level code is mapped through
 * getErrorMessage, 500 and 505 share one message, and any other status gets a generic network
 * message containing that status. A null result means no message should be shown.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.util;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.lms.R;

public class NetworkErrorMessage {
	
	public static String getNetworkErrorMessage(Context context,NetException ne){
		StringBuffer message = new StringBuffer();
		if(ne.getHttpResCode() == 0 ||
		   ne.getHttpResCode() == 200){
			return getErrorMessage(context,ne.getCode(), ne.getMessage());
			
		}else if(ne.getHttpResCode() == 500 ||
				 ne.getHttpResCode() == 505 ){
			message.append(context.getResources().getString(R.string.info_error_not_allow_user_info, ne.getHttpResCode()));
			
		}else{
			message.append(context.getResources().getString(R.string.network_error_network, ne.getHttpResCode()));
		}
		
		return message.toString();
	}
	
	/**
	 * Maps the license codes 751 (expired, names lcid), 750 (too many clients) and 719 (days left
	 * until expiry). Any other code, or any exception while building the text, returns null.
	 */
	public static String getLicenseErrorMessage(Context context,int errorCode,String licenseExpireDate,String lcid){
		StringBuffer message = new StringBuffer();
		
		switch (errorCode) {
		case 751:
			try {				
				message.append(context.getResources().getString(R.string.info_error_expired_client_license,lcid));
				return message.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 750:
			try {
				return context.getResources().getString(R.string.info_error_exceed_client_count);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 719:
			try {				
				long diff = DateUtil.getDiffrenceHourByToday(licenseExpireDate);
				// Hours are turned into whole days with truncation: 50 hours gives 2 days and 23
				// hours gives 0.
				int dDay = (int) (diff/24);
				return context.getResources().getString(R.string.info_error_become_server_license_expire_date, dDay,lcid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;

		default:
			return null;
		}
		return null;
	} 
	
	/**
	 * Codes -5, 400 and 403 return null. For -14, -3, -20 and unknown codes, the server's message
	 * is appended in quotes when present.
	 */
	private static String getErrorMessage(Context context,int errorCode,String errorMsg){
		StringBuffer message = new StringBuffer();
		
		switch(errorCode){
		case 605: 
		case 606:
			message.append(context.getResources().getString(R.string.info_error_incorrect_password));
			break;
			
		case -5:
		case 400:
		case 403:
			return null;
			
		case 300:
			message.append(context.getResources().getString(R.string.info_error_server_internal_database));
			break;
			
		case 301:
			message.append(context.getResources().getString(R.string.info_error_server_not_connect_database));
			break;
			
		case 710:
			message.append(context.getResources().getString(R.string.info_error_not_found_semester_info));
			break;
		
		case 711:
			message.append(context.getResources().getString(R.string.info_error_not_found_data));
			break;
			
		case -14:
		case -3:
			message.append(context.getResources().getString(R.string.info_error_not_availiable_network, errorCode)).append(".");
			if(errorMsg != null){
				message.append("\"").append(errorMsg).append("\"");
			}
			break;
			
		case -20:
			message.append(context.getResources().getString(R.string.contents_download_network_error)).append(".");
			if(errorMsg != null){
				message.append("\"").append(errorMsg).append("\"");
			}
			break;
		case -1:
			message.append(context.getResources().getString(R.string.info_error_client_data_parsing));
			break;
			
		case -17:
		case -15:
		case -13:
		case -12:
		case -11:
		case -7:
			message.append(context.getResources().getString(R.string.info_error_temporary_content_transfer));
			break;
			
		case 700:
		case 707:
		case 721:
			message.append(context.getResources().getString(R.string.info_error_not_found_content));
			break;
			
		case 650:
			message.append(context.getResources().getString(R.string.info_error_exceed_client_count));
			break;

		case 651:
			message.append(context.getResources().getString(R.string.info_error_expired_client_license));
			break;
			
		case 714:
			message.append(context.getResources().getString(R.string.info_warning_not_assign_content));
			break;
			
		case 704:
			message.append(context.getResources().getString(R.string.info_error_not_support_type));
			break;

		case 708:
			message.append(context.getResources().getString(R.string.quizbank_can_not_delete_quiz));
			break;
			
		case 712:
			message.append(context.getResources().getString(R.string.info_error_server_response_712));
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
			// these codes are mapped only by their hundreds range
			switch((errorCode/100)){
			case 4:
				message.append(context.getResources().getString(R.string.info_error_server_response_4xx));
				break;
			case 5:
				message.append(context.getResources().getString(R.string.info_error_server_response_5xx));
				break;
			default:
				return null;
			}
			break;

		default:
			// For example, code 999 with message "busy" produces the formatted server-error text,
			// then ".", then "busy" in quotes.
			message.append(context.getResources().getString(R.string.network_error_server, errorCode)).append(".");
			if(errorMsg != null){
				message.append("\"").append(errorMsg).append("\"");
			}
			break;
		}
		
		return message.toString();
	}
}
