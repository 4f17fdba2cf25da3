package com.sec.b2b.edu.ssep.smartgraph.samsung.mtableutil;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.Log;

import com.sec.b2b.edu.ssep.mtable.MTable;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.CategorySeries;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.IDynamicDataAppender;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.XYSeries;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.XYMultipleSeriesRenderer;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * Converts the specified values in a MTable to a series of values which can be
 * interpreted for the graph model.
 * <p>
 * Once the {@link MTableChartHandler} is constructed with the MTable, Pie,
 * series and other helpful data can be generated and added to A-Chart Engine
 * models. The {@link MTableChartHandler} will also provide date labels and
 * custom grid information, if a date column is specified in the constructor.
 * </p>
 */
public class MTableChartHandler {
	/** The data table */
	private MTable mDataTable;
	/** The name of the date column used for updating data */
	private String mDateColumnName = null;
	/** The index of the column with the date data */
	private int mDateColumnIndex = -1;
	/** Array with all the grid date labels */
	private ArrayList<String> mCustomGridLabels;
	/** Array with all the grid positions */
	private ArrayList<Float> mCustomGridPositions;
	/** The format of each grid label */
	private SimpleDateFormat mDateFormat;

	/** The renderer from which X labels will be set */
	private XYMultipleSeriesRenderer mMultipleRenderer;
	/** The format of each x-axis time label */
	private SimpleDateFormat mXTimeLabelFormat;

	/** The tag for any logging outputs */
	private static final String TAG = "MTableChartHandler";

	/** The paint used for the custom grid shown */
	private Paint mGridPaint;
	/**
	 * The current index which was processed for any logical operation (grid
	 * creation) Used to find a new index which needs to be handled
	 */
	private int mCurrentProcessedIndex = -1;
	/** The default first n items of the data table to process */
	private static final int INITIAL_BUFFER = 20;

	/**
	 * Creates a {@link MTableChartHandler} with the specified {@link MTable},
	 * an optional date column and the display format of the date labels
	 * 
	 * @param dataTable
	 *            the {@link MTable} where all the segments are stored
	 * @param dateColumnName
	 *            the column to check time between entries
	 * @param dateFormat
	 *            the display format of the label for time
	 */
	public MTableChartHandler(MTable dataTable, String dateColumnName,
			String dateFormat) {
		if (dataTable == null) {
			throw new IllegalArgumentException("MTable cannot be set as null");
		}

		if (dateFormat == null || dateFormat.isEmpty()) {
			// Set a default date format pattern
			dateFormat = "dd-MMM";
		}

		SimpleDateFormat tempDateFormat = new SimpleDateFormat(dateFormat);

		setMTable(dataTable, dateColumnName, tempDateFormat);
	}

	public MTableChartHandler(MTable dataTable) {
		this(dataTable, null, null);
	}

	private void setMTable(MTable dataTable, String dateColumnName,
			SimpleDateFormat dateFormat) {
		mDataTable = dataTable;
		mDateColumnName = dateColumnName;

		// Without a date column the grid lists and date format stay null, and the grid getters
		// return null.
		if (dateColumnName != null) {
			// If the column name is not found the index stays negative. The grid lists are then
			// created but stay empty.
			mDateColumnIndex = mDataTable.getColumnIndex(mDateColumnName);

			// Fresh lists are created on every table change. Lists returned earlier by the getters
			// stop receiving updates.
			mCustomGridPositions = new ArrayList<Float>();
			mCustomGridLabels = new ArrayList<String>();

			mDateFormat = dateFormat;

			buildCustomGrid();
		}
		initPaint();
	}

	/**
	 * Returns the {@link MTable} referenced.
	 * 
	 * @return the {@link MTable} currently used
	 */
	public MTable getMTable() {
		return mDataTable;
	}

	/**
	 * Allows the handler to use a new {@link MTable}
	 * 
	 * @param dataTable
	 *            the {@link MTable} which should be used instead
	 */
	public void updateMTable(MTable dataTable) {
		if (dataTable == null) {
			throw new IllegalArgumentException("MTable cannot be set as null");
		}
		mDataTable = dataTable;

		// Reset the processed data
		mCurrentProcessedIndex = -1;

		setMTable(mDataTable, mDateColumnName, mDateFormat);
	}

	private void buildCustomGrid() {
		/** Only add the date grids for if there is a date column */
		if (mDateColumnIndex >= 0) {
			for (int i = 0; i < Math.min(INITIAL_BUFFER, mDataTable.count()); i++) {
				addCustomGridData(i);
			}
		}
	}

