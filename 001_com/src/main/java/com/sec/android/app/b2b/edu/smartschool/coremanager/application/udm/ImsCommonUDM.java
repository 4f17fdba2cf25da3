/*
 * Holds the shared constants for the whole program in nested holder types: intent action strings,
 * result codes, sizes, package names and loader command ids. There are also three pieces of
 * behaviour. FILE_SHARE_CONFIG keeps mutable static storage paths that updateStaticPath derives
 * from an external storage root and a course name. Every reader sees whatever the latest call set,
 * and most of those paths stay null until the first call. LOADER_CMD maps integer ids back to enum
 * values through a table built once at class load. getErrorMessage turns a result code into a
 * localized string from the app resources.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * Acts only as a namespace: it has no instance state, and every member is a nested holder type, a
 * static array or the static getErrorMessage method.
 */
public class ImsCommonUDM {

    /**
     * The help popup pair, the three quality levels and the two sort orders reuse small values (0
     * and 1 each appear twice), so a value only has meaning together with the setting it is stored
     * under.
     */
    public class SHARED_KEY {
        public static final int SHOW_HELP_POPUP = 0;
        public static final int HIDE_HELP_POPUP = 1;
        /**
         * Quality levels are spaced 5 apart (28, 33, 38); compare against these names rather than
         * the bare numbers.
         */
        public static final int HIGH_QUALITY = 28;
        public static final int MID_QUALITY = 33;
        public static final int LOW_QUALITY = 38;
        public static final int SORT_BY_NAME = 0;
        public static final int SORT_BY_STATUS = 1;
    }
    
    /**
     * Three distinct states, 0 to 2, so a single int field can hold the current layout.
     */
    public class LEFTVIEW_LAYOUT {
    	public static final int OPEN = 0;
    	public static final int CLOSE = 1;
    	public static final int HIDE = 2;
    }

    /**
     * Intent action strings; all but ACTION_DOCK_CHANGED start with the app's own package prefix,
     * while ACTION_DOCK_CHANGED holds the platform dock event action, so a receiver registered for
     * it gets system broadcasts.
     */
    public class ACTION {
        public static final String NOTIFICATION_SERVER_SCREENSHARE_BCAST = "com.sec.android.app.b2b.edu.smartschool.ims.server.notification.screenshare";
        public static final String NOTIFICATION_SERVER_BCAST = "com.sec.android.app.b2b.edu.smartschool.ims.server.notification";
        public static final String NOTIFICATION_OFFLINE_STUDENT_BCAST = "com.sec.android.app.b2b.edu.smartschool.ims.server.notification.offstudents";
        public static final String NOTIFICATION_CLIENT_BCAST = "com.sec.android.app.b2b.edu.smartschool.ims.client.notification";
        public static final String NOTIFICATION_FILESEND_CANCEL = "com.sec.android.app.b2b.edu.smartschool.ims.notification.filesend.cancel";
        
        public static final String ACTION_VIEW_SORT_CHANGED = "com.sec.android.app.b2b.edu.smartschool.ims.viw.sort.changed";
        public static final String ACTION_QUALITY_CHANGED = "com.sec.android.app.b2b.edu.smartschool.ims.screenshare.qualitychanged";
        public static final String ACTION_SCREENCAST_SERVICE = "com.sec.android.app.b2b.edu.smartschool.ACTION_SCREENCAST_SERVICE";
        public static final String ACTION_GROUP_ACTIVITY_FILE_RECEIVE = "com.sec.android.app.b2b.edu.smartschool.ACTION_GROUP_ACTIVITY_FILE_RECEIVE";
        public static final String ACTION_DOCK_CHANGED = "android.intent.action.DOCK_EVENT";
        public static final String ACTION_WHITEBOARD_ASSIGN_PRESENTER = "com.sec.android.app.b2b.edu.smartschool.ims.whiteboard.assign_presenter";
        public static final String ACTION_LAUNCH_MAIN_ACTIVITY = "com.sec.android.app.b2b.edu.smartschool.ims.launch.main.activity";
        public static final String ACTION_LUCKYSTAMP_CLOSE = "com.sec.android.app.b2b.edu.smartschool.ims.luckystamp.close";
        public static final String ACTION_SCREEN_BROADCASTER_SERVICE = "com.sec.android.app.b2b.edu.smartschool.ACTION_SCREEN_BROADCASTER_SERVICE";
        
