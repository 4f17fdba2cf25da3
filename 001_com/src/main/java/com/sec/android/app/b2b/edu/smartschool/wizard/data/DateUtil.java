/*
 * Converts between epoch milliseconds, Date, Calendar and text in fixed patterns and in the
 * device's chosen date and time format, and computes leap years, month lengths, day and hour
 * differences and shifted dates. Parsing goes through stringToDate or stringToCalendar, which
 * other methods reuse, so their fallbacks (null, or the current time) carry into every caller.
 * Methods that read the device format or string resources use the static context, so setContext
 * must run before any of them. The device format setting is reduced to one of three
 * slash-separated patterns, and the Korean display language adds suffixes from a string-array
 * resource.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard.data;

import android.content.Context;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtil {
	/**
	 * Patterns in this group are SimpleDateFormat patterns; the IN and OUT names share the same
	 * text, and the full pattern's Z accepts and prints a numeric offset such as +0900.
	 */
	public static final String DATE_IN_FORMAT = "yyyy-MM-dd";
	public static final String DATE_IN_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_IN_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
	public static final String DATE_OUT_FORMAT = "yyyy-MM-dd";
	public static final String TIME_IN_FORMAT= "HH:mm";
	public static final String TIME_OUT_FORMAT= "HH:mm";
	public static final String TIME_IN_AM_PM_FORMAT="hh:mm a";
	/********Date String Format****************/
    public static final Integer DATE_FORMAT_STRING_YEAR	= 0;
    public static final Integer DATE_FORMAT_STRING_MONTH	= 1;
    public static final Integer DATE_FORMAT_STRING_DAY	= 2;
    public static final Integer DATE_FORMAT_STRING_DAYOFWEEK = 3;
    /**
     * The three normalized device date patterns this class recognizes; systemDateFormat turns
     * every '.', ',', '/' and '-' into '/' before comparing them case-insensitively.
     */
    private static String sFMT0 = "MM/dd/yyyy";
    private static String sFMT1 = "yyyy/MM/dd";
    private static String sFMT2 = "dd/MM/yyyy";
    /** Date Converter **/
	public static Date toDate(String millisecond) {
		// Long.parseLong throws NumberFormatException for null or non-numeric text, so callers
		// must pass digits only.
		return toDate(Long.parseLong(millisecond));
	}
	
	public static Date toDate(long millisecond) {
		return new Date(millisecond);
	}
	
	/** Current Date **/
	public static String getTime() {
		// Gives 14 digits, four for the year then two each for month, day, hour, minute and
		// second, in the default time zone.
		return getTime("yyyyMMddHHmmss");
	}
	
	public static String getDate() {
		return getTime("yyyyMMdd");
	}
	
	public static String getThisMonth() {
		// Two calendars start at now; day1 becomes the first and day2 the last day of the current
		// month.
		Calendar day1 = Calendar.getInstance();
		Calendar day2 = Calendar.getInstance();
		int year = day1.get(Calendar.YEAR);
		int month = day1.get(Calendar.MONTH);
		// getActualMaximum is read before any field changes, so it is the length of the current
		// month (28 to 31).
		int lastOfDate = day1.getActualMaximum(Calendar.DATE);

		day1.set(year, month, 1);
		day2.set(year, month, lastOfDate);

		// Each end is printed as short weekday plus MM/dd/yy in the default locale, and the two
		// are joined with " ~ ".
		SimpleDateFormat sdf = new SimpleDateFormat("E MM/dd/yy");
		String monthStart = sdf.format(day1.getTime());
		String monthEnd = sdf.format(day2.getTime());

		return monthStart + " ~ " + monthEnd;
	}

	public static String getThisWeek() {
		Calendar day1 = Calendar.getInstance();
		Calendar day2 = Calendar.getInstance();

		// Day1
		day1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		// Day2
		day2.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);

		SimpleDateFormat sdf = new SimpleDateFormat("E MM/dd/yy");
		String weekStart = sdf.format(day1.getTime());
		String weekEnd = sdf.format(day2.getTime());

		return weekStart + " ~ " + weekEnd;
	}
	
	/** Get date as format yyyy/MM/dd  **/
	public static String getDateTodayAPI() {
		return getTime("yyyy/MM/dd");
	}
	
	/** Get date as format MM/dd/yy  **/
	public static String getDateToday() {
		return getTime("MM/dd/yy");
	}
	
	/** Get date as format yyyy-MM-dd  **/
	public static String getDateTodayFmtAPI() {
		return getTime(DATE_IN_FORMAT);
	}
	
	/** Get date in the system date format **/
	public static String getDateTodaySystemFmtAPI() {
		String format = null;
		// Reads the device setting up to three times; the first of the three known patterns that
		// matches is used.
		if(systemDateFormat().equalsIgnoreCase(sFMT0)){
			format = sFMT0;
		}else if(systemDateFormat().equalsIgnoreCase(sFMT1)){
			format = sFMT1;
		}else if(systemDateFormat().equalsIgnoreCase(sFMT2)){
			format = sFMT2;
		}
		// No match means the setting is some other layout, so the text comes from Android's date
		// format for the stored context instead.
		if (format == null) {
			return DateFormat.getDateFormat(mContext).format(Calendar.getInstance().getTime());
		}
		return getTime(format);
	}
	
	/**
	 * Get current date and time
	 * @return "yyyy-MM-dd'T'HH:mm:ssZ"
	 */
	public static String getDateTodayTime() {
		return getTime(DATE_IN_FULL_FORMAT);
	}

	/**
	 * Every "now" method funnels here; a new SimpleDateFormat is built on each call, so no
	 * formatter is shared between threads.
	 */
	public static String getTime(String format) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(format);

		return sdf.format(cal.getTime());
	}

	/** Transfer Date String Format **/
	public static String transferStringFormat(String dateString, String inFormat, String outFormat) {
		// An unparseable input yields the current time from stringToCalendar, so the result is
		// then today's date in outFormat rather than an error.
		Calendar tempCal = stringToCalendar(dateString, inFormat);
		return formatCalendar(tempCal, outFormat);
	}

	/** String to Date **/
	public static Date stringToDate(String dateString, String format) {
		Date date = null;
		if (dateString == null) {
			return null;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			ParsePosition pos = new ParsePosition(0);
			date = sdf.parse(dateString, pos);
			
		} catch (Exception e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}

	/** String to Calendar **/
	public static Calendar stringToCalendar(String dateString, String format) {
		if (dateString == null || format == null) {
			return null;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(format);
		ParsePosition pos = new ParsePosition(0);
		Date date = sdf.parse(dateString, pos);

		Calendar cal = Calendar.getInstance();

		if (date != null) {
			cal.setTime(date);
		}
		
		return cal;
	}
	
	// //////////////////////////////////////////////////

	/** Date to String **/
	public static String formatDate(Date date, String format) {
		if (date == null) {
			return null;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		return sdf.format(cal.getTime());
	}

	/** Date to String **/
	public static String formatDateBySystemFormat(Date date, String timeformat) {
		if (date == null) {
			return null;
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		String createDate = DateFormat.getDateFormat(mContext.getApplicationContext())
				.format(cal.getTime()).toString();
		if(timeformat!=null)// if timeformat is not null then add time that formates with given timeformate 
		{
			SimpleDateFormat sdf = new SimpleDateFormat(timeformat);
			createDate+=" "+sdf.format(cal.getTime());
		}

		return createDate;
	}
	// //////////////////////////////////////////////////

	/** Calendar to String **/
	public static String formatCalendar(Calendar cal, String format) {
		if (cal == null || format == null) {
			return null;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(format);

		return sdf.format(cal.getTime());
	}

	// //////////////////////////////////////////////////

	/** LeapYear **/
	public static boolean isLeapYear(int year) {
		// Gregorian rule: 2024 divides by 4 and not by 100, so true; 1900 divides by 100 but not
		// 400, so false; 2000 divides by 400, so true.
		boolean isLeapYear = false;
		if ((year % 4) == 0) {
			if ((year % 400) == 0) {
				isLeapYear = true;
			} else if ((year % 100) == 0) {
				isLeapYear = false;
			} else {
				isLeapYear = true;
			}
		}
		return isLeapYear;
	}

	/** LastDate by Year and Month **/
	public static int lastDate(int year, int month) {
		int kLastDates[] = { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

		if (month > 12 || month < 0) {
			month = 0;
		}

		// February gains a day only in leap years, so lastDate(2000, 2) is 29 and lastDate(1900,
		// 2) is 28.
		if (month == 2 && isLeapYear(year)) {
			return kLastDates[month] + 1;
		}

		return kLastDates[month];
	}

	/** Days between two dates **/
	public static int daysDiff(String earlierDate, String laterDate, String format) {
		int daysDiff = 0;
		if (earlierDate != null && laterDate != null) {
			Date d1;
			Date d2;
			try {

				d1 = stringToDate(earlierDate, format);
				d2 = stringToDate(laterDate, format);
			} catch (Exception e) {
				e.printStackTrace();
				return 65530;
			}
			if (d1 == null || d2 == null) {
				return 65530;
			}
			// Whole days are counted as 86,400,000 ms blocks, truncated toward zero, so a gap of
			// 47 hours gives 1 and -47 hours gives -1.
			daysDiff = (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
		}
		return daysDiff;
	}

	public static int daysDiff(Calendar earlierDate, Calendar laterDate) {
		if (earlierDate == null || laterDate == null) {
			return 0;
		}

		// Same truncating division as the string version; a null calendar gives 0.
		return (int) ((laterDate.getTimeInMillis() - earlierDate.getTimeInMillis()) / (1000 * 60 * 60 * 24));
	}

	/**
	 * Compare two dates 
	 * @param date1 - String for date1
	 * @param date2 - String for date2
	 * @param format - Format Pattern for String
	 * @return Returns 0 if both dates are equal.
	 *         Returns 1 if date2 points to an earlier time than date1.
	 *         Returns -1 if date2 points to a later time than date1.
	 */
	public static int compareDate(String date1, String date2, String format) {
		// Unparseable text becomes the current time in stringToCalendar, so it compares as "now";
		// a null argument gives a null calendar and the call below throws.
		Calendar c1 = stringToCalendar(date1, format);
		Calendar c2 = stringToCalendar(date2, format);

		return compareDate(c1, c2);
	}

	/**
	 * Compare two dates 
	 * @param date1 - date for compare
	 * @param date2 - date for compare
	 * @return Returns 0 if both dates are equal.
	 *         Returns 1 if date2 points to an earlier time than date1.
	 *         Returns -1 if date2 points to a later time than date1.
	 */
	public static int compareDate(Date date1, Date date2) {
		// Calendar.setTime rejects a null Date, so both arguments must be non-null.
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);

		return compareDate(c1, c2);
	}

	/**
	 * Compare two dates 
	 * @param cal1 - Calendar for compare
	 * @param cal2 - Calendar for compare
	 * @return Returns 0 if both calendars are equal.
	 *         Returns 1 if cal2 points to an earlier time than cal1.
	 *         Returns -1 if cal2 points to a later time than cal1.
	 */
	public static int compareDate(Calendar cal1, Calendar cal2) {
		// The three checks run in order and a later match overwrites an earlier one;
		// Calendar.equals compares calendar settings as well as the instant.
		int value = 9;
		if (cal1.before(cal2)) {
			value = -1;
		}
		if (cal1.after(cal2)) {
			value = 1;
		}
		if (cal1.equals(cal2)) {
			value = 0;
		}
		return value;
	}

	public static Date rollYears(Date startDate, int years) {
		// Calendar.add normalizes overflow and clamps the day, so adding one month from the 31st
		// lands on the last day of the next month; the rollX methods below differ only in the
		// field added.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(startDate);
		gc.add(Calendar.YEAR, years);
		return new Date(gc.getTime().getTime());
	}

	public static Date rollMonths(Date startDate, int months) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(startDate);
		gc.add(Calendar.MONTH, months);
		return new Date(gc.getTime().getTime());
	}

	public static Date rollDays(Date startDate, int days) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(startDate);
		gc.add(Calendar.DATE, days);
		return new Date(gc.getTime().getTime());
	}

	public static Date rollHours(Date startDate, int hours) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(startDate);
		// Calendar.HOUR used with add shifts by whole hours, the same as HOUR_OF_DAY would.
		gc.add(Calendar.HOUR, hours);
		return new Date(gc.getTime().getTime());
	}

	public static Date rollMins(Date startDate, int mins) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(startDate);
		gc.add(Calendar.MINUTE, mins);
		return new Date(gc.getTime().getTime());
	}

	public static Date rollSecs(Date startDate, int secs) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(startDate);
		gc.add(Calendar.SECOND, secs);
		return new Date(gc.getTime().getTime());
	}

	public static String getTomorrow() {
		return getDate(1, "yyyyMMdd");
	}

	public static String getTomorrow(String format) {
		return getDate(1, format);
	}

	public static String getYesterday() {
		return getDate(-1, "yyyyMMdd");
	}

	public static String getYesterday(String format) {
		return getDate(-1, format);
	}

	public static String getDate(int days) {
		return getDate(days, "yyyyMMdd");
	}

	/**
	 * Shifts now by the given number of days in the default time zone, so getDate(1) is tomorrow
	 * and getDate(-1) yesterday, formatted with the given pattern.
	 */
	public static String getDate(int days, String format) {
		GregorianCalendar gc = new GregorianCalendar();
		SimpleDateFormat sdf = new SimpleDateFormat(format);

		gc.add(Calendar.DATE, days);

		return sdf.format(gc.getTime());
	}
	// ///////////////////////////////////////////
	    
    private static Context mContext= null;
    
    public static void setContext(Context context)
    {
    	mContext= context;
    }
    /**
     * getSystemFormatDate
     * @param   dateString
     * @param   format
     * @return  System format String
     */
	public static String getSystemFormatDate(String dateString, String format)  {
	
		// stringToDate returns null for text that does not match format, and that null passes
		// through as the result.
		Date date= stringToDate(dateString, format);
		String androidDate = null;
		if(date != null)
		{
			 androidDate = DateFormat.getDateFormat(mContext).format(date);
		}
		return androidDate;
	}

	public static String getSystemFormatTime(String dateString, String format)  {
		
		// The format must cover the time part, for example "HH:mm"; the result uses the device's
		// 12 or 24 hour setting.
		Date date= stringToDate(dateString, format);
		String androidDate = null;
		if(date != null)
		{
			androidDate = DateFormat.getTimeFormat(mContext).format(date);
		}
		return androidDate;
	}

	/**
	 * The calendar must be non-null; the date is printed in the device's date format for the
	 * stored context.
	 */
	public static String getSystemFormatDate(Calendar calendar)
	{
		return DateFormat.getDateFormat(mContext).format(
				calendar.getTime()).toString();
	}
	
	public static String getSystemFormatTime(Calendar calendar)
	{
		return DateFormat.getTimeFormat(mContext).format(calendar.getTime());
	}
	
	/***
	 * getStringForCurrentDateAndTime
	 * @param formatDate
	 * @param withAMPM
	 * @return '"hh:mm a"' withAM/PM format, 'HH:mm' withoutAM/PM format
	 */
	public static String getStringForCurrentDateAndTime(String formatDate, boolean withAMPM) {
		// Null input gives ""; text that does not match the API pattern throws ParseException,
		// which is caught and also gives "".
		if (formatDate == null) { return ""; }

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");// API FORMAT
		try {
			
			Date calDate = format.parse(formatDate);

			String createDate = DateFormat.getDateFormat(
					mContext.getApplicationContext()).format(calDate).toString();
			//if is today, the field display just the time insted of the day
			Calendar cal = Calendar.getInstance();
			// Today is detected by comparing the device-formatted date strings, so only the
			// calendar day counts, not the hour.
			if (DateFormat.getDateFormat(mContext.getApplicationContext()).format(cal.getTime()).equalsIgnoreCase(createDate))
			{
				// Within today the date is replaced by the time alone, in 12-hour with AM/PM or in
				// 24-hour form as withAMPM asks.
				String s = withAMPM ? TIME_IN_AM_PM_FORMAT : TIME_IN_FORMAT;
				SimpleDateFormat sdf = new SimpleDateFormat(s); // timer formate
				createDate = sdf.format(calDate);
			}
			
			return createDate;
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

	}
	
	/***
	 * getStringForCurrentDate
	 * @param formatDate
	 * @return date in the system date format
	 */
	public static String getStringForCurrentDate(String formatDate)
	{
		if (formatDate == null) { return ""; }

		// Takes a plain yyyy-MM-dd value and reprints it in the device's date format; parse
		// failure gives "".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");// API FORMAT
		
		try {
			
			Date calDate = format.parse(formatDate);
			String createDate = DateFormat.getDateFormat(
					mContext.getApplicationContext()).format(calDate).toString();
			return createDate;
			
		}
		catch(ParseException e)
			{
				e.printStackTrace();
				return "";
			}
	}
	
	/***
	 * getStringForCurrentDateAndTimeLibrary
	 * @param formatDate
	 * @return "MM/dd " format
	 */
	public static String getStringForCurrentDateAndTimeLibrary(String formatDate) {
		if (formatDate == null) { return ""; }

		// The output pattern keeps a trailing space after the day.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");// API FORMAT
		try {
			
			Date calDate = format.parse(formatDate);
			
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd "); // timer formate
			
			return sdf.format(calDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

	}
	
	public static String getStringForWeek(String formatDate) {
	
		// No null check here: a null argument throws inside the try and is caught by the generic
		// handler, leaving "".
		SimpleDateFormat _sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		Date calDate;
		String createDate = "";
		try {
			calDate = _sdf.parse(formatDate);
			SimpleDateFormat sdf = new SimpleDateFormat("E");
			// The result is the short weekday name in the default locale.
			createDate = sdf.format(calDate);
			if (DateUtil.getDateToday().equalsIgnoreCase(createDate)) {
				SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
				createDate = sdf1.format(calDate);
			}
		}

		catch (ParseException e) {
			e.printStackTrace();
			// Parse failure is logged with a tag and the method returns "".
			MLog.e("DateUtil", "parse conflict!!  server date format");
		} catch (Exception  e) {
			e.printStackTrace();
		}

		return createDate;
	}

	/**
	 * Reverse of getStringForDate(String): parses text in the device's date format and returns it
	 * as yyyy-MM-dd, or "" when it does not parse.
	 */
	public static String getStringFromCalendarDataToSendFormat(String formatDate) {
		if (formatDate == null) {
			return "";
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date calDate = DateFormat.getDateFormat(
					mContext.getApplicationContext()).parse(formatDate);
			return sdf.format(calDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getStringFromBirthDateCalendarDataToSendFormat(String formatDate) {
		
		
		String createDate = "";
		// Blank or whitespace-only input gives "" without trying to parse.
		if (formatDate == null || formatDate.trim().length()==0) {
			return createDate;
		}
		
		
		// Input must match "yyyy. MM. dd", including the spaces after the dots; anything else
		// leaves "" as the result.
		String format = "yyyy. MM. dd";
		
		SimpleDateFormat _sdf = new SimpleDateFormat(format);
		Date calDate;
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			calDate = _sdf.parse(formatDate);
			createDate = sdf.format(calDate);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return createDate;
	}
	
	public static String getStringForDate(String formatDate) {
		if (formatDate == null) {
			return "";
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");// API
																		// FORMAT

		try {
			Date calDate = format.parse(formatDate);

			String createDate = DateFormat.getDateFormat(
					mContext.getApplicationContext()).format(calDate).toString();
			return createDate;
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	public static String getStringForDate(String formatDate, String format) {
		if (formatDate == null) {
			return "";
		}

		// The pattern argument describes formatDate; the parsed value is reprinted in the device's
		// date format, and a parse failure gives "".
		SimpleDateFormat format1 = new SimpleDateFormat(format);
		try {
			Date calDate = format1.parse(formatDate);
			
			String createDate = DateFormat.getDateFormat(
					mContext.getApplicationContext()).format(calDate).toString();
			
			String sysFormat = Settings.System.getString(mContext.getContentResolver(), Settings.System.DATE_FORMAT);
			String dateFormat = sysFormat == null ? null : sysFormat.replace("-", "/");
			return createDate;
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Formats the calendar as yyyy-MM-dd; a null calendar throws inside the try and gives "".
	 */
	public static String getStringForDateBYSemesterDate(Calendar cal) {
		SimpleDateFormat _sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		try {
			
			return _sdf.format(cal.getTime()).toString();
		} catch (Exception  e) {
			e.printStackTrace();
			return "";
	}

}
	
	public static Calendar DateWithSysFormatToCalendar(String formatDate) {
		Calendar calDate = null;
		
		if( formatDate != null) {
			try 
			{
				// Only '-' is turned into '/', so the device setting itself is used as the parse
				// pattern; an unset setting throws here and the method returns null.
				String dateFormat = Settings.System.getString(mContext.getContentResolver(), Settings.System.DATE_FORMAT).replace("-", "/");
				// A string that does not match the pattern returns a calendar at the current time,
				// not null.
				calDate = stringToCalendar(formatDate, dateFormat);
			}
			catch (Exception  e) 
			{
				e.printStackTrace();
			}
		}
		return calDate;
}

	/**
	 * Produces a slash-joined form of the device-formatted date, used only as the toast text when
	 * the device format is not one of the three known ones.
	 */
	private static String checkCurSystemFormat(Date time) {
		StringBuffer curSystemFormatDate = new StringBuffer();
		// Whitespace is stripped first so that separators such as ". " split cleanly into three
		// pieces.
		String formData = DateFormat.getDateFormat(mContext).format(time).replaceAll("\\p{Space}", "");

		String[] split = null;
		// Separators are tried in order: dots, dashes, commas; a slash-formatted date is returned
		// unchanged.
		if (formData.contains(".")) {
			split = formData.split("\\.");

		} else if (formData.contains("-")) {
			split = formData.split("\\-");

		} else if (formData.contains(",")) {
			split = formData.split("\\,");
		} else if (formData.contains("/")) {
			return curSystemFormatDate.append(formData).toString();
		}
		// The three pieces are rejoined with '/', so a dotted dd.MM.yyyy result becomes
		// dd/MM/yyyy.
		curSystemFormatDate.append(split[0]);
		curSystemFormatDate.append('/');
		curSystemFormatDate.append(split[1]);
		curSystemFormatDate.append('/');
		curSystemFormatDate.append(split[2]);
		return curSystemFormatDate.toString();
	}
	
	/**
	 * Make a Thisyear, Thismonth string by current format.
	 *
	 * @param thisYear
	 * @param thisMonth
	 * @return month and year string, or "" on error
	 */
	public static String getStringMonthYearForTimeTable(String thisYear,
			Integer thisMonth) {

		StringBuffer day = new StringBuffer();
		boolean isKorean =false;
		// Korean is detected by comparing display-language names in the default locale, and this
		// runs before the try, so a missing context throws to the caller.
		if (mContext.getResources().getConfiguration().locale
				.getDisplayLanguage().equalsIgnoreCase(Locale.KOREAN.getDisplayLanguage())) 
		{
			isKorean =true;
		}

		
		try {
			// MM/DD/YYYY
			if (systemDateFormat().equalsIgnoreCase(sFMT0)) {
				day.append(mContext.getResources().getStringArray(R.array.CalendarMonthShort)[thisMonth-1]);

				day.append(' ');
				
				// In Korean the year suffix follows the year, taken from DateFormatArray at the
				// year index.
				day.append(thisYear);
				
				if (isKorean)// Write YYYY format differently for Korea.
				{
					
					day.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);
				}
			}
			// YYYY-MM-DD
			else if (systemDateFormat().equalsIgnoreCase(sFMT1)) {
				day.append(thisYear);
				// Write YYYY format differently for Korea.
				if (isKorean)
				{
					day.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);

				}

				day.append(' ');
				
				day.append(mContext.getResources().getStringArray(R.array.CalendarMonthShort)[thisMonth-1]);
			}
			// DD-MM-YYYY
			else if (systemDateFormat().equalsIgnoreCase(sFMT2)) {
				day.append(mContext.getResources().getStringArray(R.array.CalendarMonthShort)[thisMonth-1]);

				day.append(' ');
				
				day.append(thisYear);
				
				// Write YYYY format differently for Korea.
				if (isKorean)
				{
					day.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		// When the device format matches none of the three known patterns the buffer is still
		// empty and "" is returned.
		return day.toString();
	}
	
	public static String getStringForDayMonthYear(String formatDate) {

		// A parse failure leaves calDate null; the first branch that uses it then throws, and the
		// outer catch returns "".
		SimpleDateFormat _sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");// API
																				// FORMAT
		Date calDate = null;
		try {

			calDate = _sdf.parse(formatDate);
			
		} catch (ParseException e) {
			e.printStackTrace();
		
		}
		StringBuffer today = new StringBuffer();
		boolean isKorean = false;
		
		boolean equalsIgnoreCase = mContext.getResources().getConfiguration().locale
				.getDisplayLanguage().equalsIgnoreCase(Locale.KOREAN.getDisplayLanguage());
		
		try {
			if (equalsIgnoreCase)
				isKorean = true;
			if (systemDateFormat().equalsIgnoreCase(sFMT0)) {
				// Date.getMonth is 0-based, so it indexes the month-name array directly; getYear
				// counts from 1900, hence the +1900 below.
				today.append(getStringArray(R.array.CalendarMonthShort)[calDate.getMonth()]);
				if (isKorean)
					today.append(' ');
				else
					today.append(". ");
				today.append(calDate.getDate());
				if (isKorean)
					today.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAY]);
				today.append(' ');
				today.append(calDate.getYear()+1900);
				if (isKorean)
					today.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);
			}
			
			else if (systemDateFormat().equalsIgnoreCase(sFMT1)) {
				today.append(calDate.getYear()+1900);
				if (isKorean)
					today.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);
				today.append(' ');
				today.append(getStringArray(R.array.CalendarMonthShort)[calDate.getMonth()]);
				if (isKorean)
					today.append(' ');
				else
					today.append(". ");
				today.append(calDate.getDate());
				if (isKorean)
					today.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAY]);
			}
			else if (systemDateFormat().equalsIgnoreCase(sFMT2)) {
				today.append(calDate.getDate());
				if (isKorean)
					today.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAY]);
				today.append(' ');
				today.append(getStringArray(R.array.CalendarMonthShort)[calDate.getMonth()]);
				if (isKorean)
					today.append(' ');
				else
					today.append(". ");
				today.append(calDate.getYear()+1900);
				if (isKorean)
					today.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
		return today.toString();
	}
	
	/**
	 * Needs a non-null calendar and the context set; checkCurSystemFormat runs before the try, so
	 * its exceptions reach the caller.
	 */
	public static String getStringForDateAndFullDay(Calendar cal) {

		StringBuffer strDate = new StringBuffer();
		
		int nYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so it indexes CalendarMonthLong directly.
		int nMonth = cal.get(Calendar.MONTH);
		int nDay =cal.get(Calendar.DAY_OF_MONTH);
		
		// "EEE" gives the short weekday name in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE");
		String days = sdf.format(cal.getTime());
		
		String curSystemFormatDate = checkCurSystemFormat(cal.getTime());
		
		boolean isKorean = false;
		if (mContext.getResources().getConfiguration().locale
				.getDisplayLanguage().equalsIgnoreCase(Locale.KOREAN.getDisplayLanguage()))
		{
			isKorean = true;
		}
		
		try {
			// Normalizes the device date format the same way systemDateFormat does; an unset
			// setting throws and returns "".
			String fmtSys = Settings.System.getString(mContext.getContentResolver(), Settings.System.DATE_FORMAT).replaceAll("[.,/-]", "/");
			
			// MM/DD/YYYY
			if (fmtSys.equalsIgnoreCase(sFMT0)) {
				strDate.append(days);
				if (isKorean)
				{
					strDate.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAYOFWEEK]);

				}
				strDate.append(", ");
				strDate.append(getStringArray(R.array.CalendarMonthLong)[nMonth]);
				strDate.append(' ');
				
				strDate.append(nDay);
				
				if (isKorean)
				{
					strDate.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAY]);

				}
				strDate.append(' ');
				
				strDate.append(nYear);
				
				if (isKorean)
				{
					strDate.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);

				}
			}
			// YYYY-MM-DD
			else if (fmtSys.equalsIgnoreCase(sFMT1)) {
				strDate.append(nYear);
				if (isKorean)
				{
					strDate.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);

				}
				strDate.append(' ');
				strDate.append(getStringArray(R.array.CalendarMonthLong)[nMonth]);
				strDate.append(' ');
				strDate.append(nDay);
				
				if (isKorean)
				{
					strDate.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAY]);

				}
				strDate.append(", ");
				strDate.append(days);
				
				if (isKorean)
				{
					strDate.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAYOFWEEK]);

				}
			}
			// DD-MM-YYYY
			else if (fmtSys.equalsIgnoreCase(sFMT2)) {
				strDate.append(days);
				
				if (isKorean)
				{
					strDate.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAYOFWEEK]);

				}
				strDate.append(", ");
				strDate.append(nDay);
				
				if (isKorean)
				{
					strDate.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAY]);

				}
				strDate.append(' ');
				strDate.append(getStringArray(R.array.CalendarMonthLong)[nMonth]);
				strDate.append(' ');
				strDate.append(nYear);
				
				if (isKorean)
				{
					strDate.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);
				}
			}
			else 
			{
				// For any other device format the slash-joined date is shown as a toast and an
				// empty string is returned.
				Toast.makeText(mContext, curSystemFormatDate, Toast.LENGTH_SHORT).show(); 
			}
		} 
		catch (Exception  e) {
			e.printStackTrace();
			return "";
		}

		return strDate.toString();
	}	
	
	/**
	 * Same three layouts as getStringForDateAndFullDay without the weekday; the fallback uses
	 * ImsToast instead of Toast.
	 */
	public static String getStringForDate(Calendar cal) {

		StringBuffer strDate = new StringBuffer();
		
		int nYear = cal.get(Calendar.YEAR);
		int nMonth = cal.get(Calendar.MONTH);
		int nDay =cal.get(Calendar.DAY_OF_MONTH);
		
		SimpleDateFormat sdf = new SimpleDateFormat("EEE");
		
		String curSystemFormatDate = checkCurSystemFormat(cal.getTime());
		
		boolean isKorean = false;
		if (mContext.getResources().getConfiguration().locale
				.getDisplayLanguage().equalsIgnoreCase(Locale.KOREAN.getDisplayLanguage()))
		{
			isKorean = true;
		}
		
		try {
			String fmtSys = Settings.System.getString(mContext.getContentResolver(), Settings.System.DATE_FORMAT).replaceAll("[.,/-]", "/");
			
			// MM/DD/YYYY
			if (fmtSys.equalsIgnoreCase(sFMT0)) {
				strDate.append(getStringArray(R.array.CalendarMonthLong)[nMonth]);
				strDate.append(' ');
				
				strDate.append(nDay);
				
				if (isKorean)
				{
					strDate.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAY]);

				}
				strDate.append(' ');
				
				strDate.append(nYear);
				
				if (isKorean)
				{
					strDate.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);

				}
			}
			// YYYY-MM-DD
			else if (fmtSys.equalsIgnoreCase(sFMT1)) {
				strDate.append(nYear);
				if (isKorean)
				{
					strDate.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);
				}
				strDate.append(' ');
				strDate.append(getStringArray(R.array.CalendarMonthLong)[nMonth]);
				strDate.append(' ');
				strDate.append(nDay);
				
				if (isKorean)
				{
					strDate.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAY]);
				}
			}
			// DD-MM-YYYY
			else if (fmtSys.equalsIgnoreCase(sFMT2)) {

				strDate.append(nDay);
				
				if (isKorean)
				{
					strDate.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAY]);
				}
				strDate.append(' ');
				strDate.append(getStringArray(R.array.CalendarMonthLong)[nMonth]);
				strDate.append(' ');
				strDate.append(nYear);
				
				if (isKorean)
				{
					strDate.append(getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);
				}
			}
			else 
			{
				ImsToast.show(mContext, curSystemFormatDate, Toast.LENGTH_SHORT);
			}
		} 
		catch (Exception  e) {
			e.printStackTrace();
			return "";
		}

		return strDate.toString();
	}

	/**
	 * The device date setting with every '.', ',', '/' and '-' turned into '/', so "dd-MM-yyyy"
	 * becomes "dd/MM/yyyy" and matches sFMT2.
	 */
	private static String systemDateFormat() {
		return Settings.System.getString(mContext.getContentResolver(), Settings.System.DATE_FORMAT).replaceAll("[.,/-]", "/");
	}
	
	public static long getDiffrenceHourByToday(String dest_date) {
		
		long diff_days = 0;
		
		// Null or empty input gives 0.
		if (dest_date == null || dest_date.length() == 0) return 0;
		
		try {	 
			
			Calendar dest = stringToCalendar(dest_date, DATE_IN_FORMAT);
			
			long now = System.currentTimeMillis();
			// Hours from now to local midnight at the start of dest_date, truncated toward zero:
			// 13.5 hours ahead gives 13, and past dates give negative values.
			diff_days = ( dest.getTimeInMillis() - now ) / ( 60*60*1000 );
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
				
		return diff_days;
	
	}
	
	public static String getDateAndTime(String apiDatetime){

		if (apiDatetime==null) return "";

		String date = null;
		String time = null;
		try{
			
			// "yyyy-MM-dd HH:mm:ss"
			String[] datetime = apiDatetime.split(" ");
			date = getSystemFormatDate(datetime[0], DateUtil.DATE_IN_FORMAT);
			// Parsing with "HH:mm" stops after the minutes, so the seconds are ignored and do not
			// cause a failure.
			time = getSystemFormatTime(datetime[1], TIME_IN_FORMAT);
		} catch(Exception e){
			e.printStackTrace();
		}
		// A part that fails stays null and is joined as the text "null", unlike
		// getDateAndTimeWithName, which starts from empty strings.
		return date+" "+time;
	}
	
	public static String getDateAndTimeWithName(String apiDatetime){
		
		if (apiDatetime==null) return "";

		String date = "";
		String time = "";
		
		try{
			// "yyyy-MM-dd HH:mm:ss"
			String[] datetime = apiDatetime.split(" ");
			Calendar cal = stringToCalendar(datetime[0], DateUtil.DATE_IN_FORMAT);
			
			// The date part is spelled out with month names through getStringForDate(Calendar)
			// instead of the device's numeric format.
			date = getStringForDate(cal);
			time = getSystemFormatTime(datetime[1], TIME_IN_FORMAT);
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return date+" "+time;
	}

	public static String[] getStringArray(int resId) {
		
		// With no context this returns a one-element array holding an empty string, so only index
		// 0 is valid.
		if(mContext == null)
			return new String[]{"", }; 
		return mContext.getResources().getStringArray(resId);
	}
	
}
