package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileDownloadUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileWorkThread;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FileCheckDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FileRenameDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsCommonData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.selectcourse.SelectcourseActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LibraryQuizBankFragment extends Fragment implements ViewInterfaceManager.IContentView, 
																	HandlerBaseCommunication,
																	LibraryInterfaceManager.IQuizBank,
																	LibraryInterfaceManager.IContentsLongClickListener,
																	LibraryInterfaceManager.IQuizBankPreview,
																	LibraryContentsInterfaceManager.IContentsEdit,
																	LibraryContentsInterfaceManager.IDetailContentView,
																	ViewInterfaceManager.IContentViewMemuMode,
																	LibraryInterfaceManager.IContentsDragListener,
																	QuizReceiver.IQuestionReceiveObserver,
																	LibraryInterfaceManager.ILocalQuizBankItem,
																	LibraryInterfaceManager.ILibrarySdCardBroadCast{

	LibraryCommandManager.EDIT_MODE mEditMode = LibraryCommandManager.EDIT_MODE.EDIT;
	LibraryCommandManager.MOVE_MODE mMoveMode = LibraryCommandManager.MOVE_MODE.NONE;
	private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList;
	
	private LibraryQuizBankListAdapter mEAdapter;
	
	public static enum MENU_MODE {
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
	
	public MENU_MODE mMenuMode = MENU_MODE.NONE;
	private FileWorkThread fileWorkThread;
	private ArrayList<ContentsSelectedData> mDownloadList;
	private int selectedSetCourseCnt;
	private int selectedCnt;
	private String mSetCourseModuleName;
	private int mSetCourseModuleCount;
	private Context mContext;
	private String preCategoryType;
	private int preCategoryId;
	private int categoryType;
	private int categoryId;
	private int firstCategoryId;
	private String firstCategoryType;
	private LibraryActionbarManager.ILibraryActionbarSatate mILibraryActionbarSatate;
	private Handler mParentHandler;
	private Handler mHandler;
	String mLocalFileTargetPath;

	private void onMenuOkBtn() {
		switch (mMenuMode) {
		case DOWNLOAD:
			mDownloadList = getQuizBankExportItemList();
			
			// A null export list leaves the fragment in DOWNLOAD mode with nothing reset.
			// mDownloadList must be set before the thread starts, because the thread is handed
			// this list.
			if(mDownloadList != null){
				startFileWorkThread();
				setProgresssDownloadMode();
				mMenuMode = MENU_MODE.NONE;
				if(LibraryActivity.Library.isSearchMode){
					LibraryActivity.Library.isSearchMode = false;
				}
				initActionbarMenuinVisible();
				initActionbarMenu(true);
				initListDataView();
				mILibraryActionbarSatate.updateActionBarState(0, 0);
			}
			break;
		case ADD_FROM_QUIZBANK:
		    ArrayList<ContentsCommonData> list = getQuizBankItemList(1);
		    if(list != null && list.size() > 0) {
		        // The activity result is set before message 3000 is sent to the parent. An empty
		        // selection sends nothing and stays in this mode.
		        sendSelectedQuizBankItem(list);
		        mParentHandler.sendEmptyMessage(3000);
		    }
			break;
		case ADD_QUESTION_FROM_QUIZ_BANK:
			ArrayList<ContentsCommonData> questionslist = getQuizBankItemList(2);
			if(questionslist != null && questionslist.size() > 0) {
				sendSelectedQuestionItem(questionslist);
				mParentHandler.sendEmptyMessage(3000);
			}
			break;
		default:
			break;
		}
	}
	public void startFileWorkThread(){
		fileWorkThread = new FileWorkThread();
		// The handler is attached before start() so every message from the new thread reaches
		// mHandler.
		fileWorkThread.setHandelr(mHandler);
		fileWorkThread.setmContentsDownloadList(mDownloadList);
		try {
			fileWorkThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopWorkThread(){
		if (fileWorkThread != null) {
			try {
				fileWorkThread.stopFileWork();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The reference is cleared even when stopping throws, so the next download builds
				// a fresh thread.
				fileWorkThread = null;
			}
		}
	}

	private void startFileCheckDialog(int id) {
		Intent intent = new Intent(mContext, FileCheckDialog.class); 
		String fileName = "";
		// mDownloadList must be non-null here. An unknown id leaves fileName empty, and the dialog
		// still opens.
		for(int i = 0; i < mDownloadList.size(); i++){
			if(mDownloadList.get(i).getId() == id){
				fileName = mDownloadList.get(i).getfileName();
				break;
			}
		}
		intent.putExtra("fileName", fileName);
		intent.putExtra("id", id);
		startActivityForResult(intent, 1001);
	}

	private void startFileRenameDialog(int id) {
		Intent intent = new Intent(mContext, FileRenameDialog.class);
		String fileName = "";
		String fragmentId = "";
		String moduleId = "";
		// An unknown id leaves every field empty. The extension is then taken from an empty name.
		for(int i = 0; i < mDownloadList.size(); i++){
			ContentsSelectedData csd = mDownloadList.get(i);
			if(csd.getId() == id){
				fileName = csd.getfileName();
				fragmentId = csd.getfragementID();
				moduleId = csd.getmoduleId();
				break;
			}
		}
		String extension = FileDownloadUtil.getExtension(fileName);
		intent.putExtra("fileName", fileName);
		intent.putExtra("extension", extension);
		intent.putExtra("fragmentId", fragmentId);
		intent.putExtra("moduleId", moduleId);
		intent.putExtra("id", id);
		startActivityForResult(intent, 1002);
	}

	private void ContentsFileCheckDialog(String result, int id){
		// "overwrite" deletes the existing local copy and then downloads again. "saveas" opens the
		// rename dialog. Any other result does nothing. Both checks ignore case.
		if (result.equalsIgnoreCase("overwrite")) {
			for(int i = 0; i < mDownloadList.size(); i++){
				ContentsSelectedData csd = mDownloadList.get(i);
				if(csd.getId() == id){
					String fileName = csd.getfileName();
					String fragmentId = csd.getfragementID();
					String moduleId = csd.getmoduleId();
					File file = LibraryUtils.getInstnace().getStrLocalFileLocation(fileName, fragmentId, moduleId);
					if(file.exists()){
						file.delete();
					}
					break;
				}
			}
			// The download is started even when no list entry has this id.
			startDownloadContentsItem(id);
		} else if (result.equalsIgnoreCase("saveas")) {
			startFileRenameDialog(id);
		}
	}

	private void sendSelectedQuizBankItem(ArrayList<ContentsCommonData> list) {
		
		if (list == null || list.size() == 0) return;
		
		ArrayList<Integer> idList = new ArrayList<Integer>();
		ArrayList<String> fileNameList = new ArrayList<String>();
		for (int i=0; i < list.size(); i++) {
			 idList.add(list.get(i).getId());
			if(categoryType == 3 || categoryType == 4){
				Log.d("LibraryQuizBankFragment", "list.get(i).getFileName() : " + list.get(i).getFileName());
				fileNameList.add(list.get(i).getFileName());
			}
		}
		
		int [] id = new int[idList.size()];
		for (int i = 0; i < idList.size(); i++) {
			id[i] = idList.get(i);
		}

		// The result is written into the activity's own launch intent, so its existing extras are
		// returned along with the new ones.
		Intent intent = getActivity().getIntent();
		intent.putExtra("ID", id);
		intent.putExtra("CATEGORYTYPE", categoryType);
		intent.putExtra("CATEGORYID", categoryId);
		// For categories 3 and 4, file names are sent alongside the IDs in the same order. Index i
		// of "fileName" belongs to index i of "ID".
		if(categoryType == 3 || categoryType == 4){
			String fileName[] = new String[fileNameList.size()];
			for(int i = 0; i < fileNameList.size(); i++){
				fileName[i] = fileNameList.get(i);
			}
			intent.putExtra("fileName", fileName);
		}
		getActivity().setResult(Activity.RESULT_OK, intent);
	}

	private void sendSelectedQuestionItem(ArrayList<ContentsCommonData> list) {

		if (list == null || list.size() == 0) return;
		
		// Both arrays are filled from one loop, so questionFileNames[i] and id[i] describe the
		// same item.
		String[] questionFileNames = new String[list.size()];
		int [] id = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			questionFileNames[i] = list.get(i).getFileName();
			id[i] = list.get(i).getId();
		}

		Intent intent = getActivity().getIntent();
		intent.putExtra("questionFileNames", questionFileNames);
		intent.putExtra("ID", id);
		intent.putExtra("questionCategoryType", categoryType);
		intent.putExtra("questionCategoryId", categoryId);
		intent.putExtra("quizCategoryType", firstCategoryType);
		intent.putExtra("quizCategoryId", firstCategoryId);
		getActivity().setResult(Activity.RESULT_OK, intent);
	}
	
	public void onMenuEditCancelBtn() {
		mMenuMode = MENU_MODE.NONE;
		setCategoryUpperButton();
		if(LibraryActivity.Library.isSearchMode) LibraryActivity.Library.isSearchMode = false;
		mILibraryActionbarSatate.updateActionBarState(0, 0);
		initActionbarMenuinVisible();
		initListDataView();
		initActionbarMenu(true);
	}
	
	public void onMenuEditSelectCancelBtn() {
		
		// Leaving selection returns to EDIT, not NONE.
		mMenuMode = MENU_MODE.EDIT;
		mILibraryActionbarSatate.updateActionBarState(4, 0);
		initActionbarMenuinVisible();
		initCheckBox();
		mEAdapter.notifyDataSetChanged();
	}
	
	public void onMenuCancelBtn() {
		Log.d("LibraryQuizBankFragment", "onMenuCancelBtn mMenuMode : " + mMenuMode);
		switch(mMenuMode) {
		case NONE:
		case SEARCH:
			mMenuMode = MENU_MODE.NONE;
			if(LibraryActivity.Library.isSearchMode) LibraryActivity.Library.isSearchMode = false;
			mILibraryActionbarSatate.updateActionBarState(0, 0);
			initActionbarMenuinVisible();
			initActionbarMenu(true);
			break;
		case SET:
			mMenuMode = MENU_MODE.NONE;
			if(LibraryActivity.Library.isSearchMode) LibraryActivity.Library.isSearchMode = false;
			initActionbarMenuinVisible();
			initActionbarMenu(true);
			initListDataView();
			mEAdapter.setIsSetCourse(false);
			mILibraryActionbarSatate.updateActionBarState(0, 0);
			break;
		// Cancelling a paste drops back to EDIT rather than NONE, and clears the selection and the
		// move state.
		case PASTE:
			deselectDataProc();
			mMenuMode = MENU_MODE.EDIT;
			mEditMode = LibraryCommandManager.EDIT_MODE.EDIT;
			mMoveMode = LibraryCommandManager.MOVE_MODE.NONE;
			quizSelectViewMode(false);
			initCheckBox();
			mEAdapter.notifyDataSetChanged();
			initActionbarMenuinVisible();
			mILibraryActionbarSatate.updateActionBarState(4, 0);
			break;
		case ADD_FROM_QUIZBANK:
			mParentHandler.sendEmptyMessage(3004); 
			break;
		// RESULT_CANCELED is set before leaving, so the caller does not receive a result that was
		// set earlier. The plain add-from-quiz-bank cancel sends 3004 without touching the result.
		case ADD_QUESTION_FROM_QUIZ_BANK:
			getActivity().setResult(Activity.RESULT_CANCELED);
			mParentHandler.sendEmptyMessage(3004); 
			break;
		case DOWNLOAD:
			mMenuMode = MENU_MODE.NONE;
			if(LibraryActivity.Library.isSearchMode) LibraryActivity.Library.isSearchMode = false;
			initActionbarMenuinVisible();
			initActionbarMenu(true);
			mEAdapter.setDownloadMode(false);
			initListDataView();
			mILibraryActionbarSatate.updateActionBarState(0, 0);
			break;
		// EDIT and EDIT_SELECT end up here and leave edit mode completely.
		default :
			onMenuEditCancelBtn();
			break;
		}
	}
	
	private List<Integer> getSetCourseIdList(){
		// Returns null, not an empty list, when nothing is selected. selectedCnt is recorded in
		// selectedSetCourseCnt at this point.
		List<Integer> idList = null;
		selectedSetCourseCnt = selectedCnt;
		ArrayList<ContentsCommonData> idArrayList = getQuizBankItemList(1);
		
		if (idArrayList != null && idArrayList.size() > 0) {
			idList = new ArrayList<Integer>();
			for(ContentsCommonData list : idArrayList){
				idList.add(list.getId());
			}
		}
		return idList;
	}
	
	private void showAddDrawingPollDialog(){
		
		Bundle bundle = new Bundle();
		bundle.putString("newDrawingPollNumber", getString(R.string.quizbank_drawing_poll) + " " + getNewQuizPollNumber("Drawing poll"));
		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_DRAWING_POLL_DIALOG"); 
		intent.putExtras(bundle);
		startActivityForResult(intent, 32);
		// Records the category that was open when the dialog was launched. The result arrives
		// later, identified by request code 32.
		preCategoryType = LibraryUtils.getInstnace().castingCategoryType(categoryType);
		preCategoryId = categoryId;
	}
	
	private void showAddQuestionDialog(){
		
		Bundle args = new Bundle();
		
		args.putInt("categoryType", categoryType);
		args.putInt("categoryId", categoryId);
		args.putInt("newQuestionNumber", getNewQuizPollNumber("Question"));
		// Only categories 3 and 4 receive a targetPath.
		if (categoryType == 3 || categoryType == 4) {
			args.putString("targetPath", mLocalFileTargetPath);
		}
		
		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_QUESTION"); 
		intent.putExtras(args);
		startActivityForResult(intent, 24);
		// Same as above, for request code 24.
		preCategoryType = LibraryUtils.getInstnace().castingCategoryType(categoryType);
		preCategoryId = categoryId;
	}
	
	private void showAddQuizDialog(){
		
		Bundle args = new Bundle();
		args.putInt("categoryType", categoryType);
		args.putInt("categoryId", categoryId);
		args.putInt("newQuizNumber", getNewQuizPollNumber("QUIZ"));
		if (categoryType == 3 || categoryType == 4) {
			// Requires mLocalFileTargetPath to be non-null for categories 3 and 4. This takes its
			// last segment.
			String mCategoryName = mLocalFileTargetPath.substring(mLocalFileTargetPath.lastIndexOf(File.separator)+1);
			Log.d("LibraryQuizBankFragment", "mLocalFileTargetPath : " + mLocalFileTargetPath + ", mCategoryName : " + mCategoryName);
			String mCourseName = "";
			String SamsungSchool = "Samsung School";
			
			// Treated as the root folder only when the last path segment is "Samsung School"
			// (ignoring case) and that exact string occurs once in the path. Otherwise the course
			// name is everything after "Samsung School" and the separator that follows it. For
			// example, ".../Samsung School/Math/Unit1" gives "Math/Unit1".
			if (mLocalFileTargetPath.lastIndexOf(SamsungSchool) == mLocalFileTargetPath.indexOf(SamsungSchool) && SamsungSchool.equalsIgnoreCase(mCategoryName)) {
				Log.d("LibraryQuizBankFragment", "it's root folder");
			} else {
				int index = mLocalFileTargetPath.indexOf(SamsungSchool);
				mCourseName = mLocalFileTargetPath.substring(index + SamsungSchool.length() + 1);
			}
			
			Log.d("LibraryQuizBankFragment", "[showAddQuizDialog] mCourseName : " + mCourseName);
			args.putString("courseName", mCourseName);
		}
		args.putBoolean("CallFromLibrary", true);
		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_QUIZ"); 
		intent.putExtras(args);
		startActivityForResult(intent, 23);
		// Same as above, for request code 23.
		preCategoryType = LibraryUtils.getInstnace().castingCategoryType(categoryType);
		preCategoryId = categoryId;
	}
	
	private void showAddPollDialog(){
		
		Bundle args = new Bundle();
		args.putInt("categoryType", categoryType);
		args.putInt("categoryId", categoryId);
		args.putInt("newPollNumber", getNewQuizPollNumber("POLL"));
		if (categoryType == 3 || categoryType == 4) {
			String mCategoryName = mLocalFileTargetPath.substring(mLocalFileTargetPath.lastIndexOf(File.separator)+1);
			Log.d("LibraryQuizBankFragment", "mLocalFileTargetPath : " + mLocalFileTargetPath + ", mCategoryName : " + mCategoryName);
			String mCourseName = "";
			String SamsungSchool = "Samsung School";
			
			// Same root-folder rule as the quiz dialog, with the two checks in the other order.
			if (SamsungSchool.equalsIgnoreCase(mCategoryName) && mLocalFileTargetPath.lastIndexOf(SamsungSchool) == mLocalFileTargetPath.indexOf(SamsungSchool)) {
				Log.d("LibraryQuizBankFragment", "it's root folder");
			} else {
				int index = mLocalFileTargetPath.indexOf(SamsungSchool);
				mCourseName = mLocalFileTargetPath.substring(index + SamsungSchool.length() + 1);
			}
			
			Log.d("LibraryQuizBankFragment", "[showAddPollDialog] mCourseName : " + mCourseName);
			args.putString("courseName", mCourseName);
		}
		args.putBoolean("CallFromLibrary", true);
		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_POLL"); 
		intent.putExtras(args);
		startActivityForResult(intent, 22);
		// Same as above, for request code 22.
		preCategoryType = LibraryUtils.getInstnace().castingCategoryType(categoryType);
		preCategoryId = categoryId;
	}
	
	// Finds the next free number for a default "<type> N" title.
	private int getNewQuizPollNumber(String type){
		int newQuizPollNumber = 1;
		String string = null;
		if(type.equals("POLL")){
			string = getString(R.string.quizbank_poll);
		} else if(type.equals("Drawing poll")) {
			string = getString(R.string.quizbank_drawing_poll);
		} else if(type.equals("Question")){
			string = getString(R.string.quizbank_question);
		} else {
			string = getString(R.string.quizbank_quiz);
		}
		if(arrChildList != null && arrChildList.size() > 0) {
			for(int r = 0; r < arrChildList.size(); r++){
				boolean isQuizPollNumberExist = false;
				if(arrChildList.get(r) != null && arrChildList.get(r).size() > 0){
					// The scan runs i from 1 to size+1. A group of n titles can hold at most n of
					// those n+1 numbers, so some i is always free and the loop always breaks. For
					// example, titles "Quiz 1", "Quiz 2" and "Quiz 4" give size 3, i runs 1..4,
					// and 3 is picked.
					for(int i = 1; i < arrChildList.get(r).size()+2; i++){
						isQuizPollNumberExist = false;
						for(int j = 0; j < arrChildList.get(r).size(); j++){
							// matches() requires the whole title to equal the pattern, so "Quiz
							// 10" does not count as "Quiz 1".
							if(arrChildList.get(r).get(j).getTitle().matches(string + " " + i)){
								isQuizPollNumberExist = true;
								break;
							}
						}
						if(!isQuizPollNumberExist){
							// Keeps the largest first gap over all groups. If one group's gap is 3
							// and another's is 2, the result is 3. An empty or null arrChildList
							// leaves it at 1.
							if(newQuizPollNumber < i){
								newQuizPollNumber = i;
							}
							break;
						}
					}
				}
			}
		}
		
		return newQuizPollNumber;
	}
	
	private void showSetCourseDialog(){
        Intent  setIntent = new Intent(mContext,  SelectcourseActivity.class);
        setIntent.putExtra("Library", "SetCourseQuizId");
        boolean isPublicBox = false;
		// Only category 2 is flagged as the public box.
		if(categoryType == 2){
			isPublicBox = true;
		}else{
			isPublicBox = false;
		}
		setIntent.putExtra("IsPublicBox", isPublicBox);
        
		startActivityForResult(setIntent, 1);
	}
	
	private void getModuleId(Intent data){
		if (data != null) {
			 Bundle bundle = data.getExtras();
			 if(bundle != null){
				 mSetCourseModuleName = bundle.getString("ModuleName");
				 mSetCourseModuleCount = bundle.getInt("ModuleCount");
				 // Expects an int[] under "ModuleId". Every element is passed on in order, and an
				 // empty array sends no request.
				 int[] receivedModuleId = (int[]) bundle.get("ModuleId");
				 if(receivedModuleId.length > 0) {
					 int courseId = receivedModuleId[0];
					 List<Integer> moduleIds = new ArrayList<Integer>();
					 moduleIds.add(courseId);
					 for (int i = 1; i < receivedModuleId.length; i++) {
						 moduleIds.add(receivedModuleId[i]);
					 }
					if(moduleIds != null && moduleIds.size() > 0) {
						requestAddQuiz(moduleIds);
					}
				 } 
			}
		}
	}
	
	private void showDeleteDialog(int count, String fileName){
		String msg = "";
		
		// Only a count of exactly 1 uses the file-name message. Every other count, including 0,
		// uses the count message.
		if (count == 1) {
			msg = String.format(mContext.getResources().getString(R.string.library_file_delete_single), fileName);
		} else {
			msg = String.format(mContext.getResources().getString(R.string.board_delete_items), count);
		}
		
		Intent intent = new Intent(mContext, CommonDialog.class); 
		intent.putExtra("title", R.string.library_delete_title);
		intent.putExtra("questionString", msg);
		intent.putExtra("type", 1);
		startActivityForResult(intent, 1801);
	}
	
	
}
