/*
 * Handles network callbacks for student requests, parsing successful responses into
 * StudentsResponseObject and passing each outcome to an IRequestResult receiver as an
 * AbstractHandler.ResultObject. On exceptions, codes 602 and 605 and code 405 each show a specific
 * toast. Every other code goes to NetworkErrorManager's dialog. After either kind of report, the
 * connection manager is resumed and the receiver is notified with the exception's code.
 * Cancellations only resume the connection manager, and parse failures deliver code -1 with a null
 * payload.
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
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.resobject.StudentsResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.NetworkErrorMessage;

public class StudentsResponseHandler implements IOnResponseListener {
	private String TAG = "StudentsResponseHandler";
	private IRequestResult mReceiver = null;
	private Context mContext = null;
	public static final int HANDLER_TYPE_LOGIN = 0;
	public static final int HANDLER_TYPE_LOGOUT = 1;

	public StudentsResponseHandler(Context context, IRequestResult receiver) {
		mContext = context;
		mReceiver = receiver;
	}

	/**
	 * MTableCode is only logged and not stored; apart from the log, this constructor is the same
	 * as the two-argument one.
	 */
	public StudentsResponseHandler(Context context, IRequestResult receiver,
			String MTableCode) {
		mContext = context;
		mReceiver = receiver;
		Log.e(TAG, "Command : " + MTableCode);
	}

	@Override
	public void onExceptionReceived(long request_id, int private_id,
			NetException netEx, Object obj) {
		Log.i(TAG, "onExceptionReceived. " + request_id + ", " + private_id
				+ ", ");
		// 602 and 605 share the idcheck-not-available toast, 405 gets the category-name toast, and
		// any other code falls through to the generic dialog; mContext must be non-null in every
		// branch.
		if (netEx.getCode() == 602 || netEx.getCode() == 605) {
			ErrorDialog
					.showGeneralToast(mContext
							.getResources()
							.getString(
									R.string.students_general_info_dialog_idcheck_not_available));

		} else if (netEx.getCode() == 405) {
			ErrorDialog.showGeneralToast(mContext.getResources().getString(
					R.string.students_add_create_enter_category_name));
		} else {
			NetworkErrorManager.dispatchNetworkErrorCode(
					mContext,
					netEx,
					NetworkErrorMessage.getNetworkErrorMessage(mContext, netEx),
					mContext.getResources()
							.getString(R.string.dialog_information),
					mContext
							.getResources()
							.getString(R.string.info_error_session_timeout),
					mContext.getResources().getString(R.string.dialog_close));
		}
		// All three branches converge here, so each exception both resumes the connection manager
		// and reaches the receiver with netEx's code and no payload.
		AbstractHandler.ResultObject result = new AbstractHandler.ResultObject(request_id, netEx.getCode(),
				null);
		ConnectionManagerFactory.getInstance().resumeHandlingRequest(false);
		mReceiver.updateResult(private_id, result, obj);
	}

	/**
	 * No-op overload: nothing is shown, resumed or delivered.
	 */
	@Override
	public void onExceptionReceived(long request_id, int private_id,
			NetException netEx, Object obj, Object response) {
	}

	@Override
	public void onRequestCancelled(long request_id, int private_id, Object obj) {
		Log.i(TAG, "onRequestCancelled. " + request_id + ", " + private_id
				+ ", ");
		// Cancellation is logged and the connection manager resumed, but the receiver gets no
		// updateResult call.
		ConnectionManagerFactory.getInstance().resumeHandlingRequest(false);
	}

	@Override
	/*
	 * request_id : Request id. private_id : Handler Private ID. response :
	 * Response string. obj : the request tag.
	 */
	public void onResponseReceived(long request_id, int private_id,
			Object response, Object obj) {
		Log.i(TAG, "onResponseReceived. " + request_id + ", " + private_id
				+ ", ");
		// 200 means success; for example, unparsable JSON or a null response throws in the try,
		// sets -1, and leaves resObj null for both the dispatcher and the receiver.
		int error_code = 200;
		StudentsResponseObject resObj = null;
		try {
			resObj = new Gson().fromJson(response.toString(),
					StudentsResponseObject.class);
		} catch (Exception ex) {
			ex.printStackTrace();
			error_code = -1;
			NetworkErrorManager.dispatchNetworkErrorCode(mContext, error_code, resObj);
		}

		// The success path does not call resumeHandlingRequest; only exception and cancellation
		// paths do.
		AbstractHandler.ResultObject result = new AbstractHandler.ResultObject(request_id, error_code, resObj);
		mReceiver.updateResult(private_id, result, obj);
	}
}
