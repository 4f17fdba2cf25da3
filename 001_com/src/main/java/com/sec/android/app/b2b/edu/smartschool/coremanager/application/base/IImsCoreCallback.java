package com.sec.android.app.b2b.edu.smartschool.coremanager.application.base;

import android.os.Message;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;

public interface IImsCoreCallback {
	/**
	 * @discription error 발생시 ResultCode를 사용하여 callback
	 * @param resultCode  result code
	 */
	public void onError(int resultCode);
	/** 
	 * @discription 코어 시작 callback 함수  
	 */
	public void onStartClass();
	
	/** 
	 * @discription 코어 중지 callback 함수  
	 * @param stopcode from STOP_CODE enum
	 */
	public void onStopClass(final ImsCommonUDM.STOP_CODE stopcode);
	public void onPostMessage(Message i_Message);	
}
