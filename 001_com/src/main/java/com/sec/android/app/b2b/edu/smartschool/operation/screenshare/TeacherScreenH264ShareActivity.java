/*
 * The activity reads its extras, finishes at once without a student ID, registers for lesson
 * status and shows a SurfaceView. Once the surface exists it asks the H.264 manager to start the
 * stream for the chosen mode into that surface. mStarted records a start that returned without
 * error. Because of it, at most one stop is sent, from Back or from onDestroy. When the lesson
 * stops the activity finishes, and that leads to the stop in onDestroy.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.screenshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenH264Mgr;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonStatusListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.imsutils.MLog;

/**
 * Teacher's full screen view of one student's screen over H.264. Extras: "mode" (2: the student's
 * screen is relayed to the class; 4: private teaching, where the teacher's touches are passed to
 * the student), "studentId", "studentName". Back or the end of the lesson stops the stream.
 */
public class TeacherScreenH264ShareActivity extends Activity implements SurfaceHolder.Callback2, ILessonStatusListener {

    private static final String TAG = "TeacherScreenH264ShareActivity";

    static final int MODE_STUDENT_SCREEN_SHARE = 2;
    static final int MODE_PRIVATE_TEACHING = 4;

    private ImsCoreServerMgr mCoreMgr;
    private IServerScreenH264Mgr mScreenH264Mgr;
    private LessonManager mLessonManager;
    private int mMode;
    private String mStudentId;
    /**
     * Set to true only when a start request returns without an exception; stopShare sets it back
     * to false.
     */
    private boolean mStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the stream is watched.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Without a "mode" extra the screen share mode is used.
        mMode = getIntent().getIntExtra("mode", MODE_STUDENT_SCREEN_SHARE);
        mStudentId = getIntent().getStringExtra("studentId");
        String studentName = getIntent().getStringExtra("studentName");
        if (studentName != null) {
            setTitle(studentName);
        }
        // Finishing here skips all manager setup; onDestroy still runs, which is why it checks
        // mLessonManager for null and why stopShare returns early.
        if (mStudentId == null) {
            MLog.e(TAG, "no student id");
            finish();
            return;
        }

        mCoreMgr = ImsCoreServerMgr.getInstance(getApplicationContext());
        mScreenH264Mgr = mCoreMgr.getScreenH264Mgr();
        mLessonManager = LessonManager.getInstance(getApplicationContext());
        // Unregistered in onDestroy.
        mLessonManager.registerILessonStatusListener(this);

        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        if (mMode == MODE_PRIVATE_TEACHING) {
            surfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getActionMasked();
                    // Only down, up and cancel are forwarded, each with coordinates 0, 0; move
                    // events are dropped.
                    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                            || action == MotionEvent.ACTION_CANCEL) {
                        mCoreMgr.studentControl(action, 0, 0, mStudentId);
                    }
                    // Returning true consumes ACTION_DOWN, which Android requires for the rest of
                    // the gesture to be delivered here.
                    return true;
                }
            });
        }
        setContentView(surfaceView);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mMode == MODE_PRIVATE_TEACHING) {
                // The holder's surface is handed to the manager, which draws the stream into it.
                mScreenH264Mgr.requestStartPrviateTeaching(mStudentId, holder.getSurface());
            } else {
                mScreenH264Mgr.requestStartScreenBroadcast(mStudentId, holder.getSurface());
            }
            // If either start request throws, this stays false and stopShare sends nothing.
            mStarted = true;
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
        // Before the stream has started a redraw does nothing; after that it passes the current
        // surface to the manager again.
        if (mStarted) {
            mScreenH264Mgr.setDisplayHandle(holder.getSurface());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void stopShare() {
        // Back followed by onDestroy calls this twice; the guard makes the second call return.
        if (!mStarted) {
            return;
        }
        // Cleared before the request, so a stop that throws is not tried again.
        mStarted = false;
        try {
            if (mMode == MODE_PRIVATE_TEACHING) {
                mScreenH264Mgr.requestStopPrivateTeaching(mStudentId);
            } else {
                mScreenH264Mgr.requestStopScreenBroadcast(mStudentId);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void onBackPressed() {
        // The stop is sent before super.onBackPressed, which finishes the activity.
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
        // Other statuses are ignored; finish leads to onDestroy, which stops the stream.
        if (lessonStatus == LessonUDM.LESSON_STATUS.STOPPED) {
            finish();
        }
    }
}
