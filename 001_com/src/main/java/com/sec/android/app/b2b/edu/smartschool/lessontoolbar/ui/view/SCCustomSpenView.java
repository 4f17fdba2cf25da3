/*
 * Turns a pen-drawing canvas into a floating lesson-toolbar whiteboard that can also take a screen
 * capture and save it as a JPEG. The floating toolbar reports button presses to
 * OnToolbarSelectListener, which switches the drawing mode and hides or shows the keyboard. It
 * also opens either the pointer settings overlay or the save dialog, then moves the active
 * settings panel next to the pressed button. handleOrientation rebuilds the page whenever the
 * orientation flips, keeping one cached note document per orientation. The touch pointer image,
 * the pointer settings panel and the save dialog are separate windows added to the WindowManager,
 * so each is added once and then updated or removed explicitly.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.engine.SpenPageEffectListener;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.SaveButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.note.FloatingToolBar;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LayoutManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCAnimator;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.writingboard.Whiteboard;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.NotePointerView;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IPointerTypeChangedListener;
import com.sec.android.app.b2b.edu.smartschool.widget.toolbar.FlexableToolbar;
import com.sec.android.app.b2b.edu.smartschool.widget.toolbar.IToolbarClickListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.CustomSPenSingleView;
import com.sec.android.app.b2b.edu.smartschool.widget.view.IEraseAllListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.IObjDimChangedListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Extends the shared single-page pen view, and is both the toolbar click target and the erase-all
 * callback for it.
 */
