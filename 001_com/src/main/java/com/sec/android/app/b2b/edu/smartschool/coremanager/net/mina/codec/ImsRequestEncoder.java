/*
 * Turns each outgoing byte array into a MINA buffer without changing it, so frames built elsewhere
 * are sent as they are; dispose has nothing to release.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.mina.codec;

import com.sec.android.app.imsutils.MLog;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class ImsRequestEncoder implements ProtocolEncoder {

	@Override
	public void dispose(IoSession session) throws Exception {
	}

	@Override
	public void encode(IoSession session, Object packet,
			ProtocolEncoderOutput out) throws Exception {

		// A message that is not a byte array fails this cast and the ClassCastException goes back
		// to MINA.
		byte[] sendData = (byte[]) packet;
		if (sendData == null || sendData.length == 0) {
			MLog.e("ImsRequestEncoder, invalid data is null or empty");
			return;
		}

		IoBuffer write = IoBuffer.allocate(sendData.length).setAutoExpand(true);
		write.put(sendData);
		// Flipping sets the limit to the written length and the position to zero, so the writer
		// sends every byte just put.
		write.flip();

		out.write(write);
	}
}
