/*
 * Joins an IP multicast group on the Wi-Fi interface, sends datagrams to that group and passes
 * datagrams from other hosts to a registered IRawNetCallback. start calls open, which takes a
 * Wi-Fi multicast lock, joins the group with a receive socket and sets up a send socket with a TTL
 * of 1. start then launches a daemon receiver thread. stop calls close, which leaves the group,
 * closes both sockets and releases the lock, and then interrupts the thread. isAvailable links the
 * two sides: the receiver reads only while it is set, and close acts only when it is set.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.raw;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.sec.android.app.b2b.edu.smartschool.coremanager.net.wifi.WifiMgr;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.NetBuffer;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.Set;

public class Multicaster {
	private Context mContext = null;

	private WifiManager mWifiManager = null;

	private MulticastSocket mRecvSocket = null;
	private MulticastSocket mSendSocket = null;

	/**
	 * Held from open to close, because Android Wi-Fi filters out multicast frames while no
	 * multicast lock is held.
	 */
	private WifiManager.MulticastLock multicastLock = null;

	private boolean isAvailable = false;

	private MulticastReceiver mMcastReceiver = null;
	private Thread mMcastReceiverThread = null;
	private Set<InetAddress> mLocalAddrs = null;

	private IRawNetCallback mMcastCallback = null;

	/**
	 * Group address and port: the join in open and the leave in close both use it, and every send
	 * targets it.
	 */
	private InetSocketAddress mAddress = null;
	private int mPort = 0;
	private WifiMgr mImsWifiMgr;

	public Multicaster(Context context) {
		mContext = context;
		mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		mImsWifiMgr = new WifiMgr(context);
		mLocalAddrs = mImsWifiMgr.getLocalAddresses();
	}

	public void setRegisterCallback(IRawNetCallback mcastCallback) {
		mMcastCallback = mcastCallback;
	}

	public boolean start(String ipAddr, int port) {
		boolean bRtn = false;
		if (isAvailable) {
			// if already service started, Service will be reset
			stop();
		}

		try {
			if (open(ipAddr, port)) {
				mMcastReceiver = new MulticastReceiver();
				mMcastReceiverThread = new Thread(mMcastReceiver);
				mMcastReceiverThread
						.setName("IMS network multicast receiver");
				mMcastReceiverThread.setDaemon(true);
				mMcastReceiverThread.start();
				// The flag is set after the thread starts; until then the thread loops on
				// one-second sleeps.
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

			close();

			try {
				if (mMcastReceiverThread != null)
					mMcastReceiverThread.interrupt();
			} catch (Exception e) {
				MLog.e(e);
			} finally {
				mMcastReceiverThread = null;
				mMcastReceiver = null;
			}

			MLog.d("=== IMS network(Multicast) service stopped");
		}
	}

	public boolean open(String ipAddr, int port) {
		boolean bRtn = false;
		try {
			multicastLock = mWifiManager.createMulticastLock("IMS" + getClass().getName());
			multicastLock.acquire();

			mAddress = new InetSocketAddress(ipAddr, port);

			mRecvSocket = new MulticastSocket(port);
			mRecvSocket.setSendBufferSize(256 * 1024);
			mRecvSocket.setReceiveBufferSize(256 * 1024);
			mRecvSocket.setReuseAddress(true);

			// Both sockets send through the Wi-Fi address rather than whatever interface the
			// system would pick for multicast.
			mRecvSocket.setInterface(InetAddress.getByName(mImsWifiMgr
					.getLocalIpAddress()));
			// Joining on the Wi-Fi network interface is what makes the group's datagrams from that
			// network reach this socket.
			mRecvSocket.joinGroup(mAddress, mImsWifiMgr.getNetworkInterface());

			mSendSocket = new MulticastSocket(port);
			mSendSocket.setInterface(InetAddress.getByName(mImsWifiMgr
					.getLocalIpAddress()));
			// A TTL of 1 keeps sent datagrams on the local subnet, because routers do not forward
			// them.
			mSendSocket.setTimeToLive(1);
			mSendSocket.setSendBufferSize(256 * 1024);

			mPort = port;
			bRtn = true;
		} catch (Exception e) {
			MLog.e(e);
		}

		return bRtn;
	}

	/**
	 * Does nothing unless isAvailable is set. The group is left before each socket closes, and
	 * each step has its own try, so one failure does not stop the rest.
	 */
	public void close() {
		if (isAvailable) {
			isAvailable = false;

			try {
				mRecvSocket.leaveGroup(mAddress, mImsWifiMgr.getNetworkInterface());
				mRecvSocket.close();
			} catch (Exception e) {
			}
			mRecvSocket = null;

			try {
				mSendSocket
						.leaveGroup(mAddress, mImsWifiMgr.getNetworkInterface());
				mSendSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSendSocket = null;

			try {
				multicastLock.release();
			} catch (Exception e) {
			}
			multicastLock = null;

			mAddress = null;
			mPort = 0;
		}
	}

	/**
	 * Sends the whole array to the group address and port. Failures, including a call before open
	 * or after close when the socket is null, are logged and the data dropped.
	 */
	public void sendMcastData(byte[] data) {
		try {
			DatagramPacket sendPacket = new DatagramPacket(data, data.length,
					mAddress);
			sendPacket.setData(data);
			mSendSocket.send(sendPacket);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * Runs on the daemon thread from start. Each pass blocks in receive, skips datagrams from this
	 * device's own addresses because a sender to its own group normally gets a copy back, and
	 * drops any datagram shorter than the 10-byte header.
	 */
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

						// Copies only the received bytes from the packet's offset into a buffer of
						// that length, so the callback never sees the unused rest of the 64 KiB
						// array.
						NetBuffer readBuffer = new NetBuffer(
								recvPacket.getLength());
						readBuffer.writeBytes(recvPacket.getData(),
								recvPacket.getOffset(), recvPacket.getLength());

						if (mMcastCallback != null) {
							// A throwing callback is logged and skipped so the receiver keeps
							// running.
							try {
								mMcastCallback.onReceiveData(readBuffer.bytes,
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
					// An interrupt from stop, or the SocketException that closing the socket
					// raises in a blocked receive, ends the thread; other errors are logged and
					// reading continues.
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
