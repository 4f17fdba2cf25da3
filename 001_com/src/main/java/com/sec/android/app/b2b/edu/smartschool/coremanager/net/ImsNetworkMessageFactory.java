package com.sec.android.app.b2b.edu.smartschool.coremanager.net;

import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 메세지를 만들어주는 유틸리티 클래스
 */
public class ImsNetworkMessageFactory {
	/**
	 * Private constructor: the class is only used through its static builders.
	 */
	private ImsNetworkMessageFactory() {
	}

	/**
	 * @brief TCP/Unicast Message 객체를 만들어 준다
	 * @param cmd
	 * @param data
	 * @param ipAddrList
	 * @return
	 */
	public static ImsSendingNetworkMessage getSendingNetworkMessageTCPUnicast(int cmd, byte[] data, List<String> ipAddrList) {
		// data and the address list are stored by reference, not copied, so later changes by the
		// caller show up in the message.
		ImsSendingNetworkMessage msgInfo = new ImsSendingNetworkMessage();
		msgInfo.type = ImsNetUDM.Config.UNICAST;
		msgInfo.protocol = ImsNetUDM.Config.PROTOCOL_TCP;
		msgInfo.cmd = cmd;
		msgInfo.data = data;
		msgInfo.ipAddrs = ipAddrList;
		return msgInfo;
	}

	/**
	 * @brief TCP/Unicast Message 객체를 만들어 준다
	 * @param cmd
	 * @param data
	 * @param ipAddr
	 * @return
	 */
	public static ImsSendingNetworkMessage getSendingNetworkMessageTCPUnicast(int cmd, byte[] data, String ipAddr) {
		// When StringUtil.isNull(ipAddr) is true, the message gets a null ipAddrs, not an empty
		// list.
		List<String> ipAddrList = null;

		if (!StringUtil.isNull(ipAddr)) {
			ipAddrList = new ArrayList<String>();
			ipAddrList.add(ipAddr);
		}

		return ImsNetworkMessageFactory.getSendingNetworkMessageTCPUnicast(cmd, data, ipAddrList);
	}

	/**
	 * @brief TCP/Unicast Message 객체를 만들어 준다
	 * @param cmd
	 * @param ipAddrList
	 * @return
	 */
	public static ImsSendingNetworkMessage getSendingNetworkMessageTCPUnicast(int cmd, List<String> ipAddrList) {
		ImsSendingNetworkMessage msgInfo = new ImsSendingNetworkMessage();
		msgInfo.type = ImsNetUDM.Config.UNICAST;
		msgInfo.protocol = ImsNetUDM.Config.PROTOCOL_TCP;
		msgInfo.cmd = cmd;
		msgInfo.ipAddrs = ipAddrList;
		// The no-data builders set hasData to false and leave data null. The data builders keep
		// the default true even when data is null.
		msgInfo.hasData = false;
		return msgInfo;
	}

	/**
	 * @brief TCP/Unicast Message 객체를 만들어 준다
	 * @param cmd
	 * @param ipAddr
	 * @return
	 */
	public static ImsSendingNetworkMessage getSendingNetworkMessageTCPUnicast(int cmd, String ipAddr) {
		List<String> ipAddrList = null;

		// Same rule as above: a null-judged ipAddr yields a null address list.
		if (!StringUtil.isNull(ipAddr)) {
			ipAddrList = new ArrayList<String>();
			ipAddrList.add(ipAddr);
		}

		return ImsNetworkMessageFactory.getSendingNetworkMessageTCPUnicast(cmd, ipAddrList);
	}

	/**
	 * @brief TCP/Broadcast Message 객체를 만들어 준다
	 * @param cmd
	 * @param data
	 * @return
	 */
	public static ImsSendingNetworkMessage getSendingNetworkMessageTCPBroadcast(int cmd, byte[] data) {
		ImsSendingNetworkMessage msgInfo = new ImsSendingNetworkMessage();
		// Broadcast builders never set ipAddrs, so it stays null.
		msgInfo.type = ImsNetUDM.Config.BROADCAST;
		msgInfo.protocol = ImsNetUDM.Config.PROTOCOL_TCP;
		msgInfo.cmd = cmd;
		msgInfo.data = data;
		return msgInfo;
	}

