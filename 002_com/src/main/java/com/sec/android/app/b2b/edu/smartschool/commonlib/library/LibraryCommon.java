/*
 * Shared constants for the library and LTI code: content type names, storage category names with
 * matching int codes, intent extra keys, a date pattern and URL scheme prefixes.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.library;

public class LibraryCommon {
    // content type define
    public static final String APP = "APP";
    public static final String BOOKMARK = "BOOKMARK";
    public static final String FOLDER = "FOLDER";
    public static final String IMAGE = "IMAGE";
    public static final String MOVIE = "MOVIE";
    public static final String DOCUMENT = "DOCUMENT";
    public static final String MUSIC = "MUSIC";
    public static final String APK = "APK";
    public static final String SNOTE = "SNOTE";
    public static final String VIDEO = "VIDEO";
    public static final String AUDIO = "AUDIO";
    // category define
    public static final String CATEGORY_MYBOX = "MYBOX";
    public static final String CATEGORY_PUBLICBOX = "PUBLICBOX";
    public static final String CATEGORY_LOCAL = "LOCAL";
    public static final String CATEGORY_SDCARD = "SDCARD";
    public static final String CATEGORY_TIME = "TIME";

    /**
     * Int codes 1 to 5 pair with the category strings above in the same order. No code here
     * converts between the two forms.
     */
    public static final int CATEGORY_MYBOX_INT = 1;
    public static final int CATEGORY_PUBLICBOX_INT = 2;
    public static final int CATEGORY_LOCAL_INT = 3;
    public static final int CATEGORY_SDCARD_INT = 4;
    public static final int CATEGORY_TIME_INT = 5;

    /**
     * Keys for intent extras. Every value starts with the same "isStandAlone_local" prefix, so
     * each key must keep its full string to stay distinct.
     */
    public static final String INTENT_LIBRARY_LOCAL = "isStandAlone_local_library";
    public static final String INTENT_LIBRARY_SEND_CONTENTS = "isStandAlone_local_send_contents";
    public static final String INTENT_LIBRARY_SEND_CONTENTS_TITLE = "isStandAlone_local_send_contents_title";
    public static final String INTENT_LIBRARY_SEND_CONTENTS_COURSE = "isStandAlone_local_send_contents_course_name";
    public static final String INTENT_LIBRARY_SEND_CONTENTS_EXTENSION_LIST = "isStandAlone_local_send_contents_extension_list";

    public static final String INTENT_LIBRARY_QUIZBANK = "isStandAlone_local_bank";

    /**
     * Date and hour run together with no separator between them. Z yields a numeric zone offset
     * such as +0900.
     */
    public static final String mIDateFormat = "yyyy-MM-ddHH:mm:ssZ";

    /**
     * LtiRestApiBuilder puts this scheme prefix in front of the server IP, so the IP passed to
     * setServerAddress must not include it.
     */
    public static final String HTTP = "http://";
    public static final String LEARING_HUB = "learninghub://";
}
