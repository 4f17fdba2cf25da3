package com.samsung.multiunicast;

import android.util.Log;
import android.view.Surface;

/**
 * Thin Java front for the native transport library.
 */
public class MultiUnicast
{
	private static final String TAG = "MultiUnicast";

	private int     mIndex   = -1;

	public enum TRANSPORT_MODE {
		SERVER_MODE,
		CLIENT_MODE
		};
	public enum TRANSPORT_WHERE {
		INTERNAL_MODE,
		EXTERNAL_MODE
		};
	/**
	 * Tags packets in both directions, in SendPacket and in PutExtPacket, so RTP and RTCP can
	 * share one path.
	 */
	public enum PACKET_TYPE {
		RTP_PACKET,
		RTCP_PACKET
	};

	/**
	 * Implemented by the application and registered through SetExtSendHandler; the library calls
	 * SendPacket to hand over each packet the application is to send.
	 */
	public interface PacketSendCB {
		/**
		 * The packet is the first length bytes of data, so data.length is not the packet size.
		 */
		public void SendPacket ( int[] DestIp, int DestpNum, PACKET_TYPE packet_type,
								 byte[] data, int length);
	} ;

/****************************************************************************************************************
 * 	Name:	Public native interface
	Description	:	public native interfaces for MultiUnicast Transport Library
 ****************************************************************************************************************/
/*****************************************************************************************************************
* Init
* Description		: API to Initialize the MultiUnicast Playback Transport Library
* Parameters in
			tMode		:	Transport Mode
			tWhere	:	Transport Where
			iPlayerCount	: 	Maximum player count
			synciID		:	 sync ID
			MediaType	: 	Media Type
* Parameters out
		- none

* Returns	:	boolean	- 	True on Success and False on error
*****************************************************************************************************************/
    public boolean Init(TRANSPORT_MODE tMode, TRANSPORT_WHERE tWhere,
								int iPlayerCount, int synciID, int MediaType) { return lib.Init(tMode.ordinal(), tWhere.ordinal(), iPlayerCount, synciID, MediaType); }

/*****************************************************************************************************************
* Terminate
* Description 		: 	API to Terminate the MultiUnicast Playback Transport Library
* Parameters in
			- none
* Parameters out
			- none
* Returns	:	boolean	- 	True on Success and False on error
*****************************************************************************************************************/
    public boolean Terminate() { return lib.Terminate(); }

/*****************************************************************************************************************
* Start
* Description 		: 	API to start the transport library
* Parameters in
			- none
* Parameters out
			- none
* Returns	:	boolean	- 	True on Success and False on error
*****************************************************************************************************************/
    public boolean Start() { return lib.Start(); }

/*****************************************************************************************************************
* Stop
* Description 		: 	API to stop the transport library
* Parameters in
			- none
* Parameters out
			- none
* Returns	:	boolean	- 	True on Success and False on error
*****************************************************************************************************************/
    public boolean Stop() { return lib.Stop(); }

/*****************************************************************************************************************
* SetServerIP
* Description 		: 	API to set the Server IP address
* Parameters in
		localAddress		:	Address of Server
* Parameters out
			- none
* Returns	:	boolean	- 	True on Success and False on error
*****************************************************************************************************************/
    public boolean SetServerIP(String localAddress) { return lib.SetServerIP(localAddress); }

/*****************************************************************************************************************
* SetNetworkPort
* Description 		: 	API to set the Network Ports to be used for different streams
* Parameters
		RTPport		:	RTP Port
		RTCPport	:	RTCP Port
		SystemPort	:	PSI stream Port
* Returns	:	boolean	- 	True on Success and False on error
*****************************************************************************************************************/
public boolean SetNetworkPort(int RTPport, int RTCPport, int SystemPort, int PTCPport) { return lib.SetNetworkPort(RTPport, RTCPport, SystemPort, PTCPport); }

/**
 * Width and height go straight to the native side; nothing here checks them for zero or negative
 * values.
 */
public boolean ModifyResolution(int iWidth, int iHeight) { return lib.ModifyResolution(iWidth, iHeight); }
/*****************************************************************************************************************
* AddDevice
* Description 		: 	API to Add the DeviceHost address to be used for Unicast
* Parameters
		deviceURL	:	Unique URL for this device
* Returns	:	DeviceID (int)
*****************************************************************************************************************/
    public int AddDevice(String deviceURL) { return lib.AddDevice(deviceURL); }

/*****************************************************************************************************************
* DeleteDevice
* Description 		: 	API to Delete the DeviceHost address  used for Unicast
* Parameters
		DeviceID	:	DeviceID to be deleted
* Returns	:	boolean	- 	True on Success and False on error
*****************************************************************************************************************/
    public boolean DeleteDevice(int DeviceID) { return lib.DeleteDevice(DeviceID); }

/*****************************************************************************************************************
* RotateClientDisplayOrient
 *
 * This function operates the media library that varies the display screen into the specific orientation.
 * @param uOrient      [IN] media orientation value to rotate
 * @return success/failure
 **/
    public boolean RotateClientDisplayOrient(int uOrient) { return lib.RotateClientDisplayOrient(uOrient); }

/*****************************************************************************************************************
* SetClientDisplayHandle
*
 * This function provides the media library with surface handle of Renderer Activity, used to display video.
 *
 * @param surf 			[IN] Surface handle passed by UI application
 *
 * @return success/failure
 **/
    public boolean SetClientDisplayHandle(Surface surf) { return lib.SetClientDisplayHandle(surf); }

/*****************************************************************************************************************
* ResetClientDisplayHandle
* Resets the display surface handle given to the media library
*
 * @return success/failure
 **/
public boolean ResetClientDisplayHandle() { return lib.ResetClientDisplayHandle(); }

/*****************************************************************************************************************
* SetClientDisplayPosition
* This function provides the media library with the area of rectangle, used to display video.

 * @param left          [IN] Left position( in pixels from the left of the surface)
 * @param top           [IN]  Top (in pixels down from the top of the surface)
 * @param width		[IN]  Right (in pixels from the left of the surface)
 * @param height		[IN]  Bottom (in pixels down from the top of the surface)
 *
 * @return success/failure
 **/
    public boolean SetClientDisplayPosition(int left, int top, int width, int height) { return lib.SetClientDisplayPosition(left, top, width, height); }
/*****************************************************************************************************************
* SetExtSendHandler
* This function provides the media library with callback to the Application to send the packet.
 * @param iCallBack          [IN] Callback registered by the application
 *
 * @return success/failure
 **/
    public boolean SetExtSendHandler(final PacketSendCB iCallBack) { return lib.SetExtSendHandler(iCallBack == null ? null : new LibMultiUnicast.PacketSink() {
		public void send(int[] destIp, int destPort, int packetType, byte[] data, int length) {
			iCallBack.SendPacket(destIp, destPort, PACKET_TYPE.values()[packetType], data, length);
		}
	}); }

	/*****************************************************************************************************************
 	* PutExtPacket
 	* This packet is used when the Application has to pass a packet to the media library.
 	 * @param packetType    [IN] RTP or RTCP packet
 	 * @param data          [IN] RTP payload Buffer
 	 * @param offset        [IN] Offset of the packet in data buffer
 	 * @param PacketSize    [IN] Packet size on data buffer
 	 **/
	public void PutExtPacket(PACKET_TYPE packetType, byte[] data, int offset, int PacketSize) { lib.PutExtPacket(packetType.ordinal(), data, offset, PacketSize); }

	// The native transport libraries (PSI, rtp, sisosrtp, rtppayload, ImgProcessing,
	// samsung_videoengine, multiunicast, multiunicastJNI) are not available here; LibMultiUnicast
	// stands in for them.
	private final LibMultiUnicast lib = new LibMultiUnicast();
}
