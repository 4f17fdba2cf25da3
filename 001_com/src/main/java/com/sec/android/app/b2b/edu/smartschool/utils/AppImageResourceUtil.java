/*
 * Maps values to drawable resources: a student status to a status icon, and a file name's
 * extension to a file-type icon in a 46x46 or an 80x80 set. It also scales a bitmap to a given
 * width and height. Each lookup method reads resources through the Context passed to it. The
 * methods share no state and can be called in any order. An unmatched status gives a null
 * drawable, while an unmatched file extension gives the unsupported icon.
 */
package com.sec.android.app.b2b.edu.smartschool.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.imsutils.MLog;

public class AppImageResourceUtil {
    
    private static Context mContext = null;
    
    public static final int FILE_ICON_40 = 1;
    public static final int FILE_ICON_80 = 2;

    /**
     * This method sets Context value.<br>
     * 
     * @param context
     *        set Context value
     * @return void return type
     */
    public static void setContext(Context context) {

        // Stores the context in a static field shared by every caller of this class; each later
        // call replaces the previous value.
        mContext = context;
    }

    /**
     * This method gets status drawable
     * 
     * @param status
     *        student status
     * @return return drawable
     */
    public static Drawable getStudentStatusDrawableIconForStudentGroupFragment(Context context,
            ImsStudentInfo.STATUS status) {

        Drawable drawable = null;

        // status must not be null, because a switch on a null enum reference throws
        // NullPointerException before any case runs. ONLINE, NOTE_SHARE and APP_LOCKING fall
        // through to one shared online icon, so these three statuses cannot be told apart by their
        // icon.
        switch (status) {
            case STATUS_OFFLINE:
                drawable = context.getResources().getDrawable(
                        R.drawable.students_group_ic_offline);
                break;
            case STATUS_ONLINE:
            case STATUS_NOTE_SHARE:
            case STATUS_APP_LOCKING:
                drawable = context.getResources().getDrawable(
                        R.drawable.students_group_ic_online);
                break;
            case STATUS_SCREEN_SHARE:
                drawable = context.getResources().getDrawable(
                        R.drawable.students_group_ic_share_screen_nor);
                break;
            case STATUS_NOTE_SHARE_PRESENTER:
                drawable = context.getResources().getDrawable(
                        R.drawable.students_group_ic_presentation_nor);
                break;
            case STATUS_REMOTE:
                drawable = context.getResources().getDrawable(
                        R.drawable.students_group_ic_private_lesson_nor);
                break;
            case STATUS_SCREEN_LOCKING:
                drawable = context.getResources().getDrawable(
                        R.drawable.students_group_ic_lock_screen_nor);
                break;
            case STATUS_INPUT_LOCKING:
                drawable = context.getResources().getDrawable(
                        R.drawable.students_group_ic_lock_interaction_nor);
                break;
            case STATUS_ALL_SHARE:
                drawable = context.getResources().getDrawable(
                        R.drawable.students_group_ic_allshare_nor);
                break;
            default:
                // Any STATUS constant without its own case leaves drawable null and only logs a
                // warning, so callers must be ready for a null return.
                MLog.w("ImageUtils.getStudentStatusDrawableIconForStudentGroupFragment() - Not found statud ID:" + status);
                break;
        }

        return drawable;
    }
    
    /**
     * Gives the same drawable as getStudentStatusDrawableIconForStudentGroupFragment for every
     * status; only the method name in the warning log differs. Changing one mapping does not
     * change the other, so callers of one method would then see different icons than callers of
     * the other.
     */
    public static Drawable getStudentStatusDrawableIcon(Context context, ImsStudentInfo.STATUS status) {

        Drawable drawable = null;

        // Same precondition as the method above: a null status throws NullPointerException here.
        switch (status) {
            case STATUS_OFFLINE:
                drawable = context.getResources().getDrawable(
                        R.drawable.students_group_ic_offline);
                break;
            case STATUS_ONLINE:
            case STATUS_NOTE_SHARE:
            case STATUS_APP_LOCKING:
                drawable = context.getResources().getDrawable(
                        R.drawable.students_group_ic_online);
                break;
            case STATUS_SCREEN_SHARE:
                drawable = context.getResources().getDrawable(
                        R.drawable.students_group_ic_share_screen_nor);
                break;
            case STATUS_NOTE_SHARE_PRESENTER:
                drawable = context.getResources().getDrawable(
                        R.drawable.students_group_ic_presentation_nor);
                break;
            case STATUS_REMOTE:
                drawable = context.getResources().getDrawable(
                        R.drawable.students_group_ic_private_lesson_nor);
                break;
            case STATUS_SCREEN_LOCKING:
                drawable = context.getResources().getDrawable(
                        R.drawable.students_group_ic_lock_screen_nor);
                break;
            case STATUS_INPUT_LOCKING:
                drawable = context.getResources().getDrawable(
                        R.drawable.students_group_ic_lock_interaction_nor);
                break;
            case STATUS_ALL_SHARE:
                drawable = context.getResources().getDrawable(
                        R.drawable.students_group_ic_allshare_nor);
                break;
            default:
                // Unlisted statuses return null here as well, after the warning is logged.
                MLog.w("ImageUtils.getStudentStatusDrawableIcon() - Not found statud ID:" + status);
                break;
        }

        return drawable;
    }

