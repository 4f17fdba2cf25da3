package com.sec.gsbn.lms.ag.sdk.activation.io;

import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyIOException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 활성화 키 파일 읽기 관련 util
 *
 */
public class ActivationKeyIO {
	
	/**
	 * 바이트 파일을 저장한다.
	 * @param filePath						저장경로 (파일명 포함된 풀패스)
	 * @param message						바이트 값
	 * @throws ActivationKeyIOException
	 */
	public static void save(String filePath, byte[] message) throws ActivationKeyIOException {
		FileOutputStream outStream = null;
		try { 
			File file = null;
			file = new File(filePath);
			// Creates the file or truncates an existing one. A missing parent directory surfaces
			// as 4032.
			outStream = new FileOutputStream(file);
			outStream.write(message);
		} catch (FileNotFoundException e) {	throw new ActivationKeyIOException(4032, e.getMessage(), e);
		} catch (IOException e) { 			throw new ActivationKeyIOException(4032, e.getMessage(), e);
		} finally {
			if(outStream != null)			{ try { outStream.close(); } catch (IOException e1) { e1.printStackTrace(); }			}
		}
	}
	
	/**
	 * 활성화 키 파일 (저장본)삭제
	 * @param filePath						파일명을 포함한 풀패스
	 * @throws ActivationKeyIOException
	 */
	public static void delete(String filePath) throws ActivationKeyIOException {
		File file = new File(filePath);
		if(!file.exists()) {
			throw new ActivationKeyIOException(4031, "File not found", null);
		} else {
			file.delete();
		}
	}
	
	/**
	 * 바이트 파일 읽기
	 * @param file
	 * @return byte[] 바이트값
	 * @throws ActivationKeyIOException
	 */
	public static byte[] read(File file) throws ActivationKeyIOException {
		InputStream inStream = null;
		// Reads in 4096-byte chunks until -1 and holds the whole file in memory. An empty file
		// yields an empty array.
		byte[] buffer = new byte[4096];
		int read = 0;
		ByteArrayOutputStream byteOut = null;
		
		try {
			byteOut = new ByteArrayOutputStream();
			// A missing file throws FileNotFoundException, an IOException, so it maps to 4030.
			inStream = new FileInputStream(file);
			while(true) {
				if((read = inStream.read(buffer)) == -1) {	
					break;
				}
				byteOut.write(buffer, 0, read);
			}
			
		} catch(IOException e) {
			throw new ActivationKeyIOException(4030, e.getMessage(), e);
		} finally {
			// Closing a ByteArrayOutputStream has no effect, so toByteArray still works after it.
			if(byteOut != null) {
				try { byteOut.close(); } catch (IOException e) {}
			}
			if(inStream != null) {
				try { inStream.close(); } catch (IOException e) {}
			}
		}
		
		return byteOut.toByteArray();
	}
	
}
