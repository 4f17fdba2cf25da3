/*
 * Plain java.net counterpart of the MINA connector: it keeps one connected DatagramSocket per IP
 * in a synchronized map. connect creates the socket and fixes its peer. sendData and sendDataAll
 * send address-less packets that the connected socket routes. disconnect and stop close sockets
 * and drop their entries. start only tears down sockets left from earlier use, and no receive path
 * exists here.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.mina;

import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UDPRawConnector implements IUDPConnector {
	/**
	 * Keyed by the IP string given to connect. The get, add and remove helpers also lock on the
	 * map itself so that their check-then-act steps are atomic.
	 */
	public Map<String, RawSession> mSessionTable = Collections.synchronizedMap(new HashMap<String, RawSession>());

	@Override
	public boolean start() {
		// Creates nothing; returns true unless closing leftover sockets throws.
		boolean result = true;
		
		try {
			if (mSessionTable.size() > 0) {
				stop();
			}
		} catch (Exception e) {
			result = false;
			MLog.e(e);
		}
		return result;
	}

	@Override
	public void stop() {
		try {
			MLog.d("\t\t- IMS network(Raw) UDP Connector stop start");
			
			// Copies the values so that closing sockets does not iterate the live map.
			List<RawSession> sessionList = new ArrayList<RawSession>(mSessionTable.values());

			for (RawSession eachSession : sessionList) {
				if (eachSession != null) {
					eachSession.socket.close();
				}
			}
			
			mSessionTable.clear();
			
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	@Override
	public boolean connect(String connectServerIP, int connectServerPort) {
		boolean result = false;

		try {
			MLog.d("\t\t- IMS network(Raw) UDP Connector, connected IP:" + connectServerIP + ", Port:" + connectServerPort);

			// An IP that is already connected returns false without opening a second socket.
			if (isConnected(connectServerIP)) {
				MLog.w("\t\t- IMS network(Raw) UDP Connector, Already connected IP:" + connectServerIP);
			} else {
				RawSession session = new RawSession();
				
				session.ipAddr = connectServerIP;
				session.port = connectServerPort;
				// The no-argument constructor binds the socket to an ephemeral local port.
				session.socket = new DatagramSocket();
				
				session.socket.setSendBufferSize(256 * 1024);
				session.socket.setReuseAddress(true);
				
				InetAddress address = InetAddress.getByName(connectServerIP);
				// A UDP connect only fixes the peer and sends nothing, so success does not prove
				// the remote side is listening. getByName may perform a DNS lookup.
				session.socket.connect(address, connectServerPort);
				
				addInteractionApp(connectServerIP, session);
				
				result = session.socket.isConnected();
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		
		return result;
	}

	@Override
	public void disconnect(String connectIP) {
		try {
			// The entry is removed before its socket is closed, so an unknown IP does nothing.
			RawSession session = removeInteractionApp(connectIP);
			if (session != null) {
				session.socket.close();
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	@Override
	public int sendData(byte[] byteData, String desZone) {
		int result = 1;

		try {
			if (StringUtil.isNull(desZone)) {
				MLog.e("sendUdpData() Sender IP is empty");
			} else if (byteData == null || byteData.length == 0) {
				MLog.e("sendUdpData() to " + desZone + ", buf is empty");
			} else {
				RawSession session = getInteractionApp(desZone);

				if (session == null) {
					MLog.e("Not found connect session info. IP:" + desZone);
				} else {
					// The packet carries no address; the connected socket supplies the
					// destination.
					DatagramPacket packet = new DatagramPacket(byteData, byteData.length);
					session.socket.send(packet);
					MLog.d("sendUdpData() Raw Connector - Sender IP send complete");

					result = 0;
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		
		return result;
	}

	@Override
	public int sendDataAll(byte[] byteData, List<String> excludeIpList, long delayTime) {

		try {
			if (byteData == null || byteData.length == 0) {
				MLog.e("sendDataAll() - buf is empty");
			} else {
				// One packet object is reused for every socket.
				DatagramPacket packet = new DatagramPacket(byteData, byteData.length);
				List<RawSession> sessionList = new ArrayList<RawSession>(mSessionTable.values());

				if (excludeIpList != null && excludeIpList.isEmpty() == false) {
					for (String eachExcludeIp : excludeIpList) {
						RawSession excludeSession = getInteractionApp(eachExcludeIp);
						if (excludeSession != null) {
							sessionList.remove(excludeSession);
						}
					}
				}

				for (RawSession eachSession : sessionList) {
					if (eachSession != null) {
						try {
							// A failing socket is logged and the loop moves on to the rest.
							eachSession.socket.send(packet);
						} catch (Exception se) {
							MLog.e(se);
						}
						if (delayTime > 0) {
							// An interrupted sleep is swallowed and sending continues.
							try{Thread.sleep(delayTime);} catch (Exception ex) {}
						}
					}
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}

		return 1;
	}

	@Override
	public List<String> getInteractionAppIPList() {
		// A copy of the keys, so callers may modify it.
		List<String> ipList = new ArrayList<String>(mSessionTable.keySet());
		
		return ipList;
	}

	@Override
	public boolean isConnected(String connectIP) {
		try {
			RawSession session = getInteractionApp(connectIP);
			
			if (session != null) {
				// Reflects the socket's connected state, not whether the peer is reachable.
				return session.socket.isConnected();
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		
		return false;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////
	// Private function
	////////////////////////////////////////////////////////////////////////////////////////////
	private RawSession getInteractionApp(String ipAddr) {
		RawSession session = null;
		
		try {
			synchronized (mSessionTable) {
				if (mSessionTable.containsKey(ipAddr)) {
					session =  mSessionTable.get(ipAddr);
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		
		return session;
	}
	
	private void addInteractionApp(String ipAddr, RawSession session) {

		try {
			synchronized (mSessionTable) {
				if (!StringUtil.isNotNull(ipAddr) && session == null) {
					return;
				}

				if (mSessionTable.containsKey(ipAddr) == false) {
					mSessionTable.put(ipAddr, session);
				} else {
					MLog.w("\t\t- IMS network(Raw) UDP Connector, Exist session info. IP:" + ipAddr);
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	
	private RawSession removeInteractionApp(String ip) {
		RawSession session = null;
		
		try {
			synchronized (mSessionTable) {
				if (StringUtil.isNotNull(ip) && mSessionTable.containsKey(ip)) {
					session = mSessionTable.remove(ip);
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		
		return session;
	}
	
	/**
	 * Holds the socket together with the IP and port that connect was given.
	 */
	private class RawSession {
		public DatagramSocket socket = null;
		public InetSocketAddress socketAddr = null;
		public String ipAddr = null;
		public int port = 0;
	}
}
