/*
 * Drives the toolbar button that opens and closes the shared screen quality setting screen. A
 * click that passes the base check registers a close receiver if none is registered, then either
 * starts the setting activity or broadcasts a stop request, with mOpen choosing between them. When
 * CLOSE_SCREEN_SHARED_SETTING_DONE arrives the receiver unregisters itself, re-enables and
 * deselects the button, clears mOpen and removes the mode from the base class's stack. Each open
 * and close cycle therefore registers a fresh receiver. recycleOperation sends the stop request
 * without a click.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.sharedscreensetting.SharedScreenSettingActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;

public class ScreenShareQualitySetting extends ButtonInfo {
    private final String TAG = ScreenShareQualitySetting.class.getSimpleName();
    /**
     * Null whenever no receiver is registered; set on the first click of a cycle and cleared by
     * the receiver itself.
     */
    private BroadcastReceiver mCloseScreenShareQualitySettingReceiver = null;
    private IntentFilter filter;
    private static ScreenShareQualitySetting mScreenShareQualitySetting = null;

    public ScreenShareQualitySetting(Context context) {
        super(context, "11", context.getResources().getString(R.string.sc_screen_sharing_quality_setting),
                R.drawable.mini_mode_icon_20, Boolean.valueOf(true), SControllerMode.SCREENSHARQUALITYSETTING);
        mUnSelectedImage = R.drawable.mini_mode_icon_20;
        mPosition = 11;
        mGridPosition = 14;
        mButtonId = super.toString();
    }

    /**
     * Caches one button built with the first call's context; destroyInstance clears it.
     */
    public static ScreenShareQualitySetting getInstance(Context context) {
        if (mScreenShareQualitySetting == null) {
            mScreenShareQualitySetting = new ScreenShareQualitySetting(context);
        }
        return mScreenShareQualitySetting;
    }

    public void destroyInstance() {
       mScreenShareQualitySetting = null;
    }

    public void onClick(Context context, View view) {
        Log.d(TAG, "ScreenShareQualitySetting button - onClick");
        // A refused click shows the button unselected and registers, starts and stops nothing.
        if (!onClick(view)) {
            setButtonSelected(view,false);
            return;
        }

        if ((view != null) && ( view instanceof SCButton )) {
            mView = (SCButton) view;
        }
        // Registered only when none is pending, so repeated clicks within one cycle do not stack
        // receivers.
        if (mCloseScreenShareQualitySettingReceiver == null) {
            mCloseScreenShareQualitySettingReceiver = new CloseScreenShareQualitySettingReceiver();
            this.filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_SCREEN_SHARED_SETTING_DONE");
            context.registerReceiver(mCloseScreenShareQualitySettingReceiver, this.filter);
        }
        if (mOpen) {
            mOpen = false;
            Log.d(TAG, "ScreenShareQualitySetting button - sent intent to close ScreenShareQualitySetting");
            Intent intent = new Intent();
            intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SCREEN_SHARED_SETTING_ACTIVITY");
            // Stays disabled until the done broadcast re-enables it.
            mView.setEnabled(false);
            context.sendBroadcast(intent);
        } else {
            Log.d(TAG, "ScreenShareQualitySetting button - start ScreenShareQualitySetting");
            mOpen = true;
            // mOpen is set before the screen appears, so the next click sends the stop request.
            SharedScreenSettingActivity.startSharedScreenSettingActivity(context);
        }
    }

    public void recycleOperation() {
        Log.d(TAG, "ScreenShareQualitySetting button - recycleOperation. sent intent to stop ScreenShareQualitySetting");
           // Unlike the click path this resets mOpen at once and leaves the button's enabled state
           // alone.
           mOpen = false;
            Intent intent = new Intent();
            intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SCREEN_SHARED_SETTING_ACTIVITY");
            mContext.sendBroadcast(intent);
    }

    private class CloseScreenShareQualitySettingReceiver extends BroadcastReceiver {
        private CloseScreenShareQualitySettingReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_SCREEN_SHARED_SETTING_DONE".equals(action)) {
                    Log.d(ScreenShareQualitySetting.this.TAG, "ScreenShareQualitySetting button - Received intent for ScreenShareQualitySetting");
                    if (ScreenShareQualitySetting.this.mCloseScreenShareQualitySettingReceiver != null) {
                        // Unregistering here ends the cycle, so the next click registers a new
                        // receiver.
                        context.unregisterReceiver(ScreenShareQualitySetting.this.mCloseScreenShareQualitySettingReceiver);
                        ScreenShareQualitySetting.this.mCloseScreenShareQualitySettingReceiver = null;
                    }
                    if (ScreenShareQualitySetting.this.mView != null) {
                        ScreenShareQualitySetting.this.mView.setEnabled(true);
                        ScreenShareQualitySetting.this.setButtonSelected(ScreenShareQualitySetting.this.mView, false);
                    }
                    ScreenShareQualitySetting.this.mOpen = false;
                    // Removes the mode from the stack without a presence check first, unlike the
                    // open app and open url buttons.
                    ScreenShareQualitySetting.doStackOperation(SControllerMode.SCREENSHARQUALITYSETTING, StackOperation.REMOVE_AND_UPDATE);
                }
            }
        }
    }
}
