/*
 * Drives the toolbar button that opens and closes the AutoRun screen in its "APP" mode, keeping
 * the button's open flag and look in step with broadcasts about that screen. getInstance hands out
 * one cached button, whose constructor registers a receiver for AUTORUN_STARTED and
 * AUTORUN_STOPPED on mContext until destroyInstance unregisters it. A click that passes the base
 * check either starts AutoRun or broadcasts a stop request. The receiver then re-enables the
 * button and sets its selected state and mOpen from whichever event arrives with DialogType "APP".
 * recycleOperation sends the same stop request without a click.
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

public class OpenApp extends ButtonInfo {
    private static final String TAG = OpenApp.class.getSimpleName();
    /**
     * Set in the constructor and cleared by destroyInstance or by the receiver itself, so null
     * means nothing is registered and unregistering is skipped.
     */
    private BroadcastReceiver trackAutoRunActivity = null;
    private IntentFilter filter;
    /**
     * Cached instance for getInstance; null until the first call and again after destroyInstance.
     */
    private static OpenApp mOpenApp = null;

    public OpenApp(Context context) {
        super(context, "8", context.getResources().getString(R.string.sc_openapp),
                R.drawable.mini_mode_icon_14, Boolean.valueOf(true), ButtonInfo.SControllerMode.OPENAPP);
        mUnSelectedImage = R.drawable.mini_mode_icon_14;
        mPosition = 8;
        mGridPosition = 11;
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
     * Only the first call's context is used; later calls return the cached button whatever context
     * they pass.
     */
    public static OpenApp getInstance(Context context) {
        if (mOpenApp == null) {
            mOpenApp = new OpenApp(context);
        }
        return mOpenApp;
    }

  /**
   * The null check keeps the receiver from being unregistered twice; clearing the cache makes the
   * next getInstance build and register a new button.
   */
  public void destroyInstance() {
      if (trackAutoRunActivity != null) {
          mContext.unregisterReceiver(trackAutoRunActivity);
          trackAutoRunActivity = null;
      }
      mOpenApp = null;
    }

  public void onClick(Context context, View view) {
      // When the base onClick(view) returns false the button is shown unselected and nothing is
      // started, stopped or logged.
      if (!onClick(view)) {
            setButtonSelected(view, false);
            return;
      }
      // Remembers the clicked button so the receiver can enable and select it later; a view that
      // is not an SCButton leaves the earlier mView in place.
      if ((view != null) && ( view instanceof SCButton )) {
          mView = (SCButton) view;
      }

      if (mOpen) {
          mOpen = false;
          Intent intent = new Intent();
          intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_AUTORUN_ACTIVITY");
          intent.putExtra("DialogType", "APP");
          // The button stays disabled until AUTORUN_STOPPED re-enables it, so no second click can
          // arrive while the stop is pending.
          mView.setEnabled(false);
          context.sendBroadcast(intent);
      } else {
          // mOpen is set before AutoRun reports AUTORUN_STARTED, so a quick second click already
          // takes the stop branch.
          mOpen = true;
          Intent intent = new Intent();
          intent.setClassName(mContext, AutoRun.class.getName());
          intent.putExtra("DialogType", "APP");
          intent.putExtra("startAutoRunFromSCButton", true);
          // NEW_TASK lets the start work from a context that is not an Activity; SINGLE_TOP reuses
          // an AutoRun already on top instead of stacking another.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          mContext.startActivity(intent);
      }

      // Logged for opening and closing clicks alike.
      EventLog.addEvent(Event.Module.IMS, Event.Events.LT_OPEN_APP);
    }

  /**
   * Closes AutoRun without a click; mOpen is left for the AUTORUN_STOPPED handler to clear, and
   * the null check covers a button never clicked.
   */
  public void recycleOperation() {
        Intent intent = new Intent();
        intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_AUTORUN_ACTIVITY");
        intent.putExtra("DialogType", "APP");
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

                // Matching DialogType "APP" as well as the action keeps the URL button's events,
                // which use the same actions, from changing this button.
                if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.AUTORUN_STARTED".equals(action) &&
                        "APP".equals(intent.getStringExtra(
                                "DialogType"))) {
                    Log.d(OpenApp.TAG, "Open App button - Received intent for AUTORUN_STARTED");
                    if (OpenApp.this.mView != null) {
                        OpenApp.this.mView.setEnabled(true);
                        OpenApp.this.setButtonSelected(OpenApp.this.mView, true);
                    }
                    OpenApp.this.mOpen = true;
                } else if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.AUTORUN_STOPPED".equals(action) &&
                        "APP".equals(intent.getStringExtra(
                                "DialogType"))) {
                    Log.d(OpenApp.TAG, "Open App  button - Received intent for AUTORUN_STOPPED");
                    if (OpenApp.this.mView != null) {
                        OpenApp.this.mView.setEnabled(true);
                        OpenApp.this.setButtonSelected(OpenApp.this.mView, false);
                    }
                    OpenApp.this.mOpen = false;

                    // Removes OPENAPP from the base class's stack only when the presence check
                    // reports it there.
                    if (OpenApp.doStackOperation(ButtonInfo.SControllerMode.OPENAPP, ButtonInfo.StackOperation.CHECK_IF_PRESENT))
                        OpenApp.doStackOperation(ButtonInfo.SControllerMode.OPENAPP, ButtonInfo.StackOperation.REMOVE_AND_UPDATE);
                } else if("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.DEREGISTER_OPENAPP".equals(action)){
                    // Nulling the field after unregistering keeps destroyInstance from
                    // unregistering the same receiver again.
                    if(trackAutoRunActivity != null){
                        mContext.unregisterReceiver(trackAutoRunActivity);
                        trackAutoRunActivity = null;
                    }
                }
            }
        }
    }
}