        public static final String SCREENSHARE_ACTIVITY = "com.sec.android.app.b2b.edu.smartschool.ims.action.screenshare.activity";
        public static final String WHITEBOARD_SHARE_ACTIVITY = "com.sec.android.app.b2b.edu.smartschool.ims.action.whiteboardshare.activity";
        public static final String GROUP_ACTIVITY = "com.sec.android.app.b2b.edu.smartschool.ims.action.group.activity";
        
        /**
         * These two must stay different strings, because intent filters match on the exact action
         * text.
         */
        public static final String IMS_COURSE_CLOSE = "com.sec.android.app.b2b.edu.smartschool.ims.action.course.couse";
        public static final String IMS_SAVE_AND_COURSE_CLOSE = "com.sec.android.app.b2b.edu.smartschool.ims.action.save.and.course.close";
    }
    
    public class CONFIG {
        /**
         * The thumbnail pair gives a width-to-height ratio of about 1.59 (382 / 240); no unit is
         * fixed for DISCOVERY_MAX_TIME here.
         */
        public static final int DISCOVERY_MAX_TIME = 50;
        public static final int GROUP_RESULT_THUMB_W = 382;
        public static final int GROUP_RESULT_THUMB_H = 240;
    }
    
    /**
     * Commands are plain strings, so a sender and receiver match only on exact, case-sensitive
     * text.
     */
    public class ACTIVITY_INVOKE_COMMAND {
        public static final String SHUTDOWN = "Shutdown";

        public static final String APP_LOCK = "AppLock";        
        
        // Timer
        public static final String START_TIMER = "StartTimer";
        public static final String STOP_TIMER = "StopTimer";
        public static final String PAUSE_TIMER = "PauseTimer";
        
        // Screen lock
        public static final String START_SCREEN_LOCK = "StartScreenLock";
        public static final String STOP_SCREEN_LOCK = "StopScreenLock";        
    }
    
    /**
     * Result codes from several subsystems share one number space and some ranges overlap. 500 to
     * 503 are used both by the screen share group and by the lecture join group, so a bare code
     * cannot tell which subsystem produced it.
     */
    public class RESULT_CODE {
        /**
         * ERROR lies far outside every other value here (all others are 0 to 799), so it cannot
         * collide with a specific error.
         */
        public static final int ERROR = 100000;
        public static final int SUCCESS = 0;

        // FileShare Service
        public static final int ERR_CB_INVALID_PARAM                = 400;
        public static final int ERR_CB_FILE_NOTFOUND                = 401;
        public static final int ERR_CB_NET_SEND_DATA                = 402;
        public static final int ERR_CB_FTP_SEND_DATA                = 403;
        public static final int ERR_CB_GROUP_INFO_NOTFOUND          = 404;
        public static final int ERR_CB_STUDENT_INFO_NOTFOUND        = 405;
        public static final int ERR_CB_MY_STUDENT_INFO_NOTFOUND     = 406;
        public static final int ERR_CB_COURSE_INFO_NOTFOUND         = 407;
        public static final int ERR_CB_GROUP_LEADER_NOTFOUND        = 408;
        public static final int ERR_CB_GROUP_LEADER_NOTLOGIN        = 409;
        public static final int ERR_CB_TEACHER_INFO_NOTFOUND        = 410;
        public static final int ERR_CB_FAIL_TO_SAVE_THUMBS          = 411;
        public static final int ERR_CB_OTHER_ERROR                  = 499;
        
        public static final int ERR_SCREENSHARE_INVALID_PARAM = 500;
        public static final int ERR_SCREENSHARE_RUNNING = 501;
        public static final int ERR_SCREENSHARE_OTHER_DEVICE_STARTED = 502;
        public static final int ERR_SCREENSHARE_OTHER_DEVICE_RUNNING = 503;
        
        // Lecture load
        public static final int ERR_LOAD_INVALID_PARAM = 10;
        public static final int ERR_LOAD_LECTURE_ALEADY_STARTED = 11;
        public static final int ERR_LOAD_NET_START = 12;
        public static final int ERR_LOAD_LMS_STUDENTLIST = 13;
        public static final int ERR_LOAD_LMS_CONTENTLIST = 14;
        public static final int ERR_LOAD_LMS_GET_LECTURE_NET_INFO = 15;
        public static final int ERR_LOAD_LMS_CHECK_LECTURE_NET_INFO = 16;
        public static final int ERR_LOAD_LMS_SET_LECTURE_NET_INFO = 17;
        public static final int ERR_LOAD_TIMEOUT = 18;
        public static final int ERR_LOAD_WIFI_DISABLED = 19;
        
