package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsDownloadItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsFileItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.CategoriesFolderInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsCommonData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsMoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryRequestCategoryCommand;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Quiz bank library screen. It covers server categories (types 1 and 2) and local categories
 * (types 3 and 4), and pairs up the quiz and question results of move and delete.
 */
public class LibraryQuizBankFragment extends Fragment implements ViewInterfaceManager.IContentView, HandlerBaseCommunication, LibraryInterfaceManager.IQuizBank, LibraryInterfaceManager.IContentsLongClickListener,
								LibraryInterfaceManager.IQuizBankPreview, LibraryContentsInterfaceManager.IContentsEdit, LibraryContentsInterfaceManager.IDetailContentView, ViewInterfaceManager.IContentViewMemuMode, LibraryInterfaceManager.IContentsDragListener,
								QuizReceiver.IQuestionReceiveObserver, LibraryInterfaceManager.ILocalQuizBankItem, LibraryInterfaceManager.ILibrarySdCardBroadCast {

	public enum MENU_MODE{NONE, EDIT, EDIT_SELECT, SET, PASTE, ADD_FROM_QUIZBANK, SEARCH, ADD_QUESTION_FROM_QUIZ_BANK, DOWNLOAD} 
	public MENU_MODE mMenuMode;

	private List<CategoriesFolderInfo> categoriesFolderInfo;

	private ArrayList<QuizBankFolderListData> arrGroupList;
	private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList;
	private ArrayList<QuizBankFolderListData> arrChildListData;
	private LibraryQuizBankListAdapter mEAdapter;

	private ContentsMoveInfo moveDataInfo;
	private int selectedSetCourseCnt = 0;//Set course Toast msg
	
	private int categoryType = 0;
	private int categoryId = 0;
	private boolean isFolder;
	private boolean hasMoveQuizData = false;
	private boolean hasDeleteQuizData = false;
	private boolean hasMoveQuestionData = false;
	private boolean hasDeleteQuestionData = false;
	/**
	 * Counts results forwarded as 152 (moves) and 153 (deletes). It is never reset here, so only
	 * its parity matters, and a move or delete that touches both quizzes and questions must yield
	 * exactly two forwarded results.
	 */
	private int moveApiCount = 0;
	private int deleteApiCount = 0;
	private String mSetCourseModuleName;
	private int mSetCourseModuleCount;

	private LibraryQuizBankServerRequest mQuizBankSeverRequest;

	LibraryCommandManager.EDIT_MODE mEditMode;
	private LinearLayout mLocalCategoryLayout;
	private LinearLayout mServerCategoryLayout;

	private ArrayList<ContentsSelectedData> mDownloadList; // contents download list
	String mLocalFileTargetPath;
	private IntentFilter mBroadcastIntentFilter;
	private boolean isNeedTopmostPath;

	FileInputStream fs;
	DataInputStream in;
	BufferedReader br;
	
	private Context mContext;
	private Handler mHandler;
	private LibraryActionbarManager.ILibraryActionbarSatate mILibraryActionbarSatate;

	// contents download progress
	private ContentsDownloadItem mDownloadProgressItems;
	private BroadcastReceiver mBroadcastDownloadReceiver;

	/**
	 * Code 106 is the quiz move result and 2006 the question move result. When only one kind was
	 * moved, its result is final; otherwise both are reposted as 152 and counted.
	 */
	public void resultMove(Message msg) {
		Log.d("LibraryQuizBankFragment", "resultMove QUIZ" + msg.what);
		switch(msg.what) {
			case 106:
				if(hasMoveQuizData && !hasMoveQuestionData) {
					Log.w("LibraryQuizBankFragment", "resultMove QUIZ");
					if(msg.arg1 == 200){
						showMoveCompleteToast(true);
						sendRefreshHandler();
					}else{
						showMoveCompleteToast(false);
					}
				}else{
					// The flags are cleared at the end of this call, so the second result also
					// lands in this branch and is forwarded too. The pair is counted even though
					// the flags are gone.
					Message moveMsg = mHandler.obtainMessage(152);
					moveMsg.arg1 = msg.arg1;
					mHandler.sendMessage(moveMsg);
				}

				break;
			case 152:
				moveApiCount++;
				// both the quiz and the question move results have arrived
				if(moveApiCount%2 == 0) {
					Log.w("LibraryQuizBankFragment", "resultMove");
					if(msg.arg1 == 200){
						showMoveCompleteToast(true);
						sendRefreshHandler();
					}else{
						showMoveCompleteToast(false);
					}
				}

				break;
			case 2006:
				if(hasMoveQuestionData && !hasMoveQuizData) {
					Log.w("LibraryQuizBankFragment", "resultMove QUESTION");
					if(msg.arg1 == 200){
						showMoveCompleteToast(true);
						sendRefreshHandler();
					}else{
						showMoveCompleteToast(false);
					}
				}else{
					Message moveMsg = mHandler.obtainMessage(152);
					moveMsg.arg1 = msg.arg1;
					mHandler.sendMessage(moveMsg);
				}

				break;
		}

		// Runs for every code, including after forwarding. The next move must set the flags again.
		hasMoveQuestionData = false;
		hasMoveQuizData = false;
		initMoveData();

	}

	public void initMoveData() {
		moveDataInfo.setQuestionData(null);
		moveDataInfo.setQuizData(null);
		moveDataInfo.setHasQuestionData(false);
		moveDataInfo.setHasQuizData(false);
	}

	public void showMoveCompleteToast(boolean isSuccess) {
		if(isSuccess){
			ErrorDialog.showGeneralToast(R.string.library_move_complete);
		}else{
			ErrorDialog.showGeneralToast(R.string.contents_move_failed);

			// Leaves selection mode only if a menu mode is active, then redraws the current list,
			// or the empty view when there are no children.
			if(mMenuMode != MENU_MODE.NONE) {
				onMenuEditSelectCancelBtn();
			}
			if(arrChildListData!=null&&arrChildListData.size()!=0){
				receivedData();
			}else{
				receivedEmpty();
			}
		}
	}

	/**
	 * Same pairing as resultMove: 101 is the quiz delete, 2007 the question delete, and 153 the
	 * forwarded result. The menu mode always returns to NONE afterwards.
	 */
	public void resultDelete(Message msg) {
		switch(msg.what){
			case 101:
				if(hasDeleteQuizData && !hasDeleteQuestionData) {
					resultDelete(msg.arg1);
				}else{
					Message delMsg = mHandler.obtainMessage(153);
					delMsg.arg1 = msg.arg1;
					mHandler.sendMessage(delMsg);
				}
				break;
			case 153:
				deleteApiCount++;
				// both the quiz and the question delete results have arrived
				if(deleteApiCount%2 == 0) {
					resultDelete(msg.arg1);
				}

				break;
			case 2007:
				if(hasDeleteQuestionData && !hasDeleteQuizData) {
					resultDelete(msg.arg1);
				}else{
					Message delMsg = mHandler.obtainMessage(153);
					delMsg.arg1 = msg.arg1;
					mHandler.sendMessage(delMsg);
				}
				break;
		}
		hasDeleteQuestionData = false;
		hasDeleteQuizData = false;
		mMenuMode = MENU_MODE.NONE;
	}

	/**
	 * A code of 200 means success. Whatever the outcome, any selected folders are then deleted
	 * through the category request, with type 2. That request's result replaces the toast shown
	 * here.
	 */
	public void resultDelete(int msg){
		if(msg == 200){
			List<ContentsCommonData> contentsData = getQuizBankFolderItemList();
			if(contentsData!=null && contentsData.size()>0){
				if(LibraryRequestCategoryCommand.getInstance()!=null)
					LibraryRequestCategoryCommand.getInstance().requestDeleteCategory(categoryType, 2, contentsData, null, mQuizBankSeverRequest);

			}else{
				showDeleteCompleteToast(true);
				sendRefreshHandler();
			}

		}else{

			List<ContentsCommonData> contentsData = getQuizBankFolderItemList();
			if(contentsData!=null && contentsData.size()>0){
				if(LibraryRequestCategoryCommand.getInstance()!=null)
					LibraryRequestCategoryCommand.getInstance().requestDeleteCategory(categoryType, 2, contentsData, null, mQuizBankSeverRequest);

			}else{
				showDeleteCompleteToast(false);
			}
		}
	}

		public void showDeleteCompleteToast(boolean isSuccess) {
			if(isSuccess){
				ErrorDialog.showGeneralToast(R.string.contents_delete_ok);

			}else{
				ErrorDialog.showGeneralToast(R.string.contents_delete_failed);
				// Unlike the move failure path, this cancels selection mode without checking the
				// menu mode.
				onMenuEditSelectCancelBtn();

				if(arrChildListData!=null&&arrChildListData.size()!=0){
					receivedData();
				}else{
					receivedEmpty();
				}
			}
		}

	public void sendRefreshHandler() {
		// Message 10000 carries the category to reload: arg1 is the type and arg2 the id.
		Message msg = mHandler.obtainMessage(10000);
		msg.arg1 = categoryType;
		msg.arg2 = categoryId;
		mHandler.sendMessage(msg);
	}

	public void refreshView() {
		if(arrChildListData!=null)
			arrChildListData.clear();

		clearChildList();
		clearGroupList();
		// Checkbox and action bar resets may throw before the view is ready. They are skipped so
		// that the reload still happens.
		try {
			initCheckBox();
			initActionbarMenuinVisible();
		} catch (Exception e) {
			e.printStackTrace();
		}

		waitResult();

		// Only server categories have folder info. isFolder is true when at least one folder came
		// back, and it keeps its old value for local categories.
		if(categoryType == 1 ||
				categoryType == 2) {
			getFolderInfo(categoryId);

			if(categoriesFolderInfo!=null && categoriesFolderInfo.size() > 0) {
				isFolder = true;
			}else {
				isFolder = false;
			}
		}

	}

	public void showSetCourseCompleteToast(boolean isSuccess) {
		if(isSuccess){
			String msg;
			// A single module is named in the message; more than one module is given as a count.
			// The selection counter is cleared after success or failure.
			if(mSetCourseModuleCount == 1){
				msg = String.format(mContext.getResources().getString(R.string.contents_set_course_one_module), Integer.valueOf(selectedSetCourseCnt), mSetCourseModuleName);
			}else{
				msg = String.format(mContext.getResources().getString(R.string.contents_set_course_more_module), Integer.valueOf(selectedSetCourseCnt), Integer.valueOf(mSetCourseModuleCount));
			}
			ErrorDialog.showGeneralToast(msg);
		}else{
			ErrorDialog.showGeneralToast(R.string.contents_set_course_fail);
			if(arrChildListData == null){
				receivedEmpty();
			}else{
				receivedData();
			}
		}
		selectedSetCourseCnt = 0;
	}

	@Override
	public void changeSelectItemMode(int position) {
		mILibraryActionbarSatate.updateActionBarState(4, 0);

		mMenuMode = MENU_MODE.EDIT;
		mEditMode = LibraryCommandManager.EDIT_MODE.EDIT;
		// Only types 1 and 2 put the adapter in server mode. isServerCategory counts every type
		// except 3 and 4 as server, including 0.
		if(categoryType != 1 && categoryType != 2) {
			mEAdapter.setServerMode(false);
		}else{
			mEAdapter.setServerMode(true);
		}

		requestEditMode();
	}

	@Override
	public boolean isServerCategory() {
		return (categoryType != 3 && categoryType != 4);
	}

	@Override
	public void updateDetailContentView(String path) {
		waitResult();

		Log.d("LibraryQuizBankFragment", "[updateDetailContentView] path : "+path);

		if(arrChildListData!=null)
			arrChildListData.clear();
		clearGroupList();
		clearChildList();
		clearList();

		mLocalCategoryLayout.setVisibility(View.VISIBLE);
		mServerCategoryLayout.setVisibility(View.GONE);
		mEAdapter.setIsSelectQuestion(false);
		LibraryThumbnails.CurrentMode = 3;

		initLocalBankLibrary();
		mLocalFileTargetPath = path;

		// At the virtual top path while picking from the quiz bank, no questions are loaded. The
		// list shows synthetic roots instead: the top path, plus external storage when it is
		// mounted.
		if(mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK || (mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK && isNeedTopmostPath)){
			if(mLocalFileTargetPath.equals(LocalLibraryInfo.VIRTUAL_TOP_PATH)){

				setCategoryUpperButton();

				setPathLayout(mLocalFileTargetPath);

				if(arrGroupList!=null){
					Log.d("LibraryQuizBankFragment", "[updateDetailContentView] arrGroupList");
					arrGroupList.clear();
					arrGroupList.add(new QuizBankFolderListData(0, LocalLibraryInfo.TOP_PATH_NAME, "FOLDER", LocalLibraryInfo.TOP_PATH, R.drawable.file_type_folder_cabinet_s, false, true));

					try {
						if(checkExternalStorage()){
							arrGroupList.add(new QuizBankFolderListData(0, LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_NAME, "FOLDER", LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH, R.drawable.file_type_folder_cabinet_s, false, true));
						}
					} catch (IOException e) {
						Log.e("LibraryQuizBankFragment","------"+"IO exception while checkin external storage");
					}
				}
				// The early return skips the path scroll and the question loading below.
				updateAdapter();
				return;
			}
		}

		setCategoryUpperButton();
		setPathLayout(mLocalFileTargetPath);

		SetPathScrollview();

		initLocalQuestionList();

	}

	// the external storage is available when its path appears in /proc/mounts
	public boolean checkExternalStorage() throws IOException {
		// Lines are joined without separators, so the check is a plain substring match on the
		// mount path.
		StringBuilder sb = new StringBuilder();
		try {
			fs = new FileInputStream("/proc/mounts");
			in = new DataInputStream(fs);
			br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			while((strLine = br.readLine()) != null){
				sb.append(strLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			in.close();
			br.close();
			fs.close();
		}
		Log.d("LibraryQuizBankFragment", "[checkExternalStorage] sb.indexOf : "+sb.indexOf(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH));
		return sb.indexOf(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH) >= 0;
	}

	@Override
	public void updateDetailTimeContentView(int timeViewMode, int weekofyear, int year) {


	}

	private void startDownloadContentsItem(int id) {
		LibraryThumbnails.CurrentMode = 1;
		if(ContentsFileManagerInfoFactory.getInstance() != null)
			ContentsFileManagerInfoFactory.getInstance().startDownloadContents(getDowloadListData(id));
	}

	/**
	 * Returns at most one entry: the first with a matching id that is not canceled. A null cancel
	 * flag counts as not canceled, and no match gives an empty list.
	 */
	private ArrayList<ContentsSelectedData> getDowloadListData(int id) {
		ArrayList<ContentsSelectedData> selectedData = new ArrayList<ContentsSelectedData>();
		try {
			for (int i = 0; i < mDownloadList.size(); i++) {
				ContentsSelectedData csd = mDownloadList.get(i);
				if(csd.getId() == id && (csd.getIsCanceled() == null || !csd.getIsCanceled())){
					selectedData.add(csd);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selectedData;
	}

	private void getProgressDownloadContentsItemsStatus() {
		try {
			if(ContentsFileManagerInfoFactory.getInstance() != null){
				boolean mDownloadCompleted = ContentsFileManagerInfoFactory.getInstance().getDownloadCompleted();
				if(mDownloadCompleted){
					mDownloadProgressItems = null;
					mEAdapter.setDownloadProgressVisible(false);
				}else{
					mDownloadProgressItems = ContentsFileManagerInfoFactory.getInstance().getContentsDownloadItem("quiz", categoryId);
					if(mDownloadProgressItems != null){
						mEAdapter.setDownloadProgressVisible(true);
					}else{
						initDownloadProgressStatus();
						mEAdapter.setDownloadProgressVisible(false);
					}
				}
				// Registered whether or not downloads are complete, so later progress broadcasts
				// still reach this screen.
				registerBroadcastReceiver();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerBroadcastReceiver() {
		try {
			// A non-null filter marks the receiver as registered. Repeated calls therefore
			// register it once, and unregister clears the filter so that it can register again.
			if(mBroadcastIntentFilter == null){
				mBroadcastIntentFilter = new IntentFilter();
				mBroadcastIntentFilter.addAction("com.sec.android.app.b2b.edu.smartschool.ACTION_DOWNLOAD_PROGRESSBAR_STATUS");
				mContext.registerReceiver(mBroadcastDownloadReceiver, mBroadcastIntentFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unregisterBroadcastReceiver() {
		try {
			if(mBroadcastIntentFilter != null)
				mContext.unregisterReceiver(mBroadcastDownloadReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even if unregistering threw.
		mBroadcastIntentFilter = null;
	}

	/**
	 * Returns group and child positions. With no match the result is {0, 0}, the same as the first
	 * child. The break exits only the inner loop, so a match in a later group overwrites an
	 * earlier one.
	 */
	private int[] getDownloadContentsFileArrayIndex(int id) {
		int[] index = new int[2];
		for (int i = 0; i < arrChildList.size(); i++) {
			for (int j = 0; j < arrChildList.get(i).size(); j++) {
				// unique id: form prefix (1 quiz, 2 poll, 3 question) followed by the item id
				String uniqueId = "1";
				if(arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUIZ")){
					uniqueId = "1" + arrChildList.get(i).get(j).getID();
				}else if(arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("POLL")){
					uniqueId = "2" + arrChildList.get(i).get(j).getID();
				}else if(arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUESTION")){
					uniqueId = "3" + arrChildList.get(i).get(j).getQuestionID();
				}
				if(Integer.parseInt(uniqueId) == id){
					index[0] = i;
					index[1] = j;
					break;
				}
			}
		}
		return index;
	}

	private void updateDownloadProgressStatusItem(ArrayList<ArrayList<QuizBankFolderListData>> childList) {
		if(mDownloadProgressItems != null && mDownloadProgressItems.getContentsFileItem().size() > 0){
			Log.d("LibraryQuizBankFragment", "[checkDownloadProgressCompletedItem] : mDownloadProgressItems.getCompleted() "+mDownloadProgressItems.getCompleted());
			for (int i = 0; i < mDownloadProgressItems.getContentsFileItem().size(); i++) {
				int downloadID = ((ContentsFileItem)mDownloadProgressItems.getContentsFileItem().get(i)).getContentId();
				Log.d("LibraryQuizBankFragment", "downloadID = "+downloadID);
				for (int j = 0; j < childList.size(); j++) {
					for (int k = 0; k < childList.get(j).size(); k++) {
						// Download content ids are compared with getUniqueId, which uses the same
						// prefix form as above.
						if(downloadID == childList.get(j).get(k).getUniqueId()){
							Log.d("LibraryQuizBankFragment", "downloadID == ChildList id");
							int status = ((ContentsFileItem)mDownloadProgressItems.getContentsFileItem().get(i)).getStatus();
							childList.get(j).get(k).setDownloadStatus(status);
							break;
						}
					}
				}
			}
		}
	}

	private void updateDownloadProgressStatus(int groupPositon, int childPosition, int status) {
		// Does nothing while no children are loaded.
		if(arrChildList != null && arrChildList.size() > 0 && arrChildList.get(groupPositon) != null && arrChildList.get(groupPositon).size() > 0){
			arrChildList.get(groupPositon).get(childPosition).setDownloadStatus(status);
		}
	}

	private void initDownloadProgressStatus() {
		if(arrChildList != null && arrChildList.size() > 0){
			for (int i = 0; i < arrChildList.size(); i++) {
				for (int j = 0; j < arrChildList.get(i).size(); j++) {
					// Status 0 clears any progress shown for the item.
					arrChildList.get(i).get(j).setDownloadStatus(0);
				}
			}
		}
	}

	private void setProgresssDownloadMode() {
		mEAdapter.setDownloadMode(false);
		mEAdapter.setDownloadProgressVisible(true);
	}

	public String getLocalFileTargetPath() {
		return mLocalFileTargetPath;
	}

	@Override
	public void dropSendMessage(int type, int id, String path) {
		if(arrChildList!=null){

			for (int i = 0; i < arrChildList.size(); i++) {
				for (int j = 0; j < arrChildList.get(i).size(); j++) {
					// After any drop, the drag alpha is cleared on every child, whatever the
					// arguments.
					arrChildList.get(i).get(j).setHasAlpahValue(false);
				}
			}

			mEAdapter.notifyDataSetChanged();
		}
	}


	@Override
	public void dropContentsMessage(int folderId) {
		// Negative ids mean the drop did not land on a folder.
		if(folderId <= -1)
			return;

		boolean isHasFolderId = false;

		for (int i = 0; i < arrGroupList.size(); i++) {
			if(arrGroupList.get(i).getIsFolder() && folderId == arrGroupList.get(i).getID()){
				isHasFolderId = true;
			}
		}

		// Moves only into a folder in the current group list. The message is built directly rather
		// than through the handler, and it is passed straight to requestMoveMode.
		if(isHasFolderId){
			Message msg = new Message();
			msg.arg1 = categoryType;
			msg.arg2 = folderId;

			requestMoveMode(msg);
		}

	}
}
