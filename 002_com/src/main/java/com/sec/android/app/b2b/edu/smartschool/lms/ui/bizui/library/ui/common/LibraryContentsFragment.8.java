package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ILibraryAnimationCallBack;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsCommonData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.IContentsPathChangeAble;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.dialog.DialogManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsGridAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsListAdapter;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that shows one library category's contents as a list, grid or time view, and drives the
 * action bar menus for download, edit, copy/cut/paste, rename, delete and share. categoryType 1
 * and 2 are server categories; 3, 4 and 5 are local.
 */
public class LibraryContentsFragment extends Fragment implements ViewInterfaceManager.IContentView, HandlerBaseCommunication,
		LibraryInterfaceManager.ILibrary, LibraryInterfaceManager.IContentsLongClickListener,
		LibraryContentsInterfaceManager.IDetailContentView, LibraryContentsInterfaceManager.IContentsEdit,
		IContentsPathChangeAble, ILibraryAnimationCallBack, ViewInterfaceManager.IContentViewMemuMode,
		LibraryInterfaceManager.IContentsDragListener, LibraryContentsInterfaceManager.ITimeDetailsViewDialog,
		LibraryInterfaceManager.ILibrarySdCardBroadCast {
	
	public enum MENU_MODE{
		UPLOAD, DOWNLOAD, EDIT, EDIT_SELECT, SET, NONE, PASTE, GET_INTENT,SEARCH;
	}
	/**
	 * Menu mode decides what Done, Cancel and Paste do. NONE is the normal browsing state that
	 * most actions return to.
	 */
	public MENU_MODE mMenuMode = MENU_MODE.NONE;
	
	private LibraryInterfaceManager.ISearchController mSearchController;

	private LibraryContentsListAdapter mlistAdapter;
	private LibraryContentsGridAdapter mGridAdapter;

	private Context mContext;
	private String categoryPath;	
	private int categoryId;	
	// 1, 2: server categories; 3, 4, 5: local categories (5 is the time view)
	private int categoryType;	

	private String mPrevServerPath;
	/**
	 * 1 is the list view, 2 the grid view and 3 the time view. Code that only tests for 1 treats 3
	 * like the grid.
	 */
	private int nViewMode = 2;
	/**
	 * Stays -1 unless a parent category is set. It is passed as parentCategoryId on upload.
	 */
	private int upperCategoryId = -1;
	private ArrayList<ContentsFolderListData> arrContentsListData = null;

	private LibraryCommandManager mCommandManager = null;
	private String mLocalFileTargetPath = "";
	private String mSourceFolderName = null;
	private boolean isNoData;

	private LibraryContentsInterfaceManager.ICategoryView mICategoryView = null;

	private int prevCategoryType;

	private int mCheckTotalCount;
	private LibraryActionbarManager.ILibraryActionbarSatate mILibraryActionbarSatate = null;

	private int prevCategoryId;
	private int mUpdateCategoryId = 0;

	/**
	 * Hides the keyboard and hides every menu item before showing the local or server menu set, so
	 * items from the previous view do not stay visible.
	 */
	private void clickChangeViewActionbarBtn() {
		hideSoftKeyboard();
		initActionbarMenuInVisible();
		switch (categoryType) {
		case 3:
		case 4:
		case 5:
			initActionbarLocalContentsMenu();
			break;
		default:
			initActionbarServerContentsMenu();
			break;
		}
		changeViewMode();
	}

	/**
	 * Only server categories track download progress. For local and time views this does nothing.
	 */
	private void updateDownloadProgressStatus() {
		switch (categoryType) {
		case 1:
		case 2:
			getProgressDownloadContentsItemsStatus();
			if (nViewMode == 1) {
				mlistAdapter.notifyDataSetChanged();
			} else {
				mGridAdapter.notifyDataSetChanged();
			}
			break;
		
		default:
			break;
		}		
	}



	/**
	 * Shares the checked items in one ACTION_SEND_MULTIPLE intent. Its type is set per file, so
	 * the last file's MIME type applies to all of them.
	 */
	public void createSharevia() {
		ArrayList<ContentsCommonData> shareContentsList = mCommandManager
				.getContentsItemList(1);
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		ArrayList<Uri> contensList = new ArrayList<Uri>();
		for (ContentsCommonData data : shareContentsList) {
			File file = new File(data.getMovefullPath());
			Uri contentsPath = Uri.fromFile(file);
			contensList.add(contentsPath);
            // If the name has no dot, lastIndexOf gives -1 and dotPos is 0, so the whole name is
            // used as the extension. For "notes.PDF", dotPos is 6 and the extension is "pdf" once
            // lowercased.
            int dotPos = file.getName().lastIndexOf( "." ) + 1;
            String extension = file.getName().substring(dotPos);	
			String mimetype = LibraryUtils.getInstnace().getMimeType(extension.toLowerCase());
			intent.setType(mimetype);
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, contensList);
        startActivityForResult(Intent.createChooser(intent,
                mContext.getResources().getString(R.string.library_contents_sharevia)), 1100);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button only acts in stand-alone mode. In edit or search mode it first
			// cancels that mode and does not go back.
			if (LocalLibraryInfo.IS_STAND_ALONE) {
				if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {
					getActivity().finish();
					
				} else {
					boolean isAvaliableMode = true;
					if(mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.SEARCH) {
						isAvaliableMode = false;
						onMenuEditCancelBtn();
					}
					
					if(isAvaliableMode)
						sendBackKeyAction();
				}
			}			
			break;

		case R.id.menu_library_contents_share:
			createSharevia();
			break;
		case R.id.menu_library_search_btn:
			searchButtonClickEvent();
			break;
		case R.id.menu_library_contents_upload:
			EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_LIBRARY_COURSE_FILES_UPLOAD);

			Intent uploadIntent = new Intent(mContext, CourseContentsUploadActivity.class);
			// 상위에 Category type을 알기 위해서 넘겨준다.
			uploadIntent.putExtra("IsFromFragment", "library");
			uploadIntent.putExtra("categoryType", categoryType);
			uploadIntent.putExtra("categoryId", categoryId);
			uploadIntent.putExtra("parentCategoryId", upperCategoryId);
            // Request code 11 identifies the upload result in onActivityResult.
            startActivityForResult(uploadIntent, 11);

			break;
		case R.id.menu_library_contents_download:
			// Inside edit-select, Download starts at once. Otherwise the first press only enters
			// download mode, and only when the list has items.
			if (mMenuMode == MENU_MODE.EDIT_SELECT) {
				startDownloadingContents();
			} else {
				EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_LIBRARY_COURSE_FILES_DOWNLOAD);
				hideSoftKeyboard();	
				if (arrContentsListData.size() > 0) {
					mMenuMode = MENU_MODE.DOWNLOAD;
					setDownloadMode(true);
					initActionbarMenuInVisible();
					initActionBarDoneCancel(true);
					mILibraryActionbarSatate.updateActionBarState(2, 0);
					changeViewLayout(false);
				}
			}
			break;

		case R.id.menu_library_contents_viewchange_list:
			nViewMode = 1;

			// Adapters show server-only details for categories 1 and 2.
			if (categoryType == 2 || categoryType == 1) {
				if (nViewMode == 1) {
					mlistAdapter.setServerMode(true);
					mlistAdapter.notifyDataSetChanged();
				} else {
					mGridAdapter.setServerMode(true);
					mGridAdapter.notifyDataSetChanged();
				}
			} else {
				if (nViewMode == 1) {
					mlistAdapter.setServerMode(false);
					mlistAdapter.notifyDataSetChanged();
				} else {
					mGridAdapter.setServerMode(false);
					mGridAdapter.notifyDataSetChanged();
				}
			}

			if (categoryType == 3 || categoryType == 4) {
				updateDetailContentView(mLocalFileTargetPath);
			} else if (categoryType == 5) {
				// Leaving the time view goes back to the local top path
				categoryType = 3;
				Message msg = mHandler.obtainMessage(10000);
				msg.arg1 = 1;
				msg.arg2 = 0;
				msg.obj = LocalLibraryInfo.TOP_PATH;
				mICategoryView.remakeCategoryReFresh(msg);
			} else {
				updateDownloadProgressStatus();
			}
			clickChangeViewActionbarBtn();
			break;
		case R.id.menu_library_contents_viewchange_Thumnail:
			nViewMode = 2;
			if (categoryType == 2 || categoryType == 1) {
				if (nViewMode == 1) {
					mlistAdapter.setServerMode(true);
					mlistAdapter.notifyDataSetChanged();
				} else {
					mGridAdapter.setServerMode(true);
					mGridAdapter.notifyDataSetChanged();
				}
			} else {
				if (nViewMode == 1) {
					mlistAdapter.setServerMode(false);
					mlistAdapter.notifyDataSetChanged();
				} else {
					mGridAdapter.setServerMode(false);
					mGridAdapter.notifyDataSetChanged();
				}
			}

			if (categoryType == 3 || categoryType == 4) {
				updateDetailContentView(mLocalFileTargetPath);
			} else if (categoryType == 5) {
				// Leaving the time view goes back to the local top path
				categoryType = 3;
				Message msg = mHandler.obtainMessage(10000);
				msg.arg1 = 1;
				msg.arg2 = 0;
				msg.obj = LocalLibraryInfo.TOP_PATH;
				mICategoryView.remakeCategoryReFresh(msg);
			} else {
				updateDownloadProgressStatus();
			}
			clickChangeViewActionbarBtn();
			break;
		case R.id.menu_library_contents_viewchange_Time:
		    nViewMode = 3;
			// The time view is category type 5. updateDownloadProgressStatus therefore does
			// nothing here.
			categoryType = 5;
			mICategoryView.updateCategoryTime(LocalLibraryInfo.TOP_PATH, categoryType);
			updateDownloadProgressStatus();
			clickChangeViewActionbarBtn();
			break;
		case R.id.menu_library_contents_create:
			hideSoftKeyboard();
			// The dialog reads CURRENT_PATH, so it must be set before the dialog is shown.
			LocalLibraryInfo.CURRENT_PATH = mLocalFileTargetPath;
			boolean isLocalFolder = true;
			switch (categoryType) {
			case 3:
			case 4:
			case 5:
				isLocalFolder = true;
				break;
			default:
				isLocalFolder = false;
				break;
			}
			DialogManager.getInstnace().ShowCreateFolderDialog(getActivity().getFragmentManager().beginTransaction(),
					this, isLocalFolder);

			break;
		case R.id.menu_library_contents_add_message: {
			hideSoftKeyboard();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("lmsmsg", "0", "lmsmsg"));
			intent.putExtra("usertype", LMSBasicInfo.getUserType());
			intent.putExtra("memberid", LMSBasicInfo.getId());
			// for temp class
			intent.putExtra("start_tempclass_teachername", LMSBasicInfo.getStartTempClassTeacherName());
			intent.putExtra("start_tempclass_teacherid", LMSBasicInfo.getStartTempClassTeacherId());
			startActivityForResult(intent, 10);
		}
			break;
		case R.id.menu_library_contents_edit_mode:
			setDownloadMode(false);
			mMenuMode = MENU_MODE.EDIT;
			mCommandManager.setEditMode(LibraryCommandManager.EDIT_MODE.EDIT);
			mILibraryActionbarSatate.updateActionBarState(4, 0);
			setActionBarForEditMode();
			break;
		case R.id.menu_library_contents_cancel:
            // mPrevServerPath is only set by cut. If the user browsed elsewhere while pasting,
            // cancel restores the category id and type before changing back to the source path.
            if(mPrevServerPath != null && !mPrevServerPath.equals(categoryPath))
            {              
                categoryId = prevCategoryId;
                categoryType = prevCategoryType;
                changeServerContentsPath(mPrevServerPath);
                Log.e("LibraryContentsFragment", "--------------path is different new path is:"+categoryPath+"  and --- previous path: "+mPrevServerPath);
            }
            setDownloadMode(false);
			onMenuCancelBtn();
			break;
		case R.id.menu_library_contents_edit_mode_cancel:
			onMenuEditCancelBtn();
			break;

		case R.id.menu_library_contents_done:
			onMenuOKBtn();
			break;

		case R.id.menu_library_contents_copy:
			mCommandManager.setCategoryType(categoryType);
            mCommandManager.setCategoryId(categoryId);
            // Copy and cut do nothing and return false when nothing is checked. Copy counts list 1
            // and cut counts list 3.
            if (mCommandManager.getContentsItemList(1).size() > 0){
                mILibraryActionbarSatate.updateActionBarState(7, mCheckTotalCount);
            } else
                return false;
			
			mCommandManager.setEditMode(LibraryCommandManager.EDIT_MODE.PASTE);
			mCommandManager.setMoveMode(LibraryCommandManager.MOVE_MODE.COPY);
			mMenuMode = MENU_MODE.PASTE;
			// The source category is recorded so paste can tell whether the target is a different
			// category type.
			prevCategoryType = categoryType;
            prevCategoryId = categoryId;
			initActionbarMenuInVisible();
			setActionBarForEditMode();
			mCommandManager.setMoveData(0, 0);
			changeViewLayout(true);
			checkSelectDataProc();
			break;

		case R.id.menu_library_contents_cut:
			mCommandManager.setCategoryType(categoryType);
            mCommandManager.setCategoryId(categoryId);
            
            if (mCommandManager.getContentsItemList(3).size() > 0) {
				mILibraryActionbarSatate.updateActionBarState(6, mCheckTotalCount);
			}  
            else
                return false;

			mCommandManager.setEditMode(LibraryCommandManager.EDIT_MODE.PASTE);
			mCommandManager.setMoveMode(LibraryCommandManager.MOVE_MODE.CUT);
			mMenuMode = MENU_MODE.PASTE;
			prevCategoryType = categoryType;
            prevCategoryId = categoryId;
			initActionbarMenuInVisible();
			setActionBarForEditMode();						
			// Cut uses move data 1, copy uses 0.
			mCommandManager.setMoveData(1, 0);
			changeViewLayout(true);
			checkSelectDataProc();
			mPrevServerPath = categoryPath;
			break;
		case R.id.menu_library_contents_delete:
			mMenuMode = MENU_MODE.NONE;
			mCommandManager.setCategoryType(categoryType);
			mCommandManager.setCategoryId(categoryId);
			switch (categoryType) {
			case 3:
			case 4:
			case 5:
				// Local deletion runs without the warning dialog. The server warning below shows
				// the count and the first file's name, and is skipped when no items are checked.
				requestDeleteContents();
				break;
			case 2:
			case 1:
				ArrayList<ContentsCommonData> deletelist = mCommandManager.getContentsItemList(1);
				int deleteCount = deletelist.size();
				if (deleteCount > 0) {
					DialogManager.getInstnace().ShowDeleteWarningDialog(getActivity().getFragmentManager().beginTransaction(), this,
							0, deleteCount, deletelist.get(0).getFileName());
				}
				break;
			default:
				break;
			}

			break;
		case R.id.menu_library_contents_rename:
			ArrayList<ContentsCommonData> renameList = mCommandManager
					.getContentsItemList(1);
			String reNameFolder = null;
			boolean isLocalRenameFolder = false;
			switch (categoryType) {
			case 3:
			case 4:
			case 5:
				reNameFolder = renameList.get(0).getMovefullPath();
				isLocalRenameFolder = true;
				break;
			case 2:
			case 1:			
			    // Server rename works on a folder only. When no checked folder exists, nothing
			    // happens and false is returned.
			    int position = -1;	
				// Server rename works on the first checked folder
				for(int i=0; i<arrContentsListData.size(); i++) {
				    if(arrContentsListData.get(i).getIsFolder() 
						&& arrContentsListData.get(i).getCheck() ){
						position = i;
						break;
					}
				}
				if(position == -1)
               	   return false;
				
				reNameFolder = arrContentsListData.get(position).getfileName();
				// The server id is kept so the rename result can update that category.
				mUpdateCategoryId = arrContentsListData.get(position).getId();
				isLocalRenameFolder = false;
				break;
			default:
				break;
			}
		    DialogManager.getInstnace().ShowReNameDialog(getActivity().getFragmentManager().beginTransaction(),
					this, reNameFolder, isLocalRenameFolder);
			// Kept as the original name for the rename result.
			mSourceFolderName = reNameFolder;
			break;
		case R.id.menu_library_contents_set_course:
		    // Course assignment needs at least one selected id. Otherwise it returns false.
		    if(getSetCourseIdList().size() > 0) {
		    	showSetCourseDialog();
			} else
			  	return false;
			break;
		case R.id.menu_library_contents_paste:
			deselectDataProc();
			switch (categoryType) {
			// Local paste (types 3 and 4) goes straight to handler message 10003. Type 5 falls
			// through to the server branch.
			case 3:
			case 4:
				mMenuMode = MENU_MODE.NONE;
				initListDataView();
				Message msg = mHandler.obtainMessage(10003);
				mHandler.sendMessage(msg);

				break;
			default:
				mMenuMode = MENU_MODE.NONE;
				initActionbarMenuInVisible();
				// Server copy is handled as if a 1900 result had come back OK, with no intent. A
				// cut across category types asks first via the copy dialog. A cut within the same
				// type pastes directly.
				if (mCommandManager.getMoveComMode() == LibraryCommandManager.MOVE_MODE.COPY) {
					onActivityResult(1900, Activity.RESULT_OK, null);
				} else if (prevCategoryType != categoryType) {
					showCopyDialog();
				} else {
					msg = mHandler.obtainMessage(10003);
					mHandler.sendMessage(msg);
				}
				break;
			}
			break;
		case R.id.menu_library_send_contents_cancel:
			getActivity().finish();
			break;

		case R.id.menu_library_send_contents_done: {
			List<ContentsCommonData> contentsData = mCommandManager.getContentsItemList(3);
			Log.d("LibraryContentsFragment", "-------ContentsData" + contentsData);
			// Null items are skipped. The caller receives the paths under
			// "isStandAlone_local_send_contents" with result code 1001.
			if (null != contentsData) {
				ArrayList<String> resultPath = new ArrayList<String>();
				for (ContentsCommonData cd : contentsData) {
					if (cd != null) {
						resultPath.add(cd.getMovefullPath());
						Log.d("LibraryContentsFragment", "-------cd" + cd);
					}

				}
				Intent intent = new Intent();
				Bundle extra = new Bundle();
				extra.putStringArrayList("isStandAlone_local_send_contents", resultPath);
				intent.putExtras(extra);
				getActivity().setResult(1001, intent);
				getActivity().finish();
			}
		}
			break;

		}
		// Every handled case still reaches the superclass. Only the early returns above report
		// false.
		return super.onOptionsItemSelected(item);
	}

	private void hideSoftKeyboard() {
		if (mSearchController != null)
			mSearchController.hideSoftKeyboard();
	}

	private void startDownloadingContents() {
		downloadCheckedFiles();
		// Downloading ends search mode and returns to NONE with the normal action bar.
		if(LibraryActivity.Library.isSearchMode) {
		    LibraryActivity.Library.isSearchMode = false;
		}
		setProgresssDownloadMode();
		mMenuMode = MENU_MODE.NONE;
		mILibraryActionbarSatate.updateActionBarState(0, 0);
		initActionMenuSetting();
		initListDataView();
	}

	private void onMenuOKBtn() {
		switch (mMenuMode) {
		case DOWNLOAD:
			// Done only acts in download mode. Other modes ignore it.
			if (mMenuMode == MENU_MODE.DOWNLOAD) {
				startDownloadingContents();
			}
			mILibraryActionbarSatate.updateActionBarState(0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * In stand-alone send-contents mode, cancelling closes the activity. Otherwise menus are
	 * rebuilt, showing the empty-list set when there is no data.
	 */
	public void onMenuEditCancelBtn() {
		if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {
			getActivity().finish();
		} else {
            if(LibraryActivity.Library.isSearchMode) {
                LibraryActivity.Library.isSearchMode = false;
            }
			mILibraryActionbarSatate.updateActionBarState(0, 0);
			mMenuMode = MENU_MODE.NONE;
			initListDataView();
			initActionbarMenuInVisible();
			if (isNoData) {
				initActionbarnNoDataMenuVisible();
			} else {
				switch (categoryType) {
				case 3:
				case 4:
				case 5:
					initActionbarLocalContentsMenu();
					break;
				default:
					initActionbarServerContentsMenu();
					break;
				}
			}
		}
	}

	/**
	 * Leaves edit-select but stays in EDIT. Checks are cleared and the edit action bar state is
	 * shown again. The time view (nViewMode 3) refreshes neither adapter.
	 */
	public void onMenuEditSelectCancelBtn() {
		mMenuMode = MENU_MODE.EDIT;
		initCheckBox();
		initActionbarMenuInVisible();
		mILibraryActionbarSatate.updateActionBarState(4, 0);
		if (nViewMode == 1) {
			mlistAdapter.notifyDataSetChanged();
		} else if (nViewMode == 2) {
			mGridAdapter.notifyDataSetChanged();
		}
	}
}
