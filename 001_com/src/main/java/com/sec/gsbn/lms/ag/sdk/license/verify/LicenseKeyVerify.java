/*
 * Checks that a license key has the dashed 6-6-6-4 upper-case alphanumeric shape, then passes it
 * without dashes to the lower-level verifier and maps each failure to its own error code.
 */
package com.sec.gsbn.lms.ag.sdk.license.verify;

import com.sec.gsbn.lms.ag.key.verify.LicenseKeyVerifiedException;

public class LicenseKeyVerify {
	private static final String regex = "[0-9A-Z]{6}\\-[0-9A-Z]{6}\\-[0-9A-Z]{6}\\-[0-9A-Z]{4}";
	public static boolean verifingKey(String LicenseKey) throws LicenseKeyVerifiedException {
		if(!LicenseKey.matches(regex))
			throw new LicenseKeyVerifiedException(4100, "License key format is not valid", null);
		
		try {
			// Stripping the three dashes leaves the 22 key characters the lower-level verifier
			// receives. Its own verification failure becomes 4101 and an IllegalArgumentException
			// becomes 4102, with the cause kept in both cases.
			return com.sec.gsbn.lms.ag.key.verify.LicenseKeyVerify.VerifingLicenseKey(LicenseKey.replace("-", ""));
		} catch (LicenseKeyVerifiedException e) {
			throw new LicenseKeyVerifiedException(4101, "License Key is not valid", e);
		} catch (IllegalArgumentException e) {
			throw new LicenseKeyVerifiedException(4102, "License key contain illegal argument", e);
		}
	}
}
