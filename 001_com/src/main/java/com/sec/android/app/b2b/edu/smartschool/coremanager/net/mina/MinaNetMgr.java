/*
 * Front for the MINA transports. It owns one TCP acceptor, one TCP connector, one UDP acceptor and
 * one UDP connector; each is created on its start call and discarded on its stop call. It
 * registers itself as the callback of the TCP acceptor, TCP connector and UDP acceptor, and passes
 * received bytes on to the single IMinaCallback set by the app. Peer add and remove notices do not
 * run on the caller's thread: they go into a blocking queue, and a daemon worker drains it,
 * opening or closing a UDP connection to that peer. initialize must run before any notify call,
 * and finalize interrupts the worker and clears the queue.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.mina;

import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsNetUDM;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.mina.core.session.IoSession;

public class MinaNetMgr implements IMinaInteractionCallback {
    /**
     * Pending peer changes. The queue is created by initialize and is null before then; a notify
     * call in that state throws a NullPointerException, which its catch logs, and the item is
     * lost.
     */
    private BlockingQueue<InteractionChanageData> mInteractionChanageQ;
    private InteractionChanageProcessing mInteractionChanageProcessing;
    /**
     * Worker draining the queue. Null means none is running, so initialize starts one and finalize
     * sets it back to null.
     */
    private Thread mInteractionChangeThread;
    /**
     * Receiver for incoming bytes; while null, onReceiveData drops the data.
     */
    private IMinaCallback mMinaCallback;
    private TCPAcceptor mTCPAcceptor;
    private TCPConnector mTCPConnector;
    private UDPAcceptor mUDPAcceptor;
    private IUDPConnector mUDPConnector;

    /**
     * Queue item holding a peer IP and the change type set by the notify methods: 1 add, 2 remove,
     * 3 disconnect, 4 reconnect; -1 and an empty IP are only the unset defaults.
     */
    private class InteractionChanageData {
        private String ipAddr;
        private int interactionType;

        private InteractionChanageData() {
            this.interactionType = -1;
            this.ipAddr = "";
        }
    }

    /**
     * Runs on the daemon thread and blocks in take until an item arrives, so it uses no CPU while
     * the queue is empty.
     */
    private class InteractionChanageProcessing implements Runnable {
        private InteractionChanageProcessing() {
        }

        public void run() {
            while (true) {
                try {
                    // While the queue does not exist yet, the worker polls every 2.5 s (2000 ms
                    // here plus the 500 ms below) instead of blocking.
                    if (MinaNetMgr.this.mInteractionChanageQ != null) {
                        InteractionChanageData iacData = MinaNetMgr.this.mInteractionChanageQ.take();
                        if (iacData != null) {
                            MLog.d("=== Mina network interaction type:" + iacData.interactionType + ", destination IP:" + iacData.ipAddr);
                            // Only types 1 and 2 lead to a connector call; types 3 and 4 are
                            // logged above and then fall to the default branch.
                            switch (iacData.interactionType) {
                                case 1:
                                    // Dials the configured MINA UDP server port on the peer. The
                                    // boolean result is not checked, and it is false when no UDP
                                    // connector was started.
                                    MinaNetMgr.this.connectUdp(iacData.ipAddr, ImsNetUDM.Config.MINA_UDP_SERVER_PORT);
                                    break;
                                case 2:
                                    MinaNetMgr.this.disconnectUdp(iacData.ipAddr);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        Thread.sleep(2000);
                    }
                    // This pause after every item caps the rate at about two items a second: if
                    // four adds are queued together, the fourth connect starts at least 1.5 s
                    // after the first.
                    Thread.sleep(500);
                } catch (Exception e) {
                    // Interruption, whether in take or in sleep, is the only exit from the loop
                    // and is what finalize relies on; any other exception is logged and the loop
                    // goes on.
                    if (e instanceof InterruptedException) {
                        return;
                    }
                    MLog.e(e);
                }
            }
        }
    }

    /**
     * Creates the queue and starts the worker once. Calling it again clears pending items but
     * keeps the running thread.
     */
    public void initialize() {
        if (this.mInteractionChanageQ != null) {
            this.mInteractionChanageQ.clear();
        } else {
            this.mInteractionChanageQ = new LinkedBlockingQueue();
        }
        try {
            if (this.mInteractionChanageProcessing == null) {
                this.mInteractionChanageProcessing = new InteractionChanageProcessing();
            }
            if (this.mInteractionChangeThread == null) {
                this.mInteractionChangeThread = new Thread(this.mInteractionChanageProcessing);
                this.mInteractionChangeThread.setName("InteractionChangeThread");
                // Daemon, so a worker still blocked in take does not keep the JVM alive.
                this.mInteractionChangeThread.setDaemon(true);
                this.mInteractionChangeThread.start();
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Interrupts the worker and drops pending items but keeps the queue object, so a later
     * initialize reuses it with a fresh thread and Runnable. Because it overrides Object.finalize,
     * the garbage collector may also run it.
     */
    public void finalize() {
        if (this.mInteractionChanageQ != null) {
            this.mInteractionChanageQ.clear();
        }
        try {
            if (this.mInteractionChangeThread != null) {
                this.mInteractionChangeThread.interrupt();
            }
            this.mInteractionChangeThread = null;
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            this.mInteractionChanageProcessing = null;
        }
    }

    public void setRegisterCallback(IMinaCallback callback) {
        this.mMinaCallback = callback;
    }

    /**
     * Queues an add and returns at once; offer on this unbounded LinkedBlockingQueue does not
     * block. An IP rejected by StringUtil.isNull is logged and ignored, and the same holds for the
     * three notify methods below.
     */
    public void notifyInteractionAdd(String ipAddr) {
        if (StringUtil.isNull(ipAddr)) {
            MLog.e("=== IMS network(MINA) Interaction processing ADD - IP Addr is null or empty");
            return;
        }
        try {
            InteractionChanageData iacData = new InteractionChanageData();
            iacData.interactionType = 1;
            iacData.ipAddr = ipAddr;
            this.mInteractionChanageQ.offer(iacData);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public void notifyInteractionRemove(String ipAddr) {
        if (StringUtil.isNull(ipAddr)) {
            MLog.e("=== IMS network(MINA) Interaction processing REMOVE - IP Addr is null or empty");
            return;
        }
        try {
            InteractionChanageData iacData = new InteractionChanageData();
            iacData.interactionType = 2;
            iacData.ipAddr = ipAddr;
            this.mInteractionChanageQ.offer(iacData);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Queues type 3, which the worker only logs.
     */
    public void notifyInteractionDisconnect(String ipAddr) {
        if (StringUtil.isNull(ipAddr)) {
            MLog.e("=== IMS network(MINA) Interaction processing DISCONNECT - IP Addr is null or empty");
            return;
        }
        try {
            InteractionChanageData iacData = new InteractionChanageData();
            iacData.interactionType = 3;
            iacData.ipAddr = ipAddr;
            this.mInteractionChanageQ.offer(iacData);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Queues type 4, which the worker also only logs.
     */
    public void notifyInteractionReconnect(String ipAddr) {
        if (StringUtil.isNull(ipAddr)) {
            MLog.e("=== IMS network(MINA) Interaction processing RECONNECT - IP Addr is null or empty");
            return;
        }
        try {
            InteractionChanageData iacData = new InteractionChanageData();
            iacData.interactionType = 4;
            iacData.ipAddr = ipAddr;
            this.mInteractionChanageQ.offer(iacData);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public MinaNetMgr() {
        this.mUDPAcceptor = null;
        this.mUDPConnector = null;
        this.mTCPAcceptor = null;
        this.mTCPConnector = null;
        this.mMinaCallback = null;
        this.mInteractionChanageQ = null;
        this.mInteractionChanageProcessing = null;
        this.mInteractionChangeThread = null;
    }

    /**
     * Called by the transports this manager registers with. Exceptions thrown by the app callback
     * are logged here, so they do not propagate into the transport's handler.
     */
    public void onReceiveData(byte[] message, String ipAddr) {
        try {
            if (this.mMinaCallback != null) {
                this.mMinaCallback.onReceiveData(message, ipAddr);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Peer status and start-error events are accepted and ignored.
     */
    public void onAppStatusChangeAdd(int nProtocolID, String Address, IoSession session) {
    }

    public void onAppStatusChangeRemove(int nProtocolID, String Address) {
    }

    public void onServiceStartError(int type, String msg) {
    }

    /**
     * Reuses an existing acceptor instance. The boolean result of start is ignored, so a failure
     * shows only in the log.
     */
    public void startTcpAcceptor(String ipAddr, int port) {
        try {
            if (this.mTCPAcceptor == null) {
                this.mTCPAcceptor = new TCPAcceptor();
            }
            this.mTCPAcceptor.setRegisterCallback(this);
            this.mTCPAcceptor.start(ipAddr, port);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Unregistering first sends events raised during shutdown to the acceptor's no-op callback
     * instead of to this manager. Nulling the field makes the next start build a new acceptor.
     */
    public void stopTcpAcceptor() {
        try {
            if (this.mTCPAcceptor != null) {
                this.mTCPAcceptor.setRegisterCallback(null);
                this.mTCPAcceptor.stop();
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        this.mTCPAcceptor = null;
    }

    public void startTcpConnector() {
        try {
            if (this.mTCPConnector == null) {
                this.mTCPConnector = new TCPConnector();
            }
            this.mTCPConnector.setRegisterCallback(this);
            this.mTCPConnector.start();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public void stopTcpConnector() {
        try {
            if (this.mTCPConnector != null) {
                try {
                    this.mTCPConnector.setRegisterCallback(null);
                    this.mTCPConnector.stop();
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        this.mTCPConnector = null;
    }

    private boolean connectTcp(String ipAddr, int port) {
        if (this.mTCPConnector == null) {
            return false;
        }
        return this.mTCPConnector.connect(ipAddr, port);
    }

    private void disconnectTcp(String ipAddr) {
        try {
            if (this.mTCPConnector != null) {
                this.mTCPConnector.disconnect(ipAddr);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Returns the connector's result, or 1 without sending when no TCP connector was started; the
     * same pattern holds for the other send methods.
     */
    public int sendTcpData(byte[] data, String ipAddr) {
        if (this.mTCPConnector != null) {
            return this.mTCPConnector.sendData(data, ipAddr);
        }
        return 1;
    }

    public int sendTcpDataAll(byte[] data) {
        if (this.mTCPConnector != null) {
            return this.mTCPConnector.sendDataAll(data);
        }
        return 1;
    }

    public void startUdpAcceptor(String ipAddr, int port) {
        try {
            if (this.mUDPAcceptor == null) {
                this.mUDPAcceptor = new UDPAcceptor();
            }
            this.mUDPAcceptor.setRegisterCallback(this);
            this.mUDPAcceptor.start(ipAddr, port);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public void stopUdpAcceptor() {
        try {
            if (this.mUDPAcceptor != null) {
                this.mUDPAcceptor.setRegisterCallback(null);
                this.mUDPAcceptor.stop();
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        this.mUDPAcceptor = null;
    }

    /**
     * Registers no callback here, since the IUDPConnector type offers no registration method.
     */
    public void startUdpConnector() {
        try {
            if (this.mUDPConnector == null) {
                this.mUDPConnector = new UDPConnector();
            }
            this.mUDPConnector.start();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public void stopUdpConnector() {
        try {
            if (this.mUDPConnector != null) {
                this.mUDPConnector.stop();
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        this.mUDPConnector = null;
    }

    private boolean connectUdp(String ipAddr, int port) {
        if (this.mUDPConnector == null) {
            return false;
        }
        return this.mUDPConnector.connect(ipAddr, port);
    }

    private void disconnectUdp(String ipAddr) {
        try {
            if (this.mUDPConnector != null) {
                this.mUDPConnector.disconnect(ipAddr);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * InterruptedException from the connector propagates to the caller.
     */
    public int sendUdpData(byte[] data, String ipAddr) throws InterruptedException {
        if (this.mUDPConnector != null) {
            return this.mUDPConnector.sendData(data, ipAddr);
        }
        return 1;
    }

    public int sendUdpDataAll(byte[] data, List<String> targetAddrlist, long setSleeptime) throws InterruptedException {
        if (this.mUDPConnector != null) {
            return this.mUDPConnector.sendDataAll(data, targetAddrlist, setSleeptime);
        }
        return 1;
    }

    /**
     * Returns null rather than an empty list when the UDP connector is not started, so callers
     * must check for null.
     */
    public List<String> getUdpInteractionIPList() {
        if (this.mUDPConnector == null) {
            return null;
        }
        return this.mUDPConnector.getInteractionAppIPList();
    }
}
