/*
 * Shows a thumbnail image with a white label pinned over its top-left corner and caches one bitmap
 * for each of two modes. setBitmap stores a resized copy for a mode and recycles the bitmap it
 * replaces. changeThumbnailMode puts the cached bitmap for a mode on screen and uses the mode
 * value as the label text. A mode needs a setBitmap call before its image can appear. clearData
 * detaches the image and recycles both cached bitmaps.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;

public class ModeChangeView extends FrameLayout {
    public final String TAG = "ModeChangeView";
    /**
     * The modes are string resource ids, so the same value both selects a bitmap and supplies the
     * label text.
     */
    public static final int MY_VIEW = R.string.ims_lc_my_view;
    public static final int GROUP_VIEW = R.string.ims_lc_group_view;

    /**
     * MY_VIEW uses these as raw pixels, while GROUP_VIEW converts them as dp.
     */
    public static final int MYVIEW_WIDTH = 205;
    public static final int MYVIEW_HEIGHT = 152;

    /**
     * This holds the last value passed to changeThumbnailMode, even one that matches neither mode.
     */
    private int mode;
    private ImageView thumbNailView;
    private TextView thumbNailText;
    
    private Bitmap groupViewBitmap;
    private Bitmap myViewBitmap;

    public ModeChangeView(Context context) {
        super(context);
        initialize();
    }

    public ModeChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        thumbNailView = new ImageView(getContext());
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        thumbNailView.setLayoutParams(fl);
        thumbNailView.setPadding(0, 0, 0, 0);
        thumbNailView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(thumbNailView);

        thumbNailText = new TextView(getContext());
        // The label is 143x36 dp. FrameLayout draws children in the order they are added, so the
        // label sits over the image.
        FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(DisplayUtil.ToPixel.dp(143),
                DisplayUtil.ToPixel.dp(36), Gravity.LEFT | Gravity.TOP);
        thumbNailText.setLayoutParams(fl1);
        thumbNailText.setPadding(0, 0, DisplayUtil.ToPixel.dp(5), DisplayUtil.ToPixel.dp(5));
        thumbNailText.setText(R.string.ims_lc_my_view);
        thumbNailText.setBackgroundColor(Color.WHITE);
        thumbNailText.setTextSize(20);
        thumbNailText.setGravity(Gravity.CENTER);
        addView(thumbNailText);
    }

    public void changeThumbnailMode(int mode) {
        // setText(int) treats mode as a string resource id, so a value that is not one throws
        // Resources.NotFoundException.
        thumbNailText.setText(mode);
        Bitmap bm = null;
        this.mode = mode;
        if(mode == MY_VIEW) {
            bm = myViewBitmap;
        } else if(mode == GROUP_VIEW) {
            bm = groupViewBitmap;
        }

        if(bm != null) {
            thumbNailView.setImageBitmap(bm);
        } else {
            // This sets only the background. Any drawable set earlier stays on the ImageView and
            // is drawn over it.
            thumbNailView.setBackgroundColor(Color.WHITE);
        }
    }

    public void setBitmap(int viewMode, Bitmap bitmap) {
        Log.d(TAG, "setBitmap- viewMode "+viewMode+" bitmap "+bitmap);
        // bitmap must be non-null in both branches, since it is dereferenced in each.
        if(viewMode == MY_VIEW) {
        	int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int newWidth = MYVIEW_WIDTH;
            int newHeight = MYVIEW_HEIGHT;
            float rate = 0.0f;
            int ModuleSize = 0;
            
            // Scale so the longer side fits the thumbnail height
            ModuleSize = MYVIEW_HEIGHT;
            // The target is always MYVIEW_HEIGHT. For example, 1600x1200 gives a rate of 0.095,
            // which scales to 152x114. A portrait 1200x1600 scales to 114x152. Either way the
            // result fits within 205x152.
            if (width > height) {
                rate = (float) ModuleSize / (float) width;
            } else {
                rate = (float) ModuleSize / (float) height;
            }
            newWidth = (int) (width * rate);
            newHeight = (int) (height * rate);
            // Truncation can give 0 for a very thin image, such as a height of 1 against a width
            // of 2000, and createScaledBitmap rejects 0. The original side length is used instead.
            if (newWidth <= 0)
                newWidth = width;
            if (newHeight <= 0)
                newHeight = height;

            Bitmap result = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

            Bitmap originalImageFrame = null;
            Bitmap SrcViewImage = null;

            // Center the scaled image inside the fixed-size frame
            int diffWidth = (MYVIEW_WIDTH - result.getWidth()) / 2;
            int diffHeight = (MYVIEW_HEIGHT - result.getHeight()) / 2;

            SrcViewImage = result;
            // getConfig() can return null, so ARGB_8888 is used in that case.
            originalImageFrame = Bitmap.createBitmap(MYVIEW_WIDTH, MYVIEW_HEIGHT, SrcViewImage.getConfig() == null ? Bitmap.Config.ARGB_8888 : SrcViewImage.getConfig());

            Canvas canvas = new Canvas(originalImageFrame);

            // The grey shows as bands wherever the scaled image does not cover the 205x152 frame.
            canvas.drawColor(0xffcccccc);

            canvas.drawBitmap(SrcViewImage, diffWidth, diffHeight, null);
            
            if (myViewBitmap != null && myViewBitmap.isRecycled() == false) {
                myViewBitmap.recycle();
            }
            myViewBitmap = null;
            myViewBitmap = originalImageFrame;
            // The scaled image has already been drawn into the frame, which holds its own pixels,
            // so the intermediate is released.
            if(result != null) {
                if(result.isRecycled() == false) {
                    result.recycle();
                }
            }
            
        } else if(viewMode == GROUP_VIEW) {
            // The group view is stretched to 205x152 dp with no aspect correction or frame, and
            // the scaled bitmap itself is cached.
            Bitmap result = Bitmap.createScaledBitmap(bitmap, DisplayUtil.ToPixel.dp(MYVIEW_WIDTH), DisplayUtil.ToPixel.dp(MYVIEW_HEIGHT), true);
            if (groupViewBitmap != null && groupViewBitmap.isRecycled() == false) {
                groupViewBitmap.recycle();
            }
            groupViewBitmap = null;
            groupViewBitmap = result;
        }
    }

    public int getMode() {
        return this.mode;
    }
    
    public void clearData(){
        // The image is detached first so the ImageView does not go on drawing a bitmap that is
        // about to be recycled.
        thumbNailView.setImageBitmap(null);
        if (groupViewBitmap != null && groupViewBitmap.isRecycled() == false) {
            groupViewBitmap.recycle();
        }
        groupViewBitmap = null;
        if (myViewBitmap != null && myViewBitmap.isRecycled() == false) {
            myViewBitmap.recycle();
        }
        myViewBitmap = null;
    }
}
