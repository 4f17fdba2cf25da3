/*
 * Drives a small dialog-style window that launches SCAddAppUrlDialog for the chosen item. onCreate
 * sizes and dims the window. It then registers a receiver for the stop action and one for
 * system-dialog closing, and wires both buttons to startAddAppUrlDialog. That method maps the item
 * name to a mode and loads stored URLs, and showControlDialog builds the dialog and finishes the
 * activity when it is dismissed. Both receivers are released in onDestroy.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.addappurl;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LayoutManager;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Host activity of the add-app and add-URL shortcuts: its two buttons open the add dialog in APP or
 * URL mode. It finishes on dismiss, on back, on the home key, or on the stop broadcast.
 */
public class AddAppUrlActivity extends Activity{
	private static final String TAG = AddAppUrlActivity.class.getSimpleName();
	/**
	 * Registered by registerHomeKeyPress in onCreate and released in unRegisterHomeKeyPress from
	 * onDestroy.
	 */
	private BroadcastReceiver mCloseSystemDialogsReceiver = null;
	/**
	 * Nulled when it unregisters itself, so onDestroy does not unregister it a second time.
	 */
	private BroadcastReceiver mCloseAppUrlActivityReceiver = null;
	
	private ImsPreferences mDataMgr = null;

	Button addUrl,addApp;
	
