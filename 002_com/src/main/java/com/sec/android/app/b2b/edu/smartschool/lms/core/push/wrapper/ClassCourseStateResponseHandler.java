/*
 * Turns network callbacks for one request into results for an IRequestResult receiver, or into the
 * shared error dialog flow. A successful response is read as a string, parsed into a
 * ResponseObject with Gson, wrapped in an AbstractHandler.ResultObject with the same transaction
 * id, and passed to the receiver with the original service id and option. A failure is not
 * reported to the receiver. Instead, the error text, title, session timeout text and close label
 * are loaded from the context's resources and handed to NetworkErrorManager. A cancelled request
 * tells the shared connection manager to resume handling requests.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.push.wrapper;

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

public class ClassCourseStateResponseHandler implements IOnResponseListener {
	private String TAG = "ClassCourseStateResponseHandler";
	public static final int HANDLER_TYPE_LOGIN = 0;
	public static final int HANDLER_TYPE_LOGOUT = 1;

	/**
	 * Both are fixed at construction; the context must be non-null because the exception path
	 * reads all of its strings from its resources.
	 */
	private IRequestResult mReceiver = null;
	private Context mContext = null;

	public ClassCourseStateResponseHandler(IRequestResult receiver, Context context) {
		mReceiver = receiver;
		mContext = context;
	}

	@Override
	public void onResponseReceived(final long txid, final int serviceId, Object result, Object option) {
		Log.i(TAG, "onResponseReceived. " + txid + ", " + serviceId + ", ");
		ResponseObject res = null;
		try {
			Gson gson = new Gson();
			// A null result makes toString throw, and JSON that does not fit ResponseObject makes
			// Gson throw. Either way the exception is printed and res stays null.
			res = gson.fromJson(result.toString(), ResponseObject.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The second argument is 0 whatever the parse outcome, so the receiver learns of a failed
		// parse only from a null payload.
		AbstractHandler.ResultObject ro = new AbstractHandler.ResultObject(txid, 0, res);
		mReceiver.updateResult(serviceId, ro, option);
	}

	@Override
	public void onExceptionReceived(final long txid, final int serviceId, NetException ne, Object option) {
		Log.i(TAG, "onExceptionReceived. " + txid + ", " + serviceId + ", ");
		String errorMessage = NetworkErrorMessage.getNetworkErrorMessage(mContext, ne);
		String title = mContext.getResources().getString(R.string.dialog_information);
		String validateMessage = mContext.getResources().getString(R.string.info_error_session_timeout);
		String buttonMessage = mContext.getResources().getString(R.string.dialog_close);
		NetworkErrorManager.dispatchNetworkErrorCode(mContext, ne, errorMessage, title, validateMessage, buttonMessage);
	}

	@Override
	public void onExceptionReceived(long txid, int serviceId, NetException ne, Object option, Object result) {
	}

	@Override
	public void onRequestCancelled(long txid, int serviceId, Object option) {
		Log.i(TAG, "onRequestCancelled. " + txid + ", " + serviceId + ", ");
		// The false flag goes to the shared ConnectionManagerFactory instance, which defines its
		// meaning; nothing is sent to the receiver for a cancellation.
		ConnectionManagerFactory.getInstance().resumeHandlingRequest(false);
	}
}
