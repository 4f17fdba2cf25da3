/*
 * Holds the in-memory state of one course session: lecture connection details, a roster of
 * students keyed by ID, groups, main and monitoring teacher records, three content maps plus
 * per-lecture module maps, and a cache of nodes used for reconnection. Most lookups and list
 * builders copy map values into a new list before iterating, and many catch exceptions, log them
 * and fall back to null, false or zero. Content enters through addContentInfo, which routes each
 * item by category type. changeLectureContentInfo copies one lecture module's content into
 * mContentModuleList, which getContentsInfoList and removeAllBitmapInfo then read. The
 * isRegularLecture flag decides whether module content is added, looked up, removed or listed.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.info;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.sort.ImsContentSort;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.sort.ImsGroupSort;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.sort.ImsStudentSort;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImsCourseInfo {

    private final static String TAG = "ImsCourseInfo";
    private String mID = null;
    private String mLmsID = null;
    private String mName = null;
    private String mCourseID = null;
    private String mCourseName = null;
    /**
     * Lecture modules keyed by lecture ID; addContentInfo looks modules up here with
     * content.getLectureId(), so a module must be put here before its category 0 content can be
     * stored.
     */
    public HashMap<String, ImsModuleInfo> mImsLectureInfoList = new HashMap<String, ImsModuleInfo>();
    public ImsModuleInfo mLectureOverviewInfo = null;
    private String mCurrentLectureID = null;
    private String mCurrentLectureName = null;
    private String mLectureDate = null;
    private String mLectureTempPassword = null;
    private String mLectureNode = null;
    private String mLectureIPAddr = null;
    private String mLecturePort = null;
    private int mLectureState = 0;
    /**
     * Both flags are only stored here; isRegularLecture starts true, so module content is handled
     * until setRegularLecture(false) is called.
     */
    private boolean isStandAlone = false;
    private boolean isRegularLecture = true;
    private ImsCoreUDM.SETTING mMonitoringMode = ImsCoreUDM.SETTING.NONE;

    protected ImsGroupSort mGroupSort = null;
    protected ImsStudentSort mStudentSort = null;

    protected HashMap<String, ImsStudentInfo> mStudentList = new HashMap<String, ImsStudentInfo>();
    protected HashMap<String, ImsGroupInfo> mGroupList = new HashMap<String, ImsGroupInfo>();
    /**
     * Working copy of the current lecture's module content, refilled only by
     * changeLectureContentInfo; addContentInfo never writes to it directly.
     */
    protected HashMap<String, ImsContentInfo> mContentModuleList = new HashMap<String, ImsContentInfo>();
    protected HashMap<String, ImsContentInfo> mContentNewList = new HashMap<String, ImsContentInfo>();
    protected HashMap<String, ImsContentInfo> mContentReceivedList = new HashMap<String, ImsContentInfo>();
    /**
     * One list reused by every getContentsInfoList call, so a list returned earlier is cleared and
     * refilled by the next call rather than kept as a snapshot.
     */
    protected ArrayList<ImsContentInfo> mRetContentsList = new ArrayList<ImsContentInfo>();
    protected ImsTeacherInfo mTeacherMainInfo = null;
    protected ImsTeacherInfo mTeacherMonitoringInfo = null;

    /**
     * Reconnection entries keyed by the first 11 characters of a node name, so two nodes sharing
     * that prefix occupy one slot.
     */
    public Map<String, InteractionCacheInfo> mInteractionCacheMap = new HashMap<String, InteractionCacheInfo>();


    /**
     * Leaves every ID, name and date null; only the two sorters are created.
     */
    public ImsCourseInfo() {
        this(null, null, null, null, null);
    }

    public ImsCourseInfo(String courseID, String courseName) {
        this(courseID, courseName, null, null, null);
    }

    /**
     * The sorters are built here and are never replaced, so the name-ordered list methods rely on
     * this constructor chain having run.
     */
    public ImsCourseInfo(String courseID, String courseName, String lectureID, String lectureName, String lectureDate) {
        setCourseID(courseID);
        setCourseName(courseName);
        setLectureID(lectureID);
        setLectureName(lectureName);
        setLectureDate(lectureDate);
        mGroupSort = new ImsGroupSort();
        mStudentSort = new ImsStudentSort();
    }

    public String getID() {
        return mID;
    }

    public String getName() {
        return mName;
    }

    public void setID(String id) {
        mID = id;
    }

    public String getLmsID() {
        return mLmsID;
    }

    public void setLmsID(String lmsId) {
        mLmsID = lmsId;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getCourseID() {
        return mCourseID;
    }

    public void setCourseID(String mCourseID) {
        this.mCourseID = mCourseID;
    }

    public String getCourseName() {
        return mCourseName;
    }

    public void setCourseName(String mCourseName) {
        this.mCourseName = mCourseName;
    }

    public String getLectureID() {
        return mCurrentLectureID;
    }

    public void setLectureID(String mLessonID) {
        this.mCurrentLectureID = mLessonID;
    }

    public String getLectureName() {
        return mCurrentLectureName;
    }

    public void setLectureName(String mLessonName) {
        this.mCurrentLectureName = mLessonName;
    }

    public String getLectureDate() {
        return mLectureDate;
    }

    public void setLectureDate(String mLessonDate) {
        this.mLectureDate = mLessonDate;
    }

    public String getLectureTempPassword() {
        return mLectureTempPassword;
    }

    public void setLectureTempPassword(String mLectureTempPassword) {
        this.mLectureTempPassword = mLectureTempPassword;
    }

    public void setLectureNode(String node) {
        mLectureNode = node;
    }

    public String getLectureNode() {
        return mLectureNode;
    }

    public void setLectureIPAddr(String ipAddr) {
        mLectureIPAddr = ipAddr;
    }

    public String getLectureIPAddr() {
        return mLectureIPAddr;
    }

    public void setLecturePort(String port) {
        mLecturePort = port;
    }

    public String getLecturePort() {
        return mLecturePort;
    }

    public void setLectureState(int state){
        mLectureState = state;
    }

    public int getLectureState(){
        return mLectureState;
    }

    public ImsCoreUDM.SETTING getMonitoringMode() {
        return mMonitoringMode;
    }

    public void setMonitoringMode(ImsCoreUDM.SETTING monitoringMode) {
        this.mMonitoringMode = monitoringMode;
    }

    public boolean isRegularLecture() {
        return isRegularLecture;
    }

    public boolean isStandAlone() {
        return isStandAlone;
    }

    public void setRegularLecture(boolean isRegularLecture) {
        this.isRegularLecture = isRegularLecture;
    }

    public void setStandAlone(boolean isStandAlone) {
        this.isStandAlone = isStandAlone;
    }




    //Interaction Recovery Info
    public void appChangeAdd(String nodeName, String ipAddr, int port)
    {
        try
        {
            if(StringUtil.isNull(nodeName) || StringUtil.isNull(ipAddr) || port == 0)
            {
                MLog.e("Recovery interaction cache added failed - nodeName:"+nodeName +", ipAddr:"+ipAddr+", port:"+port);
                return;
            }

            // entries are keyed by the first 11 characters of the node name
            String changeNodeName = nodeName.substring(0, 11);

            if(mInteractionCacheMap.containsKey(changeNodeName) == false) {
                InteractionCacheInfo node = new InteractionCacheInfo();
                node.nodeName = nodeName;
                node.ipAddr = ipAddr;
                node.port = port;
                mInteractionCacheMap.put(changeNodeName, node);
            }
        } catch(Exception e)
        {
            MLog.e(e);
        }
    }

    /**
     * Derives the same 11-character prefix used by appChangeAdd, so any node name with that prefix
     * removes the entry; a null or shorter name throws inside the try and is only logged.
     */
    public void appChangeRemoveByNodeName(String nodeName)
    {
        try
        {
            String changeNodeName = nodeName.substring(0, 11);

            if(mInteractionCacheMap.containsKey(changeNodeName))
            {
                mInteractionCacheMap.remove(changeNodeName);
            }
        } catch(Exception e)
        {
            MLog.e(e);
        }
    }

    /**
     * Removes the first cached node whose address equals ipAddr, then stops; if several entries
     * share the address, which one goes depends on HashMap iteration order. A null ipAddr throws
     * and is logged.
     */
    public void appChangeRemove(String ipAddr)
    {
        try
        {
            // Iterating a copy keeps the removal inside the loop from disturbing the map's own
            // iterator; the immediate return also ends the loop after the first removal.
            List<InteractionCacheInfo> nodeList = new ArrayList<InteractionCacheInfo>(mInteractionCacheMap.values());

            for (InteractionCacheInfo node : nodeList) {
                if (ipAddr.equals(node.ipAddr)) {
                    // The key is rebuilt from the stored full name, matching how appChangeAdd
                    // derived it.
                    String changeNodeName = node.nodeName.substring(0,11);
                    mInteractionCacheMap.remove(changeNodeName);
                    return;
                }
            }
        } catch(Exception e)
        {
            MLog.e(e);
        }
    }

    public void appChangeRemoveAll()
    {
        mInteractionCacheMap.clear();
    }

    /**
     * Returns a new list, so callers can change it without touching the cache; entry order follows
     * HashMap iteration and is not stable.
     */
    public List<InteractionCacheInfo> getReconnectNodeList()
    {
        return new ArrayList<InteractionCacheInfo>(mInteractionCacheMap.values());
    }

    /**
     * Student
     */
    public boolean addStudentInfo(ImsStudentInfo student) {
        boolean retVal = false;

        if (student == null || mStudentList.containsKey(student.getID())) {
            return retVal;
        }

        //check exist same name
        List<ImsStudentInfo> studentList = new ArrayList<ImsStudentInfo>(mStudentList.values());

        for (ImsStudentInfo s : studentList) {
            if (s == null) {
                continue;
            }

            String srcName = s.getName();
            if (srcName == null) {
                continue;
            }

            if (srcName.equals(student.getName())) {
                student.setExistSameName(true);
                s.setExistSameName(true);
            }
        }
        MLog.i("ImsCourseInfo", "Adding student info");
        MLog.i("ImsCourseInfo", "student.isOnline" + student.isOnline());
        mStudentList.put(student.getID(), student);
        retVal = true;

        return retVal;
    }

    /**
     * Returns the removed student, or null when the ID is null, empty or unknown.
     */
    public ImsStudentInfo removeStudentInfo(String studentID) {
        if (StringUtil.isNull(studentID) || !mStudentList.containsKey(studentID)) {
            return null;
        } else {
            return mStudentList.remove(studentID);
        }
    }

    public void removeAllStudentInfo() {
        mStudentList.clear();
    }

    public ImsStudentInfo getStudentInfo(String studentID) {
        if (StringUtil.isNull(studentID)) {
            return null;
        } else {
            return mStudentList.get(studentID);
        }
    }

    /**
     * Linear scan over a copy of the roster that returns the first student whose address matches
     * exactly; compareTo of zero means the strings are equal. If two students share an address,
     * which one is found depends on HashMap order.
     */
    public ImsStudentInfo getStudentInfoByIpAddr(String studentIP) {
        ImsStudentInfo studentInfo = null;
        try {
            if (StringUtil.isNotNull(studentIP)) {
                List<ImsStudentInfo> studentList = new ArrayList<ImsStudentInfo>(mStudentList.values());

                for (ImsStudentInfo s : studentList) {
                    if (s == null) {
                        continue;
                    }

                    String ipAddress = s.getIPAddr();
                    if (StringUtil.isNotNull(ipAddress) && ipAddress.compareTo(studentIP) == 0) {
                        studentInfo = s;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return studentInfo;
    }

    /**
     * Both helpers resolve through getStudentInfoByIpAddr and return null when no student has that
     * address.
     */
    public String getStudentID(String studentIP) {
        ImsStudentInfo studentInfo = getStudentInfoByIpAddr(studentIP);
        return (studentInfo == null ? null : studentInfo.getID());
    }

    public String getStudentName(String studentIP) {
        ImsStudentInfo studentInfo = getStudentInfoByIpAddr(studentIP);
        return (studentInfo == null ? null : studentInfo.getName());
    }

    /**
     * Gives the same value as getAllStudentCount; the emptiness check only makes an empty roster
     * report zero through the same path.
     */
    public int getStudentCount() {
        int count = 0;
        try {
            if (mStudentList != null && !mStudentList.isEmpty()) {
                count = mStudentList.size();
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return count;
    }

    /**
     * Always returns a list, never null; it is empty when there are no students or when sorting
     * throws after the values were copied, in which case the unsorted list is returned.
     */
    public ArrayList<ImsStudentInfo> getStudentInfoList(boolean orderbyName) {
        ArrayList<ImsStudentInfo> retList = new ArrayList<ImsStudentInfo>();
        try {
            if (mStudentList != null && !mStudentList.isEmpty()) {
                retList.addAll(mStudentList.values());
                if (orderbyName){
                    mStudentSort.changeExecute(ImsStudentSort.SORT_TYPE_STUDENT.NAME, retList);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return retList;
    }

    /**
     * Unlike getStudentInfoList this returns null, not an empty list, when the roster is empty,
     * when no student is online or when an exception occurs, so callers must check for null.
     */
    public ArrayList<ImsStudentInfo> getOnlineStudentList(boolean orderbyName) {
        if (mStudentList == null || mStudentList.isEmpty()) {
            return null;
        }

        try {
            // Requests the unsorted list so that only the filtered online subset is sorted below.
            ArrayList<ImsStudentInfo> studentList = getStudentInfoList(false);
            if (studentList == null || studentList.size() == 0) {
                return null;
            }

            ArrayList<ImsStudentInfo> retList = new ArrayList<ImsStudentInfo>();

            for (ImsStudentInfo studentInfo : studentList) {
                if (studentInfo == null) {
                    continue;
                }

                if (studentInfo.isOnline()) {
                    retList.add(studentInfo);
                }
            }

            if (retList.size() == 0)
            {
                return null;
            }

            // sort
            if (orderbyName){
                mStudentSort.changeExecute(ImsStudentSort.SORT_TYPE_STUDENT.NAME, retList);
            }

            return retList;
        } catch (Exception e) {
            MLog.e(e);
        }

        return null;
    }

    /**
     * Same filtering as getOnlineStudentList but yields IDs in HashMap order with no sorting, and
     * again returns null rather than an empty list.
     */
    public ArrayList<String> getOnlineStudentIdList() {
        if (mStudentList == null || mStudentList.isEmpty()) {
            return null;
        }

        try {
            ArrayList<ImsStudentInfo> studentList = getStudentInfoList(false);
            if (studentList == null || studentList.size() == 0) {
                return null;
            }

            ArrayList<String> list = new ArrayList<String>();

            for (ImsStudentInfo studentInfo : studentList) {
                if (studentInfo == null) {
                    continue;
                }

                if (studentInfo.isOnline()) {
                    list.add(studentInfo.getID());
                }
            }

            if (list.size() == 0)
            {
                list = null;
            }

            return list;
        } catch (Exception e) {
            MLog.e(e);
        }

        return null;
    }

    /**
     * Null roster entries are skipped, so online plus offline counts can be lower than
     * getAllStudentCount; for example, three entries with one null and one online give 1 online
     * and 1 offline.
     */
    public int getOnlineStudentCount() {
        int retLoginCount = 0;

        if (!mStudentList.isEmpty()) {

            Iterator<ImsStudentInfo> obIter = mStudentList.values().iterator();
            ImsStudentInfo student = null;

            while (obIter.hasNext()) {
                student = obIter.next();

                if (student == null) {
                    continue;
                }

                if (student.isOnline())
                    retLoginCount++;
            }

        }
        return retLoginCount;
    }

    public int getOfflineStudentCount() {
        int retLogoutCount = 0;

        if (!mStudentList.isEmpty()) {

            Iterator<ImsStudentInfo> obIter = mStudentList.values().iterator();
            ImsStudentInfo student = null;

            while (obIter.hasNext()) {
                student = obIter.next();

                if (student == null) {
                    continue;
                }

                if (!student.isOnline())
                    retLogoutCount++;
            }

        }
        return retLogoutCount;
    }

    public int getAllStudentCount() {
        return mStudentList.size();
    }

    /**
     * Returns a new list of the map's keys, so callers can change it freely.
     */
    public List<String> getStudentIdList() {
        List<String> idList = new ArrayList<String>(mStudentList.keySet());

        return idList;
    }

    /**
     * Content
     */
    public boolean addContentInfo(ImsContentInfo content) {

        boolean retVal = false;
        if (content == null) {
            return false;
        }

        switch (content.getCategoryType()) {
            case 0:
            {
                // Category 0 content is dropped when the lecture is not regular or when no module
                // is registered under its lecture ID.
                if (isRegularLecture()) {
                    ImsModuleInfo lectureInfo = mImsLectureInfoList.get(content.getLectureId());
                    if (lectureInfo != null && !lectureInfo.contentModuleList.containsKey(content.getID())) {
                        lectureInfo.contentModuleList.put(content.getID(), content);
                    }
                }
            }
            break;
            case 1:
            {
                if (mContentNewList != null && !mContentNewList.containsKey(content.getID())) {
                    mContentNewList.put(content.getID(), content);
                    retVal = true;
                }
            }
            break;
            case 2:
            {
                if (mContentReceivedList != null && !mContentReceivedList.containsKey(content.getID())) {
                    mContentReceivedList.put(content.getID(), content);
                    retVal = true;
                }
            }
            break;
            default:
                break;
        }

        return retVal;
    }

    /**
     * Checks all three content maps and returns true if the ID was removed from any of them;
     * mContentModuleList is only checked for a regular lecture, and the per-lecture module maps
     * are left unchanged.
     */
    public boolean removeContentsInfo(String contentID) {

        boolean retVal = false;

        if (StringUtil.isNotNull(contentID)) {

            if (isRegularLecture() && mContentModuleList.containsKey(contentID)) {
                mContentModuleList.remove(contentID);
                retVal = true;
            }

            if (mContentNewList.containsKey(contentID)) {
                mContentNewList.remove(contentID);
                retVal = true;
            }

            if (mContentReceivedList.containsKey(contentID)) {
                mContentReceivedList.remove(contentID);
                retVal = true;
            }
        }

        return retVal;
    }

    /**
     * For a regular lecture, searches every lecture module's map and returns the first match in
     * HashMap order, without looking at the new or received maps. Otherwise it checks
     * mContentNewList first and then mContentReceivedList.
     */
    public ImsContentInfo getContentInfo(String contentID) {

        ImsContentInfo retContent = null;

        if (StringUtil.isNotNull(contentID)) {

            if (isRegularLecture()) {
                List<ImsModuleInfo> lectureList = new ArrayList<ImsModuleInfo>(mImsLectureInfoList.values());

                for (ImsModuleInfo lectureInfo : lectureList) {

                    if (lectureInfo == null) {
                        continue;
                    }

                    if (lectureInfo.contentModuleList != null) {
                        retContent = lectureInfo.contentModuleList.get(contentID);
                        if (retContent != null) {
                            break;
                        }
                    }
                }
            } else {
                if (mContentNewList.containsKey(contentID)) {
                    retContent = mContentNewList.get(contentID);
                } else {
                    retContent = mContentReceivedList.get(contentID);
                }
            }

        } else {
            MLog.w("getContentInfo - content is null or empty");
        }

        return retContent;
    }

    /**
     * Builds the result in a fixed order: module content (for a regular lecture only), then the
     * new list, then the received list. Each section has deleted items removed and is sorted by
     * its own comparator.
     */
    public ArrayList<ImsContentInfo> getContentsInfoList() {
        mRetContentsList.clear();
        List<ImsContentInfo> tempList = new ArrayList<ImsContentInfo>();
        List<ImsContentInfo> contentList = null;

        if (isRegularLecture()) {
            tempList.addAll(mContentModuleList.values());
            contentList = setContentsInfoList(0, tempList);

            if (contentList != null) {
                mRetContentsList.addAll(contentList);
            }
        }

        // The temporary list is cleared and reused for each section so that earlier entries do not
        // leak into the next category.
        tempList.clear();
        tempList.addAll(mContentNewList.values());
        contentList = setContentsInfoList(1, tempList);

        if (contentList != null) {
            mRetContentsList.addAll(contentList);
        }

        tempList.clear();
        tempList.addAll(mContentReceivedList.values());
        contentList = setContentsInfoList(2, tempList);

        if (contentList != null) {
            mRetContentsList.addAll(contentList);
        }

        return mRetContentsList;
    }

    /**
     * Returns null for empty input; otherwise returns a new list of non-deleted items. A null
     * element in sourceList would throw here, and callers do not catch it. The category selects
     * the comparator, and any other value leaves the items unsorted.
     */
    private List<ImsContentInfo> setContentsInfoList(int category, List<ImsContentInfo> sourceList) {
        if (sourceList == null || sourceList.size() == 0) {
            return null;
        }

        List<ImsContentInfo> contentList = new ArrayList<ImsContentInfo>();
        for (ImsContentInfo content : sourceList) {
            if(!content.isDeleted()) {
                contentList.add(content);
            }
        }

        switch (category) {

            case 0: {
                Collections.sort(contentList, ImsContentSort.moduleContentSort);
            }

            break;
            case 1: {
                Collections.sort(contentList, ImsContentSort.newContentSort);
            }
            break;

            case 2: {
                Collections.sort(contentList, ImsContentSort.receivedContentSort);
            }
            break;

            default:
                break;
        }

        return contentList;
    }

    /**
     * Replaces mContentModuleList with the given lecture's content and returns true. An unknown
     * lecture ID logs and returns false, leaving the old content in place.
     */
    public boolean changeLectureContentInfo(String lectureId) {

        try {
            ImsModuleInfo lectureInfo = mImsLectureInfoList.get(lectureId);

            if (lectureInfo != null) {
                // The map is cleared before putAll, so if the module's own map is null, the
                // exception is caught after the clear, leaving mContentModuleList empty and
                // returning false.
                mContentModuleList.clear();
                mContentModuleList.putAll(lectureInfo.contentModuleList);
                return true;
            }

            MLog.e(" Not found lecture info. lectureId:"+lectureId);
        } catch (Exception e) {
            MLog.e(e);
        }

        return false;
    }

    /**
     * Group
     */
    public boolean addGroupInfo(ImsGroupInfo group) {
        boolean retVal = false;
        if(group!=null && !mGroupList.containsKey(group.getID()))
        {
            mGroupList.put(group.getID(),group);
            retVal = true;
        }
        return retVal;
    }

    public ImsGroupInfo getGroupInfo(String groupID)
    {
        ImsGroupInfo retGroup = null;
        if(StringUtil.isNotNull(groupID)) {
            retGroup = mGroupList.get(groupID);
        }
        return retGroup;
    }

    /**
     * Returns true only when a group with this ID existed and was removed.
     */
    public boolean removeGroupInfo(String groupID)
    {
        boolean retVal = false;
        if(StringUtil.isNotNull(groupID) && mGroupList.containsKey(groupID))
        {
            mGroupList.remove(groupID);
            retVal = true;
        }
        return retVal;
    }

    public void removeAllGroupInfo()
    {
        mGroupList.clear();
    }

    public int getGroupListCount()
    {
        return mGroupList.size();
    }


    /**
     * Group - Student
     */
    public boolean moveStudentInGroup(String studentID,String srcGroupID, String destGroupID) {
        boolean retVal = false;

        if (removeStudentInGroup(studentID, srcGroupID)) {
            retVal = addStudentInGroup(studentID, destGroupID);
        }

        return retVal;
    }

    /**
     * Delegates to the group and returns false when either ID is null or empty or the group is
     * unknown.
     */
    public boolean removeStudentInGroup(String studentID, String srcGroupID) {
        boolean retVal = false;

        if (StringUtil.isNotNull(studentID) && StringUtil.isNotNull(srcGroupID)) {
            ImsGroupInfo group = mGroupList.get(srcGroupID);

            if (group != null) {
                retVal = group.removeStudentInGroup(studentID);
            }
        }

        return retVal;
    }

    /**
     * The student must already be in this course's roster, since the roster record, not the ID, is
     * passed to the group.
     */
    public boolean addStudentInGroup(String studentID, String destGroupID) {
        boolean retVal = false;

        if (StringUtil.isNotNull(studentID) && StringUtil.isNotNull(destGroupID)) {

            ImsStudentInfo student = mStudentList.get(studentID);
            ImsGroupInfo group = mGroupList.get(destGroupID);

            if (student != null && group != null) {
                retVal = group.addStudentInGroup(student);
            }
        }

        return retVal;
    }

    /**
     * Main - Teacher
     */
    public ImsTeacherInfo getTeacherMainInfo() {
        return mTeacherMainInfo;
    }

    /**
     * These accessors return null until setTeacherMainInfo supplies a record, matching
     * isTeacherMainExist.
     */
    public String getTeacherMainID() {
        return (mTeacherMainInfo == null ? null : mTeacherMainInfo.getID());
    }

    public String getTeacherMainName() {
        return (mTeacherMainInfo == null ? null : mTeacherMainInfo.getName());
    }

    public String getTeacherMainIP() {
        return (mTeacherMainInfo == null ? null : mTeacherMainInfo.getIPAddr());
    }

    public void setTeacherMainInfo(ImsTeacherInfo teacherInfo) {
        mTeacherMainInfo = teacherInfo;
    }

    public boolean isTeacherMainExist() {
        return mTeacherMainInfo != null;
    }

    public boolean isTeacherMonitoringExist() {
        return mTeacherMonitoringInfo != null;
    }

    public void setTeacherMonitoringInfo(ImsTeacherInfo teacherInfo) {
        mTeacherMonitoringInfo = teacherInfo;
    }

    public ImsTeacherInfo getTeacherMonitoringInfo() {
        return mTeacherMonitoringInfo;
    }

    /**
     * Bitmap
     */
    public void removeAllBitmapInfo() {
        Iterator<ImsStudentInfo> obIter = null;
        ImsStudentInfo student = null;
        if (mStudentList != null && mStudentList.size() > 0) {
            obIter = mStudentList.values().iterator();

            while (obIter.hasNext()) {
                student = obIter.next();

                if (student != null) {
                    student.recycleThumbnailBitmap();
                }
            }
        }

        Iterator<ImsContentInfo> objIter = null;
        ImsContentInfo content = null;

        // mContentModuleList holds the same objects copied from the current lecture's module, so
        // thumbnails recycled here are also recycled as seen through that module.
        if (mContentModuleList != null && mContentModuleList.size() > 0) {
            objIter = mContentModuleList.values().iterator();

            while (objIter.hasNext()) {
                content = objIter.next();

                if (content != null) {
                    content.recycleThumbnail();
                }
            }
        }

        if (mContentNewList != null && mContentNewList.size() > 0) {
            objIter = mContentNewList.values().iterator();

            while (objIter.hasNext()) {
                content = objIter.next();

                if (content != null) {
                    content.recycleThumbnail();
                }
            }
        }

        if (mContentReceivedList != null && mContentReceivedList.size() > 0) {
            objIter = mContentReceivedList.values().iterator();

            while (objIter.hasNext()) {
                content = objIter.next();

                if (content != null) {
                    content.recycleThumbnail();
                }
            }
        }
    }
}
