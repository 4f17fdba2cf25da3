/*
 * Shows one month as a grid of day buttons, one per calendar cell, and tracks which day is
 * selected. The Builder collects layout options, merge ranges and per-cell attributes, then hands
 * them to the table before makeTable() runs. Once built, the table reads its CalendarCell list row
 * by row: displayData() paints each day, a click reports the matching cell to ISelectListener, and
 * updateSelected() and setDataDateList() later change selection and data markers in place. Every
 * index into the list is computed as columnCount * row + col, so the list must cover the whole
 * grid.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.table;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.DatePickerWidget.CalendarCell;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CalendarTable extends BaseTable {

	//// -Inner Classes-  [ //
	
	public static class Builder
	{
		/**
		 * The table is created in the constructor and built up by each with* call, so every
		 * Builder call changes this one instance.
		 */
		private CalendarTable mTable;
		
		/**
		 * Merge ranges gathered here are passed to the table only in build(), so ranges added
		 * after build() have no effect.
		 */
		private List<MergeCell> mMergeCells = new ArrayList<MergeCell>();
		/**
		 * Per-cell attributes, keyed by attribute name, that build() passes to the table along
		 * with the merge ranges.
		 */
		private VitalSignDataTableCellAttrParams mCellAttrParams = new VitalSignDataTableCellAttrParams();
		
		/**
		 * Constructor
		 * @param context
		 */
		public Builder(Context context)
		{
			mTable = new CalendarTable(context);
		}
		
		/**
		 * Constructor
		 * @param context
		 * @param attrs
		 */
		public Builder(Context context, AttributeSet attrs)
		{
			mTable = new CalendarTable(context, attrs);
		}
		
		/**
		 * Constructor
		 * @param context
		 * @param attrs
		 * @param defStyle
		 */
		public Builder(Context context, AttributeSet attrs, int defStyle)
		{
			mTable = new CalendarTable(context, attrs, defStyle);
		}
		
		/**
		 * Set table completed listener.
		 * @param l
		 * @return
		 */
		public Builder setCompletedListener(TableInfo.ITableCreatedListener l)
		{
			mTable.setTableCreatedListener(l);
			return this;
		}
		
		/**
		 * Basic table settings.
		 */

		public Builder withTableDivide(int mRow, int mCol)
		{
			mTable.setTableDivide(mRow, mCol);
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

		public Builder withBasicStrokeWidth(int strokeWidth)
		{
			// The argument is in dp and is converted to pixels before it is stored; the same holds
			// for cell height and width.
			mTable.setBasicStrokeWidth(DisplayUtil.ToPixel.dp(strokeWidth));
			return this;
		}
		
		public Builder withBasicTextSize(int textSize)
		{
			// The argument is in sp and is converted to pixels before it is stored.
			mTable.setBasicTextSize(DisplayUtil.ToPixel.sp(textSize));
			return this;
		}
		
		public Builder withBasicTableSytle(int tableStyle)
		{
			// tableStyle must be a key present in TableInfo.mTableStyleList.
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
		 * Merges the given columns within one row; for example row 0 with columns {0,1,2} becomes
		 * rows [0], cols [0,1,2].
		 */
		public Builder withMergeColumnCell(int row, int col[])
		{
			List<Integer> rows = new ArrayList<Integer>();
			rows.add(row);
			List<Integer> cols = new ArrayList<Integer>();
			
			for(int i = 0; i < col.length; i++)
				cols.add(col[i]);
			
			mMergeCells.add(new MergeCell(rows, cols));
			return this;
		}

		public Builder withMergeColumnCell(int row, int col[], CellAttrParams cellAttrParams)
		{
			List<Integer> rows = new ArrayList<Integer>();
			rows.add(row);
			List<Integer> cols = new ArrayList<Integer>();
			
			for(int i = 0; i < col.length; i++)
				cols.add(col[i]);
			
			mMergeCells.add(new MergeCell(rows, cols, cellAttrParams));
			return this;
		}

		/**
		 * Merges the given rows within one column, the mirror of withMergeColumnCell.
		 */
		public Builder withMergeRowCell(int row[], int col)
		{
			List<Integer> cols = new ArrayList<Integer>();
			cols.add(col);
			List<Integer> rows = new ArrayList<Integer>();
			
			for(int i = 0; i < row.length; i++)
				rows.add(row[i]);
			
			mMergeCells.add(new MergeCell(rows, cols));
			return this;
		}

		public Builder withMergeRowCell(int row[], int col, CellAttrParams cellAttrParams)
		{
			List<Integer> cols = new ArrayList<Integer>();
			cols.add(col);
			List<Integer> rows = new ArrayList<Integer>();
			
			for(int i = 0; i < row.length; i++)
				rows.add(row[i]);
			
			mMergeCells.add(new MergeCell(rows, cols, cellAttrParams));
			return this;
		}

		/**
		 * Merges the rectangle formed by every listed row and every listed column.
		 */
		public Builder withMergeCell(int row[], int col[])
		{
			List<Integer> rows = new ArrayList<Integer>();
			
			for(int i = 0; i < row.length; i++)
				rows.add(row[i]);
			
			List<Integer> cols = new ArrayList<Integer>();
			
			for(int i = 0; i < col.length; i++)
				cols.add(col[i]);
			
			mMergeCells.add(new MergeCell(rows, cols));
			return this;
		}
		
		/**
		 * Despite its name, this builds a block merge over the listed rows and columns, like
		 * withMergeCell, but with attributes for the merged cell.
		 */
		public Builder withMergeRowCell(int row[], int col[], CellAttrParams cellAttrParams)
		{
			List<Integer> rows = new ArrayList<Integer>();
			
			for(int i = 0; i < row.length; i++)
				rows.add(row[i]);
			
			List<Integer> cols = new ArrayList<Integer>();
			
			for(int i = 0; i < col.length; i++)
				cols.add(col[i]);
			
			mMergeCells.add(new MergeCell(rows, cols, cellAttrParams));
			return this;
		}
		
		public Builder withCellLayout(int row, int col, int layoutId)
		{
			mCellAttrParams.addAttr(VitalSignDataTableCellAttrParams.LAYOUT, new CellAttrParams.CellAttribute(row, col, Integer.valueOf(layoutId)));
			return this;
		}
		
		public Builder withCellBackgroundColor(int row, int col, int backgroundColor)
		{
			mCellAttrParams.addAttr(VitalSignDataTableCellAttrParams.BACKGROUND_COLOR, new CellAttrParams.CellAttribute(row, col, Integer.valueOf(backgroundColor)));
			return this;
		}

		/**
		 * Height is keyed by row index only, so it applies to the whole row.
		 */
		public Builder withCellHeight(int row, int height)
		{
			mCellAttrParams.addAttr(VitalSignDataTableCellAttrParams.HEIGHT, new CellAttrParams.CellAttribute(row, Integer.valueOf(DisplayUtil.ToPixel.dp(height))));
			return this;
		}
		
		/**
		 * Width is keyed by column index only, so it applies to the whole column.
		 */
		public Builder withCellWidth(int col, int width)
		{
			mCellAttrParams.addAttr(VitalSignDataTableCellAttrParams.WIDTH, new CellAttrParams.CellAttribute(col, Integer.valueOf(DisplayUtil.ToPixel.dp(width))));
			return this;
		}
		
		/**
		 * Sets the table data.
		 */
		public Builder withData(Object data)
		{
			mTable.setData(data);
			return this;
		}

		/**
		 * Attributes and merges must be set before makeTable(), because the table is laid out from
		 * them when it is made.
		 */
		public CalendarTable build()
		{
			mTable.setCellAttrParams(mCellAttrParams);
			mTable.setMergeCells(mMergeCells);
			mTable.makeTable();
			
			return mTable;
		}
	}
	
	public static class VitalSignDataTableCellAttrParams extends CellAttrParams
	{
		/**
		 * Extra attribute key for text size, on top of the keys CellAttrParams already defines.
		 */
		public static String TEXT_SIZE = "text_size";
	}
	
	public interface ISelectListener
	{
		/**
		 * Receives the table's name, so one listener can tell several tables apart, and the data
		 * cell behind the clicked button.
		 */
		void onSelectedDate(String tableName, CalendarCell selectCell);
	}
	
	//// -Inner Classes-  ] //

	private static SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat("MM.dd");
	private static SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
	
	/**
	 * Day cells in row-major order; null until setData() runs and again after recycleData().
	 */
	private ArrayList<CalendarCell> mData = null;
	
	/**
	 * Dates that carry data; setDataDateList() marks these on the grid.
	 */
	private ArrayList<CalendarCell> mDataDateList;
	
	private int mBasicTextSize = 15;
	private ISelectListener mSelectListener = null;
	/**
	 * Empty by default, and passed as-is to the select listener.
	 */
	private String mTableName = "";
	
	private int mSelectedDate = -1;

	public void setTableName(String tableName)
	{
		this.mTableName = tableName;
	}
	
	public String getTableName()
	{
		return this.mTableName;
	}
	
	public void setSelectListener(ISelectListener l)
	{
		this.mSelectListener = l;
	}
	
	public CalendarTable(Context context) {
		super(context);

	}

	public CalendarTable(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public CalendarTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void displayData()
	{
		if(mData != null)
		{
			try
			{
				// The loop variables shadow the row and column count fields, so the counts must be
				// read through this.
				for(int mRow = 0; mRow < this.mRow ; mRow++)
				{
					for(int mCol = 0; mCol < this.mCol; mCol++)
					{
						final TableCell tableCell = getTableCell(mRow, mCol);
						Button dayText = (Button) tableCell.findViewById(R.id.tablecell_btn);
						

						final ImageView today = (ImageView) tableCell.findViewById(R.id.tablecell_today);
						final ImageView select = (ImageView) tableCell.findViewById(R.id.tablecell_select);
						final ImageView todayNSelect = (ImageView) tableCell.findViewById(R.id.tablecell_today_f);
						
						// Row-major lookup: with 7 columns, row 2, column 3 reads index 7 * 2 + 3
						// = 17.
						CalendarCell iCell = mData.get(this.mCol * mRow + mCol);
						
						if(iCell != null && dayText != null)
						{
							SpannableStringBuilder sp = new SpannableStringBuilder(iCell.strDate);
							sp.setSpan(new StyleSpan(Typeface.BOLD), 0, iCell.strDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							dayText.setText(sp);
							
							// Column 0 and column 6 get their own colors, and every other column
							// gets a shared default color.
							if(mCol == 0)
								dayText.setTextColor(0xffd72828);
							else if(mCol == 6)
								dayText.setTextColor(0xff286ed7);
							else
								dayText.setTextColor(0xff4c4c4c);
							
							// Cells with a non-empty act string are drawn smaller (18 instead of
							// 20).
							if(iCell.act.equals(""))
								dayText.setTextSize(20);
							else
							{
								dayText.setTextSize(18);
								// Masking with 0x80FFFFFF keeps the RGB and cuts alpha to at most
								// 0x80, so an opaque color becomes about half transparent.
								dayText.setTextColor(dayText.getTextColors().getDefaultColor() & 0x80FFFFFF);
							}
								
							
							// Selection overrides the column color with white so the text stands
							// out on the selection image.
							if(iCell.isSelected)
							{
								select.setVisibility(View.VISIBLE);
								dayText.setTextColor(0xffFFFFFF);
							}
								
							if(iCell.isToday)
								today.setVisibility(View.VISIBLE);
							
							// Today and selected can both be true, so the today image, the
							// selection image and the combined image may all be visible at once.
							if(iCell.isToday && iCell.isSelected)
							{
								todayNSelect.setVisibility(View.VISIBLE);
							}
								
							// The loop indices change on each pass, so each listener keeps its own
							// copy of row and column through setRowCol.
							TableInfo.OnTableClickListener listener = new TableInfo.OnTableClickListener() {
								
								public int mRow;
								public int mCol;
								@Override
								public void setRowCol(int row, int col) {
									this.mRow = row;
									this.mCol = col;
								}
								
								@Override
								public void onClick(View v) {
									notifyResult(mRow, mCol);
								}
							};
							
							listener.setRowCol(mRow, mCol);
							dayText.setOnClickListener(listener);
						}
							
					}
				}

				// Any exception inside the loops, such as an index past the end of mData or a
				// missing view, jumps to the catch, and invalidate() is then skipped.
				invalidate();	
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Maps the clicked grid position back to its data cell with the same row-major formula used
	 * when drawing.
	 */
	private void notifyResult(int iRow, int iCol)
	{
		try
		{
			CalendarCell iCell = mData.get(this.mCol * iRow + iCol);
			// If no listener has been set, this call throws, and the catch only prints the trace,
			// so the click has no effect.
			mSelectListener.onSelectedDate(mTableName, iCell);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clears every selected cell, not just the first one, and hides both selection images on each.
	 */
	private void initSelect()
	{
		try
		{
			for(int i = 0; i < mData.size(); i++)
			{
				if(mData.get(i).isSelected)
				{
					// Inverse of the row-major formula: index 17 with 7 columns is row 17 / 7 = 2,
					// column 17 % 7 = 3.
					TableCell prevCell = getTableCell(i / mCol, i % mCol);
					ImageView select = (ImageView) prevCell.findViewById(R.id.tablecell_select);
					Button dayText = (Button) prevCell.findViewById(R.id.tablecell_btn);
					ImageView todayNSelect = (ImageView) prevCell.findViewById(R.id.tablecell_today_f);
					
					todayNSelect.setVisibility(View.GONE);
					select.setVisibility(View.GONE);
					// Restores the unselected text color, because selection had set the text to
					// white.
					setTextColor(mData.get(i), dayText, i % mCol);
					mData.get(i).isSelected = false;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same column and act color rules as displayData(), but leaves text size alone.
	 */
	public void setTextColor(CalendarCell iCell, Button dayText, int col)
	{
		if(col == 0)
			dayText.setTextColor(0xffd72828);
		else if(col == 6)
			dayText.setTextColor(0xff286ed7);
		else
			dayText.setTextColor(0xff4c4c4c);
		
		if(!iCell.act.equals(""))
			dayText.setTextColor(dayText.getTextColors().getDefaultColor() & 0x80FFFFFF);
	}
	
	/**
	 * Clears the old selection first, then marks the first cell equal to the given date; if none
	 * matches, nothing stays selected.
	 */
	public void updateSelected(CalendarCell selectedDate)
	{
		try
		{
			initSelect();
			for(int i = 0; i < mData.size(); i++)
			{
				CalendarCell iCell = mData.get(i);
				
				if(selectedDate.isEqual(iCell))
				{
					Log.e("CT", "date = " + selectedDate.date);
					TableCell selectedCell = getTableCell(i / mCol, i % mCol);
					
					final ImageView select = (ImageView) selectedCell.findViewById(R.id.tablecell_select);
					final Button dayText = (Button) selectedCell.findViewById(R.id.tablecell_btn);
					final ImageView todayNSelect = (ImageView) selectedCell.findViewById(R.id.tablecell_today_f);
					
					dayText.setTextColor(0xffFFFFFF);					
					select.setVisibility(View.VISIBLE);
					
					if(iCell.isToday)
					{
						todayNSelect.setVisibility(View.VISIBLE);
					}
					
					iCell.isSelected = true;
					// Only the first match is selected, even if the list holds equal cells more
					// than once.
					break;
				}
			}
			invalidate();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void setDetailCellAttr(){
		// Make every cell background transparent
		for(int mRow = 0; mRow < this.mRow ; mRow++)
		{
			for(int mCol=0; mCol < this.mCol; mCol++)
			{
				getTableCell(mRow, mCol).setBgPaintColor(Color.TRANSPARENT);
			}
		}
	}

	/**
	 * The cast checks only the ArrayList type at run time, so a list with the wrong element type
	 * fails later, when a cell is read.
	 */
	@Override
	protected void setData(Object data) {
		mData = (ArrayList<CalendarCell>) data;
	}
	
	private void setBasicTextSize(int textSize){
		mBasicTextSize = textSize;
	}

	@Override
	public BaseTable getTable() {
		return this;
	}

	
	/**
	 * For each data date, the first equal grid cell gets its data image shown. Markers already
	 * shown are never hidden here, so calling this again only adds markers.
	 */
	public void setDataDateList(ArrayList<CalendarCell> dataDateList)
	{
		try
		{
			mDataDateList = dataDateList;
			
			for(int i = 0; i < mDataDateList.size(); i++)
			{
				CalendarCell iCell = mDataDateList.get(i);
									
				// Nested scan, so the cost grows with data dates times grid cells.
				for(int j = 0; j < mData.size(); j++)
				{
					CalendarCell tableDate = mData.get(j);
					
					if(iCell.isEqual(tableDate))
					{
						TableCell iCell2 = getTableCell(j / mCol, j % mCol);
						ImageView data = (ImageView) iCell2.findViewById(R.id.tablecell_data);
						data.setVisibility(View.VISIBLE);
						
						break;
					}
				}
				
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * With mData null, displayData() skips drawing, and the other methods throw inside their try
	 * blocks, print the trace and stop.
	 */
	@Override
	public void recycleData() {
		mData = null;
	}

}
