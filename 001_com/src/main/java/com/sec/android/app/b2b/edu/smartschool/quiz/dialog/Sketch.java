/*
 * Runs a transparent popup activity where the user draws on a SketchDrawingArea and gets the
 * drawing back as a PNG file path. onCreate initializes the pen engine through QuizManager, builds
 * the canvas and registers this activity for the tool, undo, redo, done and cancel buttons, and
 * every click goes through handleNoteMenuSelected. The canvas reports back through the
 * IDrawingAreaCallBack methods, which keep the undo and redo buttons, the tool highlight and the
 * color icons in step. Done writes the capture to a fixed cache file and returns its path in the
 * "data" extra with RESULT_OK; Cancel returns RESULT_CANCELED.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.dialog;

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
import com.sec.android.app.b2b.edu.smartschool.classmode.sketch.DrawingArea;
import com.sec.android.app.b2b.edu.smartschool.classmode.sketch.SketchDrawingArea;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BackgroundSettingDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IBackgroundTypeChangedListener;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.imsutils.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class Sketch extends Activity implements View.OnClickListener, SketchDrawingArea.IDrawingAreaCallBack {
    public static final int ACTION_ID_NOTE = R.id.i_action_note;
    /**
     * Public and static, so it refers to the pen color icon of the most recently created Sketch.
     */
    public static ImageView mPenColorIcon;
    private RelativeLayout mContainer;
    private RelativeLayout mDrawingFrame;
    private ImageView mTextColorIcon;
    private SketchDrawingArea mSCanvas;
    /**
     * Static so the static changeViewPenSettingStyle can reach it; it is set only in onCreate.
     */
    private static ImageButton mPenButton;
    private ImageButton mUndoHolder;
    private ImageButton mRedoHolder;

    private Sketch mContext;
    private BackgroundSettingDialog mWhiteBoardImageDlg;
    /**
     * Last background type chosen in the whiteboard dialog, starting at 0; each new dialog is
     * opened with it so it shows the current choice.
     */
    private int mWhiteBoardType = 0;

    @Override
    public void finish() {
	super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.quiz_sketch_popup);
	DisplayMetrics metrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(metrics);

	// Only on extra-high density screens is the window shrunk to wrap its content; other densities
	// keep the size from the theme.
	if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
	    Window dWindow = getWindow();
	    WindowManager.LayoutParams lp;
	    lp = dWindow.getAttributes();
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
	    dWindow.setAttributes(lp);
	}
	getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	setFinishOnTouchOutside(false);

	mContext = this;
	mContainer = (RelativeLayout) findViewById(R.id.canvas_container);
	mDrawingFrame = (RelativeLayout) findViewById(R.id.canvas_container_frame);
	mPenColorIcon = (ImageView) findViewById(R.id.i_ib_note_pen_color);
	mPenColorIcon.setBackgroundColor(Color.BLACK);
	mTextColorIcon = (ImageView) findViewById(R.id.i_ib_note_text_color);
	mTextColorIcon.setBackgroundColor(Color.BLACK);
	// Releases any canvas already held before a new one replaces it.
	if (mSCanvas != null) {
	    mSCanvas.close();
	    mSCanvas = null;
	}
	// initSpen runs before the SketchDrawingArea is constructed, so the pen setup is in place when
	// the drawing area is built.
	QuizManager.getInstance().initSpen(mContext);
	mSCanvas = new SketchDrawingArea(this, this, this, mContainer, mDrawingFrame);
	findViewById(R.id.i_ib_note_pen).setOnClickListener(this);
	findViewById(R.id.i_ib_note_eraser).setOnClickListener(this);
	findViewById(R.id.i_ib_note_text).setOnClickListener(this);
	findViewById(R.id.i_ib_note_whiteboard).setOnClickListener(this);
	findViewById(R.id.i_ib_note_pen).setSelected(true);
	findViewById(R.id.i_ib_note_undo).setOnClickListener(this);
	findViewById(R.id.i_ib_note_redo).setOnClickListener(this);

	mUndoHolder = (ImageButton) findViewById(R.id.i_ib_note_undo);
	mRedoHolder = (ImageButton) findViewById(R.id.i_ib_note_redo);
	mPenButton = (ImageButton) findViewById(R.id.i_ib_note_pen);
	findViewById(R.id.menu_done).setOnClickListener(this);
	findViewById(R.id.menu_cancel).setOnClickListener(this);

	// Nothing has been drawn yet, so both history buttons start disabled; the canvas callbacks
	// enable them later.
	setBtnRedoEnabled(false);
	setBtnUndoEnabled(false);
    }

    private void cancel() {
	Intent intent = new Intent();
	setResult(Activity.RESULT_CANCELED, intent);
	finish();
    }

    private boolean done() {
	Intent intent = new Intent();

	// The cache folder is the external storage root plus the quiz folder path plus ".tmp"; the
	// result of mkdirs is not checked, and every save targets the same sketch.png.
	String dirCache = Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPath() + ".tmp";
	File dir = new File(dirCache);
	dir.mkdirs();

	File f = new File(dir, "sketch.png");
	boolean isSaveable = saveSketch(f.getAbsolutePath());
	// When nothing was saved, no result is set and the activity stays open so the user can keep
	// drawing.
	if (!isSaveable) { return false; }

	intent.putExtra("data", f.getAbsolutePath());
	setResult(Activity.RESULT_OK, intent);
	finish();
	return true;
    }

    private boolean saveSketch(String saveFileName) {
	boolean saved = false;
	Bitmap photo = mSCanvas.captureCurrentView();

	if (photo != null) {
	    // An empty undo history is taken to mean nothing was drawn, so the user gets a toast and
	    // no file is written.
	    if (!mSCanvas.isUndoable()) {
		Toast.makeText(mContext, R.string.please_draw_for_save, Toast.LENGTH_SHORT).show();
	    } else {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 0 does not change the image.
		photo.compress(Bitmap.CompressFormat.PNG, 0, bos);
		byte[] bitmapdata = bos.toByteArray();

		FileUtil.writeFile(saveFileName, bitmapdata);
		saved = true;
	    }
	}
	return saved;
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// The canvas is released when the activity is destroyed and the field cleared.
	if (mSCanvas != null) {
	    mSCanvas.close();
	    mSCanvas = null;
	}
    }

    /**
     * Tool buttons switch the canvas mode and move the highlight; undo and redo refresh both
     * history buttons from the canvas afterwards, so undoing the only stroke leaves undo disabled
     * and redo enabled. Always returns true.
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
	    showWhiteboardBackgroundImageSelectPopup();
	    break;
	case R.id.i_ib_note_undo:
	    mSCanvas.onUndoClicked();
	    setBtnRedoEnabled(mSCanvas.isRedoable());
	    setBtnUndoEnabled(mSCanvas.isUndoable());
	    break;
	case R.id.i_ib_note_redo:
	    mSCanvas.onRedoClicked();
	    setBtnRedoEnabled(mSCanvas.isRedoable());
	    setBtnUndoEnabled(mSCanvas.isUndoable());
	    break;
	case R.id.menu_cancel:
	    cancel();
	    break;
	case R.id.menu_done:
	    done();
	    break;
	default:
	    break;
	}
	return true;
    }

    private void setBtnUndoEnabled(boolean undoable) {
	mUndoHolder.setEnabled(undoable);
    }

    private void setBtnRedoEnabled(boolean redoable) {
	mRedoHolder.setEnabled(redoable);
    }

    @Override
    public void onClick(View v) {
	handleNoteMenuSelected(v.getId());
    }

    private void showWhiteboardBackgroundImageSelectPopup() {
	// A new dialog is built on each tap, anchored at the rectangle from getRectView; both dismiss
	// requests simply close it, and a type change is stored and applied to the canvas at once.
	mWhiteBoardImageDlg = new BackgroundSettingDialog(mContext, mWhiteBoardType, new IDialogDismissRequestListener() {
	    @Override
	    public void requestDismiss() {
		mWhiteBoardImageDlg.dismiss();
	    }

	    @Override
	    public void requestUpdate(String... value) {
		mWhiteBoardImageDlg.dismiss();
	    }
	}, new IBackgroundTypeChangedListener() {
	    @Override
	    public void onBackgroundTypeChanged(int type) {
		mWhiteBoardType = type;
		mSCanvas.setWhiteboradBG(mWhiteBoardType);
	    }
	}, getRectView(), BackgroundSettingDialog.BGDIALOG_TYPE.WHITEBOARD);

	if (mWhiteBoardImageDlg.isShowing()) {
	    mWhiteBoardImageDlg.dismiss();
	} else {
	    mWhiteBoardImageDlg.show();
	}
    }

    /**
     * Walks from the whiteboard button up to the root view, adding each view's left and top plus
     * 70dp and 9dp per level. Example: a button at left 100 inside a parent at left 20 under the
     * root gives left = 100 + dp(70) + 20 + dp(70). Width and height are taken from the root view
     * reached at the end, not from the button.
     */
    private Rect getRectView() {
	Rect retRect = new Rect();
	View parentView = findViewById(R.id.i_ib_note_whiteboard).getRootView();
	View curView = findViewById(R.id.i_ib_note_whiteboard);

	boolean check = false;
	while (!check) {
	    retRect.left += curView.getLeft() + DisplayUtil.ToPixel.dp(70);
	    retRect.top += curView.getTop() + DisplayUtil.ToPixel.dp(9);
	    curView = (View) curView.getParent();
	    if (parentView.equals(curView))
		check = true;

	}

	retRect.right = retRect.left + curView.getWidth();
	retRect.bottom = retRect.top + curView.getHeight();

	return retRect;
    }

    /**
     * Clears the four tool buttons, then highlights mode; mode must be a view id present in this
     * layout, as undo and redo are not part of the group.
     */
    public void setSelected(int mode) {
	findViewById(R.id.i_ib_note_whiteboard).setSelected(false);
	findViewById(R.id.i_ib_note_text).setSelected(false);
	findViewById(R.id.i_ib_note_pen).setSelected(false);
	findViewById(R.id.i_ib_note_eraser).setSelected(false);
	findViewById(mode).setSelected(true);
    }

    /**
     * Uses the static mPenButton, so it depends on a Sketch's onCreate having already run.
     */
    public static void changeViewPenSettingStyle(String Style) {
	MLog.d("[changeViewPenSettingStyle] Style : " + Style);
	mPenButton.setImageResource(getPenImageResource(Style));
    }

    /**
     * Maps the pen class name, compared case-insensitively, to a toolbar icon; null and unknown
     * names fall back to the pencil icon.
     */
    private static int getPenImageResource(String penType) {
	int resId = R.drawable.sketch_toolbar_pencil_selector;
	if (penType == null
		|| penType.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.Pencil")) {
	    resId = R.drawable.sketch_toolbar_pencil_selector;
	} else if (penType.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.ChineseBrush")) {
	    resId = R.drawable.sketch_toolbar_brush_long_selector;
	} else if (penType.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.Brush")) {
	    resId = R.drawable.sketch_toolbar_brush_selector;
	} else if (penType.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.InkPen")) {
	    resId = R.drawable.sketch_toolbar_pen_selector;
	} else if (penType.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.Marker")) {
	    resId = R.drawable.sketch_toolbar_marker_selector;
	}
	return resId;
    }

    @Override
    public void onDrawingAreaInitialized(DrawingArea drawingAreaRef, int bgColor) {
	// The reported bgColor is not used; the canvas is cleaned up and set to white instead.
	mSCanvas.cleanUp();
	mSCanvas.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onDrawingAreaClicked(float clickedX, float clickedY) {
	// A new stroke makes undo possible and leaves nothing to redo, so the buttons are set to
	// match.
	setBtnUndoEnabled(true);

	setBtnRedoEnabled(false);
    }

    @Override
    public void onDrawingAreaHistoryUpdate(boolean undoable, boolean redoable) {
	setBtnRedoEnabled(redoable);
	setBtnUndoEnabled(undoable);

    }

    @Override
    public void onDrawingAreaPenSettingColorChanged(int penColor) {
	if (mPenColorIcon != null) {
	    // ORing in 0xff000000 forces full opacity on the icon, so 0x00336699 becomes 0xff336699.
	    mPenColorIcon.setBackgroundColor(penColor | 0xff000000);
	}

    }

    @Override
    public void onDrawingAreaTextSettingColorChanged(int textColor) {
	if (mTextColorIcon != null) {
	    mTextColorIcon.setBackgroundColor(textColor | 0xff000000);
	}
    }

    @Override
    public void onInputModeChanged(int mode) {
	// 10 = pen, 11 = eraser, 12 = text
	switch (mode) {
	case 10:
	    handleNoteMenuSelected(R.id.i_ib_note_pen);
	    break;
	case 12:
	    handleNoteMenuSelected(R.id.i_ib_note_text);
	    break;
	case 11:
	    handleNoteMenuSelected(R.id.i_ib_note_eraser);
	    break;

	default:
	    break;
	}

    }

    @Override
    public void enableDisableUndo(boolean unDoable) {
	// Same effect as setBtnUndoEnabled, called by the canvas through the callback interface.
	mUndoHolder.setEnabled(unDoable);

    }

    @Override
    public void enableDisableRedo(boolean reDoable) {
	mRedoHolder.setEnabled(reDoable);

    }
}
