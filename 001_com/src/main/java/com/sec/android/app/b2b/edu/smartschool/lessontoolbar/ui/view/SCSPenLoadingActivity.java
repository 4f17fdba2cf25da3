/*
 * Shows a blocking progress dialog while the S Pen SDK initializes or lesson content is saved,
 * then either restores the floating panel or signs out. Callers go through
 * startSCSPenLoadingActivity, which stores the message resource and the caller's context in
 * statics. onResume, the dialog and the panel alignment all read those statics later. The dialog's
 * first focus starts SDK initialization, and a completion broadcast finishes the activity.
 * onDestroy undoes the setup and acts on isSignOut, which the receiver sets.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModePanel;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.SmartController;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LayoutManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LifecycleHandler;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.PanelManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.writingboard.Whiteboard;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.CustomProgressDialog;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.core.deviceif.control.DeviceControllerManager;
import com.sec.android.core.deviceif.control.IStatusBarController;

public class SCSPenLoadingActivity extends Activity {
	private static final String TAG = "SCSPenLoadingActivity";
	/**
	 * This is the caller's context from startSCSPenLoadingActivity, not this activity. The static
	 * dialog class and the delayed alignment runnable use it, the runnable after this activity is
	 * destroyed.
	 */
	static Context mContext;
	/**
	 * Must be set by startSCSPenLoadingActivity before onResume turns it into the dialog text.
	 */
	private static int mResourceId;
	CustomProgressDialog mProgress;
	private static final String BROADCAST_LOGOUT = "com.sec.android.app.b2b.edu.smartschool.net.logout";


	private BroadcastReceiver mCloseSystemDialogsReceiver = null;
	protected static final int SHADOW_PADDING = 25;
	protected static final int OFFSET_PADDING = -11;
	/**
	 * True only after a CONTENT_SAVE_DONE broadcast closed the activity. onDestroy uses it to
	 * choose between restoring the panel and signing out.
	 */
	private boolean isSignOut;
	private IStatusBarController mStatusBarController = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.d("Activity SCSPenLoadingActivity Lifecycle onCreate()");
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		registerHomeKeyPress();
		mProgress = new MyCustomProgressDialog(this);
		
		// Disable status bar
		mStatusBarController = DeviceControllerManager.getInstance(this).getStatusBarController();
		mStatusBarController.disableStatusBar(TAG, true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// The isShowing check stops a resume after a pause from showing the dialog a second time.
		if(mProgress != null && !mProgress.isShowing()) {
			String showMsg = getResources().getString(mResourceId);
			if(showMsg != null) {
				mProgress.show(showMsg);
			}
		}
		
		// Hides the panel while loading. onDestroy shows it again unless the sign-out path runs or
		// full mode is shown.
		if(MiniModePanel.panel != null){
			SmartController.getInstance(mContext).hidePanel();
		}
	}

	public static void startSCSPenLoadingActivity(Context context, int resourceId) {
		mResourceId = resourceId;
		mContext = context;
		Intent intent = new Intent();
		intent.setClassName(context, SCSPenLoadingActivity.class.getName());
		// NEW_TASK is required because the caller's context need not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
		mStatusBarController.disableStatusBar(TAG, false);
		unRegisterHomeKeyPress();
		// On a normal close, restore and re-center the panel. On sign-out, standalone mode reopens
		// the full-mode course and launcher screens, and otherwise BROADCAST_LOGOUT is sent.
		if (!isSignOut) {
			if (!LifecycleHandler.getInstance(this).getFullModeShown()) {
				SmartController.getInstance(mContext).showPanel();
			}
			alignPanelToCenter();
		}else {
			if (MiniModeService.isStandAloneMode) {
				SmartController.getInstance(mContext).openFullModeTeacherCourse(mContext);
				SmartController.getInstance(mContext).openFullModeTeacherLauncher(mContext);
			} else {
				Intent logout = new Intent(BROADCAST_LOGOUT);
				sendBroadcast(logout);
			}
		}
	}

	/**
	 * Despite the name, the receiver listens for the two completion broadcasts, and either one
	 * finishes the activity.
	 */
	private void registerHomeKeyPress() {
		mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();
		
		IntentFilter filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SPEN_INITIALIZATION_DONE");
		filter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CONTENT_SAVE_DONE");

		registerReceiver(mCloseSystemDialogsReceiver, filter);
	}

	private void unRegisterHomeKeyPress() {
		if (mCloseSystemDialogsReceiver != null) {
			unregisterReceiver(mCloseSystemDialogsReceiver);
			mCloseSystemDialogsReceiver = null;
		}
	}

	private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// For SPEN_INITIALIZATION_DONE the || short-circuits, so isSignOut keeps its earlier
			// value. For any other action the assignment runs, and isSignOut becomes whether that
			// action is CONTENT_SAVE_DONE.
			if (intent != null) {
				// A finished content save means the activity closes for sign-out
				if("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SPEN_INITIALIZATION_DONE".equals(intent.getAction())|| (isSignOut = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CONTENT_SAVE_DONE".equals(intent.getAction()))) {
					SCSPenLoadingActivity.this.finish();
				}
			}
		}
	}
	/**
	 * Moves the panel to its default position after a short delay.
	 */
	private void alignPanelToCenter() {
		// The Handler binds to the calling thread's looper, here the main thread from onDestroy,
		// so the runnable runs on the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Rect myWindow = new Rect();
				Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				display.getRectSize(myWindow);
				int screenWidth = myWindow.width();
				int screenHeight = myWindow.height();

				LinearLayout localLayout = MiniModePanel.getInstance(mContext).getPanel();
				// A spec of 0 is MeasureSpec.UNSPECIFIED, so the panel reports its unconstrained
				// preferred size.
				localLayout.measure(0, 0);
				// This local pixel value shadows the class constant. Because it is negative, it
				// places the panel slightly past the screen edge.
				int OFFSET_PADDING = LayoutManager.getPixel(-11);
				int X;
				int Y;
				int panelX = (screenWidth - localLayout.getMeasuredWidth()) / 2;
				int panelY = (screenHeight - localLayout.getMeasuredHeight()) / 2;
				// A vertical panel keeps a centered Y and snaps X to the nearer edge. For example,
				// with OFFSET_PADDING -11 and PANELWIDTH_CLOSED 100 on a 1920-wide screen, a panel
				// at X 1200 moves to 1920 + 11 - 100 = 1831.
				if (PanelManager.misVertical) {
					Y = panelY;
					if (LayoutManager.mcurrentLayoutX < screenWidth / 2) {
						X = OFFSET_PADDING;
					} else {
						X = screenWidth - OFFSET_PADDING
								- LayoutManager.PANELWIDTH_CLOSED;

					}
				} else {
					// A horizontal panel is centered on X, e.g. (1920 - 800) / 2 = 560, and pinned
					// just above the top edge.
					X = panelX;
					Y = LayoutManager.getPixel(-11);
				}

				if (LayoutManager.mcurrentLayoutX != X) {
					LayoutManager.mcurrentLayoutX = X;
				}

				if (LayoutManager.mcurrentLayoutY != Y) {
					LayoutManager.mcurrentLayoutY = Y;
				}
				// Y was just reset to the computed value, so this half-status-bar shift does not
				// add up over repeated calls.
				if(LayoutManager.isXHDPI()) {
					LayoutManager.mcurrentLayoutY -= LayoutManager.STATUS_BAR_HEIGHT/2;
				}

				PanelManager.getInstance(mContext).refreshLayout(MiniModePanel.panel);
				
			}
		}, 10);

	}

	/**
	 * Progress dialog that starts the S Pen SDK initialization once it first gains focus.
	 *
	 */
	private static class MyCustomProgressDialog extends CustomProgressDialog {
		/**
		 * Set only when the whiteboard is not attached, so while it stays attached the check
		 * repeats on every focus gain.
		 */
		boolean initialized = false;
		public MyCustomProgressDialog(Context context) {
			super(context);
		}

		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			if (hasFocus && !initialized) {
				Whiteboard.getInstance();
				if (!Whiteboard.isWhiteBoardAttached) {
					initialized = true;
					if(MiniModeService.getInstance() != null) {
						Whiteboard.getInstance().initiallizeSPenSDK(mContext);
					}else {
						// Without a running MiniModeService no initialization starts, so the
						// dialog is dismissed instead.
						dismiss();
					}
				}
			}
		}
	}
}
