/*
 * Keeps the client-side state for classes found by stand-alone network discovery, and stores small
 * preference and history files under external storage as serialized Java objects. Announcements
 * come in through addAnnouncedServers and update a concurrent set of live classes and an alive
 * map, then listeners are notified. DiscoveryRefreshThread sweeps that set every six seconds and
 * drops classes that were not announced again. signIn creates the inner PersonData, which owns the
 * per-user class history and content list, so most per-person methods need a prior signIn and
 * several also need a class joined through joinClass.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.CourseIcon;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.CourseIconMap;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.discovery.ImsStandAloneDiscoverer;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.discovery.ImsStandAloneDiscoveryReceiver;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.wifi.IWifiStateChangeCallback;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.wifi.WifiMgr;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * Singleton that the discoverer calls back through ImsStandAloneDiscoveryReceiver; its methods run
 * both on the caller's thread and on the discovery and refresh threads.
 */
public class ImsStandAloneData implements ImsStandAloneDiscoveryReceiver {

    private static final String TAG = "ImsStandAloneData";
    /**
     * Created on the first getInstance call and reset to null by destroyInstance; the next
     * getInstance then builds a fresh object that reads the name and category files again.
     */
    public static ImsStandAloneData mInstance = null;
    /**
     * Null until signIn and replaced on every signIn. Methods such as changeClassHistoryIcon,
     * setLastOpenedClassInfo, joinClass and getUserId dereference it without a check, so they need
     * a prior signIn.
     */
    private PersonData mPersonData;
    /**
     * Static so the static getExternalStorageDirectory can return it without an instance; it is
     * filled in by the constructor.
     */
    private static File mExtRootDirFile;
    private File mAppRootDirFile;
    private File mDataRootDirFile;

    private File mNameSetFile;
    private File mCategorySetFile;
    /**
     * Remembered user names and seen class categories, loaded once in the constructor; each change
     * rewrites the whole set to its file.
     */
    private Set<String> mNameSet;
    private Set<String> mCategorySet;
    /**
     * Classes currently announced as running. The set is concurrent, and the code also
     * synchronizes on it so that clear, remove and add, and the sweep, stay grouped with the alive
     * map updates.
     */
    public Set<ImsStandAloneDiscoveryInfo> mDiscoveredInfoSet;
    /**
     * True when the class was announced since the last sweep and false after the refresh thread
     * marks it. Every shown access happens while holding the mDiscoveredInfoSet monitor.
     */
    private Map<ImsStandAloneDiscoveryInfo, Boolean> mCouresAliveMap;
    /**
     * HashSets, so registering the same listener twice keeps one entry and it is called once.
     */
    private Set<ImsStandAloneDiscoveryListener> mNotifier;
    private Set<ImsStandAloneAutoClassInfoListener> mAutoNotifier;

    private Context mContext;
    private WifiMgr mWifiMgr;
    private CourseIconMap mCourseIconMap;
    private WizardSetupData mWizardSetupData;
    private boolean lessonState;

    public boolean isLessonState() {
        return lessonState;
    }

    public void setLessonState(boolean lessonState) {
        this.lessonState = lessonState;
    }

    /**
     * The steps run in order: the external root must be set before the app and data directories
     * are derived from it, and the file fields must be assigned before the restore calls read
     * them.
     */
    private ImsStandAloneData(Context context) {
        new DiscoveryRefreshThread();
        mContext = context;

        mWizardSetupData = new WizardSetupData(context);
        setExtRootDirFile();
        mAppRootDirFile = new File(mExtRootDirFile, ContentsUtils.CONTENTS_BASIC_DIR_NAME);
        mAppRootDirFile.mkdirs();
        mDataRootDirFile = new File(mAppRootDirFile, ".standalone");
        mDataRootDirFile.mkdirs();
        mNameSetFile = new File(mDataRootDirFile, ".name_set.dat");
        Log.i(TAG, "----mDataRootDirFile-->" + mDataRootDirFile);
        mCategorySetFile = new File(mDataRootDirFile, ".category_set.dat");
        Log.i(TAG, "----mCategorySetFile-->" + mCategorySetFile);
        mDataRootDirFile.mkdir();

        // Both restore methods catch every exception and return an empty set, so running them
        // before the file fields are set would quietly give empty sets instead of failing.
        mNameSet = restoreNameSet();
        mCategorySet = restoreCategorySet();
        // A concurrent set, so callers of getDiscoveryInfoSet can iterate it while the discovery
        // and refresh threads change it.
        mDiscoveredInfoSet = new ConcurrentHashSet<ImsStandAloneDiscoveryInfo>();
        mCouresAliveMap = new HashMap<ImsStandAloneDiscoveryInfo, Boolean>();
        mNotifier = new HashSet<ImsStandAloneDiscoveryListener>();
        mAutoNotifier = new HashSet<ImsStandAloneAutoClassInfoListener>();
        mWifiMgr = new WifiMgr(context);

        mCourseIconMap = CourseIconMap.getInstance(mContext);
    }

    public void setWifiMonitor(boolean onoff) {
        mWifiMgr.setWifiMonitor(onoff);
    }

    /**
     * Static check against the context; it does not go through the mWifiMgr instance.
     */
    public boolean isWifiAvailable() {
        return WifiMgr.isWifiAvailable(mContext);
    }

    public void setWifiStateChangeListener(IWifiStateChangeCallback listener) {
        mWifiMgr.setWifiStateChangeListener(listener);
    }

    private void setExtRootDirFile() {
        mExtRootDirFile = Environment.getExternalStorageDirectory();
    }

    /**
     * Null when no refresh loop was started, or after stopDiscoveryRefresh.
     */
    private DiscoveryRefreshThread mDiscoveryRefreshThread;

