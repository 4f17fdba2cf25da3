/*
 * Base class for the LMS screens: it reads launch flags from the starting intent, hands the
 * application context to shared utilities, builds a custom action bar, and registers a receiver
 * for the logout and finish broadcasts. A static key guarded by mMutexObject lets only the first
 * logout broadcast across all live activities run sessionFinished, which re-arms the key, stops
 * push, opens the login screen in a cleared task and closes this screen. The most recent action
 * bar views are kept in static fields so the static changeActionBarIconText can update their
 * accessibility text. The push notification listener is re-attached in onCreate and onStart, so
 * the activity that last started adjusts its window flags when a push message is shown.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.common.SessionManager;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.push.receiver.PushMessageEventReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.core.push.wrapper.IMessageNotificationListener;
import com.sec.android.app.b2b.edu.smartschool.lms.core.push.wrapper.PushMQTTAL;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.NetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.basic.LmsToast;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.common.SchoolLogo;

import java.util.List;

/**
 * 각 화면마다 공토되는 코드(Event,CallBack) 기능 제공을 위한 최상위 클래스<br>
 * 사용하는 Activity 에서는 Base Activity를 상속받아서 작성하면 됨
 */
public abstract class BaseActivity extends Activity implements IMessageNotificationListener{
	
	/**
	 * Log tag used for the broadcast and session logging.
	 */
	private static final String TAG = "BasicActivity";

	/**
	 * Shared by every instance: true means no session-finish handling has been claimed;
	 * getMutexKey clears it and initMutexKey restores it.
	 */
	private static boolean mMutexKey=true;

	/**
	 * Lock for mMutexKey; sessionFinished also calls notifyAll on it.
	 */
	private static final Object mMutexObject = new Object();

	/**
	 * Re-arms the key so the next logout broadcast runs session-finish handling again;
	 * sessionFinished calls this first.
	 */
	public static void initMutexKey(){
		synchronized(mMutexObject) {
			mMutexKey = true;
		}
	}

	/**
	 * Atomic test-and-clear: while the key is true, exactly one caller gets true, and every later
	 * caller gets false until initMutexKey. Example: two open activities receive logout; the first
	 * posts to mSessionFinishHandler, the second just finishes.
	 */
	private boolean getMutexKey(){

		boolean retVal = false;
		synchronized(mMutexObject) {
			if(mMutexKey) {
				mMutexKey = false;
				retVal = true;
			}
		}

		return retVal;
	}
	
	private String mActionbarTitle = "";
	private int mDrawable;

	protected boolean mIsLauncherMode = false;
	protected boolean mIsStandAlone = false;
	
