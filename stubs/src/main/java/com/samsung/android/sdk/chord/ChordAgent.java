// Stand-in for the Chord SDK's native agent (com.samsung.android.sdk.chord.ChordAgent), which no
// registry serves. A small replacement in plain Java: a node listens on a TCP port of the
// interface address (NetworkInterfaceManager says which), meets other nodes by discoverNode
// (TCP discovery) or by UDP beacons (UDP discovery: multicast and broadcast, or every
// 127.0.0.1..16 address when the node sits on a loopback address), and exchanges channel
// membership, data and files with them over one TCP connection per pair of nodes. A node's name
// begins with the prefix that the device's MAC gives (namePrefix), as the SDK names nodes.
//
// Events go to the handler as Message(what, obj) with the codes ChordManager reads:
// 3000 started (obj node name), 3001 stopped or disconnected, 3005 discoverNode failed
// (DiscoverFailure), 3100 channel joined (obj channel name), and with a ChannelEventData:
// 3101/3102 node joined/left, 3200 data, 3300..3306 file (will receive, chunk received,
// received, -, chunk sent, sent, failed), 3320..3327 the same for multiple files plus finished.
// Settings: "chord.discovery.port" (CHORD_DISCOVERY_PORT), the UDP beacon port, default 9006.
package com.samsung.android.sdk.chord;

import android.os.Handler;
import android.util.Log;

