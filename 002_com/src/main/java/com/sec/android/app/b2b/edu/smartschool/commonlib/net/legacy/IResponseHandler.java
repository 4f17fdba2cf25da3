/*
 * Callback contract for a finished request: the raw payload goes to handleResult, a NetException
 * goes to handleError, and each returns a ResultObject.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;

public interface IResponseHandler {
	AbstractHandler.ResultObject handleResult(long requestId, int command, Object result, Object object);

	AbstractHandler.ResultObject handleError(long requestId, int command, NetException ex, Object object);
}
