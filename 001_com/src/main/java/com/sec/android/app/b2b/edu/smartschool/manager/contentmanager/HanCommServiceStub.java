/*
 * Binder service stub that drives an office rendering engine (HOfficeService) through two
 * asynchronous step chains. The open chain renders each page of a document to JPG files in a
 * per-document cache folder and tells registered remote callbacks page by page. The save chain
 * builds a new document from cached JPG page images and writes it to a target path. SenarioStep
 * runs one step and records it in mState, and the engine's replies in mListener read mState or the
 * shared page counters to choose the next step, so all steps share the fields below.
 * initializeEngine must run first, because it creates mService on the main looper, and the open,
 * save and check calls all use that object.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.contentmanager;

import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.hancom.office.common.CommonUtils;
import com.hancom.office.service.HOfficeService;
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Binder calls land here, while engine creation, cancelling and restarting are posted to mHandler
 * so they run on the main looper in the order they were sent.
 */
public class HanCommServiceStub extends IContentService.Stub {
	private final String TAG = this.getClass().getSimpleName();
	
	/**
	 * Compared with ContentInfo.getFirstStart() in openDocument: 1 starts a fresh open chain, and
	 * any other value takes the stop-and-restart path.
	 */
	private static final int FIRST_START = 1;
	
	private static final String WHITEBOARD_FOLDER = "WhiteBoard";
	private static final String WHITEBOARD_FILE_NAME = "whiteboard";
	
	/**
	 * Save modes, carried in ContentInfo.getFirstStart() for saveDocument; they set
	 * mIsOriginalPPTDoc and mIsWhiteBoard and choose the cache folder in setCachePath.
	 */
	private static final int SAVE_PPT_FILE = 0;
	private static final int SAVE_WHITEBOARD_FILE = 1;
	private static final int SAVE_WHIAEBOARD_SYNC_FILE = 2;
	private static final int SAVE_OTHERS_FILE = -1;
	
	/**
	 * Stored in mSavingStatus while a save runs; initialize and a failed image insert reset it to
	 * 0.
	 */
	private static final int SAVE_PROGRESSING = 1;
	
	private static final String WHITEBOARD_SYNC_FOLDER = "ContentsSync";
	
	private static final String SAVE_MODE = "save";
	private static final String PRINT_MODE = "print";
	
	private static final String JPG = ".jpg";
	
	/**
	 * Marker inside cached image names, used by onNewDocument to find where the page number
	 * starts.
	 */
	private static final String SPEN_DOC_FLAG = "_SPEN";
	
	/**
	 * Values of mDocumentType, chosen in onLoadPage by comparing the probed bitmap's width and
	 * height.
	 */
	private static final int LANDSCAPE = 1;
	private static final int PORTRAIT = 2;
	
	/**
	 * Passed as the background argument of getPageBitmapAsync for portrait and text pages;
	 * landscape and spreadsheet pages pass 0.
	 */
	private static final int BACKGROUND = -2565928;
	
	/**
    * Handler. 
    */
   private static final int MSG_SERVICE_INIT = 1000;
   /**
    * Besides stopping the engine, this code doubles as a zigzag direction in step_mode, meaning
    * the next page is taken from the lower side.
    */
   private static final int MSG_SERVICE_STOP = 1001;
   private static final int MSG_SERVICE_RESTART = 1002;
   
   /**
    * Result codes sent to remote callbacks through onRemoveDialog.
    */
   private static final int MSG_RESULT_INIT = 2000;
   private static final int MSG_RESULT_LOAD_SUCCESS = 2001;
   private static final int MSG_RESULT_LOAD_FAIL = 2002;
   private static final int MSG_RESULT_SAVE_SUCCESS = 2003;
   private static final int MSG_RESULT_SAVE_FAIL = 2004;
   
   public static final int PAGEIMAGE_BGCOLOR = 0xd8d8d8;
   public static final int SERVICE_PAUSE = -1;
   public static final int SERVICE_RESUME = 1;
	
	private Context mContext = null;
	private Looper mLooper = null;
	private Handler mHandler = null;
	
	private HOfficeService mService = null;
	
	/**
	 * Page image size used for opening, rendering, new documents, convertSize and the hyperlink
	 * scale rates; setWindowSize sets it.
	 */
	private int DOC_PAGEIMAGE_WIDTH = 0;
	private int DOC_PAGEIMAGE_HEIGHT = 0;
	
	/**
	 * Zigzag direction: MSG_SERVICE_INIT means processZigZagCaching takes mNextPage next,
	 * MSG_SERVICE_STOP means it takes mBeforePage; each move flips it.
	 */
	private int step_mode = MSG_SERVICE_INIT;
	
	private Bitmap mPageBitmap = null;
	
	private String mFileRoot = null;
	private String mFilePath = null;
	private String mFileName = null;
	/**
	 * Part of the cache folder name, so the same file name with a different size gets its own
	 * folder.
	 */
	private Long mFileSize = 0L;
	private String mFilePassword = null;
	
	/**
	 * One-based page numbers; every engine call is given mCurPage - 1.
	 */
	private int mCurPage = 0;
	private int mBeforePage = 0;
	private int mNextPage = 0;
	private int mTotalPage = 0;
	/**
	 * Ends with File.separator, so names are appended directly.
	 */
	private String mCachePath = null;
	private String mFileNaming = null;
	private int mStartPage = 0;
	private boolean mZigzagMode = false;
	/**
	 * Pages advanced in zigzag mode; nextStep stops the chain once it reaches mTotalPage.
	 */
	private int mZigzagCount = 0;
	private String mStatus = null;
	private boolean mIsOriginalPPTDoc = true;
	private boolean mIsWhiteBoard = false;
	
	/**
	 * Output path for the save chain, taken from ContentInfo.getStatus() in saveDocument.
	 */
	private String mSavedPath = null;
	
	/**
	 * Set when opening or a page load fails; openSenario_finish reports MSG_RESULT_LOAD_FAIL and
	 * clears it.
	 */
	private boolean errorOccer = false;
	
	private int isProgressing = 0;
	
	private String mode = PRINT_MODE;
	
	/**
	 * Step last passed to SenarioStep; onInitialize reads it to continue the open chain (0) or the
	 * save chain (5).
	 */
	private int mState = 0;
    private int mOldState = 0;
    
    private float mScale = 1;
    
    /**
     * When true, onOpenDocument only records a page count or error into mDocType and wakes the
     * blocked caller, without rendering pages.
     */
    private boolean mCheckDoc = false;
    
    /**
     * Document type given to initialize and newDocumentAsync in the save chain.
     */
    private int mSaveDocType = 2; 
    
    /**
     * True while pages are being rendered to files; cancel only posts a stop when it is set.
     */
    private boolean mWorkingService = false;
    
