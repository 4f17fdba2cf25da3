/*
 * Runs a transparent popup activity where the user sketches on a SketchDrawingArea. It has pen,
 * eraser, text and whiteboard-background tools, undo/redo, and done/cancel buttons. Toolbar clicks
 * go through onClick to handleNoteMenuSelected, which forwards them to the drawing area and
 * updates button state; the area reports back through the callback methods at the end. Done saves
 * the captured drawing as a PNG and returns its path, while cancel returns RESULT_CANCELED. The
 * static fields mPenButton and mPenColorIcon are set in onCreate, so changeViewPenSettingStyle
 * works only after an instance has been created.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.sketch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BackgroundSettingDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IBackgroundTypeChangedListener;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Acts as the click listener for every toolbar button and as the drawing area's callback; the
 * constructor in onCreate receives this activity three times.
 */
public class ProfileSketch extends Activity implements View.OnClickListener, SketchDrawingArea.IDrawingAreaCallBack {

    private final String TAG = ProfileSketch.class.getSimpleName();

    /**
     * Static so the static changeViewPenSettingStyle can reach it; it holds the button of the most
     * recently created instance and is null until onCreate runs.
     */
    private static ImageButton mPenButton;
    private ImageButton mUndoHolder;
    private ImageButton mRedoHolder;

    public static final int ACTION_ID_NOTE = R.id.i_action_note;

    /**
     * Public and static, assigned in onCreate and repainted whenever the drawing area reports a
     * new pen color.
     */
    public static ImageView mPenColorIcon;
    private ImageView mTextColorIcon;
    private RelativeLayout mContainer;
    private RelativeLayout mDrawingFrame;

    private SketchDrawingArea mSCanvas;

    private BackgroundSettingDialog mWhiteBoardImageDlg;

    private ProfileSketch mContext;

    /**
     * Last background type chosen in the whiteboard dialog, passed to the next dialog so it opens
     * on the current choice.
     */
    private int mWhiteBoardType = 0;

    @Override
    public void finish() {
        // The drawing area is cleaned up here and closed later in onDestroy, so both teardown
        // calls run when the activity ends.
        super.finish();
        if (mSCanvas != null)
            mSCanvas.cleanUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ims_standalone_edit_profile_quiz_sketch_popup);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Only on 320 dpi displays does the window shrink to wrap its content; other densities
        // keep the sizes the window already has.
        if (dm.densityDpi == 320) {
            Window dWindow = getWindow();
            WindowManager.LayoutParams lp = dWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;

            dWindow.setAttributes(lp);
        }

        // A transparent window background makes only the popup layout visible over the activity
        // behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps outside the popup do not close it; only done, cancel or back end the activity.
        setFinishOnTouchOutside(false);

        mContext = this;
        mContainer = (RelativeLayout) findViewById(R.id.canvas_container);
        mDrawingFrame = (RelativeLayout) findViewById(R.id.canvas_container_frame);

        mPenColorIcon = (ImageView) findViewById(R.id.i_ib_note_pen_color);
        mPenColorIcon.setBackgroundColor(Color.BLACK);

        mTextColorIcon = (ImageView) findViewById(R.id.i_ib_note_text_color);
        mTextColorIcon.setBackgroundColor(Color.BLACK);

        // On a fresh create this field is still null; if an area already exists, it is closed
        // before being replaced.
        if (mSCanvas != null) {
            mSCanvas.close();
            mSCanvas = null;
        }
        mSCanvas = new SketchDrawingArea(this, this, this, mContainer, mDrawingFrame);

        findViewById(R.id.i_ib_note_pen).setOnClickListener(this);
        findViewById(R.id.i_ib_note_eraser).setOnClickListener(this);
        findViewById(R.id.i_ib_note_text).setOnClickListener(this);
        findViewById(R.id.i_ib_note_whiteboard).setOnClickListener(this);
        // Marks pen as the starting tool, matching the selection that setSelected maintains later.
        findViewById(R.id.i_ib_note_pen).setSelected(true);

        findViewById(R.id.i_ib_note_undo).setOnClickListener(this);
        findViewById(R.id.i_ib_note_redo).setOnClickListener(this);

        mUndoHolder = (ImageButton) findViewById(R.id.i_ib_note_undo);
        mRedoHolder = (ImageButton) findViewById(R.id.i_ib_note_redo);

        mPenButton = (ImageButton) findViewById(R.id.i_ib_note_pen);

        findViewById(R.id.menu_done).setOnClickListener(this);
        findViewById(R.id.menu_cancel).setOnClickListener(this);

