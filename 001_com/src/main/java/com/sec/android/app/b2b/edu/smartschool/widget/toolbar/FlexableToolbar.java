/*
 * Builds a floating note toolbar from the ims_flexable_toobar layout: the AttributeSet constructor
 * inflates it, looks up each button and its FrameLayout wrapper, and attaches one shared click,
 * long-click and touch listener to them. A click is matched back to a tool, may mark that tool's
 * wrapper as selected, and is forwarded as a MENU_* code to the IToolbarClickListener. Drags on
 * the move handle and taps on the close icon go to the IFlexableToolbarInterface instead. The
 * ToolBarType in mCurrentToolbarType decides which buttons are shown, which edge-shaped
 * backgrounds they use and the fallback width reported before layout.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.toolbar;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.imsutils.MLog;

public class FlexableToolbar extends FrameLayout{

	/**
	 * Layout variants applied by changeToolbarLayout; NOTETOOLBAR_TYPE_NONE is the starting value
	 * and leaves every button visible with its backgrounds unchanged.
	 */
	public enum ToolBarType {
		NOTETOOLBAR_TYPE_NONE,
		NOTETOOLBAR_CONTENT_WITH_POINTER,
		NOTETOOLBAR_WHITEBOARD_WITH_POINTER,
		NOTETOOLBAR_CONTENT_WITHOUT_POINTER,
		NOTETOOLBAR_WHITEBOARD_WITHOUT_POINTER,
		NOTETOOLBAR_LARGECANVAS,
		NOTETOOLBAR_GROUPREPORT
	}
	// constants for menus
	public static final int MENU_POINTER = 50002;
	public static final int MENU_TEXT = 50003;
	public static final int MENU_PEN = 50004;
	public static final int MENU_ERASER = 50005;
	public static final int MENU_WBG_LINE = 50006;
	public static final int MENU_UNDO = 50007;
	public static final int MENU_REDO = 50008;
	// For context
	private Context mContext = null;

	private View mRootView = null;
	private LinearLayout mToolbarLayout = null;
	private ImageView mMoveButton = null;
	private ImageView mCloseButton = null;

	public FrameLayout mPointerButtonL = null;
	public ImageButton mPointerButton = null;

	public FrameLayout mTextButtonL = null;
	public ImageButton mTextButton = null;
	public ImageView mTextColor = null;

	public FrameLayout mPenButtonL = null;
	public ImageButton mPenButton = null;
	public ImageView mPenColor = null;

	public FrameLayout mEraserButtonL = null;
	public ImageButton mEraserButton = null;

	private FrameLayout mWBGButtonL		= null;
	private ImageButton mWBGButton 		= null;

	private FrameLayout mUndoButtonL = null;
	private ImageButton mUndoButton = null;

	private FrameLayout mRedoButtonL = null;
	private ImageButton mRedoButton = null;

	protected IToolbarClickListener  mToolbarButtonListener = null;
	protected IFlexableToolbarInterface mToolbarInterface = null;

	private ToolBarType mCurrentToolbarType = ToolBarType.NOTETOOLBAR_TYPE_NONE;

	/**
	 * Returning true for the move handle consumes ACTION_DOWN, so the following MOVE and UP events
	 * of the same gesture keep arriving here. MotionEvent.obtain hands the interface its own copy,
	 * because the framework may recycle the original once onTouch returns.
	 */
	private OnTouchListener mMoveTouchEventListener = new OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			MLog.d("[mMoveTouchEventListener] onTouch - event.getAction : "+event.getAction());
			boolean retval = false;
			if (v.equals(mMoveButton))
			{
				if(mToolbarInterface != null){
					mToolbarInterface.onMoveToolbar(MotionEvent.obtain(event));	
				}
				retval = true;
			}
			return retval;
		}	
	};
	private OnClickListener mCloseClickEventListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			if (v.equals(mCloseButton)) {
				if(mToolbarInterface != null){
					mToolbarInterface.onCloseToolbar();	
				}
			}
		}		
	};
	/**
	 * The wrapper, icon and colour swatch of one tool all map to the same code, so a tap anywhere
	 * on that tool behaves the same. Pointer, text, pen and eraser clear every selection first, so
	 * only one of them stays selected. The whiteboard button sets its selection without clearing
	 * the others. Undo and redo change no selection. The listener is still called when the code
	 * stays 0.
	 */
	private OnClickListener mToolbarClickEventListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			int selectButtonID = 0;
			if(v.equals(mPointerButtonL) || v.equals(mPointerButton)){		
				selectButtonID = MENU_POINTER;
				clearSelectToolbarButton();
				mPointerButtonL.setSelected(true);
			}else if(v.equals(mTextButtonL) || v.equals(mTextButton) || v.equals(mTextColor)) {
				selectButtonID = MENU_TEXT;
				clearSelectToolbarButton();
				mTextButtonL.setSelected(true);
			}else if(v.equals(mPenButtonL) || v.equals(mPenButton) || v.equals(mPenColor)) {
				selectButtonID = MENU_PEN;
				clearSelectToolbarButton();
				mPenButtonL.setSelected(true);
			}else if(v.equals(mEraserButtonL) || v.equals(mEraserButton)) {
				selectButtonID = MENU_ERASER;
				clearSelectToolbarButton();
				mEraserButtonL.setSelected(true);
			}else if(v.equals(mWBGButtonL) || v.equals(mWBGButton)) {
				selectButtonID = MENU_WBG_LINE;
				mWBGButtonL.setSelected(true);
			}else if(v.equals(mUndoButtonL) || v.equals(mUndoButton)) {
				selectButtonID = MENU_UNDO;
			}else if(v.equals(mRedoButtonL) || v.equals(mRedoButton)) {
				selectButtonID = MENU_REDO;
			}
			
			if(mToolbarButtonListener != null){
				mToolbarButtonListener.OnToolbarSelectListener(selectButtonID);	
			}
		}	
	};
	/**
	 * Shows the tool's name as a toast next to the pressed view. Example: on a 1280 px wide
	 * display, a view spanning x 1000 to 1080 gives xOffset = 1280 - 1080 + 40 = 240, measured in
	 * from the right edge because of the RIGHT gravity, and yOffset = r.bottom + 2. If reading the
	 * display throws, both offsets stay 0 and the toast sits in the top right corner.
	 */
	private OnLongClickListener mToolbarLongClickEventListener = new OnLongClickListener(){

		@Override
		public boolean onLongClick(View v) {
			String msg = null;
			int xOffset = 0;
			int yOffset = 0;
			try {
				Rect r = new Rect();
				v.getGlobalVisibleRect(r);

				Display display = ((WindowManager)v.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();			
				xOffset = display.getWidth() - r.right + ((r.right - r.left)/2);
				yOffset = r.bottom+2;			
			} catch (Exception e) {
				MLog.e(e);
			}

			if(v.equals(mPointerButtonL) || v.equals(mPointerButton)){		
				msg = mContext.getResources().getString(R.string.i_note_pointer);
			}else if(v.equals(mTextButtonL) || v.equals(mTextButton) || v.equals(mTextColor)) {
				msg = mContext.getResources().getString(R.string.i_note_text);	
			}else if(v.equals(mPenButtonL) || v.equals(mPenButton) || v.equals(mPenColor)) {
				msg = mContext.getResources().getString(R.string.i_note_pen);
			}else if(v.equals(mEraserButtonL) || v.equals(mEraserButton)) {
				msg = mContext.getResources().getString(R.string.i_note_eraser);
			}else if(v.equals(mWBGButtonL) || v.equals(mWBGButton)) {
				msg = mContext.getResources().getString(R.string.i_note_whiteboard);
			}else if(v.equals(mUndoButtonL) || v.equals(mUndoButton)) {
				msg = mContext.getResources().getString(R.string.i_note_undo);
			}else if(v.equals(mRedoButtonL) || v.equals(mRedoButton)) {
				msg = mContext.getResources().getString(R.string.i_note_redo);
			}

			if (Build.VERSION.SDK_INT > 13) {
				Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.RIGHT, xOffset, yOffset);
				toast.setMargin(0, 0);
				toast.show();
			}
			// Returning true consumes the long press, so onClick is not delivered when the finger
			// lifts.
			return true;
		}

	};
	/**
	 * Only stores the context; unlike the AttributeSet constructor it inflates nothing and looks
	 * up no views, and the boolean is unused.
	 */
	public FlexableToolbar(Context context, boolean isLessonToonbar) {
		super(context);
		mContext = context;
	}
	public FlexableToolbar(Context context) {
		// A null literal cannot be a boolean, so this resolves to the AttributeSet constructor,
		// which inflates the layout.
		this(context, null);
	}

	public FlexableToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this FrameLayout makes mRootView the toolbar itself, so the later
		// findViewById calls search the inflated children.
		mRootView = inflate.inflate(R.layout.ims_flexable_toobar, this, true);

		// Views must be looked up before setDefaultSetting, which calls methods on them.
		initializeHorizentalViewControl();
		setDefaultSetting();
	}

	private void initializeHorizentalViewControl(){
		mToolbarLayout = (LinearLayout) mRootView.findViewById(R.id.notetoolbar_layout_h);
		mMoveButton = (ImageView) mToolbarLayout.findViewById(R.id.notetoolbar_move_h);
		mCloseButton = (ImageView) mToolbarLayout.findViewById(R.id.notetoolbar_close_h);

		mPointerButtonL = (FrameLayout) mToolbarLayout.findViewById(R.id.notebutton_pointer_layout_h);
		mPointerButton = (ImageButton) mToolbarLayout.findViewById(R.id.notebutton_pointer_icon_h); 

		mTextButtonL = (FrameLayout) mToolbarLayout.findViewById(R.id.notebutton_text_layout_h);
		mTextButton = (ImageButton) mToolbarLayout.findViewById(R.id.notebutton_text_icon_h); 
		mTextColor = (ImageView) mToolbarLayout.findViewById(R.id.notebutton_text_color_h);

		mPenButtonL = (FrameLayout) mToolbarLayout.findViewById(R.id.notebutton_pen_layout_h); 
		mPenButton = (ImageButton) mToolbarLayout.findViewById(R.id.notebutton_pen_icon_h); 
		mPenColor = (ImageView) mToolbarLayout.findViewById(R.id.notebutton_pen_color_h);

		mEraserButtonL = (FrameLayout) mToolbarLayout.findViewById(R.id.notebutton_eraser_layout_h);
		mEraserButton = (ImageButton) mToolbarLayout.findViewById(R.id.notebutton_eraser_icon_h);

		// for whiteboard
		mWBGButtonL = (FrameLayout) mToolbarLayout.findViewById(R.id.notebutton_whiteboardbg_layout_h);
		mWBGButton = (ImageButton) mToolbarLayout.findViewById(R.id.notebutton_whiteboardbg_icon_h);

		mUndoButtonL = (FrameLayout) mToolbarLayout.findViewById(R.id.notebutton_undo_layout_h);
		mUndoButton = (ImageButton) mToolbarLayout.findViewById(R.id.notebutton_undo_icon_h);
		
		mRedoButtonL = (FrameLayout) mToolbarLayout.findViewById(R.id.notebutton_redo_layout_h);
		mRedoButton = (ImageButton) mToolbarLayout.findViewById(R.id.notebutton_redo_icon_h);		

		// Only the move handle gets a touch listener and only the close icon a click listener;
		// both the wrapper and the inner views of each tool share the same two tool listeners.
		mMoveButton.setOnTouchListener(mMoveTouchEventListener);
		mCloseButton.setOnClickListener(mCloseClickEventListener);

		mPointerButtonL.setOnClickListener(mToolbarClickEventListener);
		mPointerButton.setOnClickListener(mToolbarClickEventListener);

		mTextButtonL.setOnClickListener(mToolbarClickEventListener);
		mTextButton.setOnClickListener(mToolbarClickEventListener);
		mTextColor.setOnClickListener(mToolbarClickEventListener);

		mPenButtonL.setOnClickListener(mToolbarClickEventListener);
		mPenButton.setOnClickListener(mToolbarClickEventListener);
		mPenColor.setOnClickListener(mToolbarClickEventListener);

		mEraserButtonL.setOnClickListener(mToolbarClickEventListener);
		mEraserButton.setOnClickListener(mToolbarClickEventListener);

		mWBGButtonL.setOnClickListener(mToolbarClickEventListener);
		mWBGButton.setOnClickListener(mToolbarClickEventListener);

		mUndoButtonL.setOnClickListener(mToolbarClickEventListener);
		mUndoButton.setOnClickListener(mToolbarClickEventListener);

		mRedoButtonL.setOnClickListener(mToolbarClickEventListener);
		mRedoButton.setOnClickListener(mToolbarClickEventListener);

		mPointerButtonL.setOnLongClickListener(mToolbarLongClickEventListener);
		mPointerButton.setOnLongClickListener(mToolbarLongClickEventListener);

		mTextButtonL.setOnLongClickListener(mToolbarLongClickEventListener);
		mTextButton.setOnLongClickListener(mToolbarLongClickEventListener);
		mTextColor.setOnLongClickListener(mToolbarLongClickEventListener);

		mPenButtonL.setOnLongClickListener(mToolbarLongClickEventListener);
		mPenButton.setOnLongClickListener(mToolbarLongClickEventListener);
		mPenColor.setOnLongClickListener(mToolbarLongClickEventListener);

		mEraserButtonL.setOnLongClickListener(mToolbarLongClickEventListener);
		mEraserButton.setOnLongClickListener(mToolbarLongClickEventListener);

		mWBGButtonL.setOnLongClickListener(mToolbarLongClickEventListener);
		mWBGButton.setOnLongClickListener(mToolbarLongClickEventListener);

		mUndoButtonL.setOnLongClickListener(mToolbarLongClickEventListener);
		mUndoButton.setOnLongClickListener(mToolbarLongClickEventListener);

		mRedoButtonL.setOnLongClickListener(mToolbarLongClickEventListener);
		mRedoButton.setOnLongClickListener(mToolbarLongClickEventListener);		
	}

	/**
	 * Selection here is set on the icon buttons, while a click selects the wrapper layouts;
	 * clearSelectToolbarButton resets both levels. Undo and redo start disabled until a caller
	 * enables them.
	 */
	private void setDefaultSetting(){
		mToolbarLayout.setVisibility(View.VISIBLE);
		mPointerButton.setEnabled(true);
		mTextButton.setEnabled(true);
		mPenButton.setEnabled(true);
		mEraserButton.setEnabled(true);

		setBtnUndoEnabled(false);
		setBtnRedoEnabled(false);

		mPointerButton.setSelected(false);
		mTextButton.setSelected(false);
		mPenButton.setSelected(true);
		mEraserButton.setSelected(false);
	}
	public void clearSelectToolbarButton(){
		// Layout
		mPointerButtonL.setSelected(false);
		mTextButtonL.setSelected(false);
		mPenButtonL.setSelected(false);
		mEraserButtonL.setSelected(false);
		// The whiteboard views are null-checked here, but the other methods that touch them do not
		// check.
		if(null != mWBGButtonL){
			mWBGButtonL.setSelected(false);
		}

		//Button
		mPointerButton.setSelected(false);
		mTextButton.setSelected(false);
		mPenButton.setSelected(false);
		mEraserButton.setSelected(false);
		if(null != mWBGButton){
			mWBGButton.setSelected(false);
		}
	}
	public void setFlexableToolbarInterface(IFlexableToolbarInterface fxToolbarInterface){
		mToolbarInterface = fxToolbarInterface;
	}

	public void setToolbarButtonListener(IToolbarClickListener toolbarListener){
		mToolbarButtonListener = toolbarListener;
	}	

	/**
	 * Before the first layout pass getWidth returns 0, so a width is estimated from the toolbar
	 * type: 495 dp for the whiteboard type with pointer, 54 dp less for three other types, and 108
	 * dp less for the content type without pointer and the large canvas type.
	 * NOTETOOLBAR_TYPE_NONE matches no branch and returns the measured value of 0 or less.
	 */
	public int getCurrentViewWidth(){

		int retVal = mToolbarLayout.getWidth();
		
		MLog.d("[Note Toolbar - Step 1] getCurrentWidth : " + retVal);
		if(0 >= retVal){
			if(mCurrentToolbarType == ToolBarType.NOTETOOLBAR_WHITEBOARD_WITH_POINTER){
				retVal = DisplayUtil.ToPixel.dp(495);
			} else if(mCurrentToolbarType == ToolBarType.NOTETOOLBAR_CONTENT_WITH_POINTER ||
					mCurrentToolbarType == ToolBarType.NOTETOOLBAR_WHITEBOARD_WITHOUT_POINTER ||
					mCurrentToolbarType == ToolBarType.NOTETOOLBAR_GROUPREPORT){
				retVal = DisplayUtil.ToPixel.dp(495)-DisplayUtil.ToPixel.dp(54);
			} else if(mCurrentToolbarType == ToolBarType.NOTETOOLBAR_CONTENT_WITHOUT_POINTER ||
					mCurrentToolbarType == ToolBarType.NOTETOOLBAR_LARGECANVAS){
				retVal = DisplayUtil.ToPixel.dp(495)-(DisplayUtil.ToPixel.dp(54)*2);
			}			
		}

		MLog.d("[Note Toolbar - Step 2] getCurrentWidth : " + retVal);

		return retVal;
	}
	
	public int getCurrentViewHeight(){
		int retVal = mToolbarLayout.getHeight();
		
		// Unlike the width fallback, this 60 is in raw pixels and is not converted from dp.
		if(0 >= retVal){
			retVal = 60;		
		}
		
		return retVal;
	}

	public ToolBarType getCurrentNoteToolbarType(){ return mCurrentToolbarType; }
	/**
	 * The layout is rebuilt only when the type actually changes, so setting the same type again
	 * keeps any visibility changes made since.
	 */
	public void setCurrentToolbarType(ToolBarType currentNoteToolbarType) {
		if(mCurrentToolbarType != currentNoteToolbarType) {
			this.mCurrentToolbarType = currentNoteToolbarType;
			changeToolbarLayout();
		}
	}

	/**
	 * Every wrapper is made visible first and each branch then hides the buttons its type does not
	 * use. Left, center and right selectors give the first, middle and last visible buttons
	 * matching edge shapes. Backgrounds are never reset here, so a drawable set for an earlier
	 * type stays unless the new branch overwrites it.
	 */
	private void changeToolbarLayout() {
		setVisibilityToolbar(View.VISIBLE);
		if (mCurrentToolbarType == ToolBarType.NOTETOOLBAR_CONTENT_WITH_POINTER) {
			mWBGButtonL.setVisibility(View.GONE);
			mTextButtonL.setVisibility(View.GONE);
			mTextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ims_toolbar_center_selector));
			mEraserButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ims_toolbar_right_selector));

		} else if (mCurrentToolbarType == ToolBarType.NOTETOOLBAR_WHITEBOARD_WITH_POINTER) {
			mTextButtonL.setVisibility(View.GONE);
			mTextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ims_toolbar_center_selector));
			mEraserButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ims_toolbar_center_selector));
		} 
		else if (mCurrentToolbarType == ToolBarType.NOTETOOLBAR_CONTENT_WITHOUT_POINTER) {
			mWBGButtonL.setVisibility(View.GONE);
			mPointerButtonL.setVisibility(View.GONE);
			mTextButtonL.setVisibility(View.GONE);
			mPenButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ims_toolbar_left_selector));
			mEraserButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ims_toolbar_right_selector));
		} 
		else if (mCurrentToolbarType == ToolBarType.NOTETOOLBAR_WHITEBOARD_WITHOUT_POINTER) {
			mPointerButtonL.setVisibility(View.GONE);
			mTextButtonL.setVisibility(View.GONE);
			mPenButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ims_toolbar_left_selector));
			mEraserButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ims_toolbar_center_selector));
		} 
		else if (mCurrentToolbarType == ToolBarType.NOTETOOLBAR_LARGECANVAS) {
			mPointerButtonL.setVisibility(View.GONE);
			mWBGButtonL.setVisibility(View.GONE);
			mTextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ims_toolbar_left_selector));
			mEraserButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ims_toolbar_right_selector));

		} else if(mCurrentToolbarType == ToolBarType.NOTETOOLBAR_GROUPREPORT){
			mPointerButtonL.setVisibility(View.GONE);
			mTextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ims_toolbar_left_selector));
			mEraserButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ims_toolbar_center_selector));
		}

	}
	private void setVisibilityToolbar(int visibility){
		mPointerButtonL.setVisibility(visibility);
		mTextButtonL.setVisibility(visibility);
		mPenButtonL.setVisibility(visibility);
		mEraserButtonL.setVisibility(visibility);
		mWBGButtonL.setVisibility(visibility);
		mUndoButtonL.setVisibility(visibility);
		mRedoButtonL.setVisibility(visibility);
	}
	/**
	 * Codes 0, 2, 3 and 4 select pointer, text, pen and eraser; any other value, 1 included,
	 * leaves all four icons unselected. This sets the icons, not the wrapper layouts used by click
	 * handling.
	 */
	public void setSelected(int noteToolKind){

		mPointerButton.setSelected(noteToolKind==0);
		mTextButton.setSelected(noteToolKind==2);
		mPenButton.setSelected(noteToolKind==3);
		mEraserButton.setSelected(noteToolKind==4);

	}

	/**
	 * Hiding the pointer makes text the first visible button, so text switches to the left-edge
	 * selector; leaving the mode shows the pointer again and restores the center selector.
	 */
	public void setNoteGroupReport(boolean bGRMode){
		mPointerButtonL.setVisibility(bGRMode?View.GONE:View.VISIBLE);
		changeTextBackground(bGRMode);
	}
		
	/**
	 * Large canvas mode gives the same pointer and text layout as group report mode.
	 */
	public void changeLargeCanvasMode(boolean isLargeCanvas) {
		setNoteGroupReport(isLargeCanvas);
	}
	private void changeTextBackground(boolean isFirst) {
		int selector = isFirst?R.drawable.ims_toolbar_left_selector:R.drawable.ims_toolbar_center_selector;
		mTextButton.setBackgroundDrawable(getResources().getDrawable(selector));	
	}
	public void changeViewPenSettingColor(int color){
		MLog.d("[changeViewPenSettingColor] Color : " + color);
		// OR with 0xFF000000 forces the alpha byte to 255, so 0x00FF0000 is drawn as opaque red.
		mPenColor.setBackgroundColor(color|0xFF000000); //opaque
	}
	public void changeViewPenSettingStyle(String StyleName){
		MLog.d("[changeViewPenSettingStyle] Style : " + StyleName);
		mPenButton.setImageResource(getPenImageResource(StyleName));
	}
	/**
	 * Names are compared ignoring case; null or any name not listed falls back to the pencil icon.
	 */
	private int getPenImageResource(String penType){
		int resource = R.drawable.ims_toolbar_ic_pencil_selector; // Pencil 아이콘.

		if(penType != null){	
			if (penType.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.Pencil")){
				resource = R.drawable.ims_toolbar_ic_pencil_selector; // Pencil 아이콘.
			}else if (penType.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.ChineseBrush")){
				resource = R.drawable.ims_toolbar_ic_brush_long_selector; // Long brush 아이콘.
			}else if (penType.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.Brush")){
				resource = R.drawable.ims_toolbar_ic_brush_selector; // Brush 아이콘.
			}else if (penType.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.InkPen")){
				resource = R.drawable.ims_toolbar_ic_pen_selector; // Pen 아이콘.
			}else if (penType.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.Marker")){
				resource = R.drawable.ims_toolbar_ic_marker_selector; // Marker 아이콘.
			}
		}

		return resource;
	}

	public void changeTextColor(int color) {
		MLog.d("[changeTextColor] color : " + color);

		mTextColor.setBackgroundColor(color | 0xFF000000); // opaque
	}

	public void setBtnUndoEnabled(boolean isEnable){
		mUndoButton.setEnabled(isEnable);
	}

	public void setBtnRedoEnabled(boolean isEnable){
		mRedoButton.setEnabled(isEnable);
	}
	
	public Rect getAbsoluteRectPointerBtn(){
		return getAbsoluteRect(mPointerButtonL);
	}
	public Rect getAbsoluteRectTextBtn(){
		return getAbsoluteRect(mTextButtonL);
	}
	public Rect getAbsoluteRectPenBtn(){
		return getAbsoluteRect(mPenButtonL);
	}
	public Rect getAbsoluteRectEraserBtn(){
		return getAbsoluteRect(mEraserButtonL);
	}
	public Rect getAbsoluteRectWBGBtn(){
		return getAbsoluteRect(mWBGButtonL);
	}

	/**
	 * Sums each view's left and top offset within its parent while walking up the parent chain,
	 * and stops on reaching the root view without adding the root's own offset. Example: a button
	 * at left 10 inside a parent at left 200 whose parent is the root gives left 210. Scroll
	 * offsets are not subtracted. The view must be attached under the root, because each parent is
	 * cast to View and the loop only ends at the root.
	 */
	private Rect getAbsoluteRect(View view){
		Rect retRect = new Rect();

		boolean check = false;

		View parentView = view.getRootView();
		View curView = view;

		while(!check){
			retRect.left += curView.getLeft();
			retRect.top += curView.getTop();

			curView = (View) curView.getParent();

			if(parentView == curView) {
				check = true;
			}
		}

		// Width and height come from the view's own size, so before layout the result has zero
		// size.
		retRect.right = retRect.left + view.getWidth();
		retRect.bottom = retRect.top + view.getHeight();
		return retRect;
	}
}
