/*
 * Static helpers that show an OK-only alert dialog and short toasts built from a shared custom
 * layout. The toast methods use the context stored by setContext, so setContext has to be called
 * first; any exception they hit, including an unset context, is printed and no toast appears.
 * Public static flags hold state meant to be shared by other callers, and ToastTimerTask resets
 * one of them when its timer fires.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.TimerTask;

public class ErrorDialog 
{
	
	public static final int ERROR_TYPE_REQUEST = 1000;
	public static final int ERROR_TYPE_RESPONSE = 1001;	
	
	/**
	 * Public shared state. Within this class only isCreateNetworkFailed is written, and that
	 * happens in ToastTimerTask.
	 */
	public static boolean isCreateAlert = false;
	//응답 시간 Alert 처리
	public static boolean isResponseTimeoutAlert = false;
	public static  AlertDialog curAlertDlg;
	public static int isCreateNetworkFailed = 0; 
	public static int VS_EDITOR_INVALID = 0;
	public static int VS_EDITOR_EMPTY = 1;
	
	/**
	 * Null until setContext is called. Until then each showGeneralToast overload throws inside its
	 * try block and only prints the trace.
	 */
	static private Context mContext;
		   
	public static void setContext(Context context){
		mContext=context;
	}
	/**
	 * Uses the context passed in, not the stored one, and dismisses the dialog on OK.
	 */
	public static void showErrorDlg(Context mContext, String Msg) {
   	   AlertDialog.Builder dlg = new AlertDialog.Builder(mContext, 3);
   	   dlg.setPositiveButton(mContext.getString(R.string.dialog_ok), new DialogInterface.OnClickListener()
       {
      	  public void onClick(DialogInterface dialog, int which) {
      		  dialog.dismiss();
				
      	  }
       });
   	   dlg.setMessage(Msg);
   	   dlg.show();
      }


	/**
	 * Has an empty body, so calling it does nothing.
	 */
	public static void showErrorToast(int mErrorCode)
    {
    }
	   	public static void showGeneralToast(String msg)
	   	{
	   		
	   		  try
	   		  {
	   		    LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   		      
	   		        View toasetView = layoutInflater.inflate(R.layout.lms_common_toast_layout, null);
	   		        final TextView toastText = (TextView)toasetView.findViewById(R.id.common_toast_txt);
	   		        toastText.setText(msg);
	   		          
	   		        Toast toast = new Toast(mContext);
	   		        toast.setDuration(Toast.LENGTH_SHORT);
	   		        toast.setView(toasetView);
	   		        toast.show();
	   		  }
	   		  catch(Exception e)
	   		  {
	   		    e.printStackTrace();
	   		  }
	   		 
	   	}
	   	public static void showGeneralToast(String msg, String serverErrMsg)
	   	{
	   		
	   		  try
	   		  {
	   		    LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   		      
	   		        View toasetView = layoutInflater.inflate(R.layout.lms_common_toast_layout, null);
	   		        final TextView toastText = (TextView)toasetView.findViewById(R.id.common_toast_txt);
	   		        // For example, "Failed" and "timeout" give Failed."timeout"; a null server
	   		        // message gives just "Failed.".
	   		        String showText = msg + "." + ( serverErrMsg != null ? "\"" + serverErrMsg + "\"" : "");
	   		        toastText.setText(showText);
	   		          
	   		        Toast toast = new Toast(mContext);
	   		        toast.setDuration(Toast.LENGTH_SHORT);
	   		        toast.setView(toasetView);
	   		        toast.show();
	   		  }
	   		  catch(Exception e)
	   		  {
	   		    e.printStackTrace();
	   		  }
	   		 
	   	}
	   
	   	/**
	   	 * The id is passed to TextView.setText(int), which resolves it as a string resource.
	   	 */
	   	public static void showGeneralToast(final int resourseId)
	   	{
	   		try
	   		  {
	   		    LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   		      
	   		        View toasetView = layoutInflater.inflate(R.layout.lms_common_toast_layout, null);
	   		        final TextView toastText = (TextView)toasetView.findViewById(R.id.common_toast_txt);
	   		        toastText.setText(resourseId);
	   		          
	   		        Toast toast = new Toast(mContext);
	   		        toast.setDuration(Toast.LENGTH_SHORT);
	   		        toast.setView(toasetView);
	   		        toast.show();
	   		  }
	   		  catch(Exception e)
	   		  {
	   		    e.printStackTrace();
	   		  }
	   	}
	
		/**
		 * An inner, non-static class, so creating one needs an ErrorDialog instance. When the
		 * timer fires it resets isCreateNetworkFailed to 0.
		 */
		class ToastTimerTask extends TimerTask {
			
			ErrorDialog mParent = null;
			
			public ToastTimerTask(ErrorDialog parent){
				mParent = parent;
			}
			
			public void run(){
				isCreateNetworkFailed = 0;
			}
		}
   	
}
