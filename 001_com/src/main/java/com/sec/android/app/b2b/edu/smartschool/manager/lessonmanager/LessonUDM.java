/*
 * Holds the intent action strings and extra keys used to start, prepare and close a lesson, plus
 * two enums that map integer IDs to user types and lesson states. Each enum fills a static table
 * from all its constants, so getEnumById turns a stored or passed integer back into a constant.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager;

import java.util.EnumSet;
import java.util.HashMap;

public final class LessonUDM {
    public static class COMMAND {
        // Start lesson
        public static String ACTION_START_LESSON = "com.sec.android.app.b2b.edu.smartschool.ACTION_LAUNCH_IMS_CLASS";

        public static String ACTION_PREPARE_LESSON = "com.sec.android.app.b2b.edu.smartschool.prepare_lesson";
        public static String ACTION_LESSON_EXTRA_INFO = "com.sec.android.app.b2b.edu.smartschool.lesson_extra_info";

        public static String PARAM_USER_TYPE = "user_type";

        public static String PARAM_TEACHER = "teacher";
        public static String PARAM_STUDENT = "student";

        public static String PARAM_MODE = "ss_mode";
        public static String PARAM_MODE_CLASS = "class_mode";
        public static String PARAM_MODE_SCHOOL = "school_mode";

        public static String PARAM_SUPPORT_P4 = "support_p4";

        // Close lesson
        public static String ACTION_CLOSE_LESSON = "com.sec.android.app.b2b.edu.smartschool.close_lesson";
    }

    /**
     * IDs are 0, 1 and 2, so getEnumById(2) returns STUDENT; an ID with no constant, such as 5 or
     * null, returns null.
     */
    public enum USER_TYPE {
        USER_NONE(0),
        TEACHER(1),
        STUDENT(2);

        private Integer id;
        private static HashMap<Integer, USER_TYPE> userTable = new HashMap<Integer, USER_TYPE>();

        /**
         * Runs after all constants are constructed, so each getId() is already set when the table
         * is filled; the lookup compares Integer values, so any Integer equal to 1 finds TEACHER.
         */
        static
        {
            for (USER_TYPE user : EnumSet.allOf(USER_TYPE.class))
            {
                userTable.put(user.getId(), user);
            }
        }

        private void setUserType(Integer _id) {
            id = _id;
        }

        private USER_TYPE(Integer id) {
            setUserType(id);
        }

        public Integer getId() {
            return id;
        }

        public static USER_TYPE getEnumById(Integer id) {
            return userTable.get(id);
        }
    }

    /**
     * IDs run from 0 to 3, so getEnumById(3) returns POST_MESSAGE and any other value returns
     * null.
     */
    public enum LESSON_STATUS {
        STOPPED(0),
        STARTED(1),
        ERROR(2),
        POST_MESSAGE(3);

        private Integer id;
        private static HashMap<Integer, LESSON_STATUS> statusTable = new HashMap<Integer, LESSON_STATUS>();

        static
        {
            for (LESSON_STATUS status : EnumSet.allOf(LESSON_STATUS.class))
            {
                statusTable.put(status.getId(), status);
            }
        }

        /**
         * Stores the status ID despite its name and is called only from the constructor.
         */
        private void setUserType(Integer _id) {
            id = _id;
        }

        private LESSON_STATUS(Integer id) {
            setUserType(id);
        }

        public Integer getId() {
            return id;
        }

        public static LESSON_STATUS getEnumById(Integer id) {
            return statusTable.get(id);
        }
    }
}
