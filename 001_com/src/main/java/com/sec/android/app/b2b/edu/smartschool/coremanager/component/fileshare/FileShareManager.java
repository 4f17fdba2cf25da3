/*
 * Runs file sharing between one device and a set of peer devices, moving the files over FTP or,
 * when enabled, through a bound SRM service. A single instance keeps each send as a transaction of
 * per-file, per-destination records in the shared FSDataObject, and tracks progress in
 * notification panels and listener callbacks. The scheduler thread picks records that need sending
 * and sends command 401 to each destination. The destination queues the command, and a dispatcher
 * thread runs one FtpDownloader or FtpUploader at a time; downloaders report progress and results
 * back as command 402, and a watchdog thread fails records that stop reporting. init builds the
 * threads and onStart starts them, so init must run first.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientFileShareDataChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerFileShareDataChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.CoreAppConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants.ST_DEVICE;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants.ST_FILE;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants.ST_SEND;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants.TYPE_SEND;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsNetMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsNetUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsNetworkMessageFactory;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsSendingNetworkMessage;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance. reset drops the instance and its threads, so
 * the next getInstance builds a fresh manager.
 */
public final class FileShareManager {
	private static final String TAG = FileShareManager.class.getSimpleName();
	/**
	 * Read and written only under the FileShareManager class lock in getInstance; reset sets it
	 * back to null.
	 */
	private static FileShareManager mInstance = null;
	/**
	 * Static so callers can check it without an instance. It is true while the last panel update
	 * saw a non-zero remaining count, and it is cleared by delNotiPanel and reset.
	 */
	public static boolean mIsFileSharing = false;
	
	private final boolean DEBUG = Build.TYPE.equals("eng") ? true : false;
	/**
	 * Chunk size, 10 KiB, for each read the downloader makes from the FTP data stream.
	 */
	private final int BUFFER_SIZE_MAX = 10*1024;
	private final int DEF_SIZE_K = 1024;
	/**
	 * Per-transaction limit: the scheduler hands out a new FTP record only while fewer than this
	 * many records of that transaction are in progress.
	 */
	private final int FTP_SENDING_MAX = 5;
	private final long TIME_SEC = 1000L;
	
	private Context mContext = null;
	/**
	 * Written by the lifecycle calls on the caller's thread and read by the dispatcher thread,
	 * hence volatile. The dispatcher takes no command from the queue until onStarted sets it.
	 */
	private volatile boolean mStarted = false;

    /**
     * Holds listeners of both the server and the client change interface. Every access
     * synchronizes on the list itself.
     */
    private ArrayList<Object> mChangeNotifiers = null;	
    private NotificationManager mNotiMgr = null;
    private BroadcastReceiver mBroadcastReceiver = null;	
	private FileShareScheduler mFileShareScheduler = null;
	private Thread mFileShareSchedulerThread = null;
	private Thread mFileShareWatchdogThread = null;
	
	/**
	 * A null queue marks the manager as not initialised. cancelFileShare, pushFile, fileShare and
	 * the onUpdate handlers call init when they find it null.
	 */
	private BlockingQueue<JSONObject> mFtpCommandQ = null;
	private FtpCommandDispatcher mFtpCommandDispatcher = null;
	private Thread mFtpCommandDispatcherThread = null;
	
	private boolean mIsTeacher;
	private String mUserId;
	/**
	 * Raised by one before each new transaction, so transaction ids start at 1 and are unique
	 * within one manager instance.
	 */
	private int mSeedTranId = 0;
	/**
	 * Id of the last cancelled transaction; sendOpCmd refuses to send records of this id. init
	 * sets it to -1 so that no real transaction matches.
	 */
	private int mCanceledTranId = -1;
	private FSDataObject mDataObject = FSDataObject.getInstance();
	private ISrmService mSrmService = null;
	/**
	 * Entries of the last 412 file list that are addressed to this device; checkDoneSendToClient
	 * writes each download result into the matching entry.
	 */
	private JSONArray mFilesInfoJSArray = null;
	/**
	 * Maps each expected destination path, after the root rewrite, to whether its download has
	 * finished. Once every value is true a single 407 event goes out and the map is emptied.
	 */
	private HashMap<String, Boolean> mDownCompleteState = null;

	/**
	 * Progress report interval in milliseconds, used when a command carries no positive report
	 * period.
	 */
	private final int FS_REPORT_PERIOD_DEFAULT = 2000;
	private final int FS_BUFFER_SIZE_READ_DEFAULT = 10*1024;

	private Looper mMainLooper;
	/**
	 * Bound to the main looper; noticeSubmittedFile posts its network send through it.
	 */
	private Handler mHandler;

