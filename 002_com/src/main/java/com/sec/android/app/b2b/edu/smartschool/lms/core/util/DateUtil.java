/*
 * Converts date text, Date and Calendar values into one another, builds strings relative to the
 * current moment, and renders dates in the device's chosen date format. Almost every helper makes
 * a new SimpleDateFormat on each call, using the default locale and time zone. The system-format
 * helpers read the static Context stored by setContext, so setContext has to run before any of
 * them. They also read the Settings.System date format and match it against three slash patterns
 * after turning dots, commas and dashes into slashes. Failure handling differs by method: some
 * return null, some return an empty string, and the stringToDate and stringToCalendar paths
 * quietly fall back to the current time.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.util;

import android.content.Context;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Every member is static. The only shared state is the Context field together with the three
 * pattern strings declared further down.
 */
public class DateUtil {

    /**
     * Full server timestamp with a numeric zone offset, for example text ending in "+0900". The
     * 'T' is quoted so it is taken as a literal letter.
     */
    public static final String DATE_IN_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static final String DATE_IN_FORMAT = "yyyy-MM-dd";
    public static final String DATE_OUT_FORMAT = "yyyy-MM-dd";

    public static final String TIME_IN_AM_PM_FORMAT = "hh:mm a";
    public static final String TIME_IN_FORMAT = "HH:mm";

    public static final String DATE_IN_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_OUT_FORMAT = "HH:mm";

    /**
     * The text must be a whole number of epoch milliseconds. Long.parseLong throws
     * NumberFormatException on null, empty or non-digit text.
     */
    public static Date toDate(String millisecond){
        return toDate(Long.parseLong(millisecond));
    }

    public static Date toDate(long millisecond){
        return new Date(millisecond);
    }
    /***********for fix protocol(yyyyMMddHHmmss)***************/
    public static String getTime(){
        // Fourteen digits in 24-hour local time: year, month, day, hour, minute, second.
        return getTime("yyyyMMddHHmmss");
    }

    public static String getDate(){
        return getTime("yyyyMMdd");
    }

    // get the period of this month
    public static String getThisMonth() {
        // Both calendars start at now. day1 is moved to the first of the month and day2 to its
        // last day, and the time of day stays as it was.
        Calendar day1 = Calendar.getInstance();
        Calendar day2 = Calendar.getInstance();

        int year = day1.get(Calendar.YEAR);
        int month = day1.get(Calendar.MONTH);
        // getActualMaximum gives the real length of the current month, from 28 to 31, so February
        // of a leap year yields 29.
        int lastOfDate = day1.getActualMaximum(Calendar.DATE);

        day1.set(year, month, 1);
        day2.set(year, month, lastOfDate);

        // "E" prints the short weekday name in the default locale, and "yy" prints a two-digit
        // year.
        SimpleDateFormat sdf = new SimpleDateFormat("E MM/dd/yy");
        String monthStart = sdf.format(day1.getTime());
        String monthEnd = sdf.format(day2.getTime());

        String monthPeriod = monthStart + " ~ " + monthEnd;

        return monthPeriod;
    }

    public static String getThisWeek() {
        Calendar day1 = Calendar.getInstance();
        Calendar day2 = Calendar.getInstance();

        // DAY_OF_WEEK 2 is Calendar.MONDAY and 6 is Calendar.FRIDAY, so the span runs Monday
        // through Friday. Which Monday is chosen depends on the locale's first day of week, which
        // matters most when the current day is a Sunday.
        day1.set(Calendar.DAY_OF_WEEK, 2);
        day2.set(Calendar.DAY_OF_WEEK, 6);

        SimpleDateFormat sdf = new SimpleDateFormat("E MM/dd/yy");
        String weekStart = sdf.format(day1.getTime());
        String weekEnd = sdf.format(day2.getTime());

        String week = weekStart + " ~ " + weekEnd;

        return week;
    }

    public static String getDateToday() {
        return getTime("MM/dd/yy");
    }

    public static String getDateTodayFmtAPI() {
        return getTime("yyyy-MM-dd");
    }

    public static String getDateTodayAPI() {
        return getTime("yyyy/MM/dd");
    }

    /**
     * Formats today with whichever of the three known patterns matches the system date setting.
     */
    public static String getDateTodaySystemFmtAPI() {
        String sFmt = null;

        // An unset date setting returns an empty string here, because systemDateFormat would
        // otherwise call replaceAll on null.
        if (Settings.System.getString(mContext.getContentResolver(), Settings.System.DATE_FORMAT) == null) return "";
        // systemDateFormat turns separators into slashes, so a setting of "dd.MM.yyyy" becomes
        // "dd/MM/yyyy", matches sFMT2 and is printed with slashes. The comparison ignores case.
        if (systemDateFormat().equalsIgnoreCase(sFMT0)) {
            sFmt = sFMT0;
        } else if (systemDateFormat().equalsIgnoreCase(sFMT1)) {
            sFmt = sFMT1;
        } else if (systemDateFormat().equalsIgnoreCase(sFMT2)) {
            sFmt = sFMT2;
        }
        // A setting that matches none of the three patterns also yields an empty string.
        return sFmt == null ? "" : getTime(sFmt);
    }

