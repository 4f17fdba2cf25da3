package com.sec.gsbn.lms.ag.common;

/**
 * errorCode 처리를 위한 예외 처리 클래스
 */

public class BaseException extends Exception {
	
	private int errorCode=-1;
	/**
	 * The same exception is also passed to super as the cause, so getCause and getextdException
	 * return the same object.
	 */
	private Exception exception=null;
	
	/**
	 * @param errorCode
	 * @param errorMessage
	 * @param exception (추가로 발생 될 수 있는 exception일 경우)
	 */
	public BaseException(int errorCode, String errorMessage, Exception exception) {
		super(errorMessage, exception);
		this.errorCode=errorCode;
		this.exception=exception;
	}
	public int getErrorCode() { 
		return errorCode;
	}
	
	@Deprecated
	public String getErrorMessage(String errorCode) {
		return null;		
	}
	
	public Exception getextdException() {
		return this.exception;
	}
}
