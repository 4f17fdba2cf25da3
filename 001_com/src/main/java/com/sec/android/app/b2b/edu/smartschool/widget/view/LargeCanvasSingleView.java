/*
 * Shows one S Pen drawing page the size of the display, with a picture as its background, and
 * draws a popup of tool settings next to the toolbar. setBackgroundImageforLargeCanvas fits the
 * picture inside the display size cached by the constructor and writes it as a PNG. It then calls
 * updateAndResizeSingleView, which resizes the layouts, sets the zoom and replaces the note
 * document with a new one of the fitted size. getBackgroundImageforLargeCanvas later captures that
 * page and crops it back to the stored background area, so it returns null until a background has
 * been set. OnToolbarBtnSelected switches the pen, eraser, text and pointer tools, and
 * setPositionLargeCanvasSettingViewLayout places the settings popup for the chosen tool.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.view;

import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonConstants;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.SPenSettingView;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class LargeCanvasSingleView extends CustomSPenSingleView {

    /**
     * Log tag, taken from the class's simple name.
     */
    private static final String TAG = LargeCanvasSingleView.class.getSimpleName();
    /**
     * Display-height threshold in pixels used by getBackgroundImageforLargeCanvas: a display
     * height at or below it captures at scale 1.0, a taller one at 2.0.
     */
    private static final int CANVAS_HEIGHT = 800;
    /**
     * Plain flag kept for callers through setInputModeOpen and isInputModeOpen; nothing else in
     * this class reads it.
     */
    private boolean mIsInputMode;
    /**
     * Origin and fitted size of the background inside the page, created anew by each
     * setBackgroundImageforLargeCanvas call. While it is null, getBackgroundImageforLargeCanvas
     * returns null.
     */
    public ImagePositionInfo mBGPositionInfo = null;
    /**
     * Starts as the source bitmap's width and is shrunk in place to the fitted width.
     * updateAndResizeSingleView reads it afterwards to size the new note document.
     */
    private int mOriginalBitmapWidth;
    private int mOriginalBitmapHeight;
    /**
     * Taken from the container in setCanvasContainer. That method must run before a background is
     * set, or updateAndResizeSingleView throws on these params and only logs the error.
     */
    private FrameLayout.LayoutParams mCanvasContainerLayoutParams;
    private FrameLayout.LayoutParams mCanvasLayoutParams;
    private RelativeLayout.LayoutParams mCustomSingleViewLayoutParams;
    private FrameLayout mCanvasContainer;
    /**
     * Popup holding the tool settings, supplied by setLargeCanvasSettingViewLayout. It must be set
     * before a pen, eraser or text popup is opened, because its layout params are read unchecked.
     */
    private RelativeLayout mLargeCanvasSettingsLayout;
    /**
     * Display size in pixels, read once when the view is built. Every later sizing, zoom and
     * capture decision uses this cached value, so it is not refreshed if the display size changes.
     */
    private Rect mDispRect;

    public LargeCanvasSingleView(Context context) {
        super(context);
        Display curDispObject = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        mDispRect = new Rect();
        curDispObject.getRectSize(mDispRect);
    }

    /**
     * Holds a top-left point and a size in page pixels. The constructor always creates startPoint,
     * which stays at (0,0) unless a caller moves it, and width and height start at 0.
     */
    public static class ImagePositionInfo {
        public Point startPoint = null;
        public int width = 0;
        public int height = 0;

        public ImagePositionInfo() {
            startPoint = new Point();
        }
    }

    /**
     * Removes every object from the current page and redraws the view. It does nothing when no
     * page or view exists yet, and any exception is only logged.
     */
    public void deleteAll() {
        try {
            if ((mSpenPageDoc != null) && (mSpenSingleView != null)) {
                mSpenPageDoc.removeAllObject();
                mSpenSingleView.update();
            }

        } catch (Exception e) {
            MLog.i(TAG, "deleteAll: Exception :" + e);
        }
    }

    /**
     * Overridden with an empty body, so page-navigation updates requested through this method have
     * no effect on this single-page view.
     */
    @Override
    protected void updatePageNavigation(int mode) {
    }

    // Scales the given bitmap to fit the display, saves it as the background of a new page
    // and returns the area the background occupies.
    public Rect setBackgroundImageforLargeCanvas(Bitmap originalBitmap) {
        // Returned as an empty rectangle if anything in the outer try fails before it is filled.
        Rect retRect = new Rect();

        // Initialize the Canvas dimentions
        int canvasWidth = mDispRect.width();
        int canvasHeight = mDispRect.height();

        Bitmap convertBitmap = null;
        try {
            mOriginalBitmapWidth = originalBitmap.getWidth();
            mOriginalBitmapHeight = originalBitmap.getHeight();
            MLog.i(TAG, "[setBackgroundImageforLargeCanvas] CANVAS Size [0] Width : " + canvasWidth + ", Height : " + canvasHeight);
            MLog.i(TAG, "[setBackgroundImageforLargeCanvas] DOC Size [0] Width : " + mOriginalBitmapWidth
                    + ", Height : " + mOriginalBitmapHeight);
            /************************************************************************************
             * To make the set document having the width less than or equal to the canvas width.*
             ************************************************************************************/
            if (mOriginalBitmapWidth > canvasWidth) {
                MLog.i(TAG, "[setBackgroundImageforLargeCanvas] docWidth > canvasWidth");
                // The factor is an integer percentage, so the ratio is truncated. For a 2560x1600
                // bitmap on a 1280x800 display the factor is 1280*100/2560 = 50, which gives
                // 1280x800, and the height step below then leaves it alone because 800 is not
                // greater than 800.
                int refactoredWidthFactor = (canvasWidth * 100) / mOriginalBitmapWidth;
                mOriginalBitmapWidth = canvasWidth;
                mOriginalBitmapHeight = (mOriginalBitmapHeight * refactoredWidthFactor) / 100;
            }
            MLog.i(TAG, "[setBackgroundImageforLargeCanvas] DOC Size [1] Width : " + mOriginalBitmapWidth
                    + ", Height : " + mOriginalBitmapHeight);

            /*************************************************************************************
             * To make the set document having the height less than or equal to the canvas height .
             ************************************************************************************/
            if (mOriginalBitmapHeight > canvasHeight) {
                MLog.i(TAG, "[setBackgroundImageforLargeCanvas] docHeight > canvasHeight");
                // Same percentage scaling for height. For a 1000x3000 bitmap on a 1280x800 display
                // the factor is 800*100/3000 = 26 after truncation, so the fitted size is 260x800
                // rather than an exact 266x800.
                int refactoredHeightFactor = (canvasHeight * 100) / mOriginalBitmapHeight;
                mOriginalBitmapHeight = canvasHeight;
                mOriginalBitmapWidth = (mOriginalBitmapWidth * refactoredHeightFactor) / 100;
            }
            MLog.i(TAG, "[setBackgroundImageforLargeCanvas] DOC Size [2] Width : " + mOriginalBitmapWidth
                    + ", Height : " + mOriginalBitmapHeight);

            /***********************************************************************************************
             * Making a bitmap of the document area, scaled by the display density.
             ********************************************************************************************/
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            // The same scaledDensity value is used on both axes, so the matrix keeps the aspect
            // ratio.
            float scaleWidth = metrics.scaledDensity;
            float scaleHeight = metrics.scaledDensity;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap scaledImage = null;
            try {

                // Passes the fitted width and height as the source region of the original bitmap.
                // The result is only used to be recycled at the end of this method.
                scaledImage = Bitmap.createBitmap(originalBitmap, 0, 0, mOriginalBitmapWidth, mOriginalBitmapHeight,
                        matrix, true);
            } catch (Exception e) {
                MLog.i(TAG, "setBackgroundImageforLargeCanvas: Exception in creating bitmap:" + e);
            }

            // Width and height here are the fitted size before density scaling, matching the note
            // doc below. The startPoint is a fresh (0,0), so the returned
            // rectangle starts at the origin.
            mBGPositionInfo = new ImagePositionInfo();
            mBGPositionInfo.width = mOriginalBitmapWidth;
            mBGPositionInfo.height = mOriginalBitmapHeight;
            MLog.i(TAG, "[setBackgroundImageforLargeCanvas] mBGPositionInfo - Width : " + mBGPositionInfo.width
                    + ", Height : " + mBGPositionInfo.height);
            retRect.left = mBGPositionInfo.startPoint.x;
            retRect.top = mBGPositionInfo.startPoint.y;
            retRect.right = retRect.left + mBGPositionInfo.width;
            retRect.bottom = retRect.top + mBGPositionInfo.height;
            try {
                // Scale the image to the width, height of the document
                convertBitmap = Bitmap.createScaledBitmap(originalBitmap, mOriginalBitmapWidth, mOriginalBitmapHeight, true);
                String savedBitMapFilePath = saveBGToFilesDir(convertBitmap, "SampleFileName");
                // A null path means the PNG could not be written. The page is then left as it was
                // and the returned rectangle still describes the fitted size.
                if (savedBitMapFilePath != null) {
                    updateAndResizeSingleView(savedBitMapFilePath);
                }
                try {
                    // saveBGToFilesDir has already recycled this bitmap in its finally block, so
                    // this check finds it recycled and skips the call.
                    if (convertBitmap != null && !convertBitmap.isRecycled()) {
                        convertBitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                MLog.e(TAG, "setBackgroundImageforLargeCanvas: Exception in updating the largecanvas:" + e);
            }
            try {
                if (scaledImage != null && !scaledImage.isRecycled()) {
                    scaledImage.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            MLog.i(TAG, "setBackgroundImageforLargeCanvas: Exception :" + e);
        }
        return retRect;
    }

    /**
     * Expects a non-null path to a background image and a container set through
     * setCanvasContainer. Any exception, including one from appendPage when the new note document
     * could not be built, is only logged.
     */
    private void updateAndResizeSingleView(String savedBitMapFilePath) {
        try {

            MLog.i(TAG, "[updateAndResizeSingleView] savedBitMapFilePath: " + savedBitMapFilePath);

            if (savedBitMapFilePath != null) {

                // Both the canvas view and its container are sized to the cached display
                // rectangle, so the drawing area fills the screen whatever the background size.
                mCanvasLayoutParams.height = mDispRect.height();
                mCanvasLayoutParams.width = mDispRect.width();
                mCanvasLayoutParams.gravity = Gravity.FILL;

                // resize the canvas container to the screen size

                mCanvasContainerLayoutParams.height = mDispRect.height(); // screen height
                mCanvasContainerLayoutParams.width = mDispRect.width(); // screen width

                // set canvas blank color
                mSpenSingleView.setBlankColor(Color.parseColor("#d8d8d8"));
                // align the canvas container to center
                mCanvasContainerLayoutParams.gravity = Gravity.CENTER;

                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(metrics);
                int densityDpi = metrics.densityDpi; // unit: dpi
                mCanvasViewLayout.setLayoutParams(mCanvasLayoutParams);
                mCanvasContainer.setLayoutParams(mCanvasContainerLayoutParams);
                // calculate the zoom value of view
                float zoomValue = (float) mDispRect.width()
                        / ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_WIDTH;

                MLog.i(TAG, "[updateAndResizeSingleView] zoomValue: " + zoomValue);
                // set minimum zoom ratio
                mSpenSingleView.setMinZoomRatio(zoomValue);
                // set zoom point and ratio
                mSpenSingleView.setZoom(ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_WIDTH / 2,
                        ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_HEIGHT / 2, zoomValue);
                mCustomSingleViewLayoutParams = (RelativeLayout.LayoutParams) mSpenSingleView.getLayoutParams();
                mCustomSingleViewLayoutParams.height = mDispRect.height();
                mCustomSingleViewLayoutParams.width = mDispRect.width();
                mSpenSingleView.setLayoutParams(mCustomSingleViewLayoutParams);
                mSpenSingleView.update();


                try {
                    // The old page is emptied and detached from the view before its note document
                    // is closed, so the view no longer refers to a page of a closed document when
                    // the new one is created.
                    if (mSpenPageDoc != null) {
                        mSpenPageDoc.removeAllObject();
                        mSpenSingleView.setPageDoc(null, false);
                        mSpenPageDoc = null;
                    }
                    if (mSpenNoteDoc != null) {
                        MLog.i(TAG, "[updateAndResizeSingleView] NoteDoc Close!!");
                        mSpenNoteDoc.close();
                        mSpenNoteDoc = null;
                    }
                    // The new document uses the fitted bitmap size, so the page and its background
                    // are the same size, which matches the rectangle returned to the caller.
                    mSpenNoteDoc = new SpenNoteDoc(mContext, mOriginalBitmapWidth, mOriginalBitmapHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mSpenPageDoc = mSpenNoteDoc.appendPage();
                try {
                    // Sets the background image mode to 1, the only value this code uses, before
                    // the image is assigned.
                    mSpenPageDoc.setBackgroundImageMode(1);
                    mSpenPageDoc.setBackgroundImage(savedBitMapFilePath);
                    // History is cleared after the background is set, so that step is not in the
                    // undo history and undo only reaches later edits.
                    mSpenPageDoc.clearHistory();
                    mSpenSingleView.setPageDoc(mSpenPageDoc, true);
                    mSpenSingleView.update();
                    // The history listener is attached last, after the page is fully set up and
                    // shown, so it only sees edits made from then on.
                    mSpenPageDoc.setHistoryListener(mSPenHistoryListener);
                } catch (Exception e) {
                    MLog.i(TAG, "updateAndResizeSingleView: Exception in updating large canvas:" + e);
                }
                // Logs each touch position and returns false, so the touch is not consumed here
                // and the view's own handling still receives it.
                mSpenSingleView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        System.out.println("Touched in " + event.getX() + "::" + " :" + event.getY());
                        return false;
                    }
                });

            }
        } catch (Exception e) {
            MLog.i(TAG, "updateAndResizeSingleView: Exception :" + e);
        }

    }

    /**
     * Writes the bitmap as fileName.png under the common cache directory and returns its path, or
     * null on any write failure. In every case the finally block recycles the bitmap, so callers
     * must not use it after this call.
     */
    private String saveBGToFilesDir(Bitmap bitMap, String fileName) {
        String path = null;
        FileOutputStream fOut = null;
        // Creates the cache directory first, so that opening the output stream does not fail only
        // because the folder is missing.
        ContentsUtils.checkAndMakeDir(ImsCommonUDM.FILE_SHARE_CONFIG.APP_ROOT_COMMON_CACHE_PATH);
        path = ImsCommonUDM.FILE_SHARE_CONFIG.APP_ROOT_COMMON_CACHE_PATH + "/" + fileName + ".png";
        File copyFile = new File(path);

        // Replace any existing file of the same name.
        if (copyFile.exists()) {
            copyFile.delete();
        }

        try {
            fOut = new FileOutputStream(copyFile);
            // PNG is lossless, so the quality value of 100 has no effect. A false result from
            // compress returns null, and the finally block still closes the stream.
            if (bitMap.compress(Bitmap.CompressFormat.PNG, 100, fOut)) {
                fOut.flush();
            } else {
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
                if ((bitMap != null) && (!bitMap.isRecycled())) {
                    bitMap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return path;
    }

    /**
     * Captures the current page and crops out the background area, so the returned bitmap includes
     * anything drawn over the background. It returns null when no background was set, when capture
     * fails or when any step throws.
     */
    public Bitmap getBackgroundImageforLargeCanvas() {
        try {
            if (mBGPositionInfo != null) {
                Bitmap srcBackgroundImage = null;
                float captureRatio = 1.0f;
                // Capture at a larger scale on taller displays
                if (mDispRect.height() <= CANVAS_HEIGHT) {
                    srcBackgroundImage = mSpenSingleView.capturePage(1.0f);
                } else {
                    captureRatio = 2.0f;
                    srcBackgroundImage = mSpenSingleView.capturePage(2.0f);
                }
                if (srcBackgroundImage != null) {
                    MLog.i(TAG, "[getBackgroundImageforLargeCanvas] mBGPositionInfo - X : "
                            + mBGPositionInfo.startPoint.x + ", Y : " + mBGPositionInfo.startPoint.y);
                    MLog.i(TAG, "[getBackgroundImageforLargeCanvas] mBGPositionInfo - Width : "
                            + mBGPositionInfo.width + ", Height : " + mBGPositionInfo.height);
                    MLog.e(TAG, "[getBackgroundImageforLargeCanvas] srcBackgroundImage - Width : "
                            + srcBackgroundImage.getWidth() + ", Height : " + srcBackgroundImage.getHeight());

                    // The stored size is the page size, so it is scaled like the capture.
                    Bitmap retBitmap = Bitmap.createBitmap(srcBackgroundImage, (int) (mBGPositionInfo.startPoint.x * captureRatio),
                            (int) (mBGPositionInfo.startPoint.y * captureRatio),
                            (int) (mBGPositionInfo.width * captureRatio), (int) (mBGPositionInfo.height * captureRatio));

                    // The capture is recycled once the cropped copy exists, and only the crop is
                    // handed to the caller.
                    if (srcBackgroundImage != null && !srcBackgroundImage.isRecycled()) {
                        srcBackgroundImage.recycle();
                    }

                    return retBitmap;
                }
            }
        } catch (Exception e) {
            MLog.i(TAG, "getBackgroundImageforLargeCanvas: Exception :" + e);
        }
        return null;
    }

    /**
     * Only stores the value; this class changes nothing else when input mode changes.
     */
    public void setInputModeOpen(boolean mInPutMode) {
        this.mIsInputMode = mInPutMode;
    }

    public boolean isInputModeOpen() {
        return mIsInputMode;
    }

    @Override
    public SPenSettingView getSPenSettingView() {
        return mSPenSettingView;
    }

    public RelativeLayout getSettingViewLayout() {
        return mSettingViewLayout;
    }

    public void setLargeCanvasSettingViewLayout(RelativeLayout relativelayout) {
        mLargeCanvasSettingsLayout = relativelayout;
    }

    /**
     * Pen, eraser and text each set tool-type action 1 and action 2 to one code: 2 for pen, 3 for
     * eraser and 7 for text. If both already hold that code, pressing the button again shows or
     * hides that tool's settings panel. Otherwise it switches both actions to the code and closes
     * the panel. The method returns true for every button, including unknown ones.
     */
    @Override
    public boolean OnToolbarBtnSelected(int which) {
        switch (which) {
            case BaseLessonConstants.ACTION_ID_TOOLBAR_CLOSE:
                if (mSPenSettingView != null) { // close active view
                    closeSpenSettingView();
                }
                break;
            case BaseLessonConstants.ACTION_ID_TOOLBAR_POINTER:
                // Pointer sets both tool-type actions to 0 before showing the pointer image popup
                // and closing any open settings panel.
                int spenActionNone = 0;
                int fingerActionNone = 0;
                setSpenToolTypeAction(fingerActionNone, spenActionNone);
                showPointerImageSelectPopup();
                if (mSPenSettingView != null) { // close active view
                    closeSpenSettingView();
                }
                break;
            case BaseLessonConstants.ACTION_ID_TOOLBAR_TEXT: // text
                if (mSpenSingleView != null) {
                    mSpenSingleView.closeControl();

                    if (((mSpenSingleView.getToolTypeAction(1) == 7)) &&
                            (mSpenSingleView.getToolTypeAction(2) == 7)) {
                        // Visible text settings are hidden. Hidden ones get view mode 3 and are
                        // placed below or above the text button, with the colour picker at a fixed
                        // 350x60 dp position.
                        if (mSPenSettingView.isSettingViewVisible(3)) {
                            mSPenSettingView.getSpenSettingTextLayout().setVisibility(View.GONE);
                        } else {
                            mSPenSettingView.setViewMode(3, 0);
                            setPositionLargeCanvasSettingViewLayout(mToolbarBtn.getAbsoluteRectTextBtn(), ViewCommonConstants.TOOLBAR_TYPE_TEXT_INPUT);
                            mSPenSettingView.setColorPickerPositionTextSettings(DisplayUtil.ToPixel.dp(350),
                                    DisplayUtil.ToPixel.dp(60));
                            mSPenSettingView.getSpenSettingTextLayout().setVisibility(View.VISIBLE);
                        }
                    } else {
                        spenActionNone = 7;
                        fingerActionNone = 7;
                        setSpenToolTypeAction(fingerActionNone, spenActionNone);
                        closeSpenSettingView();
                    }
                    mCurrentToolbarMode = ViewCommonConstants.TOOLBAR_TYPE_TEXT_INPUT;
                    mPreviousToolbarMode = mCurrentToolbarMode;
                }
                break;
            case BaseLessonConstants.ACTION_ID_TOOLBAR_PEN: // pen
                if (mSpenSingleView != null) {
                    mSpenSingleView.closeControl();
                    if (((mSpenSingleView.getToolTypeAction(1) == 2)) &&
                            (mSpenSingleView.getToolTypeAction(2) == 2)) {
                        if (mSPenSettingView.isSettingViewVisible(1)) {
                            mSPenSettingView.getSpenSettingPenLayout().setVisibility(View.GONE);
                        } else {
                            // The pen settings are rebuilt only when the flag is set. The rebuild
                            // removes pen 5, applies the saved pen list when there is one and
                            // restores the last pen from preferences, then clears the flag so
                            // later opens reuse the built panel.
                            if (mIsRecreateSettingView == true) {
                                mSPenSettingView.createPenSetting();
                                mSPenSettingView.removePen(5);
                                mSPenSettingView.setColorPickerPosition(DisplayUtil.ToPixel.dp(350), DisplayUtil.ToPixel.dp(60));
                                mSPenSettingView.setPenSettingToCanvasView(mSpenSingleView);
                                ArrayList<SpenSettingPenInfo> penInfoList = getPenSettingValueList();
                                if (penInfoList != null) {
                                    mSPenSettingView.setPenInfoList(penInfoList);
                                }
                                SpenSettingPenInfo penInfo = getPenInfoFromJson(ImsPreferences.getInstance(mContext).getLastPenSettingValue());
                                mSPenSettingView.setSpenPenInfo(penInfo);
                                mIsRecreateSettingView = false;
                            }

                            mSPenSettingView.setViewMode(1, 2);

                            setPositionLargeCanvasSettingViewLayout(mToolbarBtn.getAbsoluteRectPenBtn(), ViewCommonConstants.TOOLBAR_TYPE_PEN);
                            mSPenSettingView.getSpenSettingPenLayout().setVisibility(View.VISIBLE);
                            // Set only after the pen panel has actually been shown.
                            mIsLoadedPenValue = true;
                        }
                    } else {
                        spenActionNone = 2;
                        fingerActionNone = 2;
                        setSpenToolTypeAction(fingerActionNone, spenActionNone);

                        closeSpenSettingView();
                    }
                    mCurrentToolbarMode = ViewCommonConstants.TOOLBAR_TYPE_PEN;
                    mPreviousToolbarMode = mCurrentToolbarMode;
                }
                break;
            case BaseLessonConstants.ACTION_ID_TOOLBAR_ERASER: // eraser
                if (mSpenSingleView != null) {
                    mSpenSingleView.closeControl();

                    if (((mSpenSingleView.getToolTypeAction(1) == 3))
                            && (mSpenSingleView.getToolTypeAction(2) == 3)) {
                        if (mSPenSettingView.isSettingViewVisible(2)) {
                            mSPenSettingView.getSpenSettingEraserLayout().setVisibility(View.GONE);
                        } else {
                            mSPenSettingView.setViewMode(2, 0);
                            setPositionLargeCanvasSettingViewLayout(mToolbarBtn.getAbsoluteRectEraserBtn(), ViewCommonConstants.TOOLBAR_TYPE_ERASER);
                            mSPenSettingView.getSpenSettingEraserLayout().setVisibility(View.VISIBLE);
                        }
                    } else {
                        spenActionNone = 3;
                        fingerActionNone = 3;
                        setSpenToolTypeAction(fingerActionNone, spenActionNone);
                        closeSpenSettingView();
                    }
                    mCurrentToolbarMode = ViewCommonConstants.TOOLBAR_TYPE_ERASER;
                }
                break;
            case BaseLessonConstants.ACTION_ID_TOOLBAR_UNDO: // undo
                // Undo and redo first close any open control. They run only when the page reports
                // a step is available, and pass the returned history info to the view so only the
                // changed areas are redrawn.
                if (mSpenSingleView != null) {
                    mSpenSingleView.closeControl();
                    if (mSpenPageDoc != null) {
                        if (mSpenPageDoc.isUndoable()) {
                            SpenPageDoc.HistoryUpdateInfo[] updateInfoArr = mSpenPageDoc.undo();
                            mSpenSingleView.updateUndo(updateInfoArr);
                        }
                    }
                }
                break;
            case BaseLessonConstants.ACTION_ID_TOOLBAR_REDO: // redo
                if (mSpenSingleView != null) {
                    mSpenSingleView.closeControl();
                    if (mSpenPageDoc != null) {
                        if (mSpenPageDoc.isRedoable()) {
                            SpenPageDoc.HistoryUpdateInfo[] updateInfoArr = mSpenPageDoc.redo();
                            mSpenSingleView.updateRedo(updateInfoArr);
                        }
                    }
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Places the settings popup centred on the given button, using fixed dp sizes for the chosen
     * tool. A mode other than eraser, text or pen returns without touching the layout.
     */
    public void setPositionLargeCanvasSettingViewLayout(Rect rect, int mode) {
        final int SETTING_VIEW_TEXT_MODE_WIDTH = DisplayUtil.ToPixel.dp(375); //375dp
        final int SETTING_VIEW_TEXT_MODE_HEIGHT = DisplayUtil.ToPixel.dp(370); //370dp
        final int SETTING_VIEW_ERASER_MODE_WIDTH = DisplayUtil.ToPixel.dp(342); //342dp
        final int SETTING_VIEW_ERASER_MODE_HEIGHT = DisplayUtil.ToPixel.dp(194); //194dp

        int settingViewModeWidth = 0;
        int settingViewModeHeight = 0;

        switch (mode) {
            case ViewCommonConstants.TOOLBAR_TYPE_ERASER: // eraser
                settingViewModeWidth = SETTING_VIEW_ERASER_MODE_WIDTH;
                settingViewModeHeight = SETTING_VIEW_ERASER_MODE_HEIGHT;
                break;
            case ViewCommonConstants.TOOLBAR_TYPE_TEXT_INPUT: // text
                settingViewModeWidth = SETTING_VIEW_TEXT_MODE_WIDTH;
                settingViewModeHeight = SETTING_VIEW_TEXT_MODE_HEIGHT;
                break;
            case ViewCommonConstants.TOOLBAR_TYPE_PEN: // pen
                // Pen reuses the text-mode width. Its height is 500 dp when the current pen is the
                // preloaded Marker and 426 dp otherwise.
                settingViewModeWidth = SETTING_VIEW_TEXT_MODE_WIDTH;

                SpenSettingPenInfo penInfo = mSpenSingleView.getPenSettingInfo();

                if (penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.Marker")) {
                    settingViewModeHeight = DisplayUtil.ToPixel.dp(500); //500dp
                } else {
                    settingViewModeHeight = DisplayUtil.ToPixel.dp(426); //426dp
                }
                break;
            default:
                return;
        }

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display curDispObject = windowManager.getDefaultDisplay();
        DisplayMetrics dispMetrics = new DisplayMetrics();

        curDispObject.getMetrics(dispMetrics);

        FrameLayout.LayoutParams fparams = (FrameLayout.LayoutParams) mLargeCanvasSettingsLayout.getLayoutParams();
        fparams.gravity = Gravity.TOP | Gravity.LEFT;
        fparams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        fparams.height = FrameLayout.LayoutParams.WRAP_CONTENT;

        // Centres the popup on the button. For a button spanning x 1000 to 1100 and a popup 684 px
        // wide, the middle is 1050, so the left margin is 708.
        int midleValue = (rect.left + ((rect.right - rect.left) / 2));
        fparams.leftMargin = midleValue - (settingViewModeWidth / 2);
        fparams.topMargin = rect.bottom;
        // If the popup would pass the bottom of the display it is placed above the button instead,
        // with its bottom edge at the button's top.
        if ((rect.bottom + settingViewModeHeight) > dispMetrics.heightPixels) {
            fparams.topMargin = rect.top - settingViewModeHeight;
        } else {
            fparams.topMargin = rect.bottom;
        }
        // Pulls the popup back inside the right edge. In the example above, on a 1280-pixel-wide
        // display 708+684 = 1392 exceeds 1280, so the left margin becomes 596.
        if ((fparams.leftMargin + settingViewModeWidth) > dispMetrics.widthPixels) {
            fparams.leftMargin = dispMetrics.widthPixels - settingViewModeWidth;
        }

        mLargeCanvasSettingsLayout.setLayoutParams(fparams);
    }

    /**
     * Adds nothing to the base class's close.
     */
    @Override
    public void close() {
        super.close();
    }

    /**
     * A null container is ignored and the previously stored container and params are kept. Both
     * layout-param fields are read from this container's own layout params.
     */
    public void setCanvasContainer(FrameLayout canvasContainer) {
        if (canvasContainer != null) {
            mCanvasContainer = canvasContainer;
            mCanvasContainerLayoutParams = (FrameLayout.LayoutParams) mCanvasContainer.getLayoutParams();
            mCanvasLayoutParams = (FrameLayout.LayoutParams) mCanvasContainer.getLayoutParams();
        }
    }

    /**
     * Delegates to the base class's clearGRJWMemory.
     */
    public void clearMemory() {
        super.clearGRJWMemory();
    }

}
