/*
 * Wraps an ActivationKeyVerify that is loaded from a key file or a key string when the object is
 * built, and builds an ActivationKeyParser from that verifier's message only when parserLoad is
 * called. verify() and parserLoad() each report a numeric code, with 0 for success, and neither
 * depends on the other having run. The key getters only return data after parserLoad has
 * succeeded; before that they fall back to null, or to an empty list for getProducts.
 */
package com.sec.gsbn.lms.ag.sdk.activation;

import com.sec.gsbn.lms.ag.activation.attribute.Product;
import com.sec.gsbn.lms.ag.activation.parser.ActivationKeyParser;
import com.sec.gsbn.lms.ag.common.ini.InvalidIniFormatException;
import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyIOException;
import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyVerifyException;
import com.sec.gsbn.lms.ag.sdk.activation.verify.ActivationKeyVerify;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ActivationKeyHandler {
	
	/**
	 * Stays null until parserLoad succeeds, and every getter below checks it before delegating.
	 */
	private ActivationKeyParser parser = null;
	private ActivationKeyVerify verify = new ActivationKeyVerify();
	
	/**
	 * Make ActivationKeyHandler to verify, and parser of activation_key.key
	 * @param activationKeyFile 
	 * @throws ActivationKeyIOException 
	 */
	public ActivationKeyHandler(File activationKeyFile) throws ActivationKeyIOException {
		verify.loadActivationKey(activationKeyFile);
	}
	
	/**
	 * Make ActivationKeyHandler to verify, and parser of activation_key.key
	 * @param actKeyString 
	 */
	public ActivationKeyHandler(String actKeyString) {
		verify.loadActivationKeyString(actKeyString);
	}
	
	/**
	 * load activation key parser
	 * @return 0 on success, error code otherwise
	 */
	public int parserLoad() {
		int rtn = 0;
		if(verify.getMessage() != null) {
			// Set before parsing so that, if the parser constructor throws either of the
			// exceptions silently caught below, the method returns 4010 rather than 0.
			rtn = 4010;
			try {
				parser = new ActivationKeyParser(verify.getMessage());
				rtn = 0;
			} catch(InvalidIniFormatException e) {
			} catch (IOException e) {
			}
		} else {
			// The verifier produced no message, so there is nothing to parse.
			rtn = 4029;
		}
		return rtn;
	}
	
	
	/**
	 * Verify the loaded activation key
	 * @return 0 on success, error code otherwise
	 */
	public int verify() {
		// Stays -1 when checkValidity returns false without throwing; a thrown
		// ActivationKeyVerifyException supplies its own error code instead.
		int rtn = -1;
		try {
			boolean verifyBoolean = verify.checkValidity();
			if(verifyBoolean) {
				rtn = 0;
			}
		} catch (ActivationKeyVerifyException e) {
			rtn = e.getErrorCode();
		}
		return rtn;
	}
	
	public String getHwUniqueKey() {
		String rtn = null;
		if(parser != null) { 		rtn = parser.getHwUniqueKey(); 	}
		return rtn;
	}
	
	public String getLicenseKey() {
		String rtn = null;
		if(parser != null) { 		rtn = parser.getLicenseKey(); 	}
		return rtn;
	}
	
	public Product getProduct(String productCode) {
		// Returns null both when the parser is not loaded and when the parser has no product for
		// the given code.
		if(parser != null && parser.getProduct(productCode) != null) {
			return parser.getProduct(productCode);
		} else {
			return null;
		}
	}
	
	public com.sec.gsbn.lms.ag.activation.attribute.Package getPackage() {
		if(parser != null && parser.getPackage() != null) {
			return parser.getPackage();
		} else {
			return null;
		}
	}
	
	
	public ArrayList<Product> getProducts() {
		ArrayList<Product> rtn = new ArrayList<Product>();
		if(parser != null) { 		rtn = parser.getProducts(); 	}
		return rtn;
	}
	
	public String getProductAttribute(String productCode, String attributeName) {
		return (parser != null) ? parser.getProductValue(productCode, attributeName) : null;
	}
}