import com.samsung.android.sdk.chord.event.ChannelEventData;
import com.samsung.android.sdk.chord.event.DiscoverFailure;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ChordAgent {
	private static final String TAG = "chord_agent";
	private static final String VERSION = "1.0.0-standin";
	private static final String PUBLIC_CHANNEL = "Chord";
	private static final String BEACON = "CHORD-BEACON";
	private static final String MULTICAST_GROUP = "239.255.61.1";

	// file error codes of IChordChannelListener
	private static final int ERROR_FILE_SEND_FAILED = 2000;
	private static final int ERROR_FILE_REJECTED = 2001;
	private static final int ERROR_FILE_CANCELED = 2002;
	private static final int ERROR_FILE_CREATE_FAILED = 2003;
	// node left reasons of IChordChannelListener
	private static final int NODE_LEFT_EXPLICIT = 2100;
	private static final int NODE_LEFT_TIMEOUT = 2101;

	private static final byte F_HELLO = 1, F_JOIN = 2, F_LEAVE = 3, F_DATA = 4, F_OFFER = 5, F_ACCEPT = 6,
			F_REJECT = 7, F_CANCEL = 8, F_CHUNK = 9, F_END = 10, F_PING = 11, F_BYE = 12;

	private Handler handler;
	private String tempDir;
	private String interfaceName;
	private boolean udpDiscover = true;
	private boolean nodeExpiry = true;
	private boolean periodicBeacon = false;
	private long beaconTimeout = 5000;
	private long livenessTimeout = 0;
	private int sendFileLimit = 1;
	private int portStart = -1, portEnd = -1;
	private boolean secureMode = false;

	private String name;
	private String ip;
	private ServerSocket server;
	private DatagramSocket beaconSocket;
	private ScheduledExecutorService timer;
	private volatile boolean running = false;
	private boolean disconnected = false;

	private final Set<String> channels = new LinkedHashSet<String>();
	private final Map<String, Peer> peers = new HashMap<String, Peer>();
	private final Map<String, Transfer> transfers = new HashMap<String, Transfer>();
	private final Random random = new Random();

	public ChordAgent() {
	}

	public String getVersion() {
		return VERSION;
	}

	public void setHandler(Handler h) {
		handler = h;
	}

	public int ChordInit(String dir) {
		tempDir = dir;
		if (dir != null) {
			new File(dir).mkdirs();
		}
		return 0;
	}

	public void setSecureMode(boolean b) {
		secureMode = b;
		if (b) {
			Log.w(TAG, "secure mode: this agent does not encrypt; channels run in the clear");
		}
	}

	public void setUdpDiscover(boolean b) {
		udpDiscover = b;
	}

	public void setNodeExpiry(boolean b) {
		nodeExpiry = b;
	}

	public void setPeriodicBeacon(boolean b) {
		periodicBeacon = b;
	}

	public void setPeriodicBeaconTimeOut(long t) {
		beaconTimeout = t;
	}

	public void setLivenessTimeout(long t) {
		livenessTimeout = t;
	}

	public void setSmartDiscovery(boolean b) {
		// Discovery is always the plain kind here.
	}

	public boolean setSendFileLimit(int count) {
		if (count < 1) {
			return false;
		}
		sendFileLimit = count;
		return true;
	}

	public void setPortRange(int start, int end) {
		portStart = start;
		portEnd = end;
	}

	/** "wlan0:*" - the part before ':' names the interface. */
	public void setUsingInterface(String s) {
		int i = s.indexOf(':');
		interfaceName = (i < 0) ? s : s.substring(0, i);
	}

	public String getDiscoveryIP() {
		return ip == null ? "" : ip;
	}

	public int getDiscoveryPortNumber() {
		ServerSocket s = server;
		return s == null ? -1 : s.getLocalPort();
	}

	// ---------------------------------------------------------------- start / stop

	public synchronized boolean ChordStart() {
		if (name == null) {
			name = namePrefix(NetworkInterfaceManager.macOf(interfaceName)) + Integer.toHexString(random.nextInt() | 0x10000000);
		}
		if (!openNetwork()) {
			return false;
		}
		disconnected = false;
		post(3000, name);
		return true;
	}

	/**
	 * A node is named after this device's MAC, as the SDK names it: each byte gives a letter of the
	 * first table for its high nibble and one of the second for its low nibble, the prefix that the
	 * app finds again (CoreAppMediator.makePrefixNodeName); "node_" where the MAC is unknown.
	 */
	private static String namePrefix(String mac) {
		String[] table = {"PLACEHOLDER_SEED", "PLACEHOLDER_SALT"};
		String[] bytes = (mac == null) ? new String[0] : mac.split(":");
		if (bytes.length != 6) {
			return "node_";
		}
		StringBuilder prefix = new StringBuilder();
		try {
			for (String b : bytes) {
				int v = Integer.parseInt(b, 16);
				prefix.append(table[0].charAt((v >> 4) & 0x0f)).append(table[1].charAt(v & 0x0f));
			}
		} catch (NumberFormatException e) {
			return "node_";
		}
		return prefix.toString();
	}

	private boolean openNetwork() {
		ip = NetworkInterfaceManager.addressOf(interfaceName);
		if (ip == null) {
			Log.e(TAG, "no address on " + interfaceName);
			return false;
		}
		try {
			InetAddress addr = InetAddress.getByName(ip);
			server = bindServer(addr);
			running = true;
			timer = Executors.newScheduledThreadPool(1);
			thread("chord-accept", new Runnable() {
				public void run() {
					acceptLoop(server);
				}
			});
			long ping = periodicBeacon ? beaconTimeout : (livenessTimeout > 0 ? livenessTimeout / 3 : 0);
			if (ping > 0) {
				timer.scheduleWithFixedDelay(new Runnable() {
					public void run() {
						for (Peer p : peerList()) {
							p.send(F_PING);
						}
					}
				}, ping, Math.max(ping, 500), TimeUnit.MILLISECONDS);
			}
			if (udpDiscover) {
				startBeacons(addr);
			}
			Log.d(TAG, "started " + name + " at " + ip + ":" + server.getLocalPort());
			return true;
		} catch (IOException e) {
			Log.e(TAG, "start failed : " + e);
			closeNetwork(false);
			return false;
		}
	}

	private ServerSocket bindServer(InetAddress addr) throws IOException {
		if (portStart > 0 && portEnd >= portStart) {
			for (int port = portStart; port <= portEnd; port++) {
				try {
					return new ServerSocket(port, 50, addr);
				} catch (IOException e) {
					// taken, try the next one
				}
			}
			throw new IOException("no free port in " + portStart + ".." + portEnd);
		}
		return new ServerSocket(0, 50, addr);
	}

	private void closeNetwork(boolean explicit) {
		running = false;
		closeQuietly(server);
		server = null;
		if (beaconSocket != null) {
			beaconSocket.close();
			beaconSocket = null;
		}
		if (timer != null) {
			timer.shutdownNow();
			timer = null;
		}
		for (Peer p : peerList()) {
			if (explicit) {
				p.send(F_BYE);
			}
			p.close();
		}
	}

	public synchronized void ChordStop() {
		closeNetwork(true);
		post(3001, null);
	}

	public synchronized void ChordRelease() {
		if (running) {
			closeNetwork(true);
		}
		synchronized (channels) {
			channels.clear();
		}
		name = null;
		ip = null;
	}

	/**
	 * 1 takes the network down (the channels stay), 0 brings it back up. A loss of this node's
	 * interface is reported as such (3001), not as the other nodes leaving: they are dropped
	 * without a 3102 and meet this node again (3101) once the network is back.
	 */
	public synchronized void setConnectivityState(int state) {
		if (state != 0 && running) {
			List<Peer> lost = peerList();
			synchronized (peers) {
				peers.clear();
			}
			closeNetwork(false);
			for (Peer p : lost) {
				p.close();
				failTransfers(p);
			}
			disconnected = true;
			post(3001, null);
		} else if (state == 0 && disconnected) {
			if (openNetwork()) {
				disconnected = false;
				post(3000, name);
			}
		}
	}

	// ---------------------------------------------------------------- discovery

	public int discoverNode(final String nodeName, final String nodeIp, final int port, boolean isClient) {
		if (nodeIp == null || port <= 0 || !running) {
			return 2;
		}
		if (isClient) {
			thread("chord-connect", new Runnable() {
				public void run() {
					if (!connect(nodeIp, port)) {
						post(3005, new DiscoverFailure(nodeName, nodeIp, 1));
					}
				}
			});
		}
		// otherwise the node waits for the remote one to connect
		return 0;
	}

	public int undiscoverNode(String nodeName) {
		Peer p;
		synchronized (peers) {
			p = peers.get(nodeName);
		}
		if (p == null) {
			return 1;
		}
		p.send(F_BYE);
		p.close();
		return 0;
	}

	private boolean connect(String host, int port) {
		Socket s = new Socket();
		try {
			s.bind(new InetSocketAddress(InetAddress.getByName(ip), 0));
			s.connect(new InetSocketAddress(host, port), 5000);
			startPeer(s);
			return true;
		} catch (IOException e) {
			Log.w(TAG, "connect " + host + ":" + port + " : " + e);
			closeQuietly(s);
			return false;
		}
	}

	private void acceptLoop(ServerSocket ss) {
		while (running) {
			try {
				startPeer(ss.accept());
			} catch (IOException e) {
				if (running) {
					Log.w(TAG, "accept : " + e);
				}
				return;
			}
		}
	}

	private void startBeacons(InetAddress addr) throws IOException {
		final int port = beaconPort();
		final boolean loop = addr.isLoopbackAddress();
		if (loop) {
			beaconSocket = new DatagramSocket(null);
			beaconSocket.setReuseAddress(true);
			beaconSocket.bind(new InetSocketAddress(addr, port));
		} else {
			MulticastSocket ms = new MulticastSocket(null);
			ms.setReuseAddress(true);
			ms.bind(new InetSocketAddress(port));
			try {
				ms.joinGroup(InetAddress.getByName(MULTICAST_GROUP));
			} catch (IOException e) {
				Log.w(TAG, "multicast : " + e);
			}
			ms.setBroadcast(true);
			beaconSocket = ms;
		}
		final DatagramSocket socket = beaconSocket;
		thread("chord-beacon-rx", new Runnable() {
			public void run() {
				byte[] buf = new byte[512];
				while (running) {
					try {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						socket.receive(p);
						onBeacon(new String(p.getData(), 0, p.getLength(), "UTF-8"));
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		timer.scheduleWithFixedDelay(new Runnable() {
			public void run() {
				sendBeacon(socket, port, loop);
			}
		}, 0, 1000, TimeUnit.MILLISECONDS);
	}

	private static int beaconPort() {
		String v = NetworkInterfaceManager.setting("chord.discovery.port", "CHORD_DISCOVERY_PORT");
		return v == null ? 9006 : Integer.parseInt(v);
	}

	private void sendBeacon(DatagramSocket socket, int port, boolean loop) {
		try {
			byte[] b = (BEACON + " " + name + " " + ip + " " + server.getLocalPort()).getBytes("UTF-8");
			List<String> targets = new ArrayList<String>();
			if (loop) {
				for (int i = 1; i <= 16; i++) {
					targets.add("127.0.0." + i);
				}
			} else {
				targets.add(MULTICAST_GROUP);
				targets.add("255.255.255.255");
			}
			for (String t : targets) {
				if (!t.equals(ip)) {
					try {
						socket.send(new DatagramPacket(b, b.length, InetAddress.getByName(t), port));
					} catch (IOException e) {
						// that target can't be reached; the others still can
					}
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "beacon : " + e);
		}
	}

	/** Of two nodes that hear each other, the one with the smaller name connects. */
	private void onBeacon(String text) {
		String[] f = text.split(" ");
		if (f.length != 4 || !BEACON.equals(f[0]) || f[1].equals(name)) {
			return;
		}
		synchronized (peers) {
			if (peers.containsKey(f[1])) {
				return;
			}
		}
		if (name.compareTo(f[1]) < 0) {
			connect(f[2], Integer.parseInt(f[3]));
		}
	}

	// ---------------------------------------------------------------- channels

	public int joinChannel(String channel) {
		synchronized (channels) {
			channels.add(channel);
		}
		for (Peer p : peerList()) {
			p.send(F_JOIN, channel);
		}
		post(3100, channel);
		for (Peer p : peerList()) {
			if (p.channels.contains(channel)) {
				post(3101, event(channel, p.name));
			}
		}
		return 0;
	}

	public int leaveChannelEx(String channel) {
		synchronized (channels) {
			if (!channels.remove(channel)) {
				return 1;
			}
		}
		for (Peer p : peerList()) {
			p.send(F_LEAVE, channel);
		}
		return 0;
	}

	/** The nodes that share the channel with this node; on the public channel every node. */
	public List<String> getJoinedNodes(String channel) {
		List<String> out = new ArrayList<String>();
		for (Peer p : peerList()) {
			if (p.channels.contains(channel)) {
				out.add(p.name);
			}
		}
		return out;
	}

	public String getNodeIp(String nodeName) {
		Peer p = peer(nodeName);
		return p == null ? "" : p.ip;
	}

	public int getNodePort(String nodeName) {
		Peer p = peer(nodeName);
		return p == null ? -1 : p.port;
	}

	public boolean sendData(String channel, String to, String type, byte[][] data) {
		Peer p = peer(to);
		return p != null && p.channels.contains(channel) && p.send(F_DATA, channel, type, data);
	}

	public boolean sendDataToAll(String channel, String type, byte[][] data) {
		boolean ok = true;
		for (Peer p : peerList()) {
			if (p.channels.contains(channel)) {
				ok &= p.send(F_DATA, channel, type, data);
			}
		}
		return ok;
	}

	private boolean isMine(String channel) {
		synchronized (channels) {
			return PUBLIC_CHANNEL.equals(channel) || channels.contains(channel);
		}
	}

	// ---------------------------------------------------------------- files

	/**
	 * Offers the files to the node; the returned transaction id names the transfer in every later
	 * event. Null if the node is unknown, a file is missing or the send limit is reached.
	 */
	public String sendFiles(String channel, String to, String type, List<String> paths, boolean multi) {
		Peer p = peer(to);
		if (p == null || paths == null || paths.isEmpty()) {
			return null;
		}
		for (String path : paths) {
			if (!new File(path).isFile()) {
				return null;
			}
		}
		Transfer t;
		synchronized (transfers) {
			int sending = 0;
			for (Transfer x : transfers.values()) {
				if (x.outgoing) {
					sending++;
				}
			}
			if (sending >= sendFileLimit) {
				Log.w(TAG, "sendFiles : limit " + sendFileLimit + " reached");
				return null;
			}
			t = new Transfer(name + "_" + Long.toHexString(random.nextLong() & Long.MAX_VALUE), channel, p, type, multi, true);
			t.paths = new ArrayList<String>(paths);
			t.count = paths.size();
			transfers.put(t.id, t);
		}
		offer(t);
		return t.id;
	}

	private void offer(Transfer t) {
		File f = new File(t.paths.get(t.index));
		t.size = f.length();
		t.hash = sha1(f);
		t.peer.send(F_OFFER, t.id, t.channel, t.type, t.multi, t.paths.size(), t.index, f.getName(), t.size, t.hash);
	}

	/** The receiver's answer; chunkSize 0 or less keeps the default of 64 KiB. */
	public boolean acceptFile(String txId, int chunkSize) {
		Transfer t = transfer(txId);
		if (t == null || t.outgoing) {
			return false;
		}
		t.accepted = true;
		if (chunkSize > 0) {
			t.chunkSize = chunkSize;
		}
		return openIncoming(t) && t.peer.send(F_ACCEPT, txId, t.chunkSize);
	}

	public boolean rejectFile(String txId) {
		Transfer t = removeTransfer(txId);
		return t != null && t.peer.send(F_REJECT, txId);
	}

	public boolean cancelFile(String txId) {
		Transfer t = removeTransfer(txId);
		if (t == null) {
			return false;
		}
		t.peer.send(F_CANCEL, txId);
		fail(t, ERROR_FILE_CANCELED);
		return true;
	}

	private boolean openIncoming(Transfer t) {
		try {
			File dir = new File(tempDir == null ? System.getProperty("java.io.tmpdir") : tempDir);
			dir.mkdirs();
			t.tmp = new File(dir, t.id + "_" + t.index + ".part");
			t.out = new FileOutputStream(t.tmp);
			t.done = 0;
			return true;
		} catch (IOException e) {
			Log.e(TAG, "openIncoming : " + e);
			t.peer.send(F_CANCEL, t.id);
			removeTransfer(t.id);
			fail(t, ERROR_FILE_CREATE_FAILED);
			return false;
		}
	}

	private void stream(final Transfer t) {
		thread("chord-file-" + t.id, new Runnable() {
			public void run() {
				InputStream in = null;
				try {
					in = new FileInputStream(t.paths.get(t.index));
					byte[] buf = new byte[t.chunkSize];
					long sent = 0;
					int n;
					while ((n = in.read(buf)) > 0) {
						if (transfer(t.id) == null || !t.peer.send(F_CHUNK, t.id, buf, n)) {
							return;
						}
						sent += n;
						ChannelEventData d = fileEvent(t);
						d.totalSize = sent;
						d.chunkSize = n;
						post(t.multi ? 3324 : 3304, d);
					}
					t.peer.send(F_END, t.id);
					post(t.multi ? 3325 : 3305, fileEvent(t));
					if (t.index + 1 < t.paths.size()) {
						t.index++;
						offer(t);
					} else {
						removeTransfer(t.id);
						if (t.multi) {
							finished(t);
						}
					}
				} catch (IOException e) {
					Log.e(TAG, "send file : " + e);
					if (removeTransfer(t.id) != null) {
						t.peer.send(F_CANCEL, t.id);
						fail(t, ERROR_FILE_SEND_FAILED);
					}
				} finally {
					closeQuietly(in);
				}
			}
		});
	}

	private void fail(Transfer t, int error) {
		closeQuietly(t.out);
		if (t.tmp != null) {
			t.tmp.delete();
		}
		ChannelEventData d = fileEvent(t);
		d.errorCode = error;
		post(t.multi ? 3326 : 3306, d);
	}

	private void finished(Transfer t) {
		ChannelEventData d = fileEvent(t);
		d.fileCount = t.count;
		post(3327, d);
	}

	private ChannelEventData fileEvent(Transfer t) {
		ChannelEventData d = event(t.channel, t.peer.name);
		d.transactionId = t.id;
		d.type = t.type;
		d.fileIndex = t.index + 1;
		d.path = t.outgoing ? t.paths.get(t.index) : t.fileName;
		d.hash = t.hash;
		d.fileSize = t.size;
		return d;
	}

	private static String sha1(File f) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			in = new FileInputStream(f);
			byte[] buf = new byte[65536];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		} finally {
			closeQuietly(in);
		}
	}

	// ---------------------------------------------------------------- frames from a peer

	private void onFrame(Peer p, byte kind, DataInputStream in) throws IOException {
		switch (kind) {
		case F_JOIN: {
			String ch = in.readUTF();
			p.channels.add(ch);
			nodeJoined(p, ch);
			break;
		}
		case F_LEAVE: {
			String ch = in.readUTF();
			p.channels.remove(ch);
			nodeLeft(p, ch, NODE_LEFT_EXPLICIT);
			break;
		}
		case F_DATA: {
			String ch = in.readUTF();
			String type = in.readUTF();
			byte[][] payload = new byte[in.readInt()][];
			for (int i = 0; i < payload.length; i++) {
				payload[i] = new byte[in.readInt()];
				in.readFully(payload[i]);
			}
			if (isMine(ch)) {
				ChannelEventData d = event(ch, p.name);
				d.type = type;
				d.payload = payload;
				post(3200, d);
			}
			break;
		}
		case F_OFFER: {
			String id = in.readUTF();
			Transfer t = transfer(id);
			boolean first = (t == null);
			if (first) {
				t = new Transfer(id, in.readUTF(), p, in.readUTF(), in.readBoolean(), false);
			} else {
				in.readUTF();
				in.readUTF();
				in.readBoolean();
			}
			t.count = in.readInt();
			t.index = in.readInt();
			t.fileName = in.readUTF();
			t.size = in.readLong();
			t.hash = in.readUTF();
			if (first) {
				synchronized (transfers) {
					transfers.put(id, t);
				}
				post(t.multi ? 3320 : 3300, fileEvent(t));
			} else if (t.accepted && openIncoming(t)) {
				// the later files of an accepted transfer come without asking again
				p.send(F_ACCEPT, id, t.chunkSize);
			}
			break;
		}
		case F_ACCEPT: {
			Transfer t = transfer(in.readUTF());
			int chunk = in.readInt();
			if (t != null && t.outgoing) {
				t.chunkSize = chunk;
				stream(t);
			}
			break;
		}
		case F_REJECT:
		case F_CANCEL: {
			Transfer t = removeTransfer(in.readUTF());
			if (t != null) {
				fail(t, kind == F_REJECT ? ERROR_FILE_REJECTED : ERROR_FILE_CANCELED);
			}
			break;
		}
		case F_CHUNK: {
			Transfer t = transfer(in.readUTF());
			byte[] b = new byte[in.readInt()];
			in.readFully(b);
			if (t != null && t.out != null) {
				t.out.write(b);
				t.done += b.length;
				ChannelEventData d = fileEvent(t);
				d.totalSize = t.done;
				d.chunkSize = b.length;
				post(t.multi ? 3321 : 3301, d);
			}
			break;
		}
		case F_END: {
			Transfer t = transfer(in.readUTF());
			if (t != null && t.out != null) {
				t.out.close();
				t.out = null;
				File target = new File(t.tmp.getParentFile(), t.fileName);
				if (target.exists()) {
					target.delete();
				}
				ChannelEventData d = fileEvent(t);
				d.savePath = t.tmp.renameTo(target) ? target.getPath() : t.tmp.getPath();
				post(t.multi ? 3322 : 3302, d);
				if (t.index + 1 >= t.count) {
					removeTransfer(t.id);
					if (t.multi) {
						finished(t);
					}
				}
			}
			break;
		}
		case F_PING:
			break;
		case F_BYE:
			p.explicitBye = true;
			p.close();
			break;
		default:
			throw new IOException("bad frame " + kind);
		}
	}

	private void nodeJoined(Peer p, String ch) {
		post(3101, publicEvent(p, ch));
		if (!PUBLIC_CHANNEL.equals(ch) && isMine(ch)) {
			post(3101, event(ch, p.name));
		}
	}

	private void nodeLeft(Peer p, String ch, int reason) {
		ChannelEventData d = publicEvent(p, ch);
		d.reason = reason;
		post(3102, d);
		if (!PUBLIC_CHANNEL.equals(ch) && isMine(ch)) {
			d = event(ch, p.name);
			d.reason = reason;
			post(3102, d);
		}
	}

	private ChannelEventData publicEvent(Peer p, String ch) {
		ChannelEventData d = event(PUBLIC_CHANNEL, p.name);
		d.remoteChannelName = ch;
		return d;
	}

	// ---------------------------------------------------------------- peers

	private void startPeer(final Socket s) throws IOException {
		final Peer p = new Peer(s);
		String[] mine;
		synchronized (channels) {
			mine = channels.toArray(new String[0]);
		}
		p.send(F_HELLO, name, ip, server.getLocalPort(), mine);
		thread("chord-peer", new Runnable() {
			public void run() {
				p.readLoop();
			}
		});
	}

	/** The first frame of a connection; a second connection to the same node is dropped. */
	private boolean hello(Peer p, DataInputStream in) throws IOException {
		if (in.readByte() != F_HELLO) {
			return false;
		}
		p.name = in.readUTF();
		p.ip = in.readUTF();
		p.port = in.readInt();
		int n = in.readInt();
		p.channels.add(PUBLIC_CHANNEL);
		for (int i = 0; i < n; i++) {
			p.channels.add(in.readUTF());
		}
		synchronized (peers) {
			if (p.name.equals(name) || peers.containsKey(p.name)) {
				return false;
			}
			peers.put(p.name, p);
		}
		if (nodeExpiry && livenessTimeout > 0) {
			p.socket.setSoTimeout((int) livenessTimeout);
		}
		Log.d(TAG, "node joined " + p.name + " " + p.ip + ":" + p.port);
		for (String ch : p.channels) {
			nodeJoined(p, ch);
		}
		return true;
	}

	private void peerGone(Peer p, boolean timeout) {
		synchronized (peers) {
			if (peers.get(p.name) != p) {
				return;
			}
			peers.remove(p.name);
		}
		int reason = (timeout || !p.explicitBye) ? NODE_LEFT_TIMEOUT : NODE_LEFT_EXPLICIT;
		for (String ch : p.channels) {
			nodeLeft(p, ch, reason);
		}
		failTransfers(p);
	}

	private void failTransfers(Peer p) {
		List<Transfer> lost = new ArrayList<Transfer>();
		synchronized (transfers) {
			for (Transfer t : transfers.values()) {
				if (t.peer == p) {
					lost.add(t);
				}
			}
			for (Transfer t : lost) {
				transfers.remove(t.id);
			}
		}
		for (Transfer t : lost) {
			fail(t, ERROR_FILE_SEND_FAILED);
		}
	}

	private Peer peer(String nodeName) {
		synchronized (peers) {
			return nodeName == null ? null : peers.get(nodeName);
		}
	}

	private List<Peer> peerList() {
		synchronized (peers) {
			return new ArrayList<Peer>(peers.values());
		}
	}

	private Transfer transfer(String id) {
		synchronized (transfers) {
			return transfers.get(id);
		}
	}

	private Transfer removeTransfer(String id) {
		synchronized (transfers) {
			return transfers.remove(id);
		}
	}

	private ChannelEventData event(String channel, String node) {
		return new ChannelEventData(channel, node);
	}

	private void post(int what, Object obj) {
		Handler h = handler;
		if (h != null) {
			h.sendMessage(h.obtainMessage(what, obj));
		}
	}

	private static void thread(String n, Runnable r) {
		Thread t = new Thread(r, n);
		t.setDaemon(true);
		t.start();
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private class Peer {
		final Socket socket;
		final DataOutputStream out;
		final Set<String> channels = java.util.Collections.synchronizedSet(new LinkedHashSet<String>());
		String name;
		String ip;
		int port;
		boolean explicitBye = false;

		Peer(Socket s) throws IOException {
			socket = s;
			s.setTcpNoDelay(true);
			out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
		}

		/**
		 * Writes one frame: the kind, then each field (String, Integer, Long, Boolean, String[],
		 * byte[][], or a byte[] followed by its length).
		 */
		synchronized boolean send(byte kind, Object... fields) {
			try {
				out.writeByte(kind);
				for (int i = 0; i < fields.length; i++) {
					Object f = fields[i];
					if (f instanceof String) {
						out.writeUTF((String) f);
					} else if (f instanceof Integer) {
						out.writeInt((Integer) f);
					} else if (f instanceof Long) {
						out.writeLong((Long) f);
					} else if (f instanceof Boolean) {
						out.writeBoolean((Boolean) f);
					} else if (f instanceof String[]) {
						out.writeInt(((String[]) f).length);
						for (String s : (String[]) f) {
							out.writeUTF(s);
						}
					} else if (f instanceof byte[][]) {
						out.writeInt(((byte[][]) f).length);
						for (byte[] b : (byte[][]) f) {
							out.writeInt(b.length);
							out.write(b);
						}
					} else if (f instanceof byte[]) {
						int len = (Integer) fields[++i];
						out.writeInt(len);
						out.write((byte[]) f, 0, len);
					} else {
						throw new IllegalArgumentException("field " + f);
					}
				}
				out.flush();
				return true;
			} catch (IOException e) {
				Log.w(TAG, "send to " + name + " : " + e);
				close();
				return false;
			}
		}

		void readLoop() {
			boolean timeout = false;
			boolean registered = false;
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				registered = hello(this, in);
				while (registered && running) {
					onFrame(this, in.readByte(), in);
				}
			} catch (SocketTimeoutException e) {
				timeout = true;
			} catch (IOException e) {
				// the connection ended
			}
			close();
			if (registered) {
				peerGone(this, timeout);
			}
		}

		void close() {
			closeQuietly(socket);
		}
	}

	private static class Transfer {
		final String id;
		final String channel;
		final Peer peer;
		final String type;
		final boolean multi;
		final boolean outgoing;
		List<String> paths;
		int index = 0;
		int count = 1;
		int chunkSize = 65536;
		String fileName;
		String hash;
		long size;
		long done;
		boolean accepted = false;
		File tmp;
		FileOutputStream out;

		Transfer(String id, String channel, Peer peer, String type, boolean multi, boolean outgoing) {
			this.id = id;
			this.channel = channel;
			this.peer = peer;
			this.type = type;
			this.multi = multi;
			this.outgoing = outgoing;
		}
	}
}
