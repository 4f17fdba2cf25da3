/*
 * Splits the byte stream MINA accumulates for a session into whole frames: a 4-byte "AMFM" mark, a
 * 4-byte little-endian total length, a 2-byte command, then the payload. MINA calls doDecode
 * whenever bytes arrive. A false return with the position restored keeps a partial frame buffered
 * for the next call. A true return means one frame was consumed and passed on as a single byte
 * array. A wrong mark or a length below the header size throws, because more data cannot turn it
 * into a valid frame.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.mina.codec;

import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.NetBuffer;

import java.nio.ByteOrder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class ImsRequestDecoder extends CumulativeProtocolDecoder {

	private final static String TAG = "Mina Acceptor(ImsResponseDecoder) - ";

	@Override
	protected boolean doDecode(IoSession session, IoBuffer ioBuffer,
			ProtocolDecoderOutput out) throws Exception {
		if (ioBuffer == null) {
			MLog.e(TAG + "IO buffer is null");
			return false;
		}

		// Saved so an incomplete frame can be rewound and read again from its mark once the rest
		// of its bytes arrive.
		int pos = ioBuffer.position();
		// mark(4) + length(4) + command(2)
		final int headerSize = 10;

		if (headerSize > ioBuffer.remaining()) {
			MLog.w(TAG + "IoBuffer limit:" + ioBuffer.limit() + ", capacity:"
					+ ioBuffer.capacity() + ", pos:" + ioBuffer.position());
			MLog.w(TAG + "Packet Header size > io buffer remaining ");
			// Position restore to before
			ioBuffer.position(pos);
			return false;
		}

		// The order stays set on the buffer, so the length and command reads below take the low
		// byte first.
		ioBuffer.order(ByteOrder.LITTLE_ENDIAN);

		byte[] mark = new byte["AMFM".length()];
		ioBuffer.get(mark);
		String strMark = new String(mark);

		if (!"AMFM".equals(strMark)) {
			MLog.w(TAG + "IoBuffer limit:" + ioBuffer.limit() + ", capacity:"
					+ ioBuffer.capacity() + ", pos:" + ioBuffer.position());
			MLog.w(TAG + "Mark diff. error, mark:" + strMark);

			// A wrong mark cannot become a frame with more data, so decoding fails here.
			throw new ProtocolDecoderException("Invalid frame mark: " + strMark);
		}

		int packetLength = ioBuffer.getInt();
		short packetCmd = ioBuffer.getShort();

		// The length counts the 10 header bytes too, so any smaller value, negative ones included,
		// cannot describe a frame.
		if (packetLength < headerSize) {
			MLog.w(TAG + "Invalid packet length:" + packetLength
					+ ", packet cmd:" + (int) packetCmd);
			throw new ProtocolDecoderException("Invalid packet length: "
					+ packetLength);
		}

		// For example, a length of 26 leaves 16 payload bytes, and a length of exactly 10 gives an
		// empty payload.
		int payloadSize = packetLength - headerSize;

		if (payloadSize > ioBuffer.remaining()) {
			MLog.w(TAG + "IoBuffer limit:" + ioBuffer.limit() + ", capacity:"
					+ ioBuffer.capacity() + ", pos:" + ioBuffer.position());
			MLog.w(TAG
					+ "payloadSize("
					+ payloadSize
					+ ") > io buffer remaining, packet cmd:"
					+ (int) packetCmd + ", size:"
					+ packetLength);
			// Position restore to before
			ioBuffer.position(pos);
			return false;
		}

		byte[] payloadBytes = new byte[payloadSize];
		ioBuffer.get(payloadBytes);

		// The header is written back in front of the payload into a buffer sized to the full frame
		// length, so downstream handlers get the frame in one array.
		NetBuffer netBuffer = new NetBuffer(packetLength);
		netBuffer.writeBytes(mark);
		netBuffer.writeInteger(packetLength);
		netBuffer.writeShort(packetCmd);
		netBuffer.writeBytes(payloadBytes);

		out.write(netBuffer.bytes);

		return true;
	}
}