        // Lecture join ACK message error case
        public static final int ERR_LECTURE_JOIN_RES_INVALID_PARAM  = 500;
        public static final int ERR_LECTURE_JOIN_RES_NOT_FOUND_STUDENTID = 501;
        public static final int ERR_LECTURE_JOIN_RES_DUPLICATE_STUDENTID = 502;
        public static final int ERR_LECTURE_JOIN_RES_DIFFERENT_LECTUREID = 503;
        public static final int ERR_LECTURE_JOIN_RES_EXIST_MONITORING = 504;
        public static final int ERR_LECTURE_JOIN_RES_DEVICE_TYPE = 505;
        public static final int ERR_LECTURE_JOIN_RES_ERROR = 599;
        
        // FILE_SHARE Progress status
        public static final int ERR_FILE_SHARE_SOURCE_FILE_NOT_EXIST = 700;
        public static final int ERR_FILE_SHARE_CLIENT_EXCEPTION = 701;
        public static final int ERR_FILE_SHARE_TARGET_OFFLINE = 702;
        public static final int ERR_FILE_SHARE_SOURCE_OFFLINE = 703;
        public static final int ERR_FILE_SHARE_TARGET_FILE_ALREADY_EXIST = 704;
        public static final int ERR_FILE_SHARE_RETRIEVE_FILE_FAIL = 705;
        public static final int ERR_FILE_SHARE_WATCHDOG_FAIL = 706;
        public static final int ERR_FILE_SHARE_SENT_BYTE_NOTICE = 707;
        public static final int ERR_FILE_SHARE_SEND_CANCEL = 708;
        public static final int ERR_FILE_SHARE_OTHER_ERROR = 799;
    }
    
    /**
     * PREFIX_LOCAL_CONTENT here and in FILE_SHARE_CONFIG hold the same text; keep both in step if
     * either changes.
     */
    public class CONTENTS_INFO {
        public static final String PREFIX_LOCAL_CONTENT         = "IMSCONTENT";
        public static final String PREFIX_LOCAL_WHITEBOARD      = "IMSWHITEBOARD";
    }

    /**
     * Mixes fixed settings with mutable static paths. COURSE_NAME and every *_PATH field except
     * EXT_ROOT_DIR_PATH start as null and are filled only by updateStaticPath.
     */
    public static class FILE_SHARE_CONFIG {
        /**
         * Watchdog and kick values stand at a 40 to 1 ratio (40000 / 1000); this class fixes no
         * unit for them.
         */
        public static final int FILE_SHARE_WATCHDOG_TIME = 40000;
        public static final int FILE_SHARE_KICK_TIME = 1000;   

        public static final String FTP_ID = "SmartSchool";
        public static final String FTP_PW = "FTP_PASSWORD_PLACEHOLDER";
        public static final int FTP_PORT = 15703;
        /**
         * File.separator is "/" on Android, so the home is the root of whatever tree the FTP side
         * serves.
         */
        public static final String FTP_HOME = File.separator;

        public static final int FTP_IO_BUF_SIZE = 16 * 1024; //16KB

        /**
         * Read from Environment once when the class loads, then overwritten by each
         * updateStaticPath call.
         */
        public static String EXT_ROOT_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();        
        /**
         * Computed once at class load through ContentsUtils and final, so a later change in what
         * that method returns is not seen here.
         */
        public static final String APP_ROOT_DIR_NAME = ContentsUtils.getBasicDirectory();
        public static String APP_ROOT_DIR_PATH;     
        public static String COURSE_NAME;
        public static String COURSE_ROOT_DIR_PATH;
        
        public static final String APP_COMMON_CACHE_NAME = ".CommonCache";
        public static String APP_ROOT_COMMON_CACHE_PATH;
        
        public static final String CONTENTS_CACHE_DIR_NAME = ".Cache";
        public static String CONTENTS_DIR_PATH;
        public static String CONTENTS_RECEIVED_DIR_PATH;
        public static String CONTENTS_SUBMIT_DIR_PATH;
        public static String CONTENTS_CACHE_DIR_PATH;
        public static String CONTENTS_SAVED_DIR_PATH;
        
