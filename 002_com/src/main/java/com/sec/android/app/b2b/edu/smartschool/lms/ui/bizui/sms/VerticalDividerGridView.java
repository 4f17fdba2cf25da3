/*
 * A GridView that paints horizontal divider lines between its visible rows, then lets the grid
 * draw its children over them. Line positions come from the first visible child, using its bottom
 * edge and its height, together with the row spacing set through setVerticalSapce. Each line is
 * inset by the left and right margins.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class VerticalDividerGridView extends GridView {
    private final int DEFAULT_DIVIDER_COLOR = 0x22000000;

    private Paint paint = null;

    /**
     * vSpace is used only in the divider arithmetic; it is not passed on to GridView's own
     * spacing.
     */
    private int vSpace = 0, leftMargin = 0, rightMargin = 0;

    /*********************************************************************************/
    /************************************ Initialize *********************************/
    /*********************************************************************************/    

    public VerticalDividerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint(DEFAULT_DIVIDER_COLOR);
    }

    /*********************************************************************************/
    /*********************************** Public Methods ******************************/
    /*********************************************************************************/

    public void setVerticalSapce(int space) {
        vSpace = space;
    }

    public void setDividerMargin(int leftMargin, int rightMargin) {
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    /**
     * The argument goes straight to Paint.setColor, so it must be a color value, not a resource
     * id; no redraw is requested.
     */
    public void setDividerColor(int colorId) {
        initPaint(colorId);
    }

    /*********************************************************************************/
    /********************************* Private Methods *******************************/
    /*********************************************************************************/

    private void initPaint(int dividerColor) {
        if(paint == null) {
            paint = new Paint();
            paint.setColor(dividerColor);
        } else
            paint.setColor(dividerColor);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count = getChildCount();
        View firstChild = getChildAt(0);

        if(count > 0 && firstChild != null) {
            int top = 0;
            if(count > 0)
                top = firstChild.getBottom();
            int width = getWidth();
            int childHeight = firstChild.getHeight();
            // Ceiling division of visible children by columns: 7 children in 3 columns give 2 + 1
            // = 3 rows, while 6 give 2.
            int row = count / getNumColumns() + (count % getNumColumns() == 0 ? 0 : 1);
            // Assumes every row is as tall as the first child.
            int totalHeight = row * childHeight + (vSpace * (row - 1));

            for(int y = 0; y < row; y++) {
                // With childHeight 100, top 100, vSpace 10 and 3 rows, totalHeight is 320. That
                // puts lines at 110 and 220; 330 is skipped because 430 > 320, so no line follows
                // the last row.
                int dividerY = (childHeight + vSpace) * y + top + vSpace;

                if((dividerY + childHeight) <= totalHeight)
                    canvas.drawLine(leftMargin, dividerY, width - rightMargin, dividerY, paint);
            }
        }

        // Called after the lines are drawn so the children paint on top of them.
        super.dispatchDraw(canvas);
    }
}
