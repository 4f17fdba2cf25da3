/*
 * Builds a floating note toolbar from one inflated layout that holds a horizontal and a vertical
 * copy of every button, and keeps both copies in step. The constructor inflates the layout, binds
 * click, long-click, hover and touch listeners to each copy, disables undo and redo, and shows the
 * copy that matches the orientation. Clicks are folded to one command id per button and passed to
 * mToolbarButtonListener. Long presses show a toast label, hovers show a pop-up label, and press
 * listeners swap the save and close backgrounds. The static misVertical flag is shared by all of
 * these for positioning, and the last toolbar built is kept for getInstance.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.note;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.WhiteboardView;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LayoutManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.PanelManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCAnimator;
import com.sec.android.app.b2b.edu.smartschool.widget.toolbar.FlexableToolbar;
import com.sec.android.app.imsutils.MLog;

/**
 * Serves as the click and long-click listener for every button itself; hover and touch handling
 * live in the inner listener fields further down.
 */
public class FloatingToolBar extends FlexableToolbar implements
        View.OnClickListener,
        View.OnLongClickListener {
    
    /**
     * Set by each constructor call, so getInstance returns the most recently built toolbar, or
     * null before any has been built.
     */
    private static FloatingToolBar mFloatingToolBar = null;
    
    public View mRootView;
    
    /**
     * Static, so one value serves every instance. The constructor and setOrientation write it, and
     * long-click, hover and refreshLayout read it to choose positions and layout params.
     */
    public static boolean misVertical = false;

    /**
     * Last view passed to onClick. getlocationOfClickedBtn reads it, so that method must not be
     * called before the first click.
     */
    public View mClickedView;

    private boolean mIsExpand = false;

    private Context mContext = null;

    /**
     * Horizontal copies of the buttons; the _v fields below are the matching vertical copies, and
     * each state change here is applied to both.
     */
    private View mPointer, mText, mPen, mEraser, mEraserAll, mUndo, mRedo, mSave, mClose;
    
    private View mPointer_v, mText_v, mPen_v, mEraser_v, mEraserAll_v, mUndo_v, mRedo_v,
            mSave_v, mClose_v;

    public View mMove, mMove_v;
    
    /**
     * Wrapper views around undo and redo; they get the hover listener as well, so hovering the
     * wrapper area also produces the label.
     */
    private View mUndo_container, mRedo_container, mUndo_v_container, mRedo_v_container;

    /**
     * Offsets in LayoutManager.getPixel units, computed once when the class loads and used to
     * place toasts and hover pop-ups relative to a button.
     */
    private static final int BUTTON_Y_OFFSET = LayoutManager.getPixel(38);

    private static final int BUTTON_POP_UP_MARGIN = LayoutManager.getPixel(5);

    private static final int BUTTON_X_OFFSET = LayoutManager.getPixel(55);

    private static final int BUTTON_CONTAINER_HEIGHT = LayoutManager.getPixel(55);

    private static final int POP_UP_HEIGHT = LayoutManager.getPixel(40);
    
    public FloatingToolBar(Context context, AttributeSet attrs, Boolean isVertical) {
        // super() returns before the field initializers that create the hover and touch listeners
        // run, and those run before the rest of this body, so the listeners exist when
        // initiallizeComponents binds them.
        super(context, true);
        mContext = context;
        // Must be set before inflation because initiallizeComponents ends with
        // setOrientation(misVertical).
        misVertical = isVertical;
        
        mRootView = getToolBar(mContext, misVertical);
        
        mFloatingToolBar = this;
    }
    
    public static FloatingToolBar getInstance() {
        return mFloatingToolBar;
    }

    /**
     * Binds the horizontal buttons, then the vertical ones, to the same listeners, so a button
     * behaves the same in either orientation. Tool buttons get click, long-click and hover; move
     * buttons get click only; save and close get a touch listener for press feedback instead of
     * long-click. The closing calls touch both copies, so every field must be assigned first.
     */
    private void initiallizeComponents(View parentLayout) {
        mPointer = parentLayout.findViewById(R.id.i_ib_note_pointer_sc);
        mPointer.setOnClickListener(this);
        mPointer.setOnLongClickListener(this);
        mPointer.setOnHoverListener(mSPenHoverListener);

        mText = parentLayout.findViewById(R.id.i_ib_note_text_sc);
        mText.setOnClickListener(this);
        mText.setOnLongClickListener(this);
        mText.setOnHoverListener(mSPenHoverListener);

        mPen = parentLayout.findViewById(R.id.i_ib_note_pen_sc);
        mPen.setOnClickListener(this);
        mPen.setOnLongClickListener(this);
        mPen.setOnHoverListener(mSPenHoverListener);

        mEraser = parentLayout.findViewById(R.id.i_ib_note_eraser_sc);
        mEraser.setOnClickListener(this);
        mEraser.setOnLongClickListener(this);
        mEraser.setOnHoverListener(mSPenHoverListener);

        mEraserAll = parentLayout.findViewById(R.id.i_ib_note_eraser_all_sc);
        mEraserAll.setOnClickListener(this);
        mEraserAll.setOnLongClickListener(this);
        mEraserAll.setOnHoverListener(mSPenHoverListener);

        mMove = parentLayout.findViewById(R.id.i_toolbar_move_sc);
        mMove.setOnClickListener(this);

        mUndo = parentLayout.findViewById(R.id.i_ib_note_undo_sc);
        mUndo.setOnClickListener(this);
        mUndo.setOnLongClickListener(this);

        mUndo_container = parentLayout.findViewById(R.id.i_toolbar_note_undo_sc);

        mUndo.setOnHoverListener(mSPenHoverListener);
        mUndo_container.setOnHoverListener(mSPenHoverListener);

        mRedo = parentLayout.findViewById(R.id.i_ib_note_redo_sc);
        mRedo.setOnClickListener(this);
        mRedo.setOnLongClickListener(this);

        mRedo_container = parentLayout.findViewById(R.id.i_toolbar_note_redo_sc);

        mRedo.setOnHoverListener(mSPenHoverListener);
        mRedo_container.setOnHoverListener(mSPenHoverListener);

        mSave = parentLayout.findViewById(R.id.i_ib_note_save_sc);
        mSave.setOnClickListener(this);
        mSave.setOnTouchListener(mSaveBgTouchListener);
        mSave.setOnHoverListener(mSPenHoverListener);

        mClose = parentLayout.findViewById(R.id.i_ib_note_close_sc);
        mClose.setOnClickListener(this);
        mClose.setOnTouchListener(mCancelBgTouchListener);
        mClose.setOnHoverListener(mSPenHoverListener);

        mPointer_v = parentLayout.findViewById(R.id.i_ib_note_pointer_sc_v);
        mPointer_v.setOnClickListener(this);
        mPointer_v.setOnLongClickListener(this);
        mPointer_v.setOnHoverListener(mSPenHoverListener);

        mText_v = parentLayout.findViewById(R.id.i_ib_note_text_sc_v);
        mText_v.setOnClickListener(this);
        mText_v.setOnLongClickListener(this);
        mText_v.setOnHoverListener(mSPenHoverListener);

        mPen_v = parentLayout.findViewById(R.id.i_ib_note_pen_sc_v);
        mPen_v.setOnClickListener(this);
        mPen_v.setOnLongClickListener(this);
        mPen_v.setOnHoverListener(mSPenHoverListener);

        mEraser_v = parentLayout.findViewById(R.id.i_ib_note_eraser_sc_v);
        mEraser_v.setOnClickListener(this);
        mEraser_v.setOnLongClickListener(this);
        mEraser_v.setOnHoverListener(mSPenHoverListener);

        mEraserAll_v = parentLayout.findViewById(R.id.i_ib_note_eraser_all_sc_v);
        mEraserAll_v.setOnClickListener(this);
        mEraserAll_v.setOnLongClickListener(this);
        mEraserAll_v.setOnHoverListener(mSPenHoverListener);

        mMove_v = parentLayout.findViewById(R.id.i_toolbar_move_sc_v);
        mMove_v.setOnClickListener(this);

        mUndo_v = parentLayout.findViewById(R.id.i_ib_note_undo_sc_v);
        mUndo_v.setOnClickListener(this);
        mUndo_v.setOnLongClickListener(this);
        mUndo_v_container = parentLayout.findViewById(R.id.i_toolbar_note_undo_sc_v);

        mUndo_v.setOnHoverListener(mSPenHoverListener);
        mUndo_v_container.setOnHoverListener(mSPenHoverListener);

        mRedo_v = parentLayout.findViewById(R.id.i_ib_note_redo_sc_v);
        mRedo_v.setOnClickListener(this);
        mRedo_v.setOnLongClickListener(this);
        mRedo_v_container = parentLayout.findViewById(R.id.i_toolbar_note_redo_sc_v);

        mRedo_v.setOnHoverListener(mSPenHoverListener);
        mRedo_v_container.setOnHoverListener(mSPenHoverListener);

        mSave_v = parentLayout.findViewById(R.id.i_ib_note_save_sc_v);
        mSave_v.setOnClickListener(this);
        mSave_v.setOnTouchListener(mSaveBgTouchListener);
        mSave_v.setOnHoverListener(mSPenHoverListener);

        mClose_v = parentLayout.findViewById(R.id.i_ib_note_close_sc_v);
        mClose_v.setOnClickListener(this);
        mClose_v.setOnTouchListener(mCancelBgTouchListener);
        mClose_v.setOnHoverListener(mSPenHoverListener);

        // Undo and redo start disabled, with no content description, until setBtnUndoEnabled or
        // setBtnRedoEnabled is called with true.
        setBtnUndoEnabled(false);
        setBtnRedoEnabled(false);
        setDefaultSetting();
        setOrientation(misVertical);
    }

    private View getToolBar(Context context, boolean misVertical) {
        // With attachToRoot true, inflate adds the layout's views under this toolbar and returns
        // the toolbar itself, so mRootView is the same view that refreshLayout later updates in
        // the window manager.
        mRootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.wbtoolbar_layout, this, true);

        initiallizeComponents(mRootView);

        return mRootView;
    }

    @Override
    public void setSelected(int mode) {
        // Mode 0 is pointer, 2 text, 3 pen and 4 eraser; any other mode, including 1, clears all
        // four. Both copies are updated so switching orientation keeps the selection. Example:
        // setSelected(3) selects only the two pen buttons.
        mRootView.findViewById(R.id.i_ib_note_pointer_sc).setSelected(mode == 0);
        mRootView.findViewById(R.id.i_ib_note_text_sc).setSelected(mode == 2);
        mRootView.findViewById(R.id.i_ib_note_pen_sc).setSelected(mode == 3);
        mRootView.findViewById(R.id.i_ib_note_eraser_sc).setSelected(mode == 4);

        mRootView.findViewById(R.id.i_ib_note_pointer_sc_v).setSelected(mode == 0);
        mRootView.findViewById(R.id.i_ib_note_text_sc_v).setSelected(mode == 2);
        mRootView.findViewById(R.id.i_ib_note_pen_sc_v).setSelected(mode == 3);
        mRootView.findViewById(R.id.i_ib_note_eraser_sc_v).setSelected(mode == 4);

    }

    
    /**
     * Gives the eraser button the center background; the flag is not used.
     * 
     * @param bVisible
     */
    public void setNoteWhiteboard(boolean bVisible) {
        mEraser.setBackgroundDrawable(getResources().getDrawable(R.drawable.sc_toolbar_center_selector));
    }
    
    /**
     * Same as {@link #setNoteWhiteboard(boolean)}.
     * 
     * @param bGRMode
     */
    @Override
    public void setNoteGroupReport(boolean bGRMode) {
        setNoteWhiteboard(bGRMode);
    }

    @Override
    public void changeLargeCanvasMode(boolean isLargeCanvas) {
        // Routes through setNoteGroupReport to setNoteWhiteboard, so isLargeCanvas has no effect
        // on the result.
        setNoteGroupReport(isLargeCanvas);
    }
    
    @Override
    public void onClick(View v) {
        // Recorded before dispatch so the listener can call getlocationOfClickedBtn to learn where
        // the tapped button is.
        mClickedView = v;

        // Stays 0 for a view id not listed below, and 0 is still passed to the listener.
        int btn_id = 0;
        // Folds the container id and the image-button id of both orientations into one command, so
        // the listener need not know which copy was tapped. Eraser-all and save reuse the
        // horizontal button's resource id as their command.
        switch (v.getId()) {
            case R.id.i_toolbar_move_sc:
            case R.id.i_toolbar_move_sc_v:
                btn_id = R.id.movebtn;
                break;
            case R.id.i_toolbar_note_pointer_sc:
            case R.id.i_ib_note_pointer_sc:
            case R.id.i_toolbar_note_pointer_sc_v:
            case R.id.i_ib_note_pointer_sc_v:
                btn_id = FlexableToolbar.MENU_POINTER;
                break;
            case R.id.i_toolbar_note_text_sc:
            case R.id.i_ib_note_text_sc:
            case R.id.i_toolbar_note_text_sc_v:
            case R.id.i_ib_note_text_sc_v:
                btn_id = FlexableToolbar.MENU_TEXT;
                break;
            case R.id.i_toolbar_note_pen_sc:
            case R.id.i_ib_note_pen_sc:
            case R.id.i_toolbar_note_pen_sc_v:
            case R.id.i_ib_note_pen_sc_v:
                btn_id = FlexableToolbar.MENU_PEN;
                break;
            case R.id.i_toolbar_note_eraser_sc:
            case R.id.i_ib_note_eraser_sc:
            case R.id.i_toolbar_note_eraser_sc_v:
            case R.id.i_ib_note_eraser_sc_v:
                btn_id = FlexableToolbar.MENU_ERASER;
                break;
            case R.id.i_toolbar_note_eraser_all_sc:
            case R.id.i_ib_note_eraser_all_sc:
            case R.id.i_toolbar_note_eraser_all_sc_v:
            case R.id.i_ib_note_eraser_all_sc_v:
                btn_id = R.id.i_ib_note_eraser_all_sc;
                break;
            case R.id.i_toolbar_note_undo_sc:
            case R.id.i_ib_note_undo_sc:
            case R.id.i_toolbar_note_undo_sc_v:
            case R.id.i_ib_note_undo_sc_v:
                btn_id = FlexableToolbar.MENU_UNDO;
                break;
            case R.id.i_toolbar_note_redo_sc:
            case R.id.i_ib_note_redo_sc:
            case R.id.i_toolbar_note_redo_sc_v:
            case R.id.i_ib_note_redo_sc_v:
                btn_id = FlexableToolbar.MENU_REDO;
                break;
            case R.id.i_toolbar_note_save_sc:
            case R.id.i_ib_note_save_sc:
            case R.id.i_toolbar_note_save_sc_v:
            case R.id.i_ib_note_save_sc_v:
                btn_id = R.id.i_ib_note_save_sc;
                break;
            case R.id.i_toolbar_note_close_sc:
            case R.id.i_ib_note_close_sc:
            case R.id.i_toolbar_note_close_sc_v:
            case R.id.i_ib_note_close_sc_v:
                btn_id = 50001;
                // Restores the normal close background on both copies as the click completes,
                // matching what the touch listener sets on UP.
                if (mRootView != null) {
                    mRootView.findViewById(R.id.i_toolbar_note_close_sc_v).setBackgroundResource(
                            R.drawable.mini_mode_bg_cancel_v);
                    mRootView.findViewById(R.id.i_toolbar_note_close_sc).setBackgroundResource(
                            R.drawable.mini_mode_bg_cancel_l);
                }
                break;
        }

        // Without a listener the click only updates mClickedView and, for close, the background.
        if (mToolbarButtonListener != null) {
            mToolbarButtonListener.OnToolbarSelectListener(btn_id);
        }

    }

    @Override
    public void changeViewPenSettingColor(int Color) {
        MLog.d("IMS", "[changeViewPenSettingColor] Color : " + Color);
        ImageView penColorView = (ImageView) mRootView.findViewById(R.id.i_ib_note_pen_color_sc);
        // OR-ing 0xff000000 forces full alpha, so a colour passed without an alpha byte still
        // shows: 0x00FF0000 becomes 0xFFFF0000, and any alpha in the input is overridden to
        // opaque.
        penColorView.setBackgroundColor(0xff000000 | Color);

        ImageView penColorVerticalView = (ImageView) mRootView
                .findViewById(R.id.i_ib_note_pen_color_sc_v);
        penColorVerticalView.setBackgroundColor(0xff000000 | Color);
    }

    public void changeViewPenSettingStyle(int Style) {
        MLog.d("IMS", "[changeViewPenSettingStyle] Style : " + Style);
        ImageView penView = (ImageView) mRootView.findViewById(R.id.i_ib_note_pen_sc);
        // The icon is chosen by getPenImageResource, and both copies get the same one.
        penView.setImageResource(getPenImageResource(Style));

        ImageView penVerticalView = (ImageView) mRootView.findViewById(R.id.i_ib_note_pen_sc_v);
        penVerticalView.setImageResource(getPenImageResource(Style));
    }

    @Override
    public void changeTextColor(int color) {
        MLog.d("IMS", "[changeTextColor] color : " + color);
        ImageView textColorView = (ImageView) mRootView
                .findViewById(R.id.i_ib_note_text_color_sc);
        // Same forced-opaque rule as changeViewPenSettingColor, applied to the text colour swatch
        // of both copies.
        textColorView.setBackgroundColor(0xff000000 | color);

        ImageView textColorVerticalView = (ImageView) mRootView
                .findViewById(R.id.i_ib_note_text_color_sc_v);
        textColorVerticalView.setBackgroundColor(0xff000000 | color);
    }

    /**
     * Maps a WhiteboardView pen type to its icon; any unlisted type keeps the plain brush icon.
     */
    private int getPenImageResource(int penType) {

        int penImageResource = R.drawable.ims_toolbar_ic_brush_selector;

        switch (penType) {
            case WhiteboardView.SPEN_CHINESE_BRUSH:
                penImageResource = R.drawable.ims_toolbar_ic_brush_long_selector;
                break;

            case WhiteboardView.SPEN_INK_PEN:
                penImageResource = R.drawable.ims_toolbar_ic_pen_selector;
                break;

            case WhiteboardView.SPEN_MARKER:
                penImageResource = R.drawable.ims_toolbar_ic_marker_selector;
                break;

            case WhiteboardView.SPEN_PENCIL:
                penImageResource = R.drawable.ims_toolbar_ic_pencil_selector;
                break;

            default:
                break;
        }

        return penImageResource;
    }
    
    public boolean isExpand() {
        return mIsExpand;
    }

    /**
     * Touches only the horizontal copies; the vertical ones keep whatever state the layout gives
     * them.
     */
    private void setDefaultSetting() {
        mPointer.setEnabled(true);
        mText.setEnabled(true);
        mPen.setEnabled(true);
        mEraser.setEnabled(true);

        mPointer.setSelected(false);
        mText.setSelected(false);
        mPen.setSelected(false);
        mEraser.setSelected(false);

        mUndo.setSelected(false);
        mRedo.setSelected(false);
    }

    
    public int getPointerButtonCenterX() {
        // Adds half the pointer width to the left-edge sum from getAbsoluteCenterX; for example a
        // sum of 120 and a width of 60 gives 150.
        return getAbsoluteCenterX(mPointer) + (mPointer.getWidth() / 2);
    }

    /**
     * Walks from the view up through its parents, adding each getLeft(), until the parent reached
     * is the root view, whose own left is not added. Scroll offsets and translations are not
     * included. Example: a view at left 10 inside a parent at left 40 whose parent is the root
     * gives 50.
     */
    private int getAbsoluteCenterX(View view) {
        int retVal = 0;
        final View parentView = view.getRootView();
        boolean check = false;
        View curView = view;

        // Sum the left offsets up to the root view
        while (!check) {

            retVal += curView.getLeft();
            curView = (View) curView.getParent();

            if (parentView.equals(curView)) {
                check = true;
            }
        }

        return retVal;

    }

    @Override
    public boolean onLongClick(View v) {
        String msg = null;
        // Both orientations map to the same label string; an id not listed leaves msg null.
        switch (v.getId()) {
            case R.id.i_toolbar_move_sc:
            case R.id.movebtn:
            case R.id.i_toolbar_move_sc_v:
            case R.id.movebtn_v:
                msg = "Drag to Move";
                break;
            case R.id.i_toolbar_note_pointer_sc:
            case R.id.i_ib_note_pointer_sc:
            case R.id.i_toolbar_note_pointer_sc_v:
            case R.id.i_ib_note_pointer_sc_v:
                msg = getResources().getString(R.string.i_note_pointer);
                break;
            case R.id.i_toolbar_note_text_sc:
            case R.id.i_ib_note_text_sc:
            case R.id.i_toolbar_note_text_sc_v:
            case R.id.i_ib_note_text_sc_v:
                msg = getResources().getString(R.string.i_note_text);
                break;
            case R.id.i_toolbar_note_pen_sc:
            case R.id.i_ib_note_pen_sc:
            case R.id.i_toolbar_note_pen_sc_v:
            case R.id.i_ib_note_pen_sc_v:
                msg = getResources().getString(R.string.i_note_pen);
                break;
            case R.id.i_toolbar_note_eraser_sc:
            case R.id.i_ib_note_eraser_sc:
            case R.id.i_toolbar_note_eraser_sc_v:
            case R.id.i_ib_note_eraser_sc_v:
                msg = getResources().getString(R.string.i_note_eraser);
                break;
            case R.id.i_toolbar_note_eraser_all_sc:
            case R.id.i_ib_note_eraser_all_sc:
            case R.id.i_toolbar_note_eraser_all_sc_v:
            case R.id.i_ib_note_eraser_all_sc_v:
                msg = getResources().getString(R.string.sc_i_note_eraser);
                break;
            case R.id.i_toolbar_note_undo_sc:
            case R.id.i_ib_note_undo_sc:
            case R.id.i_toolbar_note_undo_sc_v:
            case R.id.i_ib_note_undo_sc_v:
                msg = getResources().getString(R.string.i_note_undo);
                break;
            case R.id.i_toolbar_note_redo_sc:
            case R.id.i_ib_note_redo_sc:
            case R.id.i_toolbar_note_redo_sc_v:
            case R.id.i_ib_note_redo_sc_v:
                msg = getResources().getString(R.string.i_note_redo);
                break;
        }
        // Only on API level 14 or above; below that the press is still consumed but nothing is
        // shown.
        if (Build.VERSION.SDK_INT > 13) {
            // A custom toast view, so the label can be placed next to the button rather than at
            // the default toast position.
            TextView text = (TextView) ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.sc_toast_pop_up, null);
            text.setText(msg);
            final Toast toast = new Toast(mContext);
            int[] loc = new int[2];
            v.getLocationOnScreen(loc);
            // Vertical bar: shifted right of the button by BUTTON_CONTAINER_HEIGHT at the same
            // height. Horizontal bar: shifted left by BUTTON_CONTAINER_HEIGHT plus BUTTON_X_OFFSET
            // and down by BUTTON_CONTAINER_HEIGHT, so it sits below the bar.
            if (misVertical) {
                toast.setGravity(Gravity.TOP | Gravity.LEFT, loc[0] + BUTTON_CONTAINER_HEIGHT,
                        loc[1]);
            } else {
                toast.setGravity(Gravity.TOP | Gravity.LEFT, loc[0] - BUTTON_CONTAINER_HEIGHT
                        - BUTTON_X_OFFSET, loc[1] + BUTTON_CONTAINER_HEIGHT);
            }
            // Zero margins so the gravity offsets above give the exact position.
            toast.setMargin(0, 0);
            toast.setView(text);
            toast.show();
        }
        // Returning true consumes the long press, so onClick is not delivered when the finger
        // lifts.
        return true;
    }

    /**
     * One listener instance is shared by every hovered button, so mPopUp, isShown and curView
     * describe only the latest hover, and at most one pop-up is open at a time.
     */
    private View.OnHoverListener mSPenHoverListener = new View.OnHoverListener() {

        private PopupWindow mPopUp = null;

        boolean isShown = false;
        View curView;

        @Override
        public boolean onHover(View v, MotionEvent event) {

            // When hover is off in MiniModeService, events are not consumed and no pop-up appears.
            if (!MiniModeService.mHoverEnabled) {
                return false;
            }

            boolean rt = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_MOVE:
                    // Undo/redo buttons show their pop-up on the first hover move
                    if (v.getId() == R.id.i_ib_note_undo_sc
                            || v.getId() == R.id.i_toolbar_note_undo_sc
                            || v.getId() == R.id.i_ib_note_redo_sc
                            || v.getId() == R.id.i_toolbar_note_redo_sc
                            || v.getId() == R.id.i_ib_note_undo_sc_v
                            || v.getId() == R.id.i_toolbar_note_undo_sc_v
                            || v.getId() == R.id.i_ib_note_redo_sc_v
                            || v.getId() == R.id.i_toolbar_note_redo_sc_v) {
                        // isShown makes this happen once per hover session and is cleared by a
                        // matching HOVER_EXIT. The copied event is fed back through onHover as an
                        // ENTER so the same placement code runs.
                        if (isShown == false) {
                            isShown = true;
                            MotionEvent evt = MotionEvent.obtain(event);
                            evt.setAction(MotionEvent.ACTION_HOVER_ENTER);
                            onHover(v, evt);
                        }

                    }

                    rt = true;
                    break;
                case MotionEvent.ACTION_HOVER_ENTER:
                    // Remembered so that a later EXIT from a different view does not close this
                    // pop-up.
                    curView = v;
                    // Closes any pop-up still open from another button before building a new one.
                    if (mPopUp != null) {
                        mPopUp.dismiss();
                        mPopUp = null;
                    }
                    mPopUp = new PopupWindow();

                    mPopUp.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                    mPopUp.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);

                    TextView textview = (TextView) LayoutInflater.from(mContext).inflate(
                            R.layout.sc_hover_pop_up, null);
                    // The label text comes from the content description, which setBtnUndoEnabled
                    // and setBtnRedoEnabled change.
                    textview.setText(v.getContentDescription().toString());
                    mPopUp.setContentView(textview);
                    // With clipping off the pop-up may extend past the screen edges.
                    mPopUp.setClippingEnabled(false);

                    int loc[] = new int[2];
                    v.getLocationOnScreen(loc);

                    // measure(0, 0) passes UNSPECIFIED specs, giving the text's natural width,
                    // which decides the side below.
                    textview.measure(0, 0);

                    // showAsDropDown places the pop-up under the anchor's bottom-left, so a
                    // negative y lifts it back beside the button. On a vertical bar it goes left
                    // of the button when loc[0] exceeds the text width, otherwise BUTTON_X_OFFSET
                    // to the right; when the button is within POP_UP_HEIGHT of DEVICE_HEIGHT it is
                    // lifted a further POP_UP_HEIGHT.
                    if (misVertical) {
                        if (loc[0] > textview.getMeasuredWidth()) {
                            if (loc[1] + POP_UP_HEIGHT > LayoutManager.DEVICE_HEIGHT) {
                                mPopUp.showAsDropDown(v, -textview
                                        .getMeasuredWidth()
                                        - BUTTON_POP_UP_MARGIN, -BUTTON_Y_OFFSET - POP_UP_HEIGHT);
                            } else {
                                mPopUp.showAsDropDown(v, -textview
                                        .getMeasuredWidth()
                                        - BUTTON_POP_UP_MARGIN, -BUTTON_Y_OFFSET);
                            }
                        } else {
                            if (loc[1] + POP_UP_HEIGHT > LayoutManager.DEVICE_HEIGHT) {
                                mPopUp.showAsDropDown(v,
                                        BUTTON_X_OFFSET, -BUTTON_Y_OFFSET - POP_UP_HEIGHT);
                            } else {
                                mPopUp.showAsDropDown(v,
                                        BUTTON_X_OFFSET, -BUTTON_Y_OFFSET);
                            }
                        }
                    } else {

                        // On a horizontal bar lower than BUTTON_CONTAINER_HEIGHT from the top, the
                        // pop-up is raised above the button; if the text would run past
                        // DEVICE_WIDTH it is shifted left by BUTTON_X_OFFSET plus half its width.
                        if (loc[1] > BUTTON_CONTAINER_HEIGHT) {

                            if (loc[0] + textview.getMeasuredWidth() > LayoutManager.DEVICE_WIDTH)
                                mPopUp.showAsDropDown(v, -BUTTON_X_OFFSET
                                        - (textview.getMeasuredWidth()) / 2, -BUTTON_CONTAINER_HEIGHT
                                        - BUTTON_Y_OFFSET);
                            else
                                mPopUp.showAsDropDown(v,
                                        -BUTTON_X_OFFSET + LayoutManager.getPixel(18),
                                        -BUTTON_CONTAINER_HEIGHT - BUTTON_Y_OFFSET);

                        } else {
                            // Bar near the top: the pop-up goes below the button, pulled left by
                            // its full width when it would overflow the right edge.
                            if (loc[0] + textview.getMeasuredWidth() > LayoutManager.DEVICE_WIDTH)
                                mPopUp.showAsDropDown(v,
                                        0 - textview.getMeasuredWidth(), 0);
                            else
                                mPopUp.showAsDropDown(v,
                                        BUTTON_POP_UP_MARGIN,
                                        BUTTON_POP_UP_MARGIN + BUTTON_POP_UP_MARGIN);

                        }
                    }

                    rt = true;
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    // Only the view that opened the pop-up can close it; isShown resets so undo
                    // and redo can show their label again.
                    if (mPopUp != null && curView == v) {
                        mPopUp.dismiss();
                        mPopUp = null;
                        isShown = false;
                    }

                    rt = true;
                    break;
                // Other hover actions are not consumed.
                default:
            }

            return rt;
        }
    };

    /**
     * Press feedback for save: pressed background on DOWN, cleared to none on UP or CANCEL. Both
     * copies change whichever one was touched. Returning false leaves the event to the view, so
     * the click still reaches onClick.
     */
    private OnTouchListener mSaveBgTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mRootView != null) {
                    mRootView.findViewById(R.id.i_toolbar_note_save_sc_v).setBackgroundResource(
                            R.drawable.smart_controller_bg_press);
                    mRootView.findViewById(R.id.i_toolbar_note_save_sc).setBackgroundResource(
                            R.drawable.smart_controller_bg_press);
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mRootView != null) {
                    mRootView.findViewById(R.id.i_toolbar_note_save_sc_v).setBackgroundResource(0);
                    mRootView.findViewById(R.id.i_toolbar_note_save_sc).setBackgroundResource(0);

                }
            }

            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mRootView != null) {
                    mRootView.findViewById(R.id.i_toolbar_note_save_sc_v).setBackgroundResource(0);
                    mRootView.findViewById(R.id.i_toolbar_note_save_sc).setBackgroundResource(0);
                }
            }

            return false;
        }
    };

    /**
     * Same pattern for close, switching between the pressed and normal cancel drawables; each
     * change first clears the background to 0.
     */
    private OnTouchListener mCancelBgTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mRootView != null) {
                    mRootView.findViewById(R.id.i_toolbar_note_close_sc_v).setBackgroundResource(0);
                    mRootView.findViewById(R.id.i_toolbar_note_close_sc).setBackgroundResource(0);
                    mRootView.findViewById(R.id.i_toolbar_note_close_sc_v).setBackgroundResource(
                            R.drawable.mini_mode_bg_cancel_press_v);
                    mRootView.findViewById(R.id.i_toolbar_note_close_sc).setBackgroundResource(
                            R.drawable.mini_mode_bg_cancel_press_l);
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mRootView != null) {
                    mRootView.findViewById(R.id.i_toolbar_note_close_sc_v).setBackgroundResource(0);
                    mRootView.findViewById(R.id.i_toolbar_note_close_sc).setBackgroundResource(0);
                    mRootView.findViewById(R.id.i_toolbar_note_close_sc_v).setBackgroundResource(
                            R.drawable.mini_mode_bg_cancel_v);
                    mRootView.findViewById(R.id.i_toolbar_note_close_sc).setBackgroundResource(
                            R.drawable.mini_mode_bg_cancel_l);
                }
            }
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mRootView != null) {
                    mRootView.findViewById(R.id.i_toolbar_note_close_sc_v).setBackgroundResource(0);
                    mRootView.findViewById(R.id.i_toolbar_note_close_sc).setBackgroundResource(0);
                    mRootView.findViewById(R.id.i_toolbar_note_close_sc_v).setBackgroundResource(
                            R.drawable.mini_mode_bg_cancel_v);
                    mRootView.findViewById(R.id.i_toolbar_note_close_sc).setBackgroundResource(
                            R.drawable.mini_mode_bg_cancel_l);

                }
            }

            return false;
        }
    };

    /**
     * Reapplies window layout params for the current orientation to the toolbar already added to
     * PanelManager.mWindowManager, so it belongs after setOrientation, which sets misVertical. Any
     * failure, such as the view not being attached, is logged and ignored.
     */
    public void refreshLayout() {
        if (mRootView != null) {
            try {
                PanelManager.mWindowManager
                        .updateViewLayout(
                                mRootView,
                                LayoutManager.getToolBarPanelLayoutParams(
                                        PanelManager.mWindowManager, misVertical));
                mRootView.invalidate();
            } catch (Exception e) {
                Log.d(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Shows one copy with a 500 ms fade-in and hides the other with GONE so it takes no space.
     * misVertical is updated last, and only when mRootView exists.
     */
    public void setOrientation(boolean isVertical) {

        if (mRootView != null) {
            final View verview = mRootView.findViewById(R.id.wbrelativeidvertical);
            final View horview = mRootView.findViewById(R.id.wbrelativeidhorizontal);
            

            if (isVertical) {
                verview.setVisibility(View.VISIBLE);
                SCAnimator.getInstance(mContext).doAnimation(verview, SCAnimator.AnimationType.FADE_IN, 500L);
                horview.setVisibility(View.GONE);
            } else {
                horview.setVisibility(View.VISIBLE);
                SCAnimator.getInstance(mContext).doAnimation(horview, SCAnimator.AnimationType.FADE_IN, 500L);
                verview.setVisibility(View.GONE);
            }
            verview.invalidate();
            horview.invalidate();
            misVertical = isVertical;
        }
    }

    /**
     * Screen coordinates {x, y} of the top-left corner of the last clicked view.
     */
    public int[] getlocationOfClickedBtn() {
        int loc[] = new int[2];
        mClickedView.getLocationOnScreen(loc);
        return loc;
    }
    
    /**
     * Enables or disables both undo copies; the description is cleared when disabled, and the
     * hover pop-up reads its text from that description.
     */
    @Override
    public void setBtnUndoEnabled(boolean enable) {
        mUndo.setEnabled(enable);
        mUndo_v.setEnabled(enable);

        if (enable) {
            mUndo.setContentDescription(getResources().getString(R.string.i_note_undo));
            mUndo_v.setContentDescription(getResources().getString(R.string.i_note_undo));
        } else {
            mUndo.setContentDescription(null);
            mUndo_v.setContentDescription(null);
        }
    }
    
    /**
     * Same as setBtnUndoEnabled, for both redo copies.
     */
    @Override
    public void setBtnRedoEnabled(boolean enable) {
        mRedo.setEnabled(enable);
        mRedo_v.setEnabled(enable);

        if (enable) {
            mRedo.setContentDescription(getResources().getString(R.string.i_note_redo));
            mRedo_v.setContentDescription(getResources().getString(R.string.i_note_redo));
        } else {
            mRedo.setContentDescription(null);
            mRedo_v.setContentDescription(null);
        }
    }
}
