// Stand-in for an inner part of the Chord SDK (com.samsung.android.sdk.chord.event), which no
// registry serves: a node that discoverNode could not reach.
package com.samsung.android.sdk.chord.event;

public class DiscoverFailure {
	public final String nodeName;
	public final String nodeIp;
	public final int errorCode;

	public DiscoverFailure(String nodeName, String nodeIp, int errorCode) {
		this.nodeName = nodeName;
		this.nodeIp = nodeIp;
		this.errorCode = errorCode;
	}
}
