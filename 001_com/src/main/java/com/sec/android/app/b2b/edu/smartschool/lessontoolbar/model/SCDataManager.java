/*
 * Persists the lesson toolbar's button layout in a private SharedPreferences file and rebuilds the
 * list of ButtonInfo objects from it. getButtons is the entry point: students always get a fixed
 * default set, while teachers get buttons restored from saved entries, or defaults when no saved
 * layout exists. loadDefaultButtons and saveButtons both go through writeButtonInfo, which stores
 * each button under a key derived from its mode. They share the running APP and URL counters,
 * which are both the counts saved in the file and the 1-based key suffixes used to store and read
 * app and URL entries. The single instance keeps one shared list that each load clears and refills
 * in place.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.AllShareButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.AllowedAppList;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.AppInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.AutoPowerOffButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.AutorunButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo.SControllerMode;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.EndLessonButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.Lock;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.LockButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.LockInteraction;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.MiniNoteButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.MonitoringButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.OfflineStudentInvite;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.OpenApp;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.OpenUrl;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.QuizPollButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.SaveButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ScreenShareQualitySetting;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.SendButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.SharingButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.SignOutButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.SnoteButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.StartGroupActivityButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.StartTimer;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.UrlInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.WrittingButton;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SCDataManager {

    private static final String TAG = SCDataManager.class.getSimpleName();

    /**
     * Name of the private preference file that holds one entry per button plus the two count
     * entries.
     */
    private static final String SHARED_PREF_FILENAME = "sc_buttoninfo";
    /**
     * Separates the fields inside a stored button value, for example "1`3`0" for in-panel,
     * position 3, not selected.
     */
    private static final String STR_SPLITTER = "`";
    /**
     * Joins the mode string and a 1-based index to build the keys of app and URL button entries.
     */
    private static final String APP_URL_SPLITTER = "#";
    /**
     * The one shared instance; it keeps whichever Context was passed on the first call until
     * destroyInstance clears it.
     */
    private static SCDataManager mDataManager;
    private Context                 mContext                = null;
    private SharedPreferences       mSharedPreferences      = null;
    private SharedPreferences.Editor mSharedPreferencesEditor = null;

    /**
     * Shared result list: getButtons and loadDefaultButtons clear and refill this same object and
     * return it, so callers holding an earlier result see it change.
     */
    private ArrayList<ButtonInfo> mButtonInfoList   		= new ArrayList<>();
    /**
     * Number of stored app entries; during writes it also serves as the running 1-based suffix for
     * each app key, so it must be incremented before writeButtonInfo is called.
     */
    private int mNoOfAPPButtons						= 0;
    /**
     * Same role as the app count, for URL entries.
     */
    private int mNoOfURLButtons						= 0;

    private SCDataManager(Context context) {
        mContext = context;
    }

    /**
     * Lazily creates the instance on first use; later calls ignore their context argument.
     */
    public static SCDataManager getInstance(Context context) {
        if (mDataManager == null) {
            mDataManager = new SCDataManager(context);
        }

        return mDataManager;
    }

    /**
     * Clears the static reference so the next getInstance builds a new object, and resets this
     * object's cached preferences, list and counters.
     */
    public void destroyInstance() {
        mDataManager = null;
        mSharedPreferences = null;
        mButtonInfoList = null;
        mNoOfAPPButtons = 0;
        mNoOfURLButtons = 0;
    }

    /**
     * Students always get the default set; teachers get their saved layout, or the defaults when
     * no layout has been stored yet.
     */
    public ArrayList<ButtonInfo> getButtons() {
        Log.d(TAG, "entering getButtons");

        if (!LessonManager.getInstance(mContext).isTeacher()) {
            return loadDefaultButtons();
        } else {
            // The preference file is opened once and kept; the presence of the app count key is
            // the sign that a layout was saved.
            if (mSharedPreferences == null) {
                mSharedPreferences = mContext.getSharedPreferences(SHARED_PREF_FILENAME, Context.MODE_PRIVATE);
                if (!mSharedPreferences.contains("NO_OF_APP_BTTN")) {
                    Log.d(TAG, "Shared Preference file sc_buttoninfo not present, so a new created");
                    // No saved layout yet, so the defaults are built and each default button is
                    // written out.
                    return loadDefaultButtons();
                }
            }

            // Default of 10 applies only when the key is missing, which the check above rules out
            // on first open.
            mNoOfAPPButtons = mSharedPreferences.getInt("NO_OF_APP_BTTN", 10);
            mNoOfURLButtons = mSharedPreferences.getInt("NO_OF_URL_BTTN", 0);
            Log.d(TAG, "No of APP Buttons " + mNoOfAPPButtons + "; No of URL Buttons " + mNoOfURLButtons);

            // The order of these calls fixes the order of built-in buttons in the list; each call
            // adds a button only if it has a stored entry.
            mButtonInfoList.clear();
            createAndAddButtonInfo(SControllerMode.MONITORING);
            createAndAddButtonInfo(SControllerMode.SCREEN_SHARE);
            createAndAddButtonInfo(SControllerMode.AUTORUN);
            createAndAddButtonInfo(SControllerMode.SEND_CONTENTS);
            createAndAddButtonInfo(SControllerMode.LOCK);
            createAndAddButtonInfo(SControllerMode.MINI_NOTE);
            createAndAddButtonInfo(SControllerMode.LOCKINTERACTION);
            createAndAddButtonInfo(SControllerMode.ALLOWEDAPPLIST);
            createAndAddButtonInfo(SControllerMode.OPENURL);
            createAndAddButtonInfo(SControllerMode.OPENAPP);
            createAndAddButtonInfo(SControllerMode.STARTTIMER);
            createAndAddButtonInfo(SControllerMode.AUTO_POWER_OFF);
            createAndAddButtonInfo(SControllerMode.STARTGROUPACTIVITY);
            createAndAddButtonInfo(SControllerMode.QUIZPOLL);
            createAndAddButtonInfo(SControllerMode.ALL_SHARE);
            // The offline student invite button is only offered when the class is not running in
            // stand-alone mode.
            if (!ImsCoreServerMgr.getInstance(mContext).getClassMgr().isStandAlone()) {
                createAndAddButtonInfo(SControllerMode.OFFLINESTUDENTINVITE);
            }
            createAndAddButtonInfo(SControllerMode.END_LESSON);
            createAndAddButtonInfo(SControllerMode.SIGN_OUT);
            createAndAddButtonInfo(SControllerMode.LOCKBUTTON);
            // Stored app and URL buttons are appended after all built-in buttons.
            loadAppUrlButtons();

            Log.d(TAG, "leaving getButtons with " + mButtonInfoList.size() + " buttons");
            return mButtonInfoList;
        }
    }

    /**
     * Reads keys with suffixes 1 through the stored count, matching the 1-based suffixes
     * writeButtonInfo produces; entries beyond the count are never read even if they remain in the
     * file.
     */
    private void loadAppUrlButtons() {
        for (int index = 0; index < mNoOfAPPButtons; index++) {
            String key = ButtonInfo.SControllerMode.APP.toString().concat(APP_URL_SPLITTER).concat(String.valueOf(index + 1));
            String buttonInfo = mSharedPreferences.getString(key, "");

            // Missing or malformed entries (no field separator) are skipped rather than parsed.
            if (buttonInfo.equals("") || !buttonInfo.contains(STR_SPLITTER)) {
                continue;
            }

            // Without a limit, split drops trailing empty fields, which is fine here because every
            // app field holds a value.
            String[] appBtnInfoArray = buttonInfo.split(STR_SPLITTER);
            // String Format of app button "IsInPanel`position`isSelected`package`activity`GridPosition`isDefaultApp"
            String pkgName = appBtnInfoArray[3];
            String actName = appBtnInfoArray[4];
            PackageManager pm = mContext.getPackageManager();
            Intent appIntent = new Intent();
            appIntent.setComponent(new ComponentName(pkgName, actName));
            // The stored package and activity are resolved through PackageManager; an app that no
            // longer resolves, for example after being uninstalled, is skipped.
            ResolveInfo app = pm.resolveActivity(appIntent, 0);
            if (app == null) {
                continue;
            }

            // Icon and label come from the resolved activity, not from the stored text, so they
            // reflect the installed app.
            Drawable icon = ButtonInfo.getFullResIcon(app.activityInfo, mContext);
            String appName = app.loadLabel(pm).toString();

            AppInfo appBtnInfo = new AppInfo(mContext, "22", appName, icon, pkgName, actName);
            appBtnInfo.mIsInPanel = Integer.parseInt(appBtnInfoArray[0]) == 1;
            appBtnInfo.mPosition = Integer.parseInt(appBtnInfoArray[1]);
            // The id is the APP mode string followed by the package name, so two entries for the
            // same package share an id.
            appBtnInfo.mButtonId = SControllerMode.APP + appBtnInfoArray[3];
            appBtnInfo.mIsSelected = Integer.parseInt(appBtnInfoArray[2]) == 1;
            // Fields 5 and 6 give the grid position and whether the app belongs to the default
            // set; the parse throws NumberFormatException if either is not an integer.
            if (appBtnInfoArray.length > 3) {
                appBtnInfo.mPackageName = appBtnInfoArray[3];
                appBtnInfo.mActivityName = appBtnInfoArray[4];
                appBtnInfo.mGridPosition = Integer.parseInt(appBtnInfoArray[5]);
                appBtnInfo.mIsDefaultApp = Integer.parseInt(appBtnInfoArray[6]) == 1;
            }
            mButtonInfoList.add(appBtnInfo);
        }
        // URL entries use the same 1-based key scheme, with suffixes 1 through the URL count.
        for (int index = 0; index < mNoOfURLButtons; index++) {
            String key = ButtonInfo.SControllerMode.URL.toString().concat(APP_URL_SPLITTER).concat(String.valueOf(index + 1));
            String buttonInfo = mSharedPreferences.getString(key, "");

            if (buttonInfo.equals("") || !buttonInfo.contains(STR_SPLITTER)) {
                continue;
            }

            // The -1 limit keeps trailing empty fields, so an empty title still yields five
            // fields: "1`2`0`u`" splits into "1", "2", "0", "u", "".
            String[] urlBtnInfoArray = buttonInfo.split(STR_SPLITTER, -1);
            // String Format of url button "IsInPanel`position`isSelected`url`urlTitle"
            String url = urlBtnInfoArray[3], urlTitle = urlBtnInfoArray[4];
            UrlInfo urlBtnInfo = new UrlInfo(mContext, "11", urlTitle, R.drawable.file_icon_46x46_html, url);
            urlBtnInfo.mIsInPanel = Integer.parseInt(urlBtnInfoArray[0]) == 1;
            urlBtnInfo.mPosition = Integer.parseInt(urlBtnInfoArray[1]);
            // The id is the URL mode string followed by the URL itself.
            urlBtnInfo.mButtonId = SControllerMode.URL + urlBtnInfoArray[3];
            urlBtnInfo.mIsSelected = Integer.parseInt(urlBtnInfoArray[2]) == 1;
            urlBtnInfo.mUrl = urlBtnInfoArray[3];
            urlBtnInfo.mName = urlBtnInfoArray[4];
            mButtonInfoList.add(urlBtnInfo);
        }
    }

    /**
     * Builds the default layout; for teachers it also writes every resulting button to the
     * preference file, but the two count entries are only written by saveButtons.
     */
    public ArrayList<ButtonInfo> loadDefaultButtons() {
        ArrayList<ButtonInfo> buttons = new ArrayList<ButtonInfo>();
        if (LessonManager.getInstance(mContext).isTeacher()) {
            // Destroying then re-fetching each singleton gives a fresh instance with default field
            // values rather than state left from a previous lesson.
            SharingButton.getInstance(mContext).destroyInstance();
            buttons.add(SharingButton.getInstance(mContext));

            MonitoringButton.getInstance(mContext).destroyInstance();
            buttons.add(MonitoringButton.getInstance(mContext));

            LockButton.getInstance(mContext).destroyInstance();
            buttons.add(LockButton.getInstance(mContext));

            AutorunButton.getInstance(mContext).destroyInstance();
            buttons.add(AutorunButton.getInstance(mContext));

            SendButton.getInstance(mContext).destroyInstance();
            buttons.add(SendButton.getInstance(mContext));

            MiniNoteButton.getInstance(mContext).destroyInstance();
            // From here on the built-in buttons are placed outside the panel; the five above keep
            // whatever in-panel state their fresh instance has.
            MiniNoteButton.getInstance(mContext).mIsInPanel = false;
            buttons.add(MiniNoteButton.getInstance(mContext));

            LockInteraction.getInstance(mContext).destroyInstance();
            LockInteraction.getInstance(mContext).mIsInPanel = false;
            buttons.add(LockInteraction.getInstance(mContext));

            AllowedAppList.getInstance(mContext).destroyInstance();
            AllowedAppList.getInstance(mContext).mIsInPanel = false;
            buttons.add(AllowedAppList.getInstance(mContext));

            OpenUrl.getInstance(mContext).destroyInstance();
            OpenUrl.getInstance(mContext).mIsInPanel = false;
            buttons.add(OpenUrl.getInstance(mContext));

            OpenApp.getInstance(mContext).destroyInstance();
            OpenApp.getInstance(mContext).mIsInPanel = false;
            buttons.add(OpenApp.getInstance(mContext));

            StartTimer.getInstance(mContext).destroyInstance();
            StartTimer.getInstance(mContext).mIsInPanel = false;
            buttons.add(StartTimer.getInstance(mContext));

            AutoPowerOffButton.getInstance(mContext).destroyInstance();
            AutoPowerOffButton.getInstance(mContext).mIsInPanel = false;
            buttons.add(AutoPowerOffButton.getInstance(mContext));

            StartGroupActivityButton.getInstance(mContext).destroyInstance();
            StartGroupActivityButton.getInstance(mContext).mIsInPanel = false;
            buttons.add(StartGroupActivityButton.getInstance(mContext));

            QuizPollButton.getInstance(mContext).destroyInstance();
            QuizPollButton.getInstance(mContext).mIsInPanel = false;
            buttons.add(QuizPollButton.getInstance(mContext));

            AllShareButton.getInstance(mContext).destroyInstance();
            AllShareButton.getInstance(mContext).mIsInPanel = false;
            buttons.add(AllShareButton.getInstance(mContext));

            if (!ImsCoreServerMgr.getInstance(mContext).getClassMgr().isStandAlone()) {
                OfflineStudentInvite.getInstance(mContext).destroyInstance();
                OfflineStudentInvite.getInstance(mContext).mIsInPanel = false;
                buttons.add(OfflineStudentInvite.getInstance(mContext));
            }

            EndLessonButton.getInstance(mContext).destroyInstance();
            EndLessonButton.getInstance(mContext).mIsInPanel = false;
            buttons.add(EndLessonButton.getInstance(mContext));

            SignOutButton.getInstance(mContext).destroyInstance();
            SignOutButton.getInstance(mContext).mIsInPanel = false;
            buttons.add(SignOutButton.getInstance(mContext));

            Lock.getInstance(mContext).destroyInstance();
            Lock.getInstance(mContext).mIsInPanel = false;
            buttons.add(Lock.getInstance(mContext));

            // Orders built-in buttons by mPosition ascending before default apps and carried-over
            // entries are appended.
            Collections.sort(buttons, new Comparator<ButtonInfo>() {
                @Override
                public int compare(ButtonInfo buttonInfo, ButtonInfo t1) {
                    return Integer.valueOf(buttonInfo.mPosition).compareTo(Integer.valueOf(t1.mPosition));
                }
            });

            // Default app buttons are added by ButtonInfo onto the sorted list.
            ButtonInfo.addDefaultAppButtons(buttons);

            //Add other ButtonInfo from mButtonInfoList
            for (int i = 0; i < mButtonInfoList.size(); i++) {
                ButtonInfo btnInfo = mButtonInfoList.get(i);
                if ((btnInfo.mMode == SControllerMode.APP && !btnInfo.mIsDefaultApp) ||
                        (btnInfo.mMode == SControllerMode.URL) ) {
                    btnInfo.mIsInPanel = false;
                    btnInfo.mPosition = i;
                    // contains relies on ButtonInfo equality, so an entry already present is not
                    // added twice.
                    if (!buttons.contains(btnInfo)) {
                        buttons.add(btnInfo);
                    }
                }
            }

            // Counters restart at zero and are incremented before each write, so the first app is
            // stored with suffix 1, the second with suffix 2, and so on.
            mNoOfAPPButtons = 0;
            mNoOfURLButtons = 0;
            for (int i = 0; i < buttons.size(); i++) {
                ButtonInfo btnInfo = buttons.get(i);
                if (btnInfo.mMode == SControllerMode.APP) {
                    mNoOfAPPButtons++;
                } else if (btnInfo.mMode == SControllerMode.URL) {
                    mNoOfURLButtons++;
                }

                writeButtonInfo(btnInfo);
            }
        } else {
            // Students get only these three buttons, and nothing is written to the preference file
            // for them.
            SendButton.getInstance(mContext).destroyInstance();
            buttons.add(SendButton.getInstance(mContext));

            SaveButton.getInstance(mContext).destroyInstance();
            buttons.add(SaveButton.getInstance(mContext));

            SnoteButton.getInstance(mContext).destroyInstance();
            buttons.add(SnoteButton.getInstance(mContext));
        }

        // The shared list is replaced with the new buttons and then ordered by
        // ButtonInfo.sortList.
        mButtonInfoList.clear();
        mButtonInfoList.addAll(buttons);
        ButtonInfo.sortList(mButtonInfoList);

        return mButtonInfoList;
    }

    /**
     * Restores one built-in button from its entry keyed by the mode string; returns null and adds
     * nothing when the entry is missing or has no field separator.
     */
    private ButtonInfo createAndAddButtonInfo(SControllerMode mode) {
        ButtonInfo info = null;
        String buttonInfo = mSharedPreferences.getString(mode.toString(), "");

        if (buttonInfo.equals("") || !buttonInfo.contains(STR_SPLITTER)) {
            return info;
        }

        // Each mode maps to its button class's single instance, so restoring updates that shared
        // object rather than creating a new one.
        if (mode == SControllerMode.MONITORING) {
            info = MonitoringButton.getInstance(mContext);
        } else if (mode == SControllerMode.WHITEBOARD) {
            info = WrittingButton.getInstance(mContext);
        } else if (mode == SControllerMode.SCREEN_SHARE) {
            info = SharingButton.getInstance(mContext);
        } else if (mode == SControllerMode.AUTORUN) {
            info = AutorunButton.getInstance(mContext);
        } else if (mode == SControllerMode.SEND_CONTENTS) {
            info = SendButton.getInstance(mContext);
        } else if (mode == SControllerMode.LOCK) {
            info = LockButton.getInstance(mContext);
        } else if (mode == SControllerMode.SNOTE) {
            info = SnoteButton.getInstance(mContext);
        } else if (mode == SControllerMode.MINI_NOTE) {
            info = MiniNoteButton.getInstance(mContext);
        } else if (mode == SControllerMode.SAVE) {
            info = SaveButton.getInstance(mContext);
        } else if (mode == SControllerMode.LOCKINTERACTION) {
            info = LockInteraction.getInstance(mContext);
        }  else if (mode == SControllerMode.ALLOWEDAPPLIST) {
            info = AllowedAppList.getInstance(mContext);
        } else if (mode == SControllerMode.OPENURL) {
            info = OpenUrl.getInstance(mContext);
        } else if (mode == SControllerMode.OPENAPP) {
            info = OpenApp.getInstance(mContext);
        } else if (mode == SControllerMode.STARTTIMER) {
            info = StartTimer.getInstance(mContext);
        } else if (mode == SControllerMode.AUTO_POWER_OFF) {
            info = AutoPowerOffButton.getInstance(mContext);
        } else if (mode == SControllerMode.STARTGROUPACTIVITY) {
            info = StartGroupActivityButton.getInstance(mContext);
        } else if (mode == SControllerMode.QUIZPOLL) {
            info = QuizPollButton.getInstance(mContext);
        } else if (mode == SControllerMode.ALL_SHARE) {
            info = AllShareButton.getInstance(mContext);
        } else if (mode == SControllerMode.SCREENSHARQUALITYSETTING) {
            info = ScreenShareQualitySetting.getInstance(mContext);
        } else if (mode == SControllerMode.OFFLINESTUDENTINVITE) {
            info = OfflineStudentInvite.getInstance(mContext);
        } else if (mode == SControllerMode.END_LESSON) {
            info = EndLessonButton.getInstance(mContext);
        } else if (mode == SControllerMode.SIGN_OUT) {
            info = SignOutButton.getInstance(mContext);
        } else if (mode == SControllerMode.LOCKBUTTON) {
            info = Lock.getInstance(mContext);
        } else {
            // An unmatched mode leaves info null; the null check below then skips field parsing.
            Log.e(TAG, "Mode did not match.");
        }

        // Fields 0 to 2 are in-panel flag, position and selected flag; a non-numeric field throws
        // NumberFormatException out of getButtons.
        String[] btnInfoArray = buttonInfo.split(STR_SPLITTER);
        if (info != null) {
            info.mIsInPanel = Integer.parseInt(btnInfoArray[0]) == 1;
            info.mPosition = Integer.parseInt(btnInfoArray[1]);
            info.mButtonId = info.toString();
            info.mIsSelected = Integer.parseInt(btnInfoArray[2]) == 1;
        }

        // The instance is appended even when it already sat in the list from an earlier load,
        // since the list was cleared first.
        mButtonInfoList.add(info);
        return info;
    }

    /**
     * Writes the teacher's current layout, taken from SCButtonInfoManager's button array; does
     * nothing for students.
     */
    public void saveButtons() {
        Log.d(TAG, "entering loadButtons");

        if (LessonManager.getInstance(mContext).isTeacher()) {
            // Collects positions of in-panel buttons only; out-of-panel buttons keep their
            // positions.
            ArrayList<Integer> btnArray = new ArrayList<Integer>(10);
            for (int i = 0; i < SCButtonInfoManager.getInstance(mContext).mButtonInfoArray.size(); i++) {
                ButtonInfo btnInfo = SCButtonInfoManager.getInstance(mContext).mButtonInfoArray.get(i);
                if (btnInfo.mIsInPanel) {
                    btnArray.add(btnInfo.mPosition);
                }
            }
            // Sorting then renumbering compacts in-panel positions to 1..n while keeping their
            // order: positions 4, 9, 2 become 2, 4, 9, and the buttons there get 1, 2 and 3.
            Collections.sort(btnArray);
            int counter = 1;

            for (int key : btnArray) {
                // Finds the button currently holding this position, then gives it the next compact
                // number.
                int index = SCButtonInfoManager.getInstance(mContext).getButtonIndexFromPosition(key);
                ButtonInfo btnInfo = SCButtonInfoManager.getInstance(mContext).mButtonInfoArray.get(index);
                btnInfo.mPosition = counter;
                SCButtonInfoManager.getInstance(mContext).mButtonInfoArray.set(index, btnInfo);
                counter++;
            }

            ArrayList<ButtonInfo> buttonInfoArray = SCButtonInfoManager.getInstance(mContext).mButtonInfoArray;
            // Counts are rebuilt while writing so that each app and URL entry gets the next
            // 1-based suffix.
            mNoOfAPPButtons = 0;
            mNoOfURLButtons = 0;
            for (int i = 0; i < buttonInfoArray.size(); i++) {
                if (buttonInfoArray.get(i).mMode == SControllerMode.APP) {
                    mNoOfAPPButtons++;
                } else if (buttonInfoArray.get(i).mMode == SControllerMode.URL ) {
                    mNoOfURLButtons++;
                }

                writeButtonInfo(buttonInfoArray.get(i));
            }

            // The totals are written last; getButtons later reads them to decide how many app and
            // URL keys to load.
            mSharedPreferencesEditor = mSharedPreferences.edit();
            mSharedPreferencesEditor.putInt("NO_OF_APP_BTTN", mNoOfAPPButtons);
            mSharedPreferencesEditor.putInt("NO_OF_URL_BTTN", mNoOfURLButtons);
            mSharedPreferencesEditor.commit();
        }
    }

    /**
     * Stores one button under its mode string, adding "#" and the current counter for app and URL
     * modes, so the caller must bump the matching counter first.
     */
    private void writeButtonInfo(ButtonInfo buttonInfo) {
        // Reopens the preference file on each call, which also sets the cached reference used
        // later by saveButtons and getButtons.
        mSharedPreferences = mContext.getSharedPreferences(SHARED_PREF_FILENAME, Context.MODE_PRIVATE);
        mSharedPreferencesEditor = mSharedPreferences.edit();
        String key = buttonInfo.mMode.toString();
        if (buttonInfo.mMode == SControllerMode.APP) {
            key = key.concat(APP_URL_SPLITTER).concat(String.valueOf(mNoOfAPPButtons));
        } else if (buttonInfo.mMode == SControllerMode.URL ) {
            key = key.concat(APP_URL_SPLITTER).concat(String.valueOf(mNoOfURLButtons));
        }
        // Common prefix shared by all modes: in-panel flag, position and selected flag, each
        // followed by the separator.
        StringBuffer value = new StringBuffer(buttonInfo.mIsInPanel ? "1" : "0");
        value.append(STR_SPLITTER);
        value.append(String.valueOf(buttonInfo.mPosition));
        value.append(STR_SPLITTER);
        value.append(String.valueOf(buttonInfo.mIsSelected ? 1 : 0));
        value.append(STR_SPLITTER);
        // App entries add package, activity, grid position and default flag, matching the seven
        // fields loadAppUrlButtons reads back.
        if (buttonInfo.mMode == SControllerMode.APP) {
            //String Format of app button "IsInPanel`position`isSelected`package`activity`GridPosition`isDefaultApp"
            value = value.append(((AppInfo)buttonInfo).mPackageName);
            value.append(STR_SPLITTER);
            value = value.append(((AppInfo)buttonInfo).mActivityName);
            value.append(STR_SPLITTER);
            value = value.append(((AppInfo)buttonInfo).mGridPosition);
            value.append(STR_SPLITTER);
            value.append(String.valueOf(((AppInfo)buttonInfo).mIsDefaultApp ? 1 : 0));
        } else if (buttonInfo.mMode == SControllerMode.URL ) {
            //String Format of url button "IsInPanel`position`isSelected`url`urlTitle"
            value = value.append(((UrlInfo)buttonInfo).mUrl);
            value.append(STR_SPLITTER);
            value = value.append(((UrlInfo)buttonInfo).mName);
        }
        mSharedPreferencesEditor.putString(key, value.toString());
        // commit writes synchronously, once per button.
        mSharedPreferencesEditor.commit();
    }
}
