/*
 * Holds build-time switches and tuning values for the wireless networking features as public
 * static final booleans and strings, with no methods and no instance state. Every field is a
 * compile-time constant, so the Java compiler copies its value into each class that reads it. A
 * changed value therefore takes effect only after those reading classes are recompiled as well. An
 * if statement guarded by a false constant can be left out of the compiled output altogether.
 * Numeric settings are stored as strings, so each reader has to parse them before doing arithmetic
 * or comparisons.
 */
package com.sec.android.app;

/**
 * SEC WLAN Features
 */

public class SecProductFeature_WLAN {

    /**
     * The class declares only static members and no constructor, so Java supplies a public
     * no-argument one. Readers use SecProductFeature_WLAN.NAME directly and never need an
     * instance.
     */
    public static final boolean SEC_PRODUCT_FEATURE_WLAN_CONTROL_PROFILE_CSC = true;

    /**
     * PARTIAL_SCAN near the end of the class is also true. The two are separate constants, so
     * turning one off leaves the other as it is.
     */
    public static final boolean SEC_PRODUCT_FEATURE_WLAN_FIRST_PARTIAL_SCANNING = true;

    /**
     * Set false, so any code guarded only by this flag stays off. Because the field is final, the
     * value cannot change while the program runs.
     */
    public static final boolean SEC_PRODUCT_FEATURE_WLAN_USE_STRING_WLAN = false;

    /**
     * The three data-activity booster switches here are all false, while the threshold strings
     * after them still hold values. The thresholds are plain data, and nothing in this class links
     * them to these flags.
     */
    public static final boolean SEC_PRODUCT_FEATURE_WLAN_DATA_ACTIVITY_DYNAMIC_BOOSTER = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_DATA_ACTIVITY_CORE_BOOSTER = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_DATA_ACTIVITY_BOOSTER = false;

    /**
     * Stored as text, so a reader must convert it before comparing: Integer.parseInt("128") gives
     * the int 128. A value that is not a plain decimal number would throw NumberFormatException at
     * that point.
     */
    public static final String SEC_PRODUCT_FEATURE_WLAN_BOOSTER_HOTSPOT3GMODE_THRESHOLD = "128";

    public static final String SEC_PRODUCT_FEATURE_WLAN_BOOSTER_BTCOEX_THRESHOLD = "128";

    /**
     * Uses the same string form as the two thresholds above. It parses to 1024, which is eight
     * times their value of 128.
     */
    public static final String SEC_PRODUCT_FEATURE_WLAN_BOOSTER_FULLMODE_THRESHOLD = "1024";

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_ANS_KEEP_L2 = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_BUILTIN_DRIVER = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_IMS_RSSI_POLL_STATE = false;

    /**
     * Parses to 1. Because the field is a String, code that compares it with an int has to call
     * Integer.parseInt first.
     */
    public static final String SEC_PRODUCT_FEATURE_WLAN_SEC_MAX_DHCP_RETRIES = "1";

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_ROAMING_DHCP = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_CHECK_FWTYPE = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_CHANGEABLE_SCAN_TIME = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_ACCESS_POINT_SORT_ENABLE = true;

    /**
     * The value is lower case, so a reader that checks it with String.equals has to use the same
     * case. equalsIgnoreCase would also accept "RSSI".
     */
    public static final String SEC_PRODUCT_FEATURE_WLAN_ACCESS_POINT_SORT_BASE = "rssi";

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_IMPROVE_HIDDEN_AP_SCAN = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_REMEMBERED_SCAN_FIRST = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_DUAL_BAND_SUPPORT = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_MDM = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SHUTDOWN_WIFI = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SIMCHECK_DISABLE = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_HOTSPOT2_0 = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_CONNECTIVITY_CHECK = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_DIRECT_SIMPLE_CONNECT_NFC = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_KIES_BACKUP_SUPPORT = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_KOR_WIFI_AFTER_BOOTCOMPLETE = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_WIFION_AFTER_BOOTCOMPLETE = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_CONFIGURATION_EXTENSION = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_BRCM_OKC = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_5GHZ_CONNECT_FIRST = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_CONCURRENT_MODE_IN_SAME_CHANNEL = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_P2P_CHECK_GC_LIST = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_DIRECT_ENABLE_P2P_EXPIRATION_TIME = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_DISABLE_ASSOC_REJECTED_NETWORK = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_DIRECT_USER_REJECT = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_ACCESS_SECURED_INFO = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_CONNECTP2PSM_AFTER_CONSTRUCTION = true;

