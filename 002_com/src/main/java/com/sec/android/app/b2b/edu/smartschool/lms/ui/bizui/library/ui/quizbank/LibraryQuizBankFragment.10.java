package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileWorkThread;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadQuizData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsMoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUploadManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.QuizBankSort;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.LibraryTabListener;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.dialog.DialogManager;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Library quiz bank screen. Keeps a two-level list of folders, quizzes and their questions, tracks
 * check state per menu mode, and reacts to results from the edit, copy, download, upload and
 * create screens it starts.
 */
public class LibraryQuizBankFragment extends Fragment implements ViewInterfaceManager.IContentView, HandlerBaseCommunication,
		LibraryInterfaceManager.IQuizBank, LibraryInterfaceManager.IContentsLongClickListener, LibraryInterfaceManager.IQuizBankPreview,
		LibraryContentsInterfaceManager.IContentsEdit, LibraryContentsInterfaceManager.IDetailContentView,
		ViewInterfaceManager.IContentViewMemuMode, LibraryInterfaceManager.IContentsDragListener,
        QuizReceiver.IQuestionReceiveObserver, LibraryInterfaceManager.ILocalQuizBankItem, LibraryInterfaceManager.ILibrarySdCardBroadCast
{


	public enum MENU_MODE
	{
		NONE,
		EDIT,
		EDIT_SELECT,
		SET,
		PASTE,
		ADD_FROM_QUIZBANK,
		SEARCH,
		ADD_QUESTION_FROM_QUIZ_BANK,
		DOWNLOAD
	};

	private Context								mContext					= null;
	private Handler								mHandler					= null;
	public MENU_MODE							mMenuMode;

	private CheckBox							mAllCheckBox				= null;
	private ImageButton							mCategoryUpperBtn			= null;
	private LibraryQuizBankListAdapter 			mEAdapter 					= null;
	private ArrayList<QuizBankFolderListData>	arrGroupList 				= null;
	private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList 		= null;
	private QuizBankSort 						mSort 						= null;
	private ContentsMoveInfo 					moveDataInfo 				= null;

	private int 								categoryType 				= 0;
	private int 								pasteCategoryType			= 0;
	private int 								pasteCategoryId 			= 0;
	private int 								categoryId 					= 0;
	private int 								mSpinnerStatus 				= 0;
	
	private int 								selectedCnt 				= 0;
	private int 								selectedFolderCnt          	= 0;
	private int 								copyItemCount 				= 0;
	private int									childChecked				= 0;
	private boolean 							hasCopyQuizData 			= false;
	private boolean 							hasCopyQuestionData   		= false;
	private String 								quizBankTitle;
/******************************Upload Manager********************************/
	private LibraryUploadManager 				mUploadManager 				= null;
	private UploadQuizData 						mUploadSendData 			= null;
/******************************Upload Manager********************************/
	
/*****************************download Data**********************************/
	private FileWorkThread 						fileWorkThread 				= null;
	String 										mLocalFileTargetPath;
	private int 								downloadfileIndex 			= 0;
	private ArrayList<ContentsSelectedData> 	mDownloadList 				= null;
/*****************************download Data**********************************/


	private String 				preCategoryType 					= null;
	private int 				preCategoryId 						= 0;



	private LibraryActionbarManager.ILibraryActionbarSatate mILibraryActionbarSatate = null;

	private final View.OnClickListener checkBoxListener;

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("LibraryQuizBankFragment", "onActivityResult requestCode : " + requestCode +" resultCode : " + resultCode);

		// After requests 18 or 21 the list is reloaded through handler message 10000. arg1 carries
		// the category type (MYBOX becomes 1, PUBLICBOX becomes 2) and arg2 carries the category
		// id.
		if(requestCode == 18 || requestCode == 21) {
			if(resultCode == 19 || resultCode == 20 || resultCode == Activity.RESULT_CANCELED ||resultCode == Activity.RESULT_OK ){
				// The reload is skipped while picking items to add from the quiz bank, so the
				// current selection list stays in place.
				if(mMenuMode != MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK && mMenuMode != MENU_MODE.ADD_FROM_QUIZBANK) {
					Message delMsg = mHandler.obtainMessage(10000);
					// arg2 keeps preCategoryId only for MYBOX or PUBLICBOX. Any other or null
					// preCategoryType falls back to the current category type and id.
					delMsg.arg2 = preCategoryId;
	            	if(preCategoryType !=null && preCategoryType.equals("MYBOX"))
	            	{
		            		delMsg.arg1 = 1;
	            	}else if (preCategoryType !=null && preCategoryType.equals("PUBLICBOX"))
	            	{
	            			delMsg.arg1 = 2;
	            	}else{
	            			delMsg.arg1 = categoryType;
		            		delMsg.arg2 = categoryId;
		            		Log.d("LibraryQuizBankFragment", "onActivityResult categoryType : "+categoryType+" categoryId : "+ categoryId);
					}
					mHandler.sendMessage(delMsg);
				}
				LibraryTabListener.isBackgroundActivity = true;
			}
		}
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 300) {
				if(data != null) {
					LibraryThumbnails.CurrentMode = 1;
					setProgresssDownloadMode();
					mMenuMode = MENU_MODE.NONE;
					if (LibraryActivity.Library.isSearchMode) {
						LibraryActivity.Library.isSearchMode = false;
					}
				}
			}  else if (requestCode == 1001) {
				if(data != null) {
					String filePath = data.getStringExtra("result");
					int modifyStatus = data.getIntExtra("id" , -1);
					ContentsFileCheckDialog(filePath , modifyStatus);
					mMenuMode = MENU_MODE.NONE;
					if (LibraryActivity.Library.isSearchMode) {
						LibraryActivity.Library.isSearchMode = false;
					}
				}
			}
			else if (requestCode == 1002) {
				if(data != null) {
					String fileRename = data.getStringExtra("result");
					String currentFileName=data.getStringExtra("currentFileName");
					String moduleId=data.getStringExtra("moduleId");
					String fragmentId=data.getStringExtra("fragmentId");
					File fromCopyFile=LibraryUtils.getInstnace().getStrLocalFileLocation(currentFileName,fragmentId, moduleId);
					File fileRenamePath=LibraryUtils.getInstnace().getStrLocalFileLocation(fileRename,fragmentId, moduleId);
					try {
						FileUtil.copyFile(fromCopyFile, fileRenamePath);								
					} catch (IOException e) {
						e.printStackTrace();
					}
					mMenuMode = MENU_MODE.NONE;
					if (LibraryActivity.Library.isSearchMode) {
						LibraryActivity.Library.isSearchMode = false;
					}
				}
			}else if(requestCode == 1801 ){
				requestData(301);
				
			} else if( requestCode == 1901) {
				mMenuMode = MENU_MODE.EDIT;
				initListDataView();
				waitResult();	

				// Mode 2 copies into the paste target category. Any other mode copies into the
				// currently shown category. copyItemCount adds up the counts returned by both the
				// quiz and the question copy.
				if(moveDataInfo.getMode() == 2){
					if(moveDataInfo.isHasQuizData()){
						hasCopyQuizData = true;
						copyItemCount += requestCopyQuiz(pasteCategoryType,pasteCategoryId);
					}
					
					if(moveDataInfo.isHasQuestionData()){
						hasCopyQuestionData = true;
						copyItemCount += requestCopyQuestion(pasteCategoryType,pasteCategoryId);
					}
				}else{
					if(moveDataInfo.isHasQuizData()){
						hasCopyQuizData = true;
						copyItemCount += requestCopyQuiz(categoryType,categoryId);
					}
					
					if(moveDataInfo.isHasQuestionData()){
						hasCopyQuestionData = true;
						copyItemCount += requestCopyQuestion(categoryType,categoryId);
					}
				}

			} else if(requestCode == 1) 
			{
				LibraryUtils.getInstnace().showProgressDlg(mContext, false, null, R.layout.lms_course_progress_dialog);
                getModuleId(data);
			}else if(requestCode == 102){
				mEAdapter.notifyDataSetChanged();
			}else if (requestCode == 22) {
				onMenuEditCancelBtn();
				refreshCategory();
			}else if (requestCode == 23) {
				refreshCategory();
			}else if (requestCode == 24) {
				refreshCategory();
			}else if (requestCode == 25) {
				refreshCategory();
			}else if (requestCode == 1900) {
	    		if (data != null) {
	    			String str = data.getStringExtra("foldername");
	    			DialogManager.getInstnace().ShowReNameDialog(getActivity().getFragmentManager().beginTransaction(), this, str, false);  
				}
			}else if (requestCode == 3) 
			{
				if (data != null)
				{
					Bundle b = data.getExtras();
					if (b != null) {
						int mUploadCategoryId = b.getInt("categoryId");
						int mUploadCategoryType = b.getInt("categoryType");
						mUploadSendData = (UploadQuizData) b.getParcelable("upload_send_data");
						mMenuMode = MENU_MODE.NONE;
						// Switch folders only when the upload went to a different category, so the
						// current folder is not reloaded for nothing.
						if(categoryId != mUploadCategoryId)
						{
							categoryId = mUploadCategoryId;
							switchFolder(categoryId,false);
						}
						sendToUploadFiles(mUploadCategoryType, mUploadCategoryId);
					}
				}
			} else if (requestCode == 32) { 
				Intent i = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_DRAWING_POLL");
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
				i.putExtra("num_of_drawing_area", data.getIntExtra("numDrawingArea", 0));
				i.putExtra("CallFromLibrary", true);
				i.putExtra("title", data.getStringExtra("title"));
				// Category types 3 and 4 are given a save path ending in a separator. Other types
				// are given the category type and id. The created item comes back as request 25,
				// which refreshes the category.
				if (categoryType == 3 || categoryType == 4) {
					Log.i("LibraryQuizBankFragment", "mLocalFileTargetPath : " + mLocalFileTargetPath);
					i.putExtra("savePath", mLocalFileTargetPath + File.separator);
				} else {
					i.putExtra("categoryType", categoryType);
					i.putExtra("categoryId", categoryId);
				}
				startActivityForResult(i, 25);
			}
		}else if(requestCode == 1801){
			onMenuEditCancelBtn();
		}
		else if(requestCode == 1002 || requestCode == 1001){
			// A cancelled 1001 or 1002 marks the current download entry as cancelled and tells the
			// worker thread it is done.
			if(fileWorkThread != null )
			{
				mDownloadList.get(downloadfileIndex).setIsCanceled(true);
				fileWorkThread.setWorkCompleted(true);
			}
		}

	}

	/**
	 * Splits the local items by form: those whose form is QUESTION, compared case-insensitively,
	 * go in one upload and everything else in the other. Nothing happens when there is no send
	 * data or it holds no items. Both uploads still run even if one list is empty.
	 */
	private void sendToUploadFiles(int categoryType, int categoryId) {
		if ((mUploadSendData != null ) && mUploadSendData.getAddQuizzesFromLocal().size() > 0)
		{
			ArrayList<String> sendUploadFilelistForQuiz = new ArrayList<String>();
			ArrayList<String> sendUploadFilelistForQuestion = new ArrayList<String>();
			for(int sI = 0;sI < mUploadSendData.getAddQuizzesFromLocal().size(); sI++)
			{
				if(((UploadContentsInfo) mUploadSendData.getAddQuizzesFromLocal().get(sI)).getForm().equalsIgnoreCase("QUESTION"))
                {
					sendUploadFilelistForQuestion.add(((UploadContentsInfo) mUploadSendData.getAddQuizzesFromLocal().get(sI)).getFileName());
                }else{
					sendUploadFilelistForQuiz.add(((UploadContentsInfo) mUploadSendData.getAddQuizzesFromLocal().get(sI)).getFileName());
				}
			}        					
			excuteUploadFiles(sendUploadFilelistForQuiz, categoryType, categoryId,false);
			excuteUploadFiles(sendUploadFilelistForQuestion, categoryType, categoryId,true);

		}
	} 


	private void excuteUploadFiles(ArrayList<String> uploadlist,int categoryType, int categoryId,boolean isQuestion)
	{
		// The category is set on the manager before executeUpload, which is also given the same
		// values directly.
		mUploadManager.setCategoryId(categoryId);
		mUploadManager.setCategoryType(categoryType);
		mUploadManager.executeUpload(uploadlist,categoryType, categoryId,isQuestion);
	}

