/*
 * Runs a camera preview and decodes its frames one at a time with zxing until a code is read.
 * surfaceCreated or onResume opens the camera, which starts the preview, asks for a single frame
 * and schedules the repeating auto focus. Each frame goes to a background DecodeTask. A failed
 * decode asks for the next frame, and a success goes through handleDecode. mDecoding keeps only
 * one decode in flight, and mFinished stops further camera openings and frame requests once a
 * result is returned or the user backs out. onPause releases the camera, and a later onResume or
 * surfaceCreated opens it again.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.classmode.qrcode.result.ResultHandler;
import com.sec.android.app.b2b.edu.smartschool.classmode.qrcode.result.ResultHandlerFactory;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Camera scan screen behind the action "...classmode.qrcode.SCAN". The preview frames are decoded
 * with zxing until a code is found; the activity then finishes with RESULT_OK and the
 * "SCAN_RESULT*" extras. Extra "SCAN_FORMATS": comma separated formats to look for (e.g.
 * "QR_CODE"); without it every format zxing knows is tried. Back or no camera gives
 * RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureActivity";

    /**
     * Delay between auto focus requests, and before the first one after the preview starts.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private SurfaceView mPreviewView;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume opens the camera only then,
     * because the preview needs a ready surface.
     */
    private boolean mHasSurface = false;
    private Camera mCamera;
    /**
     * Preview size read at each camera opening; every DecodeTask uses it to lay out the frame's
     * luminance bytes.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * True while a DecodeTask runs, so frames arriving meanwhile are dropped and the shared
     * mReader is used by one task at a time.
     */
    private boolean mDecoding = false;
    /**
     * Once true the scan is over: openCamera and requestFrame do nothing and handleDecode ignores
     * later results.
     */
    private boolean mFinished = false;

    /**
     * Holds the hints from makeHints; its state is reset after every frame in DecodeTask.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    private final Handler mHandler = new Handler();

    /**
     * Re-posts itself every AUTO_FOCUS_INTERVAL_MS while a camera is open; closeCamera removes it,
     * and a run after the camera is gone ends the chain by not re-posting.
     */
    private final Runnable mAutoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCamera != null) {
                try {
                    mCamera.autoFocus(null);
                } catch (RuntimeException e) {
                    MLog.w(TAG, "autoFocus failed : " + e.getMessage());
                }
                mHandler.postDelayed(this, AUTO_FOCUS_INTERVAL_MS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.capture);
        mPreviewView = (SurfaceView) findViewById(R.id.preview_view);

        mReader.setHints(makeHints(getIntent()));
        mPreviewView.getHolder().addCallback(this);
    }

    /**
     * Example: "QR_CODE, foo" gives POSSIBLE_FORMATS [QR_CODE] after trimming, and foo is logged
     * as unknown; if no name is valid or the extra is missing, POSSIBLE_FORMATS is left out and
     * the reader tries all formats, while TRY_HARDER and UTF-8 are set in every case.
     */
    private Map<DecodeHintType, Object> makeHints(Intent intent) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        String formats = intent != null ? intent.getStringExtra("SCAN_FORMATS") : null;
        if (formats != null) {
            Collection<BarcodeFormat> formatList = new ArrayList<BarcodeFormat>();
            for (String format : formats.split(",")) {
                try {
                    formatList.add(BarcodeFormat.valueOf(format.trim()));
                } catch (IllegalArgumentException e) {
                    MLog.w(TAG, "unknown format : " + format);
                }
            }
            if (!formatList.isEmpty()) {
                hints.put(DecodeHintType.POSSIBLE_FORMATS, formatList);
            }
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return hints;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a surface yet, opening waits for surfaceCreated.
        if (mHasSurface) {
            openCamera(mPreviewView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // Releasing the camera before the pause frees it for other apps; it is opened again on
        // resume.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            // Marked before opening so that onResume can reopen the camera on this surface after a
            // pause.
            mHasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Already open, or the scan has ended: nothing to do.
        if (mCamera != null || mFinished) {
            return;
        }
        try {
            // Camera.open() returns null when the device has no back-facing camera; that case
            // joins the failure path below.
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new IOException("no back camera");
            }
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size size = params.getPreviewSize();
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
            mCamera.setDisplayOrientation(getDisplayOrientation());
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // Frames come one at a time, so the first is requested here and each later one only
            // after a failed decode.
            requestFrame();
            mHandler.postDelayed(mAutoFocusRunnable, AUTO_FOCUS_INTERVAL_MS);
        } catch (Exception e) {
            MLog.e(TAG, e);
            closeCamera();
            ImsToast.show(this, R.string.wizard_setup_qr_code_error, Toast.LENGTH_SHORT);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Maps screen rotation to preview rotation: ROTATION_0 gives 90 degrees, ROTATION_90 gives 0,
     * ROTATION_180 gives 270 and ROTATION_270 gives 180.
     */
    private int getDisplayOrientation() {
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
        case Surface.ROTATION_90:
            return 0;
        case Surface.ROTATION_180:
            return 270;
        case Surface.ROTATION_270:
            return 180;
        default:
            return 90;
        }
    }

    private void closeCamera() {
        mHandler.removeCallbacks(mAutoFocusRunnable);
        if (mCamera != null) {
            // The pending one-shot callback is cleared before release so that no frame is
            // delivered for a released camera.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void requestFrame() {
        if (mCamera != null && !mFinished) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arriving while a decode runs are skipped; a null buffer has nothing to decode.
        if (mDecoding || data == null) {
            return;
        }
        mDecoding = true;
        // The preview size is captured now, so the task reads the frame with the layout it had
        // when it arrived.
        new DecodeTask(mPreviewWidth, mPreviewHeight).execute(data);
    }

    private class DecodeTask extends AsyncTask<byte[], Void, Result> {
        private final int mWidth;
        private final int mHeight;

        DecodeTask(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        @Override
        protected Result doInBackground(byte[]... frames) {
            try {
                // Reads the frame's first width*height bytes as luminance, for example 307200
                // bytes for a 640x480 preview; a smaller buffer throws IllegalArgumentException,
                // which is logged and treated as no code.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frames[0], mWidth, mHeight,
                        0, 0, mWidth, mHeight, false);
                return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                return null;
            } catch (IllegalArgumentException e) {
                MLog.e(TAG, e);
                return null;
            } finally {
                // Clears the reader's state after every frame, found or not, so that the next
                // frame starts fresh.
                mReader.reset();
            }
        }

        @Override
        protected void onPostExecute(Result result) {
            // Runs on the main thread, like onPreviewFrame, so clearing the flag here cannot race
            // with it.
            mDecoding = false;
            if (result == null) {
                // requestFrame does nothing once the camera is closed, so a decode that finishes
                // after onPause does not restart scanning.
                requestFrame();
            } else {
                handleDecode(result);
            }
        }
    }

    /**
     * A code was found: its handler builds the reply and the scan ends.
     */
    public void handleDecode(Result rawResult) {
        // Only the first result counts; a later one, or one arriving after back was pressed, is
        // dropped.
        if (mFinished) {
            return;
        }
        mFinished = true;
        MLog.i(TAG, "decoded " + rawResult.getBarcodeFormat());
        ResultHandler handler = ResultHandlerFactory.makeResultHandler(this, rawResult);
        // The result is set before finish so that the caller receives it with RESULT_OK.
        setResult(RESULT_OK, handler.buildResultIntent());
        closeCamera();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Ends the scan so that a decode still running can neither reply nor request more frames.
        mFinished = true;
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
