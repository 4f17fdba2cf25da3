package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsCommonData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.dialog.DialogManager;
import java.util.ArrayList;

public class LibraryQuizBankFragment extends Fragment implements ViewInterfaceManager.IContentView,
		HandlerBaseCommunication, LibraryInterfaceManager.IQuizBank, LibraryInterfaceManager.IContentsLongClickListener,
		LibraryInterfaceManager.IQuizBankPreview, LibraryContentsInterfaceManager.IContentsEdit,
		LibraryContentsInterfaceManager.IDetailContentView,
		ViewInterfaceManager.IContentViewMemuMode, LibraryInterfaceManager.IContentsDragListener,
		QuizReceiver.IQuestionReceiveObserver,
		LibraryInterfaceManager.ILocalQuizBankItem, LibraryInterfaceManager.ILibrarySdCardBroadCast {

	public enum MENU_MODE {
		NONE, EDIT, EDIT_SELECT, SET, PASTE, ADD_FROM_QUIZBANK, SEARCH, ADD_QUESTION_FROM_QUIZ_BANK, DOWNLOAD
	};

	private int categoryType;

	private int upperCategoryId;

	private String mSourceFolderName;

	private Context mContext;

	private MenuItem mRenameMenuBtn;
	private MenuItem mSearchMenuBtn;
	private MenuItem mDeleteMenuBtn;
	private MenuItem mDownloadMenuBtn;
	private MenuItem mCopyMenuBtn;
	private MenuItem mCutMenuBtn;
	private MenuItem mPasteMenuBtn;
	private MenuItem mDoneMenuBtn;
	private MenuItem mCancelMenuBtn;
	private MenuItem mSetMenuBtn;
	private MenuItem mSetCourseMenuBtn;

	private int pasteCategoryType;
	private int pasteCategoryId;

	String mLocalFileTargetPath;

	public MENU_MODE mMenuMode;

	private int selectedFolderCnt;
	private int selectedCnt;

	LibraryCommandManager.EDIT_MODE mEditMode;
	LibraryCommandManager.MOVE_MODE mMoveMode;

	private ArrayList<QuizBankFolderListData> arrGroupList;

	private int categoryId;

	private Handler mHandler;

	private String quizBankTitle;

	private int mUpdateCategoryId;

	private LibraryInterfaceManager.ISearchController mSearchController = null;
	private LibraryInterfaceManager.INavigationController mNavigationController = null;

	private LibraryQuizBankListAdapter mEAdapter;
	private LibraryCommandManager mCommandManager;

	private LibraryActionbarManager.ILibraryActionbarSatate mILibraryActionbarSatate;

	/**
	 * Adjusts the action bar when the category cannot be shown. Every exception is swallowed, so a
	 * null menu button silently skips the visibility updates that follow it.
	 */
	private void initActionbarCategoryErrorMenuVisible() {
		
		try {
			
			// The two add-from-quiz-bank modes keep Done and Cancel so the user can still confirm
			// or leave the picker. Every other mode hides the whole command set.
			if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK || mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK) {
				
				//화면의  Command Icon 구성 에러상태 일때 이기 때문에  일반적으로 퀴즈탭에서 사용하는 버튼만 사용되도록 
				
				initActionbarMenuinVisible();
				initActionBarDoneCancleVisible(true);
				actionBarState(8, quizBankTitle);
				
			} else {

				initActionbarMenu(false);
				initActionBarEditModeVisible(false);
				initActionBarDoneCancleVisible(false);
				initActionbarCreateMenu(false);
				mPasteMenuBtn.setVisible(false);
				mSetMenuBtn.setVisible(false);
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Shows or hides the edit-mode commands, then applies per-selection rules that override the
	 * visible argument for Download and Set Course.
	 */
	private void initActionBarEditModeVisible(boolean visible) {
		try {

			mDownloadMenuBtn.setVisible(visible);
			mCopyMenuBtn.setVisible(visible);
			mCutMenuBtn.setVisible(visible);
			mDeleteMenuBtn.setVisible(visible);
			mRenameMenuBtn.setVisible(visible);
			mSetCourseMenuBtn.setVisible(visible);

			// Download is offered only while no folder is selected
			if (selectedFolderCnt != 0) {
				mDownloadMenuBtn.setVisible(false);
			} else {
				mDownloadMenuBtn.setVisible(true);
			}

			// Set Course is enabled only when at least one quiz is selected and no question or
			// folder is selected.
			if (getQuizBankItemList(1).size() > 0
					&& getQuizBankItemList(2).size() == 0
					&& getQuizBankFolderItemList().size() == 0) {
				mSetCourseMenuBtn.setCheckable(true);
				mSetCourseMenuBtn.setEnabled(true);

			} else {
				mSetCourseMenuBtn.setCheckable(false);
				mSetCourseMenuBtn.setEnabled(false);

			}

			// Categories 3 and 4 take the local-folder path elsewhere in this class, and they
			// never offer Set Course or Download, whatever the selection.
			if(categoryType == 3 || 
					categoryType == 4) {
				mSetCourseMenuBtn.setVisible(false);
				mDownloadMenuBtn.setVisible(false);
			}
			
		} catch (Exception e) {

		}

	}

	/**
	 * Only a NullPointerException is caught here. If the first button is null, the second is left
	 * unchanged.
	 */
	private void initActionBarPasteVisible(boolean visible) {
		try {
			mPasteMenuBtn.setVisible(visible);
			mCancelMenuBtn.setVisible(visible);
		} catch (NullPointerException e) {
			Log.e("LibraryQuizBankFragment",
					"---- some menu button in initActionBarPasteVisible is null");
		}
	}
	
	private void initActionBarSetCourseVisible(boolean visible) {
		try {
			mSetMenuBtn.setVisible(visible);
			mCancelMenuBtn.setVisible(visible);
		} catch (NullPointerException e) {
			Log.e("LibraryQuizBankFragment", "---- menu button in initActionBarSetCourseVisible is null");
		}
	}

	private void initActionBarDoneCancleVisible(boolean visible) {
		try {
			mDoneMenuBtn.setVisible(visible);
			mCancelMenuBtn.setVisible(visible);

		} catch (NullPointerException e) {
			Log.e("LibraryQuizBankFragment",
					"---- menu button in initActionBarDoneCancleVisible is null");
		}

	}

	private void initActionbarSearchClickMenu() {
		if (mSearchMenuBtn != null) {
			mSearchMenuBtn.setVisible(false);
		}

	}

	/**
	 * The mode is switched to SEARCH even when no search controller is attached, so only the
	 * layout change is skipped.
	 */
	public void searchButtonClickEvent() {

		mMenuMode = MENU_MODE.SEARCH;

		initActionbarSearchClickMenu();

		if (mSearchController != null) {
			mSearchController.setSearchLayout();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu items' listener
		Log.d("LibraryQuizBankFragment", "[onOptionsItemSelected]" + item.getItemId());

		switch (item.getItemId()) {
		case R.id.menu_quizbank_search_btn:
			Log.d("LibraryQuizBankFragment", "menu_quizbank_search_btn");
			searchButtonClickEvent();
			break;
		case android.R.id.home:

			// Home is handled only in stand-alone mode. Otherwise it falls through to the
			// superclass.
			if (LocalLibraryInfo.IS_STAND_ALONE) {

				// The current local path is handed back only outside the add-from-quiz-bank modes,
				// so picking content does not move the navigation position.
				if (mMenuMode != MENU_MODE.ADD_FROM_QUIZBANK && mMenuMode != MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
					if (mNavigationController != null) {
						mNavigationController.setQuizBankLocalCategoryFullPath(mLocalFileTargetPath);
					}
				}
				getActivity().finish();
			}

			break;
		case R.id.menu_library_quiz_bank_create:
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_create");
			if (mSearchController != null) {
				mSearchController.hideSoftKeyboard();
			}
			initActionbarCreateMenu(true);
			break;
		case R.id.menu_library_quiz_bank_sub_quiz:
			showAddQuizDialog();
			break;
		case R.id.menu_library_quiz_bank_sub_poll:
			showAddPollDialog();
			break;
		case R.id.menu_library_quiz_bank_sub_drawing_poll:
			showAddDrawingPollDialog();
			break;
		case R.id.menu_library_quiz_bank_sub_question:
			showAddQuestionDialog();
			break;
		case R.id.menu_library_quiz_bank_upload:
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_upload");
			if (mSearchController != null) {
				mSearchController.hideSoftKeyboard();
			}
			Intent uploadIntent = new Intent(mContext,
					CourseContentsUploadActivity.class);
			uploadIntent.putExtra("IsFromFragment", "quizbank");
			uploadIntent.putExtra("categoryType", categoryType);
			uploadIntent.putExtra("categoryId", categoryId);
			uploadIntent.putExtra("parentCategoryId", upperCategoryId);
			// Request code 3 identifies this upload when the result returns to onActivityResult.
			startActivityForResult(uploadIntent, 3);
			break;
		case R.id.menu_library_quiz_bank_download:

			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_download");

			// If items are already being selected, Download acts as the confirm step. Otherwise it
			// enters download selection mode with Done and Cancel shown.
			if (mMenuMode == MENU_MODE.EDIT_SELECT) {
				Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_done");
				mMenuMode = MENU_MODE.DOWNLOAD;
				onMenuOkBtn();
			} else {
				if (mSearchController != null) {
					mSearchController.hideSoftKeyboard();
				}

				mILibraryActionbarSatate.updateActionBarState(
						2,
						0);

				initActionbarMenuinVisible();
				initActionBarDoneCancleVisible(true);

				mMenuMode = MENU_MODE.DOWNLOAD;

				mEAdapter.setDownloadMode(true);
				quizSelectViewMode(false);
			}

			break;
		case R.id.menu_library_quiz_bank_create_folder:
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_create_folder");
			if (mSearchController != null) {
				mSearchController.hideSoftKeyboard();
			}
			boolean isLocalFolder = false;
			if (categoryType == 3
					|| categoryType == 4) {

				isLocalFolder = true;
				// The create-folder dialog reads the target from the shared CURRENT_PATH, so it
				// must be set before the dialog is shown.
				LocalLibraryInfo.CURRENT_PATH = mLocalFileTargetPath;
			}

			DialogManager.getInstnace().ShowCreateFolderDialog(
					getActivity().getFragmentManager().beginTransaction(),
					this, isLocalFolder);
			break;
		case R.id.menu_library_quiz_bank_edit_mode:
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_edit_mode");

			mILibraryActionbarSatate.updateActionBarState(
					4, 0);
			mMenuMode = MENU_MODE.EDIT;
			mEditMode = LibraryCommandManager.EDIT_MODE.EDIT;
			setCategoryUpperButton();

			if (categoryType == 1
					|| categoryType == 2) {
				mEAdapter.setServerMode(true);
			} else {
				mEAdapter.setServerMode(false);
			}

			requestEditMode();
			break;
		case R.id.menu_library_quiz_bank_edit_mode_cancel:
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_edit_mode_cancel");
			onMenuEditCancelBtn();
			break;
		case R.id.menu_library_quiz_bank_copy:
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_copy");

			// In server categories only selected quizzes (list 1) and questions (list 2) are
			// counted. If both are empty, the menu returns false and no mode changes.
			if (categoryType != 3 && categoryType != 4) {

				// quiz와 question에 대해서만 동작 해야 한다.

				ArrayList<ContentsCommonData> itemlist = getQuizBankItemList(1);
				ArrayList<ContentsCommonData> questionList = getQuizBankItemList(2);

				int allCount = 0;

				if (itemlist != null && itemlist.size() > 0) {
					allCount += itemlist.size();
				}

				if (questionList != null && questionList.size() > 0) {
					allCount += questionList.size();
				}

				if (allCount <= 0) {
					return false;
				}

				mILibraryActionbarSatate.updateActionBarState(
						7,
						selectedCnt);
				mMenuMode = MENU_MODE.PASTE;
				mEditMode = LibraryCommandManager.EDIT_MODE.PASTE;
				mMoveMode = LibraryCommandManager.MOVE_MODE.COPY;
				// The source category is remembered so that paste can tell whether the target
				// category type differs.
				pasteCategoryType = categoryType;
				pasteCategoryId = categoryId;

				requestEditMode();

				// The move-data code follows the move mode: 0 for copy, 1 for cut and, in the
				// local delete path, 3 for delete.
				setMoveData(0);

				quizSelectViewMode(true);
			} else {

				// In local categories folders are counted too. For example, 2 quizzes, 0 questions
				// and 1 folder give selectedCnt 3.
				ArrayList<ContentsCommonData> itemlist = getQuizBankItemList(1);
				ArrayList<ContentsCommonData> questionList = getQuizBankItemList(2);
				ArrayList<ContentsCommonData> folderList = getQuizBankFolderItemList();

				int itemlistCount = itemlist.size();
				int questionListCount = questionList.size();
				int folderListCount = folderList.size();

				selectedCnt = itemlistCount + questionListCount
						+ folderListCount;

				mMenuMode = MENU_MODE.PASTE;

				mEditMode = LibraryCommandManager.EDIT_MODE.PASTE;
				mMoveMode = LibraryCommandManager.MOVE_MODE.COPY;

				requestEditMode();

				// A single selected folder enables the extra folder-only command. With nothing
				// selected, neither call is made.
				if (selectedCnt == 1 && folderListCount == 1) {
					categoryMenuEnableCheck(true, true);
				} else if (selectedCnt > 0) {
					categoryMenuEnableCheck(true, false);
				}

				mILibraryActionbarSatate.updateActionBarState(
						7,
						selectedCnt);

				// The local path configures the command manager directly instead of calling
				// setMoveData. The paste source category is not recorded here.
				mCommandManager.setCategoryType(categoryType);
				mCommandManager.setCategoryId(categoryId);
				mCommandManager.setEditMode(mEditMode);
				mCommandManager.setMoveMode(mMoveMode);
				mCommandManager.setMoveData(0, 1);

				quizSelectViewMode(true);
			}

			checkSelectDataProc();

			break;
		case R.id.menu_library_quiz_bank_cut:
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_cut");

			if (categoryType != 3 && categoryType != 4) {

				// quiz와 question에 대해서만 동작 해야 한다.

				ArrayList<ContentsCommonData> itemlist = getQuizBankItemList(1);
				ArrayList<ContentsCommonData> questionList = getQuizBankItemList(2);

				int allCount = 0;

				if (itemlist != null && itemlist.size() > 0) {
					allCount += itemlist.size();
				}

				if (questionList != null && questionList.size() > 0) {
					allCount += questionList.size();
				}

				if (allCount <= 0) {
					return false;
				}

				mILibraryActionbarSatate.updateActionBarState(
						6,
						selectedCnt);
				mMenuMode = MENU_MODE.PASTE;
				mEditMode = LibraryCommandManager.EDIT_MODE.PASTE;
				mMoveMode = LibraryCommandManager.MOVE_MODE.CUT;
				pasteCategoryType = categoryType;
				pasteCategoryId = categoryId;

				requestEditMode();

				// This is 1, the cut code, matching setMoveData(1, 1) in the local branch.
				setMoveData(0 + 1);

				quizSelectViewMode(true);
			} else {

				ArrayList<ContentsCommonData> itemlist = getQuizBankItemList(1);
				ArrayList<ContentsCommonData> questionList = getQuizBankItemList(2);
				ArrayList<ContentsCommonData> folderList = getQuizBankFolderItemList();

				int itemlistCount = itemlist.size();
				int questionListCount = questionList.size();
				int folderListCount = folderList.size();

				selectedCnt = itemlistCount + questionListCount
						+ folderListCount;

				mMenuMode = MENU_MODE.PASTE;

				mEditMode = LibraryCommandManager.EDIT_MODE.PASTE;
				mMoveMode = LibraryCommandManager.MOVE_MODE.CUT;

				requestEditMode();

				if (selectedCnt == 1 && folderListCount == 1) {
					categoryMenuEnableCheck(true, true);
				} else if (selectedCnt > 0) {
					categoryMenuEnableCheck(true, false);
				}

				mILibraryActionbarSatate.updateActionBarState(
						6,
						selectedCnt);

				mCommandManager.setCategoryType(categoryType);
				mCommandManager.setCategoryId(categoryId);
				mCommandManager.setEditMode(mEditMode);
				mCommandManager.setMoveMode(mMoveMode);
				mCommandManager.setMoveData(1, 1);

				quizSelectViewMode(true);
			}

			checkSelectDataProc();

			break;
		case R.id.menu_library_quiz_bank_delete:
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_delete");

			// Local deletes are prepared and run at once. Server deletes go through a confirmation
			// dialog.
			if (categoryType == 3 || categoryType == 4	) {
				mMenuMode = MENU_MODE.EDIT;

				mCommandManager.setCategoryType(categoryType);
				mCommandManager.setCategoryId(categoryId);
				mCommandManager.setMoveData(3, 1);

				requestDeleteContents();

			} else {

				mMenuMode = MENU_MODE.EDIT;
				int count = getQuizBankItemList(1).size()
						+ getQuizBankItemList(2).size()
						+ getQuizBankFolderItemList().size();

				String deletedFileName = null;

				// A name is shown only for a single item, taken from the first non-empty list in
				// the order quiz, question, folder. For larger selections it stays null.
				if (count == 1) {
					if (getQuizBankItemList(1).size() != 0) {
						deletedFileName = getQuizBankItemList(
								1).get(0).getFileName();
					} else if (getQuizBankItemList(2)
							.size() != 0) {
						deletedFileName = getQuizBankItemList(
								2).get(0).getFileName();
					} else {
						deletedFileName = getQuizBankFolderItemList().get(0)
								.getFileName();

					}

				}

				showDeleteDialog(
						getQuizBankItemList(1).size()
								+ getQuizBankItemList(2)
										.size()
								+ getQuizBankFolderItemList().size(),
						deletedFileName);
			}

			break;
		case R.id.menu_library_quiz_bank_raneme:
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_raneme");
			String folderName = null;
			int position = -1;

			// If several folders are checked, the last one in list order is renamed. If none is
			// checked, nothing happens.
			for (int i = 0; i < arrGroupList.size(); i++) {

				if (arrGroupList.get(i).getIsFolder()
						&& arrGroupList.get(i).getCheck()) {
					position = i;
				}
			}

			if (position != -1) {

				if (categoryType == 3
						|| categoryType == 4) {

					String reNameFolder = arrGroupList.get(position)
							.getCategoryPath();
					boolean isLocalRenameFolder = true;
					DialogManager.getInstnace().ShowReNameDialog(
							getActivity().getFragmentManager()
									.beginTransaction(), this, reNameFolder,
							isLocalRenameFolder);
					// For local folders the old path is kept so the rename result can find the
					// source folder.
					mSourceFolderName = reNameFolder;

				} else {
					folderName = arrGroupList.get(position).getGroupTitle();
					// For server folders the category id is kept for the rename request that
					// follows the dialog.
					mUpdateCategoryId = arrGroupList.get(position).getID();

					DialogManager.getInstnace().ShowReNameDialog(
							getActivity().getFragmentManager()
									.beginTransaction(), this, folderName,
							false);

				}

			}

			break;
		case R.id.menu_library_quiz_bank_add:
		case R.id.menu_library_quiz_bank_done:

			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_done");

			onMenuOkBtn();
			break;
		case R.id.menu_library_quiz_bank_set_course:
		case R.id.menu_library_quiz_bank_set:
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_set");
			// With no course ids selected, the menu returns false and no dialog opens.
			if (getSetCourseIdList() != null
					&& getSetCourseIdList().size() > 0) {

				showSetCourseDialog();
			} else {
				return false;
			}
			break;
		case R.id.menu_library_quiz_bank_cancel:
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_cancel");

			onMenuCancelBtn();

			break;
		case R.id.menu_library_quiz_bank_paste:
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_paste");

			deselectDataProc();

			if (categoryType == 1
					|| categoryType == 2) {
				// A copy into a different server category type goes straight to the result handler
				// as if a confirmation had returned RESULT_OK (-1). A cut shows a dialog first.
				if (categoryType != pasteCategoryType) {
					if (mMoveMode == LibraryCommandManager.MOVE_MODE.COPY) {
						onActivityResult(1901,
								-1, null);
					} else {
						showCopyDialog();
					}
				} else {
					mMenuMode = MENU_MODE.EDIT;
					initListDataView();

					// Pastes within the same category type are handed to the handler as message
					// 10003 after the list view is reset.
					Message msg = mHandler
							.obtainMessage(10003);
					mHandler.sendMessage(msg);
				}
			} else {
				mMenuMode = MENU_MODE.EDIT;

				// In local categories the move mode is cleared before the paste message is sent,
				// so the command manager does not repeat the move.
				mMoveMode = LibraryCommandManager.MOVE_MODE.NONE;
				mCommandManager.setMoveMode(mMoveMode);

				initListDataView();

				Message msg = mHandler
						.obtainMessage(10003);
				mHandler.sendMessage(msg);
			}

			break;
		default:
			break;
		}

		// Handled items still return the superclass result, not true. Only the explicit early
		// returns give false.
		return super.onOptionsItemSelected(item);
	}

}
