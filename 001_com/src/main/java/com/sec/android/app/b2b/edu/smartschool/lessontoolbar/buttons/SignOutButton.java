/*
 * Implements a toolbar button that toggles a sign-out screen. The first accepted click launches
 * SignOutActivity. The next click broadcasts a stop request and disables the button until a
 * close-done broadcast comes back. The receiver for that broadcast is registered on an accepted
 * click and unregisters itself when the broadcast arrives. It then re-enables and deselects the
 * button, clears the open flag and removes the SIGN_OUT mode from the base class's stack. One
 * shared instance is handed out by getInstance.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.signout.SignOutActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

public class SignOutButton extends ButtonInfo {

    private final String TAG = SignOutButton.class.getSimpleName();

    /**
     * Shared instance; getInstance builds it with the first context it is given and ignores the
     * contexts passed on later calls.
     */
    private static SignOutButton mSignOut;

    private IntentFilter filter;
    /**
     * Non-null only from an accepted click until the close-done broadcast; the null check keeps a
     * second click from registering the receiver twice.
     */
    private BroadcastReceiver mCloseSignOutReceiver = null;

    public SignOutButton(Context context) {
        super(context, "12", context.getResources().getString(R.string.sc_sign_out),
                R.drawable.mini_mode_icon_23, Boolean.valueOf(true), SControllerMode.SIGN_OUT);

        mUnSelectedImage = R.drawable.mini_mode_icon_23;
        mPosition = 12;
        mGridPosition = 17;
        mButtonId = super.toString();
    }

    public static SignOutButton getInstance(Context context) {

        if (mSignOut == null) {
            mSignOut = new SignOutButton(context);
        }

        return mSignOut;
    }


    /**
     * Clears only the static reference, so the next getInstance call builds a fresh button.
     */
    public void destroyInstance() {
        mSignOut = null;
    }


    @Override
    public void onClick(Context context, View v) {

        // When the base class rejects the click, the button is drawn unselected and nothing is
        // launched, broadcast or logged.
        if (onClick(v) == false) {

            setButtonSelected(v, false);

        } else {

            if (v != null && v instanceof SCButton) {
                // Kept so the receiver can re-enable and deselect this same view once the screen
                // reports it has closed.
                mView = ((SCButton) v);
            }

            if (mCloseSignOutReceiver == null) {

                mCloseSignOutReceiver = new CloseSignOutReceiver();

                filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_SIGN_OUT_DONE");
                context.registerReceiver(mCloseSignOutReceiver, filter);
            }

            // mOpen is true only after this button launched the screen, so it alternates launch
            // and stop on successive accepted clicks.
            if (mOpen) {

                mOpen = false;
                Log.d(TAG, "sent intent to close SignOut");
                Intent intent = new Intent();
                intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SIGN_OUT_ACTIVITY");

                // Disabled until CLOSE_SIGN_OUT_DONE arrives, so repeated clicks cannot send more
                // stop requests while the screen is closing.
                mView.setEnabled(false);

                context.sendBroadcast(intent);

            } else {

                mOpen = true;

                Intent i = new Intent(context, SignOutActivity.class);

                i.setClassName(context, SignOutActivity.class.getName());
                // NEW_TASK lets a non-Activity context start the screen; SINGLE_TOP reuses an
                // instance already on top instead of stacking another.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                context.startActivity(i);

            }

            Log.d(TAG, "SignOut - onClick");
            // Reached on both the launch and the stop path, so each accepted click is logged once.
            EventLog.addEvent(Event.Module.IMS, Event.Events.LT_SIGN_OUT);
        }

    }


    private class CloseSignOutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {

                String intentAction = intent.getAction();

                if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_SIGN_OUT_DONE".equals(intentAction)) {

                    Log.d(TAG, "Received intent for SignOut");
                    // Unregisters itself on the first close-done broadcast; nulling the field lets
                    // the next accepted click register a new receiver.
                    if (mCloseSignOutReceiver != null) {
                        context.unregisterReceiver(mCloseSignOutReceiver);
                        mCloseSignOutReceiver = null;
                    }

                    if (mView != null) {
                        mView.setEnabled(true);
                        setButtonSelected(mView, false);
                    }

                    mOpen = false;

                    // Runs after the view and flag are reset, so the toolbar is refreshed with the
                    // button already deselected.
                    doStackOperation(SControllerMode.SIGN_OUT, StackOperation.REMOVE_AND_UPDATE);
                }

            }

        }

    }


    @Override
    public void recycleOperation() {
        Log.d(TAG, "SignOut button - recycleOperation. sent intent to stop SignOut");
        // Unlike onClick, this neither disables the button nor registers the receiver, so no
        // close-done handling follows this stop request.
        mOpen = false;
        Intent intent = new Intent();
        intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SIGN_OUT_ACTIVITY");
        mContext.sendBroadcast(intent);
    }

}
