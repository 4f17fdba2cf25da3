/*
 * Hosts a drawing whiteboard on a Spen surface view, switching it between pen, text, eraser and
 * on-screen pointer tools in answer to toolbar button ids. The constructor inflates the layout,
 * creates the surface, attaches a first page and wires the text, touch, history and colour
 * listeners, whose callbacks feed tool colours and undo or redo state back to the NoteButton
 * toolbar. OnNoteButtonClicked is the single entry point for toolbar actions: a first tap on a
 * tool switches the surface action, and a second tap on the same tool toggles that tool's setting
 * panel, which is created lazily inside mSettingsViewContainer. Landscape and portrait each keep
 * their own note document, and handleOrientation appends a new page whenever the orientation has
 * changed since the last call. Saving shows a system-alert overlay dialog, captures the surface
 * into a bitmap and writes it as a JPEG on a background thread, while a broadcast receiver lets
 * other components close that dialog.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.SaveButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.note.FloatingToolBar;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.note.NoteButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LayoutManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCAnimator;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.writingboard.Whiteboard;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.DrawingAreaConstant;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.NotePointerView;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IPointerTypeChangedListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public class WhiteboardView extends FrameLayout 
{
	/**
	 * Context given to the constructor; every system service, resource string, toast and broadcast
	 * in this class goes through it.
	 */
	private Context mContext;
	/**
	 * Drawing surface added to mSpenCanvasLayout; every tool switch, undo, redo and capture acts
	 * on it.
	 */
	private SpenSurfaceView mSpenSurfaceView;
	
	/**
	 * Toolbar that mirrors the current tool, colours and undo or redo state; it stays null when
	 * the constructor gets a null toolbar.
	 */
	NoteButton mToolbar = null;
	// Spen Settings
	private SpenSettingPenLayout mPenSettingView;
	private SpenSettingEraserLayout mEraserSettingView;
	private SpenSettingTextLayout mTextSettingView;
	private NotePointerView mPointerSettingView;
	/**
	 * Still false when the constructor tests it, so the finger stroke fallback below runs at
	 * construction.
	 */
	boolean mIsSpenFeatureEnabled = false; 
	/**
	 * Input tool whose action is read and set by every mode switch; the constructor fixes it to
	 * the finger tool.
	 */
	private int mToolType = SpenSurfaceView.TOOL_FINGER; 
	
	/**
	 * Landscape note document, sized to the display the first time a landscape page is needed and
	 * then reused, each later landscape switch appending a page to it.
	 */
	private SpenNoteDoc mSpenNoteDoc_land;
	/**
	 * Portrait counterpart of mSpenNoteDoc_land, handled the same way.
	 */
	private SpenNoteDoc mSpenNoteDoc_port;	
	/**
	 * Page currently attached to the surface; null means no page is attached yet, which
	 * showWhiteboardView uses as its cue to create one.
	 */
	private SpenPageDoc mSpenPageDoc;
	/**
	 * Layout holding the surface; addFreshDocument resizes it to the display size.
	 */
	RelativeLayout mSpenCanvasLayout;
	
	WindowManager mWindowManager;
	/**
	 * Parent into which the pen, eraser, text and pointer setting panels are added the first time
	 * each is opened.
	 */
	FrameLayout mSettingsViewContainer;
	
	/**
	 * Root of the save dialog overlay while it is shown; null otherwise, and a save tap is ignored
	 * while it is non-null.
	 */
	private LinearLayout msaveLayout;
	
	/**
	 * Registered on the first save tap and unregistered when the close intent arrives; null while
	 * not registered.
	 */
	private BroadcastReceiver mCloseSaveDialogReceiver = null;
	
	/**
	 * Pointer style passed to the pointer panel and to DrawingAreaConstant.getPointerImage;
	 * replaced when the panel reports a new type.
	 */
	private int mPointerType = 101;
	/**
	 * Orientation seen by the last handleOrientation call; null until the first call, which forces
	 * a fresh page.
	 */
	Boolean mIsPrevOrientLandScape = null;
	/**
	 * Static, so the mode is shared by every instance; it decides how mPenTouchListener treats
	 * touches and whether the pointer panel is hidden.
	 */
	public static int CURRENT_MODE = WhiteboardView.IMS_DEFAULT_MODE;
	public static final float CANVASVIEW_MINSCALE = 1.0f; 
	public static final float CANVASVIEW_MAXSCALE = 5.0f;
	public static final float CANVASVIEW_DOUBLETAPSCALE = 3.0f;
	/**
	 * IMS_DEFAULT_MODE and IMS_PEN_MODE share the value 2, so the default mode reads as pen mode.
	 */
	public static final int IMS_DEFAULT_MODE = 2;
	public static final int IMS_ERASER_MODE = 3;
	public static final int IMS_PEN_MODE = 2;
	public static final int IMS_TEXT_MODE = 7;
	public static final int IMS_POINTER_MODE = 8;
	
	/**
	 * Pen style codes that getPenType returns and the toolbar receives through
	 * changeViewPenSettingStyle; 0 stands for an unmatched pen name.
	 */
	public static final int SPEN_INK_PEN = 1;
	public static final int SPEN_PENCIL = 2;
	public static final int SPEN_MARKER = 3;
	public static final int SPEN_BRUSH = 4;
	public static final int SPEN_CHINESE_BRUSH = 5;
	public static final int SPEN_MAGIC_PEN = 6;
	
	public static final int ACTION_ID_NOTE_PEN = R.id.i_ib_note_pen_sc;
	public static final int ACTION_ID_NOTE_TEXT = R.id.i_ib_note_text_sc;
	public static final int ACTION_ID_NOTE_CLOSE = R.id.i_ib_note_close_sc;
	public static final int ACTION_ID_NOTE_ERASER = R.id.i_ib_note_eraser_sc;
	public static final int ACTION_ID_NOTE_UNDO = R.id.i_ib_note_undo_sc;
	public static final int ACTION_ID_NOTE_REDO = R.id.i_ib_note_redo_sc;
	public static final int ACTION_ID_NOTE_SAVE = R.id.i_ib_note_save_sc;
	public static final int ACTION_ID_NOTE_POINTER = R.id.i_ib_note_pointer_sc;
	public static final int ACTION_ID_NOTE_ERASER_ALL= R.id.i_ib_note_eraser_all_sc;
	
	/**
	 * Directory prefix for saved images; saveNote appends the file name and ".jpg".
	 */
	public static String SAVE_FILE_PATH = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SAVED_DIR_PATH + File.separator;
	
	/**
	 * Number used in the suggested save file name; incremented when the dialog opens and
	 * decremented on cancel, so a cancelled name is offered again next time.
	 */
	private int mCounter = 0;
	/**
	 * Floating window that shows the pointer image; null when no pointer window is attached.
	 */
	ImageView mPointerImageView;
	/**
	 * Image for the current pointer type, loaded when pointer mode starts or the type changes.
	 */
	private Bitmap mPointerBitmap;
	
	
	/**
	 * Order matters: the surface must be in its layout and have its listeners before
	 * addFreshDocument attaches a page, and the page must exist before updateNoteButtonUndoRedo
	 * can read its history.
	 */
	public WhiteboardView(Context context, NoteButton floatingToolBar) 
	{
		super(context);	
		
		mContext = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
		if (inflater != null) 
		{
			inflater.inflate(R.layout.sc_whiteboardview, this) ;
		}
				
		if(floatingToolBar != null) 
		{
			this.mToolbar = floatingToolBar;
			// Publishes this instance through a static field of NoteButton so the toolbar can
			// reach the whiteboard.
			NoteButton.mWhiteboard = this;	
		}
			
		mSettingsViewContainer = (FrameLayout)findViewById(R.id.spenSettingsViewContainer);
		mSpenCanvasLayout = (RelativeLayout)findViewById(R.id.spenCanvasLayout);
		
		mSpenSurfaceView = new SpenSurfaceView(mContext); 
		
		// On this branch the constructor returns early, so no page, listeners or initialisation
		// broadcast are set up.
		if (mSpenSurfaceView == null) 
		{
			ImsToast.show(mContext, mContext.getResources().getString(R.string.sc_spen_view_not_possible), Toast.LENGTH_SHORT);
	        return;
		}
		mSpenCanvasLayout.addView(mSpenSurfaceView);		
		
		mSpenSurfaceView.setTextChangeListener(mTextChangeListener);
		mSpenSurfaceView.setTouchListener(mPenTouchListener);
		
		// Attaches the first page for the current orientation, though mIsPrevOrientLandScape is
		// still null, so the first handleOrientation call appends another page.
		addFreshDocument(context);
		
		mSpenSurfaceView.setColorPickerListener(mColorPickerListener);
		
		
		// With mIsSpenFeatureEnabled still false, this sets the finger tool to draw strokes and
		// shows the finger drawing toast on every construction.
		if (mIsSpenFeatureEnabled == false || mToolType == SpenSurfaceView.TOOL_FINGER) 
		{
			mToolType = SpenSurfaceView.TOOL_FINGER;
			mSpenSurfaceView.setToolTypeAction(SpenSurfaceView.TOOL_FINGER, SpenSurfaceView.ACTION_STROKE);
			ImsToast.show(mContext, mContext.getResources().getString(R.string.sc_spen_not_supported_draw_finger), Toast.LENGTH_SHORT);
 		}
		
		updateNoteButtonUndoRedo();
		
		mWindowManager= (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		
		// Tells listeners that the surface is ready; it is sent only when the constructor reaches
		// its end.
		Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SPEN_INITIALIZATION_DONE");
		mContext.sendBroadcast(intent);
	}

	/**
	 * Creates a page only when none is attached, so repeated calls keep the current drawing.
	 */
	public void showWhiteboardView()
	{			
		if(mSpenPageDoc == null)
		{
			handleOrientation(mContext);	
		}
	}
	

	/**
	 * Detaches the current page and appends a fresh one when the orientation differs from the
	 * previous call; otherwise the current page stays.
	 */
	public void handleOrientation(Context context)
	{
		// Example: a first call (null) in portrait appends a portrait page; a later call still in
		// portrait keeps it; a call in landscape appends a page to the landscape document.
		if(	mIsPrevOrientLandScape == null	||
			(context.getResources().getConfiguration().orientation ==  
			 Configuration.ORIENTATION_LANDSCAPE) != mIsPrevOrientLandScape.booleanValue() )
		{
			// Cleared before the append so a failed append leaves no stale page, and
			// showWhiteboardView will try again.
			mSpenPageDoc = null;	
			addFreshDocument(context);				
		}					
		
		// Recorded after the check so the next call compares with this orientation.
		mIsPrevOrientLandScape = (context.getResources().getConfiguration().orientation ==  
				 										   Configuration.ORIENTATION_LANDSCAPE)?true:false;
		
		// The new page starts with cleared history, so this usually disables both buttons.
		updateNoteButtonUndoRedo();
	}


	/**
	 * Gets or creates the note document for the current orientation, appends a page, sizes the
	 * canvas to the display and attaches the page with cleared history.
	 */
	private void addFreshDocument(Context context) 
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		Display display = wm.getDefaultDisplay();
		// The 1280 by 1280 start value is overwritten by getRectSize with the display size.
		Rect rect = new Rect(0, 0, 1280,1280);
		display.getRectSize(rect);
		int width = rect.width();
		int height = rect.height();
		
		try 
		{			
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{				
				if(mSpenNoteDoc_land == null)
				{
					// The document size is taken from the display when it is first created; later
					// pages of the same document keep that size.
					mSpenNoteDoc_land = new SpenNoteDoc(mContext, width, height);
				}
				mSpenPageDoc = mSpenNoteDoc_land.appendPage();				
			}
			else
			{				
				if(mSpenNoteDoc_port == null)
				{
					mSpenNoteDoc_port = new SpenNoteDoc(mContext, width, height);
				}
				mSpenPageDoc = mSpenNoteDoc_port.appendPage();
			}
		} 
		catch (IOException e) 
		{				
			ImsToast.show(mContext, mContext.getResources().getString(R.string.sc_spen_note_doc_failure), Toast.LENGTH_SHORT);
	        e.printStackTrace();
	        return;
		} 
		catch (Exception e) 
		{                
	        e.printStackTrace();
	        return;
		}	
		
		// Canvas layout is set to the display size so the surface covers the page.
		mSpenCanvasLayout.getLayoutParams().width = width;
		mSpenCanvasLayout.getLayoutParams().height = height;
		mSpenCanvasLayout.invalidate();
		
		mSpenPageDoc.setBackgroundColor(Color.TRANSPARENT);  
		// History is cleared before the page is attached, so undo and redo start disabled on every
		// new page.
		mSpenPageDoc.clearHistory();
		mSpenSurfaceView.setPageDoc(mSpenPageDoc, true);  
		// Keeps the toolbar's undo and redo buttons in step with this page's history from now on.
		mSpenPageDoc.setHistoryListener(mHistoryListener);	
		
		// Logs touch coordinates only; returning false leaves the event for the surface.
		mSpenSurfaceView.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("Touched in "+event.getX()+"::" +" :" + event.getY());
				return false;
			}});
	}
	
	/**
	 * Returns false only when the text or pointer panel could not be created, and true otherwise;
	 * every path that finishes the switch also refreshes the undo and redo buttons.
	 */
	public boolean OnNoteButtonClicked(int id) 
	{
		Log.d("WhiteboardView", "ImsWhiteboardView$OnImsNoteMenuSelected - Menu ID : " + id);
		switch (id)
		{
		case ACTION_ID_NOTE_PEN:
			// Stroke is already the action, so this tap toggles the pen panel instead of switching
			// tools.
			if (mSpenSurfaceView.getToolTypeAction(mToolType)
					== SpenSurfaceView.ACTION_STROKE)
			{
				if (mPenSettingView != null
						&& mPenSettingView.getVisibility() == View.VISIBLE)
				{
					hideAllSettingViews();
				}
				else
				{
					if (mPenSettingView == null)
					{
						// The pen panel is built once and reused; later taps only change its
						// visibility.
						mPenSettingView = new SpenSettingPenLayout(mContext,
								new String(), mSpenCanvasLayout);
						if (mPenSettingView == null)
						{
							ImsToast.show(mContext, 
								mContext.getResources().getString(R.string.sc_spen_pen_setting_failure),	
								Toast.LENGTH_SHORT);							
						}
						mSettingsViewContainer.addView(mPenSettingView);
						mPenSettingView.setCanvasView(mSpenSurfaceView);
					}
					// Panel mode and the listeners are reapplied on every open, so the toolbar
					// follows pen style and colour changes.
					mPenSettingView.setViewMode(2);
					mSpenSurfaceView.setColorPickerListener(mColorPickerListener);
					mSpenSurfaceView.setPenChangeListener(new SpenPenChangeListener(){
						@Override
						public void onChanged(SpenSettingPenInfo info) {
							// Maps the pen class name to a style code; unknown names give 0.
							mToolbar.changeViewPenSettingStyle(getPenType(info.name));
							mToolbar.changeViewPenSettingColor(info.color);
						}
						});
					mPenSettingView.setVisibility(View.VISIBLE);
									
				}
			} 
			else 
			{	
				// Both the finger tool and the pen tool are set to stroke so either input draws.
				mSpenSurfaceView.setToolTypeAction(mToolType, SpenSurfaceView.ACTION_STROKE);
				mSpenSurfaceView.setToolTypeAction(SpenSurfaceView.TOOL_SPEN, SpenSurfaceView.ACTION_STROKE);
				hideAllSettingViews();
				CURRENT_MODE=IMS_PEN_MODE;
			}			
			updateNoteButton();
			break;
		
		case ACTION_ID_NOTE_TEXT:
			// 7 is the S Pen text action
			if (mSpenSurfaceView.getToolTypeAction(mToolType)
					== 7) 
			{ 
				// Second tap in text mode toggles the text panel, the same pattern as the pen
				// case.
				if (mTextSettingView != null
						&& mTextSettingView.getVisibility() == View.VISIBLE) 
				{						
					hideAllSettingViews();						
				} 
				else 
				{
					if (mTextSettingView == null) 
					{						
						mTextSettingView = new SpenSettingTextLayout(mContext,
								new String(), new HashMap<String, String>(), mSpenCanvasLayout);
						if (mTextSettingView == null) 
						{
							ImsToast.show(mContext, 
									mContext.getResources().getString(R.string.sc_spen_setting_view_failure),
									Toast.LENGTH_SHORT);														
							return false;
						}
						mSettingsViewContainer.addView(mTextSettingView);
						mTextSettingView.setCanvasView(mSpenSurfaceView);
					}
					
					mTextSettingView.setViewMode(0);
					mTextSettingView.setVisibility(View.VISIBLE);
					// Hides the soft keyboard so it does not cover the text panel.
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService( Context.INPUT_METHOD_SERVICE ); 							
	    			imm.hideSoftInputFromWindow(mSpenSurfaceView.getWindowToken(), 0);
	    			
				}		
			} 
			else 
			{
				// Finger and pen tools both switch to the text action.
				mSpenSurfaceView.setToolTypeAction(
						mToolType,
						7);
				mSpenSurfaceView.setToolTypeAction(
						SpenSurfaceView.TOOL_SPEN,
						7);
				hideAllSettingViews();
				CURRENT_MODE=IMS_TEXT_MODE;				
			}

			// Replaces mTextChangeListener from the constructor, so after any text tap, text
			// changes set the toolbar colour and no longer reach the text panel.
			mSpenSurfaceView.setTextChangeListener(new SpenTextChangeListener() {
				
				@Override
				public void onMoreButtonDown(SpenObjectTextBox objectTextBox) {
					
				}
				
				@Override
				public void onFocusChanged(boolean isFocus) {
					
				}
				
				@Override
				public void onChanged(SpenSettingTextInfo info, int mode) {
					mToolbar.changeTextColor(info.color);
				}
				
				@Override
				public boolean onSelectionChanged(int selectionStart, int selectionEnd) {
					return false;
				}}
				);
			updateNoteButton();				
			break;
			
		case ACTION_ID_NOTE_ERASER:
			// Second tap with the eraser active toggles the eraser panel.
			if (mSpenSurfaceView.getToolTypeAction(mToolType)
					== SpenSurfaceView.ACTION_ERASER) 
			{ 
				if (mEraserSettingView != null
						&& mEraserSettingView.getVisibility() == View.VISIBLE) {
	
					hideAllSettingViews();
				} 
				else 
				{
					if (mEraserSettingView == null) 
					{				
						mEraserSettingView = new SpenSettingEraserLayout(mContext,
								new String(), mSpenCanvasLayout);
	
						if (mEraserSettingView == null) 
						{
							ImsToast.show(mContext, 
									mContext.getResources().getString(R.string.sc_spen_eraser_setting_failure),
									Toast.LENGTH_SHORT);		
							break;
						}
						// The panel's clear-all removes every object from the current page and
						// redraws it.
						mEraserSettingView.setEraserListener(new SpenSettingEraserLayout.EventListener() 
						{
							@Override
							public void onClearAll() 
							{
								mSpenPageDoc.removeAllObject();
								mSpenSurfaceView.update();
							}
						});
						mSettingsViewContainer.addView(mEraserSettingView);						
						mEraserSettingView.setCanvasView(mSpenSurfaceView);
					}	
					mEraserSettingView.setViewMode(0);								
					mEraserSettingView.setVisibility(View.VISIBLE);
				}
			} 
			else 
			{
				// Both tools switch to the eraser action and the mode becomes eraser mode.
				mSpenSurfaceView.setToolTypeAction(mToolType,
						SpenSurfaceView.ACTION_ERASER);
				mSpenSurfaceView.setToolTypeAction(SpenSurfaceView.TOOL_SPEN,
						SpenSurfaceView.ACTION_ERASER);
				hideAllSettingViews();		
				CURRENT_MODE=IMS_ERASER_MODE;
			}			
			updateNoteButton();	
			break;	
			
		case ACTION_ID_NOTE_POINTER:
			// The panel toggle only happens when pointer mode is already on and the finger tool's
			// action is none; otherwise the first branch is skipped and pointer mode is entered.
			if(CURRENT_MODE == IMS_POINTER_MODE && mSpenSurfaceView.getToolTypeAction(mToolType)
					== SpenSurfaceView.ACTION_NONE)
			{
				if(mPointerSettingView != null && mPointerSettingView.getVisibility() == View.VISIBLE)
				{
					hideAllSettingViews();
				}
				else
				{				
					if (mPointerSettingView == null) 
					{		
						// Both dismiss requests from the panel hide every setting panel, including
						// the pointer window.
						mPointerSettingView = new NotePointerView(mContext, mPointerType, new IDialogDismissRequestListener()
						{
							@Override
							public void requestUpdate(String... args) 
							{
								hideAllSettingViews();
							}
							@Override
							public void requestDismiss() 
							{
								hideAllSettingViews();
							}
						}
						,new IPointerTypeChangedListener() {
							
							@Override
							public void onPointerTypeChanged(int pointerType) 
							{
								mPointerType = pointerType;
								mPointerBitmap = DrawingAreaConstant.getPointerImage(mContext, mPointerType);
								// The new pointer window opens where the old one was on screen, or
								// at 100,100 when none is shown.
								int xPosition[] = new int[2];
								if(mPointerImageView != null)
								{
									mPointerImageView.getLocationOnScreen(xPosition);
									mWindowManager.removeView(mPointerImageView);
								}
								else
								{
									xPosition[0]=100;
									xPosition[1]=100;
								}
								// Cleared so refreshPointerImage creates a new window with the new
								// bitmap.
								mPointerImageView = null;
								refreshPointerImage(xPosition[0], xPosition[1]);								
							}
						}
						);
						
						mPointerSettingView.setOnTouchListener(new OnTouchListener()
						{
							@Override
							public boolean onTouch(View arg0, MotionEvent event) {
								boolean isProcessed = false;
								// A touch outside the panel hides the panels 100 ms later via a
								// Handler on the current thread's looper; the event counts as
								// handled.
								if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
								{
									Handler handler = new Handler();
									handler.postDelayed(new Runnable()
									{

										@Override
										public void run() {
											hideAllSettingViews();
										}}, 100);
									isProcessed = true;
								}
								return isProcessed;
							}
						});
						
						if (mPointerSettingView == null) 
						{
							ImsToast.show(mContext, 
									mContext.getResources().getString(R.string.sc_spen_note_pointer_failure),
									Toast.LENGTH_SHORT);
							return false;
						}														
						mSettingsViewContainer.addView(mPointerSettingView);						
					}	
					mPointerSettingView.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				// Pointer mode sets the finger action to none so touches no longer draw, and loads
				// the pointer image for later touches.
				CURRENT_MODE = IMS_POINTER_MODE;
				mPointerBitmap = DrawingAreaConstant.getPointerImage(mContext, mPointerType);
				mSpenSurfaceView.setToolTypeAction(mToolType, SpenSurfaceView.ACTION_NONE);
				hideAllSettingViews();	
			}
				
			updateNoteButton();		
			break;
			
		case ACTION_ID_NOTE_ERASER_ALL:	
			clearAll();				
			break;
			
		case ACTION_ID_NOTE_UNDO:	
			
			// Guarded so undo and redo only run when the page history allows; the surface is then
			// told which objects changed.
			if(mSpenPageDoc.isUndoable())
			{
				SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.undo();  
				mSpenSurfaceView.updateUndo(userData);
			}
			
			
			break;	
		case ACTION_ID_NOTE_REDO:	
			
			if(mSpenPageDoc.isRedoable())
			{
				SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.redo();  
				mSpenSurfaceView.updateRedo(userData);
			}
			break;	
		case ACTION_ID_NOTE_SAVE:				
			// A second save tap while the dialog is shown does nothing.
			if(msaveLayout == null)
			{
				// The close receiver is registered once and stays registered until its intent
				// arrives.
				if(mCloseSaveDialogReceiver == null) 
				{
					mCloseSaveDialogReceiver = new CloseSaveDialogReceiver();
					IntentFilter filter = 
							new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_WHITEBOARD_SAVE_DIALOG");
					mContext.registerReceiver(mCloseSaveDialogReceiver, filter);  
				}
				
				showSaveDialogLayout();
			}
			break;
		case ACTION_ID_NOTE_CLOSE:
			// Closing is left to whichever component handles the STOP_SPEN_WHITEBOARD broadcast.
			Intent intent = new Intent();
			intent.setAction("STOP_SPEN_WHITEBOARD");
			mContext.sendBroadcast(intent);		      
			break;
		default:
			break;				
		}	
		updateNoteButtonUndoRedo();	
		return true;
	}
	
	
	/**
	 * Reports the finger tool's current action to the toolbar so it can mark the matching button.
	 */
	private void updateNoteButton() 
	{
		if (mSpenSurfaceView != null && mToolbar != null)
		{
			int nCurMode = mSpenSurfaceView.getToolTypeAction(mToolType);
			mToolbar.setSelected(nCurMode);
		}		
	}
	
	/**
	 * Skipped when there is no toolbar or no page yet.
	 */
	public void  updateNoteButtonUndoRedo() 
	{
		if (mToolbar != null && mSpenPageDoc != null)
		{
			mToolbar.setBtnUndoEnabled(mSpenPageDoc.isUndoable());
			mToolbar.setBtnRedoEnabled(mSpenPageDoc.isRedoable());
		}		
	}
	
	/**
	 * Hides the pen, eraser and text panels, removes the pointer window and redraws the surface.
	 */
	public void hideAllSettingViews()
	{		
		if (mPenSettingView != null)
		{
			mPenSettingView.setVisibility(View.GONE);
		}
		if (mEraserSettingView != null)
		{
			mEraserSettingView.setVisibility(View.GONE);
		}
		if(mTextSettingView != null)
		{
			mTextSettingView.setVisibility(View.GONE);
		}
		
		// The pointer panel is hidden only in pointer mode, since it is only shown in that mode.
		if(mPointerSettingView != null && CURRENT_MODE == IMS_POINTER_MODE)
		{
			mPointerSettingView.setVisibility(View.GONE);
		}
		if(mWindowManager != null && mPointerImageView != null)
		{
			// Nulled after removal so the next pointer touch or type change creates a new window.
			mWindowManager.removeView(mPointerImageView);			
			mPointerImageView = null;
		}
		if(mSpenSurfaceView != null)
		{
			mSpenSurfaceView.update();
		}
		
	}
	
	/**
	 * Places a setting panel next to the clicked toolbar button; toolType 7 is text, 3 eraser and
	 * 2 pen, and any other value returns without changes.
	 */
	private void setPositionSettingViewLayout(LinearLayout settingsView, int toolType)
	{
		LayoutParams FL = (LayoutParams) settingsView.getLayoutParams();
		FL.gravity=Gravity.TOP|Gravity.LEFT;		
		FL.width=LayoutParams.MATCH_PARENT;
		FL.height=LayoutParams.MATCH_PARENT;
		int[] cordinates = mToolbar.getlocationOfClickedBtn();
	
		switch(toolType)
		{
			case 7:				
				FL.gravity=50;
		
				// Vertical toolbar example for the text panel: when the button's x exceeds
				// getPixel(400) the panel is moved getPixel(380) to the left of it, else
				// getPixel(47) to the right, and in both cases getPixel(94) above it.
				if(FloatingToolBar.misVertical)
				{
					if(cordinates[0] > LayoutManager.getPixel(400))
					{
						FL.leftMargin = cordinates[0] - LayoutManager.getPixel(380);
						FL.topMargin = cordinates[1] - LayoutManager.getPixel(94);
					}
					else
					{
						FL.leftMargin = cordinates[0] + LayoutManager.getPixel(47);
						FL.topMargin = cordinates[1] - LayoutManager.getPixel(94);
					}
				}
				else
				{
					// With a horizontal toolbar the panel sits getPixel(45) below the button and
					// is shifted getPixel(175) left.
					FL.leftMargin =	cordinates[0] - LayoutManager.getPixel(175);
					FL.topMargin =	cordinates[1] + LayoutManager.getPixel(45);
				}
				break;
			case 3:
				FL.gravity=50;
				if(FloatingToolBar.misVertical)
				{
					if(cordinates[0] > LayoutManager.getPixel(400))
					{
						FL.leftMargin = cordinates[0] - LayoutManager.getPixel(380);
						FL.topMargin = cordinates[1] - LayoutManager.getPixel(80);
					}
					else
					{
						FL.leftMargin = cordinates[0] + LayoutManager.getPixel(47);
						FL.topMargin = cordinates[1] - LayoutManager.getPixel(80);
					}
				}
				else
				{
					FL.leftMargin = cordinates[0] - LayoutManager.getPixel(175);
					FL.topMargin = cordinates[1] + LayoutManager.getPixel(45);
				}
				// In the eraser case the params are also set on mEraserSettingView, not just on
				// settingsView at the end.
				mEraserSettingView.setLayoutParams(FL); 
				break;
			default:
				return;
			case 2:
				FL.gravity=50;
				// The pen panel uses larger offsets: it flips to the left side only when the
				// button's x exceeds getPixel(500).
				if(FloatingToolBar.misVertical)
				{
					if(cordinates[0] > LayoutManager.getPixel(500))
					{
						FL.leftMargin = cordinates[0] - LayoutManager.getPixel(481);
						FL.topMargin = cordinates[1] - LayoutManager.getPixel(148);
					}
					else
					{
						FL.leftMargin = cordinates[0] + LayoutManager.getPixel(47);
						FL.topMargin = cordinates[1] - LayoutManager.getPixel(148);
					}
				}
				else
				{
					FL.leftMargin = cordinates[0] - LayoutManager.getPixel(222);
					FL.topMargin = cordinates[1] + LayoutManager.getPixel(45);
				}
				break;
		}
		settingsView.setLayoutParams(FL); 
	}
	
	/**
	 * Builds the save dialog, suggests a file name, adds the dialog as an overlay window and
	 * records it on the ButtonInfo stack.
	 */
	private void showSaveDialogLayout()
	{		
	     LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	     msaveLayout = (LinearLayout) inflater.inflate(R.layout.sc_whiteboard_save_dialog, null);
	     final EditText et = (EditText) msaveLayout.findViewById(R.id.sc_whiteboard_txt_file_name);
	     TextView fNameTextView = (TextView)msaveLayout.findViewById(R.id.sc_whiteboard_txt_title);	  
	   
	     Button btSave = (Button) msaveLayout.findViewById(R.id.sc_whiteboard_bt_save);
	     CheckBox checkUploadIms = (CheckBox) msaveLayout.findViewById(R.id.sc_whiteboard_check_upload_ims);
	     
	     // Example: the first dialog suggests "Screen1_" plus the formatted current time;
	     // cancelling it restores the counter, so the next one starts at "Screen1_" again.
	     String saveFileName = "Screen"+ ++mCounter +"_" + StringUtil.parseCurrentDateTime();
	     
	     fNameTextView.setText(mContext.getResources().getString(
	      				R.string.sc_file_name_extent,saveFileName));
	     
	     et.setText(saveFileName);
	     et.requestFocus();
	   		 
    	 // Keyboard is shown 200 ms after focus is requested, and the cursor is moved to the end
    	 // of the suggested name.
    	 et.postDelayed(new Runnable() {
			 @Override
		       public void run() {
		           InputMethodManager keyboard = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				   keyboard.showSoftInput(et, 0);
				   et.setSelection(et.getText().length());
		       }
		   }, 200);
	    	
	    
	     
	     checkUploadIms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {      
	         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {        
	         }    
	      });
	      
	        btSave.setOnClickListener(new View.OnClickListener() 
	        {
	            public void onClick(View v) 
	            {    
	            	// The surface is captured here on the UI thread, and only the file write runs
	            	// in the background.
	            	saveNote(mSpenSurfaceView.captureCurrentView(true),et.getText().toString());
	            	removeSaveDialog();
	            	Whiteboard.getInstance().showBackToolBarandPanel(mContext);
	            	// For a non-teacher user the save button is also deselected.
	            	if(!LessonManager.getInstance(mContext).isTeacher())
	        		{
	        			SaveButton.getInstance(mContext).setButtonSelected(SaveButton.getInstance(mContext).mView, false);
	        			
	        		}
	            }
	        });
	        
	        Button btCancel = (Button) msaveLayout.findViewById(R.id.sc_whiteboard_bt_cancel);
	        btCancel.setOnClickListener(new View.OnClickListener() 
	        {
	            public void onClick(View v) 
	            {     
	            	// Cancel gives back the number taken when the dialog opened.
	            	--mCounter;
	            	removeSaveDialog();
	            	Whiteboard.getInstance().showBackToolBarandPanel(mContext);
	            	if(!LessonManager.getInstance(mContext).isTeacher())
		    		{
		    			SaveButton.getInstance(mContext).setButtonSelected(SaveButton.getInstance(mContext).mView, false);
		    			
		    		}
	            }
	        });
	        
	       WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams(  
	                					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	       layoutParam.flags =   WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH	|
		   						 WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;      
	       // System-alert window type, so the dialog is drawn as an overlay above other windows.
	       layoutParam.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; 
	       layoutParam.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;     
	       layoutParam.format= PixelFormat.TRANSLUCENT;
	       
	       // The upload option is hidden in stand-alone mode and shown otherwise.
	       if (ImsCoreClientMgr.getInstance(mContext).isStandAlone())    
	       { 
	    	   checkUploadIms.setVisibility(View.GONE); 
	       } 
	       else 
	       { 
	    	   checkUploadIms.setVisibility(View.VISIBLE);  
	       }  
	       
	       windowManager.addView(msaveLayout, layoutParam);
	       
	       SCAnimator.getInstance(mContext).doAnimation(
		       	msaveLayout.findViewById(R.id.sc_animationwrapper_dialog), 
					SCAnimator.AnimationType.FADE_IN,(long) 300); 
	       
	       // Pushes the save dialog onto the ButtonInfo stack; removeSaveDialog pops it again.
	       ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.WHITEBAORD_SAVE_DIALOG, 
	    		   					   ButtonInfo.StackOperation.ADD); 
	    
	}
	
	/**
	 * Does nothing when no dialog is shown, so repeated calls are harmless.
	 */
	public void removeSaveDialog()
	{		
	      if (msaveLayout != null)   
	      {    
	         WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);    
	         windowManager.removeViewImmediate(msaveLayout);    
	         msaveLayout=null;
	         
	         // Stack entry is removed only when it is present.
	         if(ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.WHITEBAORD_SAVE_DIALOG, 
				    					   ButtonInfo.StackOperation.CHECK_IF_PRESENT))
	         {
	        	 ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.WHITEBAORD_SAVE_DIALOG, 
   			  								   ButtonInfo.StackOperation.REMOVE_AND_UPDATE);
	         }  
	      } 
	}
	/**
	 * Saves the captured whiteboard bitmap as a JPEG file on a background thread.
	 * @param bitmap
	 * @param fileName
	 */
	private void saveNote(final Bitmap bitmap,String fileName)
	{   
		// A null name skips the save; the bitmap is checked later on the worker thread.
		if(fileName != null)  
		{
	    	final String targetFileName = SAVE_FILE_PATH + fileName + ".jpg";
	    	// A new thread per save keeps the JPEG encoding and disk write off the UI thread.
	    	Thread t = new Thread(new Runnable()
	    	{
	        
	    		@Override
	    		public void run()
	    		{
	    			saveImageToFile(bitmap,targetFileName);
	    		}
	       }); 
	    	t.start();
	    }   
	}  
	
	/**
	 * Overwrites any file with the same name, then writes the bitmap as JPEG at quality 100;
	 * failures are only logged.
	 */
	private void saveImageToFile(Bitmap bitmap,String saveFileName)
	{  
		MLog.d("WhiteboardView", "[saveImageToFile] saveFileName : " + saveFileName);   
		
		if(saveFileName != null && bitmap!=null)
		{    
			File saveFile = new File(saveFileName);
			   
			try  
			{     
				// An existing file is deleted first so createNewFile starts from an empty file.
				if(saveFile.exists())
				{    
					boolean isDeleted = saveFile.delete();   
					Log.d(this.getClass().getSimpleName(), " isDeleted " + isDeleted);
				}
				boolean isCreated = saveFile.createNewFile();
				Log.d(this.getClass().getSimpleName(), " File Created " + isCreated);   
				
				OutputStream out = new FileOutputStream(saveFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close(); 
			}  
			catch(Exception e)
			{       
				e.printStackTrace();
				
				MLog.e("WhiteboardView", "[saveImageToFile] Save Fail -----");           
			}     
		}
		else
		{
			MLog.e("WhiteboardView", "[saveImageToFile] Data is null !!!!! ");   
		}
	}
	//------------------------------------------------------------------------------------------------------------------------------------------------
	// Drawing pointer Image on Screen at the given position
	//------------------------------------------------------------------------------------------------------------------------------------------------
	private void refreshPointerImage(int xpos,int ypos)
	{
		WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams(  
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParam.flags =   WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH  | 
							  WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS     | 
							  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;      
		layoutParam.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; 
		layoutParam.gravity = 50;     
		layoutParam.format= PixelFormat.TRANSLUCENT;	
	      
		// The pointer window is a square of getPixel(30) on each side.
		layoutParam.height = LayoutManager.getPixel(30); 
		layoutParam.width  = LayoutManager.getPixel(30); 
		layoutParam.x = xpos;
		layoutParam.y = ypos;
	      
		// A window is created only when none exists and a bitmap is loaded; without a bitmap
		// nothing is shown.
		if(mPointerImageView == null && mPointerBitmap != null)
		{
			mPointerImageView = new ImageView(mContext);
			mPointerImageView.setImageBitmap(mPointerBitmap);
			mWindowManager.addView(mPointerImageView, layoutParam);
		}
		
		if(mPointerImageView != null)
		{
			mWindowManager.updateViewLayout(mPointerImageView, layoutParam);
		}
	}
	
	//Motion Listeners 
	SpenTextChangeListener mTextChangeListener = new SpenTextChangeListener() 
	{
		@Override 
		public boolean onSelectionChanged(int start, int end) 
		{ 
			return false; 
		} 

		@Override 
		public void onMoreButtonDown(SpenObjectTextBox range) 
		{ 

		} 

		// Passes new text settings to the text panel only when availableUndoRedo is 0.
		@Override 
		public void onChanged(SpenSettingTextInfo info, int availableUndoRedo) 
		{ 
			if (mTextSettingView != null && availableUndoRedo == 0)
			{
				mTextSettingView.setInfo(info); 
			}
		} 

		@Override 
		public void onFocusChanged(boolean focus) 
		{ 

		}
	};
	
	/**
	 * Keeps the toolbar's undo and redo buttons in step with the page history as it changes.
	 */
	private SpenPageDoc.HistoryListener mHistoryListener = new SpenPageDoc.HistoryListener() 
	{
		@Override 
		public void onCommit(SpenPageDoc page)  
		{
		} 
	
		@Override 
		public void onUndoable(SpenPageDoc page, boolean isUndoable)
		{ 
			mToolbar.setBtnUndoEnabled(isUndoable); 
		} 
				
		@Override 
		public void onRedoable(SpenPageDoc page, boolean isRedoable)
		{ 
			mToolbar.setBtnRedoEnabled(isRedoable);  
		} 
	};
	
	//------------------------------------------------------------------------------------------------------------    
	// Listener to handle color pallet changes in Menu bar   
	//------------------------------------------------------------------------------------------------------------ 

	private SpenColorPickerListener mColorPickerListener = new SpenColorPickerListener() {
		@Override
		public void onChanged(int color, int x, int y) 
		{
			// Updates the pen panel's colour with the picked colour, then sends it to the toolbar.
			if (mPenSettingView != null) 
			{
				SpenSettingPenInfo penInfo = mPenSettingView.getInfo();
				penInfo.color = color;
				mPenSettingView.setInfo(penInfo); 
			}

			mToolbar.changeViewPenSettingColor(color);
			

			return; 
		}
	};
	
	/**
	 * Returns false in every case, so the surface still handles each touch after these side
	 * effects.
	 */
	private SpenTouchListener mPenTouchListener = new SpenTouchListener() 
	{ 
		@Override 
		public boolean onTouch(View v, MotionEvent event) 
		{
			// In text mode a tap on an empty spot creates a text box there.
			if (CURRENT_MODE == IMS_TEXT_MODE)
			{
				// Only ACTION_UP creates a box, so one tap makes one box.
				if (event.getAction() != MotionEvent.ACTION_UP) 
				{
					return false;
				}  
				SpenControlBase control = mSpenSurfaceView.getControl(); 
				// A null control means nothing is selected; with the text action active the tap
				// adds a new box instead of editing one.
				if (control == null
						&& mSpenSurfaceView.getToolTypeAction(mToolType) == 7)
				{
					SpenObjectTextBox textObj = new SpenObjectTextBox(); 
					// Example: tap at 300,200 with zoom 2 and pan 50,40 gives page point 200,140,
					// and the additions below make the box 200,140 to 400,190.
					RectF rect = getRealPoint(event.getX(), event.getY(), 0, 0); 
					rect.right += 200; 
					rect.bottom += 50; 
					textObj.setRect(rect, true); 

					mSpenPageDoc.appendObject(textObj); 
					mSpenPageDoc.selectObject(textObj);
					mSpenSurfaceView.update();
				}
			}
			// In pointer mode the pointer window follows touches from the tool type mToolType that
			// have non-negative coordinates.
			if(CURRENT_MODE == IMS_POINTER_MODE  
					&& event.getToolType(0) == mToolType 
					&& event.getX() >= 0 && event.getY() >= 0)  
			{
				refreshPointerImage((int)event.getX(),(int) event.getY());
			}
			return false;
		} 
	}; 
	
	/**
	 * Turns a screen point and a size into a page rectangle by undoing zoom and adding the pan;
	 * with a zero size the rectangle is just the page point.
	 */
	private RectF getRealPoint(float posX, float posY, float releaseX, float releaseY) 
	{ 
		float panX = mSpenSurfaceView.getPan().x; 
		float panY = mSpenSurfaceView.getPan().y; 
		float zoom = mSpenSurfaceView.getZoomRatio(); 

		// The size is scaled by zoom here and divided by zoom again below, so it ends up in page
		// units unchanged.
		releaseX = releaseX * zoom; 
		releaseY = releaseY * zoom; 
		RectF realRect = new RectF(); 
		realRect.set((posX - (releaseX / 2)) / zoom + panX, 
				(posY - (releaseY / 2)) / zoom + panY, 
				(posX + (releaseX / 2)) / zoom + panX, 
				(posY + (releaseY / 2)) / zoom + panY); 
		
		return realRect; 
	} 	
	
	/**
	 * Removes every object from the page, redraws, hides the panels and refreshes the toolbar;
	 * each step is skipped when its object is null.
	 */
	public void clearAll()
	{
		if (mSpenPageDoc != null) 
		{
			mSpenPageDoc.removeAllObject();
		} 
		
		if (mSpenSurfaceView != null) 
		{
			mSpenSurfaceView.update(); 
		}
		
		hideAllSettingViews();		
		updateNoteButton();	
		updateNoteButtonUndoRedo();
	}
	
	/**
	 * Matches the full pen class name exactly; any other name, including a different package,
	 * returns 0.
	 */
	public int getPenType(String penName)
	{
		int penType = 0;
		
		if(penName.equals("com.samsung.android.sdk.pen.pen.preload.InkPen"))
		{
			penType = SPEN_INK_PEN;
		}
		else if(penName.equals("com.samsung.android.sdk.pen.pen.preload.Pencil"))
		{
			penType = SPEN_PENCIL;
		}
		else if(penName.equals("com.samsung.android.sdk.pen.pen.preload.Marker"))
		{
			penType = SPEN_MARKER;
		}		
		else if(penName.equals("com.samsung.android.sdk.pen.pen.preload.Brush"))
		{
			penType = SPEN_BRUSH;
		}		
		else if(penName.equals("com.samsung.android.sdk.pen.pen.preload.ChineseBrush"))
		{
			penType = SPEN_CHINESE_BRUSH;
		}		
		else if(penName.equals("com.samsung.android.sdk.pen.pen.preload.MagicPen"))
		{
			penType = SPEN_MAGIC_PEN;
		}		
		return penType;
	}
	
	
	/**
	 * Closes the save dialog when the close intent arrives and then unregisters itself, so a later
	 * save tap registers it again.
	 */
	private class CloseSaveDialogReceiver extends BroadcastReceiver 
	{
		private static final String TAG = "WhiteboardView --> on Capture --->CloseSaveDialogReceiver"; 
	 
		 @Override
		 public void onReceive(Context context, Intent intent) 
		 {		  
			 if(intent != null)
			 {
				String action = intent.getAction();
				// The action is checked again because onReceive gets every intent delivered to
				// this receiver.
				if("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_WHITEBOARD_SAVE_DIALOG".equals(action))
				{ 
					Log.d(TAG, "Intent received to close Save Whiteboard Dialog");  
			  		
					removeSaveDialog(); 
					if (!LessonManager.getInstance(mContext).isTeacher())
					{
						SaveButton.getInstance(mContext).setButtonSelected(
								SaveButton.getInstance(mContext).mView, false);

					}
			  		
			  		if(mCloseSaveDialogReceiver != null)
			  		{
			  			mContext.unregisterReceiver(mCloseSaveDialogReceiver);
			  			mCloseSaveDialogReceiver = null;
			  		}
		 		} 
		 	}
		} 
	}
}
