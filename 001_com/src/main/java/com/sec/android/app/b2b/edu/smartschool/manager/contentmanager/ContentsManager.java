/*
 * Lets a user view document and image files. A remote content service renders office documents
 * into cached page images, and plain images are decoded here on a background worker. Callers get
 * the singleton and call initialized() to create the cache folders and start the worker thread.
 * They then call startContentService() to bind the service; document calls go through mBinder once
 * onServiceConnected has set it. Service results arrive through mServiceCallback and go straight
 * to the current ContentsListener, while worker results are posted to mHandler and delivered on
 * its thread. unInitialize() stops the worker and releases the cached thumbnails.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.contentmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.data.ContentInfo;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.CustomProgressDialog;
import com.sec.android.app.imsutils.MLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that holds the shared state most methods read or write instead of taking it as
 * arguments: the open ImsContentInfo, the page counters, the engine choice and one progress
 * dialog.
 */
public class ContentsManager {

    public final static String CONTENT_SERVICE = "com.sec.android.app.b2b.edu.smartschool.remote.service.content";

    /**
     * These paths are computed at class load and again in initialized(), so they follow whatever
     * ImsCommonUDM holds at that moment. Each folder path ends with File.separator, so names can
     * be appended directly.
     */
    public static String CACHE_FILE_PATH = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_CACHE_DIR_PATH + File.separator;
    public static String SAVE_FILE_PATH = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SAVED_DIR_PATH + File.separator;

    public static String CACHE_WHITEBOARD_FILE_PATH = CACHE_FILE_PATH + "WhiteBoard" + File.separator;
    public static String CACHE_WHITEBOARD_CONTENTSYNC_FILE_PATH = CACHE_FILE_PATH + "ContentsSync" + File.separator;
    public static String CACHE_NEW_WHITEBOARD_SAVE_FILE = CACHE_FILE_PATH + "saveWhiteboardTemp.pptx";
    public static String CACHE_NOTOPENPAGE_FILENAME = CACHE_FILE_PATH + "notopenpage.png";

    private final String TAG = getClass().getSimpleName();

    public final static int LANDSCAPE = 1;
    public final static int PORTRAIT = 2;

    /**
     * Pixel sizes converted from dp once, when the class loads.
     */
    public static int SEEK_THUMBNAIL_WIDTH = DisplayUtil.ToPixel.dp(176);  // 176dp
    public static int SEEK_THUMBNAIL_HEIGHT = DisplayUtil.ToPixel.dp(110); // 110dp

    public static int SEEK_POPUP_HAS_THUMBNAIL_HEIGHT = DisplayUtil.ToPixel.dp(226);
    public static int SEEK_POPUP_HAS_NOT_THUMBNAIL_HEIGHT = DisplayUtil.ToPixel.dp(98);

    public static int SEEK_PAGE_HAS_THUMBNAIL_HEIGHT = DisplayUtil.ToPixel.dp(74);
    public static int SEEK_PAGE_HAS_NOT_THUMBNAIL_HEIGHT = DisplayUtil.ToPixel.dp(80);

    /**
     * Command codes that are only put on the worker queue; the codes from 1010 upward are only
     * sent to mHandler.
     */
    private static final int MSG_OPEN_IMAGE = 1000;
    private static final int MSG_THUMBNAIL_REQUEST = 1001;

    private static final int MSG_OPEN_IMAGE_SUCCESS = 1010;
    private static final int MSG_THUMBNAIL_SUCCESS = 1011;

    private static final int MSG_ERROR = 1100;

    /**
     * Quality passed to Bitmap.compress for both the PNG placeholder and the JPEG page images; the
     * PNG format ignores it.
     */
    private static final int DOC_CAPTURE_QUALITY = 100;

    /**
     * openDocument sends MODE1 as the status of a new open request.
     */
    public static final String MODE1 = "begin";
    public static final String MODE2 = "progressive";
    public static final String MODE3 = "end";

    /**
     * Set by isExistCache: true when Finish.dat exists in the cache folder of the file it checked.
     */
    private boolean mCompleteService = false;
    /**
     * Document that openDocument, the worker thread and several service callbacks act on. It must
     * be set through setCurContentInfo, or through the fallback branch of saveDocument, before
     * those run.
     */
    private ImsContentInfo mCurContentInfo = null;

    public static final int PAGEIMAGE_BGCOLOR = 0xD8D8D8;

    private final static String HANCOM = "hancom";
    private final static String POLARIS = "polaris";

    /**
     * LANDSCAPE or PORTRAIT layout used by the thumbnail worker. It is read from Finish.dat,
     * reported by onSendDocType or forced by the file extension, and defaults to LANDSCAPE.
     */
    private int mDocType = 1;
    /**
     * Content infos keyed by ID; a repeated ID replaces the earlier entry, and unInitialize
     * recycles their thumbnails.
     */
    private HashMap<String, ImsContentInfo> mContentsListInfoMap = null;

    /**
     * Command queue and worker thread, both created in initialized(), so openImage,
     * sendMsgRequestThumbnail and unInitialize need that call first.
     */
    private BlockingQueue<Message> mImageContentsLoadingCmdQueue = null;
    private Thread mImageContentsLoadingThread = null;

    // Register service here
    IContentService mBinder = null;

    /**
     * Static so that getInstance keeps one manager for the whole process.
     */
    private static ContentsManager mInstance = null;

    private static Context mContext = null;

    private ContentsListener mContentsListener = null;
    /**
     * One progress dialog shared by every caller; each show method closes the previous dialog
     * first.
     */
    private static CustomProgressDialog mProgress = null;
    /**
     * Page counters copied from mCurContentInfo in openDocument and reported back in
     * onReadyFirstPage; onSendDocType also overwrites mTotalPage for sheet and text files.
     */
    private int mTotalPage = 0;
    private int mCurrentPage = 1;

    private String resultFilePath = null;
    private String storeFileName = null;

    private String filePathForWhiteBoard = null;
    private String mFinishFlagPath = null;
    /**
     * Cached JPEG written by the worker for MSG_OPEN_IMAGE and handed to onContentImageOpened.
     */
    private String mImagePathInCache = null;

    /**
     * True until isPolarisService runs, which reloads it from whether the HANCOMM package is
     * installed.
     */
    private boolean polarisEngine = true;

    /**
     * To differentiate Zigzag mode and file mode
     */
    private boolean zigzagMode = false;
    private int thumnailType = LANDSCAPE;

    private int resultForDocumentProperty = 0;

    /**
     * Last value reported by onAvailableDocType.
     */
    private int mAvailableDocType = 0;

    /**
     * Hyperlinks of the page most recently loaded by loadingHyperLinkInfo.
     */
    private ArrayList<PolarisHyperLinkInfo> mPageHyperLinkInfoList = null;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first creates the manager. Messages from the worker thread and from sendErrorCallback
     * are delivered to listeners on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MSG_OPEN_IMAGE_SUCCESS: {
                    MLog.i(TAG, "[ImsContentsManager-Handler : MSG_OPEN_IMAGE_SUCCESS]");
                    ContentsListener listener = (ContentsListener) msg.obj;
                    // The worker sets mImagePathInCache before it posts this message, so it names
                    // the image just prepared.
                    listener.onContentImageOpened(mImagePathInCache);
                }
                break;

                case MSG_THUMBNAIL_SUCCESS: {
                    MLog.i(TAG, "[ImsContentsManager-Handler : MSG_THUMBNAIL_SUCCESS]");
                    ContentsListener listener = (ContentsListener) msg.obj;
                    // The listener is told only when the current content info holds a thumbnail
                    // bitmap.
                    if (mCurContentInfo.getThumbnail() != null)
                        listener.onContentReadyThumbnail();
                }
                break;

