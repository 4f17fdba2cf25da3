/*
 * Renders a grid of weekday labels as a table header. The Builder sets up a BaseTable subclass and
 * calls makeTable, and the overridden hooks fill the cells. Table-wide settings reach the table as
 * soon as each with* method runs. Per-cell attributes and merge groups pile up in the Builder and
 * reach the table only in build(). displayData labels each cell that has a tablecell_text view
 * from a string array resource, by column: the first column red, the seventh blue, the rest grey,
 * all bold. setDetailCellAttr makes every cell's fill transparent, and setData and recycleData
 * hold and drop the data reference.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.table;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.DatePickerWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CalendarTitleTable extends BaseTable
{
    private static SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("MM.dd");
    private static SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

    /**
     * Adds a TEXT_SIZE key beside the LAYOUT, BACKGROUND_COLOR, HEIGHT and WIDTH keys it inherits;
     * the Builder stores its per-cell attributes in an instance of this class.
     */
    public static class VitalSignDataTableCellAttrParams extends CellAttrParams
    {
        public static String TEXT_SIZE = "text_size";
    }

    private static String [] colIndex=
        {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};

    /**
     * Holds the same reference setData was given, not a copy; recycleData sets it back to null.
     */
    private ArrayList<DatePickerWidget.CalendarCell> mData = null;
    /**
     * Passed to TextView.setTextSize(float), which reads the number as scaled pixels; stays 15
     * unless withBasicTextSize changes it before displayData runs.
     */
    private int mBasicTextSize = 15;
    public CalendarTitleTable(Context context) {
        super(context);
    }
    public CalendarTitleTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CalendarTitleTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void displayData(){
        // This local array shadows the static colIndex field, so the labels come from the string
        // array resource. Because it is indexed by column it needs at least mCol entries;
        // otherwise colIndex[j] throws, the catch below prints the exception, earlier cells keep
        // their new text and invalidate is skipped.
        String [] colIndex=getResources().getStringArray(R.array.CalendarTitleTable);
        try
        {
            for(int  i = 0 ; i < mRow ; i++){
                for(int j = 0 ; j < mCol ; j ++){
                    TableCell tableCell = getTableCell(i, j);

                    TextView iTextView = (TextView) tableCell.findViewById(R.id.tablecell_text);
                    // ARGB with alpha 0x99, which is 153 of 255, so the fill is partly
                    // see-through. setBgPaintColor also resets the cell's drawable flag, so
                    // bgPaint is what gets painted.
                    tableCell.setBgPaintColor(0x99ABB7C5);
                    // A cell whose layout has no tablecell_text view still gets the fill but no
                    // label.
                    if(iTextView != null){
                        iTextView.setTextSize(mBasicTextSize);
                        // Sunday and Saturday get their own colours
                        if(j ==0){
                            iTextView.setTextColor(Color.rgb(215,40,40));
                        }else if(j==6){
                            iTextView.setTextColor(Color.rgb(40,110,215));
                        }else{
                            iTextView.setTextColor(Color.rgb(76,76,76));
                        }
                        // The bold span runs from 0 to the label's length, so every character is
                        // bold; EXCLUSIVE_EXCLUSIVE keeps text inserted at either end from taking
                        // the style.
                        SpannableStringBuilder sp = new SpannableStringBuilder(colIndex[j]);
                        sp.setSpan(new StyleSpan(Typeface.BOLD), 0, colIndex[j].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        iTextView.setText(sp);
                    }
                }
            }
            // Asks for a redraw of the table once, after the whole loop, rather than once per
            // cell.
            invalidate();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void setDetailCellAttr() {
        for(int  i = 0 ; i < mRow ; i++)
        {
            for(int j = 0 ; j < mCol ; j ++){
                // Zero alpha, so onDraw's fill paints nothing visible. Like any setBgPaintColor
                // call it also clears a drawable set by withBackgroundDrawable, so that drawable's
                // flag no longer selects it.
                getTableCell(i, j).setBgPaintColor(0x00000000);
            }
        }
    }

    @Override
    protected void setData(Object data){
        // Only the ArrayList part of the cast is checked at run time: a non-null object that is
        // not an ArrayList throws ClassCastException here, while a list of another element type
        // fails only when an element is read as a CalendarCell.
        mData = (ArrayList<DatePickerWidget.CalendarCell>) data;
    }

    /**
     * Private, but the nested Builder can call it. It only stores the size, which takes effect the
     * next time displayData runs.
     */
    private void setBasicTextSize(int textSize)
    {
        mBasicTextSize = textSize;
    }
    @Override
    public BaseTable getTable()
    {
        return this;
    }
    @Override
    public void recycleData() {
        mData = null;
    }
    /**
     * Each with* call returns the same Builder. build returns the one table made in the
     * constructor, so a second build hands the same, possibly longer, lists to that table and
     * calls makeTable on it again.
     */
    public static class Builder
    {
        /**
         * Each withMerge* call appends one MergeCell, with no check for duplicates or overlap.
         */
        private List<MergeCell> mMergeCells = new ArrayList<MergeCell>();
        /**
         * Filled by the withCell* methods and passed to the table only in build.
         */
        private VitalSignDataTableCellAttrParams mCellAttrParams = new VitalSignDataTableCellAttrParams();

        private CalendarTitleTable mTable;
        public Builder(Context context)
        {
            mTable = new CalendarTitleTable(context);
        }
        public Builder(Context context, AttributeSet attrs)
        {
            mTable = new CalendarTitleTable(context, attrs);
        }
        public Builder(Context context, AttributeSet attrs, int defStyle)
        {
            mTable = new CalendarTitleTable(context, attrs, defStyle);
        }
        public Builder setCompletedListener(TableInfo.ITableCreatedListener l)
        {
            mTable.setTableCreatedListener(l);
            return this;
        }
        public Builder withTableDivide(int row, int col)
        {
            mTable.setTableDivide(row, col);
            return this;
        }
        public Builder withBasicBackgroundColor(int backgroundColor)
        {
            mTable.setBasicBackgroundColor(backgroundColor);
            return this;
        }
        public Builder withBasicBackgroundDrawable(int backgroundDrawable)
        {
            mTable.setBasicBackgroundDrawable(backgroundDrawable);
            return this;
        }
        public Builder withBasicStrokeColor(int strokeColor)
        {
            mTable.setBasicStrokeColor(strokeColor);
            return this;
        }
        /**
         * Stroke width and the basic cell sizes go through DisplayUtil.ToPixel.dp before reaching
         * the table; colours and text size pass unchanged.
         */
        public Builder withBasicStrokeWidth(int strokeWidth)
        {
            mTable.setBasicStrokeWidth(DisplayUtil.ToPixel.dp(strokeWidth));
            return this;
        }
        public Builder withBasicTextSize(int textSize)
        {
            mTable.setBasicTextSize(textSize);
            return this;
        }
        public Builder withBasicTableSytle(int tableStyle){
            // tableStyle indexes TableInfo.mTableStyleList, so it must be a TableStyle value from 0
            // to 11. Anything else throws IndexOutOfBoundsException.
            mTable.setBasicTableBorderStyle(TableInfo.mTableStyleList.get(tableStyle).tableBorder);
            mTable.setBasicCellBorderStyle(TableInfo.mTableStyleList.get(tableStyle).cellBorder);
            return this;
        }
        public Builder withBasicCellLayout(int resourceId)
        {
            mTable.setBasicCellLayout(resourceId);
            return this;
        }
        public Builder withBasicCellHeight(int size)
        {
            mTable.setBasicCellHeight(DisplayUtil.ToPixel.dp(size));
            return this;
        }
        public Builder withBasicCellWidth(int size)
        {
            mTable.setBasicCellWidth(DisplayUtil.ToPixel.dp(size));
            return this;
        }
        /**
         * One row, several columns: row 0 with col {1,2,3} becomes rows [0] and cols [1,2,3]. An
         * empty col array still adds a MergeCell, with an empty column list.
         */
        public Builder withMergeColumnCell(int row, int[] col)
        {
            List<Integer> rows = new ArrayList<Integer>();
            rows.add(row);
            List<Integer> cols = new ArrayList<Integer>();
            for(int i =0; i<col.length; i++)
                cols.add(col[i]);
            mMergeCells.add(new MergeCell(rows, cols));

            return this;
        }
        public Builder withMergeColumnCell(int row, int[] col, CellAttrParams cellAttrParams)
        {
            List<Integer> rows = new ArrayList<Integer>();
            rows.add(row);
            List<Integer> cols = new ArrayList<Integer>();
            for(int i =0; i<col.length; i++)
                cols.add(col[i]);
            mMergeCells.add(new MergeCell(rows, cols, cellAttrParams));

            return this;
        }
        /**
         * The mirror case: col 2 with row {0,1} gives rows [0,1] and cols [2].
         */
        public Builder withMergeRowCell(int[] row, int col)
        {
            List<Integer> cols = new ArrayList<Integer>();
            cols.add(col);
            List<Integer> rows = new ArrayList<Integer>();
            for(int i =0; i<row.length; i++)
                rows.add(row[i]);
            mMergeCells.add(new MergeCell(rows, cols));

            return this;
        }
        public Builder withMergeRowCell(int[] row, int col, CellAttrParams cellAttrParams)
        {
            List<Integer> cols = new ArrayList<Integer>();
            cols.add(col);
            List<Integer> rows = new ArrayList<Integer>();
            for(int i =0; i<row.length; i++)
                rows.add(row[i]);
            mMergeCells.add(new MergeCell(rows, cols, cellAttrParams));

            return this;
        }
        /**
         * Both axes as arrays: row {0,1} and col {0,1} give rows [0,1] and cols [0,1] in a single
         * MergeCell.
         */
        public Builder withMergeCell(int[] row, int[] col)
        {
            List<Integer> rows = new ArrayList<Integer>();
            for(int i =0; i<row.length; i++)
                rows.add(row[i]);
            List<Integer> cols = new ArrayList<Integer>();
            for(int i =0; i<col.length; i++)
                cols.add(col[i]);
            mMergeCells.add(new MergeCell(rows, cols));

            return this;
        }
        /**
         * Takes arrays for both rows and columns, like withMergeCell, and also stores the given
         * CellAttrParams in the MergeCell.
         */
        public Builder withMergeRowCell(int[] row, int[] col, CellAttrParams cellAttrParams)
        {
            List<Integer> rows = new ArrayList<Integer>();
            for(int i =0; i<row.length; i++)
                rows.add(row[i]);
            List<Integer> cols = new ArrayList<Integer>();
            for(int i =0; i<col.length; i++)
                cols.add(col[i]);
            mMergeCells.add(new MergeCell(rows, cols, cellAttrParams));

            return this;
        }
        /**
         * Each withCell* call adds one entry under its key. Layout and background take a row and a
         * column, height takes only a row and width takes only a column.
         */
        public Builder withCellLayout(int row, int col, int layoutId)
        {
            mCellAttrParams.addAttr(VitalSignDataTableCellAttrParams.LAYOUT, new CellAttrParams.CellAttribute(row, col, layoutId));
            return this;
        }
        public Builder withCellBackgroundColor(int row, int col, int backgroundColor)
        {
            mCellAttrParams.addAttr(VitalSignDataTableCellAttrParams.BACKGROUND_COLOR, new CellAttrParams.CellAttribute(row, col, backgroundColor));
            return this;
        }
        public Builder withCellHeight(int row, int height)
        {
            // The height goes through DisplayUtil.ToPixel.dp before it is stored; withCellWidth
            // converts the width the same way.
            mCellAttrParams.addAttr(VitalSignDataTableCellAttrParams.HEIGHT, new CellAttrParams.CellAttribute(row, DisplayUtil.ToPixel.dp(height)));
            return this;
        }
        public Builder withCellWidth(int col, int width)
        {
            mCellAttrParams.addAttr(VitalSignDataTableCellAttrParams.WIDTH, new CellAttrParams.CellAttribute(col, DisplayUtil.ToPixel.dp(width)));
            return this;
        }
        /**
         * Passes the data to the table at once, unlike merges and cell attributes, which wait for
         * build.
         */
        public Builder withData(Object data) {
            mTable.setData(data);
            return this;
        }
        public CalendarTitleTable build()
        {
            // Cell attributes and merge groups are handed to the table before makeTable is called.
            mTable.setCellAttrParams(mCellAttrParams);
            mTable.setMergeCells(mMergeCells);
            mTable.makeTable();
            return mTable;
        }
    }
}
