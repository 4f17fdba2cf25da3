/*
 * Base for a core manager that forwards application-manager registration, start/stop and lookups
 * to an IImsCoreAppMediator, and runs three pieces of background machinery: a command queue
 * drained by a daemon dispatcher thread, a one-shot 50-second loader timeout, and a broadcast
 * receiver for connectivity and shutdown. Commands queued by putCommand are handed one at a time
 * to the subclass's commandAppMgrDispatch on the dispatcher thread. Neither the mediator nor the
 * dispatcher is created here, so a subclass has to assign mCoreMediator and mCommandDispatcher
 * before the delegating methods or startCommandDispatcher are used. Core state sits behind a lock
 * so any thread can read or change it.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.IImsCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.IImsCoreApplication;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.imsutils.MLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class AbstractImsCoreManager {
	protected static final String TAG = AbstractImsCoreManager.class.getSimpleName();

	protected Context mContext = null;
	
	protected IImsCoreAppMediator mCoreMediator = null;
	
	protected ImsCoreCallbackAdapter mCoreCallbackAdapter = null;
	
	/**
	 * Unbounded, so putCommand never blocks or is refused; items stay until the dispatcher takes
	 * them or stopCommandDispatcher clears them.
	 */
	protected BlockingQueue<CommandInfo> mCommandQ = null;
	
	protected CommandDispatcher mCommandDispatcher = null;
	
	protected Thread mCommandDispatcherThread = null;
	
	protected Timer mLoaderTimer = null;
	
	private IntentFilter mBroadcastIntentFilter = null;
	
	protected CoreState mCoreState = null;
		
	protected BroadcastReceiver mBroadcastReceiver = null;

	/**
	 * Holds the core's lifecycle state, starting at STOPPED, guarded by a private lock so reads
	 * and writes from different threads see a consistent value.
	 */
	public class CoreState {
		private Object syncObj = null;
		
		private ImsCoreUDM.CORE_STATE mCoreState = ImsCoreUDM.CORE_STATE.STOPPED;
		
		public CoreState() {
			syncObj = new Object();
		}
		
		public ImsCoreUDM.CORE_STATE getCoreState() {
			ImsCoreUDM.CORE_STATE coreState = ImsCoreUDM.CORE_STATE.STOPPED;
			
			synchronized (syncObj) {
				coreState = mCoreState;
			}
			return coreState;
		}
		
		public void setCoreState(ImsCoreUDM.CORE_STATE coreState) {
			synchronized (syncObj) {
				mCoreState = coreState;
			}

		}
	}

	/**
	 * One queued command: its numeric code, raw payload and an IP address string.
	 */
	public class CommandInfo {
		public int cmd = -1;
		
		public byte[] data = null;
		
		public String ipAddr = "";
		
		public CommandInfo(int cmd, byte[] data, String ipAddr) {
			this.cmd = cmd;
			this.data = data;
			this.ipAddr = ipAddr;
		}
	}

	/**
	 * 
	 * CommandDispatcher worker thread 
	 *
	 */
	public abstract class CommandDispatcher implements Runnable {
		
		/**
		 * Shadows the outer mCommandQ; the dispatcher reads only the queue given to its
		 * constructor, so putCommand reaches it only when the manager's own queue is passed in.
		 */
		private BlockingQueue<CommandInfo> mCommandQ = null;
		
		public CommandDispatcher(BlockingQueue<CommandInfo> commandQ) {
			this.mCommandQ = commandQ;
		}

		@Override
		public void run() {
            CommandInfo cmdInfo = null;

            while (true) {
            	try	{
            		if (mCommandQ != null) {
	            		// take() blocks while the queue is empty; an interrupt from
	            		// stopCommandDispatcher wakes it with InterruptedException, as does one
	            		// arriving during the sleep below.
	            		cmdInfo = mCommandQ.take();
		            	if (cmdInfo != null) {
		            		commandAppMgrDispatch(cmdInfo);
		            	}            		
            		}
            				            	
	            	Thread.sleep(10);
            	} catch(Exception e) {
            		// Only an interrupt stops the dispatcher; other errors are logged and processing continues
            		if (e instanceof java.lang.InterruptedException) {
            			MLog.d("IMS Core(AbstractImsCoreManager) CommandDispatcher is stopped");
            			return;
            		} else {
            		    MLog.e("IMS Core(AbstractImsCoreManager) CommandDispatcher processing exception", e);
            		}
            	}
            }
		}
		
		/**
		 * Runs on the dispatcher thread, one command at a time in queue order; an exception thrown
		 * here is logged and the next command is still taken.
		 */
		protected abstract void commandAppMgrDispatch(CommandInfo cmdInfo);
		
	}
	
	public AbstractImsCoreManager(Context context) {
		mContext = context;
		
		mCoreState = new CoreState();
		
		mCommandQ = new LinkedBlockingQueue<CommandInfo>();
		
		mCoreCallbackAdapter = new ImsCoreCallbackAdapter();
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	//
	// Methods of IImsCoreAppMediator
	//
	//////////////////////////////////////////////////////////////////////////////////////////
	
	public int addCoreApplicationMgr(List<Integer> cmdList, IImsCoreApplication appMgr) {
		return mCoreMediator.addCoreApplicationMgr(cmdList, appMgr);
	}

	public int addCoreApplicationMgr(int fromCmd, int toCmd,
			IImsCoreApplication appMgr) {
		return mCoreMediator.addCoreApplicationMgr(fromCmd, toCmd, appMgr);
	}
	
	public IImsCoreAppMediator getCoreAppMediator() {
		return mCoreMediator;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	//
	// Methods of ImsCoreCallbackAdapter
	//
	//////////////////////////////////////////////////////////////////////////////////////////

	public ImsCoreCallbackAdapter getCoreCallbackAdapter() {
		return mCoreCallbackAdapter;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	//
	// Methods of CoreState
	//
	//////////////////////////////////////////////////////////////////////////////////////////
	
	public void setCoreState(ImsCoreUDM.CORE_STATE coreState) {
		mCoreState.setCoreState(coreState);
	}
	
	public ImsCoreUDM.CORE_STATE getCoreState() {
		// Null only if a subclass has cleared mCoreState, since the constructor always creates it.
		return (mCoreState != null ? mCoreState.getCoreState() : null);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	//
	// Start/Stop all core applications
	//
	//////////////////////////////////////////////////////////////////////////////////////////
	
	public void startAllCoreApplications() {
		mCoreMediator.startAllCoreApplications();
	}
	
	public void stopAllCoreApplications() {
		mCoreMediator.stopAllCoreApplications();
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	//
	// OnStudentOnline/OnStudentOffline/... callback methods
	//
	//////////////////////////////////////////////////////////////////////////////////////////

	public void notifyStudentOnline(String studentId, String studentIp) {
		// Each notify method walks the mediator's current manager list, calls only those
		// implementing ITeacherStudentStatusChangedListener, and logs an exception from one
		// manager so the rest are still notified.
		List<IImsCoreApplication> appMgrList = mCoreMediator.getApplicationMgrList();
		
		for(IImsCoreApplication app : appMgrList) {
			try	{
				if (app instanceof ITeacherStudentStatusChangedListener) {
					((ITeacherStudentStatusChangedListener)app).onStudentOnline(studentId, studentIp);
				}
			} catch(Exception e) {
				MLog.e(e);
			}
		}
	}
	
	public void notifyStudentOffline(String studentId, String studentIp) {
		List<IImsCoreApplication> appMgrList = mCoreMediator.getApplicationMgrList();
		
		for(IImsCoreApplication app : appMgrList) {
			try	{
				if (app instanceof ITeacherStudentStatusChangedListener) {
					((ITeacherStudentStatusChangedListener)app).onStudentOffline(studentId, studentIp);
				}
			} catch(Exception e) {
				MLog.e(e);
			}
		}
	}
	
	public void notifyTeacherOnline(String teacherId, String teacherIp, boolean isMonitoring) {
		List<IImsCoreApplication> appMgrList = mCoreMediator.getApplicationMgrList();
		
		for(IImsCoreApplication app : appMgrList) {
			try	{
				if (app instanceof ITeacherStudentStatusChangedListener) {
					((ITeacherStudentStatusChangedListener)app).onTeacherOnline(teacherId, teacherIp, isMonitoring);
				}
			} catch(Exception e) {
				MLog.e(e);
			}
		}
	}
	
	public void notifyTeacherOffline(String teacherId, String teacherIp, boolean isMonitoring) {
		List<IImsCoreApplication> appMgrList = mCoreMediator.getApplicationMgrList();
		
		for(IImsCoreApplication app : appMgrList) {
			try	{
				if (app instanceof ITeacherStudentStatusChangedListener) {
					((ITeacherStudentStatusChangedListener)app).onTeacherOffline(teacherId, teacherIp, isMonitoring);
				}
			} catch(Exception e) {
				MLog.e(e);
			}
		}
	}
	
	/**
	 * Every listener receives the same list object, so a listener that changes it affects the ones
	 * called after it.
	 */
	public void notifyRemoveStudents(List<ImsStudentInfo> studentList) {
		List<IImsCoreApplication> appMgrList = mCoreMediator.getApplicationMgrList();
		
		for(IImsCoreApplication app : appMgrList) {
			try	{
				if (app instanceof ITeacherStudentStatusChangedListener) {
					((ITeacherStudentStatusChangedListener)app).onRemoveStudent(studentList);
				}
			} catch(Exception e) {
				MLog.e(e);
			}
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	//
	// Methods of application manager interface
	//
	//////////////////////////////////////////////////////////////////////////////////////////
	
	public int addApplicationMgr(List<Integer> linkedCmdList, IImsCoreApplication appMgrObj) {
		return mCoreMediator.addCoreApplicationMgr(linkedCmdList, appMgrObj);
	}
	
	public boolean removeApplicationMgr(IImsCoreApplication appMgrObj) {
		return mCoreMediator.removeCoreApplicationMgr(appMgrObj);
	}
	
	public Object getCoreApplicationMgr(int commandID) {
		return mCoreMediator.getCoreApplicationMgr(commandID);
	}
	
	public List<Integer> getAddedCoreApplicationMgrCommandList() {
		return mCoreMediator.getAddedCoreApplicationMgrCommandList();
	}
	
	public void addRegisterCallback(IImsCoreCallback eventObj) {
		mCoreCallbackAdapter.addRegisterCallback(eventObj);
	}
	
	public void removeRegisterCallback(IImsCoreCallback eventObj) {
		mCoreCallbackAdapter.removeRegisterCallback(eventObj);
	}
	
	public void removeAllRegisterCallback() {
		mCoreCallbackAdapter.removeAllRegisterCallback();
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	//
	// Methods of Command dispatcher control
	//
	//////////////////////////////////////////////////////////////////////////////////////////
	
	public void startCommandDispatcher() {
		try	{
			// Starts at most one dispatcher thread; a second call while one exists does nothing,
			// and daemon status keeps the thread from holding the JVM open.
			if (mCommandDispatcherThread == null) {
				mCommandDispatcherThread = new Thread(mCommandDispatcher);
				mCommandDispatcherThread.setDaemon(true);
				mCommandDispatcherThread.setName("Ims Core CommandDispatcher");
				mCommandDispatcherThread.start();
			}						
		} catch(Exception e) {
			MLog.e("", e);
		}
	}
	
	public void stopCommandDispatcher() {
        try	{
        	if (mCommandDispatcherThread != null) {
        		mCommandDispatcherThread.interrupt();
        	}
        	
        } catch(Exception e) {
			MLog.e("", e);        	
        } finally {
        	// Clearing the reference lets a later startCommandDispatcher create a fresh thread,
        	// and clearing the queue drops waiting commands so they are not run after a restart.
        	mCommandDispatcherThread = null;
        	mCommandQ.clear();
        }		
	}
	
	/**
	 * offer on an unbounded LinkedBlockingQueue always succeeds and may be called from any thread.
	 */
	public void putCommand(int cmd, byte[] data, String ipAddr) {
		mCommandQ.offer(new CommandInfo(cmd, data, ipAddr));
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	//
	// Methods of Loader timer control
	//
	//////////////////////////////////////////////////////////////////////////////////////////
	
	public void restartLoaderTimer() {
		// Cancelling first keeps only one timeout pending; each call restarts the 50-second window
		// from now.
		if (mLoaderTimer != null) {
			stopLoaderTimer();
		}
			
		try	{
			// Each Timer owns its own background thread, which the cancel() in stopLoaderTimer
			// ends.
			mLoaderTimer = new Timer("ImsCoreLoaderTimer");			
			// Reports error 18 if the class loader has not finished within 50 seconds
			mLoaderTimer.schedule(new TimerTask() {
								
				@Override
				public void run() {
					MLog.e(TAG + " === StartClass - Class Loader timer expired, max time 50 second");
					
					if (mCoreCallbackAdapter != null) {
						// Runs on the timer's thread, so callbacks receiving this error are not on
						// the UI thread.
						mCoreCallbackAdapter.onError(ImsCommonUDM.RESULT_CODE.ERR_LOAD_TIMEOUT);
					}
				}
				
			}, 50 * 1000L);
		} catch(Exception e) {
			MLog.e(e);
		}
	}
	
	public void stopLoaderTimer() {
		try {
			if (mLoaderTimer != null) {
				mLoaderTimer.cancel();
			}
		} catch(Exception e) {
			MLog.e(e);
		} finally {
			// Nulled even if cancel throws, so restartLoaderTimer and repeated stop calls do not
			// act on an old timer.
			mLoaderTimer = null;
		}
	}
	
	public void registerShutdownBroadcastReceiver(BroadcastReceiver broadcastReceiver) {		
		// The receiver reference is stored on every call, but registration happens only while no
		// filter exists, so repeated calls do not register twice.
		mBroadcastReceiver = broadcastReceiver;
		
		try	{
			if (mBroadcastIntentFilter == null) {
				mBroadcastIntentFilter = new IntentFilter();
				mBroadcastIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				mBroadcastIntentFilter.addAction(Intent.ACTION_SHUTDOWN);
				// Priority 999 asks for this receiver to run ahead of lower-priority receivers of
				// ordered broadcasts.
				mBroadcastIntentFilter.setPriority(999);
				mContext.registerReceiver(mBroadcastReceiver, mBroadcastIntentFilter);
			}			
		} catch(Exception e) {
			MLog.e(e);
		}
	}
	
	public void unregisterShutdownBroadcastReceiver() {
        try {
            if (mBroadcastIntentFilter != null) {
                mContext.unregisterReceiver(mBroadcastReceiver);
            }
        } catch(Exception e) {
			MLog.e(e);
        }
        
        // Cleared outside the try, so a failed unregister still lets the next
        // registerShutdownBroadcastReceiver call register again.
        mBroadcastIntentFilter = null;
	}
}
