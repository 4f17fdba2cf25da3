/*
 * Hosts a pen-SDK drawing surface inside a RelativeLayout and ties it to a note document, a
 * floating setting panel and an external toolbar. The constructor inflates a layout, then builds
 * the surface, the document with its first page and the setting panel, restores the stored per-pen
 * settings and registers listeners. Toolbar clicks enter through OnToolbarBtnSelected, which sets
 * the finger and pen action values and toggles the matching setting panel. Touches then pass
 * through mSPenTouchListener to the pointer overlay, to text-box creation or to a gesture detector
 * that turns pages on flings and zooms on double taps. mSpenSingleView, mSpenNoteDoc and
 * mSpenPageDoc are shared by most methods, and close() sets them to null.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.view;

import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonConstants;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.SPenSettingView;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectImage;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox.AlignParagraphInfo;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox.BoldStyleSpanInfo;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox.FontNameSpanInfo;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox.FontSizeSpanInfo;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox.ForegroundColorSpanInfo;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox.IndentLevelParagraphInfo;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox.ItalicStyleSpanInfo;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox.LineSpacingParagraphInfo;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox.TextDirectionSpanInfo;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox.TextParagraphInfo;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox.TextSpanInfo;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox.UnderlineStyleSpanInfo;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenCapturePage;
import com.samsung.android.sdk.pen.engine.SpenColorPickerListener;
import com.samsung.android.sdk.pen.engine.SpenContextMenuItemInfo;
import com.samsung.android.sdk.pen.engine.SpenControlBase;
import com.samsung.android.sdk.pen.engine.SpenControlListener;
import com.samsung.android.sdk.pen.engine.SpenControlTextBox;
import com.samsung.android.sdk.pen.engine.SpenPageEffectListener;
import com.samsung.android.sdk.pen.engine.SpenPenChangeListener;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.samsung.android.sdk.pen.engine.SpenTextChangeListener;
import com.samsung.android.sdk.pen.engine.SpenTouchListener;
import com.samsung.android.sdk.pen.settingui.SpenSettingEraserLayout;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BackgroundSettingDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.NotePointerDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IBackgroundTypeChangedListener;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IPointerTypeChangedListener;
import com.sec.android.app.b2b.edu.smartschool.widget.toolbar.FlexableToolbar;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply updatePageNavigation, which runs once a page move finishes; everything else
 * shown here is implemented in this class.
 */
public abstract class CustomSPenSingleView extends RelativeLayout {

	private static final String TAG = CustomSPenSingleView.class.getSimpleName();

	/**
	 * Message code handled by mHandler; the touch listener posts it 1000 ms after a finger lifts
	 * in pointer mode so the pointer image disappears shortly after use.
	 */
	private final int HIDEPOINTER_COMMAND = 0x01;

	/**
	 * Document and currently displayed page. loadFileToNoteDoc, closeNoteDoc, the page moves and
	 * addPageDoc replace them, and each replacement page needs mSPenHistoryListener registered
	 * again so the undo and redo buttons keep following its history.
	 */
	protected SpenNoteDoc mSpenNoteDoc;
	protected SpenPageDoc mSpenPageDoc;

	/**
	 * Drawing surface that every canvas operation goes through; close() and clearGRJWMemory set it
	 * to null, which is why most methods test it before use.
	 */
	public SpenSurfaceView mSpenSingleView;
	protected SPenSettingView mSPenSettingView;

	/**
	 * Latest text settings reported by spenTextChangeListener; applyTextSetting uses them as
	 * defaults for new text boxes and creates a fresh instance if nothing has been reported yet.
	 */
	private SpenSettingTextInfo mTextSettingInfo;

	/**
	 * Item ids that spenControlListener.onCreated puts into the object context menu and that
	 * onMenuSelected switches on; the two places must use the same values.
	 */
	private final int CONTEXT_MENU_DELETE_ID = 10;
	private final int CONTEXT_MENU_LEFT_ROTATION_ID = 11;
	private final int CONTEXT_MENU_RIGHT_ROTATION_ID = 12;
	private final int CONTEXT_MENU_MOVE_TO_BACKWARD_ID = 13;
	private final int CONTEXT_MENU_MOVE_TO_FORWARD_ID = 14;
	private final int CONTEXT_MENU_COPY_ID = 15;
	private final int CONTEXT_MENU_CUT_ID = 16;
	private final int CONTEXT_MENU_GROUP_ID = 17;
	private final int CONTEXT_MENU_UNGROUP_ID = 18;

	protected Context mContext = null;
	protected FrameLayout mCanvasViewParent = null;
	protected View mPointerLayout = null;
	public ImageView mPointerImageView = null;

	/**
	 * Static, so every instance shares these and each new view's initializeSPen overwrites them
	 * with the default display's size.
	 */
	private static int mScreenWidth;
	private static int mScreenHeight;

	/**
	 * Chooses discard() instead of close() when close() or clearGRJWMemory releases the note
	 * document.
	 */
	private boolean mIsDiscard = false;
	/**
	 * Open text-selection action mode, or null. onSelectionChanged starts it only while it is
	 * null, and onDestroyActionMode sets it back to null.
	 */
	private ActionMode mActionMode = null;

	protected View mRootView = null;
	protected RelativeLayout mCanvasViewLayout = null;
	protected RelativeLayout mSettingViewLayout = null;

	/**
	 * mCurrentPageNum is the page index that flings compare against mTotalPageNum: a next-page
	 * fling needs current < total and a previous-page fling needs current > 0.
	 */
	protected int mCurrentPageNum = 0;
	protected int mTotalPageNum = 0;
	private int mPreviousPageNum = 0;

	protected FlexableToolbar mToolbarBtn = null;

	/**
	 * The pointer, text and pen branches of OnToolbarBtnSelected update both values, but the
	 * eraser branch updates only the current mode, so the eraser's clear-all handler can return to
	 * the mode that was in use before the eraser.
	 */
	protected int mCurrentToolbarMode = ViewCommonConstants.TOOLBAR_TYPE_PEN;
	protected int mPreviousToolbarMode = ViewCommonConstants.TOOLBAR_TYPE_PEN;

	private NotePointerDialog mNotePointerDlg = null;
	private BackgroundSettingDialog mWhiteBoardImageDlg = null;
	/**
	 * Background type last picked in the background dialog; it is passed to the dialog when the
	 * dialog is first built.
	 */
	private int mWhiteBoardType = 0;

	protected int mPointerType = ViewCommonConstants.POINTERTYPE_04;
	protected IWhiteboardChangedListener mWhiteboardChangedListener = null;

	/**
	 * Zoom that fits the canvas to the screen, computed in initializeSPen and also set as the
	 * minimum zoom. Page flings only act when the zoom equals this value exactly, and a second
	 * double tap returns to it.
	 */
	protected float mZoomValue = 1.0f;

	private int mRealScreenHeight = 0;

	/**
	 * 1 after the first finger goes down, 2 once a second finger goes down, 0 after any finger
	 * lifts; onFling ignores flings while the value is 2, so a two-finger gesture does not turn
	 * the page.
	 */
	private int mTouchType = 1;
	private GestureDetector mGestures = null;

	/**
	 * When true, the next opening of the pen panel rebuilds the pen list and last pen from
	 * preferences and then clears this flag; setRecreateSettingView can request another rebuild.
	 */
	protected boolean mIsRecreateSettingView = true;
	protected boolean mIsZoomMode = false;
	/**
	 * Gate for mSPenPenChangeListener. It is false while the pen panel is being rebuilt, so pen
	 * changes made by that rebuild are not written back to the toolbar or preferences.
	 */
	protected boolean mIsLoadedPenValue = false;

	/**
	 * Object held for insertCopiedObject. A copy stores a new object shifted by 10 dp; a cut
	 * stores the removed object itself, unshifted.
	 */
	private SpenObjectBase mCopiedObject = null;
	/**
	 * Set before a fling starts a page move and cleared when the move finishes, either in the
	 * page-effect callback or right away without animation; while it is set, further flings start
	 * no move.
	 */
	private boolean mIsPageMoving = false;
	private boolean mIsGestureMode = false;

	public static final int FLING_MOVE_LEFT = 1;
	public static final int FLING_MOVE_RIGHT = 2;

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the view; its only job is hiding the pointer overlay.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HIDEPOINTER_COMMAND:
				mPointerLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Instance field initializers, including all the listener objects, run after super() and
	 * before this body, so they already exist when initializeSPen registers them. mIsLessonToolbar
	 * must be set before initialize, which uses it to pick the layout.
	 */
	public CustomSPenSingleView(Context context) {
		super(context);

		if (context.getClass().getName().contains("com.sec.android.app.b2b.edu.smartschool.lessontoolbar")) {
			mIsLessonToolbar = true;
		}
		
		initialize(context);
	}

	public boolean getGestureMode() {
		return mIsGestureMode;
	}
	
	public int getTotalPageNum() {
		return mTotalPageNum;
	}

	public int getCurrentToolbarMode() {
		return mCurrentToolbarMode;
	}

	public SPenSettingView getSPenSettingView() {
		return mSPenSettingView;
	}

	public void setTotalPageNum(int totalPage) {
		mTotalPageNum = totalPage;
	}

	public void setToolbarButton(FlexableToolbar toolbarBtn) {
		mToolbarBtn = toolbarBtn;
	}

	public void setCustomActionListener(IWhiteboardChangedListener listener) {
		mWhiteboardChangedListener = listener;
	}

	/**
	 * Called with FLING_MOVE_LEFT after movePreviousPage and FLING_MOVE_RIGHT after moveNextPage,
	 * either from the page-effect finish callback or right after a move without animation.
	 */
	protected abstract void updatePageNavigation(int fling);

	/**
	 * Brings the toolbar back in line with the stored last pen, re-highlights the current mode's
	 * button and, when a page exists, sets undo and redo from that page's history.
	 */
	public void changePenSettingInfo() {
		refreshPenToolbarIcon();
		mToolbarBtn.clearSelectToolbarButton();
		mToolbarBtn.setSelected(mCurrentToolbarMode);

		if (mSpenPageDoc != null) {
			mToolbarBtn.setBtnUndoEnabled(mSpenPageDoc.isUndoable());
			mToolbarBtn.setBtnRedoEnabled(mSpenPageDoc.isRedoable());
		}
	}