	/**
	 * Moves sessionFinished out of onReceive onto this handler's looper; any message, whatever its
	 * content, triggers it.
	 */
	Handler mSessionFinishHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			sessionFinished();
		}
	};

	/**
	 * 각 유틸리티 클래스에 application context 를 설정한다.
	 * 
	 * @param context
	 */
	private void setInitContext(Context context) {
		ErrorDialog.setContext(getApplicationContext());
		LMSBasicInfo.setContext(getApplicationContext());
		NetworkUtil.setContext(getApplicationContext());
		DisplayUtil.setContext(getApplicationContext());
		DateUtil.setContext(getApplicationContext());
		FileManager.setContext(getApplicationContext());
	}

	public void setContext(Context context) {
	}

	/**
	 * Id given to the action bar home layout; 10000 matches SCHOOL_LOGO_SELECTION_ID until the
	 * four-argument setActionBarButton replaces it.
	 */
	private int layoutId = 10000;

	/**
	 * Views of the most recently built custom action bar, shared by all activities and replaced on
	 * each setCustomViewActionbarLayout call, so changeActionBarIconText can reach them without an
	 * instance.
	 */
	private static LinearLayout actionbarHomeLayoutCustomView = null;
	private static ImageView actionBarSchoolLogoImageViewCustomView = null;
	private static ImageButton indicatorBtnCustomView = null;
	private static String customViewTitle = null;
	/**
	 * Drawer suffixes filled in onCreate; they stay empty until an activity has been created.
	 */
	private static String drawerMenuDescriptionClose = "";
	private static String drawerMenuDescriptionOpen = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before makeActionBar so setCustomViewActionbarLayout uses this activity for the
		// school logo.
		mNowActivity = this;

		drawerMenuDescriptionClose = getString(R.string.drawer_menu_close);
		drawerMenuDescriptionOpen = getString(R.string.drawer_menu_open);
		
		LmsToast.init();
		// Runs before the launch flags are read, so mIsLauncherMode is still false here and the
		// school logo is chosen; icon and title are whatever setActionbarOption stored before this
		// point, otherwise 0 and "".
		makeActionBar();
		
		// Reset on every creation; only the send-contents extra below sets it again.
		LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS = false;
		
		// ACTION_MAIN marks launcher mode, any other action clears it, and a null action leaves
		// the default false.
		Intent launchIntent = mNowActivity.getIntent();
		if(launchIntent != null){
			String action = launchIntent.getAction();
			if(action != null){
				if(action.equals(Intent.ACTION_MAIN)){
					mIsLauncherMode = true;
				}else{
					mIsLauncherMode = false;
				}
			}
			
			Bundle extras = launchIntent.getExtras();
			if(extras != null){
				// The key's presence alone sets the global stand-alone flag, while mIsStandAlone
				// takes its boolean value (false if absent or not boolean). Extras with neither
				// key reset the global flag; an intent with no extras leaves it unchanged.
				if(extras.containsKey("isStandAlone_local_library")){
					mIsStandAlone = launchIntent.getBooleanExtra("isStandAlone_local_library", false);
					LocalLibraryInfo.IS_STAND_ALONE = true;
					
					if(extras.containsKey("isStandAlone_local_send_contents")) {
						LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS = true;
					}
					// This key forces launcher mode even when the action is not ACTION_MAIN.
					if(extras.containsKey("device_library_main_launcher")){
						mIsLauncherMode = true;
					}
				}else if(extras.containsKey("isStandAlone_local_bank")){
					mIsStandAlone = launchIntent.getBooleanExtra("isStandAlone_local_bank", false);
					LocalLibraryInfo.IS_STAND_ALONE = true;
				}else{
					LocalLibraryInfo.IS_STAND_ALONE = false;
				}
			}
		}

		setInitContext(getApplicationContext());

		// SessionManager gets the activity itself, not the application context, and is refreshed
		// again in onConfigurationChanged.
		SessionManager.setContext(this);

		IntentFilter configureFilter = new IntentFilter();
		configureFilter.addAction("com.sec.android.app.b2b.edu.smartschool.net.logout");
		configureFilter.addAction("com.sec.android.app.b2b.edu.smartschool.net.finish");
		// Logout action: session finish, run once across activities. Finish action: request a
		// server logout, close, then end the process.
		mSessionFinishedBR = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.sec.android.app.b2b.edu.smartschool.net.logout")) {
					Log.i(TAG, "BROADCAST_LOGOUT");

					// 세션 종료 처리는 한 번만 수행한다
					if(getMutexKey()){
						// Losers of the race only close themselves, while the winner hands off to
						// sessionFinished through the handler.
						mSessionFinishHandler.sendEmptyMessage(0);
					}else {
						finish();
					}
				}else if(intent.getAction().equals("com.sec.android.app.b2b.edu.smartschool.net.finish")){
					Log.i(TAG, "BROADCAST FINISH in LOGOUT");
					// The logout result is not checked; the screen closes even when no request
					// could be placed.
					logout();
					finish();
					// The process kill runs 500 ms later on this thread's looper, after finish has
					// been requested.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							killProcess(getPackageName());
						}
					}, 500);
				}
			}

		};
		// Registered on each creation and released in onDestroy, so every live instance hears both
		// broadcasts.
		registerReceiver(mSessionFinishedBR, configureFilter);

		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		// No connection manager on a normal launch (neither launcher nor stand-alone) is handled
		// as a session timeout with error code 400, and the saved state is dropped so
		// super.onCreate does not restore it.
		if(connManager == null){
			if(!mIsLauncherMode && !mIsStandAlone){
				savedInstanceState = null;
				SessionManager.dispatchErrorCode(mNowActivity, 400, 
						getResources().getString(R.string.dialog_information),
						getResources().getString(R.string.info_error_session_timeout), 
						getResources().getString(R.string.dialog_close));
			}

			super.onCreate(savedInstanceState);
		}else{
			super.onCreate(savedInstanceState);
		}

		// mHandler is created only here, after the listener is attached; onMessageNotificationShow
		// posts to it.
		initMessageNotificationListener();
		mHandler = new Handler();
	}

	@Override
	protected void onStart() {
		mNowActivity = this;

		// Re-attached on every start so push notifications reach whichever activity started last.
		initMessageNotificationListener();
		super.onStart();
	}

	/**
	 * 앱 프로세스를 종료한다.
	 * @param packageName
	 */
	private void killProcess(String packageName)
	{
		// Kills the first running process whose name equals the app package, then always kills the
		// current process.
		ActivityManager actMng = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = actMng.getRunningAppProcesses();
		for(ActivityManager.RunningAppProcessInfo rap : list)
		{
			if(rap.processName.trim().equals("com.sec.android.app.b2b.edu.smartschool".trim()))
			{
				android.os.Process.killProcess(rap.pid);
				break;
			}
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	/**
	 * Order matters: the key is re-armed first so later logouts are handled again, then IMS logout
	 * and push shutdown, then the login screen, whose NEW_TASK and CLEAR_TASK flags remove the
	 * existing activities from the task.
	 */
	private void sessionFinished(){
		initMutexKey();
		
		BaseImsLauncher.imsLogout(this);
		if (PushMQTTAL.getInstance() != null) {
			PushMQTTAL.getInstance().stopMQTTService();
			Log.d("MQTTService","Push service stopped from base activity on session expire");
		}
		
		//1. 로그인 화면 띄우기
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("CallLoginView", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		
		//2. MutexObject notifyAll
		synchronized (mMutexObject) {
			// Wakes any thread waiting on the lock; nothing in this class waits on it.
			mMutexObject.notifyAll();			
		}
		
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "logout pop up finished! finish!");

		// Only results for the session-finished request code trigger session cleanup; other
		// results just go to the superclass.
		if(requestCode == DIALOG_SESSION_FINISHED){
			Log.e(TAG, "logout pop up finished! finish!");
			sessionFinished();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	BroadcastReceiver mSessionFinishedBR;
	/**
	 * Request code for the session-finished dialog; negative so it cannot match codes from
	 * startActivityForResult, which must be non-negative.
	 */
	private static final int DIALOG_SESSION_FINISHED = -1000000;

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mSessionFinishedBR);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 디바이스 방향전환시 설정해야되는 부분
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The activity survives the change, so it re-registers with SessionManager and rebuilds
		// the action bar from the values stored by setActionbarOption.
		SessionManager.setContext(this);
		makeActionBar();
	}

	/**
	 * Returns false when there is no connection manager, or when placeRequest returns 0, which
	 * also shows a failure toast.
	 */
	private boolean logout() {
		boolean logoutSuccess = true;

		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		if(connManager == null){
			logoutSuccess = false;
		}else{
			RequestParam param = new RequestParam();

			// Logout is sent as a GET with empty parameters, a form content type and the tag
			// "logout".
			long requestId = connManager.placeRequest(this, RequestURL.LOGOUT, MethodType.GET, RequestURL.getURL(RequestURL.LOGOUT), param, 
					null, null, "logout", "application/x-www-form-urlencoded");

			if(requestId == 0){
				ErrorDialog.showGeneralToast(getResources().getString(R.string.logout_request_failed));
			}

			logoutSuccess = requestId != 0 ? true : false;
		}

		return logoutSuccess;
	}	

	@Override
	public void finish() {
		// Every finish resets the library upload mode and the quiz bank flag;
		// finishWithoutInitFlag closes without this reset.
		super.finish();

		LibraryThumbnails.CurrentUploadMode = 0;
		LibraryActivity.Library.isServerQuizbank = false;
	}

	/**
	 * For screens that must leave the library state as it is when they close.
	 */
	protected void finishWithoutInitFlag() {
		super.finish();
	}

	protected static final int SCHOOL_LOGO_SELECTION_ID = 10000;

	/**
	 * Actionbar 설정<br>
	 * DrawerMenu와 연동되는 Actionbar와 Drawer가 연동되지 않는 Actionbar가 있음
	 * @param iconId
	 * @param title
	 * @param listener
	 */
	protected void setActionbarOption(int iconId, String title, View.OnClickListener listener){
		// Only stores the values; they take effect the next time makeActionBar runs, in onCreate
		// or on a configuration change.
		mDrawable = iconId;
		mActionbarTitle = title;
		mActionbarClickListener = listener;
	}
	
	private View.OnClickListener mActionbarClickListener;
	private void makeActionBar(){
		setActionBarButton(mDrawable, mActionbarTitle , mActionbarClickListener);
	}
	
	/**
	 * Current activity, set in onCreate and onStart; the action bar build and the push window
	 * changes act on it.
	 */
	private Activity mNowActivity;
	
	/**
	 * 공용 Actionbar 를 사용할 경우 사용<br>
	 * 액션바의 아이콘, 머리글, 클릭리스너를 설정한다.
	 * @param iconId
	 * @param title
	 * @param listener
	 * @param id
	 */
	protected void setActionBarButton(int iconId, String title, View.OnClickListener listener, int id) {
		// The id persists and is also used by later action bar builds.
		layoutId = id;
		setActionBarButton(iconId, title, listener);
	}

	/**
	 * 공용 Actionbar 를 사용할 경우 사용<br>
	 * 액션바의 아이콘, 머리글, 클릭리스너를 설정한다.
	 * @param iconId
	 * @param title
	 * @param listener
	 */
	protected void setActionBarButton(int iconId, String title, View.OnClickListener listener) {
		// Without an action bar nothing happens; otherwise the old custom view is removed and the
		// built-in title and home are hidden, so only the inflated layout shows.
		ActionBar actionBar = getActionBar();
		if(actionBar != null){
			if(actionBar.getCustomView() != null){
				actionBar.setCustomView(null);
			}

			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowTitleEnabled(false);//직접 설정한 타이틀 사용함

			actionBar.setDisplayHomeAsUpEnabled(false);//직접 설정한 도움받기사용함
			actionBar.setDisplayShowHomeEnabled(false);//직접 설정한 홈활성화사용함

			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(setCustomViewActionbarLayout(iconId, title, listener));//직접 설정한 액션바 레이아웃사용함
		}
	}
	
	/**
	 * 공용 Actionbar를 사용할 경우 사용<br>
	 * 액션바 타이틀을 설정한다.
	 * @param title
	 */
	protected void setActionBarTitle(String title){
		ActionBar actionBar = getActionBar();
		// Requires a custom view holding the title id, as installed by setActionBarButton or
		// setMainLauncherActionBarButton.
		TextView actionBarTitleTextView = (TextView)actionBar.getCustomView().findViewById(R.id.lms_2depth_title);
		actionBarTitleTextView.setText(title);
	}

	/**
	 * 런처 모드용 액션바를 설정한다.
	 * @param actionBar
	 * @param title
	 */
	protected void setMainLauncherActionBarButton(ActionBar actionBar, String title){
		// Density is truncated to an int, so on a 1.5 density screen the 18 and 8 margins become
		// 18 and 8 pixels, and at 2.75 they become 36 and 16.
		int density = (int) getApplicationContext().getResources().getDisplayMetrics().density;

		View actionBarCustomView =  ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lms_2_depth_actionbar, null);

		TextView actionBarTitleTextView = (TextView)actionBarCustomView.findViewById(R.id.lms_2depth_title);
		LinearLayout actionbarHomeLayout = (LinearLayout)actionBarCustomView.findViewById(R.id.lms_2depth_btn_layout); 
		ImageView actionBarSchoolLogoImageView = (ImageView)actionBarCustomView.findViewById(R.id.lms_2depth_icon);
		ImageButton indicatorBtn = (ImageButton)actionBarCustomView.findViewById(R.id.lms_2depth_indicator);

		// Launcher bar: the indicator is hidden, the home layout is neither clickable nor
		// focusable, and the library icon is fixed.
		indicatorBtn.setVisibility(View.GONE);

		LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imageViewLayoutParams.setMargins(18*density, 0, 0, 0);
		imageViewLayoutParams.gravity = Gravity.CENTER;
		actionBarSchoolLogoImageView.setLayoutParams(imageViewLayoutParams);

		actionBarSchoolLogoImageView.setImageDrawable(
				getApplicationContext().getResources().getDrawable(R.drawable.library_title_icon));

		actionbarHomeLayout.setClickable(false);
		actionbarHomeLayout.setFocusable(false);

		LinearLayout.LayoutParams family = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		family.setMargins(8*density, 0, 0, 0);
		family.gravity = Gravity.CENTER;

		actionBarTitleTextView.setText(title);
		actionBarTitleTextView.setLayoutParams(family);

		actionBar.setCustomView(actionBarCustomView);
	}

	/**
	 * CustomViewActionbar에 레이아웃 중 공용 Actionbar 적용 및 설정
	 * @param iconId
	 * @param title
	 * @param listener
	 * @return actionbar
	 */
	protected View setCustomViewActionbarLayout(int iconId, String title, View.OnClickListener listener) {
		View actionBarCustomView =  ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lms_2_depth_actionbar, null);

		TextView actionBarTitleTextView = (TextView)actionBarCustomView.findViewById(R.id.lms_2depth_title);
		actionbarHomeLayoutCustomView = (LinearLayout)actionBarCustomView.findViewById(R.id.lms_2depth_btn_layout); 
		actionBarSchoolLogoImageViewCustomView = (ImageView)actionBarCustomView.findViewById(R.id.lms_2depth_icon);

		// Kept so changeActionBarIconText can prefix the title to the drawer text.
		customViewTitle = title;

		if(mNowActivity == null)
		{
			// Launcher mode shows the library icon; otherwise the school logo is used.
			if(mIsLauncherMode){
				actionBarSchoolLogoImageViewCustomView.setImageDrawable(
						getApplicationContext().getResources().getDrawable(R.drawable.library_title_icon));
			}else{
				actionBarSchoolLogoImageViewCustomView.setImageDrawable(
						SchoolLogo.getInstance(getApplicationContext()).getSchoolLogoImage());
			}
		}
		else
		{
			if(mIsLauncherMode){
				actionBarSchoolLogoImageViewCustomView.setImageDrawable(
						getApplicationContext().getResources().getDrawable(R.drawable.library_title_icon));
			}else{
				actionBarSchoolLogoImageViewCustomView.setImageDrawable(
						SchoolLogo.getInstance(mNowActivity.getApplicationContext()).getSchoolLogoImage());
			}
		}

		// The id lets a shared click listener tell this layout apart; the listener may be null.
		actionbarHomeLayoutCustomView.setId(layoutId);
		actionbarHomeLayoutCustomView.setOnClickListener(listener);

		indicatorBtnCustomView = (ImageButton)actionBarCustomView.findViewById(R.id.lms_2depth_indicator); 

		// The icon is both the indicator background and the choice of accessibility text: back
		// icon gives title plus navigate-up text, drawer icon gives title plus open text, and any
		// other icon sets none.
		indicatorBtnCustomView.setBackgroundResource(iconId);
		
		// 접근성용 content description 설정
		if(iconId == R.drawable.tw_ic_ab_back)
		{
			if (title != null) {
				String activityNavigateBackDescription = title+getString(R.string.actionbar_navigate_up);
				actionbarHomeLayoutCustomView.setContentDescription(activityNavigateBackDescription);
				actionBarSchoolLogoImageViewCustomView.setContentDescription(activityNavigateBackDescription);
				indicatorBtnCustomView.setContentDescription(activityNavigateBackDescription);
			} else {
				String activityNavigateBackDescription = getString(R.string.actionbar_navigate_up);
				actionbarHomeLayoutCustomView.setContentDescription(activityNavigateBackDescription);
				actionBarSchoolLogoImageViewCustomView.setContentDescription(activityNavigateBackDescription);
				indicatorBtnCustomView.setContentDescription(activityNavigateBackDescription);
			}
		}
		else if(iconId == R.drawable.tw_ic_ab_drawer)
		{
			if (title != null) {
				String drawerMenuIconContentDescription = title+getString(R.string.drawer_menu_open);
				actionbarHomeLayoutCustomView.setContentDescription(drawerMenuIconContentDescription);
				actionBarSchoolLogoImageViewCustomView.setContentDescription(drawerMenuIconContentDescription);
				indicatorBtnCustomView.setContentDescription(drawerMenuIconContentDescription);
			} else {
				String drawerMenuIconContentDescription = getString(R.string.drawer_menu_open);
				actionbarHomeLayoutCustomView.setContentDescription(drawerMenuIconContentDescription);
				actionBarSchoolLogoImageViewCustomView.setContentDescription(drawerMenuIconContentDescription);
				indicatorBtnCustomView.setContentDescription(drawerMenuIconContentDescription);
			}
		}
		
		// A null title hides the title view instead of showing empty text.
		if(title == null){
			actionBarTitleTextView.setVisibility(View.GONE);
		}else{
			actionBarTitleTextView.setText(title);
		}

		return actionBarCustomView;
	}
	
	/**
	 * Needs a prior setCustomViewActionbarLayout call in this process, since it uses the static
	 * views. open true means the drawer is now open, so the text announces closing; with title
	 * "Home", the description becomes "Home" plus the close string.
	 */
	public static void changeActionBarIconText(boolean open) {
		if(open) {
			if (customViewTitle != null) {
				String drawerMenuIconContentDescription = customViewTitle+drawerMenuDescriptionClose;
				actionbarHomeLayoutCustomView.setContentDescription(drawerMenuIconContentDescription);
				actionBarSchoolLogoImageViewCustomView.setContentDescription(drawerMenuIconContentDescription);
				indicatorBtnCustomView.setContentDescription(drawerMenuIconContentDescription);
			} else {
				actionbarHomeLayoutCustomView.setContentDescription(drawerMenuDescriptionClose);
				actionBarSchoolLogoImageViewCustomView.setContentDescription(drawerMenuDescriptionClose);
				indicatorBtnCustomView.setContentDescription(drawerMenuDescriptionClose);
			}
		} else {
			if (customViewTitle != null) {
				String drawerMenuIconContentDescription = customViewTitle+drawerMenuDescriptionOpen;
				actionbarHomeLayoutCustomView.setContentDescription(drawerMenuIconContentDescription);
				actionBarSchoolLogoImageViewCustomView.setContentDescription(drawerMenuIconContentDescription);
				indicatorBtnCustomView.setContentDescription(drawerMenuIconContentDescription);
			} else {
				actionbarHomeLayoutCustomView.setContentDescription(drawerMenuDescriptionOpen);
				actionBarSchoolLogoImageViewCustomView.setContentDescription(drawerMenuDescriptionOpen);
				indicatorBtnCustomView.setContentDescription(drawerMenuDescriptionOpen);
			}
		}
	}

	////////////////////////////////////////
	//Message Notification
	private PushMessageEventReceiver mPushMessageEventReceiver;
	private Handler mHandler = null;

	private void initMessageNotificationListener() {
		// A new receiver is made on each call and replaces the one held by PushMQTTAL.
		mPushMessageEventReceiver = new PushMessageEventReceiver();
		mPushMessageEventReceiver.setMessageNotificationListener(this);
		// A message push shows its notification through the screen in front.
		PushMQTTAL.getInstance().setMessageNotificationChangeListener(mPushMessageEventReceiver);

	}

	@Override
	public void onMessageNotificationShow(){
		// On the handler's thread, leaves fullscreen so the notification is visible and restores
		// fullscreen 3500 ms later. removeCallbacksAndMessages drops any pending restore and
		// anything else queued on mHandler, so notifications at 0 s and 2 s restore once, at 5.5
		// s.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mNowActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				mNowActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mNowActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
				mNowActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

				mHandler.removeCallbacksAndMessages(null);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Window changes in the delayed restore are wrapped so an exception is
						// only printed.
						try{
							mNowActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
							mNowActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
							mNowActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
							mNowActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}, 3500);
			}
		});
	}
}
