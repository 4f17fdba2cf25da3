package com.sec.gsbn.lms.ag.sdk.activation.request;

import com.sec.gsbn.lms.ag.common.protocols.InvalidedRequestMessageException;
import com.sec.gsbn.lms.ag.common.protocols.RequestActivation;
import com.sec.gsbn.lms.ag.common.protocols.ResponseActivation;
import com.sec.gsbn.lms.ag.common.protocols.UnHandleCommandException;
import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;
import com.sec.gsbn.lms.ag.common.site.SiteInformation;
import com.sec.gsbn.lms.ag.key.verify.LicenseKeyVerifiedException;
import com.sec.gsbn.lms.ag.sdk.activation.ActivationKeyHandler;
import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyIOException;
import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyRequestException;
import com.sec.gsbn.lms.ag.sdk.activation.io.ActivationKeyIO;
import com.sec.gsbn.lms.ag.sdk.license.verify.LicenseKeyVerify;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Requests a new activation key, checks its format, signature and license key, and then either
 * saves it to a file or keeps it for getActivationKey.
 */
public class NewActivationKeyRequest extends CommonRequestProcess {

	/** 액티베이션 키 요청 객체 */
	public RequestActivation request = null;

	/** 생성된 액티베이션 키 값 */
	private String returnActivationKeyString = null;

	/** ConnectionDomain 값 */
	private String connectionDomain = null;

	/** URI 값 */
	private String uri = null;
	
	private Exception communicationException = null;

	/**
	 * URI 가 없는 생성자.
	 * 
	 */
	public NewActivationKeyRequest(String connectionDomain) {
		this.connectionDomain = connectionDomain;
		request = new RequestActivation(this.connectionDomain);
	}
	
	public NewActivationKeyRequest(String connectionDomain, String uri) {
		this.connectionDomain = connectionDomain;
		this.uri = uri;
		request = new RequestActivation(this.connectionDomain);
	}	

	public String getActivationKey() {
		return returnActivationKeyString;
	}
	
	public Exception getCommunicationException() {
		return this.communicationException;
	}	

	/**
	 * Returns 0 only on success. With a non-null savePath the key is written to that file and
	 * getActivationKey stays null, otherwise the key is kept in memory.
	 */
	public int process(String licenseKey, String hwUniqueKey, String savePath, SiteInformation siteInfo) {
		// 파라미터 기본값 점검 및 라이센스 키 검증
		int rtn = beforeRequestProcess(licenseKey, hwUniqueKey, siteInfo);
		
		if ( rtn == 0 ) {
			// 요청전처리 작업 완료.
			ResponseActivation resp = null;
			// A LMSServerReceivedErrorException leaves rtn unchanged, so it returns 4316.
			rtn = 4316;
			try {
				if(this.SSL) {
					request.setisSSL(true);
				}
		    		
				if(this.timeout > 0) {
					if(this.proxy != null) {
						resp = request.requestProcess(this.timeout, this.proxy);
					} else {
						resp = request.requestProcess(this.timeout);
					}
				} else {
					if(this.proxy != null) {
						// With no timeout of its own but a proxy, the request's default timeout is
						// passed because the proxy overload needs one.
						resp = request.requestProcess(request.getTimeOut(), this.proxy);
					} else {
						resp = request.requestProcess();
					}		    			
				}
			} catch (MalformedURLException e) {
				// URL Connection 예외 처리
				rtn = 4315;
				// Only URL and IO failures keep the cause for getCommunicationException.
				this.communicationException = e;
				return rtn;
			} catch (IOException e) {
				// IOException
				rtn = 4315;
				this.communicationException = e;
				return rtn;
			} catch (LMSServerReceivedErrorException e) {
				return rtn;
			} catch (InvalidedRequestMessageException e) {
				return 4306;
			} catch (UnHandleCommandException e) {
				return 4305;
			} catch (Exception e) {
				return 4315;		    		
			}
			
			// 응답 결과 점검
			return afterRequestProcess(resp, licenseKey, savePath);		    
		}

		return rtn;
	}

