package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetClient;

import java.util.List;

import org.json.JSONObject;

/**
 * Transport for client managers; each family sends a command code alone, with raw bytes, or with a
 * JSONObject payload.
 */
public interface IClientNetworkInterface {
	public IImsNetClient getImsNetClient();
	public String getRemoteMacAddress(String ip);
	
	/**
	 * send unicast packet
	 */
	public int dataSendToNet(int cmd);
	/**
	 * Without an address the implementation picks the destination; dataSendToNetIP targets
	 * explicit IP addresses.
	 */
	public int dataSendToNet(int cmd, byte[] bytes);
	/**
	 * The payload here is a JSONObject, even though the parameter is named jsonArray.
	 */
	public int dataSendToNet(int cmd, JSONObject jsonArray);
	public int dataSendToNetIP(int cmd, String teacherIp);
	public int dataSendToNetIP(int cmd, byte[] bytes, String teacherIp);
	public int dataSendToNetIP(int cmd, JSONObject jsonArray, String teacherIp);
	/**
	 * List overloads take several destination addresses in one call.
	 */
	public int dataSendToNetIP(int cmd, List<String> teacherIp);
	public int dataSendToNetIP(int cmd, byte[] bytes, List<String> teacherIp);
	public int dataSendToNetIP(int cmd, JSONObject jsonArray, List<String> teacherIp);
	
	/**
	 * send broadcast packet
	 */
	public int dataSendAllToNet(int cmd);
	public int dataSendAllToNet(int cmd, byte[] bytes);
	public int dataSendAllToNet(int cmd, JSONObject jsonArray);
	
	/**
	 * send a packet that will be received by the some members of group
	 */
	public int dataSendGroupToNet(int cmd);
	public int dataSendGroupToNet(int cmd, byte[] bytes);
	public int dataSendGroupToNet(int cmd, JSONObject jsonArray);
	
	/**
	 * send a packet that will be received by the leaders of group
	 */
	public int dataSendGroupLeaderToNet(int cmd);
	public int dataSendGroupLeaderToNet(int cmd, byte[] bytes);
	public int dataSendGroupLeaderToNet(int cmd, JSONObject jsonArray);
	
	/**
	 * send unicast packet thru UDP
	 */
	public int dataUDPSendToNet(int cmd);
	/**
	 * The UDP families mirror the unicast, broadcast, group and group-leader families above, with
	 * the same payload overloads.
	 */
	public int dataUDPSendToNet(int cmd, byte[] bytes);
	public int dataUDPSendToNet(int cmd, JSONObject jsonArray);
	
	/**
	 * send broadcast packet thru UDP
	 */
	public int dataUDPSendAllToNet(int cmd);
	public int dataUDPSendAllToNet(int cmd, byte[] bytes);
	public int dataUDPSendAllToNet(int cmd, JSONObject jsonArray);
	
	/**
	 * send a packet that will be received by the some members of group thru UDP
	 */
	public int dataUDPSendGroupToNet(int cmd);
	public int dataUDPSendGroupToNet(int cmd, byte[] bytes);
	public int dataUDPSendGroupToNet(int cmd, JSONObject jsonArray);
	
	/**
	 * send a packet that will be received by the leaders of group thru UDP
	 */
	public int dataUDPSendGroupLeaderToNet(int cmd);
	public int dataUDPSendGroupLeaderToNet(int cmd, byte[] bytes);
	public int dataUDPSendGroupLeaderToNet(int cmd, JSONObject jsonArray);
	
	/**
	 * send multicast packet
	 */
	public int dataMcastSendToNet(int cmd, byte[] bytes);
	
	/**
	 * send a packet to a specific student
	 */
	public int dataSendStudentToNet(int cmd, String studentId);
	/**
	 * The destination is a student id, not an IP address.
	 */
	public int dataSendStudentToNet(int cmd, byte[] bytes, String studentId);
	public int dataSendStudentToNet(int cmd, JSONObject jsonArray, String studentId);	
}
