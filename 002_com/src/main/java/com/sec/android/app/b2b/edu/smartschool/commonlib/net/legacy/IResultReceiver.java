/*
 * Receives each ResultObject together with its command and the caller's context object.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy;

public interface IResultReceiver {
	void updateResult(int command, AbstractHandler.ResultObject result, Object object);

}
