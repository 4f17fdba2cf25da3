/*
 * Runs a date-picking screen that shows a month grid and a DatePicker spinner side by side and
 * returns the chosen day to its caller. The starting date comes from the EXTRA_YEAR, EXTRA_MONTH
 * and EXTRA_DATE extras, falling back to today. OK writes the spinner's date back into those
 * extras with RESULT_OK, and Cancel returns RESULT_CANCELED. The two views are kept in step
 * through mHandler. A spinner change reaches onDateChanged and posts REFRESH_TABLE, a grid tap
 * reaches onSelectedDate and re-initialises the spinner, and month buttons or vertical swipes post
 * month moves. Each move rebuilds the 42-cell list in makeCalendardata, and makeCalendar flips in
 * a new CalendarTable.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.table.BaseTable;
import com.sec.android.app.b2b.edu.smartschool.lms.core.table.CalendarTable;
import com.sec.android.app.b2b.edu.smartschool.lms.core.table.CalendarTitleTable;
import com.sec.android.app.b2b.edu.smartschool.lms.core.table.TableInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.MemoryUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

@SuppressLint("NewApi")
public class DatePickerWidget extends BaseActivity implements
		TableInfo.ITableCreatedListener, CalendarTable.ISelectListener, DatePicker.OnDateChangedListener {

	private String TAG = "DatePickerWidget";

	private Context context = null;
	/**
	 * Reused as scratch in makeCalendardata, where it is set to the first day of the shown month
	 * to read its weekday.
	 */
	private Calendar calendar_now = null;
	private GregorianCalendar gCal = null;

	private CalendarTitleTable calendarTitleTable = null;
	private CalendarTable calendarTable = null;

	/**
	 * iYear and iMonth are the month the grid currently shows, with months zero-based as in
	 * Calendar (0 is January, 11 is December).
	 */
	private int iYear = 0;
	private int iMonth = 0;
	private int iDate = 0;
	private int startDayOfweek = 0;
	private int maxDay = 0;

	/**
	 * One list reused for every rebuild: cleared, then refilled with exactly 42 cells (6 weeks of
	 * 7 days).
	 */
	private ArrayList<CalendarCell> mDayList = null;

	private TextView textDate = null;
	private FrameLayout frameTitle = null;
	private FrameLayout frameContent = null;
	private ViewFlipper viewFlipper = null;
	private DatePicker datePicker = null;
	private ImageButton btnPreMonth = null;
	private ImageButton btnNextMonth = null;
	private Button btnToday = null;
	private Button btnHospitalization = null;
	private Button btnOk = null;
	private Button btnCancel = null;

	/**
	 * Created in setSelectedDate during onCreate; the handler, onDateChanged and the OK button all
	 * dereference it, so it must exist before any message is handled.
	 */
	private CalendarCell selectedDate = null;
	/**
	 * While null, hospitalizationMonth does nothing and no cell gets isHospitalization.
	 */
	private CalendarCell hospitalizationDate = null;
	
	/**
	 * Month title text from printDate, handed to each new CalendarTable as its table name.
	 */
	private String mCurTableName = "";

	private static final int ANIM_VOID = 0;
	private static final int ANIM_NEXT = 1;
	private static final int ANIM_PREV = 2;

	public static String EXTRA_SENDER = "extra_sender";
	public static String EXTRA_RECIPIENT = "extra_recipient";
	public static String EXTRA_YEAR = "extra_year";
	public static String EXTRA_MONTH = "extra_month";
	public static String EXTRA_DATE = "extra_date";
	public static String EXTRA_TYPE = "extra_type";
	public static String EXTRA_HOSPITALIZATION = "extra_hospitalization";
	public static String EXTRA_USE_PATIENT_NO = "extra_patient_no";

	/**
	 * REFRESH_TABLE is used both as msg.what (value 0, which is also CALENDAR_MONTH_SELECTED) and,
	 * with REFRESH_SELECT, as msg.arg1 to choose between moving the highlight and rebuilding the
	 * grid.
	 */
	private static final int REFRESH_TABLE = 0;
	private static final int REFRESH_SELECT = 1;

	private static final int CALENDAR_MONTH_SELECTED = 0;
	private static final int CALENDAR_MONTH_NEXT = 1;
	private static final int CALENDAR_MONTH_PREV = 2;
	private static final int CALENDAR_MONTH_TODAY = 3;
	private static final int CALENDAR_MONTH_HOSPITALIZATION = 4;
	private static final int CALENDAR_MONTH_INIT = 5;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case REFRESH_TABLE:

				// Fields are copied into the existing selectedDate object rather than swapping the
				// reference, so code holding that object sees the new date.
				CalendarCell select = (CalendarCell) msg.obj;
				if (select != null) {
					selectedDate.year = select.year;
					selectedDate.month = select.month;
					selectedDate.date = select.date;

					// Same month as shown only moves the highlight; a different month rebuilds the
					// whole grid at the selected month.
					if (msg.arg1 == REFRESH_SELECT) {
						if (calendarTable != null) {

							calendarTable.updateSelected(selectedDate);
						}

					} else if (msg.arg1 == REFRESH_TABLE) {
						selectedMonth();
					}
				}
				break;

			case CALENDAR_MONTH_NEXT:

				nextMonth();

				break;
			case CALENDAR_MONTH_PREV:

				prevMonth();

				break;
			case CALENDAR_MONTH_TODAY:

				todayMonth();

				break;
			case CALENDAR_MONTH_HOSPITALIZATION:

				hospitalizationMonth();

				break;

			// Posted from onCreate, so the spinner is set to selectedDate only after onCreate
			// returns and the first grid is built.
			case CALENDAR_MONTH_INIT:
				setSlectedDateInSpinner(selectedDate);

				break;

			default:
				break;
			}
		}
	};

	/**
	 * 달력 갱신
	 */
	public void selectedMonth() {
		// Jumps the shown month to the selected date with a fade, unlike the buttons, which slide.
		iYear = selectedDate.year;
		iMonth = selectedDate.month;
		iDate = selectedDate.date;

		makeCalendardata(iYear, iMonth, ANIM_VOID);
	}

	/**
	 * 전달 갱신
	 */
	public void prevMonth() {
		// Month 0 of year Y becomes month 11 of Y-1; neither the selection nor the spinner
		// changes, only the shown month.
		if (iMonth == Calendar.JANUARY) {
			iYear -= 1;
			iMonth = Calendar.DECEMBER;

		} else {
			iMonth -= 1;
		}
		makeCalendardata(iYear, iMonth, ANIM_PREV);
	}

	/**
	 * 다음 달 갱신
	 */
	public void nextMonth() {
		// Month 11 of year Y becomes month 0 of Y+1.
		if (iMonth == Calendar.DECEMBER) {
			iYear += 1;
			iMonth = Calendar.JANUARY;
		} else {
			iMonth += 1;
		}
		makeCalendardata(iYear, iMonth, ANIM_NEXT);
	}

	/**
	 * 오늘 갱신
	 */
	public void todayMonth() {
		Calendar today = Calendar.getInstance();
		// init does not call the listener, so onDateChanged is called here to move the grid.
		datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DATE), this);
		// If today already equals selectedDate, onDateChanged posts nothing and the grid stays
		// where it is.
		onDateChanged(datePicker, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DATE));
	}

	/**
	 * 퇴원예정일 갱신
	 */
	public void hospitalizationMonth() {
		// Sets only the spinner, to the stored hospitalization date.
		if (hospitalizationDate != null) {
			datePicker.init(hospitalizationDate.year, hospitalizationDate.month,
					hospitalizationDate.date, this);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Every density sets a layout. The view lookups below rely on it.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			setContentView(R.layout.calendar_widget);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			setContentView(R.layout.calendar_widget);
			break;
		default:
			setContentView(R.layout.calendar_widget);
			break;
		}

		// A transparent window background lets the layout draw the dialog's shape; with the next
		// call, a touch outside the window does not close it.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFinishOnTouchOutside(false);

		context = this;
		calendar_now = Calendar.getInstance();
		gCal = new GregorianCalendar();

		// Today is only a default; setSelectedDate replaces these values with any date passed in
		// the intent.
		iYear = calendar_now.get(Calendar.YEAR);
		iMonth = calendar_now.get(Calendar.MONTH);
		iDate = calendar_now.get(Calendar.DATE);

		datePicker = (DatePicker) findViewById(R.id.calendar_datePicker);
		frameTitle = (FrameLayout) findViewById(R.id.calendar_frame_header);
		frameContent = (FrameLayout) findViewById(R.id.calendar_frame_content);

		btnToday = (Button) findViewById(R.id.calendar_btn_today);
		btnHospitalization = (Button) findViewById(R.id.calendar_btn_hospitalization);
		btnPreMonth = (ImageButton) findViewById(R.id.calendar_btn_prevmonth);
		btnNextMonth = (ImageButton) findViewById(R.id.calendar_btn_nextmonth);

		btnOk = (Button) findViewById(R.id.calendar_btn_ok);
		btnCancel = (Button) findViewById(R.id.calendar_btn_cancel);

		textDate = (TextView) findViewById(R.id.calendar_text_month);
		viewFlipper = (ViewFlipper) findViewById(R.id.calendar_flipper_content);

		// An optional "btnStr" extra replaces the OK button's label.
		String btnStr = getIntent().getStringExtra("btnStr");
		if (btnStr != null) {
			btnOk.setText(btnStr);
		}

		// Order matters: the listeners need the views found above, and setSelectedDate must run
		// before the INIT message and makeCalendardata, because both read selectedDate.
		setEventHandler();
		setCalendarTitle();
		setSelectedDate();

		mHandler.sendEmptyMessage(CALENDAR_MONTH_INIT);
		
		makeCalendardata(iYear, iMonth, ANIM_VOID);

		setTitle(getResources().getString(R.string.common_calendar_widget_date_setting));
	}

	public void setCalendarTitle() {

		// A single header row of 7 columns, added once; it is not rebuilt when the month changes.
		calendarTitleTable = new CalendarTitleTable.Builder(this)
				.withTableDivide(1, 7).withBasicCellHeight(38)
				.withBasicCellWidth(45).withBasicTextSize(18)
				.withBasicStrokeColor(0xffeaebed).withBasicStrokeWidth(1)
				.withBasicTableSytle(TableInfo.TableStyle.ALL_BORDER).build();

		frameTitle.addView(calendarTitleTable);
	}

	public void setSelectedDate() {
		Intent intent = getIntent();

		// Each extra falls back to the value already held, which is today; EXTRA_MONTH is expected
		// zero-based.
		iYear = intent.getIntExtra(EXTRA_YEAR, iYear);
		iMonth = intent.getIntExtra(EXTRA_MONTH, iMonth);
		iDate = intent.getIntExtra(EXTRA_DATE, iDate);

		selectedDate = new CalendarCell(iDate);
		selectedDate.year = iYear;
		selectedDate.month = iMonth;
	}

	/**
	 * 종료
	 */
	private void setttingDateAndFinish() {
		// The result reuses the launching intent, so extras the caller passed come back alongside
		// the chosen date.
		Intent intent = getIntent();
		intent.putExtra(EXTRA_YEAR, selectedDate.year);
		intent.putExtra(EXTRA_MONTH, selectedDate.month);
		intent.putExtra(EXTRA_DATE, selectedDate.date);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	/**
	 * 이벤트 처리
	 */
	private void setEventHandler() {
		// Returning false leaves every key to the spinner's default handling.
		datePicker.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});

		btnPreMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(CALENDAR_MONTH_PREV);
			}
		});
		/** 다음달 이동 **/
		btnNextMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(CALENDAR_MONTH_NEXT);
			}
		});
		/** 오늘달 이동 **/
		btnToday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mHandler.sendEmptyMessage(CALENDAR_MONTH_TODAY);
			}
		});
		/** 퇴원예정일 이동 **/
		btnHospitalization.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mHandler.sendEmptyMessage(CALENDAR_MONTH_HOSPITALIZATION);
			}
		});
		/** OK 버튼 **/
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// If reading the spinner throws, the error is logged and the last selectedDate is
				// returned instead.
				try {
					
					datePicker.clearFocus();
					
					selectedDate.year = datePicker.getYear();
					selectedDate.month = datePicker.getMonth();
					selectedDate.date = datePicker.getDayOfMonth();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				setttingDateAndFinish();
			}
		});
		/** CANCEL 버튼 **/
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// No data intent is returned on cancel.
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});
	}

	/**
	 * Y of the ACTION_DOWN that began inside frameContent, or -1 when the gesture began elsewhere,
	 * which makes ACTION_UP ignore it.
	 */
	private int prevY = -1;

	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		private int prevX = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Horizontal swipe: ending left of the start shows the next month, ending right shows
			// the previous month, and equal X does nothing; it returns false so the touch is never
			// consumed.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				prevX = (int) event.getX();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (prevX > event.getX()) {
					mHandler.sendEmptyMessage(CALENDAR_MONTH_NEXT);
				} else if (prevX < event.getX()) {
					mHandler.sendEmptyMessage(CALENDAR_MONTH_PREV);
				}
			}
			return false;
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Watched at dispatch level so swipes are seen even when a child view such as a grid cell
		// handles the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (coordinationVlidCheck(frameContent, ev)) {
				prevY = (int) ev.getY();
			} else {
				prevY = -1;
			}

		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			Log.e(TAG, "x : " + (int) ev.getX() + "  /  y : " + (int) ev.getY());

		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (prevY != -1) {

				// Needs more than 30 px of vertical travel: for example down at y=400 and up at
				// y=360 gives 370 > 360, so an upward swipe shows the next month; up at y=431 or
				// lower shows the previous one.
				if ((prevY - 30) > ev.getY()) {
					mHandler.sendEmptyMessage(CALENDAR_MONTH_NEXT);
				} else if ((prevY + 30) < ev.getY()) {
					mHandler.sendEmptyMessage(CALENDAR_MONTH_PREV);
				}
			}
		}

		// The event is always passed on, so buttons and the spinner still get their touches after
		// a swipe.
		return super.dispatchTouchEvent(ev);
	}

	private boolean coordinationVlidCheck(View v, MotionEvent e) {

		// Builds the view's rectangle from its position in the window plus its size and tests the
		// event's point against it.
		int[] location = new int[2];

		v.getLocationInWindow(location);
		Rect r = new Rect(location[0], location[1], location[0] + v.getWidth(),
				location[1] + v.getHeight());
		return r.contains((int) e.getX(), (int) e.getY());
	}

	private void printDate(String thisYear, String thisMonth) {
		try {
			// Parse or formatting failures are logged and leave the title and mCurTableName
			// unchanged.
			gCal.set(Integer.valueOf(thisYear), Integer.valueOf(iMonth), 1);
			textDate.setText(DateUtil.getStringMonthYearForTimeTable(thisYear,
					Integer.valueOf(thisMonth)));
			
			mCurTableName = textDate.getText().toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void makeCalendardata(int thisYear, int thisMonth, int anim) {

		// printDate takes a one-based month, hence the +1.
		printDate(String.valueOf(thisYear), String.valueOf(thisMonth + 1));

		calendarTable = null;

		Calendar today = Calendar.getInstance();
		calendar_now.set(thisYear, thisMonth, 1);
		gCal.set(thisYear, thisMonth, 1);

		// Calendar.SUNDAY is 1 and SATURDAY is 7, so startDayOfweek - 1 is how many previous-month
		// cells lead the first row.
		startDayOfweek = calendar_now.get(Calendar.DAY_OF_WEEK);
		maxDay = gCal.getActualMaximum(Calendar.DAY_OF_MONTH);

		Calendar lastDate = Calendar.getInstance();
		lastDate.set(thisYear, thisMonth, maxDay);

		int dateDummy = 0;

		// 6주 x 7일
		dateDummy = 42;

		if (mDayList == null) {
			mDayList = new ArrayList<CalendarCell>();
		} else {
			mDayList.clear();
		}
		int i = 0;

		// 저번달 날짜
		if (startDayOfweek != Calendar.SUNDAY) {

			// For month 0 this asks for month -1; the lenient Calendar rolls it to December of the
			// year before, so the previous month's length is still right.
			gCal.set(thisYear, thisMonth - 1, 1);
			// The +2 offsets the loop's i, which runs from startDayOfweek down to 2. For a month
			// starting Wednesday (4) after a 31-day month, the value is 33 and i = 4, 3, 2 gives
			// 29, 30, 31.
			int prevMonthMaximumDay = (gCal
					.getActualMaximum(Calendar.DAY_OF_MONTH)) + 2;

			for (i = startDayOfweek; i > Calendar.SUNDAY; i--) {

				CalendarCell iCell_prev = new CalendarCell(prevMonthMaximumDay
						- i);
				// act marks where a cell belongs: "p" previous month, "" shown month, "n" next
				// month.
				iCell_prev.act = "p";
				if ((thisMonth - 1) < Calendar.JANUARY) {

					iCell_prev.month = 11;

					iCell_prev.year = thisYear - 1;
				} else {
					iCell_prev.month = thisMonth - 1;
					iCell_prev.year = thisYear;
				}

				mDayList.add(iCell_prev);
			}
		}

		// 당월
		for (i = 1; i <= maxDay; i++) {
			CalendarCell iCell_this = new CalendarCell(i);
			iCell_this.act = "";

			iCell_this.month = thisMonth;

			iCell_this.year = thisYear;
			mDayList.add(iCell_this);
		}

		// 다음달
		dateDummy -= ((startDayOfweek - Calendar.SUNDAY) + maxDay);

		// Trailing count is 42 - (leading + maxDay). A 30-day month starting Wednesday gets 42 -
		// 33 = 9; the largest case, 6 + 31 = 37, still leaves 5, so it never goes negative.
		if (dateDummy != 0) {

			CalendarCell iCell_next;

			for (i = 1; i <= dateDummy; i++) {
				iCell_next = new CalendarCell(i);
				iCell_next.act = "n";

				if ((thisMonth + 1) > Calendar.DECEMBER) {
					iCell_next.month = 0;

					iCell_next.year = thisYear + 1;
				} else {

					iCell_next.month = thisMonth + 1;
					iCell_next.year = thisYear;
				}
				mDayList.add(iCell_next);
			}
		}

		// check today
		for (i = 0; i < mDayList.size(); i++) {
			CalendarCell calCell = mDayList.get(i);
			if (calCell.year == today.get(Calendar.YEAR)
					&& calCell.month == today.get(Calendar.MONTH)
					&& calCell.date == today.get(Calendar.DATE)) {
				calCell.isToday = true;
			} else {
				calCell.isToday = false;
			}

			// The grid's first column is Sunday, so position modulo 7 plus 1 matches Calendar's
			// DAY_OF_WEEK numbering.
			calCell.dayOfWeek = (i % 7) + 1;

			// Matching is by year, month and date, so a selected day can be highlighted in a
			// neighbouring month's leading or trailing cells.
			if (calCell.isEqual(selectedDate)) {
				calCell.isSelected = true;
			} else {
				calCell.isSelected = false;
			}

			if (hospitalizationDate != null && calCell.isEqual(hospitalizationDate)) {
				calCell.isHospitalization = true;
			} else {
				calCell.isHospitalization = false;
			}

		}

		makeCalendar(anim);
	}

	private void makeCalendar(int anim) {

		int maxRow = 6;
		int maxColumn = 7;

		// A new table is built for every month shown; cell dates and flags come from mDayList.
		calendarTable = new CalendarTable.Builder(this)
				.withTableDivide(maxRow, maxColumn)
				.withBasicCellLayout(R.layout.tablecell_calendar)
				.withBasicCellHeight(43).withBasicCellWidth(45)
				.withBasicStrokeColor(0xffeaebed).withBasicStrokeWidth(1)
				.withBasicTableSytle(TableInfo.TableStyle.NO_TOP_TABLE_BORDER)
				.withData(mDayList).setCompletedListener(this).build();

		calendarTable.setSelectListener(this);
		
		/**
		 * 테이블 이름 설정
		 */
		calendarTable.setTableName(mCurTableName);

		// The new table is appended last so showNext below moves to it.
		viewFlipper.addView(calendarTable);

		// Next slides up from the bottom, matching the upward swipe; previous slides the other
		// way; ANIM_VOID fades.
		if (anim == ANIM_NEXT) {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.appear_from_bottom));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.disappear_to_top));

		} else if (anim == ANIM_PREV) {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.appear_from_top));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.disappear_to_bottom));
		} else {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fade_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fade_out));
		}
		viewFlipper.showNext();
		Log.e(TAG, "TABLE NAME =" + ((CalendarTable) viewFlipper.getCurrentView()).getTableName());
		// After each flip the oldest child is dropped once there are three, leaving the outgoing
		// table for its animation and the new one on screen.
		if (viewFlipper.getChildCount() >= 3) {
			viewFlipper.removeViewAt(0);
		}
	}

	@Override
	public void onTableCreated(BaseTable baseTable) {

	}

	@Override
	public void onSelectedDate(String tableName, CalendarCell select) {
		// The grid tap is pushed to the spinner; the table name is not used.
		setSlectedDateInSpinner(select);

	}

	/**
	 * 스피너에 선택한 날짜 설정
	 * 
	 * @param select
	 */
	public void setSlectedDateInSpinner(CalendarCell select) {
		// init also registers this activity as the spinner's change listener; select must not be
		// null.
		datePicker.init(select.year, select.month, select.date, this);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		
		synchronized (this) {
			// Fires only when the date differs from selectedDate, so setting the spinner to the
			// current selection posts no message.
			if ((selectedDate.year != year) || (selectedDate.month != monthOfYear) || (selectedDate.date != dayOfMonth)) {
				Message msg = new Message();
				msg.what = REFRESH_TABLE;
				CalendarCell select = new CalendarCell(dayOfMonth);
				select.year = year;
				select.month = monthOfYear;
				msg.obj = select;
				// Compared against the shown month, not the selected one: a date in the visible
				// month only moves the highlight.
				if (year == iYear && monthOfYear == iMonth) {
					msg.arg1 = REFRESH_SELECT;
				} else {
					msg.arg1 = REFRESH_TABLE;
				}
				
				// Pending REFRESH_TABLE messages are dropped first, so fast spinner scrolling
				// leaves only the latest date queued.
				mHandler.removeMessages(REFRESH_TABLE);
				mHandler.sendMessage(msg);
			}
		}

		
	}

	@Override
	protected void onDestroy() {

		// The layout's root is passed to MemoryUtil.recycleView before the activity is torn down.
		MemoryUtil
				.recycleView(((ViewGroup) findViewById(android.R.id.content))
						.getChildAt(0));

		super.onDestroy();
	}

	/************************************************************
	 * CalendarCell Class
	 ************************************************************/

	public static class CalendarCell {
		public int year = 0;
		public int month = 0;
		public int date = 0;
		public String strDate = "";
		public String act = "";
		public int dayOfWeek = 0;
		public boolean isSelected = false;
		public boolean isHospitalization = false;
		public boolean isToday = false;

		public CalendarCell(int date) {
			this.date = date;
			// strDate is set only here, from the date given to the constructor.
			strDate = String.valueOf(date);
		}

		public boolean isEqual(CalendarCell cell) {

			boolean result = false;

			// Compares only year, month and date; act, dayOfWeek and the flags are ignored, and
			// cell must not be null.
			if (year == cell.year && month == cell.month && date == cell.date) {
				result = true;
			}

			return result;
		}


		/**
		 * Copies every field, including the flags and strDate, then logs the copied date.
		 */
		public void copy(CalendarCell cell) {
			this.year = cell.year;
			this.month = cell.month;
			this.date = cell.date;
			this.strDate = cell.strDate;
			this.act = cell.act;
			this.dayOfWeek = cell.dayOfWeek;
			this.isHospitalization = cell.isHospitalization;
			this.isSelected = cell.isSelected;
			this.isToday = cell.isToday;
			
			Log.e("DataPickerWidget", "Equal year = " +year + " month = " + month + " date = " + date);
		}
	}
	
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Runs on every touch, key or trackball interaction with the screen; the returned instance
		// is discarded.
		ConnectionManagerFactory.getInstance();
	}
}
