/*
 * Runs content and library file downloads and uploads through FileManager, and shows their
 * progress in one shared progress dialog, a quick-panel notification and messages to a parent
 * Handler. A caller sets the parent handler, download mode and target folder, and primes the
 * expected count with initDownloadCount or initUploadCount. It calls initProgressInfo, shows the
 * dialog and then starts transfers. FileManager reports back through onDownload and onUpload,
 * which add to the FileTransferInfoManager sizes and count finished files; when the count reaches
 * the total they dismiss the dialog and post a completion message. Cancel, the back key or a
 * STOPPED status stops transfers, deletes partial downloads through editFile and posts a failure
 * code. The downloadFolder field, set by the checkfileCash methods, decides which directory
 * editFile and the open-after-download step use, so it must be set for a download before that
 * download finishes.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileProgressInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileTransferInfoManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnUploadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.UploadContentInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.common.NetworkErrorManager;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.NetworkErrorMessage;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.DownLoadingProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered with FileManager as both the download and the upload listener, so the counters, the
 * dialog and the response list are instance fields shared by every transfer started through one
 * instance.
 */
public class ContentsFileManager implements IOnDownloadListener,IOnUploadListener {
    
    private String TAG =  "ContentsFileManager";
    private Context mContext;
    /**
     * Built lazily by showProgressDlg and set back to null by hideProgressDlg; callbacks check it
     * for null, so transfers also run with no dialog.
     */
    private DownLoadingProgressDialog ProgressDlg = null;
    /**
     * Files finished against files expected; onDownload compares the two after each DONE to decide
     * that the batch is over.
     */
    private int downloadCount = 0;
    private int downloadTotalCount = 0;
    /**
     * Finished and expected upload items; MULTIPART_ONE_DONE adds to uploadCount and
     * addUploadCountForMultipart adds to the total.
     */
    private int uploadCount = 0;
    private int uploadTotalCount = 0;
    /**
     * Counts STOPPED callbacks since the last public init call; the post-increment checks let only
     * the first failure show the no-network toast.
     */
    private int stopCnt = 0;
    /**
     * Chooses which stop routine the cancel button and back key run; showProgressDlg sets it from
     * its bDownload flag.
     */
    private int mode = DOWNLOAD_MODE;
    /**
     * With DOWNLOAD_EXCUTE the finished file is opened by a native app on DONE, and the field then
     * falls back to DOWNLOAD_ONLY.
     */
    protected int downloadmode = DOWNLOAD_ONLY;
    // for Library Message control 
    private boolean bProgressDiaglogForLib = false;
    /**
     * Receives result messages; when it is null nothing is posted, and the counters are also not
     * reset on completion.
     */
    private Handler mParentHandler;
    /**
     * Byte sizes per transfer, keyed by the unique id cast to int; its totals drive the dialog
     * maximum and progress.
     */
    private FileTransferInfoManager mProgressInfo;
    /**
     * Message codes posted to mParentHandler: upload failure, download completion with the
     * finished count in arg2, download failure, and upload completion with the response list in
     * obj.
     */
    public static final int RESULT_UPLOAD_FAIL = 1803;
    
    public static final int RESULT_DOWNLOAD_COMPLETED = 1804;
    
    public static final int RESULT_DOWNLOAD_FAIL = 1855;
    
    public static final int RESULT_UPDATE_LIST = 200;
    
    /**
     * Values for the mode field, compared by value in the cancel and back-key handlers.
     */
    public static int DOWNLOAD_MODE = 0;
    public static int UPLOAD_MODE = 1;
    
    public static int DOWNLOAD_ONLY = 0;
    public static int DOWNLOAD_EXCUTE = 1;
    
    // for library 
    public static int DOWNLOAD_FOLDER_CONTENTS = 0;
    /**
     * With DOWNLOAD_FOLDER_CONTENTS (0): 1 is the .temp/ subfolder of the contents root, while 2
     * and 3 are the library download and library temp folders under LocalLibraryInfo.TOP_PATH.
     */
    public static int DOWNLOAD_FOLDER_CONTENTS_TEMP = 1;
    public static int DOWNLOAD_FOLDER_LIBRARY = 2;
    public static int DOWNLOAD_FOLDER_LIBRARY_TEMP = 3;
    /**
     * The last folder chosen by a checkfileCash method or setDownloadFolder; editFile and the DONE
     * handler build paths from it, so it must match the folder the download was saved to.
     */
    private int downloadFolder = DOWNLOAD_FOLDER_CONTENTS;
    
    /**
     * Modes for editFile: rename keeps the file, remove deletes it.
     */
    protected static int FILE_RENAME = 0;                  
    protected static int FILE_REMOVE = 1;                        
    