public class SCCustomSpenView extends CustomSPenSingleView implements
		IToolbarClickListener, IEraseAllListener {
	/**
	 * Window manager through which the pointer image and the pointer settings panel are added,
	 * moved and removed as standalone windows.
	 */
	private WindowManager mWindowManager;

	/**
	 * Registered on the first save press and unregistered by itself after it handles the close
	 * broadcast; null means not registered.
	 */
	private BroadcastReceiver mCloseSaveDialogReceiver = null;

	/**
	 * Folder for saved captures; the trailing separator lets saveNote append the bare file name.
	 */
	public static String SAVE_FILE_PATH = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SAVED_DIR_PATH + File.separator;

	private LinearLayout msaveLayout;

	private FloatingToolBar mFloatingToolBar;

	/**
	 * Note documents cached per orientation so a switch back reuses the same document and appends
	 * a new page instead of creating another document.
	 */
	private SpenNoteDoc mSpenNoteDoc_land, mSpenNoteDoc_port;

	/**
	 * Set when the text tool is chosen while the pen settings view is showing, and cleared when a
	 * toolbar drag starts.
	 */
	boolean isSpenOutOfFocus = false;

	private ISoftKeyboardListener mSoftKeyListener;

	/**
	 * Static, so these last computed settings-panel positions are shared by every instance and
	 * persist between calls.
	 */
	private static int TOOLBAR_PEN_X = 0;
	private static int TOOLBAR_PEN_Y = 0;

	private static int TOOLBAR_TEXT_X = 0;
	private static int TOOLBAR_TEXT_Y = 0;

	private static int TOOLBAR_ERASER_X = 0;
	private static int TOOLBAR_ERASER_Y = 0;

	private static int TOOLBAR_POINTER_X = 0;
	private static int TOOLBAR_POINTER_Y = 0;

	int currentapiVersion = Build.VERSION.SDK_INT;
	/**
	 * Boxed so null can mean no orientation has been handled yet, which forces the first
	 * handleOrientation call to build the page.
	 */
	Boolean mIsPrevOrientLandScape = null;

	public SCCustomSpenView(Context context, final FloatingToolBar toolbar,
			final ISoftKeyboardListener listener,
			final IObjDimChangedListener changer) {
		super(context);
		// Set before any other setup so parent behaviour that depends on this flag sees it during
		// construction.
		mIsLessonToolbar = true;

		mFloatingToolBar = toolbar;
		// This view receives every button press from the toolbar through OnToolbarSelectListener.
		mFloatingToolBar.setToolbarButtonListener(this);

		mSoftKeyListener = listener;

		setToolbarButton(mFloatingToolBar);

		setControlNotFocusedListener(changer);

		super.setEraseAllListener(this);

		// Announces that the pen view finished initialising; this fires from inside the
		// constructor, before the rest of the setup below has run.
		Intent intent = new Intent();
		intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SPEN_INITIALIZATION_DONE");
		mContext.sendBroadcast(intent);

		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		mCanvasViewLayout.setClickable(true);
		// Cleared so the first pointer touch creates and adds a fresh pointer image window in
		// refreshPointerImage.
		mPointerImageView = null;

		// Binds the toolbar's button fields to the horizontal or vertical layout ids, then applies
		// the current pen settings.
		setToolBarButtons();
		changePenSettingInfo();

	}

	/**
	 * Watches touches without consuming them, so the pointer image can follow the finger while the
	 * canvas still receives every event.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The pointer image is only driven while mCurrentToolbarMode is 0.
		if (mCurrentToolbarMode == 0) {
			// On lift the pointer image stays visible for 1000 ms and is then hidden; fresh layout
			// params are applied with the hide.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (mPointerImageView != null) {
					Handler handler = new Handler();
					handler.removeCallbacksAndMessages(null);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPointerImageView.setVisibility(View.GONE);
							mWindowManager.updateViewLayout(mPointerImageView,
									getPointerImageLayoutParams());
						}
					}, 1000);
				}
			} else {
				float x = event.getX();
				float y = event.getY();
				// Only touches with non-negative local coordinates move the pointer; the image
				// itself is placed with the raw screen coordinates.
				if (x >= 0 && y >= 0) {
					refreshPointerImage((int) event.getRawX(),
							(int) event.getRawY());
				}
			}
		}

		// Always false, so child views keep handling every gesture.
		return false;
	}

	/**
	 * Closes every settings surface: the text dropdowns, pen settings, pointer settings, pointer
	 * layout and the pointer image window.
	 */
	public void hideAllSettingViews() {
		hideTextSettings();
		if (mSPenSettingView != null) {
			mSPenSettingView.hideSettingView();
		}

		if (mPointerSettingView != null) {
			mPointerSettingView.setVisibility(View.GONE);
		}

		if (mPointerLayout != null) {
			mPointerLayout.setVisibility(View.GONE);
		}

		// The pointer image is a window, so its layout is reapplied after hiding; the fresh params
		// carry no x/y, so they also drop the last pointer position.
		if (mPointerImageView != null) {
			mPointerImageView.setVisibility(View.GONE);
			mWindowManager.updateViewLayout(mPointerImageView,
					getPointerImageLayoutParams());
		}
	}

	/**
	 * Rebuilds the drawing page only on the first call or when the orientation differs from the
	 * last one handled; the hide-and-refresh steps at the end run on every call.
	 */
	public void handleOrientation(Context context) {
		boolean isLandscapeOrient = false;

		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscapeOrient = true;
		}

		// Unboxing happens only after the null check, so the first call cannot fail here.
		if (mIsPrevOrientLandScape == null|| isLandscapeOrient != mIsPrevOrientLandScape) {
			clearAll();
			Display display = ((WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			Rect rect = new Rect();
			display.getRectSize(rect);
			int width = rect.width();
			int height = rect.height();

			// Setting the minimum and maximum zoom to the same mZoomValue locks the zoom of the
			// rebuilt page.
			mSpenSingleView.setMinZoomRatio(mZoomValue);
			mSpenSingleView.setMaxZoomRatio(mZoomValue);
			// The current document is discarded first, then a page is appended to the cached
			// document for the new orientation; each orientation switch adds one more page to that
			// cached document.
			try {
				mSpenNoteDoc.discard();

				if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

					// Landscape size is in density-independent units, e.g. 1920x1200 pixels at
					// density 2.0 gives a 960x600 document.
					if (mSpenNoteDoc_land == null) {
						mSpenNoteDoc_land = new SpenNoteDoc(
								mContext,
								(int) (LayoutManager.mMetrics.widthPixels / LayoutManager.mMetrics.density),
								(int) (LayoutManager.mMetrics.heightPixels / LayoutManager.mMetrics.density));
					}

					mSpenPageDoc = mSpenNoteDoc_land.appendPage();
				} else {
					// Portrait size comes from the display rect divided by density, and the zoom
					// and blank colour are set only when the portrait document is first created.
					if (mSpenNoteDoc_port == null) {
						mSpenSingleView.setZoom(width, height, 1.01f);
						mSpenSingleView.setBlankColor(0);

						mSpenNoteDoc_port = new SpenNoteDoc(
								mContext,
								(int) (width / LayoutManager.mMetrics.density),
								(int) (height / LayoutManager.mMetrics.density));
					}
					mSpenPageDoc = mSpenNoteDoc_port.appendPage();

				}
			} catch (IOException e) {
				// On failure the method returns before mIsPrevOrientLandScape is updated, so the
				// next call sees a change again and retries the rebuild.
				ImsToast.show(mContext, "Cannot create new NoteDoc.", Toast.LENGTH_SHORT);
				e.printStackTrace();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			DisplayMetrics displayMetrics = new DisplayMetrics();
			WindowManager wm = ((WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE));
			wm.getDefaultDisplay().getMetrics(displayMetrics);

			// Stretches the canvas container to the full display size, anchored at the top-left,
			// so the new page fills the screen.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCanvasViewLayout
					.getLayoutParams();
			layoutParams.width = displayMetrics.widthPixels;
			layoutParams.height = displayMetrics.heightPixels;
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			mCanvasViewLayout.setLayoutParams(layoutParams);
			mCanvasViewLayout.invalidate();
			mSpenPageDoc.setBackgroundColor(0);
			mSpenPageDoc.clearHistory();
			// Attaches the new page to the view and hooks up its history listener before the
			// toolbar is rebound and reselected.
			addListenerstoDoc();
			setToolBarButtons();
			mToolbarBtn.setSelected(mCurrentToolbarMode);
			allignAccordingToKeyboard(false);
		}
		// Recorded only after a successful rebuild, or when nothing changed.
		mIsPrevOrientLandScape = isLandscapeOrient;
		// Runs on every call so stale settings panels and undo/redo state never survive a
		// configuration change.
		hideAllSettingViews();
		refreshPenToolbarIcon();
		updateNoteButtonUndoRedo();

	}

	/**
	 * Drops both cached documents so a later handleOrientation creates new ones instead of
	 * appending to closed ones.
	 */
	@Override
	public void close() {
		super.close();
		mSpenNoteDoc_port = null;
		mSpenNoteDoc_land = null;
	}

	/**
	 * Mirrors the page's undo and redo availability on the toolbar buttons; it does nothing while
	 * there is no toolbar or page.
	 */
	private void updateNoteButtonUndoRedo() {
		if (mFloatingToolBar != null) {
			if (mSpenPageDoc != null) {
				mFloatingToolBar.setBtnUndoEnabled(mSpenPageDoc.isUndoable());
				mFloatingToolBar.setBtnRedoEnabled(mSpenPageDoc.isRedoable());
			}
		}
	}

	/**
	 * Erases every object on the current page, redraws the view and reselects the toolbar button
	 * for the current mode; mToolbarBtn must be set before this is called.
	 */
	public void clearAll() {

			if(mSpenPageDoc != null){
				mSpenPageDoc.removeAllObject();
			}
			if(mSpenSingleView != null)	
				mSpenSingleView.update();
			mToolbarBtn.setSelected(mCurrentToolbarMode);

	}

	/**
	 * Clears the page history, attaches the page to the pen view and then registers
	 * mSPenHistoryListener on the page; handleOrientation calls this after each new page is
	 * appended.
	 */
	protected  void addListenerstoDoc(){
		if (mSPenSettingView != null) {
			mSPenSettingView.hideSettingView();
		}
		mSpenPageDoc.setBackgroundColor(0);
		mSpenPageDoc.clearHistory();
		mSpenSingleView.setPageDoc(mSpenPageDoc, true);

		mSpenPageDoc.setBackgroundColor(0);
		mSpenSingleView.invalidate();
		mSpenPageDoc.clearHistory();
		// The listener is registered after clearHistory, so the page starts with an empty
		// undo/redo history.
		mSpenPageDoc.setHistoryListener(mSPenHistoryListener);
		mSpenSingleView.setPageDoc(mSpenPageDoc, true);

		mSpenSingleView.setPageEffectListener(new SpenPageEffectListener() {
			@Override
			public void onFinish() {
			}
		});
	}

	/**
	 * Last toolbar id passed to OnToolbarSelectListener, reused by onMoveToolbar; -1 until the
	 * first press.
	 */
	int mCurrentID = -1;
	/**
	 * Pointer settings window, created on demand and set back to null when it asks to be
	 * dismissed.
	 */
	private NotePointerView mPointerSettingView;

	/**
	 * Central toolbar dispatcher: it records the id, handles the selected tool, repositions its
	 * settings panel and always returns false.
	 */
	@Override
	public boolean OnToolbarSelectListener(int id) {

		mCurrentID = id;
		setToolBarButtons();
		// Any choice other than the text tool closes the active pen control and hides the soft
		// keyboard.
		if (FlexableToolbar.MENU_TEXT != id) {
			mSpenSingleView.closeControl();
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		allignAccordingToKeyboard(false);
		switch (id) {

		// This id closes the pen whiteboard by broadcast only; mode and settings are handled by
		// the common code after the switch.
		case 50001:
			Intent intent = new Intent();
			intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SPEN_WHITEBOARD");
			mContext.sendBroadcast(intent);
			break;

		case FlexableToolbar.MENU_POINTER:
			// If the pointer is already active (mode 0 and tool action 0 at index 2), the press
			// toggles the pointer settings panel; otherwise it switches into pointer mode.
			if (mCurrentToolbarMode == 0
					&& (mSpenSingleView.getToolTypeAction(2) == 0)) {
				// A visible panel means this press closes it.
				if (mPointerSettingView != null
						&& mPointerSettingView.getVisibility() == View.VISIBLE) {
					hideAllSettingViews();
				} else {
					// The panel is built once and added at (0,0); setPositionSettingViewLayout at
					// the end of this method moves it next to the button.
					if (mPointerSettingView == null) {
						mPointerSettingView = new NotePointerView(mContext,
								mPointerType,
								new IDialogDismissRequestListener() {
									@Override
									public void requestUpdate(String... value) {
										hideAllSettingViews();
									}

									@Override
									public void requestDismiss() {
										hideAllSettingViews();
										mWindowManager
												.removeView(mPointerSettingView);
										mPointerSettingView = null;
									}
								}, new IPointerTypeChangedListener() {
									@Override
									public void onPointerTypeChanged(int type) {
										// Keeps the chosen pointer type, which the pointer image
										// code uses when it redraws.
										mPointerType = type;
										int[] loc = new int[2];
										if (mPointerImageView != null) {
											mPointerImageView
													.getLocationOnScreen(loc);
										} else {
											loc[0] = 100;
											loc[1] = 100;
										}
									}

								});

						mPointerSettingView
								.setOnTouchListener(new View.OnTouchListener() {
									@Override
									public boolean onTouch(View v,
											MotionEvent event) {
										boolean consumed = false;
										// A touch outside the panel, or a move that leaves it,
										// consumes the event and hides all settings 500 ms later.
										if (event.getAction() == MotionEvent.ACTION_OUTSIDE
												|| event.getAction() == MotionEvent.ACTION_MOVE) {
											if (!isViewContains(v,
													(int) event.getRawX(),
													(int) event.getRawY())) {
												Handler wait = new Handler();
												wait.postDelayed(new Runnable() {
													@Override
													public void run() {
														hideAllSettingViews();
													}
												}, 500);

												consumed = true;
											}
										}
										return consumed;
									}
								});
						if (mPointerSettingView != null) {
							mWindowManager
									.addView(
											mPointerSettingView,
											LayoutManager.getPointerLayoutParams(
													0, 0));
						} else {
							ImsToast.show(mContext, "Cannot create new NotePointerView.", Toast.LENGTH_SHORT);
							return false;
						}
					}
					mPointerSettingView.setVisibility(View.VISIBLE);
					mPointerSettingView.setClickable(true);
				}

			} else {
				// Enters pointer mode and records it as the previous mode as well, so both fields
				// are 0.
				mCurrentToolbarMode = 0;
				mPreviousToolbarMode = mCurrentToolbarMode;
				setSpenToolTypeAction(0, 0);
				hideAllSettingViews();
			}
			break;
		case FlexableToolbar.MENU_TEXT:

			OnToolbarBtnSelected(id);
			// Remembers that pen settings were showing when text was picked.
			if(mSPenSettingView.isShown()){
				isSpenOutOfFocus = true;
			}
			break;

		case FlexableToolbar.MENU_PEN:

			OnToolbarBtnSelected(id);

			break;

		case FlexableToolbar.MENU_ERASER:
			OnToolbarBtnSelected(id);
			break;

		// Erase-all only clears the page; the current mode is kept.
		case R.id.i_ib_note_eraser_all_sc:
			clearAll();
			break;

		// Opens the save dialog only when none is showing, so repeated presses do not stack
		// dialogs.
		case R.id.i_ib_note_save_sc:
			if (msaveLayout == null) {
				// The close receiver is registered at most once; it unregisters itself when it
				// handles the close broadcast.
				if (mCloseSaveDialogReceiver == null) {
					mCloseSaveDialogReceiver = new CloseSaveDialogReceiver();
					IntentFilter filter = new IntentFilter(
							"com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_WHITEBOARD_SAVE_DIALOG");
					mContext.registerReceiver(mCloseSaveDialogReceiver, filter);
				}

				// The capture is taken before the dialog is added, so the dialog itself is not in
				// the saved image.
				Bitmap bitmap = Whiteboard.getInstance()
						.takeCanvasScreenshot(
								mContext);
				showSaveDialogLayout(bitmap);
			}
			break;
		default:
			OnToolbarBtnSelected(id);
			break;

		}
		allignAccordingToKeyboard(false);
		// Outside pointer mode, stray panels are hidden unless the pen settings view is still
		// visible.
		if (mCurrentToolbarMode != 0 && !mSPenSettingView.isShown()) {
			hideAllSettingViews();
		}
		updateNoteButton(mCurrentToolbarMode);
		// Moves the settings panel for this id next to the button that was pressed.
		setPositionSettingViewLayout(id, mSPenSettingView);

		return false;
	}

	/**
	 * Positions the pointer image so it is centred on the raw screen point, or hides it while the
	 * pointer settings panel is open.
	 */
	private void refreshPointerImage(int x, int y) {
		// Writes the shared status bar offset: 0 in full screen, otherwise getPixel(24); the y
		// position below subtracts it.
		if (MiniModeService.getInstance().isFullScreen()) {
			LayoutManager.STATUS_BAR_HEIGHT = LayoutManager.getPixel(0);
		} else {
			LayoutManager.STATUS_BAR_HEIGHT = LayoutManager.getPixel(24);
		}

		if ((mPointerSettingView != null)
				&& (mPointerSettingView.getVisibility() == View.VISIBLE)) {

			if (mPointerImageView != null) {
				mPointerImageView.setVisibility(View.GONE);
				mWindowManager.updateViewLayout(mPointerImageView,
						getPointerImageLayoutParams());
			}
		} else {
			// Offsets by half of the 42-pixel image size, e.g. raw (500,300) outside full screen
			// gives x = 500 - getPixel(21) and y = 300 - getPixel(21) - getPixel(24).
			WindowManager.LayoutParams layoutParam = getPointerImageLayoutParams();
			layoutParam.x = x - LayoutManager.getPixel(21);
			layoutParam.y = y - LayoutManager.getPixel(21)
					- LayoutManager.STATUS_BAR_HEIGHT;

			// The first call creates the image and adds its window; later calls refresh the image
			// and move the existing window.
			if (mPointerImageView == null) {
				mPointerImageView = new ImageView(mContext);
				changePointerImage();

				mWindowManager.addView(mPointerImageView, layoutParam);
			} else if (mPointerImageView != null) {
				changePointerImage();
				mWindowManager.updateViewLayout(mPointerImageView, layoutParam);
			}

			mPointerImageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds params for the pointer image window: it takes no focus, may extend past the screen
	 * edges and receives outside-touch events.
	 */
	private WindowManager.LayoutParams getPointerImageLayoutParams() {
		WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		layoutParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

		layoutParam.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParam.gravity = 50;

		layoutParam.format = PixelFormat.TRANSLUCENT;
		// Uses the measured size once the image has been measured; before that, or with no image,
		// both sides fall back to getPixel(42).
		layoutParam.height = mPointerImageView != null
				&& (mPointerImageView.getMeasuredHeight() != 0) ? mPointerImageView
				.getMeasuredHeight() : LayoutManager.getPixel(42);
		layoutParam.width = mPointerImageView != null
				&& (mPointerImageView.getMeasuredWidth() != 0) ? mPointerImageView
				.getMeasuredWidth() : LayoutManager.getPixel(42);

		return layoutParam;
	}

	private PointF getRealPoint(float x, float y) {
		PointF point = new PointF();
		float panX = mSpenSingleView.getPan().x;
		float panY = mSpenSingleView.getPan().y;

		float zoom = mSpenSingleView.getZoomRatio();
		point.x = x / zoom + panX;
		point.y = y / zoom + panY;
		point.x /= mSpenNoteDoc.getWidth();
		point.y /= mSpenNoteDoc.getHeight();

		return point;
	}

	/**
	 * Selects the toolbar button that matches the given mode, and only when both the pen view and
	 * the toolbar exist.
	 */
	private void updateNoteButton(int id) {

		if (mSpenSingleView != null && mToolbarBtn != null) {
			mToolbarBtn.setSelected(id);
		}

	}

	/**
	 * Number used in the default file name; Save keeps the increment and Cancel undoes it.
	 */
	private int mCounter = 0;

	/**
	 * Shows the file-name dialog as a centred system-alert window and adds its mode to the
	 * ButtonInfo stack; removeSaveDialog takes it off again.
	 */
	private void showSaveDialogLayout(final Bitmap bitmap) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		msaveLayout = (LinearLayout) inflater.inflate(
				R.layout.sc_whiteboard_save_dialog, null);
		final EditText et = (EditText) msaveLayout
				.findViewById(R.id.sc_whiteboard_txt_file_name);
		TextView fNameTextView = (TextView) msaveLayout
				.findViewById(R.id.sc_whiteboard_txt_title);

		final Button btSave = (Button) msaveLayout
				.findViewById(R.id.sc_whiteboard_bt_save);
		CheckBox checkUploadIms = (CheckBox) msaveLayout
				.findViewById(R.id.sc_whiteboard_check_upload_ims);

		// Pre-increments, so the first dialog proposes "Screen1_" followed by the current
		// date-time; after a Cancel the next dialog proposes the same number again.
		String saveFileName = "Screen" + ++mCounter + "_"
				+ StringUtil.parseCurrentDateTime();
		fNameTextView.setText(mContext.getResources().getString(
				R.string.sc_file_name_extent, saveFileName));
		et.setText(saveFileName);

		et.requestFocus();

		// displays the keyboard for user to enter name
		et.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Shown 200 ms after focus is requested, with the cursor placed after the proposed
				// name.
				InputMethodManager keyboard = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(et, 0);
				et.setSelection(et.getText().length());
			}
		}, 200);

		checkUploadIms
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
					}
				});

		/********* save button handling */
		btSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the save in the background, then closes the dialog and restores the
				// toolbar; a user who is not a teacher also gets the Save button deselected.
				saveNote(bitmap, et.getText().toString());
				removeSaveDialog();
				Whiteboard.getInstance().showBackToolBarandPanel(mContext);
				if (!LessonManager.getInstance(mContext).isTeacher())
					SaveButton.getInstance(mContext).setButtonSelected(SaveButton.getInstance(mContext).mView, false);
			}
		});
		Button btCancel = (Button) msaveLayout
				.findViewById(R.id.sc_whiteboard_bt_cancel);
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gives the unused number back, so a cancelled dialog does not leave a gap in the
				// sequence.
				--mCounter;
				removeSaveDialog();
				Whiteboard.getInstance().showBackToolBarandPanel(mContext);
				if (!LessonManager.getInstance(mContext).isTeacher())
					SaveButton.getInstance(mContext).setButtonSelected(SaveButton.getInstance(mContext).mView, false);
			}
		});

		WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// Unlike the pointer image window, this window can take focus, which the EditText needs to
		// receive typed text.
		layoutParam.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		layoutParam.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

		layoutParam.gravity = Gravity.CENTER;
		layoutParam.format = PixelFormat.TRANSLUCENT;

		// The upload checkbox is hidden in standalone mode.
		if (ImsCoreServerMgr.getInstance(mContext).isStandAlone()) {
			checkUploadIms.setVisibility(View.GONE);
		} else {
			checkUploadIms.setVisibility(View.VISIBLE);
		}

		windowManager.addView(msaveLayout, layoutParam);
		SCAnimator.getInstance(mContext).doAnimation(msaveLayout.findViewById(R.id.sc_animationwrapper_dialog),
				SCAnimator.AnimationType.FADE_IN, 300);

		// Adds the save dialog mode to the ButtonInfo stack; every removal path goes through
		// removeSaveDialog, which takes it off.
		ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.WHITEBAORD_SAVE_DIALOG, ButtonInfo.StackOperation.ADD);
		
	}

	/**
	 * Removes the dialog window at once and clears msaveLayout so a later save press can open a
	 * new one; it does nothing when no dialog is showing.
	 */
	public void removeSaveDialog() {
		if (msaveLayout != null) {
			WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeViewImmediate(msaveLayout);
			msaveLayout = null;
			// The stack entry is removed only if it is present, so a second removal cannot take
			// off a different entry.
			if (ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.WHITEBAORD_SAVE_DIALOG, ButtonInfo.StackOperation.CHECK_IF_PRESENT))
				ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.WHITEBAORD_SAVE_DIALOG, ButtonInfo.StackOperation.REMOVE_AND_UPDATE);
		}
	}

	/**
	 * Created along with this view, so it runs on that thread's looper, and the saved toast is
	 * shown there instead of on the saving thread.
	 */
	Handler mImageSaved = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String aResponse = msg.obj.toString() + " "
					+ mContext.getResources().getString(R.string.i_saved);
			ImsToast.show(mContext, aResponse, Toast.LENGTH_SHORT);
		}
	};

	/**
	 * Writes the JPEG on a new thread so compression and disk access stay off the calling thread;
	 * an empty name gives a file called ".jpg".
	 */
	private void saveNote(final Bitmap bitmap, final String fileName) {
		if (fileName != null) {
			final String targetFileName = SAVE_FILE_PATH + fileName + ".jpg";

			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {

					saveImageToFile(bitmap, targetFileName);

					// The toast is sent only if the target file exists after the write attempt;
					// the message carries the bare file name with its extension.
					if (new File(targetFileName).exists()) {
						Message msg = new Message();
						msg.obj = fileName + ".jpg";
						mImageSaved.sendMessage(msg);
					}
				}
			});
			thread.start();

		}
	}

	/**
	 * Replaces any existing file with a full-quality JPEG of the bitmap; on failure it deletes the
	 * target, and it only logs when the name or bitmap is null.
	 */
	private void saveImageToFile(Bitmap bitmap, String saveFileName) {
		MLog.d("WhiteboardView", "[saveImageToFile] saveFileName : " + saveFileName);

		if (saveFileName != null && bitmap != null) {
			File saveFile = new File(saveFileName);

			try {

				// The old file is deleted and created again, so a shorter image never leaves
				// trailing bytes from a previous one.
				if (saveFile.exists()) {
					boolean isDeleted = saveFile.delete();
					Log.d(getClass().getSimpleName() , " isDeleted " +isDeleted);
				}
				boolean isCreated = saveFile.createNewFile();
				Log.d(getClass().getSimpleName() , " File Created " +isCreated);
				OutputStream out = new FileOutputStream(saveFile);
				// Quality 100 is the highest JPEG setting that Bitmap.compress accepts.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Removes a partly written file after a failure.
				saveFile.delete();
				MLog.e("WhiteboardView", "[saveImageToFile] Save Fail -----");
			}
		} else {
			MLog.e("WhiteboardView", "[saveImageToFile] Data is null !!!!! ");
		}
	}

	/**
	 * Points the toolbar's shared button fields at the views for its current layout;
	 * getViewWrtType and the positioning code read these fields.
	 */
	public void setToolBarButtons() {
		FloatingToolBar toolbar = (FloatingToolBar) mToolbarBtn;
		// The horizontal and vertical layouts use different ids (suffix _v), so the fields must be
		// rebound whenever misVertical may have changed.
		if (!FloatingToolBar.misVertical) {
			toolbar.mPointerButtonL = (FrameLayout) toolbar
					.findViewById(R.id.i_toolbar_note_pointer_sc);
			toolbar.mPointerButton = (ImageButton) toolbar
					.findViewById(R.id.i_ib_note_pointer_sc);
			
			toolbar.mTextColor = (ImageView) toolbar
					.findViewById(R.id.i_ib_note_text_color_sc);
			toolbar.mTextButtonL = (FrameLayout) toolbar
					.findViewById(R.id.i_toolbar_note_text_sc);
			toolbar.mTextButton = (ImageButton) toolbar
					.findViewById(R.id.i_ib_note_text_sc);
			
			toolbar.mPenColor = (ImageView) toolbar
					.findViewById(R.id.i_ib_note_pen_color_sc);
			toolbar.mPenButton = (ImageButton) toolbar
					.findViewById(R.id.i_ib_note_pen_sc);
			toolbar.mPenButtonL = (FrameLayout) toolbar
					.findViewById(R.id.i_toolbar_note_pen_sc);
			toolbar.mEraserButtonL = (FrameLayout) toolbar
					.findViewById(R.id.i_toolbar_note_eraser_sc);
			toolbar.mEraserButton = (ImageButton) toolbar
					.findViewById(R.id.i_ib_note_eraser_sc);
		} else {
			toolbar.mPointerButtonL = (FrameLayout) toolbar
					.findViewById(R.id.i_toolbar_note_pointer_sc_v);
			toolbar.mPointerButton = (ImageButton) toolbar
					.findViewById(R.id.i_ib_note_pointer_sc_v);
			toolbar.mTextColor = (ImageView) toolbar
					.findViewById(R.id.i_ib_note_text_color_sc_v);
			toolbar.mTextButtonL = (FrameLayout) toolbar
					.findViewById(R.id.i_toolbar_note_text_sc_v);

			toolbar.mTextButton = (ImageButton) toolbar
					.findViewById(R.id.i_ib_note_text_sc_v);
			toolbar.mPenColor = (ImageView) toolbar
					.findViewById(R.id.i_ib_note_pen_color_sc_v);
			toolbar.mPenButton = (ImageButton) toolbar
					.findViewById(R.id.i_ib_note_pen_sc_v);
			toolbar.mPenButtonL = (FrameLayout) toolbar
					.findViewById(R.id.i_toolbar_note_pen_sc_v);
			toolbar.mEraserButtonL = (FrameLayout) toolbar
					.findViewById(R.id.i_toolbar_note_eraser_sc_v);
			toolbar.mEraserButton = (ImageButton) toolbar
					.findViewById(R.id.i_ib_note_eraser_sc_v);
		}
	}

	/**
	 * Computes where the settings panel for the given tool should appear next to the pressed
	 * button, clamped near the screen edges, then stores it in the matching static pair and
	 * applies it.
	 */
	private void setPositionSettingViewLayout(int id, FrameLayout settingView) {

		// Refreshes the shared status bar offset first, because every y value below subtracts it.
		if (MiniModeService.getInstance().isFullScreen()) {
			LayoutManager.STATUS_BAR_HEIGHT = LayoutManager.getPixel(0);
		} else {
			LayoutManager.STATUS_BAR_HEIGHT = LayoutManager.getPixel(24);

		}
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.width = ViewGroup.LayoutParams.MATCH_PARENT;

		param.height = ViewGroup.LayoutParams.MATCH_PARENT;
		// A clicked view already recorded by the toolbar is kept; otherwise the button for this id
		// becomes the one used for locating.
		if (FloatingToolBar.getInstance().mClickedView == null) {
		FloatingToolBar.getInstance().mClickedView = getViewWrtType(id);
		}
		// Screen x/y of the clicked button, as returned by the toolbar.
		int cordinates[] = ((FloatingToolBar) mToolbarBtn)
				.getlocationOfClickedBtn();
		switch (id) {

		case FlexableToolbar.MENU_POINTER:
			// Vertical toolbar: the panel goes beside the button, on its left when the button is
			// past getPixel(400) and on its right otherwise.
			if (FloatingToolBar.misVertical) {
				if (cordinates[1] < 300) {
					TOOLBAR_POINTER_Y = LayoutManager.getPixel(5) - LayoutManager.STATUS_BAR_HEIGHT;
				} else if (cordinates[1] > (LayoutManager.DEVICE_HEIGHT - LayoutManager.getPixel(300)	- LayoutManager.STATUS_BAR_HEIGHT)) {
					TOOLBAR_POINTER_Y = LayoutManager.DEVICE_HEIGHT	- LayoutManager.getPixel(302) - LayoutManager.STATUS_BAR_HEIGHT;
				} else {
					TOOLBAR_POINTER_Y = cordinates[1] - LayoutManager.STATUS_BAR_HEIGHT;
				}
				if (cordinates[0] > (LayoutManager.getPixel(400))) {
					TOOLBAR_POINTER_X = cordinates[0] - LayoutManager.getPixel(388);
				} else {
					TOOLBAR_POINTER_X = cordinates[0] + LayoutManager.getPixel(50);
				}
			} else {
				// Horizontal toolbar: x is pinned near the left edge, pinned near the right edge
				// or centred around the button; y goes below the button in the upper screen area
				// and above it lower down.
				if (cordinates[0] < 400) {
					TOOLBAR_POINTER_X = LayoutManager.getPixel(5);
				} else if (cordinates[0] > LayoutManager.DEVICE_WIDTH - LayoutManager.getPixel(400)) {
					TOOLBAR_POINTER_X = LayoutManager.DEVICE_WIDTH - LayoutManager.getPixel(385);
				} else {
					TOOLBAR_POINTER_X = cordinates[0] - LayoutManager.getPixel(160);
				}
				if (cordinates[1] < LayoutManager.getPixel(400)) {
					TOOLBAR_POINTER_Y = cordinates[1] + LayoutManager.getPixel(48) - LayoutManager.STATUS_BAR_HEIGHT;
				} else {
					TOOLBAR_POINTER_Y = cordinates[1] - LayoutManager.getPixel(300) - LayoutManager.STATUS_BAR_HEIGHT;
				}
			}
			// Only the pointer panel is its own window, so it is moved through the window manager;
			// the other panels are moved with setPosition.
			if (mPointerSettingView != null) {
				mWindowManager.updateViewLayout(mPointerSettingView,
						LayoutManager.getPointerLayoutParams(TOOLBAR_POINTER_X,
								TOOLBAR_POINTER_Y));
			}

			break;
		case FlexableToolbar.MENU_TEXT:
			if (FloatingToolBar.misVertical) {
				if (cordinates[1] < 100) {
					TOOLBAR_TEXT_Y = LayoutManager.getPixel(5) - LayoutManager.STATUS_BAR_HEIGHT;
				} else if (cordinates[1] > (LayoutManager.DEVICE_HEIGHT - LayoutManager.getPixel(300)
								- LayoutManager.STATUS_BAR_HEIGHT)) {
					TOOLBAR_TEXT_Y = LayoutManager.DEVICE_HEIGHT - LayoutManager.getPixel(360) - LayoutManager.STATUS_BAR_HEIGHT;
				} else {
					TOOLBAR_TEXT_Y = cordinates[1] - LayoutManager.getPixel(70) - LayoutManager.STATUS_BAR_HEIGHT;
				}
				if (cordinates[0] > (LayoutManager.getPixel(400))) {
					TOOLBAR_TEXT_X = cordinates[0] - LayoutManager.getPixel(378);
				} else {
					TOOLBAR_TEXT_X = cordinates[0] + LayoutManager.getPixel(45);
				}
			} else {
				if (cordinates[0] < 280) {
					TOOLBAR_TEXT_X = LayoutManager.getPixel(5);
				} else if (cordinates[0] > LayoutManager.DEVICE_WIDTH	- LayoutManager.getPixel(220)) {
					TOOLBAR_TEXT_X = LayoutManager.DEVICE_WIDTH - LayoutManager.getPixel(370);
				} else {
					TOOLBAR_TEXT_X = cordinates[0] - LayoutManager.getPixel(150);
				}
				if (cordinates[1] < LayoutManager.getPixel(400)) {
					TOOLBAR_TEXT_Y = cordinates[1] + LayoutManager.getPixel(43) - LayoutManager.STATUS_BAR_HEIGHT;
				} else {
					TOOLBAR_TEXT_Y = cordinates[1] - LayoutManager.getPixel(375) - LayoutManager.STATUS_BAR_HEIGHT;
				}
			}
			mSPenSettingView.getSpenSettingTextLayout().setPosition(TOOLBAR_TEXT_X,TOOLBAR_TEXT_Y);
			break;
		// Example for a horizontal toolbar: a pen button at x=600 that is away from both edges
		// gives x = 600 - getPixel(150); a button at x=150 is pinned to getPixel(5).
		case FlexableToolbar.MENU_PEN:
			if (FloatingToolBar.misVertical) {
				if (cordinates[1] < 100) {
					TOOLBAR_PEN_Y = LayoutManager.getPixel(5)
							- LayoutManager.STATUS_BAR_HEIGHT;
				} else if (cordinates[1] > (LayoutManager.DEVICE_HEIGHT - LayoutManager.getPixel(380) - LayoutManager.STATUS_BAR_HEIGHT)) {
					TOOLBAR_PEN_Y = LayoutManager.DEVICE_HEIGHT	- LayoutManager.getPixel(420) - LayoutManager.STATUS_BAR_HEIGHT;
				} else {
					TOOLBAR_PEN_Y = cordinates[1] - LayoutManager.getPixel(40)	- LayoutManager.STATUS_BAR_HEIGHT;
				}
				if (cordinates[0] > (LayoutManager.getPixel(500))) {
					TOOLBAR_PEN_X = cordinates[0] - LayoutManager.getPixel(378);
				} else {
					TOOLBAR_PEN_X = cordinates[0] + LayoutManager.getPixel(45);
				}
			} else {
				if (cordinates[0] < 200) {
					TOOLBAR_PEN_X = LayoutManager.getPixel(5);
				} else if (cordinates[0] > LayoutManager.DEVICE_WIDTH	- LayoutManager.getPixel(220)) {
					TOOLBAR_PEN_X = LayoutManager.DEVICE_WIDTH - LayoutManager.getPixel(370);
				} else {
					TOOLBAR_PEN_X = cordinates[0] - LayoutManager.getPixel(150);
				}
				// The pen panel flips above the button only when the button lies within
				// getPixel(380) of the bottom of the screen.
				if (cordinates[1] < LayoutManager.DEVICE_HEIGHT	- LayoutManager.getPixel(380)) {
					TOOLBAR_PEN_Y = cordinates[1] + LayoutManager.getPixel(43)
							- LayoutManager.STATUS_BAR_HEIGHT;

				} else {
					TOOLBAR_PEN_Y = cordinates[1] - LayoutManager.getPixel(427)
							- LayoutManager.STATUS_BAR_HEIGHT;
				}
			}
			mSPenSettingView.getSpenSettingPenLayout().setPosition(TOOLBAR_PEN_X,
					TOOLBAR_PEN_Y);
			break;
		// Uses the same scheme as the pen panel, with smaller offsets for the eraser panel.
		case FlexableToolbar.MENU_ERASER:
			if (FloatingToolBar.misVertical) {
				if (cordinates[1] < 100) {
					TOOLBAR_ERASER_Y = LayoutManager.getPixel(5)
							- LayoutManager.STATUS_BAR_HEIGHT;
				} else if (cordinates[1] > (LayoutManager.DEVICE_HEIGHT - LayoutManager.getPixel(120) - LayoutManager.STATUS_BAR_HEIGHT)) {
					TOOLBAR_ERASER_Y = LayoutManager.DEVICE_HEIGHT	- LayoutManager.getPixel(200)	- LayoutManager.STATUS_BAR_HEIGHT;
				} else {
					TOOLBAR_ERASER_Y = cordinates[1] - LayoutManager.getPixel(70) - LayoutManager.STATUS_BAR_HEIGHT;
				}
				if (cordinates[0] > (LayoutManager.getPixel(400))) {
					TOOLBAR_ERASER_X = cordinates[0]- LayoutManager.getPixel(340);
				} else {

					TOOLBAR_ERASER_X = cordinates[0] + LayoutManager.getPixel(48);

				}
			} else {
				if (cordinates[0] < 200) {
					TOOLBAR_ERASER_X = LayoutManager.getPixel(5);
				} else if (cordinates[0] > LayoutManager.DEVICE_WIDTH	- LayoutManager.getPixel(190)) {
					TOOLBAR_ERASER_X = LayoutManager.DEVICE_WIDTH	- LayoutManager.getPixel(340);
				} else {
					TOOLBAR_ERASER_X = cordinates[0] - LayoutManager.getPixel(150);
				}
				if (cordinates[1] < (LayoutManager.getPixel(200))) {
					TOOLBAR_ERASER_Y = cordinates[1] + LayoutManager.getPixel(43)
							- LayoutManager.STATUS_BAR_HEIGHT;

				} else {
					TOOLBAR_ERASER_Y = cordinates[1] -LayoutManager.getPixel(195)- LayoutManager.STATUS_BAR_HEIGHT;

				}
			}

			mSPenSettingView.getSpenSettingEraserLayout().setPosition(
					TOOLBAR_ERASER_X, TOOLBAR_ERASER_Y);
			break;
		}

	}

	/**
	 * Maps a tool id to the toolbar view used to locate it: the frame for pointer and eraser, the
	 * image button for text and pen; any other id gives null.
	 */
	private View getViewWrtType(int id) {
		View clickedView = null;

		switch (id) {
		case FlexableToolbar.MENU_POINTER:
			clickedView = mToolbarBtn.mPointerButtonL;
			break;
		case FlexableToolbar.MENU_TEXT:
			clickedView = mToolbarBtn.mTextButton;
			break;

		case FlexableToolbar.MENU_PEN:
			clickedView = mToolbarBtn.mPenButton;

			break;
		case FlexableToolbar.MENU_ERASER:
			clickedView = mToolbarBtn.mEraserButtonL;
			break;

		}
		return clickedView;

	}

	/**
	 * While the toolbar is being dragged, moves the pen settings view after it, using the last
	 * selected id.
	 */
	public void onMoveToolbar(MotionEvent event) {
		System.out.println("onMoveToolbar " + event.getX());
		if (mSPenSettingView != null && mSPenSettingView.isShown()) {
			setPositionSettingViewLayout(mCurrentID, mSPenSettingView);
		}
	}

	/**
	 * Checks inclusively whether a raw screen point lies inside the view, e.g. a view at (100,200)
	 * sized 300x400 contains (400,600) but not (401,600).
	 */
	private boolean isViewContains(View view, int rx, int ry) {
		int[] l = new int[2];
		view.getLocationOnScreen(l);
		int x = l[0];
		int y = l[1];
		// Uses the layout params size, not the measured size, so a panel sized as MATCH_PARENT or
		// WRAP_CONTENT yields a negative width or height here.
		int w = view.getLayoutParams().width;
		int h = view.getLayoutParams().height;

		if (rx < x || rx > x + w || ry < y || ry > y + h) {
			return false;
		}
		return true;
	}

	/**
	 * A single-page whiteboard has no page navigation, so this does nothing.
	 */
	@Override
	protected void updatePageNavigation(int direction) {
	}

	/**
	 * On each measure pass, reports the keyboard state to the listener before measuring, but only
	 * when tool action 7 is set for index 1 or 2.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An open control is taken to mean the keyboard is up; with no control the listener is
		// told it is hidden.
		if ((mSpenSingleView.getToolTypeAction(2) == 7)
				|| (mSpenSingleView.getToolTypeAction(1) == 7)) {
			if (mSpenSingleView.getControl() != null) {
				mSoftKeyListener.softKeyboardShown();
			} else {
				mSoftKeyListener.softKeyboardHidden();
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Reselects the toolbar button for the current mode without changing the mode.
	 */
	public void setDefaultSelected() {
		mToolbarBtn.setSelected(mCurrentToolbarMode);
	}

	/**
	 * After an erase-all, the pointer is selected through the normal toolbar path.
	 */
	@Override
	public void eraseButtonClicked() {
		OnToolbarSelectListener(FlexableToolbar.MENU_POINTER);
	}

	/**
	 * Scrolling is off by default; only in mode 2 with the keyboard shown is the scroller enabled
	 * and cut down to the space left above the keyboard.
	 */
	public void allignAccordingToKeyboard(boolean isKeyboardShown) {
		ViewGroup scView = (ViewGroup) mRootView.findViewById(R.id.single_wb_scroller_parent);
		SCCanvasScrollView sc = (SCCanvasScrollView) mRootView.findViewById(R.id.single_wb_scroller);
		sc.setScrollingEnabled(false);
		if (mCurrentToolbarMode == 2) {
			if (isKeyboardShown) {
				sc.setScrollingEnabled(true);
				// Reserved height is getPixel(42) + getPixel(426) on API 19 and above, and
				// getPixel(426) alone below it; the container height becomes heightPixels minus
				// that.
				int keyboardHeight = 0;
				if (currentapiVersion >= 19) {
					keyboardHeight = LayoutManager.getPixel(42);
				}
				if (LayoutManager.isXHDPI()) {
					keyboardHeight += LayoutManager.getPixel(426);
				} else {
					keyboardHeight += LayoutManager.getPixel(426);
				}
				scView.getLayoutParams().height = LayoutManager.mMetrics.heightPixels - keyboardHeight;
			} else {
				scView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			scView.invalidate();
		} else {
			// Any other mode restores the wrap-content height, and scrolling stays off.
			scView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
	}

	/**
	 * Closes the text dropdowns when a toolbar drag begins and returns true only if a text
	 * settings layout exists.
	 */
	public boolean onStartMoveToolbar(MotionEvent ev) {
		boolean b = false;
		if (mSPenSettingView != null&& mSPenSettingView.getSpenSettingTextLayout() != null) { 
			hideTextSettings();
			isSpenOutOfFocus = false;
			b = true;

		}
		return b;

	}

	// Closes the font name and font size dropdowns of the SDK's text settings via reflection
	private void hideTextSettings() {
		// Does nothing unless the pen settings view and its text layout both exist.
		if (mSPenSettingView != null&& mSPenSettingView.getSpenSettingTextLayout() != null) { 
		try {
			Class textSettingClass = mSPenSettingView
					.getSpenSettingTextLayout().getClass();
			Class dropDownViewClass = Class
					.forName("com.samsung.android.sdk.pen.settingui.SPenDropdownView");
			// One dismiss method is looked up once and used for both dropdown fields.
			Method method = dropDownViewClass.getDeclaredMethod("dismiss");
			method.setAccessible(true);
	
			Field fontDropdown = null;
		
				// If this field lookup fails, the exception skips the size dropdown as well.
				fontDropdown = textSettingClass
						.getDeclaredField("mFontNameDropdown");
	
			fontDropdown.setAccessible(true);
			Object mDropDownView = fontDropdown.get(mSPenSettingView
					.getSpenSettingTextLayout());
			// A dropdown that was never created is null and is skipped.
			if (mDropDownView != null) {
				method.invoke(mDropDownView);
			}
	
			Field sizeDropdown = textSettingClass.getDeclaredField("mFontSizeDropdown");
		
			sizeDropdown.setAccessible(true);
			Object mPopupTextView = sizeDropdown
					.get(mSPenSettingView.getSpenSettingTextLayout());
			if (mPopupTextView != null) {
				method.invoke(mPopupTextView);
			}
					} catch (NoSuchFieldException e) {
		
						e.printStackTrace();
		
					} catch (IllegalArgumentException e) {
		
						e.printStackTrace();
		
					} catch (IllegalAccessException e) {
		
						e.printStackTrace();
		
					} catch (ClassNotFoundException e) {
		
						e.printStackTrace();
		
					} catch (NoSuchMethodException e) {
		
						e.printStackTrace();
		
					} catch (InvocationTargetException e) {
		
						e.printStackTrace();
		
					}
		}
	}

	/**
	 * Closes the active pen control and hides the soft keyboard, the same steps the toolbar takes
	 * for any tool other than text.
	 */
	public void closeSpenView() {
		mSpenSingleView.closeControl();
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Closes the save dialog when told to by broadcast, then unregisters itself so the next save
	 * press registers a fresh one.
	 */
	private class CloseSaveDialogReceiver extends BroadcastReceiver {
		private static final String TAG = "WhiteboardView --> on Capture --->CloseSaveDialogReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent is ignored, and so is any action other than the close action.
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_WHITEBOARD_SAVE_DIALOG".equals(action)) {
				Log.d(TAG, "Intent received to close Save Whiteboard Dialog");
				removeSaveDialog();
				if (!LessonManager.getInstance(mContext).isTeacher())
					SaveButton.getInstance(mContext).setButtonSelected(SaveButton.getInstance(mContext).mView, false);
				// Cleared after unregistering so OnToolbarSelectListener knows to register it
				// again next time.
				if (mCloseSaveDialogReceiver != null) {
					mContext.unregisterReceiver(mCloseSaveDialogReceiver);
					mCloseSaveDialogReceiver = null;
				}
			}
		}
	}
}
