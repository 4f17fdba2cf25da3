/*
 * Shows an opened document or image as the backgrounds of a multi-page pen canvas, where the user
 * can annotate, move between pages, save the result and follow links inside the document.
 * ContentsManager does the loading and saving and calls back through the ContentsListener methods.
 * Most of those callbacks post work to mHandler, which builds page docs (ADD_PAGE_DOC), closes the
 * left list (CLOSE_LEFT_VIEW) and then shows the fast-scroll seek bar. Several maps are shared
 * between paths: mIsSetBackgroundMap tracks which pages already have their real background,
 * mPageChangedMap tracks which pages need their image saved, mThumbnailBitmapMap holds seek-bar
 * thumbnails under a lock, and mTeacherContentMultiViewDataMap keeps each page's pen objects.
 * openContent must clear the view before opening, and saving runs from a dialog through
 * saveContents to onContentSavedFile, then either an upload or finishSaveContent.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ImsLockManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.DataQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.IDataQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsModuleInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.ICustomActionListener;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.PolarisHyperLinkInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.IContentsRequestListener;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.LmsContentsExchanger;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.FileProcessDialog;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;
import com.sec.android.core.deviceif.application.ApplicationControllerManager;
import com.sec.android.core.deviceif.application.IApplicationLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the ContentsManager listener for this view and as the click listener for the previous
 * and next page buttons.
 */
public class ContentMultiView extends CustomSPenMultiView implements ContentsManager.ContentsListener, View.OnClickListener {
    private final static String TAG = ContentMultiView.class.getSimpleName();
    
    /**
     * Message codes for mHandler, numbered 0 to 13 in the order declared. The handler also treats
     * INTERVAL_HIDEFASTSCROLL (3000) as a message code, which does not collide with these values.
     */
    private final int UPDATE_PAGEMOVE_UI = 0;
    private final int SAVE_CHANGED_PAGE = UPDATE_PAGEMOVE_UI + 1;
    private final int UPDATE_THUMNAIL_UI = SAVE_CHANGED_PAGE + 1;
    private final int SAVE_NEW_PPTFILE = UPDATE_THUMNAIL_UI + 1;
    private final int SAVE_NEW_IMAGEFILE = SAVE_NEW_PPTFILE + 1;
    private final int OPEN_CONTENT_LOCAL = SAVE_NEW_IMAGEFILE + 1;
    private final int NEXTSTEP_AFTER_SAVE = OPEN_CONTENT_LOCAL + 1;
    private final int SET_CONTENTS_BACKGROUND_TOMAP = NEXTSTEP_AFTER_SAVE + 1;
    private final int ADD_PAGE_DOC = SET_CONTENTS_BACKGROUND_TOMAP + 1;
    private final int CLOSE_LEFT_VIEW = ADD_PAGE_DOC + 1;
    private final int CHANGE_THUMBNAIL_SEEKBAR = CLOSE_LEFT_VIEW + 1;
    private final int CHANGE_FASTSCROLL_LAYOUT = CHANGE_THUMBNAIL_SEEKBAR + 1;
    private final int SHOW_FASTSCROLL = CHANGE_FASTSCROLL_LAYOUT + 1;
    private final int UPDATE_PAGEMOVE_FASTSCROLL = SHOW_FASTSCROLL + 1;
    
    /**
     * A document with fewer than FASTSCROLL_SETPROGRESSS100_MAXPAGE pages is spread over a seek
     * bar of about 100 steps. Longer documents get 10 progress steps per page.
     */
    private static final int FASTSCROLL_PROGRESS_MAXVALUE = 100;
    private static final int FASTSCROLL_SETPROGRESSS100_MAXPAGE = 10;
    /**
     * Used both as the delay of the hide timer in milliseconds and as the handler message code
     * that the timer posts.
     */
    private static final int INTERVAL_HIDEFASTSCROLL = 3000;
    
    /**
     * Set once in initContentMultiView from the lesson's user type. It controls the upload
     * checkbox, uploads, and link handling during sharing.
     */
    private boolean mIsTeacher = false;
    
    private View mContentNaviView = null;
    private FrameLayout mContentPageMoveLayout = null;
    private ImageView mPreviousPage = null;
    private ImageView mNextPage = null;
    private TextView mContentPagNum = null;

    private FrameLayout mFastScrollRootLayout = null;
    private FrameLayout mFastScrollPopup = null;
    private TextView mFastScrollPageNum = null;
    private SeekBar mFastScrollSeekbar = null;
    private ImageView mFastScrollThumbnail = null;
    
    private boolean mIsGroupShare = false;
    
    /**
     * Holds at most one pending hide task, because startHideFastScrollTimer cancels the previous
     * timer before creating a new one.
     */
    private Timer mHideFastScrollTimer = null;
    
    /**
     * Maps a zero-based page index to a thumbnail already scaled to the seek-bar size. Every read
     * and write synchronizes on the map itself, because the loader thread and the resize threads
     * fill it off the handler thread. clearThumbnailBitmapMap recycles the bitmaps before emptying
     * it.
     */
    private HashMap<Integer, Bitmap> mThumbnailBitmapMap = null;
    /**
     * The single background loader started by loadThumbnailBitmap. stopLoadingThumnails interrupts
     * it and drops the reference.
     */
    private Thread loadThumbnailThread = null;

    /**
     * onContentPageMoved checks whether this note file exists to decide, for a share-mode
     * non-host, that the pages should not be rebuilt.
     */
    private String mSpenNoteDocSaveFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "contentViewFile.ams";
    /**
     * Set by the processSave methods before any dialog is built. Both flags are then read by the
     * dialog text, the buttons and the cancel handling.
     */
    private boolean mCloseCourseAfterSave = false;
    private boolean mNextContentOpenAfterSave = false;
    private BasicDialog mSaveDialog = null;
    /**
     * When true, onContentSavedFile and NEXTSTEP_AFTER_SAVE request an upload instead of finishing
     * the save right away.
     */
    private boolean mUploadContents = false;
    protected ListView mSelectProcessModule = null;
    /**
     * Index of the chosen row in the close-course list: 0 keeps the module going, 1 ends it (see
     * setFinishModule). It is reset to 0 by clearControl_SelectProceedModule.
     */
    protected int mSelectProceedThisModuleIndex = 0;
    /**
     * mSaveFileName and mSaveFilePath are built in saveContents or
     * processSaveDocumentInContentViewLessonToolbar. The toast, the image save and the upload read
     * them later.
     */
    private String mSaveFilePath = null;
    private String mSaveFileName = null;
    /**
     * Holds ".jpg", ".ppt", ".pptx" or an extension passed from outside. It only selects the save
     * branch; the saved name always gets a fixed literal extension.
     */
    private String mSaveFileExtention = null;
    protected LessonDialogAdapter mSelectProceedThisModuleAdapter = null;
    
    private int mProgressContentSize = 0;
    private int mLmsRequestPrivateId = 0;
    protected FileProcessDialog mFileProcessDlg = null;
    
    /**
     * While true, open failures dismiss the caller's dialog through the listener instead of
     * closing the progress popup.
     */
    private boolean mStartFragment = false;
    /**
     * One-based page chosen by the last seek-bar release. onContentPageFastMoved refreshes the
     * popup thumbnail only when its page matches this value.
     */
    private int mMovingPage = 1;
    
    public ContentMultiView(Context context) {
        super(context);
        // Setup needs the view's context and the lesson manager, so it runs right after the
        // superclass constructor.
        initContentMultiView();
    }
    
    @Override
    public void close() {
        super.close();
        // Runs after the superclass close, so thumbnails, maps and pending messages of this view
        // are dropped as well.
        clearContentView();
    }
    
    public void clearContentView() {
        MLog.i(TAG, "Clear ContentView start!!!");
        
        // The loader is interrupted before the map is emptied. It checks the interrupt flag only
        // between pages.
        stopLoadingThumnails();
        clearThumbnailBitmapMap();
        
        // Drops the saved pen objects of every page. They are stored again by the next
        // saveStrokesInFilePath.
        mTeacherContentMultiViewDataMap.clear();
        
        if (mFastScrollThumbnail != null) {
            mFastScrollThumbnail.setImageBitmap(null);
        }
        
        if (mIsSetBackgroundMap != null) {
            mIsSetBackgroundMap.clear();
        }
        
        if (mPageChangedMap != null) {
            mPageChangedMap.clear();
        }
        
        // Resets the save state so a freshly cleared view is not offered for saving.
        setSavable(false);
        
        if (mHandler != null) {
            // Passing null removes every pending message and callback, including delayed
            // ADD_PAGE_DOC, CLOSE_LEFT_VIEW and page-move messages from the previous document.
            // Without this, they could rebuild pages into the next document that openContent
            // loads.
            mHandler.removeCallbacksAndMessages(null);
        }
        
        MLog.i(TAG, "Clear ContentView complete!!!");
    }
    
    @Override
    public void onClick(View v) {
        // Page numbers are zero-based here, so the previous button acts only when the current page
        // is past the first.
        if (v.getId() == mPreviousPage.getId()) {
            if (getCurrentPageNum() > 0) {
                closeSpenSettingView();

                // If another participant is holding the page, a toast is shown and nothing moves
                // or is saved.
                if (getIsTouchedBySomebodyStatus()) {
                    ImsToast.showRunnable(mContext, R.string.ims_info_page_holding, Toast.LENGTH_SHORT);
                    return;
                }

                // The order matters: strokes of the page being left are stored first, then the
                // target page's real background is loaded if it still has a placeholder, and only
                // then does the page move.
                saveStrokesInFilePath(getCurrentPageNum());
                updatePageBackground(getCurrentPageNum() - 1);
                movePreviousPage(false);
                updatePageMoveUI(true);
                
                // getPreviousPageNum is the page just left. Its image is written on a worker
                // thread, and only if mPageChangedMap marks it changed.
                mHandler.sendMessage(mHandler.obtainMessage(SAVE_CHANGED_PAGE, getPreviousPageNum()));
            }            
        } else if (v.getId() == mNextPage.getId()) {
            // Elsewhere in this class getTotalPageNum() + 1 is passed as the page count, so this
            // test passes on every page except the last.
            if (getCurrentPageNum() < getTotalPageNum()) {
                closeSpenSettingView();

                if (getIsTouchedBySomebodyStatus()) {
                    ImsToast.showRunnable(mContext, R.string.ims_info_page_holding, Toast.LENGTH_SHORT);
                    return;
                }

                saveStrokesInFilePath(getCurrentPageNum());
                updatePageBackground(getCurrentPageNum() + 1);
                moveNextPage(false);
                updatePageMoveUI(true);
                
                mHandler.sendMessage(mHandler.obtainMessage(SAVE_CHANGED_PAGE, getPreviousPageNum()));
            }
        }
    }

    /**
     * Saves both the pen objects and, if changed, the page image for the given zero-based page,
     * without moving.
     */
    public void saveCurrentPage(int pageNum) {
        
        Log.d("CONTENTSYNCTEST","ContentMultiView:  saveCurrentPage : Page no"+pageNum);
        saveStrokesInFilePath(pageNum);
        mHandler.sendMessage(mHandler.obtainMessage(SAVE_CHANGED_PAGE, pageNum));
    }

