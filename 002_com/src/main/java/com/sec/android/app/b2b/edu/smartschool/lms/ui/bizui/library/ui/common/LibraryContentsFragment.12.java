package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common;

import android.app.Fragment;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.basic.LmsToast;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsDownloadItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsFileItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ILibraryAnimationCallBack;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.FileInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.IContentsPathChangeAble;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.LibraryContentsPath;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.PathData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.FileEditMode;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.MoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsGridAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryRequestCategoryCommand;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LibraryContentsFragment extends Fragment implements ViewInterfaceManager.IContentView, HandlerBaseCommunication, LibraryInterfaceManager.ILibrary, LibraryInterfaceManager.IContentsLongClickListener
		, LibraryContentsInterfaceManager.IDetailContentView, LibraryContentsInterfaceManager.IContentsEdit, IContentsPathChangeAble, ILibraryAnimationCallBack, ViewInterfaceManager.IContentViewMemuMode, LibraryInterfaceManager.IContentsDragListener, LibraryContentsInterfaceManager.ITimeDetailsViewDialog, LibraryInterfaceManager.ILibrarySdCardBroadCast{

	private Context mContext;
	
	public enum MENU_MODE {
		UPLOAD, DOWNLOAD, EDIT, EDIT_SELECT, SET, NONE, PASTE,GET_INTENT,SEARCH
	};
	public MENU_MODE mMenuMode = MENU_MODE.NONE;
	
	private LibraryContentsGridAdapter mGridAdapter;
	private LibraryContentsListAdapter mlistAdapter;
	
	private LibraryInterfaceManager.ILibraryServerCommand mILibraryServerCommand;
	
	private CheckBox chkboxThumAll ;
	private LinearLayout mLibraryContensCategoryLayout;
	/**
	 * 1 selects the list adapter; other values use the grid adapter.
	 */
	private int nViewMode = 2;
	private int categoryId;
	private int categoryType;
	
	private ArrayList<ContentsFolderListData> arrContentsListData = null;
	private ArrayList<ContentsFolderListData> arrContentsListDataOrigin = null;
	private ArrayList<ContentsSelectedData> mDownloadList = null;
	
	private int mTimeYear=0;
	private int mTimeWeekOfYear=0;
	private int mTimeCategoryType=0;
	
	private int mCheckTotalCount = 0;
	
	private boolean isSplitMode = false;
	
	private int multiDragCount=0;
	
	private LibraryCommandManager mCommandManager = null;
	
	private String mLocalFileTargetPath="";
	private String mCreateFolderName=null;
	private String mSourceFolderName=null;
	private int mUpdateCategoryId = 0;
	private ArrayList<String> mdeleteLocalFileList=null;
	
	private IntentFilter mBroadcastIntentFilter = null;
	List<String> mImsSendExtentsDataList = null;
	
	private LibraryContentsInterfaceManager.ICategoryView mICategoryView = null;
	
	private LibraryActionbarManager.ILibraryActionbarSatate mILibraryActionbarSatate = null;
	
	// Flags a date format change in the system settings.
	private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
	    @Override
	    public void onChange(boolean selfChange) { 
	        super.onChange(selfChange);
	       // Only raises a flag. Whoever reads isChangedFormat must re-format the dates and clear
	       // the flag. The observer's Handler is created with the fragment, so onChange runs on
	       // that thread's looper.
	       isChangedFormat = true;
	    }
	};
	
	private List<PathData> mLibraryContentspathList = new ArrayList<PathData>();
	private ContentsDownloadItem mDownloadProgressItems = null;
	
	/**
	 * Watches only the DATE_FORMAT setting URI. notifyForDescendants is false, so only that exact
	 * URI fires. Each call must be paired with unRegisterReceiver, or the observer stays attached
	 * to the resolver after the fragment is gone.
	 */
	private  void registerReceiver() { 
	    Uri uri = Settings.System.getUriFor( 
	        Settings.System.DATE_FORMAT); 
	    mContext.getContentResolver().
	        registerContentObserver(uri, false, mContentObserver);
	} 

	private  void unRegisterReceiver() { 

	    mContext.getContentResolver().
	        unregisterContentObserver(mContentObserver); 
	}
	
	
	@Override
	public void initMultiDragCount() {
		multiDragCount = 0;
	}

	
	@Override
	public boolean isSplitMode() {
		return isSplitMode;
	}

	public void selectedTimeContentsFolder(int position){
		// position must be a valid index into arrContentsListData. The stored year and week are
		// reused later to reload the same folder after delete or create in the Time category.
		final int year = arrContentsListData.get(position).getYear();
		final int weekOfYear = arrContentsListData.get(position).getWeekofYear();
		
		mTimeYear = year;
		mTimeWeekOfYear = weekOfYear;
		
		updateDetailTimeContentsView(year, weekOfYear);
		// The refresh key is year and week joined as text. Year 2020 and week 5 give "20205".
		mICategoryView.updateCategoryTimeRefresh(mTimeYear+""+mTimeWeekOfYear, 6);
	}

	private void setTimeViewUpperCategory(int weekOfYear){
		// -1 marks the top level, which has no upper category, so the button is hidden.
		if(weekOfYear==-1){
			setVisibleupperCategoryButtonVisible(false);
		}else{
			setVisibleupperCategoryButtonVisible(true);
		}
	}
	
	private void setServerUpperCategory(int categoryId){
		if(categoryId==-1){
			setVisibleupperCategoryButtonVisible(false);
		}else{
			setVisibleupperCategoryButtonVisible(true);
		}
	}
	
	private void setLogcalUpperCategory(String path){
		
		if(LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS){
			
			// The contains checks add nothing beyond equals. The button hides only when the path
			// exactly equals VIRTUAL_TOP_PATH or "/mnt". In stand-alone mode TOP_PATH is not
			// treated as a top level, so the upper button stays visible there.
			if((path.contains(LocalLibraryInfo.VIRTUAL_TOP_PATH)&&path.equals(LocalLibraryInfo.VIRTUAL_TOP_PATH))
					||(path.contains("/mnt")&&path.equals("/mnt"))){
				setVisibleupperCategoryButtonVisible(false);
			}else{
				setVisibleupperCategoryButtonVisible(true);
			}
			
		}else{
			if(path.equals(LocalLibraryInfo.TOP_PATH)||(path.contains(LocalLibraryInfo.VIRTUAL_TOP_PATH)&&path.equals(LocalLibraryInfo.VIRTUAL_TOP_PATH))||(path.contains("/mnt")&&path.equals("/mnt"))){
				setVisibleupperCategoryButtonVisible(false);
			}else{
				setVisibleupperCategoryButtonVisible(true);
			}
		}
	}
	
	@Override
	public void updateDetailContentView(String path) {
		if(LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS){
			mMenuMode = MENU_MODE.EDIT;
		}
		initSettingData();
		// CurrentMode is static, so setting it here affects every user of LibraryThumbnails.
		LibraryThumbnails.CurrentMode = 3;
		// Both lists are emptied before the rebuild. Without this, each call would append the
		// folder contents again.
		clearContentsListData();
        List<FileInfo> fileList = LocalContentsFileManager.getInstance().getDetailContentsFileList(path,mImsSendExtentsDataList);
        setLogcalUpperCategory(path);
        
        LibraryContentsPath.getInstance().setLocalLibraryPathLayout(mContext,mLibraryContensCategoryLayout, mLibraryContentspathList, path, this);
        SetPathScrollview();
        // An empty folder skips updateAdapter and takes the empty-view path instead.
        if(fileList.size()!=0){
            for (FileInfo file : fileList) {
                Date currentTime = new Date(file.getFileTime());
                
                if (file.getFileType() == FileInfo.FOLDER) {
                	// Each entry is built twice so the working list and the origin list hold
                	// separate objects. A change to an entry in one does not show in the other.
                	arrContentsListData.add(new ContentsFolderListData(
                			1,	file.getFileName(), file.getFilePath(),
                			4, -1, currentTime, null,
                			R.drawable.file_type_folder_cabinet_s, LibraryThumbnails.getInstance().getFolderGridBgImage(),
                			LibraryThumbnails.getInstance().getFolderGridTypeImage(),true));
                	arrContentsListDataOrigin.add(new ContentsFolderListData(
                			1,	file.getFileName(), file.getFilePath(),
                			4, -1, currentTime, null,
                			R.drawable.file_type_folder_cabinet_s, LibraryThumbnails.getInstance().getFolderGridBgImage(),
                			LibraryThumbnails.getInstance().getFolderGridTypeImage(),true));
                }
                if (file.getFileType() == FileInfo.FILE) {
                	int list_res_id = LibraryThumbnails.getInstance().getFileExtensionIconList(file.getFileExtenstion(), LibraryThumbnails.getInstance().setFileType(file.getFileExtenstion()));
                	int grid_res_id = LibraryThumbnails.getInstance().getFileExtensionIconGrid(file.getFileExtenstion(), LibraryThumbnails.getInstance().setFileType(file.getFileExtenstion()));
                	int contentType = 1;
                	// Extension is matched case-insensitively, so "APK" and "apk" both get
                	// contentType 3. Every other file gets 1.
                	if(file.getFileExtenstion().equalsIgnoreCase("apk")){
                		contentType = 3;
                	}
        			
                	arrContentsListData.add(new ContentsFolderListData(
                			1,
                			contentType, file.getFileName(), file.getFileExtenstion(), file.getFilePath(),
                			(int)file.getFileSize(), currentTime, null, list_res_id, grid_res_id, "", "",
                			1, LibraryThumbnails.getInstance().setBackGroudImage(),
                			true, true));
                	arrContentsListDataOrigin.add(new ContentsFolderListData(
                			1,
                			contentType, file.getFileName(), file.getFileExtenstion(), file.getFilePath(),
                			(int)file.getFileSize(), currentTime, null, list_res_id, grid_res_id, "", "",
                			1, LibraryThumbnails.getInstance().setBackGroudImage(),
                			true, true));
                }
            }
            updateAdapter();
		
        }else{
        	updateView();
        	receivedEmpty();
        }
    }
	
	@Override
	public boolean setDragDropElistMoveData(int groupPosition, int childPosition, FrameLayout dragLayout, TextView dragText ) {
		return false;
	}
	
	@Override
	public void statusDeleteFileEditDialg(int status) {
		// Server categories 1 and 2 need no work after a local delete.
		if(categoryType==1 ||  categoryType==2){
			
		}else if(categoryType==5){//Time
			mMenuMode = MENU_MODE.NONE;
			mILibraryActionbarSatate.updateActionBarState(0, 0);
			if(mdeleteLocalFileList == null || mdeleteLocalFileList.size()==0){
			
			}else{
				// One deleted file uses the singular message. Any larger count is formatted into
				// the plural string.
				if(mdeleteLocalFileList.size()==1){
					LmsToast.show(mContext,R.string.library_file_deleted_completed, 0);
				}else{
					String deleteText = mContext.getResources().getString(R.string.library_files_deleted_completed,mdeleteLocalFileList.size());
					LmsToast.show(mContext,deleteText, 0);
				}
			}

			// Time category type 4 returns to the time top level through the category view. Any
			// other type reloads the week that was last opened.
			if(mTimeCategoryType == 4){
				
				chkboxThumAll.setChecked(false);
				mCheckTotalCount =0;
				nViewMode = 3;
				categoryType = 5;
				mICategoryView.updateCategoryTime(LocalLibraryInfo.TOP_PATH,categoryType);
				updateDownloadProgressStatus();
				clickChangeViewActionbarBtn();
			}else{
				nViewMode = 3;
				arrContentsListData.clear();
				arrContentsListDataOrigin.clear();
				updateAdapter();
				clickChangeViewActionbarBtn();
				updateDetailTimeContentsView(mTimeYear, mTimeWeekOfYear);
			}
		
		}else{
			if (status == FileEditMode.DELETE) {
				ArrayList<MoveInfo> deletelist = makeMoveDeleteListData(true);
				
				if(deletelist!=null){
					if(deletelist.size()>0){
						ArrayList<String> deleteLocalFileList = new ArrayList<String>();
						for(int i=0;i<deletelist.size();i++){
							deleteLocalFileList.add(deletelist.get(i).getfullPath());
						}
						// The category type is taken from the first deleted path only and applied
						// to the whole list.
						mICategoryView.updateCategoryDeleteListView(categoryId, deleteLocalFileList
								,LocalContentsFileManager.getInstance().getCategoryType(deletelist.get(0).getfullPath()));
					}
					
					if(deletelist.size()==0){	
						
					}else{
						if(deletelist.size()==1){
							LmsToast.show(mContext,R.string.library_file_deleted_completed, 0);
						}else{
							String deleteText = mContext.getResources().getString(R.string.library_files_deleted_completed, deletelist.size());
							LmsToast.show(mContext,deleteText, 0);
						}
					}
					
				}
			}
			// Runs for every status, not only DELETE, so the list always reflects the folder on
			// disk.
			updateDetailContentView(mLocalFileTargetPath);
		}
	}

	@Override
	public void statusCreateFileEditDialg(int mode,int status,String name) {
		if(categoryType==1 ||  categoryType==2){
			mCreateFolderName = name;
			if(LibraryRequestCategoryCommand.getInstance()!=null){
				// Mode 1002 creates a folder and mode 1001 renames one, matching the MAKE_FILE and
				// RENAME statuses handled in the local branch below.
				if(mode == 1002){
					LibraryRequestCategoryCommand.getInstance().requestAddCategory(categoryId,categoryType,1,mCreateFolderName,mILibraryServerCommand,null);
				}else if (mode == 1001) {
					LibraryRequestCategoryCommand.getInstance().requestUpdateCategory(categoryType,1,categoryId,mCreateFolderName,mUpdateCategoryId,mILibraryServerCommand,null);
				}	
			}
		}else if(categoryType==5){//Time
			changeViewLayout(false);
			arrContentsListData.clear();
			arrContentsListDataOrigin.clear();
			clickChangeViewActionbarBtn();
			updateDetailTimeContentsView(mTimeYear, mTimeWeekOfYear);
			mICategoryView.updateCategoryTimeRefresh(mTimeYear+""+mTimeWeekOfYear, 6);
		
		}else{
			if (mode == 1002){
		    	if (status == FileEditMode.DUPLICATED_MAKE_FILE){
		    		LmsToast.show(mContext,R.string.library_file_duplicated, 0);
		    		updateDetailContentView(mLocalFileTargetPath);
		    	}
		    	else if (status == FileEditMode.FAIL_MAKE_FILE){
		    		LmsToast.show(mContext,R.string.library_file_created, 0);
		    		updateDetailContentView(mLocalFileTargetPath);
		    	}
		    	else if (status == FileEditMode.SUCCESS_MAKE_FILE){
		    		LmsToast.show(mContext,R.string.library_file_created, 0);
		    		String fullpath = mLocalFileTargetPath+"/"+name;
		    		mICategoryView.updateCategoryAddListView(fullpath, categoryId, LocalContentsFileManager.getInstance().getCategoryType(fullpath));
		    		updateDetailContentView(mLocalFileTargetPath);
		    	}
			}else if (mode == 1001){
		    	if (status == FileEditMode.FAIL_RENAME_FILE){
		    		updateDetailContentView(mLocalFileTargetPath);
		    	}
		    	else if (status == FileEditMode.SUCCESS_RENAME_FILE){
		    		// Keeps the parent folder with its trailing slash, so the new name replaces
		    		// only the last segment. For example, "/a/b/old" with name "new" gives
		    		// "/a/b/new". A source path with no slash gives index 0, so the target becomes
		    		// the bare name.
		    		String TargetfolderPath =mSourceFolderName.substring(0, mSourceFolderName.lastIndexOf("/")+1); 
		    		String TargetfullPath =TargetfolderPath+name;
		    		mICategoryView.updateCategoryUpdateListView(categoryId, mSourceFolderName, TargetfullPath, LocalContentsFileManager.getInstance().getCategoryType(TargetfullPath));
		    		updateDetailContentView(mLocalFileTargetPath);
		    	}
			}
		}
	}


	@Override
	public void changeSelectItemMode(int position) {
		mMenuMode = MENU_MODE.EDIT;
		mCommandManager.setEditMode(LibraryCommandManager.EDIT_MODE.EDIT);
		mILibraryActionbarSatate.updateActionBarState(4,0);
		setActionBarForEditMode();
	}
	
	
	private void startDownloadContentsItem(int id){
		LibraryThumbnails.CurrentMode = 1;
		if(ContentsFileManagerInfoFactory.getInstance()!=null){
			ContentsFileManagerInfoFactory.getInstance().startDownloadContents(getDowloadListData(id));
			
		}
	}
	
	/**
	 * Returns at most one item: the first entry with this id whose cancel flag is null or false.
	 * If the download list is null or access fails, the exception is caught and an empty list is
	 * returned.
	 */
	private ArrayList<ContentsSelectedData> getDowloadListData(int id){
		ArrayList<ContentsSelectedData> selectedData = new ArrayList<ContentsSelectedData>();
		try {
			for (int i = 0; i < mDownloadList.size(); i++) {
				ContentsSelectedData csd = mDownloadList.get(i);
				if (csd.getId() == id) {
					if (csd.getIsCanceled() == null
							|| csd.getIsCanceled() == false) {
						selectedData.add(csd);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return selectedData;
		}
		return selectedData;
	}
	
	private void getProgressDownloadContentsItemsStatus(){
		try {
			setDownloadMode(false);

			if(ContentsFileManagerInfoFactory.getInstance()!=null){
				mDownloadProgressItems = ContentsFileManagerInfoFactory.getInstance().getContentsDownloadItem("library", categoryId);
				if(mDownloadProgressItems != null){
					// View mode 1 is the list adapter; any other mode uses the grid adapter.
					if(nViewMode == 1){
						mlistAdapter.setDownloadProgressVisible(true);
					}else{
						mGridAdapter.setDownloadProgressVisible(true);
					}
				}else{
					// With no active download for this category, every row's status is reset to 0
					// before progress is hidden.
					initDownloadProgressStatus();
					if(nViewMode == 1){
						mlistAdapter.setDownloadProgressVisible(false);
					}else{
						mGridAdapter.setDownloadProgressVisible(false);
					}
				}
				
				// Called after the progress check whether or not a download is active. The guard
				// inside prevents a second registration.
				registerBroadcastReceiver();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void registerBroadcastReceiver(){
		try {
			// The filter doubles as the "registered" flag, so repeated calls register the receiver
			// only once.
			if(mBroadcastIntentFilter == null){
				mBroadcastIntentFilter = new IntentFilter();
				mBroadcastIntentFilter.addAction("com.sec.android.app.b2b.edu.smartschool.ACTION_DOWNLOAD_PROGRESSBAR_STATUS");
				mContext.registerReceiver(mBroadcastDownloadReceiver, mBroadcastIntentFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void unregisterBroadcastReceiver(){
		try {
			if(mBroadcastIntentFilter!=null){
				mContext.unregisterReceiver(mBroadcastDownloadReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Cleared even if unregistering threw. This lets a later registerBroadcastReceiver
		// register again.
		mBroadcastIntentFilter=null;
	}
	
	private int getDownloadContentsFileArrayIndex(int id) {
		// -1 means no row has this id. Callers must check for it before indexing.
		int index = -1;
		for (int i = 0; i < arrContentsListData.size(); i++) {
			if(arrContentsListData.get(i).getId() == id){
				index = i;
				break;
			}
		}
		return index;
	}
	
	private void updateDownloadProgressStatusItem(int contentId){

		if (mDownloadProgressItems != null && mDownloadProgressItems.getContentsFileItem().size() > 0) {
			// The loop does not stop at the first match. If the id appears more than once, the
			// last matching status wins.
			for (int i = 0; i < mDownloadProgressItems.getContentsFileItem().size(); i++) {
				int downloadID = ((ContentsFileItem) mDownloadProgressItems.getContentsFileItem().get(i)).getContentId();
				if (contentId == downloadID) {
					int status = ((ContentsFileItem) mDownloadProgressItems.getContentsFileItem().get(i)).getStatus();
					int index = getDownloadContentsFileArrayIndex(contentId);
					if (index != -1) {
						arrContentsListData.get(index).setdownloadStatus(status);
					}
				}
			}
		}
	}
	
	private void updateDownloadProgressStatus(int index,int status){

		if (arrContentsListData != null && arrContentsListData.size() > 0) {
			// index must be within the list. Only emptiness is checked here.
			arrContentsListData.get(index).setdownloadStatus(status);
		}
	}
	
	private void initDownloadProgressStatus(){

		if (arrContentsListData != null && arrContentsListData.size() > 0) {
			for (int i = 0; i < arrContentsListData.size(); i++) {
				arrContentsListData.get(i).setdownloadStatus(0);
			}
		}
	}
	
}
