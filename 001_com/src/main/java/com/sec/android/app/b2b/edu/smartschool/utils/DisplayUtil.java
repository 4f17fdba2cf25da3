package com.sec.android.app.b2b.edu.smartschool.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.SurfaceHolder;

import com.sec.android.app.b2b.edu.smartschool.R;

import java.util.ArrayList;

/**
 * Number formatting, search highlighting, standby drawing and dp/sp conversion helpers.
 */
public class DisplayUtil {
    
    /**
     * drawStandByImage and ToPixel read this, so setContext must run first. Without it,
     * drawStandByImage throws and ToPixel returns its input unchanged.
     */
    private static Context mContext = null;

    /**
     * This method sets Context value.<br>
     * 
     * @param context
     *        set Context value
     */
    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * This method is numeral arithmetic method
     * 
     * @param number
     *        number Value
     * @param divideNum
     *        divide Value
     * @return return String type value
     */
    public static String setFormattingDecimal(int number, int divideNum) {

        // Float division, e.g. 1536 / 1024 gives "1.5". A divideNum of 0 does not throw; it
        // formats as "Infinity" or "NaN". The decimal separator follows the default locale.
        float nNumber = (float) number / divideNum;
        return String.format("%.1f", nNumber);
    }

    /**
     * This method is numeral arithmetic method
     * 
     * @param number
     *        number Value
     * @param divideNum
     *        divide Value
     * @return return String type value
     */
    public static String setFormattingDecimal(long number, int divideNum) {

        // Converting the long to float loses precision for values above 2^24.
        float nNumber = (float) number / divideNum;
        return String.format("%.1f", nNumber);
    }

    /**
     * This method changes search text values into colored words.<br>
     * 
     * @param searchTxt
     *        search text values
     * @param contentTxt
     *        content text values
     * @param color
     *        color Value
     * @param isShowColor
     *        show Color Value
     * @return return SpannableStringBuilder type value
     */
    public static SpannableStringBuilder displaySearchTextHighlight(String searchTxt,
            String contentTxt, int color, boolean isShowColor) {

        SpannableStringBuilder ssb = new SpannableStringBuilder(contentTxt);

        // A blank or whitespace-only search, or isShowColor false, returns the text without spans.
        if (searchTxt != null && searchTxt.trim().length() > 0 && isShowColor) {
            // Uppercasing both strings makes the match case-insensitive. The offsets found are
            // applied to the original text, so they line up only while uppercasing keeps both
            // lengths unchanged.
            String searchTxtUpper = searchTxt.toUpperCase();
            String contentTxtUpper = contentTxt.toUpperCase();

            if (contentTxtUpper.contains(searchTxtUpper)) {
                ArrayList<Integer> spannableSBStart = getEqualTextStart(searchTxtUpper,
                        contentTxtUpper);

                for (int i = 0; i < spannableSBStart.size(); i++) {
                    ssb.setSpan(new ForegroundColorSpan(color), spannableSBStart.get(i),
                            spannableSBStart.get(i) + searchTxt.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return ssb;
    }

    /**
     * This method gets index of equal text
     * 
     * @param searchText
     *        search text values
     * @param name
     *        name values
     * @return return ArrayList Type value
     */
    private static ArrayList<Integer> getEqualTextStart(String searchText, String name) {
        // Collects the start indexes of non-overlapping matches, from left to right. For example,
        // "AA" in "AAAA" gives 0 and 2. The loop bound nameLength caps the number of iterations.
        int nameLength = name.length();

        int start = 0;
        ArrayList<Integer> startArray = new ArrayList<Integer>();

        String tempName = name;

        for (int i = 0; i < nameLength && tempName.indexOf(searchText) != -1; i++) {
            // The index within the trimmed remainder plus start gives the index in the full
            // string. For example, "AB" in "ABAB" gives 0, then 0 + 2 = 2.
            startArray.add(tempName.indexOf(searchText) + start);

            // start becomes the absolute position just past this match.
            start = startArray.get(i) + searchText.length();

            int tempStart = tempName.indexOf(searchText) + searchText.length();

            // Drops everything up to the end of this match, so the next search cannot overlap it.
            tempName = tempName.substring(tempStart, tempName.length());
        }

        return startArray;
    }
    
    /**
     * This method draws StandBy view 
     * 
     * @param holder SurfaceHolder
     * @return return bitmap of the standby screen
     */
    public static Bitmap drawStandByImage(SurfaceHolder holder){
        
        // Needs mContext to be set. The resource is stretched to the exact surface frame size,
        // ignoring its aspect ratio. The returned bitmap is the scaled copy.
        Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.students_group_popup_contents), 
                holder.getSurfaceFrame().width(), holder.getSurfaceFrame().height(), false);
        // lockCanvas returns null if the surface is not ready. Every lock must be paired with
        // unlockCanvasAndPost.
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
            holder.unlockCanvasAndPost(canvas);
        }
        
        return bitmap;
    }
    
    /********************* 
     * To Pixel
     *********************/
    public static class ToPixel {
        
        /**
         * Adding 0.5f rounds to the nearest pixel. At density 1.5, 3dp becomes 4.5 + 0.5, which
         * gives 5. Negative input, or no context, returns dp unchanged.
         */
        public static int dp(int dp) {

            if (mContext == null || dp < 0) {
                Log.e("DisplayUtil", "Context is null!");
                return dp;
            }
            
            final float scale = mContext.getResources().getDisplayMetrics().density;
            return (int) (dp * scale + 0.5f);
        }
        
        public static int sp(int sp) {
            
            if (mContext == null || sp < 0) {
                Log.e("DisplayUtil", "Context is null!");
                return sp;
            }
            
            final float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
            // Unlike dp, this truncates: at scaledDensity 1.5, 3sp gives 4 (4.5 cut down).
            return (int) (sp * scale);
        }

    }
}
