/*
 * Declares the blocking call that sends a request, optionally with a body, and returns its raw
 * reply or throws NetException.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.repository;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;

public interface IRepositoryManager
{
	public Object doRequest(String url, byte[] postingData) throws NetException;
}
