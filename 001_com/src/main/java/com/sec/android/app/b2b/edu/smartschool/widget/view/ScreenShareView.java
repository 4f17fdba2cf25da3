/*
 * Shows a stream of bitmaps on a `SurfaceView`. Callers hand frames to `putData`, which queues
 * them while the surface is active. A daemon thread running `run` takes each frame and draws it
 * scaled to fill the surface. The surface callbacks drive the lifecycle: `surfaceChanged` sets the
 * draw area, shows a placeholder if no frames are waiting, marks the view active and restarts the
 * drawing thread. `surfaceDestroyed` marks it inactive, interrupts the thread and posts recycling
 * of queued frames to a handler. A registered listener hears each callback; a no-op listener
 * stands in when none is set.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.imsutils.MLog;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ScreenShareView extends SurfaceView implements Runnable,
        SurfaceHolder.Callback {
    private final String TAG = getClass().getSimpleName();
    /**
     * True only on "eng" builds; gates the frame-timing code in `drawCanvas`.
     */
    private final boolean DEBUG = Build.TYPE.equals("eng") ? true
            : false;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Unbounded queue, so `offer` in `putData` never blocks or drops a frame; `take` in `run`
     * blocks while the queue is empty.
     */
    private BlockingQueue<Bitmap> mImageQ = null;
    private Thread mSurfaceViewThread = null;

    private Rect mImageRect = null;
    private Rect mDrawRect = null;

    private int mViewWidth;
    private int mViewHeight;
    private boolean isSurfaceViewActive = false;
    private boolean isSurfaceViewTouchEnabled = false;
    private IImsScreenShareViewChangeListener mScreenShareViewChangeListener = null;
    /**
     * No-op listener that replaces a null listener, so the callbacks can call the listener without
     * null checks.
     */
    private DummyShareViewChangeListener mDummyShareViewChangeListener = null;

    /**
     * A no-argument `Handler` binds to the looper of the thread that constructs the view;
     * queued-bitmap recycling is posted here.
     */
    private Handler mRecycleHandler = new Handler();

    // SurfaceView Interface, this interface is simple Event Listeners
    public interface IImsScreenShareViewChangeListener {
        public void onCreated();

        public void onChanged(int width, int height);

        public void onDestroyed();
    }

    private class DummyShareViewChangeListener implements
            IImsScreenShareViewChangeListener {
        @Override
        public void onCreated() {
        }

        @Override
        public void onChanged(int width, int height) {
        }

        @Override
        public void onDestroyed() {
        }
    }

    public ScreenShareView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mImageQ = new LinkedBlockingQueue<Bitmap>();
        mDrawRect = new Rect();
        mImageRect = new Rect();
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        mSurfaceHolder = holder;
        fpsPaint = new Paint();
        fpsPaint.setColor(Color.RED);
        fpsPaint.setTextSize(50);
        mDummyShareViewChangeListener = new DummyShareViewChangeListener();
        mScreenShareViewChangeListener = mDummyShareViewChangeListener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        MLog.i("=== ScreenShareSurfaceView surfaceCreated isHardwareAccelerated:" + isHardwareAccelerated());
        mScreenShareViewChangeListener.onCreated();

        isSurfaceViewTouchEnabled = false;

        // Cached size that `drawCanvas` scales every frame to; only `surfaceCreated` updates it,
        // not `surfaceChanged`.
        mViewWidth = getWidth();
        mViewHeight = getHeight();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format,
                               int width, int height) {
        MLog.i("=== ScreenShareSurfaceView surfaceChanged w:" + width + ", h:" + height);
        // Both rectangles cover the whole surface; `drawCanvas` later resets `mImageRect` to the
        // cached view size.
        mDrawRect.set(0, 0, width, height);
        mImageRect.set(0, 0, width, height);

        // The placeholder image is drawn only when no frame is waiting, so it never hides pending
        // content.
        if (mImageQ == null || mImageQ.size() == 0) {
            drawCanvas(R.drawable.students_group_popup_contents, width, height);
        }

        isSurfaceViewActive = true;
        mScreenShareViewChangeListener.onChanged(width, height);
        // `startSurfaceViewThread` interrupts any existing drawing thread before starting a new
        // one, so repeated size changes do not leave two readers on the queue.
        startSurfaceViewThread();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        MLog.d("=== ScreenShareSurfaceView surfaceDestroyed");
        isSurfaceViewTouchEnabled = false;
        // Cleared before the thread stops so that `putData` recycles new frames instead of
        // queueing them.
        isSurfaceViewActive = false;
        stopSurfaceViewThread();
        // Frames still queued are recycled later on the handler's thread, after the drawing thread
        // has been interrupted.
        mRecycleHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mImageQ != null && mImageQ.size() != 0) {
                        Iterator<Bitmap> iterator = mImageQ.iterator();
                        while (iterator.hasNext()) {
                            RecycleUtils.bitmapRecycle(iterator.next());
                        }
                        mImageQ.clear();
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        });
        mScreenShareViewChangeListener.onDestroyed();
    }

    private long fpsTime = 0;
    private Paint fpsPaint = null;

    @Override
    public void run() {
        // Runs until interrupted; an interrupt during `take` ends the loop, while any other
        // exception is logged and the next frame is awaited.
        while (true) {
            try {
                Bitmap imageBitmap = mImageQ.take();
                drawCanvas(imageBitmap);

                // Touch becomes enabled only after the first frame is drawn; both `surfaceCreated`
                // and `surfaceDestroyed` reset it.
                if (!isSurfaceViewTouchEnabled) {
                    isSurfaceViewTouchEnabled = true;
                }

            } catch (Exception e) {
                if (e instanceof InterruptedException) {
                    MLog.d("IMS ImsScreenShareView processing stopped");
                    break;
                }
                MLog.e("IMS ImsScreenShareView processing exception", e);
            }
        }
    }


    public void setScreenShareViewChangeListener(
            IImsScreenShareViewChangeListener listener) {
        if (listener == null) {
            // change dummy listener
            mScreenShareViewChangeListener = mDummyShareViewChangeListener;
        } else {
            // change user listener
            mScreenShareViewChangeListener = listener;
        }
    }


    /**
     * Null or already recycled images are ignored. While the surface is inactive the image is
     * recycled at once, so callers must not reuse a bitmap after passing it in.
     */
    public void putData(int id, Bitmap image) {
        try {
            if (image != null && !image.isRecycled()) {
                if (isSurfaceViewActive()) {
                    mImageQ.offer(image);
                } else {
                    MLog.d(TAG + " put screen data failed, surface view deactived");
                    RecycleUtils.bitmapRecycle(image);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public boolean isSurfaceViewActive() {
        return isSurfaceViewActive;
    }

    public boolean isSurfaceViewTouchEnabled() {
        return isSurfaceViewTouchEnabled;
    }

    public void startSurfaceViewThread() {
        try {
            stopSurfaceViewThread();
            if (mSurfaceViewThread == null) {
                mSurfaceViewThread = new Thread(this);
                mSurfaceViewThread.setName("ImsScreenShareViewThread");
                mSurfaceViewThread.setDaemon(true);
                mSurfaceViewThread.start();
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Interrupts the thread without waiting for it to finish, and clears the reference even if the
     * interrupt throws.
     */
    public void stopSurfaceViewThread() {
        try {
            if (mSurfaceViewThread != null) {
                mSurfaceViewThread.interrupt();
            }
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            mSurfaceViewThread = null;
        }
    }

    /**
     * Decodes the resource, scales it to the cached view size, recycles the decoded original and
     * draws the scaled copy.
     */
    public final void drawCanvas(int resid, int width, int height) {
        try {
            Bitmap source = BitmapFactory.decodeResource(getResources(), resid);
            Bitmap target = Bitmap.createScaledBitmap(source, mViewWidth,
                    mViewHeight, true);
            if (target == null) {
                RecycleUtils.bitmapRecycle(source);
            } else {
                RecycleUtils.bitmapRecycle(source);
                drawCanvas(target);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Draws the bitmap on the surface, scaling it to the view size if needed.
     *
     * @param source bitmap to draw
     */
    public final void drawCanvas(Bitmap source) {
        Canvas canvas = mSurfaceHolder.lockCanvas();
        try {
            synchronized (mSurfaceHolder) {

                if (source != null && !source.isRecycled()) {
                    mImageRect.set(0, 0, mViewWidth, mViewHeight);
                    // A frame that already matches the cached view size is drawn directly; any
                    // other size is scaled first.
                    if (source.getWidth() == mViewWidth && source.getHeight() == mViewHeight) {
                        canvas.drawBitmap(source, mImageRect, mDrawRect, null);
                    } else {
                        Bitmap scale = Bitmap.createScaledBitmap(source, mViewWidth, mViewHeight, true);
                        if (scale != null && !scale.isRecycled()) {
                            canvas.drawBitmap(scale, mImageRect, mDrawRect, null);
                        }
                        // After scaling, the original frame is recycled here; an exact-size frame
                        // is not recycled in this method.
                        RecycleUtils.bitmapRecycle(source);
                    }


                    if (DEBUG) {
                        long timenow = System.currentTimeMillis();
                        float fps = (1000.0f / (timenow - fpsTime));
                        fpsTime = timenow;
                    }
                } else {
                    MLog.e(" ScreenSharingView source bitmap is null or recycled");
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            // Posts the canvas locked above even when drawing failed, so the surface is always
            // unlocked.
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

}
