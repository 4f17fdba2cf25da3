/*
 * Keeps one Apache MINA datagram session per remote IP in a synchronized table so that callers can
 * send byte arrays by IP. start builds the NIO connector lazily, and connect also calls it when no
 * connector exists. connect then opens a session asynchronously, and its listener stores the
 * session in the table only after the connect completes. sendData and sendDataAll look sessions up
 * in that table, and sessionClosed removes entries. exceptionCaught drops the session and
 * reconnects to a fixed port while the service flag is TRUE. stop clears the flag first so that
 * shutdown never reconnects.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.mina;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsNetUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.mina.codec.ImsCodecFactory;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.DatagramSessionConfig;
import org.apache.mina.transport.socket.nio.NioDatagramConnector;

public class UDPConnector extends IoHandlerAdapter implements IUDPConnector {
	/**
	 * getRemoteIpAddress reads this session attribute first and uses the socket's remote address
	 * only when the attribute is null or empty, so a session keeps answering with the IP it was
	 * stored under.
	 */
	public static final String ATTRIBUTE_PREFIX = UDPConnector.class.getName() + ".mina.";
	public static final String ATTRIBUTE_PREFIX_REMOTE_IP =ATTRIBUTE_PREFIX + "remoteip";

	/**
	 * Null until start and set back to null by stop; connect uses that null to decide whether to
	 * call start.
	 */
	private NioDatagramConnector mConnector = null;
	/**
	 * Never null, because the constructor and setRegisterCallback substitute the no-op
	 * DummyCallback.
	 */
	private IMinaInteractionCallback mMinaNetInternalCallback = null;
	private DummyCallback mDummyCallback = null;
	/**
	 * Created in start and shut down by stop together with the connector.
	 */
	private ExecutorService mExecutor = null;
	/**
	 * Keyed by remote IP string. Single calls are synchronized, but bulk reads copy the values or
	 * keys first.
	 */
	private Map<String, IoSession> mInteractionTable = Collections.synchronizedMap(new HashMap<String, IoSession>());
	/**
	 * TRUE after a successful start and NONE after stop; exceptionCaught reconnects only while it
	 * is TRUE.
	 */
	private ImsCoreUDM.SETTING mServiceEnabled = ImsCoreUDM.SETTING.NONE;

	public UDPConnector() {
		mDummyCallback = new DummyCallback();
		mMinaNetInternalCallback = mDummyCallback;
	}

	
	// Returns true only if a new connector was created
	@Override
	public boolean start() {
		boolean result = false;

		try {
			// - Create MINA connector
			if (mConnector == null) {
				// One NIO I/O processor per CPU core, so four cores give four processors.
				int processors = Runtime.getRuntime().availableProcessors();
				mConnector = new NioDatagramConnector(processors);
				mConnector.setHandler(this);
				
				// - Set filter
				mExecutor = Executors.newFixedThreadPool(10);
				// Filters run in the order added: the executor moves later filter work and handler
				// callbacks onto the 10-thread pool. The codec is last, so it decodes incoming
				// data just before the handler and encodes outgoing writes first.
				mConnector.getFilterChain().addLast("exceutor", new ExecutorFilter(mExecutor));
				mConnector.getFilterChain().addLast("logger", new LoggingFilter());
				mConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ImsCodecFactory(true)));

				// 256 * 1024 = 262144 bytes. Idle times of 0 disable idle events, so sessionIdle
				// is not fired by these defaults.
				mConnector.getSessionConfig().setSendBufferSize(256 * 1024);
				mConnector.getSessionConfig().setReaderIdleTime(0);
				mConnector.getSessionConfig().setWriterIdleTime(0);
				MLog.i("- IMS network(MINA) UDP Connector processors:" + processors + ", send buffer size:" + mConnector.getSessionConfig().getSendBufferSize());

				// Clears entries left from an earlier run before the service is marked enabled.
				mInteractionTable.clear();
				mServiceEnabled = ImsCoreUDM.SETTING.TRUE;
				result = true;
			}
		} catch (Exception e) {
			result = false;
			MLog.e(e);
		}
		return result;
	}

	@Override
	public void stop() {
		MLog.i("\t\t- IMS network(MINA) UDP Connector stop start");

		// Cleared before sessions are closed so that exceptionCaught during shutdown only closes
		// and never reconnects.
		mServiceEnabled = ImsCoreUDM.SETTING.NONE;

		if (mInteractionTable != null) {
			mInteractionTable.clear();
		}

		// - Disconnect session
		try {
			if (mConnector != null) {
				for (IoSession eachSession : mConnector.getManagedSessions().values()) {
					if (eachSession != null && eachSession.isConnected()) {
						// close(true) closes at once without flushing queued writes. The resulting
						// sessionClosed calls find the table already empty.
						eachSession.close(true);
					}
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		MLog.i("\t\t- IMS network(MINA) UDP Connector session list close");

		// - Destroy connector
		try {
			if (mConnector != null) {
				mConnector.dispose(true);
			}
		} catch (Exception e) {
			MLog.e(e);
		}

		mConnector = null;
		MLog.i("\t\t- IMS network(MINA) UDP Connector dispose");

		if (mExecutor != null) {
			try {
				// shutdownNow interrupts running workers; the reference is dropped after at most
				// 500 ms whether or not they finished.
				mExecutor.shutdownNow();
				mExecutor.awaitTermination(500, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				MLog.e(e);

			}
		}

		mExecutor = null;
		
		MLog.i("\t\t- IMS network(MINA) UDP Connector executor shutdown");
		MLog.i("\t\t- IMS network(MINA) UDP Connector stop end");
	}

	public void setRegisterCallback(IMinaInteractionCallback reqInternalCB) {
		mMinaNetInternalCallback = (reqInternalCB == null) ? mDummyCallback : reqInternalCB;
	}
	
	@Override
	public boolean connect(String connectServerIP, int connectServerPort) {
		boolean successConnect = false;
		
		// A null or empty IP returns false before any connector work.
		if (StringUtil.isNull(connectServerIP)) {
			return successConnect;
		}

		// - Check connected
		if (mConnector == null) {
			MLog.w("\t\t- IMS network(MINA) UDP Connector, IOConnector is not created");
			// Lazily starts the connector; if start fails, connect fails too.
			successConnect = start();
			
			if (!successConnect) {
				return successConnect;
			}
		}

		MLog.i("\t\t- IMS network(MINA) UDP Connector try connect destination IP:" + connectServerIP + ", PORT:" + connectServerPort);

		// Only one entry is allowed per IP. An existing entry makes connect return false even if
		// that session is no longer connected.
		IoSession oldSession = getInteractionApp(connectServerIP);
		if (oldSession != null) {
			MLog.w("=== IMS network(MINA) UDP already connected");
			successConnect = false;
		} else {
			try {
			    final String targetIP = connectServerIP;
			    // The connect is asynchronous. The true set below only means the request was
			    // issued; the session reaches the table later, in the listener.
			    ConnectFuture connFuture = mConnector.connect(new InetSocketAddress(connectServerIP, connectServerPort));
			    connFuture.addListener(new IoFutureListener<ConnectFuture>() {
					@Override
					public void operationComplete(ConnectFuture future) {
						if (future.isConnected()) {
							IoSession newSession = future.getSession();
							// The cast holds because the connector is a datagram connector.
							DatagramSessionConfig config = (DatagramSessionConfig)newSession.getConfig();
							config.setReaderIdleTime(0);
							config.setWriterIdleTime(0);

							MLog.i("\t\t- IMS network(MINA) UDP Connector session connected, remote IP:" + getRemoteIpAddress(newSession) + ", default send buffer size:" + config.getSendBufferSize());
							config.setReceiveBufferSize(64 * 1024);		// 수신 소켓 버퍼 크기
							config.setReadBufferSize(256 * 1024);		// 수신 MINA 버퍼 크기
							config.setSendBufferSize(256 * 1024);

							// Set IP
							setRemoteIpAddress(newSession);	
							// The key is the numeric host address taken from the socket, not
							// necessarily the string passed to connect. Later lookups match only
							// if callers use that form.
							addInteractionApp(getRemoteIpAddress(newSession), newSession);

						} else {
							MLog.e("\t\t- IMS network(MINA) UDP Connector session connect failed, remote IP:" + targetIP);
							// Failure is reported as type 1 with the target IP; with the dummy
							// callback it is only logged.
							mMinaNetInternalCallback.onServiceStartError(1, targetIP);
						}
					}			    	
			    });
				successConnect = true;
			} catch (Exception exception) {
				MLog.e(exception);
				successConnect = false;
			}
		}

		return successConnect;
	}

	@Override
	public void disconnect(String connectIP) {
		// An unknown IP yields null, which the private disconnect ignores. The table entry is
		// removed later by sessionClosed.
		IoSession session = getInteractionApp(connectIP);

		disconnect(session);
	}

	@Override
	public boolean isConnected(String connectIP) {
		boolean result = false;

		try {
			IoSession session = getInteractionApp(connectIP);
			// An entry whose session has closed still reports false.
			if (session != null && session.isConnected()) {
				result = true;
			}
		} catch (Exception e) {
			MLog.e(e);
		}

		return result;
	}

	@Override
	public int sendData(byte[] byteData, String desZone) {
		// 0 means written and 1 means any failure.
		int ret = 1;

		if (StringUtil.isNull(desZone)) {
			MLog.e("sendUdpData() Sender IP is empty");
		} else if (byteData == null || byteData.length == 0) {
			MLog.e("sendUdpData() to " + desZone + ", buf is empty");
		} else {
			IoSession aSession = getInteractionApp(desZone);
			if (aSession == null) {
				MLog.e("Not found connect session info. IP:" + desZone);
			} else if (aSession.isConnected() == false) {
				MLog.e("sendUdpData(), session is disconnect IP:" + desZone);
			} else {
				try {
					WriteFuture write = aSession.write(byteData);
					// Blocks the caller for up to 5 seconds. Only a write that is both written and
					// done returns 0, so a timeout returns 1.
					write.awaitUninterruptibly(5, TimeUnit.SECONDS);

					if (write.isWritten() && write.isDone()) {
						ret = 0;
					} else {
						MLog.e("sendUdpData() failed IP:" + getRemoteIpAddress(write.getSession()) + ", timeout isWritten:" + Boolean.toString(write.isWritten()) + ", isDone:" + Boolean.toString(write.isDone()));
						ret = 1;
					}
				} catch (NullPointerException exception) {
					MLog.e(exception);
				}
			}
		}

		return ret;
	}
	
	@Override
	public int sendDataAll(byte[] byteData, List<String> excludeIpList, long delayTime) throws InterruptedException {
		int ret = 1;
		
		if (byteData == null || byteData.length == 0) {
			MLog.e("sendDataAll() buf is empty");
		} else {
			// Works on a copy so that iteration holds no map lock and is unaffected by
			// sessionClosed removing entries meanwhile.
			List<IoSession> sessionList = new ArrayList<IoSession>(mInteractionTable.values());
	
			if (sessionList == null || sessionList.isEmpty()) {
				MLog.e("sendDataAll session list is null or empty");
			} else {
				// Excluded IPs are resolved to sessions through the table; IPs not in the table
				// are ignored.
				if (excludeIpList != null && excludeIpList.isEmpty() == false) {
					for (String eachExcludeIP : excludeIpList) {
						IoSession excludeSession = getInteractionApp(eachExcludeIP);
						if (excludeSession != null) {
							sessionList.remove(excludeSession);
						}
					}
				}
				
				for (IoSession eachSession : sessionList) {
					if (eachSession.isConnected()) {
						// Writes are not awaited here, unlike in sendData. The delay follows every
						// written session, so 3 sessions at 20 ms sleep 60 ms in total.
						eachSession.write(byteData);
						if (delayTime > 0) {
							Thread.sleep(delayTime);
						}
					} else {
						MLog.e("sendDataAll session(" + getRemoteIpAddress(eachSession) + " is not connected");
					}
				}
			}
			// Returns 0 whenever the buffer is non-empty, including when there were no sessions to
			// send to.
			ret = 0;
		}
		
		return ret;
	}

	@Override
	public List<String> getInteractionAppIPList() {
		// Always a new list, empty when the table is empty, so callers may modify it.
		List<String> result = new ArrayList<String>();

		if (mInteractionTable != null && mInteractionTable.isEmpty() == false) {
			result.addAll(mInteractionTable.keySet());
		}

		return result;
	}

	

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		super.exceptionCaught(session, cause);

		String ip = getRemoteIpAddress(session);
		MLog.e("\t\t- IMS network(MINA) UDP Connector exceptionCaught IP:" + ip, cause);

		// Reconnects only for a session still registered while the service is enabled. The entry
		// is removed first, because connect refuses an IP that is already in the table. connect
		// re-adds the entry asynchronously on the fixed MINA UDP server port.
		IoSession connSession = getInteractionApp(ip);
		if (connSession != null && mServiceEnabled == ImsCoreUDM.SETTING.TRUE) {
			removeInteractionApp(ip);
			sessionClose(session);

			if (StringUtil.isNotNull(ip)) {
				MLog.i("\t\t- IMS network(MINA) UDP Connector  reconnect IP:" + ip, cause);
				connect(ip, ImsNetUDM.Config.MINA_UDP_SERVER_PORT);
			}
		} else {
			sessionClose(session);
		}
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		super.messageReceived(session, message);
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		super.messageSent(session, message);

		if (message == null) {
			MLog.e("\t\t- IMS network(MINA) UDP Connector messageSent IP:" + getRemoteIpAddress(session) + ", data is null");
		}
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		super.sessionCreated(session);

		MLog.d("\t\t- IMS network(MINA) UDP Connector sessionCreated IP:" + getRemoteIpAddress(session));
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);

		MLog.d("\t\t- IMS network(MINA) UDP Connector sessionOpened IP:" + getRemoteIpAddress(session));
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		super.sessionClosed(session);
		MLog.d("\t\t- IMS network(MINA) UDP Connector sessionClosed IP:" + getRemoteIpAddress(session));

		// Keeps the table in step with closed sessions by removing the entry under the session's
		// recorded IP.
		removeInteractionApp(getRemoteIpAddress(session));
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		super.sessionIdle(session, status);
		MLog.d("\t\t- IMS network(MINA) UDP Connector sessionIdle IP:" + getRemoteIpAddress(session));
		
		// Any idle event closes the session, which then leaves the table through sessionClosed.
		sessionClose(session);
	}

	/**
	 * Closes the session if it is still connected.
	 *  
	 * @param session
	 */
	private void disconnect(IoSession session) {
		try {
			if (session != null && session != null && session.isConnected()) {
				sessionClose(session);
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private void sessionClose(IoSession session) {
		try {
			// A null session throws inside the try and is only logged.
			session.close(true);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private IoSession getInteractionApp(String ip) {
		IoSession returnApp = null;

		try {
			// A null or empty IP returns null without a lookup.
			if (StringUtil.isNotNull(ip)) {
				returnApp = mInteractionTable.get(ip);
			}
		} catch (Exception e) {
			MLog.e(e);
		}

		return returnApp;
	}
	
	private void addInteractionApp(String ip, IoSession newSession) {
		try {
			if (StringUtil.isNull(ip) || newSession == null) {
				MLog.e("Invalid param IP:" + ip + ", or session is null");
			} else {
				// put replaces any existing session for the same IP.
				mInteractionTable.put(ip, newSession);
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private void removeInteractionApp(String ip) {
		try {
			if (StringUtil.isNotNull(ip) && mInteractionTable.containsKey(ip)) {
				mInteractionTable.remove(ip);
			}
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

	private String getRemoteIpAddress(IoSession session) {
		String connectedIP = "";

		try {
			// The result can be null when the attribute is absent and the session has no remote
			// address; callers guard with StringUtil checks.
			connectedIP = (String)session.getAttribute(ATTRIBUTE_PREFIX_REMOTE_IP);

			if (StringUtil.isNull(connectedIP)) {
				InetSocketAddress sessionIP = (InetSocketAddress)(session.getRemoteAddress());

				if (sessionIP != null) {
					connectedIP = sessionIP.getAddress().getHostAddress();
				}
			}
		} catch (Exception e) {
			MLog.e("Search session connect IP address exception", e);
		}

		return connectedIP;
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	// Private classes
	////////////////////////////////////////////////////////////////////////////////////////////
	private class DummyCallback implements IMinaInteractionCallback {

		@Override
		public void onServiceStartError(int type, String uniqueKey) {
		}

		@Override
		public void onReceiveData(byte[] byteData, String uniqueKey) {

		}

		@Override
		public void onAppStatusChangeAdd(int type, String key, IoSession session) {

		}

		@Override
		public void onAppStatusChangeRemove(int type, String key) {

		}

	}
}
