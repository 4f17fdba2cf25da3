/*
 * Each callback that reports a result makes one updateResult call, with code 200, -1 after a parse
 * failure, or the NetException's app code. Unlike the other handlers, the exception result here
 * carries no HTTP status. Failures and cancellations also call resumeHandlingRequest(false) on the
 * shared connection manager.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnResponseListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.common.NetworkErrorManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.NetworkErrorMessage;

/**
 * Parses course and module replies as ResponseObject and reports failures through error dialogs and the
 * receiver.
 */
public class CourseResponseHandler implements IOnResponseListener {
	private String TAG = "CourseResponseHandler";
	private IRequestResult mReceiver = null;
	private Context mContext = null;
	
	public CourseResponseHandler(Context context, IRequestResult recvier) {
		mContext = context;
		mReceiver = recvier;
	}
	
	public CourseResponseHandler(Context context, IRequestResult recvier,
			String MTableCode) {
		mContext = context;
		mReceiver = recvier;
		Log.e("CourseResponseHandler", "Command : " + MTableCode);
	}

	@Override
	public void onResponseReceived(long requestId, int privateId, Object result, Object tag) { 
		Log.i(TAG, "onResponseReceived. " + requestId + ", " + privateId +", ");
		ResponseObject rsObject = null;
		
		// 200 unless Gson throws; then -1 goes to both NetworkErrorManager and the receiver,
		// together with a null ResponseObject.
		int errorCode = 200;
		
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

	@Override
	public void onExceptionReceived(long requestId, int privateId,
			NetException ex, Object tag) {
		Log.i(TAG, "onExceptionReceived. " + requestId + ", " + privateId +", ");

		// no error dialog for a duplicate module order number
		if(privateId == RequestURL.MODULE_CREATE && ex.getCode()==500 ) {
			Log.e(TAG, "duplicate module's order no");
		}
		else
		{
			NetworkErrorManager.dispatchNetworkErrorCode(mContext, ex,
					NetworkErrorMessage.getNetworkErrorMessage(mContext, ex),
					mContext.getResources().getString(R.string.dialog_information),
					mContext.getResources().getString(R.string.info_error_session_timeout),
					mContext.getResources().getString(R.string.dialog_close));
		}
		// No HTTP status is passed, so the receiver sees only the app code.
		AbstractHandler.ResultObject resObj = new AbstractHandler.ResultObject(requestId, ex.getCode(), null);
		
		// Resume or Cancel Pending Request 
		ConnectionManagerFactory.getInstance().resumeHandlingRequest(false);
		
		mReceiver.updateResult(privateId, resObj, tag);
		
	}
	
	/**
	 * Releases the connection manager without telling the receiver.
	 */
	@Override
	public void onRequestCancelled(long requestId, int privateId, Object tag) {
		Log.i(TAG, "onRequestCancelled. " + requestId + ", " + privateId +", ");
		ConnectionManagerFactory.getInstance().resumeHandlingRequest(false);
	}
	
	@Override
	public void onExceptionReceived(long id, int command, NetException e, Object tag, Object obj) {
	}
}
