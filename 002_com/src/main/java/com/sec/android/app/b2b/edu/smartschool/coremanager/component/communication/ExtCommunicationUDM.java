/*
 * Holds the constants shared with the communication service: the intent action used to bind,
 * result codes, integer command codes grouped into ranges by direction, and a student status enum
 * with lookup by numeric id. ExtCommunicationManager binds with ACTION.INTERFACE_BIND and passes
 * CMD values as the command argument of sendCommunicationMessage. Incoming callbacks carry the
 * same kind of code. Each command group starts at its BASE and ends at its MAX, which repeats the
 * last constant of that group.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication;

import java.util.EnumSet;
import java.util.HashMap;

/**
 * Define commands, value result, enumeration, response ID.. between ssma and external applications.
 *
 *
 */
public final class ExtCommunicationUDM {

    public static class ACTION {
        /**
         * ExtCommunicationManager builds the Intent for bindService from this string, so it picks
         * the service that the connection goes to.
         */
        public static final String INTERFACE_BIND = "com.sec.android.app.b2b.edu.smartschool.ACTION_COMMUNICATION_SERVICE_BIND";
    }

    public static class RESULT {
        /** Success return value */
        public static final int SUCCESS = 0;

        /** Failed return value */
        public static final int ERROR = -1;
    }

    public static class CMD {
        /**
         * UNBIND_SERVICE is built from this offset: 0x1000 + 1 = 0x1001, which is below every
         * other command base.
         */
        public static final int COMMAND_OFFSET = 0x1000;

        /** External -> SSMA */
        public static final int REQUEST_COMMAND_BASE = 0x3000;

        /**
         * Request codes run from 0x3000 to 0x3006. REQUEST_COMMAND_MAX equals the last of them, so
         * a range check from BASE to MAX needs an inclusive upper bound.
         */
        public static final int REQUEST_MEMBER_LIST = REQUEST_COMMAND_BASE;
        public static final int REQUEST_TEACHER_INFO = REQUEST_COMMAND_BASE + 1;
        public static final int REQUEST_SEND_MESSAGE_TO_NET = REQUEST_COMMAND_BASE + 2;
        public static final int REQUEST_IS_DURING_COURSE = REQUEST_COMMAND_BASE + 3;
        public static final int REQUEST_MODULE_INFO = REQUEST_COMMAND_BASE + 4;
        public static final int REQUEST_STOP_COURSE = REQUEST_COMMAND_BASE + 5;
        public static final int REQUEST_SHOW_STATUS_BAR = REQUEST_COMMAND_BASE + 6;

        public static final int REQUEST_COMMAND_MAX = REQUEST_SHOW_STATUS_BAR;

        /** SSMA -> External */
        public static final int RESPONSE_COMMAND_BASE = 0x4000;

        /**
         * Each response code sits 0x1000 above the request with the same offset. For example,
         * REQUEST_MODULE_INFO is 0x3004 and RESPONSE_MODULE_INFO is 0x4004.
         */
        public static final int RESPONSE_MEMBER_LIST = RESPONSE_COMMAND_BASE;
        public static final int RESPONSE_TEACHER_INFO = RESPONSE_COMMAND_BASE + 1;
        public static final int RESPONSE_SEND_MESSAGE_TO_NET = RESPONSE_COMMAND_BASE + 2;
        public static final int RESPONSE_IS_DURING_COURSE = RESPONSE_COMMAND_BASE + 3;
        public static final int RESPONSE_MODULE_INFO = RESPONSE_COMMAND_BASE + 4;
        public static final int RESPONSE_STOP_COURSE = RESPONSE_COMMAND_BASE + 5;
        public static final int RESPONSE_SHOW_STATUS_BAR = RESPONSE_COMMAND_BASE + 6;

        public static final int RESPONSE_COMMAND_MAX = RESPONSE_SHOW_STATUS_BAR;

        /** External -> SSMA */
        public static final int REGISTER_COMMAND_BASE = 0x5000;

