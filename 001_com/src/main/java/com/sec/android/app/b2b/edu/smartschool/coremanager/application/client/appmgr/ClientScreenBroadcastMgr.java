package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenBroadcaster;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.ScreenCasterStub;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.ClientCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.IClientCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClientScreenBroadcastMgr extends ClientCoreApplicationBase implements  IClientScreenBroadcastMgr {
	private Context mContext;
	private IScreenBroadcaster mScreenBroadcaster;
	
	private ScreenCasterStub mScreenCaster;
	private List<IScreenShareInfoCallback> mInfoCallbackAdapter;
	
	// mode
	private final int BROADCAST_NONE = 0;
	private final int BROADCAST_ALL = 1;
	private final int BROADCAST_PRIVATE_TEACHING = 2;
	private final int BROADCAST_MASK = 3;
	
	private  ScreenSharInfo mScreenShareInfo;
	private  int mBroadcastMode;
	
	public ClientScreenBroadcastMgr(Context context, IClientCoreAppMediator mediatorCallback) {
		super(context, mediatorCallback);
		mContext = context;

		mScreenShareInfo = new ScreenSharInfo();
		mBroadcastMode = BROADCAST_NONE;
	}
	
	private class ScreenSharInfo {
		private int mMode;
		private String mBroadcastIp;
		private int mPort;
		private String mId;
		private String mName;
		
		public ScreenSharInfo(){
		}
		
		public void setInfo(int mode, String id, String name, String broadcastIp, int port) {
			mMode = mode;
			mId = id;
			mName = name;
			mBroadcastIp = broadcastIp;
			mPort = port;
		}
		
		public int getMode() {
			return mMode;
		}
		
		public String getBroadcastIp() {
			return mBroadcastIp;
		}
		
		public int getPort() {
			return mPort;
		}
		
		public String getId() {
			return mId;
		}
		
		public String getName() {
			return mName;
		}
		
		public void clean() {
			mMode = BROADCAST_NONE;
			mId = null;
			mBroadcastIp = null;
			mName = null;
			mPort = 0;
		}
	}
	
	@Override
	public void onStart() {
		mInfoCallbackAdapter = new ArrayList<IScreenShareInfoCallback>();
		
		try {
			mScreenCaster = ScreenCasterStub.getInstance(mContext);
			mScreenCaster.startScreenBroadcaster();
			// poll until the broadcaster service is available
			new Thread(new Runnable() {
				@Override
				public void run() {
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					
					try {
						while (true) {
							mScreenBroadcaster = mScreenCaster.getScreenBroadcaster();
							if (mScreenBroadcaster != null) {
								return;
							} else {
								MLog.w("Waiting screen broadcaster...");
								Thread.sleep(100);
							}
						}
					} catch (Exception e) {
						MLog.e(e);
					}
				}
			}).start();
		}catch(Exception e) {
			MLog.e(e);
		}
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onStop() {
		if (mInfoCallbackAdapter != null) {
			mInfoCallbackAdapter.clear();
		}
		
		try {
			if ((mBroadcastMode & BROADCAST_MASK) == BROADCAST_NONE) {
				mScreenBroadcaster.stopScreenReceive();
			} else {
				mScreenBroadcaster.stopScreenBroadcast();
			}
		}catch (Exception e) {
			MLog.e(e);
		}
		
		try {
			if (mScreenCaster != null) {
				mScreenCaster.stopScreenBroadcaster();
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		
		mScreenCaster = null;
	}

	@Override
	public void onUpdate(int cmd, byte[] data, String ipAddr) {
		JSONObject jObj = ImsJsonUtil.getJSONObject(data);
		
		if (jObj != null) {
			update(cmd,jObj,ipAddr);
		} 
	}

	private void update(int cmd, JSONObject data,String ipAddr) {
		int mode = 0;
		String ip = null;
		int port =  0;
		String id = null;
		String name = "";
		IClientClassMgr classMgr = (IClientClassMgr)mCoreMediator.getCoreApplicationMgr(0);
		
		try {
			mode = data.getInt("mode");
			id = data.getString("id");
			name = data.getString("name");
			ip = data.getString("ipAddr");	
			port = data.getInt("port");
		} catch (Exception e) {
			MLog.e(e);
		}
		
		switch(cmd) {
		case 451:
			try {
				mScreenShareInfo.setInfo(mode, id, name, ip, port);
				notifyStartScreenShareInfo();
				ImsToast.showRunnable(mContext, R.string.i_teacher_screenshare_started, 1);
			}catch (Exception e) {
				MLog.e(e);
			}
			break;
		case 452:
			try {
				mScreenShareInfo.clean();
				notifyStopScreenShareInfo();
				mScreenBroadcaster.stopScreenReceive();
				ImsToast.showRunnable(mContext, R.string.i_teacher_screenshare_finished, 1);
			}catch (Exception e) {
				MLog.e(e);
			}
			break;
		case 453:
			try {
				mScreenShareInfo.setInfo(mode, id, name, ip, port);
				if (id.equals(classMgr.getImsMyInfo().getID())) {
					if ((mBroadcastMode & BROADCAST_MASK) == BROADCAST_NONE) {
						mScreenBroadcaster.startScreenBroadcast(ip, port);
					}
					mBroadcastMode |= BROADCAST_ALL;
				} else {
					notifyStartScreenShareInfo();
					
					String msg  = mContext.getString(R.string.i_student_screenshare_started,name);
					ImsToast.showRunnable(mContext, msg, 1);
				}
			}catch (Exception e) {
				MLog.e(e);
			}
			break;
		case 454:
			try {
				mScreenShareInfo.clean();
				if (id.equals(classMgr.getImsMyInfo().getID())) {
					mBroadcastMode &= ~BROADCAST_ALL;
					if ((mBroadcastMode & BROADCAST_MASK) == BROADCAST_NONE) {
						mScreenBroadcaster.stopScreenBroadcast();
					}
				} else {
					mScreenBroadcaster.stopScreenReceive();
					notifyStopScreenShareInfo();
					
					String msg  = mContext.getString(R.string.i_student_screenshare_finished,name);
					ImsToast.showRunnable(mContext, msg, 1);
				}
			}catch (Exception e) {
				MLog.e(e);
			}
			break;
		case 455:
			try {
				mScreenShareInfo.setInfo(mode, id, name, ip, port);
				if (id.equals(classMgr.getImsMyInfo().getID())) {
					if ((mBroadcastMode & BROADCAST_MASK) == BROADCAST_NONE) {
						mScreenBroadcaster.startScreenBroadcast(ip, port);
					}
					mBroadcastMode |= BROADCAST_PRIVATE_TEACHING;
				}
			}catch (Exception e) {
				MLog.e(e);
			}
			break;
		case 456:
			try {
				mScreenShareInfo.clean();
				if (id.equals(classMgr.getImsMyInfo().getID())) {
					mBroadcastMode &= ~BROADCAST_PRIVATE_TEACHING;
					if ((mBroadcastMode & BROADCAST_MASK) == BROADCAST_NONE) {
						mScreenBroadcaster.stopScreenBroadcast();
					}
				}
			}catch (Exception e) {
				MLog.e(e);
			}
			break;
		}

	}
	
	@Override
	public void addIScreenShareInfoCallback(IScreenShareInfoCallback infoCallback) {
		mInfoCallbackAdapter.add(infoCallback);
	}

	@Override
	public void removeIScreenShareInfoCallback(IScreenShareInfoCallback infoCallback) {
		mInfoCallbackAdapter.remove(infoCallback);
	}

	@Override
	public void startScreenReceive(SurfaceView surfaceView) {
			try {
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			
			mScreenBroadcaster.startScreenReceive(mScreenShareInfo.getBroadcastIp(), mScreenShareInfo.getPort(), surfaceHolder.getSurface());
		}catch (Exception e) {
			MLog.e(e);
		}
	}
	
	private void notifyStartScreenShareInfo() {
		for (IScreenShareInfoCallback infoCallback : mInfoCallbackAdapter) {
			infoCallback.screenShareStarted(mScreenShareInfo.getMode(),mScreenShareInfo.getId(),mScreenShareInfo.getName());
		}
	}
	
	private void notifyStopScreenShareInfo() {
		for (IScreenShareInfoCallback infoCallback : mInfoCallbackAdapter) {

			infoCallback.screenShareStopped();
		}
	}
}