    /**
     * This method gets icon image matching with file type & extra
     * 
     * @param filename
     *        file name value
     * @return return Drawable
     */
    public static Drawable getContentsDrawableIcon(Context context, String filename) {

        Drawable drawable;
        // The result of FileUtil.getExtension is compared below against strings that start with a
        // dot, such as ".pdf".
        String strExt = FileUtil.getExtension(filename);

        // Requires at least four characters. A dotted three-letter extension like ".pdf" (length
        // 4) passes, while ".js" (length 3), an empty string or null goes straight to the
        // unsupported icon. Every comparison uses equalsIgnoreCase, so ".PDF" and ".pdf" pick the
        // same icon.
        if (strExt != null && strExt.length() > 3) {

            if (strExt.equalsIgnoreCase(".pdf")) {
                drawable = context.getResources().getDrawable(
                        R.drawable.file_icon_46x46_pdf);
            } else if (strExt.equalsIgnoreCase(".ppt") || strExt.equalsIgnoreCase(".pptx")) {
                drawable = context.getResources().getDrawable(
                        R.drawable.file_icon_46x46_pptx);
            } else if (strExt.equalsIgnoreCase(".doc") || strExt.equalsIgnoreCase(".docx")) {
                drawable = context.getResources().getDrawable(
                        R.drawable.file_icon_46x46_word);
            } else if (strExt.equalsIgnoreCase(".xls") || strExt.equalsIgnoreCase(".xlsx")) {
                drawable = context.getResources().getDrawable(
                        R.drawable.file_icon_46x46_excel);
            } else if (strExt.equalsIgnoreCase(".mp3")) {
                drawable = context.getResources().getDrawable(
                        R.drawable.file_icon_46x46_mp3);
            } else if (strExt.equalsIgnoreCase(".png") || strExt.equalsIgnoreCase(".jpg")
                    || strExt.equalsIgnoreCase(".jpeg") || strExt.equalsIgnoreCase(".gif")
                    || strExt.equalsIgnoreCase(".bmp")) {
                // Five image extensions share one icon; any other image extension falls through to
                // the unsupported icon.
                drawable = context.getResources().getDrawable(
                        R.drawable.file_icon_46x46_image_nor);
            } else if (strExt.equalsIgnoreCase(".htm") || strExt.equalsIgnoreCase(".html")) {
                drawable = context.getResources().getDrawable(
                        R.drawable.file_icon_46x46_html);
            } else if (strExt.equalsIgnoreCase(".hwp")) {
                drawable = context.getResources().getDrawable(
                        R.drawable.file_icon_46x46_hwp);
            } else if (strExt.equalsIgnoreCase(".mp4") || strExt.equalsIgnoreCase(".3gp")
                    || strExt.equalsIgnoreCase(".wmv") || strExt.equalsIgnoreCase(".avi")) {
                drawable = context.getResources().getDrawable(
                        R.drawable.file_icon_46x46_video);
            } else if (strExt.equalsIgnoreCase(".txt")) {
                drawable = context.getResources().getDrawable(
                        R.drawable.file_icon_46x46_text);
            } else if (strExt.equalsIgnoreCase(".snb") || strExt.equalsIgnoreCase(".spd")) {
                // In this 46x46 set both .snb and .spd use the snote icon, unlike the 80x80
                // method.
                drawable = context.getResources().getDrawable(
                      		R.drawable.file_icon_46x46_snote);
            } else {
                // Any extension of four or more characters not listed above, such as ".zip", gets
                // the unsupported icon rather than null.
                drawable = context.getResources().getDrawable(
                        R.drawable.file_icon_46x46_unsupport_nor);
            }
        } else {
            // Extensions that are null or shorter than four characters share the same unsupported
            // fallback.
            drawable = context.getResources().getDrawable(
                    R.drawable.file_icon_46x46_unsupport_nor);
        }

        return drawable;
    }

