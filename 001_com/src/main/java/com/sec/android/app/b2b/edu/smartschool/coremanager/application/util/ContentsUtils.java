/*
 * Static helpers and shared constants for content files: making content directories, splitting
 * slash-separated paths into name, parent and upper-case extension, mapping extensions to small
 * icon resources and MIME strings, issuing local content ids, classifying files by suffix, and
 * decoding images at reduced size. getSmallIcon passes getExtension's upper-case result into
 * sSmallIconMap and falls back to a generic icon when nothing matches. Both bitmap decoders make
 * two BitmapFactory passes: the first reads only the image bounds, then a sample size is chosen
 * from the ratio of real to requested size, then the image is decoded for real. The base directory
 * name and the id counter are static mutable state shared by every caller in the process.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/*
 * manage file name for contents, check directories
 *
 */
public class ContentsUtils {

    /**
     * Dotted, lower-case suffixes; isPPT compares a lower-cased path against PPT_EXTENSION, so the
     * dot and the case must stay as they are.
     */
    public static final String PPT_EXTENSION = ".ppt";
    public static final String PPTX_EXTENSION = ".pptx";
    public static final String PDF_EXTENSION = ".pdf";
    public static final String JPEG_EXTENTSION = ".jpg";

    /**
     * getLocalContentId prepends PREFIX_LOCAL_CONTENT to a running counter;
     * PREFIX_LOCAL_WHITEBOARD is not read anywhere in this class.
     */
    public static final String PREFIX_LOCAL_CONTENT = "IMSCONTENT";
    public static final String PREFIX_LOCAL_WHITEBOARD = "IMSWHITEBOARD";

    /* init,start,stop service */
    public static final int CONTENTSERVICE_RESULT_INIT = 2000;
    /**
     * Result codes follow on from CONTENTSERVICE_RESULT_INIT in steps of one, so each stays
     * distinct from the others in this group.
     */
    public static final int CONTENTSERVICE_RESULT_LOAD_SUCCESS = 2001;
    public static final int CONTENTSERVICE_RESULT_LOAD_FAIL = 2002;
    public static final int CONTENTSERVICE_RESULT_SAVE_SUCCESS = 2003;
    public static final int CONTENTSERVICE_RESULT_SAVE_FAIL = 2004;
    public static final int CONTENTSERVICE_INITILIZE_FAIL = 2005;

    public static final int FIRST_START = 1;
    public static final int ALREADY_START = -1;

    public static final int CONTENTSERVICE_STOP_END = 1;
    public static final int CONTENTSERVICE_STOP_RESTART = 2;

    public static final int SCREEN_SIZE_BASE = 800;

    /**
     * Not final: changeBasicDirectory replaces it at run time and getBasicDirectory returns
     * whatever value it currently holds.
     */
    public static String CONTENTS_BASIC_DIR_NAME = "Samsung School";
    public static String HANCOMM_PACKAGE_NAME = "com.hancom.androidpc.viewer.launcher";

    /**
     * Counter behind getLocalContentId; it lives only in this static field, so it starts again at
     * 0 whenever the class is loaded afresh and is never saved.
     */
    private static int mLocalContentsIdIndex = 0;

    public static final String WHITEBOARD_FILE_PREFIX = "whiteboard";
    public static final String NoteTab2014 = "SM-P600";

    /**
     * The same drawable that getSmallIcon returns when an extension has no entry in sSmallIconMap.
     */
    public static final int FILE_ICON_DEFAULT_SMALL = R.drawable.file_icon_48x48_etc;

    /** original file type **/
    public static final int ORIGINAL_PPT_FILE = 0;
    public static final int ORIGINAL_WHITEBOARD_FILE = 1;
    public static final int ORIGINAL_WHITEBOARD_SYNC = 2;
    public static final int ORIGINAL_OTHERS_FILE = -1;

    public static final int CONTINUE_THIS_MODULE = 0;
    public static final int END_THIS_MODULE = 1;

    public static final int SAVING = 1;
    public static final int SAVE_FIN = 0;

    public static final int CHANGELAYOUT_LEFTVIEW_OPEN = 0;
    public static final int CHANGELAYOUT_LEFTVIEW_CLOSE = 1;
    public static final int CHANGELAYOUT_LEFTVIEW_HIDE = 2;

    /**
     * Mutable statics, so any caller can change the page image size seen by every later reader.
     */
    public static int DOC_PAGEIMAGE_WIDTH = 1280;
    public static int DOC_PAGEIMAGE_HEIGHT = 800;

