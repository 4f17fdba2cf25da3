/*
 * Shows a dimmed, untitled popup that draws the string passed in the "content" intent extra as a
 * QR code image. onCreate first gets the shared standalone data singleton and builds two temporary
 * image paths from its data root directory. It then reads the extra, then sets up the window and
 * content view. The extra must be read before the popup is built, because the encoding step only
 * runs when the content is non-null.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.imsutils.MLog;

public class QrPopupActivity extends Activity implements OnClickListener{

    private static final int RESULT_CAMERA = 0x101;
    private static final int RESULT_GALLERY = 0x102;
    private static final int RESULT_DRAWING = 0x103;
    private static final int RESULT_CLIPBOARD = 0x104;
    private static final int RESULT_SNOTE = 0x105;
    private static final int RESULT_CROP = 0x201;
    private static String IMAGE_DIR_PATH;
    private static String TEMP_CAMERA_FILE_PATH;
    private static String TEMP_CROP_FILE_PATH;
    private final static String EXTRA_CAMERA_FACING = "android.intent.extra.CAMERA_FACING";

    private Context mContext;

    private ImsStandAloneData mData = null;
    private String mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mData = ImsStandAloneData.getInstance(mContext);
        // These static paths are reassigned on every creation, so they follow whatever root
        // directory the data singleton reports now; the added slash lets plain file names be
        // appended directly.
        IMAGE_DIR_PATH = mData.getDataRootDirPath()+"/";
        TEMP_CAMERA_FILE_PATH = IMAGE_DIR_PATH + "tempCameraImage.jpg";
        TEMP_CROP_FILE_PATH = IMAGE_DIR_PATH + "tempCropImage.jpg";
        setIntentData();
        setPopupActivityInformation();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        }
    }

    private void setIntentData(){
        try{
            // An absent extra gives null here rather than an exception, and a null content simply
            // leaves the QR image view empty.
            mContent = getIntent().getStringExtra("content");
        } catch(Exception e){
            MLog.e("Failed to get intent from previous activity");
        }
    }

    private void setPopupActivityInformation() {
        // The window feature must be requested before setContentView below, otherwise Android
        // throws, so this order has to be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutParams params = new LayoutParams();
        // Dims whatever is behind the popup by 0.7, while the transparent background lets only the
        // layout itself show.
        params.flags = LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.7f;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside the popup does not close it.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.ims_standalone_qr_popup);
        // The popup shows the "content" extra as a QR code.
        if (mContent != null) {
            try {
                // The bitmap below takes its size from the matrix rather than assuming 400 by 400,
                // so the pixel loops always stay inside the matrix bounds.
                BitMatrix matrix = new QRCodeWriter().encode(mContent, BarcodeFormat.QR_CODE, 400, 400);
                Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
                for (int y = 0; y < matrix.getHeight(); y++) {
                    for (int x = 0; x < matrix.getWidth(); x++) {
                        // Each set module becomes a black pixel and each unset one a white pixel;
                        // at 400 by 400 that is 160,000 setPixel calls on the UI thread.
                        bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }
                ((ImageView) findViewById(R.id.qr_code_view)).setImageBitmap(bitmap);
            } catch (WriterException e) {
                // On an encoding failure the error is logged and the popup stays open with no
                // image.
                MLog.e("Failed to encode the QR code");
            }
        }
    }

    // response of called activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
