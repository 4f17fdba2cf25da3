/*
 * Turns network callbacks into an AbstractHandler.ResultObject and hands it to the IRequestResult
 * receiver through updateResult, together with private_id and the caller's obj. Exceptions are
 * first reported to the user through NetworkErrorManager with localized dialog strings. Exceptions
 * and cancellations both call resumeHandlingRequest(false) on the shared connection manager.
 * Successful responses are parsed from JSON into ResponseObject with Gson, and a parse failure
 * gives code -1 with no payload.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler;

import android.content.Context;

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

public class MessageResponseHandler implements IOnResponseListener {
	private String TAG = "MessageResponseHandler";
	private IRequestResult mReceiver = null;
	private Context mContext = null;
	public static final int HANDLER_TYPE_LOGIN = 0;
	public static final int HANDLER_TYPE_LOGOUT = 1;

	public MessageResponseHandler(Context context, IRequestResult receiver) {
		mContext = context;
		mReceiver = receiver;
	}

	/**
	 * Behaves exactly like the two-argument constructor; MTableCode is not kept.
	 */
	public MessageResponseHandler(Context context, IRequestResult receiver,
			String MTableCode) {
		mContext = context;
		mReceiver = receiver;
	}

	@Override
	public void onExceptionReceived(long request_id, int private_id,
			NetException netEx, Object obj) {
		// mContext is dereferenced here without a check, so this handler needs a non-null context
		// whenever an exception arrives.
		NetworkErrorManager.dispatchNetworkErrorCode(
				mContext,
				netEx,
				NetworkErrorMessage.getNetworkErrorMessage(mContext, netEx),
				mContext.getResources().getString(
						R.string.dialog_information),
				mContext.getResources().getString(
						R.string.info_error_session_timeout),
				mContext.getResources().getString(R.string.dialog_close));

		// The receiver tells failure from success by this code; the payload is always null on this
		// path.
		AbstractHandler.ResultObject result = new AbstractHandler.ResultObject(request_id, netEx.getCode(),
				null);

		// Runs before the receiver is notified, so the connection manager resumes whatever the
		// receiver then does.
		ConnectionManagerFactory.getInstance().resumeHandlingRequest(false);
		
		mReceiver.updateResult(private_id, result, obj);
	}

	/**
	 * This overload does nothing: no dialog, no resume and no receiver notification.
	 */
	@Override
	public void onExceptionReceived(long request_id, int private_id,
			NetException netEx, Object obj, Object response) {
		
	}

	@Override
	public void onRequestCancelled(long request_id, int private_id, Object obj) {
		// A cancellation only resumes the connection manager; the receiver never gets updateResult
		// for it.
		ConnectionManagerFactory.getInstance().resumeHandlingRequest(false);
	}

	@Override
	public void onResponseReceived(long request_id, int private_id,
			Object response, Object obj) {
		// Here 0 means success, unlike the 200 used by the other handlers; a parse failure changes
		// it to -1 and leaves resObj null.
		int error_code = 0;
		ResponseObject resObj = null;
		try {
			// A null response throws inside the try, so it is also reported as code -1.
			resObj = new Gson().fromJson(response.toString(),
					ResponseObject.class);
		} catch (Exception ex) {
			ex.printStackTrace();
			error_code = -1;
			NetworkErrorManager.dispatchNetworkErrorCode(mContext, error_code, resObj);
		}

		// The success path does not call resumeHandlingRequest.
		AbstractHandler.ResultObject result = new AbstractHandler.ResultObject(request_id, error_code, resObj);
		mReceiver.updateResult(private_id, result, obj);
	}

}
