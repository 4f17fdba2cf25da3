package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common;

import android.app.Fragment;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.basic.LmsToast;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ILibraryAnimationCallBack;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category.LibraryContentCategoryInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsCommonData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsTimeContentsManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.TimeContents;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.IContentsPathChangeAble;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.LibraryContentsPath;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.PathData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.dialog.DialogManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsGridAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Shows library contents in grid or list form for server, local (types 3 and 4) and time (type 5)
 * categories, and reacts to path, edit, delete and drag callbacks.
 */
public class LibraryContentsFragment extends Fragment implements
		ViewInterfaceManager.IContentView, HandlerBaseCommunication,
		LibraryInterfaceManager.ILibrary,
		LibraryInterfaceManager.IContentsLongClickListener,
		LibraryContentsInterfaceManager.IDetailContentView,
		LibraryContentsInterfaceManager.IContentsEdit,
		IContentsPathChangeAble, ILibraryAnimationCallBack,
		ViewInterfaceManager.IContentViewMemuMode,
		LibraryInterfaceManager.IContentsDragListener,
		LibraryContentsInterfaceManager.ITimeDetailsViewDialog,
		LibraryInterfaceManager.ILibrarySdCardBroadCast {

	/**
	 * The time views fold EDIT_SELECT back into EDIT whenever they reload.
	 */
	public enum MENU_MODE {
		UPLOAD,
		DOWNLOAD,
		EDIT,
		EDIT_SELECT,
		SET,
		NONE,
		PASTE,
		GET_INTENT,
		SEARCH,
	};

	private Context mContext;

	public MENU_MODE mMenuMode = MENU_MODE.NONE;

	private LibraryContentsGridView GridContent = null;
	private LibraryContentsListView ListContent = null;

	private FrameLayout mContentListFrame;
	private RelativeLayout mContentThumFrame;
	private LinearLayout mLibraryContensCategoryLayout;
	private ImageButton mCategoryUpperBtn ;
	
	private LibraryContentsGridAdapter mGridAdapter;
	private LibraryContentsListAdapter mlistAdapter;

	private ImageFetcher mImageFetcher;

	/**
	 * 2 selects the grid adapter and any other value the list adapter. The time detail view sets
	 * 3.
	 */
	private int nViewMode = 2;
	/**
	 * contains library's list data.
	 */
	private ArrayList<ContentsFolderListData> arrContentsListData = null;
	/**
	 * Filled alongside arrContentsListData with separate item instances.
	 */
	private ArrayList<ContentsFolderListData> arrContentsListDataOrigin = null;

	private int categoryId;
	/**
	 * 3 and 4 are local categories and 5 is the time view, while any other value counts as a
	 * server category.
	 */
	private int categoryType;
	
	/**
	 * The last year and week requested through updateDetailTimeContentView().
	 */
	private int mTimeYear = 0 ;
	private int mTimeWeekOfYear = 0;
	private int mTimeCategoryType = 0;

	private CheckBox chkboxThumAll;

	/**
	 * contains a number of contents selected.
	 */
	private int mCheckTotalCount = 0;

	private LibraryCommandManager mCommandManager = null;

	private String mLocalFileTargetPath = "";

	private int mGidThumbSizeWidth = ContentsInfo.DEFAULT_ICON_GRID_WIDTH;
	private int mGidThumbSizeHeight = ContentsInfo.DEFAULT_ICON_GRID_HEIGHT;

	private int mListThumbSizeWidth = ContentsInfo.CONTENT_ICON_LIST_WIDTH;
	private int mListThumbSizeHeight = ContentsInfo.CONTENT_ICON_LIST_HEIGHT;

	/**
	 * Null until a delete is prepared. Categories 3 and 4 hand it to the delete dialog as it
	 * stands.
	 */
	private ArrayList<String> mdeleteLocalFileList = null ;

	/**
	 * Cleared once the list fade-in has run.
	 */
	private boolean isFirstTime = false;
	
	private LibraryContentsInterfaceManager.ICategoryView mICategoryView = null;
	private LibraryActionbarManager.ILibraryActionbarSatate mILibraryActionbarSatate = null;
	private List<PathData> mLibraryContentspathList = new ArrayList<PathData>();

	@Override
	public void animationCompleted(int result, Object obj) {
		switch(result) {
				case 1 : // grid animation completed
				{
					mContentListFrame.setVisibility(View.GONE);
					mContentThumFrame.setVisibility(View.VISIBLE);
					// The thumbnail size is switched before the adapter refresh, so rebound cells
					// load at grid size.
					mImageFetcher.setImageSize(mGidThumbSizeWidth,mGidThumbSizeHeight);
					if (mGridAdapter != null) {
						mGridAdapter.notifyDataSetChanged();
						mGridAdapter.applyFadeInAnimation();
					}
				}
				break;
				
				case 2: // list animation completed
				{
					mContentListFrame.setVisibility(View.VISIBLE);
					mContentThumFrame.setVisibility(View.GONE);
					mImageFetcher.setImageSize(mListThumbSizeWidth, mListThumbSizeHeight);
					// isFirstTime is cleared only when the list adapter exists, so the fade-in is
					// retried on a later completion otherwise.
					if(isFirstTime == true) {
						if (mlistAdapter != null) {
							mlistAdapter.applyFadeInAnimation();
							isFirstTime = false;
						}
					} else {
						// The host activity must be a LibraryActivity, or the cast throws
						// ClassCastException.
						LibraryActivity libraryActivity = (LibraryActivity)getActivity();
						libraryActivity.getLibAnimation().applyListViewVisualEffects(ListContent, true, -1, null);
					}
				}
				break;
				
				case 3 : // grid animation completed, then move mode
				{
					// A null obj skips move mode entirely. Otherwise obj must be a Message, and
					// waitResult() runs before the move is requested.
					if(obj != null) {
						Message msg = (Message) obj;
						
						waitResult();
						requestMoveMode(msg);
					} 
				}
				break;

				default:
				break;
		}
	}
	

	
	private void setProgresssDownloadMode() {
		// 2 selects the grid adapter, and any other value (such as 3 from the time detail view)
		// selects the list adapter.
		if (nViewMode == 2) {
			mGridAdapter.setDownloadMode(false);
			mGridAdapter.setDownloadProgressVisible(true);
		} else {
			mlistAdapter.setDownloadMode(false);
			mlistAdapter.setDownloadProgressVisible(true);
		}
	}
	
	public void updateGrid() {
		mGridAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean isServerCategory() {
		// Only category types 3 and 4 count as local, so any other value returns true, including
		// 5, which the time views set.
		return (categoryType != 3 && categoryType != 4);
	}

	public GridView getGridView() {
		return GridContent;
	}

	public LibraryContentsGridAdapter getGridAdapter() {
		return mGridAdapter;
	}


	@Override
	public void changeLocalContentsPath(String path, int handletype, int categoryType) {
		int currCategoryId = mICategoryView.getLocalCategoryID(path, categoryType);
		
		// Message 10000 carries the category type in arg1, the category id in arg2 and the path in
		// obj.
		Message msg = mHandler.obtainMessage(10000);

		msg.arg1 = categoryType;
		msg.arg2 = currCategoryId;
		msg.obj = path;
		mHandler.sendMessage(msg);
		
		mICategoryView.updateCategoryRefresh(path,categoryType);
	}

	@Override
	public void changeServerContentsPath(String path) {
		int categoryid = LibraryContentCategoryInfoFactory.getCategoryId(path);
		switchFolder(categoryid,false);
	}
	
	@Override
	public void changeTimeContentsPath(int year, int weekOfYear) {
		// This always passes timeViewMode 0, so the reset branch for -1 is never taken from here.
		updateDetailTimeContentView(0, weekOfYear, year);
	}
	
	@Override
	public void updateDetailTimeContentView(int timeViewMode, int weekofyear, int year) {
		mTimeYear = year;
		mTimeWeekOfYear = weekofyear;
		
		// -1 clears the list and shows the empty state. Otherwise a weekofyear of -1 lists the
		// year's weeks as folders with the upper button hidden, and any other week lists that
		// week's files.
		if(timeViewMode == -1) {
			setVisibleupperCategoryButtonVisible(false);
			LibraryContentsPath.getInstance().setTimePathLayout(mContext, mLibraryContensCategoryLayout, mLibraryContentspathList, 0 , 0 ,this);
			clearContentsListData();
			updateAdapter();
			updateView();
			receivedEmpty();
		} else {
			chkboxThumAll.setChecked(false);
			
			if(weekofyear == -1 ) {
				setVisibleupperCategoryButtonVisible(false);
			} else {
				setVisibleupperCategoryButtonVisible(true);
			}
			
			if(weekofyear == -1) {
				getTimeContents(year);
			} else {
				updateDetailTimeContentsView(year, weekofyear);
			}
		}
	}
	
	public void getTimeContents(int year) {
		
		mCategoryUpperBtn.setEnabled(false);
		mCategoryUpperBtn.setClickable(false);
		
		LibraryThumbnails.CurrentMode = 5;
		categoryType = 5;
		
		initActionbarLocalContentsMenu();

		// Clear Data
		clearContentsListData();
		LibraryContentsPath.getInstance().setTimePathLayout(mContext, mLibraryContensCategoryLayout, mLibraryContentspathList, year , -1 ,this);

		// Both edit modes collapse to EDIT with nothing selected. Any other menu mode is left
		// unchanged.
		if (mMenuMode == MENU_MODE.EDIT) {
			chkboxThumAll.setChecked(false);
			mCheckTotalCount = 0;
			mMenuMode = MENU_MODE.EDIT;
			initActionbarMenuInVisible();
			updateActionBarTitle();
			mILibraryActionbarSatate.updateActionBarState(4, 0);
		} else if(mMenuMode == MENU_MODE.EDIT_SELECT) {
			chkboxThumAll.setChecked(false);
			mCheckTotalCount = 0;
			mMenuMode = MENU_MODE.EDIT;
			initActionbarMenuInVisible();
			updateActionBarTitle();
			mILibraryActionbarSatate.updateActionBarState(4, 0);
		}

		waitResult();

		// An empty map shows the empty state. A non-empty map with no week in this year still goes
		// through updateAdapter() with an empty list.
		Map<String, TimeContents> contentsMap = LocalContentsTimeContentsManager.getInstance().getTimeNavigationContentsList();

		// Filtering Data by year
		if (contentsMap.size() != 0) {
			
			for(Map.Entry<String, TimeContents> contentKeyVal :  contentsMap.entrySet()) {
				
				String contentskey = contentKeyVal.getKey();
				
				int contentsYear = contentsMap.get(contentskey).year ;
				int contentsWeekOfYear = contentsMap.get(contentskey).weekofYear;
				
				if(contentsYear == year) {
					
					String contentsName = LocalContentsTimeContentsManager.getInstance().getWeekofYearName(mContext, year, contentsWeekOfYear);
					// Each item is built twice so the working list and the Origin list never share
					// an instance.
					arrContentsListData.add(new ContentsFolderListData(
							1,
							contentsName,
							mLocalFileTargetPath,
							4,	// Time Categoryid
							((Integer)LocalContentsTimeContentsManager.getInstance().getmTimeLineViewCount().get(contentsWeekOfYear)).intValue(),
							contentsYear,
							contentsWeekOfYear, 
							null, 
							null,
							R.drawable.file_type_folder_cabinet_s, 
							LibraryThumbnails.getInstance().getFolderGridBgImage(),
							LibraryThumbnails.getInstance().getFolderGridTypeImage(),
							true
					));
					arrContentsListDataOrigin.add(new ContentsFolderListData(
							1,
							contentsName,
							mLocalFileTargetPath,
							4,	// Time Categoryid
							((Integer)LocalContentsTimeContentsManager.getInstance().getmTimeLineViewCount().get(contentsWeekOfYear)).intValue(),
							contentsYear,
							contentsWeekOfYear, 
							null, 
							null,
							R.drawable.file_type_folder_cabinet_s, 
							LibraryThumbnails.getInstance().getFolderGridBgImage(),
							LibraryThumbnails.getInstance().getFolderGridTypeImage(),
							true
					));
				}
			}
			
			updateAdapter();
		} else {
			updateView();
			receivedEmpty();
		}
	}
	
	public void updateDetailTimeContentsView(int year, int weekOfYear) {
		LibraryThumbnails.CurrentMode = 5;
		categoryType = 5;
		nViewMode = 3;
		initActionbarLocalContentsMenu();
		
		// Clear Data
		clearContentsListData();
		
		LibraryContentsPath.getInstance().setTimePathLayout(mContext, mLibraryContensCategoryLayout , mLibraryContentspathList,year,weekOfYear, this);

		setTimeViewUpperCategory(weekOfYear);
		
		// Unlike getTimeContents(), any mode other than the edit modes is forced to NONE here.
		if(mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.EDIT_SELECT) {
			chkboxThumAll.setChecked(false);
			mCheckTotalCount = 0; 
			mMenuMode = MENU_MODE.EDIT;
			initActionbarMenuInVisible();
			updateActionBarTitle();
			mILibraryActionbarSatate.updateActionBarState(4, 0);
		} else {
			mMenuMode = MENU_MODE.NONE;
			mILibraryActionbarSatate.updateActionBarState(0, 0);
			initActionMenuSetting();
			initListDataView();
		}

		waitResult();

		List<String> timeContentsList = LocalContentsTimeContentsManager.getInstance().getDetailFileList(LocalLibraryInfo.TOP_PATH, year, weekOfYear);

		// Filtering Data by year and WeekOfYear
		if (timeContentsList.size() != 0) {
			for (String contents : timeContentsList) {
				File file = new File(contents);
				// lastModified() returns 0 for a missing or unreadable file, which gives a Date at
				// the epoch.
				Date currentTime = new Date(file.lastModified());
				
				String extenstion = LocalContentsFileManager.getInstance().getExtension(file.getName());

				int list_res_id = LibraryThumbnails.getInstance().getFileExtensionIconList(
						extenstion,
						LibraryThumbnails.getInstance().setFileType(extenstion));

				int grid_res_id = LibraryThumbnails.getInstance().getFileExtensionIconGrid(extenstion,
						LibraryThumbnails.getInstance().setFileType(extenstion));

				// 3 marks an apk, 1 any other file
				int contentType = 1;
				if (extenstion.equalsIgnoreCase("apk"))
					contentType = 3;

				// Sizes are cast to int, so a file above 2,147,483,647 bytes wraps to a negative
				// length. The item is built twice, as in getTimeContents(), so the two lists hold
				// separate instances.
				arrContentsListData.add(new ContentsFolderListData(
						1,
						contentType,
						
						file.getName(), 
						extenstion, 
						file.getPath(),
						(int) file.length(), 
						currentTime,
						
						null,

						list_res_id, 
						grid_res_id,
						"",
						"",
						
						1,
						LibraryThumbnails.getInstance().setBackGroudImage(),
						
						true,
						true
				));

				arrContentsListDataOrigin.add(new ContentsFolderListData(
						1,
						contentType,
						
						file.getName(), 
						extenstion, 
						file.getPath(),
						(int) file.length(), 
						currentTime,
						
						null,

						list_res_id, 
						grid_res_id,
						"",
						"",
						
						1,
						LibraryThumbnails.getInstance().setBackGroudImage(),
						
						true,
						true
				));
			
			}
			updateAdapter();
		} else {
			// For an empty week the selection is reset and view mode 3 and category type 5 are set
			// again before the category and action bar refresh.
			chkboxThumAll.setChecked(false);
			mCheckTotalCount = 0; 
			nViewMode = 3;
			categoryType = 5;
			
			mICategoryView.updateCategoryTime(LocalLibraryInfo.TOP_PATH, categoryType);
			updateDownloadProgressStatus();
			clickChangeViewActionbarBtn();
		}
	}

	@Override
	public void statusDeleteWarningDialog(int type, int status) {
		// Status 0 returns to EDIT without deleting, and any other status proceeds.
		if (status == 0) {
			mMenuMode = MENU_MODE.EDIT;
		} else {

			// Local categories pass mdeleteLocalFileList to the dialog as it already stands.
			if (categoryType == 3 || categoryType == 4) {
				DialogManager.getInstnace().ShowDeleteDialog(this.getActivity().getFragmentManager().beginTransaction(), this, mdeleteLocalFileList);
			} else if(categoryType == 5) {
				// Type 0 rebuilds the list from the selected items, and other types reuse the
				// previous list.
				if(type == 0) {
					mdeleteLocalFileList = new ArrayList<String>();
					ArrayList<ContentsCommonData> timedeletelist = mCommandManager.getContentsItemList(3);
					
					for(ContentsCommonData data : timedeletelist) {
						mTimeCategoryType = data.getMoveCategoryType();
						// A week folder (move category type 4) expands to every file of that week,
						// while any other item adds its own full path. mTimeCategoryType ends up
						// holding the type of the last item.
						if(data.getMoveCategoryType() == 4) {
							int year = data.getYear();
							int weekOfYear = data.getWeekOfYear();
							// loads the week's files, read back through getWeekofYearFile()
							LocalContentsTimeContentsManager.getInstance().getTimeContentsFileList(LocalLibraryInfo.TOP_PATH, year, weekOfYear);
							for(String deleteContent : LocalContentsTimeContentsManager.getInstance().getWeekofYearFile()) {
								mdeleteLocalFileList.add(deleteContent);
							}
						} else {
							mdeleteLocalFileList.add(data.getMovefullPath());
						}
					}
					
					// No dialog is shown when nothing was collected.
					if(mdeleteLocalFileList.size() > 0) {
						DialogManager.getInstnace().ShowDeleteDialog(this.getActivity().getFragmentManager().beginTransaction(), this, mdeleteLocalFileList);	
					}
				} else {
					DialogManager.getInstnace().ShowDeleteDialog(this.getActivity().getFragmentManager().beginTransaction(), this, mdeleteLocalFileList);
				}
			} else {
				// Other categories delete through requestDeleteContents() behind a progress
				// dialog.
				LibraryUtils.getInstnace().showProgressDlg(mContext, true,
						mContext.getResources().getString(R.string.dialog_delete),
						R.layout.lms_contents_delete_progress_dialog);
				requestDeleteContents();
			}

		}
	}
	
	@Override
	public void dropContentsMessage(int categoryId) {
		boolean hasCategoryId = false;

		// Only non-negative ids are handled, and a move is requested only when the id matches a
		// folder in the current list.
		if (categoryId > -1) {
			for (int i = 0; i < arrContentsListData.size(); i++) {
				if (arrContentsListData.get(i).getIsFolder()) {
					if (categoryId == arrContentsListData.get(i)
							.getId()) {
						hasCategoryId = true;
					}
				}
			}

			if (hasCategoryId) {
				Message msg = new Message();
				msg.arg1 = categoryType;
				msg.arg2 = categoryId;
				requestMoveContents(msg);
			}
		}
	}
	
	@Override
	public void dropSendMessage(int movedCategoryType, int movedCategoryId, String TargetPath) {
	}

	@Override
	public void statusCopyEditDialog(int status, List<String> addFolderList,
			List<String> addList) {
		int categoryId = this.categoryId;
		int fileCategoryType;
		int filepathid;
		
		// Both branches register folders not yet in the category tree under their parent's id.
		// Only a status other than -1 shows the completion toast.
		if(status == -1) {
			for (int i = 0; i < addFolderList.size(); i++) {
				final String filePath = addFolderList.get(i);
				final File f = new File(filePath);
				fileCategoryType = LocalContentsFileManager.getInstance().getCategoryType(f.getPath());
							
				int pathid = mICategoryView.getLocalCategoryID(f.getPath(),fileCategoryType);
				if (pathid == -1) {
					filepathid = mICategoryView.getLocalCategoryID(f.getParent(), fileCategoryType);
					mICategoryView.updateCategoryAddListView(filePath, filepathid, fileCategoryType);
				} 
			}
		} else {
			for (int i = 0; i < addFolderList.size(); i++) {
				final String filePath = addFolderList.get(i);
				final File f = new File(filePath);
				fileCategoryType = LocalContentsFileManager.getInstance().getCategoryType(f.getPath());
			
				int pathid = mICategoryView.getLocalCategoryID(f.getPath(),	fileCategoryType);
				if (pathid == -1) {
					filepathid = mICategoryView.getLocalCategoryID(f.getParent(), fileCategoryType);
					mICategoryView.updateCategoryAddListView(filePath, filepathid, fileCategoryType);
				} 
			}
			
			if (addList.size() != 0) {

				// One item uses the singular string, while more pass the count into the format, so
				// 3 files give a count of 3.
				if (addList.size() == 1) {
					LmsToast.show(mContext,
							R.string.library_file_copy_completed, Toast.LENGTH_SHORT);
				} else {
					String copyText = mContext.getResources().getString(
							R.string.library_files_copy_completed,
							addList.size());
					LmsToast.show(mContext, copyText,
							Toast.LENGTH_SHORT);
				}
			}
		}
		// The refresh runs for every status.
		updateDetailContentView(mLocalFileTargetPath);
	}

	@Override
	public void statusCutEditDialog(int status, List<String> addFolderList,
			List<String> addList) {

		int fileCategoryType = 0;
		int filepathid;

		int fileParentpathid = 0;
		
		ArrayList<String> deleteLocalFileList = new ArrayList<String>();

		for (String deleteContents : addList) {
			File file = new File(deleteContents);
			fileCategoryType = LocalContentsFileManager.getInstance().getCategoryType(file.getPath());
			fileParentpathid = mICategoryView.getLocalCategoryID(file.getParent(), fileCategoryType);
			// get Deleted File's Parent PathId , If Parent Path is topPath
			// PathId is 1;
			if (fileParentpathid == -1) {
				fileParentpathid = 1;
			}
			deleteLocalFileList.add(deleteContents);
		}

		// fileParentpathid and fileCategoryType hold the values of the last file in addList only,
		// so every cut file is reported under that file's parent.
		if (deleteLocalFileList.size() > 0) {
			// Drawer Local List Item Modify
			// Refresh Adapter
			mICategoryView.updateCategoryDeleteListView(fileParentpathid, deleteLocalFileList, fileCategoryType);
		}

		// Added folders are registered after the deletions have been reported.
		for (String moveContents : addFolderList) {
			int categoryId = this.categoryId;
			File movefile = new File(moveContents);
			fileCategoryType = LocalContentsFileManager.getInstance().getCategoryType(movefile.getPath());
			int pathid = mICategoryView.getLocalCategoryID(movefile.getPath(),fileCategoryType);
			
			if (pathid == -1) {
				filepathid = mICategoryView.getLocalCategoryID(movefile.getParent(),fileCategoryType);
				mICategoryView.updateCategoryAddListView(moveContents, filepathid, fileCategoryType);
			} 
		}
		
		if (addList.size() != 0) {
			if (addList.size() == 1) {
				LmsToast.show(mContext, R.string.library_move_complete,
						Toast.LENGTH_LONG);
			} else {
				String copyText = mContext.getResources().getString(
						R.string.library_move_complete, addList.size());
				LmsToast.show(mContext, copyText,
						Toast.LENGTH_SHORT);
			}
		}
			updateDetailContentView(mLocalFileTargetPath);
	}

	@Override
	public int getCategoryId() {
		return categoryId;
	}

	@Override
	public int getCategoryType() {
		return categoryType;
	}

}