                case MSG_ERROR: {
                    MLog.i(TAG, "[ImsContentsManager-Handler : MSG_ERROR]");
                    // An error always dismisses the shared progress dialog before the listener
                    // sees it.
                    closeProgress();
                    ContentsListener listener = (ContentsListener) msg.obj;
                    listener.onContentErrorOccured(msg.arg1, msg.arg2);
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Rectangle in pixels used to crop a page bitmap; a zero width or height makes cropImage
     * return the source bitmap unchanged.
     */
    public static class PageImageInfo {
        public int x;
        public int y;
        public int width;
        public int height;

        PageImageInfo() {
            x = 0;
            y = 0;
            width = 0;
            height = 0;
        }

        PageImageInfo(int xPos, int yPos, int w, int h) {
            x = xPos;
            y = yPos;
            width = w;
            height = h;
        }

        /**
         * Copy constructor, used by SaveContentThread to keep its own rectangle.
         */
        PageImageInfo(final PageImageInfo imgInfo) {
            x = imgInfo.x;
            y = imgInfo.y;
            width = imgInfo.width;
            height = imgInfo.height;
        }
    }

    /**
     * Sets the page image sizes first, since createNotOpenPageImage and the image worker read
     * them.
     */
    private ContentsManager(Context context) {
        MLog.i(TAG, "[ImsContentsManager - Creator]");
        mContext = context;
        mProgress = null;
        setWindowSize(mContext);
        mContentsListInfoMap = new HashMap<String, ImsContentInfo>();
        mPageHyperLinkInfoList = new ArrayList<PolarisHyperLinkInfo>();
    }

    /**
     * Lazy singleton: the context from the first call is stored, and the context given on later
     * calls is ignored.
     */
    public static ContentsManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ContentsManager(context);
        }
        return mInstance;
    }

    /**
     * Creates the queue and worker, refreshes the static paths, makes the cache, save and
     * whiteboard folders when they are absent, and writes the placeholder page image.
     */
    public void initialized() {

        MLog.i(TAG, "[ImsContentsManager - initialized]");
        boolean retVal = false;

        // A new queue and thread on each call; the daemon flag keeps this thread from holding the
        // JVM open on its own.
        mImageContentsLoadingCmdQueue = new LinkedBlockingQueue<Message>();
        mImageContentsLoadingThread = new Thread(new ThreadContents());
        mImageContentsLoadingThread.setDaemon(true);
        mImageContentsLoadingThread.setName("ThreadContents");
        mImageContentsLoadingThread.start();

        CACHE_FILE_PATH = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_CACHE_DIR_PATH + File.separator;
        SAVE_FILE_PATH = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SAVED_DIR_PATH + File.separator;
        CACHE_WHITEBOARD_FILE_PATH = CACHE_FILE_PATH + "WhiteBoard" + File.separator;
        CACHE_WHITEBOARD_CONTENTSYNC_FILE_PATH = CACHE_FILE_PATH + "ContentsSync" + File.separator;
        CACHE_NEW_WHITEBOARD_SAVE_FILE = CACHE_FILE_PATH + "saveWhiteboardTemp.pptx";
        CACHE_NOTOPENPAGE_FILENAME = CACHE_FILE_PATH + "notopenpage.png";

        File cacheFilePath = new File(CACHE_FILE_PATH);
        MLog.i(TAG, "[initialized] cacheFilePath.getAbsolutePath() : " + cacheFilePath.getAbsolutePath());
        if (!cacheFilePath.isDirectory()) {
            retVal = cacheFilePath.mkdirs();
        }
        // retVal stays false when the folder already existed, so the log shows false both for that
        // case and for a failed mkdirs.
        MLog.i(TAG, "[initialized] cacheFilePath retVal : " + retVal);

        File saveFilePath = new File(SAVE_FILE_PATH);
        MLog.i(TAG, "[initialized] saveFilePath.getAbsolutePath() : " + saveFilePath.getAbsolutePath());
        if (!saveFilePath.isDirectory()) {
            retVal = saveFilePath.mkdirs();
        }
        MLog.i(TAG, "[initialized] saveFilePath retVal : " + retVal);

        File cacheWhiteboardFilePath = new File(CACHE_WHITEBOARD_FILE_PATH);
        MLog.i(TAG, "[initialized] cacheWhiteboardFilePath.getAbsolutePath() : " + cacheWhiteboardFilePath.getAbsolutePath());
        if (!cacheWhiteboardFilePath.isDirectory()) {
            retVal = cacheWhiteboardFilePath.mkdirs();
        }

        MLog.i(TAG, "[initialized] cacheStrokeFilePath retVal : " + retVal);

        createNotOpenPageImage();
    }

    /**
     * Picks the service type before binding: POLARIS when isPolarisService finds no HANCOMM
     * package, HANCOM otherwise. This call also resets polarisEngine.
     */
    public void startContentService() {

        if (isPolarisService())
            initializeService(POLARIS);
        else
            initializeService(HANCOM);
    }

    /**
     * Binding is asynchronous: mBinder stays null until onServiceConnected runs, so document calls
     * should wait for the connection. The service type travels in the "type" extra.
     */
    private void initializeService(String service) {

        MLog.i(TAG, "initializeService()");

        Intent intent = new Intent(CONTENT_SERVICE);
        intent.putExtra("type", service);
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Draws the placeholder used for pages without a cached image, and only when the file is not
     * already there. With the 1280x800 page size from setWindowSize, the icon is centered
     * horizontally with its bottom 10 px above y 400. The message is centered at x 640 with its
     * baseline at y 440. A write failure is only logged.
     */
    private void createNotOpenPageImage() {
        if (FileUtil.isExistFile(CACHE_NOTOPENPAGE_FILENAME)) {
            MLog.i(TAG, "createNotOpenPageImage has already in local");
        } else {
            MLog.i(TAG, "createNotOpenPageImage is not exist");
            Bitmap baseBitmap = Bitmap.createBitmap(ContentsUtils.DOC_PAGEIMAGE_WIDTH, ContentsUtils.DOC_PAGEIMAGE_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            Canvas baseCanvas = new Canvas(baseBitmap);

            Bitmap emptyPageIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.no_course_img);
            if (emptyPageIcon != null) {
                baseCanvas.drawBitmap(emptyPageIcon, (ContentsUtils.DOC_PAGEIMAGE_WIDTH - emptyPageIcon.getWidth()) / 2.f,
                        ContentsUtils.DOC_PAGEIMAGE_HEIGHT / 2 - emptyPageIcon.getHeight() - 10, null);
            }

            String emptyPageText = mContext.getResources().getString(R.string.i_info_do_not_have_page);

            Paint drawPaint = new Paint();
            drawPaint.setAntiAlias(true);
            drawPaint.setTextSize(30);
            drawPaint.setTextAlign(Paint.Align.CENTER);
            drawPaint.setColor(Color.DKGRAY);

            baseCanvas.drawText(emptyPageText, ContentsUtils.DOC_PAGEIMAGE_WIDTH / 2.f, ContentsUtils.DOC_PAGEIMAGE_HEIGHT / 2 + 40, drawPaint);

            try {
                File saveFile = new File(CACHE_NOTOPENPAGE_FILENAME);
                saveFile.createNewFile();

                OutputStream out = new FileOutputStream(saveFile);
                baseBitmap.compress(Bitmap.CompressFormat.PNG, DOC_CAPTURE_QUALITY, out);
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (baseBitmap != null)
                baseBitmap.recycle();
            if (emptyPageIcon != null)
                emptyPageIcon.recycle();
        }
    }

    /**
     * Interrupts the worker, which then ends in the outer catch of ThreadContents, and asks the
     * service to destroy its engine. It then drops pending commands and recycles every cached
     * thumbnail. The service binding stays until stopService is called.
     */
    public void unInitialize() {

        MLog.i(TAG, "[ImsContentsManager - uninitialize]");

        try {
            if (mImageContentsLoadingThread != null)
                mImageContentsLoadingThread.interrupt();

            if (mBinder != null) {
                mBinder.destroyEngine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs even when destroyEngine throws, so pending commands are
            // always cleared.
            mImageContentsLoadingThread = null;
            mImageContentsLoadingCmdQueue.clear();
        }
        removeBitmapInContentInfo();
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

            MLog.i(TAG, "onServiceDisconnected: " + name + " mBinder " + mBinder);
            try {
                if (mBinder != null) {
                    // Unregisters the callback and drops the proxy, so later mBinder checks skip
                    // service calls until a new connection.
                    mBinder.unregisterContentServiceCallback(mServiceCallback);
                    mServiceCallback = null;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mBinder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            MLog.i(TAG, "onServiceConnected: " + name);
            // Registering mServiceCallback before initializeEngine puts it in place before the
            // engine starts. A failure is only logged and leaves mBinder set.
            mBinder = IContentService.Stub.asInterface(service);
            try {
                if (mBinder != null) {
                    mBinder.registerContentServiceCallback(mServiceCallback);
                    mBinder.initializeEngine();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called by the service through the binder, possibly off the main thread. Unlike worker
     * results, these calls go straight to mContentsListener without passing through mHandler.
     */
    private IContentServiceCallback mServiceCallback = new IContentServiceCallback.Stub() {

        @Override
        public void onRemoveDialog(int result) throws RemoteException {

            MLog.v(TAG, "Call onRemoveDialog: " + result);

            // Only the init result closes the progress dialog here. Results above 2000 are mapped
            // further by sendResultMessage, and any other result is only logged.
            if (result == ContentsUtils.CONTENTSERVICE_RESULT_INIT)
                closeProgress();

            MLog.i(TAG, "ContentManager onRemoveDialog mContentsListener :" + mContentsListener + " result " + result);
            if (result > 2000 && mContentsListener != null)
                sendResultMessage(result);

        }

        @Override
        public void onReadyFirstPage(String thumnailPath) throws RemoteException {

            MLog.v(TAG, "Call onReadyFirstPage :" + thumnailPath);

            // Reports the page counters stored by openDocument together with the path the service
            // gives.
            if (mContentsListener != null)
                mContentsListener.onContentPageMoved(mCurrentPage, mTotalPage, thumnailPath);
        }

        @Override
        public void onReadyNextPage(int pageInfo) throws RemoteException {

            MLog.v(TAG, "Call onReadyNextPage: " + pageInfo);
            if (mContentsListener != null)
                mContentsListener.onContentPagePrepared(pageInfo);
        }

        @Override
        public void onSendDocType(int type) throws RemoteException {

            MLog.v(TAG, "call onSendDocType: " + type);

            // With the POLARIS engine, for .xls, .xlsx and .txt files, the number is stored as the
            // total page count of the current content; in every other case it becomes the document
            // type. Example: a POLARIS sheet reporting 12 sets mTotalPage and the info's total
            // page to 12 and leaves mDocType unchanged.
            if (usePolarisEngine()) {
                String tempExtension = FileUtil.getExtension(mCurContentInfo.getFileName());

                if (tempExtension.equalsIgnoreCase(".xls") || tempExtension.equalsIgnoreCase(".xlsx") || tempExtension.equalsIgnoreCase(".txt")) {
                    mTotalPage = type;
                    ImsContentInfo info = getCurContentInfo();
                    info.setTotalPage(mTotalPage);
                } else
                    setDocType(type);
            } else
                setDocType(type);
        }

        public void onReadyFastPage(int page) throws RemoteException {

            MLog.i(TAG, "call onReadyFastPage: " + page);
            if (mContentsListener != null)
                mContentsListener.onContentPageFastMoved(page);
        }

        @Override
        public void onStopService(int mode) throws RemoteException {

            MLog.i(TAG, "call onStopService: " + mode);
        }

        @Override
        public void onLoadingComplete() throws RemoteException {

            MLog.i(TAG, "onLoadingComplete");
            if (mContentsListener != null)
                mContentsListener.onContentLoadingComplete();
        }

        @Override
        public void onAvailableDocType(int type) throws RemoteException {

            // Stored as reported; getAvailableDocType returns it.
            setAvailableDocType(type);
        }
    };

    /**
     * Unbinds only while a binder is held, and mBinder is cleared in finally even if unbind
     * throws. The worker thread is not touched.
     */
    public void stopService() {

        MLog.i(TAG, "[ImsContentsManager - stopService]");
        if (mBinder != null) {
            try {
                MLog.i(TAG, "stopService() mBinder not null");
                mContext.unbindService(mConnection);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mBinder = null;
            }
        }
    }

    /**
     * Asks the service for the file's type and maps it to 0, 1 or 2; a non-negative answer is a
     * page count that is also written to info. Example: 7 gives 0 and total page 7; -1, -3 or -4
     * give 1; -22 or -5 give 2; any other negative keeps the initial 1. Both engine branches map
     * the same way. An exception from the call leaves type at 0.
     */
    public int isCanOpenDocument(String filePath, ImsContentInfo info) {

        int ret = 1;
        MLog.i(TAG, "isCanOpenDocument: " + filePath);

        int type = 0;
        try {
            type = mBinder.checkDocumentType(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (usePolarisEngine()) {
            if (type >= 0) {
                ret = 0;
                info.setTotalPage(type);
            }

            if (type == -1) {
                ret = 1;
            } else if (type == -4 || type == -3) {
                ret = 1;
            } else if (type == -22 || type == -5) {
                ret = 2;
            }
        } else {
            if (type >= 0) {
                ret = 0;
                info.setTotalPage(type);
            } else if (type == -4 || type == -3) {
                ret = 1;
            } else if (type == -22 || type == -5) {
                ret = 2;
            }
        }
        return ret;
    }

    /**
     * Stores path + "1.jpg" as the thumbnail source and queues a request. The worker reads that
     * path through getThumnailPath when it handles the command, not when the command was queued.
     */
    public void sendMsgRequestThumbnail(ContentsListener listener, String path) {

        MLog.i(TAG, "sendMsgRequestThumbnail: " + path);

        Message msg = new Message();
        msg.what = MSG_THUMBNAIL_REQUEST;
        msg.obj = listener;
        msg.arg1 = 0;
        msg.arg2 = 0;
        setThumnailPath(path + "1.jpg");
        mImageContentsLoadingCmdQueue.offer(msg);
    }

    /**
     * Builds CACHE_FILE_PATH + getOnlyFileName(name) + "_" + size + separator + name + "_" + page
     * + ".jpg". Returns null with no current content, and the placeholder path when checkFile
     * fails.
     */
    public String getPageImagePathFromCache(int page) {

        if (mCurContentInfo == null)
            return null;

        String pagePath = CACHE_FILE_PATH + FileUtil.getOnlyFileName(mCurContentInfo.getFileName()) + "_"
                + mCurContentInfo.getFileSize() + File.separator;
        String pageInfo = pagePath + mCurContentInfo.getFileName() + "_" + page + ".jpg";

        if (!FileUtil.checkFile(pageInfo)){
            return CACHE_NOTOPENPAGE_FILENAME;
        }
        return pageInfo;
    }

    /**
     * The limit is 5 * 1024 * 1024 = 5,242,880 bytes and is exclusive: a file of exactly that size
     * returns false.
     */
    public boolean isAutoDownloadableSize(long size) {

        return size < (5 * 1024 * 1024);
    }

    /**
     * Looks for fileName directly under SAVE_FILE_PATH.
     */
    public boolean isFileExist(String fileName) {

        File f = new File(SAVE_FILE_PATH + fileName);
        return f.exists();
    }

    /**
     * Each show method (openProgress, saveProgress, moveProgress) dismisses any open dialog first,
     * so mProgress only holds the newest one. Failures are only logged.
     */
    public void openProgress(Context context) {

        MLog.i(TAG, "openProgress");
        closeProgress();
        try {
            mProgress = new CustomProgressDialog(context, R.style.Theme_IMS);
            mProgress.show(R.string.loading, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveProgress(Context context) {

        closeProgress();
        try {
            mProgress = new CustomProgressDialog(context, R.style.Theme_IMS);
            mProgress.show(R.string.i_saving);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mProgress is cleared even when the dialog was not showing; if dismiss throws, the reference
     * is kept.
     */
    public void closeProgress() {

        if (mProgress != null) {
            try {
                if (mProgress.isShowing()) {
                    MLog.i(TAG, "closeProgress");
                    mProgress.dismiss();
                }
                mProgress = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void moveProgress(Context context) {

        closeProgress();
        try {
            mProgress = new CustomProgressDialog(context, R.style.Theme_IMS);
            mProgress.show(R.string.i_whiteboardshare_load_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False when there is no dialog or when isShowing throws.
     */
    public boolean isDisplayProgess() {

        boolean ret = false;
        if (mProgress != null) {
            try {
                if (mProgress.isShowing())
                    ret = true;
                else
                    ret = false;
            } catch (Exception e) {
                ret = false;
                e.printStackTrace();
            }
        }
        MLog.i(TAG, "isDisplayProgess: " + ret);
        return ret;
    }

    /**
     * Case-insensitive extension check: ppt, pptx, doc, docx, pdf, hwp and the five image types
     * give true. xls, xlsx, txt and anything else give false, and so do null or empty paths.
     */
    public boolean isSupportFormat(String filepath) {

        boolean ret = false;

        if (filepath == null || filepath.isEmpty()) {
            return ret;
        }
        String tempFilePath = filepath.toLowerCase();

        if (tempFilePath.endsWith(".ppt") || tempFilePath.endsWith(".pptx")) {
            ret = true;
        } else if (tempFilePath.endsWith(".doc") || tempFilePath.endsWith(".docx")) {
            ret = true;
        } else if (tempFilePath.endsWith(".pdf")) {
            ret = true;
        } else if (tempFilePath.endsWith(".hwp")) {
            ret = true;
        } else if (tempFilePath.endsWith(".bmp") || tempFilePath.endsWith(".jpg") || tempFilePath.endsWith(".jpeg") || tempFilePath.endsWith(".png")
                || tempFilePath.endsWith(".gif")) {
            ret = true;
        } else if (tempFilePath.endsWith(".xls") || tempFilePath.endsWith(".xlsx")) {
            ret = false;
        } else if (tempFilePath.endsWith(".txt")) {
            ret = false;
        }
        return ret;
    }

    /**
     * With the POLARIS engine, every document extension is accepted, xls, xlsx and txt included,
     * but images are not. Otherwise the prepareType bitmask decides: 0x2 ppt, 0x4 doc, 0x10 pdf,
     * 0x8 hwp, and 0x1 both spreadsheets and text. Example: a mask of 0x6 accepts only .ppt/.pptx
     * and .doc/.docx. A failed call leaves the mask at 0, which rejects everything.
     */
    public boolean isSupportService(String filepath) {

        boolean ret = false;
        if (filepath == null || filepath.isEmpty()) {
            return ret;
        }
        String tempFilePath = filepath.toLowerCase();

        if (usePolarisEngine()) {
            if (tempFilePath.endsWith(".ppt") || tempFilePath.endsWith(".pptx")) {
                ret = true;
            } else if (tempFilePath.endsWith(".doc") || tempFilePath.endsWith(".docx")) {
                ret = true;
            } else if (tempFilePath.endsWith(".pdf")) {
                ret = true;
            } else if (tempFilePath.endsWith(".hwp")) {
                ret = true;
            } else if (tempFilePath.endsWith(".xls") || tempFilePath.endsWith(".xlsx")) {
                ret = true;
            } else if (tempFilePath.endsWith(".txt")) {
                ret = true;
            }
        } else {
            int avaliableDocType = 0;

            try {
                avaliableDocType = mBinder.prepareType();
            } catch (Exception e) {
                e.printStackTrace();
            }

            MLog.i(TAG, "avaliableDocType: " + avaliableDocType);

            if (tempFilePath.endsWith(".ppt") || tempFilePath.endsWith(".pptx")) {
                if ((avaliableDocType & 0x2) != 0) {
                    ret = true;
                } else
                    ret = false;
            } else if (tempFilePath.endsWith(".doc") || tempFilePath.endsWith(".docx")) {
                if ((avaliableDocType & 0x4) != 0) {
                    ret = true;
                } else
                    ret = false;
            } else if (tempFilePath.endsWith(".pdf")) {
                if ((avaliableDocType & 0x10) != 0) {
                    ret = true;
                } else
                    ret = false;
            } else if (tempFilePath.endsWith(".hwp")) {
                if ((avaliableDocType & 0x8) != 0) {
                    ret = true;
                } else
                    ret = false;
            } else if (tempFilePath.endsWith(".xls") || tempFilePath.endsWith(".xlsx")) {
                if ((avaliableDocType & 1) != 0) {
                    ret = true;
                } else
                    ret = false;
            } else if (tempFilePath.endsWith(".txt")) {
                if ((avaliableDocType & 1) != 0) {
                    ret = true;
                } else
                    ret = false;
            }
        }

        return ret;
    }

    /**
     * Accepts every document and image extension named in this class, ignoring case.
     */
    public boolean isEditable(String filepath) {

        boolean ret = false;
        if (filepath == null || filepath.isEmpty()) {
            return ret;
        }
        String tempFilePath = filepath.toLowerCase();

        if (tempFilePath.endsWith(".ppt") || tempFilePath.endsWith(".pptx")) {
            ret = true;
        } else if (tempFilePath.endsWith(".doc") || tempFilePath.endsWith(".docx")) {
            ret = true;
        } else if (tempFilePath.endsWith(".xls") || tempFilePath.endsWith(".xlsx")) {
            ret = true;
        } else if (tempFilePath.endsWith(".pdf")) {
            ret = true;
        } else if (tempFilePath.endsWith(".hwp")) {
            ret = true;
        } else if (tempFilePath.endsWith(".txt")) {
            ret = true;
        } else if (tempFilePath.endsWith(".bmp") || tempFilePath.endsWith(".jpg") || tempFilePath.endsWith(".jpeg") || tempFilePath.endsWith(".png")
                || tempFilePath.endsWith(".gif")) {
            ret = true;
        }

        return ret;
    }

    /**
     * True for any extension not listed, such as ppt, pptx, xls, xlsx, txt or an unknown one; pdf,
     * hwp, doc, docx and images give false.
     */
    private boolean isSavable(String filepath) {

        boolean ret = false;
        if (filepath == null || filepath.isEmpty()) {
            return ret;
        }
        String tempFilePath = filepath.toLowerCase();

        if (tempFilePath.endsWith(".pdf")) {
            ret = false;
        } else if (tempFilePath.endsWith(".hwp")) {
            ret = false;
        } else if (tempFilePath.endsWith(".doc") || tempFilePath.endsWith(".docx")) {
            ret = false;
        } else if (tempFilePath.endsWith(".bmp") || tempFilePath.endsWith(".jpg") || tempFilePath.endsWith(".jpeg") || tempFilePath.endsWith(".png")
                || tempFilePath.endsWith(".gif")) {
            ret = false;
        } else
            ret = true;

        return ret;
    }

    /**
     * Returns 0 only for ppt or pptx; every other name, unknown ones included, keeps -1.
     * saveDocument passes this value on as the save type.
     */
    public int checkPPTFile(String filepath) {

        int ret = -1;
        if (filepath == null || filepath.isEmpty()) {
            return ret;
        }
        String tempFilePath = filepath.toLowerCase();

        if (tempFilePath.endsWith(".ppt") || tempFilePath.endsWith(".pptx")) {
            ret = 0;
        } else if (tempFilePath.endsWith(".doc") || tempFilePath.endsWith(".docx")) {
            ret = -1;
        } else if (tempFilePath.endsWith(".xls") || tempFilePath.endsWith(".xlsx")) {
            ret = -1;
        } else if (tempFilePath.endsWith(".pdf")) {
            ret = -1;
        } else if (tempFilePath.endsWith(".hwp")) {
            ret = -1;
        } else if (tempFilePath.endsWith(".txt")) {
            ret = -1;
        }
        return ret;
    }

    /**
     * The document comes from mCurContentInfo, so setCurContentInfo must come first. The request
     * starts at the content's recent page with status MODE1, and firstStart is sent as 1 or -1.
     * Page results arrive later through mServiceCallback.
     */
    public void openDocument(Context context, ContentsListener listener, ImsContentInfo info, boolean firstStart) {

        mContentsListener = listener;
        mCurrentPage = mCurContentInfo.getRecentPage();
        mTotalPage = mCurContentInfo.getTotalPage();

        ContentInfo serviceInfo = new ContentInfo();
        serviceInfo.setFileRoot(CACHE_FILE_PATH);
        serviceInfo.setFilePath(mCurContentInfo.getFileFullName());
        serviceInfo.setFileName(mCurContentInfo.getFileName());
        serviceInfo.setFileSize(mCurContentInfo.getFileSize());
        serviceInfo.setStartPage(mCurrentPage);
        serviceInfo.setStatus(MODE1);
        if (firstStart)
            serviceInfo.setFirstStart(1);
        else
            serviceInfo.setFirstStart(-1);
        serviceInfo.setTotalPage(mTotalPage);

        try {
            mBinder.openDocument(serviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Refreshes CACHE_FILE_PATH and queues MSG_OPEN_IMAGE. The worker opens mCurContentInfo and
     * answers through onContentImageOpened on mHandler's thread.
     */
    public void openImage(Context context, ContentsListener listener, ImsContentInfo info, boolean firstStart) {

        MLog.i(TAG, "openImage: " + info.getFileFullName());

        mContentsListener = listener;
        mCurrentPage = 1;
        CACHE_FILE_PATH = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_CACHE_DIR_PATH + File.separator;
        reqImageContentThread(MSG_OPEN_IMAGE, 0, 0, listener);
    }

    /**
     * A docType of 1 or 2 is passed on as is. Any other value makes info the current content and
     * uses checkPPTFile, so a .pptx gets 0 and other names get -1. The type travels in the
     * firstStart field of ContentInfo and the target path in its status field. Nothing is sent
     * while no binder is connected; the outcome comes back through onRemoveDialog.
     */
    public void saveDocument(Context context, ContentsListener listener, ImsContentInfo info, String savedFilePath, int docType) {

        mContentsListener = listener;

        int type = 0;
        if (docType == 2) {
            type = docType;
        } else if (docType == 1) {
            type = docType;
        } else {
            mCurContentInfo = info;
            type = checkPPTFile(info.getFileName());
        }

        ContentInfo serviceInfo = new ContentInfo();
        serviceInfo.setFileRoot(CACHE_FILE_PATH);
        serviceInfo.setFilePath(info.getFileFullName());
        serviceInfo.setFileName(info.getFileName());
        serviceInfo.setFileSize(info.getFileSize());
        serviceInfo.setStartPage(1);
        serviceInfo.setStatus(savedFilePath);
        serviceInfo.setFirstStart(type);
        serviceInfo.setTotalPage(info.getTotalPage());

        try {
            if (mBinder != null) {
                mBinder.saveDocument(serviceInfo);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Returns 0 when no binder is connected or the call fails.
     */
    public int getTotalPageFromService(String fileName) {

        int ret = 0;
        try {
            if (mBinder != null) {
                ret = mBinder.getTotalPageFromService(fileName, null);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return ret;
    }

    /**
     * Asks the service to cancel with 1 for a plain stop or 2 when restart is true. Returns the
     * service's answer, or 0 with no binder.
     */
    public int stopContentService(boolean restart) {

        int ret = 0;
        IContentService mBinder = this.mBinder;
        try {
            if (mBinder != null) {
                if (!restart) {
                    ret = this.mBinder.cancel(1);
                } else {
                    ret = this.mBinder.cancel(2);
                }
            }
        } catch (RemoteException e) {
            MLog.e(e);
        }
        return ret;
    }

    public int getmTotalPage() {

        return mTotalPage;
    }

    public void setmTotalPage(int mTotalPage) {

        this.mTotalPage = mTotalPage;
    }

    public void setContentsListener(ContentsListener listener) {

        mContentsListener = listener;
    }

    public ImsContentInfo getCurContentInfo() {

        return mCurContentInfo;
    }

    public void setCurContentInfo(ImsContentInfo curContentInfo) {

        mCurContentInfo = curContentInfo;
    }

    /**
     * The cache folder is CACHE_FILE_PATH + getOnlyFileName(full name) + "_" + size. A Finish.dat
     * there marks the service output as complete, and the file's first character sets the document
     * type. Returns false for null info or a missing Finish.dat. The flag path is stored for
     * getFinishFlagPath whenever info is not null.
     */
    public boolean isExistCache(ImsContentInfo info) {

        boolean ret = true;
        if (info != null) {
            final String cachingPath = CACHE_FILE_PATH + FileUtil.getOnlyFileName(info.getFileFullName()) + "_" + info.getFileSize() + File.separator;
            final String finishPath = cachingPath + "Finish.dat";
            setFinishFlagPath(finishPath);

            MLog.i(TAG, "Finish path: " + finishPath);

            if (FileUtil.checkFile(finishPath)) {
                setCompleteService(true);
                setDocType(readDocumentType(finishPath));
            } else {
                setCompleteService(false);
                ret = false;
            }
        } else {
            setCompleteService(false);
            ret = false;
        }

        return ret;
    }

    /**
     * Sheets and text files are counted from cached page images; all other types ask the service.
     */
    public void setTotalPage(ImsContentInfo info) {

        // xls, txt
        if (ContentsUtils.isExcelOrTxt(info.getFileName())) {
            final String cachingPath = CACHE_FILE_PATH + FileUtil.getOnlyFileName(info.getFileFullName()) + "_" + info.getFileSize() + File.separator;
            getTotalPageInLocal(info, cachingPath);
        } else {
            info.setTotalPage(getTotalPageFromService(info.getFileFullName()));
        }
    }

    // Counts the cached page images "<name>_1.jpg", "<name>_2.jpg", ... until one is missing
    private void getTotalPageInLocal(ImsContentInfo info, String path) {

        int count = 1;
        StringBuilder sb = new StringBuilder();
        sb.append(path);
        sb.append(FileUtil.getFileName(info.getFileFullName()));
        sb.append("_");
        // fileNameLength marks the end of "<path><name>_", so each pass swaps only the number and
        // the extension.
        int fileNameLength = sb.length();
        sb.append("1");
        sb.append(".jpg");

        // Example: with _1.jpg, _2.jpg and _3.jpg present, the probe for 4 fails and 3 is stored;
        // with no _1.jpg the total is 0.
        while (true) {
            if (count != 1) {
                sb.replace(fileNameLength, sb.length(), String.valueOf(count));
                sb.append(".jpg");
            }
            File filename = new File(sb.toString());
            if (!filename.exists()) {
                count--;
                info.setTotalPage(count);
                return;
            }
            count++;
        }
    }

    public boolean isCompleteService() {

        return mCompleteService;
    }

    public void setCompleteService(boolean mCompleteService) {

        this.mCompleteService = mCompleteService;
    }

    /**
     * A repeated ID overwrites the earlier entry.
     */
    public void addContentInfoInMap(ImsContentInfo info) {

        mContentsListInfoMap.put(info.getID(), info);
    }

    public int getContentListSize() {

        return mContentsListInfoMap.size();
    }

    /**
     * Logs each entry's name, size, recent page and thumbnail.
     */
    public void showContentInfoInMap() {

        Set<String> keyset = mContentsListInfoMap.keySet();

        ImsContentInfo info = null;

        for (String key : keyset) {
            info = mContentsListInfoMap.get(key);
            MLog.e(TAG, "map key: " + key + " name: " + info.getFileName() + " size: " + info.getFileSize());
            MLog.i(TAG, "RecentPage: " + info.getRecentPage() + " Thumnail: " + info.getThumbnail());
        }
    }
    private String mThumnailPath = null;

    public String getThumnailPath() {

        MLog.i(TAG, "getThumnailPath(): " + mThumnailPath);

        return mThumnailPath;
    }

    public void setThumnailPath(String thumnailPath) {

        MLog.i(TAG, "setThumnailPath(): " + thumnailPath);

        mThumnailPath = thumnailPath;
    }

    /**
     * Recent page of the current content, or 1 when none is set.
     */
    public int getContentCurrentInfo() {

        int ret = 1;
        if (mCurContentInfo != null) {
            ret = mCurContentInfo.getRecentPage();
        }
        return ret;
    }

    public String getResultFilePath() {

        return resultFilePath;
    }

    public void setResultFilePath(String resultFilePath) {

        this.resultFilePath = resultFilePath;
    }

    public String getStoreFileName() {

        return storeFileName;
    }

    public void setStoreFileName(String fileName) {

        storeFileName = fileName;
    }

    /**
     * Cuts at the last period: "a.b.pptx" gives "a.b", and a name without a period is returned
     * unchanged. A null name yields an empty string through the caught exception.
     */
    public String removeExtensionByName(String fileName) {

        String retName = fileName;
        try {
            int lastPeriodPos = retName.lastIndexOf(".");
            if (lastPeriodPos != -1) {
                retName = retName.substring(0, lastPeriodPos);
            }
        } catch (Exception e) {
            retName = "";
        }
        return retName;
    }

    /**
     * Returns the part after the last '/': null when there is no slash, and "" for a path ending
     * in '/'.
     */
    public String getFileName(String filePath) {

        String retName = null;
        int lastPeriodPos = filePath.lastIndexOf("/");
        if (lastPeriodPos > -1) {
            retName = filePath.substring(lastPeriodPos + 1);
        }
        return retName;
    }

    /**
     * Reads only the first character of the file and returns its char code, or -1 when the file is
     * empty. LANDSCAPE is returned when opening or reading throws.
     */
    public int readDocumentType(String path) {

        MLog.w(TAG, "readDocumentType Path: " + path);
        int type = LANDSCAPE;

        BufferedReader in = null;
        FileReader reader = null;

        try {
            reader = new FileReader(path);
            in = new BufferedReader(reader);

            type = in.read();

            reader.close();
            in.close();

        } catch (final Exception e) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
            }
            e.printStackTrace();

        }
        return type;

    }

    public String getFilePathForWhiteBoard() {

        return filePathForWhiteBoard;
    }

    public void setFilePathForWhiteBoard(String filePathForWhiteBoard) {

        this.filePathForWhiteBoard = filePathForWhiteBoard;
    }

    public String getFinishFlagPath() {

        return mFinishFlagPath;
    }

    public void setFinishFlagPath(String finishFlagPath) {

        mFinishFlagPath = finishFlagPath;
    }

    public boolean isZigzagMode() {

        MLog.i(TAG, "isZigzagMode: " + zigzagMode);

        return zigzagMode;
    }

    public void setZigzagMode(boolean zigzagMode) {

        this.zigzagMode = zigzagMode;
    }

    public int getThumnailType() {

        return thumnailType;
    }

    public void setThumnailType(int thumnailType) {

        this.thumnailType = thumnailType;
    }

    public int getResultForDocumentProperty() {

        return resultForDocumentProperty;
    }

    public void setResultForDocumentProperty(int resultForDocumentProperty) {

        this.resultForDocumentProperty = resultForDocumentProperty;
    }

    /**
     * Posts the error through mHandler, so the listener runs on the handler's thread after the
     * progress dialog is closed.
     */
    private void sendErrorCallback(ContentsListener listener, int arg1, int arg2) {

        Message msg = mHandler.obtainMessage();
        msg.what = MSG_ERROR;
        msg.obj = listener;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        mHandler.sendMessage(msg);
    }

    /**
     * Unlike sendErrorCallback, this calls the listener on the current thread, with
     * STATUS_LOAD_FAILED.
     */
    private void processOpenFail(ContentsListener listener, int errorCode) {

        closeProgress();
        listener.onContentErrorOccured(ContentsListener.STATUS_LOAD_FAILED, errorCode);
    }

    /**
     * Both success senders post to mHandler, so the listener is called on the handler's thread
     * rather than the worker's.
     */
    private void sendMsgOpenImageSuccess(ContentsListener listener) {

        MLog.i(TAG, "sendMsgOpenImageSuccess");

        Message msg = mHandler.obtainMessage();
        msg.what = MSG_OPEN_IMAGE_SUCCESS;
        msg.obj = listener;
        mHandler.sendMessage(msg);
    }

    private void sendMsgGetThumbnail(ContentsListener listener) {

        Message msg = mHandler.obtainMessage();
        msg.what = MSG_THUMBNAIL_SUCCESS;
        msg.obj = listener;
        mHandler.sendMessage(msg);
    }

    /**
     * Writes fixed sizes into the shared ContentsUtils fields: 1280x800 for landscape pages and
     * 560x792 for portrait. The thumbnail crop and the image open step both read them.
     */
    private void setWindowSize(Context context) {

        MLog.i(TAG, "contentManager setWindowSize");

        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);

        ContentsUtils.DOC_PAGEIMAGE_WIDTH = 1280;
        ContentsUtils.DOC_PAGEIMAGE_HEIGHT = 800;
        ContentsUtils.DOC_PAGEIMAGE_WIDTH_PORTRAIT = 560;
        ContentsUtils.DOC_PAGEIMAGE_HEIGHT_PORTRAIT = 792;

        MLog.i(TAG, "width: " + ContentsUtils.DOC_PAGEIMAGE_WIDTH + " height: " + ContentsUtils.DOC_PAGEIMAGE_HEIGHT);
    }

    /**
     * Maps service results to listener calls: load and save failures and 2005 go to
     * onContentErrorOccured with the result as the status, and save success calls
     * onContentSavedFile(false). Other codes are dropped.
     */
    private void sendResultMessage(int result) {

        MLog.i(TAG, "sendResultMessage mContentsListener " + mContentsListener);
        MLog.i(TAG, "sendResultMessage result " + result);

        if (mContentsListener != null) {
            switch (result) {
                case ContentsUtils.CONTENTSERVICE_RESULT_LOAD_FAIL:
                    mContentsListener.onContentErrorOccured(ContentsUtils.CONTENTSERVICE_RESULT_LOAD_FAIL, 0);
                    break;
                case ContentsUtils.CONTENTSERVICE_RESULT_SAVE_SUCCESS:
                    mContentsListener.onContentSavedFile(false);
                    break;
                case ContentsUtils.CONTENTSERVICE_RESULT_SAVE_FAIL:
                    mContentsListener.onContentErrorOccured(ContentsUtils.CONTENTSERVICE_RESULT_SAVE_FAIL, 0);
                    break;
                case 2005:
                    mContentsListener.onContentErrorOccured(2005, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces any existing file and writes a JPEG at DOC_CAPTURE_QUALITY. Failures are only
     * logged and never reach the caller, and the bitmap is not recycled here.
     */
    public void saveImageToFile(Bitmap bitmap, String fileName) {

        MLog.i(TAG, "[saveImageFile] fileName : " + fileName);

        File saveFile = new File(fileName);
        try {
            if (saveFile.exists())
                saveFile.delete();

            saveFile.createNewFile();
            OutputStream out = new FileOutputStream(saveFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, DOC_CAPTURE_QUALITY, out);
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            MLog.i(TAG, "[saveImageFile] Save Fail -----");
        }
    }

    /**
     * Crops and saves on a new thread; SaveContentThread keeps its own copies of the path string
     * and the rectangle.
     */
    private void saveImageToFileInThread(Bitmap bitmap, String filePath, PageImageInfo imgInfo, int pageNum, boolean cropable,
            ContentsListener listener) {

        new Thread(new SaveContentThread(bitmap, filePath, imgInfo, pageNum, cropable, listener)).start();
    }

    /**
     * A zero width or height means no crop.
     */
    private Bitmap cropImage(Bitmap srcBitmap, PageImageInfo imgInfo) {

        if (imgInfo.width == 0 || imgInfo.height == 0)
            return srcBitmap;

        return Bitmap.createBitmap(srcBitmap, imgInfo.x, imgInfo.y, imgInfo.width, imgInfo.height);
    }

    /**
     * Builds a Message for the worker queue; offer on a LinkedBlockingQueue made without a
     * capacity does not block.
     */
    private void reqImageContentThread(int what, int arg1, int arg2, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        mImageContentsLoadingCmdQueue.offer(msg);
    }

    /**
     * Single worker that takes queued commands one at a time, so thumbnail requests and image
     * opens never overlap; results go to mHandler.
     */
    private class ThreadContents implements Runnable {

        @Override
        public void run() {
            try {
                while (true) {
                    // take() blocks until a command arrives.
                    Message cmd = mImageContentsLoadingCmdQueue.take();
                    MLog.i(TAG, "[ThreadContents] Message : " + cmd);

                    if (cmd != null) {
                        try {
                        switch (cmd.what) {

                            case MSG_THUMBNAIL_REQUEST: {

                                MLog.i(TAG, "[ThreadContents] MSG_OPEN_CONTENT_THUMBNAIL");

                                ContentsListener listener = (ContentsListener) cmd.obj;

                                String tempThumnailPath = getThumnailPath();
                                MLog.i(TAG, "Thumnail Path: " + tempThumnailPath);

                                String tempExtension = FileUtil.getExtension(mCurContentInfo.getFileName());

                                MLog.v(TAG, "File Extension: " + tempExtension);

                                // Sheets are always thumbnailed as landscape and text files as
                                // portrait; other files use mDocType as last set.
                                if (tempExtension.equalsIgnoreCase(".xls") || tempExtension.equalsIgnoreCase(".xlsx"))
                                    mDocType = LANDSCAPE;
                                else if (tempExtension.equalsIgnoreCase(".txt"))
                                    mDocType = PORTRAIT;

                                if (mDocType == LANDSCAPE) {

                                    MLog.i(TAG, "This is LandScape doc");

                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // inSampleSize 4 decodes each side at a quarter, so a 1280x800
                                    // page image becomes 320x200 before it is scaled to the
                                    // thumbnail size.
                                    options.inSampleSize = 4;
                                    Bitmap originalBitmap = BitmapFactory.decodeFile(tempThumnailPath, options);

                                    MLog.i(TAG, "This is Landscape doc");

                                    // When decoding fails, no message is sent and the listener
                                    // hears nothing.
                                    if (originalBitmap != null) {
                                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, ContentsUtils.DOC_THUMBNAIL_WIDTH,
                                                ContentsUtils.DOC_THUMBNAIL_HEIGHT, true);
                                        mCurContentInfo.setThumbnail(scaledBitmap);
                                        originalBitmap.recycle();

                                        sendMsgGetThumbnail(listener);
                                    }
                                } else {

                                    MLog.i(TAG, "This is Portrait doc");

                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inSampleSize = 4;
                                    Bitmap originalBitmap = BitmapFactory.decodeFile(tempThumnailPath, options);

                                    if (originalBitmap != null) {

                                        // At quarter scale the portrait page sits in the middle of
                                        // the landscape image. x = (1280 - 560) / 8 = 90, which is
                                        // half the side margin divided by 4. The crop is 140 x
                                        // 198, so it fits inside a 320x200 decode.
                                        Bitmap resizedBitmap = Bitmap.createBitmap(originalBitmap, (ContentsUtils.DOC_PAGEIMAGE_WIDTH - ContentsUtils.DOC_PAGEIMAGE_WIDTH_PORTRAIT) / 8, 0, ContentsUtils.DOC_PAGEIMAGE_WIDTH_PORTRAIT / 4, ContentsUtils.DOC_PAGEIMAGE_HEIGHT_PORTRAIT / 4);

                                        MLog.i(TAG, "resize width: " + resizedBitmap.getWidth() + " height: " + resizedBitmap.getHeight());

                                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(resizedBitmap, ContentsUtils.DOC_THUMBNAIL_WIDTH,
                                                ContentsUtils.DOC_THUMBNAIL_HEIGHT, true);
                                        mCurContentInfo.setThumbnail(scaledBitmap);
                                        originalBitmap.recycle();
                                        resizedBitmap.recycle();

                                        sendMsgGetThumbnail(listener);
                                    }
                                }
                            }
                            break;

                            case MSG_OPEN_IMAGE: {
                                MLog.i(TAG, "[ThreadContents] MSG_OPEN_IMAGE");

                                ContentsListener listener = (ContentsListener) cmd.obj;

                                MLog.i(TAG, "[ThreadContents] MSG_OPEN_IMAGE: mCurContentInfo: " + mCurContentInfo.toString());

                                // An image always counts as one page.
                                mCurContentInfo.setTotalPage(1);

                                String filePath = mCurContentInfo.getFileFullName();

                                MLog.i(TAG, "[ThreadContents] MSG_OPEN_REQUEST - Image filePath : " + filePath);

                                // Cache name is CACHE_FILE_PATH + getOnlyFileName(name) + "_" +
                                // size + "_1.jpg", directly in the cache folder rather than in a
                                // per-file subfolder. When that file already exists, decoding is
                                // skipped.
                                mImagePathInCache = CACHE_FILE_PATH + FileUtil.getOnlyFileName(mCurContentInfo.getFileName()) + "_"
                                        + mCurContentInfo.getFileSize() + "_1" + ".jpg";
                                MLog.i(TAG, "[ThreadContents] MSG_OPEN_REQUEST: mImagePathInCache : " + mImagePathInCache);

                                if (!FileUtil.checkFile(mImagePathInCache))
                                {
                                    Bitmap originalBitmap = null;

                                    // Files over 10 * 1024 * 1024 = 10,485,760 bytes go through
                                    // the big-image decoder.
                                    if (FileUtil.getFileSize(filePath) > (10 * 1024 * 1024)) {
                                        originalBitmap = ContentsUtils.decodeScaledBitmapBigSizeImage(filePath, ContentsUtils.DOC_PAGEIMAGE_WIDTH,
                                                ContentsUtils.DOC_PAGEIMAGE_HEIGHT);
                                    } else {
                                        originalBitmap = ContentsUtils.decodeScaledBitmapFromSdCard(filePath, ContentsUtils.DOC_PAGEIMAGE_WIDTH,
                                                ContentsUtils.DOC_PAGEIMAGE_HEIGHT);
                                    }
                                    MLog.i(TAG, "[ThreadContents] originalBitmap : " + originalBitmap);

                                    if (originalBitmap != null) {
                                        int docWidth = originalBitmap.getWidth();
                                        int docHeight = originalBitmap.getHeight();
                                        int scalePercent = 0;

                                        // Source Bitmap Size
                                        if (docWidth > ContentsUtils.DOC_PAGEIMAGE_WIDTH) {
                                            // Fits the image within 1280x800 using integer
                                            // percentages, width first. Example: 1000x2000 keeps
                                            // its width, then 800 * 100 / 2000 = 40 gives 400x800.
                                            // For 3000x2000, 1280 * 100 / 3000 = 42 gives
                                            // 1280x840, then 800 * 100 / 840 = 95 gives 1216x800.
                                            scalePercent = ContentsUtils.DOC_PAGEIMAGE_WIDTH * 100 / docWidth;
                                            docWidth = ContentsUtils.DOC_PAGEIMAGE_WIDTH;
                                            docHeight = docHeight * scalePercent / 100;
                                        }
                                        MLog.i(TAG, "[ThreadContents] DOC Size [1] Width : " + docWidth + ", Height : " + docHeight);
                                        if (docHeight > ContentsUtils.DOC_PAGEIMAGE_HEIGHT) {
                                            scalePercent = ContentsUtils.DOC_PAGEIMAGE_HEIGHT * 100 / docHeight;
                                            docHeight = ContentsUtils.DOC_PAGEIMAGE_HEIGHT;
                                            docWidth = docWidth * scalePercent / 100;
                                        }
                                        MLog.i(TAG, "[ThreadContents] DOC Size [2] Width : " + docWidth + ", Height : " + docHeight);

                                        Bitmap scaledBitmap = null;
                                        Bitmap dstBitmap = null;

                                        try {
                                            scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, docWidth, docHeight, false);
                                            // An RGB_565 canvas filled light gray, with the scaled
                                            // image centered on it; for example, a 400x800 image
                                            // is drawn at x 440, y 0.
                                            dstBitmap = Bitmap.createBitmap(ContentsUtils.DOC_PAGEIMAGE_WIDTH, ContentsUtils.DOC_PAGEIMAGE_HEIGHT,
                                                    Bitmap.Config.RGB_565);
                                            Canvas dstEditCanvas = new Canvas(dstBitmap);
                                            dstEditCanvas.drawColor(Color.LTGRAY);
                                            dstEditCanvas.drawBitmap(scaledBitmap, (ContentsUtils.DOC_PAGEIMAGE_WIDTH - scaledBitmap.getWidth()) / 2.f,
                                                    (ContentsUtils.DOC_PAGEIMAGE_HEIGHT - scaledBitmap.getHeight()) / 2.f, null);

                                            saveImageToFile(dstBitmap, mImagePathInCache);
                                        } catch (Exception e) {
                                            MLog.i(TAG, "[ThreadContents] Exception: " + e);
                                        } finally {
                                            // Bitmaps are recycled even when drawing or saving
                                            // fails.
                                            originalBitmap.recycle();
                                            if (scaledBitmap != null)
                                                scaledBitmap.recycle();
                                            if (dstBitmap != null)
                                                dstBitmap.recycle();
                                        }
                                    }
                                }

                                // Sent whether the cache file was just written or was already
                                // there.
                                sendMsgOpenImageSuccess(listener);
                            }
                            break;
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Pause of 30 ms between commands; an interrupt during this sleep also ends
                    // the loop.
                    Thread.sleep(30);
                }
            } catch (Exception e) {
                // The try wraps the whole loop. interrupt() from unInitialize ends the thread
                // here, during take() or sleep(). An exception thrown while handling a command is
                // logged and the loop goes on to the next command.
                if (e instanceof InterruptedException) {
                    MLog.i(TAG, "ThreadContents stopped");
                } else
                    e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the "<name>_SPEN<i>.jpg" files from the content's cache folder on an AsyncTask.
     */
    public void removeSpenImageInContentView(ImsContentInfo info) {

        String fileName = info.getFileName();
        String cache = CACHE_FILE_PATH + FileUtil.getOnlyFileName(fileName) + "_" + info.getFileSize() + File.separator;
        new RemoveSpenImage().execute(cache, fileName);
    }

    /**
     * The same deletion for "whiteboard" files, in the whiteboard folder and in the contents-sync
     * folder respectively.
     */
    public void removeSpenImageInWhiteView() {

        String fileName = "whiteboard";
        String cache = CACHE_WHITEBOARD_FILE_PATH;
        new RemoveSpenImage().execute(cache, fileName);
    }

    public void removeWhiteboardImageInContentsSync() {

        String fileName = "whiteboard";
        String cache = CACHE_WHITEBOARD_CONTENTSYNC_FILE_PATH;
        new RemoveSpenImage().execute(cache, fileName);
    }

    /**
     * Deletes fileName + "_SPEN" + i + ".jpg" for i from 1 up to the number of entries listed in
     * the folder. Example: a folder with 5 entries checks _SPEN1 through _SPEN5.
     */
    private class RemoveSpenImage extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            final String cachePath = params[0];
            final String fileName = params[1];

            MLog.i(TAG, "params[0]: " + cachePath);
            MLog.i(TAG, "params[1]: " + fileName);

            File cacheDirectory = new File(cachePath);

            if (cacheDirectory.isDirectory()) {
                File[] contents = cacheDirectory.listFiles();
                if (contents != null) {
                    for (int i = 1; i <= contents.length; i++) {
                        String tempPath = cachePath + fileName + "_SPEN" + i + ".jpg";
                        File tempFile = new File(tempPath);
                        if (tempFile.exists()) {
                            MLog.i(TAG, "delete: " + tempFile.toString());
                            tempFile.delete();
                        }
                    }
                }
            }

            return null;
        }
    }

    public int getDocType() {

        return mDocType;
    }

    public void setDocType(int mDocType) {

        this.mDocType = mDocType;
    }

    public boolean usePolarisEngine() {

        return polarisEngine;
    }

    public void setPolarisEngine(boolean polaris) {

        this.polarisEngine = polaris;
    }

    // Polaris is used only when the Hancom package is not installed
    private boolean isPolarisService() {

        boolean ret = false;
        // The flag is cleared first and set again only when the package lookup throws
        // NameNotFoundException.
        polarisEngine = false;

        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getApplicationInfo(ContentsUtils.HANCOMM_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ret = true;
            setPolarisEngine(ret);
        }
        return ret;
    }

    public ArrayList<PolarisHyperLinkInfo> getHyperLinkInfoList() {

        return mPageHyperLinkInfoList;
    }

    /**
     * Clears the list first, so a page without a link file ends with an empty list. The link file
     * sits in the same folder as the page images and is named name + "_" + page + ".txt".
     */
    public void loadingHyperLinkInfo(int page) {

        mPageHyperLinkInfoList.clear();

        if (mCurContentInfo == null)
            return;

        String hyperLinkFile = CACHE_FILE_PATH + FileUtil.getOnlyFileName(mCurContentInfo.getFileName()) + "_"
                + mCurContentInfo.getFileSize() + File.separator + mCurContentInfo.getFileName() + "_" + page + ".txt";

        if (!FileUtil.isExistFile(hyperLinkFile))
            return;

        try {
            JSONObject hyperLinkObject = getJSONInfoFromFile(hyperLinkFile);
            if (hyperLinkObject != null) {
                MLog.i(TAG, "[loadHyperLinkInfo] hyperLinkObject : " + hyperLinkObject.toString() + "Page: " + page);

                // Expects a "HyperLink" array whose items carry Type, RectLeft, RectTop, RectRight
                // and RectBottom. A missing key throws and stops the loop, keeping the links
                // already added.
                JSONArray hyperLinkJSonArray = hyperLinkObject.getJSONArray("HyperLink");
                if (hyperLinkJSonArray.length() > 0) {
                    for (int i = 0; i < hyperLinkJSonArray.length(); i++) {
                        JSONObject hyperlinkItem = (JSONObject) hyperLinkJSonArray.get(i);
                        if (hyperlinkItem != null) {
                            int nLinkType = hyperlinkItem.getInt("Type");
                            int nLeft = hyperlinkItem.getInt("RectLeft");
                            int nTop = hyperlinkItem.getInt("RectTop");
                            int nRight = hyperlinkItem.getInt("RectRight");
                            int nBottom = hyperlinkItem.getInt("RectBottom");

                            PolarisHyperLinkInfo hLinkInfo = new PolarisHyperLinkInfo(nLinkType, nLeft, nTop, nRight, nBottom);

                            // Page-jump types read PageNum, and the URL and e-mail types read Url
                            // or Email; any other type keeps only its type and rectangle.
                            switch (nLinkType) {
                                case HyperLinkInfo.HYPERLINKTYPE_TO_STARTDOC:
                                    hLinkInfo.setMovePageNum(hyperlinkItem.getInt("PageNum"));
                                    break;
                                case HyperLinkInfo.HYPERLINKTYPE_TO_BOOKMARK:
                                    hLinkInfo.setMovePageNum(hyperlinkItem.getInt("PageNum"));
                                    break;
                                case HyperLinkInfo.HYPERLINKTYPE_TO_URL:
                                    hLinkInfo.setTargetLink(hyperlinkItem.getString("Url"));
                                    break;
                                case HyperLinkInfo.HYPERLINKTYPE_TO_EMAIL:
                                    hLinkInfo.setTargetLink(hyperlinkItem.getString("Email"));
                                    break;
                                case HyperLinkInfo.HYPERLINKTYPE_TO_SLIDE_GOTOPAGE:
                                    hLinkInfo.setMovePageNum(hyperlinkItem.getInt("PageNum"));
                                    break;
                                default:
                                    break;
                            }
                            mPageHyperLinkInfoList.add(hLinkInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MLog.e("ContentManager", e.toString());
        }
    }

    /**
     * Reads the whole file in 1 MiB chunks and parses it as one JSON object; returns null on any
     * read or parse error.
     */
    private JSONObject getJSONInfoFromFile(String jsonFilePath) {

        FileReader fr = null;
        BufferedReader br = null;
        JSONObject object = null;

        try {
            fr = new FileReader(jsonFilePath);
            br = new BufferedReader(fr);

            StringBuilder sb = new StringBuilder();
            int bufferSize = 1024 * 1024;
            char[] readBuf = new char[bufferSize];
            int resultSize;

            while ((resultSize = br.read(readBuf)) != -1) {
                // A full buffer is appended whole, and a partial one char by char, so stale
                // characters beyond resultSize are left out.
                if (resultSize == bufferSize) {
                    sb.append(readBuf);
                } else {
                    for (int i = 0; i < resultSize; i++)
                        sb.append(readBuf[i]);
                }
            }

            object = new JSONObject(sb.toString());
            MLog.i(TAG, "[getJSONInfoFromFile] Read JSON Info : " + object.toString());

            fr.close();
            br.close();
        } catch (Exception e) {
            MLog.e(TAG, e.toString());
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            object = null;
        }
        return object;
    }

    public int getAvailableDocType() {

        return mAvailableDocType;
    }

    public void setAvailableDocType(int mAvailableDocType) {

        MLog.i(TAG, "setAvailableDocType: " + mAvailableDocType);
        this.mAvailableDocType = mAvailableDocType;
    }

    /**
     * True only when the service reports status 1; false with no binder or when the call fails.
     */
    public boolean isSavingProgress() {

        boolean ret = false;
        try {
            if (mBinder.getSavingStatus() == 1)
                ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Recycles every thumbnail in the map and then empties the map.
     */
    private void removeBitmapInContentInfo() {
        ImsContentInfo info = null;
        Set<String> keyset = mContentsListInfoMap.keySet();

        for (String key : keyset) {
            info = mContentsListInfoMap.get(key);

            if (info.getThumbnail() != null)
                info.getThumbnail().recycle();
        }
        mContentsListInfoMap.clear();
    }

    /**
     * Callbacks to the screen that shows content. Worker results, and errors from
     * sendErrorCallback, arrive on mHandler's thread; service results come from mServiceCallback
     * as the service sends them.
     */
    public interface ContentsListener {
        int ERROR_FAIL_OPEN_FILE = -101;
        int ERROR_FAIL_SAVE_PAGEIMAGE = -102;
        int ERROR_OUTOFRANGE_REQPAGENUM = -100;
        int STATUS_ERROR = 4;
        int STATUS_LOAD_FAILED = 2;
        int STATUS_MOVE_FAIL = 5;
        int STATUS_OPENED = 1;
        int STATUS_SAVE_FAILED = 6;
        int STATUS_TERMINATED = 3;

        void onContentErrorOccured(int status, int errorCode);

        Bitmap onContentGetCanvasBitmap();

        void onContentImageOpened(String imagePath);

        void onContentLoadingComplete();

        void onContentPageFastMoved(int page);

        void onContentPageMoved(int currentPage, int totalPage, String thumbnailPath);

        void onContentPagePrepared(int page);

        void onContentPageSavedImage(int page, String filePath);

        void onContentReadyThumbnail();

        void onContentSavedFile(boolean success);

        void onContentStatusChanged(int status, int errorCode);
    }

    private class SaveContentThread implements Runnable {

        private Bitmap mSaveBitmap = null;
        private String mSaveFilePath = null;
        private PageImageInfo mImgInfo = null;
        private int mCallbackPageNum = 0;
        private boolean mCropable = true;
        private ContentsListener mCallbackListener = null;

        public SaveContentThread(Bitmap saveBitmap, String saveFilePath, PageImageInfo imgInfo, int pageNum, boolean cropable,
                ContentsListener listener) {
            // The path string and the rectangle are copied, so the caller may change its own.
            mSaveBitmap = Bitmap.createBitmap(saveBitmap);
            mSaveFilePath = new String(saveFilePath);
            mImgInfo = new PageImageInfo(imgInfo);
            mCallbackPageNum = pageNum;
            mCropable = cropable;
            mCallbackListener = listener;
        }

        @Override
        public void run() {

            if (mSaveBitmap != null && mSaveFilePath != null) {
                MLog.i(TAG, "[SaveContentThread - run] mSaveFilePath : " + mSaveFilePath);

                // After cropping, mSaveBitmap refers to the cropped bitmap, and that is the one
                // recycled below.
                if (mCropable)
                    mSaveBitmap = cropImage(mSaveBitmap, mImgInfo);

                saveImageToFile(mSaveBitmap, mSaveFilePath);

                mSaveBitmap.recycle();
                mSaveBitmap = null;
                mSaveFilePath = null;
                mImgInfo = null;
            } else {
                MLog.e(TAG, "[SaveContentThread - run] Data is null ----- " + mSaveBitmap + ", " + mSaveFilePath);
            }
        }
    }
}
