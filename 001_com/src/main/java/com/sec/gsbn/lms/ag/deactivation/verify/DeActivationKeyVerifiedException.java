/*
 * Checked error raised when a deactivation key fails its checksum, carrying a numeric code and a
 * message.
 */
package com.sec.gsbn.lms.ag.deactivation.verify;

import com.sec.gsbn.lms.ag.common.BaseException;

public class DeActivationKeyVerifiedException extends BaseException{
	public DeActivationKeyVerifiedException(int errorCode, String errorMessage, Exception e)
	{
		super (errorCode, errorMessage, e);
	}
}
