/*
 * Shows a blocking dialog while the class connection recovers, and closes itself once recovery
 * ends or the lesson stops. It registers as a recovery listener with the server class manager for
 * a teacher or the client one for a student, and reads the recovery state from the same source.
 * The dialog is updated along two paths: recovery events posted to the main handler, and a 2 s
 * daemon timer that polls the state and posts its UI work back to that handler. For students, a 65
 * s deadline posted on the handler stops the lesson if recovery has not finished. onDestroy undoes
 * the timer, handler posts, listeners and Home-key request.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.device;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonStatusListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicDialog;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.core.deviceif.system.ISystemKeyEventRequester;
import com.sec.android.core.deviceif.system.SystemManager;

import java.util.Timer;
import java.util.TimerTask;

public class NetworkRecoveryActivity extends Activity implements IClientClassMgr.IClientRecoveryEventListener,
		IServerClassMgr.IServerRecoveryEventListener, ILessonStatusListener {
	private final String TAG = getClass().getSimpleName();

	/**
	 * Both the delay before the first poll and the interval between polls, in milliseconds.
	 */
	private final int CEHCK_TIMER_PERIOD = 2000;
	/**
	 * A student still recovering this long (65 s) after recovery was first seen running has the
	 * lesson stopped with the NETWORK code. Teachers never time out.
	 */
	private final int CHECK_TIME_OUT = 65000;

	private Context mContext;

	private LessonManager mLessonManager;

	private ISystemKeyEventRequester mKeyRequester = null;
	ComponentName compName = this.getComponentName();

	private BasicDialog mReconnectDialog = null;
	private Button mDialogButtom = null;
	private TextView mDialogText = null;
	private ProgressBar mProgress = null;

	/**
	 * Created on the thread building the activity, so every runnable posted here runs on the main
	 * thread and may touch the dialog views.
	 */
	private Handler mPostHandler = new Handler();
	private Timer mTimer = null;
	/**
	 * True while mTimeoutRun is pending on mPostHandler; it keeps later polls from posting a
	 * second deadline.
	 */
	private boolean mTimeoutPosted = false;
	private TimerTask mTimerTask = new TimerTask() {

		@Override
		public void run() {
			try {
				ImsCoreUDM.CORE_RECOVERY_STATE state = getCoreReconnectState();
				MLog.i(TAG + " Check network state timer expired - IMS recovery current state:" + state);

				if (state == ImsCoreUDM.CORE_RECOVERY_STATE.CONNECTED || state == ImsCoreUDM.CORE_RECOVERY_STATE.STOPPED) {
					mPostHandler.post(new Runnable() {
						public void run() {
							try {
								// Recovery has ended, so the pending student deadline is dropped;
								// if recovery starts again, the next poll posts a fresh 65 s one.
								mPostHandler.removeCallbacks(mTimeoutRun);
								mTimeoutPosted = false;

								mDialogText.setText(R.string.i_network_reconnected);
								mProgress.setVisibility(View.GONE);

								dismissDialogSlowly();
							} catch (Exception e) {
							}
						}
					});
				} else if (state == ImsCoreUDM.CORE_RECOVERY_STATE.CONNECTING
						|| state == ImsCoreUDM.CORE_RECOVERY_STATE.STARTED) {
					mPostHandler.post(new Runnable() {
						public void run() {
							try {
								// Posted once when recovery is seen running, so the 65 s counts
								// from the start of recovery.
								if (!mLessonManager.isTeacher() && !mTimeoutPosted) {
									mTimeoutPosted = true;
									mPostHandler.postDelayed(mTimeoutRun, CHECK_TIME_OUT);
								}

								mDialogText.setText(R.string.i_network_reconnect_check);
								mProgress.setVisibility(View.VISIBLE);
							} catch (Exception e) {
							}
						}
					});
				}

			} catch (Exception e) {
				MLog.e(e);
			}
		}

	};

	private Runnable mTimeoutRun = new Runnable() {

		@Override
		public void run() {
			// Cleared so that a later recovery can post a new deadline.
			mTimeoutPosted = false;
			mLessonManager.stopLesson(ImsCommonUDM.STOP_CODE.NETWORK, false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.i("Activity " + TAG + " Lifecycle onCreate() ");
		setContentView(R.layout.ims_translucent_activity);

		mContext = this;
		mLessonManager = LessonManager.getInstance(mContext);

		mKeyRequester = SystemManager.getInstance(getApplicationContext()).getSystemKeyEventRequester(mContext);

		try {
			if (mLessonManager.isTeacher()) {
				ImsCoreServerMgr.getInstance(getApplicationContext()).getClassMgr().registryServerRecoveryEventListener(this);
			} else {
				ImsCoreClientMgr.getInstance(getApplicationContext()).getClassMgr().registryClientRecoveryEventListener(this);
			}
		} catch (Exception e) {
			// A failed registration finishes the activity before the timer, lesson listener or
			// dialog are set up.
			MLog.e(e);
			finish();
			return;
		}

		// The first poll runs 2 s from now, then every 2 s.
		startTimer();

		mLessonManager.registerILessonStatusListener(this);

		showDialog();

		if (!mLessonManager.isTeacher()) {
			// First deadline. Later polls during the same recovery keep it.
			mTimeoutPosted = true;
			mPostHandler.postDelayed(mTimeoutRun, CHECK_TIME_OUT);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		stopTimer();
		dismissDialog();

		// Drops the pending deadline and any queued UI or delayed-dismiss runnables, so none runs
		// against the destroyed activity.
		mPostHandler.removeCallbacksAndMessages(null);

		mLessonManager.unregisterILessonStatusListener(this);

		try {
			if (mLessonManager.isTeacher()) {
				ImsCoreServerMgr.getInstance(getApplicationContext()).getClassMgr()
						.unregistryServerRecoveryEventListener(this);
			} else {
				ImsCoreClientMgr.getInstance(getApplicationContext()).getClassMgr()
						.unregistryClientRecoveryEventListener(this);
			}
		} catch (Exception e) {
		} finally {
			// Placed in finally so the Home-key request made in onResume is released even if
			// unregistering throws.
			mKeyRequester.requestKeyEvent(KeyEvent.KEYCODE_HOME, compName, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		compName = this.getComponentName();
		// Requests the Home key for this component while resumed; onDestroy makes the same call
		// with false.
		mKeyRequester.requestKeyEvent(KeyEvent.KEYCODE_HOME, compName, true);
	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch reopens the dialog if the user closed it with its button while recovery was
		// still running.
		showDialog();
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		MLog.i("Activity " + TAG + " Lifecycle onWindowFocusChanged() hasFocus:" + hasFocus);
		super.onWindowFocusChanged(hasFocus);

		// On losing focus after recovery has already connected or stopped, the activity finishes
		// instead of staying behind.
		if (!hasFocus) {
			try {
				ImsCoreUDM.CORE_RECOVERY_STATE state = getCoreReconnectState();
				if (state == ImsCoreUDM.CORE_RECOVERY_STATE.CONNECTED
						|| state == ImsCoreUDM.CORE_RECOVERY_STATE.STOPPED) {
					imsStopActivity();
				}

			} catch (Exception e) {
			}
		}
	}

	private void dismissDialog() {
		if (mReconnectDialog != null) {
			mReconnectDialog.dismiss();
			mReconnectDialog = null;
		}
	}

	private void showDialog() {
		// A showing dialog is reused; otherwise a new one is built, replacing the mDialogText,
		// mProgress and button fields that the timer and event paths update.
		if (mReconnectDialog == null || !mReconnectDialog.isShowing()) {
			LinearLayout layout = (LinearLayout) View.inflate(mContext, R.layout.ims_class_reconnect_layout, null);
			mDialogText = (TextView) layout.findViewById(R.id.dialogText);
			mProgress = (ProgressBar) layout.findViewById(R.id.dialog_progress);

			mDialogButtom = (Button) layout.findViewById(R.id.i_reconnect_ok_button);
			mDialogButtom.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Finishes the activity when recovery is over; otherwise it only hides the
					// dialog, which a touch or the next recovery event brings back.
					if (getCoreReconnectState() == ImsCoreUDM.CORE_RECOVERY_STATE.STOPPED
							|| getCoreReconnectState() == ImsCoreUDM.CORE_RECOVERY_STATE.CONNECTED) {
						imsStopActivity();
					} else {
						dismissDialog();
					}
				}
			});

			mReconnectDialog = new BasicDialog(mContext, layout);
			mReconnectDialog.setCancelable(false);

			mReconnectDialog.applyDimBehind(0.7f);
			mReconnectDialog.show();
		}
	}

	@Override
	public void onChangeReconnectEvent() {
		mPostHandler.post(new Runnable() {
			public void run() {
				try {
					ImsCoreUDM.CORE_RECOVERY_STATE state = getCoreReconnectState();
					MLog.i(TAG + ", UI onRecoveryEvent state :" + state);
					// mDialogText is null only before the first showDialog, so events that arrive
					// that early are ignored.
					if (mDialogText != null) {
						if (state == ImsCoreUDM.CORE_RECOVERY_STATE.STARTED) {
							showDialog();
						} else if (state == ImsCoreUDM.CORE_RECOVERY_STATE.CONNECTING) {
							showDialog();
						} else if (state == ImsCoreUDM.CORE_RECOVERY_STATE.CONNECTED) {
							// Showing first makes sure the text and progress views being changed
							// belong to a visible dialog.
							showDialog();
							mDialogText.setText(R.string.i_network_reconnected);
							mProgress.setVisibility(View.GONE);

							dismissDialogSlowly();
						} else if (state == ImsCoreUDM.CORE_RECOVERY_STATE.STOPPED) {
							showDialog();
						}
					}
				} catch (Exception e) {
					MLog.e(e);
				}
			}
		});
	}

	@Override
	public void onLessonStatusChanged(LessonUDM.LESSON_STATUS status, int stopCode) {
		// Any lesson stop, including the one posted by mTimeoutRun, closes this activity.
		if (status == LessonUDM.LESSON_STATUS.STOPPED) {
			imsStopActivity();
		}
	}

	public static void imsStartActivity(Context mContext) {
		try {
			Intent mIntent = new Intent(mContext, NetworkRecoveryActivity.class);

			// NEW_TASK is added only for non-activity contexts; REORDER_TO_FRONT brings an
			// existing instance forward instead of stacking another.
			if (!(mContext instanceof Activity))
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mContext.startActivity(mIntent);

		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private void imsStopActivity() {
		finish();
	}

	private ImsCoreUDM.CORE_RECOVERY_STATE getCoreReconnectState() {
		ImsCoreUDM.CORE_RECOVERY_STATE state = ImsCoreUDM.CORE_RECOVERY_STATE.STOPPED;
		// Teachers read the server class manager and students the client one, matching where
		// onCreate registered the listener.
		if (mLessonManager.isTeacher()) {
			state = ImsCoreServerMgr.getInstance(getApplicationContext()).getClassMgr().getRecoveryState();
		} else {
			state = ImsCoreClientMgr.getInstance(getApplicationContext()).getClassMgr().getRecoveryState();
		}

		return state;
	}

	private void startTimer() {
		if (mTimer != null) {
			stopTimer();
		}

		try {
			// A daemon timer thread, so it does not by itself keep the process alive; onDestroy
			// cancels it.
			mTimer = new Timer(true);
			mTimer.schedule(mTimerTask, CEHCK_TIMER_PERIOD, CEHCK_TIMER_PERIOD);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private void stopTimer() {
		try {
			if (mTimer != null) {
				mTimer.cancel();
			}
		} catch (Exception e) {
			MLog.e(e);
		} finally {
			mTimer = null;
		}
	}

	private void dismissDialogSlowly() {

		// Keeps the reconnected text visible for one second before closing the dialog; this
		// removes only the dialog, and the activity stays until its button, a focus loss or a
		// lesson stop finishes it.
		mPostHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismissDialog();
			}
		}, 1 * 1000);
	}
}
