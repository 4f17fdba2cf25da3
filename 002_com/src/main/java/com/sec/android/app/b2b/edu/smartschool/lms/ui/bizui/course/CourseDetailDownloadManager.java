/*
 * Keeps a course screen's download rows in step with download-progress broadcasts. The host
 * implements IDownLoadManagerInterface and hands it over with setDownLoadManagerInterface.
 * getProgressDownloadContentsItemsStatus then asks the shared ContentsFileManagerInfoFactory
 * whether downloads are finished and caches this course's download item if they are not. It also
 * sets the progress visibility and registers the receiver. Broadcasts for the selected course
 * whose id the host recognizes either move that row's progress bar or set its status and notify
 * the host. The public updateDownloadProgressStatusItem copies cached statuses onto a row, and
 * unregisterBroadcastReceiver releases the receiver.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.ProgressBar;

import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsDownloadItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAttachmentData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleContentsData;

public class CourseDetailDownloadManager {
    
    private final String TAG = "CourseDetailDownloadManager";
    private Context mContext = null;
    /**
     * Host callbacks; while this is null, broadcasts are ignored and
     * getProgressDownloadContentsItemsStatus does nothing.
     */
    public IDownLoadManagerInterface mIDownload = null;
    /**
     * Download snapshot for the selected course. It is non-null only when the last status check
     * found downloads unfinished, and the public updateDownloadProgressStatusItem reads statuses
     * from it.
     */
    private ContentsDownloadItem           mDownloadProgressItems = null;
    /**
     * Becomes non-null once registration has been attempted and is cleared on unregister, so it
     * keeps the receiver from being registered twice.
     */
    private IntentFilter				mBroadcastIntentFilter  = null;
    
    public interface IDownLoadManagerInterface {
        public int getContentsCount();
        /**
         * Returns the host's row object for a download id, or null when that id is not on this
         * screen; only CourseModuleContentsData and CourseModuleAttachmentData results are acted
         * on.
         */
        public Object getDownloadContentsFile(int DownoadID);
        public void onDownloadStateChanged(int downloadID);
        public void setDownloadMode(boolean BDwonload);
        public void setDownloadProgressVisible(boolean BDwonload);
    }
    
    public CourseDetailDownloadManager(Context context) {
        mContext = context;
    }
    
    public void setDownLoadManagerInterface(final IDownLoadManagerInterface idownload){
        mIDownload = idownload;
    }
    
    private void registerBroadcastReceiver() {
        try {
            // Registration only happens while the filter is null, so repeated status checks
            // register the receiver a single time.
            if(mBroadcastIntentFilter == null) {
                mBroadcastIntentFilter = new IntentFilter();
                mBroadcastIntentFilter.addAction("com.sec.android.app.b2b.edu.smartschool.ACTION_DOWNLOAD_PROGRESSBAR_STATUS");
                mContext.registerReceiver(mBroadcastDownloadReceiver, mBroadcastIntentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void unregisterBroadcastReceiver() {
        try {
            if(mBroadcastIntentFilter != null) {
                // If unregistering throws, the exception is printed and the filter is still
                // cleared below, so a later call can register again.
                mContext.unregisterReceiver(mBroadcastDownloadReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBroadcastIntentFilter = null;
    }
    
    /*
     * Broadcast Receiver about updating the download state of the download-able contents in progress.
     */
    private BroadcastReceiver mBroadcastDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if(context != null && intent != null) {
                    
                    if(mIDownload != null) {
                        String fragment = intent.getStringExtra("fragment");
                        // Missing integer extras default to 0.
                        int    cateId   = intent.getIntExtra("categoryId", 0);
                        int    status   = intent.getIntExtra("status", 0);
                        int    id       = intent.getIntExtra("id", 0);  
                        int    current  = intent.getIntExtra("curr", 0);
                        int    total    = intent.getIntExtra("total", 0);
                        Log.d(TAG, " onReceive : [fragement :"+fragment+"categoryId :"+cateId+"status :"+status+"id :"+id+"current :"+ current + "total : "+total);

                        // With no rows loaded there is nothing to update, so the broadcast is
                        // dropped.
                        if (mIDownload.getContentsCount() <= 0) {
                            Log.d(TAG, "contents Data Size is Empty ");
                            return;
                        }
                        
                        // Only "course" broadcasts for the course currently selected in
                        // LMSBasicInfo are applied; for example, categoryId 7 while course 5 is
                        // selected is logged and ignored.
                        if(fragment.equals("course") && LMSBasicInfo.getCurSelectedCourseId() == cateId) {
                            Object items = mIDownload.getDownloadContentsFile(id);
                            if(items == null) {
                                Log.d(TAG, "This Fragment is not onGoing Contents");
                            } else {
                                switch(status) {
                                    // download in progress: only the progress bar changes
                                    case 3:
                                        updateDownloadProgressBar(items, total, current);
                                        break;
                                    default:
                                        // Any other status is stored on the row, and the host is
                                        // told the id so it can refresh that row.
                                        updateDownloadProgressStatusItem(items, status);
                                        mIDownload.onDownloadStateChanged(id);
                                        break;
                                }
                            }
                        } else {
                            Log.d(TAG, "This Fragment is not onGoing Contents");
                        }
                    }
                }
            } catch (Exception e) {
                // Every exception inside the receiver is caught and printed, so a bad broadcast
                // cannot escape onReceive.
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Call this when the screen shows its rows. It always turns download mode off and, in both
     * branches, ends by registering the receiver.
     */
    public void getProgressDownloadContentsItemsStatus() {
        if(mIDownload != null) {
            try {
                boolean bDownloadCompleted = ContentsFileManagerInfoFactory.getInstance().getDownloadCompleted();
                mIDownload.setDownloadMode(false);
                if(bDownloadCompleted) {
                    if(mDownloadProgressItems != null) {
                        Log.d(TAG,"[setDownloadProgressItemAdapter] : mDownloadProgressItems.getCompleted() "+ mDownloadProgressItems.getCompleted());
                    }
                    // Once every download is complete there is nothing left to track, so the
                    // snapshot is dropped and progress is hidden.
                    mDownloadProgressItems = null;
                    mIDownload.setDownloadProgressVisible(false);
                } else {
                    // downloads still running: keep this course's items to track their state
                    mDownloadProgressItems = ContentsFileManagerInfoFactory.getInstance().getContentsDownloadItem("course", LMSBasicInfo.getCurSelectedCourseId());
                    mIDownload.setDownloadProgressVisible(true);
                }
                
                registerBroadcastReceiver();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Scales the bar to the broadcast totals; for example, total 200 and current 50 leave it a
     * quarter full. Other object types and rows without a bar are left alone.
     */
    private void updateDownloadProgressBar(Object object, int total, int current) {
        ProgressBar bar = null;
        if(object instanceof CourseModuleContentsData) {
            bar = ((CourseModuleContentsData)object).getProgressbar();
        } else if(object instanceof CourseModuleAttachmentData) { 
            bar = ((CourseModuleAttachmentData)object).getProgressbar();
        }
        
        if(bar != null){
            bar.setMax(total);
            bar.setProgress(current);
            bar.invalidate();
        }
    }
    
    /**
     * Writes the status onto either supported row type; any other object is ignored.
     */
    private void updateDownloadProgressStatusItem(Object object, int status) {
        if(object instanceof CourseModuleContentsData) {
            ((CourseModuleContentsData)object).setDownloadStatus(status);
        } else if(object instanceof CourseModuleAttachmentData) { 
            ((CourseModuleAttachmentData)object).setDownloadStatus(status);
        }
    }
    
    /**
     * Matches the row against each cached download item, using getContentId for contents rows and
     * getId for attachment rows, and copies the item's status onto it. Nothing happens without a
     * snapshot or with an empty one.
     */
    public void updateDownloadProgressStatusItem(Object object) {
        if (mDownloadProgressItems == null || mDownloadProgressItems.getContentsFileItem().size() <= 0) return;
        Log.d(TAG,"[checkDownloadProgressCompletedItem] : mDownloadProgressItems.getCompleted() "+ mDownloadProgressItems.getCompleted());
        CourseModuleContentsData itemsContents = null;
        CourseModuleAttachmentData itemsAttachment = null;
        int downloadID = 0;
        int downloadStatus = 0;
        // The loop does not stop at the first match, so if several cached items share the row's
        // id, the last one's status is what stays.
        for(int i = 0; i < mDownloadProgressItems.getContentsFileItem().size(); i ++) {
            downloadID = mDownloadProgressItems.getContentsFileItem().get(i).getContentId();
            if(object instanceof CourseModuleContentsData) {
                itemsContents = (CourseModuleContentsData)object;
                if(itemsContents.getContentId() == downloadID) {
                    downloadStatus =  mDownloadProgressItems.getContentsFileItem().get(i).getStatus();
                    updateDownloadProgressStatusItem(object, downloadStatus);
                }
            } else if (object instanceof CourseModuleAttachmentData) {
                itemsAttachment = (CourseModuleAttachmentData)object;
                if(itemsAttachment.getId() == downloadID) {
                    downloadStatus =  mDownloadProgressItems.getContentsFileItem().get(i).getStatus();
                    updateDownloadProgressStatusItem(object, downloadStatus);
                }
            }
        }
    }
    
}
