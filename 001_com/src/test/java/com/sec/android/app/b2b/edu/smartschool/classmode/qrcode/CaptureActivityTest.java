/*
 * Checks that the scan screen finds a QR code in raw camera preview frames and returns its text to
 * the caller. frame builds NV21 bytes whose luminance plane holds a code drawn with ZXing's
 * QRCodeWriter. The test calls CaptureActivity.onPreviewFrame by hand, then sleeps and runs the
 * main looper so that a result decoded on another thread can be posted back. First a frame with no
 * code must leave the scan running, then repeated frames with a code must make the activity finish
 * with RESULT_OK, the text and the format.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sec.android.app.b2b.edu.smartschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** An NV21 camera frame: the luminance plane shows the code, the colour plane is grey. */
    private static byte[] frame(int width, int height, String text) throws Exception {
        // NV21 holds a full-size Y plane followed by a half-size interleaved chroma plane, so
        // width*height*3/2 bytes; for 640x480 that is 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        // Chroma bytes of 0x80 give no colour, so the frame is pure grey scale.
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        if (text != null) {
            // The code is square, sized to the shorter side, and drawn in the top-left corner of
            // the frame.
            int side = Math.min(width, height);
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // y*width+x addresses row y of the Y plane; dark modules become luminance 0 on
                    // the white ground.
                    if (code.get(x, y)) frame[y * width + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void scanScreenDecodesACameraFrameAndAnswersTheCaller() throws Exception {
        Intent scan = new Intent("com.sec.android.app.b2b.edu.smartschool.classmode.qrcode.SCAN")
                .addCategory(Intent.CATEGORY_DEFAULT).putExtra("SCAN_FORMATS", "QR_CODE");
        // Limits resolution to the app's own package, so only this app's screens can match.
        scan.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // the wizard's and the launchers' scan action resolves to this screen
        assertEquals(CaptureActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(scan, 0).activityInfo.name);

        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        SurfaceView preview = (SurfaceView) activity.findViewById(R.id.preview_view);
        // surfaceCreated is called by hand because nothing in the test lays out a real surface.
        activity.surfaceCreated(preview.getHolder());

        // Opened only to learn the preview size the frames must match, then released at once.
        Camera probe = Camera.open();
        Camera.Size size = probe.getParameters().getPreviewSize();
        probe.release();

        // a frame without a code: the scan goes on
        activity.onPreviewFrame(frame(size.width, size.height, null), null);
        // Gives the decoder thread time, then runs the main looper so any result it posted is
        // delivered.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        String code = "{\"name\":\"Mr Park\",\"courseName\":\"Maths\",\"ipAddr\":\"127.0.0.1\",\"lectureId\":\"7\"}";
        byte[] withCode = frame(size.width, size.height, code);
        // the camera keeps delivering frames; those that come while one is decoded are dropped
        long end = System.currentTimeMillis() + 8000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            activity.onPreviewFrame(withCode, null);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(code, result.getStringExtra("SCAN_RESULT"));
        assertEquals("QR_CODE", result.getStringExtra("SCAN_RESULT_FORMAT"));
    }
}
