/*
 * Full-window intro popup for the mini mode controller. It uses a portrait or landscape layout,
 * applies an asset font to every text view, and has a "do not show" check box. While resumed it
 * hides a visible mini mode panel and, unless the whiteboard is attached, disables the status bar.
 * On destroy it either starts the pen loading screen and re-enables the status bar, or shows the
 * panel again, and does neither if full mode was shown. A touch, the home key or a stop broadcast
 * closes it, and a box checked at destroy stores SHOW_INTRO as false.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModePanel;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.SmartController;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LifecycleHandler;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.writingboard.Whiteboard;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.core.deviceif.control.DeviceControllerManager;
import com.sec.android.core.deviceif.control.IStatusBarController;

public class IntroInfoActivity extends Activity {

	private final String TAG = IntroInfoActivity.class.getSimpleName();
	private Context mContext;
	private BroadcastReceiver mCloseActivityReceiver = null;
	private BroadcastReceiver mCloseSystemDialogsReceiver = null;
	/**
	 * Static so other code can read it without a reference to the activity; it is set in onResume
	 * and cleared in onStop and onDestroy.
	 */
	public static boolean isIntroVisible = false;
	/**
	 * The same tag is passed to both the disable and the re-enable call on the status bar
	 * controller.
	 */
	private static final String STATUS_TAG = "IntroInfoActivity";
	private IStatusBarController mStatusBarController = null;
	private CheckBox mDoNotShowCheckBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only portrait and landscape select a layout.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.sc_intro_pop_up_port);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.sc_intro_pop_up_land);
		}
		changeFont();
		setCheckBoxListeners();

		mCloseActivityReceiver = new CloseActivityReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_INTRO_INFO_ACTIVITY");
		registerReceiver(mCloseActivityReceiver, intentFilter);
		registerHomeKeyPress();
		mStatusBarController = DeviceControllerManager.getInstance(this)
				.getStatusBarController();
	}

	/**
	 * Must run after each setContentView, because the check box is looked up in the current
	 * layout. The drawable is swapped by hand to match the checked state.
	 */
	private void setCheckBoxListeners() {
		mDoNotShowCheckBox = (CheckBox) findViewById(R.id.closeIntro);
		mDoNotShowCheckBox
				.setButtonDrawable(R.drawable.mini_mode_help_checkbox_off);
		mDoNotShowCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mDoNotShowCheckBox
									.setButtonDrawable(R.drawable.mini_mode_help_checkbox_on);
						} else {
							mDoNotShowCheckBox
									.setButtonDrawable(R.drawable.mini_mode_help_checkbox_off);
						}
					}
				});
	}

	/**
	 * Loads the font from assets on each call and applies it through the whole intro layout.
	 */
	private void changeFont() {
		setTitle(R.string.sc_mini_mode);
		RelativeLayout introView = (RelativeLayout) findViewById(R.id.topLayoutContainer);
		Typeface font = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/Cooljazz.ttf");
		applyFonts(introView, font);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
		MLog.i("Activity " + TAG	+ " Lifecycle onConfigurationChanged() - orientation:"	+ newConfig.orientation + ")");
		int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.sc_intro_pop_up_port);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.sc_intro_pop_up_land);
		}
		setCheckBoxListeners();
		changeFont();
	}

	/**
	 * The first ACTION_DOWN that reaches the activity closes it with the exit animation; it always
	 * returns true to consume the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.finish();
			overridePendingTransition(0, R.anim.controller_anim);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the full-mode flag so that the getFullModeShown check in onDestroy reflects only
		// what happened after this resume.
		LifecycleHandler.sFullModeShown = false;
		MLog.d("Activity " + TAG + " Lifecycle onResume()");
		Whiteboard.getInstance();
		if (!Whiteboard.isWhiteBoardAttached) {
			mStatusBarController.disableStatusBar(STATUS_TAG, true);
		}
		
		// If the mini mode panel is currently visible, it is hidden while the intro is on top.
		if ((MiniModePanel.panel != null)
				&& (MiniModePanel.panel.getVisibility() == View.VISIBLE)) {
			SmartController.getInstance(mContext).hidePanel();
		}
		isIntroVisible = true;
	}

	@Override
	protected void onStop() {
		isIntroVisible = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MLog.d("Activity " + TAG + " Lifecycle onDestroy()");
			Log.d(TAG, "IntroInfoActivity closing - Show panel");
			Whiteboard.getInstance();
			// There are three outcomes. With the whiteboard not attached and full mode not shown,
			// the pen loading activity starts and the status bar is re-enabled. With the
			// whiteboard attached and full mode not shown, the panel is shown again. If full mode
			// was shown, neither happens.
			if (!Whiteboard.isWhiteBoardAttached
					&& !LifecycleHandler.getInstance(this).getFullModeShown()) {
				SCSPenLoadingActivity.startSCSPenLoadingActivity(
						MiniModeService.getInstance(),
						R.string.loading);
				mStatusBarController.disableStatusBar(STATUS_TAG, false);
			} else if (!LifecycleHandler.getInstance(this)
					.getFullModeShown()) {
				SmartController.getInstance(mContext).showPanel();
			}
		if (mCloseActivityReceiver != null) {
			unregisterReceiver(mCloseActivityReceiver);
			mCloseActivityReceiver = null;
		}
		isIntroVisible = false;
		unRegisterHomeKeyPress();
		// Runs last and reads mDoNotShowCheckBox, which after a rotation is the box from the
		// newest layout.
		setSharedPrefasperCheckBox();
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
			if (intent != null) {
				String closeDialogs = intent
						.getStringExtra("reason");
				if (closeDialogs != null) {
					Log.e("IntroView onReceive", closeDialogs);
					if ("homekey".equals(closeDialogs)) {
						// Closes with the same exit animation as a touch.
						IntroInfoActivity.this.finish();
						overridePendingTransition(0,
								R.anim.controller_anim);
					}
				}
			}
		}
	}

	/**
	 * Walks the view tree depth-first. Every TextView gets the font, and all but txtDoNotShow are
	 * also top-aligned with font padding removed. An exception is caught at the level where it
	 * occurs, so only that group's remaining children are skipped.
	 */
	private void applyFonts(View v, Typeface fontToSet) {
		ViewGroup vg;
		try {
			if (v instanceof ViewGroup) {
				vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					applyFonts(child, fontToSet);
				}
			} else if (v instanceof TextView) {
				((TextView) v).setTypeface(fontToSet);
				if (v.getId() != R.id.txtDoNotShow) {
					((TextView) v).setGravity(Gravity.TOP);
					((TextView) v).setIncludeFontPadding(false);
				}
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	private void registerHomeKeyPress() {
		mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mCloseSystemDialogsReceiver, intentFilter);
	}

	private class CloseActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_INTRO_INFO_ACTIVITY"
						.equals(action)) {
					IntroInfoActivity.this.finish();
				}
			}
		}

	}

	/**
	 * Only a checked box writes, so an unchecked box leaves any earlier value unchanged. commit()
	 * writes synchronously.
	 */
	private void setSharedPrefasperCheckBox() {
		if (mDoNotShowCheckBox != null && mDoNotShowCheckBox.isChecked()) {
			SharedPreferences mSharedPreference = mContext.getSharedPreferences(
					"SMART_CONTROLLER_SHOW_INTRO", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = mSharedPreference.edit();
			editor.putBoolean("SHOW_INTRO", false);
			editor.commit();
		}
	}

}
