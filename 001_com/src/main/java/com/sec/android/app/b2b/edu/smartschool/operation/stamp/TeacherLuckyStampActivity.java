/*
 * Shows a teacher the result of a lucky stamp: an animated stamp icon, the sent message and who
 * received it. The stamp id, recipient ids and message arrive as intent extras; if any of them is
 * missing the screen closes at once, before the layout loads. While open, it listens for lesson
 * status changes and closes when the lesson stops or fails. The icon animates only while the
 * window has focus. Every way of closing goes through stopActivity, which also tells the core
 * server manager that the lucky stamp screen is closed.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.stamp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonStatusListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM.LESSON_STATUS;
import com.sec.android.app.b2b.edu.smartschool.widget.anicon.AnimIconResourceInfo;
import com.sec.android.app.b2b.edu.smartschool.widget.anicon.StampAniconLoader;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;

public class TeacherLuckyStampActivity extends Activity implements
        ILessonStatusListener {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Recipient ids. One id shows that student's name; more than one shows a count.
     */
    private ArrayList<String> mIdSet = null;
    /**
     * Chooses the icon resource. Zero is the extra's default and is rejected as missing.
     */
    private int mStampId = 0;
    private String mMsg = null;
    private boolean mIsLaunchedFromSc;

    private LinearLayout mMainLayout = null;
    private ImageView mViewIcon = null;
    private TextView mUserText = null;
    private TextView mReceiveText = null;
    private AnimationDrawable mAnimationDrawable = null;
    private StampAniconLoader mLuckyStampResourceLoader = null;
    private AnimIconResourceInfo mLuckyStampResourceInfo = null;

    private LessonManager mLessonManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.i("Activity " + TAG + " Lifecycle onCreate() ");

        // On failure the listener is never registered and mLessonManager stays null, so onDestroy
        // skips unregistering.
        if (setIntentParam() == false) {
            stopActivity();
        } else {
            mLessonManager = LessonManager.getInstance(getApplicationContext());
            mLessonManager.registerILessonStatusListener(this);
            loadLayout();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        MLog.i("Activity " + TAG + " Lifecycle onDestroy() ");
        // This is null when onCreate rejected the intent.
        if (mLessonManager != null) {
            mLessonManager.unregisterILessonStatusListener(this);
        }
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        MLog.i("Activity " + TAG + " Lifecycle onBackPressed() ");
        stopActivity();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        MLog.i("Activity " + TAG + " Lifecycle onWindowFocusChanged() " +
                "hasFocus:" + hasFocus + ", isFinishing:" + this.isFinishing());

        // This check keeps a focus change during closing from restarting an animation that
        // stopActivity has just stopped.
        if (!this.isFinishing()) {
            if (hasFocus) {
                // The animation starts here rather than in onCreate because an AnimationDrawable
                // needs its view attached to a window before it will run.
                startAnimation();
            } else {
                stopAnimation();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ims_lucky_stamp_menu, menu);
        // The menu resource includes a screen capture action, which this screen hides.
        menu.findItem(R.id.i_action_stamp_screencapture).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = true;

        switch (item.getItemId()) {
        // The home/up arrow and the close item both close the screen.
        case android.R.id.home:
        case R.id.i_action_stamp_close:
            stopActivity();
            break;
        default:
            isConsumed = super.onOptionsItemSelected(item);
            break;
        }
        return isConsumed;
    }

    private boolean setIntentParam() {
        boolean isSuccess = false;
        try {
            Intent intentInfo = getIntent();
            if (intentInfo != null) {
                mIdSet = intentInfo.getStringArrayListExtra("idSet");
                mStampId = intentInfo.getIntExtra("stampId", 0);
                mMsg = intentInfo.getStringExtra("msg");
                mIsLaunchedFromSc = intentInfo.getBooleanExtra
                        ("isLaunchedFromSC", false);

                // All four checks must pass. For example, a message of null, or one that
                // StringUtil.isNotNull rejects, fails the whole intent even when the ids and stamp
                // id are valid.
                if ((mIdSet == null) || (mIdSet.isEmpty()) || (mStampId == 0)
                        || (StringUtil.isNotNull(mMsg) == false)) {
                    MLog.e("Invalid Intent param");
                } else {
                    isSuccess = true;
                }
            } else {
                MLog.e("Intent info. is null");
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return isSuccess;
    }

    private void loadLayout() {
        // requestWindowFeature must come before setContentView, because the framework rejects
        // feature requests once content is set. The overlay feature lets the action bar appear
        // over the content without resizing it.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        makeActionBar();
        setContentView(R.layout.ims_luckystamp_t_result_layout);
        mLuckyStampResourceLoader = StampAniconLoader.getInstance
                (getApplicationContext());
        // The returned viewResId must name an animation drawable, since the background is cast to
        // AnimationDrawable below.
        mLuckyStampResourceInfo = mLuckyStampResourceLoader.getResouceInfo
                (mStampId);

        mViewIcon = (ImageView) findViewById(R.id.i_luckystamp_view_icon);
        mViewIcon.setBackgroundResource(mLuckyStampResourceInfo.viewResId);
        mAnimationDrawable = (AnimationDrawable) mViewIcon.getBackground();

        mUserText = (TextView) findViewById(R.id.i_luckystamp_user_msg);
        mUserText.setText(mMsg);

        mReceiveText = (TextView) findViewById(R.id.i_luckystamp_receive_msg);

        String studentName = "";
        // With a single recipient, an unknown id or a null name gives an empty name in the
        // message, not a failure.
        if (mIdSet.size() == 1) {
            ImsStudentInfo studentInfo = ImsCoreServerMgr.getInstance(
                    getApplicationContext()).getStudentInfo(mIdSet.get(0));
            if (studentInfo != null) {
                studentName = StringUtil.replaceNull(studentInfo.getName());
            }
            mReceiveText.setText(getResources().getString(
                    R.string.i_lucky_stamp_receive_msg, studentName));
        } else {
            // For example, three ids format the multiple-recipient string with the number 3.
            mReceiveText.setText(getResources().getString(
                    R.string.i_lucky_stamp_receive_multiple_msg,
                    mIdSet.size()));
        }

        mMainLayout = (LinearLayout) findViewById(
                R.id.i_luckystamp_content_layout);
        // Tapping the content shows the action bar if it is hidden and hides it if it is showing.
        mMainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    actonbarVisibility(!actionBar.isShowing());
                }
            }
        });
    }

    /**
     * Starts this screen with the extras that setIntentParam expects, under the same keys. Any
     * exception is logged and swallowed, so the caller gets no signal of failure.
     */
    public static void imsStartActivity(Context context,
            ArrayList<String> idSetArray, int stampId, String message,
            boolean isLaunchedFromSc) {
        try {
            Intent intent = new Intent(context, TeacherLuckyStampActivity.class);

            // Starting an activity from a context that is not an Activity, such as a service or
            // the application, needs FLAG_ACTIVITY_NEW_TASK.
            if ((context instanceof Activity) == false) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.putStringArrayListExtra("idSet", idSetArray);
            intent.putExtra("stampId", stampId);
            intent.putExtra("msg", message);
            intent.putExtra("isLaunchedFromSC", isLaunchedFromSc);

            context.startActivity(intent);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Shared exit path for back, the menu items, the end of a lesson and a rejected intent.
     */
    private void stopActivity() {
        try {
            ImsCoreServerMgr.getInstance(
                    getApplicationContext()).closeScreenLuckyStamp();
            stopAnimation();
            finish();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    private void makeActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setDisplayShowCustomEnabled(true);
        TextView title = new TextView(this);

        title.setText(getResources().getString(
                R.string.i_lucky_stamp));
        title.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        title.setGravity(Gravity.CENTER_VERTICAL);

        title.setTextAppearance(
                getApplicationContext(), R.style.ImsActionBarTitleStyle);

        actionBar.setCustomView(title);

        // The bar starts hidden and appears only when the content is tapped.
        actionBar.hide();
    }

    private void actonbarVisibility(boolean visibility) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Does nothing when the bar is already in the requested state.
            if (visibility != actionBar.isShowing()) {
                if (visibility) {
                    actionBar.show();
                } else {
                    actionBar.hide();
                }
            }
        }
    }

    private void startAnimation() {
        try {
            // Logs a failure both when there is no drawable and when it is already running. A
            // running animation is left as it is.
            if ((mAnimationDrawable != null)
                    && (!mAnimationDrawable.isRunning())) {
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
            if ((mAnimationDrawable != null)
                    && (mAnimationDrawable.isRunning())) {
                mAnimationDrawable.stop();
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void onLessonStatusChanged(LESSON_STATUS eLessonMode,
            int currentMode) {
        // Other states leave the screen open.
        if ((eLessonMode == LESSON_STATUS.STOPPED) ||
                (eLessonMode == LESSON_STATUS.ERROR)) {
            stopActivity();
        }
    }
}