private void updateTitle()
{
	// NONE, PASTE and SEARCH leave the action bar as it is. Both add-from-quiz-bank modes show
	// state 8 with the quiz bank title.
	switch (mMenuMode) {	
		case EDIT:
			mILibraryActionbarSatate.updateActionBarState(4, 0);
			break;
		case EDIT_SELECT:
			mILibraryActionbarSatate.updateActionBarState(9, 0);
			break;
		case SET:
			mILibraryActionbarSatate.updateActionBarState(5, 0);
			break;
		case ADD_FROM_QUIZBANK:
			actionBarState(8, quizBankTitle);
			break;
		case ADD_QUESTION_FROM_QUIZ_BANK:
			actionBarState(8, quizBankTitle);
			break;
		case DOWNLOAD:
			mILibraryActionbarSatate.updateActionBarState(2, 0);
			break;
		default:
			break;
	}	
}

/**
 * Updates a non-folder group's check from its children. Folder checks are never changed here, and
 * an empty child list leaves the group unchanged.
 */
public void setCheckedGroupByChild(int groupPosition){

	// childChecked is not zeroed in this method. Only initCheckBox resets it, so the count carries
	// over between calls.
	for (int t = 0; t < arrChildList.get(groupPosition).size(); t++) {
		if (arrChildList.get(groupPosition).get(t).getCheck()) {
			childChecked++;
		}
		
		if (childChecked == arrChildList.get(groupPosition).size()) {
			if (!arrGroupList.get(groupPosition).getIsFolder()) {
				arrGroupList.get(groupPosition).setCheck(true);
			}
		} else {
			if (!arrGroupList.get(groupPosition).getIsFolder()) {
				arrGroupList.get(groupPosition).setCheck(false);
			}
		}
	}
}

