/*
 * Shows a multi-page pen whiteboard with previous/next/page-number/add-page controls, and keeps a
 * scaled thumbnail and a "changed" flag for each zero-based page index in mPageImageMap and
 * mPageChangedMap. Thumbnail JPEGs are named by one-based page number and per-page stroke backups
 * are named by zero-based index, so reorder and delete must rename or copy those files along with
 * the map entries. UI updates and thumbnail saves go through mHandler messages, so they run on the
 * thread that created the view. Page edits made in the navigator popup are sent as IDataQueue
 * share data when sharing with write permission, and processWhiteboardShareData applies the same
 * edits when they arrive from others. Saving runs save dialog → saveContents → makePPTFile on a
 * worker thread → onContentSavedFile → NEXTSTEP_AFTER_SAVE, then an optional LMS upload, and ends
 * in finishSaveContent.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.DataQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.IDataQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsModuleInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.ICustomActionListener;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.IContentsRequestListener;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.LmsContentsExchanger;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.CustomProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.ImsWhiteboardPageNavigationBar;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.ImsWhiteboardPageNavigationBarInterface;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers itself as the ContentsManager listener when saving, so save completion comes back
 * through onContentSavedFile, and as the click listener of its own navigation buttons.
 */
public class WhiteboardMultiView extends CustomSPenMultiView implements ContentsManager.ContentsListener, View.OnClickListener {

	private static final String TAG = WhiteboardMultiView.class.getSimpleName();

	/**
	 * Message codes for mHandler; SAVE_WHITEBOARD_PPTFILE is only logged when handled.
	 */
	private final int UPDATE_PAGEMOVE_UI = 0;
	private final int SAVE_CHANGED_PAGE = 1;
	private final int SAVE_WHITEBOARD_PPTFILE = 2;
	private final int NEXTSTEP_AFTER_SAVE = 3;
	private final int UPDATE_PAGE_NAVIGATIONBAR = 4;

	private View mWhiteBoardNaviView = null;
	private FrameLayout mPageMoveLayout = null;
	private Button mBtnPrevious = null;
	private Button mBtnNext = null;
	private TextView mPageNumView = null;
	private FrameLayout mAddPageLayout = null;
	private Button mBtnAddPage = null;
	private boolean mIsTeacher = false;

	private CustomProgressDialog mProgressDlg = null;
	private BasicDialog mSaveDialog = null;
	/**
	 * Set by the save entry points before the dialog is built; the dialog text, button labels and
	 * post-save steps read them.
	 */
	private boolean mCloseCourseAfterSave = false;
	private boolean mNextContentOpenAfterSave = false;
	/**
	 * When true, the saved .pptx path is put in mUploadFileList and NEXTSTEP_AFTER_SAVE uploads it
	 * instead of finishing at once.
	 */
	private boolean mUploadContents = false;
	/**
	 * Always SAVE_FILE_PATH + mSaveFileName + ".pptx"; both are set together just before
	 * makePPTFile.
	 */
	private String mSaveFilePath = null;
	private String mSaveFileName = null;
	/**
	 * Queue of paths still to upload; getUploadFileName takes and removes the head.
	 */
	private ArrayList<String> mUploadFileList = null;

	private int mProgressContentSize = 0;
	private int mLmsRequestPrivateId = 0;

	private PopupWindow mWhiteboardPageNavigatorDlg = null;
	ImsWhiteboardPageNavigationBar mPageNavigationBar = null;
	/**
	 * Zero-based page index → bitmap already scaled to SEEK_THUMBNAIL_WIDTH x
	 * SEEK_THUMBNAIL_HEIGHT; the navigator popup receives this same map object.
	 */
	private HashMap<Integer, Bitmap> mPageImageMap = new HashMap<Integer, Bitmap>();
	protected ListView mSelectProcessModule = null;
	/**
	 * List position chosen in the close-course dialog; position 1 is the "end this module" row,
	 * which setFinishModule turns into true.
	 */
	protected int mSelectProceedThisModuleIndex = 0;
	protected LessonDialogAdapter mSelectProceedThisModuleAdapter = null;

	private String mSpenNoteDocSaveFilePath = null;

	/**
	 * Chooses the mode passed to saveDocument: 2 when true, 1 otherwise.
	 */
	private boolean mSyncMode=false;
	public WhiteboardMultiView(Context context) {
		super(context);
		// Built before initWhiteboardMultiView runs; it is only handed out through
		// getSpenNoteDocSaveFilePath.
		mSpenNoteDocSaveFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator +
				"whiteboardViewFile" + ".ams";
		initWhiteboardMultiView();
	}

	/**
	 * Drops all per-page caches and every pending handler message and runnable, so a queued
	 * SAVE_CHANGED_PAGE cannot write a thumbnail after the clear.
	 */
	public void clearWhiteboardView() {
		clearPageImageBitmapMap();
		mTeacherWhiteBoardMultiViewDataMap.clear();
		if (mPageChangedMap != null)
			mPageChangedMap.clear();
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);