    public static String getDateTodayTime() {
        return getTime("yyyy-MM-dd'T'HH:mm:ssZ");
    }

    /**
     * Shared formatter for the current moment. A malformed pattern throws IllegalArgumentException
     * to the caller.
     */
    public static String getTime(String format){
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(cal.getTime());
    }

    //=====================basic function ===================================//

    /**
     * <p>string to string formate</p>
     * @param dateString
     * @param inFormat
     * @param outFormat
     * @return
     */
    public static String transferStringFormat(String dateString, String inFormat, String outFormat) {
        // stringToCalendar returns null for a null text or pattern, and formatCalendar then
        // returns null. Text that cannot be parsed comes back as the current time in outFormat.
        Calendar tempCal = stringToCalendar(dateString, inFormat);
        return formatCalendar(tempCal, outFormat);
    }

    /**
     * <p>string to date formate</p>
     * @param dateString
     * @param format
     * @return
     */
    public static Date stringToDate(String dateString, String format) {
        // Only a null text gives null. A failed parse, or a null pattern (its exception is
        // caught), falls through to the current time.
        if (dateString == null)     return null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
           // DateFormat.parse reads from the start and ignores trailing text. The formatter is
           // lenient, so month 13 rolls into the next year.
           return sdf.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new Date();
    }

