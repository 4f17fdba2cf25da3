/*
 * Starts a TCPAcceptor on a free loopback port, connects a TCPConnector to it, and checks that two
 * framed messages sent by the connector reach the acceptor's receive callback intact. The callback
 * runs on the acceptor's threads and pushes each byte array onto a blocking queue, which the test
 * thread polls with a timeout. Both ends are stopped in the finally block, so the port and threads
 * are released even when an assertion fails.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.mina;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sec.android.app.imsutils.NetBuffer;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.session.IoSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A student's connector sends classroom frames to the teacher's acceptor over loopback. */
@RunWith(RobolectricTestRunner.class)
public class TcpTransportTest {

    /**
     * The header is a four-character marker, an integer length and a short command, ten bytes in
     * all, as the test reads back from the empty frame; the length field counts the header too, so
     * "hello teacher" (13 bytes) gives 23.
     */
    private static byte[] frame(int cmd, byte[] payload) {
        NetBuffer buffer = new NetBuffer(10 + payload.length);
        buffer.reset();
        buffer.writeString("AMFM");
        buffer.writeInteger(10 + payload.length);
        buffer.writeShort(cmd);
        buffer.writeBytes(payload);
        return buffer.bytes;
    }

    @Test
    public void framesCrossFromStudentToTeacherWhole() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; the probe is closed before the acceptor binds,
        // so the number is only likely to still be free.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        final BlockingQueue<byte[]> received = new LinkedBlockingQueue<byte[]>();
        TCPAcceptor teacher = new TCPAcceptor();
        teacher.setRegisterCallback(new IMinaInteractionCallback() {
            public void onAppStatusChangeAdd(int protocolId, String ipAddr, IoSession session) { }
            public void onAppStatusChangeRemove(int protocolId, String ipAddr) { }
            // The concurrent queue carries frames from the acceptor's threads to the test thread
            // without extra locking.
            public void onReceiveData(byte[] data, String ipAddr) { received.add(data); }
            public void onServiceStartError(int protocolId, String ipAddr) { }
        });
        assertTrue(teacher.start("127.0.0.1", port));
        TCPConnector student = new TCPConnector();
        try {
            assertTrue(student.connect("127.0.0.1", port));
            long until = System.currentTimeMillis() + 5000;
            // Polls every 20 ms for at most 5 seconds until the connector has an entry for the
            // address, so sending starts only after the connector knows the teacher.
            while (student.getInteractionApp("127.0.0.1") == null && System.currentTimeMillis() < until) {
                Thread.sleep(20);
            }
            byte[] first = frame(0x101, "hello teacher".getBytes("UTF-8"));
            byte[] second = frame(0x102, new byte[0]);
            // The test expects 0 from sendData for a frame that was sent.
            assertEquals(0, student.sendData(first, "127.0.0.1"));
            assertEquals(0, student.sendData(second, "127.0.0.1"));

            // The acceptor hands frames to a thread pool, so they may arrive in either order.
            byte[] a = received.poll(5, TimeUnit.SECONDS);
            byte[] b = received.poll(5, TimeUnit.SECONDS);
            assertNotNull(a);
            assertNotNull(b);
            // The two frames differ in length (23 and 10 bytes), so length tells which one arrived
            // first.
            byte[] whole = a.length == first.length ? a : b;
            byte[] empty = whole == a ? b : a;
            assertArrayEquals(first, whole);
            // The empty frame is checked by parsing it, because its length field must be 10, the
            // header alone.
            NetBuffer read = new NetBuffer(empty);
            assertEquals("AMFM", read.readString(4));
            assertEquals(10, read.readInteger());
            assertEquals(0x102, read.readShort());
        } finally {
            student.stop();
            teacher.stop();
        }
    }
}
