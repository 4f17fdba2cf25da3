/*
 * Hosts one of two SCDialog pickers, chosen by the "DialogType" extra: "URL" (mode 1), prefilled
 * with the URL set saved in ImsPreferences, or "APP" (mode 2), sized by screen orientation.
 * onCreate broadcasts AUTORUN_STARTED, registers a stop receiver and a home-key receiver, then
 * builds the dialog through startAutoRunActivity. Closing paths dismiss the dialog, whose listener
 * broadcasts AUTORUN_STOPPED with the dialog type and the startAutoRunFromSCButton flag, then
 * finishes. In screen-share mode the request is refused with a toast (for APP, unless whiteboard
 * sharing is enabled). A new intent sent to a running instance ends it and starts the activity
 * again with that intent.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.autorun;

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
import android.view.Window;
import android.view.WindowManager;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LayoutManager;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SCDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import java.util.HashSet;
import java.util.Set;

public class AutoRun extends Activity {
    private final String TAG = AutoRun.class.getSimpleName();
    private Context mContext;
    private Window mWindow;

    /**
     * These sizes are converted through LayoutManager.getPixel once, when the class loads, and are
     * used only for the APP dialog.
     */
    private static final int ACTIVITY_WIDTH = LayoutManager.getPixel(962);
    private static final int ACTIVITY_HEIGHT = LayoutManager.getPixel(697);
    
    private static final int ACTIVITY_WIDTH_POTRAIT = LayoutManager.getPixel(744);
    private static final int ACTIVITY_HEIGHT_POTRAIT = LayoutManager.getPixel(912);
    
    private BroadcastReceiver mCloseActivityReceiver = null;
    private BroadcastReceiver mCloseSystemDialogsReceiver = null;

    private IntentFilter filter;
    private ImsCoreServerMgr mCoreMgr = null;
    private ImsPreferences mDataMgr = null;
    private IServerScreenShareMgr mScreenShareMgr = null;
    
    private SCDialog mDetailDlg = null;
    
    /**
     * mDialogType is echoed in both the AUTORUN_STARTED and AUTORUN_STOPPED broadcasts so
     * receivers can tell which dialog opened or closed.
     */
    String mDialogType;
    boolean mFromOpenAppListBtn;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d("Activity "+TAG+" Lifecycle onCreate()");
        mContext = this;
        
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            mFromOpenAppListBtn = intent.getBooleanExtra("startAutoRunFromSCButton", false);
            // reSizeActivityWindow also stores mWindow, which the next branch needs non-null for
            // clearFlags.
            boolean win= reSizeActivityWindow();
            if(!win) {
                MLog.e(TAG+"Window  should not be null");
                finish();
            }else{
                requestWindowFeature(Window.FEATURE_NO_TITLE);   
                // Clearing FLAG_DIM_BEHIND on the activity window leaves the dialog's own 0.5 dim
                // as the only darkening.
                mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                setFinishOnTouchOutside(false);

                mDialogType = intent.getStringExtra("DialogType");

                Intent intentAutoRunStarted = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.AUTORUN_STARTED");
                intentAutoRunStarted.putExtra("DialogType", mDialogType);
                mContext.sendBroadcast(intentAutoRunStarted);
                mCloseActivityReceiver = new CloseActivityReceiver();
                filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_AUTORUN_ACTIVITY");
                registerReceiver(mCloseActivityReceiver, filter);
                registerHomeKeyPress();

                startAutoRunActivity(mDialogType);
            }
        }
    }

    /**
     * Enlarges the activity window to at least 10% of each screen dimension. On a 1920x1200 screen
     * the minimum is 192x120, and Math.max keeps any larger value already set. Returns false only
     * when getWindow gives null.
     */
    private boolean reSizeActivityWindow() {
      boolean result = false;
      mWindow = getWindow();
      if (mWindow != null) {
          int screen_width = getResources().getDisplayMetrics().widthPixels;
          int screen_height = getResources().getDisplayMetrics().heightPixels;
          int new_window_width = screen_width * 10/100;
          int new_window_height = screen_height * 10 /100;
          WindowManager.LayoutParams layout = mWindow.getAttributes();
          layout.width = Math.max(layout.width, new_window_width);
          layout.height = Math.max(layout.height, new_window_height);
          mWindow.setAttributes(layout);
          mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

          result = true;
      }
      return result;
  }
    
    /**
     * dialogMode stays -1 for any dialogItem other than "URL" or "APP", and also for a refused
     * request. In those cases no dialog is built.
     */
    public void startAutoRunActivity(String dialogItem) {
        mCoreMgr = ImsCoreServerMgr.getInstance(this);
        if (mCoreMgr == null) {
        	Log.e(TAG, "mCoreMgr is null");
        }else{
        	mScreenShareMgr = mCoreMgr.getScreenShareMgr();
        	mDataMgr = ImsPreferences.getInstance(getApplicationContext());
        	if (mScreenShareMgr == null) {
        		Log.e(TAG, "mScreenShareMgr is null");
        	}else{
				int dialogMode = -1;
				String[] initValue = null;
				if ("URL".equals(dialogItem)) {
					// Screen-share mode refuses the URL picker outright: the toast is shown and
					// AUTORUN_STOPPED is sent before finishing.
					if (ButtonInfo.isScreenShareMode()) {
						ImsToast.show(mContext, R.string.i_precondition_assing_presenter, 0);
						closeAutoRunDone(mContext);
						finish();
					} else {
						dialogMode = 1;
						// A null or empty saved set leaves initValue null. Otherwise the set is
						// copied into the array in its iteration order.
						if (mDataMgr.getLaunchedURL() != null && mDataMgr.getLaunchedURL().size() > 0) {
							Set<String> launchedURL = mDataMgr.getLaunchedURL();
							initValue = new String[launchedURL.size()];
							int index = 0;
							for (String value : launchedURL) {
								initValue[index++] = value;
							}
						}
					}
				} else if ("APP".equals(dialogItem)) {
					// The APP picker is refused only while screen sharing is on and whiteboard
					// sharing is off.
					if (ButtonInfo.isScreenShareMode() && !mCoreMgr.isWhiteboardShareEnabled()) {
						ImsToast.show(mContext, R.string.i_precondition_assing_presenter, 0);
						closeAutoRunDone(mContext);
						finish();
					} else {
						dialogMode = 2;
					}
				}
				if (dialogMode >= 0){
					showControlDialog(dialogMode, dialogItem,initValue);
				}
        	}
        }
        
    }

    private void showControlDialog(final int dlgMode, final String dialogItem, String[] initValue) {
    	MLog.d("Activity "+TAG+" Lifecycle showControlDialog(final int , final String , String[])");
		// The mode is recomputed from dialogItem here rather than taken from dlgMode: "URL" gives
		// 1, and anything else gives 2.
		final int dialogMode = ("URL".equals(dialogItem)) ? 1 : 2;

		mDetailDlg = new SCDialog(this, null, new IDialogDismissRequestListener() {
					@Override
					public void requestDismiss() {
						// This path sends AUTORUN_STOPPED and finishes directly, and the dismiss
						// listener then does both again.
						if (mDetailDlg != null) {
							mDetailDlg.dismiss();
							closeAutoRunDone(mContext);
							finish();
						}
					}

					@Override
					public void requestUpdate(String... value) {
						// Only the URL dialog saves results. A null value clears the saved list,
						// and duplicate entries collapse into a single entry in the HashSet.
						if (dialogMode == 1) {
							if (value != null) {
								// Save values in preference
								Set<String> set = new HashSet<String>();
								for (int i = 0; i < value.length; i++) {
									set.add(value[i]);
								}
								mDataMgr.setLaunchedURL(set);
							} else {
								mDataMgr.setLaunchedURL(null);
							}
						}
						mDetailDlg.dismiss();
					}

				}, dialogMode);

		// Each dismissal reaches here, so the AUTORUN_STOPPED broadcast and finish happen
		// whichever path closed the dialog.
		mDetailDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				closeAutoRunDone(mContext);
				finish();
				mDetailDlg = null;
			}
		});
		showAutoRunDialog(mDetailDlg, dialogItem);
    }

    private void showAutoRunDialog(Dialog dialog, String dialogItem) {
		Window dWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.5f;
		// WRAP_CONTENT is the default size. Only the APP dialog gets fixed sizes, and an
		// orientation that is neither portrait nor landscape keeps WRAP_CONTENT.
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;

		if ("APP".equals(dialogItem)) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				lp.width = ACTIVITY_WIDTH_POTRAIT;
				lp.height = ACTIVITY_HEIGHT_POTRAIT;
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				lp.width = ACTIVITY_WIDTH;
				lp.height = ACTIVITY_HEIGHT;
			}
		}
		dWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dWindow.setAttributes(lp);
    	dialog.show();
    }
    
  private void registerHomeKeyPress() {
        mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver(); 
        // This reassigns the shared filter field, which no longer refers to the stop-activity
        // filter afterwards. Registration has already used that filter, so the reassignment does
        // not affect it.
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mCloseSystemDialogsReceiver, filter);

    }

    private void unRegisterHomeKeyPress() {
        if (mCloseSystemDialogsReceiver != null) {
            unregisterReceiver(mCloseSystemDialogsReceiver);
            mCloseSystemDialogsReceiver = null;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        MLog.d("Activity "+TAG+" Lifecycle onPostCreate()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MLog.d("Activity "+TAG+" Lifecycle onDestroy()");

        if (mCloseActivityReceiver != null) {
            unregisterReceiver(mCloseActivityReceiver);
            mCloseActivityReceiver = null;
        } 
        unRegisterHomeKeyPress();
        // Resetting the flag after the receivers are released means a stale value cannot reach a
        // later AUTORUN_STOPPED from this instance.
        mFromOpenAppListBtn = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MLog.d("Activity "+TAG+" Lifecycle onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MLog.d("Activity "+TAG+" Lifecycle onResume()");
    }
    
    @Override
    protected void onPostResume() {
    	super.onPostResume();
    	MLog.d("Activity "+TAG+" Lifecycle onPostResume()");
    }
    

    private void closeAutoRunDone(Context ctx) {
    	Intent closeAutoRunIntent = new Intent();
    	closeAutoRunIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.AUTORUN_STOPPED");
        // The flag and the dialog type let listeners match this stop broadcast to the request that
        // started the activity.
        closeAutoRunIntent.putExtra("startAutoRunFromSCButton", mFromOpenAppListBtn);
        closeAutoRunIntent.putExtra("DialogType", mDialogType);
    	ctx.sendBroadcast(closeAutoRunIntent);
    }
    
    @Override  
    public void onNewIntent(Intent intent) {  
        if (mDetailDlg != null) {
            mDetailDlg.dismiss();
        }
        finish();
        startAutoRunActivity(MiniModeService.getInstance(), intent);
    }
    
    /**
     * The intent is started exactly as given. When the context is not an activity, the caller's
     * intent must already carry FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startAutoRunActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }
    
    /**
     * This receiver only dismisses the dialog; broadcasting and finishing are left to the dismiss
     * listener.
     */
    private class CloseActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction(); 
                if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_AUTORUN_ACTIVITY".equals(action)) {
                    if (mDetailDlg != null) {
                        mDetailDlg.dismiss();
                    }
                }   
            }     
        }
    }  

    private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver  {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    Log.e("CloseSystemDialogIntentReceiver onReceive", reason);
                    // Only a home-key close dismisses the dialog; other reasons such as recent
                    // apps are only logged.
                    if ("homekey".equals(reason)) {
                        if (mDetailDlg != null) {
                            mDetailDlg.dismiss();
                        }
                    }
                }
            }
        }
    }
}