        public static final int REGISTER_MEMBER_STATUS = REGISTER_COMMAND_BASE;
        /**
         * Offset +1 is skipped here, so the register group spans 0x5000 to 0x5005 with 0x5001
         * unnamed. The unregister group uses the same offsets from 0x7000.
         */
        public static final int REGISTER_TEACHER_STATUS = REGISTER_COMMAND_BASE + 2;
        public static final int REGISTER_COURSE_STATUS = REGISTER_COMMAND_BASE + 3;
        public static final int REGISTER_MODULE_STATUS = REGISTER_COMMAND_BASE + 4;
        public static final int REGISTER_RECEIVE_MESSAGE = REGISTER_COMMAND_BASE + 5;

        public static final int REGISTER_COMMAND_MAX = REGISTER_RECEIVE_MESSAGE;

        /** External -> SSMA */
        public static final int UNREGISTER_COMMAND_BASE = 0x7000;

        public static final int UNREGISTER_MEMBER_STATUS = UNREGISTER_COMMAND_BASE;
        public static final int UNREGISTER_TEACHER_STATUS = UNREGISTER_COMMAND_BASE + 2;
        public static final int UNREGISTER_COURSE_STATUS = UNREGISTER_COMMAND_BASE + 3;
        public static final int UNREGISTER_MODULE_STATUS = UNREGISTER_COMMAND_BASE + 4;
        public static final int UNREGISTER_RECEIVE_MESSAGE = UNREGISTER_COMMAND_BASE + 5;

        public static final int UNREGISTER_COMMAND_MAX = UNREGISTER_RECEIVE_MESSAGE;

        /** SSMA -> External */
        public static final int CALLBACK_COMMAND_BASE = 0x6000;

        /**
         * In the callback group the +1 slot, 0x6001, is taken by CALLBACK_ALL_MEMBER_STATUS
         * declared below, so it still falls between CALLBACK_COMMAND_BASE and
         * CALLBACK_COMMAND_MAX.
         */
        public static final int CALLBACK_MEMBER_STATUS = CALLBACK_COMMAND_BASE;
        public static final int CALLBACK_TEACHER_STATUS = CALLBACK_COMMAND_BASE + 2;
        public static final int CALLBACK_COURSE_STATUS = CALLBACK_COMMAND_BASE + 3;
        public static final int CALLBACK_MODULE_STATUS = CALLBACK_COMMAND_BASE + 4;
        public static final int CALLBACK_RECEIVE_MESSAGE = CALLBACK_COMMAND_BASE + 5;

        public static final int CALLBACK_COMMAND_MAX = CALLBACK_RECEIVE_MESSAGE;

        public static final int UNBIND_SERVICE = COMMAND_OFFSET + 1;

        /**
         * Member status (Callback)
         */
        public static final int CALLBACK_ALL_MEMBER_STATUS = CALLBACK_COMMAND_BASE + 1;

    }

    /**
     * Enumeration for student status
     */
    public static enum STUDENT_STATUS {
        STATUS_OFFLINE(0x00),
        STATUS_ONLINE(0x01),
        STATUS_SCREEN_SHARE(0x02),
        STATUS_NOTE_SHARE(0x03),
        STATUS_NOTE_SHARE_PRESENTER(0x04),
        STATUS_REMOTE(0x05),
        STATUS_SCREEN_LOCKING(0x06),
        STATUS_INPUT_LOCKING(0x07),
        STATUS_APP_LOCKING(0x08),
        STATUS_ALL_SHARE(0x09),
        /**
         * Ids are not contiguous. They run from 0x00 to 0x09 and then jump to 0x14 (20), so ids 10
         * to 19 map to no constant.
         */
        STATUS_REFRESH(0x14);

        private final Integer id;
        /**
         * Reverse map from id to constant. It is declared before the static block, so it already
         * exists when that block fills it, and the constructor never touches it.
         */
        private static final HashMap<Integer, STUDENT_STATUS> statusTable = new HashMap<Integer, STUDENT_STATUS>();

        STUDENT_STATUS(Integer _id) {
            this.id = _id;
        }

        static {
            // Enum constants are constructed before this block runs, so every constant gets added.
            // A duplicate id would let the later constant overwrite the earlier one.
            for(STUDENT_STATUS e : EnumSet.allOf(STUDENT_STATUS.class)) {
                statusTable.put(e.getId(), e);
            }
        }

        public Integer getId() {
            return id;
        }

        /**
         * Returns null for any id not in the table, such as 10 or null, so callers have to check
         * the result.
         */
        public static STUDENT_STATUS getEnumById(Integer id) {
            return statusTable.get(id);
        }
    }
}