	private void addCustomGridData(int index) {
		// Each row is handled at most once and rows must arrive in rising order. A lower or
		// repeated index is ignored, so grid lines are never duplicated when the series appender
		// revisits rows.
		if (index > mCurrentProcessedIndex) {
			Date lastDate = null;
			Date curDate;

			/** Check to see what data is stored in the cell */
			if (index > 0
					&& mDataTable.records[index - 1].get(mDateColumnIndex) instanceof Date) {
				lastDate = (Date) mDataTable.records[index - 1]
						.get(mDateColumnIndex);
			} else if (index > 0
					&& mDataTable.records[index - 1].get(mDateColumnIndex) instanceof String) {
				lastDate = stringToDate(
						(String) mDataTable.records[index - 1]
								.get(mDateColumnIndex),
						"yyyy-MM-dd HH:mm:ss");
			}

			if (mDataTable.records[index].get(mDateColumnIndex) instanceof Date) {
				curDate = (Date) mDataTable.records[index]
						.get(mDateColumnIndex);
			} else {
				curDate = stringToDate((String) mDataTable.records[index]
						.get(mDateColumnIndex), "yyyy-MM-dd HH:mm:ss");
			}

			// A grid line marks a change of calendar day between this row and the one before it.
			// Row 0 gets one when its date is readable. It sits halfway between the two rows: a day
			// change at row 3 puts the line at x = 2.5. If the previous row's date is missing or
			// cannot be parsed, that row gets no line.
			if (curDate != null
					&& ((lastDate != null && compareDate(lastDate, curDate) != 0)
					|| index == 0)) {
				Log.v(TAG, lastDate + " : " + curDate + " : " + mDataTable.records[index].get(1));
				/** Add the custom grid */
				mCustomGridPositions.add((float) (index - 0.5));
				String dateStr = mDateFormat.format(curDate);
				mCustomGridLabels.add(dateStr);
			}
			mCurrentProcessedIndex = index;
		}
	}

	private void initPaint() {
		mGridPaint = new Paint();

		mGridPaint.setColor(Color.GRAY);
		// Dashes are 15 pixels on and 5 off, starting 1 pixel into the pattern.
		mGridPaint.setPathEffect(new DashPathEffect(new float[] { 15, 5 }, 1));
	}

	/**
	 * Creates an XYSeries from the {@link MTableChartHandler}. For the purpose
	 * of this function, the x and y data columns are expected to be numerical.
	 * 
	 * @param seriesTitle
	 *            the title of the series
	 * @param xColumnName
	 *            the column with the x value
	 * @param yColumnName
	 *            the column with the y value
	 * @param scale
	 *            the scale of the series
	 * @return the built {@link XYSeries}
	 */
	public XYSeries buildXYSeries(String seriesTitle, String xColumnName,
			String yColumnName, int scale) {
		XYSeries series = new XYSeries(seriesTitle, scale);

		// Only the first INITIAL_BUFFER rows are loaded here. Later rows are pulled in by the
		// appender as the chart asks for more.
		addDataToXYSeries(series, 0, INITIAL_BUFFER, xColumnName, yColumnName);

		series.addDynamicDataAppender(new IDynamicDataAppender() {
			/** The next table row to read into the series */
			private int mNextRow = INITIAL_BUFFER;

			@Override
			public void addMoreDataToSeries(XYSeries series, int numItemsToAdd) {
				// The next unread row is tracked apart from the item count, since skipped rows
				// add no items. Once it reaches the table size, nothing more is added.
				if (mNextRow < mDataTable.count()) {
					Log.v(TAG, "Adding " + numItemsToAdd
							+ " items to series");
					addDataToXYSeries(series, mNextRow, mNextRow
							+ numItemsToAdd, xColumnName, yColumnName);
					mNextRow += numItemsToAdd;
				}
			}
		});

		return series;
	}

	private void addDataToXYSeries(XYSeries series, int start, int end,
			String xColumnName, String yColumnName) {
		/** Handle the case where X axis is date-time */
		if (xColumnName.equals(mDateColumnName)
				&& mDataTable.getColumnIndex(yColumnName) >= 0) {
			for (int i = start; i < Math.min(end, mDataTable.count()); i++) {
				try {
					// Rows with a null y value are skipped. A y value that does not parse as a
					// number is logged and also skipped.
					if (mDataTable.records[i].get(yColumnName) != null) {
						addXTimeLabel(i);
						addCustomGridData(i);

						series.add(
								i,
								Double
										.valueOf(mDataTable.records[i].get(
												yColumnName).toString())
										.doubleValue());
					}
				} catch (NumberFormatException e) {
					Log.e(TAG, "Parsing to integer failed :"
							+ mDataTable.records[i].get(yColumnName));
				}
			}
		} else if (mDataTable.getColumnIndex(xColumnName) >= 0
				&& mDataTable.getColumnIndex(yColumnName) >= 0) {
			for (int i = start; i < Math.min(end, mDataTable.count()); i++) {
				try {
					if (mDataTable.records[i].get(xColumnName) != null
							&& mDataTable.records[i].get(yColumnName) != null) {
						series
								.add(
										Double
												.valueOf(
														mDataTable.records[i]
																.get(
																		xColumnName)
																.toString())
												.doubleValue(),
										Double
												.valueOf(
														mDataTable.records[i]
																.get(
																		yColumnName)
																.toString())
												.doubleValue());
					}
				} catch (NumberFormatException e) {
					Log.e(TAG, "Parsing to integer failed :"
							+ mDataTable.records[i].get(yColumnName));
				}
			}
		}
	}