    // DPM
    public static final boolean SEC_PRODUCT_FEATURE_WLAN_DPM = true;

    // CCX
    public static final boolean SEC_PRODUCT_FEATURE_WLAN_CCX = true;

    // support LEAP for wifi eap authentication
    public static final boolean SEC_PRODUCT_FEATURE_WLAN_LEAP = true;

    /**
     * The display-sharing flags are all independent. The base, sink, NFC and quick-panel flags are
     * true, while hide-settings and old are false, and nothing here blocks a mix such as sink on
     * with the base flag off.
     */
    public static final boolean SEC_PRODUCT_FEATURE_WLAN_WIFIDISPLAY = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_WIFIDISPLAY_SINK = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_WIFIDISPLAY_HIDE_SETTINGS = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_WIFIDISPLAY_NFC = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_WIFIDISPLAY_OLD = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_WPS_POPUP = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_AP_SUMMARY = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_CHECK_PATH = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_CONNECTION_FAILURE_UX = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_RETRY_POPUP = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_WES = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_OXYGEN_NETWORK = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_SUPPORT_SS = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_SETUPWIZARD_MENU_UX = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_SETTINGS_UX = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_UNABLE_WIFI_OFF = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_WIFIFINDING = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_TALKBACK = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_WIFIONLY_CHECK = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_WIFITIMER = true;

    /**
     * Of the three EAP method switches in this group, only the PWD one is true. SIM and AKA are
     * separate constants, so enabling one does not enable the other.
     */
    public static final boolean SEC_PRODUCT_FEATURE_WLAN_EAP_SIM = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_EAP_AKA = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_EAP_PWD = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_KOR_SIM_STATE_CHANGE = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_KOR_KT_DHCP_RENEW = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_KOR_OPERATOR_USIM_CHECK = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_CHINA_CMCC_AP_INFO = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_CHINA_CMCC_RESELECTION = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_CHINA_CMCC_MANUAL_CONNECTION = false;

    /**
     * Unlike the region-named flags around it, which are all false, this one is true, so the code
     * it guards is active in this build.
     */
    public static final boolean SEC_PRODUCT_FEATURE_WLAN_KOR_WPA_KSC5601_SSID = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_CHINA_CMCC_PROXY_EXCEPTION = false;

    /**
     * Set true, while CONCURRENT_MODE_IN_SAME_CHANNEL above is false. Each reader checks its own
     * constant, so this one does not switch the other on.
     */
    public static final boolean SEC_PRODUCT_FEATURE_WLAN_CONCURRENT_MODE = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_CHINA_CTC_PPPOE = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_CHINA_CTC_CW = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_CHINA_QCA_WAPI = false;

    // ChinaWAPI Feature
    public static final boolean SEC_PRODUCT_FEATURE_WLAN_CHINA_WAPI = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_CHECK_DEEPSLEEP = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_PREVENT_EXCESSIVE_SCANNING = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_KOR_KT_CONNPRIORITYMODE = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_HIDE_SECURED_AP_INFO = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_KOR_KT_AUTO_CONNECTION = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_KOR_IWLAN_LGT = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_KOR_IWLAN_SKT = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_KOR_NETCUBE_CM = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_KOR_SKT_CM = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_KOR_SKT_HS20 = false;

    // SAMSUNG FMC
    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SAMSUNG_FMC = false;