/**
 * Recounts the selection and syncs the select-all box. In SET mode items with QUESTION form are
 * left out. Download and add modes count only the children of non-folder groups. Other modes count
 * each folder as one item as well.
 */
public void setCheckedCnt() 
{
		int childCount = 0;
		selectedCnt = 0;
		selectedFolderCnt = 0;
		
		if(mMenuMode == MENU_MODE.SET)
		{
			for (int i = 0; i < arrGroupList.size(); i++) {
				if (!arrGroupList.get(i).getIsFolder() && !arrGroupList.get(i).getQuizForm().equalsIgnoreCase("QUESTION")) 
				{
					childCount += arrChildList.get(i).size();
				}
			
				for (int j = 0; j < arrChildList.get(i).size(); j++) {
					if (arrChildList.get(i).get(j).getCheck() && !arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUESTION")) {
						selectedCnt++;
					}
				}
			}
		
			// For example, two folders plus a quiz with three questions gives childCount 5 outside
			// SET mode. All five must be checked for select-all to turn on. An empty list gives 0
			// == 0, which turns select-all on.
			if (childCount == selectedCnt) 
			{
					mAllCheckBox.setChecked(true);
					
					// Groups with no children have no count of their own, so their check simply
					// follows the select-all box.
					for (int i = 0; i < arrGroupList.size(); i++) 
					{
						if (!arrGroupList.get(i).getIsFolder() && !arrGroupList.get(i).getCheck() && arrChildList.get(i).size() == 0 && !arrGroupList.get(i).getQuizForm().equalsIgnoreCase("QUESTION"))
						{
							arrGroupList.get(i).setCheck(true);
						}
					}
			} else {				
					mAllCheckBox.setChecked(false);
					
					for (int i = 0; i < arrGroupList.size(); i++) 
					{
						if (!arrGroupList.get(i).getIsFolder() && arrGroupList.get(i).getCheck() && arrChildList.get(i).size() == 0 && !arrGroupList.get(i).getQuizForm().equalsIgnoreCase("QUESTION"))
						{
							arrGroupList.get(i).setCheck(false);
						}
					}
			}
			return;
		}
	
		if(mMenuMode == MENU_MODE.DOWNLOAD || mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK || mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK)
		{
			for (int i = 0; i < arrGroupList.size(); i++) {
				if (!arrGroupList.get(i).getIsFolder()) 
				{
					childCount += arrChildList.get(i).size();
				}
			
				for (int j = 0; j < arrChildList.get(i).size(); j++) {
					if (arrChildList.get(i).get(j).getCheck()) {
						selectedCnt++;
					}
				}
			}
			checkAllCheckBox(childCount , selectedCnt);
			return;
		}
	
		for (int i = 0; i < arrGroupList.size(); i++) {
			if (!arrGroupList.get(i).getIsFolder()) {
				childCount += arrChildList.get(i).size();
			}else {
				childCount++;
				if (arrGroupList.get(i).isCheck())
				{
					if (arrGroupList.get(i).getIsFolder())
					{
						selectedFolderCnt++;
					}
					selectedCnt++;
				}
			}
			for (int j = 0; j < arrChildList.get(i).size(); j++) {
				if (arrChildList.get(i).get(j).getCheck()) {
					selectedCnt++;
				}
			}
			
		}
		
		checkAllCheckBox(childCount , selectedCnt);
}


