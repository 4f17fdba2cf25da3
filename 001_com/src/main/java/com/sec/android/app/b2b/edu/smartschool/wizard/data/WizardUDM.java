/*
 * Groups the setup wizard's constants into nested classes: license values, fragment ids, shared
 * preference keys, stored state values, LMS server preference keys and QR code file names. Holds
 * constants only, with no behavior.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard.data;

public class WizardUDM {
    public class LicenseValue {
        public static final String FEATURE_VERSION = "1.5";
        public static final String FEATURE_NAME = "SAMSUNG_EDU_LMS";
        /**
         * The string and long forms hold the same digits, so the string and numeric comparisons of
         * a license can use the same value.
         */
        public static final String LICENSE_UNLIMITED = "99991231";
        public static final long LICENSE_UNLIMITED_NUMBER = 99991231L;
        public static final String NOT_VALID_FEATURE = "license_not_valid_feature";
        public static final int LICENSE_ERROR = -99999999;
        public static final String HIDDEN_PRODUCT_KEY = "777777-777777-777777-7777";

    }

    /**
     * Each id is a group base in multiples of 4096 plus an index within that group; SETUP_LICENSE
     * (12289) and SETUP_USER_ROLE (12290) share base 12288. SETUP_SCHOOL_INFO (20481) is
     * numerically above SETUP_COMPLETION (16385), so numeric order differs from the listed order.
     */
    public class WizardFragmentID {
        public static final int SETUP_GUIDE = 1;
        public static final int SETUP_VERSION = 4096 + 1;
        public static final int SETUP_SERVER_INFORMATION = 8192 + 1;
        public static final int SETUP_LICENSE = 12288 + 1;
        public static final int SETUP_USER_ROLE = 12288 + 2;
        public static final int SETUP_SCHOOL_INFO = 20480 + 1;
        public static final int SETUP_COMPLETION = 16384 + 1;
    }

    public class WizardKey {

        public static final String SHARED_DATA = "samsung_school_wizard_data";
        public static final String VERSION = "samsung_school_version";
        public static final String LICENSE = "samsung_school_license";
        public static final String USER = "samsung_school_user";
        public static final String SETTING = "samsung_school_setting";
        public static final String TODAY = "samsung_school_today";
        public static final String PRODUCT_KEY = "samsung_school_product_key";
        public static final String END_DATE = "samsung_school_end_date";
        public static final String SCHOOL_NAME = "samsung_school_school_name";
        public static final String COUNTRY_CODE = "samsung_school_country_code";
        public static final String CATEGORY = "samsung_school_category";
        public static final String LAST_MESSAGE_FOR_LICENSE = "samsung_school_last_message_for_license";
        public static final String P4_SUPPORTABLE = "samsung_school_p4_supportable";

    }

    public class WizardValue {
        public static final int DEFAULT_VALUE = 0;
        public static final int VERSION_SCHOOL = 16;
        public static final int VERSION_CLASS = 32;
        public static final int VERSION_MOODLE_SERVER = 48;

        public static final int LICENSE_NOT_ACTIVE = 4096;
        public static final int LICENSE_ACTIVE = 8192;
        /**
         * The trial value, 12288, is the sum of the other two license values, so both of their
         * bits are set.
         */
        public static final int LICENSE_TRIAL_ACTIVE = 4096 + 8192;
        public static final int USER_STUDENT = 256;
        public static final int USER_TEACHER = 512;
        /**
         * Agreement values are bit sums: ONLY_LICENSE = 65536 + 4 + 1 = 65541, and
         * YES_COLLECT_DATA = 131072 + 65536 = 196608, which contains both the DEFAULT and
         * NO_COLLECT_DATA bits.
         */
        public static final int AGREEMENT_DEFAULT = 1 << 16;
        public static final int AGREEMENT_ONLY_LICENSE = (1 << 16) + (1 << 2) + (1 << 0);
        public static final int AGREEMENT_NO_COLLECT_DATA = 1 << 17;
        public static final int AGREEMENT_YES_COLLECT_DATA = (1 << 17) + (1 << 16);
        public static final int RESET_AGREEMENT = 1 << 24;
        /**
         * The setting flags use separate bits: 1, 2 and 1 << 28 = 268435456.
         */
        public static final int SETTING_UNCOMPLETED = 1;
        public static final int SETTING_COMPLETED = 1 << 1;
        public static final int SETTING_QR_CODE = 1 << 28;
    }

    public class WizardLMS {
        public static final String LMS_HTTP_USE_SSL = "use_http";
        public static final String LMS_SERVER_IP_PREF = "ip_pref";
        public static final String LMS_SERVER_PORT_PREF = "port_pref";
        public static final String SMARTSCHOOL_LMS_PREFERENSE = "LMSPREF";
        public static final String CALL_LOGIN = "CallLoginView";
    }

    /**
     * WizardSetupInfo builds its QR code file paths with these same names.
     */
    public class WizardFile {
        public static final String WIZARD_SETUP_QR_CODE_DATA_FILE = ".setup_info_qrcode.jpg";
        public static final String WIZARD_SETUP_SAVED_QR_CODE_FILE = "Setup Info QR Code.jpg";
    }
}
