/*
 * Shows a full-screen system-alert popup that invites the student to join a discovered stand-alone
 * class, and removes it again. It reads the current discovery set from ImsStandAloneData when
 * built, then reacts to listener updates, while the popup's buttons drive CourseJoinCallback.
 * Window changes are posted to a Handler on the given looper. hideJoinPopup also stops
 * AutoJoinCourseMainService, whose onDestroy calls finish, so hiding ends the whole service and
 * unregisters the listener.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.autojoin;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.sec.android.app.b2b.edu.smartschool.classmode.StudentCourseActivity;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneAutoClassInfoListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class AutoJoinCourseViewManager {
	private static final String TAG		= "AutoJoinCourseViewManager";
	private Context mContext;
	private Handler mHandler;
	private ImsStandAloneAutoClassInfoListener mCourseInfoListener;
	private IAutoJoinCourseViewCallback mCourseJoinCallback;
	private WindowManager mWindowManager;
	private LayoutParams mLayoutParam;
	private ImsStandAloneData mDataMgr;
	private Set<ImsStandAloneDiscoveryInfo> mCourseInfoSet;
	private View mAutoJoinCoursePopupView;
	private View mAutoJoinCourseMessageView;
	private ImsStandAloneDiscoveryInfo mCourseInfo;
	
	AutoJoinCourseViewManager(Context	 context, Looper looper) {
		mContext = context;
		mHandler = new Handler(looper);
		mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		
		createLayoutParam();
		mCourseInfoListener = new CourseInfoListener();
		mDataMgr = ImsStandAloneData.getInstance(mContext);
		mDataMgr.registerAutoClassInfoListener(mCourseInfoListener);
		
		mCourseJoinCallback = new CourseJoinCallback();
		mCourseInfoSet = mDataMgr.getAutoClassInfoSet();
		
		Log.d(TAG,"----AutoJoinCourseViewManager--mCourseInfoSet-->"+mCourseInfoSet);
		
		// A null or empty set shows nothing and waits for updates. A single course is shown only
		// if it is in class and the student is not already in one; otherwise hideJoinPopup stops
		// the service at once. With several courses, showJoinPopup decides from the first.
		if( mCourseInfoSet != null && mCourseInfoSet.size() > 0 ){
			Log.d(TAG,"----AutoJoinCourseViewManager--mCourseInfoSet.size()-->"+mCourseInfoSet.size());
			
			if ( mCourseInfoSet.size() == 1 ){
				Iterator<ImsStandAloneDiscoveryInfo> it = mCourseInfoSet.iterator();
				
				while (it.hasNext()) {
					ImsStandAloneDiscoveryInfo obj = it.next();
					
					if(obj.isOnClass() && !ImsStandAloneData.getInstance(mContext).getIsDuringClass()){
						showJoinPopup();
					}else{
						hideJoinPopup();
					}
					break;
				}
			}else{
				showJoinPopup();
			}
		}
	}
	
	public void finish(){
		hideJoinPopup();
		mDataMgr.unregisterAutoClassInfoListener(mCourseInfoListener);
	}
	
	private void createLayoutParam() {
		// A transparent, full-screen overlay window; adding a TYPE_SYSTEM_ALERT window needs the
		// overlay permission.
		mLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0,
				LayoutParams.TYPE_SYSTEM_ALERT, LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSPARENT);
	}
	
	private void showJoinPopup(){
		// Only one popup exists at a time; while it exists, later updates change nothing and it
		// keeps its first course.
		if( mAutoJoinCoursePopupView == null ){
			List<ImsStandAloneDiscoveryInfo> courseInfoList = new ArrayList<ImsStandAloneDiscoveryInfo>();
			
			for( ImsStandAloneDiscoveryInfo info : mCourseInfoSet){
				courseInfoList.add(info);
			}
			
			// The set is copied only to take its first element, so with several courses the set's
			// iteration order decides which one is shown.
			mCourseInfo = courseInfoList.get(0);
			Log.d(TAG,"----showJoinPopup--mCourseInfo.getCourseName()-->"+mCourseInfo.getCourseName());
			if( mCourseInfo != null && mCourseInfo.isOnClass()){
				mAutoJoinCoursePopupView = new AutoJoinCoursePopupView(mContext, mCourseJoinCallback, mCourseInfo);
				// The view is built now but added on the handler; the null check skips adding it
				// if hideJoinPopup cleared the field first.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if( mAutoJoinCoursePopupView != null ){
							mWindowManager.addView(mAutoJoinCoursePopupView, mLayoutParam);
						}
					}
				});
			}
		}else{
			return;
		}
	}
	
	private void hideJoinPopup(){
		Log.d(TAG,"----hideJoinPopup--");
		if( mAutoJoinCoursePopupView != null ){
			// removeView throws for a view that was never attached; the exception is logged and
			// the field is still cleared.
			try{
				mWindowManager.removeView(mAutoJoinCoursePopupView);
			}catch(Exception e ){
				e.printStackTrace();
			}
			mAutoJoinCoursePopupView = null;
		}
		
		if( mAutoJoinCourseMessageView != null ){
			try{
				mWindowManager.removeView(mAutoJoinCourseMessageView);
			}catch(Exception e ){
				e.printStackTrace();
			}
			mAutoJoinCourseMessageView = null;
		}
		// Stopping the service makes its onDestroy call finish, which runs this method again; by
		// then both fields are null, so only stopService repeats.
		Intent intent = new Intent(mContext, AutoJoinCourseMainService.class);
		mContext.stopService(intent);
	}
	
	private class CourseInfoListener implements ImsStandAloneAutoClassInfoListener{
		@Override
		public void onStandAloneAutoClassInfoUpdate(Set<ImsStandAloneDiscoveryInfo> courseInfo) {
			Log.d(TAG, "[onStandAloneAutoClassInfoUpdate] courseInfo:"+courseInfo.toString());
			// Updates during a lesson are dropped, empty sets included, so an open popup stays.
			if(LessonManager.getInstance(mContext).isDuringLesson()){
				Log.d(TAG, "[onStandAloneAutoClassInfoUpdate] During Lesson ");
			}else{
				mCourseInfoSet = courseInfo;
				
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mCourseInfoSet != null && mCourseInfoSet.size() != 0){
							Log.d(TAG, "[onStandAloneAutoClassInfoUpdate] showJoinPopup:"+mCourseInfoSet.toString());
							showJoinPopup();	
						}else{
							hideJoinPopup();
						}
					}
				});
			}
		}
	}
	
	private class CourseJoinCallback implements IAutoJoinCourseViewCallback {
		@Override
		public void cancelAutoJoin() {
			hideJoinPopup();
		}
		
		@Override
		public void goAutoJoin() {
			if( mAutoJoinCoursePopupView != null ){
				// With the popup shown, the course is joined and then a start-lesson broadcast
				// with the student's stand-alone extras goes to this package.
				Intent intent = new Intent();
				intent.setAction(LessonUDM.COMMAND.ACTION_START_LESSON);
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("isStandAlone", true);
				intent.putExtra("isTeacher", false);
				intent.putExtra("isStudent", true);
				intent.putExtra("courseName", mCourseInfo.getCourseCategoryName());
				intent.putExtra("userId", mDataMgr.getUserId(mCourseInfo));
				intent.putExtra("id", String.valueOf(0));
				intent.putExtra("courseId", "-1");
				intent.putExtra("lmsId", "0");
				intent.putExtra("name", mDataMgr.getName());
				intent.putExtra("moduleId", mCourseInfo.getLectureId());
				intent.putExtra("tempPassword", mCourseInfo.getTempPassword());
				intent.putExtra("extRootDirPath", mDataMgr.getExtRootDirPath());
				intent.putExtra("courseIconIdx", mCourseInfo.getCourseIconIdx());
				intent.putExtra("courseIconPath", mCourseInfo.getIconFile().getAbsolutePath());
				
				ImsStandAloneData.getInstance(mContext).joinClass(mCourseInfo);
				mContext.sendBroadcast(intent);
			}else{
				// Without a popup, the student course screen opens instead; a non-activity context
				// needs FLAG_ACTIVITY_NEW_TASK to start it.
				final Intent intent = new Intent(mContext, StudentCourseActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("name", mDataMgr.getName());
				intent.putExtra("id", 0);
				
				mContext.startActivity(intent);
			}
			
			// Both paths stop the service and hide the windows 300 ms later on the handler; if
			// finish has already cleared them, that later hide only repeats stopService.
			Intent intent = new Intent(mContext, AutoJoinCourseMainService.class);
			mContext.stopService(intent);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					hideJoinPopup();
				}
			}, 300);
		}
	}
}
