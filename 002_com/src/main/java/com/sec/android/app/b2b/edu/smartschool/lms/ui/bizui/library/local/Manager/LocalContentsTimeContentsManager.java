/*
 * Groups the files under a folder tree by the calendar week and year of their last-modified time,
 * and turns a year and week into a date-range label. getNavigationCategoryCotents starts a
 * background task that holds the manager's lock while it resets the shared maps and lists, walks
 * the tree, records one TimeContents per distinct week and year together with a per-week file
 * count, and then rebuilds the list of distinct years. The stored callback runs once the task
 * finishes. Later calls walk a path again to collect the files of one week and year into a single
 * shared list.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.TimeContents;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//TimeCotentsManager
public class LocalContentsTimeContentsManager {

	private static LocalContentsTimeContentsManager mInstance = null;
	/**
	 * Counter reset to 0 at the start of each scan and raised once per new key, so ids run 1, 2, 3
	 * in the order the keys are first met.
	 */
	private int mTimeContentsID = 0;
	/**
	 * Keys are the week number followed by the year as text, so week 5 of 2014 gives "52014".
	 */
	private Map<String, TimeContents> mNavigationMap = new HashMap<String, TimeContents>();
	//키는 주차(week of year)이다
	private Map<Integer, Integer> mTimeLineViewCount = new HashMap<Integer, Integer>();
	private static final int WEEK = 7;
	/**
	 * Filled with 1 to 7 by setCourseDays; the first entry is the day of week the range starts on
	 * and the size is the number of days in the range.
	 */
	private List<Integer> mCourseDays = new ArrayList<Integer>();
	/**
	 * Set by getWeekofYearName and read by getMonthName, so getMonthName works only after a
	 * getWeekofYearName call has stored a context.
	 */
	private Context mContext;
	private List<Integer> mYearList = new ArrayList<Integer>();
	/**
	 * The same list object is cleared and refilled by each detail lookup, so a list returned
	 * earlier changes with the next call.
	 */
	private List<String> mWeekofYearFileList = new ArrayList<String>();
	
	private LibraryContentsInterfaceManager.ICategoryContents mICategoryTime = null;
	
	
	/**
     * @method LocalContentsTimeContentsManager 생성자
     * @param 없음
     * @description 싱글톤이므로 외부에서 생성하지 못하게 한다.
     */
	private LocalContentsTimeContentsManager() {};
	
	/**
    * @method 싱글톤 객체를 생성한다.
    * @param 없음
    * @return singleton 객체
    */
	public static LocalContentsTimeContentsManager getInstance() {
		if(mInstance == null) mInstance = new LocalContentsTimeContentsManager();
		return mInstance;
	}

	public Map<Integer, Integer> getmTimeLineViewCount() {
		return mTimeLineViewCount;
	}
	public void setmTimeLineViewCount(Map<Integer, Integer> mTimeLineViewCount) {
		this.mTimeLineViewCount = mTimeLineViewCount;
	}

	
	public Map<String, TimeContents> getTimeNavigationContentsList(){
		return mNavigationMap;
	}
	
	public List<Integer> getTimeYearList(){
		return mYearList;
	}
	
	
	/**
	 * @method getNavigationCategoryCotents
	 * @param iCategoryTime 작업이 끝나면 호출할 콜백
	 * @description LocalLibraryInfo.TOP_PATH 를 백그라운드에서 탐색한다.
	 */
	public void getNavigationCategoryCotents(LibraryContentsInterfaceManager.ICategoryContents iCategoryTime){
		mICategoryTime = iCategoryTime;
         // From Honeycomb on, the task runs on the shared thread pool; older releases use plain
         // execute.
         if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
            new BackgroundWork().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,LocalLibraryInfo.TOP_PATH);
        } else{
     	   new BackgroundWork().execute(LocalLibraryInfo.TOP_PATH);
        }
	}

     private class BackgroundWork extends AsyncTask<String, Void, Long> {
         @Override
         protected Long doInBackground(String... vals) {
        	 // Locks the outer manager so two scans cannot interleave their clearing and filling
        	 // of the shared collections.
        	 synchronized (LocalContentsTimeContentsManager.this) {
        	 mTimeContentsID = 0;
        	 mNavigationMap.clear();
        	 mYearList.clear();
        	 mTimeLineViewCount.clear();
        	 findWeekofYear(vals[0]);
        	 // Must follow findWeekofYear, because the year list is built from the keys it has
        	 // just filled.
        	 setYearList();
        	 }
             return null;
         }

         @Override
         protected void onPreExecute() {}

         @Override
         protected void onPostExecute(Long result) {
        	 // Runs on the UI thread after the scan and calls whichever callback was stored last.
        	 mICategoryTime.getTimeParentCategoryContents();
         }
     }
	
	/**
	 * @method findWeekofYear
	 * @param path 탐색할 폴더 경로
	 * @description 이름에 "."이 없는 하위 폴더를 재귀적으로 탐색하여 각 파일을 addWeekofYear에 넘긴다.
	 */
	
	private void findWeekofYear(String path) {
		File rootFile = new File(path);
		File files[] = rootFile.listFiles();
		// listFiles gives null when the path is not a readable directory, which leaves the results
		// empty.
		if(files == null) return;
		for(File child : files) {
			 if(child.isDirectory()){
				 // Directories whose names contain a dot, such as the ".Temp" download folder, are
				 // skipped along with everything inside them.
				 if(child.getName().contains(".")){
				 }else{
					 findWeekofYear(child.getPath());
				 }
			 }else{
				 addWeekofYear(child.getPath());
			 }
		}
	}
	
	/**
	 * Adds each year from the navigation map once; the order follows HashMap iteration, so the
	 * list is not sorted.
	 */
	public void setYearList(){
		Iterator<String> contentsKey = mNavigationMap.keySet().iterator(); 
		while( contentsKey.hasNext() ) { 
			String contentskey = contentsKey.next(); 
			int year = mNavigationMap.get( contentskey ).year;
			if(this.checkYear(year) != -1){
				mYearList.add(year);
			}
		}
	}
	
	/**
	 * Returns -1 when the year is already in the list and 1 otherwise, found by a linear scan.
	 */
	public int checkYear(int year){
		int check = 1;
		for(Integer item : mYearList){
			if(item.intValue() == year){
				check = -1;
			}
		} 
		return check;
	}
	
	
	private void addWeekofYear(String path) {
		//path파일의 마지막 수정한 날을 보고  (1)몇주인지, (2) 년지인지 판별하여 mNavigationMap에 넣는다.
		//이때 mTimeContentsID도 넣는다. 
		
		File file_last_Modified = new File(path);
		// lastModified returns 0 for a missing file, which yields a date in 1970.
		Date date = new Date(file_last_Modified.lastModified());
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The default Calendar follows the device locale and time zone, so at a year boundary 31
		// December can report week 1 while YEAR still reports December's year.
		int WeekOfYear = cal.get(Calendar.WEEK_OF_YEAR);
		int year = cal.get(Calendar.YEAR);
		
		String key = String.valueOf(WeekOfYear)+ year;
		if (!mNavigationMap.containsKey(key)) {
			mTimeContentsID++;
			TimeContents tc = new TimeContents();
			tc.year = year;
			tc.weekofYear = WeekOfYear;
			tc.id = mTimeContentsID;
			mNavigationMap.put(key, tc);
			
		}
		if(mTimeLineViewCount.containsKey(WeekOfYear)){
			int weekOfYearCount = mTimeLineViewCount.get(WeekOfYear);
			weekOfYearCount++;
			mTimeLineViewCount.put(WeekOfYear,weekOfYearCount);
		}else{
			mTimeLineViewCount.put(WeekOfYear,1);
		}
	}
	
	
	public  List<String> getWeekofYearFile(){
		return mWeekofYearFileList;
	}
	
	public void getTimeContentsFileList(String path,int year, int WEEK_OF_YEAR){
		mWeekofYearFileList.clear();	
		getWeekofYearFile(path,year,WEEK_OF_YEAR);
	}
	
	public  List<String> getDetailFileList(String path, int year, int WEEK_OF_YEAR) {
		mWeekofYearFileList.clear();	
		getWeekofYearFile(path,year,WEEK_OF_YEAR);
		return mWeekofYearFileList;
	}
	

	/**
	 * Applies the same dot-skipping rule and the same default Calendar as the scan, so its matches
	 * agree with the weeks recorded there.
	 */
	private void getWeekofYearFile(String path,int year,int WEEK_OF_YEAR) {
		//path 아래 파일 중 마지막 수정한 날의 년도와 주차가 일치하는 파일을 mWeekofYearFileList에 넣는다.
		File rootFile = new File(path);
		File files[] = rootFile.listFiles();
		if(files == null) return;
		
	     for(File child : files) {
	         Date date = new Date(child.lastModified());
	         if(child.isDirectory()){
				 if(child.getName().contains(".")){
				 }else{
					 getWeekofYearFile(child.getPath(),year,WEEK_OF_YEAR);
				 }
	         }else{
	        	 Calendar cal = Calendar.getInstance();
	        	 cal.setTime(date);
				 int child_year = cal.get(Calendar.YEAR);
				 int child_WeekOfYear = cal.get(Calendar.WEEK_OF_YEAR);
				 if(child_year == year && child_WeekOfYear == WEEK_OF_YEAR){
					 mWeekofYearFileList.add(child.getPath());
				 }
			 }
		}
	}
		
	/**
	 * For 2014, week 1: 1 January is a Wednesday (DAY_OF_WEEK 4), so the start moves by 1 - 4 = -3
	 * days to 29 December, and seven days run to 4 January. Because the months differ, the result
	 * is the short name for month 12 with 29, then " ~ ", the short name for month 1 with 4, then
	 * the days string.
	 */
	public String getWeekofYearName(Context context,int year, int week){
		// weekOfYear yeaer -> date (startDate, lastDate)
		mContext = context;
		int weekOffset = week -1;
		String currentYearstr ="0101";
		mCourseDays.clear();
		setCourseDays();
		Calendar iCal = null;
		List<Calendar> lectureWeekDates = new ArrayList<Calendar>();
		Calendar startDate = Calendar.getInstance();
		Date tempDate = null;
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMdd");
		try {
			tempDate = sdFormat.parse(String.valueOf(year)+currentYearstr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if(tempDate != null){
			startDate.setTime(tempDate);
			int startDateDay = startDate.get(Calendar.DAY_OF_WEEK);
			startDate.add(Calendar.DAY_OF_MONTH, mCourseDays.get(0)-startDateDay);
			// Moves forward by whole weeks; week 2 of 2014 starts seven days later, on 5 January.
			startDate.add(Calendar.DAY_OF_MONTH, weekOffset*WEEK);
			for(int dayIndex = 0; dayIndex < mCourseDays.size(); dayIndex++){
				iCal = Calendar.getInstance();
				iCal.setTime(startDate.getTime());
				iCal.add(Calendar.DAY_OF_MONTH, dayIndex);
				lectureWeekDates.add(iCal);
			}
		}
		
		//주의 첫날과 마지막 날의 월, 일을 분리하여 "월 일 ~ (월) 일" 형식으로 만든다.
		int weekDatesSize = lectureWeekDates.size();
		// Calendar.MONTH counts from 0, so 1 is added, and getMonthName subtracts it again to
		// index the array.
		int firstMonth = lectureWeekDates.get(0).get(Calendar.MONTH) + 1;
		int firstDay = lectureWeekDates.get(0).get(Calendar.DAY_OF_MONTH);
		int LastMonth = lectureWeekDates.get(weekDatesSize-1).get(Calendar.MONTH) + 1;
		int LastDay = lectureWeekDates.get(weekDatesSize-1).get(Calendar.DAY_OF_MONTH);
		
		String firstWeekOfYearName = null;
		String LastWeekOfYearName = null;
		
		// When both ends fall in one month, the month name is written only once, before the first
		// day.
		if(firstMonth == LastMonth){
			firstWeekOfYearName = getMonthName(firstMonth)+" "+firstDay;
			LastWeekOfYearName = " "+LastDay;
		}else{
			firstWeekOfYearName = getMonthName(firstMonth)+" "+firstDay;
			LastWeekOfYearName = getMonthName(LastMonth)+" "+LastDay;
		}
		
		return firstWeekOfYearName+" ~ "+LastWeekOfYearName+mContext.getResources().getString(R.string.library_timeview_days);
	}

	/**
	 * The caller clears the list first, so it never holds more than seven entries.
	 */
	private void setCourseDays(){
		mCourseDays.add(1);
		mCourseDays.add(2);
		mCourseDays.add(3);
		mCourseDays.add(4);
		mCourseDays.add(5);
		mCourseDays.add(6);
		mCourseDays.add(7);
	}

	private String getMonthName(int month){
		String[] arrString = mContext.getResources().getStringArray(R.array.CalendarMonthShort);
		return arrString[month - 1];
	}
}
