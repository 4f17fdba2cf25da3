/*
 * Handles replies to login-related requests for an IRequestResult receiver. Success is parsed as
 * JSON into a ResponseObject and passed on with code 0. Failures show a NetworkErrorManager
 * dialog, call resumeHandlingRequest(false) on the shared connection manager, and then pass the
 * app code and HTTP status with no data. The five-argument exception callback also parses its
 * extra object for license details and shows a license error for codes 719, 750 and 751.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnResponseListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.common.NetworkErrorManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.license.LicenseInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.NetworkErrorMessage;

import java.util.Calendar;

public class LoginResponseHandler implements IOnResponseListener {
	private String TAG = "LoginResponseHandler";
	private IRequestResult mReceiver = null;
	private Context mContext = null;
	
	public static final int HANDLER_TYPE_LOGIN = 0;
	public static final int HANDLER_TYPE_LOGOUT = 1;
	public LoginResponseHandler(Context context, IRequestResult recvier) {
		mContext = context;
		mReceiver = recvier;
	}
	
	public LoginResponseHandler(Context context, IRequestResult recvier,
			String MTableCode) {
		mContext = context;
		mReceiver = recvier;
		Log.i("LoginResponseHandler", "Command : " + MTableCode);
	}

	@Override
	public void onResponseReceived(long requestId, int privateId, Object result, Object tag) { 
		Log.i(TAG, "onResponseReceived. " + requestId + ", " + privateId +", ");
		
		ResponseObject rsObject = null;
		// Parsing is not wrapped in a try, so a malformed body throws out of this callback and the
		// receiver is never called.
		rsObject = new Gson().fromJson(result.toString(), ResponseObject.class);
		
		// Here 0 means success, where the other handlers use 200.
		AbstractHandler.ResultObject resObj = new AbstractHandler.ResultObject(
				requestId, 0, rsObject);
		mReceiver.updateResult(privateId, resObj, tag);
	}
	
	@Override
	public void onExceptionReceived(long requestId, int privateId,
			NetException ex, Object tag) {
		Log.i(TAG, "onExceptionReceived. " + requestId + ", " + privateId +", ");
		
		// tag must be a non-null String; a null or non-String tag throws before any dialog or
		// result.
		if(((String) tag).equalsIgnoreCase("checkNewUpdate"))
		{
			// a missing update (404) is not reported
			if(ex.getHttpResCode()!=404 )
			{
				new NetException(ex.getHttpResCode(), -3, ex.getMessage(), ex.getOp()); 
				NetworkErrorManager.dispatchNetworkErrorCode(mContext, ex,
						NetworkErrorMessage.getNetworkErrorMessage(mContext, ex),
						mContext.getResources().getString(R.string.dialog_information),
						mContext.getResources().getString(R.string.info_error_session_timeout),
						mContext.getResources().getString(R.string.dialog_close));		
			}
		
		}
		else{ 
			// Every other tag always shows the dialog.
			NetworkErrorManager.dispatchNetworkErrorCode(mContext, ex,
			NetworkErrorMessage.getNetworkErrorMessage(mContext, ex),
			mContext.getResources().getString(R.string.dialog_information),
			mContext.getResources().getString(R.string.info_error_session_timeout),
			mContext.getResources().getString(R.string.dialog_close));				
		}
	
		// Built and sent for every tag, including a 404 whose dialog was skipped.
		AbstractHandler.ResultObject resObj = new AbstractHandler.ResultObject(requestId, ex.getCode() , ex.getHttpResCode(), null);
		
		ConnectionManagerFactory.getInstance().resumeHandlingRequest(false);
		
		mReceiver.updateResult(privateId, resObj, tag);
	}
	
	@Override
	public void onRequestCancelled(long requestId, int privateId, Object tag) {
		Log.i(TAG, "onRequestCancelled. " + requestId + ", " + privateId +", ");
		
		ConnectionManagerFactory.getInstance().resumeHandlingRequest(false);
	}
	
	@Override
	public void onExceptionReceived(long id, int command, NetException e, Object tag,
			Object obj) {
		// obj must be non-null and have a JSON string form, since it is parsed before the code is
		// checked.
		ResponseObject rsObject = new Gson().fromJson(obj.toString(), ResponseObject.class);
		switch (e.getCode()) {
		// license errors
		case 719:
		case 750:
		case 751:
			String date = null;
			if (rsObject != null) {
				LicenseInfo info = rsObject.getLicense();
				if (info != null) {
					date = info.getExpredDate();
				}
			}
			// The message uses the license expiry date when the reply carries one, and otherwise
			// today's date from Calendar.
			String type_convert;
			if (date != null)
				type_convert = DateUtil.getStringForDayMonthYear(date);
			else {
				Calendar c = Calendar.getInstance();
				type_convert = DateUtil.getStringForDateAndFullDay(c);
			}
			// date may still be null here and is passed as is, while type_convert always holds a
			// formatted date.
			NetworkErrorManager.dispatchLicenseErrorCode(mContext, e.getCode(),
					date, NetworkErrorMessage.getLicenseErrorMessage(mContext, e.getCode(), date,
							type_convert));
			break;
		default:
			break;
		}
		
		// Whatever the code, the receiver gets the app code and HTTP status with no data, keyed by
		// command.
		AbstractHandler.ResultObject resObj = new AbstractHandler.ResultObject(id, e.getCode() , e.getHttpResCode(), null);
		ConnectionManagerFactory.getInstance().resumeHandlingRequest(false);
		mReceiver.updateResult(command, resObj, tag);

	}
	
}
