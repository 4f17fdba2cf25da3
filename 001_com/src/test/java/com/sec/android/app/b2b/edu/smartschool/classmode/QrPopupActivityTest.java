/*
 * Checks that QrPopupActivity draws its "content" extra as a QR code, by reading the image view's
 * bitmap back with ZXing and comparing the decoded text with the extra.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.sec.android.app.b2b.edu.smartschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QrPopupActivityTest {

    @Test
    public void popupShowsItsContentAsAQrCode() throws Exception {
        // The text is compared verbatim, so any string would serve here.
        String content = "{\"courseName\":\"Maths\",\"tempPassword\":\"1234\"}";
        QrPopupActivity popup = Robolectric.buildActivity(QrPopupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QrPopupActivity.class).putExtra("content", content)).setup().get();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) popup.findViewById(R.id.qr_code_view)).getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row with a stride equal to the width, the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // decode throws when it finds no code, which also fails the test.
        assertEquals(content, new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
