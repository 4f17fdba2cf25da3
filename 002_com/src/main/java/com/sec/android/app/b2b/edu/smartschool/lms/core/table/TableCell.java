/*
 * A LinearLayout that serves as one table cell, drawing its own fill and up to four border lines
 * in onDraw. The border mask uses TableInfo.Border bits. strokeWidthMap and strokePaintMap hold
 * one width and one paint per side, keyed by those single bits. setBorderPadding turns the mask
 * and the widths into padding, so children sit inside the strokes. The fill is bgPaint while
 * mDrawableId is NO_DRAWABLE, or else a drawable background set by withBackgroundDrawable;
 * setBgPaintColor switches back to the paint. None of the colour setters request a redraw, and
 * state changes of the drawables go to an optional SelectorListener.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.sec.android.app.b2b.edu.smartschool.lms.core.table.TableInfo.Border;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.SyncSelectorInterfaceManager.SelectorListener;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.SyncSelectorInterfaceManager.SelectorNotifier;

import java.util.HashMap;
import java.util.Map;

public class TableCell extends LinearLayout implements SelectorNotifier {
    private static String TAG = "TableCell";

    private Context mContext;
    private int mLayoutResourceId = 0;

    /**
     * ALL_BORDER is 15, so a new cell draws all four sides and, with the widths set in init, gets
     * 1 pixel of padding on each side.
     */
    private int mBorderStyle = TableInfo.Border.ALL_BORDER;
    private Paint bgPaint = null;
    /**
     * Keyed only by the single-side values 1, 2, 4 and 8, so a combined mask such as 3 finds no
     * paint.
     */
    private Map<Integer, Paint> strokePaintMap = new HashMap<Integer, Paint>();
    private Map<Integer, Integer> strokeWidthMap = new HashMap<Integer, Integer>();
    /**
     * Read and written under synchronized(this) in onDraw, setBgPaintColor and
     * withBackgroundDrawable. 0 (NO_DRAWABLE) means paint bgPaint; any other value means a
     * drawable background is in use.
     */
    private int mDrawableId = TableInfo.Background.NO_DRAWABLE;

    private SelectorListener mSelectorListener = null;

    public TableCell(Context context) {
        super(context);
        init(context);
    }

    public TableCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TableCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // A layout group skips onDraw by default; the cell paints its fill and borders there.
        setWillNotDraw(false);
        // Opaque black until a colour setter changes it.
        bgPaint = new Paint();
        bgPaint.setColor(Color.BLACK);
        bgPaint.setAlpha(255);

        // The widths must be in the map before the paints are built, because each paint takes its
        // stroke width from here and a missing entry would fail to unbox.
        strokeWidthMap.put(Border.LEFT_BORDER, 1);
        strokeWidthMap.put(Border.TOP_BORDER, 1);
        strokeWidthMap.put(Border.RIGHT_BORDER, 1);
        strokeWidthMap.put(Border.BOTTOM_BORDER, 1);

        Paint cellPaint = new Paint();
        cellPaint.setColor(Color.WHITE);
        cellPaint.setStyle(Style.STROKE);
        cellPaint.setStrokeWidth(strokeWidthMap.get(Border.LEFT_BORDER));
        strokePaintMap.put(Border.LEFT_BORDER, cellPaint);

        cellPaint = new Paint();
        cellPaint.setColor(Color.WHITE);
        cellPaint.setStyle(Style.STROKE);
        cellPaint.setStrokeWidth(strokeWidthMap.get(Border.TOP_BORDER));
        strokePaintMap.put(Border.TOP_BORDER, cellPaint);

        cellPaint = new Paint();
        cellPaint.setColor(Color.WHITE);
        cellPaint.setStyle(Style.STROKE);
        cellPaint.setStrokeWidth(strokeWidthMap.get(Border.RIGHT_BORDER));
        strokePaintMap.put(Border.RIGHT_BORDER, cellPaint);

        cellPaint = new Paint();
        cellPaint.setColor(Color.WHITE);
        cellPaint.setStyle(Style.STROKE);
        cellPaint.setStrokeWidth(strokeWidthMap.get(Border.BOTTOM_BORDER));
        strokePaintMap.put(Border.BOTTOM_BORDER, cellPaint);

        // Runs last, once the width map is filled, because it reads those widths.
        setBorderPadding();
    }

    private void setBorderPadding() {
        // A side gets padding equal to its stroke width only if its bit is set. Style LEFT|TOP (3)
        // with width 2 gives padding 2, 2, 0, 0.
        setPadding((mBorderStyle & Border.LEFT_BORDER)   != 0 ? strokeWidthMap.get(Border.LEFT_BORDER)    : 0,
                   (mBorderStyle & Border.TOP_BORDER)    != 0 ? strokeWidthMap.get(Border.TOP_BORDER)     : 0,
                   (mBorderStyle & Border.RIGHT_BORDER)  != 0 ? strokeWidthMap.get(Border.RIGHT_BORDER)   : 0,
                   (mBorderStyle & Border.BOTTOM_BORDER) != 0 ? strokeWidthMap.get(Border.BOTTOM_BORDER)  : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        synchronized (this) {
            // When a drawable is set, View.draw has already drawn it as the background before
            // onDraw, and filling the canvas with bgPaint would cover it.
            if (this.mDrawableId == TableInfo.Background.NO_DRAWABLE) {
                canvas.drawPaint(bgPaint);
            }
        }

        /*
         * Draw top border
         */
        if ((mBorderStyle & Border.TOP_BORDER) != 0) {
            // A stroke is centred on its line, so y = width/2 keeps it inside the cell: width 3
            // gives y 1, which covers pixel rows 0 to 2.
            canvas.drawLine(0,
                    strokeWidthMap.get(Border.TOP_BORDER) / 2,
                    getWidth(),
                    strokeWidthMap.get(Border.TOP_BORDER) / 2,
                    strokePaintMap.get(Border.TOP_BORDER));
        }

        /*
         * Draw bottom border
         */
        if ((mBorderStyle & Border.BOTTOM_BORDER) != 0) {
            // Measured from the last pixel row: height 40 and width 3 give y = 39 - 1 = 38, which
            // covers rows 37 to 39. Width 1 gives y 39.
            canvas.drawLine(0,
                    getHeight() - 1 - ((strokeWidthMap.get(Border.BOTTOM_BORDER)-1) / 2),
                    getWidth(),
                    getHeight() - 1 - ((strokeWidthMap.get(Border.BOTTOM_BORDER)-1) / 2),
                    strokePaintMap.get(Border.BOTTOM_BORDER));
        }

        /*
         * Draw left border
         */
        if ((mBorderStyle & Border.LEFT_BORDER) != 0) {
            canvas.drawLine(strokeWidthMap.get(Border.LEFT_BORDER) / 2,
                    0,
                    strokeWidthMap.get(Border.LEFT_BORDER) / 2,
                    getHeight(),
                    strokePaintMap.get(Border.LEFT_BORDER));
        }

        /*
         * Draw right border
         */
        if ((mBorderStyle & Border.RIGHT_BORDER) != 0) {
            // Uses the bottom edge's arithmetic, measured from the last pixel column.
            canvas.drawLine(getWidth() - 1 - ((strokeWidthMap.get(Border.RIGHT_BORDER)-1) / 2),
                    0,
                    getWidth() - 1 - ((strokeWidthMap.get(Border.RIGHT_BORDER)-1) / 2),
                    getHeight(),
                    strokePaintMap.get(Border.RIGHT_BORDER));
        }

        // Children are drawn after onDraw returns, so cell content lies above the fill and the
        // border lines.
        super.onDraw(canvas);
    }

    public int getLayout() {
        return mLayoutResourceId;
    }

    /**
     * Only stores the id; nothing in this class inflates it, and getLayout just returns it.
     */
    public TableCell withLayout(int layoutResourceId) {
        mLayoutResourceId = layoutResourceId;
        return this;
    }

    public TableCell withBorderStyle(int borderStyle) {
        mBorderStyle = borderStyle;
        // Padding is recomputed, so content moves away from sides whose border was added or
        // removed.
        setBorderPadding();
        return this;
    }

    /**
     * Changes the colour but leaves mDrawableId as it is, so a cell showing a drawable keeps
     * showing it. setBgPaintColor also resets that flag.
     */
    public TableCell withBgPaintColor(int color)
    {
        bgPaint.setColor(color);
        return this;
    }

    public void setBgPaintColor(int color)
    {
        synchronized (this) {
            mDrawableId = TableInfo.Background.NO_DRAWABLE;
        }
        bgPaint.setColor(color);
    }

    public int getBgPaintColor() {
        return bgPaint.getColor();
    }

    public TableCell withStrokePaintColor(int color)
    {
        strokePaintMap.get(Border.LEFT_BORDER).setColor(color);
        strokePaintMap.get(Border.TOP_BORDER).setColor(color);
        strokePaintMap.get(Border.RIGHT_BORDER).setColor(color);
        strokePaintMap.get(Border.BOTTOM_BORDER).setColor(color);
        return this;
    }

    public TableCell withStrokePaintColor(int border, int color)
    {
        try {
            // A border other than 1, 2, 4 or 8 gets null from the map; the NullPointerException is
            // caught and printed, and no colour changes.
            strokePaintMap.get(border).setColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public TableCell withBackgroundDrawable(int id)
    {
        // 0 is skipped, so passing NO_DRAWABLE keeps the current background; setBgPaintColor is
        // the way back to a painted fill.
        if (id != TableInfo.Background.NO_DRAWABLE) {
            try {
                synchronized (this) {
                    // If the resource lookup throws, mDrawableId is never assigned, so onDraw
                    // keeps painting bgPaint.
                    setBackgroundDrawable(mContext.getResources().getDrawable(id));
                    mDrawableId = id;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public TableCell withStrokeWidth(int width)
    {
        strokeWidthMap.put(Border.LEFT_BORDER, width);
        strokeWidthMap.put(Border.TOP_BORDER, width);
        strokeWidthMap.put(Border.RIGHT_BORDER, width);
        strokeWidthMap.put(Border.BOTTOM_BORDER, width);
        strokePaintMap.get(Border.LEFT_BORDER).setStrokeWidth(width);
        strokePaintMap.get(Border.TOP_BORDER).setStrokeWidth(width);
        strokePaintMap.get(Border.RIGHT_BORDER).setStrokeWidth(width);
        strokePaintMap.get(Border.BOTTOM_BORDER).setStrokeWidth(width);
        // Padding follows the widths. All four widths change, even for sides the mask does not
        // draw.
        setBorderPadding();
        return this;
    }

    public TableCell withStrokeWidth(int border, int  width, boolean paddingChange)
    {
        try {
            // The width is stored before the paint lookup. An unknown border key therefore still
            // gains a width entry, even though the next line throws and the exception is caught.
            strokeWidthMap.put(border, width);
            strokePaintMap.get(border).setStrokeWidth(width);
            // With paddingChange false the stroke changes but the padding keeps the old width, so
            // content can overlap a wider line.
            if (paddingChange) setBorderPadding();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public TableCell withCellSize(int height, int width){
        // The parameters come height first, but TableRow.LayoutParams takes width first, so this
        // call passes them in swapped order.
        setLayoutParams(new TableRow.LayoutParams(width, height));
        return this;
    }

    @Override
    protected void drawableStateChanged() {
        if(mSelectorListener != null) {
            // The listener gets the new state before the superclass updates the background and
            // other drawables for it.
            mSelectorListener.drawableStateChanaged(this, getDrawableState());
        }
        super.drawableStateChanged();
    }

    @Override
    public void setSelectorListener(SelectorListener selectorListener)
    {
        mSelectorListener = selectorListener;
    }

    @Override
    public SelectorListener getSelectorListener()
    {
        return mSelectorListener;
    }
}