	/**
	 * Holds only the last filter registered: registerHomeKeyPress overwrites it after the stop
	 * filter.
	 */
	private IntentFilter mFilter;
	private SCAddAppUrlDialog mDetailDlg = null;
	private Window mWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.d("Activity "+ TAG + " Lifecycle onCreate()");
		// Dims the content behind this window by half.
		getWindow().getAttributes().dimAmount = 0.5f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// The check fails only when getWindow() returns null; the activity then finishes without
		// registering anything.
		if(reSizeActivityWindow()){
			// The title feature must be requested before setContentView, as Android requires.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setFinishOnTouchOutside(false);
			if(mCloseAppUrlActivityReceiver == null){
				mCloseAppUrlActivityReceiver = new CloseAppURLActivityReceiver();
				mFilter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_ADD_APP_ACTIVITY");
				registerReceiver(mCloseAppUrlActivityReceiver,mFilter);
			}
			registerHomeKeyPress();
			// The window offers the two shortcuts; each opens its add dialog over it.
			setContentView(R.layout.sc_add_app_url);
			addApp = (Button) findViewById(R.id.sc_add_app);
			addUrl = (Button) findViewById(R.id.sc_add_url);
			addApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startAddAppUrlDialog("APP");
				}
			});
			addUrl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startAddAppUrlDialog("URL");
				}
			});
			EventLog.addEvent(Event.Module.IMS, Event.Events.LT_CREATE_APP_SHORTCUT);
		}else{
			MLog.e(TAG+"Window  should not be null");
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MLog.d("Activity "+ TAG + " Lifecycle onDestroy()");
		if(mCloseAppUrlActivityReceiver != null){
			unregisterReceiver(mCloseAppUrlActivityReceiver);
			mCloseAppUrlActivityReceiver = null;
		}
		unRegisterHomeKeyPress();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MLog.d("Activity "+ TAG + " Lifecycle onPause()");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MLog.d("Activity "+ TAG + " Lifecycle onResume()");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		boolean retVal;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			MLog.d("Activity "+ TAG + " Lifecycle onKeyDown() - back key pressed");
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			retVal = true;
		}else{
			retVal = super.onKeyDown(keyCode, evt);
		}
		return retVal;
	}
	
	private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(final Context context, Intent intent) {
			if(intent != null){
				// ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra; only "homekey" closes the
				// activity, and any other reason is only logged.
				final String action = intent.getStringExtra("reason");
				if(action != null){
					Log.e("CloseSystemDialogIntentReceiver onReceive", action);
					if("homekey".equals(action)){
						finish();
					}
				}
			}
		}
	}
	
	private class CloseAppURLActivityReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				String action = intent.getAction();
				if("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_ADD_APP_ACTIVITY".equals(action)){
					Log.d(TAG, "Received intent to close add app url activity.");
					
					// Unregistering here and nulling the field lets onDestroy skip this receiver.
					if(mCloseAppUrlActivityReceiver != null){
						context.unregisterReceiver(mCloseAppUrlActivityReceiver);
						mCloseAppUrlActivityReceiver = null;
					}
					
					finish();
				}
			}
		}
		
	}
	
	private void registerHomeKeyPress(){
		mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mCloseSystemDialogsReceiver, mFilter); 
	}
	
	private void unRegisterHomeKeyPress(){
		if(mCloseSystemDialogsReceiver != null){
			unregisterReceiver(mCloseSystemDialogsReceiver);
			mCloseSystemDialogsReceiver = null;
		}
	}
	
	/**
	 * Centres the window by orientation and sizes it to 450 by 150 units, converted through
	 * LayoutManager.getPixel. It returns false only when the activity has no window.
	 */
	private boolean reSizeActivityWindow(){
		boolean ret = true;
		mWindow = getWindow();
		if(mWindow != null){
			WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				layoutParams.gravity = Gravity.CENTER_VERTICAL;
			} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			}
			layoutParams.width = LayoutManager.getPixel(450);
			layoutParams.height = LayoutManager.getPixel(150);
			mWindow.setAttributes(layoutParams);
		}else{
			ret = false;
		}
		return ret;
	}
		
	public static void startAddAppUrlActivity(Context ctx){
		Intent intent = new Intent();
		intent.setClassName(ctx, AddAppUrlActivity.class.getName());
		// NEW_TASK allows launching from a non-activity context; SINGLE_TOP reuses an instance
		// already on top instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ctx.startActivity(intent);
	}
	
	/**
	 * "URL" gives dlgMode 1 and copies the stored URL set into an array in iterator order; for
	 * example, two stored URLs give a two-element array. "APP" gives dlgMode 2. Any other name
	 * leaves dlgMode at -1, and no dialog opens.
	 */
	private void startAddAppUrlDialog(String inItem) {

		mDataMgr = ImsPreferences.getInstance(getApplicationContext());
		String inItemName = inItem;
		int dlgMode = -1;
		String[] initValue = null;
		
		if("URL".equals(inItemName)){
			dlgMode = 1;
			if(mDataMgr.getLaunchedURL() != null && mDataMgr.getLaunchedURL().size() > 0){
				Set<String> launched = mDataMgr.getLaunchedURL();
				int cnt = 0;
				initValue = new String[launched.size()];
				Iterator<String> ite = launched.iterator();
				while (ite.hasNext()) {
					initValue[cnt++] = ite.next();
				}
			}
		}else if("APP".equals(inItemName)){
			dlgMode = 2;
		}
		if(0 <= dlgMode){
			showControlDialog(dlgMode,inItemName,initValue);
		}
	}
	
	private void showControlDialog(final int dlgMode, final String inItemName, String[] initValue) {
		MLog.d("Activity "+ TAG + " Lifecycle showControlDialog(final int , final String , String[])");
		
		// The dialog mode is derived from the item name alone: "URL" gives 2, and anything else
		// gives 1; dlgMode only decides whether the dialog is shown.
		final int mode = ("URL".equals(inItemName))?2:1;
		
		mDetailDlg = new SCAddAppUrlDialog(this,null,new IDialogDismissRequestListener() {
			@Override
			public void requestDismiss() {
				
				// The null check skips the call if the dismiss listener has already cleared
				// mDetailDlg.
				if(mDetailDlg != null) {
					mDetailDlg.dismiss();
					finish();
				}
			}
			@Override
			public void requestUpdate(String ...value) {
				// Stores the values only in mode 1. Repeated values collapse in the HashSet, and a
				// null array clears the stored set.
				if(mode == 1){
					if(value != null){
						Set<String> keySet = new HashSet<String>();
						for(int i = 0 ; i<value.length ; i++){
							keySet.add(value[i]);
						}
						mDataMgr.setLaunchedURL(keySet);
					}else{
						mDataMgr.setLaunchedURL(null);
					}
				}
				// Dismissing fires the OnDismissListener below, which finishes the activity.
				mDetailDlg.dismiss();
			}
		},mode);
		
		mDetailDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialoginterface) {
				// Any dismissal of the dialog ends the hosting activity as well.
				finish();
				mDetailDlg = null;
			}
		});
		showAddAppUrlDialog(mDetailDlg, inItemName);
	}
	
	/**
	 * Centres the dialog at content size with a transparent window background, so only its own
	 * layout draws the frame. The attributes are applied before show.
	 */
	private void showAddAppUrlDialog(Dialog dialog, String inItemName){
		Window dWindow = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = dWindow.getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.dimAmount = 0.5f;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dWindow.setAttributes(layoutParams);
		dialog.show();
	}
	
}