    /**
     * Uses the same length check and extension lists as getContentsDrawableIcon but returns the
     * 80x80 resource set, so a new file type needs adding to both methods.
     */
    public static Drawable getContentsDrawableIcon80x80(Context context, String filename) {

        Drawable drawable;
        String strExt = FileUtil.getExtension(filename);
        // set the unsupported icon for the contents have no known file type
        if (strExt != null && strExt.length() > 3) { // when getting the file extension is success
	        if (strExt.equalsIgnoreCase(".pdf")) {
	            drawable = context.getResources().getDrawable(
        				R.drawable.file_icon_80x80_pdf);
        	} else if (strExt.equalsIgnoreCase(".ppt") || strExt.equalsIgnoreCase(".pptx")) {
	            drawable = context.getResources().getDrawable(
	                    R.drawable.file_icon_80x80_pptx);
	        } else if (strExt.equalsIgnoreCase(".doc") || strExt.equalsIgnoreCase(".docx")) {
	            drawable = context.getResources().getDrawable(
	                    R.drawable.file_icon_80x80_world);
	        } else if (strExt.equalsIgnoreCase(".xls") || strExt.equalsIgnoreCase(".xlsx")) {
	            drawable = context.getResources().getDrawable(
	                    R.drawable.file_icon_80x80_excel);
	        } else if (strExt.equalsIgnoreCase(".mp3")) {
	            drawable = context.getResources().getDrawable(
	                    R.drawable.file_icon_80x80_mp3);
	        } else if (strExt.equalsIgnoreCase(".png") || strExt.equalsIgnoreCase(".jpg")
	                || strExt.equalsIgnoreCase(".jpeg") || strExt.equalsIgnoreCase(".gif")
	                || strExt.equalsIgnoreCase(".bmp")) {
	            drawable = context.getResources().getDrawable(
	                    R.drawable.file_icon_80x80_image);
	        } else if (strExt.equalsIgnoreCase(".htm") || strExt.equalsIgnoreCase(".html")) {
	            drawable = context.getResources().getDrawable(
	                    R.drawable.file_icon_80x80_html);
	        } else if (strExt.equalsIgnoreCase(".hwp")) {
	            drawable = context.getResources().getDrawable(
	                    R.drawable.file_icon_80x80_hwp);
	        } else if (strExt.equalsIgnoreCase(".mp4") || strExt.equalsIgnoreCase(".3gp")
	                || strExt.equalsIgnoreCase(".wmv") || strExt.equalsIgnoreCase(".avi")) {
	            drawable = context.getResources().getDrawable(
	                    R.drawable.file_icon_80x80_video);
	        } else if (strExt.equalsIgnoreCase(".txt")) {
	            drawable = context.getResources().getDrawable(
	                    R.drawable.file_icon_80x80_txt);
	        } else if (strExt.equalsIgnoreCase(".snb")) {
	        	// Only .snb maps to the snote icon here, so a ".spd" file reaches the else branch
	        	// and shows the unsupported icon.
	        	drawable = context.getResources().getDrawable(
	                    R.drawable.file_icon_80x80_snote);
	        } else {
	            drawable = context.getResources().getDrawable(
	                    R.drawable.file_icon_80x80_unsupport);
	        }
	    // when getting the file extension is failed
        } else {
        	drawable = context.getResources().getDrawable(
                    R.drawable.file_icon_80x80_unsupport);
        }
        return drawable;
    }
    
     /**
     * This method resizes images for bitmap usage.
     * 
     * @param bm
     *        bitmap values
     * @param newWidth
     *        image new width value
     * @param newHeight
     *        image new height value
     * @return return resized bitmap value
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {

        // Stays null when bm is null or when scaling throws, so callers get null in both cases and
        // must check for it.
        Bitmap resizedBitmap = null;

        if (bm != null) {
            try {
                int width = bm.getWidth();
                int height = bm.getHeight();
                // Each scale factor is the target size divided by the source size, computed in
                // float so it can be fractional. Resizing a 200x100 bitmap to 100x100 gives 0.5
                // across and 1.0 down, which squeezes only the width. The two axes scale
                // independently, so the aspect ratio is not kept.
                float scaleWidth = ((float)newWidth) / width;
                float scaleHeight = ((float)newHeight) / height;

                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                // Draws the whole source area through the scaling matrix. The filter flag is
                // false, so no bilinear filtering is applied and edges may look jagged after
                // scaling.
                resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
                        matrix, false);
            } catch (Exception e) {
                // The error is logged and not rethrown, and the method returns null.
                MLog.e(e);
            }
        }

        return resizedBitmap;
    }

}
