/*
 * Session event sink receiving a reason, the session id, an int argument and an untyped payload.
 */
package com.samsung.dmc.srm;

public interface SrmCallback {
	public void notify(SrmNotifyReason reason, int sessionID, int arg, Object data);
};
