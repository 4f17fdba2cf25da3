/*
 * Keeps the LMS client's session state in static fields: the signed-in user and role, the selected
 * and running course and module, drawer and school display data, license flags and transfer chunk
 * sizes. Every member is static, and most setters just overwrite one field. setUserType also
 * derives the student flag, and the course-name helpers keep a list that is created when first
 * needed. The Context stored by setContext backs the resource lookups and the preference fallback
 * used by the country check, so it should be set before those run. The country-to-language table
 * stays empty until initializeCountryToLanguageMap is called.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.setting;

import android.content.Context;

import com.selberia.util.log.Log;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LMSBasicInfo {
    private static final String TAG = "LMSBasicInfo";

    /**
     * Shared public table with no entries until initializeCountryToLanguageMap fills it. Values
     * use the Android resource-qualifier locale form, such as en-rUS or zh-rCN.
     */
    public static Map<String, String> mCountryCodeToLanguageMap = new HashMap<String, String>();
    /**
     * Codes that make isNotAllowedGettingDataCountry return true. makeNotAllowedGettingDataCountry
     * fills the list, and that method calls it on each check.
     */
    private static ArrayList<String> mNotAllowedGettingDataCountryCodeList = new ArrayList<>();

    /**
     * setUserType compares against USER_STUDENT to derive isStudent.
     */
    public static final int USER_TEACHER = 1;
    public static final int USER_STUDENT = 2;

    /**
     * Public, so other code can write it without the setter. The -1 marks "not set" until
     * setCurRunningModuleId runs.
     */
    public static String curRunningModuleName = null;
    public static int curRunningModuleId = -1;
    /**
     * Both start at -1 and keep that value until their setters are called.
     */
    private static int curRunStartClassId = -1;
    private static int curRunStartModuleId = -1;

    private static String curRunstartClassName;
    private static String curRunTempClassName;
    private static String curRunstartModuleName;


    /**
     * The chunk sizes default to 0 until their setters run, and no range check is made on the
     * values stored.
     */
    private static String imageURL;
    private static int uploadChunkSize;
    private static int downloadChunkSize;
    private static String startTempClassTeacherId;
    private static String startTempClassTeacherName;
    private static String countryCode;
    private static int userType;
    private static int id;
    private static String dayOfWeek;
    /**
     * Unlike the running and start ids above, these default to 0, not -1.
     */
    private static int curSelectedCourseId;
    private static int curSelectedModuleId;
    private static String curSelectedCourseName;
    private static String curSelectedModuleName;
    private static String userName;
    private static String userPassword;
    private static String userId;
    private static int startClassIconId;
    private static String startClassIconPath;
    /**
     * Either list may be null. courseNameList stays null until setCourseNameList or the first
     * addCourseName, and the helpers below check for null before use.
     */
    private static List<String> courseNameList;
    private static List<CourseList> curDrawerCourseLIst;

    private static String schoolName;
    private static String schoolLogoUrl;

    private static boolean isDrawerCoursesOpen;
    private static boolean isAdminRole;
    /**
     * Never set on its own; setUserType keeps it in step with userType.
     */
    private static boolean isStudent;

    /**
     * Read by getString, getStringArray and getValueFromPreference, and null until setContext is
     * called.
     */
    public static Context mContext;
    public static int mCurDrawerType;
    /**
     * Starts true, so getIsTrial reports trial mode until setIsTrial(false) is called.
     */
    public static boolean mIsTrial = true;
    private static boolean licenseAgreed;
    private static boolean licenseUsageAgreed;
    private static boolean isP4Supportable;

    public static boolean isP4Supportable() {
        return isP4Supportable;
    }

    public static void setP4Supportable(boolean isP4Supportable) {
        LMSBasicInfo.isP4Supportable = isP4Supportable;
    }

    public static boolean isLicenseAgreed() {
        return licenseAgreed;
    }

    public static void setLicenseAgreed(boolean licenseAgreed) {
        LMSBasicInfo.licenseAgreed = licenseAgreed;
    }

    public static boolean isLicenseUsageAgreed() {
        return licenseUsageAgreed;
    }

    public static void setLicenseUsageAgreed(boolean licenseUsageAgreed) {
        LMSBasicInfo.licenseUsageAgreed = licenseUsageAgreed;
    }

    public static String getCountryCode() {
        return countryCode;
    }

    public static void setCountryCode(String countryCode) {
        LMSBasicInfo.countryCode = countryCode;
    }

    public static int getCurRunningModuleId() {
        return curRunningModuleId;
    }

    public static void setCurRunningModuleId(int curRunningModuleId) {
        LMSBasicInfo.curRunningModuleId = curRunningModuleId;
    }

    public static String getCurRunningModuleName() {
        return curRunningModuleName;
    }

    public static void setCurRunningModuleName(String curRunningModuleName) {
        LMSBasicInfo.curRunningModuleName = curRunningModuleName;
    }

    public static boolean getIsTrial() {
        return mIsTrial;
    }

    public static void setIsTrial(boolean isTrial) {
        LMSBasicInfo.mIsTrial = isTrial;
    }

    public static String getImageURL() {
        return imageURL;
    }

    public static void setImageURL(String imageURL) {
        LMSBasicInfo.imageURL = imageURL;
    }

    public static int getUploadChunkSize() {
        return uploadChunkSize;
    }

    public static void setUploadChunkSize(int uploadChunkSize) {
        LMSBasicInfo.uploadChunkSize = uploadChunkSize;
    }

    public static int getDownloadChunkSize() {
        return downloadChunkSize;
    }

    public static void setDownloadChunkSize(int downloadChunkSize) {
        LMSBasicInfo.downloadChunkSize = downloadChunkSize;
    }

    public static String getStartTempClassTeacherId() {
        return startTempClassTeacherId;
    }

    public static void setStartTempClassTeacherId(String startTempClassTeacherId) {
        LMSBasicInfo.startTempClassTeacherId = startTempClassTeacherId;
    }

    public static String getStartTempClassTeacherName() {
        return startTempClassTeacherName;
    }

    public static void setstartTempClassTeacherName(String startTempClassTeacherName) {
        LMSBasicInfo.startTempClassTeacherName = startTempClassTeacherName;
    }

    public static int getCurRunningStartClassId() {
        return curRunStartClassId;
    }

    public static void setCurRunningStartClassId(int curstartClassId) {
        curRunStartClassId = curstartClassId;
    }

    public static String getCurRunningStartClassName() {
        return curRunstartClassName;
    }

    public static void setCurRunningStartClassName(String curstartClassName) {
        curRunstartClassName = curstartClassName;
    }

    public static String getCurRunningTempStartClassName() {
        return curRunTempClassName;
    }

    public static void setCurRunningTempStartClassName(String curTempClassName) {
        curRunTempClassName = curTempClassName;
    }

    public static int getCurRunningStartModuleId() {
        return curRunStartModuleId;
    }

    public static void setCurRunningStartModuleId(int curstartModuleId) {
        curRunStartModuleId = curstartModuleId;
    }

    public static String getCurRunningStartModuleName() {
        return curRunstartModuleName;
    }

    public static void setCurRunningStartModuleName(String curstartModuleName) {
        curRunstartModuleName = curstartModuleName;
    }


    public static int getUserType() {
        return LMSBasicInfo.userType;
    }

    /**
     * Derives isStudent in the same call, so isStudent() is true only for USER_STUDENT.
     * USER_TEACHER, 0 or any other value gives false.
     */
    public static void setUserType(int userType) {
        LMSBasicInfo.userType = userType;
        if(userType == USER_STUDENT) {
            isStudent = true;
        } else {
            isStudent = false;
        }
    }

    public static boolean isAdminRole() {
        return LMSBasicInfo.isAdminRole;
    }

    public static void setAdminRole(boolean isAdminRole) {
        LMSBasicInfo.isAdminRole = isAdminRole;
    }

    public static int getId() {
        return LMSBasicInfo.id;
    }

    public static void setId(int id) {
        LMSBasicInfo.id = id;
    }

    public static String getDayOfWeek() {
        return LMSBasicInfo.dayOfWeek;
    }

    public static void setDayOfWeek(String dayOfWeek) {
        LMSBasicInfo.dayOfWeek = dayOfWeek;
    }

    public static String getUserName() {
        return LMSBasicInfo.userName;
    }

    public static void setUserName(String userName) {
        LMSBasicInfo.userName = userName;
    }

    public static int getCurSelectedCourseId() {
        return LMSBasicInfo.curSelectedCourseId;
    }

    public static void setCurSelectedCourseId(int curSelectedcourseId) {
        LMSBasicInfo.curSelectedCourseId = curSelectedcourseId;
    }

    public static int getCurSelectedModuleId() {
        return LMSBasicInfo.curSelectedModuleId;
    }

    public static void setCurSelectedModuleId(int curSelectedModuleId) {
        LMSBasicInfo.curSelectedModuleId = curSelectedModuleId;
    }

    public static String getCurSelectedModuleName() {
        return LMSBasicInfo.curSelectedModuleName;
    }

    public static void setCurSelectedModuleName(String curSelectedModuleId) {
        LMSBasicInfo.curSelectedModuleName = curSelectedModuleId;
    }

    public static String getCurSelectedCourseName() {
        return LMSBasicInfo.curSelectedCourseName;
    }

    public static void setCurSelectedCourseName(String curSelectedcourseName) {
        LMSBasicInfo.curSelectedCourseName = curSelectedcourseName;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        LMSBasicInfo.userId = userId;
    }

    /**
     * Answers whether a candidate matches the stored password without exposing the stored value. A
     * null argument returns false. A non-null argument returns false while no password is stored,
     * because equals(null) is false. The match is case-sensitive.
     */
    public static boolean isPasswordSame(String userPassword) {
        return userPassword == null ? false : userPassword.equals(LMSBasicInfo.userPassword);
    }

    public static void setUserPassword(String userPassword) {
        LMSBasicInfo.userPassword = userPassword;
    }

    public static int getStartClassIconId() {
        return startClassIconId;
    }

    public static void setStartClassIconId(int startClassIconId) {
        LMSBasicInfo.startClassIconId = startClassIconId;
    }

    public static String getStartClassIconPath() {
        return startClassIconPath;
    }

    public static void setStartClassIconPath(String startClassIconPath) {
        LMSBasicInfo.startClassIconPath = startClassIconPath;
    }

    /**
     * May return null before any list is set or added to.
     */
    public static List<String> getCourseNameList() {
        return courseNameList;
    }

    /**
     * Stores the caller's list reference itself. Later addCourseName and removeCourseName calls
     * therefore change that same list.
     */
    public static void setCourseNameList(List<String> courseNameList) {
        LMSBasicInfo.courseNameList = courseNameList;
    }
    /**
     * Creates the list on first use, so this works without setCourseNameList. Duplicates are not
     * filtered here; hasCourseName is the separate check.
     */
    public static void addCourseName(String courseName) {
        if(courseNameList == null) {
            courseNameList = new ArrayList<String>();
        }
        courseNameList.add(courseName);
    }

    /**
     * Matches ignoring case and removes by index. It does nothing while the list has never been
     * created.
     */
    public static void removeCourseName(String courseName) {
        if(courseNameList != null) {
            for(int i=0;  i < courseNameList.size(); i++) {
                if(courseNameList.get(i).equalsIgnoreCase(courseName)) {
                    courseNameList.remove(i);
                }
            }
        }
    }

    /**
     * Case-insensitive lookup: "Math" matches a stored "math". On a match it also shows the
     * duplicated-course-name toast before returning true, so callers get that UI effect as well. A
     * null list returns false with no toast.
     */
    public static boolean hasCourseName(String name) {
        if(courseNameList != null) {
            for(String courseName:courseNameList) {
                if(courseName.equalsIgnoreCase(name)) {
                    ErrorDialog.showGeneralToast(R.string.common_toast_message_duplicated_course_name);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes, in place, entries whose getCourseId equals courseId. This is the list given to
     * setCurDrawerCourseLIst, so anyone holding it sees the change. A null list is ignored.
     */
    public static void removeDrawerCourseInfo(int courseId) {
        if(curDrawerCourseLIst != null) {
            for(int i=0;  i < curDrawerCourseLIst.size(); i++) {
                if(curDrawerCourseLIst.get(i).getCourseId() == courseId) {
                    curDrawerCourseLIst.remove(i);
                }
            }
        }
    }

    public static String getSchoolName() {
        return schoolName;
    }

    public static void setSchoolName(String schoolName) {
        LMSBasicInfo.schoolName = schoolName;
    }

    public static String getSchoolLogoUrl() {
        return schoolLogoUrl;
    }

    public static void setSchoolLogoUrl(String schoolLogoUrl) {
        LMSBasicInfo.schoolLogoUrl = schoolLogoUrl;
    }

    public static boolean isDrawerCoursesOpen() {
        return isDrawerCoursesOpen;
    }

    public static void setDrawerCoursesOpen(boolean isDrawerCoursesOpen) {
        LMSBasicInfo.isDrawerCoursesOpen = isDrawerCoursesOpen;
    }
    /**
     * Returns the stored list itself, not a copy, so edits made through it and through
     * removeDrawerCourseInfo act on the same list.
     */
    public static List<CourseList> getCurDrawerCourseLIst() {
        return LMSBasicInfo.curDrawerCourseLIst;
    }

    public static void setCurDrawerCourseLIst(List<CourseList> curDrawerCourseLIst) {
        LMSBasicInfo.curDrawerCourseLIst = curDrawerCourseLIst;
    }
    public static boolean isStudent() {
        return LMSBasicInfo.isStudent;
    }
    public static void setContext(Context ctx) {
        LMSBasicInfo.mContext = ctx;
    }
    /**
     * Returns an empty string instead of failing when no Context has been set. Otherwise it
     * resolves the id through the Context's Resources.
     */
    public static String getString(int resId) {
        return mContext==null ? "" : mContext.getResources().getString(resId);
    }
    /**
     * The fallback is a one-element array holding an empty string, not an empty array. Callers
     * that read element 0 still get a value.
     */
    public static String[] getStringArray(int resId) {
        return mContext==null ? new String[]{""} : mContext.getResources().getStringArray(resId);
    }
    public static int getCurDrawerType() {
        return mCurDrawerType;
    }

    public static void setCurDrawerType(int titleCourses) {
        LMSBasicInfo.mCurDrawerType = titleCourses;
    }

    /**
     * Package-private helper run at the start of each isNotAllowedGettingDataCountry call. It
     * appends the codes and does not clear the list first.
     */
    static void makeNotAllowedGettingDataCountry(){
        mNotAllowedGettingDataCountryCodeList.add("BR"); //Brazil
        mNotAllowedGettingDataCountryCodeList.add("DE"); //Germany
    }

    /**
     * Takes the country from countryCode and falls back to the saved preference only when that is
     * null. It then returns true if the code equals a listed one exactly. For example, "DE" gives
     * true, while "de" gives false because equals is case-sensitive. A null or empty code after
     * the fallback gives false. The code is logged before and after the fallback.
     */
    public static boolean isNotAllowedGettingDataCountry() {
        boolean rtn = false;
        makeNotAllowedGettingDataCountry();
        String currentCountry = getCountryCode();
        Log.i(TAG, "CountryCode Before " + currentCountry);
        // Only null triggers the preference read; an empty string is kept as is. The read goes
        // through mContext, so this path relies on setContext having been called.
        if(currentCountry == null)
            currentCountry = getValueFromPreference();

        Log.i(TAG, "CountryCode After " + currentCountry);

        // The null and empty checks on currentCountry keep the loop from running with no usable
        // code.
        if (null != currentCountry && !currentCountry.isEmpty() && null != mNotAllowedGettingDataCountryCodeList && mNotAllowedGettingDataCountryCodeList.size() > 0){
            for (String countryCode : mNotAllowedGettingDataCountryCodeList) {
                if(currentCountry.equals(countryCode)){
                    return true;
                }
            }
        }
        return rtn;
    }

    /**
     * Reads the countryCodeForEula key from the LMSPREF preference store. The result is not saved
     * into countryCode, so each fallback reads the store again.
     */
    private static String getValueFromPreference() {
        CommonPreference pref = new CommonPreference(mContext, "LMSPREF");
        String countryCode = null;
        if(null != pref){
            countryCode = pref.getStringPreference("countryCodeForEula");
        }
        return countryCode;
    }

    /**
     * Puts fixed country-to-locale pairs into the shared map. Calling it again rewrites the same
     * keys with the same values, so repeated calls leave the map unchanged. Several countries
     * share one locale: TT, SG and ZA all map to en-rUS, and JO and AE both map to ar.
     */
    public static void initializeCountryToLanguageMap(){
        mCountryCodeToLanguageMap.put("US","en-rUS");
        mCountryCodeToLanguageMap.put("CA","en-rCA");
        mCountryCodeToLanguageMap.put("CO","es-rCO");
        mCountryCodeToLanguageMap.put("BR","pt-rBR");
        mCountryCodeToLanguageMap.put("CL","es-rCL");
        mCountryCodeToLanguageMap.put("TT","en-rUS");  //EN Region
        mCountryCodeToLanguageMap.put("MX","es-rMX");
        mCountryCodeToLanguageMap.put("DE","de");
        mCountryCodeToLanguageMap.put("FR","fr");
        mCountryCodeToLanguageMap.put("IT","it");
        mCountryCodeToLanguageMap.put("GB","");     //EN Region
        mCountryCodeToLanguageMap.put("AT","de-rAT");
        mCountryCodeToLanguageMap.put("LT","lt");
	
        mCountryCodeToLanguageMap.put("EE","et");
	mCountryCodeToLanguageMap.put("LV","lv");
	mCountryCodeToLanguageMap.put("CZ","cs");
	mCountryCodeToLanguageMap.put("SK","sk");
        mCountryCodeToLanguageMap.put("RU","ru");
	mCountryCodeToLanguageMap.put("ES","es");
        mCountryCodeToLanguageMap.put("AZ","az");
        mCountryCodeToLanguageMap.put("HR","hr");
        mCountryCodeToLanguageMap.put("AL","el");

        mCountryCodeToLanguageMap.put("KR","ko");
        mCountryCodeToLanguageMap.put("CN","zh-rCN");
        mCountryCodeToLanguageMap.put("IN","hi");
	
        mCountryCodeToLanguageMap.put("AU","en-rAU"); //EN Region
        mCountryCodeToLanguageMap.put("NZ","en-rNZ"); //EN Region

        mCountryCodeToLanguageMap.put("TH","th");
        mCountryCodeToLanguageMap.put("VN","vi");
        mCountryCodeToLanguageMap.put("HK","zh-rHK");
        mCountryCodeToLanguageMap.put("PH","en-rPH"); //EN Region
        mCountryCodeToLanguageMap.put("SG","en-rUS"); //EN Region
        mCountryCodeToLanguageMap.put("TW","zh-rTW");

        mCountryCodeToLanguageMap.put("TR", "tr");
        mCountryCodeToLanguageMap.put("JO", "ar");

        mCountryCodeToLanguageMap.put("ZA", "en-rUS"); //EN Region
        mCountryCodeToLanguageMap.put("AE", "ar");
    }
}