    public static final boolean SEC_PRODUCT_FEATURE_WLAN_KOR_NSWO_LGT = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_KOR_KT_CM = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_US_ATT_AUTO_CONNECTION = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_US_ATT_CUST = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_US_ATT_GATE_MESSAGE = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_US_ATT_HIGH_TEMP_CHARGING_CUTOFF = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_US_ATT_TABLET_ACM_ENABLED = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_US_SPRINT_VOWIFI = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_US_SPRINT_CHAMELEON = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_US_VZW_NEW_NOTIFICATION = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_US_VZW_CUST = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_US_VZW_OFFLOADING = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_US_USC_CUST = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_US_SPI_CUST = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_US_VIRGIN_CUST = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_US_NEWCO_CUST = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_US_TMO_CUST = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_US_MTR_CUST = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_US_BOOST_CUST = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_US_SPRINT_SMCC = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_US_SPRINT_CUST = false;

    /**
     * Set true, even though every carrier-named flag in the block above is false. This class keeps
     * no link between them, so each reader checks this flag on its own.
     */
    public static final boolean SEC_PRODUCT_FEATURE_WLAN_US_CHAMELEON_TETHERED_DATA_DEFAULT_ZERO = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_DEFAULT_WIFI_ON = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_MAC_WRITE_CONFIRMATION = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_DIRECT_NFC_INTERFACE = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_WIFIDISPLAY_QUICK_PANEL = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_CAPTIVE_PORTAL_POLICY = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_EAP_FAST = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_LTECOEX = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_VZW_EAP_AKA = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEND_AUTH_INFO = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_DISABLE_MOBILEAP = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_RIL_RETURN_AUTH_RESULT = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEND_AT_CLIENT_ERROR_AFTER_RECIEVING_2ND_NAK = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_ENABLE_TO_SET_MINIMIZE_RETRY = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_ENABLE_TO_SET_AMPDU = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEND_BROADCAST_EAPOL_START_LOGOFF = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_DISABLE_5G = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_NO_SCAN_FOR_ETWS = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_CCX_S6069 = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_RENEW_DHCP_AFTER_ROAMING = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_WIFIDISPLAY_FORCE_START_RTSP = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_MSAP = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_GOLDENXX_BOARD = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_ESPRESSO_CS_BOARD = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_ESPRESSO_MODEM_LIMITATION_LTE = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_BOOSTER_FOR_RF_TEST = false;

    /**
     * Parses to 8 with Integer.parseInt. Any edit must keep it a plain decimal string, or that
     * parse throws NumberFormatException.
     */
    public static final String SEC_PRODUCT_FEATURE_WLAN_DIRECT_MAX_P2P_CLIENT = "8";

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_BTFILTER_USE_FOR_BTCOEX = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_HANDLING_AT_RESULT_IND = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SHOW_APLIST_CANCELPOPUP = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_DEFAULT_AP = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SHOW_APLIST_POPUP = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_DIRECT_2GHZ_ONLY = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_DELETE_ENABLE_ALL_NETWORKS_TIMER = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_KIES_VIA_WIFI_AUTO_CONNECTION = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SHAKE_RESCAN_MOTION = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_DIRECT_PRE_AUTH = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_DIRECT_FIND_GO_OPER_FREQ = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_GET_FREQUENCY = true;

    /**
     * The value uses Android's resource reference syntax for a framework style. It has to be
     * resolved to a resource id before it can be applied as a theme.
     */
    public static final String SEC_PRODUCT_FEATURE_WLAN_P2P_THEME_STRING = "@android:style/Theme.DeviceDefault.Light";

    /**
     * Nine comma-separated entries with a space after each comma. Splitting on "," produces parts
     * such as " 3", which Integer.parseInt rejects unless each part is trimmed first.
     */
    public static final String SEC_PRODUCT_FEATURE_WLAN_DYNAMIC_BOOSTER_CPUFREQ_INDEX = "0, 3, 7, 0, 3, 7, 0, 3, 7";

