/*
 * Shows another device's screen full screen on a student device: the teacher's screen, or a named
 * student's. The source is described by a JSON "param" extra. onCreate parses that extra into
 * mode, frame size, user id and invoker IP, then builds the layout and action bar. It then resets
 * the shared decoder to the parsed size and registers two hooks. Incoming frames reach the share
 * manager's event callback, are checked against mUserId and handed to the decoder, and the decoder
 * observer pushes decoded bitmaps into the ScreenShareView. While the activity is resumed, the
 * status bar is disabled and power/home key events are requested; onPause releases both. An end
 * event from the matching invoker posts a view-thread stop followed by finish.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.screenshare;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.ClientScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenDecoder;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenShotListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.ScreenDecoder;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ScreenShareView;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;
import com.sec.android.core.deviceif.control.DeviceControllerManager;
import com.sec.android.core.deviceif.control.IStatusBarController;
import com.sec.android.core.deviceif.system.ISystemKeyEventRequester;
import com.sec.android.core.deviceif.system.SystemManager;

import org.json.JSONObject;

public class StudentScreenShareActivity extends Activity {
	/**
	 * Also serves as the owner tag for disableStatusBar, so onResume and onPause name the same
	 * caller.
	 */
	private final String TAG = getClass().getSimpleName();
	
	private String mUserId			= "";
	private String mUserIp			= "";
	/**
	 * Set from "teacherIp" in both modes; the invoker check in onPostResume and the end callback
	 * with an invoker argument both compare against it.
	 */
	private String mSharingInovkerIP= "";
	private String mName			= "";
	
	/**
	 * 1 shows the teacher's screen and 2 a student's screen; setIntentParam returns false for any
	 * other value.
	 */
	private int mScreenShareMode 	= 0;
	
	private ImsCoreClientMgr mCoreMgr					 = null;
	private IClientScreenShareMgr mScreenShareMgr        = null;
	private IScreenDecoder mIScreenDecoder				 = null;
	
	private LinearLayout mMainLayout                    = null;
	private ScreenShareView mScreenView                 = null;
	
	private LinearLayout mActionbarScreenCaptureLayout  = null;
	private ImageView mActionbarScreenCaptureIcon       = null;
	private TextView mActionbarScreenCaptureTitle       = null;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so activityFinish runs its work there whichever thread reports the end.
	 */
	private Handler mPostHandler = new Handler();
	
	private IStatusBarController mStatusBarController = null;
	private ISystemKeyEventRequester mKeyRequester   = null;
	
	/**
	 * Frame size given to the decoder's create(); stays 0 if parsing fails before these keys are
	 * read.
	 */
	private int mWidth  = 0;
	private int mHeight	= 0;
	
	/**
	 * View constants read by reflection, or -1 when absent; either one being -1 turns
	 * setFullScreenMode into a log-only call.
	 */
	private int mSystemUiFlagLayoutHideNavigation = 0;
	private int mSystemUiFlagRemoveNavigation     = 0;
	
	/**
	 * Runs for each decoded frame; if putData throws, the bitmap is recycled here so it is not
	 * left unreleased.
	 */
	private ScreenDecoder.IScreenDecoderObserver mScreenDecoderObserver = new ScreenDecoder.IScreenDecoderObserver() {
		@Override
		public void onUpdate(int cmd, Bitmap image, Object obj) {
			try	{
				mScreenView.putData(cmd, image);
			} catch (Exception e) {
				MLog.e(e);
				RecycleUtils.bitmapRecycle(image);
			}
		}
	};
	
	/**
	 * Returns true only when the frame was handed to the decoder; every rejection returns false.
	 */
	private ClientScreenShareMgr.IScreenShareEventCallback mScreenShareEventCallback = new ClientScreenShareMgr.IScreenShareEventCallback() {
		@Override
		public boolean onFullScreenImage(int cmd, String id, byte[] data) {
			boolean result = false;
			
			try	{
				// In mode 1 mUserId is "teacher", so only frames tagged "teacher" pass; in mode 2
				// the id must equal the "id" from the intent.
				if (StringUtil.isNull(id) || StringUtil.isNull(mUserId)) {
					MLog.e("onFullScreenImage() - Invalid Param, ID is null");
					return result;
				}
				
				if (!id.equals(mUserId)) {
					MLog.e("onFullScreenImage() - Shared User ID is different ("+mUserId + "/" + id + ")");
					return result;
				}
				
				// A null view means the layout never loaded, so the frame is dropped rather than
				// decoded with nowhere to draw it.
				if (mScreenView != null) {
					mIScreenDecoder.execute(cmd, data, id);
					result = true;
				} else {
					MLog.e("onFullScreenImage() - ScreenView is null");
				}
			} catch (Exception e) {
				MLog.e(e);
			}
			
			return result;
		}
		
		@Override
		public void onFullScreenShareEnd() {
			// This variant closes with no invoker check, unlike the overload below.
			activityFinish();
		}

		@Override
		public void onFullScreenShareEnd(String invoker) {
			try {
				// The field starts as "" and is only assigned non-null strings, so a null or
				// different invoker simply fails the match and is logged.
				if (mSharingInovkerIP.equals(invoker)) {
					activityFinish();
				} else {
					MLog.e(TAG + " onFullScreenShareEnd failed (" + mSharingInovkerIP + " / " + invoker + ")");
				}
			} catch (Exception e) {
				MLog.e(e);
			}
		}
	};
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_IMS);
		
		// finish() only schedules the close, so the rest of onCreate still runs using whatever
		// fields were set.
		if (setIntentParam() == false) {
			finish();
			MLog.e(TAG + " Set intent info. error - activity finished");
		}
		
		// Window features must be requested before setContentView, which loadLayout calls next.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		MLog.i(TAG + " onCreate() - Mode:" + mScreenShareMode + ", ID:" + mUserId + ", Name:" + mName + ", invoker IP:" + mSharingInovkerIP);
		
		loadLayout();
        
        mCoreMgr        = ImsCoreClientMgr.getInstance(getApplicationContext());
        mScreenShareMgr = mCoreMgr.getScreenShareMgr();
        mIScreenDecoder = mScreenShareMgr.getScreenDecoder();
        
        // Release then create resets the decoder shared through the manager to this session's size
        // before the observer is attached.
        mIScreenDecoder.release();
        mIScreenDecoder.create(mWidth, mHeight);
        mIScreenDecoder.addObserver(mScreenDecoderObserver);
        mScreenShareMgr.registryScreenShareEventCallback(mScreenShareEventCallback);
        
        // These constants are read by name because they are not public SDK fields;
        // getDeclaredIntField yields -1 when they are missing.
        mSystemUiFlagRemoveNavigation     = getDeclaredIntField(View.class, "SYSTEM_UI_FLAG_REMOVE_NAVIGATION");
		mSystemUiFlagLayoutHideNavigation = getDeclaredIntField(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
		
        mStatusBarController = DeviceControllerManager.getInstance(this).getStatusBarController();
        mKeyRequester        = SystemManager.getInstance(getApplicationContext()).getSystemKeyEventRequester(this);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		MLog.i(TAG + " onDestroy() - Mode:" + mScreenShareMode + ", ID:" + mUserId + ", Name:" + mName);
		
		// Applies the layout-hide flag in place of the remove-navigation flag used while resumed.
		setFullScreenMode(false);
		
		try {
			// Detaches both hooks so frames and decoded images stop reaching this instance; the
			// decoder itself is released by the next onCreate.
			mScreenShareMgr.unregistryScreenShareEventCallback(mScreenShareEventCallback);
			mIScreenDecoder.removeObserver(mScreenDecoderObserver);
		} catch (Exception e) {
			MLog.e(e);
		}

		try {
			System.gc();
		} catch (Exception e) {
			MLog.e(e);
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		MLog.i(TAG + " onNewIntent()");
		super.onNewIntent(intent);
		
		// Only replaces the stored intent; setIntentParam runs in onCreate alone, so the mode, ids
		// and size are not re-read.
		setIntent(intent);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        MLog.i(TAG + " onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onPause() {
		MLog.i(TAG + " onPause()");
		
		// Undoes onResume's disable using the same TAG owner.
		mStatusBarController.disableStatusBar(TAG, false);
		
		// false gives back the power and home key requests made in onResume.
		mKeyRequester.requestKeyEvent(KeyEvent.KEYCODE_POWER, getComponentName(), false);
        mKeyRequester.requestKeyEvent(KeyEvent.KEYCODE_HOME, getComponentName(), false);
		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		MLog.i(TAG + " onResume()");
		
		super.onResume();
		
		mStatusBarController.disableStatusBar(TAG, true);
		
		mKeyRequester.requestKeyEvent(KeyEvent.KEYCODE_POWER, getComponentName(), true);
        mKeyRequester.requestKeyEvent(KeyEvent.KEYCODE_HOME, getComponentName(), true);
		
		try {
			// The action bar starts hidden on every resume; tapping the screen view toggles it.
			showActionBar(false);
			setFullScreenMode(true);
			
			MLog.i(TAG + " onResume() - Mode:" + mScreenShareMode + ", ID:" + mUserId + ", Name:" + mName + ", task id:" + getTaskId());
		} catch (Exception e) {
			MLog.e(e);
			finish();
		}
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		
		if (mScreenShareMgr != null) {
			// Closes when the manager rejects the stored invoker IP; the check is skipped if the
			// manager is null.
			if (mScreenShareMgr.checkSharingInvoker(mSharingInovkerIP) == false) {
				MLog.e(TAG + ", onPostResume() - Invalid invoker IP(" + mSharingInovkerIP + ") address, Stop screen share(mode:" 
					+ mScreenShareMode + ") activity");
				finish();
			}
		}
	}
	
	@Override
	public void onBackPressed() {

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch (item.getItemId()) 
		{
		// Consumed with no action; result stays true.
		case android.R.id.home:
			break;
		
		case R.id.i_action_screenshare_screencapture:
			try	{
				// The capture action stays disabled until the listener reports success or failure,
				// or until screenshot() throws.
				setActionbarScreenCaptureEnabled(false);
				mCoreMgr.screenshot(new IScreenShotListener(){
					@Override
					public void onSuccess(String savePath) {
						setActionbarScreenCaptureEnabled(true);
					}
	
					@Override
					public void onFailure() {
						setActionbarScreenCaptureEnabled(true);
					}
				});
			} catch (Exception e) {
				MLog.e(e);
				
				setActionbarScreenCaptureEnabled(true);
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ims_student_screenshare_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        // On losing focus, broadcasts ACTION_CLOSE_SYSTEM_DIALOGS so system dialogs and panels
        // that took focus are asked to close.
        if (!hasFocus) {
            Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeIntent);
        }
    }
	
	/**
	 * Uses the application context with FLAG_ACTIVITY_NEW_TASK so it can start from a non-activity
	 * context. param must be a JSON string with mode, width, height and teacherIp; mode 2 also
	 * needs id and ip, and may include name.
	 */
	public static void imsStartActivity(Context context, String param) {
		try	{
			Intent intent = new Intent(context.getApplicationContext(), StudentScreenShareActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("param", param);
			context.startActivity(intent);
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	
	private boolean setIntentParam() {
		boolean result = false;
		
		try	{
			Intent intent = getIntent();
			if (intent == null) {
				MLog.e(TAG + " Set intent param is null");
				return result;
			}
			
			String param		= intent.getStringExtra("param");
			// A null or malformed param throws here and is caught, so the method returns false.
			JSONObject jsonObj	= new JSONObject(param);

			// getInt and getString throw on missing keys, and fields set before the throw keep
			// their values.
			mScreenShareMode = jsonObj.getInt("mode");
			mWidth           = jsonObj.getInt("width");
			mHeight          = jsonObj.getInt("height");
			
			switch (mScreenShareMode)
			{
			case 1 :
				mUserId           = "teacher";
				mName             = getResources().getString(R.string.i_tab_list_select_teacher);
				mSharingInovkerIP = jsonObj.getString("teacherIp");
				
				result = true;
				break;
				
			case 2 :
				mUserId           = jsonObj.getString("id");
				mUserIp           = jsonObj.getString("ip");
				mSharingInovkerIP = jsonObj.getString("teacherIp");
				
				if (jsonObj.has("name")) {
					mName = jsonObj.getString("name");
				}
				else {
					// With no "name" key, the name is looked up from the student info and is "" if
					// that lookup fails.
					mName = getStudentName(mUserId);
				}
				
				result = true;
				break;
					
			default :
				MLog.e(TAG + " Unknown screenshare mode finished");
				break;
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		
		return result;
	}

	@SuppressLint("InflateParams")
	private void loadLayout() {
		// Keeps the display awake while the shared screen is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.ims_student_screen_share);
		makeActionBar(mScreenShareMode, mName);

		mMainLayout  = (LinearLayout)findViewById(R.id.ims_student_screen_share);
		mScreenView = (ScreenShareView)findViewById(R.id.ims_student_screen_share_view);
		mScreenView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean show = getActionBar().isShowing();
				
				// forceLayout marks the view for a new layout pass, since showing or hiding the
				// overlay action bar changes the visible area.
				mScreenView.forceLayout();
				showActionBar(!show);
			}
		});

		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; the three views are later only enabled or disabled by
		// setActionbarScreenCaptureEnabled.
		mActionbarScreenCaptureLayout = (LinearLayout)factory.inflate(R.layout.ims_actionbar_screencapture_layout, null);
		mActionbarScreenCaptureIcon   = (ImageView)mActionbarScreenCaptureLayout.findViewById(R.id.i_actionbar_capture_screen_image);
		mActionbarScreenCaptureTitle  = (TextView)mActionbarScreenCaptureLayout.findViewById(R.id.i_actionbar_capture_screen_text);
	}
	
	private void makeActionBar(int screenShareMode, String name) {
		ActionBar actionBar = getActionBar();
		
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);

		TextView titleTextView = new TextView(this);
		// The result is the screen-share label, " / ", then the name; an empty name leaves the
		// title ending in " / ".
		String title = getResources().getString(R.string.i_action_screen_share) + " / " + name;
		
		titleTextView.setText(title);
		titleTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		titleTextView.setGravity(Gravity.CENTER_VERTICAL);

		titleTextView.setTextAppearance(getApplicationContext(), R.style.ImsActionBarTitleStyle);
		
		actionBar.setCustomView(titleTextView);
	}
	
	private void showActionBar(boolean show) {
		if (show)  {
			getActionBar().show();
		} else  {
			getActionBar().hide();
		}
	}
	
	private String getStudentName(String id) {
		String name = "";
		
		try	{
			ImsStudentInfo info = ImsCoreClientMgr.getInstance(getApplicationContext()).getStudentInfo(id);
			name = info.getName();
		} catch (Exception e) {
			MLog.e(e);
		}
		
		return name;
	}
	
	@SuppressLint("NewApi")
	private void setFullScreenMode(boolean fullscreen) {
		int sdkIntVersion = android.os.Build.VERSION.SDK_INT;
        // API level 15 and below leave the system UI flags untouched.
        if (sdkIntVersion <= 15)  {
        	MLog.d(TAG, "Cannot support hide mode");
        } else {
        	if ((mSystemUiFlagRemoveNavigation == -1) || (mSystemUiFlagLayoutHideNavigation == -1))  {
        		MLog.d(TAG, "Cannot support hide mode - 1");
        	} else {
        		if (fullscreen)
                {
               	    // true applies the remove-navigation flag and false the layout-hide flag;
               	    // onDestroy passes false.
               	    mMainLayout.setSystemUiVisibility(mSystemUiFlagRemoveNavigation);
                }
        		else {
        			mMainLayout.setSystemUiVisibility(mSystemUiFlagLayoutHideNavigation);
                }
        	}
        }
	}
	
	// Returns -1 when the field is not available on this platform
	private int getDeclaredIntField(Class<?> cls, String fieldName) {
		int field = -1;
		try {
			// get(null) reads a static field; any of the three caught exceptions leaves the -1
			// default.
			field = (Integer) cls.getDeclaredField(fieldName).get(null);
		} catch (NoSuchFieldException e) {

		} catch (IllegalArgumentException e) {

		} catch (IllegalAccessException e) {

		}
		
		return field;
	}
	
	private void setActionbarScreenCaptureEnabled(boolean enable) {
		try	{
			// Wrapped in try so a failure here cannot escape from the screenshot listener
			// callbacks.
			mActionbarScreenCaptureLayout.setEnabled(enable); 
			mActionbarScreenCaptureIcon.setEnabled(enable);
			mActionbarScreenCaptureTitle.setEnabled(enable); 
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	
	private void activityFinish() {
		
		try	{
			if (mPostHandler != null) {
				// Posting runs the stop and the finish on the handler's thread, in order.
				mPostHandler.post(new Runnable() {

					@Override
					public void run() {
						
						try	{
							if (mScreenView != null) {
								// A failure while stopping is logged and does not prevent the
								// finish below.
								mScreenView.stopSurfaceViewThread();
							}
						} catch (Exception e) {
							MLog.e(e);
						}
						
						// Thread 종료 후 Activity 종료가 이루어 져야 함
						try	{
							finish();
						} catch (Exception e) {
							MLog.e(e);
						}
					}
				});
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

}
