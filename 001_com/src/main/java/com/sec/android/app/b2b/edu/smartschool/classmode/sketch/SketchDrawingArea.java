/*
 * Hosts a pen-SDK drawing surface backed by a one-page note document, with pen, eraser and text
 * setting panels placed into container views supplied by the caller. The constructor inflates
 * layouts, builds the panels, the surface view, the note document and its page, and then wires
 * listeners so that history changes, pen colour changes and text edits reach the
 * IDrawingAreaCallBack. onPenClicked, onEraserClicked and onTextClicked switch the finger and S
 * pen actions together, or toggle that tool's panel when the tool is already active. Touches
 * create text boxes, move a pointer layout or report taps to the callback, and close() releases
 * the SDK objects.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.sketch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenColorPickerListener;
import com.samsung.android.sdk.pen.engine.SpenControlBase;
import com.samsung.android.sdk.pen.engine.SpenPenChangeListener;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.samsung.android.sdk.pen.engine.SpenTextChangeListener;
import com.samsung.android.sdk.pen.engine.SpenTouchListener;
import com.samsung.android.sdk.pen.settingui.SpenSettingEraserLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingTextLayout;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.quiz.dialog.Sketch;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

/**
 * Most public methods dereference mSpenSurfaceView or mSpenPageDoc without a null check, so they
 * must not be called after close(), which sets both to null.
 */
public class SketchDrawingArea extends RelativeLayout
{
    private final String TAG = "SketchDrawingArea";

    /**
     * setWhiteboradBG maps the values 0 to 11 to template_bg_01 through template_bg_12, and any
     * other value falls back to template_bg_11.
     */
    public static final int BACKGROUNDTYPE_01 = 0;
    public static final int BACKGROUNDTYPE_02 = 1;
    public static final int BACKGROUNDTYPE_03 = 2;
    public static final int BACKGROUNDTYPE_04 = 3;
    public static final int BACKGROUNDTYPE_05 = 4;
    public static final int BACKGROUNDTYPE_06 = 5;
    public static final int BACKGROUNDTYPE_07 = 6;
    public static final int BACKGROUNDTYPE_08 = 7;
    public static final int BACKGROUNDTYPE_09 = 8;
    public static final int BACKGROUNDTYPE_10 = 9;
    public static final int BACKGROUNDTYPE_11 = 10;
    public static final int BACKGROUNDTYPE_12 = 11;

    public static final int BG_SETTING_VIEW = 14;

    public static final int POINTERTYPE_04 = 104;

    /**
     * onDraw paints the pointer bitmap only while mInputMode equals IMS_POINTER_MODE.
     */
    public static final int IMS_PEN_MODE = 10;
    public static final int IMS_ERASER_MODE = 11;
    public static final int IMS_TEXT_MODE = 12;
    private static final int IMS_POINTER_MODE = 13;

    // tool type 2: S pen
    private int mToolType = 2;

    /**
     * The history listener, the eraser clear-all listener, the text listener and drawTouchEvent
     * all call this callback without a null check, so it must be set before the user draws.
     */
    private IDrawingAreaCallBack mCallBack;
    private Context mContext = null;

    /**
     * The three setting panels are added to this container, while the surface view goes into
     * mSpenFrame, which is also passed to each panel as its frame.
     */
    private RelativeLayout mSpenContainer;
    private RelativeLayout mSpenFrame;

    private SpenSurfaceView mSpenSurfaceView;
    private View mRootView;
    private View mPointerLayout;
    /**
     * Owns the page objects, and close() closes it last, after the page reference is dropped.
     */
    private SpenNoteDoc mSpenNoteDoc;
    /**
     * The page bound to the surface; undo, redo, clear-all and text box creation all act on it,
     * and setBackgroundToPage replaces it with page 0 of the note document.
     */
    private SpenPageDoc mSpenPageDoc;
    private Activity mCurrentActivity;

    private SpenSettingPenLayout mPenSettingView;
    private SpenSettingEraserLayout mEraserSettingView;
    private SpenSettingTextLayout mTextSettingView;

    private int mInputMode;

