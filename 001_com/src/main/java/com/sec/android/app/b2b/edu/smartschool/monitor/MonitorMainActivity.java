/*
 * Shows a teacher's student-monitoring screen, hosting a student-list fragment and a group
 * fragment in one container and switching between them by hiding and showing rather than
 * replacing. Options-menu items either switch views, start the timer service, or open an SCDialog.
 * The dialog's results are written to ImsPreferences, passed to the lock manager, or turned into a
 * power-off request through the server manager. Thumbnail sharing starts and stops with window
 * focus and is stopped while app dialogs are open. The activity finishes when the lesson stops or
 * when teacher screen sharing is active on resume.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenH264Mgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerThumbnailShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ImsLockManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonStatusListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.GroupMonitorFragment;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.StudentsMonitorFragment;
import com.sec.android.app.b2b.edu.smartschool.operation.timer.teacher.ImsTeacherTimerService;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SCDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;

import java.util.HashSet;
import java.util.Set;

public class MonitorMainActivity extends Activity implements ILessonStatusListener{
	
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * The activity itself is passed to SCDialog as its owner. The application context in mContext
	 * is used for the managers, toasts and the service start.
	 */
	private MonitorMainActivity mThisContext;
	private Context mContext;
	
	// Monitor view fragment class name.
	private final String GROUP_MONITOR_FRAGMENT = GroupMonitorFragment.class.getSimpleName();
	/**
	 * These tags are the fragments' simple class names, and showFragment compares its argument
	 * against them by string equality.
	 */
	private final String STUDENT_MONITOR_FRAGMENT = StudentsMonitorFragment.class.getSimpleName();
	private StudentsMonitorFragment mStudentsMonitorFragment;
	private GroupMonitorFragment mGroupMonitorFragment;

	// Dialog (for general control action)
	private SCDialog mDetailDlg;
	
	// Action bar mode index.
	private int mActionBarView = 0;
	
	// Mode of the currently shown control dialog (-1 when none).
	private int dialogMode = -1; 
	
	// Custom action bar title view.
	private TextView mActionBarTitle = null;
	
	/**
	 * Holds the launched-URL and allowed-package sets that pre-fill the control dialogs and
	 * receive their results.
	 */
	private ImsPreferences mImsPreferences = null;
	
	private ImsCoreServerMgr mServerMgr;
	/**
	 * Fetched once in onCreate and reused by the focus handler, the menu handlers and the dialog
	 * dismiss listener.
	 */
	private IServerThumbnailShareMgr mThumbnailShareMgr;

	private LessonManager mLessonManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTheme(R.style.Theme_IMS);
		setContentView(R.layout.ims_monitor_main);
		
		mContext = this.getApplicationContext();
		mThisContext = this;
    	
		mLessonManager = LessonManager.getInstance(mContext);
		// Paired with the unregister call in onDestroy. While registered, a STOPPED lesson status
		// finishes this activity.
		mLessonManager.registerILessonStatusListener(this);

		/*! Action bar composition - start *****************************************************/
		getActionBar().setDisplayShowHomeEnabled(true);

		mServerMgr = ImsCoreServerMgr.getInstance(mContext);
		mThumbnailShareMgr = mServerMgr.getThumbnailShareMgr();

        //Add student monitor fragment to activity.
		mStudentsMonitorFragment = new StudentsMonitorFragment(mContext);
		// Gives each fragment a back reference to this activity. onDestroy clears it to null.
		mStudentsMonitorFragment.setParent(this);
        
		mGroupMonitorFragment = new GroupMonitorFragment(mContext);
		mGroupMonitorFragment.setParent(this);

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		
		// Both fragments go into the same container, the group fragment first and the student
		// fragment second. Both stay visible until onPostCreate hides the group fragment.
		ft.add(R.id.students_monitor_fragment, mGroupMonitorFragment, GROUP_MONITOR_FRAGMENT);
		ft.add(R.id.students_monitor_fragment, mStudentsMonitorFragment, STUDENT_MONITOR_FRAGMENT);
		
        // The commit is queued, not run at once. The show/hide transaction from onPostCreate is
        // committed after it, so the added fragments exist when it runs.
        ft.commit();		

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);	
		
		// Title display is turned off above, so this TextView acts as the visible title.
		// setActionBarTitle later changes its text.
		mActionBarTitle = new TextView(this);
		mActionBarTitle.setText(getResources().getString(R.string.i_student_monitoring));
		mActionBarTitle.setTextColor(Color.parseColor("#000000"));
		mActionBarTitle.setShadowLayer(1, 0, -1, Color.parseColor("#bfffffff"));
		mActionBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		mActionBarTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));		
		mActionBarTitle.setGravity(Gravity.CENTER_VERTICAL);
		getActionBar().setCustomView(mActionBarTitle);		
		/*! Action bar composition - end *******************************************************/
		
		/*! Preferences **************************************/
		mImsPreferences = ImsPreferences.getInstance(mContext);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Starts on the student list, which also hides the group fragment added in onCreate.
		showFragment(STUDENT_MONITOR_FRAGMENT);
	}

	@Override
	protected void onDestroy() {
		
		// Unregisters first so the lesson manager stops calling back into an activity that is
		// being destroyed.
		mLessonManager.unregisterILessonStatusListener(this);
		
		if(mStudentsMonitorFragment != null) {
			mStudentsMonitorFragment.setParent(null);
		}
		
		if(mGroupMonitorFragment != null) {
			mGroupMonitorFragment.setParent(null);
		}
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

		// Resets the mode on every selection, so it stays -1 for items that open no dialog.
		dialogMode = -1;
		// Stays null for the app-launch and power-off dialogs, so those open with no preset
		// values.
		String[] initValue = null;
		
        switch(item.getItemId()) {
        // Home button control.
        case android.R.id.home:
        case R.id.i_action_monitoring_close:
        	// The home (up) button and the close item both just finish the activity.
        	finish();
        	break;
        	
        // 'LAUNCH URL' option. - Permitted access URL management. 
        case R.id.i_action_sub_launch_url:
	       	invalidateOptionsMenu();
    		Log.d(TAG, "STUDENT_MONITORING: ACTION_ID_SUB_URL_LAUNCH");
	       	
			// Launching a URL is refused while any whiteboard or screen sharing is active. A toast
			// is shown and the method returns without opening a dialog.
			if(isScreenShareMode()) {
				ImsToast.show(mContext, R.string.i_precondition_assing_presenter, Toast.LENGTH_SHORT);
				return super.onOptionsItemSelected(item);
			}
	       	
	       	dialogMode = 1;
			
			// Copies the stored URL set into an array in the set's iteration order. For example,
			// two stored URLs give a two-element array that pre-fills the dialog.
			if(null != mImsPreferences.getLaunchedURL() && mImsPreferences.getLaunchedURL().size() > 0) {
				Set<String> launchedURL = mImsPreferences.getLaunchedURL();
				initValue = new String[launchedURL.size()];
				int i = 0;
				for (String string : launchedURL) {
					initValue[i++] = string;
				}
			}	       	
			showControlDialog(dialogMode, R.id.i_action_sub_launch_url, initValue);
        	break;

        // 'LAUNCH APP' option. 
        case R.id.i_action_sub_launch_app:
	       	invalidateOptionsMenu();
    		Log.d(TAG, "STUDENT_MONITORING: ACTION_ID_SUB_APP_LAUNCH");

	       	// Thumbnails are stopped while the app-launch dialog is open. The dismiss listener set
	       	// in showControlDialog restarts them.
	       	if(mThumbnailShareMgr != null) {
	       		if(mThumbnailShareMgr.isThumbnailEnabled()) {
					mThumbnailShareMgr.stopThumbnail();
	       		}
	       	}
	       	
	       	dialogMode = 2;	       	
			showControlDialog(dialogMode, R.id.i_action_sub_launch_app, initValue);
        	break;

        // 'LAUNCH TIMER' option. 
        case R.id.i_action_sub_launch_timer:
        	invalidateOptionsMenu();
    		Log.d(TAG, "STUDENT_MONITORING: ACTION_ID_SUB_TIMER_LAUNCH");
			// The timer runs as a service started with the application context. No dialog is
			// involved.
			Intent newTimer = new Intent(mContext, ImsTeacherTimerService.class);
			mContext.startService(newTimer);	        	
        	break;

        // 'POWER OFF' option.
        case R.id.i_action_sub_poweroff:
        	invalidateOptionsMenu();
    		Log.d(TAG, "STUDENT_MONITORING: ACTION_ID_SUB_POWER_OFF");
			
	       	dialogMode = 10;	       	
			showControlDialog(dialogMode, R.id.i_action_sub_poweroff, initValue);
        	break;

        // 'App Management' option. - Permitted access application. 
        case R.id.i_action_sub_manage_app_list:
	       	invalidateOptionsMenu();
    		Log.d(TAG, "STUDENT_MONITORING: ACTION_ID_SUB_MANAGA_APP_LIST");			
			
			// Same screen-share precondition as the URL option.
			if(isScreenShareMode()) {
				ImsToast.show(mContext, R.string.i_precondition_assing_presenter, Toast.LENGTH_SHORT);
				return super.onOptionsItemSelected(item);
			}

	       	dialogMode = 3;
			
			// The currently allowed packages become the dialog's initial values, copied the same
			// way as the URLs.
			if(null != mImsPreferences.getAllowedPackage() && mImsPreferences.getAllowedPackage().size() > 0) {
				Set<String> allowedList = mImsPreferences.getAllowedPackage();
				initValue = new String[allowedList.size()];
				int i = 0;
				for(String string : allowedList) {
					initValue[i++]=string;
				}
				
			}
			
	       	if(mThumbnailShareMgr != null) {
	       		if(mThumbnailShareMgr.isThumbnailEnabled()) {
					mThumbnailShareMgr.stopThumbnail();
	       		}
	       	}
	       	
			showControlDialog(dialogMode, R.id.i_action_sub_manage_app_list, initValue);
	       	break;
        	
        // View switching only changes fragment visibility. Both fragments stay added.
        case R.id.i_action_view_group:
        	showFragment(GROUP_MONITOR_FRAGMENT);
        	break;

        case R.id.i_action_view_list:
        	showFragment(STUDENT_MONITOR_FRAGMENT);
        	break;
        	
        default:
        	Log.d(TAG, "default");
        	break;
        }

        return super.onOptionsItemSelected(item);
    }

	/**
	 * Returns true if whiteboard sharing is on, or if private teaching, student share or teacher
	 * share is active on either the regular or the H264 screen-share manager.
	 */
	private boolean isScreenShareMode() {
		
		IServerScreenShareMgr mgr = mServerMgr.getScreenShareMgr();
		IServerScreenH264Mgr mgrH264 = mServerMgr.getScreenH264Mgr();

		if(mServerMgr.isWhiteboardShareEnabled() ||
			mgr.isPrivateTeaching() || 
			mgr.isStudentScreenShare() || 
			mgr.isTeacherScreenShare() ||
			mgrH264.isPrivateTeaching() || 
			mgrH264.isStudentScreenShare() || 
			mgrH264.isTeacherScreenShare()) {
			return true;
		}
		return false;
	}

    public void setActionBarTitle(String aActionBarTitle) {
    	// Does nothing until onCreate has built the custom title view. After that it updates both
    	// the custom view and the activity title.
    	if(mActionBarTitle != null) {
    		mActionBarTitle.setText(aActionBarTitle);
    		setTitle(aActionBarTitle); 
    	}
    }

	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Teacher screen sharing on either manager closes the monitor every time the activity
		// resumes.
		if(ImsCoreServerMgr.getInstance(mContext).getScreenShareMgr().isTeacherScreenShare() ||
				ImsCoreServerMgr.getInstance(mContext).getScreenH264Mgr().isTeacherScreenShare()) {
			finish();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
        // Thumbnails run only while this window has focus. Losing focus, for example to a dialog,
        // stops them, and regaining focus restarts them.
        if(hasFocus == true) {
        	mThumbnailShareMgr.startThumbnail();
        }
        else {
        	mThumbnailShareMgr.stopThumbnail();
        }
        
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onLessonStatusChanged(LessonUDM.LESSON_STATUS eLessonStatus, int lessonId) {
		
		// Only the STOPPED status matters. lessonId is ignored.
		if(eLessonStatus == LessonUDM.LESSON_STATUS.STOPPED) {
			finish();
		}
	}	
	
	public void showFragment(String fragmentSimpleName) {

		// A name matching neither tag does nothing. The student view shows its fragment and hides
		// the group fragment in one fading transaction.
		if(fragmentSimpleName.equals(STUDENT_MONITOR_FRAGMENT)) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.show(mStudentsMonitorFragment);
			ft.hide(mGroupMonitorFragment);
			ft.commit();		
		}
		else if(fragmentSimpleName.equals(GROUP_MONITOR_FRAGMENT)) {
			// The group view uses two commits: it first hides the student fragment without a
			// transition, then shows the group fragment with a fade.
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.hide(mStudentsMonitorFragment);
			ft.commit();		

			ft = getFragmentManager().beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.show(mGroupMonitorFragment);
			ft.commit();		
		}
	}
	
	private void showControlDialog(final int dlgMode, final int optionId, String[] initValue) {
		
		// Each call builds a new dialog and overwrites mDetailDlg. The callbacks read the field,
		// so they always dismiss the most recently created dialog.
		mDetailDlg = new SCDialog(mThisContext, initValue, new IDialogDismissRequestListener() {
			
			@Override
			public void requestUpdate(String ...value) {
				
				// Dispatches on the menu item id, not on dlgMode. The app-launch dialog therefore
				// reaches the default branch and is only dismissed.
				switch(optionId) {
				case R.id.i_action_sub_launch_url:
					// A null result clears the stored URLs. Otherwise duplicates collapse in the
					// set, so {"a","a","b"} stores two entries.
					if(value != null) {
						Set<String> set = new HashSet<String>();
						for (int i = 0; i < value.length; i++) {
							set.add(value[i]);
						}
						mImsPreferences.setLaunchedURL(set);
					}
					else {
						mImsPreferences.setLaunchedURL(null);
					}
					break;
					
				case R.id.i_action_sub_poweroff:
					if (value != null) {
						// A power-off request is sent only when the first returned value is
						// exactly "poweroff".
						if( value[0].equals("poweroff") ) {
							mServerMgr.sysdownStudentDevice(null, false);
						}
					}
					break;
					
				case R.id.i_action_sub_manage_app_list:
					// Unlike the URL case, a null result stores an empty set rather than null.
					Set<String> set = new HashSet<String>();
					if(null != value) {
						for (int i = 0; i < value.length; i++) {
							set.add(value[i]);
						}
					}

					mImsPreferences.setAllowedPackage(set);
					
					// Re-reads the stored packages, so the lock applies exactly the list just
					// saved.
					ImsLockManager.getInstance(mContext).lockStudentApplication(null, 
								mImsPreferences.getAllowedPackage(), true);
					break;

				default:
					Log.d(TAG, "Default.");
					break;
				}

				// Every update, handled or not, ends by closing the dialog and marking no dialog
				// active.
				mDetailDlg.dismiss();
				dialogMode = -1;
			}
			
			@Override
			public void requestDismiss() {
				mDetailDlg.dismiss();
				dialogMode = -1;
			}
		}, dlgMode);

		// Only the app-list and app-launch dialogs stopped thumbnails, so only they restart them
		// on dismissal. Any dismissal path also resets dialogMode.
		if((optionId == R.id.i_action_sub_manage_app_list) ||
		   (optionId == R.id.i_action_sub_launch_app) ) {
			mDetailDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
		        	if(mThumbnailShareMgr != null) {
		        		mThumbnailShareMgr.startThumbnail();
		        	}
					dialogMode = -1;
				}
			});
		}
		
		// Dims the activity behind the dialog by a 0.7 factor before showing it.
		mDetailDlg.applyDimBehind(0.7f);
		mDetailDlg.show();
	}


	// Getter & Setter
    public int getActionMode() {
		// Returns the value last set through setActionMode, or 0 if it was never set.
		return mActionBarView;
	}

	public void setActionMode(int actionMode) {
		this.mActionBarView = actionMode;
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		// Replaces the stored intent so later getIntent calls see the newest one. No other action
		// is taken.
		setIntent(intent);
	}
}
