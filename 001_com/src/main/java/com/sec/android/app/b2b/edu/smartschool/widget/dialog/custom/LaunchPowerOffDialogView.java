/*
 * A confirmation popup with OK and Cancel for powering off. OK logs an event and, after 300 ms,
 * closes through clearViewWithNewValue with the single value "poweroff", which carries the choice
 * to whatever handles the dismissal. Cancel closes after the same delay through clearDialogView
 * with no value.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

class LaunchPowerOffDialogView extends CustomPopup {

    private Context mContext;

    public LaunchPowerOffDialogView(Context context, IDialogDismissRequestListener listener) {
        super(context, listener);
        mContext = context;

        makeDialog();
    }

    private void makeDialog(){
    	int resId = R.layout.ims_launch_power_off_view;
    	inflateDialogView(resId);

        // mOK and mCancel are found in mMain, so they must be looked up after inflateDialogView.
        mOK = (Button)mMain.findViewById(R.id.ims_launch_power_off_ok_button);
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("LaunchPowerOff", "OnClick: ");
                String[] value = {"poweroff"};
                closeDialog(value);
                EventLog.addEvent(Event.Module.IMS, Event.Events.IMS_STUDENTS_CONTROL_AUTOLAUNCH);
            }

        });

        mCancel = (Button)mMain.findViewById(R.id.ims_launch_power_off_cancel_button);
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeDialog();
            }

        });

        addView();
    }

    /**
     * Both close paths wait 300 ms on a Handler bound to the calling thread's looper before
     * clearing the view.
     */
    private void closeDialog() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearDialogView();
            }
        }, 300);
    }
    private void closeDialog(final String[] value) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearViewWithNewValue(value);
            }
        }, 300);
    }

    @Override
    protected void clearDialogView() {
    	clearView();
    }
}
