package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

public class NetworkStatus {
	
	/**
	 * Must be set through setContext before isOnline is used; until then isOnline always returns
	 * false.
	 */
	private static Context mContext=null;
	
	static public void setContext(Context context){
		mContext = context;
	}
	static public boolean isOnline() {
		if(mContext == null)
			return false;
		boolean returnThis = false;
		try {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		State mobile = null; // / mobile에 사용할 State
		State wifi = null;

		// If several networks share a type, the state of the last one in the array wins.
		NetworkInfo cmInfo[] = cm.getAllNetworkInfo();
		// 모든 네트워크를 불러와 이전에 만든 NetworkInfo배열에 저장
		for (int i = 0; i < cmInfo.length; i++) { // / NetworkInfo를 돌면서
			NetworkInfo info = cmInfo[i];
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				// / 모바일일때
				mobile = info.getState();
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				// / WIFI일때
				wifi = info.getState();
			}
		} // / for문으로 들어가서 조건에 부합하게 wifi or mobile에 State를
		// / 넣어줌
		// / 이러면 이제 mobile이나 wifi 둘중에 하나라도 CONNECTED 혹은 CONNECTING이면
		// / 넷이 연결되었음을 알수 있음
		if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
			// / mobile이 CONNECTED 혹은 CONNECTING일때
			returnThis = true;
		} else if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
			// / wifi가 CONNECTED 혹은 CONNECTING일때
			returnThis = true;
		}
		return returnThis;
		} catch (Exception e) {
			e.printStackTrace();
			return returnThis;
		}
	}

}