    private Bitmap mInitBitMapData = null;
    /**
     * A value of -1 hides the pointer, because onDraw needs both coordinates to be at least 0.
     */
    protected float mPointerX;
    protected float mPointerY;
    private int mPointerType = POINTERTYPE_04; //Default will be 04
    protected Bitmap mPointerBitmap;
    public int mWhiteBoardType = BACKGROUNDTYPE_11;

    private Bitmap mWhiteboardBG = null;
    /**
     * The last action value requested for the finger and the S pen; each tool handler sets both to
     * the same value and then compares them with the surface's current actions to decide between
     * switching tools and toggling a panel.
     */
    private int fingerAction;
    private int spenAction;
    int mModeBeforeBg = -100;

    /**
     * Assigned once per instance in the constructor, to a value from 0 to 1023.
     */
    private int mMultiUserID = -1;


    /**
     * setPointer schedules this message HIDEPOINTER_INTERVAL milliseconds after ACTION_UP, and
     * cancels it again on a new down or move.
     */
    private static final int HIDEPOINTER_COMMAND = 100;

    private static final int HIDEPOINTER_INTERVAL = 1000;

    /**
     * Subtracted from the touch position so the pointer bitmap is drawn up and to the left of the
     * finger, and then clamped at 0.
     */
    private static final float POINTER_PADDING_X =35; 

    private static final float POINTER_PADDING_Y =50;

    public SketchDrawingArea(Activity currentActivity, Context context, IDrawingAreaCallBack callBack,RelativeLayout drawingFrameArea ,RelativeLayout drawingContainerArea)
    {
        // Only super receives the passed context; the inflater and every SDK object use the
        // activity's application context.
        super(context);

        mContext = currentActivity.getApplicationContext();

        // The field initializer is -1, so each new instance picks a random ID here; nextInt(1024)
        // already returns a value from 0 to 1023.
        if(mMultiUserID == -1 ){
            mMultiUserID = Math.abs( new Random().nextInt(  1024 ) );
        }
        mCurrentActivity = currentActivity;
        // The container and frame must be stored before initialize runs, because it adds the
        // panels and the surface view into them.
        mSpenContainer = drawingContainerArea;
        mSpenFrame = drawingFrameArea;

        mCallBack = callBack;
        initialize(context);
    }

    /**
     * Listeners read mCallBack each time an event fires, so a replacement receives every event
     * after this call.
     */
    public void setDrawingAreaCallBack(IDrawingAreaCallBack callBack)
    {
        mCallBack = callBack;
    }

    /**
     * In this class only enableDisableUndo, enableDisableRedo, onDrawingAreaClicked and
     * onDrawingAreaTextSettingColorChanged are invoked; callers of the other methods live outside
     * it.
     */
    public interface IDrawingAreaCallBack
    {
        void onDrawingAreaClicked(float x, float y);

        void onDrawingAreaInitialized(DrawingArea drawingArea, int pointerType);

        void enableDisableRedo(boolean enableDisable);

        void enableDisableUndo(boolean enableDisable);

        void onDrawingAreaPenSettingColorChanged(int color);

        void onDrawingAreaHistoryUpdate(boolean enableUndo, boolean enableRedo);

        void onInputModeChanged(int mode);

        void onDrawingAreaTextSettingColorChanged(int color);
    }

    /**
     * Writes the picked colour into the pen panel's info object and sets it back, so the panel
     * shows the colour chosen on the canvas; the x and y of the pick are ignored.
     */
    private SpenColorPickerListener mColorPickerListener = new SpenColorPickerListener()
    {
        @Override
        public void onChanged(int color, int x, int y)
        {
            if (mPenSettingView != null)
            {
                SpenSettingPenInfo info = mPenSettingView.getInfo();
                info.color = color;
                mPenSettingView.setInfo(info);
            }
        }
    };

    /**
     * Clear-all removes every object and also clears the history, so the removal itself cannot be
     * undone; both buttons are disabled directly, and then the surface is repainted.
     */
    private SpenSettingEraserLayout.EventListener mEraserListener = new SpenSettingEraserLayout.EventListener()
    {
        @Override
        public void onClearAll()
        {
            mSpenPageDoc.removeAllObject();
            mSpenPageDoc.clearHistory();
            mCallBack.enableDisableRedo(false);
            mCallBack.enableDisableUndo(false);
            mSpenSurfaceView.update();
        }
    };

