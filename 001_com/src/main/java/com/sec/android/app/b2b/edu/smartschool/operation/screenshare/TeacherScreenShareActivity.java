/*
 * Shows one student's screen full size and, in private-teaching mode, passes the teacher's taps
 * back to that student. onCreate reads the mode and student id, looks up the student's IP, sets up
 * the decoder and the callbacks, then starts either private teaching or plain screen share at
 * 1088x680. Full-screen image data from that IP goes into the decoder tagged with the student id,
 * and frames that come back with that tag are swapped into the ImageView through the handler. The
 * session ends in stopShare, reached from back, from destroy, from a stop event for the student's
 * IP, or when the lesson stops.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.screenshare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsServerNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenDecoder;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.ScreenDecoder;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonStatusListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.imsutils.MLog;

/**
 * Teacher's full screen view of one student's screen over the P4 caster (image frames decoded by
 * the screen decoder). Same extras as TeacherScreenH264ShareActivity: "mode" (2 relay to the
 * class, 4 private teaching with touch pass-through), "studentId", "studentName".
 */
public class TeacherScreenShareActivity extends Activity implements ILessonStatusListener {

    private static final String TAG = "TeacherScreenShareActivity";

    /**
     * The same width and height go to the decoder's create and to the start call, so both use one
     * frame size.
     */
    private final int SCREEN_W = 1088, SCREEN_H = 680;

    private ImsCoreServerMgr mCoreMgr;
    private IServerScreenShareMgr mScreenMgr;
    private IScreenDecoder mScreenDecoder;
    private LessonManager mLessonManager;
    private ImageView mScreenView;
    /**
     * Made while the activity is constructed, so it posts to the main thread's looper; decoded
     * frames reach the view only through it.
     */
    private final Handler mHandler = new Handler();
    private int mMode;
    private String mStudentId;
    private String mStudentIp;
    /**
     * True from the start call until stopShare or a stop event; it tells stopShare whether a stop
     * request must still be sent.
     */
    private boolean mStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Without a mode extra this is plain student screen share, and any value other than
        // private teaching takes the screen-share path below.
        mMode = getIntent().getIntExtra("mode", TeacherScreenH264ShareActivity.MODE_STUDENT_SCREEN_SHARE);
        mStudentId = getIntent().getStringExtra("studentId");
        String studentName = getIntent().getStringExtra("studentName");
        if (studentName != null) {
            setTitle(studentName);
        }
        // Nothing has been registered yet, so finishing is enough; stopShare later sees a null
        // mScreenMgr and returns.
        if (mStudentId == null) {
            MLog.e(TAG, "no student id");
            finish();
            return;
        }

        mCoreMgr = ImsCoreServerMgr.getInstance(getApplicationContext());
        mScreenMgr = mCoreMgr.getScreenShareMgr();
        mScreenDecoder = mScreenMgr.getScreenDecoder();
        mLessonManager = LessonManager.getInstance(getApplicationContext());
        mLessonManager.registerILessonStatusListener(this);
        // The share manager's start, stop and event callbacks all work by IP, so every callback
        // below filters on this value.
        mStudentIp = new ImsServerNetworkUtil(getApplicationContext()).getStudentIp(mStudentId);

