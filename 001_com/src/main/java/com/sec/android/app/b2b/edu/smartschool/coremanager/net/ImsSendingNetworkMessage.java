package com.sec.android.app.b2b.edu.smartschool.coremanager.net;

import java.util.List;

/**
 * @brief Broadcast/Unicast 메세지 전송시 사용하는 멤버
 */
public class ImsSendingNetworkMessage {
	/**
	 * The defaults are UDP unicast with hasData true. Every factory builder overwrites type and
	 * protocol.
	 */
	public int		type = ImsNetUDM.Config.UNICAST;		// 브로드캐스트, 유니캐스트
	public int		protocol = ImsNetUDM.Config.PROTOCOL_UDP;     // TCP/UDP
	public int		cmd = 0;						// 명령어
	public byte[]	data = null;					// 전송할 데이터
	public List<String>	ipAddrs = null;				// 전송할 ip주소 List
	public boolean  hasData = true;					// Data를 가지고 있는지 상태변수
}