/**
 * Shared tail of setCheckedCnt. Childless non-folder groups follow the select-all result because
 * they add nothing to either count.
 */
private void checkAllCheckBox(int childCount , int selectedCount)
{
	if (childCount == selectedCount) 
	{
		mAllCheckBox.setChecked(true);

		for (int i = 0; i < arrGroupList.size(); i++) 
		{
			if (!arrGroupList.get(i).getIsFolder()
					&& !arrGroupList.get(i).getCheck()
					&& arrChildList.get(i).size() == 0)
			{
				arrGroupList.get(i).setCheck(true);
			}
		}
	}

	else
	{
		mAllCheckBox.setChecked(false);

		for (int i = 0; i < arrGroupList.size(); i++) 
		{
			if (!arrGroupList.get(i).getIsFolder()
					&& arrGroupList.get(i).getCheck()
					&& arrChildList.get(i).size() == 0)
			{
				arrGroupList.get(i).setCheck(false);
			}
		}
	}
}

private void setEventHandler()
{
	mAllCheckBox.setOnClickListener(checkBoxListener);
	mCategoryUpperBtn.setOnClickListener(new LibraryCategoryPathClickListener());
}

/**
 * Copies checks from the shown list onto the full list by ID, using the first match only. It then
 * refills the shown list with the full list's own objects. Unchecked entries never clear a check
 * already set in the full list. A null dataList does nothing.
 */
