/*
 * Shows a toast whose view comes from a custom layout, with the caller's text and text gravity,
 * either directly on the calling thread or by posting the request to a shared static Handler. The
 * showRunnable overloads pack their arguments into a ToastData and send it as a message. The
 * Handler's handleMessage unpacks it and calls the four-argument show, so the toast is built on
 * the Looper thread that created the Handler. init must run before any showRunnable call, because
 * mPostHandler stays null until then. Overloads without a gravity use Gravity.CENTER, and
 * resource-id overloads first format the string with the varargs.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.basic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

public class LmsToast
{
	/**
	 * Created once by init and reused by every showRunnable call; it is null until init runs.
	 */
	private static Handler mPostHandler = null;
	private static final int TOAST_RUNNABLE_SHOW = 100;
	/**
	 * Only the first call creates the Handler, and later calls keep it. The no-argument Handler
	 * binds to the Looper of whichever thread called init first.
	 */
	public static void init()
	{
		if(mPostHandler == null)
		{
			mPostHandler = new Handler() 
			{
				public void handleMessage(Message msg) 
				{
					try {
						// Messages with any other what value are only passed on to the superclass.
						if(msg.what == TOAST_RUNNABLE_SHOW)
						{
							ToastData td = (ToastData) msg.obj;
							show(td.context, td.msg, td.duration, td.gravity);
						}
					} catch (Exception e) {
						// A bad cast or a failing show is only logged, so one broken message does
						// not stop later ones.
						e.printStackTrace();
					}
					
					super.handleMessage(msg);
				}
			};			
		}
	}
	public static void showRunnable(Context context, int resId, int duration, Object... obj)
	{
		showRunnable(context, resId, duration, Gravity.CENTER, obj);
	}	

	public static void showRunnable(Context context, int resId, int duration, int gravity, Object... obj)
	{
		// Formats the resource string with obj as format arguments, so "%1$d files" with obj {3}
		// gives "3 files", then queues the result.
		showRunnable(context, context.getResources().getString(resId, obj), duration, gravity);
	}	
	
	public static void showRunnable(Context context, String msg, int duration)
	{
		showRunnable(context, msg, duration, Gravity.CENTER);
	}	
	
	public static void showRunnable(Context context, String msg, int duration, int gravity)
	{
		ToastData td = new ToastData();
		td.context = context;
		td.msg = msg;
		td.duration = duration;
		td.gravity = gravity;
		// Message.obtain takes a pooled message aimed at mPostHandler with td as obj, so the toast
		// appears later on the Handler's thread, not inside this call.
		mPostHandler.sendMessage(Message.obtain(mPostHandler, TOAST_RUNNABLE_SHOW, td));
	}
		
	public static void show(Context context, int resId, int duration, Object... obj)
	{
		show(context, resId, duration, Gravity.CENTER, obj);
	}	

	public static void show(Context context, int resId, int duration, int gravity, Object... obj)
	{
		show(context, context.getResources().getString(resId, obj), duration, gravity);
	}	
	
	public static void show(Context context, String msg, int duration)
	{
		show(context, msg, duration, Gravity.CENTER);
	}
	
	/**
	 * Builds a new Toast on each call with the inflated layout as its view. Gravity aligns the
	 * text inside the TextView and does not position the toast. If the layout has no such text
	 * view, the bare layout is still shown. Any exception is logged and no toast appears.
	 */
	public static void show(Context context, String msg, int duration, int gravity)
	{
		try {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.ims_common_toast_layout, null);
			TextView txt = (TextView)view.findViewById(R.id.ims_common_toast_txt);

			if(txt != null)
			{
				txt.setText(msg);
				txt.setGravity(gravity);
			}

			Toast tt = new Toast(context);
			tt.setDuration(duration);
			tt.setView(view);
			tt.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Carries the four show arguments as Message.obj from showRunnable to handleMessage.
	 */
	private static class ToastData
	{
		public Context context = null;
		public String msg = "";
		public int duration = 0;
		public int gravity = 0;
	}
}
