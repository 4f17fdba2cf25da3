package com.sec.gsbn.lms.ag.sdk.protocols;

import com.sec.gsbn.lms.ag.common.protocols.InvalidedRequestMessageException;
import com.sec.gsbn.lms.ag.common.protocols.RequestUploadError;
import com.sec.gsbn.lms.ag.common.protocols.ResponseUploadError;
import com.sec.gsbn.lms.ag.common.protocols.UnHandleCommandException;
import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URLEncoder;

/**
 * SLM 적용 어플리케이션에서 발생하는 각종 에러를 LMS Server에 보고할 수 있는 Class
 */
public class ReportErrorRequestManager {
	
	private String connectionDomain;
	private String uri;
	private boolean ssl = true;
	private int timeout = 0;
	private Proxy proxy = null;
	
	/**
	 * 생성자
	 * @param connectionDomain (*필수) LMS Server Main 접속 URL
	 */
	public ReportErrorRequestManager(String connectionDomain) {
		this.connectionDomain = connectionDomain;
	}
	
	/**
	 * 생성자
	 * @param connectionDomain (*필수) LMS Server Main 접속 URL
	 * @param uri 요청 URI
	 */
	public ReportErrorRequestManager(String connectionDomain, String uri) {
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
	 * 에러를 보고하는 메소드
	 * @param productId 제품아이디 (Product ID)
	 * @param version 버전 정보
	 * @param errorEmg 에러 내용
	 * @return
	 * @throws ReportErrorException
	 * @throws ProductIdCheckException
	 */
	public boolean reportError(String productId, String version, String errorEmg) throws ReportErrorException, ProductIdCheckException {
		boolean rtn = false;
		if(this.timeout > 0) {
			if(this.proxy != null) {
				rtn = this.uploadReportError(productId, version, errorEmg, this.timeout, this.proxy);
			} else {
				rtn = this.uploadReportError(productId, version, errorEmg, this.timeout, null);
			}
		} else {
			if(this.proxy != null) {
				rtn = this.uploadReportError(productId, version, errorEmg, -1, this.proxy);
			} else {
				rtn = this.uploadReportError(productId, version, errorEmg, -1, null);
			}
		}
		
		return rtn;
	}

	/**
	 * 에러를 보고하는 메소드
	 * @param productId 제품아이디 (Product ID)
	 * @param version 버전 정보
	 * @param errorEmg 에러 내용
	 * @param timeOut 라이선스 서버에 접속하기 위한 타임아웃 시간 (단위: 초)
	 * @return
	 * @throws ReportErrorException
	 * @throws ProductIdCheckException
	 */
	public boolean reportError(String productId, String version, String errorEmg, int timeOut) throws ReportErrorException, ProductIdCheckException {
		return this.uploadReportError(productId, version, errorEmg, timeOut, null);
	}
	
	/**
	 * 에러를 보고하는 메소드
	 * @param productId 제품아이디 (Product ID)
	 * @param version 버전 정보
	 * @param errorEmg 에러 내용
	 * @param timeOut 라이선스 서버에 접속하기 위한 타임아웃 시간 (단위: 초)
	 * @param proxy Proxy 정보를 설정할 수 있다.<br>
	 * @return
	 * @throws ReportErrorException
	 * @throws ProductIdCheckException
	 */
	public boolean reportError(String productId, String version, String errorEmg, int timeOut, Proxy proxy) throws ReportErrorException, ProductIdCheckException {
		return this.uploadReportError(productId, version, errorEmg, timeOut, proxy);
	}
	
	private boolean uploadReportError(String productId, String version, String errorEmg, int timeOut, Proxy proxy) throws ProductIdCheckException, ReportErrorException {
		
		RequestUploadError uploadRequest = new RequestUploadError(this.connectionDomain);
		boolean rtn = false;
		ResponseUploadError uploadResponse = null;
		
		ProductIdCheck.validLength(productId, 6, "productId");
		ProductIdCheck.specialLetterCheck(productId, "productId");
		
		if(this.uri != null && !this.uri.equals("")) {
			uploadRequest.setUri(this.uri);
		}
		
		uploadRequest.setErrorMessage(this.convertURLEncoding(errorEmg));
		uploadRequest.setProductId(this.convertURLEncoding(productId));
		uploadRequest.setProductVersion(this.convertURLEncoding(version));
		
		try {
			if(this.ssl) uploadRequest.setisSSL(this.ssl);

			if(timeOut > 0) {
				if(proxy != null) {
					uploadResponse = uploadRequest.requestProcess(timeOut, proxy);
				} else {
					uploadResponse = uploadRequest.requestProcess(timeOut);
				}
			} else {
				if(proxy != null) {
					uploadResponse = uploadRequest.requestProcess(uploadRequest.getTimeOut(), proxy);
				} else {
					uploadResponse = uploadRequest.requestProcess();
				}
			}
		} catch(MalformedURLException e) {
			throw new ReportErrorException(4075, e.getMessage(), e);
		} catch(LMSServerReceivedErrorException e) {
			throw new ReportErrorException(4076, e.getMessage(), e);
		} catch(InvalidedRequestMessageException e) {
			throw new ReportErrorException(4306, e.getMessage(), e);
		} catch(UnHandleCommandException e) {
			throw new ReportErrorException(4305, e.getMessage(), e);
		} catch(IOException e) {
			throw new ReportErrorException(4075, e.getMessage(), e);
		} catch(Exception e) {
			throw new ReportErrorException(4075, e.getMessage(), e);
		}
		
		if(uploadResponse == null) {
			throw new ReportErrorException(4080, "Does not receive a response to a Report Error Request", null);
		} else {
			if(uploadResponse.getStatus().equals("S")) {
				rtn = true;
			} else {
				throw new ReportErrorException(Integer.parseInt(uploadResponse.getErrorCode()), uploadResponse.getErrorMessage(), null);
			}
		}
		
		return rtn;
	}

	/**
	 * URL 인코딩
	 * @param value
	 * @return
	 * @throws ReportErrorException
	 */
	private String convertURLEncoding(String value) throws ReportErrorException {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new ReportErrorException(4303, e.getMessage(), e);
		}
	}
}