        mScreenView = new ImageView(this);
        mScreenView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (mMode == TeacherScreenH264ShareActivity.MODE_PRIVATE_TEACHING) {
            mScreenView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getActionMasked();
                    // Only down, up and cancel are forwarded, always with coordinates 0, 0;
                    // returning true consumes the whole gesture, so later events keep arriving
                    // here.
                    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                            || action == MotionEvent.ACTION_CANCEL) {
                        mCoreMgr.studentControl(action, 0, 0, mStudentId);
                    }
                    return true;
                }
            });
        }
        setContentView(mScreenView);

        // The decoder is created and observed before the share starts, so the first frame already
        // has a listener.
        mScreenDecoder.create(SCREEN_W, SCREEN_H);
        mScreenDecoder.addObserver(mDecoderObserver);
        mScreenMgr.registryScreenShareEventCallback(mScreenShareEventCallback);
        if (mMode == TeacherScreenH264ShareActivity.MODE_PRIVATE_TEACHING) {
            mScreenMgr.startPrivateTeaching(mStudentIp, SCREEN_W, SCREEN_H);
        } else {
            mScreenMgr.startStudentScreeShare(mStudentIp, SCREEN_W, SCREEN_H);
        }
        mStarted = true;
    }

    private final ScreenDecoder.IScreenDecoderObserver mDecoderObserver = new ScreenDecoder.IScreenDecoderObserver() {
        @Override
        public void onUpdate(int cmd, final Bitmap bitmap, Object obj) {
            // The decoder can report frames for other students; only frames whose tag equals the
            // id passed to execute are shown.
            if (bitmap == null || !mStudentId.equals(obj)) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The bitmap may have been recycled between the post and this run, in which
                    // case it is skipped.
                    if (bitmap.isRecycled()) {
                        return;
                    }
                    Drawable old = mScreenView.getDrawable();
                    mScreenView.setImageBitmap(bitmap);
                    // The previous frame is no longer shown, so it is freed.
                    if (old instanceof BitmapDrawable) {
                        Bitmap oldBitmap = ((BitmapDrawable) old).getBitmap();
                        // The check oldBitmap != bitmap keeps the frame just set from being
                        // recycled if the decoder hands back the same object.
                        if (oldBitmap != null && oldBitmap != bitmap && !oldBitmap.isRecycled()) {
                            oldBitmap.recycle();
                        }
                    }
                }
            });
        }
    };

    private final ServerScreenShareMgr.IScreenShareEventCallback mScreenShareEventCallback =
            new ServerScreenShareMgr.IScreenShareEventCallback() {
        @Override
        public void onChangeThumbnail(ImsStudentInfo info) {
        }

        @Override
        public void onStartScreenShare(int reason, String ip) {
        }

        @Override
        public void onStopScreenShare(int reason, String ip) {
            // Events for other students are ignored; mStarted is cleared first so that onDestroy's
            // stopShare sends no second stop for a share that has already ended.
            if (ip != null && ip.equals(mStudentIp)) {
                mStarted = false;
                finish();
            }
        }

        @Override
        public void onThumbnailDetail(int drawnTo, String ip, byte[] data) {
        }

        @Override
        public void onFullScreenImage(int drawnTo, String ip, byte[] data) {
            if (ip != null && ip.equals(mStudentIp) && data != null) {
                // The student id goes along as the tag that mDecoderObserver checks.
                mScreenDecoder.execute(drawnTo, data, mStudentId);
            }
        }
    };

    private void stopShare() {
        if (mScreenMgr == null) {
            return;
        }
        try {
            // The callback and the observer are removed before the stop request, so no late frame
            // or event reaches a closing activity.
            mScreenMgr.unregistryScreenShareEventCallback(mScreenShareEventCallback);
            mScreenDecoder.removeObserver(mDecoderObserver);
            if (mStarted) {
                if (mMode == TeacherScreenH264ShareActivity.MODE_PRIVATE_TEACHING) {
                    mScreenMgr.stopPrivateTeaching(mStudentIp);
                } else {
                    mScreenMgr.stopStudentScreeShare(mStudentIp);
                }
            }
            mScreenDecoder.release();
        } catch (Exception e) {
            MLog.e(e);
        }
        mStarted = false;
        mScreenMgr = null;
    }

    @Override
    public void onBackPressed() {
        stopShare();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        stopShare();
        if (mLessonManager != null) {
            mLessonManager.unregisterILessonStatusListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onLessonStatusChanged(LessonUDM.LESSON_STATUS lessonStatus, int extra) {
        if (lessonStatus == LessonUDM.LESSON_STATUS.STOPPED) {
            // finish leads to onDestroy, which runs stopShare and unregisters this listener.
            finish();
        }
    }
}