        public static String IMS_GROUP_FILE_CACHE_PATH;
        public static String IMS_GROUP_FILE_PATH;
        public static String SCREENSHOT_DIR_PATH;
        
        public static String STANDALONE_DIR_PATH;
        
        public static final String EXT_HOME_DIR_NICK  = "/mnt/sdcard";
        public static final String EXT_HOME_DIR_NICK_NEW = "/storage/sdcard0";
        public static final String EXT_HOME_DIR_NICK_TAB3 = "/storage/emulated/0";

        /**
         * Four mount path forms for the external storage home; the third has no named constant of
         * its own.
         */
        public static final String EXT_HOME_DIR_ARRAY[] = { EXT_HOME_DIR_NICK,
                EXT_HOME_DIR_NICK_NEW, "/storage/sdcard", EXT_HOME_DIR_NICK_TAB3 };

        /**
         * PREFIX_WHITEBOARD_CONTENT and CONTENTS_INFO.PREFIX_LOCAL_WHITEBOARD both begin with
         * IMSWHITEBOARD, so a startsWith check on the shorter one also matches the longer, e.g.
         * "IMSWHITEBOARDCONTENT".startsWith("IMSWHITEBOARD") is true.
         */
        public static final String PREFIX_LOCAL_CONTENT = "IMSCONTENT";
        public static final String PREFIX_WHITEBOARD_CONTENT = "IMSWHITEBOARDCONTENT"; // white board
        public static final String PREFIX_GROUP_CONTENT = "IMSGROUPCONTENT"; // group share
        public static final String PREFIX_QUIZPOLL_CONTENT = "QUIZPOLLCONTENT"; // quiz poll
        
        public static final String CONTENTS_RECEIVED_DIR_NAME = "Received";
        public static final String CONTENTS_SAVED_DIR_NAME = "Saved";
        
        /**
         * Not final, so it can be changed; updateStaticPath reads it at call time when it builds
         * SCREENSHOT_DIR_PATH.
         */
        public static String SCREENSHOT_DIR_NAME = "Captured";
        public static final String STANDALONE_DIR_NAME = ".standalone";
        
        public static final String OLD_APP_NAME = "SmartSchool";
        public static final String SS_APP_NAME = "Samsung School";
        
        /**
         * Mutable, unlike the neighbouring application names.
         */
        public static String IMS_TEMPORARY_COURSE = "Quick courses";
        
        /**
         * Built from EXT_ROOT_DIR_PATH at class load, which works because that field is declared
         * above it. It is final and updateStaticPath does not touch it, so it keeps the original
         * storage root even after the root changes.
         */
        public static final String OLD_APPROOT_DIR = (EXT_ROOT_DIR_PATH + File.separator + OLD_APP_NAME);
        
