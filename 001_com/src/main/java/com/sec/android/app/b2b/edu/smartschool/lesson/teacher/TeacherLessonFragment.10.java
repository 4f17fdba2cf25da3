package com.sec.android.app.b2b.edu.smartschool.lesson.teacher;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenH264Mgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonFragment;
import com.sec.android.app.b2b.edu.smartschool.lesson.leftview.CourseTeacherLeftView;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.IAssignAsPresenterListener;
import com.sec.android.app.b2b.edu.smartschool.utils.ActivityUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SCDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TeacherLessonFragment extends BaseLessonFragment implements View.OnClickListener, View.OnLongClickListener,
		View.OnHoverListener, IAssignAsPresenterListener {

	private static final String TAG = TeacherLessonFragment.class.getSimpleName();

	private LessonManager mLessonManager;

	private BroadcastReceiver addLeftViewReceiver;

	private CourseTeacherLeftView mCourseTeacherLeftView;


	/**
	 * Returns true when any private-teaching or screen-share mode is active on either the
	 * screen-share manager or the H264 manager.
	 */
	private boolean isScreenShareMode() {
		IServerScreenShareMgr mScreenShareMgr = mCoreServerMgr.getScreenShareMgr();
		IServerScreenH264Mgr mScreenH264Mgr = mCoreServerMgr.getScreenH264Mgr();
		
		return mScreenShareMgr.isPrivateTeaching() || mScreenShareMgr.isStudentScreenShare() || mScreenShareMgr.isTeacherScreenShare() 
				|| mScreenH264Mgr.isPrivateTeaching() || mScreenH264Mgr.isStudentScreenShare() || mScreenH264Mgr.isTeacherScreenShare();
	}

	protected void actionMenuSelect_LessonInfo() {
		int dialogViewType = 14;
		String[] initValue = null;
		// Both branches fill two lines: the name in [0] and the password in [1]. Only the label
		// for the name and the dialog type differ in standalone mode.
		if (mCoreServerMgr.isStandAlone()) {
			dialogViewType = 15;
			initValue = new String[2];
			initValue[0] = getResources().getString(R.string.ims_standalone_sign_in_activity_user_name_hint) + " : " + mLessonManager.getLessonInfo().getCourseName();
		} else {
			initValue = new String[2];
			initValue[0] = getResources().getString(R.string.launcher_imsi_lesson_name) + " : " + mLessonManager.getLessonInfo().getCourseName();
		}
		initValue[1] = getResources().getString(R.string.password) + " : " + mLessonManager.getLessonInfo().getCoursePassword();

		mSCDialog = new SCDialog(getActivity(), initValue, new IDialogDismissRequestListener() {
			@Override
			public void requestDismiss() {
				mSCDialog.dismiss();
			}

			@Override
			public void requestUpdate(String... value) {
				mSCDialog.dismiss();
			}

		}, dialogViewType);

		showDialog(mSCDialog);
	}

	protected void actionMenuSelect_ScreenShareSetting() {
		// Quality cannot be changed while any share mode is running. The user only gets a toast.
		if (isScreenShareMode()) {
			String miniAppsMessage = "";
			miniAppsMessage = mContext.getResources().getString(R.string.i_info_not_change_settings);
			ImsToast.show(mContext, miniAppsMessage, Toast.LENGTH_SHORT);

		} else {
			ImsPreferences imsPreferences = ImsPreferences.getInstance(mContext);
			int qualityValue = imsPreferences.getScreenQuality();
	
			int dialogViewType = 13;
			String[] initValue = new String[] { String.valueOf(qualityValue) };
	
			mSCDialog = new SCDialog(getActivity(), initValue, new IDialogDismissRequestListener() {
				@Override
				public void requestDismiss() {
					mSCDialog.dismiss();
				}
	
				@Override
				public void requestUpdate(String... value) {
	
					ImsPreferences imsPreferences = ImsPreferences.getInstance(mContext);
					// value[0] must be a decimal integer, or Integer.valueOf throws
					// NumberFormatException before anything is saved.
					int qualityVal = Integer.valueOf(value[0]);
					// The preference is stored first, then the new quality is pushed to the
					// running server.
					imsPreferences.setScreenQuality(qualityVal);
					mCoreServerMgr.updateScreenShareQuality(qualityVal);
	
					mSCDialog.dismiss();
	
				}
	
			}, dialogViewType);
	
			showDialog(mSCDialog);
		}
	}



	private void customAction_AttendanceCheck() {
		MLog.d(TAG, "customAction_AttendanceCheck");

		int dialogViewType = 5;
		String[] initValue = new String[2];

		initValue[0] = getResources().getString(R.string.i_online);
		initValue[0] += " : ";
		initValue[0] += mCoreServerMgr.getOnlineStudentCount();

		initValue[1] = getResources().getString(R.string.i_offline);
		initValue[1] += " : ";
		initValue[1] += mCoreServerMgr.getOfflineStudentCount();

		

		mSCDialog = new SCDialog(getActivity(), initValue, new IDialogDismissRequestListener() {
			@Override
			public void requestDismiss() {
				// If dismissing throws, the exception is logged instead of propagating out of the
				// dialog callback.
				try {
					mSCDialog.dismiss();
				} catch (Exception e) {
					MLog.e(TAG, e);
				}
			}

			@Override
			public void requestUpdate(String... value) {

				// Only "true", in any case, triggers the invite. Null or any other text counts as
				// false.
				boolean isInvite = Boolean.valueOf(value[0]);

				if (isInvite == true) {

					mCoreServerMgr.requestInviteOfflineStudent();

					ImsToast.show(getActivity(), R.string.sc_offline_student_invite_popup, Toast.LENGTH_SHORT);

				}
				try {
					mSCDialog.dismiss();
				} catch (Exception e) {
					MLog.e(TAG, e);
				}
			}

		}, dialogViewType);

		mSCDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Every dismissal resets the activity to the Theme_IMS style.
				getActivity().setTheme(com.sec.android.app.b2b.edu.smartschool.R.style.Theme_IMS);
			}
		});

		showDialog(mSCDialog);

	}

	private void registerAddLeftViewReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.sec.android.app.b2b.edu.smartschool.ACTION_GROUP_ACTIVITY_FILE_RECEIVE");
		mContext.registerReceiver(addLeftViewReceiver, intentFilter);
	}
	
	private void unregisterAddLeftViewReceiver() {
		// Android throws IllegalArgumentException if this receiver is not currently registered, so
		// calls must pair with registerAddLeftViewReceiver.
		mContext.unregisterReceiver(addLeftViewReceiver);
	}
	
	
	
	private void prepareContentForStrokeData() {
		String folderPath=ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+File.separator+".ContentSync";
		// The zip sits beside the folder rather than inside it, so the archive never tries to
		// include itself.
		String zipfile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+File.separator+".ContentSync.zip";
		
		Log.d("CONTENTSYNCTEST","TeacherLessonFragment: prepareContentForStrokeData: folderpath"+folderPath);
		Log.d("CONTENTSYNCTEST","TeacherLessonFragment: prepareContentForStrokeData: zipfile"+zipfile);
		try {
			FileOutputStream fos = new FileOutputStream(zipfile);
			ZipOutputStream zos = new ZipOutputStream(fos);
			addFolder(zos, folderPath, folderPath);
			// The zip stream is closed before the file stream so the archive directory is written
			// out first. If an exception occurs, it is only logged, and a partial zip may remain.
			zos.close();
			fos.close();
		}catch(Exception e) {
			Log.d("CONTENTSYNCTEST","TeacherLessonFragment: prepareContentForStrokeData: Exception in file writing"+e);
			e.printStackTrace();
		}
	}

	// Recursively adds a file or folder to the zip, naming entries relative to baseFolderName.
	private void addFolder(ZipOutputStream zos, String folderName, String baseFolderName) {
		Log.d("CONTENTSYNCTEST","TeacherLessonFragment: addFolder: folderName"+folderName);
		Log.d("CONTENTSYNCTEST","TeacherLessonFragment: addFolder: baseFolderName"+baseFolderName);
		// A path that does not exist adds nothing. If the base folder is missing, the zip is still
		// written but is empty.
		File f = new File(folderName);
		try {
		Log.d("CONTENTSYNCTEST","TeacherLessonFragment: addFolder: f.exists()"+f.exists());
		if(f.exists()) {
			Log.d("CONTENTSYNCTEST","TeacherLessonFragment: addFolder: f.isDirectory()"+f.isDirectory());
			if(f.isDirectory()) {
				// The base folder itself gets no entry, so the archive holds only its contents.
				// The comparison ignores case.
				if(folderName.equalsIgnoreCase(baseFolderName)==false){
					// Entry names drop the base path and its separator, so base "/c/.ContentSync"
					// with folder "/c/.ContentSync/a" gives "a/". The trailing separator marks the
					// entry as a directory in the zip.
					String entryName=folderName.substring(baseFolderName.length()+1,folderName.length())+File.separatorChar;
					Log.d("CONTENTSYNCTEST","TeacherLessonFragment: addFolder: entryName"+entryName);
					ZipEntry ze = new ZipEntry(entryName);
					zos.putNextEntry(ze);
				}
				File[] children=f.listFiles();
				for(int i = 0; i< children.length; i++) {
					// Each recursive call catches its own exceptions, so a child that fails to zip
					// is logged and its siblings are still added.
					addFolder(zos,children[i].getAbsolutePath(),baseFolderName);
				}
			}
			else {
				// For file "/c/.ContentSync/a/b.png" under that base, the entry name is "a/b.png".
				String entryName=folderName.substring(baseFolderName.length()+1,folderName.length());
				Log.d("CONTENTSYNCTEST","TeacherLessonFragment: addFolder: entryName"+entryName);
				ZipEntry ze = new ZipEntry(entryName);
				zos.putNextEntry(ze);
				FileInputStream in = new FileInputStream(folderName);
				int len;
				byte[] buffer = new byte[1024];
				// read returns -1 at end of stream, which ends the copy. A zero-length file adds
				// an empty entry.
				while ((len = in.read(buffer)) > 0) {
					zos.write(buffer, 0, len);
				}
				in.close();
                zos.closeEntry();

			}
		}
		}catch(Exception e) {
			Log.d("CONTENTSYNCTEST","TeacherLessonFragment: addFolder: Exception caught in zipping"+e);
			e.printStackTrace();
		}
	}

	
	/**
	 * Handles each picked path: registers it as course content, and opens it only when exactly one
	 * path was picked. Null entries are skipped.
	 */
	private void addContent(ArrayList<String> mList) {
		List<ImsContentInfo> contentList = new ArrayList<ImsContentInfo> ();

		ContentsManager imsConMgr = ContentsManager.getInstance(mContext);

		for (String result : mList) {
			if (result != null) {
				Log.d(TAG, "[TeacherCourseFragment] onActivityResult - result : " + result);

				File fileInfo = new File(result);
				if (mCoreServerMgr.isStandAlone()) {
					// In standalone mode, the file is first copied into the course folder, and
					// every later step uses the copy's path.
					fileInfo = fastCopyFileToCourseFolder(fileInfo);
				}

				// Records the currently open content and its page before anything new is opened,
				// so it can be reselected at the end.
				mLastContentInfo = mContentView.getLastContentInfo();

				if (mLastContentInfo != null) {
					mLastContentInfo.setRecentPage(mContentView.getLastContentPage());
					Log.d(TAG, "LastContentInfo: id: " + mLastContentInfo.getID() + "\nname: " + mLastContentInfo.getFileName() + "\nRecentPage: "
							+ mLastContentInfo.getRecentPage());
				}

				String filePath = fileInfo.getAbsolutePath();
				String fileName = fileInfo.getName();
				Log.d(TAG, "OnActivityResult: filePath: " + filePath);
				Log.d(TAG, "OnActivityResult: fileName: " + fileName);

				ImsContentInfo local = null;

				/*
				 * list matched <fileName and FileSize>
				 */
				ImsContentInfo local2 =null;
				for (int i = 0; i < mCoreServerMgr.getCourseContentsList().size(); i++) {
					ImsContentInfo info = (ImsContentInfo) mCoreServerMgr.getCourseContentsList().get(i);
					long size = FileUtil.getFileSize(filePath);
					Log.d(TAG, "OnActivityResult: info: " + info);
					if (info != null) {
						Log.d(TAG, "OnActivityResult: info: " + info.toString());
						if (!(info.getFileName() == null)) {
							// An existing entry with the same name and size is reused instead of
							// creating a new one.
							if (info.getFileName().equals(fileName) && info.getFileSize() == size) {
								local2 = mCoreServerMgr.getServerCourseInfo().getContentInfoByFileName(fileName, filePath);
							}
						}
					}

				}

				ImsContentInfo cInfo = mCoreServerMgr.getServerCourseInfo().getContentInfoByFile(filePath);
				Log.d(TAG, "OnActivityResult: cInfo: " + cInfo);
				Log.d(TAG, "OnActivityResult: contentRec: " + local2);

				if (local2 == null) {

					// A fresh local id is used for unknown files. The course info gets the entry
					// only for a teacher, but the left view and the sync list always get it.
					if (cInfo == null) {
						String LocalContentsID = ContentsUtils.getLocalContentId();
						local = new ImsContentInfo(LocalContentsID, fileName, filePath, FileUtil.getFileSize(filePath), true, 1);
						Log.d(TAG, "OnActivityResult: local: " + local);
						
						if(mLessonManager.isTeacher())
						{
							mCoreServerMgr.getServerCourseInfo().addContentInfo(local);
						}
						mCourseTeacherLeftView.setUpdateContentInfo(local);
						contentList.add(local);	
					} else {
						Log.d(TAG, "OnActivityResult: cInfo: " + cInfo);

						// A known path whose size has changed is replaced by a new entry with a
						// new id.
						boolean isDiffer = FileUtil.getFileSize(filePath) != cInfo.getFileSize();

						if (isDiffer) {
							mCoreServerMgr.getServerCourseInfo().removeContentsInfo(cInfo.getID());
							if (mCourseTeacherLeftView.removeContentInfo(cInfo.getID()))
								Log.d(TAG, "[TeacherLessonFragment - onChangeFileShareServerData] Success => mCourseLeftView.removeContentInfo() ");
							else
								Log.e(TAG, "[TeacherLessonFragment - onChangeFileShareServerData] Fail => mCourseLeftView.removeContentInfo()");

							local = new ImsContentInfo(ContentsUtils.getLocalContentId(), fileName, filePath, FileUtil.getFileSize(filePath), true, 1);

							String loadSAMMFilePath1 = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "contentViewFile.ams";
							String loadSAMMFilePath2 = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "whiteboardViewFile.ams";
							// The two annotation files in the contents folder are never listed as
							// course content.
							if(!local.getFileFullName().equalsIgnoreCase(loadSAMMFilePath1) && !local.getFileFullName().equalsIgnoreCase(loadSAMMFilePath2))
							{
								mCoreServerMgr.getServerCourseInfo().addContentInfo(local);
								mCourseTeacherLeftView.setUpdateContentInfo(local);
							}
								
						}
					}
				}
				if(local == null && local2 != null) {
					local =local2;
				}
				if (local != null) {
					if (mList.size() == 1) {
						if (mCoreServerMgr.isWhiteboardShareEnabled() && !imsConMgr.isSupportFormat(local.getFileFullName())) {
							ImsToast.show(mContext, R.string.i_error_content_open_fail_in_whiteboard_share, Toast.LENGTH_SHORT);
							mCoreServerMgr.requestAddContentsSync(contentList);
							// Returns early here, so the left view's choices are neither cleared
							// nor reselected.
							return;
						} else if (imsConMgr.isSupportFormat(local.getFileFullName())) {
							if (mContentView.getLastContentInfo() == null) {
								if (mCoreServerMgr.isWhiteboardShareEnabled()) {
									initializeContentData(local);
								} else {
									openContentData(local);
								}
							} else {
								// When isNewSObject(1) is true, the new content is kept in
								// mNextOpenContentInfo and saving starts, instead of opening it
								// here.
								if(isNewSObject(1)) {
									mNextOpenContentInfo = local;
									startSaveContent(2);								
								} else {
									boolean isPrevRecentOpen = true; // true when the same file is already open

									ImsContentInfo content = mContentView.getLastContentInfo();

									if (content == null) {
										isPrevRecentOpen = false;
									} else if (content.getFileName() == null) {
										isPrevRecentOpen = false;
									} else if (!content.getFileName().equals(local.getFileName())) {
										isPrevRecentOpen = false;
									} else if (content.getFileSize() != local.getFileSize()) {
										isPrevRecentOpen = false;
									}

									// The file is reopened only if a different name or size is
									// currently shown.
									if (!isPrevRecentOpen) {
										if (mCoreServerMgr.isWhiteboardShareEnabled()) {
											initializeContentData(local);
										} else {
											openContentData(local);
										}
									}
								}								
							}

						} else {
							// Formats the content viewer cannot open are handed to an external
							// activity.
							ActivityUtils.executeExternalActivity(mContext, local.getFileFullName());
						}
					}
				}
			}
			
		}
		// All new entries are sent in one sync request after the loop. The list may be empty.
		mCoreServerMgr.requestAddContentsSync(contentList);
		mCourseTeacherLeftView.setContentClearChoices();
		if (mLastContentInfo != null) {
			mCourseTeacherLeftView.selectContentInfo(mLastContentInfo);
		}
	}
	
}
