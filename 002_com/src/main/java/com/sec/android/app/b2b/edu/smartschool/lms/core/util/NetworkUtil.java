/*
 * Reports whether a mobile or Wi-Fi network is connected or connecting, using a Context stored
 * statically by setContext. It returns false before setContext is called, when neither type is up,
 * or when any exception is thrown.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	private static Context mContext = null;
	public static void setContext(Context context){
		mContext = context;
	}
	public static boolean isOnline(){
		if(mContext==null) return false;
		try{
			ConnectivityManager conMan = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
			//mobile 통신 상태 확인
			NetworkInfo.State mobile = null;
			//wifi 상태 확인
			NetworkInfo.State wifi = null;
			
			NetworkInfo[] netInfos = null;
				
			// If several networks share a type, the last one in the array sets that type's state.
			// Either type being up is enough to return true.
			netInfos = conMan.getAllNetworkInfo();
			for(int i=0; i<netInfos.length; i++){
				NetworkInfo info = netInfos[i];
				if(info.getType() ==  ConnectivityManager.TYPE_MOBILE){
					mobile = info.getState();
				}else if(info.getType() ==  ConnectivityManager.TYPE_WIFI){
					wifi = info.getState();
				}
			}
			
			if(mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING){
		    	return true;
		    }else if(wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING){
		    	return true;
		    }else  {
		    	return false;
		    }
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
}
