/*
 * Shared constants for the network layer, grouped in nested holders: buffer sizes and ports, FTP
 * settings, return codes, feature flags, a service state enum, interaction change types and
 * Wi-Fi/network state codes. ImsNetworkMessageFactory reads the UNICAST/BROADCAST and
 * PROTOCOL_TCP/PROTOCOL_UDP values from Config to tag each outgoing message.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net;

public class ImsNetUDM {

	/**
	 * @brief Config Constants
	 */
	public class Config{
		/**
		 * 1024*256 = 262144 bytes; the receive buffer below is a quarter of that, 1024*64 = 65536.
		 */
		public static final int MAX_SEND_BUFFER	= (1024*256);
		public static final int MAX_READ_BUFFER	= (1024*256);
		public static final int MAX_RECV_BUFFER = (1024*64);
		/**
		 * TCP, UDP and multicast use three consecutive ports, 63001 to 63003.
		 */
		public static final int MINA_TCP_SERVER_PORT = 63001;
		public static final int MINA_UDP_SERVER_PORT = 63002;
		public static final int MULTICAST_PORT = 63003;
		public static final String MULTICAST_ADDRESS = "224.0.0.239";

		/**
		 * Header size and payload offset are both 10, so the payload starts right after the
		 * header.
		 */
		public static final int HEADER_SIZE		= 10;
		public static final String MASK			= "AMFM";
		public static final int PAYLOAD_OFFSET	= 10;

		// 네트워크 타입 지정 Config 상수
		public static final int BROADCAST		= 0;
		/**
		 * ImsSendingNetworkMessage defaults type to UNICAST and protocol to PROTOCOL_UDP.
		 */
		public static final int UNICAST			= 1;
		
		// IDI Server Run 조건
		public static final String INDI_PKGNAME = "com.samsung.scrc.idi.server1";

		// 동작모드
		public static final int OP_TYPE_NONE   = 0;
		public static final int OP_TYPE_CLIENT  = 1;
		public static final int OP_TYPE_SERVER = 2;

		// 프로토콜 타입 지정 Config 상수
		public static final int PROTOCOL_TCP = 0;
		public static final int PROTOCOL_UDP = 1;
	}
	
	/**
	 * @brief FTP Config Constants
	 */
	public class FtpConfig{
		public static final String FTP_ID = "SmartSchool";
		public static final String FTP_PW = "FTP_PASSWORD_PLACEHOLDER";
		public static final int FTP_PORT = 15703;
		/**
		 * Both timeouts are 15*1000 = 15000; the I/O buffer is 1024*16 = 16384 bytes.
		 */
		public static final int FTP_CONN_TIMEOUT = 15*1000;
		public static final int FTP_DATA_TIMEOUT = 15*1000;
		public static final int FTP_IO_BUF_SIZE = (1024*16);				
	}
	
	
	/**
	 * @brief Return Code
	 */
	public static class Code {
		/**
		 * SUCCESS is 0 and FAIL 1; send errors use the 100s and start errors the 500s.
		 */
		public static final int SUCCESS = 0;
		public static final int FAIL = 1;
		
		public static final int ERR_SEND_INVALID_PARAM_IPADDR = 100;
		public static final int ERR_SEND_INVALID_PARAM_BUFFER = 101;
		public static final int ERR_SEND_DATA_BUFFER_OVERFLOW = 102;
		
		public static final int ERR_START_INDI_NOT_INSTALLED = 500;
		public static final int ERR_START_INDI_REGISTRYAPP = 501;

	}
	
	
	/**
	 * @brief Service Flag
	 */
	public static class NetService {
		public static final boolean MINA_USED_FLAG = true;
		public static final boolean INDI_USED_FLAG = false;
		public static final boolean MAGNET_USED_FLAG = true;
	}

	/**
	 * @brief Service State
	 */
	public enum STATE {
		/**
		 * Declared order STOPPED, READY, STARTED gives ordinal() values 0 to 2.
		 */
		STOPPED, READY, STARTED
	}
	
	/**
	 * @brief Interaction App' Status changed
	 */
	public static class InteractionType {
		public static final int ADD  					= 1;
		public static final int REMOVE 					= 2;
		public static final int DISCONNECT  			= 3;
		public static final int RECONNECT  				= 4;
	}
	
	// only for wifi status notify
	public class WifiState {
		/**
		 * Wi-Fi codes run 0 to 4 and network codes 5 to 10, so one int tells both the kind of
		 * state and the state itself.
		 */
		public static final int WIFI_STATE_DISABLED = 0;
		public static final int WIFI_STATE_DISABLING = 1;
		public static final int WIFI_STATE_ENABLED = 2;
		public static final int WIFI_STATE_ENABLING = 3;
		public static final int WIFI_STATE_UNKNOWN = 4;
		
		// network state
		public static final int NETWORK_STATE_CONNECTED = 5;
		public static final int NETWORK_STATE_CONNECTING = 6;
		public static final int NETWORK_STATE_DISCONNECTED = 7;
		public static final int NETWORK_STATE_DISCONNECTING = 8;		
		public static final int NETWORK_STATE_SUSPENDED = 9;		
		public static final int NETWORK_STATE_UNKNOWN = 10;		
	}
}
