package com.sec.android.app.b2b.edu.smartschool.coremanager.net;

import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * @brief 스마트스쿨 네트워크에서 콜백을 받기 위한 Adapter Class. 등록된 콜백은 순차적으로 호출된다.
 */
public class IImsNetCallbackAdapter {
	/**
	 * Callbacks are called in registration order. The list is synchronized, so each single call on
	 * it is atomic.
	 */
	private List<IImsNetCallback> mNetworkObservers = Collections.synchronizedList(new ArrayList<IImsNetCallback>());

	/**
	 * @brief 콜백 등록
	 * @param imsNetworkCallback : 콜백
	 */
	public void addRegisterCallback(IImsNetCallback imsNetworkCallback) {
		// Skips a callback that is already listed, so registering it twice does not make it
		// receive each event twice.
		if (mNetworkObservers.contains(imsNetworkCallback) == false) {
			mNetworkObservers.add(imsNetworkCallback);
		}
	}

	/**
	 * @brief 콜백 해제
	 * @param imsNetworkCallback : 콜백
	 */
	public void removeRegisterCallback(IImsNetCallback imsNetworkCallback) {
		if (mNetworkObservers.contains(imsNetworkCallback)) {
			// add never stores duplicates, so removing the first match removes the callback
			// completely.
			mNetworkObservers.remove(imsNetworkCallback);
		}
	}

	/**
	 * @brief 콜백해제 (모두)
	 */
	public void removeAllRegisterCallback() {
		// Clearing does not stop a dispatch already under way, because each dispatch iterates over
		// its own copy.
		mNetworkObservers.clear();
	}

	/**
	 * @brief callback to client : Network Service Launch Failed
	 * @param : errCode
	 * */
	public void onServiceStartError(int errCode) {
		try {
			// Copies the observers before calling them, so a callback that registers or
			// unregisters during the loop does not change the list being iterated. addAll on the
			// synchronized list copies it in one locked step.
			List<IImsNetCallback> list = new ArrayList<IImsNetCallback>();
			list.addAll(mNetworkObservers);
			Iterator<IImsNetCallback> it = list.iterator();
			while (it.hasNext()) {
				IImsNetCallback imsNetworkCallback = it.next();
				// Each callback gets its own try block, so one failing observer is logged and the
				// rest are still notified.
				try {
					imsNetworkCallback.onServiceStartError(errCode);
				} catch (Exception e) {
					MLog.e(e);
				}
			}
		} catch (Exception e) {
			// Covers the copy and the loop. Nothing is rethrown, so callers of the adapter never
			// receive an Exception from a dispatch.
			MLog.e(e);
		}

	}