        /**
         * Recomputes every derived path in dependency order and creates two directories. Example:
         * root "/storage/emulated/0", basic directory name D and course "Math" give
         * COURSE_ROOT_DIR_PATH "/storage/emulated/0/D/Math", CONTENTS_SUBMIT_DIR_PATH
         * ".../Math/Received" and SCREENSHOT_DIR_PATH ".../Math/Captured". Neither argument is
         * checked. A null course name becomes the text "null" in every course path through string
         * concatenation, and a null root does the same at the front.
         */
        public static void updateStaticPath(String extRootDirPath, String course_name) {
            MLog.e("[ImsCoreUDM - FILE_SHARE_CONFIG] Call updateStaticPath");
            MLog.e("[updateStaticPath] extRootDirPath : " + extRootDirPath);
            MLog.e("[updateStaticPath] courseName : " + course_name);

            // Assigned first because every later path is built from it.
            EXT_ROOT_DIR_PATH = extRootDirPath;            
            APP_ROOT_DIR_PATH = (EXT_ROOT_DIR_PATH + File.separator + APP_ROOT_DIR_NAME);            
            
            COURSE_NAME = course_name;
            // Depends on APP_ROOT_DIR_PATH set just above, so these assignments cannot be
            // reordered.
            COURSE_ROOT_DIR_PATH = APP_ROOT_DIR_PATH + File.separator + COURSE_NAME;
                        
            // Sits under the app root, not the course root, so this path does not change with the
            // course name.
            APP_ROOT_COMMON_CACHE_PATH = APP_ROOT_DIR_PATH + File.separator + APP_COMMON_CACHE_NAME;
            
            // The received path is the course root itself, while the Received subfolder goes to
            // CONTENTS_SUBMIT_DIR_PATH. Code that needs the Received folder must read the submit
            // path.
            CONTENTS_DIR_PATH = COURSE_ROOT_DIR_PATH;
            CONTENTS_RECEIVED_DIR_PATH = CONTENTS_DIR_PATH;
            CONTENTS_SUBMIT_DIR_PATH = CONTENTS_DIR_PATH + File.separator + CONTENTS_RECEIVED_DIR_NAME;
            CONTENTS_CACHE_DIR_PATH = CONTENTS_DIR_PATH + File.separator + CONTENTS_CACHE_DIR_NAME;
            CONTENTS_SAVED_DIR_PATH = CONTENTS_DIR_PATH + File.separator + CONTENTS_SAVED_DIR_NAME;

            // Only assigned here; this method does not create the standalone folder.
            STANDALONE_DIR_PATH = COURSE_ROOT_DIR_PATH + File.separator + STANDALONE_DIR_NAME;
            
            // Only the received (course root) and submit directories are created. mkdirs also
            // creates missing parents such as the app root, and does nothing for a directory that
            // already exists. The cache, saved, standalone and screenshot folders are not created
            // by this method.
            File file = new File(CONTENTS_RECEIVED_DIR_PATH);
            file.mkdirs();
            file = new File(CONTENTS_SUBMIT_DIR_PATH);
            file.mkdirs();
            
            // These aliases copy the current string references, so they must come after the saved
            // and cache paths are set. They do not follow later direct changes to those fields.
            IMS_GROUP_FILE_PATH = CONTENTS_SAVED_DIR_PATH;        
            IMS_GROUP_FILE_CACHE_PATH = CONTENTS_CACHE_DIR_PATH;
            SCREENSHOT_DIR_PATH = (CONTENTS_DIR_PATH + File.separator + SCREENSHOT_DIR_NAME);            
        }
    }
    
    /**
     * Role values TEACHER to CONTROL_MONITORING run 1 to 5, with NONE as 0.
     */
    public static class SCREEN_SHARE {
        public static final int NONE       = 0;

        public static final int HEADER_SIZE          = 30;
        /**
         * 50 * 1024 = 51200, the size cap that goes with the 50 ms sleep below.
         */
        public static final int MAX_SCREEN_SEND_SIZE = 50 * 1024; // 50KB
        public static final long MAX_SCREEN_SEND_SLEEP = 50; // ms
                
        /**
         * The only mutable field in this class, false until some code sets it.
         */
        public static boolean P4_SUPPORTABLE = false;
                
        public static final int TEACHER = 1;
        public static final int STUDENT = 2;
        public static final int STUDENT_DETAIL = 3;
        public static final int PRIVATE_TEACHING = 4;
        public static final int CONTROL_MONITORING = 5;

        public static final String VIRTUAL_TEACHER_ID = "teacher";
        public static final String VIRTUAL_TEACHER_NAME = "teacher";

        public static final boolean USE_SCREEN_CODEC = true;
        
        /**
         * These size pairs keep a width-to-height ratio of about 1.6 (1088/680, 1280/800, 528/330,
         * 110/68), except the cast size 1280x720, which is 16:9.
         */
        public static final int THUMB_DETAIL_HEIGHT = 680;
        public static final int THUMB_DETAIL_WDITH  = 1088;
        
        public static final int MULTICAST_SCREEN_SHARE_FULL_WIDTH = 1280;
        public static final int MULTICAST_SCREEN_SHARE_FULL_HEIGHT  = 800;
        /**
         * The unicast full size equals the detail thumbnail size, 1088 x 680.
         */
        public static final int UNICAST_SCREEN_SHARE_FULL_WIDTH = 1088;
        public static final int UNICAST_SCREEN_SHARE_FULL_HEIGHT = 680;
        
        public static final int THUMB_WIDTH = 528;
        public static final int THUMB_HEIGHT = 330;        
        
        public static final int THUMB_MIN_WIDTH = 110;
        public static final int THUMB_MIN_HEIGHT = 68;
        
        public static final int SCREEN_ALLSHARE_CAST_FULL_WIDTH = 1280;
        public static final int SCREEN_ALLSHARE_CAST_FULL_HEIGHT  = 720;    
    }