    /**
     * Interrupts any earlier loop without waiting for it. The old thread ends at its next
     * Thread.sleep, which throws at once when the interrupt flag is set, so for a short time two
     * loops can overlap.
     */
    public void startDiscoveryRefresh() {
        if (mDiscoveryRefreshThread != null) {
            mDiscoveryRefreshThread.interrupt();
        }
        mDiscoveryRefreshThread = new DiscoveryRefreshThread();
        mDiscoveryRefreshThread.start();
    }

    /**
     * The interrupt makes the loop's sleep throw InterruptedException and end the thread, and join
     * waits for that, so no sweep notifications arrive after this returns normally.
     */
    public void stopDiscoveryRefresh() {
        if (mDiscoveryRefreshThread != null) {
            mDiscoveryRefreshThread.interrupt();
            try {
                mDiscoveryRefreshThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mDiscoveryRefreshThread = null;
        }
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static ImsStandAloneData getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ImsStandAloneData(context);
        }
        return mInstance;
    }

    /**
     * Null listeners are ignored.
     */
    public void registerDiscoveryListener(ImsStandAloneDiscoveryListener listener) {
        if (listener != null) {
            mNotifier.add(listener);
        }
    }

    /**
     * Removing a listener that is not registered, or null, changes nothing.
     */
    public void unregisterDiscoveryListener(ImsStandAloneDiscoveryListener listener) {
        mNotifier.remove(listener);
    }

    public void registerAutoClassInfoListener(ImsStandAloneAutoClassInfoListener listener) {
        if (listener != null) {
            mAutoNotifier.add(listener);
        }
    }

    public PersonData getPerson() {
        return mPersonData;
    }

    public void unregisterAutoClassInfoListener(ImsStandAloneAutoClassInfoListener listener) {
        mAutoNotifier.remove(listener);
    }

    /**
     * With isRemember the name joins the remembered set, which is saved, and becomes the stored
     * name; without it the stored name is overwritten with an empty string. For example,
     * signIn("student1", false) leaves the name set unchanged, writes "" to .name.dat and opens
     * the history under <data root>/student1.
     */
    public void signIn(String name, boolean isRemember) {
        if (isRemember) {
            mNameSet.add(name);
            storeNameSet(mNameSet);
            setNamePref(name);
        } else {
            setNamePref("");
        }
        // Any classes found under the previous user are dropped. The PersonData constructor clears
        // the set again under the same lock.
        synchronized (mDiscoveredInfoSet) {
            mDiscoveredInfoSet.clear();
        }

        mWifiMgr.setWifiMonitor(true);
        // Loads this user's class history from disk, so per-person calls see the new user from
        // here on.
        mPersonData = new PersonData(name);
    }

    /**
     * Signs in under the stored name without adding it to the remembered set. Because isRemember
     * is false, signIn then writes an empty string over the stored name.
     */
    public void reSignIn() {
        signIn(getNamePref(), false);
    }

    /**
     * Does nothing when nobody is signed in.
     */
    public void removeClassHistory(ImsStandAloneDiscoveryInfo info) {
        if (mPersonData != null) {
            mPersonData.removeClassHistory(info);
        }
    }

    /**
     * Returns the live set, not a copy, so the caller sees later additions and removals.
     */
    public Set<ImsStandAloneDiscoveryInfo> getDiscoveryInfoSet() {
        return mDiscoveredInfoSet;
    }

    /**
     * Synchronized so the clear does not interleave with a sweep or with the remove and add in
     * addAnnouncedServer.
     */
    public void clearDiscoveryInfoSet() {
        synchronized (mDiscoveredInfoSet) {
            mDiscoveredInfoSet.clear();
        }
    }

    public Set<String> getNameSet() {
        return mNameSet;
    }

    public Set<String> getCategorySet() {
        return mCategorySet;
    }