    public void setZOrderOnTop()
    {
        // Puts the surface view's window above the host window, so it draws over other views in
        // the activity.
        mSpenSurfaceView.setZOrderOnTop(true);
    }

    public boolean isUndoable()
    {
        return mSpenPageDoc.isUndoable();
    }

    public boolean isRedoable()
    {
        return mSpenPageDoc.isRedoable();
    }

    /**
     * Forwards the page's undo and redo availability to the callback so the toolbar buttons follow
     * the history; commits need no handling here.
     */
    private SpenPageDoc.HistoryListener mHistoryListener = new SpenPageDoc.HistoryListener()
    {

        @Override
        public void onUndoable(SpenPageDoc page, boolean undoable)
        {
            mCallBack.enableDisableUndo(undoable);
        }

        @Override
        public void onRedoable(SpenPageDoc page, boolean redoable)
        {
            mCallBack.enableDisableRedo(redoable);

        }

        @Override
        public void onCommit(SpenPageDoc page)
        {
        }

    };

    public Bitmap captureCurrentView()
    {
        // Returns a bitmap of the surface's current content, as rendered by the SDK.
        return mSpenSurfaceView.captureCurrentView(true);
    }

    /**
     * Function releases resources initialized for SketchDrawingArea
     */
    public void close()
    {
        try
        {
            // Releases in order: hide the panels, close the panels, close the surface control and
            // view, clear the page history, then close the note document; an exception at any step
            // skips every step after it.
            closeSettingView();

            if (mPenSettingView != null)
            {
                mPenSettingView.close();
                mPenSettingView = null;
            }
            if (mEraserSettingView != null)
            {
                mEraserSettingView.close();
                mEraserSettingView = null;
            }
            if (mTextSettingView != null)
            {
                mTextSettingView.close();
                mTextSettingView = null;
            }
            if (mSpenSurfaceView != null)
            {
                mSpenSurfaceView.closeControl();
                mSpenSurfaceView.close();
                mSpenSurfaceView = null;
            }
            if (mSpenPageDoc != null)
            {
                mSpenPageDoc.clearHistory();
                mSpenPageDoc.clearHistoryTag();
                mSpenPageDoc = null;
            }
            if (mSpenNoteDoc != null)
            {
                mSpenNoteDoc.close();
                mSpenNoteDoc = null;
            }

        }
        catch (Exception e)
        {

        }
    }

    /**
     * Hides only the eraser and pen panels; the text panel keeps its visibility.
     */
    public void closeSettingView()
    {
        if (mEraserSettingView != null)
        {
            mEraserSettingView.setVisibility(View.GONE);
        }

        if (mPenSettingView != null)
        {
            mPenSettingView.setVisibility(View.GONE);
        }
    }