	/**
	 * The SRM binding is asynchronous, so mSrmService stays null until onServiceConnected runs.
	 * Every SRM path in this class checks it for null first.
	 */
	private FileShareManager(Context ipContext) {
		MLog.i(TAG, String.format("FileShareMgr() create!"));
		mContext = ipContext;
		mNotiMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	    mChangeNotifiers = new ArrayList<Object>();
		mDownCompleteState = new HashMap<String, Boolean>();

		mMainLooper = ipContext.getMainLooper();
		mHandler = new Handler(mMainLooper);

		//----------------  SRM 서비스 시작! ---------------//
		if(FSConstants.IS_USE_SRM) {
			// The service is found by action string only; BIND_AUTO_CREATE starts it if it is not
			// running.
			mSrmServiceConnection = new SrmServiceConnection();
			Intent intent = new Intent();
			intent.setAction("com.sec.android.app.b2b.edu.smartschool.fileshare.SRM_SERVICE_BIND");
			mContext.bindService(intent, mSrmServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	/**
	 * Creation and initialisation both happen under the class lock, so concurrent callers share
	 * one instance and one set of threads.
	 */
	public static FileShareManager getInstance(Context ipContext) {
        synchronized(FileShareManager.class) {
        	if (mInstance==null) {
        		MLog.i(TAG, String.format("getInstance() create instance!"));
        		mInstance = new FileShareManager(ipContext);
        	}
       		// Also re-initialises an existing instance whose command queue is null, which init
       		// treats as its sign that no threads have been built.
       		if (mInstance.mFtpCommandQ==null) {
       			MLog.i(TAG, String.format("getInstance() init!"));
       			mInstance.init();
       		}
       }
       return mInstance;
	}
	
	/**
	 * Unbinds only when the service connected. stopService runs in finally, so it is attempted
	 * even if the unbind throws.
	 */
	protected void finalize() throws Throwable {
		try {
			if (mSrmService != null) {
				mContext.unbindService(mSrmServiceConnection);
			}
		} catch (Exception e) {
			MLog.e(e);
		} finally {

			Intent intent = new Intent(mContext,SrmService.class);
			mContext.stopService(intent);
		}

		super.finalize();
	}

	/**
	 * Builds the three worker threads but does not start them; onStart does that. The dispatcher
	 * and the watchdog are daemon threads, and the scheduler thread is not marked daemon.
	 */
	public void init() {
		MLog.i(TAG, String.format("init()"));
		mFtpCommandQ = new LinkedBlockingQueue<JSONObject>();
		mFtpCommandDispatcher = new FtpCommandDispatcher(mFtpCommandQ);
		mFtpCommandDispatcherThread = new Thread(mFtpCommandDispatcher);
		mFtpCommandDispatcherThread.setDaemon(true);
		mFtpCommandDispatcherThread.setName(FtpCommandDispatcher.class.getSimpleName());
		
		// A Thread object cannot be started twice, so each init needs new Thread instances after
		// reset has dropped the old ones.
		mFileShareScheduler = new FileShareScheduler();
		mFileShareSchedulerThread = new Thread(mFileShareScheduler);
		mFileShareSchedulerThread.setName(FileShareScheduler.class.getSimpleName());
		mFileShareWatchdogThread = new Thread(new FileShareWatchdog());
		mFileShareWatchdogThread.setDaemon(true);
		mFileShareWatchdogThread.setName(FileShareWatchdog.class.getSimpleName());
		
		// Clears any cancel left from an earlier run, so sendOpCmd does not skip a new transaction
		// that reuses the id.
		mCanceledTranId = -1;
		
		// 전송 Cancel Broadcast Receiver 생성 
		if(mBroadcastReceiver !=null){
			// Unregisters a receiver left from an earlier init, so that repeated init calls do not
			// register two receivers for the same cancel action.
			mContext.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		// Handles the cancel button on a transaction panel. The action string matches the one
		// addNotiPanel puts into the button's PendingIntent, so only that button reaches
		// cancelFileShare.
		mBroadcastReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					if(context==null || intent ==null || TextUtils.isEmpty(intent.getAction())){
						return;
					}else if(!("com.sec.android.app.b2b.edu.smartschool.ims.notification.filesend.cancel"+TAG).equals(intent.getAction())){
						return;
					}
					
					// The transaction id travels under the name of command 405; a missing extra
					// gives -1, which sendCancelTran finds in no transaction.
					int nTranId = intent.getIntExtra(CoreAppConstants.cmdToString(405), -1);
					cancelFileShare(nTranId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}};
			
			// Registered on the context passed to the constructor; reset and the next init
			// unregister it.
			mContext.registerReceiver(mBroadcastReceiver, new IntentFilter("com.sec.android.app.b2b.edu.smartschool.ims.notification.filesend.cancel"+TAG));
	}
	
	/**
	 * Tears down in a fixed order: the cancel receiver goes first so no cancel arrives
	 * mid-teardown, then the threads are interrupted, then shared data and notifications are
	 * cleared.
	 */
	public void reset() {
		// 전송 Cancel Broadcast Receiver 해제
		if(mBroadcastReceiver !=null){
			mContext.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		
		if(mFileShareWatchdogThread !=null && mFileShareWatchdogThread.isAlive()){
			mFileShareWatchdogThread.interrupt();
		}

		// Only started threads are interrupted; threads that init built but never started are
		// simply dropped below.
		if(mFileShareSchedulerThread !=null && mFileShareSchedulerThread.isAlive()){
			mFileShareScheduler.reset = true;
			mFileShareSchedulerThread.interrupt();
		}
		
        if(mFtpCommandDispatcherThread !=null && mFtpCommandDispatcherThread.isAlive()){
        	// The queue is cleared before the running loader is interrupted, so the dispatcher has
        	// no further command to start when the loader ends.
        	if(mFtpCommandDispatcher !=null && mFtpCommandDispatcher.mCurLoader !=null){
        		try {
					mFtpCommandDispatcher.mCommandQ.clear();
					mFtpCommandDispatcher.mCurLoader.interrupt();
				} catch (Exception e) {}
        	}
        	mFtpCommandDispatcherThread.interrupt();
        }
        
        // Null references let the next init build new threads and a new queue, and the null queue
        // is the sign other entry points use to call init.
        mFileShareWatchdogThread = null;
        mFtpCommandQ = null;
        mFtpCommandDispatcher = null;
        mFtpCommandDispatcherThread = null;
        mFileShareScheduler = null;
        mFileShareSchedulerThread = null;

		if(mSrmService != null){
			mSrmService.deinit();
		}

        if(mDataObject !=null){
        	
        	if(mNotiMgr !=null){
        		// Clear Cache Notification
	    		for(Integer nTranId: mDataObject.mNotiMap.keySet()){
	    			// Only panels of unfinished transactions are cancelled; panels of finished
	    			// ones stay in the shade. Each id is OR'd with the same 0x40000000 mask used
	    			// when posting, so the ids match.
	    			try {
	    				FSObjTran oTran = mDataObject.mFileTrans.lstFileTrans.get(nTranId);
	    				if(oTran !=null && FSConstants.ST_SEND_NOT_DONE(oTran.mStSend)){
	    					mNotiMgr.cancel(0x40000000|nTranId);
	    				}
					} catch (Exception e) {}
	    		}
        		MLog.i(TAG, String.format("mDataObject.mNotiMap.clear() cnt:%d", mDataObject.mNotiMap.size()));
        		// Cleared after the loop because the loop iterates over this map's keys.
        		mDataObject.mNotiMap.clear();
        	}
        	
    		MLog.i(TAG, String.format("mDataObject.mFileTrans.lstFileTrans.clear() cnt:%d", mDataObject.mFileTrans.lstFileTrans.size()));
        	mDataObject.mFileTrans.lstFileTrans.clear();
        	
        }
	
        if(mFilesInfoJSArray !=null) mFilesInfoJSArray = null;
		if(mDownCompleteState !=null) mDownCompleteState.clear();
		// The next getInstance builds a new manager, and the static sharing flag is cleared with
		// it.
		mInstance = null;
        mIsFileSharing = false;
	}
	
	/**
	 * The role decides where fileShare and pushFile read the sender name: server course info for a
	 * teacher, client course info otherwise. It also controls whether deinitSRM cancels sends.
	 */
	public void setUserInfo(boolean isTeacher, String id) {
		mIsTeacher = isTeacher;
		mUserId = id;

		if(mSrmService != null){
			mSrmService.setUserInfo(isTeacher,id);
		}
	}

	/**
	 * On the teacher side, every unfinished SRM transaction has its panel removed and its SRM send
	 * cancelled before the service is deinitialised; other roles only deinitialise.
	 */
	public void deinitSRM() {
		if (mSrmService != null) {
			if(mIsTeacher){
				// SRM Cancel !!
				for(FSObjTran oTran:mDataObject.mFileTrans.lstFileTrans.values()){
					if(oTran.mContentInfo.mTypeSend == TYPE_SEND.SRM && FSConstants.ST_SEND_NOT_DONE(oTran.mStSend)){
						delNotiPanel(oTran.mTranId, false, null);
						mSrmService.cancelSRMSend(oTran);
					}
				}
			}
			mSrmService.deinit();
		}
	}
	
    /**
     * Duplicates are detected with contains, that is with equals, so one listener is called once
     * per event however often it registers.
     */
    public void registerListener(Object listener) {
        synchronized(mChangeNotifiers) {
            if(!mChangeNotifiers.contains(listener)){
            	mChangeNotifiers.add(listener);
            	MLog.i(TAG, String.format("registerListener() added object! CNT[%d]", mChangeNotifiers.size()));
            }else{
            	MLog.i(TAG, String.format("registerListener() already exist object! CNT[%d]", mChangeNotifiers.size()));
            }
        }
    }

    public void unregisterListener(Object listener) {
        synchronized(mChangeNotifiers) {
            if(mChangeNotifiers.contains(listener)) {
            	mChangeNotifiers.remove(listener);
            	MLog.i(TAG, String.format("unregisterListener() remove object! CNT[%d]", mChangeNotifiers.size()));
            }else{
            	MLog.i(TAG, String.format("unregisterListener() not exist object! CNT[%d]", mChangeNotifiers.size()));
            }
        }
    }
    
    public void unregisterListenerAll() {
		synchronized(mChangeNotifiers) {
            MLog.i(TAG, String.format("unregisterListenerAll() CNT[%d]", mChangeNotifiers.size()));
		    mChangeNotifiers.clear();
        }
    }

    /**
     * Runs each callback on the calling thread, which may be the scheduler, the watchdog, a loader
     * or the main thread, while holding the list lock. Objects of neither listener type are kept
     * but skipped.
     */
    public void notifyToListener(final JSONObject data) {
		synchronized(mChangeNotifiers) {
            for (Object listener : mChangeNotifiers) {
            	if(listener instanceof IServerFileShareDataChangedListener) {
            		((IServerFileShareDataChangedListener)listener).onServerFileShareDataChanged(data);
            	} else if (listener instanceof IClientFileShareDataChangedListener) {
            		((IClientFileShareDataChangedListener)listener).onClientFileShareDataChanged(data);
            	}
            }
        }
    }
	
	/**
	 * The started flag stays false until onStarted, so the dispatcher takes no commands even
	 * though its thread is running. The isAlive checks keep a running thread from being started
	 * twice.
	 */
	public void onStart() {
		mStarted = false;
		MLog.i(TAG, String.format("onStart()"));
		if(mFtpCommandQ ==null){
			init();
		}
		
		if (mFileShareSchedulerThread !=null && !mFileShareSchedulerThread.isAlive()) {
			mFileShareSchedulerThread.start();
        }
		
		if (mFtpCommandDispatcherThread !=null && !mFtpCommandDispatcherThread.isAlive()) {
			mFtpCommandDispatcherThread.start();
        }
		
		if (mFileShareWatchdogThread !=null && !mFileShareWatchdogThread.isAlive()) {
			mFileShareWatchdogThread.start();
        }
	}

	/**
	 * Opens the gate that lets the dispatcher thread take commands from the queue.
	 */
	public void onStarted() {
		mStarted = true;
		MLog.i(TAG, String.format("onStarted()"));
	}

	/**
	 * Stopping calls reset, so threads, transactions, notifications and the singleton reference
	 * are all released; the next use must go through getInstance and onStart again.
	 */
	public void onStop() {
		mStarted = false;
		MLog.i(TAG, String.format("onStop()"));
		// 파일 전송 관련 해제!! (Thread 해제 및 관련데이터 삭제)
		this.reset();
	}
	
	public void onStudentOnline(String strId, String strIp) {
		MLog.i(TAG, String.format("onStudentOnline [%s:%s]", strId, strIp));
	}
	
	/**
	 * Only the student offline event changes transfer state: the scheduler fails or requeues
	 * records whose source or destination has that IP.
	 */
	public void onStudentOffline(String strId, String strIp) {
		MLog.i(TAG, String.format("onStudentOffline [%s:%s]", strId, strIp));
        if(mFileShareScheduler !=null){
        	mFileShareScheduler.recvOffline(strId, strIp);
        }
	}
	
	public void onTeacherOnline(String strId, String strIp, boolean isMon) {
		MLog.i(TAG, String.format("onTeacherOnline [%s:%s] mon[%s]", strId, strIp, isMon));
	}

	public void onTeacherOffline(String strId, String strIp, boolean isMon) {
		MLog.i(TAG, String.format("onTeacherOffline [%s:%s] mon[%s]", strId, strIp, isMon));
	}
	
	public void onRemoveStudent(List<ImsStudentInfo> studentList) {
		// Only logs the removed students; no transaction state changes here.
		if(studentList == null || studentList.isEmpty()) return;
        String strData = "onRemoveStudent()\n";
		for(ImsStudentInfo s : studentList){
			strData += String.format("\t %s[%s]%s\n", s.getID(), s.getName(), s.getIPAddr());
		}
		MLog.i(TAG, strData);
	}

	// Client or Server Command receive
	private JSONObject recvJsonPreProcess(JSONObject jObj, String ipAddr){
		// Prepares a received command for this device. The sender's address is stored as the
		// manager IP so that results go back to the sender, a missing app id becomes 0, and the
		// sender's root prefix is swapped for the local root. Example:
		// "/storage/sdcard0/Share/a.pdf" becomes EXT_ROOT_DIR_PATH + "/Share/a.pdf".
		try {
			if(jObj !=null){
				// The manager IP is set before the destination path is read, so it is already in
				// place even if a missing path makes getString throw; that exception is caught
				// below.
				jObj.put(FSConstants.JSON_TAG_MGR_IP, ipAddr);
				if(!jObj.has(FSConstants.JSON_TAG_APP_ID)) jObj.put(FSConstants.JSON_TAG_APP_ID, 0);
				// Change the Path(/storage/sdcard0) -> external root
				String dstFilePath = jObj.getString(FSConstants.JSON_TAG_DST_FILE).replace("/storage/sdcard0", ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH);
				jObj.put(FSConstants.JSON_TAG_DST_FILE, dstFilePath);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jObj;
	}
	
	// Client or Server Command receive
	public void onUpdate(int iCommand, String ipAddr) {
		MLog.e(TAG, String.format("onUpdate(%s, %s) NOT SUPPORT!!!",
				CoreAppConstants.cmdToString(iCommand), ipAddr));
	}
	
	// Client or Server Command receive
	public void onUpdate(int iCommand, byte[] data, String ipAddr) {
		// Byte-array commands are accepted only in the range 410 to 412, and of those only 412 has
		// a case below.
		if (iCommand < 410 || iCommand > 412) {
			MLog.e(TAG, String.format("onUpdate(%s, byte[], %s) NOT SUPPORT!!!",
					CoreAppConstants.cmdToString(iCommand), ipAddr));
			return;
		}
		
		if(mFtpCommandQ ==null){
			init();
		}
		
		try {
			MLog.i(TAG, String.format("onUpdate(%s, byte data, %s) CmdQ Size[%d]", 
					CoreAppConstants.cmdToString(iCommand), ipAddr, mFtpCommandQ.size()));

			switch (iCommand) {

				// Command 412 is the whole record list of a transaction, sent once to every
				// destination. Each receiver keeps only the entries addressed to its own IP, so it
				// knows which files to wait for.
				case 412: {
					Log.d("SendFiles", "onUpdate():IMS_FILE_SHARE_SEND_FILELIST:mDownCompleteState : " + mDownCompleteState);
					// Forgets the previous list, so completion is counted only for the newest one.
					if(mDownCompleteState !=null && mDownCompleteState.size() > 0) mDownCompleteState.clear();

					String localIp = ImsNetMgr.getInstance(mContext).getLocalIpAddress();
					String jsData = new String(data, "UTF-8");
					int typeSend = 0;
					mFilesInfoJSArray = new JSONArray();
					// The JSON array parses the same text that came off the wire, decoded as
					// UTF-8.
					JSONArray fileRecordsJSArray = new JSONArray(jsData);
					try {
						for(int i = 0; i < fileRecordsJSArray.length(); i++){
							JSONObject jsobj = fileRecordsJSArray.getJSONObject(i);
							String targetIp = jsobj.getString(FSConstants.JSON_TAG_DST_IP);
							// Only entries whose destination IP equals this device's IP are kept.
							// If the list holds none of them, the array stays empty and
							// checkDoneSendToClient returns at once.
							if(targetIp.equals(localIp)){
								mFilesInfoJSArray.put(jsobj);
								typeSend = jsobj.optInt(FSConstants.JSON_TAG_TYPE_SEND);
								String dstFilePath = jsobj.getString(FSConstants.JSON_TAG_DST_FILE);
								String filePath = dstFilePath.replace("/storage/sdcard0", ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH);
								// A path listed twice is tracked once in the map but kept twice in
								// the array, so both entries receive the result written for that
								// path.
								if(!mDownCompleteState.containsKey(filePath)){
									mDownCompleteState.put(filePath, false);
								}
							}
						}
						// typeSend comes from the last matching entry, so the SRM service gets the
						// list only when that entry was sent with the SRM type.
						if (mSrmService != null && typeSend == TYPE_SEND.SRM.ordinal()) {
							mSrmService.init();
							mSrmService.setSendFileList(mFilesInfoJSArray, mDownCompleteState);
						}
					} catch (JSONException e) {
						MLog.e(TAG, e.getMessage());
					}
				break;}

				default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Client or Server Command receive
	public void onUpdate(int iCommand, JSONObject inData, String ipAddr) {
		// JSON commands outside 400 to 449 are dropped without logging.
		if (iCommand < 400 || iCommand > 449) return;

		if(mFtpCommandQ ==null){
			init();
		}
		
		try {
			MLog.i(TAG, String.format("onUpdate(%s, json, %s) CmdQ Size[%d]", 
					CoreAppConstants.cmdToString(iCommand), ipAddr, mFtpCommandQ.size()));
			// The command number is written into the payload itself, so listeners and the
			// dispatcher can tell the message kinds apart from the JSON alone.
			inData.put(FSConstants.JSON_TAG_CMD, iCommand);
			switch(iCommand){
				// A 401 is a request to fetch one file. It is prepared for this device and queued,
				// and the dispatcher thread turns it into a loader; offer never blocks on the
				// unbounded queue.
				case 401: {
					recvJsonPreProcess(inData, ipAddr);
					MLog.i(TAG,"OnUpdate : IMS_FILE_SHARE_SEND_FILE : Qing"+inData.toString());
					mFtpCommandQ.offer(inData);
				break;}

				case 403:
					// A 403 carries no work for this manager and is only forwarded to listeners.
					MLog.i(TAG,"OnUpdate : IMS_FILE_SHARE_NOTICE_SUBMITTED_FILE : "+inData.toString());
					notifyToListener(inData);
				break;
				
				case 402:
					// A 402 is a progress or result report from a destination, handled by the
					// scheduler against the sender's transaction.
					mFileShareScheduler.recvSendResult(inData, ipAddr);
				
				break;				
				case 405:
					// A 405 asks this device to drop queued or running loads of a record or
					// transaction.
					mFtpCommandDispatcher.recvCancelRecord(inData);
				break;
				
				default:
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// call from FTP downloader
	public void notifyToManagerByDownloader(JSONObject jsonObj, int result){
		// Called from loader threads. It writes the result into the command, sends it to the
		// manager IP as command 402, and raises local events. The same JSON object is reused on
		// every call, so each report overwrites the previous result.
		try {
			jsonObj.put(FSConstants.JSON_TAG_SEND_RESULT, result);

			Log.d(TAG, String.format("notifyToManagerByDownloader(%d) : %s", result, jsonObj.toString()));
			// Unicast back to the manager IP that recvJsonPreProcess stored, so only the sending
			// device receives the report.
			ImsSendingNetworkMessage msg = ImsNetworkMessageFactory.getSendingNetworkMessageTCPUnicast(
					402, 
					getBytesFromObject(jsonObj), 
					Arrays.asList(jsonObj.getString(FSConstants.JSON_TAG_MGR_IP)));
			ImsNetMgr.getInstance(mContext).sendData(msg);

			// For result 0 and for 704, which the downloader sends when an equal-length file
			// already exists, local listeners also get the payload with command 404.
			if(result == 0 || result == 704){
				jsonObj.put(FSConstants.JSON_TAG_CMD, 404);
				notifyToListener(jsonObj);
			}

			int appId = jsonObj.optInt(FSConstants.JSON_TAG_APP_ID);
			Log.d(TAG, "FileShareManager:notifyToManagerByDownloader: result "+result+" appId "+appId);
			// Progress reports (707) are left out of completion tracking, which runs only for app
			// ids 3, 10 and 6. Example: a 704 for app 3 marks its path done in mDownCompleteState.
			if(result != 707 &&(appId == 3||appId == 10 || appId == 6))
			{
				String dstFilePath = jsonObj.optString(FSConstants.JSON_TAG_DST_FILE);
				Log.d(TAG, "FileShareManager:notifyToManagerByDownloader:dstFilePath: "+dstFilePath);
				checkDoneSendToClient(appId,dstFilePath,result);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
//#############################################################################################
	public int cancelFileShare(int tranId) {
		// The panel is removed, with a cancel toast, before the scheduler marks records cancelled.
		// Returns the number of records cancelled, or of queued and running loads stopped, as
		// reported by sendCancelTran.
		MLog.i(TAG, String.format("cancelFileShare() tranId:%d", tranId));
		
		if(mFtpCommandQ ==null){
			init();
		}
		
		//-------------  Noti Panel  None
        delNotiPanel(tranId, true, mContext.getString(R.string.i_send_contents_toast_cancel_sending));
        //------------- Cancel tran
		return mFileShareScheduler.sendCancelTran(tranId);
	}
	
	/**
	 * Sends one file straight to one destination as an FTP_PUSH: the command goes into this
	 * device's own queue, so the dispatcher starts an FtpUploader locally instead of sending 401
	 * to the destination. The transaction is filled only when the file is an existing regular file
	 * and the destination parses.
	 */
	@Deprecated
	public int pushFile(final JSONObject file, final JSONObject dst, String dstPath, JSONObject contentInfo) {
		MLog.i(TAG, String.format("pushFile()"));
		int retData = -1;
		
		if(file==null || dst==null || contentInfo==null){
			MLog.i(TAG, String.format("pushFile but some item is null"));
			return retData;
		}
		

		if(mFtpCommandQ ==null){
			init();
		}

		// Turns the local root back into "/storage/sdcard0", the form the receiving side's
		// recvJsonPreProcess expects before it swaps in its own root.
		String targetPath = dstPath.replace(ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH, "/storage/sdcard0");
				
		try {
			contentInfo.put(FSConstants.JSON_TAG_TYPE_SEND, TYPE_SEND.FTP_PUSH.ordinal());

			// Each call uses a new transaction id, even if no record ends up being queued.
			mSeedTranId = mSeedTranId + 1;
			// Tran Object 생성!
			FSObjTran oTran = mDataObject.mFileTrans.makeTransaction(mSeedTranId);
			oTran.mContentInfo = FSObjContentInfo.makeObjectFromJson(contentInfo);
			
			FSObjFile oFile = FSObjFile.makeSimpleObjectFromJson(file);
			if(oFile!=null && (new File(oFile.mName)).isFile()){
				oTran.lstFiles.add(oFile);
			}
			
			FSObjMember oDst = FSObjMember.makeSimpleObjectFromJson(dst, ST_DEVICE.ON);
			if(oDst !=null){
				oTran.lstMembers.put(oDst.mIp,oDst);
			}
			
			if(oFile !=null && oDst !=null){
				String userId = mUserId;
				String userName;
				if(mIsTeacher){
					userName = ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo().getName();
				}else{
					userName = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo().getName();
				}
				
				// Make Record Command
				FSObjFileRecord oRec = oTran.addRecord(new FSObjFileRecord(oFile, oDst, oTran.mContentInfo.toJson()));
				// The local device is recorded as the source, with this device's IP, the course
				// name and the user id.
				FSObjMember oSrc = new FSObjMember(ImsNetMgr.getInstance(mContext).getLocalIpAddress(), userName, userId, ST_DEVICE.ON);
				oRec.mJsonObj.put(FSConstants.JSON_TAG_REPORT_PERIOD, FS_REPORT_PERIOD_DEFAULT);
				oRec.mJsonObj.put(FSConstants.JSON_TAG_TRAN_ID, oTran.mTranId);
				oRec.mJsonObj.put(FSConstants.JSON_TAG_REC_ID, oRec.mRecordId);
				oRec.mJsonObj.put(FSConstants.JSON_TAG_MGR_IP, oSrc.mIp);
	
				// The destination keeps only the file's name under the target folder. Example:
				// "/x/y/report.pdf" with target "/storage/sdcard0/Share" becomes
				// "/storage/sdcard0/Share/report.pdf".
				oRec.mJsonObj.put(FSConstants.JSON_TAG_DST_FILE, targetPath+"/"+FileUtil.getFileName(oRec.mFile.mName));
				oRec.mJsonObj.put(FSConstants.JSON_TAG_FILE_SIZE, oRec.mFile.mSize);
				oRec.mJsonObj.put(FSConstants.JSON_TAG_FILE_NAME, FileUtil.getFileName(oRec.mFile.mName));
				oRec.mJsonObj.put(FSConstants.JSON_TAG_DST_IP, oDst.mIp);
				oRec.mJsonObj.put(FSConstants.JSON_TAG_DST_ID, oDst.mId);
				oRec.mJsonObj.put(FSConstants.JSON_TAG_DST_NAME, oDst.mName);
	
				oRec.mJsonObj.put(FSConstants.JSON_TAG_SRC_IP, oSrc.mIp);
				oRec.mJsonObj.put(FSConstants.JSON_TAG_SRC_ID, oSrc.mId);
				oRec.mJsonObj.put(FSConstants.JSON_TAG_SRC_NAME, oSrc.mName);
				oRec.mJsonObj.put(FSConstants.JSON_TAG_SRC_FILE, oRec.mFile.mName);
				
				//------------ Tran add!
					oTran.mStSend = ST_SEND.DONE_O;
					oFile.mStSend = ST_SEND.DONE_O;
					oRec.mStSend = ST_SEND.DONE_O;
					
					// The transaction is stored before its command is queued, so it can be found
					// by the time the uploader runs.
					mDataObject.mFileTrans.lstFileTrans.put(oTran.mTranId, oTran);
					mFtpCommandQ.offer(oRec.mJsonObj);
				//------------------------//
					
					MLog.i(TAG, String.format("Tran added N ID[%d] totalRecords[%d]", oTran.mTranId, oTran.getRecordCountTotal()));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retData;
	}
	
	/**
	 * Builds one transaction that sends every file to every member, with one record per pair.
	 * Example: 2 files and 3 students give 6 records and a 412 list of 6 entries sent to 3 IPs.
	 * Returns the new transaction id, or -1 when the input is empty or null or building fails.
	 */
	public int fileShare(final List<FSObjFile> lstFiles, final List<FSObjMember> lstMembers, String dstPath, FSObjContentInfo cInfo) {
		MLog.i(TAG, String.format("fileShare()"));
		int retData = -1;
		
		if(lstFiles==null || lstMembers==null || lstFiles.size()==0 || lstMembers.size()==0 || cInfo==null){
			MLog.i(TAG, String.format("fileShare but input parameter is abnormal"));
			return retData;
		}
		try {
			// SRM is initialised for every share while it is enabled and bound, whether or not
			// this transaction uses it.
			if(FSConstants.IS_USE_SRM && mSrmService!=null){
				mSrmService.init();		// Init SRM Service Instance
			}


			if(mFtpCommandQ ==null){
				init();
			}
			
			// Same root reversal as pushFile, so each destination can map the path onto its own
			// storage root.
			String targetPath = dstPath.replace(ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH, "/storage/sdcard0");
			mSeedTranId = mSeedTranId + 1;
			// Tran Object 생성!
			FSObjTran oTran = mDataObject.mFileTrans.makeTransaction(mSeedTranId);
			oTran.mContentInfo = cInfo;
			
			oTran.lstFiles.addAll(lstFiles);
			for(FSObjMember oMbr: lstMembers){
				// Members are keyed by IP, so two members with the same IP become one destination
				// and the one added later wins.
				oTran.lstMembers.put(oMbr.mIp,oMbr);
			}
			
			String userId = mUserId;
			String userName;
			if(mIsTeacher){
				userName = ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo().getName();
			}else{
				userName = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo().getName();
			}
			
			// The sending device is added as a member that already holds every file. The scheduler
			// can then pick it as a source for any record.
			FSObjMember oMgr = new FSObjMember(ImsNetMgr.getInstance(mContext).getLocalIpAddress(), userName, userId, ST_DEVICE.ON, true, ST_FILE.HAS, null);
			// 단말과의 순차적 처리를 줄이기 위해서 파일별로 단말단위로 레코드 카운트 먼저 처리하고 송신 조정하기 위해서 레코드 만듬!
			JSONArray filelistJSONArray = new JSONArray();
			List<String> ipList = new ArrayList<String>();
			for(FSObjFile oFile:oTran.lstFiles){
				// Each file gets its own copy of the manager member with that file's path. The
				// path ends up as SRC_FILE in sendOpCmd when this member is chosen as the source.
				FSObjMember oMgrDup = oMgr.getClone();
				oMgrDup.mFilePath = oFile.mName;
				oFile.hasMembers.add(oMgrDup);
				for(FSObjMember oDst: oTran.lstMembers.values()){
					// Record ids come from addRecord; getTranId and GET_TRAN_ID recover the
					// transaction from a record id later on.
					FSObjFileRecord oRec = oTran.addRecord(new FSObjFileRecord(oFile, oDst.getClone(),cInfo.toJson()));
					
					oRec.mJsonObj.put(FSConstants.JSON_TAG_REPORT_PERIOD, FS_REPORT_PERIOD_DEFAULT);
					oRec.mJsonObj.put(FSConstants.JSON_TAG_TRAN_ID, oRec.getTranId());
					oRec.mJsonObj.put(FSConstants.JSON_TAG_REC_ID, oRec.mRecordId);
					oRec.mJsonObj.put(FSConstants.JSON_TAG_MGR_IP, oMgr.mIp);
					// Only the file's name is kept under the target folder, so the downloader's
					// retrieveFileStream looks for that same name in the source directory.
					oRec.mJsonObj.put(FSConstants.JSON_TAG_DST_FILE, targetPath+"/"+FileUtil.getFileName(oRec.mFile.mName));
					oRec.mJsonObj.put(FSConstants.JSON_TAG_FILE_SIZE, oRec.mFile.mSize);
					oRec.mJsonObj.put(FSConstants.JSON_TAG_FILE_NAME, FileUtil.getFileName(oRec.mFile.mName));
					oRec.mJsonObj.put(FSConstants.JSON_TAG_DST_IP, oRec.mMemberDst.mIp);
					oRec.mJsonObj.put(FSConstants.JSON_TAG_DST_ID, oRec.mMemberDst.mId);
					oRec.mJsonObj.put(FSConstants.JSON_TAG_DST_NAME, oRec.mMemberDst.mName);

					// The same record JSON goes into the 412 list, so each receiver knows every
					// path it should expect.
					filelistJSONArray.put(oRec.mJsonObj);

					// Each destination IP is listed once, so the 412 list reaches every
					// destination once.
					if(!ipList.contains(oRec.mMemberDst.mIp))
						ipList.add(oRec.mMemberDst.mIp);
				}
			}
			// 전송 대상자식별을 위해서 Manager Add and Record Add!!
			oTran.lstMembers.put(oMgr.mIp,oMgr);
			
			// The manager was added to the member map only after the record loop, so it never
			// becomes a destination. makeNotiMessage subtracts one from the member count to leave
			// it out.
			mDataObject.mFileTrans.lstFileTrans.put(oTran.mTranId, oTran);

			// make Notification message!!
			makeNotiMessage(oTran);
			// Shows the panel with a toast; needReRegi true makes sure a fresh notification with a
			// cancel button is posted.
			addNotiPanel(oTran.mTranId, true, true);
			MLog.i(TAG, String.format("Tran added N ID[%d] totalRecords[%d]", oTran.mTranId, oTran.getRecordCountTotal()));

			// Only app ids 3 and 6 send the 412 list, and only their receivers keep track of when
			// all listed files have finished.
			if(cInfo.mAppId == 3||cInfo.mAppId == 6)
			{
				// getBytes uses the platform default charset; the receiving 412 handler decodes
				// the list as UTF-8.
				byte[] bSendData = filelistJSONArray.toString().getBytes();
				ImsSendingNetworkMessage msg = ImsNetworkMessageFactory.getSendingNetworkMessageTCPUnicast(412, bSendData, ipList);
				ImsNetMgr.getInstance(mContext).sendData(msg);
			}


			// The transaction id is returned once the transaction is stored and announced; the
			// records are sent later by the scheduler thread.
			retData = oTran.mTranId;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retData;
	}
	
	/**
	 * JSON front end to the list overload. Files whose path is not an existing regular file and
	 * members that do not parse are dropped, and if everything is dropped the list overload
	 * returns -1 through its empty-list check.
	 */
	public int fileShare(JSONArray lstFiles, JSONArray lstMembers, String dstPath, JSONObject contentInfo) {
		MLog.i(TAG, String.format("fileShareN()"));
		int retData = -1;
		
		if(lstFiles==null || lstMembers==null || lstFiles.length()==0 || lstMembers.length()==0 || contentInfo==null){
			MLog.i(TAG, String.format("fileShare but lst is null"));
			return retData;
		}
		
		try {
			// Built before the loops; if it throws, the catch below leaves the return value at -1.
			FSObjContentInfo cInfo = FSObjContentInfo.makeObjectFromJson(contentInfo);

			List<FSObjFile> files = new ArrayList<FSObjFile>();
			for(int i=0; i< lstFiles.length(); i++){
				FSObjFile oFile = FSObjFile.makeSimpleObjectFromJson(lstFiles.getJSONObject(i));
				if(oFile!=null && (new File(oFile.mName)).isFile()){
					files.add(oFile);
				}
			}
			
			List<FSObjMember> mbrs = new ArrayList<FSObjMember>();
			for(int i=0; i< lstMembers.length(); i++){
				FSObjMember oMbr = FSObjMember.makeSimpleObjectFromJson(lstMembers.getJSONObject(i), ST_DEVICE.ON);
				if(oMbr !=null){
					mbrs.add(oMbr);
				}
			}

			// The destination path and content info go through unchanged; the result is the new
			// transaction id or -1.
			retData = fileShare(files, mbrs, dstPath, cInfo);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retData;
	}

	
	/**
	 * Puts chosen records back to NOTSET so that the scheduler sends them again. Record ids lead
	 * to their transaction through GET_TRAN_ID, and cancelled transactions, files or records are
	 * skipped. Returns the transaction id of the last record reset, or -1 when none was.
	 */
	public int retryFileShare(Set<Long> recordList) {
		long lngStartTime = System.currentTimeMillis();
		int retData = -1;
		int nCount = 0;
		if(recordList !=null && recordList.size()>0){
			// Holds the transaction map lock for the whole reset, so the scheduler, watchdog and
			// result handlers never see a half-reset record.
			synchronized(mDataObject.mFileTrans.lstFileTrans) {
				ArrayList<FSObjTran> listTran = new ArrayList<FSObjTran>();
				ArrayList<FSObjFile> listFile = new ArrayList<FSObjFile>();
				for(long recordId:recordList){
					int tranId = FSConstants.GET_TRAN_ID((int) recordId);
					FSObjTran oTran = mDataObject.mFileTrans.lstFileTrans.get(tranId);
					if(oTran==null || oTran.mStSend==ST_SEND.CANCEL) continue;
					
					FSObjFile oFile = oTran.getObjFile((int) recordId);
					if(oFile==null || oFile.mStSend==ST_SEND.CANCEL) continue;
					
					FSObjFileRecord oRec = oFile.lstRecords.get((int) recordId);
					if(oRec==null || oRec.mStSend==ST_SEND.CANCEL) continue;

					if(oRec.mMemberSrc !=null && oRec.mMemberSrc.mStDevice!=null)  oRec.mMemberSrc.mStDevice = ST_DEVICE.NOTSET;
					oRec.mMemberDst.mStDevice = ST_DEVICE.NOTSET;
					// 재송신에 필요한 것만 Clear 한다!
					oRec.mRetryCnt = 0;
					// Only the fields a resend needs are cleared; the record keeps its id, file,
					// destination and JSON.
					oRec.mRecvLen = 0L;
					oRec.mSendTime = 0L;
					// Receive time is set to now so the watchdog's no-response timer starts fresh
					// instead of failing the record at once.
					oRec.mRecvTime = System.currentTimeMillis();
					oRec.mStSend = ST_SEND.NOTSET;
					if(!listTran.contains(oTran)) listTran.add(oTran);
					if(!listFile.contains(oFile)) listFile.add(oFile);
					nCount++;
					retData = tranId;
				}
				
				// File holders that are still usable go back to NOTSET, so they can be picked as a
				// source again; members counted as unusable keep their state.
				for(FSObjFile oFile:listFile){
					for(FSObjMember mbr: oFile.hasMembers){
						if(!FSConstants.ST_DEVICE_CAN_NOT_USE(mbr.mStDevice)) mbr.mStDevice = ST_DEVICE.NOTSET;
					}
					oFile.mStSend = ST_SEND.NOTSET;
				}
				
				for(FSObjTran oTran: listTran){
					for(FSObjMember mbr: oTran.lstMembers.values()){
						if(!FSConstants.ST_DEVICE_CAN_NOT_USE(mbr.mStDevice)) mbr.mStDevice = ST_DEVICE.NOTSET;
					}
					// Counts retries of the transaction. When an SRM transaction's count is 1 or
					// more after this increment, its type drops to NOTSET and the resend goes over
					// FTP.
					oTran.mCmdRecvCount++;
					if(oTran.mContentInfo.mTypeSend == TYPE_SEND.SRM && oTran.mCmdRecvCount>=1){
						oTran.mContentInfo.mTypeSend = TYPE_SEND.NOTSET;	// for Retry FTP
					}
					oTran.mStSend = ST_SEND.NOTSET;
					// needReRegi true rebuilds the panel so that the transaction shows as in
					// progress again, with a live cancel button.
					addNotiPanel(oTran.mTranId, false, true);
				}
			}
			MLog.i(TAG, String.format("[%d]retryFileShare(RETRY) ID[%d] SET[%d] RESET[%d]", 
					(System.currentTimeMillis()-lngStartTime), retData, recordList.size(), nCount));
		}
		
		// retData comes from the last record handled, so with records from several transactions
		// only one of their ids is returned.
		return retData;
	}

	public int noticeSubmittedFile(final JSONObject jsonObj, final String dstIp){
		MLog.i(TAG, String.format("noticeSubmittedFile() to[%s]", dstIp));
		// The send runs later on the main thread; the method returns 0 before anything is sent, so
		// network failures are not reported to the caller.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ImsSendingNetworkMessage msg = ImsNetworkMessageFactory.getSendingNetworkMessageTCPUnicast(
						403, 
						getBytesFromObject(jsonObj), 
						dstIp);
				ImsNetMgr.getInstance(mContext).sendData(msg);
			}
		});

		return 0;
	}



//############################################################################################
	private void makeNotiMessage(FSObjTran oTran) {
		// Picks one of four texts by whether there is more than one file and more than two
		// members, the manager being one of them. Example: 3 files to 4 students gives 5 members,
		// so the plural texts are filled with 3 and 4.
		if(oTran.lstFiles.size()>1){
			if(oTran.lstMembers.size()>2){
				oTran.mTranInfo = String.format(mContext.getString(R.string.i_send_contents_toast_send_students), 
						oTran.lstFiles.size(), (oTran.lstMembers.size()-1));
			}else{
				// With one student the first non-manager member names the receiver; with no such
				// member, mTranInfo is left unchanged.
				for(FSObjMember oMbr: oTran.lstMembers.values()){
					if(!oMbr.mIsMgr){
						oTran.mTranInfo = String.format(mContext.getString(R.string.i_send_contents_toast_send_student), 
								oTran.lstFiles.size(), oMbr.mName);
						break;
					}
				}
			}
		}else{
			if(oTran.lstMembers.size()>2){
				oTran.mTranInfo = String.format(mContext.getString(R.string.i_send_contents_toast_sends_students), 
						ContentsUtils.getName(oTran.lstFiles.get(0).mName), (oTran.lstMembers.size()-1));
			}else{
				for(FSObjMember oMbr: oTran.lstMembers.values()){
					if(!oMbr.mIsMgr){
						oTran.mTranInfo = String.format(mContext.getString(R.string.i_send_contents_toast_sends_student), 
								ContentsUtils.getName(oTran.lstFiles.get(0).mName), oMbr.mName);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Shows or refreshes the panel of one transaction and returns its count info; the count info
	 * is returned even for app ids that get no panel. A panel is rebuilt when it is first seen,
	 * when the transaction has finished, or when needReRegi is set; otherwise the stored
	 * notification is only updated.
	 */
	private FSObjCountInfo addNotiPanel(int tranId, boolean showToast, boolean needReRegi) {
        FSObjCountInfo oInfo = null;
		if(mNotiMgr !=null){
			// Locks the notification map, not the transaction map, so panel updates from different
			// threads happen one at a time.
			synchronized(mDataObject.mNotiMap) {
	        	try {
		        	FSObjTran oTran = mDataObject.mFileTrans.lstFileTrans.get(tranId);
		        	if(oTran !=null){
		        		oInfo = oTran.getTranCountInfo();
		        		
		        		// Only app ids 3 and 6 get a transaction panel; for others, only the count
		        		// and the sharing flag are updated.
		        		if(oTran.mContentInfo.mAppId == 3||oTran.mContentInfo.mAppId == 6) {
			        		String strTitle;
				        	// Finished means nothing remaining and nothing in progress; successes
				        	// and failures both count as finished.
				        	if(oInfo.mRemain<=0 && oInfo.mDoing<= 0){
								strTitle = mContext.getString(R.string.i_send_contents_notificatoin_title_done);
				        	}else{
								strTitle = mContext.getString(R.string.i_send_contents_notificatoin_title_doing);
				        	}
				        	String strBody = oTran.mTranInfo;
		        			boolean isNewNoti = false;
							Notification n;
		        			// A first panel is built from scratch and shows the optional toast.
		        			if(!mDataObject.mNotiMap.containsKey(oTran.mTranId)){
		        				isNewNoti = true;
		        				n = makeNotification(mContext, null, R.drawable.quick_panel_send_files, strTitle);
		        				mDataObject.mNotiMap.put(oTran.mTranId, n);
		    					if(showToast) ImsToast.showRunnable(mContext, strTitle, Toast.LENGTH_SHORT);
		        			}else{
		        				n = mDataObject.mNotiMap.get(oTran.mTranId);
		    					// A stored entry set to null by delNotiPanel is rebuilt only when
		    					// the transaction has finished or needReRegi is set. Otherwise n
		    					// stays null and nothing is posted, so a removed panel does not
		    					// come back from progress updates alone.
		    					if((oInfo.mRemain<=0 && oInfo.mDoing<= 0) || needReRegi){
		    						// The old notification is cancelled before the new one is
		    						// posted under the same id.
		    						mNotiMgr.cancel(0x40000000|tranId);
		        					isNewNoti = true;
		    						n = makeNotification(mContext, null, R.drawable.quick_panel_send_files, strTitle);
		    	        			mDataObject.mNotiMap.put(oTran.mTranId, n);
		    	        			if(showToast) ImsToast.showRunnable(mContext, strTitle, Toast.LENGTH_SHORT);
		    					}
		        			}
		        			if(n!=null){
		    					// A finished panel loses the ongoing flag so the user can swipe it
		    					// away, and it auto-cancels and alerts only once; an unfinished
		    					// panel stays ongoing.
		    					if(oInfo.mRemain<=0 && oInfo.mDoing<= 0){
		    						n.flags &= ~Notification.FLAG_ONGOING_EVENT;
									n.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
		    					}else{
		    						n.flags |= Notification.FLAG_ONGOING_EVENT;
		    					}
		    					// The layout and its cancel button are set up only on a new
		    					// notification; later updates reuse its RemoteViews and change
		    					// only the texts and the progress.
		    					if(isNewNoti){
		    						n.contentView = new RemoteViews(mContext.getPackageName(), R.layout.layout_notification_filesend);
		    						if(oInfo.mRemain<=0 && oInfo.mDoing<= 0){
		    							n.contentView.setViewVisibility(R.id.itemBtnCancel, View.GONE);
		    						}else{
										Intent i = new Intent("com.sec.android.app.b2b.edu.smartschool.ims.notification.filesend.cancel"+TAG)
										.putExtra(CoreAppConstants.cmdToString(405), tranId);
		
		    							// The transaction id is used as the request code. A
		    							// PendingIntent is matched without its extras, so a shared
		    							// code would let one cancel button carry another
		    							// transaction's id.
		    							PendingIntent piCancel = PendingIntent.getBroadcast(mContext, tranId, i, 0);
		    							n.contentView.setViewVisibility(R.id.itemBtnCancel, View.VISIBLE);
		    							n.contentView.setOnClickPendingIntent(R.id.itemBtnCancel, piCancel);
									}
		    					}
								n.contentView.setTextViewText(R.id.itemTitle, strTitle);
								n.contentView.setTextViewText(R.id.itemDesc, strBody);
								// Finished share of the whole, with failures counted as finished.
								// Example: 5 successes and 2 failures out of 10 give
								// round(7/10*100) = 70%.
								int nPercent = Math.round(((float)(oInfo.mSuccess+oInfo.mFail))/((float)oInfo.mTotal)*100f);
								n.contentView.setTextViewText(R.id.itemPercent, String.format("%d%%", nPercent));
								n.contentView.setProgressBar(R.id.itemProgress, 100, nPercent, false);
								mNotiMgr.notify(0x40000000|tranId, n);
		        			}
		                	MLog.i(TAG, String.format("addNotiPannel(%d) %s", tranId, (mNotiMgr==null)?"NULL":""));
		        		}
		        	}
	            } catch (Exception e) {
					e.printStackTrace();
				}
       		}
        }
		// The static flag follows the remaining count of whichever transaction was updated last.
		if(oInfo != null) updateIsFileSharing(0 != oInfo.mRemain);
		return oInfo;
	}

	/**
	 * Only addNotiPanel, delNotiPanel and reset change the flag.
	 */
	private void updateIsFileSharing(boolean isFileSharing) {
		mIsFileSharing = isFileSharing;
	}

	public boolean isFileSharing() {
		return mIsFileSharing;
	}
    /**
     * Generic progress panel keyed by any id, used with record ids for downloads and with SRM sub
     * ids. It always builds new RemoteViews with the cancel button hidden and keeps the
     * notification ongoing until delNotiPanel removes it.
     */
    private int addNotiPanel(int notiId, int notiIcon, String notiTitle, String notiDesc, int nPercent) {
        int retData = -1;
       	Notification n;
		if(mNotiMgr !=null){
			synchronized(mDataObject.mNotiMap) {
	        	try {
	        		// A key present with a null value, as delNotiPanel leaves it, is treated like
	        		// a missing key and the notification is rebuilt.
	        		if(!mDataObject.mNotiMap.containsKey(notiId)){
	        			n = makeNotification(mContext, null, notiIcon, notiTitle);
	        			mDataObject.mNotiMap.put(notiId, n);
	        		}else{
	        			n = mDataObject.mNotiMap.get(notiId);
	        			if(n==null){
	        				n = makeNotification(mContext, null, notiIcon, notiTitle);
	    					mDataObject.mNotiMap.put(notiId, n);
		                	MLog.i(TAG, String.format("addNotiPannel(%d) remake noti", notiId));
	        			}
	        		}

        			if(n!=null){
						n.flags |= Notification.FLAG_ONGOING_EVENT;
						RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.layout_notification_filesend);
						remoteViews.setImageViewResource(R.id.itemImage, notiIcon);
						remoteViews.setTextViewText(R.id.itemTitle, notiTitle);
						remoteViews.setTextViewText(R.id.itemDesc, notiDesc);
						remoteViews.setTextViewText(R.id.itemPercent, String.format("%d%%", nPercent));
						remoteViews.setProgressBar(R.id.itemProgress, 100, nPercent, false);
						remoteViews.setViewVisibility(R.id.itemBtnCancel, View.GONE);
						n.contentView = remoteViews;
						// Posted under the same masked id space as transaction panels, so
						// delNotiPanel and updateNotiPanel reach it with the plain id.
						mNotiMgr.notify(0x40000000|notiId, n);

        			}
                	MLog.i(TAG, String.format("addNotiPannel(%d) %s", notiId, (mNotiMgr==null)?"NULL":""));
	            } catch (Exception e) {
					e.printStackTrace();
				}
       		}
        }
		return retData;
	}
    
    /**
     * Changes only a panel that already has content views; a missing or removed panel is ignored,
     * so late progress never re-creates it.
     */
    private void updateNotiPanel(int notiId, String notiTitle, String notiDesc, int nPercent) {
        MLog.i(TAG, String.format("updateNotiPannel(%d) %s %d", notiId, (mNotiMgr==null)?"NULL":"", nPercent));
		if(mNotiMgr !=null){
			synchronized(mDataObject.mNotiMap) {
	        	Notification n = null;
	        	try {
	        		if(mDataObject.mNotiMap.containsKey(notiId)){
	        			n = mDataObject.mNotiMap.get(notiId);
	        		}
	        		if(n!=null && n.contentView!=null){
		        		if(!TextUtils.isEmpty(notiTitle)) n.contentView.setTextViewText(R.id.itemTitle, notiTitle);
		        		if(!TextUtils.isEmpty(notiDesc)) n.contentView.setTextViewText(R.id.itemDesc, notiDesc);
		        		// A percent of 0 or less keeps the previous progress, while an empty title
		        		// or text keeps the earlier text.
		        		if(nPercent>0){
		        			n.contentView.setTextViewText(R.id.itemPercent, String.format("%d%%", nPercent));
		        			n.contentView.setProgressBar(R.id.itemProgress, 100, nPercent, false);
		        		}
						mNotiMgr.notify(0x40000000|notiId, n);
	        		}
	            } catch (Exception e) {
					e.printStackTrace();
				}
       		}
        }
    }
    
    /**
     * Removes the shown panel but keeps its key with a null value. The generic addNotiPanel then
     * rebuilds on its next call, while the transaction form reposts only a finished or
     * re-registered panel.
     */
    private void delNotiPanel(int notiId, boolean showToast, String toastMsg) {
        MLog.i(TAG, String.format("delNotiPannel(%d) %s", notiId, (mNotiMgr==null)?"NULL":""));
		updateIsFileSharing(false);
		if(mNotiMgr !=null){
			synchronized(mDataObject.mNotiMap) {
	        	try {
	        		if(mDataObject.mNotiMap.containsKey(notiId)){
	        			mDataObject.mNotiMap.put(notiId, null);
	        		}
					// Cancelled even when the map has no entry, so a panel posted elsewhere under
					// this id is removed as well.
					mNotiMgr.cancel(0x40000000|notiId);

					if(showToast && !TextUtils.isEmpty(toastMsg)) {
						ImsToast.showRunnable(mContext, toastMsg, Toast.LENGTH_SHORT);
					}
	            } catch (Exception e) {
					e.printStackTrace();
				}
       		}
        }
    }

	/**
	 * Called on the receiving device after each non-progress download result. It writes the result
	 * into every matching list entry, marks the path done, and sends one 407 event with the full
	 * list once every expected path is done. Example: with 3 expected paths, the third result
	 * gives cnt 3 equal to the size 3, so the event fires.
	 */
	private void checkDoneSendToClient(int appId, String dstFilePath, int result) {
		try {
			Log.d(TAG, "FileShareManager:checkDoneSendToClient():dstFilePath : "+dstFilePath);
			Log.d(TAG, "FileShareManager:checkDoneSendToClient():result : "+result);
			Log.d(TAG, "FileShareManager:checkDoneSendToClient():mFilesInfoJSArray : "+mFilesInfoJSArray);
			// With no 412 list received, nothing is tracked and the method ends here.
			if(mFilesInfoJSArray == null || mFilesInfoJSArray.length() <= 0) return;

			for(int i=0; i< mFilesInfoJSArray.length(); i++){
				String filePath = mFilesInfoJSArray.getJSONObject(i).getString(FSConstants.JSON_TAG_DST_FILE);
				if(filePath.equals(dstFilePath)){
					mFilesInfoJSArray.getJSONObject(i).put(FSConstants.JSON_TAG_SEND_RESULT, result);
				}
			}

			Log.d(TAG, "FileShareManager:checkDoneSendToClient():mDownCompleteState : "+mDownCompleteState);
			// Paths not in the last 412 list, or arriving after the map was emptied, change
			// nothing further.
			if(mDownCompleteState == null || !mDownCompleteState.containsKey(dstFilePath)) return;

			mDownCompleteState.put(dstFilePath, true);
			Log.d(TAG, "FileShareManager:checkDoneSendToClient():mDownCompleteState.values() : "+mDownCompleteState.values());
			Collection<Boolean> values = mDownCompleteState.values();
			int cnt = 0;
			for(Boolean value: values){
				if(value) cnt++;
			}
			Log.d(TAG, "FileShareManager:checkDoneSendToClient():cnt : "+cnt);

			// Notify once every listed file has finished
			if(cnt == mDownCompleteState.size()){
				// The event carries the app id of the result that completed the set, the number of
				// files, and the whole list with results as a JSON string.
				JSONObject jsObj = new JSONObject();
				jsObj.put(FSConstants.JSON_TAG_CMD, 407);
				jsObj.put(FSConstants.JSON_TAG_APP_ID, appId);
				jsObj.put(FSConstants.JSON_TAG_FILE_TOTAL_CNT, mDownCompleteState.size());
				jsObj.put(FSConstants.JSON_TAG_FILE_LIST, mFilesInfoJSArray.toString());
				notifyToListener(jsObj);
				// Emptied after the event, so later results for the same paths cannot fire it a
				// second time.
				if(mDownCompleteState != null && mDownCompleteState.size() > 0) mDownCompleteState.clear();
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	private boolean isInsideDir(File file, String baseDir) throws IOException {
		// An empty base directory places no limit, and every path counts as inside.
		if(TextUtils.isEmpty(baseDir)) return true;
		// Canonical paths resolve ".." and symbolic links before the compare. Example: base
		// "/sdcard/Share" and target "/sdcard/Share/../x" give "/sdcard/x", which is outside.
		String base = new File(baseDir).getCanonicalPath();
		String path = file.getCanonicalPath();
		// The separator is appended so that a sibling with a longer name does not pass. Example:
		// "/root2/a" does not start with "/root/".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	private byte[] getBytesFromObject(JSONObject obj) {
		byte[] buf = null;
		// A null or empty object gives null rather than an empty byte array.
		if(obj == null || obj.length() == 0){
			MLog.i(TAG, "getBytesFromObject input data is null or zero len");
			return buf;
		}
		try {
			// Always encoded as UTF-8, the charset the 412 handler decodes with.
			buf = obj.toString().getBytes(Charset.forName("UTF-8"));
		} catch (Exception e) {
			MLog.e(TAG, String.format("Exception : %s", e.toString()));
			e.printStackTrace();
		}
		return buf;
	}

	private JSONObject makeAddedJsonObject(JSONObject src, String tag, JSONObject jAdd) {
		JSONObject retData = null;
		if(src != null){
			try {
				// Copies the source by printing and reparsing it, so the added tag never reaches
				// the caller's object; a null jAdd adds nothing, and a null source gives null.
				retData = new JSONObject(src.toString()).putOpt(tag, jAdd);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return retData;
	}

	private Notification makeNotification(Context ctx, PendingIntent i, int icon, String strTitle) {
		// The application context is used for the builder; the content intent may be null, as
		// every caller here passes.
		Notification n = new Notification.Builder(ctx.getApplicationContext())
				.setContentIntent(i)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(icon)
				.setContentTitle(strTitle)
				.getNotification();
		return n;
	}
	
	
//############################################################################################
	private class FileShareScheduler implements Runnable
	{
		private boolean reset = false;
	    
	    public FileShareScheduler() {}

	    /**
	     * Polling loop that feeds the network: each pass takes at most one record that needs
	     * sending and either gives its transaction to SRM or sends it over FTP. Idle waits are 800
	     * ms with nothing to send, 200 ms at the concurrency limit and 400 ms when no source is
	     * free.
	     */
	    public void run() {
	    	MLog.i(TAG, "FileShareScheduler Thread started");
            while (!Thread.interrupted()) {
                try {
                	FSObjFileRecord rec = mDataObject.mFileTrans.getRecordIfNeedSend();
                	if(rec !=null){
                		FSObjTran oTran = mDataObject.mFileTrans.lstFileTrans.get(rec.getTranId());
                		if(oTran!=null){

							// For SRM transactions the whole transaction goes to the service on
							// each pass; no source is chosen and no 401 is sent.
							if(FSConstants.IS_USE_SRM && oTran.mContentInfo.mTypeSend == TYPE_SEND.SRM){
								if(mSrmService !=null){
									int ret = mSrmService.sendFileBySRM(oTran);
									if(ret>0){
										MLog.i(TAG, String.format("FileShareScheduler srmSendFile JOB  %d TranInfo[%d] %s", ret, oTran.mTranId, rec.mFile.mName));
									}else{
										MLog.i(TAG, String.format("FileShareScheduler srmSendFile FAIL %d TranInfo[%d] %s", ret, oTran.mTranId, rec.mFile.mName));
									}
								}

							}else {
								FSObjCountInfo oInfo = oTran.getTranCountInfo();
								// The in-progress count of this transaction is checked against
								// FTP_SENDING_MAX before another record is sent, limiting parallel
								// downloads per transaction.
								if (oInfo.mDoing < FTP_SENDING_MAX) {
									FSObjMember devSrc = mDataObject.mFileTrans.lstFileTrans.get(rec.getTranId()).getAvailableSrc(rec);
									if (devSrc != null) {
										// The chosen source is stored on the record and written
										// into the command by sendOpCmd.
										rec.mMemberSrc = devSrc.getClone();
										// For SRM Retry..
										if (oTran.mContentInfo.mTypeSend != TYPE_SEND.SRM && rec.mJsonObj.optInt(FSConstants.JSON_TAG_TYPE_SEND) == TYPE_SEND.SRM.ordinal()) {
											// A record left marked SRM after its transaction fell
											// back to FTP is relabelled, so its 402 result is
											// matched by record id instead of through the SRM
											// lookup by sender IP.
											rec.mJsonObj.put(FSConstants.JSON_TAG_TYPE_SEND, TYPE_SEND.FTP.ordinal());
										}
										sendOpCmd(rec);
									} else {
										MLog.i(TAG, String.format("FileShareScheduler no availablesrc Id[%d:%d] %s:%s",
												rec.getTranId(), rec.mRecordId, rec.mMemberDst.mIp, rec.mFile.mName));
										Thread.sleep(400);
									}
								} else {
									Thread.sleep(200);
								}
							}
                		}else{
                			MLog.i(TAG, String.format("FileShareScheduler abnormal data tranId:%d", rec.getTranId()));
                		}
                	}else{
                		MLog.i(TAG, String.format("FileShareScheduler no needsend data"));
                		Thread.sleep(800);
                	}
                } catch (Exception e) {
		    		// An InterruptedException from a sleep ends the loop; other exceptions are
		    		// logged and the loop keeps polling.
		    		if(e instanceof InterruptedException) {
		    			break;
		    		}
                	e.printStackTrace();
				}
            }
	    	MLog.i(TAG, "FileShareScheduler Thread returned");
	        return;
	    }

	    /**
	     * Sends command 401 for one record to its destination after marking the transaction, file
	     * and record as in progress. Returns 401 when the message was sent, and 0 when the record
	     * was skipped.
	     */
	    private int sendOpCmd(FSObjFileRecord recItem) {
	    	int retData = 0;
	    	// Records of the most recently cancelled transaction are never sent, even when the
	    	// scheduler still returns them.
	    	if(mCanceledTranId !=recItem.getTranId()){
				try{
					recItem.mJsonObj.put(FSConstants.JSON_TAG_SRC_IP, recItem.mMemberSrc.mIp);
					recItem.mJsonObj.put(FSConstants.JSON_TAG_SRC_NAME, recItem.mMemberSrc.mName);
					recItem.mJsonObj.put(FSConstants.JSON_TAG_SRC_FILE, recItem.mMemberSrc.mFilePath);
				}catch (JSONException e) {
					e.printStackTrace();
				}
				FSObjTran oTran = mDataObject.mFileTrans.lstFileTrans.get(recItem.getTranId());
				if(oTran!=null){
					String tranStatus = String.format("tranStatus[%s->%s]", oTran.mStSend.toString(), ST_SEND.DOING.toString());
					if(oTran.mStSend !=ST_SEND.DOING && oTran.mStSend !=ST_SEND.CANCEL){
						oTran.mStSend = ST_SEND.DOING;							// CANCEL로 변경된 Tran 은 DOING 되지 않게 처리하기 위해서!
					}
					int idx = oTran.lstFiles.indexOf(recItem.mFile);
					if(idx >=0){
						FSObjFile oFile = oTran.lstFiles.get(idx);
						if(oFile.mStSend != ST_SEND.DOING){
							oFile.mStSend = ST_SEND.DOING;
						}
						
						byte[] byteJson = getBytesFromObject(recItem.mJsonObj);
						// The try count rises on every send; recvOffline fails a record whose
						// source went offline once this count reaches 5.
						recItem.mRetryCnt++;

						String recStatus = String.format("recordStatus[%s->%s]", recItem.mStSend.toString(), ST_SEND.DOING.toString());
						if(recItem.mStSend != ST_SEND.DOING && recItem.mStSend != ST_SEND.CANCEL){
							recItem.mStSend = ST_SEND.DOING;					//CANCEL로 변경된 recored는 DOING 되지 않게 처리하기 위해서!
						}
						// Both times are set to now; the watchdog measures silence from mRecvTime,
						// which progress reports refresh.
						recItem.mSendTime = recItem.mRecvTime = System.currentTimeMillis();
						
						mDataObject.changeDeviceStatusNotEQ(oTran, oFile, recItem.mMemberSrc, ST_DEVICE.OFF, ST_DEVICE.ON_DOING);
						mDataObject.changeDeviceStatusNotEQ(oTran, null, recItem.mMemberDst, ST_DEVICE.OFF, ST_DEVICE.ON_DOING);
						MLog.i(TAG, String.format("sendOpCmd(IMS_FILE_SHARE_SEND_FILE) ID[%d:%d] %s %s %s", 
								oTran.mTranId, recItem.mRecordId, tranStatus, recStatus, recItem.mJsonObj.toString()));
						ImsSendingNetworkMessage msg = ImsNetworkMessageFactory.getSendingNetworkMessageTCPUnicast(
								401, 
								byteJson, 
								Arrays.asList(recItem.mMemberDst.mIp));
						ImsNetMgr.getInstance(mContext).sendData(msg);
						retData = 401;
					}else{
						MLog.i(TAG, "IMS_FILE_SHARE_SEND_FILE BUT NO FILE IDX!! : "+recItem.mJsonObj.toString());
					}
				}else{
					MLog.i(TAG, "IMS_FILE_SHARE_SEND_FILE BUT NO TRAN!! : "+recItem.mJsonObj.toString());
				}
	    	}else{
	    		MLog.i(TAG, "IMS_FILE_SHARE_SEND_FILE[SKIP CAUSE CANCELD ID] : "+recItem.mJsonObj.toString());
	    	}
	    	
	    	return retData;
	    }

	    
	    /**
	     * Applies a 402 report from a destination. Results 0 and 704 complete a record, 707 only
	     * refreshes progress, and any other code goes to processSendResult and may fail the
	     * record. Results for missing or cancelled transactions are ignored.
	     */
	    public void recvSendResult(JSONObject data, String strIp){
	    	try {
	    		int tranId = data.getInt(FSConstants.JSON_TAG_TRAN_ID);
	    		int recId = data.getInt(FSConstants.JSON_TAG_REC_ID);
	    		String srcIp = data.optString(FSConstants.JSON_TAG_SRC_IP);
				String dstFilePath = data.optString(FSConstants.JSON_TAG_DST_FILE);
	    		long fileLenTot = data.getLong(FSConstants.JSON_TAG_FILE_SIZE);
	    		
	    		int nResult = data.getInt(FSConstants.JSON_TAG_SEND_RESULT);
	    		
	    		switch(nResult){
	    			case 0:
	    			case 704:
		    			synchronized(mDataObject.mFileTrans.lstFileTrans) {
			    			FSObjTran oTran = mDataObject.mFileTrans.lstFileTrans.get(tranId);
			    			if(oTran !=null && oTran.mStSend != ST_SEND.CANCEL){
				    			FSObjFile oFile = oTran.getObjFile(recId);
								FSObjFileRecord oRec;
								// SRM results are matched by the sender IP
								if (data.optInt(FSConstants.JSON_TAG_TYPE_SEND) == TYPE_SEND.SRM.ordinal()) {
									// SRM results are keyed by the reporting IP rather than by
									// record id. The stored record's JSON replaces the incoming
									// data, so processSendResult sees that record's own fields
									// with the new result.
									oRec = oFile.lstRecordsForSrm.get(strIp);
									if(oRec !=null) {
										oRec.mSendTime = oFile.getFirstRecord().mSendTime;
										data = oRec.mJsonObj;
										data.put(FSConstants.JSON_TAG_SEND_RESULT, nResult);
									}
								}else {
									oRec = oFile.lstRecords.get(recId);
								}
								mDataObject.processSendResult(false, nResult, data, oTran, oFile, oRec);
					    		FSObjCountInfo oInfo = addNotiPanel(oTran.mTranId, false, false);
					    		notifyToListener(makeAddedJsonObject(data, FSConstants.JSON_TAG_TCINFO, (oInfo==null)?null:oInfo.getJsonCountInfo()));
					    		// When no record of the transaction is unfinished, listeners also
					    		// get a summary built from the same count info.
					    		if(!oTran.isExistNotDone()){
									notifyToListener(oTran.makeSendDoneJson(oInfo));
					    		}else{
					    			String strMsg = String.format("FILE SEND OK:[%s -> %s:%s]", oRec.mMemberSrc.mName, oRec.mMemberDst.mName, FileUtil.getFileName(oRec.mFile.mName));
						    		MLog.i(TAG, String.format("SEND_INFO[%s:%d]%s", "SUCCESS", nResult, strMsg));
					    		}
			    			}
		    			}
	    			break;
	    			case 707:{
	    				// Progress report: bytes received so far, plus bytes received in the last
	    				// period for the rate.
	    				long fileLenRecv = data.getLong(FSConstants.JSON_TAG_FILE_SENT_SIZE);
	    				int reportPeriod = data.optInt(FSConstants.JSON_TAG_REPORT_PERIOD);
	    				if(reportPeriod<=0) reportPeriod = FS_REPORT_PERIOD_DEFAULT;
	    				
	    				long reportBytes = data.optLong(FSConstants.JSON_TAG_REPORT_BYTES);
	    				// Example: 5,000,000 of 20,000,000 bytes gives 25.00%.
	    				float fPercent = (((float)fileLenRecv*100f)/(float)fileLenTot);
	    				// KB/s from whole KiB over the period in seconds. Example: 1,048,576 bytes
	    				// in 2000 ms gives 1024 / 2.0 = 512 KB/s.
	    				String s = (reportPeriod>0 && reportBytes>0)?String.format(" %dKB/s", (int)((float)(reportBytes/1024)/((float)reportPeriod/1000.0f))):"";
	    				MLog.i(TAG, String.format("SENT_BYTE_NOTICE(%d) record[%d:%d] FLOW[%s(%s)->%s(%s)] BYTES[%d:%d] %.2f%%[%s]   FILE:%s", 
	    						nResult, tranId, recId, srcIp, 
	    						data.optString(FSConstants.JSON_TAG_SRC_NAME), data.optString(FSConstants.JSON_TAG_DST_IP), 
	    						data.optString(FSConstants.JSON_TAG_DST_NAME), fileLenRecv, fileLenTot, fPercent, s, FileUtil.getFileName(dstFilePath)));

		    			synchronized(mDataObject.mFileTrans.lstFileTrans) {
			    			FSObjTran oTran = mDataObject.mFileTrans.lstFileTrans.get(tranId);
			    			if(oTran !=null && oTran.mStSend != ST_SEND.CANCEL){
				    			FSObjFile oFile = oTran.getObjFile(recId);
				    			FSObjFileRecord oProgressRec = oFile.lstRecords.get(recId);
				    			// Refreshing mRecvTime on each progress report is what keeps the
				    			// watchdog from failing a long download that is still moving.
				    			oProgressRec.mRecvTime = System.currentTimeMillis();
				    			oProgressRec.mRecvLen = fileLenRecv;
			    			}
		    			}
	    				
	    			break;}
	    			default:
	    				synchronized(mDataObject.mFileTrans.lstFileTrans) {
			    			FSObjTran oTran = mDataObject.mFileTrans.lstFileTrans.get(tranId);
			    			if(oTran !=null && oTran.mStSend != ST_SEND.CANCEL){
				    			FSObjFile oFile = oTran.getObjFile(recId);
								FSObjFileRecord oRec = oFile.lstRecords.get(recId);
								mDataObject.processSendResult(false, nResult, data, oTran, oFile, oRec);

								// Listeners and the panel are told only when processSendResult
								// left the record FAIL; other outcomes pass silently.
								if(oRec.mStSend == ST_SEND.FAIL){
						    		FSObjCountInfo oInfo = addNotiPanel(oTran.mTranId, false, false);
						    		notifyToListener(makeAddedJsonObject(data, FSConstants.JSON_TAG_TCINFO, (oInfo==null)?null:oInfo.getJsonCountInfo()));
						    		
						    		if(!oTran.isExistNotDone()){
										notifyToListener(oTran.makeSendDoneJson(oInfo));
						    		}else if(!FileUtil.getFileName(oRec.mFile.mName).equalsIgnoreCase("contentViewFile.ams") &&
												!FileUtil.getFileName(oRec.mFile.mName).equalsIgnoreCase("whiteboardViewFile.ams")){
										String strMsg = mContext.getString(R.string.i_send_contents_toast_sending_failed, FileUtil.getFileName(oRec.mFile.mName),oRec.mMemberDst.mName);
										MLog.i(TAG, String.format("SEND_INFO[%s:%d]%s", "DOWN_FAIL", nResult, strMsg));
										ImsToast.showRunnable(mContext, strMsg, Toast.LENGTH_SHORT);
						    		}
								}
				    		}
		    			}
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }

	    /**
	     * Handles a device going offline across every unfinished transaction that lists its IP.
	     * Records using it as the source go back to READY, or to FAIL after 5 tries, with code
	     * 703. Records sending to it fail with code 702, and their source is freed from ON_DOING
	     * to ON.
	     */
	    public void recvOffline(String strId, String strIp) {
    		MLog.i(TAG, String.format("recvOffline() [%s:%s]", strId, strIp));
			long lngStartTime = System.currentTimeMillis();
	    	synchronized(mDataObject.mFileTrans.lstFileTrans) {
		    	for(FSObjTran oTran:mDataObject.mFileTrans.lstFileTrans.values()){
		    		if(!FSConstants.ST_SEND_NOT_DONE(oTran.mStSend)) continue;
		    		// Members are looked up by IP key, the same key fileShare used when it filled
		    		// the member map.
		    		if(oTran.lstMembers.containsKey(strIp)){
		    			FSObjMember tMbr = oTran.lstMembers.get(strIp);
		    			tMbr.mStDevice = ST_DEVICE.OFF;
		    			for(FSObjFile oFile: oTran.lstFiles){
		    				if(!FSConstants.ST_SEND_NOT_DONE(oFile.mStSend)) continue;
		    				int idx = oFile.hasMembers.indexOf(tMbr);
		    				if(idx >=0){
		    					oFile.hasMembers.get(idx).mStDevice=ST_DEVICE.OFF;
		    				}
		    				
		    				for(FSObjFileRecord oRec:oFile.lstRecords.values()){
		    		    		int nSendResult = 0;
		    					if(oRec.mMemberSrc!=null && oRec.mMemberSrc.equals(tMbr)){
		    						nSendResult = 703;
		    						oRec.mMemberSrc.mStDevice = ST_DEVICE.OFF;
									if(oRec.mStSend == ST_SEND.DOING){
										// Only a record in progress changes state; READY records
										// are sent again by the scheduler from another source.
										oRec.mStSend = (oRec.mRetryCnt>=5)?ST_SEND.FAIL:ST_SEND.READY;
									}
		    						MLog.i(TAG, String.format("SOURCE_OFFLINE(%d) record[%d:%d:%s(%s)->%s(%s)] StSend:%s %s", nSendResult, 
		    								oRec.getTranId(), oRec.mRecordId, oRec.mMemberSrc.mIp, oRec.mMemberSrc.mId, oRec.mMemberDst.mIp, oRec.mMemberDst.mId, oRec.mStSend.toString(), oRec.mFile.mName));
		    					}else if(oRec.mMemberDst.equals(tMbr)){
		    						// A destination that went offline fails its record outright;
		    						// no retry is set up for it.
		    						nSendResult = 702;
		    						oRec.mMemberDst.mStDevice = ST_DEVICE.OFF;
									oRec.mStSend = ST_SEND.FAIL;
		    						MLog.i(TAG, String.format("TARGET_OFFLINE(%d) record[%d:%d:%s(%s)->%s(%s)] StSend:%s %s", nSendResult, 
		    								oRec.getTranId(), oRec.mRecordId, (oRec.mMemberSrc !=null)?oRec.mMemberSrc.mIp:"", (oRec.mMemberSrc !=null)?oRec.mMemberSrc.mId:""
		    								, oRec.mMemberDst.mIp, oRec.mMemberDst.mId, oRec.mStSend.toString(), oRec.mFile.mName));
		    						
		    						if(oRec.mMemberSrc!=null){
					    				mDataObject.changeDeviceStatus(oTran, oFile, oRec.mMemberSrc, ST_DEVICE.ON_DOING, ST_DEVICE.ON);
		    						}
		    					}
								// SRM transactions with a job id skip per-record reporting; the
								// SRM block after the file loop handles them.
								if(FSConstants.IS_USE_SRM && oTran.mContentInfo.mTypeSend == TYPE_SEND.SRM && oTran.mContentInfo.mSrmJobId > 0){
									continue;
								}
								// Only records that ended FAIL in this pass, with a code set, are
								// reported; records sent back to READY are not.
								if(oRec.mStSend == ST_SEND.FAIL && nSendResult>0){
			    		    		try {
			    		    			mDataObject.changeSendState(oTran, oFile, String.format("recvOffline() TARGET_OFF(%d)", 702));
										mDataObject.addJsonResultParamForFileSend(oRec.mJsonObj, 402, nSendResult);

										try {
											// Adds the ids when missing, so listeners can still
											// match the failure to its transaction and record.
											if(!oRec.mJsonObj.has(FSConstants.JSON_TAG_TRAN_ID)) oRec.mJsonObj.put(FSConstants.JSON_TAG_TRAN_ID, oRec.getTranId());
											if(!oRec.mJsonObj.has(FSConstants.JSON_TAG_REC_ID)) oRec.mJsonObj.put(FSConstants.JSON_TAG_REC_ID, oRec.mRecordId);
										} catch (Exception e) {
											e.printStackTrace();
										}

										FSObjCountInfo oInfo = addNotiPanel(oTran.mTranId, false, false);
										notifyToListener(makeAddedJsonObject(oRec.mJsonObj, FSConstants.JSON_TAG_TCINFO, (oInfo==null)?null:oInfo.getJsonCountInfo()));

										if(!oTran.isExistNotDone()){
											notifyToListener(oTran.makeSendDoneJson(oInfo));
										}else{
											ImsToast.showRunnable(mContext, R.string.i_send_contents_toast_sending_failed_by_offline, Toast.LENGTH_SHORT, FileUtil.getFileName(oRec.mFile.mName), oRec.mMemberDst.mName);
								}
			    		    			} catch (Exception e) {
										e.printStackTrace();
									}
								}
		    				}
		    			}
						// For an SRM job, the offline IP is removed from the service's acking
						// receivers, and the job is cancelled and its panel removed once nothing
						// remains or is in progress.
						if(FSConstants.IS_USE_SRM && oTran.mContentInfo.mTypeSend == TYPE_SEND.SRM && oTran.mContentInfo.mSrmJobId > 0 && mSrmService != null) {
							mSrmService.removeSRMAckingReceivers(strIp);

							FSObjCountInfo oInfo = oTran.getTranCountInfo();
							if(oInfo.mRemain<=0 && oInfo.mDoing<= 0){
								delNotiPanel(oTran.mTranId, false, null);
								mSrmService.cancelSRMSend(oTran);
							}
						}
		    		}
		    	}
			}

			MLog.i(TAG, String.format("[%d]recvOffline() [%s:%s]", (System.currentTimeMillis()-lngStartTime), strId, strIp));
        }
	    
	    /**
	     * Cancels one transaction and returns how many records and queued or running loads were
	     * cancelled. The id is stored first, so a record the scheduler is about to send is
	     * skipped. SRM jobs are passed to the service; FTP transactions are marked cancelled here.
	     */
	    public int sendCancelTran(int tranId) {
			long lngStartTime = System.currentTimeMillis();
	        JSONObject oJson;
	        int nCount = 0;
	        mCanceledTranId = tranId;
	    	synchronized(mDataObject.mFileTrans.lstFileTrans) {
		    	FSObjTran oTran = mDataObject.mFileTrans.lstFileTrans.get(tranId);
		    	if(oTran !=null){
		    		if(FSConstants.ST_SEND_NOT_DONE(oTran.mStSend)){
						// A cancelled SRM job returns 0 because no records are counted.
						if(FSConstants.IS_USE_SRM && oTran.mContentInfo.mTypeSend == TYPE_SEND.SRM && oTran.mContentInfo.mSrmJobId > 0){
							if(mSrmService != null){
								mSrmService.cancelSRMSend(oTran);
							}
						}else{
							// The transaction is marked CANCEL before its records, so sendOpCmd
							// and the result handlers ignore it from this point.
							oTran.mStSend = ST_SEND.CANCEL;
							// 바로 File 처리하고 스캔으로 레코드 Cancel 처리!
							for(FSObjFile oFile: oTran.lstFiles){
								oFile.mStSend = ST_SEND.CANCEL;
								for(FSObjFileRecord oRec:oFile.lstRecords.values()){
									if(FSConstants.ST_SEND_NOT_DONE(oRec.mStSend)){
										MLog.i(TAG, String.format("item %s->CANCEL[%s(%s)]", oRec.mStSend.toString(), oRec.mMemberDst.mIp, oRec.mMemberDst.mId));
										// Only records in progress need a 405 to their
										// destination, along with a local listener event carrying
										// result 708; queued records are just marked.
										if(oRec.mStSend==ST_SEND.DOING){
											ImsSendingNetworkMessage msg = ImsNetworkMessageFactory.getSendingNetworkMessageTCPUnicast(
													405, 
													getBytesFromObject(oRec.mJsonObj), 
													Arrays.asList(oRec.mMemberDst.mIp));
											ImsNetMgr.getInstance(mContext).sendData(msg);

											mDataObject.addJsonResultParamForFileSend(oRec.mJsonObj, 402, 708);
											notifyToListener(oRec.mJsonObj);
										}
										oRec.mStSend = ST_SEND.CANCEL;
										nCount++;
									}
								}
								// 만에 하나 Cancel된 레코드가 없다면 FTP Dispatcher에 요청넣는다!!
								if(nCount==0){
									// nCount adds up over files, so the dispatcher is asked to
									// drop queued commands only while no record of this or any
									// earlier file has been cancelled.
									try {
										oJson = new JSONObject();
										oJson.put(FSConstants.JSON_TAG_TRAN_ID, tranId);
										nCount += mFtpCommandDispatcher.recvCancelRecord(oJson);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
		    		}else{
		        		MLog.i(TAG, String.format("sendCancelTran() BUT TRANID[%d] status[%s]", tranId, oTran.mStSend.toString()));
		    		}
		    	}else{
	        		MLog.i(TAG, String.format("sendCancelTran() BUT NOT EXIST TRANID[%d]", tranId));
	    		}
	    	}
	    	
			MLog.i(TAG, String.format("[%d]sendCancelTran() tranId[%d] CancelCount[%d]", (System.currentTimeMillis()-lngStartTime), tranId, nCount));
	    	return nCount;
	    }
	}
	
	  
//###########################################################################################
	private class FileShareWatchdog implements Runnable {
	    /**
	     * Every FILE_SHARE_WATCHDOG_TIME it scans unfinished FTP transactions and fails records in
	     * progress that have been silent longer than that time. Since 707 progress refreshes
	     * mRecvTime, only stalled transfers are failed. SRM transactions are left to the service.
	     */
	    public void run() {
	    	MLog.i(TAG, "FileShareWatchdog Thread started");
	    	// Reset after each sleep, so the log shows how long the scan itself took.
	    	long lngStartTime = System.currentTimeMillis();
            while (!Thread.interrupted()) {
                try {
                	Thread.sleep(ImsCommonUDM.FILE_SHARE_CONFIG.FILE_SHARE_WATCHDOG_TIME);
        			lngStartTime = System.currentTimeMillis();
			    	// The scan runs under the transaction map lock, the same lock used by retry,
			    	// offline and result handling.
			    	synchronized(mDataObject.mFileTrans.lstFileTrans) {
				    	for(FSObjTran oTran:mDataObject.mFileTrans.lstFileTrans.values()){
				    		if(FSConstants.ST_SEND_NOT_DONE(oTran.mStSend)){
								if(FSConstants.IS_USE_SRM && oTran.mContentInfo.mTypeSend == TYPE_SEND.SRM){
									continue;
								}
				    			for(FSObjFile oFile: oTran.lstFiles){
				    				if(FSConstants.ST_SEND_NOT_DONE(oFile.mStSend)){
				    					for(FSObjFileRecord oRec: oFile.lstRecords.values()){
				    						// Silence is measured from the last send or progress
				    						// report, so one interval without any report fails the
				    						// record.
				    						if(oRec.mStSend==ST_SEND.DOING && (System.currentTimeMillis()-oRec.mRecvTime)>ImsCommonUDM.FILE_SHARE_CONFIG.FILE_SHARE_WATCHDOG_TIME){
				    							// The destination goes back to NOTSET and the source
				    							// back to ON, so both can be used by other records.
				    							mDataObject.changeDeviceStatus(oTran, oFile, oRec.mMemberDst, ST_DEVICE.ON_DOING, ST_DEVICE.NOTSET);
				    							mDataObject.changeDeviceStatus(oTran, oFile, oRec.mMemberSrc, ST_DEVICE.ON_DOING, ST_DEVICE.ON);
												oRec.mStSend = ST_SEND.FAIL;
												MLog.i(TAG, String.format("FileShareWatchdog NO_RESPONSE record[%d:%d:%s(%s)] StSend:%s %s", 
														oRec.getTranId(), oRec.mRecordId, oRec.mMemberDst.mIp, oRec.mMemberDst.mId, oRec.mStSend.toString(), oRec.mJsonObj.toString()));
                                                if(oRec.mStSend == ST_SEND.FAIL) {
                                                    mDataObject.changeSendState(oTran, oFile, "FileShareWatchdog");
                                                    // Reported with ERR_FILE_SHARE_WATCHDOG_FAIL, so
                                                    // listeners can tell a timeout from a failure
                                                    // reported by the destination.
                                                    mDataObject.addJsonResultParamForFileSend(oRec.mJsonObj, 402, ImsCommonUDM.RESULT_CODE.ERR_FILE_SHARE_WATCHDOG_FAIL);
                                                    FSObjCountInfo oInfo = addNotiPanel(oTran.mTranId, false, false);
                                                    notifyToListener(makeAddedJsonObject(oRec.mJsonObj, FSConstants.JSON_TAG_TCINFO, (oInfo == null) ? null : oInfo.getJsonCountInfo()));

                                                    if (!oTran.isExistNotDone()) {
                                                        notifyToListener(oTran.makeSendDoneJson(oInfo));
                                                    } else {
														// Failures of the two ".ams" view files raise no
														// toast; the listeners are still told.
														if(!FileUtil.getFileName(oRec.mFile.mName).equalsIgnoreCase("contentViewFile.ams")
															&&!FileUtil.getFileName(oRec.mFile.mName).equalsIgnoreCase("whiteboardViewFile.ams")) {
                                                        String strMsg = mContext.getString(R.string.i_send_contents_toast_sending_failed, FileUtil.getFileName(oRec.mFile.mName), oRec.mMemberDst.mName);
                                                        MLog.i(TAG, String.format("SEND_INFO[%s]%s", "ERR_FILE_SHARE_WATCHDOG_FAIL", strMsg));
                                                        ImsToast.showRunnable(mContext, strMsg, Toast.LENGTH_SHORT);
                                                    }
                                                    }
												}
				    						}
				    					}
				    				}
				    			}
				    		}
				    	}
				    }
				    
				    MLog.i(TAG, String.format("FileShareWatchdog Thread complete & sleep[%d]", 
				    		(System.currentTimeMillis()-lngStartTime)));
                } catch (Exception e) {
		    		if(e instanceof InterruptedException) {
		    	    	MLog.i(TAG, "FileShareWatchdog Thread returned");
		    			return;
		    		}
                	e.printStackTrace();
				}
            }
            MLog.i(TAG, String.format("Thread.interrupted!!"));
	    	MLog.i(TAG, "FileShareWatchdog Thread returned");
	        return;
	    }
	}

	
//############################################################################################
	private class FtpCommandDispatcher implements Runnable
	{
		/**
		 * Queue shared with the manager, which fills it from 401 commands and pushFile, and
		 * drained by this dispatcher one command at a time.
		 */
		private BlockingQueue<JSONObject> mCommandQ = null;
	    /**
	     * The running loader; reset and recvCancelRecord read it from other threads to interrupt
	     * it.
	     */
	    private Thread mCurLoader = null;
	    
	    
	    public FtpCommandDispatcher(BlockingQueue<JSONObject> commandQ){
	    	mCommandQ = commandQ;
	    }
	    
	    /**
	     * Runs one loader thread at a time. A new command is taken only when no loader exists or
	     * the current one has cleared its data, which each loader does in its finally block. take
	     * blocks until a command arrives.
	     */
	    public void run() {
	    	MLog.i(TAG, "FtpCommandDispatcher Thread started");
            while (!Thread.currentThread().isInterrupted()) {
                try {
                	// Until onStarted sets mStarted, the loop does not take commands.
                	if(mCommandQ==null || !mStarted) continue;
                	
                	int isExistData = -1;
                	if(mCurLoader !=null){
                		if(mCurLoader instanceof FtpDownloader){
                			isExistData = (((FtpDownloader) mCurLoader).getCurData()!=null)?1:0;
                		}else if(mCurLoader instanceof FtpUploader){
                			isExistData = (((FtpUploader) mCurLoader).getCurData()!=null)?1:0;
                		}
                	}
                	
                	// A loader that is still working makes the loop wait 1 s and check again, so
                	// loads never overlap.
                	if(mCurLoader ==null || isExistData <=0){
                    	JSONObject item = mCommandQ.take();
                    	if(item !=null){
                    		// A missing send type reads as 0, the first TYPE_SEND constant.
                    		// FTP_PUSH commands get an uploader, and every other type a
                    		// downloader.
                    		FSConstants.TYPE_SEND typeSend = TYPE_SEND.values()[item.optInt(FSConstants.JSON_TAG_TYPE_SEND)];
                    		if(typeSend == TYPE_SEND.FTP_PUSH){
                    			mCurLoader = new FtpUploader(item);
                    		}else{
                    			mCurLoader = new FtpDownloader(item);
                    		}
                    		mCurLoader.start();
                    	}else{
                    		MLog.i(TAG, "FtpCommandDispatcher item is null");
                    	}
                	}else{
                		MLog.i(TAG, String.format("..%d", isExistData));
                		Thread.sleep(1000);
                	}
                } catch (Exception e) {
                	if(e instanceof InterruptedException) {
                		return;
                	}
                	e.printStackTrace();
                }
            }
	    }

	    /**
	     * Removes queued commands and stops the running loader for one record or one whole
	     * transaction, then tells listeners with command 405. A record id wins over a transaction
	     * id. Returns how many queued commands and running loads were hit.
	     */
	    public int recvCancelRecord(JSONObject inData) {
	    	int nCount = 0;
	    	// Locks the queue object, which is the same queue as mCommandQ, so two cancels do not
	    	// interleave their scans.
	    	synchronized(mFtpCommandQ) {
		    	try {
		    		long delRecordId = inData.optLong(FSConstants.JSON_TAG_REC_ID);
		    		long delTranId = inData.optInt(FSConstants.JSON_TAG_TRAN_ID);
		    		String targetFilePath = inData.optString(FSConstants.JSON_TAG_DST_FILE);
					int appId = inData.optInt(FSConstants.JSON_TAG_APP_ID);

		    		MLog.i(TAG, String.format("OnUpdate : IMS_FILE_SHARE_SEND_CANCEL Tran[%d] Record[%d] file:%s", 
		    				delTranId, delRecordId, targetFilePath));
		    		boolean blnResult;
		    		
		    		if(delRecordId>0){
		    			// The queue's iterator is weakly consistent, so removing during the scan
		    			// does not throw. Only the first match is removed because record ids are
		    			// unique.
		    			for(JSONObject queuedItem:mFtpCommandQ){
		    				if(delRecordId == queuedItem.optLong(FSConstants.JSON_TAG_REC_ID)){
		    					blnResult = mFtpCommandQ.remove(queuedItem);
				    			nCount++;
					    		MLog.i(TAG, String.format("RECORD delete QUEUE[%s] ID[%03d:%04d] file:%s", 
					    				blnResult, delTranId, delRecordId, targetFilePath));
					    		break;
		    				}else{
		    					MLog.i(TAG, String.format("RECORD pass cause itemQ ID[%03d:%04d]", queuedItem.optInt(FSConstants.JSON_TAG_TRAN_ID), queuedItem.optLong(FSConstants.JSON_TAG_REC_ID)));
		    				}
		    			}
		    		}else if(delTranId>0){
		    			// Every queued command of the transaction is removed.
		    			for(JSONObject item:mFtpCommandQ){
		    				if(delTranId == item.optInt(FSConstants.JSON_TAG_TRAN_ID)){
		    					blnResult = mFtpCommandQ.remove(item);
				    			nCount++;
					    		MLog.i(TAG, String.format("RECORD delete QUEUE[%s] ID[%03d:%04d]", 
					    				blnResult, delTranId, delRecordId));
		    				}else{
		    					MLog.i(TAG, String.format("RECORD pass cause itemQ ID[%03d:%04d]", item.optInt(FSConstants.JSON_TAG_TRAN_ID), item.optLong(FSConstants.JSON_TAG_REC_ID)));
		    				}
		    			}
		    		}
		    		
		    		// The running loader is checked only when a transaction id is given, and it
		    		// matches by record id or, with no record id, by transaction id.
		    		if(mCurLoader !=null && delTranId>0){
		    			JSONObject item = null;
		    			if(mCurLoader instanceof FtpDownloader){
		    				item = ((FtpDownloader) mCurLoader).getCurData();
		    			}else if(mCurLoader instanceof FtpUploader){
		    				item = ((FtpUploader) mCurLoader).getCurData();
		    			}
	    				if(item!=null && ((delRecordId>0 && delRecordId == item.optLong(FSConstants.JSON_TAG_REC_ID)) || 
	    						(delRecordId==0 && delTranId==item.optInt(FSConstants.JSON_TAG_TRAN_ID)))){
				    		MLog.i(TAG, String.format("RECORD stop LOADER ID[%03d:%04d] file:%s", 
				    				delTranId, item.optLong(FSConstants.JSON_TAG_REC_ID), item.optString(FSConstants.JSON_TAG_DST_FILE)));
			    			nCount++;
				    		mCurLoader.interrupt();
	    				}else{
	    					MLog.i(TAG, String.format("RECORD pass cause item ID[%03d:%04d]", (item==null)?0:item.optInt(FSConstants.JSON_TAG_TRAN_ID), (item==null)?0:item.optLong(FSConstants.JSON_TAG_REC_ID)));
	    				}
		    		}

		    		// Listeners get the 405 event even when nothing was found or stopped.
		    		JSONObject jsObj = new JSONObject();
		    		jsObj.put(FSConstants.JSON_TAG_CMD, 405);
		    		jsObj.put(FSConstants.JSON_TAG_APP_ID, appId);
		    		notifyToListener(jsObj);
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	}
	    	
	    	return nCount;
	    }
	    
//######################################################################################		
	    class FtpDownloader extends Thread{
	        /**
	         * Used by this thread only and set to null in finally, so each downloader makes one
	         * connection.
	         */
	        private FTPClient mFtpClient = null;
	        private JSONObject mCurData = null;
	        
	        public FtpDownloader(JSONObject cmd){
	        	mCurData = cmd;
	    		mFtpClient = new FTPClient();
	        }
	        
	        public JSONObject getCurData(){
	        	return mCurData;
	        }

	        /**
	         * Fetches one file from the source device's FTP server into a ".temp" file, then
	         * renames it to the target. Progress (707) goes out every report period, and results
	         * go through notifyToManagerByDownloader: 0 on success, 704 for an existing
	         * equal-length file, 700 for a 550 reply at completion, 705 for another completion
	         * failure and 701 otherwise. The finally block removes the temp file, disconnects and
	         * clears mCurData, which frees the dispatcher.
	         */
	        public void run() {
	        	File targetFile;
	        	File tempFile = null;
	        	FileOutputStream fos = null;
	        	BufferedOutputStream os = null;
	        	BufferedInputStream bis = null;
	        	byte[] buf = new byte[BUFFER_SIZE_MAX];
				int recId = 0, appId = -1;

				Log.d(TAG, "FtpDownloader item start mCurData "+ mCurData);
	        		if (this.mCurData != null) {
	        			Log.d(TAG, "FtpDownloader item start");

	        			try {
							String localIp = ImsNetMgr.getInstance(mContext).getLocalIpAddress();
							// The destination IP is rewritten to this device's address before any
							// report, so each report names the device that actually downloaded.
							mCurData.put(FSConstants.JSON_TAG_DST_IP, localIp);
							int reportPeriod = mCurData.optInt(FSConstants.JSON_TAG_REPORT_PERIOD);
							if(reportPeriod<=0) reportPeriod = FS_REPORT_PERIOD_DEFAULT;
							String targetIp = this.mCurData.getString(FSConstants.JSON_TAG_SRC_IP);
							String sourceFilePath = this.mCurData.getString(FSConstants.JSON_TAG_SRC_FILE);
							long fileLength = this.mCurData.getLong(FSConstants.JSON_TAG_FILE_SIZE);
							String targetFilePath = this.mCurData.getString(FSConstants.JSON_TAG_DST_FILE);
							String targetFileName = ContentsUtils.getName(targetFilePath);

							targetFile = new File(targetFilePath);
							// The canonical-path check keeps the write under EXT_ROOT_DIR_PATH; a
							// target outside it is refused with 701 and nothing is written.
							if(!isInsideDir(targetFile, ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH)){
								MLog.e(TAG, "[FtpDownloader] target path is outside of root dir : " + targetFilePath);
								notifyToManagerByDownloader(this.mCurData, 701);
								return;
							}
							Log.d(TAG,"targetFile "+targetFile.getAbsolutePath());
							Log.d(TAG,"fileLength "+fileLength);
							Log.d(TAG,"targetFile.length() "+targetFile.length());
							Log.d(TAG,"targetFileName "+targetFileName);
							// Only the length is compared; an existing file of the same size
							// counts as received and is never fetched.
							if(targetFile.isFile() && targetFile.length() == fileLength){
								Log.d(TAG, "FileShareManager:FtpDownloader:ERR_FILE_SHARE_TARGET_FILE_ALREADY_EXIST: ");
								// File Share Success by Already Exist
								notifyToManagerByDownloader(this.mCurData, 704);
								return;
							}
							
							// The parent folders of the target are created before any connection
							// is made.
							ContentsUtils.checkAndMakeDir(ContentsUtils.getParent(targetFilePath));

							mFtpClient.setConnectTimeout(ImsNetUDM.FtpConfig.FTP_CONN_TIMEOUT);
							mFtpClient.setDataTimeout(ImsNetUDM.FtpConfig.FTP_DATA_TIMEOUT);
							mFtpClient.setControlEncoding("UTF-8");
							// 100 * 1024 * 10 = 1,024,000-byte buffer for the FTP client.
							mFtpClient.setBufferSize(100*DEF_SIZE_K*10);
							mFtpClient.connect(targetIp, ImsNetUDM.FtpConfig.FTP_PORT);

							int reply = mFtpClient.getReplyCode();
							if (!FTPReply.isPositiveCompletion(reply)) {
								mFtpClient.disconnect();
								Log.d(TAG, "[FtpDownloader] Fail to connect FTP Server (" + targetIp + ") : " + mFtpClient.getReplyString());
								notifyToManagerByDownloader(this.mCurData, 701);
								return;
							}

							// Logs in with the account name "SmartSchool"; a failed login reports
							// 701.
							if (!mFtpClient.login("SmartSchool", "FTP_PASSWORD_PLACEHOLDER")) {
								Log.d(TAG, "[FtpDownloader] Fail to Login FTP Server (" + targetIp + ")");
								notifyToManagerByDownloader(this.mCurData, 701);
								return;
							}
							
							// Passive mode makes this device open the data connection to the
							// source.
							mFtpClient.enterLocalPassiveMode();
							
							// 2 is the binary file type constant in Apache Commons Net, so bytes
							// are copied unchanged.
							if (!mFtpClient.setFileType(2)) {
								Log.d(TAG, "[FtpDownloader]Setting binary file type failed.");
								notifyToManagerByDownloader(this.mCurData, 701);
							}

							// The file is then fetched by its target name inside the source's
							// folder; fileShare gives both ends the same file name.
							mFtpClient.changeWorkingDirectory(ContentsUtils.getParent(sourceFilePath));
							// Data goes to a sibling ".temp" file, so the target name appears only
							// after the transfer has completed.
							tempFile = new File(targetFile.getAbsolutePath() + ".temp");
							fos = new FileOutputStream(tempFile);
							os = new BufferedOutputStream(fos);

							InputStream is = mFtpClient.retrieveFileStream(targetFileName);
							Log.d(TAG, "[FtpDownloader] inputstream is "+is);
							if (is == null) {
								MLog.e(TAG, "[FtpDownloader] retrieveFileStream returns null : " + targetFileName);
								notifyToManagerByDownloader(this.mCurData, 701);
								return;
							}

							// The record and app ids are read only when both are present, so the
							// panel is skipped for commands without them.
							if(!mCurData.isNull(FSConstants.JSON_TAG_REC_ID) && !mCurData.isNull(FSConstants.JSON_TAG_APP_ID)) {
								recId = mCurData.getInt(FSConstants.JSON_TAG_REC_ID);
								appId = mCurData.getInt(FSConstants.JSON_TAG_APP_ID);
							}

							Log.d(TAG, "[FtpDownloader] recId is "+recId+" appId is "+appId);
							// Local download panels are keyed by record id and shown only for app
							// ids 3 and 6.
							if (recId > 0 && (appId == 3 || appId == 6)) {
								addNotiPanel(recId, R.drawable.quick_panel_recv_files, mContext.getString(R.string.progress_content_file_downloading), targetFileName, 0);
							}

							bis = new BufferedInputStream(is);
							int bytesRead = 0;
							long bytesReadSum = 0;
							// Starting at 0 makes the first chunk always trigger a report, because
							// now minus 0 is larger than any period.
							long startTimeMillis = 0;
							long reportBytes = 0;
							int bufSize = BUFFER_SIZE_MAX;
							
							
							while(true) {
								bytesRead = bis.read(buf, 0, bufSize);
								if (bytesRead == -1) break;
								
								os.write(buf, 0, bytesRead);
								bytesReadSum += bytesRead;
								reportBytes += bytesRead;
								// A report goes out after the first chunk that arrives more than
								// one period after the previous report. The byte count for the
								// rate restarts after each report.
								if((System.currentTimeMillis()-startTimeMillis) > reportPeriod){
									this.mCurData.put(FSConstants.JSON_TAG_FILE_SENT_SIZE, bytesReadSum);
									this.mCurData.put(FSConstants.JSON_TAG_REPORT_BYTES, reportBytes);
									long duration = (System.currentTimeMillis()-startTimeMillis);
									float fPercent = (((float)bytesReadSum*100f)/(float)fileLength);
									// Rate in KiB per second. Example: 3,145,728 bytes over 2000
									// ms give 3072 / 2.0 = 1536 KB/s.
									String s = (reportBytes>0 && duration>0)?String.format(" %dKB/s", (int)((float)(reportBytes/1024)/((float)duration/1000.0f))):"";
									if (recId > 0 && (appId == 3 || appId == 6)) {
										updateNotiPanel(recId, null, null, (int)fPercent);
									}
									notifyToManagerByDownloader(this.mCurData, 707);
									Log.d(TAG, String.format("ERR_FILE_SHARE_SENT_BYTE_NOTICE ID FLOW[%s<-%s] READ[%d:%d:%.2f%%]%s FILE:%s", 
						    				localIp, targetIp, bytesReadSum, fileLength, fPercent, s, sourceFilePath));
									startTimeMillis = System.currentTimeMillis();
									reportBytes = 0;
								}
								// Thread.interrupted clears the flag. A cancel or reset interrupt
								// ends the download with no result sent, and finally deletes the
								// partial temp file.
								if(Thread.interrupted()){
				                	Log.d(TAG, "====FTP DOWNLOADER Thread.interrupted!=======" );
				                	return;
								}
							}
							
							// The streams are closed before completePendingCommand, which in
							// Commons Net waits for the end of the transfer after the data stream
							// is closed.
							os.close();
							bis.close();
							os = null;
							bis = null;

							if (!mFtpClient.completePendingCommand()) {
								// A 550 reply at completion is reported as 700, and any other
								// completion failure as 705.
								if (mFtpClient.getReplyCode() == 550) {
									notifyToManagerByDownloader(this.mCurData, 700);
									return;
								}
								notifyToManagerByDownloader(this.mCurData, 705);
								return;
							}

							// Only after the server has confirmed the transfer is the temp file
							// moved to the target name.
							tempFile.renameTo(targetFile);
							this.mCurData.put(FSConstants.JSON_TAG_FILE_SENT_SIZE, bytesReadSum);
							this.mCurData.put(FSConstants.JSON_TAG_REPORT_BYTES, reportBytes);
							notifyToManagerByDownloader(this.mCurData, 0);
							Log.d(TAG, "retriveFile Success with result set as ImsCommonUDM.RESULT_CODE.SUCCESS & mCurData is : "+this.mCurData);
							
						} catch (Exception e) {
							e.printStackTrace();
							notifyToManagerByDownloader(this.mCurData, 701);
							Log.e(TAG, "Exception to retrieveFile"+mCurData.toString());
						}finally{
				        	// The download panel is removed on every exit path once the ids were
				        	// read.
				        	if (recId > 0 && (appId == 3 || appId == 6)) {
				        		delNotiPanel(recId, false, null);
				        	}
				        	
							if(bis !=null) {
								try {
									bis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if(os !=null) {
								try {
									os.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if(fos !=null) {
								try {
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							// After a successful rename no temp file exists, so this deletes only
							// unfinished downloads.
							if(tempFile !=null && tempFile.exists()) tempFile.delete();
							try {
								if(mFtpClient.isConnected()){
									mFtpClient.logout();
									mFtpClient.disconnect();
								}
								mFtpClient = null;
							} catch (IOException e) {
								e.printStackTrace();
							}
							// Clearing the data is what lets the dispatcher start the next
							// command.
							mCurData = null;
				        	MLog.i(TAG, "FtpDownloader item final");
						}
	        		}else{
	            	MLog.i(TAG, "FtpDownloader item is null");
					try {
						if(mFtpClient.isConnected()){
							mFtpClient.disconnect();
						}
						mFtpClient = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
	        	}
	        }

	    }
//################################################################################################3

	    class FtpUploader extends Thread{
	        /**
	         * Used by this thread only and dropped in finally, one connection per upload.
	         */
	        private FTPClient mFtpClient = null;
	        private JSONObject mCurData = null;
	        private long startTimeMillis = 0;
	        private long checkTimeMillis = 0;
	        private int reportPeriod = 0;
	        private long reportBytes = 0;
	        private int appId = 0;
	        private String contentId = null;
			private String srcIp = null;
			private String dstIp = null;
			private String srcFilePath = null;
			private String dstFilePath = null;


	        public FtpUploader(JSONObject oCmd){
	        	mCurData = oCmd;
	    		mFtpClient = new FTPClient();
	        }
	        
	        public JSONObject getCurData(){
	        	return mCurData;
	        }
	        
	        /**
	         * Uploads a local file to the destination's FTP server for pushFile. Results go to
	         * local listeners as command 408 through addJsonResultParamForFileSend: 0 on success,
	         * 704 when an equal file already exists, 700 when the source is missing, 701 for other
	         * failures. After 0 or 704 the destination also gets command 409.
	         */
	        public void run() {
	        	FileInputStream fis = null;
	        	
        		if(this.mCurData != null){
		        	try {
			    		MLog.i(TAG, "FtpUploader item start");
			    		// Start time for the total duration logged in finally.
			    		this.startTimeMillis = System.currentTimeMillis();
			    		appId = this.mCurData.getInt(FSConstants.JSON_TAG_APP_ID);
						contentId = this.mCurData.getString(FSConstants.JSON_TAG_CONTENT_ID);
	        			srcIp = ImsNetMgr.getInstance(mContext).getLocalIpAddress();
						srcFilePath = this.mCurData.getString(FSConstants.JSON_TAG_SRC_FILE);
						String srcFileName = FileUtil.getFileName(srcFilePath);
						dstIp = this.mCurData.getString(FSConstants.JSON_TAG_DST_IP);
						dstFilePath = this.mCurData.getString(FSConstants.JSON_TAG_DST_FILE);
						String dstFileName = FileUtil.getFileName(dstFilePath);

			    		reportPeriod = this.mCurData.optInt(FSConstants.JSON_TAG_REPORT_PERIOD);
			    		if(reportPeriod<=0) reportPeriod = FS_REPORT_PERIOD_DEFAULT;

						
						File srcFile = new File(srcFilePath);
						// A missing or non-regular source file is reported as 700, before any
						// connection is made.
						if(!srcFile.exists() || !srcFile.isFile()){
							mDataObject.addJsonResultParamForFileSend(this.mCurData, 408, 700);
							notifyToListener(new JSONObject(this.mCurData.toString()));
							return;
						}
						// Final so the file filter and the progress listener below can read it.
						final long fileSize = srcFile.length();
						
						mFtpClient.setConnectTimeout(ImsNetUDM.FtpConfig.FTP_CONN_TIMEOUT);
						mFtpClient.setDataTimeout(ImsNetUDM.FtpConfig.FTP_DATA_TIMEOUT);
						mFtpClient.setControlEncoding("UTF-8");
						mFtpClient.setBufferSize(100*DEF_SIZE_K*10);
						mFtpClient.connect(dstIp, ImsNetUDM.FtpConfig.FTP_PORT);
						if (!FTPReply.isPositiveCompletion(mFtpClient.getReplyCode())) {
							mFtpClient.disconnect();
					        MLog.e(TAG, String.format("Fail to connect %s->%s, replyString:%s", srcIp, dstIp, mFtpClient.getReplyString()));
					        mDataObject.addJsonResultParamForFileSend(this.mCurData, 408, 701);
							notifyToListener(new JSONObject(this.mCurData.toString()));
							return;
						}
						
						// Login and binary type are checked together; either failure is reported
						// as 701.
						if (!mFtpClient.login("SmartSchool", "FTP_PASSWORD_PLACEHOLDER") || !mFtpClient.setFileType(2)) {
					        MLog.e(TAG, String.format("Fail to login %s->%s, ", srcIp, dstIp));
					        mDataObject.addJsonResultParamForFileSend(this.mCurData, 408, 701);
							notifyToListener(new JSONObject(this.mCurData.toString()));
							return;
						}
						mFtpClient.enterLocalPassiveMode();
						String tmpPath = ContentsUtils.getParent(dstFilePath);
						// If the target folder is missing, the upload switches to whichever of
						// "/storage/sdcard0" or "/mnt/sdcard" exists on the server, rewrites the
						// path to that root, stores the new path as DST_FILE, and creates the
						// folders one level at a time.
						boolean blnCD = mFtpClient.changeWorkingDirectory(tmpPath);
						if(!blnCD){
							String tmpParent = "";
							blnCD = mFtpClient.changeWorkingDirectory("/storage/sdcard0");
							if(blnCD){
								tmpParent = "/storage/sdcard0";
								if(tmpPath.startsWith("/mnt/sdcard")){
									tmpPath = tmpPath.replace("/mnt/sdcard", "/storage/sdcard0");
								}
							}
							else {
								blnCD = mFtpClient.changeWorkingDirectory("/mnt/sdcard");
								if(blnCD){
									tmpParent = "/mnt/sdcard";
									if(tmpPath.startsWith("/storage/sdcard0")){
										tmpPath = tmpPath.replace("/storage/sdcard0", "/mnt/sdcard");
									}
								}
							}

							if(blnCD) {
								mCurData.putOpt(FSConstants.JSON_TAG_DST_FILE, new File(tmpPath, dstFileName).getPath());
								MLog.i(TAG, String.format("cddir SDRoot %s", tmpParent));
								// The path is split on "/" below the root, and each level is
								// entered or created in turn; a level that cannot be made stops
								// the walk, and the last change of directory decides blnCD.
								String[] arrPath = tmpPath.replace("/storage/sdcard0","").split("/");
								if(arrPath !=null && arrPath.length >0){
									for(String path:arrPath){
										tmpParent += "/"+path;
										if (!mFtpClient.changeWorkingDirectory(tmpParent)) {
											if (!mFtpClient.makeDirectory(tmpParent)) {
												MLog.i(TAG, String.format("Can't make dir : [%s]", tmpParent));
												break;
											}
											mFtpClient.changeWorkingDirectory(tmpParent);
										}
									}
								}
								blnCD = mFtpClient.changeWorkingDirectory(tmpPath);
							}
						}
						
						MLog.i(TAG, String.format("cddir %s: [%s]", blnCD, tmpPath));
						if(!blnCD){
			    			mDataObject.addJsonResultParamForFileSend(this.mCurData, 408, 701);
			    			notifyToListener(new JSONObject(this.mCurData.toString()));
							return;
						}
						
			    		fis = new FileInputStream(srcFile);
			    		
	                    // A file with the source's name and the same size in the target folder
	                    // counts as already delivered; it is reported as 704 and the upload is
	                    // skipped.
	                    FTPFile[] existFile = mFtpClient.listFiles(".", new FTPFileFilter() {
						    @Override
						    public boolean accept(FTPFile f) {
						        return (f.isFile() && f.getName().equals(srcFileName) && f.getSize() == fileSize);
						    }
						});
	                    // The destination still gets command 409, as after a real upload.
	                    if(existFile !=null && existFile.length>0){
							mDataObject.addJsonResultParamForFileSend(this.mCurData, 408, 704);
							notifyToListener(new JSONObject(this.mCurData.toString()));

							ImsSendingNetworkMessage msg = ImsNetworkMessageFactory.getSendingNetworkMessageTCPUnicast(
									409, 
									getBytesFromObject(this.mCurData), 
									dstIp);
							ImsNetMgr.getInstance(mContext).sendData(msg);
	                    }else{
				    		// Only logs the rate. It runs at most once per report period plus once
				    		// when the last byte is sent, and sends nothing over the network.
				    		this.mFtpClient.setCopyStreamListener(new CopyStreamListener() {
								@Override
								public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
									// Example: 2,097,152 bytes sent 1000 ms after the last log
									// give 2048 / 1.0 = 2048 KB/s.
									if((System.currentTimeMillis()-FtpUploader.this.checkTimeMillis) > FtpUploader.this.reportPeriod ||
											totalBytesTransferred == fileSize){
										long duration = (System.currentTimeMillis()-FtpUploader.this.checkTimeMillis);
										long notreportBytes = totalBytesTransferred - FtpUploader.this.reportBytes;
										float fPercent = (((float)totalBytesTransferred*100f)/(float)fileSize);
										String s = (duration>0)?String.format(" %dKB/s", (int)((float)(notreportBytes/1024)/((float)duration/1000.0f))):"";
										MLog.i(TAG, String.format("PUSH_FILE FLOW[%s->%s] READ[%.2f%%]%s FILE:%s[%d:%d:%d]%d", 
												FtpUploader.this.srcIp, FtpUploader.this.dstIp, fPercent, s, FtpUploader.this.dstFilePath,
												notreportBytes, totalBytesTransferred, fileSize, duration));

										FtpUploader.this.checkTimeMillis = System.currentTimeMillis();
										FtpUploader.this.reportBytes = totalBytesTransferred;

									}
								}

								@Override
								public void bytesTransferred(CopyStreamEvent arg0) {
								}
				    			
				    		});
				    		
				    		// File 전송!
				    		this.checkTimeMillis = System.currentTimeMillis();
	
				    		// Written as ".temp" and renamed on the server only after a complete
				    		// store, so the final name never shows a partial file.
				    		boolean blnStore = this.mFtpClient.storeFile(dstFileName+".temp", fis);
				    		boolean blnRename = blnStore?(mFtpClient.rename(dstFileName+".temp", dstFileName)):false;
							MLog.i(TAG, String.format("storeFile %s[store:%s rename:%s] file:%s", 
									(blnStore && blnRename), blnStore, blnRename, dstFileName));
				    		// Success needs both the store and the rename.
				    		if(blnStore && blnRename){
				    			mDataObject.addJsonResultParamForFileSend(this.mCurData, 408, 0);
								notifyToListener(new JSONObject(this.mCurData.toString()));

								ImsSendingNetworkMessage msg = ImsNetworkMessageFactory.getSendingNetworkMessageTCPUnicast(
										409, 
										getBytesFromObject(this.mCurData), 
										dstIp);
								ImsNetMgr.getInstance(mContext).sendData(msg);
				    		}else{
				    			mDataObject.addJsonResultParamForFileSend(this.mCurData, 408, 701);
								notifyToListener(new JSONObject(this.mCurData.toString()));
				    		}
	                    }
		        	}catch (Exception e) {
						e.printStackTrace();
						MLog.e(TAG, "Exception :"+mCurData.toString());
						mDataObject.addJsonResultParamForFileSend(this.mCurData, 408, 701);
						try {
							notifyToListener(new JSONObject(this.mCurData.toString()));
						} catch (Exception e1) {
							e1.printStackTrace();
						}
		        	}finally{
		        		// Finalize Sending...
			        	if(fis !=null) try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
		        		try {
			        		if(this.mFtpClient.isConnected()) this.mFtpClient.disconnect();
			        		this.mFtpClient = null;
						} catch (IOException e) {
							e.printStackTrace();
						}
			        	// Clearing the data lets the dispatcher start the next command.
			        	this.mCurData = null;
			        	MLog.i(TAG, String.format("FtpUploader item final(%d)", (System.currentTimeMillis()-this.startTimeMillis)));
		        	}
		    	}else{
	            	MLog.i(TAG, "FtpUploader item is null");
					try {
						if(mFtpClient.isConnected()){
							mFtpClient.disconnect();
						}
						mFtpClient = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
	            }
	        }
	    }
	    
	}

  
//############################################################################################
	private int retrySendByFTP(int recId) {
		// Called for an SRM FILE_RETRY event; it resets one record as retryFileShare does. The
		// transaction's type drops from SRM to NOTSET even when the record was not found, so the
		// scheduler uses FTP from then on. Returns the transaction id, or -1 if no record was
		// reset.
		long lngStartTime = System.currentTimeMillis();
		int retData = -1;
		synchronized(mDataObject.mFileTrans.lstFileTrans) {
			int tranId = FSConstants.GET_TRAN_ID(recId);
			// The transaction id is derived from the record id, the same mapping retryFileShare
			// uses.
			FSObjTran oTran = mDataObject.mFileTrans.lstFileTrans.get(tranId);
			if(oTran!=null && oTran.mStSend!=ST_SEND.CANCEL) {
				FSObjFile oFile = oTran.getObjFile(recId);
				if(oFile!=null && oFile.mStSend!=ST_SEND.CANCEL){
					FSObjFileRecord oRec = oFile.lstRecords.get(recId);
					if (oRec != null && oRec.mStSend != ST_SEND.CANCEL) {

						if (oRec.mMemberSrc != null && oRec.mMemberSrc.mStDevice != null)
							oRec.mMemberSrc.mStDevice = ST_DEVICE.NOTSET;
						oRec.mMemberDst.mStDevice = ST_DEVICE.NOTSET;
						// 재송신에 필요한 것만 Clear 한다!
						oRec.mRetryCnt = 0;
						oRec.mRecvLen = 0L;
						oRec.mSendTime = 0L;
						oRec.mRecvTime = System.currentTimeMillis();
						oRec.mStSend = ST_SEND.NOTSET;

						retData = tranId;
						MLog.i(TAG, String.format("[retrySendByFTP]IP:%s, Name:%s, File:%s", oRec.mMemberDst.mIp, oRec.mMemberDst.mName, oRec.mFile.mName));
					}
				}
			}
			if(oTran != null && oTran.mContentInfo.mTypeSend == TYPE_SEND.SRM) {
				oTran.mContentInfo.mTypeSend = FSConstants.TYPE_SEND.NOTSET;	// Reset mTypeSend to Prevent using SRMService from retry!
			}
		}
		MLog.i(TAG, String.format("[%d]retrySendByFTP(RETRY) ID[%d]", 
				(System.currentTimeMillis()-lngStartTime), retData));
		return retData;
	}
	
	
	/**
	 * Keeps mSrmService in step with the binding. The binder cast works only when the service runs
	 * in this process and hands over its binder object directly.
	 */
	private class SrmServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			MLog.i(TAG, "SRM Service Connected!!");
			try {
				// The result listener is attached as soon as the service arrives, so SRM events
				// reach the panels and listeners.
				SrmServiceBinder aBinder = (SrmServiceBinder) binder;
				mSrmService = aBinder.getSrmService();
				if (mSrmService != null) {
					mSrmService.setISrmResultListener(mSrmResultListener);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			MLog.i(TAG, "SRM Service Disconnected!!");
			// After a disconnect, every SRM path sees null and skips the service.
			mSrmService = null;
		}
	}

	private ServiceConnection mSrmServiceConnection;
	/**
	 * Turns SRM service events into panel changes and listener events. The sub value is a
	 * transaction id for transaction info, and a panel id for progress, completion and download
	 * panels.
	 */
	private ISrmResultListener mSrmResultListener = new ISrmResultListener() {
		@Override
		public void onSrmProgress(int top, int sub, int percent, Object objData) {
			switch(top){
				// With a transaction, its panel is refreshed and listeners get a summary; with a
				// file name, a download panel keyed by sub starts at 0%.
				case FILE_INFO:
					// Add NotiPanel
					if(objData instanceof FSObjTran){
						FSObjCountInfo oInfo = addNotiPanel(sub, false, false);
						notifyToListener(((FSObjTran)objData).makeSendDoneJson(oInfo));
					}else if (objData instanceof String){
						addNotiPanel(sub,
								R.drawable.quick_panel_recv_files,
								mContext.getString(R.string.progress_content_file_downloading),
								(String)objData,
								0);
					}
					break;
				// Progress at 0% or below leaves the panel's bar as it was.
				case FILE_PROGRESS:
					updateNotiPanel(sub, null, null, percent);
					break;
				// Completion removes the panel; a later update for that id is ignored until
				// addNotiPanel runs again.
				case FILE_COMPLETE:
					delNotiPanel(sub, false, null);
					break;

				// A retry falls back to FTP for that record through retrySendByFTP.
				case FILE_RETRY:
					retrySendByFTP(sub);
					break;
				default:
					break;
			}
		}

		@Override
		public void onSrmDataNotify(JSONObject jObj) {
			notifyToListener(jObj);
		}
	};

}
