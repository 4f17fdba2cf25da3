package com.samsung.multiunicast;

import android.os.Build;
import android.util.Log;
import android.view.Surface;

/**
 * Thin Java front for the native transport library. Apart from the static loader every method is
 * native, so none of them can run until the libraries below have loaded.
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
    public native boolean Init (TRANSPORT_MODE tMode, TRANSPORT_WHERE tWhere,
								int iPlayerCount, int synciID, int MediaType);

/*****************************************************************************************************************
* Terminate
* Description 		: 	API to Terminate the MultiUnicast Playback Transport Library
* Parameters in
			- none
* Parameters out
			- none
* Returns	:	boolean	- 	True on Success and False on error
*****************************************************************************************************************/
    public native boolean Terminate();

/*****************************************************************************************************************
* Start
* Description 		: 	API to start the transport library
* Parameters in
			- none
* Parameters out
			- none
* Returns	:	boolean	- 	True on Success and False on error
*****************************************************************************************************************/
    public native boolean Start();

/*****************************************************************************************************************
* Stop
* Description 		: 	API to stop the transport library
* Parameters in
			- none
* Parameters out
			- none
* Returns	:	boolean	- 	True on Success and False on error
*****************************************************************************************************************/
    public native boolean Stop();

/*****************************************************************************************************************
* SetServerIP
* Description 		: 	API to set the Server IP address
* Parameters in
		localAddress		:	Address of Server
* Parameters out
			- none
* Returns	:	boolean	- 	True on Success and False on error
*****************************************************************************************************************/
    public native boolean SetServerIP(String localAddress);

/*****************************************************************************************************************
* SetNetworkPort
* Description 		: 	API to set the Network Ports to be used for different streams
* Parameters
		RTPport		:	RTP Port
		RTCPport	:	RTCP Port
		SystemPort	:	PSI stream Port
* Returns	:	boolean	- 	True on Success and False on error
*****************************************************************************************************************/
public native boolean SetNetworkPort(int RTPport, int RTCPport, int SystemPort, int PTCPport);

/**
 * Width and height go straight to the native side; nothing here checks them for zero or negative
 * values.
 */
public native boolean ModifyResolution(int iWidth, int iHeight);
/*****************************************************************************************************************
* AddDevice
* Description 		: 	API to Add the DeviceHost address to be used for Unicast
* Parameters
		deviceURL	:	Unique URL for this device
* Returns	:	DeviceID (int)
*****************************************************************************************************************/
    public native int AddDevice(String deviceURL);

/*****************************************************************************************************************
* DeleteDevice
* Description 		: 	API to Delete the DeviceHost address  used for Unicast
* Parameters
		DeviceID	:	DeviceID to be deleted
* Returns	:	boolean	- 	True on Success and False on error
*****************************************************************************************************************/
    public native boolean DeleteDevice(int DeviceID);

/*****************************************************************************************************************
* RotateClientDisplayOrient
 *
 * This function operates the media library that varies the display screen into the specific orientation.
 * @param uOrient      [IN] media orientation value to rotate
 * @return success/failure
 **/
    public native boolean RotateClientDisplayOrient(int uOrient);

/*****************************************************************************************************************
* SetClientDisplayHandle
*
 * This function provides the media library with surface handle of Renderer Activity, used to display video.
 *
 * @param surf 			[IN] Surface handle passed by UI application
 *
 * @return success/failure
 **/
    public native boolean SetClientDisplayHandle(Surface surf);

/*****************************************************************************************************************
* ResetClientDisplayHandle
* Resets the display surface handle given to the media library
*
 * @return success/failure
 **/
public native boolean ResetClientDisplayHandle();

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
    public native boolean SetClientDisplayPosition(int left, int top, int width, int height);
