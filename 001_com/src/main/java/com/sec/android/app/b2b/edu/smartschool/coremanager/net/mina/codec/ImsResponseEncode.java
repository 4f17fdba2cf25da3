/*
 * Passes outgoing byte arrays to the session as MINA buffers and drops null or empty ones with an
 * error log.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.mina.codec;

import com.sec.android.app.imsutils.MLog;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class ImsResponseEncode extends ProtocolEncoderAdapter {

	@Override
	public void encode(IoSession session, Object packet,
			ProtocolEncoderOutput out) throws Exception {

		byte[] sendData = (byte[]) packet;
		if (sendData == null || sendData.length == 0) {
			MLog.e("ImsResponseEncode, invalid data is null or empty");
			return;
		}

		IoBuffer write = IoBuffer.allocate(sendData.length).setAutoExpand(true);
		write.put(sendData);
		// After the flip the buffer reads from zero up to the array's length, so exactly the given
		// bytes are sent.
		write.flip();

		out.write(write);
	}
}
