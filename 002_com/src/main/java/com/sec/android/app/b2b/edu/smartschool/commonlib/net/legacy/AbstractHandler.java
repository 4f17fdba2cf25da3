/*
 * Turns a raw network response or a network error into a ResultObject and hands it to an optional
 * receiver. Both entry points are final, so subclasses only supply the two unpackResult decoders.
 * handleResult picks a decoder by payload type. A JSONException becomes code -1 and any other
 * failure becomes code -10, each logged as an LMS event. handleError wraps the NetException with
 * that exception's own code. Both paths call updateResult on the receiver and return the same
 * object they sent it.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.b2b.crm.crashlogger.SSLog;
import com.sec.android.b2b.crm.eventlogger.Event;

import org.json.JSONException;

public abstract class AbstractHandler implements IResponseHandler {

	private IResultReceiver receiver;

	public AbstractHandler(IResultReceiver receiver) {

		this.receiver = receiver;
	}

	@Override
	public final ResultObject handleResult(long requestId, int command, Object result, Object object) {

		ResultObject resultObject = null;
		try {
			// A null result is not a String, so it goes to the byte[] overload as null. A payload
			// of any other type throws ClassCastException, which ends up as code -10.
			if(result instanceof String)
				resultObject = unpackResult(requestId, command, "", (String) result);
			else
				resultObject = unpackResult(requestId, command, "", (byte[]) result);
		} catch (JSONException e) {
			e.printStackTrace();
			resultObject = new ResultObject(requestId, -1, e);
			SSLog.e(Event.Module.LMS, 100, "ERR_CLIENT_DATA_PARSING");
		} catch (Exception e) {
			e.printStackTrace();
			resultObject = new ResultObject(requestId, -10, e);
			SSLog.e(Event.Module.LMS, 108, "ERR_CLIENT_INTERNAL");
		}
		// The receiver may be null; the caller still gets the result as the return value.
		if (receiver != null)
			this.receiver.updateResult(command, resultObject, object);
		return resultObject;
	}

	@Override
	public final ResultObject handleError(long requestId, int command, NetException e, Object object) {

		ResultObject resultObject = new ResultObject(requestId, e.getCode(), e);
		if (receiver != null)
			this.receiver.updateResult(command, resultObject, object);
		return resultObject;
	}

	protected abstract ResultObject unpackResult(long requestId, int command, String key, String value) throws Exception;

	protected abstract ResultObject unpackResult(long requestId, int command, String key, byte[] value) throws Exception;

	public static class ResultObject {
		public ResultObject(long requestId, int code, int httpRespCode, Object object) {

			this.requestId = requestId;
			this.code = code;
			this.httpRespCode = httpRespCode;
			this.object = object;
		}
		
		/**
		 * There is no HTTP status here, so httpRespCode is set to -1.
		 */
		public ResultObject(long requestId, int code, Object object) {

			this.requestId = requestId;
			this.code = code;
			this.httpRespCode = -1;
			this.object = object;
		}

		public long requestId = 0;
		public int code;
		public int httpRespCode;
		public Object object = null;
	}


}