    /**
     * Field initializers run before this body, so the null check always passes here and each
     * instance starts with an empty response list.
     */
    public ContentsFileManager(Context context){
        mContext = context;
        /**
         * http resourece name값을 담을 리스트 초기화
         */
         if(arrUploadListResponse == null) {
             arrUploadListResponse = new ArrayList<String>();
         }
    }

    public void setParentHandler(Handler handler){
        mParentHandler = handler;
    }
    
    /**
     * showProgressDlg normally sets this; changing it afterwards changes which stop routine the
     * cancel button runs.
     */
    public void setProgressMode(int mode){
        this.mode = mode;
    }
    
    /**
     * Set DOWNLOAD_EXCUTE before starting a download to have the finished file opened; onDownload
     * resets it after the first DONE.
     */
    public void setDownloadMode(int mode){
        this.downloadmode = mode;
    }
    /**
     * Changes the folder used by editFile and the DONE handler without resolving any path.
     */
    public void setDownloadFolder(int mode){
        this.downloadFolder = mode;
    }
    
    /**
     * Starts a download batch of count files: the finished count goes back to 0, the total is set,
     * and stopCnt is cleared so the first failure of this batch can show its toast again.
     */
    public void initDownloadCount(int count){
        downloadCount = 0;
        downloadTotalCount = count;
        if(stopCnt != 0){
            stopCnt = 0;
        }
        
    }
    
    /**
     * Starts an upload batch the same way; it shares stopCnt with downloads, so either init clears
     * the failure count for both.
     */
    public void initUploadCount(int count){
        uploadCount = 0;
        uploadTotalCount = count;
        if(stopCnt != 0){
            stopCnt = 0;
        }
        
    }
    
    /**
     * multipart로 업로드 될때 list를 전부 파싱해서 업로드 해야할 파일 개수를 구해 전체 업로드 개수에 더한다.
     * @param contentlList
     * 
     */
    public void addUploadCountForMultipart(ArrayList<UploadContentInfo> contentlList){
        // Counts only parts whose content type is application/octet-stream, ignoring case. For
        // example, two text fields and three octet-stream parts add 3, a list of only text fields
        // adds 1, and an empty or null list adds 0.
        int uploadFileCount = 0;
        
        if(contentlList!=null){
            for(UploadContentInfo info:contentlList){
                if(info.getContentType()!=null && info.getContentType().equalsIgnoreCase("application/octet-stream") ){
                    uploadFileCount++;    
                }
                
            }
            if(contentlList.size()>0 && uploadFileCount==0){
                uploadFileCount = 1; // 파일이 없는 multipart 요청도 1건으로 센다
            }
            // Adds to the total instead of replacing it, so several multipart requests in one
            // batch add up to the total that MULTIPART_ONE_DONE counts toward.
            uploadTotalCount += uploadFileCount;
            
        }
        
        
    }
    
    /**
     * Clears both upload counters after a batch has reported to the parent handler; unlike the
     * public overload it leaves stopCnt as it is.
     */
    private void initUploadCount(){
        uploadCount = 0;
        uploadTotalCount = 0;
        
    }
    
    /**
     * Resets only the finished count; downloadTotalCount keeps its value until the next
     * initDownloadCount(int).
     */
    private void initDownloadCount(){
        downloadCount = 0;
    }
    
    /**
     * 업로드 성공에 대한 reponse 정보를 담을 List. 업로드가 진행될때마다 list에 담아서 Handler로 전달 하기위해 담음
     */
    private ArrayList<String> arrUploadListResponse = null;
    
    /**
     * showProgressDlg calls this for uploads, so each upload batch starts with an empty response
     * list.
     */
    public void initUploadListArray(){
        if(arrUploadListResponse!=null){
            arrUploadListResponse.clear();
        }
    }
    /**
     * Drops the list entirely; only the constructor creates a new one.
     */
    public void releaseUploadListArray(){
        if(arrUploadListResponse!=null){
            arrUploadListResponse.clear();
            arrUploadListResponse = null;
        }
    }
    
    /**
     * Moves the finished count by exactly one either way, because the result of the pre-increment
     * is assigned back to the same field. onUpload tests for equality with the total, so this
     * shifts the point where a batch counts as done.
     */
    public void setUploadCount(boolean increase){
        if(increase){
            uploadCount = ++uploadCount;
        }else{
            uploadCount = --uploadCount;
        }
        
    }
    
