package com.sec.gsbn.lms.ag.key.verify;

import com.sec.gsbn.lms.ag.common.BaseException;

public class LicenseKeyVerifiedException extends BaseException{

	public LicenseKeyVerifiedException(int errorCode, String errorMessage, Exception e)
	{
		super (errorCode, errorMessage, e);
	}
}
