package com.sec.android.app.b2b.edu.smartschool.widget.view;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.imsutils.MLog;

/**
 * Whiteboard multi-view for group use, which changes only how one toolbar button is handled.
 */
public class GroupWhiteboardMultiView extends WhiteboardMultiView {
    private static final String TAG = GroupWhiteboardMultiView.class.getSimpleName();

    public GroupWhiteboardMultiView(Context context) {
        super(context);
        MLog.i(TAG, "[GroupWhiteboardMultiView] - created."); 
    }
    
    @Override
    public boolean OnToolbarBtnSelected(int buttonId) {
        // Each listed id is forwarded to the superclass. Ids not listed are not forwarded, and
        // true is still returned for every id.
        switch (buttonId) {
        case 50000:
            super.OnToolbarBtnSelected(buttonId);
            break;

        case 50001:
            super.OnToolbarBtnSelected(buttonId);
            break;

        case 50002:
            super.OnToolbarBtnSelected(buttonId);
            break;
            
        case 50004:
            super.OnToolbarBtnSelected(buttonId);
            // Reposition the color picker for the group whiteboard layout
            mSPenSettingView.setColorPickerPosition(DisplayUtil.ToPixel.dp(350), DisplayUtil.ToPixel.dp(60));  
            break;

        case 50005:
            super.OnToolbarBtnSelected(buttonId);
            break;
            
        case 50006:
            super.OnToolbarBtnSelected(buttonId);
            break;
                        
        case 50007:
            super.OnToolbarBtnSelected(buttonId);
            break;
            
        case 50008:
            super.OnToolbarBtnSelected(buttonId);
            break;
            
        }
        return true;
    }

}
