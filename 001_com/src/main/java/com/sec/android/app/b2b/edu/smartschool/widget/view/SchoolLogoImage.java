/*
 * Builds two shared logo drawables and keeps them in static fields: a square title logo and a
 * banner that places a back arrow beside that logo. The constructor reads a stored logo file name
 * from shared preferences. When a name is stored and the lesson is not in class mode, it loads the
 * cached thumbnail, scales it to 48dp and draws it into the banner. Otherwise it uses the bundled
 * resource images. `createSchoolLogo` must run before the getters return anything, and
 * `destroySchoolLogo` clears both drawables so the next create builds them again.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;

public class SchoolLogoImage {
    /**
     * Application context held statically so the static helpers, such as `getDimension`, can reach
     * resources after construction.
     */
    private static Context mContext;
    private static Drawable mSchoolLogo;
    private static SchoolLogoImage mLogoInstance = null;
    private static BitmapDrawable arrowLogo = null;

    private SchoolLogoImage(Context context) {
        mContext = context.getApplicationContext();

        SharedPreferences pref = mContext.getSharedPreferences("LMS_PREFERENCE", Context.MODE_MULTI_PROCESS);
        String fileName = pref.getString("schoolLogoUrl", null);
        File logoImg;

        // Starts as true so that when the lesson info lookup throws `NullPointerException`, the
        // default logo is chosen.
        boolean isComposite = true;

        try {
            isComposite = LessonManager.getInstance(mContext).getLessonInfo().isClassMode();
        } catch (NullPointerException npe) {
            // no lesson info yet: keep the default logo
        }

        // A custom logo is used only when a file name is stored and class mode is off.
        if (!StringUtil.isNull(fileName) && !isComposite) {
            // The cache location is derived from the ".thumbnail/" folder and the content download
            // URL with the stored file name appended.
            logoImg = FileManager.getLocalFileLocation(".thumbnail/", RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + fileName);
            // A missing or zero-length cached file falls back to the resource images.
            if (logoImg != null && logoImg.exists() && logoImg.length() > 0) {
                Bitmap bitmap = FileManager.getImageFromLocal(logoImg).getBitmap();
                float scale = mContext.getResources().getDisplayMetrics().density;
                // Converts 48dp to pixels, rounding to nearest: density 2.0 gives (int)(96.5) =
                // 96, and density 1.33 gives (int)(64.34) = 64.
                int dimension = (int) (48 * scale + 0.5f);
                Bitmap resizedbitmaplogo = Bitmap.createScaledBitmap(bitmap, dimension, dimension, false);
                mSchoolLogo = new BitmapDrawable(null, resizedbitmaplogo);
                // Must follow the assignment above, because `setArrowLogoImage` reads
                // `mSchoolLogo` through `getLogoImage`.
                setArrowLogoImage();
            } else {
                setDefaultTitle();
                setDefaultArrowLogo();
            }
        } else {
            setDefaultTitle();
            setDefaultArrowLogo();
        }
    }

    /**
     * Only the first call builds anything; later calls are ignored until `destroySchoolLogo`
     * clears the instance.
     */
    public static void createSchoolLogo(Context context) {
        if (mLogoInstance == null) {
            mLogoInstance = new SchoolLogoImage(context);
        }
    }

    public static void destroySchoolLogo() {
        if (mLogoInstance != null) {
            mSchoolLogo = null;
            destroyArrowLogo();
            mLogoInstance = null;
        }
    }

    /**
     * Any exception while recycling is swallowed, and the finally block always clears the field.
     */
    private static void destroyArrowLogo() {
        try {
            if (!arrowLogo.getBitmap().isRecycled()) {
                arrowLogo.getBitmap().recycle();
            }
        } catch (Exception e) {
        } finally {
            arrowLogo = null;
        }

    }

    /**
     * Returns 48dp in pixels, or 0 if reading the display density throws.
     */
    private static int getDimension() {
        int dimension = 0;

        try {
            float scale = mContext.getResources().getDisplayMetrics().density;
            dimension = (int) (48 * scale + 0.5f);
        } catch (Exception e) {
            MLog.e(e);
        }

        return dimension;
    }

    /**
     * Default square logo built from the `title_icon` resource at the same 48dp size as a custom
     * logo.
     */
    private void setDefaultTitle() {
        int dimension = getDimension();
        Bitmap resizebitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.title_icon), dimension, dimension, false);
        mSchoolLogo = new BitmapDrawable(null, resizebitmap);
    }

    /**
     * Returns null before `createSchoolLogo` or after `destroySchoolLogo`.
     */
    public static Drawable getLogoImage() {
        return mSchoolLogo;
    }

    @Deprecated
    public static void removeBitmapDrawble() {

    }

    /**
     * Draws the banner on a blank bitmap the size of `title_80x56`. The logo sits flush right and
     * is vertically centred. The arrow's x is half of the width left over after both images, so
     * with width 80, arrow 24 and logo 48 it goes at x = 4.
     */
    private void setArrowLogoImage() {
        Bitmap tempImg_80x56 = null;
        Bitmap tempArrowImg = null;
        Bitmap tempLogoImg = null;

        try {

            tempImg_80x56 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.title_80x56);
            tempArrowImg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tw_ic_ab_back);
            BitmapDrawable b = (BitmapDrawable) getLogoImage();
            tempLogoImg = Bitmap.createScaledBitmap(b.getBitmap(), getDimension(), getDimension(), false);

            int dstWidth = tempImg_80x56.getWidth();
            int dstHeight = tempImg_80x56.getHeight();
            // The new canvas bitmap copies the arrow's pixel config, falling back to ARGB_8888
            // when `getConfig` returns null.
            Bitmap.Config config = tempArrowImg.getConfig();
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            // The resource bitmap is decoded only for its size, so it is recycled before a blank
            // bitmap of the same size replaces it.
            tempImg_80x56.recycle();
            tempImg_80x56 = Bitmap.createBitmap(dstWidth, dstHeight, config);
            Canvas canvas = new Canvas(tempImg_80x56);

            int drawX = (dstWidth - tempArrowImg.getWidth() - tempLogoImg.getWidth()) / 2;
            int drawY = (dstHeight - tempArrowImg.getHeight()) / 2;

            canvas.drawBitmap(tempArrowImg, drawX, drawY, null);
            canvas.drawBitmap(tempLogoImg, dstWidth - tempLogoImg.getWidth(), (dstHeight - tempLogoImg.getHeight()) / 2, null);

            arrowLogo = new BitmapDrawable(null, tempImg_80x56);
            arrowLogo.setBounds(0, 0, dstWidth, dstHeight);
        } catch (Exception e) {
            MLog.e(e);
            setDefaultArrowLogo();
            return;
        } finally {
            if (tempArrowImg != null && !tempArrowImg.isRecycled()) {
                tempArrowImg.recycle();
            }

            // `createScaledBitmap` can return its input unchanged when the size already matches,
            // so the scaled copy is recycled only if it is a different object from the bitmap held
            // by `mSchoolLogo`.
            if (tempLogoImg != null && !tempLogoImg.isRecycled() && tempLogoImg != ((BitmapDrawable) getLogoImage()).getBitmap()) {
                tempLogoImg.recycle();
            }
        }
    }

    /**
     * Plain banner from `title_80x56`, with bounds set to the bitmap's pixel size.
     */
    private void setDefaultArrowLogo() {
        Bitmap tempImg_80x56 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.title_80x56);
        arrowLogo = new BitmapDrawable(mContext.getResources(), tempImg_80x56);
        arrowLogo.setBounds(0, 0, tempImg_80x56.getWidth(), tempImg_80x56.getHeight());
    }

    /**
     * Null before `createSchoolLogo` or after `destroySchoolLogo`.
     */
    public static BitmapDrawable getArrowLogoImage() {
        return arrowLogo;
    }

}