	/**
	 * #### 응답 후 처리 ####
	 * 
	 * 1. 생성된 액티베이션 키 검증
	 * 
	 * 2. Parser 생성
	 * 
	 * 3. 액티베이션 키 형식 점검
	 * 
	 * 4. 라이센스 키 매칭 여부 확인
	 * 
	 * 5. 액티베이션 키 저장
	 * 
	 * @param resp
	 * @param licenseKey
	 * @param actSavePath
	 * @return
	 */
	private int afterRequestProcess(ResponseActivation resp, String licenseKey, String actSavePath) {
		// A null response returns this 4312 unchanged.
		int rtn = 4312;
		try {
			if ( resp != null ) {
				if ( resp.getStatus().equals("S") ) {
					// 신규 Activation key 생성.
					String activationKey = resp.getActivationKey();
					// ###################################################
					// ##### ActivationKey 검증 #####
					// ###################################################
					ActivationKeyHandler keyHandler = new ActivationKeyHandler(activationKey);
					rtn = keyHandler.verify();

					if ( rtn == 0 ) {
						// 액티베이션 키 형식 분석
						rtn = keyHandler.parserLoad();
						if ( rtn == 0 ) {
							// 액티베이션 키의 라이센스 키와 요청한 라이센스 키가 같은지 확인
							if ( keyHandler.getLicenseKey().equals(licenseKey) ) {
								// ###################################################
								// ##### ActivationKey 저장 #####
								// ###################################################		
								if ( actSavePath != null ) {
									// The bytes use the platform default charset.
									ActivationKeyIO.save(actSavePath, activationKey.getBytes());
								} else {
									this.returnActivationKeyString = activationKey;
								}		
								rtn = 0;
							} else {
								// 라이센스 키와 액티베이션 키의 라이센스 키가 매칭이 되지 않을 때
								rtn = 4304;
							}
						} else {
							// 액티베이션 키 형식 오류
							rtn = 4314;	
						}
					} else {
						//액티베이션 키 검증 오류
						rtn = 4313;
					}
				} else {
					// 응답 실패
					rtn = Integer.parseInt(resp.getErrorCode());
				}
			}
		} catch (ActivationKeyIOException e) {
			// A save failure replaces the success code with the IO error code.
			rtn = e.getErrorCode();
		}
		
		return rtn;
	}

	/**
	 * #### 요청 전 처리 ####
	 * 
	 * 1. connectionDomain 점검
	 * 
	 * 2. hwUniqueKey 점검
	 * 
	 * 3. 라이센스 키 점검
	 * 
	 * 4. 요청 객체에 필요한 값 전달
	 * 
	 * @param licenseKey
	 *            사용자의 라이센스 키 정보
	 * 
	 * @param hwUniqueKey
	 *            사용자의 hwUniqueKey 정보
	 *            
	 * @param siteInfo 
	 * 			  사용자의 Site 정보
	 * 
	 * @return 0인 경우에만 정상 처리
	 */
	private int beforeRequestProcess(String licenseKey, String hwUniqueKey, SiteInformation siteInfo) {
		int rtn = 0;

		// connectionDomain 점검
		try {
			// The checks run in order: connection domain, then hwUniqueKey, then license key. The
			// first failure's code is returned and no request is sent.
			validateConnectionDomain(connectionDomain);
		} catch (ActivationKeyRequestException e) {
			rtn = e.getErrorCode();
			return rtn;
		}

		// hwUniqueKey 점검
		try {
			validateHWUniqueKey(hwUniqueKey);
		} catch (ActivationKeyRequestException e) {
			rtn = e.getErrorCode();
			return rtn;
		}

		// licenseKey 점검 및 검증
		try {
			// The license key is verified locally before any network call. A false result returns
			// 4311.
			boolean verifingKey = LicenseKeyVerify.verifingKey(licenseKey);
			if ( verifingKey ) {
				// request 객체 구성
				try {

					// A null or empty uri keeps the request's default.
					if ( uri != null && !uri.equals("") ) {
						request.setUri(uri);
					}

					// 요청 객체 내 필요한 필드 추가 시작
					request.setLicenseKey(convertURLEncoding(licenseKey));
					request.setHwUniqueKey(convertURLEncoding(hwUniqueKey));

					// SiteInfo 관련 필드 추가
					if ( siteInfo != null ) {
						// Site information is optional and is sent only when given.
						request.setSiteInformation(siteInfo);
					}					

					rtn = 0;
				} catch ( ActivationKeyRequestException e ) {
					// 요청 실패
					rtn = e.getErrorCode();
				}
		    } else {
		    	rtn = 4311;
		    }
		} catch (LicenseKeyVerifiedException e) {
			rtn = e.getErrorCode();
		}
		return rtn;
	}

}
