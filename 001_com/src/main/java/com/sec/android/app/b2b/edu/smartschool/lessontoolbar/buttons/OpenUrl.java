/*
 * Drives the toolbar button that opens and closes the AutoRun screen in its "URL" mode, mirroring
 * the open app button with a different DialogType, id and event. getInstance returns one cached
 * button whose constructor registers a receiver for AUTORUN_STARTED and AUTORUN_STOPPED. A click
 * that passes the base check either starts AutoRun with DialogType "URL" or broadcasts a stop
 * request for it. Only events carrying DialogType "URL" then update mOpen and the button's enabled
 * and selected state. destroyInstance unregisters the receiver and clears the cache.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.autorun.AutoRun;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

public class OpenUrl extends ButtonInfo {
    private static final String TAG = OpenUrl.class.getSimpleName();
    /**
     * Null means no receiver is registered; both destroyInstance and the receiver's deregister
     * branch rely on this to unregister at most once.
     */
    private BroadcastReceiver trackAutoRunActivity = null;
    private IntentFilter filter;
    /**
     * Cached instance; null before the first getInstance and after destroyInstance.
     */
    private static OpenUrl mOpenUrl = null;

    public OpenUrl(Context context) {
        super(context, "9", context.getResources().getString(R.string.sc_openurl),
                R.drawable.mini_mode_icon_13, Boolean.valueOf(true), ButtonInfo.SControllerMode.OPENURL);
        mUnSelectedImage = R.drawable.mini_mode_icon_13;
        mPosition = 9;
        mGridPosition = 12;
        mButtonId = super.toString();
        if (trackAutoRunActivity == null) {
            trackAutoRunActivity = new StartStopAutoRunActivityReceiver();
            filter = new IntentFilter();
            filter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.AUTORUN_STARTED");
            filter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.AUTORUN_STOPPED");
            mContext.registerReceiver(trackAutoRunActivity, filter);
        }
    }

    /**
     * The context of the first call builds the button and registers its receiver; later contexts
     * are ignored.
     */
    public static OpenUrl getInstance(Context context) {
        if (mOpenUrl == null) {
            mOpenUrl = new OpenUrl(context);
        }
        return mOpenUrl;
    }

  /**
   * Clearing the cache means the next getInstance creates a fresh button with a freshly registered
   * receiver.
   */
  public void destroyInstance() {
        if (trackAutoRunActivity != null) {
            mContext.unregisterReceiver(trackAutoRunActivity);
            trackAutoRunActivity = null;
        }
        mOpenUrl = null;
    }

  public void onClick(Context context, View view) {
      // A refused click leaves the button unselected and skips the event log.
      if (!onClick(view)) {
            setButtonSelected(view, false);
            return;
        }

      if ((view != null) && ( view instanceof SCButton )) {
          mView = (SCButton) view;
      }

      // mOpen picks the branch: true sends the stop request, false starts AutoRun and sets mOpen
      // ahead of AUTORUN_STARTED.
      if (mOpen) {
          mOpen = false;
          Intent intent = new Intent();
          intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_AUTORUN_ACTIVITY");
          intent.putExtra("DialogType", "URL");
          // Disabled here and enabled again only by AUTORUN_STOPPED or AUTORUN_STARTED for "URL".
          mView.setEnabled(false);
          context.sendBroadcast(intent);
      } else {
          mOpen = true;
          Intent intent = new Intent();
          intent.setClassName(mContext, AutoRun.class.getName());
          intent.putExtra("DialogType", "URL");
          intent.putExtra("startAutoRunFromSCButton", true);
          // NEW_TASK allows starting from a context that is not an Activity; SINGLE_TOP reuses an
          // AutoRun instance already on top.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          mContext.startActivity(intent);
        }

      // Reached by both the open and the close branch.
      EventLog.addEvent(Event.Module.IMS, Event.Events.LT_OPEN_URL);
    }

  /**
   * Stop request without a click; mOpen stays as it is until AUTORUN_STOPPED arrives, and a
   * never-clicked button has no view to disable.
   */
  public void recycleOperation() {
        Intent intent = new Intent();
        intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_AUTORUN_ACTIVITY");
        intent.putExtra("DialogType", "URL");
        mContext.sendBroadcast(intent);

        if (mView != null) {
            mView.setEnabled(false);
        }
    }

  private class StartStopAutoRunActivityReceiver extends BroadcastReceiver {
        private StartStopAutoRunActivityReceiver() {
        }

      public void onReceive(Context context, Intent intent) {
            if(intent != null){
                String action = intent.getAction();
                // Requires DialogType "URL", so the open app button's AutoRun events are ignored
                // here.
                if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.AUTORUN_STARTED".equals(action) &&
                        "URL".equals(intent.getStringExtra(
                                "DialogType"))) {
                    Log.d(OpenUrl.TAG, "Open url button - Received intent for AUTORUN_STARTED");
                    if (OpenUrl.this.mView != null) {
                        OpenUrl.this.mView.setEnabled(true);
                        OpenUrl.this.setButtonSelected(OpenUrl.this.mView, true);
                    }
                    OpenUrl.this.mOpen = true;
                } else if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.AUTORUN_STOPPED".equals(action) &&
                        "URL".equals(intent.getStringExtra(
                                "DialogType"))) {
                    Log.d(OpenUrl.TAG, "Open url  button - Received intent for AUTORUN_STOPPED");
                    if (OpenUrl.this.mView != null) {
                        OpenUrl.this.mView.setEnabled(true);
                        OpenUrl.this.setButtonSelected(OpenUrl.this.mView, false);
                    }
                    OpenUrl.this.mOpen = false;

                    // The stack entry for OPENURL is removed only if the presence check finds it.
                    if (OpenUrl.doStackOperation(ButtonInfo.SControllerMode.OPENURL, ButtonInfo.StackOperation.CHECK_IF_PRESENT))
                        OpenUrl.doStackOperation(ButtonInfo.SControllerMode.OPENURL, ButtonInfo.StackOperation.REMOVE_AND_UPDATE);
                } else if("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.DEREGISTER_OPENURL".equals(action)){
                    // Nulled after unregistering so destroyInstance skips its own unregister.
                    if(trackAutoRunActivity != null){
                        mContext.unregisterReceiver(trackAutoRunActivity);
                        trackAutoRunActivity = null;
                    }
                }
            }
        }
    }
}
