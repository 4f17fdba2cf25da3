package com.sec.android.app.b2b.edu.smartschool.lms.core.push.wrapper;

/**
 * Connection states of the push client; each NOTCONNECTED_ value names a different reason for
 * being offline.
 */
public enum PushConnectionStatus {
	INITIAL,
	// connecting
	CONNECTING,
	// connected
	CONNECTED,
	// not connected - waiting for internet connection
	NOTCONNECTED_WAITINGFORINTERNET,
	// not connected - user disconnected
	NOTCONNECTED_USERDISCONNECT,
	// not connected - data disabled
	NOTCONNECTED_DATADISABLED,
	// not connected - unknown reason
	NOTCONNECTED_UNKNOWNREASON,
}
