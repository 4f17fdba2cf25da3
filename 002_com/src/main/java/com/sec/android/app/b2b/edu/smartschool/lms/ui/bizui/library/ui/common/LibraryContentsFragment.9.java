package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileWorkThread;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadSendData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ILibraryAnimationCallBack;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsCommonData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUploadManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.IContentsPathChangeAble;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.dialog.DialogManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.selectcourse.SelectcourseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsGridAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsListAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Library contents screen. Tracks the menu mode, the checked-item counts and the results of the
 * activities and dialogs it starts.
 */
public class LibraryContentsFragment extends Fragment implements ViewInterfaceManager.IContentView,
														HandlerBaseCommunication,
														LibraryInterfaceManager.ILibrary,
														LibraryInterfaceManager.IContentsLongClickListener,
														LibraryContentsInterfaceManager.IDetailContentView,
														LibraryContentsInterfaceManager.IContentsEdit,
														IContentsPathChangeAble,
														ILibraryAnimationCallBack,
														ViewInterfaceManager.IContentViewMemuMode,
														LibraryInterfaceManager.IContentsDragListener,
														LibraryContentsInterfaceManager.ITimeDetailsViewDialog,
														LibraryInterfaceManager.ILibrarySdCardBroadCast{

	/**
	 * The active menu mode decides what cancel does and which action bar state is shown.
	 */
	public enum MENU_MODE {
		UPLOAD, DOWNLOAD, EDIT, EDIT_SELECT, SET, NONE, PASTE, GET_INTENT, SEARCH
	}

	public MENU_MODE mMenuMode = MENU_MODE.NONE;
	/**
	 * 1 selects the list adapter; any other value, including this default of 2, selects the grid
	 * adapter.
	 */
	private int nViewMode = 2;
	private LibraryContentsListAdapter mlistAdapter;
	private LibraryContentsGridAdapter mGridAdapter;

	private int categoryType;
	private int categoryId;
	private int prevCategoryId;
	private int prevCategoryType;

	private CheckBox chkboxThumAll;

	private Handler mParentHandler;

	private ArrayList<ContentsFolderListData> arrContentsListData = null;
	private FileWorkThread fileWorkThread = null;
	private ArrayList<ContentsSelectedData> mDownloadList = null;
	private ContentsSelectedData mDownloadRunInfo= null;
	private int downloadfileIndex = 0;

	private boolean isUploadAction = false;
	private boolean isNoData = false;

	private int selectedSetCourseCnt = 0;
	private int mCheckFolderCount = 0; // 폴더 아이템 갯수
	private int mCheckTotalCount = 0;

	private String mSetCourseModuleName = null;
	private int mSetCourseModuleCount = 0;

	private LibraryCommandManager mCommandManager = null;
	private LibraryUploadManager mUploadManager = null;

	private String mLocalFileTargetPath = "";
	private String mSourceFolderName = null;
	private int mBookMarkTotalCount = 0;
	private int mBookMarkCurrCount = 0;

	private UploadSendData mUploadSendData;
	private ArrayList<String> mdeleteLocalFileList = null;
	private int mCourseFileSelectedToAdd = 0; // to check the Coursefile add
												// after update dialog

	private LibraryActionbarManager.ILibraryActionbarSatate mILibraryActionbarSatate = null;
	private Context mContext;


	/**
	 * Hides the action bar menu first, so each branch rebuilds the menu it needs. EDIT and
	 * EDIT_SELECT reach the default case and only get the menu hidden.
	 */
	public void onMenuCancelBtn() {
		initActionbarMenuInVisible();

		switch (mMenuMode) {
		case UPLOAD:
		
			mMenuMode = MENU_MODE.NONE;
			if (LibraryActivity.Library.isSearchMode) {
				LibraryActivity.Library.isSearchMode = false;
			}
			mILibraryActionbarSatate.updateActionBarState(0, 0);
			initActionbarServerContentsMenu();
			initListDataView();
			break;
		case DOWNLOAD:
			mMenuMode = MENU_MODE.NONE;
			if (LibraryActivity.Library.isSearchMode) {
				LibraryActivity.Library.isSearchMode = false;
			}

			mILibraryActionbarSatate.updateActionBarState(0, 0);
			if(isNoData){
				initActionbarnNoDataMenuVisible();
			}else{
				initActionbarServerContentsMenu();
			}
			initListDataView();
			break;
		case SET:
			mMenuMode = MENU_MODE.NONE;
			if (LibraryActivity.Library.isSearchMode) {
				LibraryActivity.Library.isSearchMode = false;
			}
			mILibraryActionbarSatate.updateActionBarState(0, 0);
			if(isNoData){
				initActionbarnNoDataMenuVisible();
			}else{
				initActionbarServerContentsMenu();
			}
			initListDataView();
			break;

		case NONE:
		case SEARCH:
			mMenuMode = MENU_MODE.NONE;
			
			if (LibraryActivity.Library.isSearchMode) {
				LibraryActivity.Library.isSearchMode = false;
			}
			
			mILibraryActionbarSatate.updateActionBarState(0, 0);
			if(isNoData){
				initActionbarnNoDataMenuVisible();
			}else{
				initActionMenuSetting();
			}
			break;

		// Cancelling a paste returns to EDIT rather than NONE. Selections are cleared and move
		// mode is reset before the view is rebuilt.
		case PASTE:

			deselectDataProc();

			mMenuMode = MENU_MODE.EDIT;
			mCommandManager.setEditMode(LibraryCommandManager.EDIT_MODE.EDIT);
			mCommandManager.setMoveMode(LibraryCommandManager.MOVE_MODE.NONE);
			mILibraryActionbarSatate.updateActionBarState(4, 0);

			initCheckBox();
			changeViewLayout(false);
			updateView();
			break;
		// GET_INTENT leaves mMenuMode unchanged; the parent handler receives message 3000 instead.
		case GET_INTENT:
			mParentHandler.sendEmptyMessage(3000);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the adapter for the current view mode is updated: 1 means the list adapter, any other
	 * value means the grid adapter.
	 */
	public void setDownloadMode(boolean isDownloadMode) {

		if (isDownloadMode) {
			if (nViewMode == 1) {
				mlistAdapter.setDownloadMode(true);
			} else {
				mGridAdapter.setDownloadMode(true);
			}
		} else {
			if (nViewMode == 1) {
				mlistAdapter.setDownloadMode(false);
			} else {
				mGridAdapter.setDownloadMode(false);
			}
		}

	}

	/**
	 * Stores the checked count for the completion toast and collects the ids of the items returned
	 * by getContentsItemList(1).
	 */
	private List<Integer> getSetCourseIdList() {
		selectedSetCourseCnt = mCheckTotalCount;

		ArrayList<ContentsCommonData> idArrayList = mCommandManager
				.getContentsItemList(1);
		List<Integer> idList = new ArrayList<Integer>();
		for (ContentsCommonData list : idArrayList) {
			idList.add(list.getId());
		}
		return idList;
	}


	/**
	 * The result comes back to onActivityResult under request code 9. IsPublicBox is true only for
	 * category type 2.
	 */
	private void showSetCourseDialog() {
		Intent setIntent = new Intent(mContext, SelectcourseActivity.class);
		setIntent.putExtra("Library", "SetCourseId");
		setIntent.putExtra("IsPublicBox", categoryType == 2 ? true : false);
		startActivityForResult(setIntent, 9);
	}

	/**
	 * With exactly one module, the message shows the item count and module name. Otherwise it
	 * depends on mCourseFileSelectedToAdd: 1 gives the single-file text, any other value gives the
	 * count. The stored count is cleared either way.
	 */
	public void showSetCourseCompleteToast(boolean isSuccess) {
		if (isSuccess) {
			String msg = null;
			if (mSetCourseModuleCount == 1) {
				msg = String.format(mContext.getResources().getString(R.string.contents_set_course_one_module), 
						selectedSetCourseCnt, mSetCourseModuleName);
			} else {
				if (mCourseFileSelectedToAdd == 1) {
					msg = getString(R.string.course_detail_dialog_body_complete_upload_single_coursefile);
				} else {
					msg = String.format(mContext.getResources().getString(
							R.string.course_detail_dialog_body_complete_upload_multiple_coursefiles),
							mCourseFileSelectedToAdd);
				}
				
			}
			ErrorDialog.showGeneralToast(msg);
		} else {
			ErrorDialog.showGeneralToast(R.string.contents_set_course_fail);
		}
		selectedSetCourseCnt = 0;
	}

	/**
	 * Nothing is requested when there are no extras or the module id array is empty.
	 */
	private void getModuleId(Intent data) {
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			mSetCourseModuleName = bundle.getString("ModuleName");
			mSetCourseModuleCount = bundle.getInt("ModuleCount");
			int[] receivedModuleId = (int[]) bundle.get("ModuleId");

			if (receivedModuleId.length > 0) {
				List<Integer> moduleIds = new ArrayList<Integer>();
				for (int i = 0; i < receivedModuleId.length; i++) {
					moduleIds.add(receivedModuleId[i]);
				}

				if (moduleIds != null && moduleIds.size() > 0) {
					requestAddContents(moduleIds);
				}
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == -1) { // RESULT_OK

			switch (requestCode) {
			// The progress dialog is shown before getModuleId may send the add request.
			case 9:
				mMenuMode = MENU_MODE.NONE;
				LibraryUtils.getInstnace().showProgressDlg(
						mContext, false, null, R.layout.lms_course_progress_dialog);
				getModuleId(data);
				break;
			case 10:
				
				
				mMenuMode = MENU_MODE.NONE;

				if (LibraryActivity.Library.isSearchMode) {
					LibraryActivity.Library.isSearchMode = false;
					initActionMenuSetting();
					mILibraryActionbarSatate.updateActionBarState(0, 0);

				}
			break;
			case 11:		// upload file and bookmark info

				if (data != null) {
					Bundle uploadDataBundle = data.getExtras();
					if (uploadDataBundle != null) {
						mUploadSendData = (UploadSendData) uploadDataBundle.getParcelable("upload_send_data");
						int uploadcategoryId = uploadDataBundle.getInt("categoryId");

						initListDataView();

						// Bookmark counters restart at zero here because executeUploadBookmark
						// counts them up again for each upload.
						mBookMarkTotalCount = 0;
						mBookMarkCurrCount = 0;
						mMenuMode = MENU_MODE.NONE;
						
						// Files are sent right away only when the chosen folder is the one already
						// open. Otherwise the folder is switched first, with isUploadAction
						// raised.
						if (categoryId != uploadcategoryId) {
							categoryId = uploadcategoryId;
							isUploadAction = true;
							switchFolder(categoryId, false);
						} else {
							sendToUploadFiles();
						}

					}
				}
				break;			
			case 1001:
				if (data != null) {
					String result = data.getStringExtra("result");
					int id = data.getIntExtra("id", -1);

					ContentsFileCheckDialog(result, id);
					mMenuMode = MENU_MODE.NONE;
					if (LibraryActivity.Library.isSearchMode) {
						LibraryActivity.Library.isSearchMode = false;
					}
				}
				break;
			case 300:
				if (data != null) {
					String result = data.getStringExtra("result");
					
					// The thumbnail mode and download progress display are set before the download
					// of mDownloadRunInfo starts.
					LibraryThumbnails.CurrentMode = 1;
					setProgresssDownloadMode();
					
					ContentsFileManagerInfoFactory.getInstance().downloadRunContent(result, mDownloadRunInfo);
					mMenuMode = MENU_MODE.NONE;
					if (LibraryActivity.Library.isSearchMode) {
						LibraryActivity.Library.isSearchMode = false;
					}
				}
				break;
			// The rename is done by FileUtil.copyFile between two locations resolved from the same
			// fragment and module ids. An IOException is only printed, and the mode is reset
			// anyway.
			case 1002:
				if (data != null) {
					String fileRename = data.getStringExtra("result");
					String currentFileName = data.getStringExtra("currentFileName");
					String moduleId = data.getStringExtra("moduleId");
					String fragmentId = data.getStringExtra("fragmentId");

					File currentFile = LibraryUtils.getInstnace()
							.getStrLocalFileLocation(currentFileName, fragmentId, moduleId);
					File renameToFile = LibraryUtils.getInstnace()
							.getStrLocalFileLocation(fileRename, fragmentId, moduleId);
					
					try {
						FileUtil.copyFile(currentFile, renameToFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					mMenuMode = MENU_MODE.NONE;
					if (LibraryActivity.Library.isSearchMode) {
						LibraryActivity.Library.isSearchMode = false;
					}
				}
				break;
			case 1900:
				mMenuMode = MENU_MODE.NONE;
				initListDataView();

				waitResult();

				int operation = mCommandManager.getMoveData().getMode();

				// Move mode 2 copies against the previous category; any other mode copies against
				// the current category. waitResult runs before the request is sent.
				if (operation == 2) {
					requestCopyContents(prevCategoryType, prevCategoryId);
				} else {
					requestCopyContents(categoryType, categoryId);
				}
				break;
		
			case 1803:
				
				
				if (data != null) {
					String folderName = data.getStringExtra("foldername");
					String fullPath = data.getStringExtra("fullPath");
					String type = data.getStringExtra("type");
					
					// delete and details each open their own dialog and return. Any other type
					// opens the rename dialog, where a non-null fullPath marks a local folder.
					if (type.equalsIgnoreCase("delete")) {
			
						mdeleteLocalFileList = new ArrayList<String>();
						mdeleteLocalFileList.add(fullPath);
			
						DialogManager.getInstnace().ShowDeleteWarningDialog(
								getActivity().getFragmentManager().beginTransaction(), this, 1, 1, 
										mdeleteLocalFileList.get(0));
						return;
					} else if (type.equalsIgnoreCase("details")) {
						
						DialogManager.getInstnace().ShowTimeDetailsViewDialog(
								getActivity().getFragmentManager().beginTransaction(), this,fullPath);
						return;
					} else {
						boolean isLocalFolder = false;
						String reName = null;
						if (fullPath != null) {
							isLocalFolder = true;
							reName = fullPath;
						} else {
							reName = folderName;
						}

						DialogManager.getInstnace().ShowReNameDialog(
								getActivity().getFragmentManager().beginTransaction(), this, reName, isLocalFolder);
						mSourceFolderName = fullPath;
					}
				}

				break;
			default:
				break;
			}
		} else {
			// Results other than RESULT_OK, including a user cancel, are handled here.
			switch(requestCode){
			case 10:
				
				mMenuMode = MENU_MODE.NONE;
				if (LibraryActivity.Library.isSearchMode) {
					LibraryActivity.Library.isSearchMode = false;	
					mILibraryActionbarSatate.updateActionBarState(0, 0);					
					initActionbarMenuInVisible();
					initActionbarServerContentsMenu();				
				}
				break;
			case 9:
				break;
			// Cancelling 1001 or 1002 while a file work thread exists marks the item at
			// downloadfileIndex in mDownloadList as canceled and ends the thread.
			case 1001:
			case 1002:
				if (fileWorkThread != null) {
					mDownloadList.get(downloadfileIndex).setIsCanceled(true);
					fileWorkThread.setWorkCompleted(true);
				}
				break;
			case 1100:
				updateDetailContentView(mLocalFileTargetPath);
				break;
			case 1801:
				onMenuEditCancelBtn();
				break;
			// Because mMenuMode is set to NONE first, onMenuCancelBtn always takes its NONE/SEARCH
			// branch from here, whatever mode was active before.
			default:
				mMenuMode = MENU_MODE.NONE;

				if (LibraryActivity.Library.isSearchMode) {
					LibraryActivity.Library.isSearchMode = false;
				}
				onMenuCancelBtn();
				break;
			}
		}
	}

	/**
	 * Shows the progress dialog, then sends one create request per bookmark. For 3 bookmarks,
	 * mBookMarkTotalCount is 3 and mBookMarkCurrCount ends at 3. An empty list sends nothing.
	 */
	private void executeUploadBookmark() {

		String msg = mContext.getResources().getString(
				R.string.contents_sub_Bookmark_action_bar) 
				+ " " + mContext.getResources().getString(R.string.library_lms_atttendance_update_dialog);
		LibraryUtils.getInstnace().showProgressDlg(
				mContext, true, msg, 0);
		
		if (mUploadSendData.getBookMarkInfo().size() > 0) {
			mBookMarkTotalCount = mUploadSendData.getBookMarkInfo().size();
			for (int i = 0; i < mBookMarkTotalCount; i++) {
				String bookmarkName = ((UploadSendData.BookMarkInfo) mUploadSendData.getBookMarkInfo().get(i))
						.getBookmarkName();
				String bookmarkURL = ((UploadSendData.BookMarkInfo) mUploadSendData.getBookMarkInfo().get(i))
						.getBookmarkUrl();
				mBookMarkCurrCount++;

				requestCreateBookmark(bookmarkName, bookmarkURL);
			}
		}
	}

	/**
	 * Category id and type must be set on the upload manager before the upload starts.
	 */
	private void excuteUploadFiles(ArrayList<String> uploadlist) {
		mUploadManager.setCategoryId(categoryId);
		mUploadManager.setCategoryType(categoryType);
		mUploadManager.excuteUploadLocalFiles(uploadlist);
	}
	
	/**
	 * GET_INTENT shares action bar state 1 with UPLOAD; NONE, PASTE and SEARCH leave the bar
	 * unchanged.
	 */
	private void updateActionBarTitle() {
		switch (mMenuMode) {
		case UPLOAD:
			mILibraryActionbarSatate.updateActionBarState(1, 0);
			break;
		case DOWNLOAD:
			mILibraryActionbarSatate.updateActionBarState(2, 0);
			break;
		case EDIT:
			mILibraryActionbarSatate.updateActionBarState(4, 0);
			break;
		case EDIT_SELECT:
			mILibraryActionbarSatate.updateActionBarState(9, 0);
			break;
		case SET:
			mILibraryActionbarSatate.updateActionBarState(5, 0);
			break;
		case GET_INTENT:
			mILibraryActionbarSatate.updateActionBarState(1, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * The row index comes from the view's tag. Folders and bookmarks are recounted on every
	 * toggle. With 10 items, 2 folders and 1 bookmark, the all box is checked once 7 items are
	 * checked.
	 */
	private void selectViewByDownloadMode(View v, CheckBox checkbox) {
		boolean check = checkbox.isChecked();
		arrContentsListData.get(Integer.parseInt(v.getTag().toString())).setCheck(checkbox.isChecked());

		if (check) {
			mCheckTotalCount++;
		} else {
			mCheckTotalCount--;
		}

		int folderCnt = 0; 
		int bookmarkCnt = 0;
		for (ContentsFolderListData data : arrContentsListData) {
			if (data.getIsFolder() == true) {
				folderCnt++;
			}
			if (data.isBookmark() == true) {
				bookmarkCnt++;
			}
		}

		// folders and bookmarks cannot be downloaded, so they are left out of the "all checked" count
		if (arrContentsListData.size() - folderCnt - bookmarkCnt == mCheckTotalCount) {
			chkboxThumAll.setChecked(true);
		} else {
			chkboxThumAll.setChecked(false);
		}
	}

	/**
	 * The row index comes from the checkbox's tag. Folders are also tallied in mCheckFolderCount.
	 * The all box is checked only when every item, folders included, is checked; for example, 10
	 * of 10.
	 */
	private void selectViewByCheckBox(View v, CheckBox checkbox) {

		
		int index = Integer.parseInt(checkbox.getTag().toString());
		boolean isChecked = checkbox.isChecked();
		
		if (isChecked) {
			/* 폴더 ++ */
			if (arrContentsListData.get(index).getIsFolder() == true) {
				mCheckFolderCount++;
			}
			/* 총 아이탬 ++ */
			mCheckTotalCount++;
		} else {
			/* 폴더 -- */
			if (arrContentsListData.get(index).getIsFolder() == true) {
				mCheckFolderCount--;
			}

			/* 총 아이탬 -- */
			mCheckTotalCount--;
		}
		
		arrContentsListData.get(index).setCheck(isChecked);
		
		if (arrContentsListData.size() == mCheckTotalCount) {
			chkboxThumAll.setChecked(true);

		} else {
			chkboxThumAll.setChecked(false);
		}
	}
}
