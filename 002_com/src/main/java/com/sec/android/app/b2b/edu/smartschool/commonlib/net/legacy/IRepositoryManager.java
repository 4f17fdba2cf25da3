package com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;

/**
 * Performs the request after letting the implementation rewrite the command number.
 */
public interface IRepositoryManager {

	/**
	 * Actually do block IO
	 * 
	 * @param command
	 * @param urlString
	 * @param dataContent
	 * @throws NetException
	 */
	Object doRequest(int command, String urlString, byte[] dataContent) throws NetException;
	
	/**
	 * Change the command before doing actual request. If no need to change, just return ori command
	 * @param cmd
	 * @return new command
	 */
	int changeRequestCommand(int cmd);

}
