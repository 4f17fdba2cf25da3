package com.sec.android.app.b2b.edu.smartschool.coremanager.net.mina.codec;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Codec of the "AMFM" frames for the MINA filter chain. A connector (client side) writes requests
 * and reads responses; an acceptor (server side) reads requests and writes responses. Each side
 * keeps one encoder and one decoder; the decoders keep their per-session state in the session.
 */
public class ImsCodecFactory implements ProtocolCodecFactory {

	private final ProtocolEncoder mEncoder;
	private final ProtocolDecoder mDecoder;

	/**
	 * @param isClient true for a connector, false for an acceptor
	 */
	public ImsCodecFactory(boolean isClient) {
		if (isClient) {
			mEncoder = new ImsRequestEncoder();
			mDecoder = new ImsResponseDecoder();
		} else {
			mEncoder = new ImsResponseEncode();
			mDecoder = new ImsRequestDecoder();
		}
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return mEncoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return mDecoder;
	}
}
