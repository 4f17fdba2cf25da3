/*
 * Holds string constants whose values name actions, all inside the nested ACTION class so callers
 * write SCIntent.ACTION.NAME. Each value is the package path, then ".SCIntent.ACTION.", then an
 * upper-case suffix, so it mirrors where the constant is declared. Every value in the file is
 * distinct, so code that compares action strings never confuses one constant with another. The
 * file has no methods, state or required call order, and code that needs an action reads it from
 * here instead of repeating the literal.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities;

public class SCIntent {

    /**
     * The nested class adds the ".ACTION." part of every value, so moving a constant out of it
     * changes where it is declared but not its string, and callers that build or compare the
     * literal by hand keep matching.
     */
    public static class ACTION {

        /**
         * Each field is a static final String set from a literal, so it is a compile-time constant
         * that Java inlines into every class that reads it. Changing a value therefore only takes
         * effect in classes that are compiled again.
         */
        public static final String SPEN_INITIALIZATION_DONE     = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SPEN_INITIALIZATION_DONE";
        public static final String START_SERVICE_LANGUAGE_CHANGED  = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.START_SERVICE_LANGUAGE_CHANGED";
        public static final String ENABLE_PANEL_BUTTONS      = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.ENABLE_PANEL_BUTTONS";
        // screen sharing
        public static final String SHARING_START      = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SHARING_START";
        public static final String SHARING_STOP     = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SHARING_STOP";
        /**
         * This is one of several deregister names, along with DEREGISTER_ALLOWED_APPLIST,
         * DEREGISTER_OPENURL, DEREGISTER_OPENAPP, GROUP_ACTIVITY_RECEIVER_DEREGISTER and
         * START_TIMER_RECEIVER_DEREGISTER. Their strings all differ, so code matching one of them
         * does not react to the others.
         */
        public static final String SHARING_RECEIVER_DEREGISTER     = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SHARING_RECEIVER_DEREGISTER";
        public static final String CLOSE_AUTORUN_MENU   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_AUTORUN_MENU";
        /**
         * The value ends in CLOSE_ALLOWED_APPLICATION_ACTIVITY, not in the field's own name. Code
         * that writes the literal must use that suffix, and renaming the field leaves the string
         * unchanged.
         */
        public static final String STOP_ALLOWED_APPLICATION_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_ALLOWED_APPLICATION_ACTIVITY";
        /**
         * The CLOSE_..._DONE constants from here to CLOSE_STARTGROUP_ACTIVITY_DONE have values
         * that differ from the STOP_..._ACTIVITY group below. For example, CLOSE_AUTORUN_DONE and
         * STOP_AUTORUN_ACTIVITY never compare equal.
         */
        public static final String CLOSE_AUTORUN_DONE   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_AUTORUN_DONE";
        public static final String CLOSE_AUTO_POWER_OFF_DONE   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_AUTO_POWER_OFF_DONE";
        public static final String CLOSE_ENDGROUP_ACTIVITY_DONE   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_ENDGROUP_ACTIVITY_DONE";

        /**
         * This value ends in CLOSE_END_LESSON_DONE and is a different string from END_LESSON_DONE
         * further down, whose value ends in CONTENT_SAVE_DONE.
         */
        public static final String CLOSE_END_LESSON_DONE   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_END_LESSON_DONE";
        public static final String CLOSE_FILESHARING_DONE   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_FILESHARING_DONE";
        public static final String CLOSE_LOCKBUTTON_DONE   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_LOCKBUTTON_DONE";
        public static final String CLOSE_SCREEN_SHARED_SETTING_DONE   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_SCREEN_SHARED_SETTING_DONE";
        /**
         * Like CLOSE_AUTORUN_MENU, this name ends in MENU rather than DONE, although it sits among
         * the DONE constants. Its value follows the field name exactly.
         */
        public static final String CLOSE_LOCKBUTTON_MENU   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_LOCKBUTTON_MENU";

        public static final String CLOSE_MONITORING_DONE   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_MONITORING_DONE";
        public static final String CLOSE_SIGN_OUT_DONE   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_SIGN_OUT_DONE";
        /**
         * The value ends in CLOSE_GROUP_ACTIVITY_DONE, dropping the START part of the field name.
         * It still differs from CLOSE_ENDGROUP_ACTIVITY_DONE, so start and end group constants
         * stay apart.
         */
        public static final String CLOSE_STARTGROUP_ACTIVITY_DONE   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_GROUP_ACTIVITY_DONE";

        public static final String STOP_SETTINGS_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SETTINGS_ACTIVITY";
        public static final String STOP_AUTORUN_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_AUTORUN_ACTIVITY";
        public static final String STOP_AUTO_POWER_OFF_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_AUTO_POWER_OFF_ACTIVITY";
        public static final String STOP_ENDGROUP_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_ENDGROUP_ACTIVITY";
        /**
         * Here too the value ends in STOP_GROUP_ACTIVITY rather than STOP_STARTGROUP_ACTIVITY. The
         * literal must be matched as written, not rebuilt from the field name.
         */
        public static final String STOP_STARTGROUP_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_GROUP_ACTIVITY";
        public static final String STOP_END_LESSON_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_END_LESSON_ACTIVITY";

        /**
         * STOP_INTERMEDIATE_SETTINGS_ACTIVITY and STOP_SETTINGS_ACTIVITY are separate strings, so
         * a match on one does not cover the other.
         */
        public static final String STOP_INTERMEDIATE_SETTINGS_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_INTERMEDIATE_SETTINGS_ACTIVITY";
        public static final String STOP_FILESHARING_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_FILESHARING_ACTIVITY";
        public static final String STOP_SCREEN_SHARED_SETTING_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SCREEN_SHARED_SETTING_ACTIVITY";
        public static final String STOP_MONITORING_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_MONITORING_ACTIVITY";
        public static final String STOP_SIGN_OUT_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SIGN_OUT_ACTIVITY";
        public static final String STOP_ADD_APP_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_ADD_APP_ACTIVITY";

        public static final String STOP_SPEN_WHITEBOARD   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SPEN_WHITEBOARD";
        public static final String CLOSE_WHITEBOARD_SAVE_DIALOG   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_WHITEBOARD_SAVE_DIALOG";
        /**
         * This constant and the next form a START/STOP pair whose values differ only in the first
         * word of the suffix.
         */
        public static final String START_HIGHLIGHT_START_TIMER_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.START_HIGHLIGHT_START_TIMER_ACTIVITY";
        public static final String STOP_HIGHLIGHT_START_TIMER_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_HIGHLIGHT_START_TIMER_ACTIVITY";
        /**
         * The CLOSE_/STOP_ pairs for the content sync and intro info names each yield two separate
         * strings, so the pair members never match each other.
         */
        public static final String CLOSE_CONTENT_SYNC_INFO_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_CONTENT_SYNC_INFO_ACTIVITY";
        public static final String STOP_CONTENT_SYNC_INFO_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_CONTENT_SYNC_INFO_ACTIVITY";
        public static final String CLOSE_INTRO_INFO_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_INTRO_INFO_ACTIVITY";
        public static final String STOP_INTRO_INFO_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_INTRO_INFO_ACTIVITY";
        public static final String CLOSE_SCREEN_SHARE_DIALOG_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_SCREEN_SHARE_DIALOG_ACTIVITY";

        /**
         * CLOSE_REMOTE_SHARING_DIALOG_ACTIVITY and CLOSE_SCREEN_SHARE_DIALOG_ACTIVITY above are
         * separate strings.
         */
        public static final String CLOSE_REMOTE_SHARING_DIALOG_ACTIVITY   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_REMOTE_SHARING_DIALOG_ACTIVITY";

        /**
         * The value ends in CONTENT_SAVE_DONE, not END_LESSON_DONE. Code that writes the literal
         * must use CONTENT_SAVE_DONE to match this constant.
         */
        public static final String END_LESSON_DONE                     = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CONTENT_SAVE_DONE";
        public static final String SMART_CONTROLLER_ACTIVITY_RESUMED     = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SMART_CONTROLLER_ACTIVITY_RESUMED";

        /**
         * From here the constants come in pairs: AUTORUN_STARTED/STOPPED,
         * ALLOWED_APP_LIST_STARTED/STOPPED and WHITEBOARD_SHARING_STARTED/STOPPED. Within each
         * pair the values differ only in the last word of the suffix.
         */
        public static final String AUTORUN_STARTED           = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.AUTORUN_STARTED";
        public static final String AUTORUN_STOPPED          = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.AUTORUN_STOPPED";
        public static final String ALLOWED_APP_LIST_STARTED           = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.ALLOWED_APP_LIST_STARTED";
        public static final String ALLOWED_APP_LIST_STOPPED          = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.ALLOWED_APP_LIST_STOPPED";
        /**
         * DEREGISTER_ALLOWED_APPLIST puts DEREGISTER first, while SHARING_RECEIVER_DEREGISTER puts
         * it last. A search for either spelling alone misses some of the deregister constants.
         */
        public static final String DEREGISTER_ALLOWED_APPLIST      = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.DEREGISTER_ALLOWED_APPLIST";
        public static final String DEREGISTER_OPENURL      = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.DEREGISTER_OPENURL";
        public static final String DEREGISTER_OPENAPP      = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.DEREGISTER_OPENAPP";

        public static final String WHITEBOARD_SHARING_STARTED   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.WHITEBOARD_SHARING_STARTED";
        public static final String WHITEBOARD_SHARING_STOPPED   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.WHITEBOARD_SHARING_STOPPED";
        /**
         * This pair ends in STARTED and ENDED rather than STARTED and STOPPED, so code built on
         * the other pairs' pattern must use ENDED here.
         */
        public static final String GROUP_ACTIVITY_STARTED   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.GROUP_ACTIVITY_STARTED";
        public static final String GROUP_ACTIVITY_ENDED   = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.GROUP_ACTIVITY_ENDED";
        public static final String GROUP_ACTIVITY_RECEIVER_DEREGISTER     = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.GROUP_ACTIVITY_RECEIVER_DEREGISTER";
        /**
         * This value differs from the two HIGHLIGHT_START_TIMER names above, so it matches neither
         * of them.
         */
        public static final String START_TIMER_RECEIVER_DEREGISTER     = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.START_TIMER_RECEIVER_DEREGISTER";
        /**
         * The tabs before the equals sign are only layout and do not affect the value, which
         * follows the same package-path pattern as the others.
         */
        public static final String LMS_IMS_APK_BROUGHT_TO_BACKGROUND			= "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.LMS_IMS_APK_BROUGHT_TO_BACKGROUND";
        public static final String ALL_SHARE_CAST    = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.ALL_SHARE_CAST";
        /**
         * The nested class ends with this constant, and its value, like every other one, is the
         * package path, then ".SCIntent.ACTION.", then the field name.
         */
        public static final String LMS_ACTIVITY_SHOWN_IN_FULL_MODE    = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.LMS_ACTIVITY_SHOWN_IN_FULL_MODE";
    }

}