    /**
     * Converted from dp to pixels once, during class initialization, so later density changes do
     * not update these four values.
     */
    public static int DOC_THUMBNAIL_WIDTH = DisplayUtil.ToPixel.dp(92);
    public static int DOC_THUMBNAIL_HEIGHT = DisplayUtil.ToPixel.dp(70);

    public static int DOC_PAGEIMAGE_WIDTH_PORTRAIT = DisplayUtil.ToPixel.dp(528);
    public static int DOC_PAGEIMAGE_HEIGHT_PORTRAIT = DisplayUtil.ToPixel.dp(752);

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, held as a long; DOC_DOWNLOADABLE_SIZE below works out
     * to 5,242,880 bytes as an int.
     */
    public static final long BIGSIZE_IMAGE_FILE = 10 * 1024 * 1024;
    /*
     * downloadable size of a document: 5 Mbyte
     */
    public static final int DOC_DOWNLOADABLE_SIZE = 5 * 1024 * 1024;

    public static final int PORTRAIT = 2;
    public static final int LANDSCAPE = 1;

    public static final int EXCEL_TYPE = 0;
    public static final int TXT_TYPE = 1;
    public static final int OTHERS_TYPE = 2;
    public static final int IMAGE_TYPE = 3;

    /**
     * Returns true only when this call created the directory. A path that is already a directory,
     * or that exists as a plain file, returns false. mkdir creates just the last path element, so
     * the parent must already exist.
     */
    public static boolean checkAndMakeDir(final String name) {
        // Logged before the try block, so the name is recorded even when creating the directory
        // then fails.
        MLog.d("dev5", "checkAndMakeDir: " + name);
        // Any exception, including the NullPointerException thrown by the File constructor for a
        // null name, is printed and the method returns false.
        try {
            File file = new File(name);
            if (!file.isDirectory()) {
                return file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only a name that passes StringUtil.isNotNull replaces the current value; a rejected name
     * leaves the previous directory name in effect.
     */
    public static void changeBasicDirectory(final String name) {
        if (StringUtil.isNotNull(name)) {
            CONTENTS_BASIC_DIR_NAME = name;
        }
    }

    /**
     * Return values are ignored, so a directory that already existed and one that could not be
     * created look the same to the caller.
     */
    public static void checkAndMakeDefaultDir() {
        checkAndMakeDir(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH);
        checkAndMakeDir(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_RECEIVED_DIR_PATH);
    }

    /**
     * Takes the text after the last dot anywhere in the string and upper-cases it with the English
     * locale, so "notes.docx" gives "DOCX", matching the keys of both maps. A string with no dot
     * gives null. A trailing dot gives an empty string.
     */
    private static String getExtension(final String file) {
        final int pos = file.lastIndexOf('.');
        return pos < 0 ? null : file.substring(pos + 1).toUpperCase(Locale.ENGLISH);
    }

    /**
     * "/a/b.txt" gives "b.txt"; a string with no slash gives null rather than the whole string.
     */
    public static String getName(final String file) {
        final int pos = file.lastIndexOf('/');
        return pos < 0 ? null : file.substring(pos + 1);
    }

    /**
     * "/a/b.txt" gives "/a", "/b.txt" gives an empty string, and a string with no slash gives
     * null.
     */
    public static String getParent(final String file) {
        final int pos = file.lastIndexOf('/');
        return pos < 0 ? null : file.substring(0, pos);
    }

    /**
     * The path must not be null, because getExtension calls lastIndexOf on it.
     */
    public static int getSmallIcon(final String path) {
        final String extension = getExtension(path);
        // A null extension is a legal HashMap key with no entry, so paths without a dot also fall
        // through to the default icon.
        Integer icon = sSmallIconMap.get(extension);
        if (icon == null)
            icon = R.drawable.file_icon_48x48_etc;
        return icon;
    }

    /**
     * Built with an anonymous subclass and an instance initializer. Keys are upper-case extensions
     * without the dot, as getExtension produces them. When a key is put twice, the later put
     * decides which value a lookup returns, so the order of entries matters.
     */
    public static final HashMap<String, Integer> sSmallIconMap = new HashMap<String, Integer>() {
        {
            // Audio
            put("MP3", R.drawable.file_icon_46x46_mp3);
            put("M4A", R.drawable.file_icon_46x46_mp3);
            put("WAV", R.drawable.file_icon_46x46_mp3);
            put("AMR", R.drawable.file_icon_46x46_mp3);
            put("AWB", R.drawable.file_icon_46x46_mp3);
            put("WMA", R.drawable.file_icon_46x46_mp3);
            put("OGG", R.drawable.file_icon_46x46_mp3);
            put("OGA", R.drawable.file_icon_46x46_mp3);
            put("AAC", R.drawable.file_icon_46x46_mp3);
            put("RA", R.drawable.file_icon_46x46_mp3);
            put("RM", R.drawable.file_icon_46x46_mp3);
            put("RAM", R.drawable.file_icon_46x46_mp3);
            put("RA", R.drawable.file_icon_46x46_mp3);
            put("3GA", R.drawable.file_icon_46x46_mp3);
            put("FLAC", R.drawable.file_icon_46x46_mp3);
            put("AIF", R.drawable.file_icon_46x46_mp3);
            put("AIFC", R.drawable.file_icon_46x46_mp3);
            put("AIFF", R.drawable.file_icon_46x46_mp3);
            put("MP4_A", R.drawable.file_icon_46x46_mp3);
            put("3GP_A", R.drawable.file_icon_46x46_mp3);
            put("3G2_A", R.drawable.file_icon_46x46_mp3);
            put("ASF_A", R.drawable.file_icon_46x46_mp3);
            put("3GPP_A", R.drawable.file_icon_46x46_mp3);
            put("QCP", R.drawable.file_icon_46x46_mp3);
            put("EVC", R.drawable.file_icon_46x46_mp3);
            put("MID", R.drawable.file_icon_46x46_mp3);
            put("XMF", R.drawable.file_icon_46x46_mp3);
            put("MXMF", R.drawable.file_icon_46x46_mp3);
            put("RTTTL", R.drawable.file_icon_46x46_mp3);
            put("SMF", R.drawable.file_icon_46x46_mp3);
            put("IMY", R.drawable.file_icon_46x46_mp3);
            put("MIDI", R.drawable.file_icon_46x46_mp3);
            put("RTX", R.drawable.file_icon_46x46_mp3);
            put("OTA", R.drawable.file_icon_46x46_mp3);
            put("SPM", R.drawable.file_icon_46x46_mp3);
            put("PYA", R.drawable.file_icon_46x46_mp3);
            // Video
            put("MPEG", R.drawable.file_icon_46x46_video);
            put("MPG", R.drawable.file_icon_46x46_video);
            put("MPG", R.drawable.file_icon_48x48_etc);
            put("MP4", R.drawable.file_icon_46x46_video);
            put("M4V", R.drawable.file_icon_46x46_video);
            put("3GP", R.drawable.file_icon_46x46_video);
            put("3GPP", R.drawable.file_icon_46x46_video);
            put("3G2", R.drawable.file_icon_46x46_video);
            put("3GPP2", R.drawable.file_icon_46x46_video);
            put("WMV", R.drawable.file_icon_46x46_video);
            put("ASF", R.drawable.file_icon_46x46_video);
            put("AVI", R.drawable.file_icon_46x46_video);
            put("DIVX", R.drawable.file_icon_46x46_video);
            put("FLV", R.drawable.file_icon_46x46_video);
            put("MKV", R.drawable.file_icon_46x46_video);
            put("SDP", R.drawable.file_icon_46x46_video);
            put("WEBM", R.drawable.file_icon_46x46_video);
            put("RM", R.drawable.file_icon_46x46_video);
            put("RMVB", R.drawable.file_icon_46x46_video);
            put("PYV", R.drawable.file_icon_46x46_video);
            put("SKM", R.drawable.file_icon_46x46_video);
            put("K3G", R.drawable.file_icon_46x46_video);
            put("AK3G", R.drawable.file_icon_46x46_video);
            // Image
            put("JPG", R.drawable.file_icon_46x46_image_nor);
            put("JPEG", R.drawable.file_icon_46x46_image_nor);
            put("MY5", R.drawable.file_icon_46x46_image_nor);
            put("GIF", R.drawable.file_icon_46x46_image_nor);
            put("PNG", R.drawable.file_icon_46x46_image_nor);
            put("BMP", R.drawable.file_icon_46x46_image_nor);
            put("WBMP", R.drawable.file_icon_46x46_image_nor);
            put("QSS", R.drawable.file_icon_46x46_image_nor);
            // Playlist
            put("M3U", R.drawable.file_icon_48x48_etc);
            put("PLS", R.drawable.file_icon_48x48_etc);
            put("WPL", R.drawable.file_icon_48x48_etc);
            // Doc
            put("PDF", R.drawable.file_icon_46x46_pdf);
            put("DOC", R.drawable.file_icon_46x46_word);
            put("DOCX", R.drawable.file_icon_46x46_word);
            put("DOCX", R.drawable.file_icon_46x46_word);
            put("DOT", R.drawable.file_icon_46x46_word);
            put("DOTX", R.drawable.file_icon_46x46_word);
            put("RTF", R.drawable.file_icon_46x46_text);
            put("XLS", R.drawable.file_icon_46x46_excel);
            put("XLSX", R.drawable.file_icon_46x46_excel);
            put("XLSX", R.drawable.file_icon_46x46_excel);
            put("XLT", R.drawable.file_icon_46x46_excel);
            put("XLTX", R.drawable.file_icon_46x46_excel);
            put("PPT", R.drawable.file_icon_46x46_pptx);
            put("POT", R.drawable.file_icon_46x46_pptx);
            put("POTX", R.drawable.file_icon_46x46_pptx);
            put("PPTX", R.drawable.file_icon_46x46_pptx);
            put("PPTX", R.drawable.file_icon_46x46_pptx);
            put("TXT", R.drawable.file_icon_46x46_text);
            put("GUL", R.drawable.file_icon_46x46_text);
            put("EPUB", R.drawable.file_icon_46x46_text);
            put("ACSM", R.drawable.file_icon_46x46_text);
            put("CSV", R.drawable.file_icon_46x46_excel);
            put("PPS", R.drawable.file_icon_46x46_pptx);
            put("PPSX", R.drawable.file_icon_46x46_pptx);
            // Others
            put("SWF", R.drawable.file_icon_48x48_image);
            put("SVG", R.drawable.file_icon_48x48_image);
            put("DCF", R.drawable.file_icon_48x48_etc);
            put("ODF", R.drawable.file_icon_48x48_etc);
            put("APK", R.drawable.file_icon_48x48_apk);
            put("JAD", R.drawable.file_icon_48x48_etc);
            put("JAR", R.drawable.file_icon_48x48_etc);
            put("VCS", R.drawable.file_icon_48x48_vcalender);
            put("ICS", R.drawable.file_icon_48x48_vcalender);
            put("VCF", R.drawable.file_icon_48x48_vcard);
            put("VNT", R.drawable.file_icon_46x46_text);
            put("VNT", R.drawable.file_icon_46x46_text);
            put("VMG", R.drawable.file_icon_48x48_message);
            put("VTS", R.drawable.file_icon_46x46_text);
            put("HTML", R.drawable.file_icon_46x46_html);
            put("HTM", R.drawable.file_icon_46x46_html);
            put("XML", R.drawable.file_icon_46x46_html);
            put("WEBARCHIVEXML", R.drawable.file_icon_46x46_html);
            put("SMI", R.drawable.file_icon_48x48_etc);
            put("SRT", R.drawable.file_icon_48x48_etc);
            put("SUB", R.drawable.file_icon_48x48_etc);
            put("HWP", R.drawable.file_icon_48x48_hwp);
            put("SNB", R.drawable.file_icon_48x48_etc);
            put("DNT", R.drawable.file_icon_48x48_etc);
        }
    };

    /**
     * MIME strings keyed the same way as sSmallIconMap, by upper-case extension without the dot.
     * The same rule holds here: for a key put twice, the last put is the value stored.
     */
    public static final HashMap<String, String> sMimeMap = new HashMap<String, String>() {
        {
            // Audio
            put("MP3", "audio/mpeg");
            put("M4A", "audio/mp4");
            put("WAV", "audio/x-wav");
            put("AMR", "audio/amr");
            put("AWB", "audio/amr-wb");
            put("WMA", "audio/x-ms-wma");
            put("OGG", "audio/ogg");
            put("OGA", "audio/ogg");
            put("AAC", "audio/aac");
            put("RA", "audio/x-pn-realaudio");
            put("RM", "audio/x-pn-realaudio");
            put("RAM", "audio/x-pn-realaudio");
            put("RA", "audio/s-realaudio");
            put("3GA", "audio/3gpp");
            put("FLAC", "audio/flac");
            put("AIF", "audio/aif");
            put("AIFC", "audio/aifc");
            put("AIFF", "audio/aiff");
            put("MP4_A", "audio/mp4");
            put("3GP_A", "audio/3gpp");
            put("3G2_A", "audio/3gpp2");
            put("ASF_A", "audio/x-ms-asf");
            put("3GPP_A", "audio/3gpp");
            put("QCP", "audio/qcelp");
            put("EVC", "audio/evrc");
            put("MID", "audio/mid");
            put("XMF", "audio/midi");
            put("MXMF", "audio/midi");
            put("RTTTL", "audio/midi");
            put("SMF", "audio/sp-midi");
            put("IMY", "audio/imelody");
            put("MIDI", "audio/midi");
            put("RTX", "audio/midi");
            put("OTA", "audio/midi");
            put("SPM", "audio/sp-midi");
            put("PYA", "audio/vnd.ms-playready.media.pya");
            // Video
            put("MPEG", "video/mpeg");
            put("MPG", "video/mpeg");
            put("MPG", "video/mpeg");
            put("MP4", "video/mp4");
            put("M4V", "video/mp4");
            put("3GP", "video/3gpp");
            put("3GPP", "video/3gpp");
            put("3G2", "video/3gpp2");
            put("3GPP2", "video/3gpp2");
            put("WMV", "video/x-ms-wmv");
            put("ASF", "video/x-ms-asf");
            put("AVI", "video/avi");
            put("DIVX", "video/divx");
            put("FLV", "video/flv");
            put("MKV", "video/mkv");
            put("SDP", "application/sdp");
            put("WEBM", "video/webm");
            put("RM", "video/x-ms-real");
            put("RMVB", "video/x-ms-real");
            put("PYV", "video/vnd.ms-playready.media.pyv");
            put("SKM", "video/skm");
            put("K3G", "video/k3g");
            put("AK3G", "video/ak3g");
            // Image
            put("JPG", "image/jpeg");
            put("JPEG", "image/jpeg");
            put("MY5", "image/vnd.tmo.my5");
            put("GIF", "image/gif");
            put("PNG", "image/png");
            put("BMP", "image/x-ms-bmp");
            put("WBMP", "image/vnd.wap.wbmp");
            put("QSS", "slide/qss");
            // Playlist
            put("M3U", "audio/x-mpegurl");
            put("PLS", "audio/x-scpls");
            put("WPL", "application/vnd.ms-wpl");
            // Doc
            put("PDF", "application/pdf");
            put("DOC", "application/msword");
            put("DOCX", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            put("DOCX", "application/msword");
            put("DOT", "application/msword");
            put("DOTX", "application/msword");
            put("RTF", "application/rtf");
            put("XLS", "application/vnd.ms-excel");
            put("XLSX", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            put("XLSX", "application/vnd.ms-excel");
            put("XLT", "application/vnd.ms-excel");
            put("XLTX", "application/vnd.ms-excel");
            put("PPT", "application/vnd.ms-powerpoint");
            put("POT", "application/vnd.ms-powerpoint");
            put("POTX", "application/vnd.ms-powerpoint");
            put("PPTX", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
            put("PPTX", "application/vnd.ms-powerpoint");
            put("TXT", "text/plain");
            put("GUL", "application/jungumword");
            put("EPUB", "application/epub+zip");
            put("ACSM", "application/vnd.adobe.adept+xml");
            put("CSV", "text/comma-separated-values");
            put("PPS", "application/vnd.ms-powerpoint");
            put("PPSX", "application/vnd.openxmlformats-officedocument.presentationml.slideshow");
            // Others
            put("SWF", "application/x-shockwave-flash");
            put("SVG", "image/svg+xml");
            put("DCF", "application/vnd.oma.drm.content");
            put("ODF", "application/vnd.oma.drm.content");
            put("APK", "application/apk");
            put("JAD", "text/vnd.sun.j2me.app-descriptor");
            put("JAR", "application/java-archive ");
            put("VCS", "text/x-vCalendar");
            put("ICS", "text/x-vCalendar");
            put("VCF", "text/x-vcard");
            put("VNT", "text/mf-vnote");
            put("VNT", "text/x-vnote");
            put("VMG", "text/x-vMessage");
            put("VTS", "text/x-vtodo");
            put("HTML", "text/html");
            put("HTM", "text/html");
            put("XML", "application/xhtml+xml");
            put("WEBARCHIVEXML", "application/x-webarchive-xml");
            put("SMI", "application/smil");
            put("SRT", "application/smil");
            put("SUB", "application/smil");
            put("HWP", "application/x-hwp");
            put("SNB", "application/snb");
            put("DNT", "application/vnd.diotek.sketchmemo");
        }
    };

    /**
     * Returns the current value, which may have been replaced by changeBasicDirectory.
     */
    public static String getBasicDirectory() {
        return CONTENTS_BASIC_DIR_NAME;
    }

    /**
     * Post-increment: the first call returns "IMSCONTENT0", the next "IMSCONTENT1", and so on. The
     * increment is not synchronized.
     */
    public static String getLocalContentId() {
        return PREFIX_LOCAL_CONTENT + String.valueOf(mLocalContentsIdIndex++);
    }

    /**
     * The comparisons include the leading dot and ignore case, so only .xls, .xlsx and .txt match;
     * .csv or .xlsm return false.
     */
    public static boolean isExcelOrTxt(final String filePath) {
        String extension = FileUtil.getExtension(filePath);
        return (extension.equalsIgnoreCase(".xls") || extension.equalsIgnoreCase(".xlsx") || extension
                .equalsIgnoreCase(".txt"));
    }

    /**
     * A null or empty path returns false. Otherwise the path is lower-cased and checked against
     * five suffixes, so "PHOTO.JPG" matches but ".webp" does not.
     */
    public static boolean isImage(String filepath) {
        boolean isImage = false;
        if (filepath != null && (!filepath.isEmpty())) {
            String tempFilePath = filepath.toLowerCase();
            isImage = tempFilePath.endsWith(".bmp") ||
                      tempFilePath.endsWith(".jpg") ||
                      tempFilePath.endsWith(".jpeg") ||
                      tempFilePath.endsWith(".png") ||
                      tempFilePath.endsWith(".gif");
        }

        return isImage;
    }

    /**
     * A pure suffix check against ".ppt", so "deck.pptx" returns false because it ends in "pptx";
     * null or empty returns false.
     */
    public static boolean isPPT(String filepath) {
        boolean isPPT = false;
        if (filepath != null && (!filepath.isEmpty())) {
            isPPT = filepath.toLowerCase().endsWith(PPT_EXTENSION);
        }

        return isPPT;
    }

    /**
     * Synchronized on the ContentsUtils class, so two calls to this method never decode at the
     * same time; decodeScaledBitmapFromSdCard is not covered by that lock. A null or empty path
     * returns null without touching the file.
     */
    public static synchronized Bitmap decodeScaledBitmapBigSizeImage(String filePath, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        int inSampleSize = 1;

        if (filePath != null && (!filePath.isEmpty())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this first decodeFile fills only outWidth and outHeight
            // and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            final int height = options.outHeight;
            final int width = options.outWidth;

            // Sample size stays 1 unless the image is larger than the request in at least one
            // dimension.
            if (height > reqHeight || width > reqWidth) {
                // Calculate ratios of height and width to requested height and
                // width
                final int heightRatio = Math.round((float) height / (float) reqHeight);
                // Example: a 4000x3000 image requested at 1280x800 gives heightRatio round(3.75)=4
                // and widthRatio round(3.125)=3. A request of 0 turns the division into infinity,
                // which Math.round maps to Integer.MAX_VALUE, so the other ratio wins the minimum.
                final int widthRatio = Math.round((float) width / (float) reqWidth);

                // Choose the smallest ratio as inSampleSize value, this will
                // guarantee
                // a final image with both dimensions larger than or equal to the
                // requested height and width.
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            }
            // The smaller ratio can round to 0: a 100x900 image requested at 1280x800 gives
            // widthRatio 0. BitmapFactory treats any sample size of 1 or less as no subsampling.
            options.inSampleSize = inSampleSize;
            // Bounds-only mode must be cleared, or this second decodeFile would again return no
            // bitmap.
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        }
        return bitmap;
    }

    /**
     * Same two-pass decode as decodeScaledBitmapBigSizeImage, but the sample size comes from
     * calculateInSampleSize and the method is not synchronized. A null or empty path returns null.
     */
    public static Bitmap decodeScaledBitmapFromSdCard(String filePath, int reqWidth, int reqHeight) {

        Bitmap bitmap = null;

        if (filePath != null && (!filePath.isEmpty())) {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        }
        return bitmap;
    }

    /**
     * Reads outWidth and outHeight, so it is meant to be called after a bounds-only decode has
     * filled them. It returns 1 when neither dimension exceeds the request, otherwise the smaller
     * rounded ratio. Example: 3000x2000 against 1000x1000 gives widthRatio 3 and heightRatio 2, so
     * the result is 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // May be 0 when the smaller dimension is far below its request, or Integer.MAX_VALUE when
        // a requested size is 0; callers pass the value to BitmapFactory unchanged.
        return inSampleSize;
    }

}