    /**
     * Also nine entries, the same count as the index list above, but with no spaces, so split(",")
     * gives parts that parse directly; for example, the first one is 19200. The two strings are
     * separate constants, so editing one does not change the other.
     */
    public static final String SEC_PRODUCT_FEATURE_WLAN_DYNAMIC_BOOSTER_THRESHOLD = "19200,7680,3840,19200,7680,1280,19200,7680,1280";

    /**
     * Parses to 0, and like the other numeric settings it is stored as a string that must be
     * parsed before use.
     */
    public static final String SEC_PRODUCT_FEATURE_WLAN_BOOSTER_MIN_CORE = "0";

    /**
     * Holds an interface name as plain text rather than a number. Readers use it as it is, without
     * parsing.
     */
    public static final String SEC_PRODUCT_FEATURE_WLAN_MOBILEAP_IFACE = "wlan0";

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_PMKSA_CACHE_CLEAR_ALL = false;

    // PNO support
    public static final boolean SEC_PRODUCT_FEATURE_WLAN_PNO = false;

    public static final String SEC_PRODUCT_FEATURE_WLAN_VENDOR_AP = "";

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_11R = true;

    /**
     * Parses to 0, and it is a String like the other counts in this class.
     */
    public static final String SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_NEW_CONFIG_NUM = "0";

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_WLANTEST_CATEGORY_LAUNCHER = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_DIRECT_USE_PERSISTENT = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_RVFMODE_IP_SETTINGS = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_ENCRYPT_PASSWORD = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SUPPORT_MIMO = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_DIRECT_SKIP_DHCP = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_OKC = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_DISABLE_EMERGENCY_CALLBACK_TRANSITION = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_CHINA_CMCC_PRIORITY = false;

    /**
     * Parses to 1200. No unit is given here, so each reader decides how the number is applied.
     */
    public static final String SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_DEFAULT_TIMEOUT = "1200";

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_SSID_CHECK = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_GALAXY_CAMERA = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_MAXCLIENT_MENU = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_REMOVE_TETHERING_MENU = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_5G_BASED_ON_DRIVER = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_TRIBAND_SUPPORTED = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_WIFI_AGGREGATION = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_WPS_ENABLED = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_SET_TIMEOUT_VALUE = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_SET_TX_POWER_MODE = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_REMOVE_WPA_PSK = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_5G = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_5G_BASED_ON_CHARGER = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_5G_BASED_ON_COUNTRY = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_REMOVE_SLEEP_POLICY = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_SAVE_SHOWPASSWORD = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_SHOWPASSWORD_DEFAULT = false;

    /**
     * The main mobile-AP switch is true, while the default-on and MAC-filtering-default flags
     * beside it are false. Those are separate constants, so the main switch alone does not turn
     * them on.
     */
    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP = true;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_MACFILTERING_DEFAULT_ON = false;

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_DEFAULT_ON = false;

    /**
     * This is a String constant, so its value is copied into every reading class, and a new name
     * takes effect only once those classes are rebuilt.
     */
    public static final String SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_DEFAULT_SSID = "Default";

    public static final String SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_DEFAULT_PASSWORD = "VendorDefault";

    /**
     * Parses to 10. This limit is separate from the peer-to-peer client limit of 8 above, and
     * changing one leaves the other as it is.
     */
    public static final String SEC_PRODUCT_FEATURE_WLAN_SEC_MOBILEAP_MAX_STA_CLIENT = "10";

    public static final boolean SEC_PRODUCT_FEATURE_WLAN_PARTIAL_SCAN = true;

    /**
     * As the last constant in the class, it follows the same public static final pattern as the
     * rest. That keeps every field a compile-time constant whose value readers inline.
     */
    public static final boolean SEC_PRODUCT_FEATURE_WLAN_SUPPORT_80211AC = true;
}
