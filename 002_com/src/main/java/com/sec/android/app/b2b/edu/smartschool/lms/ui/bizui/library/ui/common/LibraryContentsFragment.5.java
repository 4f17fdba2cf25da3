package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ILibraryAnimationCallBack;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.CategoriesFolderInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.ContentsFolderSort;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryGridLongClickListener;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryListLongClickListener;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUploadManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.IContentsPathChangeAble;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.MoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsGridAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsServerRequest;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryServerContents;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibraryContentsFragment extends Fragment implements ViewInterfaceManager.IContentView,
		HandlerBaseCommunication, LibraryInterfaceManager.ILibrary, LibraryInterfaceManager.IContentsLongClickListener,
		LibraryContentsInterfaceManager.IDetailContentView, LibraryContentsInterfaceManager.IContentsEdit,
		IContentsPathChangeAble, ILibraryAnimationCallBack, ViewInterfaceManager.IContentViewMemuMode,
		LibraryInterfaceManager.IContentsDragListener, LibraryContentsInterfaceManager.ITimeDetailsViewDialog,
		LibraryInterfaceManager.ILibrarySdCardBroadCast

{
	public enum MENU_MODE {
		UPLOAD, DOWNLOAD, EDIT, EDIT_SELECT, SET, NONE, PASTE, GET_INTENT, SEARCH
	};

	public MENU_MODE mMenuMode = MENU_MODE.NONE;
	private Spinner SpinnerContentsThumSort;
	private Map<String, ContentsFolderListData> mEditModeSelectData;
	private ImageView dragImageView;
	private ImageView dragListImageView;
	private TextView dragListTextView;
	private TextView dragImageCount;
	private FrameLayout dragCountLayout;
	private FrameLayout mListDragViewFrame;
	private FrameLayout mDragListSingleFrame;
	private ImageView mDragCabinetImage;
	private ImageView mDragbackground_image;
	private ImageView mDragFolderIcon;
	private TextView mDragFileNameTextView;
	private TextView mDragFilecountTextView;
	private FrameLayout mDragViewFrame;
	private FrameLayout mDragGridSingleFrame;
	private FrameLayout mDragGridFolderFrame;
	/**
	 * A value of 1 selects the list-view branch in receivedSendData.
	 */
	private int nViewMode = 2;
	private int categoryId, categoryType, prevCategoryId, prevCategoryType;
	private ArrayList<ContentsFolderListData> arrContentsListData = null;
	private ArrayList<ContentsFolderListData> arrContentsListDataOrigin = null;
	private ArrayList<ContentsSelectedData> mDownloadList = null;
	private ContentsFolderSort mContentsSort = null;
	private ImageFetcher mImageFetcher;

	private List<CategoriesFolderInfo> categoriesFolderInfo = null;

	private LibraryContentsGridView GridContent;
	private LibraryContentsListView ListContent;
	private LibraryContentsListAdapter mlistAdapter;
	private LibraryContentsGridAdapter mGridAdapter;

	private int mTimeWeekOfYear = 0;
	private int mCheckLtiBookMarkCount = 0;
	private int mCheckFolderCount = 0;
	private int mCheckTotalCount = 0;
	private int mIsStandModeCheckFolderCount = 0;

	private boolean showMenuItem = true;
	private CheckBox chkboxThumAll;
	// option menu
	private MenuItem mReNameMenuBtn;
	private MenuItem mCopyMenuBtn;
	private MenuItem mCutMenuBtn;
	private MenuItem mDeleteMenuBtn;
	private MenuItem mDownloadMenuBtn;
	private MenuItem mSetCourseMenuBtn;
	private MenuItem mContentsShareMenuBtn;
	private Context mContext;
	private LibraryServerContents mServerContents = null;
	private LibraryContentsServerRequest mLibContentsSeverRequest = null;
	private LibraryCommandManager mCommandManager = null;
	private LibraryUploadManager mUploadManager = null;
	private boolean isServerFiles = false;
	private int mGidThumbSizeHeight = ContentsInfo.DEFAULT_ICON_GRID_HEIGHT;
	private LibraryContentsInterfaceManager.ICategoryView mICategoryView = null;
	private ViewInterfaceManager.IContentViewLauncherMdoe mIContentVIewLauncherMdoe = null;
	private LibraryActionbarManager.ILibraryActionbarSatate mILibraryActionbarSatate = null;

	/**
	 * Must run after initContentsServerRequest, or the server contents receive a null request
	 * object.
	 */
	private void initServerLibrary() {
		mServerContents = new LibraryServerContents(mContext);
		mServerContents.setParentHandler(mHandler);
		mServerContents.setContentsServerRequest(mLibContentsSeverRequest);
	}

	private void initContentsServerRequest() {
		mLibContentsSeverRequest = new LibraryContentsServerRequest(mContext);
		mLibContentsSeverRequest.setParentHandler(mHandler);
	}

	/**
	 * Must run after makeList, or the command manager is given a null list.
	 */
	private void initCommandManager() {
		mCommandManager = new LibraryCommandManager();
		mCommandManager.setContenstListObject(arrContentsListData);
	}

	private void initActionBarManager() {

	}

	private void initUploadManager() {
		mUploadManager = new LibraryUploadManager(mContext);
		mUploadManager.setParentHandler(mHandler);
	}

	/**
	 * Both interfaces stay null until this is called.
	 */
	public void initInterface(
			LibraryContentsInterfaceManager.ICategoryView iCatgoryView,
			ViewInterfaceManager.IContentViewLauncherMdoe iContentVIewLanucherMdoe) {
		mICategoryView = iCatgoryView;
		mIContentVIewLauncherMdoe = iContentVIewLanucherMdoe;
	}

	public void initActionbarInterface(
			LibraryActionbarManager.ILibraryActionbarSatate iLibraryActionbarSatate) {
		mILibraryActionbarSatate = iLibraryActionbarSatate;
	}

	private void receivedSendData(Message msg) {

		// Only move mode 2 checks categories first. It overwrites prevCategoryType and
		// prevCategoryId with arg1 and arg2 before testing them, so they keep the source of the
		// last drop even when the move is refused.
		if (mCommandManager.getMoveData().getMode() == 2) {
			prevCategoryType = msg.arg1;
			prevCategoryId = msg.arg2;
			String targetPath = (String) msg.obj;

			if (prevCategoryType == 1
					|| prevCategoryType == 2) {
				// A source of type 1 or 2 that differs from the current category type is refused
				// with a dialog, and no request is sent.
				if (prevCategoryType != categoryType) {
					showCopyDialog();
					return;
				} else {
					// In edit-select mode with list view (nViewMode 1), the row deletion animation
					// receives the message and this fragment as callback instead of an immediate
					// request.
					if (mMenuMode == MENU_MODE.EDIT_SELECT && 1 == nViewMode) {

						((LibraryActivity) getActivity()).getLibAnimation()
								.showRowDeltionInList(msg, ListContent,
										arrContentsListData,
										3,
										this);
					} else {

						waitResult();
						requestMoveMode(msg);
					}
				}
			} else {
				// Any other source type is cut locally into the path carried in msg.obj, using a
				// copy list built from the current category.
				MoveInfo list = makeCopyListData(categoryId, categoryType);
				requestCutLocalContents(list, targetPath);
			}
		} else {
			// Modes other than 2 skip the category check. waitResult runs before the request is
			// issued.
			waitResult();
			requestMoveMode(msg);
		}

	}

	/**
	 * Menu items are hidden before the options menu flag is set, so a redraw starts with nothing
	 * visible.
	 */
	public void redrawActionbar(boolean redrawActionbarFlag) {

		initActionbarMenuInVisible();
		setHasOptionsMenu(redrawActionbarFlag);
	}

	private void setActionBarForEditMode() {
		// The table maps each edit mode to a case number. A mode with no mapped case falls to
		// default and leaves the action bar unchanged.
		switch ($SWITCH_TABLE$com$sec$android$app$b2b$edu$smartschool$lms$ui$bizui$library$local$Manager$LibraryCommandManager$EDIT_MODE()[mCommandManager
				.getEditMode().ordinal()]) {
		case 1:
			setHasOptionsMenu(true);
			initListDataView();
			break;
		case 2:
			initActionbarMenuInVisible();
			changeViewLayout(false);
			break;
		// Paste state shows only the paste item, then re-checks whether paste is allowed.
		case 3:
			initActionbarMenuInVisible();
			initActionBarPasteVisible(true);
			pasteMenuValidCheck();
			break;
		default:
			break;
		}

	}

	private void requestMoveMode(Message msg) {

		int operation = mCommandManager.getMoveData().getMode();

		// Mode 0 copies within the current category. Modes 1 and 2 both move using the message.
		// Any other value sends nothing.
		if (operation == 0) {
			requestCopyContents(categoryType, categoryId);
		} else if (operation == 1) {
			requestMoveContents(msg);
		} else if (operation == 2) {
			requestMoveContents(msg);
		}
	}

	private void showCopyDialog() {
		String msg = mContext.getResources().getString(
				R.string.contents_can_not_move);
		Intent deleteIntent = new Intent(mContext, CommonDialog.class);
		deleteIntent.putExtra("title",
				R.string.contents_edit_mode_copy);
		deleteIntent.putExtra("questionString", msg);
		deleteIntent.putExtra("type", 1);
		// The dialog result comes back with request code 1900.
		startActivityForResult(deleteIntent, 1900);

		return;
	}

	/**
	 * Both adapters, the sorter and later the long-click listeners are handed this same list
	 * object. Exceptions are printed and not rethrown, so a failure leaves later fields null.
	 */
	private void makeList() {
		try {
			mlistAdapter = new LibraryContentsListAdapter(mContext);
			mGridAdapter = new LibraryContentsGridAdapter(mContext);
			mEditModeSelectData = new HashMap<String, ContentsFolderListData>();
			arrContentsListData = new ArrayList<ContentsFolderListData>();
			arrContentsListDataOrigin = new ArrayList<ContentsFolderListData>();
			categoriesFolderInfo = new ArrayList<CategoriesFolderInfo>();
			mGridAdapter.setData(arrContentsListData);
			mlistAdapter.setData(arrContentsListData);
			mDownloadList = new ArrayList<ContentsSelectedData>();
			initSort();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initSort() {
		mContentsSort = new ContentsFolderSort();
		mContentsSort.setList(arrContentsListData);
	}

	private void initList() {
		try {
			initListView();
			initGridView();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initListView() {
		ListContent.setContentsListAdapter(mlistAdapter, this,
				getDisplayHeight());
		ListContent.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// A transparent cache hint keeps the list background from being painted over while
		// scrolling.
		ListContent.setCacheColorHint(0x00000000);
		ListContent.setOnItemClickListener(new LibraryContentsListItemClickListener());

		// Students get no long-click drag. isServerFiles is read here, so it must be set before
		// this runs.
		if (!LMSBasicInfo.isStudent()) {
			LibraryListLongClickListener longClickListener = new LibraryListLongClickListener(
					this, arrContentsListData, null);
			longClickListener.setContentsAdapter(mlistAdapter);
			longClickListener.setWidget(mListDragViewFrame,
					mDragListSingleFrame, dragListImageView, dragListTextView,
					dragCountLayout, dragImageCount);
			// Fragment type 0 marks server files and 1 marks local files.
			if (isServerFiles)
				longClickListener.setFragmentType(0);
			else
				longClickListener.setFragmentType(1);
			ListContent.setOnItemLongClickListener(longClickListener);
		}

		ListContent.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				// Image loading pauses only while flinging. Idle and touch scrolling both resume
				// it.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
					mImageFetcher.setPauseWork(true);
				else
					mImageFetcher.setPauseWork(false);
			}

			@Override
			public void onScroll(AbsListView absListView,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});

		// This runs on every layout pass and is never removed, so the item height is reapplied
		// after each layout.
		ListContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mlistAdapter.setItemHeight(mGidThumbSizeHeight);
					}
				});

		mlistAdapter.setImageFetcher(mImageFetcher);
		ListContent.setAdapter(mlistAdapter);
		mlistAdapter.registerListener(checkboxListener);
		mlistAdapter.registerProgressCancelListener(progressCancelBtnListener);
	}

	private void initGridView() {

		GridContent.setContentsListAdapter(mGridAdapter, this,
				getDisplayHeight());
		GridContent.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		GridContent.setCacheColorHint(0x00000000);
		GridContent.setAdapter(mGridAdapter);
		GridContent.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
					mImageFetcher.setPauseWork(true);
				else
					mImageFetcher.setPauseWork(false);
			}

			@Override
			public void onScroll(AbsListView absListView,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});

		GridContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mGridAdapter.setItemHeight(mGidThumbSizeHeight);
					}
				});
		GridContent.setOnItemClickListener(new LibraryContentsGridItemClickListener());
		if (!LMSBasicInfo.isStudent()) {
			LibraryGridLongClickListener longClickListener = new LibraryGridLongClickListener(
					this, arrContentsListData);
			longClickListener.setContentsAdapter(mGridAdapter);
			longClickListener.setWidget(mContext, mDragViewFrame,
					mDragGridSingleFrame, dragImageView, dragCountLayout,
					dragImageCount, mDragGridFolderFrame, mDragCabinetImage,
					mDragbackground_image, mDragFolderIcon,
					mDragFileNameTextView, mDragFilecountTextView);
			longClickListener.isServerFiles(isServerFiles);

			GridContent.setOnItemLongClickListener(longClickListener);
		}
		mGridAdapter.registerListener(checkboxListener);
		mGridAdapter
				.registerProgressCancelListener(progressCancelBtnListener);
		mGridAdapter.setImageFetcher(mImageFetcher);
		// The column count is read once here, so a later split change needs this set again.
		GridContent.setNumColumns(getAdjustedGridColumnsCount());
		GridContent.setAdapter(mGridAdapter);
		initSortSpinner();
	}

	/**
	 * Only the exact split levels 356, 500 and 744 reduce the columns, to 4, 3 and 2. Any other
	 * level keeps 5.
	 */
	private int getAdjustedGridColumnsCount() {
		int GridColumns = 5;
		switch (LibraryActivity.Library.mLibraryLastSplitLevel) {
		case 356:
			GridColumns = 4;
			break;
		case 500:
			GridColumns = 3;
			break;
		case 744:
			GridColumns = 2;
			break;
		default:
			break;
		}

		return GridColumns;
	}

	private void initSortSpinner() {
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				mContext, R.layout.common_spinner_item_style,
				mContext.getResources().getStringArray(
						R.array.course_schedule_contents_category));
		spinnerArrayAdapter
				.setDropDownViewResource(R.layout.common_spinner_item_dropdown_style);
		SpinnerContentsThumSort.setAdapter(spinnerArrayAdapter);
		// The spinner always starts on its first entry.
		SpinnerContentsThumSort.setSelection(0);
	}

	/**
	 * Counts entries whose getIsFolder() is false, restarting from zero on each call.
	 */
	private void initIsStandModeCheckFolderCount() {
		mIsStandModeCheckFolderCount = 0;
		for (ContentsFolderListData contents : arrContentsListData) {
			if (!contents.getIsFolder())
				mIsStandModeCheckFolderCount++;
		}
	}

	/**
	 * Three cases: nothing checked, exactly one checked item that is a folder, and everything
	 * else. All menu items must already be assigned, since none are null-checked.
	 */
	private void updateActionbarMenuitem() {

		if (mCheckTotalCount == 0) {
			chkboxThumAll.setChecked(false);
			// Clearing the last checkbox drops edit-select back to plain edit mode, with copy,
			// cut, delete and download enabled and the rest disabled.
			if (mMenuMode == MENU_MODE.EDIT_SELECT) {
				mMenuMode = MENU_MODE.EDIT;
				showMenuItem = false;
				initActionbarMenuInVisible();
				mCopyMenuBtn.setEnabled(true);
				mCutMenuBtn.setEnabled(true);
				mDeleteMenuBtn.setEnabled(true);
				mReNameMenuBtn.setCheckable(false);
				mReNameMenuBtn.setEnabled(false);
				mContentsShareMenuBtn.setCheckable(false);
				mContentsShareMenuBtn.setEnabled(false);
				mSetCourseMenuBtn.setCheckable(false);
				mSetCourseMenuBtn.setEnabled(false);
				mDownloadMenuBtn.setCheckable(true);
				mDownloadMenuBtn.setEnabled(true);
			}
			updateActionBarTitle();
		} else if (mCheckFolderCount == 1 && mCheckTotalCount == 1) {
			if (categoryType == 1
					|| categoryType == 2) {
				mCopyMenuBtn.setEnabled(false);
				mCutMenuBtn.setEnabled(false);
				mReNameMenuBtn.setCheckable(true);
				mReNameMenuBtn.setEnabled(true);
			} else if (categoryType == 5) {
				mReNameMenuBtn.setCheckable(false);
				mReNameMenuBtn.setEnabled(false);
			} else {
				mReNameMenuBtn.setCheckable(true);
				mReNameMenuBtn.setEnabled(true);
			}

			mContentsShareMenuBtn.setCheckable(false);
			mContentsShareMenuBtn.setEnabled(false);
			mSetCourseMenuBtn.setCheckable(false);
			mSetCourseMenuBtn.setEnabled(false);
			mDownloadMenuBtn.setCheckable(false);
			mDownloadMenuBtn.setEnabled(false);
		} else {
			mReNameMenuBtn.setEnabled(false);
			mReNameMenuBtn.setCheckable(false);

			if (categoryType == 1
					|| categoryType == 2) {
				// Copy, cut and set course need a selection with no folders. Download also needs
				// no Lti bookmark among the checked items.
				if (mCheckFolderCount == 0) {
					mCopyMenuBtn.setCheckable(true);
					mCopyMenuBtn.setEnabled(true);
					mCutMenuBtn.setCheckable(true);
					mCutMenuBtn.setEnabled(true);
					mSetCourseMenuBtn.setCheckable(true);
					mSetCourseMenuBtn.setEnabled(true);
					if (mCheckLtiBookMarkCount == 0) {
						mDownloadMenuBtn.setCheckable(true);
						mDownloadMenuBtn.setEnabled(true);
					} else {
						mDownloadMenuBtn.setCheckable(false);
						mDownloadMenuBtn.setEnabled(false);
					}
				} else {
					mCopyMenuBtn.setCheckable(false);
					mCopyMenuBtn.setEnabled(false);
					mCutMenuBtn.setEnabled(false);
					mCutMenuBtn.setEnabled(false);
					mSetCourseMenuBtn.setCheckable(false);
					mSetCourseMenuBtn.setEnabled(false);
					mDownloadMenuBtn.setCheckable(false);
					mDownloadMenuBtn.setEnabled(false);
				}
			}

			if (categoryType == 3
					|| categoryType == 4) {
				if (mCheckFolderCount == 0) {
					mContentsShareMenuBtn.setCheckable(true);
					mContentsShareMenuBtn.setEnabled(true);
				} else {
					mContentsShareMenuBtn.setCheckable(false);
					mContentsShareMenuBtn.setEnabled(false);
				}

				// For types 3 and 4, rename depends only on the total count, so this can re-enable
				// it after the reset above.
				if (mCheckTotalCount == 1) {
					mReNameMenuBtn.setEnabled(true);
					mReNameMenuBtn.setCheckable(true);
				} else {
					mReNameMenuBtn.setEnabled(false);
					mReNameMenuBtn.setCheckable(false);
				}
			}else if(categoryType == 5)
			{
				// A week value of -1 disables rename whatever the count. Otherwise rename needs
				// exactly one checked item.
				if (mTimeWeekOfYear != -1) {
					if (mCheckTotalCount == 1) {
						mReNameMenuBtn.setEnabled(true);
						mReNameMenuBtn.setCheckable(true);
					} else {
						mReNameMenuBtn.setEnabled(false);
						mReNameMenuBtn.setCheckable(false);
					}
				} else {
					mReNameMenuBtn.setEnabled(false);
					mReNameMenuBtn.setCheckable(false);
				}
			}
		}
	}

	private class LibraryContentsGridItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long l) {
			selectedContentItem(view, position);
		}
	}

	private class LibraryContentsListItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long l) {

				selectedContentItem(view, position);
		}
	}

}
