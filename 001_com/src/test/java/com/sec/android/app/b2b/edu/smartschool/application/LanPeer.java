package com.sec.android.app.b2b.edu.smartschool.application;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.samsung.android.sdk.chord.ChordAgent;
import com.samsung.android.sdk.chord.event.ChannelEventData;
import com.sec.android.app.imsutils.NetBuffer;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The other classroom device in a test: a Chord node on 127.0.0.1 (the app's node sits on the
 * address the chord.interface.address setting gives) that exchanges the classroom frames
 * ("AMFM", length, cmd, JSON payload) with the app.
 */
final class LanPeer {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** One frame received from the app. */
    static final class Frame {
        final int cmd;
        final JSONObject json;
        /** The payload after the header, as sent (binary frames have no JSON). */
        final byte[] payload;

        Frame(int cmd, JSONObject json, byte[] payload) {
            this.cmd = cmd;
            this.json = json;
            this.payload = payload;
        }
    }

    private final HandlerThread thread = new HandlerThread("lan-peer");
    private final ChordAgent agent = new ChordAgent();
    private final BlockingQueue<Frame> frames = new LinkedBlockingQueue<Frame>();
    private final BlockingQueue<String> joined = new LinkedBlockingQueue<String>();
    private volatile String name;

    LanPeer(File tmp) {
        thread.start();
        agent.setHandler(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 3000) {
                    name = (String) msg.obj;
                } else if (msg.what == 3101) {
                    joined.add(((ChannelEventData) msg.obj).nodeName);
                } else if (msg.what == 3200) {
                    byte[] data = ((ChannelEventData) msg.obj).payload[0];
                    NetBuffer in = new NetBuffer(data);
                    if (!"AMFM".equals(in.readString(4)) || in.readInteger() != data.length) {
                        return;
                    }
                    int cmd = in.readShort();
                    JSONObject json = null;
                    try {
                        json = new JSONObject(new String(data, 10, data.length - 10, UTF8));
                    } catch (Exception e) {
                        // not a JSON payload
                    }
                    frames.add(new Frame(cmd, json, Arrays.copyOfRange(data, 10, data.length)));
                }
            }
        });
        agent.ChordInit(tmp.getPath());
        agent.setUdpDiscover(false);
        agent.setUsingInterface("lo:*");
    }

    boolean start() {
        return agent.ChordStart();
    }

    /** This node's name, once started. */
    String name() {
        return name;
    }

    String ip() {
        return agent.getDiscoveryIP();
    }

    int port() {
        return agent.getDiscoveryPortNumber();
    }

    /** Starts connecting to the app's node; {@link #joinedNode} tells when the nodes have met. */
    void connect(String ip, int port) {
        agent.discoverNode("app", ip, port, true);
    }

    /** The name of a node that has met this one, or null. */
    String joinedNode() {
        return joined.poll();
    }

    /** The next frame of the given command received so far, skipping others, or null. */
    Frame poll(int cmd) {
        for (Frame f = frames.poll(); f != null; f = frames.poll()) {
            if (f.cmd == cmd) {
                return f;
            }
        }
        return null;
    }

    boolean send(String node, int cmd, JSONObject json) {
        return send(node, cmd, json.toString().getBytes(UTF8));
    }

    /** Sends a frame with a binary payload (an image, a file). */
    boolean send(String node, int cmd, byte[] payload) {
        NetBuffer buffer = new NetBuffer(10 + payload.length);
        buffer.reset();
        buffer.writeString("AMFM");
        buffer.writeInteger(10 + payload.length);
        buffer.writeShort(cmd);
        buffer.writeBytes(payload);
        return agent.sendData("Chord", node, "IMS", new byte[][] { buffer.bytes });
    }

    /** Sends a command frame with no payload (the header alone). */
    boolean send(String node, int cmd) {
        NetBuffer buffer = new NetBuffer(10);
        buffer.reset();
        buffer.writeString("AMFM");
        buffer.writeInteger(10);
        buffer.writeShort(cmd);
        return agent.sendData("Chord", node, "IMS", new byte[][] { buffer.bytes });
    }

    void stop() {
        agent.ChordStop();
        agent.ChordRelease();
        thread.quitSafely();
    }
}
