/*
 * Starts a download of one pending library item and afterwards shows a toast naming where the item
 * went. Callers first call setParentHandler, which creates the ContentsFileManager that does the
 * transfer. They then store the item with setDownloadExcuteObject and pass a choice to
 * downloadexcuteContensts. That method sets the mode, makes the folders and picks a local file,
 * then either opens an existing temp copy or hands the download to the file manager. Later,
 * showDownloadToastMsg reads the same mode to choose the path text and message.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileProgressInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.DownloadExecuteObject;

import java.io.File;

/**
 * 콘텐츠 다운로드를 실행하는 클래스
 *
 */
public class LibraryDownloadManager {

	/**
	 * SAVE and REPLACE share the library path in the toast, RUN uses the temp path, SAVE_AS adds
	 * the rename message, and NONE shows nothing.
	 */
	public enum DOWNLOAD_MODE	{SAVE, RUN, SAVE_AS,REPLACE, NONE}

	private Context mContext = null;

	/**
	 * Written by downloadexcuteContensts and setDownloadMode, read by showDownloadToastMsg, and
	 * put back to NONE by showDownloadToast.
	 */
	protected DOWNLOAD_MODE mDownloadMode	= DOWNLOAD_MODE.NONE;
	
	/**
	 * Pending item; kept from the first setDownloadExcuteObject call until the end of the next
	 * downloadexcuteContensts call.
	 */
	protected DownloadExecuteObject DownloadExcuteobj	= null;
	protected ContentsFileManager mContentsFileManager	= null;
	
	// Name for file rename

	private String mFileRename = null;
	
	private Handler mParentHandeler;

	public LibraryDownloadManager(Context context)
	{
		mContext = context;
	}
	
	/**
	 * Builds a new manager each time, so progress counters held by an earlier manager are dropped.
	 */
	private void initContentsFileManager()
	{
		mContentsFileManager = new ContentsFileManager(mContext);
		mContentsFileManager.setParentHandler(mParentHandeler);
	}

	/**
	 * Must run before any download, because executeContentsdownload calls into
	 * mContentsFileManager.
	 */
	public void setParentHandler(Handler handler)
	{
		mParentHandeler = handler;
		initContentsFileManager();
	}
	
	public void setDownloadMode(DOWNLOAD_MODE downloadMode) {
		mDownloadMode = downloadMode;
	}

	public DOWNLOAD_MODE getDownloadMode() {
		return mDownloadMode;
	}

	public void setFileRename(String fileRename) {
		this.mFileRename = fileRename;
	}

	/**
	 * Matching ignores case; any other string leaves the mode as it was and only clears the
	 * pending item.
	 */
	public void downloadexcuteContensts(String result)
	{
		if(result.equalsIgnoreCase("run"))
		{
			mDownloadMode = DOWNLOAD_MODE.RUN;
			Log.d("TAG", "DOWNLOAD_MODE.RUN");
			if(DownloadExcuteobj != null)
			{
				LibraryUtils.getInstnace().makeFolder(LocalLibraryInfo.DOWNLOAD_PATH_NAME);
				LibraryUtils.getInstnace().makeFolder(LocalLibraryInfo.DOWNLOAD_TEMP_PATH_NAME);
				File saveFile = LibraryUtils.getInstnace().getStrLocalFileLocation(DownloadExcuteobj.getFileName(),"library",LocalLibraryInfo.DOWNLOAD_TEMP_PATH_NAME);
				// An existing temp copy is opened directly by its extension, with no network
				// request.
				if (saveFile.exists())
				{
					LibraryUtils.getInstnace().NativeAppExecute(mContext,saveFile,DownloadExcuteobj.getFileExtension());
				}
				else
				{
					int requestURLid = 6409;
					// Passes mode 1 and the temp library folder, so the file lands where the next
					// "run" finds it.
					executeContentsdownload(saveFile,DownloadExcuteobj.getFileName(),requestURLid,DownloadExcuteobj.getFileUrl(),DownloadExcuteobj.getPos(),1,ContentsFileManager.DOWNLOAD_FOLDER_LIBRARY_TEMP);
				}
			}
		}
		else if(result.equalsIgnoreCase("saverun"))
		{
			Log.d("TAG", "saverun");
			// Maps to SAVE, so the later toast shows the library path; the null location argument
			// targets the main download folder.
			mDownloadMode = DOWNLOAD_MODE.SAVE;
			if(DownloadExcuteobj != null)
			{
				LibraryUtils.getInstnace().makeFolder(LocalLibraryInfo.DOWNLOAD_PATH_NAME);
				File saveFile = LibraryUtils.getInstnace().getStrLocalFileLocation(DownloadExcuteobj.getFileName(),"library",null);
				int requestURLid = 6409;
				executeContentsdownload(saveFile,DownloadExcuteobj.getFileName(),requestURLid,DownloadExcuteobj.getFileUrl(),DownloadExcuteobj.getPos(),1,ContentsFileManager.DOWNLOAD_FOLDER_LIBRARY);
			}
		}
		// Runs even when no branch matched, so each stored item serves one call at most.
		releaseDownloadExcuteObject();
	}

