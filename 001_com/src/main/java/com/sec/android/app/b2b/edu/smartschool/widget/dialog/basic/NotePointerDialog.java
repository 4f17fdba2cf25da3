/*
 * Wraps the pointer-picker view in a popup that closes on an outside touch and is built with a dim
 * amount of 0. One constructor places it from an x coordinate near the top of the display. The
 * other anchors it to a control's rectangle, below the control or above it when there is no room
 * underneath.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;

import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IPointerTypeChangedListener;

public class NotePointerDialog extends BasicDialog {
	
	private final int TOP_GAP = DisplayUtil.ToPixel.dp(200);
	private final int NOTEPOINTERDIALOG_WIDTH = DisplayUtil.ToPixel.dp(400);
	private final int NOTEPOINTERDIALOG_HEIGHT = DisplayUtil.ToPixel.dp(285);
	
	public NotePointerDialog(Context con, int pointerType,    
							 IDialogDismissRequestListener dismissRequestListener, IPointerTypeChangedListener pointerListener, int x) {
		super(con);
					
		DisplayMetrics display = getDisplaySize();
		// x is shifted by half the display width and y is set to minus (half the display height
		// less TOP_GAP). For example, on a 1920x1080 display with x = 1200, x becomes 240 and y
		// becomes TOP_GAP - 540.
		mLayoutParams.x		= x - display.widthPixels / 2;
		mLayoutParams.y		= -(display.heightPixels / 2 - TOP_GAP);
		getWindow().setAttributes (mLayoutParams);
		
		this.setCanceledOnTouchOutside(true);
		applyView( new NotePointerView( con, pointerType, dismissRequestListener, pointerListener ) );
		applyDimBehind(0f);		
	}
	
	public NotePointerDialog(Context context, int pointerType,    
							 IDialogDismissRequestListener dismissRequestListener, IPointerTypeChangedListener pointerListener, Rect baseControlRect) {
		super(context);
		// With LEFT|TOP gravity the coordinates count from the top-left corner. The popup is
		// centred on the control: for left 100 and right 300 it starts at 200 minus half its
		// width.
		getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
		int x = baseControlRect.left + (baseControlRect.right - baseControlRect.left) / 2;
		mLayoutParams.x		= x - NOTEPOINTERDIALOG_WIDTH / 2;		
		DisplayMetrics display = getDisplaySize();
		// If the popup would run past the bottom of the display, it is placed above the control
		// with an extra 15dp gap; otherwise it sits directly under the control's bottom edge.
		if(baseControlRect.bottom + NOTEPOINTERDIALOG_HEIGHT > display.heightPixels)
			mLayoutParams.y = baseControlRect.top - NOTEPOINTERDIALOG_HEIGHT - DisplayUtil.ToPixel.dp(15);
		else
			mLayoutParams.y	= baseControlRect.bottom;
		
		getWindow().setAttributes (mLayoutParams);
		
		this.setCanceledOnTouchOutside(true);
		applyView( new NotePointerView( context, pointerType, dismissRequestListener, pointerListener ) );
		applyDimBehind(0f);		
	}

}
