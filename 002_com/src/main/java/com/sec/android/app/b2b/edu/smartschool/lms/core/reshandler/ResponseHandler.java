/*
 * Receives network callbacks, reports failures to the user, and passes every exception or parsed
 * response to an IRequestResult receiver as an AbstractHandler.ResultObject. Exceptions raised by
 * an operation whose name contains Lecture/IsLectureOpen are not shown to the user, and no dialog
 * is shown when there is no context. In every exception case the connection manager is resumed and
 * the receiver is notified. Responses are parsed into ResponseObject with success code 200, and a
 * parse failure gives -1.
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

public class ResponseHandler implements IOnResponseListener {
	private String TAG = "ResponseHandler";
	protected IRequestResult mReceiver = null;
	/**
	 * Set only by the three-argument constructor and never read in this class; protected so
	 * subclasses can reach it along with mReceiver.
	 */
	protected String mTag = null;
	private Context mContext = null;

	public ResponseHandler(Context context, IRequestResult reveiver) {
		mContext = context;
		mReceiver = reveiver;
	}

	public ResponseHandler(Context context, IRequestResult reveiver, String tag) {
		mContext = context;
		mReceiver = reveiver;
		mTag = tag;
	}

	@Override
	public void onExceptionReceived(long request_id, int private_id, NetException netEx, Object obj) {
		// Matched with contains, so any operation string holding that path is silenced, but the
		// result is still built, resumed and delivered below.
		if (netEx != null && netEx.getOp() != null && netEx.getOp().contains("Lecture/IsLectureOpen") ) {
			Log.i("ResponseHandler", "Ignore network exception for Lecture/IsLectureOpen API. ");
		} else {
			// Without a context, the error is only logged and no dialog is shown.
			if( mContext != null ) {
				NetworkErrorManager.dispatchNetworkErrorCode(mContext, netEx, NetworkErrorMessage.getNetworkErrorMessage(mContext, netEx),
						mContext.getResources().getString(R.string.dialog_information),
						mContext.getResources().getString(R.string.info_error_session_timeout),
						mContext.getResources().getString(R.string.dialog_close)
				);
			} else { 
				Log.i(TAG, "On Exception Recieved : mContext is null ");
			}
		}
		
		// Built on every exception path, whether or not a dialog was shown.
		AbstractHandler.ResultObject result = new AbstractHandler.ResultObject(request_id, netEx.getCode(), null);
		ConnectionManagerFactory.getInstance().resumeHandlingRequest(false);
		mReceiver.updateResult(private_id, result, obj);
	}

	@Override
	public void onRequestCancelled(long request_id, int private_id, Object obj) {
		ConnectionManagerFactory.getInstance().resumeHandlingRequest(false);
	}

	@Override
	public void onResponseReceived(long request_id, int private_id, Object response, Object obj) {
		// Logs the whole response body at error level on every response.
		Log.e(TAG, "ResponseHandler recieved! " + response.toString());
		
		// Stays 200 unless Gson throws; a null response also lands in the catch and gives -1.
		int error_code = 200;
		ResponseObject resObj = null;
		try {
			resObj = new Gson().fromJson(response.toString(), ResponseObject.class);
		} catch (Exception ex) {
			ex.printStackTrace();
			error_code = -1;
			NetworkErrorManager.dispatchNetworkErrorCode(mContext, error_code, resObj);
		}

		AbstractHandler.ResultObject result = new AbstractHandler.ResultObject(request_id, error_code, resObj);
		// Called on both paths; on failure the receiver gets code -1 and a null payload.
		mReceiver.updateResult(private_id, result, obj);
	}

	/**
	 * This overload is a no-op, so the receiver is never notified through it.
	 */
	@Override
	public void onExceptionReceived(long request_id, int private_id, NetException netEx, Object obj, Object response) {

	}

}
