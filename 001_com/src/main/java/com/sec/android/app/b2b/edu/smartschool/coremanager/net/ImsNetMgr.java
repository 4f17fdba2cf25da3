/*
 * Runs the device's networking as one shared object. start brings up Wi-Fi monitoring, CPU and
 * Wi-Fi locks, a receive thread, a MinaNetMgr UDP acceptor, the interaction builder and the FTP
 * service; stop tears them down. Outgoing messages are framed as a 10-byte header plus payload and
 * sent by broadcast or unicast, either through the interaction builder or over MinaNetMgr UDP.
 * Packets from both transports go into one blocking queue, which a single daemon thread drains,
 * checks and hands to the registered listeners through the adapter. mNetState is set by start,
 * stop and the interaction callbacks, and it decides whether MinaNetMgr data is queued.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ftp.FtpServiceMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction.ChordNetMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction.IInteractionCallback;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction.InteractionBuilder;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.mina.IMinaCallback;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.mina.MinaNetMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.wifi.IWifiStateChangeCallback;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.wifi.WifiMgr;
import com.sec.android.app.imsutils.HexDump;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.NetBuffer;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * <code>ImsNetMgr</code>
 * IMS network 서비스를 관리한다.<br>
 * <li>Usage : 애플리케이션 시작시 초기화 및 생성<br>
 * 1. getInstance 초기화 <br>
 * 2. registerCallback 리스너 등록<br>
 * 3. start() 네트워크 서비스 시작<br>
 * 4. sendData 등 기능 사용<br>
 * 5. Callback을 통해 네트워크 이벤트 및 수신 데이터 처리<br>
 * 6. stop() 네트워크 서비스 종료<br>
 * 7. unregisterAllCallback 리스너 삭제<br>
 */
