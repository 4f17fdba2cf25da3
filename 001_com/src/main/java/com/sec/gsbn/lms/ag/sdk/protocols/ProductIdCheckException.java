package com.sec.gsbn.lms.ag.sdk.protocols;

import com.sec.gsbn.lms.ag.common.BaseException;

/**
 * A product id has the wrong length or holds characters other than letters and digits.
 */
public class ProductIdCheckException extends BaseException {
	public ProductIdCheckException(int errorCode, String errorMessage, Exception e) {
		super(errorCode, errorMessage, e);
	}
}
