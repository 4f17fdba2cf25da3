/*
 * Shows a lock screen with a message and an animated icon, and updates or closes it through
 * token-checked broadcasts. The static startScreenLockActivity that takes a message sets the lock
 * state, then either launches the activity or, when mLocking shows one is already up, broadcasts a
 * change that swaps the text and animation in place. onCreate reads the extras, builds the
 * animation, and registers a lesson listener and a broadcast receiver before setting mLocking.
 * onResume requests every key code and starts the animation. The screen closes on a finish
 * broadcast or a STOPPED lesson status, and onDestroy releases the keys, the listener and the
 * receiver.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.screenlock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonStatusListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.monitor.LockStateManager;
import com.sec.android.app.b2b.edu.smartschool.widget.anicon.AnimIconResourceInfo;
import com.sec.android.app.b2b.edu.smartschool.widget.anicon.ScreenLockAniconLoader;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.core.deviceif.system.ISystemKeyEventRequester;
import com.sec.android.core.deviceif.system.SystemManager;

import java.security.SecureRandom;

public class StudentScreenLockActivity extends Activity implements ILessonStatusListener {
  private final String TAG = getClass().getSimpleName();

  private static final String EXTRA_LOCK_TOKEN = "lock_token";
  /**
   * Random per class load. The receiver ignores any intent whose lock_token extra differs, so
   * finish and change requests must go through this class's static methods.
   */
  private static final String sLockToken = Long.toHexString(new SecureRandom().nextLong());

  /**
   * Static flag set at the end of onCreate and cleared in onDestroy. startScreenLockActivity reads
   * it to choose between a change broadcast and a new launch.
   */
  public static boolean mLocking = false;
  public static final String ACTION_SCREEN_LOCK_CHANGED = "ImsScreenLockActivity.ACTION_SCREEN_LOCK_CHANGED";
  public static final String ACTION_SCREEN_LOCK_FINSH = "ImsScreenLockActivity.ACTION_SCREEN_LOCK_FINSH";
  private ImageView mAnimImageView;
  private AnimationDrawable mAnimationDrawable;
  private int mAniconId;
  private TextView mScreenText;
  private Context mContext;
  private String mMsgString = "";
  private AnimIconResourceInfo mScreenLockStampResourceInfo;

  private ScreenLockAniconLoader  mScreenLockAniconLoader;

  private ISystemKeyEventRequester mKeyRequester = null;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ims_screenlock);
    mContext = this;
    mAnimImageView = (ImageView) findViewById(R.id.screenlock_image);
    mScreenText = (TextView) findViewById(R.id.screenlock_text);

    Intent intent = getIntent();
    if (intent != null) {
      mMsgString = intent.getStringExtra("lock_msg");
      // The icon id defaults to 7 when the extra is absent, the same default the receiver uses.
      mAniconId = intent.getIntExtra("anicon", 7);
      Log.d(TAG,"Student_Monitoring: onCreate: mMsgString: "+ mMsgString);
      Log.d(TAG,"Student_Monitoring: onCreate: mAniconId: "+ mAniconId);
    }
    // A missing lock_msg extra makes mMsgString null, and setText(null) shows empty text.
    // mMsgString stays "" only when there is no intent at all.
    mScreenText.setText(mMsgString);
    initializeAnimation();
    mKeyRequester = SystemManager.getInstance(getApplicationContext()).getSystemKeyEventRequester(mContext);
    Log.d(TAG,"Student_Monitoring: onCreate: mKeyRequester: "+ mKeyRequester);
    LessonManager.getInstance(mContext).registerILessonStatusListener(this);

    try {
      registerFinishedReceiver();
    } catch (Exception e){
      Log.d(TAG, "Student_Monitoring: onCreate: Exception: "+e);
    }
    // mLocking is set after the receiver is registered, so a change broadcast sent because of this
    // flag has a receiver to reach.
    mLocking = true;
    LockStateManager.getInstance().setScreenLockState(true);
  }

  @Override
  protected void onResume() {
    super.onResume();

    ComponentName compName = this.getComponentName();

    Log.d(TAG,"Student_Monitoring: onResume: compName: "+ compName);
    // Every key code from 0 to getMaxKeyCode inclusive is requested for this component on each
    // resume.
    for(int i = 0; i <= KeyEvent.getMaxKeyCode(); i++) {
      mKeyRequester.requestKeyEvent(i, compName, true);
    }
    startAnimation();
  }

  @Override
  protected void onPause() {
    super.onPause();

    ComponentName compName = this.getComponentName();
    Log.d(TAG,"Student_Monitoring: onPause: compName: "+ compName);
    // Only KEYCODE_CLEAR is released on pause. The other key codes stay requested until onDestroy
    // releases all of them.
    mKeyRequester.requestKeyEvent(KeyEvent.KEYCODE_CLEAR, compName, false);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mLocking = false;

    stopAnimation();
    ComponentName compName = this.getComponentName();

    Log.d(TAG,"Student_Monitoring: onDestroy: compName: "+ compName);

    for(int i = 0; i <= KeyEvent.getMaxKeyCode(); i++) {
      mKeyRequester.requestKeyEvent(i, compName, false);
    }

    LessonManager.getInstance(mContext).unregisterILessonStatusListener(this);
    try{
      unregisterFinishedReceiver();
    } catch (Exception e) {

    }
  }

  @Override
  public void onLessonStatusChanged(LessonUDM.LESSON_STATUS status, int value) {
    // Other statuses and the value argument are ignored.
    if(status == LessonUDM.LESSON_STATUS.STOPPED) {
      finish();
    }
  }

  private void initializeAnimation() {
    mScreenLockAniconLoader = ScreenLockAniconLoader.getInstance(mContext);
    // If getResouceInfo returns null, the viewResId access below throws. The cast assumes the
    // resource inflates to an AnimationDrawable.
    mScreenLockStampResourceInfo = mScreenLockAniconLoader.getResouceInfo(mAniconId);
    mAnimImageView.setBackgroundResource(mScreenLockStampResourceInfo.viewResId);
    mAnimationDrawable = (AnimationDrawable) mAnimImageView.getBackground();
  }

  public static void startScreenLockActivity(Context context, String msgText, int aniconId) {
    try {
      // Lock state is set to true on both paths, including a call that only updates a screen
      // already showing.
      LockStateManager.getInstance().setScreenLockState(true);
      
      // Example: a first call with message A and icon 2 launches the activity. A second call with
      // message B and icon 4 while mLocking is true sends ACTION_SCREEN_LOCK_CHANGED, and the
      // running screen shows B with icon 4 without a new launch.
      if(mLocking){
        Intent intent = new Intent(ACTION_SCREEN_LOCK_CHANGED); //action
        intent.putExtra("anicon", aniconId); //value1
        intent.putExtra("lock_msg", msgText); //value2
        intent.putExtra(EXTRA_LOCK_TOKEN, sLockToken);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
      } else {
        // The launch intent needs no token, because onCreate reads its extras directly. The token
        // guards only the broadcasts.
        Intent intent = new Intent(context, StudentScreenLockActivity.class);
        intent.putExtra("anicon", aniconId); //value1
        intent.putExtra("lock_msg", msgText); //value2
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }
    } catch (Exception e) {
      MLog.e(e);
    }
  }
  
  /**
   * This overload sends no extras, so the screen opens with empty text and icon 7. NO_HISTORY and
   * EXCLUDE_FROM_RECENTS keep it off the back stack and out of the recents list.
   */
  public static void startScreenLockActivity(Context context) {
    try {
      Intent intent = new Intent(context, StudentScreenLockActivity.class);
      intent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY |  Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK );
      context.startActivity(intent);
    }catch (Exception e) {
      MLog.e(e);
    }
  }

  // Animation---------------------------------------------------------------------------------------------
  private void startAnimation() {
    try {
      Log.d(TAG,"Student_Monitoring: startAnimation: mAnimationDrawable: "+ mAnimationDrawable);
      // The drawable is started only when it exists and is not already running. Otherwise the
      // failure is logged.
      if (mAnimationDrawable != null && mAnimationDrawable.isRunning() == false) {
        mAnimationDrawable.start();
      } else {
        MLog.e("Start animation failed");
      }
    } catch (Exception e) { 
      MLog.e(e); 
    }
  }   
	
	
  private void stopAnimation() {
    try {
      Log.d(TAG,"Student_Monitoring: stopAnimation: mAnimationDrawable: "+ mAnimationDrawable);
      if (mAnimationDrawable != null && mAnimationDrawable.isRunning() == true) {
        mAnimationDrawable.stop();
      }
    } catch (Exception e) { 
      MLog.e(e); 
    }
  }

  // Finish-------------------------------------------------------------------------------------------
  private void registerFinishedReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(ACTION_SCREEN_LOCK_FINSH);
    filter.addAction(ACTION_SCREEN_LOCK_CHANGED);
    registerReceiver(finishedReceiver, filter);
  }

  private void unregisterFinishedReceiver() {
    unregisterReceiver(finishedReceiver);
  }

  private BroadcastReceiver finishedReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
    	// A broadcast without the matching token returns here, before its action is read.
    	if (!sLockToken.equals(intent.getStringExtra(EXTRA_LOCK_TOKEN))) {
    		return;
    	}
    	if (intent.getAction().equals(ACTION_SCREEN_LOCK_FINSH)) {
    		// Lock state is cleared here as well as in stopScreenLockActivity, so it is false once
    		// this screen finishes.
    		LockStateManager.getInstance().setScreenLockState(false);
    		finish();
    	} else if (intent.getAction().equals(ACTION_SCREEN_LOCK_CHANGED)) {
    		mMsgString = intent.getStringExtra("lock_msg");
    		mAniconId = intent.getIntExtra("anicon", 7);
    		Log.d(TAG,"Student_Monitoring: BroadcastReceiver: onReceive: mMsgString: "+ mMsgString);
    		Log.d(TAG,"Student_Monitoring: BroadcastReceiver: onReceive: mAniconId: "+ mAniconId);

    		//stopAnimation stop animation before new msg and anicon text and img set.
    		stopAnimation();
    		mScreenText.setText(mMsgString);

    		// Load the new anicon.
    		initializeAnimation();
    		// initializeAnimation has just built a new drawable that is not running, so
    		// startAnimation's isRunning check lets it start.
    		startAnimation();
    	}
      } catch (Exception e) {}
    }
  };

  public static void stopScreenLockActivity(Context context) {
    try {
      // The flag is cleared before the broadcast, so it becomes false even when no lock screen is
      // running to receive it.
      LockStateManager.getInstance().setScreenLockState(false);
      final Intent finishIntent = new Intent(ACTION_SCREEN_LOCK_FINSH);
      finishIntent.putExtra(EXTRA_LOCK_TOKEN, sLockToken);
      finishIntent.setPackage(context.getPackageName());
      context.sendBroadcast(finishIntent);
    } catch (Exception e) {}
  }
}