    /**
     * Reads one serialized Set from .name_set.dat. A missing file on first run, corrupt data, or
     * an object that is not a Set (ClassCastException) is only logged, and the result is then an
     * empty HashSet.
     */
    private Set<String> restoreNameSet() {
        Set<String> ret = null;
        File file = mNameSetFile;
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            ret = (Set<String>) ois.readObject();
        } catch (Exception e) {
            Log.w(TAG, e.toString());
        } finally {
            // Placed in finally so the empty-set fallback applies on every failure path, including
            // a file that holds a serialized null.
            if (ret == null) {
                ret = new HashSet<String>();
            }
            // Both streams are closed separately. Closing the ObjectInputStream already closes the
            // file stream, and closing a closed FileInputStream again has no effect.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Same read-or-empty rule as restoreNameSet, applied to .category_set.dat.
     */
    Set<String> restoreCategorySet() {
        Set<String> ret = null;
        File file = mCategorySetFile;
        Log.i(TAG, "restoreCategorySet----file-->" + file);
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            Log.i(TAG, "restoreCategorySet----fis-->" + fis);
            ois = new ObjectInputStream(fis);
            ret = (Set<String>) ois.readObject();
        } catch (Exception e) {
            Log.w(TAG, e.toString());
        } finally {
            if (ret == null) {
                ret = new HashSet<String>();
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Returns null when nobody is signed in, because the NullPointerException from the null
     * mPersonData is caught. Otherwise it returns PersonData's list, which is empty when no
     * content file exists.
     */
    public List<ImsContentInfo> restoreImsContentList() {
        List<ImsContentInfo> contentInfoList = null;
        try {
            contentInfoList = mPersonData.restoreImsConentList();
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
        return contentInfoList;
    }

    /**
     * The list is dropped without notice when nobody is signed in.
     */
    public void storeImsContentList(List<ImsContentInfo> imsContentList) {
        if (mPersonData != null) {
            mPersonData.storeContentList(imsContentList);
        }

    }

    /**
     * Null means nobody is signed in. getAutoClassInfoSet and checkifCourseExixtsInHistorySet
     * treat null as having no history.
     */
    public Set<ImsStandAloneDiscoveryInfo> getClassHistorySet() {
        Set<ImsStandAloneDiscoveryInfo> classHistorySet = null;
        try {
            if (mPersonData != null)
                classHistorySet = mPersonData.getClassHistorySet();
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
        return classHistorySet;
    }

    /**
     * Returns the discovered entries that are running and whose course name exactly equals,
     * case-sensitively, a history course name. It is null when nobody is signed in and otherwise
     * may be empty. For example, history {Math, Art} and discovered {Art running, Bio running}
     * give {Art}. A discovered "math" would not match history "Math" here, though the
     * case-insensitive lookup in checkifCourseExixtsInHistorySet would.
     */
    public Set<ImsStandAloneDiscoveryInfo> getAutoClassInfoSet() {
        Set<ImsStandAloneDiscoveryInfo> historySet = getClassHistorySet();
        Set<ImsStandAloneDiscoveryInfo> discoverySet = getDiscoveryInfoSet();
        Set<ImsStandAloneDiscoveryInfo> autoSet = null;
        if (historySet != null && discoverySet != null) {
            Log.d(TAG, "----getAutoClassInfoSet--historySet-->" + historySet
                    + "discoverySet--->" + discoverySet);
            Iterator<ImsStandAloneDiscoveryInfo> historySetIterator = historySet
                    .iterator();
            ImsStandAloneDiscoveryInfo historyImsStandAloneDiscoveryInfo,
                    discoveryImsStandAloneDiscoveryInfo;
            String historyCourseName, discoveryCourseName;
            Iterator<ImsStandAloneDiscoveryInfo> discoverySetIterator;
            // Holds the discovered objects, not the history ones, so listeners get the current
            // announcement data.
            autoSet = new HashSet<ImsStandAloneDiscoveryInfo>();
            while (historySetIterator.hasNext()) {
                historyImsStandAloneDiscoveryInfo = historySetIterator.next();
                historyCourseName = historyImsStandAloneDiscoveryInfo
                        .getCourseName();
                discoverySetIterator = discoverySet.iterator();
                while (discoverySetIterator.hasNext()) {
                    discoveryImsStandAloneDiscoveryInfo = discoverySetIterator
                            .next();
                    discoveryCourseName = discoveryImsStandAloneDiscoveryInfo
                            .getCourseName();
                    Log.d(TAG, "----getAutoClassInfoSet--discoveryCourseName-->"
                            + discoveryCourseName);
                    Log.d(TAG, "----getAutoClassInfoSet--historyCourseName-->"
                            + historyCourseName);

                    if (historyCourseName.equals(discoveryCourseName)) {
                        if (discoveryImsStandAloneDiscoveryInfo.isOnClass()) {
                            autoSet.add(discoveryImsStandAloneDiscoveryInfo);
                            Log.d(TAG, "----getAutoClassInfoSet--autoSet-->"
                                    + autoSet);
                        }
                    }

                }
            }
        }
        return autoSet;

    }

    /**
     * Overwrites the whole file with the given set. A write failure is only printed and the
     * in-memory set keeps its contents, so memory and disk can differ until the next successful
     * store.
     */
    public void storeNameSet(Set<String> name) {
        File file = mNameSetFile;
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(name);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same overwrite-and-print rule as storeNameSet, for .category_set.dat.
     */
    public void storeCategorySet(Set<String> categorySet) {
        File file = mCategorySetFile;
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(categorySet);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * mCategorySet is never null after construction, because restoreCategorySet always returns a
     * set. The category is saved first and the class is then added to the signed-in user's
     * history, so this needs a prior signIn.
     */
    public void addClassHistory(ImsStandAloneDiscoveryInfo info) {
        if (mCategorySet != null) {
            mCategorySet.add(info.getCategory());
            storeCategorySet(mCategorySet);
            mPersonData.addClassHistory(info);
        }
    }

    /**
     * Needs a signed-in user; the matching is done by PersonData.replaceClassHistoryIcon.
     */
    public void changeClassHistoryIcon(ImsStandAloneDiscoveryInfo info) {
        mPersonData.replaceClassHistoryIcon(info);
    }

    /**
     * Kept only in memory on the current PersonData, so it is lost on the next signIn.
     */
    public void setLastOpenedClassInfo(ImsStandAloneDiscoveryInfo data) {
        mPersonData.setLastOpenedClassInfo(data);
    }

    public ImsStandAloneDiscoveryInfo getLastOpenedClassInfo() {
        return mPersonData.getLastOpenedClassInfo();
    }

    /**
     * Entry point used by the discoverer, usually on its own thread; nodeInfo is the raw
     * announcement that ImsStandAloneDiscoveryInfo parses.
     */
    @Override
    public void addAnnouncedServers(String nodeInfo) {
        addAnnouncedServer(nodeInfo);
    }

    /**
     * Returns the first history entry whose course name matches case-insensitively, or null when
     * there is no match, no user, or no name.
     */
    private ImsStandAloneDiscoveryInfo checkifCourseExixtsInHistorySet(String courseName) {
        ImsStandAloneDiscoveryInfo courseInfo = null;
        // No history before anyone signs in (the sign-in screen already hears announced classes).
        if (courseName != null && getClassHistorySet() != null) {
            Iterator<ImsStandAloneDiscoveryInfo> classHistorySetIterator = getClassHistorySet().iterator();
            while (classHistorySetIterator.hasNext()) {
                ImsStandAloneDiscoveryInfo imsStandAloneDiscoveryInfo = classHistorySetIterator.next();
                if (imsStandAloneDiscoveryInfo.getCourseName().equalsIgnoreCase(courseName)) {
                    courseInfo = imsStandAloneDiscoveryInfo;
                    break;
                }
            }
        }
        return courseInfo;
    }

    /**
     * Applies one announcement in this order: it drops stale history for non-teachers, ignores
     * this device's own address, notifies on a state change, updates the live set and alive map,
     * and then sends an auto-join update.
     */
    private void addAnnouncedServer(String nodeInfo) {
        boolean needNoti = false;
        ImsStandAloneDiscoveryInfo info = new ImsStandAloneDiscoveryInfo(nodeInfo);
        Log.d(TAG, "Ims Stand Alone :[add announced server] Disvovery info " + info);
        Log.d(TAG, "Ims Stand Alone :[add announced server] Disvovery info " + info.isOnClass());
        // Only running classes are checked, and only when the device is not set up as a teacher.
        if (info.isOnClass() && mWizardSetupData != null) {
            if (!mWizardSetupData.isTeacher()) {
                ImsStandAloneDiscoveryInfo course = checkifCourseExixtsInHistorySet(info.getCourseName());
                if (course != null) {
                    String password = course.getTempPassword();
                    // A history entry whose stored temporary password differs from the announced
                    // one is removed, whether one side is empty and the other is not (stored ""
                    // against announced "1234") or both are non-empty and different ("ab" against
                    // "cd"). Both passwords must be non-null, or this throws.
                    if ((!info.getTempPassword().isEmpty() && password.isEmpty()) || (info.getTempPassword().isEmpty() && !password.isEmpty())) {
                        removeClassHistory(course);
                    } else if (!info.getTempPassword().equals(password)) {
                        removeClassHistory(course);
                    }
                }
            }

        }
        // Announcements from this device's own IP address are skipped entirely, so the device
        // never lists itself.
        if (!info.getIpAddr().equals(ImsStandAloneDiscoverer.getLocalIpAddress())) {
            Log.d(TAG, "Ims Stand Alone :[mDiscoveredInfoSet] Disvovery info " + mDiscoveredInfoSet.toString());
            // && binds tighter than ||, so this notifies only when a known class reports it
            // stopped, or an unknown class reports it is running. Repeated running announcements
            // of a known class only refresh its alive flag. contains relies on
            // ImsStandAloneDiscoveryInfo.equals to decide which announcements are the same class.
            if (mDiscoveredInfoSet.contains(info) && !info.isOnClass()
                    || (!mDiscoveredInfoSet.contains(info) && info.isOnClass())) {
                Log.d(TAG, "Ims Stand Alone :[add announced server]  Notifying discovery info");
                // Called before the set is updated and outside the lock, so a listener that reads
                // getDiscoveryInfoSet here still sees the old contents.
                notifyDiscoveryInfo(info);
                needNoti = true;
            }
            synchronized (mDiscoveredInfoSet) {
                Log.d(TAG, "Ims Stand Alone :[add announced server]  Removing Notifying discovery info"
                        + info);
                // Removing first and then adding replaces the stored object with the fresh one,
                // because Set.add leaves an equal element that is already present in place; this
                // keeps the latest announced fields.
                mDiscoveredInfoSet.remove(info);
                if (info.isOnClass()) {
                    mDiscoveredInfoSet.add(info);
                    // Marks the class as announced in this sweep period, so the refresh thread
                    // keeps it.
                    mCouresAliveMap.put(info, true);
                    Log.d(TAG,
                            "Ims Stand Alone :[add announced server] Adding discovery info to course alive map");
                } else {
                    Log.d(TAG,
                            "Ims Stand Alone :[add announced server] Discovery info removed from alive map"
                                    + mDiscoveredInfoSet);
                    // A class that reports it stopped is no longer tracked by the sweep.
                    mCouresAliveMap.remove(info);
                }
            }
            // The auto-join update goes out only on a state change, for a signed-in user, and when
            // the announced entry equals one in the history.
            if (needNoti && mPersonData != null && getClassHistorySet()
                .contains(info)) {
                notifyAutoClassInfo(getAutoClassInfoSet());
                Log.d(TAG, "Ims Stand Alone :[add announced server] Notification for auto join");
            }

        }
    }

    /**
     * Runs on whichever thread calls it, the discoverer or the refresh thread. If a listener
     * registers or unregisters from inside its callback, the HashSet iterator throws
     * ConcurrentModificationException.
     */
    void notifyDiscoveryInfo(ImsStandAloneDiscoveryInfo info) {
        Log.d(TAG, "[notifyDiscoveryInfo] info " + mNotifier.size());
        Iterator<ImsStandAloneDiscoveryListener> iterator = mNotifier.iterator();
        while (iterator.hasNext()) {
            ImsStandAloneDiscoveryListener listener = iterator.next();
            listener.onDiscoveryUpdate(info);
        }
    }

    /**
     * The set passed to listeners may be null when nobody is signed in, because
     * getAutoClassInfoSet returns null then.
     */
    void notifyAutoClassInfo(Set<ImsStandAloneDiscoveryInfo> info) {
        Log.d(TAG, "[notifyDiscoveryInfo] info " + mAutoNotifier.size());
        Iterator<ImsStandAloneAutoClassInfoListener> iterator = mAutoNotifier.iterator();
        while (iterator.hasNext()) {
            ImsStandAloneAutoClassInfoListener listener = iterator.next();
            listener.onStandAloneAutoClassInfoUpdate(info);
        }
    }

    /**
     * Sets the during-class flag and saves the school name through the wizard settings;
     * PersonData.joinClass then records the class in the history and makes it the last opened
     * class.
     */
    public void joinClass(ImsStandAloneDiscoveryInfo info) {
        mIsDuringClass = true;

        setSchoolNamePref(info.getSchoolName());
        String schoolName = info.getSchoolName();
        String resSchoolName = mContext.getString(R.string.crm_school);
        if (!schoolName.toLowerCase().contains(resSchoolName)) {
        	schoolName = schoolName + " " + resSchoolName;
        }
        // Needs a signed-in user. This call also sets the course directories that the first-class
        // flag and the content list use.
        mPersonData.joinClass(info);
    }

    /**
     * Parses a raw announcement string in the same way as addAnnouncedServer.
     */
    public void joinClass(String info) {
        joinClass(new ImsStandAloneDiscoveryInfo(info));
    }

    /**
     * Clears every discovered class, so the next running announcement of any course counts as new
     * and notifies again; sending mode on the discoverer is also turned off.
     */
    public void closeClass() {
        mIsDuringClass = false;
        Log.d(TAG, "[closeClass] Discovery set is cleared  ");
        mDiscoveredInfoSet.clear();
        ImsStandAloneDiscoverer.getInstance().setSendingMode(false);
    }

    /**
     * Each preference is one serialized String in the file key + ".dat" inside dir. For example,
     * key ".name" gives ".name.dat". A missing file, an unreadable file or a non-String object
     * falls back to defValue.
     */
    private String getStringPref(File dir, String key, String defValue) {
        String ret = null;

        File file = new File(dir, key + ".dat");
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            ret = (String) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ret == null) {
                ret = defValue;
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Overwrites the file. Failures are only printed, and the caller cannot tell that the value
     * was not saved.
     */
    private void setStringPref(File dir, String key, String value) {
        File file = new File(dir, key + ".dat");
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same rule for a serialized Boolean. A non-Boolean object raises ClassCastException, which is
     * caught and gives defValue.
     */
    private boolean getBooleanPref(File dir, String key, boolean defValue) {
        Boolean ret = null;

        File file = new File(dir, key + ".dat");
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            ret = (Boolean) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ret == null) {
                ret = Boolean.valueOf(defValue);
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Overwrites the file with a boxed Boolean; failures are only printed.
     */
    private void setBooleanPref(File dir, String key, boolean value) {
        File file = new File(dir, key + ".dat");
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(new Boolean(value));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setIsRememberNamePref(boolean isCheck) {
        setBooleanPref(mDataRootDirFile, ".is_remember_name", isCheck);
    }

    /**
     * The default is true, so a device that never saved the choice behaves as if remembering were
     * on.
     */
    public boolean isRememberNamePref() {
        return getBooleanPref(mDataRootDirFile, ".is_remember_name", true);
    }

    /**
     * The school name, country code and wizard category are kept by WizardSetupData, not in files
     * managed here.
     */
    public String getSchoolNamePref() {
        return mWizardSetupData.getSchoolName();
    }

    public void setSchoolNamePref(String name) {
        mWizardSetupData.setSchoolName(name);
    }

    public void setCountryCodePref(String countryCode) {
        mWizardSetupData.setCountryCode(countryCode);
    }

    public String getCountryCodePref() {
        return mWizardSetupData.getCountryCode();
    }

    /**
     * Null before any signIn; otherwise the name passed to the current PersonData.
     */
    public String getName() {
        String name = null;
        if (mPersonData != null) {
            try {
                name = mPersonData.getName();
            } catch (NullPointerException nullPointerException) {
                nullPointerException.printStackTrace();
                name = getNamePref();
            }
        }
        return name;
    }

    /**
     * Empty when nothing was ever saved or after a sign-in without remembering.
     */
    public String getNamePref() {
        return getStringPref(mDataRootDirFile, ".name", "");
    }

    public void setNamePref(String name) {
        setStringPref(mDataRootDirFile, ".name", name);
    }

    public String getWizardCategoryPref() {
        return mWizardSetupData.getCategory();
    }

    /**
     * The name is joined directly to the key, so name "a" reads ".categorya.dat" in the data root.
     */
    public String getCategoryPref(String name) {
        return getStringPref(mDataRootDirFile, ".category" + name, "");
    }

    public void setCategoryPref(String name, String category) {
        setStringPref(mDataRootDirFile, ".category" + name, category);
    }

    /**
     * Writes the first-class marker into the data directory of the course most recently added to
     * the history, so this needs an addClassHistory or joinClass in this session.
     */
    public void setFisrtClassPref() {
        mPersonData.setFisrtClassPref();
    }

    /**
     * Checks the same course data directory as setFisrtClassPref.
     */
    public boolean isFirstClassPref() {
        return mPersonData.isFirstClassPref();
    }

    /**
     * Only drops the reference. A refresh thread started earlier is not stopped here and keeps
     * referring to the old object.
     */
    public static void destroyInstance() {
        mInstance = null;
    }

    /**
     * A key found in the map returns its icon; any other index except -1 returns the icon at key
     * 1; -1, when it is not a key, returns null. For example, idx 99 missing from the map gives
     * get(1).
     */
    public CourseIcon getCourseIcon(int idx) {
        if (mCourseIconMap.containsKey(idx))
            return mCourseIconMap.get(idx);
        else if (idx != -1)
            return mCourseIconMap.get(1);
        else
            return null;
    }

    /**
     * Zero when there is no icon map.
     */
    public int getCourseIconSize() {
        return mCourseIconMap != null ? mCourseIconMap.size() : 0;
    }

    /**
     * Inner class, so it uses the outer data root, discovered set and string-preference helpers.
     * One instance exists per signIn and holds that user's history.
     */
    public class PersonData {

        /**
         * This directory is named directly after the user name under the data root; the class
         * history file lives here.
         */
        private File mPersonDirFile;
        private ImsStandAloneDiscoveryInfo mLastClassInfo;
        private String mName;
        /**
         * Loaded once in the constructor; each change rewrites the whole set to disk.
         */
        private Set<ImsStandAloneDiscoveryInfo> mClassHistorySet;

        /**
         * These three fields are set only by addClassHistory, so they point at the most recently
         * added course and are null before that.
         */
        private File mCourseDirFile;
        private File mCourseDataDirFile;
        private File mPersonCourseDataDirFile;

        /**
         * The discovered set is cleared here as well, so a new PersonData never starts with
         * classes found under the previous user.
         */
        public PersonData(String name) {
            mPersonDirFile = new File(mDataRootDirFile, name);
            mPersonDirFile.mkdirs();
            mName = name;

            synchronized (mDiscoveredInfoSet) {
                mDiscoveredInfoSet.clear();
            }

            mClassHistorySet = restoreClassHistorySet();
        }

        /**
         * Removes by equals and rewrites the file, even when nothing was removed.
         */
        public void removeClassHistory(ImsStandAloneDiscoveryInfo info) {
            mClassHistorySet.remove(info);
            storeClassHistorySet(mClassHistorySet);
        }

        String getName() {
            return mName;
        }

        Set<ImsStandAloneDiscoveryInfo> getClassHistory() {
            return mClassHistorySet;
        }

        /**
         * Creates the course directories and this user's course directory, then merges by course
         * name case-insensitively. For example, with "Math" stored at time t1, joining "MATH" at
         * t2 updates the stored Math entry to t2 and to the new icon index while the set size
         * stays the same; the new info object itself is not stored.
         */
        void addClassHistory(ImsStandAloneDiscoveryInfo info) {
            mCourseDirFile = info.getCourseRootDirFile();
            mCourseDataDirFile = info.getCourseDataDir();
            info.makeCourseDirs();
            mPersonCourseDataDirFile = info.getPersonCourseDir(mName);
            mPersonCourseDataDirFile.mkdirs();
            String courseName = info.getCourseName();
            // checkifCourseExixts guarantees a match, so the loop below stops on the existing
            // entry rather than on the last element.
            if (checkifCourseExixts(courseName)) {
                Iterator<ImsStandAloneDiscoveryInfo> classIterator = mClassHistorySet
                        .iterator();
                ImsStandAloneDiscoveryInfo imsStandAloneDiscoveryInfo = null;
                while (classIterator.hasNext()) {
                    imsStandAloneDiscoveryInfo = classIterator.next();
                    if (imsStandAloneDiscoveryInfo.getCourseName()
                            .equalsIgnoreCase(info.getCourseName())) {
                        break;
                    }
                }
                long classTime = info.getStartedTime();
                // The entry is removed before its fields change and added back afterwards, which
                // keeps the set lookup consistent even if the hash depends on those fields.
                mClassHistorySet.remove(imsStandAloneDiscoveryInfo);
                imsStandAloneDiscoveryInfo.setStartedTime(classTime);
                // A failure to copy the icon index is only printed, so the start-time update and
                // the re-add still happen.
                try {
                    imsStandAloneDiscoveryInfo.setCourseIconIdx(info
                            .getCourseIconIdx());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mClassHistorySet.add(imsStandAloneDiscoveryInfo);
            } else {
                mClassHistorySet.add(info);
            }

            storeClassHistorySet(mClassHistorySet);

        }

        /**
         * Case-insensitive scan of this user's history; a null name gives false.
         */
        private boolean checkifCourseExixts(String courseName) {
            boolean isCourseExists = false;
            if (courseName != null) {
                Iterator<ImsStandAloneDiscoveryInfo> classHistorySetIterator = mClassHistorySet.iterator();
                while (classHistorySetIterator.hasNext()) {
                    ImsStandAloneDiscoveryInfo imsStandAloneDiscoveryInfo = classHistorySetIterator.next();
                    if (imsStandAloneDiscoveryInfo.getCourseName().equalsIgnoreCase(courseName)) {
                        isCourseExists = true;
                        break;
                    }
                }
            }
            return isCourseExists;
        }

        /**
         * Matches by equals rather than by course name, and rewrites the file even when no entry
         * matched.
         */
        void replaceClassHistoryIcon(ImsStandAloneDiscoveryInfo info) {
            for (ImsStandAloneDiscoveryInfo historyInfo : mClassHistorySet) {
                if (historyInfo.equals(info)) {
                    historyInfo.replaceIcon(info);
                }
            }
            storeClassHistorySet(mClassHistorySet);
        }

        /**
         * The last opened class is what getPersonCourseDir(), setUserId(String) and the outer path
         * helpers resolve against.
         */
        public void setLastOpenedClassInfo(ImsStandAloneDiscoveryInfo data) {
            mLastClassInfo = data;
        }

        public ImsStandAloneDiscoveryInfo getLastOpenedClassInfo() {
            return mLastClassInfo;
        }

        public Set<ImsStandAloneDiscoveryInfo> getClassHistorySet() {
            return mClassHistorySet;
        }

        /**
         * Reads .class_history.dat in this user's directory; any failure, including a missing file
         * for a new user, gives an empty set.
         */
        Set<ImsStandAloneDiscoveryInfo> restoreClassHistorySet() {
            Set<ImsStandAloneDiscoveryInfo> ret = null;

            Log.d(TAG, "mPersonDirFile -- " + mPersonDirFile);
            Log.d(TAG, "FileSystem.CLASS_HISTORY_FILE_NAME -- .class_history.dat");

            File file = new File(mPersonDirFile, ".class_history.dat");
            ObjectInputStream ois = null;
            FileInputStream fis = null;

            try {
                fis = new FileInputStream(file);
                ois = new ObjectInputStream(fis);
                ret = (Set<ImsStandAloneDiscoveryInfo>) ois.readObject();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (ret == null) {
                    ret = new HashSet<ImsStandAloneDiscoveryInfo>();
                }
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return ret;
        }

        /**
         * A failed write leaves the old history file untouched and a .tmp file behind.
         */
        public void storeClassHistorySet(Set<ImsStandAloneDiscoveryInfo> history) {
            File file = new File(mPersonDirFile, ".class_history.dat");
            File tempFile = getTempFile(file);

            ObjectOutputStream oos = null;
            boolean isExceptional = false;

            // Write to a temp file first and replace the history file only after a successful write.
            try {
                oos = new ObjectOutputStream(new FileOutputStream(tempFile));
                oos.writeObject(history);
            } catch (IOException e) {
                isExceptional = true;
                e.printStackTrace();
            } finally {
                try {
                    if (oos != null) {
                        oos.close();
                        if (!isExceptional) {
                            // The old file is deleted before the rename. Between these two calls
                            // only the .tmp file holds the history.
                            boolean state = file.delete();
                            Log.d(TAG, "File deletion state" + state);
                            tempFile.renameTo(file);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The temp file sits in the same directory with ".tmp" appended, for example
         * .class_history.dat.tmp, so the rename stays within one directory.
         */
        private File getTempFile(File file) {
            return new File(file.getAbsolutePath() + ".tmp");
        }

        /**
         * Reads the content set stored in this user's directory for the most recently added
         * course. The order follows the set's iteration, not the order of the list that was saved.
         * If conversion fails partway, the items converted so far are still returned.
         */
        List<ImsContentInfo> restoreImsConentList() {
            File file = new File(mPersonCourseDataDirFile,
                    ".contenet_list.dat");
            ObjectInputStream ois = null;
            FileInputStream fis = null;
            List<ImsContentInfo> imsInfoList = new ArrayList<ImsContentInfo>();
            if (file.exists()) {
                try {
                    fis = new FileInputStream(file);
                    ois = new ObjectInputStream(fis);
                    Set<ImsStandAloneContentInfo> infoSet = (Set<ImsStandAloneContentInfo>) ois
                            .readObject();
                    for (ImsStandAloneContentInfo info : infoSet) {
                        Log.d(TAG, "Content in file  : : " + info.mName);
                        // Each stored entry is converted back to an ImsContentInfo, because the
                        // file holds ImsStandAloneContentInfo objects.
                        imsInfoList.add(info.toImsContentInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (ois != null) {
                        try {
                            ois.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                Log.d(TAG, "restoreImsConentList : : File Not Exists");
                Log.d(TAG, "restoreImsConentList  imsInfoList : :" + imsInfoList.size());
            }

            return imsInfoList;
        }

        /**
         * The list is turned into a HashSet first, so entries that are equal by
         * ImsStandAloneContentInfo.equals collapse and the order is lost. For example, three items
         * of which two are equal store two. A null list throws.
         */
        public void storeContentList(List<ImsContentInfo> imsInfoList) {
            Set<ImsStandAloneContentInfo> info = new HashSet<ImsStandAloneContentInfo>();
            for (ImsContentInfo imsInfo : imsInfoList) {
                info.add(new ImsStandAloneContentInfo(imsInfo));
            }
            File file = new File(mPersonCourseDataDirFile,
                    ".contenet_list.dat");
            ObjectOutputStream oos = null;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(info);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * addClassHistory runs first because it also sets the course directories that later calls
         * read.
         */
        public void joinClass(ImsStandAloneDiscoveryInfo info) {
            addClassHistory(info);
            mLastClassInfo = info;
        }

        public void setFisrtClassPref() {
            File file = new File(mCourseDataDirFile, ".is_first_class.dat");
            ObjectOutputStream oos = null;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(Boolean.valueOf(false));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * True until setFisrtClassPref has written the marker. Only whether the file exists is
         * checked, not the value stored in it.
         */
        public boolean isFirstClassPref() {
            File file = new File(mCourseDataDirFile, ".is_first_class.dat");
            return !file.exists();
        }

        public File getPersonCourseDir(ImsStandAloneDiscoveryInfo info) {
            return info.getPersonCourseDir(mName);
        }

        /**
         * Uses the last opened class, which is null until joinClass or setLastOpenedClassInfo.
         */
        public File getPersonCourseDir() {
            return mLastClassInfo.getPersonCourseDir(mName);
        }

        /**
         * Falls back to the user's name when no id was stored for that course.
         */
        public String getUserId(ImsStandAloneDiscoveryInfo info) {
            return getStringPref(getPersonCourseDir(info), ".user_id", mName);
        }

        public void setUserId(ImsStandAloneDiscoveryInfo info, String userId) {
            setStringPref(getPersonCourseDir(info), ".user_id", userId);
        }

        /**
         * Stores the id for the last opened class.
         */
        public void setUserId(String userId) {
            setUserId(mLastClassInfo, userId);
        }
    }

    public String getExtRootDirPath() {
        return mExtRootDirFile.getAbsolutePath();
    }

    public String getAppRootDirPath() {
        return mAppRootDirFile.getAbsolutePath();
    }

    public String getDataRootDirPath() {
        return mDataRootDirFile.getAbsolutePath();
    }

    /**
     * Creates the user's directory as a side effect; it is the same directory that PersonData uses
     * for the history.
     */
    public String getPersonDataPath(String name) {
        String path = null;
        File dir = new File(mDataRootDirFile, name);
        if (dir != null) {
            dir.mkdirs();
            path = dir.getAbsolutePath();
        }
        return path;
    }

    /**
     * Null when nobody is signed in; otherwise <data root>/<name>/.profile_image.dat, with the
     * directory created.
     */
    public String getProfileImageFilePath() {
        String ret = null;

        if (mPersonData != null) {
            String name = mPersonData.getName();
            String dataPath = null;
            if (name != null) {
                dataPath = getPersonDataPath(name);
            }
            if (dataPath != null) {
                File file = new File(dataPath, ".profile_image.dat");
                ret = file != null ? file.getAbsolutePath() : null;
            }
        }

        return ret;
    }

    /**
     * The path goes under a directory named by id inside the last opened course's data directory,
     * and that directory is created.
     */
    public String getReceivedProfileImageFilePath(String id) {
        return new File(getCoursePersonDataDirPath(id), ".profile_image.dat").getAbsolutePath();
    }

    public String getSketchImageFilePath() {
        return new File(mDataRootDirFile, ".sketch_image.dat").getAbsolutePath();
    }

    public String getCoursePersonDataDirPath(String id) {
        File file = new File(getCourseDataDirPath(), id);
        file.mkdirs();
        return file.getAbsolutePath();
    }

    /**
     * Needs a last opened class, set through joinClass or setLastOpenedClassInfo after signIn.
     */
    String getCourseDataDirPath() {
        File file = getLastOpenedClassInfo().getCourseDataDir();
        file.mkdirs();
        return file.getAbsolutePath();
    }

    /**
     * Works before any instance exists by asking Environment directly.
     */
    public static File getExternalStorageDirectory() {
        return mExtRootDirFile != null ? mExtRootDirFile : Environment.getExternalStorageDirectory();
    }

    public String getAppDataPath() {
        return mDataRootDirFile.getAbsolutePath();
    }

    /**
     * Reads the inner class's private field directly, which the enclosing class is allowed to do;
     * this needs a last opened class.
     */
    public String getCourseIconFilePath() {
        return mPersonData.mLastClassInfo.getIconFile().getAbsolutePath();
    }

    public String getPersonCourseDirPath(String name, ImsStandAloneDiscoveryInfo info) {
        return info.getPersonCourseDir(name).getAbsolutePath();
    }

    public String getPersonCourseDirPath() {
        return mPersonData.getPersonCourseDir().getAbsolutePath();
    }

    public String getUserId(ImsStandAloneDiscoveryInfo info) {
        return mPersonData.getUserId(info);
    }

    public void setUserId(ImsStandAloneDiscoveryInfo info, String userId) {
        mPersonData.setUserId(info, userId);
    }

    public void setUserId(String userId) {
        mPersonData.setUserId(userId);
    }

    /**
     * Each cycle marks every live class as not alive and schedules discovery to resume, then
     * sleeps and removes the classes that no announcement marked alive again in the meantime.
     */
    class DiscoveryRefreshThread extends Thread {
        /**
         * 6000 ms, the length of one sweep period.
         */
        private final static long DISCOVERY_REFRESH_PERIOD = 6 * 1000;

        public void run() {
            // The outer loop restarts the inner one after a ConcurrentModificationException; only
            // an interrupt during the sleep ends the thread.
            while (true) {
                try {
                    while (true) {
                        // Restarts the discoverer if its thread has died, so announcements keep
                        // arriving during the sweep.
                        checkIfDiscovererRunning();
                        Log.d(TAG, "[Discovery Refresh]");
                        // Every entry starts the period as false. Any announcement before the
                        // sleep ends sets it back to true through addAnnouncedServer.
                        synchronized (mDiscoveredInfoSet) {
                            for (ImsStandAloneDiscoveryInfo info : mDiscoveredInfoSet) {
                                mCouresAliveMap.put(info, false);
                            }
                        }
                        // A new Timer each cycle resumes discovery 3000 ms after the marking,
                        // halfway through the sleep.
                        Timer t = new Timer();
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                ImsStandAloneDiscoverer.getInstance().pauseDiscovery(false);
                            }
                        }, 3 * 1000);
                        // An interrupt here, from startDiscoveryRefresh or stopDiscoveryRefresh,
                        // ends the thread through the break below.
                        Thread.sleep(DISCOVERY_REFRESH_PERIOD);
                        synchronized (mDiscoveredInfoSet) {
                            // removed lost connection discovery info from set.  
                            for (Iterator<ImsStandAloneDiscoveryInfo> it = mDiscoveredInfoSet.iterator(); it.hasNext(); ) {
                                // For example, a class announced at t=0 is marked false at t=1. If
                                // nothing arrives by t=7 it is removed, marked as not running, and
                                // both listener kinds are told. Entries with no map value are
                                // kept.
                                ImsStandAloneDiscoveryInfo info = it.next();
                                if (info != null) {
                                    if (mCouresAliveMap.get(info) != null) {
                                        if (!mCouresAliveMap.get(info).booleanValue()) {
                                            it.remove();
                                            info.setOnClass(false);
                                            // Listeners run on this thread while it holds the
                                            // mDiscoveredInfoSet monitor, so addAnnouncedServer's
                                            // synchronized block waits until they return.
                                            notifyDiscoveryInfo(info);
                                            notifyAutoClassInfo(getAutoClassInfoSet());
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (ConcurrentModificationException cme) {
                    // This can come from a listener set or the alive map changing during
                    // iteration. The loop then starts a fresh cycle at once with new marking,
                    // without sleeping first.
                    cme.printStackTrace();
                } catch (InterruptedException ie) {
                    break;
                }
            }
        }

        /**
         * The discoverer's receiver is set before start so that no announcement from the new
         * thread is missed.
         */
        private void checkIfDiscovererRunning() {
            if (!ImsStandAloneDiscoverer.getInstance().isAlive()) {
                ImsStandAloneDiscoverer.destoryInstacnce();

                ImsStandAloneDiscoverer discoverer = ImsStandAloneDiscoverer.getInstance();
                discoverer.setDiscoveryReceiver(ImsStandAloneData.this);
                discoverer.start();
            }
        }
    }

    /**
     * True from joinClass until closeClass; the field starts as false.
     */
    public boolean getIsDuringClass() {
        return mIsDuringClass;
    }

    private boolean mIsDuringClass;
}