    /**
     * Prefix of every page image: cache folder plus file name plus "_", so page 3 of prefix
     * "/c/doc_" is "/c/doc_3.jpg".
     */
    private String mBasicFilePath = null;
    
    /**
     * Set on a non-first open: openSenario_load restarts at mStartPage, and nextStep reports that
     * page with onReadyNextPage and onReadyFastPage once.
     */
    private boolean mFastMove = false;
    
    private int prepareCount = 0;
    
    private int mDocumentType = 1; //1 : landscape (default), 2 : portrait
	private int mDocumentKind = 2; // 0 : EXCEL, 1 : TEXT, 2:(default) OTHERS
	/**
	 * False makes the next page load a probe whose bitmap decides orientation; true makes loads
	 * render page images to files.
	 */
	private boolean checkedPrintMode = false;
    /**
     * Ratios from the engine's probe bitmap size to the page image size, set only for landscape
     * documents and used to scale hyperlink bounds.
     */
    private float widthRate = 0;
	private float heightRate = 0;
	
	/**
	 * When true, the next onLoadPage or nextStep is consumed without effect and the flag is
	 * cleared.
	 */
	private boolean mAlreadyStartService = false;
	
	/**
	 * Page number to cached image path, rebuilt in onNewDocument and read by saveSenario_push.
	 */
	private HashMap<Integer, String> mSaveListMap = null;
		
	/**
	 * Result of checkDocumentType and getTotalPageFromService: the page count on success or the
	 * engine's last error.
	 */
	private int mDocType = -1;
	
	private int mSaveMode = 0;
	
	/**
	 * Remote callbacks; every notification wraps getBroadcastItem calls in beginBroadcast and
	 * finishBroadcast.
	 */
	final RemoteCallbackList<IContentServiceCallback> mCallbackList = new RemoteCallbackList<IContentServiceCallback>();
	
	private int mSavingStatus = 0;
	
	public HanCommServiceStub(Service service) {
		mContext = service.getApplicationContext();
		mLooper = mContext.getMainLooper();
		mHandler = new Handler(mLooper) {
		    @Override
		    public void handleMessage(Message msg) {
		        switch (msg.what) {
		        	case MSG_SERVICE_INIT:
		        	    // Creates the engine, reports which document types it can handle, logs
		        	    // them, then initializes it.
		        	    mService = new HOfficeService(mContext);
			              
			            int avaliableDocType = mService.getAvaliableDocType(mContext);
					              
			            preparedDocType(avaliableDocType);
					              
			            StringBuilder sb = new StringBuilder();
			            sb.append("Avaliable DocType check \n");
					              
			            // Each set bit of the mask is logged with its label; for a mask of 5 the
			            // log shows the 1 and 4 entries.
			            if ((avaliableDocType & 1) != 0)
			            {
						    sb.append("Cell avaliable\n");
			            }
					              
			            if ((avaliableDocType & 2) != 0)
			            {
						    sb.append("Show avaliable\n");
			            }
					              
			            if ((avaliableDocType & 4) != 0)
			            {
						    sb.append("Write avaliable\n");
			            }
					              
			            if ((avaliableDocType & 8) != 0)
			            {
						    sb.append("Hwp avaliable\n");
			            }
					              
			            if ((avaliableDocType & 0x10) != 0)
			            {
						    sb.append("PDF avaliable\n");
			            }
					            
			            MLog.w(TAG, sb.toString());
			              
			            // Set to -1 so the onInitialize that answers this call matches neither
			            // chain's init step and starts nothing.
			            mState = -1;
			              
			            mService.initialize(mListener, null, 2);
		        		break;
		        	case MSG_SERVICE_STOP:
		        		// Cancels the engine's current work and marks rendering as stopped so
		        		// cancel reports 0 afterwards.
		        		if(mService != null) {
		        			mService.cancel();	
		        		}
		        		mWorkingService = false;
		        		break;
		        	case MSG_SERVICE_RESTART:
		        		// Re-enters the open chain from its first step with the fields
		        		// openDocument has already set.
		        		SenarioStep(OPEN_SENARIO_STEP_INIT);
		        		break;
		        	default:
		        		break;
		        }
		    }
		};
	}
	
	/**
    * Registers a callback from another process.
    */
   @Override
   public boolean registerContentServiceCallback(IContentServiceCallback callback)
           throws RemoteException {
       // A null callback is not registered and yields false.
       boolean isSuccess = false;
       if (callback != null) {
           MLog.v(TAG, "registerContentServiceCallback");
           isSuccess = mCallbackList.register(callback);
       }
       return isSuccess;
   }

   /**
    * Unregisters a callback from another process.
    */
   @Override
   public boolean unregisterContentServiceCallback(IContentServiceCallback callback)
           throws RemoteException {
       boolean isSuccess = false;
       if (callback != null) {
           MLog.v(TAG, "unregisterContentServiceCallback");
           isSuccess = mCallbackList.unregister(callback);
       }
       return isSuccess;
   }
   
   @Override
   public int prepareType() throws RemoteException {
       // Returns 0 until MSG_SERVICE_INIT has created the engine.
       int prepared = 0;
       if(mService != null) {
    	   prepared = mService.getAvaliableDocType(mContext);
       }
       return prepared;
   }	
	
   @Override
   public void initializeEngine() throws RemoteException {
	   
		MLog.v(TAG, "initializeEngine");
		
		// The page size is set before the init message is posted, so it is ready when the engine
		// is created.
		setWindowSize();
		
		sendMsgInit();
   }
   