public void setListOriginData(ArrayList<QuizBankFolderListData> dataList, ArrayList<QuizBankFolderListData> dataListOrigin) 
{		
		if(dataList != null){
			for(QuizBankFolderListData obj : dataList)
			{
				if(obj.getCheck())
				{
					int previousID = obj.getID();
					
					for(QuizBankFolderListData dst : dataListOrigin)
					{
						if(dst.getID() == previousID)
						{
							dst.setCheck(true);
							break;
						}
					}
				}
			}	
			if(dataList != null){
				dataList.clear();
			}
			
			for(QuizBankFolderListData obj : dataListOrigin)
			{
				dataList.add(obj);
			}
		}
}

/**
 * true leaves selection mode: it hides the select-all box and the row checkboxes. false enters
 * selection mode. In the two add modes, download mode is on exactly when selection mode is on.
 */
private void quizSelectViewMode(boolean state)
{
	if(mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK)
	{
		mEAdapter.setDownloadMode(state ? false : true);
	}else if(mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK)
	{
		mEAdapter.setDownloadMode(state ? false : true);
	}

	mAllCheckBox.setVisibility(!state ? View.VISIBLE : View.GONE);
	mEAdapter.setContentSelectMode( state ? View.GONE : View.VISIBLE );

	mEAdapter.notifyDataSetChanged();

}

/**
 * Toggles selection mode. Leaving it first clears every check so no stale selection survives.
 */
public void initListDataView() {
		
		 if(mAllCheckBox.getVisibility() == View.VISIBLE){
			initCheckBox();
			quizSelectViewMode(true);
		}else {
			quizSelectViewMode(false);
		}
}

private void initCheckBox() {
	Log.d("LibraryQuizBankFragment", "initCheckBox()");

	int i = 0;
	for (i = 0; i < arrGroupList.size(); i++) {
		arrGroupList.get(i).setCheck(false);
	}
	for (i = 0; i < arrChildList.size(); i++) {
		for (int j = 0; j < arrChildList.get(i).size(); j++) {
			arrChildList.get(i).get(j).setCheck(false);
		}
	}
	if (mAllCheckBox.isChecked()) {
		mAllCheckBox.setChecked(false);
	}
	// The counters are zeroed together with the checks so later recounts and
	// setCheckedGroupByChild start from zero.
	selectedCnt = 0;
	childChecked = 0;
	selectedFolderCnt = 0;
}

private void updateAdapter() 
{
	Log.d("LibraryQuizBankFragment", "[updateAdapter]");
	// The sort mode is set before notifying the adapter so the redraw uses the current spinner
	// order.
	mSort.setSortMode(mSpinnerStatus);
	mEAdapter.notifyDataSetChanged();
	receivedData();
}
}
