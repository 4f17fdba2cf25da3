/*
 * Runs a dimmed, title-less screen that asks whether to copy the entries of a passed-in backup
 * folder into the current library version folder. The OK path gathers the folder's entries and
 * hands them to DialogManager's backup dialog. The cancel path opens a warning dialog, whose OK
 * hands the previous-version path to DialogManager's delete dialog. Both dialogs pass this
 * activity as the IContentsEdit callback, and the copy and delete callbacks set RESULT_OK and
 * finish. Both prompts block back presses and outside taps, so one of their buttons has to end the
 * flow.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.backup;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.basic.LmsToast;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.dialog.DialogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackupActivity extends Activity implements LibraryContentsInterfaceManager.IContentsEdit{
	
	private TextView VersionTextView = null;
	private Button backupDialogOK;
	private Button backupDialogCancel;
	private Button backupWarningDialogOK;
	private Button backupWarningDialogCancel;
	/**
	 * Source folder read from the BACKPATH extra; it is null when the extra is absent, and the OK
	 * handler then treats it as an empty path.
	 */
	private String mBackUpPath = "";
	
	/**
	 * Must be assigned before initWidgetBackupDialog runs, because that method looks up its
	 * buttons through this dialog.
	 */
	private Dialog mBackupDialog;
	private Dialog mBackupWarningDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the extra before showbackupDialog, since the OK handler built there depends on
        // mBackUpPath.
        initBackupIntent();
        // Window features have to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
      	// The params object is fresh, so only the dim flag is set; 0.7 dims the content behind the
      	// window to 70 percent.
      	lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
      	lpWindow.dimAmount = 0.7f;
      	getWindow().setAttributes(lpWindow);     	
      	getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  		setContentView(R.layout.back_up_activity);
  		
  		showbackupDialog();
	}
	
	
	
	public void initBackupIntent()
	{		
		mBackUpPath = getIntent().getStringExtra("BACKPATH");
	}
	
		
	
	public void showbackupDialog() {
		mBackupDialog = new Dialog(this);
		mBackupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mBackupDialog.setContentView(R.layout.back_up_dialog_layout);
		// Runs after setContentView so that findViewById on the dialog finds the layout's views.
		initWidgetBackupDialog();
		mBackupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	        @Override
	        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
	       
	            // Swallow the back key so the dialog cannot be dismissed
	            if (keyCode == KeyEvent.KEYCODE_BACK) {
	            	 return true;
	            	    
	            }
	
	            return false;
	   
	        }
	    });   
		// Together with the key listener, this leaves the two buttons as the only way to close the
		// prompt.
		mBackupDialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lpWindow = mBackupDialog.getWindow().getAttributes();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.7f;
		mBackupDialog.getWindow().setAttributes(lpWindow);
		mBackupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mBackupDialog.show();
	}
	
	/**
	 * Returns the activity as the callback that DialogManager reports copy and delete results to.
	 */
	private LibraryContentsInterfaceManager.IContentsEdit getIContentsEdit() {
		return this;
	} 
	
	public void initWidgetBackupDialog() {
		VersionTextView = (TextView) mBackupDialog.findViewById(R.id.dialog_body_title);
		// The guide string is formatted with the app's version name, which getVersionName returns
		// as null if the package lookup fails.
		VersionTextView.setText(getApplicationContext().getResources().getString(R.string.back_up_guide,getVersionName()));
				
		backupDialogOK = (Button) mBackupDialog.findViewById(R.id.backbtnok);
		backupDialogOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				List<String> backupFilePathList = new ArrayList<String>();		
				// A null path becomes an empty File, and listFiles returns null for anything that
				// is not a readable directory. The loop then runs over an empty array and the list
				// stays empty.
				File backupFile = new File(mBackUpPath != null ? mBackUpPath : "");			
				// Skip the current version folder so it is not copied into itself
				File[] backupFilelist = backupFile.listFiles();
				for(File backupPath : backupFilelist != null ? backupFilelist : new File[0]){
					// Compares whole path strings without regard to case. For example, a child
					// whose getPath equals Current_VERSION_PATH is dropped, and every other child
					// is queued.
					if(!backupPath.getPath().equalsIgnoreCase(LocalLibraryInfo.Current_VERSION_PATH)){
						backupFilePathList.add(backupPath.getPath());
					}
				}
				File backUpath = new File(LocalLibraryInfo.Current_VERSION_PATH);
				// Makes sure the copy target exists before the dialog starts copying into it.
				if(!backUpath.exists())
					backUpath.mkdir();
				// The copy outcome comes back through statusCopyEditDialog, which finishes the
				// activity.
				DialogManager.getInstnace().ShowBackupDialog(
					getFragmentManager().beginTransaction(), getIContentsEdit(), backupFilePathList, LocalLibraryInfo.Current_VERSION_PATH, false);
				mBackupDialog.dismiss();
			}
		});
		
		backupDialogCancel = (Button) mBackupDialog.findViewById(R.id.backbtnCancel);
		backupDialogCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel does not end the activity; it replaces the prompt with the warning
				// dialog.
				showbackupwarningDialog();
				mBackupDialog.dismiss();
			}
		});
	}
	
	public void showbackupwarningDialog() {
		mBackupWarningDialog = new Dialog(this);
		mBackupWarningDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mBackupWarningDialog.setContentView(R.layout.back_up_warning_dialog);
		mBackupWarningDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	        @Override
	        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
	              
	            // Swallow the back key so the dialog cannot be dismissed
	            if (keyCode == KeyEvent.KEYCODE_BACK) {
	            	 return true;
	            	    
	            }
	
	            return false;
	   
	        }
	    });   
		
		// Called after setContentView so the buttons already exist in the dialog's layout.
		initWidgetBackupwarningDialog();
		mBackupWarningDialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lpWindow = mBackupWarningDialog.getWindow().getAttributes();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.7f;
		mBackupWarningDialog.getWindow().setAttributes(lpWindow);
		mBackupWarningDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mBackupWarningDialog.show();
	
	}
	
	public void initWidgetBackupwarningDialog() {
		backupWarningDialogOK = (Button) mBackupWarningDialog.findViewById(R.id.backbtnok);
		backupWarningDialogOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				List<String> deleteFilePathList = new ArrayList<String>();		
				// Only the previous-version path is queued for deletion; the delete dialog reports
				// back through statusDeleteFileEditDialg.
				File deleteFile = new File(LocalLibraryInfo.PRE_VERSION_PATH);			
				deleteFilePathList.add(deleteFile.getPath());		

		          DialogManager.getInstnace().ShowDeleteDialog(
					getFragmentManager().beginTransaction(), getIContentsEdit(), deleteFilePathList);
				
			}
		});
		
		backupWarningDialogCancel = (Button) mBackupWarningDialog.findViewById(R.id.backbtnCancel);
		backupWarningDialogCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishes with RESULT_OK and an empty intent, the same result that the copy and
				// delete callbacks return.
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	
	/**
	 * The create, cut and delete-warning callbacks do nothing here, since this screen only opens
	 * the backup and delete dialogs.
	 */
	@Override
	public void statusCreateFileEditDialg(int type, int status, String realName) {
		
	}
	
	
	@Override
	public void statusDeleteFileEditDialg(int send) {
	    // Ends the flow with RESULT_OK once the delete dialog reports, whatever the value of send.
	    Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
	}
	
	
	@Override
	public void statusCutEditDialog(int status, List<String> addFileNameList, List<String> addFilePathList) {
		
	}
	
	@Override
	public void statusDeleteWarningDialog(int send, int type) {
		
	}
	
	
	@Override
	public void statusCopyEditDialog(int status, List<String> addFileNameList, List<String> addFilePathList) {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		// A status of -1 finishes with no toast; any other status first shows a toast based on the
		// count.
		if (status == -1) {
			finish();
		} else {
			// An empty list shows no toast. One path uses the singular message, and more paths use
			// the plural message formatted with the count; for example, 3 copied paths give the
			// plural string with 3.
			if (addFilePathList.size() != 0) {
				if (addFilePathList.size() == 1) {
					LmsToast.show(getApplicationContext(), R.string.library_file_copy_completed, Toast.LENGTH_SHORT);
				} else {
					String message = getApplicationContext().getResources().getString(R.string.library_files_copy_completed, addFilePathList.size());
					LmsToast.show(getApplicationContext(), message, Toast.LENGTH_SHORT);
				}
			}
			finish();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without calling super, so Activity's default back handling is not
		// started from this key-down.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:		
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public String getVersionName()
	   { String versionName = null;
	       try 
	       {    ComponentName comp = new ComponentName(getApplicationContext(), this.getClass());        
	            PackageInfo pinfo = getApplicationContext().getPackageManager().getPackageInfo(comp.getPackageName(), 0);
	            versionName = pinfo.versionName;
	       }
	       catch (PackageManager.NameNotFoundException e)
	      {
	    	   e.printStackTrace();
	      }
	       return versionName;
	   }

}
