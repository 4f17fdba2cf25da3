/*
 * TCP server side of the MINA transport. start binds a non-blocking acceptor to the given port on
 * all local interfaces, with a filter chain of logging, codec and an ordered thread pool, and this
 * class serves as its own IoHandler. Each accepted session is kept in a concurrent map keyed by
 * the peer IP, and that IP is also cached as a session attribute. Received messages go to the
 * registered IMinaInteractionCallback as byte arrays with that IP, and a no-op callback stands in
 * when none is registered. stop closes all sessions, releases the socket and threads and empties
 * the map; start calls it first when the acceptor is already running.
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
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.executor.OrderedThreadPoolExecutor;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.SocketAcceptor;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class TCPAcceptor extends IoHandlerAdapter {
    /**
     * Prefixing with this class's full name keeps these keys from clashing with other attributes
     * stored on the same MINA session.
     */
    public static final String ATTRIBUTE_PREFIX = (String.valueOf(TCPAcceptor.class.getName()) + ".mina.");
    public static final String ATTRIBUTE_PREFIX_REMOTE_IP = (String.valueOf(ATTRIBUTE_PREFIX) + "remoteip");
    private ExecutorService mExecutor;
    private SocketAcceptor mAcceptor;
    private DummyCallback mDummyCallback;
    private IMinaInteractionCallback mMinaNetInternalCallback;
    private SocketAddress mSocketAddress;
    /**
     * Maps peer IP to session. It is a ConcurrentHashMap because handler events arrive on several
     * threads and callers use disconnect concurrently; removeIoSessionMap's cast to ConcurrentMap
     * relies on this type.
     */
    private Map<String, IoSession> mIoSessionMap;

    /**
     * Null object in place of a callback, so handler code needs no null checks and events are
     * simply dropped when nothing is registered.
     */
    private class DummyCallback implements IMinaInteractionCallback {
        private DummyCallback() {
        }

        public void onReceiveData(byte[] bytes, String ipAddr) {
        }

        public void onAppStatusChangeAdd(int type, String ipAddr, IoSession session) {
        }

        public void onAppStatusChangeRemove(int type, String ipAddr) {
        }

        public void onServiceStartError(int nProtocolID, String IpAddr) {
        }
    }

    public TCPAcceptor() {
        this.mIoSessionMap = null;
        this.mAcceptor = null;
        this.mSocketAddress = null;
        this.mMinaNetInternalCallback = null;
        this.mDummyCallback = null;
        this.mExecutor = null;
        this.mIoSessionMap = new ConcurrentHashMap<String, IoSession>();
        this.mDummyCallback = new DummyCallback();
        this.mMinaNetInternalCallback = this.mDummyCallback;
    }

    /**
     * Returns true once bound. On any failure it logs, tears down what was built by calling stop,
     * and returns false.
     */
    public boolean start(String ipAddr, int port) {
        boolean bRst = false;
        if (this.mAcceptor != null) {
            stop();
        }
        try {
            // A single I/O processor thread serves all sessions. Because of the filter order,
            // logging and decoding run on that thread, and only decoded messages are handed to the
            // executor.
            this.mAcceptor = new NioSocketAcceptor(1);
            this.mAcceptor.getFilterChain().addLast("logger", new LoggingFilter());
            this.mAcceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ImsCodecFactory(false)));
            // Keeps each session's events in order while up to five threads serve different
            // sessions.
            this.mExecutor = new OrderedThreadPoolExecutor(5);
            this.mAcceptor.getFilterChain().addLast("exceutor", new ExecutorFilter(this.mExecutor));
            this.mAcceptor.getSessionConfig().setReuseAddress(true);
            // Sets a 64 KiB socket receive buffer and a 256 KiB MINA read buffer.
            this.mAcceptor.getSessionConfig().setReceiveBufferSize(65536);
            this.mAcceptor.getSessionConfig().setReadBufferSize(262144);
            // Zero idle times disable idle events, so these settings never trigger sessionIdle.
            this.mAcceptor.getSessionConfig().setReaderIdleTime(0);
            this.mAcceptor.getSessionConfig().setWriterIdleTime(0);
            // A linger time of 0 makes close discard unsent data and reset the connection at once.
            this.mAcceptor.getSessionConfig().setSoLinger(0);
            this.mAcceptor.getSessionConfig().setTcpNoDelay(true);
            this.mAcceptor.setHandler(this);
            // InetSocketAddress(port) is the wildcard address, so the acceptor listens on every
            // local interface.
            if (this.mSocketAddress == null) {
                this.mSocketAddress = new InetSocketAddress(port);
            }
            this.mAcceptor.bind(this.mSocketAddress);
            MLog.d("\t\t- IMS network(MINA) TCP Acceptor started");
            bRst = true;
        } catch (Exception e) {
            MLog.e(e);
            stop();
        }
        return bRst;
    }

    /**
     * Each step has its own try, so one failure does not skip the rest. When the acceptor was
     * never started, this only resets fields and clears the map.
     */
    public void stop() {
        if (this.mAcceptor != null) {
            MLog.d("\t\t- IMS network(MINA) TCP Acceptor isActive:" + this.mAcceptor.isActive());
            try {
                for (IoSession iss : this.mAcceptor.getManagedSessions().values()) {
                    if (iss != null && iss.isConnected()) {
                        // close(true) closes at once, without flushing queued writes.
                        iss.close(true);
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
            try {
                this.mAcceptor.unbind(this.mSocketAddress);
            } catch (Exception e) {
                MLog.e(e);
            }
            try {
                // dispose(true) waits for the acceptor's threads to end before returning.
                this.mAcceptor.dispose(true);
            } catch (Exception e) {
                MLog.e(e);
            }
        }
        if (this.mExecutor != null) {
            try {
                this.mExecutor.shutdownNow();
            } catch (Exception e) {
                MLog.e(e);
            }
        }
        this.mExecutor = null;
        this.mAcceptor = null;
        this.mSocketAddress = null;
        // Cleared here as well, so no entry outlives a stop regardless of which sessionClosed
        // events were delivered.
        removeAllIoSessionMap();
        MLog.d("\t\t- IMS network(MINA) TCP Acceptor stopped");
    }

    public void setRegisterCallback(IMinaInteractionCallback callback) {
        if (callback == null) {
            this.mMinaNetInternalCallback = this.mDummyCallback;
        } else {
            this.mMinaNetInternalCallback = callback;
        }
    }

    /**
     * Closes the session mapped to this IP at once; a null or unknown IP does nothing. The map
     * entry is removed later by sessionClosed.
     */
    public void disconnect(String ipAddr) {
        IoSession session = getInteractionApp(ipAddr);
        if (session != null) {
            session.close(true);
        }
    }

    /**
     * Returns the live map itself, so callers see later changes and can modify it.
     */
    public Map<String, IoSession> getInteractionAppMap() {
        return this.mIoSessionMap;
    }

    private IoSession getInteractionApp(String ipAddr) {
        return ipAddr == null ? null : this.mIoSessionMap.get(ipAddr);
    }

    /**
     * Because the map is keyed by IP, a second connection from the same host replaces the first
     * entry, and the first session stays open.
     */
    private void addIoSessionMap(IoSession session) {
        String ipAddr = getRemoteIpAddress(session);
        if (!StringUtil.isNull(ipAddr)) {
            this.mIoSessionMap.put(ipAddr, session);
        }
    }

    /**
     * Removal is by IP, and only when that key still maps to this session.
     */
    private void removeIoSessionMap(IoSession session) {
        String ipAddr = getRemoteIpAddress(session);
        // Example: session A from host H is added, then session B from H replaces it. When A
        // closes, remove(H, A) finds B under H and leaves it, so B can still be reached by
        // disconnect.
        if (!(StringUtil.isNull(ipAddr) || !this.mIoSessionMap.containsKey(ipAddr))) {
            ((ConcurrentMap<String, IoSession>) this.mIoSessionMap).remove(ipAddr, session);
        }
    }

    private void removeAllIoSessionMap() {
        this.mIoSessionMap.clear();
    }

    private void sessionClose(IoSession session) {
        try {
            session.close(true);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Closing here leads to sessionClosed, which removes the map entry.
     */
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        super.exceptionCaught(session, cause);
        MLog.e("\t\t- IMS network(MINA) TCP Acceptor exceptionCaught IP:" + getRemoteIpAddress(session), cause);
        sessionClose(session);
    }

    /**
     * Casts the codec's output to byte[], so any other decoded type throws ClassCastException
     * here, which MINA passes to exceptionCaught, and that closes the session.
     */
    public void messageReceived(IoSession session, Object message) throws Exception {
        super.messageReceived(session, message);
        this.mMinaNetInternalCallback.onReceiveData((byte[]) message, getRemoteIpAddress(session));
    }

    public void messageSent(IoSession session, Object message) throws Exception {
        super.messageSent(session, message);
    }

    /**
     * The session is mapped before the IP attribute is cached, so this first lookup reads the
     * socket's remote address; later lookups use the cached attribute. Per-session buffers are 256
     * KiB send, 64 KiB receive and 256 KiB read.
     */
    public void sessionCreated(IoSession session) throws Exception {
        super.sessionCreated(session);
        addIoSessionMap(session);
        setRemoteIpAddress(session);
        SocketSessionConfig cfg = (SocketSessionConfig) session.getConfig();
        cfg.setSendBufferSize(262144);
        cfg.setReceiveBufferSize(65536);
        cfg.setReadBufferSize(262144);
    }

    public void sessionOpened(IoSession session) throws Exception {
        super.sessionOpened(session);
    }

    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        MLog.d("\t\t- IMS network(MINA) TCP Acceptor sessionClosed IP:" + getRemoteIpAddress(session));
        removeIoSessionMap(session);
    }

    /**
     * Delegates to sessionClosed for its logging and map removal.
     */
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        super.sessionIdle(session, status);
        MLog.d("\t\t- IMS network(MINA) TCP Acceptor sessionIdle IP:" + getRemoteIpAddress(session));
        sessionClosed(session);
    }

    private void setRemoteIpAddress(IoSession session) {
        try {
            session.setAttribute(ATTRIBUTE_PREFIX_REMOTE_IP, getRemoteIpAddress(session));
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Reads the cached attribute first and falls back to the socket's remote host address. The
     * result can be null or empty, and callers such as addIoSessionMap skip those values.
     */
    public String getRemoteIpAddress(IoSession session) {
        String ipAddr = "";
        try {
            ipAddr = (String) session.getAttribute(ATTRIBUTE_PREFIX_REMOTE_IP);
            if (StringUtil.isNull(ipAddr)) {
                InetSocketAddress isa = (InetSocketAddress) session.getRemoteAddress();
                if (isa != null) {
                    ipAddr = isa.getAddress().getHostAddress();
                }
            }
        } catch (Exception e) {
            MLog.e("Search session connect IP address exception", e);
        }
        return ipAddr;
    }

    /**
     * Runs only when MLog.DEBUG is set. The count covers all managed sessions while the loop lists
     * only connected ones, so the two can differ.
     */
    public void printConnectionList() {
        if (MLog.DEBUG) {
            try {
                if (this.mAcceptor != null) {
                    MLog.d("-------------------------------------------------------------------------------------------------");
                    MLog.d("--- Mina TCPAcceptor connect count:" + this.mAcceptor.getManagedSessions().size());
                    for (IoSession iss : this.mAcceptor.getManagedSessions().values()) {
                        if (iss != null && iss.isConnected()) {
                            MLog.d("[DEBUG] --- Mina TCPAcceptor session IP:" + getRemoteIpAddress(iss));
                        }
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }
}
