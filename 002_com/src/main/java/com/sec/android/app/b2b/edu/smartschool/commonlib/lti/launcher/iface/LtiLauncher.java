package com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.iface;

/**
 * [LTI 런처 클래스]<br>
 * LMS 서버에 “HTTP Post Data” 요청을 해서 Launch 데이터를 전송 받아서 파싱하고, “Contents
 * URL”를 구해서 LTI contents link를 처리한다. <br>
 * <br>
 * <h3>- LTI Contents Launching Flow</h3>
 * <ol>
 * <li>1) build a REST API for requesting a Post Message</li>
 * <li>2) request the POST data to LMS Server</li>
 * <li>3) parsing the POST data</li>
 * <li>4) access to the Contents Server and get the contents URL address</li>
 * <li>5) checking the MIME Type of the contents</li>
 * <li>6) processing the result</li>
 * </ol>
 */
public abstract class LtiLauncher {
	/**
	 * [LMS 런처 이벤트를 받는 콜백 리스너 클래스]
	 */
	public interface OnLtiEventListener {
		/**
		 * [LTI 콘텐츠 링크 처리가 실패했을 경우 호출된다.]
		 * 
		 * @param errorType 실패 시의 단계별 에러 타입
		 * @see ENUM_LTI_ERROR_TYPE
		 */
		public void onFailed(ENUM_LTI_ERROR_TYPE errorType);

		/**
		 * [URL 주소의 콘텐츠 파일을 찾았을 경우 호출된다.] LTI contents link가
		 * <“text/html”>이 아니어서 콘텐츠 앱으로 오픈 할 수 있도록 콘텐츠 파일의 URL을 전달할 때
		 * 콜백 된다.
		 * 
		 * @param url 콘텐츠 파일의 URL
		 */
		public void onFileContentsFound(String url);

		/**
		 * [URL 주소의 콘텐츠 앱이 오픈되었을 경우 호출된다.] LTI contents link가
		 * <“text/html”>이어서 웹 브라우저가 오픈되었을 경우 콜백 된다.
		 */
		public void onWebContentsOpened();
	}

	/**
	 * [LTI 링크 처리 시 에러 타입]
	 */
	public enum ENUM_LTI_ERROR_TYPE {
		/** 1) Post 메시지를 받는데 실패했다면 오류 발생 (LTI 런처 처리를 종료한다) */
		FAILED_TO_RECEIVE_POST_MESSAGE_FROM_LMS,

		/**
		 * 4) 최종 Redirection URL을 받는데 실패했다면 오류 발생 (LTI 런처 처리를 종료한다.)<br>
		 * 원인) LMS 서버와의 네트워크 접속 오류, 또는 LMS 서버의 내부 오류로 Post 메시지의 Action 속성의
		 * href URL이 없거나 잘못된 URL 주소가 설정되어 있을 수도 있다.
		 */
		FAILED_TO_RECEIVE_THE_FINAL_REDIRECTED_URL_TO_CONTENTS_SERVER,

		/** 5) Mimetype 체크시 실패했다면 예외 처리 (LTI 런처 처리를 종료한다.) */
		FAILED_TO_CHECK_MIME_TYPE_OF_CONTENTS,

		/** 기타 예외의 경우 */
		UNKNOWN_ERROR,
	}

	public abstract void setOnLtiEventListener(OnLtiEventListener callback);

	/**
	 * [LMS 서버 IP와 포트번호를 설정한다.]
	 * 
	 * <b>주의: 자동으로 LMS 서버의 IP 주소를 받아오려면 setServerAddress()를 호출하지 않는다!!!</b><br>
	 * 
	 * @param serverIP LMS 서버의 IP 주소<br />
	 *            “http://”는 자동으로 앞에 붙으므로 포함하지 않는다.<br />
	 *            (예: 203.0.113.10) <br>
	 *            호출 시, 이전에 입력된 값이 있다면 그 값은 이 값으로 대체되어 업데이트된다.
	 * @param serverPort LMS 서버의 port번호<br>
	 *            호출 시, 이전에 입력된 값이 있다면 그 값은 이 값으로 대체되어 업데이트된다.
	 */
	public abstract void setServerAddress(String serverIP, int serverPort);

	
	/**
	 * [LMS 서버에 LTI Contents Launching 처리를 요청한다.]
	 * @param ltiLinkId LMS 서버에 등록된 각 LTI contents link의 ID 값 (String type)
	 */
	public abstract void requestToLaunchLtiLink(String ltiLinkId);
	
	/**
	 * [LMS 런처를 중단한다.]
	 */
	public abstract void cancel();
}
