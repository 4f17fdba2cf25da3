/*
 * Shows a background picker inside a BasicDialog, choosing between the whiteboard panel and the
 * group report panel and placing the window near a given point or control. Both constructors write
 * offsets into the inherited mLayoutParams, apply them with setAttributes, allow cancelling by an
 * outside touch, attach the panel through applyView and set the dim to zero. Selection and dismiss
 * events go straight from the panel to the listeners passed in.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;

import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IBackgroundTypeChangedListener;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;

public class BackgroundSettingDialog extends BasicDialog {
    /**
     * Converted from dp once per instance. The width and height are taken as the popup's size when
     * placing it, for both panel types.
     */
    private final int TOP_GAP = DisplayUtil.ToPixel.dp(200);
    private final int WHITEBOARDBGDIALOG_WIDTH = DisplayUtil.ToPixel.dp(389);
    private final int WHITEBOARDBGDIALOG_HEIGHT = DisplayUtil.ToPixel.dp(464);    
    
    public static enum BGDIALOG_TYPE{
        WHITEBOARD,
        GROUPREPORT,
    };    
    
    /**
     * x is centerX less half the display width, and y lifts the window by half the display height
     * less TOP_GAP plus dp(100). Example at 1280x800 px with dp(n) = n: centerX 300 gives x = 300
     * - 640 = -340, and y = -(400 - 300) = -100.
     */
    public BackgroundSettingDialog(Context context, int BackgroundType, IDialogDismissRequestListener listener, IBackgroundTypeChangedListener pListener, int centerX) {
        super(context);

        DisplayMetrics display = getDisplaySize();
        mLayoutParams.x = centerX - display.widthPixels / 2;
        mLayoutParams.y = -(display.heightPixels / 2 - (TOP_GAP + DisplayUtil.ToPixel.dp(100)));

        getWindow().setAttributes(mLayoutParams);
        setCanceledOnTouchOutside(true);
        applyView(new BackgroundSettingView(context, BackgroundType, listener, pListener));
        applyDimBehind(0);
    }    

    /**
     * Uses top-left gravity, so x and y are absolute pixels. The popup goes below the control,
     * centred on it. If it would pass the display bottom, it goes above with a dp(10) gap. If that
     * is above 0, it centres vertically on the control and sits to its right, or to its left if
     * the right side overflows. Example at height 800 with dp(n) = n: top 300 and bottom 360 give
     * 824 > 800, above gives -174, so y = 330 - 232 = 98.
     */
    public BackgroundSettingDialog(Context context, int BackgroundType, IDialogDismissRequestListener listener, IBackgroundTypeChangedListener pListener, Rect baseControlRect, BGDIALOG_TYPE bgType) {
        super(context);
        
        getWindow().setGravity(Gravity.LEFT|Gravity.TOP);
                
        int centerX = baseControlRect.left + (baseControlRect.right - baseControlRect.left) / 2;
        int centerY = baseControlRect.top + (baseControlRect.bottom - baseControlRect.top) / 2;

        mLayoutParams.x = centerX - WHITEBOARDBGDIALOG_WIDTH / 2;
        
        DisplayMetrics display = getDisplaySize();
        if (baseControlRect.bottom + WHITEBOARDBGDIALOG_HEIGHT > display.heightPixels) {
            mLayoutParams.y = baseControlRect.top - WHITEBOARDBGDIALOG_HEIGHT  - DisplayUtil.ToPixel.dp(10);

            if (mLayoutParams.y < 0) {

                mLayoutParams.y = centerY - WHITEBOARDBGDIALOG_HEIGHT / 2;

                if (baseControlRect.right + WHITEBOARDBGDIALOG_WIDTH > display.widthPixels) {
                    mLayoutParams.x = baseControlRect.left - WHITEBOARDBGDIALOG_WIDTH;
                } else {
                    mLayoutParams.x = baseControlRect.right;
                }
            }

        } else {
            mLayoutParams.y = baseControlRect.bottom;
        }

        getWindow().setAttributes(mLayoutParams);
        setCanceledOnTouchOutside(true);
        // Any bgType other than WHITEBOARD, null included, gets the group report panel.
        if (bgType == BGDIALOG_TYPE.WHITEBOARD) {
            applyView(new BackgroundSettingView(context, BackgroundType, listener, pListener));
        } else {
            applyView(new BackgroundGroupReportSettingView(context, BackgroundType, listener, pListener));
        }
        applyDimBehind(0);
    }   
}
