/*
 * Turns replies to content requests into AbstractHandler.ResultObject values for the
 * IRequestResult receiver. A successful reply is parsed from its string form as JSON into a
 * ResponseObject. A parse failure or a NetException is first reported through NetworkErrorManager,
 * and the receiver is then called either way. The exception path also calls
 * resumeHandlingRequest(false) on the shared connection manager before the receiver runs.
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
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.NetworkErrorMessage;

public class ContentsResponseHandler implements IOnResponseListener {
	private String TAG = "ContentsResponseHandler";
	private IRequestResult mReceiver = null;
	private Context mContext = null;
	/**
	 * App error codes that dispatchNetworkErrorCode checks when the HTTP status is 0 or 200.
	 */
	private final int FAIL_DELETE = 708;
	private final int FAIL_SET_COURSE = 714;
	
	public ContentsResponseHandler(Context context, IRequestResult recvier) {
		mContext = context;
		mReceiver = recvier;
	}
	
	public ContentsResponseHandler(Context context, IRequestResult recvier,
			String MTableCode) {
		mContext = context;
		mReceiver = recvier;
		Log.e("ResponseHandler", "Command : " + MTableCode);
	}

	@Override
	public void onResponseReceived(long requestId, int privateId, Object result, Object tag) { 
		Log.e(TAG, "ResponseHandler recieved! " + result.toString());
		
		// Stays 200 unless Gson throws; it then becomes -1 with a null rsObject, so the receiver
		// gets -1 and no data.
		int errorCode = 200;
		
		ResponseObject rsObject = null;
		try {
			rsObject = new Gson().fromJson(result.toString(), ResponseObject.class);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			errorCode = -1;
			NetworkErrorManager.dispatchNetworkErrorCode(mContext, errorCode, rsObject);
		}

		AbstractHandler.ResultObject resObj = new AbstractHandler.ResultObject(
				requestId, errorCode, rsObject);
		mReceiver.updateResult(privateId, resObj, tag);

	}

	/**
	 * Shows the error dialog first, then resumes the connection manager with false, and calls the
	 * receiver last with the app code, the HTTP status and no data.
	 */
	@Override
	public void onExceptionReceived(long requestId, int privateId,
			NetException ex, Object tag) {
		NetworkErrorManager.dispatchNetworkErrorCode(mContext, ex,
				NetworkErrorMessage.getNetworkErrorMessage(mContext, ex),
				mContext.getResources().getString(R.string.dialog_information),
				mContext.getResources().getString(R.string.info_error_session_timeout),
				mContext.getResources().getString(R.string.dialog_close));
		
		// updateResult를 호출하여 Activity, Fragment로 Repsonse를 전달한다. 
		AbstractHandler.ResultObject resObj = new AbstractHandler.ResultObject(
				requestId, ex.getCode(), ex.getHttpResCode(), null);
		ConnectionManagerFactory.getInstance().resumeHandlingRequest(false);
		mReceiver.updateResult(privateId, resObj, tag);
		
	}

	/**
	 * Only logs. With HTTP status 0 or 200, app codes 708 and 714 log their localized text, and
	 * every other code or status does nothing.
	 */
	public void dispatchNetworkErrorCode(Context context, NetException netException) {
		if (netException.getHttpResCode() == 0
				|| netException.getHttpResCode() == 200) {
			switch (netException.getCode()) {
			case FAIL_DELETE:
				String errorCode = mContext.getResources().getString(R.string.quizbank_can_not_delete_quiz);
				Log.e(TAG, errorCode);
				break;
			case FAIL_SET_COURSE:
				Log.e(TAG, mContext.getResources().getString(R.string.contents_set_course_fail));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Cancellation and the five-argument exception callback are both ignored here.
	 */
	@Override
	public void onRequestCancelled(long requestId, int privateId, Object tag) {
	}
	
	@Override
	public void onExceptionReceived(long id, int command, NetException e, Object tag, Object obj) {
	}
}
