/*
 * Detects pinch zooms on a grid view without taking over its scrolling. Each touch event is copied
 * into a blocking queue, and a daemon thread feeds the copies to a ScaleGestureDetector. Scale
 * callbacks turn the span change into a signed step between -5 and 5 and send start, changing and
 * end messages through mGeneratorCallbackHandler to the listener set with setZoomableInterface.
 * The thread starts when the view is built, is interrupted and dropped in onDetachedFromWindow,
 * and is replaced by a new queue and thread in onAttachedToWindow.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.GridView;

import com.sec.android.app.imsutils.MLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * GridView for the thumbnail view that reports pinch zoom status changes.
 *
 */
public class ZoomableGridView extends GridView {

    public Context mContext;

    private IZoomable mZoomableInterface;

    /**
     * Unbounded, so offer in onTouchEvent never blocks the UI thread.
     */
    private BlockingQueue<MotionEvent> mTouchEventQ = null;

    private GeneratingTouchEvent mTouchEventGenerator = null;

    private Thread mTouchEventGeneratingThread = null;

    public ZoomableGridView(Context context)
    {
        super(context);

        initializeThread(context);
    }

    public ZoomableGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initializeThread(context);
    }

    public ZoomableGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initializeThread(context);
    }

    /**
     * Called from every constructor. mGeneratorCallbackHandler is a field initializer, so it
     * already exists here, bound to the constructing thread's looper.
     */
    private void initializeThread(Context context) {
    	mContext = context;
        setLayerType(GridView.LAYER_TYPE_HARDWARE, null);

        mTouchEventQ = new LinkedBlockingQueue<MotionEvent>();
        mTouchEventGenerator = new GeneratingTouchEvent(mTouchEventQ, mGeneratorCallbackHandler);
	    try {
	        if(mTouchEventGeneratingThread == null) {
	            mTouchEventGeneratingThread = new Thread(mTouchEventGenerator);
	            mTouchEventGeneratingThread.setDaemon(true);
	            mTouchEventGeneratingThread.setName("ThumbnailView TouchEvent Generator");
	            mTouchEventGeneratingThread.start();
	        }
	    } catch(Exception e) {
	        e.printStackTrace();
	    }
    }

    private class GeneratingTouchEvent implements Runnable
    {
        private BlockingQueue<MotionEvent> mTouchQ = null;
        private Handler mCallbackHandler = null;
        private ScaleGestureDetector mScaleGestures = null;
        private float mStartSpan = 0f;

        public GeneratingTouchEvent(BlockingQueue<MotionEvent> touchQ, Handler callbackHandler)
        {
            mTouchQ = touchQ;
            mCallbackHandler = callbackHandler;
            mScaleGestures = new ScaleGestureDetector(mContext, mSimpleScaleGestureListener);
        }

        public void run()
        {
        	// take blocks until an event arrives. An interrupt during take or sleep clears the
        	// queue and ends the loop; any other exception is printed and the loop continues.
        	while (true)
        	{
	            try {
	                if (mTouchQ != null) {
	                    MotionEvent touchEventInfo = mTouchQ.take();
	                    if (touchEventInfo != null) {
	                    	mScaleGestures.onTouchEvent(touchEventInfo);
	                    }
	                }

	                Thread.sleep(10);
	            } catch (Exception e) {
	                e.printStackTrace();
	                if (e instanceof InterruptedException) {
	                	mTouchQ.clear();
	                	break;
	                }
	            }
        	}
        }

        // Commands: 36001 zoom start, 36002 zoom changed, 36003 zoom end.
        // Types: 10 fit, 11 zoom in, 12 zoom out.
        private ScaleGestureDetector.SimpleOnScaleGestureListener mSimpleScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            public boolean onScaleBegin(ScaleGestureDetector detector)
            {
                // The span at gesture start is the baseline for every later step; the start
                // message carries no zoom type and a scale of 0.
                mStartSpan = detector.getCurrentSpan();
                sendCallbackEvent(IZoomable.GESTURE_PINCHZOOMSTART);

                return super.onScaleBegin(detector);
            }

            public void onScaleEnd(ScaleGestureDetector detector)
            {
                // The end message is built from the final span, so it carries the last step just
                // as a changing message does.
                generatingScaleData(IZoomable.GESTURE_PINCHZOOMEND, detector);
            }

            public boolean onScale(ScaleGestureDetector detector)
            {
                generatingScaleData(IZoomable.GESTURE_PINCHZOOMING, detector);

                return super.onScale(detector);
            }

            public void generatingScaleData(int command, ScaleGestureDetector detector)
            {
                float currentSpan = detector.getCurrentSpan();
                // The span change is truncated to an int and then integer-divided by 200, so any
                // change from -199 to 199 gives 0. Example: a start span of 300 and a current span
                // of 750 give 450 / 200 = 2, a zoom-in step of 2; a current span of 1500 gives 6,
                // which is clamped to 5.
                int scale = (int)((currentSpan-mStartSpan))/200;

                scale = Math.min(5, Math.max(-5, scale));

                if (scale < 0)
                {
                	sendCallbackEvent(command, IZoomable.PINCH_ACTION_ZOOMOUT, scale);
                }
                else if (scale > 0)
                {
                	sendCallbackEvent(command, IZoomable.PINCH_ACTION_ZOOMIN, scale);
                }
                else
                {
                	sendCallbackEvent(command, IZoomable.PINCH_ACTION_ZOOMNONE, scale);
                }
            }
        };

        public void sendCallbackEvent(int command)
        {
            // Each message carries the command in what, the zoom type in arg1 and the signed step
            // in arg2.
            mCallbackHandler.sendMessage(mCallbackHandler.obtainMessage(command, IZoomable.PINCH_ACTION_ZOOMNONE, 0));
        }

        public void sendCallbackEvent(int command, int fitOrZoom, int scale)
        {
            mCallbackHandler.sendMessage(mCallbackHandler.obtainMessage(command, fitOrZoom, scale));
        }
    }

    /**
     * Delivers the worker's messages on the thread that built the view, so the listener runs
     * there. Other codes are ignored, and nothing is forwarded while no listener is set.
     */
    Handler mGeneratorCallbackHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            int command = msg.what;
            int zoomType = msg.arg1;
            int scale = msg.arg2;

            switch (msg.what)
            {
                case IZoomable.GESTURE_PINCHZOOMSTART:
                case IZoomable.GESTURE_PINCHZOOMING:
                case IZoomable.GESTURE_PINCHZOOMEND:
                	if (mZoomableInterface != null)
                	{
                		mZoomableInterface.onZoomStatusChanged(command, zoomType, scale);
                	}
                    break;
                default:
                    break;
            }
        }
    };

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach, the thread from the constructor still exists, so this block runs
        // only after onDetachedFromWindow has cleared it.
        if (mTouchEventGeneratingThread == null) {
            mTouchEventQ = new LinkedBlockingQueue<MotionEvent>();
            mTouchEventGenerator = new GeneratingTouchEvent(mTouchEventQ, mGeneratorCallbackHandler);
            mTouchEventGeneratingThread = new Thread(mTouchEventGenerator);
            mTouchEventGeneratingThread.setDaemon(true);
            mTouchEventGeneratingThread.setName("ThumbnailView TouchEvent Generator");
            mTouchEventGeneratingThread.start();
        }
    }

    /**
     * Messages still queued in the handler are removed first, so they are dropped instead
     * of delivered.
     */
    protected void onDetachedFromWindow() {
    	mGeneratorCallbackHandler.removeCallbacksAndMessages(null);
        try {
            if (mTouchEventGeneratingThread != null) {
               	mTouchEventGeneratingThread.interrupt();
            	}
            } catch (Exception e) {
                MLog.e(e);
            } finally {
                // Clearing the reference lets onAttachedToWindow start a fresh thread on the next
                // attach.
                mTouchEventGeneratingThread = null;
                mTouchEventQ.clear();
            }
        super.onDetachedFromWindow();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The event is copied with MotionEvent.obtain because the framework may recycle the
        // original after dispatch, while the worker reads it later. The result of super still
        // decides whether the touch is consumed, so scrolling keeps working.
        mTouchEventQ.offer(MotionEvent.obtain(event));
        return super.onTouchEvent(event);
    }

    /**
     * Sets the zoomable interface.
     *
     * @param zoomable the interface notified of zoom status changes
     */
    public void setZoomableInterface(IZoomable zoomable)
    {
    	mZoomableInterface = zoomable;
    }
}
