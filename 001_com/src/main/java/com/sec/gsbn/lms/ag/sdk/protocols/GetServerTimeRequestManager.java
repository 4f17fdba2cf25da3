package com.sec.gsbn.lms.ag.sdk.protocols;

import com.sec.gsbn.lms.ag.common.protocols.InvalidedRequestMessageException;
import com.sec.gsbn.lms.ag.common.protocols.RequestGetServerTime;
import com.sec.gsbn.lms.ag.common.protocols.ResponseGetServerTime;
import com.sec.gsbn.lms.ag.common.protocols.UnHandleCommandException;
import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;

/**
 * 라이선스 서버 시간을 요청할 수 있는 클래스
 */
public class GetServerTimeRequestManager {
	
	private String connectionDomain = null;
	private String uri = null;
	private boolean ssl = true;
	private int timeout = 0;
	private Proxy proxy = null;
	
	/**
	 * 생성자
	 * @param connectionDomain (*필수) LMS Server Main 접속 URL
	 */
	public GetServerTimeRequestManager(String connectionDomain) {
		this.connectionDomain = connectionDomain;
	}
	
	/**
	 * 생성자
	 * @param connectionDomain (*필수) LMS Server Main 접속 URL
	 * @param uri 요청 URI
	 */
	public GetServerTimeRequestManager(String connectionDomain, String uri) {
		this.connectionDomain = connectionDomain;
		this.uri = uri;
	}
	
	
	/**
	 * connectionDomain을 암호화 통신할것인지 대한 여부 설정
	 * (default: true)
	 * @param ssl
	 */
	public void setIsSSL(boolean ssl) {
		this.ssl = ssl;
	}
	
	/**
	 * connectionDomain에 접속하기 위한 타임아웃 시간을 설정할 수 있다.<br>
	 * @param timeout 설정하고자 하는 Timeout 시간 (단위: 초)
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	/**
	 * Proxy 정보를 설정할 수 있다.<br>
	 * (default: null)<br>
	 * @param proxy 설정하고자 하는 Proxy 정보
	 */
	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}
	
	/**
	 * 라이선스 서버 시간을 요청 하는 메소드
	 * @return [0] - 결과코드<br>
	 * 				  0 : 정상 수신<br>
	 * 				  4305 : Undefined Command 예외 발생<br>
	 * 				  4306 : Invalided Message 예외 발생<br>
	 * 				  4500 : 미정의 오류<br>
	 * 				  4501 : 서버 오류 (오류 코드가 정의 되지 않음)<br>
	 * 				  4502 : 무엇인가 잘못됨 결과 수신 처리를 중단<br>
	 * 		[1] - 결과<br>
	 * 				  결과코드가 0의 값일때 => 라이선스 날짜 시간 값<br>
	 * 				  통신 오류(4500)일때 => Exception 객체
	 */
	public Object[] requestGetServerTime() {
		Object[] rtn = null;
		if(this.timeout > 0) {
			if(this.proxy != null) {
				rtn = this.request(this.timeout, this.proxy);
			} else {
				rtn = this.request(this.timeout, null);
			}
		} else {
			if(this.proxy != null) {
				rtn = this.request(-1, this.proxy);
			} else {
				rtn = this.request(-1, null);
			}
		}
		
		return rtn;
	}

	/**
	 * 라이선스 서버 시간을 요청 하는 메소드
	 * @param timeout 라이선스 서버에 접속하기 위한 타임아웃 시간 (단위: 초)
	 * @return [0] - 결과코드<br>
	 * 				  0 : 정상 수신<br>
	 * 				  4305 : Undefined Command 예외 발생<br>
	 * 				  4306 : Invalided Message 예외 발생<br>
	 * 				  4500 : 미정의 오류<br>
	 * 				  4501 : 서버 오류 (오류 코드가 정의 되지 않음)<br>
	 * 				  4502 : 무엇인가 잘못됨 결과 수신 처리를 중단<br>
	 * 		[1] - 결과<br>
	 * 				  결과코드가 0의 값일때 => 라이선스 날짜 시간 값<br>
	 * 				  통신 오류(4500)일때 => Exception 객체
	 */
	public Object[] requestGetServerTime(int timeout) { 		
		return this.request(timeout, null);
	}
	
	/**
	 * 라이선스 서버 시간을 요청 하는 메소드
	 * @param timeout 라이선스 서버에 접속하기 위한 타임아웃 시간 (단위: 초)
	 * @param proxy Proxy 정보를 설정할 수 있다.<br>
	 * @return [0] - 결과코드<br>
	 * 				  0 : 정상 수신<br>
	 * 				  4305 : Undefined Command 예외 발생<br>
	 * 				  4306 : Invalided Message 예외 발생<br>
	 * 				  4500 : 미정의 오류<br>
	 * 				  4501 : 서버 오류 (오류 코드가 정의 되지 않음)<br>
	 * 				  4502 : 무엇인가 잘못됨 결과 수신 처리를 중단<br>
	 * 		[1] - 결과<br>
	 * 				  결과코드가 0의 값일때 => 라이선스 날짜 시간 값<br>
	 * 				  통신 오류(4500)일때 => Exception 객체
	 */
	public Object[] requestGetServerTime(int timeout, Proxy proxy) { 		
		return this.request(timeout, proxy);
	}
	
	
	private Object[] request(int timeout, Proxy proxy) {
		Object[] rtnObj = new Object[2];
		RequestGetServerTime request = new RequestGetServerTime(this.connectionDomain);
		ResponseGetServerTime response = null;
		if(this.uri != null && !this.uri.equals("")) {
			request.setUri(this.uri);
		}
		
		try {
			if(this.ssl) request.setisSSL(this.ssl);
		    
		    if(timeout > 0) {
		    	if(proxy != null) {
		    		response = request.requestProcess(timeout, proxy);
		    	} else {
		    		response = request.requestProcess(timeout);
		    	}
		    } else {
		    	if(proxy != null) {
		    		response = request.requestProcess(request.getTimeOut(), proxy);
		    	} else {
		    		response = request.requestProcess();
		    	}
		    }
		} catch(MalformedURLException e) {
			rtnObj[0] = 4500;
			rtnObj[1] = e;
			return rtnObj;
		} catch(IOException e) {
			rtnObj[0] = 4500;
			rtnObj[1] = e;
			return rtnObj;
		} catch(LMSServerReceivedErrorException e) {
			rtnObj[0] = 4501;
			return rtnObj;
		} catch(InvalidedRequestMessageException e) {
			rtnObj[0] = 4306;
			return rtnObj;
		} catch(UnHandleCommandException e) {
			rtnObj[0] = 4305;
			return rtnObj;
		} catch(Exception e) {
			rtnObj[0] = 4500;
			return rtnObj;
		}
		
		
		if (response != null) {
			rtnObj[0] = 0;
			rtnObj[1] = response.getServerTime();
		} else {
			rtnObj[0] = 4502;
		}
			
		return rtnObj;
	}
}
