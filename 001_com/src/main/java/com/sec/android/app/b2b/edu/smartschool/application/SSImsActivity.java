/*
 * Drives the start of a lesson on screen and then hands off to the lesson main screen. Every step
 * runs through mProcessHandler. onCreate either jumps straight to UI_START when a lesson is
 * already running, or posts CORE_READY. CORE_READY locks the power and home keys, shows progress
 * and prepares the core managers, and CORE_START then starts the teacher's server core or the
 * student's client core. LessonManager reports back through onLessonStatusChanged, which turns
 * each status into a UI_START, CORE_START_ERROR or CORE_POST_MSG message. mUserType, set in
 * prepareCoreMgr, decides which of the two core managers each later step uses.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerCoreLoaderMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonStatusListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.startprogress.LessonStartServiceManager;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.widget.view.SchoolLogoImage;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.core.deviceif.system.ISystemKeyEventRequester;
import com.sec.android.core.deviceif.system.SystemManager;

import java.util.HashMap;

public class SSImsActivity extends Activity implements ILessonStatusListener{

	private final String TAG = getClass().getSimpleName();
	/**
	 * Message codes for mProcessHandler; each value selects one branch of handleMessage.
	 */
	private final int CORE_READY = 0;
	private final int CORE_START = 1;
	private final int CORE_START_ERROR = 2;
	private final int UI_START = 3;
	private final int CORE_POST_MSG = 4;
	
	private Context mContext;
	/**
	 * Null until prepareCoreMgr reads it from the lesson info; the dialog listeners and the start
	 * and stop paths branch on it.
	 */
	private LessonUDM.USER_TYPE mUserType;
	
	/**
	 * Only the manager matching mUserType is assigned, so the other stays null and callers must
	 * branch on mUserType before using either.
	 */
	private ImsCoreServerMgr mImsServerCoreMgr = null;
	private ImsCoreClientMgr mImsClientCoreMgr = null;
	
	private LessonManager mLessonManager;
	
	private LessonStartServiceManager mServiceDialogManager = null;
	private PowerManager.WakeLock mScreenWakeLock = null;
	/**
	 * Takes and gives back the power and home keys; CORE_READY takes them, and CORE_START_ERROR
	 * and onDestroy give them back.
	 */
	private ISystemKeyEventRequester mKeyRequester = null;
	
	private BasicDialog mMonitoringDialog = null;
	private BasicDialog mLessonRetryDialog = null;
	
	/**
	 * Built in prepareCoreMgr, so it is null before that runs.
	 */
	private HashMap<Integer, Integer> mErrCodeTable = null;
	
	/**
	 * Only a teacher device holds a server core, so a non-teacher click returns before
	 * mImsServerCoreMgr is touched. OK shows the joining text and lets the loader continue; Cancel
	 * tells it not to.
	 */
	private View.OnClickListener mMonitoringDlgOnClickListener = new View.OnClickListener() {			
		@Override public void onClick(View v) {
			try{
				if(mUserType != LessonUDM.USER_TYPE.TEACHER) {
					MLog.w("Monitoring Dlg - It's not teacher ");
					return;
				}
				if(mMonitoringDialog != null){
					mMonitoringDialog.dismiss();
				}
					
				IServerCoreLoaderMgr loaderMgr = mImsServerCoreMgr.getCoreLoaderMgr();
				if(loaderMgr != null){
					switch (v.getId()) {
					case R.id.bt_ok:
						showProgress(R.string.ims_joining_course);
						loaderMgr.continueExecute(true);
						break;
					case R.id.bt_cancel:
						loaderMgr.continueExecute(false);
						break;
					default:
						break;
					}
				}
			}catch(Exception e){
				MLog.e(e);
			}
		}
	};
	
	/**
	 * OK clears the dialogs and re-posts CORE_READY with this activity's intent, so the whole
	 * start sequence runs again; Cancel stops the lesson with the error code.
	 */
	private View.OnClickListener mLessonRetryDlgOnClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			
			try{
				switch (v.getId()) {
				case R.id.bt_ok:
					dismissProgress();
					resouceFinalize();
					mProcessHandler.sendMessage(mProcessHandler.obtainMessage(CORE_READY, getIntent()));	// retry by client
					break;
				case R.id.bt_cancel:
					startClassError();
					break;
				default:
					break;
				}
				
			}catch(Exception e){ MLog.e(e); }
		}
	};
	
	/**
	 * Created on the thread that creates the activity, so the start steps run one at a time in
	 * posting order and may touch views.
	 */
	private Handler mProcessHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CORE_READY:
				MLog.i("SSImsActivity - Handler : CORE_READY");
				
				// The service dialog manager may not exist yet; the step re-posts itself every 100
				// ms with the same intent until it does, because showProgress needs it.
				mServiceDialogManager = mLessonManager.getServiceDialogManager();
				if(mServiceDialogManager == null){
				    mProcessHandler.sendMessageDelayed(mProcessHandler.obtainMessage(CORE_READY, msg.obj), 100);
					break;
				}
				
				// Closes any monitoring or retry dialog left over, for example after a retry.
				resouceFinalize();
				
				Intent intent = (Intent)msg.obj;
				boolean isTeacher = intent.getBooleanExtra("isTeacher", false);
				try{
					MLog.i("SSImsActivity: Disabling Home key and power key");
					// The keys stay taken until an error is handled or the activity is destroyed.
					mKeyRequester.requestKeyEvent(KeyEvent.KEYCODE_POWER,
							SSImsActivity.this.getComponentName(), true);
					mKeyRequester.requestKeyEvent(KeyEvent.KEYCODE_HOME,
							SSImsActivity.this.getComponentName(), true);
					if(isTeacher)
						showProgress(R.string.ims_starting_course);
					else
						showProgress(R.string.ims_joining_course);
					
					prepareCoreMgr(intent);
					
				}catch(Exception e){
					// The role is read from the intent extra here because mUserType may not be set
					// yet when the failure happens.
					MLog.e("IMS course start excpetion", e);
					if (isTeacher)
						ImsToast.show(getApplicationContext(), R.string.i_startclass_error_start_etc_error, Toast.LENGTH_LONG);
					else
						ImsToast.show(getApplicationContext(), R.string.i_startclass_error_join_etc_error, Toast.LENGTH_LONG);
					startClassError();
				}
				break;
				
			case CORE_START:
				MLog.i("SSImsActivity - Handler : CORE_START");
				try{
					Intent i = (Intent)msg.obj;
					startCoreMgr(i);
				}catch(Exception e){
					MLog.e("IMS course start excpetion", e);
					startClassError();
				}
				break;
			case CORE_START_ERROR:
				MLog.e("SSImsActivity - Handler : CORE_START_ERROR");
				resouceFinalize();
				// arg1 carries the core error code passed to onLessonStatusChanged.
				String errMsg = ImsCommonUDM.getErrorMessage(getApplicationContext(), msg.arg1);
				
				MLog.e("SSImsActivity IMS course start error isTeacher:"+(mUserType==LessonUDM.USER_TYPE.TEACHER)+" msg:"+errMsg);
				getErrorCode(msg.arg1);
				
				dismissProgress();
				
				MLog.i("SSImsActivity: Enabling Home key and power key");
				mKeyRequester.requestKeyEvent(KeyEvent.KEYCODE_POWER,
						SSImsActivity.this.getComponentName(), false);
				mKeyRequester.requestKeyEvent(KeyEvent.KEYCODE_HOME,
						SSImsActivity.this.getComponentName(), false);
				
				// error 18 on a student device offers a retry
				if(mUserType == LessonUDM.USER_TYPE.TEACHER || msg.arg1 != 18){
					ImsToast.show(getApplicationContext(), errMsg, Toast.LENGTH_LONG);
					startClassError();
					break;
				}
				// The core is stopped with the RETRY code before the dialog is shown, so OK can
				// start over from CORE_READY, which takes the keys again.
				stopCoreMgr();
				showLessonRetryDialog(errMsg);
				break;
			// Reached when a lesson is already running or the core reports STARTED: opens the
			// lesson main screen with a fade and closes this one.
			case UI_START:
				MLog.i("SSImsActivity - Handler : UI_START");
				resouceFinalize();
				try{
					startMainActivity();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					finish();
				}catch(Exception e){
					MLog.e("" + TAG + e);
					ImsToast.show(getApplicationContext(), R.string.i_startclass_error, Toast.LENGTH_LONG);
					startClassError();
				}
				
				break;
				
			case CORE_POST_MSG:
				MLog.i("SSImsActivity - Handler : CORE_POST_MSG");
				try{
					// arg1 chooses the action and arg2 carries the string resource id for a text
					// change; other arg1 values are ignored.
					switch (msg.arg1) {
					case 0: // show the monitoring selection
						dismissProgress();
						showMonitoringDialog();
						break;
					case 1: // change the loading text
						changeProgressText(msg.arg2);
						break;
					default:
						break;
					}
				}catch(Exception e){
					MLog.e("" + TAG + e);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		mLessonManager = LessonManager.getInstance(mContext);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Lets the start screen appear over the lock screen, turn the screen on and keep it on.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		
		mKeyRequester = SystemManager.getInstance(mContext)
				.getSystemKeyEventRequester(mContext);
		
		final Intent intent = getIntent();
		if(intent == null){
			MLog.e("Intent is null");
			finish();
			return;
		}
		
		// The status listener is registered only when a new lesson must be started; an ongoing
		// lesson goes straight to UI_START.
		if(mLessonManager.isDuringLesson()){
			mProcessHandler.sendMessage(mProcessHandler.obtainMessage(UI_START, 0, 0));
		}else{
			mLessonManager.registerILessonStatusListener(this);
			mProcessHandler.sendMessage(mProcessHandler.obtainMessage(CORE_READY, intent));
		}
	}

	@Override
	protected void onDestroy() {
		// Pending messages are dropped first so no queued step, such as the 100 ms CORE_READY
		// re-post, runs after teardown.
		mProcessHandler.removeCallbacksAndMessages(null);
		mLessonManager.unregisterILessonStatusListener(this);
		releaseScreenWakeLock();
		resouceFinalize();
		MLog.i("SSImsActivity: Enabling Home key and power key");
		mKeyRequester.requestKeyEvent(KeyEvent.KEYCODE_POWER, getComponentName(), false);
		mKeyRequester.requestKeyEvent(KeyEvent.KEYCODE_HOME, getComponentName(), false);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back stops the lesson with the user-close code instead of closing the screen; this
		// activity finishes when the STOPPED status arrives.
		mLessonManager.stopLesson(ImsCommonUDM.STOP_CODE.USER_CLOSECOURSE, false);
	}

	@Override
	public void onLessonStatusChanged(LessonUDM.LESSON_STATUS status, int errMsgOrStopCode) {
		// Each status but STOPPED is re-posted to mProcessHandler, which keeps it in order with
		// the start steps, and errMsgOrStopCode becomes arg1. STOPPED is handled at once;
		// dismissProgress posts its work to the UI thread.
		if(status == LessonUDM.LESSON_STATUS.STARTED){
			mProcessHandler.sendMessage(mProcessHandler.obtainMessage(UI_START, 0, 0));
		}else if(status == LessonUDM.LESSON_STATUS.ERROR){
			mProcessHandler.sendMessage(mProcessHandler.obtainMessage(CORE_START_ERROR, errMsgOrStopCode, 0));
		}else if(status == LessonUDM.LESSON_STATUS.POST_MESSAGE){
			mProcessHandler.sendMessage(mProcessHandler.obtainMessage(CORE_POST_MSG, errMsgOrStopCode, 0));
		}else if(status == LessonUDM.LESSON_STATUS.STOPPED){
			dismissProgress();
			mLessonManager.stopImsCore();
			finish();
		}
	}
	
	/** private methods **/
	private void prepareCoreMgr(Intent intent) {
		// Runs inside CORE_READY, after mServiceDialogManager is known to exist.
		MLog.i("startCoreMgr");
		
		// Checks again for a running lesson, since one may have started after onCreate.
		if(mLessonManager.isDuringLesson()){
			finish();
			return;
		}
		initErrorCodeMap();
		
		// If LessonManager cannot ready the lesson, an error toast is shown, the dialogs and
		// progress are closed and the lesson is stopped with the error code.
		boolean isSuccess = mLessonManager.readyToStartLesson(intent);
		if(!isSuccess){
			MLog.e("Lesson start failed");
			ImsToast.show(getApplicationContext(), R.string.i_startclass_error_start_etc_error, Toast.LENGTH_LONG);
			resouceFinalize();
			dismissProgress();
			startClassError();
			return;
		}
		
		// From here on mUserType decides the teacher or student path.
		mUserType = mLessonManager.getLessonInfo().getUserType();
		// keep the screen from turning off
		acquireScreenWakeLock(mContext);
		if (mUserType == LessonUDM.USER_TYPE.TEACHER) {
			mImsServerCoreMgr = ImsCoreServerMgr.getInstance(mContext);
		} else {
			mImsClientCoreMgr = ImsCoreClientMgr.getInstance(mContext);
		}

		// Created with true on a teacher device and false otherwise; no reference to it is kept
		// here.
		new SSImsActionObserver(mContext,
				(mUserType == LessonUDM.USER_TYPE.TEACHER ? true : false));

		SchoolLogoImage.destroySchoolLogo();
		SchoolLogoImage.createSchoolLogo(mContext);

		// Starting the core is posted as its own CORE_START step, so it runs after this message
		// has been handled.
		mProcessHandler.sendMessage(mProcessHandler.obtainMessage(CORE_START, intent));
	}

	/**
	 * prepareCoreMgr must run first; it sets mUserType and the matching manager, which would
	 * otherwise be null.
	 */
	private void startCoreMgr(Intent intent) {
		if (mUserType == LessonUDM.USER_TYPE.TEACHER) {
			mImsServerCoreMgr.startClass(intent);
		} else {
			mImsClientCoreMgr.startClass(intent);
		}
	}
	
	/**
	 * Both paths stop with the RETRY code; only the server form takes the extra false argument.
	 */
	private void stopCoreMgr() {
		MLog.i("stopCoreMgr");
		if (mUserType == LessonUDM.USER_TYPE.TEACHER) {
			mImsServerCoreMgr.stopClass(ImsCommonUDM.STOP_CODE.RETRY, false);
		} else {
			mImsClientCoreMgr.stopClass(ImsCommonUDM.STOP_CODE.RETRY);
		}
	}

	/**
	 * REORDER_TO_FRONT brings an existing LessonMainActivity forward instead of creating another.
	 * A failure is caught here and only finishes this activity, so the catch in UI_START does not
	 * see it.
	 */
	private void startMainActivity() {
		try {
			Intent intent = new Intent(getApplicationContext(), LessonMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} catch (Exception e) {
			MLog.e(e);
			finish();
		}
	}

	/**
	 * Exceptions are logged rather than thrown, because this is called from inside other catch
	 * blocks.
	 */
	private void startClassError() {
		MLog.e("=== IMS start class error");
		try{
			mLessonManager.stopLesson(ImsCommonUDM.STOP_CODE.ERROR, false);
		}catch(Exception e){ 
			MLog.e(e);
		}
	}
	
	/**
	 * Closes both dialogs; the progress dialog is left alone.
	 */
	private void resouceFinalize() {
		MLog.i("resouceFinalize");
		dismissMonitoringDialog();
		dismissLessonRetryDialog();
	}

	/**
	 * Needs mServiceDialogManager to be non-null; CORE_READY waits for it before any progress
	 * call.
	 */
	private void showProgress(int msgId) {
		mServiceDialogManager.showDialog(msgId);
	}

	private void changeProgressText(int msgId) {
		mServiceDialogManager.setProgressMessage(msgId);
	}

	/**
	 * Posted to the UI thread so it can be called from any status callback.
	 */
	private void dismissProgress() {
		MLog.i("---- dismissProgress using runOnUiThread---");
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MLog.i("---- dismissProgress inside runnable---");
				mServiceDialogManager.dismissDialog();
			}
		});
	}

	/**
	 * Reached only through CORE_POST_MSG action 0. Any existing dialog is replaced, and cancelling
	 * with back is treated like the Cancel button: the loader is told not to continue.
	 */
	private void showMonitoringDialog() {
		try {
			if (mMonitoringDialog != null)
				dismissMonitoringDialog();

			mMonitoringDialog = new BasicDialog(this,
					R.layout.ims_dialog_monitoring_selection);
			mMonitoringDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					try{
						IServerCoreLoaderMgr loaderManager = mImsServerCoreMgr.getCoreLoaderMgr();
						if(loaderManager != null)
							loaderManager.continueExecute(false);
					}catch(Exception e){
						MLog.e(e);
					}
				}
			});
			
			Button ok = (Button)mMonitoringDialog.findViewById(R.id.bt_ok);
			ok.setOnClickListener(mMonitoringDlgOnClickListener);
			Button cancel = (Button)mMonitoringDialog.findViewById(R.id.bt_cancel);
			cancel.setOnClickListener(mMonitoringDlgOnClickListener);
			mMonitoringDialog.applyDimBehind(0.7f);
			mMonitoringDialog.show();
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	
	/**
	 * The field is set to null even if dismiss throws, so the next show builds a new dialog.
	 */
	private void dismissMonitoringDialog() {
		try {
			if (mMonitoringDialog != null && mMonitoringDialog.isShowing()) {
				mMonitoringDialog.dismiss();
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		mMonitoringDialog = null;
	}

	private void showLessonRetryDialog(String err) {
		try {
			dismissLessonRetryDialog();
			
			// Reuses the monitoring layout but replaces its text with the timeout string.
			LinearLayout textLayout = (LinearLayout)View.inflate(this, R.layout.ims_dialog_monitoring_selection, null);
			TextView text = (TextView)textLayout.findViewById(R.id.dialogText);
			if (text != null) text.setText(R.string.i_startclass_error_timeout);
			mLessonRetryDialog = new BasicDialog(SSImsActivity.this, textLayout);
	
			mLessonRetryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					// Cancelling posts startClassError to the handler, so it runs after the
					// dialog's cancel callback returns.
					mProcessHandler.post(new Runnable() {
						@Override
						public void run() {
							try{
								startClassError(); 
							}catch(Exception e){
								MLog.e(e);
							}
						}
					});
				}
			});
			
			Button ok = (Button)mLessonRetryDialog.findViewById(R.id.bt_ok);
			ok.setOnClickListener(mLessonRetryDlgOnClickListener);
			Button cancel = (Button)mLessonRetryDialog.findViewById(R.id.bt_cancel);
			cancel.setOnClickListener(mLessonRetryDlgOnClickListener);
			mLessonRetryDialog.applyDimBehind(0.7f);
			mLessonRetryDialog.show();
			
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private void dismissLessonRetryDialog() {
		try {
			if (mLessonRetryDialog != null && mLessonRetryDialog.isShowing()) {
				mLessonRetryDialog.dismiss();
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		mLessonRetryDialog = null;
	}
	
	/**
	 * Keeps the screen from turning off.
	 */
	private void acquireScreenWakeLock(Context context) {
		MLog.d("SSImsActivity - acquireScreenWakeLock");
		// Acquired at most once per activity, so a retry through CORE_READY keeps the lock it
		// holds and the single release in onDestroy balances it. The flags keep the screen fully
		// on, turn it on when acquired and leave it on briefly after release.
		if (mScreenWakeLock == null) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			mScreenWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP
					| PowerManager.ON_AFTER_RELEASE, TAG);
			mScreenWakeLock.acquire();
		}
	}

	private void releaseScreenWakeLock() {
		MLog.d("SSImsActivity - releaseScreenWakeLock");
		// Called from onDestroy; a null field means nothing is held.
		if (mScreenWakeLock != null) {
			mScreenWakeLock.release();
			mScreenWakeLock = null;
		}
	}
	
	// maps core error codes to the application's error codes
	private void initErrorCodeMap(){
		// Rebuilt each time prepareCoreMgr runs. Core codes 10 to 19 map in order to 300 to 309,
		// 500 to 503 map to 310 to 313, and 599 maps to 314.
		mErrCodeTable = new HashMap<Integer, Integer>();
		mErrCodeTable.put(10, 300);
		mErrCodeTable.put(11, 301);
		mErrCodeTable.put(12, 302);
		mErrCodeTable.put(13, 303);
		mErrCodeTable.put(14, 304);
		mErrCodeTable.put(15, 305);
		mErrCodeTable.put(16, 306);
		mErrCodeTable.put(17, 307);
		mErrCodeTable.put(18, 308);
		mErrCodeTable.put(19, 309);
		mErrCodeTable.put(500, 310);
		mErrCodeTable.put(501, 311);
		mErrCodeTable.put(502, 312);
		mErrCodeTable.put(503, 313);
		mErrCodeTable.put(599, 314);
	}
	
	private int getErrorCode(int errCode){
		// Needs mErrCodeTable to be built already. A code missing from the table gives 100000; for
		// example 18 gives 308 and 20 gives 100000.
		if(!mErrCodeTable.containsKey(errCode)){
			return 100000;
		}
		return mErrCodeTable.get(errCode);
	}	
}