	/**
	 * @brief callback to client : Network Service Launched
	 * */
	public void onServiceStarted() {
		// Uses the same copy-then-notify pattern as onServiceStartError.
		try {
			List<IImsNetCallback> list = new ArrayList<IImsNetCallback>();
			list.addAll(mNetworkObservers);
			Iterator<IImsNetCallback> it = list.iterator();
			while (it.hasNext()) {
				IImsNetCallback imsNetworkCallback = it.next();
				try {
					imsNetworkCallback.onServiceStarted();
				} catch (Exception e) {
					MLog.e(e);
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * @brief callback to client : Receive Msg From Client(incl. byte[] data)
	 * @param : msgcode
	 * @param : bytedata
	 * @param : ipaddr
	 */
	public void onReceiveData(int cmd, byte[] data, String ipAddr) {
		// Every observer receives the same data array. A callback that changes it also changes
		// what later callbacks see.
		try {
			List<IImsNetCallback> list = new ArrayList<IImsNetCallback>();
			list.addAll(mNetworkObservers);
			Iterator<IImsNetCallback> it = list.iterator();
			while (it.hasNext()) {
				IImsNetCallback imsNetworkCallback = it.next();
				try {
					imsNetworkCallback.onReceiveData(cmd, data, ipAddr);
				} catch (Exception e) {
					MLog.e(e);
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * @brief callback to client : Received Msg From Client ( notdata )
	 * @param : msgcode
	 * @param : ipaddr
	 */	
	public void onReceiveData(int cmd, String ipAddr) {
		try {
			List<IImsNetCallback> list = new ArrayList<IImsNetCallback>();
			list.addAll(mNetworkObservers);
			Iterator<IImsNetCallback> it = list.iterator();
			while (it.hasNext()) {
				IImsNetCallback imsNetworkCallback = it.next();
				try {
					imsNetworkCallback.onReceiveData(cmd, ipAddr);
				} catch (Exception e) {
					MLog.e(e);
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * @brief callback to client : SendMsg Result
	 * @param : nRealSend
	 * @param : result
	 * @param : msgcode
	 * @param : bytedata
	 */	
	public void onSendDataResult(int nRealSend, boolean bResult, int cmd, byte[] data) {
		// data is passed as one shared array here too, and is not copied for each observer.
		try {
			List<IImsNetCallback> list = new ArrayList<IImsNetCallback>();
			list.addAll(mNetworkObservers);
			Iterator<IImsNetCallback> it = list.iterator();
			while (it.hasNext()) {
				IImsNetCallback imsNetworkCallback = it.next();
				try {
					imsNetworkCallback.onSendDataResult(nRealSend, bResult, cmd, data);
				} catch (Exception e) {
					MLog.e(e);
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}

	}

	/**
	 * @brief callback to client : Add App Connection from Client ( new client )
	 * @param : ipaddr
	 * @param : pkgName
	 * @param : isLocalDevice
	 */		
	public void onAppStatusChangeAdd(String ipAddr, String pkgName, boolean isLocalDevice) {
		try {
			List<IImsNetCallback> list = new ArrayList<IImsNetCallback>();
			list.addAll(mNetworkObservers);
			Iterator<IImsNetCallback> it = list.iterator();
			while (it.hasNext()) {
				IImsNetCallback imsNetworkCallback = it.next();
				try {
					imsNetworkCallback.onAppStatusChangeAdd(ipAddr, pkgName, isLocalDevice);
				} catch (Exception e) {
					MLog.e(e);
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * @brief callback to client : Remove App Connection from Client
	 * @param : ipaddr
	 * @param : pkgname
	 * @param : isLocalDevice
	 */		
	public void onAppStatusChangeRemove(String ipAddr, String pkgName, boolean isLocalDevice) {
		try {
			List<IImsNetCallback> list = new ArrayList<IImsNetCallback>();
			list.addAll(mNetworkObservers);
			Iterator<IImsNetCallback> it = list.iterator();
			while (it.hasNext()) {
				IImsNetCallback imsNetworkCallback = it.next();
				try {
					imsNetworkCallback.onAppStatusChangeRemove(ipAddr, pkgName, isLocalDevice);
				} catch (Exception e) {
					MLog.e(e);
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	/**
	 * @brief callbck to client : App Disconnection from Client
	 * @param : ipaddr
	 * @param : pkgname
	 * @param : isLocalDevice
	 */		
	public void onAppStatusChangeDisconnected(String ipAddr, String pkgName, boolean isLocalDevice) {
		try {
			List<IImsNetCallback> list = new ArrayList<IImsNetCallback>();
			list.addAll(mNetworkObservers);
			Iterator<IImsNetCallback> it = list.iterator();
			while (it.hasNext()) {
				IImsNetCallback imsNetworkCallback = it.next();
				try {
					imsNetworkCallback.onAppStatusChangeDisconnected(ipAddr, pkgName, isLocalDevice);
				} catch (Exception e) {
					MLog.e(e);
				}

			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * @brief callback to client : App Reconnection from Client
	 * @param : ipaddr
	 * @param : pkgName
	 * @param : isLocalDevice
	 */		
	public void onAppStatusChangeReconnected(String ipAddr, String pkgName, boolean isLocalDevice) {
		try {
			List<IImsNetCallback> list = new ArrayList<IImsNetCallback>();
			list.addAll(mNetworkObservers);
			Iterator<IImsNetCallback> it = list.iterator();
			while (it.hasNext()) {
				IImsNetCallback imsNetworkCallback = it.next();
				try {
					imsNetworkCallback.onAppStatusChangeReconnected(ipAddr, pkgName, isLocalDevice);
				} catch (Exception e) {
					MLog.e(e);
				}

			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * @brief Interation App Re-Configuration
	 * @param String ipaddr
	 * @param String pkgName
	 * @param int port port number
	 */
	public void onAppStatusChangeReconfigured(String ipAddr, String pkgName, int port) {
		try {
			List<IImsNetCallback> list = new ArrayList<IImsNetCallback>();
			list.addAll(mNetworkObservers);
			Iterator<IImsNetCallback> it = list.iterator();
			while (it.hasNext()) {
				IImsNetCallback imsNetworkCallback = it.next();
				try {
					imsNetworkCallback.onAppStatusChangeReconfigured(ipAddr, pkgName, port);
				} catch (Exception e) {
					MLog.e(e);
				}

			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * @brief network LAN connection status
	 * @param isNetworkReady
	 */
	public void onNetworkStatusChanged(boolean isNetworkReady) {
		// Uses the same copy-then-notify pattern; isNetworkReady goes to every observer.
		try {
			List<IImsNetCallback> list = new ArrayList<IImsNetCallback>();
			list.addAll(mNetworkObservers);
			Iterator<IImsNetCallback> it = list.iterator();
			while (it.hasNext()) {
				IImsNetCallback imsNetworkCallback = it.next();
				try {
					imsNetworkCallback.onNetworkStatusChanged(isNetworkReady);
				} catch (Exception e) {
					MLog.e(e);
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	
	/**
	 * @brief wifi change status
	 * @param state
	 */
	public void onWifiChanged(int state) {
		// state may hold either a WIFI_STATE_* or a NETWORK_STATE_* value from
		// ImsNetUDM.WifiState.
		try {
			List<IImsNetCallback> list = new ArrayList<IImsNetCallback>();
			list.addAll(mNetworkObservers);
			Iterator<IImsNetCallback> it = list.iterator();
			while (it.hasNext()) {
				IImsNetCallback imsNetworkCallback = it.next();
				try {
					imsNetworkCallback.onWifiChanged(state);
				} catch (Exception e) {
					MLog.e(e);
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}		
	}
}
