/*
 * Describes one stand-alone class session: its identity (name, course, category, temporary
 * password), the network endpoint and lecture ID set once the class starts, a start time, an icon
 * index, and a school and country code. Instances convert to JSON through getJsonObj and toString
 * and back through the String constructor. equals and hashCode key on name, course and category,
 * so a class re-announced with a new address matches its earlier entry in a set. The
 * course-category name also picks the folders under the app and person roots obtained from
 * ImsStandAloneData, and courseDirIn keeps those folders inside their base.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.CourseIcon;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ImsStandAloneDiscoveryInfo implements Serializable
{
    /**
     * Defaults to "SmartSchool" in the field-setting constructor and when the JSON lacks the key.
     */
    private String discoveryCode;
    private boolean isOnClass;
    private String courseName;
    private String category;
    private String name;
    private String tempPassword;
    private long startedTime;
    private String schoolName;

    private String ipAddr;
    private String port;
    private String nodeName;
    private String lectureId;
    private int courseIconIdx;
    private String countryCode;

    /**
     * Joins the identity fields in hashCode so that different splits hash different strings, such
     * as name "ab" with course "c" against name "a" with course "bc".
     */
    private final String SEPERATOR = "____";

    /**
     * Leaves every field null, 0 or false. Because name is null, equals then returns false against
     * anything but this same object.
     */
    public ImsStandAloneDiscoveryInfo()
    {
    }

    /**
     * Builds a class that is marked as on class but has no network details yet. startedTime stays
     * 0 and lectureId stays "0" until setCourseStartedInfo runs, and schoolName is left null.
     */
    public ImsStandAloneDiscoveryInfo(String courseName, String category, String name, String tempPassword, int iconIdx)
    {
        discoveryCode = "SmartSchool";
        isOnClass = true;
        this.courseName = courseName;
        this.category = category;
        this.name = name;
        this.tempPassword = tempPassword;
        startedTime = 0;
        ipAddr="";
        port="";
        nodeName="";
        lectureId="0";
        courseIconIdx = iconIdx;
        countryCode = "$$";
    }

    public ImsStandAloneDiscoveryInfo(String courseName, String category, String name, String tempPassword)
    {
        this(courseName, category, name, tempPassword, 0);
    }
    
    /**
     * Parses JSON text such as toString produces, and name and courseName must be present. If
     * either is missing, or the text is not valid JSON, the JSONException is printed and fields
     * not yet read keep their Java defaults. Absent optional keys give category "", tempPassword
     * "", courseIconIdx -1, isOnClass false and discoveryCode "SmartSchool". ipAddr, port,
     * nodeName, lectureId, startedTime, schoolName and countryCode stay null or 0.
     */
    public ImsStandAloneDiscoveryInfo(String jsonString)
    {
        try
        {   
            JSONObject jsonObj = new JSONObject(jsonString);
            name = jsonObj.getString("name");
            courseName = jsonObj.getString("courseName");
            category = jsonObj.has("category") ? jsonObj.getString("category") : "";
            tempPassword = jsonObj.has("tempPassword") ? jsonObj.getString("tempPassword") : "";
            courseIconIdx = jsonObj.has("courseIconIdx") ? jsonObj.getInt("courseIconIdx") : -1;
            if(jsonObj.has("ipAddr"))
                ipAddr = jsonObj.getString("ipAddr");
            if(jsonObj.has("port"))
                port = jsonObj.getString("port");
            if(jsonObj.has("nodeName"))
                nodeName = jsonObj.getString("nodeName");
            if(jsonObj.has("lectureId"))
                lectureId = jsonObj.getString("lectureId");
            isOnClass = jsonObj.has("isOnClass") ? jsonObj.getBoolean("isOnClass") : false;
            discoveryCode = jsonObj.has("discoveryCode") ? jsonObj.getString("discoveryCode") : "SmartSchool";
            if(jsonObj.has("startedTime"))
                startedTime = jsonObj.getLong("startedTime");
            if(jsonObj.has("courseIconIdx"))
                courseIconIdx = jsonObj.getInt("courseIconIdx");
            if(jsonObj.has("schoolName"))
                schoolName = jsonObj.getString("schoolName");
            if(jsonObj.has("countryCode"))
                countryCode = jsonObj.getString("countryCode");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes every field under its own key. org.json drops a key whose value is null, so a null
     * schoolName is omitted and reads back as null through the String constructor.
     */
    public JSONObject getJsonObj()
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("discoveryCode", discoveryCode);
            jsonObj.put("isOnClass", isOnClass);
            jsonObj.put("courseName", courseName);
            jsonObj.put("category", category);
            jsonObj.put("name", name);
            jsonObj.put("tempPassword", tempPassword);
            jsonObj.put("startedTime", startedTime);
            jsonObj.put("ipAddr", ipAddr);
            jsonObj.put("port", port);
            jsonObj.put("nodeName", nodeName);
            jsonObj.put("lectureId", lectureId);
            jsonObj.put("courseIconIdx", courseIconIdx);
            jsonObj.put("schoolName", schoolName);
            jsonObj.put("countryCode", countryCode);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObj;
    }

    @Override
    public String toString()
    {
        return getJsonObj().toString();
    }
    
    public String getIpAddr()
    {
        return ipAddr;
    }

    public String getPort()
    {
        return port;
    }

    public String getLectureId()
    {
        return lectureId;
    }

    public String getNodeName()
    {
        return nodeName;
    }

    public String getCourseName()
    {
        return courseName;
    }

    public String getCourseCategoryName()
    {
        // Appends the category after a space when it is not empty: courseName "Math" with category
        // "A" gives "Math A", and with "" it gives "Math".
        return courseName+(category.equals("") ? "" : " "+category);
    }

    public String getTempPassword()
    {
        return tempPassword;
    }

    public String getName()
    {
        return name;
    }

    public boolean isOnClass()
    {
        return isOnClass;
    }

    public void setOnClass(boolean isOnClass)
    {
        this.isOnClass = isOnClass;
    }

    public Long getStartedTime()
    {
        return startedTime;
    }

    public void setStartedTime(Long startedTime)
    {
        this.startedTime = startedTime;
    }
    
    /**
     * Hashes the same three fields that equals requires to match, so equal objects always hash
     * alike. tempPassword is left out, which only means entries that differ by password share a
     * hash.
     */
    @Override
    public int hashCode()
    {
        return new String(name+SEPERATOR+courseName+SEPERATOR+category).hashCode();
    }

    /**
     * Compares name, courseName, category and tempPassword only, ignoring address, port, start
     * time and icon. If this object's name, courseName or category is null, the result is false
     * for any object other than itself.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj == null)
            return result;
        if (obj == this)
            return true;
        if (obj instanceof ImsStandAloneDiscoveryInfo && name != null && courseName != null && category != null)
        {
            ImsStandAloneDiscoveryInfo otherObj = (ImsStandAloneDiscoveryInfo) obj;
            if (!(name.equals(otherObj.name)))
                return result;
            if (!(courseName.equals(otherObj.courseName)))
                return result;
            if (!(category.equals(otherObj.category)))
                return result;
            if (!(tempPassword.equals(otherObj.tempPassword)))
                return result;

            result = true;
        }
        return result;
    }

    public String getCategory()
    {
        return category==null ? "" : category;
    }

    /**
     * Folder names come from the course-category name alone, so two classes that differ only by
     * name or password share a course folder.
     */
    public String getCourseFolderName()
    {
        return getCourseCategoryName();
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public String getSchoolName()
    {
        return schoolName;
    }

    public void setSchoolName(String schoolName)
    {
        this.schoolName = schoolName;
    }
    
    /**
     * Lives in the course's hidden .standalone data folder, whose parent chain exists only after
     * makeCourseDirs or another mkdirs call.
     */
    public File getIconFile()
    {
        return new File(getCourseDataDir(), ".course_icon.dat");
    }

    /**
     * Unlike the other course files, this path does not depend on the course. Every instance
     * returns the same file under CONTENTS_DIR_PATH/.standalone, and that folder is created on
     * each call.
     */
    public File getQRCodeHiddenFile()
    {
        String mDefaultFolder = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+File.separator+".standalone";
        new File(mDefaultFolder).mkdirs();
        return new File(mDefaultFolder, ".cousre_qr_code.jpg");
    }

    public File getQRCodeUserFile()
    {
        return new File(getCourseRootDirFile(), "Course QR Code.jpg");
    }

    /**
     * The course root is the course-category folder under the app root path from
     * ImsStandAloneData, checked by courseDirIn.
     */
    public File getCourseRootDirFile()
    {
        return courseDirIn(new File(ImsStandAloneData.getInstance(null).getAppRootDirPath(), ""));
    }

    /**
     * Returns base/folderName when its canonical path stays at or under base. Otherwise, or if
     * canonicalisation fails, it returns the name with '/', the platform separator and ".."
     * replaced by underscores. For example, courseName "../../etc" with an empty category resolves
     * outside base and becomes "______etc".
     */
    private File courseDirIn(File base)
    {
        String folderName = getCourseFolderName();
        File dir = new File(base, folderName);
        try
        {
            String basePath = base.getCanonicalPath();
            String dirPath = dir.getCanonicalPath();
            // Adding the separator keeps a sibling such as /data/app2 from passing as inside
            // /data/app.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (dirPath.equals(basePath) || dirPath.startsWith(prefix))
                return dir;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return new File(base, folderName.replace('/', '_').replace(File.separatorChar, '_').replace("..", "__"));
    }

    /**
     * The cache, received and data folders are fixed subfolders of the course root, so they
     * inherit its containment check.
     */
    public File getCourseCacheDir()
    {
        return new File(getCourseRootDirFile(), ".Cache");
    }

    public File getCourseReceviedDir()
    {
        return new File(getCourseRootDirFile(), "Received");
    }

    public File getCourseDataDir()
    {
        return new File(getCourseRootDirFile(), ".standalone");
    }

    /**
     * Applies the same folder naming and containment check under the data path that
     * ImsStandAloneData returns for the given person.
     */
    public File getPersonCourseDir(String personName)
    {
        return courseDirIn(new File(ImsStandAloneData.getInstance(null).getPersonDataPath(personName), ""));
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public void setCountryCode(String countryCode)
    {
        this.countryCode = countryCode;
    }

    /**
     * Records where the started class can be reached and stamps startedTime with the current
     * wall-clock milliseconds. updateNetworkInfo below changes only the endpoint and keeps
     * startedTime and lectureId.
     */
    public void setCourseStartedInfo(String ipAddr, String port, String nodeName, String lectureId)
    {
        this.ipAddr = ipAddr;
        this.port = port;
        this.nodeName = nodeName;
        this.startedTime = System.currentTimeMillis();
        this.lectureId = lectureId;
    }

    public void updateNetworkInfo(String ipAddr, String port, String nodeName)
    {
        this.ipAddr = ipAddr;
        this.port = port;
        this.nodeName = nodeName;
    }

    /**
     * An index of -1, set when parsed JSON had no courseIconIdx, falls back to icon 0 only when no
     * icon file exists. If the file is present, -1 is passed through unchanged.
     */
    public CourseIcon getCouresIcon()
    {
        if(this.courseIconIdx == -1 && !getIconFile().exists())
            return ImsStandAloneData.getInstance(null).getCourseIcon(0);
        else
            return ImsStandAloneData.getInstance(null).getCourseIcon(this.courseIconIdx);
    }

    public int getCourseIconIdx()
    {
        return courseIconIdx;
    }

    public void setCourseIconIdx(int courseIconIdx)
    {
        this.courseIconIdx = courseIconIdx;
    }

    /**
     * mkdirs also creates the course root above the data folder, so this one call prepares the
     * path used by getIconFile.
     */
    public void makeCourseDirs()
    {
        getCourseDataDir().mkdirs();
    }

    /**
     * Copies only the icon index and does not touch any icon file in this course's data folder.
     */
    public void replaceIcon(ImsStandAloneDiscoveryInfo replaceWith)
    {
        this.courseIconIdx = replaceWith.courseIconIdx;
    }

}