    public class WHITEBOARD_SHARE {
        public static final int MAX_PRESENTER = 5;       
    }
    
    public static class PREDEFINED_PACKAGE_NAME {
        public static final String GLOBAL_ACTION = "GlobalAction";
        
        public static final String SNOTE_BASE_ACTIVITY = "com.privenex.filemanager.FmFileTreeListActivity";
        public static final String SNOTE2_BASE_ACTIVITY = "com.samsung.android.snote.control.ui.filemanager.MainHomeActivity";

        public static final String GALLERY_PKG_NAME = "com.sec.android.gallery3d";
        public static final String GALLERY_PKG_NAME2 = "com.android.sec.gallery3d";
        
        public static final String GOOGLE_SYNC_PACKAGE = "com.google.process.gapps";
        public static final String GOOGLE_GMS_PACKAGE = "com.google.android.gms";
        public static final String GOOGLE_GMS_UI_PACKAGE = "com.google.android.gms.ui";

        public static final String SNOTE_PKG_NAME = "com.sec.android.app.snotebook";
        public static final String SNOTE2_PKG_NAME = "com.samsung.android.snote";
        
        /**
         * Picked once at class load. Devices below API level 18 get the stock browser package and
         * 18 or above get the other one. The value does not change afterwards.
         */
        public static final String BROWSER_PKG_NAME = (Build.VERSION.SDK_INT < 18) ? "com.android.browser" : "com.sec.android.app.sbrowser";

        public static final String PACKAGE_PENMEMO      = "com.diotek.penmemo";
        public static final String PACKAGE_MINIMEMO     = "com.diotek.mini_penmemo";
        public static final String PACKAGE_QUICKMEMO    = "com.samsung.android.quickmemo";
        /**
         * Each service name is its package name plus a class name; e.g. SERVICE_QUICKMEMO begins
         * with PACKAGE_QUICKMEMO.
         */
        public static final String SERVICE_MINIMEMO     = "com.diotek.mini_penmemo.Mini_PenMemo_Service";
        public static final String SERVICE_QUICKMEMO    = "com.samsung.android.quickmemo.QuickMemo_Service";

        public static final String JOB_MANAGER_PACKAGE = "com.sec.android.app.controlpanel";
        public static final String JOB_MANAGER_SERVICE = "com.sec.minimode.taskcloser";
        /**
         * Also appears in MINIMODE_PACKAGE_LIST below.
         */
        public static final String MINIMODE_MUSIC_SERVICE = "com.sec.minimode.music";
        
    }
    
    /**
     * Ids are 0 and 3 to 11, with 1 and 2 unused and TEACHER_COURSE_SEND_COURSE_FILES (3) listed
     * last; refer to ids by name, not by position.
     */
    public class FILE_SHARE_APP_ID { // AppID define
        public static final int NO_ID = 0;        
        public static final int TEACHER_COURSE_SCREEN_SHARE_BASE = 4;
        public static final int TEACHER_COURSE_SCREEN_SHARE_NOTE = 5;
        public static final int STUDENT_COURSE_SEND_COURSE_FILES = 6;
        public static final int STUDENT_GROUP_SEND_COURSE_FILES = 7;
        public static final int STUDENT_GROUP_SCREEN_SHARE_BASE = 8;        
        public static final int STUDENT_GROUP_SCREEN_SHARE_NOTE = 9;
        public static final int PC_TEACHER_COURSE_SEND_COURSE_FILES = 10;
        public static final int TEACHER_COURSE_SEND_COURSE_FILES = 3;
        public static final int TEACHER_QUIZ_SEND_QUIZ_FILES = 11;

    }
    
    public class PREDEFINED_APPLOCK_PACKAGE {
        public static final String SYSTEM_POPUP = "SystemPopup";
    }
    
    public class SPECIFIED_CONTROLLER_NAME {
        public static final String APP_LOCK_CONTROLLER = "AppLockController";
    }
    
    public class PKGNAME {
        public static final String SMART_CONTROLLER_PKG = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar";       
    }
    
    /**
     * INPUT (1) and SCREEN (2) occupy different bits, so their bitwise OR, 3, equals neither one.
     */
    public class LOCK_FLAG {
        public static final int NONE         = 0;
        public static final int INPUT        = 1;
        public static final int SCREEN       = 2;
    }
    