	protected void executeContentsdownload(File saveFile, String fileName,
			int requestURLid, String fileUrl, int pos,int Mode,int downloadFolder) {

		// Resets the counters to a single file before each start; the mode, dialog and folder are
		// set before startDownload reads them.
		mContentsFileManager.initDownloadCount(1);
		mContentsFileManager.initProgressInfo();
		FileProgressInfo fileProgressInfo = new FileProgressInfo(pos,fileName,saveFile.length(),saveFile.getTotalSpace());
		fileProgressInfo.setCurrentSize(0);

		try {
			mContentsFileManager.setDownloadMode(Mode);
			mContentsFileManager.showProgressDlg(true);
			mContentsFileManager.setDownloadFolder(downloadFolder);
			// The URL comes from RequestURL.getURL with the request id and the item URL; a
			// NetException is only printed, so the caller gets no failure signal.
			mContentsFileManager.startDownload(
					RequestURL.getURL(requestURLid, fileUrl), saveFile,
					fileProgressInfo);
		} catch (NetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the first item; later calls are ignored while one is pending. For example, two calls
	 * before a download keep the first call's position and name.
	 */
	public void setDownloadExcuteObject(int pos,String fileName,String ext,String fileUrl,int contentType)
	{
		if(DownloadExcuteobj == null)
		{
			DownloadExcuteobj = new DownloadExecuteObject();
			DownloadExcuteobj.setPos(pos);
			DownloadExcuteobj.setFileName(fileName);
			DownloadExcuteobj.setFileExtension(ext);
			DownloadExcuteobj.setFileUrl(fileUrl);
			DownloadExcuteobj.setContentType(contentType);
		}
	}
	
	protected void releaseDownloadExcuteObject()
	{
		if(DownloadExcuteobj != null)
		{
			DownloadExcuteobj = null;
		}
	}
	

	/**
	 * NONE matches no case, so no toast appears.
	 */
	public void showDownloadToastMsg(int count) {

		switch (mDownloadMode) {		
		case SAVE:
		case REPLACE:
			String path = mContext.getResources().getString(R.string.contents_library_download_path);
			showDownloadToast(path, count);		
			break;
		case RUN:
			String download_path = mContext.getResources().getString(R.string.contents_library_download_path_temp);
			showDownloadToast(download_path, count);		
			break;
		case SAVE_AS:
			String library_download_path = mContext.getResources().getString(R.string.contents_library_download_path);
			showSaveAsToast(library_download_path, count);
			break;
		}
	}
	
	protected void showDownloadToast(String downloadPath, int count) {

		String download = mContext.getResources().getString(R.string.contents_download_save);
		// The count is formatted into the resource string and the HTML is turned into plain text.
		final CharSequence msg = Html.fromHtml(String.format(download, count));

		// A count of 0 shows no toast, but the mode is still reset below.
		if (count > 0)
		{
			String strMessage = msg.toString();
			// The toast reads as the path, a newline, then the message.
			downloadPath += "\n";
			downloadPath += strMessage;
			ErrorDialog.showGeneralToast(downloadPath);
		}
		mDownloadMode = DOWNLOAD_MODE.NONE;
	}

	/**
	 * This path does not reset the mode; with a rename set, it shows the toast whatever the count.
	 */
	protected void showSaveAsToast(String downloadPath, int count) {

		String saveas = mFileRename;
		if (saveas == null) 
		{
			showDownloadToast(downloadPath, count);	
		} 
		else 
		{
			String download = mContext.getResources().getString(R.string.contents_download_save_as);
			final CharSequence msg = Html.fromHtml(String.format(download, saveas));
			
			String strMessage = msg.toString();
			downloadPath += "\n";
			downloadPath += strMessage;
			
			ErrorDialog.showGeneralToast(downloadPath);
		}
	}}
