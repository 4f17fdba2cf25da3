package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.capture.ScreenCapture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Helpers for taking screenshots in different ways and saving them.
 */
public class Screenshot {

    /**
     * This function returns the drawing cache of the root view of the given view.
     */
    public static Bitmap getScreenShot(View v) {
        // The cache is taken from the root, so the bitmap covers the whole window hierarchy this
        // view belongs to, not just the view. Drawing-cache stays enabled on the root after this
        // returns; nothing here turns it off.
        View rootView = v.getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bmp = rootView.getDrawingCache();

        return bmp;
    }

    /**
     * This function takes the screen shot, and optionally saves it in the same thread or a new one.
     *
     * @param saveFileInDifferentThread - if set true the file is saved in a new Thread, otherwise in the calling Thread.
     * @param saveFile - if set to false the bitmap is only returned and not saved.
     * @return - returns the cropped bitmap, or null if the screen could not be captured.
     */
    public static Bitmap getScreenShot(Context ctx, boolean saveFileInDifferentThread, boolean saveFile) {
        ScreenCapture spenScreenCapture = new ScreenCapture(ctx);
        Bitmap spenleaderboardScreenBitmap;
        Bitmap spencroppedBitmap = null;

        spenleaderboardScreenBitmap = spenScreenCapture.getScreenShot();

        if(spenleaderboardScreenBitmap == null) {
            Log.e("Screenshot", "getScreenBitmap return NULL!");
            return null;
        }

        //crop system button area
        spencroppedBitmap = Bitmap.createBitmap(spenleaderboardScreenBitmap,
                0,
                0,
                spenleaderboardScreenBitmap.getWidth(),
                spenleaderboardScreenBitmap.getHeight() - 48);

        // saveFileInDifferentThread only matters when saveFile is true. In the threaded case the
        // bitmap is returned while the write may still be reading it, so callers must not recycle
        // it straight away.
        if (saveFile){
            if (!saveFileInDifferentThread)
                Screenshot.writeFile(spencroppedBitmap);
            else {
                Screenshot.setScreenShot(spencroppedBitmap);
            }
        }
        return spencroppedBitmap;

    }

    /**
     * This function writes the given bitmap to the file with PNG format.
     *
     * @param croppedbitmap - bitmap to saving in the source of path.
     */
    static public void writeFile(Bitmap croppedbitmap){
        // Fixed path, matching Whiteboard.mStaticPath plus mStaticFileName, so each save
        // overwrites the last. createNewFile returns false when the file already exists and the
        // stream then overwrites it, so the logged flag only tells whether the file was new.
        File imagePath = new File("///mnt/sdcard/teacherscreenshot.jpg");
        OutputStream fout = null;
        try {
            boolean created = imagePath.createNewFile();
            Log.d("Screenshot", "File Copied "+created);
            fout = new FileOutputStream(imagePath);
            // PNG is lossless, so the quality value 100 is ignored.
            croppedbitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This function saves the file in a new thread and starts it.
     * @param drawingCache - the bitmap for saving
     */
    static public void setScreenShot(final Bitmap drawingCache) {
        // Every call starts its own thread, and two pending saves to the same file have no order
        // between them.
        Thread writejpgfile = new Thread(new Runnable() {
            @Override
            public void run() {
                Screenshot.writeFile(drawingCache);
            }
        });
        writejpgfile.start();
    }

    /**
     * This function returns the background bitmap of the image view scaled to fit the toolbar size.
     *
     * if the view is null or any of the given height or width is 0 then returns null
     */
    public static Bitmap getBitmapFromImageView(ImageView imgView, int currentImageSizeHeight, int currentImageSizeWidth) {
        Bitmap panelThumbnail = null;

        if (imgView == null
                || currentImageSizeHeight == 0 ||
                currentImageSizeWidth == 0)
            return panelThumbnail;

        // The background must be a BitmapDrawable; any other drawable type makes this cast throw.
        Bitmap picture = ((BitmapDrawable) imgView.getBackground()).getBitmap();

        if (picture != null) {
            int bitmapwidth = picture.getWidth();
            int bitmapheight = picture.getHeight();

            if (bitmapwidth == 0 || bitmapheight == 0) {
                return panelThumbnail;
            }

            // aspectRatio holds the width scale here. Both sides target
            // LayoutManager.getPixel(44): if that gave 88 and the picture were 176x88, the scales
            // would be 0.5 and 1.0, and the smaller one gives an 88x44 thumbnail.
            float aspectRatio = (float) LayoutManager.getPixel(44) / bitmapwidth;
            float heightRatio = (float) LayoutManager.getPixel(44) / bitmapheight;

            // use the smaller scale so the whole picture fits
            if (!(aspectRatio <= heightRatio)) {
                aspectRatio = heightRatio;
            }

            Matrix matrix = new Matrix();
            matrix.postScale(aspectRatio, aspectRatio);

            panelThumbnail = Bitmap.createBitmap(picture, 0, 0, bitmapwidth, bitmapheight, matrix, true);
        }

        return panelThumbnail;
    }

}
