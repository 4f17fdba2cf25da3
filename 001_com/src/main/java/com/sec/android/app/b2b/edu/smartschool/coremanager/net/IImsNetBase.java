package com.sec.android.app.b2b.edu.smartschool.coremanager.net;

import java.util.List;

/**
 * @brief Smart School Network Base Interface 스마트스쿨 네트워크 공통 메소드 인터페이스
 */
public interface IImsNetBase {
	/**
	 * @brief Get Local Mac Address 자신의 Mac주소 가져오기
	 * @return 자신의 Mac주소
	 */
	String getLocalMacAddress();
	
	/**
	 * @brief Get Local IP Address 자신의 IP주소 가져오기
	 * @return 자신의 IP주소
	 */
	String getLocalIpAddress();
	
	/**
	 * @brief Get Local Port 자신의 IP주소의 Port 가져오기
	 * @return 자신의 IP 주소의 Port
	 */
	String getLocalPort();
	
	/**
	 * @brief Get Remote Mac Address 상대 단말의 Mac주소를 조회한다
	 * @param ipAddr IP주소
	 * @return  String : Mac주소
	 */
	String getRemoteMacAddress(String ipAddr);
	
	/**
	 * @brief 메세지를 전송한다.
	 * @param message 메세지 구조체
	 * @return
	 */
	int sendData(ImsSendingNetworkMessage message);

	/**
	 * @brief 맨 첨에 학생단이 시작할때. 디바이스 정보를 설정하는 것
	 * @param smartSchoolAppIpAddress
	 * @param appName
	 * @param sharedKey
	 * @return 연결됨
	 */
	boolean setDiscoverInfo(String smartSchoolAppIpAddress, String appName, String sharedKey);
	
	/**
	 * @brief 접속중인 Interaction Application의 정보를 가져옴
	 * @return List<String> 결과값
	 */
	List<String> getInteractionAppIpInfo();
	
	
	/**
	 * @brief Set Reboot Interaction Application = Reconnect
	 * @param ipAddr IP Address
	 * @param appName Application Name
	 * @param sharedKey
	 */
	void reconnect(String ipAddr, String appName, String sharedKey);
	
	/**
	 * @brief Set Reboot Interaction Application = Reconnect
	 * @param address List of addresses
	 */
	void reconnect(List<String> address);
	
	/**
	 * @brief 해당하는 NODE의 IP포트를 가져옴
	 * @param questNodeName
	 * @return int
	 */
	int getNodePort(String questNodeName);
	
	/**
	 * @brief 해당하는 NODE의 IP주소를 가져옴
	 * @param questNodeName
	 * @return string
	 */
	String getNodeIpAddress(String questNodeName);
	
	/**
	 * @brief 해당 NODE명이 사용하고 있는 패키지가 존재하는지 확인
	 * @param packgeNameFilter 패키지명 필터
	 * @return
	 */
	boolean isContainInteractionApp(String packgeNameFilter);
	
	/**
	 * @brief 네트워크 상태 확인 : Wifi에 접속되어 있는지를 리턴
	 * @return
	 */
	boolean isWifiAvailable();
	
	/**
	 * @brief 네트워크 콜백 등록
	 * @param observer 
	 */
	void registerCallback(IImsNetCallback observer);
	
	/**
	 * @brief 특정 네트워크 콜백 등록 해제 
	 * @param observer 
	 */
	void unregisterCallback(IImsNetCallback observer);
	
	/**
	 * @brief 등록된 네트워크 콜백 등록 해제
	 */
	void unregisterAllCallback();
	
	/**
	 * Local Device IP ? : Is my IP?
	 * 
	 * @param ipAddress
	 * 접속한 IP주소는 서버인가?
	 * @return boolean true : ip 주소가 선생님 핸드폰이다 (서버는 선생님 핸드폰)
	 */
	boolean isLocalService(String ipAddress);
	
	/**
	 * @brief 자신의 NODE명을 가져옴
	 * @return
	 */
	String getNodeName();
	
	/**
	 * @param cmd
	 * @param data
	 * @brief 멀티캐스트 형태로 데이터 전송
	 */
	int sendMcastData(int cmd, byte[] data);
	
	/**
	 * @brief 넷 서비스 시작
	 * @return boolean 성공, 실패
	 */
	boolean start();
	
	/**
	 * @brief 넷 서비스 종료
	 */
	void stop();
	
	/**
	 * @brief 학생/교사 모드를 결정한다
	 */
	public void setIsTeacher(boolean mode);
}
