package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileDownloadUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileWorkThread;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FileCheckDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FileRenameDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FiledownloadDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ILibraryAnimationCallBack;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.IContentsPathChangeAble;

import java.io.File;
import java.util.ArrayList;

/**
 * Library contents screen. categoryType 3, 4 and 5 are handled as local contents and every other
 * type as server contents; the action bar menu and the upper category refresh both branch on that
 * split.
 */
public class LibraryContentsFragment extends Fragment implements
		ViewInterfaceManager.IContentView, HandlerBaseCommunication,
		LibraryInterfaceManager.ILibrary,
		LibraryInterfaceManager.IContentsLongClickListener,
		LibraryContentsInterfaceManager.IDetailContentView,
		LibraryContentsInterfaceManager.IContentsEdit, IContentsPathChangeAble,
		ILibraryAnimationCallBack, ViewInterfaceManager.IContentViewMemuMode,
		LibraryInterfaceManager.IContentsDragListener,
		LibraryContentsInterfaceManager.ITimeDetailsViewDialog,
		LibraryInterfaceManager.ILibrarySdCardBroadCast {

	private Context mContext;

	public static enum MENU_MODE {
		UPLOAD, DOWNLOAD, EDIT, EDIT_SELECT, SET, NONE, PASTE, GET_INTENT, SEARCH
	}

	public MENU_MODE mMenuMode = MENU_MODE.NONE;

	private MenuItem mContentsShareMenuBtn;
	private MenuItem mSearchMenuBtn;
	private MenuItem mReNameMenuBtn;
	private MenuItem mDownloadMenuBtn;
	private MenuItem mUploadMenuBtn;
	private MenuItem mViewChangeThumMenuBtn;
	private MenuItem mViewChangeListMenuBtn;
	private MenuItem mViewChangeTimeMenuBtn;
	private MenuItem mCreateMessageMenuBtn;
	private MenuItem mCreateFolderMenuBtn;
	private MenuItem mEditModeMenuBtn;
	private MenuItem mSetCourseMenuBtn;

	private MenuItem mCopyMenuBtn;
	private MenuItem mCutMenuBtn;
	private MenuItem mDeleteMenuBtn;

	private MenuItem mDoneMenuBtn;
	private MenuItem mCancelMenuBtn;

	private MenuItem mPasteMenuBtn;

	private MenuItem mSendContentsDoneBtn;
	private MenuItem mSendContentsCancelBtn;

	private LibraryInterfaceManager.INavigationController mNavigationController;
	private LibraryInterfaceManager.ISearchController mSearchController;

	/**
	 * Values 1 and 2 pick which view change button is shown, and 3 limits edit mode to delete and
	 * rename. On server contents any value other than 1 or 2 is reset to 2.
	 */
	private int nViewMode = 2;

	private ArrayList<ContentsFolderListData> arrContentsListData = null;

	private FileWorkThread fileWorkThread = null;

	private ArrayList<ContentsSelectedData> mDownloadList = null;

	private ContentsSelectedData mDownloadRunInfo = null;

	private int mTimeWeekOfYear = 0;

	private int mCheckTotalCount = 0;

	private int categoryId;
	private int categoryType;

	private LinearLayout mNoData;
	/**
	 * Stays -1 until set; switchFolder treats -1 as having no target.
	 */
	private int upperCategoryId = -1;
	private String mLocalFileTargetPath = "";

	/**
	 * Both branches set the same fields, so one mDownloadRunInfo is reused across calls. Here the
	 * name is targetAppID, the URL is the given local path and the contents type is 51.
	 */
	private void executeMakeHMHDownloadList(ContentsFolderListData tempData,
			String targetAppID, String localPath) {
		if (mDownloadRunInfo == null) {
			mDownloadRunInfo = new ContentsSelectedData();
			mDownloadRunInfo.setfileName(targetAppID);
			mDownloadRunInfo.setfileSize(tempData.getfileSize());
			mDownloadRunInfo.setId(tempData.getId());
			mDownloadRunInfo.setAppId(tempData.getListIcon());
			mDownloadRunInfo.setfileExtension(tempData.getfileExtension());
			mDownloadRunInfo.setfragementID("library");
			mDownloadRunInfo.setCategoryID(categoryId);
			mDownloadRunInfo.setFileURL(localPath);
			mDownloadRunInfo.setContentsType(51);
		} else {
			mDownloadRunInfo.setfileName(targetAppID);
			mDownloadRunInfo.setfileSize(tempData.getfileSize());
			mDownloadRunInfo.setId(tempData.getId());
			mDownloadRunInfo.setAppId(tempData.getListIcon());
			mDownloadRunInfo.setfileExtension(tempData.getfileExtension());
			mDownloadRunInfo.setfragementID("library");
			mDownloadRunInfo.setCategoryID(categoryId);
			mDownloadRunInfo.setFileURL(localPath);
			mDownloadRunInfo.setContentsType(51);
		}
	}

	/**
	 * Unlike the HMH variant, the name and URL come from tempData and the contents type is -1.
	 */
	private void executeMakeDownloadList(ContentsFolderListData tempData) {
		if (mDownloadRunInfo == null) {
			mDownloadRunInfo = new ContentsSelectedData();
			mDownloadRunInfo.setfileName(tempData.getfileName());
			mDownloadRunInfo.setfileSize(tempData.getfileSize());
			mDownloadRunInfo.setId(tempData.getId());
			mDownloadRunInfo.setAppId(tempData.getListIcon());
			mDownloadRunInfo.setfileExtension(tempData.getfileExtension());
			mDownloadRunInfo.setfragementID("library");
			mDownloadRunInfo.setCategoryID(categoryId);
			mDownloadRunInfo.setFileURL(tempData.getFileUrl());
			mDownloadRunInfo.setContentsType(-1);
		} else {
			mDownloadRunInfo.setfileName(tempData.getfileName());
			mDownloadRunInfo.setfileSize(tempData.getfileSize());
			mDownloadRunInfo.setId(tempData.getId());
			mDownloadRunInfo.setAppId(tempData.getListIcon());
			mDownloadRunInfo.setfileExtension(tempData.getfileExtension());
			mDownloadRunInfo.setfragementID("library");
			mDownloadRunInfo.setCategoryID(categoryId);
			mDownloadRunInfo.setFileURL(tempData.getFileUrl());
			mDownloadRunInfo.setContentsType(-1);
		}
	}

	/***
	 * 선택한 폴더 또는 지정한 카테고리로 이동한다.
	 * 
	 */
	private void switchFolder(int nCategoryID, boolean itemClick) {
		// With itemClick true, nCategoryID is a position in arrContentsListData and must be in
		// range. Otherwise it is a category id used as is.
		if (nCategoryID != -1) {
			Message msg = mHandler.obtainMessage(10000);
			msg.arg1 = categoryType;

			if (itemClick) {
				int id = arrContentsListData.get(nCategoryID).getId();

				// The MYBOX and PUBLIC ids force arg1 to 1 or 2, overriding the current
				// categoryType.
				if (LibraryActivity.Library.MYBOX_CATEGORY_ID == id) {
					msg.arg1 = 1;
				} else if (LibraryActivity.Library.PUBLIC_CATEGORY_ID == id) {
					msg.arg1 = 2;
				}
				msg.arg2 = id;
			} else {
				// Only local types 3 and 4 carry the target path, as msg.obj.
				if (msg.arg1 == 3 || msg.arg1 == 4) {

					msg.obj = mLocalFileTargetPath;

				}
				msg.arg2 = nCategoryID;

			}
			mHandler.sendMessage(msg);
			if (mNavigationController != null) {
				// Runs after the message is queued, so navigation focus uses the same arg1 and
				// arg2 as the switch.
				mNavigationController.focusView(msg.arg1, msg.arg2);
			}
		}
	}

	/***
	 * 지정한 카테고리로 이동한다.
	 * 
	 */
	private void switchFolder(int id) {

		// Both -1 and 0 are treated as having no target, and nothing is sent.
		if (id == -1 || id == 0) {
			return;
		}

		Message msg = mHandler.obtainMessage(10000);
		msg.arg1 = categoryType;
		msg.arg2 = id;
		mHandler.sendMessage(msg);
		if (mNavigationController != null) {
			mNavigationController.focusView(msg.arg1, msg.arg2);
		}

	}

	private void startFileDownloadDialog(String checkfilename) {

		Intent intent = new Intent(mContext, FiledownloadDialog.class);

		intent.putExtra("fileName", checkfilename);

		// The result comes back to onActivityResult under request code 300. The file check and
		// rename dialogs use 1001 and 1002.
		startActivityForResult(intent, 300);

	}

	private void startFileCheckDialog(int downloadID) {

		String checkfilename = "";

		Intent intent = new Intent(mContext, FileCheckDialog.class);

		// Expects mDownloadList to be non-null. If no entry matches downloadID, the dialog gets
		// the initial empty name.
		for (int i = 0; i < mDownloadList.size(); i++) {
			if (mDownloadList.get(i).getId() == downloadID) {
				checkfilename = mDownloadList.get(i).getfileName();
				break;
			}
		}
		intent.putExtra("fileName", checkfilename);
		intent.putExtra("id", downloadID);

		startActivityForResult(intent, 1001);

	}

	private void startFileRenameDialog(int downloadID) {

		String checkfilename = "";
		String fragmentID = "";
		String moduleID = "";

		Intent intent = new Intent(mContext, FileRenameDialog.class);

		for (int i = 0; i < mDownloadList.size(); i++) {
			ContentsSelectedData csData = mDownloadList.get(i);
			if (csData.getId() == downloadID) {
				checkfilename = csData.getfileName();
				fragmentID = csData.getfragementID();
				moduleID = csData.getmoduleId();
				break;
			}
		}

		// The extension is taken from the stored file name before the dialog is opened, so the
		// dialog gets the name and its extension separately.
		String extension = FileDownloadUtil.getExtension(checkfilename);
		intent.putExtra("fileName", checkfilename);
		intent.putExtra("extension", extension);
		intent.putExtra("fragmentId", fragmentID);
		intent.putExtra("moduleId", moduleID);
		intent.putExtra("id", downloadID);

		startActivityForResult(intent, 1002);

	}

	private void ContentsFileCheckDialog(String result, int downloadID) {

		int i;
		String result_res = result;

		// Both results are compared ignoring case. A null result or any other value does nothing.
		if (result_res != null) {

			if (result_res.equalsIgnoreCase("overwrite")) {

				for (i = 0; i < mDownloadList.size(); i++) {
					ContentsSelectedData csData = mDownloadList.get(i);
					if (csData.getId() == downloadID) {
						String checkfilename = csData.getfileName();
						String fragmentID = csData.getfragementID();
						String moduleID = csData.getmoduleId();

						// 기존 파일을 삭제한다.
						File localfile = LibraryUtils.getInstnace()
								.getStrLocalFileLocation(checkfilename,
										fragmentID, moduleID);

						// The existing local file is deleted before the download restarts. If no
						// entry matches downloadID, nothing is deleted but the download still
						// starts.
						if (localfile.exists()) {
							localfile.delete();
						}

						break;
					}
				}

				startDownloadContentsItem(downloadID);

			} else if (result_res.equalsIgnoreCase("saveas")) {

				startFileRenameDialog(downloadID);

			}

		}
	}

	/**
	 * Each call creates a new thread over the shared handler and download list. If start throws,
	 * the error is only printed and fileWorkThread still refers to the new thread.
	 */
	public void startFileWorkThread() {

		fileWorkThread = new FileWorkThread();

		fileWorkThread.setHandelr(mHandler);
		fileWorkThread.setmContentsDownloadList(mDownloadList);

		try {
			fileWorkThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 체크된 콘텐츠를 다운로드 목록에 담아 다운로드를 시작한다.
	 * 
	 */
	private void downloadCheckedFiles() {

		// Cleared first so entries from an earlier run are not downloaded again. mDownloadList
		// must already be non-null.
		mDownloadList.clear();

		ContentsSelectedData item;

		for (ContentsFolderListData data : arrContentsListData) {

			if (data.isCheck()) {
				item = new ContentsSelectedData();

				item.setfileName(data.getfileName());
				item.setfileSize(data.getfileSize());
				item.setId(data.getId());
				item.setAppId(data.getListIcon());
				item.setfileExtension(data.getfileExtension());

				item.setfragementID("library");
				item.setCategoryID(categoryId);
				item.setFileURL(data.getFileUrl());

				mDownloadList.add(item);
			}
		}

		// With nothing checked, an error dialog is shown and no worker thread is started.
		if (mDownloadList.size() <= 0) {
			String not_selected_file_error = mContext.getResources().getString(
					R.string.dialog_error_not_selected_file);

			ErrorDialog.showErrorDlg(mContext, not_selected_file_error);
		} else {

			startFileWorkThread();
		}
	}

	private void stopWorkThread() {
		try {
			if (fileWorkThread != null) {
				fileWorkThread.stopFileWork();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleared even if stopFileWork throws, so the next start always builds a fresh thread.
			fileWorkThread = null;
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);

		if (menu == null) {
			return;
		}

		// Cleared before inflating so repeated calls do not add the menu items twice.
		menu.clear();

		inflater.inflate(R.menu.library_menu, menu);

		mContentsShareMenuBtn = menu
				.findItem(R.id.menu_library_contents_share);
		mSearchMenuBtn = menu.findItem(R.id.menu_library_search_btn);
		mUploadMenuBtn = menu
				.findItem(R.id.menu_library_contents_upload);
		mDownloadMenuBtn = menu
				.findItem(R.id.menu_library_contents_download);
		mViewChangeListMenuBtn = menu
				.findItem(R.id.menu_library_contents_viewchange_list);
		mViewChangeThumMenuBtn = menu
				.findItem(R.id.menu_library_contents_viewchange_Thumnail);
		mViewChangeTimeMenuBtn = menu
				.findItem(R.id.menu_library_contents_viewchange_Time);
		mCreateMessageMenuBtn = menu
				.findItem(R.id.menu_library_contents_add_message);
		mCreateFolderMenuBtn = menu
				.findItem(R.id.menu_library_contents_create);
		mEditModeMenuBtn = menu
				.findItem(R.id.menu_library_contents_edit_mode);
		mSetCourseMenuBtn = menu
				.findItem(R.id.menu_library_contents_set_course);

		mCopyMenuBtn = menu.findItem(R.id.menu_library_contents_copy);
		mCutMenuBtn = menu.findItem(R.id.menu_library_contents_cut);
		mDeleteMenuBtn = menu
				.findItem(R.id.menu_library_contents_delete);
		mReNameMenuBtn = menu
				.findItem(R.id.menu_library_contents_rename);

		MenuItem cancelbtn = menu
				.findItem(R.id.menu_library_contents_edit_mode_cancel);

		cancelbtn.setVisible(false);

		mCancelMenuBtn = menu
				.findItem(R.id.menu_library_contents_cancel);

		mPasteMenuBtn = menu.findItem(R.id.menu_library_contents_paste);

		mDoneMenuBtn = menu.findItem(R.id.menu_library_contents_done);

		mSendContentsDoneBtn = menu
				.findItem(R.id.menu_library_send_contents_done);

		mSendContentsCancelBtn = menu
				.findItem(R.id.menu_library_send_contents_cancel);

		// Done and send done start disabled. Only initActionBarEditModeVisible re-enables send
		// done, once mCheckTotalCount is non-zero.
		mDoneMenuBtn.setEnabled(false);
		mPasteMenuBtn.setEnabled(true);

		mSendContentsDoneBtn.setEnabled(false);
		mSendContentsDoneBtn.setCheckable(false);

		// 로컬 컨텐츠일 경우 세팅
		if (categoryType == 3 || categoryType == 4 || categoryType == 5) {
			initSettingData();

		}
		// 서버 컨텐츠인 경우
		else {
			initActionbarMenuInVisible();
		}

		// Checked last so the send buttons are visible whatever the branch above set.
		if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {

			mSendContentsDoneBtn.setVisible(true);
			mSendContentsCancelBtn.setVisible(true);
		}

	}

	private void initActionbarServerContentsMenu() {

		// Any exception ends the setup silently, for example a menu item that is still null before
		// onCreateOptionsMenu has run. The menu is then left partly set.
		try {
			initActionbarMenuInVisible();

			if (LibraryActivity.Library.isSearchMode == false) {

				mSearchMenuBtn.setVisible(true);

			} else {
				mSearchMenuBtn.setVisible(false);
			}

			mDownloadMenuBtn.setVisible(true); // 다운로드

			// While the no-data view is visible, download and edit stay shown but disabled.
			if (mNoData.getVisibility() == View.VISIBLE) {
				mDownloadMenuBtn.setEnabled(false);
				mEditModeMenuBtn.setEnabled(false);
			} else {
				mDownloadMenuBtn.setEnabled(true);
				mEditModeMenuBtn.setEnabled(true);
			}

			if (nViewMode == 1) {
				mViewChangeThumMenuBtn.setVisible(true);

			} else if (nViewMode == 2) {
				mViewChangeListMenuBtn.setVisible(true);

			} else {
				nViewMode = 2;
				mViewChangeListMenuBtn.setVisible(true);

			}

			// 학생이 아닐 경우
			if (LMSBasicInfo.isStudent() == false) {

				mCreateFolderMenuBtn.setVisible(true); // 폴더 생성

				mEditModeMenuBtn.setVisible(true); // 편집

				mUploadMenuBtn.setVisible(true); // 업로드
			} else {
				mCreateFolderMenuBtn.setVisible(false); // 폴더 생성

				mEditModeMenuBtn.setVisible(false); // 편집

				mUploadMenuBtn.setVisible(false); // 업로드
			}

		} catch (Exception e) {
		}

	}

	private void initActionbarLocalContentsMenu() {

		try {
			initActionbarMenuInVisible();

			// In stand-alone send mode only the send buttons are shown; search, view and edit stay
			// hidden.
			if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {

				mSendContentsDoneBtn.setVisible(true);
				mSendContentsCancelBtn.setVisible(true);
			} else {

				if (LibraryActivity.Library.isSearchMode == false) {

					mSearchMenuBtn.setVisible(true);
				} else {
					mSearchMenuBtn.setVisible(false);

				}

				mCreateFolderMenuBtn.setVisible(true); // 폴더 생성

				if (nViewMode == 1) {
					mViewChangeTimeMenuBtn.setVisible(true);
				} else if (nViewMode == 2) {
					mViewChangeListMenuBtn.setVisible(true);
				} else {
					mCreateFolderMenuBtn.setVisible(false); // 폴더 생성
					mViewChangeThumMenuBtn.setVisible(true);
				}

				mEditModeMenuBtn.setVisible(true); // 편집

				if (mNoData.getVisibility() == View.VISIBLE) {
					mEditModeMenuBtn.setEnabled(false);
				} else {
					mEditModeMenuBtn.setEnabled(true);
				}
			}

		} catch (Exception e) {
		}
	}

	private void initActionbarSearchMenu() {

		try {
			// 로컬 컨텐츠일 경우 세팅
			if (categoryType == 3 || categoryType == 4 || categoryType == 5) {
				initActionbarLocalContentsMenu();

			}
			// 서버 컨텐츠인 경우
			else {
				initActionbarServerContentsMenu();
			}
		} catch (Exception e) {
		}

		return;
	}

	private void initActionbarMenuInVisible() {
		try {
			mContentsShareMenuBtn.setVisible(false);
			mSearchMenuBtn.setVisible(false);
			mUploadMenuBtn.setVisible(false);
			mDownloadMenuBtn.setVisible(false);

			mViewChangeListMenuBtn.setVisible(false);
			mViewChangeThumMenuBtn.setVisible(false);
			mViewChangeTimeMenuBtn.setVisible(false);
			mCreateMessageMenuBtn.setVisible(false);
			mCreateFolderMenuBtn.setVisible(false);
			mEditModeMenuBtn.setVisible(false);
			mSetCourseMenuBtn.setVisible(false);

			// Resets download to checkable and enabled, since edit mode and the no-data menu may
			// have changed it.
			mDownloadMenuBtn.setCheckable(true);
			mDownloadMenuBtn.setEnabled(true);

			initActionBarEditModeVisible(false);
			initActionBarDoneCancel(false);
			mPasteMenuBtn.setVisible(false);

			// After hiding the buttons, the upper category is refreshed: by path for types 3 and
			// 4, by week for type 5, and by id for server contents.
			if (categoryType == 3 || categoryType == 4) {

				setLogcalUpperCategory(mLocalFileTargetPath);

			} else if (categoryType == 5) {

				setTimeViewUpperCategory(mTimeWeekOfYear);
			} else {
				setServerUpperCategory(upperCategoryId);
			}

		} catch (Exception e) {
		}

	}

	/***
	 * @MethodName : initActionbarCategoryErrorMenuVisible
	 * @Description : 잘못된 카테고리로 접근한 경우 액션바 옵션메뉴 설정
	 * @param
	 * @return void
	 */
	private void initActionbarCategoryErrorMenuVisible() {
		try {
			initActionbarMenuInVisible();
		} catch (Exception e) {
		}

	}

	private void initActionbarnNoDataMenuVisible() {
		try {

			mSearchMenuBtn.setVisible(true);

			// For students, upload and folder creation are left as they were, not hidden.
			if (LMSBasicInfo.isStudent() == false) {

				mUploadMenuBtn.setVisible(true);
				mCreateFolderMenuBtn.setVisible(false);
			}
			mDownloadMenuBtn.setVisible(false);
			mViewChangeListMenuBtn.setVisible(false);
			mViewChangeThumMenuBtn.setVisible(false);
			mCreateMessageMenuBtn.setVisible(false);
			mPasteMenuBtn.setVisible(false);
			initActionBarEditModeVisible(false);
			initActionBarDoneCancel(false);

		} catch (Exception e) {
		}
	}

	/***
	 * @MethodName : initActionBarDoneCancel
	 * @Description : 완료/취소 옵션메뉴 Visible 설정
	 * @param bFlag
	 * @return void
	 */
	private void initActionBarDoneCancel(boolean bFlag) {

		try {
			mDoneMenuBtn.setVisible(bFlag);
			mCancelMenuBtn.setVisible(bFlag);
		} catch (Exception e) {
		}

	}

	/***
	 * @MethodName : initActionBarEditModeVisible
	 * @Description : 수정 모드시 액션바 옵션메뉴 Visible 설정
	 * @param bFlag
	 * @return void
	 */
	private void initActionBarEditModeVisible(boolean bFlag) {

		try {

			// In stand-alone send mode bFlag is ignored. Only the enabled state of send done
			// changes, following mCheckTotalCount.
			if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {
				if (mCheckTotalCount == 0) {
					mSendContentsDoneBtn.setEnabled(false);
					mSendContentsDoneBtn.setCheckable(false);
				} else {
					mSendContentsDoneBtn.setEnabled(true);
					mSendContentsDoneBtn.setCheckable(false);

				}
			} else {

				if (nViewMode == 3) {
					mDeleteMenuBtn.setVisible(bFlag);
					mReNameMenuBtn.setVisible(bFlag);

					mContentsShareMenuBtn.setVisible(false);
					mSetCourseMenuBtn.setVisible(false);
					mDownloadMenuBtn.setVisible(false);

				} else {
					mCopyMenuBtn.setVisible(bFlag);
					mCutMenuBtn.setVisible(bFlag);
					mDeleteMenuBtn.setVisible(bFlag);
					mReNameMenuBtn.setVisible(bFlag);
					mSetCourseMenuBtn.setVisible(bFlag);
					mDownloadMenuBtn.setVisible(bFlag);
					// 로컬컨텐츠일경우

					if (categoryType == 3 || categoryType == 4) {
						mContentsShareMenuBtn.setVisible(bFlag);
						mSetCourseMenuBtn.setVisible(false);
						mDownloadMenuBtn.setVisible(false);
					}

				}
			}
		} catch (Exception e) {
		}

	}

	/***
	 * @MethodName : initActionBarPasteVisible
	 * @Description : 붙여넣기 액션바 메뉴 Visible 설정
	 * @param bFlag
	 * @return void
	 */
	private void initActionBarPasteVisible(boolean bFlag) {

		try {
			mPasteMenuBtn.setVisible(bFlag);
			mCancelMenuBtn.setVisible(bFlag);
		} catch (Exception e) {
		}

	}

	/***
	 * @MethodName : initActionbarSearchClickMenu
	 * @Description : 검색 버튼 클릭시 액션바 옵션메뉴 설정
	 * @param
	 * @return void
	 */
	private void initActionbarSearchClickMenu() {

		try {
			mSearchMenuBtn.setVisible(false);
		} catch (Exception e) {
		}

	}

	public void searchButtonClickEvent() {

		// The mode is set before the menu changes, so later menu refreshes see SEARCH. The search
		// layout opens only when a search controller is attached.
		mMenuMode = MENU_MODE.SEARCH;

		initActionbarSearchClickMenu();

		if (mSearchController != null) {
			mSearchController.setSearchLayout();
		}

	}

}
