/*
 * Shows a transparent confirmation dialog that, once accepted, starts a teacher screen share,
 * either a broadcast to the class or tutoring of one student. setIntentParam first reads the mode,
 * student id and launch-source flags from the launching intent. The dialog callback then branches
 * on the mode and on ImsCommonUDM.SCREEN_SHARE.P4_SUPPORTABLE to pick between the screen-share
 * manager and the H.264 manager or screen. Confirm, dismiss, back, focus loss and a stopped lesson
 * each either finish the activity or, when launched from SC, send a close broadcast instead. The
 * lesson status listener is registered in onCreate and unregistered in onDestroy.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.screenshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenH264Mgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonStatusListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

public class MultiScreenShareDialogActivity extends Activity implements ILessonStatusListener{
	
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Width and height passed to startTeacherScreenShare for a broadcast on the P4 path.
	 */
	private final int SCREEN_W = 1088, 
					  SCREEN_H = 680;
	
	private MultiScreenShareDialog mDialog = null;
	private ImsCoreServerMgr mCoreMgr = null;
	private IServerScreenShareMgr mScreenMgr = null;
	private IServerScreenH264Mgr mScreenH264Mgr = null;
	private LessonManager mLessonManager;
	// 0: none, 1: broadcast, 2: tutoring a single student
	private int mShareMode = 0;
	/**
	 * Filled only in mode 2 from the "studentId" extra, and it must pass StringUtil.isNotNull for
	 * that mode to be accepted.
	 */
	private String mStudentId = "";
	private boolean mIsCallStudentDetailView = false;
	/**
	 * When true, every exit path sends the close broadcast from cleanupScActivity rather than
	 * calling finish.
	 */
	private boolean mIsLaunchedFromSc = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		MLog.i("Activity " + TAG + " Lifecycle onCreate() ");

		// A false result comes from mode 0, an unrecognised mode, or mode 2 without a usable
		// student id.
		if(!setIntentParam()) {
			if(!mIsLaunchedFromSc) {
				MLog.e(TAG + " Set intent info. error - activity finished");
				finish();
			}else {
				cleanupScActivity();
			}
		}
		
		mLessonManager = LessonManager.getInstance(getApplicationContext());
		mLessonManager.registerILessonStatusListener(this);
		
		mCoreMgr = ImsCoreServerMgr.getInstance(getApplicationContext());
		mScreenMgr = mCoreMgr.getScreenShareMgr();
		mScreenH264Mgr = mCoreMgr.getScreenH264Mgr();
		// The callback runs the share for the current mode only when requestUpdate's first value
		// is "yes". Any other value just closes the dialog.
		mDialog = new MultiScreenShareDialog(MultiScreenShareDialogActivity.this, new IDialogDismissRequestListener() {
			 
			@Override
			public void requestUpdate(String... value) {
				try {
					// Calling equals on the literal returns false for a null first value. An empty
					// argument list throws instead, which the outer catch logs before the activity
					// closes.
					if("yes".equals(value[0])) {
						switch(mShareMode) {
						case 0: 
							break;
						case 1:
							if(ImsCommonUDM.SCREEN_SHARE.P4_SUPPORTABLE){
								mScreenMgr.startTeacherScreenShare(SCREEN_W, SCREEN_H);
							}else{
								mScreenH264Mgr.startScreenBroadcast();
							}
							break;
						case 2:
							// On the P4 path, the student's detail thumbnail is stopped before the
							// tutoring screen opens.
							if(ImsCommonUDM.SCREEN_SHARE.P4_SUPPORTABLE)	mScreenMgr.stopThumbnailDetail(mStudentId);
							
							Intent intent;
							try{
								if(!ImsCommonUDM.SCREEN_SHARE.P4_SUPPORTABLE){
									intent = new Intent(MultiScreenShareDialogActivity.this, TeacherScreenH264ShareActivity.class);
								}else{
									intent = new Intent(MultiScreenShareDialogActivity.this, TeacherScreenShareActivity.class);
								}
								
								intent.putExtra("mode", mShareMode);
								intent.putExtra("studentId", mStudentId);
								// If no student info is found, the exception is caught by the
								// inner handler and no share screen is started.
								intent.putExtra("studentName", mCoreMgr.getStudentInfo(mStudentId).getName());
								intent.putExtra("isCallStudentDetailView", mIsCallStudentDetailView);
								if(mIsLaunchedFromSc) {
									intent.putExtra("isLaunchedFromSC", true);
								}
								startActivity(intent);
							}catch(Exception e){
								MLog.e(e);
							}
							break;
						}
					}
				}catch (Exception e) {
					MLog.e(e);
				}
				
				// Runs whether the share started or threw, so a confirmed or failed request always
				// closes the dialog.
				if(!mIsLaunchedFromSc) {
					MultiScreenShareDialogActivity.this.finish();
				} else {
					cleanupScActivity();
				}
			}
			
			@Override
			public void requestDismiss() {
				// The dialog is dismissed explicitly before the activity closes.
				MultiScreenShareDialogActivity.this.mDialog.dismiss();
				if(!mIsLaunchedFromSc) {
					MultiScreenShareDialogActivity.this.finish();
				} else {
					cleanupScActivity();
				}
			}
		});
		mDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		MLog.i("Activity " + TAG + " Lifecycle onDestroy() ");
		mLessonManager.unregisterILessonStatusListener(this);
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		MLog.i("Activity " + TAG + " Lifecycle onBackPressed() ");
		if(!mIsLaunchedFromSc) {
			finish();
		} else {
			cleanupScActivity();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		MLog.i("Activity " + TAG + " Lifecycle onWindowFocusChanged() hasFocus:"+hasFocus);
		super.onWindowFocusChanged(hasFocus);
		// Any loss of window focus closes the dialog the same way a dismiss does.
		if (!hasFocus) {
			if(!mIsLaunchedFromSc) {
				finish();
			} else {
				cleanupScActivity();
			}
		}
	}
	
	/**
	 * Entry point for broadcast mode, which needs no student id.
	 */
	public static void imsStartActivity(Context context, int mode) {
		try {
			Intent intent = new Intent(context.getApplicationContext(), MultiScreenShareDialogActivity.class);
			// The caller may not be an Activity context, so a new task is required for
			// startActivity to succeed.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		// need this flag, because this activity will start from the static method in the other class.
			intent.putExtra("mode", mode);
			context.startActivity(intent);
		}catch (Exception e) {
			MLog.e(e);
		}
	}
	
	/**
	 * Entry point for tutoring mode, where studentId identifies the student to share with.
	 */
	public static void imsStartActivity(Context context, int mode, String studentId) {
		try {
			Intent intent = new Intent(context.getApplicationContext(), MultiScreenShareDialogActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		// need this flag, because this activity will start from the static method in the other class.
			intent.putExtra("mode", mode);
			intent.putExtra("studentId", studentId);
			context.startActivity(intent);
		}catch (Exception e) {
			MLog.e(e);
		}
	}
	
	private boolean setIntentParam() {
		boolean isSuccess = false;
		
		try {
			Intent intent = getIntent();
			if (intent != null) {
				this.mIsLaunchedFromSc = intent.getBooleanExtra("isLaunchedFromSC", false);
				// A missing extra defaults to 0, which leaves isSuccess false.
				this.mShareMode = intent.getIntExtra("mode", 0);
				this.mIsCallStudentDetailView = intent.getBooleanExtra("isCallStudentDetailView", false);
				
				switch(mShareMode) {
				case 0: break;
				case 1: 
					isSuccess = true;
					break;
				case 2:
					mStudentId = intent.getStringExtra("studentId"); 
					if(StringUtil.isNotNull(mStudentId)) isSuccess = true;
					break;
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		return isSuccess;
	}
	private void cleanupScActivity()
	{
	    // The SC side receives this action and closes the dialog activity itself, so finish is not
	    // called here.
	    Intent intentSCCloseActivity = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_SCREEN_SHARE_DIALOG_ACTIVITY");
		sendBroadcast(intentSCCloseActivity);
	}
	@Override
	public void onLessonStatusChanged(LessonUDM.LESSON_STATUS lessonStatus, int extra) {
		// Only STOPPED closes the dialog. Other lesson statuses are ignored.
		if(lessonStatus == LessonUDM.LESSON_STATUS.STOPPED){
			if(!mIsLaunchedFromSc) {
				finish();
			} else {
				cleanupScActivity();
			}
		}
	}
}