    public void showPageMoveLayout(boolean isShow) {
        // The page-move bar stays hidden for single-page content even when asked to show.
        if (isShow && (getContentTotalPage() > 1)) {
            mContentPageMoveLayout.setVisibility(View.VISIBLE);
        } else {
            mContentPageMoveLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onContentSavedFile(boolean isImageFile) {
        MLog.i(TAG, "onContentSavedFile: " + isImageFile);
        ImsToast.showRunnable(mContext, mSaveFileName + " " + mContext.getResources().getString(R.string.i_saved), Toast.LENGTH_SHORT);
        
        if (mUploadContents) {
            if (!requestUploadContent(mSaveFilePath)) {
                ImsToast.showRunnable(mContext,
                        R.string.i_error_upload_not_exist_mybox, Toast.LENGTH_SHORT);
                finishSaveContent(true);
            }
            
            closeProgress();
        } else {
            finishSaveContent(true);
        }

        // Clears the changed state of the canvas once the file exists, whether or not an upload
        // follows.
        initCanvasChanged();
    }
    
    @Override
    public void onContentReadyThumbnail() {
        MLog.i(TAG, "onContentReadyThumbnail");
        
        if (mCustomActionListener != null) {
            // Lets the host refresh the content info now that its thumbnail is available.
            mCustomActionListener.onCASInfoNotify(ICustomActionListener.INFO_NOTIFY_UPDATE_CONTENT_INFO);
        }
    }

    @Override
    public void onContentPageMoved(int curPage, int totalPage, String imgPath) {
        MLog.i(TAG, "onContentPageMoved()  Cur: " + curPage + " Total: " + totalPage + " Path: " + imgPath);
        setThumnailPath(imgPath);
        
        if (isWhiteboardShareMode() && !isHost() && FileUtil.isExistFile(getSpenNoteDocSaveFilePath())) {
            setContentTotalPage(totalPage);
            closeLeftView();
        } else {
            // Otherwise the old note doc is closed and the pages are rebuilt 100 ms later through
            // ADD_PAGE_DOC, with the one-based current page in arg1 and the page count in arg2.
            updatePageThumnail();
            setContentTotalPage(totalPage);
            closeNoteDoc();
            mHandler.sendMessageDelayed(mHandler.obtainMessage(ADD_PAGE_DOC, curPage, totalPage, imgPath), 100);          
        }
    }

    @Override
    public void onContentPageFastMoved(int curPage) {
        MLog.i(TAG, "onContentPageFastMoved: " + curPage);
        
        String workedPagePath = getThumnailPath() + String.valueOf(curPage) + ".jpg";
        if (mIsSetBackgroundMap.containsKey(curPage - 1) && setBackgroundWithIndex(workedPagePath, curPage - 1, 1)) {
            mIsSetBackgroundMap.put(curPage - 1, true);
        } else {
            MLog.e(TAG, "To set background is not operated!");
        }
        // The page is shown even if setting its background failed.
        setPageDocWithIndex(curPage - 1);
        
        closeProgress();
        
        // Only the page last picked on the seek bar refreshes the popup thumbnail. Earlier
        // requests that finish late leave it alone.
        if (mMovingPage == curPage) {
            showThumbnailBitmapOnSeekBar(curPage);
        }
    }
    
    @Override
    public void onContentPagePrepared(int workedPage) {
        MLog.i(TAG, "onContentPagePrepared: " + workedPage + " mThumnailPath: " + getThumnailPath());
        
        String workedPagePath = getThumnailPath() + String.valueOf(workedPage) + ".jpg";
        
        Message msg = mHandler.obtainMessage(SET_CONTENTS_BACKGROUND_TOMAP);
        msg.obj = workedPagePath;
        msg.arg1 = workedPage - 1;
        
        mHandler.sendMessage(msg);        
    }

    @Override
    public void onContentLoadingComplete() {
        MLog.i(TAG, "onContentLoadingComplete");
    }
    
    @Override
    public void onContentPageSavedImage(int pageNum, String imgPath) {
        Log.i("TAG", "ContentMultiView onContentPageSavedImage pageNum--"+ pageNum +"imgPath--"+ imgPath);
    }
    
    @Override
    public void onContentStatusChanged(int event, int status) {
        Log.i("TAG", "ContentMultiView onContentStatusChanged event---"+ event +"status---"+ status);
    }

    @Override
    public void onContentErrorOccured(int errMsg, int errCode) {
        MLog.i(TAG, "onContentErrorOccured: " + errMsg);
        if (errMsg == ContentsUtils.CONTENTSERVICE_RESULT_LOAD_FAIL || errMsg == ContentsUtils.CONTENTSERVICE_RESULT_SAVE_FAIL) {
            closeProgress();
        }
        
        if (errMsg == 2005) {
            closeProgress();
            ImsToast.showRunnable(mContext, "\u00ec\ufffd\u00b4 \u00eb\u2039\u00a8\u00eb\u00a7\ufffd\u00ec\ufffd\u20ac \u00ed\ufffd\u00b4\u00eb\ufffd\u00bc\u00eb\u00a6\u00ac\u00ec\u0160\u00a4 \u00ec\u02dc\u00a4\u00ed\u201d\u00bc\u00ec\u0160\u00a4\u00eb\u00a5\u00bc \u00ec\u201a\u00ac\u00ec\u0161\u00a9\u00ed\u2022\u00a0 \u00ec\u02c6\u02dc \u00ec\u2014\u2020\u00ec\u0160\u00b5\u00eb\u2039\u02c6\u00eb\u2039\u00a4", Toast.LENGTH_SHORT);
        }        
    }

    @Override
    public Bitmap onContentGetCanvasBitmap() {
        MLog.i(TAG, "onContentGetCanvasBitmap: ");
        return null;
    }
    
    @Override
    public void onContentImageOpened(String imgPath) {
        MLog.i(TAG, "onContentImageOpened Path: " + imgPath);
        
        setThumnailPath(imgPath.substring(0, imgPath.length() - 5));
        
        // In share mode the saved pen data is also loaded onto the single page after its
        // background is set.
        if (isWhiteboardShareMode()) {
            MLog.i("CONTENTSYNCTEST","ContentMultiView: onContentImageOpened(): isWhiteboardShareMode(): "+isWhiteboardShareMode());
            setContentTotalPage(1);
            closeNoteDoc();
            setTotalPageNum(0);
            MLog.i("CONTENTSYNCTEST","ContentMultiView: onContentImageOpened(): imgPath: "+imgPath);
            setBackgroudToFirstPage(imgPath);
            updateNotedocWithStrokeData();
            closeLeftView();
        } else if (isWhiteboardShareMode() && !isHost()) {
            closeLeftView();
        } else {
            setContentTotalPage(1);
            closeNoteDoc();
            setBackgroudToFirstPage(imgPath);
            closeLeftView();
        }
    }
    
    /**
     * Returns true when the content can be opened: a readable image, a document already in the
     * cache, or a document the service reports as openable. In every other case it returns false
     * after closing the progress popup or the caller's dialog, and in most cases it shows a toast.
     * Unsupported formats return false with no UI change.
     */
    public boolean checkDocument(String path, ImsContentInfo info, boolean isExchange) {
        MLog.i(TAG, "checkDocument: " + path + " isExchange: " + isExchange);
        String fileExt = null;
        
        if (mContentsManager.isSupportFormat(info.getFileName())) {
            if (info.getFileName() != null) {
                // The extension is the text after the last dot, for example "PPTX" from
                // "lesson.pptx", logged in upper case.
                fileExt = info.getFileName().substring(info.getFileName().lastIndexOf(".") + 1);
                
                if(fileExt != null){
                    EventLog.addEvent(Event.Module.IMS, Event.Events.IMS_OPEN_NEW_FILE, fileExt.toUpperCase());
                }
            }
            
            // No progress popup is opened when the caller already shows a dialog (start fragment)
            // or during an exchange.
            if (!isStartFragment() && !isExchange) {
                openProgress();
            }
            
            // A return of 1 from stopContentService is followed by a 200 ms sleep on the calling
            // thread before the open continues.
            if (mContentsManager.stopContentService(false) == 1) {
                MLog.e(TAG, "call stopContentService");
                waitForTime(200);
            }
            
            if (ContentsUtils.isImage(info.getFileName())) {
                String filePath = info.getFileFullName();
                Bitmap imageBitmap = null;
                // Files larger than 10 × 1024 × 1024 = 10,485,760 bytes go through the big-image
                // decoder. Both decoders scale to the document page size.
                if (FileUtil.getFileSize(filePath) > (10 * 1024 * 1024)) {
                    imageBitmap = ContentsUtils.decodeScaledBitmapBigSizeImage(filePath, ContentsUtils.DOC_PAGEIMAGE_WIDTH, ContentsUtils.DOC_PAGEIMAGE_HEIGHT);
                } else {
                    imageBitmap = ContentsUtils.decodeScaledBitmapFromSdCard(filePath, ContentsUtils.DOC_PAGEIMAGE_WIDTH, ContentsUtils.DOC_PAGEIMAGE_HEIGHT);                    
                }
                
                if (imageBitmap != null) {
                    info.setTotalPage(1);
                    // The bitmap is decoded only to prove the image is readable, so it is recycled
                    // immediately and the content is marked as one page.
                    imageBitmap.recycle();
                    return true;
                } else {
                    if (isStartFragment()) {
                        setStartFragment(false);
                        if (mCustomActionListener != null) {
                            mCustomActionListener.onCASInfoNotify(ICustomActionListener.INFO_NOTIFY_DISMISS_DIALOG);
                        }
                    } else {
                        closeProgress();
                    }
                    ImsToast.showRunnable(mContext, R.string.msg_unable_to_open_damaged_image, Toast.LENGTH_SHORT);
                    return false;
                }
            }
            
            if (mContentsManager.isExistCache(info)) {
                // A cached document gets its page count from the cache and needs no service check.
                mContentsManager.setTotalPage(info);
                return true;
            } else {
                // Starts at 1 so that a format without a supporting service falls into the failure
                // branch below. Results: 0 opens, 1 means a content problem, 2 means a password
                // lock. Any other value returns false without a toast.
                int ret = 1;
                // Support service
                if (mContentsManager.isSupportService(info.getFileName())) {
                    if (fileExt.toLowerCase().equals("txt")) {
                        // Text files are accepted without a check when usePolarisEngine() is true.
                        if (mContentsManager.usePolarisEngine()) {
                            ret = 0;
                        } else {
                            ret = mContentsManager.isCanOpenDocument(path, info);
                        }
                    } else {
                        ret = mContentsManager.isCanOpenDocument(path, info);
                    }
                    
                    //Result is success
                    if (ret == 0) {
                        return true;
                    } else if (ret == 1) {
                        if (isStartFragment()) {
                            setStartFragment(false);
                            if (mCustomActionListener != null) {
                                mCustomActionListener.onCASInfoNotify(ICustomActionListener.INFO_NOTIFY_DISMISS_DIALOG);
                            }
                        } else {
                            closeProgress();
                        }
                        ImsToast.showRunnable(mContext, R.string.i_error_content_open_fail_in_content_problem, Toast.LENGTH_SHORT);
                    } else if (ret == 2) {
                        if (isStartFragment()) {
                            setStartFragment(false);
                            if (mCustomActionListener != null) {
                                mCustomActionListener.onCASInfoNotify(ICustomActionListener.INFO_NOTIFY_DISMISS_DIALOG);
                            }
                        } else {
                            closeProgress();
                        }
                        ImsToast.showRunnable(mContext, R.string.i_error_content_open_fail_in_password_lock, Toast.LENGTH_SHORT);
                    }
                } else {
                    closeProgress();
                    // The missing-office toast is shown only when usePolarisEngine() is false.
                    // Either way the progress popup is closed and false is returned.
                    if (!mContentsManager.usePolarisEngine()) {
                        ImsToast.showRunnable(mContext, R.string.i_error_content_open_fail_not_install_office, Toast.LENGTH_SHORT);
                    }
                }
            }
        }
        return false;
    }

    public boolean checkDocument(String path, ImsContentInfo info) {
        boolean ret = false;
        // only for share view
        if (mIsTeacher) {
            if (isWhiteboardShareMode()) {
                ImsContentInfo tempInfo = getLastContentInfo();
                if (tempInfo != null) {
                    ret = true;
                }
            }
        }
        return checkDocument(path, info, ret);
    }
    
    /**
     * A lighter check with no progress popup, no service stop and no cache lookup. In share mode
     * it returns true for any supported format even when the open check fails.
     */
    public boolean checkDocument(ImsContentInfo info) {
        if (mContentsManager.isSupportFormat(info.getFileName())) {
            boolean isSharedStatus = isWhiteboardShareMode();
            
            if (ContentsUtils.isImage(info.getFileName())) {                
                return true;
            }
            
            // Stays 1 when no service supports the file. Outside share mode that shows the
            // content-problem toast.
            int ret = 1;
            // Support service
            if (mContentsManager.isSupportService(info.getFileName())) {
                ret = mContentsManager.isCanOpenDocument(info.getFileFullName(), info);
            }
            
            if (ret == 0 || isSharedStatus) {
                return true;
            } else if (ret == 1) {
                ImsToast.showRunnable(mContext, R.string.i_error_content_open_fail_in_content_problem, Toast.LENGTH_SHORT);
            } else if (ret == 2) {
                ImsToast.showRunnable(mContext, R.string.i_error_content_open_fail_in_password_lock, Toast.LENGTH_SHORT);
            }
        }
        return false;
    }
    
    public void openContent(ImsContentInfo info) {
        // The order matters: the previous content's pen image is removed and the view is cleared
        // (thumbnails and pending messages) before the new info becomes current. This keeps stale
        // callbacks from touching the new document.
        Log.d("ContentMultiView", "ContentMultiView: openContent : info = " +info.toString());
        mContentsManager.removeSpenImageInContentView(info);         
        clearContentView();
        // The open time is stamped before the info is added to the manager's map.
        info.setLastOpenendTime(System.currentTimeMillis());
        mContentsManager.setCurContentInfo(info);
        mContentsManager.addContentInfoInMap(info);
        
        if (ContentsUtils.isImage(info.getFileName())) {
            // Images finish through onContentImageOpened.
            mContentsManager.openImage(mContext, this, info, true);
            Log.d("ContentMultiView", "ContentMultiView: openContent : image file");
        } else if (ContentsUtils.isExcelOrTxt(info.getFileName())) {
            // When isCompleteService() is true, the pages are built from the local cache through
            // OPEN_CONTENT_LOCAL, and all seek-bar thumbnails are preloaded in the background.
            // Otherwise the manager opens the document and calls back onContentPageMoved.
            if (mContentsManager.isCompleteService()) {
                openContentInLocal();
                loadThumbnailBitmap(info.getTotalPage());
            } else {
                if (mContentsManager.usePolarisEngine()) {
                    // With usePolarisEngine() true, Excel and text content starts with a page
                    // count of 0 before the open, so the count comes from the open itself.
                    info.setTotalPage(0);
                }
                mContentsManager.openDocument(mContext, this, info, true);
            }
        } else {
            if (mContentsManager.isCompleteService()) {
                openContentInLocal();
                loadThumbnailBitmap(info.getTotalPage());
            } else {
                mContentsManager.openDocument(mContext, this, info, true);
            }
        }
    }

    /**
     * Status 0, 1 and 2 set the previous button's left margin to 340, 55 and 24 dp. Any other
     * value leaves the margin as it was.
     */
    public void changeLayout_pageNavigationBtn(int leftBarStatus) {
        FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) mPreviousPage.getLayoutParams();

        switch (leftBarStatus) {
            case 0:
                flParams.leftMargin = DisplayUtil.ToPixel.dp(340);
                break;
            case 1:
                flParams.leftMargin = DisplayUtil.ToPixel.dp(55);
                break;
            case 2:
                flParams.leftMargin = DisplayUtil.ToPixel.dp(24);
                break;
            default:
                break;
        }

        mPreviousPage.setLayoutParams(flParams);
    }
    
    public void hideFastScrollLayout() {
        MLog.i(TAG, "[hideFastScrollLayout] getVisibleFastScroll : " + getVisibleFastScroll());
        
        // getVisibleFastScroll treats GONE as visible, so a GONE layout is switched to INVISIBLE
        // here.
        if (getVisibleFastScroll()) {
            mFastScrollRootLayout.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Centres the canvas at the given pixel size. The fast-scroll popup is then repositioned
     * through the handler from the seek bar's current progress and max.
     */
    public void changeLayoutSize(int scrWidth, int scrHeight) {
        Log.d(TAG, "changeLayoutSize() - scrWidth : "+scrWidth+", scrHeight : "+scrHeight);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mCanvasViewLayout.getLayoutParams();
        layoutParams.width = scrWidth;
        layoutParams.height = scrHeight;
        layoutParams.gravity = Gravity.CENTER;
        mCanvasViewLayout.setLayoutParams(layoutParams);

        mHandler.sendEmptyMessage(CHANGE_FASTSCROLL_LAYOUT);
    }    
    
    public void setLastContentInfo(ImsContentInfo info) {
        mContentsManager.setCurContentInfo(info);
    }
    
    public ImsContentInfo getLastContentInfo() {
        return mContentsManager.getCurContentInfo();
    }
    
    public int getDocumentType() {
        return mContentsManager.getDocType();
    }

    public int getLastContentPage() {
        // Converts the zero-based current page to the one-based number used by callers.
        return getCurrentPageNum() + 1;
    }
    
    public void showMap() {
        mContentsManager.showContentInfoInMap();
    }
    
    /**
     * Only records what should follow the save. The dialog built next reads both flags for its
     * text, buttons and cancel behaviour.
     */
    public void processSaveDocumentInContentView(boolean closeCourse, boolean nextOpenContent, boolean showCancelBtn) {
        mCloseCourseAfterSave = closeCourse;
        mNextContentOpenAfterSave = nextOpenContent;
        createSaveDialog(showCancelBtn);        
    }

    /**
     * Saves without asking for a name. The name is the current file's base name plus "_" plus the
     * formatted current date and time, and the format follows the content type. mUploadContents is
     * not changed here, and no save progress is opened before the file is written.
     */
    public void processSaveDocumentInContentViewLessonToolbar(boolean closeCourse, boolean nextOpenContent, boolean showCancelBtn) {
        mCloseCourseAfterSave = closeCourse;
        mNextContentOpenAfterSave = nextOpenContent;

        ImsContentInfo contentInfo = mContentsManager.getCurContentInfo();
        if (contentInfo != null) {
            String path = FileUtil.getOnlyFileName(contentInfo.getFileName()) + "_" + StringUtil.parseCurrentDateTime();

            if (ContentsUtils.isImage(contentInfo.getFileName())) {
                mSaveFileExtention = ".jpg";
            } else if (ContentsUtils.isPPT(contentInfo.getFileName())) {
                mSaveFileExtention = ".ppt";
            } else {
                mSaveFileExtention = ".pptx";
            }

            String fileName = path;            
            // Resets the module choice, so the module selection list does not influence this save.
            clearControl_SelectProceedModule();

            MLog.i(TAG, "ContentsView$saveContents - fileName : " + fileName);
            
            // The chosen extension only selects the branch. For example "lesson_" + date-time with
            // ".ppt" becomes lesson_<date-time>.ppt under SAVE_FILE_PATH, written by makePPTFile.
            if (ContentsUtils.isImage(fileName + mSaveFileExtention )) {
                MLog.i(TAG, "JPG Save processing!!");
                mSaveFileName = new String(fileName + ".jpg");
                mSaveFilePath = ContentsManager.SAVE_FILE_PATH + mSaveFileName;
                makeImageFile();
            } else if (ContentsUtils.isPPT(fileName + mSaveFileExtention)) {
                MLog.i(TAG, "PPT Save processing!!");
                mSaveFileName = new String(fileName + ".ppt");
                mSaveFilePath = ContentsManager.SAVE_FILE_PATH + mSaveFileName;
                makePPTFile();
            } else { 
                MLog.i(TAG, "PPTX Save processing!!");
                mSaveFileName = new String(fileName + ".pptx");
                mSaveFilePath = ContentsManager.SAVE_FILE_PATH + mSaveFileName;
                makePPTFile();
            }

            // When the course is closing, the share data is closed right after the save is
            // started, without waiting for it to finish.
            if (mCloseCourseAfterSave) {
                closeWhiteboardShareData();
            }
        }
    }
    
    /**
     * Entry point for a save started elsewhere. The upload flag and extension are recorded first,
     * because saveContents and the save callbacks read them.
     */
    public void saveContentsFromExternal(String fileName, boolean upload, String extension) {
        MLog.i(TAG, "ContentView$saveContentsFromExternal: " + fileName + " Extension: " + extension);
        mUploadContents = upload;
        mSaveFileExtention = extension;
        saveContents(fileName);
    }
    
    public void saveContentFromExternalForce() {
        MLog.i(TAG, "ImsContentView$saveContentFromExternalForce");
        
        try {
            String saveFileName = null;
            String extension = null;
            
            // A name typed in an open save dialog is used as is, with the dialog's extension. Otherwise
            // the name comes from the current file plus the date and time, with the file's own
            // extension. Upload is off, and any exception finishes the save as failed.
            if (mSaveDialog != null) {
                EditText tv = (EditText) mSaveDialog.findViewById(R.id.txt_file_name);

                saveFileName = tv.getText().toString();
                extension = mSaveFileExtention;

                mSaveDialog.dismiss();
                mSaveDialog = null;
            } else {
                saveFileName = FileUtil.getOnlyFileName(getLastContentInfo().getFileName())
                        + "_" + StringUtil.parseCurrentDateTime();
                // Without an open dialog, the extension is taken from the current file's full
                // name, so the saved format follows the original file.
                extension = FileUtil.getExtension(getLastContentInfo().getFileFullName());
            }
            
            MLog.i("ImsContentView$saveContentFromExternalForce - saveFileName : " + saveFileName + " extension: " + extension);
            saveContentsFromExternal(saveFileName, false, extension);
        } catch (Exception e) {
            MLog.e(TAG, "[saveContentFromExternalForce] Occured exception : " + e);
            finishSaveContent(false);
        }
    }

    public boolean isSupportContents(String filePath) {
        return mContentsManager.isSupportFormat(filePath);
    }
    
    public boolean isStartFragment() {
        return mStartFragment;
    }
    
    public void setStartFragment(boolean mStartFragment) {
        MLog.i(TAG, "setStartFragment: " + mStartFragment);        
        // When true, open failures and CLOSE_LEFT_VIEW dismiss the caller's dialog instead of the
        // progress popup, and the flag resets itself there.
        this.mStartFragment = mStartFragment;
    }
    
    public void setCanvasToLandScape() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCanvasViewLayout.getLayoutParams();
        // Zooms around the centre of the canvas layout at mZoomValue and leaves zoom mode. The
        // toolbar button then moves to 580 × 60 dp.
        mSpenMultiView.setZoom(layoutParams.width / 2, layoutParams.height / 2, mZoomValue);
        mIsZoomMode = false;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mToolbarBtn.getLayoutParams();
        params.leftMargin = DisplayUtil.ToPixel.dp(580);
        params.topMargin = DisplayUtil.ToPixel.dp(60);
        mToolbarBtn.setLayoutParams(params);

        // Tool-type pairs used here: gesture mode gives (1, 1), pen (2, 2), eraser (3, 3),
        // anything else (0, 0).
        if (getGestureMode()) {
            setSpenToolTypeAction(1, 1);
        } else {
            if (mCurrentToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_PEN) {
                setSpenToolTypeAction(2, 2);
            } else if (mCurrentToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_ERASER) {
                setSpenToolTypeAction(3, 3);
            } else {
                setSpenToolTypeAction(0, 0);
            }
        }
    }
    
    public void setCanvasToPortrait() {
        // Portrait zooms from the origin at 1.42 × mZoomValue and pans right by 358 dp divided by
        // mZoomValue, entering zoom mode. Gesture mode maps to (0, 0) here, unlike landscape.
        mSpenMultiView.setZoom(0, 0, mZoomValue * 1.42f);
        mSpenMultiView.setPan(new PointF(DisplayUtil.ToPixel.dp(358) / mZoomValue, 0));
        mIsZoomMode = true;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mToolbarBtn.getLayoutParams();
        params.leftMargin = DisplayUtil.ToPixel.dp(200);
        params.topMargin = DisplayUtil.ToPixel.dp(60);
        mToolbarBtn.setLayoutParams(params);

        if (getGestureMode()) {
            setSpenToolTypeAction(0, 0);
        } else {
            if (mCurrentToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_PEN) {
                setSpenToolTypeAction(2, 2);
            } else if (mCurrentToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_ERASER) {
                setSpenToolTypeAction(3, 3);
            } else {
                setSpenToolTypeAction(0, 0);
            }
        }
    }

    public void openProgress() {
        mContentsManager.openProgress(mContext);
    }

    public void closeProgress() {
        mContentsManager.closeProgress();
    }

    public boolean isSupportFormat(String path) {
        return mContentsManager.isSupportFormat(path);
    }

    public String getSpenNoteDocSaveFilePath() {
        return mSpenNoteDocSaveFilePath;
    }
    
    public void markContentInfoToNoteDoc(String contentID, String contentName, int pageNum, String password, int totalPage) {
        // Writes the content's id, name, page, password and page count as extra data on the note
        // doc. It does nothing while no note doc exists.
        if (mSpenNoteDoc != null) {
            mSpenNoteDoc.setExtraDataString("contentID", contentID);
            mSpenNoteDoc.setExtraDataString("contentName", contentName);
            mSpenNoteDoc.setExtraDataInt("pageNum", pageNum);
            mSpenNoteDoc.setExtraDataString("password", password);
            mSpenNoteDoc.setExtraDataInt("totalPage", totalPage);
        }
    }
    
    @Override
    protected void updatePageNavigationUI() {
        // Converts the zero-based current and last page indexes into the one-based page and page
        // count that the seek bar expects.
        updatePageMoveUI(false);
        setFastScrollLayout(getCurrentPageNum() + 1, getTotalPageNum() + 1, true);
    }

    @Override
    protected void processSingleTab(float xPoint, float yPoint) {
        MLog.i(TAG, "processSingleTab x: " + xPoint + " y: " + yPoint);
        
        if (isWhiteboardShareMode()) {
            if (hasWritePermission()) {
                if (!findHyperLink(xPoint, yPoint)) {
                    changeFastScrollLayout();
                }
            }
        } else {
            if (!findHyperLink(xPoint, yPoint)) {
                changeFastScrollLayout();
            }
        }
    }

    @Override
    protected void updatePageBackground(int pageIndex) {
        if (mIsSetBackgroundMap.containsKey(pageIndex) && !mIsSetBackgroundMap.get(pageIndex)) {
            String currentPagePath = getThumnailPath() + String.valueOf(pageIndex + 1) + ".jpg";
            File tempFile = new File(currentPagePath);        
            
            if (!tempFile.exists()) {
                MLog.i(TAG, currentPagePath + " Page is not prepared");
                openProgress();
                openContentFromCurrentPage(pageIndex + 1, mContentsManager.getCurContentInfo());
            } else {
                if (setBackgroundWithIndex(currentPagePath, pageIndex, 1)) {
                    mIsSetBackgroundMap.put(pageIndex, true);
                    
                    if (mSpenNoteDoc != null) {
                        mSpenPageDoc = mSpenNoteDoc.getPage(getCurrentPageNum());
                    }
                }
            }
        }
    }

    private void initContentMultiView() {
        // The thumbnail map is created first, because the loader, the resize threads and
        // clearContentView all lock on it.
        mThumbnailBitmapMap = new HashMap<Integer, Bitmap>();
        
        mIsTeacher = mLessonManager.getLessonInfo().getUserType() == LessonUDM.USER_TYPE.TEACHER;
        
        // The navigation layout is inflated directly into this view, with attachToRoot set to
        // true.
        mContentNaviView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.ims_contents_view, this, true);
        
        mFastScrollRootLayout = (FrameLayout)mContentNaviView.findViewById(R.id.i_contents_frame_page_navilayout);
        mFastScrollPopup = (FrameLayout)mContentNaviView.findViewById(R.id.i_contents_frame_popuplayout);
        mFastScrollPageNum = (TextView)mContentNaviView.findViewById(R.id.i_contents_popup_pagenum);
        mFastScrollSeekbar = (SeekBar)mContentNaviView.findViewById(R.id.i_contents_frame_seek_page);
        mFastScrollThumbnail = (ImageView)mContentNaviView.findViewById(R.id.i_contents_popup_thumbnail);
        
        // Dragging the seek bar drives page previews. Touches on the popup are forwarded to the
        // seek bar.
        mFastScrollSeekbar.setOnSeekBarChangeListener(mFastScrollListener);
        mFastScrollPopup.setOnTouchListener(mFastScrollPopupTouchListener);
        
        mContentPageMoveLayout = (FrameLayout)mContentNaviView.findViewById(R.id.i_contents_frame_page_movelayout);
        mContentPagNum = (TextView)mContentNaviView.findViewById(R.id.i_contents_page);
        // The page label and the page-move bar start hidden. showPageMoveLayout reveals the bar
        // only for multi-page content.
        mContentPagNum.setVisibility(View.GONE);        
        mPreviousPage = (ImageView)mContentNaviView.findViewById(R.id.i_contents_bt_previous_page);
        mNextPage = (ImageView)mContentNaviView.findViewById(R.id.i_contents_bt_next_page); 
        
        mPreviousPage.setOnClickListener(this);
        mNextPage.setOnClickListener(this);
        
        mContentPageMoveLayout.setVisibility(View.GONE);
        
        setGestureMode(true, false);
        MLog.i(TAG, "ContentMultiView initialization is done!!");
    }
    
    /**
     * Makes the given image the background of page 0 and clears that page's objects and undo
     * history. The history listener is attached again after the clear. Returns false when the path
     * is null, the file is missing, or no page doc or view exists.
     */
    private boolean setBackgroudToFirstPage(String filePath) {
        boolean success = true;
        
        if (mPageChangedMap != null) {
            // Every page's changed flag is cleared first, since a new first page means a new
            // document.
            mPageChangedMap.clear();
        }
        Log.d("CONTENTSYNCTEST", "setBackgroudToFirstPage : filePath = "+filePath);
        if (filePath != null) {
            File bgFile = new File(filePath);
            Log.d("CONTENTSYNCTEST", "setBackgroudToFirstPage : bgFile.exists() = "+bgFile.exists());
            if (bgFile.exists() && mSpenPageDoc != null && mSpenMultiView != null) {
                Log.d("CONTENTSYNCTEST", "setBackgroudToFirstPage : mSpenPageDoc = "+mSpenPageDoc.toString());
                try {
                    mSpenPageDoc.setBackgroundImageMode(1);
                    mSpenPageDoc.setBackgroundImage(filePath);
                    
                    mSpenPageDoc.removeAllObject();
                    mSpenPageDoc.clearHistory();
                    mSpenPageDoc.setHistoryListener(mSPenHistoryListener);
                    mSpenMultiView.setPageDoc(mSpenPageDoc, true);
                } catch(Exception e) {
                    Log.d("CONTENTSYNCTEST", "setBackgroudToFirstPage : Exception : "+e);
                }

                if (mPageChangedMap != null) {
                    // Page 0 starts as unchanged, so it is not written back as an image until it
                    // is edited.
                    mPageChangedMap.put(0, false);
                }
                MLog.i(TAG, "setBackgroudToFirstPage() - File Path: " + filePath);
                return success;
            }
        } else {
            MLog.i(TAG, "setBackgroudToFirstPage() - Thumnail file of contents is not found");
        }
        return false;
    }
    
    private void openContentFromCurrentPage(int page, ImsContentInfo info) {
        // The one-based target page is stored on the info before the manager reopens the document,
        // so the open starts there.
        info.setRecentPage(page);
        mContentsManager.openDocument(mContext, this, info, false);
    }
    
    /**
     * Does nothing when no content is current. Otherwise it builds the save dialog with a
     * suggested name of base name + "_" + date-time, and picks the extension from the content
     * type.
     */
    private void createSaveDialog(boolean showCancelBtn){
        ImsContentInfo contentInfo = mContentsManager.getCurContentInfo();
        
        if (contentInfo != null) {
            mSaveDialog = createDialog(R.layout.ims_dialog_save_contents);
            EditText et = (EditText) mSaveDialog.findViewById(R.id.txt_file_name);
            String path = FileUtil.getOnlyFileName(contentInfo.getFileName()) + "_" + StringUtil.parseCurrentDateTime();
            et.setText(path);
            if (ContentsUtils.isImage(contentInfo.getFileName())) {
                mSaveFileExtention = ".jpg";
            } else if (ContentsUtils.isPPT(contentInfo.getFileName())) {
                mSaveFileExtention = ".ppt";
            } else {
                mSaveFileExtention = ".pptx";
            }
            
            // The upload checkbox appears, pre-checked, only for a teacher who is not in
            // stand-alone mode. Everyone else never uploads from this dialog.
            if (mIsTeacher && !ImsCoreServerMgr.getInstance(mContext).isStandAlone()) {
                ((CheckBox)mSaveDialog.findViewById(R.id.check_upload_lms)).setChecked(true);
            } else {
                mSaveDialog.findViewById(R.id.check_upload_lms).setVisibility(View.GONE);
            }

            // Closing the course shows the course title and confirmation text. Opening other
            // content shows the open-content question plus the notice about saving the current
            // file.
            if (mCloseCourseAfterSave || mNextContentOpenAfterSave) {
                TextView textView = (TextView) mSaveDialog.findViewById(R.id.tv_dialog_text);
                String msg = null;
                
                if (mCloseCourseAfterSave) {
                    ((TextView) mSaveDialog.findViewById(R.id.tv_dialog_title)).setText(R.string.i_dialog_close_course_title);
                    msg = mContext.getResources().getString(R.string.i_dialog_course_confirm_question);
                } else if (mNextContentOpenAfterSave) {
                    msg = mContext.getResources().getString(R.string.i_dialog_open_contents_ask_save_txt);
                    msg += "\r\n" + mContext.getResources().getString(R.string.i_dialog_current_file_save_notice);
                }
                
                if (msg != null) {
                    textView.setText(msg);
                }
            }

            Button btSave = (Button) mSaveDialog.findViewById(R.id.bt_save);
            
            if (mCloseCourseAfterSave) {
                btSave.setText(R.string.dialog_save_and_finish);
            }

            btSave.setOnClickListener(new View.OnClickListener() {

                // The name and upload choice are read before the dialog is dismissed and the field
                // set to null. The handler needs mSaveDialog to find both views.
                @Override
                public void onClick(View v) {
                    EditText tv = (EditText) mSaveDialog.findViewById(R.id.txt_file_name);
                    String fileName = tv.getText().toString();

                    if (mIsTeacher && !ImsCoreServerMgr.getInstance(mContext).isStandAlone()) {
                        CheckBox checkUploadLMS = (CheckBox) mSaveDialog.findViewById(R.id.check_upload_lms);
                        mUploadContents = checkUploadLMS.isChecked();
                    } else {
                        mUploadContents = false;
                    }

                    if (mSaveDialog != null && mSaveDialog.isShowing()) {
                        MLog.i(TAG, "call savd dialog dismiss");
                        mSaveDialog.dismiss();
                        mSaveDialog = null;
                    }

                    // The existence test uses the typed name plus the chosen extension, for
                    // example "lesson_x" + ".pptx". An existing name leads to the overwrite dialog
                    // instead of saving.
                    if (mContentsManager.isFileExist(fileName + mSaveFileExtention)) {
                        createDuplicateFileDialog(fileName, showCancelBtn);
                    } else {
                        // setFinishModule runs before the reset, so the row picked in the module
                        // list is applied before the index returns to 0.
                        setFinishModule();
                        clearControl_SelectProceedModule();
                        saveContents(fileName);
                    }
                    // Runs whether the save started or the overwrite dialog was shown.
                    if (mCloseCourseAfterSave) {
                        closeWhiteboardShareData();
                    }
                }
            });
                    
            Button btCancel = (Button) mSaveDialog.findViewById(R.id.bt_cancel);
            if (showCancelBtn) {
                // Cancel reports a cancelled save only when the next content is waiting and the
                // course is not closing. Otherwise it just closes the dialog.
                btCancel.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (mSaveDialog != null && mSaveDialog.isShowing()) {
                            mSaveDialog.dismiss();
                            mSaveDialog = null;
                        }
                        clearControl_SelectProceedModule();
                        if (!mCloseCourseAfterSave && mNextContentOpenAfterSave) {
                            initCanvasChanged();
                            finishSaveContent(false);
                        }
                    }
                });
            } else {
                btCancel.setVisibility(View.GONE);
            }

