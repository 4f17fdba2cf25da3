/*
 * Registers a listener that logs call-state and service-state changes each time a broadcast
 * arrives. onReceive builds a new anonymous PhoneStateListener, keeps it in the phoneStateListener
 * field and subscribes it through TelephonyManager. From then on the system calls
 * onCallStateChanged and onServiceStateChanged on that object. Nothing here reads the field again,
 * and each call to onReceive replaces it with a new listener.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ServiceReceiver extends BroadcastReceiver {
    /**
     * Refers only to the listener created by the latest onReceive; listeners from earlier
     * broadcasts are no longer referenced by this receiver.
     */
    private PhoneStateListener phoneStateListener;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("ServiceReceiver", "ServiceReceiver->onReceive();");
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // state 파라미터를 이용해 해당 정보를 알 수 있습니다.
                super.onCallStateChanged(state, incomingNumber);
                // Each of the three known call states is logged together with the incoming number
                // as it was passed in. Any other state value is logged as its integer.
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        Log.d("ServiceReceiver", "PhoneStateListener::onCallStateChanged() -> CALL_STATE_IDLE " + incomingNumber);
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        Log.d("ServiceReceiver", "PhoneStateListener::onCallStateChanged() -> CALL_STATE_RINGING " + incomingNumber);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Log.d("ServiceReceiver", "PhoneStateListener::onCallStateChanged() -> CALL_STATE_OFFHOOK " + incomingNumber);
                        break;
                    default:
                        Log.d("ServiceReceiver", "PhoneStateListener::onCallStateChanged() -> default -> " + Integer.toString(state));
                        break;
                }
            }

            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                // Logs the reported service state by name, or as its integer when the value is not
                // one of the four constants listed.
                switch (serviceState.getState()) {
                    case ServiceState.STATE_IN_SERVICE:
                        Log.d("ServiceReceiver", "PhoneStateListener::onServiceStateChanged() -> STATE_IN_SERVICE");
                        serviceState.setState(ServiceState.STATE_IN_SERVICE);
                        break;
                    case ServiceState.STATE_OUT_OF_SERVICE:
                        Log.d("ServiceReceiver", "PhoneStateListener::onServiceStateChanged() -> STATE_OUT_OF_SERVICE");
                        serviceState.setState(ServiceState.STATE_OUT_OF_SERVICE);
                        break;
                    case ServiceState.STATE_EMERGENCY_ONLY:
                        Log.d("ServiceReceiver", "PhoneStateListener::onServiceStateChanged() -> STATE_EMERGENCY_ONLY");
                        serviceState.setState(ServiceState.STATE_EMERGENCY_ONLY);
                        break;
                    case ServiceState.STATE_POWER_OFF:
                        Log.d("ServiceReceiver", "PhoneStateListener::onServiceStateChanged() -> STATE_POWER_OFF");
                        serviceState.setState(ServiceState.STATE_POWER_OFF);
                        break;
                    default:
                        Log.d("ServiceReceiver", "PhoneStateListener::onServiceStateChanged() -> default -> "
                                + Integer.toString(serviceState.getState()));
                        break;
                }

            }
        };


        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        //listen method로 telephonyListener를 등록해둡니다.
        telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CALL_STATE);
    }

}
