package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common;

import android.app.Fragment;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ChildCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ILibraryAnimationCallBack;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category.LibraryContentCategoryInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.ContentsFolderSort;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.IContentsPathChangeAble;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsGridAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsListAdapter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LibraryContentsFragment extends Fragment
		implements ViewInterfaceManager.IContentView, HandlerBaseCommunication, LibraryInterfaceManager.ILibrary, LibraryInterfaceManager.IContentsLongClickListener, LibraryContentsInterfaceManager.IDetailContentView, LibraryContentsInterfaceManager.IContentsEdit, IContentsPathChangeAble, ILibraryAnimationCallBack, ViewInterfaceManager.IContentViewMemuMode,
		LibraryInterfaceManager.IContentsDragListener, LibraryContentsInterfaceManager.ITimeDetailsViewDialog, LibraryInterfaceManager.ILibrarySdCardBroadCast {
	
	public enum MENU_MODE {
		UPLOAD,
		DOWNLOAD,
		EDIT,
		EDIT_SELECT,
		SET,
		NONE,
		PASTE,
		GET_INTENT, SEARCH,
	}
	
	public MENU_MODE mMenuMode = MENU_MODE.NONE;
	/**
	 * 1 is the list view; 2 and 3 are grid views. Grid mode 2 is the default.
	 */
	private int nViewMode = 2;
	private int categoryId;
	private int categoryType;
	
	
	private CheckBox chkboxThumAll;
	private Spinner SpinnerContentsThumSort;
	private LinearLayout mUpperSelectLayout;
	private ArrayList<ContentsFolderListData> arrContentsListData = null;
	private ArrayList<ContentsFolderListData> arrContentsListDataOrigin = null;
	private ContentsFolderSort mContentsSort = null;
	private ImageButton mCategoryUpperBtn;
	
	
	private LibraryContentsGridAdapter mGridAdapter;
	private LibraryContentsListAdapter mlistAdapter;
	
	private ImageFetcher mImageFetcher;
	private boolean isFirstSpinner = false;
	private LibraryInterfaceManager.ILibraryServerCommand mILibraryServerCommand;
	private Context mContext;
	private boolean isNoData = false;
	private boolean isFolder = false;
	private int mCheckLtiBookMarkCount = 0;
	private int mCheckFolderCount = 0;
	private int mCheckTotalCount = 0;
	/**
	 * Sort spinner position that is restored after every reload.
	 */
	private int spinner_status = 1;
	private LibraryContentsGridView GridContent;
	private LibraryContentsListView ListContent;
	private LinearLayout mContent;
	private LinearLayout mNoData;
	private LinearLayout mNetworkError;
	private ProgressBar mProgress;
	private RelativeLayout mContentThumFrame;
	private FrameLayout mContentListFrame;
	
	//action bar
	private MenuItem mDownloadMenuBtn;

	private MenuItem mEditModeMenuBtn;
	private MenuItem mCancelMenuBtn;

	
	private int mGidThumbSizeWidth = ContentsInfo.DEFAULT_ICON_GRID_WIDTH;
	private int mGidThumbSizeHeight = ContentsInfo.DEFAULT_ICON_GRID_HEIGHT;
	
	private boolean isFirstTime = false;
	

	private LibraryActionbarManager.ILibraryActionbarSatate mILibraryActionbarSatate = null;


	
	
	private void setEventHandler() {
		
		chkboxThumAll.setOnClickListener(checkboxListener);
		
		
		SpinnerContentsThumSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				// Spinner fires onItemSelected once when it is first laid out, so that first call
				// only sets the flag. Every later call rebuilds and re-sorts the list.
				if (isFirstSpinner == true) {
					// The working list and the origin list hold separate objects for each item.
					// Check marks are copied to the origin by id so that rebuilding from the
					// origin keeps the current selection. Only the first item with a matching id
					// is marked.
					for (ContentsFolderListData obj : arrContentsListData) {
						if (obj.getCheck()) {
							int previousID = obj.getId();
							for (ContentsFolderListData dst : arrContentsListDataOrigin) {
								if (dst.getId() == previousID) {
									dst.setCheck(true);
									break;
								}
							}
						}
					}
					if (arrContentsListData != null){
						int listSize = arrContentsListData.size();
						if ( listSize > 0){
							arrContentsListData.clear();
						}
					}
					// The working list is refilled from the origin list so that each sort starts
					// from the full set of items.
					for (ContentsFolderListData obj : arrContentsListDataOrigin) {
						arrContentsListData.add(obj);
					}
					mContentsSort.setList(arrContentsListData);
					
					// The position is stored so that updateAdapter can restore the same sort after
					// a reload, for example position 2 stays selected.
					spinner_status = position;
					
					mContentsSort.updateContentsSortSpinnerMode(position);
					updateView();
				}
				else {
					isFirstSpinner = true;
				}
			}
			
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		mCategoryUpperBtn.setOnClickListener(new LibraryCategoryPathClickListener());
		
	}


	IContentsPathChangeAble getIContentsPathChangeAble() {
		return this;
	}


	///----------- Data 갱신
	private void updateDataList() {
		waitResult();
		try {
			if (LibraryActivity.Library.isSearchMode) {
				LibraryActivity.Library.isSearchMode = false;
				mILibraryActionbarSatate.updateActionBarState(0, 0);  // 처음 nomal 상태
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		requestGetContentsList(categoryType, categoryId);
		
	}
	
	/**
	 * The spinner selection and the sort mode are restored before the adapter is notified, so a
	 * reload keeps the chosen order.
	 */
	private void updateAdapter() {
		SpinnerContentsThumSort.setSelection(spinner_status);
		mContentsSort.updateContentsSortSpinnerMode(spinner_status);
		if (nViewMode == 1) {
			mlistAdapter.notifyDataSetChanged();
		}
		else {
			mGridAdapter.notifyDataSetChanged();
		}

		receivedData();
	}
	
	
	
	private void updateView() {
		if (nViewMode == 1) {
			mlistAdapter.notifyDataSetChanged();
		}
		else {
			mGridAdapter.notifyDataSetChanged();
		}
	}


	
	
	
	/**
	 * The flag is inverted: true hides the select checkboxes and false shows them. The set-course
	 * column is only shown in SET mode.
	 */
	public void changeViewLayout(boolean isVisible) {
		setContentPathLayoutWidth();
		
		chkboxThumAll.setVisibility(isVisible ? View.GONE : View.VISIBLE);
		
		if (nViewMode == 1) {
			mlistAdapter.setContentSelectMode(isVisible ? View.GONE : View.VISIBLE);
			
			if (mMenuMode == MENU_MODE.SET)
				mlistAdapter.setSetCourseMode(isVisible ? View.GONE : View.VISIBLE);
			else
				mlistAdapter.setSetCourseMode(View.GONE);
			
			mlistAdapter.notifyDataSetChanged();
		}
		else {
			mGridAdapter.setContentSelectMode(isVisible ? View.GONE : View.VISIBLE);
			
			if (mMenuMode == MENU_MODE.SET)
				mGridAdapter.setSetCourseMode(isVisible ? View.GONE : View.VISIBLE);
			else
				mGridAdapter.setSetCourseMode(View.GONE);
			
			mGridAdapter.notifyDataSetChanged();	
		}
		
	}

	/**
	 * Toggles between list and grid with an animation that calls this fragment back. Mode 3 shows
	 * the grid frame directly, without a callback.
	 */
	private void changeViewMode() {
		if (nViewMode == 1) {
			if (getActivity() != null) {
				((LibraryActivity) this.getActivity()).getLibAnimation().applyGridViewVisualEffect(GridContent, false, 2, this);
			}
			
		}
		else if (nViewMode == 2 || nViewMode == 3) {
			if (nViewMode == 2) {
				if (getActivity() != null) {
					((LibraryActivity) this.getActivity()).getLibAnimation().applyListViewVisualEffects(ListContent, false, 1, this);
				}
				
			}
			else if (nViewMode == 3) {
				mContentListFrame.setVisibility(View.GONE);
				mContentThumFrame.setVisibility(View.VISIBLE);

				mImageFetcher.setImageSize(mGidThumbSizeWidth, mGidThumbSizeHeight);
				((LibraryActivity) this.getActivity()).getLibAnimation().applyGridViewVisualEffect(GridContent, true, -1, null);
				
			}			
		}
		
		
	}
	
	/**
	 * When the upper select layout is visible, all checks are cleared before selection is hidden.
	 */
	public void initListDataView() {
		if (mUpperSelectLayout.getVisibility() == View.VISIBLE) {
			initCheckBox();
			changeViewLayout(true);
		}
		else {
			changeViewLayout(false);
		}
	}
	
	/**
	 * The counters must stay in step with the check flags, so they are reset to zero together with
	 * them.
	 */
	private void initCheckBox() {
		for (ContentsFolderListData data : arrContentsListData) {	
			if (data.isCheck()) {
				data.setCheck(false);
			}
		}
		
		if (chkboxThumAll.isChecked()) {
			chkboxThumAll.setChecked(false);
		}	
		
		mCheckTotalCount = 0;
		mCheckFolderCount = 0;
		mCheckLtiBookMarkCount = 0;
	}
	
	private void deAllocData() {
	}
	
	
	/**
	 * Only the progress bar stays visible while a request is pending.
	 */
	private void waitResult() {
		deAllocData();
		
		try {
			mProgress.setVisibility(View.VISIBLE);
			mContent.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * The content container stays visible behind the no-data view, and download and edit are
	 * disabled because there is nothing to act on.
	 */
	private void receivedEmpty() {
		try {
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
			mDownloadMenuBtn.setEnabled(false);

			mEditModeMenuBtn.setEnabled(false);

			
			mContent.setVisibility(View.VISIBLE);
			mNetworkError.setVisibility(View.GONE);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set only on an empty result.
		isFirstTime = true;
	}
	
	private void receivedData() {
	
		
		try {
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mContent.setVisibility(View.VISIBLE);
			mNetworkError.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Grid modes 2 and 3 animate the grid. Mode 1 animates the list.
		if (nViewMode == 2 || nViewMode == 3) {
			if (getActivity() != null && ((LibraryActivity) this.getActivity()).getLibAnimation() != null)
			((LibraryActivity) this.getActivity()).getLibAnimation().animateGridView(mGridAdapter, getGridColumns());
		}
		else if (nViewMode == 1) {
			((LibraryActivity) this.getActivity()).getLibAnimation().applyListViewVisualEffects(ListContent,  true, -1, null);
		}
		
		
	}
	
	private void receivedError() {
		try {
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mContent.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}	
	
	


	private boolean dataValidCheck(int resultCode) {
		boolean isCheckValid = true;
		
		
		if (resultCode != 200) {
			receivedError();
			isCheckValid = false;
		}
		
		return isCheckValid;
	}
	
	/**
	 * Only result code 200 counts as success. isNoData is reset on every call and set again for
	 * both an error and an empty result.
	 */
	private boolean dataValidCheck(int resultCode, List<ContentsCategoriesInfo> contentsInfo) {
		boolean isCheckValid = true;
		isNoData = false;
		if (resultCode != 200) {
			isNoData = true;
			receivedError();
			isCheckValid = false;
		}
		else {
			if (contentsInfo == null || contentsInfo.isEmpty()) {
				isNoData = true;
				try {
					switch (mMenuMode) {
					case UPLOAD:
					case NONE:
					case SEARCH:
						initActionbarMenuInVisible();
						initActionbarnNoDataMenuVisible();
						break;
					case DOWNLOAD:
						initActionbarMenuInVisible();
						mCancelMenuBtn.setVisible(true);
						break;
					case EDIT:
						mILibraryActionbarSatate.updateActionBarState(4, 0);
						initActionbarMenuInVisible();
						break;
					// An empty list leaves nothing to select, so select mode falls back to plain
					// edit mode.
					case EDIT_SELECT:
						mMenuMode = MENU_MODE.EDIT;
						initActionbarMenuInVisible();
						mILibraryActionbarSatate.updateActionBarState(4, 0);
						break;
					case SET:
					case GET_INTENT:
						initActionbarMenuInVisible();
						mCancelMenuBtn.setVisible(true);
						break;
					case PASTE:
						initActionBarPasteVisible(true);
						pasteMenuValidCheck();
						break;
					default:
						break;

					}

					// Inside a folder an empty result still returns true, so the caller goes on
					// and shows the child folders. Otherwise the empty view is shown and false is
					// returned.
					if (isFolder == false) {
						receivedEmpty();
						isCheckValid = false;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		
		return isCheckValid;
	}
	
	/**
	 * A null or empty content list shows the empty view and returns false.
	 */
	private boolean dataValidCheck(List<com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo> contentsInfo) {
		boolean isCheckValid = true;

		
		if (contentsInfo == null || contentsInfo.isEmpty()) {
			receivedEmpty();
			isCheckValid = false;	
		}
		
		return isCheckValid;
	}		


	/**
	 * Only the working list is tested for null, so the two lists must be created and cleared
	 * together.
	 */
	private void clearContentsListData() {
		if (arrContentsListData != null) {
			arrContentsListData.clear();
			arrContentsListDataOrigin.clear();
		} 
	}

	/**
	 * Both lists are rebuilt from scratch, with folders first and then content, for each category.
	 */
	private void updateContentsList(List<ContentsCategoriesInfo> contentsInfo) {
		clearContentsListData();

		LibraryThumbnails.CurrentMode = 1;
		getProgressDownloadContentsItemsStatus();
		for (ContentsCategoriesInfo data : contentsInfo) {
			
			makeSubFolderList(data.getChildCategoriesInfo());
			List<com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo> contents = data.getContentsInfo();

			// Content items are added and the adapter is refreshed once for each category that has
			// content.
			if (contents.size() != 0 && contents.isEmpty() == false) {
				for (com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo content : contents) {
					Date date = DateUtil.stringToDate(content.getCreateDatetime(), "yyyy-MM-dd HH:mm:ss");
					int list_res_id = LibraryThumbnails.getInstance().getFileExtensionIconList(content.getExtension(), content.getType());
					int grid_res_id = LibraryThumbnails.getInstance().getFileExtensionIconGrid(content.getExtension(), content.getType());

					boolean isBookmark = setBookMarkData(content);
					setLtiLinkData(content);
					
					
					String title = content.getFileName();
					
					// The fallback name is written back to the content as well, so the trim in
					// makeContentListData and later readers see the same non-null name.
					if (title == null || title.isEmpty()) { // 파일 명이 없을경우 예외처리 추가
						title = mContext.getResources().getString(R.string.contents_no_name);
						content.setFileName(title);
					}
					makeContentListData(list_res_id, grid_res_id, content, date, isBookmark);
				} // for end
				updateAdapter();

			}
			else {
				// A category with no content shows either the empty view or only its child
				// folders. The break stops processing of any later categories, but folders already
				// added stay listed.
				if (data.getChildCategoriesInfo().size() <= 0) {
					receivedEmpty();
				}
				else {
					receivedData();
				}
				break;
			}	
			
		}
	}
	
	/**
	 * Type 2 items are bookmarks and show the bookmark name as their file name. With no bookmark
	 * name, a localized default is used, and the file name is only filled in if it is null.
	 * Returns true only for type 2.
	 */
	private boolean setBookMarkData(com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo content) {
		boolean isBookmarkExist = false;
		if (content.getType() == 2) {
			isBookmarkExist = true;
			if (content.getBookmarkName() == null || content.getBookmarkName().isEmpty()) {
				String bookmark = mContext.getResources().getString(R.string.contents_sub_Bookmark_action_bar);
				content.setBookmarkName(bookmark);
				
				if (content.getFileName() == null) {
					content.setFileName(content.getBookmarkName());
				}
			}
			else {
				content.setFileName(content.getBookmarkName());
			}
		}
		
		return isBookmarkExist;
	}
	
	private boolean setLtiLinkData(com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo content) {
		boolean isLtiLinkFlag = false;
		
		// Type 51 items reuse the bookmark name and URL as their LTI link name and id.
		if (content.getType() == 51) {
			isLtiLinkFlag = true;
			content.setLtiLinkFlag(true);
			content.setLtiLinkName(content.getBookmarkName());
			content.setLtiLinkId(content.getBookmarkUrl());
		}
		
		return isLtiLinkFlag;
	}
	
	private void makeSubFolderList(List<ChildCategoriesInfo> childCategories) {
		if (childCategories != null) {
			// Sorts the caller's list in place. A null list adds no folders.
			Collections.sort(childCategories, LibraryContentCategoryInfoFactory.ChildCategorySorts);
			if (childCategories.size() > 0) {
				for (int i = 0; i < childCategories.size(); i++) {
					Date date = DateUtil.stringToDate(childCategories.get(i).getUpdateDatetime(), "yyyy-MM-dd HH:mm:ss");
					// Each folder is added to both lists as two separate instances with type 4 and
					// the "FOLDER" tag, so a check on one does not mark the other.
					arrContentsListData.add(new ContentsFolderListData(childCategories.get(i).getCategoryID(), childCategories.get(i).getCategoryName(), 4, childCategories.get(i).getContentsCount(), date,
							null, R.drawable.file_type_folder_cabinet_s, LibraryThumbnails.getInstance().getFolderGridBgImage(), LibraryThumbnails.getInstance().getFolderGridTypeImage(), true, "FOLDER"));
					arrContentsListDataOrigin.add(new ContentsFolderListData(childCategories.get(i).getCategoryID(), childCategories.get(i).getCategoryName(), 4, childCategories.get(i)
					.getContentsCount(), date, null, R.drawable.file_type_folder_cabinet_s, LibraryThumbnails.getInstance().getFolderGridBgImage(), LibraryThumbnails.getInstance()
					.getFolderGridTypeImage(), true, "FOLDER"));
				}
			}
		}
		
	}
	
	private void makeContentListData(int list_res_id, int grid_res_id, com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo content, Date date, boolean isBookMark) {
		// Items start unchecked and their file name is trimmed. This needs a non-null file name,
		// which updateContentsList and setBookMarkData supply.
		arrContentsListData.add(new ContentsFolderListData(content.getID(), content.getType(), content.getFileName().trim(), content.getExtension(), content.getFilePath(), content.getFileSize(), date,
				content.getFilePath(), list_res_id, grid_res_id, content.getBookmarkName(), content.getBookmarkUrl(),  content.getAppsInfo(), content.getIconType(),
				isBookMark, content.getImageUrl(), false, content.getCreateDatetime()));
		arrContentsListDataOrigin.add(new ContentsFolderListData(content.getID(), content.getType(),content.getFileName().trim(), content.getExtension(), content.getFilePath(), content.getFileSize(), date,
					content.getFilePath(), list_res_id, grid_res_id, content.getBookmarkName(), content.getBookmarkUrl(), content.getAppsInfo(), content.getIconType(), isBookMark, content.getImageUrl(), false, content.getCreateDatetime()));
		// Runs after the item is in both lists.
		updateDownloadProgressStatusItem(content.getID());
	}


	private void requestGetContentsList(int categoryType, int categoryId) {
		mILibraryServerCommand.requestServerContentsList(categoryType, categoryId);
	}


}
