/*
 * Tracks batches of content file downloads and reports their progress to the UI, acting as the
 * download listener that FileManager calls back. A caller sets the context, then
 * startDownloadContents or downloadRunContent registers each file in ContentsFileCache under a
 * fragment-plus-category key and hands the transfer to FileManager with a semicolon-separated tag.
 * FileManager then calls onDownload with status changes, and each change updates the cached item,
 * the batch counters and a progress broadcast. When the number of finished files (done, stopped or
 * already present) reaches the batch total, both caches are cleared, the counters reset, and a
 * delete dialog opens if any file failed.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileProgressInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.cache.ContentsFileCache;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.cache.ContentsFileDeleteCache;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsDownloadItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsFileDeleteData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsFileItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.ContentsFileManagerDeleteDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds batch state in instance fields while per-category state lives in the static
 * ContentsFileCache, so the counters here and the cache entries must advance together for a batch
 * to finish.
 */
public class ContentsFileManagerInfo implements IOnDownloadListener
{
    /**
     * Fragment ids that choose storage: library, quiz and board files are put in the shared
     * download folder, course files in a folder named after the module id; for the save toast,
     * library and quiz report the download folder while course and board report the module id.
     */
    public static final String QUIZ_FRGMENT = "quiz";
    public static final String BOARD_FRGMENT = "board";
    public static final String LIBRARY_FRGMENT = "library";
    public static final String COURSE_FRGMENT = "course";
    
    /**
     * Action of the progress broadcast; receivers read the extras fragment, categoryId, status,
     * id, curr and total.
     */
    public static final String ACTION_DOWNLOAD_CONTENTS_PROGRESSBAR_STATUS = "com.sec.android.app.b2b.edu.smartschool.ACTION_DOWNLOAD_PROGRESSBAR_STATUS";

    /**
     * Status codes kept on each ContentsFileItem and sent as the status extra; new items start at
     * NONE, and only COMPLTED and STOP count a file as finished.
     */
    public static final int PROGRESS_STATUS_NONE = 0;
    public static final int PROGRESS_STATUS_IDLE = 1;
    public static final int PROGRESS_STATUS_START = 2;
    public static final int PROGRESS_STATUS_ONGOING = 3;
    public static final int PROGRESS_STATUS_COMPLTED = 4;
    public static final int PROGRESS_STATUS_STOP = 5;
    
    /**
     * Accepted values of the result argument of downloadRunContent: "run" puts the file in the
     * temporary download folder and opens it, "saverun" saves it in its regular folder and opens
     * it once downloaded.
     */
    private static final String SAVE_ONLY = "run";
    private static final String SAVE_AND_RUN = "saverun";
    
    private Context mContext;

    /**
     * Size reported by the most recent STARTED callback, used as the denominator for ONGOING
     * notifications and broadcasts.
     */
    private int mTotalFileSize = 0;
    /**
     * Files in the current batch, summed over every start call until the batch finishes and
     * initDownloadFailvalue resets it.
     */
    private int mTotalDowloadCount = 0;
    /**
     * Icon given to LibraryThumbnails for each course folder that makeDownloadFolder creates.
     */
    private int mIconResource;

    /**
     * Files of the batch that reached COMPLTED or STOP; the batch ends when this equals
     * mTotalDowloadCount.
     */
    private int mCurrDownloadCount = 0;
    /**
     * Failures recorded by setDownloadFailItem, handed to the delete cache as the failure total
     * and then zeroed.
     */
    private int mDownloadfailCount = 0;
    private int mDownloadSuccessCount = 0;
    private int mDownloadFailureCount = 0;
    /**
     * Completion flag exposed through the getter and setter and cleared by initDownloadFailvalue.
     */
    private boolean mIsDownloadComp = false;

    private final String TAG = "ContentsFileManagerInfo";

    /**
     * Both caches are static, so creating an instance drops any download and failure tracking held
     * there.
     */
    public ContentsFileManagerInfo()
    {
        ContentsFileCache.init();
        ContentsFileCache.clearCacheds();
        
        ContentsFileDeleteCache.init();
        ContentsFileDeleteCache.clearCacheds();
        
        initDownloadFailvalue();
    }
    
    /**
     * Must be set before any download starts, because toasts from resources, broadcasts and the
     * delete dialog all go through this context.
     */
    public void setContext(Context context) {
    	mContext = context;
    }

    /**
     * Builds the cache key by plain concatenation, so fragment "course" with category 12 gives
     * "course12".
     */
    private String getKey(String fragmentId, int categoryID)
    {
        return new StringBuilder(String.valueOf(fragmentId)).append(String.valueOf(categoryID)).toString();
    }