	/**
	 * A simple {@link CategorySeries} built from the {@link #MTableChartHandler}
	 * . For this case, getting all the sector values is desired and will be
	 * added to the series.
	 * 
	 * @param seriesTitle
	 *            the title of the series
	 * @param segmentColumnName
	 *            the column which represents the sector label
	 * @param segmentColumnValue
	 *            the column which has the values that the user wishes to
	 *            display
	 * @return {@link CategorySeries} of the {@link MTableChartHandler}
	 */
	public CategorySeries buildCategorySeries(String seriesTitle,
			String segmentColumnName, String segmentColumnValue) {
		CategorySeries series = new CategorySeries(seriesTitle);

		addDataToCategorySeries(series, segmentColumnName, segmentColumnValue);

		return series;
	}

	private void addDataToCategorySeries(CategorySeries series,
			String segmentColumnName, String segmentColumnValue) {
		if (mDataTable.getColumnIndex(segmentColumnName) >= 0
				&& mDataTable.getColumnIndex(segmentColumnValue) >= 0) {
			// Category series read every row at once rather than a buffered first part.
			for (int i = 0; i < mDataTable.count(); i++) {
				try {
					if (mDataTable.records[i].get(segmentColumnName) != null
							&& mDataTable.records[i].get(segmentColumnValue) != null) {
						series
								.add(
										mDataTable.records[i].get(
												segmentColumnName).toString(),
										Double
												.valueOf(
														mDataTable.records[i]
																.get(
																		segmentColumnValue)
																.toString())
												.doubleValue());
					}
				} catch (NumberFormatException e) {
					Log.e(TAG, "Parsing to integer failed :"
							+ mDataTable.records[i].get(segmentColumnValue));
				}
			}
		}
	}

	/**
	 * Same as {@link #buildCategorySeries(String, String, String)}, however,
	 * this will use the labelsColumnName data to add the to the
	 * {@link CategorySeries}
	 * 
	 * @param seriesTitle
	 *            the title of the series
	 * @param segmentColumnName
	 *            the column which represents the sector label
	 * @param segmentColumnValue
	 *            the column which has the values that the user wishes to
	 *            display
	 * @param labelsColumnName
	 *            the column with the label of each sector
	 * @return {@link CategorySeries} of the {@link MTableChartHandler}
	 */
	public CategorySeries buildCategorySeries(String seriesTitle,
			String segmentColumnName, String segmentColumnValue,
			String labelsColumnName) {
		CategorySeries series = new CategorySeries(seriesTitle);

		addDataToCategorySeries(series, segmentColumnName, segmentColumnValue,
				labelsColumnName);

		return series;
	}

	private void addDataToCategorySeries(CategorySeries series,
			String segmentColumnName, String segmentColumnValue,
			String labelsColumnName) {
		if (mDataTable.getColumnIndex(segmentColumnName) >= 0
				&& mDataTable.getColumnIndex(segmentColumnValue) >= 0
				&& mDataTable.getColumnIndex(labelsColumnName) >= 0) {
			for (int i = 0; i < mDataTable.count(); i++) {
				try {
					if (mDataTable.records[i].get(segmentColumnName) != null
							&& mDataTable.records[i].get(segmentColumnValue) != null
							&& mDataTable.records[i].get(labelsColumnName) != null) {
						series
								.add(
										mDataTable.records[i].get(
												segmentColumnName).toString(),
										Double
												.valueOf(
														mDataTable.records[i]
																.get(
																		segmentColumnValue)
																.toString())
												.doubleValue(),
										mDataTable.records[i].get(
												labelsColumnName).toString());
					}
				} catch (NumberFormatException e) {
					Log.e(TAG, "Parsing to integer failed :"
							+ mDataTable.records[i].get(segmentColumnValue));
				}
			}
		}
	}

