/*
 * Sends and receives UDP datagrams through the subnet broadcast address on one port and hands each
 * received datagram to a registered IRawNetCallback. start opens a receive socket and a send
 * socket on the same port while holding a Wi-Fi lock, then runs a daemon thread that reads
 * datagrams until the sockets close. stop closes the sockets and interrupts that thread. The
 * isAvailable flag links the caller's thread and the receiver thread: the receiver reads only
 * while it is set, and close releases resources only when it is set.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.raw;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.sec.android.app.b2b.edu.smartschool.coremanager.net.wifi.WifiMgr;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.NetBuffer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Set;

public class Broadcaster {
	private Context mContext = null;

	private WifiManager mWifiManager = null;

	private DatagramSocket mRecvSocket = null;
	private DatagramSocket mSendSocket = null;

	private WifiManager.WifiLock wifiLock = null;

	/**
	 * Set by start once open succeeds and cleared by close; open alone does not set it, so sockets
	 * opened only through open are left open by close.
	 */
	private boolean isAvailable = false;

	private BroadcastReceiver mBcastReceiver = null;
	private Thread mBcastReceiverThread = null;
	/**
	 * Taken once at construction and used to drop datagrams whose source is one of this device's
	 * own addresses.
	 */
	private Set<InetAddress> mLocalAddrs = null;

	private IRawNetCallback mBcastCallback = null;

	private InetAddress mAddress = null;
	private int mPort = 0;
	private WifiMgr mImsWifiMgr;

	public Broadcaster(Context context) {
		mContext = context;
		mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		mImsWifiMgr = new WifiMgr(context);
		mLocalAddrs = mImsWifiMgr.getLocalAddresses();
		// The broadcast address is resolved here and again in open(), and close() clears it.
		mAddress = getBroadcastAddress();
	}

	public void setRegisterCallback(IRawNetCallback bcastCallback) {
		mBcastCallback = bcastCallback;
	}

	/**
	 * Walks every non-loopback interface and keeps the last non-null broadcast address, so with
	 * several interfaces the later one in enumeration order wins. IPv6 addresses have no
	 * broadcast, and the result is null when nothing matches or the enumeration throws
	 * SocketException.
	 */
	private InetAddress getBroadcastAddress() {
		System.setProperty("java.net.preferIPv4Stack", "true");
		InetAddress ret = null;

		try {
			for (Enumeration<NetworkInterface> niEnum = NetworkInterface
					.getNetworkInterfaces(); niEnum.hasMoreElements();) {
				NetworkInterface ni = niEnum.nextElement();
				if (!ni.isLoopback()) {
					for (InterfaceAddress interfaceAddress : ni
							.getInterfaceAddresses()) {
						InetAddress address = interfaceAddress.getBroadcast();
						if (address != null) {
							ret = address;
						}
					}
				}
			}
		} catch (SocketException e) {
		}
		return ret;
	}

	public boolean start(int port) {
		boolean bRtn = false;
		if (isAvailable) {
			// if already service started, Service will be reset
			stop();
		}

		try {
			if (open(port)) {
				mBcastReceiver = new BroadcastReceiver();
				mBcastReceiverThread = new Thread(mBcastReceiver);
				mBcastReceiverThread
						.setName("IMS network broadcast receiver");
				mBcastReceiverThread.setDaemon(true);
				mBcastReceiverThread.start();
				// The flag is set after the thread starts; until then the thread sleeps in
				// one-second steps, so reading begins within about a second.
				isAvailable = true;
				bRtn = true;
			} else {
				MLog.e("Multicast socket open error");
			}
		} catch (Exception e) {
			MLog.e(e);
		}

		return bRtn;
	}

	public void stop() {
		if (isAvailable) {
			MLog.d("=== IMS network(Multicast) service stop start");

			// Closing the sockets makes a blocked receive throw SocketException, which ends the
			// receiver loop; the interrupt that follows ends it if it is sleeping instead.
			close();

			try {
				if (mBcastReceiverThread != null)
					mBcastReceiverThread.interrupt();
			} catch (Exception e) {
				MLog.e(e);
			} finally {
				mBcastReceiverThread = null;
				mBcastReceiver = null;
			}

			MLog.d("=== IMS network(Multicast) service stopped");
		}
	}

	/**
	 * If any step throws, for example a failed bind on the port, the lock and any socket already
	 * opened are released and false is returned.
	 */
	public boolean open(int port) {
		boolean bRtn = false;
		try {
			// Keeps Wi-Fi awake while the sockets are open; the lock is released in close(), or
			// below if opening fails.
			wifiLock = mWifiManager.createWifiLock("IMS" + getClass().getName());
			wifiLock.acquire();

			mRecvSocket = new DatagramSocket(port);
			mRecvSocket.setSendBufferSize(256 * 1024);
			mRecvSocket.setReceiveBufferSize(256 * 1024);
			mRecvSocket.setReuseAddress(true);

			// Created unbound so address reuse is enabled before the bind to the port the receive
			// socket also uses; DatagramSocket only defines that option's effect when it is set
			// before binding.
			mSendSocket = new DatagramSocket(null);
			mSendSocket.setReuseAddress(true);
			mSendSocket.bind(new InetSocketAddress(port));
			mSendSocket.setSendBufferSize(256 * 1024);
			// Resolved again so a network change since construction is picked up; a null result
			// makes later sends fail, and those failures are only logged.
			mAddress = getBroadcastAddress();
			mPort = port;
			bRtn = true;
		} catch (Exception e) {
			MLog.e(e);
			if (mSendSocket != null) { mSendSocket.close(); mSendSocket = null; }
			if (mRecvSocket != null) { mRecvSocket.close(); mRecvSocket = null; }
			if (wifiLock != null && wifiLock.isHeld()) { wifiLock.release(); }
			wifiLock = null;
		}

		return bRtn;
	}

	/**
	 * Does nothing unless isAvailable is set; each step has its own try, so a failure closing one
	 * socket still lets the other socket and the lock be released.
	 */
	public void close() {
		if (isAvailable) {
			isAvailable = false;

			try {
				mRecvSocket.close();
			} catch (Exception e) {
			}
			mRecvSocket = null;

			try {
				mSendSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSendSocket = null;

			try {
				wifiLock.release();
			} catch (Exception e) {
			}
			wifiLock = null;

			mAddress = null;
			mPort = 0;
		}
	}

	/**
	 * Sends the whole array as one datagram to the broadcast address and port chosen in open. Any
	 * failure, including a null target or a call before open or after close, is logged and the
	 * data dropped.
	 */
	public void sendMcastData(byte[] data) {
		try {
			DatagramPacket sendPacket = new DatagramPacket(data, data.length,
					mAddress, mPort);
			sendPacket.setData(data);
			mSendSocket.send(sendPacket);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * Runs on the daemon thread from start, reading one datagram per pass and passing its bytes
	 * and sender IP to the callback.
	 */
	private class BroadcastReceiver implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					if (isAvailable) {
						// 64 KiB holds the largest possible UDP payload, so no datagram is cut
						// short.
						byte[] buf = new byte[64 * 1024];
						DatagramPacket recvPacket = new DatagramPacket(buf,
								buf.length);
						mRecvSocket.receive(recvPacket);

						if (mLocalAddrs.contains(recvPacket.getAddress())) {
							// MCAST from me. ignore
							continue;
						}

						// smaller than the packet header (10 bytes)
						if (recvPacket.getLength() < 10) {
							MLog.e("======== MCast packet < header size, "
									+ "sender:"
									+ recvPacket.getAddress().getHostAddress()
									+ ", receive len:"
									+ recvPacket.getLength() + ", offset:"
									+ recvPacket.getOffset());
							continue;
						}

						// Copies exactly the received length starting at the packet's offset, so
						// the callback gets only the datagram and not the unused tail of the
						// buffer.
						NetBuffer readBuffer = new NetBuffer(
								recvPacket.getLength());
						readBuffer.writeBytes(recvPacket.getData(),
								recvPacket.getOffset(), recvPacket.getLength());

						if (mBcastCallback != null) {
							// Callback errors are caught here so one bad datagram cannot end the
							// receiver thread.
							try {
								mBcastCallback.onReceiveData(readBuffer.bytes,
										recvPacket.getAddress()
												.getHostAddress());
							} catch (Exception e) {
								MLog.e(e);
							}
						}
						MLog.d("======== MCast sender:"
								+ recvPacket.getAddress().getHostAddress()
								+ ", receive len:" + recvPacket.getLength()
								+ ", offset:" + recvPacket.getOffset());
					} else {
						// waiting service start...
						Thread.sleep(1000);
					}
				} catch (Exception e) {
					// An interrupt from stop, or the SocketException that a closed socket raises
					// in receive, ends the thread; any other error is logged and the loop reads
					// again.
					if (e instanceof InterruptedException
							|| e instanceof SocketException) {
						MLog.d("=== Multicast receiver stop thread");
						break;
					} else {
						MLog.e(e);
					}
				}
			}
		}
	}

	private class MulticastReceiver implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					if (isAvailable) {
						byte[] buf = new byte[64 * 1024];
						DatagramPacket recvPacket = new DatagramPacket(buf,
								buf.length);
						mRecvSocket.receive(recvPacket);

						if (mLocalAddrs.contains(recvPacket.getAddress())) {
							// MCAST from me. ignore
							continue;
						}

						// smaller than the packet header (10 bytes)
						if (recvPacket.getLength() < 10) {
							MLog.e("======== MCast packet < header size, "
									+ "sender:"
									+ recvPacket.getAddress().getHostAddress()
									+ ", receive len:"
									+ recvPacket.getLength() + ", offset:"
									+ recvPacket.getOffset());
							continue;
						}

						NetBuffer readBuffer = new NetBuffer(
								recvPacket.getLength());
						readBuffer.writeBytes(recvPacket.getData(),
								recvPacket.getOffset(), recvPacket.getLength());

						if (mBcastCallback != null) {
							try {
								mBcastCallback.onReceiveData(readBuffer.bytes,
										recvPacket.getAddress()
												.getHostAddress());
							} catch (Exception e) {
								MLog.e(e);
							}
						}

						MLog.d("======== MCast sender:"
								+ recvPacket.getAddress().getHostAddress()
								+ ", receive len:" + recvPacket.getLength()
								+ ", offset:" + recvPacket.getOffset());
					} else {
						// waiting service start...
						Thread.sleep(1000);
					}
				} catch (Exception e) {
					if (e instanceof InterruptedException
							|| e instanceof SocketException) {
						MLog.d("=== Multicast receiver stop thread");
						break;
					} else {
						MLog.e(e);
					}
				}
			}
		}
	}
}