    /**
     * The curr and total extras carry byte sizes for IDLE, START and ONGOING, but batch counts for
     * COMPLTED and STOP.
     */
    private void sendBroadCastProgressStatusMessage(String fragmentId, int categoryID, int status, int id, int currSize,
            int totalSize)
    {
        Intent i = new Intent(ACTION_DOWNLOAD_CONTENTS_PROGRESSBAR_STATUS);
        try
        {
            i.putExtra("fragment", fragmentId);
            i.putExtra("categoryId", categoryID);
            i.putExtra("status", status);
            i.putExtra("id", id);
            i.putExtra("curr", currSize);
            i.putExtra("total", totalSize);
            // Any exception from sending, including one from a missing context, is caught and
            // printed so the caller keeps going.
            mContext.sendBroadcast(i);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Resets only the batch counters and completion flag; the caches and mTotalFileSize are left
     * as they are.
     */
    public void initDownloadFailvalue()
    {
        mDownloadfailCount = 0;
        mTotalDowloadCount = 0;
    	mCurrDownloadCount = 0;
    	mDownloadFailureCount = 0;
    	mDownloadSuccessCount = 0;
    	mIsDownloadComp = false;
    }
    
    public void setDownloadCompleted(boolean isDownloadCompleted) {
    	mIsDownloadComp = isDownloadCompleted;
    }
    
    public boolean getDownloadCompleted() {
    	return mIsDownloadComp;
    }
    
    /**
     * Any value, including -1, is stored unchanged.
     */
    public void setCourseIconId(int iconID) {

    	if (iconID == -1) {
    		mIconResource = iconID;
    	}else {
    		mIconResource = iconID;
    	}
    }
	/**
	 * The list must be non-empty, because its first element is read to extend an existing category
	 * total.
	 */
	public void startDownloadContents(ArrayList<ContentsSelectedData> localContentList)
    {
        int localFile = localContentList.size();

        // Warns when an earlier batch is still running; the new files are still added to that same
        // batch.
        if (mTotalDowloadCount != mCurrDownloadCount) {
        	if (localContentList != null && localContentList.size() > 0) {
				ErrorDialog.showGeneralToast(R.string.info_upgrade_already_downloading);
			}
        }
        // The batch total grows before any file is handled, so a file found already present cannot
        // end the batch early.
        mTotalDowloadCount += localContentList.size();

        // Only extends a category entry that already exists; a new entry gets the list size as its
        // total in initDownloadItem.
        appandTotalCount(localContentList.get(0), localContentList.size());
        for (ContentsSelectedData contentData : localContentList)
        {
            // The folder is created first so the file location returned next points into an
            // existing directory.
            makeDownloadFolder(contentData.getfragementID(), contentData.getmoduleId());
            File sdcardFileInfo = LibraryUtils.getInstnace().getStrLocalFileLocation(contentData.getfileName(), contentData.getfragementID(),
                    contentData.getmoduleId());
           
            // A real download happens only when a location is known, no file is there yet and the
            // URL is non-empty.
            if (sdcardFileInfo != null && (!sdcardFileInfo.exists()) && contentData.getFileURL() != null
                    && contentData.getFileURL().isEmpty() == false)
            {
                try
                {
                    initDownloadItem(contentData, localFile);
                    // false means the file is not opened after download, true means it is saved to
                    // its content folder rather than the temporary one.
                    executeContentsdownload(sdcardFileInfo, contentData.getfileName().trim(),
                            6409, contentData.getFileURL(), contentData.getId(),
                            contentData.getfragementID(), contentData.getCategoryID(), false, true,
                            contentData.getmoduleId());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // A file already on disk counts as completed at once, advancing the counters so
                // the batch can still reach its total.
                if (contentData.getFileURL() != null && contentData.getFileURL().isEmpty() == false)
                {
                    initDownloadItem(contentData, localFile);
                    setDownloadItemExist(contentData.getfragementID(), contentData.getCategoryID(),
                            contentData.getId(), PROGRESS_STATUS_COMPLTED, 0);
                    sendBroadCastProgressStatusMessage(contentData.getfragementID(), contentData.getCategoryID(),
                            PROGRESS_STATUS_COMPLTED, contentData.getId(), mCurrDownloadCount, mTotalDowloadCount);
                }
                else
                {
                    // An item without a URL, or with no resolvable location, is counted as stopped
                    // so it does not hold the batch open.
                    initDownloadItem(contentData, localFile);
                    setDownloadItemExist(contentData.getfragementID(), contentData.getCategoryID(),
                            contentData.getId(), PROGRESS_STATUS_STOP, 0);
                    sendBroadCastProgressStatusMessage(contentData.getfragementID(), contentData.getCategoryID(),
                            PROGRESS_STATUS_STOP, contentData.getId(), mCurrDownloadCount, mTotalDowloadCount);
                }
            }
        }
    }

    /**
     * Downloads a single file that may be opened when done; it adds one to the batch total and
     * registers the item with a total of one.
     */
    private void startDownloadContentsWithRunMode(ContentsSelectedData data, File sdcardFileInfo,
            boolean bDownloadContentFolder)
    {
        mTotalDowloadCount++;

        try
        {
            initDownloadItem(data, 1);

            int requestURLid = 6409;
            executeContentsdownload(sdcardFileInfo, data.getfileName().trim(), requestURLid, data.getFileURL(),
                    data.getId(), data.getfragementID(), data.getCategoryID(), true, bDownloadContentFolder,
                    data.getmoduleId());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Library, quiz and board files share the download folder; course files get a folder named
     * after the module id, with the course icon applied to it.
     */
    private void makeDownloadFolder(String fragmentId, String CourseName)
    {
        if (fragmentId.equals(LIBRARY_FRGMENT) || fragmentId.equals(QUIZ_FRGMENT) || fragmentId.equals(BOARD_FRGMENT))
        {
            LibraryUtils.getInstnace().makeFolder(LocalLibraryInfo.DOWNLOAD_PATH_NAME);
        }
        else if (fragmentId.equals(COURSE_FRGMENT))
        {
            LibraryUtils.getInstnace().makeFolder(CourseName);
            // The icon is set on TOP_PATH + "/" + CourseName, the path of the folder just created.
            LibraryThumbnails.getInstance().setLibraryClassFolderIcon(
                    new StringBuilder(String.valueOf(LocalLibraryInfo.TOP_PATH)).append("/").append(CourseName).toString(), mIconResource);
        }
    }

    /**
     * Creates the category entry on the first file of a key and appends a NONE item for later
     * files, so every file id can later be matched by setDownloadItem.
     */
    private void initDownloadItem(ContentsSelectedData contentData, int totalFileCount)
    {
        String keyString = getKey(contentData.getfragementID(), contentData.getCategoryID());
        String subFolderName = subfolderNameByFragmentId(contentData.getfragementID(), contentData);

        if (ContentsFileCache.hasContentsDownloadItem(keyString) == false)
        {
            ArrayList<ContentsFileItem> contentsFileItem = new ArrayList<ContentsFileItem>();

            addContentsFileDownloadItem(keyString, contentsFileItem, contentData, totalFileCount, subFolderName);
        }
        else
        {

            // For an existing key the total is not changed here; appandTotalCount has already
            // extended it.
            ContentsDownloadItem downloadItem = ContentsFileCache.getContentsDownloadItem(keyString);

            if (downloadItem != null)
            {
                ArrayList<ContentsFileItem> contentsFileItem = downloadItem.getContentsFileItem();

                ContentsFileItem item = new ContentsFileItem(contentData.getId(),
                        ContentsFileManagerInfo.PROGRESS_STATUS_NONE, contentData.getAppId(), contentData.getfileName());
                contentsFileItem.add(item);
            }
        }

    }

    /**
     * Adds the new file count to an existing entry, so a total of 2 followed by a list of 3
     * becomes 5.
     */
    private void appandTotalCount(ContentsSelectedData contentData, int totalFileCount)
    {
        String keyString = getKey(contentData.getfragementID(), contentData.getCategoryID());

        if (ContentsFileCache.hasContentsDownloadItem(keyString) == true)
        {
            ContentsDownloadItem downloadItem = ContentsFileCache.getContentsDownloadItem(keyString);
            downloadItem.setTotal(downloadItem.getTotal() + totalFileCount);

        }
    }

    /**
     * Gives the folder shown in completion toasts: the download path without its last character
     * for library and quiz, the module id for course and board, and null for any other id.
     */
    private String subfolderNameByFragmentId(String fragmentId, ContentsSelectedData contentData)
    {
        String subFolderName = null;

        if (fragmentId.equals(LIBRARY_FRGMENT) || fragmentId.equals(QUIZ_FRGMENT))
        {
            subFolderName = LocalLibraryInfo.DOWNLOAD_PATH_NAME.substring(0,
                    LocalLibraryInfo.DOWNLOAD_PATH_NAME.length() - 1);
        }
        else if (fragmentId.equals(COURSE_FRGMENT) || fragmentId.equals(BOARD_FRGMENT))
        {
            subFolderName = contentData.getmoduleId();
        }

        return subFolderName;

    }

    /**
     * A new entry starts with zero current, fail and cancel counts and is not completed.
     */
    private void addContentsFileDownloadItem(String keyString, ArrayList<ContentsFileItem> contentsFileItem,
            ContentsSelectedData contentData, int total, String subFolderName)
    {
        ContentsFileItem item = new ContentsFileItem(contentData.getId(), ContentsFileManagerInfo.PROGRESS_STATUS_NONE,
                contentData.getAppId(), contentData.getfileName());
        contentsFileItem.add(item);

        ContentsDownloadItem contentDownloadItem = new ContentsDownloadItem(0, 0, 0, total, false, false, subFolderName,
                contentsFileItem);
        ContentsFileCache.putContentsDownloadItem(keyString, contentDownloadItem);
    }

    /**
     * Returns the request id stored when the IDLE callback arrived, or -1 when the category or
     * file is unknown or no IDLE has been seen yet.
     */
    private int getDownloadStopRequestID(String fragmentId, int categoryID, int id)
    {
        int requestId = -1;

        String currKey = getKey(fragmentId, categoryID);
        ContentsDownloadItem downloadItem = ContentsFileCache.getContentsDownloadItem(currKey);

        if (downloadItem != null)
        {
            ArrayList<ContentsFileItem> item = downloadItem.getContentsFileItem();
            for (int i = 0; i < item.size(); i++)
            {
                if (item.get(i).getContentId() == id)
                {
                    requestId = item.get(i).getRequestID();
                    break;
                }
            }
        }
        return requestId;
    }

    /**
     * Updates the item and batch counters for a file settled without a download; unlike
     * setDownloadItem it shows only the batch-level toast.
     */
    private void setDownloadItemExist(String fragmentId, int categoryID, int id, int status, int requestId)
    {
        String keyString = getKey(fragmentId, categoryID);
        ContentsDownloadItem downloadItem = ContentsFileCache.getContentsDownloadItem(keyString);

        if (downloadItem != null)
        {
            ArrayList<ContentsFileItem> item = downloadItem.getContentsFileItem();

            for (int i = 0; i < item.size(); i++)
            {
                // On IDLE the request id is stored so stopDownload can later find it.
                if (item.get(i).getContentId() == id && status == PROGRESS_STATUS_IDLE)
                {
                    downloadItem.getContentsFileItem().get(i).setRequestID(requestId);
                    ContentsFileCache.putContentsDownloadItem(keyString, downloadItem);
                }

                // The first matching item whose status differs takes the new status and the loop
                // stops, so a repeated status leaves the item unchanged.
                if (item.get(i).getContentId() == id && item.get(i).getStatus() != status)
                {

                    downloadItem.getContentsFileItem().get(i).setStatus(status);
                    ContentsFileCache.putContentsDownloadItem(keyString, downloadItem);
                    break;
                }

            }
        }

        // A completed file adds one to both the category count and the batch count.
        if (status == PROGRESS_STATUS_COMPLTED)
        {
            int count = downloadItem.getCurrentCount();
            count++;
            downloadItem.setCurrentCount(count);
            mCurrDownloadCount++;
            // When the last file of the batch settles, failures are handed to the dialog and all
            // tracking is reset for the next batch.
            if (mCurrDownloadCount == mTotalDowloadCount) {
            	ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.info_upgrade_download_finish));
            	downloadItem.setCompleted(true);
            	mIsDownloadComp = true;
            	boolean isFileDeleteDialog = checkDownloadFailItem();
            	
            	// The failure list is kept only when the dialog was launched; otherwise it is
            	// cleared so old failures do not carry into the next batch.
            	if (!isFileDeleteDialog) {
            		ContentsFileDeleteCache.clearCacheds();
            	}
            	ContentsFileCache.clearCacheds();
            	initDownloadFailvalue();
            }
        }
        else if (status == PROGRESS_STATUS_STOP)
        {
            int itemCurrentDownloadCount = downloadItem.getCurrentCount();
            int itemfailedDownloadCount = downloadItem.getFailCount();
            itemCurrentDownloadCount++;
            downloadItem.setCurrentCount(itemCurrentDownloadCount);
            itemfailedDownloadCount++;
            downloadItem.setFailCount(itemfailedDownloadCount);
            mCurrDownloadCount++;
            if (mCurrDownloadCount == mTotalDowloadCount) {
            	ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.info_upgrade_download_cancel));
            	downloadItem.setCompleted(true);
            	mIsDownloadComp = true;
            	boolean isFileDeleteDialog = checkDownloadFailItem();
            	
            	if (!isFileDeleteDialog) {
            		ContentsFileDeleteCache.clearCacheds();
            	}
            	ContentsFileCache.clearCacheds();
            	initDownloadFailvalue();
            }
        }
    }

    /**
     * Same bookkeeping as setDownloadItemExist, but a completed file also shows a per-category
     * summary toast once all of that category's files are accounted for.
     */
    private void setDownloadItem(String fragmentId, int categoryID, int id, int status, int requestId, String fileName,
            String targetPath)
    {
        String keyString = getKey(fragmentId, categoryID);
        ContentsDownloadItem downloadItem = ContentsFileCache.getContentsDownloadItem(keyString);

        if (downloadItem != null)
        {
            ArrayList<ContentsFileItem> item = downloadItem.getContentsFileItem();

            for (int i = 0; i < item.size(); i++)
            {
                if (item.get(i).getContentId() == id && status == PROGRESS_STATUS_IDLE)
                {
                    downloadItem.getContentsFileItem().get(i).setRequestID(requestId);
                    ContentsFileCache.putContentsDownloadItem(keyString, downloadItem);
                }

                if (item.get(i).getContentId() == id && item.get(i).getStatus() != status)
                {

                    downloadItem.getContentsFileItem().get(i).setStatus(status);
                    ContentsFileCache.putContentsDownloadItem(keyString, downloadItem);
                    break;
                }
            }
        }

        if (status == PROGRESS_STATUS_COMPLTED)
        {
            int itemCurrentDownloadCount = downloadItem.getCurrentCount();
            itemCurrentDownloadCount++;
            downloadItem.setCurrentCount(itemCurrentDownloadCount);

            // Both checks use total against current, fail and cancel; with two files that both
            // complete, current is 2 and fail and cancel are 0, so 2 == 2 + 0 - 0 and 2 == 2 - 0 +
            // 0 both hold.
            if ((downloadItem.getTotal() == (downloadItem.getCurrentCount() + downloadItem.getFailCount() - downloadItem
                    .getCancelCount())))
            {
                if ((downloadItem.getTotal() == (downloadItem.getCurrentCount() - downloadItem.getFailCount() + downloadItem
                        .getCancelCount())))
                {
                    // For a single file the saved-location toast is skipped when targetPath is
                    // "false", as for files downloaded to the temporary folder only to be opened.
                    if (downloadItem.getTotal() == 1 && downloadItem.getCurrentCount() == 1)
                    {
                    	if (targetPath == null || !"false".equalsIgnoreCase(targetPath)) {
                    	 ErrorDialog.showGeneralToast(String.format(
                                 mContext.getResources()
                                 .getString(R.string.info_upgrade_one_files_download_finish), downloadItem
                         .getContentsFileItem().get(0).getFileName(),
                                 new StringBuilder().append(LocalLibraryInfo.TOP_PATH_NAME).append("/").append(downloadItem
                                   .getSubFolderName()).toString()));
                    	}
                    }
                    else if (downloadItem.getTotal() > 1 && downloadItem.getCurrentCount() > 1)
                    {
                    	// The reported count is current minus cancel, so with three files of which
                    	// one was cancelled the toast names 2 files.
                    	ErrorDialog.showGeneralToast(String.format(
                                mContext.getResources()
                                        .getString(R.string.info_upgrade_n_files_download_finish), (downloadItem
                                        .getCurrentCount() - downloadItem.getCancelCount()), (" " + LocalLibraryInfo.TOP_PATH_NAME + "/" + downloadItem
                                        .getSubFolderName())));
                    }
                    else {
                    	ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.info_upgrade_download_cancel));
                    }
                }
                else
                {
                    // Reports total minus cancel and total minus fail as the message arguments,
                    // followed by the folder path.
                    ErrorDialog.showGeneralToast(String.format(
                            mContext.getResources().getString(R.string.info_upgrade_download_finish_with_fail),
                            (downloadItem.getTotal() - downloadItem.getCancelCount()),
                            (downloadItem.getTotal() - downloadItem.getFailCount()))
                            + ' '
                            + LocalLibraryInfo.TOP_PATH_NAME + "/" + downloadItem.getSubFolderName());
                }
            }

            // The batch counter moves on every completion, whether or not a category toast was
            // shown.
            mCurrDownloadCount++;
            if (mCurrDownloadCount == mTotalDowloadCount) {
            	downloadItem.setCompleted(true);
            	mIsDownloadComp = true;
            	boolean isFileDeleteDialog = checkDownloadFailItem();
            	
            	if (!isFileDeleteDialog) {
            		ContentsFileDeleteCache.clearCacheds();
            	}
            	ContentsFileCache.clearCacheds();
            	initDownloadFailvalue();
            }
        }
        else if (status == PROGRESS_STATUS_STOP)
        {
            int itemCurrentDownloadCount = downloadItem.getCurrentCount();
            int itemfailedDownloadCount = downloadItem.getFailCount();
            itemCurrentDownloadCount++;
            downloadItem.setCurrentCount(itemCurrentDownloadCount);
            itemfailedDownloadCount++;
            downloadItem.setFailCount(itemfailedDownloadCount);
            mCurrDownloadCount++;
            if (mCurrDownloadCount == mTotalDowloadCount) {
            	ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.info_upgrade_download_cancel));
            	downloadItem.setCompleted(true);
            	mIsDownloadComp = true;
            	boolean isFileDeleteDialog = checkDownloadFailItem();
            	
