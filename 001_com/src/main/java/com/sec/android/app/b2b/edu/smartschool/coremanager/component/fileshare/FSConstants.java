/*
 * Holds the file-share module's shared constants: send and device state enums, predicates that
 * group their values, JSON key names, SRM defaults and send limits. Four feature switches are
 * computed once, at class load, from whether marker files exist under the external storage root.
 * FTP_SENDING_MAX also reads its number from one of those marker files. Static initializers run in
 * the order they are written, so the switches are already set when FTP_SENDING_MAX is computed.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class FSConstants {

    // Each option is turned on by the presence of a hidden marker file on external storage
    public static boolean IS_USE_SRM = new File(getExtPath() + "." + "HiddenSrm.Enable.TRUE").exists();
    public static boolean IS_FTP_RETRY = new File(getExtPath() + "." + "HiddenRetryFTP.Enable.TRUE").exists();
    public static boolean IS_USE_SRM_CUSTOM_PARAMS = new File(getExtPath() + "." + "HiddenSrmParams.Enable.TRUE").exists();
    /**
     * Also gates FTP_SENDING_MAX below, which relies on this field being initialized first.
     */
    public static boolean IS_USE_FTP_SENDING_MAX = new File(getExtPath() + "." + "HiddenFTPSendingMax.Enable.TRUE").exists();

    public static enum ST_FILE {
        NOT, HAS
    }

    public static enum ST_DEVICE {
        NOTSET, ABNORMAL, OFF, ON, ON_DOING, MAX_STATUS
    }

    public static enum TYPE_SEND {
        NOTSET, FTP, FTP_PUSH, SRM
    }

    public static enum ST_SEND {
        NOTSET, READY, DOING, DONE_O, DONE_X, FAIL, CANCEL
    }

    /**
     * True for a send that has not started; NOTSET counts the same as READY.
     */
    public static boolean ST_SEND_READY(ST_SEND state) {
        return state == ST_SEND.NOTSET || state == ST_SEND.READY;
    }

    /**
     * Adds DOING to the not-started states, so DONE_O, DONE_X, FAIL and CANCEL are the states that
     * return false.
     */
    public static boolean ST_SEND_NOT_DONE(ST_SEND state) {
        return state == ST_SEND.NOTSET || state == ST_SEND.READY || state == ST_SEND.DOING;
    }

    public static boolean ST_DEVICE_CAN_NOT_USE(ST_DEVICE state) {
        return state == ST_DEVICE.OFF || state == ST_DEVICE.ABNORMAL;
    }

    /**
     * ABNORMAL is accepted here and is also reported by ST_DEVICE_CAN_NOT_USE, so the two
     * predicates overlap on it; OFF and ON_DOING return false.
     */
    public static boolean ST_DEVICE_SEND_READY(ST_DEVICE state) {
        return state == ST_DEVICE.NOTSET || state == ST_DEVICE.ON || state == ST_DEVICE.ABNORMAL;
    }

    public static final int MSG_SRM_WATCHDOG = 10001;
    public static final int SRM_MAX_RETRY_COUNT = 1;

    /**
     * The transaction id is the upper 16 bits of a record id: 0x00030005 shifts to 0x0003 and
     * masks to 3. The mask also drops the sign bits that the arithmetic shift carries in for a
     * negative id.
     */
    public static int GET_TRAN_ID(int recId) {
        return (recId >> 16) & 0x0000FFFF;
    }

    public static final String SRM_SERVICE_BIND_ACTION = "com.sec.android.app.b2b.edu.smartschool.fileshare.SRM_SERVICE_BIND";

    /*
     * SRM Default Parameter
     */
    public final static int DEF_SRM_PARITY = 3; // default parity factor
    public final static double DEF_SRM_BACKOFF_20 = 0.397;
    public final static double DEF_SRM_BACKOFF_30 = 3.957;
    public final static double DEF_SRM_TX_RATE = 6000000.0;

    /**
     * Falls back to 5 when the switch is off. When it is on, the marker file's whitespace-stripped
     * text is parsed, so text that is not a decimal integer makes Integer.valueOf throw during
     * class initialization.
     */
    public static int FTP_SENDING_MAX = IS_USE_FTP_SENDING_MAX ? Integer.valueOf(getFTPSendingMax()) : 5;

    // 파일 전송 실패 재시도 횟수
    public static final int FS_MAX_RETRY_DEFAULT = 5;

    public static String JSON_TAG_CMD = "cmd";

    public static String JSON_TAG_MGR_IP = "cmdIp";

    public static String JSON_TAG_APP_ID = "appId";

    public static String JSON_TAG_CONTENT_ID = "contentId";
    public static String JSON_TAG_TYPE_SEND = "typeSend";
    public static String JSON_TAG_SRM_ID = "srmId";
    public static String JSON_TAG_TMP_SRC_FILE_LIST = "sourceFilePathList";

    public static String JSON_TAG_SRC_IP = "sourceIp";
    public static String JSON_TAG_SRC_ID = "sourceId";
    public static String JSON_TAG_SRC_NAME = "sourceName";
    public static String JSON_TAG_SRC_FILE = "sourceFilePath";

    public static String JSON_TAG_TMP_DST_IP_LIST = "targetIpList";

    public static String JSON_TAG_DST_IP = "targetIp";
    public static String JSON_TAG_DST_ID = "targetId";
    public static String JSON_TAG_DST_NAME = "targetName";
    public static String JSON_TAG_DST_PATH = "targetPath";
    public static String JSON_TAG_DST_FILE = "targetFilePath";

    public static String JSON_TAG_FILE_SIZE = "fileLength";
    public static String JSON_TAG_FILE_SENT_SIZE = "sentFileLength";

    public static String JSON_TAG_TRAN_ID = "sessionId";
    public static String JSON_TAG_REC_ID = "sendId";

    public static String JSON_TAG_TRAN_CMD_COUNT = "cmdRecvCount";

    public static String JSON_TAG_SEND_RESULT = "sendResult";

    public static String JSON_TAG_SEND_CANCEL = "IMS_FILE_SHARE_SEND_CANCEL";

    public static String JSON_TAG_REPORT_PERIOD = "REPORT_PERIOD";
    public static String JSON_TAG_REPORT_BYTES = "REPORT_BYTES";

    public static String JSON_TAG_TCINFO = "tranCountInfo";
    public static String JSON_TAG_TCINFO_TOT = "cntTotal";
    public static String JSON_TAG_TCINFO_SUCCESS = "cntSuccess";
    public static String JSON_TAG_TCINFO_DOING = "cntDoing";
    public static String JSON_TAG_TCINFO_FAIL = "cntFail";
    public static String JSON_TAG_TCINFO_FAIL_LIST = "failList";
    public static String JSON_TAG_TCINFO_OFFLINE = "cntOffline";
    public static String JSON_TAG_TCINFO_CANCEL = "cntCancel";
    public static String JSON_TAG_TCINFO_REMAIN = "cntRemain";

    /*
     * for Multi-Device Support
     */
    public static String JSON_TAG_FILE_NAME = "fileName";
    public static String JSON_TAG_STUDENT_NAME = "studentName";
    public static String JSON_TAG_STUDENT_ID = "studentId";
    public static String JSON_TAG_MULTI_DEVICE_SYNC_ID = "synchronizationId";
    public static String JSON_TAG_FILE_LIST = "fileList";
    public static String JSON_TAG_FILE_TOTAL_CNT = "fileListCount";

    /**
     * Returns the external storage root with one trailing slash added when it is missing, so
     * "/sdcard" becomes "/sdcard/" and a file name can be appended directly. An empty path is
     * returned unchanged.
     */
    private static String getExtPath() {
        String strPath = Environment.getExternalStorageDirectory().getPath();

        if (!TextUtils.isEmpty(strPath) && strPath.lastIndexOf("/") != strPath.length() - 1) {
            strPath += "/";
        }

        return strPath;
    }

    private static String getFTPSendingMax() {
        BufferedReader reader = null;
        StringBuilder builder = null;
        try {
            File file = new File(getExtPath() + File.separator + "." + "HiddenFTPSendingMax.Enable.TRUE");
            reader = new BufferedReader(new FileReader(file));
            String strRead = "";
            builder = new StringBuilder("");
            // Concatenates all lines, so a value split across lines is joined before the
            // whitespace is stripped.
            while ((strRead = reader.readLine()) != null) {
                builder.append(strRead);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "5"; // same value as the default FTP_SENDING_MAX
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Because readLine has already dropped the line breaks, a file holding " 8 " yields "8",
        // ready for Integer.valueOf.
        return builder.toString().replaceAll("\\p{Space}", "");// 공백제거
    }
}