		MLog.i(TAG, "Clear WhiteboardView!!!");
	}

	@Override
	protected void processSingleTab(float xPoint, float yPoint) {
	}

	@Override
	public void onClick(View view) {
		// Page numbers here are zero-based. The strokes are saved and the thumbnail save is queued
		// with the index of the page being left, before the move changes getCurrentPageNum().
		if (view.getId() == mBtnPrevious.getId()) {
			if (getCurrentPageNum() > 0) {
				saveStrokesInFilePath(getCurrentPageNum());
				mHandler.sendMessage(mHandler.obtainMessage(SAVE_CHANGED_PAGE, getCurrentPageNum()));
				closeSpenSettingView();
				movePreviousPage(false);
			}
		} else if (view.getId() == mBtnNext.getId()) {
			// getTotalPageNum() is used as the last zero-based index, so Next works while the
			// current index is below it; makePPTFile adds one to get the page count.
			if (getCurrentPageNum() < getTotalPageNum()) {
				saveStrokesInFilePath(getCurrentPageNum());
				mHandler.sendMessage(mHandler.obtainMessage(SAVE_CHANGED_PAGE, getCurrentPageNum()));
				closeSpenSettingView();
				moveNextPage(false);
			}
		} else if (view.getId() == mBtnAddPage.getId()) {
			// The button stays disabled until mHandler handles UPDATE_PAGEMOVE_UI, which is the
			// only place that makes it clickable again.
			view.setClickable(false);

			// Gesture mode is forced on only for the length of the add and put back only if it was
			// off before.
			boolean isGestureMode = getGestureMode();
			if (!isGestureMode) {
				setGestureMode(true, false);
				setGestureDetectorStop(true);
			}

			// The current page's strokes are stored before addPageDoc changes the current page.
			saveStrokesInFilePath(getCurrentPageNum());
			addPageDoc();
			// The new page's thumbnail is loaded from the ContentsManager not-open-page image
			// file, at the index current after addPageDoc.
			setPageImageToMap(ContentsManager.CACHE_NOTOPENPAGE_FILENAME, getCurrentPageNum());

			if (!isGestureMode) {
				setGestureMode(false, false);
				setGestureDetectorStop(false);
			}
			// The page to write a thumbnail for is the page left behind, found by
			// getPreviousPageNum.
			int pageIndex = getPreviousPageNum();
			mHandler.sendMessage(mHandler.obtainMessage(SAVE_CHANGED_PAGE, pageIndex));
		} else if (view.getId() == mPageNumView.getId()) {
			// While sharing, only the host (a teacher, or a group leader per isHost) may open the
			// page navigator; outside sharing anyone may.
			if (isWhiteboardShareMode()) {
				if (isHost())
					clickPageNum();
			} else
				clickPageNum();
		}
	}

	/**
	 * Shows or hides the whole previous/page-number/next strip; the add-page strip is controlled
	 * separately by setAddPageLayout.
	 */
	public void setVisiblePageNavigationUI(boolean isShow) {
		if (isShow) {
			mPageMoveLayout.setVisibility(View.VISIBLE);
		} else {
			mPageMoveLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void updatePageNavigationUI() {
		// Sends UPDATE_PAGEMOVE_UI from a short-lived thread; the update itself runs later in
		// mHandler.
		new Thread() {
			@Override
			public void run() {
				mHandler.sendMessage(mHandler.obtainMessage(UPDATE_PAGEMOVE_UI));
			}
		}.start();
	}
	@Override
    public void onContentImageOpened(String imgPath) {
		Log.d("TAG", "Whiteboardmultiview onContentImageOpened imgPath ==="+imgPath);
    }

	@Override
    public void onContentPageMoved(int curPage, int totalPage,String imgPath) {
		Log.d("TAG", "Whiteboardmultiview onContentPageMoved curPage---"+curPage+"totalPage---"+totalPage+"imgPath--"+imgPath);
    }

	@Override
    public void onContentPageFastMoved(int curPag) {
		Log.d("TAG", "Whiteboardmultiview onContentPageFastMoved curPag---"+curPag);
    }

	@Override
    public void onContentPagePrepared(int workedPage) {
		Log.d("TAG", "Whiteboardmultiview onContentPagePrepared workedPage---"+workedPage);
    }

	@Override
    public void onContentLoadingComplete() {
		Log.d("TAG", "Whiteboardmultiview onContentLoadingComplete");
    }

	@Override
	public void onContentSavedFile(boolean isImageFile) {
		Log.d("TAG", "Whiteboardmultiview onContentSavedFile isImageFile---"+isImageFile);
		nextStepAfterSaveComplete();
		initCanvasChanged();
	}

	@Override
	public void onContentPageSavedImage(int pageNum, String imgPath) {
		Log.d("TAG", "Whiteboardmultiview onContentPageSavedImage pageNum--"+pageNum+"imgPath--"+imgPath);
	}

	@Override
	public void onContentStatusChanged(int event, int status) {
		Log.d("TAG", "Whiteboardmultiview onContentStatusChanged event---"+event+"status---"+status);
	}

	@Override
	public void onContentErrorOccured(int errMsg, int errCode) {
		Log.d("TAG", "Whiteboardmultiview onContentErrorOccured  errMsg----"+errMsg+"errCode---"+errCode);
	}

	@Override
	public Bitmap onContentGetCanvasBitmap() {
		Log.d("TAG", "Whiteboardmultiview onContentGetCanvasBitmap");
		return null;
	}

	@Override
	public void onContentReadyThumbnail() {
		Log.d("TAG", "Whiteboardmultiview onContentReadyThumbnail");

	}

	/**
	 * The flags must be set before createSaveDialog, which reads them to pick the dialog text and
	 * which buttons to show.
	 */
	public void processSaveDocumentInWhiteView(boolean closeCourse, boolean nextOpenContent, boolean showCancelBtn) {
		mCloseCourseAfterSave = closeCourse;
		mNextContentOpenAfterSave = nextOpenContent;
		createSaveDialog(showCancelBtn);
	}

	/**
	 * Saves without a dialog or duplicate check, under a timestamped name; the file is queued for
	 * upload only if mUploadContents was already true from an earlier save.
	 */
	public void processSaveDocumentInWhiteViewLessonToolbar(boolean closeCourse, boolean nextOpenContent, boolean showCancelBtn) {
		mCloseCourseAfterSave = closeCourse;
		mNextContentOpenAfterSave = nextOpenContent;

		String saveFileName = "Whiteboard_" + StringUtil.parseCurrentDateTime();
		String fileName = saveFileName;
		MLog.d(TAG, "WhiteboardView$saveContents - fileName : " + fileName);

		mSaveFileName = fileName;
		mSaveFilePath = ContentsManager.SAVE_FILE_PATH + fileName + ".pptx";

		if(mUploadContents) {
			if(mUploadFileList != null) {
				mUploadFileList.clear();
				mUploadFileList = null;
			}
			mUploadFileList = new ArrayList<String>();
			mUploadFileList.add(mSaveFilePath);
		}

		// makePPTFile returns as soon as its thread starts, so the share close below does not wait
		// for the save to finish.
		makePPTFile();

		if(mCloseCourseAfterSave) {
			closeWhiteboardShareData();
		}
	}

	/**
	 * Skips the dialog and duplicate-name check; the upload flag is taken from the caller.
	 */
	public void saveContentsFromExternal(String fileName, boolean upload) {
		Log.d(TAG, "ContentView$saveContentsFromExternal: " + fileName);

		mUploadContents = upload;
		saveContents(fileName);
	}

	/**
	 * If the save dialog is open, its typed name is used and the dialog is dropped; otherwise a
	 * timestamped name is used. This path never uploads.
	 */
	public void saveContentFromExternalForce() {
		Log.d(TAG, "saveContentFromExternalForce");
		String saveFileName;
		if (mSaveDialog != null) {
			EditText tv = (EditText) mSaveDialog.findViewById(R.id.whiteboard_txt_file_name);
			saveFileName = tv.getText().toString();

			mSaveDialog.dismiss();
			mSaveDialog = null;
		} else {
			saveFileName = "Whiteboard_" + StringUtil.parseCurrentDateTime();
		}

		Log.d(TAG, "saveFileName : " + saveFileName);
		saveContentsFromExternal(saveFileName, false);
	}

	private void initWhiteboardMultiView() {
		// Clears the undo history so earlier edits cannot be undone, and attaches the history
		// listener, when a page document already exists.
		if (mSpenPageDoc != null) {
			mSpenPageDoc.clearHistory();
			mSpenPageDoc.setHistoryListener(mSPenHistoryListener);
		}

		// Teacher role decides LMS upload options in the save dialog and whether
		// uploadNextContentToServer tries an upload at all.
		mIsTeacher = mLessonManager.getLessonInfo().getUserType() == LessonUDM.USER_TYPE.TEACHER;

		// Thumbnail files are this prefix + "SPEN" + one-based page number + ".jpg", e.g. index 0
		// → "...whiteboard_SPEN1.jpg".
		setThumnailPath(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_CACHE_DIR_PATH + "/WhiteBoard/whiteboard_");
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the navigation layout straight into this view (attachToRoot true) and looks up
		// the controls inside it.
		mWhiteBoardNaviView = inflater.inflate(R.layout.ims_whiteboard_view, this, true);
		mPageMoveLayout = (FrameLayout) mWhiteBoardNaviView.findViewById(R.id.i_whiteboard_layout_page_move);
		mBtnPrevious = (Button) mPageMoveLayout.findViewById(R.id.i_whiteboard_bt_previous_page);
		mPageNumView = (TextView) mPageMoveLayout.findViewById(R.id.i_whiteboard_tv_page_number);
		mBtnNext = (Button) mPageMoveLayout.findViewById(R.id.i_whiteboard_bt_next_page);

		mAddPageLayout = (FrameLayout) mWhiteBoardNaviView.findViewById(R.id.i_whiteboard_layout_add_page);
		mBtnAddPage = (Button) mAddPageLayout.findViewById(R.id.i_whiteboard_bt_add_page);

		mBtnPrevious.setOnClickListener(this);
		mPageNumView.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mBtnAddPage.setOnClickListener(this);

		mContentsManager.removeSpenImageInWhiteView();

		MLog.i(TAG, "WhiteboardMultiView initialization is done!!");
	}

	/**
	 * Recycles each bitmap that is still live before clearing; anything still holding these
	 * bitmaps, such as an open navigator, must not draw them afterwards.
	 */
	private void clearPageImageBitmapMap() {
		if (mPageImageMap != null) {
			for (Bitmap bitmap : mPageImageMap.values()) {
				if (bitmap != null && !bitmap.isRecycled())
					bitmap.recycle();
			}
			mPageImageMap.clear();
		}
	}

	/**
	 * On a worker thread: writes the current page's thumbnail, sets the page count to
	 * getTotalPageNum() + 1 (last index 2 gives 3 pages), and starts saveDocument with this view
	 * as listener, so completion arrives in onContentSavedFile.
	 */
	private void makePPTFile() {
		new Thread() {
			@Override
			public void run() {
				Log.d("TAG", "inside thread of SAVE_WHITEBOARD_PPTFILE");
				ImsContentInfo info = new ImsContentInfo("IMSWHITEBOARD", mSaveFileName, mSaveFilePath, 0L, true, 1);
				String saveFilePath = getThumnailPath() + "SPEN" + String.valueOf(getCurrentPageNum() + 1) + ".jpg";
				savePageWithIndex(saveFilePath, getCurrentPageNum());
				info.setTotalPage(getTotalPageNum() + 1);

				if (isSyncMode())
					mContentsManager.saveDocument(mContext, WhiteboardMultiView.this, info, mSaveFilePath, 2);
				else
					mContentsManager.saveDocument(mContext, WhiteboardMultiView.this, info, mSaveFilePath, 1);
			}
		}.start();

	}

	/**
	 * Refreshes the current page thumbnail before the navigator is built, then passes it the
	 * one-based current page and the live thumbnail map.
	 */
	private void clickPageNum() {
		closeWhiteboardPageNavigatorDialog();
		saveCurrentPageSObjectNThumbnailInfo();
		mPageNavigationBar = new ImsWhiteboardPageNavigationBar(mContext, getCurrentPageNum() + 1, mPageImageMap);
		mPageNavigationBar.setWhiteboardPageThumbViewInterface(mWhiteboardPageThumbViewInterface);
		mWhiteboardPageNavigatorDlg = new PopupWindow(mPageNavigationBar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The background drawable is set so touches outside the focusable popup can dismiss it.
		mWhiteboardPageNavigatorDlg.setBackgroundDrawable(new BitmapDrawable());
		mWhiteboardPageNavigatorDlg.setOutsideTouchable(true);
		// Placed at bottom center, shifted 20dp left and 50dp up.
		mWhiteboardPageNavigatorDlg.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -DisplayUtil.ToPixel.dp(20), DisplayUtil.ToPixel.dp(50));
	}

	private void closeWhiteboardPageNavigatorDialog() {
		if (mWhiteboardPageNavigatorDlg != null) {
			mWhiteboardPageNavigatorDlg.dismiss();
			mWhiteboardPageNavigatorDlg = null;
		}
	}

	/**
	 * Refreshes only while the navigator popup is showing, and converts the zero-based index to
	 * the one-based number the bar uses.
	 */
	private void updateWhiteboardPageThumbsView(int currentPageNum, HashMap<Integer, Bitmap> thumbsList) {
		if ((mWhiteboardPageNavigatorDlg != null && mWhiteboardPageNavigatorDlg.isShowing()) && mPageNavigationBar != null) {
			mPageNavigationBar.refreshPageThumbsView(currentPageNum + 1, thumbsList);
		}
	}

	/**
	 * Marks the current page changed so a later SAVE_CHANGED_PAGE writes its file. The page is
	 * rendered to a full bitmap, scaled to thumbnail size and stored, and the full bitmap is then
	 * recycled.
	 */
	private void saveCurrentPageSObjectNThumbnailInfo() {
		MLog.d("WhiteboardView$saveCurrentPageSObjectNThumbnailInfo");
		mPageChangedMap.put(getCurrentPageNum(), true);
		// Image Save

		Bitmap bitmap = getCurrnetPagetoBitmap();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		Bitmap resized = Bitmap.createScaledBitmap(bitmap, ContentsManager.SEEK_THUMBNAIL_WIDTH, ContentsManager.SEEK_THUMBNAIL_HEIGHT, true);
		mPageImageMap.put(getCurrentPageNum(), resized);
		bitmap.recycle();
	}

	/**
	 * Moves one page to a new position; both arguments are one-based. The source entry is set
	 * aside, and its file moved to the scratch name for index -1 ("SPEN0.jpg"). The pages in
	 * between shift by one, then the source goes into the target slot.
	 */
	private void changePageByNavigation(int srcPage, int targetPage) {
		MLog.d("actionPageNavi_ChangePage - srcPage : " + srcPage + ", targetPage : " + targetPage);
		int srcPageNum = srcPage;
		int targetPageNum = targetPage;

		// Rejects a source below 1 or a target past the page count (last index + 1), and a move
		// onto itself.
		if (srcPage < 1 || targetPage > getTotalPageNum() + 1) {
			MLog.e("[actionPageNavi_ChangePage] Invalid Page Num1 - srcPageNum : " + srcPageNum + ", targetPageNum : " + targetPageNum);
			return;
		}

		if (srcPage == targetPage) {
			MLog.e("[actionPageNavi_ChangePage] Invalid Page Num2 - srcPageNum : " + srcPageNum + ", targetPageNum : " + targetPageNum);
			return;
		}

		Bitmap srcPageBitmap = mPageImageMap.remove(srcPageNum - 1);
		// The source page must have an entry in mPageChangedMap, because the Boolean removed here
		// is unboxed.
		boolean srcChangedMap = mPageChangedMap.remove(srcPageNum - 1);

		renameFile(srcPageNum - 1, -1);

		// Forward example, source 2 and target 4: indices 2 and 3 move to 1 and 2, SPEN3→SPEN2 and
		// SPEN4→SPEN3, then the source lands at index 3 and SPEN0→SPEN4.
		if (srcPageNum < targetPageNum) {
			for (int i = srcPageNum; i < targetPageNum; i++) {
				mPageImageMap.put(i - 1, mPageImageMap.remove(i));
				mPageChangedMap.put(i - 1, mPageChangedMap.remove(i));
				renameFile(i, i - 1);
			}
		} else {
			// Backward example, source 4 and target 2: indices 2 and 1 move to 3 and 2,
			// SPEN3→SPEN4 and SPEN2→SPEN3, then the source lands at index 1.
			for (int i = srcPageNum - 1; i >= targetPageNum; i--) {
				mPageImageMap.put(i, mPageImageMap.remove(i - 1));
				mPageChangedMap.put(i, mPageChangedMap.remove(i - 1));
				renameFile(i - 1, i);
			}
		}

		mPageImageMap.put(targetPageNum - 1, srcPageBitmap);
		mPageChangedMap.put(targetPageNum - 1, srcChangedMap);
		renameFile(-1, targetPageNum - 1);

		// Keeps the viewed page the same: a moved current page follows to the target. A page moved
		// from before the current one to at or after it shifts the current index down by one. A
		// page moved from after it to at or before it shifts it up by one.
		if (srcPageNum == getRealCurrentPageNum()) {
			setCurrentPageNum(targetPageNum - 1);
		} else if (srcPageNum < getRealCurrentPageNum()) {
			if (targetPageNum == getRealCurrentPageNum()) {
				setCurrentPageNum(getCurrentPageNum() - 1);
			} else if (targetPageNum > getRealCurrentPageNum()) {
				setCurrentPageNum(getCurrentPageNum() - 1);
			}
		} else {
			if (targetPageNum <= getRealCurrentPageNum()) {
				setCurrentPageNum(getCurrentPageNum() + 1);
			}
		}
		// The pen document is reordered only after the caches, and the current page is then
		// reloaded from it.
		switchPageWithIndex(srcPageNum - 1, targetPageNum - 1);
		setPageDocWithIndex(getCurrentPageNum());
		updatePageNavigationUI();
		updateWhiteboardPageThumbsView(getCurrentPageNum(), mPageImageMap);
		setSavable(true);
	}

	/**
	 * Deletes a page given its one-based number. Stroke caches are shifted first, then the
	 * thumbnail is recycled and its JPEG deleted, the later entries and files shift down, and the
	 * current and total indices are adjusted.
	 */
	private void deletePageByNavigation(int deletePageNum) {
		MLog.d("actionPageNavi_DeletePage - deletePageNum : " + deletePageNum);
		UpdateStrokeFilesOnPageDelete(deletePageNum);

		Bitmap srcPageBitmap = mPageImageMap.get(deletePageNum - 1);

		if (srcPageBitmap != null) {
			srcPageBitmap.recycle();
		}
		mPageImageMap.remove(deletePageNum - 1);
		mPageChangedMap.remove(deletePageNum - 1);

		File file = new File(getThumnailPath() + "SPEN" + String.valueOf(deletePageNum) + ".jpg");
		file.delete();

		// Runs before the total is decremented, e.g. last index 3 and page 2 deleted: i = 1, 2, so
		// indices 2→1 and 3→2, SPEN3→SPEN2 and SPEN4→SPEN3.
		for (int i = deletePageNum - 1; i < getTotalPageNum(); i++) {
			mPageImageMap.put(i, mPageImageMap.remove(i + 1));
			mPageChangedMap.put(i, mPageChangedMap.remove(i + 1));
			renameFile(i + 1, i);
		}

		if (deletePageNum == getRealCurrentPageNum()) {
			MLog.d(TAG, "[IDataQueue.DATA_DELETEPAGE][start1] getCurrentPageNum(): " +getCurrentPageNum()+ ", getTotalPageNum():"+getTotalPageNum());
			
			// Deleting the current page when it is the last one steps the current index back, so
			// it stays inside the shrunken document.
			if ( getTotalPageNum() == getCurrentPageNum() ) {
				setCurrentPageNum(getCurrentPageNum() - 1);
			}

			setTotalPageNum(getTotalPageNum() - 1);
		} else {
			MLog.d(TAG, "[IDataQueue.DATA_DELETEPAGE][start2] getCurrentPageNum(): " +getCurrentPageNum()+ ", getTotalPageNum():"+getTotalPageNum());
			MLog.d(TAG, "[IDataQueue.DATA_DELETEPAGE][start2] deletePageNum: " +deletePageNum+ ", getRealCurrentPageNum():"+getRealCurrentPageNum());
			
			// Deleting a page before the current one moves the current index down to keep showing
			// the same page.
			if (deletePageNum < getRealCurrentPageNum()) {
				setCurrentPageNum(getCurrentPageNum() - 1);
			}

			setTotalPageNum(getTotalPageNum() - 1);
		}

		// The pen document page is removed last and the current page is reloaded from it.
		removePageDoc(deletePageNum - 1);
		MLog.d(TAG, "[IDataQueue.DATA_DELETEPAGE][result] getCurrentPageNum(): " +getCurrentPageNum()+ ", getTotalPageNum():"+getTotalPageNum());
		setPageDocWithIndex(getCurrentPageNum());
		updatePageNavigationUI();
		setSavable(true);
		updateWhiteboardPageThumbsView(getCurrentPageNum(), mPageImageMap);
	}

	// Renames the thumbnail file of the source index to the name of the target index
	private void renameFile(int sourceIndex, int targetIndex) {
		// Index -1 maps to "SPEN0.jpg", which changePageByNavigation uses as a scratch name. A
		// missing source leaves the target untouched.
		File srcFile = new File(getThumnailPath() + "SPEN" + String.valueOf(sourceIndex + 1) + ".jpg");
		File targetFile = new File(getThumnailPath() + "SPEN" + String.valueOf(targetIndex + 1) + ".jpg");

		if (srcFile.exists()) {
			srcFile.renameTo(targetFile);
			MLog.i(TAG, "Source File Name: " + srcFile.getName());
			MLog.i(TAG, "Target File Name: " + targetFile.getName());
		}
	}

	/**
	 * Callbacks from the navigator popup take one-based page numbers. When sharing with write
	 * permission, each edit is first sent to others with zero-based numbers, then applied locally.
	 */
	ImsWhiteboardPageNavigationBarInterface mWhiteboardPageThumbViewInterface = new ImsWhiteboardPageNavigationBarInterface() {
		@Override
		public void onSelectPage(int pageNum) {
			if (isWhiteboardShareMode() && hasWritePermission()) {
				IDataQueue movePage = new DataQueue(IDataQueue.DATA_MOVEPAGE);
				movePage.setMovePageNum(pageNum - 1);
				sendWhiteboardShareData(movePage);
			}

			pageMoveByNavigation(pageNum);
		}

		@Override
		public void onChangePage(int sourcePageNum, int targetPageNum) {
			if (isWhiteboardShareMode() && hasWritePermission()) {
				IDataQueue changePage = new DataQueue(IDataQueue.DATA_CHANGEPAGE);
				changePage.setSourcePageNum(sourcePageNum - 1);
				changePage.setTargetPageNum(targetPageNum - 1);
				sendWhiteboardShareData(changePage);
			}

			changePageByNavigation(sourcePageNum, targetPageNum);
		}

		@Override
		public void onDeletePage(int deletePageNum) {
			if (isWhiteboardShareMode() && hasWritePermission()) {
				IDataQueue deletePage = new DataQueue(IDataQueue.DATA_DELETEPAGE);
				deletePage.setSourcePageNum(deletePageNum - 1);
				sendWhiteboardShareData(deletePage);
			}

			deletePageByNavigation(deletePageNum);
		}

		// clearAllData resets the whole board through OpenWhiteboardData; in every case the popup
		// closes.
		@Override
		public void onCloseView(boolean clearAllData) {
			if (clearAllData) {
				if (isWhiteboardShareMode() && hasWritePermission()) {
					IDataQueue clearAllPage = new DataQueue(IDataQueue.DATA_CLEARALLPAGE);
					sendWhiteboardShareData(clearAllPage);
				}
				OpenWhiteboardData();
			}

			closeWhiteboardPageNavigatorDialog();
		}
	};

	/**
	 * Queues the thumbnail save for the page being left, with its index taken before the switch,
	 * then loads the chosen page. The progress dialog is shown and hidden around this synchronous
	 * work.
	 */
	private void pageMoveByNavigation(int pageNum) {
		MLog.d("WhiteboardView$pageMove - pageMoveID : " + pageNum);

		showLoadingProgress();

		mHandler.sendMessage(mHandler.obtainMessage(SAVE_CHANGED_PAGE, getCurrentPageNum()));

		closeSpenSettingView();

		setPageDocWithIndex(pageNum - 1);
		updatePageNavigationUI();

		hideLoadingProgress();
	}

	private void showLoadingProgress() {
		// Shown only outside sharing or with write permission, and never stacked over an existing
		// progress dialog.
		if (!isWhiteboardShareMode() || hasWritePermission()) {
			if (mProgressDlg == null) {
				try {
					mProgressDlg = new CustomProgressDialog(mContext, R.style.Theme_IMS);
					mProgressDlg.show(R.string.loading);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void hideLoadingProgress() {
		if (mProgressDlg != null) {
			try {
				if (mProgressDlg.isShowing()) {
					mProgressDlg.dismiss();
					// The activity theme is set back after the dialog closes.
					mContext.setTheme(R.style.Theme_IMS);
				}
				mProgressDlg = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void processWhiteboardShareData(IDataQueue shareData) {
		if (shareData.getType() == IDataQueue.DATA_ADDPAGE) {
			if (mPageChangedMap != null) {
				mPageChangedMap.put(getCurrentPageNum(), true);
			}
			mHandler.sendMessage(mHandler.obtainMessage(SAVE_CHANGED_PAGE, getCurrentPageNum()));
		} else if (shareData.getType() == IDataQueue.DATA_MOVEPAGE) {
			if (mPageChangedMap != null) {
				mPageChangedMap.put(getCurrentPageNum(), true);
			}
			mHandler.sendMessage(mHandler.obtainMessage(SAVE_CHANGED_PAGE, getCurrentPageNum()));
		} else if (shareData.getType() == IDataQueue.DATA_CHANGEPAGE) {
			changePageByNavigation(shareData.getSourcePageNum() + 1, shareData.getTargetPageNum() +1);
		} else if (shareData.getType() == IDataQueue.DATA_DELETEPAGE) {
			MLog.d(TAG, "[IDataQueue.DATA_DELETEPAGE] shareData.getSourcePageNum() + 1: " + (shareData.getSourcePageNum() + 1));
			deletePageByNavigation(shareData.getSourcePageNum() + 1);
		} else if (shareData.getType() == IDataQueue.DATA_CLEARALLPAGE) {
			OpenWhiteboardData();
		}
		
		super.processWhiteboardShareData(shareData);
	}

	@Override
	public void close() {
		// super.close runs first; the local caches and pending messages are cleared after it.
		super.close();
		clearWhiteboardView();
	}
	
	/**
	 * Resets to an empty board: current and total index 0, page 0 marked unchanged, not savable,
	 * thumbnails recycled.
	 */
	private void OpenWhiteboardData() {
		clearCurPageData();
		setCurrentPageNum(0);
		setTotalPageNum(0);
		setSavable(false);
		if (mPageChangedMap != null) {
			mPageChangedMap.clear();
			mPageChangedMap.put(0, false);
		}
		clearPageImageBitmapMap();
	}

	@Override
	protected void updatePageBackground(int pageIndex) {
	}

	/**
	 * Decodes at 1/4 size to save memory, then scales to thumbnail size. A missing file or failed
	 * decode leaves the map entry as it was.
	 */
	private void setPageImageToMap(String imgPath, int index) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;

		File imgFilePath = new File(imgPath);
		if (imgFilePath.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
			if (bitmap != null) {
				// Scale.
				Bitmap resized = Bitmap.createScaledBitmap(bitmap, ContentsManager.SEEK_THUMBNAIL_WIDTH, ContentsManager.SEEK_THUMBNAIL_HEIGHT, true);
				mPageImageMap.put(index, resized);
				bitmap.recycle();
			}
		}
	}

	/**
	 * Builds the save dialog with a timestamped default name. The LMS upload box is shown, and
	 * checked by default, only to a teacher who is not in stand-alone mode. The message text
	 * favours close-course over open-next-content.
	 */
	private void createSaveDialog(boolean showCancelBtn) {
		mSaveDialog = createDialog(R.layout.ims_dialog_whiteboard_save_contents);

		EditText et = (EditText) mSaveDialog.findViewById(R.id.whiteboard_txt_file_name);
		String saveFileName = "Whiteboard_" + StringUtil.parseCurrentDateTime();

		et.setText(saveFileName);
		TextView textViewFileName = (TextView) mSaveDialog.findViewById(R.id.whiteboard_txt_title);
		textViewFileName.setText(mContext.getResources().getString(R.string.i_file_name_extent, saveFileName));
		

		if (mIsTeacher && !ImsCoreServerMgr.getInstance(mContext).isStandAlone()) {
			CheckBox checkUploadLMS = (CheckBox) mSaveDialog.findViewById(R.id.whiteboard_check_upload_lms);
			checkUploadLMS.setChecked(true);
		} else
			mSaveDialog.findViewById(R.id.whiteboard_check_upload_lms).setVisibility(View.GONE);

		if (mCloseCourseAfterSave || mNextContentOpenAfterSave) {
			TextView textView = (TextView) mSaveDialog.findViewById(R.id.whiteboard_tv_dialog_text);
			String msg = null;
			if( mCloseCourseAfterSave ) {
					((TextView) mSaveDialog.findViewById(R.id.whiteboard_tv_dialog_title)).setText(R.string.i_action_sub_close_course);
				msg = mContext.getResources().getString(R.string.i_dialog_whiteboard_save_guide);
			} else if( mNextContentOpenAfterSave ) {
				msg = mContext.getResources().getString(R.string.i_dialog_open_contents_ask_save_txt);

				msg += "\r\n" + mContext.getResources().getString(R.string.i_dialog_current_file_save_notice);
			}
			if( msg != null )
				textView.setText(msg);
		}

		Button btSave = (Button) mSaveDialog.findViewById(R.id.whiteboard_bt_save);
		if (mCloseCourseAfterSave) {
			btSave.setText(R.string.dialog_save_and_finish);
		}
		btSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the name and upload choice before dismissing. An existing
				// SAVE_FILE_PATH/name.pptx opens the overwrite dialog instead of saving. Share
				// data is closed for close-course either way.
				EditText tv = (EditText) mSaveDialog.findViewById(R.id.whiteboard_txt_file_name);
				String fileName = tv.getText().toString();

				if (mIsTeacher && !ImsCoreServerMgr.getInstance(mContext).isStandAlone()) {
					CheckBox checkUploadLMS = (CheckBox) mSaveDialog.findViewById(R.id.whiteboard_check_upload_lms);
					mUploadContents = checkUploadLMS.isChecked();
				} else
					mUploadContents = false;

				if (mSaveDialog != null && mSaveDialog.isShowing()) {
					mSaveDialog.dismiss();
					mSaveDialog = null;
				}

				if (isExistWhiteboardSaveFile(fileName)) {
					createDuplicateFileDialog(fileName, showCancelBtn);
				} else {
					setFinishModule();
					clearControl_SelectProceedModule();
					saveContents(fileName);
				}

				if (mCloseCourseAfterSave) {
					closeWhiteboardShareData();
				}
			}
		});

		Button btCancel = (Button) mSaveDialog.findViewById(R.id.whiteboard_bt_cancel);
		if (showCancelBtn) {
			btCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mSaveDialog != null && mSaveDialog.isShowing()) {
						mSaveDialog.dismiss();
						mSaveDialog = null;
					}

					clearControl_SelectProceedModule();
					// Cancel reports a save cancel only when opening the next content, not when
					// closing the course.
					if (!mCloseCourseAfterSave && mNextContentOpenAfterSave) // case next Open Contents!
						finishSaveContent(false);
				}
			});
		} else {
			btCancel.setVisibility(View.GONE);
		}

		Button btClose = (Button) mSaveDialog.findViewById(R.id.whiteboard_bt_close);

		if (mCloseCourseAfterSave) {
			btClose.setVisibility(View.VISIBLE);
			// "Close" ends without saving. Share data is closed only if the dialog was still
			// showing, and a cancel is reported to the listener.
			btClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mSaveDialog != null && mSaveDialog.isShowing()) {
						mSaveDialog.dismiss();
						mSaveDialog = null;
						closeWhiteboardShareData();
					}

					initCanvasChanged();

					setFinishModule();
					clearControl_SelectProceedModule();
					finishSaveContent(false);
				}
			});
		} else {
			btClose.setVisibility(View.GONE);
		}

		// Without a cancel button the dialog cannot be dismissed with back.
		if (!showCancelBtn) {
			mSaveDialog.setCancelable(false);
		}
		
		// The module choice list is added only for close-course, and only when
		// isShowSelectProceedModule allows it.
		if (mCloseCourseAfterSave) {
			createControl_SelectProceedModule(mSaveDialog);
		}
		
		// These run before showDialog, when a button that has not been laid out yet reports width
		// 0.
		updateButtonFontSize(btSave);
		updateButtonFontSize(btCancel);
		updateButtonFontSize(btClose);		
		showDialog(mSaveDialog);
	}
	
	/**
	 * Measures the label at 20px. If it is wider than the button, the size is set from 18 divided
	 * by the density truncated to int, e.g. density 2.0 gives 9 and 1.5 gives 18.
	 */
	private void updateButtonFontSize(Button button) {
		int textSize = 20;
		int multiLineTextSize = 18;
		if (button != null) {
			Paint paint = new Paint();
			paint.setTextSize(textSize);
			float width = paint.measureText(button.getText().toString());
			if (width > button.getWidth()) {
				button.setTextSize(DisplayUtil.ToPixel.dp
						(multiLineTextSize/(int)mContext.getResources().getDisplayMetrics().density));
			}
		}
	}

	private BasicDialog createDialog(int layoutId) {
		return new BasicDialog(mContext, layoutId);
	}

	private void showDialog(BasicDialog dialog) {
		// Dims the screen behind the dialog to 0.7.
		dialog.applyDimBehind(0.7f);
		dialog.show();
	}

	/**
	 * A name counts as a duplicate when SAVE_FILE_PATH + name + ".pptx" already exists.
	 */
	private boolean isExistWhiteboardSaveFile(String fileName) {
		String compFileName = ContentsManager.SAVE_FILE_PATH + fileName + ".pptx";
		return FileUtil.isExistFile(compFileName);
	}

	private void setFinishModule() {
		mLessonManager.setFinishThisModule((mSelectProceedThisModuleIndex == 1) ? true : false);
	}

	private void clearControl_SelectProceedModule() {
		mSelectProcessModule = null;
		mSelectProceedThisModuleAdapter = null;
		mSelectProceedThisModuleIndex = 0;
	}

	/**
	 * OK overwrites under the same name without recording the module choice; Cancel goes back to a
	 * fresh save dialog.
	 */
	private void createDuplicateFileDialog(final String fileName, final boolean showCancelBtn) {
		final BasicDialog dialog = createDialog(R.layout.ims_dialog_whiteboard_duplicated_file);

		Button bt = (Button) dialog.findViewById(R.id.duplicated_bt_ok);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				saveContents(fileName);
			}
		});

		Button bt1 = (Button) dialog.findViewById(R.id.duplicated_bt_cancel);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				createSaveDialog(showCancelBtn);
			}
		});
		showDialog(dialog);
	}

	/**
	 * Does nothing without a listener. Otherwise it reports complete or cancel, then broadcasts
	 * the CONTENT_SAVE_DONE intent.
	 */
	private void finishSaveContent(boolean isSaveComplete) {
		if( mCustomActionListener != null ) {
			if( isSaveComplete )
				mCustomActionListener.onCASInfoNotify(ICustomActionListener.INFO_NOTIFY_POLARIS_SAVE_COMPLETE);
			else
				mCustomActionListener.onCASInfoNotify(ICustomActionListener.INFO_NOTIFY_POLARIS_SAVE_CANCEL);

			Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CONTENT_SAVE_DONE");
			mContext.sendBroadcast(intent);
		}
	}
	
	/**
	 * Lists "continue" (position 0) and "end" (position 1), with 0 preselected; each tap stores
	 * the position in mSelectProceedThisModuleIndex.
	 */
	private void createControl_SelectProceedModule(BasicDialog closeDialog) {
		if (isShowSelectProceedModule()) {
			TextView tvDialogMessage = (TextView) closeDialog.findViewById(R.id.whiteboard_tv_dialog_text);
			if (tvDialogMessage != null) {
				tvDialogMessage.setText(R.string.i_dialog_close_course_ask_continue);
			}
			
			View listLayout = closeDialog.findViewById(R.id.close_course_select_list_layout);
			if (listLayout != null) {
				listLayout.setVisibility(View.VISIBLE);
				
				mSelectProcessModule = (ListView) listLayout.findViewById(R.id.close_course_select_list);
				mSelectProcessModule.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				mSelectProcessModule.setCacheColorHint(Color.TRANSPARENT);
				mSelectProcessModule.setDrawSelectorOnTop(false);
				mSelectProcessModule.setClickable(true);
				
				mSelectProceedThisModuleAdapter = new LessonDialogAdapter(mContext);
				mSelectProcessModule.setAdapter(mSelectProceedThisModuleAdapter);

				List<String> mLessonDialogData = new ArrayList<String>();
				mLessonDialogData.add(mContext.getString(R.string.i_dialog_course_continue_this_module));
				mLessonDialogData.add(mContext.getString(R.string.i_dialog_course_end_this_module));
				
				mSelectProceedThisModuleAdapter.setCourseData(mLessonDialogData);
				mSelectProceedThisModuleAdapter.notifyDataSetChanged();
				mSelectProceedThisModuleAdapter.setItemClickIndex(0);

				mSelectProcessModule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> av, View view, int position, long arg3) {
						mSelectProceedThisModuleIndex = position;
						mSelectProceedThisModuleAdapter.setItemClickIndex(mSelectProceedThisModuleIndex);
						mSelectProceedThisModuleAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	/**
	 * True only when the lesson manager allows the choice and there is more than one module.
	 */
	private boolean isShowSelectProceedModule() {
		boolean ret = false;

		if (mLessonManager.isShowSelectProceedModule()) {
			HashMap<String, ImsModuleInfo> courseAllInfo = mLessonManager.getAllModulesInfo();
			Set<String> key = courseAllInfo.keySet();

			MLog.d(TAG, "module size: " + key.size());
			if (key.size() > 1) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Shows the ContentsManager save progress unless it is already showing. When uploading, the
	 * upload list is rebuilt to hold only this path; then the PPT save starts.
	 */
	private void saveContents(String fileName) {
		Log.d(TAG, "WhiteboardView$saveContents - fileName : " + fileName);
		
		mSaveFileName = fileName;
		mSaveFilePath = ContentsManager.SAVE_FILE_PATH + fileName + ".pptx";
		
		if (!mContentsManager.isDisplayProgess()) {
			mContentsManager.saveProgress(mContext);
		}

		if(mUploadContents) {
			if(mUploadFileList != null) {
				mUploadFileList.clear();
				mUploadFileList = null;
			}
			mUploadFileList = new ArrayList<String>();
			mUploadFileList.add(mSaveFilePath);
		}
		
		makePPTFile();
	}

	/**
	 * Moves the post-save step from the ContentsManager callback onto mHandler.
	 */
	private void nextStepAfterSaveComplete() {
		new Thread() {
			@Override
			public void run() {
				mHandler.sendMessage(mHandler.obtainMessage(NEXTSTEP_AFTER_SAVE));
			}
		}.start();
	}

	/**
	 * Only a teacher uploads. The next queued path goes to the class manager. No path, a refused
	 * request or a non-teacher user ends in processFailToUpload; otherwise the result arrives in
	 * mContentsExchangeResultListener.
	 */
	private void uploadNextContentToServer() {
		MLog.d(TAG, " WhiteboardView$uploadNextContentToServer");

		if (mIsTeacher) {
			String uploadContentPath = getUploadFileName();
			
			MLog.e(TAG, "WhiteboardView$uploadNextContentToServer - uploadContentPath : " + uploadContentPath);
			if (uploadContentPath != null) {
				mLmsRequestPrivateId = 0;
				
				if (ImsCoreServerMgr.getInstance(mContext).getClassMgr().requestLmsUploadContents(uploadContentPath, 
						new LmsContentsExchanger(mContext, true, false, mContentsExchangeResultListener)) == false) {
					processFailToUpload();
				}
			} else {
				processFailToUpload();
			}
		} else
			processFailToUpload();
	}

	private void setUploadProgressText(int curSize, int totSize) {
		try {
			if (mProgressDlg != null) {
				TextView dialogTextView = (TextView) mProgressDlg.findViewById(R.id.content_pregress_area_title);
				if (dialogTextView != null) {
					long lCurSize = curSize;
					// Uses long so 100 * size cannot overflow int, e.g. 30,000,000 bytes would
					// give 3,000,000,000. A totSize of 0 throws ArithmeticException, which the
					// catch swallows.
					long display_percent = (100 * lCurSize / totSize);

					String dialogTitle = String.format(mContext.getResources().getString(R.string.ims_uploading_progress), display_percent);
					dialogTextView.setText(dialogTitle);

					// Above 95% the cancel button is disabled and greyed.
					if (display_percent > 95) {
						Button cancelBtn = (Button) mProgressDlg.findViewById(R.id.i_content_cancel_area_cancel_btn);
						cancelBtn.setEnabled(false);
						cancelBtn.setTextColor(Color.GRAY);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private IContentsRequestListener mContentsExchangeResultListener = new IContentsRequestListener() {
		@Override
		public void onCompleted() {
			ImsToast.showRunnable(mContext, R.string.i_info_content_upload_complete, Toast.LENGTH_SHORT);
			finishSaveContent(true);
		}

		@Override
		public void onFailed(boolean cancel) {
			if (cancel) {
				ImsToast.showRunnable(mContext, R.string.i_info_content_upload_cancel, Toast.LENGTH_SHORT);
			} else {
				ImsToast.showRunnable(mContext, R.string.i_info_content_upload_fail, Toast.LENGTH_SHORT);
			}
			finishSaveContent(false);
		}
	};

	/**
	 * The file itself was saved, so after the error toast the listener is still told the save
	 * completed.
	 */
	private void processFailToUpload() {
		ImsToast.showRunnable(mContext, R.string.i_error_upload_not_exist_mybox, Toast.LENGTH_SHORT);

		finishSaveContent(true);
	}

	/**
	 * Returns and removes the head path. A null or empty list throws inside the try, which is
	 * logged, and the method returns null.
	 */
	private String getUploadFileName() {
		String retUploadFileName = null;
		try {
			retUploadFileName = mUploadFileList.get(0);

			if (retUploadFileName != null)
				mUploadFileList.remove(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retUploadFileName;
	}

	/**
	 * A teacher is always host; a student is host only as group leader, and any error counts as
	 * not host.
	 */
	private boolean isHost() {
		boolean isHost;
		if (mLessonManager.isTeacher()) {
			isHost = true;
		} else {
			try {
				isHost = ImsCoreClientMgr.getInstance(mContext).isGroupLeader();
			} catch (Exception e) {
				MLog.e(e);
				isHost = false;
			}
		}
		return isHost;
	}

	public boolean isSyncMode() {
		return mSyncMode;
	}

	public void setSyncMode(boolean mSyncMode) {
		this.mSyncMode = mSyncMode;
	}

	public void setAddPageLayout(boolean isShow) {

		mAddPageLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public String getSpenNoteDocSaveFilePath() {
		return mSpenNoteDocSaveFilePath;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SAVE_WHITEBOARD_PPTFILE:
					Log.d("TAG", "inside thread of SAVE_WHITEBOARD_PPTFILE");

					break;
				case UPDATE_PAGEMOVE_UI:
					// Re-enables add-page before the null check, so the button comes back even if
					// no document is loaded.
					mBtnAddPage.setClickable(true);
					if (mSpenPageDoc == null || mSpenNoteDoc == null)
						return;

					mToolbarBtn.setBtnUndoEnabled(mSpenPageDoc.isUndoable());
					mToolbarBtn.setBtnRedoEnabled(mSpenPageDoc.isRedoable());

					if (getTotalPageNum() >= 0) {
						// Label is the one-based page position over the page count, e.g. index 0
						// of 3 gives "1/3" with Previous disabled; "3/3" disables Next.
						int pageIndex = (mSpenNoteDoc.getPageIndexById(mSpenPageDoc.getId()) + 1);
						mPageNumView.setText(pageIndex + "/" + mSpenNoteDoc.getPageCount());
						mBtnPrevious.setEnabled(mSpenNoteDoc.getPageIndexById(mSpenPageDoc.getId()) == 0 ? false : true);
						mBtnNext.setEnabled(pageIndex == mSpenNoteDoc.getPageCount() ? false : true);
					}
					break;
				case SAVE_CHANGED_PAGE:
					// The page number was fixed when the message was sent. The save runs on this
					// handler's thread, which also moves, deletes and clears pages, so the page
					// maps and document are never changed from two threads at once. Only pages
					// marked changed in mPageChangedMap get a new thumbnail file. The navigator
					// refresh is posted back to this handler.
					final int curPage = (Integer) msg.obj;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							MLog.d(TAG, "WhiteboardMultiView Handler : SAVE_CHANGED_PAGE");
							int pageIndex = curPage;
							if (mPageChangedMap != null && pageIndex >= 0 && mPageChangedMap.containsKey(pageIndex) && mPageChangedMap.get(pageIndex) == true) {
								// Thumbnail file uses the one-based number, e.g. index 2 →
								// "SPEN3.jpg"; the map is refreshed only after a successful write.
								String saveFilePath = getThumnailPath() + "SPEN" + String.valueOf(pageIndex + 1) + ".jpg";
								boolean isSaved = savePageWithIndex(saveFilePath, pageIndex);
								if (isSaved) {
									setPageImageToMap(saveFilePath, pageIndex);
									mHandler.sendMessage(mHandler.obtainMessage(UPDATE_PAGE_NAVIGATIONBAR));
								}
							}
						}
					});
					break;
				case NEXTSTEP_AFTER_SAVE:
					// show toast
					ImsToast.showRunnable(mContext, mSaveFileName + ".pptx " + mContext.getResources().getString(R.string.i_saved), Toast.LENGTH_SHORT);

					if (mUploadContents) {
						uploadNextContentToServer();
					} else {
						finishSaveContent(true);
					}
					break;
				case UPDATE_PAGE_NAVIGATIONBAR:
					updateWhiteboardPageThumbsView(getCurrentPageNum(), mPageImageMap);
					break;
			}

		}
	};

	/**
	 * Caches the current page's object list under index and backs it up to
	 * .ContentSync/WhiteBoard/WhiteBoard_<index>.ams. The list comes from the current page
	 * whatever index is passed.
	 */
	public void saveStrokesInFilePath(int index){
		mTeacherWhiteBoardMultiViewDataMap.put( index , getSPenOjectList());
		String path = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync" + File.separator
				+ "WhiteBoard" + File.separator+ "WhiteBoard_";
		Log.i("CONTENTSYNCTEST", "WBMultiView: saveStrokesInFilePath: Path:-"+path);
		try  {
			if (mTeacherWhiteBoardMultiViewDataMap.get(index) != null && mTeacherWhiteBoardMultiViewDataMap.get(index).size() >0 ) {
				Log.i("CONTENTSYNCTEST", "WBMultiView: saveStrokesInFilePath: mTeacherWhiteBoardMultiViewDataMap.get(index).size():-" + mTeacherWhiteBoardMultiViewDataMap.get(index).size());
				mSpenNoteDoc.backupObjectList(mTeacherWhiteBoardMultiViewDataMap.get(index), path + index + ".ams");
			}
			else if (mTeacherWhiteBoardMultiViewDataMap.get(index) != null && mTeacherWhiteBoardMultiViewDataMap.get(index).size() == 0) {
				Log.i("CONTENTSYNCTEST", "WBMultiView: Clear all condition saveStrokesInFilePath: mTeacherWhiteBoardMultiViewDataMap.get(index).size():-" + mTeacherWhiteBoardMultiViewDataMap.get(index).size());
				SpenObjectStroke s = new SpenObjectStroke();
				ArrayList<SpenObjectBase> arr = new ArrayList<>();
				arr.add(s);
				mTeacherWhiteBoardMultiViewDataMap.put(index, arr);
				Log.i("CONTENTSYNCTEST", "WBMultiView: Clear all condition saveStrokesInFilePath: added blank stroke: mTeacherWhiteBoardMultiViewDataMap.get(index).size():-" + mTeacherWhiteBoardMultiViewDataMap.get(index).size());
				mSpenNoteDoc.backupObjectList(arr, path + index + ".ams");
			}
		} catch (Exception e) {
			Log.i("CONTENTSYNCTEST", "WBMultiView: saveStrokesInFilePath: Exception caught:-"+ e);
		}
	}

	public void saveCurrentPage(int index){
		Log.d("CONTENTSYNCTEST", "WhiteBoardMultiView:  saveCurrentPage : Page no" + index);
		saveStrokesInFilePath( index);
	}

	/**
	 * Takes a one-based page number; i is its zero-based index. The current page's objects are
	 * first backed up under index i.
	 */
	private void UpdateStrokeFilesOnPageDelete(int deletePageNum) {

		int i= deletePageNum-1;
		Log.d("CONTENTSYNCTEST", "WBMultiView: UpdateStrokeFilesOnPageDelete: deletePageNum "+i);
		saveCurrentPage( i);

		// Shift the background types of the pages after the deleted one
		Log.i("CONTENTSYNCTEST", "WBMultiView: UpdateStrokeFilesOnPageDelete: mWhiteBoardBGTypeMap before"+mWhiteBoardBGTypeMap.toString());
		HashMap<Integer,Integer> tempWhiteBoardBGTypeMap = new HashMap<Integer, Integer>();
		// The background and stroke maps are rebuilt only when the deleted index has a background
		// entry; otherwise both are left as they were.
		if (mWhiteBoardBGTypeMap.get(i) != null) {
			Iterator<Map.Entry<Integer, Integer>> iter = mWhiteBoardBGTypeMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer, Integer> entry = iter.next();
				// The deleted index is dropped, higher keys move down by one, lower keys stay.
				if (entry.getKey() == i) {
					Log.i("CONTENTSYNCTEST", "WBMultiView: UpdateStrokeFilesOnPageDelete: entry.getKey() == deletePageNum: entry.getKey()"+entry.getKey().toString());
				} else if (entry.getKey() > i) {
					Log.i("CONTENTSYNCTEST", "WBMultiView: UpdateStrokeFilesOnPageDelete: entry.getKey() > deletePageNum : entry.getKey()"+entry.getKey().toString());
					Log.i("CONTENTSYNCTEST", "WBMultiView: UpdateStrokeFilesOnPageDelete: entry.getKey() > deletePageNum : entry.getValue()"+entry.getValue().toString());
					tempWhiteBoardBGTypeMap.put(entry.getKey() - 1, entry.getValue());
				} else {
					Log.i("CONTENTSYNCTEST", "WBMultiView: UpdateStrokeFilesOnPageDelete: else: entry.getKey()"+entry.getKey().toString());
					Log.i("CONTENTSYNCTEST", "WBMultiView: UpdateStrokeFilesOnPageDelete: else: entry.getValue()"+entry.getValue().toString());
					tempWhiteBoardBGTypeMap.put(entry.getKey(), entry.getValue());
				}
			}
			mWhiteBoardBGTypeMap.clear();
			mWhiteBoardBGTypeMap =tempWhiteBoardBGTypeMap;

			Log.i("CONTENTSYNCTEST", "WBMultiView: UpdateStrokeFilesOnPageDelete: mWhiteBoardBGTypeMap after"+mWhiteBoardBGTypeMap.toString());
			// Shift the stroke data and stroke files of the pages after the deleted one
			Log.i("CONTENTSYNCTEST", "WBMultiView: UpdateStrokeFilesOnPageDelete: mTeacherWhiteBoardMultiViewDataMap before"+mTeacherWhiteBoardMultiViewDataMap.toString());

			HashMap<Integer, ArrayList<SpenObjectBase>> tempTeacherWhiteBoardMultiViewDataMap = new HashMap<Integer, ArrayList<SpenObjectBase>>();
			Iterator<Map.Entry<Integer, ArrayList<SpenObjectBase>>> iterator = mTeacherWhiteBoardMultiViewDataMap.entrySet().iterator();
			// Counts every entry visited, so it ends at entry count minus one and names the last
			// backup file.
			int lastcount = -1;
			while (iterator.hasNext()) {
				lastcount++;
				Map.Entry<Integer, ArrayList<SpenObjectBase>> entry = iterator.next();
				if (entry.getKey() == i ) {
					Log.i("CONTENTSYNCTEST", "WBMultiView: UpdateStrokeFilesOnPageDelete: entry.getKey() == deletePageNum: entry.getKey()"+entry.getKey().toString());
				}else if(entry.getKey() > i){
					Log.i("CONTENTSYNCTEST", "WBMultiView: UpdateStrokeFilesOnPageDelete: entry.getKey() > deletePageNum: entry.getKey()"+entry.getKey().toString());
					Log.i("CONTENTSYNCTEST", "WBMultiView: UpdateStrokeFilesOnPageDelete: entry.getKey() > deletePageNum: entry.getValue()"+entry.getValue().toString());
					tempTeacherWhiteBoardMultiViewDataMap.put(entry.getKey() - 1, entry.getValue());
					int num = entry.getKey();
					Log.i("CONTENTSYNCTEST", "WBMultiView: UpdateStrokeFilesOnPageDelete: entry.getKey() > deletePageNum: num" + num);
					String path = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync" + File.separator
							+ "WhiteBoard" + File.separator+ "WhiteBoard_" + num + ".ams";
					Log.i("CONTENTSYNCTEST", "WBMultiView: UpdateStrokeFilesOnPageDelete: entry.getKey() > deletePageNum: path" + path);
					// Each shifted page's backup file is copied down one index, e.g.
					// WhiteBoard_3.ams → WhiteBoard_2.ams; a missing source is skipped.
					num = entry.getKey()-1;
					String newPath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync" + File.separator
							+ "WhiteBoard" + File.separator + "WhiteBoard_" + num + ".ams";
					Log.i("CONTENTSYNCTEST", "WBMultiView: UpdateStrokeFilesOnPageDelete: entry.getKey() > deletePageNum: newPath" + newPath);
					File f = new File(path);
					File f1 = new File(newPath);
					if (f.exists()) {
						try {
							FileUtil.copyFile(f, f1);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}else{
					Log.i("CONTENTSYNCTEST", "WBMultiView: UpdateStrokeFilesOnPageDelete: else: entry.getKey()"+entry.getKey().toString());
					Log.i("CONTENTSYNCTEST", "WBMultiView: UpdateStrokeFilesOnPageDelete: else: entry.getValue()"+entry.getValue().toString());
					tempTeacherWhiteBoardMultiViewDataMap.put(entry.getKey(), entry.getValue());

				}
			}
			// After the shift, the file at the old highest index is deleted. Example: entries 0–3
			// with index 1 deleted gives lastcount 3, so WhiteBoard_3.ams is removed.
			String newPath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync" + File.separator
					+ "WhiteBoard" + File.separator + "WhiteBoard_" + lastcount + ".ams";
			Log.i("CONTENTSYNCTEST", "WBMultiView: UpdateStrokeFilesOnPageDelete: newPath" + newPath);
			File f = new File(newPath);
			if (f.exists()) {
				f.delete();
			}


			mTeacherWhiteBoardMultiViewDataMap.clear();
			mTeacherWhiteBoardMultiViewDataMap =tempTeacherWhiteBoardMultiViewDataMap;
		}

		Log.i("CONTENTSYNCTEST", "WBMultiView: UpdateStrokeFilesOnPageDelete: mTeacherWhiteBoardMultiViewDataMap after"+mTeacherWhiteBoardMultiViewDataMap.toString());
	}
}