            	if (!isFileDeleteDialog) {
            		ContentsFileDeleteCache.clearCacheds();
            	}
            	ContentsFileCache.clearCacheds();
            	initDownloadFailvalue();
            }
        }
    }
    
    /**
     * Opens the delete dialog when the cached failure list has entries and returns whether it was
     * launched.
     */
    private boolean checkDownloadFailItem() {
		
    	boolean isFileDeleteDialog = false;
    	
    	if (ContentsFileDeleteCache.getInstance().getContentsDownloadDeleteItemCache() != null) {
    		if (ContentsFileDeleteCache.getInstance().getContentsDownloadDeleteItemCache().getDeleteContentsInfo() != null &&
    	    		ContentsFileDeleteCache.getInstance().getContentsDownloadDeleteItemCache().getDeleteContentsInfo().size() > 0) {
    				// The counts are stored before mDownloadfailCount is zeroed, so the dialog
    				// sees this batch's totals.
    				ContentsFileDeleteCache.putContentsDownloadDeletefailtotalCount(mDownloadfailCount);
    		    	ContentsFileDeleteCache.putContentsDownloadDeleteTotalCount(mTotalDowloadCount);
    				mDownloadfailCount = 0;	
    				
    				Intent i = new Intent(mContext, ContentsFileManagerDeleteDialog.class);
    	    		try {
    	        		i.putExtra("contents_delete_data", ContentsFileDeleteCache.getInstance().getContentsDownloadDeleteItemCache());
    	    			// FLAG_ACTIVITY_NEW_TASK lets the dialog start from a context that is not
    	    			// an Activity.
    	    			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    			mContext.startActivity(i);
    	    			
    	    			isFileDeleteDialog = true;
    	    		} catch (ActivityNotFoundException e) {
    	    			e.printStackTrace();
    	    		}
          	    	
            	}
    	}
    	return isFileDeleteDialog;
	}
    
      
    /**
     * Removes the partial file and records the failure so it can be offered in the delete dialog
     * at batch end.
     */
    private void setDownloadFailItem(int id, String frgementID, int categoryId, String fileName, String fileURL, String moduleId) {
		// The tag writes a null course as the text "null", so it is turned back into a real null
		// before the file path is built.
		if (moduleId.equals("null")) {
			moduleId =null;
		}

		LibraryUtils.getInstnace().deletefile(frgementID, fileName, moduleId);

		
    	ArrayList<ContentsFileDeleteData.DeleteContentsInfo> ContentInfoList = ContentsFileDeleteCache.getContentsDownloadDeleteItem();
    	ArrayList<ContentsFileDeleteData.DeleteContentsInfo> DeleteContentInfoList = null;
    	
    	// Reuses the cached failure list when present, otherwise starts a new one that the add
    	// step stores in the cache.
    	if (ContentInfoList == null) {
    		DeleteContentInfoList = new ArrayList<ContentsFileDeleteData.DeleteContentsInfo>();
    	}else {
    		DeleteContentInfoList = ContentsFileDeleteCache.getContentsDownloadDeleteItem();
    	}
    	addContentsFileDownloadfailItem(id, fileName, frgementID, categoryId, fileURL, DeleteContentInfoList);
    	mDownloadfailCount++;
    }
    
    /**
     * Builds one failure entry with an icon chosen by file extension, unchecked, and writes the
     * whole list back to the delete cache.
     */
    private void addContentsFileDownloadfailItem(int id, String fileName, String frgementID, int categoryId, String fileURL, ArrayList<ContentsFileDeleteData.DeleteContentsInfo> contentInfoList) {

    	ContentsFileDeleteData.DeleteContentsInfo contentInfo = new ContentsFileDeleteData.DeleteContentsInfo();
		contentInfo.setContentId(id);

		// Takes the text after the last dot, so "report.docx" gives "docx", and a name without a
		// dot is used whole.
		String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
		int  resourceID = LibraryThumbnails.getInstance().getFileExtensionIconList(extension);
		contentInfo.setResourceId(resourceID);
		contentInfo.setfileName(fileName);
		contentInfo.setFileURL(fileURL);
		contentInfo.setCategoryId(categoryId);
		contentInfo.setChecked(0);
		contentInfo.setFragmentID(frgementID);
		
		contentInfoList.add(contentInfo);

		ContentsFileDeleteCache.putContentsDownloadDeleteContentsInfoItem(contentInfoList);
    }
    
    /**
     * Public lookup of the cached category entry by fragment and category, using the same key as
     * the internal methods.
     */
    public ContentsDownloadItem getContentsDownloadItem(String fragmentId, int categoryID)
    {
        return ContentsFileCache.getContentsDownloadItem(getKey(fragmentId, categoryID));
    }

    /**
     * Removes a category entry from the cache using the same fragment-plus-category key.
     */
    public void removeContentsDownloadItem(String fragmentId, int categoryID)
    {
        ContentsFileCache.removeContentsDownloadItem(getKey(fragmentId, categoryID));
    }

    /**
     * Packs everything onDownload needs into the tag, for example
     * "library;files/a.pdf;true;false;null" for a library file opened after download with no
     * course.
     */
    private void executeContentsdownload(File fileSource, String fileName, int urlType, String url, int id,
            String fragmentID, int categoryID, boolean bDownloadExecute, boolean bDownloadContentFolder,
            String CourseName)
    {

        // The category id is given here and onDownload reads it back with getTotalSize() to
        // rebuild the cache key.
        FileProgressInfo info = new FileProgressInfo(id, fileName, 0, categoryID);
        // Tag layout: fragment;url;run after download;save to content folder;course
        String NameTag = new StringBuilder(String.valueOf(fragmentID)).append(';').append(url).append(';')
                .append(String.valueOf(bDownloadExecute)).append(';').append(String.valueOf(bDownloadContentFolder))
                .append(';').append(CourseName).toString();

        info.setmNameTag(NameTag);
        info.setCurrentSize(0);
        try
        {
            startDownload(RequestURL.getURL(urlType, url), fileSource, info);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Registers this object as listener, so FileManager reports every status of this download to
     * onDownload.
     */
    public void startDownload(String url, File fileSource, FileProgressInfo info)
    {
        try
        {
            FileManager.startDownloadContents(this, url, fileSource, info);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Cancels a running download by the request id recorded at IDLE; nothing happens if no id is
     * known or FileManager refuses the stop.
     */
    public void stopDownload(String fragmentId, int categoryID, int id, String courseName, String fileName)
    {
        int requestId = getDownloadStopRequestID(fragmentId, categoryID, id);
        if (requestId != -1)
        {
            try
            {
                boolean bResult = FileManager.stopDownloadContentByRequestId(requestId);
                if (bResult)
                {
                	ErrorDialog.showGeneralToast(mContext.getResources()
                            .getString(R.string.info_upgrade_download_cancel));
                	
                	// The partial file is deleted before the item is counted as stopped.
                	LibraryUtils.getInstnace().deletefile(fragmentId, fileName, courseName);
                	// The cancel count goes up before the STOP bookkeeping, so the later summary
                	// arithmetic can offset the fail count that STOP adds.
                	setDownloadCanceledItem(fragmentId, categoryID);
                    // targetPath is null here because only completions use it.
                    setDownloadItem(fragmentId, categoryID, id, PROGRESS_STATUS_STOP, requestId, fileName, null);
                    sendBroadCastProgressStatusMessage(fragmentId, categoryID, PROGRESS_STATUS_STOP, id,
                            mCurrDownloadCount, mTotalDowloadCount);
                    ContentsFileManagerNotification.getInstnace().notificationDownloadFailed(mContext, fileName);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    

	/**
	 * Adds one to the category cancel count; an unknown key is ignored.
	 */
	private void setDownloadCanceledItem(String fragmentID, int categoryID) {
		String currKey = getKey(fragmentID, categoryID);
		ContentsDownloadItem downloadItem = ContentsFileCache.getContentsDownloadItem(currKey);
		
		if (downloadItem != null) {
			int fileCancelCount = downloadItem.getCancelCount();
			fileCancelCount++;
			downloadItem.setCancelCount(fileCancelCount);
		}
	}

	/**
	 * Handles the user's choice for a file to open; any other result value does nothing.
	 */
	public void downloadRunContent(String result, ContentsSelectedData data) {
		
		if (result.equalsIgnoreCase(SAVE_ONLY)) {
		
			LibraryUtils.getInstnace().makeFolder(LocalLibraryInfo.DOWNLOAD_PATH_NAME);
			LibraryUtils.getInstnace().makeFolder(LocalLibraryInfo.DOWNLOAD_TEMP_PATH_NAME);
			

			if (data != null) {
				File sdcardFileInfo = LibraryUtils.getInstnace().getStrLocalFileLocation(data.getfileName(), data.getfragementID(), LocalLibraryInfo.DOWNLOAD_TEMP_PATH_NAME);

				// A file already in the temporary folder is opened directly without a new
				// download.
				if (sdcardFileInfo.exists()) {
					LibraryUtils.getInstnace().NativeAppExecute(mContext, sdcardFileInfo, data.getfileExtension());
				}else {
					startDownloadContentsWithRunMode(data, sdcardFileInfo, false);
				}
			}
			
		}else if (result.equalsIgnoreCase(SAVE_AND_RUN)) {
			
			// The file is saved in its regular folder and opened after the download finishes.
			if (data != null) {
				makeDownloadFolder(data.getfragementID(), data.getmoduleId());
				
				File sdcardFileInfo  = LibraryUtils.getInstnace().getStrLocalFileLocation(data.getfileName(), data.getfragementID(),
						data.getmoduleId());
				startDownloadContentsWithRunMode(data, sdcardFileInfo, true);
			}
		}
		
		
	}
	
    /**
     * Receives every status change from FileManager and maps it onto cache updates, notifications
     * and broadcasts; the tag must be the FileProgressInfo built in executeContentsdownload.
     */
    @Override
    public void onDownload(long requestId, int privateId, Status status, int size, NetException e, Object tag)
    {
        FileProgressInfo info = (FileProgressInfo) tag;

        // The tag splits into five fields in the order fragment, URL, run flag, save flag and
        // course, written by executeContentsdownload.
        String[] nameTag = info.getmNameTag().split(";");

        String fragmentId = nameTag[0];
        String url = nameTag[1];
        String runMode = nameTag[2];
        String targetPath = nameTag[3];
        String courseName = nameTag[4];

        if (status == Status.IDLE)
        {
            // IDLE stores the request id on the item, which is what makes stopDownload possible.
            setDownloadItem(fragmentId, (int) info.getTotalSize(), info.getId(), PROGRESS_STATUS_IDLE,
                    (int) requestId, info.getFileName(), null);
            Log.d(TAG, "IDownloadListener is Status: [IDLE] ");
            sendBroadCastProgressStatusMessage(fragmentId, (int) info.getTotalSize(), PROGRESS_STATUS_IDLE,
                    info.getId(), 0, size);
        }
        else if (status == Status.STARTED)
        {
        	// The quick panel progress is registered when a transfer starts, before ONGOING
        	// updates arrive.
        	ContentsFileManagerNotification.getInstnace().registQuickPanelProgress(mContext);
        	// The started size becomes the denominator for later progress updates.
        	mTotalFileSize = size;
            Log.d(TAG, "IDownloadListener is Status: [STARTED] ");
            setDownloadItem(fragmentId, (int) info.getTotalSize(), info.getId(), PROGRESS_STATUS_START,
                    (int) requestId, info.getFileName(), null);
            sendBroadCastProgressStatusMessage(fragmentId, (int) info.getTotalSize(), PROGRESS_STATUS_START,
                    info.getId(), 0, size);
        }
        else if (status == Status.STOPPED)
        {
            Log.d(TAG, "IDownloadListener is Status: [STOPPED] + Http ErrorCode :" + e.getHttpResCode());

            ContentsFileManagerNotification.getInstnace().notificationDownloadFailed(mContext, info.getFileName());
            mDownloadFailureCount++;
            // The failure is recorded before the STOP bookkeeping, so it is already in the cache
            // if this stop ends the batch and opens the dialog.
            setDownloadFailItem(info.getId(), fragmentId, (int) info.getTotalSize(), info.getFileName(), url, courseName);
            
            setDownloadItem(fragmentId, (int) info.getTotalSize(), info.getId(), PROGRESS_STATUS_STOP, (int) requestId, info.getFileName(), null);
            sendBroadCastProgressStatusMessage(fragmentId, (int) info.getTotalSize(), PROGRESS_STATUS_STOP, info.getId(), mCurrDownloadCount, mTotalDowloadCount);
        }
        else if (status == Status.DONE)
        {
            Log.d(TAG, "IDownloadListener is Status: [DONE] ");
            mDownloadSuccessCount++;
            ContentsFileManagerNotification.getInstnace().notificationDownloadComplete(mContext, info.getFileName());
            // targetPath is passed only here, so setDownloadItem can skip the single-file toast
            // for temporary downloads.
            setDownloadItem(fragmentId, (int) info.getTotalSize(), info.getId(), PROGRESS_STATUS_COMPLTED,
                    (int) requestId, info.getFileName(), targetPath);
            sendBroadCastProgressStatusMessage(fragmentId, (int) info.getTotalSize(), PROGRESS_STATUS_COMPLTED,
                    info.getId(), mCurrDownloadCount, mTotalDowloadCount);
            
            // The run flag comes from the tag as text, so "true" is compared as a string.
            if (runMode.equals("true"))
            {
            	// The extension is the part after the last dot, so "notes.v2.pdf" gives "pdf".
            	String[] filenameArray = info.getFileName().split("\\.");
        		String extension = filenameArray[filenameArray.length - 1];
            	File sdcardFileInfo = null;
            	// A save flag of "true" looks in the regular folder, using no sub folder for
            	// library files and the course name for others; otherwise the temporary folder is
            	// used.
            	if (targetPath.equals("true")) {
					if (fragmentId.equals(LIBRARY_FRGMENT)) {
						sdcardFileInfo = LibraryUtils.getInstnace().getStrLocalFileLocation(info.getFileName(), fragmentId,
								null);
					}else {
						sdcardFileInfo = LibraryUtils.getInstnace().getStrLocalFileLocation(info.getFileName(), fragmentId,
								courseName);
					}
            	}else {
            		sdcardFileInfo  = LibraryUtils.getInstnace().getStrLocalFileLocation(info.getFileName(), fragmentId,
      					  LocalLibraryInfo.DOWNLOAD_TEMP_PATH_NAME);
				}
                // The file is opened only if it exists at the resolved location.
                if(sdcardFileInfo.exists())
                {
                    LibraryUtils.getInstnace().NativeAppExecute(mContext, sdcardFileInfo, extension);                  
                }
            }
        }
        else if (status == Status.ONGOING)
        {
        	// Progress uses the size from the latest STARTED callback as its total.
        	ContentsFileManagerNotification.getInstnace().notificationdownloadProgressMsg(size, mTotalFileSize, info.getFileName());
            setDownloadItem(fragmentId, (int) info.getTotalSize(), info.getId(), PROGRESS_STATUS_ONGOING,
                    (int) requestId, info.getFileName(), null);
            sendBroadCastProgressStatusMessage(fragmentId, (int) info.getTotalSize(), PROGRESS_STATUS_ONGOING,
                    info.getId(), size, mTotalFileSize);
        }

    }
}
