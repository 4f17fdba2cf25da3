/*
 * Reads a CSV file of license key, H/W key and activation key rows in full, straight from the
 * constructor. Each row becomes a map keyed LICENSE_KEY, HW_KEY and ACTIVATION_KEY.
 * findActivationKeyAsHwKey later scans those maps in file order. Any unreadable file, empty file
 * or malformed row aborts construction with an ActivationKeyCsvFileHandlerException that carries
 * an error code.
 */
package com.sec.gsbn.lms.ag.sdk.activation.io;

import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyCsvFileHandlerException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Read activate Key CSV File handler
 *
 */
public class ActivationKeyCsvFileHandler {
	private static final int CSV_COLUMN_SIZE 	= 3;
	
	private String csvFullPathFile 				= null;
	/**
	 * Filled once by readCsvFile, one map per non-blank line, in file order.
	 */
	private ArrayList<HashMap<String, String>> csvParSeList		 = null;
	
	/**
	 * Activate Key File Handler creator
	 * @param csvFullPathFile
	 * @throws ActivationKeyCsvFileHandlerException
	 */
	public ActivationKeyCsvFileHandler(String csvFullPathFile) throws ActivationKeyCsvFileHandlerException {
		this.csvFullPathFile = csvFullPathFile;
		readCsvFile();
	}
	
	/**
	 * find Activate Key using Hw unique Key
	 * @param hwUniqueKey
	 * @return activation key of the matching row, or null
	 */
	public String findActivationKeyAsHwKey(String hwUniqueKey) {
		String activationKey = null;
		for(int i = 0; i < csvParSeList.size(); i++) {
			HashMap<String, String> csvColumnMap = csvParSeList.get(i);
			String csvHwKey  = csvColumnMap.get("HW_KEY");
			activationKey  = csvColumnMap.get("ACTIVATION_KEY");
			// Rows are compared in file order, so with duplicate H/W keys the first row wins. A
			// null hwUniqueKey throws NullPointerException as soon as at least one row exists.
			if(hwUniqueKey.equals(csvHwKey)) {
				return activationKey;
			}
		}
		return null;
	}
	
	/**
	 * Read CSV file
	 * @throws ActivationKeyCsvFileHandlerException
	 */
	private void readCsvFile() throws ActivationKeyCsvFileHandlerException {
		BufferedReader reader 	= null;
		String		   strLine			= null;
		// Counts only non-blank lines, starting at 1, and is used as the row number in error
		// messages. It can therefore differ from the physical line number when blank lines occur.
		int			   rowCount			= 1;
		
		this.csvParSeList = new ArrayList<HashMap<String, String>>();
		try {
			reader = new BufferedReader(new FileReader(csvFullPathFile));
			while((strLine = reader.readLine()) != null) {
				if(strLine.trim().length() == 0) {
					continue;
				}
				parseCsvRow(strLine, rowCount);
				rowCount++;
			}
			// rowCount is still 1 only when every line was blank or the file had no lines, so an
			// empty file fails with 4401.
			if(rowCount == 1) {	throw new ActivationKeyCsvFileHandlerException(4401		, "csv file contents empty(filename=" + this.csvFullPathFile + ")", null); }
		} catch(FileNotFoundException e) { 	throw new ActivationKeyCsvFileHandlerException(4403				, "csv file FileNotFoundException(filename=" + this.csvFullPathFile + ")", e);	} 
		catch(IOException e) {				throw new ActivationKeyCsvFileHandlerException(4404				, "csv file IOException(filename=" + this.csvFullPathFile + ")", e);
		} finally {
			if(reader != null) {	try { reader.close();			 }	catch (IOException e ) {}		}
		}
	}
	
	/**
	 * CSV ROW parse
	 * @param strLine
	 * @param rowCount
	 * @throws ActivationKeyCsvFileHandlerException
	 */
	private void parseCsvRow(String strLine, int rowCount) throws ActivationKeyCsvFileHandlerException {
		validEmpty(strLine, "csv file contents empty(" + rowCount + " row)"); 
		// A plain split with no quote handling, so a quoted field containing a comma counts as
		// extra columns. Trailing empty fields are dropped, so "a,b," yields 2 columns and fails
		// with 4402. "a,,c" yields 3 columns and instead fails the empty-column check with 4401.
		String[] arrCsvColumn = strLine.split(",");
		if(arrCsvColumn.length != CSV_COLUMN_SIZE)	{
			throw new ActivationKeyCsvFileHandlerException(4402	, "csv file column size error(length=" + arrCsvColumn.length +", " + rowCount + " row)", null);
		}
		validEmpty(arrCsvColumn[0], "license key is null or empty(" + rowCount + " row)");
		validEmpty(arrCsvColumn[1], "h/w key is null or empty(" + rowCount + " row)");
		validEmpty(arrCsvColumn[2], "activation key is null or empty(" + rowCount + " row)");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("LICENSE_KEY", 		arrCsvColumn[0]);
		map.put("HW_KEY", arrCsvColumn[1]);
		map.put("ACTIVATION_KEY", 		arrCsvColumn[2]);
		this.csvParSeList.add(map);
	}
	
	/**
	 * Empty verify before CSV file ROW parse  
	 * @param str
	 * @param errorMsg
	 * @throws ActivationKeyCsvFileHandlerException
	 */
	private void validEmpty(String str, String errorMsg) throws ActivationKeyCsvFileHandlerException {
		// A column holding only whitespace counts as empty. Accepted values are stored untrimmed,
		// though, so " ABC" is kept with its leading space and will not match a lookup for "ABC".
		if(str == null || str.trim().length() == 0) {
			throw new ActivationKeyCsvFileHandlerException(4401	, errorMsg, null);
		}
	}
	
}
