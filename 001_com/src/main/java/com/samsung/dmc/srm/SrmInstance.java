/*
 * Java-side front for a streaming session layer held in lib, where most public methods forward
 * directly using a session id from SrmCreateSession. Session events come back through the static
 * SrmCallback, which routes them to the instance's mCallback. Raw frames reach
 * SrmPushExtCaptureData either from the sender built by InitScreenCallback or from a capture
 * thread feeding imageQueue and a sending thread draining it. Both threads stop on mQuit.
 */
package com.samsung.dmc.srm;

import android.util.Log;

import java.util.concurrent.BlockingQueue;

public class SrmInstance {
	// The native SRM libraries (PSI, rtp, sisosrtp, rtppayload, ImgProcessing, samsung_videoengine,
	// Srm, SrmApi, SrmJni) are not available here; LibSrm stands in for them.
	private final LibSrm lib = new LibSrm(this);

	/**
	 * Both worker loops check this at the top of each pass, so setting it ends them after their
	 * current iteration. A sending thread blocked in take() still waits for the next image first.
	 */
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
	public boolean SrmCreateInstance(int auth) { return lib.SrmCreateInstance(auth); }
	public boolean SrmDestroyInstance() { return lib.SrmDestroyInstance(); }

	public boolean SrmSetParams(int sessionID, int key, double min, double max, boolean monitoring) { return lib.SrmSetParams(sessionID, key, min, max, monitoring); }
	public int SrmCreateSession(String localIP, String remoteIP, int port) { return lib.SrmCreateSession(localIP, remoteIP, port); }
	public boolean SrmCloseSession(int session) { return lib.SrmCloseSession(session); }
	public boolean SrmStart(int session) { return lib.SrmStart(session); }
	public boolean SrmStop(int session) { return lib.SrmStop(session); }
	public boolean SrmAddAckingReceivers(int session, String clientIP) { return lib.SrmAddAckingReceivers(session, clientIP); }
	public boolean SrmRemoveAckingReceivers(int session) { return lib.SrmRemoveAckingReceivers(session); }
	public boolean SrmRemoveAckingReceiversWithIp(int session, String ip) { return lib.SrmRemoveAckingReceiversWithIp(session, ip); }

	public boolean SrmWrite(int session, byte[] header, byte[] data, boolean isAcking) { return lib.SrmWrite(session, header, data, isAcking); }

	public int SrmWriteFile(int session, Object objInst, Object objMetaData, Object pjobId, int flag) { return lib.SrmWriteFile(session, objInst, objMetaData, pjobId, flag); }

	public boolean SrmTransmissionCancel(int session, int jobIndex) { return lib.SrmTransmissionCancel(session, jobIndex); }
	public boolean SrmPushExtCaptureData(int session, byte[] data, long len, int format) { return lib.SrmPushExtCaptureData(session, data, len, format); }
	public boolean SrmStartScreenShareNative(int session, int mode, Object surface, int width, int height, int cropWidth, int cropHeight) { return lib.SrmStartScreenShareNative(session, mode, surface, width, height, cropWidth, cropHeight); }
	public boolean SrmStartScreenShareParamNative(int session, int mode, Object surface, int width, int height, int cropWidth, int cropHeight, int fps, int bitrate, int gopLength) { return lib.SrmStartScreenShareParamNative(session, mode, surface, width, height, cropWidth, cropHeight, fps, bitrate, gopLength); }
	public boolean SrmStopScreenShareNative(int session) { return lib.SrmStopScreenShareNative(session); }


	/*	 
	 * JAVA Function
	 */
	private Object instance = this;
	private long handle;

	public boolean SrmStartScreenShare(int session, int mode, Object surface, int width, int height, int cropWidth, int cropHeight) {
		return SrmStartScreenShareNative(session, mode, surface, width, height, cropWidth, cropHeight);
	}

	/**
	 * Forwards fps with bitrate and gopLength set to 0, and returns true whatever the lower call
	 * reports.
	 */
	public boolean SrmStartScreenShare(int session, int mode, Object surface, int width, int height, int cropWidth, int cropHeight, int fps) {
		SrmStartScreenShareParamNative(session, mode, surface, width, height, cropWidth, cropHeight, fps, 0, 0);
		return true;
	}

	/**
	 * Returns true whatever the lower call reports, unlike the seven-argument overload, which
	 * passes its result through.
	 */
	public boolean SrmStartScreenShareParam(int session, int mode, Object surface, int width, int height, int cropWidth, int cropHeight, int fps, int bitrate, int gopLength) {
		SrmStartScreenShareParamNative(session, mode, surface, width, height, cropWidth, cropHeight, fps, bitrate, gopLength);
		return true;
	}

	public boolean SrmStopScreenShare (int session) {
		SrmStopScreenShareNative(session);
		return true;
	}

    /**
     * Static entry for session events. ci must be the owning SrmInstance and its mCallback must
     * already be set. reason is used as an ordinal into SrmNotifyReason, so 0 maps to the first
     * constant, and a value past the last constant throws.
     */
    public static void SrmCallback(Object ci, int reason, int session, int arg, Object data)
    {
		Log.d( "SrmInterface", "session id : " + session );
    	SrmInstance instance = (SrmInstance)ci;

    	if ( instance != null )
    	{
			instance.mCallback.notify(SrmNotifyReason.values()[reason], session, arg, data);
    	}
    }

	private int fps = 5;
	/**
	 * Pause in milliseconds after each capture, which caps the capture loop at about 100 frames
	 * per second plus capture time.
	 */
	private int sleepMsec = 10;
	private boolean mSendFlag = false;

	class CaptureThread extends Thread{
		public void run(){

			while (mQuit == false)
			{
				Log.d("SrmInterface", "Capture frame" );
				// offer does not wait, so on a full bounded queue it returns false and the frame
				// is dropped.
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
					// Blocks until a frame arrives. On interrupt, fbData stays null and the loop
					// rechecks mQuit.
					fbData = imageQueue.take();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (fbData != null) {
					// Sends on session 0 with format code 5, the same values the screen sender
					// uses.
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
	 * Builds the per-frame sender. ctx must be an SrmInstance, and the buffer goes out on session
	 * 0 with format 5, with length as its byte count.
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
