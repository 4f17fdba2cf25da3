// Stand-in for the native SRM reliable-multicast libraries (libSrm, libSrmApi, libSrmJni and the
// PSI/rtp/sisosrtp/rtppayload/ImgProcessing/videoengine libraries loaded with them) behind the
// project's com.samsung.dmc.srm.SrmInstance, which no registry serves. A small replacement in plain
// Java: instead of multicast, the sender opens one TCP connection per receiver, to
// <receiver address>:<session port>, names the session's group on it, delivers every file of a job
// and waits for one ack per file until the watermark timeout; data items and screen frames go the
// same way without acks. The receiver writes files into the folder given to SrmCreateSession.
// Events reach SrmInstance.SrmCallback(instance, reason, session, arg, data) on one dispatch
// thread, the reason being the ordinal of the SrmNotifyReason constant and the data objects
// (SrmReceiversFileStatus, SrmRecvInfo, SrmUpdateInfo, SrmDataInfo) being built by name, as the
// JNI layer did. No video codec is rebuilt: a screen frame is delivered as it was pushed.
//
// Setting: the system property "srm.interface.address" (or the environment variable
// SRM_INTERFACE_ADDRESS), else "chord.interface.address" (CHORD_INTERFACE_ADDRESS), gives the
// local address the receiver listens on and the sender sends from, e.g. 127.0.0.2, so that
// instances on one machine meet on loopback addresses. Without it the receiver listens on every
// interface and the sender uses the system's choice.
package com.samsung.dmc.srm;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LibSrm {
	private static final String TAG = "SrmStandIn";
	private static final String PKG = "com.samsung.dmc.srm.";
	private static final int MAGIC = 0x53524d31; // "SRM1"
	private static final byte T_FILE = 1, T_DATA = 2, T_STREAM = 3;
	private static final int CHUNK = 64 * 1024;
	private static final int BLOCK = 1024; // SrmUpdateInfo counts blocks of this size
	private static final int MAX_DATA_LENGTH = 1024 * 1024;
	private static final int CONNECT_TIMEOUT = 3000;
	private static final int DEFAULT_WATERMARK_TIMEOUT = 6000;
	// A job starts this long after SrmWriteFile returns, so the caller has stored the job id
	// before the first event for it arrives.
	private static final int JOB_START_DELAY = 100;

	private static final int SENDING = 0, SENT = 1, ACKED = 2, FAILED = 3;

	private final Object instance;
	private ExecutorService dispatcher;
	private final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
	private int nextSession = 1;
	private int nextJob = 1;
	private int nextRx = 1;

	public LibSrm(Object instance) {
		this.instance = instance;
	}

	static String localAddress() {
		String[][] keys = {{"srm.interface.address", "SRM_INTERFACE_ADDRESS"}, {"chord.interface.address", "CHORD_INTERFACE_ADDRESS"}};
		for (String[] k : keys) {
			String v = System.getProperty(k[0]);
			if (v == null || v.length() == 0) {
				v = System.getenv(k[1]);
			}
			if (v != null && v.length() > 0) {
				return v;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- instance and session

	public synchronized boolean SrmCreateInstance(int auth) {
		if (dispatcher != null) {
			return false;
		}
		dispatcher = Executors.newSingleThreadExecutor();
		return true;
	}

	public boolean SrmDestroyInstance() {
		List<Session> all;
		synchronized (this) {
			if (dispatcher == null) {
				return false;
			}
			all = new ArrayList<Session>(sessions.values());
			sessions.clear();
		}
		for (Session s : all) {
			s.close();
		}
		synchronized (this) {
			dispatcher.shutdown();
			dispatcher = null;
		}
		return true;
	}

	/** localIP is the folder received files are written to, as the caller passes it. */
	public synchronized int SrmCreateSession(String localIP, String remoteIP, int port) {
		if (dispatcher == null || remoteIP == null || remoteIP.length() == 0 || port <= 0 || port > 65535) {
			return -1;
		}
		Session s = new Session(nextSession++, localIP, remoteIP, port);
		sessions.put(s.id, s);
		return s.id;
	}

	public boolean SrmCloseSession(int session) {
		Session s;
		synchronized (this) {
			s = sessions.remove(session);
		}
		if (s == null) {
			return false;
		}
		s.close();
		return true;
	}

	private synchronized Session session(int id) {
		return sessions.get(id);
	}

	public boolean SrmSetParams(int sessionID, int key, double min, double max, boolean monitoring) {
		Session s = session(sessionID);
		if (s == null) {
			return false;
		}
		synchronized (s) {
			s.params.put(key, new double[] {min, max, monitoring ? 1 : 0});
		}
		return true;
	}

	public boolean SrmStart(int session) {
		Session s = session(session);
		return s != null && s.start();
	}

	public boolean SrmStop(int session) {
		Session s = session(session);
		if (s == null || !s.started) {
			return false;
		}
		s.stop();
		return true;
	}

	public boolean SrmAddAckingReceivers(int session, String clientIP) {
		Session s = session(session);
		if (s == null || clientIP == null || clientIP.length() == 0) {
			return false;
		}
		synchronized (s) {
			s.acking.add(clientIP);
			s.known.add(clientIP);
		}
		return true;
	}

	public boolean SrmRemoveAckingReceivers(int session) {
		Session s = session(session);
		if (s == null) {
			return false;
		}
		synchronized (s) {
			s.acking.clear();
		}
		return true;
	}

	/** The receiver is no longer waited for: running jobs count it as not acked. */
	public boolean SrmRemoveAckingReceiversWithIp(int session, String ip) {
		Session s = session(session);
		if (s == null || ip == null) {
			return false;
		}
		List<Job> running;
		synchronized (s) {
			s.acking.remove(ip);
			running = new ArrayList<Job>(s.jobs.values());
		}
		for (Job j : running) {
			j.drop(ip);
		}
		return true;
	}

	// ---------------------------------------------------------------- sending

	public boolean SrmWrite(int session, byte[] header, byte[] data, boolean isAcking) {
		Session s = session(session);
		if (s == null || data == null || data.length > MAX_DATA_LENGTH) {
			return false;
		}
		s.sendItem(T_DATA, header == null ? new byte[0] : header, data, data.length, 0);
		return true;
	}

	/**
	 * objInst: the paths of the files, objMetaData: one info string a file (handed back in the
	 * events), pjobId: the receivers' addresses, flag: the watermark timeout in ms.
	 * Returns the job id (above 0), or -1.
	 */
	public int SrmWriteFile(int session, Object objInst, Object objMetaData, Object pjobId, int flag) {
		Session s = session(session);
		if (s == null || !(objInst instanceof List) || !(objMetaData instanceof List)) {
			return -1;
		}
		List<?> files = (List<?>) objInst;
		List<?> infos = (List<?>) objMetaData;
		if (files.isEmpty() || files.size() != infos.size()) {
			return -1;
		}
		Set<String> receivers = new LinkedHashSet<String>();
		if (pjobId instanceof List) {
			for (Object o : (List<?>) pjobId) {
				if (o != null && o.toString().length() > 0) {
					receivers.add(o.toString());
				}
			}
		}
		final Job job;
		synchronized (this) {
			job = new Job(s, nextJob++, flag > 0 ? flag : DEFAULT_WATERMARK_TIMEOUT);
		}
		synchronized (s) {
			if (receivers.isEmpty()) {
				receivers.addAll(s.acking);
			}
			s.known.addAll(receivers);
			s.jobs.put(job.id, job);
			s.pending++;
		}
		for (int i = 0; i < files.size(); i++) {
			job.files.add(String.valueOf(files.get(i)));
			job.infos.add(String.valueOf(infos.get(i)));
		}
		for (String ip : receivers) {
			job.peers.add(new Peer(ip));
		}
		s.jobQueue.schedule(new Runnable() {
			public void run() {
				job.run();
			}
		}, JOB_START_DELAY, TimeUnit.MILLISECONDS);
		return job.id;
	}

	public boolean SrmTransmissionCancel(int session, int jobIndex) {
		Session s = session(session);
		if (s == null) {
			return false;
		}
		Job j;
		synchronized (s) {
			j = s.jobs.get(jobIndex);
		}
		if (j == null) {
			return false;
		}
		j.cancel();
		return true;
	}

	public boolean SrmPushExtCaptureData(int session, byte[] data, long len, int format) {
		Session s = session(session);
		if (s == null || data == null || len <= 0 || len > data.length) {
			return false;
		}
		s.sendItem(T_STREAM, null, data, (int) len, format);
		return true;
	}

	public boolean SrmStartScreenShareNative(int session, int mode, Object surface, int width, int height, int cropWidth, int cropHeight) {
		return SrmStartScreenShareParamNative(session, mode, surface, width, height, cropWidth, cropHeight, 0, 0, 0);
	}

	public boolean SrmStartScreenShareParamNative(int session, int mode, Object surface, int width, int height, int cropWidth, int cropHeight, int fps, int bitrate, int gopLength) {
		Session s = session(session);
		if (s == null || width <= 0 || height <= 0) {
			return false;
		}
		synchronized (s) {
			if (s.sharing) {
				return false;
			}
			s.sharing = true;
			s.share = new int[] {mode, width, height, cropWidth, cropHeight, fps, bitrate, gopLength};
		}
		return true;
	}

	public boolean SrmStopScreenShareNative(int session) {
		Session s = session(session);
		if (s == null) {
			return false;
		}
		synchronized (s) {
			boolean was = s.sharing;
			s.sharing = false;
			return was;
		}
	}

	// ---------------------------------------------------------------- events

	private void event(final String reason, final int session, final int arg, final Object data) {
		ExecutorService d;
		synchronized (this) {
			d = dispatcher;
		}
		if (d == null) {
			return;
		}
		try {
			d.execute(new Runnable() {
				public void run() {
					try {
						ClassLoader cl = instance.getClass().getClassLoader();
						Class<?> reasons = Class.forName(PKG + "SrmNotifyReason", true, cl);
						int ordinal = -1;
						for (Object c : reasons.getEnumConstants()) {
							if (((Enum<?>) c).name().equals(reason)) {
								ordinal = ((Enum<?>) c).ordinal();
							}
						}
						Method m = instance.getClass().getMethod("SrmCallback", Object.class, int.class, int.class, int.class, Object.class);
						m.invoke(null, instance, ordinal, session, arg, data);
					} catch (Throwable e) {
						Log.e(TAG, "callback " + reason + " failed: " + e);
					}
				}
			});
		} catch (Exception e) {
			Log.w(TAG, "event " + reason + " dropped: " + e);
		}
	}

	/** Builds one of the callback data classes by name and sets its fields, as JNI did. */
	private Object data(String cls, Object... fieldValues) {
		try {
			Class<?> c = Class.forName(PKG + cls, true, instance.getClass().getClassLoader());
			Object o = c.getDeclaredConstructor().newInstance();
			for (int i = 0; i + 1 < fieldValues.length; i += 2) {
				Field f = c.getDeclaredField((String) fieldValues[i]);
				f.setAccessible(true);
				f.set(o, fieldValues[i + 1]);
			}
			return o;
		} catch (Exception e) {
			Log.e(TAG, "cannot build " + cls + ": " + e);
			return null;
		}
	}

	private Object fileStatus(Job j, String info, double percent) {
		return data("SrmReceiversFileStatus", "jobId", j.id, "currentFileInfo", info, "totalFileRecvStatus", percent);
	}

	// ---------------------------------------------------------------- links

	/** One connection from this sender to one receiver. */
	class Peer {
		final String ip;
		Socket socket;
		DataOutputStream out;
		DataInputStream in;
		volatile int state = SENDING;
		volatile long sent;
		volatile boolean dropped;
		boolean closing;
		long acks, nacks;
		Thread worker;

		Peer(String ip) {
			this.ip = ip;
		}

		void open(Session s) throws IOException {
			synchronized (this) {
				if (socket != null && !socket.isClosed()) {
					return;
				}
				closing = false;
			}
			Socket so = new Socket();
			String local = localAddress();
			if (local != null) {
				so.bind(new InetSocketAddress(InetAddress.getByName(local), 0));
			}
			so.connect(new InetSocketAddress(InetAddress.getByName(ip), s.port), CONNECT_TIMEOUT);
			so.setTcpNoDelay(true);
			synchronized (this) {
				if (closing) {
					so.close();
					throw new IOException("link to " + ip + " closed");
				}
				socket = so;
			}
			out = new DataOutputStream(new BufferedOutputStream(so.getOutputStream(), CHUNK));
			in = new DataInputStream(new BufferedInputStream(so.getInputStream()));
			out.writeInt(MAGIC);
			out.writeUTF(s.group);
			out.writeInt(s.port);
			out.flush();
			so.setSoTimeout(CONNECT_TIMEOUT);
			if (in.readByte() != 1) {
				close();
				throw new IOException(ip + " is not in group " + s.group);
			}
			so.setSoTimeout(0);
		}

		synchronized void close() {
			closing = true;
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
		out.writeInt(b.length);
		out.write(b);
	}

	private static byte[] readBytes(DataInputStream in, int max) throws IOException {
		int n = in.readInt();
		if (n < 0 || n > max) {
			throw new IOException("bad length " + n);
		}
		byte[] b = new byte[n];
		in.readFully(b);
		return b;
	}

	// ---------------------------------------------------------------- session

	class Session {
		final int id;
		final String recvDir;
		final String group;
		final int port;
		final Map<Integer, double[]> params = new HashMap<Integer, double[]>();
		final Set<String> acking = new LinkedHashSet<String>();
		final Set<String> known = new LinkedHashSet<String>();
		final Map<Integer, Job> jobs = new HashMap<Integer, Job>();
		final Map<String, Peer> itemPeers = new HashMap<String, Peer>();
		final Set<String> senders = new HashSet<String>();
		final Set<Socket> inbound = new HashSet<Socket>();
		final ScheduledExecutorService jobQueue = Executors.newSingleThreadScheduledExecutor();
		final ExecutorService itemQueue = Executors.newSingleThreadExecutor();
		int pending;
		boolean sharing;
		int[] share;
		volatile boolean started, closed;
		ServerSocket server;

		Session(int id, String recvDir, String group, int port) {
			this.id = id;
			this.recvDir = recvDir;
			this.group = group;
			this.port = port;
		}

		synchronized boolean start() {
			if (started) {
				return false;
			}
			try {
				ServerSocket ss = new ServerSocket();
				ss.setReuseAddress(true);
				String local = localAddress();
				ss.bind(local != null ? new InetSocketAddress(InetAddress.getByName(local), port) : new InetSocketAddress(port));
				server = ss;
			} catch (IOException e) {
				Log.e(TAG, "session " + id + ": cannot listen on port " + port + ": " + e);
				return false;
			}
			started = true;
			Thread t = new Thread(new Runnable() {
				public void run() {
					accept();
				}
			}, "SrmReceiver-" + id);
			t.setDaemon(true);
			t.start();
			return true;
		}

		void stop() {
			List<Job> running;
			List<Socket> open;
			List<Peer> links;
			synchronized (this) {
				started = false;
				try {
					if (server != null) {
						server.close();
					}
				} catch (IOException e) {
				}
				server = null;
				running = new ArrayList<Job>(jobs.values());
				open = new ArrayList<Socket>(inbound);
				links = new ArrayList<Peer>(itemPeers.values());
				itemPeers.clear();
			}
			for (Job j : running) {
				j.cancel();
			}
			for (Socket so : open) {
				try {
					so.close();
				} catch (IOException e) {
				}
			}
			for (Peer p : links) {
				p.close();
			}
		}

		void close() {
			closed = true;
			stop();
			jobQueue.shutdown();
			itemQueue.shutdown();
		}

		/** Sends a data item or a frame to every receiver known to the session, in order. */
		void sendItem(final byte type, final byte[] header, byte[] data, final int len, final int format) {
			final byte[] copy = new byte[len];
			System.arraycopy(data, 0, copy, 0, len);
			try {
				itemQueue.execute(new Runnable() {
					public void run() {
						List<String> targets;
						synchronized (Session.this) {
							targets = new ArrayList<String>(known);
						}
						for (String ip : targets) {
							Peer p;
							synchronized (Session.this) {
								p = itemPeers.get(ip);
								if (p == null) {
									p = new Peer(ip);
									itemPeers.put(ip, p);
								}
							}
							try {
								p.open(Session.this);
								p.out.writeByte(type);
								if (type == T_DATA) {
									writeBytes(p.out, header);
								} else {
									p.out.writeInt(format);
								}
								writeBytes(p.out, copy);
								p.out.flush();
								if (type == T_DATA) {
									event("SRM_TX_COMMAND_SENT", id, copy.length, ip);
								}
							} catch (IOException e) {
								Log.w(TAG, "item to " + ip + " failed: " + e);
								p.close();
								synchronized (Session.this) {
									itemPeers.remove(ip);
								}
							}
						}
					}
				});
			} catch (Exception e) {
				Log.w(TAG, "session " + id + " stopped, item dropped");
			}
		}

		// ------------------------------------------------------------ receiving

		private void accept() {
			ServerSocket ss;
			synchronized (this) {
				ss = server;
			}
			while (ss != null && !ss.isClosed()) {
				try {
					final Socket so = ss.accept();
					synchronized (this) {
						inbound.add(so);
					}
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								receive(so);
							} finally {
								synchronized (Session.this) {
									inbound.remove(so);
								}
								try {
									so.close();
								} catch (IOException e) {
								}
							}
						}
					}, "SrmRx-" + id);
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					break;
				}
			}
		}

		private void receive(Socket so) {
			String from = so.getInetAddress().getHostAddress();
			DataInputStream in;
			DataOutputStream out;
			try {
				in = new DataInputStream(new BufferedInputStream(so.getInputStream(), CHUNK));
				out = new DataOutputStream(so.getOutputStream());
				so.setSoTimeout(CONNECT_TIMEOUT);
				if (in.readInt() != MAGIC) {
					return;
				}
				String g = in.readUTF();
				int p = in.readInt();
				boolean ours = group.equals(g) && port == p;
				out.writeByte(ours ? 1 : 0);
				out.flush();
				if (!ours) {
					return;
				}
				so.setSoTimeout(0);
			} catch (IOException e) {
				return;
			}
			boolean isNew;
			synchronized (this) {
				isNew = senders.add(from);
			}
			if (isNew) {
				event("SRM_REMOTE_SENDER_NEW", id, 0, from);
			}
			event("SRM_REMOTE_SENDER_ACTIVE", id, 0, from);
			try {
				while (true) {
					int type;
					try {
						type = in.readByte();
					} catch (EOFException e) {
						break;
					}
					if (type == T_FILE) {
						receiveFile(in, out);
					} else if (type == T_DATA) {
						int rx = nextRx();
						byte[] header = readBytes(in, MAX_DATA_LENGTH);
						byte[] b = readBytes(in, MAX_DATA_LENGTH);
						event("SRM_RX_OBJECT_NEW", rx, b.length, from);
						event("SRM_RX_DATA_INFO", rx, header.length, new String(header, "UTF-8"));
						event("SRM_RX_DATA_COMPLETED", rx, b.length, dataInfo(b));
					} else if (type == T_STREAM) {
						int format = in.readInt();
						byte[] b = readBytes(in, Integer.MAX_VALUE);
						event("SRM_RX_STREAM_COMPLETED", id, format, dataInfo(b));
					} else {
						break;
					}
				}
			} catch (IOException e) {
				Log.d(TAG, "link from " + from + " closed: " + e);
			}
			event("SRM_REMOTE_SENDER_INACTIVE", id, 0, from);
		}

		private Object dataInfo(byte[] b) {
			Object o = data("SrmDataInfo", "length", b.length);
			try {
				Field f = o.getClass().getField("message");
				byte[] buf = (byte[]) f.get(o);
				if (buf == null || buf.length < b.length) {
					f.set(o, b);
				} else {
					System.arraycopy(b, 0, buf, 0, b.length);
				}
			} catch (Exception e) {
				Log.e(TAG, "SrmDataInfo: " + e);
			}
			return o;
		}

		/** Reads one file, reports it, and answers 1 (ack) when it is written whole, else 0. */
		private void receiveFile(DataInputStream in, DataOutputStream out) throws IOException {
			int rx = nextRx();
			String info = new String(readBytes(in, MAX_DATA_LENGTH), "UTF-8");
			String name = new File(in.readUTF()).getName();
			long size = in.readLong();
			event("SRM_RX_OBJECT_NEW", rx, 0, name);
			event("SRM_RX_FILE_INFO", rx, 0, info);

			File dir = new File(recvDir);
			dir.mkdirs();
			File file = new File(dir, name);
			OutputStream fo = null;
			boolean ok = true;
			try {
				fo = new FileOutputStream(file);
			} catch (IOException e) {
				Log.e(TAG, "cannot write " + file + ": " + e);
				ok = false;
			}
			int total = (int) Math.min(Integer.MAX_VALUE, (size + BLOCK - 1) / BLOCK);
			byte[] buf = new byte[CHUNK];
			long got = 0;
			int lastPercent = -1;
			try {
				while (got < size) {
					int n = in.read(buf, 0, (int) Math.min(buf.length, size - got));
					if (n < 0) {
						throw new EOFException("sender closed after " + got + " of " + size);
					}
					if (fo != null) {
						try {
							fo.write(buf, 0, n);
						} catch (IOException e) {
							Log.e(TAG, "cannot write " + file + ": " + e);
							fo.close();
							fo = null;
							ok = false;
						}
					}
					got += n;
					int percent = (int) (got * 100 / size);
					if (percent != lastPercent) {
						lastPercent = percent;
						int recv = (int) Math.min(total, (got + BLOCK - 1) / BLOCK);
						event("SRM_RX_OBJECT_UPDATED", rx, 0, data("SrmUpdateInfo", "total", total, "recv", recv));
					}
				}
			} catch (IOException e) {
				if (fo != null) {
					fo.close();
				}
				file.delete();
				event("SRM_RX_OBJECT_ABORTED", rx, 0, info);
				throw e;
			}
			if (fo != null) {
				fo.close();
			}
			if (ok) {
				event("SRM_RX_FILE_COMPLETED", rx, 0, info);
			} else {
				file.delete();
				event("SRM_RX_OBJECT_ABORTED", rx, 0, info);
			}
			out.writeByte(ok ? 1 : 0);
			out.flush();
		}
	}

	private synchronized int nextRx() {
		return nextRx++;
	}

	// ---------------------------------------------------------------- job

	/** One SrmWriteFile call: its files go one after another to every receiver at once. */
	class Job {
		final Session s;
		final int id;
		final long timeout;
		final List<String> files = new ArrayList<String>();
		final List<String> infos = new ArrayList<String>();
		final List<Peer> peers = new ArrayList<Peer>();
		volatile boolean cancelled;

		Job(Session s, int id, long timeout) {
			this.s = s;
			this.id = id;
			this.timeout = timeout;
		}

		synchronized void drop(String ip) {
			for (Peer p : peers) {
				if (p.ip.equals(ip) && !p.dropped) {
					p.dropped = true;
					p.close();
				}
			}
			notifyAll();
		}

		void cancel() {
			synchronized (this) {
				cancelled = true;
				for (Peer p : peers) {
					p.close();
				}
				notifyAll();
			}
		}

		void run() {
			try {
				if (!cancelled) {
					sendAll();
				}
			} finally {
				for (Peer p : peers) {
					p.close();
				}
				boolean empty;
				synchronized (s) {
					s.jobs.remove(id);
					s.pending--;
					empty = s.pending == 0;
				}
				if (empty && !s.closed) {
					event("SRM_TX_QUEUE_EMPTY", s.id, 0, null);
				}
			}
		}

		private void sendAll() {
			long[] sizes = new long[files.size()];
			long jobBytes = 0;
			for (int i = 0; i < files.size(); i++) {
				sizes[i] = new File(files.get(i)).length();
				jobBytes += sizes[i];
			}
			final int n = peers.size();
			long doneBytes = 0;
			int lastPercent = -1;
			for (int k = 0; k < files.size() && !cancelled; k++) {
				final String path = files.get(k);
				final String info = infos.get(k);
				final long size = sizes[k];
				final boolean readable = new File(path).isFile();
				event("SRM_TX_FILE_START", s.id, n, fileStatus(this, info, percent(doneBytes * n, jobBytes, n, lastPercent)));

				synchronized (this) {
					for (final Peer p : peers) {
						p.sent = 0;
						p.state = (p.dropped || !readable) ? FAILED : SENDING;
						if (p.state == SENDING) {
							p.worker = new Thread(new Runnable() {
								public void run() {
									sendFile(p, path, info, size);
								}
							}, "SrmTx-" + p.ip);
							p.worker.setDaemon(true);
							p.worker.start();
						} else {
							p.worker = null;
						}
					}
				}

				boolean flushSent = false;
				long deadline = 0;
				long lastSent = -1;
				long lastMove = System.currentTimeMillis();
				synchronized (this) {
					while (!cancelled) {
						long now = System.currentTimeMillis();
						long sentNow = 0;
						boolean sending = false, waiting = false;
						for (Peer p : peers) {
							sentNow += p.sent;
							if (p.dropped && p.state != ACKED) {
								p.state = FAILED;
							}
							sending |= p.state == SENDING;
							waiting |= p.state == SENDING || p.state == SENT;
						}
						int percent = percent(doneBytes * n + sentNow, jobBytes, n, lastPercent);
						if (percent != lastPercent) {
							lastPercent = percent;
							event("SRM_RECEIVERS_FILE_RECEVING_STATUS", s.id, n, fileStatus(this, info, percent));
						}
						if (sentNow != lastSent) {
							lastSent = sentNow;
							lastMove = now;
						}
						if (!flushSent && (!sending || now - lastMove > timeout)) {
							flushSent = true;
							deadline = now + timeout;
							event("SRM_TX_OBJECT_SENT", s.id, n, fileStatus(this, info, percent));
							event("SRM_TX_FLUSH_SENT", s.id, n, info);
						}
						if (!waiting || (flushSent && now >= deadline)) {
							break;
						}
						try {
							wait(200);
						} catch (InterruptedException e) {
							cancelled = true;
						}
					}
					for (Peer p : peers) {
						if (p.state != ACKED) {
							p.state = FAILED;
							p.close();
						}
					}
				}
				for (Peer p : peers) {
					if (p.worker != null) {
						try {
							p.worker.join();
						} catch (InterruptedException e) {
						}
					}
				}
				if (cancelled) {
					return;
				}
				doneBytes += size;
				event("SRM_TX_FLUSH_COMPLETED", s.id, n, fileStatus(this, info, percent(doneBytes * n, jobBytes, n, lastPercent)));
				Object ri = data("SrmRecvInfo", "jobId", id, "currentFileInfo", info, "totalFileRecvStatus", (double) lastPercent);
				int count = n;
				try {
					count = Math.min(n, Array.getLength(ri.getClass().getField("localIP").get(ri)));
					for (int i = 0; i < count; i++) {
						Peer p = peers.get(i);
						boolean acked = p.state == ACKED;
						if (acked) {
							p.acks++;
						} else {
							p.nacks++;
						}
						Array.set(ri.getClass().getField("localIP").get(ri), i, p.ip);
						Array.set(ri.getClass().getField("localID").get(ri), i, i);
						Array.set(ri.getClass().getField("isAckRecv").get(ri), i, acked);
						Array.set(ri.getClass().getField("isActive").get(ri), i, p.socket != null && !p.socket.isClosed());
						Array.set(ri.getClass().getField("numAck").get(ri), i, p.acks);
						Array.set(ri.getClass().getField("numNack").get(ri), i, p.nacks);
					}
				} catch (Exception e) {
					Log.e(TAG, "SrmRecvInfo: " + e);
				}
				event("SRM_TX_WATERMARK_COMPLETED", s.id, count, ri);
			}
		}

		private int percent(long done, long jobBytes, int n, int last) {
			if (n == 0 || jobBytes == 0) {
				return Math.max(0, last);
			}
			return (int) (done * 100 / (jobBytes * n));
		}

		/** Runs on the peer's own thread: connects if needed, sends one file, reads its ack. */
		private void sendFile(Peer p, String path, String info, long size) {
			int state = FAILED;
			InputStream fi = null;
			try {
				boolean fresh = p.socket == null;
				p.open(s);
				if (fresh) {
					event("SRM_REMOTE_RECEIVER_ACTIVE", s.id, 0, p.ip);
				}
				fi = new FileInputStream(path);
				p.out.writeByte(T_FILE);
				writeBytes(p.out, info.getBytes("UTF-8"));
				p.out.writeUTF(path);
				p.out.writeLong(size);
				byte[] buf = new byte[CHUNK];
				long left = size;
				while (left > 0) {
					int r = fi.read(buf, 0, (int) Math.min(buf.length, left));
					if (r < 0) {
						throw new EOFException(path + " shrank while sending");
					}
					p.out.write(buf, 0, r);
					left -= r;
					p.sent = size - left;
				}
				p.out.flush();
				synchronized (this) {
					if (p.state == SENDING) {
						p.state = SENT;
					}
					notifyAll();
				}
				state = p.in.readByte() == 1 ? ACKED : FAILED;
			} catch (IOException e) {
				Log.d(TAG, "job " + id + ": " + p.ip + ": " + e);
				p.close();
			} finally {
				if (fi != null) {
					try {
						fi.close();
					} catch (IOException e) {
					}
				}
			}
			synchronized (this) {
				if (p.state != FAILED) {
					p.state = state;
				}
				notifyAll();
			}
		}
	}
}