    /**
     * Ten package names; com.sec.minimode.music also equals
     * PREDEFINED_PACKAGE_NAME.MINIMODE_MUSIC_SERVICE.
     */
    public static final String[] MINIMODE_PACKAGE_LIST = new String[] {
        "com.sec.android.app.dmb", "com.sec.android.widgetapp.diotek.smemo",
        "com.android.calendar", "com.android.deskclock", "com.android.email",
        "com.sec.android.app.popupcalculator", "com.sec.android.app.worldclock",
        "com.sec.minimode.mms", "com.sec.minimode.music",
        "com.sec.minimode.minidialertabservice"
    };
        
    public static final String[] SOUND_PLAYERS = { "com.sec.android.app.soundplayer",
            "com.sec.android.app.music.soundplayer", "com.sec.android.mmap" };
    
    /**
     * Values 1, 2 and 51 are not contiguous, so a range check cannot stand in for comparing
     * against each constant.
     */
    public class CONTENTS_TYPE {
        public static final int CONTENTSTYPE_FILE              = 1; // 파일선택인경우에만 이 type
        public static final int CONTENTSTYPE_BOOKMARK        = 2; // 즐겨찾기일 경우
        public static final int CONTENTSTYPE_LTILINK         = 51; // LTI Link type
    }

    
    /**
     * Each constant carries an explicit id, 0 to 12 in declaration order. getEnumById keys on
     * these ids rather than ordinal(), so the mapping holds even if constants are reordered.
     */
    public enum LOADER_CMD {
        NONE(0),
        LMS_GET_LECTURE_NET_INFO(1),
        VALIDATION_LECTURE_NET_INFO(2),
        MONITORING_DECISION(3),
        IMS_NETWORK_OPERATION(4),        
        LMS_SET_LECTURE_NET_INFO(5),
        LMS_STUDENT_LIST(6),
        LMS_CONTENT_LIST(7),
        LMS_STUDENT(8),
        LMS_GET_TEMP_LECTURES(9),
        IMS_STAND_ALONE_DISCOVERY_BROADCAST_START(10),
        IMS_STAND_ALONE_GET_DISCOVERED_INFO(11),
        IMS_STAND_ALONE_GET_CONTENT_LIST(12),
        
        /**
         * The lone semicolon ends the constant list, so a new constant can be added above it
         * without touching the previous line's comma.
         */
        ;

        /**
         * Boxed Integer, used as the key in cmdTable.
         */
        private final Integer id;
        
        LOADER_CMD(Integer _id) {
            id = _id;
        }

        public Integer getId() { return id; }

        /**
         * Filled in the static block below rather than in the constructor. An enum constructor may
         * not read the enum's non-constant static fields, which are initialised only after all
         * constants exist.
         */
        private static final HashMap<Integer, LOADER_CMD> cmdTable
            = new HashMap<Integer, LOADER_CMD>();
        
        static {
            // Ids must be unique: a duplicate id would make put replace the earlier constant, and
            // getEnumById would then return only the later one.
            for (LOADER_CMD elem : EnumSet.allOf(LOADER_CMD.class)) {
                cmdTable.put(elem.getId(), elem);
            }
        }

        /**
         * Returns null for an id not in the table, e.g. 13 or -1, and also for a null argument,
         * since no null key is stored.
         */
        public static LOADER_CMD getEnumById(Integer _id) {
            return cmdTable.get(_id);
        }
    }
    
    public class POST_CMD {
        public static final int MONITORING_POPUP         = 0;
        public static final int PROGRESSBAR_CHANGE_TEXT  = 1;
        public static final int STOP_LESSON_AFTER_SAVE   = 2;        
    }
    
    public enum STOP_CODE {
        USER_CLOSECOURSE,
        TEACHER,
        WIFI,
        NETWORK,
        LMS_LOGOUT,
        REMOVE_STUDENT,
        RETRY,
        ERROR
    }

    public class DEVICE_TYPE {
        public static final int PC                 = 0;
        public static final int TABLET             = 1;
    }
    