	/**
	 * Reads the last-used pen from preferences and shows its style and color on the toolbar. It
	 * applies the pen to the panel and surface only when the setting panel exists. Any exception
	 * is only logged, and steps after the failing one are skipped.
	 */
	public void refreshPenToolbarIcon() {

		try {
			SpenSettingPenInfo lastPenSetting = this.getPenInfoFromJson(ImsPreferences.getInstance(mContext).getLastPenSettingValue());

			mToolbarBtn.changeViewPenSettingStyle(lastPenSetting.name);
			mToolbarBtn.changeViewPenSettingColor(lastPenSetting.color);
			if (mSPenSettingView != null) {
				mSPenSettingView.setSpenPenInfo(lastPenSetting);
				mSpenSingleView.setPenSettingInfo(lastPenSetting);
			}

		} catch (Exception e) {
			MLog.i(TAG, "CustomSPenSingleView: refreshPenToolbarIcon: Exception caught: " + e);
		}
	}

	/**
	 * Returns false when there is no page, so a closed view reports no unsaved changes.
	 */
	public boolean isCanvasChanged() {
		return (mSpenPageDoc != null) ? mSpenPageDoc.isChanged() : false;
	}

	/**
	 * Places the setting panel for the given tool below the toolbar button, or above it when a
	 * panel of the tool's height would run past the bottom of the screen. The first setPosition
	 * argument is 3 for text, 1 for pen and 2 for eraser, matching the indices that
	 * OnToolbarBtnSelected passes to isSettingViewVisible. Other types are ignored.
	 */
	public void setPositionSettingViewLayout(Rect baseRect, int type) {
		DisplayMetrics display = new DisplayMetrics();
		((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(display);

		int width = 0;
		int height = 0;
		switch (type) {
		// Text setting view
		case ViewCommonConstants.TOOLBAR_TYPE_TEXT_INPUT:
			// Example at 1 dp = 1 px with baseRect left 500, top 100, bottom 150 on a 1000 px
			// screen: 150 + 365 fits, so x = 500 + 27 - 187 = 340 and y = 100 + 42 = 142. With a
			// 400 px screen, y = 100 + 65 - 365 = -200.
			width = DisplayUtil.ToPixel.dp(375);
			height = DisplayUtil.ToPixel.dp(365);

			if (mSPenSettingView != null) {
				if (baseRect.bottom + height > display.heightPixels) {
					mSPenSettingView.setPosition(3, baseRect.left + DisplayUtil.ToPixel.dp(27) - width / 2,
							baseRect.top + DisplayUtil.ToPixel.dp(65) - height);
				} else {
					mSPenSettingView.setPosition(3, baseRect.left + DisplayUtil.ToPixel.dp(27) - width / 2,
							baseRect.top + DisplayUtil.ToPixel.dp(42));
				}
			}

			break;

		// Pen setting view
		case ViewCommonConstants.TOOLBAR_TYPE_PEN:
			width = DisplayUtil.ToPixel.dp(375);

			// The Marker pen's panel is treated as taller (500 dp against 426 dp), so it flips
			// above the button sooner.
			SpenSettingPenInfo penInfo = mSpenSingleView.getPenSettingInfo();
			if (penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.Marker")) {
				height = DisplayUtil.ToPixel.dp(500);
			} else {
				height = DisplayUtil.ToPixel.dp(426);
			}

			if (baseRect.bottom + height > display.heightPixels) {
				if (mSPenSettingView != null) {
					if (penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.Marker")) {
						mSPenSettingView.setPosition(1, baseRect.left + DisplayUtil.ToPixel.dp(27) - width / 2,
								baseRect.top - height);
					} else {
						mSPenSettingView.setPosition(1, baseRect.left + DisplayUtil.ToPixel.dp(27) - width / 2,
								baseRect.top - height);
					}
				}
			} else {
				if (mSPenSettingView != null) {
					mSPenSettingView.setPosition(1, baseRect.left + DisplayUtil.ToPixel.dp(27) - width / 2,
							baseRect.top + DisplayUtil.ToPixel.dp(42));
				}
			}

			break;

		// Eraser setting view
		case ViewCommonConstants.TOOLBAR_TYPE_ERASER:
			// The eraser panel is smaller, and when it does not fit below it is placed a full
			// panel height above the button's top.
			width = DisplayUtil.ToPixel.dp(342);
			height = DisplayUtil.ToPixel.dp(194);

			if (mSPenSettingView != null) {
				if (baseRect.bottom + height > display.heightPixels) {
					mSPenSettingView.setPosition(2, baseRect.left + DisplayUtil.ToPixel.dp(27) - width / 2,
							baseRect.top - height);
				} else {
					mSPenSettingView.setPosition(2, baseRect.left + DisplayUtil.ToPixel.dp(27) - width / 2,
							baseRect.top + DisplayUtil.ToPixel.dp(42));
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Releases objects in a fixed order: setting panel first, then the surface (closing any open
	 * control before closing the surface itself), then the document, which is discarded or closed
	 * according to mIsDiscard. A document failure is only printed. All four references are set to
	 * null, so the methods that test them do nothing afterwards.
	 */
	public void close() {

		MLog.i(TAG, "CustomSPenSingleView is closed!!");

		if (mSPenSettingView != null) {
			mSPenSettingView.close();
			mSPenSettingView = null;
		}

		if (mSpenSingleView != null) {
			mSpenSingleView.closeControl();
			mSpenSingleView.close();
			mSpenSingleView = null;
		}

		if (mSpenNoteDoc != null) {
			try {
				if (mIsDiscard) {
					mSpenNoteDoc.discard();
				} else {
					mSpenNoteDoc.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSpenNoteDoc = null;
			mSpenPageDoc = null;
		}
	}

	public void setRecreateSettingView(boolean isRecreate) {
		mIsRecreateSettingView = isRecreate;
	}

	/**
	 * Hides the setting panel only when it is on screen; it does nothing when the panel is absent
	 * or already hidden.
	 */
	public void closeSpenSettingView() {
		if (mSPenSettingView != null) {
			if (mSPenSettingView.isShown()) {
				mSPenSettingView.hideSettingView();
			}
		}
	}

	/**
	 * Gesture mode sets both finger and pen actions to 1, which the touch listener's last branch
	 * sends to the gesture detector. Leaving gesture mode restores the action that
	 * OnToolbarBtnSelected uses for the current mode: 2 for pen, 3 for eraser, 7 for text and 0
	 * for anything else, such as pointer mode.
	 */
	public void setGestureMode(boolean isGesture) {
		mIsGestureMode = isGesture;

		if (isGesture == true) {
			setSpenToolTypeAction(1, 1);
		} else {
			if (mCurrentToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_PEN) {
				setSpenToolTypeAction(2, 2);
			} else if (mCurrentToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_ERASER) {
				setSpenToolTypeAction(3, 3);
			} else if (mCurrentToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_TEXT_INPUT) {
				setSpenToolTypeAction(7, 7);
			} else {
				setSpenToolTypeAction(0, 0);
			}
		}
	}

	/**
	 * True only for the three modes that draw or type on the canvas: pen, text and eraser.
	 */
	public boolean getCanvasInputMode() {
		if (mCurrentToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_PEN || mCurrentToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_TEXT_INPUT
				|| mCurrentToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_ERASER) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Writes one file made of the visible view captured as PNG at quality 100, followed in the
	 * same stream by the note document's own saved data. If capture fails, nothing is written. If
	 * writing throws, a partly written file is deleted. The captured bitmap is recycled in both
	 * cases.
	 */
	public void saveCurrentPageToFile(String saveFilePath) {
		Bitmap imgBitmap = null;
		OutputStream out = null;
		imgBitmap = mSpenSingleView.captureCurrentView(true);

		if (imgBitmap == null) {
			MLog.d(TAG, "Capture failed : " + saveFilePath);
		} else {
			try {
				out = new FileOutputStream(saveFilePath);
				// The document is saved into the same output stream right after the PNG bytes, so
				// the file holds both.
				imgBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

				// Save note document
				mSpenNoteDoc.save(out);

				out.close();
				MLog.i(TAG, "Captured images were stored in the file : " + saveFilePath);
			} catch (IOException e) {
				File tmpFile = new File(saveFilePath);
				if (tmpFile.exists())
					tmpFile.delete();
				MLog.d(TAG, "Failed to save the file.");
				e.printStackTrace();
			} catch (Exception e) {
				File tmpFile = new File(saveFilePath);
				if (tmpFile.exists())
					tmpFile.delete();
				MLog.d(TAG, "Failed to save the file.");
				e.printStackTrace();
			}

			if (imgBitmap != null) {
				imgBitmap.recycle();
			}
		}
	}

	/**
	 * Tool type 5 is set to action 1 on every call, whatever the arguments; only finger and pen
	 * follow the caller. Nothing happens if the surface is gone.
	 */
	public void setSpenToolTypeAction(int fingerAction, int spenAction) {
		if (mSpenSingleView != null) {
			// tool type 1: finger, 2: S pen
			mSpenSingleView.setToolTypeAction(1, fingerAction);
			mSpenSingleView.setToolTypeAction(2, spenAction);
			mSpenSingleView.setToolTypeAction(5, 1);
		}
	}

	/**
	 * Opens the file as a new document before touching the current one, so if opening throws, the
	 * old document stays loaded and usable. The page is detached from the surface before the old
	 * document is closed, and then the last edited page is shown (or a page is appended if the
	 * file has none). Nothing is loaded when no document exists yet.
	 */
	public void loadFileToNoteDoc(String loadFilePath) {
		SpenNoteDoc tmpSpenNoteDoc = null;
		try {
			if (mSpenNoteDoc != null) {
				tmpSpenNoteDoc = new SpenNoteDoc(mContext, loadFilePath, ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_WIDTH,
						1);

				if (mSpenSingleView != null) {
					mSpenSingleView.setPageDoc(null, false);
				}

				mSpenNoteDoc.close();

				mSpenNoteDoc = tmpSpenNoteDoc;

				if (mSpenNoteDoc.getPageCount() == 0) {
					mSpenPageDoc = mSpenNoteDoc.appendPage();

				} else {
					mSpenPageDoc = mSpenNoteDoc.getPage(mSpenNoteDoc.getLastEditedPageIndex());
				}

				if (mSpenSingleView != null) {
					mSpenSingleView.setPageDoc(mSpenPageDoc, true);
					mSpenSingleView.update();
				}

				mSpenPageDoc.setHistoryListener(mSPenHistoryListener);

				mToolbarBtn.setBtnUndoEnabled(mSpenPageDoc.isUndoable());
				mToolbarBtn.setBtnRedoEnabled(mSpenPageDoc.isRedoable());

				MLog.i(TAG, "loadFileToNoteDoc() - Successfully loaded noteFile!!");
			}
		} catch (IOException e) {
			MLog.d(TAG, "Cannot open this file");
		} catch (Exception e) {
			MLog.d(TAG, "Failed to load NoteDoc.");
		}
	}

	/**
	 * Always returns true. For pen, text and eraser, tapping a tool whose action is already set on
	 * both finger and pen toggles that tool's setting panel; otherwise the tap switches both
	 * actions to the tool and hides any open panel. Each tool branch first closes any active
	 * object control so a selection does not survive the switch.
	 */
	public boolean OnToolbarBtnSelected(int id) {
		switch (id) {
		case BaseLessonConstants.ACTION_ID_TOOLBAR_CLOSE:
			if (mSPenSettingView != null) {
				closeSpenSettingView();
			}
			break;

		// Pointer
		case BaseLessonConstants.ACTION_ID_TOOLBAR_POINTER:
			// Action 0 on both tools is what mSPenTouchListener checks for before it moves the
			// pointer overlay.
			setSpenToolTypeAction(0, 0);
			showPointerImageSelectPopup();

			if (mSPenSettingView != null) {
				closeSpenSettingView();
			}
			break;

		// Text
		case BaseLessonConstants.ACTION_ID_TOOLBAR_TEXT:

			if (mSpenSingleView != null) {
					mSpenSingleView.closeControl();

				if (mSpenSingleView.getToolTypeAction(1) == 7
						&& mSpenSingleView.getToolTypeAction(2) == 7) {
					if (mSPenSettingView != null) {
						if (mSPenSettingView.isSettingViewVisible(3)) {
							mSPenSettingView.getSpenSettingTextLayout().setVisibility(View.GONE);
						} else {
							mSPenSettingView.setViewMode(3, 0);
							setPositionSettingViewLayout(mToolbarBtn.getAbsoluteRectTextBtn(), ViewCommonConstants.TOOLBAR_TYPE_TEXT_INPUT);
							mSPenSettingView.getSpenSettingTextLayout().setVisibility(View.VISIBLE);
						}
					}
				} else {
					setSpenToolTypeAction(7, 7);
					closeSpenSettingView();
				}

				mCurrentToolbarMode = ViewCommonConstants.TOOLBAR_TYPE_TEXT_INPUT;
				mPreviousToolbarMode = mCurrentToolbarMode;
			}
			break;

		// Pen
		case BaseLessonConstants.ACTION_ID_TOOLBAR_PEN:
			if (mSpenSingleView != null) {
					mSpenSingleView.closeControl();

				if (mSpenSingleView.getToolTypeAction(1) == 2
						&& mSpenSingleView.getToolTypeAction(2) == 2) {
					if (mSPenSettingView != null) {
						if (mSPenSettingView.isSettingViewVisible(1)) {
							mSPenSettingView.getSpenSettingPenLayout().setVisibility(View.GONE);
						} else {
							// Rebuilding the panel resets the pen list and last pen from
							// preferences. mIsLoadedPenValue stays false throughout, so the
							// pen-change callbacks this triggers are not saved back, and it turns
							// true only after the panel is shown.
							if (mIsRecreateSettingView) {
								mIsLoadedPenValue = false;

								// Setting pen
								mSPenSettingView.createPenSetting();
								mSPenSettingView.setColorPickerPosition(DisplayUtil.ToPixel.dp(60), DisplayUtil.ToPixel.dp(60));
								mSPenSettingView.removePen(5);
								mSPenSettingView.setPenSettingToCanvasView(mSpenSingleView);

								ArrayList<SpenSettingPenInfo> penInfoList = getPenSettingValueList();
								if (penInfoList != null) {
									mSPenSettingView.setPenInfoList(penInfoList);
								}

								SpenSettingPenInfo lastPenSetting = getPenInfoFromJson(ImsPreferences.getInstance(mContext).getLastPenSettingValue());

								mSPenSettingView.setSpenPenInfo(lastPenSetting);
								mSpenSingleView.setPenSettingInfo(lastPenSetting);

								mIsRecreateSettingView = false;
							}

							mSPenSettingView.setViewMode(1, 2);
							setPositionSettingViewLayout(mToolbarBtn.getAbsoluteRectPenBtn(), ViewCommonConstants.TOOLBAR_TYPE_PEN);
							mSPenSettingView.getSpenSettingPenLayout().setVisibility(View.VISIBLE);

							mIsLoadedPenValue = true;
						}
					}
				} else {
					setSpenToolTypeAction(2, 2);
					closeSpenSettingView();
				}

				mCurrentToolbarMode = ViewCommonConstants.TOOLBAR_TYPE_PEN;
				mPreviousToolbarMode = mCurrentToolbarMode;
			}
			break;

		// Eraser
		case BaseLessonConstants.ACTION_ID_TOOLBAR_ERASER:
			if (mSpenSingleView != null) {
					mSpenSingleView.closeControl();

				if (mSpenSingleView.getToolTypeAction(1) == 3
						&& mSpenSingleView.getToolTypeAction(2) == 3) {
					if (mSPenSettingView != null) {
						if (mSPenSettingView.isSettingViewVisible(2)) {
							mSPenSettingView.getSpenSettingEraserLayout().setVisibility(View.GONE);
						} else {
							mSPenSettingView.setViewMode(2, 0);
							setPositionSettingViewLayout(mToolbarBtn.getAbsoluteRectEraserBtn(), ViewCommonConstants.TOOLBAR_TYPE_ERASER);
							mSPenSettingView.getSpenSettingEraserLayout().setVisibility(View.VISIBLE);
						}
					}
				} else {
					setSpenToolTypeAction(3, 3);
					closeSpenSettingView();
				}

				mCurrentToolbarMode = ViewCommonConstants.TOOLBAR_TYPE_ERASER;
			}
			break;

		// Background image
		case BaseLessonConstants.ACTION_ID_TOOLBAR_BACKGROUND:
			// After the background dialog opens, the current mode's button is selected again so
			// the toolbar keeps showing the active tool.
			showBackgroundSelectDialog();
			closeSpenSettingView();
			mToolbarBtn.clearSelectToolbarButton();
			mToolbarBtn.setSelected(mCurrentToolbarMode);
			break;

		// Undo
		case BaseLessonConstants.ACTION_ID_TOOLBAR_UNDO:
			// Any open control is closed before undo so the history change is not applied over a
			// live selection; the returned history records let the surface redraw only what
			// changed.
			if (mSpenSingleView != null) {

					mSpenSingleView.closeControl();

					if (mSpenPageDoc != null && mSpenPageDoc.isUndoable()) {
						SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.undo();
						mSpenSingleView.updateUndo(userData);
					}
			}
			break;

		// Redo
		case BaseLessonConstants.ACTION_ID_TOOLBAR_REDO:
			if (mSpenSingleView != null) {

					mSpenSingleView.closeControl();

					if (mSpenPageDoc != null && mSpenPageDoc.isRedoable()) {
						SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.redo();
						mSpenSingleView.updateRedo(userData);
					}
			}
			break;
		}

		return true;
	}

	/**
	 * Adds the image centered on screen point (x, y), but only when no object control is active;
	 * it returns early if the file cannot be decoded. Screen points become document points through
	 * doc = screen / zoom + pan, and the rect keeps the bitmap's pixel size in document units.
	 * Example with zoom 2, pan (100, 50), a 200x100 bitmap and x=400, y=300: rect = (200, 150,
	 * 400, 250), a 200x100 box centered at (300, 200).
	 */
	public void insertImageObject(float x, float y, String imgFilePath) {
		if (mSpenSingleView != null && mSpenPageDoc != null) {
			SpenControlBase control = mSpenSingleView.getControl();

			if (control == null) {
				SpenObjectImage imgObj = new SpenObjectImage();
				Bitmap imageBitmap = BitmapFactory.decodeFile(imgFilePath);

				if (imageBitmap == null) {
					return;
				}

				imgObj.setImage(imageBitmap);

				float panX = mSpenSingleView.getPan().x;
				float panY = mSpenSingleView.getPan().y;
				float zoom = mSpenSingleView.getZoomRatio();

				float imgWidth = (float) imageBitmap.getWidth() * zoom;
				float imgHeight = (float) imageBitmap.getHeight() * zoom;

				RectF imageRect = new RectF();
				imageRect.set((x - imgWidth / 2) / zoom + panX, (y - imgHeight / 2) / zoom + panY, (x + imgWidth / 2) / zoom + panX, (y + imgHeight / 2) / zoom
						+ panY);

				imgObj.setRect(imageRect, true);
				mSpenPageDoc.appendObject(imgObj);

				mSpenSingleView.update();

				// The bitmap is recycled after appendObject returns, so the page object is not
				// meant to hold this bitmap.
				if (imageBitmap != null) {
					imageBitmap.recycle();
				}
			}
		}
	}

	protected void setCurrentPageNum(int curPage) {
		mCurrentPageNum = curPage;
	}

	protected int getCurrentPageNum() {
		return mCurrentPageNum;
	}

	protected ArrayList<SpenObjectBase> getSPenOjectList() {
		return mSpenPageDoc.getObjectList();
	}

	/**
	 * Appends and redraws one object at a time; an exception stops the loop, leaving the objects
	 * already appended in place.
	 */
	protected void appendSPenOjectList(ArrayList<SpenObjectBase> spenObjList) {
		try {
			for (int i = 0; i < spenObjList.size(); i++) {
				mSpenPageDoc.appendObject(spenObjList.get(i));
				mSpenSingleView.update();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads page 0 of the document, clears its history so undo cannot reach back past the move,
	 * and registers the history listener on it again. With animation, navigation and mIsPageMoving
	 * are updated in the page-effect callback; without it, they are updated at once. The second
	 * setPageDoc argument is 0 here and 1 in moveNextPage.
	 */
	protected void movePreviousPage(final boolean isAnimation) {
		MLog.d(TAG,
				"movePreviousPage() - Current Page : " + mCurrentPageNum + "Total Page : " + mTotalPageNum + "getPageIndex : "
						+ mSpenNoteDoc.getPageIndexById(mSpenPageDoc.getId()));

		if (mSpenNoteDoc != null && mSpenSingleView != null && mCurrentPageNum >= 0) {

			mSpenPageDoc = mSpenNoteDoc.getPage(0);
			mSpenPageDoc.clearHistory();
			mSpenPageDoc.setHistoryListener(mSPenHistoryListener);

			if (isAnimation) {
				mSpenSingleView.setPageDoc(mSpenPageDoc, 0, 0, 0);
				mSpenSingleView.setPageEffectListener(new SpenPageEffectListener() {
					@Override
					public void onFinish() {
						updatePageNavigation(FLING_MOVE_LEFT);
						mIsPageMoving = false;
					}
				});
			} else {
				mSpenSingleView.setPageDoc(mSpenPageDoc, true);
				updatePageNavigation(FLING_MOVE_LEFT);
				mIsPageMoving = false;
			}
		}
	}

	/**
	 * Same steps as movePreviousPage, with 1 as the page-effect argument and FLING_MOVE_RIGHT
	 * passed to updatePageNavigation.
	 */
	protected void moveNextPage(boolean isAnimation) {
		MLog.d(TAG,
				"moveNextPage() - Current Page : " + mCurrentPageNum + ", Total Page : " + mTotalPageNum + ", getPageIndex : "
						+ mSpenNoteDoc.getPageIndexById(mSpenPageDoc.getId()));

		if (mSpenNoteDoc != null && mSpenSingleView != null && mCurrentPageNum <= mTotalPageNum) {
			mSpenPageDoc = mSpenNoteDoc.getPage(0);
			mSpenPageDoc.clearHistory();
			mSpenPageDoc.setHistoryListener(mSPenHistoryListener);

			if (isAnimation) {
				mSpenSingleView.setPageDoc(mSpenPageDoc, 1, 0, 0);
				mSpenSingleView.setPageEffectListener(new SpenPageEffectListener() {
					@Override
					public void onFinish() {
						updatePageNavigation(FLING_MOVE_RIGHT);
						mIsPageMoving = false;
					}
				});
			} else {
				mSpenSingleView.setPageDoc(mSpenPageDoc, true);
				updatePageNavigation(FLING_MOVE_RIGHT);
				mIsPageMoving = false;
			}
		}
	}

	/**
	 * Counts the new page before inserting it, so the insert index equals the new total. Example:
	 * starting at 0 with one page, the total becomes 1, the page is inserted at index 1 and
	 * mCurrentPageNum becomes that page's index. History is cleared after the background is set,
	 * so undo cannot remove the background. The empty finish callback replaces any earlier one, so
	 * no navigation update follows.
	 */
	protected void addPageDoc(int resId, String resName) {
		MLog.i(TAG, "addPageDoc()");

		if (mSPenSettingView != null) {
			closeSpenSettingView();
		}

		if (mSpenNoteDoc != null && mSpenSingleView != null) {

			mTotalPageNum++;
			mSpenPageDoc = mSpenNoteDoc.insertPage(mTotalPageNum);

			mCurrentPageNum = mSpenNoteDoc.getPageIndexById(mSpenPageDoc.getId());

			setBackgroundToPage(resId, resName);
			mSpenPageDoc.clearHistory();

			mSpenPageDoc.setHistoryListener(mSPenHistoryListener);

			mSpenSingleView.setPageDoc(mSpenPageDoc, 1, 0, 0);
			mSpenSingleView.setPageEffectListener(new SpenPageEffectListener() {
				@Override
				public void onFinish() {
				}
			});
		}
	}

	/**
	 * Applies an existing image file as the page background and hands the page to the surface
	 * again so it redraws; a missing file is only logged, and exceptions are printed.
	 */
	protected void setBackgroudToPage(String filePath) {
		try {
			File bgFile = new File(filePath);

			if (bgFile.exists()) {
				if (filePath != null && mSpenPageDoc != null && mSpenSingleView != null) {
					mSpenPageDoc.setBackgroundImageMode(1);
					mSpenPageDoc.setBackgroundImage(filePath);
					mSpenSingleView.setPageDoc(mSpenPageDoc, true);
				}
			} else {
				MLog.d(TAG, "Thumnail file of contents is not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renders the indexed page off screen at ratio 1.0 into the given file, without changing the
	 * page shown on the surface.
	 */
	protected void savePageWithIndex(int index, String saveFilePath) {
		if (mSpenNoteDoc != null) {
			SpenCapturePage spenCapturePage = new SpenCapturePage(mContext);
			SpenPageDoc spenPageDoc = mSpenNoteDoc.getPage(index);

			spenCapturePage.setPageDoc(spenPageDoc);

			MLog.d(TAG, "save path: " + saveFilePath);
			spenCapturePage.compressPage(saveFilePath, 1.0f);
			spenCapturePage.close();
		}
	}

	/**
	 * Puts mCopiedObject at the end of the page's object list and selects it. Both tools are
	 * switched to action 6 for the insert and selection, and the actions read before the switch
	 * are then restored, so the user stays in the same tool.
	 */
	protected void insertCopiedObject() {
		if (mSpenSingleView != null && mSpenPageDoc != null) {
			int fingerType = mSpenSingleView.getToolTypeAction(1);
			int spenType = mSpenSingleView.getToolTypeAction(2);
				mSpenSingleView.closeControl();

				setSpenToolTypeAction(6, 6);

				mSpenPageDoc.insertObject(mCopiedObject, mSpenPageDoc.getObjectCount(true));
				mSpenPageDoc.selectObject(mCopiedObject);

				mSpenSingleView.update();
				setSpenToolTypeAction(fingerType, spenType);
		}
	}

	/**
	 * Resets both page counters and replaces the document with a new empty one that has a single
	 * page. An IOException while creating it is printed, and the fields may keep the old, already
	 * closed document.
	 */
	protected void closeNoteDoc() {
		SpenNoteDoc tmpSpenNoteDoc = null;
		try {

			mCurrentPageNum = 0;
			mTotalPageNum = 0;

			if (mSpenNoteDoc != null) {
				mSpenNoteDoc.close();
			}
			tmpSpenNoteDoc = new SpenNoteDoc(mContext, ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_WIDTH,
					ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_HEIGHT);

			mSpenNoteDoc = tmpSpenNoteDoc;
			mSpenPageDoc = mSpenNoteDoc.appendPage();
			MLog.i(TAG, "closeNoteDoc() is done");

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects keys pen_name, pen_color and pen_size, where the size can be a number or a numeric
	 * string because getString returns either as text. Example:
	 * {"pen_name":"...InkPen","pen_color":-16777216,"pen_size":10.0} gives size 10.0f. On null or
	 * malformed input it returns a new default info, and a failure on a later key leaves the
	 * earlier fields filled.
	 */
	protected SpenSettingPenInfo getPenInfoFromJson(String strSettingValue) {
		SpenSettingPenInfo penInfo = new SpenSettingPenInfo();
		JSONObject json;

		try {
			json = new JSONObject(strSettingValue);

			penInfo = new SpenSettingPenInfo();
			penInfo.name = json.getString("pen_name");
			penInfo.color = json.getInt("pen_color");
			penInfo.size = (Float.parseFloat(json.getString("pen_size")));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return penInfo;
	}

	/**
	 * Sizes the canvas layout to the default display's full pixel size, anchored top-left. The
	 * cast requires the canvas layout's parent to be a FrameLayout.
	 */
	protected void changeCanvasSize() {
		DisplayMetrics displayMetrics = new DisplayMetrics();

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCanvasViewLayout.getLayoutParams();
		layoutParams.width = displayMetrics.widthPixels;
		layoutParams.height = displayMetrics.heightPixels;
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

		MLog.i("ImsWhiteboardView$initialize - displayMetrics.widthPixels : " + displayMetrics.widthPixels);
		MLog.i("ImsWhiteboardView$initialize - displayMetrics.heightPixels : " + displayMetrics.heightPixels);

		mCanvasViewLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Always returns five entries in a fixed order: ink pen, pencil, brush, Chinese brush, marker.
	 * An entry whose stored value is missing or unreadable becomes a default info from
	 * getPenInfoFromJson.
	 */
	protected ArrayList<SpenSettingPenInfo> getPenSettingValueList() {
		ArrayList<SpenSettingPenInfo> penInfoList = new ArrayList<SpenSettingPenInfo>();

		String strSettingValue = ImsPreferences.getInstance(mContext).getInkPenSettingValue();
		SpenSettingPenInfo penInfo = getPenInfoFromJson(strSettingValue);
		penInfoList.add(penInfo);

		strSettingValue = ImsPreferences.getInstance(mContext).getPencilSettingValue();
		penInfo = getPenInfoFromJson(strSettingValue);
		penInfoList.add(penInfo);

		strSettingValue = ImsPreferences.getInstance(mContext).getBrushSettingValue();
		penInfo = getPenInfoFromJson(strSettingValue);
		penInfoList.add(penInfo);

		strSettingValue = ImsPreferences.getInstance(mContext).getChineseBrushSettingValue();
		penInfo = getPenInfoFromJson(strSettingValue);
		penInfoList.add(penInfo);

		strSettingValue = ImsPreferences.getInstance(mContext).getMarkerSettingValue();
		penInfo = getPenInfoFromJson(strSettingValue);
		penInfoList.add(penInfo);

		return penInfoList;
	}

	/**
	 * The dialog is built once, anchored at the pointer button's position at that moment, and
	 * reused. Called from another mode, this only switches to pointer mode without showing the
	 * dialog; called while already in pointer mode, it toggles the dialog.
	 */
	protected void showPointerImageSelectPopup() {
		if (mNotePointerDlg == null) {
			mNotePointerDlg = new NotePointerDialog(mContext, mPointerType, new IDialogDismissRequestListener() {

				@Override
				public void requestDismiss() {
					mNotePointerDlg.dismiss();
				}

				@Override
				public void requestUpdate(String... value) {
					mNotePointerDlg.dismiss();
				}
			}, new IPointerTypeChangedListener() {

				@Override
				public void onPointerTypeChanged(int type) {
					changePointerType(type);
				}
			}, mToolbarBtn.getAbsoluteRectPointerBtn());
		}

		if (getCurrentToolbarMode() == ViewCommonConstants.TOOLBAR_TYPE_POINTER) {

			// Already in pointer mode: toggle the pointer dialog
			if (mNotePointerDlg.isShowing()) {
				mNotePointerDlg.dismiss();
			} else {
				mNotePointerDlg.show();
			}

		} else {
			mCurrentToolbarMode = ViewCommonConstants.TOOLBAR_TYPE_POINTER;
			mPreviousToolbarMode = mCurrentToolbarMode;
		}
	}

	/**
	 * An unknown pointer type maps to resource id 0 in getPointerImage.
	 */
	protected void changePointerImage() {
		int resId = getPointerImage(mPointerType);
		mPointerImageView.setBackgroundResource(resId);
		this.invalidate();
	}

	/**
	 * The canvas and setting layouts must be looked up before initializeSPen, because
	 * initSettingInfo adds the setting panel to mSettingViewLayout and builds it over
	 * mCanvasViewLayout. The pointer layout takes its layout params from mSettingViewLayout but is
	 * added to mCanvasViewParent, and starts invisible until pointer touches show it.
	 */
	private void initialize(Context context) {
		mContext = context;
		mGestures = new GestureDetector(mContext, mSimpleGestureListener);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (mIsLessonToolbar) {
			mRootView = inflater.inflate(R.layout.ims_sc_custom_spen_view, this, true);
		} else {
			mRootView = inflater.inflate(R.layout.ims_custom_spen_view, this, true);
		}

		mCanvasViewLayout = (RelativeLayout) mRootView.findViewById(R.id.i_whiteboard_view_area);
		mSettingViewLayout = (RelativeLayout) mRootView.findViewById(R.id.i_whiteboard_setting_view_area);

		initializeSPen();

		mCanvasViewParent = (FrameLayout) mRootView.findViewById(R.id.i_whiteboard_layout);
		mPointerLayout = inflater.inflate(R.layout.toolbar_pointer_layout, mSettingViewLayout, false);
		mCanvasViewParent.addView(mPointerLayout);
		mPointerLayout.setVisibility(View.INVISIBLE);

		mPointerImageView = (ImageView) mPointerLayout.findViewById(R.id.spen_pointer_imageview);

		// add SpenSingleView
		mCanvasViewLayout.addView(mSpenSingleView);

		// The surface is added to the canvas layout only after initializeSPen has created and
		// configured it.
		MLog.i(TAG, "CustomSPenSingleView initialization is done!!");
	}

	/**
	 * Creates the surface, fits its zoom to the screen, creates the document with one page and
	 * then, in that order, the setting panel and the listeners. The whole sequence is inside one
	 * try, so a failure leaves later steps undone and is only printed.
	 */
	private void initializeSPen() {
		try {
			mSpenSingleView = new SpenSurfaceView(mContext);

			if (mSpenSingleView != null) {
				// Set basic view
				Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				Rect rect = new Rect();
				display.getRectSize(rect);

				mScreenWidth = rect.width();
				mScreenHeight = rect.height();

				mSpenSingleView.setMaxZoomRatio(4.0f);
				// Fit zoom starts as screen width over canvas width. The test below is true only
				// when that ratio is above 1; then height over canvas height is used instead.
				// Example: a 2560-wide screen and a 1280-wide canvas give 2.0, so the height ratio
				// replaces it.
				mZoomValue = (float) rect.width() / ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_WIDTH;

				if (mZoomValue * rect.height() > rect.height()) {
					mZoomValue = (float) rect.height() / ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_HEIGHT;
				}

				mSpenSingleView.setMinZoomRatio(mZoomValue);
				mSpenSingleView.setZoom(ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_WIDTH / 2, ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_HEIGHT / 2,
						mZoomValue);
				// Maximum zoom 4 matches the zoom used by double tap; the area outside the page is
				// drawn fully transparent.
				mSpenSingleView.setBlankColor(0x00000000);

				mSpenNoteDoc = new SpenNoteDoc(mContext, ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_WIDTH, ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_HEIGHT);
				mSpenPageDoc = mSpenNoteDoc.appendPage();
				mSpenPageDoc.clearHistory();
				mSpenSingleView.setPageDoc(mSpenPageDoc, true);

				// initSettingInfo needs the page to be set on the surface first, because it reads
				// the page height to size text.
				initSettingInfo();

				// Listener setup.
				mSpenPageDoc.setHistoryListener(mSPenHistoryListener);
				mSpenSingleView.setPenChangeListener(mSPenPenChangeListener);
				mSpenSingleView.setTextChangeListener(spenTextChangeListener);
				mSpenSingleView.setTouchListener(mSPenTouchListener);
				mSpenSingleView.setColorPickerListener(mSPenColorPickerListener);
				// Clear-all empties the page, hides the eraser panel, refreshes undo and redo,
				// then returns to the mode used before the eraser. From pointer mode it re-enters
				// pointer mode, or in the lesson toolbar notifies mEraseAllListener; from text
				// mode it returns to text; from any other mode it returns to pen. The indices
				// passed to setSelected pick the toolbar button to highlight.
				mSPenSettingView.setEraserListener(new SpenSettingEraserLayout.EventListener() {
					@Override
					public void onClearAll() {
						mSpenPageDoc.removeAllObject();
						mSpenSingleView.update();
						mSPenSettingView.getSpenSettingEraserLayout().setVisibility(View.GONE);

						mToolbarBtn.setBtnUndoEnabled(mSpenPageDoc.isUndoable());
						mToolbarBtn.setBtnRedoEnabled(mSpenPageDoc.isRedoable());

						if (mPreviousToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_POINTER) {
							mToolbarBtn.setSelected(0);
							if (!mIsLessonToolbar) {
								OnToolbarBtnSelected(BaseLessonConstants.ACTION_ID_TOOLBAR_POINTER);
							} else {
								if (mEraseAllListener != null) {
									mEraseAllListener.eraseButtonClicked();
								}
							}
						} else if (mPreviousToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_TEXT_INPUT) {
							mToolbarBtn.setSelected(2);
							OnToolbarBtnSelected(BaseLessonConstants.ACTION_ID_TOOLBAR_TEXT);
						} else {
							mToolbarBtn.setSelected(3);
							OnToolbarBtnSelected(BaseLessonConstants.ACTION_ID_TOOLBAR_PEN);
						}
					}
				});

				mSpenSingleView.setControlListener(spenControlListener);

				MLog.i(TAG, "initializeSPen() is done!!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads each of the five pens into the panel and surface, using the stored JSON when present
	 * and a black, size-10 default (also stored) when not. Each load replaces the surface's pen,
	 * so ink pen, loaded last, ends up active. The eraser size is then set to 50, text size to
	 * page height / 360 * 8 (24 for a 1080-high page), the soft keyboard is hidden, and the tools
	 * are put in the pen action that matches the default pen mode.
	 */
	private void initSettingInfo() {
		mSPenSettingView = new SPenSettingView(mContext, mCanvasViewLayout);

		if (mSPenSettingView != null) {
			mSPenSettingView.removePen(5);
			mSettingViewLayout.addView(mSPenSettingView);

			mSPenSettingView.setCanvasView(mSpenSingleView);
			SpenSettingPenInfo penInfo = mSpenSingleView.getPenSettingInfo();
			String strSettingValue = "";

			strSettingValue = ImsPreferences.getInstance(mContext).getMarkerSettingValue();
			if (strSettingValue == null) {
				initPenSettingValue("com.samsung.android.sdk.pen.pen.preload.Marker", penInfo);
			} else {
				setPenSettingValues(penInfo, strSettingValue);
			}

			strSettingValue = ImsPreferences.getInstance(mContext).getBrushSettingValue();
			if (strSettingValue == null) {
				initPenSettingValue("com.samsung.android.sdk.pen.pen.preload.Brush", penInfo);
			} else {
				setPenSettingValues(penInfo, strSettingValue);
			}

			strSettingValue = ImsPreferences.getInstance(mContext).getChineseBrushSettingValue();
			if (strSettingValue == null) {
				initPenSettingValue("com.samsung.android.sdk.pen.pen.preload.ChineseBrush", penInfo);
			} else {
				setPenSettingValues(penInfo, strSettingValue);
			}

			strSettingValue = ImsPreferences.getInstance(mContext).getPencilSettingValue();
			if (strSettingValue == null) {
				initPenSettingValue("com.samsung.android.sdk.pen.pen.preload.Pencil", penInfo);
			} else {
				setPenSettingValues(penInfo, strSettingValue);
			}

			strSettingValue = ImsPreferences.getInstance(mContext).getInkPenSettingValue();
			if (strSettingValue == null) {
				initPenSettingValue("com.samsung.android.sdk.pen.pen.preload.InkPen", penInfo);
			} else {
				setPenSettingValues(penInfo, strSettingValue);
			}

			final SpenSettingEraserInfo eraseInfo = mSpenSingleView.getEraserSettingInfo();
			eraseInfo.size = 50.0f;
			mSpenSingleView.setEraserSettingInfo(eraseInfo);
			mSPenSettingView.setEraserInfo(eraseInfo);

			final SpenSettingTextInfo textInfo = mSpenSingleView.getTextSettingInfo();
			float textSize = mSpenPageDoc.getHeight() / 360f * 8f;
			textInfo.size = textSize;
			mSpenSingleView.setTextSettingInfo(textInfo);
			mSPenSettingView.setTextInfo(textInfo);

			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSpenSingleView.getWindowToken(), 0);

			setSpenToolTypeAction(2, 2);

			MLog.i(TAG, "initSettingInfo() is done!!");
		}
	}

	/**
	 * Applies a black, size-10 default to the shared penInfo object and stores it, which also
	 * makes it the stored last pen.
	 */
	private void initPenSettingValue(String penName, SpenSettingPenInfo penInfo) {
		penInfo.name = penName;
		penInfo.color = Color.BLACK;
		penInfo.size = 10f;

		mSPenSettingView.setSpenPenInfo(penInfo);
		mSpenSingleView.setPenSettingInfo(penInfo);

		savePenSettingValues(penInfo);
	}

	/**
	 * Only JSONException is caught; in that case the fields read so far stay on penInfo and
	 * nothing is applied to the panel or surface.
	 */
	private void setPenSettingValues(SpenSettingPenInfo penInfo, String settingValue) {
		JSONObject json;

		try {
			json = new JSONObject(settingValue);

			penInfo.name = json.getString("pen_name");
			penInfo.color = json.getInt("pen_color");
			penInfo.size = (Float.parseFloat(json.getString("pen_size")));

			mSPenSettingView.setSpenPenInfo(penInfo);
			mSpenSingleView.setPenSettingInfo(penInfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the resource, scales it to the canvas size and writes it as PNG to the common cache
	 * directory as fileName.png, for example "template_bg_03.png". Writing happens only when that
	 * file does not exist yet; otherwise the existing path is returned. It returns null when
	 * compression reports failure or the file cannot be written.
	 */
	private String saveBGToFilesDir(int resourceId, String fileName) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_WIDTH,
				ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_HEIGHT, true);

		FileOutputStream fileOutputStream = null;
		String absoluteBGSavePath = null;

		ContentsUtils.checkAndMakeDir(ImsCommonUDM.FILE_SHARE_CONFIG.APP_ROOT_COMMON_CACHE_PATH);

		absoluteBGSavePath = ImsCommonUDM.FILE_SHARE_CONFIG.APP_ROOT_COMMON_CACHE_PATH + "/" + fileName + ".png";
		File copyFile = new File(absoluteBGSavePath);

		if (!copyFile.exists()) {
			try {
				fileOutputStream = new FileOutputStream(copyFile);

				if (resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
					MLog.d(TAG, "saveBGToFilesDir() - Background Path : " + absoluteBGSavePath);
					fileOutputStream.flush();

				} else {
					absoluteBGSavePath = null;
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				absoluteBGSavePath = null;

			} catch (IOException e) {
				e.printStackTrace();
				absoluteBGSavePath = null;

			} finally {
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					if (bitmap != null) {
						bitmap.recycle();
					}
					if (resizedBitmap != null) {
						resizedBitmap.recycle();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return absoluteBGSavePath;
	}

	/**
	 * Same screen-to-document conversion as insertImageObject, doc = screen / zoom + pan. With
	 * width and height 0 it gives an empty rect at the document point under the touch, which the
	 * text branch of the touch listener then widens by 200 by 50 dp.
	 */
	private RectF getRealPoint(float focusX, float focusY, float width, float height) {
		float panX = mSpenSingleView.getPan().x;
		float panY = mSpenSingleView.getPan().y;
		float zoom = mSpenSingleView.getZoomRatio();

		float imgWidth = width * zoom;
		float imgHeight = height * zoom;

		RectF imageRect = new RectF();
		imageRect.set((focusX - imgWidth / 2) / zoom + panX, (focusY - imgHeight / 2) / zoom + panY, (focusX + imgWidth / 2) / zoom + panX, (focusY + imgHeight / 2)
				/ zoom + panY);

		return imageRect;
	}

	private void changePointerType(int type) {
		mPointerType = type;
		changePointerImage();
	}

	/**
	 * Maps the fifteen pointer types to their drawables; any other value returns 0.
	 */
	private int getPointerImage(int pointerType) {
		int id = 0;

		switch (pointerType) {
		case ViewCommonConstants.POINTERTYPE_01:
			id = R.drawable.ims_pointer_01;
			break;
		case ViewCommonConstants.POINTERTYPE_02:
			id = R.drawable.ims_pointer_02;
			break;
		case ViewCommonConstants.POINTERTYPE_03:
			id = R.drawable.ims_pointer_03;
			break;
		case ViewCommonConstants.POINTERTYPE_04:
			id = R.drawable.ims_pointer_04;
			break;
		case ViewCommonConstants.POINTERTYPE_05:
			id = R.drawable.ims_pointer_05;
			break;
		case ViewCommonConstants.POINTERTYPE_06:
			id = R.drawable.ims_pointer_06;
			break;
		case ViewCommonConstants.POINTERTYPE_07:
			id = R.drawable.ims_pointer_07;
			break;
		case ViewCommonConstants.POINTERTYPE_08:
			id = R.drawable.ims_pointer_08;
			break;
		case ViewCommonConstants.POINTERTYPE_09:
			id = R.drawable.ims_pointer_09;
			break;
		case ViewCommonConstants.POINTERTYPE_10:
			id = R.drawable.ims_pointer_10;
			break;
		case ViewCommonConstants.POINTERTYPE_11:
			id = R.drawable.ims_pointer_11;
			break;
		case ViewCommonConstants.POINTERTYPE_12:
			id = R.drawable.ims_pointer_12;
			break;
		case ViewCommonConstants.POINTERTYPE_13:
			id = R.drawable.ims_pointer_13;
			break;
		case ViewCommonConstants.POINTERTYPE_14:
			id = R.drawable.ims_pointer_14;
			break;
		case ViewCommonConstants.POINTERTYPE_15:
			id = R.drawable.ims_pointer_15;
			break;
		default:
			break;
		}

		return id;
	}

	/**
	 * The dialog is built once and reused. Each call toggles it, and a background type picked in
	 * it is applied to the current page at once.
	 */
	private void showBackgroundSelectDialog() {

		if (mWhiteBoardImageDlg == null) {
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
					setWhiteboradBG(mWhiteBoardType);
				}
			}, mToolbarBtn.getAbsoluteRectWBGBtn(), BackgroundSettingDialog.BGDIALOG_TYPE.WHITEBOARD);
		}

		if (mWhiteBoardImageDlg.isShowing()) {
			mWhiteBoardImageDlg.dismiss();

		} else {
			mWhiteBoardImageDlg.show();
		}
	}

	/**
	 * Unknown types fall back to the first template. The drawable's entry name is used as the
	 * cache file name, so each template is written to disk once and reused afterwards.
	 */
	private void setWhiteboradBG(int bgType) {
		MLog.d("setWhiteboradBG - Background Image type : " + bgType);
		int id = 0;

		switch (bgType) {
		case ViewCommonConstants.BACKGROUNDTYPE_01:
			id = R.drawable.template_bg_01;
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_02:
			id = R.drawable.template_bg_02;
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_03:
			id = R.drawable.template_bg_03;
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_04:
			id = R.drawable.template_bg_04;
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_05:
			id = R.drawable.template_bg_05;
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_06:
			id = R.drawable.template_bg_06;
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_07:
			id = R.drawable.template_bg_07;
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_08:
			id = R.drawable.template_bg_08;
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_09:
			id = R.drawable.template_bg_09;
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_10:
			id = R.drawable.template_bg_10;
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_11:
			id = R.drawable.template_bg_11;
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_12:
			id = R.drawable.template_bg_12;
			break;
		default:
			id = R.drawable.template_bg_01;
			break;
		}

		setBackgroundToPage(id, getResources().getResourceEntryName(id));
	}

	/**
	 * Sets image mode 1 and the image path, then hands the page to the surface again and redraws.
	 * Nothing changes when the cache write returned null or the page or surface is gone.
	 */
	private void setBackgroundToPage(int resId, String fileName) {
		String bgPath = saveBGToFilesDir(resId, fileName);

		if (bgPath != null && mSpenPageDoc != null && mSpenSingleView != null) {
			mSpenPageDoc.setBackgroundImageMode(1);
			mSpenPageDoc.setBackgroundImage(bgPath);
			mSpenSingleView.setPageDoc(mSpenPageDoc, true);
			mSpenSingleView.update();
		}
	}

	/**
	 * Stores the pen under its own preference slot, chosen by exact pen name, and always as the
	 * last-used pen. A pen with an unknown name updates only the last-used pen. Size is stored as
	 * a number, and getPenInfoFromJson reads it back through getString.
	 */
	private void savePenSettingValues(SpenSettingPenInfo penInfo) {
		JSONObject json = new JSONObject();

		try {
			json.put("pen_name", penInfo.name);
			json.put("pen_color", penInfo.color);
			json.put("pen_size", penInfo.size);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.InkPen")) {
			ImsPreferences.getInstance(mContext).setInkPenSettingValue(json.toString());

		} else if (penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.Pencil")) {
			ImsPreferences.getInstance(mContext).setPencilSettingValue(json.toString());

		} else if (penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.Brush")) {
			ImsPreferences.getInstance(mContext).setBrushSettingValue(json.toString());

		} else if (penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.ChineseBrush")) {
			ImsPreferences.getInstance(mContext).setChineseBrushSettingValue(json.toString());

		} else if (penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.Marker")) {
			ImsPreferences.getInstance(mContext).setMarkerSettingValue(json.toString());
		}

		ImsPreferences.getInstance(mContext).setLastPenSettingValue(json.toString());
	}

	/**
	 * Gives a text box default character spans and paragraph settings, but only where the box has
	 * none, so existing formatting is kept. Every default covers positions 0 to the text length; a
	 * box just created by a tap has no text, so its ranges are 0 to 0.
	 */
	private void applyTextSetting(SpenObjectTextBox object) {
		int size = 0;

		String text = object.getText();
		if (text != null) {
			size = text.length();
		}

		// Text Setting
		ArrayList<TextSpanInfo> span = object.getSpan();
		if (span == null) {
			// Without reported settings, the default size follows the same page height / 360 * 8
			// rule as initSettingInfo.
			if (mTextSettingInfo == null) {
				mTextSettingInfo = new SpenSettingTextInfo();
				mTextSettingInfo.size = mSpenPageDoc.getHeight() / 360f * 8f;
			}
			span = new ArrayList<TextSpanInfo>();

			FontSizeSpanInfo fsSpan = new FontSizeSpanInfo();
			fsSpan.startPos = 0;
			fsSpan.endPos = size;
			fsSpan.fontSize = mTextSettingInfo.size;
			span.add(fsSpan);

			ForegroundColorSpanInfo fcSpan = new ForegroundColorSpanInfo();
			fcSpan.startPos = 0;
			fcSpan.endPos = size;
			fcSpan.foregroundColor = mTextSettingInfo.color;
			span.add(fcSpan);

			// style bits: 1 bold, 2 italic, 4 underline
			BoldStyleSpanInfo bsSpan = new BoldStyleSpanInfo();
			bsSpan.startPos = 0;
			bsSpan.endPos = size;
			bsSpan.isBold = ((mTextSettingInfo.style & 1) == 1);
			span.add(bsSpan);

			ItalicStyleSpanInfo isSpan = new ItalicStyleSpanInfo();
			isSpan.startPos = 0;
			isSpan.endPos = size;
			isSpan.isItalic = ((mTextSettingInfo.style & 2) == 2);
			span.add(isSpan);

			UnderlineStyleSpanInfo usSpan = new UnderlineStyleSpanInfo();
			usSpan.startPos = 0;
			usSpan.endPos = size;
			usSpan.isUnderline = ((mTextSettingInfo.style & 4) == 4);
			span.add(usSpan);

			FontNameSpanInfo fnSpan = new FontNameSpanInfo();
			fnSpan.startPos = 0;
			fnSpan.endPos = size;
			fnSpan.fontName = mTextSettingInfo.font;
			span.add(fnSpan);

			TextDirectionSpanInfo direction = new TextDirectionSpanInfo();
			direction.textDirection = (char) mTextSettingInfo.direction;
			direction.startPos = 0;
			direction.endPos = size;
			span.add(direction);

			object.setSpan(span);
		}

		ArrayList<TextParagraphInfo> paragraph = object.getParagraph();
		if (paragraph == null) {
			if (mTextSettingInfo == null) {
				mTextSettingInfo = new SpenSettingTextInfo();
			}
			paragraph = new ArrayList<TextParagraphInfo>();

			AlignParagraphInfo align = new AlignParagraphInfo();
			align.align = (char) mTextSettingInfo.align;
			align.startPos = 0;
			align.endPos = size;
			paragraph.add(align);

			IndentLevelParagraphInfo indent = new IndentLevelParagraphInfo();
			indent.indentLevel = mTextSettingInfo.lineIndent;
			indent.startPos = 0;
			indent.endPos = size;
			paragraph.add(indent);

			LineSpacingParagraphInfo lineSpacing = new LineSpacingParagraphInfo();
			lineSpacing.type = mTextSettingInfo.lineSpacingType;
			lineSpacing.lineSpacing = mTextSettingInfo.lineSpacing;
			lineSpacing.startPos = 0;
			lineSpacing.endPos = size;
			paragraph.add(lineSpacing);

			object.setParagraph(paragraph);
		}
	}

	/**
	 * Runs on every pen change from the surface or panel, but updates the toolbar and stores the
	 * pen only once mIsLoadedPenValue is true.
	 */
	private SpenPenChangeListener mSPenPenChangeListener = new SpenPenChangeListener() {
		@Override
		public void onChanged(SpenSettingPenInfo penInfo) {
			if (mIsLoadedPenValue == true) {
				mToolbarBtn.changeViewPenSettingStyle(penInfo.name);
				mToolbarBtn.changeViewPenSettingColor(penInfo.color);

				savePenSettingValues(penInfo);
			}
		}
	};

	/**
	 * Routes touches in a fixed order. Pointer mode with both actions 0 moves the pointer overlay.
	 * Text mode with both actions 7 creates a text box when a finger lifts. Both actions 1, or
	 * both 0 outside pointer mode, feed the gesture detector. Each of these consumes the event;
	 * anything else returns false to the surface, including text-mode events that are not a lift.
	 */
	protected SpenTouchListener mSPenTouchListener = new SpenTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (mCurrentToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_POINTER
					&& mSpenSingleView.getToolTypeAction(1) == 0
					&& mSpenSingleView.getToolTypeAction(2) == 0 && getGestureMode() == false) {

				if (mPointerLayout.getVisibility() != View.VISIBLE) {
					mPointerLayout.setVisibility(View.VISIBLE);
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE: {
					float x = event.getRawX();
					float y = event.getRawY();

					ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(mPointerLayout.getMeasuredWidth(), mPointerLayout.getMeasuredHeight());
					// Raw screen coordinates are used and the overlay is shifted by 21 dp left and
					// up, so its top-left sits 21 dp up and left of the finger.
					margin.setMargins((int) x - DisplayUtil.ToPixel.dp(21), (int) y - DisplayUtil.ToPixel.dp(21), 0, 0);
					mPointerLayout.setLayoutParams(new FrameLayout.LayoutParams(margin));
				}
					break;

				case MotionEvent.ACTION_UP:
					// Each lift queues one hide message 1 second later; the overlay reappears on
					// the next touch because every pointer event sets it visible first.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDEPOINTER_COMMAND, 0, 0), 1000);
					break;

				default:
					break;
				}

				return true;

			} else if (mCurrentToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_TEXT_INPUT
					&& mSpenSingleView.getToolTypeAction(1) == 7
					&& mSpenSingleView.getToolTypeAction(2) == 7
					&& getGestureMode() == false) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					SpenControlBase control = mSpenSingleView.getControl();

					if (mSpenSingleView.getToolTypeAction(1) == 7
							|| mSpenSingleView.getToolTypeAction(2) == 7) {
						// A text box is created only when no object is under control, so a tap
						// that ends an edit does not also spawn a new box; the new box is 200 by
						// 50 dp, selected at once and formatted by applyTextSetting.
						if (control == null) {
							SpenObjectTextBox textObj = new SpenObjectTextBox();

							RectF rect = getRealPoint(event.getX(), event.getY(), 0, 0);
							rect.right += DisplayUtil.ToPixel.dp(200);
							rect.bottom += DisplayUtil.ToPixel.dp(50);
							textObj.setRect(rect, true);

							applyTextSetting(textObj);

							mSpenPageDoc.appendObject(textObj);
							mSpenPageDoc.selectObject(textObj);
							mSpenSingleView.update();
						}

						return true;
					}
				}
			} else if ((mSpenSingleView.getToolTypeAction(1) == 1 && mSpenSingleView
					.getToolTypeAction(2) == 1)
					|| (mSpenSingleView.getToolTypeAction(1) == 0 && mSpenSingleView
							.getToolTypeAction(2) == 0)) {

				int act = event.getAction();

				// Masking keeps only the action code, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
				// from a second finger are recognised.
				switch (act & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					mTouchType = 1;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					mTouchType = 2;
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					mTouchType = 0;
					break;

				default:
					break;
				}

				mGestures.onTouchEvent(event);
				return true;
			}
			return false;
		}
	};

	/**
	 * Turns pages on a horizontal fling longer than 150 dp, only at the fit zoom and not during a
	 * two-finger touch. Example at 1 dp = 1 px: a fling from x = 900 to x = 500 moves 400 px
	 * leftwards and requests the next page if mCurrentPageNum < mTotalPageNum. At either end a
	 * toast is shown, but only when the total is above 0. mIsPageMoving drops flings while a move
	 * runs.
	 */
	private GestureDetector.SimpleOnGestureListener mSimpleGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 != null && e2 != null) {
				float zoomRatio = mSpenSingleView.getZoomRatio();

				if (zoomRatio == mZoomValue && mTouchType != 2) {
					if (Math.abs(e1.getX() - e2.getX()) > DisplayUtil.ToPixel.dp(150)) { // Threshold
						if (e1.getX() > e2.getX()) { // swipe to the left: next page
							if (mCurrentPageNum < mTotalPageNum) {
								if (!mIsPageMoving) {
									mIsPageMoving = true;
									moveNextPage(true);
								}
							} else {
								if (getTotalPageNum() > 0) {
									ImsToast.showRunnable(mContext, R.string.i_info_invalid_next_page, 0);
								}
							}
						} else { // swipe to the right: previous page
							if (mCurrentPageNum > 0) {

								if (!mIsPageMoving) {
									mIsPageMoving = true;
									movePreviousPage(true);
								}
							} else {
								if (getTotalPageNum() > 0) {
									ImsToast.showRunnable(mContext, R.string.i_info_invalid_previous_page, 0);
								}
							}
						}
					}
				}

				return super.onFling(e1, e2, velocityX, velocityY);
			}

			return false;
		}

		// Toggles between 4x zoom centered on the tap and the fit zoom centered on the canvas
		// layout's half width and height.
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			int layoutWidth = ((MarginLayoutParams) mCanvasViewLayout.getLayoutParams()).width;
			int layoutHeight = ((MarginLayoutParams) mCanvasViewLayout.getLayoutParams()).height;

			if (!mIsZoomMode) {
				mSpenSingleView.setZoom(e.getX(), e.getY(), 4f);
				mIsZoomMode = true;
			} else {
				mSpenSingleView.setZoom(layoutWidth / 2, layoutHeight / 2, mZoomValue);
				mIsZoomMode = false;
			}

			return super.onDoubleTap(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

	};

	/**
	 * Keeps the toolbar's undo and redo buttons following the registered page's history; commits
	 * need no action here.
	 */
	protected SpenPageDoc.HistoryListener mSPenHistoryListener = new SpenPageDoc.HistoryListener() {
		@Override
		public void onCommit(SpenPageDoc page) {
		}

		@Override
		public void onRedoable(SpenPageDoc page, boolean redoable) {
			mToolbarBtn.setBtnRedoEnabled(redoable);
		}

		@Override
		public void onUndoable(SpenPageDoc page, boolean undoable) {
			mToolbarBtn.setBtnUndoEnabled(undoable);
		}
	};

	/**
	 * Writes the picked color into the panel's pen settings in pen mode or its text settings in
	 * text mode; picks in other modes are ignored.
	 */
	private SpenColorPickerListener mSPenColorPickerListener = new SpenColorPickerListener() {
		@Override
		public void onChanged(int color, int x, int y) {

			if (mSPenSettingView != null) {
				SpenSettingPenInfo penInfo;
				SpenSettingTextInfo textInfo;

				if (mCurrentToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_PEN) {
					penInfo = mSPenSettingView.getSpenPenInfo();
					penInfo.color = color;
					mSPenSettingView.setSpenPenInfo(penInfo);

				} else if (mCurrentToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_TEXT_INPUT) {
					textInfo = mSPenSettingView.getTextInfo();
					textInfo.color = color;
					mSPenSettingView.setTextInfo(textInfo);
				}
			}
		}
	};

	/**
	 * If a selection action mode is open and the text box has become empty, the mode is closed.
	 * State 0 also pushes the settings to the panel, states 1 and 2 only remember them, and other
	 * states do neither. The toolbar text color and surface focus are updated for every state.
	 */
	private SpenTextChangeListener spenTextChangeListener = new SpenTextChangeListener() {
		@Override
		public void onChanged(SpenSettingTextInfo info, int state) {
			if (mSPenSettingView != null) {
				if (mActionMode != null) {
					SpenControlTextBox control = (SpenControlTextBox) mSpenSingleView.getControl();
					String str = control.getText(true);
					if (str.isEmpty()) {
						mActionMode.finish();
					}
				}

				if (state == 0) {
					mSPenSettingView.setTextInfo(info);
					mTextSettingInfo = info;
				} else if (state == 1 || state == 2) {
					mTextSettingInfo = info;
				}
			}
			mToolbarBtn.changeTextColor(info.color);

			mSpenSingleView.requestFocus();
		}

		@Override
		public void onMoreButtonDown(SpenObjectTextBox textBox) {
		}

		@Override
		public boolean onSelectionChanged(int start, int end) {
			// Returning true while a mode is open prevents a second action mode from starting for
			// the same selection.
			if (mActionMode != null) {
				return true;
			}

			mActionMode = startActionMode(mActionModeCallback);
			mSpenSingleView.requestFocus();
			return false;
		}

		// Gaining focus forces the soft keyboard on; losing it hides the keyboard. An empty text
		// box marks mControlChanged, and mObjDimChangeListener is told once, when the surface
		// itself is not focused and a change is pending, after which the pending flag is cleared.
		@Override
		public void onFocusChanged(boolean hasFocus) {
			if (hasFocus) {
				mSpenSingleView.requestFocus();

				SpenControlTextBox control = (SpenControlTextBox) mSpenSingleView.getControl();
				String str = control.getText(true);
				if (str.isEmpty()) {
					mControlChanged = true;
				}
				if (mObjDimChangeListener != null) {
					if (!mSpenSingleView.isFocused() && mControlChanged == true) {
						mObjDimChangeListener.onControlNotFocused(hasFocus);
						mControlChanged = false;
					}
				}
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mSpenSingleView, InputMethodManager.SHOW_FORCED);
			} else {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSpenSingleView.getWindowToken(), 0);
			}
		}
	};

	/**
	 * Pending-change flag set by control moves, rotations and empty-text focus, and cleared once
	 * onFocusChanged reports it.
	 */
	boolean mControlChanged = false;
	private SpenControlListener spenControlListener = new SpenControlListener() {
		@Override
		public void onObjectChanged(ArrayList<SpenObjectBase> objectList) {
		}

		@Override
		public boolean onMenuSelected(ArrayList<SpenObjectBase> objectList, int itemId) {
			// Every action except delete uses only the first selected object; delete removes every
			// object in the list.
			SpenObjectBase object = objectList.get(0);

			switch (itemId) {
			case CONTEXT_MENU_RIGHT_ROTATION_ID:

				int fingerType = mSpenSingleView.getToolTypeAction(1);
				int spenType = mSpenSingleView.getToolTypeAction(2);

				// Rotation adds 90 degrees. The control is closed and the object reselected under
				// action 6 so the new angle is shown, then the original finger and pen actions are
				// restored.
				float rotationRightValue = object.getRotation();
				object.setRotation(rotationRightValue + 90);
				mSpenSingleView.closeControl();
				setSpenToolTypeAction(6, 6);
				mSpenPageDoc.selectObject(object);
				mSpenSingleView.update();
				setSpenToolTypeAction(fingerType, spenType);
				break;

			case CONTEXT_MENU_MOVE_TO_BACKWARD_ID:
				// Layer moves step one place and only when one exists: backward needs index above
				// 0, forward needs index below the last index.
				if (mSpenPageDoc.getObjectIndex(object) > 0) {
					mSpenPageDoc.moveObjectIndex(object, -1, true);
					mSpenSingleView.update();
				}
				break;

			case CONTEXT_MENU_MOVE_TO_FORWARD_ID:
				if (mSpenPageDoc.getObjectIndex(object) < (mSpenPageDoc.getObjectCount(true) - 1)) {
					mSpenPageDoc.moveObjectIndex(object, 1, true);
					mSpenSingleView.update();
				}
				break;

			case CONTEXT_MENU_COPY_ID:
				// Type 3 is copied as an image and any other type as a text box. The copy is
				// shifted 10 dp right and down, keeping its size, so pasting it does not exactly
				// cover the original.
				if (object.getType() == 3) {// Image
					mCopiedObject = new SpenObjectImage();
				} else { // TextBox
					mCopiedObject = new SpenObjectTextBox();
				}

				mCopiedObject.copy(object);
				RectF rect = mCopiedObject.getRect();
				rect.left += DisplayUtil.ToPixel.dp(10);
				rect.top += DisplayUtil.ToPixel.dp(10);
				rect.right += DisplayUtil.ToPixel.dp(10);
				rect.bottom += DisplayUtil.ToPixel.dp(10);
				mCopiedObject.setRect(rect, true);

				JSONObject jsonObj = new JSONObject();
				try {
					// The reported value 15 equals CONTEXT_MENU_COPY_ID; cut reports the same
					// value.
					jsonObj.put("report_copy_id", 15);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mWhiteboardChangedListener.onWhiteboardChanged(jsonObj);
				ImsToast.show(mContext, mContext.getResources().getString(R.string.copied), 0);
				break;

			case CONTEXT_MENU_CUT_ID:
				// The removed object itself is kept, so insertCopiedObject puts it back at its
				// original place with no offset.
				mCopiedObject = object;
				mSpenPageDoc.removeObject(object);
				mSpenSingleView.closeControl();
				mSpenSingleView.update();

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("report_copy_id", 15);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mWhiteboardChangedListener.onWhiteboardChanged(jsonObject);
				ImsToast.show(mContext, mContext.getResources().getString(R.string.copied), 0);
				break;


			case CONTEXT_MENU_DELETE_ID:
				for (SpenObjectBase obj : objectList) {
					mSpenPageDoc.removeObject(obj);
				}
				
				mSpenSingleView.closeControl();
				mSpenSingleView.update();
				break;

			default:
				break;
			}

			return true;
		}

		@Override
		public boolean onCreated(ArrayList<SpenObjectBase> objectList, ArrayList<Rect> relativeRectList,
				ArrayList<SpenContextMenuItemInfo> menu, ArrayList<Integer> style, int pressType, PointF pointF) {
			// Type 3 gets six items (copy, cut, delete, rotate, forward, backward), type 2 gets
			// only delete, and any other type gets no items.
			int objectType = objectList.get(0).getType();

			if (objectType == 3) { // Image
				menu.add(new SpenContextMenuItemInfo(CONTEXT_MENU_COPY_ID, getResources().getDrawable(R.drawable.ims_edit_contents_icon_copy),
						getResources().getString(R.string.copy), true));
				
				menu.add(new SpenContextMenuItemInfo(CONTEXT_MENU_CUT_ID, getResources().getDrawable(R.drawable.ims_edit_contents_icon_cut),
						getResources().getString(R.string.cut), true));
				
				menu.add(new SpenContextMenuItemInfo(CONTEXT_MENU_DELETE_ID, getResources().getDrawable(R.drawable.ims_edit_contents_icon_delete),
						getResources().getString(R.string.delete), true));
				
				menu.add(new SpenContextMenuItemInfo(CONTEXT_MENU_RIGHT_ROTATION_ID, getResources().getDrawable(R.drawable.ims_edit_contents_icon_rotate),
						getResources().getString(R.string.rotate), true));

				menu.add(new SpenContextMenuItemInfo(CONTEXT_MENU_MOVE_TO_FORWARD_ID, getResources().getDrawable(R.drawable.ims_edit_contents_icon_moveforwads),
						getResources().getString(R.string.forwards), true));
				
				menu.add(new SpenContextMenuItemInfo(CONTEXT_MENU_MOVE_TO_BACKWARD_ID, getResources().getDrawable(R.drawable.ims_edit_contents_icon_movebacwads),
						getResources().getString(R.string.backwards), true));

			} else if (objectType == 2) { // TextBox
				menu.add(new SpenContextMenuItemInfo(CONTEXT_MENU_DELETE_ID, getResources().getDrawable(R.drawable.ims_edit_contents_icon_delete),
						getResources().getString(R.string.delete), true));

			}
			return true;
		}

		@Override
		public boolean onClosed(ArrayList<SpenObjectBase> objectList) {
			// Closing the object control also ends any open text selection mode; false is
			// returned.
			if (mActionMode != null) {
				mActionMode.finish();
			}
			return false;
		}

		@Override
		public void onRectChanged(RectF rect, SpenObjectBase object) {
			mControlChanged = true;
		}

		@Override
		public void onRotationChanged(float rotation, SpenObjectBase object) {
			mControlChanged = true;
		}
	};

	/**
	 * Drives the copy, cut, paste and select-all bar for text selected inside a text box control.
	 */
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Setting the cursor again to its own position is done after the mode closes, with the
			// control still present.
			mActionMode = null;
			SpenControlTextBox control = (SpenControlTextBox) mSpenSingleView.getControl();
			if (control != null) {
				control.setTextCursorPosition(control.getTextCursorPosition());
			}
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.spen_text_input_context_menu, menu);
			return true;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			boolean result = true;
			ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			SpenControlTextBox control = (SpenControlTextBox) mSpenSingleView.getControl();
			switch (item.getItemId()) {
			// Copy and cut put the control's text on the clipboard under the label "clipData"; cut
			// then removes the text. Both close the mode.
			case R.id.spen_example_text_input_context_menu_copy: {
				String str = control.getText(true);
				if (str != null) {
					ClipData clip = ClipData.newPlainText("clipData", str);
					clipboard.setPrimaryClip(clip);
				}
				mode.finish();
				break;
			}
			case R.id.spen_example_text_input_context_menu_cut: {
				String str = control.getText(true);
				if (str != null) {
					ClipData clip = ClipData.newPlainText("clipData", str);
					clipboard.setPrimaryClip(clip);
				}
				control.removeText();
				mode.finish();
				break;
			}
			// Paste appends the first clip item's text, skipping items without text, and always
			// closes the mode.
			case R.id.spen_example_text_input_context_menu_paste:
				if (clipboard.hasPrimaryClip()) {
					ClipData clip = clipboard.getPrimaryClip();
					CharSequence str = clip.getItemAt(0).getText();
					if (str != null) {
						control.appendText(str.toString());
					}
				}
				mode.finish();
				break;
			// Select all leaves the mode open so the user can copy or cut the new selection;
			// unknown items return false.
			case R.id.spen_example_text_input_context_menu_select_all:
				control.selectAllText();
				break;
			default:
				result = false;
				break;
			}
			return result;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the platform the menu needs no update before being shown
			// again.
			return false;
		}
	};

	/**
	 * Set in the constructor from the context's class name; chooses the lesson layout and makes
	 * clear-all in pointer mode notify mEraseAllListener instead of re-entering pointer mode.
	 */
	protected boolean mIsLessonToolbar;

	/**
	 * Same teardown as close() for the surface and document, but the setting panel is left in
	 * place and only a log line marks completion.
	 */
	@Deprecated
	public void clearGRJWMemory() {
		if (mSpenSingleView != null) {
			mSpenSingleView.closeControl();
			mSpenSingleView.close();
			mSpenSingleView = null;
		}

		if (mSpenNoteDoc != null) {
			try {
				if (mIsDiscard) {
					mSpenNoteDoc.discard();
				} else {
					mSpenNoteDoc.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSpenNoteDoc = null;
			mSpenPageDoc = null;
		}

		Log.d("MEMORY_CLEAR", "MEMORY CLEARED");
	}
	
	/**
	 * Notified in the lesson toolbar when clear-all runs while the previous mode was pointer.
	 */
	IEraseAllListener mEraseAllListener = null;
	public void setEraseAllListener(IEraseAllListener eraseAllListener) {
		mEraseAllListener = eraseAllListener;
	}
	
	/**
	 * Told through onControlNotFocused when a pending control change is found while the surface
	 * lacks focus.
	 */
	IObjDimChangedListener mObjDimChangeListener = null;
	protected void setControlNotFocusedListener(IObjDimChangedListener objDimChangeListener) {
		mObjDimChangeListener = objDimChangeListener;
	}
}
