/*
 * Builds a grid of inflated cell views inside a FrameLayout that draws its own outer border lines.
 * Subclasses set rows, columns, basic sizes, colours, border styles, per-cell overrides and merge
 * regions through the protected setters, then call makeTable, which fills a TableLayout with
 * TableRows of cells and resolves each cell attribute from the override lists before falling back
 * to the basic value. A task posted to the last cell then lays one view over each merge region,
 * hides the cells it covers, runs the subclass hooks setDetailCellAttr and displayData, and tells
 * the created listener. Cells live in one row-major list indexed as mCol times row plus col.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.MemoryUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseTable extends FrameLayout { 
	// 테이블의 행, 열 수 
	protected int mRow = Default.ROW;
	protected int mCol = Default.COL;
	
	/**
	 * Created by makeTable; stays null until then.
	 */
	private TableLayout mTable = null;
	
	@SuppressWarnings("unused")
	private ArrayList<TableRow> mTableRows = new ArrayList<TableRow>();
	/**
	 * Row-major list of every cell. After merging, each position a merge covers holds the same
	 * overlay view, so lookups anywhere in a merged region return that view.
	 */
	private List<TableCell> mTableCells = new ArrayList<TableCell>();
	
	protected Context mContext = null;	
	private Paint mStrokePaint = null;
	
	protected int mBasicCellLayout = Default.CELL_LAYOUT;
	
	protected int mBasicTableBorderStyle = Default.TABLE_BORDER_STYLE;
	/**
	 * Passed to every cell; paired with the table's own default of left and top, so the table
	 * edges and the cells' right and bottom edges together outline the grid.
	 */
	protected int mBasicCellBorderStyle = Default.CELL_BORDER_STYLE;
	protected int mBasicStrokeWidth = Default.STROKE_WIDTH;
	protected int mBasicStrokeColor = Default.STROKE_COLOR;
	protected int mBasicBackgroundColor = Default.BACKGROUND_COLOR;
	protected int mBasicBackgroundDrawable = Default.BACKGROUND_DRAWABLE;
	
	/**
	 * A negative row height or column width makes mergeCell use the cells' measured sizes instead
	 * of summing these configured values.
	 */
	protected int mBasicCellRowHeight = Default.CELL_ROW_HEIGHT;
	protected int mBasicCellColWidth = Default.CELL_COL_WIDTH;
	
	/**
	 * Merge regions applied by mergeCell, in list order.
	 */
	private List<MergeCell> mMergeCells = new ArrayList<MergeCell>();
	
	private CellAttrParams mCellAttrParams = new CellAttrParams();
	
	/**
	 * Called with getTable() once the table is finished, or at once when no cells were made.
	 */
	private TableInfo.ITableCreatedListener mTableCreatedListener;
		
	public BaseTable(Context context) {
		super(context);
		init(context);
	}

	public BaseTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		init(context);
	}
	
	protected void setTableDivide(int row, int col) {
		mRow = row;
		mCol = col;
	}
	
	protected void setBasicCellLayout(int basicCellLayout) {
		mBasicCellLayout = basicCellLayout;
	}
	
	/**
	 * The border styles are cleared before the new width is stored, because both border setters
	 * ignore changes once mBasicStrokeWidth is 0.
	 */
	protected void setBasicStrokeWidth(int basicStrokeWidth) {
		if(basicStrokeWidth == 0) {
			setBasicTableBorderStyle(TableInfo.Border.NO_BORDER);
			setBasicCellBorderStyle(TableInfo.Border.NO_BORDER);
		}
		mBasicStrokeWidth = basicStrokeWidth;
	}
	
	protected void setBasicStrokeColor(int basicStrokeColor) {	
		mBasicStrokeColor = basicStrokeColor;
	}
	
	protected void setBasicBackgroundColor(int basicBackgroundColor) {
		mBasicBackgroundColor = basicBackgroundColor;
	}
	
	protected void setBasicBackgroundDrawable(int basicBackgroundDrawable) {
		mBasicBackgroundDrawable = basicBackgroundDrawable;
	}
	
	/**
	 * Has no effect while the stroke width is 0, which keeps a zero-width table borderless.
	 */
	protected void setBasicTableBorderStyle(int basicTableBorderStyle) {
		if(mBasicStrokeWidth != 0) {
			mBasicTableBorderStyle = basicTableBorderStyle;
		}
	}
	
	protected void setBasicCellBorderStyle(int basicCellBorderStyle) {
		if(mBasicStrokeWidth != 0) {
			mBasicCellBorderStyle = basicCellBorderStyle;
		}
	}
		
	protected void setBasicCellHeight(int basicCellHeight) {
		mBasicCellRowHeight = basicCellHeight;
	}
	
	protected void setBasicCellWidth(int basicCellWidth) {
		mBasicCellColWidth = basicCellWidth;
	}
	
	/**
	 * Replaces the list rather than copying it, so later changes by the caller show up when
	 * mergeCell runs.
	 */
	protected void setMergeCells(List<MergeCell> mergeCells) {
		mMergeCells = mergeCells;
	}
	
	protected void setCellAttrParams(CellAttrParams cellAttrParmas) {
		this.mCellAttrParams = cellAttrParmas;
	}
	
	protected void setTableCreatedListener(TableInfo.ITableCreatedListener l) {
		mTableCreatedListener = l;
	}
	
	private void notifyToListener() {
		if(mTableCreatedListener != null) {
			mTableCreatedListener.onTableCreated(getTable());
		}
	}
		
	/**
	 * Returns the first LAYOUT override whose row and column match, in the order the overrides
	 * were added, else the basic layout. Called with -1, -1 for a merge overlay, which matches
	 * overrides built with the single-index constructor, since those keep row and column at -1.
	 */
	private int getCellLayout(int row, int col, CellAttrParams cellAttrParams) {
		if(cellAttrParams.containsAttrs(CellAttrParams.LAYOUT)) {
			for(CellAttrParams.CellAttribute cellAttribute : cellAttrParams.getAttrs(CellAttrParams.LAYOUT)) {
				Integer cellLayout = (Integer)cellAttribute.getCellAttr(row, col);
				if(cellLayout != null)
					return cellLayout;
			}					
		}
		return mBasicCellLayout;	
	}
	
	/**
	 * Reads the layout stored on the built cell, so it reflects merges; before makeTable, or for
	 * an index past the list, it gives the basic layout.
	 */
	protected int getCellLayout(int row, int col) {
		TableCell tableCell = getTableCell(row, col);
		return tableCell != null ? tableCell.getLayout() : mBasicCellLayout;
	}
	
	/**
	 * Height overrides are keyed by a single row index; overrides built with a row and column keep
	 * index -1 and never match a row of 0 or more.
	 */
	private int getCellHeight(int row, CellAttrParams cellAttrParams) {		
		if(cellAttrParams.containsAttrs(CellAttrParams.HEIGHT)) {
			for(CellAttrParams.CellAttribute cellAttribute : cellAttrParams.getAttrs(CellAttrParams.HEIGHT)) {
				Integer cellHeight = (Integer)cellAttribute.getCellAttr(row);
				if(cellHeight != null)
					return cellHeight;
			}					
		}
		return mBasicCellRowHeight;	
	}
	
	/**
	 * Width overrides are keyed by a single column index, matched the same way as heights.
	 */
	private int getCellWidth(int col, CellAttrParams cellAttrParams) {		
		if(cellAttrParams.containsAttrs(CellAttrParams.WIDTH)) {
			for(CellAttrParams.CellAttribute cellAttribute : cellAttrParams.getAttrs(CellAttrParams.WIDTH)) {
				Integer cellWidth = (Integer)cellAttribute.getCellAttr(col);
				if(cellWidth != null)
					return cellWidth;
			}					
		}
		return mBasicCellColWidth;	
	}
	
	private int getCellStrokeWidth(int row, int col, CellAttrParams cellAttrParams) {
		if(cellAttrParams.containsAttrs(CellAttrParams.STROKE_WIDTH)) {
			for(CellAttrParams.CellAttribute cellAttribute : cellAttrParams.getAttrs(CellAttrParams.STROKE_WIDTH)) {
				Integer cellStrokeWidth = (Integer)cellAttribute.getCellAttr(row, col);
				if(cellStrokeWidth != null)
					return cellStrokeWidth;
			}					
		}
		return mBasicStrokeWidth;	
	}
	
	private int getCellStrokeColor(int row, int col, CellAttrParams cellAttrParams) {
		if(cellAttrParams.containsAttrs(CellAttrParams.STROKE_COLOR)) {
			for(CellAttrParams.CellAttribute cellAttribute : cellAttrParams.getAttrs(CellAttrParams.STROKE_COLOR)) {
				Integer cellStrokeColor = (Integer)cellAttribute.getCellAttr(row, col);
				if(cellStrokeColor != null)
					return cellStrokeColor;
			}					
		}
		return mBasicStrokeColor;	
	}
	
	private int getCellBackgroundColor(int row, int col, CellAttrParams cellAttrParams) {
		if(cellAttrParams.containsAttrs(CellAttrParams.BACKGROUND_COLOR)) {
			for(CellAttrParams.CellAttribute cellAttribute : cellAttrParams.getAttrs(CellAttrParams.BACKGROUND_COLOR)) {
				Integer cellBackgroundColor = (Integer)cellAttribute.getCellAttr(row, col);
				if(cellBackgroundColor != null)
					return cellBackgroundColor;
			}					
		}
		return mBasicBackgroundColor;	
	}
	
	private int getCellBackgroundDrawable(int row, int col, CellAttrParams cellAttrParams) {
		if(cellAttrParams.containsAttrs(CellAttrParams.BACKGROUND_DRAWABLE)) {
			for(CellAttrParams.CellAttribute cellAttribute : cellAttrParams.getAttrs(CellAttrParams.BACKGROUND_DRAWABLE)) {
				Integer cellBackroundDrawable = (Integer)cellAttribute.getCellAttr(row, col);
				if(cellBackroundDrawable != null)
					return cellBackroundDrawable;
			}					
		}
		return mBasicBackgroundDrawable;	
	}
	
	protected int getCellBackgroundColor(int row, int col) {
		TableCell tableCell = getTableCell(row, col);
		return tableCell != null ? tableCell.getBgPaintColor() : mBasicBackgroundColor;
	}
	
	/**
	 * Must be called once, after all setters, since it reads the configured values and appends to
	 * the cell and row lists.
	 */
	public void makeTable() { 
		LayoutInflater factory = LayoutInflater.from(mContext); 
		mTable = new TableLayout(mContext); 
		addView(mTable);  
		// The table is added first and sized to wrap its content.
		mTable.setLayoutParams(new FrameLayout.LayoutParams(Default.TABLE_WIDTH, Default.TABLE_HEIGHT));
				
		for (int i = 0; i < mRow; i++) { 
			TableRow tableRow = new TableRow(mContext);  
			for (int j = 0; j < mCol; j++) {                 
			    TableCell mTableCell = null; 
			    try {				    	
			    	// The layout resource's root must be a TableCell, or the cast fails and the
			    	// exception is printed.
			    	mTableCell = (TableCell)factory.inflate(getCellLayout(i, j, mCellAttrParams), null);
			    }catch (Exception e){
			      e.printStackTrace();
			    }
			    
			    // A failed inflation stops building at this cell: later cells are not made, and
			    // the paint, padding, merge and listener steps are skipped.
			    if(mTableCell == null)
			    	return;
			    
			    tableRow.addView(mTableCell);    
			    									
			    // Each with call returns the cell, so all resolved attributes are applied in one
			    // chain. Height depends only on the row and width only on the column, so a row
			    // stays even and a column stays aligned.
			    mTableCell.withLayout(getCellLayout(i, j, mCellAttrParams))
			    	.withBgPaintColor(getCellBackgroundColor(i, j, mCellAttrParams))
			    	.withBackgroundDrawable(getCellBackgroundDrawable(i, j, mCellAttrParams))
			    	.withStrokePaintColor(getCellStrokeColor(i, j, mCellAttrParams))
			    	.withStrokeWidth(getCellStrokeWidth(i, j, mCellAttrParams))
			    	.withCellSize(getCellHeight(i, mCellAttrParams), getCellWidth(j, mCellAttrParams))
			    	.withBorderStyle(mBasicCellBorderStyle);
			    
			    mTableCells.add(mTableCell);
			}    
			mTable.addView(tableRow);  
			mTableRows.add(tableRow);
		}	
		
		// init set up the paint and padding with the defaults; they are refreshed here because the
		// setters may have changed width, colour or border style since.
		mStrokePaint.setColor(mBasicStrokeColor);
		mStrokePaint.setStrokeWidth(mBasicStrokeWidth);
		setBorderPadding();	
		
		procAfterViewCreated();
	}
	
	/**
	 * With no cells there is nothing to post on, so the listener is told at once and the subclass
	 * hooks never run.
	 */
	private void procAfterViewCreated() {
		if(mTableCells.size() == 0) {
			notifyToListener();
		}else {
			// Deferred through the last cell's message queue so merging, which may read the cells'
			// measured sizes, runs after the grid is added rather than inside makeTable.
			mTableCells.get(mTableCells.size() - 1).post(new Runnable() {
		    	@Override
		        public void run() {
		    		mergeCell();
		    		setDetailCellAttr();
		    		displayData();
		    		notifyToListener();
		    	}

		    });
		}		
	}
	
	/**
	 * For each region, one overlay cell is inflated and styled from the region's own params, put
	 * into the list at every covered position, sized to the sum of the covered sizes and added to
	 * this FrameLayout at the region's top-left corner.
	 */
	private void mergeCell() {
		TableCell iTableCell = null;
		int iTotalWidth = 0;
		int iTotalHeight = 0;
		FrameLayout.LayoutParams iLapoutParams;
		LayoutInflater factory = LayoutInflater.from(mContext);
		TableCell tempLastColCell;
		int startX;
		int startY;
		
		for(MergeCell mMergeCell : mMergeCells ) {
			iTotalWidth = 0;
			iTotalHeight = 0;
						
			iTableCell = (TableCell)factory.inflate(getCellLayout(-1, -1, mMergeCell.mCellAttrParams), null);						
			iTableCell.withLayout(getCellLayout(-1, -1, mMergeCell.mCellAttrParams))
				.withBgPaintColor(getCellBackgroundColor(-1, -1, mMergeCell.mCellAttrParams))
				.withBackgroundDrawable(getCellBackgroundDrawable(-1, -1, mMergeCell.mCellAttrParams))
				.withStrokePaintColor(getCellStrokeColor(-1, -1, mMergeCell.mCellAttrParams))
				.withStrokeWidth(getCellStrokeWidth(-1, -1, mMergeCell.mCellAttrParams))
				.withBorderStyle(mBasicCellBorderStyle);
						
			// A failure in one region is printed and the loop moves on to the next region.
			try{
				for(Integer iRow : mMergeCell.mRowIndexs) {
					tempLastColCell = null;
					// The width is reset for each row, so only the last row's total is kept, while
					// the height grows by one row height per row.
					iTotalWidth = 0;
					for(Integer iCol : mMergeCell.mColIndexs) {
						// With no fixed column width, the covered cell's measured width is read
						// before replaceTableCell swaps it out.
						if(mBasicCellColWidth < 0)
							iTotalWidth += getTableCell(iRow, iCol).getWidth();
						else
							iTotalWidth += getCellWidth(iCol, mCellAttrParams);
						
						// Kept so the row height can be read from the last covered cell of this
						// row.
						tempLastColCell = getTableCell(iRow, iCol);
						mMergeCell.mSavedTableCells.add(replaceTableCell(iRow, iCol, iTableCell));
					}
					if(mBasicCellRowHeight < 0 && tempLastColCell != null)
						iTotalHeight += tempLastColCell.getHeight();
					else
						iTotalHeight += getCellHeight(iRow, mCellAttrParams);
				}
				// Example with fixed sizes 100 wide and 40 high: rows [1, 2] and columns [0, 1]
				// give 200 by 80.
				iLapoutParams = new FrameLayout.LayoutParams(iTotalWidth, iTotalHeight);
				
				// The index lists are sorted in the MergeCell constructor, so their first entries
				// are the region's top row and left column.
				if(mBasicCellColWidth < 0)
					startX = mMergeCell.mSavedTableCells.get(0).getLeft();
				else 
					startX = calcMergeCellStartX(mMergeCell.mColIndexs.get(0));
				if(mBasicCellRowHeight < 0)
					startY = mTableRows.get(mMergeCell.mRowIndexs.get(0)).getTop();
				else
					startY = calcMergeCellStartY(mMergeCell.mRowIndexs.get(0));
				// FrameLayout adds its padding to these margins, so the overlay lines up with the
				// TableLayout, which sits inside the same padding.
				iLapoutParams.setMargins(startX, startY, 0, 0);					
				addView(iTableCell, iLapoutParams);
			}catch(NullPointerException e) {
				e.printStackTrace();
			}catch(Exception eAll) {
				eAll.printStackTrace();
			}
		}
	}
		
	/**
	 * Sums the configured widths of the columns before col; with widths 100 and 80, column 2
	 * starts at 180 and column 0 at 0.
	 */
	private int calcMergeCellStartX(int col) {
		int mStartX = 0;
		for(int i=0; i<col; i++) {
			mStartX += getCellWidth(i, mCellAttrParams);
		}
		return mStartX;
	}
	
	/**
	 * Same as calcMergeCellStartX, using row heights.
	 */
	private int calcMergeCellStartY(int row) {
		int mStartY = 0;
		for(int i=0; i<row; i++) {
			mStartY += getCellHeight(i, mCellAttrParams);
		}
		return mStartY;
	}
	
	/**
	 * Example: with 3 columns, row 1 column 2 is index 5. An index past the end gives null.
	 */
	protected TableCell getTableCell(int row, int col) {
		int index = mCol * row + col;		
		if(index <  mTableCells.size()) {
			return mTableCells.get(index);
		}
		return null;
	}
	
	/**
	 * Puts tableCell at the row-major index and returns the cell it replaced, now hidden, or null
	 * when the index is past the end.
	 */
	private TableCell replaceTableCell(int row, int col, TableCell tableCell) {
		TableCell tempTableCell;
		int index  = mCol * row + col;		
		if(index >=  mTableCells.size()) {
			return null;
		}
		
		tempTableCell = mTableCells.get(index);
		mTableCells.remove(index);
		mTableCells.add(index, tableCell);
		
		// The old cell stays in its TableRow so the grid keeps its shape; only its drawing is
		// hidden under the overlay.
		tempTableCell.setVisibility(INVISIBLE);
		
		return tempTableCell;
	}
		
	/**
	 * Runs from every constructor before a subclass can call a setter, so the paint and padding
	 * start from the default values.
	 */
	private void init(Context context) {
		mContext = context;
		mStrokePaint = new Paint();
		mStrokePaint.setColor(mBasicStrokeColor);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeWidth(mBasicStrokeWidth);
	
		LinearLayout.LayoutParams l =
			new LinearLayout.LayoutParams(Default.TABLE_WIDTH, Default.TABLE_HEIGHT);	
		setLayoutParams(l);
		setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.layout_background));
		setBorderPadding();	
	}
	
	/**
	 * Each edge is drawn half a stroke inside the view so the whole stroke stays visible. With
	 * width 3 the left line is at x 1 and the right at getWidth() minus 2.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if( (mBasicTableBorderStyle & TableInfo.Border.LEFT_BORDER) != 0)
			canvas.drawLine(mBasicStrokeWidth/2, 0, mBasicStrokeWidth/2, getHeight(), mStrokePaint);		
		if( (mBasicTableBorderStyle & TableInfo.Border.TOP_BORDER) != 0)
			canvas.drawLine(0, mBasicStrokeWidth/2, getWidth(), mBasicStrokeWidth/2, mStrokePaint);
		if( (mBasicTableBorderStyle & TableInfo.Border.RIGHT_BORDER) != 0)
			canvas.drawLine(getWidth() - 1 - (mBasicStrokeWidth-1)/2, 0, getWidth() - 1 - (mBasicStrokeWidth-1)/2, getHeight(), mStrokePaint);		
		if( (mBasicTableBorderStyle & TableInfo.Border.BOTTOM_BORDER) != 0)
			canvas.drawLine(0, getHeight() - 1 - (mBasicStrokeWidth-1)/2, getWidth(), getHeight() - 1 - (mBasicStrokeWidth-1)/2, mStrokePaint);		
		super.onDraw(canvas);
	}
	
	/**
	 * Reserves one stroke width on each bordered side so the table content does not cover the
	 * border lines.
	 */
	private void setBorderPadding() {
		setPadding(
				(mBasicTableBorderStyle & TableInfo.Border.LEFT_BORDER) != 0? mBasicStrokeWidth : 0, 
				(mBasicTableBorderStyle & TableInfo.Border.TOP_BORDER) != 0? mBasicStrokeWidth : 0, 
				(mBasicTableBorderStyle & TableInfo.Border.RIGHT_BORDER) != 0? mBasicStrokeWidth : 0, 
				(mBasicTableBorderStyle & TableInfo.Border.BOTTOM_BORDER) != 0? mBasicStrokeWidth : 0
				);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Subclass data is released before the view itself goes to MemoryUtil.
		recycleData();
		MemoryUtil.recycleView(BaseTable.this);
	}
	
	/**
	 * Called from the posted task after mergeCell, so it sees the overlays in the cell list.
	 */
	protected abstract void setDetailCellAttr();
	protected abstract void setData(Object tableData);
	/**
	 * Called after setDetailCellAttr and before the created listener.
	 */
	protected abstract void displayData();
	public abstract void recycleData();
	public abstract BaseTable getTable();

	private static class Default {
		private static final int ROW = 1;
		private static final int COL = 1;
		private static final int CELL_LAYOUT = R.layout.tablecell_text;
		
		private static final int TABLE_HEIGHT = LayoutParams.WRAP_CONTENT;
		private static final int TABLE_WIDTH = LayoutParams.WRAP_CONTENT;
		
		/**
		 * -1 means no fixed size; see how mergeCell reads the cells' measured sizes in that case.
		 */
		private static final int CELL_ROW_HEIGHT = -1;
		private static final int CELL_COL_WIDTH = -1;
		
		private static final int STROKE_WIDTH = 1;
		private static final int STROKE_COLOR = Color.BLACK;
		
		private static final int BACKGROUND_COLOR = Color.TRANSPARENT;
		private static final int BACKGROUND_DRAWABLE = TableInfo.Background.NO_DRAWABLE;
		
		private static final int TABLE_BORDER_STYLE = (TableInfo.Border.LEFT_BORDER | TableInfo.Border.TOP_BORDER);
		private static final int CELL_BORDER_STYLE = (TableInfo.Border.RIGHT_BORDER | TableInfo.Border.BOTTOM_BORDER);
	}
	
	/**
	 * One rectangular region given by lists of row and column indexes. mSavedTableCells collects
	 * the hidden cells it covered, row by row.
	 */
	public static class MergeCell {
		public List<Integer> mRowIndexs;
		public List<Integer> mColIndexs;		
		public List<TableCell> mSavedTableCells;
		public CellAttrParams mCellAttrParams;
		
		public MergeCell(List<Integer> rowIndexs, List<Integer> colIndexs) {			
			this.mRowIndexs = rowIndexs;
			this.mColIndexs = colIndexs;

			// Collections.sort sorts the given lists in place, so the caller's lists are reordered
			// too.
			sortCellbyIndex(mRowIndexs);
			sortCellbyIndex(mColIndexs);

			mSavedTableCells = new ArrayList<TableCell>();
			mCellAttrParams = new CellAttrParams();
		}
		
		public MergeCell(List<Integer> rowIndexs, List<Integer> colIndexs, CellAttrParams cellAttrParams) {			
			this.mRowIndexs = rowIndexs;
			this.mColIndexs = colIndexs;

			sortCellbyIndex(mRowIndexs);
			sortCellbyIndex(mColIndexs);

			mSavedTableCells = new ArrayList<TableCell>();
			this.mCellAttrParams = cellAttrParams;
		}
		
		private void sortCellbyIndex(List<Integer> tableCells) {
			Collections.sort(tableCells);
		}
	}
	
	/**
	 * Named lists of per-cell overrides. Each name may hold several entries; the lookups in
	 * BaseTable take the first one that matches.
	 */
	public static class CellAttrParams {
		public static String LAYOUT = "layout";
		public static String HEIGHT = "height";
		public static String WIDTH = "width";
		public static String STROKE_WIDTH = "stroke_width";
		public static String STROKE_COLOR = "stroke_color";
		public static String BACKGROUND_COLOR = "background_color";
		public static String BACKGROUND_DRAWABLE = "background_drawable";
		
		Map<String, List<CellAttribute>> mAttrMap;
		
		public CellAttrParams() {
			mAttrMap = new ConcurrentHashMap<String, List<CellAttribute>>();
		}	
		
		/**
		 * Appends to the list for that name, so an earlier entry for the same cell still takes
		 * precedence. Returns this so calls can be chained.
		 */
		public CellAttrParams addAttr(String attrName, CellAttribute attr) {
			if(mAttrMap.containsKey(attrName)) {
				mAttrMap.get(attrName).add(attr);
			}else {
				List<CellAttribute> attrList = new ArrayList<CellAttribute>();
				attrList.add(attr);
				mAttrMap.put(attrName, attrList);
			}		
			return this;
		}
		
		public List<CellAttribute> getAttrs(String attrName) {
			return mAttrMap.get(attrName);
		}
		
		public boolean containsAttrs(String attrName) {
			return mAttrMap.containsKey(attrName);
		}
		
		/**
		 * Holds one value keyed either by a single index, for rows or columns, or by a row and
		 * column pair; the key it was not built with stays -1.
		 */
		public static class CellAttribute {		
			private int mIndex = -1;
			private int mRow = -1;
			private int mCol = -1;
			private Object mCellAttr = null;	
			
			public CellAttribute(int index, Object cellAttr) {
				this.mIndex = index;
				this.mCellAttr = cellAttr;
			}
			
			public CellAttribute(int row, int col, Object cellAttr) {
				this.mRow = row;
				this.mCol = col;
				this.mCellAttr = cellAttr;
			}	
			
			/**
			 * Returns the value only for an exact index match, else null, which the lookups treat
			 * as no match.
			 */
			public Object getCellAttr(int index) {
				return (mIndex == index ? mCellAttr : null);
			}
			
			public Object getCellAttr(int row, int col) {
				return (mRow == row && mCol == col ? mCellAttr : null);
			}
		}		
	}	
}
