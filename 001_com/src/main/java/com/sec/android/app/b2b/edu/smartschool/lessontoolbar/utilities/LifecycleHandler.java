/*
 * Tracks the teacher-side activities of the app and uses their lifecycle to drive a floating
 * controller panel (shown and hidden through SmartController and MiniModePanel.panel) and a
 * floating "end screen share" overlay. When the lesson main activity is created, it starts the
 * mini mode service, registers one broadcast receiver and installs an uncaught-exception handler.
 * Its destruction, Wi-Fi disabling or an uncaught exception undo that. Resuming an activity
 * outside the controller package counts as full mode and hides the panel. Pausing or stopping
 * while another app is on top shows it again. The static flags sFullModeShown and
 * goingToBkGrndDueToRecent, and the shared ButtonInfo.stackOperation stack of open controller
 * operations, carry state between these callbacks.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenH264Mgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.lesson.leftview.CourseTeacherLeftView;
import com.sec.android.app.b2b.edu.smartschool.lesson.teacher.TeacherLessonFragment;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModePanel;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.SmartController;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.IntroInfoActivity;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.GroupMonitorFragment;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.StudentsMonitorFragment;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SCDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {

	private static final String TAG = LifecycleHandler.class.getSimpleName();
	private Context mContext;
	/**
	 * Built lazily by getInstance and set to null by the teardown paths, so the next getInstance
	 * call creates a new handler whose instance fields start empty.
	 */
	private static LifecycleHandler sLifeCycleHandler;
	/**
	 * Set only in onActivityCreated for the lesson main activity. Used as the context for receiver
	 * teardown, for launching the intro screen and for the content sync snapshot.
	 */
	public Activity mActivity;
	/**
	 * Non-null exactly while the receiver is registered. Register and unregister both test it, so
	 * repeated calls are no-ops.
	 */
	private BroadcastReceiver mWiFiWatcher = null;
	public static CourseTeacherLeftView mCourseLeftView = null;
	private static TeacherLessonFragment teacherLessonFragment;
	public static String sStudentId = "";
	private Fragment mMonitorFragment;
	private GroupMonitorFragment mGroupMonitorFragment;
	private MenuItem[] mMenuItemArray;
	private LinearLayout mEndScreenShare;
	private LinearLayout mEndScreenShareImage;
	/**
	 * True from the quiz preview activity's resume until that activity or the lesson main activity
	 * is destroyed. It is only set while the service runs for a teacher.
	 */
	private static boolean isQuizActivityRunning = false;

	/**
	 * True while an app screen is shown in full and the panel is hidden. Each path that shows the
	 * panel clears it, and getFullModeShown also clears it when a task has left the app.
	 */
	public static boolean sFullModeShown = false;

	/**
	 * Set by isApplicationBroughtToBackground when the recents screen is on top. It lets
	 * onActivityStopped show the panel even when the stopped activity is the intro screen, and
	 * only the teardown paths clear it.
	 */
	public static boolean goingToBkGrndDueToRecent = false;

	/**
	 * Runs the 500 ms delayed creation of the end-share overlay. hideEndShareButton cancels it and
	 * fourSecDelayHandler so that no overlay is added after hiding.
	 */
	private Handler mEndSharehandler;
	/**
	 * Replaces the help form of the end-share overlay with the compact image button after 4000 ms.
	 */
	private Handler fourSecDelayHandler;

	/**
	 * These names are compared with activity.getClass().getName() or with service class names, so
	 * renaming any of these classes silently stops the matching.
	 */
	private final static String SPEN_INITIALIZATION_ACTIVITY = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.SCSPenLoadingActivity";
	private final static String IMS_TEACHER_SCREEN_SHARE_ACTIVITY = "com.sec.android.app.b2b.edu.smartschool.ims.ui.teacher.screenshare.ImsTeacherScreenShareActivity";
	private final static String IMS_QUIZ_MAIN_ACTIVITY = "com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsTeacherQuizPollPreviewActivity";
	private final static String SMART_CONTROLLER_PKG = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar";
	private final static String IMS_CLASS_MAIN_ACTIVITY = "com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity";
	private static final String MONITOR_MAIN_ACTIVITY = "com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity";
	private static final String LOCKTYPE = "locktype";
	private static final String MANAGE_APP_LIST = "MANAGE_APP_LIST";
	private static final String LOCKSCREEN = "LOCKSCREEN";
	private static final String LOCKINTERACTION = "LOCKINTERACTION";
	private static final String ISSCLOCK = "isScLock";
	private static final String INTRO_INFO_ACTIVITY = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.IntroInfoActivity";
	private static final String MINI_MODE_SERVICE = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService";
	private static final String ISENDLESSON = "isEndLesson";
	/**
	 * Holds the same class name as INTRO_INFO_ACTIVITY.
	 */
	private final static String HELP_POP_UP_ACTIVITY = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.IntroInfoActivity";
	private static final String SMART_SCHOOL_PKG_NAME = "com.sec.android.app.b2b.edu.smartschool";

	/**
	 * Fragments are looked up by these simple class names used as tags.
	 */
	private final String GROUP_MONITOR_FRAGMENT = GroupMonitorFragment.class.getSimpleName();
	private final String STUDENT_MONITOR_FRAGMENT = StudentsMonitorFragment.class.getSimpleName();

	/**
	 * Set as soon as the overlay is scheduled, while mEndScreenShare is still null during the 500
	 * ms delay. This stops a second schedule until hideEndShareButton clears it.
	 */
	private static boolean enterFullModeWithScreenShare = false;

	public LifecycleHandler(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * Returns null when no instance exists yet and the context is null. Once built, later calls
	 * ignore their argument.
	 */
	public static LifecycleHandler getInstance(Context context) {
		if (sLifeCycleHandler == null) {
			if (context != null) {
				sLifeCycleHandler = new LifecycleHandler(context);
			}
		}
		return sLifeCycleHandler;
	}

	public LinearLayout getEndScreenShareButton() {
		return mEndScreenShare;
	}

	public LinearLayout getEndScreenShareImageButton() {
		return mEndScreenShareImage;
	}

	public static CourseTeacherLeftView getCourseLeftView() {
		return mCourseLeftView;
	}

	public static TeacherLessonFragment getTeacherLessonFragment() {
		return teacherLessonFragment;
	}

	public GroupMonitorFragment getGroupMonitorFragment() {
		return mGroupMonitorFragment;
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Full teardown runs only when a teacher's lesson main activity is destroyed while the
		// service runs. The receiver is unregistered first, then open operations are closed with
		// persistent receivers deregistered, then the service is stopped and the shared flags
		// reset. Destroying the quiz preview only clears the quiz flag.
		String activityName = activity.getClass().getName();
		if (activityName.equals(IMS_CLASS_MAIN_ACTIVITY) && LessonManager.getInstance(mContext).isTeacher() && isServiceRunning(MINI_MODE_SERVICE)) {
			MLog.d(TAG, "onActivityDestroyed- Stop Service");

			unRegisterWifiAndLocaleStateChange(activity);
			sendBroadcasttoCloseSmartCtrlOperation(true);
			SmartController.getInstance(activity).stopService(activity);
			isQuizActivityRunning = false;
			mCourseLeftView = null;
			teacherLessonFragment = null;
			sLifeCycleHandler = null;
			mGroupActivityStarted = false;
			sFullModeShown = false;
			hideEndShareButton();
			goingToBkGrndDueToRecent = false;
		} else if (activityName.equals(IMS_QUIZ_MAIN_ACTIVITY) && LessonManager.getInstance(mContext).isTeacher() && isServiceRunning(MINI_MODE_SERVICE)) {
			isQuizActivityRunning = false;
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// A null activity leaves activityName null, and each block below tests it before use.
		String activityName = null;
		if (activity != null)
			activityName = activity.getClass().getName();
		if (activityName != null && activityName.equals(IMS_CLASS_MAIN_ACTIVITY) && LessonManager.getInstance(mContext).isTeacher()) {
			MLog.d(TAG, "onActivityResume");
			// Caches the lesson fragment and the first child of its left frame so that the static
			// getters can reach them later.
			teacherLessonFragment = (TeacherLessonFragment) activity.getFragmentManager().findFragmentById(R.id.ims_frame_teacher_course);
			if (teacherLessonFragment != null) {
				FrameLayout frameLayout = (FrameLayout) teacherLessonFragment.getView().findViewById(R.id.i_t_tab_course_left);
				mCourseLeftView = (CourseTeacherLeftView) frameLayout.getChildAt(0);
			}
			/* Close the course if requested, then reset the extra isEndLesson to false */
			if (activity.getIntent().getBooleanExtra(ISENDLESSON, false)) {
				teacherLessonFragment.actionMenuSelect_CloseCourse(true);
				// putExtra returns the same intent with the flag now false, so a later resume does
				// not close the course a second time.
				Intent resetIntentExtra = activity.getIntent().putExtra(ISENDLESSON, false);
				activity.setIntent(resetIntentExtra);
			}
		}
		if (activityName != null && activityName.equals(MONITOR_MAIN_ACTIVITY) && LessonManager.getInstance(mContext).isTeacher()) {
			// A lock request dismisses the monitor's detail dialog and opens the requested lock
			// menu. The flag is then reset so it is not replayed on the next resume.
			if (activity.getIntent().getBooleanExtra(ISSCLOCK, false)) {
				MLog.d(TAG, "onActivityResume Monitoring main activity with ");
				mMonitorFragment = (StudentsMonitorFragment) activity.getFragmentManager().findFragmentByTag(STUDENT_MONITOR_FRAGMENT);
				String lockType = activity.getIntent().getStringExtra(LOCKTYPE);
				if (mMonitorFragment != null) {
					openLockType(lockType, activity);
				}
				Intent resetIntentExtra = activity.getIntent().putExtra(ISSCLOCK, false);
				activity.setIntent(resetIntentExtra);
			} else if (activity.getIntent().getBooleanExtra("isGroupActivityLaunch", false)) {
				MLog.d(TAG, "onActivityResume Monitoring main activity with GroupMonitorFragment");
				// Held in a final local so the delayed runnable uses the fragment found now, not a
				// later value of mMonitorFragment.
				final StudentsMonitorFragment tempForMenuFrag = (StudentsMonitorFragment)activity.getFragmentManager()
						.findFragmentByTag(STUDENT_MONITOR_FRAGMENT);
				// Both fields end up holding the group monitor fragment. The runnable at 800 ms
				// clicks the button inside its view.
				mMonitorFragment = (GroupMonitorFragment) activity.getFragmentManager().findFragmentByTag(GROUP_MONITOR_FRAGMENT);
				mGroupMonitorFragment = (GroupMonitorFragment) activity.getFragmentManager().findFragmentByTag(GROUP_MONITOR_FRAGMENT);
				Intent resetIntentExtra = activity.getIntent().putExtra("isGroupActivityLaunch", false);
				activity.setIntent(resetIntentExtra);
				
				((MonitorMainActivity) activity).showFragment(STUDENT_MONITOR_FRAGMENT);
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						MenuItem menuItem = tempForMenuFrag.getMenuItemArray()[3];
						mMonitorFragment.getActivity().onOptionsItemSelected(menuItem);
					}
				}, 500);
				
				final Handler buttonHandler = new Handler();
				buttonHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						View view = mMonitorFragment.getView(); 
						if (view!= null) {
							Button mStartGroupBtn = (Button) view.findViewById(R.id.i_start_group_btn);
							mStartGroupBtn.performClick();
						}
					}
				}, 800);
			}
		}
		if (isServiceRunning(MINI_MODE_SERVICE) && LessonManager.getInstance(mContext).isTeacher()) {
			// The screen share activity itself is now visible, so the overlay is hidden.
			// onActivityStopped shows it again when that activity leaves the screen.
			if (activityName != null && activityName.equals(IMS_TEACHER_SCREEN_SHARE_ACTIVITY)) {
				if (getEndScreenShareButton() != null) {
					getEndScreenShareButton().setVisibility(View.GONE);
				}
			} else if (activityName != null && activityName.equals(IMS_QUIZ_MAIN_ACTIVITY)) {
				isQuizActivityRunning = true;
			}
			// Any activity whose class name lacks the controller package counts as full mode. The
			// panel is hidden if it exists or a whiteboard save dialog is stacked. Unless the
			// activity was launched from the controller ("isLaunchedFromSC"), open controller
			// operations are closed without teardown, which can also bring up the end-share
			// overlay.
			if (activityName != null && !activityName.contains(SMART_CONTROLLER_PKG)) {
				if (MiniModePanel.panel != null || ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.WHITEBAORD_SAVE_DIALOG, ButtonInfo.StackOperation.CHECK_IF_PRESENT)) {
					if (!activity.getIntent().getBooleanExtra("isLaunchedFromSC", false)) {
						sFullModeShown = true;
						sendBroadcasttoCloseSmartCtrlOperation(false);
					}
					MLog.d(TAG, "onActivityResumed- Hide panel");
					sFullModeShown = true;
					SmartController.getInstance(activity).hidePanel();
					PanelManager.getInstance(mContext).removeContentViewifVisible();
				}
			} else if (MiniModePanel.panel != null && MiniModePanel.panel.getVisibility() == View.GONE
					&& !activityName.equals(INTRO_INFO_ACTIVITY) && !activityName.equals(SPEN_INITIALIZATION_ACTIVITY)) {
				MLog.d(TAG, "onActivityResumed- Show panel");
				sFullModeShown = false;
				MiniModePanel.panel.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		MLog.d(TAG, "onActivityPaused");
		// Passing false as the second argument means the note-app test never applies here, so the
		// check is true whenever the top task's package lacks the app package. A pressed minimize
		// button takes this path on its own.
		if ((isServiceRunning(MINI_MODE_SERVICE) && LessonManager.getInstance(mContext).isTeacher() && isApplicationBroughtToBackground(activity, false))
				|| SmartController.mMinimizeButtonPressed) {
			// Turns automatic rotation back on in the system settings before leaving the app.
			Settings.System.putInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
			hideEndShareButton();
			// The exit animation plays only when the panel is hidden and the user did not
			// minimize, and never for the intro screen.
			if (MiniModePanel.panel != null && MiniModePanel.panel.getVisibility() == View.GONE && SmartController.mMinimizeButtonPressed == false) {
				MLog.d(TAG, "Application going to background onActivityPaused");
				if (!INTRO_INFO_ACTIVITY.equals(activity.getClass().getName()))
					activity.overridePendingTransition(0, R.anim.controller_anim);
			}
			/*
			 * checking for whiteboard is being shared and show the sync
			 * layout.
			 */
			checkAndShowContentSyncView();
		}
	}

	/**
	 * Reads the monitor activity's private fields "mDetailDlg" and "dialogMode" by reflection.
	 * With dialogMode 3 and a MANAGE_APP_LIST request nothing is done. Otherwise any showing
	 * dialog is dismissed, and after 800 ms the grid's choice mode is cleared and a menu item is
	 * selected: MANAGE_APP_LIST picks index 0 through the activity, LOCKSCREEN index 1 and
	 * LOCKINTERACTION index 2 through the fragment. Any other lockType only clears the choice
	 * mode.
	 */
	private void openLockType(final String lockType, Activity activity) {
		Class cls = activity.getClass();
		Object value = null;
		int value1 = -1;
		Field field = null;
		Field Dialogfield = null;
		try {
			field = cls.getDeclaredField("mDetailDlg");
			field.setAccessible(true);
			Dialogfield = cls.getDeclaredField("dialogMode");
			Dialogfield.setAccessible(true);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		try {
			value = field.get(activity);
			// If this read throws, value1 keeps -1 and the dismiss-and-select branch runs.
			value1 = Dialogfield.getInt(activity);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		if (value1 == 3 && MANAGE_APP_LIST.equals(lockType)) {

		} else {
			if (value != null) {
				SCDialog dlg = (SCDialog) value;
				if (dlg.isShowing()) {
					dlg.dismiss();
				}
			}
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MenuItem[] menuItem = ((StudentsMonitorFragment)mMonitorFragment).getMenuItemArray();
					((StudentsMonitorFragment)mMonitorFragment).getStudentsGridView().setChoiceMode(AbsListView.CHOICE_MODE_NONE);
					if (MANAGE_APP_LIST.equals(lockType)) {
						mMonitorFragment.getActivity().onOptionsItemSelected(menuItem[0]);
					} else if (LOCKSCREEN.equals(lockType)) {
						mMonitorFragment.onOptionsItemSelected(menuItem[1]);
					} else if (LOCKINTERACTION.equals(lockType)) {
						mMonitorFragment.onOptionsItemSelected(menuItem[2]);
					}
				}
			}, 800);
		}

	}

	/**
	 * Removes both overlay forms and cancels any pending creation. Calling it again does nothing.
	 * It resets enterFullModeWithScreenShare so that the next entry into full mode can schedule a
	 * new overlay.
	 */
	public void hideEndShareButton() {
		if (mEndScreenShare != null) {
			// Must run before mEndScreenShare is nulled, because storendSharePopUpPref reads the
			// checkbox through getEndScreenShareButton.
			storendSharePopUpPref();
			PanelManager.getInstance(mContext).destroyLayout(mEndScreenShare);
			mEndScreenShare = null;
		}
		if (mEndScreenShareImage != null) {
			PanelManager.getInstance(mContext).destroyLayout(mEndScreenShareImage);
			mEndScreenShareImage = null;
		}

		if (fourSecDelayHandler != null) {
			fourSecDelayHandler.removeCallbacksAndMessages(null);
			fourSecDelayHandler = null;
		}

		if (mEndSharehandler != null) {
			mEndSharehandler.removeCallbacksAndMessages(null);
			mEndSharehandler = null;
		}

		enterFullModeWithScreenShare = false;
	}

	/**
	 * Snapshots the lesson main root view and hands the bitmap to PanelManager as a sync layout.
	 * destroyDrawingCache runs first so that getDrawingCache rebuilds the bitmap instead of
	 * returning an old one.
	 */
	private void showContentSyncView() {
		View rootView = mActivity.getWindow().getDecorView().findViewById(R.id.ims_class_main_activity_rootview);
		rootView.destroyDrawingCache();
		rootView.setDrawingCacheEnabled(true);
		Bitmap bmp = rootView.getDrawingCache();
		PanelManager.getInstance(mContext).addSyncLayout(PanelManager.getInstance(mContext).getSyncView(bmp));
	}

	@Override
	public void onActivityStarted(Activity activity) {
		MLog.d(TAG, "onActivityStarted");
	}

	/**
	 * Uses the same background test as onActivityPaused, but with the note-app check on.
	 */
	@Override
	public void onActivityStopped(Activity activity) {

		MLog.d(TAG, "onActivityStopped ");
		String activityName = null;
		if (activity != null) {
			activityName = activity.getClass().getName();
		}

		if ((isServiceRunning(MINI_MODE_SERVICE) && LessonManager.getInstance(mContext).isTeacher() && isApplicationBroughtToBackground(activity, true))) {

			// With the panel hidden and minimize not pressed, the intro screen is launched while
			// its preference is true. Otherwise the panel is shown. If the stopped activity is the
			// intro screen, the panel is shown only when the recents screen caused the stop.
			if (MiniModePanel.panel != null && MiniModePanel.panel.getVisibility() == View.GONE) {
				if (!SmartController.mMinimizeButtonPressed) {
					if (checkWhetherToShowSCIntro() && !activityName.equals(INTRO_INFO_ACTIVITY)) {
						hideEndShareButton();
						Intent intent = new Intent(activity, IntroInfoActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					} else if (!activityName.equals(INTRO_INFO_ACTIVITY)) {
						MLog.d(TAG, "Application going to background from onActivityStopped- Show panel");
						sFullModeShown = false;
						SmartController.getInstance(mContext).showPanel();
					} else if (activityName.equals(INTRO_INFO_ACTIVITY) && goingToBkGrndDueToRecent) {
						MLog.d(TAG, "IntroInfo going to background from onActivityStopped- Show panel");
						sFullModeShown = false;
						SmartController.getInstance(mContext).showPanel();
					}
				}
			}
			// When the panel is visible and teacher settings are on the stack, the settings and
			// add-app activities are told to close.
			if (MiniModePanel.panel != null && MiniModePanel.panel.getVisibility() == View.VISIBLE && SmartController.mMinimizeButtonPressed == false) {
				if (ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.TEACHER_SETTINGS, ButtonInfo.StackOperation.CHECK_IF_PRESENT)) {
					Intent intent = new Intent();
					intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SETTINGS_ACTIVITY");
					mContext.sendBroadcast(intent);
					Intent closeAddAppUrlActivity = new Intent();
					closeAddAppUrlActivity.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_ADD_APP_ACTIVITY");
					mContext.sendBroadcast(closeAddAppUrlActivity);
				}
			}
			// Pairs with the hide in onActivityResumed, so the overlay returns once the screen
			// share activity is off screen.
			if (activityName != null && activityName.equals(IMS_TEACHER_SCREEN_SHARE_ACTIVITY)) {
				if (getEndScreenShareButton() != null) {
					getEndScreenShareButton().setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/*
	 * checking Sys UI Recent for isTopActivity
	 */
	private boolean isApplicationBroughtToBackground(Activity activity, boolean toCheckForSnote) {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (topActivity.getClassName().equals("com.android.systemui.recent.RecentsActivity")) {
				goingToBkGrndDueToRecent = true;
			}
			if (!topActivity.getPackageName().contains(SMART_SCHOOL_PKG_NAME)) {
				if(sNoteActivityOpeninFullMode(topActivity.getPackageName(), activity, toCheckForSnote)){
					sFullModeShown = false;
					return true;	
				}else{
					return false;
				}
			}
		}

		return false;
	}

	/**
	 * Returns false only for the lesson main activity with the check requested and a top package
	 * containing one of the listed names. In that case the panel is shown directly when the screen
	 * is on, and background handling is skipped. Every other case returns true.
	 */
	private boolean sNoteActivityOpeninFullMode(String topActivity, Activity activity, boolean toCheckForSnote) {
		if (activity != null && activity.getClass().getName().equals(IMS_CLASS_MAIN_ACTIVITY) && toCheckForSnote) {
			if ((topActivity.contains("com.diotek.mini_penmemo") || topActivity.contains("com.sec.android.app.snotebook")
					|| topActivity.contains("com.samsung.android.snote") || topActivity.contains("com.samsung.android.quickmemo") || topActivity
						.contains("com.sec.android.app.snotebook"))) {

				PowerManager powermanager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
				if (powermanager.isScreenOn()) {
					SmartController.getInstance(mContext).showPanel();
				}
				return false;
			}
		}
		return true;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		String activityName = activity.getClass().getName();
		// The guard on the running service means a recreated lesson main activity does not start a
		// second service or register a second receiver.
		if (activityName.equals(IMS_CLASS_MAIN_ACTIVITY) && LessonManager.getInstance(mContext).isTeacher() && !isServiceRunning(MINI_MODE_SERVICE)) {
			mActivity = activity;
			MLog.d(TAG, "onActivityCreated- Start service");
			/*
			 * Sets the custom handler for unexpected exceptions
			 */
			Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler());

			// Registered on this activity, which onActivityDestroyed passes back when it
			// unregisters.
			registerWifiAndLocaleStateChange(activity);
			SmartController.getInstance(activity).startMiniModeService();
			if (activityName.contains(SMART_CONTROLLER_PKG)) {
				activity.overridePendingTransition(R.anim.sc_appear_from_hidden, 0);
			}
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		MLog.d(TAG, "onActivitySaveInstanceState");

	}

	/**
	 * Scans every running service (limit Integer.MAX_VALUE) and compares full class names. Each
	 * lifecycle callback repeats this system query.
	 */
	private boolean isServiceRunning(String serviceClassName) {
		final ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

		if (services != null) {
			for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
				if (runningServiceInfo.service.getClassName().equals(serviceClassName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Closes every operation on the controller stack by broadcast. true means full teardown:
	 * persistent receivers are deregistered and screen share is unstacked. false means full mode
	 * is being entered: entries stay on the stack, and an active screen share gets the end-share
	 * overlay. The intro screen close broadcast is sent in both cases.
	 */
	public void sendBroadcasttoCloseSmartCtrlOperation(boolean deregisterPersistentReceiver) {
		if (mContext != null) {
			if (deregisterPersistentReceiver) {
				MLog.d(TAG, "sendBroadcasttoCloseSmartCtrlOperation - deregister Sharing receiver");
				Intent deRegisterIntent = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SHARING_RECEIVER_DEREGISTER");
				mContext.sendBroadcast(deRegisterIntent);
			}
			// A copy is walked: closing screen share below takes its entry off the stack itself.
			for (ButtonInfo.SControllerMode i : new ArrayList<ButtonInfo.SControllerMode>(ButtonInfo.stackOperation)) {
				Intent intent = new Intent();
				switch (i) {
				case MONITORING:
					MLog.d(TAG, "send broadcast to stop monitoring activity");
					intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_MONITORING_ACTIVITY");
					mContext.sendBroadcast(intent);
					break;
				case WHITEBOARD:
					MLog.d(TAG, "send broadcast to stop whiteboard activity");
					intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SPEN_WHITEBOARD");
					mContext.sendBroadcast(intent);
					break;
				case SCREEN_SHARE:
					// On full teardown, screen share is only unstacked and its button hidden. The
					// continue moves on to the next stack entry.
					if (deregisterPersistentReceiver) {
						hideEndShareButton();
						ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.SCREEN_SHARE, ButtonInfo.StackOperation.REMOVE_AND_UPDATE);
						continue;
					} else {
						ImsCoreServerMgr mCoreServerMgr = ImsCoreServerMgr.getInstance(mContext);
						IServerScreenShareMgr mScreenshareMgr = mCoreServerMgr.getScreenShareMgr();
						IServerScreenH264Mgr mScreenH264Mgr = mCoreServerMgr.getScreenH264Mgr();

						// The overlay is wanted when a teacher screen share (either manager) or a
						// whiteboard file share is running. If none exists and none is pending it
						// is scheduled, and an existing one is made visible again.
						if (mScreenshareMgr != null
								&& ((mScreenshareMgr.isTeacherScreenShare() || mScreenH264Mgr.isTeacherScreenShare()) || (mCoreServerMgr.getWhiteboardShareMgr()
										.isFileShareProcForWhiteboardShare()))) {
							if (mEndScreenShare == null) {
								if (!enterFullModeWithScreenShare) {
									showEndScreenShareButtonInFullModeView();
								}
							} else {
								mEndScreenShare.setVisibility(View.VISIBLE);
							}
						}
						
					}
					break;
				case SEND_CONTENTS:
					MLog.d(TAG, "send broadcast to stop File sharing activity");
					intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_FILESHARING_ACTIVITY");
					mContext.sendBroadcast(intent);
					break;

				case AUTORUN:
				case OPENURL:
				case OPENAPP:
					MLog.d(TAG, "send broadcast to stop AutoRun activity");
					intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_AUTORUN_MENU");
					mContext.sendBroadcast(intent);
					Intent closeAutoRun = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_AUTORUN_ACTIVITY");
					closeAutoRun.putExtra("DialogType", "ALL");
					mContext.sendBroadcast(closeAutoRun);
					break;
				case CONTENT_SYNC:
					MLog.d(TAG, "send broadcast to stop Content Sync Info activity");
					intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_CONTENT_SYNC_INFO_ACTIVITY");
					mContext.sendBroadcast(intent);
					break;
				case WHITEBAORD_SAVE_DIALOG:
					MLog.d(TAG, "send broadcast to stop whiteboard save dialog");
					intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_WHITEBOARD_SAVE_DIALOG");
					mContext.sendBroadcast(intent);
					break;
				case REMOTE_SHARING_DIALOG:
					MLog.d(TAG, "send broadcast to stop Remote Sharing dialog activity");
					intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_SCREEN_SHARE_DIALOG_ACTIVITY");
					mContext.sendBroadcast(intent);
					break;
				case TEACHER_SETTINGS:
					MLog.d(TAG, "send broadcast to stop techer settings activity");
					intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SETTINGS_ACTIVITY");
					mContext.sendBroadcast(intent);
					break;
				case ALLOWEDAPPLIST:
					MLog.d(TAG, "send broadcast to stop Allowed application activity");
					intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_ALLOWED_APPLICATION_ACTIVITY");
					mContext.sendBroadcast(intent);
					break;
				case AUTO_POWER_OFF:
					MLog.d(TAG, "send broadcast to stop monitoring activity");
					intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_AUTO_POWER_OFF_ACTIVITY");
					mContext.sendBroadcast(intent);
					break;
				case STARTGROUPACTIVITY:
					MLog.d(TAG, "send broadcast to stop Group activity");
					intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_GROUP_ACTIVITY");
					mContext.sendBroadcast(intent);
					break;
				case SCREENSHARQUALITYSETTING:
					MLog.d(TAG, "send broadcast to stop ScreenShareQualitySetting activity");
					intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SCREEN_SHARED_SETTING_ACTIVITY");
					mContext.sendBroadcast(intent);
					break;
				case SIGN_OUT:
					MLog.d(TAG, "send broadcast to stop signout activity");
					intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SIGN_OUT_ACTIVITY");
					mContext.sendBroadcast(intent);
					break;
				case LOCKBUTTON:
					MLog.d(TAG, "send broadcast to stop Lock sub menu");
					intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_LOCKBUTTON_MENU");
					mContext.sendBroadcast(intent);
					final Intent closeAllowedApplicationActivity = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_ALLOWED_APPLICATION_ACTIVITY");
					mContext.sendBroadcast(closeAllowedApplicationActivity);
					break;
				case ENDGROUPACTIVITY:
					MLog.d(TAG, "send broadcast to stop Group activity");
					intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_ENDGROUP_ACTIVITY");
					mContext.sendBroadcast(intent);
					break;
				default:
					MLog.e(TAG, "Invalid item in the usecase stack");
					break;
				}
			}

				// These deregister broadcasts sit after the loop. They are sent once, whatever the
				// stack holds.
				if (deregisterPersistentReceiver) {
					MLog.d(TAG, "sendBroadcasttoCloseSmartCtrlOperation - deregister GroupActivity receiver");
					final Intent deRegisterIntent = new Intent(
							"com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.GROUP_ACTIVITY_RECEIVER_DEREGISTER");
					mContext.sendBroadcast(deRegisterIntent);

					final Intent deRegisterAllowedAppList = new Intent(
							"com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.DEREGISTER_ALLOWED_APPLIST");
					mContext.sendBroadcast(deRegisterAllowedAppList);
					
					final Intent deRegisterOpenApp = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.DEREGISTER_OPENAPP");
					mContext.sendBroadcast(deRegisterOpenApp);
					
					final Intent deRegisterOpenUrl = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.DEREGISTER_OPENURL");
					mContext.sendBroadcast(deRegisterOpenUrl);

					final Intent deRegisterTimerIntent = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.START_TIMER_RECEIVER_DEREGISTER");
					mContext.sendBroadcast(deRegisterTimerIntent);
				}
			Intent helpCloseIntent = new Intent();
			helpCloseIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_INTRO_INFO_ACTIVITY");
			mContext.sendBroadcast(helpCloseIntent);
		} else {
			MLog.e(TAG, "sendBroadcasttoCloseSmartCtrlOperation - mContext is null");
		}
	}

	/**
	 * One receiver covers locale change, the restart after a language change, full-mode entry, the
	 * app going to background and a controller activity resuming. The guard prevents registering
	 * twice.
	 */
	private void registerWifiAndLocaleStateChange(Context context) {
		if (mWiFiWatcher == null) {
			mWiFiWatcher = new ConnectionBreakReceiver();
			IntentFilter filter = new IntentFilter();
			/* To handle locale change */
			filter.addAction(Intent.ACTION_LOCALE_CHANGED);
			/* To initialize the services after Language change */
			filter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.START_SERVICE_LANGUAGE_CHANGED");
			/*
			 * To notify the controller that application is opened in full mode
			 */
			filter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.LMS_ACTIVITY_SHOWN_IN_FULL_MODE");

			/*
			 * To notify SLC when IMS/LMS application is brought to background
			 */
			filter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.LMS_IMS_APK_BROUGHT_TO_BACKGROUND");

			/* To notify SLC when a smart controller activity is resumed */
			filter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SMART_CONTROLLER_ACTIVITY_RESUMED");

			context.registerReceiver(mWiFiWatcher, filter);
		}
	}

	/**
	 * The context passed must be the one used for registration.
	 */
	private void unRegisterWifiAndLocaleStateChange(Context context) {
		if (mWiFiWatcher != null) {
			context.unregisterReceiver(mWiFiWatcher);
			mWiFiWatcher = null;
		}
	}

	public static boolean isQuizActivityRunning() {
		return isQuizActivityRunning;
	}

	/**
	 * Dispatches on the intent action. Wi-Fi disabling tears down like the lesson main destroy
	 * path, but keeps the singleton. A locale change closes everything and destroys the
	 * controller. The language-changed action then restarts the service with "showPanel" set.
	 */
	private class ConnectionBreakReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				MLog.d(TAG, "onReceive - ConnectionBreakReceiver");
				if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
					int extraWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
					switch (extraWifiState) {
					case WifiManager.WIFI_STATE_DISABLING:
						unRegisterWifiAndLocaleStateChange(mActivity);
						sendBroadcasttoCloseSmartCtrlOperation(true);
						SmartController.getInstance(mActivity).stopService(mActivity);
						mCourseLeftView = null;
						hideEndShareButton();
						break;
					}

				} else if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
					MLog.d(TAG, "Service need to be restarted because locale changed");
					sendBroadcasttoCloseSmartCtrlOperation(true);
					SmartController.getInstance(mActivity).destroyInstance(mActivity);
				} else if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.START_SERVICE_LANGUAGE_CHANGED".equals(intent.getAction())) {
					MLog.d(TAG, "Service restart issued after language change - Show panel");
					Intent serviceRestartIntent = new Intent(context, MiniModeService.class);
					serviceRestartIntent.putExtra("showPanel", true);
					context.startService(serviceRestartIntent);
				} else if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.LMS_ACTIVITY_SHOWN_IN_FULL_MODE".equals(intent
						.getAction())) {
					// Does the same as a full-mode resume in onActivityResumed, and also enables
					// the panel before hiding it.
					if ((MiniModePanel.panel != null) || ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.WHITEBAORD_SAVE_DIALOG, ButtonInfo.StackOperation.CHECK_IF_PRESENT)) {
						MLog.d(TAG, "LMS_ACTIVITY_SHOWN_IN_FULL_MODE - Hide panel");
						sendBroadcasttoCloseSmartCtrlOperation(false);
						MiniModePanel.getInstance(mContext).setEnablePanel(true);
						sFullModeShown = true;
						SmartController.getInstance(mContext).hidePanel();
						PanelManager.getInstance(mContext).removeContentViewifVisible();
					}
				} else if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.LMS_IMS_APK_BROUGHT_TO_BACKGROUND".equals(intent
						.getAction())) {
					// Acts only while the panel is hidden. It shows the content sync snapshot,
					// then either the intro screen (its preference is true) or the panel.
					if (MiniModePanel.panel != null && MiniModePanel.panel.getVisibility() == View.GONE) {
						checkAndShowContentSyncView();
						if (checkWhetherToShowSCIntro()) {
							hideEndShareButton();
							Intent introInfoActivityIntent = new Intent(mActivity, IntroInfoActivity.class);
							introInfoActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							mActivity.startActivity(introInfoActivityIntent);
						} else {
							MLog.d(TAG, "IMS and LMS Application going to background from Intent Reciever - Show panel");
							sFullModeShown = false;
							SmartController.getInstance(mContext).showPanel();
						}
					}
				} else if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SMART_CONTROLLER_ACTIVITY_RESUMED".equals(intent
						.getAction())) {
					MLog.d(TAG, "SMART_CONTROLLER_ACTIVITY_RESUMED - Show panel");
					sFullModeShown = false;
					// Shows the panel without the null or visibility checks used elsewhere.
					MiniModePanel.panel.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Defaults to true when the preference was never written, so the intro screen keeps appearing
	 * until false is stored.
	 */
	private boolean checkWhetherToShowSCIntro() {
		SharedPreferences prefs = mContext.getSharedPreferences("SMART_CONTROLLER_SHOW_INTRO", Context.MODE_PRIVATE);
		return prefs.getBoolean("SHOW_INTRO", true);
	}

	class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

		private Thread.UncaughtExceptionHandler defaultUEH = Thread.getDefaultUncaughtExceptionHandler();

		public CustomExceptionHandler() {
		}

		@Override
		public void uncaughtException(Thread t, Throwable e) {

			if (isServiceRunning(MINI_MODE_SERVICE) && LessonManager.getInstance(mContext).isTeacher()) {

				MLog.d(TAG, " uncaughtException - Stop Service");

				unRegisterWifiAndLocaleStateChange(mActivity);
				sendBroadcasttoCloseSmartCtrlOperation(true);
				SmartController.getInstance(mActivity).stopService(mActivity);
				mCourseLeftView = null;
				sLifeCycleHandler = null;
				mGroupActivityStarted = false;
				sFullModeShown = false;
				goingToBkGrndDueToRecent = false;
				hideEndShareButton();
			}
			// call original handler
			defaultUEH.uncaughtException(t, e);

		}

	}

	/**
	 * Acts only during whiteboard sharing or a whiteboard file share. It needs mActivity's window
	 * and decor view, and otherwise logs which of the three is missing.
	 */
	private void checkAndShowContentSyncView() {

		ImsCoreServerMgr mCoreServerMgr = ImsCoreServerMgr.getInstance(mContext);
		if (ImsCoreServerMgr.getInstance(mContext).isWhiteboardShareEnabled()
				|| mCoreServerMgr.getWhiteboardShareMgr().isFileShareProcForWhiteboardShare()) {
			if (mActivity != null && mActivity.getWindow() != null && mActivity.getWindow().getDecorView() != null) {
				showContentSyncView();
			} else if (mActivity == null) {
				MLog.d(TAG, "mActivity is null");
			} else if (mActivity.getWindow() == null) {
				MLog.d(TAG, "mActivity.getWindow() is null");
			} else if (mActivity.getWindow().getDecorView() == null) {
				MLog.d(TAG, "mActivity.getWindow().getDecorView() is null");
			}
		}
	}

	/**
	 * With the help preference true, after 500 ms a help overlay with a "do not show again"
	 * checkbox is added, and 4000 ms later it is swapped for the compact image button. With it
	 * false, only the compact button is added after 500 ms. Both forms go to the WindowManager, so
	 * they float above other apps.
	 */
	private void showEndScreenShareButtonInFullModeView() {
		enterFullModeWithScreenShare = true;
		final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (checkWhetherToShowEndShareHelp()) {
			mEndSharehandler = new Handler();
			mEndSharehandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (fourSecDelayHandler != null) {
						fourSecDelayHandler.removeCallbacksAndMessages(null);
						fourSecDelayHandler = null;
					}
					mEndScreenShare = (LinearLayout) inflater.inflate(R.layout.sc_end_screen_share, null);
					final TextView endScreenShareText = (TextView) mEndScreenShare.findViewById(R.id.sc_screenshare_help_popup_activity_content_textview);
					windowManager.addView(mEndScreenShare, LayoutManager.getcontrollerEndShareLayoutParams(mEndScreenShare, true));
					final ImageButton buttonEnd = (ImageButton) mEndScreenShare.findViewById(R.id.endshare);
					buttonEnd.setOnHoverListener(mSPenHoverListener);
					// When the help text wraps past three lines, the text and the checkbox shrink
					// to size 18.
					if (endScreenShareText.getLineCount() > 3) {
						endScreenShareText.setTextSize(18);
						CheckBox endScreenShareCheckBox = (CheckBox) mEndScreenShare.findViewById(R.id.sc_screenshare_help_popup_activity_checkbox);
						endScreenShareCheckBox.setTextSize(18);
					}
					setEndScreenShareListener(buttonEnd);
					fourSecDelayHandler = new Handler();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							// Removing the help form first also saves its checkbox choice before
							// the compact button replaces it.
							hideEndShareButton();
							mEndScreenShareImage = (LinearLayout) inflater.inflate(R.layout.sc_end_screen_share_image, null);
							windowManager.addView(mEndScreenShareImage, LayoutManager.getcontrollerEndShareLayoutParams(mEndScreenShareImage, false));
							final ImageButton buttonEndNew = (ImageButton) mEndScreenShareImage.findViewById(R.id.endsharealone);
							buttonEndNew.setOnHoverListener(mSPenHoverListener);
							setEndScreenShareListener(buttonEndNew);
						}
					};
					fourSecDelayHandler.postDelayed(runnable, 4000);
				}
			}, 500);
		} else {
			// Cancels any earlier pending creation, so only one compact button is added.
			if (mEndSharehandler != null) {
				mEndSharehandler.removeCallbacksAndMessages(null);
				mEndSharehandler = null;
			}
			mEndSharehandler = new Handler();
			mEndSharehandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mEndScreenShareImage = (LinearLayout) inflater.inflate(R.layout.sc_end_screen_share_image, null);
					windowManager.addView(mEndScreenShareImage, LayoutManager.getcontrollerEndShareLayoutParams(mEndScreenShareImage, false));
					final ImageButton buttonEnd = (ImageButton) mEndScreenShareImage.findViewById(R.id.endsharealone);
					buttonEnd.setOnHoverListener(mSPenHoverListener);
					setEndScreenShareListener(buttonEnd);
				}
			}, 500);
		}
	}

	/**
	 * Public flag that only the teardown paths reset in this class.
	 */
	public boolean mGroupActivityStarted = false;
	/**
	 * Shows the hovered view's content description in a popup placed to its left. The x offset is
	 * minus the text's measured width minus LayoutManager.getPixel(10): a 120 px text with 20 px
	 * from getPixel gives -140. One popup field is shared, so exit dismisses the most recently
	 * shown popup.
	 */
	private View.OnHoverListener mSPenHoverListener = new View.OnHoverListener() {

		private PopupWindow mPopUp;

		@Override
		public boolean onHover(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_HOVER_ENTER:
				mPopUp = new PopupWindow();
				mPopUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				mPopUp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
				final TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.sc_hover_pop_up, null);
				textView.setText(v.getContentDescription().toString());
				mPopUp.setContentView(textView);
				mPopUp.setClippingEnabled(false);
				final int[] loc = new int[2];
				v.getLocationOnScreen(loc);
				textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				mPopUp.showAsDropDown(v, 0 - textView.getMeasuredWidth() - LayoutManager.getPixel(10), 0);
				break;

			case MotionEvent.ACTION_HOVER_EXIT:
				mPopUp.dismiss();
				break;

			default:
				return false;
			}
			return true;
		}
	};

	/**
	 * Down and other touch actions give the parent a pressed background. Up removes the overlay
	 * and stops the teacher share: the classic manager is tried first, then the H264 one, and each
	 * is skipped while a student share is active on it. Returning false leaves the event to later
	 * handlers.
	 */
	private void setEndScreenShareListener(View view) {
		final ImsCoreServerMgr mCoreServerMgr = ImsCoreServerMgr.getInstance(mContext);
		final IServerScreenShareMgr mScreenshareMgr = mCoreServerMgr.getScreenShareMgr();
		final IServerScreenH264Mgr mScreenH264Mgr = mCoreServerMgr.getScreenH264Mgr();
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((View) v.getParent()).setBackgroundResource(R.drawable.action_bar_btn_full_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					hideEndShareButton();
					MLog.d(TAG, "close screen schare");
					if (!mScreenshareMgr.isStudentScreenShare()) {
						if (mScreenshareMgr.isTeacherScreenShare()) {
							mScreenshareMgr.stopTeacherScreenShare();
							ImsToast.show(mContext, R.string.sc_screen_stopped_being_shared, 0);
						} else if (!mScreenH264Mgr.isStudentScreenShare()) {
							if (mScreenH264Mgr.isTeacherScreenShare()) {
								mScreenH264Mgr.stopScreenBroadcast();
								ImsToast.show(mContext, R.string.sc_screen_stopped_being_shared, 0);
							}
						}
					}

				} else {
					((View) v.getParent()).setBackgroundResource(R.drawable.action_bar_btn_full_press);
				}
				return false;
			}
		});
	}

	/**
	 * Defaults to true, so the help form shows until storendSharePopUpPref stores false.
	 */
	private boolean checkWhetherToShowEndShareHelp() {
		SharedPreferences prefs = mContext.getSharedPreferences("SMART_CONTROLLER_SHOW_END_SHARE_HELP", Context.MODE_PRIVATE);
		return prefs.getBoolean("END_SHARE_HELP", true);
	}

	/**
	 * Requires the help overlay to exist, which hideEndShareButton checks before calling. commit
	 * writes synchronously, so the choice is saved before the layout is destroyed.
	 */
	public void storendSharePopUpPref() {
		CheckBox mDoNotShowAgainCheckBox = (CheckBox) getEndScreenShareButton().findViewById(R.id.sc_screenshare_help_popup_activity_checkbox);
		if (mDoNotShowAgainCheckBox.isChecked()) {

			SharedPreferences prefs = mContext.getSharedPreferences("SMART_CONTROLLER_SHOW_END_SHARE_HELP", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("END_SHARE_HELP", false);
			editor.commit();
		}
	}

	/**
	 * Points both fields at the group monitor fragment found by tag, as the group launch path
	 * does.
	 */
	public void fillMonitorFragmentInfo(Activity activity) {
		mMonitorFragment = (GroupMonitorFragment) activity.getFragmentManager().findFragmentByTag(GROUP_MONITOR_FRAGMENT);
		mGroupMonitorFragment = (GroupMonitorFragment) activity.getFragmentManager().findFragmentByTag(GROUP_MONITOR_FRAGMENT);
	}

	/**
	 * Clears the full-mode flag first when some app task's top activity lies outside the app, so
	 * callers do not see a stale true.
	 */
	public boolean getFullModeShown() {
		if (topActivityIsOutofSmartSchool())
			sFullModeShown = false;
		return sFullModeShown;
	}

	/**
	 * Looks at up to 15 tasks and returns true for the first task whose base activity class name
	 * contains the app package but whose top activity does not. For example, a task begun in the
	 * app with another app's activity now on top returns true.
	 */
	private boolean topActivityIsOutofSmartSchool() {
		final ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(15);
		if (tasks != null) {
			for (int i = 0; i < tasks.size(); i++) {
				if (tasks.get(i).baseActivity.getClassName().contains(SMART_SCHOOL_PKG_NAME)) {
					if (!(tasks.get(i).topActivity.getClassName().contains(SMART_SCHOOL_PKG_NAME))) {
						Log.d(TAG, "Top Activity is: " + tasks.get(i).topActivity.getClassName());
						return true;
					}
				}
			}
		}
		return false;
	}
}
