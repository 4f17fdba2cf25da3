package com.sec.android.app.b2b.edu.smartschool.coremanager.net;

/**
 * @brief 스마트스쿨 네트워크 콜백 인터페이스
 */
public interface IImsNetCallback {
	/**
	 * @brief 데이터를 전송한 결과를 callback함수를 통해 전송한다.
	 * @param nRealSend
	 * @param bResult 전송 성공,실패 여부
	 * @param cmd 명령어
	 * @param data 전송된 데이터
	 */
	void onSendDataResult(int nRealSend, boolean bResult, int cmd, byte data[]);
	
	/**
	 * @brief 응용프레임워크에서 넷 서비스 서버가 시작되었을때를 알린다.
	 */
	void onServiceStarted();
	
	/**
	 * @brief 응용프레임워크에서 넷 서비스 서버가 시작되지 못했음을 알린다.
	 */
	void onServiceStartError( int errCode);
	
	/**
	 * @brief 데이터가 도착하였음을 알린다.
	 * @param cmd 명령어
	 * @param data 도착한 데이터
	 * @param ipAddr ip address 
	 */
	void onReceiveData(int cmd, byte data[], String ipAddr);
	
	/**
	 * @brief 데이터가 도착하였음을 알린다.
	 * @param cmd 명령어
	 * @param ipAddr ip address 
	 */
	void onReceiveData(int cmd, String ipAddr);
	
	/**
	 * @brief 클라이언트에서 연결/해제를 알림.
	 * @param ipaddr ip address 
	 * @param appName app name
	 * @param islocal 로컬 단말 여부
	 */
	void onAppStatusChangeAdd(String ipaddr, String appName, boolean islocal);
	
	/**
	 * Takes the same arguments as onAppStatusChangeAdd: IP address, app name and the local-device
	 * flag.
	 */
	void onAppStatusChangeRemove(String ipaddr, String appName, boolean islocal);
	
	/**
	 * Unlike the other status changes, the third argument is an int; the adapter passes it along
	 * as a port number.
	 */
	void onAppStatusChangeReconfigured(String ipaddr, String appName, int port);
	
	void onAppStatusChangeReconnected(String ipaddr, String appName, boolean islocal);
	
	void onAppStatusChangeDisconnected(String ipaddr, String appName, boolean islocal);
	
	/**
	 * @brief Wifi 정보 변 변경체크
	 * @param  state  wifi 상태 정보
	 */
	public void onWifiChanged(int state);
	
	/**
	 * @brief network ready/ready status chaging
	 * @param networkReady  network status
	 */
	public void onNetworkStatusChanged(boolean networkReady);
}
