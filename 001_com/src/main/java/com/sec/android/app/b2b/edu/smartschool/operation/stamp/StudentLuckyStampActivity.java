/*
 * Shows a student the animated stamp and message that a teacher sent, along with the names of the
 * recipients. The launch intent carries a JSON string, which setIntentParam parses into a stamp
 * ID, a message and an ID-to-name map. loadLayout then picks the animation, ribbon and text, and
 * names this student if their own ID is in the map. The screen closes itself after ten seconds
 * without interaction, on back or close, on a close broadcast, or when the lesson stops or fails;
 * each of these paths goes through stopActivity. The animation runs only while the window has
 * focus, and tapping the content toggles a hidden action bar that offers a screenshot.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.stamp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenShotListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonStatusListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.widget.anicon.AnimIconResourceInfo;
import com.sec.android.app.b2b.edu.smartschool.widget.anicon.StampAniconLoader;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentLuckyStampActivity extends Activity implements ILessonStatusListener {
	private final String TAG = this.getClass().getSimpleName();

	private Context mContext;
	private LessonManager mLessonManager;

	/**
	 * Maps each recipient student ID to a display name from the students array; if an ID repeats,
	 * the last name wins.
	 */
	private Map<String, String> mUserInfo = null;
	private int mStampId = 0;
	private String mMsg = null;

	/**
	 * This device's own student, used to find its name in mUserInfo.
	 */
	private ImsStudentInfo myStudentInfo = null;

	// widget
	private LinearLayout mMainLayout = null;
	private ImageView mViewIcon = null;
	private TextView mUserText = null;
	private TextView mReceiveText = null;
	private TextView mUserName = null;
	private ImageView mAwardRibbon = null;

	private AnimationDrawable mAnimationDrawable = null;

	// resource
	private StampAniconLoader mLuckyStampResourceLoader = null;
	private AnimIconResourceInfo mLuckyStampResourceInfo = null;

	/**
	 * Created with the activity on the main thread, so posted work runs there; it carries both the
	 * screenshot delay and the timer's close.
	 */
	private android.os.Handler mDelayHandler = new android.os.Handler();
	/**
	 * Milliseconds to wait after hiding the action bar before capturing, so the bar is not in the
	 * shot.
	 */
	private final int CATPURE_DELAY_TIME = 600;
	/**
	 * Ten seconds without a tap or a screenshot closes the screen.
	 */
	private final long ACTIVITY_CLOSE_TIME = 10000L;
	/**
	 * Extra ribbon width added to the measured name width; USERNAME_MIN_W is the widest name, in
	 * pixels at text size 32, that keeps the layout's ribbon size.
	 */
	private final int AWARD_RIBBON_MARGIN = 96;
	private final int USERNAME_MIN_W = 228;

	/**
	 * Stamp IDs that choose the ribbon drawable in setTheRibbon.
	 */
	private final int ICON_ONE = 1;
	private final int ICON_TWO = 2;
	private final int ICON_THREE = 3;
	private final int ICON_FOUR = 4;
	private final int ICON_FIVE = 5;
	private final int ICON_SIX = 6;

	private Timer mTimer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.i("Activity " + TAG + " Lifecycle onCreate() ");
		// Setup needs the parsed JSON; on failure the activity finishes without registering the
		// listener or the receiver.
		if (!setIntentParam()) {
			stopActivity();
		} else {
			mContext = getApplicationContext();
			mLessonManager = LessonManager.getInstance(mContext);
			mLessonManager.registerILessonStatusListener(this);
			loadLayout();
			// Starts the ten-second auto-close as soon as the screen is built.
			restartTimer();
			// The teacher's close (352) reaches this screen as the close broadcast.
			registerReceiver(mCloseReceiver, new IntentFilter(ImsCommonUDM.ACTION.ACTION_LUCKYSTAMP_CLOSE), Context.RECEIVER_NOT_EXPORTED);
		}
	}

	private final BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			stopActivity();
		}
	};

	@Override
	protected void onDestroy() {
		MLog.i("Activity " + TAG + " Lifecycle onDestroy() ");
		// The listener and receiver are registered only when onCreate succeeds, which is also the
		// only place mLessonManager is set, so this check guards unregistering both.
		if (mLessonManager != null) {
			mLessonManager.unregisterILessonStatusListener(this);
			unregisterReceiver(mCloseReceiver);
		}
		stopTimer();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		MLog.i("Activity " + TAG + " Lifecycle onBackPressed() ");
		stopActivity();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		MLog.i("Activity " + TAG + " Lifecycle onWindowFocusChanged() hasFocus:" + hasFocus + ", isFinishing:" + isFinishing());
		// A finishing activity does not restart the animation; otherwise the stamp animates only
		// while the window has focus.
		if (!isFinishing()) {
			if (hasFocus) {
				startAnimation();
			} else {
				stopAnimation();
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ims_lucky_stamp_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			stopActivity();
			break;
		case R.id.i_action_stamp_screencapture:
			// Taking a screenshot counts as interaction, so the auto-close starts over.
			restartTimer();
			screenshot();
			break;
		case R.id.i_action_stamp_close:
			stopActivity();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void screenshot() {
		// The bar is hidden first so it is not in the capture; both callbacks show it again.
		actonbarVisibility(false);
		mDelayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					ImsCoreClientMgr.getInstance(mContext).screenshot(new IScreenShotListener() {
						@Override
						public void onSuccess(String savePath) {
							ImsToast.showRunnable(mContext,
									mContext.getResources().getString(R.string.i_screenshot_success, savePath), Toast.LENGTH_LONG);
							actonbarVisibility(true);
						}

						@Override
						public void onFailure() {
							ImsToast.showRunnable(mContext, mContext.getResources().getString(R.string.i_screenshot_failure),
									Toast.LENGTH_LONG);
							actonbarVisibility(true);
						}
					});
				} catch (Exception e) {
					MLog.e(e);
				}
			}
		}, CATPURE_DELAY_TIME);
	}

	/**
	 * Returns this student's name if their ID is among the recipients, else null; an exception,
	 * such as a missing own student info, is logged and also gives null.
	 */
	private String getMyReceivedName() {
		String name = null;
		try {
			name = mUserInfo.get(myStudentInfo.getID());
			Log.d(TAG, "STUDENT_MONITORING: StudentLuckyStampActivity: getMyReceivedName ( )" + name);
		} catch (Exception e) {
			Log.d(TAG, "STUDENT_MONITORING: StudentLuckyStampActivity: getMyReceivedName ( )" + e);
		}
		return name;
	}

	/**
	 * Expects JSON such as {"stampId":2,"message":"Well
	 * done","students":[{"id":"s1","name":"A"}]}; a missing param, a missing key or a wrong type
	 * throws, and the method returns false.
	 */
	private boolean setIntentParam() {
		try {
			Intent in = getIntent();
			if (in != null) {
				myStudentInfo = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo().getMyStudentInfo();

				String param = in.getStringExtra("param");
				JSONObject json = new JSONObject(param);
				MLog.d(TAG + " setIntentParam param:" + param);
				mStampId = json.getInt("stampId");
				mMsg = json.getString("message");
				JSONArray jsonArr = json.getJSONArray("students");
				mUserInfo = new HashMap<String, String>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					String id = jsonObj.getString("id");
					String name = jsonObj.getString("name");
					mUserInfo.put(id, name);
				}
			} else {
				MLog.e("Intent info. is null");
				return false;
			}
		} catch (Exception e) {
			MLog.e(TAG, "STUDENT_MONITORING: StudentLuckyStampActivity: setIntentParam ( )" + e);
			return false;
		}
		return true;
	}

	private void loadLayout() {
		// Window features must be requested before setContentView, so this comes before the
		// layout.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		makeActionBar();
		setContentView(R.layout.ims_luckystamp_s_result_layout);

		mLuckyStampResourceLoader = StampAniconLoader.getInstance(mContext);
		// The stamp ID selects the animation frames and the anicon ID that picks the ribbon.
		mLuckyStampResourceInfo = mLuckyStampResourceLoader.getResouceInfo(mStampId);

		mViewIcon = (ImageView) findViewById(R.id.i_luckystamp_view_icon);
		mViewIcon.setBackgroundResource(mLuckyStampResourceInfo.viewResId);
		mAnimationDrawable = (AnimationDrawable) mViewIcon.getBackground();

		// Also assigns mAwardRibbon, which the name-width resize below needs.
		setTheRibbon(mLuckyStampResourceInfo.aniconId);

		mUserName = (TextView) findViewById(R.id.i_luckystamp_award_user_name);
		mUserText = (TextView) findViewById(R.id.i_luckystamp_user_msg);
		mUserText.setText(mMsg);
		mReceiveText = (TextView) findViewById(R.id.i_luckystamp_receive_msg);

		String name = getMyReceivedName();
		Log.d(TAG, "STUDENT_MONITORING: StudentLuckyStampActivity: loadLayout ( )" + name);
		// When this student is named, the ribbon widens for long names: a name measuring 300 px
		// exceeds 228, giving a ribbon 396 px wide and 84 px tall, while names up to 228 px keep
		// the layout size.
		if (StringUtil.isNotNull(name)) {
			Paint painter = new Paint();
			painter.setTextSize(32);
			int width = (int) painter.measureText(name);
			if (width > USERNAME_MIN_W) {
				MLog.i("Award ribbon image view resize : text view size:" + width);
				ViewGroup.LayoutParams layoutParam = mAwardRibbon.getLayoutParams();
				layoutParam.width = width + AWARD_RIBBON_MARGIN;
				layoutParam.height = 84;
				mAwardRibbon.setLayoutParams(layoutParam);
			}
			mUserName.setText(name);
			mReceiveText.setText(getResources().getString(R.string.i_lucky_stamp_receive_msg, name));
		} else {
			// When this student is not a recipient, a single recipient is named and otherwise the
			// count is shown; three entries, for example, give the multiple-recipient message with
			// 3, and a null map counts as 0.
			int size = 0;
			if (mUserInfo == null) {
				size = 0;
			} else {
				size = mUserInfo.size();
			}

			if (size == 1) {
				List<String> userNameList = new ArrayList<String>(mUserInfo.values());
				String name1 = userNameList.get(0);
				mReceiveText.setText(getResources().getString(R.string.i_lucky_stamp_receive_msg, name1));
			} else {
				mReceiveText.setText(getResources().getString(R.string.i_lucky_stamp_receive_multiple_msg, size));
			}
		}

		mMainLayout = (LinearLayout) findViewById(R.id.i_luckystamp_content_layout);
		// Tapping the content toggles the action bar and counts as interaction, so the auto-close
		// starts over.
		mMainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionBar actionBar = getActionBar();
				if (actionBar != null) {
					actonbarVisibility(!actionBar.isShowing());
					restartTimer();
				}
			}
		});
	}

	private void setTheRibbon(int iconId) {
		mAwardRibbon = (ImageView) findViewById(R.id.i_luckystamp_award_ribbon);
		// Stamps 1 to 3 use ribbon 01, stamps 4 to 6 use ribbon 02, and any other ID falls back to
		// ribbon 01.
		switch (iconId) {
		case ICON_ONE:
		case ICON_TWO:
		case ICON_THREE:
			mAwardRibbon.setBackgroundResource(R.drawable.anicon_award_ribbon_01);
			break;

		case ICON_FOUR:
		case ICON_FIVE:
		case ICON_SIX:
			mAwardRibbon.setBackgroundResource(R.drawable.anicon_award_ribbon_02);
			break;

		default:
			mAwardRibbon.setBackgroundResource(R.drawable.anicon_award_ribbon_01);
			break;
		}
	}

	public static void imsStartActivity(Context context, String paramInfo) {
		try {
			Intent in = new Intent(context, StudentLuckyStampActivity.class);
			// The expression reduces to context instanceof Activity; a non-Activity context needs
			// FLAG_ACTIVITY_NEW_TASK.
			if (!((Activity) (context instanceof Activity ? context : null) instanceof Activity)) {
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// Sent as the raw JSON string that setIntentParam parses.
			in.putExtra("param", paramInfo);
			context.startActivity(in);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * Shared close path: cancels the pending auto-close and stops the animation before finishing.
	 */
	private void stopActivity() {
		try {
			stopTimer();
			stopAnimation();
			finish();
		} catch (Exception e) {
			MLog.e(TAG, "STUDENT_MONITORING: StudentLuckyStampActivity: stopActivity ()" + e);
		}
	}

	private void makeActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		TextView appTitle = new TextView(this);
		appTitle.setText(getResources().getString(R.string.i_lucky_stamp));
		appTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		appTitle.setGravity(Gravity.CENTER_VERTICAL);
		appTitle.setTextAppearance(mContext, R.style.ImsActionBarTitleStyle);
		actionBar.setCustomView(appTitle);
		// The action bar starts hidden and appears only when the content is tapped.
		actionBar.hide();
	}

	private void actonbarVisibility(boolean isVisible) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// Acts only when the requested state differs from the current one.
			if (isVisible == !actionBar.isShowing()) {
				if (isVisible) {
					actionBar.show();
				} else {
					actionBar.hide();
				}
			}
		}
	}

	private void startAnimation() {
		try {
			// A second start while the animation is running, or a missing drawable, is skipped and
			// logged.
			if (mAnimationDrawable != null && !mAnimationDrawable.isRunning()) {
				mAnimationDrawable.start();
			} else {
				MLog.e("Start animation failed");
			}
		} catch (Exception e) {
			MLog.e(TAG, "STUDENT_MONITORING: StudentLuckyStampActivity: startAnimation ()" + e);
		}
	}

	private void stopAnimation() {
		try {
			if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
				mAnimationDrawable.stop();
			}
		} catch (Exception e) {
			MLog.e(TAG, "STUDENT_MONITORING: StudentLuckyStampActivity: stopAnimation ()" + e);
		}
	}

	/**
	 * Cancels any earlier timer so only one close is pending, then schedules a new one.
	 */
	private void restartTimer() {
		if (mTimer != null) {
			stopTimer();
		}

		try {
			MLog.i(TAG + " Student Lucky stamp timer started");
			mTimer = new Timer(TAG);
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						MLog.i(TAG + " Student Lucky stamp timer expired - close activity");
						// The Timer runs on its own thread, so the close is posted to the
						// main-thread handler.
						mDelayHandler.post(new Runnable() {
							@Override
							public void run() {
								stopActivity();
							}
						});
					} catch (Exception e) {
						MLog.e(e);
					}
				}
			}, ACTIVITY_CLOSE_TIME);
		} catch (Exception e) {
			MLog.e(TAG, "STUDENT_MONITORING: StudentLuckyStampActivity: restartTimer ()" + e);
		}
	}

	private void stopTimer() {
		try {
			if (mTimer != null) {
				mTimer.cancel();
			}
		} catch (Exception e) {
			MLog.e(TAG, "STUDENT_MONITORING: StudentLuckyStampActivity: stopTimer ()" + e);
		}
		// Cleared so that restartTimer sees no running timer.
		mTimer = null;
	}

	@Override
	public void onLessonStatusChanged(LessonUDM.LESSON_STATUS status, int extra) {
		// Only a stopped or failed lesson closes the screen; other statuses are ignored.
		if (status == LessonUDM.LESSON_STATUS.STOPPED || status == LessonUDM.LESSON_STATUS.ERROR) {
			stopActivity();
		}
	}
}