	private void addXTimeLabel(int index) {
		// A label is written only when a renderer and format have been set. An existing label at
		// that index is never overwritten.
		if (mMultipleRenderer != null && mXTimeLabelFormat != null
				&& mMultipleRenderer.getXTextLabel((double) index) == null) {
			Date curDate;

			if (mDataTable.records[index].get(mDateColumnIndex) instanceof Date) {
				curDate = (Date) mDataTable.records[index]
						.get(mDateColumnIndex);
			} else {
				curDate = stringToDate((String) mDataTable.records[index]
						.get(mDateColumnIndex), "yyyy-MM-dd HH:mm:ss");
			}

			if (curDate != null) {
				String timeStr = mXTimeLabelFormat.format(curDate);

				mMultipleRenderer.addXTextLabel(index, timeStr);
			}
		}
	}

	/**
	 * Sets the x axis time labels on the renderer using the data of the date
	 * column
	 */
	public void setXTimeLabels(XYMultipleSeriesRenderer multipleRenderer,
			String timeFormat) {
		if (multipleRenderer == null) {
			throw new IllegalArgumentException("MTable cannot be set as null");
		}

		// Labels are cleared first so that only this table's dates remain. Labels for the first
		// INITIAL_BUFFER rows are added now; the rest come as the series grows.
		multipleRenderer.clearXTextLabels();

		mMultipleRenderer = multipleRenderer;

		if (timeFormat == null || timeFormat.isEmpty()) {
			// A blank or null format falls back to hours and minutes.
			timeFormat = "HH:mm";
		}

		mXTimeLabelFormat = new SimpleDateFormat(timeFormat);

		for (int i = 0; i < Math.min(INITIAL_BUFFER, mDataTable.count()); i++) {
			addXTimeLabel(i);
		}
	}

	/**
	 * The same list the handler keeps appending to is returned.
	 */
	public ArrayList<Float> getCustomGridPositions() {
		return mCustomGridPositions;
	}

	public ArrayList<String> getCustomGridLabels() {
		return mCustomGridLabels;
	}

	public Paint getCustomGridPaint() {
		return mGridPaint;
	}

	/**
	 * Getter for an internal variable. Can be optionally used for logical
	 * operations such as checking if two distinct data point is in the same day
	 * 
	 * @param index
	 *            the row index in the data table
	 * @return the {@link Date} object for the specified index. Returns null if
	 *         the index is out of range
	 */
	public Date getDateFromIndex(int index) {
		Date lastDate = null;
		// Indexes outside the table return null.
		if (index >= 0 && index < mDataTable.count()) {
			/** Check to see what data is stored in the cell */
			if (mDataTable.records[index].get(mDateColumnIndex) instanceof Date) {
				lastDate = (Date) mDataTable.records[index]
						.get(mDateColumnIndex);
			} else {
				lastDate = stringToDate((String) mDataTable.records[index]
						.get(mDateColumnIndex), "yyyy-MM-dd HH:mm:ss");
			}
		}

		return lastDate;
	}

	/**
	 * A simple method which will compare to dates. It will only base it on the
	 * year, month, and day.
	 * 
	 * @param dA
	 *            first date
	 * @param dB
	 *            second date
	 * @return 0 If both dates match or a signed integer which represents the
	 *         latest date
	 */
	private static int compareDate(Date dA, Date dB) {
		// Only year, month and day are compared, in the default time zone. The result is the
		// difference of the first field that differs. For example, 5 March against 28 February
		// gives a month difference of 1. Times on the same day compare as 0.
		int ret = 0;

		Calendar calA = Calendar.getInstance();
		calA.setTime(dA);

		Calendar calB = Calendar.getInstance();
		calB.setTime(dB);

		if (calA.get(Calendar.YEAR) != calB.get(Calendar.YEAR)) {
			ret = calA.get(Calendar.YEAR) - calB.get(Calendar.YEAR);
		} else if (calA.get(Calendar.MONTH) != calB.get(Calendar.MONTH)) {
			ret = calA.get(Calendar.MONTH) - calB.get(Calendar.MONTH);
		} else {
			ret = calA.get(Calendar.DAY_OF_MONTH)
					- calB.get(Calendar.DAY_OF_MONTH);
		}

		return ret;
	}

	/**
	 * A simple utility method to convert string date to a Date object using the
	 * specified format
	 * 
	 * @param strDate
	 *            the string date
	 * @param dateFormat
	 *            such as dd-MM-yyyy HH:mm:ss
	 * @return Date object
	 */
	private static Date stringToDate(String strDate, String dateFormat) {
		Date strtodate = null;

		if (strDate == null) {
			strtodate = null;
		} else {
			// With a ParsePosition, text that does not match the pattern gives null rather than an
			// exception. The catch therefore only covers failures such as a bad pattern, and those
			// yield the current time.
			try {
				strtodate = new SimpleDateFormat(dateFormat).parse(strDate,
						new ParsePosition(0));
			} catch (Exception e) {
				// IGNORE ERROR, just for convert
				strtodate = new Date();
			}
		}
		return strtodate;
	}
}