    /**
     * Same one-step adjustment for downloads; onDownload's equality test against
     * downloadTotalCount sees the change on the next DONE.
     */
    public void setDownloadCount(boolean increase){
        if(increase){
            downloadCount = ++downloadCount;
        }else{
            downloadCount = --downloadCount;
        }
    }
    /**
     * show progress dialog
     * @param bDownload
     * @return
     */
    public boolean showProgressDlg(boolean bDownload){
        
        // With neither Wi-Fi nor mobile connected, no dialog is shown, a toast worded for download
        // or upload appears, and false is returned.
        if(!isNetWorkService()){
            if( bDownload ){
                    ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.contents_download_network_error));
            }else{
                    ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.contents_upload_network_error));
            }
            
            return false;
        }
        
        boolean result = true;
        // An existing dialog is reused as it is, so its title, message, mode and key listener stay
        // from the first call until hideProgressDlg clears it; later calls only show it again.
        if(ProgressDlg == null){
            ProgressDlg = new DownLoadingProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
            ProgressDlg.makeAndShowProgressBar();
            ProgressDlg.setCancelable(true);
            ProgressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            ProgressDlg.setProgress(0);
            // The maximum starts at 0; download STARTED raises it to the combined byte total and
            // upload STARTED sets it to the size in KiB.
            ProgressDlg.setMax(0);
            if(android.os.Build.VERSION.SDK_INT>13){
                ProgressDlg.setProgressNumberFormat(mContext.getResources().getString(R.string.dialog_progress_content_counts));
            }
            ProgressDlg.setCanceledOnTouchOutside(false);
            String msg = mContext.getResources().getString(R.string.dialog_progress_content_files_downloading);
            // The download message puts downloadTotalCount in through String.format and then drops
            // HTML styling through toString, so initDownloadCount must run first or the count from
            // the previous batch is shown.
            CharSequence dlgStr = Html
                    .fromHtml(String.format(msg,
                            downloadTotalCount));
            
            if (bDownload) {
                ProgressDlg.setTitle(mContext.getResources().getString(R.string.dialog_progress_content_download_title));
                    if (downloadTotalCount > 1) {
                        ProgressDlg.setMessage(dlgStr.toString());
                    } else {
                    	    ProgressDlg.setMessage(dlgStr.toString());
                    }
                setProgressMode(DOWNLOAD_MODE);
            } else {
                ProgressDlg.setTitle(mContext.getResources().getString(R.string.dialog_progress_content_upload_title));
                if (uploadTotalCount > 1) {
                    ProgressDlg
                            .setMessage(mContext
                                    .getResources()
                                    .getString(
                                            R.string.dialog_progress_content_files_uploading));
                } else {
                    ProgressDlg
                            .setMessage(mContext
                                    .getResources()
                                    .getString(
                                            R.string.dialog_progress_content_file_uploading));
                }
               
                // Clears responses from any earlier upload batch before this one starts reporting
                // DONE.
                initUploadListArray();
                setProgressMode(UPLOAD_MODE);
                
            }
            // Cancel stops all downloads or all uploads according to mode, which was set just
            // above.
            ProgressDlg.setButton(mContext.getResources().getString(R.string.dialog_progress_content_cancel), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(mode == DOWNLOAD_MODE){
                        stopDownloadAllContent();
                    }else{
                        stopAllUpload();
                    }
                    hideProgressDlg();
                }
            });
            
            // The library variant asks for confirmation on back instead of stopping at once; the
            // flag is cleared here so the next plain showProgressDlg gets the direct listener.
            if(bProgressDiaglogForLib)
            {
                makeProgressDlgKeyListenerForLibrary(bDownload);
                bProgressDiaglogForLib = false;
            }
            else
            {
                makeProgressDlgKeyListener();
            }
        }
        ProgressDlg.show();
        return result;
        
    }

    /**
     * Back opens the yes/no stop confirmation; returning true consumes the key, so the dialog's
     * own cancel on back does not run.
     */
    private void makeProgressDlgKeyListenerForLibrary(final boolean isDownload)
    {
        ProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                
                boolean res = false;
                switch( keyCode )
                {
                case KeyEvent.KEYCODE_BACK:
                    onCreateDialog(isDownload);
                    res = true;
                    break;
                    
                default:
                    break;
                }
                
                
                return res;
            }
        });
        
    }

    /**
     * Back stops every transfer of the current mode and dismisses the dialog; consuming the key
     * keeps the default cancel from closing the dialog without stopping anything.
     */
    private void makeProgressDlgKeyListener(){
        ProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean res = false;
                switch( keyCode )
                {
                case KeyEvent.KEYCODE_BACK:
                    
                    if(mode == DOWNLOAD_MODE){
                        stopDownloadAllContent();
                    }else{
                        stopAllUpload();
                    }
                    hideProgressDlg();
                    res = true;
                    break;
                    
                default:
                    break;
                }
                
                
                return res;
            }
        });
    }
    
    /**
     * Sets the flag that showProgressDlg reads to choose the confirming back-key listener. The
     * result is true even when showProgressDlg returned false, and in that case, or when a dialog
     * already exists, the flag stays set for the next dialog that is built.
     */
    public boolean showProgressDlgforLibrary(boolean bDownload){
        bProgressDiaglogForLib = true;
        showProgressDlg(bDownload);
        return true;
    }
    
    //for library
    private Dialog dialog = null;
    
    /**
     * Shows at most one confirmation at a time: while dialog is non-null a repeated back press
     * does nothing. Yes stops transfers by mode and closes both dialogs; No closes only the
     * confirmation.
     */
    public void onCreateDialog(boolean isDownload) {
        
        if (dialog == null) { 
            // Create out AlterDialog 
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext); 
            if (isDownload) {
                builder.setMessage(mContext.getResources().getString(R.string.contents_stop_download)); 
            } else {
                builder.setMessage(mContext.getResources().getString(R.string.contents_stop_upload)); 
            }          
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() { 
                public void onClick(DialogInterface dialog, int arg1) { 
                    if(mode == DOWNLOAD_MODE){
                        stopDownloadAllContent();
                    }else{
                        stopAllUpload();
                    }
                    hideProgressDlg();
                    hideDlg();
                }
            }); 
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() { 
                public void onClick(DialogInterface dialog, int arg1) { 
                    hideDlg();
                }
            }); 
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Setting the field to null lets onCreateDialog build a new confirmation next time.
     */
    public void hideDlg() 
    { 
        if(dialog != null)
        {
            dialog.dismiss(); 
            dialog = null; 
        }
    }
    
    
    /**
     * Wi-Fi 또는 모바일 네트워크 연결 여부.
     */
    private boolean isNetWorkService(){
        
        // True when Wi-Fi or mobile reports connected or connecting; false when
        // ConnectivityManager is unavailable or neither network qualifies. Other network types are
        // not checked.
        boolean result = false;
        boolean wifiNetworkInfo = true;
        boolean mobileNetworkInfo = true;
        ConnectivityManager netConnMgr =
                (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(netConnMgr != null){
            NetworkInfo netWifiInfo = netConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            wifiNetworkInfo = netWifiInfo != null && netWifiInfo.isConnectedOrConnecting();
            NetworkInfo net3GInfo = netConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            mobileNetworkInfo = net3GInfo != null && net3GInfo.isConnectedOrConnecting();
            if(wifiNetworkInfo || mobileNetworkInfo){
                result = true;
            }
            
        }
        
        return result;
    }
    
    
    /**
     * 
     * 비행기모드 setting 값 여부.
     * 
     */
    public boolean isAirplaneMode() {
        // Reads the airplane flag through Settings.System using the Settings.Global key name; any
        // exception is printed and reported as not in airplane mode.
        boolean result = false;
        try {
            if (Settings.System.getInt(mContext.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Once the field is null, further calls do nothing, and the next showProgressDlg builds a new
     * dialog.
     */
    public void hideProgressDlg(){
        if(ProgressDlg!=null){
            ProgressDlg.dismiss();
            ProgressDlg = null;
        }
    }
    
    /**
     * Must run before any download STARTED callback, which uses mProgressInfo without a null
     * check; a second call keeps the same manager and calls release() on it.
     */
    public void initProgressInfo(){
        if(mProgressInfo==null){
            mProgressInfo = new FileTransferInfoManager();
        }else{
            mProgressInfo.release();
        }
    }
    
    public void startDownload(String url,File file,FileProgressInfo info) throws NetException{
        try {
        	// Passes this instance as the download listener, so STARTED, progress, DONE and
        	// STOPPED arrive in onDownload; a NetException from starting is rethrown to the caller
        	// unchanged.
        	FileManager.startDownloadContents(this, url, file, info);
        }catch(NetException e){
            
            throw e;
        }
        
    }
    
    /**
    *
    *
    * @param url
    *            다운로드 받으려는 파일의 URL 주소.
    * @param saveFileName
    *            다운로드된 파일을 저장할 경로와 이름.
    * @param info
    *            다운로드 진행 정보.
    */
    public void startDownloadByDL(String url, String saveFileName, FileProgressInfo info) {
        // Declares no NetException, unlike startDownload; saveFileName is usually the string that
        // checkfileCashByDL returns.
        FileManager.startDownloadContentsByDL(this, url, saveFileName, info);
    }
    
    public void startUpload(int requestid,String targetUrl,Object bodyObject){
        // Passes this instance as the upload listener, so all upload statuses arrive in onUpload.
        FileManager.startUploadImage(requestid, this,targetUrl, bodyObject);
    }
    /**
    * 파일 업로드(PUT)
    *
    * @param requestid
    *            요청 ID.
    * @param targetUrl
    *            업로드 대상 URL.
    * @param object
    *            업로드 대상 데이터.
    */
    public void startUploadWithPUT(int requestid, String targetUrl, Object object) {
        FileManager.requestUploadContentWithType(requestid, this, targetUrl, object, MethodType.PUT);
    }
    
    public void stopdownload(){
        FileManager.stopDownloadImage(this);
    }
    
    /**
     * Stops one request by id; onDownload uses this form for the request that reported STOPPED.
     */
    public void stopdownload(int requestid){
        FileManager.stopDownloadContent(requestid);
    }
    
    public void stopUpload(){
       
        // Clears FileManager.isAllStop, while stopAllUpload sets it; both pass the same fixed id,
        // so the static flag is what tells the two apart. onUpload's STOPPED branch uses this
        // form.
        FileManager.isAllStop = false;
        FileManager.stopUploadImage(6401);
    }
    
    public void stopAllUpload(){
        FileManager.isAllStop = true;
        FileManager.stopUploadImage(6401);
    }
    
    public void stopDownloadAllContent(){
        if(ProgressDlg!=null){
            // The dialog collects both lists on each STARTED in matching order; they are walked
            // together by index, stopping each request and deleting its partial file from the
            // current downloadFolder. With no dialog, nothing is stopped.
            List<Integer> idList = ProgressDlg.getDownloadRequestIdList();
            List<FileProgressInfo> infoList = ProgressDlg.getDownloadFileProgressInfoList();
            for(int i = 0; i< idList.size(); i++){
                FileManager.stopDownloadContentByRequestId(idList.get(i));
                editFile(infoList.get(i).getFileName(), FILE_REMOVE);
            }
        }
       
    }
    
    public File checkfileCash(String filename){
        
        File file = null;
        String oFilePath = "";                                                     
        
        // Resolves the name in the contents root, then resets downloadFolder to
        // DOWNLOAD_FOLDER_CONTENTS so a later editFile or open step uses that root.
        file = FileManager.getLocalFileLocation(oFilePath,filename);
        downloadFolder = DOWNLOAD_FOLDER_CONTENTS;
    
        return file;
    }
    
    
    public File checkfileCash(String filename, int selectfolder){
        
        File file = null;
        String oFilePath = "";                                                     
        // Any selector other than DOWNLOAD_FOLDER_CONTENTS, the library ones included, resolves
        // under .temp/, yet downloadFolder still records the selector itself.
        if(selectfolder == DOWNLOAD_FOLDER_CONTENTS)
            oFilePath = "";
        else
            oFilePath = ".temp/";
        downloadFolder = selectfolder;
        file = FileManager.getLocalFileLocation(oFilePath,filename);
        return file;
    }
    
    /**
     * Returns a path string for startDownloadByDL. For example, selector DOWNLOAD_FOLDER_LIBRARY
     * with a.pdf creates the library download folder and returns TOP_PATH + "/" +
     * DOWNLOAD_PATH_NAME + "a.pdf", with the name added directly after the folder name.
     */
    public String checkfileCashByDL(String filename, int selectfolder){
        
        String oFilePath = "";
        if(selectfolder == DOWNLOAD_FOLDER_CONTENTS){
            oFilePath = FileManager.getStrLocalFileLocation("",filename);
        }
        else if(selectfolder == DOWNLOAD_FOLDER_LIBRARY)
        {
            // The library folder is created before its path is returned;
            // DOWNLOAD_FOLDER_CONTENTS_TEMP falls into the ".temp/" folder.
            LibraryUtils.getInstnace().makeFolder(LocalLibraryInfo.DOWNLOAD_PATH_NAME);
            oFilePath = LocalLibraryInfo.TOP_PATH+"/"+LocalLibraryInfo.DOWNLOAD_PATH_NAME+filename;
        }
        else if(selectfolder == DOWNLOAD_FOLDER_LIBRARY_TEMP)
        {
            LibraryUtils.getInstnace().makeFolder(LocalLibraryInfo.DOWNLOAD_TEMP_PATH_NAME);
            oFilePath = LocalLibraryInfo.TOP_PATH+"/"+LocalLibraryInfo.DOWNLOAD_TEMP_PATH_NAME+filename;
        }
        else{
            oFilePath = FileManager.getStrLocalFileLocation(".temp/",filename);
        }
        downloadFolder = selectfolder;
        return oFilePath;
    }
    
    protected boolean editFile(String Filename, int mode){
        
        String filePath;                                                         
        boolean result = false;
        if(Filename != null){
            // Rebuilds the directory from downloadFolder, not from where the file was actually
            // saved; false is returned for a null name or a file that does not exist.
            if(downloadFolder == DOWNLOAD_FOLDER_CONTENTS)
                filePath = Environment.getExternalStorageDirectory() + "/Samsung School/";
            else if(downloadFolder == DOWNLOAD_FOLDER_LIBRARY)
                filePath = LocalLibraryInfo.TOP_PATH+"/"+LocalLibraryInfo.DOWNLOAD_PATH_NAME;
            else if(downloadFolder == DOWNLOAD_FOLDER_LIBRARY_TEMP)
                filePath = LocalLibraryInfo.TOP_PATH+"/"+LocalLibraryInfo.DOWNLOAD_TEMP_PATH_NAME;                 
            else
                filePath = Environment.getExternalStorageDirectory() + "/Samsung School/.temp/";
            
            /** 임시파일 처리 */ 
            Log.d(TAG, "[ editFile ] name : " + Filename +" mdoe :" + mode +" downloadFolder" + downloadFolder +"filePath"+filePath );               
            
            // The name is added straight after the directory; for example, folder 1 and x.mp4 give
            // the .temp/ subfolder of the contents path under external storage, followed by x.mp4.
            java.io.File sourcefile = new java.io.File(filePath + Filename);  
            
            if(sourcefile.exists()){      
                Log.d(TAG, "[ editFile ] sourceFile : " + sourcefile.getAbsolutePath()); 
                if( mode == FILE_RENAME){
                
                    File newFile = new File(filePath + Filename);
                    result = sourcefile.renameTo(newFile);
                    Log.d(TAG, "[ editFile ] reuslt : " + result);               
                    // After the rename, a regular file of zero bytes is deleted; the returned
                    // result still reflects only renameTo.
                    if(sourcefile.isFile()) {      
                        if(sourcefile.length() == 0)
                            sourcefile.delete();      
                    }                                                    
                }else{
                    // In remove mode the result is whether delete succeeded.
                    result = sourcefile.delete();
                }
            }
        }
        return result;
    }

    @Override
    public void onUpload(long unique_id, int requestId, IOnUploadListener.Status status,
            int size, NetException networkManagerException, Object object) {
        // STARTED sets the total, unnamed statuses count as progress, DONE stores the response,
        // MULTIPART_ONE_DONE counts finished parts and STOPPED reports the failure; batch
        // completion is checked after the switch.
        switch(status){
        case STARTED:
            if (ProgressDlg != null) {
                mProgressInfo.AddProgressTotalSize((int) unique_id, size);
                // Sizes are shown in KiB; for example, 5,242,880 bytes gives a maximum of 5120.
                ProgressDlg.setMax(size / 1024);
            }
            break;
        // Java matches the named cases below before it falls back here, so this branch handles
        // only statuses that have no case, treating them as progress; the bar is set from this
        // callback's size in KiB.
        default:
            if (ProgressDlg != null) {
                mProgressInfo.setProgressCurrentSize((int) unique_id, size);
                ProgressDlg.setProgress(size / 1024);
                String Msg = mContext.getResources().getString(
                        R.string.dialog_progress_content_files_uploading);
                CharSequence uploadMsg = Html.fromHtml(String.format(Msg,
                        uploadTotalCount));
                if (uploadTotalCount > 0) {
                    ProgressDlg.setMessage(uploadMsg.toString());
                }
                
            }
            break;
        case DONE:
                Log.d("ContentsFileManager", "Uploaded file.. id : " + (String)object);
                // Only non-null responses are stored, as strings, for the completion message.
                if(object!=null){
                    arrUploadListResponse.add((String)object);
                }
            break;
        case MULTIPART_ONE_DONE:
            // Here size carries the number of parts just finished, not bytes; for example, 3
            // against uploadTotalCount 3 makes the counts equal, so the next DONE ends the batch.
            this.uploadCount += size;
            Log.d("ContentsFileManager", "ONE MULTIPART DATA IS UPLOADED" + " (" + uploadCount + "/" + uploadTotalCount + ")");
            break;
        case STOPPED:
            Log.e(TAG, "Upload is Http ErrorCode: " + networkManagerException.getHttpResCode());
            stopUpload();
            hideProgressDlg();
           
            
            if(!isNetWorkService()){
                // With no network, only the first STOPPED since initUploadCount(int) shows the
                // toast; with a network, every STOPPED is passed to NetworkErrorManager.
                if(stopCnt++ == 0){
                    ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.contents_upload_network_error));
                    Log.e(TAG, mContext.getResources().getString(R.string.contents_upload_network_error));
                }
            
            }else {
                
                NetworkErrorManager.dispatchNetworkErrorCode(mContext,networkManagerException,NetworkErrorMessage.getNetworkErrorMessage(mContext, networkManagerException), 
                        mContext.getResources().getString(R.string.dialog_information),mContext.getResources().getString(R.string.info_error_session_timeout),mContext.getResources().getString(R.string.dialog_close));
            }
            break;
        }
        // Completion needs both a DONE callback and equal counts. The response list itself is sent
        // as obj, so the receiver holds the same list that the next upload batch clears.
        if(uploadTotalCount == uploadCount && status == IOnUploadListener.Status.DONE ){
            hideProgressDlg();
            if(mParentHandler!=null){
                Message msg = new Message();
                msg.what = ContentsFileManager.RESULT_UPDATE_LIST;
                msg.arg1 = 0;
                msg.arg2 = arrUploadListResponse.size();
                msg.obj = arrUploadListResponse;
                mParentHandler.sendMessage(msg);
                initUploadCount();
            }
        }else if(status == IOnUploadListener.Status.STOPPED){
            hideProgressDlg();
            if(mParentHandler!=null){
                mParentHandler.sendEmptyMessage(ContentsFileManager.RESULT_UPLOAD_FAIL);
                initUploadCount();
            }
        }
    }

    @Override
    public void onDownload(long unique_id, int requestId, IOnDownloadListener.Status status,
            int size, NetException networkManagerException, Object object) {
        // STARTED registers the quick-panel progress and records the file size; STOPPED, DONE and
        // the remaining progress statuses follow in that order.
        if (status == IOnDownloadListener.Status.STARTED) {
            ContentsFileManagerNotification.getInstnace().registQuickPanelProgress(mContext);
            mProgressInfo.AddProgressTotalSize((int) unique_id, size);
            
            if(ProgressDlg!=null){
                mProgressInfo.AddProgressTotalSize((int) unique_id, size);
                // The maximum is the combined byte total of every started download, so the bar
                // shows progress across the whole batch.
                ProgressDlg.setMax((int)mProgressInfo.getTotalSize());
                // The id and the info are stored in the same order so that stopDownloadAllContent
                // can pair them by index.
                ProgressDlg.addDownloadRequestId((int) unique_id);
                ProgressDlg.addDownloadFileProgressInfo((FileProgressInfo)object);
            }
        } else if (status == IOnDownloadListener.Status.STOPPED) {
            Log.e(TAG, "Download is Http ErrorCode: " + networkManagerException.getHttpResCode());
            // Stops only the failed request, then deletes its partial file from the current
            // downloadFolder.
            stopdownload(requestId);
            
            FileProgressInfo info = (FileProgressInfo)object;
            ContentsFileManagerNotification.getInstnace().notificationDownloadFailed(mContext, info.getFileName());
            editFile(info.getFileName(), FILE_REMOVE);
            // Open-after-download mode only closes the dialog. A one-file batch reports the error
            // and closes it. In a larger batch, the first failure shows the toast or the error
            // dispatch and closes the dialog, later failures only dispatch, and each failure
            // counts as finished.
            if(downloadmode == DOWNLOAD_EXCUTE){
                hideProgressDlg();
            }else if(downloadTotalCount == 1){
                if(!isNetWorkService()){
                    ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.contents_download_network_error));
                    Log.e(TAG, mContext.getResources().getString(R.string.contents_download_network_error));
                }else {
                    NetworkErrorManager.dispatchNetworkErrorCode(mContext,networkManagerException,NetworkErrorMessage.getNetworkErrorMessage(mContext, networkManagerException), 
                            mContext.getResources().getString(R.string.dialog_information),mContext.getResources().getString(R.string.info_error_session_timeout),mContext.getResources().getString(R.string.dialog_close));
                }
                hideProgressDlg();
            }else{
            
                if(stopCnt++ == 0){
                    if(!isNetWorkService()){
                        ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.contents_download_network_error));
                        Log.e(TAG, mContext.getResources().getString(R.string.contents_download_network_error));
                        hideProgressDlg();
                    }else {
                        NetworkErrorManager.dispatchNetworkErrorCode(mContext,networkManagerException,NetworkErrorMessage.getNetworkErrorMessage(mContext, networkManagerException), 
                                mContext.getResources().getString(R.string.dialog_information),mContext.getResources().getString(R.string.info_error_session_timeout),mContext.getResources().getString(R.string.dialog_close));
                        hideProgressDlg();
                    }
                }else {
                    NetworkErrorManager.dispatchNetworkErrorCode(mContext,networkManagerException,NetworkErrorMessage.getNetworkErrorMessage(mContext, networkManagerException), 
                            mContext.getResources().getString(R.string.dialog_information),mContext.getResources().getString(R.string.info_error_session_timeout),mContext.getResources().getString(R.string.dialog_close));
                }
                // Counting a failure as finished lets later DONE callbacks still reach the total;
                // for example, a total of 3 with one failure and two DONEs gives 3 and ends the
                // batch.
                downloadCount++;
            }
        } else if (status == IOnDownloadListener.Status.DONE) {
            FileProgressInfo info = (FileProgressInfo)object;
            ContentsFileManagerNotification.getInstnace().notificationDownloadComplete(mContext, info.getFileName());
            /**
             * 다운로드 후 팝업창 없이 실행에 관한 처리 
             */
            if(downloadmode == DOWNLOAD_EXCUTE){
                // The extension is the text after the last dot; a name without a dot gives the
                // whole name.
                String[] filenameArray = info.getFileName().split("\\.");
                String extension = filenameArray[filenameArray.length-1];
                File file;
                // The folder is chosen from downloadFolder in the same way as in
                // checkfileCashByDL.
                if(downloadFolder == DOWNLOAD_FOLDER_CONTENTS)
                {
                    String oFilePath = "";
                    file = FileManager.getLocalFileLocation(oFilePath, info.getFileName());
                    
                }
                else if(downloadFolder == DOWNLOAD_FOLDER_LIBRARY)
                {
                    file = new File(LocalLibraryInfo.TOP_PATH+"/"+LocalLibraryInfo.DOWNLOAD_PATH_NAME+info.getFileName());
                }
                else if(downloadFolder == DOWNLOAD_FOLDER_LIBRARY_TEMP)
                {
                    file = new File(LocalLibraryInfo.TOP_PATH+"/"+LocalLibraryInfo.DOWNLOAD_TEMP_PATH_NAME+info.getFileName());
                }
                else 
                {
                    String oFilePath = ".temp/";
                    file = FileManager.getLocalFileLocation(oFilePath, info.getFileName());
                }
                
                // A file that does not exist opens nothing; either way the mode goes back to
                // DOWNLOAD_ONLY, so one setDownloadMode call opens only one download.
                if( file.exists() ) {
                    LibraryUtils.getInstnace().NativeAppExecute(mContext, file, extension);
                }
                downloadmode  = DOWNLOAD_ONLY;
            }
            downloadCount++;
        } else {
            // Both branches update the notification and this transfer's current size; only with a
            // dialog is the bar set to the sum of current sizes across transfers.
            if(ProgressDlg!=null){
                FileProgressInfo info = (FileProgressInfo)object;
                ContentsFileManagerNotification.getInstnace().notificationdownloadProgressMsg(size, (int)mProgressInfo.getTotalSize(), info.getFileName());
                mProgressInfo.setProgressCurrentSize((int) unique_id, size);
                ProgressDlg.setProgress((int) mProgressInfo.getCurrentTotalSize());
                String Msg = mContext.getResources().getString(
                        R.string.dialog_progress_content_files_downloading);
                CharSequence  downloadMsg = Html.fromHtml(String.format(Msg,
                        downloadTotalCount));
                if (downloadTotalCount > 0) {
                    ProgressDlg.setMessage(downloadMsg.toString());
                }
                
            }else{
                FileProgressInfo info = (FileProgressInfo)object;
                ContentsFileManagerNotification.getInstnace().notificationdownloadProgressMsg(size, (int)mProgressInfo.allTotalSize,info.getFileName());
                mProgressInfo.setProgressCurrentSize((int) unique_id, size);
            }
        }
        if(status == IOnDownloadListener.Status.DONE ){
            // The batch ends on equality: for example, a total of 2 finishes when the second DONE
            // makes the count 2. The counter resets only when a handler receives the message.
            if (downloadTotalCount == downloadCount) {
                hideProgressDlg();
                if(mParentHandler!=null){
                    Message msg = new Message();
                    msg.what = ContentsFileManager.RESULT_DOWNLOAD_COMPLETED;
                    msg.arg1 = 0;
                    msg.arg2 = downloadCount;
                    mParentHandler.sendMessage(msg);
                    initDownloadCount();
                }
            }

        }else if(status == IOnDownloadListener.Status.STOPPED){
            // Each STOPPED posts RESULT_DOWNLOAD_FAIL, including in larger batches that go on with
            // their other files.
            if(mParentHandler!=null){
                Message msg = new Message();
                msg.what = ContentsFileManager.RESULT_DOWNLOAD_FAIL;
                mParentHandler.sendMessage(msg);
                
            }
        }
    }
}
