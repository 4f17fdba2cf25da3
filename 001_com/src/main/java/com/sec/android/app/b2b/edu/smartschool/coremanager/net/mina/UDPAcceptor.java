/*
 * Listens for UDP datagrams on a local port through an Apache MINA NIO datagram acceptor and
 * passes each decoded message, with its sender's IP, to a registered callback. The acceptor
 * creates one session per remote address. sessionCreated caches the IP on the session and stores
 * the session in a concurrent map keyed by that IP. sessionClosed removes it only if it is still
 * the mapped session. start tears down any running acceptor before binding a new one, and stop
 * closes sessions, unbinds, disposes and clears all state so start can run again.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.mina;

import com.sec.android.app.b2b.edu.smartschool.coremanager.net.mina.codec.ImsCodecFactory;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.DatagramSessionConfig;
import org.apache.mina.transport.socket.nio.NioDatagramAcceptor;

public class UDPAcceptor extends IoHandlerAdapter {
	/**
	 * Prefixed with this class's name so the key stays distinct from other session attributes.
	 */
	public final static String ATTRIBUTE_PREFIX				= UDPAcceptor.class.getName() + ".mina.";

	public final static String ATTRIBUTE_PREFIX_REMOTE_IP	= ATTRIBUTE_PREFIX + "remoteip";

	/**
	 * A concurrent map, because MINA handler threads add and remove entries while callers read it.
	 */
	private Map<String, IoSession> mIoSessionMap = null;
	private NioDatagramAcceptor mAcceptor = null;
	private SocketAddress mSocketAddress = null;

	private IMinaInteractionCallback mMinaNetInternalCallback = null;
	private DummyCallback mDummyCallback = null;
	private ExecutorService mExecutor = null;

	public UDPAcceptor() {
		super();
		mIoSessionMap = new ConcurrentHashMap<String, IoSession>();
		mDummyCallback = new DummyCallback();
		mMinaNetInternalCallback = mDummyCallback;
	}

	public boolean start(String ipAddr, int port) {
		// On failure the partly built acceptor is torn down by stop and false is returned.
		boolean bRtn = false;
		// Restarting replaces the old acceptor, so this object never holds two bound acceptors.
		if (mAcceptor != null) {
			this.stop();
		}

		try {
			mAcceptor = new NioDatagramAcceptor();
			mAcceptor.setHandler(this);
			mAcceptor.getFilterChain().addLast("logger", new LoggingFilter());
			// The codec is added before the executor, so decoding runs on the MINA I/O thread and
			// only the handler events move to the ten-thread pool.
			mAcceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ImsCodecFactory(false)));
			mExecutor = Executors.newFixedThreadPool(10);
			mAcceptor.getFilterChain().addLast("exceutor", new ExecutorFilter(mExecutor));
			mAcceptor.getSessionConfig().setReuseAddress(true);
			mAcceptor.getSessionConfig().setReceiveBufferSize(64 * 1024); // 64K
			mAcceptor.getSessionConfig().setReadBufferSize(256 * 1024); // 256K
			mAcceptor.getSessionConfig().setSendBufferSize(256 * 1024); // 256K
			// Zero disables reader and writer idle events.
			mAcceptor.getSessionConfig().setReaderIdleTime(0);
			mAcceptor.getSessionConfig().setWriterIdleTime(0);

			// Built from the port alone, so the acceptor binds to every local address. stop resets
			// the field to null, so each start builds it from its own port.
			if (mSocketAddress == null) {
				mSocketAddress = new InetSocketAddress(port);
			}

			mAcceptor.bind(mSocketAddress);
			MLog.d("		- IMS network(MINA) UDP Acceptor started");
			bRtn = true;
		} catch (Exception e) {
			MLog.e(e);
			stop();
		}

		return bRtn;
	}

	public void stop() {
		if (mAcceptor != null) {
			MLog.d("		- IMS network(MINA) UDP Acceptor isActive:" + mAcceptor.isActive());			
			try{
				// Sessions are closed before unbind and dispose. Each step has its own try so a
				// failure still lets the later steps run.
				for(IoSession session : mAcceptor.getManagedSessions().values()) {
					if (session == null) continue;
					if (session.isConnected() == true) session.close(true);
				}
			}catch(Exception e){
				MLog.e(e);
			}
			MLog.d("		- IMS network(MINA) UDP Acceptor session list close");

			try{
				mAcceptor.unbind(mSocketAddress); 
			} catch (Exception e) {
				MLog.e(e);
			}
			MLog.d("		- IMS network(MINA) UDP acceptor unbind");

			try{
				mAcceptor.dispose(true);
			} catch (Exception e) {
				MLog.e(e);
			}
			MLog.d("		- IMS network(MINA) UDP acceptor dispose");
		}

		// Runs whether or not an acceptor existed. After the interrupt it waits up to 500 ms for
		// running handler tasks to end.
		if (mExecutor != null) {
			try{
				mExecutor.shutdownNow();
				mExecutor.awaitTermination(500, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				MLog.e(e);
			}
		}
		MLog.d("		- IMS network(MINA) UDP acceptor executor shutdown");

		mAcceptor = null;
		mExecutor = null;
		mSocketAddress = null;
		// Empties the map even if some sessionClosed events have not run yet.
		this.removeAllIoSessionMap();
		MLog.d("		- IMS network(MINA) UDP Acceptor stopped");
	}

	public void setRegisterCallback(IMinaInteractionCallback callback) {
		// Null reinstalls the no-op callback.
		mMinaNetInternalCallback = (callback == null ? mDummyCallback : callback);
	}

	public void disconnect(String ipAddr){
		IoSession session = getInteractionApp(ipAddr);
		// The map entry is removed later by sessionClosed, not here.
		if (session != null && session.isConnected() == true) {
			session.close(true);
		}
	}

	public Map<String, IoSession> getInteractionAppMap() {
		// Returns the live map, not a copy, so callers see later changes and any change they make
		// alters this object's state.
		return mIoSessionMap;
	}

	private IoSession getInteractionApp(String ipAddr) {
		return mIoSessionMap.get(ipAddr);
	}

	/**
	 * Sessions whose IP cannot be found are not stored. A new session for an IP replaces the one
	 * already mapped to it.
	 */
	private void addIoSessionMap(IoSession session) {
		String remoteIpAddress = this.getRemoteIpAddress(session);
		if (StringUtil.isNull(remoteIpAddress) == false) {
			this.removeIoSessionMap(session);
			mIoSessionMap.put(remoteIpAddress, session);
		}
	}

	private void removeIoSessionMap(IoSession session) {
		String remoteIpAddress = this.getRemoteIpAddress(session);
		if (StringUtil.isNull(remoteIpAddress) == false) {
			synchronized (mIoSessionMap) {
				// This identity check means that when an older session for an IP closes, a newer
				// session under the same IP stays in place. The lock makes the check and the
				// remove one step for threads that use the same lock.
				if (mIoSessionMap.get(remoteIpAddress) == session) {
					mIoSessionMap.remove(remoteIpAddress);
				}
			}
		}
	}

	private void removeAllIoSessionMap() {
		mIoSessionMap.clear();
	}

	private void sessionClose(IoSession session) {
		try {
			session.close(true);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		super.exceptionCaught(session, cause);
		MLog.e("		- IMS network(MINA) UDP Acceptor exceptionCaught IP:" + getRemoteIpAddress(session), cause);
		sessionClose(session);
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		super.messageReceived(session, message);
		if (message == null) {
			MLog.e("		- IMS network(MINA) UDP Acceptor messageReceived IP:" + getRemoteIpAddress(session) + ", data is null");
		} else {
			// The cast expects the codec to deliver each datagram as a byte array, and the
			// callback runs on an executor pool thread.
			mMinaNetInternalCallback.onReceiveData((byte[]) message, getRemoteIpAddress(session));
		}
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		super.messageSent(session, message);
		if (message == null) {
			MLog.e("		- IMS network(MINA) UDP Acceptor messageSent IP:" + getRemoteIpAddress(session) + ", data is null");
		}
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		super.sessionCreated(session);
		// The IP is cached before the map insert, so the key and later lookups use the same
		// string.
		setRemoteIpAddress(session);
		addIoSessionMap(session);

		DatagramSessionConfig cfg = (DatagramSessionConfig)session.getConfig();
		MLog.d("		- IMS network(MINA) UDP Acceptor IP:" + getRemoteIpAddress(session) + ",  default max buffer send:" + cfg.getSendBufferSize() + ", read:" + cfg.getReadBufferSize() + ", recv:" + cfg.getReceiveBufferSize());
		// Per-session buffer sizes applied after the defaults are logged; they match the values
		// set on the acceptor in start.
		cfg.setSendBufferSize(256 * 1024); // 256K
		cfg.setReceiveBufferSize(64 * 1024); // 64K
		cfg.setReadBufferSize(256 * 1024); // 256K

		MLog.d("		- IMS network(MINA) UDP Acceptor sessionCreated IP:" + getRemoteIpAddress(session));
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);
		MLog.d("		- IMS network(MINA) UDP Acceptor sessionOpened IP:" + getRemoteIpAddress(session)); 
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		super.sessionClosed(session);
		MLog.d("		- IMS network(MINA) UDP Acceptor sessionClosed IP:" + getRemoteIpAddress(session)); 
		removeIoSessionMap(session);
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		super.sessionIdle(session, status);
		MLog.d("		- IMS network(MINA) UDP Acceptor sessionIdle IP:" + getRemoteIpAddress(session)); 
		// Runs the close handling directly, so the session leaves the map but is not itself
		// closed.
		this.sessionClosed(session);
	}

	private void setRemoteIpAddress(IoSession session) {
		try {
			session.setAttribute(ATTRIBUTE_PREFIX_REMOTE_IP, getRemoteIpAddress(session));
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * Reads the cached attribute first and falls back to the socket's remote address. Returns ""
	 * when neither gives a value, and logs exceptions instead of throwing.
	 */
	public String getRemoteIpAddress(IoSession session) {
		String ipAddress = "";
		try {
			ipAddress = (String) session.getAttribute(ATTRIBUTE_PREFIX_REMOTE_IP );

			if (StringUtil.isNull(ipAddress) == true) {
				InetSocketAddress inetSocketAddr = (InetSocketAddress)session.getRemoteAddress();

				if (inetSocketAddr == null) return ipAddress;
				ipAddress = inetSocketAddr.getAddress().getHostAddress();
			}
		} catch (Exception e) {
			MLog.e("Search session connect IP address exception", e);
		}

		return ipAddress;
	}

	public void printConnectionList() {
		// Prints only when MLog.DEBUG is true, and counts every managed session but lists only
		// connected ones.
		if (MLog.DEBUG) {
			try{
				if (mAcceptor != null) {
					MLog.d("-------------------------------------------------------------------------------------------------");
					MLog.d("--- Mina UDPAcceptor connect count:" + mAcceptor.getManagedSessions().size());
					for(IoSession session : mAcceptor.getManagedSessions().values()) {
						if (session == null) continue;
						if (session.isConnected() == true) MLog.d("[DEBUG] --- Mina UDPAcceptor session IP:" + getRemoteIpAddress(session));
					}
				}
			} catch(Exception e) {
				MLog.e(e);
			}
		}
	}

	/**
	 * No-op callback installed when none is registered, so received data with no listener is
	 * dropped.
	 */
	private class DummyCallback implements IMinaInteractionCallback {
		@Override
		public void onServiceStartError(int code, String msg) {}
		@Override
		public void onReceiveData(byte[] data, String ipAddr) {}		
		@Override
		public void onAppStatusChangeAdd(int type, String ipAddr, IoSession session) {}		
		@Override
		public void onAppStatusChangeRemove(int type, String ipAddr) {}		
	}
}
