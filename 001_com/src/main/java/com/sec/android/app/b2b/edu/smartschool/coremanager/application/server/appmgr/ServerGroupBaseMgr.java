/*
 * Base for server group managers that records a group's submitted result file and can build a JPEG
 * thumbnail for it off the main thread. GroupResultMaker takes four positional parameters: group
 * id, file path, thumbnail path and a Boolean flag. It finds the group through the class manager,
 * creates or updates the group's result info, and notifies mGroupResultEventListener while group
 * activity is on. makeDirectory creates the content, group file and group cache folders. The
 * thumbnail is written into the cache folder, so that folder must exist before a thumbnail is
 * saved.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.IServerCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.ServerCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImageUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupResultInfo;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public abstract class ServerGroupBaseMgr extends ServerCoreApplicationBase {
	private final String TAG = ServerGroupBaseMgr.class.getSimpleName();
	/**
	 * Created in the constructor, so the task below and subclasses can use it without a null check
	 * on a freshly built object.
	 */
	protected ServerGroupResultEventObserver mGroupResultEventListener = null;

	public ServerGroupBaseMgr(Context context, IServerCoreAppMediator mediator) {
		super(context, mediator);
		mGroupResultEventListener = new ServerGroupResultEventObserver();
	}
	
	protected class GroupResultMaker extends AsyncTask <Object, Void, Void> {
    	private String groupId = null;
    	private String filePath = null;
    	private String thumbnailPath = null;
    	
    	private boolean isGenerateThumbnail = false;
    	
    	@Override
    	protected Void doInBackground(Object... inparams) {
    		// These casts run before the try, so callers must pass exactly four parameters in this
    		// order and these types. A null flag would fail when unboxed.
    		groupId = (String) inparams[0];
    		filePath = (String) inparams[1];
    		thumbnailPath = (String) inparams[2];
    		isGenerateThumbnail = (Boolean) inparams[3];
    		
    		try {
				MLog.i(TAG + " ThumbnailLoader groupId:" + groupId + ", filePath:" + filePath + ", thumbnailPath:" + thumbnailPath + ", isGenerateThumbnail:" + isGenerateThumbnail);
				
				if (!StringUtil.isNull(groupId) && !StringUtil.isNull(filePath)) {
					// Application manager index 0 is the class manager
					IServerClassMgr classMgr = (IServerClassMgr) mCoreMediator.getCoreApplicationMgr(0);
					ImsGroupInfo group = classMgr.getServerCourseInfo().getGroupInfo(groupId);
					
					if (group != null) {
						ImsGroupResultInfo result = group.getResultInfo();
						
						// Creates the result object on first use and attaches it to the group, so
						// later readers of getResultInfo see the fields set below.
						if (result == null) {
							result = new ImsGroupResultInfo();
							group.setResultInfo(result);
						}
						
						classMgr.setHasGroupResult(true);		// 과제물 여부 저장
						// Every run overwrites these fields. thumbnailPath keeps the caller's
						// value unless a new thumbnail replaces it further down.
						result.filePath =  filePath;
						result.extension = FileUtil.getExtension(filePath);
						result.isImage = ImageUtil.isImageFile(result.extension);
						result.thumbnailPath = thumbnailPath;
						
						// Thumbnail 요청일 경우만 생성
						if (isGenerateThumbnail) {
							// The cache name comes from the source file name only, so two sources
							// with the same name in different folders map to the same thumbnail
							// file.
							String saveThumbnailPath = ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_CACHE_PATH + File.separator + FileUtil.getFileName(result.filePath);
							// The old file is removed before decoding, so a failed decode or a
							// non-image source leaves no outdated thumbnail behind.
							FileUtil.removeFile(saveThumbnailPath);		// 기존 thumbnail 파일 체크후 삭제
							
							boolean existFilePath = FileUtil.isExistFile(result.filePath);
							
							MLog.i(TAG + " Make source file path:" + result.filePath);
							MLog.i(TAG + " Save thumbnail path:" + saveThumbnailPath);
							MLog.i(TAG + " existFilePath:" + existFilePath + ", isImage:" + result.isImage);
							if (existFilePath && result.isImage) {
								Bitmap bitmap = ImageUtil.decodeScaledBitmapFromSdCard(result.filePath, 382, 240);
								
								// A null or recycled bitmap means the decode produced nothing
								// usable, and no file is written.
								if (bitmap != null && !bitmap.isRecycled()) {
									OutputStream out = null;
									
									try {
										File f = new File(saveThumbnailPath);
										f.createNewFile();
										
										out = new FileOutputStream(f);
										// JPEG is written whatever the source format was, at
										// quality 100.
										bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
									} catch (Exception e) {
										MLog.e(e);
									} finally {
										try {
											if (out != null) out.close();
											out = null;
										} catch (Exception e) {
										}
									}
									
									result.thumbnailPath = saveThumbnailPath;
									
									MLog.d(TAG + " Complete save thumbnail path:" + saveThumbnailPath);
								} else {
									MLog.e(TAG + " Can't create thumbnail because bitmap decode resize failed path:" + saveThumbnailPath);
								}
							} else {
								MLog.w(TAG + " Can't create thumbnail filePath:" + result.filePath + ", isExist:" + existFilePath + ", isImage:" + result.isImage);
							}
						}
						
						// A result is stored either way, but observers hear about it only while
						// the server reports group activity as active.
						if (mGroupResultEventListener != null && ImsCoreServerMgr.getInstance(mContext).isGroupActive()) {
							mGroupResultEventListener.onGroupResultReceived(groupId);
						}
					} else {
						MLog.e(TAG + " Not found group info from group ID:" + groupId);
					}
				} else {
					MLog.e(TAG + " ThumbnailLoader failed - groupId or filePath is null or empty");
				}
			} catch (Exception e) {
				MLog.e(e);
			}
    		
    		return null;
    	}
    	
    	@Override
    	protected void onPostExecute(Void result) {
    	}
    }
	
	/**
	 * Each folder is created only if checkFolder reports it missing. Any exception is logged, not
	 * thrown, so callers cannot tell whether the folders were made.
	 */
	protected void makeDirectory() {
		try {
			if (!FileUtil.checkFolder(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH)) {
				FileUtil.mkFolder(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH);
			}
	
			if (!FileUtil.checkFolder(ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_PATH)) {
				FileUtil.mkFolder(ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_PATH);
			}
	
			if (!FileUtil.checkFolder(ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_CACHE_PATH)) {
				FileUtil.mkFolder(ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_CACHE_PATH);
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}
}
