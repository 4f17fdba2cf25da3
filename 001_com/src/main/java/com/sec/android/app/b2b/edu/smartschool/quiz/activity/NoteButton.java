/*
 * A collapsible note toolbar. The constructor inflates the layout into this view and wires every
 * button to this object's click and long-click handlers. It starts collapsed, with undo and redo
 * disabled. Each click becomes one action id that goes to the single registered
 * INoteButtonListener; the open and close controls also swap which groups are visible and update
 * mIsExpand. A long press shows a toast with the button's name next to the button. Callers set
 * everything else from outside: the selected tool, the pen icon and colors, undo and redo
 * enablement, and layout variants that hide or reshape buttons.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;

public class NoteButton extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Tool modes accepted by setSelected. Each one selects the matching tool button, and any other
     * value clears all four.
     */
    public static final int PEN_MODE = 10;
    public static final int ERASER_MODE = 11;
    public static final int TEXT_MODE = 12;
    public static final int POINTER_MODE = 13;


    /**
     * The action ids sent to the listener are the buttons' own resource ids, so a listener can
     * compare against either these constants or R.id values. The whiteboard button has no constant
     * and is reported as R.id.i_ib_note_whiteboard.
     */
    public final static int ACTION_ID_NOTE_OPEN = R.id.i_ib_note;
    public final static int ACTION_ID_NOTE_CLOSE = R.id.i_ib_note_close;
    public final static int ACTION_ID_NOTE_POINTER = R.id.i_ib_note_pointer;
    public final static int ACTION_ID_NOTE_TEXT = R.id.i_ib_note_text;
    public final static int ACTION_ID_NOTE_PEN = R.id.i_ib_note_pen;
    public final static int ACTION_ID_NOTE_ERASER = R.id.i_ib_note_eraser;
    public final static int ACTION_ID_NOTE_UNDO = R.id.i_ib_note_undo;
    public final static int ACTION_ID_NOTE_REDO = R.id.i_ib_note_redo;

    private Context mContext = null;

    /**
     * True while the tool group is shown. It is set by the open and close clicks and by
     * changeViewMode, and read through isExpand().
     */
    private boolean mIsExpand = false;

    private View mRootView;
    private View mNoteOpenLayout;
    private View mNoteCloseLayout;
    private View mPointer;
    private View mText;
    private View mPen;
    private View mEraser;
    private View mUndo;
    private View mRedo;

    /**
     * Holds one listener; a later setNoteButtonListener call replaces it. While it is null,
     * onClick still updates the layout but reports nothing.
     */
    private INoteButtonListener mListener;


    public NoteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attach set to true, the inflated layout becomes a child of this LinearLayout, and
        // inflate returns this view itself as mRootView.
        mRootView = inflater.inflate(R.layout.ims_note_button, this, true);

        // Start collapsed: only the open control shows. The close control and the tool group stay
        // hidden until the open control is clicked or changeViewMode(true) runs.
        mRootView.findViewById(R.id.i_toolbar_note).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.i_toolbar_note_close).setVisibility(View.GONE);
        mRootView.findViewById(R.id.i_toolbar_note_expand).setVisibility(View.GONE);

        mNoteOpenLayout = mRootView.findViewById(R.id.i_toolbar_note);
        mNoteOpenLayout.setOnClickListener(this);
        mNoteOpenLayout.setOnLongClickListener(this);

        mNoteCloseLayout = mRootView.findViewById(R.id.i_toolbar_note_close);
        mNoteCloseLayout.setOnClickListener(this);
        mNoteCloseLayout.setOnLongClickListener(this);

        // The tool buttons and the two open/close layouts all send clicks and long presses to this
        // object, where the view id decides the action.
        mPointer = mRootView.findViewById(R.id.i_ib_note_pointer);
        mPointer.setOnClickListener(this);
        mPointer.setOnLongClickListener(this);

        mText = mRootView.findViewById(R.id.i_ib_note_text);
        mText.setOnClickListener(this);
        mText.setOnLongClickListener(this);

        mPen = mRootView.findViewById(R.id.i_ib_note_pen);
        mPen.setOnClickListener(this);
        mPen.setOnLongClickListener(this);

        mEraser = mRootView.findViewById(R.id.i_ib_note_eraser);
        mEraser.setOnClickListener(this);
        mEraser.setOnLongClickListener(this);

        mUndo = mRootView.findViewById(R.id.i_ib_note_undo);
        mUndo.setOnClickListener(this);
        mUndo.setOnLongClickListener(this);

        mRedo = mRootView.findViewById(R.id.i_ib_note_redo);
        mRedo.setOnClickListener(this);
        mRedo.setOnLongClickListener(this);

        // Nothing to undo or redo yet. Callers enable these buttons through setBtnUndoEnabled and
        // setBtnRedoEnabled.
        setBtnUndoEnabled(false);
        setBtnRedoEnabled(false);
    }

    public NoteButton(Context context) {
        this(context, null);
        mContext = context;
    }

    /**
     * For a mode constant, exactly one of the four tool buttons ends up selected; for example,
     * setSelected(PEN_MODE) selects only the pen. setSelected(0) deselects all four. Undo and redo
     * are left untouched.
     */
    public void setSelected(int mode) {
        mRootView.findViewById(R.id.i_ib_note_pointer).setSelected(mode == POINTER_MODE ? true : false);
        mRootView.findViewById(R.id.i_ib_note_text).setSelected(mode == TEXT_MODE ? true : false);
        mRootView.findViewById(R.id.i_ib_note_pen).setSelected(mode == PEN_MODE ? true : false);
        mRootView.findViewById(R.id.i_ib_note_eraser).setSelected(mode == ERASER_MODE ? true : false);
    }

    public void setNoteWhiteboard(boolean bVisible) {
        if (bVisible) {
            /*
             * The whiteboard button is shown as the rightmost button,
             * so the eraser takes the center background.
             */
            mEraser.setBackgroundDrawable(getResources().getDrawable(R.drawable.ims_toolbar_center_selector));
            mRootView.findViewById(R.id.i_toolbar_note_whiteboard).setVisibility(View.VISIBLE);

        } else {
            // Without the whiteboard button the eraser is the last button, so it takes the
            // right-edge background.
            mEraser.setBackgroundDrawable(getResources().getDrawable(R.drawable.ims_toolbar_right_selector));
            mRootView.findViewById(R.id.i_toolbar_note_whiteboard).setVisibility(View.GONE);
        }
    }

    /**
     * When true, the pointer is hidden, the text button takes the center background, and the
     * whiteboard container and button are shown. When false, the pointer returns, text takes the
     * left background, and setNoteWhiteboard hides the whiteboard container.
     */
    public void setNoteGroupReport(boolean bGRMode){

        setNoteWhiteboard(bGRMode);
        mText.setBackgroundDrawable(getResources().getDrawable(bGRMode ? R.drawable.ims_toolbar_center_selector : R.drawable.ims_toolbar_left_selector));
        mRootView.findViewById(R.id.i_ib_note_pointer).setVisibility(bGRMode ? View.GONE : View.VISIBLE);

        if(bGRMode){
            mRootView.findViewById(R.id.i_ib_note_whiteboard).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the container around a button, not the button itself. Only the pointer and text ids
     * are handled; any other id does nothing.
     */
    public void setInvisible(int aNoteIcon){
        View view = null;
        switch (aNoteIcon) {
            case R.id.i_ib_note_pointer:
                view = mRootView.findViewById(R.id.i_toolbar_note_pointer);
                break;
            case R.id.i_ib_note_text:
                view = mRootView.findViewById(R.id.i_toolbar_note_text);
                break;
            default:
                break;
        }
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the pointer, text or pen button the left-edge background and makes it fill its height,
     * centered horizontally. The cast requires the button's parent to be a FrameLayout, or it
     * throws ClassCastException. Other ids do nothing.
     */
    public void setToolbarLeftSelector(int aNoteIcon)
        {
            ImageButton imgButton = null;
            switch (aNoteIcon) {
                case R.id.i_ib_note_pointer:
                    imgButton = (ImageButton) mRootView.findViewById(R.id.i_ib_note_pointer);
                    break;
                case R.id.i_ib_note_text:
                    imgButton = (ImageButton) mRootView.findViewById(R.id.i_ib_note_text);
                    break;
                case R.id.i_ib_note_pen:
                    imgButton = (ImageButton) mRootView.findViewById(R.id.i_ib_note_pen);
                    break;
                default:
                    break;
            }
            if (imgButton != null) {
                imgButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ims_toolbar_left_selector));
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imgButton.getLayoutParams();
                layoutParams.gravity = Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL;

                imgButton.setLayoutParams(layoutParams);
            }
        }


    public void changeLargeCanvasMode(boolean isLargeCanvas){
        setNoteGroupReport(isLargeCanvas);
    }

    @Override
    public void onClick(View v) {
        // Stays 0 for any view id not listed below, and the listener is still called with 0.
        int btn_id = 0;

        switch (v.getId()) {
            case R.id.i_toolbar_note_pointer:
            case R.id.i_ib_note_pointer:
                btn_id = ACTION_ID_NOTE_POINTER;
                break;

            case R.id.i_toolbar_note_text:
            case R.id.i_ib_note_text:
                btn_id = ACTION_ID_NOTE_TEXT;
                break;

            case R.id.i_toolbar_note_pen:
            case R.id.i_ib_note_pen:
                btn_id = ACTION_ID_NOTE_PEN;
                break;

            case R.id.i_toolbar_note_eraser:
            case R.id.i_ib_note_eraser:
                btn_id = ACTION_ID_NOTE_ERASER;
                break;
            case R.id.i_toolbar_note_whiteboard:
            case R.id.i_ib_note_whiteboard:
                btn_id = R.id.i_ib_note_whiteboard;
                break;

            case R.id.i_toolbar_note_undo:
            case R.id.i_ib_note_undo:
                btn_id = ACTION_ID_NOTE_UNDO;
                break;

            case R.id.i_toolbar_note_redo:
            case R.id.i_ib_note_redo:
                btn_id = ACTION_ID_NOTE_REDO;
                break;

            // Expands the toolbar: the open control hides while the close control and tool group
            // show. Unlike changeViewMode(true), this path does not reset the buttons' enabled and
            // selected states.
            case R.id.i_toolbar_note:
                mRootView.findViewById(R.id.i_toolbar_note).setVisibility(View.GONE);
                mRootView.findViewById(R.id.i_toolbar_note_close).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.i_toolbar_note_expand).setVisibility(View.VISIBLE);
                btn_id = ACTION_ID_NOTE_OPEN;
                mIsExpand = true;
                break;

            // Reverses the open step and reports ACTION_ID_NOTE_CLOSE.
            case R.id.i_toolbar_note_close:
                mRootView.findViewById(R.id.i_toolbar_note).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.i_toolbar_note_close).setVisibility(View.GONE);
                mRootView.findViewById(R.id.i_toolbar_note_expand).setVisibility(View.GONE);
                btn_id = ACTION_ID_NOTE_CLOSE;
                mIsExpand = false;
                break;
        }

        if (mListener != null)
            mListener.OnNoteButtonClicked(btn_id);
    }


    public void changeViewPenSettingColor(int Color) {
        ImageView view = (ImageView) mRootView.findViewById(R.id.i_ib_note_pen_color);
        // OR-ing in 0xFF000000 forces full opacity whatever alpha the caller passed. For example,
        // 0x00FF0000 is drawn as 0xFFFF0000, which is opaque red.
        int curColor = Color | 0xFF000000;
        view.setBackgroundColor(curColor);
    }

    public void changeViewPenSettingStyle(String penType) {
        ImageView iv = (ImageView) mRootView.findViewById(R.id.i_ib_note_pen);
        iv.setImageResource(getPenImageResource(penType));
    }

    /**
     * Restores the default pen icon directly, without going through getPenImageResource.
     */
    public void resetPenType() {
        ((ImageView) mRootView.findViewById(R.id.i_ib_note_pen)).setImageResource(R.drawable.ims_toolbar_ic_pen_selector);
    }

    public void changeTextColor(int color) {
        ImageView view = (ImageView) mRootView.findViewById(R.id.i_ib_note_text_color);
        // Same alpha forcing as the pen color, applied to the text color swatch.
        int currentColor = color | 0xFF000000;
        view.setBackgroundColor(currentColor);
    }

    /**
     * Sets the expanded or collapsed state without notifying the listener. Expanding also calls
     * setDefaultSetting, which re-enables the tools, disables undo and redo, and clears all
     * selections.
     */
    public void changeViewMode(boolean isExpand) {
        if (isExpand) {
            mRootView.findViewById(R.id.i_toolbar_note).setVisibility(View.GONE);
            mRootView.findViewById(R.id.i_toolbar_note_close).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.i_toolbar_note_expand).setVisibility(View.VISIBLE);
            setDefaultSetting();
        } else {
            mRootView.findViewById(R.id.i_toolbar_note).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.i_toolbar_note_close).setVisibility(View.GONE);
            mRootView.findViewById(R.id.i_toolbar_note_expand).setVisibility(View.GONE);
        }
        mIsExpand = isExpand;
    }

    public boolean isExpand() {
        return mIsExpand;
    }


    /**
     * Maps a pen type name, compared ignoring case, to its toolbar icon. The pencil icon is the
     * fallback: a null name, the Pencil name and any unrecognized name all return it. A bare
     * "Marker" without the full prefix therefore gets the pencil.
     */
    private int getPenImageResource(String penType) {
        /**
         *   ims_toolbar_ic_pen_selector         Pen(InkPen)
         *   ims_toolbar_ic_brush_selector       Brush
         *   ims_toolbar_ic_brush_long_selector Chinese Brush
         *   ims_toolbar_ic_pencil_selector      Pencil
         *   ims_toolbar_ic_marker_selector      Marker
         *
         */
        int penImageRes = R.drawable.ims_toolbar_ic_pencil_selector;

        if (penType != null && !penType.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.Pencil")) {
            if (penType.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.ChineseBrush")) {
                penImageRes = R.drawable.ims_toolbar_ic_brush_long_selector;
            } else if (penType.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.Brush")) {
                penImageRes = R.drawable.ims_toolbar_ic_brush_selector;
            } else if (penType.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.InkPen")) {
                penImageRes = R.drawable.ims_toolbar_ic_pen_selector;
            } else if (penType.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.Marker")) {
                penImageRes = R.drawable.ims_toolbar_ic_marker_selector;
            }
        }

        return penImageRes;
    }

    /**
     * Undo and redo end up disabled here, so isUndoable() returns false until a caller enables
     * undo again.
     */
    private void setDefaultSetting() {
        mNoteOpenLayout.setEnabled(true);
        mNoteCloseLayout.setEnabled(true);
        mPointer.setEnabled(true);
        mText.setEnabled(true);
        mPen.setEnabled(true);
        mEraser.setEnabled(true);
        setBtnRedoEnabled(false);
        setBtnUndoEnabled(false);

        mNoteOpenLayout.setSelected(false);
        mNoteCloseLayout.setSelected(false);
        mPointer.setSelected(false);
        mText.setSelected(false);
        mPen.setSelected(false);
        mEraser.setSelected(false);
        mUndo.setSelected(false);
        mRedo.setSelected(false);
    }

    public void setBtnUndoEnabled(boolean enable) {
        mUndo.setEnabled(enable);
    }

    public void setBtnRedoEnabled(boolean enable) {
        mRedo.setEnabled(enable);
    }

    public void setNoteButtonListener(INoteButtonListener listener) {
        mListener = listener;
    }

    /**
     * Adds half the width to the summed left offset to get the pointer's horizontal center. For
     * example, a left offset of 240 and a width of 60 give 270.
     */
    public int getPointerButtonCenterX(){
        return getAbsoluteCenterX(mPointer) + mPointer.getWidth() / 2;
    }

    /**
     * Reports the enabled state set by setBtnUndoEnabled, the constructor or setDefaultSetting; no
     * undo history is kept here.
     */
    public boolean isUndoable() {
        return mUndo.isEnabled();
    }

    // Sums the left offsets of the view and its parents up to the root view
    private int getAbsoluteCenterX(View view){
        int retVal = 0;

        View parentView = view.getRootView();
        View curView = view;
        boolean check = false;
        // The walk stops once the parent equals the root view, so the root's own left is not
        // added. For a button at left 40 inside a parent at left 200 that sits directly under the
        // root, the result is 240.
        while(!check){
            retVal += curView.getLeft();
            curView = (View) curView.getParent();
            if(parentView == curView){
                check = true;
            }
        }
        return retVal;
    }

    @Override
    public boolean onLongClick(View v) {
        String msg = null;
        int xOffset = 0;
        int yOffset = 0;

        // If anything here throws, both offsets stay 0 and the toast lands at the top-right
        // corner.
        try{
            Rect r=new Rect();
            v.getGlobalVisibleRect(r);
            Display display = ((WindowManager)v.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();


            // With Gravity.RIGHT, the x offset is measured from the display's right edge: display
            // width minus the view's right edge, plus half the view's width. For a 1280-wide
            // display and a view spanning 1000 to 1100, that is 1280 - 1100 + 50 = 230, so the
            // toast's right edge sits at 1050, the view's center. The y offset puts the toast 2
            // pixels below the view's bottom.
            xOffset =  display.getWidth() - r.right + (r.right-r.left) / 2;
            yOffset = (r.bottom)+ 2;

        }catch (Exception e){
            e.printStackTrace();
        }

        // Both container ids and inner button ids are matched, so either kind can be the
        // long-pressed view. The open and close controls share one label.
        switch (v.getId()) {
            case R.id.i_toolbar_note_pointer:
            case R.id.i_ib_note_pointer:
                msg = getResources().getString(R.string.i_note_pointer);
                break;

            case R.id.i_toolbar_note_text:
            case R.id.i_ib_note_text:
                msg = getResources().getString(R.string.i_note_text);
                break;

            case R.id.i_toolbar_note_pen:
            case R.id.i_ib_note_pen:
                msg = getResources().getString(R.string.i_note_pen);
                break;

            case R.id.i_toolbar_note_eraser:
            case R.id.i_ib_note_eraser:
                msg = getResources().getString(R.string.i_note_eraser);
                break;
            case R.id.i_toolbar_note_whiteboard:
            case R.id.i_ib_note_whiteboard:
                msg = getResources().getString(R.string.i_note_whiteboard);
                break;
            case R.id.i_toolbar_note_undo:
            case R.id.i_ib_note_undo:
                msg = getResources().getString(R.string.i_note_undo);
                break;

            case R.id.i_toolbar_note_redo:
            case R.id.i_ib_note_redo:
                msg = getResources().getString(R.string.i_note_redo);
                break;
            case R.id.i_toolbar_note:
            case R.id.i_toolbar_note_close:
                msg = getResources().getString(R.string.i_note_status);
                break;
        }

        // The toast only appears above API level 13. On older levels the long press is still
        // consumed, but nothing is shown.
        if(Build.VERSION.SDK_INT > 13) {
            Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.RIGHT, xOffset, yOffset);
            toast.setMargin(0, 0);
            toast.show();
        }

        // Returning true consumes the long press, so onClick is not delivered when the finger
        // lifts.
        return true;
    }

    /**
     * Recycles the inflated tree and clears mRootView; the null check makes repeat calls do
     * nothing. Methods that look up views through mRootView would then throw NullPointerException,
     * so the button must not be used after this.
     */
    public void close(){
        if(mRootView != null) {
            RecycleUtils.recursiveRecycle(mRootView);
            mRootView = null;
        }
    }

}