        // Undo and redo start disabled because no history exists yet.
        setBtnRedoEnabled(false);
        setBtnUndoEnabled(false);
    }

    private void cancel() {
        Intent intent = new Intent();

        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private boolean done() {
        Intent intent = new Intent();
        boolean ret = false;

        // The path is the external storage root, then the quiz folder path, then ".tmp"; the
        // result of mkdirs is ignored, so a failed create only shows up when the file is written.
        String dirCache = Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPath() + ".tmp";
        File dir = new File(dirCache);
        dir.mkdirs();

        // Uses a fixed file name, so each save overwrites the previous sketch.
        File sketchFile = new File(dir, "sketch.png");

        ret = saveSketch(sketchFile.getAbsolutePath());

        // When saving fails, no result is set and the activity stays open so the user can keep
        // drawing.
        if (true != ret)
            return false;

        // The caller receives the absolute file path under the "data" extra, not the image itself.
        intent.putExtra("data", sketchFile.getAbsolutePath());

        setResult(RESULT_OK, intent);
        finish();

        return true;
    }

    private boolean saveSketch(String saveFileName) {
        boolean ret = false;
        Bitmap photo = mSCanvas.captureCurrentView();

        if (photo != null) {
            // Undo history serves as the "something was drawn" test: a blank canvas, or one with
            // every stroke undone, shows a toast and is not saved.
            if (!mSCanvas.isUndoable()) {
                ImsToast.show(mContext, R.string.please_draw_for_save, Toast.LENGTH_SHORT);
            } else {

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so Bitmap.compress ignores the quality value of 0.
                photo.compress(Bitmap.CompressFormat.PNG, 0, bos);

                byte[] bitmapdata = bos.toByteArray();

                // The result of the write is not checked, so ret becomes true once the bytes have
                // been handed to FileUtil.
                FileUtil.writeFile(saveFileName, bitmapdata);

                ret = true;
            }
        }

        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mSCanvas != null) {
            mSCanvas.close();
            mSCanvas = null;
        }
    }

    /**
     * Central dispatcher for both button clicks and onInputModeChanged; the returned value is
     * always true.
     */
    private boolean handleNoteMenuSelected(int id) {

        switch (id) {
        case R.id.i_ib_note_text:
            mSCanvas.onTextClicked();
            setSelected(R.id.i_ib_note_text);
            break;
        case R.id.i_ib_note_pen:
            mSCanvas.onPenClicked();
            setSelected(R.id.i_ib_note_pen);
            break;
        case R.id.i_ib_note_eraser:
            mSCanvas.onEraserClicked();
            setSelected(R.id.i_ib_note_eraser);
            break;
        case R.id.i_ib_note_whiteboard:
            // Whiteboard opens a dialog and leaves the tool selection unchanged.
            showWhiteboardBackgroundImageSelectPopup();
            break;
        case R.id.i_ib_note_undo:
            mSCanvas.onUndoClicked();
            // After undo or redo, both buttons are set from the area's own history rather than
            // guessed.
            setBtnRedoEnabled(mSCanvas.isRedoable());
            setBtnUndoEnabled(mSCanvas.isUndoable());
            break;
        case R.id.i_ib_note_redo:
            mSCanvas.onRedoClicked();
            setBtnRedoEnabled(mSCanvas.isRedoable());
            setBtnUndoEnabled(mSCanvas.isUndoable());
            break;
        case R.id.menu_done:
            // The boolean from done is ignored; on failure the toast from saveSketch is the only
            // feedback.
            done();
            break;
        case R.id.menu_cancel:
            cancel();
            break;
        }

        return true;
    }

    private void setBtnUndoEnabled(boolean b) {
        mUndoHolder.setEnabled(b);
    }

    private void setBtnRedoEnabled(boolean b) {
        mRedoHolder.setEnabled(b);
    }

    @Override
    public void onClick(View v) {
        handleNoteMenuSelected(v.getId());
    }

    private void showPointerImageSelectPopup() {
    }

    private void showWhiteboardBackgroundImageSelectPopup() {
        // A new dialog is built on each call, and both dismiss requests only close it.
        mWhiteBoardImageDlg = new BackgroundSettingDialog(mContext, mWhiteBoardType, new IDialogDismissRequestListener() {

            @Override
            public void requestDismiss() {
                mWhiteBoardImageDlg.dismiss();
            }

            @Override
            public void requestUpdate(String... values) {
                mWhiteBoardImageDlg.dismiss();

            }
        }, new IBackgroundTypeChangedListener() {

            @Override
            public void onBackgroundTypeChanged(int backgroundType) {

                // Stored before being applied so that reopening the dialog shows this type.
                mWhiteBoardType = backgroundType;

                mSCanvas.setWhiteboradBG(backgroundType);

            }
        }, getRectView(), BackgroundSettingDialog.BGDIALOG_TYPE.WHITEBOARD);

        WindowManager.LayoutParams lp = mWhiteBoardImageDlg.getWindow().getAttributes();
        // Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND, which dims the
        // screen behind the dialog by 60%.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.6f;

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;

        mWhiteBoardImageDlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWhiteBoardImageDlg.getWindow().setAttributes(lp);

        // A freshly built dialog is never showing yet, so in practice the show branch runs.
        if (mWhiteBoardImageDlg.isShowing()) {
            mWhiteBoardImageDlg.dismiss();
        } else {
            mWhiteBoardImageDlg.show();
        }
    }

    /**
     * Builds the anchor rectangle for the whiteboard dialog from the whiteboard button's position
     * relative to the root view.
     */
    private Rect getRectView() {
        Rect retRect = new Rect();

        View parentView = findViewById(R.id.i_ib_note_whiteboard).getRootView();
        View curView = findViewById(R.id.i_ib_note_whiteboard);

        boolean check = false;

        // Accumulate offsets while walking up to the root view
        while (!check) {
            // The dp offsets are added once per ancestor level, not once in total; for example, a
            // button at left 10 inside a parent at left 20 directly under the root gives left = 30
            // + 2 × dp(70).
            retRect.left += curView.getLeft() + DisplayUtil.ToPixel.dp(70);
            retRect.top += curView.getTop() + DisplayUtil.ToPixel.dp(9);

            curView = (View) curView.getParent();

            if (parentView.equals(curView)) {
                check = true;
            }

        }

        // When the loop ends, curView is the root view, so width and height come from the root and
        // not from the button.
        retRect.right = retRect.left + curView.getWidth();
        retRect.bottom = retRect.top + curView.getHeight();

        return retRect;
    }

    /**
     * Clears all four tool buttons, then selects the given one; mode must be a view id in this
     * layout or findViewById returns null.
     */
    public void setSelected(int mode) {
        findViewById(R.id.i_ib_note_whiteboard).setSelected(false);
        findViewById(R.id.i_ib_note_text).setSelected(false);
        findViewById(R.id.i_ib_note_pen).setSelected(false);
        findViewById(R.id.i_ib_note_eraser).setSelected(false);

        findViewById(mode).setSelected(true);
    }

    public static void changeViewPenSettingStyle(String Style) {
        MLog.d("[changeViewPenSettingStyle] Style : " + Style);

        mPenButton.setImageResource(getPenImageResource(Style));

    }

    /**
     * Matching is case-insensitive; null, Pencil and any unknown name all map to the pencil
     * selector.
     */
    private static int getPenImageResource(String penType) {
        int imageResId = R.drawable.sketch_toolbar_pencil_selector;
        if(penType == null)
            return imageResId;

        if (penType.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.Pencil"))
            return imageResId;
        else if (penType.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.ChineseBrush"))
            imageResId = R.drawable.sketch_toolbar_brush_long_selector;
        else if (penType.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.Brush"))
            imageResId = R.drawable.sketch_toolbar_brush_selector;
        else if (penType.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.InkPen"))
            imageResId = R.drawable.sketch_toolbar_pen_selector;
        else if (penType.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.Marker"))
            imageResId = R.drawable.sketch_toolbar_marker_selector;

        return imageResId;
    }

    @Override
    public void onDrawingAreaInitialized(DrawingArea drawingAreaRef, int drawingAreaID) {
        // Once the area reports it is ready, it is cleared and given a white background.
        mSCanvas.cleanUp();
        mSCanvas.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onDrawingAreaClicked(float x, float y) {
        // Every tap enables undo and disables redo directly, without asking the area for its
        // history.
        setBtnUndoEnabled(true);
        setBtnRedoEnabled(false);
    }

    @Override
    public void onDrawingAreaHistoryUpdate(boolean isUndoable, boolean isRedoable) {

        setBtnRedoEnabled(isRedoable);
        setBtnUndoEnabled(isUndoable);
    }

    @Override
    public void onDrawingAreaPenSettingColorChanged(int color) {
        if (mPenColorIcon != null)
            mPenColorIcon.setBackgroundColor(0xff000000 | color);
    }

    @Override
    public void onDrawingAreaTextSettingColorChanged(int color) {
        if (mTextColorIcon != null)
            mTextColorIcon.setBackgroundColor(0xff000000 | color);

    }

    @Override
    public void onInputModeChanged(int inputMode) {
        // Codes 10, 11 and 12 are routed through the same path as the button clicks, which also
        // calls the matching area method again; any other code is ignored.
        switch (inputMode) {
        case 10: // pen
            handleNoteMenuSelected(R.id.i_ib_note_pen);
            break;
        case 11: // eraser
            handleNoteMenuSelected(R.id.i_ib_note_eraser);
            break;
        case 12: // text
            handleNoteMenuSelected(R.id.i_ib_note_text);
            break;
        }
    }

    @Override
    public void enableDisableUndo(boolean unDoable) {
        // Same effect as setBtnUndoEnabled, but called by the drawing area.
        mUndoHolder.setEnabled(unDoable);
    }

    @Override
    public void enableDisableRedo(boolean reDoable) {
        mRedoHolder.setEnabled(reDoable);
    }

}
