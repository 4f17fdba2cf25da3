package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ChildCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quiz.LmsQuizPollListItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.basic.LmsToast;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuestionList;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalQuizFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.FileInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalQuizInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists quiz bank folders and items in an expandable list. For category types 3 and 4 the content
 * is driven by the directory in mLocalFileTargetPath; for other types it is driven by category
 * ids.
 */
@SuppressWarnings("deprecation")
public class LibraryQuizBankFragment extends Fragment implements ViewInterfaceManager.IContentView,
		HandlerBaseCommunication, LibraryInterfaceManager.IQuizBank,
		LibraryInterfaceManager.IContentsLongClickListener,
		LibraryInterfaceManager.IQuizBankPreview,
		LibraryContentsInterfaceManager.IContentsEdit,
		LibraryContentsInterfaceManager.IDetailContentView,
		ViewInterfaceManager.IContentViewMemuMode,
		LibraryInterfaceManager.IContentsDragListener,
		QuizReceiver.IQuestionReceiveObserver,
		LibraryInterfaceManager.ILocalQuizBankItem,
		LibraryInterfaceManager.ILibrarySdCardBroadCast {
	private LibraryContentsInterfaceManager.ICategoryView mICategoryView;
	private LibraryQuizBankListAdapter mEAdapter;

	private ArrayList<QuizBankFolderListData> arrGroupList;
	private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList = null;
	private ArrayList<QuizBankFolderListData> arrChildListData = null;
	private boolean isSplitMode;
	public MENU_MODE mMenuMode;

	private Handler mHandler;
	private Context mContext;
	String mLocalFileTargetPath;

	private int upperCategoryId;
	private int categoryId;
	private int mSelectedQuizId;
	private int categoryType;
	private boolean isFirstEntryByAddQuestion;
	private boolean isNeedTopmostPath;
	public enum MENU_MODE {
		NONE, EDIT, EDIT_SELECT, SET, PASTE, ADD_FROM_QUIZBANK, SEARCH, ADD_QUESTION_FROM_QUIZ_BANK, DOWNLOAD
	}

	@Override
	public void updateQuizItem(List<LocalQuizInfo> quizInfoList) {
		Log.d("LibraryQuizBankFragment", "[updateQuizItem]");
		List<ContentsCategoriesInfo> mContentsCategoriesInfo = new ArrayList<ContentsCategoriesInfo>();
		List<QuestionList> mQuestionItemlist = new ArrayList<QuestionList>();
		List<LmsQuizPollListItem> quizpollItemlist = new ArrayList<LmsQuizPollListItem>();

		for (LocalQuizInfo quizInfo : quizInfoList) {
			if (quizInfo.getQuizForm() == 3) {
				QuestionList questionlist = new QuestionList();
				questionlist.setBodyText(quizInfo.getQuizInstruction());
				questionlist.setTitle(quizInfo.getQuizTitle());
				questionlist.setQuestionForm(2);
				// The URL joins the current directory and the file name, so "/a/b" and "q1" give
				// "/a/b/q1". mLocalFileTargetPath must already name the directory these infos came
				// from.
				questionlist.setFileUrl(mLocalFileTargetPath + "/"
						+ quizInfo.getFileName());
				questionlist.setImageUrl(quizInfo.getQuiestionImageUrl());
				questionlist.setFileSize(quizInfo.getFileSize());
				mQuestionItemlist.add(questionlist);
			} else {
				LmsQuizPollListItem item = new LmsQuizPollListItem();
				item.setTitle(quizInfo.getQuizTitle());
				item.setIntroduction(quizInfo.getQuizInstruction());
				item.setFileUrl(mLocalFileTargetPath + "/"
						+ quizInfo.getFileName());
				item.setQuizForm("" + quizInfo.getQuizForm());
				item.setFileSize(quizInfo.getFileSize());
				quizpollItemlist.add(item);
			}
		}

		List<ChildCategoriesInfo> childCategoriesInfo = new ArrayList<ChildCategoriesInfo>();
		List<FileInfo> fileList = LocalQuizFileManager.getInstance()
				.getQuizPollDirectoryList(mLocalFileTargetPath);
		for (FileInfo f : fileList) {
			ChildCategoriesInfo c = new ChildCategoriesInfo();
			c.setCategoryName(f.getFileName());
			c.setCategoryPath(f.getFilePath());
			childCategoriesInfo.add(c);
		}
		Log.d("LibraryQuizBankFragment", "[updateQuizItem] childCategoriesInfo : SIZE : "
				+ childCategoriesInfo.size());
		File file = new File(mLocalFileTargetPath);
		ContentsCategoriesInfo localcontentsCategoriesInfo = new ContentsCategoriesInfo();
		localcontentsCategoriesInfo.setCategoryName(file.getName());
		localcontentsCategoriesInfo.setCategoryPath(file.getPath());
		localcontentsCategoriesInfo.setQuestionInfo(mQuestionItemlist);
		localcontentsCategoriesInfo
				.setChildCategoriesInfo(childCategoriesInfo);
		localcontentsCategoriesInfo.setQuizInfo(quizpollItemlist);

		// The list holds exactly one category, the current directory, so the loop below runs once.
		mContentsCategoriesInfo.add(localcontentsCategoriesInfo);
		for (ContentsCategoriesInfo data : mContentsCategoriesInfo) {
			makeSubFolderList(data.getChildCategoriesInfo());
			List<LmsQuizPollListItem> quizInfo = data.getQuizInfo();
			if (quizDataValidCheck(quizInfo) == true) {
				updateQuizPollList(quizInfo);
			}

			List<QuestionList> questionInfo = data.getQuestionInfo();
			if (questionsDataValidCheck(questionInfo) == true) {
				updateQuestionList(questionInfo);
			}
		}
		// Groups are built from the folder and item lists filled above, then the children and map,
		// before the adapter is updated and groups are expanded.
		makeGroupList();
		setChildListData(arrChildListData);
		makeMap();
		updateAdapter();
		initSettingData();
		expandGroup();
		// The list is reported empty only when there are no quiz items and no subdirectories. The
		// view has already been rebuilt by then.
		if (quizInfoList.size() == 0 && childCategoriesInfo.size() == 0) {
			receivedEmpty();
		}
	}

	@Override
	public void updateSdCardStatus(String action) {
		Log.d("LibraryQuizBankFragment", "updateSdCardStatus" + action);
		int sdcardStatus = 0;
		if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)) {
			LmsToast.show(mContext, R.string.library_sdcard_unmounted,
					1);
			sdcardStatus = -100;

		} else if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_MOUNTED)) {
			LmsToast.show(mContext, R.string.library_sdcard_mounted,
					1);
		}

		if (categoryType == 3
				|| categoryType == 4) {
			categoryType = 3;
			// The message is handed to remakeCategoryReFresh, not sent here. mHandler must be set
			// before this runs.
			Message msg = mHandler.obtainMessage(10000);
			msg.arg1 = categoryType;
			msg.arg2 = sdcardStatus;
			msg.obj = LocalLibraryInfo.TOP_PATH;
			mICategoryView.remakeCategoryReFresh(msg);
		}
	}

	private class LibraryCategoryPathClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.library_quizbank_upper_select_category_icon) {
				if (categoryType == 3
						|| categoryType == 4) {
					// At VIRTUAL_TOP_PATH there is no parent. From TOP_PATH or the external
					// storage top, the click moves up to the virtual top only in the two add
					// modes.
					if (mLocalFileTargetPath.equals(LocalLibraryInfo.VIRTUAL_TOP_PATH)) {
						return;

					} else if (mLocalFileTargetPath
							.equals(LocalLibraryInfo.TOP_PATH)
							|| mLocalFileTargetPath
									.equals(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH)) {
						if (mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK || mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
							mLocalFileTargetPath = LocalLibraryInfo.VIRTUAL_TOP_PATH;
							updateDetailContentView(mLocalFileTargetPath);
						}
						return;
					}
					waitResult();

					// Moves to the parent directory by cutting at the last "/", so "/a/b/c"
					// becomes "/a/b". The path must contain a "/": with none, index is -1 and
					// substring throws.
					int index = mLocalFileTargetPath.lastIndexOf("/");
					String localPath = mLocalFileTargetPath.substring(0, index);
					mLocalFileTargetPath = localPath;
					int currCategoryId = mICategoryView.getLocalCategoryID(
							mLocalFileTargetPath, categoryType);
					// -1 means no id is known for the path, and categoryId keeps its previous
					// value.
					if (currCategoryId != -1) {
						categoryId = currCategoryId;
					}
					mICategoryView.updateCategoryRefresh(mLocalFileTargetPath,
							categoryType);
					updateDetailContentView(mLocalFileTargetPath);
				} else {
					// In these add modes, an upperCategoryId of -1 reloads the topmost category
					// list. In other modes it means there is no parent, and the click does
					// nothing.
					if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK
							|| (mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK && isNeedTopmostPath)) {
						if (upperCategoryId == -1) {
							initServerCategoryList();
						} else {
							switchFolder(upperCategoryId);
						}
					} else {
						if (upperCategoryId != -1) {
							switchFolder(upperCategoryId);
						}
					}
				}

			}
		}
	}

	@Override
	public boolean isCanDrag(int categoryId, String categoryPath) {
		return false;
	}

	@Override
	public int getContentViewMenuMode() {
		// Any mode other than NONE reports 1.
		int reuslt;
		if (mMenuMode == MENU_MODE.NONE) {
			reuslt = 0;
		} else {
			reuslt = 1;
		}
		return reuslt;
	}

	// ===================================================================================
	// ExpandableListView Click event
	// ===================================================================================

	public class LibraryQuizBankGroupClickListener implements
			ExpandableListView.OnGroupClickListener {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View view,
				int groupPosition, long id) {

			boolean result = true;
			// Returning true consumes the click, so a null view or split mode leaves the group
			// unchanged. Every click that is handled returns false.
			if (view != null && !isSplitMode) {
				Log.d("LibraryQuizBankFragment", "onGroupClick mMenuMode : " + mMenuMode);
				if (mMenuMode == MENU_MODE.SET || mMenuMode == MENU_MODE.PASTE
						|| mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.EDIT_SELECT) {
					// In SET and PASTE a folder click opens the folder; in the EDIT modes it
					// selects the folder. Non-folder groups are ignored.
					if (arrGroupList.get(groupPosition).getIsFolder() == true) {
						if (mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.EDIT_SELECT) {
							selectGroupView(view, groupPosition);
						} else {
							LibraryQuizBankFragment.this.switchFolder(
									groupPosition, true);
						}
					}
					result = false;
				} else if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK || mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK
						&& isNeedTopmostPath) {

					// && binds tighter than ||, so this branch runs for
					// ADD_QUESTION_FROM_QUIZ_BANK, or for ADD_FROM_QUIZBANK only when
					// isNeedTopmostPath is set. onClick groups the same test the same way.
					if (categoryType == 1
							|| categoryType == 2) {
						// Only the first group click after entry skips setCategoryUpperButton. The
						// flag is cleared after any handled click, in every mode.
						if (isFirstEntryByAddQuestion == true) {
							if (arrGroupList.get(groupPosition).getIsFolder() == true) {
								switchFolder(groupPosition, true);
							}
						} else {
							setCategoryUpperButton();
							if (arrGroupList.get(groupPosition).getIsFolder() == true) {
								switchFolder(groupPosition, true);
							}
						}
					} else {
						if (arrGroupList.get(groupPosition).getIsFolder() == true) {
							switchFolder(groupPosition, true);
						}
					}
				} else {
					if (arrGroupList.get(groupPosition).getIsFolder() == true) {
						switchFolder(groupPosition, true);
					}
				}
				isFirstEntryByAddQuestion = false;
				result = false;
			}
			return result;
		}
	}

	public class LibraryQuizBankChildClickListener implements
			ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View view,
				int groupPosition, int childPosition, long id) {
			boolean result = true;
			// The positions index arrChildList directly, so it must match what the adapter shows.
			if (view != null && !isSplitMode && arrChildList != null
					&& arrChildList.size() != 0) {
				String form = arrChildList.get(groupPosition).get(childPosition)
						.getQuizForm();
				// In these modes a child click changes the selection instead of opening the item.
				if (mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.SET
						|| mMenuMode == MENU_MODE.PASTE || mMenuMode == MENU_MODE.EDIT_SELECT || mMenuMode == MENU_MODE.DOWNLOAD) {
					Log.d("LibraryQuizBankFragment", "onChildClick mMenuMode : " + mMenuMode);
					LibraryQuizBankFragment.this.selectChildView(view,
							groupPosition, childPosition);
					mEAdapter.notifyDataSetChanged();
					selectViewActionBar();
					Log.d("LibraryQuizBankFragment", "onChildClick modified mMenuMode : " + mMenuMode);
					result = false;
				} else {
					if (categoryType == 3
							|| categoryType == 4) {
						String selectedItemPath = arrChildList
								.get(groupPosition).get(childPosition)
								.getFileUrl();
						File file = new File(selectedItemPath);
						// Only the file name is taken from the item's URL; the directory comes
						// from mLocalFileTargetPath. Forms other than QUESTION, QUIZ and POLL open
						// nothing but still return false.
						String path = mLocalFileTargetPath + File.separator;
						Log.d("LibraryQuizBankFragment", "onChildClick --> mLocalFileTargetPath : "
								+ mLocalFileTargetPath + ", file.getName() : "
								+ file.getName());
						if (form.equalsIgnoreCase("QUESTION")) {
							previewQuestionInLocalStorage(path,
									file.getName());
						} else if (form.equalsIgnoreCase("QUIZ")
								|| form.equalsIgnoreCase("POLL")) {
							previewQuizPollInLocalStorage(form, path,
									file.getName());
						}
						return false;
					}
					Log.d("LibraryQuizBankFragment", "onChildClick categoryType : " + categoryType);
					if (form.equalsIgnoreCase("QUESTION")) {
						selectQuestionDetailView(groupPosition, childPosition);
					} else if (form.equalsIgnoreCase("QUIZ")
							|| form.equalsIgnoreCase("POLL")) {
						int quizId = arrChildList.get(groupPosition)
								.get(childPosition).getID();
						mSelectedQuizId = quizId;
						MENU_MODE mode = MENU_MODE.ADD_FROM_QUIZBANK;
						requestGetQuizItem(quizId);
					}
					result = false;
				}
			}

			return result;
		}
	}
}
