/*
 * Hosts a pen drawing surface for a drawing poll, sized for 2, 3 or 4 regions, and keeps pen and
 * eraser setting panels in a second container supplied by the caller. The constructor runs
 * initialize, which builds the panels, the surface, a note document and its single page, then
 * wires the listeners. Touches on the surface are forwarded to the callback with the current color
 * state. Pen changes update mSelectedColor and flag colors that are not among the region's poll
 * colors. Pen and eraser clicks switch the tool actions or toggle the matching panel, undo and
 * redo go through the page, and close releases the panels, surface, documents and bitmaps and
 * drops the callback.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.sketch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenPenChangeListener;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.samsung.android.sdk.pen.engine.SpenTouchListener;
import com.samsung.android.sdk.pen.settingui.SpenSettingEraserLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.DrawingPollActivity;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;

import java.io.IOException;

public class DrawingArea extends RelativeLayout {
    private final String TAG = "DrawingArea";
    /**
     * fingerAction and spenAction hold the action codes last requested for the finger and pen tool
     * types: 2 from onPenClicked and initialize, 3 from onEraserClicked.
     */
    private int settingMode;
    private int fingerAction;
    private int spenAction;
    /**
     * settingMode is set to IMS_PEN_MODE or IMS_ERASER_MODE by the click handlers; onDraw compares
     * mInputMode with IMS_POINTER_MODE.
     */
    public static final int IMS_PEN_MODE = 10;
    public static final int IMS_ERASER_MODE = 11;
    private static final int IMS_POINTER_MODE = 13;

    private Context mContext = null;
    private SpenSettingEraserLayout mEraserSettingView = null;
    private SpenSettingPenLayout mPenSettingView = null;
    private SpenSurfaceView mSpenSurfaceView = null;
    /**
     * Passed as the tool type in onPenClicked and onEraserClicked; it equals the local
     * spenToolType used in setSpenToolTypeAction.
     */
    private int mToolType = 2;
    private Bitmap mInitBitMapData = null;
    private Activity mCurrentActivity = null;
    private RelativeLayout mSpenContainer = null;
    private RelativeLayout mSpenFrame = null;
    private IDrawingAreaCallBack mCallBack = null;
    /**
     * mNumOfRegion picks the page size in initialize and how many poll colors the pen listener
     * compares against. Any value other than 2 or 3 gets the four-region page size, but the color
     * check only matches 2, 3 or 4.
     */
    private int mNumOfRegion=4;
    private int mDrawingAreaTwo=2;
    private int mDrawingAreaThree=3;
    private int mDrawingAreaFour=4;
    /**
     * Public so the caller can reset them. The touch listener sets mPenRelease to true on
     * ACTION_UP, and both flags are passed unchanged to onDrawingAreaClicked.
     */
    public boolean mPenRelease=true;
    public  boolean mLastPenRelease=false;
    /**
     * Pointer overlay position in view pixels; a negative value in either coordinate hides the
     * overlay in onDraw.
     */
    protected float mPointerX, mPointerY;
    /**
     * Subtracted from the touch point in setPointer so the image is drawn up and to the left of
     * the finger.
     */
    private static final float POINTER_PADDING_X = 35;
    private static final float POINTER_PADDING_Y = 50;
    public static final int POINTERTYPE_04 = 104;
    private int mPointerType = POINTERTYPE_04;
    protected Bitmap mPointerBitmap = null;
    private int mInputMode;
    private Bitmap mWhiteboardBG = null;

    int mModeBeforeBg=-100;

    /**
     * HIDEPOINTER_INTERVAL is the delay in milliseconds between ACTION_UP and hiding the pointer.
     */
    private static final int HIDEPOINTER_COMMAND = 100;
    private static final int HIDEPOINTER_INTERVAL = 1000;

    /**
     * mManualColorSelect becomes true when the pen listener sees a color outside the region's poll
     * colors. mSelectedColor mirrors the last pen color; both are sent with every reported touch.
     */
    public boolean mManualColorSelect=false;
    public int mSelectedColor=0;

    private int mCurVersion = 0;//check SDK version

    /**
     * Only the stroke-changed, color-changed and clicked callbacks are invoked by this class.
     */
    public interface IDrawingAreaCallBack{
        public void onDrawingAreaPenSettingStrokeChanged(String penStrokerName);
        public void onDrawingAreaPenSettingColorChanged(int color);
        public void onDrawingAreaTextSettingColorChanged(int color);
        public void onDrawingAreaClicked(float posX, float posY, boolean manualColorSelect, int pensettingcolor,boolean penRelease,boolean lastpenRelease);
        public void onDrawingAreaHistoryUpdate(boolean bCanUndo, boolean bCanRedo);
        public void onInputModeChanged(int mode);
        public void onDrawingAreaInitialized(DrawingArea drawingarea, int numOfRegion);
    }
    public void setDrawingAreaCallBack( IDrawingAreaCallBack callback ){
        mCallBack = callback ;
    }
    /**
     * The fields must be assigned before initialize, because it reads mSpenContainer, mSpenFrame,
     * mNumOfRegion and mCurrentActivity. mContext is the application context, while super receives
     * the context parameter.
     */
    public DrawingArea(Activity activity, Context context, ViewGroup tempLayout, IDrawingAreaCallBack aCallback,RelativeLayout spenFrame,RelativeLayout spenContainer,int numofRegion)
    {
        super(context);
        mContext = activity.getApplicationContext();
        mCurrentActivity = activity;
        mSpenContainer=spenContainer;
        mSpenFrame=spenFrame;
        mCallBack = aCallback;
        mNumOfRegion=numofRegion;
        initialize(context);

    }
    /**
     * Registered on the page in initialize. The handlers do nothing, so callers learn the undo and
     * redo state by polling isUndoable and isRedoable.
     */
    private SpenPageDoc.HistoryListener mHistoryListener = new SpenPageDoc.HistoryListener() {
        @Override
        public void onCommit(SpenPageDoc page) {
        }

        @Override
        public void onUndoable(SpenPageDoc page, boolean isUndoable) {
        }

        @Override
        public void onRedoable(SpenPageDoc page, boolean isRedoable) {

        }

    };

    /**
     * Erase All removes every object from the page; update then redraws the surface so the cleared
     * page shows.
     */
    private SpenSettingEraserLayout.EventListener mEraserListener = new SpenSettingEraserLayout.EventListener() {
        /**
         * It is called when all objects have been removed from the screen in 'Erase All' mode.
         */
        @Override
        public void onClearAll() {
            mSpenPageDoc.removeAllObject();
            mSpenSurfaceView.update();
        }
    };

    /**
     * Created without a Looper argument, so it runs on the thread that built the view. It moves
     * the pointer to -1,-1 so that onDraw skips it, then invalidates to repaint.
     */
    Handler mHidePointerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case HIDEPOINTER_COMMAND:
                    mPointerX = -1;
                    mPointerY = -1;
                    DrawingArea.this.invalidate();
                    break;
            }
        }
    };

    /**
     * mSpenNoteDoc owns the single page held in mSpenPageDoc; close clears the page history before
     * closing the note.
     */
    private SpenPageDoc mSpenPageDoc=null;
    private SpenNoteDoc mSpenNoteDoc=null;
    /**
     * Each stage runs only if the previous object was created. If building the note document
     * throws, the method returns with the surface already attached but with no page and no
     * listeners set.
     */
    private void initialize( Context context )
    {
        mCurVersion = Build.VERSION.SDK_INT;
        mPenSettingView = new SpenSettingPenLayout(mContext, new String(), mSpenContainer, 1.5f );
        if (mPenSettingView == null)
        {
            Log.d(TAG, "Cannot create new PenSettingView.");
        } else {
            mEraserSettingView = new SpenSettingEraserLayout(mContext, new String(), mSpenContainer, 1.5f);
            if (mEraserSettingView == null)
            {
                Log.d(TAG, "Cannot create new EraserSettingView.");
            } else {
                mSpenContainer.addView(mPenSettingView);
                mSpenContainer.addView(mEraserSettingView);
                mSpenSurfaceView=new SpenSurfaceView(mContext);
                if ( mSpenSurfaceView == null)
                {
                    Log.d(TAG, "Cannot create new SpenSurfaceView.");
                } else {
                    mSpenFrame.addView(mSpenSurfaceView);
                    mPenSettingView.setCanvasView(mSpenSurfaceView);
                    // Panel positions are given in dp and converted to pixels; the color picker
                    // sits 20 dp to the right of the pen panel.
                    mPenSettingView.setPosition(DisplayUtil.ToPixel.dp(480), 0);
                    mPenSettingView.setColorPickerPosition(DisplayUtil.ToPixel.dp(500), 15);
                    mEraserSettingView.setCanvasView(mSpenSurfaceView);
                    mEraserSettingView.setPosition(DisplayUtil.ToPixel.dp(480), 0);
                    // Zoom and scrolling are turned off so the page stays fixed under the touch
                    // coordinates reported to the callback.
                    mSpenSurfaceView.setZoomable(false);
                    mSpenSurfaceView.setScrollBarEnabled(false);
                    mSpenSurfaceView.setScrollContainer(false);
                    Display display = mCurrentActivity.getWindowManager().getDefaultDisplay();
                    Rect rect = new Rect();
                    display.getRectSize(rect);
                    try {
                        // Page size comes from dimension resources. For example, 3 regions uses
                        // the drawing_3 width and height, and 1 or 5 regions fall to the drawing_4
                        // pair.
                        if(mNumOfRegion==mDrawingAreaTwo) {
                            mSpenNoteDoc = new SpenNoteDoc(mContext, getResources().getDimensionPixelSize(R.dimen.drawing_2_item_width), getResources().getDimensionPixelSize(R.dimen.drawing_2_item_height));
                        }else if(mNumOfRegion==mDrawingAreaThree){
                            mSpenNoteDoc = new SpenNoteDoc(mContext, getResources().getDimensionPixelSize(R.dimen.drawing_3_item_width), getResources().getDimensionPixelSize(R.dimen.drawing_3_item_height));
                        }else{
                            mSpenNoteDoc = new SpenNoteDoc(mContext, getResources().getDimensionPixelSize(R.dimen.drawing_4_item_width), getResources().getDimensionPixelSize(R.dimen.drawing_4_item_height));
                        }
                    } catch (IOException e) {
                        Log.d("DrawingArea", "Cannot create new NoteDoc");
                        e.printStackTrace();
                        return ;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return ;
                    }

                    // History is cleared after the page is set up so the undo stack starts empty.
                    mSpenPageDoc = mSpenNoteDoc.appendPage();
                    mSpenPageDoc.setBackgroundColor(0xFFFFFFFF);
                    mSpenPageDoc.clearHistory() ;

                    mSpenSurfaceView.setPageDoc(mSpenPageDoc, true);
                    // Must follow setPageDoc and creation of both panels, because initSettingInfo
                    // pushes settings into all three.
                    initSettingInfo();

                    mSpenPageDoc.setHistoryListener(mHistoryListener);
                    mSpenSurfaceView.setTouchListener(mSpenTouchListener);
                    mEraserSettingView.setEraserListener(mEraserListener);

                    // Runs on each pen change. It writes the color into the pen panel's info and
                    // always stores it in mSelectedColor. It reports the color and sets the manual
                    // flag only when the color differs from each of the first N poll colors, N
                    // being the region count. Example: 2 regions and a color equal to entry 1
                    // gives no color callback, only the stroke callback.
                    mSpenSurfaceView.setPenChangeListener(new SpenPenChangeListener() {
                        @Override
                        public void onChanged(SpenSettingPenInfo info) {
                            SpenSettingPenInfo penini = mPenSettingView.getInfo();
                            penini.color = info.color;
                            mSelectedColor=info.color;
                            if(mNumOfRegion==mDrawingAreaTwo && info.color!=DrawingPollActivity.drawingPollColorList.get(0) && info.color!=DrawingPollActivity.drawingPollColorList.get(1) ) {
                                mManualColorSelect = true;
                                mCallBack.onDrawingAreaPenSettingColorChanged(info.color);
                            }
                            else if(mNumOfRegion==mDrawingAreaThree && info.color!=DrawingPollActivity.drawingPollColorList.get(0) && info.color!=DrawingPollActivity.drawingPollColorList.get(1) && info.color!=DrawingPollActivity.drawingPollColorList.get(2)) {
                                mManualColorSelect = true;
                                mCallBack.onDrawingAreaPenSettingColorChanged(info.color);
                            }
                            else if(mNumOfRegion==mDrawingAreaFour && info.color!=DrawingPollActivity.drawingPollColorList.get(0) && info.color!=DrawingPollActivity.drawingPollColorList.get(1) && info.color!=DrawingPollActivity.drawingPollColorList.get(2) && info.color!=DrawingPollActivity.drawingPollColorList.get(3)) {
                                mManualColorSelect = true;
                                mCallBack.onDrawingAreaPenSettingColorChanged(info.color);
                            }
                            mCallBack.onDrawingAreaPenSettingStrokeChanged(info.name);
                        }
                    });

                    // Starts both finger and pen on action 2, the same action onPenClicked
                    // requests, so the first pen click opens the pen panel.
                    fingerAction = 2;
                    spenAction = 2;
                    setSpenToolTypeAction(fingerAction, spenAction);
                }


            }

        }

    }
    /**
     * The same info objects go to the surface and to the panels so both start in agreement. The
     * pen takes poll color 0 at size 10, and the eraser takes size 30.
     */
    private void initSettingInfo() {
        SpenSettingPenInfo penInfo = new SpenSettingPenInfo();
        penInfo.color = DrawingPollActivity.drawingPollColorList.get(0);
        penInfo.size = 10;
        mSpenSurfaceView.setPenSettingInfo(penInfo);
        mPenSettingView.setInfo(penInfo);

        SpenSettingEraserInfo eraserInfo = new SpenSettingEraserInfo();
        eraserInfo.size = 30;
        mSpenSurfaceView.setEraserSettingInfo(eraserInfo);
        mEraserSettingView.setInfo(eraserInfo);

    }
    /**
     * Releases in dependency order: panels hidden then closed, surface control then surface, page
     * history, then the note that owns the page, containers and bitmaps, and finally the callback.
     * Any exception is swallowed, so a failure partway leaves the later fields set.
     */
    public void close()
    {
        try {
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
            if (mSpenSurfaceView != null) {
                mSpenSurfaceView.closeControl();
                mSpenSurfaceView.close();
                mSpenSurfaceView = null;
            }

            if (mSpenPageDoc != null)
            {
                mSpenPageDoc.clearHistory();
                mSpenPageDoc.clearHistoryTag();
                mSpenPageDoc=null;
            }
            if (mSpenNoteDoc != null) {
                mSpenNoteDoc.close();
                mSpenNoteDoc =null;
            }
            if (mSpenContainer != null) {
                RecycleUtils.recursiveRecycle(mSpenContainer);
                mSpenContainer = null;
            }
            if (mSpenFrame != null) {
                RecycleUtils.recursiveRecycle(mSpenFrame);
                mSpenFrame = null;
            }
            if(mInitBitMapData != null && !mInitBitMapData.isRecycled()) {
                mInitBitMapData.recycle();
                mInitBitMapData = null;
            }
            if (mPointerBitmap != null && !mPointerBitmap.isRecycled()) {
                mPointerBitmap.recycle();
                mPointerBitmap = null;
            }
            if (mWhiteboardBG != null && !mWhiteboardBG.isRecycled()) {
                mWhiteboardBG.recycle();
                mWhiteboardBG = null;
            }
            mCallBack=null;

        } catch( Exception e){

        }
    }
    public void closeSettingView(){

        if ( mEraserSettingView != null ){
            mEraserSettingView.setVisibility(View.GONE);
        }
        if ( mPenSettingView != null ){
            mPenSettingView.setVisibility(View.GONE);
        }
    }
    /**
     * The pointer image is loaded lazily and drawn only when both coordinates are non-negative and
     * mInputMode is IMS_POINTER_MODE.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (0 <= mPointerX && 0 <= mPointerY && mInputMode == IMS_POINTER_MODE) {
            if (mPointerBitmap == null)
                changePointerImage();

            canvas.drawBitmap(mPointerBitmap, mPointerX, mPointerY, null);
        }

    }

    public void changePointerType(final int type) {
        mPointerType = type;
        changePointerImage();
    }

    public int getPointerType() {
        return mPointerType;
    }

    /**
     * Recycles the previous bitmap before loading the drawable's bitmap, then invalidates so
     * onDraw shows the new image.
     */
    private void changePointerImage() {
        if (mPointerBitmap != null)
            mPointerBitmap.recycle();

        BitmapDrawable mPointerdraw = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.ims_pointer_01);
        mPointerBitmap = mPointerdraw.getBitmap();

        invalidate();
    }

    /**
     * Down or move cancels any pending hide and moves the pointer. For example, a touch at (20,
     * 80) becomes (-15, 30) and is clamped to (0, 30). Up schedules the hide message after
     * HIDEPOINTER_INTERVAL.
     */
    public void setPointer(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mHidePointerHandler.removeMessages(HIDEPOINTER_COMMAND);
                mPointerX = event.getX();
                mPointerY = event.getY();
                mPointerX -= POINTER_PADDING_X;
                mPointerY -= POINTER_PADDING_Y;

                if (mPointerX < 0)
                    mPointerX = 0;
                if (mPointerY < 0)
                    mPointerY = 0;

                break;
            case MotionEvent.ACTION_UP:
                mHidePointerHandler.sendMessageDelayed(mHidePointerHandler.obtainMessage(HIDEPOINTER_COMMAND, 0, 0), HIDEPOINTER_INTERVAL);
                break;
        }
    }
    /**
     * Recycles only the three bitmaps and leaves the surface, panels and documents open, unlike
     * close.
     */
    public void cleanUp(){
        if (mWhiteboardBG != null && !mWhiteboardBG.isRecycled()) {
            mWhiteboardBG.recycle();
            mWhiteboardBG = null;
        }

        if(mInitBitMapData != null && !mInitBitMapData.isRecycled()) {
            mInitBitMapData.recycle();
            mInitBitMapData = null;
        }
        if (mPointerBitmap != null && !mPointerBitmap.isRecycled()) {
            mPointerBitmap.recycle();
            mPointerBitmap = null;
        }
    }
    /**
     * If both finger and pen are already on action 2, a click toggles the pen panel and the eraser
     * panel is always hidden. Otherwise the click only switches the actions to 2 without opening
     * the panel.
     */
    public void onPenClicked() {
        if (mSpenSurfaceView != null) {
            fingerAction = 2;
            spenAction = 2;
            settingMode = IMS_PEN_MODE;
            mEraserSettingView.setVisibility(View.GONE);
            if (mSpenSurfaceView.getToolTypeAction(1) == fingerAction
                    && mSpenSurfaceView.getToolTypeAction(2) == spenAction) {
                if (mPenSettingView.isShown()) {
                    mPenSettingView.setVisibility(View.GONE);
                } else {
                    mPenSettingView.setViewMode(2);
                    mPenSettingView.setVisibility(View.VISIBLE);
                }
            } else {
                mSpenSurfaceView.setToolTypeAction(mToolType, 2);
                setSpenToolTypeAction(fingerAction, spenAction);
            }
        }
    }
    /**
     * Mirrors onPenClicked with action 3. A repeated click toggles the eraser panel, while a click
     * from another mode only switches the actions.
     */
    public void onEraserClicked() {
        if (mSpenSurfaceView != null) {
            fingerAction = 3;
            spenAction = 3;
            settingMode = IMS_ERASER_MODE;
            mPenSettingView.setVisibility(View.GONE);
            if (mSpenSurfaceView.getToolTypeAction(1) == fingerAction
                    && mSpenSurfaceView.getToolTypeAction(2) == spenAction) {
                if (mEraserSettingView.isShown()) {
                    mEraserSettingView.setVisibility(View.GONE);
                } else {
                    mEraserSettingView.setViewMode(0);
                    mEraserSettingView.setVisibility(View.VISIBLE);
                }
            } else {
                mSpenSurfaceView.setToolTypeAction(mToolType, 3);
                setSpenToolTypeAction(fingerAction, spenAction);
            }
        }
    }
    /**
     * Requires an open surface; after close mSpenSurfaceView is null.
     */
    public Bitmap captureCurrentView() {
        return mSpenSurfaceView.captureCurrentView(true);
    }
    /**
     * Handle when Undo button is pressed.
     */
    public void onUndoClicked() {
        // undo returns update info that the surface needs in order to redraw the reverted strokes.
        if (mSpenPageDoc!=null&&mSpenPageDoc.isUndoable()) {
            SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.undo();
            mSpenSurfaceView.updateUndo(userData);
        }
    }
    /**
     * Handle when Redo button is pressed.
     */
    public void onRedoClicked() {
        if (mSpenPageDoc!=null&&mSpenPageDoc.isRedoable()) {
            SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.redo();
            mSpenSurfaceView.updateRedo(userData);
        }
    }
    /**
     * No null check, so call these only after initialize has created the page and before close.
     */
    public boolean isUndoable(){
        return mSpenPageDoc.isUndoable();

    }
    public boolean isRedoable(){
        return mSpenPageDoc.isRedoable();

    }
    public SpenSettingPenInfo getPenInfo() {
        return mPenSettingView.getInfo();
    }

    /**
     * Applies the settings to both the surface and the panel so they match, then redraws the
     * panel.
     */
    public void setPenInfo( SpenSettingPenInfo settinginfo ){
        mSpenSurfaceView.setPenSettingInfo(settinginfo) ;

        mPenSettingView.setInfo( settinginfo );
        mPenSettingView.invalidate();
    }

    /**
     * Reports touch positions to the callback and lets the spen library handle the event.
     */
    private SpenTouchListener mSpenTouchListener = new SpenTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Set before forwarding so the callback sees the release on this same event; it is
            // never set back to false here.
            if(motionEvent.getAction()==MotionEvent.ACTION_UP)
                mPenRelease=true;

            drawTouchEvent(motionEvent);
            return false;
        }


    };
    /**
     * Reports the touch when the finger action is 1 or the pen action is 2. After onPenClicked
     * both are 2, so touches are reported; after onEraserClicked both are 3, so they are not. It
     * always returns true and needs mCallBack to be non-null, which stops holding after close.
     */
    private boolean drawTouchEvent(MotionEvent motionEvent) {
        boolean retVal = true;

        float posX = motionEvent.getX();
        float posY = motionEvent.getY();

        final int spenToolType = 2;
        final int fingerToolType = 1;

        if(mSpenSurfaceView.getToolTypeAction(fingerToolType)==1 || mSpenSurfaceView.getToolTypeAction(spenToolType)==2 ) {
            mCallBack.onDrawingAreaClicked(posX, posY ,mManualColorSelect,mSelectedColor,mPenRelease,mLastPenRelease);
            Log.d(TAG , "------->>X POSITION" + posX + "Y POSITION " + posY);
        }

        return retVal;
    }


    /**
     * Sets the finger (1) and pen (2) tool types to the given actions, and sets tool type 5 to
     * action 1 on every call.
     */
    private void setSpenToolTypeAction(int fingerActionType, int spenActionType) {
        final int spenToolType = 2;
        final int fingerToolType = 1;
        mSpenSurfaceView.setToolTypeAction(fingerToolType, fingerActionType);
        mSpenSurfaceView.setToolTypeAction(spenToolType, spenActionType);
        mSpenSurfaceView.setToolTypeAction(5, 1);
    }



}
