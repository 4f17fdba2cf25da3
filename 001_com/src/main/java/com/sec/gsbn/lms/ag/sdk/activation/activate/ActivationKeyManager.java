package com.sec.gsbn.lms.ag.sdk.activation.activate;

import com.sec.gsbn.lms.ag.sdk.activation.ActivationKeyHandler;
import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyIOException;
import com.sec.gsbn.lms.ag.sdk.activation.io.ActivationKeyIO;

import java.io.File;

public class ActivationKeyManager {
	/**
	 * Only this type makes the private changeActivationActivate replace the stored file; any other
	 * value just runs the checks.
	 */
	private final String EXECUTE_FILE_TYPE = "FILE";
	public ActivationKeyManager() {
	
	}
	
	/**
	 * 활성화 키를 검증하고, 저장한다.
	 * @param licenseKey					벤더의 라이센스 키
	 * @param actKeyString					활성화 키 (전체내용)
	 * @param actSavePath					활성화 키 저장 경로 (파일명이 포함된 풀패스)
	 * @return
	 */
	public int newActivationActivate(String licenseKey, String actKeyString, String actSavePath) {
		int rtn;
		// Checks run in this order: signature (4361), then parse (4364), then license key match
		// (4362). Nothing is saved unless all pass. A null licenseKey throws NullPointerException
		// at the equals call.
		ActivationKeyHandler keyHandler = new ActivationKeyHandler(actKeyString);
		if(keyHandler.verify() == 0 ) {
			if(keyHandler.parserLoad() == 0) {
				String licenseKeyInActKey = keyHandler.getLicenseKey();
				
				if(licenseKey.equals(licenseKeyInActKey)) {
					try {
						// Encoded with the platform default charset; save overwrites any existing
						// file at the path.
						ActivationKeyIO.save(actSavePath, actKeyString.getBytes());
						rtn = 0;
					} catch(ActivationKeyIOException e) { 	rtn = e.getErrorCode();	}
				} else {	rtn = 4362;					}
			} else {		rtn = 4364;						}
		} else { 			rtn = 4361;					}
		return rtn;
	}
	
	/**
	 * 활성화 키를 검증만 한다.
	 * @param licenseKey					벤더의 라이센스 키
	 * @param actKeyString					활성화 키 (전체내용)	 
	 * @return
	 */
	public int newActivationActivate(String licenseKey, String actKeyString) {
		int rtn;
		ActivationKeyHandler keyHandler = new ActivationKeyHandler(actKeyString);
		if(keyHandler.verify() == 0 ) {
			if(keyHandler.parserLoad() == 0) {
				String licenseKeyInActKey = keyHandler.getLicenseKey();
				
				if(licenseKey.equals(licenseKeyInActKey)) {
					rtn = 0;
				} else {	rtn = 4362;					}
			} else {		rtn = 4364;						}
		} else { 			rtn = 4361;					}
		return rtn;
	}
	
	/**
	 * 활성화 키를 검증하고, 저장한다.
	 * @param licenseKey					벤더의 라이센스 키
	 * @param activationFile				활성화 키 파일
	 * @param actSavePath					활성화 키 저장 경로 (파일명이 포함된 풀패스)
	 * @return
	 */
	public int newActivationActivate(String licenseKey, File activationFile, String actSavePath) {
		int rtn;
		// A missing file gives 4363 before any read; read failures return the IO error code, such
		// as 4030.
		if(activationFile.exists()) {
			byte[] readByte;
			try {
				readByte = ActivationKeyIO.read(activationFile);
			} catch (ActivationKeyIOException e) {
				rtn = e.getErrorCode();
				return rtn;
			}
			// Bytes are decoded with the platform default charset.
			rtn = newActivationActivate(licenseKey, new String(readByte), actSavePath);
		} 																							else {	rtn = 4363;	}
		return rtn;
	}

	/**
	 * 활성화 키를 검증만 한다.
	 * @param licenseKey					벤더의 라이센스 키
	 * @param activationFile				활성화 키 파일
	 * @return
	 */
	public int newActivationActivate(String licenseKey, File activationFile) {
		int rtn;
		if(activationFile.exists()) {
			byte[] readByte;
			try {
				readByte = ActivationKeyIO.read(activationFile);
			} catch (ActivationKeyIOException e) {
				rtn = e.getErrorCode();
				return rtn;
			}
			rtn = newActivationActivate(licenseKey, new String(readByte));
		} 																							else {	rtn = 4363;	}
		return rtn;
	}
	
