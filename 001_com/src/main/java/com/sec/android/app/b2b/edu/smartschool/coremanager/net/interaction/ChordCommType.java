/*
 * Holds one event from the Chord service callback (sender node, IP, payload type and raw bytes) so
 * that it can travel as a Handler message's obj. The byte array is stored and returned as given.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction;

final class ChordCommType {
	private String mNode;
	private String mIp;
	private String mPayloadType;
	private byte[] mPayloadData;

	public ChordCommType(String node, String ip, String payloadType, byte[] payloadData) {
		mNode = node;
		mIp = ip;
		mPayloadType = payloadType;
		mPayloadData = payloadData;
	}

	public String getNodeName() {
		return mNode;
	}

	public String getIp() {
		return mIp;
	}

	public String getPayloadType() {
		return mPayloadType;
	}

	public byte[] getPayloadData() {
		return mPayloadData;
	}
}