/*****************************************************************************************************************
* SetExtSendHandler
* This function provides the media library with callback to the Application to send the packet.
 * @param iCallBack          [IN] Callback registered by the application
 *
 * @return success/failure
 **/
    public native boolean SetExtSendHandler(PacketSendCB iCallBack);

	/*****************************************************************************************************************
 	* PutExtPacket
 	* This packet is used when the Application has to pass a packet to the media library.
 	 * @param packetType    [IN] RTP or RTCP packet
 	 * @param data          [IN] RTP payload Buffer
 	 * @param offset        [IN] Offset of the packet in data buffer
 	 * @param PacketSize    [IN] Packet size on data buffer
 	 **/
	public native void PutExtPacket(PACKET_TYPE packetType, byte[] data, int offset, int PacketSize);

	// Loads the native libraries built for the running API level
	static
	{
		// Read once, when the class is first initialised, and logged so the chosen library set can
		// be traced in logcat; the choice stays fixed for the life of the process.
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		Log.i(TAG,"*** Current API Version : "+ currentapiVersion);
		// The checks run from newest to oldest, so every level at or above KitKat takes the _KK
		// set, and only the three Jelly Bean levels get builds of their own.
		if (currentapiVersion >= android.os.Build.VERSION_CODES.KITKAT)
		{
			// If any library here is missing, loadLibrary throws UnsatisfiedLinkError. Class
			// initialisation then fails, and every later use of MultiUnicast in the process fails
			// too.
			System.loadLibrary("PSI_Uni_KK");
			System.loadLibrary("rtp_Uni_KK");
			System.loadLibrary("sisosrtp_Uni_KK");
			System.loadLibrary("rtppayload_Uni_KK");
			System.loadLibrary("ImgProcessing_Uni_KK");
			System.loadLibrary("samsung_videoengine_Uni_KK");
			System.loadLibrary("multiunicast_Uni_KK");
			// The JNI bridge is loaded last, after the seven libraries ahead of it; keep this
			// order in every branch when a library is added or renamed.
			System.loadLibrary("multiunicastJNI_Uni_KK");
		}
		else if ( currentapiVersion == android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			System.loadLibrary("PSI_Uni_JB43");
			System.loadLibrary("rtp_Uni_JB43");
			System.loadLibrary("sisosrtp_Uni_JB43");
			System.loadLibrary("rtppayload_Uni_JB43");
			System.loadLibrary("ImgProcessing_Uni_JB43");
			System.loadLibrary("samsung_videoengine_Uni_JB43");
			System.loadLibrary("multiunicast_Uni_JB43");
			System.loadLibrary("multiunicastJNI_Uni_JB43");
		}
		else if ( currentapiVersion == android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			System.loadLibrary("PSI_Uni_JBP");
			System.loadLibrary("rtp_Uni_JBP");
			System.loadLibrary("sisosrtp_Uni_JBP");
			System.loadLibrary("rtppayload_Uni_JBP");
			System.loadLibrary("ImgProcessing_Uni_JBP");
			System.loadLibrary("samsung_videoengine_Uni_JBP");
			System.loadLibrary("multiunicast_Uni_JBP");
			System.loadLibrary("multiunicastJNI_Uni_JBP");
		}
		else if ( currentapiVersion == android.os.Build.VERSION_CODES.JELLY_BEAN )
		{
			System.loadLibrary("PSI_Uni_JB");
			System.loadLibrary("rtp_Uni_JB");
			System.loadLibrary("sisosrtp_Uni_JB");
			System.loadLibrary("rtppayload_Uni_JB");
			System.loadLibrary("ImgProcessing_Uni_JB");
			System.loadLibrary("samsung_videoengine_Uni_JB");
			System.loadLibrary("multiunicast_Uni_JB");
			System.loadLibrary("multiunicastJNI_Uni_JB");
		}
		else
		{
			System.loadLibrary("PSI_Uni_JB");
			System.loadLibrary("rtp_Uni_JB");
			System.loadLibrary("sisosrtp_Uni_JB");
			System.loadLibrary("rtppayload_Uni_JB");
			System.loadLibrary("ImgProcessing_Uni_JB");
			System.loadLibrary("samsung_videoengine_Uni_JB");
			System.loadLibrary("multiunicast_Uni_JB");
			System.loadLibrary("multiunicastJNI_Uni_JB");
		}
	}
}
