package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank;

import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.CheckBox;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quiz bank fragment of the library. Handles selection state, action bar and menu
 * item visibility and enabling, and opening quiz, question and folder views.
 */
public class LibraryQuizBankFragment extends Fragment
		implements ViewInterfaceManager.IContentView, HandlerBaseCommunication, LibraryInterfaceManager.IQuizBank,
		LibraryInterfaceManager.IContentsLongClickListener, LibraryInterfaceManager.IQuizBankPreview,
		LibraryContentsInterfaceManager.IContentsEdit, LibraryContentsInterfaceManager.IDetailContentView,
		ViewInterfaceManager.IContentViewMemuMode, LibraryInterfaceManager.IContentsDragListener,
		QuizReceiver.IQuestionReceiveObserver,
		LibraryInterfaceManager.ILocalQuizBankItem, LibraryInterfaceManager.ILibrarySdCardBroadCast{
	
	/**
	 * EDIT_SELECT is edit mode with at least one item selected; selectViewActionBar switches
	 * between the two.
	 */
	public enum MENU_MODE{
		NONE,
		EDIT, 
		EDIT_SELECT,
		SET,
		PASTE,
		ADD_FROM_QUIZBANK,
		SEARCH,
		ADD_QUESTION_FROM_QUIZ_BANK,
		DOWNLOAD
	}
	
	
	public MENU_MODE mMenuMode;
	private ArrayList<QuizBankFolderListData> arrGroupList;
	private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList;
	private ArrayList<QuizBankFolderListData> arrChildListData;
	private Handler mHandler;
	private LibraryInterfaceManager.INavigationController mNavigationController;
	private int selectedCnt; // 선택 case
	private int selectedFolderCnt;
	private boolean showMenuItem;
	private boolean isCheckedGroup;
	private boolean isReceivedQuizData;
	private boolean isReceivedQuestionData;
	/**
	 * 3 and 4 are local categories browsed by path. 1 and 2 get the folder-aware edit rules.
	 */
	private int categoryType;
	private int categoryId;
	private int pasteCategoryType;
	private int pasteCategoryId;
	private LibraryContentsInterfaceManager.ICategoryView mICategoryView;
	private LibraryActionbarManager.ILibraryActionbarSatate mILibraryActionbarSatate;
	private int mSelectedQuizId;
	private boolean mIsShowAddButton;

	private MenuItem mSearchMenuBtn;
	private MenuItem mCreateMenuBtn;
	private MenuItem mEditModeMenuBtn;
	private MenuItem mSetCourseMenuBtn;
	private MenuItem mCopyMenuBtn;
	private MenuItem mCutMenuBtn;
	private MenuItem mUploadMenuBtn;
	private MenuItem mDownloadMenuBtn;
	private MenuItem mCreateFolderMenuBtn;
	private MenuItem mDeleteMenuBtn;
	private MenuItem mRenameMenuBtn;
	private MenuItem mCancelMenuBtn;
	private MenuItem mEditModeCancel;
	private MenuItem mDoneMenuBtn;
	private MenuItem mPasteMenuBtn;
	private MenuItem mSetMenuBtn;
	private MenuItem mCreateQuizBtn;
	private MenuItem mCreatePollBtn;
	private MenuItem mCreateDrawingPollBtn;
	private MenuItem mCreateQuesBtn;
	String mLocalFileTargetPath;
	private CheckBox mAllCheckBox;
	private String preCategoryType;
	private int preCategoryId;
	
	@Override
	public boolean isSelectedCheckBox(int groupPosition, int childPosition) {
		boolean selected = false;

		// A negative childPosition means the group row itself is asked about.
		if (childPosition < 0) {
			if (arrGroupList.get(groupPosition).getCheck() == true) {
				selected = true;
			}
		} else {
			if (arrChildList.get(groupPosition).get(childPosition).getCheck() == true) {
				selected = true;
			}
		}

		Log.d("LibraryQuizBankFragment", "isSelectedCheckBox selected " + selected);

		return selected;
	}

	public void selectViewActionBar() {
		
		if (mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK || mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK || mMenuMode == MENU_MODE.DOWNLOAD){
			menuValidCheck(mDoneMenuBtn);
		}
		else if (mMenuMode == MENU_MODE.SET){
			menuValidCheck(mSetMenuBtn);
		}

		// When the last selection is cleared, EDIT_SELECT falls back to EDIT and every menu item
		// is hidden. Only the title is refreshed after that.
		if (selectedCnt == 0) {
			
			if(mMenuMode == MENU_MODE.EDIT_SELECT){
				mMenuMode = MENU_MODE.EDIT;
				showMenuItem = false;
				initActionbarMenuinVisible();
			}

			updateTitle();
			
		} else{

			if (mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.EDIT_SELECT) {
				
				// Any selection in edit mode moves to EDIT_SELECT, so EDIT always means edit mode
				// with nothing selected.
				mMenuMode = MENU_MODE.EDIT_SELECT;
				showMenuItem = true;

				// showMenuItem was set true just above, so the first clause reduces to exactly one
				// selected item.
				if( (selectedCnt == 1 && showMenuItem) || mAllCheckBox.isChecked() || isCheckedGroup) {
					initActionBarEditModeVisible(true);
				}
				
				// In categories 1 and 2, selecting any folder disables copy and cut. Rename is
				// allowed only when the single selected item is a folder.
				if (categoryType == 1 || categoryType == 2) {
					if (selectedFolderCnt > 0) {
						if (selectedFolderCnt == 1 && selectedCnt == 1){
							categoryMenuEnableCheck(false, true);
						}
						else{
							categoryMenuEnableCheck(false, false);
						}						
					}
					else {
						categoryMenuEnableCheck(true, false);
					}
					
					// Set course is enabled only when the selection holds type 1 items and no type
					// 2 items or folders.
					if (getQuizBankItemList(1).size()>0 
							&& getQuizBankItemList(2).size()==0
							&& getQuizBankFolderItemList().size()==0){
						mSetCourseMenuBtn.setCheckable(true);
						mSetCourseMenuBtn.setEnabled(true);
					}
					else{
						mSetCourseMenuBtn.setCheckable(false);
						mSetCourseMenuBtn.setEnabled(false);
					}
					
					
				} else {
					// Outside categories 1 and 2, copy and cut stay enabled whatever is selected.
					if (selectedFolderCnt == 1 && selectedCnt == 1) {
						categoryMenuEnableCheck(true, true);
					} else {
						categoryMenuEnableCheck(true, false);
					}
				}
				mILibraryActionbarSatate.updateActionBarState(9, selectedCnt);
				
			} else {
				// The add-from-quiz-bank modes leave the action bar state untouched; only their
				// done button follows the selection.
				if (mMenuMode != MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK && mMenuMode != MENU_MODE.ADD_FROM_QUIZBANK){
					mILibraryActionbarSatate.updateActionBarState(3, selectedCnt);
				}
			}
			
		}
		
	}

	public void menuValidCheck(MenuItem menu) {
		if (selectedCnt > 0) {
			if (!menu.isEnabled()) {
				menu.setEnabled(true);
			}
		} else {
			if (menu.isEnabled()) {
				menu.setEnabled(false);
			}
		}
	}

	public void pasteMenuValidCheck() {
		// Paste is disabled while the current category type and id equal the stored paste
		// category.
		if (categoryType == pasteCategoryType && categoryId == pasteCategoryId) {
				
			if (mPasteMenuBtn.isEnabled()) {
				mPasteMenuBtn.setEnabled(false);
			}
		} else {
			if (!mPasteMenuBtn.isEnabled()) {
				mPasteMenuBtn.setEnabled(true);
			}
		}

	}

	public void categoryMenuEnableCheck(boolean enabled, boolean oneFolderChecked) {

		mCopyMenuBtn.setEnabled(enabled);
		mCutMenuBtn.setEnabled(enabled);

		// Rename follows only oneFolderChecked; copy and cut always share one flag.
		if (oneFolderChecked == true) {
			mRenameMenuBtn.setEnabled(true);
		} else {
			mRenameMenuBtn.setEnabled(false);
		}
	}
	
	private void previewQuiz(String quiz)
	{
		
		String quizForm = "";
		
		JSONObject quizJsonObject = null;
		
		boolean introductionIsNull = false;
		
		try {
			quizJsonObject = new JSONObject(quiz);
			quizForm = quizJsonObject.getString("quizForm");
			if(quizJsonObject.getString("introduction") != null){
				introductionIsNull = quizJsonObject.getString("introduction").equals("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//add from exam bank
		int quizState = 0;
		String quizTitle = null;
		// No break, so if several rows share the id the last one wins. With no match, quizState
		// stays 0 and quizTitle null, and neither extra is sent.
		for(QuizBankFolderListData data : arrChildListData)
		{
			Log.d("LibraryQuizBankFragment", "data.getID() : " + data.getID() + ", mSelectedQuizId : " + mSelectedQuizId);
			if(data.getID() == mSelectedQuizId)
			{
				quizState = data.getQuizState();
				quizTitle = data.getTitle();
			}
		}
		
		Log.d("LibraryQuizBankFragment", "quizState : " + quizState);
				
		// Form "1" opens the quiz overview; any other form opens the poll preview.
		if(quizForm.equalsIgnoreCase("1"))
		{

			Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_OVERVIEW_QUIZ");
			
			intent.putExtra("quizId", mSelectedQuizId);	
			intent.putExtra("introductionIsNull", introductionIsNull);
			intent.putExtra("CallFromLibrary", true);
			
			
			//ADD FROM EXAM BANK
			if(mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK || mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK){
				intent.putExtra("mIsAddFromQuizBank", true);
			}
			// The two screens take different keys for the same mode: the overview gets
			// "createQuiz", the poll preview gets "addFromQuizBank".
			if(mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK){
				intent.putExtra("createQuiz", true);
			}
			
			if(quizState != 0){
				intent.putExtra("quizState", quizState);
			}
			
			if(quizTitle != null){
				intent.putExtra("quizTitle", quizTitle);
			}
			
			startActivityForResult(intent, 18);
			
			// Records the category that was open when the screen was launched.
			preCategoryType = LibraryUtils.getInstnace().castingCategoryType(categoryType);
			preCategoryId = categoryId;

		}
		else
		{
			Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_PREVIEW_QUIZ");
			intent.putExtra("form", "POLL");
			intent.putExtra("quizId", mSelectedQuizId);
			intent.putExtra("isQuizType", false);
			intent.putExtra("fromQuizBank", true);
			intent.putExtra("CallFromLibrary", true);
			
			//ADD FROM EXAM BANK
			if(mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK || mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK){
				intent.putExtra("mIsAddFromQuizBank", true);
			}
			if(mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK){
				intent.putExtra("addFromQuizBank", true);
			}
			
			if(quizState != 0){
				intent.putExtra("quizState", quizState);
			}
			
			if(quizTitle != null){
				intent.putExtra("quizTitle", quizTitle);
			}
			
			startActivityForResult(intent, 18);

			preCategoryType = LibraryUtils.getInstnace().castingCategoryType(categoryType);
			preCategoryId = categoryId;
		}
	}

	private void switchFolder(int groupPosition, boolean clickFolder) {
		if (groupPosition != -1) {
			// Clearing both flags marks the quiz and question data of the new folder as not yet
			// received.
			isReceivedQuizData = false;
			isReceivedQuestionData = false;

			Message msg = mHandler.obtainMessage(10000);
			msg.arg1 = categoryType;
			String selectedfullPath;
			if (clickFolder) {
				int mCategoryId = arrGroupList.get(groupPosition).getID();
				msg.arg2 = mCategoryId;
			} else {
				// Without clickFolder, the caller passes the category id itself in groupPosition,
				// and it goes straight into arg2.
				msg.arg2 = groupPosition;
			}
			Log.d("LibraryQuizBankFragment", "[switchFolder]" + clickFolder + "categoryType : " + categoryType);

			// Local (phone / SD card) quiz banks are browsed by path
			if (categoryType == 3
					|| categoryType == 4) {
				
				// Only at the virtual top does the tapped title pick the root: TOP_PATH_NAME
				// switches to external storage as type 3, and EXTERNAL_STORAGE_DIRECTOY_NAME
				// switches to type 4 without changing the base path. Only the first case rewrites
				// mLocalFileTargetPath.
				if (mLocalFileTargetPath.equals(LocalLibraryInfo.VIRTUAL_TOP_PATH)) {
					if (arrGroupList.get(groupPosition).getGroupTitle().equals(LocalLibraryInfo.TOP_PATH_NAME)) {
						mLocalFileTargetPath = Environment.getExternalStorageDirectory()
								.toString();
						categoryType = 3;
					} else if (arrGroupList.get(groupPosition).getGroupTitle()
							.equals(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_NAME)) {
						categoryType = 4;
					}
				}
				
				// The path is the base path plus the group title, e.g. base "/a" and title "b"
				// give "/a/b".
				selectedfullPath = mLocalFileTargetPath + "/" + arrGroupList.get(groupPosition).getGroupTitle();
				msg.obj = selectedfullPath;
				
				int currCategoryId = mICategoryView.getLocalCategoryID(selectedfullPath, categoryType);
				
				// The lookup returns -1 when the path has no known category; categoryId then keeps
				// its previous value.
				if (currCategoryId != -1) {
					categoryId =  currCategoryId;
				}
				
				Log.d("LibraryQuizBankFragment", "[switchFolder]selectedfullPath : " + selectedfullPath);
				
				mICategoryView.updateCategoryRefresh(selectedfullPath, categoryType);
				updateDetailContentView(selectedfullPath);
			}else
			{
				mHandler.sendMessage(msg);
				if (mNavigationController != null) {
					mNavigationController.focusView(msg.arg1, msg.arg2);
				}
			}
		}
	}

	private void switchFolder(int upperCategoryId) {
		// Both -1 and 0 are ignored, so no message is sent and focus does not move.
		if (upperCategoryId != -1 && upperCategoryId != 0) {
			isReceivedQuizData = false;
			isReceivedQuestionData = false;

			Log.d("LibraryQuizBankFragment", "[switchFolder]");
			Message msg = mHandler.obtainMessage(10000);
			msg.arg1 = categoryType;
			msg.arg2 = upperCategoryId;

			mHandler.sendMessage(msg);
			if (mNavigationController != null) {
				mNavigationController.focusView(msg.arg1, msg.arg2);
			}
		}
	}

	private void selectQuestionDetailView(int groupPosition, int childPosition) {
		preCategoryType = LibraryUtils.getInstnace().castingCategoryType(categoryType);
		preCategoryId = categoryId;

		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_PREVIEW_QUESTION");
		intent.putExtra("questionId", Integer.valueOf(arrChildList.get(groupPosition).get(childPosition).getQuestionID()));
		intent.putExtra("fileUrl", arrChildList.get(groupPosition).get(childPosition).getFileUrl());
		intent.putExtra("fromQuizBank", true);
		
		//ADD FROM EXAM BANK
		if(mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK || mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK){
			intent.putExtra("mIsAddFromQuizBank", true);
		}
		// Here "createQuiz" is set for ADD_QUESTION_FROM_QUIZ_BANK, not ADD_FROM_QUIZBANK as in
		// previewQuiz.
		if(mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK){
			intent.putExtra("createQuiz", true);
		}
		if(arrChildList.get(groupPosition).get(childPosition).getTitle() != null){
			intent.putExtra("quizTitle", arrChildList.get(groupPosition).get(childPosition).getTitle());
		}
		
		startActivityForResult(intent, 21);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		if (menu != null) {
			// Clearing first keeps repeated calls from adding the menu items twice.
			menu.clear();
			inflater.inflate(R.menu.library_quiz_menu, menu);

			mSearchMenuBtn = menu.findItem(R.id.menu_quizbank_search_btn);
			mCreateMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_create);
			mEditModeMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_edit_mode);
			mSetCourseMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_set_course);
						
			mEditModeCancel = menu.findItem(R.id.menu_library_quiz_bank_edit_mode_cancel);
			mCutMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_cut);
			mCopyMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_copy);
			mDeleteMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_delete);
			mRenameMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_raneme);
			mCancelMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_cancel);
			mDoneMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_done);
			MenuItem mAddMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_add);
			
			// When the add button is shown, it takes the place of the done button
			if(mIsShowAddButton){
 				mDoneMenuBtn.setVisible(false);
				// When the add button is shown, mDoneMenuBtn is repointed at the add item. Every
				// later enable or show of "done", including menuValidCheck, then acts on the add
				// item. mIsShowAddButton must therefore be set before the menu is created.
				mDoneMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_add);
			}
			else{
				mAddMenuBtn.setVisible(false);
			}
			
			mPasteMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_paste);
			mSetMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_set);

			mCreateQuizBtn = menu.findItem(R.id.menu_library_quiz_bank_sub_quiz);
			mCreatePollBtn = menu.findItem(R.id.menu_library_quiz_bank_sub_poll);
			mCreateDrawingPollBtn = menu.findItem(R.id.menu_library_quiz_bank_sub_drawing_poll);

			mUploadMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_upload);
			mDownloadMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_download);
			mCreateFolderMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_create_folder);

			mCreateQuesBtn = menu.findItem(R.id.menu_library_quiz_bank_sub_question);

			// Set, paste and done start disabled. They become enabled only through the selection
			// checks.
			mSetMenuBtn.setEnabled(false);
			mPasteMenuBtn.setEnabled(false);
			mDoneMenuBtn.setEnabled(false);
		}
	}
	
	private void initActionbarNoDataSearchMenu(boolean visible){
		// Menu item fields are null until onCreateOptionsMenu runs, so calls before that are
		// swallowed here.
		try{
			mCreateMenuBtn.setVisible(visible);
		
			// Outside local categories, upload and download are shown whatever the visible flag
			// is.
			if(categoryType != 3
					&& categoryType != 4){
				mUploadMenuBtn.setVisible(true);
				mDownloadMenuBtn.setVisible(true);
			}else{
				mUploadMenuBtn.setVisible(false);
				mDownloadMenuBtn.setVisible(false);
			}
			
			mCreateFolderMenuBtn.setVisible(visible);
			mEditModeMenuBtn.setVisible(visible);
			
			// This checks how many child lists exist, not how many items they hold.
			if (arrChildList.size() != 0) {
				mDownloadMenuBtn.setEnabled(true);
				mEditModeMenuBtn.setEnabled(true);
			} else {
				mDownloadMenuBtn.setEnabled(false);
				mEditModeMenuBtn.setEnabled(false);
			}
		}catch(Exception e){
		}
		
		
	}
	
	private void initActionbarCreateMenu(boolean visible) {
		try{
			mCreateQuizBtn.setVisible(visible);
			mCreatePollBtn.setVisible(visible);
			mCreateDrawingPollBtn.setVisible(visible);
			mCreateQuesBtn.setVisible(visible);
		}catch(NullPointerException e){
			Log.e("LibraryQuizBankFragment", "---- some button in initActionbarCreateMenu() is null");
		}
	}

	private void initActionbarMenu(boolean visible) {

		try {
			initActionbarMenuinVisible();

			mSearchMenuBtn.setVisible(visible);
			mCreateMenuBtn.setVisible(visible);
			mUploadMenuBtn.setVisible(visible);
			mDownloadMenuBtn.setVisible(visible);
			mCreateFolderMenuBtn.setVisible(visible);
			mEditModeMenuBtn.setVisible(visible);

			if (arrChildList.size() != 0) {
				mDownloadMenuBtn.setEnabled(true);
				mEditModeMenuBtn.setEnabled(true);
			} else {
				mDownloadMenuBtn.setEnabled(false);
				mEditModeMenuBtn.setEnabled(false);
			}			

			// This must follow the visibility settings above so local categories still hide upload
			// and download.
			if((categoryType == 3 || categoryType == 4)){
				mUploadMenuBtn.setVisible(false);
				mDownloadMenuBtn.setVisible(false);
			}


		} catch (Exception e) {
		}		
		
	}
	
	private void initActionbarSearchMenu() {
		try {
			initActionbarMenuinVisible();

			mSearchMenuBtn.setVisible(false);
			mCreateMenuBtn.setVisible(true);

			if(categoryType != 3
					&& categoryType != 4){
				mUploadMenuBtn.setVisible(true);
				mDownloadMenuBtn.setVisible(true);
			}else{
				mUploadMenuBtn.setVisible(false);
				mDownloadMenuBtn.setVisible(false);
			}
			
			mCreateFolderMenuBtn.setVisible(true);	
			mEditModeMenuBtn.setVisible(true);
			
			if (arrChildList.size() != 0) {
				mDownloadMenuBtn.setEnabled(true);
				mEditModeMenuBtn.setEnabled(true);
			} else {
				mDownloadMenuBtn.setEnabled(false);
				mEditModeMenuBtn.setEnabled(false);
			}

		} catch (Exception e) {

		}
	}
	

	
	private void initActionbarMenuinVisible() {
		// A single null item stops the loop of calls, and the items after it keep their
		// visibility.
		try{
			mSearchMenuBtn.setVisible(false);
			mCreateMenuBtn.setVisible(false);
			mUploadMenuBtn.setVisible(false);
			mDownloadMenuBtn.setVisible(false);
			mCreateFolderMenuBtn.setVisible(false);
			mEditModeMenuBtn.setVisible(false);
			mSetCourseMenuBtn.setVisible(false);
			mCopyMenuBtn.setVisible(false);
			mCutMenuBtn.setVisible(false);
			mDoneMenuBtn.setVisible(false);
			mDeleteMenuBtn.setVisible(false);
			mRenameMenuBtn.setVisible(false);
			mCancelMenuBtn.setVisible(false);
			mPasteMenuBtn.setVisible(false);
			mSetMenuBtn.setVisible(false);
			mEditModeCancel.setVisible(false);
			mCreateQuizBtn.setVisible(false);
			mCreatePollBtn.setVisible(false);
			mCreateDrawingPollBtn.setVisible(false);
			mCreateQuesBtn.setVisible(false);
		}
		catch(NullPointerException e){
			Log.e("LibraryQuizBankFragment", "---- some button while creating action bar menu is null");
		}		
	}

}