    /**
     * renders the custom options for SketchDrawingArea
     * @param context
     */
    private void initialize(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The custom view is attached to this layout, but the pointer layout is inflated with no
        // parent, so its visibility and layout params can be set without it being part of this
        // view tree.
        mRootView = inflater.inflate(R.layout.ims_custom_spen_view, this, true);

        mPointerLayout =  inflater.inflate(R.layout.toolbar_pointer_layout, null, false);

        // Each panel gets mSpenFrame as its frame view; they are added to mSpenContainer further
        // down.
        mPenSettingView = new SpenSettingPenLayout(mContext, new String(), mSpenFrame, 1.5f);
        if (null == mPenSettingView)
        {
            Log.d(TAG, "Cannot create new PenSettingView.");
            return;
        }

        mTextSettingView = new SpenSettingTextLayout(mContext, new String(), new HashMap<String, String>(), mSpenFrame, 1.5f);
        if (null == mTextSettingView)
        {
            Log.d(TAG, "Cannot create new TextSettingView.");
        }

        mEraserSettingView = new SpenSettingEraserLayout(mContext, new String(), mSpenFrame, 1.5f);
        if (null == mEraserSettingView)
        {
            Log.d(TAG, "Cannot create new EraserSettingView.");
            return;
        }

        // Children added later draw on top, so the text panel sits above the eraser panel, which
        // sits above the pen panel.
        mSpenContainer.addView(mPenSettingView);
        mSpenContainer.addView(mEraserSettingView);
        mSpenContainer.addView(mTextSettingView);

        mSpenSurfaceView = new SpenSurfaceView(mContext);
        if (mSpenSurfaceView == null)
        {
            Log.d(TAG, "Cannot create new SpenSurfaceView.");
            return;
        }

        mSpenFrame.addView(mSpenSurfaceView);

        // Binding each panel to the surface lets changes made in a panel reach the canvas.
        mPenSettingView.setCanvasView(mSpenSurfaceView);
        mEraserSettingView.setCanvasView(mSpenSurfaceView);
        mTextSettingView.setCanvasView(mSpenSurfaceView);

        // Disable the zoom function.
        mSpenSurfaceView.setZoomable(false);
        mSpenSurfaceView.setScrollBarEnabled(false);
        mSpenSurfaceView.setScrollContainer(false);


        Display dis = mCurrentActivity.getWindowManager().getDefaultDisplay();
        Rect sr1 = new Rect();
        dis.getRectSize(sr1);

        try
        {
            // The page is 663 by 472 dp, converted to pixels; if creation throws, initialize
            // returns with no page bound and with none of the listeners below installed.
            mSpenNoteDoc = new SpenNoteDoc(mContext, DisplayUtil.ToPixel.dp(663), DisplayUtil.ToPixel.dp(472));
        }
        catch (IOException e)
        {
            Log.d(TAG, "Cannot create new NoteDoc");
            e.printStackTrace();
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        // appendPage creates page 0, which setBackgroundToPage later fetches; history is cleared
        // after setting the white background so the setup cannot be undone.
        mSpenPageDoc = mSpenNoteDoc.appendPage();
        mSpenPageDoc.setBackgroundColor(Color.WHITE);
        mSpenPageDoc.clearHistory();
        mSpenSurfaceView.setPageDoc(mSpenPageDoc, true);
        // Must run after the surface and all three panels exist, because it writes the same
        // defaults into each.
        initSettingInfo();
        mSpenSurfaceView.setColorPickerListener(mColorPickerListener);

        mSpenPageDoc.setHistoryListener(mHistoryListener);

        mSpenSurfaceView.setTouchListener(mSpenTouchListener);

        mEraserSettingView.setEraserListener(mEraserListener);

        // Copies the new pen colour into the panel's info object, then recolours the static colour
        // icons of Sketch and ProfileSketch when those icons exist.
        mSpenSurfaceView.setPenChangeListener(new SpenPenChangeListener() {

            @Override
            public void onChanged(SpenSettingPenInfo newPenInfo) {
                mPenSettingView.getInfo().color = newPenInfo.color;
                if (Sketch.mPenColorIcon != null) {
                    Sketch.mPenColorIcon.setBackgroundColor(newPenInfo.color);
                    Sketch.changeViewPenSettingStyle(newPenInfo.name);
                }
                if (ProfileSketch.mPenColorIcon != null) {
                	ProfileSketch.mPenColorIcon.setBackgroundColor(mPenSettingView.getInfo().color);
                }

            }
        });

        // Only onChanged does any work: it reports the text colour and, 200 ms later on the
        // current thread's looper, forces the soft keyboard onto the surface.
        mSpenSurfaceView.setTextChangeListener(new SpenTextChangeListener() {
            
            @Override
            public void onFocusChanged(boolean arg0) {

            }
            
            @Override
            public boolean onSelectionChanged(int arg0, int arg1) {
                return false;
            }
            
            @Override
            public void onMoreButtonDown(SpenObjectTextBox arg0) {

            }
            
            @Override
            public void onChanged(SpenSettingTextInfo newTextInfo, int arg1) {
                mCallBack.onDrawingAreaTextSettingColorChanged(newTextInfo.color);
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(mSpenSurfaceView, InputMethodManager.SHOW_FORCED);
                        }
                    }, 200);
            }
        });

        // action 2: pen stroke
        fingerAction = 2;
        // Both tools start with the same action, which is the state onPenClicked checks to decide
        // whether to toggle the pen panel.
        spenAction = fingerAction;

           this.setSpenToolTypeAction(fingerAction, spenAction);
    }




    /**
     * Defaults are a black pen of 10 dp, an eraser of 30 dp and black text of 20 dp; each info
     * object is given to both the surface and its panel so they start in agreement.
     */
    private void initSettingInfo()
    {

        SpenSettingPenInfo penInfo = new SpenSettingPenInfo();
        penInfo.color = Color.BLACK;
        float ratio = DisplayUtil.ToPixel.dp(10);

        penInfo.size = ratio;
        mSpenSurfaceView.setPenSettingInfo(penInfo);
        mPenSettingView.setInfo(penInfo);


        SpenSettingEraserInfo eraserInfo = new SpenSettingEraserInfo();
        eraserInfo.size = DisplayUtil.ToPixel.dp(30);
        mSpenSurfaceView.setEraserSettingInfo(eraserInfo);
        mEraserSettingView.setInfo(eraserInfo);

        SpenSettingTextInfo textInfo = new SpenSettingTextInfo();
        textInfo.color = Color.BLACK;
        ratio = DisplayUtil.ToPixel.dp(20);
        textInfo.size = ratio;
        mSpenSurfaceView.setTextSettingInfo(textInfo);

        mTextSettingView.setInfo(textInfo);
    }

    /**
     * A handler made with no looper argument runs on the thread that builds this view; clearing
     * the coordinates to -1 and invalidating makes onDraw skip the pointer.
     */
    final Handler mHidePointerHandler = new Handler() {

        public void handleMessage(Message message)
        {
            switch (message.what)
            {
                case HIDEPOINTER_COMMAND:
                {
                    mPointerX = -1;
                    mPointerY = -1;
                    invalidate();
                    break;
                }
            }
        }
    };

    /**
     * Picks one of three branches: a finger lift while either tool is in text action, both tools
     * at action 0, or anything else; it returns false only in the last branch.
     */
    private SpenTouchListener mSpenTouchListener = new SpenTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            boolean retVal= true;
            // tool 2 = S pen, tool 1 = finger; action 7 = text, action 0 = none
            if( event.getAction() == MotionEvent.ACTION_UP &&
                (mSpenSurfaceView.getToolTypeAction(2) == 7
                        || mSpenSurfaceView.getToolTypeAction(1) == 7)) {
                SpenControlBase oControl = mSpenSurfaceView.getControl();
                // A new text box is created only when no control is active, so a lift while a box
                // is being edited does not add another.
                if (oControl == null) {
                    SpenObjectTextBox textBox = new SpenObjectTextBox();
                    // Starts from a zero-size rectangle at the touch point in page coordinates and
                    // widens it by 200 dp and 50 dp; a lift at (100, 80) with pan (0, 0) and zoom
                    // 1 gives a box from (100, 80) to (100 + 200 dp, 80 + 50 dp).
                    RectF rect = getRealPoint(event.getX(), event.getY(), 0, 0);
                    rect.right += DisplayUtil.ToPixel.dp(200);
                    rect.bottom += DisplayUtil.ToPixel.dp(50);
                    textBox.setRect(rect, true);
                    mSpenPageDoc.appendObject(textBox);
                    mSpenPageDoc.selectObject(textBox);
                    mSpenSurfaceView.update();
                }
            }
            else if( mSpenSurfaceView.getToolTypeAction(2) == 0 &&
                mSpenSurfaceView.getToolTypeAction(1) == 0) {

                // With both tools at action 0, the pointer layout is forced visible, and on each
                // move it is placed at the raw screen position minus 40 dp horizontally and 100 dp
                // vertically.
                if(mPointerLayout.getVisibility() != View.VISIBLE){
                    mPointerLayout.setVisibility(View.VISIBLE);
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        mPointerLayout.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getRawX();
                        float y = event.getRawY();
                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                                mPointerLayout.getMeasuredWidth(), mPointerLayout.getMeasuredHeight());
                        // For example, a raw touch at (500, 600) on a device where 1 dp is 2 px
                        // gives margins of (420, 400).
                        params.setMargins(((int) x - DisplayUtil.ToPixel.dp(40)), ((int) y - DisplayUtil.ToPixel.dp(100)), 0, 0);
                        mPointerLayout.setLayoutParams(new FrameLayout.LayoutParams(params));
                        break;

                }
            } else {
                drawTouchEvent(event);
                retVal = false;
            }
            return retVal;
        }

    };

    /**
     * Converts a view point to page coordinates as pan plus coordinate divided by zoom, and
     * centres a rectangle of the given size on it; width is multiplied and then divided by the
     * zoom, so the result keeps the size passed in. With x = 200, width 0, pan x = 10 and zoom 2,
     * left and right are both 10 + 200 / 2 = 110.
     */
    private RectF getRealPoint(float x, float y, float width, float height)
    {
        float offsetX = mSpenSurfaceView.getPan().x;
        float offsetY = mSpenSurfaceView.getPan().y;
        float scale = mSpenSurfaceView.getZoomRatio();
        width *= scale;
        height *= scale;
        RectF r = new RectF();
        r.set (
                offsetX + (x - (width / 2)) / scale,
                offsetY + (y - (height / 2)) / scale,
                offsetX + (x + (width / 2)) / scale,
                offsetY + (y + (height / 2)) / scale);
        return r;
    }

    /**
     * Invoked when drawing inside drawing area; reports the touched position to the callback
     * @param event
     * @return always true
     */
    private boolean drawTouchEvent(MotionEvent event)
    {
        boolean retVal = true;
        float x = event.getX();
        float y = event.getY();
        // The tap reaches the callback only when the finger action is 1 or the S pen action is 2,
        // in view coordinates.
        if (mSpenSurfaceView.getToolTypeAction(1) == 1 ||
                mSpenSurfaceView.getToolTypeAction(2) == 2) {
            mCallBack.onDrawingAreaClicked(x, y);
            Log.d("SketchDrawingArea", "------->>X POSITION" + x + "Y POSITION " + y);
        }
        return retVal;
    }

    /**
     * Called at start-up and on every tool switch, so tool type 5 is set again each time.
     */
    private void setSpenToolTypeAction(int fingerAction, int spenAction) {
        // tool 1 = finger, tool 2 = S pen, tool 5 set to action 1
        mSpenSurfaceView.setToolTypeAction(1, fingerAction);
        mSpenSurfaceView.setToolTypeAction(2, spenAction);
        mSpenSurfaceView.setToolTypeAction(5, 1);
    }


    /**
     * Maps the type to a drawable and hands it to setBackgroundToPage; mWhiteBoardType is not
     * changed here.
     */
    public void setWhiteboradBG(int type)
    {
        int id = 0;

        switch (type)
        {
            case BACKGROUNDTYPE_01:
                id = R.drawable.template_bg_01;
                break;

            case BACKGROUNDTYPE_02:
                id = R.drawable.template_bg_02;
                break;

            case BACKGROUNDTYPE_03:
                id = R.drawable.template_bg_03;
                break;

            case BACKGROUNDTYPE_04:
                id = R.drawable.template_bg_04;
                break;
            case BACKGROUNDTYPE_05:
                id = R.drawable.template_bg_05;
                break;

            case BACKGROUNDTYPE_06:
                id = R.drawable.template_bg_06;
                break;

            case BACKGROUNDTYPE_07:
                id = R.drawable.template_bg_07;
                break;

            case BACKGROUNDTYPE_08:
                id = R.drawable.template_bg_08;
                break;
            case BACKGROUNDTYPE_09:
                id = R.drawable.template_bg_09;
                break;

            case BACKGROUNDTYPE_10:
                id = R.drawable.template_bg_10;
                break;

            case BACKGROUNDTYPE_11:
                id = R.drawable.template_bg_11;
                break;

            case BACKGROUNDTYPE_12:
                id = R.drawable.template_bg_12;
                break;

            default:
                id = R.drawable.template_bg_11;
        }

        if(mWhiteboardBG != null){
            mWhiteboardBG.recycle();
        }

        setBackgroundToPage(id);
    }

    private void setBackgroundToPage(int id)
    {
        // Works on page 0 of the note document and makes it the current page before rebinding the
        // surface.
        SpenPageDoc blankSpenPageDoc = mSpenNoteDoc.getPage(0);
        blankSpenPageDoc.setBackgroundImageMode(3);
        Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), id);
        // set the background image of the page.
        if (mCurrentActivity instanceof ProfileSketch) {
        	// In ProfileSketch the decoded image is scaled to a 480 by 480 dp square; other
        	// activities get it at its decoded size.
        	bgBitmap = Bitmap.createScaledBitmap(bgBitmap, DisplayUtil.ToPixel.dp(480), DisplayUtil.ToPixel.dp(480), true);
        }
        blankSpenPageDoc.setVolatileBackgroundImage(bgBitmap);
        mSpenPageDoc = blankSpenPageDoc;
        mSpenSurfaceView.setPageDoc(mSpenPageDoc, true);
    }

    /**
     * Builds the target path from the common cache path, or from external storage when that path
     * is null, and creates the parent directory. It writes a PNG only if the file is missing,
     * returning the path when the file already exists or the write succeeds, and null when
     * compress fails or an exception is thrown. For example, bgName "bg_01" gives ".../bg_01.png".
     */
    private String saveBGToFilesDir(int id, String bgName)
    {
        File bgFile = null;
        FileOutputStream fos = null;
        String bgFilePath = null;
        if(ImsCommonUDM.FILE_SHARE_CONFIG.APP_ROOT_COMMON_CACHE_PATH !=null){
            bgFilePath =  ImsCommonUDM.FILE_SHARE_CONFIG.APP_ROOT_COMMON_CACHE_PATH + "/" + bgName + ".png";

        } else {
            bgFilePath= Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ContentsUtils.getBasicDirectory() + "/.CommonCache/" + bgName + ".png";
        }
        bgFile = new File(bgFilePath);

        // create the parent directory.
        ContentsUtils.checkAndMakeDir(bgFile.getParentFile().getAbsolutePath());

        Bitmap tmpBitmap = BitmapFactory.decodeResource(getResources(), id);

        // if the file doesn't exist, write the file.
        if (!bgFile.exists())
        {
            try
            {
                fos = new FileOutputStream(bgFile);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                if (tmpBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos))
                {
                    fos.flush();
                    return bgFilePath;
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Runs after each write attempt, including the successful return above, closing
                // the stream and recycling the decoded bitmap.
                try
                {
                    if (fos != null)
                    {
                        fos.close();
                        fos = null;
                    }

                    if (tmpBitmap != null)
                    {
                        tmpBitmap.recycle();
                        tmpBitmap = null;
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

            }
            return null;
        }
        return bgFilePath;
    }

    public int getWhiteboardBGType()
    {
        return mWhiteBoardType;
    }



    public int getInputMode()
    {
        return mInputMode;
    }

    /**
     * Returns the random ID chosen in the constructor; it stays the same for the life of this
     * instance.
     */
    public int getMultiUserID()
    {
        return mMultiUserID;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The pointer bitmap is loaded lazily on the first draw that needs it, and its top-left
        // corner is placed at the padded, clamped touch position.
        if (mPointerX >= 0.0 && mPointerY >= 0.0 && mInputMode == IMS_POINTER_MODE)
        {
            if (null == mPointerBitmap)
            {
                changePointerImage();
            }
            canvas.drawBitmap(mPointerBitmap, mPointerX, mPointerY, null);
        }
    }

    public void changePointerType(int type)
    {
        // Stores the type for getPointerType and reloads the pointer bitmap.
        mPointerType = type;
        changePointerImage();
    }

    public int getPointerType()
    {
        return mPointerType;
    }

    private void changePointerImage()
    {
        // The old bitmap is recycled before the reference is replaced, and invalidate makes onDraw
        // use the new one.
        if(mPointerBitmap != null){
            mPointerBitmap.recycle();
        }
        BitmapDrawable drawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ims_pointer_01);
        mPointerBitmap = drawable.getBitmap();
        invalidate();
    }


    /**
     * On down or move, cancels any pending hide and moves the pointer; a touch at (20, 120)
     * becomes (-15, 70) after padding and is clamped to (0, 70). On up, a hide is scheduled after
     * 1000 ms. This method does not invalidate, so the new position shows on the next redraw.
     */
    public void setPointer(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            {
                mHidePointerHandler.removeMessages(HIDEPOINTER_COMMAND);
                mPointerX = event.getX();
                mPointerY = event.getY();
                mPointerX -= POINTER_PADDING_X;
                mPointerY -= POINTER_PADDING_Y;
                if (mPointerX < 0)
                {
                    mPointerX = 0;
                }
                if (mPointerY < 0)
                {
                    mPointerY = 0;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                mHidePointerHandler.sendMessageDelayed(mHidePointerHandler.obtainMessage(
                        HIDEPOINTER_COMMAND, 0, 0), HIDEPOINTER_INTERVAL);
                break;
            }
        }
    }

    /**
     * Recycles the bitmaps held by this view; the SDK objects are released separately by close().
     */
    public void cleanUp()
    {
        if(mWhiteboardBG != null){
            mWhiteboardBG.recycle();
            mWhiteboardBG = null;
        }

        if(mInitBitMapData != null)
        {
            mInitBitMapData.recycle();
        }


        if(mPointerBitmap != null)
        {
            mPointerBitmap.recycle();
        }
    }


    public void onPenClicked()
    {
        // If both tools already have the pen action, a press toggles the pen panel; otherwise it
        // switches both tools to pen without opening the panel. After the eraser, a first press
        // switches to the pen, and a second press shows the pen settings.
        if (mSpenSurfaceView != null) {
            fingerAction = 2;
            spenAction = fingerAction;
            mEraserSettingView.setVisibility(View.GONE);
            mTextSettingView.setVisibility(View.GONE);

            if( mSpenSurfaceView.getToolTypeAction(1) == fingerAction && mSpenSurfaceView.getToolTypeAction(2) == spenAction) {
                if (mPenSettingView.isShown()) {mPenSettingView.setVisibility(View.GONE);}
                else {
                    mPenSettingView.setViewMode(2);
                    mPenSettingView.setVisibility(View.VISIBLE);
                }
            } else {
                mSpenSurfaceView.setToolTypeAction(mToolType, 2);
                this.setSpenToolTypeAction(fingerAction, spenAction);
            }
        }
    }

    public void onEraserClicked()
    {
        // Follows the same switch-or-toggle rule as onPenClicked, using action 3 and the eraser
        // panel, and hides the other two panels first.
        if (mSpenSurfaceView != null) {
            fingerAction = 3;
            spenAction = fingerAction;
            mPenSettingView.setVisibility(View.GONE);
            mTextSettingView.setVisibility(View.GONE);

            if( mSpenSurfaceView.getToolTypeAction(1) == fingerAction && mSpenSurfaceView.getToolTypeAction(2) == spenAction) {
                if (mEraserSettingView.isShown()) {mEraserSettingView.setVisibility(View.GONE);}
                else {
                    mEraserSettingView.setViewMode(0);
                    mEraserSettingView.setVisibility(View.VISIBLE);
                }
            } else {
                mSpenSurfaceView.setToolTypeAction(mToolType, 3);
                this.setSpenToolTypeAction(fingerAction, spenAction);
            }
        }
    }

    public void onTextClicked()
    {
        // Follows the same switch-or-toggle rule with action 7; once both tools have it, the touch
        // listener creates a text box wherever a finger is lifted.
        if (mSpenSurfaceView != null) {
            fingerAction = 7;
            spenAction = fingerAction;
            mPenSettingView.setVisibility(View.GONE);
            mEraserSettingView.setVisibility(View.GONE);

            if( mSpenSurfaceView.getToolTypeAction(1) == fingerAction && mSpenSurfaceView.getToolTypeAction(2) == spenAction) {
                if (mTextSettingView.isShown()) {mTextSettingView.setVisibility(View.GONE);}
                else {
                    mTextSettingView.setViewMode(0);
                    mTextSettingView.setVisibility(View.VISIBLE);
                }
            } else {
                mSpenSurfaceView.setToolTypeAction(mToolType, 7);
                this.setSpenToolTypeAction(fingerAction, spenAction);
            }
        }
    }

    public void onUndoClicked()
    {
        // The guard makes a press do nothing when the page is missing or has nothing to undo; the
        // returned update info tells the surface which regions to redraw.
        if (mSpenPageDoc != null && mSpenPageDoc.isUndoable())
        {
            SpenPageDoc.HistoryUpdateInfo[] undoInfo = mSpenPageDoc.undo();
            mSpenSurfaceView.updateUndo(undoInfo);
        }

    }

    public void onRedoClicked()
    {
        // Mirrors onUndoClicked, applying the redo step to the page and then redrawing the surface
        // from the returned info.
        if (mSpenPageDoc != null && mSpenPageDoc.isRedoable())
        {
            SpenPageDoc.HistoryUpdateInfo[] redoInfo = mSpenPageDoc.redo();
            mSpenSurfaceView.updateRedo(redoInfo);
        }
    }
}
