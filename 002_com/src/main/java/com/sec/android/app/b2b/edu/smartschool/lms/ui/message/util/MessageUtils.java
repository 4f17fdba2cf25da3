/*
 * Turns epoch-millisecond timestamps into display strings for messages. formatDate gives a numeric
 * date with a short weekday name, and formatTimewith12Format gives a 12-hour time that, for thread
 * lists, gains a date prefix when the timestamp is not from today. Both read fields through a
 * Calendar in the default time zone and locale, and treat 0 as the current moment.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.util;

import android.content.Context;
import android.text.format.Time;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.Calendar;
import java.util.Locale;

public class MessageUtils {
	public static String formatDate(Context context, long date, boolean isForThread) {
        // A timestamp of 0 means no time was given, so the current time is shown instead of the
        // epoch.
        if (date == 0) {
            date = System.currentTimeMillis();
        }

        Time then = new Time();
        then.set(date);

        Time now = new Time();
        now.setToNow();
        
        
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(date);
    	int year = calendar.get(Calendar.YEAR);
    	// Calendar months count from 0, hence month+1 in the format calls: a month field of 0
    	// prints as 01.
    	int month = calendar.get(Calendar.MONTH);
    	int day = calendar.get(Calendar.DATE);
    	String dayOfweek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
    	
    	String correctTime = "";
    	// Only an exact ko_KR default locale puts the year first; any other locale, including
    	// Korean without the KR region, gets month/day/year.
    	if(Locale.getDefault().equals(Locale.KOREA)) {
    		correctTime = String.format("%04d/%02d/%02d %s",
    				year, month+1, day, dayOfweek);
    	} else {
    		correctTime = String.format("%02d/%02d/%04d %s",
    				month+1, day, year, dayOfweek);
    	}
        return correctTime;

    }
	
	public static String formatTimewith12Format(Context context, long date, boolean isForThread) {
        if (date == 0) {
            date = System.currentTimeMillis();
        }

        Time then = new Time();
        then.set(date);

        Time now = new Time();
        now.setToNow();
        
        
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(date);
    	int year = calendar.get(Calendar.YEAR);
    	int month = calendar.get(Calendar.MONTH);
    	int day = calendar.get(Calendar.DATE);

    	// HOUR runs 0 to 11, so 0 is shown as 12, while HOUR_OF_DAY picks AM or PM: HOUR_OF_DAY 0
    	// gives 12 AM and 13 gives 1 PM.
    	int hour = calendar.get(Calendar.HOUR);
    	int hourofDay = calendar.get(Calendar.HOUR_OF_DAY);
    	int min = calendar.get(Calendar.MINUTE);
    	
    	if(hour == 0) {
    		hour = 12;
    	}

    	String time = "";
    	// Thread timestamps get more context the older they are: another year prints
    	// year/month/day plus time, another day of this year prints month/day plus time, and today
    	// prints the time alone; outside threads the time is always alone.
    	if (isForThread) {
    	if (then.year != now.year) {
    		time = String.format("%04d/%02d/%02d %s",
    				year, month+1, day,
    				hourofDay<12 ? context.getResources().getString(R.string.common_time_am, hour, min): context.getResources().getString(R.string.common_time_pm, hour, min));
    	} else if (then.yearDay !=
    		now.yearDay) {
    		time = String.format("%02d/%02d %s", month+1, day,
    				hourofDay<12 ? context.getResources().getString(R.string.common_time_am, hour, min): context.getResources().getString(R.string.common_time_pm, hour, min));
    	} else {
    		time = String.format("%s",
    				hourofDay<12 ? context.getResources().getString(R.string.common_time_am, hour, min): context.getResources().getString(R.string.common_time_pm, hour, min));
    	} } else {
    		time = String.format("%s",
    				hourofDay<12 ? context.getResources().getString(R.string.common_time_am, hour, min): context.getResources().getString(R.string.common_time_pm, hour, min));
    	}
        return time;

    }
}
