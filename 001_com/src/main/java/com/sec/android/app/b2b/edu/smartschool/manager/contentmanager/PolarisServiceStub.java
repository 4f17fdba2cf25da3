/*
 * Drives a document-rendering engine from a bound service. It turns each page of an opened file
 * into a JPEG in a per-file cache folder, and it later builds or patches a document from such
 * JPEGs. Binder calls such as openDocument, saveDocument and cancel only record state in fields
 * and post messages to a Handler on the main looper, where the engine work runs. The engine
 * answers through onViewerListener and OnEditorListener, and their callbacks post the next
 * message, so each job is a chain of message, engine call and callback. Clients registered in
 * mCallbackList hear about orientation, ready pages, completion and save results. initializeEngine
 * has to come first, because it sets the page-image size and creates the engine that later
 * messages check for.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.contentmanager;

import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.privenex.office.evengine.EvListener;
import com.privenex.office.evengine.ICoEngineInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.data.ContentInfo;
import com.sec.android.app.imsutils.MLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PolarisServiceStub extends IContentService.Stub {

	private static final String JPG = ".jpg";
	private static final String SPEN_DOC_FLAG = "_SPEN";
	private static final String WHITEBOARD_SYNC_FOLDER = "ContentsSync";
	private static final String WHITEBOARD_FOLDER = "WhiteBoard";
	private static final String WHITEBOARD_FILE_NAME = "whiteboard";
	private static final String SAVE_MODE = "save";
	private static final String PRINT_MODE = "print";
	/**
	 * Save modes read from ContentInfo.getFirstStart() in saveDocument. 0 patches the source
	 * document, 1 and 2 rebuild a whiteboard from its own cache folder, and SAVE_OTHERS_FILE
	 * rebuilds any other file from its render folder.
	 */
	private static final int SAVE_WHITEBOARD_FILE = 1;
	private static final int SAVE_WHIAEBOARD_SYNC_FILE = 2;
	private static final int SAVE_PPT_FILE = 0;
	/**
	 * Values of mSavingStatus reported by getSavingStatus; they share numbers with the save modes
	 * above but form a separate set.
	 */
	private static final int SAVE_FINISH = 0;
	private static final int SAVE_PROGRESSING = 1;
	private static final int SAVE_OTHERS_FILE = -1;

	/**
	 * Requests handled by mHandler on the main looper; each one is posted by one of the sendMsg
	 * helpers.
	 */
	private static final int MSG_SERVICE_INIT = 1000;
	private static final int MSG_SERVICE_REINIT = 1001;
	private static final int MSG_SERVICE_OPEN_DOCUMENT = 1002;
	private static final int MSG_SERVICE_CHECK_DOCUMENT = 1003;
	private static final int MSG_SERVICE_PRINT_ALL = 1004;
	private static final int MSG_SERVICE_PRINT_ONE = 1005;
	private static final int MSG_SERVICE_SAVE_ALL = 1006;
	private static final int MSG_SERVICE_MAKE_SLIDE = 1007;
	private static final int MSG_SERVICE_SAVE_ONE = 1008;
	private static final int MSG_SERVICE_STOP = 1009;
	private static final int MSG_SERVICE_CANCEL = 1010;
	private static final int MSG_SERVICE_READ_DOCUMENT = 1011;
	private static final int MSG_SERVICE_READ_TOTALPAGE = 1012;
	private static final int MSG_SERVICE_SAVE_NEW_DOCUMENT = 1013;
	private static final int MSG_SERVICE_SAVE_PPT_DOCUMENT = 1014;
	private static final int MSG_SERVICE_DESTROY = 1015;

	/**
	 * Result codes passed to clients through onRemoveDialog.
	 */
	private static final int MSG_RESULT_INIT = 2000;
	private static final int MSG_RESULT_LOAD_SUCCESS = 2001;
	private static final int MSG_RESULT_LOAD_FAIL = 2002;
	private static final int MSG_RESULT_SAVE_SUCCESS = 2003;
	private static final int MSG_RESULT_SAVE_FAIL = 2004;
	private static final int MSG_POLAIRS_UNSUPPORT_ERROR = 2005;

	/**
	 * Page orientation, kept in mDocumentType, carried in msg.arg1 of print requests and sent to
	 * clients by onSendDocType.
	 */
	private static final int LANDSCAPE = 1;
	private static final int PORTRAIT = 2;

	/**
	 * Directions stored in step_mode; processZigZagCaching alternates between them.
	 */
	private static final int PREV = 1001;
	private static final int NEXT = 1000;

	/**
	 * getFirstStart() value that makes openDocument open the file from scratch instead of
	 * rendering one page with the engine's current document.
	 */
	private static final int FIRST_START = 1;

	/**
	 * Background colour passed to ILoadPageThumbnailEx, the call used for portrait pages and for
	 * .txt files.
	 */
	public static final int PAGEIMAGE_BGCOLOR = 0x00d8d8d8;
	/**
	 * Return values of getServiceStatus.
	 */
	public static final int SERVICE_PAUSE = -1;
	public static final int SERVICE_RESUME = 1;

	private Context mContext = null;
	private Looper mLooper = null;
	private Handler mHandler = null;
	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Page-image size, zero until setWindowSize runs from initializeEngine; every engine call
	 * passes these values.
	 */
	private int DOC_PAGEIMAGE_WIDTH = 0;
	private int DOC_PAGEIMAGE_HEIGHT = 0;

	protected ICoEngineInterface mEvInterface = null;
	protected EvListener.ViewerListener mViewerListener = null;
	protected EvListener.EditorListener mEditerListener = null;

	private int step_mode = NEXT;
	private Bitmap mPageBitmap = null;
	private String mFileRoot = null;
	private String mFilePath = null;
	private String mFileName = null;
	private Long mFileSize = 0L;
	private String mFilePassword = null;

	/**
	 * mCurPage is the page whose image the next OnPrintBitmap saves and names. In zigzag mode,
	 * mBeforePage and mNextPage are the nearest pages below and above the start page that have not
	 * been rendered yet.
	 */
	private int mCurPage = 0;
	private int mBeforePage = 0;
	private int mNextPage = 0;
	private int mTotalPage = 0;

	private String mCachePath = null;
	private String mFileNaming = null;

	private int mStartPage = 0;
	/**
	 * Set when rendering starts after page 1, so pages are rendered one at a time outward from
	 * mStartPage instead of in one pass.
	 */
	private boolean mZigzagMode = false;
	private String mStatus = null;

	/**
	 * Set in saveDocument from mSaveMode; they choose between patching the source file and
	 * building a new document, and they choose the cache folder.
	 */
	private boolean mIsOriginalPPTDoc = true;
	private boolean mIsWhiteBoard = false;

	private String mSavedPath = null;

	/**
	 * PRINT_MODE or SAVE_MODE; OnTotalLoadComplete and OnNewDoc branch on it to pick the next
	 * step.
	 */
	private String mode = PRINT_MODE;
	/**
	 * True from OnProgressStart until a stop, a reinit or writeCompleteFlag; stop and destroy
	 * cancel the engine only while it is set.
	 */
	private boolean mWorkingService = false;
	/**
	 * mReadyPage tells whether clients have had onReadyFirstPage. mFastMove marks that the next
	 * saved page is also reported through onReadyFastPage.
	 */
	private boolean mReadyPage = false;
	private boolean mFastMove = false;

	private String mPolarisTempPath = null;
	private String mBasicFilePath = null;
	private int prepareCount = 0;
	/**
	 * mDocumentType holds the orientation and starts as LANDSCAPE. mDocumentKind is findDocType's
	 * result: 0 for .xls/.xlsx, 1 for .txt, 2 for anything else.
	 */
	private int mDocumentType = 1;
	private int mDocumentKind = 2;

	/**
	 * False only while page 1 is rendered to learn the orientation; while false, images and
	 * hyperlinks from the engine are not saved.
	 */
	private boolean checkedPrintMode = false;

	/**
	 * Scale from the engine's bitmap size to the page-image size. GetPrintBitmap sets it for
	 * landscape pages, and it is applied to hyperlink rectangles.
	 */
	private float widthRate = 0;
	private float heightRate = 0;
	/**
	 * Set when openDocument is called again for a file that is already open, so PRINT_ONE renders
	 * mStartPage.
	 */
	private boolean mAlreadyStartService = false;

	/**
	 * While true, OnPrintedCount advances the zigzag; while false, it renders mStartPage again.
	 */
	private boolean mReadyFastMove = false;

	/**
	 * Maps a page number to a JPEG path; rebuilt on each SAVE_NEW_DOCUMENT.
	 */
	private HashMap<Integer, String> mSaveListMap = null;
	/**
	 * Latest IGetTotalPages result from READ_DOCUMENT, returned by checkDocumentType; it is -1
	 * until one completes.
	 */
	private int mDocType = -1;
	private int mSaveMode = 0;
	private int mSavingStatus = 0;

	/**
	 * initialize() reads mContext and runs before mHandler exists, so the context has to be set
	 * first. The Handler uses the main looper, so the handler's engine calls run on one thread in
	 * the order their messages were posted.
	 */
	public PolarisServiceStub(Service service) {
		mContext = service.getApplicationContext();
		mLooper = mContext.getMainLooper();
		initialize();

		mHandler = new Handler(mLooper) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SERVICE_INIT:
					try {
						// The engine is created and set up only once; an INIT that arrives while
						// it exists does nothing and broadcasts nothing.
						if (mEvInterface == null) {
							mEvInterface = ICoEngineInterface.getInterface(mContext.getApplicationInfo().dataDir);
							int initResult = mEvInterface.IInitialize(DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT);
							MLog.d(TAG, "initResult: " + initResult);
							// On this result code the engine is closed, finalized and dropped, and
							// clients never get MSG_RESULT_INIT.
							if (initResult == -256) {
								mEvInterface.IClose();
								mEvInterface.IFinalize();
								mEvInterface = null;
								return;
							}
							mViewerListener = new onViewerListener();
							mEditerListener = new OnEditorListener();

							// The listeners must be in place before a document is opened, because
							// every later step of a job is triggered from them.
							mEvInterface.ISetListener(mViewerListener, mEditerListener, null);
							mEvInterface.ISetHeapSize(256);
							mEvInterface.ISetHyperLinkInfoAutoMode(true);
							mEvInterface.IChangeViewMode(0, DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT,
									LANDSCAPE);
							sendRemoveDialogMessage(MSG_RESULT_INIT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case MSG_SERVICE_REINIT:
					// Posted after each save from OnSaveDoc; it resets the existing engine with
					// the same listeners and settings for the next document.
					if (mEvInterface != null) {
						mEvInterface.IClose();
						mEvInterface.IFinalize();
						mEvInterface.IInitialize(DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT);
						mEvInterface.ISetListener(mViewerListener, mEditerListener, null);
						mEvInterface.ISetHeapSize(256);
						mEvInterface.ISetHyperLinkInfoAutoMode(true);
						mEvInterface.IChangeViewMode(0, DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT,
								LANDSCAPE);
					}
					break;
				case MSG_SERVICE_OPEN_DOCUMENT:
					MLog.d(TAG, "Open Document: " + mFilePath);
					// IOpen answers through OnProgressStart and OnTotalLoadComplete; in PRINT_MODE
					// the latter posts CHECK_DOCUMENT.
					if (mEvInterface != null) {
						mEvInterface.ISetHyperLinkInfoAutoMode(true);
						mEvInterface.IOpen(mFilePath, DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT, 1,
								1, mPolarisTempPath);
					}
					break;
				case MSG_SERVICE_CHECK_DOCUMENT:
					if (mEvInterface != null) {
						mDocumentKind = findDocType(mFileName);
						MLog.i(TAG, "Doc kind: " + mDocumentKind);

						// .xls/.xlsx and .txt files are rendered in one pass with checkedPrintMode
						// already true, so every page is saved. mTotalPage restarts at 0 because
						// OnPrintBitmap counts these pages, and mCurPage 1 names the first file
						// with _1.jpg.
						if (mDocumentKind == 0) {
							mTotalPage = 0;
							mCurPage = 1;
							mDocumentType = LANDSCAPE;
							setCheckedPrintMode(true);
							mEvInterface.ILoadPageThumbnail(0, 0, mFilePath, DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT, mFilePassword, 45,
									true);
						} else if (mDocumentKind == 1) {
							mTotalPage = 0;
							mCurPage = 1;
							mDocumentType = LANDSCAPE;
							setCheckedPrintMode(true);
							mEvInterface.ILoadPageThumbnailEx(0, 0, mFilePath, DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT, mFilePassword,
									PAGEIMAGE_BGCOLOR, true);
						} else if (mDocumentKind == 2) {
							// Other files first render page 1 with checkedPrintMode false, only so
							// that GetPrintBitmap learns the orientation; OnPrintedCount then
							// starts the real rendering.
							setCheckedPrintMode(false);
							mEvInterface.ILoadPageThumbnail(1, 1, mFilePath, DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT, mFilePassword, 1,
									true);
						}
					}
					break;
				case MSG_SERVICE_PRINT_ALL:
					int type = msg.arg1;
					MLog.i(TAG, "MSG_PRINT_ALL_SERVICE StartPage: " + mStartPage + " filePath: " + mFilePath);
					// arg1 is the orientation found by GetPrintBitmap: portrait pages use the Ex
					// call with PAGEIMAGE_BGCOLOR, and landscape pages use the plain call.
					if (type == PORTRAIT) {
						MLog.d(TAG, "PORTRAIT ILoadPageThumbnailEx call");
						mEvInterface.ILoadPageThumbnailEx(0, 0, mFilePath, DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT, mFilePassword,
								PAGEIMAGE_BGCOLOR, true);
					} else {
						MLog.d(TAG, "LANDSCAPE ILoadPageThumbnail call");
						mEvInterface.ILoadPageThumbnail(0, 0, mFilePath, DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT, mFilePassword, 1,
								true);
					}
					break;
				case MSG_SERVICE_PRINT_ONE:
					type = msg.arg1;
					// After a repeated openDocument the requested start page is rendered;
					// otherwise it renders the page that processZigZagCaching left in mCurPage.
					if (mAlreadyStartService) {
						if (type == PORTRAIT) {
							MLog.d(TAG, "PORTRAIT PRINT_ONE ILoadPageThumbnailEx call: " + mStartPage);
							mEvInterface.ILoadPageThumbnailEx(mStartPage, mStartPage, mFilePath, DOC_PAGEIMAGE_WIDTH,
									DOC_PAGEIMAGE_HEIGHT, mFilePassword, PAGEIMAGE_BGCOLOR, true);
						} else {
							MLog.d(TAG, "LANDSCAPE PRINT_ONE ILoadPageThumbnail call: " + mStartPage);
							mEvInterface.ILoadPageThumbnail(mStartPage, mStartPage, mFilePath, DOC_PAGEIMAGE_WIDTH,
									DOC_PAGEIMAGE_HEIGHT, mFilePassword, 1, true);
						}
					} else {
						if (type == PORTRAIT) {
							MLog.d(TAG, "PORTRAIT PRINT_ONE ILoadPageThumbnailEx call: " + mCurPage);
							mEvInterface.ILoadPageThumbnailEx(mCurPage, mCurPage, mFilePath, DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT,
									mFilePassword, PAGEIMAGE_BGCOLOR, true);
						} else {
							MLog.d(TAG, "LANDSCAPE PRINT_ONE ILoadPageThumbnail call: " + mCurPage);
							mEvInterface.ILoadPageThumbnail(mCurPage, mCurPage, mFilePath, DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT,
									mFilePassword, 1, true);
						}
					}
					break;
				case MSG_SERVICE_SAVE_ALL:
					// Any file already at the target path is removed before INewDocument creates
					// the new one there; OnNewDoc then posts MAKE_SLIDE.
					if (FileUtil.checkFile(mSavedPath)) {
						FileUtil.removeFile(mSavedPath);
					}

					if (mEvInterface != null) {
						MLog.i(TAG, "MSG_SERVICE_SAVE_ALL:" + mSavedPath);
						mEvInterface.IChangeViewMode(0, DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT, LANDSCAPE);
						mEvInterface.INewDocument(mSavedPath, DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT, 1,
								1, mPolarisTempPath, true);
					}
					break;
				case MSG_SERVICE_MAKE_SLIDE:
					if (mEvInterface != null) {
						// Adds mTotalPage - 1 slides, 200 ms apart. For 5 pages that is 4 calls
						// and about 800 ms during which the main looper is blocked.
						for (int i = 1; i < mTotalPage; i++) {
							mEvInterface.ISlideAdd(1);
							waitForTime(200);
						}
						sendMsgSaveNewDocument();
					}
					break;
				case MSG_SERVICE_SAVE_ONE:
					if (mEvInterface != null) {
						MLog.i(TAG, "MSG_SERVICE_SAVE_ONE");
						mEvInterface.IChangeViewMode(0, DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT, LANDSCAPE);
						mEvInterface
								.IOpen(mFilePath, DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT, 1, LANDSCAPE, mPolarisTempPath);

					}
					break;
				// Cancels only while work is running, then closes the document; the engine object
				// itself is kept.
				case MSG_SERVICE_STOP:
					if (mEvInterface != null) {
						MLog.i(TAG, "MSG_SERVICE_STOP");
						if (mWorkingService) {
							mEvInterface.ICancel();
						}
						mEvInterface.IClose();
						mWorkingService = false;
					}
					break;
				// Re-initializes the engine, reads the page count of path into mDocType and wakes
				// the binder thread waiting in checkDocumentType.
				case MSG_SERVICE_READ_DOCUMENT:
					if (mEvInterface != null) {
						String path = (String) msg.obj;
						mEvInterface.IInitialize(DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT);
						mDocType = mEvInterface.IGetTotalPages(path, null);
						MLog.d(TAG, "MSG_SERVICE_READ_DOCUMENT mDocType: " + mDocType);
						synchronized (mContext) {
							mContext.notify();
						}
					}

					break;
				// The same handshake as READ_DOCUMENT, used by getTotalPageFromService; the count
				// overwrites mTotalPage.
				case MSG_SERVICE_READ_TOTALPAGE:
					if (mEvInterface != null) {
						String path = (String) msg.obj;
						mTotalPage = mEvInterface.IGetTotalPages(path, null);
						MLog.d(TAG, "MSG_SERVICE_READ_TOTALPAGE mDocType: " + mTotalPage);
						synchronized (mContext) {
							mContext.notify();
						}
					}
					break;
				case MSG_SERVICE_SAVE_NEW_DOCUMENT:
					MLog.v(TAG, "MSG_SERVICE_SAVE_NEW_DOCUMENT: " + mIsWhiteBoard);
					if (mSaveListMap != null) {
						mSaveListMap.clear();
					} else {
						mSaveListMap = new HashMap<Integer, String>();
					}
					// Collects every .jpg in the cache folder and keys it by the page number in
					// its name. Each such file must follow the naming parsed below, or
					// Integer.parseInt throws before the save starts.
					File dir = new File(mCachePath);
					String[] list = dir.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							return filename.endsWith(JPG);
						}
					});

					int page = 0;
					if (list != null) {
						for (int i = 0; i < list.length; i++) {
							int skerStringSize = 1;
							String temp = list[i];
							// Whiteboard names are 'whiteboard', then '_SPEN', then the number:
							// for 'whiteboard_SPEN12.jpg' the substring runs from index 15 to 17
							// and gives 12.
							if (mIsWhiteBoard) {
								skerStringSize = SPEN_DOC_FLAG.length();
								page = Integer.parseInt(temp.substring(WHITEBOARD_FILE_NAME.length() + skerStringSize, temp.length()
										- JPG.length()));

							} else {
								// Other names are mFileName, then '_SPEN' or a single separator,
								// then the number. With mFileName 'doc.pptx', 'doc.pptx_3.jpg'
								// gives substring(9, 10) = 3, and 'doc.pptx_SPEN3.jpg' gives
								// substring(13, 14) = 3.
								if (temp.contains(SPEN_DOC_FLAG)) {
									skerStringSize = SPEN_DOC_FLAG.length();
								}
								page = Integer.parseInt(temp.substring(mFileName.length() + skerStringSize, temp.length() - JPG.length()));
							}
							MLog.d(TAG, "Page: " + page);
							temp = mCachePath + temp;
							// One path is kept per page; a later file with the same page number
							// replaces the earlier one.
							mSaveListMap.put(page, temp);
						}
					}

					try {
						// Each image is inserted at the page given by its key, so HashMap
						// iteration order does not matter. An exception stops the remaining
						// inserts, but the document below is still saved.
						Iterator<Integer> it = mSaveListMap.keySet().iterator();
						while (it.hasNext()) {
							Integer key = it.next();
							mEvInterface.IImageInsert(mSaveListMap.get(key), null, DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT, key, true);
							MLog.d(TAG, "save document page: " + key + " path: " + mSaveListMap.get(key));
							Thread.sleep(100);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					MLog.d(TAG, "saved file in: " + mSavedPath);
					// OnSaveDoc reports the result, marks saving finished and posts REINIT.
					mEvInterface.ISaveDocument(mSavedPath);
					break;
				case MSG_SERVICE_SAVE_PPT_DOCUMENT:
					MLog.v(TAG, "MSG_SERVICE_SAVE_PPT_DOCUMENT");
					// Only pages whose cached image name contains '_SPEN' are inserted into the
					// reopened source document; all other pages stay as they were.
					ArrayList<String> updateList = new ArrayList<String>();
					File file = new File(mCachePath);
					String[] files = file.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							return filename.endsWith(JPG);
						}
					});

					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							if (files[i].contains(SPEN_DOC_FLAG)) {
								updateList.add(files[i]);
							}
						}
					}

					try {
						int skerStringSize = 1;
						int spugeSave = 0;
						skerStringSize = SPEN_DOC_FLAG.length();
						for (int i = 0; i < updateList.size(); i++) {
							String tempFile = updateList.get(i);
							// Same parsing as the non-whiteboard case of SAVE_NEW_DOCUMENT, always
							// skipping the length of '_SPEN'.
							spugeSave = Integer.parseInt(tempFile.substring(
									mFileName.length() + skerStringSize,
									tempFile.length() - JPG.length()));
							tempFile = mCachePath + tempFile;
							MLog.d(TAG, "save file name: " + tempFile
									+ " save page: " + spugeSave);
							mEvInterface.IImageInsert(tempFile, null,
									DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT,
									spugeSave, true);
							Thread.sleep(100);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					MLog.d(TAG, "saved file in: " + mSavedPath);
					mEvInterface.ISaveDocument(mSavedPath);
					break;
				case MSG_SERVICE_DESTROY:
					// Releases the engine and clears the document state through unInitialize. A
					// later initializeEngine builds a new engine, because mEvInterface is null
					// again.
					if (mEvInterface != null) {
						MLog.i(TAG, "MSG_SERVICE_DESTROY");
						if (mWorkingService) {
							mEvInterface.ICancel();
						}
						mEvInterface.IClose();
						mEvInterface.IFinalize();
						mEvInterface = null;
						unInitialize();
					}
					break;
				}
			}
		};
	}

	@Override
	public void initializeEngine() throws RemoteException {
		MLog.v(TAG, "initializeEngine");
		// The page size must be set before INIT is posted, because the handler passes it to
		// IInitialize.
		setWindowSize();
		sendMsgInit();
	}

	@Override
	public void destroyEngine() throws RemoteException {
		sendMsgServiceDestroy();
	}

	@Override
	public void openDocument(ContentInfo contentInfo) throws RemoteException {
		MLog.v(TAG, "openDocument mWorkingService: " + mWorkingService);
		mode = PRINT_MODE;

		// These fields are written on the binder thread and read later by the handler and the
		// listeners, so they must be set before any message is posted.
		mFileRoot = contentInfo.getFileRoot();
		mFilePath = contentInfo.getFilePath();
		mFileName = contentInfo.getFileName();
		mFileSize = contentInfo.getFileSize();
		mStartPage = contentInfo.getStartPage();
		mStatus = contentInfo.getStatus();
		mTotalPage = contentInfo.getTotalPage();

		setCachePath(false);

		mZigzagMode = false;
		// Start page 3 turns zigzag on with mBeforePage 2 and, when mTotalPage is at least 4,
		// mNextPage 4. Start page 1 keeps the single pass.
		if (mStartPage > 1) {
			mZigzagMode = true;
			setStep_mode(NEXT);
			setBeforePage(mStartPage - 1);
		}

		if (mStartPage < mTotalPage) {
			setNextPage(mStartPage + 1);
		}

		// A first start opens the file and begins the chain with OPEN_DOCUMENT. Otherwise only the
		// start page is rendered, using the engine's current document and the orientation learned
		// earlier.
		if (contentInfo.getFirstStart() == FIRST_START) {
			mReadyPage = false;
			mFastMove = false;
			mAlreadyStartService = false;
			mReadyFastMove = true;
			mCurPage = mStartPage;

			sendMsgOpenDocument();
		} else {
			mReadyPage = true;
			mFastMove = false;
			mAlreadyStartService = true;
			mReadyFastMove = false;

			setCheckedPrintMode(true);
			sendMsgPrintOne(mDocumentType);
		}
		MLog.e(TAG, "fileRoot: " + mFileRoot + "\nFilePath: " + mFilePath
				+ "\nFileName: " + mFileName + "\nFileSize: " + mFileSize
				+ "\nStartPage: " + mStartPage + "\nStatus: " + mStatus
				+ "\nTotalPage: " + mTotalPage);
	}

	@Override
	public void closeDocument() throws RemoteException {
	}

	/***
	 * The save mode is carried in getFirstStart() and the destination path in
	 * getStatus().
	 */
	@Override
	public void saveDocument(ContentInfo contentInfo) throws RemoteException {
		MLog.v(TAG, "saveDocument");
		mode = SAVE_MODE;

		mFileRoot = contentInfo.getFileRoot();
		mFilePath = contentInfo.getFilePath();
		mFileName = contentInfo.getFileName();

		mFileSize = contentInfo.getFileSize();
		mSavedPath = contentInfo.getStatus();

		mTotalPage = contentInfo.getTotalPage();
		mSaveMode = contentInfo.getFirstStart();

		// A mode other than these four values leaves both flags as the previous save set them.
		if (mSaveMode == SAVE_PPT_FILE) {
			mIsOriginalPPTDoc = true;
			mIsWhiteBoard = false;
		} else if (mSaveMode == SAVE_WHITEBOARD_FILE
				|| mSaveMode == SAVE_WHIAEBOARD_SYNC_FILE) {
			mIsOriginalPPTDoc = false;
			mIsWhiteBoard = true;
		} else if (mSaveMode == SAVE_OTHERS_FILE) {
			mIsOriginalPPTDoc = false;
			mIsWhiteBoard = false;
		}

		// A whiteboard uses its fixed folder under mFileRoot; other files use the folder
		// openDocument rendered into, so the saved page images are read where they were written.
		setCachePath(true);
		setCheckedPrintMode(true);
		mSavingStatus = SAVE_PROGRESSING;

		MLog.e(TAG, "fileRoot: " + mFileRoot + "\nFilePath: " + mFilePath
				+ "\nmFileName: " + mFileName + "\nFileSize: " + mFileSize
				+ "\nTotalPage: " + mTotalPage + "\nmSavedPath: " + mSavedPath
				+ "\nmIsOriginalPPTDoc: " + mIsOriginalPPTDoc);

		// Source documents are reopened and patched: SAVE_ONE, then SAVE_PPT_DOCUMENT from
		// OnTotalLoadComplete. All others get a new document: SAVE_ALL, OnNewDoc, MAKE_SLIDE, then
		// SAVE_NEW_DOCUMENT.
		if (mIsOriginalPPTDoc) {
			sendMsgSaveOnlyChanged();
		} else {
			sendMsgSaveAll();
		}
	}

	@Override
	public void printPages() throws RemoteException {
	}

	@Override
	public int getServiceStatus() throws RemoteException {
		// Returns SERVICE_RESUME and posts a stop while rendering runs, and SERVICE_PAUSE
		// otherwise. The stop runs later on the main looper, so mWorkingService can still be true
		// right after the return.
		int result = SERVICE_PAUSE;
		if (mWorkingService) {
			MLog.d(TAG, "getServiceStatus() mWorkingService: " + mWorkingService);
			sendMsgServiceStop();
			result = SERVICE_RESUME;
		}
		return result;
	}

	@Override
	public int cancel(int flag) throws RemoteException {
		// A stop is posted on every call; the return is SAVE_PROGRESSING if work was running when
		// called, else 0.
		int res = 0;
		MLog.d(TAG, "cancel mWorkingService: " + mWorkingService);

		if (mWorkingService) {
			res = SAVE_PROGRESSING;
		}

		sendMsgServiceStop();
		return res;
	}

	@Override
	public int prepareType() throws RemoteException {
		return 0;
	}

	@Override
	public void getHyperInfo() throws RemoteException {
	}

	private void initialize() {
		if (mPageBitmap != null) {
			mPageBitmap.recycle();
			mPageBitmap = null;
		}

		mFileRoot = null;
		mFilePath = null;
		mFileName = null;
		mFileSize = 0L;
		mFilePassword = null;

		mCurPage = 0;
		mBeforePage = 0;
		mNextPage = 0;
		mTotalPage = 0;

		mCachePath = null;
		mFileNaming = null;

		mStartPage = 0;
		mZigzagMode = false;
		mStatus = null;
		mWorkingService = false;
		mFastMove = false;

		// Temp folder under the app files directory, passed to IOpen and INewDocument; mkdir
		// creates only the last folder level.
		mPolarisTempPath = mContext.getFilesDir() + "/.polaris_temp/";
		File polarisTempPath = new File(mPolarisTempPath);
		if (!polarisTempPath.exists()) {
			polarisTempPath.mkdir();
		}
		mAlreadyStartService = false;
		mReadyFastMove = false;
		mSavingStatus = SAVE_FINISH;
	}

	/**
	 * Performs the same resets as initialize and also drops the save map, but it keeps the temp
	 * folder.
	 */
	private void unInitialize() {
		if (mPageBitmap != null) {
			mPageBitmap.recycle();
			mPageBitmap = null;
		}
		if (mSaveListMap != null) {
			mSaveListMap.clear();
			mSaveListMap = null;
		}

		mFileRoot = null;
		mFilePath = null;
		mFileName = null;
		mFileSize = 0L;
		mFilePassword = null;

		mCurPage = 0;
		mBeforePage = 0;
		mNextPage = 0;
		mTotalPage = 0;

		mCachePath = null;
		mFileNaming = null;

		mStartPage = 0;
		mZigzagMode = false;
		mStatus = null;
		mWorkingService = false;
		mFastMove = false;

		mAlreadyStartService = false;
		mReadyFastMove = false;
		mSavingStatus = SAVE_FINISH;
	}

	private void setWindowSize() {
		DisplayMetrics metric = new DisplayMetrics();
		((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
		// The size comes from the fixed 1280 and 800, not from metric; the larger value becomes
		// the width, which gives a 1280 x 800 image.
		int width = 1280;
		int height = 800;

		if (width > height) {
			DOC_PAGEIMAGE_WIDTH = width;
			DOC_PAGEIMAGE_HEIGHT = height;
		} else {
			DOC_PAGEIMAGE_WIDTH = height;
			DOC_PAGEIMAGE_HEIGHT = width;
		}
		MLog.i(TAG, "width: " + DOC_PAGEIMAGE_WIDTH + " height: " + DOC_PAGEIMAGE_HEIGHT);
	}

	/**
	 * Moves mCurPage to the next page outward from the start page, alternating above and below,
	 * and recurses to the other side when one side is used up. With start page 3 of 5 (mBeforePage
	 * 2, mNextPage 4, step NEXT) the pages go 3, 4, 2, 5, 1. The next call returns false because
	 * mBeforePage is 0 and mNextPage is 6, and OnPrintedCount then writes the finish flag.
	 */
	private boolean processZigZagCaching(int cacheProgress) {
		MLog.d(TAG, "processZigZagCaching: " + cacheProgress);
		int workPage = 0;
		MLog.i(TAG, "getBeforePage(): " + getBeforePage()
				+ " getNextPage(): " + getNextPage());
		if (getBeforePage() < 1 && getNextPage() > mTotalPage) {
			return false;
		}

		if (getStep_mode() == PREV) {
			workPage = getBeforePage();
			if (workPage >= 1) {
				setBeforePage(workPage - 1);
				setStep_mode(NEXT);
				mCurPage = workPage;
			} else {
				workPage = getNextPage();
				setStep_mode(NEXT);
				processZigZagCaching(workPage);
			}
		} else if (getStep_mode() == NEXT) {
			workPage = getNextPage();
			if (workPage <= mTotalPage) {
				setNextPage(workPage + 1);
				setStep_mode(PREV);
				mCurPage = workPage;
			} else {
				workPage = getBeforePage();
				setStep_mode(PREV);
				processZigZagCaching(workPage);
			}
		}
		return true;
	}

	public int getPrepareCount() {
		return prepareCount;
	}

	public void setPrepareCount(int prepareCount) {
		MLog.i(TAG, "setPrepareCount: " + prepareCount);
		this.prepareCount = prepareCount;
	}

	public int getStep_mode() {
		return step_mode;
	}

	public void setStep_mode(int step_mode) {
		this.step_mode = step_mode;
	}

	public int getBeforePage() {
		return mBeforePage;
	}

	public void setBeforePage(int beforePage) {
		this.mBeforePage = beforePage;
	}

	public int getNextPage() {
		return mNextPage;
	}

	public void setNextPage(int nextPage) {
		this.mNextPage = nextPage;
	}

	public boolean isCheckedPrintMode() {
		return checkedPrintMode;
	}

	public void setCheckedPrintMode(boolean checkedPrintMode) {
		this.checkedPrintMode = checkedPrintMode;
	}

	/**
	 * Reads the whole file in 1 MiB chunks and parses it. A full chunk is appended whole and a
	 * shorter last chunk char by char. Returns null on any failure, such as a missing file or bad
	 * JSON.
	 */
	private JSONObject getJSONInfoFromFile(String jsonFilePath) {
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader(jsonFilePath);
			br = new BufferedReader(fr);

			StringBuilder sb = new StringBuilder();
			int resultSize;
			final int READ_BUF_SIZE = 1024 * 1024;
			char[] readBuf = new char[READ_BUF_SIZE];

			while ((resultSize = br.read(readBuf)) != -1) {
				if (resultSize == READ_BUF_SIZE) {
					sb.append(readBuf);
				} else {
					for (int i = 0; i < resultSize; i++) {
						sb.append(readBuf[i]);
					}
				}
			}

			String jString = sb.toString();
			JSONObject jObj = new JSONObject(jString);

			MLog.i(TAG, "[getJSONInfoFromFile] Read JSON Info : " + jObj.toString());
			return jObj;
		} catch (Exception e) {
			MLog.e(TAG, e.toString());
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * Image name for a page: mCachePath + mFileName + '_' + page + '.jpg', so page 3 of 'doc.pptx'
	 * ends in 'doc.pptx_3.jpg'. The save handlers parse this name back into the page number.
	 */
	private String getPageBitmapPath(int pageNum) {
		String tempPath = new String(mCachePath);
		return (tempPath + mFileName + "_" + String.valueOf(pageNum) + ".jpg");

	}

	/**
	 * For saves the folder depends on the mode. For rendering it is mFileRoot +
	 * getOnlyFileName(mFilePath) + '_' + mFileSize + separator: root '/r/', a name of 'doc' and a
	 * size of 2048 give '/r/doc_2048/'. mBasicFilePath adds mFileName and '_', the prefix clients
	 * get with onReadyFirstPage.
	 */
	private void setCachePath(boolean isSaveCache) {
		if (isSaveCache) {
			if (mIsWhiteBoard) {
				if (mSaveMode == SAVE_WHIAEBOARD_SYNC_FILE) {
					mCachePath = mFileRoot + WHITEBOARD_SYNC_FOLDER + File.separator;
				} else {
					mCachePath = mFileRoot + WHITEBOARD_FOLDER + File.separator;
				}
			} else {
				mCachePath = mFileRoot + FileUtil.getOnlyFileName(mFilePath) + "_" +
						mFileSize + File.separator;
			}
		} else {
			mCachePath = mFileRoot + FileUtil.getOnlyFileName(mFilePath) + "_" + mFileSize + File.separator;
			mBasicFilePath = mCachePath + mFileName + "_";
		}
	}

	/**
	 * Appends one link to the page's .txt file, which holds an object with a 'HyperLink' array;
	 * the file is read, extended and rewritten in full.
	 */
	private void writeHyperLinkInfo(int pageNum, PolarisHyperLinkInfo hLinkInfo) {
		String hyperLinkFilePath = getPageHyperLinkInfoFilePath(pageNum);

		FileWriter hyperLinkInfoWriteFile = null;

		if (hyperLinkFilePath != null) {
			MLog.d(TAG, "[writeHyperLinkInfo] hyperLinkFilePath : " + hyperLinkFilePath);
			try {
				JSONObject hyperLinkJSonObject = null;
				JSONArray hyperLinkJSonArray = null;

				// hyperLink info has already been stored.
				if (FileUtil.isExistFile(hyperLinkFilePath)) {
					// If the file can't be parsed, hyperLinkJSonObject stays null, so the file is
					// reopened for writing below and left empty. If the 'HyperLink' key is
					// missing, getJSONArray throws and the catch skips the write.
					hyperLinkJSonObject = getJSONInfoFromFile(hyperLinkFilePath);

					if (hyperLinkJSonObject != null) {
						hyperLinkJSonArray = hyperLinkJSonObject.getJSONArray("HyperLink");
						MLog.d(TAG, "hyperLinkJSonArray: " + hyperLinkJSonArray);
					}

					if (hyperLinkJSonArray == null) {
						hyperLinkJSonArray = new JSONArray();
						if (hyperLinkJSonObject != null) {
							hyperLinkJSonObject.put("HyperLink", hyperLinkJSonArray);
						}
					}

				} else {
					hyperLinkJSonObject = new JSONObject();
					hyperLinkJSonArray = new JSONArray();
					hyperLinkJSonObject.put("HyperLink", hyperLinkJSonArray);
				}

				// Every entry has Type and the rectangle. Page links add PageNum, URL and e-mail
				// links add Url or Email, and other types add nothing more.
				JSONObject addInfoData = new JSONObject();
				addInfoData.put("Type", hLinkInfo.getLinkType());
				Rect rectInfo = hLinkInfo.getLinkRect();
				addInfoData.put("RectLeft", rectInfo.left);
				addInfoData.put("RectRight", rectInfo.right);
				addInfoData.put("RectTop", rectInfo.top);
				addInfoData.put("RectBottom", rectInfo.bottom);

				switch (hLinkInfo.getLinkType()) {
				case HyperLinkInfo.HYPERLINKTYPE_TO_STARTDOC:
					addInfoData.put("PageNum", hLinkInfo.getMovePageNum());
					break;
				case HyperLinkInfo.HYPERLINKTYPE_TO_BOOKMARK:
					addInfoData.put("PageNum", hLinkInfo.getMovePageNum());
					break;
				case HyperLinkInfo.HYPERLINKTYPE_TO_URL:
					addInfoData.put("Url", hLinkInfo.getTargetLink());
					break;
				case HyperLinkInfo.HYPERLINKTYPE_TO_EMAIL:
					addInfoData.put("Email", hLinkInfo.getTargetLink());
					break;
				case HyperLinkInfo.HYPERLINKTYPE_TO_SLIDE_GOTOPAGE:
					addInfoData.put("PageNum", hLinkInfo.getMovePageNum());
					break;
				}

				MLog.d(TAG, "addInfoData: " + addInfoData);
				hyperLinkJSonArray.put(addInfoData);

				hyperLinkInfoWriteFile = new FileWriter(hyperLinkFilePath);

				if (hyperLinkJSonObject != null) {
					hyperLinkInfoWriteFile.write(hyperLinkJSonObject.toString());
				}

				hyperLinkInfoWriteFile.flush();
				hyperLinkInfoWriteFile.close();

			} catch (Exception e) {
				MLog.d(TAG, "[writeHyperLinkInfo] " + e.toString());
			} finally {
				if (hyperLinkInfoWriteFile != null) {
					try {
						hyperLinkInfoWriteFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Same name as the page image but ending in .txt, for example 'doc.pptx_3.txt'.
	 */
	public String getPageHyperLinkInfoFilePath(int pageNum) {
		String tempPath = new String(mCachePath);
		return (tempPath + mFileName + "_" + String.valueOf(pageNum) + ".txt");
	}

	/**
	 * Writes only when the file does not exist yet, so the first image saved for a page is kept;
	 * JPEG at quality 100.
	 */
	private synchronized void saveImageToFile(Bitmap b, String fileName) {
		File saveFile = new File(fileName);
		try {
			if (!saveFile.exists()) {
				MLog.i(TAG, "saveImageToFile: " + fileName);
				saveFile.createNewFile();
				OutputStream out = new FileOutputStream(saveFile);
				b.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends a render job: clears mWorkingService, writes the orientation into Finish.dat, then
	 * calls onLoadingComplete on every client. If the file write throws, clients are not told.
	 */
	private void writeCompleteFlag(String filePath, int type) {
		MLog.w(TAG, "File Path: " + filePath + " type: " + type);
		mWorkingService = false;

		BufferedWriter out = null;
		FileWriter fw = null;

		try {
			fw = new FileWriter(filePath);
			out = new BufferedWriter(fw);
			out.write(type);
			out.close();

			// RemoteCallbackList allows one broadcast at a time, so callers finish their own
			// broadcast before calling this method.
			int broadCastItemCount = mCallbackList.beginBroadcast();
			for (int i = 0; i < broadCastItemCount; i++) {
				try {
					IContentServiceCallback callback = mCallbackList.getBroadcastItem(i);
					if (callback != null) {
						callback.onLoadingComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mCallbackList.finishBroadcast();
		} catch (Exception e) {
			e.printStackTrace();

			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * The sendMsg helpers post to mHandler, so the work runs later on the main looper in posting
	 * order.
	 */
	private void sendMsgInit() {
		MLog.v(TAG, "sendMsgInit");
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SERVICE_INIT;
		mHandler.sendMessage(msg);
	}

	private void sendMsgReInit() {
		MLog.v(TAG, "sendMsgReInit");
		// Cleared at once, so status and cancel calls see the engine as idle before the reinit
		// runs.
		mWorkingService = false;
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SERVICE_REINIT;
		mHandler.sendMessage(msg);
	}

	private void sendMsgOpenDocument() {
		MLog.v(TAG, "sendMsgOpenDocument");
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SERVICE_OPEN_DOCUMENT;
		mHandler.sendMessage(msg);
	}

	private void sendMsgCheckDocument() {
		MLog.v(TAG, "sendMsgCheckDocument");
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SERVICE_CHECK_DOCUMENT;
		mHandler.sendMessage(msg);
	}

	private void sendMsgPrintAll(int doctype) {
		MLog.v(TAG, "sendMsgPrintAll");
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SERVICE_PRINT_ALL;
		msg.arg1 = doctype;
		mHandler.sendMessage(msg);
	}

	private void sendMsgPrintOne(int doctype) {
		MLog.v(TAG, "sendMsgPrintOne");
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SERVICE_PRINT_ONE;
		msg.arg1 = doctype;
		mHandler.sendMessage(msg);
	}

	private void sendMsgSaveAll() {
		MLog.v(TAG, "sendMsgSaveAll");
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SERVICE_SAVE_ALL;
		mHandler.sendMessage(msg);
	}

	private void sendMsgSaveOnlyChanged() {
		MLog.v("sendMsgSaveOnlyChanged");
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SERVICE_SAVE_ONE;
		mHandler.sendMessage(msg);
	}

	private void sendMsgMakeSlide() {
		MLog.v(TAG, "sendMsgMakeSlide");
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SERVICE_MAKE_SLIDE;
		mHandler.sendMessage(msg);
	}

	private void sendMsgServiceStop() {
		MLog.v(TAG, "sendMsgServiceStop");
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SERVICE_STOP;
		mHandler.sendMessage(msg);
	}

	private void sendMsgServiceDestroy() {
		MLog.v(TAG, "sendMsgServiceDestroy");
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SERVICE_DESTROY;
		mHandler.sendMessage(msg);
	}

	private void sendMsgReadDocument(String path) {
		MLog.v(TAG, "sendMsgReadDocument");
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SERVICE_READ_DOCUMENT;
		msg.obj = path;
		// The 100 ms delay gives the caller time to start waiting on mContext before the handler
		// can notify.
		mHandler.sendMessageDelayed(msg, 100);
	}

	private void sendMsgReadTotalPage(String path) {
		MLog.v(TAG, "sendMsgReadTotalPage");
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SERVICE_READ_TOTALPAGE;
		msg.obj = path;
		mHandler.sendMessageDelayed(msg, 100);
	}

	private void sendMsgSaveDocumentInPPT() {
		MLog.v(TAG, "sendMsgsaveDocumentInPPT");
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SERVICE_SAVE_PPT_DOCUMENT;
		mHandler.sendMessage(msg);
	}

	private void sendMsgSaveNewDocument() {
		MLog.v(TAG, "sendMsgSaveNewDocument");
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SERVICE_SAVE_NEW_DOCUMENT;
		mHandler.sendMessage(msg);
	}

	@Override
	public int checkDocumentType(String path) throws RemoteException {
		MLog.d(TAG, "checkDocumentType");
		if (mEvInterface != null) {
			mEvInterface.IInitialize(DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT);
			mEvInterface.ISetListener(mViewerListener, mEditerListener, null);
			mEvInterface.ISetHeapSize(256);
		}
		sendMsgReadDocument(path);
		synchronized (mContext) {
			try {
				mContext.wait(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return mDocType;
	}

	/**
	 * Engine callbacks that drive the rendering chain; each step posts the next message instead of
	 * calling the engine directly.
	 */
	private class onViewerListener implements EvListener.ViewerListener {

		@Override
		public void OnProgressStart(int nCallId) {
			MLog.d(TAG, "OnProgressStart: " + mAlreadyStartService + " mReadyFastMove: " + mReadyFastMove);
			mWorkingService = true;
			mReadyFastMove = true;
			if (!FileUtil.checkFolder(mCachePath)) {
				FileUtil.mkFolder(mCachePath);
			}
			if (mAlreadyStartService) {
				mFastMove = true;
				mCurPage = mStartPage;
			}
			MLog.w(TAG, "OnProgressStart CachePath: " + mCachePath);
		}

		@Override
		public void OnProgress(int nCallId, int nTotalProgress) {
			MLog.w(TAG, "OnProgress");
		}

		@Override
		public void OnTotalLoadComplete() {
			MLog.v(TAG, "OnTotalLoadComplete");
			if (mode.equals(PRINT_MODE)) {
				sendMsgCheckDocument();
			} else if (mode.equals(SAVE_MODE) && mIsOriginalPPTDoc) {
				sendMsgSaveDocumentInPPT();
			}
		}

		@Override
		public void OnLoadComplete() {
			MLog.v(TAG, "OnLoadComplete");
		}

		@Override
		public void OnLoadFail(int nErrorCode) {
			MLog.v(TAG, "OnLoadFail: " + nErrorCode);
			// A load failure ends the chain, and clients get MSG_RESULT_LOAD_FAIL.
			sendRemoveDialogMessage(MSG_RESULT_LOAD_FAIL);
		}

		@Override
		public void OnThumbnailBitmap(Bitmap bitmap, int nCallId) {
		}

		@Override
		public void OnPrintedCount(int page, int count) {
			MLog.d(TAG, "call OnPrintedCount page: " + page + " count: " + count + " StartPage: " + mStartPage + " curPage: "
					+ mCurPage);

			// .xls/.xlsx and .txt files finish in one pass. Clients get the page count from
			// OnPrintBitmap through onSendDocType, plus the name prefix, and then the finish flag
			// is written after this broadcast ends.
			if (mDocumentKind < 2) {
				int broadCastItemCount = mCallbackList.beginBroadcast();
				for (int i = 0; i < broadCastItemCount; i++) {
					try {
						IContentServiceCallback callback = mCallbackList.getBroadcastItem(i);
						if (callback != null) {
							callback.onSendDocType(mTotalPage);
							callback.onReadyFirstPage(mBasicFilePath);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mCallbackList.finishBroadcast();
				MLog.w(TAG, "onPrintedCount totalPage: " + mTotalPage + " mBasicFilePath: " + mBasicFilePath);
				writeCompleteFlag(mCachePath + "Finish.dat", mDocumentType);

			} else {
				// The first completion ends the orientation probe. From then on pages are saved,
				// and rendering starts with one page in zigzag mode or all pages otherwise.
				if (!isCheckedPrintMode()) {
					setCheckedPrintMode(true);
					if (mZigzagMode) {
						sendMsgPrintOne(mDocumentType);
					} else {
						sendMsgPrintAll(mDocumentType);
					}
				} else {
					MLog.d(TAG, "mZigzagMode: " + mZigzagMode + " mWorkingService: " + mWorkingService + " mReadyFastMove: "
							+ mReadyFastMove);
					// Zigzag: picks the next page outward and renders it, or writes the finish
					// flag once processZigZagCaching reports no pages left.
					if (mZigzagMode && mWorkingService) {
						if (mReadyFastMove) {
							if (processZigZagCaching(mCurPage)) {
								sendMsgPrintOne(mDocumentType);
							} else {
								MLog.w(TAG, "onPrintedCount totalPage: " + mTotalPage + " f: " + mCurPage);
								writeCompleteFlag(mCachePath + "Finish.dat", mDocumentType);
							}
						} else {
							mCurPage = mStartPage;
							sendMsgPrintOne(mDocumentType);
						}
					} else {
						// Single pass: OnPrintBitmap has raised mCurPage past the last page, so
						// after pages 1 to 5 it is 6, and the decrement makes it 5, equal to
						// mTotalPage. The decrement happens on every call that reaches here with
						// mCurPage not 0.
						if (mCurPage != 0 && mTotalPage == (--mCurPage)) {
							MLog.w(TAG, "onPrintedCount totalPage: " + mTotalPage + " f: " + mCurPage);
							writeCompleteFlag(mCachePath + "Finish.dat", mDocumentType);
						}
					}
				}
			}
		}

		@Override
		public void OnTerminate() {
			MLog.w(TAG, "call OnTerminate");

		}

		@Override
		public void OnPageMove(int nCallId, int nPageNum, int nPageCount) {
			MLog.v(TAG, "OnPageMove: " + nCallId + " arg1: " + nPageNum + " arg2: " + nPageCount);
		}

		@Override
		public void OnPrintMode(String printMode) {
			MLog.d(TAG, "OnPrintMode: " + printMode);
		}

		@Override
		public void OnPrintReady(int nCallId) {
			MLog.i(TAG, "OnPrintReady: " + nCallId);

		}

		@Override
		public void OnCloseDoc() {
			MLog.v(TAG, "OnCloseDoc");

		}

		@Override
		public void OnCancelMode() {
			MLog.v(TAG, "OnCancelMode");
		}

		@Override
		public void OnHyperlinkInfo(int nCallPageNum, int nPageNum, int nLinkType, int nLeft, int nTop, int nRight, int nBottom, String szTarget) {

			MLog.d(TAG, "OnHyperlinkInfo:" + nCallPageNum + " Linktype: " + nLinkType + " content: " + szTarget + " nPageNum: " + nPageNum);

			// Skipped during the orientation probe. Landscape coordinates are scaled to the page
			// image, so with widthRate 2.0 an nLeft of 100 becomes 200. The link is stored under
			// the page it was reported for.
			if (isCheckedPrintMode()) {
				if (mDocumentType == LANDSCAPE) {
					nLeft = (int) (nLeft * widthRate);
					nTop = (int) (nTop * heightRate);
					nRight = (int) (nRight * widthRate);
					nBottom = (int) (nBottom * heightRate);
				}

				PolarisHyperLinkInfo hLinkInfo = new PolarisHyperLinkInfo(nLinkType, nLeft, nTop, nRight, nBottom);

				switch (hLinkInfo.getLinkType()) {
				case HyperLinkInfo.HYPERLINKTYPE_TO_STARTDOC:
					hLinkInfo.setMovePageNum(nPageNum);
					break;
				case HyperLinkInfo.HYPERLINKTYPE_TO_BOOKMARK:
					hLinkInfo.setMovePageNum(nPageNum);
					break;
				case HyperLinkInfo.HYPERLINKTYPE_TO_URL:
					hLinkInfo.setTargetLink(szTarget);
					break;
				case HyperLinkInfo.HYPERLINKTYPE_TO_EMAIL:
					hLinkInfo.setTargetLink(szTarget);
					break;
				case HyperLinkInfo.HYPERLINKTYPE_TO_SLIDE_GOTOPAGE:
					hLinkInfo.setMovePageNum(nPageNum);
					break;
				}

				writeHyperLinkInfo(nCallPageNum, hLinkInfo);
			}
		}

		@Override
		public void OnDrawBitmap(int nCallId, int nErrorCode) {
			MLog.v(TAG, "OnDrawBitmap: " + nCallId + " ErrorCode: " + nErrorCode);
		}

		@Override
		public Bitmap GetBitmap(int width, int height) {
			return null;
		}

		@Override
		public Bitmap GetPrintBitmap(int w, int h) {
			MLog.d(TAG, "GetPrintBitmap w:" + w + ", h:" + h);

			if (!isCheckedPrintMode()) {
				mDocumentType = w > h ? LANDSCAPE : PORTRAIT;
				MLog.i(TAG, "GetPrintBitmap documentType: " + mDocumentType);
				int broadCastItemCount = mCallbackList.beginBroadcast();
				for (int i = 0; i < broadCastItemCount; i++) {
					try {
						IContentServiceCallback callback = mCallbackList.getBroadcastItem(i);
						if (callback != null) {
							callback.onSendDocType(mDocumentType);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mCallbackList.finishBroadcast();
			} else {
				if (mDocumentType == LANDSCAPE) {
					widthRate = (float) DOC_PAGEIMAGE_WIDTH / (float) w;
					heightRate = (float) DOC_PAGEIMAGE_HEIGHT / (float) h;
				}
			}

			if (mPageBitmap != null) {
				if (mPageBitmap.getWidth() != w || mPageBitmap.getHeight() != h) {
					mPageBitmap.recycle();
					mPageBitmap = null;
					mPageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				}
			} else {
				mPageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			}

			return mPageBitmap;
		}

		@Override
		public void OnPrintBitmap(int nCallId, int nErrorCode) {
			MLog.i(TAG, "OnPrintBitmap mCurPage: "	+ mCurPage);
			// Saves the drawn page under the name for mCurPage and informs clients; nothing is
			// saved during the probe render.
			if (isCheckedPrintMode()) {
				mFileNaming = getPageBitmapPath(mCurPage);
				MLog.d(TAG, "File naming: " + mFileNaming);

				if (mDocumentKind >= 2) {
					// Landscape pages are scaled to the page-image size before saving, which
					// matches the scaled hyperlink rectangles.
					if (mDocumentType == LANDSCAPE) {
						mPageBitmap = Bitmap.createScaledBitmap(	mPageBitmap, DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT, true);
					}
					saveImageToFile(mPageBitmap, mFileNaming);
					// The first saved page sends the name prefix. Later pages send their page
					// number, and the first page after a repeated open also sends onReadyFastPage,
					// once.
					if (!mReadyPage) {
						int broadCastItemCount = mCallbackList
								.beginBroadcast();
						for (int i = 0; i < broadCastItemCount; i++) {
							try {
								IContentServiceCallback callback = mCallbackList
										.getBroadcastItem(i);
								if (callback != null) {
									callback.onReadyFirstPage(mBasicFilePath);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						mCallbackList.finishBroadcast();
						mReadyPage = true;
					} else {
						int broadCastItemCount = mCallbackList
								.beginBroadcast();
						for (int i = 0; i < broadCastItemCount; i++) {
							try {
								IContentServiceCallback callback = mCallbackList
										.getBroadcastItem(i);
								if (callback != null) {
									if (mFastMove && mAlreadyStartService) {
										mFastMove = false;
										mAlreadyStartService = false;
										callback.onReadyNextPage(mCurPage);

										callback.onReadyFastPage(mCurPage);
									} else {
										callback.onReadyNextPage(mCurPage);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						mCallbackList.finishBroadcast();
					}
				} else {
					// For .xls/.xlsx and .txt files, pages are counted as they arrive, because
					// OnPrintedCount reports this count.
					mTotalPage++;
					saveImageToFile(mPageBitmap, mFileNaming);
					MLog.d(TAG, "total Page: " + mTotalPage + " saveFile: " + mFileNaming);
					MLog.d(TAG, "Page width: " + mPageBitmap.getWidth() + " height: " + mPageBitmap.getHeight());
				}

				// In a single pass the page advances here; in zigzag mode processZigZagCaching
				// chooses it.
				if (!mZigzagMode) {
					mCurPage++;
				}
			}
		}
	}

	private class OnEditorListener implements EvListener.EditorListener {
		// Both a successful and a failed save are reported here.
		@Override
		public void OnSaveDoc(int nResult) {
			// Ends each save: clients get the result, getSavingStatus turns to SAVE_FINISH, and
			// the engine is reset for the next use.
			MLog.v(TAG, "OnSaveDoc: " + nResult);
			if (nResult == 1) {
				sendRemoveDialogMessage(MSG_RESULT_SAVE_SUCCESS);
			} else {
				sendRemoveDialogMessage(MSG_RESULT_SAVE_FAIL);
			}
			mSavingStatus = SAVE_FINISH;
			sendMsgReInit();
		}

		@Override
		public void OnNewDoc(int nResult) {
			MLog.v(TAG, "OnNewDoc: " + nResult);

			// In SAVE_MODE the new empty document continues with MAKE_SLIDE.
			if (mode.equals(SAVE_MODE)) {
				sendMsgMakeSlide();
			}
		}
	}

	/**
	 * Sleeps on the calling thread; when called from the handler, this blocks the main looper.
	 */
	private void waitForTime(long time) {
		MLog.i(TAG, "waitForTime: " + time);
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares the extension including its dot and ignores case: '.xls' or '.xlsx' gives 0, '.txt'
	 * gives 1, and anything else gives 2. The first two cases also turn zigzag off.
	 */
	private int findDocType(String fileName) {
		int res = 2;
		String tempExtension = FileUtil.getExtension(fileName);
		MLog.i(TAG, "file extension: " + tempExtension);
		if (tempExtension.equalsIgnoreCase(".xls")
				|| tempExtension.equalsIgnoreCase(".xlsx")) {
			res = 0;
			mZigzagMode = false;
		} else if (tempExtension.equalsIgnoreCase(".txt")) {
			res = 1;
			mZigzagMode = false;
		}
		return res;
	}

	@Override
	public int getTotalPageFromService(String filePath, String password)
			throws RemoteException {
		// Uses the same blocking handshake as checkDocumentType, through READ_TOTALPAGE.
		// mTotalPage keeps its earlier value if the handler did not run within 5 s.
		sendMsgReadTotalPage(filePath);
		synchronized (mContext) {
			try {
				mContext.wait(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return mTotalPage;
	}

	@Override
	public boolean registerContentServiceCallback(
			IContentServiceCallback callback) throws RemoteException {
		boolean result = false;
		// A null callback is refused with false.
		if (callback != null) {
			MLog.v(TAG, "registerContentServiceCallback");
			result = mCallbackList.register(callback);
		}
		return result;
	}

	@Override
	public boolean unregisterContentServiceCallback(
			IContentServiceCallback callback) throws RemoteException {
		boolean result = false;
		if (callback != null) {
			MLog.v(TAG, "unregisterContentServiceCallback");
			result = mCallbackList.unregister(callback);
		}
		return result;
	}

	@Override
	public int getSavingStatus() throws RemoteException {
		return mSavingStatus;
	}

	/**
	 * Clients told about progress. Every broadcast pairs beginBroadcast with finishBroadcast, and
	 * an exception from one client is logged and the rest still get the call.
	 */
	final RemoteCallbackList<IContentServiceCallback> mCallbackList = new RemoteCallbackList<IContentServiceCallback>();

	/**
	 * Sends a result code, such as MSG_RESULT_INIT or a save result, to every client through
	 * onRemoveDialog.
	 */
	private void sendRemoveDialogMessage(int msgId) {
		MLog.i(TAG, "sendRemoveDialogMessage: " + msgId);
		int itemSize = mCallbackList.beginBroadcast();
		for (int i = 0; i < itemSize; i++) {
			try {
				IContentServiceCallback callback = mCallbackList
						.getBroadcastItem(i);
				if (callback != null) {
					callback.onRemoveDialog(msgId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mCallbackList.finishBroadcast();
	}
}