    /**
     * Maps a result code to a localized message from the app resources. It returns an empty string
     * when the context is null, and also when the lookup throws, because msg keeps its empty start
     * value and the exception is only logged. Codes without a case get the generic join error
     * text: 504, 505, the 400 and 700 groups, and ERROR.
     */
    public static String getErrorMessage(Context _context, int code) {
        // Starts empty so the null-context and failure paths return "" rather than null.
        String msg = new String();

        // A null context skips both the lookup and the final log line, leaving msg empty.
        if (_context == null) {
            MLog.e("getErrorMessage() - Context info. is null, code:" + code);
        } else {
            try {                
                switch (code) {
                // Code 0 yields the success text, not an error message.
                case RESULT_CODE.SUCCESS:
                    msg = _context.getResources().getString(R.string.i_student_startclass_success);
                    break;

                case RESULT_CODE.ERR_LOAD_INVALID_PARAM:
                   msg = _context.getResources().getString(R.string.i_startclass_error_invalid_param);
                   break;
                case RESULT_CODE.ERR_LOAD_LECTURE_ALEADY_STARTED:
                   msg = _context.getResources().getString(R.string.i_startclass_error_lecture_already_started);
                   break;
                case RESULT_CODE.ERR_LOAD_NET_START:
                   msg = _context.getResources().getString(R.string.i_startclass_error_net_start);
                   break;
                case RESULT_CODE.ERR_LOAD_LMS_STUDENTLIST:
                   msg = _context.getResources().getString(R.string.i_startclass_error_lms_student_list);
                   break;
                case RESULT_CODE.ERR_LOAD_LMS_CONTENTLIST:
                   msg = _context.getResources().getString(R.string.i_startclass_error_lms_content_list);
                   break;
                case RESULT_CODE.ERR_LOAD_LMS_GET_LECTURE_NET_INFO:
                   msg = _context.getResources().getString(R.string.i_startclass_error_lms_get_lecture_net_info);
                   break;
                case RESULT_CODE.ERR_LOAD_LMS_CHECK_LECTURE_NET_INFO:
                   msg = _context.getResources().getString(R.string.i_startclass_error_lms_check_lecture_net_info);
                   break;
                case RESULT_CODE.ERR_LOAD_LMS_SET_LECTURE_NET_INFO:
                   msg = _context.getResources().getString(R.string.i_startclass_error_lms_set_lecture_net_info);
                   break;
                case RESULT_CODE.ERR_LOAD_TIMEOUT:
                   msg = _context.getResources().getString(R.string.i_startclass_error_timeout);
                   break;
                case RESULT_CODE.ERR_LOAD_WIFI_DISABLED:
                    msg = _context.getResources().getString(R.string.i_startclass_error_net_wifi_disabled);
                    break;
                // Cases 500 to 503 carry the lecture join meaning. Because the screen share codes
                // share these numbers, a screen share 501 is shown as the student-id-not-found
                // message.
                case RESULT_CODE.ERR_LECTURE_JOIN_RES_INVALID_PARAM:
                    msg = _context.getResources().getString(R.string.i_startclass_error_join_invalid_param);
                    break;
                case RESULT_CODE.ERR_LECTURE_JOIN_RES_NOT_FOUND_STUDENTID:
                    msg = _context.getResources().getString(R.string.i_startclass_error_join_not_found_student_id);
                    break;
                case RESULT_CODE.ERR_LECTURE_JOIN_RES_DUPLICATE_STUDENTID:
                    msg = _context.getResources().getString(R.string.i_startclass_error_join_duplicate_student_id);
                    break;
                case RESULT_CODE.ERR_LECTURE_JOIN_RES_DIFFERENT_LECTUREID:
                    msg = _context.getResources().getString(R.string.i_startclass_error_join_diff_lecture_id);
                    break;
                case RESULT_CODE.ERR_LECTURE_JOIN_RES_ERROR:
                    msg = _context.getResources().getString(R.string.i_startclass_error_join_etc_error);
                    break;
                    
                default:
                    // Same text as ERR_LECTURE_JOIN_RES_ERROR (599), but logged as unknown so
                    // unmapped codes can be told apart in the log.
                    msg = _context.getResources().getString(R.string.i_startclass_error_join_etc_error);
                    MLog.e("getErrorMessage() - Unknown error code:" + code + ", message:"+msg);
                   break;
                }
            }
            catch (Exception e) {
                // Any exception from getResources or getString lands here. msg keeps its previous
                // value, which is "" because the failing call is the assignment itself.
                MLog.e(e);
            }
            
            // Logged for every non-null context, whether the lookup succeeded or threw.
            MLog.e("getErrorMessage() - code:" + code + ", message:"+msg);
        }
        
        return msg;
    }
            
}
