/*
 * Event codes shared by the service callback and ChordEventHandler's switch, grouped by hundreds:
 * 1000 service, 11xx nodes, 1200 data, 13xx network.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction;

final class ChordUDM {

	public static final int CHORD_SERVICE_STARTED = 1000;

	public static final int CHORD_NODE_JOINED = 1100;
	public static final int CHORD_NODE_LEFT = 1101;
	public static final int CHORD_NODE_RECONNECTED = 1102;

	public static final int CHORD_DATA_RECEIVED = 1200;

	public static final int CHORD_NET_DISCONNECTED = 1300;
	public static final int CHORD_NET_CONNECTED = 1301;
	public static final int CHORD_NET_IP_RECONFIGURED = 1302;
}