   @Override
   public void openDocument(ContentInfo contentInfo) throws RemoteException {
	   
	   MLog.v(TAG, "openDocument mWorkingService: " + mWorkingService);
	   
	   // Clears the previous document's state before the new fields are read.
	   initialize();
	   
	   mode = PRINT_MODE;

	   mFileRoot = contentInfo.getFileRoot();
	   
	   mFilePath = contentInfo.getFilePath();
	   mFileName = contentInfo.getFileName();
	   mFileSize = contentInfo.getFileSize();
	   
	   mStartPage = contentInfo.getStartPage();
	   mStatus = contentInfo.getStatus();
	   mTotalPage = contentInfo.getTotalPage();
	   
	   // Also sets mBasicFilePath, so it must come after mFileRoot, mFilePath, mFileName and
	   // mFileSize are stored.
	   setCachePath(false);
	   
	   mZigzagMode = false;
	   mCheckDoc = false;
	   
	   mDocumentKind = findDocType(mFileName);
	   
	   if (!FileUtil.checkFolder(mCachePath)) {
		   FileUtil.mkFolder(mCachePath);
		}
	   
		   // A start page above 1 renders in zigzag order around it: start 3 of 5 renders 3, 4, 2,
		   // 5, then 1, beginning on the higher side because step_mode is MSG_SERVICE_INIT.
		   if (mStartPage > 1) {
			   mZigzagMode = true;
			   mZigzagCount = 0;
			   
			   // MSG_SERVICE_STOP means down mode
			   setStep_mode(MSG_SERVICE_INIT);
			   setBeforePage(mStartPage - 1);
		   }
		   if(mStartPage < mTotalPage) {
			   setNextPage(mStartPage + 1);
		   }
		   
		   mCurPage = mStartPage;
		   
		   // First start runs the chain directly; otherwise the current work is cancelled and the
		   // chain restarted, and because both messages go to the same looper, the stop is handled
		   // before the restart.
		   if(contentInfo.getFirstStart() == FIRST_START) {
			   mAlreadyStartService = false;
			   mFastMove = false;
			   // Spreadsheets and text files skip the orientation probe and render straight to
			   // files.
			   if(mDocumentKind < 2) {
				   setCheckedPrintMode(true);
			   }
			   else {
				   setCheckedPrintMode(false);
			   }
			   SenarioStep(0);
		   }
		   else {
			   sendMsgServiceStop();
			   mAlreadyStartService = true;
			   mFastMove = true;
			   setCheckedPrintMode(true);
			   sendMsgRestart();
		   }
	   
	   MLog.e(TAG, "fileRoot: " + mFileRoot + "\nFilePath: " + mFilePath + "\nFileName: " + mFileName + "\nFileSize: " + mFileSize +
			   "\nStartPage: " + mStartPage + "\nStatus: " + mStatus  + "\nTotalPage: " + mTotalPage);
   }
   
   @Override
   public void saveDocument(ContentInfo contentInfo) throws RemoteException {
		
	    MLog.v(TAG, "saveDocument");
	   
		initialize();
		mode = SAVE_MODE;
		
		mFileRoot = contentInfo.getFileRoot();
		   
		mFilePath = contentInfo.getFilePath();
		mFileName = contentInfo.getFileName();
		mFileSize = contentInfo.getFileSize();
		
		// The save target path travels in the status field of ContentInfo.
		mSavedPath = contentInfo.getStatus();
		mTotalPage = contentInfo.getTotalPage();
		
		// The save mode travels in the first-start field of ContentInfo.
		mSaveMode = contentInfo.getFirstStart();
		
		if(mSaveMode == SAVE_PPT_FILE) {
			mIsOriginalPPTDoc = true;	
			mIsWhiteBoard = false;
		}
		else if((mSaveMode == SAVE_WHITEBOARD_FILE)||
				   (mSaveMode == SAVE_WHIAEBOARD_SYNC_FILE)) {
			mIsOriginalPPTDoc = false;	
			mIsWhiteBoard = true;
		}
		else if(mSaveMode == SAVE_OTHERS_FILE) {
			mIsOriginalPPTDoc = false;	
			mIsWhiteBoard = false;
		}
		
		// Must follow the flag settings above, because the cache folder depends on mIsWhiteBoard
		// and mSaveMode.
		setCachePath(true);
		setCheckedPrintMode(true);
		
		mSavingStatus = SAVE_PROGRESSING;
		
		MLog.e(TAG, "fileRoot: " + mFileRoot + "\nFilePath: " + mFilePath + "\nmFileName: " + mFileName + "\nFileSize: " + mFileSize +
				   "\nTotalPage: " + mTotalPage + "\nmSavedPath: " + mSavedPath + "\nmIsOriginalPPTDoc: " + mIsOriginalPPTDoc);
		
	    SenarioStep(SAVE_SENARIO_STEP_INIT);
	}
   
   @Override
   public void closeDocument() throws RemoteException {
   }
   
   @Override
   public int cancel(int submitJobs) throws RemoteException {
	   
	   int serviceStatus = 0;
	   
	   MLog.d(TAG, "cancel mWorkingService: " + mWorkingService);
	   
	   // Returns 1 and posts a stop only while pages are being rendered; otherwise returns 0.
	   if(mWorkingService) {
		   serviceStatus = 1;
		   sendMsgServiceStop();
	   }
	   
	   return serviceStatus;
   }
   
   @Override
   public int getServiceStatus() throws RemoteException {
	   return 0;
   }
   
