/*
 * Group-whiteboard form of WhiteboardMultiView that passes each listed toolbar button id to the
 * parent handler. After the pen button it also moves the pen settings color picker. Ids not listed
 * in the switch never reach the parent.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.view;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonConstants;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.imsutils.MLog;

public class GroupWhiteboardMultiView extends WhiteboardMultiView {
    private static final String TAG = GroupWhiteboardMultiView.class.getSimpleName();

    public GroupWhiteboardMultiView(Context context) {
        super(context);
        MLog.i(TAG, "[GroupWhiteboardMultiView] - created."); 
    }
    
    /**
     * Ids outside the listed cases fall through the switch untouched, and the parent's return
     * value is discarded.
     */
    @Override
    public boolean OnToolbarBtnSelected(int buttonId) {
        switch (buttonId) {
        case BaseLessonConstants.ACTION_ID_TOOLBAR_OPEN:
            super.OnToolbarBtnSelected(buttonId);
            break;

        case BaseLessonConstants.ACTION_ID_TOOLBAR_CLOSE:
            super.OnToolbarBtnSelected(buttonId);
            break;

        case BaseLessonConstants.ACTION_ID_TOOLBAR_POINTER:
            super.OnToolbarBtnSelected(buttonId);
            break;
            
        case BaseLessonConstants.ACTION_ID_TOOLBAR_PEN:
            super.OnToolbarBtnSelected(buttonId);
            // Reposition the color picker for the group whiteboard layout
            mSPenSettingView.setColorPickerPosition(DisplayUtil.ToPixel.dp(350), DisplayUtil.ToPixel.dp(60));  
            break;

        case BaseLessonConstants.ACTION_ID_TOOLBAR_ERASER:
            super.OnToolbarBtnSelected(buttonId);
            break;
            
        case BaseLessonConstants.ACTION_ID_TOOLBAR_BACKGROUND:
            super.OnToolbarBtnSelected(buttonId);
            break;
                        
        case BaseLessonConstants.ACTION_ID_TOOLBAR_UNDO:
            super.OnToolbarBtnSelected(buttonId);
            break;
            
        case BaseLessonConstants.ACTION_ID_TOOLBAR_REDO:
            super.OnToolbarBtnSelected(buttonId);
            break;
            
        }
        // Returns true for every id, including ids that no case matched.
        return true;
    }

}
