// Stand-in for an inner part of the Chord SDK (com.samsung.android.sdk.chord.event), which no
// registry serves: an event that belongs to one channel.
package com.samsung.android.sdk.chord.event;

public class ChannelEvent {
	public final String channelName;

	public ChannelEvent(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelName() {
		return channelName;
	}
}