	/**
	 * 활성화 키 최신화(업데이트)를 한다. 기존 활성화 키를 새로운 활성화 키로 대체한다. 새로운 활성화 키 체크 후 대체.
	 * @param oldActKeyString		기존 활성화 키 저장본 (스트링)
	 * @param newActKeyString		신규 활성화 키 저장본 (스트링)
	 * @param actSavedPath			기존 활성화 키 저장경로 (파일명이 포함된 풀패스)
	 * @param type					"FILE"이면 저장경로의 파일을 대체한다
	 * @return					에러 코드 참조
	 */
	private int changeActivationActivate(String oldActKeyString, String newActKeyString, String actSavedPath, String type) {
		// The old key must verify (4381) and parse (4382), the new key must verify (4383) and
		// parse (4384), and both must carry the same license key (4385) and H/W key (4386).
		int rtn;
		String tobeKeyString = newActKeyString;
		ActivationKeyHandler asisKeyHandler = new ActivationKeyHandler(oldActKeyString);
		if(asisKeyHandler.verify() == 0) {
			if(asisKeyHandler.parserLoad() == 0) {
				String asishwUniqueKey = asisKeyHandler.getHwUniqueKey();
				String asisLicenseKey = asisKeyHandler.getLicenseKey();
	
				ActivationKeyHandler tobeKeyHandler = new ActivationKeyHandler(tobeKeyString);
				if(tobeKeyHandler.verify() == 0) {
					if(tobeKeyHandler.parserLoad() == 0) {		//새로운 활성화 키
						String tobeHwUniqueKey = tobeKeyHandler.getHwUniqueKey();
						String tobeLicenseKey = tobeKeyHandler.getLicenseKey();
						if(asisLicenseKey.equals(tobeLicenseKey)) {			//라이센스 키 확인
							if(asishwUniqueKey.equals(tobeHwUniqueKey)) {	//H/W 키 확인 
								if(type.equals(EXECUTE_FILE_TYPE)) {
									try {
										// Delete runs before save. A missing file stops here with
										// 4031. A save failure after the delete returns 4032 with
										// the old file already removed.
										ActivationKeyIO.delete(actSavedPath);
										ActivationKeyIO.save(actSavedPath, newActKeyString.getBytes());
										rtn = 0;
									} catch(ActivationKeyIOException e) {
										rtn = e.getErrorCode();
									}
								} else {
									// Non-file mode only validates and writes nothing.
									rtn = 0;
								}
							} 																			else { rtn = 4386;					}
						}																					else	 { rtn = 4385;					}
					} 																						else { rtn = 4384;				}
				} 																							else { rtn = 4383;				}
			} 																								else { rtn = 4382;					}
		} 																							else { rtn = 4381;			}
		return rtn;
	}

	/**
	 * There is no existence check here, so a missing old file returns the read error 4030 rather
	 * than 4387.
	 */
	public int changeActivationActivate(String oldActKeySavedPath, String newActKeyString) {
		int rtn;
		byte[] readByte;
		try {
			readByte = ActivationKeyIO.read(new File(oldActKeySavedPath));
		} catch(ActivationKeyIOException e) { 	rtn = e.getErrorCode(); 	return rtn;	}
		rtn = changeActivationActivate(new String(readByte), newActKeyString, oldActKeySavedPath, EXECUTE_FILE_TYPE);
		return rtn;
	}
	
	/**
	 * 활성화 키 최신화(업데이트)를 한다. 기존 활성화 키를 새로운 활성화 키로 대체한다. 새로운 활성화 키 체크 후 대체.
	 * @param oldActKeyString		기존 활성화 키 저장본 (스트링)
	 * @param newActKeyString		신규 활성화 키 저장본 (스트링)
	 * @return					에러 코드 참조
	 */
	public int changeActivationActivateFromString(String oldActKeyString, String newActKeyString) {
		// A null path with an empty type means checks only; nothing is written.
		int rtn = changeActivationActivate(oldActKeyString, newActKeyString, null, "");
		return rtn;
	}
	
	/**
	 * 활성화 키 최신화(업데이트)를 한다. 기존 활성화 키를 새로운 활성화 키로 대체한다. 새로운 활성화 키 체크 후 대체.
	 * @param oldActKeySavedPath		기존 활성화 키 저장본
	 * @param newActKeyFile			신규 활성화 키 파일
	 * @return					에러 코드 참조
	 */
	public int changeActivationActivate(String oldActKeySavedPath, File newActKeyFile) {
		int rtn;
		File oldActKeyFile = new File(oldActKeySavedPath);
		// Either file missing gives the same code, 4387.
		if(!oldActKeyFile.exists()) {			rtn = 4387;	} 
		else if(!newActKeyFile.exists()) {		rtn = 4387;	}
		else {
			byte[] oldReadByte, newReadByte;
			try {
				oldReadByte = ActivationKeyIO.read(oldActKeyFile);
				newReadByte = ActivationKeyIO.read(newActKeyFile);
			} catch(ActivationKeyIOException e) { 	rtn = e.getErrorCode(); 	return rtn;	}
			rtn = changeActivationActivate(new String(oldReadByte), new String(newReadByte), oldActKeySavedPath, EXECUTE_FILE_TYPE);
		}
		return rtn;
	}
	
	/**
	 * 활성화 키 최신화(업데이트)를 한다. 기존 활성화 키를 새로운 활성화 키로 대체한다. 새로운 활성화 키 체크 후 대체.
	 * @param oldActKeyString		기존 활성화 키 저장본 (스트링)
	 * @param newActKeyFile			신규 활성화 키 파일
	 * @return					에러 코드 참조
 	 */
	public int changeActivationActivateFromString(String oldActKeyString, File newActKeyFile) {
		int rtn;
		if(newActKeyFile.exists()) {
			byte[] readByte;
			try {
				readByte = ActivationKeyIO.read(newActKeyFile);
			} catch (ActivationKeyIOException e) {
				rtn = e.getErrorCode();
				return rtn;
			}
			rtn = changeActivationActivate(oldActKeyString, new String(readByte), null, "");
		} 																						else {		rtn = 4387;		}
		return rtn;
	}
	
}
