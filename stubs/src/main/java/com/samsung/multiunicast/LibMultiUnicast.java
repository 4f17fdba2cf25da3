// Stand-in for the native multi-unicast transport libraries (libmultiunicast, libmultiunicastJNI
// and the PSI/rtp/sisosrtp/rtppayload/ImgProcessing/videoengine libraries loaded with them, in their
// _Uni_KK/_JB43/_JBP/_JB builds) behind the project's com.samsung.multiunicast.MultiUnicast, which
// no registry serves. No H.264 encoder, renderer or RTP stack is rebuilt: the library's state
// (mode, ports, server address, devices, display handle, started or not) is kept and every call
// answers as the native side would for it. In external mode a packet put in by the application is
// handed to its send handler once for every added device (server) and counted (client).
package com.samsung.multiunicast;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class LibMultiUnicast {
	private static final String TAG = "MultiUnicast";

	// ordinals of MultiUnicast.TRANSPORT_MODE, TRANSPORT_WHERE and PACKET_TYPE
	public static final int SERVER_MODE = 0, CLIENT_MODE = 1;
	public static final int INTERNAL_MODE = 0, EXTERNAL_MODE = 1;
	public static final int RTP_PACKET = 0, RTCP_PACKET = 1;

	/** The application's send handler, as MultiUnicast.PacketSendCB takes it. */
	public interface PacketSink {
		void send(int[] destIp, int destPort, int packetType, byte[] data, int length);
	}

	private boolean initialised;
	private boolean started;
	private int mode, where;
	private int width, height, bitrate;
	private int rtpPort, rtcpPort, systemPort, ptcpPort;
	private String serverIp;
	private Object surface;
	private int orient;
	private int[] position;
	private PacketSink sink;
	private long packetsIn;
	private int nextDevice = 1;
	private final Map<Integer, int[]> devices = new LinkedHashMap<Integer, int[]>();

	/** The caller passes the video width, height and bitrate in the last three arguments. */
	public synchronized boolean Init(int tMode, int tWhere, int iPlayerCount, int synciID, int mediaType) {
		if (initialised || (tMode != SERVER_MODE && tMode != CLIENT_MODE) || (tWhere != INTERNAL_MODE && tWhere != EXTERNAL_MODE)) {
			return false;
		}
		mode = tMode;
		where = tWhere;
		width = iPlayerCount;
		height = synciID;
		bitrate = mediaType;
		initialised = true;
		Log.i(TAG, "Init mode " + mode + " where " + where + " " + width + "x" + height + " @" + bitrate);
		return true;
	}

	public synchronized boolean Terminate() {
		if (!initialised) {
			return false;
		}
		initialised = false;
		started = false;
		devices.clear();
		serverIp = null;
		surface = null;
		position = null;
		sink = null;
		rtpPort = rtcpPort = systemPort = ptcpPort = 0;
		return true;
	}

	/** A client needs the server address; both need the ports. */
	public synchronized boolean Start() {
		if (!initialised || started || rtpPort == 0 || (mode == CLIENT_MODE && serverIp == null)) {
			return false;
		}
		started = true;
		return true;
	}

	public synchronized boolean Stop() {
		if (!started) {
			return false;
		}
		started = false;
		return true;
	}

	public synchronized boolean SetServerIP(String localAddress) {
		if (!initialised || parseIp(localAddress) == null) {
			return false;
		}
		serverIp = localAddress;
		return true;
	}

	public synchronized boolean SetNetworkPort(int RTPport, int RTCPport, int SystemPort, int PTCPport) {
		if (!initialised || !port(RTPport) || !port(RTCPport) || !port(SystemPort) || !port(PTCPport)) {
			return false;
		}
		rtpPort = RTPport;
		rtcpPort = RTCPport;
		systemPort = SystemPort;
		ptcpPort = PTCPport;
		return true;
	}

	public synchronized boolean ModifyResolution(int iWidth, int iHeight) {
		if (!initialised || iWidth <= 0 || iHeight <= 0) {
			return false;
		}
		width = iWidth;
		height = iHeight;
		return true;
	}

	/** Returns the new device's id (1 and up), or -1 for a client, a bad address or a device already added. */
	public synchronized int AddDevice(String deviceURL) {
		int[] ip = parseIp(deviceURL);
		if (!initialised || mode != SERVER_MODE || ip == null) {
			return -1;
		}
		for (int[] d : devices.values()) {
			if (java.util.Arrays.equals(d, ip)) {
				return -1;
			}
		}
		int id = nextDevice++;
		devices.put(id, ip);
		return id;
	}

	public synchronized boolean DeleteDevice(int DeviceID) {
		return initialised && devices.remove(DeviceID) != null;
	}

	public synchronized boolean RotateClientDisplayOrient(int uOrient) {
		if (!initialised || mode != CLIENT_MODE || uOrient < 0) {
			return false;
		}
		orient = uOrient;
		return true;
	}

	public synchronized boolean SetClientDisplayHandle(Object surf) {
		if (!initialised || mode != CLIENT_MODE || surf == null) {
			return false;
		}
		surface = surf;
		return true;
	}

	public synchronized boolean ResetClientDisplayHandle() {
		if (!initialised || mode != CLIENT_MODE) {
			return false;
		}
		surface = null;
		return true;
	}

	public synchronized boolean SetClientDisplayPosition(int left, int top, int width, int height) {
		if (!initialised || mode != CLIENT_MODE || width <= 0 || height <= 0) {
			return false;
		}
		position = new int[] {left, top, width, height};
		return true;
	}

	public synchronized boolean SetExtSendHandler(PacketSink iCallBack) {
		if (!initialised) {
			return false;
		}
		sink = iCallBack;
		return true;
	}

	public void PutExtPacket(int packetType, byte[] data, int offset, int packetSize) {
		PacketSink s;
		int[][] dests;
		int port;
		synchronized (this) {
			if (!started || where != EXTERNAL_MODE || data == null || offset < 0 || packetSize <= 0 || offset + packetSize > data.length) {
				return;
			}
			packetsIn++;
			if (mode == CLIENT_MODE || sink == null) {
				return;
			}
			s = sink;
			dests = devices.values().toArray(new int[0][]);
			port = packetType == RTCP_PACKET ? rtcpPort : rtpPort;
		}
		for (int[] ip : dests) {
			byte[] packet = new byte[packetSize];
			System.arraycopy(data, offset, packet, 0, packetSize);
			s.send(ip.clone(), port, packetType, packet, packetSize);
		}
	}

	private static boolean port(int p) {
		return p > 0 && p <= 65535;
	}

	/** "a.b.c.d", also inside a URL such as "rtp://a.b.c.d:port/"; null if it is no IPv4 address. */
	static int[] parseIp(String s) {
		if (s == null) {
			return null;
		}
		int scheme = s.indexOf("://");
		if (scheme >= 0) {
			s = s.substring(scheme + 3);
		}
		int end = s.length();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == ':' || c == '/') {
				end = i;
				break;
			}
		}
		String[] parts = s.substring(0, end).split("\\.", -1);
		if (parts.length != 4) {
			return null;
		}
		int[] ip = new int[4];
		try {
			for (int i = 0; i < 4; i++) {
				ip[i] = Integer.parseInt(parts[i]);
				if (parts[i].length() == 0 || parts[i].length() > 3 || ip[i] < 0 || ip[i] > 255) {
					return null;
				}
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return ip;
	}
}