    /**
     * <p>string to calendar formate</p>
     * @param dateString date text in the given format
     * @return
     */
    public static Calendar stringToCalendar(String dateString, String format) {
        if(dateString == null || format == null){
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // The ParsePosition overload does not throw. It returns null when nothing matches, and
        // that null is handled below.
        ParsePosition pos = new ParsePosition(0);
        Date date = sdf.parse(dateString, pos);

        Calendar cal =  Calendar.getInstance();

        // an unparsable string leaves the current time
        if (date != null) {
            cal.setTime(date);
        }

        return cal;
    }

    /**
     * <p>date to string formate</p>
     * @param date
     * @param format
     * @return
     */
    public static String formatDate(Date date, String format) {
        // A null date gives null. A null or malformed pattern still throws from the
        // SimpleDateFormat constructor.
        if (date == null)    return null;

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Passing through a Calendar gives back the same instant, so the output equals formatting
        // date directly.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return sdf.format(c.getTime());
    }

    /**
     * The date part follows the user's system date format. A non-null timeformat appends a time
     * part in that pattern after a single space.
     */
    public static String formatDateBySystemFormat(Date date, String timeformat) {
        if (date == null)    return null;

        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // Uses the application context taken from the stored Context, so setContext must have run
        // first.
        String createDate = DateFormat.getDateFormat(mContext.getApplicationContext())
                .format(c.getTime()).toString();

        if(timeformat != null){
            SimpleDateFormat sdf = new SimpleDateFormat(timeformat);
            createDate += " "+ sdf.format(c.getTime());
        }
        return createDate;
    }

    /**
     * <p>calendar to string formate</p>
     * @param cal
     * @param format
     * @return
     */
    public static String formatCalendar(Calendar cal, String format) {
        // Returns null when either the calendar or the pattern is null.
        String result = null;

        if (cal != null && format != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            result = sdf.format(cal.getTime());
        }

        return result;
    }

    /**
     * <p>check if leap year</p>
     * @param year
     * @return
     */
    public static boolean isLeapYear(int year) {
        // Gregorian rule: divisible by 4, except centuries, unless divisible by 400. So 2000 gives
        // true and 1900 gives false.
        boolean leap = false;

        if (year % 4 == 0) {
            if (year % 400 == 0)
                leap = true;
            else if (year % 100 == 0)
                leap = false;
            else
                leap = true;
        }
        else
            leap = false;

        return leap;
    }

    /**
     * <p>get last day of month</p>
     * @param month
     * @return
     */
    public static int lastDate(int year, int month) {
        // Index 0 holds a 0 so that months are 1-based here: 1 is January and 12 is December.
        int[] kLastDates = {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

        // Any month outside 0 to 12 is mapped to index 0, so the method returns 0 and does not
        // throw.
        if (month > 12 || month < 0)
            month = 0;

        // February of a leap year gets one extra day, 29. Every other month returns its table
        // value.
        if (month == 2 && isLeapYear(year))
            return kLastDates[month]+1;
        else
            return kLastDates[month];
    }

    /**
     * <p>get interval of two days</p>
     * @param earlierDate
     * @param laterDate
     * @param format
     * @return
     */
    public static int daysDiff(String earlierDate, String laterDate, String format) {
        int days = 0;

        // Either text being null gives 0 days.
        if (earlierDate == null || laterDate == null)  return days;

        Date earlier = null;
        Date later = null;

        // stringToDate handles its own failures and returns the current time for text it cannot
        // parse, so such text counts as now.
        try {
            earlier = stringToDate(earlierDate, format);
            later = stringToDate(laterDate, format);
        } catch (Exception e) {
            e.printStackTrace();
            return 65530;
        }

        long daysDiff = later.getTime() - earlier.getTime();
        // The division truncates toward zero: 36 hours gives 1 and minus 36 hours gives -1. Two
        // midnights that span a 23-hour daylight-saving day give 0.
        days = (int) (daysDiff / (1000 * 60 * 60 * 24));

        return days;
    }

    /**
     * <p>get interval of two days</p>
     * @param earlierDate
     * @param laterDate
     * @return
     */
    public static int daysDiff(Calendar earlierDate, Calendar laterDate) {
        // Either calendar being null gives 0.
        if (earlierDate == null || laterDate == null) {
            return 0;
        }

        long daysDiff = laterDate.getTimeInMillis() - earlierDate.getTimeInMillis();
        // Uses whole elapsed milliseconds, so the time of day counts. A gap of 47 hours gives 1
        // day, not 2.
        int days = (int) (daysDiff / (1000 * 60 * 60 * 24));

        return days;
    }

    /**
     * <p>compare two dates</p>
     * @param date1
     * @param date2
     * @param format
     * @return
     */
    public static int compareDate(String date1, String date2, String format){
        // Text that cannot be parsed becomes the current time. A null text or pattern gives a null
        // Calendar, and before() then throws NullPointerException.
        Calendar c1 = stringToCalendar(date1, format);
        Calendar c2 = stringToCalendar(date2, format);

        return compareDate(c1, c2);
    }

    /**
     * Each Date is wrapped in a default Calendar. A null Date makes setTime throw.
     */
    public static int compareDate(Date date1, Date date2){
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);

        return compareDate(c1, c2);
    }

    public static int compareDate(Calendar cal1, Calendar cal2){
        // The value starts at 9 and stays 9 only when none of the three checks below holds.
        int value = 9;

        if(cal1.before(cal2)){
            value = -1;
        }

        if(cal1.after(cal2)){
            value = 1;
        }

        // Calendar.equals compares calendar settings such as time zone as well as the instant. Two
        // calendars at the same instant in different zones are neither before, after nor equal, so
        // the result is 9.
        if(cal1.equals(cal2)){
            value = 0;
        }

        return value;
    }

    /**
     * <p>roll date</p>
     * @param startDate
     * @param years
     * @return
     */
    public static Date rollYears(Date startDate,int years){
        // Uses add rather than roll, so larger fields carry over. Adding one year to February 29
        // lands on February 28.
        GregorianCalendar gc = new GregorianCalendar();

        gc.setTime(startDate);
        gc.add(Calendar.YEAR, years);

        // The result is a new Date built from the computed milliseconds.
        return new Date(gc.getTime().getTime());
    }

    public static Date rollMonths(Date startDate,int months){
        GregorianCalendar gc = new GregorianCalendar();

        gc.setTime(startDate);
        // A day of month past the end of the target month is clamped, so one month after January
        // 31 is the last day of February.
        gc.add(Calendar.MONTH, months);

        return new Date(gc.getTime().getTime());
    }

    public static Date rollDays(Date startDate,int days){
        GregorianCalendar gc = new GregorianCalendar();

        gc.setTime(startDate);
        // Day steps follow the calendar, so across a daylight-saving change one day can be 23 or
        // 25 real hours.
        gc.add(Calendar.DATE, days);

        return new Date(gc.getTime().getTime());
    }

    public static Date rollHours(Date startDate,int hours){
        GregorianCalendar gc = new GregorianCalendar();

        gc.setTime(startDate);
        // For add, Calendar.HOUR and HOUR_OF_DAY behave the same: both move by whole hours.
        gc.add(Calendar.HOUR, hours);

        return new Date(gc.getTime().getTime());
    }

    public static Date rollMins(Date startDate,int mins){
        GregorianCalendar gc = new GregorianCalendar();

        gc.setTime(startDate);
        gc.add(Calendar.MINUTE, mins);

        return new Date(gc.getTime().getTime());
    }

    public static Date rollSecs(Date startDate,int secs){
        GregorianCalendar gc = new GregorianCalendar();

        gc.setTime(startDate);
        gc.add(Calendar.SECOND, secs);

        return new Date(gc.getTime().getTime());
    }

    /**
     * get reality tomorrow date
     * @return
     */
    public static String getTomorrow(){
        // Tomorrow in eight-digit year, month, day form, computed from the current local time.
        return getDate(1, "yyyyMMdd");
    }

    /**
     * get reality tomorrow date
     * @return
     */
    public static String getTomorrow(String format){
        return getDate(1, format);
    }

    /**
     * get reality yesterday date
     * @return
     */
    public static String getYesterday(){
        return getDate(-1, "yyyyMMdd");
    }

    /**
     * get reality yesterday date
     * @return
     */
    public static String getYesterday(String format){
        return getDate(-1, format);
    }

    /**
     * get specific date
     * @param days
     * @return
     */
    public static String getDate(int days){
        return getDate(days, "yyyyMMdd");
    }

    /**
     * get specific date
     * @param days
     * @return
     */
    public static String getDate(int days, String format){
        // The calendar starts at now. Adding days carries across month and year ends, so -1 on the
        // first of a month gives the last day of the month before.
        GregorianCalendar gc = new GregorianCalendar();
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        gc.add(Calendar.DATE, days);

        return sdf.format(gc.getTime());
    }

    //============================================Calendar====================================//

    private static Context mContext = null;
    /**
     * These three slash patterns are the only system formats the formatting branches below
     * recognise. Settings are compared with them after separators become slashes.
     */
    private static String sFMT0 = "MM/dd/yyyy";
    private static String sFMT1 = "yyyy/MM/dd";
    private static String sFMT2 = "dd/MM/yyyy";
    /**
     * Indexes into the string array loaded from R.array.DateFormatArray. The Korean branches
     * append these entries as suffixes after the year, day or weekday.
     */
    public static final Integer DATE_FORMAT_STRING_YEAR = 0;
    public static final Integer DATE_FORMAT_STRING_MONTH = 1;
    public static final Integer DATE_FORMAT_STRING_DAY = 2;
    public static final Integer DATE_FORMAT_STRING_DAYOFWEEK = 3;

    /**
     * Must be called before any method that reads system settings, resources or the Android date
     * format. Until then those methods fail on the null Context.
     */
    public static void setContext(Context context) {
        mContext = context;
    }

    public static String getSystemFormatDate(String dateString, String format){
        // stringToDate falls back to now for text it cannot parse, so the result is null only when
        // dateString is null.
        Date date = stringToDate(dateString, format);
        String androidDate = null;
        if(date != null){
            // DateFormat.getDateFormat gives a formatter that follows the user's date-order
            // setting.
            androidDate =  DateFormat.getDateFormat(mContext).format(date);
        }
        return androidDate;
    }

    public static String getSystemFormatTime(String dateString, String format){
        Date date = stringToDate(dateString, format);
        String androidTime = null;

        if(date != null){
            // getTimeFormat follows the device's 12- or 24-hour setting.
            androidTime = DateFormat.getTimeFormat(mContext).format(date);
        }

        return androidTime;
    }

    public static String getSystemFormatDate(Calendar calendar) {
        return  DateFormat.getDateFormat(mContext).format(calendar.getTime()).toString();
    }



    public static String getSystemFormatTime(Calendar calendar){
        return  DateFormat.getTimeFormat(mContext).format(calendar.getTime());
    }

    //--------------------------Method Specification-------------------------------------------------------------//
    public static String getStringForCurrentDateAndTime(String formatDate, boolean withAMPM) {
        // Null input gives an empty string, and so does a failed parse below.
        if (formatDate == null) {
            return "";
        }

        // Input must be a full timestamp with a numeric zone offset, and it is converted into the
        // device's time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Date calDate;
        String createDate;
        String pattern;

        try {
            // The parsed instant is first rendered as a system-format date so it can be compared
            // with today's date in the same format.
            calDate = format.parse(formatDate);
            createDate = DateFormat.getDateFormat(mContext.getApplicationContext())
                    .format(calDate).toString();

            Calendar cal = Calendar.getInstance();

            // a date of today is shown as time only
            if(DateFormat.getDateFormat(mContext.getApplicationContext())
                    .format(cal.getTime()).equalsIgnoreCase(createDate)){
                // withAMPM picks the 12-hour pattern with an AM/PM marker. Otherwise the 24-hour
                // pattern is used.
                if (withAMPM) {
                    pattern = "hh:mm a";
                } else {
                    pattern = "HH:mm";
                }

                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                createDate = sdf.format(calDate);
            }
        }catch (ParseException e) {
            e.printStackTrace();
            return "";

        }

        return createDate;
    }

    public static String getStringForCurrentDate(String formatDate) {
        // Takes plain year-month-day text and returns it in the system date format. Null or
        // unparsable text gives an empty string.
        if (formatDate == null) {
            return "";
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date calDate;
        String result;

        try {
            calDate = format.parse(formatDate);
            result =  DateFormat.getDateFormat(mContext.getApplicationContext()).format(calDate).toString();
        }catch (ParseException e) {
            e.printStackTrace();
            return "";

        }

        return result;
    }

    public static String getStringForCurrentDateAndTimeLibrary(String formatDate) {
        if (formatDate == null) {
            return "";
        }

        // Same timestamp input as the methods above. The output keeps only month and day, followed
        // by a trailing space.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Date calDate;
        String result;

        try {
            calDate = format.parse(formatDate);

            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd ");
            result = sdf.format(calDate);
        }catch (ParseException e) {
            e.printStackTrace();
            return "";

        }

        return result;
    }

    public static String getStringForWeek(String formatDate) {
        // Renders a full timestamp as its short weekday name. Null input makes parse throw
        // NullPointerException, which the general catch absorbs, so the method returns the empty
        // string set on the next line.
        SimpleDateFormat _sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String createDate = "";

        Date calDate = null;
        try {
            calDate = _sdf.parse(formatDate);
            // "E" gives the abbreviated weekday name in the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("E");
            createDate = sdf.format(calDate);
            if(getDateToday().equalsIgnoreCase(createDate)){
                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                createDate = sdf1.format(calDate);
            }

        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("DateUtil", "parse conflict!!  server date format");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return createDate;
    }

    /**
     * <p>Format : system date format -> yyyy-MM-dd</p>
     * @param formatDate
     * @return
     */
    public static String getStringFromCalendarDataToSendFormat(String formatDate) {
        // Reverses the system-format rendering: the text is parsed with the device's date format
        // and sent back as year-month-day.
        if (formatDate == null) {
            return "";
        }

        String result;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // java.text.DateFormat.parse throws ParseException when the text does not fit the
            // device format, and the method then returns an empty string.
            Date calDate = DateFormat.getDateFormat(mContext.getApplicationContext()).parse(formatDate);
            result = sdf.format(calDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";

        }
        return result;
    }
    /**
     * <p>Format : yyyy. MM. dd -> yyyy-MM-dd</p>
     * @param formatDate
     * @return
     */
    public static String getStringFromBirthDateCalendarDataToSendFormat(String formatDate) {
        // Blank or whitespace-only input counts the same as null.
        if (formatDate == null || formatDate.trim().length() == 0) {
            return "";
        }
        String result;
        // Input has dots followed by single spaces between year, month and day.
        SimpleDateFormat _sdf = new SimpleDateFormat("yyyy. MM. dd");
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date calDate = _sdf.parse(formatDate);
            result = sdf.format(calDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";

        }
        return result;
    }

    public static String getStringForDate(String formatDate) {
        // Same conversion as getStringForCurrentDate: year-month-day text into the system date
        // format, with an empty string on null or parse failure.
        if (formatDate == null) {
            return "";
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date calDate;
        String result;

        try {
            calDate = format.parse(formatDate);
            result =  DateFormat.getDateFormat(mContext.getApplicationContext()).format(calDate).toString();
        }catch (ParseException e) {
            e.printStackTrace();
            return "";

        }

        return result;
    }

    public static String getStringForDate(String formatDate, String format) {
        if (formatDate == null) {
            return "";
        }

        // The caller's pattern controls parsing. A null or malformed pattern throws from the
        // constructor, which the ParseException catch does not cover.
        SimpleDateFormat format1 = new SimpleDateFormat(format);
        Date calDate;
        String result;

        try {
            calDate = format1.parse(formatDate);
            result =  DateFormat.getDateFormat(mContext.getApplicationContext()).format(calDate).toString();
            String fmtSys = Settings.System.getString(mContext.getContentResolver(), Settings.System.DATE_FORMAT);
            if (fmtSys != null) fmtSys = fmtSys.replace("-", "/");
        }catch (ParseException e) {
            e.printStackTrace();
            return "";

        }

        return result;
    }

    public static String getStringForDateBYSemesterDate(Calendar cal) {
        // Formats to year-month-day. A null calendar throws inside the try, and the method returns
        // an empty string.
        SimpleDateFormat _sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = "";

        try {
            date = _sdf.format(cal.getTime()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return date;
    }

    public static Calendar DateWithSysFormatToCalendar(String formatDate) {
        Calendar calDate = null;
        if (formatDate == null) {
            return null;
        } else {
            try {
                // Only dashes are turned into slashes here, so a dotted system format stays
                // dotted. An unset setting throws NullPointerException, which is caught, and the
                // method returns null.
                String fmtSys = Settings.System.getString(mContext.getContentResolver(), Settings.System.DATE_FORMAT);
                fmtSys = fmtSys.replace("-", "/");

                // stringToCalendar gives the current time when the text does not match the system
                // pattern.
                calDate = stringToCalendar(formatDate, fmtSys);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return calDate;
    }

    private static String checkCurSystemFormat(Date time) {
        StringBuffer curSystemFormatDate = new StringBuffer();

        // Renders the date in the device format and removes all whitespace, so any spacing in that
        // format drops out.
        String formData =  DateFormat.getDateFormat(mContext).format(time).replaceAll("\\p{Space}","");
        String[] split = null;

        // Splits on the first of dot, dash or comma found. Text that already uses slashes is
        // returned as is. A trailing separator adds no extra part, because split drops trailing
        // empty strings.
        if(formData.contains(".")) {
            split = formData.split("\\.");
        } else if (formData.contains("-")) {
            split = formData.split("\\-");
        } else if (formData.contains(",")) {
            split = formData.split("\\,");
        } else if (formData.contains("/")) {
            return curSystemFormatDate.append(formData).toString();
        }

        // The first three parts are joined with slashes, so dotted day.month.year text becomes
        // day/month/year.
        curSystemFormatDate.append(split[0]);
        curSystemFormatDate.append('/');
        curSystemFormatDate.append(split[1]);
        curSystemFormatDate.append('/');
        curSystemFormatDate.append(split[2]);

        return curSystemFormatDate.toString();
    }

    /**
     * thisMonth is 1-based and indexes the short month array at thisMonth-1. A value outside 1 to
     * 12 throws, is caught, and gives an empty string.
     */
    public static String getStringMonthYearForTimeTable(String thisYear, Integer thisMonth){
        StringBuffer day = new StringBuffer();
        boolean isKorean = false;

        // Both language names are rendered in the default locale, so this matches when the
        // configured locale's language is Korean.
        if (mContext.getResources().getConfiguration().locale.getDisplayLanguage().equalsIgnoreCase(Locale.KOREAN.getDisplayLanguage())) {
            isKorean = true;
        }

        try {
            // The month-day-year and day-month-year settings both produce "month year". Only
            // year-month-day puts the year first. An unmatched or unset setting leaves the buffer
            // empty or is caught, and the method returns an empty string.
            if (systemDateFormat().equalsIgnoreCase(sFMT0)) {
                day.append(mContext.getResources().getStringArray(R.array.CalendarMonthShort)[thisMonth-1]);
                day.append(' ');
                day.append(thisYear);
                if (isKorean) {
                    day.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);
                }
            } else if (systemDateFormat().equalsIgnoreCase(sFMT1)) {
                day.append(thisYear);
                if (isKorean) {
                    day.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);
                }
                day.append(' ');
                day.append(mContext.getResources().getStringArray(R.array.CalendarMonthShort)[thisMonth-1]);
            } else if (systemDateFormat().equalsIgnoreCase(sFMT2)) {
                day.append(mContext.getResources().getStringArray(R.array.CalendarMonthShort)[thisMonth-1]);
                day.append(' ');
                day.append(thisYear);
                if (isKorean) {
                    day.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return day.toString();

    }

    public static String getStringForDayMonthYear(String formatDate) {
        SimpleDateFormat _sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Date calDate = null;
        try {
            // A failed parse leaves calDate null. The first getMonth call below then throws inside
            // the try, and the method returns an empty string.
            calDate = _sdf.parse(formatDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        StringBuffer today = new StringBuffer();
        boolean isKorean = false;
        // The locale is read outside the try, so it needs a valid Context.
        Locale locale = mContext.getResources().getConfiguration().locale;
        boolean sameLanguage = locale.getDisplayLanguage().equalsIgnoreCase(Locale.KOREAN.getDisplayLanguage());

        try {
            if (sameLanguage) {
                isKorean = true;
            }

            if (systemDateFormat().equalsIgnoreCase(sFMT0)) {
                // The deprecated Date getters are used here. getMonth is 0-based and matches the
                // array index, getDate is the day of month, and getYear counts from 1900, hence
                // the +1900.
                today.append(LMSBasicInfo.getStringArray(R.array.CalendarMonthShort)[calDate.getMonth()]);
                if (isKorean) {
                    today.append(' ');
                } else {
                    // Non-Korean output puts a dot and a space after the short month. For the
                    // month-first format this gives "month. day year".
                    today.append(". ");
                }
                today.append(calDate.getDate());
                if (isKorean) {
                    today.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAY]);
                }
                today.append(' ');
                today.append(calDate.getYear() + 1900);
                if (isKorean) {
                    today.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);
                }
            } else if (systemDateFormat().equalsIgnoreCase(sFMT1)) {
                today.append(calDate.getYear() + 1900);
                if (isKorean) {
                    today.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);
                }
                today.append(' ');
                today.append(LMSBasicInfo.getStringArray(R.array.CalendarMonthShort)[calDate.getMonth()]);
                if (isKorean) {
                    today.append(' ');
                } else {
                    today.append(". ");
                }
                today.append(calDate.getDate());
                if (isKorean) {
                    today.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAY]);
                }
            } else if (systemDateFormat().equalsIgnoreCase(sFMT2)) {
                today.append(calDate.getDate());
                if (isKorean) {
                    today.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAY]);
                }
                today.append(' ');
                today.append(LMSBasicInfo.getStringArray(R.array.CalendarMonthShort)[calDate.getMonth()]);
                if (isKorean) {
                    today.append(' ');
                } else {
                    today.append(". ");
                }
                today.append(calDate.getYear() + 1900);
                if (isKorean) {
                    today.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return today.toString();
    }

    //---------------------------------------------------------------------------------------------------//
    public static String getStringForDateAndFullDay(Calendar cal) {
        StringBuffer strDate = new StringBuffer();
        // Calendar.MONTH is 0-based, so nMonth indexes the long month array directly.
        int nYear = cal.get(Calendar.YEAR);
        int nMonth = cal.get(Calendar.MONTH);
        int nDay = cal.get(Calendar.DAY_OF_MONTH);
        String days;

        SimpleDateFormat sdf = new SimpleDateFormat("EEE");
        days = sdf.format(cal.getTime());

        // Computed outside the try, so its exceptions reach the caller. The value is only shown in
        // the toast when the system format is not recognised.
        String curSystemFormatDate = checkCurSystemFormat(cal.getTime());
        boolean isKorean = false;

        if (mContext.getResources().getConfiguration().locale.getDisplayLanguage().equalsIgnoreCase(Locale.KOREAN.getDisplayLanguage())) {
            isKorean = true;
        }

        try {
            String fmtSys = Settings.System.getString(mContext.getContentResolver(), Settings.System.DATE_FORMAT);
            // Any of dot, comma, slash or dash becomes a slash before matching. An unset setting
            // throws here, and the catch returns an empty string.
            fmtSys = fmtSys.replaceAll("[.,/-]", "/");

            // Each branch writes weekday, month name, day and year in the order of its system
            // pattern. Korean adds suffixes from DateFormatArray after the weekday, day and year.
            if (fmtSys.equalsIgnoreCase(sFMT0)) {               // MM/dd/yyyy
                strDate.append(days);
                if (isKorean) {
                    strDate.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAYOFWEEK]);
                }
                strDate.append(", ");
                strDate.append(LMSBasicInfo.getStringArray(R.array.CalendarMonthLong)[nMonth]);
                strDate.append(' ');
                strDate.append(nDay);
                if (isKorean) {
                    strDate.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAY]);
                }
                strDate.append(' ');
                strDate.append(nYear);
                if (isKorean) {
                    strDate.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);
                }
            } else if (fmtSys.equalsIgnoreCase(sFMT1)) {        // yyyy/MM/dd
                strDate.append(nYear);
                if (isKorean) {
                    strDate.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);
                }
                strDate.append(' ');
                strDate.append(LMSBasicInfo.getStringArray(R.array.CalendarMonthLong)[nMonth]);
                strDate.append(' ');
                strDate.append(nDay);
                if (isKorean) {
                    strDate.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAY]);
                }
                strDate.append(", ");
                strDate.append(days);
                if (isKorean) {
                    strDate.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAYOFWEEK]);
                }
            } else if (fmtSys.equalsIgnoreCase(sFMT2)) {        // dd/MM/yyyy
                strDate.append(days);
                if (isKorean) {
                    strDate.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAYOFWEEK]);
                }
                strDate.append(", ");
                strDate.append(nDay);
                if (isKorean) {
                    strDate.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAY]);
                }
                strDate.append(' ');
                strDate.append(LMSBasicInfo.getStringArray(R.array.CalendarMonthLong)[nMonth]);
                strDate.append(' ');
                strDate.append(nYear);
                if (isKorean) {
                    strDate.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);
                }
            } else {
                // An unrecognised format shows a toast with the slash-joined date and returns an
                // empty string, because nothing was appended.
                Toast.makeText(mContext, curSystemFormatDate, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return strDate.toString();
    }

    /**
     * Same branching as getStringForDateAndFullDay, but without the weekday.
     */
    public static String getStringForDate(Calendar cal) {
        StringBuffer strDate = new StringBuffer();
        int nYear = cal.get(Calendar.YEAR);
        int nMonth = cal.get(Calendar.MONTH);
        int nDay = cal.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat sdf = new SimpleDateFormat("EEE");

        String curSystemFormatDate = checkCurSystemFormat(cal.getTime());
        boolean isKorean = false;

        if (mContext.getResources().getConfiguration().locale.getDisplayLanguage().equalsIgnoreCase(Locale.KOREAN.getDisplayLanguage())) {
            isKorean = true;
        }

        try {
            String fmtSys = Settings.System.getString(mContext.getContentResolver(), Settings.System.DATE_FORMAT);
            // Unset settings throw here, and the catch returns an empty string.
            fmtSys = fmtSys.replaceAll("[.,/-]", "/");

            if (fmtSys.equalsIgnoreCase(sFMT0)) {               // MM/dd/yyyy
                strDate.append(LMSBasicInfo.getStringArray(R.array.CalendarMonthLong)[nMonth]);
                strDate.append(' ');
                strDate.append(nDay);
                if (isKorean) {
                    strDate.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAY]);
                }
                strDate.append(' ');
                strDate.append(nYear);
                if (isKorean) {
                    strDate.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);
                }
            } else if (fmtSys.equalsIgnoreCase(sFMT1)) {        // yyyy/MM/dd
                strDate.append(nYear);
                if (isKorean) {
                    strDate.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);
                }
                strDate.append(' ');
                strDate.append(LMSBasicInfo.getStringArray(R.array.CalendarMonthLong)[nMonth]);
                strDate.append(' ');
                strDate.append(nDay);
                if (isKorean) {
                    strDate.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAY]);
                }
            } else if (fmtSys.equalsIgnoreCase(sFMT2)) {        // dd/MM/yyyy
                strDate.append(nDay);
                if (isKorean) {
                    strDate.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_DAY]);
                }
                strDate.append(' ');
                strDate.append(LMSBasicInfo.getStringArray(R.array.CalendarMonthLong)[nMonth]);
                strDate.append(' ');
                strDate.append(nYear);
                if (isKorean) {
                    strDate.append(LMSBasicInfo.getStringArray(R.array.DateFormatArray)[DATE_FORMAT_STRING_YEAR]);
                }
            } else {
                Toast.makeText(mContext, curSystemFormatDate, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return strDate.toString();
    }

    private static String systemDateFormat() {
        // Turns every dot, comma and dash into a slash, so "dd-MM-yyyy" becomes "dd/MM/yyyy". An
        // unset setting throws NullPointerException, so callers either check first or catch.
        return Settings.System.getString(mContext.getContentResolver(), Settings.System.DATE_FORMAT).replaceAll("[.,/-]", "/");
    }

    public static long getDiffrenceHourByToday(String dest_date) {
        long diff_days = 0;

        // Null or empty input gives 0.
        if (dest_date == null || dest_date.length() == 0)  return diff_days;

        try {
            // Year-month-day text parses to local midnight of that day. Text that cannot be parsed
            // becomes the current time, so the result is 0.
            Calendar dest = stringToCalendar(dest_date, DateUtil.DATE_IN_FORMAT);
            long now = System.currentTimeMillis();
            // Hours from now until the target, truncated toward zero: 18:00 on the day before
            // gives 6. Past dates give negative values.
            diff_days = (dest.getTimeInMillis() - now) / (3600000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return diff_days;
    }

    public static String getDateAndTime(String apiDatetime) {
        if (apiDatetime == null) {
            return "";
        }

        String date = null, time = null;
        try {
            // Expects the date and the time separated by a space. Because parsing ignores trailing
            // text, "HH:mm" also accepts input with seconds.
            String [] datetime = apiDatetime.split(" ");
            date = getSystemFormatDate(datetime[0], DATE_IN_FORMAT);
            // When there is no space, the index throws and is caught. time stays null, and the
            // concatenation below prints it as "null".
            time = getSystemFormatTime(datetime[1], TIME_IN_FORMAT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date + " " + time;
    }

    public static String getDateAndTimeWithName(String apiDatetime) {
        if (apiDatetime == null) {
            return "";
        }

        // Both parts start empty, so a missing part leaves a blank rather than "null".
        String date = "", time = "";
        try {
            String [] datetime = apiDatetime.split(" ");
            Calendar cal = stringToCalendar(datetime[0], DATE_IN_FORMAT);
            // The date part goes through getStringForDate(Calendar), which spells out the month
            // name in the system order.
            date = getStringForDate(cal);
            time = getSystemFormatTime(datetime[1], TIME_IN_FORMAT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date + " " + time;
    }
}