public class ImsNetMgr implements IWifiStateChangeCallback, IImsNetClient,
		IImsNetServer {
	
	private final String TAG = ImsNetMgr.class.getSimpleName();
	/**
	 * Created once by getInstance. The context passed on that first call is the only one kept.
	 */
	private static ImsNetMgr mInstance = null;
	private Context mContext = null;
	private IImsNetCallbackAdapter mImsNetworkCallbackAdapter = null;
	private InteractionBuilder mInteractionBuilder = null;
	private MinaNetMgr mMinaNetMgr = null;
	private FtpServiceMgr mFtpServiceMgr = null;
	private WifiMgr mWifiMgr = null;
	/**
	 * Both receive callbacks add to this queue and MessageReceiver is its single consumer. It is
	 * created without a capacity, so offer only fails at Integer.MAX_VALUE items.
	 */
	private BlockingQueue<MessageRecvInfo> mMessageRecvQ = null;
	private MessageReceiver mMessageReceiver = null;
	/**
	 * Non-null only while a receive thread runs. startMessageQueue creates it and stopMessageQueue
	 * interrupts it and clears the field.
	 */
	private Thread mMessageReceiverThread = null;
	/**
	 * Stays STOPPED until start's interaction start succeeds (READY) or onServiceStarted fires
	 * (STARTED). While it is STOPPED, data from MinaNetMgr is dropped.
	 */
	private ImsNetUDM.STATE mNetState = ImsNetUDM.STATE.STOPPED;
	private PowerManager.WakeLock mWakeLock = null;
	private WifiManager.WifiLock mWifiLock = null;
	private PowerManager mPowerManager = null;
	/**
	 * Counts sleepLock calls not yet matched by sleepUnlock. start uses it to release old locks
	 * before taking new ones.
	 */
	private int mSleepLockReferenceCount = 0;

	/**
	 * Builds every collaborator but starts nothing. The receiver Runnable created here is reused
	 * by each thread that startMessageQueue spawns. cleanProcess only launches a background
	 * thread, and the constructor does not wait for it.
	 */
	private ImsNetMgr(Context context) {
		mContext = context;
		cleanProcess();

		mWifiMgr = new WifiMgr(context);
		// Registers this object so Wi-Fi state changes reach onWifiChanged and, through it, the
		// listeners.
		mWifiMgr.setWifiStateChangeListener(this); // wifi 상태 적용
		mInteractionBuilder = new ChordNetMgr(context); // magnet 적용
		mMinaNetMgr = new MinaNetMgr(); // mina 적용
		mFtpServiceMgr = new FtpServiceMgr(context);
		mImsNetworkCallbackAdapter = new IImsNetCallbackAdapter();
		mMessageRecvQ = new LinkedBlockingQueue<MessageRecvInfo>();
		mMessageReceiver = new MessageReceiver(mMessageRecvQ);
	}

	/**
	 * ImsNetworkMgr 인스턴스를 반환한다.<br>
	 * 네트워크 사용을 위한 첫 시작
	 * 
	 * <pre>
	 * 멤버 변수(Mina, Magnet, FTP 서비스 인스턴스 등) 생성자 생성
	 * 수신 큐 및 Receiver 생성
	 * WiFi 매니저 생성
	 * </pre>
	 * 
	 * @param context
	 *            std 제공 context
	 * @return ImsNetworkMgr 인스턴스
	 */
	public static ImsNetMgr getInstance(Context context) {
		// Double-checked locking. The outer check skips the lock once the instance exists; the
		// inner check stops two racing first callers from both constructing one.
		if (mInstance == null) {
			synchronized (ImsNetMgr.class) {
				if (mInstance == null) {
					mInstance = new ImsNetMgr(context);
				}
			}
		}
		return mInstance;
	}

	/**
	 * On a separate thread, scans the running processes and kills any whose name is this package
	 * plus ":RemoteChordService". A null manager ends the thread early; a null process list throws
	 * inside the try and is only logged.
	 */
	private void cleanProcess() {
		final ActivityManager manager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		final String MAGNET_PROCNAME = mContext.getPackageName()
				+ ":RemoteChordService";
		Thread killProcessThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (manager == null)
						return;
					List<ActivityManager.RunningAppProcessInfo> procList = manager
							.getRunningAppProcesses();
					for (ActivityManager.RunningAppProcessInfo service : procList) {
						if (service == null) {
							continue;
						}
						// Uses an exact name match, so other processes of this package keep
						// running.
						if (MAGNET_PROCNAME.equals(service.processName)) {
							MLog.w(" > Found IMS kill process serivce name:"
									+ service.processName
									+ ", pid:" + service.pid);
							android.os.Process.killProcess(service.pid);
						}
					}
				} catch (Exception e) {
					MLog.e(e);
				}
			}
		});
		killProcessThread.start();
	}

	/**
	 * 네트워크 서비스를 시작한다.<br>
	 * WiFi를 사용할 수 없거나 서비스 시작에 실패하면 false를 리턴한다.
	 * 
	 * <pre>
	 * WiFi 서비스 체크
	 * WiFi Slip Lock
	 * WiFi EventListener 시작
	 * 메시지 핸들러 시작
	 * 소켓 리스너 시작 (Mina 서비스 시작)
	 * Magnet Sevice Start
	 * File서비스 Start
	 * MagnetNetwork에 Event 등록
	 * </pre>
	 * 
	 * @return boolean true - 성공 / false - 실패
	 */
	@Override
	public boolean start() {
		// The Wi-Fi check comes first, so when it fails nothing is started or locked and false is
		// returned.
		boolean bRst = false;
		if (!isWifiAvailable()) {
			MLog.e("IMS network wifi is not available");
			return bRst;
		}
		// Releases locks left by an earlier start that had no stop, so sleepLock creates fresh
		// ones. For example, a count of 1 drops to 0, then rises back to 1.
		if (mSleepLockReferenceCount > 0) {
			sleepUnlock();
		}

		sleepLock();
		try {
			mWifiMgr.setWifiMonitor(true);
			// The receive thread must exist before the acceptor and the interaction builder start,
			// because their callbacks feed mMessageRecvQ as soon as they are registered.
			startMessageQueue();
			mMinaNetMgr.setRegisterCallback(new IMinaCallback() {
				@Override
				public void onReceiveData(byte[] buf, String ipAddr) {
					// Data is discarded while the state is STOPPED: before a start succeeds, after
					// stop, or after onServiceStartError.
					if (mNetState == ImsNetUDM.STATE.STOPPED) {
						MLog.e("IMS network state is stopped, mina receive is skipped");
						return;
					}
					MessageRecvInfo messageRecvInfo = new MessageRecvInfo();
					messageRecvInfo.data = buf;
					messageRecvInfo.ipAddr = ipAddr;
					mMessageRecvQ.offer(messageRecvInfo);
				}
			});
			mMinaNetMgr.initialize();
			// Binds the UDP acceptor to the Wi-Fi address on the configured port.
			mMinaNetMgr.startUdpAcceptor(mWifiMgr.getLocalIpAddress(),
					ImsNetUDM.Config.MINA_UDP_SERVER_PORT);
			// ---- Magnet 서비스 시작 ----//
			mInteractionBuilder.setRegisterCallback(mIInteractionCallback);
			// Only this result decides the return value and the READY state. FTP and the Wi-Fi log
			// still run when it is false, and an exception after this line still leaves a true
			// result in place.
			bRst = mInteractionBuilder.start();
			if (bRst) {
				mNetState = ImsNetUDM.STATE.READY;
			}
			mFtpServiceMgr.startFtpService();

			// ---- WiFi ----//
			mWifiMgr.showWifiInfo();
		} catch (Exception e) {
			MLog.e(e);
		}
		return bRst;
	}

	/**
	 * 네트워크 서비스를 종료한다.<br>
	 * 사용되었던 서비스 Stop
	 * 
	 * <pre>
	 * WiFi EventListener 종료
	 * WiFi slip unlock
	 * 메시지 핸들러 종료
	 * 소켓 리스너 종료 (Mina Service Stop)
	 * File서비스 Stop
	 * Magnet Sevice Stop
	 * </pre>
	 */
	@Override
	public void stop() {
		// Set first so that MinaNetMgr data arriving during teardown is dropped by the start
		// callback.
		mNetState = ImsNetUDM.STATE.STOPPED;
		mWifiMgr.showWifiInfo();

		// --- WIFI ---//
		mWifiMgr.setWifiMonitor(false);
		MLog.i(TAG + " === IMS release wifi change event recevier");

		// Releases both locks at once, however many times sleepLock ran, and lowers the count by
		// one.
		sleepUnlock();
		MLog.i(TAG + " === IMS unlock cpu, wifi");

		// Each later transport step has its own try, so one failing transport does not keep the
		// others from stopping.
		stopMessageQueue();
		MLog.i(TAG + " === IMS stop message queue");

		// --- MINA ---//
		try {
			mMinaNetMgr.setRegisterCallback(null);
			mMinaNetMgr.stopUdpAcceptor();
			mMinaNetMgr.finalize();
		} catch (Exception e) {
			MLog.e(e);
		}
		MLog.i(TAG + " === IMS stop mina network manager");

		// --- FTP ---//
		MLog.i(TAG + " === IMS ftp service stop");
		try {
			mFtpServiceMgr.stopFtpService();
		} catch (Exception e) {
			MLog.e(e);
		}

		// --- Magnet ---//
		try {
			mInteractionBuilder.setRegisterCallback(null);
			mInteractionBuilder.stop();
		} catch (Exception e) {
			MLog.e(e);
		}
		MLog.i(TAG + " === IMS stop magnet network manager");
	}

	/**
	 * Recv Thread를 시작한다.
	 */
	private void startMessageQueue() {
		try {
			// Guarded so a repeated start does not create a second consumer on the same queue.
			if (mMessageReceiverThread == null) {
				mMessageReceiverThread = new Thread(mMessageReceiver);
				mMessageReceiverThread.setDaemon(true);
				mMessageReceiverThread.setName("Ims Network Recv IO worker");
				mMessageReceiverThread.start();
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * Recv Thread를 종료한다.
	 */
	private void stopMessageQueue() {
		try {
			if (mMessageReceiverThread != null) {
				// The interrupt makes the blocking take in MessageReceiver throw, which ends its
				// loop.
				mMessageReceiverThread.interrupt();
			}
		} catch (Exception e) {
			MLog.e(e);
		} finally {
			// Cleared in finally so the next start spawns a new thread. Packets still queued are
			// dropped.
			mMessageReceiverThread = null;
			mMessageRecvQ.clear();
		}
	}

	/**
	 * 네트워크 콜백 리스너를 등록한다.<br>
	 * 여러개의 리스너가 등록 가능<br>
	 * 
	 * @param imsNetworkCallback
	 *            네트워크 콜백(데이터/이벤트) 리스너
	 */
	@Override
	public void registerCallback(IImsNetCallback imsNetworkCallback) {
		mImsNetworkCallbackAdapter
				.addRegisterCallback(imsNetworkCallback);
	}

	/**
	 * 네트워크 콜백 리스너를 삭제한다.<br>
	 * 
	 * @param imsNetworkCallback
	 *            네트워크 콜백(데이터/이벤트) 리스너
	 */
	@Override
	public void unregisterCallback(
			IImsNetCallback imsNetworkCallback) {
		mImsNetworkCallbackAdapter
				.removeRegisterCallback(imsNetworkCallback);
	}

	/**
	 * 등록된 모든 콜백 리스너를 삭제한다.
	 */
	@Override
	public void unregisterAllCallback() {
		mImsNetworkCallbackAdapter.removeAllRegisterCallback();
	}
	
	/**
	 * Data 전송 (Mina or Magnet) 요청<br>
	 * UnicastType 인 경우 IP list 비어 있거나 Null error<br>
	 * Payload에 Data 사용하기로 한 경우 NULL Data Error<br>
	 * 
	 * @param msgInfo
	 *            전송할 Data 정보
	 * @return 성공 여부(Result Code)
	 * 
	 */
	@Override
	public int sendData(ImsSendingNetworkMessage msgInfo) {
		// With hasData set, returns 100 for unicast without addresses, 101 for null or empty data,
		// and 102 for data over 262144 bytes (256 × 1024). Otherwise it returns 0 even if sending
		// then fails, since send errors are only logged. msgInfo must not be null, because its
		// fields are read at once.
		int result = 0;
		if (msgInfo.type == 1
				&& (msgInfo.ipAddrs == null || msgInfo.ipAddrs.size() == 0)) {
			return 100;
		}
		if (msgInfo.hasData) {
			if (msgInfo.data == null || msgInfo.data.length == 0) {
				return 101;
			}
			if (msgInfo.data.length > 262144) {
				return 102;
			}
		}
		// The data is framed whenever it is non-null, even when hasData is false.
		sendDataInteraction(msgInfo);
		return result;
	}

	/**
	 * Multicast Data 메시지를 검증한다. 실제 전송은 하지 않는다.
	 */
	@Override
	public int sendMcastData(int cmd, byte[] data) {
		// Applies sendData's data checks (101 for null or empty, 102 for over 262144 bytes) and
		// only logs cmd and length. Nothing is queued or sent.
		int result = 0;
		int LEN_HEADER_SIZE = 6;
		int LEN_PAYLOAD_CMD_SIZE = 4;

		if (data == null || data.length == 0) {
			result = 101;
			return result;
		}
		if (data.length > 262144) {
			result = 102;
			return result;
		}
		int packetSize = LEN_HEADER_SIZE + LEN_PAYLOAD_CMD_SIZE + data.length;
		MLog.d("     - MCAST cmd:" + cmd + ", len:" + data.length);
		return 0;
	}

	/**
	 * Magnet 를 이용하여 전송 가능한 메시지 처리
	 * 
	 * @param msgInfo
	 */
	private void sendDataInteraction(ImsSendingNetworkMessage msgInfo) {
		// Builds the framed packet once and reuses the same bytes for every destination. Type 0 is
		// broadcast: protocol 1 uses the builder's broadcast, any other protocol sends TCP to each
		// peer. Type 1 is unicast, and other types are ignored. Any exception, including a null
		// buffer from getSendBuffer, is logged and the send is abandoned.
		try {
			if (mInteractionBuilder == null || mMinaNetMgr == null
					|| msgInfo == null) {
				return;
			}
			NetBuffer netBuffer = getSendBuffer(msgInfo);
			if (netBuffer.bytes == null || netBuffer.bytes.length == 0) {
				return;
			}
			MLog.d("Interaction - cmd:" + msgInfo.cmd + ", data send len:"
					+ netBuffer.bytes.length);
			switch (msgInfo.type) {
			case 0:
				if (msgInfo.protocol == 1) {
					sendDataInteractionUDPBroadcast(msgInfo, netBuffer);
				} else {
					sendDataInteractionTCPBroadcast(msgInfo, netBuffer);
				}
				break;
			case 1:
				sendDataInteractionUnicast(msgInfo, netBuffer);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			MLog.e("Interaction - send processing exception", e);
		}
	}

	private void sendDataInteractionUDPBroadcast(
			ImsSendingNetworkMessage msgInfo, NetBuffer netBuffer)
			throws InterruptedException {
		int nRtn = 0;
		// A non-zero result is only logged; there is no retry.
		nRtn = mInteractionBuilder.broadcast(netBuffer.bytes);
		if (nRtn != 0) {
			MLog.e("Interaction - UDP broadcast send error, cmd:" + msgInfo.cmd
					+ ", result code:" + nRtn);
		}
	}

	private void sendDataInteractionTCPBroadcast(
			ImsSendingNetworkMessage msgInfo, NetBuffer netBuffer) {
		int nRtn = 0;
		// The TCP broadcast is a loop of single TCP sends over the current peer list, skipping the
		// local address.
		List<String> ipList = mInteractionBuilder.getInteractionIpList();
		if (ipList == null || ipList.isEmpty()) {
			MLog.e("Interaction - TCP send data All interaction IP list is empty");
			return;
		}
		String localIpAddr = StringUtil.replaceNull(getLocalIpAddress());
		for (String ipAddr : ipList) {
			if (localIpAddr.equals(ipAddr)) {
				continue;
			}
			// A failed peer is logged and the loop moves on to the next one.
			nRtn = mInteractionBuilder.sendTcpData(netBuffer.bytes, ipAddr);
			if (nRtn != 0) {
				MLog.e("Interaction - TCP broadcast send error, cmd:"
						+ msgInfo.cmd + ", Destination IP:" + ipAddr
						+ ", result code:" + nRtn);
			}
		}
	}

	private void sendDataInteractionUnicast(ImsSendingNetworkMessage msgInfo,
			NetBuffer netBuffer) throws InterruptedException {
		int nRtn = 0;
		// Each address is tried on its own. Addresses rejected by StringUtil.isNull, and local
		// ones, are skipped with a log line.
		for (String ip : msgInfo.ipAddrs) {
			if (StringUtil.isNull(ip)) {
				MLog.e("Inteaction - IP is null");
				continue;
			}
			if (isLocalService(ip)) {
				MLog.e("Inteaction - IP:" + ip + ", is local device");
				continue;
			}
			// Protocol 1 goes over MinaNetMgr UDP; anything else goes over the interaction
			// builder's TCP.
			if (msgInfo.protocol == 1) {
				nRtn = mMinaNetMgr.sendUdpData(netBuffer.bytes, ip);
			} else {
				nRtn = mInteractionBuilder.sendTcpData(netBuffer.bytes, ip);
			}
			if (nRtn != 0) {
				MLog.e("Interaction - Unicast send error, cmd:" + msgInfo.cmd
						+ ", Destination IP:" + ip + ", protocol:"
						+ msgInfo.protocol + ", result code:" + nRtn);
			} else {
				MLog.d("Interaction - Unicast send success, cmd:" + msgInfo.cmd
						+ ", Destination IP:" + ip + ", protocol:"
						+ msgInfo.protocol + ", result code:" + nRtn);
			}
		}
	}

	/**
	 * Returns 20 only when the buffer holds 5 or 6 whole multiples of 10240 bytes (51200 to 71679
	 * bytes), otherwise 0. For example, 60000 / 10240 = 5 gives 20, while 40000 gives 3 and 80000
	 * gives 7, both returning 0.
	 */
	private long getDelayTime(byte[] buf) {
		long delayTime = 0;
		try {
			if (buf == null || buf.length == 0) {
				return delayTime;
			}
			int wait = buf.length / 10240;
			switch (wait) {
			case 5:
			case 6:
				delayTime = 20;
				break;
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		return delayTime;
	}

	/**
	 * 네트워크 전송 Packet 버퍼 정보를 생성한다.<br>
	 * NET_HEADER + PAYLOAD 전송 패킷 정보를 리턴한다.<br>
	 * 
	 * @param msgInfo
	 *            전송 메시지 정보
	 * @return MINA Send 버퍼 정보
	 */
	private NetBuffer getSendBuffer(ImsSendingNetworkMessage msgInfo) {
		NetBuffer buffer = null;
		// The 10-byte header matches MessageReceiver's payloadSize = packetSize - 10.
		int size = 10; // 헤더정보
		try {
			if (msgInfo.data != null) {
				size += msgInfo.data.length;
			}
			buffer = new NetBuffer(size);
			buffer.reset();
			buffer.writeString("AMFM");
			// The size field counts the whole packet, header included. For example, 100 data bytes
			// give 110, and the receiver rejects any packet whose length differs from this field.
			buffer.writeInteger(size);
			buffer.writeShort(msgInfo.cmd);
			if (msgInfo.data != null) {
				buffer.writeBytes(msgInfo.data);
			}
		} catch (Exception e) {
			MLog.e(e);
			// A null return makes the caller's read of bytes throw, which is logged, and nothing
			// is sent.
			buffer = null;
		}
		return buffer;
	}

	/**
	 * 네트워크 노드 리스트를 이용하여 재접속을 시도한다.
	 * 
	 * @param ipList
	 */
	@Override
	public void reconnect(List<String> ipList) {
		// Exceptions from discoverNode are printed and swallowed; the caller gets no result.
		try {
			mInteractionBuilder.discoverNode(ipList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 네트워크 Node명을 이용하여 재접속을 시도한다.
	 * 
	 * @param nodeName
	 * @param ip
	 * @param port
	 */
	@Override
	public void reconnect(String nodeName, String ip, String port) {
		try {
			// A non-numeric port throws NumberFormatException here, which is caught, so no
			// discovery happens.
			int portNum = Integer.parseInt(port);
			mInteractionBuilder.discoverNode(nodeName, ip, portNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean setDiscoverInfo(String nodeName, String ip, String port) {
		// A null ip removes the node instead of adding it. This branch is outside the try, so its
		// exceptions reach the caller.
		if (ip == null) {
			mInteractionBuilder.undiscoverNode(nodeName);
		} else {
			try {
				// A parse or discovery failure returns false; a successful discovery or a removal
				// returns true.
				int portNum = Integer.parseInt(port);
				mInteractionBuilder.discoverNode(nodeName, ip, portNum);
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void setIsTeacher(boolean isTeacher) {
		mInteractionBuilder.setIsTeacher(isTeacher);
	}

	/**
	 * 연결된 디바이스의 리스트(IP)를 리턴한다.<br>
	 * 로컬 디바이스의 IP는 제외한다.<br>
	 * 
	 * @return 디바이스 IP List
	 */
	@Override
	public List<String> getInteractionAppIpInfo() {
		// Returned when the peer list is null or empty, or when reading it throws.
		List<String> ipAddrList = new ArrayList<String>();
		List<String> interactionIpList = null;

		try {
			interactionIpList = mInteractionBuilder.getInteractionIpList();
			if (interactionIpList == null || interactionIpList.isEmpty()) {
				return ipAddrList;
			}
			// Removes one entry equal to the local address from the list the builder returned,
			// then returns that same list. getLocalIpAddress supplies the address, so its Wi-Fi
			// fallback applies here too.
			interactionIpList.remove(getLocalIpAddress());
			return interactionIpList;
		} catch (Exception e) {
			MLog.e(e);
		}
		return ipAddrList;
	}

	/**
	 * 디바이스가 연결 되었는지 확인한다.<br>
	 * 
	 * @param ipAddr
	 *            대상 디바이스의 IP
	 * @return boolean true:연결됨 false:연결안됨(Error Case)
	 * 
	 */
	@Override
	public boolean isContainInteractionApp(String ipAddr) {
		boolean contained = false;
		try {
			if (StringUtil.isNull(ipAddr)) {
				MLog.e("IP addr is null or empty");
				return contained;
			}
			List<String> ipList = mInteractionBuilder.getInteractionIpList();
			if (ipList == null || ipList.isEmpty()) {
				return contained;
			}
			// The local device counts as connected if the builder lists it.
			contained = ipList.contains(ipAddr);
		} catch (Exception e) {
			MLog.e(e);
		}
		return contained;
	}

	/**
	 * WiFi 연결 상태를 확인한다<br>
	 * 
	 * @return boolean true : 연결됨 false : 연결안됨
	 */
	@Override
	public boolean isWifiAvailable() {
		return WifiMgr.isWifiAvailable(mContext);
	}

	/**
	 * 디바이스의 Node Name을 리턴한다.<br>
	 * 
	 * @return Node Name
	 */
	@Override
	public String getNodeName() {
		// Refreshes the cached mNodeName on every call.
		mNodeName = mInteractionBuilder.getLocalNode();
		return mNodeName;
	}

	/**
	 * 로컬 디바이스의 IP를 리턴한다<br>
	 * 
	 * @return IP
	 */
	@Override
	public String getLocalIpAddress() {
		// Prefers the interaction builder's address and falls back to WifiMgr when
		// StringUtil.isNull rejects it.
		String localIPAddr = mInteractionBuilder.getLocalIp();
		if (StringUtil.isNull(localIPAddr)) {
			localIPAddr = mWifiMgr.getLocalIpAddress();
		}
		return localIPAddr;
	}

	/**
	 * 로컬에 Bind 된 Port를 리턴한다<br>
	 * 
	 * @return Port Num
	 */
	@Override
	public String getLocalPort() {
		// Logged at warning level before it is returned.
		String port = String.valueOf(mInteractionBuilder.getLocalPort());
		MLog.w(port);
		return port;
	}

	@Override
	public int getNodePort(String nodeName) {
		return mInteractionBuilder.getNodePort(nodeName);
	}

	@Override
	public String getNodeIpAddress(String nodeName) {
		return mInteractionBuilder.getNodeIpAddress(nodeName);
	}
	
	/**
	 * 로컬 디바이스의 MacAddress를 리턴한다<br>
	 * 
	 * @return MacAddr
	 */
	@Override
	public String getLocalMacAddress() {
		return mWifiMgr.getLocalMacAddress();
	}

	/**
	 * 연결된 디바이스의 MacAddress 조회는 지원하지 않으며 빈 문자열을 리턴한다<br>
	 * 
	 * @param ipAddr
	 * @return 빈 문자열
	 */
	@Override
	public String getRemoteMacAddress(String ipAddr) {
		return "";
	}
	/**
	 * 자기 자신의 서비스 IP인지 확인한다.<br>
	 * 
	 * @param ipAddr
	 * @return 자기 자신의 서비스면 true, 아니면 false
	 */
	@Override
	public boolean isLocalService(String ipAddr) {
		boolean isLocal = false;
		try {
			if (StringUtil.isNull(ipAddr)) {
				return isLocal;
			}
			if(StringUtil.isNull(ipAddr)) {
				return isLocal;
			}
			// The interaction builder decides. A null or empty address, or a lookup that throws,
			// gives false.
			isLocal = mInteractionBuilder.isLocalDevice(ipAddr);
		} catch (Exception e) {
			MLog.e(e);
		}
		return isLocal;
	}

	/**
	 * IWifiStateChangeCallback interface. Device wifi 연결 상태 처리
	 * 
	 * @param state
	 */
	@Override
	public void onWifiChanged(int state) {
		MLog.e(TAG + "IMs network manager wifi event state:" + state);
		// Logged at error level, then passed to the listeners through the adapter.
		mImsNetworkCallbackAdapter.onWifiChanged(state);
	}

	/**
	 * Wifi Sleep Lock 및 WakeLock을 설정한다.
	 */
	private void sleepLock() {
		// Each lock is created and acquired only while its field is null, so repeated calls keep
		// one of each. The Wi-Fi lock is not reference-counted, so a single release frees it.
		try {
			if (mWifiLock == null) {
				WifiManager wifiManager = (WifiManager) mContext
						.getSystemService(Context.WIFI_SERVICE);
				mWifiLock = wifiManager.createWifiLock(getClass().getName());
				mWifiLock.setReferenceCounted(false);
				mWifiLock.acquire();
			}
			if (mWakeLock == null) {
				mPowerManager = (PowerManager) mContext
						.getSystemService(Context.POWER_SERVICE);
				mWakeLock = mPowerManager.newWakeLock(
						PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
				mWakeLock.acquire();
			}
			// Incremented only when nothing above threw.
			mSleepLockReferenceCount++;
		} catch (Exception e) {
			MLog.e(e);
		} finally {
			MLog.d("=== Start sleep lock count:" + mSleepLockReferenceCount);
		}
	}

	/**
	 * Wifi UnSleep Lock 및 WakeLock을 해제한다.
	 */
	private void sleepUnlock() {
		try {
			// Both locks are released and nulled together, so the next sleepLock creates new ones.
			if (mWifiLock != null) {
				mWifiLock.release();
				mWifiLock = null;
			}
			if (mWakeLock != null) {
				mWakeLock.release();
				mWakeLock = null;
			}
			// The count never goes below zero.
			if (mSleepLockReferenceCount > 0) {
				mSleepLockReferenceCount--;
			}
		} catch (Exception e) {
			MLog.e(e);
		} finally {
			MLog.d("=== End sleep lock count:" + mSleepLockReferenceCount);
		}
	}

	/**
	 * Receiver Queue 수신 쓰레드
	 */
	private class MessageReceiver implements Runnable {
		private BlockingQueue<MessageRecvInfo> mRecvQ = null;

		public MessageReceiver(BlockingQueue<MessageRecvInfo> recvQ) {
			mRecvQ = recvQ;
		}

		@Override
		public void run() {
			MessageRecvInfo msgInfo = null;
			byte[] packetData = null;
			while (true) {
				try {
					if (mRecvQ == null) {
						Thread.sleep(2000L);
						continue;
					}
					// Blocks until a packet arrives. An interrupt from stopMessageQueue surfaces
					// here as InterruptedException.
					msgInfo = mRecvQ.take();
					if (msgInfo == null) {
						continue;
					}
					if ((packetData = msgInfo.data) == null) {
						MLog.e("MessageReceiver - packet data is empty");
						continue;
					}
					if (packetData.length <= 0) {
						MLog.e("MessageReceiver - packet data length is 0");
						continue;
					}
					NetBuffer netBuffer = new NetBuffer(packetData);
					String netmask = netBuffer
							.readString("AMFM".length());
					if (!"AMFM".equals(netmask)) {
						MLog.e("MessageReceiver - network mask is different");
						if (packetData != null) {
							MLog.e("hexdump-" + HexDump.dumpHexString(packetData));
						}
						continue;
					}
					int packetSize = netBuffer.readInteger();
					// The size field must equal the received byte count exactly, so truncated or
					// padded packets are dropped.
					if (packetSize != packetData.length) {
						MLog.e("MessageReceiver - invalid packet data length("
								+ packetSize + "/" + packetData.length + ")");
						MLog.e(HexDump.dumpHexString(packetData));
						continue;
					}
					short cmd = netBuffer.readShort();
					// 헤더(10 byte)를 제외한 payload 크기
					int payloadSize = packetSize - 10;
					byte[] packetPayload = null;
					if (payloadSize > 0) {
						packetPayload = netBuffer.readBytes(packetSize - 10);
					}
					if (packetPayload == null) {
						mImsNetworkCallbackAdapter.onReceiveData(cmd, msgInfo.ipAddr);
					} else {
						mImsNetworkCallbackAdapter.onReceiveData(cmd, packetPayload,
								msgInfo.ipAddr);
					}
				} catch (Exception e) {
					// An interrupt is the stop signal: queued packets are discarded and the thread
					// ends. Any other exception skips only the current packet.
					if (e instanceof java.lang.InterruptedException) {
						if (mRecvQ != null) {
							mRecvQ.clear();
						}
						MLog.d("MessageReceiver operation is stopped");
						break;
					} else {
						MLog.e("MessageReceiver processing exception", e);
					}
				}
			}
		}
	}

	/**
	 * Holds one queued packet together with the sender's address. ipAddr starts as an empty
	 * string.
	 */
	private class MessageRecvInfo {
		public byte[] data = null;
		public String ipAddr = "";
	}

	private String mNodeName = null;

	/**
	 * Routes interaction builder events to the state field, the receive queue and the listeners.
	 * start registers it and stop detaches it.
	 */
	private IInteractionCallback mIInteractionCallback = new IInteractionCallback() {

		@Override
		public void onServiceStarted() {
			// Sets STARTED on its own, separately from the READY that start sets after a
			// successful start call.
			mNetState = ImsNetUDM.STATE.STARTED;
			mImsNetworkCallbackAdapter.onServiceStarted();
		}

		@Override
		public void onServiceStartError() {
			MLog.e("IMS network(INDI) onServiceStartError");
			// Returns to STOPPED, which also makes the MinaNetMgr callback drop data. Listeners
			// receive code 500.
			mNetState = ImsNetUDM.STATE.STOPPED;
			mImsNetworkCallbackAdapter
			.onServiceStartError(500);
		}

		@Override
		public void onReceiveData(byte[] buf, String ipAddr, String appName,
				boolean isLocalDevice) {
			// Packets the builder marks as coming from this device are dropped. Unlike the
			// MinaNetMgr path, there is no state check here.
			if (isLocalDevice) {
				return;
			}
			MessageRecvInfo messageRecvInfo = new MessageRecvInfo();
			messageRecvInfo.data = buf;
			messageRecvInfo.ipAddr = ipAddr;
			mMessageRecvQ.offer(messageRecvInfo);
		}

		@Override
		public void onAppStatusChangeAdd(String ipAddr, String appName,
				boolean isLocalDevice) {
			// This and the status callbacks below log the event and pass it to the adapter
			// unchanged.
			MLog.i("onAppStatusChangeAdd, IP:" + ipAddr + ", appName:" + appName
					+ ", isLocalDeivce:" + Boolean.toString(isLocalDevice));
			mImsNetworkCallbackAdapter.onAppStatusChangeAdd(ipAddr, appName,
					isLocalDevice);
		}

		@Override
		public void onAppStatusChangeRemove(String ipAddr, String appName,
				boolean isLocalDevice) {
			MLog.i("onAppStatusChangeRemove, IP:" + ipAddr + ", appName:"
					+ appName + ", isLocalDeivce:"
					+ Boolean.toString(isLocalDevice));
			mImsNetworkCallbackAdapter.onAppStatusChangeRemove(ipAddr, appName,
					isLocalDevice);
		}

		@Override
		public void onAppStatusChangeDisconnected(String ipAddr,
				String appName, boolean isLocalDevice) {
			MLog.i("onAppStatusChangeDisconnected, IP:" + ipAddr + ", appName:"
					+ appName + ", isLocalDeivce:"
					+ Boolean.toString(isLocalDevice));
			mImsNetworkCallbackAdapter.onAppStatusChangeDisconnected(ipAddr,
					appName, isLocalDevice);
		}

		@Override
		public void onAppStatusChangeReconnected(String ipAddr, String appName,
				boolean isLocalDevice) {
			MLog.i("onAppStatusChangeReconnected, IP:" + ipAddr + ", appName:"
					+ appName + ", isLocalDeivce:"
					+ Boolean.toString(isLocalDevice));
			mImsNetworkCallbackAdapter.onAppStatusChangeReconnected(ipAddr,
					appName, isLocalDevice);
		}

		@Override
		public void onAppStatusChangeReconfigured(String ipAddr,
				String appName, int portnum) {
			MLog.i("onAppStatusChangeReconfigured, IP:" + ipAddr + ", appName:"
					+ appName + ", port: " + portnum);
			mImsNetworkCallbackAdapter.onAppStatusChangeReconfigured(ipAddr,
					appName, portnum);
		}

		@Override
		public void onNetworkStatusChanged(boolean connected) {
			MLog.i("onNetworkStatusChanged, is connected ? :" + connected);
			mImsNetworkCallbackAdapter.onNetworkStatusChanged(connected);
		}
	};
}
