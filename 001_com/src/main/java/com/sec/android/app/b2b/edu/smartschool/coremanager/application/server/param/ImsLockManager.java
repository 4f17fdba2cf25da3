/*
 * Keeps the screen, input and application lock state of students in line with a teacher's
 * selection by calling ImsCoreServerMgr. Each lock method reads the IDs that are currently locked.
 * It then either locks everyone, or stops the lock for locked students who are no longer selected
 * and starts it for selected students who are online. Screen and input locks exclude each other:
 * starting one first releases the other for the selected students, or for all students when the
 * selection is null. Each lock method returns how many students it sent a start call to.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ImsLockManager{
    private Context mContext;
    private static ImsLockManager mLockManager = null;

    /**
     * Lazy singleton. The Context from the first call is kept, and contexts passed on later calls
     * are ignored.
     */
    public static ImsLockManager getInstance(Context context)
    {
        if(mLockManager == null)
        {
            mLockManager = new ImsLockManager(context);
        }
        return mLockManager;
    }

    private ImsLockManager(Context context)
    {
        this.mContext = context;
    }

    /**
     * Collects the IDs of the students returned by getOnlineStudentList(true). Any exception
     * returns the IDs gathered so far, possibly none, and then the lock-list builders select
     * nobody.
     */
    private List<String> loginStudentList(){
        List<String> studentIdList = new ArrayList<String>();
        try {
            ImsStudentInfo studentInfo = null;
            Iterator<ImsStudentInfo> studentInfoIterator = ImsCoreServerMgr.getInstance(mContext).getClassMgr().getServerCourseInfo().getOnlineStudentList(true).iterator();
            while(studentInfoIterator.hasNext()){
                studentInfo = studentInfoIterator.next();
                studentIdList.add(studentInfo.getID());
            }
        } catch (Exception e) {
        }
        return studentIdList;
    }

    /**
     * Returns false for a null or empty list, otherwise the result of contains.
     */
    private boolean isStudentIdInList(List<String> list, String studentId){
        if(list == null || list.size() == 0){
            return false;
        }
        if(list.contains(studentId)){
            return true;
        }

        return false;
    }

    /**
     * Returns the IDs that are locked but not selected. For example, locked [a,b] and selected
     * [b,c] give [a]. selectedList must be non-null.
     */
    private List<String> makeUnlockList(List<String> lockedList, List<String> selectedList){
        List<String> unlockList = new ArrayList<String>();
        for (int i = 0; i < lockedList.size(); i++) {
            String lid = lockedList.get(i);
            if (!selectedList.contains(lid)) {
                unlockList.add(lid);
            }
        }

        return unlockList;
    }

    /**
     * Returns the selected IDs that are not yet locked and are online. For example, locked [a,b],
     * selected [b,c,d] and online [c,d] give [c,d].
     */
    private List<String> makeLockList(List<String> lockedList, List<String> selectedList){
        List<String> lockList = new ArrayList<String>();
        List<String> loginList = loginStudentList();
        for (int i = 0; i < selectedList.size(); i++) {
            String sid = selectedList.get(i);
            if (!lockedList.contains(sid) && isStudentIdInList(loginList, sid)) {
                lockList.add(sid);
            }
        }

        return lockList;
    }

    /**
     * Ignores lockedList and returns every selected online ID. For example, locked [b], selected
     * [b,c] and online [b,c] give [b,c], so b is included again.
     */
    private List<String> addLockList(List<String> lockedList, List<String> selectedList){
        List<String> lockList = new ArrayList<String>();
        List<String> loginList = loginStudentList();
        for (int i = 0; i < selectedList.size(); i++) {
            String sid = selectedList.get(i);
            if (isStudentIdInList(loginList, sid)) {
                lockList.add(sid);
            }
        }

        return lockList;
    }

    /**
     * Only process student's screen lock.
     * @return the count of locked students.
     */
    public int lockStudentScreen(List<String> selectedList, String lockSentence, int aniconId, boolean toAll){
        int lockedCount = 0;
        // Input locks are cleared before the screen lock so a student is not held by both. A null
        // selection clears every input lock.
        releaseInputLock(selectedList);
        // This snapshot is read before any stop or start call, so the unlock list reflects the
        // state on entry.
        List<String> lockedList = ImsCoreServerMgr.getInstance(mContext).getScreenLockedStudentsId();
        List<String> unlockList = null;

        // With toAll, the start call gets a null list, and the count is the size of the locked
        // list reported after that call.
        if(toAll){
            ImsCoreServerMgr.getInstance(mContext).startScreenLock(lockSentence, aniconId, null, true);
            List<String> lockedStudents = ImsCoreServerMgr.getInstance(mContext).getScreenLockedStudentsId();
            if(lockedStudents != null){
                lockedCount = lockedStudents.size();
            } else {
                lockedCount = 0;
            }
        }else{
            // A null locked list is treated as nobody being locked.
            if(lockedList == null){
                lockedList = new ArrayList<String>();
            }
            // Selected students are not unlocked. Without toAll, selectedList must be non-null or
            // this step throws.
            unlockList = makeUnlockList(lockedList, selectedList);
            if(unlockList.size() > 0){
                ImsCoreServerMgr.getInstance(mContext).stopScreenLock(unlockList, false);
            }

           // Uses addLockList, so selected online students who are already locked get the start
           // call again with the current sentence and icon.
           List<String> lockList = addLockList(lockedList, selectedList);
           if(lockList.size() > 0){
               ImsCoreServerMgr.getInstance(mContext).startScreenLock(lockSentence, aniconId, lockList,false);
           }
           // Counts the students sent a start call, including ones that were already locked, not
           // the total number locked.
           lockedCount = lockList.size();
        }

        return lockedCount;
    }

    /**
     * Stops input lock only for selected students who are currently input-locked. A null selection
     * passes the whole input-locked list to stopInputLock.
     */
    private void releaseInputLock(List<String> selectedList) {

        if(selectedList != null) {
            List<String> unlockInput = new ArrayList<String>();

            List<String> inputlockedList = ImsCoreServerMgr.getInstance(mContext).getInputLockedStudentsId();
            if(inputlockedList != null && inputlockedList.size() > 0) {
                for(String id : selectedList){
                    if(inputlockedList.contains(id)) {
                        unlockInput.add(id);
                    }
                }
            }

            if(unlockInput != null && unlockInput.size() > 0) {
                ImsCoreServerMgr.getInstance(mContext).stopInputLock(unlockInput, false);
            }
        } else {
            List<String> inputlockedList = ImsCoreServerMgr.getInstance(mContext).getInputLockedStudentsId();
            ImsCoreServerMgr.getInstance(mContext).stopInputLock(inputlockedList, false);
        }
    }

    /**
     * Returns true only when every online ID is in the screen-locked list. For example, online
     * [a,b] and locked [a] give false. It returns false if either list is null and true if no one
     * is online.
     */
    public boolean isAllStudentLocked(){
        boolean ret = false;
        List<String> lockedList = ImsCoreServerMgr.getInstance(mContext).getScreenLockedStudentsId();
        List<String> onlineList = ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo().getOnlineStudentIdList();
        if(lockedList == null || onlineList == null)
        {
            return ret;
        }
        for(String id : onlineList){
            if(lockedList.contains(id)){
                continue;
            }else{
                return false;
            }
        }
        return true;
    }

    /**
     * Only process student's input lock.
     * @return the count of locked students.
     */
    public int lockStudentInput(List<String> selectedList, boolean toAll){
        int lockedCount = 0;
        // Mirror of lockStudentScreen: screen locks are released first for the selected students,
        // or for all when the selection is null.
        releaseLockScreen(selectedList);
        List<String> lockedList = ImsCoreServerMgr.getInstance(mContext).getInputLockedStudentsId();
        List<String> unlockList = new ArrayList<String>();

        if(toAll){
            ImsCoreServerMgr.getInstance(mContext).startInputLock(null, true);
            List<String> lockedStudents = ImsCoreServerMgr.getInstance(mContext).getInputLockedStudentsId();
            if(lockedStudents != null){
                lockedCount = lockedStudents.size();
            } else {
                lockedCount = 0;
            }
        }else{
            if(lockedList == null){
                lockedList = new ArrayList<String>();
            }
            unlockList = makeUnlockList(lockedList, selectedList);
            if(unlockList.size() > 0){
                ImsCoreServerMgr.getInstance(mContext).stopInputLock(unlockList, false);
            }

            // Unlike the screen path, students who are already input-locked are skipped, so the
            // count is only the newly locked ones.
            List<String> lockList = makeLockList(lockedList, selectedList);
            if(lockList.size() > 0){
                ImsCoreServerMgr.getInstance(mContext).startInputLock(lockList,false);
            }
            lockedCount = lockList.size();
        }

        return lockedCount;
    }

    private void releaseLockScreen(List<String> selectedList) {
        if(selectedList != null) {
            List<String> lockedList = ImsCoreServerMgr.getInstance(mContext).getScreenLockedStudentsId();
            List<String> unlockScreen = new ArrayList<String>();

            if(lockedList != null && lockedList.size() > 0) {
                for(String id : selectedList){
                    if(lockedList.contains(id)) {
                        unlockScreen.add(id);
                    }
                }
            }

            if(unlockScreen != null && unlockScreen.size() > 0) {
                ImsCoreServerMgr.getInstance(mContext).stopScreenLock(unlockScreen, false);
            }
        } else {
            List<String> lockedList = ImsCoreServerMgr.getInstance(mContext).getScreenLockedStudentsId();
            ImsCoreServerMgr.getInstance(mContext).stopScreenLock(lockedList, false);
        }
    }

    /**
     * Only process student's application lock.
     * @return the count of locked students.
     */
    public int lockStudentApplication(List<String> selectedList, Set<String> allowedPackage, boolean toAll){
        // Application lock neither releases nor checks the screen or input locks. It only
        // reconciles its own locked list.
        int lockedCount = 0;
        List<String> lockedList = ImsCoreServerMgr.getInstance(mContext).getAppLockedStudentsId();
        List<String> unlockList = new ArrayList<String>();

        if(toAll){
            // allowedPackage is passed through unchanged. The count comes from the app-locked list
            // read after the start call.
            ImsCoreServerMgr.getInstance(mContext).startApplicationLock(allowedPackage, null, true);

            List<String> lockedStudents = ImsCoreServerMgr.getInstance(mContext).getAppLockedStudentsId();
            lockedCount = (lockedStudents == null) ? 0 : lockedStudents.size() ;
        }else{
            if(lockedList == null){
                lockedList = new ArrayList<String>();
            }
            unlockList = makeUnlockList(lockedList, selectedList);
            if(unlockList.size() > 0){
                ImsCoreServerMgr.getInstance(mContext).stopApplicationLock(unlockList, false);
            }

            List<String> lockList = makeLockList(lockedList, selectedList);
            if(lockList.size() > 0){
                ImsCoreServerMgr.getInstance(mContext).startApplicationLock(allowedPackage, lockList,false);
            }
            lockedCount = lockList.size();
        }

        return lockedCount;
    }
}
