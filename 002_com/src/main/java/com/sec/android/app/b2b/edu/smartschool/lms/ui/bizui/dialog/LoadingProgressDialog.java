/*
 * Holds one static progress dialog reference shared by all callers and shows or dismisses it by
 * type. Showing a new dialog replaces the current one, and any exception during show or dismiss is
 * printed and swallowed.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

public class LoadingProgressDialog
{
    public static final int PROGRESS_DLG_LOGIN = 1;    
    public static final int PROGRESS_DLG_WAIT = 2;
    
	private static ProgressDialog mProgressDlg = null;
	
	
	public static void showProgressDlg(Context context, int progressType, boolean show)
	{
		switch(progressType)
		{
			case PROGRESS_DLG_LOGIN:
				showProgressDlg(context, null, R.layout.lms_login_progress_dialog, show);
				break;
			case PROGRESS_DLG_WAIT:
				showProgressDlg(context, context.getResources().getString(R.string.launcher_imsi_class_progress), R.layout.lms_common_wait_progress_dialog, show);
				break;
			default:
				// An unknown type dismisses the current dialog, whatever show is.
				showProgressDlg(null, null, -1, false);
				break;
		}
	}
	
	
	private static void showProgressDlg(Context context, String message, int layoutId, boolean show)
	{
		try
		{
			if(show)
			{
				// The new dialog is shown before the old one is dismissed, so there is no moment
				// with no dialog on screen.
				ProgressDialog oldDlg = mProgressDlg;
				mProgressDlg = new ProgressDialog(context, 5);
				mProgressDlg.setMessage(message);
				mProgressDlg.setCancelable(false);
				mProgressDlg.setIndeterminate(true);
				mProgressDlg.show();
				
				// 중앙의 로고 이미지를 표시하기 위해 반드시 해당 layout으로 setContentView를 호출해야 한다.
				mProgressDlg.setContentView(layoutId);
				
				if(oldDlg != null)
				{
					oldDlg.dismiss();
				}
			}
			else
			{
				// Dismissing when no dialog is held does nothing, so repeated hide calls are
				// harmless.
				if(mProgressDlg != null)
				{
					mProgressDlg.dismiss();
					mProgressDlg = null;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