   @Override
   public int checkDocumentType(String filePath) throws RemoteException {
	   // Runs the open chain in check mode and blocks this caller for up to 8 seconds on mContext
	   // until onOpenDocument notifies; on timeout the value left by an earlier result, or -1 at
	   // first, is returned.
	   mCheckDoc = true;
	   mFilePath = filePath;
	   mFileName = FileUtil.getFileName(mFilePath);
	   SenarioStep(OPEN_SENARIO_STEP_INIT);
	   
	   synchronized (mContext) {
			try {
				mContext.wait(8000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	   
	   MLog.d(TAG, "checkDocument: " + mDocType);
	   
	   return mDocType;
   }
   
   @Override
	public int getSavingStatus() throws RemoteException {
	   return 0;
   }
   
   @Override
   public int getTotalPageFromService(String filePath, String password) throws RemoteException {
	    // Same check as checkDocumentType with a 10-second wait; the returned value is the page
	    // count or the engine error code.
	    mCheckDoc = true;
	    mFilePath = filePath;
	    mFileName = FileUtil.getFileName(mFilePath);
	    SenarioStep(OPEN_SENARIO_STEP_INIT);
	   
	    synchronized (mContext) {
			try {
				mContext.wait(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	    }
	   
	    MLog.d(TAG, "checkDocument: " + mDocType);
	   
	    return mDocType;
   }
   
   @Override
   public void printPages() throws RemoteException {
	   
   }
   
   @Override
	public void destroyEngine() throws RemoteException {
   }
   
   @Override
   public void getHyperInfo() throws RemoteException {
   	
   }
   
   /**
    * Decodes the rendered image, scales it to the page image size and overwrites the same file.
    */
   private void convertSize(String sourcePath) {
	   BitmapFactory.Options opt = new BitmapFactory.Options();
	   opt.inDither = true;
	   Bitmap pageBitmap = BitmapFactory.decodeFile(sourcePath , opt);
	   
	   pageBitmap = Bitmap.createScaledBitmap(pageBitmap,
	    		   DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT, true);
	   
	   saveImageToFile(pageBitmap, sourcePath);
	   
	   if (pageBitmap != null) {
		   pageBitmap.recycle();
	   }
   }
   
   /**
    * Deletes any existing file and writes the bitmap as JPEG at quality 100; exceptions are
    * printed and not rethrown.
    */
   private synchronized void saveImageToFile(Bitmap bitmap, String outPath) {
		
		File file = new File(outPath);

		try {
			if(file.exists()) {
				file.delete();
			}

			MLog.i(TAG, "convert size File: " + outPath);
			
			file.createNewFile();
			OutputStream outstream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
			outstream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
   
   /**
    * Resets per-document state; mDocumentType, mode, checkedPrintMode, step_mode and mZigzagCount
    * are left for the callers to set.
    */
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
		
		mAlreadyStartService = false;
		
		mSavingStatus = 0;
		
		mCheckDoc = false;
		
		mFastMove = false;
   }
   
   private void setWindowSize() {
	   
	   DisplayMetrics mDisplayMetrics = new DisplayMetrics();
	   
	   ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE))
	   		.getDefaultDisplay().getMetrics(mDisplayMetrics);
	   
	   // Page images are 1280 by 800 whatever the display reports.
	   DOC_PAGEIMAGE_WIDTH = 1280;
	   DOC_PAGEIMAGE_HEIGHT = 800;
	   
	   MLog.i(TAG, "width: " + DOC_PAGEIMAGE_WIDTH + " height: " + DOC_PAGEIMAGE_HEIGHT);
   }
   
	/**
	 * When opening, or when saving a non-whiteboard file, the folder is root plus the
	 * getOnlyFileName of the path, "_" and the size: name "lesson" with size 2048 gives root +
	 * "lesson_2048/"; whiteboard saves use a fixed folder.
	 */
	private void setCachePath(boolean isSaving) {
		if (isSaving) {
			if(mIsWhiteBoard) {
				if(mSaveMode == SAVE_WHIAEBOARD_SYNC_FILE) {
					mCachePath = mFileRoot + WHITEBOARD_SYNC_FOLDER + File.separator; 
				}
				else {
					mCachePath = mFileRoot + WHITEBOARD_FOLDER + File.separator;
				}
			}
			else {
				mCachePath = mFileRoot + FileUtil.getOnlyFileName(mFilePath) + "_" + mFileSize + File.separator;		
			}
		} else {
			mCachePath = mFileRoot + FileUtil.getOnlyFileName(mFilePath) + "_"
					+ mFileSize + File.separator;
			mBasicFilePath = mCachePath +  mFileName + "_";
		}
	}
	
	private void sendMsgInit() {
		MLog.v(TAG, "sendMsgInit");
	    Message msg = mHandler.obtainMessage();
	    msg.what = MSG_SERVICE_INIT;
		
	    mHandler.sendMessage(msg);
	}
	
	private void sendMsgRestart() {
		MLog.v(TAG, "sendMsgRestart");
	    Message msg = mHandler.obtainMessage();
	    msg.what = MSG_SERVICE_RESTART;
		
	    mHandler.sendMessage(msg);
	}
	
	final static int OPEN_SENARIO_STEP_INIT = 0;
	final static int OPEN_SENARIO_STEP_OPEN = 1;
	final static int OPEN_SENARIO_STEP_LOAD = 2;
	final static int OPEN_SENARIO_STEP_HYPER = 3;
	final static int OPEN_SENARIO_STEP_FINISH = 4;
	final static int SAVE_SENARIO_STEP_INIT = 5;
	final static int SAVE_SENARIO_STEP_NEW = 6;
	final static int SAVE_SENARIO_STEP_PUSH = 7;
	final static int SAVE_SENARIO_STEP_ADD = 8;
	final static int SAVE_SENARIO_STEP_SAVE = 9;
	final static int SAVE_SENARIO_STEP_FINISH = 10;
	

	/**
	 * Records the previous and new step before running it; step 3 has no case, so it only updates
	 * mState.
	 */
	private void SenarioStep(int stepNumber) {
	        mOldState = mState;
	        mState = stepNumber;
	        switch (stepNumber) {
		        case OPEN_SENARIO_STEP_INIT:
		    	    openSenario_init();
		    	    break;
		        case OPEN_SENARIO_STEP_OPEN:
		        	openSenario_open(null);
		        	break;
		        case OPEN_SENARIO_STEP_LOAD:
		        	openSenario_load();
					break;
		        case OPEN_SENARIO_STEP_FINISH:
		    	    openSenario_finish();
		    	    break;
		        case SAVE_SENARIO_STEP_INIT:
		    	    saveSenario_init();
		    	    break;
		        case SAVE_SENARIO_STEP_NEW:
		        	saveSenario_new();
		        	break;
		        case SAVE_SENARIO_STEP_PUSH:
		        	saveSenario_push();
		        	break;
		        case SAVE_SENARIO_STEP_ADD:
		        	saveSenario_add();
		        	break;
		        case SAVE_SENARIO_STEP_SAVE:
		    	    saveSenario_save();
		    	    break;
		        case SAVE_SENARIO_STEP_FINISH:
		    	    saveSenario_finish();
		    	    break;
	        }
	}
	
	/* File Type */

	private int getDocType() {
		int type = 0;
		type |= CommonUtils.getExDocumentType(mFileName);
		return type;
	}
	
	private void openSenario_init() {
		MLog.e(TAG, "@@@ -- Open Senario start");
		errorOccer = false;
		isProgressing = 0; 
		MLog.e(TAG, "type: " + getDocType() + " mListener: " + mListener.toString());
		// A failed start cancels the engine and reports a load failure; on success the chain
		// continues from onInitialize.
		if (!mService.initialize(mListener, null, getDocType(), false)) {
			mService.cancel();
			
			sendRemoveDialogMessage(MSG_RESULT_LOAD_FAIL);
		}
	}

	private void openSenario_open(String password) {
		MLog.d(TAG, "open file: " + mFilePath);
		// The engine answers through onOpenDocument.
		mService.openDocumentAsync(mFilePath, mScale, DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT);
	}
	
	private void openSenario_load() {
	    
		MLog.i(TAG, "openSenario_load -  mFastMove: " + mFastMove + "\n" + "mCurPage: " + mCurPage
				+ "\n" + "mStartPage: " + mStartPage);
		
		// A fast move always resumes from the requested start page.
		if(mFastMove) {
			mCurPage = mStartPage;
		}
		
		final String outputPath = mBasicFilePath + String.valueOf(mCurPage) + JPG;
		MLog.d(TAG, "saved fileName: " + outputPath);
		
		MLog.i(TAG, "ZigZag count: " + mZigzagCount);
		
		// With print mode set, pages are rendered to files; otherwise a bitmap-only load is
		// requested as the orientation probe that onLoadPage handles.
		if(isCheckedPrintMode()) {
			mWorkingService = true;
				
			MLog.i(TAG, "OpenSenario_load: " + mCurPage + "page" + " mDocumentType: " + mDocumentType);
			MLog.e(TAG, "outputPath: " + outputPath);
			
			// An image already in the cache is not rendered again; the chain moves on at once.
			if(FileUtil.isExistFile(outputPath)) {
	        	nextStep();
			}
			else {
				// Other documents choose the background by orientation; spreadsheets use 0 and
				// text files use BACKGROUND.
				if(mDocumentKind >= 2) {
					if(mDocumentType == LANDSCAPE){
						mService.getPageBitmapAsync(
	    						DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT, (mCurPage - 1), outputPath, 0, 1);
	        		}
	        		else {
	    	    		mService.getPageBitmapAsync(
	    	    				DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT, (mCurPage - 1), outputPath, BACKGROUND, 1);
	        		}
				}
				// Execel
				else if(mDocumentKind == 0) {
					mService.getPageBitmapAsync(
        					DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT, (mCurPage - 1), outputPath, 0, 1);
				}
				// Text FIle
				else if(mDocumentKind == 1) {
					mService.getPageBitmapAsync(
        					DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT, (mCurPage - 1), outputPath, BACKGROUND, 1);
				}
			}
		}
		else {
			MLog.i(TAG, "content type check: " + mCurPage);
			mService.getPageBitmapAsync(
					DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT,
					mCurPage - 1);
		}
	}
	
	/**
	 * Picks the next page by alternating sides of the start page, moving mBeforePage down and
	 * mNextPage up. When one side runs out, it recurses once with the direction flipped, and when
	 * both run out, it returns false and leaves mCurPage unchanged.
	 */
	private boolean processZigZagCaching(int cur_page) {
		
		MLog.d(TAG, "processZigZagCaching: " + cur_page);
		MLog.i(TAG, "getBeforePage(): " + getBeforePage() + " getNextPage(): " + getNextPage());
		
		boolean isMove = true;
		
		// Both sides used up: before below 1 and next past the last page.
		if ((getBeforePage() < 1) && (getNextPage() > mTotalPage)) {
			isMove = false;
		} else {
			int workPage = 0;
			
			if (getStep_mode() == MSG_SERVICE_STOP) {
				workPage = getBeforePage();

				if (workPage >= 1) {
					setBeforePage(workPage - 1);
					
					setStep_mode(MSG_SERVICE_INIT);
					mCurPage = workPage;
				} else {
					// The lower side is exhausted, so the recursive call takes the upper side; it
					// cannot recurse again because the check above catches both sides being
					// exhausted.
					workPage = getNextPage();
					
					setStep_mode(MSG_SERVICE_INIT);
					
					processZigZagCaching(workPage);
				}
			} else if (getStep_mode() == MSG_SERVICE_INIT) {
				workPage = getNextPage();

				if (workPage <= mTotalPage) {
					setNextPage(workPage + 1);
					
					setStep_mode(MSG_SERVICE_STOP);
					mCurPage = workPage;
				} else {
					// The upper side is exhausted, so the recursive call takes the lower side.
					workPage = getBeforePage();
					
					setStep_mode(MSG_SERVICE_STOP);
					
					processZigZagCaching(workPage);
				}
			}
		}
		
		MLog.e(TAG, "current Page: " + mCurPage);
		
		return isMove;
	}
	
	private int getStep_mode() {
		return step_mode;
	}
	private void setStep_mode(int step_mode) {
		this.step_mode = step_mode;
	}
	private int getBeforePage() {
		return mBeforePage;
	}
	private void setBeforePage(int mBeforePage) {
		this.mBeforePage = mBeforePage;
	}
	private int getNextPage() {
		return mNextPage;
	}
	private void setNextPage(int mNextPage) {
		this.mNextPage = mNextPage;
	}
	
	private boolean isCheckedPrintMode() {
		return checkedPrintMode;
	}
	private void setCheckedPrintMode(boolean checkedPrintMode) {
		this.checkedPrintMode = checkedPrintMode;
	}
	
	/**
	 * Case-insensitive on the extension including its dot: ".XLSX" gives 0, ".txt" gives 1,
	 * anything else 2.
	 */
	private int findDocType(String fileName) {
	     int type = 2;
	     String tempExtension = FileUtil.getExtension(fileName);
	     MLog.i(TAG, "file extension: " + tempExtension);
	     if(tempExtension.equalsIgnoreCase(".xls") ||
	        tempExtension.equalsIgnoreCase(".xlsx") ) {
	        
	        mZigzagMode = false;
	        type = 0;
	     }
	     else if(tempExtension.equalsIgnoreCase(".txt")) {
	        
	        mZigzagMode = false;
	        type = 1;
	     }
	     return type;
	}
	
	/**
	 * Appends one link entry to the page's JSON file under "HyperLink", creating the file if
	 * needed, and rewrites the whole file; failures are logged and leave the file as it was.
	 */
	private void writeHyperLinkInfo(int nPageNum, final HanCommHyperLinkInfo hLinkInfo) {
		
		String hyperLinkFilePath = getPageHyperLinkInfoFilePath(nPageNum);
        FileWriter hyperLinkInfoWriteFile = null;
        if(hyperLinkFilePath != null) {
        	MLog.d(TAG, "[writeHyperLinkInfo] hyperLinkFilePath : " + hyperLinkFilePath);
            try {
                JSONObject hyperLinkJSonObject = null;
                JSONArray hyperLinkJSonArray = null;
            	if(FileUtil.isExistFile(hyperLinkFilePath) == true) {
            		hyperLinkJSonObject = getJSONInfoFromFile(hyperLinkFilePath);
            		if(hyperLinkJSonObject != null) {
            			hyperLinkJSonArray = hyperLinkJSonObject.getJSONArray("HyperLink");
            			MLog.d(TAG, "hyperLinkJSonArray: " + hyperLinkJSonArray);
            		}
            		if(hyperLinkJSonArray == null) {
            			hyperLinkJSonArray = new JSONArray();
            			if(hyperLinkJSonObject != null)
            				hyperLinkJSonObject.put("HyperLink", hyperLinkJSonArray);
            		}
            	}
            	else {
            		hyperLinkJSonObject = new JSONObject();
            		hyperLinkJSonArray = new JSONArray();
            		hyperLinkJSonObject.put("HyperLink", hyperLinkJSonArray);
            	}
        		
        		JSONObject addInfoData = new JSONObject();
        		addInfoData.put("Type", hLinkInfo.getLinkType());
        		Rect rectInfo = hLinkInfo.getLinkRect();
        		addInfoData.put("RectLeft", rectInfo.left);
        		addInfoData.put("RectRight", rectInfo.right);
        		addInfoData.put("RectTop", rectInfo.top);
        		addInfoData.put("RectBottom", rectInfo.bottom);
        		// Page-type links store a page number, URL and email links store the target
        		// string.
        		switch (hLinkInfo.getLinkType()) {
        			case HyperLinkInfo.HYPERLINKTYPE_TO_STARTDOC : 
        				addInfoData.put("PageNum", hLinkInfo.getMovePageNum());
        				break;
        			case HyperLinkInfo.HYPERLINKTYPE_TO_BOOKMARK :
        				addInfoData.put("PageNum", hLinkInfo.getMovePageNum());
        				break;
        			case HyperLinkInfo.HYPERLINKTYPE_TO_URL : 
        				addInfoData.put("Url", hLinkInfo.getTargetLink());
        				break;
        			case HyperLinkInfo.HYPERLINKTYPE_TO_EMAIL :
        				addInfoData.put("Email", hLinkInfo.getTargetLink());
        				break;
        			case HyperLinkInfo.HYPERLINKTYPE_TO_SLIDE_GOTOPAGE : 
        				addInfoData.put("PageNum", hLinkInfo.getMovePageNum());
        				break;
        		}
        		MLog.d(TAG, "addInfoData: " + addInfoData);
        		hyperLinkJSonArray.put(addInfoData);
            	
                hyperLinkInfoWriteFile = new FileWriter(hyperLinkFilePath);
                if(hyperLinkJSonObject != null)
                	hyperLinkInfoWriteFile.write(hyperLinkJSonObject.toString());
                hyperLinkInfoWriteFile.flush();
                hyperLinkInfoWriteFile.close();
            }
            catch(Exception e) {
            	MLog.d(TAG, "[writeHyperLinkInfo] " + e.toString());
            	if(hyperLinkInfoWriteFile != null) {
            		try {
						hyperLinkInfoWriteFile.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
            	}
            }
        }
	}
	
	/**
	 * Adds 1 to the engine's zero-based page, so links of page index 0 go to name_1.txt beside
	 * name_1.jpg.
	 */
	private String getPageHyperLinkInfoFilePath(int pageNum) {
    	String path = new String(mCachePath);
        return path + mFileName + "_" + String.valueOf(pageNum + 1) + ".txt";
    }
	
    /**
     * Reads the whole file in chunks of 1,048,576 chars, appending a full buffer at once and a
     * partial one char by char, and returns null on any read or JSON parse error.
     */
    private JSONObject getJSONInfoFromFile(String filePath) {
    	FileReader fr = null;
    	BufferedReader br = null;
    	try {
    		fr = new FileReader(filePath);
    		br = new BufferedReader(fr);
    		
    		StringBuilder sb = new StringBuilder();
    		int kByte = 1 * 1024 * 1024;
    		char readBuf[] = new char[kByte];
    		int resultSize = 0;
    		while((resultSize = br.read(readBuf)) != -1) {
    			if(resultSize == kByte)
    				sb.append(readBuf);
    			else {
    				for(int index = 0; index < resultSize; index++)
    					sb.append(readBuf[index]);
    			}
    		}
    		String jString = sb.toString();
    		JSONObject readJsonObject = new JSONObject(jString);
    		MLog.i(TAG, "[getJSONInfoFromFile] Read JSON Info : " + readJsonObject.toString());
    		
  			if(fr != null)
	    		fr.close();
		    if(br != null)
		    	br.close();
    		return readJsonObject;
    	}
    	catch (Exception e) {
    		MLog.e(TAG, e.toString());
    		
    		if(fr != null) {
		        try {
					fr.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		    }
		    if(br != null) {
		        try {
					br.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		    }
    		return null;
    	}
    }
	
	/**
	 * Reports a pending failure, then closes the engine document in every case.
	 */
	private void openSenario_finish() {
		if(errorOccer) {
			errorOccer = false;
			
			sendRemoveDialogMessage(MSG_RESULT_LOAD_FAIL);
		}
		mService.closeDocument();
		MLog.e(TAG, "@@@ -- Open Senario finish");
	}
	
	private void sendMsgServiceStop() {
		MLog.v(TAG, "sendMsgServiceStop");
		
	    Message msg = mHandler.obtainMessage();
	    msg.what = MSG_SERVICE_STOP;
		
	    mHandler.sendMessage(msg);
	}
	
	/**
	 * Tells callbacks the current page image is ready, then advances to the next page or writes
	 * the completion flag. The start page is reported with onReadyFirstPage and the file prefix,
	 * so clients can build names for later pages.
	 */
	private void nextStep() {
		
		MLog.i(TAG, "NextStep");
		
		if(!mAlreadyStartService) {
			
	       int broadcastCnt = mCallbackList.beginBroadcast();
	       for (int i = 0; i < broadcastCnt; i++) {
	           try {
	        	   IContentServiceCallback callback = mCallbackList.getBroadcastItem(i);
	               if (callback != null) {
	                   
	                   MLog.d(TAG, "nextStep" + " - mCurPage: " + mCurPage + " mStartPage: " + mStartPage + " mFastMove: " + mFastMove);
	                   
	            	   if(mCurPage == mStartPage) {
	            		   if(mFastMove) {
	                           callback.onReadyNextPage(mCurPage);
	            			   callback.onReadyFastPage(mCurPage);
	            			   mFastMove = false;
	            		   }
	            		   else {
	            			   callback.onReadyFirstPage(mBasicFilePath);
	            		   }
	            	   }
	            	   else {
	                       callback.onReadyNextPage(mCurPage);
	                   }
	               }
	           } catch (Exception e) {
	               e.printStackTrace();
	           }
	       }
	       mCallbackList.finishBroadcast();
	       
	       // Zigzag mode advances until mZigzagCount reaches the total; otherwise pages go up one
	       // by one until the last.
	       if(mZigzagMode) {
	        	if(mZigzagCount < mTotalPage) {
	        		mZigzagCount++;
	        		processZigZagCaching(mCurPage);
	        		SenarioStep(OPEN_SENARIO_STEP_LOAD);
	        	}
	        	else {
	        		writeCompleteFlag(mCachePath + "Finish.dat", mDocumentType);
	        	}
	       }
	       else {
	        	if (mCurPage < mTotalPage) {
	        		mCurPage++;
	        		SenarioStep(OPEN_SENARIO_STEP_LOAD);
	        	} else {
	        		writeCompleteFlag(mCachePath + "Finish.dat", mDocumentType);
	        	}
	       }
		}
		else {
			MLog.d(TAG, "mAlreadyStartService: " + mAlreadyStartService);
			
			mAlreadyStartService = false;
		}
	}
	
	/**
	 * Writes Finish.dat, notifies onLoadingComplete and runs the finish step; if the write fails,
	 * neither the callbacks nor the finish step run.
	 */
	private void writeCompleteFlag(String filePath, int documentType) {
		
		MLog.w(TAG, "File Path: " + filePath + " type: " + documentType);
		
		mWorkingService = false;
		
		BufferedWriter out = null;
		FileWriter fw = null;
		try {
			fw = new FileWriter(filePath);
			out = new BufferedWriter(fw);
			// BufferedWriter.write(int) writes a single character, so the file holds one char with
			// code 1 or 2.
			out.write(documentType);
			out.close();
			fw.close();
			
			int broadcastCnt = mCallbackList.beginBroadcast();
		       for (int i = 0; i < broadcastCnt; i++) {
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
	       
	       SenarioStep(OPEN_SENARIO_STEP_FINISH);
		}
		catch(Exception e) {
			e.printStackTrace();
			if(fw != null) {
	    		try {
					fw.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if(out != null) {
		    	try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		    }
		}
	}
	
	private void preparedDocType(int prepared) {
		 MLog.w(TAG, "Office prepared: " + prepared);
		 try {
		        int broadcastCnt = mCallbackList.beginBroadcast();
		           for (int i = 0; i < broadcastCnt; i++) {
		               try {
		                   IContentServiceCallback callback = mCallbackList.getBroadcastItem(i);
		                   if (callback != null) {
		                       callback.onAvailableDocType(prepared);
		                   }
		               } catch (Exception e) {
		                   e.printStackTrace();
		               }
		           }
		       mCallbackList.finishBroadcast();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	private void sendDocType(int docType) {
		 try {
		        int broadcastCnt = mCallbackList.beginBroadcast();
		           for (int i = 0; i < broadcastCnt; i++) {
		               try {
		                   IContentServiceCallback callback = mCallbackList.getBroadcastItem(i);
		                   if (callback != null) {
		                       callback.onSendDocType(docType);
		                   }
		               } catch (Exception e) {
		                   e.printStackTrace();
		               }
		           }
		       mCallbackList.finishBroadcast();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * Save chain: init, then onInitialize, then new document, onNewDocument, and an image pushed
	 * for page 1. Each onInsertImage leads to an added page and the next push, until mCurPage
	 * reaches mTotalPage, then save and onSaveDocument.
	 */
	private void saveSenario_init() {
		mCurPage = 1;
		
		mService.initialize(mListener, null, mSaveDocType);
	}
	private void saveSenario_new() {
		MLog.d(TAG, "DOC_PAGEIMAGE_WIDTH: " + DOC_PAGEIMAGE_WIDTH + " DOC_PAGEIMAGE_HEIGHT: " + DOC_PAGEIMAGE_HEIGHT);
		mService.newDocumentAsync(mSaveDocType, DOC_PAGEIMAGE_WIDTH, DOC_PAGEIMAGE_HEIGHT);
	}
	private void saveSenario_push() {
		// Image path collected by onNewDocument for the current one-based page.
		String fileName = mSaveListMap.get(mCurPage);
		MLog.i(TAG, "saved file name: " + fileName);
		mService.insertImageAsync(mCurPage - 1, fileName, null);
	}
	private void saveSenario_add() {
		MLog.d(TAG, "CurPage: " + mCurPage + " TotalPage: " + mTotalPage);
		
		if (mCurPage < mTotalPage) {
			// Inserts a page after the current zero-based one; onInsertPage then moves to the next
			// page.
			mService.insertPageAfterAsync(mCurPage - 1);
		}
		else {
			SenarioStep(SAVE_SENARIO_STEP_SAVE);
		}
	}
	private void saveSenario_save() {
		MLog.i(TAG, "saved file name: " + mSavedPath);
		
		mService.saveDocumentAsync(mSavedPath);
	}
	private void saveSenario_finish() {
		MLog.d(TAG, "save finish");
		
		sendRemoveDialogMessage(MSG_RESULT_SAVE_SUCCESS);
	}
	
	private void sendRemoveDialogMessage(int msg) {
		
		MLog.i(TAG, "sendRemoveDialogMessage: " + msg);
		
		int broadcastCnt = mCallbackList.beginBroadcast();
	    for (int i = 0; i < broadcastCnt; i++) {
        	 try {
        		 IContentServiceCallback callback = mCallbackList.getBroadcastItem(i);
                 if (callback != null) {
                	 callback.onRemoveDialog(msg);
                 }
             } catch (Exception e) {
                 e.printStackTrace();
             }
	    }
	    mCallbackList.finishBroadcast();
	}
	
	/**
	 * Engine replies; each one moves the open or save chain forward according to mState, mCheckDoc
	 * and the page counters.
	 */
	private HOfficeService.HOfficeListener mListener = new HOfficeService.HOfficeListener() {

		@Override
		public void onHyperLinkInfo(com.hancom.office.service.common.HyperLinkInfo[] infos) {
			
			if(isCheckedPrintMode() && infos != null) {		
	    		
				for(com.hancom.office.service.common.HyperLinkInfo info : infos) {
					
					// Only landscape bounds are scaled: with a 2560 by 1600 probe, both rates are
					// 0.5, so a left edge of 400 becomes 200.
					if(mDocumentType == LANDSCAPE) {
						info.bounds.left = (int)(info.bounds.left * widthRate);
						info.bounds.top = (int)(info.bounds.top * heightRate);
						info.bounds.right = (int)(info.bounds.right * widthRate);
						info.bounds.bottom = (int)(info.bounds.bottom * heightRate);
					}
					
		            HanCommHyperLinkInfo hLinkInfo = new HanCommHyperLinkInfo(info.linkType, info.bounds.left, info.bounds.top,
		                                                                      info.bounds.right, info.bounds.bottom);
		            // Link types 0, 1 and 4 carry a page number, 2 and 3 a target string.
		            switch (info.linkType) {
		                case 0 :
		                    hLinkInfo.setMovePageNum(info.pageNum);
		                    break;
		                case 1 :
		                    hLinkInfo.setMovePageNum(info.pageNum);
		                    break;
		                case 2 :
		                    hLinkInfo.setTargetLink(info.target);
		                    break;
		                case 3 :
		                    hLinkInfo.setTargetLink(info.target);
		                    break;
		                case 4 :
		                    hLinkInfo.setMovePageNum(info.pageNum);
		                    break;
		            }
		            writeHyperLinkInfo(info.callPageNum, hLinkInfo);
					
	    		}	    			    		
			}
		}

		@Override
		public void onLoadPage(int page, Bitmap bitmap, String path,
				int sheetNumOfPage, int sheetPageOfPage) {
		    	
		        	// Consumes the one load result that follows a restart.
		        	if(mAlreadyStartService) {
		        		MLog.d(TAG, "mAlreadyStartService: " + mAlreadyStartService);
		        		mAlreadyStartService = false;
		        	}
		        	else {
		        		// A reply with neither bitmap nor path is a failed load and ends the open
		        		// chain.
		        		if ((bitmap == null) && (path == null)) {
		    	        	   
		        	           MLog.e(TAG, "Page load error... ");
		        	           
		        	           errorOccer = true;
		        	           
		        	           SenarioStep(OPEN_SENARIO_STEP_FINISH);
		        	    } else {

		        	    	if(bitmap != null) {

		        	    		// Probe result: a 1600 by 1200 bitmap is landscape with widthRate
		        	    		// 1280/1600 = 0.8 and heightRate 800/1200 ≈ 0.667, and the load is
		        	    		// then repeated in print mode.
		        	    		if(!isCheckedPrintMode()) {
		        	    	    
			        	    		final int width = bitmap.getWidth();
			        	    		final int height = bitmap.getHeight();
			        	    		
			        	    		MLog.d(TAG, "width: " + width
			        	    				+ " height: " + height);
			        	    		
			        	    		if(width > height) {
			        	    			mDocumentType = LANDSCAPE;
			        	    			widthRate = (float)DOC_PAGEIMAGE_WIDTH / (float)width;
			        	    			heightRate = (float)DOC_PAGEIMAGE_HEIGHT / (float)height;
			        	    		}	
			        	    		else {
			        	    			mDocumentType = PORTRAIT;
			        	    		}
			        	    		
			        	    		sendDocType(mDocumentType);
			        	    		
			        	    		bitmap.recycle();
			        	        
		        	    			setCheckedPrintMode(true);
		        	    			SenarioStep(OPEN_SENARIO_STEP_LOAD);
		        	        	}
		        	    	}
		        	    	else if(path != null) {
				        	    // A rendered file: landscape images are rescaled to the page image
				        	    // size before the chain advances.
				        	    if(isCheckedPrintMode()) {
				        	    	
				        	      if(mDocumentType == LANDSCAPE) {
				        	    	  convertSize(path);
				        	      }
			        	    	
			        	          nextStep();
				        	    }
		        	    	}
		        	    }
		        	}
		}

		@Override
		public void onInitialize(boolean isSuccess) {
			MLog.d(TAG, " onInitialize() isSuccess = " + isSuccess + " mState: " + mState);
			// Other states, such as the -1 set during engine creation, start neither chain.
			if(mState == OPEN_SENARIO_STEP_INIT) {
				SenarioStep(OPEN_SENARIO_STEP_OPEN);
			}
			else if(mState == SAVE_SENARIO_STEP_INIT) {
				SenarioStep(SAVE_SENARIO_STEP_NEW);
			}
		}

		@Override
		public void onNewDocument(boolean isSuccess) {
			MLog.d(TAG, " onNewDocument() isSuccess = " + isSuccess);
			
			if (isSuccess) {
				
	    		if(mSaveListMap != null)
	    			mSaveListMap.clear();
	    		else
	    			mSaveListMap = new HashMap<Integer, String>();
	    		
				// Maps each JPG in the cache folder to its page number, taken from the part of the
				// name after the prefix.
				File file = new File(mCachePath);
				String[] files = file.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						return filename.endsWith(JPG);
					}
				});

				if (files != null) {
					for (int index = 0; index < files.length; index++) {
						String fileName = files[index];
	
						int page = 0;
						
						// The page number sits between the name prefix and the .jpg extension
						if(mIsWhiteBoard){
							// For "whiteboard_SPEN7.jpg", the number starts after 15 characters
							// and ends 4 before the end, giving 7; a non-numeric middle makes
							// parseInt throw.
							page = Integer.parseInt(fileName.substring(WHITEBOARD_FILE_NAME.length() + SPEN_DOC_FLAG.length(),
									fileName.length() - JPG.length()));
						}
						else{
							if(fileName.contains(SPEN_DOC_FLAG))
								page = Integer.parseInt(fileName.substring(mFileName.length() + SPEN_DOC_FLAG.length(),
										fileName.length() - JPG.length()));
							else
								page = Integer.parseInt(fileName.substring(mFileName.length() + 1,
										fileName.length() - JPG.length()));
						}				
	
						String list = mCachePath + fileName;
	
						MLog.d(TAG, "Page: " + page + " list: " + list);
							
						mSaveListMap.put(Integer.valueOf(page), list);
					}
				}
				// The engine is told the page count before the first image is pushed.
				mService.setTotalPageNum(mTotalPage);
				SenarioStep(SAVE_SENARIO_STEP_PUSH);
			} else {
				sendRemoveDialogMessage(MSG_RESULT_SAVE_FAIL);
			}
		}

		@Override
		public void onOpenDocument(boolean isSuccess) {

            MLog.d(TAG, " onOpenDocument() isSuccess = " + isSuccess);
	        
			// Check mode: the result goes to mDocType, and the caller blocked in checkDocumentType
			// or getTotalPageFromService is woken.
			if(mCheckDoc) {
				mCheckDoc = false;
				if(isSuccess) {
					mDocType = mService.getTotalPageNum();
				
					synchronized (mContext) {
				        mContext.notify();
				    }
				}
				else {
					mDocType = mService.getLastError();
					MLog.e(TAG, " error = " + mDocType);
					synchronized (mContext) {
				        mContext.notify();
				    }

					switch (mDocType) {
				        case -12:
				        	break;
				        default:
				        	break;
				        	
					}
					SenarioStep(OPEN_SENARIO_STEP_FINISH);
				}
			}
			else {
				if (isSuccess) {
						
					// Normal open: records the page count and starts rendering from mCurPage.
					mTotalPage = mService.getTotalPageNum();
						
					if(mTotalPage <= 0) {
						MLog.e(TAG, "Document is 0 page or .. total page = " + mTotalPage);
					}
					
					int SheetCount = mService.getSheetCount();
					
					MLog.e(TAG, "open_current_doc_total_page_num = " + mTotalPage + " SheetCount = " + SheetCount);
					
					SenarioStep(OPEN_SENARIO_STEP_LOAD);
				} else {
					errorOccer = true;
					SenarioStep(OPEN_SENARIO_STEP_FINISH);
				}
			}
		}

		@Override
		public void onSaveDocument(int isSuccess) {
			MLog.d(TAG, " onSaveDocument() isSuccess = " + isSuccess);
			// A negative result is an engine error and is reported as a save failure.
			if (isSuccess < 0) {
				sendRemoveDialogMessage(MSG_RESULT_SAVE_FAIL);
			} else {
				SenarioStep(SAVE_SENARIO_STEP_FINISH);
			}
		}

		@Override
		public void onInsertPage(int newPage) {
			MLog.d(TAG, " onInsertPage() newPage = " + (newPage + 1));
			
			// A negative index stops adding pages and saves the pages built so far.
			if (newPage >= 0) {
				mCurPage++;
				SenarioStep(SAVE_SENARIO_STEP_PUSH);
			} else {
				SenarioStep(SAVE_SENARIO_STEP_SAVE);
			}
		}

		@Override
		public void onInsertHyperLink(int page) {
		}

		@Override
		public void onInsertImage(int page) {
			MLog.d(TAG, " onInsertImage() page = " + (page + 1));
			// A negative page ends the chain here and reports a save failure.
			if (page >= 0) {
				SenarioStep(SAVE_SENARIO_STEP_ADD);
			} else {
				mSavingStatus = 0;
				sendRemoveDialogMessage(MSG_RESULT_SAVE_FAIL);
			}
		}
	};
	
}