	/**
	 * @brief TCP/Broadcast Message 객체를 만들어 준다
	 * @param cmd
	 * @return
	 */
	public static ImsSendingNetworkMessage getSendingNetworkMessageTCPBroadcast(int cmd) {
		ImsSendingNetworkMessage msgInfo = new ImsSendingNetworkMessage();
		msgInfo.type = ImsNetUDM.Config.BROADCAST;
		msgInfo.protocol = ImsNetUDM.Config.PROTOCOL_TCP;
		msgInfo.cmd = cmd;
		msgInfo.hasData = false;
		return msgInfo;
	}

	/**
	 * @brief UDP/Unicast Message 객체를 만들어 준다
	 * @param cmd
	 * @param data
	 * @param ipAddrList
	 * @return
	 */
	public static ImsSendingNetworkMessage getSendingNetworkMessageUDPUnicast(int cmd, byte[] data, List<String> ipAddrList) {
		// Same as the TCP unicast builder except for the protocol; data and the list are stored by
		// reference.
		ImsSendingNetworkMessage msgInfo = new ImsSendingNetworkMessage();
		msgInfo.type = ImsNetUDM.Config.UNICAST;
		msgInfo.protocol = ImsNetUDM.Config.PROTOCOL_UDP;
		msgInfo.cmd = cmd;
		msgInfo.data = data;
		msgInfo.ipAddrs = ipAddrList;
		return msgInfo;
	}

	/**
	 * @brief UDP/Unicast Message 객체를 만들어 준다
	 * @param cmd
	 * @param ipAddr
	 * @return
	 */
	public static ImsSendingNetworkMessage getSendingNetworkMessageUDPUnicast(int cmd, String ipAddr) {
		List<String> ipAddrList = null;

		// A null-judged ipAddr passes a null list on to the list-taking overload.
		if (!StringUtil.isNull(ipAddr)) {
			ipAddrList = new ArrayList<String>();
			ipAddrList.add(ipAddr);
		}

		return ImsNetworkMessageFactory.getSendingNetworkMessageUDPUnicast(cmd, ipAddrList);
	}

	/**
	 * @brief UDP/Unicast Message 객체를 만들어 준다
	 * @param cmd
	 * @param ipAddrList
	 * @return
	 */
	public static ImsSendingNetworkMessage getSendingNetworkMessageUDPUnicast(int cmd, List<String> ipAddrList) {
		ImsSendingNetworkMessage msgInfo = new ImsSendingNetworkMessage();
		msgInfo.type = ImsNetUDM.Config.UNICAST;
		msgInfo.protocol = ImsNetUDM.Config.PROTOCOL_UDP;
		msgInfo.cmd = cmd;
		msgInfo.ipAddrs = ipAddrList;
		msgInfo.hasData = false;
		return msgInfo;
	}

	/**
	 * @brief UDP/Unicast Message 객체를 만들어 준다
	 * @param cmd
	 * @param data
	 * @param ipAddr
	 * @return
	 */
	public static ImsSendingNetworkMessage getSendingNetworkMessageUDPUnicast(int cmd, byte[] data, String ipAddr) {
		List<String> ipAddrList = null;

		if (!StringUtil.isNull(ipAddr)) {
			ipAddrList = new ArrayList<String>();
			ipAddrList.add(ipAddr);
		}

		return ImsNetworkMessageFactory.getSendingNetworkMessageUDPUnicast(cmd, data, ipAddrList);
	}

	/**
	 * @brief UDP/Broadcast Message 객체를 만들어 준다
	 * @param cmd
	 * @param data
	 * @return
	 */
	public static ImsSendingNetworkMessage getSendingNetworkMessageUDPBroadcast(int cmd, byte[] data) {
		ImsSendingNetworkMessage msgInfo = new ImsSendingNetworkMessage();
		msgInfo.type = ImsNetUDM.Config.BROADCAST;
		msgInfo.protocol = ImsNetUDM.Config.PROTOCOL_UDP;
		msgInfo.cmd = cmd;
		msgInfo.data = data;
		return msgInfo;
	}

	/**
	 * @brief UDP/Broadcast Message 객체를 만들어 준다
	 * @param cmd
	 * @return
	 */
	public static ImsSendingNetworkMessage getSendingNetworkMessageUDPBroadcast(int cmd) {
		ImsSendingNetworkMessage msgInfo = new ImsSendingNetworkMessage();
		msgInfo.type = ImsNetUDM.Config.BROADCAST;
		msgInfo.protocol = ImsNetUDM.Config.PROTOCOL_UDP;
		msgInfo.cmd = cmd;
		// hasData is false and data stays null, with no addresses: only cmd is carried.
		msgInfo.hasData = false;
		return msgInfo;
	}
}
