/*
 * Static helpers that show a toast built from ims_toast_layout, with the text centered or aligned
 * by a given gravity. show builds and shows the toast on the calling thread. showRunnable wraps
 * its arguments in a ToastData and posts them to a shared Handler. The Handler's handleMessage
 * then calls show on the thread the Handler is bound to. init must run before any showRunnable
 * call, because mHandler starts as null.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.imsutils.MLog;

public class ImsToast {
    
    private static final int TOAST_RUNNABLE_SHOW = 100;
    
    /**
     * Created once by init and shared by every showRunnable call.
     */
    private static Handler mHandler = null;
    
    public static void init() {
        
        // Repeated init calls keep the first handler. The no-argument Handler constructor binds to
        // the Looper of the thread calling init, and posted toasts are shown on that thread.
        if(mHandler == null) {
            mHandler = new Handler(){
                @Override
                public void handleMessage(android.os.Message msg) {
                    try{
                        // Other what values are ignored. An exception while showing is logged
                        // instead of escaping the Handler.
                        if (msg.what == TOAST_RUNNABLE_SHOW) {
                            
                            ToastData data = (ToastData)msg.obj;
                            show(data.context, data.msg, data.duration, data.gravity);
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                    super.handleMessage(msg);
                }
            };            
        }
    }
    
    /**
     * Carries the showRunnable arguments through Message.obj.
     */
    private static class ToastData{
        public Context context = null;
        public String msg = "";
        public int duration = 0;
        public int gravity = 0;
    }
    
    public static void showRunnable(Context context, int resid, int duration, Object... formatArgs) {
        showRunnable(context, resid, duration, Gravity.CENTER, formatArgs);
    }

    public static void showRunnable(Context context, int resid, int duration, int gravity, Object... formatArgs){
        // The resource string is formatted on the caller's thread, before the message is posted.
        showRunnable(context, context.getResources().getString(resid, formatArgs), duration, gravity);
    }
    
    public static void showRunnable(Context context, String msg, int duration) {
        showRunnable(context, msg, duration, Gravity.CENTER);
    }

    public static void showRunnable(Context context, String msg, int duration, int gravity) {
        
        ToastData data = new ToastData();
        
        data.context = context;
        data.msg = msg;
        data.duration = duration;
        data.gravity = gravity;
        
        // Message.obtain takes a pooled message; the toast shows when the Handler's thread reaches
        // it in its queue.
        mHandler.sendMessage(Message.obtain(mHandler, TOAST_RUNNABLE_SHOW, data));        
    }
    
    public static void show(Context context, int resid, int duration, Object... formatArgs) {
        show(context, resid, duration, Gravity.CENTER, formatArgs);
    }

    /**
     * A fourth int argument here is taken as a single format argument, not a gravity. It resolves
     * to the five-int overload with centered gravity; a custom gravity needs a five-argument form.
     */
    public static void show(Context context, int resid, int duration, int formatArg) {
        show(context, resid, duration, Gravity.CENTER, formatArg);
    }

    public static void show(Context context, int resid, int duration, int gravity, Object... formatArgs){
        show(context, context.getResources().getString(resid, formatArgs), duration, gravity);
    }

    public static void show(Context context, int resid, int duration, int gravity, int formatArg) {
        show(context, context.getResources().getString(resid, formatArg), duration, gravity);
    }
    
    public static void show(Context context, String msg, int duration) {
        show(context, msg, duration, Gravity.CENTER);
    }

    /**
     * Every other show overload ends here. Any failure is logged rather than thrown.
     */
    public static void show(Context context, String msg, int duration, int gravity) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.ims_toast_layout, null);

            TextView text = (TextView) layout.findViewById(R.id.ims_common_toast_txt);
            text.setText(msg);
            // Aligns the text inside its TextView only; the toast's screen position stays at the
            // default.
            text.setGravity(gravity);
            
            Toast toast = new Toast(context);
            toast.setDuration(duration);
            toast.setView(layout);
            toast.show();

        } catch (Exception e) {
            MLog.e(e);
        }

    }

}
