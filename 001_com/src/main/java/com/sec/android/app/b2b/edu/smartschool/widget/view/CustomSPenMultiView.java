/*
 * Hosts an S Pen SpenMultiView that draws a SpenNoteDoc and turns it into a shared, multi-page
 * whiteboard. Toolbar commands set the local user's finger and pen tool actions, open the pen or
 * eraser setting panels, and run undo or redo. While sharing is on, local touches are turned into
 * document-relative IDataQueue packets and sent through the server manager when the lesson role is
 * teacher, or through the client manager otherwise. Incoming packets go through
 * processWhiteboardShareData and handleMessage, which replay them as MotionEvents on the sender's
 * own layer. Page position lives in mCurrentPageNum and mTotalPageNum, which are zero-based, while
 * mPageChangedMap marks pages whose thumbnails savePageWithIndex must write. Subclasses supply
 * page background loading, single-tap handling and navigation UI.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.view;

import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonConstants;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.SPenSettingView;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenCapturePage;
import com.samsung.android.sdk.pen.engine.SpenColorPickerListener;
import com.samsung.android.sdk.pen.engine.SpenMultiView;
import com.samsung.android.sdk.pen.engine.SpenPageEffectListener;
import com.samsung.android.sdk.pen.engine.SpenPenChangeListener;
import com.samsung.android.sdk.pen.engine.SpenTouchListener;
import com.samsung.android.sdk.pen.pen.SpenPenInfo;
import com.samsung.android.sdk.pen.pen.SpenPenManager;
import com.samsung.android.sdk.pen.settingui.SpenSettingEraserLayout;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileRemover;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.DataQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.IDataQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.ICustomActionListener;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CustomSPenMultiView extends RelativeLayout {

	private static final String TAG = CustomSPenMultiView.class.getSimpleName();
	
	/**
	 * Message codes for mHandler: redraw the current background and broadcast it, hide the pointer
	 * overlay after a local lift, and jump to a page index received from a peer.
	 */
	private final int UPDATE_PAGE_BACKGROUND = 0;
	private final int HIDEPOINTER_COMMAND = 1;
	private final int UPDATE_PAGE_FASTMOVE = 2;
	/**
	 * Density-independent value that onDoubleTap divides by the fit zoom to get the horizontal pan
	 * used when zooming in portrait mode.
	 */
	protected static final int PORTRAIT_CONTENT_MOVED_WIDTH = 358;
	
	protected Context mContext = null;
	private FrameLayout mCanvasViewParent = null;
	private ImageView mPointerImageView =  null;
	private View mPointerLayout = null;
	
	protected SpenMultiView mSpenMultiView;
	protected SpenNoteDoc mSpenNoteDoc;
	protected SpenPageDoc mSpenPageDoc;
	protected String bgPath;
	
	/**
	 * Chosen by close(): when true the note doc is discarded instead of closed; it starts false.
	 */
	private boolean mIsDiscard = false;
	
	/**
	 * Stays -1 until initializeSPen picks a random id from 0 to 1023. It names the local user's
	 * layer in SpenMultiView and is stamped on every outgoing packet.
	 */
	protected int mMultiUserID = -1;
	private ActionMode mActionMode = null;
	
	/**
	 * Static, so every instance shares the size last read in initializeSPen; handleMessage uses it
	 * to scale incoming pointer positions to screen pixels.
	 */
	private static int mScreenWidth;
	private static int mScreenHeight;
	
	private View mRootView = null;
	protected RelativeLayout mCanvasViewLayout = null;
	private RelativeLayout mSettingViewLayout = null;
	protected SPenSettingView mSPenSettingView;
	/**
	 * Zero-based index of the page shown; getRealCurrentPageNum adds one for display.
	 */
	private int mCurrentPageNum = 0;
	/**
	 * Highest valid zero-based page index rather than a count: it is 0 for a one-page doc and is
	 * set to getPageCount() - 1 after loading.
	 */
	private int mTotalPageNum = 0;
	private int mContentTotalPageNum = 0;
	private int mPreviousPageNum = 0;
	private String mThumnailPath = null;
	/**
	 * Set by onFling before a swipe-driven move and cleared when the move finishes, or in onFinish
	 * when the move is animated, so a second fling cannot start a move while one is running.
	 */
	private boolean mIsPageMoving = false;
	private GestureDetector mGestures = null;	
	// 0: touch off, 1: touch on, 2: second pointer down
	private int mTouchType = 1;
	
	protected FlexableToolbar mToolbarBtn = null;
	/**
	 * Tool the local user is using; it chooses which packets the touch listener sends and how
	 * setGestureMode restores tool actions.
	 */
	protected int mCurrentToolbarMode = ViewCommonConstants.TOOLBAR_TYPE_PEN;
	/**
	 * Updated only by the pen and pointer choices, so the eraser's clear-all handler can return to
	 * whichever of those two was used last.
	 */
	protected int mPreviousToolbarMode = ViewCommonConstants.TOOLBAR_TYPE_PEN;
	private NotePointerDialog mNotePointerDlg = null;
	private BackgroundSettingDialog mWhiteBoardImageDlg = null;
	/**
	 * Background template applied to newly added pages. It is saved in the note doc's extra data
	 * and changed by the background dialog or by a peer.
	 */
	private int mWhiteBoardType = 0;
	private int mPointerType = ViewCommonConstants.POINTERTYPE_04;
	/**
	 * Starts from the teacher role in initialize; hasWritePermission consults it only while
	 * sharing is enabled.
	 */
	private boolean mHasWritePermission = true;
	/**
	 * True while a remote peer is drawing. It is cleared on the peer's ACTION_UP or one second
	 * after the peer's last sample, and onFling blocks page swipes while it is set.
	 */
	private boolean mIsTouchedBySomebody = false;
	private Timer mAutoTimeout = null;
	/**
	 * Set once the local user draws, erases or adds a page; isCanvasChanged reports true while it
	 * is set.
	 */
	private boolean mIsSavable = false;
	private boolean mIsLandScapeMode = true;
	/**
	 * Because && binds tighter than ||, this flag only stops the gesture detector for the all-zero
	 * tool action pair, not for the gesture pair.
	 */
	private boolean mIsGestureDetectorStop = false;
	
	private boolean mIsGestureMode = false;
	/**
	 * While false, pen changes reported by SpenMultiView are neither shown on the toolbar nor
	 * written to preferences; it is cleared while the pen panel is rebuilt and set again once the
	 * panel is shown.
	 */
	private boolean mIsLoadedPenValue = false;
	/**
	 * When true, the next press on the already-active pen button rebuilds the pen panel from
	 * stored preferences before showing it; the rebuild sets it back to false.
	 */
	private boolean mIsRecreateSettingView = true;
	protected ContentsManager mContentsManager = null;
	protected LessonManager mLessonManager = null;
	
	protected ICustomActionListener mCustomActionListener = null;
	
	/**
	 * Toggled by onDoubleTap between the zoomed-in state and the fit-to-screen zoom.
	 */
	protected boolean mIsZoomMode = false;
	
	/**
	 * Maps a page index to a dirty flag. True means the page's thumbnail must be regenerated;
	 * savePageWithIndex writes a page only when its flag is true and then clears it.
	 */
	protected HashMap<Integer, Boolean> mPageChangedMap = new HashMap<Integer, Boolean>();
	/**
	 * Cleared and refilled with false for every page each time a note file is loaded.
	 */
	protected HashMap<Integer, Boolean> mIsSetBackgroundMap = new HashMap<Integer, Boolean>();
	/**
	 * Fit-to-screen zoom computed in initializeSPen and also used as the minimum zoom; in
	 * landscape, page swipes work only at exactly this zoom.
	 */
	protected float mZoomValue = 1.0f;
	private int mRealScreenHeight = 0;
	/**
	 * Background template type per page index, recorded by setWhiteboradBG and seeded for page 0
	 * in initialize.
	 */
	public HashMap <Integer, Integer> mWhiteBoardBGTypeMap = new HashMap <Integer, Integer>();
	
	protected HashMap<Integer,ArrayList<SpenObjectBase>> mTeacherContentMultiViewDataMap = new HashMap<Integer,ArrayList<SpenObjectBase>>();
	protected HashMap<Integer,ArrayList<SpenObjectBase>> mTeacherWhiteBoardMultiViewDataMap = new HashMap<Integer,ArrayList<SpenObjectBase>>();
	private HashMap<Integer,ArrayList<SpenObjectBase>> mStudentContentMultiViewDataMap = new HashMap<Integer,ArrayList<SpenObjectBase>>();
	
	/**
	 * Called with the target index before a swipe moves the page, and before a page move received
	 * from a peer is applied.
	 */
	protected abstract void updatePageBackground(int pageIndex);
	/**
	 * Receives view coordinates of a confirmed single tap from the gesture listener.
	 */
	protected abstract void processSingleTab(float x, float y);
	/**
	 * Called after a page change finishes, inside the page-effect callback when the move is
	 * animated.
	 */
	protected abstract void updatePageNavigationUI();
	
	public boolean getGestureMode() {
		return mIsGestureMode;
	}
	
	/**
	 * True for the three modes in which touches edit the page: pen, text input and eraser.
	 */
	public boolean getCanvasInputMode() {
		return (mCurrentToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_PEN 
				|| mCurrentToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_TEXT_INPUT 
				|| mCurrentToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_ERASER);
	}
	
	public int getCurrentToolbarMode() {
		return mCurrentToolbarMode;
	}
	
	public int getContentTotalPage() {
		return mContentTotalPageNum;
	}
	
	public void setCurrentPageNum(int curPage) {
		mCurrentPageNum = curPage;
	}
	
	public int getCurrentPageNum() {
		return mCurrentPageNum;
	}
	
	/**
	 * One-based page number for display; for example index 0 reads as page 1.
	 */
	public int getRealCurrentPageNum() {
		return mCurrentPageNum + 1;
	}
	
	public int getPreviousPageNum() {
		return mPreviousPageNum;
	}
	
	public int getTotalPageNum() {
		return mTotalPageNum;
	}
	
	public boolean getLandScapeMode() {
		return mIsLandScapeMode;
	}
	
	public boolean getIsTouchedBySomebodyStatus() {
		return mIsTouchedBySomebody;
	}
	
	public void setRecreateSettingView(boolean isRecreate) {
		mIsRecreateSettingView = isRecreate;
	}
	
	public void setToolbarButton(FlexableToolbar toolbarBtn) {
		mToolbarBtn = toolbarBtn;
		
	}
	
	public void setTotalPageNum(int totalPage) {
		mTotalPageNum = totalPage;
	}
	
	public SPenSettingView getSPenSettingView() {
		return mSPenSettingView;
	}
	
	public void setGestureDetectorStop(boolean isGestureDetectorStop) {
		mIsGestureDetectorStop = isGestureDetectorStop;
	}
	
	public void setLandScapeMode(boolean isLandScapeMode) {
		mIsLandScapeMode = isLandScapeMode;
	}
	
	public void setContentTotalPage(int totalPage) {
		mContentTotalPageNum = totalPage;
	}

	public void setThumnailPath(String thumnailPath) {
		mThumnailPath = thumnailPath;
	}
	
	public void setCustomActionListener(ICustomActionListener listener) {
		mCustomActionListener = listener;
		
		Log.d("CONTENTSYNCTEST","StudentContentsSyncActivity: executeChangeContents: mCustomActionListener is "+mCustomActionListener);
	}
	
	public void setIsTouchedBySomebodyStatus(boolean isTouchedBySomebody) {
		mIsTouchedBySomebody = isTouchedBySomebody;	
	}

	
	public void setWritePermission(boolean writePermission) {
		mHasWritePermission = writePermission;
	}
	
	/**
	 * The layout inflation, S Pen setup and pointer overlay all happen inside this constructor
	 * through initialize.
	 */
	public CustomSPenMultiView(Context context) {
		super(context);
		initialize(context);
	}
	
	/**
	 * Reapplies the last stored pen to the toolbar and canvas, reselects the current mode's
	 * button, and syncs undo/redo buttons with the current page's history.
	 */
	public void changePenSettingInfo() {
		refreshPenToolbarIcon();
		
		if(mToolbarBtn != null) {
			mToolbarBtn.clearSelectToolbarButton();
			mToolbarBtn.setSelected(mCurrentToolbarMode);
		}

		if(mSpenPageDoc != null) {
			mToolbarBtn.setBtnUndoEnabled(mSpenPageDoc.isUndoable());
			mToolbarBtn.setBtnRedoEnabled(mSpenPageDoc.isRedoable());
		}
	}
	
	/**
	 * Reads the last-used pen JSON; if nothing is stored, getPenInfoFromJson leaves the name null
	 * and the method returns without touching the toolbar.
	 */
	public void refreshPenToolbarIcon() {
		SpenSettingPenInfo lastPenSetting = getPenInfoFromJson(ImsPreferences.getInstance(mContext).getLastPenSettingValue());
		if(mSPenSettingView == null || mSpenMultiView == null ||
				lastPenSetting.name == null ||
				lastPenSetting.name.length() <= 0) {
			return;
		}

		MLog.i("CustomSPenMultiView: refreshPenToolbarIcon: lastPenSetting.name: " + lastPenSetting.name);
		MLog.i("CustomSPenMultiView: refreshPenToolbarIcon: lastPenSetting.color: " + lastPenSetting.color);
		
		//select pentype
		mToolbarBtn.changeViewPenSettingStyle(lastPenSetting.name);
		mToolbarBtn.changeViewPenSettingColor(lastPenSetting.color);

		// The setting panel and the local user's drawing pen are both updated, so the panel shows
		// what the next stroke will use.
		mSPenSettingView.setSpenPenInfo(lastPenSetting);
		mSpenMultiView.setPenSettingInfo(mMultiUserID, lastPenSetting);
	}
	
	/**
	 * Reports unsaved work when the savable flag is set or any page is flagged dirty. The loop
	 * checks keys 0 to size-1, so it depends on pages being keyed contiguously from 0; for example
	 * {0:false, 1:true} returns true.
	 */
	public boolean isCanvasChanged() {
		if (isSavable() == true) {
			return true;
		} 
		
		if(mPageChangedMap != null) {
			for (int i = 0; i < mPageChangedMap.size(); i++) {
				if (mPageChangedMap.containsKey(i) == true && mPageChangedMap.get(i) == true) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Clears the savable flag and sets every contiguous page flag to false without removing keys,
	 * so later lookups by index still find an entry.
	 */
	public void initCanvasChanged() {
		setSavable(false);
		
		if(mPageChangedMap != null) {
			for (int i = 0; i < mPageChangedMap.size(); i++) {
				if (mPageChangedMap.containsKey(i) == true) {
					mPageChangedMap.put(i, false);
				}
			}
		}
	}

	
	/**
	 * Places the pen, text or eraser panel next to its toolbar button. The panel is centred on a
	 * point 27dp into the button; it opens 42dp below the button top unless its height would run
	 * past the screen bottom, in which case it opens above. Example at density 1 for a pen: left
	 * 500 gives x = 500 + 27 - 187 = 340; top 100 and bottom 160 on an 800px screen give 160 + 426
	 * = 586 ≤ 800, so y = 142.
	 */
	public void setPositionSettingViewLayout(Rect baseRect, int type) {
		
		DisplayMetrics display = new DisplayMetrics();
		((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(display);
		
		switch (type) {
		case ViewCommonConstants.TOOLBAR_TYPE_PEN: {
			int mWidth = DisplayUtil.ToPixel.dp(375);// width
			int mHeight = 0;
			
			if(mSpenMultiView != null) {
				SpenSettingPenInfo penInfo = mSpenMultiView.getPenSettingInfo();
				
				// The marker panel is taller, so more room is needed before the above-or-below
				// choice flips.
				if(penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.Marker")) {
					mHeight = DisplayUtil.ToPixel.dp(500); // height
				} else {
					mHeight = DisplayUtil.ToPixel.dp(426); // height
				}
				
				if(mSPenSettingView != null) {
					if((baseRect.bottom + mHeight) > display.heightPixels) {
						if(penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.Marker")) {
							mSPenSettingView.setPosition(1, baseRect.left + DisplayUtil.ToPixel.dp(27) - mWidth / 2,  baseRect.top - mHeight);
						} else {
							mSPenSettingView.setPosition(1, baseRect.left + DisplayUtil.ToPixel.dp(27) - mWidth / 2,  baseRect.top - mHeight);
						}
					} else {
						mSPenSettingView.setPosition(1, baseRect.left + DisplayUtil.ToPixel.dp(27) - mWidth / 2,  baseRect.top + DisplayUtil.ToPixel.dp(42));
					}
				}
			}
		}
			break;
		case ViewCommonConstants.TOOLBAR_TYPE_TEXT_INPUT: {
			int mWidth = DisplayUtil.ToPixel.dp(375);
			int mHeight = DisplayUtil.ToPixel.dp(365);
			
			if(mSPenSettingView != null) {
				if((baseRect.bottom + mHeight) > display.heightPixels) {
					// The text panel, when placed above, is shifted down by 65dp instead of
					// sitting flush against the button top.
					mSPenSettingView.setPosition(3, baseRect.left + DisplayUtil.ToPixel.dp(27) - mWidth / 2,  baseRect.top + DisplayUtil.ToPixel.dp(65) - mHeight);
				} else {
					mSPenSettingView.setPosition(3, baseRect.left + DisplayUtil.ToPixel.dp(27) - mWidth / 2,  baseRect.top + DisplayUtil.ToPixel.dp(42));
				}
			}
		}
			break;
			
		case ViewCommonConstants.TOOLBAR_TYPE_ERASER: {
			int mWidth = DisplayUtil.ToPixel.dp(342);// width
			int mHeight = DisplayUtil.ToPixel.dp(194); // height
			
			if(mSPenSettingView != null) {
				if((baseRect.bottom + mHeight) > display.heightPixels) {
					mSPenSettingView.setPosition(2, baseRect.left + DisplayUtil.ToPixel.dp(27) - mWidth / 2,  baseRect.top - mHeight);
				} else {
					mSPenSettingView.setPosition(2, baseRect.left + DisplayUtil.ToPixel.dp(27) - mWidth / 2,  baseRect.top + DisplayUtil.ToPixel.dp(42));
				}
			}
		}
		
			break;

		}
	}

	/**
	 * Tears down in order: the setting panel first, then the local layer, any open control and the
	 * view, and the document last, after nothing draws from it. Errors from closing the document
	 * are only printed, and the document fields are cleared either way.
	 */
	public void close() {
		MLog.i(TAG, "CustomSPenMultiView is closed!!");
		if (mSPenSettingView != null) {
			mSPenSettingView.close();
			mSPenSettingView = null;
		}

		if (mSpenMultiView != null) {
			mSpenMultiView.requestReleaseLayer(mMultiUserID);
			mSpenMultiView.closeControl();
			mSpenMultiView.close();
			mSpenMultiView = null;
		}

		if (mSpenNoteDoc != null) {
			try {
				if (mIsDiscard == true) {
					mSpenNoteDoc.discard();
				} else {
					mSpenNoteDoc.close();
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}

			mSpenPageDoc = null;
			mSpenNoteDoc = null;
		}
	}
	
	/**
	 * Turning gesture mode on gives both finger and pen the gesture action pair that the touch
	 * listener feeds to GestureDetector. Turning it off restores the pair for the current mode:
	 * pen (2,2), eraser (3,3) or the all-zero pair used by the pointer.
	 */
	public void setGestureMode(boolean isGesture, final boolean isCurPageSave) {
		mIsGestureMode = isGesture;

		if (isGesture == true) {
			setSpenToolTypeAction(1, 1);
			
			if (isCurPageSave == true) {
				// Writes the current page's thumbnail on a worker thread when the page is dirty;
				// savePageWithIndex is synchronized for this. For index 2 the file is
				// getThumnailPath() + "SPEN3.jpg".
				new Thread() {
					public void run() {
						if (mPageChangedMap != null && 
								mPageChangedMap.containsKey(getCurrentPageNum()) && 
								mPageChangedMap.get(getCurrentPageNum()) == true) {
							
							String saveFilePath = getThumnailPath() + THUMBNAIL_FILE_NAME + String.valueOf(getCurrentPageNum() + 1) + 
									".jpg";
							savePageWithIndex(saveFilePath, getCurrentPageNum());
						}
					}
				}.start();
			}
		} else {

			if (mCurrentToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_PEN) {			
				setSpenToolTypeAction(2, 2);
			} else if (mCurrentToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_ERASER) {
				setSpenToolTypeAction(3, 3);
			} else {
				setSpenToolTypeAction(0, 0);
			}
		}
	}
	
	/**
	 * Saves to a timestamped temporary file in the contents directory, then renames it onto the
	 * target path, so the target is only replaced by a finished save. Returns the target's size,
	 * or 0 if there is no document or the save throws.
	 */
	public long saveNoteDocToFile(String path) {
		long retVal = 0;
		
		MLog.i("CustomSPenMultiView: saveNoteDocToFile: path: " + path);
		String tempPath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + NOTEDOC_FILE_NAME + System.currentTimeMillis();
		MLog.i("CustomSPenMultiView: saveNoteDocToFile: tempPath: " + tempPath);
		try {
			if (mSpenNoteDoc != null) {		
				mSpenNoteDoc.save(tempPath);
				
				File srcFile = new File(tempPath);
				File dstFile = new File(path);
				
				if(srcFile.exists()) {
					srcFile.renameTo(dstFile);
					srcFile.delete();
				}
				retVal = FileUtil.getFileSize(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retVal;
	}
	
	public void closeSpenSettingView() {
		if(mSPenSettingView != null && mSPenSettingView.isShown()) {
			MLog.i("CustomSPenMultiView: closeSpenSettingView: mSPenSettingView.isShown(): " + mSPenSettingView.isShown());
			mSPenSettingView.hideSettingView();
		}
	}
	
	public void closeWBGSettingView() {
		if(mWhiteBoardImageDlg != null) {
			MLog.i("CustomSPenMultiView: closeWBGSettingView: mWhiteBoardImageDlg.isShowing(): " + mWhiteBoardImageDlg.isShowing());
			if(mWhiteBoardImageDlg.isShowing()) {
				mWhiteBoardImageDlg.dismiss();
			}
		}
	}
	
	/**
	 * Sets the local user's action for tool types 1 and 2 to the given codes. The third call pins
	 * tool type 5 to action 1 whatever the arguments are.
	 */
	public void setSpenToolTypeAction(int fingerAction, int spenAction) {
		if(mSpenMultiView != null) {
			mSpenMultiView.setToolTypeAction(mMultiUserID, 1, fingerAction);
			mSpenMultiView.setToolTypeAction(mMultiUserID, 2, spenAction);
			mSpenMultiView.setToolTypeAction(mMultiUserID, 5, 1);
		}
	}

	/**
	 * Handles toolbar presses and always returns true. For pen and eraser, the first press
	 * switches the tool action pair and closes any panel; a press while that pair is already
	 * active toggles the tool's setting panel.
	 */
	public boolean OnToolbarBtnSelected(int id) {
		
		switch (id) {
		
		case BaseLessonConstants.ACTION_ID_TOOLBAR_CLOSE:
			MLog.i("CustomSPenMultiView: OnToolbarBtnSelected: ACTION_ID_TOOLBAR_CLOSE");
			if (mSPenSettingView != null)
				closeSpenSettingView();
			break;
		
		case BaseLessonConstants.ACTION_ID_TOOLBAR_POINTER:
		{
			MLog.i("CustomSPenMultiView: OnToolbarBtnSelected: ACTION_ID_TOOLBAR_POINTER");
			int fingerAction = 0;
			int spenAction = 0;
			// Pointer mode stops finger and pen from drawing; the popup method switches the mode
			// or toggles the pointer picker.
			setSpenToolTypeAction(fingerAction, spenAction);
			showPointerImageSelectPopup();
			if (mSPenSettingView != null) closeSpenSettingView();
		}
			break;
			
		case BaseLessonConstants.ACTION_ID_TOOLBAR_PEN: {
			MLog.i("CustomSPenMultiView: OnToolbarBtnSelected: ACTION_ID_TOOLBAR_PEN");
			
			if(mSpenMultiView != null) {
				int fingerAction = 2;
				int spenAction = 2;
				int settingMode = 1;
				int settingViewSize = 2;
				// Compares the live tool actions with the pen pair to decide between toggling the
				// panel and switching tools.
				if (mSpenMultiView.getToolTypeAction(mMultiUserID, 1) == fingerAction
						&& mSpenMultiView.getToolTypeAction(mMultiUserID, 2) == spenAction) {
					
					if (mSPenSettingView != null) {
						if (mSPenSettingView.isSettingViewVisible(1) == false) {
							MLog.i("CustomSPenMultiView: OnToolbarBtnSelected: mIsRecreateSettingView: " + mIsRecreateSettingView);
							
							if(mIsRecreateSettingView) {
								// Cleared first so the pen changes fired while the panel is
								// rebuilt are not saved back to preferences or pushed to the
								// toolbar.
								mIsLoadedPenValue = false;
								mSPenSettingView.createPenSetting();
								mSPenSettingView.setColorPickerPosition(DisplayUtil.ToPixel.dp(60), DisplayUtil.ToPixel.dp(60));
								mSPenSettingView.removePen(5);
								mSPenSettingView.setPenSettingToCanvasView(mSpenMultiView);
								
								ArrayList<SpenSettingPenInfo> penInfoList = getPenSettingValueList();
								if(penInfoList != null) {
									MLog.i("CustomSPenMultiView: OnToolbarBtnSelected: penInfoList: " + penInfoList.toString());
									mSPenSettingView.setPenInfoList(penInfoList);
								}
							
								// After the stored per-pen list is loaded, the last-used pen is
								// applied to both the panel and the canvas, so the panel opens on
								// the pen currently drawing.
								SpenSettingPenInfo lastPenSetting = getPenInfoFromJson(ImsPreferences.getInstance(mContext).getLastPenSettingValue());
								mSPenSettingView.setSpenPenInfo(lastPenSetting);
								mSpenMultiView.setPenSettingInfo(mMultiUserID, lastPenSetting);
								
								mIsRecreateSettingView = false;
							}
							
							mSPenSettingView.setViewMode(settingMode, settingViewSize);
							setPositionSettingViewLayout(mToolbarBtn.getAbsoluteRectPenBtn(), ViewCommonConstants.TOOLBAR_TYPE_PEN);
							mSPenSettingView.getSpenSettingPenLayout().setVisibility(View.VISIBLE);
							// From here on, pen changes made in the panel are shown on the toolbar
							// and saved.
							mIsLoadedPenValue = true;
						} else {
							mSPenSettingView.getSpenSettingPenLayout().setVisibility(View.GONE);
						}
					}

				} else {
					setSpenToolTypeAction(fingerAction, spenAction);
					closeSpenSettingView();
				}

				mCurrentToolbarMode = ViewCommonConstants.TOOLBAR_TYPE_PEN;
				// Recorded so the eraser's clear-all can return to the pen.
				mPreviousToolbarMode = mCurrentToolbarMode;
			}
			
			
		}
			break;
		
		case BaseLessonConstants.ACTION_ID_TOOLBAR_ERASER: {
			MLog.i("CustomSPenMultiView: OnToolbarBtnSelected: ACTION_ID_TOOLBAR_ERASER ");
			
			if(mSpenMultiView != null) {
				int fingerAction = 3;
				int spenAction = 3;
				int settingMode = 2;
				int settingViewSize = 0;
				if (mSpenMultiView.getToolTypeAction(mMultiUserID, 1) == fingerAction
						&& mSpenMultiView.getToolTypeAction(mMultiUserID, 2) == spenAction) {
					if (mSPenSettingView != null) {
						if (mSPenSettingView.isSettingViewVisible(2) == false) {
							mSPenSettingView.setViewMode(settingMode, settingViewSize);
							setPositionSettingViewLayout(mToolbarBtn.getAbsoluteRectEraserBtn(), ViewCommonConstants.TOOLBAR_TYPE_ERASER);
							mSPenSettingView.getSpenSettingEraserLayout().setVisibility(View.VISIBLE);
						} else {
							mSPenSettingView.getSpenSettingEraserLayout().setVisibility(View.GONE);
						}
					}
				} else {
					setSpenToolTypeAction(fingerAction, spenAction);
					closeSpenSettingView();
				}

				// The previous mode is left unchanged here, so clearing all from the eraser panel
				// returns to the pen or pointer used before.
				mCurrentToolbarMode = ViewCommonConstants.TOOLBAR_TYPE_ERASER;
			}
			
		}
		
			break;
			
		case BaseLessonConstants.ACTION_ID_TOOLBAR_BACKGROUND:
			MLog.i("CustomSPenMultiView: OnToolbarBtnSelected: ACTION_ID_TOOLBAR_BACKGROUND ");
			showBackgroundSelectDialog();
			closeSpenSettingView();
		
			// The background dialog does not change the tool, so the current mode's button is
			// reselected.
			mToolbarBtn.clearSelectToolbarButton();
			mToolbarBtn.setSelected(mCurrentToolbarMode);
		
			break;
			
		case BaseLessonConstants.ACTION_ID_TOOLBAR_UNDO:
			
			MLog.i("CustomSPenMultiView: OnToolbarBtnSelected: ACTION_ID_TOOLBAR_UNDO ");
			
			if(mSpenMultiView != null) {
				// Closes any active control before history changes so it does not act on objects
				// being undone.
				mSpenMultiView.closeControl();
		
				if (mSpenPageDoc != null && mSpenPageDoc.isUndoable()) {
					// Undo applies to the local page history; the returned update info is passed
					// to the view under the local user's id so that user's layer redraws.
					SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.undo();
					mSpenMultiView.updateUndo(userData, mMultiUserID);

					if (hasWritePermission() == true) {
						// Peers replay the undo through handleMessage with the same user id;
						// nothing is sent when sharing is off or writing is not allowed.
						IDataQueue undoData = new DataQueue(IDataQueue.DATA_UNDO);
						undoData.setMulti_userid(mMultiUserID);
						sendWhiteboardShareData(undoData);
					}
				}
			}
			
			break;

		case BaseLessonConstants.ACTION_ID_TOOLBAR_REDO: 
			
			MLog.i("CustomSPenMultiView: OnToolbarBtnSelected: ACTION_ID_TOOLBAR_REDO ");
			
			if(mSpenMultiView != null) {
				mSpenMultiView.closeControl();
		
				if (mSpenPageDoc != null && mSpenPageDoc.isRedoable()) {
					SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.redo();
					mSpenMultiView.updateRedo(userData, mMultiUserID);
					
					if (hasWritePermission() == true) {
						IDataQueue redoData = new DataQueue(IDataQueue.DATA_REDO);
						redoData.setMulti_userid(mMultiUserID);
						sendWhiteboardShareData(redoData);
					}
				}
			}
			
			break;
			
		case BaseLessonConstants.ACTION_ID_TOOLBAR_OPEN:
			MLog.i("CustomSPenMultiView: OnToolbarBtnSelected: ACTION_ID_TOOLBAR_OPEN");
			break;
		}

		return true;
	}
	
	/**
	 * Returns 0 when either the view or the page is missing.
	 */
	public int getObjectCount(boolean includeInvisible) {
		int objCount = 0;
		if(mSpenMultiView != null && mSpenPageDoc != null) {
			objCount = mSpenPageDoc.getObjectCount(includeInvisible);
		}
		
		return objCount;
	}
	
	/**
	 * WhiteBoard 
	 */
	public boolean hasWritePermission() {
		// Outside share mode nobody is treated as a writer, so no packets are sent.
		if (isWhiteboardShareMode() == true) {
			return mHasWritePermission;
		}

		return false;
	}
	
	public void closeWhiteboardShareData() {
		if (isWhiteboardShareMode() == true) {
			if (LessonManager.getInstance(mContext).isTeacher() == true) {
				ImsCoreServerMgr.getInstance(mContext).stopWhiteboardShare();
			} else {
				ImsCoreClientMgr.getInstance(mContext).stopWhiteboardShare();
			}
		}
	}
	
	/**
	 * Replays one received packet. The sender is registered and given a layer on every call,
	 * before any switch on the packet type. Touch packets carry normalized coordinates: for a
	 * 1600-wide doc an x of 0.25 becomes 400 before the synthetic MotionEvent is built.
	 */
	public void handleMessage(IDataQueue data) {
		MLog.i(TAG, "[ImsCanvasView - handleMessage] data.getType() : " + data.getType());
		int userId = data.getMulti_userid();

		MLog.i(TAG, "[ImsCanvasView - handleMessage] userId : " + userId);
		mSpenMultiView.addUser(userId);
		mSpenMultiView.requestAllocateLayer(userId);

		switch (data.getType()) {
		case IDataQueue.DATA_TOUCH:
		{
			MLog.i(TAG, "[ImsCanvasView - handleMessage] DATA_TOUCH");

			switch (data.getPenMode()) {
			case ViewCommonConstants.TOOLBAR_TYPE_PEN:
			{
				MLog.i(TAG, "[ImsCanvasView - handleMessage] DATA_TOUCH: TOOLBAR_TYPE_PEN");
				// The sender's finger and pen get the same action pairs the local pen path uses,
				// so the replayed event draws a stroke.
				mSpenMultiView.setToolTypeAction(userId, 2, 2);
				mSpenMultiView.setToolTypeAction(userId, 1, 2);
				
				SpenSettingPenInfo spenSettingPenInfo = mSpenMultiView.getPenSettingInfo(userId);
				spenSettingPenInfo.color = data.getPenColor();
				// getSPenName returns null for an index outside the local pen list, in which case
				// the sender's previous pen type is kept.
				String spenName = getSPenName(data.getPenIndex());
				if (spenName != null) {
					spenSettingPenInfo.name = spenName;
				}
				spenSettingPenInfo.size = data.getPenWidth();
				
				MLog.i(TAG, "[ImsCanvasView - handleMessage] DATA_TOUCH: TOOLBAR_TYPE_PEN: color: " + spenSettingPenInfo.color + " name: " + spenSettingPenInfo.name + " size: " + spenSettingPenInfo.size);
				
				mSpenMultiView.setPenSettingInfo(userId, spenSettingPenInfo);
			}
				break;
			case ViewCommonConstants.TOOLBAR_TYPE_ERASER:
			{
				MLog.i(TAG, "[ImsCanvasView - handleMessage] DATA_TOUCH: TOOLBAR_TYPE_ERASER");
				mSpenMultiView.setToolTypeAction(userId, 2, 3);
				mSpenMultiView.setToolTypeAction(userId, 1, 3);
				
				SpenSettingEraserInfo spenSettingEraserInfo = mSpenMultiView.getEraserSettingInfo(userId);
				spenSettingEraserInfo.size = data.getPenWidth();
				MLog.i(TAG, "[ImsCanvasView - handleMessage] DATA_TOUCH: TOOLBAR_TYPE_ERASER: size: " + spenSettingEraserInfo.size);
				
				mSpenMultiView.setEraserSettingInfo(userId, spenSettingEraserInfo);
			}
				break;
			default:
				break;
			}

			int event_action = data.getAction();
			float event_x = data.getX();
			event_x = event_x * mSpenNoteDoc.getWidth(); 
			float event_y = data.getY();
			event_y = event_y * mSpenNoteDoc.getHeight();
			
			MLog.i(TAG, "[ImsCanvasView - handleMessage] DATA_TOUCH: mSpenNoteDoc.getWidth(): " + mSpenNoteDoc.getWidth() + " mSpenNoteDoc.getHeight(): " + mSpenNoteDoc.getHeight());
			MLog.i(TAG, "[ImsCanvasView - handleMessage] DATA_TOUCH: event_x: " + event_x + " event_y: " + event_y);
			
			long event_downTime = data.getDown_time();
			long event_eventTime = data.getEvent_time();
			int event_metaState = data.getMeta_state();
			int event_toolType = data.getPenType();
			float event_pressure = data.getPressure();
			
			// Builds a single-pointer event; in MotionEvent.obtain the trailing zeros fill button
			// state, precisions, device id, edge flags, source and flags.
			MotionEvent.PointerProperties pointerProperties = new MotionEvent.PointerProperties();
			pointerProperties.toolType = event_toolType; 
	        
			MotionEvent.PointerProperties[] pointerPropertiesArray = {pointerProperties};
	        
			MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
			pointerCoords.x = event_x;
			pointerCoords.y = event_y;
			pointerCoords.pressure = event_pressure;
	       
	        MotionEvent.PointerCoords[] pointerCoordsArray = {pointerCoords};
	        
	        MotionEvent event = MotionEvent.obtain(					
	        		event_downTime,
					event_eventTime,
					event_action,
	        		pointerCoordsArray.length,
					pointerPropertiesArray, 
					pointerCoordsArray, 
					event_metaState, 
					0,  
					0, 
					0, 
					0, 
					0, 
					0, 
					0);
	        
	        // The event is routed to the sender's layer, so remote strokes do not mix with the
	        // local user's input.
	        mSpenMultiView.onTouchEvent(userId, event);
	        
			// DOWN and MOVE mark the canvas as busy and restart the one-second timeout, so the
			// flag drops on its own if no UP arrives.
			if (event_action == MotionEvent.ACTION_DOWN) {
				 
				mIsTouchedBySomebody = true;
				startTimeout();
			} else if (event_action == MotionEvent.ACTION_MOVE) {
				if (mIsTouchedBySomebody == false) {
					mIsTouchedBySomebody = true;
				}
				startTimeout();
			} else if (event_action == MotionEvent.ACTION_UP) {
				// On lift the sender's layer is released, which commits the stroke, and the page
				// is marked for a new thumbnail.
				mSpenMultiView.requestReleaseLayer(userId);
				
				if (mPageChangedMap != null) {
					mPageChangedMap.put(mCurrentPageNum, true);
				}
				
				mIsTouchedBySomebody = false;
			}

		}
			break;
		case IDataQueue.DATA_UNDO:
		{
			MLog.i(TAG, "[ImsCanvasView - handleMessage] DATA_UNDO");
			if (mSpenMultiView != null) {
				// Remote undo changes the shared page history and redraws the sender's layer;
				// unlike the local path it is not sent on again.
				mSpenMultiView.closeControl();
				if(mSpenPageDoc != null && mSpenPageDoc.isUndoable()) {
					SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.undo();
					mSpenMultiView.updateUndo(userData, userId);
				}
			}
		}
			break;
		case IDataQueue.DATA_REDO:
		{
			MLog.i(TAG, "[ImsCanvasView - handleMessage] DATA_REDO");
			if (mSpenMultiView != null) {
				mSpenMultiView.closeControl();
				
				if(mSpenPageDoc != null && mSpenPageDoc.isRedoable()) {
					SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.redo();
					mSpenMultiView.updateRedo(userData, userId);
				}
			}
		}
			break;
		case IDataQueue.DATA_CLEARALL:
			MLog.i(TAG, "[ImsCanvasView - handleMessage] DATA_CLEARALL");
			if(mPageChangedMap != null) {
				// A remote clear-all marks the page dirty before removing every object and
				// redrawing.
				mPageChangedMap.put(mCurrentPageNum, true);
			}
			mSpenPageDoc.removeAllObject();
			mSpenMultiView.update();
			break;
		case IDataQueue.DATA_POINTER: {
			MLog.i(TAG, "[ImsCanvasView - handleMessage] DATA_POINTER");
			// The all-zero pair stops the sender's input from drawing while the pointer is shown.
			mSpenMultiView.setToolTypeAction(userId, 2, 0);
			mSpenMultiView.setToolTypeAction(userId, 1, 0);
			
			float x = data.getX();
			float y = data.getY();
			
			// The doc width cancels out, so x becomes the normalized value times the screen width;
			// for example 0.25 on a 1920px screen gives 480. The height uses the default canvas
			// height when the screen height equals the soft-menu-key height constant.
			x = (x * mSpenNoteDoc.getWidth() * ((float) mScreenWidth / (float) mSpenNoteDoc.getWidth()));
			if(mScreenHeight == ViewCommonConstants.DEFAULT_SOFTMENUKEY_WHITEBOARD_CANVAS_HEIGHT) {
				y = (y * mSpenNoteDoc.getHeight() * ((float) ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_HEIGHT / (float) mSpenNoteDoc.getHeight()));
			} else {
				y = (y * mSpenNoteDoc.getHeight() * ((float) mScreenHeight / (float) mSpenNoteDoc.getHeight()));
			}
			
			MLog.i(TAG, "[ImsCanvasView - handleMessage] DATA_POINTER: x: " + x + " y: " + y);
			
			int pointerType = data.getPointer();

			// The overlay image follows the sender's pointer type, which also changes the local
			// pointer type.
			if (pointerType != mPointerType) {
				changePointerType(pointerType);
			}

			if (data.getAction() == MotionEvent.ACTION_DOWN || data.getAction() == MotionEvent.ACTION_MOVE) {
				if (mPointerLayout.getVisibility() != View.VISIBLE) {
					mPointerLayout.setVisibility(View.VISIBLE);
					mPointerLayout.bringToFront();
				}
				
				ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(mPointerLayout.getMeasuredWidth(), mPointerLayout.getMeasuredHeight());
				// The overlay's top-left corner is set 21dp up and left of the point.
				margin.setMargins((int)x - DisplayUtil.ToPixel.dp(21), (int)y - DisplayUtil.ToPixel.dp(21), 0, 0);
				mPointerLayout.setLayoutParams(new FrameLayout.LayoutParams(margin));
			} else if (data.getAction() == MotionEvent.ACTION_UP) {
				if (mPointerLayout.getVisibility() != View.GONE) {
					mPointerLayout.setVisibility(View.GONE);
				}				
			}
		}
			break;
		}
	}
	
	/**
	 * Dispatches packets by type. Page moves are delayed 300ms through mHandler; background
	 * changes and added pages are applied directly; touch, pointer, undo, redo and clear-all
	 * packets, and any unlisted type, go to handleMessage.
	 */
	public void processWhiteboardShareData(IDataQueue shareData) {
		if(shareData.getType() == IDataQueue.DATA_MOVEPAGE) {
			
			// Accepts only indices inside the document: with 3 pages, index 2 passes (3 ≤ 3) and
			// index 3 is dropped (4 > 3).
			if(shareData.getMovePageNum() + 1 <= mSpenNoteDoc.getPageCount()) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(UPDATE_PAGE_FASTMOVE, shareData.getMovePageNum()), 300);
			} 
			
		} else if (shareData.getType() == IDataQueue.DATA_CHANGEBG) {
			// The type is stored so pages this device adds afterwards use the same background.
			mWhiteBoardType = shareData.getWhiteboardBG();
			setWhiteboradBG(shareData.getWhiteboardBG(), getCurrentPageNum());
			
			if(mPageChangedMap != null) {
				mPageChangedMap.put(mCurrentPageNum, true);
			}
			
		} else if (shareData.getType() == IDataQueue.DATA_ADDPAGE) {
			
			// Mirrors addPageDoc for a page added by a peer, without the zoom reset and without
			// sending the add back out.
			closeSpenSettingView();
			mTotalPageNum += 1;
			mSpenPageDoc = mSpenNoteDoc.appendPage();
			mCurrentPageNum = mSpenNoteDoc.getPageIndexById(mSpenPageDoc.getId());

			setWhiteboradBG(mWhiteBoardType, mCurrentPageNum);
			
			mSpenPageDoc.clearHistory();
			mSpenPageDoc.setHistoryListener(mSPenHistoryListener);
			mSpenMultiView.setPageDoc(mSpenPageDoc, 1, 0, 0.0f);
			mSpenMultiView.setPageEffectListener(new SpenPageEffectListener() {
				
				@Override
				public void onFinish() {
					updatePageNavigationUI();
					
					if(mPageChangedMap != null) {
						mPageChangedMap.put(mCurrentPageNum, true);
					}
				}
			});
		} else if (shareData.getType() == IDataQueue.DATA_CHANGEPAGE) {
			// ignored
		} else if (shareData.getType() == IDataQueue.DATA_DELETEPAGE) {
			// ignored
		} else if (shareData.getType() == IDataQueue.DATA_CLEARALLPAGE) {
			// ignored
		} else if (shareData.getType() == IDataQueue.DATA_TEXT) {
			int  revMode = shareData.getObjectID() & 0xF0000000;
			int objectId = shareData.getObjectID() - revMode;
		} else if (shareData.getType() == IDataQueue.DATA_MATRIX) {
			// ignored
		} else if (shareData.getType() == IDataQueue.DATA_TOUCH) {
			handleMessage(shareData);
		} else if (shareData.getType() == IDataQueue.DATA_POINTER) {
			handleMessage(shareData);
		} else {
			handleMessage(shareData);
		}
	}
	
	/**
	 * Resets the current page's history, re-registers the listener and syncs both toolbar buttons;
	 * mSpenPageDoc and mToolbarBtn must be set.
	 */
	public void clearHistory() {
		mSpenPageDoc.clearHistory();
		mSpenPageDoc.setHistoryListener(mSPenHistoryListener);
		mToolbarBtn.setBtnUndoEnabled(mSpenPageDoc.isUndoable());
		mToolbarBtn.setBtnRedoEnabled(mSpenPageDoc.isRedoable());
	}
	
	
	/**
	 * Stores the page index and background type in the document's extra data; insertSObjectList
	 * reads these two keys back after loading.
	 */
	public void markCurrentPageToNoteDoc(int curPage) {
		if (mSpenNoteDoc != null) {		
			mSpenNoteDoc.setExtraDataInt("curPage", curPage);
			mSpenNoteDoc.setExtraDataInt("whiteBoardType", mWhiteBoardType);
		}
	}
	
	/**
	 * Copies the source file to a timestamped cache path, opens a new SpenNoteDoc from the source
	 * path itself, detaches the view and swaps the documents. The new document is built before the
	 * old one is closed, so a failed open leaves the old document in place. The cache path is
	 * returned even when no copy was made.
	 */
	public String loadFileToNoteDoc(String loadFilePath) {
		
		MLog.i(TAG, "[loadFileToNoteDoc] loadFilePath:" + loadFilePath);
		String path = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_CACHE_DIR_PATH + File.separator + NOTEDOC_FILE_NAME + System.currentTimeMillis();
		MLog.i(TAG, "[loadFileToNoteDoc] path:" + path);
		
		try {
			if (mSpenNoteDoc != null) {		
				
				File srcFile = new File(loadFilePath);
				File dstFile = new File(path);
				
				if(srcFile.exists()) {
					FileUtil.copyFile(srcFile, dstFile);
				}
				
				MLog.i(TAG, "[loadFileToNoteDoc] mSpenNoteDoc:" + mSpenNoteDoc);
				SpenNoteDoc tmpSpenNoteDoc = new SpenNoteDoc(mContext, loadFilePath, ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_WIDTH, 1);
				
				if (mSpenMultiView != null)
					mSpenMultiView.setPageDoc(null, false);
				
				mSpenNoteDoc.close();
				mSpenNoteDoc = tmpSpenNoteDoc;

			}
		} catch (Exception e) {
			MLog.i(TAG, "[loadFileToNoteDoc] exception:" + e);
		}
		
		return path;
	}
	
	/**
	 * Prefix for the timestamped temporary note files made when saving and loading.
	 */
	private String NOTEDOC_FILE_NAME = "noteDocFile_";
	
	/**
	 * Loads a saved note file and restores its state. The page flags are rebuilt, set to true for
	 * every page when thumbnails are wanted, and the stored page index and background type are
	 * read back. The page is attached, saved whiteboard strokes are merged in and history is
	 * reset. When makeCacheFile is true, thumbnails for all pages are written 100ms later.
	 */
	public void insertSObjectList(String loadFilePath, final boolean makeCacheFile) {
		try {
			String spenNoteDocFile = loadFileToNoteDoc(loadFilePath);
			
			if (mSpenNoteDoc != null) {		
				
				if(mPageChangedMap != null) {
					mPageChangedMap.clear();
				}
				if(mIsSetBackgroundMap != null) {
					mIsSetBackgroundMap.clear();
				}
				
				// Reads the extra data written by markCurrentPageToNoteDoc; the loaded page count
				// then sets mTotalPageNum to count - 1.
				int recentPage = mSpenNoteDoc.getExtraDataInt("curPage");
				
				mWhiteBoardType = mSpenNoteDoc.getExtraDataInt("whiteBoardType");
				
				MLog.i(TAG, "[insertSObjectList] mSpenNoteDoc.getPageCount():" + mSpenNoteDoc.getPageCount());
				MLog.i(TAG, "[insertSObjectList] recentPage:" + recentPage);
				
				
				for (int i = 0; i < mSpenNoteDoc.getPageCount(); i++) {
					
					if(mPageChangedMap != null) {
						if (makeCacheFile == true) {
							mPageChangedMap.put(i, true);
						} else {
							mPageChangedMap.put(i, false);
						}
					}
					
					if(mIsSetBackgroundMap != null) {
						mIsSetBackgroundMap.put(i, false);
					}
				}
				MLog.i(TAG, "[insertSObjectList] finish first add routine");
				
				mSpenPageDoc = mSpenNoteDoc.getPage(recentPage);
				setCurrentPageNum(recentPage);
				setTotalPageNum(mSpenNoteDoc.getPageCount() - 1);
				
				// Loading Hyperlink Data
				if (mContentsManager != null) {
					// The hyperlink loader takes a one-based page number.
					mContentsManager.loadingHyperLinkInfo(recentPage + 1);
				}
				
				if (mSpenMultiView != null)
					mSpenMultiView.setPageDoc(mSpenPageDoc, true);
				
				// Appends any saved whiteboard stroke files to their pages; the called method
				// restores mSpenPageDoc to the current page before returning.
				updateNotedocWithStrokeDataOfWB();
				
				mSpenMultiView.update();
				
				mSpenPageDoc.clearHistory();
				mSpenPageDoc.setHistoryListener(mSPenHistoryListener);
				mToolbarBtn.setBtnUndoEnabled(mSpenPageDoc.isUndoable());
				mToolbarBtn.setBtnRedoEnabled(mSpenPageDoc.isRedoable());
				
				MLog.i(TAG, "[insertSObjectList] finish second setting routine");
				MLog.i(TAG, "Successfully loaded noteFile.");
				
				// The cache copy exists only if the source was present when copied, so a missing
				// copy is reported to the user as a failed download.
				if (FileUtil.isExistFile(spenNoteDocFile)) {
					FileUtil.removeFile(spenNoteDocFile);
				} else {
					ImsToast.show(mContext, mContext.getResources().getString(R.string.i_whiteboardshare_fail_download_whiteboard), Toast.LENGTH_SHORT);
				}
				
				//all page build thumbnail
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(makeCacheFile) {
							makeCacheFileForAllPage();
						}
					}
				}, 100);
			}
		} catch (Exception e) {
			MLog.i(TAG, "Failed to load NoteDoc.");
		}
	}
	
	protected String getThumnailPath() {
		return mThumnailPath;
	}
	
	protected float getZoomRatio() {
		return mSpenMultiView.getZoomRatio();
	}
	
	
	protected boolean isSavable() {
		return mIsSavable;
	}
	
	protected void setSavable(boolean savable) {
		mIsSavable = savable;
	}
	
	/**
	 * Takes the current index from the document's position of the shown page rather than from the
	 * counter. If the target is below 0 the counter is put back and nothing else happens; for
	 * example on page 0, -1 is restored to 0.
	 */
	protected void movePreviousPage(boolean isAnimation) {
		mPreviousPageNum = mSpenNoteDoc.getPageIndexById(mSpenPageDoc.getId());
		mCurrentPageNum = mPreviousPageNum - 1;
		final int targetPageNum = mCurrentPageNum;
					
		MLog.i(TAG, "movePreviousPage() - Current Page : " + mCurrentPageNum 
				+ "Total Page : " + mTotalPageNum
				+ "getPageIndex : " + mSpenNoteDoc.getPageIndexById(mSpenPageDoc.getId()));

		if (mCurrentPageNum >= 0) {
			mSpenPageDoc = mSpenNoteDoc.getPage(mCurrentPageNum);
			
			mSpenPageDoc.clearHistory();
			mSpenPageDoc.setHistoryListener(mSPenHistoryListener);
			
			if (isAnimation == true) {
				// A direction argument of 0 here, against 1 in moveNextPage, selects the page-turn
				// animation's direction; the navigation UI then updates in onFinish.
				mSpenMultiView.setPageDoc(mSpenPageDoc, 0, 0, 0.0f);
				mSpenMultiView.setPageEffectListener(new SpenPageEffectListener() {
					
					@Override
					public void onFinish() {
						updatePageNavigationUI();
						mIsPageMoving = false;
					}
				});
			} else {
				mSpenMultiView.setPageDoc(mSpenPageDoc, true);
				updatePageNavigationUI();
				
				mIsPageMoving = false;
			}
			
			// targetPageNum is captured before the branch, so peers receive the index that was
			// actually shown.
			if (hasWritePermission() == true) {
				IDataQueue movePage = new DataQueue(IDataQueue.DATA_MOVEPAGE);
				movePage.setMovePageNum(targetPageNum);			
				sendWhiteboardShareData(movePage);
			}		
		}else {
			mCurrentPageNum = mCurrentPageNum + 1;
		}
	}
	
	
	/**
	 * The page-moved notice goes to the listener before the bounds check, so it fires even when
	 * already on the last page. With mTotalPageNum 2, a move from page 2 computes 3 and the
	 * counter goes back to 2.
	 */
	protected void moveNextPage(boolean isAnimation) {
		if(mCustomActionListener != null) {
			mCustomActionListener.onCASInfoNotify(ICustomActionListener.INFO_NOTIFY_PAGE_MOVED);
		}
		mPreviousPageNum = mSpenNoteDoc.getPageIndexById(mSpenPageDoc.getId());
		mCurrentPageNum = mPreviousPageNum + 1;
		final int targetPageNum = mCurrentPageNum;
		

		MLog.i(TAG, "moveNextPage() - Current Page : " + mCurrentPageNum + ", Total Page : " + mTotalPageNum + ", getPageIndex : " + mSpenNoteDoc.getPageIndexById(mSpenPageDoc.getId()));
		
		if (mCurrentPageNum <= mTotalPageNum) {
				mSpenPageDoc = mSpenNoteDoc.getPage(mCurrentPageNum);	
				
				mSpenPageDoc.clearHistory();
				mSpenPageDoc.setHistoryListener(mSPenHistoryListener);
				
				if (isAnimation == true) {
					mSpenMultiView.setPageDoc(mSpenPageDoc, 1, 0, 0.0f);
					mSpenMultiView.setPageEffectListener(new SpenPageEffectListener() {
						
						@Override
						public void onFinish() {
							updatePageNavigationUI();
							mIsPageMoving = false;
						}
					});
				} else {
					mSpenMultiView.setPageDoc(mSpenPageDoc, true);
					updatePageNavigationUI();
					
					mIsPageMoving = false;
				}
				
				if (hasWritePermission() == true) {			
					IDataQueue movePage = new DataQueue(IDataQueue.DATA_MOVEPAGE);
					movePage.setMovePageNum(targetPageNum);
					sendWhiteboardShareData(movePage);
				}
		} else {
			mCurrentPageNum = mCurrentPageNum - 1;
		}
	}

	/**
	 * Appends a page with the current background, animates to it and resets the zoom to the
	 * minimum centred on the canvas. In onFinish the new page is marked dirty, the canvas becomes
	 * savable and peers are told to append a page.
	 */
	protected void addPageDoc() {

		MLog.i(TAG, "addPageDoc()");
		
		closeSpenSettingView();
		
		int pageCnt = mSpenNoteDoc.getPageCount();
		
		// With a single page, page 0 is flagged so its thumbnail is written now that there are
		// several pages.
		if(pageCnt == 1) {
			mPageChangedMap.put(0, true);
		}
		
		mPreviousPageNum = mCurrentPageNum;
		mTotalPageNum += 1;
		mSpenPageDoc = mSpenNoteDoc.appendPage();
		mCurrentPageNum = mSpenNoteDoc.getPageIndexById(mSpenPageDoc.getId());

		setWhiteboradBG(mWhiteBoardType, mCurrentPageNum);
		
		mSpenPageDoc.clearHistory();
		mSpenPageDoc.setHistoryListener(mSPenHistoryListener);
		mSpenMultiView.setPageDoc(mSpenPageDoc, 1, 0, 0.0f);
		mSpenMultiView.setZoom(
				(ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_WIDTH / 2), 
				(ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_HEIGHT / 2), 
				mSpenMultiView.getMinZoomRatio());
		mSpenMultiView.setPageEffectListener(new SpenPageEffectListener() {
			
			@Override
			public void onFinish() {
				updatePageNavigationUI();
				
				if(mPageChangedMap != null) {
					mPageChangedMap.put(mCurrentPageNum, true);
				}
				setSavable(true);
				
				if (hasWritePermission() == true) {
					IDataQueue addPage = new DataQueue(IDataQueue.DATA_ADDPAGE);
					sendWhiteboardShareData(addPage);
				}
			}
		});
	}

	/**
	 * Appends a page built from the image file and records the given index as clean, so the
	 * caller's index should match the new page's position. Returns false when the file is missing
	 * or there is no document.
	 */
	protected boolean addPageDocWithImage(String filePath, int index) {
		File bgFile = new File(filePath);
		if (bgFile.exists()) {
			try {
				if (mSpenNoteDoc != null) {			
					

					MLog.i(TAG, "addPageDocWithImage() - File Path: " + filePath + " / Page Index : " +  String.valueOf(index));

					mSpenNoteDoc.appendPage(0, filePath, 1);
					
					if(mPageChangedMap != null) {
						mPageChangedMap.put(index, false);
					}
					mTotalPageNum++;
					return true;
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		} else {
			MLog.i(TAG, "Thumnail file of contents is not found : "
					+ filePath);
		}
		return false;
	}
	
	/**
	 * Move mode : Close the current showing NoteDoc and Make new NoteDoc for
	 * loading next content
	 */
	protected void closeNoteDoc() {
		try {
			mCurrentPageNum = 0;
			mTotalPageNum = 0;
			if (mSpenNoteDoc != null) {
				mSpenNoteDoc.close();				
				SpenNoteDoc tmpSpenNoteDoc =  new SpenNoteDoc(mContext, ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_WIDTH , ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_HEIGHT);
				mSpenNoteDoc = tmpSpenNoteDoc;
				mSpenPageDoc = mSpenNoteDoc.appendPage();
				MLog.i(TAG, "closeNoteDoc() is done");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Synchronized because setGestureMode calls it on a worker thread while thumbnail writes after
	 * loading run on the handler's thread. Only dirty pages are captured at scale 1.0, and their
	 * flag is cleared; a clean page returns false.
	 */
	protected synchronized boolean savePageWithIndex(String saveFilePath, int index) {
		if (mSpenNoteDoc != null) {
			try {
				SpenCapturePage spenCapturePage = new SpenCapturePage(mContext);
				
				SpenPageDoc spenPageDoc = mSpenNoteDoc.getPage(index);
				
				if (mPageChangedMap != null && mPageChangedMap.containsKey(index) && 
						mPageChangedMap.get(index) == true) {
					spenCapturePage.setPageDoc(spenPageDoc);
					spenCapturePage.compressPage(saveFilePath, 1.0f);
					
					mPageChangedMap.put(index, false);
					spenCapturePage.close();
					
					MLog.i(TAG, "savePageWithIndex() - Save Path: " + saveFilePath + ", Page Index : " + index);
					return true;
				}
			} catch (Exception e) {
				MLog.i(TAG, "savePageWithIndex() Exception: " + e);
			}
		}

		return false;
	}
	
	protected Bitmap getCurrnetPagetoBitmap() {
		return mSpenMultiView.captureCurrentView(true);
	}

	/**
	 * Attaches the page at the index without animation and resets its history. The counter is
	 * updated last, so if an exception is thrown it keeps its old value.
	 */
	protected void setPageDocWithIndex(int index) {
		MLog.i(TAG, "setPageDocWithIndex() - Page Index : " + index);
		try {
			if (mSpenNoteDoc != null) {
				mSpenPageDoc = mSpenNoteDoc.getPage(index);
				mSpenPageDoc.clearHistory();
				mSpenPageDoc.setHistoryListener(mSPenHistoryListener);
				mSpenMultiView.setPageDoc(mSpenPageDoc, true);
				
				mCurrentPageNum = index;
			}
		} catch (Exception e) {
			MLog.e(TAG, "setPageDocWithIndex() - Exception : " + e);
		}
	}
	
	/**
	 * As a side effect, mSpenPageDoc becomes the page at pageIndex even though the view is not
	 * reattached. Returns true for any non-null path, even when the document is missing or the
	 * file does not exist.
	 */
	protected synchronized boolean setBackgroundWithIndex(String filePath, int pageIndex, int imageMode) {
		MLog.i(TAG, "setBackgroundWithIndex() - file path : " + filePath + " / Page Index : " + pageIndex);
		try {
			if (filePath != null) {
				if (mSpenNoteDoc != null) {
					mSpenPageDoc = mSpenNoteDoc.getPage(pageIndex);
					
					mSpenPageDoc.setBackgroundImageMode(imageMode);
					
					File file = new File(filePath);
					if (file.exists() == true) {
						mSpenPageDoc.setBackgroundImage(filePath);
					} 
				}
				
				return true;
			}
		} catch (Exception e) {
			MLog.i(TAG, "setBackgroundWithIndex() - Exception : " + e);
		}

		return false;
	}	
	
	/**
	 * Decodes a drawable, scales it to the canvas size and writes it as PNG to the common cache
	 * path named after fileName. An existing file is reused without rewriting. Returns null if
	 * writing fails.
	 */
	protected String saveBGToFilesDir(int resourceId, String fileName) {
		
		FileOutputStream outStream = null;
		ContentsUtils.checkAndMakeDir(ImsCommonUDM.FILE_SHARE_CONFIG.APP_ROOT_COMMON_CACHE_PATH);
		String bgPath =  ImsCommonUDM.FILE_SHARE_CONFIG.APP_ROOT_COMMON_CACHE_PATH + "/" + fileName + ".png";
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_WIDTH, 
																 ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_HEIGHT, true);
		File copyFile = new File(bgPath);

		if (!copyFile.exists()) {
			try {
				outStream = new FileOutputStream(copyFile);
				
				if (resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)) {
					MLog.i(TAG, "saveBGToFilesDir() - Background Path : " + bgPath);
					outStream.flush();
				} else {
					bgPath = null;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				bgPath = null;
			} catch (IOException e) {
				e.printStackTrace();
				bgPath = null;
			} finally {
				try {
					if (outStream != null) outStream.close();
					if (bitmap != null) bitmap.recycle();
					if (resizedBitmap != null) resizedBitmap.recycle();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return bgPath;
	}
	
	/**
	 * Removes only the document page; counters and page maps are left for the caller to adjust.
	 */
	protected void removePageDoc(int pageIndex) {
		MLog.i(TAG, "removePageDoc() - Page Index : " + pageIndex);
		
		try {
			if (mSpenNoteDoc != null) {
				mSpenNoteDoc.removePage(pageIndex);
			}
		} catch (Exception e) {
			MLog.i(TAG, "removePageDoc() - Exception : " + e);
		}
	}
	
	/**
	 * Empties the page at mCurrentPageNum and reattaches it; nothing is sent to peers and the page
	 * is not flagged dirty.
	 */
	protected void clearCurPageData() {
		if (mSpenNoteDoc != null) {
			mSpenPageDoc = mSpenNoteDoc.getPage(mCurrentPageNum);
			mSpenPageDoc.removeAllObject();
			
			mSpenMultiView.setPageDoc(mSpenPageDoc, true);
		}
	}
	
	protected void switchPageWithIndex(int srcPageIndex, int targetPageIndex) {
		if (mSpenNoteDoc != null) {
			int pageGap = targetPageIndex - srcPageIndex;
			
			SpenPageDoc spenSrcPageDoc = mSpenNoteDoc.getPage(srcPageIndex);
			SpenPageDoc spenTargetPageDoc = mSpenNoteDoc.getPage(targetPageIndex);
			
			mSpenPageDoc = spenSrcPageDoc;
			// movePageIndex takes a relative step: for a source of 1 and a target of 3 the source
			// page moves by +2.
			mSpenNoteDoc.movePageIndex(mSpenPageDoc, targetPageIndex - srcPageIndex);
			
			mSpenPageDoc = spenTargetPageDoc;
			mSpenNoteDoc.movePageIndex(mSpenPageDoc, srcPageIndex - targetPageIndex + pageGap);
			
		}
	}
	
	/**
	 * The teacher role reads the share state from the server manager; every other role reads it
	 * from the client manager.
	 */
	protected boolean isWhiteboardShareMode() {
		// WhiteBoard Collaboration mode
		if (LessonManager.getInstance(mContext).isTeacher() == true) {
			return ImsCoreServerMgr.getInstance(getContext()).isWhiteboardShareEnabled();
		} else {
			return ImsCoreClientMgr.getInstance(getContext()).isWhiteboardShareEnabled();
		}
	}
	
	protected void sendWhiteboardShareData(final IDataQueue data) {
		if (LessonManager.getInstance(mContext).isTeacher() == true) {
			ImsCoreServerMgr.getInstance(mContext).whiteboardShareData(data);
		} else {
			ImsCoreClientMgr.getInstance(mContext).whiteboardShareData(data);
		}
	}
	
	/**
	 * initializeSPen must run after both layout areas are found, because the setting view attaches
	 * to them. The pointer overlay is added to the frame hidden before the SpenMultiView joins the
	 * canvas area.
	 */
	private void initialize(final Context context) {
				
		mContext = context;

		mGestures = new GestureDetector(mContext, mSimpleGestureListener);
		
		mContentsManager = ContentsManager.getInstance(context);
		mLessonManager = LessonManager.getInstance(context);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = inflater.inflate(R.layout.ims_custom_spen_view, this, true);

		mCanvasViewLayout = (RelativeLayout) mRootView
				.findViewById(R.id.i_whiteboard_view_area);
		mSettingViewLayout = (RelativeLayout) mRootView
				.findViewById(R.id.i_whiteboard_setting_view_area);
		
		// initialize S Pen
		initializeSPen();

		// Initialize Pointer Layout
		mCanvasViewParent = (FrameLayout) mRootView.findViewById(R.id.i_whiteboard_layout);
		mPointerLayout = inflater.inflate(R.layout.toolbar_pointer_layout, (ViewGroup)mRootView, false);
		mCanvasViewParent.addView(mPointerLayout);
		mPointerLayout.setVisibility(View.INVISIBLE);
		mPointerImageView = (ImageView)mPointerLayout.findViewById(R.id.spen_pointer_imageview);
		changePointerType(mPointerType);
		
		mCanvasViewLayout.addView(mSpenMultiView);

		mHasWritePermission = mLessonManager.isTeacher();
		
		mWhiteBoardBGTypeMap.put(0, mWhiteBoardType);
		
		MLog.i(TAG, "CustomSPenMultiView initialization is done!!");
	}

	private void initializeSPen() {

		try {
			mSpenMultiView = new SpenMultiView(mContext);
			if (mSpenMultiView == null) {
				MLog.e(TAG, "SpenMultiView Creation is Failed!!");
			} else {
				if(mMultiUserID == -1) {
					// nextInt(1024) already yields 0 to 1023, so the id is always in that range.
					mMultiUserID = Math.abs(new Random().nextInt(1024));
				}
				mSpenMultiView.setLocalUserId(mMultiUserID);
				mSpenMultiView.setLayerCount(6);
				mSpenMultiView.requestAllocateLayer(mMultiUserID);

				// Requires an Activity context; any other Context type fails the cast and the
				// exception is caught below.
				Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
				Rect rect = new Rect();
				display.getRectSize(rect);
				mScreenWidth = rect.width();
				mScreenHeight = rect.height();
				
				mSpenMultiView.setMaxZoomRatio(4.0f);

				float zoomRatio;
				// Fits the canvas to the screen width; if that ratio is above 1 the height ratio
				// is used instead. For example, a 1920px-wide screen and a 1280-wide canvas give
				// 1.5, so the height ratio is taken.
				zoomRatio = (float) rect.width() / ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_WIDTH;

				if ((zoomRatio * rect.height()) > rect.height()) {
					zoomRatio = (float) rect.height() / ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_HEIGHT;
				}
				mZoomValue = zoomRatio;
				mSpenMultiView.setMinZoomRatio(mZoomValue);
				
				mSpenMultiView.setZoom(
						(ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_WIDTH / 2),
						(ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_HEIGHT / 2),
						mZoomValue);

				// SpenMuliView color
				 mSpenMultiView.setBlankColor(Color.WHITE);

				mSpenNoteDoc = new SpenNoteDoc(mContext,
						ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_WIDTH,
						ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_HEIGHT);

				mSpenPageDoc = mSpenNoteDoc.appendPage();
				
				// The first template is written to the cache and applied to page 0, which is then
				// marked clean.
				String bgPath = saveBGToFilesDir(R.drawable.template_bg_01, getResources().getResourceEntryName(R.drawable.template_bg_01));
				setBackgroundToPage(bgPath);
				if (mPageChangedMap != null) {
					mPageChangedMap.put(0, false);
				}
				// Creates mSPenSettingView, which the eraser listener below needs, and loads the
				// stored pen and eraser settings.
				initSettingInfo();

				mSpenPageDoc.clearHistory();
				mSpenPageDoc.setHistoryListener(mSPenHistoryListener);
				
				
				mSpenMultiView.setPenChangeListener(mSPenPenChangeListener);
				mSpenMultiView.setTouchListener(mSPenTouchListener);
				mSpenMultiView.setColorPickerListener(mSPenColorPickerListener);
				// Clear-all from the eraser panel empties the page, hides the panel and returns to
				// the pointer or pen through OnToolbarBtnSelected. Because the tool pair differs
				// from the pen pair, that call switches tools instead of toggling a panel. Peers
				// with write access are then told to clear too.
				mSPenSettingView.setEraserListener(new SpenSettingEraserLayout.EventListener() {
					
					@Override
					public void onClearAll() {
						mSpenPageDoc.removeAllObject();
						mSpenMultiView.update();

						mSPenSettingView.getSpenSettingEraserLayout().setVisibility(View.GONE);

						mToolbarBtn.setBtnUndoEnabled(mSpenPageDoc.isUndoable());
						mToolbarBtn.setBtnRedoEnabled(mSpenPageDoc.isRedoable());
						
						if (mPreviousToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_POINTER) {
							mToolbarBtn.setSelected(0);
							OnToolbarBtnSelected(BaseLessonConstants.ACTION_ID_TOOLBAR_POINTER);
						} else {
							mToolbarBtn.setSelected(3);
							OnToolbarBtnSelected(BaseLessonConstants.ACTION_ID_TOOLBAR_PEN);
						}
						
						if (hasWritePermission() == true) {
							IDataQueue clearAllData = new DataQueue(IDataQueue.DATA_CLEARALL);
							sendWhiteboardShareData(clearAllData);
						}
					}
				});
				
				MLog.i(TAG, "initializeSPen() is done!!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void changeCanvasSize() {

		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		wm.getDefaultDisplay().getMetrics(displayMetrics);

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCanvasViewLayout
				.getLayoutParams();
		layoutParams.width = displayMetrics.widthPixels;
		layoutParams.height = displayMetrics.heightPixels;
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

		MLog.i("ImsWhiteboardView$initialize - displayMetrics.widthPixels : " + displayMetrics.widthPixels);
		MLog.i("ImsWhiteboardView$initialize - displayMetrics.heightPixels : " + displayMetrics.heightPixels);

		mCanvasViewLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Builds the setting panel and loads five pen types, each from its preference or, if none is
	 * stored, from defaults that are then saved. The same penInfo object is reused and applied
	 * each time, so the last pen processed, InkPen, is active when this returns. The eraser starts
	 * at ERASER_DEFAULT_SIZE and both tools end on the pen pair.
	 */
	private void initSettingInfo() {

		mSPenSettingView = new SPenSettingView(mContext, mCanvasViewLayout);
		
		if (mSPenSettingView != null) {
			SpenSettingPenInfo penInfo;
			SpenSettingEraserInfo eraseInfo;
			
			// Set color picker position
			mSPenSettingView.setColorPickerPosition(DisplayUtil.ToPixel.dp(60), DisplayUtil.ToPixel.dp(60));

			mSPenSettingView.removePen(5);
			
			// S Pen Setting View with Canvas view
			mSPenSettingView.setCanvasView(mSpenMultiView);
			mSettingViewLayout.addView(mSPenSettingView);

			penInfo = mSpenMultiView.getPenSettingInfo(mMultiUserID);

			String strSettingValue = null;
			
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
			
			eraseInfo = mSpenMultiView.getEraserSettingInfo(mMultiUserID);
			eraseInfo.size = ERASER_DEFAULT_SIZE;
			mSpenMultiView.setEraserSettingInfo(mMultiUserID, eraseInfo);
			
			mSPenSettingView.setEraserInfo(eraseInfo);
			
			setSpenToolTypeAction(2, 2);
			
			MLog.i(TAG, "initSettingInfo() is done!!");
		}

	}
	
	/**
	 * Default pen is black with size 10. It is persisted right away, which also overwrites the
	 * last-used pen value.
	 */
	private void initPenSettingValue(String penName, SpenSettingPenInfo penInfo) {
		penInfo.name = penName;
    	penInfo.color = Color.BLACK;
    	penInfo.size = 10.0f;
    	
    	if(mSPenSettingView != null && mSpenMultiView != null) {
    		mSPenSettingView.setSpenPenInfo(penInfo);
    		mSpenMultiView.setPenSettingInfo(mMultiUserID, penInfo);
    	}
    	savePenSettingValues(penInfo);
    }
	
	/**
	 * Expects pen_name, pen_color and pen_size keys; the size is read as a string and parsed. A
	 * JSON error stops partway, keeping any fields already assigned, and is only printed.
	 */
	private void setPenSettingValues(SpenSettingPenInfo penInfo, String settingValue) {
    	try {
			JSONObject json = new JSONObject(settingValue);
			penInfo.name = json.getString("pen_name");
			penInfo.color = json.getInt("pen_color");
			penInfo.size = Float.parseFloat(json.getString("pen_size"));
			
            if(mSPenSettingView != null && mSpenMultiView != null) {
            	mSPenSettingView.setSpenPenInfo(penInfo);
        		mSpenMultiView.setPenSettingInfo(mMultiUserID, penInfo);
        	}
    	} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    }
	
	/**
	 * Returns a new info object. For a null or unreadable value its name stays unset, which
	 * refreshPenToolbarIcon checks before using it.
	 */
	private SpenSettingPenInfo getPenInfoFromJson(String strSettingValue) {
		MLog.i(TAG, "Load Pen Setting Value : " + strSettingValue);
		SpenSettingPenInfo penInfo = new SpenSettingPenInfo();
		
		if (strSettingValue != null) {
			try {
			    JSONObject json = new JSONObject(strSettingValue);
			    penInfo.name = json.getString("pen_name");
			    penInfo.color = json.getInt("pen_color");
			    penInfo.size = Float.parseFloat(json.getString("pen_size"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return penInfo;
	}
	
	/**
	 * Order is InkPen, Pencil, Brush, ChineseBrush, Marker; an entry whose preference is missing
	 * is still added, with unset fields.
	 */
	private ArrayList<SpenSettingPenInfo> getPenSettingValueList() {
		ArrayList<SpenSettingPenInfo> penInfoList = new ArrayList<SpenSettingPenInfo>();
		String strSettingValue = null;
		SpenSettingPenInfo penInfo = null;
		
		strSettingValue = ImsPreferences.getInstance(mContext).getInkPenSettingValue();
		penInfo = getPenInfoFromJson(strSettingValue);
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
	 * Position of the pen class in the SDK's pen list, compared case-insensitively and sent in
	 * packets. An unknown name gives 0, the same as the first entry, and receivers map the index
	 * back with getSPenName, so both devices need the same list order.
	 */
	private int getSPenIndex(String spenName) {
		List<SpenPenInfo> spenList = new ArrayList<SpenPenInfo>();
		SpenPenManager spenManager = new SpenPenManager(mContext);
		
		int index = 0;
		
		spenList = spenManager.getPenInfoList();
		for (int i = 0; i < spenList.size(); i++) {
			SpenPenInfo spenInfo = spenList.get(i);
			if (spenInfo.className.equalsIgnoreCase(spenName)) {
				index = i;
				break;
			}
		}

		return index;
	}
	
	private String getSPenName(int spenIndex) {
		String spenName = null;
		
		List<SpenPenInfo> spenInfoList = new ArrayList<SpenPenInfo>();
		SpenPenManager spenPenManager = new SpenPenManager(mContext);
		
		spenInfoList = spenPenManager.getPenInfoList();
		if (spenInfoList == null || spenIndex < 0 || spenIndex >= spenInfoList.size()) {
			return null;
		}
		spenName = spenInfoList.get(spenIndex).className;
		
		return spenName;
	}
	
	/**
	 * Turns view coordinates into a fraction of the document size: divide by zoom, add pan, then
	 * divide by the doc size. For example, x 400 at zoom 2 with pan 100 gives 300, which in a
	 * 1200-wide doc is 0.25.
	 */
	private PointF getConvertedPointForResolution(float x, float y) {
		PointF point = new PointF();
		
		float panX = mSpenMultiView.getPan().x;
		float panY = mSpenMultiView.getPan().y;
		float zoom = mSpenMultiView.getZoomRatio();
	
		point.x = (x / zoom) + panX;
		point.y = (y / zoom) + panY;
	
		point.x = point.x / (float) mSpenNoteDoc.getWidth();
		point.y = point.y / (float) mSpenNoteDoc.getHeight();

		return point;
	}
	
	/**
	 * Pointer image select dialog
	 */
	
	private void showPointerImageSelectPopup() {
		
		if (mNotePointerDlg == null) {
			mNotePointerDlg = new NotePointerDialog(mContext, mPointerType, 
													new IDialogDismissRequestListener() {
														@Override
														public void requestDismiss() {
															mNotePointerDlg.dismiss();
														}
														
														@Override
														public void requestUpdate(String... value) {
															mNotePointerDlg.dismiss();
														}
													},
													new IPointerTypeChangedListener() {
														@Override
														public void onPointerTypeChanged(int type) {
															changePointerType(type);
														}
													}, 
													mToolbarBtn.getAbsoluteRectPointerBtn());
		}
		
		if (getCurrentToolbarMode() == ViewCommonConstants.TOOLBAR_TYPE_POINTER) {
			
			if (mNotePointerDlg.isShowing() == true) {
				mNotePointerDlg.dismiss();
			} else {
				mNotePointerDlg.show();
			}
		} else {
			mCurrentToolbarMode = ViewCommonConstants.TOOLBAR_TYPE_POINTER;
			mPreviousToolbarMode = mCurrentToolbarMode;
		}
	}
	
	private void changePointerType(int type) {
		mPointerType = type;
		changePointerImage();
	}
	
	/**
	 * An unknown type gives id 0, and setBackgroundResource(0) clears the overlay image.
	 */
	private void changePointerImage() {
		int resId = getPointerImage(mPointerType); 
		mPointerImageView.setBackgroundResource(resId);
		
		invalidate();
	}
	
	private int getPointerImage(int pointerType) {
		int id = 0;
		
		switch(pointerType) {
		case ViewCommonConstants.POINTERTYPE_01:
		{
			id = R.drawable.ims_pointer_01;
		}
			break;
		case ViewCommonConstants.POINTERTYPE_02:
		{
			id = R.drawable.ims_pointer_02;
		}
			break;
		case ViewCommonConstants.POINTERTYPE_03:
		{
			id = R.drawable.ims_pointer_03;
		}
			break;
		case ViewCommonConstants.POINTERTYPE_04:
		{
			id = R.drawable.ims_pointer_04;
		}
			break;
		case ViewCommonConstants.POINTERTYPE_05:
		{
			id = R.drawable.ims_pointer_05;
		}
			break;
		case ViewCommonConstants.POINTERTYPE_06:
		{
			id = R.drawable.ims_pointer_06;
		}
			break;
		case ViewCommonConstants.POINTERTYPE_07:
		{
			id = R.drawable.ims_pointer_07;
		}
			break;
		case ViewCommonConstants.POINTERTYPE_08:
		{
			id = R.drawable.ims_pointer_08;
		}
			break;
		case ViewCommonConstants.POINTERTYPE_09:
		{
			id = R.drawable.ims_pointer_09;
		}
			break;
		case ViewCommonConstants.POINTERTYPE_10:
		{
			id = R.drawable.ims_pointer_10;
		}
			break;
		case ViewCommonConstants.POINTERTYPE_11:
		{
			id = R.drawable.ims_pointer_11;
		}
			break;
		case ViewCommonConstants.POINTERTYPE_12:
		{
			id = R.drawable.ims_pointer_12;
		}
			break;
		case ViewCommonConstants.POINTERTYPE_13:
		{
			id = R.drawable.ims_pointer_13;
		}
			break;
		case ViewCommonConstants.POINTERTYPE_14:
		{
			id = R.drawable.ims_pointer_14;
		}
			break;
		case ViewCommonConstants.POINTERTYPE_15:
		{
			id = R.drawable.ims_pointer_15;
		}
			break;
		}
		
		return id;
	}

	/**
	 * WhiteBoard image select dialog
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
											},
											new IBackgroundTypeChangedListener() {
												@Override
												public void onBackgroundTypeChanged(int type) {
													mWhiteBoardType = type;
													new Thread() {
														public void run() {
															mHandler.sendMessage(mHandler.obtainMessage(UPDATE_PAGE_BACKGROUND));
														}
													}.start();
												}
											}, 
											mToolbarBtn.getAbsoluteRectWBGBtn(),
											BackgroundSettingDialog.BGDIALOG_TYPE.WHITEBOARD);
		}
		
		if (mWhiteBoardImageDlg.isShowing() == true) {
			mWhiteBoardImageDlg.dismiss();
		} else {
			mWhiteBoardImageDlg.show();
		}
	}
	
	/**
	 * Created with the no-argument constructor during field initialisation, so messages run on the
	 * Looper of the thread that built this view.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PAGE_BACKGROUND: {
				// Applies the chosen template to the current page, then shares the type so peers
				// apply it through processWhiteboardShareData.
				setWhiteboradBG(mWhiteBoardType, getCurrentPageNum());

				if (hasWritePermission() == true) {
					IDataQueue changeBG = new DataQueue(IDataQueue.DATA_CHANGEBG, mWhiteBoardType);
					sendWhiteboardShareData(changeBG);
				}
			}
				break;
			case HIDEPOINTER_COMMAND: {
				// Sent with a one-second delay after a local pointer lift.
				mPointerLayout.setVisibility(View.GONE); //HIDE POINTER
			}
				break;
			case UPDATE_PAGE_FASTMOVE: {
				// The index arrives boxed in msg.obj from processWhiteboardShareData.
				Integer movePage = (Integer)msg.obj;
				
				MLog.d(TAG, "movePage " + movePage);
				
				updatePageBackground(movePage);
				setPageDocWithIndex(movePage);
				updatePageNavigationUI();
			}
				break;	
			}
		}
	};
	
	
	/**
	 * Maps the type to a template drawable, with unknown types falling back to type 01, and
	 * records it per page. The cached PNG is written or reused and set as the page's background.
	 * Only when the page is the current one is the view reattached and the page marked dirty.
	 */
	private synchronized void setWhiteboradBG(int bgType, int pageIndex) {
		
		MLog.i("setWhiteboradBG - Background Image type : " + bgType);
		
		int id;
		
		switch(bgType) {
		case ViewCommonConstants.BACKGROUNDTYPE_01:
		{
			id = R.drawable.template_bg_01;
		}
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_02:
		{
			id = R.drawable.template_bg_02;
		}
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_03:
		{
			id = R.drawable.template_bg_03;
		}
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_04:
		{
			id = R.drawable.template_bg_04;
		}
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_05:
		{
			id = R.drawable.template_bg_05;
		}
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_06:
		{
			id = R.drawable.template_bg_06;
		}
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_07:
		{
			id = R.drawable.template_bg_07;
		}
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_08:
		{
			id = R.drawable.template_bg_08;
		}
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_09:
		{
			id = R.drawable.template_bg_09;
		}
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_10:
		{
			id = R.drawable.template_bg_10;
		}
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_11:
		{
			id = R.drawable.template_bg_11;
		}
			break;
		case ViewCommonConstants.BACKGROUNDTYPE_12:
		{
			id = R.drawable.template_bg_12;
		}
			break;
			
			default:
			{
				bgType = ViewCommonConstants.BACKGROUNDTYPE_01;
				id = R.drawable.template_bg_01;
			}
		}
		
		mWhiteBoardBGTypeMap.put(pageIndex, bgType);
		
		String bgPath = saveBGToFilesDir(id, getResources().getResourceEntryName(id));
		if (bgPath != null) {
			if (mSpenNoteDoc != null) {
				SpenPageDoc spenPageDoc = mSpenNoteDoc.getPage(pageIndex);
				
				spenPageDoc.setBackgroundImageMode(1);
				spenPageDoc.setBackgroundImage(bgPath);
				
				if (pageIndex == getCurrentPageNum()) {
					mSpenPageDoc = spenPageDoc;
					
					mSpenMultiView.setPageDoc(mSpenPageDoc, true);
					mPageChangedMap.put(pageIndex, true);
				}
			}
		}
	}
	
	/**
	 * Applies the file as background of mSpenPageDoc only when both the page and the view exist,
	 * then reattaches the page.
	 */
	protected void setBackgroundToPage(String filePath) {
		
		
		if (filePath != null) {
			if (mSpenPageDoc != null) {
				if (mSpenMultiView != null) {
					mSpenPageDoc.setBackgroundImageMode(1);
					mSpenPageDoc.setBackgroundImage(filePath);
					mSpenMultiView.setPageDoc(mSpenPageDoc, true);
				}
			}
		}
	}

	/**
	 * A picked color changes the pen color in pen mode or the text color in text mode; other modes
	 * ignore the pick.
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
	 * Keeps the undo and redo buttons in step with the page history; it is re-registered after
	 * every clearHistory call on a page.
	 */
	protected SpenPageDoc.HistoryListener mSPenHistoryListener = new SpenPageDoc.HistoryListener() {

		@Override
		public void onCommit(SpenPageDoc page) { 
		}

		@Override
		public void onRedoable(SpenPageDoc page, boolean redoable) {
			// page doc has got "redo history" or lost "redo history)     
			if (mToolbarBtn != null) {
				mToolbarBtn.setBtnRedoEnabled(redoable);
			}
		}

		@Override
		public void onUndoable(SpenPageDoc page, boolean undoable) {
			// page doc has got "undo history" or lost "undo history)
			if (mToolbarBtn != null) {
				mToolbarBtn.setBtnUndoEnabled(undoable);
			}
		}
	};

	/**
	 * Fires when the canvas pen changes; while mIsLoadedPenValue is set it updates the toolbar
	 * icon and stores the pen under its type and as the last-used pen.
	 */
	private SpenPenChangeListener mSPenPenChangeListener = new SpenPenChangeListener() {

		@Override
		public void onChanged(SpenSettingPenInfo penInfo) {

			if(mIsLoadedPenValue) {
				//select pentype

				mToolbarBtn.changeViewPenSettingStyle(penInfo.name);
				mToolbarBtn.changeViewPenSettingColor(penInfo.color);
				
				MLog.i("CustomSPenMultiView: onChanged: penInfo.name: " + penInfo.name);
				MLog.i("CustomSPenMultiView: onChanged: penInfo.color: " + penInfo.color);
				
				savePenSettingValues(penInfo);
			}
		}
	};
	
	/**
	 * First sends the touch to peers when writing is allowed and neither tool action is 5. Then it
	 * handles the touch locally by tool pair: pointer overlay, drawing or erasing marked dirty and
	 * passed to the SDK, or gesture detection. Returning false lets SpenMultiView handle the event
	 * itself.
	 */
	private SpenTouchListener mSPenTouchListener = new SpenTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			
			if (hasWritePermission() == true && 
				mSpenMultiView.getToolTypeAction(mMultiUserID, 1) != 5 && 
				mSpenMultiView.getToolTypeAction(mMultiUserID, 2) != 5) {
				
				PointF point = new PointF();
				
				switch (mCurrentToolbarMode) {
				case ViewCommonConstants.TOOLBAR_TYPE_POINTER: {
					if (mIsGestureMode == false) {
						point = getConvertedPointForResolution(event.getX(), event.getY());
						
						// Pointer packets carry the normalized point, the action and the pointer
						// type, so peers can show the same image.
						IDataQueue pointerData = new DataQueue(point.x, point.y, event.getAction(), 0, 0, mPointerType);
						pointerData.setMulti_userid(mMultiUserID);
						sendWhiteboardShareData(pointerData);
					}
				}
					break;
				case ViewCommonConstants.TOOLBAR_TYPE_PEN: {
					if (mIsGestureMode == false) {
						SpenSettingPenInfo penInfo;
						float penSize;
						
						penInfo = mSpenMultiView.getPenSettingInfo(mMultiUserID);
						penSize = penInfo.size;
						int historySize = event.getHistorySize();
						// Historical samples are thinned on MOVE by skipping even indices: with 5
						// samples, indices 1 and 3 are sent, plus the current sample, making three
						// packets. Other actions send every sample.
						for (int i = 0; i < historySize; i++) {
							point = getConvertedPointForResolution(event.getHistoricalX(i), event.getHistoricalY(i));
							
							if (event.getAction() == MotionEvent.ACTION_MOVE && (i % 2) == 0) {
								// pass
							} else {
								IDataQueue touchData = new DataQueue(event.getAction(), 
										mMultiUserID,
										0,
										point.x, point.y, 
										event.getHistoricalPressure(i), 
										event.getMetaState(), 
										event.getDownTime(), event.getHistoricalEventTime(i), 
										mCurrentToolbarMode, event.getToolType(0), getSPenIndex(penInfo.name), penInfo.color, penSize);
								touchData.setMulti_userid(mMultiUserID);
								sendWhiteboardShareData(touchData);
							}
						}
						
						point = getConvertedPointForResolution(event.getX(), event.getY());
						
						IDataQueue touchData = new DataQueue(event.getAction(), 
								mMultiUserID, 
								0,
								point.x, point.y, 
								event.getPressure(), 
								event.getMetaState(), 
								event.getDownTime(), event.getEventTime(), 
								mCurrentToolbarMode, event.getToolType(0), getSPenIndex(penInfo.name), penInfo.color, penSize);
						touchData.setMulti_userid(mMultiUserID);
						sendWhiteboardShareData(touchData);
					}
				}
					break;
				case ViewCommonConstants.TOOLBAR_TYPE_ERASER: {
					if (mIsGestureMode == false) {
						SpenSettingEraserInfo eraserInfo;
						float eraserSize;
	
						eraserInfo = mSpenMultiView.getEraserSettingInfo(mMultiUserID);
						eraserSize = eraserInfo.size;
	
						int historySize = event.getHistorySize();
						for (int i = 0; i < historySize; i++) {
							point = getConvertedPointForResolution(event.getHistoricalX(i), event.getHistoricalY(i));
							
							if (event.getAction() == MotionEvent.ACTION_MOVE && (i % 2) == 0) {
								// pass
							} else {
								// Eraser packets send 0 for pen index and color; only the size is
								// used by receivers.
								IDataQueue eraserData = new DataQueue(event.getAction(), 
										mMultiUserID,
										0,
										point.x, point.y, 
										event.getHistoricalPressure(i), 
										event.getMetaState(), 
										event.getDownTime(), event.getHistoricalEventTime(i), 
										mCurrentToolbarMode, event.getToolType(0), 0, 0, eraserSize);
								eraserData.setMulti_userid(mMultiUserID);
								sendWhiteboardShareData(eraserData);
							}
						}
	
						point = getConvertedPointForResolution(event.getX(), event.getY());

						IDataQueue eraserData = new DataQueue(event.getAction(), 
								mMultiUserID,
								0,
								point.x, point.y, 
								event.getPressure(), 
								event.getMetaState(), 
								event.getDownTime(), event.getEventTime(),
								mCurrentToolbarMode, event.getToolType(0), 0, 0, eraserSize);
						eraserData.setMulti_userid(mMultiUserID);
						sendWhiteboardShareData(eraserData);
					}
				}
					break;
				default:
					break;
				}
			}
			
			// The local pointer overlay follows raw screen coordinates, unlike remote pointers,
			// which are scaled from normalized values.
			if (mCurrentToolbarMode == ViewCommonConstants.TOOLBAR_TYPE_POINTER
					&& mSpenMultiView.getToolTypeAction(mMultiUserID, 1) == 0
					&& mSpenMultiView.getToolTypeAction(mMultiUserID, 2) == 0
					&& !getGestureMode()) {
				if (mPointerLayout.getVisibility() != View.VISIBLE) {
					mPointerLayout.setVisibility(View.VISIBLE);
				}
	
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
				{
					float x = event.getRawX();
					float y = event.getRawY();
					
					ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(mPointerLayout.getMeasuredWidth(), mPointerLayout.getMeasuredHeight());
					margin.setMargins((int)x - DisplayUtil.ToPixel.dp(21), (int)y - DisplayUtil.ToPixel.dp(21), 0, 0);
					mPointerLayout.setLayoutParams(new FrameLayout.LayoutParams(margin));
					
				}
					break;
				case MotionEvent.ACTION_UP:
					// Hides the overlay one second after lifting through mHandler.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDEPOINTER_COMMAND, 0, 0), 1000);
					break;
				}
			} else if (mSpenMultiView.getToolTypeAction(mMultiUserID, 1) == 2
					&& mSpenMultiView.getToolTypeAction(mMultiUserID, 2) == 2
					|| mSpenMultiView.getToolTypeAction(mMultiUserID, 1) == 3
					&& mSpenMultiView.getToolTypeAction(mMultiUserID, 2) == 3
					) {
				// Drawing or erasing marks the canvas savable and the page dirty, then returns
				// false so the SDK draws the stroke.
				setSavable(true);
				
				if (mPageChangedMap != null && mPageChangedMap.get(mCurrentPageNum) == false) {
					mPageChangedMap.put(mCurrentPageNum, true);
				}
				return false;
			} else if (mSpenMultiView.getToolTypeAction(mMultiUserID, 1) == 1
					&& mSpenMultiView.getToolTypeAction(mMultiUserID, 2) == 1
					|| mSpenMultiView.getToolTypeAction(mMultiUserID, 1) == 0
					&& mSpenMultiView.getToolTypeAction(mMultiUserID, 2) == 0
					&& !mIsGestureDetectorStop) {
				int action = event.getAction();

			    // Tracks how many fingers are down so onFling can ignore two-finger movement.
			    switch (action & MotionEvent.ACTION_MASK) {
			    case MotionEvent.ACTION_DOWN:
			    	mTouchType = 1;
			        break;
			    case MotionEvent.ACTION_POINTER_DOWN:
			    	mTouchType = 2;
			        break;
			    case MotionEvent.ACTION_POINTER_UP:
			    	mTouchType = 0;
			        break;
			    case MotionEvent.ACTION_UP:
			    	mTouchType = 0;
			        break;
			    }
				// Every touch in this branch goes to the detector, which calls back into onFling,
				// onDoubleTap and onSingleTapConfirmed.
				mGestures.onTouchEvent(event);
			} else {
				return false;
			}

			return true;
		}
	};
	
	private GestureDetector.SimpleOnGestureListener mSimpleGestureListener = new GestureDetector.SimpleOnGestureListener() {
		
		// In share mode, users without write permission cannot turn pages, and nobody can while a
		// peer is drawing. A swipe needs more than 150dp of horizontal travel, one finger, and
		// either the fit zoom or portrait mode. Right-to-left goes forward and the opposite goes
		// back, animated only in landscape.
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean isWhiteboardMode = isWhiteboardShareMode();
			
			if (isWhiteboardMode == true) {
				if (hasWritePermission() == false) {
					return true;
				}
				
				if (mIsTouchedBySomebody == true) {
					ImsToast.showRunnable(mContext, R.string.ims_info_page_holding, Toast.LENGTH_SHORT);
					return true;
				} 
			}
			
			float zoomRatio = mSpenMultiView.getZoomRatio();

			if (((zoomRatio == mZoomValue  && mTouchType != 2) || 
					(mIsLandScapeMode == false && mTouchType != 2)) &&
					Math.abs(e1.getX() - e2.getX()) > DisplayUtil.ToPixel.dp(150)) {
				if (e1.getX() > e2.getX()) {
					// The subclass loads the target page's background before the move. At either
					// end a notice is shown only when there is more than one page.
					if (mCurrentPageNum < mTotalPageNum) {
						if (mIsPageMoving == false) {
							mIsPageMoving = true;
							updatePageBackground(getCurrentPageNum() + 1);
							
							if (mIsLandScapeMode == true) {
								moveNextPage(true);
							} else {
								moveNextPage(false);
							}
						}
					} else {
						//Last page
						if (getTotalPageNum() > 0) {
							ImsToast.showRunnable(mContext, R.string.i_info_invalid_next_page, Toast.LENGTH_SHORT);
						}
					}
				} else {
					if (mCurrentPageNum > 0) {
						if (mIsPageMoving == false) {
							mIsPageMoving = true;
							updatePageBackground(getCurrentPageNum() - 1);
							
							if (mIsLandScapeMode == true) {
								movePreviousPage(true);
							} else {
								movePreviousPage(false);
							}
						}
					} else {
						//First page
						if (getTotalPageNum() > 0) {
							ImsToast.showRunnable(mContext, R.string.i_info_invalid_previous_page, Toast.LENGTH_SHORT);
						}
					}
				}
			}

			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Requires the canvas area's layout params to be MarginLayoutParams; their width and
			// height give the centre used when zooming back out.
			int width = ((MarginLayoutParams)mCanvasViewLayout.getLayoutParams()).width;
			int height = ((MarginLayoutParams)mCanvasViewLayout.getLayoutParams()).height;
			
			if (mSpenMultiView != null) {
				if (mIsZoomMode == false) {
					
					// Landscape zooms to 4x at the tap point. Portrait zooms to 1.42 times the fit
					// zoom at the origin, then pans right by a fixed dp value in document units.
					if (mIsLandScapeMode == true) {
						mSpenMultiView.setZoom(e.getX(), e.getY(), 4.0f);
					} else {
						mSpenMultiView.setZoom(0, 0, mZoomValue * 1.42f);
						
						mSpenMultiView.setPan(new PointF((DisplayUtil.ToPixel.dp(PORTRAIT_CONTENT_MOVED_WIDTH)) / mZoomValue, 0));
					}
					mIsZoomMode = true;
				} else {
					mSpenMultiView.setZoom((width / 2), (height / 2), mZoomValue);
					mIsZoomMode = false;
				}
			}
			
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			processSingleTab(e.getX(), e.getY());
			return super.onSingleTapConfirmed(e);
		}
		
	};
	
	/**
	 * Restarts a one-shot one-second timer that clears the busy flag on the Timer's own thread.
	 * Each remote DOWN or MOVE calls it, so the flag drops one second after the last sample.
	 */
	private void startTimeout() {
		
		if (mAutoTimeout != null) {
			mAutoTimeout.cancel();
			mAutoTimeout = null;	
		}
		
		if (mAutoTimeout == null) {
			mAutoTimeout = new Timer();
			mAutoTimeout.schedule(new TimerTask() {
				@Override
				public void run() {
					mAutoTimeout.cancel();
					mAutoTimeout = null;	
					
					mIsTouchedBySomebody = false;
				}
			}, 1000);
		}
		
	}
	
	/**
	 * Thumbnail files are named this prefix plus the one-based page number and .jpg.
	 */
	private static final String THUMBNAIL_FILE_NAME = "SPEN";
	private static final int ERASER_DEFAULT_SIZE = 50;
	
	/**
	 * Stores the pen as JSON under the preference for its class name; names outside the five known
	 * pens are saved only as the last-used pen, which every call overwrites.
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
		
		if(penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.InkPen")) {
			ImsPreferences.getInstance(mContext).setInkPenSettingValue(json.toString());
		} else if (penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.Pencil")) {
			ImsPreferences.getInstance(mContext).setPencilSettingValue(json.toString());
		} else if (penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.Brush")) {
			ImsPreferences.getInstance(mContext).setBrushSettingValue(json.toString());
		}else if (penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.ChineseBrush")) {
			ImsPreferences.getInstance(mContext).setChineseBrushSettingValue(json.toString());
		}else if (penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.Marker")) {
			ImsPreferences.getInstance(mContext).setMarkerSettingValue(json.toString());
		}
		
		ImsPreferences.getInstance(mContext).setLastPenSettingValue(json.toString());
		
		MLog.i(TAG, "Saved Pen setting value : " + json.toString());
	}
	
	/**
	 * Goes over every page with one-based file names, for example page index 0 gives "SPEN1.jpg";
	 * savePageWithIndex skips pages that are not flagged dirty.
	 */
	private void makeCacheFileForAllPage() {
		if (mSpenNoteDoc != null) {
			for (int i = 0; i < mSpenNoteDoc.getPageCount(); i++) {
				String saveFilePath = getThumnailPath() + THUMBNAIL_FILE_NAME + String.valueOf(i + 1) + ".jpg";

				savePageWithIndex(saveFilePath, i);
			}
		}
	}

	
	public ArrayList<SpenObjectBase> getSPenOjectList() {
		return mSpenPageDoc.getObjectList();
	}
	/**
	 * Appends to whichever page mSpenPageDoc currently refers to, so callers switch it first; the
	 * view is redrawn after each batch, and exceptions, including a null list, are only logged.
	 */
	public void appendSPenOjectList(ArrayList<SpenObjectBase> spenObjList) {
		try {
			if (mSpenPageDoc != null && mSpenMultiView != null) {
				for (int i = 0; i < spenObjList.size(); i++) {
					mSpenPageDoc.appendObject(spenObjList.get(i));
				}
				Log.d("CONTENTSYNCTEST","CustomSpenMultiView: appendSPenOjectList: spenObjList.size()  "+spenObjList.size()+" spenObjList: "+spenObjList.toString());
				mSpenMultiView.update();
			}
		} catch (Exception e) {
			Log.d("CONTENTSYNCTEST","CustomSpenMultiView: appendSPenOjectList: Exception in appending and update: "+e);
		}
	}
	
	/**
	 * Keeps the caller's map itself.
	 */
	protected void setContentViewStrokeDataInMultiView(HashMap<Integer,ArrayList<SpenObjectBase>> aData){
		mStudentContentMultiViewDataMap = aData;
	}
	
	/**
	 * For each page, mSpenPageDoc is pointed at it and objects from
	 * ".ContentSync/Content/Content_<i>.ams" are appended; for example page 2 reads Content_2.ams.
	 * The original page is then restored, and the directory is emptied and recreated so the same
	 * files are not appended twice.
	 */
	protected void updateNotedocWithStrokeData(){
		if (mSpenNoteDoc != null && mSpenPageDoc != null) {
			Log.i("CONTENTSYNCTEST","CustomSPenMultiView: updateNotedocWithStrokeData: mSpenPageDoc.getId():"+mSpenPageDoc.getId());
			int curIndex = mSpenNoteDoc.getPageIndexById(mSpenPageDoc.getId());
			Log.i("CONTENTSYNCTEST","CustomSPenMultiView: updateNotedocWithStrokeData: curIndex:"+curIndex);
			Log.i("CONTENTSYNCTEST","CustomSPenMultiView: updateNotedocWithStrokeData:mSpenNoteDoc.getPageCount():"+mSpenNoteDoc.getPageCount());
			for (int i = 0; i < mSpenNoteDoc.getPageCount(); i++) {
				if(mSpenNoteDoc.getPage(i)!= null){
						mSpenPageDoc = mSpenNoteDoc.getPage(i);
							String location = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+ File.separator + ".ContentSync" + File.separator + "Content" + File.separator + "Content_" + i + ".ams";
							Log.i("CONTENTSYNCTEST","CustomSPenMultiView: updateNotedocWithStrokeData: location:"+location);
							File file = new File(location);  
							if(file.exists())   {  
								try{
								ArrayList<SpenObjectBase> arr = mSpenNoteDoc.restoreObjectList(location);
								if(arr != null && arr.size()>0){
									Log.i("CONTENTSYNCTEST","CustomSPenMultiView: updateNotedocWithStrokeData: arr:"+arr.toString());
									appendSPenOjectList(arr);
								}
								}catch(Exception e){
									Log.i("CONTENTSYNCTEST","CustomSPenMultiView: updateNotedocWithStrokeData: Exception:"+e);
								}
							}
				}
			}
			mSpenPageDoc = mSpenNoteDoc.getPage(curIndex);
			
			String location = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+ File.separator + ".ContentSync" + File.separator + "Content";
			Log.i("CONTENTSYNCTEST","CustomSPenMultiView: updateNotedocWithStrokeData: location:"+location);
			File f = new File(location);
			if(f.exists()){
				QuizFileRemover.deleteAllWithSubThings(f);
				f.mkdir(); 
			}
			
		}	
	}
	
	/**
	 * Same flow as updateNotedocWithStrokeData, but reads WhiteBoard_<i>.ams under
	 * ".ContentSync/WhiteBoard". It reads mSpenPageDoc's id first, so a page must already be set.
	 */
	protected void updateNotedocWithStrokeDataOfWB(){
		if (mSpenNoteDoc != null) {
			Log.i("CONTENTSYNCTEST","CustomSPenMultiView: updateNotedocWithStrokeDataOfWB: mSpenPageDoc.getId():"+mSpenPageDoc.getId());
			int curIndex = mSpenNoteDoc.getPageIndexById(mSpenPageDoc.getId());
			for (int i = 0; i < mSpenNoteDoc.getPageCount(); i++) {
				if(mSpenNoteDoc.getPage(i)!= null){
						Log.i("CONTENTSYNCTEST","CustomSPenMultiView: updateNotedocWithStrokeDataOfWB: mSpenNoteDoc.getPage(index):"+mSpenNoteDoc.getPage(i));
						mSpenPageDoc = mSpenNoteDoc.getPage(i);
							String location = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+ File.separator + ".ContentSync" + File.separator + "WhiteBoard" + File.separator + "WhiteBoard_" + i + ".ams";
							Log.i("CONTENTSYNCTEST","CustomSPenMultiView: updateNotedocWithStrokeDataOfWB: location:"+location);
							File file = new File(location);  
							if(file.exists())   {  
								try{
								ArrayList<SpenObjectBase> arr = mSpenNoteDoc.restoreObjectList(location);
								if(arr != null && arr.size()>0){
									Log.i("CONTENTSYNCTEST","CustomSPenMultiView: updateNotedocWithStrokeDataOfWB: arr:"+arr.toString());
									appendSPenOjectList(arr);
								}
								}catch(Exception e){
									Log.i("CONTENTSYNCTEST","CustomSPenMultiView: updateNotedocWithStrokeDataOfWB: Exception:"+e);
								}
							}
				}
			}
			mSpenPageDoc = mSpenNoteDoc.getPage(curIndex);
			
			String location = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+ File.separator + ".ContentSync" + File.separator + "WhiteBoard";
			Log.i("CONTENTSYNCTEST","CustomSPenMultiView: updateNotedocWithStrokeDataOfWB: location:"+location);
			File f = new File(location);
			if(f.exists()){
				QuizFileRemover.deleteAllWithSubThings(f);
				f.mkdir(); 
			}
			
		}	
	}
	
	/**
	 * Rebuilds a whiteboard from a sync: currentpage is one-based and totalpage is the last
	 * zero-based index. Example: currentpage 2 and totalpage 2 give recentPage 1, and two pages
	 * are appended after the loaded first page.
	 */
	public void insertSObjectListForWb(String loadFilePath, final boolean makeCacheFile, int currentpage, int totalpage,HashMap <Integer, Integer> whiteBoardBGMap) {
		Log.i("CONTENTSYNCTEST","CustomSPenMultiView: insertSObjectListForWb: loadFilePath:"+loadFilePath);
		Log.i("CONTENTSYNCTEST","CustomSPenMultiView: insertSObjectListForWb: makeCacheFile:"+makeCacheFile);
		Log.i("CONTENTSYNCTEST","CustomSPenMultiView: insertSObjectListForWb: currentpage:"+currentpage);
		Log.i("CONTENTSYNCTEST","CustomSPenMultiView: insertSObjectListForWb: totalpage:"+totalpage);
		Log.i("CONTENTSYNCTEST","CustomSPenMultiView: insertSObjectListForWb: whiteBoardBGMap:"+whiteBoardBGMap.toString());
		
		try {
			
			loadFileToNoteDoc(loadFilePath);
			
			if (mSpenNoteDoc != null) {		
				
				if(mPageChangedMap != null) {
					mPageChangedMap.clear();
				}
				if(mIsSetBackgroundMap != null) {
					mIsSetBackgroundMap.clear();
				}
				
				int recentPage = currentpage - 1;
				
				Log.i("CONTENTSYNCTEST","CustomSPenMultiView: insertSObjectListForWb: mSpenNoteDoc.getPageCount():"+mSpenNoteDoc.getPageCount());
				
				// Flags pages 0 to totalpage inclusive, true when thumbnails are wanted, before
				// those pages exist in the document.
				for (int i = 0; i <= totalpage; i++) {
					
					if(mPageChangedMap != null) {
						if (makeCacheFile == true) {
							mPageChangedMap.put(i, true);
						} else {
							mPageChangedMap.put(i, false);
						}
					}
					
					if(mIsSetBackgroundMap != null) {
						mIsSetBackgroundMap.put(i, false);
					}
				}
				MLog.i(TAG, "[insertSObjectList] finish first add routine");
				
				for (int i = 0; i <= totalpage; i++) {
					if(i!=0){
						mSpenNoteDoc.appendPage();
					}				
				}								
								
				for (int i = 0; i <= totalpage; i++) {
					// A page whose map entry is 0 keeps its background. mWhiteBoardType ends as
					// the type of the highest-index page that has an entry.
					if(whiteBoardBGMap.get(i)!= null){
						if(whiteBoardBGMap.get(i)!= 0)
							setWhiteboradBG(whiteBoardBGMap.get(i), i);
						mWhiteBoardType = whiteBoardBGMap.get(i);
						Log.i("CONTENTSYNCTEST","CustomSPenMultiView: insertSObjectListForWb: mWhiteBoardType:"+mWhiteBoardType);
					}
				}
				mSpenPageDoc = mSpenNoteDoc.getPage(recentPage);
				
				// The stroke merge walks every page and restores the page it started on; the page
				// is set again before the counters and view are updated.
				updateNotedocWithStrokeDataOfWB();
				
                mSpenPageDoc = mSpenNoteDoc.getPage(recentPage);
                setCurrentPageNum(recentPage);
				setTotalPageNum(mSpenNoteDoc.getPageCount() - 1);
				
				if (mSpenMultiView != null)
					mSpenMultiView.setPageDoc(mSpenPageDoc, true);
				
				mSpenMultiView.update();
				
				mSpenPageDoc.clearHistory();
				mSpenPageDoc.setHistoryListener(mSPenHistoryListener);
				mToolbarBtn.setBtnUndoEnabled(mSpenPageDoc.isUndoable());
				mToolbarBtn.setBtnRedoEnabled(mSpenPageDoc.isRedoable());
				
				MLog.i(TAG, "[insertSObjectList] finish second setting routine");
				MLog.i(TAG, "Successfully loaded noteFile.");
								
				//all page build thumbnail
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(makeCacheFile) {
							makeCacheFileForAllPage();
						}
					}
				}, 100);
			}			
		} catch (Exception e) {
			MLog.i(TAG, "CustomSPenMultiView: insertSObjectListForWb: Exception: "+ e);
		}

	}
	
	/**
	 * A null argument is ignored; otherwise later preference, dialog and manager lookups use the
	 * new context.
	 */
	public void setContextForStudentSync(Context aContext){
		if(aContext!= null){
			mContext = aContext;
		}
	}

}