            Button btClose = (Button) mSaveDialog.findViewById(R.id.bt_close);
            // The close button appears only when closing the course. It discards the changes,
            // applies the module choice and reports the save as cancelled.
            if (mCloseCourseAfterSave) {
                btClose.setVisibility(View.VISIBLE);
                btClose.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mSaveDialog != null && mSaveDialog.isShowing()) {
                            mSaveDialog.dismiss();
                            mSaveDialog = null;
                            closeWhiteboardShareData();
                        }
                        initCanvasChanged();
                        setFinishModule();
                        clearControl_SelectProceedModule();
                        finishSaveContent(false);
                    }
                });
            } else {
                btClose.setVisibility(View.GONE);
            }

            if (!showCancelBtn) {
                // Without a cancel button, the dialog cannot be dismissed with back or an outside
                // touch.
                mSaveDialog.setCancelable(false);
            }
            if (mCloseCourseAfterSave) {
                // The module list is added to the dialog only when closing the course.
                createControl_SelectProceedModule(mSaveDialog);
            }
            showDialog(mSaveDialog);
        }
    }
    
    /**
     * Overwrite saves under the same name, applying the module choice first. Cancel reopens the
     * save dialog with the same cancel-button setting, so the user can type another name.
     */
    private void createDuplicateFileDialog(final String fileName, final boolean showCancelBtn){
        final BasicDialog dialog = createDialog(R.layout.ims_duplicated_file_dialog);

        Button bt = (Button) dialog.findViewById(R.id.bt_overwrite);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                setFinishModule();
                clearControl_SelectProceedModule();

                saveContents(fileName);
            }
        });

        Button bt1 = (Button) dialog.findViewById(R.id.bt_cancel_overwirte);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The module choice is reset before the save dialog is rebuilt, so the list starts
                // again at "continue".
                clearControl_SelectProceedModule();

                createSaveDialog(showCancelBtn);
            }
        });

        showDialog(dialog);
    }
    
    /**
     * Index 0 means "continue this module", so a reset never ends the module by accident.
     */
    private void clearControl_SelectProceedModule() {
        mSelectProcessModule = null;
        mSelectProceedThisModuleAdapter = null;
        mSelectProceedThisModuleIndex = 0;
    }
    
    /**
     * Everything, including closeProgress and the CONTENT_SAVE_DONE broadcast, happens only when a
     * listener is attached. The listener hears complete or cancel depending on the flag.
     */
    private void finishSaveContent(boolean isSaveComplete) {
        MLog.d(TAG, "finishSaveContent");
        if (mCustomActionListener != null) {
            if (isSaveComplete) {
                mCustomActionListener.onCASInfoNotify(ICustomActionListener.INFO_NOTIFY_POLARIS_SAVE_COMPLETE);
            } else {
                mCustomActionListener.onCASInfoNotify(ICustomActionListener.INFO_NOTIFY_POLARIS_SAVE_CANCEL);
            }
            
            closeProgress();
            
            Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CONTENT_SAVE_DONE");
            mContext.sendBroadcast(intent);
        }        
    }
    
    private void createControl_SelectProceedModule(BasicDialog closeDialog) {
        // The list is shown only when the lesson manager asks for it and there is more than one
        // module.
        if (isShowSelectProceedModule()) {

            TextView tvDialogMessage = (TextView) closeDialog
                    .findViewById(R.id.tv_dialog_text);

            if (tvDialogMessage != null) {
                tvDialogMessage.setText(R.string.i_dialog_close_course_ask_continue);
            }

            View listLayout = closeDialog
                    .findViewById(R.id.close_course_select_list_layout);

            if (listLayout != null) {
                listLayout.setVisibility(View.VISIBLE);

                mSelectProcessModule = (ListView) listLayout.findViewById(R.id.close_course_select_list);

                // Single choice with row 0 ("continue this module") preselected. A click stores
                // its row as the module choice.
                mSelectProcessModule.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                mSelectProcessModule.setCacheColorHint(Color.TRANSPARENT);
                mSelectProcessModule.setDrawSelectorOnTop(false);
                mSelectProcessModule.setClickable(true);

                mSelectProceedThisModuleAdapter = new LessonDialogAdapter(mContext);
                mSelectProcessModule.setAdapter(mSelectProceedThisModuleAdapter);

                List<String> mLessonDialogData = new ArrayList<String>();

                mLessonDialogData.add(mContext.getString(R.string.i_dialog_course_continue_this_module));
                mLessonDialogData.add(mContext.getString(R.string.i_dialog_course_end_this_module));

                mSelectProceedThisModuleAdapter.setCourseData(mLessonDialogData);
                mSelectProceedThisModuleAdapter.notifyDataSetChanged();

                mSelectProceedThisModuleAdapter.setItemClickIndex(0);

                mSelectProcessModule.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> av, View view, int position, long arg3) {
                        mSelectProceedThisModuleIndex = position;

                        mSelectProceedThisModuleAdapter.setItemClickIndex(mSelectProceedThisModuleIndex);
                        mSelectProceedThisModuleAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    private boolean isShowSelectProceedModule() {
        boolean ret = false;

        // True only when the lesson manager enables the selection and the course holds more than
        // one module.
        if (mLessonManager.isShowSelectProceedModule()) {
            HashMap<String, ImsModuleInfo> courseAllInfo = mLessonManager.getAllModulesInfo();
            Set<String> key = courseAllInfo.keySet();

            MLog.i(TAG, "module size: " + key.size());

            if (key.size() > 1) {
                ret = true;
            }
        }
        return ret;
    }

    private void setFinishModule() {
        // Row 1 of the module list means end this module. Any other index keeps it running.
        mLessonManager.setFinishThisModule(mSelectProceedThisModuleIndex == 1);
    }
    
    private BasicDialog createDialog(int layoutId){
        return new BasicDialog(mContext, layoutId);
    }

    private void showDialog(BasicDialog dialog){
        // Every dialog here is shown with a 0.7 dim behind it.
        dialog.applyDimBehind(0.7f);
        dialog.show();
    }
    
    private void saveContents(String fileName) {
        MLog.i(TAG, "ContentsView$saveContents - fileName : " + fileName);

        // The save progress opens unless some progress is already displayed, so a second one is
        // not stacked.
        if (!mContentsManager.isDisplayProgess()) {
            mContentsManager.saveProgress(mContext);
        }
            
        // The branch is chosen from name plus extension, but the stored name gets a fixed
        // extension. For example "lesson_x" with ".ppt" gives mSaveFileName "lesson_x.ppt" and
        // mSaveFilePath SAVE_FILE_PATH + "lesson_x.ppt".
        if (ContentsUtils.isImage(fileName + mSaveFileExtention)) {
            MLog.i(TAG, "JPG Save processing!!");
            mSaveFileName = new String(fileName + ".jpg");
            mSaveFilePath = ContentsManager.SAVE_FILE_PATH + mSaveFileName;
            makeImageFile();
        } else if (ContentsUtils.isPPT(fileName + mSaveFileExtention)) {
            MLog.i(TAG, "PPT Save processing!!");
            mSaveFileName = new String(fileName + ".ppt");
            mSaveFilePath = ContentsManager.SAVE_FILE_PATH + mSaveFileName;
            makePPTFile();
        } else { 
            MLog.i(TAG, "PPTX Save processing!!");
            mSaveFileName = new String(fileName + ".pptx");
            mSaveFilePath = ContentsManager.SAVE_FILE_PATH + mSaveFileName;
            makePPTFile();
        }
    }    
            
    /**
     * Only a teacher uploads, and the request id is reset before the request. Students always get
     * false, so the caller shows the missing-box toast.
     */
    private boolean requestUploadContent(String uploadContentPath) {
        boolean uploaded = false;
        
        MLog.i(TAG, "[requestUploadContent] uploadContentPath : " + uploadContentPath);
        
        if (mIsTeacher) {
            mLmsRequestPrivateId = 0;
            
            uploaded = ImsCoreServerMgr.getInstance(mContext).getClassMgr().requestLmsUploadContents(uploadContentPath, 
                     new LmsContentsExchanger(mContext, true, false, mContentsExchangeResultListener));
        }
        
        return uploaded;
    }
    
    /**
     * Ends the save flow once an upload settles. Success, cancel and failure each show their own
     * toast, but the save is reported as complete in every case, since the file was already
     * written.
     */
    private IContentsRequestListener mContentsExchangeResultListener = new IContentsRequestListener() {
        @Override
        public void onCompleted() {
            ImsToast.showRunnable(mContext,
                    R.string.i_info_content_upload_complete, Toast.LENGTH_SHORT);
            finishSaveContent(true);
        }
        @Override
        public void onFailed(boolean cancel) {
            if (cancel) {
                ImsToast.showRunnable(mContext,
                        R.string.i_info_content_upload_cancel, Toast.LENGTH_SHORT);
            } else {
                ImsToast.showRunnable(mContext,
                        R.string.i_info_content_upload_fail, Toast.LENGTH_SHORT);
            }
            
            closeProgress();

            finishSaveContent(true);
        }
    };

    /**
     * Dragging updates only the page label and popup; the page itself changes when the thumb is
     * released. Touching the bar stops the hide timer so the bar stays up during the drag.
     */
    SeekBar.OnSeekBarChangeListener mFastScrollListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            MLog.i(TAG, "[OnSeekBarChangeListener - onProgressChanged] progress : " + progress);
            // setSeekBar is false so the progress being dragged is not written back to the bar.
            setFastScrollLayout(getCurrentPageNumFromFastScrollInfo(progress), getContentTotalPage(), false);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            MLog.i(TAG, "[OnSeekBarChangeListener - onStartTrackingTouch] progress : " + seekBar.getProgress());
            stopHideFastScrollTimer();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            MLog.i(TAG, "[OnSeekBarChangeListener - onStopTrackingTouch] progress : " + seekBar.getProgress());
            
            // The page being left is captured before the move. The worker then saves that page's
            // image only if it is marked changed.
            final int index = getCurrentPageNum();
            new Thread() {
                @Override
                public void run() {
                    if (mPageChangedMap != null && mPageChangedMap.containsKey(index) && mPageChangedMap.get(index)) {
                        String saveFilePath = getThumnailPath() + "SPEN" + String.valueOf(index + 1) + ".jpg";
                        savePageWithIndex(saveFilePath, index);
                    }
                }
            }.start();
            
            // The release position becomes a one-based page. A page without its image file is
            // opened on demand and finishes in onContentPageFastMoved. An existing image is
            // applied if the page still has a placeholder, and the page switch follows 500 ms
            // later.
            mMovingPage = getCurrentPageNumFromFastScrollInfo(seekBar.getProgress());
            String currentPagePath = getThumnailPath() + String.valueOf(mMovingPage) + ".jpg";
            File tempFile = new File(currentPagePath);
            
            if (!tempFile.exists()) {
                MLog.i(TAG, currentPagePath + " Page is not prepared");
                openProgress();
                openContentFromCurrentPage(mMovingPage, mContentsManager.getCurContentInfo());
            } else {
                if (mIsSetBackgroundMap.containsKey(mMovingPage - 1) && !mIsSetBackgroundMap.get(mMovingPage - 1)
                        && setBackgroundWithIndex(currentPagePath, mMovingPage - 1, 1)) {
                    mIsSetBackgroundMap.put(mMovingPage - 1, true);
                }
                updatePagebyFastScroll(mMovingPage - 1);
            }
            
            // Writers send the zero-based target page to the other share participants.
            if (hasWritePermission()) {
                IDataQueue movePage = new DataQueue(IDataQueue.DATA_MOVEPAGE);
                movePage.setMovePageNum(mMovingPage - 1);
                sendWhiteboardShareData(movePage);
            }
            
            updatePageMoveUI(false);
        }
    };

    // Forwards touches on the popup to the seek bar, shifted into the seek bar's coordinates
    private View.OnTouchListener mFastScrollPopupTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // popupEvent is the same object as event, so setLocation changes the event passed in
            // before it is sent to the seek bar.
            MotionEvent popupEvent = event;
            float scrollSeekbarLeftMargin = DisplayUtil.ToPixel.dp(70);
            popupEvent.setLocation(event.getRawX() - scrollSeekbarLeftMargin, mFastScrollSeekbar.getTop());
            mFastScrollSeekbar.dispatchTouchEvent(popupEvent);
            return true;
        }
    };

    /**
     * A Handler built with no looper binds to the thread that creates this view, so every case
     * here runs on that thread. The worker threads started in some cases do the file work instead.
     */
    private Handler mHandler = new Handler() {
        // Shared by several cases, including the SAVE_NEW_PPTFILE worker thread.
        ImsContentInfo info = null;

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case UPDATE_PAGEMOVE_UI:
                {
                    MLog.i(TAG, "ContentMultiView Handler : UPDATE_PAGEMOVE_UI");
                    
                    // Undo and redo follow the current page doc. For example, page index 2 of 10
                    // shows "3/10" and enables both buttons; page 1 disables previous and page 10
                    // disables next.
                    if (mSpenPageDoc != null && mSpenNoteDoc != null) {
                        if (mToolbarBtn != null) {
                            mToolbarBtn.setBtnUndoEnabled(mSpenPageDoc.isUndoable());
                            mToolbarBtn.setBtnRedoEnabled(mSpenPageDoc.isRedoable());
                        }
                        
                        if (getContentTotalPage() > 1) {
                            int pageIndex = mSpenNoteDoc.getPageIndexById(mSpenPageDoc.getId()) + 1;
                            
                            mContentPagNum.setText(pageIndex + "/" + getContentTotalPage());
                            mPreviousPage.setEnabled((mSpenNoteDoc.getPageIndexById(mSpenPageDoc.getId())) != 0);
                            mNextPage.setEnabled((pageIndex != (getContentTotalPage())));              
                        }
                    }
                    
                    if (mContentsManager != null) {
                        // The document's links are reloaded for the one-based page now shown, and
                        // it is recorded as the content's recent page.
                        mContentsManager.loadingHyperLinkInfo(getCurrentPageNum() + 1);
                        if (mContentsManager.getCurContentInfo() != null) {
                            mContentsManager.getCurContentInfo().setRecentPage(getCurrentPageNum() + 1);
                        }
                    }
                    break;
                }
                case SAVE_CHANGED_PAGE:
                {
                    // obj is a zero-based page. The page image is written only if mPageChangedMap
                    // marks it changed. For example, page 0 is saved as prefix + "SPEN1.jpg".
                    final int curPage = (Integer)msg.obj;
                    
                    new Thread() {
                        @Override
                        public void run() {
                            MLog.i(TAG, "ContentMultiView Handler : SAVE_CHANGED_PAGE: " + curPage);
                            
                            if (mPageChangedMap != null && curPage >= 0) {
                                if (mPageChangedMap.containsKey(curPage) && mPageChangedMap.get(curPage)) {
                                    String saveFilePath = getThumnailPath() + "SPEN" + String.valueOf(curPage + 1) + ".jpg";
                                    savePageWithIndex(saveFilePath, curPage);
                                }
                            }
                        }
                    }.start();
                    
                    break;
                }
                case UPDATE_THUMNAIL_UI:
                {
                    info = mContentsManager.getCurContentInfo();
                    if (info != null) {
                        // A thumbnail is requested only when the info does not have one yet.
                        if (info.getThumbnail() == null) {
                            mContentsManager.sendMsgRequestThumbnail(ContentMultiView.this, getThumnailPath());
                        }
                    }
                    break;
                }
                case SAVE_NEW_PPTFILE:
                {
                    // Saves the current page's image as prefix + "SPEN" + page + ".jpg" on a
                    // worker thread, then asks the manager to save the document to mSaveFilePath.
                    new Thread() {
                        @Override
                        public void run() {
                            info = mContentsManager.getCurContentInfo();
                            String saveFilePath = getThumnailPath() + "SPEN" + String.valueOf(getCurrentPageNum() + 1) + ".jpg";
                            savePageWithIndex(saveFilePath, getCurrentPageNum());
                            mContentsManager.saveDocument(mContext, ContentMultiView.this, info, mSaveFilePath, -1);
                        }
                    }.start();
                    
                    break;
                }
                case SAVE_NEW_IMAGEFILE:
                {
                    new Thread() {
                        @Override
                        public void run() {
                            // Only page 0 is written to the final path. onContentSavedFile then
                            // runs on this worker thread, not the handler thread.
                            savePageWithIndex(mSaveFilePath, 0);
                            onContentSavedFile(true);
                        }
                    }.start();
                    
                    break;
                }
                case OPEN_CONTENT_LOCAL:
                {
                    info = mContentsManager.getCurContentInfo();
                    
                    if (info != null) {
                        String path = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_CACHE_DIR_PATH + File.separator;
                        path += FileUtil.getOnlyFileName(info.getFileFullName()) + "_" + info.getFileSize() + File.separator + info.getFileName();
                        path += "_";
                        
                        onContentPageMoved(info.getRecentPage(), info.getTotalPage(), path);
                    }
                    
                    break;
                }
                case NEXTSTEP_AFTER_SAVE:
                {
                    MLog.d(TAG, "NEXTSTEP_AFTER_SAVE");
                    // Like onContentSavedFile, but it neither finishes the save when the upload
                    // cannot start nor resets the canvas changed state.
                    ImsToast.showRunnable(mContext, mSaveFileName + " " + mContext.getResources().getString(R.string.i_saved), Toast.LENGTH_SHORT);
                    
                    if (mUploadContents) {
                        if (!requestUploadContent(mSaveFilePath)) {
                            ImsToast.showRunnable(mContext,
                                    R.string.i_error_upload_not_exist_mybox, Toast.LENGTH_SHORT);
                        }
                        
                        closeProgress();
                    } else {
                        finishSaveContent(true);
                    }
                    
                    break;
                }
                case SET_CONTENTS_BACKGROUND_TOMAP:
                {
                    String workedPagePath = (String)msg.obj;
                    int pageIndex = msg.arg1;
                    
                    MLog.i(TAG, "ContentMultiView Handler: SET_CONTENTS_BACKGROUND_TOMAP - Background Path: " + workedPagePath + " / Page Index: " + pageIndex);
                    // Decodes and scales the prepared page's thumbnail here on the handler thread.
                    setPageThumnailImageToMap(workedPagePath, pageIndex);
                    
                    break;
                }
                case ADD_PAGE_DOC:
                {
                    String imgPath = (String)msg.obj;
                    int currentPage = msg.arg1; 
                    int totalPage = msg.arg2;
                    // With a cache, or Excel or text content while usePolarisEngine() is true,
                    // every page gets its real image at once. Otherwise pages past the first get a
                    // placeholder marked false, and their real background is loaded when visited.
                    boolean isExistCache = mContentsManager.isExistCache(getLastContentInfo());
                    boolean isExcelOrTxt = ContentsUtils.isExcelOrTxt(mContentsManager.getCurContentInfo().getFileName());
                    
                    if (!mContentsManager.usePolarisEngine()) {
                        isExcelOrTxt = false;
                    }
                    
                    long startTime = System.currentTimeMillis();
                    MLog.i(TAG, "ContentMultiView Handler: ADD_PAGE_DOC is Started!! - isExistCache: " + isExistCache + " / isExcelOrTxt: " + isExcelOrTxt);
                    
                    for (int index = 0; index < totalPage; index++) {
                        if (index == 0) { // Add first background image to first page
                            // Page 1's image is both the background and the first seek-bar
                            // thumbnail. If it cannot be set, page 0 is marked as still needing
                            // its background.
                            if (setBackgroudToFirstPage(imgPath + (index + 1) + ".jpg")) {
                                mIsSetBackgroundMap.put(0, true);
                                setPageThumnailImageToMap(imgPath + (index + 1) + ".jpg", 0);
                            } else {
                                mIsSetBackgroundMap.put(index, false);
                            }                            
                        } else {
                            if (isExistCache || isExcelOrTxt) {
                                if (addPageDocWithImage(imgPath + String.valueOf(index + 1) + ".jpg", index)) {
                                    mIsSetBackgroundMap.put(index, true);
                                }
                            } else {
                                addPageDocWithImage(ContentsManager.CACHE_NOTOPENPAGE_FILENAME, index);
                                mIsSetBackgroundMap.put(index, false);
                                
                                // When opening past page 1, the current page gets its real
                                // background now. For example, with 5 pages and currentPage 3,
                                // index 2 becomes true while indexes 1, 3 and 4 stay false.
                                if (currentPage != 1 && currentPage == (index + 1)) {
                                    if (setBackgroundWithIndex(imgPath + String.valueOf(currentPage) + ".jpg", currentPage - 1, 1)) {
                                        mIsSetBackgroundMap.put(currentPage - 1, true);
                                    }
                                }            
                            }
                        }
                    }
                    
                    // The saved pen data is applied only after all pages exist. The view then
                    // jumps to the recent page, if it is past the first.
                    updateNotedocWithStrokeData();
                    
                    if (currentPage > 1) {
                        setPageDocWithIndex(currentPage - 1);
                    }
                   
                    updatePageMoveUI(false);
                    closeLeftView();
                    
                    long endTime = System.currentTimeMillis();                    
                    // With totalPage 0 the loop does nothing, and the per-page time is a float
                    // division, so no exception is thrown.
                    MLog.i(TAG, "ContentMultiView Handler: ADD_PAGE_DOC is done!!, Total Page : " + totalPage +
                            " / Created total time : " + ((endTime - startTime) / 1000.0f) + "Seconds" +
                            " / Created time of 1 page : " + ((endTime - startTime) / 1000.0f / totalPage));
                    
                    break;
                }
                case CLOSE_LEFT_VIEW:
                {
                    // Closes whichever waiting UI was used for the open: the caller's dialog in
                    // start-fragment mode, otherwise the progress popup.
                    if (isStartFragment()) {
                        setStartFragment(false);
                        if (mCustomActionListener != null) {
                            mCustomActionListener.onCASInfoNotify(ICustomActionListener.INFO_NOTIFY_DISMISS_DIALOG);
                        }
                    } else {
                        closeProgress();
                    }
                    
                    if (mCustomActionListener != null) {
                        mCustomActionListener.onCASInfoNotify(ICustomActionListener.INFO_NOTIFY_CONTENT_OPENED);
                        mCustomActionListener.onCASInfoNotify(ICustomActionListener.INFO_SELECTBTN_CLOSE_LEFTLIST);
                        mCustomActionListener.onCASInfoNotify(ICustomActionListener.INFO_NOTIFY_ACTION_BAR_REDRAW);
                        mCustomActionListener.onCASInfoNotify(ICustomActionListener.INFO_NOTIFY_SET_ROTATION_LISTENER);
                    }
                    
                    // Group-share mode never shows the fast-scroll bar automatically.
                    if (!mIsGroupShare) {
                        showFastScroll();
                    }
                    
                    break;
                }
                case CHANGE_THUMBNAIL_SEEKBAR: {
                    MLog.i(TAG, "ContentMultiView Handler : CHANGE_THUMBNAIL_SEEKBAR");

                    Bitmap bitmap = (Bitmap)msg.obj;
                    // Always reached through a message, so worker threads never touch the
                    // ImageView.
                    mFastScrollThumbnail.setImageBitmap(bitmap);
                    break;
                }
                case CHANGE_FASTSCROLL_LAYOUT: {
                    setFastScrollPopupLayout(mFastScrollSeekbar.getProgress(), mFastScrollSeekbar.getMax());
                    break;
                }
                case SHOW_FASTSCROLL: {
                    MLog.i(TAG, "Show FastScroll view");
                    // Acts only when the last page index is above 0, that is, with two or more
                    // pages. changeFastScrollLayout toggles visibility, and the 3-second timer
                    // hides the bar again.
                    if (getTotalPageNum() > 0) {
                        setFastScrollLayout(getCurrentPageNum()+1, getTotalPageNum() + 1, true);
                        changeFastScrollLayout();
                        startHideFastScrollTimer();
                    }
                    break;
                }
                case UPDATE_PAGEMOVE_FASTSCROLL: {
                    int movePage = (Integer)msg.obj;
                    MLog.i(TAG, "update page by fastscroll: " + movePage + "page");
                    // obj is the zero-based page. The content's recent page is stored one-based.
                    setPageDocWithIndex(movePage);
                    setContentRecentPageInFastScroll(movePage + 1);                    
                    break;
                }
                case INTERVAL_HIDEFASTSCROLL: {
                    // Posted by the hide timer's thread 3000 ms after it was started.
                    hideFastScrollLayout();
                    break;
                }
            }
        }
    };
    
    /**
     * The worker thread only posts the message, so the actual UI update runs later on the handler
     * thread. isShowToolbar is carried in obj.
     */
    private void updatePageMoveUI(final boolean isShowToolbar) {
        new Thread() {
            @Override
            public void run() {
                mHandler.sendMessage(mHandler.obtainMessage(UPDATE_PAGEMOVE_UI, isShowToolbar));
            }
        }.start();
    }

    private void updatePageThumnail() {
        new Thread() {
            @Override
            public void run() {
                mHandler.sendMessage(mHandler.obtainMessage(UPDATE_THUMNAIL_UI));
            }
        }.start();
    }

    /**
     * The current page's pen image is written first, so the document save includes it. Passing
     * ContentMultiView.this routes the manager's save callbacks back to this view.
     */
    private void makePPTFile() {
        new Thread() {
            @Override
            public void run() {
                ImsContentInfo info = mContentsManager.getCurContentInfo();
                String saveFilePath = getThumnailPath() + "SPEN" + String.valueOf(getCurrentPageNum() + 1) + ".jpg";
                savePageWithIndex(saveFilePath, getCurrentPageNum());
                mContentsManager.saveDocument(mContext, ContentMultiView.this, info, mSaveFilePath, -1);
            }
        }.start();
    }

    private void makeImageFile() {
        // The image save is routed through the handler, which then starts its own worker thread.
        mHandler.sendMessage(mHandler.obtainMessage(SAVE_NEW_IMAGEFILE));
    }

    private void closeLeftView() {
        // Delayed 100 ms, the same delay that onContentPageMoved gives ADD_PAGE_DOC, so the list
        // closes after the page build that was posted first.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(CLOSE_LEFT_VIEW), 100);
    }

    private void showFastScroll() {
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_FASTSCROLL));
    }
    
    private void updatePagebyFastScroll(int page) {
        MLog.d(TAG, "updatePagebyFastScroll: " + page);
        // The page switch is delayed 500 ms after a seek-bar release.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(UPDATE_PAGEMOVE_FASTSCROLL, page), 500);
    }

    private void openContentInLocal() {
        new Thread() {
            @Override
            public void run() {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(OPEN_CONTENT_LOCAL), 100);
            }
        }.start();
    }
    
    private void nextStepAfterSaveComplete() {
        new Thread() {
            @Override
            public void run() {
                mHandler.sendMessage(mHandler.obtainMessage(NEXTSTEP_AFTER_SAVE));
            }
        }.start();
    }
    
    /**
     * Decoding with inSampleSize 4 reads each side at a quarter, for example 1600 × 1200 as 400 ×
     * 300. The result is then scaled to the seek-thumbnail size. A file that is missing or cannot
     * be decoded stores nothing.
     */
    private void setPageThumnailImageToMap(String imgPath, int index) {
        MLog.i(TAG, "setPageThumnailImageToMap() - Image Path: " + imgPath + " / Page Index: " + index);
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath,  options);

        if (bitmap != null) {
            Bitmap resized = Bitmap.createScaledBitmap(bitmap, ContentsManager.SEEK_THUMBNAIL_WIDTH, ContentsManager.SEEK_THUMBNAIL_HEIGHT, true);
            synchronized (mThumbnailBitmapMap) {
                mThumbnailBitmapMap.put(index, resized);
            }

            bitmap.recycle();
        }
    }
    
    /**
     * Turns seek-bar progress into a one-based page. Under 10 pages: progress × total / 100 + 1,
     * capped at total; for example 4 pages at progress 50 gives 3. From 10 pages: every 10 steps
     * is one page, and a remainder of 5 to 9 rounds up, so progress 37 gives 5 and progress 34
     * gives 4.
     */
    private int getCurrentPageNumFromFastScrollInfo(int currentProgress) {
        int current;
        int addPage = 0;
        int total = getContentTotalPage();
        
        if (total < FASTSCROLL_SETPROGRESSS100_MAXPAGE) {
            current = (currentProgress * total / FASTSCROLL_PROGRESS_MAXVALUE) + 1;
            if (current > total) {
                current = total;
            }
        } else {
            if( ((currentProgress % FASTSCROLL_SETPROGRESSS100_MAXPAGE)/(FASTSCROLL_SETPROGRESSS100_MAXPAGE/2)) > 0){
                addPage += 1;
            }
            
            current = (currentProgress/FASTSCROLL_SETPROGRESSS100_MAXPAGE) + 1 + addPage;
        }
        
        MLog.i(TAG, "onseek: " + current);
        return current;
    }
    
    /**
     * Does nothing for one page or a current page below 1. Under 10 pages the bar max is 99 and
     * progress is (page − 1) × 100 / (total − 1); for example page 3 of 5 gives 50. From 10 pages
     * the max is (total − 1) × 10 and progress is (page − 1) × 10; for example page 4 of 12 gives
     * 30 of 110.
     */
    private void setFastScrollLayout(int currentPageNum, int totalPageNum, boolean setSeekBar) {
        MLog.i(TAG, "[setFastScrollLayout] currentPageNum : " + currentPageNum + ", totalPageNum : " + totalPageNum);

        if (totalPageNum <=1) {
            MLog.i(TAG, "[setFastScrollLayout] This document has one page!!");
            return;
        } else if (currentPageNum < 1) {
            MLog.i(TAG, "[setFastScrollLayout] Current Page number error!!");
            return;
        }

        int max = FASTSCROLL_PROGRESS_MAXVALUE;
        int prog;
        
        if (totalPageNum < FASTSCROLL_SETPROGRESSS100_MAXPAGE) {
            max = max - 1;
            prog = ((currentPageNum - 1) * FASTSCROLL_PROGRESS_MAXVALUE) / (totalPageNum - 1); 
        } else {
            max = (totalPageNum - 1) * FASTSCROLL_SETPROGRESSS100_MAXPAGE;
            prog = (currentPageNum - 1) * FASTSCROLL_SETPROGRESSS100_MAXPAGE;
        }
        
        if (setSeekBar) {
            mFastScrollSeekbar.setMax(max);
            mFastScrollSeekbar.setProgress(prog);
        }
        
        String displayPageNum = String.valueOf(Integer.toString(currentPageNum) + "/" +
                Integer.toString(totalPageNum));
        
        // The label is rewritten only when its text changes. The popup is placed from the bar's
        // actual progress, which during a drag is the user's position.
        if (!mFastScrollPageNum.getText().equals(displayPageNum)) {
            mFastScrollPageNum.setText(displayPageNum);
        }
        setFastScrollPopupLayout(mFastScrollSeekbar.getProgress(), max);
    }
    
    /**
     * Centres a 258 dp popup over the thumb at curPos × (bar width − 52 dp) / (totPos + 1) + 26
     * dp, all in pixels. It is pushed back inside the right edge when needed. A left edge at or
     * before 0 keeps a margin of 0.
     */
    private void setFastScrollPopupLayout(int curPos, int totPos) {
        MLog.i("[setFastScrollPopupLayout] curPos : " + curPos + ", totPos : " + totPos);    
        
        int popupLeftPointX = 0;
        int leftMargin = 0;
        int POPUPLAYOUT_WIDTH = DisplayUtil.ToPixel.dp(258);
        int SEEKBAR_THUMB_WIDTH = DisplayUtil.ToPixel.dp(52);
        
        int seekBarWidth = mFastScrollSeekbar.getWidth() - SEEKBAR_THUMB_WIDTH;
        int centerX = (curPos  * seekBarWidth/( totPos + 1)) + (SEEKBAR_THUMB_WIDTH / 2);
        int layoutWidth = mFastScrollRootLayout.getWidth();
        
        popupLeftPointX = centerX - (POPUPLAYOUT_WIDTH / 2);
        int popupRightPointX = centerX + (POPUPLAYOUT_WIDTH / 2);
        
        
        if (popupLeftPointX > 0 ) {
            if (popupRightPointX < layoutWidth) {
                leftMargin = popupLeftPointX;
            } else {
                leftMargin = layoutWidth - POPUPLAYOUT_WIDTH;
            }            
        }
        
        FrameLayout.LayoutParams popupLayout = (FrameLayout.LayoutParams) mFastScrollPopup.getLayoutParams();
        popupLayout.leftMargin = leftMargin;
        
        // The position is turned back into a page to decide whether a thumbnail exists. That
        // answer sets the popup and label heights.
        boolean isThumbnailLoaded = showThumbnailBitmapOnSeekBar(getCurrentPageNumFromFastScrollInfo(curPos));

        if (isThumbnailLoaded) {
            popupLayout.height = ContentsManager.SEEK_POPUP_HAS_THUMBNAIL_HEIGHT;
            ViewGroup.LayoutParams pageNumLayout = mFastScrollPageNum.getLayoutParams();
            pageNumLayout.height = ContentsManager.SEEK_PAGE_HAS_THUMBNAIL_HEIGHT;
            mFastScrollPageNum.setLayoutParams(pageNumLayout);
            mFastScrollThumbnail.setVisibility(View.VISIBLE);
        } else {
            popupLayout.height = ContentsManager.SEEK_POPUP_HAS_NOT_THUMBNAIL_HEIGHT;
            ViewGroup.LayoutParams pageNumLayout = mFastScrollPageNum.getLayoutParams();
            pageNumLayout.height = ContentsManager.SEEK_PAGE_HAS_NOT_THUMBNAIL_HEIGHT;
            mFastScrollPageNum.setLayoutParams(pageNumLayout);
            mFastScrollThumbnail.setVisibility(View.GONE);
        }
        mFastScrollPopup.setLayoutParams(popupLayout);
    }
    
    /**
     * Uses the cached thumbnail when there is one. Otherwise it decodes the page image from the
     * cache at quarter size and returns false if that fails. Scaling, caching and display then
     * continue on a worker thread while true is returned at once. currentPageNum is one-based, the
     * map key is zero-based.
     */
    private boolean showThumbnailBitmapOnSeekBar(final int currentPageNum) {
        Bitmap thumbnailBitmap = null;
        
        synchronized (mThumbnailBitmapMap) {
            if (mThumbnailBitmapMap.containsKey(currentPageNum - 1)) {
                thumbnailBitmap = mThumbnailBitmapMap.get(currentPageNum - 1);
            }
        }
        
        if (thumbnailBitmap != null) {
            Message msg = new Message();
            msg.what = CHANGE_THUMBNAIL_SEEKBAR;
            msg.obj = thumbnailBitmap;
            mHandler.sendMessage(msg);
        } else {
            String imagePath = mContentsManager.getPageImagePathFromCache(currentPageNum);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            
            MLog.i(TAG, "showThumbnailBitmapOnSeekBar() - Image Path : " + imagePath);          
            final Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            
            if (bitmap == null) {
                return false;   //Thumbnail of current page is not created
            }
            
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap resized = Bitmap.createScaledBitmap(bitmap, ContentsManager.SEEK_THUMBNAIL_WIDTH, ContentsManager.SEEK_THUMBNAIL_HEIGHT, true);
                    synchronized (mThumbnailBitmapMap) {
                        mThumbnailBitmapMap.put(currentPageNum - 1, resized);
                    }
                    
                    Message msg = new Message();
                    msg.what = CHANGE_THUMBNAIL_SEEKBAR;
                    msg.obj = resized;
                    mHandler.sendMessage(msg);
                    
                    bitmap.recycle();
                }
            }).start();
        }
        return true;
    }

    /**
     * The field is set to null in finally, so a failed cancel still leaves no timer behind.
     */
    private void stopHideFastScrollTimer() {
        if (mHideFastScrollTimer != null) {
            try {
                mHideFastScrollTimer.cancel();
            } catch (Exception e) {
                MLog.e(e);
            } finally {
                mHideFastScrollTimer = null;
            }
        }
    }
    
    private void startHideFastScrollTimer() {
        // Any earlier timer is cancelled first, so only the latest request hides the bar.
        stopHideFastScrollTimer();

        try {
            mHideFastScrollTimer = new Timer("SmartSchoolmHideFastScrollTimer");
            mHideFastScrollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    MLog.i("=== Run -> Hide Fastscroll!!");
                    mHandler.sendEmptyMessage(INTERVAL_HIDEFASTSCROLL);
                }
            }, INTERVAL_HIDEFASTSCROLL);
        } catch (Exception e) {
            MLog.e(e);
        }
    }
    
    private void changeFastScrollLayout() {
        MLog.i("[changeFastScrollLayout] getTotalPage() : " + getTotalPageNum());

        // Acts only with two or more pages, and in share mode only for writers. Before the bar is
        // shown, the current page's strokes are stored.
        if (getTotalPageNum() >= 1) {
            if (!isWhiteboardShareMode() || hasWritePermission()) {
                if (getVisibleFastScroll()) {
                    hideFastScrollLayout();
                } else {
                    saveStrokesInFilePath(getCurrentPageNum());
                    showFastScrollLayout();
                }
            }
        }
    }
    
    private boolean getVisibleFastScroll() {
        // VISIBLE and GONE both count as visible. Only INVISIBLE counts as hidden.
        return mFastScrollRootLayout.getVisibility() != View.INVISIBLE;
    }

    private void showFastScrollLayout() {
        MLog.i(TAG, "[showFastScrollLayout] getVisibleFastScroll : " + getVisibleFastScroll());
        if (!getVisibleFastScroll()) {
            mFastScrollRootLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The worker empties the map and then loads thumbnails for cache pages 1 to totalPageNum under
     * indexes 0 to totalPageNum − 1. It stops at the next page once interrupted.
     */
    private void loadThumbnailBitmap(final int totalPageNum) {
        loadThumbnailThread = new Thread(new Runnable() {
            @Override
            public void run() {
                clearThumbnailBitmapMap();
                Thread thisThread = Thread.currentThread();
                
                MLog.i("loadThumbnailBitmap() is Started!!");
                
                for (int i = 0; i < totalPageNum; i++) {
                    if (thisThread.isInterrupted()) {
                        break;
                    }
                    
                    String imagePath = mContentsManager.getPageImagePathFromCache(i + 1);
                    setPageThumnailImageToMap(imagePath, i);
                }
                
                MLog.i("loadThumbnailBitmap() is completed!!");
            }
        });
        
        loadThumbnailThread.start();
    }
    
    private void stopLoadingThumnails() {
        // Only a running loader is interrupted. The field is set to null so later calls do
        // nothing.
        if (loadThumbnailThread != null && loadThumbnailThread.isAlive()) {
            MLog.i(TAG, "loadThumbnailBitmap() is interrupted!!");
            loadThumbnailThread.interrupt();
            loadThumbnailThread = null;
        }
    }
    
    private void clearThumbnailBitmapMap() {
        if (mThumbnailBitmapMap != null) {
            synchronized (mThumbnailBitmapMap) {
                // Bitmaps are recycled under the same lock as the clear, so no reader gets a
                // bitmap after it was recycled here.
                for(Bitmap bitmap : mThumbnailBitmapMap.values()) {
                    if(bitmap != null && bitmap.isRecycled() == false) {
                        bitmap.recycle();
                    }
                }
                mThumbnailBitmapMap.clear();
            }
        }
    }

    private boolean findHyperLink(float xPoint, float yPoint) {
        PointF pt = new PointF();
        // The tap is converted to page coordinates before it is compared with the link rectangles.
        pt = getRealPoint(xPoint, yPoint);
        MLog.i(TAG, "Real X: " + pt.x + " Real Y: " + pt.y);
       
        PolarisHyperLinkInfo hLinkInfo = null;

        ArrayList<PolarisHyperLinkInfo> mHLinkInfoList = mContentsManager.getHyperLinkInfoList();
       
        if (mHLinkInfoList != null && mHLinkInfoList.size() > 0) {
            for (int i = 0; i < mHLinkInfoList.size(); i++) {
                hLinkInfo = mHLinkInfoList.get(i);
               
                if (hLinkInfo != null) {
                    Rect linkRect = hLinkInfo.getLinkRect();
                   
                    // Edges count as inside. The first matching link in list order is handled, and
                    // the tap is consumed.
                    if ((linkRect.left <= pt.x && linkRect.right >= pt.x) &&
                            (linkRect.top <= pt.y && linkRect.bottom >= pt.y)) {
                        processPolarisHyperLink(hLinkInfo);
                        return true;
                    }
                }
            }
        }
       
        return false;
    }

    private void processPolarisHyperLink(PolarisHyperLinkInfo hLinkInfo) {
        MLog.i("processPolarisHyperLink - hLinkInfo.getLinkType() : " + hLinkInfo.getLinkType());
       
        switch (hLinkInfo.getLinkType()) {
            // Outside share mode the link opens directly. In share mode a teacher is first asked
            // to end the share, and a student only sees a toast.
            case PolarisHyperLinkInfo.HYPERLINKTYPE_TO_URL:
            {
                MLog.i("Go to URL or Email - hLinkInfo.getTargetLink() : " + hLinkInfo.getTargetLink());
                if (isWhiteboardShareMode()) {
                    if (mIsTeacher) {
                        createEndShareDialog(hLinkInfo);
                    } else {
                        ImsToast.show(mContext, R.string.i_error_open_url_in_screen_share, Toast.LENGTH_SHORT);    
                    }
                } else {
                    IApplicationLauncher mApplicationLauncher = ApplicationControllerManager.getInstance(mContext).getApplicationLauncher();
                    mApplicationLauncher.launchUrl(hLinkInfo.getTargetLink());
                }
                
                break;
            }
            case PolarisHyperLinkInfo.HYPERLINKTYPE_TO_EMAIL:
            {       
                MLog.i("Go to URL or Email - hLinkInfo.getTargetLink() : " + hLinkInfo.getTargetLink());
                if (isWhiteboardShareMode()) {
                    if (mIsTeacher) {
                        // A teacher in share mode may send mail without ending the share.
                        sendEmail(hLinkInfo.getTargetLink());
                    } else {
                        ImsToast.show(mContext, R.string.i_error_send_email_in_screen_share, Toast.LENGTH_SHORT);                        
                    }                    
                } else {
                    sendEmail(hLinkInfo.getTargetLink());
                }
                
                break;
            }
            case PolarisHyperLinkInfo.HYPERLINKTYPE_TO_SLIDE_GOTOPAGE:
            {
                // Link page numbers are one-based. The target's background is loaded, the page is
                // shown and the seek bar is moved to it.
                updatePageBackground(hLinkInfo.getMovePageNum() - 1);
                setPageDocWithIndex(hLinkInfo.getMovePageNum() - 1);                
                setFastScrollLayout(hLinkInfo.getMovePageNum(), getTotalPageNum() + 1, true);
                
                break;
            }
        }
    }
    
    /**
     * Builds a mail intent from a mailto link. "%20" becomes a space, the text is split at "?",
     * the first part gives ";"-separated recipients and the next part gives the subject. For
     * example "mailto:first;second?subject=Unit%201" gives recipients first and second and the
     * subject "Unit 1".
     */
    private void sendEmail(String mailAddress) {
        MLog.i(TAG, "Send mail fullname: " + mailAddress);
        
        final String ENCODE_FILTER = "%20";
        final String KEYFILTER = "?";
        final String MAILFILTER = "mailto:.*";
        final String SUBJECTFILTER = "subject=.*";
        final String REMOVE_MAILFILTER = "mailto:";
        final String REMOVE_SUBJECTFILTER = "subject=";
        
        String szTarget = StringUtil.replace(mailAddress, ENCODE_FILTER, " ");
        StringTokenizer st = new StringTokenizer(szTarget, KEYFILTER);
        
        if( st.countTokens() > 0){
            int i = 0;

            String[] temp = new String[st.countTokens()];
            while (st.hasMoreTokens()) {
                temp[i++] = st.nextToken();
            }
            
            int tokenSize = i;
            i = 0;
            String[] recipientList = null;

            // The subject check uses the token after the recipients, or the first token when there
            // is no mailto part.
            if (temp[i].matches(MAILFILTER)) {
                String recipient = StringUtil.replace(temp[0], REMOVE_MAILFILTER, "");
                StringTokenizer stR = new StringTokenizer(recipient, ";");

                if (stR.countTokens() > 0) {
                    recipientList = new String[stR.countTokens()];
                    int n = 0;
                    
                    while (stR.hasMoreTokens()) {
                        recipientList[n++] = stR.nextToken();
                    }
                }
                i++;
            }
            
            String subjectText = null;

            if (tokenSize > i) {
                if (temp[i].matches(SUBJECTFILTER)) {
                    subjectText = StringUtil.replace(temp[i], REMOVE_SUBJECTFILTER, "");
                }            
            }

            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("text/plain");

            if (recipientList != null)
                emailIntent.putExtra(Intent.EXTRA_EMAIL, recipientList);
            if (subjectText != null)
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
            
            PackageManager pm = mContext.getPackageManager();
            List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
            ResolveInfo best = null;
            
            // The last activity whose class name contains "mail" wins. If none matches, no
            // activity is started.
            for (final ResolveInfo info : matches) {
                if (info.activityInfo.name.toLowerCase().contains("mail")) {
                    best = info;
                }
            }

            if (best != null) {
                emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                mContext.startActivity(emailIntent);                    
            }
        }
    }
    
    private void createEndShareDialog(final PolarisHyperLinkInfo hLinkInfo) {
        // OK ends the screen share first. If the browser is locked and not yet allowed, it is
        // added to the allowed set, the student apps are locked again with that set, and the code
        // waits 500 ms before opening the URL.
        final BasicDialog dialog = createDialog(R.layout.ims_end_share_for_openurl_dialog);

        Button bt = (Button) dialog.findViewById(R.id.i_endshare_bt_ok);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mCustomActionListener != null) {
                    mCustomActionListener.onCASInfoNotify(ICustomActionListener.INFO_NOTIFY_END_SCREEN_SHARE);
                }
                
                ImsPreferences mDataMgr = ImsPreferences.getInstance(mContext);
                
                if (mDataMgr != null && mDataMgr.isPackageLocked(ImsCommonUDM.PREDEFINED_PACKAGE_NAME.BROWSER_PKG_NAME)) {
                    Set<String> allowedPackageSet = mDataMgr.getAllowedPackage();
                    
                    if (!allowedPackageSet.contains(ImsCommonUDM.PREDEFINED_PACKAGE_NAME.BROWSER_PKG_NAME)) {
                        allowedPackageSet.add(ImsCommonUDM.PREDEFINED_PACKAGE_NAME.BROWSER_PKG_NAME);
                        mDataMgr.setAllowedPackage(allowedPackageSet);
                        ImsLockManager.getInstance(mContext).lockStudentApplication(null, mDataMgr.getAllowedPackage(), true);
                        
                        try {
                            // The sleep runs on the click thread, between relocking the student
                            // apps and launching the URL.
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                
                IApplicationLauncher mApplicationLauncher = ApplicationControllerManager.getInstance(mContext).getApplicationLauncher();
                mApplicationLauncher.launchUrl(hLinkInfo.getTargetLink());
            }
        });
        
        Button bt1 = (Button) dialog.findViewById(R.id.i_endshare_bt_cancel);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        showDialog(dialog);
    }
    
    /**
     * Turns a view touch into page coordinates: divide by the zoom, then add the pan. For example
     * zoom 2, pan (100, 0) and tap (300, 50) give (250, 25).
     */
    private PointF getRealPoint(float x, float y) {
        PointF point = new PointF();

        float panX = mSpenMultiView.getPan().x;
        float panY = mSpenMultiView.getPan().y;
        float zoom = mSpenMultiView.getZoomRatio();

        point.x = ((x / zoom) + panX);
        point.y = ((y / zoom) + panY);

        return point;
    }
    
    private void waitForTime(long time) {
        // Sleeps the calling thread. An interruption is printed and the method returns early.
        MLog.i(TAG, "waitForTime: " + time);
        
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    
    
    private boolean isHost() {
        boolean host = false;
        
        // The teacher is always host. A student is host when they lead a group, and any failure to
        // ask counts as not host.
        if (mLessonManager.isTeacher()) {
            host = true;
        } else {
            try {
                host = ImsCoreClientMgr.getInstance(mContext).isGroupLeader();
            } catch (Exception e) {
                MLog.e(e);
            }
        }
        
        return host;       
    }
    
    
    public void saveStrokesInFilePath(int index){
        // The current page's objects are stored under the current page number, whatever index is
        // passed. Only the entry for index is then written, to
        // CONTENTS_DIR_PATH/.ContentSync/Content/Content_<index>.ams; for example index 2 gives
        // Content_2.ams.
        mTeacherContentMultiViewDataMap.put(getCurrentPageNum(), getSPenOjectList());
        String path = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+File.separator
                                        +".ContentSync"+File.separator
                                        +"Content"+File.separator
                                        +"Content_";
        Log.i("CONTENTSYNCTEST","Path:-"+path);

        // An index with no stored list writes nothing. Any exception while writing is logged and
        // ignored.
        try{
            if(mTeacherContentMultiViewDataMap.get(index) != null){
                // check if the current page has stroke data, if yes then save in file, else create object with blank stroke data and save in file
                if(mTeacherContentMultiViewDataMap.get(index).size() > 0){
                    
                    Log.i("CONTENTSYNCTEST","saveStrokesInFilePath : mTeacherContentMultiViewDataMap.get(index).size():"+mTeacherContentMultiViewDataMap.get(index).size());
                    String str = path + index+".ams";
                    Log.i("CONTENTSYNCTEST","saveStrokesInFilePathPath : ams file path:-"+str);
                    mSpenNoteDoc.backupObjectList(mTeacherContentMultiViewDataMap.get(index), path + index+".ams");
                }else if(mTeacherContentMultiViewDataMap.get(index) != null 
                        && mTeacherContentMultiViewDataMap.get(index).size() == 0 ){
                    
                    Log.i("CONTENTSYNCTEST","Clear all condition: saveStrokesInFilePath : mTeacherContentMultiViewDataMap.get(index).size():"+mTeacherContentMultiViewDataMap.get(index).size());
                    // The blank stroke replaces the empty list in the map as well as going to the
                    // file, so the page keeps a one-element list.
                    SpenObjectStroke s = new SpenObjectStroke();
                    ArrayList<SpenObjectBase> arr = new ArrayList<SpenObjectBase>();
                    arr.add(s);
                    mTeacherContentMultiViewDataMap.put(index, arr);
                    Log.i("CONTENTSYNCTEST","Clear all condition: saveStrokesInFilePath: Add a blank object : mTeacherContentMultiViewDataMap.get(index).size():"+mTeacherContentMultiViewDataMap.get(index).size());
                    String str = path + index+".ams";
                    Log.i("CONTENTSYNCTEST","Clear all condition: saveStrokesInFilePathPath : ams file path:-"+str);
                    mSpenNoteDoc.backupObjectList(arr, path + index+".ams");
                }
            }
        }catch(Exception e){
            Log.i("CONTENTSYNCTEST","ContentMultiView: saveStrokesInFilePathPath : Exception caught :-"+e);
        }
    }

    public void cleanStrokesDataInContentDataMap(){
        // Clears every page's saved pen objects without touching any files already written.
        mTeacherContentMultiViewDataMap.clear();
    }
    
    public void setGroupShareMode(boolean val) {
        // While true, CLOSE_LEFT_VIEW does not show the fast-scroll bar.
        mIsGroupShare = val;        
    }
    
    private void setContentRecentPageInFastScroll(int page) {
        // Stores the one-based page on the current info and sets it as current again. It does
        // nothing when no content is current.
        ImsContentInfo info = mContentsManager.getCurContentInfo();
        
        if (info != null) {
            info.setRecentPage(page);
            mContentsManager.setCurContentInfo(info);
        }
    }
}
