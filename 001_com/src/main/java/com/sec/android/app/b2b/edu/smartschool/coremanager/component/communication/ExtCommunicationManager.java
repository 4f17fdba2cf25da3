/*
 * Client-side singleton that binds to the communication service, sends commands with optional JSON
 * payloads, and hands incoming messages to listeners registered for command lists. Outgoing
 * commands are encoded as UTF-8 and queued, and a background thread delivers them once the service
 * connection exists. Incoming callbacks arrive on a Binder thread, are posted to a Handler, and
 * are decoded and passed to the listener whose command list contains the type. startCommunication
 * binds. stopCommunication stops, unbinds, ends the sender thread and drops the singleton.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public final class ExtCommunicationManager {
	
	private final String TAG = ExtCommunicationManager.class.getSimpleName();
	
	private static ExtCommunicationManager mInstance = null;
	
	private Context mContext; 
	
	private IExtCommunicationInterface mCommunicationInterface;
	/**
	 * Registration rejects overlapping command lists, so each command belongs to at most one
	 * listener. A List key hashes by its contents, so callers must not change a list after
	 * registering it.
	 */
	private Map<List<Integer>, IExtCommunicationMessageListener> mMessageListenerMap;
	private Handler mReceiveHandler = null;
	private final int MSG_RECEIVE_MESSAGE = 0;
	
	Thread sendMessageThread = null;
	private BlockingQueue<Message> sendingMessageQ = null;
	private ServiceConnection serviceConnection = null;
	
	/**
	 * Set true as soon as bindService is called, before the connection exists. The sender thread
	 * therefore also checks mCommunicationInterface.
	 */
	private boolean isBindService = false;
	/**
	 * Makes "is not binding" log once per unbound period instead of every 100 ms.
	 */
	private boolean bindMessageFlag = true;
	
	private IExtCommunicationInterfaceCallback mCommunicationInterfaceCallback 
			= new IExtCommunicationInterfaceCallback.Stub() {
		
		@Override
		public void onReceiveCommunicationMessage(int msgType, byte[] data) throws RemoteException {
			// Runs on a Binder thread. The type travels in arg1 and the bytes in obj, handing the
			// work to the Handler's thread.
			mReceiveHandler.sendMessage(mReceiveHandler.obtainMessage(MSG_RECEIVE_MESSAGE, msgType,0,data));
		}
	};
	  
	
	private ExtCommunicationManager(Context context) {
		mContext = context;
		mMessageListenerMap = new HashMap<List<Integer>, IExtCommunicationMessageListener>();
		sendingMessageQ = new LinkedBlockingQueue<Message>();
		
		// The no-argument Handler uses the looper of the thread that first calls
		// getExtCommunicationManager, so that thread must have one, and listeners run on it.
		mReceiveHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case MSG_RECEIVE_MESSAGE:
					handleCallbackMessage(msg.arg1, (byte[])msg.obj);
					break;
				default:
					super.handleMessage(msg);
				}
			}
		};
		
		sendMessageThread = new Thread(new Runnable() {

			@Override
			public void run() {

				 while (true) {
					if (!isBindService) {
						if(bindMessageFlag) {
							Log.d(TAG, "is not binding");
							bindMessageFlag = false;
						}
					}
					else if (mCommunicationInterface != null) {
						try {
							bindMessageFlag = true;
							// Messages queued before the connection exists stay in the queue and
							// are sent after connecting. This take blocks until something is
							// queued.
							Message sendMsg = sendingMessageQ.take();
							if (sendMsg != null) {
								if (sendMsg.obj == null) {
									mCommunicationInterface.sendCommunicationMessage(sendMsg.what, null);
								} else {
									mCommunicationInterface.sendCommunicationMessage(sendMsg.what, (byte[]) sendMsg.obj);
								}
							}
						} catch (InterruptedException e) {
							// An interrupt from stopCommunication ends the thread, whether it is
							// waiting in take or in sleep.
							e.printStackTrace();
							return;
						} catch (RemoteException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
					
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
			
		});
		sendMessageThread.start();
	}

	private void bindExtCommunicationService(){
		if (mCommunicationInterface == null) {
			serviceConnection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					Log.d(TAG, "ExtComm service connected...");
					mCommunicationInterface = IExtCommunicationInterface.Stub.asInterface(service);
					try {
						// The service stores this callback under this process's pid. If the call
						// fails, the manager is treated as unbound.
						mCommunicationInterface.initialize(mCommunicationInterfaceCallback);
						isBindService = true;
					} catch (RemoteException e) {
						mCommunicationInterface = null;
						isBindService = false;
						e.printStackTrace();
					}
				}
				@Override
				public void onServiceDisconnected(ComponentName name) {
					Log.d(TAG, "ExtComm service disconnected...");
					mCommunicationInterface = null;
					isBindService = false;
				}};
				mContext.getApplicationContext().bindService(new Intent("com.sec.android.app.b2b.edu.smartschool.ACTION_COMMUNICATION_SERVICE_BIND"), serviceConnection, Context.BIND_AUTO_CREATE);
		}
		isBindService = true;
	}
	
	private void unbindExtCommunicationService() {
		if(mCommunicationInterface != null) {
			mContext.getApplicationContext().unbindService(serviceConnection);
			isBindService = false;
		}
	}
	
	/**
	 * Returns null for a null or empty object or on an encoding failure, in which case the command
	 * is sent without data.
	 */
	private byte[] convertJsonCharterset(JSONObject data) {
		if (data == null) {
			Log.e(TAG, "Invalid param data is null");
		} else if (data.toString().length() == 0) {
			Log.e(TAG, "Invalid param data is 0");
		} else {
			try {
				return data.toString().getBytes(Charset.forName("UTF-8"));
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}	
		}
		return null;
	}
	
	/**
	 * Returns null if the bytes are not valid JSON, and listeners then receive a null object.
	 */
	private JSONObject getJSONObject(byte[] data) {
		JSONObject jObj = null;
		try {
			String strData = new String(data,Charset.forName("UTF-8"));
			jObj = new JSONObject(strData) ;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return jObj;
	}
	
	/**
	 * Created lazily without locking. The first caller's context is kept for later calls.
	 */
	public static ExtCommunicationManager getExtCommunicationManager(Context context) {
		if (mInstance == null) {
			mInstance = new ExtCommunicationManager(context);
		}
		return mInstance;
	}
	
	/**
	 * Example: with [1, 2] registered, a new list [2, 3] is refused because 2 is already claimed.
	 * An already-registered listener is also refused.
	 */
	public boolean registerICommunicationMessageListener(List<Integer> expectCommandList, IExtCommunicationMessageListener listener) {
	
		for(Map.Entry<List<Integer>, IExtCommunicationMessageListener> entry : mMessageListenerMap.entrySet()) {
			List<Integer> commandList = entry.getKey();
			
			for (Integer command : commandList) {
				if (expectCommandList.contains(command)) {
					return false;
				}
			}
		}
		if(mMessageListenerMap.containsValue(listener) == false) {
			mMessageListenerMap.put(expectCommandList, listener);
			return true;
		}
		return false;
	}
	
	public void unregisterICommunicationMessageListener(IExtCommunicationMessageListener listener) {
		
		if (mMessageListenerMap.containsValue(listener)) {
			for (Map.Entry<List<Integer>, IExtCommunicationMessageListener> entry : mMessageListenerMap.entrySet()) {
				List<Integer> commandList = entry.getKey();
				
				if (entry.getValue().equals(listener)) {
					// Returning right after the removal keeps the loop from continuing over a map
					// that has just been changed.
					mMessageListenerMap.remove(commandList);
					return;
				}
			}
		}
	}
	
	public void sendMessageToCommunicationService(int command) {
		sendMessageToCommunicationService(command, null);
	}
	
	public void sendMessageToCommunicationService(int command, JSONObject data) {
		byte[] sendData = null ;
		try {
			if (data != null) {
				sendData = convertJsonCharterset(data) ;
			}

			Message msg = new Message();
			msg.what = command;
			msg.obj = sendData;
			// The queue is unbounded, so this does not block even while unbound.
			sendingMessageQ.add(msg);

			String sLog = "Ext communicator send command : "+command;

			if(data != null) {
				sLog += " data : "+data.toString() ;
			}

			Log.d(TAG, sLog) ;
		}catch(Exception e) {
			Log.w(TAG, "Fail to send message to service "+e.toString()) ;
		}
	}
	
	public void startCommunication() {
		
		try {
			Log.d(TAG, "Communication service binding");
			bindExtCommunicationService();
		}catch(Exception e) {
			Log.e(TAG, "Cannot create service.. "+e.toString()) ;
		}
	}
	
	public void stopCommunication() {
		if (mCommunicationInterface != null) {
			
			try {
				Log.d(TAG, "Communication service stop binding");	
				mCommunicationInterface.stop();
			} catch (Exception e) {
				Log.w(TAG, "Fail to stop receiving message "+e.toString());
				// 서버가 죽은 경우...
				e.printStackTrace();
			} finally {
				unbindExtCommunicationService();
				sendMessageThread.interrupt();
				mInstance = null;
			}
		}
	}
	
	private void handleCallbackMessage(int msgType, byte[] data) {
		JSONObject dataObj = null;
		if (data != null) {
			dataObj = getJSONObject(data);
		}
		for(Map.Entry<List<Integer>, IExtCommunicationMessageListener> entry : mMessageListenerMap.entrySet()) {
			List<Integer> expectCommands = entry.getKey();
			if (expectCommands.contains(Integer.valueOf(msgType))) {
				IExtCommunicationMessageListener listener = entry.getValue();
				listener.onReceiveMessage(msgType, dataObj);
				// Given the registration rule, at most one listener can match. Types with no
				// listener are dropped.
				break;
			}
		}
	}
	
}
