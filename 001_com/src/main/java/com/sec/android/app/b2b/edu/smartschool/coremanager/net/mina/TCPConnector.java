/*
 * Opens and manages outgoing TCP connections through an Apache MINA NIO connector, keeping one
 * session per remote IP in a synchronized table. start builds the connector and its filter chain.
 * connect calls start when needed, then issues an asynchronous connect whose listener either
 * caches the remote IP on the session or reports the failure to the registered callback. MINA's
 * sessionCreated and sessionClosed events add and remove table entries, so sendData, disconnect
 * and the list getters see only sessions whose events have already fired. stop closes every
 * session, disposes the connector and empties the table, after which connect starts a fresh
 * connector.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.mina;

import com.sec.android.app.b2b.edu.smartschool.coremanager.net.mina.codec.ImsCodecFactory;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.executor.OrderedThreadPoolExecutor;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.SocketConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class TCPConnector extends IoHandlerAdapter {

	/**
	 * Attribute keys start with this class's name so they stay distinct from other session
	 * attributes.
	 */
	public final static String ATTRIBUTE_PREFIX			= TCPConnector.class.getName() + ".mina.";

	public final static String ATTRIBUTE_PREFIX_REMOTE_IP	= ATTRIBUTE_PREFIX + "remoteip";

	private SocketConnector mConnector;

	/**
	 * Never null: it holds either the registered callback or the no-op DummyCallback, so calls on
	 * it need no null check.
	 */
	private IMinaInteractionCallback mMinaNetInternalCallback = null;
	private DummyCallback mDummyCallback = null;

	private ExecutorService mExecutor = null;

	/**
	 * Maps a remote IP string to its session. It is wrapped in Collections.synchronizedMap because
	 * both MINA handler threads and callers change it.
	 */
	private Map<String, IoSession> mInteractionTable;	

	public TCPConnector() {		
		super();
		mInteractionTable = Collections.synchronizedMap(new HashMap<String, IoSession>());
		mDummyCallback = new DummyCallback();
		mMinaNetInternalCallback = mDummyCallback;
	}


	/**
	 * Connector start
	 * 
	 * @return
	 */
	public boolean start(){
		// Returns false only when building or configuring the connector throws. Nothing connects
		// until connect is called.
		boolean bRtn = true;
		try {
			//--- Network connector
			mConnector = new NioSocketConnector();

			// Configure the service.						
			mConnector.setHandler(this);
			// The ordered pool runs handler events on up to five threads and keeps each session's
			// events in arrival order.
			mExecutor = new OrderedThreadPoolExecutor(5);
			// Filters run in the order added, so incoming events pass the executor first, then
			// logging, then the codec that turns raw bytes into messages for this handler.
			mConnector.getFilterChain().addLast("exceutor", new ExecutorFilter(mExecutor));
			mConnector.getFilterChain().addLast("logger", new LoggingFilter());
			mConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ImsCodecFactory(true)));
			mConnector.getSessionConfig().setReuseAddress(true);
			mConnector.getSessionConfig().setSendBufferSize(256 * 1024); // 256K
			// Zero disables reader and writer idle events.
			mConnector.getSessionConfig().setReaderIdleTime(0);
			mConnector.getSessionConfig().setWriterIdleTime(0);
			// A linger time of zero makes close discard unsent data and reset the connection
			// instead of waiting.
			mConnector.getSessionConfig().setSoLinger(0);
			// Disabling Nagle's algorithm sends small writes at once instead of batching them.
			mConnector.getSessionConfig().setTcpNoDelay(true);

			// Drops entries left from an earlier run so lookups start empty.
			mInteractionTable.clear();
		} catch (Exception e) {
			MLog.e(e);
			bRtn = false;
		}

		return bRtn;
	}

	/**
	 * Service stop
	 */
	public void stop() {
		// Sessions are closed before the connector is disposed, and close(true) closes at once
		// without flushing queued writes. Each step has its own try so a failure in one still lets
		// the later cleanup run.
		try {
			if (mConnector != null) {
				for(IoSession session : mConnector.getManagedSessions().values()) {
					if (session == null) continue;
					if (session.isConnected()) session.close(true);
				}
			}
		} catch(Exception e) {
			MLog.e(e);
		}

		try {
			if (mConnector != null) mConnector.dispose(true);
		} catch (Exception e) {
			MLog.e(e);
		}

		// Clearing the field lets connect see a stopped connector and call start again.
		mConnector = null;

		if (mExecutor != null) {
			try{
				// shutdownNow interrupts running handler tasks and drops queued ones without
				// waiting for them.
				mExecutor.shutdownNow();
			} catch (Exception e) {
				MLog.e(e);
			}
		}
		mExecutor = null;	

		mInteractionTable.clear();
	}

	/**
	 * Add callback
	 * 
	 * @param callback
	 */
	public void setRegisterCallback(IMinaInteractionCallback callback) {
		// Passing null reinstalls the no-op callback rather than storing null.
		mMinaNetInternalCallback = (callback == null ? mDummyCallback : callback);
	}

	/**
	 * Destination connect
	 * 
	 * @param ipAddr
	 * @param port
	 */
	public boolean connect(final String ipAddr, int port){
		// Returns true once the attempt is issued, not when the socket is connected; the outcome
		// arrives later in the listener. False means an empty IP, a failed start, an IP already in
		// the table, or an exception.
		boolean bRtn = false;

		if (StringUtil.isNull(ipAddr) == false) {
			if (mConnector == null) {
				MLog.w("		- IMS network(MINA) TCP Connector, IOConnector is not created");
				if (start() == false) return bRtn;
			}

			MLog.d("		- IMS network(MINA) TCP Connector try connect destination IP:" + ipAddr + ", PORT:" + port);
			// An IP already in the table makes no second connection and returns false.
			IoSession oldSession = getInteractionApp(ipAddr);
			if (oldSession != null) {
				MLog.w("=== IMS network(MINA) TCP already connected");
			} else {			
				try {			
					if (mConnector != null) {
						ConnectFuture connectFuture = mConnector.connect(new InetSocketAddress(ipAddr, port));
						connectFuture.addListener(new IoFutureListener<ConnectFuture>() {

							@Override
							public void operationComplete(ConnectFuture future) {
								// 소켓이 Connect 된 다음에 호출됨.
								if(future.isConnected()){  
									IoSession session = future.getSession(); 
									// Stores the IP as a session attribute so later lookups read
									// this string instead of the socket address.
									setRemoteIpAddress(session);
									MLog.d("		- IMS network(MINA) TCP Connector session connected, remote IP:" + getRemoteIpAddress(session));
								} else {  
									MLog.d("		- IMS network(MINA) TCP Connector session connect failed, remote IP:" + ipAddr);
									// A failed attempt is reported to the callback with code 0 and
									// the target IP.
									mMinaNetInternalCallback.onServiceStartError(0, ipAddr);
								} 
							}

						});
						// Set only after the listener is attached, so a connect call that throws
						// leaves the result false.
						bRtn = true;
					}
				} catch (Exception e) {
					MLog.e(e);
				}
			}
		}

		return bRtn;
	}

	/**
	 * Destination disconnect
	 * 
	 * @param ipAddr
	 */
	public void disconnect(String ipAddr){
		// An unknown IP gives a null session, which the overload below ignores.
		disconnect(getInteractionApp(ipAddr));
	}

	public void disconnect(IoSession session) {
		try {
			// The table entry is not removed here; the close triggers sessionClosed, which removes
			// it.
			if(session != null && session != null && session.isConnected()) {
				sessionClose(session);
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * Send data
	 * 
	 * @param buf
	 * @param ipAddr
	 * @return 0:success, 1:fail
	 */
	public int sendData(byte[] buf, String ipAddr)  {
		// 1 stays the result on every path except a write confirmed within the timeout.
		int rtn = 1;

		if (StringUtil.isNull(ipAddr)) {
			MLog.e("sendTcpData(), IP is empty");
		} else if (buf == null || buf.length == 0) {
			MLog.e("sendTcpData() to " + ipAddr + ", buf is empty");
		} else {			
			IoSession session = getInteractionApp(ipAddr);
			if (session == null) {
				MLog.e("Not found connect session info. IP:" + ipAddr);
			} else if(session.isConnected()) {
				try {
					WriteFuture writeFuture = session.write(buf);
					// Blocks the caller for up to five seconds. A write still pending after that
					// is logged and reported as 1.
					writeFuture.awaitUninterruptibly(5, TimeUnit.SECONDS);
					if (writeFuture.isWritten() == true) {
						rtn = 0;						
					} else {
						MLog.e("sendTcpData() IP:" + getRemoteIpAddress(writeFuture.getSession()) + ", timeout isWritten:" + Boolean.toString(writeFuture.isWritten()) + ", isDone:" + Boolean.toString(writeFuture.isDone()));
					}
				} catch (Exception e) {
					MLog.e(e);
				}
			} else {
				MLog.e("sendTcpData(), session is disconnect IP:" + ipAddr);
			}
		}
		return rtn;
	}

	/**
	 * Send all
	 * 
	 * @param buf
	 * @return 0:success, 1:fail
	 */
	public int sendDataAll(byte[] buf)  {
		// Before start runs, mConnector is null; the resulting exception is caught and 1 is
		// returned.
		int rtn = 1;

		try {
			if (buf == null || buf.length == 0) {
				MLog.e("sendTcpDataAll(), buf is empty");
			} else {
				// broadcast writes the same buffer to every session the connector manages.
				Set<WriteFuture> writeFutures = mConnector.broadcast(buf);				
				Iterator<WriteFuture> iter = writeFutures.iterator();
				while(iter.hasNext()) {
					WriteFuture writeFuture = iter.next();
					writeFuture.awaitUninterruptibly(5, TimeUnit.SECONDS);
					// Each session gets its own five-second wait, so n slow sessions can block for
					// up to 5n seconds. Only writes that are neither written nor finished are
					// logged.
					if (writeFuture.isWritten() == false && writeFuture.isDone() == false) MLog.e("sendTcpDataAll() IP:" + getRemoteIpAddress(writeFuture.getSession()) + ", timeout isWritten:" + Boolean.toString(writeFuture.isWritten()) + ", isDone:" + Boolean.toString(writeFuture.isDone()));
				}
				// 0 is returned once every future has been waited on, even when some writes
				// failed.
				rtn = 0;
			}
		} catch (Exception e) {
			MLog.e(e);
		}

		return rtn;
	}

	/**
	 * Get interaction app ip address list
	 * 
	 * @return
	 */
	public List<String> getInteractionAppIpList() {
		// Returns a copy, so callers can iterate it while sessions are added or removed.
		List<String> list = new ArrayList<String>();
		list.addAll(mInteractionTable.keySet());
		return list;
	}

	/**
	 * Get interaction apps
	 * 
	 * @return
	 */
	public List<IoSession> getInteractionAppList() {
		List<IoSession> sessionList = new ArrayList<IoSession>();
		sessionList.addAll(mInteractionTable.values());
		return sessionList;
	}

	/**
	 * Get interaction app
	 * 
	 * @param ipAddr
	 * @return
	 */
	public IoSession getInteractionApp(String ipAddr) {
		IoSession session = null;
		try {
			// A null or unknown IP yields null.
			session = mInteractionTable.get(ipAddr);
		} catch (Exception e) {
			MLog.e(e);
		}		
		return session;
	}

	/**
	 * Add interaction app
	 * 
	 * @param ipAddr
	 * @param session
	 */
	public void addInteractionApp(String ipAddr, IoSession session) {
		try {
			mInteractionTable.put(ipAddr, session);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * Remove interaction app
	 * 
	 * @param ipAddr
	 */
	public void removeInteractionApp(String ipAddr) {
		try {
			if (mInteractionTable.containsKey(ipAddr)) {
				mInteractionTable.remove(ipAddr);
			}
		} catch (Exception e) {
			MLog.e(e);
		}		
	}


	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		super.exceptionCaught(session, cause);
		MLog.e("--- Mina TCPClient exceptionCaught IP:" + getRemoteIpAddress(session), cause);
		// Closing the session leads to sessionClosed, which drops its table entry.
		sessionClose(session);
	}


	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		super.messageReceived(session, message);
	}


	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		super.messageSent(session, message);
	}


	@Override
	public void sessionCreated(IoSession session) throws Exception {
		super.sessionCreated(session);
		// The IP attribute may not be set yet here, so getRemoteIpAddress falls back to the
		// socket's remote address for the key.
		addInteractionApp(getRemoteIpAddress(session), session);
	}


	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);
	}


	@Override
	public void sessionClosed(IoSession session) throws Exception {
		super.sessionClosed(session);
		MLog.d("--- Mina TCPClient sessionClosed IP:" + getRemoteIpAddress(session));
		// The cached attribute, when set, holds the same string that sessionCreated used as the
		// key, so the matching entry is removed.
		removeInteractionApp(getRemoteIpAddress(session));
	}


	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		super.sessionIdle(session, status);
		MLog.e("--- Mina TCPClient sessionIdle IP:" + getRemoteIpAddress(session));
		sessionClose(session);
	}


	/**
	 * Session close
	 * 
	 * @param session
	 */
	private void sessionClose(IoSession session) {
		try {
			session.close(true);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private void setRemoteIpAddress(IoSession session) {
		try {
			session.setAttribute(ATTRIBUTE_PREFIX_REMOTE_IP, getRemoteIpAddress(session));
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * Get connect session IP address
	 * 
	 * @param session
	 * @return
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
				if (mConnector != null) {
					MLog.d("-------------------------------------------------------------------------------------------------");
					MLog.d("--- Mina TCPConnector connect count:" + mConnector.getManagedSessions().size());
					for(IoSession session : mConnector.getManagedSessions().values()) {
						if (session == null) continue;
						if (session.isConnected() == true) MLog.d("[DEBUG] --- Mina TCPConnector session IP:" + getRemoteIpAddress(session));
					}
				}
			} catch(Exception e) {
				MLog.e(e);
			}
		}
	}


	/**
	 * No-op callback installed when none is registered, so events with no listener are silently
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
