package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.ClientCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.IClientCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.imsutils.MLog;

import org.json.JSONObject;

public class ClientLuckyStampMgr	extends ClientCoreApplicationBase
									implements IClientLuckyStampMgr{
	
	private final String TAG = ClientLuckyStampMgr.class.getSimpleName();
	private ILuckyStampLaunchObserver mObserver;
	
	public ClientLuckyStampMgr(Context context,
			IClientCoreAppMediator mediatorCallback) {
		super(context, mediatorCallback);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onUpdate(int cmd, byte[] data, String str) {
		switch(cmd) {
		case 351:
		{
			try {
				JSONObject jsonObj = ImsJsonUtil.getJSONObject(data);
				if (jsonObj == null) {
					MLog.e(TAG + " Received stamp - json is null, cmd:" + cmd + ", teacher IP:" + str);
					return;
				}
				
				MLog.i(TAG + " Received stamp - cmd:" + cmd + ", teacher IP:" + str + ", json:" + jsonObj.toString());
				
				if (mObserver != null) {
					mObserver.onLuckyStampLaunch(true, jsonObj.toString());
				}				
			} catch(Exception e) {
				MLog.e(e);
			}
		}break;
		case 352:
		{
			try {
				MLog.i(TAG + " Received close stamp screen - cmd:" + cmd + ", teacher IP:" + str);
				
				if (mObserver != null) {
					mObserver.onLuckyStampLaunch(false, null);
				}				
			} catch(Exception e) {
				MLog.e(e);
			}
		}break;
		}
	}

	@Override
	public void registerLuckyStampObserver(ILuckyStampLaunchObserver observer) {
		mObserver = observer;
	}

	
	
}
