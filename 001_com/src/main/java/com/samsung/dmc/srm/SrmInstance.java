package com.samsung.dmc.srm;

import android.os.Build;
import android.util.Log;

import java.util.concurrent.BlockingQueue;

public class SrmInstance {
	// Loads the native libraries matching the CPU ABI and SDK level
	static {
		String strCPUinfo = Build.CPU_ABI;
		int sdkV = Build.VERSION.SDK_INT;
		Log.d("SrmInterface", "######## CPU info is " + strCPUinfo);

		// On x86, every library carries the _x86 suffix and the SDK level is not checked.
		if (strCPUinfo.equals("x86") == true)
		{
			Log.d("SrmInterface", "Loading library for X86");
			System.loadLibrary("PSI_x86");
			System.loadLibrary("rtp_x86");
			System.loadLibrary("sisosrtp_x86");
			System.loadLibrary("rtppayload_x86");
			System.loadLibrary("ImgProcessing_x86");
			System.loadLibrary("samsung_videoengine_x86");
			System.loadLibrary("Srm_x86");
			System.loadLibrary("SrmApi_x86");
			System.loadLibrary("SrmJni_x86");
		}
		else
		{
			Log.d("SrmInterface", "Loading library for ARM");
			System.loadLibrary("PSI");
			System.loadLibrary("rtp");
			System.loadLibrary("sisosrtp");
			System.loadLibrary("rtppayload");
			System.loadLibrary("ImgProcessing");
			System.loadLibrary("Srm");
			// SDK 16 and above use the plain builds. Levels 15 and below load the _ics builds of
			// the last three libraries.
			if (sdkV > 15)
			{
				System.loadLibrary("samsung_videoengine");
				System.loadLibrary("SrmApi");
				System.loadLibrary("SrmJni");
			}
			else
			{
				System.loadLibrary("samsung_videoengine_ics");
				System.loadLibrary("SrmApi_ics");
				System.loadLibrary("SrmJni_ics");
			}
		}
	}

	private boolean mQuit = false;
	private CaptureThread mCaptureThread;
	private SendingThread mSendingThread;
	private BlockingQueue<byte[]> imageQueue;

	private SrmScreenCapture mCapture = null;

	private int mScreenShareMode = 0;

	public SrmCallback mCallback;
	public SrmScreenSender mScreenCallback;

	/*
	 *  Native Functions
	 */
	public native boolean SrmCreateInstance(int auth);
	public native boolean SrmDestroyInstance();

	public native boolean SrmSetParams(int sessionID, int key, double min, double max, boolean monitoring);
	public native int     SrmCreateSession(String localIP, String remoteIP, int port);
	public native boolean SrmCloseSession(int session);
	public native boolean SrmStart(int session);
	public native boolean SrmStop(int session);
	public native boolean SrmAddAckingReceivers(int session, String clientIP);
	public native boolean SrmRemoveAckingReceivers(int session);
	public native boolean SrmRemoveAckingReceiversWithIp(int session, String ip);

	public native boolean SrmWrite(int session, byte[] header, byte[] data, boolean isAcking);

	public native int SrmWriteFile(int session, Object objInst, Object objMetaData, Object pjobId, int flag);

	public native boolean         SrmTransmissionCancel(int session, int jobIndex);
	public native boolean         SrmPushExtCaptureData(int session, byte[] data, long len, int format);
	public native boolean         SrmStartScreenShareNative(int session, int mode, Object surface, int width, int height, int cropWidth, int cropHeight);
	public native boolean		 SrmStartScreenShareParamNative(int session, int mode, Object surface, int width, int height, int cropWidth, int cropHeight, int fps, int bitrate, int gopLength);
	public native boolean         SrmStopScreenShareNative(int session);


	/*	 
	 * JAVA Function
	 */
	private Object instance = this;
	private long handle;

	public boolean SrmStartScreenShare(int session, int mode, Object surface, int width, int height, int cropWidth, int cropHeight) {
		return SrmStartScreenShareNative(session, mode, surface, width, height, cropWidth, cropHeight);
	}

	/**
	 * This overload passes 0 for bitrate and gopLength. It returns true whatever the native call
	 * reports.
	 */
	public boolean SrmStartScreenShare(int session, int mode, Object surface, int width, int height, int cropWidth, int cropHeight, int fps) {
		SrmStartScreenShareParamNative(session, mode, surface, width, height, cropWidth, cropHeight, fps, 0, 0);
		return true;
	}

	/**
	 * Returns true whatever the native call reports.
	 */
	public boolean SrmStartScreenShareParam(int session, int mode, Object surface, int width, int height, int cropWidth, int cropHeight, int fps, int bitrate, int gopLength) {
		SrmStartScreenShareParamNative(session, mode, surface, width, height, cropWidth, cropHeight, fps, bitrate, gopLength);
		return true;
	}

	/**
	 * Returns true whatever the native call reports.
	 */
	public boolean SrmStopScreenShare (int session) {
		SrmStopScreenShareNative(session);
		return true;
	}

    /**
     * Static entry point with ci as the SrmInstance. The reason is an ordinal into
     * SrmNotifyReason, and mCallback must be set before any event arrives.
     */
    public static void SrmCallback(Object ci, int reason, int session, int field3, Object field4)
    {
		Log.d( "SrmInterface", "session id : " + session );
    	SrmInstance instance = (SrmInstance)ci;

    	if ( instance != null )
    	{
			// An out-of-range reason throws ArrayIndexOutOfBoundsException.
			instance.mCallback.notify(SrmNotifyReason.values()[reason], session, field3, field4);
    	}
    }

	private int fps = 5;
	private int sleepMsec = 10;
	private boolean mSendFlag = false;

	/**
	 * Captures one frame every sleepMsec (10 ms) until mQuit is set. A null frame makes
	 * BlockingQueue.offer throw NullPointerException.
	 */
	class CaptureThread extends Thread{
		public void run(){

			while (mQuit == false)
			{
				Log.d("SrmInterface", "Capture frame" );
				imageQueue.offer(mCapture.getScreenBitmap());
				try{
					Thread.sleep(sleepMsec);
				} catch (InterruptedException e){
					e.printStackTrace();
				}
			}
		}
	}

	class SendingThread extends Thread {
		@Override
		public void run() {

			while (mQuit == false) {

				byte[] fbData = null;

				try {
					// Blocks until a frame is available. On interrupt, fbData stays null and the
					// loop re-checks mQuit.
					fbData = imageQueue.take();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (fbData != null) {
					// Always sends to session 0 with format code 5, the same values the screen
					// callback uses.
					SrmPushExtCaptureData( 0, fbData, fbData.length, 5 );
					Log.d("SrmInterface", "Send frame");
					try{
						Thread.sleep(10);
					} catch (InterruptedException e){
						e.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * Whatever calls notify must pass the SrmInstance as ctx, because the cast fails for anything
	 * else.
	 */
	public void InitScreenCallback() {
		mScreenCallback = new SrmScreenSender() {
			

			@Override
			public void notify(Object ctx, byte[] buffer, int length) {

				Log.d("SrmInterface", "Screen Sender");

				SrmInstance instance = (SrmInstance)ctx;

				instance.SrmPushExtCaptureData(0, buffer, length, 5);
			
			}
		};
	}

}
